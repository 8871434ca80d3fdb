/*
 * Shows cuoti items for one subject, filtered by a date range and split into course modules.
 * Choosing a subject tab or confirming a date range calls loadModules, which resets paging,
 * fetches the module names and selects the first module. loadCuoti then fetches that module's
 * questions page by page into cuotiList, which CuotiListAdapter displays. The subject, module,
 * date range, page counter and vipId are fields shared by these calls, so each request uses
 * whatever was last selected. A date popup edits the range, and an event bus message can replace
 * it. The report button forwards the current filters to PrintListActivity.
 */
package com.bralavio.teacher.UI.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.PCuotiData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.DateTimeWheelView;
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

public class CuotiActivity extends BaseActivity {

    private Context context;

    /**
     * Root view of the window, used as the anchor when the date popup is shown at the bottom.
     */
    private View rootView;
    /**
     * Window attributes kept so the popup handlers can dim the window to 0.6 alpha when it opens
     * and restore 1.0 on dismiss.
     */
    private WindowManager.LayoutParams windowParams;

    private TextView subjectTabOne, subjectTabTwo, subjectTabThree;
    /**
     * Subject string sent with every modules and cuoti request. It is set from the intent, then
     * overwritten by whichever subject tab gets selected.
     */
    private String subject;
    private RecyclerView moduleList;
    private ModuleAdapter moduleAdapter;
    /**
     * Backing list of the module strip, shared with moduleAdapter. loadModules replaces its
     * contents in place so the adapter sees the new names.
     */
    private List<String> moduleNames;
    /**
     * Module whose questions are shown. It is null until the first module list arrives.
     */
    private String module;

    /**
     * 列表时间
     */
    private TextView dateRangeText;
    private PopupWindow datePopup;
    /**
     * Fixed at 2 here and only forwarded to PrintListActivity.
     */
    private int cuotiTimeType = 2;
    /**
     * Range sent as beginDate and endDate. It comes from the intent at first; after a confirmed
     * pick it holds dotted text such as yyyy.MM.dd.
     */
    private String startDate, endDate;
    private String cuotiYear;

    private RecyclerView questionList;
    private SwipeRefreshLayout refreshLayout;
    private CuotiListAdapter cuotiAdapter;
    private List<PCuotiData> cuotiList;
    /**
     * pageNo is the next page loadCuoti will request. It starts at 1, is reset by loadModules and
     * by module clicks, and grows by one for each non-empty page.
     */
    private int pageNo, pageSize;

    private RelativeLayout contentLayout, emptyLayout;
    /**
     * Id sent as vipId with every request. It is carried in the intent's type field rather than an
     * extra, and passed on the same way to PrintListActivity.
     */
    private String vipId;

    private List<String> subjectNames = new ArrayList<>();
    private String TAG = "CuotiActivity";
    /**
     * 跳转过来的来源
     */
    private String lastPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuoti);
        // The isRegistered guard keeps EventBus from rejecting a second registration of the same
        // subscriber. onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        vipId = getIntent().getType();
        subject = getIntent().getStringExtra("current_subject");
        startDate = getIntent().getStringExtra("start_time");
        endDate = getIntent().getStringExtra("end_time");
        // Only forwarded to PrintListActivity.
        lastPage = getIntent().getStringExtra("lastPage");
        initViews();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the module currently selected in the module strip. Before any module loads
                // it is null, and loadCuoti then only stops the spinner. pageNo is not reset here, so each pull
                // asks for the next page and appends it.
                loadCuoti(module);
            }
        });
        // performClick runs the chosen tab's click handling as a tap would, which sets subject and
        // starts loadModules. An empty or unrecognised subject falls back to the first tab, whose
        // handling sets the subject to the biology string.
        if (TextUtils.isEmpty(subject)) {
            subjectTabOne.performClick();
        } else {
            if (getString(R.string.english).equals(subject)) {
                subjectTabTwo.performClick();
            } else if (getString(R.string.math).equals(subject)) {
                subjectTabThree.performClick();
            } else {
                subjectTabOne.performClick();
            }
        }

    }

    private void initViews() {
        rootView = findViewById(android.R.id.content).getRootView();
        windowParams = this.getWindow().getAttributes();

        subjectTabOne = findViewById(R.id.subject_tab_one);
        subjectTabTwo = findViewById(R.id.subject_tab_two);
        subjectTabThree = findViewById(R.id.subject_tab_three);
        moduleList = findViewById(R.id.tab_list);
        questionList = findViewById(R.id.question_list);
        refreshLayout = findViewById(R.id.refresh_container);
        contentLayout = findViewById(R.id.all_content_container);
        emptyLayout = findViewById(R.id.failed_container);

        dateRangeText = findViewById(R.id.date_range_text);

        // Modules scroll horizontally as a tab strip; questions scroll vertically.
        moduleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        questionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        moduleNames = new ArrayList<>();
        moduleAdapter = new ModuleAdapter(moduleNames);
        moduleList.setAdapter(moduleAdapter);

        cuotiList = new ArrayList<>();
        // gson comes from BaseActivity. The adapter gets the same list instance that loadCuoti and
        // setSelectedPosition mutate before notifying it.
        cuotiAdapter = new CuotiListAdapter(context, cuotiList,
                gson, vipId);
        questionList.setAdapter(cuotiAdapter);

        String[] sns = getResources().getStringArray(R.array.subject_array);
        for (String sn : sns) {
            subjectNames.add(sn);
        }
        initDatePopup();
        // Paging starts at page 1 with 20 questions per request.
        pageNo = 1;
        pageSize = 20;
    }

    private void initDatePopup() {
        // Focusable full-screen popup. Its content view is replaced below by the inflated date
        // layout.
        datePopup = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        View dateSelectView = LayoutInflater.from(context).inflate(R.layout.layout_date_select, null);

        DateTimeWheelView dateTimeWheelView = dateSelectView.findViewById(R.id.date_time_wheel);
        CommenToolBar dateToolView = dateSelectView.findViewById(R.id.date_tool_view);
        TextView startDateView = dateSelectView.findViewById(R.id.start_date_text);
        TextView endDateView = dateSelectView.findViewById(R.id.end_date_text);
        View startIndicator = dateSelectView.findViewById(R.id.start_indicator);
        View endIndicator = dateSelectView.findViewById(R.id.end_indicator);

        // The start field begins as the active one, so the first picked date goes into the start
        // field.
        startDateView.setSelected(true);
        startDateView.setSelected(true);
        endDateView.setSelected(false);

        startDateView.setTextColor(getResources().getColor(R.color.blue));
        endDateView.setTextColor(getResources().getColor(R.color.gray));

        startIndicator.setBackgroundColor(getResources().getColor(R.color.blue));
        endIndicator.setBackgroundColor(getResources().getColor(R.color.gray));

        // Incoming dates may be dotted. The fields show them with hyphens so they match the
        // yyyy-MM-dd text that the picker writes and that the confirm step parses.
        if (!TextUtils.isEmpty(startDate)) {
            startDateView.setText(startDate.replaceAll("\\.", "-"));
        }

        if (!TextUtils.isEmpty(endDate)) {
            endDateView.setText(endDate.replaceAll("\\.", "-"));
        }

        // Each wheel change writes the chosen date as yyyy-MM-dd into whichever field is currently
        // selected.
        setupDatePicker(dateTimeWheelView, new DateTimeWheelView.DateSelectListener() {
            @Override
            public boolean onDateSelected(Date selectedDate) {
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String selectedTimeStr = format.format(selectedDate);
                Logger.log(TAG, "选中时间=" + selectedTimeStr);
                if (startDateView.isSelected()) {
                    startDateView.setText(selectedTimeStr);
                } else {
                    endDateView.setText(selectedTimeStr);
                }
                return false;
            }
        });

        datePopup.setContentView(dateSelectView);

        // Restores full opacity on every dismissal, including the back key and outside taps,
        // because each opening path dims the window.
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f;
                getWindow().setAttributes(windowParams);
            }
        });

        // The left toolbar button toggles the popup: it opens it dimmed if hidden, otherwise
        // closes it.
        dateToolView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != datePopup) {
                    if (!datePopup.isShowing()) {
                        datePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        windowParams.alpha = 0.6f;
                        getWindow().setAttributes(windowParams);
                    } else {
                        datePopup.dismiss();
                    }
                }
            }
        });

        // Makes the start field the target of the wheel. Tapping the already active field changes
        // nothing.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startDateView.isSelected()) {
                    return;
                }
                startDateView.setSelected(true);
                endDateView.setSelected(false);

                startDateView.setTextColor(getResources().getColor(R.color.blue));
                endDateView.setTextColor(getResources().getColor(R.color.gray));

                startIndicator.setBackgroundColor(getResources().getColor(R.color.blue));
                endIndicator.setBackgroundColor(getResources().getColor(R.color.gray));
            }
        });

        // Mirror of the start handler that routes wheel picks to the end field instead.
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endDateView.isSelected()) {
                    return;
                }
                startDateView.setSelected(false);
                endDateView.setSelected(true);

                startDateView.setTextColor(getResources().getColor(R.color.gray));
                endDateView.setTextColor(getResources().getColor(R.color.blue));

                startIndicator.setBackgroundColor(getResources().getColor(R.color.gray));
                endIndicator.setBackgroundColor(getResources().getColor(R.color.blue));
            }
        });

        // Confirms the range. Both fields must be non-empty, and the end must be strictly later
        // than the start, so equal dates are rejected. The end must also not be later than now.
        // Each failure shows a toast and leaves the popup open.
        dateToolView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startDateStr = startDateView.getText().toString();
                if (TextUtils.isEmpty(startDateStr)) {
                    ToastUtils.showToast(context, getString(R.string.start_date_select_hint));
                    return;
                }

                String endDateStr = endDateView.getText().toString();
                if (TextUtils.isEmpty(endDateStr)) {
                    ToastUtils.showToast(context, getString(R.string.end_date_select_hint));
                    return;
                }

                long start = DateUtils.parseToMillis(startDateStr, "yyyy-MM-dd");
                long end = DateUtils.parseToMillis(endDateStr, "yyyy-MM-dd");
                long currentTimeMillis = System.currentTimeMillis();
                if (end <= start) {
                    ToastUtils.showToast(context, getString(R.string.date_range_questiont));
                    return;
                }

                if (end > currentTimeMillis) {
                    ToastUtils.showToast(context, getString(R.string.select_date_not_beyond_current_date));
                    return;
                }

                // Converts hyphens to dots. Dotted text is what startDate and endDate hold for
                // requests, the range label and the hyphen split in onBusEvent.
                if (startDateStr.contains("-")) {
                    startDateStr = startDateStr.replaceAll("-", ".");
                }

                if (endDateStr.contains("-")) {
                    endDateStr = endDateStr.replaceAll("-", ".");
                }
                // The confirm button sits inside the popup, so the popup is showing here and this
                // branch closes it. The dismiss listener then restores the window alpha.
                if (null != datePopup) {
                    if (!datePopup.isShowing()) {
                        datePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        windowParams.alpha = 0.6f;
                        getWindow().setAttributes(windowParams);
                    } else {
                        datePopup.dismiss();
                    }
                }
                dateRangeText.setText(startDateStr + "    -    " + endDateStr);
                startDate = startDateStr;
                endDate = endDateStr;
                // A new range invalidates the modules, so the list is rebuilt from page 1.
                loadModules();
            }
        });
    }

    /**
     * 加载指定模块的错题，模块为空时只结束刷新
     */
    private void loadCuoti(final String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Request body for one page of the current subject, module and range. type is fixed at 1,
        // and empty dates are sent as empty strings rather than omitted.
        Map<String, Object> body = new HashMap<>();
        body.put("pageNo", pageNo);
        body.put("type", 1);
        body.put("pageSize", pageSize);
        body.put("vipId", vipId);
        body.put("subject", this.subject);
        body.put("module", moduleName);
        body.put("beginDate", TextUtils.isEmpty(startDate)?"":startDate);
        body.put("endDate", TextUtils.isEmpty(endDate)?"":endDate);

        RetrofitClient.getInstance().getApiService().getCuotiList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(body))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Stops the spinner first so it ends even when the response carries no
                        // data.
                        refreshLayout.setRefreshing(false);
                        if (apiResponse != null && apiResponse.getData() != null) {

                            JsonElement dataElement = apiResponse.getData().get("list");
                            Logger.log(TAG, String.valueOf(dataElement));
                            // Only a non-empty page advances pageNo and is appended. With pageSize
                            // 20, a first page of 20 items leaves pageNo at 2 and cuotiList at 20.
                            // An empty page keeps pageNo, so the next pull asks for that same page
                            // again.
                            if (dataElement != null && dataElement.isJsonArray() && dataElement.getAsJsonArray().size() > 0) {
                                pageNo++;
                                for (JsonElement element : dataElement.getAsJsonArray()) {
                                    PCuotiData data = gson.fromJson(element, PCuotiData.class);
                                    // Each item is tagged with type 1, matching the type sent in
                                    // the request.
                                    data.setType(1);
                                    cuotiList.add(data);
                                }
                            }
                            // Visibility follows the whole accumulated list, not just this page,
                            // so an empty later page keeps earlier items on screen.
                            if (cuotiList.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                questionList.setVisibility(View.VISIBLE);
                                cuotiAdapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                questionList.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs ErrorConsumer's shared error handling before stopping the spinner.
                        super.accept(throwable);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 课程模块
     */
    private void loadModules() {
        // Resets paging before the modules arrive, so the first module's questions start at page
        // 1.
        pageNo = 1;
        // The question adapter receives the same range used for this request; cuotiYear is passed
        // as it stands.
        cuotiAdapter.setTimeRange(startDate, endDate, cuotiYear);
        Map<String, Object> body = new HashMap<>();
        body.put("vipId", vipId);
        body.put("subject", subject);
        body.put("beginDate", TextUtils.isEmpty(startDate)?"":startDate);
        body.put("endDate", TextUtils.isEmpty(endDate)?"":endDate);
        body.put("type", 1);
        RetrofitClient.getInstance().getApiService().getCuotiModules(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(body))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // A response without data, an empty or non-array list, or a request error
                        // all end in showEmpty. moduleNames is only replaced when the list has
                        // entries.
                        if (apiResponse != null && apiResponse.getData() != null) {
                            JsonElement dataElement = apiResponse.getData().get("list");
                            if (dataElement != null && dataElement.isJsonArray() && dataElement.getAsJsonArray().size() > 0) {
                                moduleNames.clear();
                                for (JsonElement element : dataElement.getAsJsonArray()) {
                                    // Each entry must be a JSON object with a string moduleName.
                                    moduleNames.add(element.getAsJsonObject().get("moduleName").getAsString());
                                }
                                if (moduleNames.size() > 0) {
                                    showContent();
                                    // Marks the first module as selected, which also clears the
                                    // question list, then loads its questions. The module field is
                                    // set to the first module as well.
                                    module = moduleNames.get(0);
                                    moduleAdapter.setSelectedPosition(0);
                                    loadCuoti(module);
                                } else {
                                    showEmpty();
                                }
                            } else {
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
                        showEmpty();
                    }
                });
    }

    /**
     * Limits the wheel from January 1 three years before the current year to the current day three
     * years ahead, then preselects today. For a current year Y, the range runs from January 1 of
     * Y-3 to today's month and day in Y+3.
     */
    private void setupDatePicker(DateTimeWheelView dateTimeWheelView, DateTimeWheelView.DateSelectListener listener) {
        //设置个几年前到几年后范围
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int startYear = 3;
        int endYear = 3;

        today.set(Calendar.YEAR, year - startYear);
        today.set(Calendar.MONTH, 0);
        today.set(Calendar.DAY_OF_MONTH, 1);
        Date minDate = today.getTime();

        today = Calendar.getInstance();
        today.set(Calendar.YEAR, year + endYear);

        Date maxDate = today.getTime();
        dateTimeWheelView.showWheels(2);
        dateTimeWheelView.setDateRange(minDate, maxDate, true);
        dateTimeWheelView.setSelectedDate(new Date());

        dateTimeWheelView.setSelectListener(listener);
    }

    /**
     * showContent and showEmpty switch refreshLayout and contentLayout opposite each other, so
     * after either call exactly one of the two is visible.
     */
    private void showContent() {
        contentLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        contentLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Click handling for the subject tabs, report button, date-range row and back button,
     * dispatched on view id.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            // Each subject case ignores a tap on the already selected tab. Otherwise it selects
            // and highlights only its own tab, sets subject, clears the shown questions and
            // reloads the modules.
            case R.id.subject_tab_one:
                if (subjectTabOne.isSelected()) {
                    return;
                }
                subjectTabOne.setSelected(true);
                subjectTabTwo.setSelected(false);
                subjectTabThree.setSelected(false);
                subject = getString(R.string.biology);
                subjectTabOne.setTextColor(getResources().getColor(R.color.white));
                subjectTabOne.setBackgroundResource(R.drawable.shape_ret_blue);
                subjectTabTwo.setTextColor(getResources().getColor(R.color.main_text));
                subjectTabTwo.setBackground(null);
                subjectTabThree.setTextColor(getResources().getColor(R.color.main_text));
                subjectTabThree.setBackground(null);

                cuotiList.clear();
                cuotiAdapter.notifyDataSetChanged();
                loadModules();
                break;
            case R.id.subject_tab_two:
                if (subjectTabTwo.isSelected()) {
                    return;
                }
                subjectTabOne.setSelected(false);
                subjectTabTwo.setSelected(true);
                subjectTabThree.setSelected(false);
                subject = getString(R.string.english);

                subjectTabOne.setTextColor(getResources().getColor(R.color.main_text));
                subjectTabOne.setBackground(null);
                subjectTabTwo.setTextColor(getResources().getColor(R.color.white));
                subjectTabTwo.setBackgroundResource(R.drawable.shape_ret_blue);
                subjectTabThree.setTextColor(getResources().getColor(R.color.main_text));
                subjectTabThree.setBackground(null);

                cuotiList.clear();
                cuotiAdapter.notifyDataSetChanged();
                loadModules();
                break;
            case R.id.subject_tab_three:
                if (subjectTabThree.isSelected()) {
                    return;
                }
                subjectTabOne.setSelected(false);
                subjectTabTwo.setSelected(false);
                subjectTabThree.setSelected(true);
                subject = getString(R.string.math);

                subjectTabOne.setTextColor(getResources().getColor(R.color.main_text));
                subjectTabOne.setBackground(null);
                subjectTabTwo.setTextColor(getResources().getColor(R.color.main_text));
                subjectTabTwo.setBackground(null);
                subjectTabThree.setTextColor(getResources().getColor(R.color.white));
                subjectTabThree.setBackgroundResource(R.drawable.shape_ret_blue);

                cuotiList.clear();
                cuotiAdapter.notifyDataSetChanged();
                loadModules();
                break;
            // Forwards the current subject and filters to PrintListActivity, again carrying vipId
            // in the intent type.
            case R.id.cuoti_select_report:
                Intent intent = new Intent(context, PrintListActivity.class);
                intent.putExtra("print_subject", subject);
                intent.putExtra("cuoti_time_time", cuotiTimeType);
                intent.putExtra("start_time", startDate);
                intent.putExtra("end_time", endDate);
                intent.putExtra("cuoti_year", cuotiYear);
                intent.putExtra("lastPage", lastPage);
                intent.setType(vipId);
                startActivity(intent);
                break;
            // Toggles the date popup the same way the popup's left toolbar button does.
            case R.id.date_range_layout:
                if (null != datePopup) {
                    if (!datePopup.isShowing()) {
                        datePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        windowParams.alpha = 0.6f;
                        getWindow().setAttributes(windowParams);
                    } else {
                        datePopup.dismiss();
                    }
                }
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Tab strip of module names. selectedPosition marks the highlighted tab, with -1 meaning none,
     * and changing it clears the questions shown for the previous module.
     */
    private class ModuleAdapter extends ItemListAdapter<String> {

        private int selectedPosition = -1;

        public ModuleAdapter(List<String> dataList) {
        super(context, R.layout.item_cuoti_tab, dataList);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, String item, int position) {
        TextView tabText = (TextView) holder.findView(R.id.item_text);

        // Highlights the selected tab's text and shows its indicator. Every other tab is
        // explicitly reset because row views are reused for different positions.
        if (position == selectedPosition) {
            tabText.setTextColor(getResources().getColor(R.color.main_color));
            holder.setVisibility(R.id.item_indicator, View.VISIBLE);
        } else {
            tabText.setTextColor(getResources().getColor(R.color.tab_text_normal));
            holder.setVisibility(R.id.item_indicator, View.GONE);
        }
        tabText.setText(item + "");
    }

    @Override
    public void convertItem(CommonViewHolder holder, String item, int position) {
        // Tapping the selected tab does nothing. Any other tab becomes module, resets paging to
        // page 1, clears the list and loads that module's questions.
        holder.setOnClick(R.id.item_root_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    return;
                }
                module = item;
                pageNo = 1;
                setSelectedPosition(position);
                loadCuoti(module);
            }
        });
    }

    /**
     * Clearing cuotiList here drops the previous module's questions. Both this adapter and the
     * question list adapter are notified.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        CuotiActivity.this.cuotiList.clear();
        CuotiActivity.this.cuotiAdapter.notifyDataSetChanged();
        this.notifyDataSetChanged();
    }

}

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Handles UPDATE_CUOTI_DATE, whose object must be a String holding start and end joined by a
     * hyphen. Part 0 becomes startDate and part 1 endDate, so the dates themselves must not
     * contain hyphens; the dotted form works. initDatePopup then rebuilds the popup so its fields
     * show the new range, and loadModules reloads with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BaseEvent event) {
        Logger.log(TAG, "onBusEvent: object = " + event);
        if ("UPDATE_CUOTI_DATE".equals(event.getName())) {
            String dateStr = (String) event.getObject();
            startDate = dateStr.split("-")[0];
            endDate = dateStr.split("-")[1];
            dateRangeText.setText(startDate + "    -    " + endDate);
            initDatePopup();
            loadModules();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open date popup instead of leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (datePopup != null && datePopup.isShowing()) {
                datePopup.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering events to the
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
