/*
 * Shows one student's evaluation records as a paged list and opens a record's result page on tap.
 * The student id comes from the launching intent's type. onResume, pull-to-refresh and a scroll to
 * the end all call loadEvaluationList, which posts pageNo, pageSize and that id with the saved
 * token. Its success handler clears evaluationList on page 1, appends each page, advances pageNo
 * and sets hasMore, which the scroll listener reads before asking for the next page.
 * EvaluationAdapter is built over evaluationList and redrawn with notifyDataSetChanged after each
 * change.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.EvaluationListData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.SlideRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生测评列表Activity
 */
public class MasterStudentEvaluationActivity extends BaseActivity {
    private Context context;

    /**
     * Log tag for the request and response messages below.
     */
    private String tag = "MasterStudentEvaluationActivity";

    private SwipeRefreshLayout refreshLayout;
    private SlideRecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private EvaluationAdapter adapter;
    private List<EvaluationListData> evaluationList;

    /**
     * One past the index of the last completely visible row, kept up to date by onScrolled; when
     * it equals the adapter's item count, the last row is fully on screen.
     */
    private int lastVisibleCount;
    /**
     * True only after a page came back non-empty and at least as long as the server's page size. A
     * request error sets it false, so reaching the end of the list loads nothing until a later
     * full page sets it again.
     */
    private boolean hasMore;
    /**
     * Filled by readVipId and sent with every request.
     */
    private String vipId = "";
    /**
     * Filled from each successful response. This value and totalPages are only logged;
     * responsePageSize decides whether a page counts as full.
     */
    private int responsePageNo = 0;    //接口返回的pageNo
    private int responsePageSize = 0;  //接口返回的pageSize
    private int totalPages = 0;        //返回的分页总数
    /**
     * The page to ask for next. It is reset to 1 on resume and on refresh, and advanced in the
     * success handler once a full page arrives.
     */
    private int pageNo = 1;           //请求时的pageNo，初始为1
    private int pageSize = 20;        //请求时的pageSize，初始为20

    /**
     * Placed between grade, subject and version name in each row's info line.
     */
    private String separator = " | ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_student_evaluation);
        context = this;
        // The id must be read before onResume sends the first request, and initViews must run
        // before setListeners, which attaches to the views it finds.
        readVipId();
        initViews();
        setListeners();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1, so the first load happens here rather
        // than in onCreate.
        pageNo = 1;
        loadEvaluationList();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view_evaluation);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        emptyLayout = findViewById(R.id.empty_layout);

        evaluationList = new ArrayList<>();
        adapter = new EvaluationAdapter(context, evaluationList);

        recyclerView.setAdapter(adapter);
    }

    private void readVipId() {
        // The student id travels in the intent's type field rather than in an extra; with no type
        // set, vipId becomes null.
        vipId = getIntent().getType();
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts at page 1, so the success handler clears the list before adding
                // the fresh rows.
                pageNo = 1;
                loadEvaluationList();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The next page loads only when scrolling stops with the last row fully
                    // visible and the previous page was full. For example, 20 rows loaded and
                    // lastVisibleCount 20 asks for page 2, while after a short page hasMore is
                    // false and nothing is sent.
                    if (lastVisibleCount == adapter.getItemCount()) {
                        if (hasMore)
                            loadEvaluationList();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int count = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                            - firstVisibleItemPosition;
                    // Adding the span of visible rows to the first position gives one past the
                    // last completely visible index. For example, with first 3 and last fully
                    // visible 12, count is 9 and the result is 13.
                    lastVisibleCount = (count + 1) + firstVisibleItemPosition;
                }
            }
        });
    }

    private void loadEvaluationList() {
        Map<String, Object> params = new HashMap<>();
        // These are the request's paging values; the server's own pageNo, pageSize and pages are
        // read back from the response.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("vipId", vipId);

        RetrofitClient.getInstance().getApiService()
                .getEvaluationList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {

                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.debug(tag, "findPhaseTestList data=" + apiResponse);
                        // Any status other than success takes the else branch, which shows the
                        // server message and blanks the screen only for a first-page request.
                        if ("success".equals(apiResponse.getStatus())) {
                            responsePageNo = apiResponse.getData().get("pageNo").getAsInt();
                            responsePageSize = apiResponse.getData().get("pageSize").getAsInt();
                            totalPages = apiResponse.getData().get("pages").getAsInt();

                            Logger.info(tag, "findPhaseTestList pageNo/pageSize/page " + responsePageNo + "/" + responsePageSize + "/" + totalPages);

                            // A first-page result replaces the list; later pages are appended
                            // below it.
                            if (pageNo == 1) {
                                evaluationList.clear();
                            }

                            JsonArray jsonArray = apiResponse.getData().get("list").getAsJsonArray();
                            List<EvaluationListData> newTestList = new ArrayList<>();

                            if (jsonArray.size() > 0) {
                                for (JsonElement element : jsonArray) {
                                    EvaluationListData testData = gson.fromJson(element, EvaluationListData.class);
                                    newTestList.add(testData);
                                    // pageNo advances once the item count reaches the server's
                                    // page size. With pageSize 20 and 20 items, it goes from 1 to
                                    // 2 on the 20th item; a shorter page leaves it unchanged.
                                    if (newTestList.size() >= responsePageSize)
                                        pageNo += 1;
                                }
                            }

                            // A 20-item page at pageSize 20 sets this true; a page of 13 items, or
                            // none, sets it false.
                            hasMore = newTestList.size() > 0 && newTestList.size() >= responsePageSize;

                            if (newTestList.size() > 0)
                                evaluationList.addAll(newTestList);
                            else {
                                // An empty page past the first shows the no-more-data toast. An
                                // empty first page shows the empty layout below instead.
                                if (pageNo > 1) {
                                    ToastUtils.showToast(context, context.getString(R.string.no_more_data));
                                }
                            }

                            // Visibility follows the whole accumulated list, not just this page.
                            if (evaluationList.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // Only a failed first-page request hides the list; a failure on a
                            // later page keeps the rows already shown.
                            if (pageNo == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            ToastUtils.showToast(context,apiResponse.getMessage());
                        }
                        // Stops the pull-to-refresh spinner for success and failure statuses
                        // alike.
                        refreshLayout.setRefreshing(false);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base error consumer handles the throwable first. Clearing hasMore
                        // then stops end-of-list loading until a successful full page.
                        super.accept(throwable);
                        Logger.debug(tag, "getEvaluationList throwable=" + throwable);
                        hasMore = false;
                        refreshLayout.setRefreshing(false);

                        // Rows already loaded stay on screen after an error; only an empty list
                        // switches to the empty layout.
                        if (evaluationList != null && evaluationList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Binds evaluationList rows to view_holder_evaluation_list: convertExtra fills the texts and
     * backgrounds, and convertItem attaches the tap handler.
     */
    class EvaluationAdapter extends ItemListAdapter<EvaluationListData> {

        public EvaluationAdapter(Context context, List<EvaluationListData> dataList) {
            super(context, R.layout.view_holder_evaluation_list, dataList);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, EvaluationListData data, int i) {
            // Test types 1 and 2 each pick a label; any other type leaves the label unchanged.
            if (data.getTestType() == 1) {
                holder.setText(R.id.phase_test_rank, getContext().getString(R.string.phase_test));
            } else if (data.getTestType() == 2) {
                holder.setText(R.id.phase_test_rank, getContext().getString(R.string.current_test));
            }

            holder.setText(R.id.phase_test_time, data.getCreateTime() + " / " + data.getWeek());

            // The subject is matched against the localized subject names to pick a background, so
            // getSubject must not return null. Other subjects leave the background unchanged.
            if (data.getSubject().equals(getContext().getString(R.string.chinese_subject))) {
                holder.setBackground(R.id.test_type_bg, getContext().getResources().getDrawable(R.drawable.chinese_box));
            } else if (data.getSubject().equals(getContext().getString(R.string.math_subject))) {
                holder.setBackground(R.id.test_type_bg, getContext().getResources().getDrawable(R.drawable.math_box));
            } else if (data.getSubject().equals(getContext().getString(R.string.english_subject))) {
                holder.setBackground(R.id.test_type_bg, getContext().getResources().getDrawable(R.drawable.english_box));
            }

            // Grade G, subject S and version V give "G | S | V". Each empty part is skipped, and
            // subject and version each add the separator before themselves.
            String info = "";
            if (!data.getGrade().equals("")) {
                info += data.getGrade();
            }

            if (!data.getSubject().equals("")) {
                info += separator;
                info += data.getSubject();
            }

            if (!data.getVersionName().equals("")) {
                info += separator;
                info += data.getVersionName();
            }

            holder.setText(R.id.grade_and_subject, info);
            holder.setText(R.id.phase_test_name, data.getTestName());
            holder.setText(R.id.test_scores, data.getScore());
        }

        @Override
        public void convertItem(CommonViewHolder viewHolder, final EvaluationListData data, int i) {
            viewHolder.setOnClick(R.id.click_test_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the record's htmlUrl under evaluation_result. The result screen
                    // appends it to its base address and finishes when it is empty.
                    Intent intent = new Intent(MasterStudentEvaluationActivity.this.context, MasterStudentEvaluationResultActivity.class);
                    intent.putExtra("evaluation_result", data.getHtmlUrl());
                    MasterStudentEvaluationActivity.this.startActivity(intent);
                }
            });
        }
    }

}
