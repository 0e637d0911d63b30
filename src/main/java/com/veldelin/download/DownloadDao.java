/*
 * Reads and writes the course_info and courseware_info tables through a DownloadDBHelper, and
 * every query and change is scoped by an account id. Course rows are built into DownloadTask
 * objects and courseware rows into DownloadItem objects by reading fixed column positions from
 * select *. Those positions must therefore stay in step with the insert column lists in
 * addCourseInfo and addCoursewareInfo. Both boolean flags are stored inverted, with true written
 * as 0 and read back as value == 0. Batch inserts run in one transaction and then close the
 * database, while single-row updates and deletes execute at once with no transaction.
 */
package com.veldelin.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veldelin.db.DownloadDBHelper;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 下载信息CRUD
 *
 */
public class DownloadDao {

    /**
     * Obtained from DownloadDBHelper.getInstance in the constructor and used by every method to
     * open the database.
     */
    private DownloadDBHelper dbHelper;

    public DownloadDao(Context context) {
        this.dbHelper = DownloadDBHelper.getInstance(context);
    }

    /**
     * @param accountid
     * @description 查询下载课程信息
     */
    public ArrayList<DownloadTask> getCourseInfos(String accountid) {
        // Returned even when the query throws, so callers get an empty or partly filled list
        // instead of an exception.
        ArrayList<DownloadTask> resultInfos = new ArrayList<DownloadTask>();
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String sql = "select * from course_info" + " where " + "id_account_tc"
                    + "=?";
            Cursor cursor = database.rawQuery(sql, new String[] {
                    accountid
            });
            // Index 0 is skipped, and indices 1 to 9 follow the column order in addCourseInfo, so
            // index 5 is item_id_tc (the course id) and index 6 is course_id_tc (the real course
            // id).
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DownloadTask courseInfo = new DownloadTask();
                    courseInfo.setAccountid(cursor.getInt(1));
                    courseInfo.setOrgid(cursor.getInt(2));
                    courseInfo.setCourseTitle(cursor.getString(3));
                    courseInfo.setCourseType(cursor.getString(4));
                    courseInfo.setCourseId(cursor.getInt(5));
                    courseInfo.setRealCourseId(cursor.getInt(6));
                    courseInfo.setCoursePhotoPath(cursor.getString(7));
                    courseInfo.setDownloadTime(cursor.getLong(8));
                    // is_tc is written as 0 for a free course, so 0 reads back as free.
                    courseInfo.setFree(cursor.getInt(9) == 0);
                    resultInfos.add(courseInfo);
                }
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure, such as a column mismatch, is printed, and whatever rows were read up
            // to that point are returned.
            e.printStackTrace();
        }
        return resultInfos;
    }

    /**
     * @param accountid
     * @param infoList
     * @return ArrayList<ArrayList<DownloadItem>>
     * @description 查询下载课件信息
     */
    public ArrayList<ArrayList<DownloadItem>> getCoursewareInfos(String accountid, ArrayList<DownloadTask> infoList) {
        // Holds one inner list per course in infoList order, but only when the account has at
        // least one courseware row; with none, the outer list stays empty and its size differs
        // from infoList's.
        ArrayList<ArrayList<DownloadItem>> resultInfoList = new ArrayList<ArrayList<DownloadItem>>();
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String sql = "select * from courseware_info" + " where " + "id_account_tcc"
                    + "=?";
            Cursor cursor = database.rawQuery(sql, new String[] {
                    accountid
            });
            if (cursor.getCount() > 0) {
                for (DownloadTask courseInfo : infoList) {
                    // The cursor is rewound for each course, so every course scans all of the
                    // account's courseware rows; 3 courses and 10 rows mean 30 row checks.
                    cursor.moveToFirst();
                    ArrayList<DownloadItem> infos = new ArrayList<DownloadItem>();
                    // A do-while works here because getCount() > 0 guarantees that moveToFirst
                    // landed on a row.
                    do {
                        // Index 8 is item_id_tcc, compared with the course's item id; a course
                        // with no matching rows still gets an empty inner list, which keeps
                        // indices aligned with infoList.
                        if (courseInfo.getCourseId() == cursor.getInt(8)) {
                            DownloadItem courseware = new DownloadItem();
                            courseware.setAccountid(cursor.getInt(1));
                            courseware.setOrgid(cursor.getInt(2));
                            courseware.setCoursewareId(cursor.getInt(3));
                            courseware.setCoursewareTitle(cursor.getString(4));
                            courseware.setCoursewareTotal(cursor.getLong(5));
                            courseware.setDoneSize(cursor.getLong(6));
                            courseware.setDownloadStatu(cursor.getInt(7));
                            courseware.setCourseId(cursor.getInt(8));
                            courseware.setFilePath(cursor.getString(9));
                            courseware.setDownloadTime(cursor.getLong(10));
                            courseware.setAuthorizeNumber(cursor.getInt(11));
                            courseware.setCoursewareType(cursor.getInt(12));
                            // key_tcc holds 0 for encrypted content, mirroring what
                            // addCoursewareInfo writes.
                            courseware.setEncrypt(cursor.getInt(13) == 0);
                            courseware.setErrorCode(cursor.getInt(14));
                            courseware.setHaveSeenNumber(cursor.getInt(15));
                            courseware.setSeeTime(cursor.getLong(16));
                            infos.add(courseware);
                        }
                    } while (cursor.moveToNext());
                    resultInfoList.add(infos);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultInfoList;
    }

    /**
     * @param accountId
     * @description 获取授权次数不小于0且状态为4的课件List
     */
    public ArrayList<DownloadItem> getHaveAuthCoursewareList(String accountId) {
        // Unlike the two readers above, this method has no try/catch, so database errors reach the
        // caller.
        ArrayList<DownloadItem> resultList = new ArrayList<DownloadItem>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Keeps rows whose auth_number_tcc is zero or more and whose status_tcc is exactly 4; the
        // 4 is concatenated into the SQL and only the account id is bound.
        String sql = "select * from courseware_info" + " where (" + "id_account_tcc"
                + "=? and "
                + "auth_number_tcc" + ">=0"
                + " and " + "status_tcc" + "=" + 4 + ")";
        Cursor cursor = database.rawQuery(sql, new String[] {
                accountId
        });
        // moveToNext starts from before the first row, so it visits each row once and returns
        // false at once on an empty result.
        while (cursor.moveToNext()) {
            DownloadItem item = new DownloadItem();
            item.setAccountid(cursor.getInt(1));
            item.setOrgid(cursor.getInt(2));
            item.setCoursewareId(cursor.getInt(3));
            item.setCoursewareTitle(cursor.getString(4));
            item.setCoursewareTotal(cursor.getLong(5));
            item.setDoneSize(cursor.getLong(6));
            item.setDownloadStatu(cursor.getInt(7));
            item.setCourseId(cursor.getInt(8));
            item.setFilePath(cursor.getString(9));
            item.setDownloadTime(cursor.getLong(10));
            item.setAuthorizeNumber(cursor.getInt(11));
            item.setCoursewareType(cursor.getInt(12));
            item.setEncrypt(cursor.getInt(13) == 0);
            item.setErrorCode(cursor.getInt(14));
            item.setHaveSeenNumber(cursor.getInt(15));
            item.setSeeTime(cursor.getLong(16));
            resultList.add(item);
        }
        cursor.close();
        return resultList;
    }

    /**
     * @param accountid
     * @description 获取所有课件数目
     */
    public int getCoursewareCount(String accountid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // count(*) always yields exactly one row, so the result is 0 when the account has no
        // courseware.
        String sql = "select count(*) from courseware_info" + " where ("
                + "id_account_tcc" + "=?)";
        Cursor cursor = database.rawQuery(sql, new String[] { accountid });
        int count = 0;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        cursor.close();
        return count;
    }

    public ArrayList<String> getCoursewarePath(String accountid) {
        ArrayList<String> courseWarePath = new ArrayList<String>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Paths come back in query order, one entry per courseware row of the account.
        String sql = "select " + "file_path_tcc" + " from courseware_info"
                + " where (" + "id_account_tcc" + "=?)";
        Cursor cursor = database.rawQuery(sql, new String[] { accountid });
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                courseWarePath.add(cursor.getString(0));
            }

        }
        cursor.close();
        return courseWarePath;
    }

    /**
     * Returns only the first row that matches the account and status, or null when none match;
     * status is passed as text in the bind array.
     */
    public DownloadItem getCourseware(String accountid, String status) {
        DownloadItem item = new DownloadItem();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select * from courseware_info where (" + "id_account_tcc"
                + "=? and "
                + "status_tcc" + "=?)";
        Cursor cursor = database.rawQuery(sql, new String[] {
                accountid, status
        });
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                item.setAccountid(cursor.getInt(1));
                item.setOrgid(cursor.getInt(2));
                item.setCoursewareId(cursor.getInt(3));
                item.setCoursewareTitle(cursor.getString(4));
                item.setCoursewareTotal(cursor.getLong(5));
                item.setDoneSize(cursor.getLong(6));
                item.setDownloadStatu(cursor.getInt(7));
                item.setCourseId(cursor.getInt(8));
                item.setFilePath(cursor.getString(9));
                item.setDownloadTime(cursor.getLong(10));
                item.setAuthorizeNumber(cursor.getInt(11));
                item.setCoursewareType(cursor.getInt(12));
                item.setEncrypt(cursor.getInt(13) == 0);
                item.setErrorCode(cursor.getInt(14));
                item.setHaveSeenNumber(cursor.getInt(15));
                item.setSeeTime(cursor.getLong(16));
            }
            cursor.close();
        } else {
            cursor.close();
            item = null;
        }
        return item;
    }

    /**
     * Narrows getCourseware further by id_tc_tcc; if several rows share the account, courseware id
     * and status, only the first is returned, and null means no match.
     */
    public DownloadItem getDownLoadItem(String accountid, String coursewareid, String status) {
        DownloadItem item = new DownloadItem();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select * from courseware_info where ("
                + "id_account_tcc" + "=? and "
                + "id_tc_tcc" + "=? and "
                + "status_tcc" + "=?)";
        Cursor cursor = database.rawQuery(sql, new String[] {
            accountid, coursewareid, status
        });
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            item.setAccountid(cursor.getInt(1));
            item.setOrgid(cursor.getInt(2));
            item.setCoursewareId(cursor.getInt(3));
            item.setCoursewareTitle(cursor.getString(4));
            item.setCoursewareTotal(cursor.getLong(5));
            item.setDoneSize(cursor.getLong(6));
            item.setDownloadStatu(cursor.getInt(7));
            item.setCourseId(cursor.getInt(8));
            item.setFilePath(cursor.getString(9));
            item.setDownloadTime(cursor.getLong(10));
            item.setAuthorizeNumber(cursor.getInt(11));
            item.setCoursewareType(cursor.getInt(12));
            item.setEncrypt(cursor.getInt(13) == 0);
            item.setErrorCode(cursor.getInt(14));
            item.setHaveSeenNumber(cursor.getInt(15));
            item.setSeeTime(cursor.getLong(16));
        } else {
            item = null;
        }
        cursor.close();
        return item;
    }

    /**
     * Collects id_tc_tcc for each courseware row whose item_id_tcc equals itemid; an empty list
     * means this account has no courseware for that course.
     */
    public ArrayList<Integer> getCoursewareIdIncourseId(String accountid, String itemid) {
        ArrayList<Integer> coursewareIds = new ArrayList<Integer>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select " + "id_tc_tcc" + " from courseware_info where ("
                + "id_account_tcc" + "=? and "
                + "item_id_tcc" + "=?)";
        Cursor cursor = database.rawQuery(sql, new String[] { accountid, itemid });
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                coursewareIds.add(cursor.getInt(0));
            }
        }
        cursor.close();
        return coursewareIds;
    }

    /**
     * Returns item_type_tc of the first matching course row, or null when the account has no such
     * course.
     */
    public String getCourseType(String accountid, String itemid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select " + "item_type_tc" + " from course_info where ("
                + "id_account_tc" + "=? and "
                + "item_id_tc" + "=?)";
        Cursor cursor = database.rawQuery(sql, new String[] { accountid, itemid });
        String itemType = null;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            itemType = cursor.getString(0);
        }
        cursor.close();
        return itemType;
    }

    /**
     * Returns a flag, not the title: true only when a matching course exists and its title lacks
     * the marker text tested below; false when the course is missing or marked.
     */
    public boolean getCourseName(String accountid, String itemid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select " + "title_tc" + " from course_info where ("
                + "id_account_tc" + "=? and "
                + "item_id_tc" + "=?)";
        Cursor cursor = database.rawQuery(sql, new String[] { accountid, itemid });
        boolean isCorrect = false;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            String title = cursor.getString(0);
            if(!title.contains("迁移文件")){
            	isCorrect = true;
            }else{
            	isCorrect = false;
            }
        }
        cursor.close();
        return isCorrect;
    }

    
    /**
     * Package-private. Reads total_tcc from the first matching row as an int, so the row for this
     * account and courseware must exist.
     */
    int getTotalSize(String accountid, String coursewareid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select " + "total_tcc" + " from courseware_info where ("
                + "id_account_tcc" + "=? and "
                + "id_tc_tcc" + "=?)";
        Cursor cursor = database.rawQuery(sql, new String[] {
                accountid, coursewareid
        });
        int total;
        cursor.moveToFirst();
        total = cursor.getInt(0);
        cursor.close();
        return total;
    }

    public boolean hasCourseInDownload(String accountid, String itemid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // True when any courseware row of this course for the account has status_tcc 0 or 3; rows
        // in other statuses are not counted.
        String sql = "select count(*) " + " from courseware_info where ("
                + "id_account_tcc"
                + "=? and " + "item_id_tcc" + "=? " + "and (" + "status_tcc"
                + "=" + 0 + " or " + "status_tcc" + "=" + 3 + "))";
        Cursor cursor = database.rawQuery(sql, new String[] {
                accountid, itemid
        });
        int count = 0;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        cursor.close();
        return count > 0;
    }

    /**
     * Returns the number of the account's courseware rows whose status_tcc equals status, or 0
     * when none do.
     */
    public int hasCoursewareInStatus(String accountid, String status) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select count(*) " + " from courseware_info where ("
                + "id_account_tcc" + "=? and "
                + "status_tcc" + "=?" + ")";
        Cursor cursor = database.rawQuery(sql, new String[] {
                accountid, status
        });
        int count = 0;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        cursor.close();
        return count;
    }

    /**
     * True when the account already has a row for this courseware id, whatever its status.
     */
    public boolean hasCourseware(String accountid, String coursewareid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select count(*) " + " from courseware_info where ("
                + "id_account_tcc" + "=? and "
                + "id_tc_tcc" + "=?" + ")";
        Cursor cursor = database.rawQuery(sql, new String[] {accountid,coursewareid});
        int count = 0;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
            	count = cursor.getInt(0);
            }
        }
        cursor.close();
        return count > 0;
    }
    
    /**
     * Looks in course_info, not courseware_info: true when the account has a course row with this
     * item id.
     */
    public boolean hasCoursewareAtCourse(String accountid, String itemid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select count(*) " + " from course_info where ("
                + "id_account_tc" + "=? and "
                + "item_id_tc" + "=?" + ")";
        Cursor cursor = database.rawQuery(sql, new String[] {
             accountid, itemid
        });
        int count = 0;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
            	count = cursor.getInt(0);
            }
        }
        cursor.close();
        return count > 0;
    }

    /**
     * Inserts every course in one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back the whole batch, with the error only printed.
     */
    public void addCourseInfo(List<DownloadTask> courses) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (DownloadTask course : courses) {
                // This column order defines the positions that getCourseInfos reads, starting with
                // id_account_tc at index 1.
                String sql = "insert into course_info(" + "id_account_tc" + ", " +
                        "id_org_tc" + ", " +
                        "title_tc" + ", " +
                        "item_type_tc" + ", " +
                        "item_id_tc" + ", " +
                        "course_id_tc" + ", " +
                        "photo_path_tc" + ", " +
                        "download_time_tc" + ", " +
                        "is_tc" + ") values " +
                        "(?,?,?,?,?,?,?,?,?)";
                // Values follow the column list one to one; isFree is stored as 0 when true, so
                // reading getInt(9) == 0 restores it.
                Object[] bindparmas = new Object[] {
                        course.getAccountid(),
                        course.getOrgid(),
                        course.getCourseTitle(),
                        course.getCourseType(),
                        course.getCourseId(),
                        course.getRealCourseId(),
                        course.getCoursePhotoPath(),
                        course.getDownloadTime(),
                        course.isFree() ? 0 : 1
                };
                database.execSQL(sql, bindparmas);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            // The database is closed after the batch whether or not it committed.
            database.close();
        }
    }

    /**
     * Same transaction and rollback behaviour as addCourseInfo, but for courseware rows.
     */
    public void addCoursewareInfo(List<DownloadItem> coursewares) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (DownloadItem courseware : coursewares) {
                // The sixteen columns here set the indices 1 to 16 used by every courseware
                // reader; for example, item_id_tcc is eighth and is read at index 8.
                String sql = "insert into courseware_info("
                        + "id_account_tcc" + ", "
                        + "id_org_tcc" + ", "
                        + "id_tc_tcc" + ", "
                        + "title_tcc" + ", "
                        + "total_tcc" + ", "
                        + "done_tcc" + ", "
                        + "status_tcc" + ", "
                        + "item_id_tcc" + ", "
                        + "file_path_tcc" + ", "
                        + "download_time_tcc" + ", "
                        + "auth_number_tcc" + ", "
                        + "type_tcc" + ", "
                        + "key_tcc" + ", "
                        + "error_tcc" + ", "
                        + "have_seen_number_tcc" + ", "
                        + "see_time_tcc" + ") values "
                        + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                // isEncrypt is stored as 0 when true, matching the getInt(13) == 0 check on read.
                Object bindparmas[] = {
                        courseware.getAccountid(),
                        courseware.getOrgid(),
                        courseware.getCoursewareId(),
                        courseware.getCoursewareTitle(),
                        courseware.getCoursewareTotal(),
                        courseware.getDoneSize(),
                        courseware.getDownloadStatu(),
                        courseware.getCourseId(),
                        courseware.getFilePath(),
                        courseware.getDownloadTime(),
                        courseware.getAuthorizeNumber(),
                        courseware.getCoursewareType(),
                        courseware.isEncrypt() ? 0 : 1,
                        courseware.getErrorCode(),
                        courseware.getHaveSeenNumber(),
                        courseware.getSeeTime()
                };
                database.execSQL(sql, bindparmas);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }
    }
    
    /**
     * @param accountId
     * @param itemId
     * @param courseName
     * @param photoPath
     * @description 修改课程名字和课程图片的地址
     */
    public void updateCourseNameAndPhoto(String accountId,String itemId,String courseName,String photoPath){
    	 // Runs at once with no transaction and overwrites both title_tc and photo_path_tc on
    	 // every course row that matches the account and item id; when nothing matches, nothing
    	 // changes.
    	 SQLiteDatabase database = dbHelper.getReadableDatabase();
         String sql = "update course_info set " + "title_tc" + "=?" + "," + "photo_path_tc" + "=?" +" where (" + "id_account_tc" + "=? and " + "item_id_tc" + "=?)";
         Object param[] = {courseName, photoPath, accountId, itemId};
         database.execSQL(sql, param);
    }

    /**
     * Package-private. This update and the ones after it each set one courseware_info column on
     * the rows that match the account and courseware id, executing at once; when no row matches,
     * nothing changes and no error is raised.
     */
    void updateTotalSize(String accountid, String coursewareid, long total) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "update courseware_info set " + "total_tcc" + "=?"
                + " where (" + "id_account_tcc" + "=? and " +
                "id_tc_tcc" + "=?)";
        Object bindparmas[] = {
                total, accountid, coursewareid
        };
        database.execSQL(sql, bindparmas);
    }

    /**
     * done_tcc is read back with getLong at index 6 as the done size.
     */
    public void updateDoneSize(String accountid, String coursewareid, long doneSize) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "update courseware_info set " + "done_tcc" + "=?"
                + " where (" + "id_account_tcc" + "=? and " +
                "id_tc_tcc" + "=?)";
        Object bindparmas[] = {
                doneSize, accountid, coursewareid
        };
        database.execSQL(sql, bindparmas);
    }

    /**
     * Other queries depend on these values: 0 and 3 count for hasCourseInDownload, 0 and 1 are
     * moved to 2 by updateAllStatus, and 4 is required by getHaveAuthCoursewareList.
     */
    public void updateStatus(String accountid, String coursewareid, int status) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "update courseware_info set " + "status_tcc" + "=?"
                + " where (" + "id_account_tcc" + "=? and " +
                "id_tc_tcc" + "=?)";
        Object bindparmas[] = {
                status, accountid, coursewareid
        };
        database.execSQL(sql, bindparmas);
    }

    /**
     * getHaveAuthCoursewareList keeps only rows whose auth_number_tcc is 0 or more, so writing -1
     * drops the row from that list.
     */
    public void updateTimesLeft(String accountid, String coursewareid, int timesLeft) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "update courseware_info set " + "auth_number_tcc" + "=?"
                + " where (" + "id_account_tcc" + "=? and " +
                "id_tc_tcc" + "=?)";
        Object bindparmas[] = {
                timesLeft, accountid, coursewareid
        };
        database.execSQL(sql, bindparmas);
    }

    public void updateHaveSeenNumber(String accountid, String coursewareid, int haveSeenNumber) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "update courseware_info set " + "have_seen_number_tcc" + "=?"
                + " where (" + "id_account_tcc" + "=? and " +
                "id_tc_tcc" + "=?)";
        Object bindparmas[] = {
                haveSeenNumber, accountid, coursewareid
        };
        database.execSQL(sql, bindparmas);
    }

    /**
     * see_time_tcc is read back with getLong at index 16.
     */
    public void updateSeeTime(String accountid, String coursewareid, long seeTime) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "update courseware_info set " + "see_time_tcc" + "=?"
                + " where (" + "id_account_tcc" + "=? and " +
                "id_tc_tcc" + "=?)";
        Object bindparmas[] = {
                seeTime, accountid, coursewareid
        };
        database.execSQL(sql, bindparmas);
    }

    /**
     * error_tcc is read back at index 14 into setErrorCode.
     */
    public void updateErrorCode(String accountid, String coursewareid, int errorCode) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "update courseware_info set " + "error_tcc" + "=?"
                + " where (" + "id_account_tcc" + "=? and " +
                "id_tc_tcc" + "=?)";
        Object bindparmas[] = {
                errorCode, accountid, coursewareid
        };
        database.execSQL(sql, bindparmas);
    }

    /**
     * In one statement, moves every courseware row of the account with status_tcc 0 or 1 to status
     * 2; rows in other statuses keep theirs. The parentheses make the account condition apply to
     * both status values.
     */
    public void updateAllStatus(String accountid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "update courseware_info set " + "status_tcc" + " = " + 2 + " where ("
                + "status_tcc" + "=" + 0 + " or "
                + "status_tcc" + "=" + 1 + ") and "
                + "id_account_tcc" + "=?";
        Object bindparmas[] = {
                accountid
        };
        database.execSQL(sql, bindparmas);
    }

    /**
     * Removes only the courseware row; the course row in course_info remains until deleteCourse
     * runs, and hasCoursewareInCourse can tell when a course has no courseware left.
     */
    public void deleteCourseware(String accountid, String coursewareid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "delete from courseware_info where (" + "id_account_tcc" + "=? and "
                + "id_tc_tcc" + "=?" + ")";
        Object bindparmas[] = {
                accountid, coursewareid
        };
        database.execSQL(sql, bindparmas);
    }

    /**
     * Counts courseware_info rows for one course, whereas hasCoursewareAtCourse checks
     * course_info.
     */
    public boolean hasCoursewareInCourse(String accountid, String itemid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select count(*) " + " from courseware_info where ("
                + "id_account_tcc" + "=? and "
                + "item_id_tcc" + "=?" + ")";
        Cursor cursor = database.rawQuery(sql, new String[] {
                accountid, itemid
        });
        int count = 0;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        cursor.close();
        return count > 0;
    }

    /**
     * Deletes the course row only; its courseware rows in courseware_info are left as they are.
     */
    public void deleteCourse(String accountid, String itemid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "delete from course_info where (" + "id_account_tc" + "=? and "
                + "item_id_tc" + "=?" + ")";
        Object bindparmas[] = {
                accountid, itemid
        };
        database.execSQL(sql, bindparmas);
    }

    /**
     * Clears all courseware rows of the account in one statement; course_info rows are untouched,
     * so deleteAllCourse is also needed to clear both tables.
     */
    public void deleteAllCourseware(String accountid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "delete from courseware_info where (" + "id_account_tcc" + "=?" + ")";
        Object bindparmas[] = {
                accountid
        };
        database.execSQL(sql, bindparmas);
    }

    public void deleteAllCourse(String accountid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "delete from course_info where (" + "id_account_tc" + "=?" + ")";
        Object bindparmas[] = {
                accountid
        };
        database.execSQL(sql, bindparmas);
    }
    
    /**
     * Closes the helper's open database; the other methods here still get their database from this
     * same helper.
     */
    public void closeDb(){
    	 dbHelper.close();
    }
}
