/*
 * A control overlay for video with a bottom bar (pause button, seek bar, time labels, screen-mode
 * toggle) and a title bar, driven through IMediaController by a MediaPlayerControl from
 * setMediaPlayer. Construction inflates the layout, binds the views, builds the slide-and-fade
 * animations and attaches the click, touch and seek listeners. show refreshes the pause icon and
 * starts a runnable that updates the bar and labels about once a second while playing; hide slides
 * both bars out only while playing. The seek bar uses a 0..MAX_PROGRESS scale mapped linearly onto
 * the player's duration. setMediaPlayer must be called before show, hide, the button clicks or
 * seeking, because these use the player directly.
 */
package com.tortelix.live.recorder.ui.video;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.widget.media.IMediaController;

import java.util.Formatter;
import java.util.Locale;

/**
 * 视频控制页面
 */

public class VideoControllerView extends FrameLayout implements IMediaController {


    /**
     * Length in milliseconds of each of the four animation sets.
     */
    private static final int ANIMATION_TIME = 500;
    @Bind(R.id.pause)
    ImageView mPauseButton;
    @Bind(R.id.time_current)
    TextView mCurrentTime;
    @Bind(R.id.time)
    TextView mEndTime;
    @Bind(R.id.mediacontroller_progress)
    SeekBar mProgress;
    @Bind(R.id.iv_change_screen)
    ImageView mChangeScreen;
    /**
     * Seek bar scale. setProgress and onProgressChanged convert between it and the playback
     * position.
     */
    public static final int MAX_PROGRESS=1000;

    /**
     * Buffer that mFormatter appends to; stringForTime empties it before each use.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    @Bind(R.id.title_view)
    TitleView titleView;
    @Bind(R.id.ll_controller)
    LinearLayout llBottom;
    @Bind(R.id.frame_seek_bar)
    FrameLayout frameSeekBar;


    /**
     * 动画集合
     */
    private AnimationSet mControllerHiddenAction;
    /**
     * Slides the bottom bar up from one own-height below and fades it in; its listener clears
     * isStartAnimation at the end.
     */
    private AnimationSet mControllerShowAction;
    /**
     * Title counterpart of the hide set: slides up by its own height while fading out. It has no
     * listener, so the GONE at the end comes only from the controller hide set.
     */
    private AnimationSet mTitleHiddenAction;
    private AnimationSet mTitleShowAction;


    /**
     * True while the controller show or hide set is running. Only those two sets' listeners change
     * it, and show and hide read it so neither starts a new animation over a running one.
     */
    private boolean isStartAnimation = false;


    /**
     * 屏幕比例大小
     */
    public enum Screen {MATCH, WARP}

    /**
     * Starts at WARP, so the first tap on the toggle asks for MATCH.
     */
    private Screen mScreen = Screen.WARP;
    /**
     * Null until setMediaPlayer.
     */
    private MediaController.MediaPlayerControl mPlayer;

    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr; every constructor path ends in initView.
        this(context, attrs, -1);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public TitleView getTitleView() {
        return titleView;
    }

    /**
     * May stay null; both places that call the listener check for that.
     */
    public void setOnMediaControllerListener(OnControllerListener onMediaControllerListener) {
        mOnControllerListener = onMediaControllerListener;
    }

    public void hideChageScreen() {
        mChangeScreen.setVisibility(GONE);
    }

    public interface OnControllerListener {
        void onShowController();

        void changeScreen(Screen screen);
    }

    private OnControllerListener mOnControllerListener;


    /**
     * Order matters: the layout must be inflated before ButterKnife.bind looks up the ids, and the
     * formatter must exist before anything calls stringForTime.
     */
    private void initView() {
        inflate(getContext(), R.layout.video_controller, this);
        ButterKnife.bind(this);
        initAnimation();


        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());


        // Widens the seek bar's touch area: touches on the surrounding frame within 50 px above or
        // below the bar are forwarded to the bar.
        frameSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect seekRect = new Rect();
                mProgress.getHitRect(seekRect);
                float lastY = event.getY();
                boolean result = false;
                if (lastY >= seekRect.top - 50
                        && lastY <= seekRect.bottom + 50) {
                    // The forwarded event is placed on the bar's vertical middle, with x relative
                    // to the bar's left edge and clamped to its width. For a bar at left 40 and
                    // width 600, a touch at frame x 20 becomes 0 and one at x 700 becomes 600.
                    float y = seekRect.top + seekRect.height() / 2;
                    float x = event.getX() - seekRect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > seekRect.width()) {
                        x = seekRect.width();
                    }
                    MotionEvent me = MotionEvent.obtain(event.getDownTime(),
                            event.getEventTime(), event.getAction(), x, y,
                            event.getMetaState());
                    result = mProgress.onTouchEvent(me);
                }
                // Touches outside the band return false, so the frame does not consume them.
                return result;
            }
        });

        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        // A tap asks the listener for the other mode, then flips mScreen and the icon, so the icon
        // always shows the mode the next tap would choose. With no listener set, the tap changes
        // nothing.
        mChangeScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnControllerListener != null) {
                    if (mScreen == Screen.WARP) {
                        mOnControllerListener.changeScreen(Screen.MATCH);
                        mScreen = Screen.MATCH;
                        mChangeScreen.setImageResource(R.drawable.ic_warp_screen);
                    } else {
                        mOnControllerListener.changeScreen(Screen.WARP);
                        mScreen = Screen.WARP;
                        mChangeScreen.setImageResource(R.drawable.ic_match_screen);
                    }
                }

            }
        });

        if (mProgress != null) {
            mProgress.setOnSeekBarChangeListener(mSeekListener);
            // Fixes the bar's range at 0..1000, the scale setProgress and mSeekListener convert to
            // and from.
            mProgress.setMax(MAX_PROGRESS);
        }
    }

    /**
     * The hide sets move the bottom bar down and the title up by their own heights while fading;
     * the show sets reverse this.
     */
    private void initAnimation() {
        mControllerHiddenAction = new AnimationSet(true);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.00f);
        TranslateAnimation translateHide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.00f);
        mControllerHiddenAction.addAnimation(fadeOut);
        mControllerHiddenAction.setDuration(ANIMATION_TIME);
        mControllerHiddenAction.addAnimation(translateHide);
        mControllerHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStartAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStartAnimation = false;
                // Hides the whole view, title included, once the bottom bar's slide-out finishes.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mControllerShowAction = new AnimationSet(true);
        TranslateAnimation translateShow = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.00f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        mControllerShowAction.addAnimation(translateShow);
        mControllerShowAction.addAnimation(fadeIn);
        mControllerShowAction.setDuration(ANIMATION_TIME);
        mControllerShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStartAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStartAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mTitleHiddenAction = new AnimationSet(true);
        TranslateAnimation titleTranslateHide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.00f);
        // The same alpha instance fadeOut is also part of the controller hide set.
        mTitleHiddenAction.addAnimation(fadeOut);
        mTitleHiddenAction.setDuration(ANIMATION_TIME);
        mTitleHiddenAction.addAnimation(titleTranslateHide);

        mTitleShowAction = new AnimationSet(true);
        TranslateAnimation titleTranslateShow = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.00f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mTitleShowAction.addAnimation(titleTranslateShow);
        // The same alpha instance fadeIn is also part of the controller show set.
        mTitleShowAction.addAnimation(fadeIn);
        mTitleShowAction.setDuration(ANIMATION_TIME);

    }


    /**
     * Sets the mode and icon without calling the listener; the icon shows the other mode, as in
     * the tap handler.
     */
    public void setChangeScreen(Screen screen) {
        mScreen = screen;
        if (screen == Screen.WARP) {
            mChangeScreen.setImageResource(R.drawable.ic_match_screen);
        } else {
            mChangeScreen.setImageResource(R.drawable.ic_warp_screen);
        }
    }

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            // Reposts itself only while playing, timed for the next whole second of playback: at
            // position 3250 ms it waits 750 ms. After a pause the loop stops until show posts it
            // again.
            int pos = setProgress();
            if (mPlayer.isPlaying()) {
                postDelayed(mShowProgress, 1000 - (pos % 1000));
            }
        }
    };


    /**
     * Pushes the player's position, buffer and times into the bar and labels, and returns the
     * position in ms, or 0 with no player.
     */
    private int setProgress() {

        if (mPlayer == null) {
            return 0;
        }

        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mProgress != null) {
            // A duration of 0 or less leaves the primary progress unchanged, though the buffer and
            // time labels are still updated.
            if (duration > 0) {
                // After completion the bar is pinned full and the current time shows the duration;
                // the early return skips the buffer and end-time updates.
                if (isCompletion) {
                    mProgress.setProgress(mProgress.getMax());
                    mCurrentTime.setText(stringForTime(duration));
                    return position;
                }
                // Uses long arithmetic because 1000 * position overflows int beyond about
                // 2,147,483 ms (about 35.8 minutes). Position 30000 of 120000 gives 250.
                long pos = (long) MAX_PROGRESS * position / duration;
                mProgress.setProgress((int) pos);
            }
            // Maps a 0..100 buffer percentage onto the bar's scale: 40 becomes 400.
            int percent = mPlayer.getBufferPercentage() * MAX_PROGRESS / 100;
            mProgress.setSecondaryProgress(percent);


        }

        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));

        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }


    /**
     * 格式化时间显示
     */
    private String stringForTime(int timeMs) {
        // Example: 3725000 ms gives 3725 s, so hours 1, minutes 2, seconds 5, shown as "1:02:05".
        // 65000 ms gives "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStartTrackingTouch(SeekBar bar) {
        }

        // Only drags by the user seek, so the setProgress calls made by setProgress itself never
        // move the player.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (fromuser) {
                long duration = mPlayer.getDuration();
                // Each change during a drag seeks at once: progress 250 of a 120000 ms duration
                // seeks to 30000 ms.
                long newposition = (duration * progress) / MAX_PROGRESS;
                mPlayer.seekTo((int) newposition);
                if (mCurrentTime != null)
                    mCurrentTime.setText(stringForTime((int) newposition));
            }
        }

        // After a drag, resyncs the bar from the player's real position, refreshes the icon and
        // restarts the progress loop through show.
        public void onStopTrackingTouch(SeekBar bar) {
            Log.d("zc", "onStopTrackingTouch");
            setProgress();
            updatePausePlay();
            show();

        }

    };


    /**
     * 更新暂停按钮
     */
    public void updatePausePlay() {
        // The stop icon is shown while playing and the play icon otherwise.
        if (mPlayer.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.ic_stop_video);

        } else {
            mPauseButton.setImageResource(R.drawable.ic_play_video);

        }
    }

    private void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        // The icon is set from isPlaying read 100 ms after the toggle, not from the state the
        // toggle was expected to produce.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePausePlay();
            }
        }, 100);
    }


    private final OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            // show after the toggle restarts the progress loop, which stopped when playback
            // paused.
            doPauseResume();
            show();
        }
    };


    @Override
    public void hide() {
        // Does nothing when playback is paused, so the controls stay visible.
        if (mPlayer.isPlaying()) {
            // The bars animate out only if the view is shown and no animation is running;
            // otherwise, including during a running show animation, the view goes GONE at once.
            if (getVisibility() != GONE && !isStartAnimation) {
                //动画隐藏
                llBottom.startAnimation(mControllerHiddenAction);
                titleView.startAnimation(mTitleHiddenAction);
            } else {
                //直接隐藏
                setVisibility(GONE);
            }

        }
    }

    @Override
    public void show(int timeout) {
        // timeout is read only to check for -1, which refreshes progress right away; no value
        // schedules an automatic hide.
        if (timeout == -1) {
            setProgress();
        }
        updatePausePlay();
        post(mShowProgress);
        // The show animation runs only when the view was not visible and no show or hide animation
        // is running.
        if (getVisibility() != VISIBLE && !isStartAnimation) {
            llBottom.startAnimation(mControllerShowAction);
            titleView.startAnimation(mTitleShowAction);
        }
        //取消隐藏动画
        mControllerHiddenAction.cancel();
        mTitleHiddenAction.cancel();
        // Set after the cancels, so the view ends visible even if a cancelled hide set's end
        // callback sets it to GONE.
        setVisibility(VISIBLE);
        if (mOnControllerListener != null)
            mOnControllerListener.onShowController();

    }

    @Override
    public boolean isShowing() {
        // Based only on visibility, so the view counts as showing while its hide animation is
        // still running.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {

        mPlayer = player;
        // Refreshes the icon at once, so player must not be null.
        updatePausePlay();
    }

    @Override
    public void show() {
        // Passes 0, so progress is first refreshed by the posted runnable rather than
        // synchronously.
        show(0);
    }

    @Override
    public void showOnce(View view) {

    }


    @Override
    public void onStart() {
        // Clears the completion flag so setProgress maps the real position again.
        isCompletion=false;
        show();
    }

    /**
     * While true, setProgress pins the bar at its maximum; onCompletion sets it and onStart clears
     * it.
     */
    private boolean isCompletion=false;
    @Override
    public void onCompletion() {
        // Set before show so the refresh it triggers already shows the finished state.
        isCompletion=true;
        show();
    }


}
