// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): WeChat is not installed, so
// no payment can be made, unless a test's own call sets the answer WeChat gives. Then a request is answered,
// as WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent hands that
// answer to its handler.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static Integer sErrCodeForTest;

    public static void setPayResultForTest(Integer errCode) {
        sErrCodeForTest = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return sErrCodeForTest != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                return sErrCodeForTest == null ? 0 : 0x22000001;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (sErrCodeForTest == null) {
                    return false;
                }
                Intent answer = new Intent().setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                if (context.getPackageManager().resolveActivity(answer, 0) == null) {
                    return false;
                }
                answer.putExtra(EXTRA_ERR_CODE, sErrCodeForTest.intValue());
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
