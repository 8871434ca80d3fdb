/*
 * Collects a phone number and an SMS verification code, then moves on to a next step chosen by the
 * "action" extra of the launching Intent. onCreate reads the extras, binds the views, wires the
 * listeners and adjusts the layout, in that order. "Get code" checks the number, requests a code
 * and starts a Handler countdown that keeps the button unclickable until it runs out. "Submit"
 * either changes the mobile number at once with the passed-in password or verifies the code and
 * opens the password, reset or business screen. The fields phone, time and mAction are shared
 * between listeners, network callbacks and the Handler.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.RsaUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.WeixinLogActivity;

import java.util.HashMap;
import java.util.Map;

public class PCodeActivity extends BaseActivity{
    private Context context;
    private EditText mEdtPhone;
    private EditText mEdtCode;
    private TextView mGetCode;
    private CommenToolBar mToolBar;
    /**
     * Raw "action" extra; every branch compares it as getString(...).equals(mAction), so a missing
     * extra (null) simply matches nothing.
     */
    private String mAction = "";
    private String mPassword = "";
    private RelativeLayout mRlCode;
    private String phone = "";
    private TextView mTvSubmit;
    private TextView mError;
    private String tag ="PCodeActivity" ;
    /**
     * Numeric request type sent as "type" when asking for a code; stays 0 when mAction matches
     * none of the four known action strings.
     */
    private int action  = 0;

    /**
     * Maps the action string to its type: change phone gives 1, weixin 2, forgot password 4,
     * change phone login 6. For example, an extra equal to the forgot-password string sets action
     * to 4. The password extra is kept only for updateMobile.
     */
    private void getlocal(){
        mAction = getIntent().getStringExtra("action");
        mPassword = getIntent().getStringExtra("password");
        if (getString(R.string.action_change_phone).equals(mAction)) {
            action = 1;
        }else if (getString(R.string.action_weixin).equals(mAction)) {
            action = 2;
        }else if (getString(R.string.action_forgot_password).equals(mAction)) {
            action = 4;
        }else if (getString(R.string.action_change_phone_login)
                .equals(mAction)) {
            action = 6;
        }
    }
    private void onClick() {
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at click time and stored in the shared field, so later steps
                // use what the user typed at that moment.
                phone = mEdtPhone.getText().toString();
                if (!DisplayUtils.isValidPhoneNumber(phone)) {
                    ToastUtils.showToast(context, getString(R.string.phone_error));
                } else {
                    requestVerificationCode(phone);
                }

            }
        });

      mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = mEdtPhone.getText().toString();
                if (!DisplayUtils.isValidPhoneNumber(phone)) {
                    ToastUtils.showToast(context, getString(R.string.phone_error));
                } else {
                    String code = mEdtCode.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showToast(context, getString(R.string.code_empty));
                    } else {
                        // Change-phone-login skips the separate verify step and sends password,
                        // phone and code together in one update call; every other action verifies
                        // the code first.
                        if (getString(R.string.action_change_phone_login).equals(
                                mAction)) {
                            updateMobile(mPassword,phone,code);
                        } else {
                            verifyCode(phone, code);
                        }
                    }
                }
            }
        });

        // Going back from the toolbar closes this screen and always opens WeixinLogActivity,
        // instead of returning to whichever screen launched this one.
        mToolBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(context, WeixinLogActivity.class));
            }
        });
    }
    private void find() {
        mRlCode = findViewById(R.id.rl_code);
        mEdtPhone = findViewById(R.id.edt_phone);
        mEdtCode = findViewById(R.id.edt_code);
        mGetCode = findViewById(R.id.tv_checkcode);
        mToolBar = findViewById(R.id.toolbar);
        mTvSubmit = findViewById(R.id.tv_submit);
        mError = findViewById(R.id.tv_error);
    }

    /**
     * Needs mAction from getlocal and mRlCode and mToolBar from find, so it must run after both.
     * Forgot password and change phone login hide the rl_code row and set their own toolbar title.
     */
    private void initUI(){
        if (getString(R.string.action_forgot_password).equals(mAction)) {
            mRlCode.setVisibility(View.GONE);
            mToolBar.setTitleText(getString(R.string.reset_password));
        } else if (getString(R.string.action_change_phone_login).equals(mAction)) {
            mRlCode.setVisibility(View.GONE);
            mToolBar.setTitleText(getString(R.string.action_change_phone_login));
        } else if (getString(R.string.action_weixin).equals(mAction)) {

        }
    }


    /**
     * Seconds left in the resend countdown; the Handler shows and decrements it, and it ends at -1
     * when the countdown finishes.
     */
    private int time = 59;
    /**
     * 修改手机号
     */
    private void updateMobile(final String password ,final String phone , String vcode){
        // Each showLoading here is matched by dismissLoading in both the success and the error
        // consumer, so the spinner closes on either outcome.
        showLoading("");
        Map<String,Object> param  = new HashMap<>();
        // Phone, code and password are each encrypted separately with the embedded public key
        // before the map is turned into a JSON request body; the session token goes alongside it.
        param.put("phone", RsaUtils.encryptWithPublicKey(phone, "MIGfMA0GCSaXKYo7ZQIBGRFEH2PAQAPVuKIAxXQibMr0uAmtX3pmXOGstG8v12anX6G4lx9XEVMdpNjnd5rfvdpfVvOU5aZ4UG3riqH9P6WqNwgX6wn9dmp65edbN/gNTe+0VHGiLD0F351ETUp/axfAf0FRm6974loFBVcnwElMmB8MBrDG2cmAhUjsZBV4Cngo6ZHilWRcSx7xDpVLVHVU"));
        param.put("vcode", RsaUtils.encryptWithPublicKey(vcode, "MIGfMA0GCSaXKYo7ZQIBGRFEH2PAQAPVuKIAxXQibMr0uAmtX3pmXOGstG8v12anX6G4lx9XEVMdpNjnd5rfvdpfVvOU5aZ4UG3riqH9P6WqNwgX6wn9dmp65edbN/gNTe+0VHGiLD0F351ETUp/axfAf0FRm6974loFBVcnwElMmB8MBrDG2cmAhUjsZBV4Cngo6ZHilWRcSx7xDpVLVHVU"));
        param.put("password", RsaUtils.encryptWithPublicKey(password, "MIGfMA0GCSaXKYo7ZQIBGRFEH2PAQAPVuKIAxXQibMr0uAmtX3pmXOGstG8v12anX6G4lx9XEVMdpNjnd5rfvdpfVvOU5aZ4UG3riqH9P6WqNwgX6wn9dmp65edbN/gNTe+0VHGiLD0F351ETUp/axfAf0FRm6974loFBVcnwElMmB8MBrDG2cmAhUjsZBV4Cngo6ZHilWRcSx7xDpVLVHVU"));
        RetrofitClient.getInstance().getApiService()
                .updateMobile(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(param))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse response) throws Exception {
                                   dismissLoading();
                                   Logger.debug(tag, "getVerificationCodeV2 datas= " + response.toString());
                                   // Only the literal status "success" counts as success; any
                                   // other status shows the server's message as a toast and leaves
                                   // the screen open.
                                   if ("success".equals(response.getStatus())) {
                                       ToastUtils.showToast(context, "手机号修改成功");
                                       // The new number is stored locally and a "UPDATE_MOBILE_ED"
                                       // event is posted on the default EventBus so subscribers
                                       // elsewhere can refresh before this screen closes.
                                       PrefsHelper.setUserMobile(phone);
                                       EventBus.getDefault().post(new BaseEvent("UPDATE_MOBILE_ED"));
                                       finish();
                                   }else {
                                       ToastUtils.showToast(context, response.getMessage());
                                   }
                               }
                           },
                        new ErrorConsumer(){
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The shared ErrorConsumer handling runs first, then the spinner
                                // is dismissed.
                                super.accept(throwable);
                                dismissLoading();
                                Logger.debug(tag, "getVerificationCodeV2 throwable = " + throwable.getMessage());
                            }
                        });
    }

    /**
     * 校验验证码
     */
    private void verifyCode(final String phone , final String vcode){
        showLoading("");
        Map<String,Object> param  = new HashMap<>();
        param.put("phone", RsaUtils.encryptWithPublicKey(phone, "MIGfMA0GCSaXKYo7ZQIBGRFEH2PAQAPVuKIAxXQibMr0uAmtX3pmXOGstG8v12anX6G4lx9XEVMdpNjnd5rfvdpfVvOU5aZ4UG3riqH9P6WqNwgX6wn9dmp65edbN/gNTe+0VHGiLD0F351ETUp/axfAf0FRm6974loFBVcnwElMmB8MBrDG2cmAhUjsZBV4Cngo6ZHilWRcSx7xDpVLVHVU"));
        param.put("vcode", RsaUtils.encryptWithPublicKey(vcode, "MIGfMA0GCSaXKYo7ZQIBGRFEH2PAQAPVuKIAxXQibMr0uAmtX3pmXOGstG8v12anX6G4lx9XEVMdpNjnd5rfvdpfVvOU5aZ4UG3riqH9P6WqNwgX6wn9dmp65edbN/gNTe+0VHGiLD0F351ETUp/axfAf0FRm6974loFBVcnwElMmB8MBrDG2cmAhUjsZBV4Cngo6ZHilWRcSx7xDpVLVHVU"));
        RetrofitClient.getInstance().getApiService()
                .verifyCode(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(param))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        dismissLoading();
                        Logger.debug(tag, "verificationCode datas= " + response.toString());
                        // On success the next screen depends on mAction. Change phone opens
                        // PasswordActivity with action and phone and keeps this screen open.
                        // Weixin and forgot password also pass the code and close this screen. For
                        // any other action only the error label is hidden.
                        if ("success".equals(response.getStatus())) {
                            mError.setVisibility(View.GONE);
                            if (getString(R.string.action_change_phone).equals(mAction)) {
                                // No finish() on this path, so pressing back from PasswordActivity
                                // returns here.
                                Intent intent = new Intent(context, PasswordActivity.class);
                                intent.putExtra("action", mAction);
                                intent.putExtra("phone", phone);
                                startActivity(intent);
                            } else if (getString(R.string.action_weixin).equals(mAction)) {
                                if (null != response.getData()) {
                                    // hasReg is read from the response data as a string. "2" leads
                                    // to PasswordActivity; any other value shows the hasreg toast
                                    // and opens TeacherBusinessActivity.
                                    String data = response.getData().get("hasReg").getAsString();
                                    Logger.debug(tag,"微信绑定手机号是否已经注册hasReg=" + data);
                                    if ("2".equals(data)){
                                        Intent intent = new Intent(context, PasswordActivity.class);
                                        intent.putExtra("action", mAction);
                                        intent.putExtra("phone", phone);
                                        intent.putExtra("vcode", vcode);
                                        startActivity(intent);
                                    }else {
                                        Toast.makeText(context, R.string.hasreg, Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(context, TeacherBusinessActivity.class));
                                    }
                                } else {
                                    Intent intent = new Intent(context, PasswordActivity.class);
                                    intent.putExtra("action", mAction);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("vcode", vcode);
                                    startActivity(intent);
                                }
                                finish();
                            } else if (getString(R.string.action_forgot_password).equals(mAction)) {
                                Intent intent = new Intent(context, ResetPasswordActivity.class);
                                intent.putExtra("action", mAction);
                                intent.putExtra("phone", phone);
                                intent.putExtra("vcode", vcode);
                                startActivity(intent);
                                finish();
                            }
                        }else {
                            // Unlike the other requests, a failed verification is shown inline in
                            // tv_error rather than as a toast, and it stays visible until a later
                            // successful verify hides it.
                            mError.setText(response.getMessage());
                            mError.setVisibility(View.VISIBLE);
                        }
                    }
                },
                        new ErrorConsumer(){
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                dismissLoading();
                                Logger.debug(tag, "verificationCode throwable = " + throwable.getMessage());
                            }
                        });
    }

    /**
     * 获取验证码
     */
    private void requestVerificationCode(final String phone ){
        showLoading("");
        Map<String,Object> param  = new HashMap<>();
        // Only the phone is encrypted; the type is sent as a plain integer.
        param.put("phone", RsaUtils.encryptWithPublicKey(phone, "MIGfMA0GCSaXKYo7ZQIBGRFEH2PAQAPVuKIAxXQibMr0uAmtX3pmXOGstG8v12anX6G4lx9XEVMdpNjnd5rfvdpfVvOU5aZ4UG3riqH9P6WqNwgX6wn9dmp65edbN/gNTe+0VHGiLD0F351ETUp/axfAf0FRm6974loFBVcnwElMmB8MBrDG2cmAhUjsZBV4Cngo6ZHilWRcSx7xDpVLVHVU"));
        // The type comes from getlocal; for example a forgot-password request sends 4, and an
        // unknown action sends 0.
        param.put("type", action);
        RetrofitClient.getInstance().getApiService()
                .requestVerificationCode(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(param))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse response) throws Exception {
                                   dismissLoading();
                                   Logger.debug(tag, "getVerificationCodeV2 datas= " + response.toString());
                                   if ("success".equals(response.getStatus())) {
                                       ToastUtils.showToast(context, getString(R.string.get_check_code_success));
                                       // Reset before starting the countdown so a second request
                                       // starts again at 59 rather than continuing from -1. A
                                       // pending tick is removed, so only one countdown runs.
                                       time = 59;
                                       countDownHandler.removeMessages(1);
                                       // Focus moves to the code field so the user can type the
                                       // code as soon as it arrives.
                                       mEdtCode.requestFocus();
                                       // The button stays unclickable until the Handler's final
                                       // tick makes it clickable again.
                                       mGetCode.setClickable(false);
                                       // 发handler时间去倒数
                                       countDownHandler.sendEmptyMessage(1);
                                   }else {
                                       ToastUtils.showToast(context, response.getMessage());
                                   }
                               }
                           },
                        new ErrorConsumer(){
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                dismissLoading();
                                Logger.debug(tag, "getVerificationCodeV2 throwable = " + throwable.getMessage());
                            }
                        });
    }


    /**
     * Created without a Looper argument while the activity is constructed, so it runs on the main
     * thread and may update views directly. Each message 1 shows the current time with an "S"
     * suffix, decrements it and schedules the next tick 1000 ms later. Starting from 59 it shows
     * 59S down to 0S, with time ending at -1. The tick after that restores the button text and
     * clickability, so the countdown lasts about sixty seconds.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (time >= 0) {
                     mGetCode.setText(time + "S");
                        time--;
                        countDownHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        mGetCode.setClickable(true);
                        mGetCode.setText(getString(R.string.get_check_code));
                    }
                    break;
                // Messages other than 1 are ignored.
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        // Set before the listeners are wired, because every click handler and network callback
        // uses it for toasts and Intents.
        context  = this;
        // getlocal must come first, because the click listeners and initUI both read mAction and
        // action.
        getlocal();
        find();
        onClick();
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick before the activity is torn down, so the Handler does
        // not touch views or reschedule itself after destruction.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
