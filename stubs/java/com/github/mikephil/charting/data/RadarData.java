// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// the radar data sets of a RadarChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

public class RadarData extends ChartData<IRadarDataSet> {

    public RadarData() {
        super();
    }
}
