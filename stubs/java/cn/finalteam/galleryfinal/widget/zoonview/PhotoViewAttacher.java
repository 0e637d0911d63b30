// Stand-in for GalleryFinal's zoom helper (cn.finalteam.galleryfinal.widget.zoonview.PhotoViewAttacher): the
// tap listeners of a PhotoView.
package cn.finalteam.galleryfinal.widget.zoonview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
