/*
 * Writes a bitmap as a PNG file into a folder on external storage, replacing any file with the
 * same name.
 */
package com.veldelin.ui.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class SaveBitmap {

	/**
	 * 保存为 sd 卡 veldelin 目录下的 name.png
	 */
	public void saveMyBitmap(String name, Bitmap bitmap) {
		File folder = new File(Environment.getExternalStorageDirectory() + "/veldelin");
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"));
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
