/*
 * Edits and submits the Line teacher's profile. onCreate reads the extras, seeds info with the
 * passed name, sets up the views, draws the status and rows, then asks the server for the profile,
 * whose reply replaces info. Row edits come back through onActivityResult, which writes the answer
 * into info and redraws every row. submitInfo checks the required fields, posts the whole form
 * with useRole as its type, and on success either closes the screen or switches it to the in-audit
 * state.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BankData;
import com.bralavio.teacher.Mode.Data.InfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.SelectBankActivity;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The Line teacher's profile and audit form. Extras: useStatus (1 new, 2 in audit, 3 rejected,
 * 4 passed; default 1), useRole (the teacher type sent with the form), teacherName and
 * auditFailureReason. Each row opens its editor, which answers with the row's type as result code
 * and the value under "data": LineTeacherInfoSetActivity for text, BindTelActivity for the phone,
 * SelectBankActivity for the bank. While in audit the form is read only.
 */
public class LineTeacherInfoActivity extends BaseActivity {

    /**
     * Each type is both the request code sent to the editor and the result code it must answer
     * with; onActivityResult ignores any other pairing.
     */
    private static final int TYPE_NAME = 11;
    private static final int TYPE_SCHOOL = 12;
    private static final int TYPE_PHONE = 13;
    private static final int TYPE_SUBJECT = 14;
    private static final int TYPE_BANK = 16;
    private static final int TYPE_CARD = 17;
    private static final int TYPE_ID_CARD = 18;

    private Context context;
    private String tag = "LineTeacherInfoActivity";
    private int useStatus;
    private int useRole;
    private String teacherName;
    /**
     * Starts empty, so before the server replies only the name row shows a value.
     */
    private InfoData info = new InfoData();

    private TextView statusText;
    private TextView nameText;
    private TextView schoolText;
    private TextView phoneText;
    private TextView subjectText;
    private TextView bankText;
    private TextView cardText;
    private TextView idCardText;
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_teacher_info);
        context = this;
        // A missing extra falls back to 1, so the screen opens as a new, editable form.
        useStatus = getIntent().getIntExtra("useStatus", 1);
        useRole = getIntent().getIntExtra("useRole", 1);
        // A missing name becomes the empty string so the status text never shows null.
        teacherName = getIntent().getStringExtra("teacherName") != null ? getIntent().getStringExtra("teacherName") : "";
        info.setTeacherName(teacherName);
        // Views are looked up first because showStatus and showInfo write into them.
        initViews();
        showStatus();
        showInfo();
        // Runs asynchronously; the rows keep the local values until the reply arrives.
        loadInfo();
    }

    private void initViews() {
        statusText = findViewById(R.id.audit_status_text);
        nameText = findViewById(R.id.name_text);
        schoolText = findViewById(R.id.school_text);
        phoneText = findViewById(R.id.phone_text);
        subjectText = findViewById(R.id.subject_text);
        bankText = findViewById(R.id.bank_text);
        cardText = findViewById(R.id.card_text);
        idCardText = findViewById(R.id.id_card_text);
        submitButton = findViewById(R.id.submit_button);
        // rows and types are parallel arrays: the row at index i opens the editor for types[i],
        // e.g. index 4, bank_layout, opens TYPE_BANK (16). Both must keep the same order and
        // length.
        int[] rows = {R.id.name_layout, R.id.school_layout, R.id.phone_layout, R.id.subject_layout, R.id.bank_layout, R.id.card_layout, R.id.id_card_layout};
        final int[] types = {TYPE_NAME, TYPE_SCHOOL, TYPE_PHONE, TYPE_SUBJECT, TYPE_BANK, TYPE_CARD, TYPE_ID_CARD};
        for (int i = 0; i < rows.length; i++) {
            // Copied to a final local so each listener keeps its own type instead of the loop
            // index.
            final int type = types[i];
            findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditor(type);
                }
            });
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
            }
        });
    }

    private void showStatus() {
        // Status 2 shows the pending text with the name; 3 shows the rejected text plus the reason
        // on a new line when one was passed; other values set no text.
        if (useStatus == 2) {
            statusText.setText(String.format(getString(R.string.teacher_pending_name), teacherName));
        } else if (useStatus == 3) {
            String reason = getIntent().getStringExtra("auditFailureReason");
            statusText.setText(String.format(getString(R.string.teacher_rejected_name), teacherName)
                    + (TextUtils.isEmpty(reason) ? "" : "\n" + reason));
        }
        statusText.setVisibility(useStatus == 2 || useStatus == 3 ? View.VISIBLE : View.GONE);
        // Submitting is hidden only while in audit; rejected and passed forms can be sent again.
        submitButton.setVisibility(useStatus == 2 ? View.GONE : View.VISIBLE);
    }

    private void showInfo() {
        nameText.setText(info.getTeacherName());
        schoolText.setText(info.getSchool());
        phoneText.setText(info.getPhone());
        subjectText.setText(info.getSubject());
        bankText.setText(info.getBankName());
        cardText.setText(info.getCardNumber());
        idCardText.setText(info.getIdNum());
    }

    private void openEditor(int type) {
        if (useStatus == 2) {
            // The rows stay clickable, so this early return is what blocks editing in audit.
            return;
        }
        // Phone goes to BindTelActivity, bank to SelectBankActivity and every other type to
        // LineTeacherInfoSetActivity; each receives the type extra.
        Intent intent = new Intent(context, type == TYPE_PHONE ? BindTelActivity.class
                : type == TYPE_BANK ? SelectBankActivity.class : LineTeacherInfoSetActivity.class);
        intent.putExtra("type", type);
        if (type == TYPE_BANK) {
            // SelectBankActivity marks the bank whose icon comes as the intent type.
            intent.setType(info.getBankIcon());
        }
        // The type is the request code, which is how the answer is matched to its field.
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes when no intent came back or the result code differs from the request,
        // e.g. a cancelled editor answering RESULT_CANCELED (0).
        if (data == null || resultCode != requestCode) {
            return;
        }
        // Read as text for every type; the bank case reads its own serializable extra instead.
        String value = data.getStringExtra("data");
        switch (requestCode) {
            case TYPE_NAME:
                info.setTeacherName(value);
                break;
            case TYPE_SCHOOL:
                info.setSchool(value);
                break;
            case TYPE_PHONE:
                info.setPhone(value);
                break;
            case TYPE_SUBJECT:
                info.setSubject(value);
                break;
            case TYPE_BANK:
                // The bank editor must send a BankData under data; id, name and icon are copied
                // together so the icon matches the next bank selection.
                BankData bank = (BankData) data.getSerializableExtra("data");
                info.setBankId(bank.getBankId());
                info.setBankName(bank.getBankName());
                info.setBankIcon(bank.getBankIcon());
                break;
            case TYPE_CARD:
                // The editor spaces the digits in groups of four.
                info.setCardNumber(value.replace(" ", ""));
                break;
            case TYPE_ID_CARD:
                info.setIdNum(value);
                break;
        }
        showInfo();
    }

    /**
     * Sends the saved token with an empty JSON object as body.
     */
    private void loadInfo() {
        RetrofitClient.getInstance().getApiService()
                .myInfo(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(new HashMap<String, Object>()))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.log(tag, "myInfo data = " + response);
                        // Only a successful reply with data replaces info; any other reply keeps
                        // the local values without telling the user. The whole object is replaced,
                        // so an edit made before the reply arrives is lost.
                        if ("success".equals(response.getStatus()) && response.getData() != null) {
                            info = gson.fromJson(response.getData(), InfoData.class);
                            // Falls back to the name from the extras when the server has none.
                            if (TextUtils.isEmpty(info.getTeacherName())) {
                                info.setTeacherName(teacherName);
                            }
                            showInfo();
                        }
                    }
                }, new ErrorConsumer());
    }

    private void submitInfo() {
        // School and subject may be empty; the first empty required value stops the submit with
        // one toast.
        String[] required = {info.getTeacherName(), info.getPhone(), info.getBankId(), info.getCardNumber(), info.getIdNum()};
        for (String value : required) {
            if (TextUtils.isEmpty(value)) {
                ToastUtils.showToast(context, getString(R.string.content_cannot_empty));
                return;
            }
        }
        // Both the success and the error handler dismiss this loading view.
        showLoading("");
        Map<String, Object> params = new HashMap<>();
        // The role from the extras, not a field of info, tells the server the teacher type.
        params.put("type", useRole);
        params.put("teacherName", info.getTeacherName());
        params.put("school", info.getSchool());
        params.put("subject", info.getSubject());
        params.put("phone", info.getPhone());
        params.put("bankId", info.getBankId());
        // Spaces are stripped again here, which also covers a number loaded from the server rather
        // than typed in the editor.
        params.put("cardNumber", info.getCardNumber().replace(" ", ""));
        params.put("idNum", info.getIdNum());
        RetrofitClient.getInstance().getApiService()
                .updateInfoV2(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        dismissLoading();
                        Logger.log(tag, "updateInfo data = " + response);
                        // The server's message is shown whatever the status.
                        ToastUtils.showToast(context, response.getMsg());
                        if ("success".equals(response.getStatus())) {
                            // A passed teacher's edit closes the screen; a new or rejected one
                            // stays and turns read only.
                            if (useStatus == 4) {
                                finish();
                            } else {
                                // A new or rejected form now waits for the audit.
                                useStatus = 2;
                                // Updated so the pending text names the submitted name rather than
                                // the one from the extras.
                                teacherName = info.getTeacherName();
                                showStatus();
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs the shared error handling first, then ends the loading state and
                        // shows the failure toast.
                        super.accept(throwable);
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.submit_failed));
                    }
                });
    }
}
