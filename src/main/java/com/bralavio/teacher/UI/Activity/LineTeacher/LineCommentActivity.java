/*
 * Lets the user write or edit a comment. Existing text comes in through the launching Intent's
 * type field. The toolbar's right button accepts only non-empty text that differs from that
 * starting text, and returns it the same way with result code 14.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;

public class LineCommentActivity extends BaseActivity {
    private EditText contentEdit;
    /**
     * The caller receives this code only when the text is accepted.
     */
    private int resultCode = 14;
    private CommenToolBar toolBar;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_comment);
        toolBar = (CommenToolBar) findViewById(R.id.comment_toolbar);
        contentEdit = ((EditText) findViewById(R.id.et_comment));
        if (!TextUtils.isEmpty(getIntent().getType())) {
            contentEdit.setText(getIntent().getType());
        }
        this.toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(contentEdit.getText())) {
                    Toast.makeText(LineCommentActivity.this, getString(R.string.text_commentnull), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!TextUtils.isEmpty(getIntent().getType()) && getIntent().getType().equals(contentEdit.getText().toString())) {
                    Toast.makeText(LineCommentActivity.this, getString(R.string.text_commentnull), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent();
                    // The result travels back in the type field, the same way the starting text
                    // arrived.
                    intent.setType(contentEdit.getText().toString());
                    setResult(resultCode, intent);
                    finish();
                    return;
                }
            }
        });
    }
}
