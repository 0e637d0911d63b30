/*
 * Opens the local download.db database at schema version 5 and owns one table, download_info,
 * which holds per-thread download ranges and progress together with course and account details.
 * onCreate builds the full version-5 table on a fresh install. onUpgrade brings an older file
 * forward by adding only the columns that file lacks, so both paths end with the same set of
 * columns.
 */
package com.veldelin.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DBHelper extends SQLiteOpenHelper {
    DBHelper(Context context) {
        // The version passed here decides what onUpgrade receives; raising it to 6 would send a
        // version-5 file to the default branch, which adds nothing.
        super(context, "download.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the positions seen by select *, and the last seven text columns
        // are the ones onUpgrade adds for older files; the closing parenthesis is appended
        // separately below.
        String DOWN_LOAD_INFO = "create table " + "download_info" +
                "(_id integer PRIMARY KEY AUTOINCREMENT, " +
                "thread_id integer, " +
                "start_pos integer, " +
                "end_pos integer, " +
                "compelete_size integer," +
                "url char," +
                "status integer," + "title text," +
                "courseid text," +
                "snapid text," +
                "type text," +
                "username text," + "shouquan integer," +
                "usetimes integer," +
                "downstatus integer," +
                "playtime text," + "isexist text," +
                " contenttype text," +
                " kecheng_id text," + "item_id text," +
                "m_orgid text," + " accountid text," + " location text";
        DOWN_LOAD_INFO += ")";
        db.execSQL(DOWN_LOAD_INFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println(oldVersion+"_________"+newVersion);
        // Each case adds every column introduced after that version
        switch (oldVersion) {
            // Cases do not fall through, so each one repeats the later columns itself; for
            // example, a version-3 file runs only the case 3 statements and gains accountid and
            // location, while a version-5 file reaches the default branch.
            case 1: {
                db.execSQL("ALTER TABLE download_info ADD contenttype text");
                db.execSQL("ALTER TABLE download_info ADD kecheng_id text");
                db.execSQL("ALTER TABLE download_info ADD item_id text");
                db.execSQL("ALTER TABLE download_info ADD m_orgid text");
                db.execSQL("ALTER TABLE download_info ADD accountid text");
                db.execSQL("ALTER TABLE download_info ADD location text");
                break;
            }
            case 2: {
                db.execSQL("ALTER TABLE download_info ADD kecheng_id text");
                db.execSQL("ALTER TABLE download_info ADD item_id text");
                db.execSQL("ALTER TABLE download_info ADD m_orgid text");
                db.execSQL("ALTER TABLE download_info ADD accountid text");
                db.execSQL("ALTER TABLE download_info ADD location text");
                break;
            }
            case 3: {
                db.execSQL("ALTER TABLE download_info ADD accountid text");
                db.execSQL("ALTER TABLE download_info ADD location text");
                break;
            }
            case 4: {
                db.execSQL("ALTER TABLE download_info ADD location text");
                break;
            }
            default:
                break;
        }
    }
}
