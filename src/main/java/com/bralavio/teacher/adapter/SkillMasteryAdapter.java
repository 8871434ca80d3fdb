/*
 * Shows each skill with a background image chosen by its mastery score, a read-only star rating
 * equal to that score, and the skill name.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.StudyReportData;
import com.bralavio.teacher.UI.View.RatingStarView;

import java.util.List;

public class SkillMasteryAdapter extends ItemListAdapter<StudyReportData.SkillMasteryListBean> {

    public SkillMasteryAdapter(Context context, List<StudyReportData.SkillMasteryListBean> dataList) {
        super(context, R.layout.skill_mastery_list_item_layout, dataList);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, StudyReportData.SkillMasteryListBean item, int position) {
        // Scores of 5 or more take the first background, scores from 3 up to below 5 the second,
        // and anything lower, including negatives, the third; a score of 4 picks the second.
        if (item.getMastery() >= 5) {
            holder.setImageRes(R.id.type_bg, R.drawable.bg_skill_bao);
        } else if (item.getMastery() >= 3 && item.getMastery() < 5) {
            holder.setImageRes(R.id.type_bg, R.drawable.bg_skill_hao);
        } else {
            holder.setImageRes(R.id.type_bg, R.drawable.bg_skill_cha);
        }
        RatingStarView starView = (RatingStarView) holder.findView(R.id.starView);
        // Made non-clickable so the stars only display the score.
        starView.setClickable(false);
        starView.setRating(item.getMastery());
        holder.setText(R.id.skill_name, item.getSkill() + "");
    }

    @Override
    public void convertItem(CommonViewHolder holder, final StudyReportData.SkillMasteryListBean item, int position) {

    }

}
