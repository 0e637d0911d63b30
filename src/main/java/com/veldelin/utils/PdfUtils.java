package com.veldelin.utils;

import android.content.Context;
import android.content.Intent;

import com.veldelin.activity.PDFActivity;
import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.entity.DownloadItem;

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
		if (item != null && item.isEncrypt() && pdfPath.equals(item.getFilePath())) {
			// 还原的是副本，下载的文件保持加密
			showPath = DownFile.CreateSdCardPath();
			try {
				InputStream in = new FileInputStream(pdfPath);
				OutputStream out = new FileOutputStream(showPath);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				ASEncrypt.FileEncrypt(showPath, KEY);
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
}
