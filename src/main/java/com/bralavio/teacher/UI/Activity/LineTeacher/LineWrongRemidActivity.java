/*
 * Shows a paged list of the teacher's wrong-question reminders. remindList is shared with the
 * adapter, so the response callback edits it in place and then calls notifyDataSetChanged. pageNum
 * is the next page to request: refresh resets it to 1 and turns load-more back on, each non-empty
 * page increments it, and an empty page turns load-more off. After every response or error,
 * setPullLoadMoreCompleted is called to end the pull state.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.WrongRemindData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.adapter.WrongRemindAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 老师错题提醒列表
 */
public class LineWrongRemidActivity extends BaseActivity {
    private RelativeLayout emptyLayout;
    private PullLoadMoreRecyclerView recyclerView;
    private CommenToolBar toolBar;

    private List<WrongRemindData> remindList;
    private WrongRemindAdapter    adapter;
    /**
     * Pages are numbered from 1, and every request asks for 10 items.
     */
    private int                   pageNum  = 1;
    private int                   pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_wrong_remid);
        emptyLayout = findViewById(R.id.emptyLayout);
        recyclerView = findViewById(R.id.recyclerView);
        toolBar = findViewById(R.id.remind_info_toolbar);

        remindList = new ArrayList<>();
        adapter = new WrongRemindAdapter(this, remindList);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // The list itself is cleared only in the callback, when pageNum is still 1, so the
                // old rows stay visible until the new first page arrives.
                pageNum = 1;
                recyclerView.setPushRefreshEnable(true);
                loadRemindList();
            }

            @Override
            public void onLoadMore() {
                // Reuses the current pageNum, which already points one past the last page loaded.
                loadRemindList();
            }
        });
        loadRemindList();
    }

    private void loadRemindList() {
        Map<String, Object> requestData = new HashMap<>();
        // Sent as a JSON body with the keys pageNo and pageSize, along with the stored token.
        requestData.put("pageNo", pageNum);
        requestData.put("pageSize", pageSize);
        RetrofitClient.getInstance().getApiService().getWrongRemindList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(requestData))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if (response != null) {
                            if ("success".equals(response.getStatus())) {
                                // Clearing on page 1 makes a refresh replace the list rather than
                                // append to it.
                                if (pageNum == 1) {
                                    remindList.clear();
                                }
                                JsonArray dataArray = response.getData().get("list").getAsJsonArray();
                                if (dataArray != null && dataArray.size() > 0) {
                                    List<WrongRemindData> tempList = new ArrayList<>();
                                    for (JsonElement jsonElement : dataArray) {
                                        WrongRemindData remindData = gson.fromJson(jsonElement, WrongRemindData.class);
                                        tempList.add(remindData);
                                    }
                                    remindList.addAll(tempList);
                                    if (remindList.size() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.GONE);
                                        // The title shows the total loaded so far, so after two
                                        // full pages of 10 it is formatted with 20.
                                        toolBar.setTitleText(String.format(getString(R.string.remind_count), remindList.size()));
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Advances only after a non-empty page; with pages 1 and 2
                                    // loaded, the next request asks for page 3.
                                    pageNum++;
                                } else {
                                    // An empty page means the end of the data: pageNum is not
                                    // advanced and load-more stays off until a refresh turns it
                                    // back on. The empty view appears only if nothing was loaded
                                    // at all.
                                    adapter.notifyDataSetChanged();
                                    if (remindList.isEmpty()) {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    recyclerView.setPushRefreshEnable(false);
                                }
                            } else {
                                // A non-success status shows the empty view even when earlier
                                // pages are already in the list.
                                recyclerView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            recyclerView.setPullLoadMoreCompleted();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setPullLoadMoreCompleted();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // A failed request also swaps the list for the empty view and ends the
                        // pull state so the indicator does not keep spinning.
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
    }
}
