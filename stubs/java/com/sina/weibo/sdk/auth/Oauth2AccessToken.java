// Stand-in for the Weibo SDK's sign-in token (com.sina.weibo.sdk.auth.Oauth2AccessToken): no Weibo sign-in is
// ever made, so no token is valid.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    /**
     * Always false here; the SDK's token checks its stored value and expiry.
     */
    public boolean isSessionValid() {
        return false;
    }
}
