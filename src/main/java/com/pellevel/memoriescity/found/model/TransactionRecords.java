/*
 * Holds one transaction record row as plain Strings, including price and counts, so no numeric
 * conversion or validation happens here. It has getters and setters only, plus a toString for
 * logging. Callers that need arithmetic on price, shellcount, count or monthcount must parse the
 * strings themselves and handle null or non-numeric values.
 */
package com.pellevel.memoriescity.found.model;

public class TransactionRecords {
	private String orderid;
	private String createtime;
	private String name;
	private String price;
	private String shellcount;//贝壳数量
	private String typeMsg;
	private String count;
	private String monthcount;
	private String mcreatetime;
	private String packagename;
	
	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getMcreatetime() {
		return mcreatetime;
	}

	public void setMcreatetime(String mcreatetime) {
		this.mcreatetime = mcreatetime;
	}

	public String getMonthcount() {
		return monthcount;
	}

	public void setMonthcount(String monthcount) {
		this.monthcount = monthcount;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTypeMsg() {
		return typeMsg;
	}

	public void setTypeMsg(String typeMsg) {
		this.typeMsg = typeMsg;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShellcount() {
		return shellcount;
	}

	public void setShellcount(String shellcount) {
		this.shellcount = shellcount;
	}

	
	/**
	 * Prints only orderid, createtime, name, price and shellcount. typeMsg, count, monthcount,
	 * mcreatetime and packagename do not appear in this text.
	 */
	@Override
	public String toString() {
		return "TransactionRecords [orderid=" + orderid + ", createtime="
				+ createtime + ", name=" + name + ", price=" + price
				+ ", shellcount=" + shellcount + "]";
	}
	
	
}
