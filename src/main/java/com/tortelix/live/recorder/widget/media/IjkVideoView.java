/*
 * Keeps two state fields: mCurrentState says what the player can do now, and mTargetState what the
 * caller last asked for, so start, pause and seekTo made before preparation are replayed from
 * onPrepared. Every setVideoURI or resume builds a fresh IjkMediaPlayer, while the surface
 * callback attaches or detaches the picture independently of it. suspend and resume free and
 * rebuild the player, carrying the position across in mSeekWhenPrepared. Touches become taps,
 * which toggle the controller, or swipes, which go to onStatusChange. The controller, completion
 * listener and status listener are called without null checks, so they must be set before
 * preparation, completion or the first swipe.
 */
package com.tortelix.live.recorder.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one video through IjkMediaPlayer on its surface, drives an IMediaController, and turns
 * vertical swipes into brightness (left half) and volume (right half) changes.
 */
public class IjkVideoView extends SurfaceView implements MediaController.MediaPlayerControl {

    /**
     * Brightness and volume follow a vertical swipe; percent is the distance since the finger went
     * down as a share of the view height, positive upwards.
     */
    public interface onStatusChange {
        void onBrightnessSlide(float percent);

        void onVolumeSlide(float percent);
    }

    /**
     * PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED are the states in which isInPlaybackState
     * lets calls reach the player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Finger travel in px before a touch counts as a swipe rather than a tap.
     */
    private static final int SLIDE_SLOP = 20;

    /**
     * Kept so that resume can reopen the same source.
     */
    private Uri mUri;
    private IMediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private IMediaController mMediaController;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private onStatusChange mOnStatusChange;

    private int mCurrentState = STATE_IDLE;
    /**
     * Holds what start or pause last requested; onPrepared starts playback only when this is
     * PLAYING.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * Position in milliseconds to seek to once prepared; 0 means none is pending.
     */
    private long mSeekWhenPrepared;
    private int mBufferPercentage;

    private float mDownX;
    private float mDownY;
    /**
     * Latched true once a move passes SLIDE_SLOP, and reset on the next ACTION_DOWN.
     */
    private boolean mSliding;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(mSHCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new source starts at the beginning, dropping any position kept from the previous one.
        mSeekWhenPrepared = 0;
        openVideo();
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnStatusChange(onStatusChange onStatusChange) {
        mOnStatusChange = onStatusChange;
    }

    public void setMediaController(IMediaController controller) {
        mMediaController = controller;
        mMediaController.setMediaPlayer(this);
        mMediaController.setAnchorView(this);
        // Disabled until prepared; onPrepared enables it.
        mMediaController.setEnabled(isInPlaybackState());
    }

    /**
     * The player plays without a surface; the picture joins whenever the surface exists.
     */
    private void openVideo() {
        // Dropping the old player while keeping mTargetState means a start requested before this
        // call still plays once the new player is prepared.
        release(false);
        try {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            // The info listener is read now, so one set later reaches only the next player opened.
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mBufferPercentage = 0;
            mMediaPlayer.setDataSource(getContext(), mUri);
            // Without a surface yet, surfaceCreated attaches the display later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.prepareAsync();
            // Preparation finishes asynchronously in mPreparedListener; until then
            // isInPlaybackState is false and playback calls are only recorded.
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // Both states go to error, so every playback call is ignored until a new source or
            // resume opens another player.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
        }
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            mMediaController.setEnabled(true);
            // The pending seek runs first, then playback if it was requested. After suspend at
            // 42000 ms and resume, this seeks to 42000; because the state is now PREPARED, seekTo
            // also resets mSeekWhenPrepared to 0.
            if (mSeekWhenPrepared != 0) {
                seekTo((int) mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // PLAYBACK_COMPLETED still counts as a playback state, so a later start calls start on
            // the same player without reopening.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            mMediaController.onCompletion();
            mOnCompletionListener.onCompletion(mp);
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Takes the same states as a failed open, so the controller is hidden and later
            // playback calls are ignored.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mMediaController.hide();
            return true;
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            mBufferPercentage = percent;
        }
    };

    private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Forgetting the holder keeps the next openVideo from attaching a destroyed surface;
            // the player keeps running with no display.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    /**
     * Releases the player; with clearTargetState a later prepare does not start playing.
     */
    public void release(boolean clearTargetState) {
        // Without a player nothing changes, not even mTargetState when clearTargetState is true.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /**
     * Frees the player but keeps the place, so resume plays on from there.
     */
    public void suspend() {
        // The position is read only from a prepared player; otherwise any pending seek already in
        // mSeekWhenPrepared is kept.
        if (isInPlaybackState()) {
            mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
        }
        release(false);
    }

    public void resume() {
        // Reopens mUri and leaves the kept position for onPrepared to seek to.
        long position = mSeekWhenPrepared;
        openVideo();
        mSeekWhenPrepared = position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Screen y grows downward, so this is positive when the finger moves up. On a view
                // 1000 px tall, moving up 250 px gives percent 0.25, and moving down 30 px passes
                // the 20 px slop and gives -0.03.
                float dy = mDownY - ev.getY();
                if (!mSliding && Math.abs(dy) > SLIDE_SLOP) {
                    mSliding = true;
                }
                if (mSliding) {
                    float percent = dy / getHeight();
                    // The half is chosen by where the finger went down, so drifting across the
                    // middle keeps the same control.
                    if (mDownX < getWidth() / 2f) {
                        mOnStatusChange.onBrightnessSlide(percent);
                    } else {
                        mOnStatusChange.onVolumeSlide(percent);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the slop counts as a tap; performClick keeps click
                // listeners and accessibility informed.
                if (!mSliding) {
                    toggleMediaControlsVisibility();
                    performClick();
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL, go to SurfaceView; mSliding is reset on the next
        // ACTION_DOWN.
        return super.onTouchEvent(ev);
    }

    private void toggleMediaControlsVisibility() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show();
        }
    }

    @Override
    public void start() {
        // Before preparation only mTargetState changes, and onPrepared then calls start again.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            mMediaController.onStart();
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Recording PAUSED even when the player is not yet prepared stops onPrepared from starting
        // playback.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }
        // -1 tells the controller the duration is not yet known; the position below reads 0 in the
        // same case.
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        // Before preparation the position is kept for onPrepared; a later setVideoURI discards it.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // The last value from the player's buffering callback, reset to 0 for each new player.
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * True only with a player that has finished preparing and has not failed.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }
}
