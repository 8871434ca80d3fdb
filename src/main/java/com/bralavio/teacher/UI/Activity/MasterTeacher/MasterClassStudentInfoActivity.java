/*
 * Shows a form that either registers a new student into a class or edits an existing one, chosen
 * by the modify_info intent extra. Text fields come back from child activities through
 * onActivityResult, while grade, sex and parent relationship are picked from bottom popups that
 * dim the window. Every choice is written both to the shared studentInfo object and to its
 * TextView. An avatar goes from camera or album to crop to an OSS token request, then
 * UploadConsumer, UploadRunnable and AvatarUploadCallback upload it and post message 201 to
 * handler. Confirm validates the required fields and sends a registration or a modification.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImagePicker;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.RsaUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MasterClassStudentInfoActivity extends BaseActivity {

    /**
     * context, logTag, handler and uploadedUrl are package-private so the upload helper classes in
     * this package can reach them.
     */
    Context context;
    String logTag = "MasterClassStudentInfoActivity";

    /**
     * pageMode 1编辑模式，2查看模式
     */
    private int pageMode = 1;
    /**
     * 是否为修改已有学生信息
     */
    private boolean modifyMode = false;
    /**
     * 学生信息数据对象
     */
    private StudentInfoData studentInfo;
    private CommenToolBar toolBar;

    private LinearLayout llContainer;
    private RelativeLayout layoutParentName, layoutPhone, layoutGrade, layoutSchool, layoutParentRelation, layoutAvatar, layoutSex;
    private ImageView ivArrowChildName, ivArrowParentName, ivArrowParentRole, ivArrowGrade, ivArrowPhone, ivArrowSex, ivArrowAvatar;
    private RelativeLayout bottomBar;

    private RoundedImageView ivAvatar;

    private TextView tvChildName, tvParentName, tvPhone, tvGrade, tvSchool, tvParentRelation, tvSex;

    /**
     * Bottom popup holding the camera, album and cancel buttons that doClick handles under the
     * popAvatar group.
     */
    private PopupWindow popAvatar;
    //修改年级
    private PopupWindow popGrade;
    //修改性别
    private PopupWindow popSex;
    //修改家长关系
    private PopupWindow popRelation;
    //页面对应的view
    private View rootView;


    /**
     * The window's own layout params, captured once in initViews; doClick lowers alpha to 0.6 when
     * a popup opens and each dismiss listener sets it back to 1, so all four popups share this one
     * dim state.
     */
    private WindowManager.LayoutParams lp;

    /**
     * Target path for the photo and for its crop, set when the camera or album button is pressed
     * and read by every later step up to the upload.
     */
    private String photoPath;
    /**
     * Folder for avatar files; each file name is the current millisecond time followed by
     * head.jpg, so a time of 12345 gives photoDir + "12345head.jpg".
     */
    private String photoDir = Environment.getExternalStorageDirectory() + "/sishujia/head/";

    /**
     * 信息变化时调用，当前为空实现
     */
    private void onInfoChanged() {
    }


    /**
     * Created in onCreate on the main thread, so messages posted from the upload callback are
     * handled there; only what 201 is acted on.
     */
    Handler handler;

    /**
     * 获取传过来的信息
     */
    private void readIntentExtras() {
        // Without modify_info the page registers a new student; with it, the childinfo extra must
        // carry the record to edit.
        modifyMode = getIntent().getBooleanExtra("modify_info", false);

        if (modifyMode) {
            studentInfo = (StudentInfoData) getIntent().getSerializableExtra("childinfo");
            if (studentInfo == null) {
                // finish only schedules closing, so onCreate still runs initViews; showStudentInfo
                // then returns early on the null record.
                finish();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Must run after setContentView, since this and every lookup below read the window and
        // layout already set up.
        lp = this.getWindow().getAttributes();
        // Root of the window's view tree, used as the anchor every popup is shown against.
        rootView = findViewById(android.R.id.content).getRootView();


        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        layoutParentName = (RelativeLayout) findViewById(R.id.layoutParentName);
        layoutPhone = (RelativeLayout) findViewById(R.id.layoutPhone);
        layoutGrade = (RelativeLayout) findViewById(R.id.layoutGrade);
        layoutSchool = (RelativeLayout) findViewById(R.id.layoutSchool);
        layoutParentRelation = (RelativeLayout) findViewById(R.id.layoutParentRelation);
        layoutAvatar = (RelativeLayout) findViewById(R.id.layoutAvatar);
        layoutSex = (RelativeLayout) findViewById(R.id.layoutSex);

        toolBar = (CommenToolBar) findViewById(R.id.toolbar);
        tvChildName = (TextView) findViewById(R.id.tvChildName);
        tvParentName = (TextView) findViewById(R.id.tvParentName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvGrade = (TextView) findViewById(R.id.tvGrade);
        tvSchool = (TextView) findViewById(R.id.tvSchool);
        tvParentRelation = (TextView) findViewById(R.id.tvParentRelation);
        tvSex = (TextView) findViewById(R.id.tvSex);
        ivAvatar = (RoundedImageView) findViewById(R.id.ivAvatar);

        ivArrowChildName = (ImageView) findViewById(R.id.ivArrowChildName);
        ivArrowParentName = (ImageView) findViewById(R.id.ivArrowParentName);
        ivArrowPhone = (ImageView) findViewById(R.id.ivArrowPhone);
        ivArrowGrade = (ImageView) findViewById(R.id.ivArrowGrade);
        ivArrowParentRole = (ImageView) findViewById(R.id.ivArrowParentRole);
        ivArrowSex = (ImageView) findViewById(R.id.ivArrowSex);
        ivArrowAvatar = (ImageView) findViewById(R.id.ivArrowAvatar);

        bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        // Registration starts from an empty object in the class that opened the form, if any. In
        // modify mode the object from the intent is edited in place and later supplies vipId for
        // the update.
        if (!modifyMode) {
            studentInfo = new StudentInfoData();
            studentInfo.setClassId(getIntent().getStringExtra("class_id"));
        }

        // A value of 1 turns on the rows, arrows and bottom bar through setFieldsEnabled; any
        // other value locks them.
        if (pageMode == 1) {
            setFieldsEnabled(true);
        } else {
            setFieldsEnabled(false);
        }

        //初始化popup
        View viewAvatar = LayoutInflater.from(context).inflate(R.layout.pop_select_avatar, null);
        // Focusable popups take key focus, so the back key closes them and still triggers the
        // dismiss listener below.
        popAvatar = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popAvatar.setContentView(viewAvatar);

        View viewGrade = LayoutInflater.from(context).inflate(R.layout.pop_master_grade, null);
        popGrade = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popGrade.setContentView(viewGrade);

        View viewRelation = LayoutInflater.from(context).inflate(R.layout.pop_master_class_student_info_relation, null);
        popRelation = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popRelation.setContentView(viewRelation);

        View viewSex = LayoutInflater.from(context).inflate(R.layout.pop_master_class_student_info_sex, null);
        popSex = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popSex.setContentView(viewSex);

        // Each popup restores full opacity on dismiss, whether it closes from a choice, a cancel
        // button or the back key.
        popGrade.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                MasterClassStudentInfoActivity.this.getWindow().setAttributes(lp);
            }
        });

        popRelation.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                MasterClassStudentInfoActivity.this.getWindow().setAttributes(lp);
            }
        });

        popSex.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                MasterClassStudentInfoActivity.this.getWindow().setAttributes(lp);
            }
        });

        popAvatar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                MasterClassStudentInfoActivity.this.getWindow().setAttributes(lp);
            }
        });


        // Editing hides the parent name, phone and relation rows, matching the update request,
        // which sends none of those fields.
        if (modifyMode) {

            toolBar.setTitleText(getResources().getString(R.string.edit_student_info));

            layoutParentName.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.GONE);
            layoutParentRelation.setVisibility(View.GONE);

            showStudentInfo(studentInfo);

        }
    }


    /**
     * 提交数据接口
     */
    private void submitRegistration() {
        Map<String, Object> map = new HashMap<>();
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB";
        // Child name, parent name, phone and school are encrypted with this key through RsaUtils;
        // grade, relationship, avatar URL, sex and class id are sent as they are.
        map.put("childName", RsaUtils.encryptWithPublicKey(studentInfo.getChildName(), publicKey));
        map.put("parentName", RsaUtils.encryptWithPublicKey(studentInfo.getParentName(), publicKey));
        map.put("phone", RsaUtils.encryptWithPublicKey(studentInfo.getPhone(), publicKey));
        map.put("grade", studentInfo.getGrade());
        map.put("school", RsaUtils.encryptWithPublicKey(studentInfo.getSchool(), publicKey));
        map.put("parentRole", studentInfo.getParentRelationship());
        map.put("imgUrl", studentInfo.getImgUrl());
        // Sex goes as a string here, so a value of 1 is sent as "1".
        map.put("sex", "" + studentInfo.getSex());
        // classId comes from the class_id extra read in initViews and is null when the opener did
        // not supply it.
        map.put("classId", studentInfo.getClassId());

        // The request carries the stored login token and a JSON body built from the map.
        RetrofitClient.getInstance().getApiService().masterRegister(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.d(logTag, "masterRegister datas= " + response.toString());
                        // Only an exact status of success counts; anything else shows the server
                        // message in a dialog and keeps the form open so the user can correct it.
                        if ("success".equals(response.getStatus())) {
                            ToastUtils.showToast(context, getString(R.string.master_send_success));
                            finish();
                        } else {
                            DialogUtils.showTextDialog(context, response.getMessage());

                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // super runs ErrorConsumer's shared handling before the local log line and
                        // network toast.
                        super.accept(throwable);
                        Logger.d(logTag, "feedback accept throwable = " + throwable.getMessage());
                        ToastUtils.showToast(context, getString(R.string.network_error));

                    }
                });
    }


    private void doAfterClip(Intent data) {
        Logger.i(logTag, "doAfterClip data=" + data);
        // A null result intent, as when the crop returns no data, skips the upload entirely.
        if (data != null) {
            // The avatar popup may still be open from the pick step, so it is closed before the
            // loading indicator appears.
            if (popAvatar != null && popAvatar.isShowing()) {
                popAvatar.dismiss();
            }
            showLoading(getString(R.string.uploading_head));

            // The crop output at photoPath is the file to upload; it is deleted once the upload
            // succeeds or fails, or here if the token request errors.
            final File file = new File(photoPath);

            Map<String, String> map = new HashMap<>();
            // The token request only declares the file extension, serialized as
            // {"fileExt":".jpg"}.
            map.put("fileExt", ".jpg");
            String jsonString = new Gson().toJson(map);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);

            RetrofitClient.getInstance().getApiService().getOssToken(PrefsHelper.getToken(), requestBody)
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new UploadConsumer(this,
                            file), new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            super.accept(throwable);
                            dismissLoading();
                            FileTextUtils.deleteIfExists(file);
                        }
                    });
        }
    }


    /**
     * Set by AvatarUploadCallback after a successful upload and read by handler when message 201
     * arrives.
     */
    String uploadedUrl;


    /**
     * 提交修改信息接口
     */
    private void submitModification() {
        Map<String, Object> map = new HashMap<>();
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB";
        // vipId identifies the record being updated and comes from the childinfo object read at
        // startup.
        map.put("vipId", studentInfo.getVipId());
        map.put("childName", RsaUtils.encryptWithPublicKey(studentInfo.getChildName(), publicKey));
        map.put("grade", studentInfo.getGrade());
        map.put("school", RsaUtils.encryptWithPublicKey(studentInfo.getSchool(), publicKey));
        map.put("imgUrl", studentInfo.getImgUrl());
        // Unlike registration, sex is put as the raw int, and no parent fields or class id are
        // sent.
        map.put("sex", studentInfo.getSex());

        RetrofitClient.getInstance().getApiService().masterModifyStudentInfo(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.d(logTag, "masterModifyStudentInfo datas= " + response.toString());
                        // A status other than success only toasts the message; concatenating ""
                        // turns a null message into the text null.
                        if ("success".equals(response.getStatus())) {
                            ToastUtils.showToast(context, getString(R.string.info_change_success));
                            finish();
                        } else {
                            ToastUtils.showToast(context, response.getMessage() + "");
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.d(logTag, "feedback accept throwable = " + throwable.getMessage());
                        ToastUtils.showToast(context, getString(R.string.network_error));

                    }
                });
    }


    /**
     * @param data 批量显示信息
     */
    private void showStudentInfo(StudentInfoData data) {

        // A null record leaves the views as inflated.
        if (data == null) {
            return;
        }

        // Concatenation shows a missing value as the text null rather than passing null to
        // setText.
        tvChildName.setText(data.getChildName() + "");

        tvGrade.setText(data.getGrade() + "");

        tvSchool.setText(data.getSchool() + "");

        // Sex 1 shows the boy label and 2 the girl label; any other value leaves tvSex unchanged.
        if (data.getSex() == 1) {
            tvSex.setText(getString(R.string.boy));
        } else if (data.getSex() == 2) {
            tvSex.setText(getString(R.string.girl));
        }

        // An empty or null URL falls back to the bundled default avatar.
        if (TextUtils.isEmpty(data.getImgUrl())) {
            ivAvatar.setImageResource(R.drawable.head_default);
        } else {
            ImageLoader.load(context, data.getImgUrl(), ivAvatar);
        }
    }


    /**
     * 打开修改信息的activity
     */
    private void startInfoActivity(int what) {
        Logger.d(logTag, "startInfoActivity:" + what);
        Intent intent = new Intent();
        intent.putExtra("type", what);
        intent.setClass(MasterClassStudentInfoActivity.this, MasterStudentInfoSetActivity.class);
        // what is sent as the type extra and reused as the request code, so the returned value
        // lands in the matching onActivityResult case, e.g. 212 fills the parent name.
        startActivityForResult(intent, what);

    }

    /**
     * 检查必填项
     */
    private void checkData() {
        // studentInfo is null only when the form opened in modify mode without a record, since
        // registration always creates one in initViews.
        if (studentInfo == null) {
            ToastUtils.showToast(context, getString(R.string.child_head));
            return;
        }
        if (modifyMode) {

            // Editing requires child name, grade and school; sex and avatar are optional in both
            // modes.
            if (TextUtils.isEmpty(studentInfo.getChildName()) || TextUtils.isEmpty(studentInfo.getGrade()) || TextUtils.isEmpty(studentInfo.getSchool())
                    ) {

                ToastUtils.showToast(context, getString(R.string.master_info_toast));
                return;
            }

            Logger.d(logTag, "isModifyInfo mMasterClassStudentData=" + studentInfo);
            submitModification();
        } else {
            // A new registration also requires parent name, phone and relationship, the rows that
            // edit mode hides.
            if (TextUtils.isEmpty(studentInfo.getChildName()) || TextUtils.isEmpty(studentInfo.getParentName()) || TextUtils.isEmpty(studentInfo.getPhone())
                    || TextUtils.isEmpty(studentInfo.getGrade()) || TextUtils.isEmpty(studentInfo.getSchool()) || TextUtils.isEmpty(studentInfo.getParentRelationship())
                    ) {

                ToastUtils.showToast(context, getString(R.string.master_info_toast));
                return;
            }
            Logger.d(logTag, "mMasterClassStudentData=" + studentInfo);
            submitRegistration();
        }

    }


    public void doClick(View view) {
        // Single dispatcher keyed by view id for the form rows, the bottom buttons and the buttons
        // inside the four popups.
        switch (view.getId()) {
            case R.id.tvCancel:
                finish();

                break;
            case R.id.tvConfirm:

                checkData();

                break;
            case R.id.layoutAvatar:
                // Opening a popup dims the window to 60 percent opacity; the popup's dismiss
                // listener brings it back to full.
                popAvatar.showAtLocation(this.rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
                break;
            case R.id.layoutChildName:
                startInfoActivity(211);
                break;
            case R.id.layoutParentName:
                startInfoActivity(212);
                break;
            case R.id.layoutPhone:
                startInfoActivity(213);
                break;

            case R.id.layoutGrade:
                popGrade.showAtLocation(this.rootView, Gravity.BOTTOM, 0, 0);
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
                break;
            case R.id.layoutParentRelation:
                popRelation.showAtLocation(this.rootView, Gravity.BOTTOM, 0, 0);
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
                break;
            case R.id.layoutSchool:

                // School selection opens MasterAddSchoolActivity with the stored libId, using 215
                // as both the type extra and the request code.
                Intent intentSchool = new Intent(context, MasterAddSchoolActivity.class);
                intentSchool.putExtra("libId", PrefsHelper.getLibId());
                intentSchool.putExtra("type", 215);
                startActivityForResult(intentSchool, 215);

                break;
            case R.id.layoutSex:
                popSex.showAtLocation(this.rootView, Gravity.BOTTOM, 0, 0);
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
                break;


            //popRelation
            case R.id.tvFather:
                // The relationship is stored as the label text from resources, so the request
                // carries whatever text the current locale gives.
                studentInfo.setParentRelationship(getString(R.string.father));
                if (popRelation != null && popRelation.isShowing()) {
                    popRelation.dismiss();
                }
                tvParentRelation.setText(getString(R.string.father));
                onInfoChanged();
                break;
            case R.id.tvGrandfather:
                studentInfo.setParentRelationship(getString(R.string.grandfather));
                if (popRelation != null && popRelation.isShowing()) {
                    popRelation.dismiss();
                }
                tvParentRelation.setText(getString(R.string.grandfather));
                onInfoChanged();
                break;
            case R.id.tvGrandmother:
                studentInfo.setParentRelationship(getString(R.string.grandmother));
                if (popRelation != null && popRelation.isShowing()) {
                    popRelation.dismiss();
                }
                tvParentRelation.setText(getString(R.string.grandmother));
                onInfoChanged();
                break;
            case R.id.tvMaternalGrandfather:
                studentInfo.setParentRelationship(getString(R.string.maternal_grandfather));
                if (popRelation != null && popRelation.isShowing()) {
                    popRelation.dismiss();
                }
                tvParentRelation.setText(getString(R.string.maternal_grandfather));
                onInfoChanged();
                break;
            case R.id.tvMaternalGrandmother:
                studentInfo.setParentRelationship(getString(R.string.maternal_grandmother));
                if (popRelation != null && popRelation.isShowing()) {
                    popRelation.dismiss();
                }
                tvParentRelation.setText(getString(R.string.maternal_grandmother));
                onInfoChanged();
                break;
            case R.id.tvMother:
                studentInfo.setParentRelationship(getString(R.string.mother));
                if (popRelation != null && popRelation.isShowing()) {
                    popRelation.dismiss();
                }
                tvParentRelation.setText(getString(R.string.mother));
                onInfoChanged();
                break;

            //popSex
            case R.id.tvBoy:
                // Sex is kept as 1 for boy and 2 for girl, the same codes showStudentInfo maps
                // back to labels.
                studentInfo.setSex(1);
                if (popSex != null && popSex.isShowing()) {
                    popSex.dismiss();
                }
                tvSex.setText(getString(R.string.boy));
                onInfoChanged();
                break;
            case R.id.tvGirl:
                studentInfo.setSex(2);
                if (popSex != null && popSex.isShowing()) {
                    popSex.dismiss();
                }
                tvSex.setText(getString(R.string.girl));
                onInfoChanged();
                break;


            //gradePop
            case R.id.tvOne:
                // Grade is stored as the label string from resources, which showStudentInfo later
                // prints as is.
                studentInfo.setGrade(getString(R.string.one));
                if (popGrade != null && popGrade.isShowing()) {
                    popGrade.dismiss();
                }
                tvGrade.setText(getString(R.string.one));
                onInfoChanged();
                break;
            case R.id.tvTwo:
                studentInfo.setGrade(getString(R.string.two));
                if (popGrade != null && popGrade.isShowing()) {
                    popGrade.dismiss();
                }
                tvGrade.setText(getString(R.string.two));
                onInfoChanged();
                break;
            case R.id.tvThree:
                studentInfo.setGrade(getString(R.string.three));
                if (popGrade != null && popGrade.isShowing()) {
                    popGrade.dismiss();
                }
                tvGrade.setText(getString(R.string.three));
                onInfoChanged();
                break;
            case R.id.tvFour:
                studentInfo.setGrade(getString(R.string.four));
                if (popGrade != null && popGrade.isShowing()) {
                    popGrade.dismiss();
                }
                tvGrade.setText(getString(R.string.four));
                onInfoChanged();
                break;
            case R.id.tvFive:
                studentInfo.setGrade(getString(R.string.five));
                if (popGrade != null && popGrade.isShowing()) {
                    popGrade.dismiss();
                }
                tvGrade.setText(getString(R.string.five));
                onInfoChanged();
                break;
            case R.id.tvSix:
                studentInfo.setGrade(getString(R.string.six));
                if (popGrade != null && popGrade.isShowing()) {
                    popGrade.dismiss();
                }
                tvGrade.setText(getString(R.string.six));
                onInfoChanged();
                break;


            //popAvatar

            case R.id.btnCamero:
                // Each capture gets a new timestamped path; the camera writes the photo there and
                // the crop is later given the same path.
                photoPath = photoDir + System.currentTimeMillis() + "head.jpg";
                ImagePicker.openCamera(this, 1, photoPath);

                break;

            case R.id.btnPickFromAlbum:
                // The album flow also sets photoPath, because the crop started in onActivityResult
                // uses it as its output path.
                photoPath = photoDir + System.currentTimeMillis() + "head.jpg";
                ImagePicker.openGallery(this, 2);

                break;
            case R.id.btnCancel:
                if (popAvatar != null && popAvatar.isShowing()) {
                    popAvatar.dismiss();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // super runs first so the base activity also sees every result.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {

            case 1:
                if (resultCode == RESULT_OK) {
                    // Camera result: crop the photo just saved at photoPath, with request code 3
                    // for the crop.
                    ImagePicker.cropImage(Uri.fromFile(new File(photoPath)), true, this, 3, photoPath);
                }

                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        // Album result: crop the picked image's URI into photoPath, again with
                        // request code 3.
                        ImagePicker.cropImage(intent.getData(), false, this, 3, photoPath);
                    }
                }
                break;
            case 3:
                // The crop result goes on without a resultCode check; doAfterClip proceeds only on
                // a non-null intent.
                doAfterClip(intent);

                break;

            // 孩子姓名
            case 211:
                // An empty or missing data extra returns without touching the form, keeping the
                // old value.
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("data"))) {
                    String data = intent.getStringExtra("data");
                    tvChildName.setText(data);
                    studentInfo.setChildName(data);
                } else {
                    return;
                }
                break;


            // 家长姓名
            case 212:
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("data"))) {
                    String data = intent.getStringExtra("data");
                    tvParentName.setText(data);
                    studentInfo.setParentName(data);
                } else {
                    return;
                }
                break;

            // 家长电话
            case 213:
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("data"))) {
                    String data = intent.getStringExtra("data");
                    tvPhone.setText(data);
                    studentInfo.setPhone(data);
                } else {
                    return;
                }
                break;
            // 学校
            case 215:
                if (intent != null) {
                    // Only the school name is kept on the record; schoolId and libId are only
                    // logged.
                    String schoolId = intent.getStringExtra("schoolId");
                    String libId = intent.getStringExtra("libId");
                    String schoolName = intent.getStringExtra("schoolName");
                    Logger.i(logTag, "onActivityResult SET_SCHOOL schoolId=" + schoolId + ", libId=" + libId + ", schoolName=" + schoolName);
                    tvSchool.setText(schoolName);
                    studentInfo.setSchool(schoolName);
                }

                break;


            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_class_student_info);
        context = this;
        // readIntentExtras must come before initViews, which branches on modifyMode and
        // studentInfo.
        readIntentExtras();
        initViews();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 201: 头像上传完成，刷新头像地址
                if (msg.what == 201) {
                    Logger.i(logTag, "MESSAGE_FLUSH_NETURL mNetWorkUrl=" + uploadedUrl);
                    // An empty URL is ignored, so the current avatar and imgUrl stay as they were.
                    if (!TextUtils.isEmpty(uploadedUrl)) {
                        // Storing the URL on the record makes the next submit send it as imgUrl.
                        studentInfo.setImgUrl(uploadedUrl);
                        if (TextUtils.isEmpty(uploadedUrl)) {
                            ivAvatar.setVisibility(View.GONE);
                        } else {
                            ImageLoader.load(context, uploadedUrl, ivAvatar);
                        }
                        onInfoChanged();
                    }
                }
            }
        };
    }

    /**
     * @param enabled 设置是否允许编辑模式
     */
    public void setFieldsEnabled(boolean enabled) {
        // Disabling hides the arrows with INVISIBLE so the rows keep their layout, but removes the
        // bottom bar with GONE so it takes no space.
        if (enabled) {

            llContainer.setEnabled(true);
            layoutParentName.setEnabled(true);
            layoutPhone.setEnabled(true);
            layoutGrade.setEnabled(true);
            layoutSchool.setEnabled(true);
            layoutParentRelation.setEnabled(true);
            layoutAvatar.setEnabled(true);
            layoutSex.setEnabled(true);

            ivArrowChildName.setVisibility(View.VISIBLE);
            ivArrowParentName.setVisibility(View.VISIBLE);
            ivArrowPhone.setVisibility(View.VISIBLE);
            ivArrowGrade.setVisibility(View.VISIBLE);
            ivArrowParentRole.setVisibility(View.VISIBLE);
            ivArrowSex.setVisibility(View.VISIBLE);
            ivArrowAvatar.setVisibility(View.VISIBLE);

            bottomBar.setVisibility(View.VISIBLE);
        } else {

            llContainer.setEnabled(false);
            layoutParentName.setEnabled(false);
            layoutPhone.setEnabled(false);
            layoutGrade.setEnabled(false);
            layoutSchool.setEnabled(false);
            layoutParentRelation.setEnabled(false);
            layoutAvatar.setEnabled(false);
            layoutSex.setEnabled(false);

            ivArrowChildName.setVisibility(View.INVISIBLE);
            ivArrowParentName.setVisibility(View.INVISIBLE);
            ivArrowPhone.setVisibility(View.INVISIBLE);
            ivArrowGrade.setVisibility(View.INVISIBLE);
            ivArrowParentRole.setVisibility(View.INVISIBLE);
            ivArrowSex.setVisibility(View.INVISIBLE);
            ivArrowAvatar.setVisibility(View.INVISIBLE);

            bottomBar.setVisibility(View.GONE);
        }
    }
}
