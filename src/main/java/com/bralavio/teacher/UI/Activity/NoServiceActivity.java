package com.bralavio.teacher.UI.Activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;

/**
 * Shown instead of a student's service screen when the student has no valid service. The student
 * name (extra "studentName"), when sent, is the title; the other extras the callers send are not
 * needed here.
 */
public class NoServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_service);
        String studentName = getIntent().getStringExtra("studentName");
        if (!TextUtils.isEmpty(studentName)) {
            ((CommenToolBar) findViewById(R.id.toolbar)).setTitleText(studentName);
        }
    }
}
