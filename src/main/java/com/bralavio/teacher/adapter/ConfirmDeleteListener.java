/*
 * Closes the adapter's delete dialog if it is showing and clears the field, then has PCuotiAdapter
 * delete this listener's row through deleteHomework.
 */
package com.bralavio.teacher.adapter;

import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {
    final PCuotiDeleteListener listener;
    
    ConfirmDeleteListener(PCuotiDeleteListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        if (listener.adapter.dialog != null && listener.adapter.dialog.isShowing()) {
            listener.adapter.dialog.dismiss();
            listener.adapter.dialog = null;
        }
        listener.adapter.deleteHomework(listener.data);
    }
}
