// Stand-in for the Crosswalk web engine's history (org.xwalk.core.XWalkNavigationHistory).
package org.xwalk.core;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD, FORWARD
    }

    private final WebView mWebView;

    XWalkNavigationHistory(WebView webView) {
        mWebView = webView;
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void navigate(Direction direction, int steps) {
        mWebView.goBackOrForward(direction == Direction.BACKWARD ? -steps : steps);
    }

    public XWalkNavigationItem getCurrentItem() {
        WebBackForwardList list = mWebView.copyBackForwardList();
        WebHistoryItem item = list == null ? null : list.getCurrentItem();
        if (item == null) {
            return new XWalkNavigationItem(mWebView.getTitle(), mWebView.getOriginalUrl());
        }
        return new XWalkNavigationItem(item.getTitle(), item.getOriginalUrl());
    }
}
