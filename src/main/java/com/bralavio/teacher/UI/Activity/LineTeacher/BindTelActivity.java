/*
 * Lets the user link a phone number to the signed-in account in two steps. getVerificationCode
 * validates the number, sends it RSA-encrypted to request a code, and on success starts a
 * countdown. bindTelPhone validates the number and the entered code, posts both, and on success
 * returns the number to the calling activity. The countdown is driven by the handler field
 * re-posting message 1 once per second, updating tvGetCode and blocking repeat requests until it
 * ends. Both requests carry the stored token and deliver results on the main thread, so views are
 * touched directly in the callbacks.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.RegexUtils;
import com.bralavio.teacher.Utils.RsaUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:绑定手机界面
 *
 */

public class BindTelActivity extends BaseActivity {

    private EditText etPhone; // 手机号码
    private EditText etVerifyCode;// 验证码
    private TextView tvGetCode;// 获取验证码
    private CommenToolBar toolBar;// 工具栏

    private Context context;
    /**
     * Read from the "type" extra and passed unchanged to setResult, so the caller decides what
     * result code it gets.
     */
    private int type;// 返回结果码
    private String tag = BindTelActivity.class.getSimpleName();
    /**
     * Seconds left shown on tvGetCode; it counts down to 0 and is reset to 299 when the timer ends
     * or restarts.
     */
    private int countdown = 299;// 倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_tel);
        // With no "type" extra the value is -1, which equals Activity.RESULT_OK, so a successful
        // bind then reports RESULT_OK.
        type = getIntent().getIntExtra("type", -1);
        context = this;
        initViews();
        setListeners();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        etPhone = findViewById(R.id.et_bind_phone);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        toolBar = findViewById(R.id.commen_toolbar);
        showSoftKeyboard(etPhone);
    }

    /**
     * 打开软键盘
     */
    private void showSoftKeyboard(final View editText) {
        // Waits 500 ms before asking for the keyboard, giving the layout time to be shown so the
        // EditText can take input focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 500);
    }

    /**
     * 设置组件监听器
     */
    private void setListeners() {
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });

        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindTelPhone();
            }
        });
    }

    /**
     * 获得验证码
     */
    private void getVerificationCode() {
        // Empty and invalid numbers are rejected with different messages before any request is
        // built.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(context, getString(R.string.no_tel_number));
            return;
        } else if (!RegexUtils.isAnyPhoneNumber(phone)) {
            ToastUtils.showToast(context, getString(R.string.tel_error));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // 手机号用RSA公钥加密后提交
        String phoneCode = RsaUtils.encryptWithPublicKey(phone,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB");
        // Only the encrypted value is sent under "phone" for this request.
        params.put("phone",phoneCode);

        RetrofitClient.getInstance().getApiService()
                .sendVerificationCode(PrefsHelper.getToken()
                        , NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.log(tag, "getVerificationCode data = " + apiResponse);
                        // A response code of "999" counts as success; any other code shows the
                        // server's message text.
                        if ("999".equals(apiResponse.getCode())) {
                            ToastUtils.showToast(context, getString(R.string.get_code_success));
                            // Clicks are blocked for the whole countdown. removeMessages(1) drops
                            // any tick already queued, so a second success cannot start a second
                            // chain that would make the timer run twice as fast.
                            tvGetCode.setClickable(false);
                            handler.removeMessages(1);
                            countdown = 299;
                            handler.sendEmptyMessage(1);
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMsg());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        ToastUtils.showToast(context, getString(R.string.get_code_fail));
                    }
                });
    }

    /**
     * 绑定手机号码
     */
    private void bindTelPhone() {
        // This check runs on the raw text, so a number of only spaces passes here but fails the
        // regex check after trimming.
        if (TextUtils.isEmpty(etPhone.getText())) {
            ToastUtils.showToast(context, getString(R.string.no_tel_number));
            return;
        }
        final String phone = etPhone.getText().toString().trim();
        if (!RegexUtils.isAnyPhoneNumber(phone)) {
            ToastUtils.showToast(context, getString(R.string.tel_error));
            return;
        }
        String code = etVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(context, getString(R.string.input_code));
            return;
        }
        // Shows a loading dialog that both the success and the error callbacks dismiss, so it
        // closes whatever the outcome.
        showLoading("");
        Map<String, Object> params = new HashMap<>();
        // The number goes in as typed, not encrypted, together with the verification code under
        // "vcode".
        params.put("phone", phone);
        params.put("vcode", code);

        RetrofitClient.getInstance().getApiService()
                .bindTelPhone(PrefsHelper.getToken()
                        , NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.log(tag, "bindTelPhone data = " + apiResponse);
                        dismissLoading();
                        if ("999".equals(apiResponse.getCode())) {
                            ToastUtils.showToast(context, getString(R.string.bind_phone_success));
                            Intent intent = new Intent();
                            // Returns the bound number to the caller under the "data" extra before
                            // the activity closes.
                            intent.putExtra("data", phone);
                            setResult(type, intent);
                            finish();
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMsg());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.bind_phone_fail));
                    }
                });
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the activity, so
     * handleMessage runs on the UI thread and can change tvGetCode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Each tick shows the current value and then decreases it, so 299 shows "299S" and
                // the last tick shows "0S": 300 ticks in all, one second apart.
                if (countdown >= 0) {
                    tvGetCode.setText(countdown + "S");
                    countdown--;
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // When countdown reaches -1 no further tick is posted, which ends the chain;
                    // the counter is reset and the button becomes clickable again.
                    countdown = 299;
                    tvGetCode.setClickable(true);
                    tvGetCode.setText(getString(R.string.get_veify_code2));
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes any queued tick so the handler no longer touches tvGetCode after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
