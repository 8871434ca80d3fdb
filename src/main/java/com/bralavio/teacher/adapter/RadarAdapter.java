/*
 * Fills each adapter_radar row from a SituationDetailData.Radar: a diagnostic text, a collapsible
 * nested list of learning suggestions, and a radar chart. Suggestions arrive as raw JsonElements
 * and are parsed with the injected Gson into SuggectionDta objects before a nested
 * SuggestionAdapter shows them. Chart axis labels come from the dimension list, and two series are
 * drawn through RadarChartHelper: this month's values in blue and the overall average in gray.
 * convertExtra adds nothing, since all listeners are set inside convertItem.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.RadarChart;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SituationDetailData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.RadarChartHelper;

import java.util.ArrayList;
import java.util.List;

public class RadarAdapter extends ItemListAdapter<SituationDetailData.Radar> {

    private Context context;
    /**
     * Parser supplied by the caller, used only for the suggestion elements.
     */
    private Gson gson;
    public RadarAdapter(Gson gson, Context context, List<SituationDetailData.Radar> dataList) {
        super(context, R.layout.adapter_radar, dataList);
        this.context = context;
        this.gson=gson;
    }

    @Override
    public void convertItem(CommonViewHolder holder, SituationDetailData.Radar item, int position) {
        holder.setText(R.id.tvSuggestionContent, item.getDiagnostic());
        // getLeaningSuggest must be non-null; the suggestion list is parsed again on every bind,
        // so rebinding a row rebuilds it from the JSON.
        List<SituationDetailData.SuggectionDta> list=new ArrayList<>();
        for (JsonElement j : item.getLeaningSuggest()) {
            SituationDetailData.SuggectionDta s=gson.fromJson(j,SituationDetailData.SuggectionDta.class);
            list.add(s);
        }
        final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // A new layout manager and SuggestionAdapter are attached on each bind, replacing whatever
        // a recycled row held.
        recyclerView.setLayoutManager(layoutManager);

        final SuggestionAdapter suggestionAdapter = new SuggestionAdapter(context, list);

        recyclerView.setAdapter(suggestionAdapter);
        final ImageView arrow=(ImageView)holder.findView(R.id.iv);
        // Each bind resets the row to the expanded state with the close arrow, so a collapse made
        // on another item does not carry over to a reused view.
        recyclerView.setVisibility(View.VISIBLE);
        arrow.setImageResource(R.mipmap.icon_close_action);
        final RadarChart radarChart= (RadarChart)holder.findView(R.id.radarChart);
        final RadarChartHelper radarChartHelper = new RadarChartHelper(radarChart);
        final RelativeLayout relayout = (RelativeLayout) holder.findView(R.id.rl2);
        // The toggle header is hidden when there are no suggestions.
        if (list.size()<1){
            relayout.setVisibility(View.GONE);
        }else {
            relayout.setVisibility(View.VISIBLE);
        }
        relayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the nested list and swaps the arrow icon to match; the expanded state
                // lives only in the view's visibility.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    arrow.setImageResource(R.mipmap.icon_open_action);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.mipmap.icon_close_action);
                }
            }
        });
        // The main block is hidden only when the diagnostic is empty and there are also no
        // suggestions.
        if (TextUtils.isEmpty(item.getDiagnostic()) && list.size()<1){
            holder.setVisibility(R.id.llMain,View.GONE);
        } else {
            holder.setVisibility(R.id.llMain,View.VISIBLE);
        }
        ArrayList<String> xVals=new ArrayList<>();
        // Each dimension must be a JSON primitive, since getAsString is called on it to form an
        // axis label.
        for (JsonElement j:item.getDimension()) {
            xVals.add(j.getAsString());
        }
        List<List<Float>> yVals=new ArrayList<>();
        List<Float> thisMonthTrueCount=new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // With no current-month values the chart is hidden and nothing is drawn.
        if (item.getThisMonthTrueCount()==null || item.getThisMonthTrueCount().size() <= 0){
            radarChart.setVisibility(View.GONE);
        } else {
            radarChart.setVisibility(View.VISIBLE);
            for (JsonElement j:item.getThisMonthTrueCount()) {
                // Each value is read from its JSON text, so it must be a JSON number, e.g. 85
                // becomes 85.0f.
                thisMonthTrueCount.add(Float.valueOf(j.toString()));
            }
            yVals.add(thisMonthTrueCount);
            colors.add(context.getResources().getColor(R.color.blue_radar_bg));
            List<Float> overallAvgTrueCount=new ArrayList<>();
            // Average values are copied only when the source holds more than one entry; otherwise
            // the gray series is still added but empty, keeping yVals and colors at two entries
            // each.
            if (item.getOverallAvgTrueCount()!=null&&item.getOverallAvgTrueCount().size()>1){
                for (JsonElement j:item.getOverallAvgTrueCount()) {
                    overallAvgTrueCount.add(Float.valueOf(j.toString()));
                }
            }

            colors.add(context.getResources().getColor(R.color.gray_radar_bg));
            yVals.add(overallAvgTrueCount);

            // setChartData receives the gray color and 11.5f alongside the labels, series and
            // per-series colors, and drawChart then renders them.
            radarChartHelper.setChartData(context.getResources().getColor(R.color.gray_radar_bg), 11.5F, xVals, yVals, colors);
            radarChartHelper.drawChart();
        }

    }

    @Override
    public void convertExtra(CommonViewHolder holder, SituationDetailData.Radar item, int position) {

    }
}
