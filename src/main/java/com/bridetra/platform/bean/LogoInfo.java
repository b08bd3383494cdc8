/*
 * Serializable bean for one start-screen logo: image URL, click URL, start and end date strings,
 * and an int level.
 */
package com.bridetra.platform.bean;

import java.io.Serializable;

/**
 * One start-screen logo (tag 43). sdate and edate are "yyyy-MM-dd HH:mm:ss".
 */
public class LogoInfo implements Serializable {
	/**
	 * Fixed, so cached logos written with this class can still be read back while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String url;
	private String click_url;
	private String sdate;
	private String edate;
	private int level;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClick_url() {
		return click_url;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
