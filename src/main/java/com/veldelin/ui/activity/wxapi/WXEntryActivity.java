/*
 * Adds nothing to WXCallbackActivity; every callback uses the inherited implementation.
 */
package com.veldelin.ui.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
