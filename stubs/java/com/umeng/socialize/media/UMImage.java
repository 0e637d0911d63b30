// Stand-in for the old Umeng social SDK's share image (com.umeng.socialize.media.UMImage): the address of the
// picture that goes with a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
