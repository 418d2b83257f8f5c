/*
 * Opens the app's local SQLite database through one shared helper and creates its four tables,
 * message, sys_message, jobs_type and ages_type, the first time the database is opened.
 */
package com.pellevel.memoriescity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：@消息、系统消息、职业和年龄类型
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "memoriescity.db";
	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance = null;
	private Context mContext;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		// 应用重新创建时换成新的
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except the auto-increment id is declared as text.
		db.execSQL("create table message(id integer primary key autoincrement, nick text, group_id text, number text, user_name text)");
		db.execSQL("create table sys_message(id integer primary key autoincrement, message_id text, state text, type text, nick text, group_name text, em_form_message_id text, content text, em_to_message_id text, group_id text, is_read text)");
		db.execSQL("create table jobs_type(id integer primary key autoincrement, job_id text, name text, logo text)");
		db.execSQL("create table ages_type(id integer primary key autoincrement, age_id text, name text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
