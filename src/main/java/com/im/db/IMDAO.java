/*
 * Stores and reads chat data in a single SQLite database, reached through one static IMDAO
 * instance. Messages go in tables named by the caller, sender profiles in the chatuserinfo table,
 * and group, recent-conversation and notification data in tables whose names end with the current
 * account id. Callers get the instance from getInstance, which opens a writable database through
 * IMDBHelper on first use, and then call add, update, delete and query methods that either build
 * ContentValues from a bean or rebuild beans from a Cursor. Message reads check the user cache
 * held by IM before falling back to queryUserInfo, and they fill that cache on a hit. Most
 * recent-list and group-list writers first confirm through queryTableExist and the ItemExist
 * helpers that the table and a row with a non-empty name exist.
 */
package com.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.veldelin.app.AppContext;
import com.im.IM;
import com.im.bean.ChatUsersInfoBean;
import com.im.bean.GroupIterm;
import com.im.bean.MsgBean;
import com.im.bean.NotificationItem;

import java.util.ArrayList;

/**
 * IM-DAO
 */
public class IMDAO {

    /**
     * Opened once, in whichever constructor runs first, and used by every read and write here.
     * Later getInstance calls replace only mImdbHelper, so this stays the handle from the first
     * call.
     */
    private SQLiteDatabase mDatabase;
    /**
     * The helper that opened mDatabase at construction. getInstance may later point it at a
     * different helper, and closeDB closes whichever helper it holds after closing the database.
     */
    private IMDBHelper mImdbHelper;

    /**
     * Process-wide instance. It is null before the first getInstance call and again after
     * closeDAO.
     */
    private static IMDAO imdao;

    /**
     * Column names of the chatuserinfo table. queryUserInfo reads them and userInfoValues writes
     * them.
     */
    private static class UserInfoColumn {

        static final String USER_ID = "userId";
        static final String USER_NAME = "userName";
        static final String USER_ICON = "userIcon";

    }

    /**
     * Column names shared by the message tables. contentValues writes every one of them except
     * _ID, and queryMsg reads back a subset chosen by message type.
     */
    private static class MsgColumn {

        /**
         * Not written by contentValues. deleteAll filters on a column with the same name.
         */
        static final String _ID = "_id";
        /**
         * Besides being stored, the sender id is the key queryMsg uses to look up the sender's
         * name and icon in the IM cache and in chatuserinfo.
         */
        static final String LEFT_ID = "senderId";

        static final String LEFT_NAME = "senderName";
        static final String USER_ICON = "senderIcon";

        static final String MSG_ID = "msgId";
        static final String MSG_CLASS_ICON = "courseIcon";
        static final String MSG_CLASS_ID = "courseId";
        static final String MSG_TEASTPAPER_ID = "teastpaperId";
        static final String MSG_NOTICE_ID = "noticeId";
        static final String MSG_NOTICE_TITLE = "noticeTitle";
        static final String MSG_TYPE = "msgType";
        /**
         * deleteMsg and updateMsgByMT select rows by this time, so all messages that share one
         * time value are deleted or rewritten together.
         */
        static final String MSG_TIME = "msgTime";
        static final String MSG_AUDIO_LENGTH = "audioLength";

        static final String MSG_RECV_ID = "recvId";
        static final String MSG_RECV_TYPE = "recvType";
        static final String MSG_TEXT = "content";
        static final String MSG_TIME_HOMEWORK = "timeHomework";
        static final String MSG_NOTICE_TYPE = "noticeType";
        static final String MSG_GROUP_NAME = "groupName";
        static final String MSG_COURSE_COUNT="courseCount";
        static final String MSG_COURSE_PRICE="coursePrice";
        static final String MSG_COURSE_TYPE="courseType";
    }

    /**
     * Gets a helper for the list of table names and opens the writable database at once. Any work
     * the helper does on first open therefore runs inside getInstance.
     */
    private IMDAO(ArrayList<String> tableDatas) {
        mImdbHelper = IMDBHelper.getInstance(tableDatas);
        mDatabase = mImdbHelper.getWritableDatabase();
    }

    /**
     * Single-table counterpart of the list constructor. It also opens the database immediately.
     */
    private IMDAO(String tableName) {
        mImdbHelper = IMDBHelper.getInstance(tableName);
        mDatabase = mImdbHelper.getWritableDatabase();
    }

    /**
     * A null list returns null and leaves the singleton as it was. The first non-null call builds
     * the instance. Later calls keep the existing database handle and only swap mImdbHelper for
     * the helper IMDBHelper returns for the new list.
     */
    public static IMDAO getInstance(ArrayList<String> tableDatas) {
        if (tableDatas == null) {
            return null;
        }
        if (imdao == null) {
            imdao = new IMDAO(tableDatas);
        } else {
            imdao.mImdbHelper = IMDBHelper.getInstance(tableDatas);
        }
        return imdao;
    }

    /**
     * Same as the list overload, except there is no null check. The name goes straight to
     * IMDBHelper.getInstance.
     */
    public static IMDAO getInstance(@NonNull String tableName) {
        if (imdao == null) {
            imdao = new IMDAO(tableName);
        } else {
            imdao.mImdbHelper = IMDBHelper.getInstance(tableName);
        }
        return imdao;
    }

    /**
     * 添加消息
     */
    public void addMsg(MsgBean msg, String tableName) {
        // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing. In
        // that case setTransactionSuccessful still runs and the empty transaction commits.
        mDatabase.beginTransaction();
        try {
            ContentValues cv = contentValues(msg);
            mDatabase.insert(tableName, null, cv);
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }


    /** 批量添加数据 */
    public void addMsgList(ArrayList<MsgBean> msgBeens, String tableName) {
        // One transaction covers the whole batch, so all rows commit together. If anything throws
        // before setTransactionSuccessful, endTransaction in the finally rolls back every insert
        // from this call. An empty list commits nothing.
        mDatabase.beginTransaction();
        try {
            for (int i = 0; i < msgBeens.size(); i++) {
                // 组装消息数据
                MsgBean msg = msgBeens.get(i);
                ContentValues cv = contentValues(msg);
                mDatabase.insert(tableName, null, cv);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }


    /** 删除消息 */
    public void deleteMsg(long msgTime, String tableName) {
        // Deletes every row whose msgTime equals the given value, bound as decimal text. For
        // example, 42 binds "42". Matching no row is not an error.
        mDatabase.delete(tableName, MsgColumn.MSG_TIME + " = ?", new String[]{msgTime + ""});
    }


    /** 删除表中所有数据 */
    public void deleteAll(String tableName) {
        // Removes every row whose _id is zero or greater. The table itself is kept.
        mDatabase.delete(tableName, "_id >= ?", new String[]{"0"});
    }


    /** 更新数据 */
    public void updateMsgByMT(MsgBean msgBean, String tableName) {
        // Overwrites every message column, msgTime included, in each row whose msgTime equals the
        // bean's time. If no row matches, nothing is written and no row is inserted.
        mDatabase.beginTransaction();
        try {
            ContentValues cv = contentValues(msgBean);
            mDatabase.update(tableName, cv, MsgColumn.MSG_TIME + " = ?", new String[]{msgBean.getMsgTime() + ""});
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }


    /** 生成一条消息的数据 */
    @NonNull
    private ContentValues contentValues(MsgBean msg) {
        // Maps each MsgBean getter to its column. Fields the bean leaves null become NULL in the
        // row. The same mapping serves both insert and update, so both always write the full
        // column set.
        ContentValues cv = new ContentValues();
        // 每条数据都加上头像
        cv.put(MsgColumn.LEFT_ID, msg.getSenderId());
        cv.put(MsgColumn.USER_ICON, msg.getSenderIcon());
        cv.put(MsgColumn.LEFT_NAME, msg.getSenderName());
        cv.put(MsgColumn.MSG_TEXT, msg.getContent());
        cv.put(MsgColumn.MSG_ID, msg.getMsgId());
        cv.put(MsgColumn.MSG_CLASS_ICON, msg.getCourseIcon());
        cv.put(MsgColumn.MSG_CLASS_ID, msg.getCourseId());
        cv.put(MsgColumn.MSG_TEASTPAPER_ID, msg.getTestId());
        cv.put(MsgColumn.MSG_NOTICE_ID, msg.getNoticeId());
        cv.put(MsgColumn.MSG_NOTICE_TITLE, msg.getNoticeTitle());
        cv.put(MsgColumn.MSG_TYPE, msg.getMsgType());
        cv.put(MsgColumn.MSG_TIME, msg.getMsgTime());
        cv.put(MsgColumn.MSG_AUDIO_LENGTH, msg.getAudioLength());
        cv.put(MsgColumn.MSG_RECV_ID, msg.getRecvId());
        cv.put(MsgColumn.MSG_RECV_TYPE, msg.getRecvType());
        cv.put(MsgColumn.MSG_TIME_HOMEWORK, msg.getTimeHomework());
        cv.put(MsgColumn.MSG_NOTICE_TYPE, msg.getNoticeType());
        cv.put(MsgColumn.MSG_GROUP_NAME, msg.getGroupName());
        cv.put(MsgColumn.MSG_COURSE_COUNT,msg.getCourseCount());
        cv.put(MsgColumn.MSG_COURSE_PRICE,msg.getCoursePrice());
        cv.put(MsgColumn.MSG_COURSE_TYPE,msg.getCourseType());
        return cv;
    }


    /**
     * 查询消息，每条结果插入到列表开头
     */
    public ArrayList<MsgBean> queryMsg(String tableName, String[] columns, String selection,
                                       String[] selectionArgs, String groupBy, String having,
                                       String orderBy, String limit) {
        // The result list is created before the query, so the caller gets a list, possibly empty,
        // even when the query or a read fails.
        ArrayList<MsgBean> mMsgDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The arguments pass straight to SQLiteDatabase.query. columns must therefore be null
            // or include every column read below for this row's type. If one is missing,
            // getColumnIndex gives -1, the read throws, and the catch returns the rows built so
            // far.
            cursor = mDatabase.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            while (cursor.moveToNext()) {
                MsgBean mMsgData = new MsgBean();
                mMsgData.setSenderId(cursor.getInt(cursor.getColumnIndex(MsgColumn.LEFT_ID)));
                mMsgData.setContent(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_TEXT)));
                mMsgData.setMsgTime(cursor.getLong(cursor.getColumnIndex(MsgColumn.MSG_TIME)));
                mMsgData.setMsgId(cursor.getInt(cursor.getColumnIndex(MsgColumn.MSG_ID)));
                mMsgData.setRecvId(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_RECV_ID)));
                mMsgData.setRecvType(cursor.getInt(cursor.getColumnIndex(MsgColumn.MSG_RECV_TYPE)));
                mMsgData.setMsgType(cursor.getInt(cursor.getColumnIndex(MsgColumn.MSG_TYPE)));
                // The stored sender name is taken only for messages from other accounts. For the
                // current account's own messages it stays unset unless the user-info lookup below
                // supplies it.
                if (mMsgData.getSenderId() != AppContext.application.userInfo.accountid) {
                    mMsgData.setSenderName(cursor.getString(cursor.getColumnIndex(MsgColumn.LEFT_NAME)));
                }
                // Only the listed types read extra columns. For example, a type-102 row gets its
                // audio length and nothing from the course, notice or group columns. Type 109 has
                // no break, but it falls into default, which only breaks.
                switch (mMsgData.getMsgType()) {
                    case 102:
                        mMsgData.setAudioLength(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_AUDIO_LENGTH)));
                        break;
                    case 105:
                        mMsgData.setCourseIcon(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_CLASS_ICON)));
                        mMsgData.setCourseId(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_CLASS_ID)));
                        mMsgData.setCourseType(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_COURSE_TYPE)));
                        mMsgData.setCoursePrice(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_COURSE_PRICE)));
                        mMsgData.setCourseCount(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_COURSE_COUNT)));
                        break;
                    case 106:
                        mMsgData.setCourseIcon(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_CLASS_ICON)));
                        break;
                    case 108:
                        mMsgData.setTimeHomework(cursor.getInt(cursor.getColumnIndex(MsgColumn.MSG_TIME_HOMEWORK)));
                        mMsgData.setTestId(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_TEASTPAPER_ID)));
                        mMsgData.setGroupName(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_GROUP_NAME)));
                        break;
                    case 107:
                        mMsgData.setNoticeId(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_NOTICE_ID)));
                        mMsgData.setNoticeTitle(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_NOTICE_TITLE)));
                        mMsgData.setGroupName(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_GROUP_NAME)));
                        break;
                    case 109:
                        mMsgData.setGroupName(cursor.getString(cursor.getColumnIndex(MsgColumn.MSG_GROUP_NAME)));
                        mMsgData.setNoticeType(cursor.getInt(cursor.getColumnIndex(MsgColumn.MSG_NOTICE_TYPE)));
                    default:
                        break;
                }
                // The IM cache, keyed by sender id, is checked first. On a miss, chatuserinfo is
                // read, and a found profile is cached and overrides the name and icon. If the
                // sender is in neither place, the name keeps what the row gave (other senders
                // only) and the icon stays unset.
                ChatUsersInfoBean chatUsersInfoBean = IM.getInstance().mChatUsersInfoArray.get(mMsgData.getSenderId());
                if (null == chatUsersInfoBean) {
                    ChatUsersInfoBean userInfoBean = queryUserInfo(mMsgData.getSenderId());
                    if (userInfoBean != null) {
                        IM.getInstance().mChatUsersInfoArray.put(mMsgData.getSenderId(), userInfoBean);
                        mMsgData.setSenderName(userInfoBean.userName);
                        mMsgData.setSenderIcon(userInfoBean.userIcon);
                    }
                }else {
                    mMsgData.setSenderName(chatUsersInfoBean.userName);
                    mMsgData.setSenderIcon(chatUsersInfoBean.userIcon);
                }
                // Inserting at index 0 reverses the cursor order. For example, rows read with
                // msgTime 30, 20, 10 come back as 10, 20, 30.
                mMsgDatas.add(0, mMsgData);
            }
        } catch (Exception e) {
            // Any exception ends the scan, including a null table name or a missing column. The
            // messages built before the failing row are returned instead of the error being passed
            // up.
            Log.e("TAG", "没有更多数据");
            return mMsgDatas;
        } finally {
            // The cursor is closed on every path, including the early return from the catch.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mMsgDatas;
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        // Closes the shared handle and then the helper, but leaves imdao set. closeDAO is what
        // clears the static instance.
        mDatabase.close();
        mImdbHelper.close();
    }


    /**
     * Does nothing when there is no instance. Otherwise it closes through IMDBHelper's static
     * method and drops the instance, so the next getInstance builds a new IMDAO and opens a new
     * database handle.
     */
    public static void closeDAO() {
        if (imdao != null) {
            IMDBHelper.closeDBHelper();
            imdao = null;
        }
    }

    /**
     * 查询本地用户信息
     *
     * @param userId 用户id
     */
    public ChatUsersInfoBean queryUserInfo(int userId) {
        Cursor cursor = null;
        try {
            // The id is bound as decimal text, and only the first matching row is read. When no
            // row matches, the code falls through to the null return after the finally.
            cursor = mDatabase.query("chatuserinfo", null, "userId=?", new String[]{userId + ""}, null, null, null);
            if (cursor.moveToNext()) {
                ChatUsersInfoBean chatUsersInfoBean = new ChatUsersInfoBean();
                chatUsersInfoBean.userId = userId;
                chatUsersInfoBean.userIcon = cursor.getString(cursor.getColumnIndex(UserInfoColumn.USER_ICON));
                chatUsersInfoBean.userName = cursor.getString(cursor.getColumnIndex(UserInfoColumn.USER_NAME));
                return chatUsersInfoBean;
            }
        } catch (Exception e) {
            // A failed query is printed and reported as null, the same result as an unknown user.
            // Callers cannot tell the two cases apart.
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 保存用户信息
     *
     * @param chatUsersInfoBean 用户信息
     */
    public void addChatUserInfo(ChatUsersInfoBean chatUsersInfoBean) {
        // Inserts without checking for an existing row with this userId. updateChatUserInfo is the
        // method that rewrites an existing row.
        mDatabase.beginTransaction();
        try {
            ContentValues cv = userInfoValues(chatUsersInfoBean);
            mDatabase.insert("chatuserinfo", null, cv);
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * 更新用户信息
     *
     * @param chatUsersInfoBean 用户信息
     */
    public void updateChatUserInfo(ChatUsersInfoBean chatUsersInfoBean) {
        // Rewrites the id, icon and name of rows matching the bean's userId. A missing row stays
        // missing. An exception is printed and swallowed, and because setTransactionSuccessful was
        // skipped, the update rolls back.
        mDatabase.beginTransaction();
        try {
            ContentValues cv = userInfoValues(chatUsersInfoBean);
            mDatabase.update("chatuserinfo", cv, UserInfoColumn.USER_ID + " = ?", new String[]{chatUsersInfoBean.userId + ""});
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Builds the three chatuserinfo columns from the bean. Both addChatUserInfo and
     * updateChatUserInfo use it, so their rows always carry the same column set.
     */
    @NonNull
    private ContentValues userInfoValues(ChatUsersInfoBean chatUsersInfoBean) {
        ContentValues cv = new ContentValues();
        cv.put(UserInfoColumn.USER_ID, chatUsersInfoBean.userId);
        cv.put(UserInfoColumn.USER_ICON, chatUsersInfoBean.userIcon);
        cv.put(UserInfoColumn.USER_NAME, chatUsersInfoBean.userName);
        return cv;
    }


    /**
     * Returns true only when the table groupList plus the account id exists and the first row for
     * groupId has a non-empty name. A row whose name is null or "" is reported as absent.
     */
    public boolean queryGroupListItemExist(String groupId) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            // Checks the table first, so a missing per-account table gives false instead of a
            // query error.
            boolean valide = queryTableExist("groupList" + getAccountid());
            if (valide) { //表存在才查询
                cursor = mDatabase.query("groupList" + getAccountid(), null, "groupId=?", new String[]{groupId}, null, null, null);
                if (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("name"));

                    boolean isSucess = TextUtils.isEmpty(title);
                    if (!isSucess) {//为空就不存在，不为空就存在
                        exist = true;
                    } else {
                        exist = false;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * atFirstNickName chooses which single column is written: groupMemberName or description,
     * never both. The other argument is ignored. Nothing happens when the table is missing or the
     * group has no row with a name.
     */
    public void updateGroupListGroupMemberNameOrDescription(String groupId,String groupMemberName, String description, boolean atFirstNickName) {
        String talbleName = "groupList" + getAccountid();
        boolean table = queryTableExist(talbleName);
        if (table) {
            // The guard checks for the group in the group list table, where the update is written.
            boolean exist = queryGroupListItemExist(groupId);
            if (exist) {
                ContentValues cv = new ContentValues();
                if (atFirstNickName) {
                    cv.put("groupMemberName", groupMemberName);
                } else {
                    cv.put("description", description);
                }
                mDatabase.update(talbleName, cv, "groupId = ?", new String[]{groupId});
            }
        }
    }

    /**
     * Runs in one transaction. It first deletes every row whose groupId is in the current list,
     * then inserts each incoming group. The groupList table for the account must exist, because
     * queryGroupList does not check for it; a missing table throws and the whole call rolls back.
     * Since the deletes run first, the exists check in the loop is true only when mGroupList
     * repeats an id. In that case, if the earlier copy stored a non-empty name, the later copy
     * updates only description, groupMemberName and iconUrl.
     */
    public void addGroupList(ArrayList<GroupIterm> mGroupList) {
        String talbleName = "groupList" + getAccountid();
        mDatabase.beginTransaction();
        try {
            ArrayList<GroupIterm> arrs = queryGroupList();
            for (int i = 0; i < arrs.size(); i++) {
                mDatabase.delete(talbleName, "groupId = ?", new String[]{arrs.get(i).id});
            }
            for (int i = 0; i < mGroupList.size(); i++) {
                GroupIterm iterm = mGroupList.get(i);
                boolean exist = queryGroupListItemExist(iterm.id);//查询群列表中是否已有该群
                if (!exist) {
                    ContentValues cv = new ContentValues();
                    cv.put("groupId", iterm.id);
                    cv.put("icon", iterm.icon);
                    cv.put("groupMemberName", iterm.groupMemberName);
                    cv.put("status", iterm.status);
                    cv.put("statusName", iterm.statusName);
                    cv.put("iconUrl", iterm.iconUrl);
                    cv.put("label", iterm.label);
                    cv.put("creator", iterm.creator);
                    cv.put("orgId", iterm.orgId);
                    cv.put("creatorName", iterm.creatorName);
                    cv.put("description", iterm.description);
                    cv.put("name", iterm.name);
                    cv.put("groupMemberStatus", iterm.groupMemberStatus);
                    cv.put("role", iterm.role);
                    cv.put("local", iterm.local);
                    cv.put("accountUpperLimit", iterm.accountUpperLimit);

                    mDatabase.insert(talbleName, null, cv);
                } else {  //存在则更新描述、成员名称和图标
                    ContentValues cv = new ContentValues();
                    cv.put("description", iterm.description);
                    cv.put("groupMemberName", iterm.groupMemberName);
                    cv.put("iconUrl", iterm.iconUrl);
                    mDatabase.update(talbleName, cv, "groupId = ?", new String[]{iterm.id});
                }

            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Returns null when the table is missing or no row has this groupId. If several rows share the
     * id, the last one read is returned. Recent-list fields such as setTop and msgCount are not
     * read from this table.
     */
    public GroupIterm queryGroupListItem(String groupId) {
        Cursor cursor = null;
        GroupIterm iterm = null;
        boolean valide = queryTableExist("groupList" + getAccountid());
        try {
            if (valide) {
                cursor = mDatabase.query("groupList" + getAccountid(), null, "groupId=?", new String[]{groupId}, null, null, null);
                while (cursor.moveToNext()) {
                    iterm = new GroupIterm();
                    iterm.id = cursor.getString(cursor.getColumnIndex("groupId"));
                    iterm.icon = cursor.getString(cursor.getColumnIndex("icon"));
                    iterm.groupMemberName = cursor.getString(cursor.getColumnIndex("groupMemberName"));
                    iterm.status = cursor.getInt(cursor.getColumnIndex("status"));
                    iterm.statusName = cursor.getString(cursor.getColumnIndex("statusName"));
                    iterm.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                    iterm.label = cursor.getString(cursor.getColumnIndex("label"));
                    iterm.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
                    iterm.creator = cursor.getString(cursor.getColumnIndex("creator"));
                    iterm.creatorName = cursor.getString(cursor.getColumnIndex("creatorName"));
                    iterm.description = cursor.getString(cursor.getColumnIndex("description"));
                    iterm.name = cursor.getString(cursor.getColumnIndex("name"));
                    iterm.groupMemberStatus = cursor.getInt(cursor.getColumnIndex("groupMemberStatus"));
                    iterm.role = cursor.getInt(cursor.getColumnIndex("role"));
                    iterm.local = cursor.getString(cursor.getColumnIndex("local"));
                    iterm.accountUpperLimit = cursor.getInt(cursor.getColumnIndex("accountUpperLimit"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iterm;
    }


    /**
     * Unlike the other group readers, this does not check that the table exists first, so a
     * missing table makes the query throw to the caller. An empty table gives an empty list.
     */
    public ArrayList<GroupIterm> queryGroupList() {
        Cursor cursor = null;
        ArrayList<GroupIterm> mList = new ArrayList<>();
        try {
            cursor = mDatabase.query("groupList" + getAccountid(), null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                GroupIterm iterm = new GroupIterm();
                iterm.id = cursor.getString(cursor.getColumnIndex("groupId"));
                iterm.icon = cursor.getString(cursor.getColumnIndex("icon"));
                iterm.groupMemberName = cursor.getString(cursor.getColumnIndex("groupMemberName"));
                iterm.status = cursor.getInt(cursor.getColumnIndex("status"));
                iterm.statusName = cursor.getString(cursor.getColumnIndex("statusName"));
                iterm.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                iterm.label = cursor.getString(cursor.getColumnIndex("label"));
                iterm.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
                iterm.creator = cursor.getString(cursor.getColumnIndex("creator"));
                iterm.creatorName = cursor.getString(cursor.getColumnIndex("creatorName"));
                iterm.description = cursor.getString(cursor.getColumnIndex("description"));
                iterm.name = cursor.getString(cursor.getColumnIndex("name"));
                iterm.groupMemberStatus = cursor.getInt(cursor.getColumnIndex("groupMemberStatus"));
                iterm.role = cursor.getInt(cursor.getColumnIndex("role"));
                iterm.local = cursor.getString(cursor.getColumnIndex("local"));
                iterm.accountUpperLimit = cursor.getInt(cursor.getColumnIndex("accountUpperLimit"));
                mList.add(iterm);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * Deletes each row listed by queryRecentlyList that has a non-empty name, all inside one
     * transaction, so the nested deletes commit together. A missing table makes queryRecentlyList
     * return null, and nothing is deleted. Rows whose setTop is neither 0 nor 1 are never listed,
     * so they are left in place.
     */
    public void deleteAllGroupRecentlyItems() {
        mDatabase.beginTransaction();
        try {
            ArrayList<GroupIterm> mList = queryRecentlyList();
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    boolean exist = queryRecentlyItemExist(mList.get(i).id);
                    if (exist) {
                        deleteGroupRecentlyItem(mList.get(i).id);
                    }
                }
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Same rule as queryGroupListItemExist, applied to the recentlyList table for the current
     * account. It returns false when that table is missing.
     */
    public boolean queryRecentlyItemExist(String groupId) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            boolean valide = queryTableExist("recentlyList" + getAccountid());
            if (valide) { //表存在才查询
                cursor = mDatabase.query("recentlyList" + getAccountid(), null, "groupId=?", new String[]{groupId}, null, null, null);
                if (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("name"));

                    boolean isSucess = TextUtils.isEmpty(title);

                    if (!isSucess) {//为空就不存在，不为空就存在
                        exist = true;
                    } else {
                        exist = false;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Reads the full recent-list row, including pin, mute, unread count, preview, type, time and
     * msgState. It returns null when the table or the row is missing. When groupId repeats, the
     * last row read wins.
     */
    public GroupIterm queryRecentlyItem(String groupId) {
        Cursor cursor = null;
        GroupIterm iterm = null;
        boolean valide = queryTableExist("recentlyList" + getAccountid());
        try {
            if (valide) {
                cursor = mDatabase.query("recentlyList" + getAccountid(), null, "groupId=?", new String[]{groupId}, null, null, null);
                while (cursor.moveToNext()) {
                    iterm = new GroupIterm();
                    iterm.id = cursor.getString(cursor.getColumnIndex("groupId"));
                    iterm.icon = cursor.getString(cursor.getColumnIndex("icon"));
                    iterm.groupMemberName = cursor.getString(cursor.getColumnIndex("groupMemberName"));
                    iterm.status = cursor.getInt(cursor.getColumnIndex("status"));
                    iterm.statusName = cursor.getString(cursor.getColumnIndex("statusName"));
                    iterm.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                    iterm.label = cursor.getString(cursor.getColumnIndex("label"));
                    iterm.creator = cursor.getString(cursor.getColumnIndex("creator"));
                    iterm.creatorName = cursor.getString(cursor.getColumnIndex("creatorName"));
                    iterm.description = cursor.getString(cursor.getColumnIndex("description"));
                    iterm.name = cursor.getString(cursor.getColumnIndex("name"));
                    iterm.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
                    iterm.groupMemberStatus = cursor.getInt(cursor.getColumnIndex("groupMemberStatus"));
                    iterm.role = cursor.getInt(cursor.getColumnIndex("role"));
                    iterm.local = cursor.getString(cursor.getColumnIndex("local"));
                    iterm.accountUpperLimit = cursor.getInt(cursor.getColumnIndex("accountUpperLimit"));
                    iterm.setTop = cursor.getInt(cursor.getColumnIndex("setTop"));
                    iterm.setDisturb = cursor.getInt(cursor.getColumnIndex("setDisturb"));
                    iterm.msgCount = cursor.getInt(cursor.getColumnIndex("msgCount"));
                    iterm.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
                    iterm.type = cursor.getInt(cursor.getColumnIndex("type"));
                    iterm.time = cursor.getLong(cursor.getColumnIndex("time"));
                    iterm.msgState = cursor.getInt(cursor.getColumnIndex("msgState"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iterm;
    }

    /**
     * Type 2 always adds the item. Type 1 adds it only when the group already has a named row in
     * the group list. Any other type does nothing. A new row starts with setTop 0, setDisturb 0
     * and msgState 1. If a named row already exists, it is deleted and the call repeats, so
     * re-adding resets setTop and setDisturb to 0 and applies the new time.
     */
    public void addRecentlyGroupItem(GroupIterm iterm, int type) {
        boolean exist = queryRecentlyItemExist(iterm.id);//查询群是否存在
        boolean isGroupListExist = queryGroupListItemExist(iterm.id);//查询群列表是否存在该群
        if (((type == 1 && isGroupListExist) || (type == 2))) {
            if (!exist) {
                mDatabase.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("groupId", iterm.id);
                    cv.put("icon", iterm.icon);
                    cv.put("groupMemberName", iterm.groupMemberName);
                    cv.put("status", iterm.status);
                    cv.put("statusName", iterm.statusName);
                    cv.put("iconUrl", iterm.iconUrl);
                    cv.put("label", iterm.label);
                    cv.put("creator", iterm.creator);
                    cv.put("creatorName", iterm.creatorName);
                    cv.put("description", iterm.description);
                    cv.put("name", iterm.name);
                    cv.put("orgId", iterm.orgId);
                    cv.put("groupMemberStatus", iterm.groupMemberStatus);
                    cv.put("role", iterm.role);
                    cv.put("local", iterm.local);
                    cv.put("accountUpperLimit", iterm.accountUpperLimit);
                    cv.put("setTop", 0);
                    cv.put("setDisturb", 0);
                    cv.put("msgCount", iterm.msgCount);
                    cv.put("msgContent", iterm.msgContent);
                    cv.put("type", type);
                    // A null time is replaced by the current time in milliseconds. Any other
                    // value, including 0, is stored as given.
                    if (TextUtils.isEmpty(String.valueOf(iterm.time)) || iterm.time == null) {
                        cv.put("time", System.currentTimeMillis());
                    } else {
                        cv.put("time", iterm.time);
                    }
                    cv.put("msgState", 1);
                    mDatabase.insert("recentlyList" + getAccountid(), null, cv);
                    mDatabase.setTransactionSuccessful();
                } finally {
                    mDatabase.endTransaction();
                }

            } else {//存在先删除再添加
                // Recurses only after the delete is confirmed. With an existing row for group g,
                // the second call finds no named row and takes the insert branch. If a named row
                // still remains, the item is not added again.
                boolean isSucess = deleteGroupRecentlyItem(iterm.id);
                if (isSucess) {
                    addRecentlyGroupItem(iterm, type);
                }
            }
        }
    }

    //更新置顶
    public void updateRecentlyGroupListsetTop(String groupId, int setTop) {
        // Does nothing when the table is missing or the row has an empty name.
        String talbleName = "recentlyList" + getAccountid();
        boolean table = queryTableExist(talbleName);
        if (table) {
            boolean exist = queryRecentlyItemExist(groupId);
            if (exist) {
                ContentValues cv = new ContentValues();
                // queryRecentlyList lists only rows with setTop 1 (placed first) or 0 (placed
                // after). Any other value removes the row from that list.
                cv.put("setTop", setTop);
                mDatabase.update(talbleName, cv, "groupId = ?", new String[]{groupId});
            }
        }

    }

    //更新免打扰
    public void updateRecentlyGroupListsetDisturb(String groupId, int setDisturb) {
        // Same table and row guard as the setTop update. The value is stored as given, without a
        // range check.
        String talbleName = "recentlyList" + getAccountid();
        boolean table = queryTableExist(talbleName);
        if (table) {
            boolean exist = queryRecentlyItemExist(groupId);
            if (exist) {
                ContentValues cv = new ContentValues();
                cv.put("setDisturb", setDisturb);
                mDatabase.update(talbleName, cv, "groupId = ?", new String[]{groupId});

            }

        }
    }

    //更新未读消息
    public void updateRecentlyGroupListMsgCount(String groupId, int msgCount, boolean updateTime, long time) {
        // The unread count is always written. time changes only when updateTime is true. For
        // example, passing false leaves the row's place in queryRecentlyList unchanged.
        String talbleName = "recentlyList" + getAccountid();
        boolean table = queryTableExist(talbleName);
        if (table) {
            boolean exist = queryRecentlyItemExist(groupId);
            if (exist) {
                ContentValues cv = new ContentValues();
                cv.put("msgCount", msgCount);
                if (updateTime) {
                    cv.put("time", time);
                }
                mDatabase.update(talbleName, cv, "groupId = ?", new String[]{groupId});
            }

        }
    }

    //更新时间
    public void updateRecentlyGroupListMsgTime(String groupId) {
        // Stamps the row with the current time. Because queryRecentlyList sorts each section by
        // time descending, this moves the row to the front of its pinned or unpinned section.
        String talbleName = "recentlyList" + getAccountid();
        boolean table = queryTableExist(talbleName);
        if (table) {
            boolean exist = queryRecentlyItemExist(groupId);
            if (exist) {
                ContentValues cv = new ContentValues();
                cv.put("time", System.currentTimeMillis());
                mDatabase.update(talbleName, cv, "groupId = ?", new String[]{groupId});
            }

        }
    }

    /**
     * Writes the preview text and msgState together but leaves time unchanged, so the row keeps
     * its place in the list.
     */
    public void updateRecentlyGroupListMsgmsgContent(String groupId, String msgContent, int msgState) {
        String talbleName = "recentlyList" + getAccountid();
        boolean table = queryTableExist(talbleName);
        if (table) {
            boolean exist = queryRecentlyItemExist(groupId);
            if (exist) {
                ContentValues cv = new ContentValues();
                cv.put("msgContent", msgContent);
                cv.put("msgState", msgState);
                mDatabase.update(talbleName, cv, "groupId = ?", new String[]{groupId});
            }

        }
    }

    /**
     * The name written here also drives the existence checks. A null or empty name makes
     * queryRecentlyItemExist treat the row as absent afterwards. Later guarded updates then skip
     * it, and addRecentlyGroupItem inserts a second row beside it.
     */
    public void updateRecentlyGroupListNameAndPhoto(String groupId, String iconUrl, String name) {
        String talbleName = "recentlyList" + getAccountid();
        boolean table = queryTableExist(talbleName);
        if (table) {
            boolean exist = queryRecentlyItemExist(groupId);
            if (exist) {
                ContentValues cv = new ContentValues();
                cv.put("iconUrl", iconUrl);
                cv.put("name", name);
                mDatabase.update(talbleName, cv, "groupId = ?", new String[]{groupId});
            }

        }
    }


    /** 查询最近列表，置顶的在前，各自按时间倒序 */
    public ArrayList<GroupIterm> queryRecentlyList() {
        // Returns null when the table is missing. For example, pinned rows with times 5 and 9 and
        // an unpinned row with time 7 come back as 9, 5, 7.
        Log.d("TAG", "查找最近列表");
        Cursor cursor = null;
        ArrayList<GroupIterm> mList = null;
        boolean valide = queryTableExist("recentlyList" + getAccountid());
        if (valide) {
            mList = new ArrayList<>();
            try {
                cursor = mDatabase.query("recentlyList" + getAccountid(), null, "setTop = ?", new String[]{"1"}, null, null, "time DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        GroupIterm iterm = new GroupIterm();
                        iterm.id = cursor.getString(cursor.getColumnIndex("groupId"));
                        iterm.icon = cursor.getString(cursor.getColumnIndex("icon"));
                        iterm.groupMemberName = cursor.getString(cursor.getColumnIndex("groupMemberName"));
                        iterm.status = cursor.getInt(cursor.getColumnIndex("status"));
                        iterm.statusName = cursor.getString(cursor.getColumnIndex("statusName"));
                        iterm.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                        iterm.label = cursor.getString(cursor.getColumnIndex("label"));
                        iterm.creator = cursor.getString(cursor.getColumnIndex("creator"));
                        iterm.creatorName = cursor.getString(cursor.getColumnIndex("creatorName"));
                        iterm.description = cursor.getString(cursor.getColumnIndex("description"));
                        iterm.name = cursor.getString(cursor.getColumnIndex("name"));
                        iterm.groupMemberStatus = cursor.getInt(cursor.getColumnIndex("groupMemberStatus"));
                        iterm.role = cursor.getInt(cursor.getColumnIndex("role"));
                        iterm.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
                        iterm.local = cursor.getString(cursor.getColumnIndex("local"));
                        iterm.accountUpperLimit = cursor.getInt(cursor.getColumnIndex("accountUpperLimit"));
                        iterm.setTop = cursor.getInt(cursor.getColumnIndex("setTop"));
                        iterm.setDisturb = cursor.getInt(cursor.getColumnIndex("setDisturb"));
                        iterm.msgCount = cursor.getInt(cursor.getColumnIndex("msgCount"));
                        iterm.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
                        iterm.type = cursor.getInt(cursor.getColumnIndex("type"));
                        iterm.time = cursor.getLong(cursor.getColumnIndex("time"));
                        iterm.msgState = cursor.getInt(cursor.getColumnIndex("msgState"));
                        mList.add(iterm);
                    }
                    // The first cursor is closed here because the variable is reassigned just
                    // below, and the finally closes only the cursor it still holds. If reading the
                    // first cursor throws, the finally closes that one instead.
                    cursor.close();
                }

                cursor = mDatabase.query("recentlyList" + getAccountid(), null, "setTop = ?", new String[]{"0"}, null, null, "time DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        GroupIterm iterm = new GroupIterm();
                        iterm.id = cursor.getString(cursor.getColumnIndex("groupId"));
                        iterm.icon = cursor.getString(cursor.getColumnIndex("icon"));
                        iterm.groupMemberName = cursor.getString(cursor.getColumnIndex("groupMemberName"));
                        iterm.status = cursor.getInt(cursor.getColumnIndex("status"));
                        iterm.statusName = cursor.getString(cursor.getColumnIndex("statusName"));
                        iterm.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                        iterm.label = cursor.getString(cursor.getColumnIndex("label"));
                        iterm.creator = cursor.getString(cursor.getColumnIndex("creator"));
                        iterm.creatorName = cursor.getString(cursor.getColumnIndex("creatorName"));
                        iterm.description = cursor.getString(cursor.getColumnIndex("description"));
                        iterm.name = cursor.getString(cursor.getColumnIndex("name"));
                        iterm.groupMemberStatus = cursor.getInt(cursor.getColumnIndex("groupMemberStatus"));
                        iterm.role = cursor.getInt(cursor.getColumnIndex("role"));
                        iterm.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
                        iterm.local = cursor.getString(cursor.getColumnIndex("local"));
                        iterm.accountUpperLimit = cursor.getInt(cursor.getColumnIndex("accountUpperLimit"));
                        iterm.setTop = cursor.getInt(cursor.getColumnIndex("setTop"));
                        iterm.setDisturb = cursor.getInt(cursor.getColumnIndex("setDisturb"));
                        iterm.msgCount = cursor.getInt(cursor.getColumnIndex("msgCount"));
                        iterm.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
                        iterm.type = cursor.getInt(cursor.getColumnIndex("type"));
                        iterm.time = cursor.getLong(cursor.getColumnIndex("time"));
                        iterm.msgState = cursor.getInt(cursor.getColumnIndex("msgState"));
                        mList.add(iterm);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return mList;
    }

    /**
     * Reads every table name from sqlite_master and compares each exactly with String.equals, so
     * "groupList7" does not match "grouplist7". A null name or a failed query leaves the result
     * false.
     */
    public boolean queryTableExist(String talbleName) {
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery("select name from sqlite_master where type='table' order by name", null);
            // 逐条读取表名
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (talbleName.equals(name)) {
                    exist = true;
                    break;
                }
            }
        } catch (Exception e) {
            // 查询失败按表不存在处理
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    //删除某一个群的最近列表
    public boolean deleteGroupRecentlyItem(String groupId) {
        // Deletes all rows for groupId and then checks again. It returns true when no row with a
        // non-empty name remains. A missing table makes the delete throw before the check.
        boolean isDelete;
        mDatabase.delete("recentlyList" + getAccountid(), "groupId = ?", new String[]{groupId});
        boolean exist = queryRecentlyItemExist(groupId);//再次查询
        if (!exist) {
            isDelete = true;
        } else {
            isDelete = false;
        }
        return isDelete;
    }

    /**
     * Read from IM's app context on every call. Every per-account table name is a prefix plus this
     * int; account 7, for example, gives groupList7, recentlyList7 and notification7. Switching
     * accounts therefore redirects all these methods without reopening the database.
     */
    public int getAccountid() {
        return IM.getInstance().getAppContext().userInfo.accountid;

    }

    /**
     * Inserts into the notification table for the current account inside a transaction. It does
     * not check for an existing notification with the same time, although the exist and delete
     * methods identify notifications only by time.
     */
    public void saveNotificationItem(NotificationItem iterm) {
        mDatabase.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("title", iterm.title);
            cv.put("content", iterm.content);
            cv.put("handler", iterm.handler);
            cv.put("time", iterm.time);
            cv.put("type", iterm.type);
            cv.put("photoUrl", iterm.photoUrl);
            mDatabase.insert("notification" + getAccountid(), null, cv);
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * The Long is bound as its decimal text. The result is true only when the first row with that
     * time has a non-empty title. A missing table returns false without querying.
     */
    public boolean queryNotificationItemExist(Long notificationTime) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            boolean valide = queryTableExist("notification" + getAccountid());
            if (valide) { //表存在才查询
                cursor = mDatabase.query("notification" + getAccountid(), null, "time=?", new String[]{String.valueOf(notificationTime)}, null, null, null);
                if (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    boolean isSucess = TextUtils.isEmpty(title);
                    if (!isSucess) {//为空就不存在，不为空就存在
                        exist = true;
                    } else {
                        exist = false;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Deletes every notification with the given time, then checks again. It returns true when no
     * row with a non-empty title remains. A missing table makes the delete throw.
     */
    public boolean deleteNotificationItem(Long notificationTime) {
        boolean isDelete;
        mDatabase.delete("notification" + getAccountid(), "time = ?", new String[]{String.valueOf(notificationTime)});
        boolean exist = queryNotificationItemExist(notificationTime);//再次查询
        if (!exist) {
            isDelete = true;
        } else {
            isDelete = false;
        }
        return isDelete;
    }

    /**
     * Returns null when the table is missing. Otherwise it returns every notification, newest
     * first by time, with each row passed in column order to the NotificationItem constructor.
     */
    public ArrayList<NotificationItem> queryNotificationList() {
        Cursor cursor = null;
        ArrayList<NotificationItem> mList = null;
        boolean valide = queryTableExist("notification" + getAccountid());
        if (valide) {
            mList = new ArrayList<>();
            try {
                cursor = mDatabase.query("notification" + getAccountid(), null, null, null, null, null, "time DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String content = cursor.getString(cursor.getColumnIndex("content"));
                        String handler = cursor.getString(cursor.getColumnIndex("handler"));
                        Long time = cursor.getLong(cursor.getColumnIndex("time"));
                        int type = cursor.getInt(cursor.getColumnIndex("type"));
                        String photoUrl = cursor.getString(cursor.getColumnIndex("photoUrl"));
                        NotificationItem iterm = new NotificationItem(title, content, handler, time, type, photoUrl);
                        mList.add(iterm);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return mList;
    }

}
