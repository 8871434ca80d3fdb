/*
 * Checks the password change form on the device, then posts the old and new passwords
 * RSA-encrypted with the user's token, and closes on success. submit runs its checks in a fixed
 * order and shows only the first failure in errorText. It hides that text once every check passes.
 * The request goes through the main-thread transformer, so its callbacks can touch views and show
 * toasts.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.RegexUtils;
import com.bralavio.teacher.Utils.RsaUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the signed-in user's password: the old one, the new one twice. Both are sent RSA
 * encrypted, like the other password screens.
 */
public class UpdatePdActivity extends BaseActivity {

    /**
     * Public key handed to RsaUtils for both password fields of the request.
     */
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB";

    /**
     * Held for toasts raised inside the Rx callbacks, where this would be the callback object.
     */
    private Context context;
    private String tag = "UpdatePdActivity";
    private EditText oldPasswordInput;
    private EditText passwordInput;
    private EditText confirmInput;
    /**
     * Shows one failure message at a time; a later failure overwrites it.
     */
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pd);
        context = this;
        ((CommenToolBar) findViewById(R.id.toolbar)).setTitleText(getString(R.string.reset_password));
        oldPasswordInput = findViewById(R.id.old_password_input);
        passwordInput = findViewById(R.id.password_input);
        confirmInput = findViewById(R.id.confirm_input);
        errorText = findViewById(R.id.error_text);
        findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Used for each failed check; the text stays until a later submit passes every check or fails
     * another.
     */
    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    private void submit() {
        String oldPassword = oldPasswordInput.getText().toString();
        String password = passwordInput.getText().toString();
        // The old password is only checked for presence here.
        if (TextUtils.isEmpty(oldPassword)) {
            showError(getString(R.string.enter_password));
            return;
        }
        // The new password must pass RegexUtils.isPassword before it is compared with the
        // confirmation, so a weak password reports password_illegal2 even when the two fields
        // differ.
        if (!RegexUtils.isPassword(password)) {
            showError(getString(R.string.password_illegal2));
            return;
        }
        // Compared as plain text, before either value is encrypted.
        if (!password.equals(confirmInput.getText().toString())) {
            showError(getString(R.string.password_confirm_error));
            return;
        }
        errorText.setVisibility(View.GONE);
        // Both the success and the error path below call dismissLoading.
        showLoading("");
        Map<String, Object> params = new HashMap<>();
        // Each value is encrypted separately with the same key; the confirmation is never sent.
        params.put("oldPassword", RsaUtils.encryptWithPublicKey(oldPassword, RSA_PUBLIC_KEY));
        params.put("password", RsaUtils.encryptWithPublicKey(password, RSA_PUBLIC_KEY));
        RetrofitClient.getInstance().getApiService()
                .updatePasswordV2(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        dismissLoading();
                        Logger.log(tag, "updatePassword data = " + apiResponse);
                        ToastUtils.showToast(context, apiResponse.getMsg());
                        // Any other status keeps the screen open with the server's message
                        // toasted, so the user can correct the fields and submit again.
                        if ("success".equals(apiResponse.getStatus())) {
                            finish();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The shared ErrorConsumer handling runs first; then this screen ends its
                        // loading state and shows its own failure toast.
                        super.accept(throwable);
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.submit_failed));
                    }
                });
    }
}
