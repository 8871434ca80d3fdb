/*
 * Single-field input screen that hands the typed text back to the screen that started it. The mode
 * comes from the launching Intent's MIME type field. "phone" gives a phone keyboard and
 * phone-number checking; anything else is treated as a real-name entry. Pressing Done or Enter is
 * routed to the save button, so keyboard and tap both go through the same checks. A valid entry
 * returns with result code 12 and the text stored in the result Intent's type field.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.ToastUtils;

//修改大师傅老师资料的输入框
public class MasterTeacherTextActivity extends BaseActivity {
    private CommenToolBar mToolBar;
    private EditText mEditText;
    /**
     * The default is overwritten in onCreate by getIntent().getType().
     */
    private String mType = "name";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_teacher_text);
        mToolBar = findViewById(R.id.rl_title);
        mEditText = findViewById(R.id.et_text);
        mType = getIntent().getType();
        // Only the exact string "phone" selects phone mode. Every other type value gets the name
        // title and hint.
        if (mType.equals("phone")){
            mToolBar.setTitleText(getString(R.string.market_evaluation_teacher_approval_edit_name_phone));
            mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            mEditText.setHint(R.string.phone_number);
        } else {
            mToolBar.setTitleText(getString(R.string.fill_in_real_name));
            mEditText.setHint(R.string.no_special_characters_are_allowed);
        }

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // IME_NULL covers an Enter key that has no IME action. Both go through
                // performClick on the save view, so the same checks apply.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    findViewById(R.id.tv_save).performClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Dispatches clicks by view id. Ids other than the clear and save views do nothing.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                mEditText.setText("");
                if (mType.equals("phone")){
                    // Clearing resets the input type and hint, so the field keeps its mode after
                    // being emptied.
                    mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    mEditText.setHint(R.string.phone_number);
                } else
                    mEditText.setHint(R.string.no_special_characters_are_allowed);
                break;
            case R.id.tv_save:
                // The empty check runs first, so an empty phone field gets the generic prompt, not
                // the phone-format one.
                if (TextUtils.isEmpty(mEditText.getText())) {
                    ToastUtils.showToast(this, getString(R.string.please_input_value));
                } else if (mType.equals("phone") && !DisplayUtils.isValidPhoneNumber(mEditText.getText().toString())) {
                    ToastUtils.showToast(this, getString(R.string.please_input_right_phone));
                } else {
                    Intent intent = new Intent();
                    // The text travels in the Intent's type field, not in an extra, so the caller
                    // must read it with getType().
                    intent.setType(mEditText.getText().toString());
                    // Uses result code 12 instead of RESULT_OK, so the caller must compare against
                    // 12.
                    setResult(12, intent);
                    finish();
                }
                break;
        }
    }

}
