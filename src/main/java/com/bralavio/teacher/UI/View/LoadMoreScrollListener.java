/*
 * Watches a PullLoadMoreRecyclerView's scrolling to turn pull-to-refresh on or off and to start
 * loading more items. On each scroll it reads the first and last item positions from whichever of
 * the three supported layout managers is attached. It enables swipe refresh only when the list is
 * at its top, and it calls loadMore once the last item is reached while scrolling forward. It
 * shares the load-more and refresh flags kept by that view with PullRefreshListener, and each
 * listener checks the other's flag before starting its own action.
 */
package com.bralavio.teacher.UI.View;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener{

    private PullLoadMoreRecyclerView recyclerView;

    public LoadMoreScrollListener(PullLoadMoreRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Returns the largest entry, so the array must hold at least one element; a span with no
     * matching item reports -1, e.g. {7, -1, 9} gives 9.
     */
    private int findMaxValue(int[] allIndexs){
        int index = allIndexs[0];
        int temp;
        for (int i = 0; i < allIndexs.length; i++) {
            temp = allIndexs[i];
            if(temp>index){
                index = temp;
            }
        }
        return index;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {

        super.onScrolled(recyclerView1, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView1.getLayoutManager();
        int endPosition = 0;
        int startPosition = 0;
        int layoutItemCount = layoutManager.getItemCount();

        // GridLayoutManager is a subclass of LinearLayoutManager, so it is tested first; any other
        // layout manager leaves both positions at 0, which counts as the top and reaches the
        // bottom only for a one-item list.
        if (layoutManager instanceof GridLayoutManager){
            endPosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            //没有完全可见的项时，取最后一个可见项
            if(endPosition == -1){
                endPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            startPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }else if (layoutManager instanceof LinearLayoutManager){
            endPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            //没有完全可见的项时，取最后一个可见项
            if(endPosition == -1){
                endPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            startPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }else if (layoutManager instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span; the end position is the highest last-completely-visible position
            // across all spans.
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
            endPosition = findMaxValue(lastPositions);

            int[] firstPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(firstPositions);
            // Uses span 0's first partly visible item, while the other branches use the first
            // completely visible one.
            startPosition = firstPositions[0];
        }

        // NO_POSITION (-1) is returned when no item is fully visible, and it is treated like being
        // at the top.
        if(startPosition == 0 || startPosition == RecyclerView.NO_POSITION){//列表是否处于顶部
            if(recyclerView.getPullRefreshEnable()){//是否开启下拉刷新功能
                recyclerView.setSwipeRefreshEnable(true);//启用SwipeRefreshLayout下拉刷新
            }
        }else{
            recyclerView.setSwipeRefreshEnable(false);//禁用SwipeRefreshLayout下拉刷新
        }

        if(recyclerView.getPushRefreshEnable() && !recyclerView.isLoadMore()){//是否开启上拉加载功能
            if(recyclerView.hasMore()){//是否还有更多数据
                // The bottom is the last item's index, e.g. with 20 items endPosition must be 19.
                if(endPosition == layoutItemCount -1){//是否滑动到底部
                    if(!recyclerView.isRefresh()){//是否处于刷新状态
                        // Excludes backward scrolls and the (0, 0) call that RecyclerView makes
                        // after a layout pass.
                        if(dx>0 || dy>0) {//只在向前滑动时加载
                            // The flag is set before loadMore so that later scroll events skip
                            // this block while it stays true.
                            recyclerView.setIsLoadMore(true);//加载更多
                            recyclerView.loadMore();//调用加载更多接口
                        }
                    }
                }
            }
        }

    }

}
