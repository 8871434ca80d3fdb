/*
 * Shows each wrong-item group as a row with a fixed book icon, the book name, and a nested
 * vertical list of its book courses. That list uses BookCourseAdapter, whose rows nest a
 * QuestionAdapter in turn, so one WrongItemListBean produces three levels of lists.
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

public class WrongItemAdapter2 extends ItemListAdapter<HwDetailData.WrongItemListBean> {

    private Context context;

    public WrongItemAdapter2(Context context, List<HwDetailData.WrongItemListBean> data) {
        super(context, R.layout.item_wrong_item_recycler2, data);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder, HwDetailData.WrongItemListBean data, int position) {
        holder.setImageRes(R.id.iv_book_type, R.mipmap.hw_zy_icon);
        // Appending an empty string turns the book name into a String, so a null name shows as the
        // word null.
        holder.setText(R.id.tv_book_course_type, data.getBookName() + "");
        RecyclerView recyclerViewBook = (RecyclerView) holder.findView(R.id.rv_list);
        // A new BookCourseAdapter is built on every bind from this group's course list, so
        // recycled rows never keep another group's courses.
        BookCourseAdapter bookCourseAdapter = new BookCourseAdapter(context, data.getBookCourseList());
        recyclerViewBook.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerViewBook.setAdapter(bookCourseAdapter);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, HwDetailData.WrongItemListBean data, int position) {

    }
}
