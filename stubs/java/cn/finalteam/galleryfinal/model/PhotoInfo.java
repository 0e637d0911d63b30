// Stand-in for GalleryFinal's picked photo (cn.finalteam.galleryfinal.model.PhotoInfo).
package cn.finalteam.galleryfinal.model;

/**
 * Holds only the photo path, unlike GalleryFinal's PhotoInfo, which also carries an id and the
 * photo's width and height.
 */
public class PhotoInfo {
    private final String mPhotoPath;

    public PhotoInfo(String photoPath) {
        mPhotoPath = photoPath;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }
}
