/*
 * Reply fields ret and retInfo, inherited by reply models such as ProductionModel.
 */
package com.pellevel.memoriescity.shop.model;

/**
 * 返回结果的公共部分：ret为"0"时成功，否则retInfo为提示
 */
public class BaseModel {
	private String ret;
	private String retInfo;

	public String getRet() {
		return ret;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getRetInfo() {
		return retInfo;
	}
	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}
}
