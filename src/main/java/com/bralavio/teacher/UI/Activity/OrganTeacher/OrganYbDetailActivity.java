/*
 * Shows one student's monthly learning report. onCreate reads vipId, year and month from the
 * intent, builds the views and list adapters, and posts those three values as JSON to the
 * monthly-report endpoint. On success, showReport parses the data into YueBaoData, fills the
 * summary texts and draws a weekly score line chart plus two per-subject bar charts. It then
 * clicks the Chinese tab, and switchSubject fills the learned-units text, module list and
 * question-type list for that subject. The per-subject fields chineseBean, mathBean and
 * englishBean are filled only by updateTrendChart, so it must run before the bar charts, the
 * formatters and the tab logic read them. Sharing captures the scroll view as a bitmap and sends
 * it to a WeChat chat, with shareEnabled blocking a second dialog meanwhile.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.app.Dialog;
import android.content.Context;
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

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.Gson;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.YueBaoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.LoadingDialog2;
import com.bralavio.teacher.Utils.NumberUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.KnowledgeModuleAdapter;
import com.bralavio.teacher.adapter.QuestionTypeMasteryAdapter;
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
 * Activity for the monthly report detail screen; all state lives in the fields below and is
 * rebuilt from the single report response.
 */
public class OrganYbDetailActivity extends BaseActivity {

    /**
     * Set to this in onCreate before initViews, because the adapters, toasts and the share dialog
     * are all built with it.
     */
    private Context context;

    /**
     * Tag passed to Logger for every log call in this activity.
     */
    private String logTag = "PYueBaoFragment";

    private GifView loadingView;
    private LinearLayout contentLayout, emptyLayout, learnedUnitsLayout, noUnitsLayout;
    private TextView monthTitleText, proportionText, scoreText, increasedScoreText, questionTotalText;
    private RelativeLayout loadingLayout;
    private RecyclerView moduleRecyclerView, questionTypeRecycler;
    private KnowledgeModuleAdapter moduleAdapter;
    private QuestionTypeMasteryAdapter questionTypeAdapter;
    private Dialog shareDialog;
    private LoadingDialog2 loadingDialog2;

    private TextView shareButton, chineseTab, mathTab, englishTab, learnedUnitsText;
    /**
     * year and month come from the intent and go into the request body, the toolbar title and the
     * module adapter; lastMonth comes from the response and is used in every summary sentence and
     * in the share title.
     */
    private String month, year, lastMonth;

    /**
     * Stays null until showReport has parsed a successful response; updateTrendChart and
     * updateSubjectContent read it without a null check of their own.
     */
    private YueBaoData reportData;

    private NestedScrollView scrollView;
    private CommenToolBar toolBar;

    private String vipId;

    private LineChart trendChart;
    private BarChart questionChart, knowledgeChart;

    private LinearLayout trendDetailLayout, questionTypeLayout, trendLayout, trendEmptyLayout;
    private TextView chineseScoreText, mathScoreText, englishScoreText;

    private LinearLayout questionChartLayout, knowledgeChartLayout;

    private TextView chartTitleText;

    /**
     * The same list instance is handed to KnowledgeModuleAdapter in initViews, so updateModuleList
     * clears and refills it in place rather than assigning a new list, keeping the adapter bound
     * to the current contents.
     */
    private List<YueBaoData.SubjectKnowledgeInfoListBean.ModuleList> moduleList;
    /**
     * Starts as a literal and is overwritten by switchSubject with the resource string of the
     * tapped tab; showShareDialog puts it into the share text and title.
     */
    private String currentSubject = "语文";

    /**
     * Created at declaration so it already exists when initViews hands it to
     * QuestionTypeMasteryAdapter; updateQuestionTypeList refills this same instance.
     */
    private List<YueBaoData.SubjectKnowledgeInfoListBean.QuestionTypeMasteryListBean> questionTypeList = new ArrayList<>();

    // 缓存各学科数据供图表使用
    YueBaoData.SubjectKnowledgeInfoListBean chineseBean = null;
    /**
     * These start null and are set only by updateTrendChart. Its loop puts any subject that is
     * neither Chinese nor math into englishBean, so a response with two such entries leaves the
     * later one here.
     */
    YueBaoData.SubjectKnowledgeInfoListBean mathBean = null;
    YueBaoData.SubjectKnowledgeInfoListBean englishBean = null;

    /**
     * Set to false while the share dialog is shown; the cancel button and shareToWeChat set it
     * back to true, and share button taps are ignored while it is false.
     */
    private boolean shareEnabled = true;

    /**
     * Must run before initViews, because the module adapter is built with moduleList and vipId and
     * the toolbar title uses year and month. A missing extra leaves the field null, which is then
     * sent in the request and concatenated as "null" into the title.
     */
    private void initIntentData() {
        moduleList = new ArrayList<>();
        vipId = getIntent().getStringExtra("vipId");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
    }

    /**
     * Each subject tab calls switchSubject with the subject's resource string. showReport relies
     * on the Chinese tab's listener through performClick, so these listeners must be bound before
     * the response arrives; onCreate binds them before loadData.
     */
    private void bindClickListeners() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareEnabled) {
                    showShareDialog();
                }
            }
        });

        chineseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same string resource that updateTrendChart and updateSubjectContent compare
                // against, so the tab and the data lookup agree.
                switchSubject(getString(R.string.subject_chinese));
            }
        });

        mathTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSubject(getString(R.string.subject_math));
            }
        });

        englishTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSubject(getString(R.string.subject_english));
            }
        });
    }

    /**
     * Looks up every view from activity_vip_yuebao_log6, sets up both RecyclerViews with vertical
     * LinearLayoutManagers, and sets the toolbar title. It needs context, moduleList, vipId, year
     * and month to be set already.
     */
    private void initViews() {
        toolBar = (CommenToolBar) findViewById(R.id.toolbar);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        shareButton = (TextView) findViewById(R.id.share_button);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        loadingView = (GifView) findViewById(R.id.loadingView);
        moduleRecyclerView = (RecyclerView) findViewById(R.id.module_recycle);
        proportionText = (TextView) findViewById(R.id.proportion_text);
        scoreText = (TextView) findViewById(R.id.score_text);
        increasedScoreText = (TextView) findViewById(R.id.increase_score_count);
        TextView tipsText = (TextView) findViewById(R.id.report_tips);
        questionTotalText = (TextView) findViewById(R.id.question_count);
        chineseTab = (TextView) findViewById(R.id.chinese_tab);
        mathTab = (TextView) findViewById(R.id.math_tab);
        englishTab = (TextView) findViewById(R.id.english_tab);
        learnedUnitsLayout = (LinearLayout) findViewById(R.id.learned_units_layout);
        noUnitsLayout = (LinearLayout) findViewById(R.id.no_units_layout);
        learnedUnitsText = (TextView) findViewById(R.id.learned_units_text_value);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        trendChart = (LineChart) findViewById(R.id.chart_trend);
        questionChart = (BarChart) findViewById(R.id.chart_question);
        knowledgeChart = (BarChart) findViewById(R.id.chart_knowledge);
        questionTypeRecycler = (RecyclerView) findViewById(R.id.question_type_recycle);
        trendDetailLayout = (LinearLayout) findViewById(R.id.trend_detail_layout);
        questionTypeLayout = (LinearLayout) findViewById(R.id.question_type_layout);
        trendLayout = (LinearLayout) findViewById(R.id.trend_container_layout);
        trendEmptyLayout = (LinearLayout) findViewById(R.id.trend_empty_layout);
        chartTitleText = (TextView) findViewById(R.id.chart_title_text);
        monthTitleText = (TextView)findViewById(R.id.reportMonthTitle);
        chineseScoreText = (TextView) findViewById(R.id.score_chinese);
        mathScoreText = (TextView) findViewById(R.id.score_math);
        englishScoreText = (TextView) findViewById(R.id.score_english);
        questionChartLayout = (LinearLayout) findViewById(R.id.question_chart_layout);
        knowledgeChartLayout = (LinearLayout) findViewById(R.id.knowledge_chart_layout);

        loadingView.setImageResource(R.drawable.loading);

        // 初始化知识点模块 RecyclerView
        moduleAdapter = new KnowledgeModuleAdapter(context, moduleList, vipId);
        moduleAdapter.setCuotiType("1");
        // The adapter gets the requested year and month from the intent, not the lastMonth value
        // that the response later supplies.
        moduleAdapter.setExamDate(year, month);
        moduleRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter keeps the moduleList reference; later updates mutate that list and call
        // notifyDataSetChanged.
        moduleRecyclerView.setAdapter(moduleAdapter);

        // 初始化题型 RecyclerView
        questionTypeAdapter = new QuestionTypeMasteryAdapter(context, questionTypeList);
        questionTypeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        questionTypeRecycler.setAdapter(questionTypeAdapter);

        // Title reads year + "年" + month + "月" straight from the intent strings, before any data
        // is loaded.
        toolBar.setTitleText(year + "年" + month+"月");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_yuebao_log6);
        context = this;
        initIntentData();
        initViews();
        bindClickListeners();
        loadData();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
    }

    /**
     * Chooses the image source for the WeChat message: the saved file path when one is given,
     * otherwise the bitmap itself. The thumbnail is always made from bmp, scaled to 200 by 200.
     * The request is sent as a chat message, and shareEnabled is reset so the share button works
     * again.
     */
    public void shareToWeChat(String title, final Bitmap bmp, String imagePath) {
        dismissLoading();
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj;
        // TextUtils.isEmpty treats both null and "" as empty, so a failed save that returns either
        // falls back to the bitmap object.
        if (!TextUtils.isEmpty(imagePath)) {
            imgObj = new WXImageObject();
            imgObj.setImagePath(imagePath);
        } else {
            imgObj = new WXImageObject(bmp);
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail has to be created before bmp.recycle on the next line, because a recycled
        // bitmap can no longer be read or scaled.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
        bmp.recycle();
        msg.thumbData = ImageLoader.bitmapToBytes(thumbBmp);

        //构建一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds gives each request a distinct transaction
        // string, even when the title repeats.
        req.transaction = title + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession targets a chat conversation rather than the timeline or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用api接口，发送数据到微信
        SSApplication.wxApi.sendReq(req);
        // Re-enables the share button; the cancel path in showShareDialog does the same thing.
        shareEnabled = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Used by the trend chart's X axis formatter to label only whole positions. Traces: 2.0 % 2 is
     * 0, so true; 3.2 % 3 is 0.2, so false; 0.0 % 0 is NaN, so the explicit value == 0 check
     * returns true; 0.5 % 0 is also NaN and 0.5 is not 0, so false.
     */
    public static boolean isWholeNumber(double value) {
        return value % (int) value == 0 || value == 0;
    }

    /**
     * 加载页面数据
     */
    private void loadData() {
        requestMonthlyReport();
    }

    /**
     * 请求PAD学月报数据
     */
    public void requestMonthlyReport() {
        Map<String, String> map = new HashMap<>();
        map.put("vipId", vipId);
        map.put("year", year);
        map.put("month", month);
        // The map's values are the raw intent strings, and the JSON text is encoded as UTF-8 per
        // the declared media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        RetrofitClient.getInstance().getApiService().getMonthlyReport(PrefsHelper.getToken(), body)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        // The loading overlay is hidden first on every outcome, whether the status
                        // is a success, a failure or an error.
                        loadingLayout.setVisibility(View.GONE);
                        Logger.log(logTag, "monthlyReport data=" + apiResponse);
                        // Only the exact lowercase string "success" counts as success; putting the
                        // literal first avoids a NullPointerException when the status is null.
                        if ("success".equals(apiResponse.getStatus())) {
                            showReport(apiResponse);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }

                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base ErrorConsumer handling runs first, then this override switches
                        // the page to the empty state and hides the loading layout.
                        super.accept(throwable);
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * 生分析报告
     *
     * @param apiResponse 接口数据
     */
    private void showReport(ApiResponse apiResponse) {
        if (apiResponse.getData() != null) {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            reportData = gson.fromJson(apiResponse.getData(), YueBaoData.class);
            if (reportData != null) {
                // 设置上月
                lastMonth = reportData.getLastMonth();
                // The month title is formatted from a string resource with lastMonth from the
                // response, not with the requested month.
                monthTitleText.setText(String.format(getString(R.string.report_month_title), lastMonth));

                // 分数
                if (reportData.getLearningScore() > 0) {
                    scoreText.setText(NumberUtils.trimTrailingZeros("" + reportData.getLearningScore()));
                } else {
                    scoreText.setText("0");
                }

                // 超越学生比例
                int per = (int) (reportData.getTranscendedStudentProportion() * 100);
                if (per > 0) {
                    // This local string shadows the scoreText TextView field inside this block
                    // only; the percentage is wrapped in a red font tag and rendered through
                    // Html.fromHtml.
                    String scoreText = lastMonth + getString(R.string.surpass) + "<font color=\"#FF6465\">" + per + "%</font>" + getString(R.string.studs);
                    proportionText.setText(Html.fromHtml(scoreText));
                } else {
                    proportionText.setText(Html.fromHtml(""));
                }

                // 提分效果
                double increasedScore = reportData.getIncreasedScore();
                String scoreEffect;
                if (increasedScore == 0) {
                    scoreEffect = lastMonth + getString(R.string.without_unit_tips);
                    increasedScoreText.setText(scoreEffect);
                } else {
                    scoreEffect = lastMonth + getString(R.string.score_effect);
                    if (increasedScore > 0) {
                        scoreEffect = scoreEffect + getString(R.string.increased) + Math.abs(increasedScore) + getString(R.string.points);
                    } else {
                        scoreEffect = scoreEffect + getString(R.string.reduced) + Math.abs(increasedScore) + getString(R.string.points);
                    }
                    increasedScoreText.setText(scoreEffect);
                }

                // 搜题数量
                if (reportData.getQuestionTotal() > 0) {
                    questionTotalText.setText("" + reportData.getQuestionTotal());
                } else {
                    questionTotalText.setText("0");
                }


                // updateTrendChart assigns chineseBean, mathBean and englishBean, so it must come
                // before the two bar chart updates, which read those fields.
                updateTrendChart();
                updateQuestionChart();
                updateKnowledgeChart();

                // 默认选中语文，触发学科切换逻辑
                chineseTab.performClick();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新底部题型列表
     *
     * @param subjectBean 学科
     */
    private void updateQuestionTypeList(YueBaoData.SubjectKnowledgeInfoListBean subjectBean) {
        questionTypeList.clear();
        if (subjectBean == null || subjectBean.getQuestionTypeMasteryList() == null
                || subjectBean.getQuestionTypeMasteryList().size() <= 0) {
            questionTypeRecycler.setVisibility(View.GONE);
            questionTypeLayout.setVisibility(View.GONE);
        } else {
            questionTypeRecycler.setVisibility(View.VISIBLE);
            questionTypeLayout.setVisibility(View.VISIBLE);
            questionTypeList.addAll(subjectBean.getQuestionTypeMasteryList());
            questionTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据选中的学科切换显示内容
     *
     * @param subject 学科名称
     */
    private void switchSubject(String subject) {
        currentSubject = subject;

        // 更新选项卡UI
        chineseTab.setBackground(null);
        mathTab.setBackground(null);
        englishTab.setBackground(null);
        chineseTab.setTextColor(getResources().getColor(R.color.c_393939));
        mathTab.setTextColor(getResources().getColor(R.color.c_393939));
        englishTab.setTextColor(getResources().getColor(R.color.c_393939));

        // The string comparison uses the same resources the tab listeners pass in, so each tab
        // highlights itself.
        if (subject.equals(getString(R.string.subject_english))) {
            englishTab.setBackgroundResource(R.drawable.bg_subject_selected_red);
            englishTab.setTextColor(getResources().getColor(R.color.c_FFFFFF));
        } else if (subject.equals(getString(R.string.subject_math))) {
            mathTab.setBackgroundResource(R.drawable.bg_subject_selected_red);
            mathTab.setTextColor(getResources().getColor(R.color.c_FFFFFF));
        } else {
            chineseTab.setBackgroundResource(R.drawable.bg_subject_selected_red);
            chineseTab.setTextColor(getResources().getColor(R.color.c_FFFFFF));
        }

        // 更新学科检测数据
        updateSubjectContent(subject);

        // 更新题型列表
        updateQuestionTypeForSubject(subject);
    }

    /**
     * If the chart already holds data sets, the new entries replace the values of sets 0, 1 and 2,
     * which assumes the three sets created by the else branch. Otherwise three styled bezier line
     * sets are built in Chinese, math, English order. Each set's value label reads "无作业" over
     * weeks flagged as having no homework and is blank for all others.
     */
    private void setTrendChartData(ArrayList<Entry> set1Values, ArrayList<Entry> set2Values,
                                   ArrayList<Entry> set3Values) {
        if (trendChart.getData() != null
                && trendChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) trendChart.getData().getDataSetByIndex(0)).setValues(set1Values);
            ((LineDataSet) trendChart.getData().getDataSetByIndex(1)).setValues(set2Values);
            ((LineDataSet) trendChart.getData().getDataSetByIndex(2)).setValues(set3Values);
            trendChart.getData().notifyDataChanged();
            trendChart.notifyDataSetChanged();
        } else {
            LineDataSet set1;
            set1 = new LineDataSet(set1Values, "");
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.c_FF6465));
            set1.setCircleColor(getResources().getColor(R.color.c_FFFFFF));
            set1.setValueTextColor(getResources().getColor(R.color.c_FF6465));
            set1.setLineWidth(2f);
            set1.setCircleRadius(4f);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setDrawCircleHole(false);
            // Turns on drawing of the per-entry drawables that updateTrendChart attaches, so each
            // point is shown by its icon.
            set1.setDrawIcons(true);
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Entries are created with x equal to their list position, so the truncated x
                    // maps straight back to an index into the subject's weekly list.
                    int index = (int) entry.getX();
                    Logger.log(logTag, "set1 entry=" + entry + ",value=" + value + ",index=" + index + ",data=" + chineseBean.getWeeklyReportList()
                            .get(index));
                    // The bounds check keeps a point beyond this subject's list from being looked
                    // up as a no-homework week.
                    if (index < chineseBean.getWeeklyReportList().size() && chineseBean.getWeeklyReportList().get(index).isNoHomeworkOfMe()) {
                        return "无作业";
                    }
                    return "";
                }
            });

            LineDataSet set2;
            set2 = new LineDataSet(set2Values, "");
            set2.setColor(getResources().getColor(R.color.c_6085EA));
            set2.setCircleColor(getResources().getColor(R.color.c_FFFFFF));
            set2.setValueTextColor(getResources().getColor(R.color.c_6085EA));
            set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set2.setLineWidth(2f);
            set2.setCircleRadius(4f);
            set2.setValueTextSize(9f);
            set2.setDrawFilled(false);
            set2.setDrawCircleHole(false);
            set2.setDrawIcons(true);
            set2.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    int index = (int) entry.getX();
                    Logger.log(logTag, "set2 entry=" + entry + ",value=" + value + ",index=" + index + ",data=" + mathBean.getWeeklyReportList()
                            .get(index));
                    // Same rule as the Chinese set, applied to mathBean's weekly list.
                    if (index < mathBean.getWeeklyReportList().size() && mathBean.getWeeklyReportList().get(index).isNoHomeworkOfMe()) {
                        return "无作业";
                    }
                    return "";
                }
            });

            LineDataSet set3;
            set3 = new LineDataSet(set3Values, "");
            set3.setColor(getResources().getColor(R.color.c_FDD763));
            set3.setCircleColor(getResources().getColor(R.color.c_FFFFFF));
            set3.setValueTextColor(getResources().getColor(R.color.c_FDD763));
            set3.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set3.setLineWidth(2f);
            set3.setCircleRadius(4f);
            set3.setValueTextSize(9f);
            set3.setDrawFilled(false);
            set3.setDrawCircleHole(false);
            set3.setDrawIcons(true);
            set3.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    int index = (int) entry.getX();
                    Logger.log(logTag, "set3 entry=" + entry + ",value=" + value + ",index=" + index + ",data=" + englishBean.getWeeklyReportList()
                            .get(index));
                    // Same rule again, applied to englishBean's weekly list.
                    if (index < englishBean.getWeeklyReportList().size() && englishBean.getWeeklyReportList().get(index).isNoHomeworkOfMe()) {
                        return "无作业";
                    }
                    return "";
                }
            });

            // The add order fixes the indices used by the update branch: 0 is Chinese, 1 is math,
            // 2 is English.
            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);
            dataSets.add(set3);

            // 创建数据对象
            LineData data = new LineData(dataSets);

            trendChart.setData(data);
            // invalidate forces a redraw with the new data.
            trendChart.invalidate(); // 刷新图表
        }
    }

    /**
     * Null-safe week count: a missing subject or a missing weekly list both count as 0.
     */
    private int weekCount(YueBaoData.SubjectKnowledgeInfoListBean bean) {
        return bean == null || bean.getWeeklyReportList() == null ? 0 : bean.getWeeklyReportList().size();
    }

    /**
     * Starts from Chinese and switches only when another subject has strictly more weeks, so ties
     * keep the earlier subject. For Chinese 4, math 5, English 5 it returns math. It returns null
     * only when chineseBean is null and neither other subject has any weeks.
     */
    private YueBaoData.SubjectKnowledgeInfoListBean longestWeeklyBean() {
        YueBaoData.SubjectKnowledgeInfoListBean longest = chineseBean;
        if (weekCount(mathBean) > weekCount(longest)) {
            longest = mathBean;
        }
        if (weekCount(englishBean) > weekCount(longest)) {
            longest = englishBean;
        }
        return longest;
    }

    /**
     * Fills the three subject fields from the report, then either hides the trend section when no
     * subject has a weekly entry or configures the axes, the tap listener and the data. An empty
     * or null subject list hides the section and leaves the subject fields as they were.
     */
    private void updateTrendChart() {
        if (reportData.getSubjectKnowledgeInfoList() != null && reportData.getSubjectKnowledgeInfoList().size() > 0) {
            if (reportData != null && reportData.getSubjectKnowledgeInfoList() != null) {
                for (int i = 0; i < reportData.getSubjectKnowledgeInfoList().size(); i++) {
                    YueBaoData.SubjectKnowledgeInfoListBean subjectBean = reportData.getSubjectKnowledgeInfoList().get(i);
                    // Subjects are matched against string resources; anything that is not Chinese
                    // or math is treated as English.
                    if (getString(R.string.subject_chinese).equals(subjectBean.getSubject())) { // 语文
                        chineseBean = subjectBean;
                    } else if (getString(R.string.subject_math).equals(subjectBean.getSubject())) { // 数学
                        mathBean = subjectBean;
                    } else { // 英语
                        englishBean = subjectBean;
                    }
                }
            }
            // A subject missing from the response counts as having no weekly entries.
            if (weekCount(chineseBean) <= 0 && weekCount(mathBean) <= 0 && weekCount(englishBean) <= 0) {

                trendChart.setVisibility(View.GONE);
                trendLayout.setVisibility(View.GONE);
                chartTitleText.setVisibility(View.GONE);
                trendEmptyLayout.setVisibility(View.GONE);
            } else {
                trendLayout.setVisibility(View.VISIBLE);
                trendChart.setVisibility(View.VISIBLE);
                chartTitleText.setVisibility(View.VISIBLE);
                trendEmptyLayout.setVisibility(View.VISIBLE);
                // Clears child views and requests a redraw before the chart is reconfigured below.
                trendChart.removeAllViews();
                trendChart.invalidate();

                // 图表样式配置
                trendChart.setDrawGridBackground(false);
                trendChart.setDrawBorders(false);
                trendChart.getDescription().setEnabled(false); // 隐藏描述文本
                // Touch stays on so taps can select points for the detail row, while dragging and
                // scaling are off so the axis range stays fixed.
                trendChart.setTouchEnabled(true);
                trendChart.setDragEnabled(false);
                trendChart.setScaleEnabled(false);

                trendChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
                        // Uses the tapped x as a week index into all three subjects. Each score
                        // text gets "无作业", the week's score, or empty when that subject or that
                        // week is missing. Tapping x = 2 when math has only 2 weeks sets the math
                        // text to empty.
                        int index = (int) entry.getX();
                        Logger.log(logTag, "index=" + index);
                        // The detail row stays hidden only when no subject data exists at all.
                        if (chineseBean == null && mathBean == null && englishBean == null) {
                            trendDetailLayout.setVisibility(View.GONE);
                        } else {
                            trendDetailLayout.setVisibility(View.VISIBLE);
                        }
                        if (chineseBean != null) {
                            if (chineseBean.getWeeklyReportList() != null && chineseBean.getWeeklyReportList().size() > 0
                                    && index < chineseBean.getWeeklyReportList().size()) {
                                if (chineseBean.getWeeklyReportList().get(index).isNoHomeworkOfMe()) {
                                    chineseScoreText.setText("无作业");
                                } else {
                                    // The score is shown in its plain string form, with no
                                    // trimming of decimals.
                                    chineseScoreText.setText(chineseBean.getWeeklyReportList().get(index).getScore() + "");
                                }
                            } else {
                                chineseScoreText.setText("");
                            }
                        } else {
                            chineseScoreText.setText("");
                        }

                        if (mathBean != null) {
                            if (mathBean.getWeeklyReportList() != null && mathBean.getWeeklyReportList().size() > 0
                                    && index < mathBean.getWeeklyReportList().size()) {
                                if (mathBean.getWeeklyReportList().get(index).isNoHomeworkOfMe()) {
                                    mathScoreText.setText("无作业");
                                } else {
                                    mathScoreText.setText(mathBean.getWeeklyReportList().get(index).getScore() + "");
                                }
                            } else {
                                mathScoreText.setText("");
                            }
                        } else {
                            mathScoreText.setText("");
                        }

                        if (englishBean != null) {
                            if (englishBean.getWeeklyReportList() != null && englishBean.getWeeklyReportList().size() > 0
                                    && index < englishBean.getWeeklyReportList().size()) {
                                if (englishBean.getWeeklyReportList().get(index).isNoHomeworkOfMe()) {
                                    englishScoreText.setText("无作业");
                                } else {
                                    englishScoreText.setText(englishBean.getWeeklyReportList().get(index).getScore() + "");
                                }
                            } else {
                                englishScoreText.setText("");
                            }
                        } else {
                            englishScoreText.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                });


                // X轴配置（底部）
                XAxis xAxis = trendChart.getXAxis();
                // The X axis shows labels and dashed grid lines at each week step.
                xAxis.setEnabled(true);
                xAxis.setDrawLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTextSize(11f);
                xAxis.setTextColor(Color.parseColor("#393939"));
                xAxis.enableGridDashedLine(20f, 20f, 0f);
                xAxis.setDrawGridLines(true);
                xAxis.setAvoidFirstLastClipping(true);
                xAxis.setDrawAxisLine(false);
                xAxis.setYOffset(2f);
                // A granularity of 1 keeps label positions on whole numbers, which the formatter
                // below turns into period names.
                xAxis.setGranularity(1f);
                xAxis.setGranularityEnabled(true);
                // Week 0 sits at the left edge; the maximum set on the next line leaves 0.2 of
                // spare room after the last week.
                xAxis.setAxisMinimum(0);
                // The value comes from the longest subject's week count: 4 weeks gives 3 + 0.2 = 3.2.
                xAxis.setAxisMaximum(weekCount(longestWeeklyBean()) - 1 + 0.2f);
                xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // Only whole positions get a period label, taken from the longest weekly
                        // list. Fractional positions such as 3.2 read as blank.
                        if (isWholeNumber(value)) {
                            return longestWeeklyBean().getWeeklyReportList().get((int)value).getPeriod();
                        }
                        return "";
                    }
                });


                // 右侧Y轴配置
                YAxis rightAxis = trendChart.getAxisRight();
                // Only the left axis carries score labels.
                rightAxis.setEnabled(false); // 隐藏右侧轴

                // 左侧Y轴配置
                YAxis leftAxis = trendChart.getAxisLeft();
                leftAxis.enableGridDashedLine(10f, 10f, 0f);
                leftAxis.setDrawZeroLine(false);
                leftAxis.setTextSize(9f);
                leftAxis.setTextColor(Color.parseColor("#393939"));
                // The range is fixed at -2 to 108 whatever the data holds, so every subject shares
                // one vertical scale.
                leftAxis.setAxisMinimum(-2);
                leftAxis.setAxisMaximum(108);
                leftAxis.setDrawAxisLine(false);
                leftAxis.setXOffset(0f);
                leftAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // Labels are truncated to int and suffixed with "分", so 47.5 is shown as
                        // "47分".
                        return ((int) value) + "分";
                    }
                });

                // 图例配置
                trendChart.getLegend().setEnabled(false); // 隐藏图例

                // 准备数据
                ArrayList<Entry> set1Values = new ArrayList<>();
                ArrayList<Entry> set2Values = new ArrayList<>();
                ArrayList<Entry> set3Values = new ArrayList<>();

                // One entry per week at x = i, with y as the score. Weeks flagged as having no
                // homework get a different drawable from scored weeks; the red, blue and yellow
                // icons match the three set colours.
                for (int i = 0; i < weekCount(chineseBean); i++) {
                    Drawable drawable = chineseBean.getWeeklyReportList().get(i).isNoHomeworkOfMe() ? getResources().getDrawable(R.drawable.icon_score_red_dot3) : getResources().getDrawable(R.drawable.icon_score_big_red);
                    set1Values.add(new Entry(i, (float) chineseBean.getWeeklyReportList().get(i).getScore(), drawable));
                }
                for (int i = 0; i < weekCount(mathBean); i++) {
                    Drawable drawable = mathBean.getWeeklyReportList().get(i).isNoHomeworkOfMe() ? getResources().getDrawable(R.drawable.icon_score_blue3) : getResources().getDrawable(R.drawable.icon_score_big_blue);
                    set2Values.add(new Entry(i, (float) mathBean.getWeeklyReportList().get(i).getScore(), drawable));
                }
                for (int i = 0; i < weekCount(englishBean); i++) {
                    Drawable drawable = englishBean.getWeeklyReportList().get(i).isNoHomeworkOfMe() ? getResources().getDrawable(R.drawable.icon_score_yellow3) : getResources().getDrawable(R.drawable.icon_score_big_yellow);
                    set3Values.add(new Entry(i, (float) englishBean.getWeeklyReportList().get(i).getScore(), drawable));
                }
                // 创建数据集
                setTrendChartData(set1Values, set2Values, set3Values);
            }
        }else {
            // With no subject list at all, the whole trend section is hidden.
            trendChart.setVisibility(View.GONE);
            trendLayout.setVisibility(View.GONE);
            chartTitleText.setVisibility(View.GONE);
            trendEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the tab's subject to the matching field; anything that is not Chinese or math uses
     * englishBean.
     */
    private void updateQuestionTypeForSubject(String subject) {
        if (getString(R.string.subject_chinese).equals(subject)) { // 语文
            updateQuestionTypeList(chineseBean);
        } else if (getString(R.string.subject_math).equals(subject)) { // 数学
            updateQuestionTypeList(mathBean);
        } else { // 英语
            updateQuestionTypeList(englishBean);
        }
    }

    /**
     * 显示分享弹框
     */
    private void showShareDialog() {
        // The year comes from the report's year, while the month comes from the report's lastMonth.
        String year = this.year;
        // The report title joins the intent year and the response's lastMonth as year + "年" +
        // lastMonth + "月".
        final String reportTitle = year + "年" + lastMonth + "月";
        // Both the dialog text and the WeChat transaction title are filled from string resources
        // with the report title and the current subject.
        String shareTitle = String.format(getString(R.string.share_pad_xyb_content), reportTitle, currentSubject);
        String title = String.format(getString(R.string.share_pad_xyb_title), reportTitle, currentSubject);
        // The cancel button closes the dialog and re-enables sharing. The share button closes it,
        // hides the share button so it is not in the capture, captures the scroll view, saves the
        // image, sends it, and then shows the button again.
        shareDialog = DialogUtils.showTwoButtonDialog(context, shareTitle, getString(R.string.cancle),
                getString(R.string.share), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                        shareEnabled = true;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                        // The button is hidden before captureView, so the shared image does not
                        // contain it.
                        shareButton.setVisibility(View.INVISIBLE);
                        Bitmap bitmap = ImageLoader.captureView(scrollView);
                        // The saved path goes to shareToWeChat, which uses the bitmap itself when
                        // the path is empty.
                        String imagePath = FileTextUtils.saveReportImage(bitmap);
                        shareToWeChat(title, bitmap, imagePath);
                        // Restored right after sending, so the hidden state lasts only for the
                        // capture.
                        shareButton.setVisibility(View.VISIBLE);
                    }
                });
        // Sharing is disabled only when a dialog was actually created, so a null result leaves the
        // share button working.
        if (shareDialog != null) {
            shareEnabled = false; // 准备分享
            shareDialog.show();
        }
    }

    /**
     * Hidden when all three subjects have zero knowledge points. Otherwise it draws one bar per
     * subject at x 0.13, 1 and 2, with the Y axis topped at computeAxisMax of the three counts,
     * blank Y labels and integer value labels over the bars. Touch and drag are off, so the chart
     * only displays values.
     */
    private void updateKnowledgeChart() {
        // 知识点典型披露数据
        if (knowledgeNums(chineseBean) == 0 && knowledgeNums(mathBean) == 0 && knowledgeNums(englishBean) == 0) {
            knowledgeChart.setVisibility(View.GONE);
            knowledgeChartLayout.setVisibility(View.GONE);
        } else {
            knowledgeChart.setVisibility(View.VISIBLE);
            knowledgeChartLayout.setVisibility(View.VISIBLE);
            knowledgeChart.setDrawGridBackground(false);
            knowledgeChart.setDrawBorders(false);
            knowledgeChart.getDescription().setEnabled(false);
            knowledgeChart.setDragEnabled(false);
            knowledgeChart.setTouchEnabled(false);

            // computeAxisMax sorts this list in place, so the bar entries below read knowledgeNums
            // again instead of reusing the list.
            List<Integer> knowledgeCountList = new ArrayList<>();
            knowledgeCountList.add(knowledgeNums(chineseBean));
            knowledgeCountList.add(knowledgeNums(mathBean));
            knowledgeCountList.add(knowledgeNums(englishBean));

            int axisMax = computeAxisMax(knowledgeCountList);

            XAxis xAxis = knowledgeChart.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setDrawLabels(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(11f);
            xAxis.setTextColor(Color.parseColor("#393939"));
            xAxis.enableGridDashedLine(10f, 10f, 0);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setLabelRotationAngle(0f);
            xAxis.setDrawAxisLine(false);
            // Three labels for three bars; the formatter maps positions 0, 1 and 2 to subject
            // names.
            xAxis.setLabelCount(3);
            xAxis.setYOffset(2f);
            xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The cast truncates the Chinese bar's 0.13 position to 0, so it is still
                    // labelled "语文".
                    switch ((int) value) {
                        case 0:
                            return "语文";
                        case 1:
                            return "数学";
                        case 2:
                            return "英语";
                        default:
                            return "";
                    }
                }
            });

            YAxis rightAxis = knowledgeChart.getAxisRight();
            rightAxis.setEnabled(false);

            YAxis leftAxis = knowledgeChart.getAxisLeft();
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setDrawZeroLine(false);
            leftAxis.setTextSize(9f);
            leftAxis.setTextColor(Color.parseColor("#393939"));
            leftAxis.setAxisMinimum(0);
            // For counts 7, 2 and 0 the maximum becomes 9, so the tallest bar never exceeds the
            // axis.
            leftAxis.setAxisMaximum(axisMax);
            leftAxis.setLabelCount(3);
            leftAxis.setLabelCount(3);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setXOffset(10f);

            leftAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Y labels are blanked; the counts are shown as value labels on the bars
                    // instead.
                    return "";
                }
            });

            knowledgeChart.getLegend().setEnabled(false);


            List<BarEntry> set1Values = new ArrayList<>();
            List<BarEntry> set2Values = new ArrayList<>();
            List<BarEntry> set3Values = new ArrayList<>();

            // With a bar width of 0.3 the bars are centred at 0.13, 1 and 2; each set holds
            // exactly one entry.
            set1Values.add(new BarEntry(0.13f, knowledgeNums(chineseBean)));
            set2Values.add(new BarEntry(1.0f, knowledgeNums(mathBean)));
            set3Values.add(new BarEntry(2.0f, knowledgeNums(englishBean)));

            // The update branch assumes three bar sets already exist in Chinese, math, English
            // order, as built by the else branch.
            if (knowledgeChart.getData() != null && knowledgeChart.getData().getDataSetCount() > 0) {
                // 更新语文数据
                ((BarDataSet) knowledgeChart.getData().getDataSetByIndex(0)).setValues(set1Values);
                // 更新数学数据
                ((BarDataSet) knowledgeChart.getData().getDataSetByIndex(1)).setValues(set2Values);
                // 更新英语数据
                ((BarDataSet) knowledgeChart.getData().getDataSetByIndex(2)).setValues(set3Values);

                // 通知数据变化
                knowledgeChart.getData().notifyDataChanged();
                knowledgeChart.notifyDataSetChanged();
            } else {
                DataSet<BarEntry> set1 = new BarDataSet(set1Values, "语文");
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                set1.setColor(Color.parseColor("#FF6465"));
                set1.setValueTextColor(Color.parseColor("#393939"));
                set1.setValueTextSize(10f);
                set1.setLabel("语文");
                set1.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // Bar values are truncated to int before display, so a count is shown
                        // without decimals.
                        return (int) value + "";
                    }
                });


                DataSet<BarEntry> set2 = new BarDataSet(set2Values, "数学");
                set2.setAxisDependency(YAxis.AxisDependency.LEFT);
                set2.setColor(Color.parseColor("#6085EA"));
                set2.setValueTextColor(Color.parseColor("#393939"));
                set2.setValueTextSize(10f);
                set2.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return (int) value + "";
                    }
                });

                DataSet<BarEntry> set3 = new BarDataSet(set3Values, "英语");
                set3.setAxisDependency(YAxis.AxisDependency.LEFT);
                set3.setColor(Color.parseColor("#FDD763"));
                set3.setValueTextColor(Color.parseColor("#393939"));
                set3.setValueTextSize(10f);
                set3.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return (int) value + "";
                    }
                });
                // A raw List is passed to BarData; it holds exactly the three sets in index order
                // 0 to 2.
                List dataSets = new ArrayList<>();
                dataSets.add(set1);
                dataSets.add(set2);
                dataSets.add(set3);

                BarData data = new BarData(dataSets);
                // Bar width is in X axis units, so 0.3 leaves gaps between bars at unit spacing.
                data.setBarWidth(0.3f);

                knowledgeChart.setData(data);
                knowledgeChart.invalidate();
            }
        }
    }

    /**
     * Null-safe count: a missing subject contributes 0 to the all-zero check and to its bar.
     */
    private int questionNums(YueBaoData.SubjectKnowledgeInfoListBean bean) {
        return bean == null ? 0 : bean.getQuestionNums();
    }

    /**
     * Same null-safe rule for knowledge point counts.
     */
    private int knowledgeNums(YueBaoData.SubjectKnowledgeInfoListBean bean) {
        return bean == null ? 0 : bean.getKnowledgeNums();
    }

    /**
     * Same structure as updateKnowledgeChart, but driven by question counts. It is hidden when all
     * three are zero; otherwise it draws three bars at 0.13, 1 and 2 with the axis maximum from
     * computeAxisMax.
     */
    private void updateQuestionChart() {
        // 搜题数据
        if (questionNums(chineseBean) == 0 && questionNums(mathBean) == 0 && questionNums(englishBean) == 0) {
            questionChart.setVisibility(View.GONE);
            questionChartLayout.setVisibility(View.GONE);
        } else {
            questionChartLayout.setVisibility(View.VISIBLE);
            questionChart.setVisibility(View.VISIBLE);
            questionChart.setDrawGridBackground(false);
            questionChart.setDrawBorders(false);
            questionChart.getDescription().setEnabled(false);

            questionChart.setDragEnabled(false);
            questionChart.setTouchEnabled(false);


            // Despite its name this list holds question counts; computeAxisMax sorts it in place.
            List<Integer> knowledgeCountList = new ArrayList<>();
            knowledgeCountList.add(questionNums(chineseBean));
            knowledgeCountList.add(questionNums(mathBean));
            knowledgeCountList.add(questionNums(englishBean));

            int axisMax = computeAxisMax(knowledgeCountList);

            XAxis xAxis = questionChart.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setDrawLabels(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(11f);
            xAxis.setTextColor(Color.parseColor("#393939"));
            xAxis.enableGridDashedLine(10f, 10f, 0);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setLabelRotationAngle(0f);
            xAxis.setDrawAxisLine(false);
            xAxis.setLabelCount(3);
            xAxis.setYOffset(2f);
            xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    switch ((int) value) {
                        case 0:
                            return "语文";
                        case 1:
                            return "数学";
                        case 2:
                            return "英语";
                        default:
                            return "";
                    }
                }
            });

            YAxis rightAxis = questionChart.getAxisRight();
            rightAxis.setEnabled(false);

            YAxis leftAxis = questionChart.getAxisLeft();
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setDrawZeroLine(false);
            leftAxis.setTextSize(9f);
            leftAxis.setTextColor(Color.parseColor("#393939"));
            leftAxis.setAxisMinimum(0f);
            // The maximum is set through both the older and the current setter with the same
            // value.
            leftAxis.setAxisMaxValue(axisMax);
            leftAxis.setAxisMaximum(axisMax);
            leftAxis.setLabelCount(3);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setXOffset(10f);
            leftAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return "";
                }
            });

            questionChart.getLegend().setEnabled(false);


            List<BarEntry> set1Values = new ArrayList<>();
            List<BarEntry> set2Values = new ArrayList<>();
            List<BarEntry> set3Values = new ArrayList<>();

            // Entries read questionNums directly, because the count list above has been reordered
            // by the sort.
            set1Values.add(new BarEntry(0.13f, questionNums(chineseBean)));
            set2Values.add(new BarEntry(1.0f, questionNums(mathBean)));
            set3Values.add(new BarEntry(2.0f, questionNums(englishBean)));

            // Reuses the existing three sets when present; otherwise builds them in Chinese, math,
            // English order.
            if (questionChart.getData() != null && questionChart.getData().getDataSetCount() > 0) {
                // 更新语文数据
                ((BarDataSet) questionChart.getData().getDataSetByIndex(0)).setValues(set1Values);
                // 更新数学数据
                ((BarDataSet) questionChart.getData().getDataSetByIndex(1)).setValues(set2Values);
                // 更新英语数据
                ((BarDataSet) questionChart.getData().getDataSetByIndex(2)).setValues(set3Values);

                // 通知数据变化
                questionChart.getData().notifyDataChanged();
                questionChart.notifyDataSetChanged();
            } else {
                DataSet<BarEntry> set1 = new BarDataSet(set1Values, "语文");
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                set1.setColor(Color.parseColor("#FF6465"));
                set1.setValueTextColor(Color.parseColor("#393939"));
                set1.setValueTextSize(10f);
                set1.setLabel("语文");
                set1.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return (int) value + "";
                    }
                });


                DataSet<BarEntry> set2 = new BarDataSet(set2Values, "数学");
                set2.setAxisDependency(YAxis.AxisDependency.LEFT);
                set2.setColor(Color.parseColor("#6085EA"));
                set2.setValueTextColor(Color.parseColor("#393939"));
                set2.setValueTextSize(10f);
                set2.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return (int) value + "";
                    }
                });

                DataSet<BarEntry> set3 = new BarDataSet(set3Values, "英语");
                set3.setAxisDependency(YAxis.AxisDependency.LEFT);
                set3.setColor(Color.parseColor("#FDD763"));
                set3.setValueTextColor(Color.parseColor("#393939"));
                set3.setValueTextSize(10f);
                set3.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return (int) value + "";
                    }
                });
                // Set order gives indices 0, 1 and 2 for the update branch above.
                List dataSets = new ArrayList<>();
                dataSets.add(set1);
                dataSets.add(set2);
                dataSets.add(set3);

                BarData data = new BarData(dataSets);
                // Same 0.3 bar width as the knowledge chart, so both charts line up.
                data.setBarWidth(0.3f);

                questionChart.setData(data);
                questionChart.invalidate();
            }
        }
    }


    /**
     * A null or empty list gives 0. Otherwise it sorts descending in place, which changes the
     * caller's list, and rounds the largest value up to a multiple of 3. Traces: 7 gives (7 / 3 +
     * 1) * 3 = 9; 9 stays 9; 0 stays 0; -1 gives (0 + 1) * 3 = 3.
     */
    private int computeAxisMax(List<Integer> knowledgeCountList) {
        if (knowledgeCountList == null || knowledgeCountList.size() <= 0) {
            return 0;
        }
        // 获取当前数据集中的最大值
        Collections.sort(knowledgeCountList, Collections.reverseOrder());
        int maxVal = knowledgeCountList.get(0);

        // 如果能被3整除，则直接使用
        int newMax = maxVal;
        if (maxVal % 3 != 0) {
            // 向上取整到3的倍数
            newMax = (maxVal / 3 + 1) * 3;
        }

        return newMax;
    }

    /**
     * Looks up the three subjects again into local variables, matching English explicitly, so a
     * subject matching no resource leaves every local null here. It then shows either the
     * learned-units section or the no-units layout for the chosen subject. The module list is
     * refilled only when learned units exist.
     */
    private void updateSubjectContent(String subject) {

        if (reportData.getSubjectKnowledgeInfoList() != null && reportData.getSubjectKnowledgeInfoList().size() > 0) {
            // These locals shadow the fields of the same names, so this method never changes the
            // beans that the charts read.
            YueBaoData.SubjectKnowledgeInfoListBean chineseBean = null;
            YueBaoData.SubjectKnowledgeInfoListBean mathBean = null;
            YueBaoData.SubjectKnowledgeInfoListBean englishBean = null;
            for (int i = 0; i < reportData.getSubjectKnowledgeInfoList().size(); i++) {
                YueBaoData.SubjectKnowledgeInfoListBean subjectBean = reportData.getSubjectKnowledgeInfoList().get(i);
                if (getString(R.string.subject_chinese).equals(subjectBean.getSubject())) { // 语文
                    chineseBean = subjectBean;
                } else if (getString(R.string.subject_math).equals(subjectBean.getSubject())) { // 数学
                    mathBean = subjectBean;
                } else if (getString(R.string.subject_english).equals(subjectBean.getSubject())) { // 英语
                    englishBean = subjectBean;
                }
            }

            // Each branch has the same shape: no learned units shows the no-units layout and
            // leaves moduleList as it was; otherwise it shows the unit sentence and refills the
            // module list.
            if (getString(R.string.subject_chinese).equals(subject)) { // 语文
                if (chineseBean == null || chineseBean.getLearnedUnitList() == null || chineseBean.getLearnedUnitList().size() <= 0) {
                    learnedUnitsLayout.setVisibility(View.GONE);
                    noUnitsLayout.setVisibility(View.VISIBLE);
                } else {
                    learnedUnitsLayout.setVisibility(View.VISIBLE);
                    noUnitsLayout.setVisibility(View.GONE);
                    updateLearnedUnitsText(chineseBean);
                    updateModuleList(chineseBean);
                }
            } else if (getString(R.string.subject_math).equals(subject)) { // 数学
                if (mathBean == null || mathBean.getLearnedUnitList() == null || mathBean.getLearnedUnitList().size() <= 0) {
                    learnedUnitsLayout.setVisibility(View.GONE);
                    noUnitsLayout.setVisibility(View.VISIBLE);
                } else {
                    learnedUnitsLayout.setVisibility(View.VISIBLE);
                    noUnitsLayout.setVisibility(View.GONE);
                    updateLearnedUnitsText(mathBean);
                    updateModuleList(mathBean);
                }
            } else if (getString(R.string.subject_english).equals(subject)) { // 英语
                if (englishBean == null || englishBean.getLearnedUnitList() == null || englishBean.getLearnedUnitList().size() <= 0) {
                    learnedUnitsLayout.setVisibility(View.GONE);
                    noUnitsLayout.setVisibility(View.VISIBLE);
                } else {
                    learnedUnitsLayout.setVisibility(View.VISIBLE);
                    noUnitsLayout.setVisibility(View.GONE);
                    updateLearnedUnitsText(englishBean);
                    updateModuleList(englishBean);
                }
            }
        }
    }

    /**
     * Clears the shared list, then refills it when the subject has modules. An empty or null
     * module list hides the recycler; notifyDataSetChanged is called only in the refill branch. A
     * null subjectBean leaves everything as it was.
     */
    private void updateModuleList(YueBaoData.SubjectKnowledgeInfoListBean subjectBean) {
        if (subjectBean != null) {
            List<YueBaoData.SubjectKnowledgeInfoListBean.ModuleList> copyModuleList = subjectBean.getModuleList();
            moduleList.clear();
            if (copyModuleList == null || copyModuleList.size() <= 0) {
                moduleRecyclerView.setVisibility(View.GONE);
            } else {
                moduleRecyclerView.setVisibility(View.VISIBLE);
                moduleList.addAll(copyModuleList);
                moduleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds lastMonth + the title string + unit names joined by the split string + the end
     * string. For units A and B that is lastMonth, title, "A", split, "B", end. A missing or empty
     * unit list clears the text.
     */
    private void updateLearnedUnitsText(YueBaoData.SubjectKnowledgeInfoListBean subjectBean) {
        String unitsText = lastMonth + getString(R.string.learned_units_title);
        if (subjectBean != null && subjectBean.getLearnedUnitList() != null && subjectBean.getLearnedUnitList().size() > 0) {
            // The loop gives the same result as the single-unit branch when there is one unit:
            // name then end string.
            if (subjectBean.getLearnedUnitList().size() > 1) {
                for (int j = 0; j < subjectBean.getLearnedUnitList().size(); j++) {
                    unitsText = unitsText + subjectBean.getLearnedUnitList().get(j).getUnitName();
                    if (j == subjectBean.getLearnedUnitList().size() - 1) {
                        unitsText = unitsText + getString(R.string.units_end);
                    } else {
                        unitsText = unitsText + getString(R.string.units_split);
                    }
                }
            } else {
                // One unit: its name followed directly by the end string, with no separator.
                unitsText = unitsText + subjectBean.getLearnedUnitList().get(0).getUnitName() + getString(R.string.units_end);
            }
            learnedUnitsText.setText(unitsText);
        } else {
            learnedUnitsText.setText("");
        }
    }
}
