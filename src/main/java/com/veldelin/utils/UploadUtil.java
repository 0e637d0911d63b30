/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection: plain fields first, then each
 * file as an octet-stream part, then the closing boundary. The request sends AppContext.Cookie
 * when it is non-empty, plus the HttpHelper user agent and timeouts. uploadFile wraps a single
 * file and goes through the same path. The response body is read as UTF-8 only for HTTP 200; any
 * other status returns null, and I/O failures go to the caller.
 */
package com.veldelin.utils;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data POST，带会话 cookie，返回服务器的应答正文（失败时为 null）。
 */
public class UploadUtil {
	private static final String LINE_END = "\r\n";

	/**
	 * 上传一个文件，name 为表单中文件字段的名字
	 */
	public static String uploadFile(AppContext context, File file, String name, String url) throws IOException {
		Map<String, String> files = new HashMap<String, String>();
		files.put(name, file.getAbsolutePath());
		return UploadAnswerPicture(context, url, Collections.<String, String>emptyMap(), files);
	}

	/**
	 * 上传答题图片：params 为普通表单字段，files 为 字段名 -> 本地文件路径
	 */
	public static String UploadAnswerPicture(AppContext context, String url, Map<String, String> params,
			Map<String, String> files) throws IOException {
		// A random UUID is used as the boundary so it is unlikely to appear in field values or
		// file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(HttpHelper.TIMEOUT);
			conn.setReadTimeout(HttpHelper.TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			if (AppContext.Cookie != null && AppContext.Cookie.length() > 0) {
				conn.setRequestProperty("Cookie", AppContext.Cookie);
			}
			conn.setRequestProperty("User-Agent", HttpHelper.getUserAgent(context));
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Opening the output stream connects, so every header must already be set.
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Each part is "--boundary", CRLF, the disposition header, a blank line, the value
				// and CRLF; e.g. key id with value 7 writes --B, then Content-Disposition:
				// form-data; name="id", an empty line, then 7.
				out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + param.getKey()
						+ "\"" + LINE_END + LINE_END + param.getValue() + LINE_END).getBytes("UTF-8"));
			}
			for (Map.Entry<String, String> entry : files.entrySet()) {
				File file = new File(entry.getValue());
				out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				// The CRLF after the raw bytes ends the file part before the next boundary.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The "--" after the boundary marks the end of the multipart body.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
