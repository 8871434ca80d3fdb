/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and passes refresh and load-more requests to one
 * OnPullLoadMoreListener. Both helper listeners are handed this view. The isRefresh and isLoadMore
 * flags and the spinner hold the request state. startRefresh raises the refresh state, and
 * setPullLoadMoreCompleted clears both flags, so each request has to end with that call or the
 * spinner keeps turning.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A SwipeRefreshLayout holding a vertical RecyclerView. Pulling down at the top calls onRefresh
 * (PullRefreshListener), scrolling forward onto the last row calls onLoadMore
 * (LoadMoreScrollListener). The caller ends either with setPullLoadMoreCompleted.
 */
public class PullLoadMoreRecyclerView extends FrameLayout {

    public interface OnPullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private OnPullLoadMoreListener listener;
    private boolean isRefresh;
    private boolean isLoadMore;
    private boolean pullRefreshEnable = true;
    /**
     * Only stored and reported by its getter; this class never reads it.
     */
    private boolean pushRefreshEnable = true;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // The RecyclerView is the SwipeRefreshLayout's only child, which that layout uses as the
        // scroll target for the pull gesture.
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshListener(this));
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        // Callers that never pick a layout still get a vertical list.
        setLinearLayout();
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void setOnPullLoadMoreListener(OnPullLoadMoreListener listener) {
        this.listener = listener;
    }

    public boolean getPullRefreshEnable() {
        return pullRefreshEnable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Keeps the flag and the layout in step. setSwipeRefreshEnable alone changes the layout
        // but not the flag, so getPullRefreshEnable can then disagree with what the user can
        // actually do.
        setSwipeRefreshEnable(enable);
    }

    public boolean getPushRefreshEnable() {
        return pushRefreshEnable;
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public void setSwipeRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    /**
     * More pages are asked for only once the list shows rows.
     */
    public boolean hasMore() {
        // False when no adapter is set or the adapter is empty.
        return recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /**
     * Calls the listener directly, without showing the spinner or setting isRefresh; does nothing
     * when no listener is set.
     */
    public void refresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void loadMore() {
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /**
     * Shows the refresh spinner until setPullLoadMoreCompleted.
     */
    public void startRefresh() {
        isRefresh = true;
        // SwipeRefreshLayout does not call its refresh listener when set refreshing from code, so
        // this only shows the state; the caller starts the load itself.
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Clears both flags and hides the spinner, whichever of the two requests was running.
     */
    public void setPullLoadMoreCompleted() {
        isRefresh = false;
        isLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }
}
