/*
 * Shows a paged ranking list from the server, 20 rows per request, with pull to refresh and load
 * more. onResume and pull refresh reset pageNo to 1 before calling loadRankData, while load more
 * reuses the current pageNo. Each successful response with rows appends them to rankList and
 * advances pageNo, and a page-1 response clears the old rows first. After every response, success
 * or error, the loading indicator is ended and either the list or the empty layout is shown,
 * depending on whether rankList holds any rows.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.MasterRankData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.RankAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterZoneRankActivity extends BaseActivity {

    private Context context;
    private PullLoadMoreRecyclerView listView;
    private RelativeLayout emptyLayout;
    private RankAdapter2 adapter;
    private String tag = "MasterZoneRankActivity";
    /**
     * Handed to the adapter in initViews and afterwards only cleared and appended in place, never
     * reassigned.
     */
    private List<MasterRankData> rankList = new ArrayList<>();
    /**
     * Added to the request body only when not empty.
     */
    private String classId = "";
    /**
     * Next page to request. It is advanced only after a page that returned rows, so after pages 1
     * and 2 both load rows it is 3, and an empty page leaves it unchanged.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_zone_rank);
        context = this;
        initData();
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from the first page, which replaces the current rows.
        pageNo = 1;
        loadRankData();
    }

    private void initData() {
    }

    private void initViews() {
        listView = (PullLoadMoreRecyclerView) findViewById(R.id.draftrslvMain);
        emptyLayout = (RelativeLayout) findViewById(R.id.rynodataLayout);
        listView.setLinearLayout();
        adapter = new RankAdapter2(context, rankList);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        listView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadRankData();
            }

            @Override
            public void onLoadMore() {
                // pageNo is not touched here. After an empty page the same page number is
                // requested again.
                loadRankData();
            }
        });
    }

    private void loadRankData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        if (!TextUtils.isEmpty(classId)) {
            params.put("classId", classId);
        }

        RetrofitClient.getInstance().getApiService()
                .getMasterCoreRanking(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.log(tag, "masterCoreRanking data=" + apiResponse);
                        // Rows are touched only when the status is "success" and the data holds a
                        // "list" member. Otherwise rankList and pageNo stay as they were.
                        if ("success".equals(apiResponse.getStatus()) && apiResponse.getData().has("list")) {
                            JsonArray list = apiResponse.getData().get("list").getAsJsonArray();
                            // Page 1 replaces the old rows, even when it comes back empty. A
                            // failed page-1 response leaves the current rows in place.
                            if (pageNo == 1) {
                                rankList.clear();
                                listView.scrollToTop();
                            }
                            if (list != null && list.size() > 0) {
                                pageNo++;
                                for (JsonElement item : list) {
                                    MasterRankData rankData = gson.fromJson(item, MasterRankData.class);
                                    rankList.add(rankData);
                                }
                                listView.setPullRefreshEnable(true);
                            } else {
                                // An empty page keeps pull refresh available too.
                                listView.setPullRefreshEnable(true);
                            }
                        } else {
                            listView.setPullRefreshEnable(true);
                        }
                        // Ends the refresh or load-more indicator on every success path, including
                        // a non-success status.
                        listView.setPullLoadMoreCompleted();
                        // The adapter is notified only when rows remain. With none, the list view
                        // is hidden and the empty layout is shown instead.
                        if (rankList != null && rankList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.log(tag, "masterCoreRanking throwable=" + throwable);
                        // On a network error rankList and pageNo are kept, so the previous rows
                        // stay visible and a later load more asks for the same page.
                        listView.setPullRefreshEnable(true);
                        listView.setPullLoadMoreCompleted();
                        if (rankList != null && rankList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
