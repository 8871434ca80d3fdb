/*
 * Binds each learning-state entry to a row with a tag image, a label and a read-only star rating,
 * all chosen by the entry's type, plus the entry's name.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.HwFeedbackData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.RatingStarView;

import java.util.List;

/**
 * 学习状态
 */
public class LearningStateAdapter extends ItemListAdapter<HwFeedbackData.LearningStateBean> {
    public LearningStateAdapter(Context context, List<HwFeedbackData.LearningStateBean> items) {
        super(context,R.layout.item_homework_learning,items);
    }

    @Override
    public void convertItem(CommonViewHolder holder, HwFeedbackData.LearningStateBean learningStateBean, int position) {

    }

    @Override
    public void convertExtra(CommonViewHolder holder, HwFeedbackData.LearningStateBean data, int position) {
        final RatingStarView choose_star = (RatingStarView) holder.findView(R.id.choose_star);
        //不能点击 只用作显示星星的评定
        choose_star.setClickable(false);
        // Type 3 maps to five stars and type 2 to three. Any other value, including unexpected
        // ones, falls to the last branch with one star and the come_on image and text.
        if (data.getType() == 3) {//棒棒的
            holder.setImageRes(R.id.iv_learning_tag,R.mipmap.homework_excellent);
            choose_star.setRating(5);
            holder.setText(R.id.tv_learning_tag, getContext().getString(R.string.state_bang));
        } else if (data.getType() == 2) {//平均
            holder.setImageRes(R.id.iv_learning_tag,R.mipmap.homework_average);
             // The rating is set here on every bind, so a recycled row never keeps the previous
             // item's star count.
             choose_star.setRating(3);
            holder.setText(R.id.tv_learning_tag, getContext().getString(R.string.state_average));
        } else {//加油
            holder.setImageRes(R.id.iv_learning_tag,R.mipmap.homework_come_on);
             choose_star.setRating(1);
            holder.setText(R.id.tv_learning_tag, getContext().getString(R.string.state_come_on));

        }
        // Appending an empty string turns a null name into the literal text "null" instead of
        // passing null to setText.
        holder.setText(R.id.tv_learning_name, data.getName()+"");

    }

}
