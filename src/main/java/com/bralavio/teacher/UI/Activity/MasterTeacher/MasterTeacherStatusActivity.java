/*
 * Shows the review state of a master-teacher application from the MasterCheckStatusData passed as
 * the "status_data" extra. Status 2 shows the checking icon and a title with the curator name, and
 * hides the reason views. Status 3 shows the failure icon, the reason text and a resubmit label.
 * Other statuses keep the layout defaults. Tapping the bottom text reopens the info screen,
 * read-only for status 2 and editable otherwise. initDatas must run before initViews because the
 * views are filled from the extra.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.MasterCheckStatusData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.log.Logger;

public class MasterTeacherStatusActivity extends BaseActivity {
    private String TAG = "MasterTeacherStatusActivity";
    private Context mContext;

    private TextView tvTitle;
    private TextView llReasonItem;
    private TextView tvreason;
    private LinearLayout llReason;
    private TextView tvStu;
    private ImageView ivStatus;

    private MasterCheckStatusData mCheckStatusData;
    /**
     * Copied from the status data once, at creation, and shown only in the status-3 layout.
     */
    private String auditFailureReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_teacher_status);
        mContext = this;
        initDatas();
        initViews();
        setViews();
    }

    private void setViews() {
        tvStu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read at click time. 2 (pending) reopens the form read-only; any
                // other status opens it editable so it can be resubmitted.
                if (mCheckStatusData.getStatus() == 2) {
                    Intent intent = new Intent(mContext, MasterTeacherInfoActivity.class);
                    // Matches the rule in MasterTeacherInfoActivity: only teacher_status 1 gives
                    // an editable form.
                    intent.putExtra("teacher_status",2);
                    intent.putExtra("teacher_phone",mCheckStatusData.getPhone());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, MasterTeacherInfoActivity.class);
                    intent.putExtra("teacher_status",1);
                    intent.putExtra("teacher_phone",mCheckStatusData.getPhone());
                    startActivity(intent);
                }
            }
        });

    }

    private void initDatas(){
        mCheckStatusData = (MasterCheckStatusData)getIntent().getSerializableExtra("status_data");
        // Reads the extra as a serialized MasterCheckStatusData, as put there by
        // MasterTeacherInfoActivity after a successful submit.
        auditFailureReason = mCheckStatusData.getAuditFailureReason();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        llReasonItem = findViewById(R.id.ll_reasonItem);
        tvreason = findViewById(R.id.tv_reason);
        ivStatus = findViewById(R.id.iv_status);
        llReason = findViewById(R.id.ll_reason);
        tvStu = findViewById(R.id.tv_stu);

        Logger.log(TAG,"status_data="+mCheckStatusData);
        // Only statuses 2 and 3 change the views. Any other value leaves the title, icon, reason
        // views and button text as the layout defines them.
        if (null!=mCheckStatusData){
            if (mCheckStatusData.getStatus() == 2) {
                llReasonItem.setVisibility(View.GONE);
                tvreason.setVisibility(View.GONE);
                llReason.setVisibility(View.GONE);
                tvStu.setText(getString(R.string.i_know));
                // The curator name is filled into the format string resource, so the resource must
                // have one string placeholder.
                tvTitle.setText(String.format(getString(R.string.teacher_status_current), mCheckStatusData.getCuratorName()));
                ivStatus.setImageResource(R.mipmap.ic_checking);
            } else if(mCheckStatusData.getStatus() == 3){
                llReasonItem.setVisibility(View.VISIBLE);
                llReason.setVisibility(View.VISIBLE);
                tvreason.setVisibility(View.VISIBLE);
                // Shows the reason cached in initDatas. A null reason leaves the field empty.
                tvreason.setText(auditFailureReason);
                tvStu.setText(getString(R.string.resubmit));
                ivStatus.setImageResource(R.mipmap.ic_fail);
                tvTitle.setText(String.format(getString(R.string.teacher_status_failure), mCheckStatusData.getCuratorName()));
            }
        }
    }
}
