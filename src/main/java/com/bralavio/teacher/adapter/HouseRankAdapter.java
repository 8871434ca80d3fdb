/*
 * Binds ranking rows: each HouseRankData item fills one hourse_rank_item row with its index,
 * image, name and rank number, and the rows get no click handling.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.HouseRankData;

import java.util.List;

public class HouseRankAdapter extends ItemListAdapter<HouseRankData> {

    public HouseRankAdapter(Context context, List<HouseRankData> dataList) {
        super(context, R.layout.hourse_rank_item, dataList);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, HouseRankData item, int position) {
        // Concatenating with an empty string turns each value into text, so a null name or number
        // would display as the word "null".
        holder.setText(R.id.index, "" + item.getIndex());
        holder.setImageUrl(R.id.load_image_view, item.getImgUrl());
        holder.setText(R.id.student_name, "" + item.getName());
        holder.setText(R.id.mark_num, "" + item.getRankNum());
    }

    @Override
    public void convertItem(CommonViewHolder holder, HouseRankData item, int position) {

    }
}
