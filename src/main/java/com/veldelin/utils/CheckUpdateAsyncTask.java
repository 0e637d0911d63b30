/*
 * params[0] is the update URL; doInBackground opens it with HttpHelper's timeout and user agent
 * and hands the open connection to UpdateSoftXmlUtil.parseXml.
 */
package com.veldelin.utils;

import android.os.AsyncTask;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 取更新 XML 并解析（UpdateSoftXmlUtil：版本、下载地址、安装包名、更新内容）；取不到时结果为 null
 */
public class CheckUpdateAsyncTask extends AsyncTask<String, Void, List<String>> {
	private AppContext appContext;

	public CheckUpdateAsyncTask(AppContext appContext) {
		this.appContext = appContext;
	}

	@Override
	protected List<String> doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(HttpHelper.TIMEOUT);
			conn.setReadTimeout(HttpHelper.TIMEOUT);
			conn.setRequestProperty("User-Agent", HttpHelper.getUserAgent(appContext));
			// The connection stays open until parseXml returns, because disconnect runs only in
			// finally.
			return UpdateSoftXmlUtil.parseXml(conn);
		} catch (IOException e) {
			e.printStackTrace();
			// Only IOException is caught here, so a timeout or an unreachable host ends with a
			// null result.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
