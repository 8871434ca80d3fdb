// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// a line data set (the element type of LineData).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
