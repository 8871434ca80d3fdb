/*
 * Shows one student, passed in as the serializable "childinfo" extra, with the avatar, the name
 * and whether a bracelet ("derver") is bound. The action button has two paths: with no derver it
 * opens the QR scanner to bind one, otherwise it asks for confirmation and unbinds. Both paths
 * update studentInfo from the server reply and then call refreshDerverStatus. That method alone
 * turns an empty or non-empty derver into the button text, status label and icon.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.LocationUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.zbar.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class MasterShellDetailActivity extends BaseActivity {
    private String TAG = "MasterShellDetailActivity";
    private Context context;

    private RoundedImageView avatarView;
    private TextView nameView;
    private ImageView statusIcon;
    private TextView statusView;
    private TextView actionButton;

    private Dialog dialog;
    /**
     * An empty derver on this object means no bracelet is bound, and the rest of the screen reads
     * its state from that.
     */
    private StudentInfoData studentInfo;

    /**
     * Request code that ties the scanner's result in onActivityResult back to the launch in
     * doClick.
     */
    private int scanRequestCode = 23;

    /**
     * Maps the derver to the UI: empty shows the scan prompt and the close icon; otherwise it
     * shows the delete prompt, the scan title followed by the derver id, and the selected icon.
     */
    private void refreshDerverStatus() {
        if (TextUtils.isEmpty(studentInfo.getDerver())) {
            actionButton.setText(getString(R.string.scan_shell));
            statusView.setText(getString(R.string.without_bracelet));
            statusIcon.setImageResource(R.drawable.close);
        } else {
            actionButton.setText(getString(R.string.delete_shell));
            statusView.setText(getString(R.string.scan_shell_title) + studentInfo.getDerver());
            statusIcon.setImageResource(R.drawable.selected);
        }
    }

    /**
     * If the extra is missing, the screen finishes and returns before any view is looked up or
     * filled.
     */
    private void initViews() {
        studentInfo = (StudentInfoData) getIntent().getSerializableExtra("childinfo");
        if (studentInfo == null) {
            finish();
            return;
        }

        avatarView = (RoundedImageView) findViewById(R.id.student_avatar);
        nameView = (TextView) findViewById(R.id.student_name);
        statusView = (TextView) findViewById(R.id.tips_info);
        statusIcon = (ImageView) findViewById(R.id.tips_icon);
        actionButton = (TextView) findViewById(R.id.action_btn);

        ImageLoader.loadImage(context, studentInfo.getImgUrl(), avatarView);
        nameView.setText(studentInfo.getChildName());
        refreshDerverStatus();
    }

    /**
     * Sends the current derver to be unbound. On success the derver is set to "" rather than null,
     * so TextUtils.isEmpty sees it as unbound and the button returns to the scan path.
     */
    private void unbindDerver() {
        Map<String, Object> params = new HashMap<>();
        params.put("derver", studentInfo.getDerver());

        RetrofitClient.getInstance().getApiService().unbindDerver(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse res) throws Exception {
                        if ("success".equals(res.getStatus())) {
                            studentInfo.setDerver("");
                            refreshDerverStatus();
                        } else {
                            ToastUtils.showToast(context, res.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.action_btn:
                if (TextUtils.isEmpty(studentInfo.getDerver())) {
                    // 去扫描手环二维码，绑定手环
                    String[] permissions = {Manifest.permission.CAMERA};
                    // Without camera permission this tap only requests it and shows a toast; the
                    // scanner opens on a later tap once permission is granted.
                    boolean isGranted = (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
                    if (!isGranted) {
                        ActivityCompat.requestPermissions(this, permissions, 6000);
                        ToastUtils.showToast(context, getString(R.string.please_open_camera_setting));
                    } else {
                        Intent openCameraIntent = new Intent(context, CaptureActivity.class);
                        // The scanned text comes back through onActivityResult under
                        // scanRequestCode.
                        startActivityForResult(openCameraIntent, scanRequestCode);
                    }
                } else {
                    // Confirmation dialog. The cancel listener only dismisses; the delete listener
                    // dismisses and then unbinds.
                    dialog = DialogUtils.showTwoButtonDialog(context, getString(R.string.delete_shell_tips), getString(R.string.cancel), getString(R.string.delete),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    // 解绑手环
                                    unbindDerver();
                                }
                            });
                    if (dialog != null && !dialog.isShowing())
                        dialog.show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == scanRequestCode) {
            showLoading(null);
            String resultString;
            try {
                resultString = data.getStringExtra("intent_qrscan__info");
            } catch (Exception e) {
                dismissLoading();
                Logger.error(TAG, e.toString());
                return;
            }
            Map<String, Object> messageBody = new HashMap<>();
            messageBody.put("vipId", studentInfo.getVipId());
            // The coordinates are turned into strings by concatenation. Location updates are
            // stopped only after both values are read.
            messageBody.put("longitude", "" + LocationUtils.getInstance(context).getLongitude());
            messageBody.put("latitude", "" + LocationUtils.getInstance(context).getLatitude());
            messageBody.put("qrCode", resultString);
            LocationUtils.getInstance(context).stopLocation();

            RetrofitClient.getInstance().getApiService()
                    .bindDerver(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(messageBody))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse res) throws Exception {
                            dismissLoading();
                            if ("success".equals(res.getStatus())) {
                                // On success the reply's data holds the new derver id. Storing it
                                // and refreshing switches the button to the delete path.
                                String derverId = res.getData().get("derver").getAsString();
                                studentInfo.setDerver(derverId);
                                refreshDerverStatus();
                            } else {
                                dismissLoading();
                                ToastUtils.showToast(context, res.getMessage());
                            }
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dismissLoading();
                            ToastUtils.showToast(context, getString(R.string.network_error));
                            super.accept(throwable);
                        }
                    });

            // This log runs right after the request is subscribed, so it is written before the
            // bind reply arrives.
            Logger.debug(TAG, "scan result :" + resultString);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_shell_detail);
        // context must be set before initViews, which passes it to ImageLoader.
        context = this;

        initViews();
    }
}
