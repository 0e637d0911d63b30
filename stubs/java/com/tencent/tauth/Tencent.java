// Stand-in for the QQ sign-in SDK (com.tencent.tauth.Tencent): no QQ sign-in is ever made, so there is no
// session to end.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Does nothing here; the SDK clears its stored session.
     */
    public void logout(Context context) {
    }
}
