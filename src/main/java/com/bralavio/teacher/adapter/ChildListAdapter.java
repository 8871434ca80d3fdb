/*
 * Binds each child of a teacher's child list to a row showing a photo, the student name and the
 * league name as the class text. The rows have no click handling, because convertItem is empty.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SelfTeacherInfo;
import com.bralavio.teacher.R;

import java.util.List;

public class ChildListAdapter extends ItemListAdapter<SelfTeacherInfo.ChildListBean> {
    public ChildListAdapter(Context context, List<SelfTeacherInfo.ChildListBean> dataList) {
        super(context, R.layout.item_self_teacher_child, dataList);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, SelfTeacherInfo.ChildListBean item, int position) {
        // A default drawable is used when the image URL is null or empty, so a recycled row never
        // keeps the previous child's photo.
        if (!TextUtils.isEmpty(item.getImgUrl())){
            holder.setImageUrl(R.id.item_child_img, item.getImgUrl());
        }else{
            holder.setImageRes(R.id.item_child_img, R.drawable.img_child_default);
        }

        holder.setText(R.id.txt_student_name,item.getStudentName());

        String class_  = "";
        // The league name is turned into text by string concatenation before it is shown.
        class_ = class_ + item.getLeagueName();
        holder.setText(R.id.txt_class,class_);
    }

    @Override
    public void convertItem(CommonViewHolder holder, SelfTeacherInfo.ChildListBean item, int position) {

    }
}
