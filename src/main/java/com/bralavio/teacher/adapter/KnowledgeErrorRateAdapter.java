/*
 * Lists knowledge points, each with its error rate shown as a percentage rounded half-up to two
 * decimals. convertItem is empty, so the rows do nothing when tapped.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.HomeworkStaticsData;
import com.bralavio.teacher.R;

import java.math.BigDecimal;
import java.util.List;

public class KnowledgeErrorRateAdapter extends ItemListAdapter<HomeworkStaticsData.KnowledgeListBean> {

    public KnowledgeErrorRateAdapter(Context context, List<HomeworkStaticsData.KnowledgeListBean> list) {
        super(context, R.layout.layout_know_list_item, list);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, HomeworkStaticsData.KnowledgeListBean item, int position) {
        holder.setText(R.id.lkbut_titl_view, "" + item.getKnowledgeName());
        // The fraction is scaled to a percentage and rounded. For example 0.1234 becomes 12.34 and
        // shows as "12.34%". The value stays a double, so 0.5 shows as "50.0%", not "50.00%".
        double accuracy = new BigDecimal(item.getErrorRate() * 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // The percent string, sign included, is put into the error_rate2 format string.
        holder.setText(R.id.error_view, String.format(getContext().getString(R.string.error_rate2), accuracy + "%"));
    }

    @Override
    public void convertItem(CommonViewHolder holder, HomeworkStaticsData.KnowledgeListBean item, int position) {

    }
}
