/*
 * Response model for a shell count and an average spend, both stored as strings on top of
 * BaseModel's fields, with no conversion or validation.
 */
package com.pellevel.memoriescity.bean;

import com.pellevel.memoriescity.shop.model.BaseModel;

/**
 * 贝壳数量
 */
public class ShellCountBean extends BaseModel{
	/**
	 *贝壳数量 
	 */
	private String count;

	/**
	 * 平均消费
	 */
	private String perConsumer;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPerConsumer() {
		return perConsumer;
	}

	public void setPerConsumer(String perConsumer) {
		this.perConsumer = perConsumer;
	}
	
	
	
}
