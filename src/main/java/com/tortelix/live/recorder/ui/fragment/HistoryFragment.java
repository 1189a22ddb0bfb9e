/*
 * Shows the user's room history in a four-column pull-to-refresh grid, with an empty view that
 * offers a login button when signed out. A MainContentPresenter fetches pages and answers through
 * setRoomsData, onDataEmpty or onDataFail. The fragment owns the datas list that the adapter reads
 * and the pageNo that load-more builds on. Resume, unhide and onResetUserState reload page 1 when
 * logged in, or else fall back to checkUserIsLogin. Deleting from the server calls NodeApiService
 * directly behind a progress dialog, and drops the row once a reply with a body arrives.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.tortelix.live.recorder.widget.CustomProgress;
import com.tortelix.live.recorder.widget.PullLoadRecyclerView;
import com.tortelix.live.recorder.widget.XxbToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description: 历史的直播
 */

public class HistoryFragment extends BaseFragment implements IContentDataVew, RoomListAdapter.OnItemClickListener {


    /**
     * Both dp values are converted to px in initData and passed with the four-column span count to
     * GridSpacingItemDecoration.
     */
    private static final int SPAN_PADDING_DP = 20;
    private static final int PADDING_TOP_DP = 36;
    private static final int SPAN_SIZE_4 = 4;
    /**
     * Request code checked in onActivityResult so only the login screen opened from the empty view
     * triggers a refresh of that view.
     */
    private static final int LOGIN_CODE = 1001;



    @Bind(R.id.pull_load_recycler_view)
    PullLoadRecyclerView recyclerView;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.view_stub_empty)
    ViewStub viewStubEmpty;

    /**
     * Last page delivered by the presenter; load-more asks for pageNo+1.
     */
    private int pageNo = 1;
    /**
     * The adapter is built on this same list, so changes are made in place and followed by
     * notifyDataSetChanged.
     */
    private List<RoomMo> datas;
    private MainTabFragment.CheckType dataType = MainTabFragment.CheckType.HISTORY;
    private GridLayoutManager mUserManager;
    private GridSpacingItemDecoration mUserDecoration;
    private MainContentPresenter mPresenter;

    private UnusualView mUnusualView;
    RoomListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_content, null);
        // Binding and initData run on every view creation, so a recreated view gets a fresh list,
        // adapter and presenter.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reads isHidden() rather than the parameter. When shown, it reloads from page 1 if logged
        // in, or else shows the empty view.
        if (!isHidden()){
            if(PrefAppStore.isLogin(getActivity())){
                mPresenter.getRoomListData(dataType, 1);
            }else{
                checkUserIsLogin();
            }
        }

        super.onHiddenChanged(hidden);
    }

    /*
    * 无记录时显示空视图：
    * 未登录             --> 显示登陆按钮
    * 登陆                --> 隐藏登陆按钮
    *
    * */
    private void checkUserIsLogin() {
        // Acts only when the list is empty; with rows present the empty view keeps whatever
        // visibility it had.
        if(datas.size()==0){
            // A ViewStub can be inflated only once, so the wrapper is built lazily and kept until
            // onDestroyView clears it.
            if(mUnusualView==null) {
                View view = viewStubEmpty.inflate();
                this.mUnusualView = new UnusualView(getActivity(), view);
                mUnusualView.setTitle(getString(R.string.recents_empty_str));
                mUnusualView.setContent(getString(R.string.recents_empty_content_str));
            }

            if(PrefAppStore.isLogin(getActivity())){
                mUnusualView.hideBtn();

            }else {
                mUnusualView.showBtn();

                // A new listener is set on each call while logged out; it opens LoginActivity
                // expecting a result under LOGIN_CODE.
                mUnusualView.setOnBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class),LOGIN_CODE);
                    }
                });

            }
            mUnusualView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResetUserState(){
        if(PrefAppStore.isLogin(getActivity())){
            if(mUnusualView!=null) {
                mUnusualView.setVisibility(View.GONE);
            }
            // No clear is needed first, since a page-1 reply replaces the rows in setRoomsData.
            mPresenter.getRoomListData(dataType, 1);
        }else{
            // Clear and notify first, because checkUserIsLogin acts only when the list is empty.
            datas.clear();
            mAdapter.notifyDataSetChanged();
            checkUserIsLogin();
        }
    }


    private void initData() {

        tvTitle.setText(getString(R.string.recents_str));

        datas = new ArrayList<>();
        mPresenter = new MainContentPresenter(this, getActivity());

        mAdapter = new RoomListAdapter(getActivity(), dataType,datas);
        mAdapter.setOnItemClickListener(this);

        // dp2px scales by screen density; at density 2.0, 20 dp gives 40 px and 36 dp gives 72 px.
        int spanPadding = ConvertUtils.dp2px(getActivity(), SPAN_PADDING_DP);
        int topPadding = ConvertUtils.dp2px(getActivity(),PADDING_TOP_DP);
        mUserDecoration = new GridSpacingItemDecoration(SPAN_SIZE_4, spanPadding, topPadding, false);

        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(mUserDecoration);

        // Pull-to-refresh restarts at page 1; load-more requests one past the last page stored by
        // setRoomsData.
        recyclerView.setListener(new PullLoadRecyclerView.PullLoadRecyclerListener() {
            @Override
            public void onRefresh() {
                mPresenter.getRoomListData(dataType,1);
            }

            @Override
            public void onLoadMore() {
                mPresenter.getRoomListData(dataType,pageNo+1);
            }
        });

        // The widget takes the span count here, matching the four columns given to the decoration.
        recyclerView.setLayoutManager(SPAN_SIZE_4);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(PrefAppStore.isLogin(getActivity())){
            // Reloads from page 1, which replaces the rows.
            mPresenter.getRoomListData(dataType, 1);
        }else{
            checkUserIsLogin();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The empty view went with the old view; a new one is inflated from the new stub.
        mUnusualView = null;
    }


    @Override
    public void setRoomsData(List<RoomMo> data ,int pageNo) {
        // Null once the views are unbound, so a late reply is dropped.
        if(recyclerView==null) return;
        if(mUnusualView!=null) {
            mUnusualView.setVisibility(View.GONE);
        }

        recyclerView.onStateComplete();

        // Example: after page 3 arrives, load-more asks for page 4; a later page-1 reply resets
        // this so the next load-more asks for 2.
        this.pageNo = pageNo;

        // Page 1 replaces the rows, later pages append.
        if(pageNo==1 ) datas.clear();

        datas.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataFail(int pageNo) {
        if(recyclerView==null) return;
        recyclerView.onStateComplete();
        // Existing rows stay after a failure; the empty view appears only if the list was already
        // empty.
        checkUserIsLogin();
    }

    @Override
    public void onDataEmpty(int pageNo) {
        if(recyclerView==null) return;
        recyclerView.onStateComplete();
        // An empty later page keeps the rows shown and leaves pageNo unchanged, so the next
        // load-more asks for that page again.
        if(pageNo==1) {
            datas.clear();
            mAdapter.notifyDataSetChanged();
        }
        checkUserIsLogin();
    }

    @Override
    public void onUploadRoom(RoomMo mo, RoomListAdapter.onUploadingListener listener) {

    }

    @Override
    public void onDelLocal(int position, RoomMo mo) {

    }

    @Override
    public void onDelServer(final int position,final RoomMo mo) {
        // The dialog is dismissed first in both callbacks.
        final CustomProgress progress = CustomProgress.show(getActivity(), "", true, null);
        // Deletes by server id. The row is dropped locally only when the response has a body and
        // the view is still there.
        App.apiService(NodeApiService.class).roomDelHistory(String.valueOf(mo.id)).enqueue(new BaseCallBack<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                progress.dismiss();
                // BaseCallBack's own response handling runs before the fragment touches its list.
                super.onResponse(call, response);

                if(response!=null && response.body()!=null && recyclerView!=null){
                    XxbToast.showShortToast(getString(R.string.delete_success));
                    // Removes the matching element by equals; checkUserIsLogin then shows the
                    // empty view if that was the last row.
                    datas.remove(mo);
                    checkUserIsLogin();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                progress.dismiss();
                super.onFailure(call, t);
                // Skipped after the view is unbound, matching the guard in onResponse.
                if(recyclerView!=null) XxbToast.showShortToast(getString(R.string.delete_failed));
            }

            @Override
            public Context getDialogContext() {
                // The hosting activity, which getActivity returns as null once the fragment is
                // detached.
                return getActivity();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login only refreshes the empty view, hiding its button; rows are not
        // reloaded here.
        if( requestCode == LOGIN_CODE && resultCode == Activity.RESULT_OK ){
            checkUserIsLogin();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
