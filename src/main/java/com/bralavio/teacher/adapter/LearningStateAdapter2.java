/*
 * Shows each learning state as a row with its name, a state graphic inflated into rl_contain, and
 * a score label, where the graphic and the label are both chosen by the state's type. Types 1, 2
 * and 3 each map to their own layout and string. Any other type gets the same layout and label as
 * type 3.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.FeedbackData;
import com.bralavio.teacher.R;

import java.util.List;

public class LearningStateAdapter2 extends ItemListAdapter<FeedbackData.LearningState> {

    public LearningStateAdapter2(Context context, List<FeedbackData.LearningState> data) {
        super(context, R.layout.item_learning_state2, data);
    }

    @Override
    public void convertItem(CommonViewHolder holder, FeedbackData.LearningState data, int position) {
        holder.setText(R.id.tv_state_tag, data.getName());
        RelativeLayout rlContain = (RelativeLayout) holder.findView(R.id.rl_contain);
        switch (data.getType()) {
            case 1:
                // The view is inflated with no parent, so it joins rl_contain with the container's
                // default layout params and not with params taken from the layout's root element.
                rlContain.addView(LayoutInflater.from(getContext()).inflate(R.layout.include_state_postive, null, false));
                holder.setText(R.id.tv_state_score, getContext().getString(R.string.text_popularity));
                break;

            case 2:
                rlContain.addView(LayoutInflater.from(getContext()).inflate(R.layout.include_state_normal, null, false));
                holder.setText(R.id.tv_state_score, getContext().getString(R.string.text_interest));
                break;

            case 3:
                rlContain.addView(LayoutInflater.from(getContext()).inflate(R.layout.include_state_negative, null, false));
                holder.setText(R.id.tv_state_score, getContext().getString(R.string.text_navicular));
                break;

            // Unknown types, such as 0 or 4, fall back to the type 3 graphic and label.
            default:
                rlContain.addView(LayoutInflater.from(getContext()).inflate(R.layout.include_state_negative, null, false));
                holder.setText(R.id.tv_state_score, getContext().getString(R.string.text_navicular));
                break;

        }
    }

    @Override
    public void convertExtra(CommonViewHolder holder, FeedbackData.LearningState data, int position) {

    }
}
