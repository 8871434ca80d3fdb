/*
 * Lets the user edit one text value and returns it to the caller. The caller's type extra picks
 * the title, hint and input rules: student nickname for 211, address for 212 and dad phone for
 * 213. submit, run from the toolbar's right button, checks the text and returns it under data,
 * with the type as the result code.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

public class MasterStudentInfoSetActivity extends BaseActivity {
    private CommenToolBar toolbar;
    private TextView titleText;
    private EditText inputEdit;
    /**
     * 区分编辑框类型，以作为回调时的resultCode返回
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_student_info_set);
        getInputParams();
        initViews();
    }

    /**
     * 获取传入的参数
     */
    public void getInputParams() {
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no case below and leaves the layout's own title
        // and hint.
        type = intent.getIntExtra("type", 0);
        Logger.info("MasterStudentInfoSetActivity", "getInputParams mType=" + type);
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.title_text);
        inputEdit = findViewById(R.id.input_edit);

        if (type == 211) {
            titleText.setText(getString(R.string.student_nickname));
            inputEdit.setHint(getString(R.string.input_student_nickname_tip));
        } else if (type == 212) {
            titleText.setText(getString(R.string.address));
            inputEdit.setHint(getString(R.string.input_student_address_tip));
        } else if (type == 213) {
            titleText.setText(getString(R.string.dad_phone));
            inputEdit.setHint(getString(R.string.input_dad_phone_tip));
            // Phone entry uses the phone keypad and is capped at 11 characters before the validity
            // check in submit.
            inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            inputEdit.setFilters(filters);
        }

        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {//如果当前focus不为空则隐藏键盘；
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void submit() {
        hideKeyboard();
        // An empty or whitespace-only field is rejected here. The value returned is trimmed.
        if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            ToastUtils.showToast(this, getString(R.string.edit_cannot_null));
            return;
        }

        // Only type 213 gets the phone-number check, and it must pass before anything is returned.
        if (type == 213) {
            if(!DisplayUtils.isValidPhoneNumber(inputEdit.getText().toString())) {
                ToastUtils.showToast(this, (getString(R.string.phone_number) + getString(R.string.is_invalid)));
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("data", inputEdit.getText().toString().trim());
        // The type doubles as the result code. A caller that opened this screen with 212 receives
        // resultCode 212 and the trimmed text in data.
        setResult(type, intent);
        finish();
    }
}
