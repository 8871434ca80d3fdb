/*
 * Decides where the app goes once a user is logged in, and offers small helpers for JSON string
 * lists. navigateAfterLogin either routes at once or first asks the server for the newest version
 * and may show an update dialog; routing then waits for the dialog's outcome. routeByRole reads
 * the saved role and the role list in SSApplication.loginData. It then opens a screen itself, or
 * asks the server for line-teacher or organisation status and opens a screen from the reply. The
 * static updateDialog is shared by every version check.
 */
package com.bralavio.teacher.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.InfoStatus;
import com.bralavio.teacher.Mode.Data.LoginData;
import com.bralavio.teacher.Mode.Data.OrganUserData;
import com.bralavio.teacher.Mode.Data.VersionInfo;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineBusinessActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineTeacherInfoActivity;
import com.bralavio.teacher.UI.Activity.MainActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganBusinessActivity;
import com.bralavio.teacher.UI.Activity.RoleFailActivity;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.Activity.SelfLineTeacher.SelfLineBusinessActivity;
import com.bralavio.teacher.UI.Activity.UpdateActivity;
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.WeixinLogActivity;
import com.bralavio.teacher.api.ResultCallback;
import com.bralavio.teacher.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class LoginRouter {

    /**
     * The version dialog now on screen, or null. It is set when a newer version is offered and
     * cleared when a button is pressed or the dialog is cancelled. Its null state after the reply
     * decides whether the caller gets -1 at once.
     */
    private static Dialog updateDialog;

    /**
     * Gson reads each element as a String, so the JSON array ["1","4"] gives the list 1, 4. A null
     * or non-array element gives an empty list, never null.
     */
    public static List<String> toStringList(JsonElement jsonElementArray) {
        List<String> resultList = new ArrayList<>();
        Gson gson = new Gson();
        if (jsonElementArray != null && jsonElementArray.isJsonArray()) {
            for (JsonElement jsonElement : jsonElementArray.getAsJsonArray()) {
                resultList.add(gson.fromJson(jsonElement, String.class));
            }
        }
        return resultList;
    }

    /**
     * Each string is serialised to a JSON string literal and parsed back, so it is stored as a
     * string primitive; a null entry becomes JSON null. A null or empty list gives an empty array.
     */
    public static JsonArray toJsonArray(List<String> list) {
        JsonArray jsonArray = new JsonArray();
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            for (String s : list) {
                JsonElement element = parser.parse(gson.toJson(s));
                jsonArray.add(element);
            }
        }
        return jsonArray;
    }

    /**
     * True only when the role list holds both "1" and "4"; routeByRole treats that user apart from
     * either single role. A missing loginData or role list counts as false.
     */
    private static boolean hasBothRoles() {
        LoginData loginData = SSApplication.loginData;
        return loginData != null &&
                loginData.getRoleTypeList() != null &&
                SSApplication.loginData.getRoleTypeList().contains("1") &&
                SSApplication.loginData.getRoleTypeList().contains("4");
    }

    /**
     * True whenever the list holds "4", whatever else it holds.
     */
    private static boolean hasSelfLineRole() {
        LoginData loginData = SSApplication.loginData;
        return loginData != null &&
                loginData.getRoleTypeList() != null &&
                SSApplication.loginData.getRoleTypeList().contains("4");
    }

    public static boolean isEmptyList(List<String> list) {
        return list == null || list.size() == 0;
    }

    /**
     * With keepOpen true the version check is skipped and routing runs at once, still with
     * keepOpen. Otherwise routing waits for checkAppVersion and always uses false. Result 0 means
     * a forced update was refused and every activity was closed, so nothing opens. Results -1 (no
     * dialog, or the request failed) and 1 (update postponed) both go on to routing.
     */
    public static void navigateAfterLogin(final BaseActivity activity, final boolean keepOpen) {
        if (keepOpen) {
            routeByRole(activity, true);
        } else {
            checkAppVersion(activity, new ResultCallback() {
                @Override
                public void onResult(int resultCode, Object data) {
                    if (resultCode != 0) {
                        routeByRole(activity, false);
                    }
                }
            });
        }
    }

    private static void routeByRole(BaseActivity activity, boolean keepOpen) {
        // With no token there is nothing to ask the server, so the login screen opens;
        // MainActivity stays on the stack and any other caller is finished.
        if (NetworkUtils.isTokenEmpty()) {
            activity.startActivity(new Intent(activity, WeixinLogActivity.class));
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
            return;
        }
        // A saved role other than "1", "3" or "4", including an empty one, opens nothing.
        if ("1".equals(PrefsHelper.getUserRole())) {
            if (!hasBothRoles()) {
                LoginData loginData = SSApplication.loginData;
                // A non-empty role list without "1" means the saved role is not granted. The role
                // is cleared and RoleFailActivity opens with its type field set to "1". A null or
                // empty list still goes on to the server check.
                if (loginData != null && loginData.getRoleTypeList() != null && SSApplication.loginData.getRoleTypeList().size() > 0) {
                    if (!SSApplication.loginData.getRoleTypeList().contains("1")) {
                        PrefsHelper.setUserRole("");
                        Intent intent = new Intent(activity, RoleFailActivity.class);
                        intent.setType("1");
                        activity.startActivity(intent);
                        return;
                    }
                    checkLineTeacherStatus(activity, keepOpen);
                } else {
                    checkLineTeacherStatus(activity, keepOpen);
                }
            } else {
                ToastUtils.showToast(activity, activity.getString(R.string.weixinlog_hint));
            }
        } else if ("3".equals(PrefsHelper.getUserRole())) {
            checkOrganStatus(activity, keepOpen);
        } else if ("4".equals(PrefsHelper.getUserRole())) {
            // Role "4" opens the self-line screen without any server request, but only when the
            // list holds "4" and not also "1". Otherwise one of two hint messages is shown.
            if (!hasBothRoles()) {
                if (hasSelfLineRole()) {
                    openSelfLineBusiness(activity, keepOpen);
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.selfline_login_hint));
                }
            } else {
                ToastUtils.showToast(activity, activity.getString(R.string.weixinlog_hint));
            }
        }
    }

    private static void openSelfLineBusiness(BaseActivity activity, boolean keepOpen) {
        Intent intent = new Intent(activity, SelfLineBusinessActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Reports through callback: -1 when no dialog results, 0 when a forced update is refused, 1
     * when an optional update is postponed or cancelled. The download button opens UpdateActivity
     * and reports nothing, so no routing follows that choice.
     */
    private static void checkAppVersion(final BaseActivity activity, final ResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 5);
        RetrofitClient.getInstance().getApiService()
                .checkVersion(NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse info) throws Exception {
                        final VersionInfo versionInfo;
                        JsonElement element = info.getData();

                        // Only a "success" reply whose data is a JSON object is read; anything
                        // else skips the dialog and falls through to the -1 report at the end.
                        if (info.getStatus().equals("success") && (element != null && !element.isJsonNull() && element.isJsonObject())) {
                            Gson gson = new Gson();
                            versionInfo = gson.fromJson(element.getAsJsonObject(), VersionInfo.class);
                            LogUtils.Logger.i("CommenUtil", "accept: mVersionInfo = " + versionInfo.toString());
                            if (versionInfo != null) {
                                // Versions are compared part by part; the numbers with the dots
                                // removed are only logged. A non-numeric part throws, and RxJava
                                // passes the throw to the error consumer, which gives -1.
                                int newVersionCode = Integer
                                        .parseInt(versionInfo.getVersion().replace(".", ""));
                                int currentVersionCode = Integer
                                        .parseInt(NetworkUtils.getVersionName(activity).replace(".", ""));
                                LogUtils.Logger.d("CommenUtil",
                                        "versionCode" + newVersionCode + ":versionNow" + currentVersionCode);

                                String updateRemind = String.format(activity.getString(R.string.login_current_version), versionInfo.getVersion());
                                // A positive compareVersions result is taken as the server version
                                // being newer; an equal or older version also ends in the -1
                                // report.
                                if (NetworkUtils.compareVersions(versionInfo.getVersion(), NetworkUtils.getVersionName(activity)) > 0) {// 需要升级
                                    versionInfo.setUpdate(true);
                                    // The first listener is for the upload_later button. On a
                                    // forced update (isNeedUpdate) it closes all activities
                                    // through AtyContainer and reports 0; otherwise it reports 1.
                                    // The second listener sends the VersionInfo to UpdateActivity
                                    // under "key".
                                    updateDialog = DialogUtils.showIconDialog(
                                            activity, R.mipmap.shape_runout, updateRemind, activity.getString(R.string.upload_later),
                                            activity.getString(R.string.download_carry_out), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (updateDialog != null && updateDialog.isShowing()) {
                                                        updateDialog.dismiss();
                                                        updateDialog = null;
                                                    }
                                                    if (versionInfo.isNeedUpdate()) {
                                                        AtyContainer.getInstance().finishAllActivity();
                                                        callback.onResult(0, null);
                                                    } else {
                                                        callback.onResult(1, null);
                                                    }
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (updateDialog != null && updateDialog.isShowing()) {
                                                        updateDialog.dismiss();
                                                        updateDialog = null;
                                                    }
                                                    Intent intent = new Intent(activity, UpdateActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("key", versionInfo);
                                                    activity.startActivity(intent);
                                                }
                                            });
                                    // A forced update cannot be cancelled by back or outside
                                    // touch; an optional one reports 1 on cancel, so routing still
                                    // follows.
                                    if (updateDialog != null && !updateDialog.isShowing()) {
                                        if (versionInfo.isNeedUpdate()) {
                                            updateDialog.setCancelable(false);
                                        } else {
                                            updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialogInterface) {
                                                    updateDialog = null;
                                                    callback.onResult(1, null);
                                                }
                                            });
                                        }
                                        updateDialog.show();
                                    }
                                }
                            }
                        }
                        // Also reached after a dialog is shown; in that case the result waits for
                        // the dialog instead of being reported here.
                        if (updateDialog == null) {
                            callback.onResult(-1, null);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LogUtils.Logger.i("CommenUtil", "getVersion accept: throwable = " + throwable.getMessage());
                        callback.onResult(-1, null);
                    }
                }
                );
    }

    /**
     * Code "999" is the only reply taken as success; any other code shows its msg and opens
     * nothing. Status 1 opens LineTeacherInfoActivity without extras. Status 4 with keepOpen false
     * opens LineBusinessActivity. Any other status, and 4 with keepOpen true, opens
     * LineTeacherInfoActivity with the failure reason, name, status and type as extras.
     */
    private static void checkLineTeacherStatus(final BaseActivity activity, final boolean keepOpen) {
        RetrofitClient.getInstance().getApiService()
                .getLineTeacherStatus(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        LogUtils.Logger.i("CommenUtil", "getUserStatus data = " + apiResponse);
                        if (!"999".equals(apiResponse.getCode())) {
                            DialogUtils.showTextDialog(activity, apiResponse.getMsg());
                        } else {
                            Gson gson = new Gson();
                            InfoStatus infoState = gson.fromJson(apiResponse.getData(), InfoStatus.class);
                            if (1 == infoState.getStatus()) {
                                activity.startActivity(new Intent(activity, LineTeacherInfoActivity.class));
                                // WXEntryActivity is handed to SSApplication.putActivity under
                                // that name instead of being finished here.
                                if (activity instanceof WXEntryActivity) {
                                    SSApplication.putActivity(activity, "WXEntryActivity");
                                } else {
                                    activity.finish();
                                }
                            } else if (4 == infoState.getStatus() && !keepOpen) {
                                activity.startActivity(new Intent(activity, LineBusinessActivity.class));
                                if (activity instanceof WXEntryActivity) {
                                    SSApplication.putActivity(activity, "WXEntryActivity");
                                } else {
                                    activity.finish();
                                }
                            } else {
                                Intent intent = new Intent(activity, LineTeacherInfoActivity.class);
                                intent.putExtra("auditFailureReason", infoState.getAuditFailureReason());
                                intent.putExtra("teacherName", infoState.getTeacherName());
                                intent.putExtra("useStatus", infoState.getStatus());
                                intent.putExtra("useRole", infoState.getType());
                                activity.startActivity(intent);
                                // Unlike the two branches above, a WXEntryActivity caller is
                                // registered here and is also finished when keepOpen is false.
                                if (activity instanceof WXEntryActivity) {
                                    SSApplication.putActivity(activity, "WXEntryActivity");
                                }
                                if (!keepOpen) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LogUtils.Logger.i("CommenUtil", "getlineResiterStatus:" + throwable.getMessage());
                        // A message holding "401", such as one for an HTTP 401 reply, gets no
                        // dialog, and neither does a throwable with no message.
                        if (throwable.getMessage() != null && !throwable.getMessage().contains("401")) {
                            Activity current = activity;
                            DialogUtils.showTextDialog(current, current.getString(R.string.data_request_error));
                        }
                    }
                });
    }

    /**
     * On code "999", an approveStatus of 1 with keepOpen false opens OrganBusinessActivity. Any
     * other status, or keepOpen true, opens RoleSelectActivity. Unlike the line-teacher check,
     * every request error shows data_request_error, 401 included.
     */
    private static void checkOrganStatus(final BaseActivity activity, final boolean keepOpen) {
        RetrofitClient.getInstance().getApiService()
                .getOrganUserData(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        LogUtils.Logger.i("CommenUtil", "getUserStatus data = " + apiResponse);
                        if (!"999".equals(apiResponse.getCode())) {
                            DialogUtils.showTextDialog(activity, apiResponse.getMsg());
                        } else {
                            Gson gson = new Gson();
                            OrganUserData organUserData = gson.fromJson(apiResponse.getData(), OrganUserData.class);
                            if (1 == organUserData.getApproveStatus() && !keepOpen) {
                                activity.startActivity(new Intent(activity, OrganBusinessActivity.class));
                                if (activity instanceof WXEntryActivity) {
                                    SSApplication.putActivity(activity, "WXEntryActivity");
                                } else {
                                    activity.finish();
                                }
                            } else {
                                // The caller is finished after RoleSelectActivity starts only when
                                // keepOpen is false.
                                Intent intent = new Intent(activity, RoleSelectActivity.class);
                                activity.startActivity(intent);
                                if (activity instanceof WXEntryActivity) {
                                    SSApplication.putActivity(activity, "WXEntryActivity");
                                } else if (!keepOpen) {
                                    activity.finish();
                                }
                                if (activity instanceof WXEntryActivity) {
                                    SSApplication.putActivity(activity, "WXEntryActivity");
                                }
                                if (!keepOpen) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        DialogUtils.showTextDialog(activity, activity.getString(R.string.data_request_error));
                    }
                });
    }

    /**
     * Sizes must match and list1 must contain every element of list2, but repeats are not counted:
     * [a, a, b] and [a, b, b] give true. Both lists must be non-null, since size() is called on
     * each.
     */
    public static boolean sameElements(List<String> list1, List<String> list2) {
        boolean flag = false;
        if (list1.size() == list2.size() && list1.containsAll(list2)) {
            flag = true;
        }
        return flag;
    }
}
