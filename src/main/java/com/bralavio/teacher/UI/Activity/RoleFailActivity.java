/*
 * Tells the user which role they lack, chosen by the intent's type string. The codes "1", "2", "3"
 * and "6" each put a role name into the role_fail format string, and any other value hides the
 * message. Either button closes the screen.
 */
package com.bralavio.teacher.UI.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;

public class RoleFailActivity extends BaseActivity {
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_fail);
        messageView = (TextView) findViewById(R.id.message);

        // The role code arrives in the intent's MIME type field, not in an extra.
        String type = getIntent().getType();
        if (type.equals("1")) {
            messageView.setText(String.format(getString(R.string.role_fail), getString(R.string.class_manager)));
        } else if (type.equals("2")) {
            messageView.setText(String.format(getString(R.string.role_fail), getString(R.string.class_master)));
        } else if (type.equals("3")) {
            messageView.setText(String.format(getString(R.string.role_fail), getString(R.string.group_leader)));
        } else if (type.equals("6")) {
            messageView.setText(String.format(getString(R.string.role_fail), getString(R.string.is_admin)));
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancel and resolve both just close the screen.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.role_fail_cancel:
            case R.id.resolve:
                finish();
                break;
        }
    }
}
