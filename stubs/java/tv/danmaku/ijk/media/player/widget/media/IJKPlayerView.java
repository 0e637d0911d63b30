// Stand-in for the ijkplayer video view (tv.danmaku.ijk.media.player.widget.media.IJKPlayerView): a black
// surface that shows nothing. Started with a path, it reports that playback began (no errors); a recorded (not
// live) video then ends at once. Without a path nothing starts.
package tv.danmaku.ijk.media.player.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IJKPlayerView extends FrameLayout {

    public interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(IMediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    private boolean live;
    private String path;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;

    public IJKPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }

    public void setUserAgent(String userAgent) {
    }

    public IJKPlayerView isLive(boolean live) {
        this.live = live;
        return this;
    }

    public IJKPlayerView init() {
        return this;
    }

    public IJKPlayerView setVideoPath(String path) {
        this.path = path;
        return this;
    }

    public IJKPlayerView setTitle(String title) {
        return this;
    }

    /** Reports after the caller's current step, so listeners set right after start() hear it. */
    public IJKPlayerView start() {
        if (path != null && !path.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (infoListener != null) infoListener.onInfo(null, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    if (!live && completionListener != null) completionListener.onCompletion(null);
                }
            });
        }
        return this;
    }

    public void pause() {
    }

    /** Nothing is decoded, so no length is known: 0, as a player reports before it has prepared. */
    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }
}
