/*
 * Renders one book's course units as a list. Each row shows the unit name, an optional period and
 * a nested list of wrong questions. On every bind, onBindViewHolder parses the unit's raw JSON
 * question elements with the shared Gson and hands the parsed list to a new QuestionAdapter.
 * QuestionAdapter builds a zero-padded index, a big-question label and a small-question or space
 * label for each question. The emptyView passed in is shared with the caller: every bind shows it,
 * and any element that fails to parse hides it.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.FeedbackData;
import com.bralavio.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class BookCourseAdapter2 extends RecyclerView.Adapter<BookCourseAdapter2.BookCourseViewHolder> {
    private Context context;
    private Gson gson;
    /**
     * Units for one book, bound by position; a null list counts as empty in getItemCount.
     */
    private List<FeedbackData.BookCourseList> courseList;
    private View emptyView;

    public BookCourseAdapter2(Context context, List<FeedbackData.BookCourseList> bookCourseLists, Gson gson, View empty) {
        this.context = context;
        this.gson = gson;
        this.courseList = bookCourseLists;
        this.emptyView = empty;

    }


    @Override
    public BookCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row carries no layout params of its own; the recycler
        // that WrongItemAdapter sets up gives such children full width and wrapped height through
        // its layout manager's generateDefaultLayoutParams.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_course, null, false);
        return new BookCourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookCourseViewHolder courseViewHolder, int position) {
        // Shown again on every bind, so the last bind to run decides its state: it stays visible
        // unless a question element of that unit fails to parse in the loop below.
        emptyView.setVisibility(View.VISIBLE);
        FeedbackData.BookCourseList bookCourseList = courseList.get(position);
        String unit = bookCourseList.getUnit();
        if (!TextUtils.isEmpty(unit)){
            // Unit names longer than 20 characters stack unit and period vertically: a
            // 25-character name goes vertical, while a 12-character or empty name stays side by
            // side.
            if (unit.length()>20){
                courseViewHolder.container.setOrientation(LinearLayout.VERTICAL);
            }else {
                courseViewHolder.container.setOrientation(LinearLayout.HORIZONTAL);
            }
        }else {
            courseViewHolder.container.setOrientation(LinearLayout.HORIZONTAL);
        }
        courseViewHolder.unitView.setText(bookCourseList.getUnit());
        if (TextUtils.isEmpty(bookCourseList.getPeriod())) {
            courseViewHolder.periodView.setVisibility(View.GONE);
        } else {
            courseViewHolder.periodView.setVisibility(View.VISIBLE);
            courseViewHolder.periodView.setText(bookCourseList.getPeriod());
        }

        List<FeedbackData.QuestionList> questionLists = new ArrayList<FeedbackData.QuestionList>();
        // Each element is parsed on its own, so one element that fails is skipped while the rest
        // still show.
        for (JsonElement js : bookCourseList.getQuestionList()) {
           try {
               FeedbackData.QuestionList tempQuestions = gson.fromJson(js, FeedbackData.QuestionList.class);
               questionLists.add(tempQuestions);
           }catch (Exception E){//解析失败时隐藏空视图
               emptyView.setVisibility(View.GONE);
           }
        }

        // With no parsed questions the nested list is hidden; otherwise a new QuestionAdapter is
        // attached on each bind rather than reusing one.
        if (questionLists.size()<1){
            courseViewHolder.questionRecycler.setVisibility(View.GONE);
        }else {

            courseViewHolder.questionRecycler.setVisibility(View.VISIBLE);
            QuestionAdapter questionAdapter = new QuestionAdapter(context, questionLists);
            courseViewHolder.questionRecycler.setAdapter(questionAdapter);
        }
    }


    @Override
    public int getItemCount() {
        return courseList == null ? 0 : courseList.size();
    }

    class BookCourseViewHolder extends RecyclerView.ViewHolder {
        TextView unitView;
        TextView periodView;
        RecyclerView questionRecycler;
        LinearLayout container;

        public BookCourseViewHolder(View itemView) {
            super(itemView);
            unitView = (TextView) itemView.findViewById(R.id.tv_course_literary);
            container = (LinearLayout)itemView.findViewById(R.id.container);
            periodView = (TextView) itemView.findViewById(R.id.tv_course_period);
            questionRecycler = (RecyclerView) itemView.findViewById(R.id.rv_question);
            // The override gives question rows added without their own layout params full width
            // and wrapped height.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            };
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            questionRecycler.setLayoutManager(mLayoutManager);

        }
    }

    /**
     * Lays out the nested question rows; convertExtra adds no behaviour.
     */
    private class QuestionAdapter extends ItemListAdapter<FeedbackData.QuestionList> {

        public QuestionAdapter(Context context, List<FeedbackData.QuestionList> questionLists) {
            super(context, R.layout.item_question, questionLists);
        }

        @Override
        public void convertItem(CommonViewHolder holder, FeedbackData.QuestionList item, int position) {
            // （1）设置序号
            if (position < 9) {
                // Positions 0 to 8 get a leading zero, so position 0 shows 01 and position 9 shows
                // 10.
                holder.setText(R.id.tv_index, "0"+(position+1));
            }else{
                holder.setText(R.id.tv_index, ""+(position+1));
            }
            // （2）大题号
            holder.setText(R.id.tv_big_index, String.format(getContext().getString(R.string.big_index), item.getBigQuestionIndex()));
            // （3）小题号
            //只要有其中一个小题号，就显示整个item
            if ((TextUtils.isEmpty(item.getSmallQuestionIndex()) || "0".equals(item.getSmallQuestionIndex()))
                    && (TextUtils.isEmpty(item.getSpaceIndex())||"0".equals(item.getSpaceIndex()))) {
                // Hidden only when the small index and the space index are both empty or "0".
                holder.setVisibility(R.id.tv_small_index, View.GONE);
            }else{
                holder.setVisibility(R.id.tv_small_index, View.VISIBLE);
                String smallQuestionIndex = item.getSmallQuestionIndex();
                String spaceIndex = item.getSpaceIndex();
                // Since the outer check rules out both being blank, this test holds exactly when
                // the space index is neither empty nor "0", and the inner test holds exactly when
                // the small index is neither. So both set gives "(small-spaces)", only a space
                // index gives "(spaces)", and only a small index uses the small_index format with
                // no brackets.
                if(!TextUtils.isEmpty(spaceIndex)&&(!"0".equals(spaceIndex)||TextUtils.isEmpty(smallQuestionIndex) || "0".equals(smallQuestionIndex))){
                    if(!TextUtils.isEmpty(smallQuestionIndex)&&(!"0".equals(smallQuestionIndex)||TextUtils.isEmpty(spaceIndex) || "0".equals(spaceIndex))){
                        //小题号和空号都显示
                        StringBuffer stringBuffer = new StringBuffer();
                        // With small index "2" and space index "1,3" the label becomes ( +
                        // small_index_with_space of 2 + - + space_index of 1 + 、 + space_index of
                        // 3 + ).
                        stringBuffer.append("(");
                        stringBuffer.append(String.format(getContext().getString(R.string.small_index_with_space), smallQuestionIndex));
                        stringBuffer.append("-");
                        //如果题号有多个，分开显示
                        if (spaceIndex.contains(",")) {
                            // A comma list is split, and each part is formatted with space_index
                            // and followed by 、.
                            String[] split = spaceIndex.split(",");
                            for (String s : split) {
                                stringBuffer.append(String.format(getContext().getString(R.string.space_index), s));
                                stringBuffer.append("、");
                            }
                            // Removes the trailing 、 left by the loop, which is one character
                            // long.
                            stringBuffer.delete(stringBuffer.length()-1, stringBuffer.length());
                        } else {
                            //空格号显示
                            stringBuffer.append(String.format(getContext().getString(R.string.space_index), spaceIndex));
                        }
                        stringBuffer.append(")");
                        holder.setText(R.id.tv_small_index, stringBuffer.toString());
                    }else{
                        //空号显示
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("(");
                        // Same comma handling as above, without the small-index prefix.
                        if (spaceIndex.contains(",")){
                            String[] split1 = spaceIndex.split(",");
                            for (String s : split1) {
                                stringBuffer.append(String.format(getContext().getString(R.string.space_index), s));
                                stringBuffer.append("、");

                            }
                            stringBuffer.delete(stringBuffer.length()-1,stringBuffer.length());

                        }else {
                            stringBuffer.append(String.format(getContext().getString(R.string.space_index), spaceIndex));
                        }
                        stringBuffer.append(")");
                        holder.setText(R.id.tv_small_index, stringBuffer.toString());
                    }
                }else{
                    //只显示小题号
                    holder.setText(R.id.tv_small_index, String.format(getContext().getString(R.string.small_index), smallQuestionIndex));
                }
            }
        }



        @Override
        public void convertExtra(CommonViewHolder holder, FeedbackData.QuestionList item, int position) {

        }
    }

}
