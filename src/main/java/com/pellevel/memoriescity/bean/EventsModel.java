package com.pellevel.memoriescity.bean;

import com.pellevel.memoriescity.shop.model.BaseModel;

/**
 * Response model that adds one Activ record, the user's own activity data, to BaseModel's fields.
 */
public class EventsModel extends BaseModel{
	
	/**
	 * 活动本人的活动数据
	 */
	private Activ activity;

	public Activ getActivity() {
		return activity;
	}

	public void setActivity(Activ activity) {
		this.activity = activity;
	}
	
	
}
