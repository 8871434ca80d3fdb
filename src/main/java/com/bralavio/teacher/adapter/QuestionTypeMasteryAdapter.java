/*
 * Lists question types, each with a mastery percentage and a progress bar coloured by band: at
 * least 0.85, from 0.6 up to 0.85, and lower. convertItem is empty, so the rows do nothing when
 * tapped.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.YueBaoData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.PercentRoundRectView;

import java.util.List;

/**
 * 学科子类型掌握度
 */
public class QuestionTypeMasteryAdapter extends ItemListAdapter<YueBaoData.SubjectKnowledgeInfoListBean.QuestionTypeMasteryListBean> {

    /**
     * Bar colours indexed by band: 0 for the top band, 1 for the middle band and 2 for the lowest.
     */
    private int[] levelColors;

    public QuestionTypeMasteryAdapter(Context context, List<YueBaoData.SubjectKnowledgeInfoListBean.QuestionTypeMasteryListBean> list) {
        super(context, R.layout.item_question_type_mastery, list);
        // The colours are read once here, not on every bind.
        levelColors = new int[]{context.getResources().getColor(R.color.pr_level_4), context.getResources().getColor(R.color.pr_level_22), context.getResources().getColor(R.color.pr_level_33)};
    }

    @Override
    public void convertExtra(CommonViewHolder holder, YueBaoData.SubjectKnowledgeInfoListBean.QuestionTypeMasteryListBean item, int position) {
        // A null item leaves the row's views as they were.
        if (item != null) {
            if (!TextUtils.isEmpty(item.getQuestionType())) {
                holder.setText(R.id.point_name_view, item.getQuestionType());
            } else {
                holder.setText(R.id.point_name_view, "");
            }
            // The cast truncates: 0.876 shows as "87%". Zero or negative mastery shows "0%".
            if (item.getMastery() > 0) {
                int mastery = (int) (item.getMastery() * 100);
                holder.setText(R.id.percent_view, mastery + "%");
            } else {
                holder.setText(R.id.percent_view, "0%");
            }
            PercentRoundRectView prg = (PercentRoundRectView) holder.findView(R.id.prg_rect);
            // Worked bands: 0.9 gets green and levelColors[0], 0.7 gets yellow and levelColors[1],
            // and 0.3 gets red and levelColors[2]. The bar gets the raw fraction.
            if (item.getMastery() >= 0.85) {
                holder.setTextColorRes(R.id.percent_view, getContext(), R.color.pr_level_11);
                holder.setTextColorRes(R.id.percent_view, getContext(), R.color.pr_level_11);
                prg.setGradientColors("#e6f4ff", "#59DD7A");
                prg.setProgress((float) item.getMastery(), levelColors[0]);

            } else if (item.getMastery() >= 0.6 && item.getMastery() < 0.85) {
                holder.setTextColorRes(R.id.percent_view, getContext(), R.color.pr_level_11);
                holder.setTextColorRes(R.id.percent_view, getContext(), R.color.pr_level_11);
                prg.setGradientColors("#e6f4ff", "#fdd763");
                prg.setProgress((float) item.getMastery(), levelColors[1]);
            } else {
                holder.setTextColorRes(R.id.percent_view, getContext(), R.color.pr_level_33);
                holder.setTextColorRes(R.id.percent_view, getContext(), R.color.pr_level_33);
                prg.setGradientColors("#e6f4ff", "#FF6465");
                prg.setProgress((float) item.getMastery(), levelColors[2]);
            }
        }

    }

    @Override
    public void convertItem(CommonViewHolder holder, YueBaoData.SubjectKnowledgeInfoListBean.QuestionTypeMasteryListBean item, int position) {

    }
}
