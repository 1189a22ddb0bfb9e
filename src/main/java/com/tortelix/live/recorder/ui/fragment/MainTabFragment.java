/*
 * Drives the main screen's side tab strip: a user header, four selectable rows, and a
 * course-category list that is inflated only when the popular-courses row is first opened. A row
 * click first resets every row to its unselected look, then highlights one and reports its
 * `CheckType` to the listener. A category tap stores its position in `defaultCheck` and reports
 * that `TypeMo`. The category list is fetched in `init()` for the device language and kept in
 * `dataTypeList`, which the adapter reads directly. Login and logout events from RxBus reload the
 * stored user into the header.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.RoomGetCategoryListResp;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.event.BaseEvent;
import com.tortelix.live.recorder.event.LoginEvent;
import com.tortelix.live.recorder.event.LoginOutEvent;
import com.tortelix.live.recorder.mo.TypeMo;
import com.tortelix.live.recorder.mo.UserMo;
import com.tortelix.live.recorder.ui.user.LoginActivity;
import com.tortelix.live.recorder.ui.user.UserInfoActivity;
import com.tortelix.live.recorder.util.CommonUtil;
import com.tortelix.live.recorder.util.ImageLoaderUtil;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.widget.CircleImageView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MainTabFragment extends BaseFragment {
    @Bind(R.id.iv_user_icon)
    CircleImageView ivUserIcon;
    @Bind(R.id.tv_open_recorder)
    TextView tvOpenRecorder;
    @Bind(R.id.iv_collection)
    ImageView ivCollection;
    @Bind(R.id.tv_collection)
    TextView tvCollection;
    @Bind(R.id.iv_history)
    ImageView ivHistory;
    @Bind(R.id.tv_history)
    TextView tvHistory;
    @Bind(R.id.iv_popular_courses)
    ImageView ivPopularCourses;
    @Bind(R.id.tv_popular_courses)
    TextView tvPopularCourses;
    @Bind(R.id.ll_open_recorder)
    LinearLayout llOpenRecorder;
    @Bind(R.id.ll_collection)
    LinearLayout llCollection;
    @Bind(R.id.ll_history)
    LinearLayout llHistory;
    @Bind(R.id.ll_popular_courses)
    LinearLayout llPopularCourses;
    @Bind(R.id.iv_open_recorder)
    ImageView ivOpenRecorder;
    /**
     * Overwritten on every row click; the `performClick` in `onCreateView` sets it to
     * `OPEN_RECORDER` again on each new view.
     */
    CheckType checkType = CheckType.OPEN_RECORDER;
    @Bind(R.id.view_stub_popular_courses)
    ViewStub viewStubPopularCourses;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.ll_tab)
    LinearLayout llTab;
    /**
     * Stays null until the popular-courses row is first opened, and is reset in `onDestroyView`;
     * it is null-checked before the list is hidden.
     */
    View popularCoursesView;
    /**
     * Every call site checks for null, so events raised before a listener is set are not
     * delivered. That includes the initial `OPEN_RECORDER` report from `onCreateView`.
     */
    private OnTabChangeSelectListener mOnTabChangeSelectListener;

    public void setOnTabChangeSelectListener(OnTabChangeSelectListener mOnTabChangeSelectListener) {
        this.mOnTabChangeSelectListener = mOnTabChangeSelectListener;
    }

    public interface OnTabChangeSelectListener {
        void onItemCheck(CheckType checkType);

        void onItemChildCheck(TypeMo typeMo);

        void onResetUserState();
    }

    /**
     * Uses the bound views, so call it only between `onCreateView` and `onDestroyView`. A null
     * user gets the log-in prompt and the default icon; a user with an empty nickname gets blank
     * text.
     */
    public void setUserMo(UserMo userMo) {
        if (userMo != null) {
            if (!TextUtils.isEmpty(userMo.nickname)) {
                tvName.setText(userMo.nickname);
            } else {
                tvName.setText("");
            }
            ImageLoaderUtil.loadImage(ivUserIcon, userMo.avatar_url, R.drawable.default_icon);
        } else {
            tvName.setText(getString(R.string.log_in_str));
            ivUserIcon.setImageResource(R.drawable.default_icon);
        }
    }

    /**
     * 切换的tab
     */
    public enum CheckType {
        OPEN_RECORDER,
        COLLECTION,
        HISTORY,
        POPULAR_COURSES
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's `layout_*` attributes are not applied here.
        View view = inflater.inflate(R.layout.fragment_tab, null);
        ButterKnife.bind(this, view);
        // Must follow `bind`, which attaches the row listeners; this highlights the open-recorder
        // row and reports `OPEN_RECORDER` through the normal click path.
        llOpenRecorder.performClick();
        // Runs after binding because it uses `ivUserIcon`. It starts a fresh category request each
        // time a view is created.
        init();
        return view;
    }

    /**
     * Returns the stored login flag; when that flag is false, it also opens `LoginActivity`, so
     * callers go on only on true.
     */
    public boolean checkLogin() {
        boolean isLogin = PrefAppStore.isLogin(getActivity());
        if (!isLogin) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        return isLogin;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not the view's, so bus events can arrive while
        // no view exists; it is undone in `onDestroy`.
        RxBus.get().register(this);
        Log.d("zc", "tab onCreate");
    }

    private void init() {
        ivUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
            }
        });
        // The same language code goes into the request and is stored with the cached list:
        // `zh-Hans` when `isZh` is true, `en` otherwise.
        String lang = "zh-Hans";
        if (!CommonUtil.isZh(getActivity())) {
            lang = "en";
        }
        // The callback below needs a final copy because `lang` is reassigned above.
        final String finalLang = lang;
        App.apiService(NodeApiService.class).roomGetCategoryList(lang).enqueue(new BaseCallBack<RoomGetCategoryListResp>() {
            @Override
            public void onResponse(Call<RoomGetCategoryListResp> call, Response<RoomGetCategoryListResp> response) {
                // A reply that comes after the fragment has left its activity (the screen turned
                // meanwhile) is dropped: there is no context left to cache the list with.
                if (response != null && response.body() != null && isAdded()) {
                    // The adapter reads this field directly, so a notify is enough; if the list
                    // has not been inflated yet, `myAdapter` is null and the new adapter picks the
                    // data up on creation.
                    dataTypeList = response.body().data;
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    // An empty list is neither reported nor cached.
                    if (response.body().data.size() > 0) {
                        // `defaultCheck` survives view re-creation. For example, if the user had
                        // picked position 2 before the view was rebuilt, the refetched list is
                        // neither reported nor cached; at 0, the first category is reported as
                        // selected and the list is saved.
                        if (mOnTabChangeSelectListener != null && defaultCheck == 0) {
                            mOnTabChangeSelectListener.onItemChildCheck(dataTypeList.get(defaultCheck));
                            PrefAppStore.setRoomCategory(getActivity(), finalLang, dataTypeList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RoomGetCategoryListResp> call, Throwable t) {
                // Only defers to `BaseCallBack`'s own failure handling.
                super.onFailure(call, t);
            }

            @Override
            public Context getDialogContext() {
                return getActivity();
            }
        });
    }

    /**
     * Both tags share one handler; the event payload is ignored and the user is re-read from
     * preferences.
     */
    @Subscribe(tags = {@Tag(LoginEvent.LOGIN_EVENT), @Tag(LoginOutEvent.LOGIN_OUT_EVENT)}, thread = EventThread.MAIN_THREAD)
    public void loginEvent(BaseEvent msg) {
        resetUserState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field. The course list went with the view, so the new view's stub
        // is inflated when the tab is next opened.
        ButterKnife.unbind(this);
        popularCoursesView = null;
    }

    @OnClick({R.id.ll_open_recorder, R.id.ll_collection, R.id.ll_history, R.id.ll_popular_courses})
    public void onClick(View view) {
        int id = view.getId();
        // Resetting all rows first means that only the row picked below ends up highlighted.
        resetViews();
        int selectColor = getResources().getColor(R.color.c1);
        switch (id) {
            case R.id.ll_open_recorder://开启直播
                // The category list belongs only to the popular-courses tab, so the other rows
                // hide it if it has been inflated.
                if (popularCoursesView != null) {
                    popularCoursesView.setVisibility(View.GONE);
                }
                checkType = CheckType.OPEN_RECORDER;
                llOpenRecorder.setBackgroundResource(R.color.b7);
                ivOpenRecorder.setImageResource(R.drawable.ic_open_recorder_check);
                tvOpenRecorder.setTextColor(selectColor);
                break;
            case R.id.ll_collection://收藏
                if (popularCoursesView != null) {
                    popularCoursesView.setVisibility(View.GONE);
                }
                checkType = CheckType.COLLECTION;
                llCollection.setBackgroundResource(R.color.b7);
                ivCollection.setImageResource(R.drawable.ic_collection_check);
                tvCollection.setTextColor(selectColor);
                break;
            case R.id.ll_history://历史记录
                if (popularCoursesView != null) {
                    popularCoursesView.setVisibility(View.GONE);
                }
                checkType = CheckType.HISTORY;
                llHistory.setBackgroundResource(R.color.b7);
                ivHistory.setImageResource(R.drawable.ic_history_check);
                tvHistory.setTextColor(selectColor);
                break;
            case R.id.ll_popular_courses://热门课程
                // Inflates the list on the first visit and only shows it again afterward.
                showPopularCoursesView();
                checkType = CheckType.POPULAR_COURSES;
                llPopularCourses.setBackgroundResource(R.color.b7);
                ivPopularCourses.setImageResource(R.drawable.ic_popular_courses_check);
                tvPopularCourses.setTextColor(selectColor);
                break;
        }
        // Reported on every click, including a repeat click on the row that is already selected.
        if (mOnTabChangeSelectListener != null) {
            mOnTabChangeSelectListener.onItemCheck(checkType);
        }

    }

    /**
     * Gives all four rows the unselected background, icon and text color.
     */
    private void resetViews() {
        int color = getResources().getColor(R.color.b4);
        llCollection.setBackgroundResource(R.color.b8);
        ivCollection.setImageResource(R.drawable.ic_collection);
        tvCollection.setTextColor(color);

        llOpenRecorder.setBackgroundResource(R.color.b8);
        ivOpenRecorder.setImageResource(R.drawable.ic_open_recorder);
        tvOpenRecorder.setTextColor(color);

        llHistory.setBackgroundResource(R.color.b8);
        ivHistory.setImageResource(R.drawable.ic_history);
        tvHistory.setTextColor(color);

        llPopularCourses.setBackgroundResource(R.color.b8);
        ivPopularCourses.setImageResource(R.drawable.ic_popular_courses);
        tvPopularCourses.setTextColor(color);
    }

    public void showPopularCoursesView() {
        // A `ViewStub` can be inflated only once, because it removes itself from its parent; the
        // null check guards this. After `onDestroyView`, the new view brings a fresh stub.
        if (popularCoursesView == null) {
            popularCoursesView = viewStubPopularCourses.inflate();
            RecyclerView recyclerViewClassType = (RecyclerView) popularCoursesView.findViewById(R.id.recycler_view_class_type);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerViewClassType.setLayoutManager(linearLayoutManager);
            myAdapter = new MyAdapter();
            recyclerViewClassType.setAdapter(myAdapter);
        }
        // Rebinds all rows on each show, so the highlight follows `defaultCheck` and any list that
        // arrived while the list was hidden.
        myAdapter.notifyDataSetChanged();
        popularCoursesView.setVisibility(View.VISIBLE);
    }

    /**
     * Null until the first response arrives; while it is null, `getItemCount` returns 0 so the
     * list is empty.
     */
    private List<TypeMo> dataTypeList;
    /**
     * Position of the highlighted category; it starts at 0 and, as a field, is kept across view
     * re-creation.
     */
    int defaultCheck = 0;
    MyAdapter myAdapter;

    class MyAdapter extends RecyclerView.Adapter<PopularCoursesViewHolder> {
        @Override
        public PopularCoursesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PopularCoursesViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_view_popular_courses, null));
        }

        @Override
        public void onBindViewHolder(PopularCoursesViewHolder holder, int position) {
            // The selected row swaps colors with the rest: for `defaultCheck` 0, row 0 has a `c1`
            // background with `b9` text, and every other row has a `b9` background with `c1` text.
            if (defaultCheck == position) {
                holder.tvData.setBackgroundResource(R.color.c1);
                holder.tvData.setTextColor(getResources().getColor(R.color.b9));
            } else {
                holder.tvData.setBackgroundResource(R.color.b9);
                holder.tvData.setTextColor(getResources().getColor(R.color.c1));
            }
            holder.tvData.setText(dataTypeList.get(position).name);
        }

        @Override
        public int getItemCount() {
            return dataTypeList != null ? dataTypeList.size() : 0;
        }
    }

    /**
     * Declared as an inner class so its click handler can read and change the fragment's
     * `defaultCheck`, `dataTypeList` and `myAdapter`.
     */
    class PopularCoursesViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_data)
        TextView tvData;

        public PopularCoursesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tvData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap changes nothing, not even the highlight.
                    if (mOnTabChangeSelectListener != null) {
                        // Uses the row's position as currently laid out. Storing it before the
                        // full refresh moves the highlight to the tapped row.
                        defaultCheck = getLayoutPosition();
                        mOnTabChangeSelectListener.onItemChildCheck(dataTypeList.get(getLayoutPosition()));
                        myAdapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }

    private void resetUserState() {
        // Returns the stored user, or null after a logout, which `setUserMo` shows as the log-in
        // prompt.
        UserMo userMo = PrefAppStore.getUserInfo(getActivity());
        setUserMo(userMo);
        if (mOnTabChangeSelectListener != null) {
            mOnTabChangeSelectListener.onResetUserState();
        }
    }
}
