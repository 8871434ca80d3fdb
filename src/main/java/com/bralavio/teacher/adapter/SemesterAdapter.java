/*
 * Lists semester names in item_semester rows, and tapping a row's study view opens
 * HouseSelectSemesterPointActivity. The intent carries that row's semester plus the subject,
 * version, version name and intent type held by the adapter. Those shared values are read at tap
 * time, so setSemesterInfo and setIntentType should be called before rows can be tapped; unset
 * values go out as null or 0.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSelectSemesterPointActivity;

import java.util.List;

public class SemesterAdapter extends ItemListAdapter<String> {
    /**
     * Shared by every row and set through setSemesterInfo.
     */
    private String subject;
    private String intentType;
    private int version;
    private String versionName;

    public SemesterAdapter(Context context, List<String> dataList) {
        super(context, R.layout.item_semester, dataList);
    }

    @Override
    public void convertItem(CommonViewHolder holder, String item, int position) {
        holder.setText(R.id.tvSemester, item);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, final String semester, int position) {
        holder.setOnClick(R.id.tvStudy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the semester differs per row; the other extras are the same for all rows.
                Intent intent = new Intent(getContext(), HouseSelectSemesterPointActivity.class);
                intent.putExtra("semester_subject", subject);
                intent.putExtra("semester_semester", semester);
                intent.putExtra("semester_version", version);
                intent.putExtra("semester_version_name", versionName);
                intent.setType(intentType);
                getContext().startActivity(intent);
            }
        });
    }

    public void setSemesterInfo(String subject,int version,String versionName){
        this.subject = subject;
        this.version = version;
        this.versionName = versionName;
    }

    public void setIntentType(String intentType) {
        this.intentType = intentType;
    }
}
