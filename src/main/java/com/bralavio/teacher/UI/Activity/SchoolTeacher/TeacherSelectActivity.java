/*
 * Lets the user pick the school-teacher role and confirms the login with the server before moving
 * on. Tapping Next stores role "1" and calls checkLoginInfo, which caches the login info in
 * SSApplication.loginData. If the account's role list holds "1", switchRole logs out of the stored
 * role and changeRole switches the account to role "1", saves the returned profile fields in
 * PrefsHelper and hands off to LoginRouter. Otherwise routeByRole either opens RoleFailActivity or
 * calls fetchUserStatus, whose reply picks a line-teacher screen. A failed login check or role
 * change ends on WeixinLogActivity.
 */
package com.bralavio.teacher.UI.Activity.SchoolTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.InfoStatus;
import com.bralavio.teacher.Mode.Data.LoginData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineBusinessActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineTeacherInfoActivity;
import com.bralavio.teacher.UI.Activity.RoleFailActivity;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.LoginRouter;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.WeixinLogActivity;

import java.util.HashMap;
import java.util.Map;

public class TeacherSelectActivity extends BaseActivity {
    private String logTag = TeacherSelectActivity.class.getSimpleName();
    /**
     * Set in onCreate; every callback below uses it to build Intents, toasts and dialogs.
     */
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_level_select);
        context = this;
    }

    /**
     * Handles only btn_Next and tv_LineArt; any other view id falls through the switch with no
     * effect.
     */
    public void doClick(View v){
        switch (v.getId()){
            case R.id.btn_Next:
                selectTeacherRole();
                break;
            case R.id.tv_LineArt:
                Intent intent = new Intent(context,SchoolTeacherInfoActivity.class);
                // The value is fixed at 1 here, with no server call before the screen opens.
                intent.putExtra("teacher_status",1);
                startActivity(intent);
                break;
        }
    }

    private void selectTeacherRole() {
        // Written before any request so that switchRole's logout later reads "1" back from
        // PrefsHelper.getUserRole().
        PrefsHelper.setUserRole("1");
        checkLoginInfo();
    }

    /**
     * A "success" status parses the data into LoginData and stores it globally before branching,
     * because routeByRole reads SSApplication.loginData rather than a parameter. Any other status,
     * or a transport error, opens WeixinLogActivity.
     */
    private void checkLoginInfo() {
        RetrofitClient.getInstance().getApiService().getLoginInfo(PrefsHelper.getToken()).
                compose(RetrofitClient.getMainSchedulersTransformer()).
                subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        if ("success".equals(apiResponse.getStatus())) {
                            LoginData loginData = gson.fromJson(apiResponse.getData(), LoginData.class);
                            SSApplication.loginData = loginData;
                            // A null LoginData or a null role list also goes to routeByRole, which
                            // then falls through to fetchUserStatus.
                            if (loginData != null && loginData.getRoleTypeList() != null
                                    && loginData.getRoleTypeList().contains("1")) {
                                switchRole("1");
                            } else {
                                routeByRole();
                            }

                        } else {
                            startActivity(new Intent(context, WeixinLogActivity.class));
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ErrorConsumer's shared error handling runs first, then the screen
                        // redirects.
                        super.accept(throwable);
                        startActivity(new Intent(context, WeixinLogActivity.class));
                    }
                });
    }

    /**
     * Chooses from the cached role list. A missing or empty list still goes to fetchUserStatus. A
     * non-empty list without "1" clears the stored role, undoing selectTeacherRole's write, and
     * opens RoleFailActivity.
     */
    private void routeByRole() {
        if (SSApplication.loginData != null && SSApplication.loginData.getRoleTypeList()!= null &&
                SSApplication.loginData.getRoleTypeList().size() > 0) {
            if (SSApplication.loginData.getRoleTypeList().contains("1")) {
                fetchUserStatus();
            } else {
                PrefsHelper.setUserRole("");
                Intent intent = new Intent(context, RoleFailActivity.class);
                intent.setType("1");
                startActivity(intent);
            }

        } else {
            fetchUserStatus();
        }
    }

    /**
     * Only reply code "999" is parsed into InfoStatus; any other code shows the server's message
     * in a dialog and the user stays here.
     */
    private void fetchUserStatus() {
        RetrofitClient.getInstance().getApiService().getLineTeacherStatus(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse o) {
                Logger.d(logTag, "userStatus data = " + o);
                if ("999".equals(o.getCode())) {
                    InfoStatus infoStatus = new Gson().fromJson(o.getData(), InfoStatus.class);
                    // Status 1 opens LineTeacherInfoActivity with no extras and 4 opens
                    // LineBusinessActivity. Every other status opens LineTeacherInfoActivity
                    // carrying the failure reason, name, status and type as extras.
                    if (1 == infoStatus.getStatus()) {
                        startActivity(new Intent(context, LineTeacherInfoActivity.class));
                    } else if(4 == infoStatus.getStatus()){
                        startActivity(new Intent(context, LineBusinessActivity.class));
                    }else {
                        Intent intent = new Intent(context, LineTeacherInfoActivity.class);
                        intent.putExtra("auditFailureReason", infoStatus.getAuditFailureReason());
                        intent.putExtra("teacherName",infoStatus.getTeacherName());
                        intent.putExtra("useStatus",infoStatus.getStatus());
                        intent.putExtra("useRole",infoStatus.getType());
                        startActivity(intent);
                    }


                } else {
                    DialogUtils.showTextDialog(context, o.getMessage());
                }

            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                Logger.d(logTag, "getlineResiterStatus:" + throwable.getMessage());
                // A dialog appears only when the error message exists and does not contain "401".
                // A null message, or one containing "401", gets nothing beyond ErrorConsumer's own
                // handling.
                if (throwable.getMessage() != null && !throwable.getMessage().contains("401")) {
                    DialogUtils.showTextDialog(context, getString(R.string.barmain_loding_user));
                }
            }
        });
    }

    /**
     * The loading shown here stays up until changeRole's reply or error dismisses it. An empty
     * roleType skips the logout entirely. For example, from selectTeacherRole the stored role is
     * "1", so the logout body is {"roleType":"1"} and changeRole("1") follows a "success" reply. A
     * failed or erroring logout only hides the loading and leaves the user on this screen.
     */
    private void switchRole(final String roleType) {
        showLoading("");
        if (TextUtils.isEmpty(roleType)) {
            changeRole(roleType);
            return;
        }
        //先登出当前角色
        Logger.d(logTag, "logout ");
        Map<String, Object> map = new HashMap<>();
        map.put("roleType", PrefsHelper.getUserRole());
        RetrofitClient.getInstance().getApiService().logout(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if ("success".equals(response.getStatus())) {
                            changeRole(roleType);
                        }else{
                            dismissLoading();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                    }
                });
    }

    /**
     * Asks the server to move userId to roleType. isRemind, roleType and isBindWeixin are read
     * from the reply without a has() check, unlike userPhoto, so a success reply must carry all
     * three.
     */
    private void changeRole(String roleType) {
        Map<String, Object> params = new HashMap<>();
        String userId = PrefsHelper.getUserId();
        params.put("userId", userId);
        params.put("roleType", roleType);
        RetrofitClient.getInstance().getApiService().changeRole(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(final ApiResponse response) {
                        Logger.d(logTag, "changeRole datas= " + response.toString());
                        dismissLoading();
                        if ("success".equals(response.getStatus())) {
                            int isRemind = response.getData().get("isRemind").getAsInt();
                            // The role saved below comes from this reply, not from the requested
                            // roleType.
                            String roleType = response.getData().get("roleType").getAsString();
                            int isBindWeixin = response.getData().get("isBindWeixin").getAsInt();
                            String userPhoto;
                            // userPhoto is optional. A missing or empty value clears the saved
                            // header image; otherwise the path is appended to a fixed image host
                            // and saved.
                            if (response.getData().has("userPhoto")) {
                                userPhoto = response.getData().get("userPhoto").getAsString();
                                if (!TextUtils.isEmpty(userPhoto)) {
                                    userPhoto = "https://img.app.example" + userPhoto;
                                    PrefsHelper.setHeaderImageUrl(userPhoto);
                                } else {
                                    PrefsHelper.setHeaderImageUrl("");
                                }
                            } else {
                                PrefsHelper.setHeaderImageUrl("");
                            }
                            PrefsHelper.setUserRole(roleType);
                            PrefsHelper.setIsBindWeixin(isBindWeixin);
                            PrefsHelper.setIsRemind(isRemind);
                            LoginRouter.navigateAfterLogin(TeacherSelectActivity.this, false);

                        } else {
                            // A non-success reply shows the server message, empties header image
                            // and mobile, sets the bind flag to 2 and the remind flag to 1, then
                            // opens WeixinLogActivity.
                            ToastUtils.showToast(context, response.getMessage());
                            PrefsHelper.setHeaderImageUrl("");
                            PrefsHelper.setUserMobile("");
                            PrefsHelper.setIsBindWeixin(2);
                            PrefsHelper.setIsRemind(1);
                            startActivity(new Intent(context, WeixinLogActivity.class));
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // Applies the same reset as a non-success reply, but the toast shows the
                        // generic network-error string instead of a server message.
                        dismissLoading();
                        PrefsHelper.setHeaderImageUrl("");
                        PrefsHelper.setUserMobile("");
                        PrefsHelper.setIsBindWeixin(2);
                        PrefsHelper.setIsRemind(1);
                        ToastUtils.showToast(context, getString(R.string.tips_network_error));
                        startActivity(new Intent(context, WeixinLogActivity.class));
                    }
                });
    }
}
