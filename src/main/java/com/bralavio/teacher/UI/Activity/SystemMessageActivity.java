/*
 * Screen that only sets the activity_systemmessage layout; it loads no data and keeps no state or
 * listeners of its own.
 */
package com.bralavio.teacher.UI.Activity;

import android.os.Bundle;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemmessage);
    }
}
