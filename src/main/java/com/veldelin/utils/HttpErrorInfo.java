/*
 * Maps an error message to a small result code by the exception class name the message starts
 * with. It also appends the message to errorinfo.txt in a veldelin/error folder on external
 * storage.
 */
package com.veldelin.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class HttpErrorInfo {
	public static int CONNECTSUCCESS = 1;
	public static int CONNECTTIMEOUT = 2;
	public static int JSONEXCEPTION = 3;
	public static int HTTPHOSTCONNECT = 4;
	public static int LOGINFAIL = 5;

	public static int ErrorInfo(String errormessage) {

		// A message matching none of the prefixes also gives CONNECTTIMEOUT, and this method never
		// returns CONNECTSUCCESS or LOGINFAIL.
		int result = CONNECTTIMEOUT;
		if (errormessage.startsWith("org.apache.http.conn.ConnectTimeoutException")) {
			result = CONNECTTIMEOUT;
		} else if (errormessage.startsWith("org.json.JSONException")) {
			result = JSONEXCEPTION;
		} else if (errormessage.startsWith("org.apache.http.conn.HttpHostConnectException")) {
			result = HTTPHOSTCONNECT;
		}
		
		File folder = new File(Environment.getExternalStorageDirectory()+ "/veldelin/error");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(Environment.getExternalStorageDirectory()+ "/veldelin/error", "errorinfo.txt");
		try {
			// Opens the file in append mode and writes no separator between messages. Any failure
			// while writing is ignored and does not change the returned code.
			FileOutputStream fos = new FileOutputStream(file,true);
			fos.write(errormessage.getBytes());
			fos.close();
		} catch (Exception e) {
			
		}

		return result;
	}
}
