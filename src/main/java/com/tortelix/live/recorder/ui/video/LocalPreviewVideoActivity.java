/*
 * Plays a recorded video file full screen for preview. The launch helper puts a RoomMo into the
 * intent, and onCreate reads it back. Only when that RoomMo is present does onCreate pick the
 * orientation from its paper type, wire the IjkVideoView to the controller and listeners, and
 * start playing its local path. Info, completion and controller callbacks then toggle the loading,
 * error and replay images, and a handler hides the controller five seconds after each show unless
 * playback has ended. The lifecycle methods suspend, resume and release the player.
 */
package com.tortelix.live.recorder.ui.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norletia.sdk.utils.PaperType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.ui.base.BaseActivity;
import com.tortelix.live.recorder.util.WeakReferenceHandler;
import com.tortelix.live.recorder.widget.VideoFrameLayout;
import com.tortelix.live.recorder.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * @Description 播放预览
 */
public class LocalPreviewVideoActivity extends BaseActivity implements IMediaPlayer.OnInfoListener,
        IjkVideoView.onStatusChange, IMediaPlayer.OnCompletionListener, VideoControllerView.OnControllerListener, View.OnClickListener {

    /**
     * Intent extra key shared by the launch helper and onCreate; both sides must use it for the
     * RoomMo to arrive.
     */
    private static final String ROOM_DATA = "ROOM_DATA";

    /**
     * 启动预览
     *
     * @param context
     * @param roomData
     */
    public static void startLocalPreviewVideoActivity(Context context, RoomMo roomData) {
        Intent intent = new Intent(context, LocalPreviewVideoActivity.class);
        intent.putExtra(ROOM_DATA, roomData);
        context.startActivity(intent);
    }

    private AudioManager audioManager;

    /**
     * 最大声音
     */
    private int mMaxVolume;


    /**
     * Read from the intent in onCreate; when null, no orientation, listeners or playback are set
     * up.
     */
    private RoomMo mRoomData;

    @Bind(R.id.ijk_video)
    IjkVideoView ijkVideo;
    @Bind(R.id.video_controller)
    VideoControllerView videoController;
    @Bind(R.id.tv_error)
    TextView tvError;
    @Bind(R.id.first_bg)
    LinearLayout firstBg;
    @Bind(R.id.iv_loading)
    ImageView ivLoading;
    @Bind(R.id.iv_completion)
    ImageView ivCompletion;


    @Bind(R.id.frame_video)
    VideoFrameLayout frameVideo;


    /**
     * 是否播放完
     */
    private boolean isCompletion = false;
    /**
     * Set only by initPortrait; stays false for any paper type it does not list, which leads to a
     * landscape request.
     */
    private boolean isPortrait = false;
    /**
     * True only while onPause has suspended a playing video, so onResume resumes just what it
     * suspended.
     */
    private boolean isPause = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The flags are added before super.onCreate and setContentView, keeping the screen on and
        // hiding the status bar for the whole preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_preview_video);
        ButterKnife.bind(this);
        frameVideo.setMatch(true);

        mRoomData = getIntent().getParcelableExtra(ROOM_DATA);
        audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        if (mRoomData != null) {
            initPortrait();
            initView();
        }
    }

    /**
     * 初始化横竖屏
     */
    private void initPortrait() {
        // PORTRAIT_A_5 and PORTRAIT_16_9 map to portrait, LANDSCAPE_A_5 and LANDSCAPE_16_9 to
        // landscape; with no default branch, any other value keeps isPortrait false.
        PaperType paperType = PaperType.valueOf(mRoomData.paper_type);
        switch (paperType) {

            case PORTRAIT_A_5:
            case PORTRAIT_16_9:
                isPortrait = true;

                break;
            case LANDSCAPE_A_5:
            case LANDSCAPE_16_9:
                isPortrait = false;
                break;
        }

        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


        frameVideo.setMatch(true);
    }

    private void initView() {
        videoController.hideChageScreen();

        // Replays from the start with seekTo(0) then start; isCompletion stays true until the next
        // buffering start or rendering start info resets it.
        ivCompletion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ijkVideo.seekTo(0);
                ijkVideo.start();
            }
        });

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        videoController.setOnMediaControllerListener(LocalPreviewVideoActivity.this);
        videoController.getTitleView().setBackClickListener(this);
        ijkVideo.setOnInfoListener(this);
        ijkVideo.setOnStatusChange(this);
        ijkVideo.setOnCompletionListener(this);
        ijkVideo.setMediaController(videoController);

        initVideo();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Suspends only when the video is playing, so a paused or finished video is left alone and
        // not resumed later.
        if (ijkVideo.isPlaying()) {
            ijkVideo.suspend();
            isPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPause) {
            ijkVideo.resume();
            isPause = false;
        }
    }

    @Override
    protected void onDestroy() {
        ijkVideo.release(true);
        super.onDestroy();
    }

    /**
     * init ijkplayer
     */
    private void initVideo() {
        // The loading GIF plays in ivLoading while the file opens; its source data is cached on
        // disk. An empty or null local_path skips the player and shows the error text with the
        // loading image hidden.
        Glide.with(this).load(R.drawable.gif_loading_video).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).
                into(ivLoading);
        //可以播放
        if (!TextUtils.isEmpty(mRoomData.local_path)) {
            ijkVideo.setVideoPath(mRoomData.local_path);
            ijkVideo.start();
        } else {
            //显示播放失败
            showVideoError();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            // Buffering start clears isCompletion, hides the replay image, and shows the loading
            // GIF and the controller.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                isCompletion = false;
                showLoadingView();
                videoController.show();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                hideLoading();
                firstBg.setVisibility(View.GONE);
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                isCompletion = false;
                // Rendering start hides the first background and the loading image after a 1000 ms
                // delay rather than at once. It uses the same handler that runs the controller
                // hide timer.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firstBg.setVisibility(View.GONE);
                        hideLoading();
                    }
                }, 1000);
                break;
        }
        return false;
    }

    @Override
    public void onBrightnessSlide(float percent) {

    }

    @Override
    public void onVolumeSlide(float percent) {

    }


    private void showLoadingView() {
        ivCompletion.setVisibility(View.GONE);
        ivLoading.setVisibility(View.VISIBLE);
    }

    private void showVideoError() {
        hideLoading();
        tvError.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        ivLoading.setVisibility(View.GONE);
    }


    private void hideVideoError() {
        tvError.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Marks the end of playback so the hide timer keeps the controller visible, and shows the
        // replay image.
        isCompletion = true;
        ivCompletion.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeScreen(VideoControllerView.Screen screen) {

    }

    WeakReferenceHandler mHandler = new WeakReferenceHandler<LocalPreviewVideoActivity>(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onShowController() {
        // Removing the pending hide first restarts the timer on each show. For example, shown at 0
        // s and again at 3 s, the controller hides at 8 s, not 5 s.
        mHandler.removeCallbacks(mHideControllerRunnable);
        mHandler.postDelayed(mHideControllerRunnable, HIDE_CONTROLLER);
    }

    /**
     * Delay in milliseconds before the controller is hidden, that is 5 seconds.
     */
    private static final int HIDE_CONTROLLER = 5000;


    Runnable mHideControllerRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips hiding when the view field is null or the video has finished, so after
            // completion the controller stays visible.
            if (videoController != null && !isCompletion) {
                videoController.hide();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Used as the title view's back click listener, so the back button closes the preview.
        finish();
    }
}
