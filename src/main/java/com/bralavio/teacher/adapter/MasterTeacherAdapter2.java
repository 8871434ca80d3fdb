/*
 * Shows a list of teachers sorted by their sortLetters. Each row has a name, avatar, subject
 * icons, teacher-type icons and, on the first row of each letter, a letter header.
 * getSectionForPosition gives the row's first-letter code and getPositionForSection finds the
 * first row with that letter; a row shows the header only when it is that first row. Tapping the
 * head area opens MasterTeacherDetailActivity with the teacher's id.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.MasterTeacherData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherDetailActivity;

import java.util.List;

public class MasterTeacherAdapter2 extends ItemListAdapter<MasterTeacherData> {

    public MasterTeacherAdapter2(Context context, List<MasterTeacherData> items) {
        super(context, R.layout.item_master_teacher, items);
        this.teachers = items;
    }

    /**
     * Holds the list passed to the constructor, read by both section lookups.
     */
    private List<MasterTeacherData> teachers;

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the raw char code of the first sort letter with no case change, so "b" gives 98;
        // charAt(0) throws on an empty string, which convertItem avoids by checking first.
        return teachers.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int letter) {
        // A linear scan that compares the upper-cased first character, so "a" and "A" both match
        // 65. Items with a null or empty sortLetters are skipped.
        // Returns -1 when nothing matches.
        for (int i = 0; i < teachers.size(); i++) {
            String sortName = teachers.get(i).getSortLetters();
            if (TextUtils.isEmpty(sortName)) {
                continue;
            }
            char firstChar = sortName.toUpperCase().charAt(0);
            if (firstChar == Character.toUpperCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void convertItem(CommonViewHolder holder, MasterTeacherData item, int position) {
        holder.setText(R.id.tv_teacher_name, item.getName());

        String imgUrl = item.getImgUrl();
        // An empty or null URL falls back to the bundled placeholder image.
        if (!TextUtils.isEmpty(imgUrl)) {
            holder.setImageUrl(R.id.iv_head, imgUrl);
        } else {
            holder.setImageRes(R.id.iv_head, R.drawable.placehold);//默认头像
        }

        // Every icon is given an explicit state in both branches, so the result never depends on
        // what the view showed before.
        if (!TextUtils.isEmpty(item.getSubject())) {//如果为空就直接跳过
            // Subjects are matched by substring against localized names, so one subject string can
            // switch on several icons at once.
            if (item.getSubject().contains(getContext().getString(R.string.math))) {//数学
                holder.setVisibility(R.id.iv_subject_a, View.VISIBLE);

            } else {
                holder.setVisibility(R.id.iv_subject_a, View.GONE);
            }
            if (item.getSubject().contains(getContext().getString(R.string.mandarin_language))) {//语文
                holder.setVisibility(R.id.iv_subject_c, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_subject_c, View.GONE);
            }
            if (item.getSubject().contains(getContext().getString(R.string.english))) {//英语
                holder.setVisibility(R.id.iv_subject_b, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_subject_b, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.iv_subject_b, View.GONE);
            holder.setVisibility(R.id.iv_subject_c, View.GONE);
            holder.setVisibility(R.id.iv_subject_a, View.GONE);
        }

        // Each teacher-type icon follows whether its code is in the list; a null or empty list
        // hides all three.
        if (item.getTeacherTypeList() != null && item.getTeacherTypeList().size() > 0) {
            List<String> teacherTypeList = item.getTeacherTypeList();
            if (teacherTypeList.contains("4")) {
                holder.setVisibility(R.id.iv_teacher_type_a, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_teacher_type_a, View.GONE);
            }
            if (teacherTypeList.contains("3")) {
                holder.setVisibility(R.id.iv_teacher_type_b, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_teacher_type_b, View.GONE);
            }
            if (teacherTypeList.contains("2")) {
                holder.setVisibility(R.id.iv_teacher_type_c, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_teacher_type_c, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.iv_teacher_type_a, View.GONE);
            holder.setVisibility(R.id.iv_teacher_type_b, View.GONE);
            holder.setVisibility(R.id.iv_teacher_type_c, View.GONE);
        }

        //当前拼音首字母的类别
        if (TextUtils.isEmpty(item.getSortLetters())) {
            holder.setVisibility(R.id.tv_catalog, View.GONE);//hide item header
        } else {
            // Example: with sortLetters B at positions 3 and 4, both get section 66, and
            // getPositionForSection(66) returns 3, so only position 3 shows the B header. Each
            // bind scans the list from the start.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {//根据 字符串第一位 和 当前item位置 判断是否是同类 (因为sortString 根据 sortLetters排序了)
                holder.setVisibility(R.id.tv_catalog, View.VISIBLE);
                holder.setText(R.id.tv_catalog, item.getSortLetters());
            } else {
                holder.setVisibility(R.id.tv_catalog, View.GONE);//it is a repeat letter of catalog,hide it
            }
        }
    }

    @Override
    public void convertExtra(CommonViewHolder holder, final MasterTeacherData item, int position) {
        //名师详情
        holder.setOnClick(R.id.rl_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured when the row is bound; its teacher id goes under the
                // "teacherId" extra.
                Intent intent = new Intent(getContext(), MasterTeacherDetailActivity.class);
                intent.putExtra("teacherId", item.getTeacherId());
                getContext().startActivity(intent);
            }
        });
    }
}
