/*
 * Draws a vertical index strip and maps touches on it to labels. The labels are either the fixed
 * 27-entry letters array or a caller-supplied list, each given an equal slot from the top.
 * dispatchTouchEvent turns the touch y into a slot index. When the index changes, it reports the
 * label to the listener, shows it in the hint TextView and highlights it through selectedIndex; it
 * clears all three on ACTION_UP. A non-empty charsList makes the column list-size times itemHeight
 * tall, in both drawing and touch mapping; otherwise the view's own height is split among the
 * letters.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.DisplayUtils;

import java.util.List;

public class SideBar extends View {

    private Paint paint = new Paint();
    /**
     * Default labels shared by every SideBar instance: A to Z plus "#", 27 entries.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#",};
    /**
     * Fixed slot height of 15dp, computed once from the application context when the class loads.
     */
    private static final int itemHeight = DisplayUtils.dpToPx( SSApplication.getInstance(), 15);

    private TextView hintView;
    /**
     * -1 means no label is highlighted.
     */
    private int selectedIndex = -1;
    private OnTouchingLetterChangedListener listener;
    /**
     * When non-null and non-empty, it replaces letters for drawing, measuring and touch mapping.
     */
    private List<String> charsList;


    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 重写这个事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击Y坐标
        final int oldSelIndex = selectedIndex;
        final int height;
        int useLetters = 1;
        // Uses the same height rule as onDraw, so touch slots match the drawn ones.
        if (charsList != null && charsList.size() > 0){
            height = charsList.size()* itemHeight;
            useLetters = 0;
        }else {
            height = getHeight();
        }
        OnTouchingLetterChangedListener listener = this.listener;//触摸回调
        // Example: height 540 with 27 letters and y = 100 gives (int)(100/540*27) = 5, which is
        // "F". Touches slightly above the top truncate to 0.
        final int c = (int) (y / height * (useLetters == 1 ? letters.length : charsList.size()));// 点击y坐标所占总高度的比例*字母数组的长度就等于点击的下标.

        switch (action) {
            // Releasing the finger clears the highlight, hides the hint and leaves a transparent
            // background.
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(INVISIBLE);
                }
                break;

            // Every other action, including DOWN, MOVE and CANCEL, lands here. Listener and hint
            // update only when the index changes and is in range, so holding on one label reports
            // it once.
            default:
                //检验 判断右侧字母的 触摸事件在指定范围内
                if (oldSelIndex != c && c >= 0 && c < (useLetters == 1 ? letters.length : charsList.size())) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(useLetters == 1 ? letters[c] : charsList.get(c));
                    }
                    if (hintView != null) {
                        hintView.setText(useLetters == 1 ? letters[c] : charsList.get(c));//中间提示text
                        hintView.setVisibility(VISIBLE);
                    }

                    selectedIndex = c;
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture, including the UP, coming to this
        // view.
        return true;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();// 获取对应宽度
        int height;
        int useLetters = 1;
        if (charsList != null && charsList.size() > 0){
            height = charsList.size()* itemHeight;
            useLetters = 0;
        }else {
            height = getHeight();// 获取对应高度
        }

        // Integer slot height. Example: 540/27 = 20, so label i has its baseline at the bottom of
        // its slot, 20*(i+1), and is left-aligned at x = 0.
        int singleHeight = (useLetters == 1 ? height / letters.length : height / charsList.size());// 获取每一个字母的高度

        for (int i = 0; i < (useLetters == 1 ? letters.length : charsList.size()); i++) {
            // Colour, bold face, anti-aliasing and the raw 30px text size are set again each pass,
            // because reset() at the end of the loop clears them.
            paint.setColor(Color.parseColor("#4667F6"));
            // this paint color
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(30);
            // 选中的状态
            if (i == selectedIndex) {
                // The selected slot's colour and fake bold are undone by the reset() after it is
                // drawn.
                paint.setColor(Color.parseColor("#FA5441"));
                paint.setFakeBoldText(true);
            }
            float yPos = singleHeight * i + singleHeight;
            if (useLetters == 1){
                canvas.drawText(letters[i], 0, yPos, paint);
            }else {
                canvas.drawText(charsList.get(i), 0, yPos, paint);
            }

            paint.reset();// 重置画笔
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);


        int width = 0;
        int height = 0;

        // Width is 0 unless the parent gives an exact size.
        if (wSpecMode != MeasureSpec.EXACTLY) {
            width = 0;
        } else {
            width = wSpecSize;
        }

        if (hSpecMode != MeasureSpec.EXACTLY) {

            float textHeight = itemHeight;
            //27个字母：A-Z #
            int wordCount = letters.length;
            if (charsList != null && charsList.size() > 0){
                wordCount = charsList.size();
            }
            // Reserves one slot more than the label count. Example: 27 letters at 45px per slot
            // gives 28*45 = 1260 plus vertical padding.
            height = (int) (getPaddingTop() + textHeight * (wordCount + 1) + getPaddingBottom());

        } else {
            height = hSpecSize;
        }


        setMeasuredDimension(width, height);
        invalidate();

    }

    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    /**
     * 回调接口：当下标发生改变时
     */
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    /**
     * The list must not be null, because its size is read straight away. An empty list keeps the
     * letters in use.
     */
    public void setCharsList(List<String> charsList){
        this.charsList = charsList;

        postInvalidate();
        measure(getWidth(), charsList.size()*itemHeight);
    }

}
