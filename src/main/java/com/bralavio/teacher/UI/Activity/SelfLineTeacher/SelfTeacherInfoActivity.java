/*
 * Shows the signed-in teacher's own profile. onCreate binds the views and then starts one request
 * for the user's info, sent with the stored token. On success the callback parses the data into
 * teacherInfo, fills in the photo, name, phone, organisation and student count, and shows or hides
 * the subject and role labels. doClick sends taps to settings, to the student list (only once
 * teacherInfo holds children) or to role selection, which also closes this screen. The request's
 * Disposable is kept so onDestroy can cancel a response that is still pending.
 */
package com.bralavio.teacher.UI.Activity.SelfLineTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.SelfTeacherInfo;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.Activity.SettingActivity;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.io.Serializable;

/**
 * @desc : 我的模块展示（老师端）
 */
public class SelfTeacherInfoActivity extends BaseActivity {
    private Context context;
    /**
     * Used as the log tag for the response and error messages of the info request.
     */
    private String tag = SelfTeacherInfoActivity.class.getSimpleName();
    private RoundedImageView photoView;//图像
    private TextView nameView;//姓名
    private TextView orgView;//机构
    private TextView phoneView;//手机号
    private TextView chineseView;//语文
    private TextView mathView;//数学
    private TextView englishView;//英语
    private TextView childCountView;//学生数量
    /**
     * Each of the three role labels is hidden unless the role type list contains its code string
     * ("4", "2" or "3").
     */
    private TextView role4View;
    private TextView role2View;
    private TextView role3View;
    /**
     * Stays null until the info request succeeds, so doClick must check it before using the child
     * list.
     */
    private SelfTeacherInfo teacherInfo;//老师信息
    private RelativeLayout subjectLayout;//学科楼层
    private RelativeLayout roleLayout;//身份楼层
    /**
     * Set by loadTeacherInfo and disposed in onDestroy, so a late response cannot update views of
     * a destroyed activity.
     */
    private Disposable infoDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_teacher_info_other);
        context = this;
        photoView = findViewById(R.id.icon);
        nameView = findViewById(R.id.name);
        phoneView = findViewById(R.id.phone);
        orgView = findViewById(R.id.org);

        childCountView = findViewById(R.id.childcount);
        chineseView = findViewById(R.id.language);
        mathView = findViewById(R.id.math);
        englishView = findViewById(R.id.english);
        role4View = findViewById(R.id.role_4);
        role2View = findViewById(R.id.role_2);
        role3View = findViewById(R.id.role_3);

        subjectLayout = findViewById(R.id.subjectLayout);
        roleLayout = findViewById(R.id.roleLayout);

        // Called after every findViewById above, because the success callback writes straight into
        // those view fields.
        loadTeacherInfo();//老师信息获取

    }

    @Override
    protected void onDestroy() {
        // Disposing cancels the subscription, so neither callback runs after this point; the null
        // check covers the case where the request was never started.
        if (infoDisposable != null) {
            infoDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Branches on the tapped view's id; ids not listed here do nothing.
     */
    public void doClick(View view) {
        // Shared by the student-list and switch-role branches; the settings branch builds its own
        // intent.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.setting:
                Intent settingIntent = new Intent(context, SettingActivity.class);
                // SettingActivity receives the string "1" under the "action" key.
                settingIntent.putExtra("action", "1");
                startActivity(settingIntent);
                break;
            case R.id.rootStudent:
                // Before the response arrives, or when the child list is null or empty, a toast is
                // shown instead of an empty list screen.
                if (teacherInfo != null && teacherInfo.getChildList() != null && teacherInfo.getChildList().size() > 0) {
                    intent.setClass(context, SelfStudentListActivity.class);
                    // The cast selects the Serializable overload of putExtra, so the list's
                    // runtime class must implement Serializable.
                    intent.putExtra("data", (Serializable) teacherInfo.getChildList());
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(context, getString(R.string.self_not_student_tip_org));
                }
                break;
            case R.id.switchId://切换身份
                intent.setClass(context, RoleSelectActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back from role
                // selection does not return to the previous role's profile.
                finish();
                break;

        }
    }

    /**
     * 加载老师信息
     */
    private void loadTeacherInfo() {
        // The subscription is stored so onDestroy can cancel it; both callbacks update views
        // directly.
        infoDisposable = RetrofitClient.getInstance().getApiService().getMyInfo(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.debug(tag, "orgMyInfo data=" + apiResponse);
                        // Only status "success" fills the views; any other status shows the
                        // server's message and leaves the layout's default content.
                        if ("success".equals(apiResponse.getStatus())) {
                            // gson is not declared in this class and comes from BaseActivity.
                            teacherInfo = gson.fromJson(apiResponse.getData(), SelfTeacherInfo.class);
                            // TextUtils.isEmpty is true for both null and "", so a missing photo
                            // also gets the default icon.
                            if (TextUtils.isEmpty(teacherInfo.getPhoto())) {
                                photoView.setImageResource(R.drawable.default_usericon);
                            } else {
                                ImageLoader.load(context, teacherInfo.getPhoto(), photoView);
                            }
                            nameView.setText(teacherInfo.getName());
                            phoneView.setText(teacherInfo.getTelephone());
                            // Commas in the organisation name are shown as spaces, for example
                            // "A,B" becomes "A B".
                            orgView.setText(teacherInfo.getOrgName().contains(",") ? teacherInfo.getOrgName().replaceAll(",", " ") : teacherInfo.getOrgName());

                            // A null or empty child list shows "0个"; three children show "3个".
                            if (teacherInfo.getChildList() != null && teacherInfo.getChildList().size() > 0) {
                                childCountView.setText(teacherInfo.getChildList().size() + "个");
                            } else {
                                childCountView.setText("0个");
                            }

                            //科目显示
                            if (teacherInfo.getTeachingSubjectList() != null && teacherInfo.getTeachingSubjectList().size() >= 1) {
                                // The three subject labels are matched against localized strings
                                // from resources. They are only ever hidden here and never shown
                                // again, which relies on this running once per activity instance.
                                subjectLayout.setVisibility(View.VISIBLE);
                                if (!teacherInfo.getTeachingSubjectList().contains(getString(R.string.subject_chinese))) {
                                    chineseView.setVisibility(View.GONE);
                                }
                                if (!teacherInfo.getTeachingSubjectList().contains(getString(R.string.subject_math))) {
                                    mathView.setVisibility(View.GONE);
                                }
                                if (!teacherInfo.getTeachingSubjectList().contains(getString(R.string.subject_english))) {
                                    englishView.setVisibility(View.GONE);
                                }
                            } else {
                                subjectLayout.setVisibility(View.GONE);
                            }

                            //身份显示
                            if (teacherInfo.getRoleTypeList() != null && teacherInfo.getRoleTypeList().size() >= 1) {
                                roleLayout.setVisibility(View.VISIBLE);
                                if (!teacherInfo.getRoleTypeList().contains("2")) {
                                    role2View.setVisibility(View.GONE);
                                }
                                if (!teacherInfo.getRoleTypeList().contains("4")) {
                                    role4View.setVisibility(View.GONE);
                                }
                                if (!teacherInfo.getRoleTypeList().contains("3")) {
                                    role3View.setVisibility(View.GONE);
                                }
                            } else {
                                roleLayout.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ErrorConsumer's own handling runs first, then the error is logged and a
                        // generic network-error toast is shown.
                        super.accept(throwable);
                        Logger.debug(tag, "orgMyInfo throwable=" + throwable.getMessage());
                        ToastUtils.showToast(context, getString(R.string.network_error));
                    }
                });
    }
}
