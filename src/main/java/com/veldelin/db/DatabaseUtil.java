/*
 * Stores exam papers and class-messaging data in one SQLite database, reached through a
 * process-wide connection that is opened on first use. Each paper has a header row in the
 * Exercises table keyed by paperid. Its questions sit in tables named Exercises_<PaperId>_<type>,
 * and the counting and clearing methods assume types 1, 2 and 3. createExercisesContent writes
 * question rows, updateExercises saves answers, and the count and Clean methods read or reset
 * them, while every reader maps columns by position. The messaging half keeps rows in classes,
 * class_members, contacts and chat_messages, and most contact lookups share the CONTACT_WHERE
 * clause. Every method, the static ones included, goes through the static mDatabase, so
 * getInstance must run before any of them.
 */
package com.veldelin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.veldelin.app.AppContext;
import com.veldelin.entity.UserInfo;
import com.veldelin.entity.newExercisesContent;
import com.veldelin.exercise.ExercisesContent;
import com.veldelin.exercise.ExercisesName;
import com.veldelin.ui.message.db.ChatMessage;
import com.veldelin.ui.message.db.ClassCreate;
import com.veldelin.ui.message.db.ClassMembers;
import com.veldelin.ui.message.db.ContactsEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Process-wide holder for the exercise and class-messaging database. Helper, database handle and instance are static,
 * so every caller shares one open connection until setInstance() clears it.
 */
public class DatabaseUtil {
	
	/**
	 * Passed to ExerciseDBHelper, where SQLiteOpenHelper compares it with the version stored in
	 * the file to decide whether an upgrade runs.
	 */
	private static final int DB_VERSION = 2;
	
	private AppContext mAppContext;
	private UserInfo userInfo;
	
	/**
	 * Static, so the helper made by the latest constructor call replaces any earlier one for the
	 * whole process.
	 */
	private static ExerciseDBHelper mDbHelper;
	/**
	 * Assigned only in open(). Every query and write reads it, the static number and
	 * queryMemberIsAuthority included, so it is null until the first getInstance.
	 */
	private static SQLiteDatabase mDatabase;
	/**
	 * Cached instance that getInstance returns; setInstance sets it back to null.
	 */
	private static DatabaseUtil databaseUtil = null;
	/**
	 * Database file name given to the helper, so each new instance reopens the same file.
	 */
	private String DB_NAME = "IM_db";
    
   /**
    * The constructor builds the helper but does not open the database; getInstance does both.
    */
   DatabaseUtil(Context context) {
    	this.mAppContext = (AppContext) context.getApplicationContext();
    	userInfo = mAppContext.userInfo;
    	mDbHelper = new ExerciseDBHelper(context,DB_NAME,null, DB_VERSION);
    }

    /**
     * Builds and opens the shared instance on the first call only, so later calls return the same
     * object and their context is not used.
     */
    public static DatabaseUtil getInstance(Context ctx) {
    	if(databaseUtil == null){
    		databaseUtil =  new DatabaseUtil(ctx);
    		databaseUtil.open();
        }
    	return databaseUtil;
    }
    
    /**
     * Closes the helper and drops the cached instance, so the next getInstance builds a new helper
     * and assigns mDatabase again.
     */
    public static void setInstance(){
		if(databaseUtil!=null){
			databaseUtil.close();
			databaseUtil = null;
		}
    }

    /**
     * getWritableDatabase creates or upgrades the file as needed and throws if it cannot be
     * opened.
     */
    private void open() throws SQLException {
		mDatabase = mDbHelper.getWritableDatabase();
    }

    private void close() {
		mDbHelper.close();
    }

    /**
     * Wraps a table name in double quotes and doubles any inner quote, so the name enters SQL as a
     * single identifier. For example, PaperId 12 and type 1 give "Exercises_12_1", and a"b becomes
     * "a""b".
     */
    private static String quoteIdentifier(String name) {
    	return "\"" + name.replace("\"", "\"\"") + "\"";
    }
    /**执行sql语句**/
    public  Cursor query(String sql,String[] args)
    {
    	// The cursor comes back positioned on its first row, and the caller owns closing it.
    	// Callers that call moveToFirst again simply stay on that row.
    	Cursor mCursor = mDatabase.rawQuery(sql, args);
    	if (mCursor != null) {
    		mCursor.moveToFirst();
    	}
    	return mCursor;
    }
    
    /* 创建考试表  	*/	
    public void createExercise()   {
        // Delegates to the helper on the shared connection, so getInstance must already have
        // opened it.
        mDbHelper.CreateExercises(mDatabase);
    }
    
    /***表名**/
    public void  createExercise(String name){
    	// Passes name unchanged to the helper on the shared connection.
    	mDbHelper.createExercisesType(mDatabase, name);
    }
    
    
	/** 创建考试内容表*/
	/** 试卷编号*/
	public boolean createExercisesContent(String PaperId,
			ExercisesContent Exercises,int i,int m,String type) {
	
		// Collects the option keys in map order, so position 0 becomes OptionA, position 1 becomes
		// OptionB, and so on.
		LinkedList<String> Content = new LinkedList<String>();
		// The existing-row check uses i + 1, so a zero-based index of 0 looks for id 1.
		i = i+1;
		// m picks the table suffix. For example, PaperId 7 with m 2 targets Exercises_7_2.
		int tablename = m;
		String tabName = quoteIdentifier("Exercises_"+PaperId+"_"+tablename);
		/**获取id**/
		
		if(!"".equals(Exercises.getQuestionContent())) {
			
		/**	获取游标查询有没有定义相同的试题**/
			String querySql = "select PaperId from "+tabName+" where id = '"+i+"'";
			// If a row with that id already exists, the method returns false and writes nothing.
			Cursor rawQuery = mDatabase.rawQuery(querySql, null);
			if(!rawQuery.moveToNext()){
			
			// Reached only when the question text is not the empty string and no row has the
			// checked id.
			ContentValues values = new ContentValues();
			
			/** 获取题干值**/
			String tigan = Exercises.getQuestionContent();
			/** 获取单个得分（分值）**/
			String PerScore =Exercises.getScore() ;
			/** 获取解析**/
			String jiexi = Exercises.getAnalysis();
			/** 获取答案**/
			String daan = Exercises.getAnswer();
			
			/** 试题卷编号**/
			values.put("PaperId", PaperId);
			/**存入标题**/
			values.put("titlecontent",tigan);
			
			/**获取选项内容**/
			  LinkedHashMap<String,String> xuanxiang = Exercises.getOptionContent();
			
			  // A LinkedHashMap iterates in insertion order, so the options keep the order in
			  // which the map was filled.
			  Set<String> keySet = xuanxiang.keySet();
			  Iterator<String> keyIt = keySet.iterator();
			  for(int j=0;j<keySet.size();j++){
					String key = keyIt.next();
					Content.add(key);
				}
			   // Each option is stored as key_value, so {A=red, B=blue} gives OptionA "A_red" and
			   // OptionB "B_blue". Every position from 7 on writes OptionH, so the last of those
			   // positions is the one kept.
			   for(int w=0;w<Content.size();w++){
						/** 转到对应的值**/
						String value = xuanxiang.get(Content.get(w));
						if(w==0){
						
						values.put("OptionA", Content.get(w)+"_"+value);
						
						}else if(w==1){
							values.put("OptionB", Content.get(w)+"_"+value);
						}else if(w==2){
							values.put("OptionC", Content.get(w)+"_"+value);
						}else if(w==3){
							values.put("OptionD", Content.get(w)+"_"+value);
						}else if(w==4){
							values.put("OptionE", Content.get(w)+"_"+value);
						}else if(w==5){
							values.put("OptionF", Content.get(w)+"_"+value);
						}else if(w==6){
							values.put("OptionG", Content.get(w)+"_"+value);
						}else{
							values.put("OptionH", Content.get(w)+"_"+value);
						} 
						
					} 
			// Score, answer and analysis are stored as the strings the entity returns. The option
			// count goes into Analysize as text, for example "4" for four options.
			values.put("PerScore",PerScore);
			values.put("Answer",daan);
			/**解析**/
			values.put("Analysis",jiexi);
			
			/** 选项个数**/
			values.put("Analysize",""+keySet.size());
			values.put("type", type);
			
			// insert returns the new row id, or -1 when SQLite rejects the row, so false means
			// nothing was written.
			return mDatabase.insert(tabName, null, values)>0;
		} else {
			return false;
		}
		}else{
		return false;
		}
	}
	
	
	/** 插入一条数据到试卷信息表**/
	/** 将试卷信息对用的值的对象，存放在本地数据库**/
	
	public boolean Exercises(ExercisesName exercisesName) {
		// Works as an upsert keyed on paperid. An existing header only has its name refreshed;
		// otherwise a full row is inserted.
		String querySql = "select papername from Exercises where paperid = ?";
		Cursor rawQuery = mDatabase.rawQuery(querySql, new String[]{String.valueOf(exercisesName.getPaperid())});
		boolean result = false;
		// result stays false on this branch, so true means a new header row was inserted, not that
		// a name was updated.
		if(rawQuery.moveToNext()){
			rawQuery.close();
			ContentValues values = new ContentValues();
			values.put("papername", exercisesName.getPapername());
			mDatabase.update("Exercises", values, "paperid = ? ", new String[]{(exercisesName.getPaperid())});
		}else{
			ContentValues values = new ContentValues();
			values.put("videoid",exercisesName.getVideoid());
			values.put("snapshot_id", exercisesName.getSnapshot_id());
			
			values.put("orgid",exercisesName.getOrgid());
			values.put("itemid", exercisesName.getItemid());
			values.put("paperid",exercisesName.getPaperid());
			
			values.put("papername", exercisesName.getPapername());
			
			/** 参加考试人数*/
			values.put("readcount",exercisesName.getReadcount());
			
			long insert = mDatabase.insert("Exercises", null, values);
			
			result = insert > 0 ? true :false;
		}
		return result;
	}
	
	
	/**更新题量数据**/
	public boolean Exercises(int SingleCount,int OptionalityCount,int JudgeCount,String PaperId){
			// count is the sum of the three type counts; for example, 10 + 5 + 5 stores 20.
			int count = SingleCount + OptionalityCount + JudgeCount;
			ContentValues values = new ContentValues();
			values.put("singlecount",SingleCount);
			values.put("optionalitycount",OptionalityCount);
			values.put("judgecount",JudgeCount);
			values.put("count",count);
			
			// Touches only the header row. It returns false when no row has that paperid yet, so
			// Exercises(ExercisesName) must run first.
			int updat = mDatabase.update("Exercises", values,"paperid = ? ", new String[]{PaperId});
			return updat > 0 ? true : false;
	}
	
	/** 根据试卷编号获取整个试卷信息**/
	
	public ExercisesName selectPaperId(String Paperid) {
		// Returns an empty object, never null, when no row matches.
		ExercisesName ExercisesName = new ExercisesName();
		// Columns are read by position, 0 to 17, so this relies on the Exercises table's column
		// order. If several rows match, the last one's values remain.
		Cursor c = query("select * from Exercises where paperid = ?", new String[]{String.valueOf(Paperid)});
			if (c.moveToFirst()) {
			do {
					ExercisesName.setId(c.getString(0));
					ExercisesName.setVideoid(c.getString(1));
					ExercisesName.setSnapshot_id(c.getString(2));
					
					ExercisesName.setOrgid(c.getString(3));
					ExercisesName.setItemid(c.getString(4));
					ExercisesName.setPaperid(c.getString(5));
					ExercisesName.setPapername(c.getString(6));
					
					ExercisesName.setSinglecount(c.getString(7));
					ExercisesName.setSinglescore(c.getString(8));
					ExercisesName.setOptionalitycount(c.getString(9));
					ExercisesName.setOptionalityscore(c.getString(10));
					ExercisesName.setJudgecount(c.getString(11));
					ExercisesName.setJudgescore(c.getString(12));
					ExercisesName.setReadcount(c.getString(13));
					ExercisesName.setCount(c.getString(14));
					ExercisesName.setScore(c.getString(15));
					ExercisesName.setUsetime(c.getString(16));
					ExercisesName.setLastsubmittime(c.getString(17));
			} while (c.moveToNext());
			c.close();
			}
		return ExercisesName;
	}
	/** 根据试题编号获取一道试题**/
	public newExercisesContent selectOne(String id,String PaperId,int type){
		newExercisesContent newContent = new newExercisesContent();
		String table = quoteIdentifier("Exercises"+"_"+PaperId+"_"+type);
		// Positions 0 to 17 follow the question table layout: id, PaperId, text, OptionA to
		// OptionH, UserOption, Record, PerScore, Answer, Analysis, type and Analysize.
		Cursor c = query("select * from "+table+" where id = ?", new String[]{String.valueOf(id)});
		// Returns null when the id is absent, unlike selectPaperId, which returns an empty object.
		if (!c.moveToFirst()) {
			return null;
		} else {

			do {
				newContent.setId(c.getString(0));
				newContent.setPaperId(c.getString(1));
				newContent.setTitlecontent(c.getString(2));
				newContent.setOptionA(c.getString(3));
				newContent.setOptionB(c.getString(4));
				newContent.setOptionC(c.getString(5));
				newContent.setOptionD(c.getString(6));
				newContent.setOptionE(c.getString(7));
				newContent.setOptionF(c.getString(8));
				newContent.setOptionG(c.getString(9));
				newContent.setOptionH(c.getString(10));
				newContent.setUserOption(c.getString(11));
				newContent.setRecord(c.getString(12));
				newContent.setPerScore(c.getString(13));
				newContent.setAnswer(c.getString(14));
				newContent.setAnalysis(c.getString(15));
				newContent.setType(c.getString(16));
				newContent.setAnalysize(c.getString(17));
			} while (c.moveToNext());
			c.close();
		}
		return newContent;
	}
	
	
	/** 更新考试表数据**/
	public boolean updateExercises(newExercisesContent Content,String PaperId,int type,String Id){
		String table = quoteIdentifier("Exercises"+"_"+PaperId+"_"+type);
		ContentValues values = new ContentValues();
		System.out.println("getUserOption"+Content.getUserOption());
		// A null or empty choice is stored as the empty string, which finishedExercisesCount
		// treats as unanswered.
		if(Content.getUserOption() != null && Content.getUserOption().length()>0){
			values.put("UserOption", Content.getUserOption());
		}else{
			values.put("UserOption","");	
		}
		// Record is written exactly as given, including null.
		values.put("Record",Content.getRecord());
		// Matches on id alone and returns true when that question row exists.
		int updat = mDatabase.update(table, values,"id = ? ", new String[]{Id});
		return updat > 0 ? true : false ;
	}
	
	
	public boolean updateExercisesTime(ExercisesName time,String PaperId){
		ContentValues values = new ContentValues();
		// Only non-null fields are written, so a null field leaves the stored value alone. If all
		// four are null, the values are empty and SQLiteDatabase.update throws
		// IllegalArgumentException.
		if(time.getUsetime()!=null){
		values.put("usetime",time.getUsetime());
		}
		if(time.getReadcount()!=null){
			values.put("readcount",time.getReadcount());
		}
		if(time.getOrgid()!=null){
			values.put("orgid",time.getOrgid());
		}
		if(time.getLastsubmittime()!=null){
			values.put("lastsubmittime",time.getLastsubmittime());
		}
		int updat = mDatabase.update("Exercises", values,"paperid = ? ", new String[]{PaperId});
		
		return updat > 0 ? true : false;
	}
	
	/** 根据是否交卷 将考试信息表的内容查询出来**/
	public LinkedList<ExercisesName> selectPapertName(String Issubmit){
		LinkedList<ExercisesName> ExercisesNames = new LinkedList<ExercisesName>();
		try {
			// Selects rows whose readcount text equals the argument exactly.
			Cursor c = query("select * from Exercises where readcount = ?", new String[]{String.valueOf(Issubmit)});
			if (c.moveToFirst()) {
			do {
					ExercisesName ExercisesName = new ExercisesName();
					ExercisesName.setId(c.getString(0));
					ExercisesName.setVideoid(c.getString(1));
					ExercisesName.setSnapshot_id(c.getString(2));
					
					ExercisesName.setOrgid(c.getString(3));
					ExercisesName.setItemid(c.getString(4));
					ExercisesName.setPaperid(c.getString(5));
					ExercisesName.setPapername(c.getString(6));
					/** 单选题*/
					ExercisesName.setSinglecount(c.getString(7));
					ExercisesName.setSinglescore(c.getString(8));
					/** 情景题*/
					ExercisesName.setOptionalitycount(c.getString(9));
					ExercisesName.setOptionalityscore(c.getString(10));
					/** 判断题*/
					ExercisesName.setJudgecount(c.getString(11));
					ExercisesName.setJudgescore(c.getString(12));
					ExercisesName.setReadcount(c.getString(13));
					/** 题目数量*/
					ExercisesName.setCount(c.getString(14));
					ExercisesName.setScore(c.getString(15));
					ExercisesName.setUsetime(c.getString(16));
					ExercisesName.setLastsubmittime(c.getString(17));
					ExercisesNames.add(ExercisesName);
			} while (c.moveToNext());
			c.close();
			}
		} 
		
		catch (Exception e) {
			
		}
		// Any exception is swallowed, so the caller gets the rows read before it, possibly none.
		return ExercisesNames;
	}
	
	
	
	/** 查看试卷和试题完成个数**/
	/**	查看当前试卷和本分试卷中的题目完成个数**/
   public  int[] finishedExercisesCount(String PaperId){
	  // Indexes 0, 1 and 2 hold the answered counts for types 1, 2 and 3.
	  int[] score = new int[3] ;
	  int[] questionTypes = new int[] {1,2,3};
  	  Cursor cursor = null;
  	  
  	  for(int i=0;i<questionTypes.length;i++){
  		  
	    // All three type tables must exist, because a missing one makes rawQuery throw;
	    // tabbleIsExist can check first.
	    String table = quoteIdentifier("Exercises"+"_"+PaperId+"_"+(questionTypes[i]));
		// Rows whose UserOption is NULL or empty do not match, so both cleared and blank answers
		// count as unanswered. For example, 3 answered questions out of 10 in type 1 give score[0]
		// = 3.
		String selectQuery = "SELECT  UserOption FROM " + table+" where  UserOption !=\"\" and PaperId = ?";
		 cursor = mDatabase.rawQuery(selectQuery, new String[]{String.valueOf(PaperId)});
		 score[i] =  cursor.getCount();
  	  }
	  cursor.close();
	  return score;
   }
   
   
   /** 	根据试卷编号，获取对应的答题个数**/
   public int[] ExercisesCount(String PaperId){
   	// Uses the same layout as finishedExercisesCount but counts every question row per type, so
   	// the two arrays compare index by index, for example 3 answered out of 10.
   	int[] score = new int[3] ;
   	int[] questionTypes = new int[] {1,2,3};
   	
   	Cursor cursor = null;
   	
   	/** 获取表名*/
   	for(int i=0;i<questionTypes.length;i++){
   		String table = quoteIdentifier("Exercises"+"_"+PaperId+"_"+(questionTypes[i]));
		String selectQuery = "SELECT id FROM " + table+" where PaperId = ?";
		cursor = mDatabase.rawQuery(selectQuery, new String[]{String.valueOf(PaperId)});
		score[i] =  cursor.getCount();
   	}
	  cursor.close();
	  return score;
   }
   
   /** 判断表是否存在**/
   
   public boolean tabbleIsExist(String PaperId,String type){
		boolean result = false;  
		Cursor cursor = null; 
		String table = null;
		String sql = null;
		try { 
		// The unquoted name is used because it is bound as a value against sqlite_master, not
		// spliced into SQL.
		table = "Exercises"+"_"+PaperId+"_"+type;
		// The table name is looked up in the schema table.
		sql = "select count(*) from sqlite_master where type ='table' and name = ? "; 
		cursor = mDatabase.rawQuery(sql, new String[]{table}); 
		if(cursor.moveToNext()){ 
		    int count = cursor.getInt(0); 
		   if(count>0){ 
		       result = true; 
		    } 
		} 
	       }catch (Exception e) {
			
	       }
		if(cursor != null){
		cursor.close(); 
		}
				// Any exception leaves the result false.
				return result; 
	} 
   
   /**   将试卷的内容查询出来**/
   
   public LinkedList<newExercisesContent> selectListContent( String PaperId,String type){
	   LinkedList<newExercisesContent> newContents = new LinkedList<newExercisesContent>();
	   // There is no ORDER BY, so rows come in SQLite's scan order. An empty table gives an empty
	   // list, but a missing table throws.
	   String table = quoteIdentifier("Exercises"+"_"+PaperId+"_"+type);
	   Cursor c = mDatabase.rawQuery("select * from "+table, null);
	   if(c.moveToFirst()) {
			 do{
				 newExercisesContent newContent = new newExercisesContent();
				  newContent.setId(c.getString(0));
				  newContent.setPaperId(c.getString(1));
				  newContent.setTitlecontent(c.getString(2));
				  newContent.setOptionA(c.getString(3));
				  /** 选择题B*/
				  newContent.setOptionB(c.getString(4));
				  newContent.setOptionC(c.getString(5));
				  
				  newContent.setOptionD(c.getString(6));
				  newContent.setOptionE(c.getString(7));
				  
				  newContent.setOptionF(c.getString(8));
				  newContent.setOptionG(c.getString(9));
				  
				  newContent.setOptionH(c.getString(10));
				  newContent.setUserOption(c.getString(11));
				  newContent.setRecord(c.getString(12));
				  
				  newContent.setPerScore(c.getString(13));
				  newContent.setAnswer(c.getString(14));
				  newContent.setAnalysis(c.getString(15));
				  newContent.setType(c.getString(16));
				  newContent.setAnalysize(c.getString(17));
				  newContents.add(newContent);
			 }while(c.moveToNext());
			 	c.close();
		  }
		return newContents;
   }
   
   
   /** 根据标题查询   of 数据**/
  public LinkedList<ExercisesName> selectLikeName(String LikeStr){
	  LinkedList<ExercisesName> ExercisesNames = new LinkedList<ExercisesName>();
	  try{
		  String sqls = "select * from Exercises where papername like ? and readcount != ?";
		  // The search text is wrapped in % for a substring match. A % or _ inside LikeStr also
		  // acts as a wildcard, and SQLite's LIKE ignores ASCII case.
		  Cursor c = mDatabase.rawQuery(sqls, new String[]{"%"+LikeStr+"%"," 2 "});
		  if(c.moveToFirst()) {
			  do{
				  ExercisesName ExercisesName = new ExercisesName();
				  ExercisesName.setId(c.getString(0));
				  /** 视屏id**/
				  ExercisesName.setVideoid(c.getString(1));
				  /**文档id*/
				  ExercisesName.setSnapshot_id(c.getString(2));
				  
				  ExercisesName.setOrgid(c.getString(3));
				  ExercisesName.setItemid(c.getString(4));
				  ExercisesName.setPaperid(c.getString(5));
				  ExercisesName.setPapername(c.getString(6));
				  /**单选题*/
				  ExercisesName.setSinglecount(c.getString(7));
				  ExercisesName.setSinglescore(c.getString(8));
				  ExercisesName.setOptionalitycount(c.getString(9));
				  ExercisesName.setOptionalityscore(c.getString(10));
				  ExercisesName.setJudgecount(c.getString(11));
				  ExercisesName.setJudgescore(c.getString(12));
				  ExercisesName.setReadcount(c.getString(13));
				  ExercisesName.setCount(c.getString(14));
				  ExercisesName.setScore(c.getString(15));
				  ExercisesName.setUsetime(c.getString(16));
				  ExercisesName.setLastsubmittime(c.getString(17));
				  ExercisesNames.add(ExercisesName);
			  }while(c.moveToNext());
				  c.close();
		  }
		  }catch(Exception e){
		  e.printStackTrace();
	  }
	  // Errors are printed, and the rows collected so far are returned.
	  return ExercisesNames;
  }
   
   
   
   /**清除考试表**/
   /**
    *  考试时间
    *  参加考试人数
    */
   public boolean CleanExercises(String paperId,int faly){
	   boolean result = false;
	  
	  String UseTime = null;
	  ContentValues value = new ContentValues();
	  // Both usetime and lastsubmittime are set to SQL NULL.
	  value.put("usetime", UseTime);
	  String LastSubmitTime = null;
	  value.put("lastsubmittime", LastSubmitTime);
	  /** 清除时间*/
	  int update = mDatabase.update("Exercises", value, "paperid = ? ", new String[]{paperId});
	  // The readcount step runs only when exactly one header row matched; with no match the method
	  // returns false.
	  if(update == 1){
		  ContentValues values = new ContentValues();
		  // faly 0 stores readcount 0, and any other value stores "2"; for example, faly 1 gives
		  // "2".
		  if(faly==0){
			  values.put("readcount",faly);
		  }else{
			  values.put("readcount","2");
		  }
		  
		  /** 清除参加考试人数*/
		  update = mDatabase.update("Exercises", values, "paperid = ? ", new String[]{paperId});
	  }
	  // When the second update ran, update holds its row count.
	  result = update > 0 ? true : false;
	   return result;
   }

   /**清除答案**/
   public boolean CleanExercisesContent(String paperId){
	   boolean result=false;
	   String UserOption = null;
	   String Right = null;
	   int update = 0;
	   // Sets UserOption and Record to NULL in the type 1 to 3 tables for this paper. Each table
	   // must exist, or update throws.
	   for(int i=1;i<4;i++){
		   ContentValues value = new ContentValues();
		   value.put("UserOption", UserOption);
		   value.put("Record", Right);
		   update = mDatabase.update(quoteIdentifier("Exercises"+"_"+paperId+"_"+i), value, "paperid = ? ", new String[]{paperId})+1;
	   }
	   result = update > 0 ? true : false;
	   return result;
   }

   /**删除考试表**/
   public boolean deleteExercises(String paperId){
	   // Removes only the header row; the question tables stay until
	   // createExercisesContent(String) empties them.
	   return mDatabase.delete("Exercises", "paperid = ?", new String[]{String.valueOf(paperId)}) > 0;
   }
   
   public boolean deleteAllExercises(String tableName){
	   // Empties the named table and returns false when it was already empty.
	   return mDatabase.delete(tableName, null, null) > 0;
   }
   
   /**删除考试内容表**/
   public boolean deleteExercisesContent(String paperId){
	   // This clears the paper's three content tables and keeps the Exercises header row.
	   return createExercisesContent(paperId);
   }
   
   /**删除不同类型考试的内容**/
   public boolean  createExercisesContent(String PaperId){
	   	long result=0;
		   for(int i=1;i<4;i++){
			   // Deletes every row of the three type tables but keeps the tables. Each table must
			   // exist, or delete throws.
			   result = mDatabase.delete(quoteIdentifier("Exercises"+"_"+PaperId+"_"+i), null, null)+1;
		   }
	   return result > 0 ? true : false;
   }

   
   /**   根据试卷编号获取整个试卷信息**/
   
	public ExercisesName selectPapers(String PaperID) {
			ExercisesName exercisesNames = new ExercisesName();
			// Reads the same way as selectPaperId: an empty object when nothing matches, and the
			// last row's values when several do.
			Cursor c = query("select * from Exercises where paperid = ?", new String[]{String.valueOf(PaperID)});
				if (c.moveToFirst()) {
					do {
							exercisesNames.setId(c.getString(0));
							exercisesNames.setVideoid(c.getString(1));
							exercisesNames.setSnapshot_id(c.getString(2));
							
							exercisesNames.setOrgid(c.getString(3));
							exercisesNames.setItemid(c.getString(4));
							
							exercisesNames.setPaperid(c.getString(5));
							
							/** 考试名称*/
							exercisesNames.setPapername(c.getString(6));
							
							exercisesNames.setSinglecount(c.getString(7));
							exercisesNames.setSinglescore(c.getString(8));
							exercisesNames.setOptionalitycount(c.getString(9));
							exercisesNames.setOptionalityscore(c.getString(10));
							exercisesNames.setJudgecount(c.getString(11));
							exercisesNames.setJudgescore(c.getString(12));
							exercisesNames.setReadcount(c.getString(13));
							exercisesNames.setCount(c.getString(14));
							exercisesNames.setScore(c.getString(15));
							exercisesNames.setUsetime(c.getString(16));
							exercisesNames.setLastsubmittime(c.getString(17));
					} while (c.moveToNext());
					c.close();
				}
			return exercisesNames;
	}
   
   /**   查找全部试卷信息，每条记录放在单独的列表中**/
   	
   public LinkedList<LinkedList<ExercisesName>> selectPapertName(){
			LinkedList<LinkedList<ExercisesName>> Exercises = new LinkedList<LinkedList<ExercisesName>>();
			Cursor c = query("select * from Exercises", null);
				if (c.moveToFirst()) {
					do {
							// Each header row is wrapped in its own one-element list, so the outer
							// list has one entry per row.
							LinkedList<ExercisesName> ExercisesNames = new LinkedList<ExercisesName>();
							ExercisesName ExercisesName = new ExercisesName();
							ExercisesName.setId(c.getString(0));
							ExercisesName.setVideoid(c.getString(1));
							
							ExercisesName.setSnapshot_id(c.getString(2));
							
							ExercisesName.setOrgid(c.getString(3));
							ExercisesName.setItemid(c.getString(4));
							ExercisesName.setPaperid(c.getString(5));
							
							/** 考试表 - 考试名称*/
							ExercisesName.setPapername(c.getString(6));
							
							ExercisesName.setSinglecount(c.getString(7));
							ExercisesName.setSinglescore(c.getString(8));
							ExercisesName.setOptionalitycount(c.getString(9));
							ExercisesName.setOptionalityscore(c.getString(10));
							ExercisesName.setJudgecount(c.getString(11));
							ExercisesName.setJudgescore(c.getString(12));
							
							/** 是否交卷*/
							ExercisesName.setReadcount(c.getString(13));
							ExercisesName.setCount(c.getString(14));
							ExercisesName.setScore(c.getString(15));
							ExercisesName.setUsetime(c.getString(16));
							ExercisesName.setLastsubmittime(c.getString(17));
							ExercisesNames.add(ExercisesName);
							Exercises.add(ExercisesNames);
					} while (c.moveToNext());
					c.close();
				}
			return Exercises;
		
	}

	/* 班级教室（com.veldelin.ui.message）：班级、班级成员、最近会话和聊天消息 */

	/** 会话行：班级的按 classId，个人的按 contactId */
	private static final String CONTACT_WHERE = "isClass = ? and (classId = ? or contactId = ?)";

	/**
	 * Supplies the CONTACT_WHERE arguments: isClass, then id twice, so a row matches when either
	 * classId or contactId equals id.
	 */
	private static String[] contactArgs(int isClass, String id) {
		return new String[]{String.valueOf(isClass), id, id};
	}

	public void createClass(ClassCreate classCreate) {
		ContentValues values = new ContentValues();
		values.put("classId", classCreate.getClassId());
		values.put("className", classCreate.getClassName());
		values.put("memeberCount", classCreate.getMemeberCount());
		values.put("account", classCreate.getAccount());
		values.put("joinTime", classCreate.getJoinTime());
		values.put("isForbided", classCreate.getIsForbided());
		// With CONFLICT_REPLACE, SQLite deletes a conflicting row before inserting. Columns not
		// set here, such as datetime and notifyCount, therefore do not carry over.
		mDatabase.insertWithOnConflict("classes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Removes every class row; members and contacts are not touched.
	 */
	public void deleteClass() {
		mDatabase.delete("classes", null, null);
	}

	public boolean deleteClasss(ClassCreate classCreate) {
		return mDatabase.delete("classes", "classId = ?", new String[]{String.valueOf(classCreate.getClassId())}) > 0;
	}

	/** 时间晚的在前 */
	public List<ClassCreate> getAllCreteClasss() {
		List<ClassCreate> classes = new ArrayList<ClassCreate>();
		// Casting datetime to integer sorts numerically. In descending order, "1000" then comes
		// before "900", whereas text order would put "900" first.
		Cursor c = mDatabase.rawQuery(CLASS_SELECT + " order by cast(datetime as integer) desc", null);
		while (c.moveToNext()) {
			classes.add(readClass(c));
		}
		c.close();
		return classes;
	}

	/** 本地没有该班级时为 null */
	public ClassCreate getClassInfoByclassId(int classId) {
		Cursor c = mDatabase.rawQuery(CLASS_SELECT + " where classId = ?", new String[]{String.valueOf(classId)});
		// Uses the first matching row, or null when none exists.
		ClassCreate classCreate = c.moveToFirst() ? readClass(c) : null;
		c.close();
		return classCreate;
	}

	/**
	 * The column order here fixes the indexes that readClass reads.
	 */
	private static final String CLASS_SELECT = "select classId, className, memeberCount, account, joinTime, isForbided, notifyCount from classes";

	private static ClassCreate readClass(Cursor c) {
		ClassCreate classCreate = new ClassCreate();
		classCreate.setClassId(c.getInt(0));
		classCreate.setClassName(c.getString(1));
		classCreate.setMemeberCount(c.getString(2));
		classCreate.setAccount(c.getString(3));
		classCreate.setJoinTime(c.getString(4));
		classCreate.setIsForbided(c.getInt(5));
		classCreate.setNotifyCount(c.getString(6));
		return classCreate;
	}

	public int queryClassMemberCount1(int classId) {
		// memeberCount is stored as text by updateClassscount, so it is cast to an integer; the
		// result is 0 when the class is absent.
		return number("select cast(memeberCount as integer) from classes where classId = ?", String.valueOf(classId));
	}

	public void updateClassscount(int count, int classId) {
		mDatabase.execSQL("update classes set memeberCount = ? where classId = ?", new Object[]{String.valueOf(count), classId});
	}

	public void updateClasssDateTime(String datetime, int classId) {
		mDatabase.execSQL("update classes set datetime = ? where classId = ?", new Object[]{datetime, classId});
	}

	public void updateClassIgnoreMsg(int classId, int isForbided) {
		mDatabase.execSQL("update classes set isForbided = ? where classId = ?", new Object[]{isForbided, classId});
	}

	/** 未读消息数加上 count */
	public void updateClassMessageCount(int classId, int count) {
		// The addition happens in SQL, so a negative count lowers the total. A NULL notifyCount
		// stays NULL, because NULL plus anything is NULL.
		mDatabase.execSQL("update classes set notifyCount = notifyCount + ? where classId = ?", new Object[]{count, classId});
	}

	/** 同一班级的同一成员只记一次 */
	public void addMember(ClassMembers member) {
		ContentValues values = new ContentValues();
		values.put("classId", member.getClassId());
		values.put("memberId", member.getMemberId());
		values.put("memeberName", member.getMemeberName());
		values.put("memberPhoto", member.getMemberPhoto());
		values.put("authority", member.getAuthority());
		values.put("account", member.getAccount());
		// Same replace-on-conflict behaviour as createClass, so a replaced row loses any columns
		// not set here.
		mDatabase.insertWithOnConflict("class_members", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Removes every member of the class.
	 */
	public void deleteMember(int classId) {
		mDatabase.delete("class_members", "classId = ?", new String[]{String.valueOf(classId)});
	}

	public void deleteMember(ClassMembers member) {
		mDatabase.delete("class_members", "classId = ? and memberId = ?",
				new String[]{String.valueOf(member.getClassId()), String.valueOf(member.getMemberId())});
	}

	public LinkedList<ClassMembers> getAllMemberByClassId(int classId) {
		LinkedList<ClassMembers> members = new LinkedList<ClassMembers>();
		Cursor c = mDatabase.rawQuery(MEMBER_SELECT + " where classId = ?", new String[]{String.valueOf(classId)});
		while (c.moveToNext()) {
			members.add(readMember(c));
		}
		c.close();
		return members;
	}

	/** 没有该成员时为 null */
	public ClassMembers queryMemberby(int memberId) {
		// Searches across all classes, so a member who belongs to several classes returns the
		// first row found.
		Cursor c = mDatabase.rawQuery(MEMBER_SELECT + " where memberId = ?", new String[]{String.valueOf(memberId)});
		ClassMembers member = c.moveToFirst() ? readMember(c) : null;
		c.close();
		return member;
	}

	/** 成员在班级里的权限（1 为创建者），不是成员时为 0 */
	public static int queryMemberIsAuthority(int classId, int memberId) {
		// Although static, this still uses the shared mDatabase, so getInstance must have run. A
		// NULL authority also comes back as 0.
		return number("select authority from class_members where classId = ? and memberId = ?",
				String.valueOf(classId), String.valueOf(memberId));
	}

	/**
	 * The column order here fixes the indexes that readMember reads.
	 */
	private static final String MEMBER_SELECT = "select classId, memberId, memeberName, memberPhoto, authority, account from class_members";

	private static ClassMembers readMember(Cursor c) {
		ClassMembers member = new ClassMembers();
		member.setClassId(c.getInt(0));
		member.setMemberId(c.getInt(1));
		member.setMemeberName(c.getString(2));
		member.setMemberPhoto(c.getString(3));
		member.setAuthority(c.getInt(4));
		member.setAccount(c.getString(5));
		return member;
	}

	/** 已有该会话时更新名字、头像和时间，否则新建 */
	public void newContact(ContactsEntity contact) {
		ContentValues values = new ContentValues();
		values.put("isClass", contact.getIsClass());
		values.put("classId", contact.getClassId());
		values.put("contactId", contact.getContactId());
		values.put("contactName", contact.getContactName());
		values.put("contactPhoto", contact.getContactPhoto());
		values.put("datetime", contact.getDatetime());
		values.put("account", contact.getAccount());
		// In contacts, isClass 0 marks a class conversation keyed by classId, and any other value
		// a personal one keyed by contactId. For example, isClass 0 with classId "5" matches rows
		// whose classId or contactId is "5".
		String id = contact.getIsClass() == 0 ? contact.getClassId() : contact.getContactId();
		// Updating first and inserting only when no row matched means columns not put here, such
		// as isTop, isForbided and notifyCount, survive a refresh.
		if (mDatabase.update("contacts", values, CONTACT_WHERE, contactArgs(contact.getIsClass(), id)) == 0) {
			mDatabase.insert("contacts", null, values);
		}
	}

	/** 时间晚的在前 */
	public List<ContactsEntity> getAllContact() {
		List<ContactsEntity> contacts = new ArrayList<ContactsEntity>();
		// The same integer cast as getAllCreteClasss gives numeric newest-first order.
		Cursor c = mDatabase.rawQuery(CONTACT_SELECT + " order by cast(datetime as integer) desc", null);
		while (c.moveToNext()) {
			contacts.add(readContact(c));
		}
		c.close();
		return contacts;
	}

	/** 班级号或个人 id 的会话，没有时为 null */
	public ContactsEntity queryContactbyContactId(int id) {
		// Ignores isClass, so rows of both kinds are searched and the first match is returned.
		Cursor c = mDatabase.rawQuery(CONTACT_SELECT + " where classId = ? or contactId = ?",
				new String[]{String.valueOf(id), String.valueOf(id)});
		ContactsEntity contact = c.moveToFirst() ? readContact(c) : null;
		c.close();
		return contact;
	}

	/**
	 * The column order here fixes the indexes that readContact reads.
	 */
	private static final String CONTACT_SELECT = "select classId, contactId, isClass, contactName, contactPhoto, datetime, isForbided, notifyCount, account from contacts";

	private static ContactsEntity readContact(Cursor c) {
		ContactsEntity contact = new ContactsEntity();
		contact.setClassId(c.getString(0));
		contact.setContactId(c.getString(1));
		contact.setIsClass(c.getInt(2));
		contact.setContactName(c.getString(3));
		contact.setContactPhoto(c.getString(4));
		contact.setDatetime(c.getString(5));
		contact.setIsForbided(c.getInt(6));
		contact.setNotifyCount(c.getInt(7));
		contact.setAccount(c.getString(8));
		return contact;
	}

	/** 删除班级的会话 */
	public void deleteContact(int classId) {
		// isClass 0 selects the class conversation form that newContact uses.
		mDatabase.delete("contacts", CONTACT_WHERE, contactArgs(0, String.valueOf(classId)));
	}

	public boolean queryContactIsChatTop(int id, int isClass) {
		Cursor c = mDatabase.rawQuery("select isTop from contacts where " + CONTACT_WHERE, contactArgs(isClass, String.valueOf(id)));
		// Returns true only when the row exists and isTop is 1, so a missing row gives false.
		boolean top = c.moveToFirst() && c.getInt(0) == 1;
		c.close();
		return top;
	}

	/** isGroup 为 1 时是班级的会话，为 0 时是个人的 */
	public void updateContactChattingTop(String id, int isTop, int isGroup) {
		ContentValues values = new ContentValues();
		values.put("isTop", isTop);
		// 1 - isGroup turns the caller's flag into the stored isClass: isGroup 1 becomes isClass
		// 0, the class form that newContact writes.
		mDatabase.update("contacts", values, CONTACT_WHERE, contactArgs(1 - isGroup, id));
	}

	/** isGroup 为 1 时是班级的会话，为 0 时是个人的 */
	public void updateContactDateTime1(String datetime, String id, int isGroup) {
		ContentValues values = new ContentValues();
		values.put("datetime", datetime);
		// Uses the same 1 - isGroup mapping as updateContactChattingTop.
		mDatabase.update("contacts", values, CONTACT_WHERE, contactArgs(1 - isGroup, id));
	}

	public void updateContactIsIgonreMessage(int id, int isForbided, int isClass) {
		ContentValues values = new ContentValues();
		values.put("isForbided", isForbided);
		// isClass is passed through unchanged, unlike the 1 - isGroup mapping of the two methods
		// above.
		mDatabase.update("contacts", values, CONTACT_WHERE, contactArgs(isClass, String.valueOf(id)));
	}

	/** 个人会话的未读消息数 */
	public int querySomeContactMsgCount(int contactId) {
		// isClass 1 restricts the lookup to personal conversations; the result is 0 when the row
		// is absent.
		return number("select notifyCount from contacts where " + CONTACT_WHERE, contactArgs(1, String.valueOf(contactId)));
	}

	/** 未读消息数设为 count */
	public void clearContactMsgCount(int id, int count, int isClass) {
		ContentValues values = new ContentValues();
		// Sets the count instead of adding to it, unlike updateClassMessageCount; passing 0 clears
		// it.
		values.put("notifyCount", count);
		mDatabase.update("contacts", values, CONTACT_WHERE, contactArgs(isClass, String.valueOf(id)));
	}

	/** chatId：班级消息为班级号，单聊为对方的 id */
	public void insertMessagByClassId(int chatId, ChatMessage message) {
		ContentValues values = new ContentValues();
		// chatId holds the class number or peer id as given. chat_type from the message tells the
		// two kinds apart, and clearHistoryMsg relies on chat_type 0 meaning class history.
		values.put("chatId", chatId);
		values.put("account", message.getAccount());
		values.put("contactId", message.getContactId());
		values.put("chat_type", message.getChat_type());
		values.put("is_recieved", message.getIs_recieved());
		values.put("content", message.getContent());
		values.put("content_type", message.getContent_type());
		values.put("datetime", message.getDatetime());
		mDatabase.insert("chat_messages", null, values);
	}

	/** 清空班级的聊天记录 */
	public void clearHistoryMsg(int classId) {
		// Only rows with chat_type 0 are removed, so other messages stored under the same chatId
		// remain.
		mDatabase.delete("chat_messages", "chatId = ? and chat_type = 0", new String[]{String.valueOf(classId)});
	}

	/** 第一行第一列的整数，没有时为 0 */
	private static int number(String sql, String... args) {
		// Backs the count, authority and member lookups. A missing row and a NULL value both give
		// 0, so callers cannot tell them apart.
		Cursor c = mDatabase.rawQuery(sql, args);
		int value = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return value;
	}
}
