/*
 * Shows the user's rooms in a four-column grid that mixes rooms cached on the device with rooms
 * paged from the server, all held in one MyRoomDataList that the adapter reads. The presenter
 * fetches server pages and answers through setRoomsData, onDataEmpty or onDataFail. After any
 * change to the cached rooms, the boundary that getProcessingEndPosition reports must be pushed to
 * both the adapter and the grid decoration. Uploading a cached room runs as a chain of callbacks:
 * a token request for a generated key, a Qiniu upload of the video file, then a room-add call.
 * When the server returns the created room, the cache entry and file are removed and page 1 is
 * reloaded. The fragment listens on RxBus for login events from onCreate until onDestroy.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.ConvertUtils;
import com.blankj.utilcode.utils.FileUtils;
import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.AddRoomResp;
import com.tortelix.live.recorder.biz.api.resp.BaseResponse;
import com.tortelix.live.recorder.biz.api.resp.UploadTokenResp;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.event.BaseEvent;
import com.tortelix.live.recorder.event.LoginEvent;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.ui.CreateRoomActivity;
import com.tortelix.live.recorder.ui.WhiteBoardActivity20;
import com.tortelix.live.recorder.ui.fragment.presenter.IContentDataVew;
import com.tortelix.live.recorder.ui.fragment.presenter.MainContentPresenter;
import com.tortelix.live.recorder.ui.user.LoginActivity;
import com.tortelix.live.recorder.util.Env;
import com.tortelix.live.recorder.util.GridSpacingItemDecoration;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.util.UploadVideoManager;
import com.tortelix.live.recorder.widget.CustomProgress;
import com.tortelix.live.recorder.widget.PullLoadRecyclerView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the presenter's view, receiving room pages, and as the adapter's item listener, which
 * asks it to upload or delete rooms.
 */
public class MyRoomFragment extends BaseFragment implements IContentDataVew, RoomListAdapter.OnItemClickListener {
    @Bind(R.id.pull_load_recycler_view)
    PullLoadRecyclerView pullLoadrecyclerView;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    /**
     * The last server page accepted by setRoomsData. It starts at 1, and load-more asks for the
     * page after it.
     */
    private int pageNo = 1;
    private static final int PADDING_TOP_DP = 36;
    private static final int SPAN_PADDING_DP = 20;
    /**
     * Used as the span count of both the decoration and the layout manager, so the two agree on
     * four columns.
     */
    private static final int SPAN_SIZE_4 = 4;
    /**
     * Request codes that onActivityResult uses to tell a created room from a finished white-board
     * session.
     */
    public static final int CREATE_ROOM_CODE = 1000;
    public static final int WHITE_BOARD_CODE = 1001;

    private GridSpacingItemDecoration mUserDecoration;
    private RoomListAdapter mAdapter;
    private MyRoomDataList myRoomData;
    private MainContentPresenter mPresenter;
    /**
     * Created on first use and cleared for each key that getPathName builds.
     */
    private StringBuffer stringBuffer = null;
    /**
     * The list kind passed by the initial load, refresh and load-more; loginEvent and createRoom
     * pass the same kind directly.
     */
    private MainTabFragment.CheckType dataType = MainTabFragment.CheckType.OPEN_RECORDER;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_content, null);
        // Must run before init, which reads tvTitle and pullLoadrecyclerView.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, before the views exist, so a login event can arrive before init has
        // created the presenter.
        RxBus.get().register(this);
    }

    @DebugLog
    private void init() {
        tvTitle.setText(getString(R.string.my_room_str));

        // Built before the adapter, which is given this list to read.
        myRoomData = new MyRoomDataList(getActivity());
        int space = ConvertUtils.dp2px(getActivity(), SPAN_PADDING_DP);
        int spaceTop = ConvertUtils.dp2px(getActivity(), PADDING_TOP_DP);
        // Spacing in pixels, e.g. 20 dp becomes 60 px on a density-3 screen.
        mUserDecoration = new GridSpacingItemDecoration(SPAN_SIZE_4, space, spaceTop, true);

        mPresenter = new MainContentPresenter(this, getActivity());
        mAdapter = new RoomListAdapter(getActivity(), MainTabFragment.CheckType.OPEN_RECORDER, myRoomData);
        mAdapter.setMyRoomFragment(this, pullLoadrecyclerView.getRecyclerView());
        mAdapter.setOnItemClickListener(this);
        pullLoadrecyclerView.setAdapter(mAdapter);
        pullLoadrecyclerView.addItemDecoration(mUserDecoration);
        pullLoadrecyclerView.setLayoutManager(SPAN_SIZE_4);
        pullLoadrecyclerView.setListener(new PullLoadRecyclerView.PullLoadRecyclerListener() {
            @Override
            public void onRefresh() {
                // When logged out, no network reply will come to stop the spinner, so only the
                // cached rooms are reloaded and the spinner is stopped here.
                if (PrefAppStore.isLogin(getActivity())) {
                    mPresenter.getRoomListData(dataType, 1);
                } else {
                    myRoomData.refreshLocalData();
                    refreshEndPosition();
                    pullLoadrecyclerView.onStateComplete();
                }
            }

            @Override
            public void onLoadMore() {
                // pageNo moves only when a page is accepted: with pageNo 2 this asks for page 3,
                // and if that fails the next attempt asks for page 3 again.
                mPresenter.getRoomListData(dataType, pageNo + 1);
            }
        });
        // pageNo is still 1 here, so a logged-in user starts with the first page.
        if (PrefAppStore.isLogin(getActivity())) {
            mPresenter.getRoomListData(dataType, pageNo);
        }

        // Publishes the boundary of the cached rooms loaded by MyRoomDataList before any server
        // page arrives.
        refreshProcessingEndPosition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CREATE_ROOM_CODE) {//创建房间 上传信息
                RoomMo mo = data.getParcelableExtra(CreateRoomActivity.INTENT_ROOM_DATA_MO);
                if (mo != null) {
                    // The room is cached before the refresh so the new room appears at once. The
                    // white board opens for a result that comes back under WHITE_BOARD_CODE.
                    PrefAppStore.addRoomCache(getActivity(), mo);
                    myRoomData.refreshLocalData();
                    refreshEndPosition();
                    //打开白板
                    WhiteBoardActivity20.startWhiteBoardActivity20ForResult(this, mo, WHITE_BOARD_CODE);
                }
            } else if (requestCode == WHITE_BOARD_CODE) {//直播结束之后，查看播放情况
                RoomMo mo = data.getParcelableExtra(WhiteBoardActivity20.ROOM_DATA);
                if (mo != null) {
                    //校正key
                    mo.key = "";
                    // Stores the room returned by the white board, then reloads the cache so the
                    // grid shows it.
                    PrefAppStore.refreshRoomData(getActivity(), mo);
                    myRoomData.refreshLocalData();
                    refreshEndPosition();
                }
            }
        }
    }

    /**
     * Delivered on the main thread for LOGIN_EVENT posts, so the presenter call starts on the UI
     * thread.
     */
    @Subscribe(tags = {@Tag(LoginEvent.LOGIN_EVENT)}, thread = EventThread.MAIN_THREAD)
    public void loginEvent(BaseEvent event) {
        // This can be null if the event arrives before init has run. Page 1 replaces the rooms.
        if (mPresenter != null) {
            mPresenter.getRoomListData(MainTabFragment.CheckType.OPEN_RECORDER, 1);
        }
    }

    /**
     * 刷新进行时房间的位置
     */
    private void refreshProcessingEndPosition() {
        //进行时房间的个数
        mAdapter.setProcessingEndPosition(myRoomData.getProcessingEndPosition());
        // The decoration and the adapter must get the same boundary, or spacing and item types
        // stop matching.
        mUserDecoration.setPosition(0, myRoomData.getProcessingEndPosition());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRoomsData(List<RoomMo> data, int _pageNo) {
        // The field is null while the views are not bound, and the page is then dropped without
        // changing pageNo.
        if (pullLoadrecyclerView != null) {
            pullLoadrecyclerView.onStateComplete();
            this.pageNo = _pageNo;
            // Page 1 replaces the server rooms, while later pages are appended: a reply for page 3
            // adds to pages 1–2 and sets pageNo to 3.
            if (_pageNo == 1) {
                myRoomData.refreshServerData(data);
            } else {
                myRoomData.addServerData(data);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void refreshEndPosition() {
        // Does the same work as refreshProcessingEndPosition, called after the cached rooms are
        // reloaded.
        mUserDecoration.setPosition(0, myRoomData.getProcessingEndPosition());
        mAdapter.setProcessingEndPosition(myRoomData.getProcessingEndPosition());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResetUserState() {
        super.onResetUserState();
        //可能登录前获取的数据没有清空,所以登陆成功后重新刷新数据
        myRoomData.removeAllData();
        myRoomData.refreshLocalData();
        refreshProcessingEndPosition();
        // From page 1, which brings the Finished header back with the first rooms.
        if (PrefAppStore.isLogin(getActivity())) {
            mPresenter.getRoomListData(dataType, 1);
        }
    }

    @Override
    public void onDataFail(int _pageNo) {
        // Only the spinner stops and pageNo stays the same, so the next load-more asks for the
        // same page again. A late reply after the views are unbound is dropped.
        if (pullLoadrecyclerView != null) {
            pullLoadrecyclerView.onStateComplete();
        }
    }

    @Override
    public void onDataEmpty(int _pageNo) {
        // An empty later page leaves the shown rooms and pageNo unchanged, so load-more asks for
        // that page again.
        if (pullLoadrecyclerView != null) {
            pullLoadrecyclerView.onStateComplete();
            // An empty first page means the server holds no rooms now: the old ones go.
            if (_pageNo == 1) {
                myRoomData.refreshServerData(new ArrayList<RoomMo>());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onUploadRoom(final RoomMo mo, final RoomListAdapter.onUploadingListener uploadingListener) {
        // A logged-out user is sent to log in, and the adapter is told the upload is cancelled so
        // the item can leave its uploading state.
        if (!PrefAppStore.isLogin(getActivity())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            uploadingListener.onCancel(mo);
        } else {
            final File file = new File(mo.local_path);
            //establish a new file name
            mo.key = getPathName(file);
            App.apiService(NodeApiService.class).getUploadToken(mo.key).enqueue(new BaseCallBack<UploadTokenResp>() {
                @Override
                public void onResponse(Call<UploadTokenResp> call, Response<UploadTokenResp> response) {
                    super.onResponse(call, response);
                    if (response != null && response.body() != null) {
                        // The body's data field is used as the upload token for this key.
                        uploadFile(mo, mo.key, file, response.body().data, uploadingListener);
                    } else {
                        // An empty reply ends the chain here without an upload.
                        uploadingListener.onUploadFail(mo);
                    }
                }

                @Override
                public void onFailure(Call<UploadTokenResp> call, Throwable t) {
                    uploadingListener.onUploadFail(mo);
                    super.onFailure(call, t);
                }

                @Override
                public Context getDialogContext() {
                    return getActivity();
                }
            });
        }
    }

    @NonNull
    private String getPathName(File file) {
        if (stringBuffer == null) {
            stringBuffer = new StringBuffer();
        }
        stringBuffer.delete(0, stringBuffer.length());
        int numcode = (int) ((Math.random() * 9 + 1) * 100000);
        return stringBuffer.append("video/")
                .append(String.valueOf(numcode))
                .append("/")
                .append(file.getName()).toString();
    }

    private void uploadFile(final RoomMo mo, String key, File file, String uploadToken, final RoomListAdapter.onUploadingListener uploadingListener) {
        // A new upload manager is created for each upload.
        UploadManager uploadManager = UploadVideoManager.createUploadManager(getActivity());
        uploadManager.put(file, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Only a successful upload goes on to room creation, passing the video server
                // prefix joined to the key as the video address.
                if (info.isOK()) {
                    createRoom(mo, Env.getVideoServerPreFix() + key, uploadingListener);
                } else {//上传失败
                    uploadingListener.onUploadFail(mo);
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        // Qiniu reports progress as a fraction from 0 to 1, which is passed on as
                        // a float.
                        uploadingListener.onUpdatePercent(mo, (float) percent);
                    }
                }, null));
    }

    @Override
    public void onDelLocal(int position, RoomMo mo) {
        // Removes the room from the cache and reloads, so the boundary shrinks by one.
        PrefAppStore.removeRoomCache(getActivity(), mo);
        myRoomData.refreshLocalData();
        refreshProcessingEndPosition();
    }

    @Override
    public void onDelServer(final int position, final RoomMo mo) {
        // The dialog stays up until the delete call answers either way.
        final CustomProgress loadingDialog = CustomProgress.show(getActivity(), "", true, null);
        loadingDialog.show();
        Call<BaseResponse> call = App.apiService(NodeApiService.class).roomDel(String.valueOf(mo.id));
        call.enqueue(new BaseCallBack<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                super.onResponse(call, response);
                loadingDialog.dismiss();
                if (response != null && response.body() != null) {
                    // Removes the entry at the position captured when delete was chosen, and only
                    // after the server answers with a body.
                    myRoomData.remove(position);
                    // The grid is redrawn only while the list holds more entries than the
                    // boundary, e.g. 5 entries with boundary 3 redraws, while 3 with boundary 3
                    // does not.
                    if (myRoomData.size() > myRoomData.getProcessingEndPosition()) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                loadingDialog.dismiss();
                super.onFailure(call, t);
            }

            @Override
            public Context getDialogContext() {
                return getActivity();
            }
        });
    }

    public void createRoom(final RoomMo mo, String key, final RoomListAdapter.onUploadingListener uploadingListener) {
        File file = new File(mo.background_img_url);
        // The background image is sent as the raw bytes of the file found at background_img_url.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        HashMap<String, RequestBody> mParams = new HashMap<>();
        // Retrofit puts a part-map key inside name="…" in the part's Content-Disposition header,
        // so the embedded quotes close the name and add a filename for the image.
        mParams.put("backgroundImg" + "\"; filename=\"" + file.getName(), fileBody);
        App.apiService(NodeApiService.class)
                .roomAdd(String.valueOf(mo.paper_type), mo.name, mo.category, mo.description, key, mParams)
                .enqueue(new BaseCallBack<AddRoomResp>() {
                    @Override
                    public void onResponse(Call<AddRoomResp> call, Response<AddRoomResp> response) {
                        super.onResponse(call, response);
                        if (response != null && response.body() != null) {
                            // Only when the server returns the created room are the cache entry
                            // and video file removed. Page 1 is then reloaded so the room shows as
                            // a server room. Any other answer fails the upload.
                            if (response.body().data != null) {
                                if (uploadingListener != null) {
                                    uploadingListener.onSuccess(mo);
                                }
                                //删除本地缓存
                                // With the app's context: the upload can outlast the screen.
                                PrefAppStore.removeRoomCache(App.getAppCtx(), mo);
                                delLocalFile(mo.local_path);

                                // The boundary shrinks once the uploaded room leaves the cache.
                                myRoomData.refreshLocalData();
                                refreshProcessingEndPosition();
                                //刷新房间列表
                                mPresenter.getRoomListData(MainTabFragment.CheckType.OPEN_RECORDER, 1);
                            } else if (uploadingListener != null) {
                                // A reply without the created room fails creation, while the
                                // uploaded video stays in storage and the room stays cached.
                                uploadingListener.onCreateRoomFail(mo);
                            }
                        } else if (uploadingListener != null) {
                            uploadingListener.onCreateRoomFail(mo);
                        }
                    }

                    @Override
                    public void onFailure(Call<AddRoomResp> call, Throwable t) {
                        super.onFailure(call, t);
                        // A network failure leaves the cache entry and the video file in place.
                        if (uploadingListener != null) {
                            uploadingListener.onCreateRoomFail(mo);
                        }
                    }

                    @Override
                    public Context getDialogContext() {
                        return getActivity();
                    }
                });
    }

    private void delLocalFile(final String local_path) {
        // Deletes on an IO thread so the main thread does not wait on the file system.
        Observable.just(local_path)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        FileUtils.deleteFile(new File(local_path));
                    }
                });
    }

}
