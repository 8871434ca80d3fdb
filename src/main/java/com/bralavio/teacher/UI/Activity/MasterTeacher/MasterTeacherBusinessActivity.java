/*
 * Hosts four tab fragments for school management under a header that shows the user's avatar and
 * organisation name. The header first shows values cached in PrefsHelper, and each onResume
 * replaces them from the user-info request, which also sets the audit badge and stores the library
 * id. Each onResume also asks the server for the latest app version; when it is newer than the
 * installed one, an update dialog appears that can end the app if the update is forced. doClick
 * switches tabs by showing one fragment and hiding the other three in one transaction, adding a
 * fragment to the container the first time its tab is chosen.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.MasterUserInfo;
import com.bralavio.teacher.Mode.Data.VersionInfo;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.Activity.MasterTeacher.fragment.MasterAuditFragment;
import com.bralavio.teacher.UI.Activity.MasterTeacher.fragment.MasterClassFragment;
import com.bralavio.teacher.UI.Activity.MasterTeacher.fragment.MasterStudentFragment;
import com.bralavio.teacher.UI.Activity.MasterTeacher.fragment.MasterTeacherFragment;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.Activity.UpdateActivity;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 分校老师或教务管理
 */
public class MasterTeacherBusinessActivity extends BaseActivity {

    // UI
    private RoundedImageView avatarView;
    private TextView orgNameView;
    private LinearLayout homeTab;
    private FragmentManager fragmentManager;
    private TextView homeIndicator, messageIndicator, profileIndicator,
            homeTabText, messageTabText, profileTabText,
            classTabText, classIndicator, auditBadge;
    /**
     * Tab mapping: the home tab holds MasterClassFragment, message holds MasterStudentFragment,
     * profile holds MasterTeacherFragment and class holds MasterAuditFragment, each stored under
     * the tag named after its tab.
     */
    private MasterClassFragment homeFragment;
    private MasterStudentFragment messageFragment;
    private MasterTeacherFragment profileFragment;
    private MasterAuditFragment classFragment;


    // data
    private Context context;
    private String logTag = "MasterTeacherBusinessActivity";
    /**
     * Current update dialog; while it is non-null and showing, checkVersion will not request or
     * show another prompt.
     */
    private Dialog updateDialog;
    /**
     * Handle of the version request, disposed in onDestroy.
     */
    private Disposable versionDisposable;
    private boolean isBusy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_teacher_business_main_activity);
        context = this;

        // 头像
        avatarView = (RoundedImageView) findViewById(R.id.user_avatar);
        // The cached avatar is shown at once; loadUserInfo replaces it when the server answers.
        if (TextUtils.isEmpty(PrefsHelper.getHeaderImageUrl())) {
            avatarView.setImageResource(R.drawable.default_avatar);
        } else {
            ImageLoader.loadImage(context, PrefsHelper.getHeaderImageUrl(), avatarView);
        }
        // 机构名
        orgNameView = (TextView) findViewById(R.id.org_name);
        // Cached organisation name, overwritten by loadUserInfo on success.
        orgNameView.setText(PrefsHelper.getLibName());

        LinearLayout switchLayout = (LinearLayout) findViewById(R.id.switch_layout);
        homeTab = (LinearLayout) findViewById(R.id.home_tab);
        LinearLayout messageTab = (LinearLayout) findViewById(R.id.message_tab);
        LinearLayout profileTab = (LinearLayout) findViewById(R.id.profile_tab);
        LinearLayout classTab = (LinearLayout) findViewById(R.id.class_tab);
        homeIndicator = (TextView) findViewById(R.id.home_indicator);
        homeTabText = (TextView) findViewById(R.id.home_tab_text);
        messageIndicator = (TextView) findViewById(R.id.message_indicator);
        messageTabText = (TextView) findViewById(R.id.message_tab_text);
        profileIndicator = (TextView) findViewById(R.id.profile_indicator);
        profileTabText = (TextView) findViewById(R.id.profile_tab_text);
        classIndicator = (TextView) findViewById(R.id.class_indicator);
        classTabText = (TextView) findViewById(R.id.class_tab_text);
        auditBadge = (TextView) findViewById(R.id.audit_badge);

        // The fragments must exist before the tab click below, which shows one of them.
        initFragments();
        @SuppressLint("HandlerLeak") Handler messsageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1001) {
                    isBusy = false;
                }
            }
        };
        // Simulates a tap on the home tab so its click handling selects the first tab at startup.
        homeTab.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back from another screen refreshes the
        // header and re-checks the version.
        loadUserInfo();
        // check version
        checkVersion();
    }

    /**
     * Fetches the current user's profile with the stored token and, on the main thread, updates
     * the avatar, audit badge, stored library id and organisation name. A non-success reply
     * changes nothing, and a failure only reaches the shared ErrorConsumer handling.
     */
    public void loadUserInfo() {
        RetrofitClient.getInstance().getApiService()
                .getMasterUserInfo(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if ("success".equals(response.getStatus())) {
                            // The data part of the reply is mapped onto MasterUserInfo with the
                            // inherited gson instance.
                            MasterUserInfo userInfo = gson.fromJson(response.getData(), MasterUserInfo.class);
                            if (TextUtils.isEmpty(userInfo.getPhoto())) {
                                avatarView.setImageResource(R.drawable.default_avatar);
                            } else {
                                ImageLoader.loadImage(context, userInfo.getPhoto(), avatarView);
                            }
                            // The badge shows the pending audit count, e.g. 3 shows "3"; zero or
                            // less hides it, and INVISIBLE keeps its space in the layout.
                            if (userInfo.getAuditNum() > 0) {
                                auditBadge.setVisibility(View.VISIBLE);
                                auditBadge.setText("" + userInfo.getAuditNum());
                            } else {
                                auditBadge.setVisibility(View.INVISIBLE);
                            }
                            // An empty library id from the server does not overwrite the stored
                            // one.
                            if (!userInfo.getLibId().equals("")) {
                                PrefsHelper.setLibId(userInfo.getLibId());
                            }
                            // The server's organisation name replaces the cached one set in
                            // onCreate.
                            orgNameView.setText(userInfo.getOrgName());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });
    }

    // 版本检查
    private void checkVersion() {
        // 升级对话框
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", 5);
        versionDisposable = RetrofitClient.getInstance().getApiService()
                .getLatestVersion(NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        JsonElement body = response.getData();
                        if (response.getStatus().equals("success")) {
                            // Only a JSON object body is parsed; null, JSON null or any other
                            // shape ends the check without a prompt.
                            if (body != null && !body.isJsonNull() && body.isJsonObject()) {
                                Gson gson = new Gson();
                                final VersionInfo versionInfo = gson.fromJson(body.getAsJsonObject(), VersionInfo.class);
                                Logger.info(logTag, "accept: mVersionInfo = " + versionInfo.toString());
                                if (versionInfo != null) {
                                    // 服务器版本
                                    int versionCode = Integer.parseInt(versionInfo.getVersion().replace(".", ""));
                                    // 当前使用版本
                                    int versionNow = Integer.parseInt(NetworkUtils.getVersionName(context).replace(".", ""));
                                    Logger.debug(logTag, "versionCode" + versionCode + ":versionNow" + versionNow);
                                    // Prompt text is the has_new_version string with the server's
                                    // version name filled in.
                                    String updateContent = String.format(context.getString(R.string.has_new_version), versionInfo.getVersion());
                                    // 此时有新版本
                                    if (NetworkUtils.compareVersions(versionInfo.getVersion(), NetworkUtils.getVersionName(context)) > 0) {
                                        // Set before the same object is put into the
                                        // UpdateActivity intent by the confirm button.
                                        versionInfo.setUpdate(true);
                                        updateDialog = DialogUtils.showIconDialog(context,
                                                R.drawable.ic_zz_geng, updateContent,
                                                context.getString(R.string.cancel_string),
                                                context.getString(R.string.sure_string), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Cancel button: closes the dialog and clears the
                                                        // field so a later resume can prompt again; for a
                                                        // forced update it then calls AtyContainer's
                                                        // finishAllActivity instead of letting the user
                                                        // continue.
                                                        if (updateDialog != null) {
                                                            if (updateDialog.isShowing()) {
                                                                updateDialog.dismiss();
                                                                updateDialog = null;
                                                            }
                                                        }
                                                        // 强制的话，退出应用
                                                        if (versionInfo.isNeedUpdate()) {
                                                            AtyContainer.getInstance().finishAllActivity();
                                                        }
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Confirm button: closes the dialog the same way and
                                                        // opens UpdateActivity with the version info under
                                                        // the extra name "key".
                                                        if (updateDialog != null) {
                                                            if (updateDialog.isShowing()) {
                                                                updateDialog.dismiss();
                                                                updateDialog = null;
                                                            }
                                                        }
                                                        Intent intent = new Intent(context, UpdateActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.putExtra("key", versionInfo);
                                                        context.startActivity(intent);
                                                    }
                                                });
                                        // The dialog is shown only when DialogUtils returned one
                                        // that is not already showing.
                                        if (updateDialog != null) {
                                            if (!updateDialog.isShowing()) {
                                                // 强制
                                                if (versionInfo.isNeedUpdate()) {
                                                    updateDialog.setCancelable(false);
                                                }
                                                updateDialog.show();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // A failed version check is only logged; no prompt appears.
                        Logger.info(logTag, "getVersion accept: throwable = " + throwable.getMessage());
                    }
                });
    }

    /**
     * Fragments are created once here but are only added to the container the first time their tab
     * is chosen. Fragments restored after a recreation are reused; only missing ones are built.
     */
    private void initFragments() {
        fragmentManager = getFragmentManager();
        homeFragment = (MasterClassFragment) fragmentManager.findFragmentByTag("home");
        messageFragment = (MasterStudentFragment) fragmentManager.findFragmentByTag("message");
        profileFragment = (MasterTeacherFragment) fragmentManager.findFragmentByTag("profile");
        classFragment = (MasterAuditFragment) fragmentManager.findFragmentByTag("class");
        if (homeFragment == null) homeFragment = new MasterClassFragment();
        if (messageFragment == null) messageFragment = new MasterStudentFragment();
        if (profileFragment == null) profileFragment = new MasterTeacherFragment();
        if (classFragment == null) classFragment = new MasterAuditFragment();
        // The audit fragment gets a reference to this activity, whether it was restored or newly
        // built.
        classFragment.setBusinessActivity(this);
    }


    /**
     * Click entry for the four tabs, the avatar and the role-switch layout, chosen by view id. A
     * tab case returns early when its text is already selected, leaving the begun transaction
     * uncommitted. Otherwise it adds the fragment under its tag the first time, shows it, hides
     * the other three and marks that tab's text, indicator and color as current. The avatar and
     * switch cases open other screens and commit an empty transaction.
     */
    public void doClick(View v) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.message_tab:
                // The selected state of each tab's text records the current tab, so tapping the
                // active tab again changes nothing.
                if (messageTabText.isSelected()) return;
                if (!messageFragment.isAdded()) {
                    // The tag lets initFragments find this instance again after the activity is
                    // recreated.
                    fragmentTransaction.add(R.id.container, messageFragment, "message");
                }
                fragmentTransaction.show(messageFragment);
                fragmentTransaction.hide(classFragment);
                fragmentTransaction.hide(profileFragment);
                fragmentTransaction.hide(homeFragment);
                homeTabText.setSelected(false);
                messageTabText.setSelected(true);
                profileTabText.setSelected(false);
                classTabText.setSelected(false);
                homeIndicator.setVisibility(View.INVISIBLE);
                messageIndicator.setVisibility(View.VISIBLE);
                profileIndicator.setVisibility(View.INVISIBLE);
                classIndicator.setVisibility(View.INVISIBLE);
                // The active tab's text uses color_c99a58 and the others color_666666; each case
                // sets all four so only one tab looks active.
                homeTabText.setTextColor(getResources().getColor(R.color.color_666666));
                messageTabText.setTextColor(getResources().getColor(R.color.color_c99a58));
                profileTabText.setTextColor(getResources().getColor(R.color.color_666666));
                classTabText.setTextColor(getResources().getColor(R.color.color_666666));
                break;
            case R.id.home_tab:
                if (homeTabText.isSelected()) return;
                if (!homeFragment.isAdded()) {
                    fragmentTransaction.add(R.id.container, homeFragment, "home");
                }
                fragmentTransaction.show(homeFragment);
                fragmentTransaction.hide(profileFragment);
                fragmentTransaction.hide(classFragment);
                fragmentTransaction.hide(messageFragment);
                homeTabText.setSelected(true);
                messageTabText.setSelected(false);
                profileTabText.setSelected(false);
                classTabText.setSelected(false);
                homeIndicator.setVisibility(View.VISIBLE);
                messageIndicator.setVisibility(View.INVISIBLE);
                profileIndicator.setVisibility(View.INVISIBLE);
                classIndicator.setVisibility(View.INVISIBLE);
                homeTabText.setTextColor(getResources().getColor(R.color.color_c99a58));
                messageTabText.setTextColor(getResources().getColor(R.color.color_666666));
                profileTabText.setTextColor(getResources().getColor(R.color.color_666666));
                classTabText.setTextColor(getResources().getColor(R.color.color_666666));
                break;
            case R.id.profile_tab:
                if (profileTabText.isSelected()) return;
                if (!profileFragment.isAdded()) {
                    fragmentTransaction.add(R.id.container, profileFragment, "profile");
                }
                fragmentTransaction.show(profileFragment);
                fragmentTransaction.hide(homeFragment);
                fragmentTransaction.hide(classFragment);
                fragmentTransaction.hide(messageFragment);
                homeTabText.setSelected(false);
                messageTabText.setSelected(false);
                profileTabText.setSelected(true);
                classTabText.setSelected(false);
                homeIndicator.setVisibility(View.INVISIBLE);
                messageIndicator.setVisibility(View.INVISIBLE);
                profileIndicator.setVisibility(View.VISIBLE);
                classIndicator.setVisibility(View.INVISIBLE);
                homeTabText.setTextColor(getResources().getColor(R.color.color_666666));
                messageTabText.setTextColor(getResources().getColor(R.color.color_666666));
                profileTabText.setTextColor(getResources().getColor(R.color.color_c99a58));
                classTabText.setTextColor(getResources().getColor(R.color.color_666666));
                break;
            case R.id.class_tab:
                if (classTabText.isSelected()) return;
                if (!classFragment.isAdded()) {
                    fragmentTransaction.add(R.id.container, classFragment, "class");
                }
                fragmentTransaction.show(classFragment);
                fragmentTransaction.hide(profileFragment);
                fragmentTransaction.hide(homeFragment);
                fragmentTransaction.hide(messageFragment);
                homeTabText.setSelected(false);
                messageTabText.setSelected(false);
                profileTabText.setSelected(false);
                classTabText.setSelected(true);
                homeIndicator.setVisibility(View.INVISIBLE);
                messageIndicator.setVisibility(View.INVISIBLE);
                profileIndicator.setVisibility(View.INVISIBLE);
                classIndicator.setVisibility(View.VISIBLE);
                homeTabText.setTextColor(getResources().getColor(R.color.color_666666));
                messageTabText.setTextColor(getResources().getColor(R.color.color_666666));
                profileTabText.setTextColor(getResources().getColor(R.color.color_666666));
                classTabText.setTextColor(getResources().getColor(R.color.color_c99a58));
                break;
            case R.id.user_avatar:
                // Avatar tap opens the user info screen, where the photo shown in the header can
                // change on the next resume.
                startActivity(new Intent(context, MasterUserInfoActivity.class));
                break;
            case R.id.switch_layout:
                startActivity(new Intent(context, RoleSelectActivity.class));
                break;
            default:
                break;
        }
        // For the tab cases this applies the queued add, show and hide steps together.
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        // A version reply after this would show its dialog on a dead window.
        if (versionDisposable != null) versionDisposable.dispose();
        super.onDestroy();
    }
}
