/*
 * Closes the delete confirmation dialog held in the adapter's shared dialog field and clears that
 * field; does nothing if no dialog is showing.
 */
package com.bralavio.teacher.adapter;

import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
    final PCuotiDeleteListener listener;
    
    CancelDeleteListener(PCuotiDeleteListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        if (listener.adapter.dialog != null && listener.adapter.dialog.isShowing()) {
            listener.adapter.dialog.dismiss();
            listener.adapter.dialog = null;
        }
    }
}
