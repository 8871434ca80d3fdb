/*
 * First step of changing the account phone number: the user re-enters the password, and the server
 * checks it before the flow moves on. A click copies the field text into inputText and calls
 * verifyPassword. verifyPassword rejects empty input locally, encrypts the password with an
 * embedded RSA public key and posts it together with the stored token. On success it opens
 * PCodeActivity with the action and the plain password, then finishes. On a server rejection, the
 * server's message appears under the field.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Context;
import android.content.Intent;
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
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.RsaUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneActivity extends BaseActivity {
    private Context context;
    private EditText passwordEditText;
    private TextView errorText;
    private TextView confirmButton;

    /**
     * Holds the text of the last submission; it starts empty.
     */
    private String inputText = "";
    private String tag = "ChangePhoneActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        context = this;
        // initViews must run before bindListeners, which sets a listener on confirmButton, a view
        // that initViews assigns.
        initArguments();
        initViews();
        bindListeners();
        initData();
    }

    private void initArguments() {
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText = passwordEditText.getText().toString();
                verifyPassword(inputText);
            }
        });
    }

    private void initViews() {
        passwordEditText = findViewById(R.id.phone_edittext);
        errorText = findViewById(R.id.errorText);
        confirmButton = findViewById(R.id.confirm_btn);
    }

    private void initData() {
    }

    /**
     * Sends the RSA-encrypted password to the server and, on success,
     * continues to the verification code screen.
     */
    private void verifyPassword(final String password) {

        // isEmpty covers both null and zero length; whitespace-only input still goes to the
        // server.
        if (TextUtils.isEmpty(password)){
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.modify_phone_null));
            return;
        }

        // NetworkUtils.toRequestBody turns this map into the request body, with a single
        // "password" key.
        Map<String, Object> parmas = new HashMap<>();
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB";

        // Only the RSA ciphertext of the password is sent, never the typed text.
        parmas.put("password", RsaUtils.encryptWithPublicKey(password,publicKey));

        // The saved token from PrefsHelper is passed with the call, and applySchedulers is
        // composed in before subscribing.
        RetrofitClient.getInstance().getApiService().verificationPassword(PrefsHelper.getToken(),NetworkUtils.toRequestBody(parmas))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse apiResponse) throws Exception {
                                   // The loading indicator is dismissed in both the success and
                                   // the error consumer.
                                   dismissLoading();
                                   Logger.info(tag, "verificationPassword datas= " + apiResponse.toString());
                                   // Putting the constant first means a null status does not
                                   // throw; any status other than "success" shows the server's msg
                                   // instead.
                                   if ("success".equals(apiResponse.getStatus())) {
                                       Intent intent = new Intent(context, PCodeActivity.class);
                                       intent.putExtra("action", getString(R.string.action_change_phone_login));
                                       // The plain password is forwarded so the code screen can
                                       // use it in the next request.
                                       intent.putExtra("password",password);
                                       startActivity(intent);
                                       // Finishing removes this screen, so going back from the
                                       // code screen skips it.
                                       finish();
                                   } else {
                                       errorText.setVisibility(View.VISIBLE);
                                       errorText.setText(apiResponse.getMsg());
                                   }
                               }
                           }
                        , new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ErrorConsumer's shared handling runs first. Because of the "" prefix, a
                        // null message appears as the text "null".
                        super.accept(throwable);
                        dismissLoading();
                        Logger.info(tag, "verificationPassword throwable = " + throwable.getMessage());
                        ToastUtils.showToast(context, "" + throwable.getMessage());
                    }
                });
    }
}
