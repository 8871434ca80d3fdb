/*
 * Shows how many MessageData rows are stored and clears the whole table when the user confirms.
 * onCreate draws the count, and the delete button opens a two-button dialog whose confirm side
 * deletes, toasts and redraws the count.
 */
package com.bralavio.teacher.UI.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.MessageData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.ToastUtils;

import org.litepal.crud.DataSupport;

/**
 * Deletes the messages stored on this device (the push messages XgMessageManager keeps), after a
 * confirmation.
 */
public class DeleteUserMessageActivity extends BaseActivity {

    private TextView countText;
    /**
     * Kept as a field so the button listeners, created before the dialog exists, can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_user_message);
        countText = findViewById(R.id.message_count);
        showCount();
        findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = DialogUtils.showTwoButtonDialog(DeleteUserMessageActivity.this, getString(R.string.delete_tips),
                        getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // deleteAll with no conditions removes every row of the table, not
                                // only read ones.
                                DataSupport.deleteAll(MessageData.class);
                                ToastUtils.showToast(DeleteUserMessageActivity.this, getString(R.string.delete_success));
                                // Redraws so the screen switches to the no-message text after the
                                // delete.
                                showCount();
                            }
                        });
                dialog.show();
            }
        });
    }

    private void showCount() {
        // where() with no conditions loads all rows and counts them in memory.
        int count = DataSupport.where().find(MessageData.class).size();
        // E.g. 3 rows gives message_count formatted with 3; 0 rows gives no_message.
        countText.setText(count > 0 ? getString(R.string.message_count, count) : getString(R.string.no_message));
    }
}
