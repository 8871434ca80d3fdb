/*
 * EditText that shows a clear icon on its right while it has focus and holds text, and empties the
 * field when that icon is tapped. It listens to its own focus and text changes to toggle the icon.
 * The icon is shown or hidden by putting it into or taking it out of the right compound drawable
 * slot.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralavio.teacher.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener,TextWatcher{

    private Drawable clearIcon;// 删除按钮的引用
    private boolean hasFocus;// 控件是否有焦点


    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){

        // Slot 2 is the right drawable; when none is set in XML, the bundled icon is used.
        clearIcon = getCompoundDrawables()[2];//获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        if(clearIcon == null){
            clearIcon = getResources().getDrawable(R.drawable.edittext_clear_icon);
        }

        // setCompoundDrawables uses these bounds as given: a 60 by 60 box shifted 30 px to the
        // left.
        clearIcon.setBounds(-30,0,30,60);//设置图片大小
        setClearIconVisible(false);// 设置隐藏图片
        setOnFocusChangeListener(this);//设置焦点改变的监听
        addTextChangedListener(this);//设置输入的监听

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Kept in a field because onTextChanged gets no focus information, so text set while the
        // field is unfocused leaves the icon hidden.
        this.hasFocus = hasFocus;//记录EditText的焦点
        if (hasFocus) {//如果获取焦点
            setClearIconVisible(getText().length()>0);//判断是否要显示清除图标
        } else {
            setClearIconVisible(false);//失去焦点就隐藏清除图标
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {//控件当前是否获取焦点
            setClearIconVisible(s.length()>0);//判断是否要显示清除图标
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /*
     * 点击这个图片的实现
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {//当手指离开屏幕
            Drawable rightDrawable = getCompoundDrawables()[2];
            if (rightDrawable != null) {//假如图片存在
                // The drawable column lies between the text area and the right padding, e.g. width
                // 500, paddingRight 10 and total right padding 80 give 420 < x < 490; while the
                // icon is hidden the slot is null and taps pass through.
                boolean isInnerWidth = (event.getX()>getWidth()-getTotalPaddingRight()) &&  (event.getX()<getWidth()-getPaddingRight());//判断点击区域是不是图片区域
                if (isInnerWidth) {
                    setText("");//设置没有内容
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /* 设置清除图标的显示或隐藏 */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? this.clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

}
