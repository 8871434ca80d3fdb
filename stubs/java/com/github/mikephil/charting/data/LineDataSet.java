// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// the entries and look of one line. Written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {

    /** How the line joins its points. */
    public enum Mode {
        HORIZONTAL_BEZIER
    }

    private int circleColor;
    private float circleRadius = 8f;
    private boolean drawCircleHole = true;
    private Mode mode;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
