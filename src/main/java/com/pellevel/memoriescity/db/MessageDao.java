/*
 * Reads and writes the app's SQLite tables message, sys_message, jobs_type and ages_type through
 * the DbOpenHelper instance. Each method asks the helper for the writable database. Methods that
 * first check isOpen close the database when they finish, while the others leave it open. Flags
 * such as state and is_read are stored as the strings "0" and "1". A sys_message row is identified
 * by the triple of type, em_form_message_id and group_id, which insertSysMessage and
 * updateSysMessage both match on.
 */
package com.pellevel.memoriescity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pellevel.memoriescity.bean.AgesType;
import com.pellevel.memoriescity.bean.EMMessageAttribute;
import com.pellevel.memoriescity.bean.JobType;
import com.pellevel.memoriescity.bean.SystemMessage;
import com.pellevel.memoriescity.bean.Type;
import com.pellevel.memoriescity.util.SharedManager;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
	private DbOpenHelper helper = null;

	/**
	 * Obtained through DbOpenHelper.getInstance, so every MessageDao built from a context goes
	 * through that call.
	 */
	public MessageDao(Context context) {
		helper = DbOpenHelper.getInstance(context);
	}

	// 遍历整个数据库
	// 判断是否有数据
	public boolean isHaveData() {
		// True when the message table has at least one row.
		boolean isHabit = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cur = db
				.query("message", null, null, null, null, null,
						null);
		if (cur.getCount() > 0) {
			isHabit = true;
		}
		return isHabit;
	}

	/**
	 * Counts rows by fetching every row of the table and reading the cursor size.
	 */
	public int getNumber(String table) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cur = db.query(table, null, null, null, null, null, null);
		return cur.getCount();
	}

	/**
	 * Counts sys_message rows whose is_read is "0"; gives 0 when the database is not open.
	 */
	public int getSysNumber() {
		SQLiteDatabase db = helper.getWritableDatabase();
		int number = 0;
		if (db.isOpen()) {
			String sql = "select * from sys_message where is_read=?";
			Cursor cursor = db.rawQuery(sql, new String[] { "0" });
			number = cursor.getCount();
			cursor.close();
			db.close();
		}
		return number;
	}

	/**
	 * Takes the content of the last row the unordered query returns, or null when sys_message is
	 * empty.
	 */
	public String getLastMessage() {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cur = db.query("sys_message", null, null, null,
				null, null, null);
		String lastMessage = null;
		if (cur.getCount() > 0) {
			cur.moveToLast();
			lastMessage = cur.getString(cur
					.getColumnIndex("content"));
		}
		cur.close();
		return lastMessage;
	}

	/**
	 * Same check as isHaveData() but for any table.
	 */
	public boolean isHaveData(String table) {
		boolean isHabit = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cur = db.query(table, null, null, null, null, null, null);
		if (cur.getCount() > 0) {
			isHabit = true;
		}
		return isHabit;
	}

	// 根据group_id和user_name来删除
	public void deleteTableToLine(String table, String group_id,
			String user_name) {
		// Removes every row of the table where both group_id and user_name match.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(table, "group_id=? and user_name=?", new String[] { group_id,
				user_name });
	}

	// 根据id和userName 查看是否存在
	public boolean selectCallMeExitst(String group_id, String user_name) {
		// A null or empty group_id gives false without querying.
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select * from message where group_id=? and user_name=?";
		if (!TextUtils.isEmpty(group_id)) {
			Cursor cursor = db.rawQuery(sql, new String[] { group_id, user_name });
			if (cursor.getCount() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 不存在时插入一条记录
	 * 
	 * @param group_id
	 * @param user_name
	 */
	public void insertCallMeIndex(String group_id, String user_name) {
		// Inserts only when no row has this group_id and user_name. nick gets the literal text
		// 'null' and number gets '0'. String.valueOf turns a null id into the text "null".
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			String sql = "select * from message where group_id=? and user_name=?";
			Cursor cursor = db.rawQuery(sql, new String[] { group_id, user_name });
			// 查看是否存在
			if (cursor.getCount() == 0) {
				db.execSQL("insert into message(nick,group_id,number,user_name) values('null',?,'0',?)",
						new Object[] { String.valueOf(group_id), String.valueOf(user_name) });
			}
			cursor.close();
			db.close();
		}
	}

	/**
	 * 更新SystemMessage
	 * 
	 * @param mSystemMessage
	 */
	public void updateSysMessage(SystemMessage mSystemMessage) {
		// Sets state to "1" on the rows whose key triple matches. em_form_message_id is compared
		// with getEm_message_id().
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("state", "1");
			db.update("sys_message", cv, "type=? and em_form_message_id=? and group_id=?",
					new String[] { mSystemMessage.getType(),mSystemMessage.getEm_message_id(),mSystemMessage.getGroup_id() });
			db.close();
		}
	}
	/**
	 * 更新SystemState
	 */
	public void updateSysMessageState () {
		// Marks every sys_message row as read, with no condition.
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("is_read", "1");
			db.update("sys_message", cv, null,null);
			db.close();
		}		
	}

	/**
	 * Deletes all rows of the table, but keeps the table itself.
	 */
	public void deleteTable(String table) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(table, null, null);
	}

	/**
	 * 添加职业和年龄类型
	 */
	public void insertType(Type type,Context context) {
		// Inserts every job type and then every age type as strings. The SharedManager save flag
		// is set only when the database was open and the inserts ran.
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			for (int i = 0; i < type.getmJobType().size(); i++) {
				db.execSQL("insert into jobs_type(job_id,name,logo) values(?,?,?)",
						new Object[] {
								String.valueOf(type.getmJobType().get(i).getId()),
								String.valueOf(type.getmJobType().get(i).getName()),
								String.valueOf(type.getmJobType().get(i).getLogo()) });
			}
			for (int i = 0; i < type.getMaAgesType().size(); i++) {
				db.execSQL("insert into ages_type(age_id,name) values(?,?)",
						new Object[] {
								String.valueOf(type.getMaAgesType().get(i).getId()),
								String.valueOf(type.getMaAgesType().get(i).getName()) });
			}
			SharedManager.getInstance(context).setSave(true);
			db.close();
		}
	}

	/**
	 * 查询出所有的Job类型
	 */
	public List<Object> SelectJob() {
		// Each row becomes a JobType, and they are returned in query order as a List of Object.
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("jobs_type", null, null, null, null,
				null, null);
		List<Object> list = new ArrayList<Object>();
		while (cursor.moveToNext()) {
			JobType mJobType = new JobType();
			mJobType.setId(cursor.getString(cursor
					.getColumnIndex("job_id")));
			mJobType.setLogo(cursor.getString(cursor
					.getColumnIndex("logo")));
			mJobType.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			list.add(mJobType);
		}
		cursor.close();
		return list;
	}
	//查询出所有的SystemMessage
	public List<SystemMessage> selectSystemMessage() {
		// Maps every sys_message row to a SystemMessage. The em_form_message_id column goes into
		// setEm_message_id.
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("sys_message", null, null, null, null,
				null, null);
		List<SystemMessage> list = new ArrayList<SystemMessage>();
		while (cursor.moveToNext()) {
			SystemMessage mSystemMessage = new SystemMessage();
			mSystemMessage.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
			mSystemMessage.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
			mSystemMessage.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			mSystemMessage.setState(cursor.getString(cursor.getColumnIndex("state")));
			mSystemMessage.setType(cursor.getString(cursor.getColumnIndex("type")));
			mSystemMessage.setContent(cursor.getString(cursor.getColumnIndex("content")));
			mSystemMessage.setEm_message_id(cursor.getString(cursor.getColumnIndex("em_form_message_id")));
			mSystemMessage.setEm_to_message_id(cursor.getString(cursor.getColumnIndex("em_to_message_id")));
			mSystemMessage.setGroup_id(cursor.getString(cursor.getColumnIndex("group_id")));
			mSystemMessage.setIs_read(cursor.getString(cursor.getColumnIndex("is_read")));
			list.add(mSystemMessage);
		}
		cursor.close();
		return list;
	}

	/**
	 * 插入SystemMessage，已存在时重置为未处理、未读
	 */
	public int insertSysMessage(EMMessage message,
			EMMessageAttribute object) {
		// The key triple comes from the message's "type" attribute, the attribute's user name and
		// its group id. For a new row, the text body has the user name replaced by the nick name,
		// so "ann joined" with nick "Ann B" is stored as "Ann B joined". The new row gets state
		// and is_read of '0'. An existing row has both reset to "0" instead. A body that is not a
		// TextMessageBody throws ClassCastException. The method returns 0 on every path.
		int state = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			String sql = "select * from sys_message where type=? and em_form_message_id=? and group_id=?";
			Cursor cursor = db
					.rawQuery(
							sql,
							new String[] {
									message.getStringAttribute("type", null),object.getUserName(),object.getGroupId() });
			// 查看是否存在
			if (cursor.getCount() == 0) {
				String content = ((TextMessageBody) message.getBody())
						.getMessage().replace(object.getUserName(),object.getNickName());
				db.execSQL("insert into sys_message(message_id,state,type,nick,group_name,em_form_message_id,content,em_to_message_id,group_id,is_read) values(?,'0',?,?,?,?,?,?,?,'0')",
						new Object[] {
								String.valueOf(object.getMessageId()),
								String.valueOf(message.getStringAttribute("type", null)),
								String.valueOf(object.getNickName()),
								String.valueOf(object.getGroupName()),
								String.valueOf(object.getUserName()),
								String.valueOf(content),
								String.valueOf(object.getOwner()),
								String.valueOf(object.getGroupId()) });
			}else {
				ContentValues cv = new ContentValues();
				cv.put("state", "0");
				cv.put("is_read", "0");
				db.update("sys_message", cv, "type=? and em_form_message_id=? and group_id=?",
						new String[] { message.getStringAttribute("type", null),object.getUserName(),object.getGroupId() });
				db.close();
			}
			cursor.close();
			db.close();
		}
		return state;
	}

	/**
	 * Each ages_type row becomes an AgesType with its age_id and name.
	 */
	public List<Object> SelectAge() {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("ages_type", null, null, null, null, null,
				null);
		List<Object> list = new ArrayList<Object>();
		while (cursor.moveToNext()) {
			AgesType mAgesType = new AgesType();
			mAgesType.setId(cursor.getString(cursor.getColumnIndex("age_id")));
			mAgesType.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			list.add(mAgesType);
		}
		cursor.close();
		return list;
	}

	/**
	 * If several rows share job_id, the last one read wins; if none match, the result is null.
	 */
	public JobType SelectByID(String job_id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select * from jobs_type where job_id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { job_id });
		JobType mJobType = null;
		while (cursor.moveToNext()) {
			mJobType = new JobType();
			mJobType.setId(cursor.getString(cursor
					.getColumnIndex("job_id")));
			mJobType.setLogo(cursor
					.getString(cursor.getColumnIndex("logo")));
			mJobType.setName(cursor.getString(cursor
					.getColumnIndex("name")));
		}
		cursor.close();
		return mJobType;
	}
}
