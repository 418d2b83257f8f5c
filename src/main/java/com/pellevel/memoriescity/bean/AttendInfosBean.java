/*
 * Reply model that wraps the list of sign-up entries on top of the shared base model; the list
 * field stays null until it is set.
 */
package com.pellevel.memoriescity.bean;

import com.pellevel.memoriescity.shop.model.BaseModel;
import java.util.List;

/**
 * 报名列表
 */
public class AttendInfosBean extends BaseModel {
	private List<AttendInfo> attendInfos;

	public List<AttendInfo> getAttendInfos() {
		return attendInfos;
	}
	public void setAttendInfos(List<AttendInfo> attendInfos) {
		this.attendInfos = attendInfos;
	}
}
