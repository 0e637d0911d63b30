// Stand-in for the Crosswalk web engine's inner view (org.xwalk.core.internal.XWalkViewBridge): its settings.
package org.xwalk.core.internal;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class XWalkViewBridge {
    private final WebView mWebView;

    public XWalkViewBridge(WebView webView) {
        mWebView = webView;
    }

    public WebSettings getSettings() {
        return mWebView.getSettings();
    }
}
