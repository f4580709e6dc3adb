// Stand-in for ijkplayer's IMediaPlayer (not served): only the type MediaPlayerService names.
package tv.danmaku.ijk.media.player;

/**
 * Empty here, unlike ijkplayer's IMediaPlayer, which declares playback methods such as start,
 * pause and release.
 */
public interface IMediaPlayer {
}
