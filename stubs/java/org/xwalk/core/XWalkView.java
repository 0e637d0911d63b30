// Stand-in for the Crosswalk web engine's view (org.xwalk.core.XWalkView): an android.webkit.WebView inside,
// whose page events reach the XWalkResourceClient and XWalkUIClient set on this view.
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.xwalk.core.internal.XWalkViewBridge;

public class XWalkView extends FrameLayout {
    private final WebView mWebView;
    private final XWalkNavigationHistory mHistory;
    private XWalkResourceClient mResourceClient = new XWalkResourceClient(this);
    private XWalkUIClient mUIClient = new XWalkUIClient(this);
    private View mFullscreenView;
    private WebChromeClient.CustomViewCallback mFullscreenCallback;
    private boolean mLoadFailed;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHistory = new XWalkNavigationHistory(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return mResourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLoadFailed = false;
                mUIClient.onPageLoadStarted(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mUIClient.onPageLoadStopped(XWalkView.this, url,
                        mLoadFailed ? XWalkUIClient.LoadStatus.FAILED : XWalkUIClient.LoadStatus.FINISHED);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mLoadFailed = true;
                mResourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                mUIClient.onScaleChanged(XWalkView.this, oldScale, newScale);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                mUIClient.onUnhandledKeyEvent(XWalkView.this, event);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mResourceClient.onProgressChanged(XWalkView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mUIClient.onReceivedTitle(XWalkView.this, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return mUIClient.onJsAlert(XWalkView.this, url, message, new XWalkJavascriptResult(result));
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return mUIClient.onJsConfirm(XWalkView.this, url, message, new XWalkJavascriptResult(result));
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                return mUIClient.onJsPrompt(XWalkView.this, url, message, defaultValue,
                        new XWalkJavascriptResult(result));
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                XWalkUIClient.ConsoleMessageType type = message.messageLevel() == ConsoleMessage.MessageLevel.TIP
                        ? XWalkUIClient.ConsoleMessageType.INFO
                        : XWalkUIClient.ConsoleMessageType.valueOf(message.messageLevel().name());
                return mUIClient.onConsoleMessage(XWalkView.this, message.message(), message.lineNumber(),
                        message.sourceId(), type);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                mFullscreenView = view;
                mFullscreenCallback = callback;
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mUIClient.onFullscreenToggled(XWalkView.this, true);
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

            @Override
            public void onCloseWindow(WebView window) {
                mUIClient.onJavascriptCloseWindow(XWalkView.this);
            }
        });
    }

    public void load(String url, String content) {
        if (content == null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
        }
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return mHistory;
    }

    /**
     * Gives the inner WebView's android.webkit.WebSettings, while the library's getSettings gives
     * its own XWalkSettings.
     */
    public WebSettings getSettings() {
        return mWebView.getSettings();
    }

    private XWalkViewBridge getBridge() {
        return new XWalkViewBridge(mWebView);
    }

    public String getUserAgentString() {
        return mWebView.getSettings().getUserAgentString();
    }

    public void setUserAgentString(String userAgent) {
        mWebView.getSettings().setUserAgentString(userAgent);
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        mUIClient = client;
    }

    public void setDownloadListener(final XWalkDownloadListener listener) {
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        mWebView.setOnLongClickListener(listener);
    }

    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    public void onDestroy() {
        mWebView.destroy();
    }

    public boolean hasEnteredFullscreen() {
        return mFullscreenView != null;
    }

    public void leaveFullscreen() {
        WebChromeClient.CustomViewCallback callback = mFullscreenCallback;
        exitFullscreen();
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }

    private void exitFullscreen() {
        if (mFullscreenView == null) {
            return;
        }
        removeView(mFullscreenView);
        mFullscreenView = null;
        mFullscreenCallback = null;
        mUIClient.onFullscreenToggled(this, false);
    }
}
