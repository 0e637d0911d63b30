/*
 * Builds local storage paths for downloaded pictures and voice files, and holds the upload address
 * set by initUploadUrl. downloadFromServer picks the target path from the type, creates any
 * missing parent directories, and streams the response into the file in 4 KB chunks. It returns
 * the local path, or null for an unknown type or on any exception.
 */
package com.im.utils;

import com.veldelin.utils.AppLog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtil {

	public static String DOWNLOAD_PATH = "http://192.168.3.112/apps";
	/**
	 * Stays null until initUploadUrl runs; the message senders append a query string to it.
	 */
	public static String UPLOAD_PATH;

	/**
	 * 获取缓存到本地的首页的地址
	 */
	public static String getIndexHtmlPath(Context context) {
		// 缓存页面文件名
		String IndexFileName = "idx";
		// The cache directory's path is joined to the name with no separator, so ".../cache"
		// becomes ".../cacheidx".
		return context.getExternalCacheDir() + IndexFileName;
	}

	public static String getPicPath(String httpPath){
		String PIC_PATH ="/veldelin/.pic/IMG";
		// Takes the text after the last slash and adds ".png", for example ".../x/abc" becomes
		// ".../veldelin/.pic/IMGabc.png" with no slash before the name.
		return Environment.getExternalStorageDirectory().getAbsolutePath()+PIC_PATH+
				httpPath.substring(httpPath.lastIndexOf("/")+1,httpPath.length())+".png";
	}

	public static void initUploadUrl(String url,int port){
		UPLOAD_PATH = "http://"+url+":"+port+"/upload";
	}

	public static String getVoicePath(String httpPath){
		String VOICE_PATH ="/veldelin/audio/";
		// Keeps the last URL segment unchanged, so ".../v/a.amr" maps to
		// ".../veldelin/audio/a.amr".
		return Environment.getExternalStorageDirectory().getAbsolutePath()+VOICE_PATH+
				httpPath.substring(httpPath.lastIndexOf("/")+1,httpPath.length());
	}

	/**
	 * 从服务器上下载资源到本地
	 * @param type :1 图片从此下载 2语音从此下载
	 */
	public static String downloadFromServer(String mDownloadUrl, int type) {
		InputStream input = null;
		OutputStream output = null;
		try {
			URL con_url = new URL(mDownloadUrl);// 创建URL

			URLConnection con = con_url.openConnection();// 打开连接

			// The length is only logged; it is -1 when the server sends no size.
			int length = con.getContentLength();// 获取文件大小
			AppLog.d("HttpUtil", "length :" + length);

			input = con.getInputStream();
			byte[] bs = new byte[1024 * 4];// 创建缓冲区
			int len;

			File file = null; String path=null;
			// Any type other than 1 or 2 leaves the path null, so the method returns null before
			// any file is created; the finally block still closes the open input stream.
			switch (type) {
			case 1:
				path = getPicPath(mDownloadUrl);
				break;
			case 2:
				path = getVoicePath(mDownloadUrl);
				break;
			}

			if(TextUtils.isEmpty(path)){
				return null;
			}

			file = new File(path);// 创建文件
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			// An existing file at the path is overwritten.
			output = new FileOutputStream(path);

			while ((len = input.read(bs)) != -1) {
				output.write(bs, 0, len);
			}
			return (file.exists()) ? path : null;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(output!=null){
					output.close();
				}
				if(input!=null){
					input.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
}
