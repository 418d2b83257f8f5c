package com.pellevel.memoriescity.bean;

import com.pellevel.memoriescity.shop.model.BaseModel;

/**
 * Response model that adds one AttendInfo entry to the fields inherited from BaseModel.
 */
public class AttendInfoBean extends BaseModel
{
	private AttendInfo attendInfo ;

	public AttendInfo getAttendInfo() {
		return attendInfo;
	}

	public void setAttendInfo(AttendInfo attendInfo) {
		this.attendInfo = attendInfo;
	}	
}
