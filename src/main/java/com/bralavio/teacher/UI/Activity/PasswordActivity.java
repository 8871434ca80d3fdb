/*
 * Lets the user set a login password, then sends it either as a new phone registration or as a
 * phone binding for the current session, chosen by the "action" extra. The extras read in onCreate
 * (action, phone, vcode) and the shared password field feed both the confirm-field watcher and the
 * submit handler. The watcher only shows or hides an inline error while the user types. The submit
 * handler runs the full checks and then calls phoneRegister or bindPhone. Each of those
 * RSA-encrypts its fields, posts them through RetrofitClient, and on success opens
 * TeacherBusinessActivity and closes this screen.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.LoginData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.RegexUtils;
import com.bralavio.teacher.Utils.RsaUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

//密码设置
public class PasswordActivity extends BaseActivity {

    // RSA 公钥，用于加密提交的手机号、验证码和密码
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB";

    /**
     * Points at this activity, so the anonymous listeners and Rx callbacks can pass it to toasts
     * and intents.
     */
    private Context context;

    private RelativeLayout hintLayout;
    private EditText passwordInput, confirmInput;
    private TextView errorView;
    private TextView submitButton;

    /**
     * All four strings are overwritten from the intent in readIntentExtras, so any of them except
     * tag can become null when the extra is absent.
     */
    private String phone = "";
    /**
     * Shared by the submit handler, the text watcher and checkPasswordPrefix; each of them
     * re-reads it from passwordInput before use.
     */
    private String password = "";
    private String vcode = "";
    private String action = "";
    private String tag = "PasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);

        context = this;

        readIntentExtras();

        bindViews();

        bindListeners();

        // Runs after bindViews because it needs hintLayout to be assigned.
        showHintLayoutIfNeeded();
    }

    private void readIntentExtras() {
        // The action extra selects the submit path: action_change_phone registers and
        // action_weixin binds; showHintLayoutIfNeeded compares it with phone_change_password.
        action = getIntent().getStringExtra("action");

        phone = getIntent().getStringExtra("phone");
        // Only bindPhone sends vcode; phoneRegister ignores it.
        vcode = getIntent().getStringExtra("vcode");
    }

    private void bindViews() {
        hintLayout = (RelativeLayout) findViewById(R.id.hint_layout);
        passwordInput = (EditText) findViewById(R.id.password_input);
        confirmInput = (EditText) findViewById(R.id.confirm_password_input);
        findViewById(R.id.icon_password);
        findViewById(R.id.icon_confirm_password);
        findViewById(R.id.icon_password);

        errorView = (TextView) findViewById(R.id.hint_text);
        submitButton = (TextView) findViewById(R.id.btn_finish);
    }

    private void showHintLayoutIfNeeded() {
        // The string resource comes first in equals, so a null action just leaves the hint hidden.
        if (getString(R.string.phone_change_password).equals(action)) {
            hintLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        //提交
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (empty, format via RegexUtils, then exact match with the
                // confirm field), and the first failure shows a toast and stops.
                password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(context, getString(R.string.password_input_hint));
                    return;
                }
                if (!RegexUtils.isPassword(password)) {
                    ToastUtils.showToast(context, getString(R.string.password_input_wrong));
                    return;
                }
                if (!password.equals(confirmInput.getText().toString())) {
                    ToastUtils.showToast(context, getString(R.string.not_match_password));
                    return;
                }

                // If action matches neither resource, no request is sent and nothing else happens
                // after the checks pass.
                if (getString(R.string.action_change_phone).equals(action)) {
                    //如果是注册
                    phoneRegister(password);
                } else if (getString(R.string.action_weixin).equals(action)) {
                    //绑定手机号
                    bindPhone(password);
                }
            }
        });

        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.debug(tag, "再次输入密码次序start=" + start);
                // Re-reads the first field on each keystroke, so the prefix check compares against
                // what is in it now rather than a stale value.
                password = passwordInput.getText().toString();
                // This only toggles the error view. The submit handler checks the full
                // confirmation separately.
                if (!checkPasswordPrefix(s)) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    errorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 检查再次输入的内容是否为登录密码的前缀
     */
    private boolean checkPasswordPrefix(CharSequence s) {
        // With no first password yet, any confirm input counts as wrong and the error text asks
        // for the password first.
        if (TextUtils.isEmpty(password)) {
            errorView.setText("请输入登录密码");
            return false;
        }
        // An empty confirm field counts as valid, so clearing it hides the error.
        if (s.length() <= 0) {//说明没有输入
            Logger.debug(tag, "说明没有输入");
            return true;
        } else {
            // For example, with password "abc123", typing "abc" compares against substring(0, 3) =
            // "abc" and passes, while "abx" fails. "abc1234" is longer than the password, skips
            // this block and fails.
            if (s.length() <= password.length()) {
                String passPart = password.substring(0, s.length());
                Logger.debug(tag, "passPart length=" + passPart.length());
                Logger.debug(tag, "s length=" + s.length());
                if (s.toString().equals(passPart)) {//直接判断当前的输入字符是否与密码相同或者是包含在其中
                    Logger.debug(tag, "直接判断当前的输入字符是否与密码相同或者是包含在其中");
                    return true;
                }
            }
        }
        // Reached for a mismatched prefix or an input longer than the password; both show the
        // not-match message.
        errorView.setText(getString(R.string.not_match_password));
        return false;
    }

    //手机号注册
    private void phoneRegister(String password) {

        // A null or empty phone extra stops the request before the loading indicator appears, so
        // no dismiss is needed.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(context, getString(R.string.phone_to_null));
            return;
        }
        showLoading("");

        Map<String, Object> map = new HashMap<>();
        // phone and password go out RSA-encrypted with the embedded public key; alias and platform
        // go in plain text.
        map.put("phone", RsaUtils.encryptWithPublicKey(phone, RSA_PUBLIC_KEY));
        map.put("password", RsaUtils.encryptWithPublicKey(password, RSA_PUBLIC_KEY));
        String alias = PrefsHelper.getValue("XINGE_TOKEN");
        map.put("alias", alias);
        map.put("platform", "ANDROID");

        // The callbacks show toasts and start activities, so they rely on the schedulers applied
        // by RetrofitClient's transformer.
        RetrofitClient.getInstance().getApiService().phoneRegister(NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse datas) throws Exception {
                        dismissLoading();
                        Logger.debug(tag, "phoneRegister datas= " + datas.toString());
                        if ("success".equals(datas.getStatus())) {//登录完成
                            // Only a "success" status reaches this parse; a null LoginData still
                            // runs the close and toast below, but skips storing credentials and
                            // opening the next screen.
                            LoginData loginData = gson.fromJson(datas.getData(), LoginData.class);
                            if (loginData != null) {//成功登录
                                PrefsHelper.setToken(loginData.getAccessToken());
                                PrefsHelper.setUserMobile(loginData.getUserMobile());
                                PrefsHelper.setUserId(loginData.getUserId());
                                // Stores the login both in preferences and in the SSApplication
                                // static, so other screens can read it without parsing again.
                                SSApplication.loginData = loginData;
                                Intent intent = new Intent(context, TeacherBusinessActivity.class);
                                startActivity(intent);
                            }
                            // Closes PCodeActivity on any success, whether or not login data was
                            // parsed.
                            SSApplication.destroyActivity("PCodeActivity");
                            Toast.makeText(context, R.string.success_login, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, datas.getMessage(), Toast.LENGTH_SHORT).show();
                            // A rejected registration or a network error clears any stored token,
                            // so no partial session remains.
                            PrefsHelper.setToken("");
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();

                        Logger.debug(tag, "feedback accept throwable = " + throwable.getMessage());
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                        PrefsHelper.setToken("");
                    }
                });
    }

    private void bindPhone(String password) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(context, getString(R.string.phone_to_null));
            return;
        }

        showLoading("");
        Map<String, Object> map = new HashMap<>();
        map.put("phone", RsaUtils.encryptWithPublicKey(phone, RSA_PUBLIC_KEY));
        map.put("vcode", RsaUtils.encryptWithPublicKey(vcode, RSA_PUBLIC_KEY));
        map.put("password", RsaUtils.encryptWithPublicKey(password, RSA_PUBLIC_KEY));

        // Unlike registration, this call needs the current session token from preferences and
        // sends vcode in place of alias and platform.
        RetrofitClient.getInstance().getApiService().bindPhone(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse datas) throws Exception {
                        dismissLoading();
                        Logger.debug(tag, "bindPhone datas= " + datas.toString());
                        if ("success".equals(datas.getStatus())) {
                            SSApplication.destroyActivity("PCodeActivity");
                            Toast.makeText(context, R.string.confirm_finish, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, TeacherBusinessActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // A server rejection here keeps the token; only the network-error path
                            // below clears it.
                            Toast.makeText(context, datas.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();

                        Logger.debug(tag, "feedback accept throwable = " + throwable.getMessage());
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                        PrefsHelper.setToken("");
                    }
                });

    }
}
