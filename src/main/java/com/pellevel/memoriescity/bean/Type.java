/*
 * Holds two option lists for companion viewing, job types and age types, behind plain getters and
 * setters; each list stays null until set.
 */
package com.pellevel.memoriescity.bean;

import java.util.List;

/**
 * 陪看数据信息
 */
public class Type {

	private List<JobType> mJobType;
	
	private List<AgesType> maAgesType;

	public List<JobType> getmJobType() {
		return mJobType;
	}

	public void setmJobType(List<JobType> mJobType) {
		this.mJobType = mJobType;
	}

	public List<AgesType> getMaAgesType() {
		return maAgesType;
	}

	public void setMaAgesType(List<AgesType> maAgesType) {
		this.maAgesType = maAgesType;
	}
	
	
	
}
