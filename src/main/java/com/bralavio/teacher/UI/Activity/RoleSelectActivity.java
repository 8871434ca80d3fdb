/*
 * Runs a role-selection screen: tapping a role card highlights it and calls switchRole, which
 * either logs out of the stored role and then calls changeRole, or, for a user with no other
 * roles, asks findLibTeacherAuditInfo for an audit status. changeRole writes the server's answer
 * into PrefsHelper and opens the business screen for the returned role only if
 * SSApplication.loginData lists that role; otherwise it opens a failure screen or the
 * master-teacher status check. onCreate highlights the stored role and starts a version check that
 * may show an update dialog. onResume reloads SSApplication.loginData, which the role checks read,
 * and may switch straight to role "1". The single dialog field is shared by the update dialog and
 * the master phone dialog.
 */
package com.bralavio.teacher.UI.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.LibTeacherStatusData;
import com.bralavio.teacher.Mode.Data.LoginData;
import com.bralavio.teacher.Mode.Data.MasterCheckStatusData;
import com.bralavio.teacher.Mode.Data.VersionInfo;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseBusinessActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherBusinessActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherInfoActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherStatusActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganBusinessActivity;
import com.bralavio.teacher.UI.Activity.SchoolTeacher.SchoolTeacherInfoActivity;
import com.bralavio.teacher.UI.Activity.SchoolTeacher.SchoolTeacherStatusActivity;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.LoginRouter;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.WeixinLogActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen state lives in PrefsHelper (token, user id, current role) and in SSApplication.loginData;
 * the views only mirror the selection.
 */
public class RoleSelectActivity extends BaseActivity {
    //学校老师
    private ImageView roleOneCheck;
    //房屋中介
    private ImageView roleTwoCheck;
    //机构
    private ImageView roleThreeCheck;
    /**
     * Card labels: the selected one gets white text on corner_blue_bg, the other two get
     * text_black on corner_white_bg.
     */
    private TextView roleOneText;
    private TextView roleTwoText;
    private TextView roleThreeText;
    /**
     * Set to this in onCreate; the network callbacks use it to build intents, read strings and
     * show toasts.
     */
    private Context context;

    /**
     * Holds whichever dialog was shown last, either the update dialog or the master phone dialog;
     * click handlers dismiss it and set it to null, and onDestroy dismisses whatever is left.
     */
    private Dialog dialog;
    /**
     * Only the version request keeps its subscription, so that request can be disposed in
     * onDestroy.
     */
    private Disposable versionDisposable;

    /**
     * Used as the log tag and as the key under which onCreate registers this activity with
     * SSApplication.
     */
    private String TAG = "RoleSelectActivity";


    /**
     * 重置角色
     *
     * @param role 角色类型
     */
    private void changeRole(String role) {
        // The JSON body carries the user id and the requested role; the token goes separately as
        // the first argument.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", PrefsHelper.getUserId());
        map.put("roleType", role);
        RetrofitClient.getInstance().getApiService().changeRole(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(com.bralavio.teacher.Base.ApiResponse response) throws Exception {
                Logger.i(TAG, "changeRole datas= " + response.toString());
                // Ends the loading that switchRole showed before this request; it runs before the
                // status check so both outcomes clear it.
                dismissLoading();
                if ("success".equals(response.getStatus())) {
                    // JsonObject.get returns null for a missing key, so a reply without isRemind,
                    // roleType or isBindWeixin throws here, and RxJava then delivers the exception
                    // to the error consumer below.
                    int isRemind = response.getData().get("isRemind").getAsInt();
                    String roleType = response.getData().get("roleType").getAsString();
                    int isBindWeixin = response.getData().get("isBindWeixin").getAsInt();
                    // userPhoto is optional: a non-empty path is stored behind a fixed prefix,
                    // while an empty or missing value overwrites the stored header URL with "".
                    if (response.getData().has("userPhoto")) {
                        String headerimage = response.getData().get("userPhoto").getAsString();
                        if (!TextUtils.isEmpty(headerimage)) {
                            PrefsHelper.setHeaderImageUrl("https://img.cdn.example" + headerimage);
                        } else {
                            PrefsHelper.setHeaderImageUrl("");
                        }
                    } else {
                        PrefsHelper.setHeaderImageUrl("");
                    }
                    // The role is stored before the checks below; any branch that cannot open that
                    // role resets it to "".
                    PrefsHelper.setUserRole(roleType);
                    PrefsHelper.setIsBindWeixin(isBindWeixin);
                    PrefsHelper.setIsRemind(isRemind);

                    // The branch follows the roleType in the reply, not the role that was
                    // requested. Example: the reply says "2" but loginData's roleTypeList is
                    // ["1"], so the stored role becomes "" and RoleFailActivity opens with type
                    // "2".
                    if (roleType.equals("2")) {
                        if (SSApplication.loginData != null&&SSApplication.loginData.getRoleTypeList() != null && SSApplication.loginData.getRoleTypeList().contains("2")) {
                            finish();
                            startActivity(new Intent(context, HouseBusinessActivity.class));
                        }else{
                            PrefsHelper.setUserRole("");
                            Intent intent = new Intent(context, RoleFailActivity.class);
                            // The role reaches RoleFailActivity through the intent's type field,
                            // not through an extra.
                            intent.setType("2");
                            startActivity(intent);
                        }
                    } else if (roleType.equals("3")){
                        if (SSApplication.loginData != null&&SSApplication.loginData.getRoleTypeList() != null && SSApplication.loginData.getRoleTypeList().contains("3")) {
                            finish();
                            startActivity(new Intent(context, OrganBusinessActivity.class));
                        }else{
                            PrefsHelper.setUserRole("");
                            Intent intent = new Intent(context, RoleFailActivity.class);
                            intent.setType("3");
                            startActivity(intent);
                        }
                    }else if (roleType.equals("6")){
                        if (SSApplication.loginData != null&&SSApplication.loginData.getRoleTypeList() != null && SSApplication.loginData.getRoleTypeList().contains("6")) {
                            finish();
                            startActivity(new Intent(context, MasterTeacherBusinessActivity.class));
                        }else{
                            PrefsHelper.setUserRole("");
                            checkMasterTeacherStatus();
                        }
                    } else {
                        // Any other returned role, such as "1" or "4", is left to
                        // LoginRouter.navigateAfterLogin, which receives this activity and false.
                        LoginRouter.navigateAfterLogin(RoleSelectActivity.this, false);
                    }
                } else {
                    // On a non-success reply the stored profile fields stay as they were, and only
                    // the server message is shown.
                    ToastUtils.showToast(context, response.getMessage());
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Also reached when the success handler above throws. The stored photo URL and
                // mobile are cleared, the bind flag is set to 2 and the remind flag to 1, and the
                // user is sent to WeixinLogActivity.
                super.accept(throwable);
                dismissLoading();
                PrefsHelper.setHeaderImageUrl("");
                PrefsHelper.setUserMobile("");
                PrefsHelper.setIsBindWeixin(2);
                PrefsHelper.setIsRemind(1);
                ToastUtils.showToast(context, getString(R.string.user_format_err));
                startActivity(new Intent(context, WeixinLogActivity.class));
                finish();
            }
        });

    }

    //查看状态接口
    private void checkMasterTeacherStatus() {
        // This check shows its own loading. Both paths dismiss it, so it is also shown when
        // doClick calls this directly.
        showLoading("");
        RetrofitClient.getInstance().getApiService().findMasterTeacherAuditInfo(PrefsHelper.getToken()).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if ("success".equals(response.getStatus())) {
                    // The audit status picks the next step: 1 shows the phone dialog, 2 and 3 open
                    // the status screen, 4 opens the business screen, and any other value opens
                    // the info form.
                    MasterCheckStatusData statusData = gson.fromJson(response.getData(), MasterCheckStatusData.class);
                    // Created empty up front so that the default branch can fill it with setClass.
                    Intent intent = new Intent();
                    switch (statusData.getStatus()) {
                        case 1:
                            showMasterPhoneDialog(statusData.getPhone());
                            break;
                        case 2:
                        case 3:
                            intent = new Intent(context, MasterTeacherStatusActivity.class);
                            // The whole status object is passed as an extra, so
                            // MasterCheckStatusData must be Serializable or Parcelable for this
                            // putExtra to compile.
                            intent.putExtra("status_data", statusData);
                            startActivity(intent);
                            break;
                        case 4:
                            // Status 4 stores role "6" locally and opens the business screen
                            // without a changeRole request.
                            PrefsHelper.setUserRole("6");
                            intent = new Intent(context, MasterTeacherBusinessActivity.class);
                            finish();
                            startActivity(intent);
                            break;
                        // Any unlisted status, for example 0, opens MasterTeacherInfoActivity with
                        // teacher_status 1 and the phone from the reply.
                        default:
                            Logger.i(TAG, "----------------------");
                            intent.setClass(context, MasterTeacherInfoActivity.class);
                            intent.putExtra("teacher_status", 1);
                            intent.putExtra("teacher_phone",statusData.getPhone());
                            startActivity(intent);
                            break;
                    }
                } else {
                    ToastUtils.showToast(context, response.getMessage());
                }
                // Dismissed after the switch, so the loading stays up until the next screen or
                // dialog has been started.
                dismissLoading();
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                dismissLoading();
                // On a failed request the user stays on this screen with a generic format message.
                ToastUtils.showToast(context, getString(R.string.user_format_err));
            }
        });
    }


    //查看状态接口
    private void checkLibTeacherStatus(String role) {
        // Reached from switchRole without showLoading, so no loading has to be dismissed here.
        RetrofitClient.getInstance().getApiService().findLibTeacherAuditInfo(PrefsHelper.getToken()).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                Logger.i(TAG, "findLibTeacherAuditInfo datas= " + response.toString());
                if ("success".equals(response.getStatus())) {
                    LibTeacherStatusData checkstatusData = gson.fromJson(response.getData(), LibTeacherStatusData.class);
                    Intent intent;
                    // Status 1 opens the info form, 2 and 3 open the status screen with the whole
                    // object, 4 goes back to switchRole with the same role, and any other value
                    // sends the user to WeixinLogActivity and finishes this screen.
                    switch (checkstatusData.getStatus()) {
                        case 1:
                            intent = new Intent(context, SchoolTeacherInfoActivity.class);
                            intent.putExtra("teacher_status", 1);
                            startActivity(intent);
                            break;
                        case 2:
                        case 3:
                            intent = new Intent(context, SchoolTeacherStatusActivity.class);
                            intent.putExtra("status_data", checkstatusData);
                            startActivity(intent);
                            break;
                        case 4:
                            switchRole(role);//切换角色
                            break;
                        default:
                            startActivity(new Intent(context, WeixinLogActivity.class));
                            finish();
                            break;
                    }
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                // Errors here are only logged, and the user stays on the selection screen.
                Logger.i(TAG, "feedback accept throwable = " + throwable.getMessage());
            }
        });
    }

    /**
     * Keeps only the last 20 voice files by name. For example, with 25 files, the first 5 by
     * name are deleted. listFiles returns null when the
     * directory cannot be listed, and then this only logs.
     */
    private void trimCacheFiles() {
        // Reads the direct children of StoragePaths.voiceDir.
        File[] children = new File(StoragePaths.voiceDir).listFiles();
        if (children == null) {
            Logger.error("error", "空目录");
        } else {
            // With 20 files or fewer, nothing is deleted.
            if (children.length > 20) {
                // voice files are named by their recording time: by name, the last are the newest
                Arrays.sort(children);
                for (int i = 0; i < children.length - 20; i++) {
                    //只保留最后20个文件
                    FileTextUtils.deleteIfExists(new File(children[i].getAbsolutePath()));
                }
            }
        }
    }

    private void loadLoginInfo() {
        // Runs on every onResume and replaces SSApplication.loginData, which changeRole,
        // hasOtherRoles and doClick all read.
        RetrofitClient.getInstance().getApiService().getLoginInfo(PrefsHelper.getToken()).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if ("success".equals(response.getStatus())) {
                    SSApplication.loginData = gson.fromJson(response.getData(), LoginData.class);
                    // When the list contains "1", the user never chooses: the screen finishes and
                    // switchRole("1") runs. Example: roleTypeList ["1","2"] makes hasOtherRoles
                    // true, so the logout and changeRole path follows.
                    if (SSApplication.loginData != null && SSApplication.loginData.getRoleTypeList() != null && SSApplication.loginData.getRoleTypeList().contains("1")) {
                        finish();
                        switchRole("1");
                    }
                } else {
                    // A non-success reply or a network error sends the user back to
                    // WeixinLogActivity and closes this screen.
                    startActivity(new Intent(context, WeixinLogActivity.class));
                    finish();
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                startActivity(new Intent(context, WeixinLogActivity.class));
                finish();
            }
        });
    }

    private void checkAppVersion() {
        Map<String, Object> map = new HashMap<>();
        // The body carries only the type field; no token is sent with this request.
        map.put("type", 5);
        versionDisposable = RetrofitClient.getInstance().getApiService().getVersion(NetworkUtils.buildJsonRequestBody(map)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                JsonElement dataElement = response.getData();
                // Parsing happens only when the reply is success and its data is a JSON object;
                // any other reply shows nothing.
                if (response.getStatus().equals("success") && dataElement != null && !dataElement.isJsonNull() && dataElement.isJsonObject()) {
                    final VersionInfo versionInfo = new Gson().fromJson(dataElement.getAsJsonObject(), VersionInfo.class);
                    Logger.i(TAG, "accept: mVersionInfo = " + versionInfo.toString());
                    if (versionInfo != null) {
                        // Versions are compared part by part; the numbers with the dots removed are
                        // only logged. A part that is not a digit makes parseInt throw.
                        // RxJava passes that exception to the error consumer, which only logs it.
                        int versionCode = Integer.parseInt(versionInfo.getVersion().replace(".", ""));
                        int versionNow = Integer.parseInt(NetworkUtils.getVersionName(context).replace(".", ""));
                        Logger.d(TAG, "versionCode" + versionCode + ":" + "versionNow" + versionNow);

                        // The message is built from the server's version string before the
                        // comparison, so it names the offered version.
                        String message = String.format(context.getString(R.string.need_update), versionInfo.getVersion());
                        // compareVersions gets the server version first; only a positive result
                        // shows a dialog, while an equal or older server version leaves the screen
                        // as it is.
                        if (NetworkUtils.compareVersions(versionInfo.getVersion(), NetworkUtils.getVersionName(context)) > 0) {
                            versionInfo.setUpdate(true);
                            // Because dialog is shared, an open master phone dialog is also closed
                            // here before the update dialog replaces it.
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                dialog = null;
                            }

                            // The first listener (no_update) dismisses the dialog and, for a
                            // required update, finishes every activity tracked by AtyContainer.
                            // The second listener (sure_update) opens UpdateActivity with the
                            // VersionInfo under the extra "key".
                            dialog = DialogUtils.showIconDialog(context, R.drawable.ic_launcher, message, context.getString(R.string.no_update), context.getString(R.string.sure_update), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    if (versionInfo.isNeedUpdate()) {
                                        AtyContainer.getInstance().finishAllActivity();
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    Intent intent = new Intent(context, UpdateActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("key", versionInfo);
                                    context.startActivity(intent);
                                }
                            });
                            // For a required update the dialog is made non-cancelable, so the back
                            // key cannot dismiss it and the user must press one of its two
                            // buttons.
                            if (dialog != null && !dialog.isShowing()) {
                                if (versionInfo.isNeedUpdate()) {
                                    dialog.setCancelable(false);
                                }
                                dialog.show();
                            }
                        }
                    }


                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                // A failed version check leaves the screen fully usable and tells the user
                // nothing.
                Logger.i(TAG, "getVersion accept: throwable = " + throwable.getMessage());
            }
        });
    }

    /**
     * 是否有其他角色
     *
     * @return 有true，否则false
     */
    private boolean hasOtherRoles() {
        // Returns true for any non-empty role list except a list holding exactly "6". Examples:
        // ["6"] gives false, ["6","1"] gives true, and an empty list, a null list or no loginData
        // give false.
        if (SSApplication.loginData != null && SSApplication.loginData.getRoleTypeList() != null) {
            if (SSApplication.loginData.getRoleTypeList().size() > 0) {
                if (SSApplication.loginData.getRoleTypeList().size() == 1 && SSApplication.loginData.getRoleTypeList().contains("6")) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 切换角色
     *
     * @param role 角色类型
     */
    private void switchRole(String role) {
        // Role "6", or a user with other roles, goes through the server switch; anyone else gets
        // the audit check. Example: role "1" before loginData has loaded makes hasOtherRoles
        // false, so checkLibTeacherStatus runs.
        if ("6".equals(role) || hasOtherRoles()) {
            // The changeRole callbacks or the logout callbacks end this loading.
            showLoading("");
            //是否走注销
            if (TextUtils.isEmpty(PrefsHelper.getUserRole())) {
                changeRole(role);
            } else {
                Logger.i(TAG, "logout ");
                Map<String, Object> map = new HashMap<>();
                // The logout names the role currently stored, not the role being switched to.
                map.put("roleType", PrefsHelper.getUserRole());
                RetrofitClient.getInstance().getApiService().logout(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if ("success".equals(response.getStatus())) {
                            changeRole(role);
                        } else {
                            // If the logout is refused, the stored role is kept and no message is
                            // shown.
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
        } else {
            checkLibTeacherStatus(role);
        }
    }

    /**
     * The first three cards update all three highlights and then call switchRole. The fourth card
     * clears all highlights and goes straight to checkMasterTeacherStatus without switchRole. The
     * two case links open WebActivity.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_role_1:
                roleOneCheck.setVisibility(View.VISIBLE);
                roleTwoCheck.setVisibility(View.INVISIBLE);
                roleThreeCheck.setVisibility(View.INVISIBLE);
                roleOneText.setTextColor(getResources().getColor(R.color.white));
                roleTwoText.setTextColor(getResources().getColor(R.color.text_black));
                roleThreeText.setTextColor(getResources().getColor(R.color.text_black));
                roleOneText.setBackgroundResource(R.drawable.corner_blue_bg);
                roleTwoText.setBackgroundResource(R.drawable.corner_white_bg);
                roleThreeText.setBackgroundResource(R.drawable.corner_white_bg);
                // Card one requests "4" when the loaded role list contains "4", and "1" otherwise,
                // including when loginData has not loaded yet.
                if (SSApplication.loginData != null && SSApplication.loginData.getRoleTypeList() != null) {
                    if (SSApplication.loginData.getRoleTypeList().contains("4")) {
                        switchRole("4");
                    } else {
                        switchRole("1");
                    }
                } else {
                    switchRole("1");
                }
                break;
            case R.id.layout_role_2:
                roleOneCheck.setVisibility(View.INVISIBLE);
                roleTwoCheck.setVisibility(View.VISIBLE);
                roleThreeCheck.setVisibility(View.INVISIBLE);
                roleOneText.setTextColor(getResources().getColor(R.color.text_black));
                roleTwoText.setTextColor(getResources().getColor(R.color.white));
                roleThreeText.setTextColor(getResources().getColor(R.color.text_black));
                roleTwoText.setBackgroundResource(R.drawable.corner_blue_bg);
                roleOneText.setBackgroundResource(R.drawable.corner_white_bg);
                roleThreeText.setBackgroundResource(R.drawable.corner_white_bg);
                switchRole("2");
                break;
            case R.id.layout_role_3:
                roleOneCheck.setVisibility(View.INVISIBLE);
                roleTwoCheck.setVisibility(View.INVISIBLE);
                roleThreeCheck.setVisibility(View.VISIBLE);
                roleOneText.setTextColor(getResources().getColor(R.color.text_black));
                roleTwoText.setTextColor(getResources().getColor(R.color.text_black));
                roleThreeText.setTextColor(getResources().getColor(R.color.white));
                roleTwoText.setBackgroundResource(R.drawable.corner_white_bg);
                roleOneText.setBackgroundResource(R.drawable.corner_white_bg);
                roleThreeText.setBackgroundResource(R.drawable.corner_blue_bg);

                switchRole("3");
                break;
            case R.id.layout_role_4:
                // This card has no check or label of its own among the fields, so all three shown
                // cards are left unselected.
                roleOneCheck.setVisibility(View.INVISIBLE);
                roleTwoCheck.setVisibility(View.INVISIBLE);
                roleThreeCheck.setVisibility(View.INVISIBLE);
                roleOneText.setTextColor(getResources().getColor(R.color.text_black));
                roleTwoText.setTextColor(getResources().getColor(R.color.text_black));
                roleThreeText.setTextColor(getResources().getColor(R.color.text_black));
                roleTwoText.setBackgroundResource(R.drawable.corner_white_bg);
                roleOneText.setBackgroundResource(R.drawable.corner_white_bg);
                roleThreeText.setBackgroundResource(R.drawable.corner_white_bg);
                checkMasterTeacherStatus();
                break;

            case R.id.tv_role_case:
                Intent roleCaseIntent = new Intent(context, WebActivity.class);
                // WebActivity gets the page address from a string resource, passed in the intent's
                // type field.
                roleCaseIntent.setType(context.getString(R.string.choose_role_case_url));
                context.startActivity(roleCaseIntent);
                break;
            case R.id.tv_master_case:
                Intent masterCaseIntent = new Intent(context, WebActivity.class);
                masterCaseIntent.setType(context.getString(R.string.master_teacher_case_url));
                context.startActivity(masterCaseIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_role_select);
        SSApplication.putActivity(this, TAG);
        context = this;

        LinearLayout roleOneLayout = findViewById(R.id.layout_role_1);
        LinearLayout roleFourLayout = findViewById(R.id.layout_role_4);
        LinearLayout roleTwoLayout = findViewById(R.id.layout_role_2);

        roleOneCheck = findViewById(R.id.iv_role_1);
        roleTwoCheck = findViewById(R.id.iv_role_2);
        roleOneText = findViewById(R.id.tv_role_1);
        roleTwoText = findViewById(R.id.tv_role_2);
        roleThreeCheck = findViewById(R.id.iv_role_3);
        roleThreeText = findViewById(R.id.tv_role_3);


        // The stored role picks the highlighted card: "4" highlights card one just like "1",
        // matching doClick. Any other value, such as "6" or "", leaves the layout's defaults.
        final String role = PrefsHelper.getUserRole();
        if (!TextUtils.isEmpty(role)) {
            if ("1".equals(role)) {
                roleOneCheck.setVisibility(View.VISIBLE);
                roleTwoCheck.setVisibility(View.INVISIBLE);
                roleThreeCheck.setVisibility(View.INVISIBLE);
                roleOneText.setTextColor(getResources().getColor(R.color.white));
                roleTwoText.setTextColor(getResources().getColor(R.color.text_black));
                roleThreeText.setTextColor(getResources().getColor(R.color.text_black));
                roleOneText.setBackgroundResource(R.drawable.corner_blue_bg);
                roleTwoText.setBackgroundResource(R.drawable.corner_white_bg);
                roleThreeText.setBackgroundResource(R.drawable.corner_white_bg);
            } else if ("2".equals(role)) {
                roleOneCheck.setVisibility(View.INVISIBLE);
                roleTwoCheck.setVisibility(View.VISIBLE);
                roleThreeCheck.setVisibility(View.INVISIBLE);
                roleOneText.setTextColor(getResources().getColor(R.color.text_black));
                roleTwoText.setTextColor(getResources().getColor(R.color.white));
                roleThreeText.setTextColor(getResources().getColor(R.color.text_black));
                roleTwoText.setBackgroundResource(R.drawable.corner_blue_bg);
                roleOneText.setBackgroundResource(R.drawable.corner_white_bg);
                roleThreeText.setBackgroundResource(R.drawable.corner_white_bg);

            } else if ("3".equals(role)) {
                roleOneCheck.setVisibility(View.INVISIBLE);
                roleTwoCheck.setVisibility(View.INVISIBLE);
                roleThreeCheck.setVisibility(View.VISIBLE);
                roleOneText.setTextColor(getResources().getColor(R.color.text_black));
                roleTwoText.setTextColor(getResources().getColor(R.color.text_black));
                roleThreeText.setTextColor(getResources().getColor(R.color.white));
                roleTwoText.setBackgroundResource(R.drawable.corner_white_bg);
                roleOneText.setBackgroundResource(R.drawable.corner_white_bg);
                roleThreeText.setBackgroundResource(R.drawable.corner_blue_bg);

            }else if ("4".equals(role)) {
                roleOneCheck.setVisibility(View.VISIBLE);
                roleTwoCheck.setVisibility(View.INVISIBLE);
                roleThreeCheck.setVisibility(View.INVISIBLE);
                roleOneText.setTextColor(getResources().getColor(R.color.white));
                roleTwoText.setTextColor(getResources().getColor(R.color.text_black));
                roleThreeText.setTextColor(getResources().getColor(R.color.text_black));
                roleOneText.setBackgroundResource(R.drawable.corner_blue_bg);
                roleTwoText.setBackgroundResource(R.drawable.corner_white_bg);
                roleThreeText.setBackgroundResource(R.drawable.corner_white_bg);
            }
        }


        // The version check runs once per creation. Login info is loaded later in onResume, which
        // always follows onCreate.
        checkAppVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the version callback from creating or showing a dialog after the
        // activity is destroyed.
        if (versionDisposable != null) versionDisposable.dispose();
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so coming back from another screen can trigger the automatic
        // switch to role "1".
        loadLoginInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The voice cache is trimmed each time the screen stops being visible.
        trimCacheFiles();
    }
    /**
     * 核心老师手机号弹窗
     *
     * @param phone 核心老师手机号
     */
    private void showMasterPhoneDialog(final String phone) {
        // The first listener dismisses the dialog and opens MasterTeacherInfoActivity with
        // teacher_status 1 and this phone; the second only dismisses it.
        dialog = DialogUtils.showTwoButtonDialog(context, context.getString(R.string.label_master_contact),
                context.getString(R.string.have_master_info_tips), context.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, MasterTeacherInfoActivity.class);
                        intent.putExtra("teacher_status", 1);
                        intent.putExtra("teacher_phone", phone);
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });

        // DialogUtils may hand back a dialog that is already showing, so show is called only when
        // it is not yet visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
