/*
 * Shows history records as a paged list that grows as the user pulls to load more. Each request
 * asks for page pageNo with ten items. A non-empty page is appended and advances pageNo, while an
 * empty page or a failure status turns further loading off. After every response, success or
 * error, the activity shows either the list or an empty placeholder and stops the pull-to-load
 * animation.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.LineHistoryData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.LineHistoryAdapter;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineHistoryActivity extends BaseActivity {

    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    private RelativeLayout emptyLayout;
    private PullLoadMoreRecyclerView recyclerView;

    private LineHistoryAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter is notified,
     * never replaced.
     */
    private List<LineHistoryData>historyList;

    private Context context;
    /**
     * Next page to request, starting at 1; it only advances after a page returns items.
     */
    private int pageNo = 1;
    private String tag = LineHistoryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_history);
        context = this;
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingGif = (GifView) findViewById(R.id.loading_gif);
        loadingGif.setImageResource(R.drawable.loading_one);

        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);

        recyclerView.setLinearLayout();
        historyList = new ArrayList<>();
        adapter = new LineHistoryAdapter(this,historyList);
        recyclerView.setAdapter(adapter);
        // Only loading more at the bottom is enabled; pull-down refresh is turned off.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadHistory();
            }

            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and re-enables loading more, which an earlier empty
                // page may have turned off.
                pageNo = 1;
                recyclerView.setPushRefreshEnable(true);
                loadHistory();
            }
        });
        loadHistory();
    }

    //加载历史记录
    private void loadHistory(){
        Map<String,Object>params = new HashMap<>();
        params.put("pageNo",pageNo);
        params.put("pageSize",10);

        RequestBody requestBody = NetworkUtils.buildJsonRequestBody(params);

        RetrofitClient.getInstance().getApiService().getLineHistory(PrefsHelper.getToken(),requestBody)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {

                        Logger.info(tag,"loginList:"+response.toString());

                        loadingLayout.setVisibility(View.GONE);
                        if ("success".equals(response.getStatus())) {
                            // A first-page response replaces the list instead of appending to it.
                            if (pageNo == 1){
                                historyList.clear();
                            }
                            JsonElement listElement = response.getData().get("list");
                            // A missing or non-array "list" field is treated like an empty page.
                            JsonArray array = (listElement != null && listElement.isJsonArray()) ? listElement.getAsJsonArray() : null;
                            if (array != null && array.size() > 0){

                                List<LineHistoryData>list = new ArrayList<>();
                                for (JsonElement e : array){
                                    LineHistoryData data = gson.fromJson(e,LineHistoryData.class);
                                    list.add(data);
                                }
                                // For example, after two full pages pageNo is 3; if page 3 comes
                                // back empty, loading more is disabled and pageNo stays 3.
                                if (list.size() > 0){
                                    historyList.addAll(list);
                                    pageNo ++;
                                }else {
                                    recyclerView.setPushRefreshEnable(false);
                                }
                            }else {
                                recyclerView.setPushRefreshEnable(false);
                            }
                        } else {
                            // The server message is shown and loading more is disabled, even when
                            // this was a later page.
                            ToastUtils.showToast(context,response.getMessage());
                            recyclerView.setPushRefreshEnable(false);
                        }

                        // The placeholder appears only when nothing has been loaded at all, so a
                        // failed later page keeps the earlier rows visible.
                        if (historyList.size() > 0){
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }else {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        recyclerView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingLayout.setVisibility(View.GONE);
                        // pageNo is left unchanged, so the next load-more asks for the same page
                        // again.
                        super.accept(throwable);

                        if (historyList.size() > 0){
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }else {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
    }
}
