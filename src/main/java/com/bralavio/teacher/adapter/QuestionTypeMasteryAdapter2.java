/*
 * Renders question-type mastery as rows of name, percentage and a PercentRoundRectView bar,
 * coloring the text and the bar by mastery band. The three band colors are read from resources
 * once in the constructor and picked by band in convertExtra. Rows have no click actions.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.StudyReportData;
import com.bralavio.teacher.UI.View.PercentRoundRectView;

import java.util.List;

public class QuestionTypeMasteryAdapter2 extends ItemListAdapter<StudyReportData.QuestionTypeMasteryListBean> {

    /**
     * Index 0 serves the band of 0.85 and above, 1 the band from 0.6 up to 0.85, and 2 everything
     * below 0.6.
     */
    private int[] levelColors;

    public QuestionTypeMasteryAdapter2(Context context, List<StudyReportData.QuestionTypeMasteryListBean> dataList) {
        super(context, R.layout.progress_item_style_2, dataList);
        this.levelColors = new int[]{
                context.getResources().getColor(R.color.color_59DD7A),
                context.getResources().getColor(R.color.color_FDD763),
                context.getResources().getColor(R.color.color_FF6465)};
    }

    @Override
    public void convertExtra(CommonViewHolder holder, StudyReportData.QuestionTypeMasteryListBean item, int position) {
        // A null item leaves the row's views untouched.
        if (item != null) {
            // A null or empty type name is replaced with an empty string, so the label is always
            // overwritten.
            if (!TextUtils.isEmpty(item.getQuestionType())) {
                holder.setText(R.id.knowledge_point_name, item.getQuestionType());
            }else{
                holder.setText(R.id.knowledge_point_name, "");
            }
            // Mastery is a fraction that is scaled to a whole percent by truncation, so 0.857
            // shows "85%"; zero or negative values show "0%".
            if (item.getMastery() > 0) {
                int per = (int) (item.getMastery() * 100);
                holder.setText(R.id.percent, per + "%");
            } else {
                holder.setText(R.id.percent, "0%");
            }
            PercentRoundRectView view=(PercentRoundRectView)holder.findView(R.id.round_view);
            // The bar always receives the raw fraction as progress. For example, 0.7 fails the
            // first test, passes the second and gets the middle gradient with levelColors[1],
            // while negatives fall through to the last band.
            if (item.getMastery()>= 0.85) {
                holder.setTextColorRes(R.id.percent, getContext(), R.color.color_highlight);
                holder.setTextColorRes(R.id.percent, getContext(), R.color.color_highlight);
                view.setGradientColors("#e6f4ff","#59DD7A");
                view.setProgress((float)item.getMastery(),levelColors[0]);
            } else if (item.getMastery()>= 0.6 && item.getMastery()< 0.85) {
                holder.setTextColorRes(R.id.percent, getContext(), R.color.color_highlight);
                holder.setTextColorRes(R.id.percent, getContext(), R.color.color_highlight);
                view.setGradientColors("#e6f4ff","#fdd763");
                view.setProgress((float)item.getMastery(),levelColors[1]);
            } else {
                holder.setTextColorRes(R.id.percent, getContext(), R.color.color_FF6465);
                holder.setTextColorRes(R.id.percent, getContext(), R.color.color_FF6465);
                view.setGradientColors("#e6f4ff","#FF6465");
                view.setProgress((float)item.getMastery(),levelColors[2]);
            }
        }
    }

    @Override
    public void convertItem(CommonViewHolder holder, final StudyReportData.QuestionTypeMasteryListBean item, int position) {

    }

}
