/*
 * Opens an SQLite database holding a fixed summary table named Exercises, one question table per
 * video named Exercises_ plus the video id, and four class-messaging tables (classes,
 * class_members, contacts, chat_messages). onCreate builds the summary and messaging tables, and
 * onUpgrade logs and then calls onCreate again. Because every statement uses CREATE TABLE IF NOT
 * EXISTS, tables that already exist are left as they are. Per-video tables exist only after a
 * caller passes the database and a video id to createExercisesType.
 */
package com.veldelin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Helper for the exercise database: one fixed table of per-paper summaries plus one question table
 * per video, created on demand; and the class-messaging tables (CreateMessages).
 */
public class ExerciseDBHelper extends SQLiteOpenHelper{

    /**类型id*/
	public static final String EXERCISES_Id = "id";
	/**
	 * Together with EXERCISES_Id above, these name the columns of each per-video question table.
	 * EXERCISES_Right maps to the column Record.
	 */
	public static final String EXERCISES_PaperID = "PaperId";
	public static final String EXERCISES_TitleContent = "titlecontent";
	public static final String EXERCISES_OptionA = "OptionA";
	public static final String EXERCISES_OptionB = "OptionB";
	public static final String EXERCISES_OptionC = "OptionC";
	public static final String EXERCISES_OptionD = "OptionD";
	public static final String EXERCISES_OptionE = "OptionE";
	public static final String EXERCISES_OptionF = "OptionF";
	public static final String EXERCISES_OptionG = "OptionG";
	public static final String EXERCISES_OptionH = "OptionH";
	public static final String EXERCISES_UserOption = "UserOption";
	public static final String EXERCISES_Right = "Record";
	public static final String EXERCISES_PerScore = "PerScore";
	public static final String EXERCISES_Answer = "Answer";
	public static final String EXERCISES_Analysis = "Analysis";
	public static final String EXERCISES_type = "type";
	public static final String EXERCISES_Analsize = "Analysize";
	
	/**每次练习信息*/
	public static final String EXERCISES_TypeId = "id";
	/**
	 * These name the columns of the Exercises summary table. Its key column shares the name id
	 * with the question tables.
	 */
	public static final String EXERCISES_PaperId = "paperid";
	public static final String EXERCISES_PaperName = "papername";
	public static final String EXERCISES_SingleCount = "singlecount";
	public static final String EXERCISES_SingleScore = "singlescore";
	public static final String EXERCISES_OptionalityCount = "optionalitycount";
	public static final String EXERCISES_OptionalityScore = "optionalityscore";
	public static final String EXERCISES_JudgeCount = "judgecount";
	public static final String EXERCISES_JudgeScore = "judgescore";
	public static final String EXERCISES_ReadCount = "readcount";
	public static final String EXERCISES_Count = "count";
	public static final String EXERCISES_Score = "score";
	public static final String EXERCISES_UseTime = "usetime";
	public static final String EXERCISES_LastSubmitTime = "lastsubmittime";
	
	/**
	 * These columns come right after id in the summary table. videoid is the value that, appended
	 * to ExercisesType, names the matching question table.
	 */
	public static final String EXERCISES_VideoId = "videoid";
	public static final String EXERCISES_ASC_SNAPSHOT_ID = "snapshot_id"; 
	public static final String EXERCISES_ASC_ORGID = "orgid"; 
	public static final String EXERCISES_ASC_ITEMID = "itemid";
	
	/**
	 * Table-name prefix: for example, videoId "42" gives the table Exercises_42.
	 */
	public static final String ExercisesType = "Exercises_";
    
    public static final String EXERCISES_TabName = "Exercises";
    
	public ExerciseDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		// The factory parameter is ignored and null is passed on, so the default cursor factory is
		// always used.
		super(context, name, null, version);
	}
	

	/**
	 * SQLiteOpenHelper calls this only when the database file has no schema yet, so per-video
	 * tables are never created here.
	 */
	@Override
    public void onCreate(SQLiteDatabase db) 
    {   	
	    CreateExercises(db);
	    CreateMessages(db);
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ExerciseDBHelper.class.getName(),
            "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Only the summary and class-messaging tables are created where missing; per-video tables
        // come from createExercisesType and are not touched on upgrade.
        onCreate(db);
    }
    
    
	/**
	 * 班级教室的表：班级、班级成员、最近会话、聊天消息
	 */
	public void CreateMessages(SQLiteDatabase db)
	{
		// classId is the primary key, so a second row with the same classId conflicts. Queries
		// must use the column spellings exactly as written, such as memeberCount.
		db.execSQL("CREATE TABLE IF NOT EXISTS classes (classId INTEGER primary key, className TEXT, memeberCount TEXT,"
				+ " account TEXT, joinTime TEXT, isForbided INTEGER DEFAULT 0, notifyCount INTEGER DEFAULT 0, datetime TEXT)");
		// UNIQUE (classId, memberId) allows one row per member in each class, and a duplicate pair
		// conflicts with the existing row.
		db.execSQL("CREATE TABLE IF NOT EXISTS class_members (classId INTEGER, memberId INTEGER, memeberName TEXT,"
				+ " memberPhoto TEXT, authority INTEGER, account TEXT, UNIQUE (classId, memberId))");
		// contacts has no key or unique constraint, so repeated inserts add duplicate rows. Its
		// classId is TEXT here, unlike the INTEGER classId in classes.
		db.execSQL("CREATE TABLE IF NOT EXISTS contacts (classId TEXT, contactId TEXT, isClass INTEGER, contactName TEXT,"
				+ " contactPhoto TEXT, datetime TEXT, isForbided INTEGER DEFAULT 0, notifyCount INTEGER DEFAULT 0,"
				+ " isTop INTEGER DEFAULT 0, account TEXT)");
		// chat_messages has no key, so chatId is not enforced as unique.
		db.execSQL("CREATE TABLE IF NOT EXISTS chat_messages (chatId INTEGER, account TEXT, contactId TEXT, chat_type INTEGER,"
				+ " is_recieved INTEGER, content TEXT, content_type INTEGER, datetime TEXT)");
	}

	/**
	 * 创建练习抽象表
	 * @param db
	 */
	public void CreateExercises(SQLiteDatabase db)
    {
		// Builds, for example, "CREATE TABLE IF NOT EXISTS Exercises (id INTEGER primary
		// key,videoid TEXT,...,lastsubmittime TEXT)". Running it again on an existing table
		// changes nothing.
		StringBuffer sqlBuffer=new StringBuffer("CREATE TABLE IF NOT EXISTS ");
		sqlBuffer.append(EXERCISES_TabName);
		sqlBuffer.append(" (");
		sqlBuffer.append(EXERCISES_TypeId + " INTEGER primary key,");
		sqlBuffer.append(EXERCISES_VideoId + " TEXT,");
		sqlBuffer.append(EXERCISES_ASC_SNAPSHOT_ID + " TEXT,");
		sqlBuffer.append(EXERCISES_ASC_ORGID + " TEXT,");
		sqlBuffer.append(EXERCISES_ASC_ITEMID + " TEXT,");
	    sqlBuffer.append(EXERCISES_PaperId + " TEXT,");
	    sqlBuffer.append(EXERCISES_PaperName + " TEXT,");
	    sqlBuffer.append(EXERCISES_SingleCount + " INTEGER,");
	    sqlBuffer.append(EXERCISES_SingleScore + " INTEGER,");
	    sqlBuffer.append(EXERCISES_OptionalityCount + " INTEGER,");
	    sqlBuffer.append(EXERCISES_OptionalityScore + " INTEGER,");
	    sqlBuffer.append(EXERCISES_JudgeCount + " INTEGER,");
	    sqlBuffer.append(EXERCISES_JudgeScore + " INTEGER,");
	    sqlBuffer.append(EXERCISES_ReadCount + " TEXT,");
	    sqlBuffer.append(EXERCISES_Count + " INTEGER,");
	    sqlBuffer.append(EXERCISES_Score + " INTEGER,");
	    sqlBuffer.append(EXERCISES_UseTime + " TEXT,");
	    // The last column has no trailing comma, because a comma before the closing parenthesis
	    // would be a syntax error.
	    sqlBuffer.append(EXERCISES_LastSubmitTime + " TEXT");
		sqlBuffer.append(")");
		
		db.execSQL(sqlBuffer.toString());
    }
	
	
	/**
	 * Must run before any insert into a video's question table. videoId is placed unquoted into
	 * the table name, so it must consist of characters valid in an SQL identifier: "abc" gives
	 * Exercises_abc.
	 */
	public void createExercisesType(SQLiteDatabase db, String videoId)
	{
		StringBuffer sqlBuffer=new StringBuffer("CREATE TABLE IF NOT EXISTS ");
		sqlBuffer.append(ExercisesType+videoId);
		sqlBuffer.append(" (");
		sqlBuffer.append(EXERCISES_Id + " INTEGER primary key,");
		sqlBuffer.append(EXERCISES_PaperID + " TEXT,");
		sqlBuffer.append(EXERCISES_TitleContent + " TEXT,");
		sqlBuffer.append(EXERCISES_OptionA + " TEXT,");
		sqlBuffer.append(EXERCISES_OptionB + " TEXT,");
		sqlBuffer.append(EXERCISES_OptionC + " TEXT,");
		sqlBuffer.append(EXERCISES_OptionD + " TEXT,");
		sqlBuffer.append(EXERCISES_OptionE + " TEXT,");
		sqlBuffer.append(EXERCISES_OptionF + " TEXT,");
		sqlBuffer.append(EXERCISES_OptionG + " TEXT,");
		sqlBuffer.append(EXERCISES_OptionH + " TEXT,");
		sqlBuffer.append(EXERCISES_UserOption + " TEXT,");
		sqlBuffer.append(EXERCISES_Right + " INTEGER,");
		sqlBuffer.append(EXERCISES_PerScore + " TEXT,");
		sqlBuffer.append(EXERCISES_Answer + " TEXT,");
		sqlBuffer.append(EXERCISES_Analysis + " TEXT,");
		sqlBuffer.append(EXERCISES_type + " TEXT,");
		// The last column again has no trailing comma, so the statement closes correctly.
		sqlBuffer.append(EXERCISES_Analsize + " TEXT");
		sqlBuffer.append(")");
		
		db.execSQL(sqlBuffer.toString());
	}
}
