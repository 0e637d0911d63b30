// Stand-in for the Crosswalk web engine's download callback (org.xwalk.core.XWalkDownloadListener).
package org.xwalk.core;

import android.content.Context;

public abstract class XWalkDownloadListener {
    public XWalkDownloadListener(Context context) {
    }

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                         long contentLength);
}
