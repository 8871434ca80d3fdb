/*
 * Receives the push SDK's results for alias, tag-check, mobile-number and tag operations. Each
 * callback logs the message, forwards it to the matching method on the JPushOperatorHelper
 * singleton, then calls the superclass handler.
 */
package com.bralavio.teacher.Mode.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.bralavio.teacher.Utils.LogUtils;

public class MyJPushMessageReceiver extends JPushMessageReceiver{
    /**
     * Log tag shared by all four callbacks.
     */
    String TAG = "MyJPushMessageReceiver";
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtils.Logger.log(TAG, "onAliasOperatorResult jPushMessage=" + jPushMessage.toString());
        // The helper sees the result before the superclass handler runs.
        JPushOperatorHelper.getInstance().onAliasResult(context,jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtils.Logger.log(TAG, "onCheckTagOperatorResult jPushMessage=" + jPushMessage.toString());
        JPushOperatorHelper.getInstance().onCheckTagResult(context,jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtils.Logger.log(TAG, "onMobileNumberOperatorResult jPushMessage=" + jPushMessage.toString());
        JPushOperatorHelper.getInstance().onMobileNumberResult(context,jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtils.Logger.log(TAG, "onTagOperatorResult jPushMessage=" + jPushMessage.toString());
        JPushOperatorHelper.getInstance().onTagResult(context,jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }
}
