package com.pellevel.memoriescity.bean;

import com.pellevel.memoriescity.shop.model.BaseModel;

import java.util.List;

/**
 * Response model that adds a list of Activ records to BaseModel's fields; the list is null until
 * it is set.
 */
public class HistoryEventsModel extends BaseModel{
	
	/**
	 * 活动本人的活动数据
	 */
	private List<Activ> activitys;

	public List<Activ> getActivitys() {
		return activitys;
	}

	public void setActivitys(List<Activ> activitys) {
		this.activitys = activitys;
	}
	
	
	
}
