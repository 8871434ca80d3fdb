/*
 * Lists students grouped by the first letter of their sort letters, with a letter header shown
 * only on the first row of each group. getSectionForPosition and getPositionForSection work as a
 * pair over the list given to the constructor. The first returns a row's letter code, the second
 * finds the first row carrying that letter, and convertExtra compares the result with the row's
 * position. Tapping a row opens the student's history task screen.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseHistoryTaskActivity;

import java.util.List;

/**
 * 我的学生
 */
public class StudentListAdapter2 extends ItemListAdapter<StudentInfoData> {

    /**
     * Holds the same list reference passed to the superclass, so section lookups run over the rows
     * being displayed.
     */
    private List<StudentInfoData> students;

    public StudentListAdapter2(Context context, List<StudentInfoData> students) {
        super(context, R.layout.student_list_item2, students);
        this.students = students;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the first character's code unchanged, so "B" gives 66; an empty sort string
        // would throw here, which is why convertExtra checks for emptiness before calling.
        return students.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < students.size(); i++) {
            String sortStr = students.get(i).getSortLetters();
            // Compares the upper-cased first letter with the upper-cased section, skips students
            // without sort letters, and returns -1 when no student matches.
            if (TextUtils.isEmpty(sortStr)) {
                continue;
            }
            // Both sides are upper-cased, so section 98 ('b') still finds a row whose sort letters
            // start with "B".
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void convertExtra(CommonViewHolder holder, StudentInfoData item, int position) {
        holder.setText(R.id.grades_textView, item.getSchool() + "-" + item.getGrade());
        holder.setText(R.id.name_textView, item.getStudentName());
        if(!TextUtils.isEmpty(item.getImgUrl())){
            holder.setImageUrl(R.id.head_imageView, item.getImgUrl());
        }else{
            holder.setImageRes(R.id.head_imageView, R.drawable.default_head_icon);
        }
        // A checked-in value of 1 reveals real_layout and highlights the name; any other value
        // hides it and restores the normal name color.
        if(item.getCheckedIn() == 1){ //已签到
            holder.setVisibility(R.id.real_layout, View.VISIBLE);
            holder.setTextColorRes(R.id.name_textView, getContext(), R.color.color_highlight);
        }else{ //未签到
            holder.setVisibility(R.id.real_layout, View.GONE);
            holder.setTextColorRes(R.id.name_textView, getContext(), R.color.color_273883);
        }
        if(item.getExited() == 1){  //退场
            holder.setVisibility(R.id.out_house_textView, View.VISIBLE);
        }else{
            holder.setVisibility(R.id.out_house_textView, View.GONE);
        }
        // With rows sorted "A", "A", "B", rows 0 and 1 both give section 65 and
        // getPositionForSection(65) returns 0, so only row 0 shows the "A" header and row 1 shows
        // the divider line; rows without sort letters always show the divider.
        if (TextUtils.isEmpty(item.getSortLetters())) {
            holder.setVisibility(R.id.catalog, View.GONE);
            holder.setVisibility(R.id.catalog_line, View.VISIBLE);
        } else {
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.setVisibility(R.id.catalog, View.VISIBLE);
                holder.setVisibility(R.id.catalog_line, View.GONE);
                holder.setText(R.id.catalog, item.getSortLetters());
            } else {
                holder.setVisibility(R.id.catalog, View.GONE);
                holder.setVisibility(R.id.catalog_line, View.VISIBLE);
            }
        }
    }

    @Override
    public void convertItem(CommonViewHolder holder, final StudentInfoData item, int position) {
        holder.setOnClick(R.id.root_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HouseHistoryTaskActivity.class);
                // The vip id travels in the intent's type field.
                intent.setType(item.getVipId());
                getContext().startActivity(intent);
            }
        });
    }
}
