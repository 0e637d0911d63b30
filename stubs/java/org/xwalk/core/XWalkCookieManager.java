// Stand-in for the Crosswalk web engine's cookies (org.xwalk.core.XWalkCookieManager): the WebView's cookies.
package org.xwalk.core;

import android.webkit.CookieManager;

public class XWalkCookieManager {
    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }
}
