// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// told when a value of the chart is selected or the selection is cleared. Written from the app's calls.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
