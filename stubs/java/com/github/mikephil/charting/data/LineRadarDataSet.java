// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// the fill and line-width settings that line and radar data sets share.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends LineScatterCandleRadarDataSet<T> {

    private boolean drawFilled;
    private int fillColor;
    private float lineWidth = 2.5f;

    public LineRadarDataSet(List<T> values, String label) {
        super(values, label);
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }
}
