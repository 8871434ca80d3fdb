/*
 * Fragment base that gives subclasses a shared Gson instance and a single reusable loading dialog.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.LoadingDialog2;

public class LoadingFragment extends Fragment {

    private LoadingDialog2 dialog;
    public Gson gson;

    public LoadingFragment(){
        gson = new Gson();
    }

    public void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; a null or empty message shows the
     * default loading text.
     */
    public void showLoading(String message) {
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.i_loading);
        }

        if (dialog == null) {
            dialog = new LoadingDialog2(getActivity());
        }

        dialog.showMessage(message);
    }


}
