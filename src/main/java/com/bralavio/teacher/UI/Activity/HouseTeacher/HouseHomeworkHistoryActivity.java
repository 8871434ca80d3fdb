/*
 * Shows a student's house homework history as a paged list, using the vipId that arrives as the
 * Intent type and the studentName extra. onCreate builds the adapter over homeworkList, wires
 * pull-to-refresh and load-more to loadHomeworkHistory, and loads page 1. Each response changes
 * homeworkList in place, and the adapter shares that list; the response then switches between the
 * list and the empty view. pageNo is the shared paging cursor: refresh resets it to 1 and each
 * non-empty page advances it. onDestroy disposes the last request so its callbacks do not run
 * after the screen is gone.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.HouseHistoryData;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.HouseHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseHomeworkHistoryActivity extends BaseActivity {
    private Context context;
    private PullLoadMoreRecyclerView recyclerView;
    private LinearLayout emptyView;
    private List<HouseHistoryData> homeworkList;
    private HouseHistoryAdapter adapter;
    private int pageNo;
    private int pageSize;
    private String studentName = "";
    /**
     * Holds only the most recently started request; each call to loadHomeworkHistory overwrites
     * it.
     */
    private Disposable historyDisposable;



    /**
     * Sends the current pageNo. It advances only when a non-empty page arrives. An empty page
     * ends load-more until a refresh, and a failed page is asked for again with the same number.
     * With pageSize 10, after pages 1 and 2 pageNo is 3 and the list holds 20 rows.
     */
    private void loadHomeworkHistory(){
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("vipId", getIntent().getType());
        historyDisposable = RetrofitClient.getInstance().getApiService()
                .getHouseHistory(PrefsHelper.getToken(), NetworkUtils.toRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if ("success".equals(response.getStatus())) {
                            StudentInfoData data = gson.fromJson(response.getData().get("student"), StudentInfoData.class);
                            // Each element of the "list" array is parsed on its own into a
                            // HouseHistoryData and logged. An empty array yields an empty
                            // dataList.
                            JsonArray homeworkarray = response.getData().get("list").getAsJsonArray();
                            List<HouseHistoryData> dataList = new ArrayList<>();
                            for (JsonElement singledata : homeworkarray){
                                Logger.debug("HouseHomeworkHistoryActivity", "data:"+singledata);
                                HouseHistoryData historyData = gson.fromJson(singledata, HouseHistoryData.class);
                                dataList.add(historyData);
                            }

                            // Page 1 replaces the old rows, even when it returns nothing.
                            if(pageNo == 1){
                                homeworkList.clear();
                            }
                            if(dataList.size() > 0){
                                pageNo++;
                                homeworkList.addAll(dataList);

                            }else {
                                // An empty page ends load-more until a refresh.
                                recyclerView.setPushRefreshEnable(false);
                            }

                            // The visible state follows the whole accumulated list, not the last
                            // page. A later empty page still keeps the rows on screen, while an
                            // empty page 1 switches to the empty view.
                            if(homeworkList.size() > 0){
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                // homeworkList is the same list the adapter was built with, so
                                // notifying a data-set change is enough to redraw it.
                                adapter.notifyDataSetChanged();
                            }else{
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Stops the pull or load-more indicator for any status, including a
                        // non-success one that leaves the list unchanged.
                        recyclerView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        recyclerView.setPullLoadMoreCompleted();
                        // Only a failed first page swaps to the empty view. A failed later page
                        // keeps the rows already shown.
                        if(pageNo == 1){
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        ToastUtils.show(context, throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_homework_history);
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default.
        studentName = getIntent().getStringExtra("studentName");
        context = this;
        pageNo = 1;
        pageSize = 10;
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        emptyView = (LinearLayout) findViewById(R.id.tv_empty);

        homeworkList = new ArrayList<>();
        adapter = new HouseHistoryAdapter(context, homeworkList);
        // The adapter receives the vipId and the name passed from the previous screen.
        adapter.setStudentInfo(getIntent().getType(), studentName);
        recyclerView.setAdapter(adapter);
        // Load-more asks for the current pageNo. Refresh first resets it and re-enables load-more,
        // which an empty page may have turned off.
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadHomeworkHistory();
            }

            @Override
            public void onRefresh() {
                pageNo = 1;
                recyclerView.setPushRefreshEnable(true);
                loadHomeworkHistory();
            }
        });

        loadHomeworkHistory();
    }

    @Override
    protected void onDestroy() {
        // Disposing drops the pending callback so it cannot touch the views after the activity is
        // destroyed.
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
        super.onDestroy();
    }
}
