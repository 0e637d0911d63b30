package com.umeng.share;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import threeshare.ThreeShare;

public class ShareUtils {
    public static void openShare(Activity activity, String title, String content, String url, String imgUrl) {
        UMSocialService controller = UMServiceFactory.getUMSocialService(ThreeShare.DESCRIPTOR);
        ThreeShare.setShareContent(activity, controller, title, content, url, imgUrl);
        ThreeShare.open(activity, controller);
    }
}
