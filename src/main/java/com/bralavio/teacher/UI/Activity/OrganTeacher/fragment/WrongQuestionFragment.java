/*
 * Lists wrong questions for the vipId given in the arguments, grouped by module, and narrows them
 * by subject tab and date range. It also keeps the question images picked for each row and sends
 * them to a print endpoint. A tab click or a confirmed date range calls loadModules, which
 * rebuilds the module names and the per-module selection store, selects the first module and calls
 * loadQuestions for it; a module click or pull-to-refresh calls loadQuestions directly. Picks
 * arrive through onActivityResult, are stored in selectedImages by module and row index, and
 * decide whether the hint or a print control shows. A print click flattens the stored picks of
 * every module into requestPrint, whose failure path sends a handler message that brings the print
 * control back, while EventBus carries settings in and print-list and date changes out.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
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
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.adapter.CuotiListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own tab, print and date-filter clicks through onClick, and shows loading and empty
 * states with the layouts bound in initViews.
 */
public class WrongQuestionFragment extends LoadingFragment implements View.OnClickListener {
    /**
     * Log tag used by each LogUtils.debug call in this class.
     */
    private String tag = "CuotiFragment";
    private TextView tabAll;
    private TextView tabPrintArt;
    private TextView tabOther;
    private TextView dateRangeText;
    private TextView printButton;
    private LinearLayout printArtLayout;
    private RelativeLayout noDataLayout;
    private RelativeLayout hintLayout;
    private RecyclerView moduleList;
    private RecyclerView questionList;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout errorLayout;
    private TextView printRecommendButton;
    /**
     * Subject sent with module, question and print requests; onCreateView starts it at the
     * all-subject string and each tab click replaces it with its own string resource.
     */
    private String subject;
    /**
     * Filter dates stored with dots, sent as beginDate and endDate; the date popup swaps the
     * picker's dashes for dots before storing, while a SET_CLEAN_DATA event stores its dates as
     * given.
     */
    private String startDate;
    private String endDate;
    private Context context;
    /**
     * Created in onCreateView; it only reacts to message 10214, which requestPrint sends when
     * printing fails so a print control can be shown again.
     */
    private Handler handler;
    private String category;
    private LinearLayout dateFilterLayout;
    /**
     * Name of the module whose rows are shown; loadModules sets it to the first module, a module
     * click replaces it, and pull-to-refresh reloads it.
     */
    private String selectedModule;
    /**
     * Index of the current module in moduleNames, kept equal to ModuleAdapter's highlight by
     * setSelectedPosition; it chooses which outer entry of selectedImages is read and written.
     */
    private int selectedPosition;
    private RelativeLayout loadingLayout;
    private TextView printWithoutRecommendButton;

    /**
     * pageNo is reset to 1 before every module or question load; pageSize is set to 1000 in
     * initViews, so each load asks for one large page.
     */
    private int pageNo, pageSize;
    private ModuleAdapter moduleAdapter;
    private CuotiListAdapter questionAdapter;
    /**
     * Rows of the current module, handed to questionAdapter in initViews; every change to this
     * list here is followed by notifyDataSetChanged.
     */
    private List<PCuotiData> questions;
    /**
     * Module names from the last module load that returned a non-empty list, in server order,
     * handed to ModuleAdapter.
     */
    private List<String> moduleNames = new ArrayList<>();
    /**
     * Picks for every module: the outer index follows moduleNames, the middle index follows that
     * module's rows, and each inner list holds the images picked for one row. With 2 modules and 3
     * rows loaded in the first, it is [[[], [], []], []]. It is cleared only when a module load
     * returns names, and print clicks send its contents from all modules.
     */
    private List<ArrayList<ArrayList<SelectImageData>>> selectedImages = new ArrayList<>();

    /**
     * Time type given to questionAdapter; it starts at 2 and a SET_CLEAN_DATA event replaces it.
     */
    private int cuotiTimeType = 2;
    private GifView loadingView;
    /**
     * Built once by showDatePopup during initViews and reused; showing it dims the activity window
     * to alpha 0.6 and its dismiss listener restores 1.0.
     */
    private PopupWindow datePopup;
    /**
     * The activity window's attributes, whose alpha is changed and reapplied to dim the screen
     * while the date popup shows.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Root view of the fragment, used by showAtLocation as the popup's anchor.
     */
    private View anchorView;
    /**
     * Set in setArguments and sent with every request; it has to arrive before onCreateView,
     * because initViews also hands it to CuotiListAdapter.
     */
    private String vipId = "";
    private String printType;//区分美术，其余打印

    /**
     * Reads vipId from the arguments; the bundle must not be null, and a missing key leaves vipId
     * null.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        vipId = args.getString("vipId");
    }


    /**
     * recommendOption=-1 打印原题
     * recommendOption=0 打印试卷
     * recommendOption=1 打印推荐题
     * */
    private void requestPrint(List<SelectImageData> selectedItems, int recommendOption) {
        //选中的错题ID
        List<String> homeworkIds = new ArrayList<>();
        //选中的照片
        List<String> selectedFileKeys = new ArrayList<>();
        // cuotiselectlist;
        List<CuotiSelectData> cuotiSelectList = new ArrayList<>();

        // Splits the picks in two: items without a file key become CuotiSelectData entries
        // carrying their knowledge details and question IDs, while items with a file key only add
        // their key to the picture path list, each key once. Two picked images sharing key K plus
        // one keyless item give homeworkPicturePathList [K] and one originQuestionList entry.
        for (SelectImageData data : selectedItems) {
            if (TextUtils.isEmpty(data.getFilekey())) {
                CuotiSelectData selectData = new CuotiSelectData();
                selectData.setKnowledgeName(data.getKnowledgeName());
                selectData.setDifficultyLevel(data.getDifficultyLevel());
                selectData.setType(data.getCatetype());
                selectData.setErrorReason(data.getReson());
                selectData.setErrorRate(data.getErrorRate());
                selectData.setModuleName(data.getModuleName());
                selectData.setHowDetailSortIdStr(data.getHowDetailSortIdStr());
                // Each question ID goes both into the flat recommendQuestionIdList of the request
                // and into this entry's own questionIdList.
                if (!TextUtils.isEmpty(data.getHomeworkId())) {
                    homeworkIds.add(data.getHomeworkId());
                    selectData.getQuestionIdList().add(data.getHomeworkId());
                }
                // Child question IDs of the recommended data are added the same way; any exception
                // here, such as from a null child list, is swallowed, so the entry is still sent
                // with the IDs gathered so far.
                try {
                    PCuotiRecommdData recommdData = data.getRecommdData();
                    if (recommdData != null) {
                        List<PCuotiRecommdData.ChildQuestionList> childQuestionList = recommdData.getChildQuestionList();
                        for (PCuotiRecommdData.ChildQuestionList child : childQuestionList) {
                            if (!TextUtils.isEmpty(child.getQuestionId())) {
                                homeworkIds.add(child.getQuestionId());
                                selectData.getQuestionIdList().add(child.getQuestionId());
                            }
                        }
                    }
                } catch (Exception ex) {
                }

                cuotiSelectList.add(selectData);
            } else {
                if (!selectedFileKeys.contains(data.getFilekey())) {
                    selectedFileKeys.add(data.getFilekey());
                }
            }
        }
        //打印接口请求
        Map<String, Object> map = new HashMap<>();
        map.put("vipId", vipId);
        map.put("subject", subject);
        // The plain print button passes -1, so its request carries no recommendOption at all; the
        // two art buttons pass 0 and 1.
        if (recommendOption != -1) {
            map.put("recommendOption", recommendOption);//0代表试卷，1代表推荐题
        }
        // Same art check as the list requests, but here it maps to 2 or 1, while loadModules and
        // loadQuestions send 2 or 5.
        map.put("printType", "print_pdf_art".equals(printType) ? 2 : 1);
        map.put("homeworkPicturePathList", selectedFileKeys);
        map.put("originQuestionList", cuotiSelectList);
        map.put("recommendQuestionIdList", homeworkIds);
        RetrofitClient.getInstance().getApiService()
                .printWrongQuestions(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        // On success the print control stays hidden, since only the failure paths
                        // send message 10214; the posted event carries num 2.
                        if ("success".equals(data.getStatus())) {
                            //通知主页刷新打印列表
                            BaseEvent event = new BaseEvent("UPDATE_PRINT_LIST");
                            event.setNum(2);
                            EventBus.getDefault().post(event);
                        } else {
                            // A non-success status and a request error both send 10214, so the
                            // handler shows the print control again and the user can retry; only
                            // the status case also shows the server's message.
                            handler.sendEmptyMessage(10214);
                            ToastUtils.showToast(context, data.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        handler.sendEmptyMessage(10214);
                    }
                });
    }

    //加载对应module下的错题
    private void loadQuestions(String module) {
        // An empty module (for example, selectedModule before any module list has loaded)
        // only stops the refresh spinner and hides the loading view, so neither stays showing.
        if (TextUtils.isEmpty(module)) {
            refreshLayout.setRefreshing(false);
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        // Shows the loading view and asks for every row of the module for the current subject,
        // vipId and date range, with type 2 for art printing and 5 otherwise.
        loadingLayout.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("type", ("print_pdf_art".equals(printType) ? 2 : 5));
        map.put("pageSize", pageSize);
        map.put("vipId", vipId);
        map.put("subject", subject);
        map.put("module", module);
        map.put("beginDate", startDate);
        map.put("endDate", endDate);
        RetrofitClient.getInstance().getApiService()
                .getWrongQuestionKnowledgeList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // The spinner stops on every response; rows are only replaced when the
                        // list is non-empty, so an empty or missing list leaves questions as it
                        // was, which is empty after setSelectedPosition.
                        refreshLayout.setRefreshing(false);
                        if (response != null && response.getData() != null) {
                            JsonElement jsonArry = response.getData().get("list");
                            LogUtils.debug(tag, "getWrongQuestionKnowledgeList:" + jsonArry);
                            if (jsonArry != null && jsonArry.isJsonArray() && jsonArry.getAsJsonArray().size() > 0) {
                                questions.clear();
                                // imageSize is read once, before the loop, so empty per-row lists
                                // are added only on the first load of this module. A first load of
                                // 3 rows grows the module's entry from 0 to 3 empty lists; a
                                // reload of the same 3 rows adds none and keeps the earlier picks.
                                int imageSize = selectedImages.get(selectedPosition).size();
                                for (JsonElement element : jsonArry.getAsJsonArray()) {
                                    PCuotiData cuotiData = gson.fromJson(element, PCuotiData.class);
                                    // Each row is tagged with type 2, the current printType and
                                    // its module name before it is kept.
                                    cuotiData.setType(2);//错题本
                                    cuotiData.setPrintType(printType);//选择美术还是非美术科目
                                    cuotiData.setModuleName(module);
                                    //处理集合中没有多余的集合，集合与集合之间的关系就是一个错题对一个集合
                                    if (imageSize < 1) {
                                        selectedImages.get(selectedPosition).add(new ArrayList<SelectImageData>());
                                    }
                                    questions.add(cuotiData);
                                }
                                //更新每个错题的选中状态，和对应的选中的个数
                                for (int i = 0; i < questions.size(); i++) {
                                    questions.get(i).setSelect(true);//默认设置为true
                                    questions.get(i).setSelectCount(selectedImages.get(selectedPosition).get(i).size());
                                }
                            }
                            //状态修改完成，通知刷新
                            if (questions.size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                questionList.setVisibility(View.VISIBLE);
                                //恢复当前模块已选中的图片
                                if (selectedImages.get(selectedPosition).size() > 0) {
                                    questionAdapter.setSelectedImages(selectedImages.get(selectedPosition));
                                }
                                questionAdapter.notifyDataSetChanged();
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                questionList.setVisibility(View.GONE);
                            }
                        }
                        // Hidden after any response; on error only the loading view and the
                        // spinner are reset, leaving the shown rows in place.
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        loadingLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 加载所有的模块
     */
    private void loadModules() {
        // Resets pageNo and passes the current dates and category to questionAdapter, then asks
        // for this subject's module names in the date range; names lead on to loadQuestions for
        // the first module, and any other outcome shows the empty state.
        pageNo = 1;
        questionAdapter.setTimeRange(startDate, endDate, category);
        Map<String, Object> map = new HashMap<>();
        map.put("vipId", vipId);
        map.put("subject", subject);
        map.put("beginDate", startDate);
        map.put("endDate", endDate);
        map.put("type", ("print_pdf_art".equals(printType) ? 2 : 5));
        RetrofitClient.getInstance().getApiService()
                .getWrongQuestionKnowModuleList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        LogUtils.debug(tag, "wrongQuestionKnowModuleList:" + response.toString());
                        if (response != null && response.getData() != null) {
                            JsonElement jsonArry = response.getData().get("list");
                            if (jsonArry != null && jsonArry.isJsonArray() && jsonArry.getAsJsonArray().size() > 0) {
                                //这里只获取到moduleName，而且moduleName中没有id
                                moduleNames.clear();
                                selectedImages.clear();
                                for (JsonElement element : jsonArry.getAsJsonArray()) {
                                    selectedImages.add(new ArrayList<ArrayList<SelectImageData>>());//给默认一个空集合
                                    moduleNames.add(element.getAsJsonObject().get("moduleName").getAsString());
                                }
                                if (moduleNames.size() > 0) {//展示可供点击的列表
                                    showQuestionList();
                                    // setSelectedPosition(0) also clears the rows and redraws both
                                    // lists, so the highlight and the fragment's selectedPosition
                                    // point at module 0 before its rows load.
                                    moduleAdapter.setSelectedPosition(0);
                                    // selectedModule follows the first module too, so
                                    // pull-to-refresh reloads the module shown.
                                    selectedModule = moduleNames.get(0);
                                    loadQuestions(selectedModule);
                                } else {
                                    showEmptyState();
                                }
                            } else {//没有任何的错题数据
                                showEmptyState();
                            }
                        } else {
                            showEmptyState();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        showEmptyState();
                    }
                });

    }

    /**
     * Passes setDateRange a minimum of 1 January three years before the current year and a maximum
     * of today's month and day three years ahead, opens the wheel on today and attaches the
     * listener. For current year Y the range runs from 1 January of Y−3 to the same day in Y+3.
     */
    private void initDatePicker(DateTimeWheelView dateTimeWheelView, DateTimeWheelView.DateSelectListener mDateSelectListener) {
        Calendar calendar = Calendar.getInstance();
        //过去三年
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.set(Calendar.YEAR, currentYear - 3);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 1);
        Date minDate = calendar.getTime();
        //未来三年
        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, currentYear + 3);
        Date maxDate = calendar.getTime();
        dateTimeWheelView.showWheels(2);
        dateTimeWheelView.setDateRange(minDate, maxDate, true);
        dateTimeWheelView.setSelectedDate(new Date());
        dateTimeWheelView.setSelectListener(mDateSelectListener);
    }

    /**
     * Sends the three subject tabs, the three print controls and the date filter row to onClick;
     * it has to run before the tab performClick in onCreateView, or that click would reach no
     * listener.
     */
    private void setClickListeners() {
        tabAll.setOnClickListener(this);
        tabPrintArt.setOnClickListener(this);
        tabOther.setOnClickListener(this);
        printWithoutRecommendButton.setOnClickListener(this);
        printRecommendButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        //打印推荐题
        dateFilterLayout.setOnClickListener(this);
    }

    //页面工具的初始化
    private void initViews(View rootView) {
        // Binds views, creates both adapters around the fragment's lists, sets the paging defaults
        // and builds the date popup; context must already be set because the layout managers and
        // adapters use it.
        anchorView = rootView;
        windowParams = getActivity().getWindow().getAttributes();
        dateRangeText = rootView.findViewById(R.id.date_range_text);

        printWithoutRecommendButton = rootView.findViewById(R.id.tv_print_without_recommend);
        printRecommendButton = rootView.findViewById(R.id.tv_print_recommend);
        dateFilterLayout = rootView.findViewById(R.id.date_filter_layout);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadingView = rootView.findViewById(R.id.loadingView);

        tabAll = rootView.findViewById(R.id.tab_all);
        tabPrintArt = rootView.findViewById(R.id.tab_print_art);
        tabOther = rootView.findViewById(R.id.tab_other);
        moduleList = rootView.findViewById(R.id.module_list);
        questionList = (RecyclerView) rootView.findViewById(R.id.question_list);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        errorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_view_error);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_layout);
        hintLayout = (RelativeLayout) rootView.findViewById(R.id.hintLayout);
        printArtLayout = (LinearLayout) rootView.findViewById(R.id.print_art_layout);
        printButton = rootView.findViewById(R.id.tv_print);//默认的打印按钮
        // Modules scroll horizontally above a vertical list of question rows.
        moduleList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        questionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        moduleAdapter = new ModuleAdapter(moduleNames);
        moduleList.setAdapter(moduleAdapter);
        questions = new ArrayList<PCuotiData>();
        questionAdapter = new CuotiListAdapter(context, questions, gson, vipId);
        questionAdapter.setTimeType(cuotiTimeType);
        questionList.setAdapter(questionAdapter);
        loadingView.setImageResource(R.drawable.catloading_01);

        pageNo = 1;
        pageSize = 1000;
        // The label is filled only when both dates are known; on first creation they are still
        // null, so it keeps the layout's text.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            dateRangeText.setText(startDate + "    -    " + endDate);
        }
        // Only builds the popup and its listeners; nothing shows until the date filter row is
        // clicked.
        showDatePopup();
    }

    private void showDatePopup() {
        // Builds a full-screen, focusable popup holding a date wheel and begin and end fields; the
        // field marked selected receives each wheel pick, and the confirm button checks and
        // applies the range.
        datePopup = new PopupWindow(anchorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_date, null);
        DateTimeWheelView dateTimeWheelView = (DateTimeWheelView) view.findViewById(R.id.showdatetime);
        CommenToolBar toolBar = (CommenToolBar) view.findViewById(R.id.tool_bar_title);
        TextView beginDateText = (TextView) view.findViewById(R.id.beginDate);
        TextView endDateText = (TextView) view.findViewById(R.id.endDate);
        TextView sureButton = (TextView) view.findViewById(R.id.sure_button);
        View beginDateIndicator = view.findViewById(R.id.beginDateIndicator);
        View endDateIndicator = view.findViewById(R.id.endDateIndicator);
        // The begin field starts selected, so the first wheel pick fills the start date.
        beginDateText.setSelected(true);//初始选中开始时间
        beginDateText.setSelected(true);
        endDateText.setSelected(false);
        beginDateText.setTextColor(getResources().getColor(R.color.main_blue));
        endDateText.setTextColor(getResources().getColor(R.color.text_color));
        beginDateIndicator.setBackgroundColor(getResources().getColor(R.color.main_blue));
        endDateIndicator.setBackgroundColor(getResources().getColor(R.color.text_color));
        // Stored dates use dots; the fields show them with dashes, the form the confirm button
        // parses.
        if (!TextUtils.isEmpty(startDate)) {
            beginDateText.setText(startDate.replaceAll("\\.", "-"));
        }
        if (!TextUtils.isEmpty(endDate)) {
            endDateText.setText(endDate.replaceAll("\\.", "-"));
        }
        initDatePicker(dateTimeWheelView, new DateTimeWheelView.DateSelectListener() {
            @Override
            public boolean onDateSelected(Date selectedDate) {
                //选中时间：
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String pickedDate = dateFormat.format(selectedDate);
                LogUtils.debug(tag, "选中时间=" + pickedDate);
                if (beginDateText.isSelected()) {
                    beginDateText.setText(pickedDate);
                } else {
                    endDateText.setText(pickedDate);
                }
                return false;
            }
        });
        datePopup.setContentView(view);
        // Every dismissal, from the toolbar, the confirm button or the date filter row, restores
        // full window opacity.
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f;
                getActivity().getWindow().setAttributes(windowParams);
            }
        });
        toolBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                }
            }
        });
        //重置
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both fields means confirm refuses until both dates are picked again.
                beginDateText.setText("");
                endDateText.setText("");
            }
        });
        //选择开始时间
        beginDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the field already selected does nothing; otherwise selection, text
                // colours and indicator bars move to the begin field, so later wheel picks fill
                // the start date.
                if (beginDateText.isSelected()) {
                    return;
                }
                beginDateText.setSelected(true);
                endDateText.setSelected(false);
                beginDateText.setTextColor(getResources().getColor(R.color.main_blue));
                endDateText.setTextColor(getResources().getColor(R.color.text_color));
                beginDateIndicator.setBackgroundColor(getResources().getColor(R.color.main_blue));
                endDateIndicator.setBackgroundColor(getResources().getColor(R.color.text_color));
            }
        });
        //选择结束时间
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the begin field: later wheel picks now fill the end date.
                if (endDateText.isSelected()) {
                    return;
                }
                beginDateText.setSelected(false);
                endDateText.setSelected(true);
                beginDateText.setTextColor(getResources().getColor(R.color.text_color));
                endDateText.setTextColor(getResources().getColor(R.color.main_blue));
                beginDateIndicator.setBackgroundColor(getResources().getColor(R.color.text_color));
                endDateIndicator.setBackgroundColor(getResources().getColor(R.color.main_blue));
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dates must be present, the end must be strictly after the start, so the
                // same day twice is refused, and the end may not be later than the current time.
                String startDateStr = beginDateText.getText().toString();
                if (TextUtils.isEmpty(startDateStr)) {
                    ToastUtils.showToast(context, getString(R.string.empty_start_date));
                    return;
                }
                String endDateStr = endDateText.getText().toString();
                if (TextUtils.isEmpty(endDateStr)) {
                    ToastUtils.showToast(context, getString(R.string.empty_end_date));
                    return;
                }
                long startTimeLong = DateUtils.parseToMillis(startDateStr, "yyyy-MM-dd");
                long endTimeLong = DateUtils.parseToMillis(endDateStr, "yyyy-MM-dd");
                long currentTime = System.currentTimeMillis();
                if (endTimeLong <= startTimeLong) {
                    ToastUtils.showToast(context, getString(R.string.end_time_less_than_start));
                    return;
                }
                if (endTimeLong > currentTime) {//判断时间是否超过当前时间，超过就提示
                    ToastUtils.showToast(context, getString(R.string.time_more_than_current));
                    return;
                }
                // Dashes become dots so the stored dates match the form used in the label,
                // requests and the popup's own conversion back to dashes.
                if (startDateStr.contains("-")) {
                    startDateStr = startDateStr.replaceAll("-", ".");
                }
                if (endDateStr.contains("-")) {
                    endDateStr = endDateStr.replaceAll("-", ".");
                }
                // The popup is showing while its confirm button is pressed, so this branch
                // dismisses it, and the dismiss listener restores opacity.
                if (datePopup != null) {
                    if (!datePopup.isShowing()) {
                        datePopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                        windowParams.alpha = 0.6f;
                        getActivity().getWindow().setAttributes(windowParams);
                    } else {
                        datePopup.dismiss();
                    }
                }
                startDate = startDateStr;
                endDate = endDateStr;
                dateRangeText.setText(startDateStr + "    -    " + endDateStr);
                //在回调中刷新Module和Module下面对应的错题
                loadModules();
                //接下来发送通知全局时间改变了
                BaseEvent eventData = new BaseEvent("UPDATE_CUOTI_DATE");
                // The event object joins both dot-form dates with a dash, as start-end.
                eventData.setObject(startDateStr + "-" + endDateStr);
                EventBus.getDefault().post(eventData);
            }
        });
    }

    /**
     * Hides the error layout and shows the refreshable list once module names arrive.
     */
    private void showQuestionList() {
        errorLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides loading and the refreshable list and shows the error layout; used when no module names
     * come back or the module request fails.
     */
    private void showEmptyState() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(tag, "onActivityResult  onActivityResult");
        // Only results with request 7005 and result 7006 are handled: the extras give the row
        // index, 0 if absent, and a flag, while the picked images are read from the SSApplication
        // instance.
        if (requestCode == 7005 && resultCode == 7006) {
            if (data != null) {
                ArrayList<SelectImageData> image = SSApplication.getInstance().getSelectedImages();
                int position = data.getIntExtra("parent_select_position", 0);
                boolean isTeacher = data.getBooleanExtra("select_cuoti_image_recommed", false);
                LogUtils.debug(tag, "onActivityResult:image:" + image.size() + ",mSelectImageList:" + selectedImages.size());
                //一组是否选中题状态，第二组是选中的题
                if (selectedImages.size() > 0 && selectedImages.get(selectedPosition).size() > 0) {
                    // Clearing first matters when nothing comes back: set is skipped for an empty
                    // result, so the cleared list is what drops the row's earlier picks. A
                    // non-empty result replaces the stored list with the new one.
                    selectedImages.get(selectedPosition).get(position).clear();
                    if (image != null && image.size() > 0) {//当前已经选中了题
                        selectedImages.get(selectedPosition).set(position, image);
                    }
                    questions.get(position).setSelect(true);
                    questions.get(position).setSelectCount(image.size());
                    questionAdapter.setSelectedImages(selectedImages.get(selectedPosition));
                } else {
                    questions.get(position).setSelectCount(0);
                    questions.get(position).setSelect(false);
                }
                //判断错题点击位子是否是选中推荐题
                questions.get(position).setQuestionStatus(isTeacher ? 2 : 1);
                questionAdapter.notifyDataSetChanged();
            }
            //只有选中题是大于0，就展示出可供点击的打印按钮，否则只会展示提示语录
            int selectedCount = 0;
            // The total counts picks in every module, not just the current one, so picks made
            // under another module keep a print control visible; 2 images in module 0 and 1 in
            // module 1 give 3. This count also runs when data is null.
            for (ArrayList<ArrayList<SelectImageData>> imgs : selectedImages) {
                for (ArrayList<SelectImageData> x : imgs) {
                    if (x != null && x.size() > 0) {
                        selectedCount = selectedCount + x.size();
                    }
                }
            }
            if (selectedCount > 0) {
                hintLayout.setVisibility(View.GONE);
                // Art printing shows the layout with the two recommend options; any other print
                // type shows the single print button.
                if ("print_pdf_art".equals(printType)) {
                    printArtLayout.setVisibility(View.VISIBLE);
                    printButton.setVisibility(View.GONE);
                } else {
                    printArtLayout.setVisibility(View.GONE);
                    printButton.setVisibility(View.VISIBLE);
                }
            } else {
                hintLayout.setVisibility(View.VISIBLE);
                printButton.setVisibility(View.GONE);
                printArtLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives every BaseEvent on the main thread; only SET_CLEAN_DATA is handled, and its object
     * is cast to PrintIntentData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BaseEvent object) {
        LogUtils.debug(tag, "onBusEvent: object = " + object);
        if (object == null) {
            return;
        }
        if ("SET_CLEAN_DATA".equals(object.getName())) {
            //这里处理跳转进来的数据
            PrintIntentData intentData = (PrintIntentData) object.getObject();
            LogUtils.debug(tag, "onBusEvent" + gson.toJson(intentData));
            // Applies the passed dates, time type and print type, puts the hint back in place of
            // the print button, then reloads modules so the new filter takes effect.
            startDate = intentData.getStart_time();
            endDate = intentData.getEnd_time();
            // The new time type is also passed to questionAdapter here.
            cuotiTimeType = intentData.getCuoti_time_time();
            questionAdapter.setTimeType(cuotiTimeType);
            printType = intentData.getType();

            hintLayout.setVisibility(View.VISIBLE);
            printButton.setVisibility(View.GONE);
            pageNo = 1;
            loadModules();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Toggles the date popup, dimming the window to 0.6 while it shows.
            case R.id.date_filter_layout:
                if (datePopup != null) {
                    if (!datePopup.isShowing()) {
                        datePopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                        windowParams.alpha = 0.6f;
                        getActivity().getWindow().setAttributes(windowParams);
                    } else {
                        datePopup.dismiss();
                    }
                }
                break;
            case R.id.tab_all:
                // A click on the tab already selected returns early, so it neither clears the rows
                // nor reloads.
                if (tabAll.isSelected()) {
                    return;
                }
                // Marks this tab selected, sets its subject, styles it as active and the other two
                // as normal, empties the current rows and reloads modules for the new subject.
                tabAll.setSelected(true);
                tabPrintArt.setSelected(false);
                tabOther.setSelected(false);
                subject = getString(R.string.all_subject);
                tabAll.setTextColor(getResources().getColor(R.color.white));
                tabPrintArt.setTextColor(getResources().getColor(R.color.tab_text_normal));
                tabOther.setTextColor(getResources().getColor(R.color.tab_text_normal));
                tabAll.setBackgroundResource(R.drawable.teacher_tab_selected);
                tabPrintArt.setBackground(null);
                tabOther.setBackground(null);
                //这里处理点击tab回调结果
                questions.clear();
                questionAdapter.notifyDataSetChanged();
                loadModules();
                break;
            case R.id.tab_print_art:
                if (tabPrintArt.isSelected()) {
                    return;
                }
                // Same steps as the all tab, with the art subject string.
                tabAll.setSelected(false);
                tabPrintArt.setSelected(true);
                tabOther.setSelected(false);
                subject = getString(R.string.zhubansukuaiArt);
                tabAll.setTextColor(getResources().getColor(R.color.tab_text_normal));
                tabPrintArt.setTextColor(getResources().getColor(R.color.white));
                tabOther.setTextColor(getResources().getColor(R.color.tab_text_normal));
                tabAll.setBackground(null);
                tabPrintArt.setBackgroundResource(R.drawable.teacher_tab_selected);
                tabOther.setBackground(null);
                //这里处理点击tab回调结果
                questions.clear();
                questionAdapter.notifyDataSetChanged();
                loadModules();
                break;
            case R.id.tab_other:
                if (tabOther.isSelected()) {
                    return;
                }
                // Same steps as the all tab, with the other-subject string.
                tabAll.setSelected(false);
                tabPrintArt.setSelected(false);
                tabOther.setSelected(true);
                subject = getString(R.string.other_subject);
                tabAll.setTextColor(getResources().getColor(R.color.tab_text_normal));
                tabPrintArt.setTextColor(getResources().getColor(R.color.tab_text_normal));
                tabOther.setTextColor(getResources().getColor(R.color.white));
                tabAll.setBackground(null);
                tabPrintArt.setBackground(null);
                tabOther.setBackgroundResource(R.drawable.teacher_tab_selected);
                //这里处理点击tab回调结果
                questions.clear();
                questionAdapter.notifyDataSetChanged();
                loadModules();
                break;
            case R.id.tv_print_without_recommend:
                // Each print control hides itself first and comes back only if the request fails;
                // the picks of all modules are flattened in module, row, image order and sent with
                // recommendOption 0.
                printArtLayout.setVisibility(View.GONE);
                List<SelectImageData> imagesQuestions = new ArrayList<>();
                for (ArrayList<ArrayList<SelectImageData>> x : selectedImages) {
                    for (ArrayList<SelectImageData> y : x) {
                        for (SelectImageData z : y) {
                            imagesQuestions.add(z);
                        }
                    }
                }
                requestPrint(imagesQuestions, 0);
                break;
            case R.id.tv_print_recommend:
                //打印推荐题，recommendOption为1
                printArtLayout.setVisibility(View.GONE);
                // Same flattening as above, sent with recommendOption 1.
                List<SelectImageData> recommend = new ArrayList<>();
                for (ArrayList<ArrayList<SelectImageData>> x : selectedImages) {
                    for (ArrayList<SelectImageData> y : x) {
                        for (SelectImageData z : y) {
                            recommend.add(z);
                        }
                    }
                }
                requestPrint(recommend, 1);
                break;
            case R.id.tv_print:
                // The plain print button hides itself, then sends every pick with -1, which leaves
                // recommendOption out of the request.
                printButton.setVisibility(View.GONE);
                List<SelectImageData> imageQuestions = new ArrayList<>();
                for (ArrayList<ArrayList<SelectImageData>> x : selectedImages) {
                    for (ArrayList<SelectImageData> y : x) {
                        for (SelectImageData z : y) {
                            imageQuestions.add(z);
                        }
                    }
                }
                requestPrint(imageQuestions, -1);
                break;
        }
    }

    /**
     * Sets context before initViews needs it, starts with the all-subject string and art print
     * type, wires listeners, creates the failure handler and registers on EventBus. The closing
     * performClick triggers the first loadModules; since subject was just set to the all-subject
     * string, it is always the all tab here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View root = inflater.inflate(R.layout.frag_wrong_question, container, false);
        subject = getString(R.string.all_subject);
        printType = "print_pdf_art";//此处默认不需要显示不同的打印类型（包括美术，其它）
        initViews(root);
        setClickListeners();
        // Pull-to-refresh reloads only the current module's rows, not the module list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug(tag, "mSwipeLayout get");
                loadQuestions(selectedModule);
            }
        });
        //打印失败时恢复打印按钮
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Restores the print control that matches printType after message 10214.
                if (msg.what == 10214) {
                    // 修改失败，恢复状态
                    if ("print_pdf_art".equals(printType)) {
                        printArtLayout.setVisibility(View.VISIBLE);
                        printButton.setVisibility(View.GONE);
                    } else {
                        printArtLayout.setVisibility(View.GONE);
                        printButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        EventBus.getDefault().register(this);
        //在这里触发对应tab的点击事件
        if (subject.equals(getString(R.string.zhubansukuaiArt))) {
            tabPrintArt.performClick();
        } else if (subject.equals(getString(R.string.other_subject))) {
            tabOther.performClick();
        } else {
            tabAll.performClick();
        }
        return root;
    }

    /**
     * Unregisters from EventBus, pairing the register call in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Module item and adapter
    private class ModuleAdapter extends ItemListAdapter<String> {

        /**
         * Row of the highlighted module; -1 until setSelectedPosition runs, so no row is
         * highlighted before the first module load.
         */
        private int selectedIndex = -1;

        /**
         * Uses the fragment's context field, so it has to be built after onCreateView has set
         * context.
         */
        public ModuleAdapter(List<String> datas) {
            super(WrongQuestionFragment.this.context, R.layout.item_module_cuoti_question, datas);
        }

        /**
         * Draws the row at selectedIndex in orange with its indicator, and every other row in
         * black without it.
         */
        @Override
        public void convertExtra(CommonViewHolder holder, String item, int position) {
            TextView moduleNameText = (TextView) holder.findView(R.id.module_item_name);

            if (position == selectedIndex) {
                moduleNameText.setTextColor(getResources().getColor(R.color.orange));
                holder.setVisibility(R.id.selected_indicator, View.VISIBLE);
            } else {
                moduleNameText.setTextColor(getResources().getColor(R.color.black));
                holder.setVisibility(R.id.selected_indicator, View.GONE);
            }
            moduleNameText.setText(item + "");
        }

        /**
         * A click on another module makes it current, resets pageNo, moves the highlight, which
         * clears the rows, and loads that module's questions; clicking the highlighted row does
         * nothing.
         */
        @Override
        public void convertItem(CommonViewHolder holder, String item, int position) {
            holder.setOnClick(R.id.module_item_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndex == position) return;
                    selectedModule = item;
                    pageNo = 1;
                    setSelectedPosition(position);
                    loadQuestions(selectedModule);
                }
            });
        }

        /**
         * Keeps the highlight and the fragment's selectedPosition equal, so selectedImages is read
         * for the module that is highlighted. Rows of the previous module are cleared before the
         * new load, while their picks stay in selectedImages under the old index.
         */
        public void setSelectedPosition(int position) {
            selectedIndex = position;
            selectedPosition = position;
            //重新设置选中的模块时需要清空属于其它模块的错题数据，只加载当前模块的
            questions.clear();
            questionAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }
}
