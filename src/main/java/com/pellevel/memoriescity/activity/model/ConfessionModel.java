/*
 * Reply model for a confession list, extending the shared base model with a list of confessions.
 * The nested Confession type holds one entry's fields as strings. It is serializable so it can be
 * put into an intent, as the record adapter does through its subclass.
 */
package com.pellevel.memoriescity.activity.model;

import com.pellevel.memoriescity.shop.model.BaseModel;
import java.io.Serializable;
import java.util.List;

/**
 * 告白列表
 */
public class ConfessionModel extends BaseModel {
	private List<Confession> confess;

	public List<Confession> getConfess() {
		return confess;
	}
	public void setConfess(List<Confession> confess) {
		this.confess = confess;
	}

	/**
	 * 一条告白
	 */
	public static class Confession implements Serializable {
		/**
		 * A fixed serialization id, so the class's computed id does not change when its members
		 * change.
		 */
		private static final long serialVersionUID = 1L;
		private String id;
		private String userName;
		private String loveUserName;
		private String nickName;
		private String logo;
		private String flogo;
		private String content;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getLoveUserName() {
			return loveUserName;
		}
		public void setLoveUserName(String loveUserName) {
			this.loveUserName = loveUserName;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getFlogo() {
			return flogo;
		}
		public void setFlogo(String flogo) {
			this.flogo = flogo;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
}
