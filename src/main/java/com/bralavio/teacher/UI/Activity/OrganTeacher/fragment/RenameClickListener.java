/*
 * Handles a tap on a row's file name by opening an input dialog prefilled with the current name
 * and keeping it in the fragment's shared dialog field. It passes itself to the dismiss and
 * confirm callbacks, so they can reach the adapter and the row's data.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.view.View;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Mode.Data.PrintWebData;
import com.bralavio.teacher.Utils.DialogUtils;

class RenameClickListener implements View.OnClickListener {
    final PrintListFragment.PrintAdapter adapter;
    final PrintWebData data;

    RenameClickListener(PrintListFragment.PrintAdapter adapter, PrintWebData data) {
        this.adapter = adapter;
        this.data = data;
    }

    public void onClick(View v) {
        // The "" prefix turns a null file name into the text "null" instead of passing null.
        adapter.fragment.dialog = DialogUtils.showInputDialog(adapter.fragment.context,
                adapter.fragment.getString(R.string.modify_name), "" + data.getFileName(),
                new RenameDismissListener(this), new RenameConfirmCallback(this));
        if (adapter.fragment.dialog != null) {
            adapter.fragment.dialog.show();
        }
    }
}
