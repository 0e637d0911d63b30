// Stand-in for mhvp's helpers (com.culiu.mhvp.core.MagicHeaderUtils).
package com.culiu.mhvp.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MagicHeaderUtils {
    public static int getHeightWhenFullWidth(Context context, Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return 0;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
    }
}
