/*
 * Shows a teacher dashboard: homework submission and correction figures for three subjects, a
 * three-bar chart of right-question rates, a list of classes and a create-class dialog. onCreate
 * inflates the layout, registers with EventBus, binds the views and requests subject data once.
 * onResume checks the app version, reloads user info and reloads the class list each time the
 * screen returns. The subject response is split into three subject fields that the submit views,
 * correction bars and chart all read, so those fields must be filled before any of the three
 * update methods runs. Creating a class posts an MT_UPDATE_CLASS event that this same activity
 * receives, and it answers by reloading the list and scrolling to the bottom. One dialog field is
 * shared by the create-class dialog and the update prompt, and the version check is skipped while
 * that dialog is showing.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.MasterClassData;
import com.bralavio.teacher.Mode.Data.MasterSubjectData;
import com.bralavio.teacher.Mode.Data.MasterUserInfo;
import com.bralavio.teacher.Mode.Data.VersionInfo;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.Activity.UpdateActivity;
import com.bralavio.teacher.UI.View.ArcPencentBar;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.MasterClassAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主讲老师业务数据界面(新版)
 */
public class MasterTeacherBusinessNewActivity extends BaseActivity {

    /**
     * Tag passed to every Logger call in this activity.
     */
    private String logTag = MasterTeacherBusinessNewActivity.class.getSimpleName();

    private TextView auditCountView;
    private TextView orgNameView;
    private RoundedImageView avatarImage;
    private MasterClassAdapter classAdapter;
    private RecyclerView classRecyclerView;
    private RelativeLayout emptyClassLayout;
    private RelativeLayout classContentLayout;
    private Context context;

    /**
     * Class rows shown by classAdapter; created once in initViews and afterwards only cleared and
     * refilled, never replaced.
     */
    private List<MasterClassData> classList;
    /**
     * Shared by the create-class dialog and the update prompt; each dismiss handler sets it back
     * to null, and checkAppVersion does nothing while it is showing.
     */
    private Dialog dialog;
    /**
     * Subscription of the version query, disposed in onDestroy; it is the only request
     * subscription this activity keeps.
     */
    private Disposable versionDisposable;

    /**
     * Every subject parsed from the last subject response, cleared before each refill.
     */
    private List<MasterSubjectData> subjectList = new ArrayList<>();

    /**
     * Student count from the subject response, used as the denominator in each submit count text.
     */
    private int totalStudentSum;

    /**
     * Filled by handleSubjectResponse by matching subject names; all three are read without null
     * checks by updateSubmitViews, updateCorrectHomeworkViews and setupQuestionChart.
     */
    private MasterSubjectData firstSubjectData = null;
    private MasterSubjectData secondSubjectData = null;
    private MasterSubjectData thirdSubjectData = null;

    /**
     * Submit row widgets for each subject slot: percent text, count text and an arc bar.
     */
    private TextView firstSubmitRateView;
    private TextView firstSubmitSumView;
    private ArcPencentBar firstSubmitBar;
    private TextView secondSubmitRateView;
    private TextView secondSubmitSumView;
    private ArcPencentBar secondSubmitBar;
    private TextView thirdSubmitRateView;
    private TextView thirdSubmitSumView;
    private ArcPencentBar thirdSubmitBar;
    /**
     * Correction row widgets; the bar is a plain View whose width is set from the rate.
     */
    private TextView firstCorrectRateView;
    private TextView firstCorrectSumView;
    private View firstCorrectBar;
    private TextView secondCorrectRateView;
    private TextView secondCorrectSumView;
    private View secondCorrectBar;
    private TextView thirdCorrectRateView;
    private TextView thirdCorrectSumView;
    private View thirdCorrectBar;

    private BarChart questionChart;
    private LinearLayout chartLayout;
    private NestedScrollView scrollView;

    /**
     * Binds every view and wires the class list. onCreate sets context first, because the adapter,
     * the layout manager and ImageLoader receive it here.
     */
    private void initViews() {
        auditCountView = (TextView) findViewById(R.id.tv_audit_count);
        avatarImage = (RoundedImageView) findViewById(R.id.iv_avatar);
        // The avatar starts from the stored URL or from the default drawable; loadUserInfo later
        // replaces it from the server.
        String headerImageUrl = PrefsHelper.getHeaderImageUrl();
        if (TextUtils.isEmpty(headerImageUrl)) {
            avatarImage.setImageResource(R.drawable.ic_head_default);
        } else {
            ImageLoader.loadImage(context, headerImageUrl, avatarImage);
        }
        orgNameView = (TextView) findViewById(R.id.tv_center_title);
        orgNameView.setText(PrefsHelper.getLibName());
        // classList is handed to the adapter here; later loads clear and refill this same list
        // object and notify the adapter instead of assigning a new list.
        classList = new ArrayList<>();
        classAdapter = new MasterClassAdapter(context, classList);

        classRecyclerView = (RecyclerView) findViewById(R.id.rv_simple_list);
        scrollView = (NestedScrollView) findViewById(R.id.nsv_space);
        firstSubmitRateView = (TextView) findViewById(R.id.tv_submit_percent_1);
        firstSubmitSumView = (TextView) findViewById(R.id.tv_submit_sum_1);
        secondSubmitRateView = (TextView) findViewById(R.id.tv_submit_percent_2);
        secondSubmitSumView = (TextView) findViewById(R.id.tv_submit_sum_2);
        thirdSubmitRateView = (TextView) findViewById(R.id.tv_submit_percent_3);
        emptyClassLayout = (RelativeLayout) findViewById(R.id.layout_empty_class_list);
        classContentLayout = (RelativeLayout) findViewById(R.id.layout_simple_linear);
        chartLayout = (LinearLayout) findViewById(R.id.ll_chart2);

        thirdSubmitSumView = (TextView) findViewById(R.id.tv_submit_sum_3);
        firstSubmitBar = (ArcPencentBar) findViewById(R.id.arc_submit_progress_1);
        secondSubmitBar = (ArcPencentBar) findViewById(R.id.arc_submit_progress_2);
        thirdSubmitBar = (ArcPencentBar) findViewById(R.id.arc_submit_progress_3);
        firstCorrectRateView = (TextView) findViewById(R.id.tv_correct_percent_1);
        firstCorrectSumView = (TextView) findViewById(R.id.tv_correct_sum_1);
        secondCorrectRateView = (TextView) findViewById(R.id.tv_correct_percent_2);
        secondCorrectSumView = (TextView) findViewById(R.id.tv_correct_sum_2);
        thirdCorrectRateView = (TextView) findViewById(R.id.tv_correct_percent_3);
        thirdCorrectSumView = (TextView) findViewById(R.id.tv_correct_sum_3);
        firstCorrectBar = findViewById(R.id.layout_correct_progress_1);
        secondCorrectBar = findViewById(R.id.layout_correct_progress_2);
        thirdCorrectBar = findViewById(R.id.layout_correct_progress_3);

        questionChart = (BarChart) findViewById(R.id.chart);

        classRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        classRecyclerView.setAdapter(classAdapter);
    }

    /**
     * Parses the subject response into subjectList, sorts the subjects into the three slots and
     * redraws all subject widgets; it is only called after a success status.
     */
    private void handleSubjectResponse(ApiResponse response) {
        // Reads totalStudentSum as an int and the subject array from the response data object,
        // then parses each element with the inherited gson.
        totalStudentSum = response.getData().get("totalStudentSum").getAsInt();
        JsonArray subjectJsonArray = response.getData().get("subject").getAsJsonArray();
        subjectList.clear();
        for (JsonElement subjectJson : subjectJsonArray) {
            MasterSubjectData data = gson.fromJson(subjectJson, MasterSubjectData.class);
            subjectList.add(data);
        }
        // Matching is by exact name against two string resources. Every other subject lands in the
        // third slot, so with several unmatched subjects the last one wins. A slot whose subject
        // is absent keeps its value from any earlier response.
        for (MasterSubjectData data : subjectList) {
            if (getString(R.string.subject_name_1).equals(data.getSubjectName())) {
                firstSubjectData = data;
            } else if (getString(R.string.subject_name_2).equals(data.getSubjectName())) {
                secondSubjectData = data;
            } else {
                thirdSubjectData = data;
            }
        }
        // The three updates run only after all slots are assigned, because each of them reads all
        // three slots.
        updateSubmitViews();
        updateCorrectHomeworkViews();
        setupQuestionChart();
    }

    /**
     * Posts an empty JSON body with the stored token. A success status hands the response to
     * handleSubjectResponse, any other status toasts the server message, and a thrown error toasts
     * a generic service message. Called once, from onCreate.
     */
    private void requestSubjectInfo(){
        Map<String, Object> params = new HashMap<>();
        RetrofitClient.getInstance().getApiService()
                .querySubjectInfo(PrefsHelper.getToken(),NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.info(logTag,"masterQuerySubjectInfo data=" + response);
                        if ("success".equals(response.getStatus())) {
                            handleSubjectResponse(response);
                        } else {
                            ToastUtils.showToast(context,response.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        ToastUtils.showToast(context, getString(R.string.toast_service_exception));
                        Logger.info(logTag,"masterQuerySubjectInfo data=" + throwable.getMessage());
                    }
                });
    }

    /**
     * Posting defers the scroll until after the pending layout pass, so rows just added to the
     * list are measured and the view reaches the real bottom.
     */
    private void scrollToBottom() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Sets each slot's correction percent, bar width and count text. Bar width is rate/100 of
     * 240dp in pixels: if dpToPx returns 480 for 240dp, a rate of 75 gives 0.75 * 480 = 360 px,
     * and a rate of 0 gives an empty bar.
     */
    private void updateCorrectHomeworkViews() {
        firstCorrectRateView.setText(firstSubjectData.getCorrectHomeworkRate()+"%");
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The double cast keeps the division fractional and the int cast then truncates, so a rate
        // of 33 with 480 px gives 158.4 and then 158.
        lp1.width = (int)((double)firstSubjectData.getCorrectHomeworkRate() / 100 * DisplayUtils.dpToPx(context, 240));
        firstCorrectBar.setLayoutParams(lp1);
        // The count text formats correctHomeworkSum and homeworkSum through the submit_sum_format
        // resource.
        firstCorrectSumView.setText(String.format(getString(R.string.submit_sum_format),firstSubjectData.getCorrectHomeworkSum(),firstSubjectData.getHomeworkSum()));

        secondCorrectRateView.setText(secondSubjectData.getCorrectHomeworkRate()+"%");
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.width = (int)((double)secondSubjectData.getCorrectHomeworkRate() / 100 * DisplayUtils.dpToPx(context, 240));
        secondCorrectBar.setLayoutParams(lp2);
        secondCorrectSumView.setText(String.format(getString(R.string.submit_sum_format),secondSubjectData.getCorrectHomeworkSum(),secondSubjectData.getHomeworkSum()));

        thirdCorrectRateView.setText(thirdSubjectData.getCorrectHomeworkRate()+"%");
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp3.width = (int)((double)thirdSubjectData.getCorrectHomeworkRate() / 100 * DisplayUtils.dpToPx(context, 240));
        thirdCorrectBar.setLayoutParams(lp3);
        thirdCorrectSumView.setText(String.format(getString(R.string.submit_sum_format),thirdSubjectData.getCorrectHomeworkSum(), thirdSubjectData.getHomeworkSum()));
    }

    /**
     * Configures the bar chart and shows the three right-question rates, one data set per subject
     * slot. On the first call it builds the data sets; on later calls the chart already has data,
     * so it only swaps in the new entries and notifies the chart.
     */
    private void setupQuestionChart() {

        chartLayout.setVisibility(View.VISIBLE);
        questionChart.setVisibility(View.VISIBLE);

        // Grid background, borders, description, dragging and touch are all turned off, so the
        // chart is display-only.
        questionChart.setDrawGridBackground(false);
        //画外边框
        questionChart.setDrawBorders(false);
        //控制表格描述
        questionChart.getDescription().setEnabled(false);
        //左右滑动图表
        questionChart.setDragEnabled(false);
        //图表触摸
        questionChart.setTouchEnabled(false);

        // The x axis draws its labels at the bottom, with no grid lines and no axis line.
        XAxis xAxis = questionChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(11.f);
        xAxis.setTextColor(Color.parseColor("#7C829E"));
        xAxis.enableGridDashedLine(10.0f, 10.0f, 0.0f);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setLabelRotationAngle(0.0f);

        xAxis.setDrawAxisLine(false);

        // Three labels match the three bars placed near x = 0, 1 and 2.
        xAxis.setLabelCount(3);
        xAxis.setYOffset(2f);
        //x轴值格式转换
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels are chosen by truncating x to an int: bar positions 0.1, 1.0 and 2.0 map
                // to 0, 1 and 2 and get the first, second and third subject labels, and any other
                // index gets an empty label.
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

        // Only the left axis is used, since all three data sets depend on it.
        questionChart.getAxisRight().setEnabled(false);

        YAxis leftYAxis = questionChart.getAxisLeft();
        leftYAxis.enableGridDashedLine(0f, 0f, 0f);
        leftYAxis.setDrawZeroLine(false);
        leftYAxis.setTextSize(10.f);
        leftYAxis.setTextColor(Color.parseColor("#7C829E"));
        leftYAxis.setAxisLineColor(Color.parseColor("#7C829E"));
        // The y range is fixed to 0–100 so the bars read as percentages, with five labels
        // requested across it.
        leftYAxis.setAxisMinimum(0.0f);
        leftYAxis.setAxisMaxValue(100.f);
        leftYAxis.setAxisMaximum(100.f);
        leftYAxis.setLabelCount(5);
        leftYAxis.setDrawAxisLine(false);

        // Y labels drop the fraction through an int cast, so 40.0 shows as 40.
        leftYAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //y轴值格式转换
                return (int) value + "";
            }
        });

        //控制表格底部显示，不显示
        com.github.mikephil.charting.components.Legend l = questionChart.getLegend();
        l.setEnabled(false);

        List<BarEntry> chineseValues = new ArrayList<>();
        List<BarEntry> mathValues = new ArrayList<>();
        List<BarEntry> englishValues = new ArrayList<>();

        // X positions of the three bars; the first is 0.1 rather than 0 and still labels as index
        // 0 after truncation.
        float chineseRate = 0.1f;
        float mathRate = 1.0f;
        float englishRate = 2.0f;

        // Each bar's height is its slot's right-question rate, with one entry per data set.
        chineseValues.add(new BarEntry(chineseRate, (float) firstSubjectData.getRightQuestionRate()));
        mathValues.add(new BarEntry(mathRate, (float) secondSubjectData.getRightQuestionRate()));
        englishValues.add(new BarEntry(englishRate, (float) thirdSubjectData.getRightQuestionRate()));

        // The in-place update reads data sets 0, 1 and 2 as BarDataSets in slot order, which is
        // the layout only the else branch below creates.
        if (questionChart.getData() != null && questionChart.getData().getDataSetCount() > 0) {
            BarDataSet chineseValuesSet = (BarDataSet) questionChart.getData().getDataSetByIndex(0);
            BarDataSet mathValuesSet = (BarDataSet) questionChart.getData().getDataSetByIndex(1);
            BarDataSet englishValuesSet = (BarDataSet) questionChart.getData().getDataSetByIndex(2);

            chineseValuesSet.setValues(chineseValues);
            mathValuesSet.setValues(mathValues);
            englishValuesSet.setValues(englishValues);

            // The data object and then the chart are notified so that the replaced entries are
            // picked up.
            questionChart.getData().notifyDataChanged();
            questionChart.notifyDataSetChanged();
        } else {
            // Each data set gets its own colour, dark value text of size 12 and a value formatter
            // that appends a percent sign to the float, so a value of 85 renders as 85.0%.
            DataSet<BarEntry> chineseDataSet = new BarDataSet(chineseValues, "语文");
            chineseDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            chineseDataSet.setColor(Color.parseColor("#EC6E7D"));
            chineseDataSet.setValueTextColor(Color.parseColor("#393939"));
            chineseDataSet.setValueTextSize(12f);
            chineseDataSet.setLabel("语文");

            //柱状图上值格式化
            chineseDataSet.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    return value + "%";
                }
            });

            DataSet<BarEntry> mathDataSet = new BarDataSet(mathValues, "数学");
            mathDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            mathDataSet.setColor(Color.parseColor("#4D6DF4"));
            mathDataSet.setValueTextColor(Color.parseColor("#393939"));
            mathDataSet.setValueTextSize(12f);
            mathDataSet.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    return value + "%";
                }
            });

            DataSet<BarEntry> englishDataSet = new BarDataSet(englishValues, "英语");
            englishDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            englishDataSet.setColor(Color.parseColor("#F4BB44"));
            englishDataSet.setValueTextColor(Color.parseColor("#393939"));
            englishDataSet.setValueTextSize(12f);
            englishDataSet.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                    return value + "%";
                }
            });
            // The raw list holds the three sets in slot order, and that order gives the indexes 0,
            // 1 and 2 that the update branch relies on.
            List dataSets = new ArrayList<>();
            dataSets.add(chineseDataSet);
            dataSets.add(mathDataSet);
            dataSets.add(englishDataSet);
            BarData data = new BarData(dataSets);
            // Bar width is in x-axis units, so each bar takes 0.2 of the one-unit spacing between
            // subjects.
            data.setBarWidth(0.2f);
            questionChart.setData(data);
            questionChart.invalidate();
        }

    }

    /**
     * Fills each slot's submit percent, arc progress and count text. The count is submitSum over
     * totalStudentSum, so 18 submitted out of 30 students shows 18/30.
     */
    private void updateSubmitViews() {
        firstSubmitRateView.setText(firstSubjectData.getSubmitRate()+"%");
        firstSubmitBar.setProgress(firstSubjectData.getSubmitRate());
        firstSubmitSumView.setText(firstSubjectData.getSubmitSum()+"/"+totalStudentSum);
        secondSubmitRateView.setText(secondSubjectData.getSubmitRate()+"%");
        secondSubmitBar.setProgress(secondSubjectData.getSubmitRate());
        secondSubmitSumView.setText(secondSubjectData.getSubmitSum()+"/"+totalStudentSum);
        thirdSubmitRateView.setText(thirdSubjectData.getSubmitRate()+"%");
        thirdSubmitBar.setProgress(thirdSubjectData.getSubmitRate());
        thirdSubmitSumView.setText(thirdSubjectData.getSubmitSum()+"/"+totalStudentSum);
    }

    /**
     * Shows the shared edit dialog. The first listener only closes it; the second validates the
     * name, starts the create request and then closes it.
     */
    private void showCreateClassDialog() {
        dialog = DialogUtils.showEditDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nulling the field after dismissal lets checkAppVersion show its prompt again on
                // the next resume.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is looked up in the dialog's decor view; if that view is missing, the
                // name stays empty and the empty-name toast is shown.
                EditText editText = (EditText) dialog.getWindow().getDecorView()
                        .findViewById(R.id.edit_content);
                String inputName = "";
                if (editText != null) {
                    inputName = editText.getText().toString();
                }
                // Only an exactly empty name is rejected; a name made of spaces is sent as typed.
                if (inputName.equals("")) {
                    ToastUtils.showToast(context, context.getString(R.string.toast_create_class_name_null));
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("className", inputName);
                    RetrofitClient.getInstance().getApiService()
                            .createClass(PrefsHelper.getToken(),NetworkUtils.buildJsonRequestBody(params))
                            .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                            .subscribe(new Consumer<ApiResponse>() {
                                @Override
                                public void accept(ApiResponse datas) throws Exception {
                                    Logger.info(logTag, "createClass datas= " + datas.toString());
                                    if ("success".equals(datas.getStatus())) {
                                        ToastUtils.showToast(context, context.getString(R.string.toast_update_data_success));
                                        // On success this event reaches onUpdateData in this same
                                        // activity, which reloads the list and scrolls to the new
                                        // class at the bottom.
                                        BaseEvent event = new BaseEvent("MT_UPDATE_CLASS");
                                        EventBus.getDefault().post(event);
                                    } else {
                                        ToastUtils.showToast(context, "" + datas.getMessage());
                                    }
                                }
                            }, new ErrorConsumer() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    super.accept(throwable);
                                    Logger.info(logTag, "feedback accept throwable = " + throwable.getMessage());
                                    ToastUtils.showToast(context,context.getString(R.string.toast_service_exception));
                                }
                            });
                }

                // The dialog is closed right after the request starts, in both branches, so an
                // empty name also closes it after the toast; the request result arrives later as
                // toasts and the event.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        }, getString(R.string.dialog_title_create_class), "create_new_class");

        // The dialog is shown here only if the helper returned one that is not already showing.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Routes clicks by view id. Back finishes the activity; the teacher, student, audit and avatar
     * entries open their activities; both the class area and the add button open the create-class
     * dialog; other ids are ignored.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.iv_nav_back:
                finish();
                break;
            case R.id.layout_teacher:
                startActivity(new Intent(context, MasterTeacherActivity.class));
                break;
            case R.id.layout_student:
                startActivity(new Intent(context, MasterStudentActivity.class));
                break;
            case R.id.layout_audit_task://审核
                startActivity(new Intent(context, MasterAuditActivity.class));
                break;
            case R.id.iv_avatar:
                startActivity(new Intent(context, MasterUserInfoActivity.class));
                break;
            case R.id.layout_simple_linear:
            case R.id.tv_add_class:
                showCreateClassDialog();
                break;
            default:
                break;
        }
    }

    /**
     * context is set before initViews and requestSubjectInfo, because both of them use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_teacher_business_new);
        context = this;

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //初始化视图
        initViews();
        //获取科目信息
        requestSubjectInfo();
    }

    /**
     * Disposes the version request, closes any shared dialog and unregisters from EventBus so that
     * onUpdateData stops firing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (versionDisposable != null) versionDisposable.dispose();
        if (dialog != null) dialog.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on every return to the screen, so the version check, the user info and the class list
     * refresh each time, while subject data is only loaded in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();

        checkAppVersion();
        //加载用户头像和审核列表数量
        loadUserInfo();
        //加载班主任班级列表数据
        loadClassList(false);

    }

    /**
     * Delivered on the main thread, so it may touch views; events whose name is not
     * MT_UPDATE_CLASS are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateData(BaseEvent event) throws InterruptedException {
        Logger.info(logTag,"received MT_UPDATE_CLASS onUpdateData");
        if ("MT_UPDATE_CLASS".equals(event.getName())) {
            loadClassList(true);
        }
    }

    /**
     * Reloads the class list; scrollToBottom is true only when a class-created event triggers the
     * load. The list is emptied and the adapter notified before the request, so old rows disappear
     * while loading.
     */
    private void loadClassList(final boolean scrollToBottom) {
        Logger.info(logTag,"getClassData");
        classList.clear();
        classAdapter.notifyDataSetChanged();
        RetrofitClient.getInstance().getApiService()
                .queryClassList(PrefsHelper.getToken())
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse datas) throws Exception {
                        Logger.info(logTag,"queryClassList data=" + datas.toString());
                        if ("success".equals(datas.getStatus())) {
                            // The data is parsed into a wrapper whose class list holds raw JSON
                            // elements, and each element is then parsed into MasterClassData. If
                            // the wrapper parses to null, nothing below runs, so the list stays
                            // empty and visibility stays as it was.
                            MasterClassData.ClassInfojson classInfoJson = gson.fromJson(datas.getData(), MasterClassData.ClassInfojson.class);
                            if (classInfoJson != null) {
                                classList.clear();
                                for (JsonElement classJson : classInfoJson.getClassList()) {
                                    MasterClassData ciData = gson.fromJson(classJson, MasterClassData.class);
                                    Logger.info(logTag,"queryClassList ciData=" + ciData.toString());
                                    classList.add(ciData);
                                }
                                Logger.info(logTag,"mClassList.size()=" + classList.size());
                                // With rows, the list and its container are shown and the empty
                                // layout is hidden; with no rows, the reverse.
                                if (classList.size() > 0) {
                                    classRecyclerView.setVisibility(View.VISIBLE);
                                    classContentLayout.setVisibility(View.VISIBLE);
                                    emptyClassLayout.setVisibility(View.GONE);
                                    classAdapter.notifyDataSetChanged();
                                } else {
                                    classRecyclerView.setVisibility(View.GONE);
                                    classContentLayout.setVisibility(View.GONE);
                                    emptyClassLayout.setVisibility(View.VISIBLE);
                                }

                                if (scrollToBottom) {
                                    scrollToBottom();
                                }

                            }
                        } else {
                            // A failed status and a thrown error both show the empty layout; only
                            // the failed status also toasts the server message.
                            ToastUtils.showToast(context,datas.getMessage());
                            classRecyclerView.setVisibility(View.GONE);
                            classContentLayout.setVisibility(View.GONE);
                            emptyClassLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        classRecyclerView.setVisibility(View.GONE);
                        classContentLayout.setVisibility(View.GONE);
                        emptyClassLayout.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Asks the server for version info and, when compareVersions finds the server version ahead,
     * shows an update prompt in the shared dialog. A required update makes the prompt
     * non-cancelable.
     */
    private void checkAppVersion() {
        // Returns at once while any shared dialog is showing, so the prompt never replaces an open
        // create-class dialog or an earlier prompt.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", 5);
        versionDisposable = RetrofitClient.getInstance().getApiService()
                .queryVersionInfo(NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse datas) throws Exception {
                        VersionInfo mVersionInfo;
                        JsonElement dataJson = datas.getData();
                        // Only a success status with a JSON object payload is parsed; any other
                        // payload is ignored without a message.
                        if(datas.getStatus().equals("success") && dataJson != null && ! dataJson.isJsonNull() && dataJson.isJsonObject()) {
                            mVersionInfo = new Gson().fromJson(dataJson.getAsJsonObject(),VersionInfo.class);
                            Logger.info(logTag,"accept: mVersionInfo = " + mVersionInfo.toString());
                            if (mVersionInfo != null) {
                                // Versions are compared part by part; the numbers with the dots
                                // removed are only logged. A segment that is not numeric makes
                                // parseInt throw inside this consumer.
                                int versionCode = Integer.parseInt(mVersionInfo.getVersion().replace(".", ""));
                                int localVersionCode = Integer.parseInt(NetworkUtils.getVersionName(context).replace(".", ""));
                                Logger.debug(logTag,  "versionCode" + versionCode + ":versionNow" + localVersionCode);
                                String content = String.format(context.getString(R.string.update_content), mVersionInfo.getVersion());
                                // The prompt appears only when compareVersions returns a positive
                                // value for the server version against the local version name.
                                if (NetworkUtils.compareVersions(mVersionInfo.getVersion(), NetworkUtils.getVersionName(context)) > 0) {
                                    mVersionInfo.setUpdate(true);
                                    // The first listener closes the dialog and, when isNeedUpdate
                                    // is true, finishes every activity through AtyContainer. The
                                    // second closes it and opens UpdateActivity as a new task,
                                    // with the VersionInfo under the extra named key.
                                    dialog = DialogUtils.showIconDialog(context, R.drawable.find_new_version, content,
                                            context.getString(R.string.update_title), context.getString(R.string.update_now),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (dialog != null) {
                                                        if (dialog.isShowing()) {
                                                            dialog.dismiss();
                                                            dialog = null;
                                                        }
                                                    }
                                                    if (mVersionInfo.isNeedUpdate()) {
                                                        AtyContainer.getInstance().finishAllActivity();
                                                    }
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (dialog != null) {
                                                        if (dialog.isShowing()) {
                                                            dialog.dismiss();
                                                            dialog = null;
                                                        }
                                                    }
                                                    Intent intent = new Intent(context, UpdateActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("key", mVersionInfo);
                                                    context.startActivity(intent);
                                                }
                                            });
                                    if (dialog != null) {
                                        if (!dialog.isShowing()) {
                                            // With a required update, the dialog cannot be
                                            // cancelled by the back key or an outside touch, so
                                            // one of its two buttons must be used.
                                            if (mVersionInfo.isNeedUpdate()) {
                                                dialog.setCancelable(false);
                                            }
                                            dialog.show();
                                        }
                                    }
                                }

                            }
                        }

                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.info(logTag,"getVersion accept: throwable = " + throwable.getMessage());
                    }
                });
    }

    /**
     * Refreshes the avatar, the audit badge, the stored library id and the title from the server
     * user info. A failed status changes nothing, and errors only reach ErrorConsumer.
     */
    public void loadUserInfo() {

        RetrofitClient.getInstance().getApiService()
                .queryUserInfo(PrefsHelper.getToken())
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse datas) throws Exception {
                        if ("success".equals(datas.getStatus())) {
                            MasterUserInfo userInfo = gson.fromJson(datas.getData(),MasterUserInfo.class);
                            // The server photo replaces whatever initViews set, and an empty photo
                            // falls back to the default drawable.
                            if(TextUtils.isEmpty(userInfo.getPhoto())) {
                                avatarImage.setImageResource(R.drawable.ic_head_default);
                            }else {
                                ImageLoader.loadImage(context,userInfo.getPhoto(),avatarImage);
                            }
                            // The badge shows the count only when it is above zero; INVISIBLE
                            // keeps the badge's space, so the layout does not shift.
                            if(userInfo.getAuditNum() > 0){
                                auditCountView.setVisibility(View.VISIBLE);
                                auditCountView.setText(""+userInfo.getAuditNum());
                            }else {
                                auditCountView.setVisibility(View.INVISIBLE);
                            }
                            // The library id is saved only when it is non-empty, so an empty value
                            // keeps the stored one.
                            if (!userInfo.getLibId().equals("")) {
                                PrefsHelper.setLibId(userInfo.getLibId());
                            }

                            // The organisation name replaces the library name that initViews set
                            // from preferences.
                            orgNameView.setText(userInfo.getOrgName());
                        }

                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });
    }

}
