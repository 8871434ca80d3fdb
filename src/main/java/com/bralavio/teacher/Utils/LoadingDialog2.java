package com.bralavio.teacher.Utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * LoadingDialog shown in one call with its message; an empty message hides the text.
 */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }

    public void showMessage(String message) {
        setMessage(message);
        setMessageVisible(!TextUtils.isEmpty(message));
        show();
    }
}
