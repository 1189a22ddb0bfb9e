/*
 * Shows the signed-in user's favourite rooms in a four-column pull-to-refresh grid, and swaps in
 * an empty view when there are none. Requests go through MainContentPresenter, whose replies
 * arrive in setRoomsData, onDataFail or onDataEmpty. Each of those first checks recyclerView,
 * which is null once onDestroyView has unbound the views. Showing the fragment, resuming it, a
 * login result or a user-state reset each reload when the user is logged in. Otherwise showEmpty
 * inflates the stub once and offers a login button. Deleting a favourite calls the server and
 * removes the row only after a reply with a body.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.ConvertUtils;
import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.BaseResponse;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.ui.fragment.presenter.IContentDataVew;
import com.tortelix.live.recorder.ui.fragment.presenter.MainContentPresenter;
import com.tortelix.live.recorder.ui.user.LoginActivity;
import com.tortelix.live.recorder.util.GridSpacingItemDecoration;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.view.UnusualView;
import com.tortelix.live.recorder.widget.PullLoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyLoveFragment extends BaseFragment implements IContentDataVew, RoomListAdapter.OnItemClickListener {

    /**
     * Request code that lets onActivityResult recognise the result of the login screen started
     * from the empty view.
     */
    private static final int LOGIN_CODE = 1001;
    /**
     * The same list object is handed to the adapter in initData, so it is changed in place and
     * each change is followed by notifyDataSetChanged.
     */
    private List<RoomMo> datas;//主数据
    @Bind(R.id.pull_load_recycler_view)
    PullLoadRecyclerView recyclerView;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.view_stub_empty)
    ViewStub viewStubEmpty;
    private MainContentPresenter mPresenter;
    /**
     * Last page the presenter delivered; it changes only in setRoomsData. The favourites come whole
     * (their request takes no page), so every load asks for page 1 and this stays 1.
     */
    private int pageNo = 1;
    /**
     * Passed to the adapter and to every presenter request, so rows and requests both use the
     * favourites mode.
     */
    private MainTabFragment.CheckType dataType = MainTabFragment.CheckType.COLLECTION;
    //列数
    private static final int SPAN_SIZE_4 = 4;
    //每一列之间的padding

    private static final int SPAN_PADDING_DP = 20;

    //顶部padding

    private static final int PADDING_TOP_DP = 36;

    /**
     * Wraps the view inflated from viewStubEmpty. It stays null until showEmpty first needs it,
     * and it is reset in onDestroyView because the next view brings a fresh stub.
     */
    private UnusualView mUnusualView;

    private GridSpacingItemDecoration mUserDecoration;

    RoomListAdapter mAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_main_content, null);
        // Binding must happen before initData, which reads tvTitle and recyclerView.
        ButterKnife.bind(this, mView);
        initData();
        return mView;
    }

    private void initData() {
        tvTitle.setText(getString(R.string.favorites_str));
        datas = new ArrayList<>();
        mPresenter = new MainContentPresenter(this, getActivity());
        mAdapter = new RoomListAdapter(getActivity(), dataType, datas);
        mAdapter.setOnItemClickListener(this);
        // Converts spacing from dp to pixels for this screen, for example 20 dp becomes 40 px at
        // density 2.0.
        int padding = ConvertUtils.dp2px(getActivity(), SPAN_PADDING_DP);
        int paddingTop = ConvertUtils.dp2px(getActivity(), PADDING_TOP_DP);
        mUserDecoration = new GridSpacingItemDecoration(SPAN_SIZE_4, padding, paddingTop, false);

        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(mUserDecoration);
        // The span count matches the decoration's four columns so the gaps line up with the cells.
        recyclerView.setLayoutManager(SPAN_SIZE_4);

        recyclerView.setListener(new PullLoadRecyclerView.PullLoadRecyclerListener() {
            @Override
            public void onRefresh() {
                // A pull-down always asks for page 1, which setRoomsData treats as a full
                // replacement of the rows.
                mPresenter.getRoomListData(dataType, 1);
            }

            @Override
            public void onLoadMore() {
                // There is no later page: the whole list is asked for again and replaces the rows.
                mPresenter.getRoomListData(dataType, 1);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show and hide transactions do not call onResume, so a fragment shown again reloads here.
        if (!hidden) {
            if (PrefAppStore.isLogin(getActivity())) {
                mPresenter.getRoomListData(dataType, pageNo);
            } else {
                showEmpty();
            }
        }
        super.onHiddenChanged(hidden);
    }

    private void showEmpty() {
        // Does nothing while rows exist, so a caller that wants the empty view must clear datas
        // first.
        if (datas.size() == 0) {
            // A ViewStub can be inflated only once, so the result is kept and reused until the
            // view is destroyed.
            if (mUnusualView == null) {
                View mView = viewStubEmpty.inflate();
                mUnusualView = new UnusualView(getActivity(), mView);
                mUnusualView.setTitle(getString(R.string.favorites_empty_str));
            }
            // The login button appears only for a signed-out user; a signed-in user with no
            // favourites sees just the title.
            if (PrefAppStore.isLogin(getActivity())) {
                mUnusualView.hideBtn();
            } else {
                mUnusualView.showBtn();
                mUnusualView.setOnBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result comes back to onActivityResult tagged with LOGIN_CODE.
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), LOGIN_CODE);
                    }
                });
            }
            mUnusualView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PrefAppStore.isLogin(getActivity())) {
            mPresenter.getRoomListData(dataType, pageNo);
        } else {
            showEmpty();
        }
    }

    @Override
    public void onResetUserState() {
        if (PrefAppStore.isLogin(getActivity())) {
            if (mUnusualView != null) {
                mUnusualView.setVisibility(View.GONE);
            }
            mPresenter.getRoomListData(dataType, pageNo);
        } else {
            datas.clear();
            mAdapter.notifyDataSetChanged();
            showEmpty();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only after a successful login, and only when no rows are on screen yet.
        if (requestCode == LOGIN_CODE && resultCode == Activity.RESULT_OK) {
            if (datas.size() == 0) {
                mPresenter.getRoomListData(dataType, pageNo);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which lets late presenter replies be dropped.
        // mUnusualView is reset too, because its view belonged to the destroyed layout.
        ButterKnife.unbind(this);
        mUnusualView = null;
    }

    @Override
    public void setRoomsData(List<RoomMo> data, int pageNo) {
        // Null once the views are unbound, so a late reply is dropped.
        if (recyclerView == null) {
            return;
        }
        // Any delivered data hides the empty view, even if it was shown earlier.
        if (mUnusualView != null) {
            mUnusualView.setVisibility(View.GONE);
        }
        // onStateComplete runs on every reply, whether data, failure or empty, so the list always
        // leaves its request state.
        recyclerView.onStateComplete();
        this.pageNo = pageNo;
        // Page 1 replaces the rows and a later page is appended. For example, page 1 with 3 rooms
        // leaves 3 rows, then page 2 with 2 rooms makes 5.
        if (pageNo == 1) {
            datas.clear();
        }
        datas.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataFail(int pageNo) {
        if (recyclerView == null) {
            return;
        }
        // A failed request keeps whatever rows are already shown.
        recyclerView.onStateComplete();
    }

    @Override
    public void onDataEmpty(int pageNo) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.onStateComplete();
        // An empty later page just ends paging, and rows already loaded stay visible. An empty
        // first page clears them first, because showEmpty acts only when the list is empty.
        if (pageNo == 1) {
            datas.clear();
            mAdapter.notifyDataSetChanged();
            showEmpty();
        }
    }

    @Override
    public void onUploadRoom(RoomMo mo, RoomListAdapter.onUploadingListener listener) {

    }


    @Override
    public void onDelLocal(int position, RoomMo mo) {

    }

    @Override
    public void onDelServer(int position, final RoomMo mo) {
        // Asks the server to drop this room from the favourites, sending its id as a string.
        Call<BaseResponse> call = App.apiService(NodeApiService.class).roomDelFavourite(String.valueOf(mo.id));
        call.enqueue(new BaseCallBack<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                super.onResponse(call, response);
                if (response != null && response.body() != null) {
                    // Removes the row by equality with mo rather than by the position argument.
                    datas.remove(mo);
                    // Shows the empty view if this was the last favorite, while the view is there.
                    if (recyclerView != null) {
                        showEmpty();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public Context getDialogContext() {
                return getActivity();
            }
        });
    }
}
