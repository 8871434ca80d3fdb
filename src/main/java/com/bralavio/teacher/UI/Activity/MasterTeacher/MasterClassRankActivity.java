/*
 * Shows a paged ranking list for the class id passed in the intent, under a toolbar title taken
 * from a string resource. onCreate reads the id, builds the views and hooks up the pull gestures.
 * onResume and pull-to-refresh reset pageNo to 1 and re-enable load-more before calling
 * loadRanking. loadRanking fetches one page, clears rankList on the first page, appends the parsed
 * entries, and moves pageNo forward only when a full page arrived. Depending on whether rankList
 * holds entries, either the list or the empty layout is shown.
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
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.RankAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterClassRankActivity extends BaseActivity {

    private Context context;
    private CommenToolBar toolbar;
    private PullLoadMoreRecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private RankAdapter adapter;
    private String tag = MasterClassRankActivity.class.getSimpleName();

    /**
     * Given to the adapter at construction and only cleared or appended to afterwards.
     */
    private List<MasterRankData> rankList = new ArrayList<>();
    private String classId = "";
    /**
     * pageNo is the 1-based page the next request asks for. pageSize is sent to the server and
     * also decides whether a page counts as full.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    private void readIntentParams() {
        classId = getIntent().getStringExtra("class_id");
        Logger.info(tag, "getInputParams mClassId=" + classId);
    }

    private void bindListeners() {
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                recyclerView.setPushRefreshEnable(true);
                loadRanking();
            }

            @Override
            public void onLoadMore() {
                loadRanking();
            }
        });
    }

    private void initViews() {
        toolbar = findViewById(R.id.common_tool_bar);
        toolbar.setTitleText(context.getString(R.string.core_competence_of_this_class));
        recyclerView = findViewById(R.id.rcl_list);
        recyclerView.setLinearLayout();
        adapter = new RankAdapter(context, rankList);
        recyclerView.setAdapter(adapter);
        emptyLayout = findViewById(R.id.rl_empty_bg);
    }


    /**
     * classId is sent only when it is non-empty. For page 1, load-more is enabled again before the
     * request.
     */
    private void loadRanking() {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(classId)) {
            params.put("classId", classId);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        if (pageNo == 1) {
            recyclerView.setPushRefreshEnable(true);
        }
        RetrofitClient.getInstance().getApiService().getMasterCoreRanking(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                Logger.debug(tag, "masterCoreRanking data=" + apiResponse);
                // The result is used only when the status is success and the data has a "list"
                // key. Otherwise the server message is shown and the load-more setting is left as
                // it was.
                if ("success".equals(apiResponse.getStatus()) && apiResponse.getData().has("list")) {
                    JsonArray data = apiResponse.getData().get("list").getAsJsonArray();
                    if (data == null || data.size() <= 0) {
                        recyclerView.setPushRefreshEnable(false);
                    } else {
                        // The first page replaces the old entries and scrolls to the top, and
                        // later pages append.
                        if (pageNo == 1) {
                            rankList.clear(); //如果是第1页，则清除原来的数据;
                            recyclerView.scrollToTop();
                        }
                        for (JsonElement unitData : data) {
                            MasterRankData rankData = gson.fromJson(unitData, MasterRankData.class);
                            rankList.add(rankData);
                        }
                        // Checked after parsing. For example, with 25 entries, page 1 brings 20
                        // and pageNo becomes 2, then page 2 brings 5 and load-more is disabled.
                        if (data.size() < pageSize) {
                            recyclerView.setPushRefreshEnable(false);
                        } else {
                            pageNo++;
                        }
                    }
                } else {
                    ToastUtils.showToast(context, apiResponse.getMessage());
                }
                // The indicator is always ended, and the empty layout is shown only when rankList
                // holds no entries.
                recyclerView.setPullLoadMoreCompleted();
                if (rankList != null && rankList.size() > 0) {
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
                // On error, pull-to-refresh is switched on and pageNo is left unchanged, so a
                // retry asks for the same page. Entries already held stay visible.
                super.accept(throwable);
                Logger.debug(tag, "masterCoreRanking throwable=" + throwable);
                recyclerView.setPullRefreshEnable(true);
                recyclerView.setPullLoadMoreCompleted();
                if (rankList != null && rankList.size() > 0) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_class_rank);
        context = this;
        readIntentParams();
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageNo = 1;
        recyclerView.setPushRefreshEnable(true);
        loadRanking();
    }
}
