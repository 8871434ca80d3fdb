/*
 * Binds the wrong questions of a homework course to rows with a two-digit order number and a label
 * built from the big, small and space indices. The label uses the most detailed format whose
 * indices are all present, checked in the order big+small+space, then big+small, then big only.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.HwDetailData;
import com.bralavio.teacher.R;

import java.util.List;

public class WrongQuestionAdapter2 extends ItemListAdapter<HwDetailData.WrongItemListBean.BookCourseListBean.QuestionListBean> {

    private Context context;

    public WrongQuestionAdapter2(Context context, List<HwDetailData.WrongItemListBean.BookCourseListBean.QuestionListBean> items) {
        super(context, R.layout.item_wrong_question0, items);
        this.context = context;
    }


    /**
     * 对数字格式化
     */
    private String formatIndex(int number) {
        // Zero-based position to a one-based two-digit label: 0 gives 01, 9 gives 10.
        number = number + 1;
        String strNumber;
        if (number < 10) {
            strNumber = "0" + number;
        } else {
            strNumber = number + "";
        }
        return strNumber;
    }

    @Override
    public void convertItem(CommonViewHolder holder, HwDetailData.WrongItemListBean.BookCourseListBean.QuestionListBean item, int position) {
        holder.setText(R.id.tv_wrong_index, formatIndex(position));//序号
        // Each branch needs the big index; with big 3, small 2 and space empty, the second format
        // applies with 3 and 2.
        if (!TextUtils.isEmpty(item.getBigQuestionIndex()) && !TextUtils.isEmpty(item.getSmallQuestionIndex()) && !TextUtils.isEmpty(item.getSpaceIndex())) {
            String questionIndex = String.format(context.getString(R.string.wrong_question_content_all), item.getBigQuestionIndex(), item.getSmallQuestionIndex(), item.getSpaceIndex());
            holder.setText(R.id.tv_content, questionIndex);
        } else if (!TextUtils.isEmpty(item.getBigQuestionIndex()) && !TextUtils.isEmpty(item.getSmallQuestionIndex())) {
            String questionIndex = String.format(context.getString(R.string.wrong_question_content_small_index), item.getBigQuestionIndex(), item.getSmallQuestionIndex());
            holder.setText(R.id.tv_content, questionIndex);
        } else if (!TextUtils.isEmpty(item.getBigQuestionIndex())) {
            String questionIndex = String.format(context.getString(R.string.des_wrong_question_big_index), item.getBigQuestionIndex());
            holder.setText(R.id.tv_content, questionIndex);
        }else {
            // Without a big index the label is set to empty, even when a small or space index is
            // present.
            holder.setText(R.id.tv_content, "");
        }
    }

    @Override
    public void convertExtra(CommonViewHolder holder, HwDetailData.WrongItemListBean.BookCourseListBean.QuestionListBean item, int position) {

    }
}
