/*
 * Edits one profile field, chosen by the int extra "type", and returns it to the caller as the
 * activity result. initViews sets the hint, the label and the input limits for that type. The
 * toolbar's right button calls submitInfo, which checks the input for that type. When every check
 * passes, submitInfo finishes with the type as the result code and the trimmed text under "data".
 * Type 17 also shows a confirmation field, and a mismatch between the two entries opens a dialog
 * instead of submitting.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.IdCardUtils;
import com.bralavio.teacher.Utils.ToastUtils;

/**
 * Des:个人信息设置页面，按 type 决定编辑的内容
 */

public class LineTeacherInfoSetActivity extends BaseActivity {
    private CommenToolBar toolBar;
    private EditText      inputEdit;
    private EditText      confirmEdit;
    private TextView      labelText;
    private int           type;          //个人信息编辑的类型
    private Dialog        confirmDialog; //银行卡号的二次确认框

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info_set);
        initViews();
    }

    /**
     * Closes the soft keyboard for the focused view, and does nothing when no view has focus;
     * submitInfo calls it first so the keyboard is gone before a toast, dialog or finish.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 初始化相关界面
     */
    private void initViews () {
        toolBar = findViewById(R.id.info_set_toolbar);
        inputEdit = findViewById(R.id.input_edit);
        labelText = findViewById(R.id.input_label);
        confirmEdit = findViewById(R.id.confirm_edit);
        // A missing extra yields -1, which matches no branch below, leaving the layout's own hint
        // and label.
        type = getIntent().getIntExtra("type", -1);
        if (type == 11) {
            inputEdit.setHint(getString(R.string.input_true_name));
            labelText.setText(getString(R.string.name));
        } else if (type == 12) {
            inputEdit.setHint(getString(R.string.please_your_school_tips));
            labelText.setText(getString(R.string.school1));
        } else if (type == 13) {
            inputEdit.setHint(getString(R.string.please_your_phone_tips));
            labelText.setText(getString(R.string.phone));
            // Type 13 uses the phone keypad and is capped at 11 characters.
            inputEdit.setInputType(EditorInfo.TYPE_CLASS_PHONE);
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if (type == 14) {
            inputEdit.setHint(getString(R.string.please_your) + getString(R.string.teach_subject));
            labelText.setText(getString(R.string.teach_subject));
        } else if (type == 15) {
            inputEdit.setHint(getString(R.string.please_your) + getString(R.string.title));
            labelText.setText(getString(R.string.title));
        } else if (type == 17) {
            inputEdit.setHint(getString(R.string.please_id_card_tips));
            labelText.setText(getString(R.string.card_code1));
            inputEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            // Type 17 is capped at 23 characters, and both the input and confirmation fields get
            // the same FileTextUtils watcher so they are formatted alike before being compared.
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
            confirmEdit.setVisibility(View.VISIBLE);
            FileTextUtils.addSpacingWatcher(inputEdit);
            FileTextUtils.addSpacingWatcher(confirmEdit);
        } else if (type == 18) {
            inputEdit.setHint(getString(R.string.please_id_tips));
            labelText.setText(getString(R.string.idcard));
        }else if(type == 211){
            inputEdit.setHint(getString(R.string.input_true_name));
            labelText.setText(getString(R.string.contacts_name));
        }
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
            }
        });
    }


    /**
     * 提交修改后的信息
     */
    private void submitInfo () {
        hideKeyboard();
        // Checked before any type rule, so every type rejects empty input. Whitespace-only text
        // counts as empty.
        if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            ToastUtils.showToast(LineTeacherInfoSetActivity.this, getString(R.string.content_cannot_empty));
            return;
        }
        //身份证校验
        if (type == 18 && !IdCardUtils.isValidIdCard(inputEdit.getText().toString())) {
            ToastUtils.showToast(LineTeacherInfoSetActivity.this, "" + IdCardUtils.getIdCardErrorMessage(inputEdit.getText().toString()));
            return;
        }
        //手机号校验
        if (type == 13 && !DisplayUtils.isValidPhoneNumber(inputEdit.getText().toString())) {
            ToastUtils.showToast(LineTeacherInfoSetActivity.this, getString(R.string.please_your) + getString(R.string.phone));
            return;
        }
        //银行卡号二次验证
        if (type == 17) {
            // Length is measured on the raw field text, including any characters the watcher
            // inserted; for example, 17 characters is rejected with the card_tips toast.
            if (inputEdit.getText().toString().length() < 18) {
                ToastUtils.showToast(this, getString(R.string.card_tips));
                return;
            }
            if (!inputEdit.getText().toString().equals(confirmEdit.getText().toString())) {
                // Any earlier dialog is dismissed and dropped before a new one is built, so at
                // most one confirmation dialog is held in confirmDialog.
                if (confirmDialog != null) {
                    if (confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    confirmDialog = null;
                }
                // Both buttons only dismiss the dialog and neither submits, so the user must
                // correct the fields and tap the toolbar button again.
                confirmDialog = DialogUtils.showTwoButtonDialog(LineTeacherInfoSetActivity.this, getString(R.string.card_twice_tips), getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                            confirmDialog = null;
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                            confirmDialog = null;
                        }
                    }
                });
                // Shown only when DialogUtils returned a dialog that is not already visible.
                if (confirmDialog != null && !confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                return;
            }
        }
        // The result code is the type itself, for example 13 for the phone, so the caller tells
        // fields apart by resultCode and reads the text from "data".
        Intent     intent = new Intent();
        intent.putExtra("data", inputEdit.getText().toString().trim());
        setResult(type, intent);
        finish();
    }

}
