// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// a bar data set (the element type of BarData).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
