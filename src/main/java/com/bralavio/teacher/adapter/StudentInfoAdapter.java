/*
 * Shows a student row with name, avatar, class and grade, plus an optional failure message. Every
 * bind first sets the same fixed look: three status views are hidden, the call icon and the
 * failure text are shown, and the name and class text use cl_252525. A recycled row therefore
 * always shows the same set of views.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.R;

import java.util.List;

public class StudentInfoAdapter extends ItemListAdapter<StudentInfoData> {

    public StudentInfoAdapter(Context context, List<StudentInfoData> data) {
        super(context, R.layout.item_student_info, data);
    }

    @Override
    public void convertItem(CommonViewHolder holder, StudentInfoData data, int position) {
        holder.setVisibility(R.id.iv_collect_summary, View.GONE);
        holder.setVisibility(R.id.iv_collect_homework, View.GONE);
        holder.setVisibility(R.id.tv_status, View.GONE);
        holder.setVisibility(R.id.tv_fail_msg, View.VISIBLE);
        holder.setVisibility(R.id.iv_sms_status, View.GONE);
        holder.setVisibility(R.id.iv_call, View.VISIBLE);
        holder.setTextColorRes(R.id.tv_child_name, getContext(), R.color.cl_252525);
        holder.setTextColorRes(R.id.tv_class_info, getContext(), R.color.cl_252525);
        holder.setText(R.id.tv_child_name, data.getChildName());
        holder.setImageUrl(R.id.iv_student_head, data.getImgUrl());

        // A null or empty failure message writes an empty string, which clears any text left over
        // from a recycled row.
        if (TextUtils.isEmpty(data.getFailMsg())) {
            holder.setText(R.id.tv_fail_msg, "");
        } else {
            holder.setText(R.id.tv_fail_msg, data.getFailMsg());
        }
        // Without a class name, a default class label stands in for it. A class named 3A in grade
        // 5 reads "3A | 5", and a missing class name reads the default label followed by " | 5".
        if (TextUtils.isEmpty(data.getClassName())) {
            holder.setText(R.id.tv_class_info, getContext().getString(R.string.text_class_name) + " | " + data.getGrade());
        } else {
            holder.setText(R.id.tv_class_info, data.getClassName() + " | " + data.getGrade());
        }
    }

    @Override
    public void convertExtra(CommonViewHolder holder, StudentInfoData data, int position) {

    }
}
