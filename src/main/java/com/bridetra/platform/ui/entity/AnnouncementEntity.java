/*
 * Response bean for announcements: a BaseResult that also carries a list of activity announcements
 * and a list of plain announcements. Both lists are null until their setters run, and the getters
 * return the same lists that were set.
 */
package com.bridetra.platform.ui.entity;

import com.bridetra.platform.bean.ActionAnnouncementInfo;
import com.bridetra.platform.bean.AnnouncementInfo;
import com.bridetra.platform.netresponse.BaseResult;

import java.util.List;

/**
 * 公告
 */
public class AnnouncementEntity extends BaseResult {

	//活动列表
	private List<ActionAnnouncementInfo> actionList;
	private List<AnnouncementInfo> list;

	public List<ActionAnnouncementInfo> getActionList() {
		return actionList;
	}

	public void setActionList(List<ActionAnnouncementInfo> actionList) {
		this.actionList = actionList;
	}

	public List<AnnouncementInfo> getList() {
		return list;
	}

	public void setList(List<AnnouncementInfo> list) {
		this.list = list;
	}

}
