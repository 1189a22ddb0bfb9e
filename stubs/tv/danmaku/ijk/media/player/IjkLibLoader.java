/*
 * Stand-in for the ijkplayer native library loader type (not served on Maven Central): the
 * parameter type of IjkMediaPlayer.loadLibrariesOnce, which the app passes as null.
 */
package tv.danmaku.ijk.media.player;

/**
 * Empty here; ijkplayer's declares loadLibrary.
 */
public interface IjkLibLoader {
}
