// Stand-in for the Crosswalk web engine's answer to a page dialog (org.xwalk.core.XWalkJavascriptResult).
package org.xwalk.core;

import android.webkit.JsResult;

public class XWalkJavascriptResult {
    private final JsResult mResult;

    XWalkJavascriptResult(JsResult result) {
        mResult = result;
    }

    /**
     * Only confirm is offered here; Crosswalk's result also has cancel and confirmWithResult.
     */
    public void confirm() {
        mResult.confirm();
    }
}
