/*
 * Shows statistics for each wrongly answered question: course and lesson text, difficulty,
 * question type, an error-rate ring coloured by tier with the student count, and knowledge-point
 * tags. Tapping a row opens OrganCuotiDetailActivity with the class id, the question id and, when
 * set, a date string. classId and dataTime are fields read at tap time, so setClassId and
 * setDataTime affect rows that are already bound.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.HomeworkStaticsData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganCuotiDetailActivity;
import com.bralavio.teacher.UI.View.RoundPencentBar;
import com.bralavio.teacher.UI.View.TagLayout;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionAdapter extends ItemListAdapter<HomeworkStaticsData.WrongQuestionListBean> {

    /**
     * Sent as the classId extra on taps; it starts empty, but the constructor overwrites it.
     */
    private String classId = "";
    /**
     * Optional: it stays null until setDataTime is called, and the data_time extra is sent only
     * when its value is non-empty.
     */
    private String dataTime;

    public WrongQuestionAdapter(Context context, List<HomeworkStaticsData.WrongQuestionListBean> data, String classId) {
        super(context, R.layout.item_wrong_question2, data);
        this.classId = classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    @Override
    public void convertItem(CommonViewHolder holder, HomeworkStaticsData.WrongQuestionListBean data, int position) {
        // Without a book name, the course line falls back to a fixed label and the unit is not
        // shown.
        if (!TextUtils.isEmpty(data.getBookName())) {
            holder.setText(R.id.tv_course, data.getBookName() + ":" + data.getUnit());
        } else {
            holder.setText(R.id.tv_course, getContext().getString(R.string.text_course_integrate));
        }
        // Lesson text has three cases. With no period, a fixed label is shown. With a period but
        // no small index, the period and big index are formatted. With a small index, all three
        // fill the placeholders in order: period P, big index 2 and small index 1.
        if (!TextUtils.isEmpty(data.getPeriod())) {
            if (TextUtils.isEmpty(data.getSmallIndex())) {
                holder.setText(R.id.tv_lesson, String.format(getContext().getString(R.string.text_en_course_id), data.getPeriod(), data.getBigIndex()));
            } else {
                holder.setText(R.id.tv_lesson, String.format(getContext().getString(R.string.text_course_id), data.getPeriod(), data.getBigIndex(), data.getSmallIndex()));
            }
        } else {
            holder.setText(R.id.tv_lesson, getContext().getString(R.string.text_believe));
        }

        // A negative difficulty, such as -1, shows a separate label, while zero and above are
        // turned into text and formatted into text_question_no.
        if (data.getDifficultyDegree() < 0) {
            holder.setText(R.id.tv_hard, getContext().getString(R.string.text_non_need_education));
        } else {
            holder.setText(R.id.tv_hard, String.format(getContext().getString(R.string.text_question_no), data.getDifficultyDegree() + ""));
        }
        // Type 0 and any unlisted type share the same label.
        switch (data.getType()) {
            case 0:
                holder.setText(R.id.tv_question_type, getContext().getString(R.string.text_blank));
                break;
            case 1:
                holder.setText(R.id.tv_question_type, getContext().getString(R.string.text_choose));
                break;
            case 2:
                holder.setText(R.id.tv_question_type, getContext().getString(R.string.text_cardiogram));
                break;
            case 3:
                holder.setText(R.id.tv_question_type, getContext().getString(R.string.text_point));
                break;
            default:
                holder.setText(R.id.tv_question_type, getContext().getString(R.string.text_blank));
        }
        RoundPencentBar roundPencentBar = (RoundPencentBar) holder.findView(R.id.rpb_progress);
        // Colour tiers by error rate: 30 or more uses the first colour, 20 up to just under 30
        // uses the second, and anything lower uses the third, so a rate of 25 takes the middle
        // branch. The ring's label is the student count followed by a fixed suffix.
        if (data.getErrorRate() >= 30) {
            roundPencentBar.updateProgress("#FF6465", data.getErrorRate(), data.getStudentCount() + "人");
        } else if (data.getErrorRate() >= 20 && data.getErrorRate() < 30) {
            roundPencentBar.updateProgress("#FFC93E", data.getErrorRate(), data.getStudentCount() + "人");
        } else {
            roundPencentBar.updateProgress("#59DD7A", data.getErrorRate(), data.getStudentCount() + "人");
        }
        TagLayout knowledge = (TagLayout) holder.findView(R.id.tl_knowledge);
        // Tags are cleared first so that a recycled row never keeps the previous question's tags.
        knowledge.clearTags();
        List<String> list = new ArrayList<>();
        // A null or empty knowledge list is skipped, and null or empty names are dropped, so a
        // list holding only blank names counts as having none.
        if (null != data.getKnowledgeList() && data.getKnowledgeList().size() > 0) {
            for (int i = 0; i < data.getKnowledgeList().size(); i++) {
                if (!TextUtils.isEmpty(data.getKnowledgeList().get(i).getName())) {
                    list.add(data.getKnowledgeList().get(i).getName());
                }
            }
        }
        // The knowledge area is shown only when at least one name is left, and it is hidden
        // otherwise.
        if (list.size() > 0) {
            holder.setVisibility(R.id.rl_knowledge, View.VISIBLE);
            knowledge.setTags(list);
        } else {
            knowledge.clearTags();
            holder.setVisibility(R.id.rl_knowledge, View.GONE);
        }
    }

    @Override
    public void convertExtra(CommonViewHolder holder, final HomeworkStaticsData.WrongQuestionListBean data, int position) {
        holder.setOnClick(R.id.cl_contain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("classId", classId);
                intent.putExtra("questionId", data.getQuestionId());
                // data_time is added only for a non-empty value, so by default the detail screen
                // gets no such extra.
                if (!TextUtils.isEmpty(dataTime)) {
                    intent.putExtra("data_time", dataTime);
                }
                intent.setClass(getContext(), OrganCuotiDetailActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }
}
