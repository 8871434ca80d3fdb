/*
 * Shows one pending teacher's details from the "audit_data" extra, including subject and
 * teacher-type badges, and lets the user approve or reject that teacher. initViews fills the text
 * views and lights the matching badges. doClick sends approval straight to submitAudit(1) and
 * rejection through a confirmation dialog to submitAudit(2). A success reply finishes the screen,
 * and the list screen reloads its current tab on resume.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 老师审核信息详情
 */

public class MasterAuditTeacherActivity extends BaseActivity {
    private Context context;
    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private TextView schoolTrendBadge, pupilTrendBadge, midTrendBadge;
    private TextView mathBadge, englishBadge, chineseBadge;
    private AuditData auditData;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_audit_teacher);
        context = this;
        initViews();
    }

    private void initViews() {
        avatarView = (RoundedImageView) findViewById(R.id.avater);
        mathBadge = (TextView) findViewById(R.id.math);
        englishBadge = (TextView) findViewById(R.id.english);
        chineseBadge = (TextView) findViewById(R.id.chinese);
        schoolTrendBadge = (TextView) findViewById(R.id.schoolTrend);
        pupilTrendBadge = (TextView) findViewById(R.id.pupilTrend);
        midTrendBadge = (TextView) findViewById(R.id.midTrend);
        nameView = (TextView) findViewById(R.id.teacher_name);
        phoneView = (TextView) findViewById(R.id.phone);
        // The extra is required: without it the activity finishes before any view is filled, and
        // auditData stays null.
        auditData = (AuditData) getIntent().getSerializableExtra("audit_data");
        if (auditData == null) {
            finish();
            return;
        }
        // TextUtils.isEmpty is true for both null and empty URLs, so a missing image shows the
        // default avatar and is never passed to ImageLoader.
        if (TextUtils.isEmpty(auditData.getImgUrl())) {
            avatarView.setImageResource(R.mipmap.ic_avatar_default);
        } else {
            ImageLoader.load(context, auditData.getImgUrl(), avatarView);
        }
        nameView.setText(auditData.getName());
        phoneView.setText(auditData.getPhone());

        // getSubject() is searched by substring for each localized subject name, so one subject
        // string can mark several badges. The fields pair with view ids as follows: the yuwen
        // string marks chineseBadge (chinese), math marks mathBadge and english marks
        // englishBadge. getSubject() is dereferenced without a check, so the extra must carry it.
        if (auditData.getSubject().contains(getString(R.string.yuwen))) {
            chineseBadge.setBackgroundResource(R.mipmap.badge_orang);
        }
        if (auditData.getSubject().contains(getString(R.string.math))) {
            mathBadge.setBackgroundResource(R.mipmap.badge_pink);
        }
        if (auditData.getSubject().contains(getString(R.string.english))) {
            englishBadge.setBackgroundResource(R.mipmap.badge_blue2);
        }
        // Teacher-type codes light badges: "4" marks schoolTrendBadge, "3" marks midTrendBadge and
        // "2" marks pupilTrendBadge. Each check is independent, so several badges can be lit at
        // once. A badge is only ever given a highlight here, never cleared, so an unmatched badge
        // keeps its layout background. The extra must carry a teacher type list, because it is
        // read without a check.
        if (auditData.getTeacherTypeList().contains("4")) {
            schoolTrendBadge.setBackgroundResource(R.mipmap.badge_pink);
        }
        if (auditData.getTeacherTypeList().contains("3")) {
            midTrendBadge.setBackgroundResource(R.mipmap.badge_pink);
        }
        if (auditData.getTeacherTypeList().contains("2")) {
            pupilTrendBadge.setBackgroundResource(R.mipmap.badge_pink);
        }
    }

    //审核老师
    private void submitAudit(int type) {
        Map<String, Object> params = new HashMap<>();
        // teacherId identifies the teacher; type 1 approves and 2 rejects, matching doClick and
        // the dialog.
        params.put("teacherId", auditData.getTeacherId());
        params.put("type", type);
        RetrofitClient.getInstance().getApiService().auditTeacher(PrefsHelper.getToken(), NetworkUtils.createRequestBody(params))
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
        // Fills the audit_reject format with the teacher label.
        String tip = String.format(getString(R.string.audit_reject), getString(R.string.teacher));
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
     * Routes clicks by view id: teacher_cancel asks for confirmation before rejecting, and
     * teacher_sure approves at once; any other id does nothing.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_cancel://拒绝
                showRejectDialog();
                break;
            case R.id.teacher_sure://通过
                submitAudit(1);
                break;
        }
    }
}
