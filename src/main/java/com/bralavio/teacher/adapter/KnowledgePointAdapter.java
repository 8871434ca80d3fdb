/*
 * Binds each knowledge-point entry to a row showing its style text, wrong and total counts, and a
 * round progress bar coloured by percent. A click on the header row toggles a hidden section that
 * lists the item's weak points. That section uses the view's selected state as its expanded flag.
 * The weak points arrive as raw JSON elements and are converted with Gson into PointData before a
 * nested SituationPointAdapter is attached to the inner RecyclerView.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SituationDetailData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.RoundProgressBar;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 学情详情-知识点
 */
public class KnowledgePointAdapter extends ItemListAdapter<SituationDetailData.KnowledgePoint> {
    private Context context;
    public KnowledgePointAdapter(Context context, List<SituationDetailData.KnowledgePoint> items) {
        super(context,R.layout.item_situation_pointzx_detail,items);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder,SituationDetailData.KnowledgePoint item, int position) {

    }

    @Override
    public void convertExtra(CommonViewHolder holder, final SituationDetailData.KnowledgePoint item , int position) {
        final RoundProgressBar mProgress = (RoundProgressBar) holder.findView(R.id.progress);
        holder.setText(R.id.tv_test_name, String.format(context.getString(R.string.situation_knowpoint_zx_des),item.getStyle()));
        holder.setText(R.id.tv_right_count, item.getWrongNum() + "");
        holder.setText(R.id.tv_all_count, "/" + item.getTotalNum());
        Logger.log("KnowledgePointAdapter", "mProgress:" + item.getPercent());
        // Colour bands are below 15 the first colour, 15 to 39 the second, and 40 and above the
        // third. For example, 14 gives the first colour and 40 the third.
        if (item.getPercent() < 15) {
            mProgress.setReachedColor("#7BE8B7");
        } else if (40 > item.getPercent() && item.getPercent() > 14) {
            mProgress.setReachedColor("#FFD768");
        } else {
            mProgress.setReachedColor("#FF6465");
        }
        mProgress.setProgress(item.getPercent());
        final LinearLayout ll_weak_muster = (LinearLayout) holder.findView(R.id.ll_weak_muster);
        // This is reset on every bind because rows are recycled; without it, a row reused from an
        // expanded item would start out expanded.
        ll_weak_muster.setSelected(false);
        ll_weak_muster.setVisibility(View.GONE);
        holder.setOnClick(R.id.ll_unexpand, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The selected state records whether the section is open, so each click flips both
                // the visibility and the flag together.
                if (ll_weak_muster.isSelected()) {
                    ll_weak_muster.setVisibility(View.GONE);
                    ll_weak_muster.setSelected(false);
                } else {
                    // The section opens only when the item has weak points; otherwise the click
                    // does nothing and the flag stays false.
                    if (item.getNoKnowledgePoint().size() > 0) {
                        ll_weak_muster.setVisibility(View.VISIBLE);
                        ll_weak_muster.setSelected(true);
                    }
                }
            }
        });
        // The nested list is set up only when there are weak points; rows without them keep the
        // section hidden, because the click handler will not open it.
        if (item.getNoKnowledgePoint().size() > 0) {
            RecyclerView recycler_weak = (RecyclerView) holder.findView(R.id.recycler_weak);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recycler_weak.setLayoutManager(layoutManager);
            List<SituationDetailData.PointData> weak = new ArrayList<>();
            Gson gson = new Gson();
            // Each JSON element becomes one PointData, in the order given.
            for (JsonElement jsonElement : item.getNoKnowledgePoint()) {
                weak.add(gson.fromJson(jsonElement, SituationDetailData.PointData.class));
            }
            if (weak.size() < 1) {
                holder.setVisibility(R.id.ll_weak_muster, View.GONE);
            } else {
                // A new nested adapter is created on every bind, listing the weak points
                // vertically.
                SituationPointAdapter adapter = new SituationPointAdapter(context, weak);
                recycler_weak.setAdapter(adapter);
            }
        }
    }
}
