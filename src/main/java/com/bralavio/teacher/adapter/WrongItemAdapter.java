/*
 * Lists the books in a wrong-question feedback, each row showing the book name and a nested list
 * of its course units. On every bind, the book's raw JSON unit elements are parsed with this
 * adapter's Gson into BookCourseList objects. These go, with the same Gson and the caller's
 * emptyView, to a new BookCourseAdapter2, which parses the questions one level further down.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Mode.Data.FeedbackData;
import com.bralavio.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class WrongItemAdapter extends RecyclerView.Adapter<WrongItemAdapter.WrongItemViewHolder> {
    private List<FeedbackData.WrongItemList> wrongItems;
    private Context context;
    /**
     * One Gson instance shared with every nested BookCourseAdapter2.
     */
    private Gson gson = new Gson();
    /**
     * Passed unchanged to the nested adapters, which toggle its visibility.
     */
    private View emptyView;


    public WrongItemAdapter(Context context, List<FeedbackData.WrongItemList> wrongItems, View empty) {
        this.wrongItems = wrongItems;
        this.context = context;
        this.emptyView = empty;
    }


    @Override
    public void onBindViewHolder(WrongItemViewHolder wrongItemViewHolder, int i) {
        FeedbackData.WrongItemList wrongItemList = wrongItems.get(i);
        wrongItemViewHolder.bookName.setText(wrongItemList.getBookName());


        List<FeedbackData.BookCourseList> bookCourseListList = new ArrayList<>();
        // Unlike the question parsing in BookCourseAdapter2, a parse failure here is not caught
        // and propagates out of the bind.
        for (JsonElement js : wrongItemList.getBookCourseList()) {
            FeedbackData.BookCourseList tempBookCourse = gson.fromJson(js, FeedbackData.BookCourseList.class);
            bookCourseListList.add(tempBookCourse);
        }
        // An empty unit list hides the nested list; otherwise a new nested adapter replaces
        // whatever the row held.
        if (bookCourseListList.size()<1){
            wrongItemViewHolder.courseRecycler.setVisibility(View.GONE);
        }else {
            wrongItemViewHolder.courseRecycler.setVisibility(View.VISIBLE);
            BookCourseAdapter2 bookCourseAdapter2 = new BookCourseAdapter2(context, bookCourseListList, gson, emptyView);

            wrongItemViewHolder.courseRecycler.setAdapter(bookCourseAdapter2);
        }
    }

    @Override
    public WrongItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book, parent, false);
        return new WrongItemViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return wrongItems == null ? 0 : wrongItems.size();
    }

    class WrongItemViewHolder extends RecyclerView.ViewHolder {
        TextView bookName;
        RecyclerView courseRecycler;

        public WrongItemViewHolder(View itemView) {
            super(itemView);
            bookName = (TextView) itemView.findViewById(R.id.tv_book_name);
            courseRecycler = (RecyclerView) itemView.findViewById(R.id.rv);
            // BookCourseAdapter2 inflates its rows with no parent, so this default gives them full
            // width and wrapped height.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            courseRecycler.setLayoutManager(layoutManager);
        }
    }

}
