// Stand-in for the Crosswalk web engine's history entry (org.xwalk.core.XWalkNavigationItem).
package org.xwalk.core;

public class XWalkNavigationItem {
    private final String mTitle;
    private final String mOriginalUrl;

    XWalkNavigationItem(String title, String originalUrl) {
        mTitle = title;
        mOriginalUrl = originalUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }
}
