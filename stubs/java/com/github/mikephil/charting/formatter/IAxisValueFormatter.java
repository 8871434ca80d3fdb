// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// turns an axis value into its label. Written from the app's calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
