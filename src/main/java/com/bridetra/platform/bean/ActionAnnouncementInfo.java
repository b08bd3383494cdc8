/*
 * Plain bean for an action notice. Which fields matter depends on actiontype, and every field is a
 * String that stays null until set.
 */
package com.bridetra.platform.bean;

/**
 * 行为公告: actiontype "1" native notice (time, title, content, link), "2" H5 notice
 * (actionnoticeurl).
 */
public class ActionAnnouncementInfo {
	/**
	 * Kept as text, so the types are the strings "1" and "2", not ints.
	 */
	private String actiontype;
	private String time;
	private String title;
	private String content;
	private String link;
	private String actionnoticeurl;

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getActionnoticeurl() {
		return actionnoticeurl;
	}

	public void setActionnoticeurl(String actionnoticeurl) {
		this.actionnoticeurl = actionnoticeurl;
	}
}
