package com.veldelin.utils;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownFile {
	
	/**
	 * Shared flag: setting it aborts the running download at the next buffer and is reset by that
	 * download.
	 */
	public static boolean needStop = false;

	public static String CreateSdCardPath() {
		String filePath = Environment.getExternalStorageDirectory().getPath() + "/veldelin/temp";
		File file = new File(filePath);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				// Relative path used when external storage directories cannot be created; null is
				// returned if this fails too.
				filePath = "mnt/sdcard/veldelin/temp";// 给到一个可用目录
				file = new File(filePath);
				if (!file.exists()) {
					if (!file.mkdirs()) {
						return null;
					}
				}
			}
		}
		// The returned path has "/temp" appended, so it names a file inside the temp directory,
		// not the directory itself.
		return filePath += "/temp";
	}

	/** 建立目录 */
	public static void CreateSdCardPath(String path) {
		new File(path).mkdirs();
	}

	/** 开始下载 */
	public static boolean iniDownload(String path, String fileName) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);
		InputStream inStream = conn.getInputStream();
		int fileLength = conn.getContentLength();
		// A length of 0 counts as failure; -1 (unknown length) proceeds without sizing the file.
		if (fileLength != 0) {
			// "rwd" writes each chunk's content synchronously; the file is sized up front to the
			// reported length when it is known, else emptied.
			RandomAccessFile randomAccessFile = new RandomAccessFile(fileName, "rwd");
			randomAccessFile.setLength(fileLength > 0 ? fileLength : 0);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				if (needStop){
					needStop = false;
					randomAccessFile.close();
					return false;
				}
				randomAccessFile.write(buffer, 0, len);
			}
			randomAccessFile.close();
		} else
			return false;
		return true;
	}
}
