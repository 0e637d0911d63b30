package com.veldelin.ui.util;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;

/**
 * 读取一个地址的页面（带会话 cookie 的 GET，HttpHelper）。
 */
public class PageReader {

	/** 取视频的下载地址：HTTP 出错时为 "error" 加状态码，网络异常为 null */
	public String connect(String url) {
		return HttpHelper.doCookieGetVideoPath(AppContext.application, url);
	}

	/** 页面内容，出错时为 null */
	public String connect1(String url) {
		return HttpHelper.doCookieGet(AppContext.application, url);
	}

	/**
	 * 下载地址：[0] 状态（"200" 成功，出错时为状态码），[1] 课件文件的地址（出错时为空）；网络异常时为 null
	 */
	public String[] getdownloadurls(String url) {
		String result = connect(url);
		if (result == null) {
			return null;
		}
		// connect marks HTTP failures by prefixing the status code with "error".
		if (result.startsWith("error")) {
			return new String[] { result.replace("error", ""), "" };
		}
		return new String[] { "200", result };
	}
}
