/*
 * Opens the download database, which records downloaded courses and their courseware, through one
 * cached SQLiteOpenHelper. Both tables are created on first use, and older schemas are migrated
 * when VERSION rises.
 */
package com.veldelin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldelin.utils.AppLog;
import com.veldelin.utils.FileUtils;

import java.io.File;

public class DownloadDBHelper extends SQLiteOpenHelper {
	
	private static final String DBNAME = "download_new.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade the next time the database opens.
	 */
	private static final int VERSION = 4;

	private static DownloadDBHelper dbHelper;

	private DownloadDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public static DownloadDBHelper getInstance(Context context) {
		if(dbHelper==null){
			// Created once per process; later calls reuse it and do not use their context.
			dbHelper = new DownloadDBHelper(context, DBNAME, null, VERSION);
		}
		return dbHelper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
//		下载的课程信息表
		db.execSQL("create table if not exists course_info (id_tc integer primary key autoincrement, id_account_tc integer not null, id_org_tc integer not null, title_tc varchar(128), item_type_tc varchar(20) not null, item_id_tc integer not null, course_id_tc integer not null, photo_path_tc varchar(128), download_time_tc datetime, is_tc integer not null)");
//		下载的课件信息表
		db.execSQL("create table if not exists courseware_info (id_tcc integer primary key autoincrement, id_account_tcc integer not null, id_org_tcc integer not null, id_tc_tcc integer not null, title_tcc varchar(128), total_tcc integer, done_tcc integer, status_tcc integer not null, item_id_tcc integer not null, file_path_tcc varchar(128) not null, download_time_tcc datetime, auth_number_tcc integer, type_tcc integer not null, key_tcc integer not null, error_tcc integer, have_seen_number_tcc integer, see_time_tcc datetime)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		AppLog.d(DBNAME, "Upgrading database from version " + oldVersion + " to " + newVersion);
		// A version 2 database loses the old download_info table, the old download directory and
		// both current tables, then is rebuilt by onCreate. Any other older version instead gets
		// two columns added to courseware_info in place.
		if(oldVersion==2){
			db.execSQL("DROP TABLE IF EXISTS download_info");
			File oldDownloadDirecory = new File("mnt/sdcard/ableskysimple");
			if(oldDownloadDirecory.exists()){
				FileUtils.deleteDirectory(oldDownloadDirecory);
			}
			db.execSQL("DROP TABLE IF EXISTS course_info");
			db.execSQL("DROP TABLE IF EXISTS courseware_info");
			// The "if not exists" clauses in onCreate create fresh tables here, because both were
			// just dropped.
			onCreate(db);
		}
		// 重建的表已包含新增列，无需再添加
		else if(newVersion>oldVersion){
//			添加课程学习提示信息
			db.execSQL("ALTER TABLE courseware_info ADD  have_seen_number_tcc integer;");
//			添加看网络视频计时
			db.execSQL("ALTER TABLE courseware_info ADD  see_time_tcc datetime;");
		}
	}
}
