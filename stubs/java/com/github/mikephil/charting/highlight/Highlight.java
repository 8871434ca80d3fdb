// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// a selected value, handed to OnChartValueSelectedListener.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }
}
