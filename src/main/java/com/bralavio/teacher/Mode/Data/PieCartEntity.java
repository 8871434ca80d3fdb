/*
 * Simple mutable slice for PieChartView. The three overridden getters satisfy
 * PieChartView.PieSlice and the setters fill them in; the color is kept as a String and is not
 * parsed here.
 */
package com.bralavio.teacher.Mode.Data;

import com.bralavio.teacher.UI.View.PieChartView;

public class PieCartEntity implements PieChartView.PieSlice {

    private String mColor;
    private String mDescription;
    private float mValue;

    public void setColor(String color) {
        mColor = color;
    }

    @Override
    public String getColor() {
        return mColor;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public void setValue(float value) {
        mValue = value;
    }

    @Override
    public float getValue() {
        return mValue;
    }
}
