/*
 * Binds each knowledge point of a homework's wrong-question summary to a row. The row shows a
 * two-digit order number, the knowledge point's name and its wrong-question count formatted
 * through the wrong_questions string.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.HwDetailData;
import com.bralavio.teacher.R;

import java.util.List;

public class KnowledgeAdapter2 extends ItemListAdapter<HwDetailData.WrongQuestionKnowledgeListBean> {

    private Context context;

    public KnowledgeAdapter2(Context context, List<HwDetailData.WrongQuestionKnowledgeListBean> items) {
        super(context, R.layout.item_knowledge, items);
        this.context = context;
    }

    /**
     * 对数字格式化
     */
    private String formatIndex(int number) {
        // Turns a zero-based position into a one-based label padded to two digits: 0 gives 01, 8
        // gives 09, 9 gives 10 and 99 gives 100.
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
    public void convertItem(CommonViewHolder holder, HwDetailData.WrongQuestionKnowledgeListBean item, int position) {
        holder.setText(R.id.tv_order, formatIndex(position));//序号
        holder.setText(R.id.tv_knowledge_name, item.getKnowledgeName());//知识点
        // The count is turned into text before formatting, so the wrong_questions format must take
        // a string argument.
        String errorNum = item.getWrongQuestionCount() + "";
        String errorNumFormat = context.getString(R.string.wrong_questions);
        String errorNumText = String.format(errorNumFormat, errorNum+"");// 格式化字符串

        holder.setText(R.id.tv_wrong_question_num, errorNumText);//错题数量
    }

    @Override
    public void convertExtra(CommonViewHolder holder, HwDetailData.WrongQuestionKnowledgeListBean item, int position) {

    }
}
