/*
 * A LinearLayout wrapper that inflates view_percent_round_rect and forwards progress, gradient
 * colours and background to the PerentRectView and container inside it.
 */
package com.bralavio.teacher.UI.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import com.bralavio.teacher.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class PercentRoundRectView extends LinearLayout{
    private PerentRectView rectView;
    private LinearLayout container;
    /**
     * Only the attribute constructor inflates the layout, so the setters need a view created with
     * attrs, as happens when it is inflated from XML.
     */
    public PercentRoundRectView(Context context) {
        super(context);
    }

    public PercentRoundRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    private void initView(Context context,AttributeSet attrs){
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.view_percent_round_rect,null);
        // Inflating with a null parent drops the layout root's own params, so explicit full-width,
        // wrap-content params are given here.
        addView(convertView,new LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        rectView = convertView.findViewById(R.id.percent);
        container = convertView.findViewById(R.id.percent_bg);
    }

    @SuppressLint("NewApi")
    public void setGradientColors(String startColor,String endColor){
        rectView.setGradientColors(startColor,endColor);
    }

    public void setProgress(float progress,int progressColor){
        rectView.setProgress(progress,progressColor);
    }

    public void setPercentBg(int bgResId) {
        container.setBackgroundResource(bgResId);
        invalidate();
    }
}
