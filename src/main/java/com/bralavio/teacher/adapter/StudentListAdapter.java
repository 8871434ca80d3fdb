/*
 * Student list grouped under letter headers. It expects rows sorted by sort letter, and shows a
 * header on the first row of each letter. A row shows name, photo, service tag, class and grade,
 * pending review count, and optionally a status for each subject. Four flags with setters decide
 * which parts appear; they are read during binding, so set them before the list binds or notify
 * afterward. Tapping a row opens MasterStudentDetailActivity with the whole StudentInfoData as
 * "student_data".
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterStudentDetailActivity;

import java.util.List;

public class StudentListAdapter extends ItemListAdapter<StudentInfoData> {

    /**
     * This is the same list as the base adapter's data. The section lookups index into it
     * directly.
     */
    private List<StudentInfoData> students;

    public StudentListAdapter(Context context, List<StudentInfoData> data) {
        super(context, R.layout.item_student_list_layout, data);
        this.students = data;
    }

    /**
     * Finds the first position whose upper-cased first sort letter equals the given char code, by
     * a linear scan. It returns -1 when none matches. With sort letters "A","B","B", the letter
     * 'B' returns 1. A lower-case argument never matches, because only the stored letter is
     * upper-cased.
     */
    public int getPositionForSection(int letter) {
        for (int i = 0; i < students.size(); i++) {
            if (students.get(i).getSortLetters().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the raw first character, not upper-cased. The sort string must be non-null and
     * non-empty.
     */
    public int getSortLetter(int position) {
        return students.get(position).getSortLetters().charAt(0);
    }

    @Override
    public void convertItem(CommonViewHolder holder, StudentInfoData item, int position) {
        int serviceType = item.getServiceType();
        int hworkStatus = item.getHomeworkStatus();
        holder.setText(R.id.tv_child_name, item.getChildName());
        holder.setImageUrl(R.id.image_child, item.getImgUrl());
        // When the tag is on, each listed service code maps to one label. A code with no branch,
        // such as 3, leaves the view visible but sets no text.
        if (showServiceTag) {
            holder.setVisibility(R.id.tv_child_type, View.VISIBLE);
            if (serviceType == -1) {
                holder.setText(R.id.tv_child_type, getContext().getString(R.string.not_enter));
            } else if (serviceType == 0) {
                holder.setText(R.id.tv_child_type, getContext().getString(R.string.no_service));
            } else if (serviceType == 1) {
                holder.setText(R.id.tv_child_type, getContext().getString(R.string.painstaking));
            } else if (serviceType == 2) {
                holder.setText(R.id.tv_child_type, getContext().getString(R.string.scores_double));
            } else if (serviceType == 4) {
                holder.setText(R.id.tv_child_type, getContext().getString(R.string.mergesizing));
            } else if (serviceType == 5) {
                holder.setText(R.id.tv_child_type, getContext().getString(R.string.giftservice));
            } else if (serviceType == 999) {
                holder.setText(R.id.tv_child_type, getContext().getString(R.string.service_over));
            }
        } else {

            // When the tag is off, only codes -1 and 0 show a tag, labeled not_enter and
            // no_service.
            if (serviceType == -1 || serviceType == 0) {
                holder.setVisibility(R.id.tv_child_type, View.VISIBLE);
                if (serviceType == 0) {
                    holder.setText(R.id.tv_child_type, getContext().getString(R.string.no_service));
                } else {
                    holder.setText(R.id.tv_child_type, getContext().getString(R.string.not_enter));
                }
            } else {
                holder.setVisibility(R.id.tv_child_type, View.GONE);
            }
        }

        //有无班级
        if (TextUtils.isEmpty(item.getClassName())) {
            // With no class name the text is red, reading not_category, " | ", then the grade.
            // With a class name it is gray, and the class name is prefixed only when showClassName
            // is set.
            holder.setTextColorRes(R.id.tv_child_class, getContext(), R.color.red);
            holder.setText(R.id.tv_child_class, getContext().getString(R.string.not_category) + " | " + item.getGrade());
        } else {
            holder.setTextColorRes(R.id.tv_child_class, getContext(), R.color.student_gray);
            if (showClassName) {
                holder.setText(R.id.tv_child_class, item.getClassName() + " | " + item.getGrade());
            } else {
                holder.setText(R.id.tv_child_class, item.getGrade());
            }
        }

        //第多少次服务
        if (serviceType == -1 || serviceType == 0) {
            // Codes -1 and 0 get the dimmed no-service colors and background. All other codes get
            // the normal colors and the large tag background.
            holder.setVisibility(R.id.tv_child_service_num, View.VISIBLE);
            holder.setTextColorRes(R.id.tv_child_name, getContext(), R.color.no_service_color);
            holder.setTextColorRes(R.id.tv_child_type, getContext(), R.color.no_service_color);
            holder.setTextColorRes(R.id.tv_child_class, getContext(), R.color.no_service_color);
            holder.setBackgroundRes(R.id.tv_child_type, R.mipmap.icon_textview_bg_no_in);
        } else {
            holder.setVisibility(R.id.tv_child_service_num, View.GONE);
            holder.setTextColorRes(R.id.tv_child_name, getContext(), R.color.item_text_color);
            holder.setTextColorRes(R.id.tv_child_type, getContext(), R.color.lab_color);
            holder.setBackgroundRes(R.id.tv_child_type, R.mipmap.icon_textview_bg_large);
        }
        //查看反馈是否 完成
        if (showHomeworkStatus) {
            // With the flag on, statuses 0, 1 and 2 each hide the view again, so it stays visible
            // only for other status values.
            holder.setVisibility(R.id.tv_feedback_status, View.VISIBLE);
            if (hworkStatus == 0) {
                holder.setVisibility(R.id.tv_feedback_status, View.GONE);
            } else if (hworkStatus == 1) {
                holder.setVisibility(R.id.tv_feedback_status, View.GONE);
            } else if (hworkStatus == 2) {
                holder.setVisibility(R.id.tv_feedback_status, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.tv_feedback_status, View.GONE);
        }
        // A header shows only on the row that is the first of its letter. With letters
        // "B","B","C", row 1 maps back to 0 and gets no header. A lower-case sort letter gets no
        // header at all, because the lookup returns -1.
        if (position == getPositionForSection(getSortLetter(position))) {
            holder.setVisibility(R.id.tag_catalog, View.VISIBLE);
            holder.setText(R.id.tag_catalog, item.getSortLetters());
        } else {
            holder.setVisibility(R.id.tag_catalog, View.GONE);
        }
        // 待点评数量
        if (item.getUnassignedSum() > 0) {
            // The pending count appears only when it is positive, shown as the plain number.
            holder.setVisibility(R.id.layout_waiting_num, View.VISIBLE);
            holder.setText(R.id.tv_waiting_num, item.getUnassignedSum() + "");
        } else {
            holder.setVisibility(R.id.layout_waiting_num, View.GONE);
        }

        // The subject block needs showSubjectStatus and a non-empty list. Any name that is neither
        // math nor English counts as Chinese, and a later entry replaces an earlier one of the
        // same subject. A subject missing from the list shows in red with no text.
        if (showSubjectStatus && item.getSubject() != null && item.getSubject().size() > 0) {
            holder.setVisibility(R.id.layout_subjects_status, View.VISIBLE);
            StudentInfoData.SubjectData english = null;
            StudentInfoData.SubjectData math = null;
            StudentInfoData.SubjectData chinese = null;
            for (StudentInfoData.SubjectData data : item.getSubject()) {
                if (getContext().getString(R.string.math).equals(data.getSubjectName())) {
                    math = data;
                } else if (getContext().getString(R.string.english).equals(data.getSubjectName())) {
                    english = data;
                } else {
                    chinese = data;
                }
            }
            // 数学
            if (math != null && math.getStatus() == 1) {
                // Blue needs a status of exactly 1. Any other status is red, and so is a subject
                // that is missing from the list.
                holder.setTextColorRes(R.id.tv_math, getContext(), R.color.blue);
            } else {
                holder.setTextColorRes(R.id.tv_math, getContext(), R.color.red);
            }
            holder.setText(R.id.tv_math, "" + (math != null ? math.getStatusMsg() : ""));
            // 英语
            if (english != null && english.getStatus() == 1) {
                holder.setTextColorRes(R.id.tv_english, getContext(), R.color.blue);
            } else {
                holder.setTextColorRes(R.id.tv_english, getContext(), R.color.red);
            }
            holder.setText(R.id.tv_english, "" + (english != null ? english.getStatusMsg() : ""));
            // 语文
            if (chinese != null && chinese.getStatus() == 1) {
                holder.setTextColorRes(R.id.tv_chinese, getContext(), R.color.blue);
            } else {
                holder.setTextColorRes(R.id.tv_chinese, getContext(), R.color.red);
            }
            holder.setText(R.id.tv_chinese, "" + (chinese != null ? chinese.getStatusMsg() : ""));
        } else {
            holder.setVisibility(R.id.layout_subjects_status, View.GONE);
        }
    }

    @Override
    public void convertExtra(CommonViewHolder holder, StudentInfoData data, int position) {
        holder.setOnClick(R.id.layout_student, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This putExtra overload needs StudentInfoData to be Serializable or Parcelable.
                Intent intent = new Intent(getContext(), MasterStudentDetailActivity.class);
                intent.putExtra("student_data", data);
                getContext().startActivity(intent);
            }
        });

    }

    /**
     * By default the service tag and homework status are shown, while the class name and subject
     * status are hidden.
     */
    private boolean showServiceTag = true;
    private boolean showHomeworkStatus = true;
    private boolean showClassName = false,showSubjectStatus=false;

    public void setShowClassName(boolean showClassName) {
        this.showClassName = showClassName;
    }

    public void setShowSubjectStatus(boolean showSubjectStatus) {
        this.showSubjectStatus = showSubjectStatus;
    }

    public void setShowServiceTag(boolean showServiceTag) {
        this.showServiceTag = showServiceTag;
    }

    public void setShowHomeworkStatus(boolean showHomeworkStatus) {
        this.showHomeworkStatus = showHomeworkStatus;
    }
}
