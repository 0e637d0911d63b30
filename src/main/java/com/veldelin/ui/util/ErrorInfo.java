/*
 * Appends each error message, prefixed with a timestamp, to a per-day text file under
 * veldelin/error on external storage, creating the folder first if needed.
 */
package com.veldelin.ui.util;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class ErrorInfo {
	/**
	 *   记录错误信息
	 */
	public static void  RecordErrorInfo(String errormessage){
		/**判断是创建文件夹*/
	   	 File folder = new File(Environment.getExternalStorageDirectory()+"/veldelin/error");
	   	 if (!folder.exists()) {
		    folder.mkdirs();
		   }
	   	
		 /**获取当前时间*/
		Calendar c = Calendar.getInstance();
		String time = DateUtil.do4Format(c.getTime(), "yyyy-MM-dd");
	   	 
	  try {
		RandomAccessFile raf = new RandomAccessFile(Environment.getExternalStorageDirectory()+"/veldelin/error/errorinfo"+time+".txt","rw");
		// Seeking to the current length appends instead of overwriting; writeBytes keeps only the
		// low eight bits of each char, so non-ASCII text such as Chinese is not stored intact.
		raf.seek(raf.length());
		raf.writeBytes(DateUtil.do4Format(c.getTime(), "yyyy-MM-dd hh:mm:ss")+" :"+errormessage+"\n");
		raf.close();
		
	 }catch (Exception e) {
			// Write failures are only printed; callers are never told.
			e.printStackTrace();
	   }
   }
	
}
