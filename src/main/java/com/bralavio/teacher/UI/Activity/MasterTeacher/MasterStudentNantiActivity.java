/*
 * Lists one student's problem photos for a chosen subject, with pull-to-refresh and load-more, and
 * opens feedback for a tapped photo. Three tabs set the subject and restart at page 1. Refresh,
 * load-more and tab changes all call loadProblems, which sends the student id from the intent's
 * type, the subject, pageNo, a page size of 20 and a creation-time cut-off. Each request gets a
 * sequence number, so only the newest reply updates problems, pageNo and the views. ProblemAdapter
 * renders problems and is redrawn with notifyDataSetChanged.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.MasterProblem;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生难题列表
 */
public class MasterStudentNantiActivity extends BaseActivity {
    private Context context;
    private PullLoadMoreRecyclerView listView;
    private List<MasterProblem> problems;
    private LinearLayout emptyLayout;
    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    private ProblemAdapter adapter;

    /**
     * Set by doClick from the chosen tab and sent with each request; it stays null until a tab is
     * first handled.
     */
    private String subject;

    /**
     * Next page to request. Refresh and tab changes reset it to 1, and each non-empty page raises
     * it by one.
     */
    private int pageNo=1;

    /**
     * Cut-off sent with each request. It is set anew on page 1 and reused for later pages, so they
     * all share the same cut-off.
     */
    private Object maxCreateTime;

    /**
     * Raised once per request; a reply whose captured number no longer matches it is dropped.
     */
    private int requestSeq;

    private View tab1Indicator, tab2Indicator, tab3Indicator;
    private TextView tab1Label, tab2Label, tab3Label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_student_nanti);
        context = this;
        initViews();
    }

    private void initViews() {
        tab1Label = findViewById(R.id.tab_1_label);
        tab2Label = findViewById(R.id.tab_2_label);
        tab3Label = findViewById(R.id.tab_3_label);

        tab1Indicator = findViewById(R.id.tab_1_indicator);
        tab2Indicator = findViewById(R.id.tab_2_indicator);
        tab3Indicator = findViewById(R.id.tab_3_indicator);

        listView = findViewById(R.id.student_nanti_list_view);
        emptyLayout = findViewById(R.id.empty_hint_view);
        loadingLayout = findViewById(R.id.loading_hint_layout);
        loadingGif = findViewById(R.id.loading_img);
        loadingGif.setImageResource(R.drawable.loading);

        listView.setLinearLayout();
        problems = new ArrayList<>();
        adapter = new ProblemAdapter(problems);
        listView.setAdapter(adapter);
        listView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1 and turns load-more back on, since an empty page
                // turns it off.
                pageNo=1;
                listView.setPushRefreshEnable(true);
                loadProblems(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the pageNo left by the last non-empty page.
                loadProblems(false);
            }
        });

        //默认选择语文
        findViewById(R.id.tab_1).performClick();
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.tab_1:
                // A tab acts only when its indicator is hidden, so tapping the selected tab sends
                // nothing. Otherwise it highlights itself, dims the other two, sets subject and
                // reloads from page 1.
                if (tab1Indicator.getVisibility() == View.INVISIBLE) {
                    tab1Label.setTextColor(getResources().getColor(R.color.color_35_secondary));
                    tab1Indicator.setVisibility(View.VISIBLE);

                    tab2Label.setTextColor(getResources().getColor(R.color.color_9_subtitle));
                    tab2Indicator.setVisibility(View.INVISIBLE);

                    tab3Label.setTextColor(getResources().getColor(R.color.color_9_subtitle));
                    tab3Indicator.setVisibility(View.INVISIBLE);

                    subject=getString(R.string.chinese_subject);
                    pageNo=1;
                    loadProblems(false);
                }
                break;
            // Tab 2 maps to the English subject and tab 3 to math.
            case R.id.tab_2:
                if (tab2Indicator.getVisibility() == View.INVISIBLE) {
                    tab2Label.setTextColor(getResources().getColor(R.color.color_35_secondary));
                    tab2Indicator.setVisibility(View.VISIBLE);

                    tab1Label.setTextColor(getResources().getColor(R.color.color_9_subtitle));
                    tab1Indicator.setVisibility(View.INVISIBLE);

                    tab3Label.setTextColor(getResources().getColor(R.color.color_9_subtitle));
                    tab3Indicator.setVisibility(View.INVISIBLE);

                    subject=getString(R.string.english_subject);
                    pageNo=1;
                    loadProblems(false);
                }
                break;
            case R.id.tab_3:
                if (tab3Indicator.getVisibility() == View.INVISIBLE) {
                    tab3Label.setTextColor(getResources().getColor(R.color.color_35_secondary));
                    tab3Indicator.setVisibility(View.VISIBLE);

                    tab1Label.setTextColor(getResources().getColor(R.color.color_9_subtitle));
                    tab1Indicator.setVisibility(View.INVISIBLE);

                    tab2Label.setTextColor(getResources().getColor(R.color.color_9_subtitle));
                    tab2Indicator.setVisibility(View.INVISIBLE);

                    subject=getString(R.string.math_subject);
                    pageNo=1;
                    loadProblems(false);
                }
                break;
        }
    }

    private void loadProblems(final boolean loadup) {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", getIntent().getType());
        params.put("subject", subject);
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        // The current time is taken for page 1 and kept for the later pages.
        if (pageNo == 1 || maxCreateTime == null)
            maxCreateTime = DateUtils.getCurrentTime();
        params.put("maxCreateTime", maxCreateTime);
        // For example, a Chinese request takes seq 3 and a tab switch then sends English with seq
        // 4. When the reply to 3 arrives, 3 differs from requestSeq 4, so it is ignored and cannot
        // fill the list with the wrong subject.
        final int seq = ++requestSeq;

        RetrofitClient.getInstance().getApiService()
                .getProblemList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // A stale reply returns before setPullLoadMoreCompleted, which leaves that
                        // call to the newest request's handler.
                        if (seq != requestSeq)
                            return;
                        loadingLayout.setVisibility(View.GONE);
                        if ("success".equals(response.getStatus())) {
                            // Page 1 replaces the list; later pages are appended.
                            if (pageNo == 1)
                                problems.clear();

                            JsonArray jsonArray = response.getData().get("list").getAsJsonArray();

                            // An empty page turns off load-more until a refresh turns it back on,
                            // and pageNo stays where it was.
                            if (jsonArray == null || jsonArray.size() <= 0) {
                                listView.setPushRefreshEnable(false);
                            } else {
                                List<MasterProblem> newProblems = new ArrayList<>();
                                for (JsonElement jsonElement : jsonArray) {
                                    MasterProblem problem = gson.fromJson(jsonElement, MasterProblem.class);
                                    newProblems.add(problem);
                                }

                                if (newProblems.size() > 0) {
                                    // pageNo goes up by one per non-empty page whatever its
                                    // length, so 20 rows or 5 rows both move page 1 to 2.
                                    pageNo++;
                                    problems.addAll(newProblems);
                                } else {
                                    listView.setPushRefreshEnable(false);
                                }
                            }

                            // Visibility follows the whole accumulated list, not just this page.
                            if (problems.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }

                        // Ends the refresh or load-more indicator for every status. A non-success
                        // status changes nothing else except hiding the loading layout.
                        listView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base error consumer sees the throwable even for a stale request; the
                        // sequence check guards only the view updates.
                        super.accept(throwable);
                        if (seq != requestSeq)
                            return;
                        loadingLayout.setVisibility(View.GONE);
                        // Rows already loaded stay visible after an error.
                        if (problems.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }

                        listView.setPullLoadMoreCompleted();
                    }
                });
    }

    private class ProblemAdapter extends ItemListAdapter<MasterProblem>{

        public ProblemAdapter(List<MasterProblem> dataList) {
            super(MasterStudentNantiActivity.this.context, R.layout.view_nanti_problem_list, dataList);
        }

        @Override
        public void convertExtra(CommonViewHolder viewHolder, MasterProblem problem, int position) {
            viewHolder.setText(R.id.problem_time, problem.getCreateTime());
            viewHolder.setRoundImageUrl(R.id.problem_photo, problem.getProblemPicturePath());
            // Status 1 shows the has-feedback icon; every other value shows the no-feedback icon.
            if (problem.getResolutionStatus() == 1) {
                viewHolder.setImageRes(R.id.feedback_status, R.drawable.nanti_has_feedback);
            } else {
                viewHolder.setImageRes(R.id.feedback_status, R.drawable.nanti_no_feedback);
            }
        }

        @Override
        public void convertItem(CommonViewHolder viewHolder, final MasterProblem problem, int position) {
            viewHolder.setOnClick(R.id.item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the photo's id and path to MasterNantiFeedBackActivity under problemId
                    // and image_url.
                    Intent i=new Intent(getContext(), MasterNantiFeedBackActivity.class);
                    i.putExtra("problemId", problem.getProblemPictureId());
                    i.putExtra("image_url", problem.getProblemPicturePath());
                    MasterStudentNantiActivity.this.context.startActivity(i);
                }
            });
        }
    }
}
