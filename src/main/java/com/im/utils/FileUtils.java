/*
 * Decodes an image file to a full-size bitmap, JPEG-compresses it in memory and writes it under
 * /veldelin/pic on external storage. Each method returns the absolute path, or null if decoding or
 * writing fails.
 */
package com.im.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 聊天和作业图片的压缩保存（/veldelin/pic 下）
 */
public class FileUtils {

	/**
	 * 以 quality 的 JPEG 质量把图片存为 /veldelin/pic/name，返回路径，失败返回 null
	 */
	public static String writeImage(String path, String name, int quality) {
		// Decoding is at full resolution with no sampling. A 4000x3000 photo at 4 bytes per pixel
		// takes about 48 MB.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Reusing a name overwrites the earlier file at that path.
		return save(name, out);
	}

	/**
	 * 逐步降低质量直到不超过 maxKb，存一份副本并返回路径，失败返回 null
	 */
	public static String compressImage(String path, int maxKb) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 each pass and stops at 10, even if the image is still too large.
		// With maxKb 200 the limit is 204800 bytes: if quality 100 gives 300000 bytes and 90 gives
		// 190000, the loop stops at 90.
		while (out.size() > maxKb * 1024 && quality > 10) {
			// reset is needed before compressing again; without it the new JPEG would be added
			// after the old bytes.
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// The millisecond prefix keeps a new copy from overwriting an earlier copy of a file with
		// the same name.
		return save(System.currentTimeMillis() + "_" + new File(path).getName(), out);
	}

	private static String save(String name, ByteArrayOutputStream data) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/veldelin/pic/" + name);
		// The result of mkdirs is ignored. If the folder can't be made, FileOutputStream throws
		// and save returns null.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			data.writeTo(out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
