/*
 * Lets a teacher pick a child's wrong-answer questions and send the chosen images to be printed. A
 * subject tab loads a list of modules for the date range, and the chosen module loads its
 * questions. A per-question picker returns its chosen images through onActivityResult. Each
 * module's picks are kept in mSelectImageList, by module index and then question index. That index
 * must stay in step with dataList, currentModuleIndex and cuotiList. The print buttons gather the
 * picks from every module into one request to submitPrint, which closes the activity on success.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.CuotiSelectData;
import com.bralavio.teacher.Mode.Data.PCuotiData;
import com.bralavio.teacher.Mode.Data.PCuotiRecommdData;
import com.bralavio.teacher.Mode.Data.PrintIntentData;
import com.bralavio.teacher.Mode.Data.SelectImageData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.DateTimeWheelView;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.CuotiListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 错题 选择打印
 */
public class SelectPrintCuotiActivity extends BaseActivity {

    private String logTag = "SelectPrintCuotiActivity";
    private Context context;

    /**
     * 从Intent传入的参数
     */
    private String subject, printType, childId, startDate, endDate, cuotiYear;
    /**
     * Defaults to 2, the same fallback readIntentExtras uses when the intent has no
     * "cuoti_time_time" extra, and is handed to the question adapter.
     */
    private int timeType = 2;

    private RecyclerView recyclerView_subject_module;
    private RecyclerView recy_echarts_error_list_new_print;
    private ModuleAdapter moduleAdapter;
    private CuotiListAdapter mQuestionAdapter;
    /**
     * Module names in server order; a name's index here is also its index into mSelectImageList
     * and the ModuleAdapter position.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Questions of the module being shown; cleared on every tab or module switch and rebuilt from
     * each loadQuestions response, so its index i matches bucket i of the current module.
     */
    private List<PCuotiData> cuotiList;
    /**
     * Three levels: module index, then question index, then the images picked for that question.
     * loadModules rebuilds the outer level with one empty bucket per module. Question buckets are
     * added the first time a module's questions load. Picks survive module switches and are
     * gathered across all modules when printing.
     */
    private List<ArrayList<ArrayList<SelectImageData>>> mSelectImageList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeLayout;
    private RelativeLayout moduleEmptyRelayout;
    private RelativeLayout rl_echarts_error_list_new_print_no_info;

    private RelativeLayout layoutLoad;
    private GifView progressBar;

    /**
     * pageNo is reset to 1 before each module or question load; pageSize is fixed at 1000 in
     * initViews, so each module is fetched as one page.
     */
    private int pageNo, pageSize;
    /**
     * Name of the module whose questions are shown; pull-to-refresh reloads it, and it stays null
     * until the first module list arrives.
     */
    private String selectedModule;

    private View root;
    private PopupWindow popWindow;
    /**
     * The window's own attribute object, reused to dim the screen to 0.6 alpha while the date
     * popup shows and restored to 1 on dismiss.
     */
    private WindowManager.LayoutParams lp;

    /**
     * Created in onCreate on the main thread, so message 10214 from a failed print request
     * restores the print buttons on that thread.
     */
    private Handler handler;

    private RelativeLayout rl_bottom_see_all_errorTopic;
    private TextView tv_bottom_see_all_errorTopic;
    private LinearLayout linear_print;
    private TextView tvDuration, tv1, tv2, tv3;
    /**
     * Index of the selected module; set only through ModuleAdapter.setSelectedPosition and used to
     * pick the module's bucket in mSelectImageList.
     */
    private int currentModuleIndex = 0;

    /**
     * Click dispatcher for the date row, the three subject tabs and the print buttons, keyed by
     * view id.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            //时间选择
            case R.id.date_layout:
                // Toggles the date popup: shows it over the root view and dims the window, or
                // dismisses it, which brings the alpha back through the dismiss listener.
                if (popWindow != null) {
                    if (!popWindow.isShowing()) {
                        popWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                        lp.alpha = 0.6f;
                        getWindow().setAttributes(lp);
                    } else {
                        popWindow.dismiss();
                    }
                }

                break;
            case R.id.tv1:
                // A tap on the tab already selected returns at once, so it never reloads the same
                // subject twice.
                if (tv1.isSelected()) return;
                tv1.setSelected(true);
                tv2.setSelected(false);
                tv3.setSelected(false);
                // Sets subject to SUBJECT_COMMOM, so any incoming subject other than the
                // self-study or other strings becomes this one once the first tab is clicked.
                subject = getString(R.string.SUBJECT_COMMOM);
                tv1.setTextColor(getResources().getColor(R.color.white));
                tv2.setTextColor(getResources().getColor(R.color.grey_80));
                tv3.setTextColor(getResources().getColor(R.color.grey_80));

                tv1.setBackgroundResource(R.drawable.alert_item_bg_blue);
                tv2.setBackground(null);
                tv3.setBackground(null);
                // Empties the visible list before the module request goes out, so questions of the
                // old subject are not shown while the new modules load.
                cuotiList.clear();
                mQuestionAdapter.notifyDataSetChanged();
                loadModules();
                break;
            case R.id.tv2:// 自习

                if (tv2.isSelected()) return;
                tv1.setSelected(false);
                tv2.setSelected(true);
                tv3.setSelected(false);
                subject = getString(R.string.subject_selfstudy);
                tv1.setTextColor(getResources().getColor(R.color.grey_80));
                tv2.setTextColor(getResources().getColor(R.color.white));
                tv3.setTextColor(getResources().getColor(R.color.grey_80));
                tv1.setBackground(null);
                tv2.setBackgroundResource(R.drawable.alert_item_bg_blue);
                tv3.setBackground(null);
                cuotiList.clear();
                mQuestionAdapter.notifyDataSetChanged();
                loadModules();
                break;
            case R.id.tv3:// 其他
                if (tv3.isSelected()) return;
                tv1.setSelected(false);
                tv2.setSelected(false);
                tv3.setSelected(true);
                subject = getString(R.string.SUBJECT_OTHER);
                tv1.setTextColor(getResources().getColor(R.color.grey_80));
                tv2.setTextColor(getResources().getColor(R.color.grey_80));
                tv3.setTextColor(getResources().getColor(R.color.white));
                tv1.setBackground(null);
                tv2.setBackground(null);
                tv3.setBackgroundResource(R.drawable.alert_item_bg_blue);
                cuotiList.clear();
                mQuestionAdapter.notifyDataSetChanged();
                loadModules();
                break;
            case R.id.tv_bottom_see_all_errorTopic:// 打印
                // Hidden before sending so it can't be tapped again while the request runs;
                // handler message 10214 shows it again if the request fails.
                tv_bottom_see_all_errorTopic.setVisibility(View.GONE);
                List<SelectImageData> list = new ArrayList<>();

                // Flattens the picks of every module, not only the shown one, into one list; a
                // question with no images adds nothing.
                for (ArrayList<ArrayList<SelectImageData>> moduleQuestions : mSelectImageList
                ) {
                    for (ArrayList<SelectImageData> questionImages : moduleQuestions
                    ) {
                        for (SelectImageData selectImageData : questionImages
                        ) {
                            list.add(selectImageData);
                        }
                    }
                }

                // Flag -1 leaves recommendOption out of the request.
                submitPrint(list, -1);

                break;
            // The two-button bar is shown only for "print_pdf_art"; this button and the next one
            // send the same flattened picks, with recommendOption 0 and 1 in turn.
            case R.id.linear_error:
                linear_print.setVisibility(View.GONE);
                List<SelectImageData> errorImages = new ArrayList<>();

                for (ArrayList<ArrayList<SelectImageData>> moduleQuestions : mSelectImageList
                ) {
                    for (ArrayList<SelectImageData> questionImages : moduleQuestions
                    ) {
                        for (SelectImageData selectImageData : questionImages
                        ) {
                            errorImages.add(selectImageData);
                        }
                    }
                }
                submitPrint(errorImages, 0);

                break;
            case R.id.linear_docu:
                linear_print.setVisibility(View.GONE);
                List<SelectImageData> docuImages = new ArrayList<>();
                for (ArrayList<ArrayList<SelectImageData>> moduleQuestions : mSelectImageList
                ) {
                    for (ArrayList<SelectImageData> questionImages : moduleQuestions
                    ) {
                        for (SelectImageData selectImageData : questionImages
                        ) {
                            docuImages.add(selectImageData);
                        }
                    }
                }
                submitPrint(docuImages, 1);
                break;
            default:
                break;

        }

    }

    /**
     * @description 获取从其他Activity传来的参数
     */
    private void readIntentExtras() {
        // The starting tab in onCreate is chosen from this subject; the two dates are kept in
        // dotted form and go as is into every request.
        subject = getIntent().getStringExtra("print_subject");
        timeType = getIntent().getIntExtra("cuoti_time_time", 2);
        // The intent's type field carries the print mode; "print_pdf_art" switches the request
        // type codes and the bottom buttons.
        printType = getIntent().getType();
        childId = getIntent().getStringExtra("current_child");
        startDate = getIntent().getStringExtra("start_time");
        endDate = getIntent().getStringExtra("end_time");
        cuotiYear = getIntent().getStringExtra("cuoti_year");
        getIntent().getStringExtra("lastPage");
    }

    /**
     * Fetches the questions of one module and rebuilds cuotiList from the response. Each
     * question's selected state and count are restored from its bucket in mSelectImageList.
     */
    private void loadQuestions(String module) {
        // An empty or null module, as on a pull-to-refresh before any modules load, only stops the
        // spinner and hides the loader.
        if (TextUtils.isEmpty(module)) {
            mSwipeLayout.setRefreshing(false);
            layoutLoad.setVisibility(View.GONE);//加载中提示不可见
            return;
        }
        layoutLoad.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        // "print_pdf_art" sends type 2, any other print type 5; loadModules sends the same value.
        params.put("type", "print_pdf_art".equals(printType) ? 2 : 5);//个性化辅导传2
        params.put("pageSize", pageSize);
        params.put("vipId", childId);
        params.put("subject", subject);
        params.put("module", module);
        params.put("beginDate", startDate);
        params.put("endDate", endDate);

        // The main-thread scheduler transformer lets the callbacks below touch views directly.
        RetrofitClient.getInstance().getApiService().getWrongQuestionKnowledgeList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse jsonElement) throws Exception {
                        mSwipeLayout.setRefreshing(false);
                        // A null response or a response without data leaves the list as it was and
                        // only hides the loader.
                        if (jsonElement != null && jsonElement.getData() != null) {
                            cuotiList.clear();
                            JsonElement data = jsonElement.getData().get("list");
                            Logger.info(logTag, "getWrongQuestionKnowledgeList:" + data);
                            if (data != null && data.isJsonArray() && data.getAsJsonArray().size() > 0) {
                                // Bucket count taken before the loop. When it is 0, this is the
                                // module's first load, and one empty bucket is added per question.
                                // On later loads the existing buckets are kept, so earlier picks
                                // stay.
                                int size = mSelectImageList.get(currentModuleIndex).size();
                                for (JsonElement element : data.getAsJsonArray()) {
                                    PCuotiData cuotiData = gson.fromJson(element, PCuotiData.class);
                                    cuotiData.setType(2);
                                    cuotiData.setModuleName(module);//设置错题所属模块名
                                    cuotiData.setPrintType(printType);//设置错题打印类型
                                    ArrayList<SelectImageData> imageDatas = new ArrayList<>();

                                    // Example: three questions on first load give size 0, so three
                                    // empty buckets are added and each question shows count 0.
                                    if (size < 1) {
                                        mSelectImageList.get(currentModuleIndex).add(imageDatas);//为每道题添加一个子列表对象
                                    }
                                    cuotiList.add(cuotiData);
                                    // Each pass marks every question gathered so far as selected
                                    // and copies its bucket size. Bucket i must exist for every
                                    // question index i.
                                    for (int i = 0; i < cuotiList.size(); i++) {
                                        cuotiList.get(i).setSelect(true);
                                        cuotiList.get(i).setSelectCount(mSelectImageList.get(currentModuleIndex).get(i).size());//选中数为对应子列表的大小
                                    }
                                }
                            }

                            // The list holds only this response's questions.
                            if (cuotiList.size() > 0) {
                                rl_echarts_error_list_new_print_no_info.setVisibility(View.GONE);
                                recy_echarts_error_list_new_print.setVisibility(View.VISIBLE);
                                // The adapter gets the current module's buckets only when there
                                // are any, so it can draw each question's picks.
                                if (mSelectImageList.get(currentModuleIndex).size() > 0)
                                    mQuestionAdapter.setSelectedImages(mSelectImageList.get(currentModuleIndex));
                                mQuestionAdapter.notifyDataSetChanged();
                            } else { //显示无数据
                                rl_echarts_error_list_new_print_no_info.setVisibility(View.VISIBLE);
                                recy_echarts_error_list_new_print.setVisibility(View.GONE);
                            }
                        }
                        // Runs after both the data and the no-data branch, so the loader is hidden
                        // whether or not the list was filled.
                        layoutLoad.setVisibility(View.GONE);//加载中提示不可见
                    }
                }, new ErrorConsumer() {
                    // On failure the list is left as it was and only the spinner and loader are
                    // stopped.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        mSwipeLayout.setRefreshing(false);
                        layoutLoad.setVisibility(View.GONE);//加载中提示不可见
                    }
                });
    }

    /**
     * Sorts the picked images into three request lists and sends the print job; flag becomes
     * recommendOption unless it is -1.
     */
    private void submitPrint(List<SelectImageData> list, int flag) {//flag 推荐选项，-1时不传
        List<String> recommendQuestionIdList = new ArrayList<>();//传题库对应题id
        List<String> homeworkPicturePathList = new ArrayList<>();//传题目拍的那个图的id
        List<CuotiSelectData> originQuestionList = new ArrayList<>();//传后端想存库的数据

        for (SelectImageData selectImageData : list) {
            // An empty file key means a question-bank entry: a CuotiSelectData is built from it.
            // An image with a file key adds only that key to the picture list.
            if (TextUtils.isEmpty(selectImageData.getFilekey())) {
                CuotiSelectData cuotiSelectData = new CuotiSelectData();
                cuotiSelectData.setKnowledgeName(selectImageData.getKnowledgeName());
                cuotiSelectData.setDifficultyLevel(selectImageData.getDifficultyLevel());
                cuotiSelectData.setType(selectImageData.getCatetype());
                cuotiSelectData.setErrorReason(selectImageData.getReson());
                cuotiSelectData.setErrorRate(selectImageData.getErrorRate());
                cuotiSelectData.setHowDetailSortIdStr(selectImageData.getHowDetailSortIdStr());
                cuotiSelectData.setModuleName(selectImageData.getModuleName());
                Logger.info(logTag, gson.toJson(selectImageData));
                //如果有对应题id
                if (!TextUtils.isEmpty(selectImageData.getHomeworkId())) {
                    recommendQuestionIdList.add(selectImageData.getHomeworkId());
                    cuotiSelectData.getQuestionIdList().add(selectImageData.getHomeworkId());
                }
                // Any exception while reading the recommended data is swallowed, and the entry is
                // still added to originQuestionList with the ids gathered before it.
                try {
                    PCuotiRecommdData cuotiRecommdData = selectImageData.getRecommdData();
                    if (cuotiRecommdData != null) {
                        for (PCuotiRecommdData.ChildQuestionList questionList : cuotiRecommdData.getChildQuestionList()) {
                            if (!TextUtils.isEmpty(questionList.getQuestionId())) {
                                recommendQuestionIdList.add(questionList.getQuestionId());
                                cuotiSelectData.getQuestionIdList().add(questionList.getQuestionId());
                            }
                        }
                    }
                } catch (Exception ignor) {

                }
                originQuestionList.add(cuotiSelectData);

            } else {
                // File keys are deduplicated. Example: two images with key "a" and one image with
                // an empty key, homework id "h" and recommended children "c1", "c2". The result is
                // the picture list ["a"], the id list ["h","c1","c2"] and one origin entry holding
                // those same three ids.
                if (!homeworkPicturePathList.contains(selectImageData.getFilekey()))
                    homeworkPicturePathList.add(selectImageData.getFilekey());
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", childId);
        params.put("subject", subject);
        if (flag != -1)
            params.put("recommendOption", flag);
        // The print type code is 2 for "print_pdf_art" and 1 otherwise, unlike the 2/5 pair sent
        // by the list requests.
        params.put("printType", "print_pdf_art".equals(printType) ? 2 : 1);//个性化辅导传2
        params.put("homeworkPicturePathList", homeworkPicturePathList);
        params.put("originQuestionList", originQuestionList);
        params.put("recommendQuestionIdList", recommendQuestionIdList);//传题库对应题id
        RetrofitClient.getInstance().getApiService().submitCuotiPrint(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Only the exact status "success" closes the activity; any other status
                        // restores the print buttons and shows the server message.
                        if ("success".equals(apiResponse.getStatus())) {
                            finish();
                        } else {
                            // Goes through the handler so the buttons are shown again from the
                            // main thread.
                            handler.sendEmptyMessage(10214);
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        handler.sendEmptyMessage(10214);
                    }
                });
    }

    /**
     * @description 获取模块列表
     */
    private void loadModules() {
        // Reloads the module list for the current subject, child and date range. On success the
        // first module is selected and its questions are loaded.
        pageNo = 1;
        // Sends the current date range to the question adapter before the request, so it matches
        // the dates the request uses.
        mQuestionAdapter.setTimeRange(startDate, endDate, cuotiYear);

        Map<String, Object> params = new HashMap<>();
        params.put("vipId", childId);
        params.put("subject", subject);
        params.put("beginDate", startDate);
        params.put("endDate", endDate);
        params.put("type", "print_pdf_art".equals(printType) ? 2 : 5);//个性化辅导传2

        RetrofitClient.getInstance().getApiService().getWrongQuestionModuleList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse jsonElement) throws Exception {
                        if (jsonElement != null && jsonElement.getData() != null) {
                            JsonElement data = jsonElement.getData().get("list");
                            if (data != null && data.isJsonArray() && data.getAsJsonArray().size() > 0) {

                                // Both lists are rebuilt only when the response has at least one
                                // module, so a failed or empty reply keeps the old picks but shows
                                // the empty view. A successful reload drops every earlier pick.
                                dataList.clear();
                                mSelectImageList.clear();
                                for (JsonElement element : data.getAsJsonArray()
                                ) {
                                    // One empty bucket per module keeps mSelectImageList the same
                                    // length as dataList, with matching indices.
                                    ArrayList<ArrayList<SelectImageData>> list = new ArrayList<>();
                                    mSelectImageList.add(list);

                                    // Each element must be an object with a string "moduleName";
                                    // otherwise the exception ends this callback before the views
                                    // update.
                                    String name = element.getAsJsonObject().get("moduleName").getAsString();
                                    dataList.add(name);
                                }
                                if (dataList.size() > 0) {
                                    showContent();
                                    // This also sets currentModuleIndex to 0 and clears cuotiList.
                                    // It must run before loadQuestions, because loadQuestions
                                    // appends to cuotiList. The first module is also kept in
                                    // selectedModule for pull-to-refresh.
                                    moduleAdapter.setSelectedPosition(0);
                                    selectedModule = dataList.get(0);
                                    loadQuestions(selectedModule);
                                } else {
                                    showEmpty();
                                }
                            } else {
                                // No list, an empty list or no data all end in the empty view,
                                // which also hides the loader.
                                showEmpty();
                            }
                        } else {
                            showEmpty();
                        }


                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // A failed request shows the empty view too, so the user sees no modules
                        // rather than stale ones.
                        showEmpty();

                    }
                });

    }

    /**
     * Sets up the wheel to allow dates from the first day of the year three years back up to three
     * years after now, with today preselected.
     */
    private void setupDatePicker(DateTimeWheelView dateTimeWheelView, DateTimeWheelView.DateSelectListener listener) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        // Month 0 and day 1 move the lower bound to the start of that year, whatever today's month
        // and day are.
        calendar.set(Calendar.YEAR, year - 3);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 1);
        Date minDate = calendar.getTime();

        Calendar maxCalendar = Calendar.getInstance();
        // Only the year is moved, so the upper bound keeps today's month, day and time.
        maxCalendar.set(Calendar.YEAR, year + 3);
        Date maxDate = maxCalendar.getTime();

        dateTimeWheelView.showWheels(2);
        dateTimeWheelView.setDateRange(minDate, maxDate, true);

        dateTimeWheelView.setSelectedDate(new Date());

        dateTimeWheelView.setSelectListener(listener);

    }

    /**
     * @description 时间选择弹窗
     */
    private void initDatePopup() {
        // Built focusable and full-screen; the root view passed here is replaced by the inflated
        // layout through setContentView further down.
        popWindow = new PopupWindow(root, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        View popupView = LayoutInflater.from(context).inflate(R.layout.date_option_layout, null);
        DateTimeWheelView dateTimeWheelView = (DateTimeWheelView) popupView.findViewById(R.id.dateTimeWheelView);

        CommenToolBar commenToolBar = (CommenToolBar) popupView.findViewById(R.id.commenToolBar);
        TextView tvStartTime = (TextView) popupView.findViewById(R.id.tv_start_time);
        TextView tvEndTime = (TextView) popupView.findViewById(R.id.tv_end_time);
        View dateLine1 = popupView.findViewById(R.id.date_line_1);
        View dateLine2 = popupView.findViewById(R.id.date_line_2);
        tvStartTime.setSelected(true);
        tvStartTime.setSelected(true);
        tvEndTime.setSelected(false);
        tvStartTime.setTextColor(getResources().getColor(R.color.blue));
        tvEndTime.setTextColor(getResources().getColor(R.color.mBlackTextColor));
        dateLine1.setBackgroundColor(getResources().getColor(R.color.blue));
        dateLine2.setBackgroundColor(getResources().getColor(R.color.mBlackTextColor));

        // Stored dates use dots and the popup shows dashes, so the dots are swapped here and
        // swapped back when confirming.
        if (!TextUtils.isEmpty(startDate)) {
            tvStartTime.setText(startDate.replaceAll("\\.", "-"));
        }
        if (!TextUtils.isEmpty(endDate)) {
            tvEndTime.setText(endDate.replaceAll("\\.", "-"));
        }

        // Each date picked in the wheel goes into whichever of the two fields is selected; the
        // start field is selected when the popup opens.
        setupDatePicker(dateTimeWheelView, new DateTimeWheelView.DateSelectListener() {
            @Override
            public boolean onDateSelected(Date date) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String time = simpleDateFormat.format(date);
                Logger.info(logTag, "选中时间=" + time);
                if (tvStartTime.isSelected()) {
                    tvStartTime.setText(time);
                } else {
                    tvEndTime.setText(time);
                }
                return false;
            }
        });

        popWindow.setContentView(popupView);

        // Every way of closing the popup brings the window alpha back to 1, undoing the 0.6
        // dimming set when it opened.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Reached only while the popup is showing, so in practice this dismisses it.
        commenToolBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popWindow != null) {
                    if (!popWindow.isShowing()) {
                        popWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                        lp.alpha = 0.6f;
                        getWindow().setAttributes(lp);
                    } else {
                        popWindow.dismiss();
                    }
                }
            }
        });
        // 开始时间
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one of the two fields is selected at a time; the selected one gets blue
                // text and a blue underline, and the other goes back to the normal text color.
                if (tvStartTime.isSelected()) return;
                tvStartTime.setSelected(true);
                tvEndTime.setSelected(false);
                tvStartTime.setTextColor(getResources().getColor(R.color.blue));
                tvEndTime.setTextColor(getResources().getColor(R.color.mBlackTextColor));
                dateLine1.setBackgroundColor(getResources().getColor(R.color.blue));
                dateLine2.setBackgroundColor(getResources().getColor(R.color.mBlackTextColor));
            }
        });
        //结束时间
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvEndTime.isSelected()) return;
                tvStartTime.setSelected(false);
                tvEndTime.setSelected(true);
                tvStartTime.setTextColor(getResources().getColor(R.color.mBlackTextColor));
                tvEndTime.setTextColor(getResources().getColor(R.color.blue));
                dateLine1.setBackgroundColor(getResources().getColor(R.color.mBlackTextColor));
                dateLine2.setBackgroundColor(getResources().getColor(R.color.blue));
            }
        });
        // Checks the two fields, stores them in dotted form, reloads the modules and tells other
        // screens the new range.
        commenToolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = tvStartTime.getText().toString();
                if (TextUtils.isEmpty(start)) {
                    ToastUtils.showToast(context, getString(R.string.cuoti_top_tip_start_time));
                    return;
                }
                String end = tvEndTime.getText().toString();
                if (TextUtils.isEmpty(end)) {
                    ToastUtils.showToast(context, getString(R.string.cuoti_top_tip_end_time));
                    return;
                }
                // Both fields are read in the dashed form the wheel writes.
                long startL = DateUtils.parseToMillis(start, "yyyy-MM-dd");
                long endL = DateUtils.parseToMillis(end, "yyyy-MM-dd");
                long currentL = System.currentTimeMillis();
                // The end must be strictly after the start: equal days are refused.
                if (endL <= startL) {
                    ToastUtils.showToast(context, getString(R.string.datetime_end_limit));
                    return;
                }
                // An end day later than the current moment is refused.
                if (endL > currentL) {
                    ToastUtils.showToast(context, getString(R.string.datetime_start_limit));
                    return;
                }
                // Turns back to the dotted form used for the stored dates and for tvDuration.
                if (start.contains("-"))
                    start = start.replaceAll("-", ".");
                if (end.contains("-"))
                    end = end.replaceAll("-", ".");
                // The popup is showing at this point, so this dismisses it and the dismiss
                // listener restores the window alpha.
                if (popWindow != null) {
                    if (!popWindow.isShowing()) {
                        popWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                        lp.alpha = 0.6f;
                        getWindow().setAttributes(lp);
                    } else {
                        popWindow.dismiss();
                    }
                }
                tvDuration.setText(start + "    -    " + end);
                startDate = start;
                endDate = end;
                loadModules();

                // 通知其他界面更新所选时间
                BaseEvent event_time = new BaseEvent("UPDATE_CUOTI_DATE");
                // The event object joins the two dotted dates with a single dash, with no spaces,
                // unlike the tvDuration label.
                event_time.setObject(start + "-" + end);
                EventBus.getDefault().post(event_time);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pick result with request code 7005 and result code 7006 is handled; it updates
        // one question of the current module.
        if (requestCode == 7005 && resultCode == 7006) {
            if (data != null) {
                // The picked images are read from the application object, not from the intent; the
                // intent carries only the position and the recommended flag.
                ArrayList<SelectImageData> image = SSApplication.getInstance().getSelectedImages();
                // Position of the question in cuotiList and in the current module's buckets; it
                // defaults to 0 when missing.
                int position = data.getIntExtra("parent_select_position", 0);
                boolean isRecommed;//当前题是否为推荐题
                isRecommed = data.getBooleanExtra("select_cuoti_image_recommed", false);
                Logger.info(logTag, "onActivityResult:image:" + image.size() + ",mSelectImageList:" + mSelectImageList.size());
                //选择图片后 更新子图片数据
                if (mSelectImageList.size() > 0 && mSelectImageList.get(currentModuleIndex).size() > 0) {
                    mSelectImageList.get(currentModuleIndex).get(position).clear();
                    if (image != null && image.size() > 0) {
                        mSelectImageList.get(currentModuleIndex).set(position, image);
                    }
                    // Marks the question selected even when the count becomes 0.
                    cuotiList.get(position).setSelect(true);
                    cuotiList.get(position).setSelectCount(image.size());
                    mQuestionAdapter.setSelectedImages(mSelectImageList.get(currentModuleIndex));
                } else {
                    cuotiList.get(position).setSelectCount(0);
                    cuotiList.get(position).setSelect(false);
                }
                // Status 2 for a recommended question, 1 otherwise.
                cuotiList.get(position).setQuestionStatus(isRecommed ? 2 : 1);
                mQuestionAdapter.notifyDataSetChanged();
            }
            // Counts every picked image in all modules, including when data is null, to choose
            // which bottom bar to show.
            int selectSize = 0;
            for (ArrayList<ArrayList<SelectImageData>> moduleQuestions : mSelectImageList
            ) {
                for (ArrayList<SelectImageData> questionImages : moduleQuestions
                ) {
                    for (SelectImageData selectImageData : questionImages
                    ) {
                        selectSize += 1;
                    }
                }
            }
            // With any picks, the "see all" bar is hidden. "print_pdf_art" shows the two-option
            // bar and other types show the single print button. With none, only the "see all" bar
            // shows.
            if (selectSize > 0) {
                rl_bottom_see_all_errorTopic.setVisibility(View.GONE);
                if ("print_pdf_art".equals(printType)) {
                    linear_print.setVisibility(View.VISIBLE);
                    tv_bottom_see_all_errorTopic.setVisibility(View.GONE);
                } else {
                    linear_print.setVisibility(View.GONE);
                    tv_bottom_see_all_errorTopic.setVisibility(View.VISIBLE);
                }
            } else {
                rl_bottom_see_all_errorTopic.setVisibility(View.VISIBLE);
                tv_bottom_see_all_errorTopic.setVisibility(View.GONE);
                linear_print.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @description 隐藏空白视图，显示正常视图
     */
    private void showContent() {
        // Called when modules arrive; showEmpty undoes it on failure or an empty list.
        moduleEmptyRelayout.setVisibility(View.GONE);
        mSwipeLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Finds the views, builds both lists and the date popup. It runs after readIntentExtras
     * because the question adapter takes childId and timeType when it is created.
     */
    private void initViews() {
        // The window's root view is the anchor for every showAtLocation of the date popup.
        root = findViewById(android.R.id.content).getRootView();
        lp = getWindow().getAttributes();
        tvDuration = (TextView) findViewById(R.id.tv_country);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        recyclerView_subject_module = (RecyclerView) findViewById(R.id.recyclerView_subject_module);
        recy_echarts_error_list_new_print = (RecyclerView) findViewById(R.id.recy_echarts_error_list_new_print);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        moduleEmptyRelayout = (RelativeLayout) findViewById(R.id.module_empty_relaout);//空白界面
        rl_echarts_error_list_new_print_no_info = (RelativeLayout) findViewById(R.id.rl_echarts_error_list_new_print_no_info);
        layoutLoad = (RelativeLayout) findViewById(R.id.layout_load);
        progressBar = (GifView) findViewById(R.id.progressBar);
        rl_bottom_see_all_errorTopic = (RelativeLayout) findViewById(R.id.rl_bottom_see_all_errorTopic);
        tv_bottom_see_all_errorTopic = (TextView) findViewById(R.id.tv_bottom_see_all_errorTopic);
        linear_print = (LinearLayout) findViewById(R.id.linear_print);
        progressBar.setImageResource(R.drawable.cuoti_load);

        recyclerView_subject_module.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recy_echarts_error_list_new_print.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        moduleAdapter = new ModuleAdapter(dataList);
        recyclerView_subject_module.setAdapter(moduleAdapter);
        cuotiList = new ArrayList<>();
        // cuotiList is created here and shared with the adapter, so later clear and add calls
        // change what it draws.
        mQuestionAdapter = new CuotiListAdapter(context, cuotiList, gson, childId);
        mQuestionAdapter.setTimeType(timeType);
        recy_echarts_error_list_new_print.setAdapter(mQuestionAdapter);

        pageNo = 1;
        // One page of up to 1000 questions per module; no other page is requested.
        pageSize = 1000;
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate))
            tvDuration.setText(startDate + "    -    " + endDate);
        // Last, because the popup listeners use root, lp and tvDuration set above.
        initDatePopup();
    }

    /**
     * Delivered on the main thread because it touches views and starts a load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BaseEvent baseEvent) {
        Logger.info(logTag, "onBusEvent: object = " + baseEvent);
        if (baseEvent == null) return;
        // Only "SET_CLEAN_DATA" is handled: it swaps in the time type, print type and child from
        // the PrintIntentData. The subject and dates stay as they were.
        if ("SET_CLEAN_DATA".equals(baseEvent.getName())) {
            PrintIntentData printIntentData = (PrintIntentData) baseEvent.getObject();
            Logger.info(logTag, "onBusEvent" + gson.toJson(printIntentData));
            timeType = printIntentData.getCuoti_time_time();
            mQuestionAdapter.setTimeType(timeType);
            printType = printIntentData.getType();
            childId = printIntentData.getId();
            // Goes back to the no-picks bottom state; the next module load then drops every
            // earlier pick.
            rl_bottom_see_all_errorTopic.setVisibility(View.VISIBLE);
            tv_bottom_see_all_errorTopic.setVisibility(View.GONE);
            pageNo = 1;
            loadModules();
        }
    }

    /**
     * Hides the loader too, since each path that ends here skips loadQuestions, where it would be
     * hidden.
     */
    private void showEmpty() {
        layoutLoad.setVisibility(View.GONE);
        moduleEmptyRelayout.setVisibility(View.VISIBLE);
        mSwipeLayout.setVisibility(View.GONE);
    }

    /**
     * Order matters: extras are read before initViews and the handler exists before the first tab
     * click starts a load whose print failure could need it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_print_cuoti_activity);
        context = this;
        SSApplication.putActivity(this, logTag);
        readIntentExtras();
        initViews();
        // Paired with the unregister in onDestroy so events stop once the activity is gone.
        EventBus.getDefault().register(this);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override

            public void onRefresh() {
                Logger.debug(logTag, "mSwipeLayout get");
                // selectedModule is the module currently shown. Until a module list loads it is
                // null, so a pull-to-refresh just stops the spinner.
                loadQuestions(selectedModule);

            }
        });


        // Message 10214 shows the print buttons again after a failed print request: the two-option
        // bar for "print_pdf_art", the single button otherwise.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 10214) {
                    if ("print_pdf_art".equals(printType)) {
                        linear_print.setVisibility(View.VISIBLE);
                        tv_bottom_see_all_errorTopic.setVisibility(View.GONE);
                    } else {
                        linear_print.setVisibility(View.GONE);
                        tv_bottom_see_all_errorTopic.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // Picks the starting tab by simulating a click: self-study or other when subject matches
        // those strings, the first tab for anything else or for an empty subject.
        if (TextUtils.isEmpty(subject))
            tv1.performClick();
        else {
            if (subject.equals(getString(R.string.subject_selfstudy))) {
                tv2.performClick();
            } else if (subject.equals(getString(R.string.SUBJECT_OTHER))) {
                tv3.performClick();
            } else {
                tv1.performClick();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Horizontal module tabs over dataList; the selected tab gets a different text color and an
     * underline.
     */
    private class ModuleAdapter extends ItemListAdapter<String> {

        /**
         * -1 until setSelectedPosition runs, so no tab is highlighted before the first module list
         * loads.
         */
        private int selectedPosition = -1;

        public ModuleAdapter(List<String> list) {
            super(SelectPrintCuotiActivity.this.context, R.layout.select_quest_subject_item_new, list);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, String item, int position) {
            TextView tv_name = (TextView) holder.findView(R.id.tv_name);
            // The row at selectedPosition is drawn highlighted with its underline shown; every
            // other row gets grey text and no underline.
            if (position == selectedPosition) {
                tv_name.setTextColor(getResources().getColor(R.color.space3));
                holder.setVisibility(R.id.view_line, View.VISIBLE);
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.gray_1));
                holder.setVisibility(R.id.view_line, View.GONE);
            }
            tv_name.setText(item + "");
        }

        @Override
        public void convertItem(CommonViewHolder holder, final String item, final int position) {
            holder.setOnClick(R.id.layout_module, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab already selected is ignored, so it doesn't reload or clear
                    // the list.
                    if (selectedPosition == position) return;
                    selectedModule = item;
                    pageNo = 1;
                    setSelectedPosition(position);
                    loadQuestions(selectedModule);
                }
            });

        }

        /**
         * Keeps selectedPosition and currentModuleIndex equal, clears the visible questions and
         * redraws both lists. It runs before loadQuestions so the new response fills an empty list
         * for the right module.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            currentModuleIndex = selectedPosition;
            cuotiList.clear();
            mQuestionAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing beyond the base class; no reload happens when the activity returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
