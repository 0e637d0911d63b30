// Stand-in for GalleryFinal's set-up (cn.finalteam.galleryfinal.CoreConfig): the context the picker starts from.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {
    final Context mContext;

    public CoreConfig(Context context) {
        mContext = context.getApplicationContext();
    }
}
