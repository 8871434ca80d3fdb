/*
 * Shows a weekly study report for one student, keyed by the vipId given to the constructor, and
 * lets the teacher switch between three subject tabs, open recommended practice, view past reports
 * and share the report as an image. onCreateView binds the views and list adapters, then
 * loadReport posts the vipId and the current subject as JSON and passes a successful reply to
 * showReport. showReport parses the reply into studyReport and fills the score, pie chart, module
 * list, HTML summary, knowledge tags, skill list, accuracy line chart and question-type list. The
 * pie click handler, the chart formatters and the practice button read the studyReport field
 * later, so each reload changes what they show. The subject field drives every request and tab
 * highlight, and reportSubject records which subject the shown report belongs to.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.PieCartEntity;
import com.bralavio.teacher.Mode.Data.StudyReportData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganRecoQuestionWebActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganZbHistoryActivity;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PieChartView;
import com.bralavio.teacher.UI.View.TagLayout;
import com.bralavio.teacher.UI.View.ZbAccaryMarkerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.LogUtils;
import com.bralavio.teacher.Utils.LoadingDialog2;
import com.bralavio.teacher.Utils.NumberUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.QuestionTypeMasteryAdapter2;
import com.bralavio.teacher.adapter.SkillMasteryAdapter;
import com.bralavio.teacher.adapter.StudyReportModuleAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeeklyReportFragment extends Fragment {
    private String tag = "OrganZhouBaoFragment";
    private Context context;
    public Gson gson;
    /**
     * The practice button uses two guards. lastPracticeClickTime drops taps that come within 500
     * ms of the previous one, and canClick stays false from a tap until openRecommendedQuestions
     * returns, on both of its exit paths.
     */
    private boolean canClick = true;
    private long lastPracticeClickTime = 0;

    private TextView shareButton;
    private TextView historyLink;
    private RelativeLayout shareContainer;
    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    private PieChartView pieChart;
    private TextView pieDescriptionText;
    private TextView totalKnowledgeText;
    private TextView scoreText;
    private TextView subjectText;
    private RelativeLayout bottomBar;
    private LinearLayout contentLayout;
    private LinearLayout questionTypeLayout;
    private LinearLayout errorLayout;
    private TextView practiceButton;
    private RecyclerView moduleList;
    private RecyclerView skillList;
    private RecyclerView questionTypeList;
    private LineChart accuracyChart;
    private TextView subjectTab1;
    private TextView subjectTab2;
    private TextView subjectTab3;
    private TextView summaryText;
    private LinearLayout knowledgeLayout;
    private TagLayout knowledgeTags;
    private LinearLayout accuracyLayout;
    private LinearLayout skillLayout;
    private NestedScrollView scrollView;
    private TextView historyIcon;
    private LoadingDialog2 progressHelper;
    /**
     * The adapters built in initViews hold these three lists, so the setup methods clear and
     * refill them in place. Assigning a new list to one of these fields would leave its adapter
     * showing the old list.
     */
    private List<StudyReportData.ModuleList> modules = new ArrayList();
    private StudyReportModuleAdapter moduleAdapter;
    private List<StudyReportData.SkillMasteryListBean> skills = new ArrayList();
    private SkillMasteryAdapter skillAdapter;
    private List<StudyReportData.QuestionTypeMasteryListBean> questionTypes = new ArrayList();
    private QuestionTypeMasteryAdapter2 questionTypeAdapter;
    /**
     * Hex colors for the pie slices. setupPieChart picks color index i modulo this array's length,
     * so slice 9 reuses the color of slice 1.
     */
    private String[] colors;
    /**
     * The subject whose tab is selected and which the next request asks for. It starts as the math
     * string and each tab sets it to its own string before reloading.
     */
    private String subject = "";
    /**
     * Cleared while the share dialog is open and set again on cancel or after sending, so repeated
     * taps on the share button open one dialog only.
     */
    private boolean canShare = true;
    private Dialog shareDialog;
    private StudyReportData studyReport;
    /**
     * The subject that was current when studyReport was last parsed. It can differ from subject
     * while a reload for a newly chosen tab is still pending.
     */
    private String reportSubject;
    /**
     * Handle of the report request in flight, kept so that loadReport can cancel it before
     * starting the next one.
     */
    private io.reactivex.disposables.Disposable reportDisposable;
    private String vipId;

    /**
     * The lint annotation suppresses the valid-fragment check for this one-argument constructor.
     * The vipId it stores goes into every report request and every intent this fragment starts.
     */
    @SuppressLint({"ValidFragment"})
    public WeeklyReportFragment(String vipId) {
        this.vipId = vipId;
    }

    /**
     * Maps a learning score to a rating string with thresholds 95, 85 and 75. For example, 95
     * gives superb, 90 gives excellent, 80 gives good, and 74.9 or any negative score gives pass.
     */
    private String scoreLevel(double score) {
        if (score >= 95.0d) {
            return getString(R.string.superb);
        }
        if (score >= 85.0d && score < 95.0d) {
            return getString(R.string.excellent);
        }
        if (score >= 75.0d && score < 85.0d) {
            return getString(R.string.good);
        }
        return getString(R.string.pass);
    }

    /**
     * Gathers every knowledge point from every module of the current report and starts the
     * recommended-question screen with them, the vipId and the subject. It always resets canClick
     * before returning, which re-enables the practice button.
     */
    private void openRecommendedQuestions() {
        ArrayList knowledges = new ArrayList();
        // Nothing opens if no report has loaded yet, or if the loaded report belongs to a
        // different subject than the selected tab. This stops practice for one subject from being
        // built out of another subject's data.
        if (studyReport == null || !subject.equals(reportSubject)) {
            this.canClick = true;
            return;
        }
        // Flattens the knowledge points in module order into one list, which travels to the next
        // screen as the "list" extra.
        Iterator it = studyReport.getModuleList().iterator();
        while (it.hasNext()) {
            Iterator it2 = ((StudyReportData.ModuleList) it.next()).getKnowledgePointMasteryList().iterator();
            while (it2.hasNext()) {
                knowledges.add((StudyReportData.KnowledgePointMasteryListBean) it2.next());
            }
        }
        Intent intent = new Intent(this.context, OrganRecoQuestionWebActivity.class);
        intent.putExtra("vipId", vipId);
        intent.putExtra("subject", subject);
        intent.putExtra("list", knowledges);
        startActivity(intent);
        this.canClick = true;
    }

    /**
     * Must run after the fragment is attached, because getString needs resources. It sets the
     * default subject that the first loadReport call sends.
     */
    private void initDefaults() {
        this.subject = getString(R.string.math);
        this.colors = new String[]{"#54B3EC", "#FDE466", "#FF6465", "#59DD7A", "#EE7D0F", "#0F92EE", "#778ADC", "#F7BA43"};
    }

    private void bindListeners() {
        // The history icon and the history link start the same history screen with the same vipId.
        this.historyIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WeeklyReportFragment.this.context, OrganZbHistoryActivity.class);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
            }
        });
        this.historyLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WeeklyReportFragment.this.context, OrganZbHistoryActivity.class);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A second tap while the dialog is open does nothing, because share sets canShare
                // to false once it shows the dialog.
                if (WeeklyReportFragment.this.canShare) {
                    WeeklyReportFragment.this.share();
                }
            }
        });
        // Ignore taps that follow the previous one within 500 ms
        this.practiceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (System.currentTimeMillis() - WeeklyReportFragment.this.lastPracticeClickTime > 500) {
                    WeeklyReportFragment.this.lastPracticeClickTime = System.currentTimeMillis();
                    // canClick goes false before the call, so openRecommendedQuestions must set it
                    // back. It does that on both of its return paths.
                    if (WeeklyReportFragment.this.canClick) {
                        WeeklyReportFragment.this.canClick = false;
                        WeeklyReportFragment.this.openRecommendedQuestions();
                    }
                }
            }
        });
        // position indexes into the report's knowledge-point list. That works because
        // setupPieChart removed the nulls from this list before building one slice per remaining
        // entry. If the name is empty, the description text and its visibility stay as they were.
        this.pieChart.setOnItemClickListener(new PieChartView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int count) {
                if (!TextUtils.isEmpty(studyReport.getKnowledgePointProportionList().get(position).getKnowledgeName())) {
                    pieDescriptionText.setText(WeeklyReportFragment.this.studyReport.getKnowledgePointProportionList().get(position).getKnowledgeName());
                    // A count of 0 hides the description, and any other count shows it.
                    switch (count) {
                        case 0:
                            pieDescriptionText.setVisibility(View.GONE);
                            return;
                        case 1:
                            pieDescriptionText.setVisibility(View.VISIBLE);
                            return;
                        default:
                            pieDescriptionText.setVisibility(View.VISIBLE);
                            return;
                    }
                }
            }
        });
        // Each tab first sets subject, then reloads, then repaints the tabs. loadReport reads
        // subject when it builds the request, so setting it later would fetch the old subject.
        this.subjectTab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                subject = getString(R.string.math);
                reloadReport();
                updateTabs(subject);
            }
        });
        this.subjectTab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                subject = getString(R.string.eg);
                reloadReport();
                updateTabs(subject);
            }
        });
        this.subjectTab3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                subject = getString(R.string.cn);
                reloadReport();
                updateTabs(subject);
            }
        });
        this.summaryText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Posting defers the scroll until the pending layout pass is done, so
                // moduleList.getTop() gives the module list's position inside the scroll view.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, moduleList.getTop());
                    }
                });
            }
        });
    }

    /**
     * Looks up every view and wires up the three lists. It must run before bindListeners and
     * before any report arrives, since both use these fields.
     */
    private void initViews(View view) {
        historyLink = view.findViewById(R.id.get_last_help);
        shareButton = view.findViewById(R.id.btn_share);
        historyIcon = view.findViewById(R.id.history_icon);
        shareContainer = view.findViewById(R.id.rl_share_container);
        loadingLayout = view.findViewById(R.id.rl_loading);
        loadingGif = view.findViewById(R.id.view_gif);
        pieChart = view.findViewById(R.id.pie_chart);
        pieDescriptionText = view.findViewById(R.id.tv_pie_description);
        totalKnowledgeText = view.findViewById(R.id.tv_total_knowledge_point);
        scoreText = view.findViewById(R.id.tv_learning_score);
        subjectText = view.findViewById(R.id.tv_subject);
        bottomBar = view.findViewById(R.id.rl_bottom_bar);
        contentLayout = view.findViewById(R.id.ll_content);
        errorLayout = view.findViewById(R.id.ll_error);
        practiceButton = view.findViewById(R.id.btn_practice);
        moduleList = view.findViewById(R.id.rcv_module);
        skillList = view.findViewById(R.id.rcv_skill);
        questionTypeList = view.findViewById(R.id.rcv_question_type);
        accuracyChart = view.findViewById(R.id.chart);
        subjectTab1 = view.findViewById(R.id.subject_tab_1);
        subjectTab2 = view.findViewById(R.id.subject_tab_2);
        subjectTab3 = view.findViewById(R.id.subject_tab_3);
        summaryText = view.findViewById(R.id.tv_summary);
        knowledgeLayout = view.findViewById(R.id.ll_knowledge);
        knowledgeTags = view.findViewById(R.id.tag_layout);
        questionTypeLayout = view.findViewById(R.id.ll_question_type);
        accuracyLayout = view.findViewById(R.id.ll_accuracy);
        skillLayout = view.findViewById(R.id.ll_skill);
        loadingGif.setImageResource(R.drawable.loading);
        scrollView = view.findViewById(R.id.ll_scrollview);
        // Nested scrolling is turned off on each list so that the outer NestedScrollView does all
        // the scrolling. The lists then lay out at full height inside it.
        moduleList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        moduleList.setNestedScrollingEnabled(false);
        skillList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        skillList.setNestedScrollingEnabled(false);
        questionTypeList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        questionTypeList.setNestedScrollingEnabled(false);
        // Each adapter receives the field list itself. setupSkills, setupQuestionTypes and
        // showReport refill those same list objects and then notify the adapter.
        moduleAdapter = new StudyReportModuleAdapter(this.context, this.modules, vipId);
        skillAdapter = new SkillMasteryAdapter(this.context, this.skills);
        questionTypeAdapter = new QuestionTypeMasteryAdapter2(this.context, this.questionTypes);
        moduleAdapter.setCuotiType("3");
        moduleList.setAdapter(moduleAdapter);
        skillList.setAdapter(skillAdapter);
        questionTypeList.setAdapter(questionTypeAdapter);
    }

    /**
     * Builds a JSON body with the vipId, the current subject and the begin and end times, then
     * sends the weekly-report request with the saved token.
     */
    private void loadReport() {
        Map<String, String> reportRequest = new HashMap<>();
        reportRequest.put("vipId", vipId);
        reportRequest.put("subject", subject);
        reportRequest.put("beginTime", "");
        reportRequest.put("endTime", "");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), this.gson.toJson(reportRequest));
        // A tab switch drops the previous subject's pending reply, so it cannot overwrite the new tab.
        if (reportDisposable != null) {
            reportDisposable.dispose();
        }
        // The transformer switches the callbacks to the main scheduler, as the view updates inside
        // them require. Both callbacks hide the loading layout.
        reportDisposable = RetrofitClient.getInstance().getApiService().getWeeklyReport(PrefsHelper.getToken(), body).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new io.reactivex.functions.Consumer<ApiResponse>() {
            public void accept(ApiResponse apiResponse) {
                loadingLayout.setVisibility(View.GONE);
                // Only the status "success" counts as a good reply. Any other status shows the
                // error layout and a toast with the server's message.
                if ("success".equals(apiResponse.getStatus())) {
                    showReport(apiResponse);
                    return;
                }
                errorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                ToastUtils.showToast(WeeklyReportFragment.this.context, apiResponse.getMessage());
            }
        }, new ErrorConsumer() {
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                LogUtils.Logger.log(WeeklyReportFragment.this.tag, "weeklyReport throwable=" + throwable.getMessage());
                errorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void reloadReport() {
        loadReport();
    }

    /**
     * A non-null data payload shows the content and fills it from the parsed report. A null
     * payload shows the error layout. If the parsed report is null, the content layout becomes
     * visible but nothing in it is refreshed.
     */
    private void showReport(ApiResponse apiResponse) {
        if (apiResponse.getData() != null) {
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            studyReport = gson.fromJson(apiResponse.getData(), StudyReportData.class);
            // Records which subject this report belongs to, so openRecommendedQuestions can refuse
            // to run when the tab has changed since.
            reportSubject = subject;
            if (studyReport != null) {
                // A negative score leaves the previous text in place. Otherwise the score is
                // turned into a string and trailing zeros are trimmed, so 90.0 is shown without
                // its ".0".
                if (studyReport.getLearningScore() >= 0.0d) {
                    scoreText.setText(NumberUtils.trimTrailingZeros(studyReport.getLearningScore() + ""));
                }
                if (!TextUtils.isEmpty(subject)) {
                    subjectText.setText(subject + getString(R.string.study_subject));
                }
                List<StudyReportData.KnowledgePointProportionListBean> knowledges = studyReport.getKnowledgePointProportionList();
                totalKnowledgeText.setText(studyReport.getTotalKnowledgeNum() + "");
                setupPieChart(knowledges);
                // An empty module list hides the list but keeps the previous items in the adapter.
                // A non-empty one replaces the items.
                if (studyReport == null || studyReport.getModuleList().size() <= 0) {
                    moduleList.setVisibility(View.GONE);
                } else {
                    moduleList.setVisibility(View.VISIBLE);
                    modules.clear();
                    modules.addAll(studyReport.getModuleList());
                    moduleAdapter.notifyDataSetChanged();
                }
                // Builds HTML. The subject and rating come first, with the rating in red, and then
                // the counts of knowledge points by mastery level.
                StringBuilder summary = new StringBuilder();
                summary.append(subject + getString(R.string.summary_1) + "<font color=\"#FF6465\">" + scoreLevel(studyReport.getLearningScore()) + "</font>");
                // After each category count, summary_7 is appended if the next category has a
                // positive count, and summary_8 if it does not. With 10 total, 4 well mastered, 3
                // weakly mastered and 3 not mastered, the order is summary_2, 10, summary_3, 4,
                // summary_4, summary_7, 3, summary_5, summary_7, 3, summary_6. With a total of 0,
                // summary_8 follows the rating directly.
                if (studyReport != null && studyReport.getTotalKnowledgeNum() > 0) {
                    summary.append(getString(R.string.summary_2) + "<font color=\"#FF6465\"><u><u>" + studyReport.getTotalKnowledgeNum() + "</u></u></font>" + getString(R.string.summary_3));
                    if (studyReport.getMasterWellKnowledgeNum() > 0) {
                        summary.append("<font color=\"#FF6465\"><u>" + studyReport.getMasterWellKnowledgeNum() + "</u></font>" + getString(R.string.summary_4));
                        if (studyReport.getMasterInfirmlyKnowledgeNum() > 0) {
                            summary.append(getString(R.string.summary_7));
                        } else {
                            summary.append(getString(R.string.summary_8));
                        }
                    }
                    if (studyReport.getMasterInfirmlyKnowledgeNum() > 0) {
                        summary.append("<font color=\"#FF6465\"><u>" + studyReport.getMasterInfirmlyKnowledgeNum() + "</u></font>" + getString(R.string.summary_5));
                        if (studyReport.getNotMasteredKnowledgeNum() > 0) {
                            summary.append(getString(R.string.summary_7));
                        } else {
                            summary.append(getString(R.string.summary_8));
                        }
                    }
                    if (studyReport.getNotMasteredKnowledgeNum() > 0) {
                        summary.append("<font color=\"#FF6465\"><u>" + studyReport.getNotMasteredKnowledgeNum() + "</u></font>" + getString(R.string.summary_6));
                    }
                } else {
                    summary.append(getString(R.string.summary_8));
                }
                // Html.fromHtml turns the font and underline tags into styled text for the summary
                // view.
                summaryText.setText(Html.fromHtml(summary.toString()));
                // These four setups read the same studyReport, and the chart formatters keep
                // reading it at draw time.
                setupKnowledgeTags(studyReport.getOtherKnowledgePointProportionList());
                setupSkills(studyReport.getSkillMasteryList());
                setupChart();
                setupQuestionTypes(studyReport.getQuestionTypeMasteryList());
            }
            return;
        }
        errorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Resets all three tabs to the unselected style, then highlights one. The cn string picks tab
     * 3 and the eg string picks tab 2. Any other subject picks tab 1, which is the math tab. It
     * also hides the pie description left over from an earlier selection.
     */
    private void updateTabs(String subject) {
        subjectTab1.setBackground(null);
        subjectTab2.setBackground(null);
        subjectTab3.setBackground(null);
        subjectTab1.setTextColor(getResources().getColor(R.color.color_4f7d8e));
        subjectTab2.setTextColor(getResources().getColor(R.color.color_4f7d8e));
        subjectTab3.setTextColor(getResources().getColor(R.color.color_4f7d8e));
        pieDescriptionText.setVisibility(View.GONE);
        if (subject.equals(getString(R.string.cn))) {
            subjectTab3.setBackgroundResource(R.drawable.layout_tab_border);
            subjectTab3.setTextColor(getResources().getColor(R.color.color_252440));
        } else if (subject.equals(getString(R.string.eg))) {
            subjectTab2.setBackgroundResource(R.drawable.layout_tab_border);
            subjectTab2.setTextColor(getResources().getColor(R.color.color_252440));
        } else {
            subjectTab1.setBackgroundResource(R.drawable.layout_tab_border);
            subjectTab1.setTextColor(getResources().getColor(R.color.color_252440));
        }
    }

    /**
     * On the first call, builds two styled data sets: index 0 holds the student's accuracy and
     * index 1 the average. On later calls it swaps in the new entries and keeps the styling and
     * formatters.
     */
    private void setupChartData(ArrayList<Entry> myValues, ArrayList<Entry> averageValues) {
        // The chart keeps its data between reloads, so after the first report only the else branch
        // below runs.
        if (this.accuracyChart.getData() == null || this.accuracyChart.getData().getDataSetCount() <= 0) {
            LineDataSet set1 = new LineDataSet(myValues, "个人正确率");
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.white));
            set1.setCircleColor(getResources().getColor(R.color.white));
            set1.setValueTextColor(getResources().getColor(R.color.white));
            set1.setLineWidth(2.0f);
            set1.setCircleRadius(2.0f);
            set1.setValueTextSize(9.0f);
            set1.setDrawFilled(false);
            set1.setDrawCircleHole(false);
            set1.setDrawIcons(true);
            // Hides the numeric labels of this data set. It prints the no-homework text only at
            // points whose week is flagged for this student. An x beyond the current list size
            // gives an empty label.
            set1.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    int index = (int) entry.getX();
                    if (index >= studyReport.getAccuracyList().size() || !studyReport.getAccuracyList().get(index).isNoHomeworkOfMe()) {
                        return "";
                    }
                    return "无作业";
                }
            });
            LineDataSet set2 = new LineDataSet(averageValues, "平均正确率");
            set2.setColor(getResources().getColor(R.color.color_979FBE));
            set2.setCircleColor(getResources().getColor(R.color.color_979FBE));
            set2.setValueTextColor(getResources().getColor(R.color.color_979FBE));
            set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set2.setLineWidth(2.0f);
            set2.setCircleRadius(2.0f);
            set2.setValueTextSize(9.0f);
            set2.setDrawFilled(false);
            set2.setDrawCircleHole(false);
            set2.setDrawIcons(true);
            // Like the formatter above, but keyed on the flag for the whole group.
            set2.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    int index = (int) entry.getX();
                    if (index >= studyReport.getAccuracyList().size() || !studyReport.getAccuracyList().get(index).isNoHomeworkOfALL()) {
                        return "";
                    }
                    return "无作业";
                }
            });
            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);
            accuracyChart.setData(new LineData(dataSets));
            accuracyChart.invalidate();
            return;
        }
        ((LineDataSet) this.accuracyChart.getData().getDataSetByIndex(0)).setValues(myValues);
        ((LineDataSet) this.accuracyChart.getData().getDataSetByIndex(1)).setValues(averageValues);
        // Both calls are needed. The first recomputes the data's bounds after setValues, and the
        // second makes the chart redo its axes and viewport from them.
        this.accuracyChart.getData().notifyDataChanged();
        this.accuracyChart.notifyDataSetChanged();
    }

    /**
     * With no accuracy points, both the chart and its section are hidden. Otherwise the method
     * styles the axes, legend and marker on every load, builds one entry per week at x = 0, 1, 2…,
     * and hands the entries to setupChartData.
     */
    private void setupChart() {
        if (studyReport.getAccuracyList() == null || studyReport.getAccuracyList().size() <= 0) {
            accuracyChart.setVisibility(View.GONE);
            accuracyLayout.setVisibility(View.GONE);
            return;
        }
        accuracyLayout.setVisibility(View.VISIBLE);
        accuracyChart.setVisibility(View.VISIBLE);
        // Clears the views attached to the chart and marks it for redraw before it is styled
        // again.
        accuracyChart.removeAllViews();
        accuracyChart.invalidate();
        accuracyChart.setDrawGridBackground(false);
        accuracyChart.setDrawBorders(false);
        accuracyChart.getDescription().setEnabled(false);
        accuracyChart.setTouchEnabled(true);
        XAxis xAxis = accuracyChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10.0f);
        xAxis.setTextColor(Color.parseColor("#393939"));
        xAxis.enableGridDashedLine(10.0f, 10.0f, 0.0f);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setLabelRotationAngle(0.0f);
        xAxis.setDrawAxisLine(false);
        xAxis.setYOffset(10.0f);
        // A granularity of 1 keeps x labels on whole values, so each label maps to a single week
        // index.
        xAxis.setGranularity(1.0f);
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates the axis value to an index. Entries sit at x = 0..size-1; the
                // axis may pad past them (a single point gives -1..1), and those values get no label.
                int index = (int) value;
                if (index < 0 || index >= WeeklyReportFragment.this.studyReport.getAccuracyList().size()) {
                    return "";
                }
                return WeeklyReportFragment.this.studyReport.getAccuracyList().get(index).getDate();
            }
        });
        accuracyChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = accuracyChart.getAxisLeft();
        leftAxis.enableGridDashedLine(10.0f, 10.0f, 0.0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextSize(9.0f);
        leftAxis.setTextColor(Color.parseColor("#393939"));
        // The left axis is fixed from -2 to 108, so the y scale stays the same from report to
        // report whatever the values are.
        leftAxis.setAxisMinimum(-2.0f);
        leftAxis.setAxisMaximum(108.0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setXOffset(10.0f);
        // Truncates the value to an integer. 0 is shown as "0", 50 as "50%" and 37.5 as "37%".
        leftAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            public String getFormattedValue(float value, AxisBase axis) {
                if (((int) value) == 0) {
                    return "0";
                }
                return ((int) value) + "%";
            }
        });
        Legend l = accuracyChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setTextSize(10.0f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setXEntrySpace(50.0f);
        l.setFormToTextSpace(10.0f);
        l.setTextColor(Color.parseColor("#7C819C"));
        l.setWordWrapEnabled(true);
        l.setFormSize(10.0f);
        ArrayList<Entry> myValues = new ArrayList();
        ArrayList<Entry> averageValues = new ArrayList();
        // For each week, the x value is the index and the y value is the accuracy times 100, so
        // 0.85 is plotted at 85. The icon shown at the point depends on that week's no-homework
        // flag.
        for (int i = 0; i < studyReport.getAccuracyList().size(); i++) {
            Drawable drawable;
            if (studyReport.getAccuracyList().get(i).isNoHomeworkOfMe()) {
                drawable = getResources().getDrawable(R.drawable.icon_zhoubao_balck_z_no_homework);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_zhoubao_balck_z);
            }
            Drawable drawable2;
            if (studyReport.getAccuracyList().get(i).isNoHomeworkOfALL()) {
                drawable2 = getResources().getDrawable(R.drawable.icon_zhoubao_qianfen_z_no_homework);
            } else {
                drawable2 = getResources().getDrawable(R.drawable.icon_zhoubao_qianfen_z);
            }
            myValues.add(new Entry((float) i, (float) (studyReport.getAccuracyList().get(i).getMyAccuracy() * 100.0d), drawable));
            averageValues.add(new Entry((float) i, (float) (studyReport.getAccuracyList().get(i).getAverageAccuracy() * 100.0d), drawable2));
        }
        // The marker gets the same accuracy list, which it uses for the point the user touches.
        ZbAccaryMarkerView mv = new ZbAccaryMarkerView(getActivity(), R.layout.layout_mark_view);
        mv.setData(studyReport.getAccuracyList());
        mv.setChartView(accuracyChart);
        accuracyChart.setMarker(mv);
        setupChartData(myValues, averageValues);
    }

    /**
     * The parameter hides the field of the same name, so "this." marks the list the adapter
     * shares.
     */
    private void setupQuestionTypes(List<StudyReportData.QuestionTypeMasteryListBean> questionTypes) {
        // The shared list is emptied even when the new list is empty. On that path only the
        // section is hidden, and the adapter is not notified.
        this.questionTypes.clear();
        if (questionTypes == null || questionTypes.size() <= 0) {
            questionTypeList.setVisibility(View.GONE);
            questionTypeLayout.setVisibility(View.GONE);
            return;
        }
        questionTypeLayout.setVisibility(View.VISIBLE);
        questionTypeList.setVisibility(View.VISIBLE);
        this.questionTypes.addAll(questionTypes);
        questionTypeAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty list hides the section and leaves the old tags in place. Otherwise the tags
     * are cleared and one tag is added per non-null entry.
     */
    private void setupKnowledgeTags(List<StudyReportData.KnowledgePointProportionListBean> knowledges) {
        if (knowledges == null || knowledges.size() <= 0) {
            knowledgeLayout.setVisibility(View.GONE);
            return;
        }
        knowledgeLayout.setVisibility(View.VISIBLE);
        knowledgeTags.clearTags();
        for (StudyReportData.KnowledgePointProportionListBean knowledgePoint : knowledges) {
            if (knowledgePoint != null) {
                knowledgeTags.addTag(knowledgePoint.getKnowledgeName());
            }
        }
    }

    private void setupPieChart(List<StudyReportData.KnowledgePointProportionListBean> knowledges) {
        // Null entries are dropped, so a slice index is also the index of its entry here and in
        // the pie click handler.
        if (knowledges != null) {
            knowledges.removeAll(Collections.singleton(null));
        }
        if (knowledges == null || knowledges.size() <= 0) {
            pieChart.setVisibility(View.GONE);
            return;
        }
        pieChart.setVisibility(View.VISIBLE);
        pieDescriptionText.setVisibility(View.GONE);
        // By this point no entry is null, so exactly one slice is added per entry. That keeps
        // slice i matched with entry i.
        List<PieChartView.PieSlice> datas = new ArrayList();
        for (int i = 0; i < knowledges.size(); i++) {
            StudyReportData.KnowledgePointProportionListBean knowledgePointProportion = knowledges.get(i);
            if (knowledgePointProportion != null) {
                PieCartEntity pieSlice = new PieCartEntity();
                pieSlice.setDescription(knowledgePointProportion.getKnowledgeName());
                pieSlice.setValue((float) knowledgePointProportion.getProportion());
                // The color cycles with the slice index. With eight colors, slices 0 and 8 both
                // get color 0.
                pieSlice.setColor(this.colors[i % this.colors.length]);
                datas.add(pieSlice);
            }
        }
        // Keep the last slice from taking the same color as the first one
        int lastIndex = datas.size() - 1;
        // If the last slice would reuse color 0, the color the first slice has, it takes color 1
        // instead. With 9 slices, lastIndex is 8 and 8 % 8 is 0, so the last slice gets color 1.
        // With a single slice, lastIndex is 0 and that slice also gets color 1.
        if (lastIndex % this.colors.length == 0) {
            PieCartEntity lastPieSlice = new PieCartEntity();
            lastPieSlice.setDescription(knowledges.get(lastIndex).getKnowledgeName());
            lastPieSlice.setValue((float) knowledges.get(lastIndex).getProportion());
            lastPieSlice.setColor(this.colors[(lastIndex % this.colors.length) + 1]);
            datas.set(lastIndex, lastPieSlice);
        }
        pieChart.setData(datas);
        pieChart.setTitleText("");
        // Configures the chart and then redraws it with animation enabled.
        pieChart.setClick(false);
        pieChart.setAnimEnable(true);
        pieChart.refresh(false);
    }

    /**
     * Replaces the items of the horizontal skill list. An empty or null input clears the shared
     * list and hides the section without notifying the adapter.
     */
    private void setupSkills(List<StudyReportData.SkillMasteryListBean> skillsList) {
        skills.clear();
        if (skillsList == null || skillsList.size() <= 0) {
            skillList.setVisibility(View.GONE);
            skillLayout.setVisibility(View.GONE);
            return;
        }
        skillLayout.setVisibility(View.VISIBLE);
        skillList.setVisibility(View.VISIBLE);
        skills.addAll(skillsList);
        skillAdapter.notifyDataSetChanged();
    }

    /**
     * Dismisses the loading dialog if one was created. sendToWeChat calls this before it builds
     * the message.
     */
    public void cancelProgress() {
        if (progressHelper != null) {
            progressHelper.dismiss();
        }
    }

    /**
     * Asks for confirmation with a title built from the current week and subject. On confirm, the
     * scroll view is captured as a bitmap, saved to a file and sent to WeChat.
     */
    public void share() {
        // Joins the dates DateUtils gives for day 1 and day 7 of the week with a hyphen. The
        // result fills both the dialog title and the share content.
        final String week = DateUtils.getDateOfWeek(1) + "-" + DateUtils.getDateOfWeek(7);
        final String title = String.format(getString(R.string.share_title), new Object[]{week, this.subject});
        final String content = String.format(getString(R.string.share_weekly_report), new Object[]{week, this.subject});
        // The first listener cancels: it closes the dialog and allows sharing again. The second
        // one runs the capture and send.
        this.shareDialog = DialogUtils.createConfirmDialog(this.context, title, getString(R.string.share_cancel), getString(R.string.share_continue), new View.OnClickListener() {
            public void onClick(View v) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                WeeklyReportFragment.this.canShare = true;
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                // The share controls are hidden only while the scroll view is captured, then shown
                // again right after. INVISIBLE keeps their space; GONE removes the bottom bar from layout.
                shareContainer.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.GONE);
                Bitmap bitmap = ImageLoader.captureView(scrollView);
                String path = FileTextUtils.saveReportImage(bitmap);
                sendToWeChat(content, bitmap, path);
                shareContainer.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            }
        });
        // canShare goes false only once the dialog is actually showing. It becomes true again
        // through the cancel listener or at the end of sendToWeChat.
        if (this.shareDialog != null) {
            this.shareDialog.show();
            this.canShare = false;
        }
    }

    /**
     * Sends the captured image to WeChat's chat scene. It uses the saved file path when there is
     * one and the bitmap otherwise, and adds a 200×200 thumbnail and a title with the current
     * date.
     */
    public void sendToWeChat(String transaction, Bitmap bitmap, String file) {
        WXImageObject imgObj;
        cancelProgress();
        // An empty path means no file was produced, so the bitmap itself goes into the image
        // object.
        if (!TextUtils.isEmpty(file)) {
            imgObj = new WXImageObject();
            imgObj.setImagePath(file);
        } else {
            imgObj = new WXImageObject(bitmap);
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = String.format(getString(R.string.share_udplash), new Object[]{DateUtils.formatDate(Long.valueOf(System.currentTimeMillis()))});
        // The thumbnail must be made before recycle, since scaling reads the source pixels. After
        // recycle the full-size bitmap can no longer be drawn.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        bitmap.recycle();
        msg.thumbData = ImageLoader.bitmapToBytes(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Adds the current time to the content text to build the transaction string for this
        // request.
        req.transaction = transaction + Long.toString(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession selects the WeChat SDK's session (chat) scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        SSApplication.wxApi.sendReq(req);
        // Sharing is allowed again as soon as the request has been handed to the WeChat API.
        this.canShare = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of steps matters. context and gson must exist before the defaults, views and
        // request. initViews must come before bindListeners, which uses its fields. reloadReport
        // comes last, so the request sends the default subject set by initDefaults.
        View view = inflater.inflate(R.layout.fragment_organ_zhoubao, container, false);
        this.context = getActivity();
        getActivity();
        this.gson = new Gson();
        initDefaults();
        initViews(view);
        bindListeners();
        reloadReport();
        return view;
    }
}
