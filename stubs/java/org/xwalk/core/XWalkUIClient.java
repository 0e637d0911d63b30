// Stand-in for the Crosswalk web engine's page UI callbacks (org.xwalk.core.XWalkUIClient): a page's alert,
// confirm and prompt go to onJavascriptModalDialog unless a subclass takes them first.
package org.xwalk.core;

import android.view.KeyEvent;

public class XWalkUIClient {

    public enum ConsoleMessageType {
        DEBUG, ERROR, LOG, INFO, WARNING
    }

    public enum JavascriptMessageType {
        JAVASCRIPT_ALERT, JAVASCRIPT_CONFIRM, JAVASCRIPT_PROMPT
    }

    public enum LoadStatus {
        FINISHED, FAILED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId,
                                    ConsoleMessageType messageType) {
        return false;
    }

    public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
    }

    public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
    }

    /**
     * Returning false lets the inner WebView show its own alert, confirm or prompt dialog, while
     * the library's default shows the dialog itself and returns true.
     */
    public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url, String message,
                                           String defaultValue, XWalkJavascriptResult result) {
        return false;
    }

    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return onJavascriptModalDialog(view, JavascriptMessageType.JAVASCRIPT_ALERT, url, message, "", result);
    }

    public boolean onJsConfirm(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return onJavascriptModalDialog(view, JavascriptMessageType.JAVASCRIPT_CONFIRM, url, message, "", result);
    }

    public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue,
                              XWalkJavascriptResult result) {
        return onJavascriptModalDialog(view, JavascriptMessageType.JAVASCRIPT_PROMPT, url, message, defaultValue,
                result);
    }

    public void onJavascriptCloseWindow(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    public void onReceivedTitle(XWalkView view, String title) {
    }
}
