/*
 * Lists knowledge points, putting each point's name into tv_knowledge_name, with no click
 * handling.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.OrganZhishidianData;
import com.bralavio.teacher.R;

import java.util.List;

public class OrganKnowledgeAdapter extends ItemListAdapter<OrganZhishidianData> {


    /**
     * Uses the item_organ_zhishidian row layout and hands the data list straight to the base
     * adapter.
     */
    public OrganKnowledgeAdapter(Context context, List<OrganZhishidianData> data) {
        super(context, R.layout.item_organ_zhishidian, data);
    }

    @Override
    public void convertItem(CommonViewHolder holder, OrganZhishidianData data, int position) {
        holder.setText(R.id.tv_knowledge_name, data.getName());
    }

    @Override
    public void convertExtra(CommonViewHolder holder, OrganZhishidianData data, int position) {

    }
}
