/*
 * Takes a new password twice and submits it together with the phone and verification code passed
 * in the intent. onCreate reads the extras, finds the views, attaches the listeners and then shows
 * the hint, in that order. Two text watchers give live feedback in the shared errorText, and both
 * update the shared password field. Submitting checks the input again, then resetPassword
 * RSA-encrypts phone, code and password and posts them, closing the screen on success. The
 * request's Disposable is kept so that onDestroy can dispose it.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.RegexUtils;
import com.bralavio.teacher.Utils.RsaUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {

    private EditText passwordInput;
    private EditText confirmInput;
    private RelativeLayout hintLayout;
    /**
     * These start as empty strings, but readIntentExtras replaces them with getStringExtra
     * results, which are null for missing extras.
     */
    private String action = "";
    private String phone = "";
    private String password = "";
    private String vcode = "";

    private TextView errorText;

    private TextView submitButton;

    private Context context;

    private String tag = "PasswordActivity";

    /**
     * Held only so that onDestroy can cancel a reset request still in flight.
     */
    private Disposable resetDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_layout);
        context = this;
        // Extras are read before showHintIfAction, which needs action, and the views are found
        // before bindListeners attaches to them.
        readIntentExtras();
        initViews();
        bindListeners();
        showHintIfAction();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the pending reset from delivering its callbacks once the activity is
        // gone.
        if (resetDisposable != null) {
            resetDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * 初始化相关控件
     */
    private void initViews() {
        hintLayout = findViewById(R.id.hint_layout);
        passwordInput = findViewById(R.id.password_input);
        confirmInput = findViewById(R.id.confirm_input);
        findViewById(R.id.password_toggle);
        findViewById(R.id.confirm_toggle);
        findViewById(R.id.password_toggle);
        errorText = findViewById(R.id.error_text);
        submitButton = findViewById(R.id.complete);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first field is checked here: empty shows one hint, a pattern failure
                // shows another, a confirm mismatch shows a third, and only a valid, confirmed
                // password is sent.
                password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(context, getString(R.string.register_password_hint));
                } else if (!RegexUtils.isPassword(password)) {
                    ToastUtils.showToast(context, getString(R.string.password_illegal));
                } else if (!password.equals(confirmInput.getText().toString())) {
                    ToastUtils.showToast(context, getString(R.string.password_confirm_error));
                } else {
                    resetPassword(password);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field again rather than using s, and shows the illegal-password
                // hint whenever RegexUtils.isPassword rejects the current text.
                password = passwordInput.getText().toString();
                if (!RegexUtils.isPassword(password)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.password_illegal2));
                } else {
                    errorText.setVisibility(View.GONE);
                    errorText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log(tag, "再次输入密码=" + s
                        + "次序start="
                        + start);
                // Refreshes password before checkConfirmPassword, because that method compares
                // against the field and not the input box.
                password = passwordInput.getText().toString();
                if (!checkConfirmPassword(s)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.password_confirm_error));
                } else {
                    errorText.setVisibility(View.GONE);
                    errorText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 读取Intent参数
     */
    private void readIntentExtras() {
        action = getIntent().getStringExtra("action");
        phone = getIntent().getStringExtra("phone");
        vcode = getIntent().getStringExtra("vcode");
    }

    /**
     * 检测确定密码是否正确
     */
    private boolean checkConfirmPassword(CharSequence s) {
        // Checks the confirm text as a prefix while it is being typed. If password is "abc123",
        // then "" and "abc" pass, while "abd" and "abc1234" (7 characters against 6) fail. An
        // empty password always fails. The exact match is enforced only on submit.
        if (TextUtils.isEmpty(password)) {
            errorText.setText("请输入登录密码");
            return false;
        }
        // No confirm text yet counts as valid, so the error stays hidden until typing begins.
        if (s.length() <= 0) {
            Logger.log(tag, "说明没有输入");
            return true;
        } else if (s.length() <= password.length()) {
            String passPart = password.substring(0, s.length());
            Logger.log(tag, "passPart=" + passPart);
            Logger.log(tag, "s=" + s.toString());
            if (s.toString().equals(passPart)) {
                Logger.log(tag, "直接判断当前的输入字符是否与密码相同或者是包含在其中");
                return true;
            }
        }
        errorText.setText(getString(R.string.password_confirm_error));

        return false;
    }


    /**
     * 如果是Action就设置为显示
     */
    private void showHintIfAction() {
        // Calling equals on the resource string means a null action just leaves the hint hidden.
        if (getString(R.string.modify_pwd_action).equals(action)) {
            hintLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 重置密码
     */
    private void resetPassword(String password) {

        // A null or empty phone stops the request with a toast.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(context, getString(R.string.no_phone));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Phone, verification code and password are each encrypted with the same public key before
        // they go into the JSON body.
        params.put("phone", RsaUtils.encryptWithPublicKey(phone,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB"));
        params.put("vcode", RsaUtils.encryptWithPublicKey(vcode,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB"));
        params.put("password", RsaUtils.encryptWithPublicKey(password,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB"));

        resetDisposable = RetrofitClient.getInstance().getApiService().resetPassword(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        dismissLoading();
                        Logger.log(tag, "resetPassword datas= " + apiResponse.toString());
                        // Both outcomes toast the server's message, but only "success" closes the
                        // screen.
                        if ("success".equals(apiResponse.getStatus())) {
                            Toast.makeText(context, apiResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            ResetPasswordActivity.this.finish();
                        } else {
                            Toast.makeText(context, apiResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs the base error handling, then hides loading and shows a fixed
                        // failure toast.
                        super.accept(throwable);
                        dismissLoading();
                        Logger.log(tag, "feedback accept throwable = " + throwable.getMessage());
                        Toast.makeText(context, "密码重置失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
