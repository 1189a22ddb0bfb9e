/*
 * Stand-in for the ijkplayer native library loader type (not served on Maven Central): the
 * parameter type of IjkMediaPlayer.loadLibrariesOnce.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {

    void loadLibrary(String libName);
}
