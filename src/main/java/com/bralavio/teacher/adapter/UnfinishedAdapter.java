/*
 * Shows each string in the list unchanged in tv_unfinished, one per row, with no click handling.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.R;

import java.util.List;

public class UnfinishedAdapter extends ItemListAdapter<String> {
    public UnfinishedAdapter(Context context, List<String> data) {
        super(context, R.layout.item_unfinished_layout, data);
    }

    @Override
    public void convertItem(CommonViewHolder holder, String item, int position) {
        holder.setText(R.id.tv_unfinished, item);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, String item, int position) {

    }
}
