/*
 * Login screen offering phone-and-password login, WeChat authorization, registration, password
 * recovery, a skip path, and links to the agreement and privacy pages. onCreate sets the context
 * field, asks for missing permissions and wires the views. Each onResume clears the stored token
 * and reloads a quote. A password login sends the RSA-encrypted phone and password with the push
 * registration ID; on success it stores the token, mobile and user ID, then moves on. On failure
 * it shows a dialog or a toast. WeChat login sends a request through the shared handle and
 * registers this activity by name so it can be finished later.
 */
package com.bralavio.teacher;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import cn.jpush.android.api.JPushInterface;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.LoginData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.Activity.PCodeActivity;
import com.bralavio.teacher.UI.Activity.TeacherBusinessActivity;
import com.bralavio.teacher.UI.Activity.WebActivity;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.RsaUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class WeixinLogActivity extends BaseActivity {
    /**
     * Set in onCreate before the views are wired; every listener and callback here uses it.
     */
    private Context context;
    private ImageView wechatLoginIcon;
    private TextView registerView, helpView,loginButton,agreementView, privacyView, sayingView, authorView;
    private EditText phoneInput, passwordInput;
    private String logTag = "WeixinLogActivity";
    /**
     * The latest error dialog; onPause, onDestroy and its own button close it.
     */
    private Dialog dialog;

    private void loginByPassword() {
        String phone = phoneInput.getText().toString();
        // Input is checked before any network call; a bad phone number or an empty password only
        // shows a toast.
        if (!DisplayUtils.isValidPhoneNumber(phone)) {
            ToastUtils.showToast(context, getString(R.string.check_number));
            return;
        }
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(context, getString(R.string.enter_password));
            return;
        }
        // The loading indicator is dismissed in both the success and the error callback, and
        // onPause dismisses it too.
        showLoading("");
        Map<String, Object> map = new HashMap<>();
        // Phone and password are each encrypted with the same embedded RSA public key before they
        // go into the JSON body.
        map.put("phone", RsaUtils.encryptWithPublicKey(phone, "MIGfMA0GCSaXKYo7ZQIBGRFEH2PAQAPVuKIAxXQibMr0uAmtX3pmXOGstG8v12anX6G4lx9XEVMdpNjnd5rfvdpfVvOU5aZ4UG3riqH9P6WqNwgX6wn9dmp65edbN/gNTe+0VHGiLD0F351ETUp/axfAf0FRm6974loFBVcnwElMmB8MBrDG2cmAhUjsZBV4Cngo6ZHilWRcSx7xDpVLVHVU"));
        map.put("password", RsaUtils.encryptWithPublicKey(password, "MIGfMA0GCSaXKYo7ZQIBGRFEH2PAQAPVuKIAxXQibMr0uAmtX3pmXOGstG8v12anX6G4lx9XEVMdpNjnd5rfvdpfVvOU5aZ4UG3riqH9P6WqNwgX6wn9dmp65edbN/gNTe+0VHGiLD0F351ETUp/axfAf0FRm6974loFBVcnwElMmB8MBrDG2cmAhUjsZBV4Cngo6ZHilWRcSx7xDpVLVHVU"));
        // The push registration ID is sent under alias, along with the fixed platform value
        // ANDROID.
        map.put("alias", JPushInterface.getRegistrationID(context));
        map.put("platform", "ANDROID");
        RetrofitClient.getInstance().getApiService().loginByPassword(NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse responseBody) throws Exception {
                        dismissLoading();
                        // 响应中含登录令牌，只记录状态
                        Logger.log(logTag, "LoginByPd responseBody status= " + responseBody.getStatus());
                        if ("success".equals(responseBody.getStatus())) {
                            // If data parses to null, the user stays on this screen, but the
                            // success toast below still shows.
                            LoginData loginData = gson.fromJson(responseBody.getData(), LoginData.class);
                            if (loginData != null) {
                                PrefsHelper.setToken(loginData.getAccessToken());
                                PrefsHelper.setUserMobile(loginData.getUserMobile());
                                PrefsHelper.setUserId(loginData.getUserId());

                                // Reads back the mobile just written. A non-empty value opens
                                // TeacherBusinessActivity; an empty one opens PCodeActivity with
                                // the WeChat action string.
                                if (!TextUtils.isEmpty(PrefsHelper.getUserMobile())) {
                                    startActivity(new Intent(context, TeacherBusinessActivity.class));
                                } else {
                                    Intent intentLog = new Intent(context, PCodeActivity.class);
                                    intentLog.putExtra("action", getString(R.string.action_weixin));
                                    startActivity(intentLog);
                                }
                                // Finishes only after one of the two screens above has been
                                // started.
                                finish();
                            }

                            Toast.makeText(context, R.string.loginSuccess, Toast.LENGTH_SHORT).show();
                        } else {
                            // Code 011 shows a dialog whose button opens password recovery, with
                            // the server's message or a default text. Preferences are not cleared
                            // in this branch.
                            if ("011".equals(responseBody.getCode())) {
                                String errorMessage;
                                if (!TextUtils.isEmpty(responseBody.getMessage())) {
                                    errorMessage = responseBody.getMessage();
                                }else{
                                    errorMessage = getString(R.string.wrong_username_or_password);
                                }
                                showErrorDialog(errorMessage);
                            }else {
                                if (TextUtils.isEmpty(responseBody.getMessage())) {
                                    Toast.makeText(context, R.string.loginFailed, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, responseBody.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                // Other failures call clearPrefsKeepGuide, as network errors below
                                // also do.
                                PrefsHelper.clearPrefsKeepGuide();
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // RxJava also routes here an exception thrown inside the success callback,
                        // such as a failed parse.
                        super.accept(throwable);
                        dismissLoading();
                        Logger.log(logTag, "feedback accept throwable = " + throwable.getMessage());
                        Toast.makeText(context, R.string.loginFailed, Toast.LENGTH_SHORT).show();
                        PrefsHelper.clearPrefsKeepGuide();
                    }
                });
    }

    private void requestPermissions() {
        // The index checks below depend on this order: 0 camera, 1 coarse location, 2 fine
        // location, 3 install packages, 4 read storage, 5 phone state, 6 write storage.
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean isCameraPermissionGranted = ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[0]) == PackageManager.PERMISSION_GRANTED;
        boolean isReadPermissionGranted = ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[4]) == PackageManager.PERMISSION_GRANTED;
        boolean isWritePermissionGranted = ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[6]) == PackageManager.PERMISSION_GRANTED;
        //判断定位权限
        boolean isCoarseLocationGranted = ContextCompat.checkSelfPermission(context, PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED;
        boolean isFineLocationGranted = ContextCompat.checkSelfPermission(context, PERMISSIONS_STORAGE[2]) == PackageManager.PERMISSION_GRANTED;
        boolean isPhoneStatePermissionGranted = ContextCompat.checkSelfPermission(context, PERMISSIONS_STORAGE[5]) == PackageManager.PERMISSION_GRANTED;
        boolean isRequestInstallGranted = ContextCompat.checkSelfPermission(context, PERMISSIONS_STORAGE[3]) == PackageManager.PERMISSION_GRANTED;

        // If any one of the seven is missing, all seven are requested together with request code
        // 11.
        if (!isRequestInstallGranted || !isCameraPermissionGranted || !isReadPermissionGranted || !isWritePermissionGranted
                || !isCoarseLocationGranted || !isFineLocationGranted || !isPhoneStatePermissionGranted) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 11);
        }
    }

    /**
     * Reflectively reads static field "c" of the WeChat SDK's cache class com.tencent.a.a.a.a.g
     * (only in its with-MTA build; without it Class.forName throws and nothing happens). When it
     * is non-null, the Map in its field "a" is cleared, then "c" is set to null. Any exception is
     * printed and ignored.
     */
    public static void clearStaticCache() {
        try {
            Field field = Class.forName("com.tencent.a.a.a.a.g").getDeclaredField("c");
            field.setAccessible(true);
            Object obj = field.get(null);
            if (obj != null) {
                Field innerField = field.getDeclaringClass().getDeclaredField("a");
                innerField.setAccessible(true);
                ((Map) innerField.get(obj)).clear();
            }
            field.set(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFamousSaying() {
        RetrofitClient.getInstance().getApiService().getFamousSaying()
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse responseBody) throws Exception {
                        if ("success".equals(responseBody.getStatus())) {
                            // Expects data to hold famousSaying and author strings; the author is
                            // shown after two em dashes.
                            sayingView.setText(responseBody.getData().get("famousSaying").getAsString());
                            authorView.setText("——" + responseBody.getData().get("author").getAsString());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only reach the base ErrorConsumer handling, so the quote views
                        // keep their previous text.
                        super.accept(throwable);
                    }
                });
    }

    private void initViews(){
        wechatLoginIcon = findViewById(R.id.wechat_login_icon);
        registerView = findViewById(R.id.to_register);
        helpView=findViewById(R.id.forget_password);
        loginButton=findViewById(R.id.button_login);
        phoneInput = findViewById(R.id.phone_number_input);
        passwordInput = findViewById(R.id.password_input);
        agreementView = findViewById(R.id.agreement);
        privacyView = findViewById(R.id.privacy);
        sayingView = findViewById(R.id.saying);
        authorView = findViewById(R.id.author);
        // Prefills the phone field with the last stored mobile, or leaves it empty when none is
        // stored.
        phoneInput.setText(!TextUtils.isEmpty(PrefsHelper.getUserMobile()) ? PrefsHelper.getUserMobile() : "");
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                // The page is chosen through the intent's type field, set here to the agreement
                // string and below to the privacy string.
                intent.setType(context.getString(R.string.user_agreement));
                context.startActivity(intent);
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.setType(context.getString(R.string.privacy_policy));
                context.startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByPassword();
            }
        });
        findViewById(R.id.skip)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skip opens TeacherBusinessActivity without logging in and closes this
                        // screen.
                        startActivity(new Intent(context, TeacherBusinessActivity.class));
                        finish();
                    }
                });
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLog = new Intent(context, PCodeActivity.class);
                // Register and forgot-password both clear the stored token and open PCodeActivity,
                // each with its own action string. Only register finishes this screen, so back
                // returns here after forgot-password.
                PrefsHelper.setToken("");
                intentLog.putExtra("action", getString(R.string.action_change_phone));
                startActivity(intentLog);
                finish();
            }
        });
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentLog = new Intent(context, PCodeActivity.class);
                PrefsHelper.setToken("");
                intentLog.putExtra("action", getString(R.string.action_forgot_password));
                startActivity(intentLog);
            }
        });
        // 微信登陆
        wechatLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator shown here is dismissed on each early exit in
                // startWechatAuth, in the catch below, or by onPause once WeChat comes to the
                // front.
                showLoading(getString(R.string.weixinAuthing));
                // If authorization throws, the WeChat handle is detached and the static cache in
                // the WeChat SDK is cleared.
                try {
                    startWechatAuth();
                } catch (Exception e) {
                    Logger.log(logTag, e.getMessage());
                    dismissLoading();
                    SSApplication.wxApi.detach();
                    clearStaticCache();
                }
            }
        });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any listed action ID, including IME_ACTION_UNSPECIFIED (0), submits the login
                // once, on key-down when a key event is present.
                // Returning true consumes the action.
                if (actionId == KeyEvent.KEYCODE_ENTER ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        loginByPassword();
                    }
                    return true;
                }
                return false;
            }
        });
    }
    private void showErrorDialog(String hint) {
        dialog = DialogUtils.showDialogWithClick(context, hint, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before opening password recovery; this screen stays
                // underneath.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent intentLog = new Intent(context, PCodeActivity.class);
                intentLog.putExtra("action", getString(R.string.action_forgot_password));
                startActivity(intentLog);
            }
        });
    }
    /**
     * 微信授权
     */
    private void startWechatAuth() {
        // If WeChat is missing or there is no network, loading is dismissed and a toast is shown,
        // and no request is sent.
        if (!SSApplication.wxApi.isWXAppInstalled()) {
            dismissLoading();
            Toast.makeText(context, R.string.notInstallWeixin, Toast.LENGTH_LONG).show();
        } else {
            if (NetworkUtils.isNetworkAvailable(context)) {
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo requests the user-info scope, and state is a fixed string that
                // WeChat echoes back in its response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_ssj";
                SSApplication.authMode = 1;
                SSApplication.wxApi.sendReq(req);
                // Registered under the name WeixinLogActivity, so another screen can close it
                // later through SSApplication.destroyActivity.
                SSApplication.putActivity(WeixinLogActivity.this, "WeixinLogActivity");
            } else {
                dismissLoading();
                Toast.makeText(context, R.string.weixinAuthfailed, Toast.LENGTH_LONG).show();
            }
        }
    }


    public void doClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen, then every activity that AtyContainer tracks.
        finish();
        AtyContainer.getInstance().finishAllActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_login);
        context = this;
        // Permissions are requested before the views are wired, and login does not wait for the
        // user's answer.
        requestPermissions();
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing a showing dialog before the activity goes away keeps its window from leaking.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens TeacherBusinessActivity and closes this screen; returning true marks
        // the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(context, TeacherBusinessActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Also clears the loading indicator, for example when WeChat comes to the front during
        // authorization.
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the quote is fetched again and the stored token is cleared each
        // time this screen shows.
        loadFamousSaying();
        PrefsHelper.setToken("");
    }
}
