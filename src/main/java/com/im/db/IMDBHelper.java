/*
 * Opens one shared SQLite file for chat data and creates tables on demand: a one-to-one chat table
 * per user id plus a user-info table, or, for one name, a chat table plus a group, recent-contact
 * or notification table chosen by that name. The two getInstance overloads share one static
 * helper. Each stores its list or name on the helper and reruns onCreate when that input changed,
 * and "create table if not exists" keeps existing tables and rows. closeDBHelper closes and drops
 * the helper, so the next getInstance builds a new one.
 */
package com.im.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.im.IM;

import java.util.ArrayList;

/**
 * IM数据库帮助类
 * 
 */
class IMDBHelper extends SQLiteOpenHelper {
	/**
	 * With version 1 and an empty onUpgrade, existing tables are never altered. Columns added to
	 * the create strings only appear in databases created from scratch.
	 */
	private static final int VERSION = 1;
	private static final String IMDBNAME = "im.db";
	/**
	 * The user ids each become a chat table. tableName comes from the single-string overload.
	 */
	private ArrayList<String> tableDatas;
	private String tableName;
	/**
	 * One shared helper is reused by both overloads until closeDBHelper clears it.
	 */
	private static IMDBHelper imdbHelper;
	
	private IMDBHelper(ArrayList<String> tableDatas, String tableName) {
		// The context comes from the IM singleton, so IM must be ready before the first
		// getInstance call.
		super(IM.getInstance().getAppContext(), IMDBNAME, null, VERSION);
		this.tableDatas = tableDatas;
		this.tableName = tableName;
	}
	
	/**
	 * 获取IMDBHelper，表不全时补建
	 */
	public static IMDBHelper getInstance(ArrayList<String> tables) {
		if (imdbHelper == null) {
			imdbHelper = new IMDBHelper(tables, null);
			// onCreate is called by hand because SQLiteOpenHelper only calls it itself for a new
			// database file. If the file is new, it runs twice, which is harmless because every
			// statement uses "if not exists".
			imdbHelper.onCreate(imdbHelper.getWritableDatabase());
		} else if (imdbHelper.tableDatas == null || !imdbHelper.tableDatas.containsAll(tables)) {
			imdbHelper.tableDatas = tables;
			imdbHelper.onCreate(imdbHelper.getWritableDatabase());
		}
		return imdbHelper;
	}
	
	/**
	 * 获取IMDBHelper，表名变化时补建
	 */
	public static IMDBHelper getInstance(String table) {
		if (imdbHelper == null) {
			imdbHelper = new IMDBHelper(null, table);
			imdbHelper.onCreate(imdbHelper.getWritableDatabase());
		} else if (TextUtils.isEmpty(imdbHelper.tableName) || !imdbHelper.tableName.equals(table)) {
			imdbHelper.tableName = table;
			imdbHelper.onCreate(imdbHelper.getWritableDatabase());
		}
		return imdbHelper;
	}
	
	/**
	 * 关闭imdbHelper
	 */
	static void closeDBHelper() {
		if (imdbHelper != null) {
			imdbHelper.close();
			imdbHelper = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both branches run independently, so once both overloads have been used, each onCreate
		// handles both the stored ids and the stored name.
		if (tableDatas != null && !tableDatas.isEmpty()) {
			for (String userId : tableDatas) {
				// The table name is "chat" plus the id, so id 42 gives chat42. The columns match
				// the named chat table below, except that senderId is INTEGER here and TEXT there.
				String sqStr = "create table if not exists chat" + userId 
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"//单聊存储表
					+ "senderId INTEGER," //发送者Id
					+ "senderIcon TEXT,"//发送者头像
					+ "senderName TEXT,"//发送者名字
					+ "msgId TEXT," //消息Id
					+ "msgType INTEGER,"//消息类型
					+ "content TEXT,"//消息正文
					+ "teastpaperId TEXT,"//试卷ID
					+ "courseId TEXT,"//课程Id
					+ "courseIcon TEXT," //课程头像
					+ "noticeId TEXT," //通知Id
					+ "noticeTitle TEXT," //通知标题
					+ "msgTime LONG," //消息发送时间
					+ "audioLength TEXT," //语音的长度
					+ "recvId TEXT," //接受消息sendid
					+ "recvType INTEGER," //接受消息类型
					+ "timeHomework INTEGER,"
					+ "noticeType INTEGER,"//通知类型
					+ "groupName TEXT,"//群名
					+ "courseType Text,"//课程类型
					+ "coursePrice INTEGER,"//课程价格
					+ "courseCount INTEGER)";//学习人数
				db.execSQL(sqStr);
			}
			// The user-info table is created once per run, not once per id, and only when the id
			// list is non-empty.
			String sqStr = "create table if not exists chatuserinfo" 
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"//用户信息存储表
						+ "userId INTEGER,"//用户id
						+ "userIcon TEXT," //用户头像
						+ "userName TEXT)";//用户名字
				db.execSQL(sqStr);
		}
		if (!TextUtils.isEmpty(tableName)) {
			// Example: the name "groupList7" creates chatgroupList7 here and groupList7 in the
			// branch below.
			String sqStr = "create table if not exists chat" + tableName 
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"//群聊存储表
					+ "senderId TEXT," //发送者Id
					+ "senderIcon TEXT,"//发送者头像
					+ "senderName TEXT,"//发送者名字
					+ "msgId TEXT," //消息Id
					+ "msgType INTEGER,"//消息类型
					+ "content TEXT,"//消息正文
					+ "teastpaperId TEXT,"//试卷ID
					+ "courseId TEXT,"//课程Id
					+ "courseIcon TEXT," //课程头像
					+ "noticeId TEXT," //通知Id
					+ "noticeTitle TEXT," //通知标题
					+ "msgTime LONG," //消息发送时间
					+ "audioLength TEXT," //语音的长度
					+ "recvId TEXT," //接受消息sendid
					+ "recvType INTEGER," //接受消息类型
					+ "timeHomework INTEGER,"
					+ "noticeType INTEGER,"//通知类型
					+ "groupName TEXT,"//群名
					+ "courseType Text,"//课程类型
					+ "coursePrice INTEGER,"//课程价格
					+ "courseCount INTEGER)";//学习人数
			db.execSQL(sqStr);
			// These are substring checks in order. A name containing both "groupList" and
			// "recentlyList" gets only the group table, and a name matching none of the three gets
			// only its chat table.
			if (tableName.contains("groupList")) {
				String groupStr = "create table if not exists " + tableName
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"//群组存储表
						+ "groupId INTEGER,"//群id
						+ "icon TEXT," //头像
						+ "groupMemberName TEXT," //群成员名字
						+ "status INTEGER," //群状态
						+ "statusName TEXT," //群状态名字
						+ "iconUrl TEXT," //头像url
						+ "label TEXT,"//标签
						+ "creator TEXT," //创建人
						+ "creatorName TEXT,"//创建人名字
						+ "description TEXT," //描述
						+ "name TEXT," //群名字
						+ "groupMemberStatus INTEGER," //群成员状态
						+ "role INTEGER,"
						+ "local TEXT,"
						+ "accountUpperLimit INTEGER,"//群成员最高人数
						+ "orgId TEXT)";//组织Id
				db.execSQL(groupStr);

			} else if (tableName.contains("recentlyList")) {
				String recentlyStr = "create table if not exists " + tableName
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"//最近联系人存储表
						+ "groupId INTEGER,"//群组id
						+ "icon TEXT,"//头像
						+ "groupMemberName TEXT,"//群成员名字
						+ "status INTEGER,"//群状态
						+ "statusName TEXT,"//群状态名字
						+ "iconUrl TEXT,"//头像url
						+ "label TEXT,"//标签
						+ "creator TEXT,"//创建人
						+ "creatorName TEXT,"//创建人名字
						+ "description TEXT,"//描述
						+ "name TEXT,"//群名
						+ "groupMemberStatus INTEGER,"//群成员状态
						+ "role INTEGER,"
						+ "local TEXT,"
						+ "accountUpperLimit INTEGER,"//群成员最高人数
						+ "setTop INTEGER,"//是否置顶
						+ "setDisturb INTEGER,"//勿扰
						+ "msgCount INTEGER,"//未读消息数
						+ "msgContent TEXT,"//最新一条消息简介
						+ "type INTEGER,"//消息类型
						+ "time LONG,"//消息时间
						+ "msgState INTEGER,"//消息发送状态
						+ "orgId TEXT)";//组织Id
				db.execSQL(recentlyStr);
			} else if (tableName.contains("notification")) {
				String recentlyStr = "create table if not exists " + tableName
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"//系统信息存储表
						+ "title TEXT,"//标题
						+ "content TEXT,"//内容
						+ "handler TEXT,"
						+ "time LONG,"//时间
						+ "type INTEGER,"//类型
						+ "photoUrl TEXT)";//图片
				db.execSQL(recentlyStr);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
