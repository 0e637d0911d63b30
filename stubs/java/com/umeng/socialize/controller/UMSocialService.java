// Stand-in for the old Umeng social SDK's share controller (com.umeng.socialize.controller.UMSocialService):
// its share board is the system's share chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

public class UMSocialService {
    private String title = "";
    private String content = "";

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareTitle(String title) {
        this.title = title;
    }

    public void openShare(Activity activity, boolean forceToShare) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
