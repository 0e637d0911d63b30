/*
 * Fills a given UMeng social share controller with a title, a text that ends in the link and an
 * optional image, then opens its share panel. The controller is passed in by the caller, so the
 * fill and open steps must use the same one.
 */
package threeshare;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

public class ThreeShare {
    public static final String DESCRIPTOR = "com.umeng.share";

    public static void addPlatform(Activity activity) {
        UMServiceFactory.getUMSocialService(DESCRIPTOR);
    }

    public static void setShareContent(Activity activity, UMSocialService controller, String title, String content,
                                       String url, String imgUrl) {
        controller.setShareTitle(title);
        // When the content is blank after trimming, the link alone is shared. Otherwise the link
        // goes on its own line, e.g. "Hi" and "u" give "Hi\nu".
        controller.setShareContent(content.trim().isEmpty() ? url : content + "\n" + url);
        if (imgUrl != null && !imgUrl.isEmpty()) {
            controller.setShareMedia(new UMImage(activity, imgUrl));
        }
    }

    public static void open(Activity activity, UMSocialService controller) {
        controller.openShare(activity, false);
    }
}
