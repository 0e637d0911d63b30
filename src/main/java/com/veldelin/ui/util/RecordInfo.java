/*
 * Appends one timestamped line per url to a text file in a folder on external storage.
 */
package com.veldelin.ui.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class RecordInfo {

	/**
	 * 记录加入下载的课件地址
	 */
	public static void saveurl(String url) {
		File folder = new File(Environment.getExternalStorageDirectory() + "/veldelin/record");
		folder.mkdirs();
		try {
			// Opened in append mode, so earlier lines stay; any failure to create the folder or
			// write the file is only printed.
			FileWriter writer = new FileWriter(new File(folder, "urlinfo.txt"), true);
			writer.write(DateUtil.do4Format(new Date(), "yyyy-MM-dd hh:mm:ss") + " :" + url + "\n");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
