/*
 * Lets a teacher fill in and submit an approval application (name, sex, phone, organization,
 * courses, a certification photo and two ID photos), and shows a pending or rejected status screen
 * instead of the form when the server reports one. The user record comes from the launching Intent
 * or is fetched by loadUserStatus. Each edit changes userData and then calls refreshView, which
 * redraws the views and copies the fields into formParams; submitRegister sends that map. Photos
 * go from camera or gallery to a crop screen, then uploadImage fetches an OSS target and uploads
 * the file. Handler message 201 then stores the uploaded path in the userData field chosen by
 * imageType and redraws. Each popup dims the window through the shared windowParams, and its
 * dismiss listener restores full opacity.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.OrganData;
import com.bralavio.teacher.Mode.Data.OrganUserData;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.TextInputActivity;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.OssUploader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.RsaUtils;
import com.bralavio.teacher.Utils.ImagePicker;
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.WeixinLogActivity;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganRegisterActivity extends BaseActivity {

    private String tag = OrganRegisterActivity.class.getSimpleName();

    /**
     * Folder under external storage where camera and crop output files are written; each imagePath
     * is a timestamped file name inside it.
     */
    private String headDir = Environment.getExternalStorageDirectory() + "/sishujia/head/";
    /**
     * Set just before the camera or gallery is launched, then reused as the crop output and as the
     * file uploadImage sends, so it must stay unchanged across the whole pick, crop and upload
     * round trip.
     */
    private String imagePath ;
    private Context context;

    //用户信息
    private OrganUserData userData;
    /**
     * Request body for submitApprove, filled only by refreshView; keys are put or overwritten
     * there but never removed, so a value stays in the map after its source field is cleared.
     */
    private Map<String,Object> formParams;
    /**
     * Course names currently chosen. refreshView rebuilds it from userData's comma-joined course
     * string, the course toggles in doClick edit it directly, and the course popup's dismiss
     * listener joins it back into userData.
     */
    private List<String> courseList;
    //控件
    private View rootView;
    private PopupWindow sexPopup,coursePopup,imagePopup;
    /**
     * Window attributes shared by all three popups: alpha is set to 0.6 when one is shown and
     * reset to 1.0 in each dismiss listener.
     */
    private WindowManager.LayoutParams windowParams;
    private TextView courseOneView,courseTwoView,courseThreeView,sexText,phoneText,organizationText,nameText,courseText;
    private TextView rejectedNameText,pendingNameText,certificationLabel,idConLabel,idFaceLabel;
    private ImageView certificationImage,idFaceImage,idConImage;
    private CommenToolBar toolBar;
    private ViewGroup formLayout,statusLayout,pendingLayout,rejectedLayout,pendingActionLayout;


    //当前选择的图片类型
    private String imageType ;

    private Handler handler ;
    /**
     * Written by the upload success callback just before message 201 is sent, and read by the
     * handler when that message arrives.
     */
    private String uploadedImagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_register);
        context = this;
        // A record passed by the caller is shown at once; without one the status and data are
        // fetched from the server.
        userData = (OrganUserData) this.getIntent().getSerializableExtra("OrganUserData");
        // Must run before refreshView or loadUserStatus can finish, because it creates formParams
        // and courseList and looks up every view that refreshView writes to.
        initViews();
        if (userData == null){
            loadUserStatus();
        }else {
            refreshView();
        }
        // Handler is bound to the main thread's looper, so the field updates and refreshView below
        // run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 201 is handled, and an empty path is ignored so a failed upload
                // cannot overwrite a stored photo.
                if (msg.what == 201 && !TextUtils.isEmpty(uploadedImagePath)){
                    //图片上传成功
                    if (imageType.equals("IMAGECERTYPE")){
                        userData.setCertification(uploadedImagePath);
                    }else if (imageType.equals("IDENTITYFRONT")){
                        userData.setIdFace(uploadedImagePath);
                    }else if (imageType.equals("IDENTITYVERSO")){
                        userData.setIdCon(uploadedImagePath);
                    }
                    // Redrawing shows the new photo and copies its path into formParams under the
                    // matching key.
                    refreshView();
                }
            }
        };
    }

    /**
     * Uploads the cropped image at imagePath in two steps: first asks the server for an OSS upload
     * target for a ".jpg" file, then hands the local file to OssUploader. A null result from the
     * crop screen skips everything.
     */
    private void uploadImage(Intent data) {
        if (data != null){
            if ( imagePopup != null && imagePopup.isShowing()){
                imagePopup.dismiss();
            }
            // Each path below dismisses this loading indicator: upload failure, upload success, a
            // null OSS entity, or a request error.
            showLoading(getString(R.string.get_oss_info));
            // Final so the async callbacks can delete the local file once the upload has finished
            // or failed.
            final File file = new File(imagePath);
            Map<String,Object> params = new HashMap<>();
            params.put("fileExt",".jpg");
            String json = new Gson().toJson(params);
            // Body sent is the JSON object {"fileExt":".jpg"}.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        
            RetrofitClient.getInstance().getApiService().getOssUploadPath(PrefsHelper.getToken(), requestBody).compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>(){
                        @Override
                        public void accept(ApiResponse data) throws Exception {
                            // The data payload of the response is parsed into the OSS target
                            // description.
                            final OssEntity entity = gson.fromJson(data.getData(), OssEntity.class);

                            //得到OSS的相关信息后上传图片
                            if (entity != null){
                                // Tells the uploader which local file to send.
                                entity.setFilePath(file.getPath()) ;
                                OssUploader.getInstance(context).upload(entity, new OssUploader.UploadCallback() {

                                    @Override
                                    public void onFailure(ApiResponse data) {
                                        dismissLoading();
                                        FileTextUtils.deleteIfExists(file);
                                    }

                                    @Override
                                    public void onSuccess(ApiResponse data) {
                                        dismissLoading();
                                        // The path comes from the OSS entity, not the local file,
                                        // and is stored before the message is sent so the handler
                                        // finds it set.
                                        uploadedImagePath = entity.getUploadImgPath();
                                        handler.sendEmptyMessage(201);
                                        // The local copy is removed after a successful upload;
                                        // from now on only the uploaded path is referenced.
                                        FileTextUtils.deleteIfExists(file);
                                    }
                                });
                            }else {
                                dismissLoading();
                            }
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Base ErrorConsumer handling runs first, then the loading indicator
                            // is dismissed and the local file is removed.
                            super.accept(throwable);
                            dismissLoading();
                            FileTextUtils.deleteIfExists(file);
                        }
                    }) ;

        }


    }

    /**
     * Single redraw routine: chooses the screen from approveStatus, writes every field into its
     * view, and copies non-empty fields into formParams. It is called after every change to
     * userData.
     */
    private void refreshView() {
        // The course popup's own dismiss listener calls this method; by then isShowing is false,
        // so the dismiss here does not run that listener again.
        if (coursePopup != null && coursePopup.isShowing()){
            coursePopup.dismiss();
        }
        // Status 2 shows the pending screen and status 3 the rejected screen, each with the user's
        // name formatted into a string resource; any other status, including 0 set by sendAgain,
        // shows the form.
        if (userData.getApproveStatus() == 2){
            //待审批
            formLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            rejectedLayout.setVisibility(View.GONE);
            pendingLayout.setVisibility(View.VISIBLE);
            pendingNameText.setText(String.format(getString(R.string.teacher_pending_name),userData.getName()));
        }else if (userData.getApproveStatus() == 3){
            //审批被拒
            formLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            rejectedLayout.setVisibility(View.VISIBLE);
            pendingLayout.setVisibility(View.GONE);
            rejectedNameText.setText(String.format(getString(R.string.teacher_rejected_name),userData.getName()));
        }else {
            formLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }

        // Sex 1 shows man and 2 woman; any other value leaves the text blank, which the commit
        // check treats as not chosen.
        if (userData.getSex() == 1){
            formParams.put("sex",userData.getSex());
            sexText.setText(getString(R.string.man));
        }else if (userData.getSex() == 2){
            formParams.put("sex",userData.getSex());
            sexText.setText(getString(R.string.woman));
        }else {
            sexText.setText("");
        }
        // The name is shown as plain text but sent RSA-encrypted with the Base64 public key
        // written inline here; the telephone below uses the same key.
        if (!TextUtils.isEmpty(userData.getName())){
            nameText.setText(userData.getName() + "");
            String name = userData.getName();
            formParams.put("name", RsaUtils.encryptWithPublicKey(name, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB"));
        }
        // orgId is sent only when an organization name is present, because both are set together
        // by the organization picker.
        if (!TextUtils.isEmpty(userData.getOrganization())){
            organizationText.setText(userData.getOrganization() + "");
            formParams.put("orgId",userData.getOrgId());
        }
        // courseList is rebuilt from the stored string each time. Each check is a substring test
        // in a fixed order, so "B,A" where A is primary_math and B is mid_phy gives [A, B]. The
        // not-in-list guards stop duplicates.
        courseList.clear();
        if (userData.getCourse() != null) {
        if ((userData.getCourse()).contains(getString(R.string.primary_math)) && !courseList.contains(getString(R.string.primary_math)))
        {
            courseList.add(getString(R.string.primary_math));
        }
        if ((userData.getCourse()).contains(getString(R.string.primary_chinese))&& !courseList.contains(getString(R.string.primary_chinese)))
        {
            courseList.add(getString(R.string.primary_chinese));
        }
        if ((userData.getCourse()).contains(getString(R.string.mid_phy))&& !courseList.contains(getString(R.string.mid_phy)))
        {
            courseList.add(getString(R.string.mid_phy));
        }
        if ((userData.getCourse()).contains(getString(R.string.mid_chi))&& !courseList.contains(getString(R.string.mid_chi)))
        {
            courseList.add(getString(R.string.mid_chi));
        }
        if ((userData.getCourse()).contains(getString(R.string.higher_math))&& !courseList.contains(getString(R.string.higher_math)))
        {
            courseList.add(getString(R.string.higher_math));
        }
        }
        //课程
        if (!TextUtils.isEmpty(userData.getCourse())){
            String course = userData.getCourse();
            courseText.setText(course.replace(",","、"));
            formParams.put("course",userData.getCourse());
        }
        // Same pattern as the name: plain text on screen, encrypted value in the request.
        if (!TextUtils.isEmpty(userData.getTelephone())){
            phoneText.setText(userData.getTelephone() + "");
            String telephone = userData.getTelephone();
            formParams.put("telephone", RsaUtils.encryptWithPublicKey(telephone, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB"));
        }
        //相关证件照片
        if (!TextUtils.isEmpty(userData.getCertification())){
            formParams.put("certification",userData.getCertification());
            certificationImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context,userData.getCertification(),certificationImage);
            certificationLabel.setVisibility(View.VISIBLE);
        }else {
            certificationImage.setVisibility(View.GONE);
            certificationLabel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userData.getIdFace())){
            formParams.put("idFace",userData.getIdFace());
            idFaceImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context,userData.getIdFace(),idFaceImage);
            idFaceLabel.setVisibility(View.VISIBLE);
        }else {
            idFaceImage.setVisibility(View.GONE);
            idFaceLabel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userData.getIdCon())){
            formParams.put("idCon",userData.getIdCon());
            idConImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context,userData.getIdCon(),idConImage);
            idConLabel.setVisibility(View.VISIBLE);
        }else {
            idConImage.setVisibility(View.GONE);
            idConLabel.setVisibility(View.GONE);
        }

    }
    /**
     * Fetches the current application and its approval status. Code "999" counts as success and
     * replaces userData wholesale, so edits not yet submitted are lost; any other code shows the
     * server message and leaves userData as it was.
     */
    private void loadUserStatus() {
        showLoading(null);

        RetrofitClient.getInstance().getApiService().getApproveStatus(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>(){
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        dismissLoading();
                        LogUtils.log(tag,"getUserStatus data = " + data);
                        // Success here is judged by the code field, while submitRegister judges by
                        // the result field.
                        if(!"999".equals(data.getCode())){
                            DialogUtils.showTextDialog(context , data.getMsg());
                            return;
                        }
                        userData = new Gson().fromJson(data.getData(),OrganUserData.class);
                        refreshView();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                    }
                }) ;
    }
    /**
     * Signs out for the stored role. On code "999" it clears preferences while keeping the guide
     * flag, closes every activity held by AtyContainer, and opens the WeChat login screen.
     */
    private void logout() {
        LogUtils.log(tag,"logout ");
        Map<String,Object> params = new HashMap<>();
        params.put("roleType", PrefsHelper.getUserRole());
        RetrofitClient.getInstance().getApiService().logout(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>(){
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        if(!"999".equals(data.getCode())){
                            ToastUtils.showToast(context , data.getMsg());
                            return;
                        }
                        // The guide flag is read before the preferences are cleared and written
                        // back afterwards, so that order must be kept.
                        boolean hasUseGuide = PrefsHelper.getHasUseGuide();
                        PrefsHelper.clearPrefsKeepGuide();
                        PrefsHelper.setHasUseGuide(hasUseGuide);
                        // Other activities are finished before the login screen is started, so
                        // only the login screen stays open.
                        AtyContainer.getInstance().finishAllActivity();
                        startActivity(new Intent(context,WeixinLogActivity.class));
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        ToastUtils.showToast(context , throwable.getMessage());
                    }
                }) ;
    }

    /**
     * Sends formParams exactly as the last refreshView left it. A "success" result reloads the
     * status, so the pending screen appears; otherwise the server message is shown as a toast.
     */
    private void submitRegister() {
        
        RetrofitClient.getInstance().getApiService().submitApprove(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(formParams))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>(){
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        if("success".equals(data.getResult())){
                            loadUserStatus();
                        }else{
                            ToastUtils.showToast(context  , data.getMsg());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        ToastUtils.showToast(context , throwable.getMessage());
                    }
                }) ;
    }

    private void initViews() {
        // Collections are created here, before anything can call refreshView.
        formParams = new HashMap<>();
        courseList = new ArrayList<>();
        windowParams = this.getWindow().getAttributes();
        // Root of the window's content; used as the parent and anchor for every popup's
        // showAtLocation.
        rootView =  ((ViewGroup)this.findViewById(android.R.id.content)).getRootView();
        nameText = (TextView)findViewById(R.id.nameText);
        sexText = (TextView)findViewById(R.id.sexText);
        phoneText = (TextView)findViewById(R.id.phoneText);
        organizationText = (TextView)findViewById(R.id.organizationText);
        certificationImage = (ImageView)findViewById(R.id.certificationImage);
        certificationLabel = (TextView)findViewById(R.id.certification);
        idFaceImage = (ImageView)findViewById(R.id.idFaceImage);
        idConImage = (ImageView)findViewById(R.id.idConImage);
        idFaceLabel = (TextView)findViewById(R.id.id_gaceText);
        idConLabel = (TextView)findViewById(R.id.id_conText);
        courseText = (TextView)findViewById(R.id.course);
        toolBar = (CommenToolBar)findViewById(R.id.toolbar);
        //性别选择器
        View sexOptionView = LayoutInflater.from(context).inflate(R.layout.sex_select_popwindow,null);
        // Sex picker: full width at the bottom, focusable so touches outside dismiss it.
        sexPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sexPopup.setContentView(sexOptionView);
        //科目选择
        View courseOptionView = LayoutInflater.from(context).inflate(R.layout.course_select_popwindow,null);
        courseOneView = (TextView)courseOptionView.findViewById(R.id.course1);
        courseTwoView = (TextView)courseOptionView.findViewById(R.id.course2);
        courseThreeView = (TextView)courseOptionView.findViewById(R.id.course3);
        Button courseDoneButton = (Button)courseOptionView.findViewById(R.id.doneSelCourse);
        formLayout = (ViewGroup)findViewById(R.id.formLayout);
        statusLayout = (ViewGroup)findViewById(R.id.applingLayout);
        rejectedLayout = (ViewGroup)findViewById(R.id.teacher_rejected);
        pendingLayout = (ViewGroup)findViewById(R.id.teacher_pending);
        pendingActionLayout = (ViewGroup)pendingLayout.findViewById(R.id.confirm_layout);
        // The pending screen's action row is always hidden in this activity.
        pendingActionLayout.setVisibility(View.GONE);
        pendingNameText = (TextView)pendingLayout.findViewById(R.id.teacher_data);
        rejectedNameText = (TextView)rejectedLayout.findViewById(R.id.teacher_rejected_data);
        // Course picker: setOutsideTouchable(false) and setFocusable(false) replace the focus flag
        // passed to the constructor. It closes only through the done button or refreshView, and
        // onKeyDown swallows Back while it is showing.
        coursePopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        coursePopup.setContentView(courseOptionView);
        coursePopup.setOutsideTouchable(false);
        coursePopup.setFocusable(false);

        //图片选择
        View imagePickOption = LayoutInflater.from(context).inflate(R.layout.info_select_popwindow_2,null);
        imagePopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        imagePopup.setContentView(imagePickOption);

        sexPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f; //0.0-1.0
                getWindow().setAttributes(windowParams);
            }
        });
        coursePopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                // Restore full opacity dimmed when the popup was shown.
                windowParams.alpha = 1.0f; //0.0-1.0
                getWindow().setAttributes(windowParams);
                // Joins the chosen courses with commas and drops the trailing one: [A, B] builds
                // "A,B," and stores "A,B". refreshView then parses it back into courseList.
                StringBuilder course = new StringBuilder();
                for (String courseStr:courseList){
                    course.append(courseStr).append(",");
                }
                userData.setCourse(course.toString().substring(0,course.length()-1));
                refreshView();
            }
        });
        imagePopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f; //0.0-1.0
                getWindow().setAttributes(windowParams);
            }
        });
        // The toolbar's right-hand action signs out.
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }
    /**
     * Click dispatcher for the form rows, the three popups, the status screens and the photo
     * picker, selected by view id.
     */
    public void doClick(View view){
        switch (view.getId()){
            case R.id.maanLayout://男
                // 1 is the value refreshView shows as man; the popup is closed before redrawing.
                userData.setSex(1);
                if(sexPopup != null && sexPopup.isShowing()){//收起弹框
                    sexPopup.dismiss();
                }
                refreshView();
                break;
            case R.id.womanLayout://女
                userData.setSex(2);
                if(sexPopup != null && sexPopup.isShowing()){//收起弹框
                    sexPopup.dismiss();
                }
                refreshView();
                break;
            case R.id.sexLayout:
                // Shows the sex picker at the bottom and dims the window behind it.
                sexPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                windowParams.alpha = 0.6f; //0.0-1.0
                getWindow().setAttributes(windowParams);
                break;
            // Organization, name and phone pickers all use request code 12; the Intent type set
            // here comes back on the result and tells onActivityResult which field to update.
            case R.id.organizationLayout://任职机构
                Intent organIntent = new Intent(context,OrganSlectOragnActivity.class);
                organIntent.setType("USER_ORGAN");
                startActivityForResult(organIntent,12);
                break;
            case R.id.nameLayout://姓名
                Intent nameIntent = new Intent(context,TextInputActivity.class);
                nameIntent.setType("USER_NAME");
                startActivityForResult(nameIntent,12);
                break;
            case R.id.changeText://电话更换文字信息
                Intent intent = new Intent(context,TextInputActivity.class);
                intent.setType("USER_PHONE");
                startActivityForResult(intent,12);
                break;
            case R.id.courseLayout:
                // Opening the picker marks the three views whose courses are in courseList; views
                // for courses not in the list keep whatever state they last had.
                windowParams.alpha = 0.6f; //0.0-1.0
                getWindow().setAttributes(windowParams);
                coursePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                if ( courseList.contains(getString(R.string.primary_math)) ){
                    courseOneView.setSelected(true);
                    courseOneView.setTextColor(getResources().getColor(R.color.color_white));
                    courseOneView.setBackgroundResource(R.drawable.corner_miss_course);
                }
                if ( courseList.contains(getString(R.string.primary_chinese)) ){
                    courseTwoView.setSelected(true);
                    courseTwoView.setTextColor(getResources().getColor(R.color.color_white));
                    courseTwoView.setBackgroundResource(R.drawable.corner_miss_course);
                }
                if ( courseList.contains(getString(R.string.mid_phy)) ){
                    courseThreeView.setSelected(true);
                    courseThreeView.setTextColor(getResources().getColor(R.color.color_white));
                    courseThreeView.setBackgroundResource(R.drawable.corner_miss_course);
                }
                break;
            // Each course view toggles its selected state and colors, and adds or removes its
            // course in courseList so the list matches the views.
            case R.id.course1:
                if ( courseOneView.isSelected() ){
                    courseOneView.setTextColor(getResources().getColor(R.color.color_gray_dark_5));
                    courseOneView.setBackgroundResource(R.drawable.corner_not_miss_course);
                    courseOneView.setSelected(false);
                    if ( courseList.contains(getString(R.string.primary_math))  )
                    {
                        courseList.remove(getString(R.string.primary_math)) ;
                    }
                }else {
                    courseOneView.setTextColor(getResources().getColor(R.color.color_white));
                    courseOneView.setBackgroundResource(R.drawable.corner_miss_course);
                    courseOneView.setSelected(true);
                    if ( !courseList.contains(getString(R.string.primary_math)) ){
                        courseList.add(getString(R.string.primary_math));
                    }
                }
                break;
            case R.id.course2:
                if ( courseTwoView.isSelected() ){
                    courseTwoView.setTextColor(getResources().getColor(R.color.color_gray_dark_5));
                    courseTwoView.setBackgroundResource(R.drawable.corner_not_miss_course);
                    courseTwoView.setSelected(false);
                    if ( courseList.contains(getString(R.string.primary_chinese))  ){
                        courseList.remove(getString(R.string.primary_chinese));
                    }
                }else {
                    courseTwoView.setTextColor(getResources().getColor(R.color.color_white));
                    courseTwoView.setBackgroundResource(R.drawable.corner_miss_course);
                    courseTwoView.setSelected(true);
                    if ( !courseList.contains(getString(R.string.primary_chinese)) ){
                        courseList.add(getString(R.string.primary_chinese));
                    }
                }
                break;
            case R.id.course3:
                if ( courseThreeView.isSelected() ){
                    courseThreeView.setTextColor(getResources().getColor(R.color.color_gray_dark_5));
                    courseThreeView.setBackgroundResource(R.drawable.corner_not_miss_course);
                    courseThreeView.setSelected(false);
                    if ( courseList.contains(getString(R.string.mid_phy)) )
                    {
                        courseList.remove(getString(R.string.mid_phy));
                    }
                }else {
                    courseThreeView.setTextColor(getResources().getColor(R.color.color_white));
                    courseThreeView.setBackgroundResource(R.drawable.corner_miss_course);
                    courseThreeView.setSelected(true);
                    if ( !courseList.contains(getString(R.string.mid_phy)) )
                    {
                        courseList.add(getString(R.string.mid_phy));
                    }
                }
                break;
            case R.id.doneSelCourse:
                // At least one of the three views must be selected; dismissing then runs the
                // listener that stores the joined course list and redraws.
                if (!courseOneView.isSelected() && !courseThreeView.isSelected() && !courseTwoView.isSelected()){
                    Toast.makeText(context,R.string.at_least_one_course,Toast.LENGTH_SHORT).show();
                }else {
                    if(coursePopup != null && coursePopup.isShowing()){//收起弹框
                        coursePopup.dismiss();
                    }
                }
                break;
            case R.id.certificationLayout:
            case R.id.certification:
                // Records which photo is being replaced, then opens the camera/gallery picker; the
                // handler reads this tag after the upload.
                imageType = "IMAGECERTYPE";
                imagePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                windowParams.alpha = 0.6f; //0.0-1.0
                getWindow().setAttributes(windowParams);
                break;
            case R.id.idConLayout:
            case R.id.id_conText:
                imageType = "IDENTITYVERSO";
                imagePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                windowParams.alpha = 0.6f; //0.0-1.0
                getWindow().setAttributes(windowParams);
                break;
            case R.id.idFaceLayout:
            case R.id.id_gaceText:
                imageType = "IDENTITYFRONT";
                imagePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                windowParams.alpha = 0.6f; //0.0-1.0
                getWindow().setAttributes(windowParams);
                break;
            // Checks run in order and the first failure shows a dialog and stops. A pending
            // application blocks resubmission. Name, phone and sex are checked through their
            // displayed text; the course through courseList; the three photos through userData.
            // When every check passes, the form is submitted.
            case R.id.commitBtn://提交审批
                if (userData.getApproveStatus() == 2){
                    DialogUtils.showTextDialog(context , getString(R.string.teacher_applying));
                    break;
                }
                if (TextUtils.isEmpty(nameText.getText())){
                    DialogUtils.showTextDialog(context ,getString(R.string.tips) + getString(R.string.teacher_name));
                    break;
                }
                if (TextUtils.isEmpty(phoneText.getText())){
                    DialogUtils.showTextDialog(context ,getString(R.string.tips) + getString(R.string.phone_number));
                    break;
                }
                if (TextUtils.isEmpty(sexText.getText())){
                    DialogUtils.showTextDialog(context ,getString(R.string.tips) + getString(R.string.sex));
                    break;
                }
                if (courseList.size() < 1){
                    DialogUtils.showTextDialog(context ,getString(R.string.at_least_one_course));
                    break;
                }
                if (TextUtils.isEmpty(userData.getCertification())){
                    DialogUtils.showTextDialog(context , getString(R.string.please_upload) + getString(R.string.certification) + getString(R.string.photo));
                    break;
                }
                if (TextUtils.isEmpty(userData.getIdFace())){
                    DialogUtils.showTextDialog(context , getString(R.string.please_upload) +  getString(R.string.id_face));
                    break;
                }
                if (TextUtils.isEmpty(userData.getIdCon())){
                    DialogUtils.showTextDialog(context , getString(R.string.please_upload) +  getString(R.string.id_con));
                    break;
                }
                submitRegister();
                break;
            case R.id.pendingBackBtn://审批中状态返回
                // Returns to the form without changing approveStatus, so commit stays blocked
                // while the status is still 2.
                statusLayout.setVisibility(View.GONE);
                formLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.openCamera://拍照
                // A fresh timestamped file under headDir; the camera writes to it (request 1) and
                // the crop later overwrites it.
                imagePath = headDir + System.currentTimeMillis() + "head.jpg";
                ImagePicker.openCamera(this,1,imagePath);
                break;
            case R.id.selectPicture://从相册选择
                // The gallery returns its own URI; this path is only the crop output (request 2).
                imagePath = headDir + System.currentTimeMillis() + "head.jpg";
                ImagePicker.openGallery(this,2);
                break;
            case R.id.pickPhotoCancel:
                if(imagePopup != null && imagePopup.isShowing()){
                    imagePopup.dismiss();
                }
                break;
            case R.id.sendAgain:
                // Setting status 0 lets the next refreshView and the commit check treat the record
                // as an editable form.
                userData.setApproveStatus(0);
                statusLayout.setVisibility(View.GONE);
                formLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_us_logout:
                logout();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,@Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(tag , "requestCode:"+requestCode + ",resultCode:"+resultCode);
        // Request codes: 1 camera result, 2 gallery result, 3 crop result, 12 text or organization
        // picker.
        switch (requestCode){
            case 1:
                if(resultCode == RESULT_OK){//拍照结束 进行裁剪
                    File file = new File(imagePath);
                    // Crops the photo at imagePath back into the same path and reports under
                    // request 3.
                    ImagePicker.cropImage(Uri.fromFile(file),true,this,3,imagePath);
                }
                break;
            case 2:
                if(resultCode == RESULT_OK && data != null){
                    //进行裁剪
                    ImagePicker.cropImage(data.getData(),false,this,3,imagePath);
                }
                break;
            case 3://裁剪结束 之后
                // The crop result is passed on whatever its resultCode; uploadImage does nothing
                // when no Intent came back.
                uploadImage(data);
                break;
            case 12:
                if(data != null) {
                    // The type tag set in doClick identifies the picker; extra
                    // "INTENT_CHANGE_TEXT_INFO" holds a String for name and phone, or an OrganData
                    // for the organization.
                    String type = data.getType();
                    if (type.equals("USER_PHONE")){
                        userData.setTelephone(data.getStringExtra("INTENT_CHANGE_TEXT_INFO"));
                        phoneText.setText(data.getStringExtra("INTENT_CHANGE_TEXT_INFO"));
                    }else if (type.equals("USER_NAME")){
                        userData.setName(data.getStringExtra("INTENT_CHANGE_TEXT_INFO"));
                    }else if (type.equals("USER_ORGAN")){
                        OrganData organData = (OrganData) data.getSerializableExtra("INTENT_CHANGE_TEXT_INFO");
                        // Organization id and display name are stored together, matching the check
                        // in refreshView that sends orgId only when a name is present.
                        userData.setOrgId(organData.getOrgId());
                        userData.setOrganization(organData.getName());
                    }
                    // Redraws for any of the three pickers, which also refreshes formParams with
                    // the new value.
                    refreshView();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed while the course picker is open, so it can only be closed with
                // a valid selection.
                if(coursePopup != null && coursePopup.isShowing()){
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
