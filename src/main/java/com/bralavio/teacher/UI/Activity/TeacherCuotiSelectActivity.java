/*
 * Hosts a three-tab screen that shows one of three fragments at a time and filters all of them by
 * a shared start and end date. onCreate builds the views and fragments through initViews, which
 * also sets a default seven-day range and prepares the date popup, and then simulates a tap on the
 * first tab. doClick handles the back button, opens or closes the popup, and switches tabs. Each
 * tab switch updates selection, text colour and indicator, shows its fragment in root_lay and asks
 * it to load the current range. Confirming a range in the popup stores it in startDate and
 * endDate, reloads every fragment and posts an UPDATE_CUOTI_DATE event.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.UI.Activity.wrongquestion.ClassWrongFragment;
import com.bralavio.teacher.UI.Activity.wrongquestion.ClassWrongFragment2;
import com.bralavio.teacher.UI.Activity.wrongquestion.ClassWrongFragment3;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.DateTimeWheelView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.StatusBarUtil;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TeacherCuotiSelectActivity extends FragmentActivity {

    /**
     * Three tab labels and the indicator under each. A label's selected state is what marks the
     * active tab, and each tab branch of doClick tests it to ignore a repeat tap.
     */
    private TextView firstTab, firstTabIndicator, secondTab, secondTabIndicator, thirdTab, thirdTabIndicator;
    private FragmentManager fragmentManager;

    /**
     * One fragment per tab, kept across switches. Each is added once and after that only shown or
     * hidden, so it keeps its view while another tab is up.
     */
    private ClassWrongFragment3 firstFragment;
    private ClassWrongFragment secondFragment;
    private ClassWrongFragment2 thirdFragment;

    /**
     * Full-screen date-range picker, created once in initDatePopup and reused. rootView is the
     * window root it is shown over, and windowParams is the window's attribute set. Its alpha is
     * lowered to 0.6 while the popup shows and set back to 1 when the popup is dismissed.
     */
    private PopupWindow datePopup;
    private View rootView;
    private Context context;
    private WindowManager.LayoutParams windowParams;

    private TextView dateRangeText;
    /**
     * Current filter range as text, passed to every fragment's loadData. It is set to the last
     * seven days in initViews and replaced only when the popup's confirm checks all pass.
     */
    private String startDate, endDate;
    private String logTag = "TeacherCuotiSelectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.teacher_error_book_select);
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, Color.parseColor("#33000000"));
        StatusBarUtil.setStatusBarMode(this, true, true);
        context = this;

        // initViews must run first, because it fills the tab and fragment fields that the
        // simulated tap below reads.
        initViews();

        // 默认选中第一个标签
        findViewById(R.id.grade_lay).performClick();
    }

    /**
     * 返回、选择日期及标签切换
     *
     * @param view
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay:
                finish();
                break;

            case R.id.select_time_lay:
                // The same control opens and closes the popup. Opening also dims the activity
                // window, and the popup's dismiss listener undoes the dimming.
                if (datePopup != null) {
                    if (!datePopup.isShowing()) {
                        datePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        windowParams.alpha = 0.6f;
                        getWindow().setAttributes(windowParams);
                    } else {
                        datePopup.dismiss();
                    }
                }
                break;

            case R.id.class_error_lay:
                // A tap on the tab that is already active returns at once, so the fragment is
                // neither recommitted nor reloaded.
                if(thirdTab.isSelected()){
                    return;
                }
                firstTab.setSelected(false);
                secondTab.setSelected(false);
                thirdTab.setSelected(true);

                firstTab.setTextColor(getResources().getColor(R.color.black_70pt));
                secondTab.setTextColor(getResources().getColor(R.color.black_70pt));
                thirdTab.setTextColor(getResources().getColor(R.color.white_100pt));

                firstTabIndicator.setVisibility(View.INVISIBLE);
                secondTabIndicator.setVisibility(View.INVISIBLE);
                thirdTabIndicator.setVisibility(View.VISIBLE);

                // The fragment is added under tag "third" only the first time, and initViews uses
                // that tag to find it again after the activity is recreated. The other two are
                // hidden in the same transaction, so only this one is visible.
                FragmentTransaction thirdTransaction = fragmentManager.beginTransaction();
                if (!thirdFragment.isAdded()) {
                    thirdTransaction.add(R.id.root_lay, thirdFragment, "third");
                }
                thirdTransaction.show(thirdFragment);
                thirdTransaction.hide(secondFragment);
                thirdTransaction.hide(firstFragment);
                thirdTransaction.commit();

                // The last argument is true here, since the tab was just selected;
                // refreshFragments passes false for the tabs that are not active.
                thirdFragment.loadData(startDate, endDate, thirdTab.isSelected());

                break;

            case R.id.grade_lay:
                if(firstTab.isSelected()){
                    return;
                }
                firstTab.setSelected(true);
                secondTab.setSelected(false);
                thirdTab.setSelected(false);

                firstTab.setTextColor(getResources().getColor(R.color.white_100pt));
                secondTab.setTextColor(getResources().getColor(R.color.black_70pt));
                thirdTab.setTextColor(getResources().getColor(R.color.black_70pt));

                firstTabIndicator.setVisibility(View.VISIBLE);
                secondTabIndicator.setVisibility(View.INVISIBLE);
                thirdTabIndicator.setVisibility(View.INVISIBLE);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (!firstFragment.isAdded()) { // 先判断是否被add过
                    transaction.add(R.id.root_lay, firstFragment, "first");
                }
                transaction.show(firstFragment); // 隐藏当前的fragment，显示下一个
                transaction.hide(secondFragment);
                transaction.hide(thirdFragment);

                transaction.commit();

                firstFragment.loadData(startDate, endDate, firstTab.isSelected());

                break;

            case R.id.class_lay:
                if(secondTab.isSelected()){
                    return;
                }
                firstTab.setSelected(false);
                secondTab.setSelected(true);
                thirdTab.setSelected(false);

                firstTab.setTextColor(getResources().getColor(R.color.black_70pt));
                secondTab.setTextColor(getResources().getColor(R.color.white_100pt));
                thirdTab.setTextColor(getResources().getColor(R.color.black_70pt));

                firstTabIndicator.setVisibility(View.INVISIBLE);
                secondTabIndicator.setVisibility(View.VISIBLE);
                thirdTabIndicator.setVisibility(View.INVISIBLE);

                FragmentTransaction secondTransaction = fragmentManager.beginTransaction();
                if (!secondFragment.isAdded()) {
                    secondTransaction.add(R.id.root_lay, secondFragment, "second");
                }
                secondTransaction.show(secondFragment);
                secondTransaction.hide(firstFragment);
                secondTransaction.hide(thirdFragment);
                secondTransaction.commit();

                secondFragment.loadData(startDate, endDate, secondTab.isSelected());

                break;
        }
    }

    /**
     * Limits the wheel to run from 1 January three years before the current year up to today's
     * date three years ahead, and starts it on today. For a current year Y, the range runs from
     * Y-3 to Y+3. Picked dates go to the given listener.
     */
    private void initDateWheel(DateTimeWheelView wheelView, DateTimeWheelView.DateSelectListener listener) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // minDate
        cal.set(Calendar.YEAR, year - 3);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date minDate = cal.getTime();
        // maxDate
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(Calendar.YEAR, year + 3);
        Date maxDate = maxCalendar.getTime();
        wheelView.showWheels(2);
        wheelView.setDateRange(minDate, maxDate, true);
        wheelView.setSelectedDate(new Date());
        wheelView.setSelectListener(listener);
    }

    private void initViews() {
        rootView = findViewById(android.R.id.content).getRootView();

        dateRangeText = (TextView) findViewById(R.id.select_time_text);
        firstTab = findViewById(R.id.grade_text);
        firstTabIndicator = findViewById(R.id.indicator1);
        secondTab = findViewById(R.id.class_text);
        secondTabIndicator = findViewById(R.id.indicator2);
        thirdTab = findViewById(R.id.class_error_text);
        thirdTabIndicator = findViewById(R.id.indicator3);

        // The same attributes object is kept and edited later, so dimming and undimming both
        // change this one instance before it is reapplied to the window.
        windowParams = getWindow().getAttributes();

        fragmentManager = getSupportFragmentManager();
        // Fragments restored after a recreation are reused; missing ones are built. All three get
        // the type below.
        firstFragment = (ClassWrongFragment3) fragmentManager.findFragmentByTag("first");
        secondFragment = (ClassWrongFragment) fragmentManager.findFragmentByTag("second");
        thirdFragment = (ClassWrongFragment2) fragmentManager.findFragmentByTag("third");
        if (firstFragment == null) firstFragment = new ClassWrongFragment3();
        if (secondFragment == null) secondFragment = new ClassWrongFragment();
        if (thirdFragment == null) thirdFragment = new ClassWrongFragment2();

        // Every fragment gets the class id carried in the launching intent's type field.
        secondFragment.setClassId(getIntent().getType());
        firstFragment.setClassId(getIntent().getType());
        thirdFragment.setClassId(getIntent().getType());

        // 默认时间范围
        endDate = DateUtils.formatDate(System.currentTimeMillis());
        // Six days of milliseconds (6 × 24 × 60 × 60 × 1000 = 518,400,000) are taken off the
        // current time, so the default range covers today and the six days before it.
        startDate = DateUtils.formatDate(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000L);

        // The display format is start, four spaces, a dash, four spaces, then end. The confirm
        // handler writes the same format.
        dateRangeText.setText(startDate + "    -    " + endDate);

        initDatePopup();
    }

    private void initDatePopup() {
        // The popup fills the screen and is focusable, so back presses and touches go to it. Its
        // initial content view is replaced by popupView further down.
        datePopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_select_date, null);
        final DateTimeWheelView wheelView = popupView.findViewById(R.id.datetime_wheel_view);
        CommenToolBar toolBar = popupView.findViewById(R.id.toolbar);
        final TextView startDateText = popupView.findViewById(R.id.start_date_text);
        final TextView endDateText = popupView.findViewById(R.id.end_date_text);
        TextView confirmText = popupView.findViewById(R.id.date_confirm_text);
        final View indicator1 = popupView.findViewById(R.id.indicator_1);
        final View indicator2 = popupView.findViewById(R.id.indicator_2);

        // The start field begins as the active one, so the first wheel choice fills it.
        startDateText.setSelected(true);
        startDateText.setSelected(true);
        endDateText.setSelected(false);
        startDateText.setTextColor(getResources().getColor(R.color.colorMain));
        endDateText.setTextColor(getResources().getColor(R.color.gray));
        indicator1.setBackgroundColor(getResources().getColor(R.color.colorMain));
        indicator2.setBackgroundColor(getResources().getColor(R.color.gray));

        // Any dots in the stored dates are turned into dashes, so the fields match the yyyy-MM-dd
        // style that the wheel writes.
        if (!TextUtils.isEmpty(startDate)) {
            startDateText.setText(startDate.replaceAll("\\.", "-"));
        }
        if (!TextUtils.isEmpty(endDate)) {
            endDateText.setText(endDate.replaceAll("\\.", "-"));
        }

        initDateWheel(wheelView, new DateTimeWheelView.DateSelectListener() {
            @Override
            public boolean onDateSelected(Date date) {
                // Each wheel choice is formatted as yyyy-MM-dd and written into whichever of the
                // two fields is selected. The text fields, not the wheel, hold the pending range
                // until confirm.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String time = format.format(date);
                Logger.info(logTag, "选中时间=" + time);

                if(startDateText.isSelected()){
                    startDateText.setText(time);
                }else{
                    endDateText.setText(time);
                }

                return false;
            }
        });

        datePopup.setContentView(popupView);
        // Runs on every dismissal: from the toolbar, the confirm button, a back press or the
        // doClick toggle. Each of these returns the window's alpha to 1.
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {//popwindow消失监听方法
            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                getWindow().setAttributes(windowParams);

            }
        });

        // The two field listeners act as a two-way switch. Tapping one selects it and colours it
        // and its indicator with colorMain, while the other turns grey. Tapping the already active
        // one does nothing.
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(startDateText.isSelected()){
                    return;
                }
                startDateText.setSelected(true);
                endDateText.setSelected(false);

                startDateText.setTextColor(getResources().getColor(R.color.colorMain));
                endDateText.setTextColor(getResources().getColor(R.color.gray));
                indicator1.setBackgroundColor(getResources().getColor(R.color.colorMain));
                indicator2.setBackgroundColor(getResources().getColor(R.color.gray));
            }
        });

        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(endDateText.isSelected()){
                    return;
                }
                startDateText.setSelected(false);
                endDateText.setSelected(true);

                startDateText.setTextColor(getResources().getColor(R.color.gray));
                endDateText.setTextColor(getResources().getColor(R.color.colorMain));
                indicator1.setBackgroundColor(getResources().getColor(R.color.gray));
                indicator2.setBackgroundColor(getResources().getColor(R.color.colorMain));
            }
        });

        toolBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                }
            }
        });

        // Clearing both fields makes a later confirm stop at the start-date toast until new dates
        // are picked.
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDateText.setText("");
                endDateText.setText("");
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first failure shows a toast and leaves the popup
                // open. The order is: empty start, empty end, end not strictly after start, then
                // end later than now. Equal dates fail the <= test, and a future end date fails
                // because its millis exceed the current time.
                String startDate = startDateText.getText().toString();
                if (TextUtils.isEmpty(startDate)) {
                    ToastUtils.showToast(context, getString(R.string.select_start_date));
                    return;
                }
                String endDate = endDateText.getText().toString();
                if (TextUtils.isEmpty(endDate)) {
                    ToastUtils.showToast(context, getString(R.string.select_end_date));
                    return;
                }

                long startMills = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
                long endMills = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                long currentMills = System.currentTimeMillis();

                if (endMills <= startMills) {
                    ToastUtils.showToast(context, getString(R.string.end_must_be_bigger_than_start));
                    return;
                }
                if (endMills > currentMills) {
                    ToastUtils.showToast(context, getString(R.string.end_can_not_be_bigger_than_current_date));
                    return;
                }

                // The popup is showing whenever its confirm button is tapped, so this takes the
                // dismiss branch, which also fires the listener that restores the window alpha.
                if(datePopup != null){
                    if(!datePopup.isShowing()){
                        datePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        windowParams.alpha = 0.6f;
                        getWindow().setAttributes(windowParams);
                    }else{
                        datePopup.dismiss();
                    }
                }

                // The local names shadow the fields, hence the qualified assignment. The values
                // must be stored before refreshFragments, which reads the fields.
                TeacherCuotiSelectActivity.this.startDate = startDate;
                TeacherCuotiSelectActivity.this.endDate = endDate;
                refreshFragments();

                dateRangeText.setText(startDate + "    -    " + endDate);
                notifyDateChanged();

                // The event carries both dates joined by a single dash: start S and end E give the
                // object "S-E", which EventBus hands to its subscribers.
                BaseEvent event = new BaseEvent("UPDATE_CUOTI_DATE");
                event.setObject(startDate + "-" + endDate);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Reloads all three fragments with the current range, and tells each one whether its tab is
     * the active one.
     */
    private void refreshFragments(){
        secondFragment.loadData(startDate, endDate, secondTab.isSelected());
        firstFragment.loadData(startDate, endDate, firstTab.isSelected());
        thirdFragment.loadData(startDate, endDate, thirdTab.isSelected());
    }

    private void notifyDateChanged(){

    }

}
