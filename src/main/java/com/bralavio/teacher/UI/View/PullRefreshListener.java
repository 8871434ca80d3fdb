/*
 * Receives the SwipeRefreshLayout pull gesture for a PullLoadMoreRecyclerView and starts a refresh
 * only when no load-more is in progress, setting the refreshing flag before calling refresh.
 */
package com.bralavio.teacher.UI.View;

import android.support.v4.widget.SwipeRefreshLayout;

public class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private PullLoadMoreRecyclerView recyclerView;

    public PullRefreshListener(PullLoadMoreRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onRefresh() {

        if(!recyclerView.isLoadMore()){//是否正在上拉加载
            recyclerView.setIsRefresh(true);//下拉刷新
            recyclerView.refresh();//调用下拉刷新接口
        }

    }
}
