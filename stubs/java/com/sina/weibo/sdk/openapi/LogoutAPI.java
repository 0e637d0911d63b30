// Stand-in for the Weibo SDK's sign-out (com.sina.weibo.sdk.openapi.LogoutAPI): with no Weibo sign-in made,
// it reports that there is nobody to sign out.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {
    private final Oauth2AccessToken mToken;

    public LogoutAPI(Oauth2AccessToken token) {
        mToken = token;
    }

    /**
     * No request is sent here; the SDK calls the sign-out service.
     */
    public void logout(RequestListener listener) {
        if (listener != null && (mToken == null || !mToken.isSessionValid())) {
            listener.onWeiboException(new WeiboException("未登录"));
        }
    }
}
