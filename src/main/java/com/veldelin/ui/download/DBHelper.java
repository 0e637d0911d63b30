/*
 * Owns the SQLite file that stores download records. onCreate builds the download_info table at
 * the current schema version 5. onUpgrade adds the columns that an older file lacks, so every
 * installed database ends with the same layout.
 */
package com.veldelin.ui.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		// Raising this version number triggers onUpgrade on existing installs. Any new column must
		// be added both to onCreate and to every upgrade case below.
		super(context, "download.db",null, 5);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: other code reads rows by position. For example, index 8 is
		// courseid, 14 is downstatus and 22 is location.
		db.execSQL("create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char,status integer,title text,courseid text,snapid text,type text,username text,shouquan integer,usetimes integer,downstatus integer,playtime text,isexist text, contenttype text, kecheng_id text,item_id text,m_orgid text, accountid text, location text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println(oldVersion + "_________" + newVersion);
		// Each case lists every column added after its version and then breaks, so one case alone
		// brings the file to version 5. For example, oldVersion 3 adds accountid and location.
		switch (oldVersion) {
		case 1:
			db.execSQL("ALTER TABLE download_info ADD contenttype text");
			db.execSQL("ALTER TABLE download_info ADD kecheng_id text");
			db.execSQL("ALTER TABLE download_info ADD item_id text");
			db.execSQL("ALTER TABLE download_info ADD m_orgid text");
			db.execSQL("ALTER TABLE download_info ADD accountid text");
			db.execSQL("ALTER TABLE download_info ADD location text");
			break;
		case 2:
			db.execSQL("ALTER TABLE download_info ADD kecheng_id text");
			db.execSQL("ALTER TABLE download_info ADD item_id text");
			db.execSQL("ALTER TABLE download_info ADD m_orgid text");
			db.execSQL("ALTER TABLE download_info ADD accountid text");
			db.execSQL("ALTER TABLE download_info ADD location text");
			break;
		case 3:
			db.execSQL("ALTER TABLE download_info ADD accountid text");
			db.execSQL("ALTER TABLE download_info ADD location text");
			break;
		case 4:
			db.execSQL("ALTER TABLE download_info ADD location text");
			break;
		}
	}
}
