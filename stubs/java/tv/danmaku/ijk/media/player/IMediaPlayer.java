// Stand-in for ijkplayer's player interface (tv.danmaku.ijk.media.player.IMediaPlayer): its info codes.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_END = 702;
}
