// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// what every data set offers a ChartData.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {

    List<T> getValues();

    String getLabel();

    void setDrawValues(boolean enabled);
}
