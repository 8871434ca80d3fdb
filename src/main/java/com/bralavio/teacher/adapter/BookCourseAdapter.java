/*
 * Renders one row per book-course entry, showing its unit and period as text above a vertical
 * nested list of that entry's questions, which QuestionAdapter fills. These rows are themselves
 * nested inside the rows of WrongItemAdapter2.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.HwDetailData;
import com.bralavio.teacher.R;

import java.util.List;

public class BookCourseAdapter extends ItemListAdapter<HwDetailData.WrongItemListBean.BookCourseListBean> {

    private Context context;

    public BookCourseAdapter(Context context, List<HwDetailData.WrongItemListBean.BookCourseListBean> data) {
        super(context, R.layout.item_wrong_book_course, data);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder, HwDetailData.WrongItemListBean.BookCourseListBean data, int position) {
        // Appending an empty string turns unit and period into text whatever their type, so a null
        // value shows as the word null.
        holder.setText(R.id.tv_unit, data.getUnit() + "");
        holder.setText(R.id.tv_period, data.getPeriod() + "");

        // A fresh layout manager and a fresh QuestionAdapter are attached on every bind, so a
        // recycled row always shows the current entry's questions.
        RecyclerView questionRv = (RecyclerView) holder.findView(R.id.rv_question);
        questionRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        QuestionAdapter questionAdapter = new QuestionAdapter(context, data.getQuestionList());
        questionRv.setAdapter(questionAdapter);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, HwDetailData.WrongItemListBean.BookCourseListBean data, int position) {

    }
}
