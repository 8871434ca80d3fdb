/*
 * Draws one radar chart per history record, labelled with its grade and semester, comparing the
 * record's own counts against averages across the same dimensions. Tapping a chart opens
 * PCHistoryDetailActivity for that grade and semester, together with the subject and vipId held by
 * the adapter. The click listener reads the subject field at tap time, so calling setSubject
 * changes what rows that are already bound will send.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.RadarChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ConditionHistoryData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.OrganTeacher.PCHistoryDetailActivity;
import com.bralavio.teacher.Utils.RadarChartHelper;

import java.util.ArrayList;
import java.util.List;

public class RadarChartAdapter extends ItemListAdapter<ConditionHistoryData> {

    private Context context;
    private String subject = "";
    private String vipId;

    public RadarChartAdapter(Context context, List<ConditionHistoryData> data, String subject, String vipId) {
        super(context, R.layout.item_condition_foot, data);
        this.context = context;
        this.subject = subject;
        this.vipId = vipId;
    }

    @Override
    public void convertItem(CommonViewHolder holder, ConditionHistoryData data, int position) {
        // Semester 1 gets the first-semester suffix, and any other value, such as 2 or 0, gets the
        // second-semester suffix, which is appended directly after the grade text.
        if (1 == data.getSemester()) {
            holder.setText(R.id.tv_year, data.getGrade() + getContext().getString(R.string.text_first_semester));
        } else {
            holder.setText(R.id.tv_year, data.getGrade() + getContext().getString(R.string.text_second_semester));
        }
        RadarChart chart = (RadarChart) holder.findView(R.id.chart);
        JsonArray dimensionList = data.getDimensionList();    //维度

        // records holds the axis labels, while colors and values are parallel lists: index 0 is
        // the average series drawn in cl_7d95fd and index 1 is the record's own counts drawn in
        // cl_5b5ef5.
        ArrayList<String> records = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        List<List<Float>> values = new ArrayList<>();
        // Dimension labels and both value arrays are read in order, so the nth count and the nth
        // average belong to the nth dimension label.
        for (JsonElement e : dimensionList) {
            records.add(e.getAsString());
        }
        List<Float> countList = new ArrayList<>();
        for (JsonElement e : data.getCountList()) {
            countList.add(e.getAsFloat());
        }
        List<Float> avgList = new ArrayList<>();
        for (JsonElement e : data.getAvgCountList()) {
            avgList.add(e.getAsFloat());
        }
        colors.add(getContext().getResources().getColor(R.color.cl_7d95fd));
        values.add(avgList);
        colors.add(getContext().getResources().getColor(R.color.cl_5b5ef5));
        values.add(countList);

        RadarChartHelper rch = new RadarChartHelper(chart);
        rch.setChartData(getContext().getResources().getColor(R.color.cl_7d95fd), 11.0F, records, values, colors);
        rch.drawChart();

        // The intent is built from the stored context, and each record's own grade and semester go
        // into the extras.
        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PCHistoryDetailActivity.class);
                intent.putExtra("grade", data.getGrade());
                intent.putExtra("semester", data.getSemester());
                intent.putExtra("subject", subject);
                intent.putExtra("vipId", vipId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Updates the subject that later chart taps will send, and rows need no rebinding because the
     * listener reads this field when tapped.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public void convertExtra(CommonViewHolder holder, ConditionHistoryData data, int position) {

    }
}
