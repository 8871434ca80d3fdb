/*
 * Per-row rename trigger: opens an input dialog prefilled with the row's current file name and
 * keeps it in the activity's dialog field. The cancel and confirm listeners receive this object to
 * reach the adapter and the row's data.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.view.View;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Mode.Data.EvaluationListData;
import com.bralavio.teacher.Utils.DialogUtils;

class RenameClickListener implements View.OnClickListener {
    final HouseStageEvaluationActivity.EvaluationAdapter adapter;
    final EvaluationListData data;

    RenameClickListener(HouseStageEvaluationActivity.EvaluationAdapter adapter, EvaluationListData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.dialog = DialogUtils.showInputDialog(adapter.activity.context, adapter.activity.getString(R.string.dialog_input_new_name_tips), "" + data.getPhaseTestFileName(), new CancelRenameListener(this), new RenameConfirmListener(this));
        if (adapter.activity.dialog != null) {
            adapter.activity.dialog.show();
        }
    }
}
