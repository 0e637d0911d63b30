/*
 * Holds two static file helpers: a recursive directory delete that ignores individual delete
 * failures, and a whole-file UTF-8 read that returns null on any I/O error. The constructor does
 * nothing with its context.
 */
package com.veldelin.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtils {
	public FileUtils(Context context) {
	}

	/**
	 * 删除目录及其下所有文件
	 */
	public static void deleteDirectory(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		// listFiles returns null for a plain file or on an I/O error, so a file passed in skips
		// straight to its own delete.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}

	/**
	 * 以 UTF-8 读取文本文件，失败返回 null
	 */
	public static String readText(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
