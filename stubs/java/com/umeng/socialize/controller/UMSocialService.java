// Stand-in for the old Umeng social SDK's share controller (com.umeng.socialize.controller.UMSocialService):
// its share board is the system's share chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    private String title = "";
    private String content = "";
    private UMImage image;

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }

    public void setShareTitle(String title) {
        this.title = title;
    }

    /**
     * forceToShare is ignored; the system chooser opens instead of the SDK's share board.
     */
    public void openShare(Activity activity, boolean forceToShare) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content);
        if (image != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(image.url));
        }
        activity.startActivity(Intent.createChooser(send, title));
    }
}
