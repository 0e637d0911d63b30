package com.veldelin.utils;

import android.app.Activity;

import com.umeng.socialize.Config;

public class ShareUtils {

    /**
     * 调用分享，弹出分享框
     *
     * @param activity 入口Activity
     * @param content  分享内容
     * @param title    分享标题
     * @param url      分享链接
     * @param imgUrl   分享图片
     */
    public static void openShare(Activity activity, String content, String title, String url, String imgUrl) {
        // Two separate dialog instances are created for the library's Config: a general one and a
        // WeChat one.
        Config.dialog = DialogUtils.loadingDialog_share(activity);
        Config.wxdialog = DialogUtils.loadingDialog_share(activity);
        // A blank content is replaced by a single space rather than passed on empty.
        com.umeng.share.ShareUtils.openShare(activity, title, StringUtils.isEmpty(content) ? " " : content, url, imgUrl);
    }
}
