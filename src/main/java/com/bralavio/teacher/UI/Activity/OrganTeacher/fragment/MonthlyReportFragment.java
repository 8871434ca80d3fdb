/*
 * Shows one student's monthly learning report. onCreateView sets up the views and click listeners,
 * then posts a JSON request. A successful response is parsed into YueBaoData and spread over
 * summary texts, a weekly score line chart, two per-subject bar charts and a subject tab area.
 * setupScoreChart sorts the subject entries into the chineseBean, mathBean and englishBean fields,
 * and the bar charts, the line chart's formatters and tap listener, and the question-type list all
 * read those fields, so it must run before them. The share button captures the report scroll view
 * as a bitmap and sends it to WeChat, and shareAllowed blocks a second dialog while one is
 * pending.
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
import com.google.gson.Gson;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.YueBaoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganYbHistoryActivity;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.LoadingDialog2;
import com.bralavio.teacher.Utils.LogUtils;
import com.bralavio.teacher.Utils.NumberUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.KnowledgeModuleAdapter;
import com.bralavio.teacher.adapter.QuestionTypeMasteryAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import io.reactivex.disposables.Disposable;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Report state lives in the fields below. They are filled in two stages: onCreateView fills the
 * views and adapters, then the request callback fills the report data and beans.
 */
public class MonthlyReportFragment extends Fragment {
    private Context context;
    private LoadingDialog2 loadingDialog;
    private Dialog shareDialog;
    private Gson gson;
    private String vipId;
    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    private LinearLayout contentLayout;
    private LinearLayout emptyContentLayout;
    /**
     * Tag passed to every LogUtils call in this class: the line value formatters, the tap listener
     * and the request callback.
     */
    private String logTag = "PYueBaoFragment";
    /**
     * Set only by showReport from the response data. setupScoreChart and updateSubjectDetail
     * dereference it, and they are reached from showReport after a non-null parse.
     */
    private YueBaoData reportData;
    private TextView dateText;
    private TextView historyButton;
    private NestedScrollView reportScroll;
    /**
     * Updated by selectSubject on every tab click. Read only by showShareDialog, which puts it
     * into both share texts.
     */
    private String selectedSubject = "语文";
    /**
     * Copied from the report in showReport. It is prefixed to the month, proportion, evaluation
     * and unit texts, and it supplies the month in the share title.
     */
    private String lastMonth;
    private BarChart questionChart;
    private BarChart knowledgeChart;
    private TextView increaseText;
    private TextView chineseScoreText;
    private TextView mathScoreText;
    private TextView englishScoreText;
    private LinearLayout detailLayout;
    private LinearLayout scoreDetailLayout;
    private LinearLayout questionChartLayout;
    private LinearLayout knowledgeChartLayout;
    private LinearLayout scoreChartLayout;
    private TextView scoreTitleText;
    private TextView chineseTab;
    private TextView mathTab;
    private TextView englishTab;
    private LinearLayout learnedUnitLayout;
    private LinearLayout noUnitLayout;
    private TextView unitText;
    private KnowledgeModuleAdapter moduleAdapter;
    private RecyclerView moduleRecycler;
    private TextView monthText;
    private LinearLayout questionTypeLayout;
    private TextView historyLink;
    private TextView shareButton;
    private TextView proportionText;
    private TextView learningScoreText;
    /**
     * Created by initModuleList and handed to moduleAdapter in initViews. updateModuleList mutates
     * this same object, so the adapter sees new items after notifyDataSetChanged. Assigning a new
     * list here would leave the adapter holding the old one.
     */
    private List<YueBaoData.SubjectKnowledgeInfoListBean.ModuleList> moduleItems;
    private LineChart scoreChart;
    private TextView questionTotalText;
    private QuestionTypeMasteryAdapter questionTypeAdapter;
    private RecyclerView questionTypeList;
    /**
     * Shared with questionTypeAdapter in initViews and refilled in place by updateQuestionTypes,
     * for the same reason as moduleItems.
     */
    private List<YueBaoData.SubjectKnowledgeInfoListBean.QuestionTypeMasteryListBean> questionTypeItems = new ArrayList<>();
    /**
     * The three subject beans are assigned in setupScoreChart and stay null when the report has no
     * entry for that subject. The line formatters, the tap listener, both bar charts and
     * showSubjectQuestionTypes read them; null-safe helpers such as weeklySize treat null as
     * empty.
     */
    YueBaoData.SubjectKnowledgeInfoListBean chineseBean = null;
    YueBaoData.SubjectKnowledgeInfoListBean mathBean = null;
    YueBaoData.SubjectKnowledgeInfoListBean englishBean = null;

    /**
     * Set to false when the share dialog is shown. Set back to true on cancel or at the end of
     * shareToWeChat. The share button ignores taps while it is false, so only one dialog can be
     * open.
     */
    private boolean shareAllowed = true;
    /**
     * Holds the report subscription so onDestroyView can dispose it. Disposing stops the callbacks
     * from touching views after they are gone.
     */
    private Disposable reportDisposable;

    /**
     * The student id given here is the only source of vipId. It goes into the report request, both
     * history intents and the module adapter.
     */
    @SuppressLint("ValidFragment")
    public MonthlyReportFragment(String vipId) {
        this.vipId = vipId;
    }

    /**
     * Forwards to requestMonthlyReport. onCreateView calls it once per view creation.
     */
    private void loadData() {
        requestMonthlyReport();
    }

    /**
     * Shows the empty layout when the response data is null or parses to null. Otherwise it shows
     * the content layout, fills the summary texts from the parsed report, builds the three charts,
     * and selects the Chinese tab.
     */
    private void showReport(ApiResponse apiResponse) {
        if (apiResponse.getData() != null) {
            emptyContentLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // Gson maps the data payload onto YueBaoData. A null result falls through to the
            // empty-layout branch below.
            reportData = gson.fromJson(apiResponse.getData(), YueBaoData.class);
            if (reportData != null) {
                lastMonth = reportData.getLastMonth();
                String monthStr = getString(R.string.update_to_page_info);
                monthText.setText(String.format(monthStr, lastMonth));
                // Zero and negative scores both print "0". Only positive scores go through
                // NumberUtils.
                if (reportData.getLearningScore() > 0) {
                    String score = "" + reportData.getLearningScore();
                    score = NumberUtils.trimTrailingZeros(score);
                    learningScoreText.setText(score);
                } else learningScoreText.setText("0");
                double per = reportData.getTranscendedStudentProportion();
                // The cast truncates toward zero. For example, 0.456 becomes 45 and prints "45%".
                // A value of 0.009 becomes 0, so the proportion line is cleared.
                int percentage = (int) (per * 100);
                if (percentage > 0) {
                    // The percentage is wrapped in a font tag so Html.fromHtml renders it in red
                    // between the two resource strings.
                    String text = lastMonth + getString(R.string.content_of_organ_exercises_type) + "<font color=\"#FF6465\">" + percentage + "%</font>" + getString(R.string.content_of_beat_all_tudents);
                    proportionText.setText(Html.fromHtml(text));
                } else {
                    proportionText.setText(Html.fromHtml(""));
                }
                double increaseScore = reportData.getIncreasedScore();
                // Only an exact zero takes the no-change text. The sign picks the up or down
                // string, and Math.abs prints the magnitude: -3.5 gives the down string, then 3.5,
                // then the score suffix.
                if (increaseScore == 0) {
                    String text = lastMonth + getString(R.string.content_of_organ_evaluation);
                    increaseText.setText(text);
                } else {
                    String text = lastMonth + getString(R.string.content_of_organ_evaluation1);
                    if (increaseScore > 0) {
                        text += getString(R.string.content_of_organ_evaluation_up) + Math.abs(increaseScore) + getString(R.string.content_of_organ_evaluation_score);
                    } else {
                        text += getString(R.string.content_of_organ_evaluation_down) + Math.abs(increaseScore) + getString(R.string.content_of_organ_evaluation_score);
                    }
                    increaseText.setText(text);
                }
                int questionTotal = reportData.getQuestionTotal();
                // Counts of zero or below display "0". Positive counts print the value as is.
                if (questionTotal > 0) {
                    questionTotalText.setText("" + reportData.getQuestionTotal());
                } else questionTotalText.setText("0");
                // setupScoreChart must come first because it assigns chineseBean, mathBean and
                // englishBean. setupQuestionChart and setupKnowledgeChart only read those fields,
                // and would see all subjects as empty without it.
                setupScoreChart();
                setupQuestionChart();
                setupKnowledgeChart();
                // performClick runs the listener attached in bindClickListeners, which calls
                // selectSubject with the Chinese string. The first view after loading therefore
                // shows Chinese tab styling, units, modules and question types.
                chineseTab.performClick();
            } else {
                emptyContentLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        } else {
            emptyContentLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Refills the shared question-type list for one subject bean. A null bean, a null list or an
     * empty list hides both the list and its section instead.
     */
    private void updateQuestionTypes(YueBaoData.SubjectKnowledgeInfoListBean subject) {
        questionTypeItems.clear();
        if (subject != null && subject.getQuestionTypeMasteryList() != null && subject.getQuestionTypeMasteryList().size() > 0) {
            questionTypeList.setVisibility(View.VISIBLE);
            questionTypeLayout.setVisibility(View.VISIBLE);
            questionTypeItems.addAll(subject.getQuestionTypeMasteryList());
            // Required because the adapter holds the same list object. Without it, the
            // RecyclerView would keep drawing the old rows.
            questionTypeAdapter.notifyDataSetChanged();
        } else {
            // The list was already cleared above. Hiding both views means no stale rows are
            // visible for a subject without data.
            questionTypeList.setVisibility(View.GONE);
            questionTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Makes one subject the current tab and refreshes everything tied to it. All three tabs are
     * reset to no background and the dark text color, then the matching tab gets the highlight
     * drawable and white text.
     */
    private void selectSubject(String subject) {
        selectedSubject = subject;
        chineseTab.setBackground(null);
        mathTab.setBackground(null);
        englishTab.setBackground(null);
        chineseTab.setTextColor(getResources().getColor(R.color.text_color_393939));
        mathTab.setTextColor(getResources().getColor(R.color.text_color_393939));
        englishTab.setTextColor(getResources().getColor(R.color.text_color_393939));
        if (subject.equals(getString(R.string.english))) {
            englishTab.setBackgroundResource(R.drawable.ic_tab_bg);
            englishTab.setTextColor(getResources().getColor(R.color.white));
        } else if (subject.equals(getString(R.string.math))) {
            mathTab.setBackgroundResource(R.drawable.ic_tab_bg);
            mathTab.setTextColor(getResources().getColor(R.color.white));
        } else {
            chineseTab.setBackgroundResource(R.drawable.ic_tab_bg);
            chineseTab.setTextColor(getResources().getColor(R.color.white));
        }
        // The unit and module area is filled first, then the question-type list. Both are chosen
        // from the same subject string.
        updateSubjectDetail(subject);
        showSubjectQuestionTypes(subject);
    }

    /**
     * Puts the three weekly entry lists into the line chart, in the order Chinese, math, English.
     */
    private void drawScoreChart(ArrayList<Entry> values1, ArrayList<Entry> values2, ArrayList<Entry> values3) {
        // The reuse path reads data sets at indexes 0, 1 and 2. It depends on the else branch
        // having added exactly three sets in Chinese, math, English order.
        if (scoreChart.getData() != null && scoreChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) scoreChart.getData().getDataSetByIndex(0);
            LineDataSet set2 = (LineDataSet) scoreChart.getData().getDataSetByIndex(1);
            LineDataSet set3 = (LineDataSet) scoreChart.getData().getDataSetByIndex(2);
            set1.setValues(values1);
            set2.setValues(values2);
            set3.setValues(values3);
            // The data is told first so it recomputes its value ranges. The chart is told next so
            // it recomputes its layout from them.
            scoreChart.getData().notifyDataChanged();
            scoreChart.notifyDataSetChanged();
        } else {
            // Chinese line. Points are solid circles with no hole, the line is a horizontal bezier
            // curve, and the fill under the curve is off.
            LineDataSet set1 = new LineDataSet(values1, "");
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.text_color_FDD763));
            set1.setCircleColor(getResources().getColor(R.color.white));
            set1.setValueTextColor(getResources().getColor(R.color.text_color_FDD763));
            set1.setLineWidth(2.0f);//设置线宽
            set1.setCircleRadius(4.0f);// 点的大小
            set1.setValueTextSize(9f);// 设置显示值的文字大小
            set1.setDrawFilled(false);
            set1.setDrawCircleHole(false);
            // Each Entry carries the drawable chosen in setupScoreChart. This setting makes the
            // chart draw those icons at the points.
            set1.setDrawIcons(true);
            set1.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    // Entry x is the week index given in setupScoreChart, so it indexes
                    // chineseBean's weekly list. Set1 has entries only when that list is
                    // non-empty, so chineseBean is set whenever this formatter runs.
                    int position = (int) entry.getX();
                    LogUtils.Logger.log(logTag, "set1 entry=" + entry + ",value=" + value + ",index=" + position + ",data=" + chineseBean.getWeeklyReportList().get(position));
                    if (position < chineseBean.getWeeklyReportList().size()) {
                        boolean isNoHomework = chineseBean.getWeeklyReportList().get(position).isNoHomeworkOfMe();
                        // Only weeks flagged as having no homework get a text label. Every other
                        // point returns an empty string, so numeric scores are never printed above
                        // the line.
                        if (isNoHomework) return "无作业";
                    }
                    return "";
                }
            });

            // Math line, configured like the Chinese one but with its own color. Its formatter
            // reads mathBean.
            LineDataSet set2 = new LineDataSet(values2, "");
            set2.setColor(getResources().getColor(R.color.text_color_63BC90));
            set2.setCircleColor(getResources().getColor(R.color.white));
            set2.setValueTextColor(getResources().getColor(R.color.text_color_63BC90));
            set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set2.setLineWidth(2.0f);//设置线宽
            set2.setCircleRadius(4.0f);// 点的大小
            set2.setValueTextSize(9f);// 设置显示值的文字大小
            set2.setDrawFilled(false);
            set2.setDrawCircleHole(false);
            set2.setDrawIcons(true);
            set2.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    int position = (int) entry.getX();
                    LogUtils.Logger.log(logTag, "set2 entry=" + entry + ",value=" + value + ",index=" + position + ",data=" + mathBean.getWeeklyReportList().get(position));
                    if (position < mathBean.getWeeklyReportList().size()) {
                        boolean isNoHomework = mathBean.getWeeklyReportList().get(position).isNoHomeworkOfMe();
                        if (isNoHomework) return "无作业";
                    }
                    return "";
                }
            });

            // English line, configured the same way. Its formatter reads englishBean.
            LineDataSet set3 = new LineDataSet(values3, "");
            set3.setColor(getResources().getColor(R.color.text_color_F33564));
            set3.setCircleColor(getResources().getColor(R.color.white));
            set3.setValueTextColor(getResources().getColor(R.color.text_color_F33564));
            set3.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set3.setLineWidth(2.0f);//设置线宽
            set3.setCircleRadius(4.0f);// 点的大小
            set3.setValueTextSize(9f);// 设置显示值的文字大小
            set3.setDrawFilled(false);
            set3.setDrawCircleHole(false);
            set3.setDrawIcons(true);
            set3.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    int position = (int) entry.getX();
                    LogUtils.Logger.log(logTag, "set3 entry=" + entry + ",value=" + value + ",index=" + position + ",data=" + englishBean.getWeeklyReportList().get(position));
                    if (position < englishBean.getWeeklyReportList().size()) {
                        boolean isNoHomework = englishBean.getWeeklyReportList().get(position).isNoHomeworkOfMe();
                        if (isNoHomework) return "无作业";
                    }
                    return "";
                }
            });
            // The add order fixes the data set indexes that the reuse branch above reads back.
            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            dataSets.add(set2); // add the datasets
            dataSets.add(set3); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // setData installs the data and invalidate schedules a redraw with the axis settings
            // made in setupScoreChart.
            scoreChart.setData(data);
            scoreChart.invalidate();
        }
    }

    /**
     * Sorts the report's subjects into the three bean fields. It then shows the score section only
     * if some subject has weekly data, configures the line chart, builds one entry per week per
     * subject and hands them to drawScoreChart.
     */
    private void setupScoreChart() {
        if (reportData.getSubjectKnowledgeInfoList() != null && reportData.getSubjectKnowledgeInfoList().size() > 0) {
            if (reportData != null && reportData.getSubjectKnowledgeInfoList() != null) {
                // A subject matching neither the Chinese nor the math string is stored as
                // englishBean. If two entries match the same subject, the later one overwrites the
                // earlier.
                for (int i = 0; i < reportData.getSubjectKnowledgeInfoList().size(); i++) {
                    YueBaoData.SubjectKnowledgeInfoListBean subject = reportData.getSubjectKnowledgeInfoList().get(i);
                    if (getString(R.string.chinese).equals(subject.getSubject())) {
                        chineseBean = subject;
                    } else if (getString(R.string.math).equals(subject.getSubject())) {
                        mathBean = subject;
                    } else {
                        englishBean = subject;
                    }
                }
            }
            // The section is shown when at least one subject has a weekly entry. With none, the
            // title, chart, layout and detail row are hidden, and the method returns before any
            // chart setup.
            if (weeklySize(chineseBean) > 0 || weeklySize(mathBean) > 0 || weeklySize(englishBean) > 0) {
                scoreChartLayout.setVisibility(View.VISIBLE);
                scoreChart.setVisibility(View.VISIBLE);
                scoreTitleText.setVisibility(View.VISIBLE);
                scoreDetailLayout.setVisibility(View.VISIBLE);
            } else {
                scoreChart.setVisibility(View.GONE);
                scoreChartLayout.setVisibility(View.GONE);
                scoreTitleText.setVisibility(View.GONE);
                scoreDetailLayout.setVisibility(View.GONE);
                return;
            }
            scoreChart.removeAllViews();
            scoreChart.invalidate();
            // 是否绘制网格背景
            scoreChart.setDrawGridBackground(false);
            scoreChart.setDrawBorders(false);
            scoreChart.getDescription().setEnabled(false);
            // 设置触摸事件
            scoreChart.setTouchEnabled(true);
            // 拖拽
            scoreChart.setDragEnabled(false);
            // 缩放
            scoreChart.setScaleEnabled(false);

            // Touch is enabled while drag and scale are off, so taps still select a point and
            // reach this listener without panning the chart.
            scoreChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
                    // The tapped point's x is used as the week index for all three subjects.
                    // Tapping math week 2 shows each subject's week-2 value, and a subject with
                    // only two weeks shows blank.
                    int index = (int) entry.getX();
                    LogUtils.Logger.log(logTag, "index=" + index);
                    // The detail row stays hidden only when none of the three subjects exists in
                    // the report.
                    if (chineseBean == null && mathBean == null && englishBean == null) {
                        detailLayout.setVisibility(View.GONE);
                    } else {
                        detailLayout.setVisibility(View.VISIBLE);
                    }
                    if (chineseBean != null) {
                        // The index must fall inside this subject's weekly list. Flagged weeks
                        // show the no-homework text, other weeks show the raw score, and a short
                        // list or missing subject shows an empty string.
                        if (chineseBean.getWeeklyReportList() != null && chineseBean.getWeeklyReportList().size() > 0 && index < chineseBean.getWeeklyReportList().size()) {
                            if (chineseBean.getWeeklyReportList().get(index).isNoHomeworkOfMe()) {
                                chineseScoreText.setText("无作业");
                            } else chineseScoreText.setText("" + chineseBean.getWeeklyReportList().get(index).getScore());
                        } else {
                            chineseScoreText.setText("");
                        }
                    } else chineseScoreText.setText("");

                    if (mathBean != null) {
                        if (mathBean.getWeeklyReportList() != null && mathBean.getWeeklyReportList().size() > 0 && index < mathBean.getWeeklyReportList().size()) {
                            if (mathBean.getWeeklyReportList().get(index).isNoHomeworkOfMe()) {
                                mathScoreText.setText("无作业");
                            } else mathScoreText.setText("" + mathBean.getWeeklyReportList().get(index).getScore());
                        } else {
                            mathScoreText.setText("");
                        }
                    } else mathScoreText.setText("");

                    if (englishBean != null) {
                        if (englishBean.getWeeklyReportList() != null && englishBean.getWeeklyReportList().size() > 0 && index < englishBean.getWeeklyReportList().size()) {
                            if (englishBean.getWeeklyReportList().get(index).isNoHomeworkOfMe()) {
                                englishScoreText.setText("无作业");
                            } else
                                englishScoreText.setText("" + englishBean.getWeeklyReportList().get(index).getScore());
                        } else {
                            englishScoreText.setText("");
                        }
                    } else englishScoreText.setText("");
                }

                @Override
                public void onNothingSelected() {

                }
            });

            // X axis along the bottom, with dashed vertical grid lines and no axis line.
            XAxis x1 = scoreChart.getXAxis();
            x1.setEnabled(true);
            x1.setDrawLabels(true);
            x1.setPosition(XAxis.XAxisPosition.BOTTOM);
            x1.setTextSize(11f);
            x1.setTextColor(Color.parseColor("#393939"));
            x1.enableGridDashedLine(20, 20, 0);
            x1.setDrawGridLines(true);
            x1.setAvoidFirstLastClipping(true);
            x1.setDrawAxisLine(false);
            x1.setYOffset(2.0f);
            // Granularity 1 keeps labels at whole-number steps, which matches the integer week
            // indexes of the entries.
            x1.setGranularity(1.0f);
            x1.setGranularityEnabled(true);
            // Starts at 0 because the first week's entries sit at x = 0.
            x1.setAxisMinimum(0);
            // The value is the last week index of the longest subject list plus 0.2. With four
            // weeks it is 3.2.
            x1.setAxisMaximum(Math.max(weeklySize(chineseBean), Math.max(weeklySize(mathBean), weeklySize(englishBean))) - 1 + 0.2f);
            x1.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Only whole axis values get a label, so fractional axis positions stay blank.
                    // Week labels come from the longest subject list, the one the axis is sized by.
                    YueBaoData.SubjectKnowledgeInfoListBean weeks = weeklySize(mathBean) > weeklySize(chineseBean) ? mathBean : chineseBean;
                    if (weeklySize(englishBean) > weeklySize(weeks)) weeks = englishBean;
                    // The size check keeps lookups inside the chosen list. With four weeks, the
                    // values 0 through 3 map to periods and nothing is read past index 3.
                    if (isIntegerValue(value) && (int) value < weeklySize(weeks)) {
                        return weeks.getWeeklyReportList().get((int) value).getPeriod();
                    } else return "";
                }
            });

            //隐藏右边表格
            YAxis yAxisRight1 = scoreChart.getAxisRight();
            yAxisRight1.setEnabled(false);

            //y轴配置
            YAxis leftAxis1 = scoreChart.getAxisLeft();
            leftAxis1.enableGridDashedLine(10, 10, 0);
            leftAxis1.setDrawZeroLine(false);
            leftAxis1.setTextSize(9f);
            leftAxis1.setTextColor(Color.parseColor("#393939"));
            // The y range is fixed at -2 to 108 whatever the scores are. The formatter truncates
            // each label, so 99.7 is written as 99 followed by the score suffix.
            leftAxis1.setAxisMinimum(-2);
            leftAxis1.setAxisMaximum(108);

            leftAxis1.setDrawAxisLine(false); // 禁止绘制y轴在图表内部的格子

            leftAxis1.setXOffset(0f);
            leftAxis1.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int val = (int) value;
                    return val + "分";
                }
            });

            //隐藏左下角表格
            scoreChart.getLegend().setEnabled(false);

            // One list per subject. A subject with no weekly list contributes an empty list and
            // therefore no points.
            ArrayList<Entry> values1 = new ArrayList<>();
            ArrayList<Entry> values2 = new ArrayList<>();
            ArrayList<Entry> values3 = new ArrayList<>();

            // Week i becomes an entry at x = i with the week's score as y. The icon comes from
            // this subject's drawable pair, chosen by the no-homework flag.
            for (int i = 0; i < weeklySize(chineseBean); i++) {
                Drawable drawable;
                boolean isNoHomework = chineseBean.getWeeklyReportList().get(i).isNoHomeworkOfMe();
                if (isNoHomework) {
                    drawable = getResources().getDrawable(R.drawable.ic_no_image_yellow);
                } else {
                    drawable = getResources().getDrawable(R.drawable.ic_has_image_yellow);
                }
                values1.add(new Entry(i, (float) chineseBean.getWeeklyReportList().get(i).getScore(), drawable));
            }
            for (int i = 0; i < weeklySize(mathBean); i++) {
                Drawable drawable;
                boolean isNoHomework = mathBean.getWeeklyReportList().get(i).isNoHomeworkOfMe();
                if (isNoHomework) {
                    drawable = getResources().getDrawable(R.drawable.ic_no_image_green);
                } else {
                    drawable = getResources().getDrawable(R.drawable.ic_has_image_green);
                }
                values2.add(new Entry(i, (float) mathBean.getWeeklyReportList().get(i).getScore(), drawable));
            }
            for (int i = 0; i < weeklySize(englishBean); i++) {
                Drawable drawable;
                boolean isNoHomework = englishBean.getWeeklyReportList().get(i).isNoHomeworkOfMe();
                if (isNoHomework) {
                    drawable = getResources().getDrawable(R.drawable.ic_no_image_red);
                } else {
                    drawable = getResources().getDrawable(R.drawable.ic_has_image_red);
                }
                values3.add(new Entry(i, (float) englishBean.getWeeklyReportList().get(i).getScore(), drawable));
            }
            // Creates the line data on the first call and replaces the values of the existing sets
            // on later calls.
            drawScoreChart(values1, values2, values3);
        } else {
            // No subject list at all hides the whole score section.
            scoreChart.setVisibility(View.GONE);
            scoreChartLayout.setVisibility(View.GONE);
            scoreTitleText.setVisibility(View.GONE);
            scoreDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one bar per subject showing its knowledge count. A null subject counts as zero, and
     * when all three counts are zero the chart and its layout are hidden.
     */
    private void setupKnowledgeChart() {
        if (knowledgeNumsOf(chineseBean) == 0 && knowledgeNumsOf(mathBean) == 0 && knowledgeNumsOf(englishBean) == 0) {
            knowledgeChart.setVisibility(View.GONE);
            knowledgeChartLayout.setVisibility(View.GONE);
            return;
        } else {
            knowledgeChart.setVisibility(View.VISIBLE);
            knowledgeChartLayout.setVisibility(View.VISIBLE);
        }

        knowledgeChart.setDrawGridBackground(false);
        knowledgeChart.setDrawBorders(false);
        knowledgeChart.getDescription().setEnabled(false);
        knowledgeChart.setDragEnabled(false);
        // Touch and drag are both off, so the bar chart is display only.
        knowledgeChart.setTouchEnabled(false);

        List<Integer> knowledgeNums = new ArrayList<>();
        knowledgeNums.add(knowledgeNumsOf(chineseBean));
        knowledgeNums.add(knowledgeNumsOf(mathBean));
        knowledgeNums.add(knowledgeNumsOf(englishBean));
        // The axis top is the largest count raised to a multiple of three. For counts 4, 7 and 2
        // it is 9.
        int maxVal = roundUpToMultipleOfThree(knowledgeNums);

        XAxis xAxis2 = knowledgeChart.getXAxis();
        xAxis2.setEnabled(true);
        xAxis2.setDrawLabels(true);
        xAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis2.setTextSize(11f);
        xAxis2.setTextColor(Color.parseColor("#393939"));
        xAxis2.enableGridDashedLine(10, 10, 0);
        xAxis2.setDrawGridLines(false);
        xAxis2.setAvoidFirstLastClipping(true);
        xAxis2.setLabelRotationAngle(0);
        xAxis2.setDrawAxisLine(false);
        // Three x labels, turned into subject names by the formatter below.
        xAxis2.setLabelCount(3);
        xAxis2.setYOffset(2.0f);//设置X轴线宽
        xAxis2.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates, so any value from 0 up to below 1 reads as the Chinese
                // label, and only 0, 1 and 2 get names.
                int val = (int) value;
                switch (val) {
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

        YAxis yAxisRight2 = knowledgeChart.getAxisRight();
        yAxisRight2.setEnabled(false);

        YAxis yAxis2 = knowledgeChart.getAxisLeft();
        yAxis2.enableGridDashedLine(10, 10, 0);
        yAxis2.setDrawZeroLine(false);
        yAxis2.setTextSize(9f);
        yAxis2.setTextColor(Color.parseColor("#393939"));
        yAxis2.setAxisMinimum(0);
        // The bars are scaled against this value. With a top of 9, a count of 7 fills just over
        // three quarters of the height.
        yAxis2.setAxisMaximum(maxVal);

        // Three label slots split the range from 0 to maxVal. The formatter below blanks their
        // text, so only the dashed grid lines show.
        yAxis2.setLabelCount(3);

        yAxis2.setLabelCount(3);
        yAxis2.setDrawAxisLine(false);

        yAxis2.setXOffset(10f);
        yAxis2.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }
        });

        knowledgeChart.getLegend().setEnabled(false);

        List<BarEntry> values1 = new ArrayList<>();
        List<BarEntry> values2 = new ArrayList<>();
        List<BarEntry> values3 = new ArrayList<>();
        // The Chinese bar is placed at x 0.13 rather than 0. With width 0.3 it spans about -0.02
        // to 0.28, while the math and English bars center on 1 and 2.
        values1.add(new BarEntry(0.13f, knowledgeNumsOf(chineseBean)));
        values2.add(new BarEntry(1f, knowledgeNumsOf(mathBean)));
        values3.add(new BarEntry(2f, knowledgeNumsOf(englishBean)));

        // The reuse path depends on the three data sets created below staying at indexes 0, 1 and
        // 2 in subject order.
        if (knowledgeChart.getData() != null && knowledgeChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) knowledgeChart.getData().getDataSetByIndex(0);
            BarDataSet set2 = (BarDataSet) knowledgeChart.getData().getDataSetByIndex(1);
            BarDataSet set3 = (BarDataSet) knowledgeChart.getData().getDataSetByIndex(2);
            set1.setValues(values1);
            set2.setValues(values2);
            set3.setValues(values3);
            knowledgeChart.getData().notifyDataChanged();
            knowledgeChart.notifyDataSetChanged();
        } else {
            BarDataSet barDataSet1 = new BarDataSet(values1, "语文");
            barDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
            barDataSet1.setColor(Color.parseColor("#FF6465"));
            barDataSet1.setValueTextColor(Color.parseColor("#393939"));
            barDataSet1.setValueTextSize(10f);
            barDataSet1.setLabel("语文");
            // Prints the count as a whole number: 12.0 shows as 12.
            barDataSet1.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    return "" + (int) value;
                }
            });
            BarDataSet barDataSet2 = new BarDataSet(values2, "数学");
            barDataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
            barDataSet2.setColor(Color.parseColor("#6085EA"));
            barDataSet2.setValueTextColor(Color.parseColor("#393939"));
            barDataSet2.setValueTextSize(10f);
            barDataSet2.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    return "" + (int) value;
                }
            });
            BarDataSet barDataSet3 = new BarDataSet(values3, "英语");
            barDataSet3.setAxisDependency(YAxis.AxisDependency.LEFT);
            barDataSet3.setColor(Color.parseColor("#FDD763"));
            barDataSet3.setValueTextColor(Color.parseColor("#393939"));
            barDataSet3.setValueTextSize(10f);
            barDataSet3.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    return "" + (int) value;
                }
            });

            // Raw list of the three bar sets. Their order fixes their indexes for the reuse branch
            // above.
            List dataSets = new ArrayList<>();
            dataSets.add(barDataSet1);
            dataSets.add(barDataSet2);
            dataSets.add(barDataSet3);
            BarData data = new BarData(dataSets);
            // The width is in x-axis units, so the math bar at 1 spans 0.85 to 1.15.
            float barWidth = 0.3f;
            data.setBarWidth(barWidth);
            knowledgeChart.setData(data);
            knowledgeChart.invalidate();
        }
    }

    /**
     * Draws one bar per subject showing its question count, configured the same way as the
     * knowledge chart. All-zero counts, including null subjects, hide the chart and its layout.
     */
    private void setupQuestionChart() {
        if (questionNumsOf(chineseBean) == 0 && questionNumsOf(mathBean) == 0 && questionNumsOf(englishBean) == 0) {
            questionChart.setVisibility(View.GONE);
            questionChartLayout.setVisibility(View.GONE);
            return;
        } else {
            questionChartLayout.setVisibility(View.VISIBLE);
            questionChart.setVisibility(View.VISIBLE);
        }

        questionChart.setDrawGridBackground(false);
        questionChart.setDrawBorders(false);
        questionChart.getDescription().setEnabled(false);
        questionChart.setDragEnabled(false);
        questionChart.setTouchEnabled(false);

        List<Integer> questionNums = new ArrayList<>();
        questionNums.add(questionNumsOf(chineseBean));
        questionNums.add(questionNumsOf(mathBean));
        questionNums.add(questionNumsOf(englishBean));
        // Axis top is the largest question count rounded up to a multiple of three. Counts 10, 3
        // and 0 give 12.
        int maxVal = roundUpToMultipleOfThree(questionNums);

        XAxis xAxis3 = questionChart.getXAxis();
        xAxis3.setEnabled(true);
        xAxis3.setDrawLabels(true);
        xAxis3.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis3.setTextSize(11f);
        xAxis3.setTextColor(Color.parseColor("#393939"));
        xAxis3.enableGridDashedLine(10, 10, 0);
        xAxis3.setDrawGridLines(false);
        xAxis3.setAvoidFirstLastClipping(true);
        xAxis3.setLabelRotationAngle(0);
        xAxis3.setDrawAxisLine(false);
        xAxis3.setLabelCount(3);
        xAxis3.setYOffset(2.0f);//设置X轴线宽
        xAxis3.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int val = (int) value;
                switch (val) {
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

        YAxis yAxisRight3 = questionChart.getAxisRight();
        yAxisRight3.setEnabled(false);

        YAxis yAxis3 = questionChart.getAxisLeft();
        yAxis3.enableGridDashedLine(10, 10, 0);
        yAxis3.setDrawZeroLine(false);
        yAxis3.setTextSize(9f);
        yAxis3.setTextColor(Color.parseColor("#393939"));
        yAxis3.setAxisMinimum(0);
        // Both calls set the same top value for the left axis.
        yAxis3.setAxisMaxValue(maxVal);
        yAxis3.setAxisMaximum(maxVal);

        yAxis3.setLabelCount(3);

        yAxis3.setDrawAxisLine(false);

        yAxis3.setXOffset(10f);
        // Blanks the y labels while keeping the dashed grid lines at the three label positions.
        yAxis3.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }
        });

        questionChart.getLegend().setEnabled(false);

        List<BarEntry> values1 = new ArrayList<>();
        List<BarEntry> values2 = new ArrayList<>();
        List<BarEntry> values3 = new ArrayList<>();
        // Bars at 0.13, 1 and 2, matching the positions used in the knowledge chart.
        values1.add(new BarEntry(0.13f, questionNumsOf(chineseBean)));
        values2.add(new BarEntry(1f, questionNumsOf(mathBean)));
        values3.add(new BarEntry(2f, questionNumsOf(englishBean)));

        // Reuses the three existing sets by index when the chart already has data. Otherwise it
        // creates them in subject order.
        if (questionChart.getData() != null && questionChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) questionChart.getData().getDataSetByIndex(0);
            BarDataSet set2 = (BarDataSet) questionChart.getData().getDataSetByIndex(1);
            BarDataSet set3 = (BarDataSet) questionChart.getData().getDataSetByIndex(2);
            set1.setValues(values1);
            set2.setValues(values2);
            set3.setValues(values3);
            questionChart.getData().notifyDataChanged();
            questionChart.notifyDataSetChanged();
        } else {
            BarDataSet barDataSet1 = new BarDataSet(values1, "语文");
            barDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
            barDataSet1.setColor(Color.parseColor("#FF6465"));
            barDataSet1.setValueTextColor(Color.parseColor("#393939"));
            barDataSet1.setValueTextSize(10f);
            barDataSet1.setLabel("语文");
            barDataSet1.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    return "" + (int) value;
                }
            });
            BarDataSet barDataSet2 = new BarDataSet(values2, "数学");
            barDataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
            barDataSet2.setColor(Color.parseColor("#6085EA"));
            barDataSet2.setValueTextColor(Color.parseColor("#393939"));
            barDataSet2.setValueTextSize(10f);
            barDataSet2.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    return "" + (int) value;
                }
            });
            BarDataSet barDataSet3 = new BarDataSet(values3, "英语");
            barDataSet3.setAxisDependency(YAxis.AxisDependency.LEFT);
            barDataSet3.setColor(Color.parseColor("#FDD763"));
            barDataSet3.setValueTextColor(Color.parseColor("#393939"));
            barDataSet3.setValueTextSize(10f);
            barDataSet3.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    return "" + (int) value;
                }
            });

            List dataSets = new ArrayList<>();
            dataSets.add(barDataSet1);
            dataSets.add(barDataSet2);
            dataSets.add(barDataSet3);
            // Three single-entry data sets with a bar width of 0.3 x-units each.
            BarData data = new BarData(dataSets);
            float barWidth = 0.3f;
            data.setBarWidth(barWidth);
            questionChart.setData(data);
            questionChart.invalidate();
        }
    }

    /**
     * Picks the bean field for the tab's subject and refills the question-type list from it. Any
     * string other than Chinese or math maps to englishBean.
     */
    private void showSubjectQuestionTypes(String subject) {
        if (getString(R.string.chinese).equals(subject)) {
            updateQuestionTypes(chineseBean);
        } else if (getString(R.string.math).equals(subject)) {
            updateQuestionTypes(mathBean);
        } else {
            updateQuestionTypes(englishBean);
        }
    }

    /**
     * Opens a confirm dialog offering to share the current report. The title combines the current
     * calendar year with lastMonth and selectedSubject.
     */
    private void showShareDialog() {
        Calendar calendar = Calendar.getInstance();
        // The year comes from the device clock, while the month comes from the report's lastMonth.
        String nowTime = calendar.get(Calendar.YEAR) + "年" + lastMonth + "月";
        // imageContent is the dialog's message. content is passed to shareToWeChat, where it only
        // becomes part of the transaction string.
        String imageContent = String.format(getString(R.string.shareinfo2), nowTime, selectedSubject);
        String content = String.format(getString(R.string.shareinfo1), nowTime, selectedSubject);
        shareDialog = DialogUtils.createConfirmDialog(context, imageContent, getString(R.string.str_cancel), getString(R.string.str_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and allows the share button again.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareAllowed = true;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog first, then captures and shares.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                // The share button is hidden while the scroll view is captured, so it does not
                // appear in the bitmap. It is restored after sending.
                shareButton.setVisibility(View.INVISIBLE);
                Bitmap bitmap = ImageLoader.captureView(reportScroll);
                // The saved file path may be empty. shareToWeChat then builds the image from the
                // bitmap itself.
                String path = FileTextUtils.saveReportImage(bitmap);
                shareToWeChat(content, bitmap, path);
                shareButton.setVisibility(View.VISIBLE);
            }
        });
        // The flag is cleared only when a dialog was actually created. If creation returned null,
        // the button stays usable.
        if (shareDialog != null) {
            shareAllowed = false;
            shareDialog.show();
        }
    }

    /**
     * Shows the learned units and modules for one subject. It maps subjects into local beans that
     * shadow the fields, and, unlike setupScoreChart, English needs an exact string match here. A
     * null or empty subject list, or an unmatched subject string, leaves the views as they were.
     */
    private void updateSubjectDetail(String subject) {
        if (reportData.getSubjectKnowledgeInfoList() != null && reportData.getSubjectKnowledgeInfoList().size() > 0) {
            YueBaoData.SubjectKnowledgeInfoListBean chineseBean = null, mathBean = null, englishBean = null;
            for (YueBaoData.SubjectKnowledgeInfoListBean info : reportData.getSubjectKnowledgeInfoList()) {
                if (getString(R.string.chinese).equals(info.getSubject())) chineseBean = info;
                else if (getString(R.string.math).equals(info.getSubject())) mathBean = info;
                else if (getString(R.string.english).equals(info.getSubject())) englishBean = info;
            }
            if (getString(R.string.chinese).equals(subject)) {
                // A subject with learned units shows the unit text and module list. Without units,
                // the no-unit layout replaces them.
                if (chineseBean != null && chineseBean.getLearnedUnitList() != null && chineseBean.getLearnedUnitList().size() > 0) {
                    learnedUnitLayout.setVisibility(View.VISIBLE);
                    noUnitLayout.setVisibility(View.GONE);
                    updateUnitText(chineseBean);
                    updateModuleList(chineseBean);
                } else {
                    learnedUnitLayout.setVisibility(View.GONE);
                    noUnitLayout.setVisibility(View.VISIBLE);
                }
            } else if (getString(R.string.math).equals(subject)) {
                if (mathBean != null && mathBean.getLearnedUnitList() != null && mathBean.getLearnedUnitList().size() > 0) {
                    learnedUnitLayout.setVisibility(View.VISIBLE);
                    noUnitLayout.setVisibility(View.GONE);
                    updateUnitText(mathBean);
                    updateModuleList(mathBean);
                } else {
                    learnedUnitLayout.setVisibility(View.GONE);
                    noUnitLayout.setVisibility(View.VISIBLE);
                }
            } else if (getString(R.string.english).equals(subject)) {
                if (englishBean != null && englishBean.getLearnedUnitList() != null && englishBean.getLearnedUnitList().size() > 0) {
                    learnedUnitLayout.setVisibility(View.VISIBLE);
                    noUnitLayout.setVisibility(View.GONE);
                    updateUnitText(englishBean);
                    updateModuleList(englishBean);
                } else {
                    learnedUnitLayout.setVisibility(View.GONE);
                    noUnitLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Refills the shared module list from a subject's modules. A null subject changes nothing, and
     * a null or empty module list clears the items and hides the recycler.
     */
    private void updateModuleList(YueBaoData.SubjectKnowledgeInfoListBean subjectInfo) {
        if (subjectInfo != null) {
            List<YueBaoData.SubjectKnowledgeInfoListBean.ModuleList> list = subjectInfo.getModuleList();
            moduleItems.clear();
            if (list != null && list.size() > 0) {
                moduleRecycler.setVisibility(View.VISIBLE);
                moduleItems.addAll(list);
                // The adapter holds moduleItems itself, so this notify makes it redraw with the
                // new rows.
                moduleAdapter.notifyDataSetChanged();
            } else {
                moduleRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds lastMonth plus the learn-content string, followed by each unit name. Names are
     * separated by the punctuation string and the last one is followed by the closing string.
     * Units A, B and C give prefix, A, mark, B, mark, C, closing string.
     */
    private void updateUnitText(YueBaoData.SubjectKnowledgeInfoListBean subjectInfo) {
        String text = lastMonth + getString(R.string.learn_content);
        if (subjectInfo != null && subjectInfo.getLearnedUnitList() != null && subjectInfo.getLearnedUnitList().size() > 0) {
            // The single-unit branch produces the same text the loop would produce for one unit.
            if (subjectInfo.getLearnedUnitList().size() > 1) {
                for (int i = 0; i < subjectInfo.getLearnedUnitList().size(); i++) {
                    text += subjectInfo.getLearnedUnitList().get(i).getUnitName();
                    if (i == subjectInfo.getLearnedUnitList().size() - 1) {
                        text += getString(R.string.many);
                    } else {
                        text += getString(R.string.punctuation_mark);
                    }
                }
            } else {
                text += subjectInfo.getLearnedUnitList().get(0).getUnitName() + getString(R.string.many);
            }
            unitText.setText(text);
        } else {
            // A subject without learned units clears the text.
            unitText.setText("");
        }
    }

    /**
     * Tests whether a value is whole by taking it modulo its truncated int. 3.0 % 3 is 0, so it
     * returns true; 2.5 % 2 is 0.5, so it returns false. For 0.5 the divisor is 0 and the result
     * is NaN, so it returns false. For 0 the explicit check returns true.
     */
    public static boolean isIntegerValue(double num) {
        if (num % ((int) num) == 0 || num == 0)
            return true;
        else
            return false;
    }

    /**
     * Null bean or null weekly list both count as zero weeks, so callers can compare subjects
     * without null checks.
     */
    private static int weeklySize(YueBaoData.SubjectKnowledgeInfoListBean bean) {
        return bean == null || bean.getWeeklyReportList() == null ? 0 : bean.getWeeklyReportList().size();
    }

    /**
     * A missing subject contributes a question count of zero.
     */
    private static int questionNumsOf(YueBaoData.SubjectKnowledgeInfoListBean bean) {
        return bean == null ? 0 : bean.getQuestionNums();
    }

    /**
     * A missing subject contributes a knowledge count of zero.
     */
    private static int knowledgeNumsOf(YueBaoData.SubjectKnowledgeInfoListBean bean) {
        return bean == null ? 0 : bean.getKnowledgeNums();
    }

    /**
     * Sorts the given list in descending order in place and rounds its first element, the maximum,
     * up to a multiple of three. A maximum of 7 gives 7 / 3 = 2, plus one = 3, times 3 = 9; a
     * maximum of 9 or 0 is returned unchanged. A null or empty list gives 0.
     */
    private int roundUpToMultipleOfThree(List<Integer> numbers) {
        if (numbers == null || numbers.size() <= 0) return 0;
        Collections.sort(numbers, Collections.reverseOrder());
        int max = numbers.get(0);
        if (max % 3 == 0) return max;
        else {
            int count = max / 3;
            count += 1;
            return count * 3;
        }
    }

    /**
     * Must run before initViews, which passes this list to moduleAdapter.
     */
    private void initModuleList() {
        moduleItems = new ArrayList<>();
    }

    /**
     * Attaches all click handlers. Both history controls open the history screen with vipId, and
     * the three tabs call selectSubject with the same resource strings that later comparisons use.
     */
    private void bindClickListeners() {
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrganYbHistoryActivity.class);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
            }
        });
        historyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrganYbHistoryActivity.class);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while shareAllowed is false, so a pending dialog or share
                // blocks another one.
                if (shareAllowed) {
                    showShareDialog();
                }
            }
        });
        // showReport's performClick on this tab relies on this listener already being attached.
        chineseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubject(getString(R.string.chinese));
            }
        });
        mathTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubject(getString(R.string.math));
            }
        });
        englishTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubject(getString(R.string.english));
            }
        });
    }

    /**
     * Looks up every view, builds both adapters over the shared item lists, and writes today's
     * date into the update-date text. It needs context and moduleItems to be set already.
     */
    private void initViews(View root) {
        reportScroll = root.findViewById(R.id.sv_yuebao_page);
        historyLink = root.findViewById(R.id.tv_last_history);
        shareButton = root.findViewById(R.id.tv_share);
        dateText = root.findViewById(R.id.tv_now_date);
        historyButton = root.findViewById(R.id.iv_yuebao_history);
        loadingLayout = root.findViewById(R.id.rl_loading);
        loadingGif = root.findViewById(R.id.gif_loading);

        moduleRecycler = root.findViewById(R.id.rcv_knowledge_module);
        proportionText = root.findViewById(R.id.tv_beat_all_students);
        learningScoreText = root.findViewById(R.id.tv_learning_score);
        increaseText = root.findViewById(R.id.tv_increase_text);
        TextView increaseText1 = root.findViewById(R.id.tv_increase_text1);
        questionTotalText = root.findViewById(R.id.tv_question_total);
        chineseTab = root.findViewById(R.id.tv_chinese);
        mathTab = root.findViewById(R.id.tv_math);
        englishTab = root.findViewById(R.id.tv_english);
        learnedUnitLayout = root.findViewById(R.id.ll_learn_unit);
        noUnitLayout = root.findViewById(R.id.ll_no_learn_unit);
        unitText = root.findViewById(R.id.tv_learn_unit_text);

        contentLayout = root.findViewById(R.id.ll_yuebao_content);
        emptyContentLayout = root.findViewById(R.id.ll_empty_in_data);
        scoreChart = root.findViewById(R.id.linechart_score);
        questionChart = root.findViewById(R.id.barchart_question);
        knowledgeChart = root.findViewById(R.id.barchart_knowledge_list);
        questionTypeList = root.findViewById(R.id.rcv_question_type_list);

        detailLayout = root.findViewById(R.id.ll_detail_info);
        questionTypeLayout = root.findViewById(R.id.ll_question_type_rate);
        scoreChartLayout = root.findViewById(R.id.ll_score_chart_info);
        scoreDetailLayout = root.findViewById(R.id.ll_score_detail);
        scoreTitleText = root.findViewById(R.id.tv_score_chart_title);
        monthText = root.findViewById(R.id.tv_latest_month_info);
        chineseScoreText = root.findViewById(R.id.tv_chinese_score);
        mathScoreText = root.findViewById(R.id.tv_math_score);
        englishScoreText = root.findViewById(R.id.tv_english_score);
        questionChartLayout = root.findViewById(R.id.ll_question_chart_info);
        knowledgeChartLayout = root.findViewById(R.id.ll_knowledge_chart_info);


        loadingGif.setImageResource(R.drawable.comloading);
        // The adapter receives moduleItems itself, which is why updateModuleList changes that list
        // in place.
        moduleAdapter = new KnowledgeModuleAdapter(context, moduleItems, vipId);
        moduleAdapter.setCuotiType("4");
        questionTypeAdapter = new QuestionTypeMasteryAdapter(context, questionTypeItems);
        questionTypeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        questionTypeList.setAdapter(questionTypeAdapter);
        moduleRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        moduleRecycler.setAdapter(moduleAdapter);

        // The date shown is the device's current time, formatted by DateUtils into the update-date
        // template.
        String nowTime = DateUtils.formatDate(System.currentTimeMillis());
        String dateStr = getString(R.string.update_date_info);
        dateStr = String.format(dateStr, nowTime);
        dateText.setText(dateStr);
    }

    /**
     * Sends the captured report image to a WeChat chat. It uses the saved file when a path exists
     * and the in-memory bitmap otherwise, with a 200×200 thumbnail in both cases.
     */
    public void shareToWeChat(String content, Bitmap bitmap, String path) {
        dismissLoading();
        WXImageObject imgObj;
        if (!TextUtils.isEmpty(path)) {
            imgObj = new WXImageObject();
            imgObj.setImagePath(path);
        } else {
            imgObj = new WXImageObject(bitmap);
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail has to be scaled before recycle, because a recycled bitmap can no longer
        // be drawn from.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        bitmap.recycle();
        msg.thumbData = ImageLoader.bitmapToBytes(thumbBmp);
        SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
        // The current time in milliseconds is appended, so repeated shares of the same content get
        // different transaction strings.
        sendReq.transaction = content + java.lang.Long.toString(System.currentTimeMillis());
        sendReq.message = msg;
        // WXSceneSession sends to a chat session rather than to other WeChat targets.
        sendReq.scene = SendMessageToWX.Req.WXSceneSession;
        SSApplication.wxApi.sendReq(sendReq);
        // Re-enables the share button after the request is handed to the WeChat API.
        shareAllowed = true;
    }

    /**
     * The setup order matters. context and gson come before any use, moduleItems exists before
     * initViews builds adapters on it, and listeners are bound before the request, because
     * showReport clicks the Chinese tab.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organ_monthly_report, container, false);
        context = getActivity();
        gson = new Gson();
        initModuleList();
        initViews(view);
        bindClickListeners();
        loadData();
        return view;
    }

    /**
     * Disposes the pending report request before the views are released, so its callbacks never
     * touch detached layouts.
     */
    @Override
    public void onDestroyView() {
        if (reportDisposable != null) {
            reportDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Closes the loading dialog only if one was assigned.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Posts the report request as a JSON body and routes the outcome. Status "success" goes to
     * showReport, other statuses show the empty layout and a toast, and errors show the empty
     * layout.
     */
    public void requestMonthlyReport() {
        Map<String, String> map = new HashMap<>();
        map.put("vipId", vipId);
        // The year and month fields are always sent as empty strings.
        map.put("year", "");
        map.put("month", "");
        // The map is serialized with gson, which is why gson must be created before loadData.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        // The auth token comes from PrefsHelper. The returned disposable is kept for
        // onDestroyView.
        reportDisposable = RetrofitClient.getInstance().getApiService().getMonthlyReport(PrefsHelper.getToken(), body).compose(RetrofitClient.applySchedulers())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse response) {
                                   // The loading layout is hidden in the success path and the
                                   // error path alike, so it never stays up after a reply.
                                   loadingLayout.setVisibility(View.GONE);
                                   LogUtils.Logger.log(logTag, "monthlyReport data=" + response);
                                   // Comparing from the literal means a null status falls into the
                                   // failure branch.
                                   if ("success".equals(response.getStatus())) {
                                       showReport(response);
                                   } else {
                                       emptyContentLayout.setVisibility(View.VISIBLE);
                                       contentLayout.setVisibility(View.GONE);
                                       ToastUtils.show(context, response.getMessage());
                                   }
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The base ErrorConsumer handles the throwable first, then the
                                // empty layout is shown.
                                super.accept(throwable);
                                emptyContentLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                            }
                        });
    }
}
