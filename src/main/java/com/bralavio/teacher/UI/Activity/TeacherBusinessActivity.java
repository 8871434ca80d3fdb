/*
 * Shows a teacher's home screen that switches between a logged-out view, a one-role card, a
 * two-role row and a three-role panel, and sends taps to role-specific screens. onCreate binds the
 * views and renders once with no teacher data, so only the login token decides the layout at
 * first. Each onResume reloads the teacher data and renders it again through updateView, then
 * checks for a newer app version and may show an update dialog. updateView also rebuilds the roles
 * list and the hasRole flag, and doClick reads both, so what a tap does depends on the last
 * render. Network subscriptions go into one CompositeDisposable that is disposed in onDestroy.
 */
package com.bralavio.teacher.UI.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.LibTeacherStatusData;
import com.bralavio.teacher.Mode.Data.TeacherBaseData;
import com.bralavio.teacher.Mode.Data.VersionInfo;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseBusinessActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseListenUnitActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseRankActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseStageEvaluationActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherBusinessNewActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganBusinessActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganNantiListActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudentHomeworkActivity;
import com.bralavio.teacher.UI.Activity.SchoolTeacher.SchoolTeacherInfoActivity;
import com.bralavio.teacher.UI.Activity.SchoolTeacher.SchoolTeacherStatusActivity;
import com.bralavio.teacher.UI.Activity.SelfLineTeacher.SelfLineBusinessActivity;
import com.bralavio.teacher.UI.Activity.SelfLineTeacher.SelfTeacherInfoActivity;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.WeixinLogActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherBusinessActivity extends BaseActivity {
    /**
     * Used as the log tag, and also passed as the intent type when opening the homework-correction
     * screen in doClick.
     */
    private String tag = "TeacherBusinessActivity";

    private Context context;

    private RoundedImageView avatarView;

    private LinearLayout masterLayout;
    private LinearLayout dualRoleLayout;
    private LinearLayout multiRoleLayout;
    private RelativeLayout singleRoleLayout;

    private ImageView statusIcon;
    private ImageView homeworkIcon;
    private ImageView questionIcon;
    private ImageView multiRoleHomeworkIcon;
    private ImageView multiRoleQuestionIcon;

    private TextView nameText;
    private TextView roleTitleText;
    private TextView roleSubtitleText;
    private TextView roleSummaryText;
    private TextView badgeText;

    /**
     * Role codes "4", "2" and "3" that updateView finds in the teacher data, always stored in that
     * order; doClick reads element 0 when the single-role card is tapped.
     */
    private List<String> roles;
    private TeacherBaseData teacherData;
    /**
     * True only when the last render found at least one of the codes "4", "2" or "3"; doClick uses
     * it to choose between the role screens and the teacher-info screen.
     */
    private boolean hasRole;
    private RelativeLayout organLayout;
    private RelativeLayout houseLayout;
    private RelativeLayout selfLineLayout;

    /**
     * Set by the first back press and cleared by exitHandler two seconds later, so only a press
     * inside that window exits.
     */
    private boolean backPressed;
    private Handler exitHandler;
    /**
     * The version dialog currently on screen, if any; it is dismissed and set to null before a new
     * one is built so only one exists at a time.
     */
    private Dialog updateDialog;
    /**
     * Holds both network subscriptions so onDestroy can cancel them in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // A second back press within two seconds closes the app
    private void handleBackPress() {
        if (!backPressed) {
            backPressed = true;
            Toast.makeText(context, R.string.once_more_exist, Toast.LENGTH_SHORT).show();
            // Message 1002 reaches exitHandler after 2000 ms and clears backPressed, which ends
            // the window for the second press.
            exitHandler.sendEmptyMessageDelayed(1002, 2000);
        } else {
            finish();
            // Finishes every activity that AtyContainer tracks, not only this one.
            AtyContainer.getInstance().finishAllActivity();
        }
    }

    /**
     * Renders the screen from the login token and teacherData, and rebuilds roles and hasRole as a
     * side effect. The token part runs first and sets a baseline; the teacherData part then
     * overrides it when a non-empty role list is present.
     */
    private void updateView() {
        StringBuilder summaryBuilder = new StringBuilder();
        // An empty token means logged out: the three-role panel and the master entry are shown,
        // and the name field reads not logged in in a highlight colour.
        if (TextUtils.isEmpty(PrefsHelper.getToken())) {
            singleRoleLayout.setVisibility(View.GONE);
            dualRoleLayout.setVisibility(View.GONE);
            multiRoleLayout.setVisibility(View.VISIBLE);
            roleSummaryText.setVisibility(View.GONE);
            nameText.setText(getString(R.string.not_login));
            nameText.setTextColor(getResources().getColor(R.color.blueTips3));
            ImageLoader.loadResource(context, R.drawable.img_my_icon5, avatarView);
            statusIcon.setImageResource(R.drawable.img_icon9);
            masterLayout.setVisibility(View.VISIBLE);
        } else {
            nameText.setTextColor(getResources().getColor(R.color.black3));
            nameText.setText("");
            ImageLoader.loadResource(context, R.drawable.pic_default_avatar, avatarView);
            statusIcon.setImageResource(R.drawable.img_icon3);
            masterLayout.setVisibility(View.GONE);
        }
        // Role handling runs only when there is data with at least one role code; otherwise the
        // else branch at the end sets a fallback name.
        if (teacherData != null && teacherData.getRoleTypeList() != null && teacherData.getRoleTypeList().size() >= 1) {
            // Code "6" controls only the master entry and is never added to roles.
            if (teacherData.getRoleTypeList().contains("6")) {
                masterLayout.setVisibility(View.VISIBLE);
            } else {
                masterLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(teacherData.getTeacherName())) {
                nameText.setText(teacherData.getTeacherName());
            }
            if (!TextUtils.isEmpty(teacherData.gettPhoto()))
                ImageLoader.loadImage(context, teacherData.gettPhoto(), avatarView);
            // roles is rebuilt in the fixed order 4, 2, 3 whatever the server order, and other
            // codes are dropped. For example a role list of ["3", "6", "4"] gives roles ["4", "3"]
            // and isMaster true.
            roles.clear();
            if (teacherData.getRoleTypeList().contains("4"))
                roles.add("4");
            if (teacherData.getRoleTypeList().contains("2"))
                roles.add("2");
            if (teacherData.getRoleTypeList().contains("3"))
                roles.add("3");

            boolean isMaster = teacherData.getRoleTypeList().contains("6");

            if (roles.size() > 0) {
                hasRole = true;
                roleSummaryText.setVisibility(View.VISIBLE);
                // One role shows the single card, whose background, title, subtitle and summary
                // text depend on that role; any code other than "4" or "2" falls to the "3"
                // branch.
                if (roles.size() == 1) {
                    singleRoleLayout.setVisibility(View.VISIBLE);
                    dualRoleLayout.setVisibility(View.GONE);
                    multiRoleLayout.setVisibility(View.GONE);
                    if (roles.get(0).equals("4")) {
                        singleRoleLayout.setBackgroundResource(R.drawable.tab_bg_tab1);
                        roleTitleText.setText(getString(R.string.teacher_line_selftitile));
                        roleSubtitleText.setText(getString(R.string.teacher_line_selfsubtitile));
                        summaryBuilder.append(getString(R.string.teacher_line_selftitile));
                    } else if (roles.get(0).equals("2")) {
                        singleRoleLayout.setBackgroundResource(R.drawable.tab_bg_tab2);
                        roleTitleText.setText(getString(R.string.teacher_line_familytile));
                        roleSubtitleText.setText(getString(R.string.teacher_line_familysubtitile));
                        summaryBuilder.append(getString(R.string.teacher_line_familytile));
                    } else {
                        singleRoleLayout.setBackgroundResource(R.drawable.tab_bg_tab3);
                        roleTitleText.setText(getString(R.string.teacher_line_organtile));
                        roleSubtitleText.setText(getString(R.string.teacher_line_organsubtile));
                        summaryBuilder.append(getString(R.string.teacher_line_organtile));
                    }
                    // When both a difficult question and uncorrected homework are pending, the
                    // badge shows the question text, because that test runs first.
                    if (teacherData.isDifficultQuestionWaitingAnswer() || teacherData.isHomeworkWaitingCorrect()) {
                        badgeText.setVisibility(View.VISIBLE);
                        if (teacherData.isDifficultQuestionWaitingAnswer()) {
                            badgeText.setText(getString(R.string.live_classnew));
                        } else
                            badgeText.setText(getString(R.string.no_correctwork));
                    } else {
                        badgeText.setVisibility(View.GONE);
                    }
                } else if (roles.size() == 2) {
                    singleRoleLayout.setVisibility(View.GONE);
                    dualRoleLayout.setVisibility(View.VISIBLE);
                    multiRoleLayout.setVisibility(View.GONE);
                    organLayout.setVisibility(View.VISIBLE);
                    houseLayout.setVisibility(View.VISIBLE);
                    selfLineLayout.setVisibility(View.VISIBLE);
                    if (!roles.contains("3")) {
                        organLayout.setVisibility(View.GONE);
                        summaryBuilder.append(getString(R.string.teacher_line_selftitile)).append("    ").append(getString(R.string.teacher_line_familytile));
                    }
                    if (!roles.contains("2")) {
                        houseLayout.setVisibility(View.GONE);
                        summaryBuilder.append(getString(R.string.teacher_line_selftitile)).append("    ").append(getString(R.string.teacher_line_organtile));
                    }
                    if (!roles.contains("4")) {
                        selfLineLayout.setVisibility(View.GONE);
                        summaryBuilder.append(getString(R.string.teacher_line_familytile)).append("    ").append(getString(R.string.teacher_line_organtile));
                    }
                    // In the two-role row the pending-work markers are shown or removed entirely
                    // with GONE.
                    if (teacherData.isHomeworkWaitingCorrect())
                        homeworkIcon.setVisibility(View.VISIBLE);
                    else
                        homeworkIcon.setVisibility(View.GONE);

                    if (teacherData.isDifficultQuestionWaitingAnswer())
                        questionIcon.setVisibility(View.VISIBLE);
                    else
                        questionIcon.setVisibility(View.GONE);
                } else {
                    // Three roles: the summary lists all three titles in the order self-line,
                    // family, organ.
                    summaryBuilder.append(getString(R.string.teacher_line_selftitile)).append("    ").append(getString(R.string.teacher_line_familytile)).append("    ").append(getString(R.string.teacher_line_organtile));
                    singleRoleLayout.setVisibility(View.GONE);
                    dualRoleLayout.setVisibility(View.GONE);
                    multiRoleLayout.setVisibility(View.VISIBLE);
                    // Here the markers switch to INVISIBLE rather than GONE, so they keep their
                    // space in the panel when hidden.
                    if (teacherData.isHomeworkWaitingCorrect())
                        multiRoleHomeworkIcon.setVisibility(View.VISIBLE);
                    else
                        multiRoleHomeworkIcon.setVisibility(View.INVISIBLE);
                    if (teacherData.isDifficultQuestionWaitingAnswer())
                        multiRoleQuestionIcon.setVisibility(View.VISIBLE);
                    else
                        multiRoleQuestionIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                // No role codes: the single, dual and multi layouts keep whatever visibility the
                // token branch or an earlier render left them with.
                hasRole = false;
                roleSummaryText.setVisibility(View.GONE);
            }

            // A master-only teacher still gets a summary. For a role list of ["6"], roles is
            // empty, isMaster is true, and the summary shows only the master title.
            if (roles.size() <= 0 && !isMaster) {
                roleSummaryText.setVisibility(View.GONE);
            } else {
                if (isMaster) {
                    // The four-space separator is added only when a role title is already in the
                    // builder.
                    if (TextUtils.isEmpty(summaryBuilder))
                        summaryBuilder.append(getString(R.string.teacher_line_mastertitile));
                    else
                        summaryBuilder.append("    ").append(getString(R.string.teacher_line_mastertitile));
                }
                roleSummaryText.setText(summaryBuilder.toString());
                roleSummaryText.setVisibility(View.VISIBLE);
            }

        } else {
            // No data or an empty role list: a missing token shows the not-logged-in text,
            // otherwise the log-off notice.
            if (TextUtils.isEmpty(PrefsHelper.getToken()))
                nameText.setText(getString(R.string.not_login));
            else
                nameText.setText(getString(R.string.logoff_notice));
            roleSummaryText.setVisibility(View.GONE);
            hasRole = false;
        }
    }

    /**
     * Asks the server for version info for app type 5 and, if the server version is newer than the
     * installed one, shows an update dialog with later and now buttons.
     */
    private void checkVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 5);
        disposables.add(RetrofitClient.getInstance().getApiService()
                .getAppVersion(NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        JsonElement data = response.getData();
                        // The response is parsed only when the status is "success" and the data is
                        // a JSON object; any other reply is ignored silently.
                        if (response.getStatus().equals("success") && data != null && !data.isJsonNull() && data.isJsonObject()) {
                            final VersionInfo versionInfo = new Gson().fromJson(data.getAsJsonObject(), VersionInfo.class);
                            Logger.info(tag, "accept: mVersionInfo = " + versionInfo.toString());
                            if (versionInfo != null) {
                                // Versions are compared part by part; the numbers with the dots removed are only logged
                                int versionCode = Integer.parseInt(versionInfo.getVersion().replace(".", ""));
                                int versionNow = Integer.parseInt(NetworkUtils.getVersionName(context).replace(".", ""));
                                Logger.debug(tag, "versionCode" + versionCode + ":versionNow" + versionNow);
                                // The dialog title is the update_version string formatted with the
                                // server's version text.
                                String versionName = String.format(context.getString(R.string.update_version), versionInfo.getVersion());
                                // A positive result from compareVersions means the server version
                                // is newer; equal or older versions show nothing.
                                if (NetworkUtils.compareVersions(versionInfo.getVersion(), NetworkUtils.getVersionName(context)) > 0) {
                                    versionInfo.setUpdate(true);
                                    // A dialog from an earlier onResume is closed first, because
                                    // each resume runs this check again.
                                    if (updateDialog != null) {
                                        if (updateDialog.isShowing()) {
                                            updateDialog.dismiss();
                                        }
                                        updateDialog = null;
                                    }
                                    updateDialog = DialogUtils.showIconDialog(context, R.drawable.img_icon19, versionName
                                            , context.getString(R.string.update_later)
                                            , context.getString(R.string.update_now)
                                            , new View.OnClickListener() {
                                                // The "later" button closes the dialog and, for a
                                                // required update, finishes every tracked activity
                                                // so the app cannot be used without updating.
                                                @Override
                                                public void onClick(View v) {
                                                    if (updateDialog != null && updateDialog.isShowing()) {
                                                        updateDialog.dismiss();
                                                        updateDialog = null;
                                                    }
                                                    if (versionInfo.isNeedUpdate()) {
                                                        AtyContainer.getInstance().finishAllActivity();
                                                    }
                                                }
                                            }
                                            , new View.OnClickListener() {
                                                // The "now" button hands the VersionInfo to
                                                // UpdateActivity under the extra "key"; the intent
                                                // uses FLAG_ACTIVITY_NEW_TASK.
                                                @Override
                                                public void onClick(View v) {
                                                    if (updateDialog != null && updateDialog.isShowing()) {
                                                        updateDialog.dismiss();
                                                        updateDialog = null;
                                                    }
                                                    Intent intent = new Intent(context, UpdateActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("key", versionInfo);
                                                    context.startActivity(intent);
                                                }
                                            });
                                    if (updateDialog != null && !updateDialog.isShowing()) {
                                        // A required update makes the dialog non-cancelable, so
                                        // the back key and outside taps cannot dismiss it.
                                        if (versionInfo.isNeedUpdate()) {
                                            updateDialog.setCancelable(false);
                                        }
                                        updateDialog.show();
                                    }
                                }
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    // Version-check failures are only logged, and the screen stays as it is.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info(tag, "getVersion accept: throwable = " + throwable.getMessage());
                    }
                }));
    }

    /**
     * Fetches the teacher's base data with the stored token, replaces teacherData and renders it
     * again.
     */
    private void loadTeacherData() {
        disposables.add(RetrofitClient.getInstance().getApiService()
                .getTeacherBaseInfo(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if ("success".equals(response.getStatus())) {
                            // gson is not declared in this class; the parsed object replaces any
                            // earlier teacherData before updateView reads it.
                            teacherData = gson.fromJson(response.getData(), TeacherBaseData.class);
                            updateView();
                        } else {
                            // A non-success status keeps the old teacherData and only shows the
                            // server message.
                            ToastUtils.showToast(context, response.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info(tag, throwable.getMessage());
                        // An error whose message contains "401" clears the token, so the next
                        // render and every later tap act as logged out.
                        if (null != throwable && null != throwable.getMessage() && throwable.getMessage().contains("401")) {
                            PrefsHelper.setToken("");
                            updateView();
                        }
                    }
                }));
    }

    private void initViews() {
        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.rl_teacher_head);
        avatarView = (RoundedImageView) findViewById(R.id.ri_teacher_head);
        statusIcon = (ImageView) findViewById(R.id.iv_teacher_head_status);

        masterLayout = (LinearLayout) findViewById(R.id.ll_teacher_master);
        organLayout = (RelativeLayout) findViewById(R.id.rl_teacher_organline);
        houseLayout = (RelativeLayout) findViewById(R.id.rl_teacher_houseline);
        selfLineLayout = (RelativeLayout) findViewById(R.id.rl_teacher_selfline);
        multiRoleLayout = (LinearLayout) findViewById(R.id.ll_teacher_roles_3);
        dualRoleLayout = (LinearLayout) findViewById(R.id.ll_teacher_roles_2);
        singleRoleLayout = (RelativeLayout) findViewById(R.id.rl_teacher_roles_1);

        homeworkIcon = (ImageView) findViewById(R.id.iv_teacher_self_homework);
        questionIcon = (ImageView) findViewById(R.id.iv_teacher_self_question);
        multiRoleHomeworkIcon = (ImageView) findViewById(R.id.iv_teacher_organ_homework);
        multiRoleQuestionIcon = (ImageView) findViewById(R.id.iv_teacher_organ_question);
        roleTitleText = (TextView) findViewById(R.id.tv_teacher_role);
        badgeText = (TextView) findViewById(R.id.tv_teacher_badge);
        roleSubtitleText = (TextView) findViewById(R.id.tv_teacher_rolecontent);
        nameText = (TextView) findViewById(R.id.tv_teacher_nickname);
        roleSummaryText = (TextView) findViewById(R.id.tv_teacher_subscribe);

        // Both info rows open WebActivity and pass a string resource as the intent type.
        findViewById(R.id.rl_teacher_certification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.setType(context.getString(R.string.web_type_purl));
                context.startActivity(intent);
            }
        });
        findViewById(R.id.rl_teacher_certificationintro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.setType(context.getString(R.string.web_title_teacheragreement));
                context.startActivity(intent);
            }
        });

        roles = new ArrayList<>();
        // The Handler is created in onCreate on the main thread; it only reacts to message 1002,
        // which handleBackPress posts.
        exitHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1002) {
                    backPressed = false;
                }
            }
        };
    }

    /**
     * Opens the school-teacher info screen with teacher_status 1.
     */
    private void openTeacherInfo() {
        Intent intent = new Intent(context, SchoolTeacherInfoActivity.class);
        intent.putExtra("teacher_status", 1);
        startActivity(intent);
    }

    /**
     * Routes every tap on the screen by view id. Two checks run before the switch: a missing token
     * sends the user to login, and a teacher status other than 4 sends them to an info or status
     * screen instead.
     */
    public void doClick(View v) {
        if (TextUtils.isEmpty(PrefsHelper.getToken())) {
            startActivity(new Intent(context, WeixinLogActivity.class));
            return;
        }
        // When teacherData is null this check is skipped and the switch below runs. For status 1
        // the info screen opens; any other non-4 status opens the status screen with the teacher's
        // name and status.
        if (teacherData != null && teacherData.getStatus() != 4) {
            if (teacherData.getStatus() == 1) {
                openTeacherInfo();
                hasRole = false;
            } else {
                LibTeacherStatusData data = new LibTeacherStatusData();
                data.setTeacherName(teacherData.getTeacherName());
                data.setStatus(teacherData.getStatus());
                Intent intent = new Intent(context, SchoolTeacherStatusActivity.class);
                intent.putExtra("status_data", data);
                startActivity(intent);
            }
            return;
        }
        switch (v.getId()) {
            case R.id.rl_teacher_head:
            case R.id.iv_teacher_head_status:
                startActivity(new Intent(context, SelfTeacherInfoActivity.class));
                break;
            case R.id.iv_teacher_organ:
            case R.id.rl_teacher_organline:
                // With a role, the code is stored through PrefsHelper before the role screen
                // opens; without one, the teacher-info screen opens instead.
                if (hasRole) {
                    PrefsHelper.setUserRole("3");
                    startActivity(new Intent(context, OrganNantiListActivity.class));
                } else
                    openTeacherInfo();
                break;
            case R.id.iv_teacher_house:
            case R.id.rl_teacher_houseline:
                if (hasRole) {
                    PrefsHelper.setUserRole("2");
                    startActivity(new Intent(context, HouseBusinessActivity.class));
                } else
                    openTeacherInfo();
                break;
            case R.id.iv_teacher_selfline:
            case R.id.rl_teacher_selfline:
                if (hasRole) {
                    PrefsHelper.setUserRole("4");
                    startActivity(new Intent(context, SelfLineBusinessActivity.class));
                } else
                    openTeacherInfo();
                break;
            case R.id.ll_teacher_master:
                startActivity(new Intent(context, MasterTeacherBusinessNewActivity.class));
                break;
            case R.id.rl_teacher_house_report:
                startActivity(new Intent(context, HouseRankActivity.class));
                break;
            case R.id.rl_teacher_qualitymonitoring:
                startActivity(new Intent(context, HouseStageEvaluationActivity.class));
                break;
            case R.id.rl_teacher_listenunit:
                startActivity(new Intent(context, HouseListenUnitActivity.class));
                break;
            case R.id.rl_teacher_correct:
                Intent intent = new Intent(context, OrganStudentHomeworkActivity.class);
                intent.setType(tag);
                startActivity(intent);
                break;
            case R.id.rl_teacher_studentabnormaltopic:
                startActivity(new Intent(context, TeacherClassWrongActivity.class));
                break;
            case R.id.rl_teacher_roles_1:
                // Relies on roles from the last render; the single-role card is shown only when
                // roles has exactly one element. A "3" role opens OrganBusinessActivity here,
                // while the organ line entry above opens OrganNantiListActivity.
                Intent roleIntent = new Intent();
                if (roles.get(0).equals("4")) {
                    roleIntent.setClass(context, SelfLineBusinessActivity.class);
                } else if (roles.get(0).equals("2")) {
                    roleIntent.setClass(context, HouseBusinessActivity.class);
                } else {
                    roleIntent.setClass(context, OrganBusinessActivity.class);
                }
                startActivity(roleIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before updateView because updateView writes to the views and to
        // roles, which initViews creates.
        setContentView(R.layout.activity_businesstecher_new);
        this.context = this;
        initViews();
        updateView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and never reaches super.onKeyDown, so handleBackPress takes
        // the place of the default back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Runs on first show and each time the user returns from another screen, so the data and
        // the version check are refreshed every time.
        super.onResume();
        loadTeacherData();
        checkVersion();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops pending responses from calling updateView or
        // showing dialogs on a destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }
}
