/*
 * Shows numbered suggestions. Each row has a winner_situation label followed by its 1-based
 * position, plus the item's title and content. There is no click handling.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SituationDetailData;
import com.bralavio.teacher.R;

import java.util.List;

public class SuggestionAdapter extends ItemListAdapter<SituationDetailData.SuggectionDta> {
    private Context context;

    public SuggestionAdapter(Context context, List<SituationDetailData.SuggectionDta> data) {
        super(context, R.layout.item_suggestion_layout, data);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder, SituationDetailData.SuggectionDta item, int position) {
        // Position 0 shows the label followed by "1".
        holder.setText(R.id.tv_suggestion_index, context.getString(R.string.winner_situation) + (position + 1));
        holder.setText(R.id.tv_suggestion_title, item.getTitle());
        holder.setText(R.id.tv_suggestion_content, item.getContent());
    }

    @Override
    public void convertExtra(CommonViewHolder holder, SituationDetailData.SuggectionDta item, int position) {

    }
}
