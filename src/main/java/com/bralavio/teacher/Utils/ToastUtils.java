package com.bralavio.teacher.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Must be called on the main thread.
 */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        // The application context keeps a finishing activity from leaking through the toast.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }
}
