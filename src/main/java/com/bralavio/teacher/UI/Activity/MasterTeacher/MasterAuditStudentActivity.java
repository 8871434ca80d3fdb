/*
 * Shows one pending student's details, passed in as the "audit_data" extra, and lets the user
 * approve or reject that student. doClick sends the approve view straight to submitAudit(1) and
 * the reject view through a confirmation dialog to submitAudit(2). On a success reply the screen
 * finishes, and the list screen reloads its current tab on resume.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AuditData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 待审核学员信息详情
 */

public class MasterAuditStudentActivity extends BaseActivity {
    private Context context;
    private TextView nameView;
    private TextView schoolView;
    private TextView gradeView;
    private TextView sexView;
    private RoundedImageView avatarView;
    private AuditData auditData;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_audit_student);
        context = this;
        initViews();
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.name);
        gradeView = (TextView) findViewById(R.id.grade);
        schoolView = (TextView) findViewById(R.id.school);
        avatarView = (RoundedImageView) findViewById(R.id.photo);
        sexView = (TextView) findViewById(R.id.sex);
        // The extra is required: without it the activity finishes before any view is filled, and
        // auditData stays null.
        auditData = (AuditData) getIntent().getSerializableExtra("audit_data");
        if (auditData == null) {
            finish();
            return;
        }
        // A sex value of 1 shows the boy label; any other value, including 0, shows girl.
        sexView.setText(getString(auditData.getSex() == 1 ? R.string.boy : R.string.girl));
        nameView.setText(auditData.getChildName());
        ImageLoader.load(context, auditData.getImgUrl(), avatarView);
        schoolView.setText(auditData.getSchool());
        gradeView.setText(auditData.getGrade());
    }

    //审核学员
    private void submitAudit(int type) {
        Map<String, Object> params = new HashMap<>();
        // vipId identifies the student; type is 1 to approve and 2 to reject.
        params.put("vipId", auditData.getVipId());
        params.put("type", type);
        RetrofitClient.getInstance().getApiService().auditStudent(PrefsHelper.getToken(), NetworkUtils.createRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse resp) throws Exception {
                        if ("success".equals(resp.getStatus())) {
                            // On success the screen closes and the server message is toasted. On
                            // any other status the message appears in a tip dialog and the screen
                            // stays open.
                            finish();
                            ToastUtils.show(context, resp.getMessage());
                        } else {
                            DialogUtils.showTipDialog(context, resp.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Network errors get only the base ErrorConsumer handling, and the screen
                        // stays open.
                        super.accept(e);
                    }
                });
    }

    //显示拒绝对话框
    private void showRejectDialog() {
        // Fills the audit_reject format with the student label.
        String tip = String.format(getString(R.string.audit_reject), getString(R.string.student));
        dialog = DialogUtils.createConfirmDialog(context,
                tip,
                getString(R.string.no_cancel),
                getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed and the field reset to null before submitting,
                        // so a later reject creates a fresh dialog.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        submitAudit(2);
                    }
                });
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Routes clicks by view id: sure approves immediately, and cancel asks for confirmation before
     * rejecting; any other id is ignored.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.sure://通过
                submitAudit(1);
                break;
            case R.id.cancel://拒绝
                showRejectDialog();
                break;
        }
    }
}
