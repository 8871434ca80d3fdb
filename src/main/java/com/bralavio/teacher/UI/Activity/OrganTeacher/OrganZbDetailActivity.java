/*
 * Shows one subject's study report for a date range and the vipId passed in the launching intent.
 * After the views are built, a subject tab is clicked, and its handler posts a JSON request. The
 * parsed StudyReportData is kept in report and drives the score, knowledge pie, module list,
 * summary sentence, other-knowledge tags, skill list, accuracy line chart and question-type list.
 * Switching tabs changes subject and requests again, while reportSubject records which subject the
 * shown report belongs to. Recommend opens another screen with the report's knowledge points;
 * share captures the scroll view and sends it to WeChat.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.app.Dialog;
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.utils.ViewPortHandler;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.PieCartEntity;
import com.bralavio.teacher.Mode.Data.StudyReportData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PieChartView;
import com.bralavio.teacher.UI.View.TagLayout;
import com.bralavio.teacher.UI.View.ZbAccaryMarkerView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.LoadingDialog2;
import com.bralavio.teacher.Utils.NumberUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.QuestionTypeMasteryAdapter2;
import com.bralavio.teacher.adapter.SkillMasteryAdapter;
import com.bralavio.teacher.adapter.StudyReportModuleAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every view and the last loaded report as fields, so the click handlers, the network
 * callback and the chart formatters all read the same state. The formatters and the pie click
 * handler read report directly, so they assume a report has already been loaded.
 */
public class OrganZbDetailActivity extends BaseActivity {
    private GifView loadingGif;
    private RelativeLayout shareLayout;
    private RelativeLayout loadingLayout;

    /**
     * The subject currently selected. It is changed by the tab handlers before the request is
     * sent, so it can run ahead of the report actually on screen.
     */
    private String subject = "";
    private TextView knowledgeNameText;

    private StudyReportData report;
    /**
     * The subject that report was loaded for. It is set only when a successful response is parsed,
     * and startRecoQuestion compares it with subject.
     */
    private String reportSubject;

    private LinearLayout skillLayout;

    /**
     * Tag passed to Logger for the date-parsing debug output in initViews.
     */
    private String logTag = "OrganZhouBaoFragment";
    private CommenToolBar toolBar;
    private PieChartView pieChart;
    private RecyclerView moduleRecycler;
    private TextView totalKnowledgeText;
    private TextView scoreText;
    private LinearLayout contentLayout;
    private List<StudyReportData.ModuleList> moduleList = new ArrayList<>();
    private StudyReportModuleAdapter moduleAdapter;
    private TextView subjectTitleText;
    private LinearLayout emptyLayout;
    private TextView recommendButton;
    private TextView shareButton;
    private String vipId;
    private Context context;

    private RecyclerView skillRecycler;
    private RecyclerView questionTypeRecycler;
    private SkillMasteryAdapter skillAdapter;
    private  QuestionTypeMasteryAdapter2 questionTypeAdapter;
    private List<StudyReportData.SkillMasteryListBean> skillList = new ArrayList<>();
    private  List<StudyReportData.QuestionTypeMasteryListBean> questionTypeList = new ArrayList<>();
    private LineChart lineChart;

    /**
     * 班级总结
     */
    private TextView summaryText;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    /**
     * Pie slice colours, cycled by slice index in showKnowledgePie.
     */
    private String[] subjectColors;
    private LoadingDialog2 loadingDialog;

    private LinearLayout otherKnowledgeLayout;
    private TagLayout tagLayout;

    private LinearLayout accuracyLayout;
    private LinearLayout questionTypeLayout;
    private NestedScrollView scrollView;

    private Dialog shareDialog;

    /**
     * The subscription of the latest report request, kept so that a newer request can dispose it
     * first.
     */
    private Disposable reportDisposable;

    /**
     * Share gate. It is cleared when the share dialog is shown and set again by the dialog's first
     * button or at the end of shareToWeChat, so a second dialog cannot be opened meanwhile.
     */
    private boolean shareEnabled = true;
    /**
     * Recommend gate. It is cleared by the click handler just before startRecoQuestion runs, and
     * startRecoQuestion sets it back on every path.
     */
    private boolean recommendEnabled = true;

    /**
     * Time of the last accepted recommend click, used for the 500 ms debounce.
     */
    private long lastClickTime = 0;
    private String beginTime;
    private String endTime;

    /**
     * Maps a learning score to a rating string by falling through the bands: 95 and up, 85 to
     * under 95, 75 to under 85, then everything else. For example, 88 gives zuoye_unbelievable and
     * 60 gives zuoye_unsatisfactory. A negative score also lands in the last band.
     */
    private String scoreLevel(double score) {
        if (score >= 95) {
            return getString(R.string.zuoye_perfect);
        } else if (score >= 85 && score < 95) {
            return getString(R.string.zuoye_unbelievable);
        } else if (score >= 75 && score < 85) {
            return getString(R.string.zuoye_good);
        } else {
            return getString(R.string.zuoye_unsatisfactory);
        }
    }

    /**
     * Flattens the knowledge points of every module in the current report into one list and starts
     * OrganRecoQuestionWebActivity with it, the vipId, the subject and the raw begin and end
     * times.
     */
    private void startRecoQuestion() {
        ArrayList<StudyReportData.KnowledgePointMasteryListBean> list = new ArrayList<>();
        // Nothing is started when no report has loaded yet, or when the user switched tabs and the
        // new subject's report has not arrived. Sending the old subject's points under the new
        // subject name would mismatch them. The gate is reopened so the next click can try again.
        if (report == null || !TextUtils.equals(subject, reportSubject)) {
            recommendEnabled = true;
            return;
        }
        for (StudyReportData.ModuleList moduleList : report.getModuleList()) {
            for (StudyReportData.KnowledgePointMasteryListBean knowledgePointMasteryListBean : moduleList.getKnowledgePointMasteryList()) {
                list.add(knowledgePointMasteryListBean);
            }
        }
        Intent intent = new Intent(context, OrganRecoQuestionWebActivity.class);
        intent.putExtra("vipId",vipId);
        intent.putExtra("subject",subject);
        // The list is passed as an ArrayList extra, so its element type has to be something an
        // Intent can carry.
        intent.putExtra("list", list);
        intent.putExtra("begintime",beginTime);
        intent.putExtra("endtime",endTime);

        startActivity(intent);
        recommendEnabled = true;
    }


    /**
     * Must run before initViews, which reads vipId, beginTime and endTime when it builds the
     * module adapter and the toolbar title.
     */
    private void readIntentExtras() {
        // Only chooses which tab onCreate clicks first. Any value other than the young or yuwen
        // strings ends up on tab one.
        subject = getIntent().getStringExtra("zyb_subject");
        subjectColors = new String[]{"#54B3EC","#FDE466","#FF6465","#59DD7A","#EE7D0F","#0F92EE","#778ADC","#F7BA43"};
        beginTime = getIntent().getStringExtra("beginTime");
        endTime = getIntent().getStringExtra("endTime");
        vipId = getIntent().getStringExtra("vipId");
    }

    /**
     * Attaches every handler. It has to run after initViews because it dereferences the views
     * found there.
     */
    private void bindClickListeners() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareEnabled){
                    showShareDialog();
                }
            }
        });

        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a click is ignored unless more than 500 ms have passed since the last
                // accepted one. Two taps 300 ms apart start only one activity.
                if (System.currentTimeMillis()-lastClickTime>500){
                    lastClickTime = System.currentTimeMillis();
                    if (recommendEnabled){
                        recommendEnabled = false;
                        startRecoQuestion();
                    }

                }

            }
        });

        pieChart.setOnItemClickListener(new PieChartView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, int flag) {
                // pos is the slice index. It indexes the report's proportion list directly because
                // showKnowledgePie removed that list's null entries. The name text is shown for
                // flag 1 or any other value and hidden only for flag 0. Entries with an empty name
                // leave the text as it was.
                if (!TextUtils.isEmpty(report.getKnowledgePointProportionList().get(pos).getKnowledgeName())) {
                    knowledgeNameText.setText(report.getKnowledgePointProportionList().get(pos).getKnowledgeName());
                    switch (flag){
                        case 0:
                            knowledgeNameText.setVisibility(View.GONE);
                            break;
                        case 1:
                            knowledgeNameText.setVisibility(View.VISIBLE);
                            break;
                        default:
                            knowledgeNameText.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });

        tabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab sets subject first, because loadReportData sends it and highlightTab
                // compares against it.
                subject = getString(R.string.subject_math);
                reload();
                highlightTab(subject);
            }
        });

        tabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subject = getString(R.string.yuwen);
                reload();
                highlightTab(subject);
            }
        });

        tabThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subject = getString(R.string.young);
                reload();
                highlightTab(subject);
            }
        });

        summaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted so that the scroll runs after layout, when moduleRecycler's top offset
                // inside the scroll view is known.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0,moduleRecycler.getTop());
                    }
                });
            }
        });
    }

    /**
     * Finds all views, sets their layout managers and wires the three adapters to the field lists,
     * so that later clear and addAll calls on those lists followed by notifyDataSetChanged are
     * what refresh them.
     */
    private void initViews() {

        toolBar = (CommenToolBar)findViewById(R.id.toolbar);
        shareButton =  (TextView) findViewById(R.id.share);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingGif = (GifView) findViewById(R.id.gif);

        pieChart = (PieChartView) findViewById(R.id.pie1);
        knowledgeNameText = (TextView) findViewById(R.id.knowledge_name);
        totalKnowledgeText = (TextView) findViewById(R.id.total_knowledge_num);
        scoreText = (TextView) findViewById(R.id.score);
        subjectTitleText = (TextView) findViewById(R.id.subject_title);
        contentLayout = (LinearLayout) findViewById(R.id.content_container);
        emptyLayout = (LinearLayout) findViewById(R.id.no_data);
        recommendButton = (TextView) findViewById(R.id.course_recommend);
        moduleRecycler = (RecyclerView) findViewById(R.id.module_recycler);

        tabOne = (TextView) findViewById(R.id.tv_tab_one);
        tabTwo = (TextView) findViewById(R.id.tv_tab_two);
        tabThree = (TextView) findViewById(R.id.tv_tab_three);
        summaryText = (TextView) findViewById(R.id.summary);

        otherKnowledgeLayout = (LinearLayout)findViewById(R.id.other_knowledge_layout);
        tagLayout = (TagLayout)findViewById(R.id.tag_layout);

        skillRecycler = (RecyclerView) findViewById(R.id.skill_recycler);
        questionTypeRecycler = (RecyclerView) findViewById(R.id.question_type_recycler);

        lineChart = (LineChart) findViewById(R.id.chart);
        questionTypeLayout = (LinearLayout) findViewById(R.id.question_mastery_layout);
        accuracyLayout = (LinearLayout) findViewById(R.id.accuracy_layout);

        skillLayout = (LinearLayout)findViewById(R.id.skill_layout);

        loadingGif.setImageResource(R.drawable.loading);
        scrollView = (NestedScrollView)findViewById(R.id.scroll_view);
        moduleRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Nested scrolling is turned off on all three lists so the outer NestedScrollView does all
        // the scrolling.
        moduleRecycler.setNestedScrollingEnabled(false);

        skillRecycler.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        skillRecycler.setNestedScrollingEnabled(false);

        questionTypeRecycler.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        questionTypeRecycler.setNestedScrollingEnabled(false);

        moduleAdapter = new StudyReportModuleAdapter(context, moduleList,vipId);
        skillAdapter = new SkillMasteryAdapter(context,skillList);
        questionTypeAdapter = new QuestionTypeMasteryAdapter2(context,questionTypeList);

        // The module adapter is given a fixed cuoti type and, below, the split date range before
        // it is attached.
        moduleAdapter.setCuotiType("1");
        skillRecycler.setAdapter(skillAdapter);
        questionTypeRecycler.setAdapter(questionTypeAdapter);

        String yearBegin = "";
        String yearEnd = "";

        // When beginTime has no dot, yearBegin falls back to the current calendar year. yearEnd
        // has no such fallback and stays empty.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        String defValue = year+"";
        yearBegin = defValue;
        if(beginTime != null && beginTime.contains(".")){
            // Splits a dotted time into year and remainder. For example, "2023.09.01" gives
            // yearBegin "2023" and beginDate "09.01". Times without a dot leave beginDate and
            // endDate at their empty defaults.
            yearBegin = beginTime.split("\\.")[0];
            Logger.debug(logTag,"year mBeginTime="+yearBegin);
            beginDate = beginTime.replaceAll(yearBegin+".","");
            Logger.debug(logTag,"beginDate="+beginDate);
        }

        if(endTime != null && endTime.contains(".")) {
            yearEnd = endTime.split("\\.")[0];
            endDate = endTime.replaceAll(endTime.split("\\.")[0]+".","");
            Logger.debug(logTag,"endDate="+endDate);
        }


        moduleAdapter.setDateRange(yearBegin,yearEnd,beginDate,endDate);
        moduleRecycler.setAdapter(moduleAdapter);


        toolBar.setTitleText(beginTime+"-"+endTime);
    }

    /**
     * Sends vipId, subject and the date range as a JSON body. On success it hands the response to
     * showReport; on a non-success status or an error it shows the empty layout. The loading
     * overlay is hidden in every case.
     */
    private void loadReportData(){
        Map<String,String> params = new HashMap<>();
        params.put("vipId",vipId);
        params.put("subject",subject);

        // Dashes are converted to dots before sending, so "2023-09-01" is posted as "2023.09.01".
        // Empty or dot-style values are sent as they are.
        if (!TextUtils.isEmpty(beginTime) && beginTime.contains("-")){
            params.put("beginTime", beginTime.replace("-","."));
        }else {
            params.put("beginTime",beginTime);
        }

        if (!TextUtils.isEmpty(endTime) && endTime.contains("-")) {
            params.put("endTime", endTime.replace("-","."));
        }else {
            params.put("endTime",endTime);
        }

        if (!TextUtils.isEmpty(endTime) && endTime.contains("-")) {
            params.put("endTime", endTime.replace("-","."));
        }else {
            params.put("endTime",endTime);
        }

        // The params map is serialised with the gson instance used here, and the result is sent as
        // a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),gson.toJson(params));


        // Disposing the previous subscription stops its callbacks, so after quick tab switches
        // only the latest subject's response reaches showReport.
        if (reportDisposable != null) {
            reportDisposable.dispose();
        }
        reportDisposable = RetrofitClient.getInstance().getApiService()
                .getStudyReport(PrefsHelper.getToken(),body)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        loadingLayout.setVisibility(View.GONE);
                        if ("success".equals(apiResponse.getStatus())) {
                            showReport(apiResponse);
                        }else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            ToastUtils.showToast(context,apiResponse.getMessage());
                        }

                    }

                },new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base ErrorConsumer handles the throwable first. The lines after it
                        // only adjust visibility.
                        super.accept(throwable);
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Kept as the single entry point the tabs use to refresh the report.
     */
    private void reload() {
        loadReportData();
    }


    /**
     * Parses the data into report, records reportSubject, then fills each section in turn. A null
     * data payload shows the empty layout instead.
     */
    private void showReport(ApiResponse apiResponse) {
        if (apiResponse.getData() != null) {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            report = gson.fromJson(apiResponse.getData(), StudyReportData.class);
            reportSubject = subject;
            if (report != null) {
                //设置分数
                if (report.getLearningScore()>=0){
                    scoreText.setText(NumberUtils.trimTrailingZeros(""+report.getLearningScore()));
                }

                if (!TextUtils.isEmpty(subject)) {
                    subjectTitleText.setText(subject + getString(R.string.report_function_open));
                }

                List<StudyReportData.KnowledgePointProportionListBean> pieList = report.getKnowledgePointProportionList();
                //设置知识点数量
                totalKnowledgeText.setText(""+report.getTotalKnowledgeNum());
                showKnowledgePie(pieList);

                // The field list is cleared and refilled rather than replaced, because
                // moduleAdapter holds that same list instance.
                if (report != null && report.getModuleList().size() > 0) {
                    moduleRecycler.setVisibility(View.VISIBLE);
                    moduleList.clear();
                    moduleList.addAll(report.getModuleList());
                    moduleAdapter.notifyDataSetChanged();
                } else {
                    moduleRecycler.setVisibility(View.GONE);
                }

                StringBuilder sb = new StringBuilder();
                // Builds an HTML sentence with counts highlighted in red and underlined. After the
                // well-mastered count, a comma is added if an infirm count follows and a period
                // otherwise; the infirm count does the same against the not-mastered count. With 4
                // well, 3 infirm and 2 not mastered, the sentence reads 4 well, 3 to master, 2 not
                // exercised. With no knowledge points at all, only a period follows the level.
                sb.append(subject+getString(R.string.in_this_period_the_homework_performance_level_is)+"<font color=\"#FF6465\">"+scoreLevel(report.getLearningScore())+"</font>");
                if (report != null && report.getTotalKnowledgeNum()>0){
                    sb.append(getString(R.string.you_have_done)+"<font color=\"#FF6465\"><u><u>"+report.getTotalKnowledgeNum()+"</u></u></font>"+getString(R.string.knowledge_point_has_been_practice));
                    if ( report.getMasterWellKnowledgeNum()>0){
                        sb.append("<font color=\"#FF6465\"><u>"+report.getMasterWellKnowledgeNum()+"</u></font>"+ getString(R.string.knowledge_point_has_been_practice_well));
                        if (report.getMasterInfirmlyKnowledgeNum()>0){
                            sb.append(getString(R.string.comma));
                        }else {
                            sb.append(getString(R.string.period));
                        }
                    }
                    if (report.getMasterInfirmlyKnowledgeNum()>0){
                        sb.append("<font color=\"#FF6465\"><u>"+report.getMasterInfirmlyKnowledgeNum()+"</u></font>"+getString(R.string.points_to_be_mastered));
                        if (report.getNotMasteredKnowledgeNum()>0){
                            sb.append(getString(R.string.comma));
                        }else {
                            sb.append(getString(R.string.period));
                        }
                    }
                    if (report.getNotMasteredKnowledgeNum()>0){
                        sb.append("<font color=\"#FF6465\"><u>"+report.getNotMasteredKnowledgeNum()+"</u></font>"+getString(R.string.have_not_been_exercised));
                    }
                }else {
                    sb.append(getString(R.string.period));
                }
                // Html.fromHtml turns the font and underline tags into styled spans.
                summaryText.setText(Html.fromHtml(sb.toString()));


                showOtherKnowledge(report.getOtherKnowledgePointProportionList());


                // The chart setup reads report directly, so it is placed after report has been
                // assigned.
                updateSkillList(report.getSkillMasteryList());
                initAccuracyChart();
                updateQuestionTypeList(report.getQuestionTypeMasteryList());
            }

        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears all three tabs, then highlights one. The young string selects tab three, yuwen
     * selects tab two, and anything else selects tab one. It also hides the pie's knowledge name,
     * since that name belonged to the previous report.
     */
    private void highlightTab(String selectedTab) {
        tabOne.setBackground(null);
        tabTwo.setBackground(null);
        tabThree.setBackground(null);

        tabOne.setTextColor(getResources().getColor(R.color.color_text_86));
        tabTwo.setTextColor(getResources().getColor(R.color.color_text_86));
        tabThree.setTextColor(getResources().getColor(R.color.color_text_86));
        knowledgeNameText.setVisibility(View.GONE);
        if (selectedTab.equals(getString(R.string.young))) {
            tabThree.setBackgroundResource(R.drawable.bg_tab);
            tabThree.setTextColor(getResources().getColor(R.color.white));
        }else if (selectedTab.equals(getString(R.string.yuwen))) {
            tabTwo.setBackgroundResource(R.drawable.bg_tab);
            tabTwo.setTextColor(getResources().getColor(R.color.white));
        } else {
            tabOne.setBackgroundResource(R.drawable.bg_tab);
            tabOne.setTextColor(getResources().getColor(R.color.white));
        }
    }



    /**
     * Reuses the two existing data sets when the chart already has data, replacing their values
     * and notifying the chart. Otherwise it builds the personal and average sets once. Index 0 is
     * always the personal set and index 1 the average set, because they are added in that order.
     */
    private void setAccuracyChartData(ArrayList<Entry> myEntries,ArrayList<Entry> avgEntries) {

        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setValues(myEntries);
            ((LineDataSet) lineChart.getData().getDataSetByIndex(1)).setValues(avgEntries);

            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {

            LineDataSet myAccuracySet = new LineDataSet(myEntries,"个人正确率");
            // Both lines use horizontal Bezier curves with small solid points. Icons are drawn so
            // each entry's drawable, picked per point in initAccuracyChart, marks days with and
            // without homework.
            myAccuracySet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            myAccuracySet.setColor(getResources().getColor(R.color.color_2699FB));
            myAccuracySet.setCircleColor(getResources().getColor(R.color.color_2699FB));
            myAccuracySet.setValueTextColor(getResources().getColor(R.color.color_2699FB));
            myAccuracySet.setLineWidth(2f);
            myAccuracySet.setCircleRadius(2f);
            myAccuracySet.setValueTextSize(9f);

            myAccuracySet.setDrawFilled(false);
            myAccuracySet.setDrawCircleHole(false);
            myAccuracySet.setDrawIcons(true);

            myAccuracySet.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {

                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // entry.getX() is the accuracyList index, because entries are created with x =
                    // i. The value label reads no homework only for days where this student had
                    // none; every other point gets an empty label, so numbers are not drawn on the
                    // line.
                    if (entry.getX() < report.getAccuracyList().size()) {

                        if (report.getAccuracyList().get((int) entry.getX()).isNoHomeworkOfMe()) {
                            return "无作业";
                        }

                        return "";
                    }
                    return "";
                }
            });

            LineDataSet avgAccurracySet = new LineDataSet(avgEntries,"平均正确率");
            avgAccurracySet.setColor(getResources().getColor(R.color.color_83C089));
            avgAccurracySet.setCircleColor(getResources().getColor(R.color.color_83C089));
            avgAccurracySet.setValueTextColor(getResources().getColor(R.color.color_83C089));
            avgAccurracySet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            avgAccurracySet.setLineWidth(2f);
            avgAccurracySet.setCircleRadius(2f);
            avgAccurracySet.setValueTextSize(9f);

            avgAccurracySet.setDrawFilled(false);
            avgAccurracySet.setDrawCircleHole(false);
            avgAccurracySet.setDrawIcons(true);

            avgAccurracySet.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {

                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Same rule as the personal set, but tested against the no-homework flag for
                    // everyone.
                    if (entry.getX() < report.getAccuracyList().size()) {

                        if (report.getAccuracyList().get((int) entry.getX()).isNoHomeworkOfALL()) {
                            return "无作业";
                        }

                        return "";
                    }
                    return "";
                }
            });

            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(myAccuracySet); // add the datasets
            dataSets.add(avgAccurracySet);

            // create a data object with the datasets
            LineData lineData = new LineData(dataSets);
            // set data
            lineChart.setData(lineData);
            lineChart.invalidate();
        }
    }

    String beginDate ="";
    String endDate = "";
    /**
     * Shows the accuracy section only when the report has accuracy points. It configures the axes,
     * legend and marker, then builds one personal and one average entry per day and passes them to
     * setAccuracyChartData. With an empty or null list, the chart and its layout are hidden.
     */
    private void initAccuracyChart() {
        if (report.getAccuracyList() != null&& report.getAccuracyList().size()>0){
            accuracyLayout.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.VISIBLE);
            lineChart.removeAllViews();
            lineChart.invalidate();
            lineChart.setDrawGridBackground(false);
            lineChart.setDrawBorders(false);
            lineChart.getDescription().setEnabled(false);

            lineChart.setTouchEnabled(true);

            XAxis xAxis = lineChart.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setDrawLabels(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(10f);
            xAxis.setTextColor(Color.parseColor("#393939"));
            xAxis.enableGridDashedLine(10,10,0);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setLabelRotationAngle(0f);
            xAxis.setDrawAxisLine(false);
            xAxis.setYOffset(10f);
            // Granularity 1 keeps axis labels on whole indices, so every label maps to one date in
            // accuracyList. Indices outside the list get an empty label.
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int index = (int) value;
                    if (index < 0 || index >= report.getAccuracyList().size()) {
                        return "";
                    }
                    return report.getAccuracyList().get(index).getDate();
                }
            });


            YAxis rightYAxis = lineChart.getAxisRight();
            rightYAxis.setEnabled(false);


            YAxis leftYAxis = lineChart.getAxisLeft();
            leftYAxis.enableGridDashedLine(10,10,0);
            leftYAxis.setDrawZeroLine(false);
            leftYAxis.setTextSize(9f);
            leftYAxis.setTextColor(Color.parseColor("#393939"));
            // The axis runs from -2 to 108 instead of 0 to 100, so points at 0% and 100% are not
            // clipped at the chart edge.
            leftYAxis.setAxisMinimum(-2f);
            leftYAxis.setAxisMaximum(108f);
            leftYAxis.setDrawAxisLine(false);
            leftYAxis.setXOffset(10f);

            leftYAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override

                public String getFormattedValue(float value, AxisBase axis) {
                    // Tick values are truncated to int. For example, 50.0 is shown as "50%" and 0
                    // as a plain "0".
                    int x = (int)value;
                    if(x == 0){
                        return "0";
                    }else {
                        return x+"%";
                    }
                }
            });

            Legend l = lineChart.getLegend();
            l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            l.setTextSize(10f);
            l.setForm(Legend.LegendForm.CIRCLE);
            l.setXEntrySpace(50f);
            l.setFormToTextSpace(10f);
            l.setTextColor(Color.parseColor("#7C819C"));
            l.setWordWrapEnabled(true);
            l.setFormSize(10f);


            ArrayList<Entry> myAccuracyEntries = new ArrayList<>();
            ArrayList<Entry> averageAccuracyEntries = new ArrayList<>();
            for (int i=0;i<report.getAccuracyList().size();i++){
                Drawable myd = report.getAccuracyList().get(i).isNoHomeworkOfMe()? getResources().getDrawable(R.drawable.shape_point1) : getResources().getDrawable(R.drawable.shape_point2);
                Drawable avgd = report.getAccuracyList().get(i).isNoHomeworkOfALL()? getResources().getDrawable(R.drawable.shape_point3) : getResources().getDrawable(R.drawable.shape_point4);
                // Accuracies are scaled by 100 to match the percentage axis, so 0.85 is plotted at
                // 85.
                myAccuracyEntries.add(new Entry(i,(float)(report.getAccuracyList().get(i).getMyAccuracy() * 100), myd));
                averageAccuracyEntries.add(new Entry(i,(float)(report.getAccuracyList().get(i).getAverageAccuracy() * 100),avgd));
            }


            // The marker gets the same accuracyList, so it can describe the point touched by the
            // same index.
            ZbAccaryMarkerView mv = new ZbAccaryMarkerView(this, R.layout.custom_marker_view);
            mv.setData(report.getAccuracyList());
            mv.setChartView(lineChart); // For bounds control
            lineChart.setMarker(mv); // Set the marker to the chart
            setAccuracyChartData(myAccuracyEntries,averageAccuracyEntries);
        }else {
            lineChart.setVisibility(View.GONE);
            accuracyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The shared list is cleared before the emptiness check, so an empty or null input also drops
     * the previous report's items while the section is hidden.
     */
    private void updateQuestionTypeList(List<StudyReportData.QuestionTypeMasteryListBean> questionTypeMasteryList) {
        questionTypeList.clear();
        if (questionTypeMasteryList != null && questionTypeMasteryList.size()>0){
            questionTypeLayout.setVisibility(View.VISIBLE);
            questionTypeRecycler.setVisibility(View.VISIBLE);

            questionTypeList.addAll(questionTypeMasteryList);
            questionTypeAdapter.notifyDataSetChanged();
        }else {
            questionTypeLayout.setVisibility(View.GONE);
            questionTypeRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the tag layout from the other-knowledge names, skipping null entries. When the list
     * is empty or null, only the layout is hidden and the old tags stay in it.
     */
    private void showOtherKnowledge(List<StudyReportData.KnowledgePointProportionListBean> knowledgePointProportionList) {
        if (knowledgePointProportionList != null && knowledgePointProportionList.size()>0){
            //显示其他知识点
            otherKnowledgeLayout.setVisibility(View.VISIBLE);
            tagLayout.clearTags();

            for (StudyReportData.KnowledgePointProportionListBean knowledgePointProportionListBean : knowledgePointProportionList) {
                if (knowledgePointProportionListBean!=null){
                    tagLayout.addTag(knowledgePointProportionListBean.getKnowledgeName());
                }
            }
        }else {
            otherKnowledgeLayout.setVisibility(View.GONE);
        }
    }

    private void showKnowledgePie(List<StudyReportData.KnowledgePointProportionListBean> pieList) {
        // Null entries are dropped, so a slice index is also the index of its entry here and in
        // the pie click handler.
        if (pieList != null) {
            // Removes the entries from the list the report returned, not from a copy made here.
            pieList.removeAll(Collections.singleton(null));
        }
        if (pieList != null && pieList.size()>0){
            pieChart.setVisibility(View.VISIBLE);
            knowledgeNameText.setVisibility(View.GONE);
            List<PieChartView.PieSlice> list = new ArrayList<>();
            for (int i=0;i<pieList.size();i++){
                StudyReportData.KnowledgePointProportionListBean knowledgePointProportionListBean = pieList.get(i);
                if(knowledgePointProportionListBean != null){
                    PieCartEntity entry = new PieCartEntity();
                    entry.setDescription(knowledgePointProportionListBean.getKnowledgeName());
                    entry.setValue((float) knowledgePointProportionListBean.getProportion());
                    // Colours cycle through the palette by index: with 8 colours, slices 0 and 8
                    // both get the first one.
                    entry.setColor(subjectColors[i%subjectColors.length]);
                    list.add(entry);
                }
            }
            // the last slice gets the next color when it would repeat the first one
            int size = list.size()-1;
            // size is the last slice's index. When it is a multiple of the palette length, the
            // last slice would share colour 0 with the first slice it sits next to, so it is
            // rebuilt with colour 1. For 9 slices, size is 8, so slice 8 gets colour 1. A single
            // slice, with size 0, also gets colour 1.
            if(size%subjectColors.length==0){
                PieCartEntity entry = new PieCartEntity();
                // pieList indices line up with list here because nulls were removed above.
                entry.setDescription(pieList.get(list.size()-1).getKnowledgeName());
                entry.setValue((float) pieList.get(list.size()-1).getProportion());
                entry.setColor(subjectColors[size%subjectColors.length+1]);
                list.set(list.size()-1,entry);
            }
            pieChart.setData(list);
            pieChart.setTitleText("");
            pieChart.setClick(false);
            pieChart.setAnimEnable(true);
            pieChart.refresh(false);
        }else {
            pieChart.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the field, so this.skillList is the list the adapter holds, and the
     * argument only supplies the new items.
     */
    private void updateSkillList(List<StudyReportData.SkillMasteryListBean> skillList) {
        this.skillList.clear();
        if (skillList != null && skillList.size()>0){
            skillLayout.setVisibility(View.VISIBLE);
            skillRecycler.setVisibility(View.VISIBLE);
            this.skillList.addAll(skillList);
            skillAdapter.notifyDataSetChanged();
        }else {
            skillLayout.setVisibility(View.GONE);
            skillRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the layout is set first, then the intent extras are read, the views built and
     * the listeners attached. Clicking the matching tab last triggers the first request and
     * highlights that tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_zb_detail);
        context = this;
        readIntentExtras();
        initViews();
        bindClickListeners();
        if (getString(R.string.young).equals(subject)){
            tabThree.performClick();
        }else if (getString(R.string.yuwen).equals(subject)){
            tabTwo.performClick();
        }else {
            tabOne.performClick();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Builds the title and content from the year-less date range, such as "09.01-09.07", and the
     * subject, then shows a two-button dialog. The first button only closes the dialog and reopens
     * the share gate. The second captures the scroll view and shares it.
     */
    public void showShareDialog() {

        final String period = beginDate+"-"+endDate;
        final String title = String.format(getString(R.string.report_share_title_inteacher),period,subject);
        final String content = String.format(getString(R.string.report_share_content_inteacher),period,subject);

        shareDialog = DialogUtils.showTwoButtonDialog(context, title, getString(R.string.share_normal),
                getString(R.string.share_cancel_again),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                        shareEnabled = true;
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                        // The share layout is hidden only while the scroll view is captured and is
                        // made visible again right after sharing.
                        shareLayout.setVisibility(View.INVISIBLE);
                        Bitmap bitmap = ImageLoader.captureView(scrollView);

                        // The path returned by saveReportImage decides below whether WeChat gets a
                        // file path or the bitmap itself.
                        String path = FileTextUtils.saveReportImage(bitmap);
                                shareToWeChat(content, bitmap, path);
                        shareLayout.setVisibility(View.VISIBLE);
                    }
                });

        // The gate is closed only when a dialog was actually created, so a null dialog does not
        // block later shares.
        if (shareDialog != null) {
            shareDialog.show();
            shareEnabled = false;
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends the report image to WeChat with a 200 by 200 thumbnail, then reopens the share gate.
     */
    public void shareToWeChat(String topic, Bitmap bitmap, String path) {

        dismissLoading();

        WXImageObject imageObject = null;
        // A saved file path is preferred. The bitmap itself is used only when saving gave an empty
        // path.
        if (!TextUtils.isEmpty(path)) {
            imageObject = new WXImageObject();
            imageObject.setImagePath(path);
        } else {
            imageObject = new WXImageObject(bitmap);
        }

        // 构建一个WeChatMedia对象
        // 此处设置的mediaObject是WXImageObject, 其他的媒体类型可自行根据开发文档进行设值
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The thumbnail is scaled from the capture before the capture is recycled. Recycling first
        // would leave nothing to scale.
        Bitmap thump = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        bitmap.recycle();
        msg.thumbData = ImageLoader.bitmapToBytes(thump);

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // Appending the current time in milliseconds gives each request a distinct transaction
        // string.
        request.transaction = topic + Long.toString(System.currentTimeMillis());
        request.message = msg;
        // WXSceneSession sends the image to a chat, not to moments or favourites.
        request.scene = SendMessageToWX.Req.WXSceneSession;
        SSApplication.wxApi.sendReq(request);
        shareEnabled = true;
    }
}
