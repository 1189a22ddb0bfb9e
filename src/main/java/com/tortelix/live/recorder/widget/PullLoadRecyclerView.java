/*
 * Nests a RecyclerView inside a SwipeRefreshLayout inside this FrameLayout and keeps two flags so
 * that at most one of refresh and load-more is pending at a time. The host must call
 * setLayoutManager, setAdapter and setListener before the user pulls or scrolls. It then calls
 * onStateComplete once the requested data has arrived; until then neither gesture asks again.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tortelix.live.recorder.ui.fragment.RoomListAdapter;

/**
 * A grid RecyclerView in a pull-to-refresh frame: pulling down asks for a refresh, scrolling to
 * the last row asks for more. onStateComplete ends either request. Header and load-more rows
 * take the whole width.
 */
public class PullLoadRecyclerView extends FrameLayout {

    /**
     * Both calls come from gesture callbacks on the UI thread, and each is made once per request
     * until onStateComplete clears the flag it set.
     */
    public interface PullLoadRecyclerListener {
        void onRefresh();

        void onLoadMore();
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private PullLoadRecyclerListener listener;
    /**
     * Set only by a pull while no load-more is pending, and cleared only by onStateComplete; while
     * true, scrolling asks for nothing.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;

    public PullLoadRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PullLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullLoadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // The list has to be the SwipeRefreshLayout's child, since that layout only starts a pull
        // when its child can't scroll further up.
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a load-more is refused, and the spinner SwipeRefreshLayout has
                // already shown is stopped at once.
                if (!isLoadingMore) {
                    isRefreshing = true;
                    listener.onRefresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward finger scrolls count. RecyclerView also calls onScrolled with dy 0
                // after a layout pass, which this skips, and a pending request of either kind
                // blocks another.
                if (dy <= 0 || isRefreshing || isLoadingMore) {
                    return;
                }
                // Relies on the GridLayoutManager set by setLayoutManager(int); any other manager
                // fails this cast.
                GridLayoutManager layoutManager = (GridLayoutManager) view.getLayoutManager();
                // With 20 items, reaching position 19 triggers, since 19 >= 20 - 1. A load-more
                // row, if the adapter has one, is the item counted last.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    isLoadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * For spanCount 3, a header or load-more row takes all 3 spans and so sits alone on its row,
     * while every other item takes 1 and three share a row. The lookup asks the current adapter on
     * each call, so an adapter must be set before the first layout.
     */
    public void setLayoutManager(final int spanCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = recyclerView.getAdapter().getItemViewType(position);
                return viewType == RoomListAdapter.HEAD_VIEW || viewType == RoomListAdapter.LOAD_MORE ? spanCount : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setListener(PullLoadRecyclerListener listener) {
        this.listener = listener;
    }

    /**
     * Ends a refresh or a load-more.
     */
    public void onStateComplete() {
        // Both flags are cleared because the caller need not say which request finished; stopping
        // the spinner is harmless after a load-more.
        isRefreshing = false;
        isLoadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
