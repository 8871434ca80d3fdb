/*
 * Shows each string in a dialog list row next to its position counted from 1, with no click
 * handling.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.R;

import java.util.List;

public class NumberedStringAdapter extends ItemListAdapter<String> {
    public NumberedStringAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_dialog_view, datas);
    }

    @Override
    public void convertItem(CommonViewHolder helper, String item, int position) {
        // Positions start at zero, so position 0 displays 1.
        helper.setText(R.id.dialog_view_num, (position + 1) + "");
        helper.setText(R.id.dialog_view_item, item);
    }

    @Override
    public void convertExtra(CommonViewHolder helper, String item, int position) {

    }

}
