/*
 * Lists students as rows showing name, avatar and school-grade text, and opens the student's
 * service screen when the row's content area is tapped.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.OrganStudentData;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudentServiceActivity;

import java.util.List;

public class OrganStudentListAdapter extends ItemListAdapter<OrganStudentData> {

    public OrganStudentListAdapter(Context context, List<OrganStudentData> dataList) {
        super(context, R.layout.organ_student_list_item, dataList);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, OrganStudentData item, int position) {
        holder.setText(R.id.textView, item.getName());
        // Without a photo URL the row uses the bundled default head icon instead of loading an
        // image.
        if (TextUtils.isEmpty(item.getPhoto())) {
            holder.setImageRes(R.id.photo_imageView, R.drawable.default_head_icon);
        } else {
            holder.setImageUrl(R.id.photo_imageView, item.getPhoto());
        }
        holder.setText(R.id.school_name, item.getSchool()+"-" + item.getGrade());
    }

    @Override
    public void convertItem(CommonViewHolder holder, final OrganStudentData item, int position) {
        holder.setOnClick(R.id.content_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OrganStudentServiceActivity.class);
                // The vip id is carried in the intent's type field and the name as the studentName
                // extra.
                intent.setType(item.getVipId());
                intent.putExtra("studentName", item.getName());
                getContext().startActivity(intent);
            }
        });
    }

}
