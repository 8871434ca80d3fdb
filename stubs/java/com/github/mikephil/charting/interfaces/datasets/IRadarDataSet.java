// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// a radar data set (the element type of RadarData).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

public interface IRadarDataSet extends IDataSet<RadarEntry> {
}
