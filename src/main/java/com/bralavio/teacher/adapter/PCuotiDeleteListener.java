/*
 * Opens the delete confirmation for one PCuotiAdapter row. It stores the dialog in the adapter's
 * dialog field so that ConfirmDeleteListener and CancelDeleteListener, which receive this
 * listener, can reach both the dialog and the row data.
 */
package com.bralavio.teacher.adapter;

import android.view.View;

import com.bralavio.teacher.Mode.Data.PCuotiData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DialogUtils;

class PCuotiDeleteListener implements View.OnClickListener {
    final PCuotiAdapter adapter;
    final PCuotiData data;
    
    PCuotiDeleteListener(PCuotiAdapter adapter, PCuotiData data) {
        this.adapter = adapter;
        this.data = data;
    }
    
    @Override
    public void onClick(View v) {
        adapter.dialog = DialogUtils.showTwoButtonDialog(adapter.context, adapter.context.getString(R.string.delete_notice),
                adapter.context.getString(R.string.confirm_delete),
                adapter.context.getString(R.string.delete_title), new ConfirmDeleteListener(this),
                new CancelDeleteListener(this));
        // Shown only when a dialog was returned and is not yet visible.
        if (adapter.dialog != null && !adapter.dialog.isShowing()) {
            adapter.dialog.show();
        }
    }
}
