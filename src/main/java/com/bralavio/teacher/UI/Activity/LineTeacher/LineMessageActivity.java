/*
 * Message centre screen with three entries: system notices, error warnings and history; the first
 * two show unread counts read from a local message store.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.SystemMessageActivity;
import com.bralavio.teacher.Utils.MessageDbUtils;

public class LineMessageActivity extends BaseActivity {

    private TextView systemMessageCountView, errorWarnCountView;

    public void doClick(View v){
        switch (v.getId()){
            case R.id.line_system_message_layout://系统通知
                // Stored messages of this type are deleted before the list opens, so its badge is
                // gone on return.
                MessageDbUtils.deleteMessagesByType("SYSTEM_MESSAGE");
                startActivity(new Intent(this, SystemMessageActivity.class));
                break;

            case R.id.line_error_message_layout:
                MessageDbUtils.deleteMessagesByType("ERROR_WARN_NOTICE");
                startActivity(new Intent(this, LineWrongRemidActivity.class));

                break;

            case R.id.line_history_layout:
                startActivity(new Intent(this,LineHistoryActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_message);
        systemMessageCountView = (TextView) findViewById(R.id.system_message_count);
        errorWarnCountView = (TextView) findViewById(R.id.error_message_count);
    }

    /**
     * Counts are re-read on every resume, so badges reflect deletions made when an entry was
     * opened; a zero count hides the badge.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (MessageDbUtils.getSystemMessageCount() > 0){
            systemMessageCountView.setVisibility(View.VISIBLE);
            systemMessageCountView.setText(""+MessageDbUtils.getSystemMessageCount());
        }else {
            systemMessageCountView.setVisibility(View.GONE);
        }

        if (MessageDbUtils.getErrorWarnCount() > 0){
            errorWarnCountView.setVisibility(View.VISIBLE);
            errorWarnCountView.setText(""+MessageDbUtils.getErrorWarnCount());
        }else {
            errorWarnCountView.setVisibility(View.GONE);
        }
    }
}
