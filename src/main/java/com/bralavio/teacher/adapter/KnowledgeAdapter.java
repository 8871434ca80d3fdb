/*
 * Lists related knowledge entries. Each entry gets a "knowledge" label with a 1-based number, a
 * module line that is hidden when the module is empty, and its details joined into numbered
 * paragraphs.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.FeedbackData;
import com.bralavio.teacher.R;

import java.util.List;

public class KnowledgeAdapter extends ItemListAdapter<FeedbackData.RelateKnowledge> {

    private Context context;

    public KnowledgeAdapter(Context context, List<FeedbackData.RelateKnowledge> data) {
        super(context, R.layout.item_relation_knowledge_layout, data);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder, FeedbackData.RelateKnowledge item, int position) {
        holder.setText(R.id.tv_knowledge_index, context.getString(R.string.knowledge) + (position + 1));
        if (TextUtils.isEmpty(item.getModule())) {
            holder.setVisibility(R.id.tv_knowledge_module, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_knowledge_module, View.VISIBLE);
            holder.setText(R.id.tv_knowledge_module, item.getModule());
        }

        StringBuilder sb = new StringBuilder();
        int index = 0;
        // The index is incremented before the comparison, so the first detail becomes "01." and
        // the ninth "09.", while the tenth becomes "10.". Each detail is followed by two newlines.
        for (JsonElement str : item.getDetails()) {
            if (++index < 10) {
                sb.append("0" + index + ".");
            } else {
                sb.append(index + ".");
            }
            sb.append(str.getAsString());
            sb.append("\n");
            sb.append("\n");
        }
        // With details ["a","b"] the builder holds "01.a\n\n02.b\n\n", and cutting the last two
        // characters leaves "01.a\n\n02.b". With no details the all_knowledge string is shown
        // instead.
        if (!TextUtils.isEmpty(sb.toString())) {
            holder.setText(R.id.tv_item_content, sb.toString().substring(0, sb.toString().length() - 2));
        } else {
            holder.setText(R.id.tv_item_content, context.getString(R.string.all_knowledge));
        }
    }

    @Override
    public void convertExtra(CommonViewHolder holder, FeedbackData.RelateKnowledge item, int position) {

    }
}
