/*
 * Prepares a PDF and launches PDFActivity with "title" and "pdfPath" extras. The courseware
 * overload looks up the current account's download record. Only when that record is marked
 * encrypted and its path matches does it copy the file to a DownFile.CreateSdCardPath path and run
 * ASEncrypt.FileEncrypt on the copy; otherwise it shows the given path as is. The file-name
 * overload always copies into that path's parent directory, and delPDFDir deletes every .pdf file
 * there.
 */
package com.veldelin.utils;

import android.content.Context;
import android.content.Intent;

import com.veldelin.activity.PDFActivity;
import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.entity.DownloadItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打开课件的 PDF：下载记录标为加密的本地文件（ASEncrypt 异或了文件头）先还原到临时文件，再交给 PDFActivity
 */
public class PdfUtils {
	/** 下载加密用的异或 key */
	private static final char KEY = 'a';

	public static void pdfDecode(Context context, String pdfPath, int coursewareId, AppContext appContext, String title) {
		DialogUtils.dismissLoading();
		String showPath = pdfPath;
		DownloadItem item = new DownloadDao(appContext).getDownLoadItem(appContext.userInfo.accountid + "", coursewareId + "", "4");
		// The path check stops a different file that shares the courseware id from being run
		// through decode.
		if (item != null && item.isEncrypt() && pdfPath.equals(item.getFilePath())) {
			// 还原的是副本，下载的文件保持加密
			showPath = DownFile.CreateSdCardPath();
			try {
				decode(pdfPath, showPath);
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtils.makeText(context, "PDF加载失败", 0);
				return;
			}
		}
		Intent intent = new Intent(context, PDFActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("pdfPath", showPath);
		context.startActivity(intent);
	}

	/**
	 * 旧版：打开下载的 PDF（下载后已加密），还原的副本放在临时目录，以文件名为标题
	 */
	public static void pdfDecode(Context context, String pdfPath, String fileName) {
		// The copy sits beside the temp file and is named after fileName, e.g. "ch1" gives
		// <parent>/ch1.pdf, which is where delPDFDir looks.
		String showPath = new File(DownFile.CreateSdCardPath()).getParent() + "/" + fileName + ".pdf";
		try {
			decode(pdfPath, showPath);
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.makeText(context, "PDF加载失败", 0);
			return;
		}
		Intent intent = new Intent(context, PDFActivity.class);
		intent.putExtra("title", fileName);
		intent.putExtra("pdfPath", showPath);
		context.startActivity(intent);
	}

	/**
	 * 删除临时目录中还原的 PDF
	 */
	public static void delPDFDir(Context context) {
		File[] files = new File(DownFile.CreateSdCardPath()).getParentFile().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".pdf")) {
					file.delete();
				}
			}
		}
	}

	/** 复制并还原被异或加密的文件 */
	private static void decode(String from, String to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.close();
		// Runs only after both streams are closed, so the copy is complete before FileEncrypt
		// rewrites it with KEY.
		ASEncrypt.FileEncrypt(to, KEY);
	}
}
