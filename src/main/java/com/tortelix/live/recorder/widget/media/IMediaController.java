/*
 * Defines what IjkVideoView needs from its controls. It registers itself through setMediaPlayer
 * and setAnchorView and enables the controls once the video is prepared. It flips them with
 * isShowing, show and hide on each tap, hides them on an error, and reports start and completion.
 */
package com.tortelix.live.recorder.widget.media;

import android.view.View;
import android.widget.MediaController;

/**
 * Controls shown over an IjkVideoView; the view drives them through these calls.
 */
public interface IMediaController {

    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();

    void showOnce(View view);

    /**
     * Playback started (again).
     */
    void onStart();

    /**
     * Playback reached the end.
     */
    void onCompletion();
}
