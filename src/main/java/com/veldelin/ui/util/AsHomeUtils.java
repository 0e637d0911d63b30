/*
 * Helpers for account and course actions against the web service. userlogin maps the login
 * response text to a result code. buildJson turns cursor rows into a JSON array, and sendjson
 * sends one in a batch deduct request. uploadLocalCollectionm pushes locally stored favorites to
 * the server on a background thread.
 */
package com.veldelin.ui.util;

import android.database.Cursor;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.ui.domain.FavoriteInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsHomeUtils {

	/**
	 * Returns a code string: 0 on success after saving username and password as properties, 3 and
	 * 4 for the two refusal messages, 1 for any other response, and 2 when login or matching
	 * throws, including a null response.
	 */
	public static String userlogin(AppContext appContext, String loginUrl,
			String cookie, String username, String password) {
		String loginResult = null;
		try {
			String resultJson = appContext.login(loginUrl);
			// The patterns are literal text searches over the raw JSON, so a space after a colon
			// in the response stops them matching.
			Pattern p01 = Pattern.compile("\"sS\":\"0\"");
			Matcher m01 = p01.matcher(resultJson);
			boolean b01 = m01.find();

			// Message saying organization administrators cannot yet log in on mobile.
			Pattern p02 = Pattern.compile("\"message\":\"机构管理员暂不能登录手机版\"");
			Matcher m02 = p02.matcher(resultJson);
			boolean b02 = m02.find();

			// Message saying internal-training users cannot yet log in on mobile.
			Pattern p03 = Pattern.compile("\"message\":\"内训用户暂不能登录手机版\"");
			Matcher m03 = p03.matcher(resultJson);
			boolean b03 = m03.find();
			// Success is checked first, so a response containing "sS":"0" yields 0 even if a
			// refusal message is also present.
			if (b01) {
				appContext.setProperty("username", username);
				appContext.setProperty("password", password);
				loginResult = "0";
			} else if (b02) {
				loginResult = "3";
			} else if (b03) {
				loginResult = "4";
			} else {
				loginResult = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
			loginResult = "2";
		}
		return loginResult;
	}

	/**
	 * 拼接成批量删除
	 */

	public static String buildJson(Cursor cursor) throws JSONException {
		JSONArray json = new JSONArray();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			JSONObject jsonObj = new JSONObject();
			// Rows of type sc are snapshots and send snapid as courseSnapshotId, all others send
			// it as courseId; a null type column throws a NullPointerException.
			if (cursor.getString(cursor.getColumnIndex("type")).equals("sc")) {
				jsonObj.put("isSnapshot", true);                                 //true是快照,false否
				jsonObj.put("courseSnapshotId",
						cursor.getString(cursor.getColumnIndex("snapid")));
				jsonObj.put("courseContentId",
						cursor.getString(cursor.getColumnIndex("courseid")));
				jsonObj.put("timesToDeduct", 0);
			} else {
				jsonObj.put("isSnapshot", false);                              
				jsonObj.put("courseId",
						cursor.getString(cursor.getColumnIndex("snapid")));      //不是快照时，课程id
				jsonObj.put("courseContentId",
						cursor.getString(cursor.getColumnIndex("courseid")));
				jsonObj.put("timesToDeduct", 0);
			}
			json.put(jsonObj);
			cursor.moveToNext();
		}
		return json.toString();
	}

	/**
	 * Sends the JSON as a URL-encoded query parameter of a GET request with the session cookie and
	 * a 20-second read timeout.
	 */
	public static String sendjson(String json, String cookie) {
		String url = URLs.BASE_URL
				+ "course.do?action=batchDeductCourseAuthority&authoritiesToDeduct=";
		String info = "";
		try {
			URL urLs = new URL(url + URLEncoder.encode(json, "UTF-8"));
			HttpURLConnection con = (HttpURLConnection) urLs.openConnection();
			con.setReadTimeout(20000);
			con.setRequestProperty("Cookie", cookie);
			con.setRequestProperty("User-Agent", "ableskyapp");
			InputStreamReader inStream = new InputStreamReader(
					con.getInputStream(), "UTF-8");
			BufferedReader buffer = new BufferedReader(inStream);
			String inputline;

			// Response lines are joined without line breaks; on any failure the method returns
			// whatever was read so far, often an empty string.
			while ((inputline = buffer.readLine()) != null) {
				info += inputline;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 上传本地收藏记录
	 */
	public static void uploadLocalCollectionm(final AppContext appContext) {
		try {
			final ArrayList<FavoriteInfo> localCollection = appContext
					.getLocalCollection();
			if (localCollection != null) {
				new Thread() {
					public void run() {
						boolean allUploaded = true;
						for (FavoriteInfo favoriteInfo : localCollection) {
							String addCourseToFavouriteUrl = URLs.BASE_URL03
									+ "/changeFavorite.do?action=addCourseToFavourite&id="
									+ favoriteInfo.id;
							try {
								appContext
										.addcourseFavorite(addCourseToFavouriteUrl);
							} catch (AppException e) {
								e.printStackTrace();
								allUploaded = false;
							}
						}
						// The local list is cleared only if every upload succeeded; otherwise all
						// entries stay, including those already sent.
						if (allUploaded) {
							appContext.clearLocalCollection();
						}
					}
				}.start();
			}
		} catch (AppException e1) {
			e1.printStackTrace();
		}
	}
}
