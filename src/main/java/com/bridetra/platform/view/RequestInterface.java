/*
 * Sends the SDK's start-up network requests and stores what comes back in shared static state and
 * cache files. requestAllPagesData asks for splash logo data and exit-ad data. requestOtherData
 * asks for game update info and a remote log switch. Each reply arrives in a listener callback,
 * which parses it and writes it to UpdateModel, Constants or files under Utils.CACH_DIR, and it
 * may start a background task. The two AsyncTask classes download image URLs into that directory
 * and skip any file already there, so screens can show the images without the network.
 */
package com.bridetra.platform.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.bean.AdInfo;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.bean.LogoInfo;
import com.bridetra.platform.bean.LogoInfoEntity;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.netresponse.LogSwitchResult;
import com.bridetra.platform.qcloud.Identifier;
import com.bridetra.platform.qcloud.PutLogObject;
import com.bridetra.platform.qcloud.QServiceCfg;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.entity.BackAdEntity;
import com.bridetra.platform.update.CheckUpdateCallBack;
import com.bridetra.platform.update.GameUpdate;
import com.bridetra.platform.update.UpdateModel;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.Utils;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.xml.sax.InputSource;

/**
 * Holds only static entry points and two nested task classes. It keeps no state of its own, and
 * every result goes to static fields or files elsewhere.
 */
public final class RequestInterface {

    /**
     * Starts the logo request and then the exit-ad request. Both return at once, and their results
     * arrive later in the listeners. Only the exit request uses the activity, which it passes on
     * to Utils.queryFilterAppInfo.
     */
    public static void requestAllPagesData(Activity activity) {
        getStartInfo();
        getExitInfo(activity);
       
    }
    
    /**
     * Starts the update query and the log-switch query. Neither waits for the other, and each
     * result is handled in its own callback.
     */
    public static void requestOtherData(Activity activity) {
        requestGameUpdate(activity);
        requestLogSwitch(activity);
    }

    /**
     * Asks the platform SDK for update info. The callback ignores the status code and the message
     * and uses only the returned model.
     */
    private static void requestGameUpdate(final Context activity) {
        BDPlatformSDK.getInstance().queryGameUpdateInfo(activity, new ICallback() {
            @Override
            public void onCallback(int code, String message, Object object) {
                // The cast expects the SDK to hand back a GameUpdateModel, or null, as the
                // callback object.
                onGameUpdateResult(code, message, (GameUpdateModel)object);
            }
            public void onGameUpdateResult(int status, String msg, GameUpdateModel gameUpdate) {
                // A null model leaves UpdateModel.updateGame as it was. Otherwise a fresh
                // GameUpdate replaces it, so fields from an earlier result never carry over. Each
                // string is copied only when it is non-empty, so an empty or null field keeps the
                // GameUpdate default.
                if(gameUpdate!=null) {
                    UpdateModel.updateGame=new GameUpdate();
                    String update = gameUpdate.getUpdate();
                    if (!TextUtils.isEmpty(update)) {
                        UpdateModel.updateGame.setUpdate(update);
                    }
                    String updateDes = gameUpdate.getUpdateDes();
                    if (!TextUtils.isEmpty(updateDes)) {
                        UpdateModel.updateGame.setUpdateDes(updateDes);
                    }
                    String isdiff = gameUpdate.getIsdiff();
                    if (!TextUtils.isEmpty(isdiff)) {
                        UpdateModel.updateGame.setIsdiff(isdiff);
                    }
                    String patchSize = gameUpdate.getPatchSize();
                    if (!TextUtils.isEmpty(patchSize)) {
                        UpdateModel.updateGame.setPatchSize(patchSize);
                    }
                    String force = gameUpdate.getForce();
                    if (!TextUtils.isEmpty(force)) {
                        UpdateModel.updateGame.setForce(force);
                    }
                    String packageName = gameUpdate.getPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        UpdateModel.updateGame.setPackageName(packageName);
                    }
                    String iconUrl = gameUpdate.getIconUrl();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        UpdateModel.updateGame.setIconUrl(iconUrl);
                    }
                    String sname = gameUpdate.getSname();
                    if (!TextUtils.isEmpty(sname)) {
                        UpdateModel.updateGame.setSname(sname);
                    }
                    String versionCode = gameUpdate.getVersionCode();
                    if (!TextUtils.isEmpty(versionCode)) {
                        UpdateModel.updateGame.setVersionCode(versionCode);
                    }
                    String versionName = gameUpdate.getVersionName();
                    if (!TextUtils.isEmpty(versionName)) {
                        UpdateModel.updateGame.setVersionName(versionName);
                    }
                    String filesize = gameUpdate.getFilesize();
                    if (!TextUtils.isEmpty(filesize)) {
                        UpdateModel.updateGame.setFilesize(filesize);
                    }
                    String downloadUrl = gameUpdate.getDownloadUrl();
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        UpdateModel.updateGame.setDownloadUrl(downloadUrl);
                    }
                    String md5 = gameUpdate.getMd5();
                    if (!TextUtils.isEmpty(md5)) {
                        UpdateModel.updateGame.setMd5(md5);
                    }
                    String docid = gameUpdate.getDocid();
                    if(!TextUtils.isEmpty(docid)) {
                        UpdateModel.updateGame.setDocid(docid);
                    }
                    
                }
            }
        });
        
    }

    /**
     * Asks the server whether logs should be uploaded. An upload starts only when the reply has a
     * non-empty task id and log_flag is 1. Any other reply, or a network error, starts nothing.
     */
    private static void requestLogSwitch(final Activity activity) {
        String json = JSONManager.getJsonBuilder().buildGetLogSwitch();
        NetManager.getHttpConnect().sendRequest(
                Constants.DK_PASSIVE_LOG_SWITCH, 604,
                json, new INetListener() {

                    @Override
                    public void onNetResponse(int requestTag,
                            BaseResult responseResult, int requestId) {
                        LogSwitchResult logSwitchResult = (LogSwitchResult) responseResult;
                        if(logSwitchResult!=null) {
                            int log_flag = logSwitchResult.getLog_flag();
                            String task_id = logSwitchResult.getTask_id();
                            if(!TextUtils.isEmpty(task_id)) {
                                // The task id is stored in Identifier before the upload starts.
                                // The upload callbacks read it back from there when they finish,
                                // not from this local variable.
                                Identifier.setTaskid(task_id);
                                if(log_flag==1) {
                                    QServiceCfg cfg = QServiceCfg.instance(activity);
                                    PutLogObject responseAsync = new PutLogObject(cfg);
                                    // The upload runs asynchronously. Its outcome is reported
                                    // through requestLogResult: state 1 with the access URL on
                                    // success, or state -1 with an empty URL on failure.
                                    responseAsync.startAsync(activity, new CosXmlResultListener() {
                                        
                                        @Override
                                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                                            String logurl = result.accessUrl;
                                            // No report is sent when the result has no access URL
                                            // or the stored task id is empty by then.
                                            if(!TextUtils.isEmpty(logurl)&& !TextUtils.isEmpty(Identifier.getTaskid())) {
                                                requestLogResult(Identifier.getTaskid(), logurl,1);
                                            }
                                        }
                                        
                                        @Override
                                        public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                                                CosXmlServiceException serviceException) {
                                            if(!TextUtils.isEmpty(Identifier.getTaskid())) {
                                                requestLogResult(Identifier.getTaskid(), "",-1);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onNetResponseErr(int requestTag, int requestId,
                            int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onDownLoadStatus(DownLoadStatus status,
                            int requestId) {
                    }

                    @Override
                    public void onDownLoadProgressCurSize(long curSize,
                            long totalSize, int requestId) {
                    }
                });
    }
    
    /**
     * Sends the upload outcome for a task. Any parsed reply, whatever its content, triggers
     * BDPHelper.removeLogFile, so this happens after a failure report as well. A network error
     * skips that call.
     */
    private static void requestLogResult(String taskid,String logurl,int state) {
        String json = JSONManager.getJsonBuilder().buildUpdateLogRes(taskid, logurl, state);
        NetManager.getHttpConnect().sendRequest(
                Constants.DK_PASSIVE_LOG_RES, 605,
                json, new INetListener() {

                    @Override
                    public void onNetResponse(int requestTag,
                            BaseResult responseResult, int requestId) {
                        BDPHelper.removeLogFile();
                    }

                    @Override
                    public void onNetResponseErr(int requestTag, int requestId,
                            int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onDownLoadStatus(DownLoadStatus status,
                            int requestId) {
                    }

                    @Override
                    public void onDownLoadProgressCurSize(long curSize,
                            long totalSize, int requestId) {
                    }
                });
    }
    
    /**
     * Creates an UpdateModel bound to the given context and callback and starts its check. The
     * caller hears back only through what UpdateModel does with callBack.
     */
    public static void getPluginInfo(Context cxt, CheckUpdateCallBack callBack) {
        UpdateModel model =new UpdateModel(cxt,callBack);
        model.check();
    }

    /**
     * Requests splash logo data for the configured screen orientation, caches the returned list
     * and prefetches each logo image.
     */
    public static void getStartInfo() {
    	//-----------------request for logoInfo--------------------//
          int screenDirection = DKPlatformInternal.getInstance().getmPlatformSettings().getOrient();
          String json = JSONManager.getJsonBuilder().buildGetLogoData(screenDirection);
          // The statistic call is wrapped so that a failure there cannot stop the request. The
          // value 43 serves both as the statistic key and as the request tag.
          try {
  			DKClickStatistic.getInstance().addNetStartStatstic(String.valueOf(43), json);
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
          NetManager.getHttpConnect().sendRequest(Constants.DK_GET_LOGO_URL, 43, json,
                  new INetListener() {

                      @Override
                      public void onNetResponse(int requestTag,
                              BaseResult responseResult, int requestId) {
                    
                          LogoInfoEntity logoEntity = (LogoInfoEntity) responseResult;
                           ArrayList<LogoInfo> infoList=logoEntity.getLogoList();
                            // An empty or missing list returns before anything is saved, so the
                            // previously cached logo file stays untouched.
                            if (infoList == null || infoList.isEmpty()) {
    							return;
    						}
                            // The cache file is chosen by the orientation at reply time. Landscape
                            // and portrait lists go to separate files, so one does not overwrite
                            // the other.
                            if(DKPlatformInternal.getInstance().isHorizontalScreen()){
    						Utils.savefile(Utils.CACH_DIR, Utils.logoInfoFile_landscape, infoList);
                            }else{
                       		 Utils.savefile(Utils.CACH_DIR, Utils.logoInfoFile_portrait, infoList);
                            }
    						List<String> imgUrl = null;
    						imgUrl = new ArrayList<String>();
    						// Entries without a URL are skipped, and if none remain no download
    						// task starts. Example: three logos with URLs a, null and c give the
    						// task the array [a, c].
    						for (int i = 0; i < infoList.size(); i++) {
    							LogoInfo temp = infoList.get(i);
    							String url = temp.getUrl();
    							if(url == null){
    								continue;
    							}
    							imgUrl.add(url);
    						}
    						if (imgUrl == null || imgUrl.isEmpty()) {
    							return;
    						}
    						// A new task is created each time because an AsyncTask instance can
    						// run only once.
    						ImageLoadTask imageTask = new ImageLoadTask();
    						imageTask.execute(imgUrl.toArray(new String[imgUrl.size()]));
                      }
                              
                      @Override
                      public void onNetResponseErr(int requestTag,
                              int requestId, int errorCode, String errorMsg) {
                    	  Log.i("StartView", "StartView======================");
                      }
                      @Override
                      public void onDownLoadStatus(DownLoadStatus status,
                              int requestId) {
                      }
                      @Override
                      public void onDownLoadProgressCurSize(long curSize,
                              long totalSize, int requestId) {
                      }
                  });
    }
    


    /**
     * Requests pause-ad data, caches the AdInfo object and prefetches its single image.
     */
    public static void getPauseInfo() {
    	 String json = JSONManager.getJsonBuilder().buildGetAdData();
    	 try {
   			DKClickStatistic.getInstance().addNetStartStatstic(String.valueOf(44), json);
   		} catch (Exception e) {
   			e.printStackTrace();
   		} 
         NetManager.getHttpConnect().sendRequest(Constants.DK_GET_AD_URL, 44, json,
                 new INetListener() {
                     @Override
                     public void onNetResponse(int requestTag,
                             BaseResult responseResult, int requestId) {
                         AdInfo adInfo = (AdInfo) responseResult;
                        // A null reply saves nothing. An AdInfo with no image URL is still cached,
                        // but no download starts.
                        if(adInfo != null){
                         Utils.savefile(Utils.CACH_DIR, Utils.adInfoFile, adInfo);
                         if(adInfo.getImgurl() !=null){
                  		ImageLoadTask imageTask = new ImageLoadTask();
       				imageTask.execute(adInfo.getImgurl());
                       }
                      }
                    }
                     
                     @Override
                     public void onNetResponseErr(int requestTag,
                             int requestId, int errorCode, String errorMsg) {
                    	 Log.i("error", "error"+errorMsg);
                     }
                     @Override
                     public void onDownLoadStatus(DownLoadStatus status,
                             int requestId) {
                     }
                     @Override
                     public void onDownLoadProgressCurSize(long curSize,
                             long totalSize, int requestId) {
                     }
                 });
    
    }
    
    /**
     * Requests exit-ad data, decides which ads the exit screen lists, and publishes the result
     * through Constants.backAdList, exitAdType and hotGameUrl.
     */
    public static void getExitInfo(final Context context) {
        String json = null;
		try {
			json = JSONManager.getJsonBuilder().buildGetBackAdData();
            DKClickStatistic.getInstance().addNetStartStatstic(String.valueOf(601), json);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Only a failure while building the body leaves json null and skips the request. If the
		// statistic call fails after the body is built, the request still goes out.
		if(json == null) {
			return;
		}
        NetManager.getHttpConnect().sendRequest(Constants.DK_GET_BACK_AD_URL,
                601, json, new INetListener() {

                    @Override
                    public void onNetResponse(int requestTag,
                            BaseResult responseResult, int requestId) {
                        BackAdEntity bae = (BackAdEntity) responseResult;
                        String adType = bae != null ? bae.getAdType() : null;
                        List<BackADInfo> filterlist = new ArrayList<BackADInfo>();
                        List<BackADInfo> extralist = new ArrayList<BackADInfo>();
                        // adType "2" lists are filtered and padded below; "1" lists are used as
                        // sent. Any other type, a "1" without a list or no response leaves filterlist
                        // empty, so backAdList becomes an empty list.
                        if(bae!=null&&"2".equals(adType)){
                        List<BackADInfo> adList = bae.getList();
                        if(adList!=null) {
                        // installed apps and entries beyond the first ten go to the extra list
                        Set<String> appinfo = Utils.queryFilterAppInfo(context);
                        for(int i=0;i<adList.size();i++) {
                            // Once ten entries are kept, every later entry goes to extralist.
                            // Example: fifteen entries with none installed give ten kept and five
                            // extra. If entry 3 is installed, entries 1–2 and 4–11 are kept, and
                            // entries 3 and 12–15 are extra.
                            if(appinfo.contains(adList.get(i).getPackageName())||filterlist.size()>9) {
                                extralist.add(adList.get(i));
                            }else{
                                filterlist.add(adList.get(i));
                            }
                        }
                        }
                            // Icons are fetched for the kept entries only, before padding. Entries
                            // appended from extralist below are therefore not part of this
                            // download.
                            downloadExitIcon(filterlist);
                            // Padding brings a short list up to three entries. One kept entry with
                            // three or more extras gains the first two extras, and two kept
                            // entries with two or more extras gain the first one. Example: kept
                            // [A] with extras [B, C, D] becomes [A, B, C], while kept [A] with
                            // extras [B, C] stays [A].
                            if(filterlist.size()==1&&extralist.size()>2) {
                                filterlist.add(extralist.get(0));
                                filterlist.add(extralist.get(1));
                            }else if(filterlist.size()==2&&extralist.size()>1){
                                filterlist.add(extralist.get(0));
                            }
                        
                        }else if(bae!=null&&"1".equals(adType)&&bae.getList()!=null) {
                            // For type 1 the server's list is used as it arrives, with no
                            // installed-app filter, no ten-entry limit and no padding.
                            filterlist = bae.getList();
                            downloadExitIcon(filterlist);
                        }
                        // backAdList is replaced on every parsed reply, so nothing from a previous
                        // reply's list is kept.
                        Constants.backAdList=filterlist;
                        // An empty type leaves the earlier exitAdType in place. A non-numeric type
                        // makes parseInt throw NumberFormatException here, after backAdList has
                        // already been set.
                        if(!TextUtils.isEmpty(adType)) {
                            Constants.exitAdType =Integer.parseInt(adType);
                        }
                        if(bae!=null) {
                            // hotGameUrl is overwritten whenever a reply object exists, even when
                            // the new value is null.
                            Constants.hotGameUrl=bae.getHotGameUrl();
                        }
         
                    }

                    @Override
                    public void onNetResponseErr(int requestTag, int requestId,
                            int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onDownLoadStatus(DownLoadStatus status,
                            int requestId) {
                    }

                    @Override
                    public void onDownLoadProgressCurSize(long curSize,
                            long totalSize, int requestId) {
                    }
                });
    }
    
    
    /**
     * Collects the non-null image URLs of the given ads and downloads them in one
     * ExitIconLoadTask. The list itself must not be null, and nothing starts when no URL remains.
     */
    public static void downloadExitIcon (List<BackADInfo> filterlist) {
        List<String> urllist = null;
        urllist = new ArrayList<String>();
        for (int i = 0; i < filterlist.size(); i++) {
            BackADInfo temp = filterlist.get(i);
            String url = temp.getImageurl();
            if(url == null){
                continue;
            }
            urllist.add(url);
        }
        if (urllist == null || urllist.isEmpty()) {
            return;
        }
        ExitIconLoadTask iconTask = new ExitIconLoadTask();
        iconTask.execute(urllist.toArray(new String[urllist.size()]));
    }
    
    /**
     * Downloads each given URL on the AsyncTask background thread into Utils.CACH_DIR. Each file
     * is named after the last path segment of its URL.
     */
    public static class ImageLoadTask extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			// A null or empty argument array finishes without work, and the result is null either
			// way.
			if(params != null && params.length > 0){
				loadImages(Arrays.asList(params));
				return null;
			}else{
				return null;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
		private  void loadImageFromUrl(String url) {
			if (url == null || !url.startsWith("http://")) {
				return;
			}
			String fileName = url;
			if (fileName == null) {
				return;
			}
			int index = fileName.lastIndexOf("/");
			if(index != -1){
				fileName = fileName.substring(index+1);
			}

			if (fileName == null) {
				return;
			}

			File file = new File(Utils.CACH_DIR, fileName);
			// An existing file means the image is not downloaded again, even if the content at the
			// URL has changed since.
			if (file.exists()) {
				return;
			}

			try {
				InputSource inputSource = new InputSource(
						new URL(url).openStream());
				InputStream is = inputSource.getByteStream();
				byte[] buffer = new byte[1024];
				int size = 0;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Reads 1024-byte chunks until read returns -1 at the end of the stream,
				// collecting the whole body in memory before writing it.
				while ((size = is.read(buffer, 0, buffer.length)) > 0) {
					baos.write(buffer, 0, size);
				}
				byte[] imageSrc = baos.toByteArray();
				// An empty body writes no file, so a later call tries the download again.
				if (imageSrc == null || imageSrc.length <= 0) {
					return;
				}
				Utils.savaImage(Utils.CACH_DIR, 
						fileName, imageSrc);
			} catch (Exception e) {
				// Any network or write error is logged and swallowed, and loadImages goes on to
				// the next URL.
				Log.i("GetImage===============", "Error:" + e.getMessage());
				e.printStackTrace();
				return;
			}
		}

		/**
		 * Loads the URLs one after another on the same background thread, skipping null entries.
		 */
		private void loadImages(List<String> urls) {
			if (urls == null || urls.isEmpty()) {
				return;
			}
			for (int i = 0; i < urls.size(); i++) {
				String path = urls.get(i);
				if (path == null) {
					continue;
				}
				loadImageFromUrl(path);
			}
		}
	}
    
    /**
     * Follows the same download flow as ImageLoadTask, but names each file after the hash code of
     * its URL instead of its last path segment.
     */
    public static class ExitIconLoadTask extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground(String... params) {
            if(params != null && params.length > 0){
                loadImages(Arrays.asList(params));
                return null;
            }else{
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
        
        private  void loadImageFromUrl(String url) {
            if (url == null || !url.startsWith("http://")) {
                return;
            }
            // icons are cached under the hash code of their URL
            String fileName = null;
            if (url != null) {
                // Example: a URL whose hashCode is -12345 is saved as the file "-12345". Names can
                // be negative numbers, and two URLs with equal hash codes share one file.
                fileName = String.valueOf(url.hashCode());
            }
            if (fileName == null) {
                return;
            }
            
            File file = new File(Utils.CACH_DIR, fileName);
            // As in the logo task, an existing file skips the download, so an icon is fetched only
            // once per name.
            if (file.exists()) {
                return;
            }

            try {
                InputSource inputSource = new InputSource(
                        new URL(url).openStream());
                InputStream is = inputSource.getByteStream();
                byte[] buffer = new byte[1024];
                int size = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((size = is.read(buffer, 0, buffer.length)) > 0) {
                    baos.write(buffer, 0, size);
                }
                byte[] imageSrc = baos.toByteArray();
                if (imageSrc == null || imageSrc.length <= 0) {
                    return;
                }
                Utils.savaImage(Utils.CACH_DIR, 
                        fileName, imageSrc);
            } catch (Exception e) {
                Log.i("GetImage===============", "Error:" + e.getMessage());
                e.printStackTrace();
                return;
            }
        }

        /**
         * Runs the same sequential loop as in ImageLoadTask, passing each non-null URL to this
         * class's hash-named loader.
         */
        private void loadImages(List<String> urls) {
            if (urls == null || urls.isEmpty()) {
                return;
            }
            for (int i = 0; i < urls.size(); i++) {
                String path = urls.get(i);
                if (path == null) {
                    continue;
                }
                loadImageFromUrl(path);
            }
        }
    }
}
