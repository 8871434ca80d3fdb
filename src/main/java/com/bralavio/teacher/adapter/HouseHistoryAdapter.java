/*
 * Binds homework feedback history rows: the push time, an optional suggestion, a horizontal strip
 * of homework pictures and a title chosen by record type. Tapping a row opens the feedback screen
 * with that row's push id, time and type. The student id and name are shared by all rows.
 * setStudentInfo stores them, and each row reads them only when it is tapped.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.HouseHistoryData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseHwFeedbackActivity;

import java.util.ArrayList;
import java.util.List;

public class HouseHistoryAdapter extends ItemListAdapter<HouseHistoryData> {

    /**
     * Null until setStudentInfo is called, and then sent unchanged with every row's click.
     */
    private String vipId, studentName;

    public HouseHistoryAdapter(Context context, List<HouseHistoryData> list) {
        super(context, R.layout.item_hwfeedback_history, list);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, HouseHistoryData item, int position) {
        holder.setText(R.id.his_date, item.getPushTime());
        // Both branches set visibility, so whether the suggestion shows depends only on this item.
        // A null or empty suggestion hides it.
        if (TextUtils.isEmpty(item.getSuggest())) {
            holder.setVisibility(R.id.suggest_view, View.GONE);
        } else {
            holder.setVisibility(R.id.suggest_view, View.VISIBLE);
            holder.setText(R.id.suggest_view, item.getSuggest());
        }

        // Each JSON element is read with getAsString, which works for primitive elements and
        // throws for objects or arrays. The result is a plain string list for ImageAdapter.
        List<String> imgList = new ArrayList<>();
        for (JsonElement json : item.getHomeworkPictureList()) {
            imgList.add(json.getAsString());
        }
        // Each bind builds a new horizontal layout manager and a new ImageAdapter for this row's
        // pictures. With no pictures the strip is hidden instead.
        if (imgList.size() > 0) {
            RecyclerView imageRecyclerView = (RecyclerView) holder.findView(R.id.images_view);
            imageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            holder.setVisibility(R.id.images_view, View.VISIBLE);
            ImageAdapter adapter = new ImageAdapter(getContext(), imgList);
            imageRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            holder.setVisibility(R.id.images_view, View.GONE);
        }

        // Type 5 gets the push_cuoti_title heading, and every other type gets push_desc_title.
        if (item.getType() == 5) {
            holder.setText(R.id.push_desc, getContext().getString(R.string.push_cuoti_title));
        } else {
            holder.setText(R.id.push_desc, getContext().getString(R.string.push_desc_title));
        }
    }

    @Override
    public void convertItem(CommonViewHolder holder, final HouseHistoryData item, int position) {
        holder.setOnClick(R.id.history_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HouseHwFeedbackActivity.class);
                // The push id is carried in the intent's type slot, and page_type passes the raw
                // type so the feedback screen can tell type 5 apart from the rest.
                intent.setType(item.getPushId());
                intent.putExtra("date", item.getPushTime());
                intent.putExtra("vipId", vipId);
                intent.putExtra("studentName", studentName);
                intent.putExtra("page_type", item.getType());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Sets the student shared by all rows, and must be called before a row is tapped.
     */
    public void setStudentInfo(String id, String name) {
        this.vipId = id;
        this.studentName = name;
    }
}
