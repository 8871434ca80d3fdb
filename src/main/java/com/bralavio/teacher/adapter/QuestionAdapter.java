/*
 * Fills one wrong-question row: the running number padded to two digits, the big question index,
 * and a small-index line built from the small question index and the space indices. That line is
 * hidden when neither index is set. Each text comes from a string resource formatted with the
 * item's values.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.HwDetailData;
import com.bralavio.teacher.R;

import java.util.List;

/**
 * One row per wrong question of a course: running number, big question index and, when set, the
 * small question and space indices.
 */
public class QuestionAdapter extends ItemListAdapter<HwDetailData.WrongItemListBean.BookCourseListBean.QuestionListBean> {

    private Context context;

    public QuestionAdapter(Context context, List<HwDetailData.WrongItemListBean.BookCourseListBean.QuestionListBean> questionList) {
        super(context, R.layout.item_question, questionList);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder, HwDetailData.WrongItemListBean.BookCourseListBean.QuestionListBean item, int position) {
        // Padded to two digits: position 0 gives 01.
        holder.setText(R.id.tv_index, (position < 9 ? "0" : "") + (position + 1));
        holder.setText(R.id.tv_big_index, String.format(context.getString(R.string.big_index), item.getBigQuestionIndex()));
        String smallIndex = item.getSmallQuestionIndex();
        String spaceIndex = item.getSpaceIndex();
        // "0" counts the same as empty for both indices.
        boolean hasSmall = !TextUtils.isEmpty(smallIndex) && !"0".equals(smallIndex);
        boolean hasSpace = !TextUtils.isEmpty(spaceIndex) && !"0".equals(spaceIndex);
        if (!hasSmall && !hasSpace) {
            holder.setVisibility(R.id.tv_small_index, View.GONE);
            return;
        }
        // Made visible explicitly, since the case above may have hidden this view.
        holder.setVisibility(R.id.tv_small_index, View.VISIBLE);
        // With a small index but no space, the row shows a single small_index text without
        // brackets, for example small "3" with space "0".
        if (!hasSpace) {
            holder.setText(R.id.tv_small_index, String.format(context.getString(R.string.small_index), smallIndex));
            return;
        }
        // Otherwise the text is bracketed. Small "2" with spaces "1,3" gives "(" +
        // small_index_with_space(2) + "-" + space_index(1) + "、" + space_index(3) + ")". Without a
        // small index, the part up to the dash is left out.
        StringBuilder text = new StringBuilder("(");
        if (hasSmall) {
            text.append(String.format(context.getString(R.string.small_index_with_space), smallIndex)).append("-");
        }
        // Several space numbers come comma-separated and are shown joined by 、.
        String[] spaces = spaceIndex.split(",");
        for (int i = 0; i < spaces.length; i++) {
            if (i > 0) {
                // The separator goes before every space number except the first.
                text.append("、");
            }
            text.append(String.format(context.getString(R.string.space_index), spaces[i]));
        }
        text.append(")");
        holder.setText(R.id.tv_small_index, text.toString());
    }

    @Override
    public void convertExtra(CommonViewHolder holder, HwDetailData.WrongItemListBean.BookCourseListBean.QuestionListBean item, int position) {

    }
}
