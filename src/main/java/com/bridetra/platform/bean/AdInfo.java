/*
 * Bean for the pause ad: image URL, action URL and description, all strings that are null until
 * set.
 */
package com.bridetra.platform.bean;

import com.bridetra.platform.netresponse.BaseResult;

/**
 * 暂停广告 (tag 44); cached to a file, hence serializable through BaseResult.
 */
public class AdInfo extends BaseResult {
	/**
	 * Fixed, so a cached file of this class stays readable as long as its fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String imgurl;
	private String actionurl;
	private String description;

	public AdInfo() {
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getActionurl() {
		return actionurl;
	}

	public void setActionurl(String actionurl) {
		this.actionurl = actionurl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
