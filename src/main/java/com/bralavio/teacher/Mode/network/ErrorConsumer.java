/*
 * Turns a failed request's Throwable into user feedback. It logs the message, then matches
 * substrings in it to pick a single toast; a message containing "401" also opens WeixinLogActivity
 * in a new task. Null throwables and empty messages are dropped without being logged.
 */
package com.bralavio.teacher.Mode.network;

import android.content.Intent;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.LogUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.WeixinLogActivity;

public class ErrorConsumer implements Consumer<Throwable>
{
    @Override
    public void accept(Throwable throwable) throws Exception
    {
        if (throwable == null) {
            return;
        }
        String message = throwable.getMessage();
        // TextUtils.isEmpty also covers a null message, so a Throwable whose getMessage() returns
        // null stops here as well.
        if (TextUtils.isEmpty(message))
        {
            return;
        }

        LogUtils.Logger.log("MyErrorConsumer", "accept:throwable =  " + throwable.getMessage());
        // Branches are tried in this order and at most one toast shows: a message holding both
        // "401" and "timeout" is treated only as 401.
        if (message.contains("401"))
        {
            ToastUtils.showToast(SSApplication.getInstance(), SSApplication.getInstance().getString(R.string.cur_account_forbidden));
            Intent intent = new Intent(SSApplication.getInstance(), WeixinLogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SSApplication.getInstance().startActivity(intent);
        }
        else if(message.contains("Failed to connect") || message.contains("Unable to resolve"))
        {
            ToastUtils.showToast(SSApplication.getInstance(), SSApplication.getInstance().getString(R.string.no_network));
        }
        else if(message.contains("500"))
        {
            ToastUtils.showToast(SSApplication.getInstance(), SSApplication.getInstance().getString(R.string.server_error));
        }
        else if(message.contains("timeout"))
        {
            ToastUtils.showToast(SSApplication.getInstance(), SSApplication.getInstance().getString(R.string.time_out));
        }
    }
}
