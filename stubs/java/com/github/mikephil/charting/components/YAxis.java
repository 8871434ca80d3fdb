// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// a y axis (left or right). Written from the app's calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The y axis a data set is drawn against. */
    public enum AxisDependency {
        LEFT
    }

    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    /** true: the axis starts at 0 (the same as setAxisMinimum(0)). */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinimum(0f);
        }
    }
}
