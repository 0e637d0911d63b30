/*
 * Downloads the logo at the saved logoUrl into the cachePhoto folder on external storage, naming
 * it after the saved netschoolId, and then stops itself. onCreate reads both values through
 * SpUtils. If either is empty, the service stops at once; otherwise a pool thread runs getImageURI
 * and then stopService. A successful save is recorded as a flag in the netschoolIds preferences.
 */
package com.veldelin.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.veldelin.app.AppContext;
import com.veldelin.utils.ThreadPoolUtil;
import com.im.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadIcoService extends Service {

	private File sdCardPath;
	private String netschoolId;
	private AppContext appContext;
	public static String splashScreenImagePath = Environment.getExternalStorageDirectory()+"/veldelin/"+"cachePhoto" + "/";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = (AppContext) getApplication();
		netschoolId = SpUtils.getInstance(appContext).get("netschoolId", "");
		final String logoUrl = SpUtils.getInstance(appContext).get("logoUrl", "") ;
		File file = new File(splashScreenImagePath);
		//路径不存在则创建文件夹
		if(!file.exists()){
			// mkdirs also creates the missing veldelin parent folder, so the first run can write
			// into an empty storage root.
			file.mkdirs();
		}
		if(!TextUtils.isEmpty(logoUrl) && !TextUtils.isEmpty(netschoolId)){
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
				getImageURI(splashScreenImagePath,logoUrl,netschoolId+".jpg");
				// Stops the service only after the download returns, whether it worked or not,
				// because getImageURI catches its own exceptions.
				stopService(new Intent(DownloadIcoService.this, DownloadIcoService.class));
				}
			});
		}else{
			stopService(new Intent(DownloadIcoService.this, DownloadIcoService.class));
		}
	}

	
	/**
	 * path is the folder, path1 the URL and name the file name; netschoolId 42 gives 42.jpg. Only
	 * an HTTP 200 writes the file and sets netschoolId_42 to true. Any other code throws, the
	 * catch below logs it, and the flag stays unset.
	 */
	public void getImageURI(String path,String path1,String name) {
		try {
            URL url = new URL(path1);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setConnectTimeout(6000);
            if (conn.getResponseCode() == 200) {
                InputStream inSream = conn.getInputStream();
                FileOutputStream outStream = new FileOutputStream(new File(path+"/"+name));
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inSream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                outStream.close();
                inSream.close();
                // Mode 0 is MODE_PRIVATE; commit writes synchronously, which suits the worker
                // thread this runs on.
                SharedPreferences mSharedPreferences = getSharedPreferences("netschoolIds", 0);
                Editor editor = mSharedPreferences.edit();
                editor.putBoolean("netschoolId_" + netschoolId, true);
                editor.commit();
            }else {
            	throw new RuntimeException("请求url失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

}
