/*
 * Holds eight string fields describing an app (image, download and detail URLs, name, package,
 * game id, size and state) and moves them through Android's Parcelable mechanism. writeToParcel
 * writes the fields in one fixed order, and CREATOR rebuilds an instance by reading them back in
 * that same order. Any field added later must be written and read at the same position in both
 * places.
 */
package com.bridetra.platform.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BackADInfo implements Parcelable{
	private String imageurl;
	private String downloadurl;
	private String appName;
	private String packageName;
	private String gameId;
	/**
	 * this is the size of the app.
	 */
	private String downloadSize;
	
	/**
	 * this passed param is used to indicate the state of the app.
	 */
	private String state;
	
	/**
	 * this passed param is the detail url of the app.
	 */
	private String detailurl;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(String downloadSize) {
		this.downloadSize = downloadSize;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDetailurl() {
		return detailurl;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}
	
	public BackADInfo(){}
	/**
	 * Assigns each argument to the field of the same name, in the same order that writeToParcel
	 * uses.
	 */
	public BackADInfo(String imageurl,String downloadurl,String appName,String packageName,
			String gameId,String downloadSize,String state,String detailurl){
		this.imageurl=imageurl;
		this.downloadurl=downloadurl;
		this.appName=appName;
		this.packageName=packageName;
		this.gameId=gameId;
		this.downloadSize=downloadSize;
		this.state=state;
		this.detailurl=detailurl;
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because only strings are written to the parcel and no file descriptors, so no
		// special content flags apply.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageurl);
		dest.writeString(downloadurl);
		dest.writeString(appName);
		dest.writeString(packageName);
		dest.writeString(gameId);
		dest.writeString(downloadSize);
		dest.writeString(state);
		dest.writeString(detailurl);
	}
	 public static final Parcelable.Creator<BackADInfo> CREATOR = new Creator<BackADInfo>() {
		 
		 
	        public BackADInfo createFromParcel(Parcel source) {
	        	
	        	// Builds through the no-arg constructor and setters. Each readString call consumes
	        	// the next value, so this sequence must mirror writeToParcel exactly.
	        	BackADInfo info = new BackADInfo();
	        	info.setImageurl(source.readString());
	        	info.setDownloadurl(source.readString());
	        	info.setAppName(source.readString());
	        	info.setPackageName(source.readString());
	        	info.setGameId(source.readString());
	        	info.setDownloadSize(source.readString());
	        	info.setState(source.readString());
	        	info.setDetailurl(source.readString());
	            return info;
	        }
	        // Returns an array of the requested length whose slots are all null, for the framework
	        // to fill.
	        public BackADInfo[] newArray(int size) {
	            return new BackADInfo[size];
	        }
	    };

}
