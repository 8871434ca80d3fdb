/*
 * Lets the user view or edit a master teacher's curator name and school, then submit them for
 * review. onCreate reads the status extra, binds the views, wires the row and button clicks, then
 * fetches the current audit info. Status 1 makes the form editable; any other value makes it
 * read-only. Tapping a row opens a picker with request code 211 (name) or 212 (school).
 * onActivityResult writes the returned values into both the labels and the shared
 * mMasterTeacherData. Submitting checks that model, sends the RSA-encrypted name and the school
 * id, and on success replaces this screen with the status screen in state 2.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.MasterCheckStatusData;
import com.bralavio.teacher.Mode.Data.MasterTeacherData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineTeacherInfoSetActivity;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.RsaUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class MasterTeacherInfoActivity extends BaseActivity {
    private String TAG = "MasterTeacherInfoActivity";
    private Context mContext;

    private LinearLayout teacherInfoLayout;
    private TextView tvTeacherName;
    private TextView tvTeacherSchool;
    private ImageView ivTeacherSchool;
    private ImageView ivTeacherName;
    private RelativeLayout curatorLayout;
    private RelativeLayout libNameLayout;
    private Button btnRecordA;

    /**
     * Only the value 1 makes the form editable. Any other value, including the default 0 when the
     * extra is missing, gives the read-only layout.
     */
    private int mTeacherStatus; // 状态
    /**
     * Single model shared by the fetch, the picker results and the submit. The fetch callback
     * replaces it only when the response parses to a non-null object.
     */
    private MasterTeacherData mMasterTeacherData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_teacher_info);
        mContext = this;
        // Order matters: initViews reads mTeacherStatus, which must already be set. setViews
        // attaches listeners to fields that initViews assigns.
        initDatas();
        initViews();
        setViews();
        searchMasterTeacherInfo();
    }

    private void initDatas(){
        // Missing extra falls back to 0, which is treated as read-only.
        mTeacherStatus = getIntent().getIntExtra("teacher_status", 0);
        String phone = getIntent().getStringExtra("teacher_phone");
    }

    private void setViews() {
        curatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 211 serves both as the request code and as the "type" extra. onActivityResult
                // uses it to send the result to the name label.
                startInfoActivity(211);
            }
        });
        libNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 212 opens the school picker instead of the generic input screen. Its result also
                // carries a "libId".
                startInfoActivity(212);
            }
        });
        btnRecordA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交方法
                validateAndSubmit();
            }
        });
    }

    private void initViews() {
        teacherInfoLayout = findViewById(R.id.teacher_info_layout);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        tvTeacherSchool = findViewById(R.id.tv_teacher_lib_type);
        ivTeacherName = findViewById(R.id.iv_teacher_name);
        ivTeacherSchool = findViewById(R.id.iv_teacher_lib_type);
        curatorLayout = findViewById(R.id.teacher_name_layout);
        libNameLayout = findViewById(R.id.teacher_lib_name_layout);
        btnRecordA = findViewById(R.id.btn_recordA);

        // Created before the fetch starts, so picker results and validation have an object to work
        // on even if the request fails.
        mMasterTeacherData = new MasterTeacherData();
        if (mTeacherStatus == 1) {
            setEditable(true);
        } else {
            setEditable(false);
        }
    }

    private void searchMasterTeacherInfo() {
        final Map<String, Object> map = new HashMap<>();
        // The request body is the JSON object {"type": 2}.
        map.put("type", 2);
        RetrofitClient.getInstance().getApiService().findMasterTeacherAuditInfo(PrefsHelper.getToken(),NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                Logger.log(TAG,"findMasterTeacherAuditInfo datas= "+response.toString());
                // Any non-success status is dropped without a message, unlike perfectInfo, which
                // toasts the server message.
                if ("success".equals(response.getStatus())) {
                    // A null payload yields null here. The current object is then kept, so later
                    // picks still have an object to write into.
                    MasterTeacherData data = gson.fromJson(response.getData(), MasterTeacherData.class);
                    if (data != null) {
                        mMasterTeacherData = data;
                    }
                    // Runs even when the payload was null, so the labels then show whatever the
                    // kept object holds.
                    showMasterTeacherData(mMasterTeacherData);
                }

            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                Logger.log(TAG,"feedback accept throwable = "+throwable.getMessage());
                // On a network failure the base consumer runs first, then a toast is shown. The
                // model and labels stay unchanged.
                ToastUtils.showToast(mContext,getString(R.string.network_exception));
            }
        });
    }

    private void perfectInfo() {
        Map<String, Object> map = new HashMap<>();
        // The curator name is encrypted with the embedded public key before it is sent. The libId
        // goes in plain.
        map.put("curatorName", RsaUtils.encryptWithPublicKey(mMasterTeacherData.getCuratorName(),
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB"));
        map.put("libId", mMasterTeacherData.getLibId());
        RetrofitClient.getInstance().getApiService().perfectInfo(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                Logger.log(TAG,"perfectInfo datas= "+response.toString());
                if ("success".equals(response.getStatus())) {
                    ToastUtils.showToast(mContext, getString(R.string.teacher_info_subimited));
                    // finish() only marks this screen to close, so the lines below still run and
                    // launch the status screen from this context.
                    finish();
                    MasterCheckStatusData statusData = new MasterCheckStatusData();
                    statusData.setCuratorName(mMasterTeacherData.getCuratorName());
                    // Status 2 makes the status screen show the checking layout. Tapping it
                    // reopens this screen read-only (teacher_status 2).
                    statusData.setStatus(2);
                    Intent intent = new Intent(mContext, MasterTeacherStatusActivity.class);
                    intent.putExtra("status_data", statusData);
                    startActivity(intent);
                } else {
                    // Prefixing with "" turns a null message into the text "null".
                    ToastUtils.showToast(mContext, "" + response.getMessage());
                }
            }
        }, new ErrorConsumer(){
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                Logger.log(TAG,"feedback accept throwable = "+throwable.getMessage());
                ToastUtils.showToast(mContext,getString(R.string.network_exception));
            }
        });
    }

    private void showMasterTeacherData(MasterTeacherData data) {
        if (null == data)
            return;
        // Concatenating "" turns a null field into the literal text "null" rather than an empty
        // label.
        tvTeacherName.setText(data.getCuratorName() + "");
        tvTeacherSchool.setText(data.getLibName() + "");
    }



    /**
     * Editable mode enables the rows and shows the arrows and the submit button. Read-only
     * disables the rows so their click listeners do not fire. The icons become INVISIBLE and keep
     * their space, while the button becomes GONE and frees its space.
     */
    public void setEditable(boolean isEditable) {
        if (isEditable) {
            teacherInfoLayout.setEnabled(true);
            curatorLayout.setEnabled(true);
            libNameLayout.setEnabled(true);
            ivTeacherName.setVisibility(View.VISIBLE);
            ivTeacherSchool.setVisibility(View.VISIBLE);
            btnRecordA.setVisibility(View.VISIBLE);
        } else {
            teacherInfoLayout.setEnabled(false);
            curatorLayout.setEnabled(false);
            libNameLayout.setEnabled(false);
            ivTeacherName.setVisibility(View.INVISIBLE);
            ivTeacherSchool.setVisibility(View.INVISIBLE);
            btnRecordA.setVisibility(View.GONE);
        }
    }

    /**
     * 212 goes to the school picker; every other code goes to LineTeacherInfoSetActivity. The code
     * is also passed as the "type" extra so the target knows which field it edits.
     */
    private void startInfoActivity(int type) {
        Logger.log(TAG,"startInfoActivity:" + type);
        Intent intent = new Intent();
        if (type == 212){
            intent.setClass(this, MTeacherSelectSchoolActivity.class);
        }else {
            intent.setClass(this, LineTeacherInfoSetActivity.class);
        }
        intent.putExtra("type", type);
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A result with no "data", or an empty one, is ignored, so
        // backing out of a picker leaves the model as it was.
        if (data != null&&!TextUtils.isEmpty(data.getStringExtra("data"))) {
            String result = data.getStringExtra("data");
            switch (requestCode) {
                case 211:
                    tvTeacherName.setText(result);
                    mMasterTeacherData.setCuratorName(result);
                    break;
                case 212:
                    //把选中学校返回
                    String id = data.getStringExtra("libId");
                    tvTeacherSchool.setText(result);
                    mMasterTeacherData.setLibName(result);
                    mMasterTeacherData.setLibId(id);
                    break;
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops. Example: name "Li",
     * libName set but libId empty → the school-name prompt, and no request is sent.
     */
    private void validateAndSubmit() {
        if (mMasterTeacherData == null) {
            ToastUtils.showToast(mContext, getString(R.string.info_illegitimate));
        } else if (TextUtils.isEmpty(mMasterTeacherData.getCuratorName())) {
            ToastUtils.showToast(mContext,getString(R.string.Please_input_tutor));
        } else if (TextUtils.isEmpty(mMasterTeacherData.getLibName())
                || TextUtils.isEmpty(mMasterTeacherData.getLibId())) {
            ToastUtils.showToast(mContext, getString(R.string.please_enter_school_name));
        } else {
            Logger.log(TAG, "mMasterTeacherData=" + mMasterTeacherData);
            perfectInfo();
        }
    }
}
