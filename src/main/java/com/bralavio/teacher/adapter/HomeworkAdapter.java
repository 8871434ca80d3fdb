/*
 * Binds each homework record to an item_main card. The card shows the child and league names, the
 * creation time, a horizontal strip of entries parsed from the record's JSON list, and a course
 * title. Its wording and its action button depend on the record's type. Both buttons pass the
 * record to LineCorrectionActivity through the static SSApplication.zuoyeData field, not through
 * the intent, and start it for a result with request code 0.
 */
package com.bralavio.teacher.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ZuoyeData;
import com.bralavio.teacher.Mode.Data.ZuoyeMohuData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineCorrectionActivity;
import com.bralavio.teacher.UI.Activity.SelfLineTeacher.SelfLineHwHistoryActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeworkAdapter extends ItemListAdapter<ZuoyeData> {
    private BaseActivity activity;
    /**
     * The caller supplies this Gson, which turns each raw JSON element of a record's list into a
     * ZuoyeMohuData.
     */
    private Gson gson;

    public HomeworkAdapter(BaseActivity activity, List<ZuoyeData> data, Gson gson) {
        super(activity, R.layout.item_main, data);
        this.activity = activity;
        this.gson = gson;
    }

    @Override
    public void convertItem(CommonViewHolder holder, ZuoyeData item, int position) {
        // Only a partial value of exactly 1 shows the marker. Every bind sets the visibility
        // either way, so a recycled card never keeps the previous record's state.
        if (item.getPartial() == 1) {
            holder.setVisibility(R.id.ll_partical, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ll_partical, View.GONE);
        }
        holder.setText(R.id.item_name, activity.getString(R.string.homework_label));
        holder.setImageUrl(R.id.iv_item_image, item.getImgUrl());
        if (!TextUtils.isEmpty(item.getLeagueName())) {
            holder.setText(R.id.tv_child_name, item.getChildName() + " - " + item.getLeagueName());
        } else {
            holder.setText(R.id.tv_child_name, item.getChildName());
        }
        holder.setText(R.id.tv_tips, item.getCreateTime());
        RecyclerView mRecyclerView = (RecyclerView) holder.findView(R.id.rv_mohu);
        // A new horizontal layout manager and a new adapter are set on every bind, so the nested
        // strip always shows this record and not a recycled one.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        List<ZuoyeMohuData> mohuDatas = new ArrayList<>();
        // Parsing runs again on every bind. A list of three elements yields three entries in the
        // same order.
        for (JsonElement evaluate : item.getList()) {
            ZuoyeMohuData mohuData = gson.fromJson(evaluate, ZuoyeMohuData.class);
            mohuDatas.add(mohuData);
        }
        ZuoyeMohuAdapter adapter = new ZuoyeMohuAdapter(activity, mohuDatas);
        adapter.setZuoyeData(item);
        mRecyclerView.setAdapter(adapter);
        // Type 0 shows bt_ll with the line_correction_title wording. Any other type shows
        // correction_bt with line_correction_title1, so exactly one of the two buttons is visible.
        if (item.getType() == 0) {
            holder.setVisibility(R.id.bt_ll, View.VISIBLE);
            holder.setVisibility(R.id.correction_bt, View.GONE);
            holder.setText(R.id.tv_subject, String.format(activity.getString(R.string.line_correction_title), item.getCourseName()));
        } else {
            holder.setVisibility(R.id.bt_ll, View.GONE);
            holder.setVisibility(R.id.correction_bt, View.VISIBLE);
            holder.setText(R.id.tv_subject, String.format(activity.getString(R.string.line_correction_title1), item.getCourseName()));
        }
    }

    @Override
    public void convertExtra(CommonViewHolder holder, final ZuoyeData item, final int position) {
        holder.setOnClick(R.id.correction_bt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This click needs the host to be a SelfLineHwHistoryActivity, or the cast throws
                // ClassCastException.
                SSApplication.zuoyeData = item;
                ((SelfLineHwHistoryActivity) activity).startActivityForResult(new Intent(activity, LineCorrectionActivity.class), 0);
            }
        });

        holder.setOnClick(R.id.bt_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, LineCorrectionActivity.class);
                // The record is stored before the start because the intent carries no extras. This
                // path uses the BaseActivity directly, so any host works.
                SSApplication.zuoyeData = item;
                activity.startActivityForResult(intent, 0);
            }
        });
    }
}
