/*
 * Plays one room video with IjkVideoView, either from a local file or, for server rooms, from a
 * streamed URL, and shows the room's title, author and description beside it. The creating intent
 * carries the RoomMo and a server flag; onCreate reads them, then initView wires the player, its
 * controller and the share popup before it starts playback and asks VideoOperatePresenter for
 * recommendations. The presenter reports back through setIsFavourite and setRoomListData, and
 * tapping a recommendation swaps mRoomData and restarts playback in place. Shared fields such as
 * screenCurrent, isCompletion and isPortrait tie together the controller's full-screen toggle, its
 * auto-hide timer and the orientation requests.
 */
package com.tortelix.live.recorder.ui.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletia.sdk.utils.PaperType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.exception.WhiteStyleDialog;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.ui.base.BaseActivity;
import com.tortelix.live.recorder.ui.user.LoginActivity;
import com.tortelix.live.recorder.ui.video.VideoControllerView.Screen;
import com.tortelix.live.recorder.ui.video.presenter.IVideoOperate;
import com.tortelix.live.recorder.ui.video.presenter.VideoOperatePresenter;
import com.tortelix.live.recorder.util.CommonUtil;
import com.tortelix.live.recorder.util.ImageLoaderUtil;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.util.WeakReferenceHandler;
import com.tortelix.live.recorder.widget.AutoImageView;
import com.tortelix.live.recorder.widget.CustomProgress;
import com.tortelix.live.recorder.widget.VideoFrameLayout;
import com.tortelix.live.recorder.widget.XxbToast;
import com.tortelix.live.recorder.widget.media.IjkVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Player, controller, presenter and share events all call back into this one activity through
 * these interfaces.
 */
public class PlayVideoActivity extends BaseActivity implements View.OnClickListener, IVideoOperate, IMediaPlayer.OnInfoListener, IjkVideoView.onStatusChange, IMediaPlayer.OnCompletionListener, VideoControllerView.OnControllerListener, UMShareListener {


    @Bind(R.id.ijk_video)
    IjkVideoView ijkVideo;
    @Bind(R.id.tv_video_love)
    TextView tvVideoLove;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    @Bind(R.id.view_right)
    View viewRight;
    @Bind(R.id.frame_video)
    VideoFrameLayout frameVideo;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.iv_love)
    ImageView ivLove;
    @Bind(R.id.ll_love)
    LinearLayout llLove;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_detail)
    TextView tvDetail;
    @Bind(R.id.view_line)
    View viewLine;
    @Bind(R.id.first_bg)
    View firstBg;
    @Bind(R.id.iv_loading)
    ImageView ivLoading;
    @Bind(R.id.tv_error)
    TextView tvError;
    @Bind(R.id.iv_completion)
    ImageView ivCompletion;
    @Bind(R.id.video_controller)
    VideoControllerView videoController;
    @Bind(R.id.iv_share)
    ImageView ivShare;
    @Bind(R.id.tv_video_share)
    TextView tvVideoShare;
    @Bind(R.id.ll_share)
    LinearLayout llShare;

    /**
     * Backing list for MyAdapter; it is created in initMoreVideo and refilled in place by
     * setRoomListData, and row clicks read it by position.
     */
    private List<RoomMo> mRecommendations;
    private MyAdapter myAdapter;
    /**
     * True after playback completes; it is cleared when rendering or buffering starts or another
     * video is played. While it is true, the auto-hide runnable leaves the controller visible.
     */
    private boolean isCompletion = false;
    private static final String ROOM_DATA = "ROOM_DATA";
    private static final String IS_SERVER = "is_server";
    /**
     * When false the activity plays mRoomData.local_path; when true it streams video_url and lets
     * initData query favourite state and add history. playVideo forces it to true.
     */
    private boolean isServer = false;
    private VideoOperatePresenter mPresenter;
    private RoomMo mRoomData;
    /**
     * Last favourite state reported by the presenter; onItemClick uses it to choose between adding
     * and deleting.
     */
    private boolean isFavourite = false;
    private CustomProgress shareLoading;
    private PopupWindow sharePopwindow;
    /**
     * Set from the room's paper type; in changeScreen, only portrait content makes orientation
     * requests.
     */
    private boolean isPortrait = false;

    private AudioManager audioManager;
    /**
     * Maximum music-stream volume, read once in onCreate and used to scale slide gestures into
     * volume steps.
     */
    private int mMaxVolume;

    /**
     * Shared by every item in the share popup. Platform items start an SDK share, while the copy
     * item copies the video URL, closes the popup and shows a toast without going through the
     * share callbacks.
     */
    private View.OnClickListener shareOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_share_weixin:
                    onShareClick(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.ll_share_qq:
                    onShareClick(SHARE_MEDIA.QQ);
                    break;
                case R.id.ll_share_weibo:
                    onShareClick(SHARE_MEDIA.SINA);
                    break;
                case R.id.ll_share_weixin_circle:
                    onShareClick(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.ll_share_qq_zone:
                    onShareClick(SHARE_MEDIA.QZONE);
                    break;
                case R.id.ll_share_copy:
                    CommonUtil.copy(PlayVideoActivity.this, mRoomData.video_url);
                    if (sharePopwindow != null) {
                        if (sharePopwindow != null && sharePopwindow.isShowing()) {
                            sharePopwindow.dismiss();
                        }
                    }
                    XxbToast.showShortToast(getString(R.string.copy_success_str));
                    break;
            }
        }
    };

    /**
     * Set only when the video was playing at onPause, so onResume resumes playback only in that
     * case, and a paused or finished video stays as it was.
     */
    private boolean isPause = false;

    /**
     * Current layout mode: WARP shows the bottom and right panels, and MATCH hides them and
     * enlarges the video frame. Both the back key and the title back button check it.
     */
    Screen screenCurrent = Screen.WARP;

    public static void startPlayVideoActivity(Context context, RoomMo roomMo, boolean isServer) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(ROOM_DATA, roomMo);
        intent.putExtra(IS_SERVER, isServer);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceStat) {
        // The window flags are added before the content view is set; they hide the status bar and
        // keep the screen on for the whole activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.video_view);
        ButterKnife.bind(this);
        isServer = getIntent().getBooleanExtra(IS_SERVER, false);
        mRoomData = getIntent().getParcelableExtra(ROOM_DATA);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Without a room nothing is initialised: there is no presenter, listener, adapter or
        // playback, and onResume skips initData.
        if (mRoomData != null) {
            initPortrait();
            initView();
            // The share entry is shown only when CommonUtil.isZh reports true for this context.
            if (CommonUtil.isZh(this)) {
                llShare.setVisibility(View.VISIBLE);
            } else {
                llShare.setVisibility(View.GONE);
            }
        }
    }

    private void initPortrait() {
        // Landscape paper types clear isPortrait and portrait types set it; any constant not
        // listed keeps the previous value, which matters when playVideo switches rooms.
        PaperType paperType = PaperType.valueOf(mRoomData.paper_type);
        switch (paperType) {
            case LANDSCAPE_A_5:
                isPortrait = false;
                break;
            case LANDSCAPE_16_9:
                isPortrait = false;
                break;
            case PORTRAIT_16_9:
                isPortrait = true;
                break;
            case PORTRAIT_A_5:
                isPortrait = true;
                break;
        }
    }


    private void initView() {
        // The completion icon rewinds to the start and plays again; the icon itself is hidden only
        // by showLoadingView.
        ivCompletion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ijkVideo.seekTo(0);
                ijkVideo.start();
            }
        });
        // The presenter must exist before initMoreVideo requests recommendations and before
        // onResume calls initData.
        mPresenter = new VideoOperatePresenter(this, this);
        // The love button stays hidden until initData or setIsFavourite decides its state.
        llLove.setVisibility(View.GONE);
        // The native player libraries are loaded once per process, before any video is set on the
        // view.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // The controller reports screen changes, slide gestures and its own showing back to this
        // activity, and its title back button goes to onClick(View).
        videoController.setOnMediaControllerListener(this);
        videoController.getTitleView().setBackClickListener(this);
        ijkVideo.setOnInfoListener(this);
        ijkVideo.setOnStatusChange(this);
        ijkVideo.setOnCompletionListener(this);
        ijkVideo.setMediaController(videoController);

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused afterwards, so its item listeners
                // are attached only once.
                if (sharePopwindow == null) {
                    sharePopwindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View shareContentView = getLayoutInflater().inflate(R.layout.share_view, null);

                    shareContentView.findViewById(R.id.ll_share_weixin).setOnClickListener(shareOnClick);
                    shareContentView.findViewById(R.id.ll_share_weixin_circle).setOnClickListener(shareOnClick);
                    shareContentView.findViewById(R.id.ll_share_qq).setOnClickListener(shareOnClick);
                    shareContentView.findViewById(R.id.ll_share_qq_zone).setOnClickListener(shareOnClick);
                    shareContentView.findViewById(R.id.ll_share_weibo).setOnClickListener(shareOnClick);
                    shareContentView.findViewById(R.id.ll_share_copy).setOnClickListener(shareOnClick);
                    sharePopwindow.setContentView(shareContentView);
                    // Focusable and outside-touchable let a tap outside close the popup, and
                    // closing fires the dismiss listener below.
                    sharePopwindow.setFocusable(true);
                    sharePopwindow.setOutsideTouchable(true);
                    sharePopwindow.update();
                    sharePopwindow.setBackgroundDrawable(new ColorDrawable(0));
                    sharePopwindow.setAnimationStyle(android.R.style.Animation_Dialog);
                    // Restores the normal share icon and colour whenever the popup closes,
                    // whatever closed it.
                    sharePopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            tvVideoShare.setTextColor(getResources().getColor(R.color.b4));
                            ivShare.setImageResource(R.drawable.ic_share);
                        }
                    });
                }
                tvVideoShare.setTextColor(getResources().getColor(R.color.c1));
                ivShare.setImageResource(R.drawable.ic_share_check);
                sharePopwindow.showAsDropDown(ivShare);
            }
        });
        initVideo();
        initMoreVideo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK so that the share callbacks below can fire after
        // another app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public UMImage getUmImage() {
        return new UMImage(this, BitmapFactory.decodeResource(getResources(), com.tortelix.live.recorder.R.mipmap.ic_icon));
    }

    /**
     * Shares mRoomData as a video: the title comes from its name and the thumbnail from
     * background_img_url, and the same formatted text (name, then URL) serves as both description
     * and message. This activity is the callback, so onStart shows progress and onResult, onError
     * or onCancel closes it.
     */
    public void onShareClick(SHARE_MEDIA share_media) {

        UMVideo video = new UMVideo(mRoomData.video_url);
        video.setTitle(mRoomData.name);//视频的标题

        video.setThumb(new UMImage(this, mRoomData.background_img_url));
        video.setDescription(String.format(getString(R.string.share_content), mRoomData.name, mRoomData.video_url));
        new ShareAction(this).setPlatform(share_media).setCallback(this)
                .withMedia(video).withText(String.format(getString(R.string.share_content), mRoomData.name, mRoomData.video_url))
                .share();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ijkVideo.isPlaying()) {
            ijkVideo.suspend();
            isPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs on every resume with a room, so favourite state and history are requested
        // again after returning, e.g. from LoginActivity.
        if (mRoomData != null) {
            initData();
        }
        if (isPause) {
            ijkVideo.resume();
            isPause = false;
        }
    }

    /**
     * Refreshes the visible room info: each text view shows its value only when that value is
     * non-empty and is hidden otherwise. The title is also passed to the controller's title bar.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mRoomData.name)) {
            tvTitle.setText(mRoomData.name);
            tvTitle.setVisibility(View.VISIBLE);
            videoController.getTitleView().setContentText(mRoomData.name);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mRoomData.nickname)) {
            tvName.setText(mRoomData.nickname);
            tvName.setVisibility(View.VISIBLE);
        } else {
            tvName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mRoomData.description)) {
            tvDetail.setText(mRoomData.description);
            tvDetail.setVisibility(View.VISIBLE);
        } else {
            tvDetail.setVisibility(View.GONE);
        }

        // Favourite state and history are queried only for server videos with a logged-in user,
        // and the result arrives later in setIsFavourite; otherwise the love button is shown at
        // once in its not-favourite style.
        if (isServer && PrefAppStore.isLogin(this)) {
            mPresenter.isFavourite(String.valueOf(mRoomData.id));
            mPresenter.addHistory(String.valueOf(mRoomData.id));
        } else {
            llLove.setVisibility(View.VISIBLE);
            tvVideoLove.setText(getString(R.string.video_love));
            ivLove.setImageResource(R.drawable.ic_video_no_favourite);
            tvVideoLove.setTextColor(getResources().getColor(R.color.b4));
        }
    }

    /**
     * The list is created before the request so that setRoomListData has a list to fill; rows are
     * laid out in a vertical linear layout.
     */
    private void initMoreVideo() {
        mRecommendations = new ArrayList<>();
        mPresenter.getRecommendation();
        myAdapter = new MyAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(myAdapter);

    }

    /**
     * Binds rows from mRecommendations: name and show time are set only when non-empty, and the
     * cover is loaded through ImageLoaderUtil.
     */
    class MyAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_more_video_view, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            RoomMo mo = mRecommendations.get(position);
            if (!TextUtils.isEmpty(mo.name)) {
                holder.tvName.setText(mo.name);
            }
            if (!TextUtils.isEmpty(mo.show_time)) {
                holder.tvShowTime.setText(mo.show_time);
            }
            ImageLoaderUtil.loadImage(holder.autoImage, mo.background_img_url, R.color.transparent);
        }

        @Override
        public int getItemCount() {
            return mRecommendations != null ? mRecommendations.size() : 0;
        }
    }


    /**
     * Row holder; tapping a row plays that recommendation in this activity, looked up by its
     * current layout position, instead of opening a new one.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.auto_image)
        AutoImageView autoImage;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_show_time)
        TextView tvShowTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(mRecommendations.get(getLayoutPosition()));
                }
            });
        }
    }

    private void initVideo() {
        // The loading animation is loaded as a GIF with its source cached on disk. It stays
        // visible until rendering, the end of buffering or an error hides it.
        Glide.with(this).load(R.drawable.gif_loading_video).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        if (mRoomData != null) {
            // Local rooms play from local_path, and an empty path shows the error text; server
            // rooms go through initIjkVideo.
            if (!isServer) {
                if (!TextUtils.isEmpty(mRoomData.local_path)) {
                    ijkVideo.setVideoPath(mRoomData.local_path);
                } else {
                    showVideoError();
                }
            } else {
                initIjkVideo();
            }
        }
    }

    /**
     * Streams video_url and starts at once; an empty URL shows the error text in place of the
     * loader.
     */
    private void initIjkVideo() {
        if (!TextUtils.isEmpty(mRoomData.video_url)) {
            ijkVideo.setVideoURI(Uri.parse(mRoomData.video_url));
            ijkVideo.start();
        } else {
            showVideoError();
        }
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

    /**
     * A logged-in user toggles favourite, with isFavourite choosing between add and delete. Anyone
     * else gets a non-cancelable dialog whose positive button opens LoginActivity.
     */
    @OnClick({R.id.ll_love})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.ll_love:
                if (PrefAppStore.isLogin(this)) {
                    if (!isFavourite) {
                        mPresenter.addFavourite(String.valueOf(mRoomData.id));
                    } else {
                        mPresenter.delFavourite(String.valueOf(mRoomData.id));
                    }
                } else {
                    new WhiteStyleDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.go_log_in)).setPositiveButton(getString(R.string.login_str), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Any exception from starting LoginActivity is only printed, so it
                            // does not crash the activity.
                            try {
                                startActivity(new Intent(PlayVideoActivity.this, LoginActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }

                break;
        }

    }


    @Override
    protected void onDestroy() {
        ijkVideo.release(true);
        super.onDestroy();
    }

    /**
     * Handles the controller title's back button: in MATCH mode it syncs the controller and
     * returns to WARP, and otherwise it closes the activity.
     */
    @Override
    public void onClick(View v) {
        if (screenCurrent == Screen.MATCH) {
            if (videoController != null) {
                videoController.setChangeScreen(Screen.WARP);
            }
            changeScreen(Screen.WARP);
        } else {
            finish();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In MATCH mode the back key is consumed to return to WARP, the same as the title back
        // button; in WARP it falls through and finishes normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && screenCurrent == Screen.MATCH) {
            changeScreen(Screen.WARP);
            if (videoController != null) {
                videoController.setChangeScreen(Screen.WARP);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
        // The love button is revealed only in WARP mode, so a reply that arrives during MATCH
        // updates the icon and text but leaves the button's visibility unchanged.
        if (screenCurrent == Screen.WARP) {
            llLove.setVisibility(View.VISIBLE);
        }
        if (isFavourite) {
            ivLove.setImageResource(R.drawable.ic_video_favourite);
            tvVideoLove.setText(getString(R.string.video_love_ed));
            tvVideoLove.setTextColor(getResources().getColor(R.color.c1));
        } else {
            tvVideoLove.setText(getString(R.string.video_love));
            ivLove.setImageResource(R.drawable.ic_video_no_favourite);
            tvVideoLove.setTextColor(getResources().getColor(R.color.b4));
        }

    }

    @Override
    public void setRoomListData(List<RoomMo> list) {
        // Replaces the contents in place, keeping the same list that the adapter and row clicks
        // read, then redraws every row.
        mRecommendations.clear();
        mRecommendations.addAll(list);
        myAdapter.notifyDataSetChanged();
    }


    @Override
    public void onError() {

    }


    /**
     * Switches to another room without starting a new activity: it hides the error, shows the
     * loader and cover, hides the controller, then swaps the room and streams it. Recommendations
     * are always streamed, so isServer becomes true; the orientation flag is recomputed but takes
     * effect only on the next changeScreen.
     */
    public void playVideo(RoomMo roomMo) {
        hideVideoError();
        showLoadingView();
        firstBg.setVisibility(View.VISIBLE);
        videoController.hide();
        isServer = true;
        isCompletion = false;
        mRoomData = roomMo;
        initPortrait();
        initIjkVideo();
        initData();
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                isCompletion = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firstBg.setVisibility(View.GONE);
                        hideLoading();
                    }
                }, 1000);

                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                isCompletion = false;
                showLoadingView();
                videoController.show();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                hideLoading();
                firstBg.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    /**
     * Runs whenever loading starts again, which clears the replay icon that onCompletion left
     * visible.
     */
    private void showLoadingView() {
        ivCompletion.setVisibility(View.GONE);
        ivLoading.setVisibility(View.VISIBLE);
    }

    /**
     * The base brightness is read from the window once, on the first slide, and each later slide
     * adds percent to that same base, not to the last value. A window value of zero or less, such
     * as the negative value that means follow the system, starts from 0.5. Example: base 0.5 and
     * percent 0.3 give 0.8; percent 0.7 gives 1.2, clamped to 1.0; percent -0.6 gives -0.1,
     * clamped to 0.01.
     */
    @Override
    public void onBrightnessSlide(float percent) {
        if (brightness < 0) {
            brightness = getWindow().getAttributes().screenBrightness;
            if (brightness <= 0.00f)
                brightness = 0.50f;
            if (brightness < 0.01f)
                brightness = 0.01f;

        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        lpa.screenBrightness = brightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        getWindow().setAttributes(lpa);
    }

    /**
     * The starting volume is captured once, and each slide offsets from it by percent of the
     * maximum, truncated toward zero and clamped to 0..max. Example: with max 15 and start 5,
     * percent 0.4 gives 6 + 5 = 11, and percent -0.5 gives -7 + 5 = -2, clamped to 0. A flags
     * value of 0 changes the volume without showing the system volume panel.
     */
    @Override
    public void onVolumeSlide(float percent) {
        if (volume == -1) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume < 0)
                volume = 0;
        }

        int index = (int) (percent * mMaxVolume) + volume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        // 变更声音
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        int volumePercent = (int) (index * 1.0 / mMaxVolume * 100);
        String volumeText = volumePercent + "%";

    }

    /**
     * Shows the replay icon; the flag keeps the controller from auto-hiding in MATCH mode.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        isCompletion = true;
        ivCompletion.setVisibility(View.VISIBLE);
    }


    /**
     * MATCH enlarges the frame, hides the bottom and right panels and starts the auto-hide timer;
     * WARP restores the panels and shows the controller. Only portrait content requests an
     * orientation, portrait in MATCH and landscape in WARP, while landscape content keeps whatever
     * orientation is current.
     */
    @Override
    public void changeScreen(Screen screen) {
        screenCurrent = screen;
        if (screen == Screen.MATCH) {
            if (isPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            onShowController();
            frameVideo.setMatch(true);
            llBottom.setVisibility(View.GONE);
            viewRight.setVisibility(View.GONE);
        } else {
            if (isPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            frameVideo.setMatch(false);
            videoController.show();
            llBottom.setVisibility(View.VISIBLE);
            viewRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Restarts the auto-hide timer: the pending runnable is removed first so only the latest call
     * counts, and the controller hides 5 s after the last show.
     */
    @Override
    public void onShowController() {
        mHandler.removeCallbacks(mHideControllerRunnable);
        mHandler.postDelayed(mHideControllerRunnable, HIDE_CONTROLLER);

    }


    private static final int HIDE_CONTROLLER = 5000;
    /**
     * Used here only to post delayed runnables; no message handling is added beyond the
     * superclass.
     */
    WeakReferenceHandler mHandler = new WeakReferenceHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Hides the controller only if it exists, playback has not completed and the screen is still
     * in MATCH mode when the timer fires.
     */
    Runnable mHideControllerRunnable = new Runnable() {

        @Override
        public void run() {
            if (videoController != null && !isCompletion && screenCurrent == Screen.MATCH) {
                videoController.hide();
            }
        }
    };

    /**
     * -1 marks volume and brightness as not yet captured; the slide handlers read the real value
     * on first use and never reset it.
     */
    private int volume = -1;//音量
    private float brightness = -1;//亮度

    /**
     * Shows a progress dialog for the share; onResult, onError and onCancel each close it together
     * with the popup.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        shareLoading = CustomProgress.show(this, "", true, null);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if (sharePopwindow != null && sharePopwindow.isShowing()) {
            sharePopwindow.dismiss();
        }
        if (shareLoading != null) {
            shareLoading.dismiss();
        }
        XxbToast.showShortToast(getString(R.string.share_success));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (sharePopwindow != null && sharePopwindow.isShowing()) {
            sharePopwindow.dismiss();
        }
        if (shareLoading != null) {
            shareLoading.dismiss();
        }
        XxbToast.showShortToast(getString(R.string.share_error));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        if (sharePopwindow != null && sharePopwindow.isShowing()) {
            sharePopwindow.dismiss();
        }
        if (shareLoading != null) {
            shareLoading.dismiss();
        }
        // The cancel toast is shown for every platform except SHARE_MEDIA.QZONE.
        if (share_media != SHARE_MEDIA.QZONE) {
            XxbToast.showShortToast(getString(R.string.cancel_share));
        }
    }
}
