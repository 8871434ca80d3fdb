/*
 * Shows a paged list of homework upload records for the class id passed in the intent. onCreate
 * reads the id, builds the list and hooks up the pull gestures. onResume and pull-to-refresh set
 * pageNo back to 1, while load-more keeps the current pageNo. loadRecords requests one page,
 * clears records when that page is the first, appends the parsed entries, and advances pageNo only
 * after a full page. Depending on whether any records are held, either the list or the empty
 * layout is shown.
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
import com.bralavio.teacher.Mode.Data.MasterClassData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.MasterClassSummaryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterClassHomeworkUploadRecordActivity extends BaseActivity {

    private Context context;
    private String tag = MasterClassHomeworkUploadRecordActivity.class.getSimpleName();

    private PullLoadMoreRecyclerView recyclerView;

    private MasterClassSummaryAdapter adapter;
    /**
     * Handed to the adapter at construction and only cleared or appended to, so the adapter keeps
     * the same list.
     */
    private List<MasterClassData> records = new ArrayList<>();
    private RelativeLayout emptyLayout;
    private String classId = "";

    /**
     * pageNo is the 1-based page the next request asks for. pageSize is both sent to the server
     * and used as the full-page threshold.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * classId is left out of the request when it is null or empty. Requesting page 1 first
     * re-enables load-more, which an earlier short page may have turned off.
     */
    private void loadRecords() {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(classId)) {
            params.put("classId", classId);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        if (pageNo == 1) {
            recyclerView.setPushRefreshEnable(true);
        }
        RetrofitClient.getInstance().getApiService().getHomeworkUploadRecord(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params)).compose(
                RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                Logger.debug(tag, "HomeworkUploadRecord data=" + apiResponse);
                // Both a success status and a "list" key are needed. Otherwise load-more is turned
                // off and the records already held stay on screen.
                if ("success".equals(apiResponse.getStatus()) && apiResponse.getData().has("list")) {
                    JsonArray data = apiResponse.getData().get("list").getAsJsonArray();
                    if (data == null || data.size() <= 0) {
                        recyclerView.setPushRefreshEnable(false);
                    } else {
                        if (pageNo == 1) {
                            records.clear(); //如果是第1页，则清除原来的数据;
                            recyclerView.scrollToTop();
                        }
                        // Worked example with 45 records on the server: page 1 returns 20 and
                        // pageNo becomes 2; page 2 returns 20 and pageNo becomes 3; page 3 returns
                        // 5, which is below 20, so load-more is disabled.
                        if (data.size() < pageSize) {
                            recyclerView.setPushRefreshEnable(false);
                        } else {
                            pageNo++;
                        }
                        for (JsonElement unitData : data) {
                            MasterClassData recordData = gson.fromJson(unitData, MasterClassData.class);
                            records.add(recordData);
                        }
                    }
                } else {
                    recyclerView.setPushRefreshEnable(false);
                }
                // The indicator is ended before the visibility choice, and the empty layout
                // appears only when no records are held at all.
                recyclerView.setPullLoadMoreCompleted();
                if (records != null && records.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error, pageNo and the load-more setting are left unchanged, so the same page
                // can be requested again. Records loaded earlier remain visible.
                super.accept(throwable);
                Logger.debug(tag, "HomeworkUploadRecord throwable=" + throwable);
                recyclerView.setPullLoadMoreCompleted();
                if (records != null && records.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void readIntentParams() {
        classId = getIntent().getStringExtra("class_id");
        Logger.info(tag, "getInputParams mClassId=" + classId);
    }

    private void bindListeners() {
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadRecords();
            }

            @Override
            public void onLoadMore() {
                loadRecords();
            }
        });
    }

    private void initViews() {
        emptyLayout = findViewById(R.id.rl_empty_bg);
        recyclerView = findViewById(R.id.rcl_list);
        recyclerView.setLinearLayout();
        adapter = new MasterClassSummaryAdapter(context, records);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_class_homework_upload_record);
        context = this;
        readIntentParams();
        initViews();
        bindListeners();
    }

    /**
     * Resetting to page 1 here means returning to the screen reloads from the start, and the first
     * page clears the old records.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageNo = 1;
        loadRecords();
    }
}
