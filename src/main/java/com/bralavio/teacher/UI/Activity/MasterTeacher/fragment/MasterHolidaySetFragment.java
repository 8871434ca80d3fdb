/*
 * Lists one year's holiday slots for a library and lets the user turn each slot on or off or pick
 * its dates. onCreateView builds the list and calls loadHolidays, which posts libId and dateType
 * (both taken in setArguments) and refills the holidays list that HolidayAdapter draws. Tapping a
 * row's icon cancels a saved slot, re-saves its stored dates, or opens a bottom popup with a date
 * wheel. The popup's save button runs validateAndSave, which checks the chosen dates before
 * calling saveHoliday. A successful save dismisses the popup and reloads the list, so rows change
 * only through a reload from the server.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.MasterHolidayData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.DateTimeWheelView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大师假期时间设置
 */
public class MasterHolidaySetFragment extends Fragment {
    private String tag = "MasterHolidaySetFragment";
    private View rootView;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Live attributes of the host activity's window. showPopup dims the screen by setting alpha to
     * 0.6 here, and the popup's dismiss listener sets it back to 1; each change takes effect only
     * when passed back through setAttributes.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Replaced by a new instance on every showEditPopup call, so it always refers to the most
     * recently built edit popup. saveHoliday and onDestroy use it to close that popup.
     */
    private PopupWindow popupWindow;
    //当前放假时间类型,0:今年,1:明年
    private int dateType = 0;
    //库ID
    private String libId = "";
    private Gson gson = new Gson();
    /**
     * The adapter receives this same list in initViews. loadHolidays clears and refills it in
     * place before notifying, instead of assigning a new list, so the adapter's reference stays
     * valid.
     */
    private List<MasterHolidayData> holidays = new ArrayList<>();
    /**
     * Confirmation dialog opened by the popup's delete button. It is kept as a field so that its
     * button listeners and onDestroy can dismiss it.
     */
    private Dialog dialog;
    private HolidayAdapter adapter;
    /**
     * Holds the list-load subscription. onDestroy clears it, which disposes a request still in
     * flight, so its response is not delivered to a destroyed fragment.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_holiday_set, container, false);
        // Order matters here: initViews must set context, rootView and the adapter before
        // loadHolidays runs, because the response handler calls adapter.notifyDataSetChanged and
        // showToast with context.
        initViews(view);
        initData();
        loadHolidays();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the pending list request first, then closes any open popup or dialog so neither
        // outlives the fragment.
        disposables.clear();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // These are the only assignments of dateType and libId, so the arguments must be set
        // before the view is created. Both are sent with the list request, and dateType 1 moves
        // every year computation to next year.
        dateType = args.getInt("date_type");
        libId = args.getString("libId");
    }

    private void initViews(View view) {
        rootView = view;
        context = getActivity();
        // Reads the attributes object once; later alpha changes mutate this same object.
        windowParams = getActivity().getWindow().getAttributes();
        recyclerView = view.findViewById(R.id.rv_fragment_master_holiday_set);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        adapter = new HolidayAdapter(context, holidays);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 判断放假时间表中的开始时间是否还未到
     */
    private boolean isFutureHoliday(MasterHolidayData holiday) {
        // True when the parsed start date is not earlier than the current instant. The icon click
        // handler uses it to decide whether stored dates can be re-saved directly or must be
        // picked again in the popup.
        return DateUtils.parseToMillis(holiday.getStartDate(), "yyyy-MM-dd") >= System.currentTimeMillis();
    }

    private void initData() {

    }

    /**
     * 加载放假时间
     */
    private void loadHolidays() {
        // The request body carries libId and type (dateType). The response's data.list is decoded
        // one element at a time with Gson into MasterHolidayData.
        Map<String, Object> params = new HashMap<>();
        params.put("libId", libId);
        params.put("type", dateType);
        disposables.add(RetrofitClient.getInstance()
                .getApiService()
                .getMasterVacationList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        LogUtils.log(tag, "masterVacationList data=" + apiResponse);
                        if ("success".equals(apiResponse.getStatus())) {
                            JsonArray array = apiResponse.getData().get("list").getAsJsonArray();
                            // Clears the list before checking the array, so a success with an
                            // empty list empties the screen instead of keeping old rows.
                            holidays.clear();
                            if (array != null && array.size() > 0) {
                                for (JsonElement obj : array) {
                                    MasterHolidayData holiday = gson.fromJson(obj, MasterHolidayData.class);
                                    holidays.add(holiday);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-success status shows the server's message and leaves the
                            // current rows untouched.
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs the shared ErrorConsumer handling first, then logs the error and
                        // shows a generic connection-failure toast.
                        super.accept(throwable);
                        LogUtils.log(tag, "masterVacationList throwable=" + throwable);
                        ToastUtils.showToast(context, getString(R.string.common_tip_network_connect_failed));
                    }
                }));
    }


    /**
     * Sends one holiday's id, dates and setState. On success it closes the edit popup if it is
     * open and reloads the list. On failure it only toasts, which leaves the popup open so the
     * user can retry.
     */
    private void saveHoliday(MasterHolidayData holiday, String startDate, String endDate, int setState) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", holiday.getId());
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        //设置状态,1:取消,2:保存
        params.put("setState", setState);
        RetrofitClient.getInstance()
                .getApiService()
                .saveMasterVacationSet(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        LogUtils.log(tag, "masterVacationSetSave data=" + apiResponse);
                        if ("success".equals(apiResponse.getStatus())) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            //保存完成以后 刷新列表数据
                            loadHolidays();
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LogUtils.log(tag, "masterVacationSetSave throwable=" + throwable);
                        ToastUtils.showToast(context, getString(R.string.common_tip_network_connect_failed));
                    }
                });
    }

    /**
     * convertExtra sets each row's texts, colors, icon and enabled states from the item's setState
     * and isEffect. convertItem attaches click handlers that capture that row's item.
     */
    class HolidayAdapter extends ItemListAdapter<MasterHolidayData> {
        private Context adapterContext;

        public HolidayAdapter(Context context, List<MasterHolidayData> data) {
            super(context, R.layout.item_holiday_title_layout, data);
            this.adapterContext = context;
        }

        @Override
        public void convertExtra(CommonViewHolder holder, MasterHolidayData item, int position) {
            String titleString;
            // Maps type to a row title: 1 winter, 2 spring, 3 summer, 4 national. Type 0 and any
            // unknown value get an empty title.
            switch (item.getType()) {
                case 0:
                    titleString = "";
                    break;
                case 1:
                    titleString = getString(R.string.all_holiday_winter);
                    break;
                case 2:
                    titleString = getString(R.string.all_holiday_spring);
                    break;
                case 3:
                    titleString = getString(R.string.all_holiday_summer);
                    break;
                case 4:
                    titleString = getString(R.string.all_holiday_national);
                    break;
                default:
                    titleString = "";
                    break;
            }
            holder.setText(R.id.tv_item_holiday_title_layout_msg, titleString);
            TextView textView = (TextView) holder.findView(R.id.tv_item_holiday_title_layout_intro);
            // setState 2 marks a saved slot. Its start and end are reformatted from yyyy-MM-dd to
            // MM月dd日 and inserted into the all_default_holiday template.
            if (item.getSetState() == 2) {
                String startString = DateUtils.formatTime(DateUtils.parseToMillis(item.getStartDate(), "yyyy-MM-dd"), "MM月dd日");
                String endString = DateUtils.formatTime(DateUtils.parseToMillis(item.getEndDate(), "yyyy-MM-dd"), "MM月dd日");
                String timeIntro = String.format(getString(R.string.all_default_holiday), startString, endString);
                holder.setText(R.id.tv_item_holiday_title_layout_intro, timeIntro);
                holder.setTextColorRes(R.id.tv_item_holiday_title_layout_intro, adapterContext, R.color.C_8);

                //根据是否生效决定是否显示修改按钮
                if (item.getIsEffect() == 2) {
                    holder.setVisibility(R.id.tv_item_holiday_title_layout_edit, View.VISIBLE);
                    textView.setEnabled(true);
                } else {
                    holder.setVisibility(R.id.tv_item_holiday_title_layout_edit, View.INVISIBLE);
                    textView.setEnabled(false);
                }

                holder.setImageRes(R.id.iv_item_holiday_title_layout_icon, R.drawable.working);
            } else {
                //默认文案
                holder.setText(R.id.tv_item_holiday_title_layout_intro, item.getLimitMsg());
                holder.setTextColorRes(R.id.tv_item_holiday_title_layout_intro, adapterContext, R.color.C_1);
                //未设置时隐藏修改按钮
                holder.setVisibility(R.id.tv_item_holiday_title_layout_edit, View.INVISIBLE);

                holder.setImageRes(R.id.iv_item_holiday_title_layout_icon, R.drawable.uselect);

                textView.setEnabled(false);
            }

            //按当前月份决定图标是否可用
            ImageView imageView = (ImageView) holder.findView(R.id.iv_item_holiday_title_layout_icon);
            // A disabled icon does not fire its click listener, so a slot outside its window
            // cannot be toggled. Only the row-root toast responds to taps.
            imageView.setEnabled(isSettableMonth(item));
        }

        @Override
        public void convertItem(CommonViewHolder holder, MasterHolidayData item, int position) {
            holder.setOnClick(R.id.iv_item_holiday_title_layout_icon, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //保存选中,1:取消,2:保存
                    if (item.getSetState() == 2) {
                        saveHoliday(item, item.getStartDate(), item.getEndDate(), 1);
                    } else {
                        if (TextUtils.isEmpty(item.getStartDate()) || TextUtils.isEmpty(item.getEndDate())
                                || !isFutureHoliday(item)) {
                            showPopup(item);
                        } else {
                            saveHoliday(item, item.getStartDate(), item.getEndDate(), 2);
                        }
                    }
                }
            });

            holder.setOnClick(R.id.ll_item_holiday_title_layout_root, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row-root click exists only to explain a locked slot. When the slot is
                    // still settable it does nothing, and the icon handles the action.
                    if (!isSettableMonth(item)) {
                        ToastUtils.showToast(adapterContext, getString(R.string.all_cant_set_holiday_tip));
                    }
                }
            });

            holder.setOnClick(R.id.tv_item_holiday_title_layout_edit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup(item);
                }
            });

            holder.setOnClick(R.id.tv_item_holiday_title_layout_intro, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup(item);
                }
            });
        }

        /**
         * 是否当前页面可设置时间的Item，如果超过了当前可设置的时间范围，则不可修改
         */
        private boolean isSettableMonth(MasterHolidayData item) {
            // On the next-year page (dateType 1) every slot is editable. Otherwise the current
            // month (Calendar.MONTH is zero-based, hence +1, giving 1 to 12) must not pass the
            // type's cutoff: winter 2, spring 5, summer 8, national 10. In June (6), for example,
            // only summer and national return true. Type 0 and unknown types are locked on this
            // page.
            if (dateType == 1) {
                return true;
            }
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            if (item.getType() == 1 && currentMonth <= 2) {
                return true;
            };
            if (item.getType() == 2 && currentMonth <= 5) {
                return true;
            }
            if (item.getType() == 3 && currentMonth <= 8) {
                return true;
            }
            if (item.getType() == 4 && currentMonth <= 10) {
                return true;
            }
            return false;
        }
    }

    /**
     * 显示修改日期-弹窗
     */
    private void showPopup(MasterHolidayData holiday) {
        // showEditPopup creates a fresh popup each time, so the isShowing check tests the new,
        // not-yet-shown window. The screen is dimmed only after the popup is shown.
        showEditPopup(holiday);
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(rootView,
                    Gravity.BOTTOM, 0, 0);
            windowParams.alpha = 0.6f;
            getActivity().getWindow().setAttributes(windowParams);
        }
    }

    private void showEditPopup(MasterHolidayData holiday) {
        // Full-screen and focusable. The content view passed here is replaced by the inflated
        // popupView further down.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_edit_date_layout, null);
        DateTimeWheelView dateView = popupView.findViewById(R.id.dtv_popup_edit_date_layout);
        CommenToolBar commenToolBar = popupView.findViewById(R.id.toolbar_popup_edit_date_land);
        TextView startView = popupView.findViewById(R.id.tv_popup_edit_date_start);
        TextView endView = popupView.findViewById(R.id.tv_popup_edit_date_end);
        View startIndicator = popupView.findViewById(R.id.view_popup_edit_date_startIndicator);
        View endIndicator = popupView.findViewById(R.id.view_popup_edit_date_endIndicator);
        TextView deleteView = popupView.findViewById(R.id.tv_popup_edit_date_delete);
        TextView saveView = popupView.findViewById(R.id.tv_popup_edit_date_save);

        String titleString;
        // Same type mapping as the row titles, except that spring and national use their "_title"
        // string variants.
        switch (holiday.getType()) {
            case 0:
                titleString = "";
                break;
            case 1:
                titleString = getString(R.string.all_holiday_winter);
                break;
            case 2:
                titleString = getString(R.string.all_holiday_spring_title);
                break;
            case 3:
                titleString = getString(R.string.all_holiday_summer);
                break;
            case 4:
                titleString = getString(R.string.all_holiday_national_title);
                break;
            default:
                titleString = "";
                break;
        }
        commenToolBar.setTitleText(String.format(getString(R.string.toolbar_edit_master_holiday_land_title), titleString));

        // The popup opens with the start field selected. The selected flag is the only state the
        // wheel listener checks to decide which field receives a picked date.
        startView.setSelected(true);
        startView.setSelected(true);
        endView.setSelected(false);
        startView.setTextColor(getResources().getColor(R.color.theme_color));
        endView.setTextColor(getResources().getColor(R.color.C_10));
        startIndicator.setBackgroundColor(getResources().getColor(R.color.theme_color));
        endIndicator.setBackgroundColor(getResources().getColor(R.color.C_10));

        setupDatePicker(dateView, holiday, new DateTimeWheelView.DateSelectListener() {
            @Override
            public boolean onDateSelected(Date date) {
                // Keeps only month and day; the picked year is dropped. validateAndSave later
                // prepends the current year, or next year on the next-year page.
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
                String dateString = formatter.format(date);
                LogUtils.log(tag, "选中时间=" + dateString);
                //如果默认选中为开始按钮
                if (startView.isSelected()) {
                    startView.setText(dateString);
                } else {
                    endView.setText(dateString);
                }
                return false;
            }
        });

        popupWindow.setContentView(popupView);
        // Restores full brightness however the popup is dismissed, whether after a save, a
        // confirmed cancel or onDestroy.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                getActivity().getWindow().setAttributes(windowParams);
            }
        });

        // A new dialog is built on every tap and stored in the field. The button listeners read
        // the field, so they act on the most recently built dialog.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击删除按钮显示提示弹窗
                dialog = DialogUtils.showTwoButtonDialog(context,
                        getString(R.string.all_cancel_tip),
                        getString(R.string.all_common_cancel_warn),
                        getString(R.string.all_no),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Both buttons first close the dialog. The confirming button also
                                // closes the edit popup, which restores the screen brightness, and
                                // cancels the holiday.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                // Cancels using the holiday's stored dates, not any dates picked
                                // in the popup. The popup is already dismissed here, so
                                // saveHoliday's own dismiss check finds it closed.
                                saveHoliday(holiday, holiday.getStartDate(), holiday.getEndDate(), 1);
                            }
                        });

                if (dialog != null) {
                    dialog.show();
                }
            }
        });

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field that is already selected does nothing. Otherwise the selection
                // flag, text colors and indicator colors swap, and later wheel picks go to the
                // start field. Text already picked in either field is kept.
                if (startView.isSelected()) {
                    return;
                }
                startView.setSelected(true);
                endView.setSelected(false);
                startView.setTextColor(getResources().getColor(R.color.theme_color));
                endView.setTextColor(getResources().getColor(R.color.C_10));
                startIndicator.setBackgroundColor(getResources().getColor(R.color.theme_color));
                endIndicator.setBackgroundColor(getResources().getColor(R.color.C_10));

            }
        });

        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endView.isSelected()) {
                    return;
                }
                startView.setSelected(false);
                endView.setSelected(true);
                startView.setTextColor(getResources().getColor(R.color.C_10));
                endView.setTextColor(getResources().getColor(R.color.theme_color));
                startIndicator.setBackgroundColor(getResources().getColor(R.color.C_10));
                endIndicator.setBackgroundColor(getResources().getColor(R.color.theme_color));
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the MM-dd texts shown in the two fields. validateAndSave turns them into
                // full yyyy-MM-dd dates.
                validateAndSave(holiday, startView.getText().toString(), endView.getText().toString());
            }
        });
    }

    /**
     * Checks run in this order: start chosen, start not earlier than now on the this-year page,
     * end chosen, end after start, then per-type rules. The first failing check toasts and returns
     * without saving.
     */
    private void validateAndSave(MasterHolidayData holiday, String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime)) {
            ToastUtils.showToast(context, getString(R.string.all_select_start_date));
            return;
        }

        // The year comes from the clock, plus one on the next-year page. A picked "04-30" with
        // current year Y becomes "(Y+1)-04-30" when dateType is 1.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (dateType == 1) {
            year++;
        }
        startTime = year + "-" + startTime;
        long startTimeMilliseconds = DateUtils.parseToMillis(startTime, "yyyy-MM-dd");
        long currentTimeMilliseconds = System.currentTimeMillis();
        //如果是当前年份，则设置时间不可以小于今天
        if (dateType == 0 && startTimeMilliseconds < currentTimeMilliseconds) {
            ToastUtils.showToast(context, getString(R.string.all_edit_holiday_date_err_tip));
            return;
        }

        if (TextUtils.isEmpty(endTime)) {
            ToastUtils.showToast(context, getString(R.string.all_select_end_date));
            return;
        }
        endTime = year + "-" + endTime;
        long endTimeMilliseconds = DateUtils.parseToMillis(endTime, "yyyy-MM-dd");


        // Equal dates are rejected as well. An end whose MM-dd comes before the start's in the
        // calendar also lands here, because both get the same year.
        if (endTimeMilliseconds <= startTimeMilliseconds) {
            ToastUtils.showToast(context, getString(R.string.toast_master_holidy_sttime_err));
            return;
        }

        // startTime now has the form yyyy-MM-dd, so element 1 is the month; "Y-04-30" gives 4.
        String[] startArr = startTime.split("-");
        int startMonth = Integer.parseInt(startArr[1]);

        long startTimeMs = DateUtils.parseToMillis(startTime, "yyyy-MM-dd");
        long endTimeMs = DateUtils.parseToMillis(endTime, "yyyy-MM-dd");

        //超出7天的天数
        long betTimeDay = DateUtils.daysBetween(startTimeMs, endTimeMs);
        // A positive value means the span exceeds seven days. If daysBetween returns 9, betTimeDay
        // becomes 2, and the spring and national checks reject it.
        betTimeDay = betTimeDay - 7;

        LogUtils.log(tag, "开始时间月份=" + startMonth);
        LogUtils.log(tag, "相隔天数=" + betTimeDay);

        // Only the start month is checked against each window: winter 1–2, spring 4–5, summer 7–8,
        // national 9–10. Spring and national also have the seven-day limit. Winter and summer have
        // no length limit, and type 0 skips all checks.
        switch (holiday.getType()) {
            case 0:

                break;
            case 1:
                if (startMonth >= 1 && startMonth <= 2) {

                } else {
                    ToastUtils.showToast(context, getString(R.string.toast_master_holidy_winter_err));
                    return;
                }
                break;
            case 2:
                if (startMonth >= 4 && startMonth <= 5) {

                } else {
                    ToastUtils.showToast(context, getString(R.string.toast_master_holidy_spring_err));
                    return;
                }
                if (betTimeDay > 0) {
                    ToastUtils.showToast(context, getString(R.string.toast_master_holiday_tip));
                    return;
                }
                break;
            case 3:
                if (startMonth >= 7 && startMonth <= 8) {

                } else {
                    ToastUtils.showToast(context, getString(R.string.toast_master_holidy_summer_err));
                    return;
                }


                break;
            case 4:
                if (startMonth >= 9 && startMonth <= 10) {

                } else {
                    ToastUtils.showToast(context, getString(R.string.toast_master_holidy_national_err));
                    return;
                }

                if (betTimeDay > 0) {
                    ToastUtils.showToast(context, getString(R.string.toast_master_holiday_tip));
                    return;
                }

                break;
        }

        LogUtils.log(tag, "startTime=" + startTime + ",endTime=" + endTime);

        saveHoliday(holiday, startTime, endTime, 2);

    }

    private void setupDatePicker(DateTimeWheelView datePicker,
                                 MasterHolidayData holiday,
                                 DateTimeWheelView.DateSelectListener listener) {
        // The wheel's year mirrors validateAndSave: the current year, or next year on the
        // next-year page.
        Calendar calendar = Calendar.getInstance();
        int startYear = calendar.get(Calendar.YEAR);
        if (dateType == 1) {
            startYear++;
        }

        // The start months are the first months of the windows that validateAndSave accepts: 1, 4,
        // 7 and 9.
        int startMonth = 0;
        switch (holiday.getType()) {
            case 0:

                break;
            case 1:
                startMonth = 1;
                break;
            case 2:
                startMonth = 4;
                break;
            case 3:
                startMonth = 7;
                break;
            case 4:
                startMonth = 9;
                break;
        }

        // Calendar months are zero-based, hence startMonth - 1. The earliest pickable date is the
        // first of that month.
        calendar.set(startYear, startMonth - 1, 1);
        Date minDate = calendar.getTime();

        Calendar endCalendar = Calendar.getInstance();
        // The latest pickable date is today's month, day and time moved into the year after
        // startYear, because endCalendar starts from the current instant.
        int endYear = startYear + 1;
        endCalendar.set(Calendar.YEAR, endYear);
        Date endDate = endCalendar.getTime();
        datePicker.showWheels(5);
        datePicker.setDateRange(minDate, endDate, true);
        // The wheel opens on the second day of the type's start month in startYear. Its listener
        // fills whichever field is selected.
        datePicker.setSelectedDate(new Date(DateUtils.parseToMillis(startYear + "-" + startMonth + "-02", "yyyy-MM-dd")));
        datePicker.setSelectListener(listener);
    }

}
