// Stand-in for the WeChat SDK's answer (com.tencent.mm.sdk.modelbase.BaseResp): errCode 0 is success, -2 is
// cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
