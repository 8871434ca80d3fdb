/*
 * Shows a single text field whose behaviour is chosen by the intent's type, then returns the
 * entered text to the caller. For type USER_PHONE the field gets a phone keyboard, a phone hint
 * and an 11-character limit. Confirm refuses blank input, and for phone input it also refuses text
 * that fails DisplayUtils.isValidPhoneNumber; both cases show a dialog. Otherwise it finishes with
 * result code 1011, the same type, and the trimmed text under INTENT_CHANGE_TEXT_INFO.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.DisplayUtils;

/**
 * 文本输入框
 *  */
public class TextInputActivity extends BaseActivity {

    private String inputType;
    private EditText inputField;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        context = this;

        inputType = getIntent().getType();

        inputField = findViewById(R.id.change_input);

        if(inputType.equals("USER_PHONE")){
            inputField.setInputType(InputType.TYPE_CLASS_PHONE);
            inputField.setHint(getString(R.string.changetext) + getString(R.string.phone));
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            inputField.setFilters(filters);
        }

        findViewById(R.id.confirm_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank means empty after trimming, so input made only of spaces is refused.
                if(TextUtils.isEmpty(inputField.getText().toString().trim())){
                    DialogUtils.showTextDialog(context, getString(R.string.changeinputtrue));
                    return;
                }

                // The phone check runs on the untrimmed text, while the value returned below is
                // trimmed.
                if(inputType.equals("USER_PHONE") && !DisplayUtils.isValidPhoneNumber(inputField.getText().toString())){
                    DialogUtils.showTextDialog(context, getString(R.string.changetext) + getString(R.string.phone));
                    return;
                }

                String inputInfo = inputField.getText().toString().trim();

                Intent intent = new Intent();
                // The result repeats the request type next to the text.
                intent.setType(inputType);
                intent.putExtra("INTENT_CHANGE_TEXT_INFO", inputInfo);
                setResult(1011, intent);
                finish();
            }
        });
    }
}
