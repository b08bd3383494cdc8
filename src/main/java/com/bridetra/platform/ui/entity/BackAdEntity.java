/*
 * Holds the exit-ad response: the ad type, the list of BackADInfo items and the hot-game page
 * address, along with the result fields inherited from BaseResult. Values are set and read only
 * through its accessors.
 */
package com.bridetra.platform.ui.entity;

import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.netresponse.BaseResult;

import java.util.List;

/**
 * 退出广告 (tag 601): adType "1" banners, "2" game grid; hotGameUrl is the H5 hot-game page.
 */
public class BackAdEntity extends BaseResult {

	private String adType;
	private List<BackADInfo> list;
	private String hotGameUrl;

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public List<BackADInfo> getList() {
		return list;
	}

	public void setList(List<BackADInfo> list) {
		this.list = list;
	}

	public String getHotGameUrl() {
		return hotGameUrl;
	}

	public void setHotGameUrl(String hotGameUrl) {
		this.hotGameUrl = hotGameUrl;
	}
}
