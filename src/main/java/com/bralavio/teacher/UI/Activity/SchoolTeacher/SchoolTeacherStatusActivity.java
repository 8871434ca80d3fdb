/*
 * Shows the audit state that the launching screen passes in the "status_data" extra and lets the
 * teacher reopen the info form or leave. Status 2 shows the in-review text and icon, and status 3
 * the rejection text with a re-apply label. The edit link opens SchoolTeacherInfoActivity
 * read-only for status 2 and editable otherwise. The toolbar action switches role through the
 * server when a stored role exists, and otherwise signs out locally.
 */
package com.bralavio.teacher.UI.Activity.SchoolTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.LibTeacherStatusData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.WeixinLogActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 公立学校老师审核状态
 */
public class SchoolTeacherStatusActivity extends BaseActivity {

    private Context context;
    private String tag = SchoolTeacherStatusActivity.class.getSimpleName();

    private CommenToolBar toolBar;
    private TextView statusText;
    private ImageView statusIcon;
    private TextView editButton;

    private LibTeacherStatusData statusData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_teacher_status);
        context = this;

        // The status data must be read before initViews, which chooses the text and icon from it.
        readStatusData();
        initViews();
        bindListeners();
    }

    private void readStatusData() {
        // This is null when the extra is absent, and every later use checks for null.
        statusData = (LibTeacherStatusData) getIntent().getSerializableExtra("status_data");
    }

    private void bindListeners() {
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty stored role means a role switch is possible; without one the user is
                // signed out locally.
                if (!TextUtils.isEmpty(PrefsHelper.getUserRole())) {//切换角色
                    switchRole();
                } else {
                    logout();
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // teacher_status 2 opens the form read-only, because SchoolTeacherInfoActivity is
                // editable only for 1. A missing status or status 3 opens it editable for a new
                // application.
                if (statusData != null && statusData.getStatus() == 2) {
                    Intent toIntent = new Intent(context, SchoolTeacherInfoActivity.class);
                    toIntent.putExtra("teacher_status", 2);
                    startActivity(toIntent);
                } else {
                    Intent toIntent = new Intent(context, SchoolTeacherInfoActivity.class);
                    toIntent.putExtra("teacher_status", 1);
                    startActivity(toIntent);
                }
            }
        });
    }

    private void initViews() {
        toolBar = (CommenToolBar) findViewById(R.id.status_toolbar);
        statusText = (TextView) findViewById(R.id.auditing_tip_text);
        statusIcon = (ImageView) findViewById(R.id.auditing_icon);
        editButton = (TextView) findViewById(R.id.modify_text);
        Logger.info(tag, "status_data=" + statusData);

        // Any status other than 2 or 3 leaves the layout's default text and icon.
        if (statusData != null) {
            if (statusData.getStatus() == 2) {
                // The teacher's name fills the placeholder in the status format string.
                statusText.setText(String.format(getString(R.string.st_check_ing), statusData.getTeacherName()));
                statusIcon.setImageResource(R.drawable.review);
                editButton.setText(getString(R.string.check));
            } else if (statusData.getStatus() == 3) {
                statusText.setText(String.format(getString(R.string.st_check_fail), statusData.getTeacherName()));
                statusIcon.setImageResource(R.drawable.review_fail);
                editButton.setText(getString(R.string.re_apply));
            }
        }
    }
    //退出登录
    private void logout() {
        // No server call is made here; the guide flag is saved around the clear so it survives.
        boolean useGuide = PrefsHelper.getHasUseGuide();
        PrefsHelper.clearPrefsKeepGuide();
        PrefsHelper.setHasUseGuide(useGuide);
        AtyContainer.getInstance().finishAllActivity();
        startActivity(new Intent(context, WeixinLogActivity.class));
    }
    //切换角色
    private void switchRole() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", PrefsHelper.getUserRole());
        RetrofitClient.getInstance().getApiService().switchRole(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // Success is signalled by the response code "999", not by the status. The
                        // local state is then cleared as in logout and the login screen opens.
                        if ("999".equals(response.getCode())) {
                            boolean useGuide = PrefsHelper.getHasUseGuide();
                            PrefsHelper.clearPrefsKeepGuide();
                            PrefsHelper.setHasUseGuide(useGuide);
                            AtyContainer.getInstance().finishAllActivity();
                            startActivity(new Intent(context, WeixinLogActivity.class));
                        } else {
                            ToastUtils.showToast(context, response.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // The exception's own message is shown to the user.
                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });
    }
}
