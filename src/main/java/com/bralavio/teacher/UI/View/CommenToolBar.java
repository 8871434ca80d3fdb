/*
 * Inflates a toolbar layout into a LinearLayout and exposes its title, back button, right-hand
 * image and right-hand text through setters. XML attributes decide at construction which parts are
 * shown and what text they hold, and refreshViews applies those flags. By default the back button
 * finishes the hosting Activity. Right-side listeners attach only to whichever right view is
 * visible at that moment, so visibility must be settled before a listener is set.
 */
package com.bralavio.teacher.UI.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavio.teacher.R;

public class CommenToolBar extends LinearLayout {

    private String titleText;
    private String rightText;

    private Context context;

    private TextView titleView;

    private RelativeLayout backBtnLayout;

    private ImageView rightImage;
    private TextView rightTextView;

    private boolean showBackBtn;
    private boolean showRightImage;
    private boolean showRightText;

    /**
     * Fires the back button's current listener. That is the finishing one unless
     * setOnLeftClickListener replaced it.
     */
    public void performBackClick() {
        backBtnLayout.performClick();
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE as set on the back layout.
     */
    public int getBackBtnVisible() {
        return backBtnLayout.getVisibility();
    }

    public void setBackBtnVisible(int visible) {
        backBtnLayout.setVisibility(visible);
    }

    /**
     * Delegates with null attributes, so the shown defaults apply: back button shown, right image
     * and right text hidden.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public CommenToolBar(Context context) {
        this(context, null);
        this.context = context;
    }

    public void setTitleText(String titleText) {
        titleView.setText(titleText);
    }

    public void setTitleTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setRightTitleText(String text) {
        rightTextView.setText(text);
    }

    public void setRightTextColor(int color) {
        this.rightTextView.setTextColor(color);
    }

    /**
     * Attaches to the image if it is visible, or else to the text if that is visible. When both
     * are hidden the listener is dropped, and a view shown later gets none.
     */
    public void setRightClickListener(OnClickListener listener){
        if(rightImage.getVisibility() == VISIBLE){
            rightImage.setOnClickListener(listener);
        }else if(rightTextView.getVisibility() == VISIBLE){
            rightTextView.setOnClickListener(listener);
        }
    }

    /**
     * Does nothing while the image is hidden, so call it after the image is made visible.
     */
    public void setRightBtnListener(OnClickListener listener) {
        if (rightImage.getVisibility() == VISIBLE) {
            rightImage.setOnClickListener(listener);
        }
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        backBtnLayout.setOnClickListener(listener);
    }

    /**
     * Does nothing while the right text is hidden, so call it after the text is made visible.
     */
    public void setRightTvListener(OnClickListener listener) {
        if (rightTextView.getVisibility() == VISIBLE) {
            rightTextView.setOnClickListener(listener);
        }
    }

    /**
     * Sets the drawable as the image's background rather than as its source.
     */
    public void setRightImageResource(int resource) {
        rightImage.setBackgroundResource(resource);
    }

    public void setRightImageVisibility(int visiblity) {
        rightImage.setVisibility(visiblity);
    }

    public void setRightTextVisibility(int visiblity) {
        rightTextView.setVisibility(visiblity);
    }

    /**
     * The layout is added full-width with wrapped height, and its four child views are looked up
     * before the attributes are read. Hiding the back button below needs that lookup.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void initViews(Context context, AttributeSet attrs) {
        View toolBarLayout = LayoutInflater.from(context).inflate(R.layout.toolbar_layout, null);
        this.addView(toolBarLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = (TextView) toolBarLayout.findViewById(R.id.title_tv);
        backBtnLayout = (RelativeLayout) toolBarLayout.findViewById(R.id.show_left_menu);
        rightImage = (ImageView) toolBarLayout.findViewById(R.id.show_right_menu_ib);
        rightTextView = (TextView) toolBarLayout.findViewById(R.id.right_text_view);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToolaBar);
        showBackBtn = ta.getBoolean(R.styleable.ToolaBar_tbShowBackBtn, true);
        if (!showBackBtn) {
            backBtnLayout.setVisibility(GONE);
        }
        showRightImage = ta.getBoolean(R.styleable.ToolaBar_tbShowRightImage, false);
        showRightText = ta.getBoolean(R.styleable.ToolaBar_tbShowRightText, false);
        rightText = ta.getString(R.styleable.ToolaBar_tbRightText);
        // The default back action casts the stored context to Activity and finishes it. The
        // toolbar must therefore be created with an Activity context unless this listener is
        // replaced.
        backBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) CommenToolBar.this.context).finish();
            }
        });
        titleText = ta.getString(R.styleable.ToolaBar_tbTitleText);
        // Recycled only after the last attribute read; refreshViews then works from the copied
        // fields.
        ta.recycle();
        refreshViews();
    }

    /**
     * Makes each right view VISIBLE or GONE from its flag and fills the right text only when it is
     * shown. The title is set in every case.
     */
    private void refreshViews() {
        if (showRightImage) {
            rightImage.setVisibility(VISIBLE);
        } else {
            rightImage.setVisibility(GONE);
        }
        if (showRightText) {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(rightText);
        } else {
            rightTextView.setVisibility(GONE);
        }
        titleView.setText(titleText);
    }

    /**
     * The context is stored before initViews so the back listener can reach it when clicked.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public CommenToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }
}
