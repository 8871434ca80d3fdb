// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// one bar (x, y).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y, null);
    }
}
