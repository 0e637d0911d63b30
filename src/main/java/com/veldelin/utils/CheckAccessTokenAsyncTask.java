/*
 * Runs one HTTP request off the main thread with the cookie helpers and returns the raw response
 * text. params[0] is the URL and params[1] a mode key. Every key POSTs paramsMap to the URL. For
 * "ab_e", if the reply parses as JSON and has no errcode, it is replaced by a GET to the
 * sns/userinfo endpoint built from the reply's access_token and openid.
 */
package com.veldelin.utils;

import android.os.AsyncTask;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;

import java.util.Map;

import org.json.JSONObject;

public class CheckAccessTokenAsyncTask extends AsyncTask<String, Void, String> {
    private AppContext appContext;
    private Map<String,String> paramsMap;
    public CheckAccessTokenAsyncTask(AppContext appContext, Map<String, String> paramsMap) {
        this.appContext = appContext;
        this.paramsMap = paramsMap;
    }

    @Override
    protected String doInBackground(String... params) {
        // params must hold at least two entries with a non-null params[1], because switching on a
        // null String throws NullPointerException.
        String infoStr = "";
        // check accessToken is effective
        switch (params[1]) {
            case "ab_f":
            case "ab_g":
                infoStr = HttpHelper.doCookiePost(appContext, params[0], paramsMap);
                break;
            case "ab_e":
                infoStr = HttpHelper.doCookiePost(appContext, params[0], paramsMap);
                try {
                    // If the reply is not valid JSON this throws, the GET is skipped and the POST
                    // reply is returned.
                    JSONObject json = new JSONObject(infoStr);
                    if (!infoStr.contains("errcode")) {
                        StringBuilder sb = new StringBuilder(200);
                        sb.append("https://api.weixin.qq.com/sns/userinfo")
                                .append("?access_token=").append(json.optString("access_token"))
                                .append("&openid=").append(json.optString("openid"))
                                .append("&lang=").append("zh_CN");
                        infoStr = HttpHelper.doCookieGet(appContext, sb.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                infoStr = HttpHelper.doCookiePost(appContext, params[0], paramsMap);
                break;
        }
        return infoStr;
    }

    @Override
    protected void onPostExecute(String infoStr) {
        super.onPostExecute(infoStr);
    }
}
