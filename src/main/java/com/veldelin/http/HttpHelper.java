/*
 * Sends GET and POST requests that carry the session cookie and returns the response body as a
 * string. Every public method funnels into request, which picks POST when a params map is given
 * and GET otherwise, adds an optional Referer, and on each response passes the headers to
 * saveCookies. saveCookies updates the shared AppContext.webCookie list and rebuilds the
 * AppContext.Cookie header string that the next request sends, so all requests share one session.
 * Failures return null, except the video-path call, which reports a non-200 status as "error" plus
 * the code.
 */
package com.veldelin.http;

import android.content.pm.PackageManager;
import android.os.Build;

import com.veldelin.app.AppContext;
import com.veldelin.utils.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：带会话 cookie 的 GET/POST。
 * 服务器返回的 Set-Cookie 保存在 AppContext.webCookie（每个 cookie 一个 map：名字 -> 整条 Set-Cookie，供 WebView 同步），
 * 拼成请求头用的 "name=value; name2=value2" 保存在 AppContext.Cookie。
 */
public class HttpHelper {
	private static final String TAG = "HttpHelper";
	public static final int TIMEOUT = 20 * 1000;

	/**
	 * The result has the form "veldelin/<versionName> (Android <release>; <model>)"; if the
	 * package lookup fails, the version is empty, giving "veldelin/ (Android ...".
	 */
	public static String getUserAgent(AppContext context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "veldelin/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	public static String doCookieGet(AppContext context, String url) {
		// Passing null params makes request use GET; the result is the body, or null on any
		// failure.
		return request(context, url, null, null, false);
	}

	/**
	 * params 为 null 时发送空的表单
	 */
	public static String doCookiePost(AppContext context, String url, Map<String, String> params) {
		// Swapping null for an empty map keeps this a POST, because request treats any non-null
		// map as a POST body.
		return request(context, url, params == null ? new HashMap<String, String>() : params, null, false);
	}

	public static String doLoginPost(AppContext context, String url, String username, String password) {
		// A LinkedHashMap keeps username before password in the encoded body.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		return request(context, url, params, UrlHelper.REF, false);
	}

	/**
	 * 第三方账号登录，平台用户的昵称、openId 和平台名
	 */
	public static String doThirdLoginPost(AppContext context, String screenName, String openId, String platform) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("screenName", screenName);
		params.put("openId", openId);
		params.put("platform", platform);
		return request(context, UrlHelper.getPassportHttpHeader() + "login.do?action=thirdLogin", params, UrlHelper.REF, false);
	}

	/**
	 * 试听卡登录、用户名检查
	 */
	public static String doTestCardGet(AppContext context, String url) {
		// A GET like doCookieGet but with UrlHelper.REF as Referer.
		return request(context, url, null, UrlHelper.REF, false);
	}

	/**
	 * 取视频地址：HTTP 出错时返回 "error" 加状态码，网络异常返回 null
	 */
	public static String doCookieGetVideoPath(AppContext context, String url) {
		// The true flag is what lets a non-200 status come back as "error" plus the code instead
		// of null.
		return request(context, url, null, null, true);
	}

	/**
	 * 登录统计，在后台线程发送
	 */
	public static void loginStat(final AppContext context, final int accountId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The response is thrown away; only the request itself matters here.
				doCookieGet(context, UrlHelper.getHttpHeader() + "statistics.do?action=loginStat&accountId=" + accountId + "&src=android");
			}
		}).start();
	}

	private static String request(AppContext context, String url, Map<String, String> params, String referer, boolean errorCode) {
		HttpURLConnection conn = null;
		try {
			// The URL is escaped first, so raw spaces or Chinese in it do not make the URL
			// constructor fail.
			conn = (HttpURLConnection) new URL(escapeIllegal(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// This reads the shared header string that saveCookies rebuilds, so a login response's
			// cookies go out with the next request.
			String cookie = AppContext.Cookie;
			if (cookie != null && cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			conn.setRequestProperty("User-Agent", getUserAgent(context));
			// The same user-agent string is also sent under the asfilter header name.
			conn.setRequestProperty("asfilter", getUserAgent(context));
			if (referer != null) {
				conn.setRequestProperty("Referer", referer);
			}
			if (params != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				// The body must be written before getResponseCode, which sends the request and
				// reads the reply.
				out.write(encode(params).getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Cookies are saved before the status check, so a non-200 reply that sets cookies
			// still updates the session.
			saveCookies(conn.getHeaderFields());
			if (code != HttpURLConnection.HTTP_OK) {
				AppLog.e(TAG, code + " " + url);
				// For example, a 404 returns "error404" when errorCode is true, otherwise null.
				return errorCode ? "error" + code : null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			AppLog.e(TAG, e + " " + url);
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs on success, error status and exception alike.
				conn.disconnect();
			}
		}
	}

	/**
	 * 像 Android 的 HTTP 栈一样转义地址里不合法的字符（空格、引号、花括号、中文等），已有的 %XX 保持不变
	 */
	private static String escapeIllegal(String url) throws Exception {
		// Works on UTF-8 bytes: each byte at or below 0x20, at or above 0x7f, or among the listed
		// marks becomes %XX. A space becomes %20, and a non-ASCII character becomes one %XX per
		// byte. '%', '?', '&' and '#' are left alone, so existing escapes and the query string
		// survive.
		StringBuilder escaped = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>{}|\\^`".indexOf(c) >= 0) {
				escaped.append(String.format("%%%02X", c));
			} else {
				escaped.append((char) c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Joins key=value pairs with '&' in the map's iteration order, URL-encoding each side; a null
	 * value becomes empty. For example, username "a b" and password null give
	 * "username=a+b&password=".
	 */
	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		return body.toString();
	}

	/**
	 * 同名 cookie 用新值替换
	 */
	private static synchronized void saveCookies(Map<String, List<String>> headers) {
		boolean changed = false;
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			// Header names are compared without case; the status line's null key gives false here
			// and is skipped.
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String setCookie : header.getValue()) {
				int eq = setCookie.indexOf('=');
				// An entry with no '=' or with '=' at the start has no usable name and is ignored.
				if (eq <= 0) {
					continue;
				}
				String name = setCookie.substring(0, eq).trim();
				// Any earlier entry holding the same name is dropped, so a cookie saved here
				// replaces its old value rather than being added twice.
				for (Iterator<HashMap<String, String>> it = AppContext.webCookie.iterator(); it.hasNext(); ) {
					if (it.next().containsKey(name)) {
						it.remove();
					}
				}
				HashMap<String, String> cookie = new HashMap<String, String>();
				cookie.put(name, setCookie);
				// The new entry goes at the end, so a replaced cookie moves to the end of the
				// header order.
				AppContext.webCookie.add(cookie);
				changed = true;
			}
		}
		// The header string is rebuilt only when a Set-Cookie was seen, so responses without one
		// leave AppContext.Cookie as it was.
		if (changed) {
			StringBuilder cookie = new StringBuilder();
			for (HashMap<String, String> map : AppContext.webCookie) {
				for (String value : map.values()) {
					if (cookie.length() > 0) {
						cookie.append("; ");
					}
					// Only the part before the first ';' is kept, so "JSESSIONID=abc; Path=/;
					// HttpOnly" contributes "JSESSIONID=abc".
					cookie.append(value.split(";")[0].trim());
				}
			}
			AppContext.Cookie = cookie.toString();
		}
	}
}
