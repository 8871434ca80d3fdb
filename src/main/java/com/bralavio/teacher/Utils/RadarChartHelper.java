/*
 * Configures an MPAndroidChart RadarChart with a fixed 0 to 100 scale and fills it with one filled
 * polygon per series. setChartData stores the label style, axis labels, series values and colors.
 * drawChart then builds the legend, axes and data sets from those fields and redraws, so it must
 * be called after setChartData. Touch is disabled on the chart from construction.
 */
package com.bralavio.teacher.Utils;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class RadarChartHelper {

    private RadarChart chart;
    private int labelColor;
    private float labelTextSize;
    private List<List<Float>> values;
    private List<Integer> colors;
    String[] labels;

    public RadarChartHelper(RadarChart chart) {

        this.chart = chart;

        // 不能使用手势滑动图表
        chart.setTouchEnabled(false);

    }

    public void setChartData(int labelColor, float labelTextSize,
                             List<String> labels, List<List<Float>> values, List<Integer> colors) {

        this.labelColor = labelColor;
        this.labelTextSize = labelTextSize;
        this.values = values;
        this.colors = colors;

        // Labels are copied into an array, while values and colors are kept as the given lists, so
        // later changes to those lists show up at the next drawChart.
        this.labels = new String[labels.size()];

        for (int i=0; i<labels.size(); i++){
            this.labels[i] = labels.get(i);
        }

    }

    public void drawChart() {

        // Nothing is drawn when setChartData was never called or when no series was given.
        if (values == null || values.size() < 1) {
            return;
        }

        Legend legend = chart.getLegend();
        chart.setClickable(false);
        // 图例说明，放到左下角
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setXEntrySpace(2f);
        legend.setYEntrySpace(1f);

        // 设置X轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(labelTextSize);
        xAxis.setTextColor(labelColor);
        // X轴标签按下标循环取用
        xAxis.setValueFormatter(new IAxisValueFormatter(){
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis values wrap around the label count, e.g. value 7 with 5 labels gives index
                // 2. labels must be non-empty, since modulo by 0 throws ArithmeticException. The
                // field is read at format time, so a later setChartData changes the labels shown.
                int index = ((int)value) % labels.length;
                return labels[index];
            }
        });
        // Y轴的设置
        YAxis yAxis = chart.getYAxis();
        //设置Y轴坐标值个数
        yAxis.setLabelCount(10,true);
        yAxis.setTextSize(15f);
        yAxis.setStartAtZero(true);
        yAxis.setDrawLabels(false);
        yAxis.setAxisMaxValue(100f);

        // 设置填充数据
        RadarData radarData = new RadarData();

        for (int i=0; i<values.size(); i++) {
            List<Float> value_goals = values.get(i);
            List<RadarEntry> entries = new ArrayList<>();
            for (Float value : value_goals) {
                entries.add(new RadarEntry(value));
            }

            // Every series gets an empty legend label; colors must hold at least as many entries
            // as values, because it is indexed by series.
            RadarDataSet dataSet = new RadarDataSet(entries, "");

            dataSet.setDrawFilled(true);
            dataSet.setLineWidth(2f);
            dataSet.setDrawValues(false);
            dataSet.setDrawHighlightCircleEnabled(true);
            dataSet.setDrawHighlightIndicators(false);
            dataSet.setColor(colors.get(i));
            dataSet.setFillColor(colors.get(i));

            radarData.addDataSet(dataSet);
        }

        radarData.setDrawValues(false);
        chart.setData(radarData);
        chart.setClickable(false);
        chart.getDescription().setEnabled(false);
        chart.invalidate();
    }

}
