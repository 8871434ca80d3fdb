/*
 * Shows five scrolling wheels for year, month, day and time, holding the chosen moment in
 * selectedCalendar within a start and end calendar. The constructor builds the wheels. A caller
 * then sets the range with setDateRange and positions the selection with setSelectedDate, which
 * also installs the wheel listeners. showWheels picks which wheels are visible. When a wheel
 * selects an item, its listener writes that field, notifies the DateSelectListener and rebuilds
 * the next finer wheel within the range. keepSelection decides whether a rebuilt wheel keeps the
 * current value or jumps to its first item.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;

import java.util.Calendar;
import java.util.Date;

import jsc.kit.wheel.base.WheelItemView;
import jsc.kit.wheel.base.WheelView;
import jsc.kit.wheel.dialog.DateItem;

public class DateTimeWheelView extends LinearLayout {

    private WheelItemView yearWheel;
    private WheelItemView monthWheel;
    private WheelItemView dayWheel;
    private WheelItemView hourWheel;
    private WheelItemView minuteWheel;

    private DateItem[] yearItems;
    private DateItem[] monthItems;
    private DateItem[] dayItems;
    private DateItem[] hourItems;
    private DateItem[] minuteItems;

    /**
     * Range limits and the current selection. All three are changed in place and never replaced,
     * so every method works on the same instances.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    private Calendar selectedCalendar = Calendar.getInstance();

    private DateSelectListener selectListener = null;
    /**
     * Read only by initViews when the wheels are built.
     */
    private int showCount = 8;
    private int itemVerticalSpace = 50;
    //set to true once the wheels have been created in #initViews
    private boolean initialized = false;
    //使用此变量判断更新时是否需要保持当前选项
    //或保持可选项中最小选项。
    private boolean keepSelection = false;
    /**
     * Controls both which wheels showWheelsWithOffset makes visible and how far a selection
     * cascades in setListeners. The default 4 lets every change reach the minute wheel.
     */
    private int wheelLevel = 4;


    /**
     * Called by every wheel's listener with the updated selectedCalendar time. The returned
     * boolean is not read by this class.
     */
    public interface DateSelectListener{
        /**
         * 时间变更。
         * @param date 当前选中时间
         */
        boolean onDateSelected(Date date);
    }

    public DateTimeWheelView(Context context) {
        this(context, null);
    }

    /**
     * Builds items for the inclusive range start..end, so 2020..2023 gives four items. An end one
     * below start gives an empty array, and a smaller end makes the array size negative and
     * throws.
     */
    private DateItem[] createItems(int type, int start, int end) {
        DateItem[] items = new DateItem[end - start + 1];
        int index = -1;
        for (int value = start; value <= end; value++) {
            index++;
            items[index] = new DateItem(type, value);
        }
        return items;
    }

    /**
     * 检查控件是否被初始化，
     * 在 #initViews 方法执行时置为true，
     * 在执行需要控件已经初始化后进行的方法前，调用此方法进行检查
     */
    private void checkInitialized() {
        // initViews sets the flag from the constructor, so a constructed view passes this check.
        if (!initialized) {
            throw new IllegalStateException("View wasn't initialized, call show() first.");
        }
    }

    /**
     * 查找参数值所对应的列表项索引。
     * 如果不存在，则 index 为 0
     *
     * @param items list
     * @param value 要查到的值
     * @return 查找值
     */
    private int findItemIndex(DateItem[] items, int value) {
        // Starting at 0 means a value missing from the list selects the first item, which is the
        // earliest allowed value.
        int index = 0;
        for (int i = 0, len = items.length; i < len; i++) {
            if (isEqualValue(value, items[i].getValue())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 为每个日期实体类型创建选项
     * 初始范围从起始日期开始
     */
    private void initItems() {
        // Every range begins at the start date and runs to the field's natural end, and only the
        // year range uses the end date. For a start of 15 March 10:20, months are 3..12, days
        // 15..31, hours 10..23 and minutes 20..59.
        int minYear = startCalendar.get(Calendar.YEAR);
        int maxYear = endCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to give item values 1..12.
        int minMonth = startCalendar.get(Calendar.MONTH) + 1;
        int maxMonth = 12;
        int minDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        int maxDay = startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int minHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int maxHour = 23;
        int minMinute = startCalendar.get(Calendar.MINUTE);
        int maxMinute = 59;

        yearItems = createItems(0, minYear, maxYear);
        monthItems = createItems(1, minMonth, maxMonth);
        dayItems = createItems(2, minDay, maxDay);
        hourItems = createItems(3, minHour, maxHour);
        minuteItems = createItems(4, minMinute, maxMinute);

        yearWheel.setItems(yearItems);
        monthWheel.setItems(monthItems);
        dayWheel.setItems(dayItems);
        hourWheel.setItems(hourItems);
        minuteWheel.setItems(minuteItems);
    }

    /**
     * Each wheel writes its field into selectedCalendar, notifies selectListener, then rebuilds
     * the next finer wheel if wheelLevel shows it. The minute wheel updates selectedCalendar and
     * notifies selectListener.
     */
    private void setListeners(){
        yearWheel.setOnSelectedListener(new WheelView.OnSelectedListener() {
            @Override
            public void onSelected(Context context, int selectedIndex) {
                String message = "yearWheelItemView year selectedIndex=" + selectedIndex;

                // The index refers to the year array built by initItems; the month array is
                // rebuilt only after this write.
                selectedCalendar.set(Calendar.YEAR, yearItems[selectedIndex].getValue());
                if (selectListener != null) {
                    selectListener.onDateSelected(selectedCalendar.getTime());
                }

                // Each listener cascades only while wheelLevel is above its own position. Level 5
                // passes every check, so hour and minute items are rebuilt even while hidden.
                if (wheelLevel > 0) {
                    updateMonthItems();
                }
            }
        });

        monthWheel.setOnSelectedListener(new WheelView.OnSelectedListener() {
            @Override
            public void onSelected(Context context, int selectedIndex) {
                String message = "monthWheelItemView month=" + selectedIndex;

                // The day is saved and set to 1 before the month changes so the lenient Calendar
                // cannot roll over. For example, 31 January moved to February becomes 1 February,
                // then day min(31, 28) = 28 in a non-leap year, rather than rolling into March.
                int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                selectedCalendar.set(Calendar.MONTH, monthItems[selectedIndex].getValue() - 1);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                if (selectListener != null) {
                    selectListener.onDateSelected(selectedCalendar.getTime());
                }

                if (wheelLevel > 1) {
                    updateDayItems();
                }
            }
        });

        dayWheel.setOnSelectedListener(new WheelView.OnSelectedListener() {
            @Override
            public void onSelected(Context context, int selectedIndex) {
                String message = "dayWheelItemView day=" + selectedIndex;

                selectedCalendar.set(Calendar.DAY_OF_MONTH, dayItems[selectedIndex].getValue());
                if (selectListener != null) {
                    selectListener.onDateSelected(selectedCalendar.getTime());
                }

                if (wheelLevel > 2) {
                    updateHourItems();
                }
            }
        });

        hourWheel.setOnSelectedListener(new WheelView.OnSelectedListener() {
            @Override
            public void onSelected(Context context, int selectedIndex) {
                selectedCalendar.set(Calendar.HOUR_OF_DAY, hourItems[selectedIndex].getValue());
                if (selectListener != null) {
                    selectListener.onDateSelected(selectedCalendar.getTime());
                }

                if (wheelLevel > 3) {
                    updateMinuteItems();
                }
            }
        });

        minuteWheel.setOnSelectedListener(new WheelView.OnSelectedListener() {
            @Override
            public void onSelected(Context context, int selectedIndex) {
                selectedCalendar.set(Calendar.MINUTE, minuteItems[selectedIndex].getValue());
                if (selectListener != null) {
                    selectListener.onDateSelected(selectedCalendar.getTime());
                }
            }
        });
    }

    /**
     * Positions every wheel on the item matching selectedCalendar, and a field absent from its
     * wheel lands on index 0. All five item arrays must already exist, so setDateRange has to have
     * run.
     */
    private void updateSelectedIndex() {

        int selectedYear = selectedCalendar.get(Calendar.YEAR);
        int selectedMonth = selectedCalendar.get(Calendar.MONTH) + 1;
        int selectedDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        int selectedHour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
        int selectedMinute = selectedCalendar.get(Calendar.MINUTE);

        int yearSelectedIndex = findItemIndex(yearItems, selectedYear);
        yearWheel.setSelectedIndex(yearSelectedIndex, false);

        int monthSelectedIndex = findItemIndex(monthItems, selectedMonth);
        monthWheel.setSelectedIndex(monthSelectedIndex, false);

        int daySelectedIndex = findItemIndex(dayItems, selectedDay);
        dayWheel.setSelectedIndex(daySelectedIndex, false);

        int hourSelectedIndex = findItemIndex(hourItems, selectedHour);
        hourWheel.setSelectedIndex(hourSelectedIndex, false);

        int minuteSelectedIndex = findItemIndex(minuteItems, selectedMinute);
        minuteWheel.setSelectedIndex(minuteSelectedIndex, false);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // The inflated layout fills this view, and the five wheels are then added in code to its
        // date_wheel row.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_date_time_wheel_view, null);
        this.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialized = true;
        LinearLayout dateWheelLayout = (LinearLayout) view.findViewById(R.id.date_wheel);

        // Each wheel is added with width 0 and weight 1, so the visible wheels share the row
        // equally and a GONE wheel gives up its share.
        yearWheel = new WheelItemView(dateWheelLayout.getContext());
        yearWheel.setItemVerticalSpace(itemVerticalSpace);
        yearWheel.setShowCount(showCount);
        // The text size is given as 18 dp and passed through DisplayUtils.dpToPx. Colours come
        // from app resources.
        yearWheel.setTextSize(DisplayUtils.dpToPx(context, 18.0F));
        yearWheel.setTextColor(context.getResources().getColor(R.color.my_colorAccent));
        yearWheel.setMaskLineColor(context.getResources().getColor(R.color.my_colorPrimary));
        dateWheelLayout.addView(yearWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        monthWheel = new WheelItemView(dateWheelLayout.getContext());
        monthWheel.setItemVerticalSpace(itemVerticalSpace);
        monthWheel.setShowCount(showCount);
        monthWheel.setTextSize(DisplayUtils.dpToPx(context, 18.0F));
        monthWheel.setTextColor(context.getResources().getColor(R.color.my_colorAccent));
        monthWheel.setTextColor(context.getResources().getColor(R.color.my_colorAccent));
        monthWheel.setMaskLineColor(context.getResources().getColor(R.color.my_colorPrimary));
        dateWheelLayout.addView(monthWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        dayWheel = new WheelItemView(dateWheelLayout.getContext());
        dayWheel.setItemVerticalSpace(itemVerticalSpace);
        dayWheel.setShowCount(showCount);
        dayWheel.setTextSize(DisplayUtils.dpToPx(context, 18.0F));
        dayWheel.setTextColor(context.getResources().getColor(R.color.my_colorAccent));
        dayWheel.setTextColor(context.getResources().getColor(R.color.my_colorAccent));
        dayWheel.setMaskLineColor(context.getResources().getColor(R.color.my_colorPrimary));
        dateWheelLayout.addView(dayWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        hourWheel = new WheelItemView(dateWheelLayout.getContext());
        hourWheel.setItemVerticalSpace(itemVerticalSpace);
        hourWheel.setShowCount(showCount);
        hourWheel.setTextSize(DisplayUtils.dpToPx(context, 18.0F));
        hourWheel.setTextColor(context.getResources().getColor(R.color.my_colorAccent));
        hourWheel.setTextColor(context.getResources().getColor(R.color.my_colorAccent));
        hourWheel.setMaskLineColor(context.getResources().getColor(R.color.my_colorPrimary));
        dateWheelLayout.addView(hourWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        minuteWheel = new WheelItemView(dateWheelLayout.getContext());
        minuteWheel.setItemVerticalSpace(itemVerticalSpace);
        minuteWheel.setShowCount(showCount);
        minuteWheel.setTextSize(DisplayUtils.dpToPx(context, 18.0F));
        minuteWheel.setTextColor(context.getResources().getColor(R.color.my_colorAccent));
        minuteWheel.setTextColor(context.getResources().getColor(R.color.my_colorAccent));
        minuteWheel.setMaskLineColor(context.getResources().getColor(R.color.my_colorPrimary));
        dateWheelLayout.addView(minuteWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private boolean isEqualValue(int selectedValue, int value) {
        return (selectedValue == value);
    }

    /**
     * Builds hour items for the selected day. The start day runs from the start hour, the end day
     * stops at the end hour, and any other day spans 0..23. For a range from 15 March 10:20 to 15
     * March 18:05, a selection on 15 March yields hours 10..18.
     */
    private void updateHourItems() {

        int minYear = startCalendar.get(Calendar.YEAR);
        int maxYear = endCalendar.get(Calendar.YEAR);
        int selYear = selectedCalendar.get(Calendar.YEAR);

        int minMonth = startCalendar.get(Calendar.MONTH) + 1;
        int maxMonth = endCalendar.get(Calendar.MONTH) + 1;
        int selMonth = selectedCalendar.get(Calendar.MONTH) + 1;

        int minDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        int maxDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        int selDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);


        int minHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int maxHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        int selHour = selectedCalendar.get(Calendar.HOUR_OF_DAY);

        int newSelectedIndex = 0;
        int selectedIndex = -1;

        // Year and month are compared as well, because the same day-of-month in another month has
        // no hour limit.
        if (isEqualValue(selYear, minYear) && isEqualValue(selMonth, minMonth) && isEqualValue(selDay, minDay)) {
            // start day: hours from the start hour
            if (!(isEqualValue(selYear, maxYear) && isEqualValue(selMonth, maxMonth) && isEqualValue(selDay, maxDay))) {
                maxHour = 23;
            }
        } else if (isEqualValue(selYear, maxYear) && isEqualValue(selMonth, maxMonth) && isEqualValue(selDay, maxDay)) {

            minHour = 0;
            // end day: maxHour without change
        } else {
            minHour = 0;
            maxHour = 23;
        }

        this.hourItems = new DateItem[maxHour - minHour + 1];

        int index = -1;
        for (int value = minHour; value <= maxHour; value++) {
            index++;
            hourItems[index] = new DateItem(3, value);
            if (isEqualValue(selHour, value)) {
                selectedIndex = index;
            }
        }

        // Index 0, the earliest allowed hour, is used when keepSelection is false or the old hour
        // is outside the new range. For example, hour 8 on a start day that begins at 10 lands on
        // 10.
        if (keepSelection && selectedIndex != -1) {
            newSelectedIndex = selectedIndex;
        }
        //must set items first then set selectedIndex
        hourWheel.setItems(hourItems);
        //update selectedIndex
        hourWheel.setSelectedIndex(newSelectedIndex);
    }

    /**
     * Works like updateHourItems one level finer. The start hour begins at the start minute, the
     * end hour stops at the end minute, and any other hour spans 0..59.
     */
    private void updateMinuteItems(){

        int minYear = startCalendar.get(Calendar.YEAR);
        int maxYear = endCalendar.get(Calendar.YEAR);
        int selYear = selectedCalendar.get(Calendar.YEAR);

        int minMonth = startCalendar.get(Calendar.MONTH) + 1;
        int maxMonth = endCalendar.get(Calendar.MONTH) + 1;
        int selMonth = selectedCalendar.get(Calendar.MONTH) + 1;

        int minDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        int maxDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        int selDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);


        int minHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int maxHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        int selHour = selectedCalendar.get(Calendar.HOUR_OF_DAY);

        int minMinute=startCalendar.get(Calendar.MINUTE);
        int maxMinute=endCalendar.get(Calendar.MINUTE);
        int selMinute = selectedCalendar.get(Calendar.MINUTE);

        int newSelectedIndex = 0;
        int selectedIndex = -1;

        // All four coarser fields must match, since the same hour on another day has no minute
        // limit.
        if (isEqualValue(selYear, minYear) && isEqualValue(selMonth, minMonth) && isEqualValue(selDay, minDay) && isEqualValue(selHour, minHour)) {
            // start hour: minutes from the start minute
            if (!(selYear == maxYear && selMonth == maxMonth && selDay == maxDay && selHour == maxHour)) {
                maxMinute = 59;
            }
        } else if (selYear ==  maxYear && selMonth ==  maxMonth && selDay ==  maxDay && selHour ==  maxHour) {

            minMinute = 0;
            // end hour: maxMinute without change
        } else {
            minMinute = 0;
            maxMinute = 59;
        }

        this.minuteItems = new DateItem[maxMinute - minMinute + 1];

        int index = -1;
        for (int value = minMinute; value <= maxMinute; value++) {
            index++;
            minuteItems[index] = new DateItem(4, value);
            if (isEqualValue(selMinute, value)) {
                selectedIndex = index;
            }
        }

        if (keepSelection && selectedIndex != -1) {
            newSelectedIndex = selectedIndex;
        }
        //must set items first then set selectedIndex
        minuteWheel.setItems(minuteItems);
        //update selectedIndex
        minuteWheel.setSelectedIndex(newSelectedIndex);
    }


    /**
     * The start month begins at the start day, the end month stops at the end day, and other
     * months run from 1 to the selected month's length. February 2024 strictly between the limits
     * gives 1..29.
     */
    private void updateDayItems() {

        int minYear = startCalendar.get(Calendar.YEAR);
        int maxYear = endCalendar.get(Calendar.YEAR);
        int selYear = selectedCalendar.get(Calendar.YEAR);

        int minMonth = startCalendar.get(Calendar.MONTH) + 1;
        int maxMonth = endCalendar.get(Calendar.MONTH) + 1;
        int selMonth = selectedCalendar.get(Calendar.MONTH) + 1;

        int minDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        int maxDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        int selDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);

        int newSelectedIndex = 0;
        int selectedIndex = -1;

        if (isEqualValue(selYear, minYear) && isEqualValue(selMonth, minMonth)) {
            // start month: days from the start day
            if (!(isEqualValue(selYear, maxYear) && isEqualValue(selMonth, maxMonth))) {
                // Used unless the range starts and ends in this same month, in which case the end
                // day stays the limit.
                maxDay = selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
        } else if (isEqualValue(selYear, maxYear) && isEqualValue(selMonth, maxMonth)) {

            minDay = 1;
            // maxDay without change
        } else {

            minDay = 1;
            maxDay = selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        this.dayItems = new DateItem[maxDay - minDay + 1];

        int index = -1;
        for (int value = minDay; value <= maxDay; value++) {
            index++;
            dayItems[index] = new DateItem(2, value);
            if (isEqualValue(selDay, value)) {
                selectedIndex = index;
            }
        }

        if (keepSelection && selectedIndex != -1) {
            newSelectedIndex = selectedIndex;
        }
        //must set items first then set selectedIndex
        dayWheel.setItems(dayItems);
        //update selectedIndex
        dayWheel.setSelectedIndex(newSelectedIndex);

    }

    /**
     * The start year begins at the start month, the end year stops at the end month, and years in
     * between get 1..12. For March 2024 to June 2025, 2024 gives 3..12 and 2025 gives 1..6. A
     * range inside 2024 from March to August gives 3..8.
     */
    private void updateMonthItems() {
        int minYear = startCalendar.get(Calendar.YEAR);
        int maxYear = endCalendar.get(Calendar.YEAR);
        int selYear = selectedCalendar.get(Calendar.YEAR);

        int minMonth = startCalendar.get(Calendar.MONTH) + 1;
        int maxMonth = endCalendar.get(Calendar.MONTH) + 1;
        int selMonth = selectedCalendar.get(Calendar.MONTH) + 1;

        int newSelectedIndex = 0;
        int selectedIndex = -1;

        if (!this.isEqualValue(selYear, minYear)) {
            if (this.isEqualValue(selYear, maxYear)) {
                minMonth = 1;
            } else {
                minMonth = 1;
                maxMonth = 12;
            }
        } else if (!this.isEqualValue(selYear, maxYear)) {
            maxMonth = 12;
        }

        this.monthItems = new DateItem[maxMonth - minMonth + 1];

        int index = -1;
        for (int value = minMonth; value <= maxMonth; value++) {
            index++;
            monthItems[index] = new DateItem(1, value);
            if (isEqualValue(selMonth, value)) {
                selectedIndex = index;
            }
        }

        if (keepSelection && selectedIndex != -1) {
            newSelectedIndex = selectedIndex;
        }
        //must set items first then set selectedIndex
        monthWheel.setItems(monthItems);
        //update selectedIndex
        monthWheel.setSelectedIndex(newSelectedIndex);
    }
    /**
     * Accepts dates inside the range with both ends included, because before and after are strict.
     * Year items come only from initItems, so setDateRange must have run first.
     */
    public void setSelectedDate(@NonNull Date selectedDate) {

        checkInitialized();

        Date startDate = startCalendar.getTime();
        Date endDate = endCalendar.getTime();

        if (selectedDate.before(startDate) || selectedDate.after(endDate)) {
            throw new IllegalArgumentException("selected date must be between start date and end date");
        }

        selectedCalendar.setTime(selectedDate);
        // keepSelection is forced on so each rebuilt wheel keeps the new date's field, then
        // restored so later scrolling follows the caller's setting. The order month, day, hour,
        // minute matters because each range depends on the coarser fields already set.
        boolean keep = keepSelection;
        keepSelection = true;
        updateMonthItems();
        updateDayItems();
        updateHourItems();
        updateMinuteItems();
        keepSelection = keep;
       // All wheels are then positioned, including the year wheel, which is not rebuilt here.
       // After that the listeners are installed; the wheels have none before the first call, and
       // each call installs them again.
       updateSelectedIndex();
       setListeners();
    }

    public void showWheels(int wheelLevel) {
        showWheelsWithOffset(wheelLevel, -1);
    }

    /**
     * 显示滚轮，可设置偏移来更灵活地置中滚轮
     * @param wheelLevel  0 year; 1 +month; 2 +day; 3 +hour; 4 +minute; 5 month and day
     * @param offsetX 偏移量。如果为-1则在dimens中寻找
     */
    public void showWheelsWithOffset(int wheelLevel, int offsetX) {

        checkInitialized();

        // -1 stands for the default, which is taken in pixels from the
        // default_wheel_item_vertical_space dimension.
        if (offsetX == -1) {
            offsetX = getContext().getResources().getDimensionPixelSize(R.dimen.default_wheel_item_vertical_space);
        }
        // Stored before the switch, so the listeners' cascade follows this level even when it
        // matches no case.
        this.wheelLevel = wheelLevel;

        // Offsets are cleared first so shifts from a previous level do not remain on wheels that
        // are now hidden or in the middle.
        yearWheel.setTotalOffsetX(0);
        monthWheel.setTotalOffsetX(0);
        dayWheel.setTotalOffsetX(0);
        hourWheel.setTotalOffsetX(0);
        minuteWheel.setTotalOffsetX(0);

        switch (wheelLevel) {
            case 0:
                yearWheel.setVisibility(View.VISIBLE);
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);

                break;
            case 1:
                yearWheel.setVisibility(View.VISIBLE);
                monthWheel.setVisibility(View.VISIBLE);
                dayWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;
            case 2:
                yearWheel.setVisibility(View.VISIBLE);
                monthWheel.setVisibility(View.VISIBLE);
                dayWheel.setVisibility(View.VISIBLE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);

                // From level 2 on, the leftmost visible wheel gets +offsetX and the rightmost gets
                // -offsetX. Levels 0 and 1 keep zero offsets.
                yearWheel.setTotalOffsetX(offsetX);
                dayWheel.setTotalOffsetX(-offsetX);
                break;
            case 3:
                yearWheel.setVisibility(View.VISIBLE);
                monthWheel.setVisibility(View.VISIBLE);
                dayWheel.setVisibility(View.VISIBLE);
                hourWheel.setVisibility(View.VISIBLE);
                minuteWheel.setVisibility(View.GONE);

                yearWheel.setTotalOffsetX(offsetX);
                hourWheel.setTotalOffsetX(-offsetX);
                break;
            case 4:
                yearWheel.setVisibility(View.VISIBLE);
                monthWheel.setVisibility(View.VISIBLE);
                dayWheel.setVisibility(View.VISIBLE);
                hourWheel.setVisibility(View.VISIBLE);
                minuteWheel.setVisibility(View.VISIBLE);

                yearWheel.setTotalOffsetX(offsetX);
                minuteWheel.setTotalOffsetX(-offsetX);
                break;
            case 5:
                yearWheel.setVisibility(View.GONE);
                monthWheel.setVisibility(View.VISIBLE);
                dayWheel.setVisibility(View.VISIBLE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);

                monthWheel.setTotalOffsetX(offsetX);
                dayWheel.setTotalOffsetX(-offsetX);
                break;
            // Any other level leaves visibility unchanged, although the offsets are already
            // cleared.
            default:
                break;
        }
    }


    public void setItemVerticalSpace(int itemVerticalSpace) {
        this.itemVerticalSpace = itemVerticalSpace;
    }

    /**
     * 设置日期选择回调
     * @param selectListener 选中了新日期
     */
    public void setSelectListener(DateSelectListener selectListener) {
        // Can be set before or after setSelectedDate, since the listeners read this field on each
        // selection.
        checkInitialized();
        this.selectListener = selectListener;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
    /**
     * @param startDate        start date
     * @param endDate          end date
     * @param keepSelectedDate if true, keep the selection when change limitation
     */
    public void setDateRange(@NonNull Date startDate, @NonNull Date endDate, boolean keepSelectedDate) {
        checkInitialized();

        // Equal start and end dates are accepted; only a start after the end throws.
        if (startDate.after(endDate)) {
            throw new IllegalArgumentException("start date should be before end date");

        }

        this.startCalendar.setTime(startDate);
        this.endCalendar.setTime(endDate);
        //在初始化时将选择设置为起始日期
        this.selectedCalendar.setTimeInMillis(startDate.getTime());

        //  make items
        this.keepSelection = keepSelectedDate;
        // Rebuilds all five item arrays from the new start. Wheel positions are set later by
        // setSelectedDate.
        this.initItems();

    }

    /**
     * The wheels are built immediately, so showCount and itemVerticalSpace take their field
     * defaults here.
     */
    public DateTimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }


}
