/*
 * Shows a paged list of cuoti details for the knowHowDetailList, type and time filters passed in
 * the intent. onCreate reads those extras, builds PCuotiAdapter over detailData and requests page
 * 1. The pull-load control then calls loadDetails again: refresh resets pageNo to 1, while
 * load-more keeps the page the last success advanced to. Each non-empty page is appended, and the
 * adapter is cleared first whenever page 1 comes back.
 */
package com.bralavio.teacher.UI.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.PCuotiData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.adapter.PCuotiAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题详情
 */
public class CuotiDetailActivity extends BaseActivity {

    private PullLoadMoreRecyclerView detailList;
    private PCuotiAdapter detailAdapter;
    private List<PCuotiData> detailData;
    private int pageNo, pageSize;
    private LinearLayout contentLayout;
    private RelativeLayout emptyLayout, loadingLayout;
    private GifView loadingGif;
    /**
     * Filter list taken from the intent. It is sent unchanged in each request body and also handed
     * to the adapter.
     */
    private ArrayList<PCuotiData.KnowHowDetailList> knowHowDetailList = new ArrayList<>();
    private TextView titleView;
    /**
     * These defaults are replaced in onCreate by intent extras, which are null when absent.
     */
    private String cuotiType = "1";
    private String year = "";
    private String month = "";
    private String startDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuoti_detail);
        titleView = findViewById(R.id.title_view);
        detailList = findViewById(R.id.detail_list);
        contentLayout = findViewById(R.id.ll_data_page);
        emptyLayout = findViewById(R.id.empty_view);
        loadingLayout = findViewById(R.id.loading_view);

        loadingGif = findViewById(R.id.loading_gif);
        loadingGif.setImageResource(R.drawable.gif_loading);

        knowHowDetailList = getIntent().getParcelableArrayListExtra("cuoti_detail_data");
        getIntent().getIntExtra("cuoti_time_time", 2);
        // The intent's type field carries the title text, which is also passed to the adapter.
        titleView.setText(getIntent().getType());
        cuotiType = getIntent().getStringExtra("cuoti_type");
        year = getIntent().getStringExtra("cuoti_year");
        month = getIntent().getStringExtra("cuoti_month");
        startDate = getIntent().getStringExtra("start_time");
        endDate = getIntent().getStringExtra("end_time");

        detailList.setLinearLayout();

        detailData = new ArrayList<>();
        detailAdapter = new PCuotiAdapter(this, detailData, gson, knowHowDetailList, getIntent().getType());
        detailList.setAdapter(detailAdapter);

        pageNo = 1;
        // Pages of 10 items, starting at page 1.
        pageSize = 10;
        loadDetails();


        detailList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadDetails();
            }

            @Override
            public void onRefresh() {
                pageNo = 1;
                loadDetails();
            }
        });
    }

    private void loadDetails() {
        Map<String, Object> body = new HashMap<>();
        body.put("pageNo", pageNo);
        body.put("pageSize", pageSize);
        // type falls back to the number 1 when no cuoti_type extra is given; otherwise the string
        // extra is sent.
        body.put("type", TextUtils.isEmpty(cuotiType) ? 1 : cuotiType);
        // vipId comes from the current_child extra, read again on each call.
        body.put("vipId", getIntent().getStringExtra("current_child"));
        body.put("knowHowDetailList", knowHowDetailList);
        body.put("year", year);
        // includeDeleted is 0 when opened with from_cuoti true, and 1 otherwise, including when
        // the extra is missing.
        if (getIntent().getBooleanExtra("from_cuoti", false)) {
            body.put("includeDeleted", 0);
        } else {
            body.put("includeDeleted", 1);
        }
        body.put("month", month);
        body.put("beginDate", startDate);
        body.put("endDate", endDate);

        RetrofitClient.getInstance().getApiService().getCuotiDetails(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(body))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Hides the first-load view on any successful response.
                        loadingLayout.setVisibility(View.GONE);
                        if (apiResponse != null && apiResponse.getData() != null) {
                            JsonElement dataElement = apiResponse.getData().get("list");
                            if (dataElement != null && dataElement.isJsonArray() && dataElement.getAsJsonArray().size() > 0) {
                                showContent();
                                List<PCuotiData> list = new ArrayList<>();
                                for (JsonElement element : dataElement.getAsJsonArray()) {
                                    list.add(gson.fromJson(element, PCuotiData.class));
                                }
                                // A page-1 response replaces the old items, which is how a refresh
                                // drops stale data; later pages append. With pageSize 10, page 1
                                // returning 10 items leaves pageNo at 2.
                                if (pageNo == 1)
                                    detailAdapter.clear();
                                if (list.size() > 0) {
                                    pageNo++;
                                    detailAdapter.addItems(list);
                                } else {
                                    detailList.setPullRefreshEnable(false);
                                }
                            } else {
                                // An empty list shows the empty view only for page 1. An empty
                                // later page leaves the loaded items visible.
                                if (pageNo == 1)
                                    showEmpty();
                            }
                        }
                        // Called on every success and error path so the refresh or load-more
                        // indicator stops.
                        detailList.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        detailList.setPullLoadMoreCompleted();
                    }
                });
    }

    /**
     * showContent and showEmpty toggle the list container and the empty view opposite each other.
     */
    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void showEmpty() {
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
