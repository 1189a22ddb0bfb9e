/*
 * Shows the rooms of one category in a four-column pull-to-refresh grid. A category arrives
 * through setFilterType, or, before the view exists, through the arguments set by
 * setCoursesFragmentBundle; initData applies whichever is set once the presenter exists. loadPage
 * asks MainContentPresenter for a page. The presenter answers through the IContentDataVew
 * callbacks, which end the refresh or load-more state, replace the list on page 1 and append on
 * later pages. pageNo holds the last page delivered, so load-more asks for the one after it.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.ConvertUtils;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.mo.TypeMo;
import com.tortelix.live.recorder.ui.fragment.presenter.IContentDataVew;
import com.tortelix.live.recorder.ui.fragment.presenter.MainContentPresenter;
import com.tortelix.live.recorder.util.GridSpacingItemDecoration;
import com.tortelix.live.recorder.widget.PullLoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popular courses: the rooms of the category picked in the tab column, four columns, page by page.
 */
public class PopularCoursesFragment extends BaseFragment implements IContentDataVew {

    private static final String FILTER_TYPE = "FILTER_TYPE";
    private static final int SPAN_SIZE_4 = 4;
    /**
     * Horizontal gap between cells, and the top gap of every row after the first, in dp.
     */
    private static final int SPAN_PADDING_DP = 20;
    /**
     * Top offset of the first grid row only, in dp.
     */
    private static final int PADDING_TOP_DP = 36;

    @Bind(R.id.pull_load_recycler_view)
    PullLoadRecyclerView recyclerView;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    /**
     * The list the adapter shows. It is cleared and filled in place, so the adapter keeps the same
     * instance.
     */
    private List<RoomMo> datas;
    private MainContentPresenter mPresenter;
    private RoomListAdapter mAdapter;
    /**
     * Passed both to the adapter and to every presenter request.
     */
    private MainTabFragment.CheckType dataType = MainTabFragment.CheckType.POPULAR_COURSES;
    /**
     * Last page delivered for the current category; a new category starts again at page 1.
     */
    private int pageNo = 1;
    /**
     * The category shown. While it is null, every load ends at once with nothing asked.
     */
    private TypeMo filterType;

    /**
     * Hands a category picked before the fragment exists to its first load.
     */
    public static void setCoursesFragmentBundle(PopularCoursesFragment fragment, TypeMo typeMo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(FILTER_TYPE, typeMo);
        fragment.setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_content, null);
        // Must run before initData, which uses tvTitle and recyclerView.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        tvTitle.setText(getString(R.string.tab_popular_courses));
        datas = new ArrayList<>();
        mPresenter = new MainContentPresenter(this, getActivity());
        mAdapter = new RoomListAdapter(getActivity(), dataType, datas);
        int padding = ConvertUtils.dp2px(getActivity(), SPAN_PADDING_DP);
        int paddingTop = ConvertUtils.dp2px(getActivity(), PADDING_TOP_DP);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_SIZE_4, padding, paddingTop, false));
        recyclerView.setLayoutManager(SPAN_SIZE_4);
        recyclerView.setListener(new PullLoadRecyclerView.PullLoadRecyclerListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                // Example: with pages 1 and 2 delivered, pageNo is 2 and this asks for page 3.
                loadPage(pageNo + 1);
            }
        });
        // A category picked after the fragment was made but before its view keeps precedence.
        if (filterType == null && getArguments() != null) {
            filterType = getArguments().getParcelable(FILTER_TYPE);
        }
        setFilterType(filterType);
    }

    /**
     * Shows the rooms of another category, starting at its first page; before the view exists,
     * the category waits for it.
     */
    public void setFilterType(TypeMo typeMo) {
        filterType = typeMo;
        // mPresenter is set only in initData, so before the view exists the category is only
        // stored for initData to apply.
        if (mPresenter != null && filterType != null) {
            tvTitle.setText(filterType.name);
            loadPage(1);
        }
    }

    private void loadPage(int page) {
        if (filterType != null) {
            mPresenter.getRoomListData(dataType, page, filterType.id);
        } else {
            // Without a category there is nothing to ask for, so the pull state is ended at once.
            recyclerView.onStateComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void setRoomsData(List<RoomMo> data, int pageNo) {
        recyclerView.onStateComplete();
        // The page number comes from the presenter's answer, not from the request.
        this.pageNo = pageNo;
        // Page 1 (a refresh or a new category) replaces the list; later pages are appended.
        if (pageNo == 1) {
            datas.clear();
        }
        datas.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataEmpty(int pageNo) {
        // An empty later page keeps the list and pageNo, so a further load-more asks for that page
        // again.
        recyclerView.onStateComplete();
        // A category with no rooms clears the rooms of the one shown before.
        if (pageNo == 1) {
            datas.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataFail(int pageNo) {
        // pageNo stays as it is, so the next load-more retries the same page.
        recyclerView.onStateComplete();
    }
}
