/*
 * Adds the list of logos to BaseResult; the list is null until set, not empty.
 */
package com.bridetra.platform.bean;

import com.bridetra.platform.netresponse.BaseResult;

import java.util.ArrayList;

/**
 * Reply of the logo request (tag 43).
 */
public class LogoInfoEntity extends BaseResult {
	private ArrayList<LogoInfo> logoList;

	public ArrayList<LogoInfo> getLogoList() {
		return logoList;
	}

	public void setLogoList(ArrayList<LogoInfo> logoList) {
		this.logoList = logoList;
	}
}
