/*
 * Gathers the JPush result callbacks in one eagerly created instance. Each of the four methods
 * writes the JPushMessage to the log through Logger and does nothing else, so no result triggers a
 * retry or changes any state.
 */
package com.bralavio.teacher.Mode.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.bralavio.teacher.Utils.log.Logger;

/**
 * Receives the results of JPush alias, tag and mobile-number operations from
 * MyJPushMessageReceiver and logs them.
 */
public class JPushOperatorHelper
{
    private static final String TAG = "JPushOperatorHelper";
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final JPushOperatorHelper instance = new JPushOperatorHelper();

    private JPushOperatorHelper()
    {
    }

    public static JPushOperatorHelper getInstance()
    {
        return instance;
    }

    public void onAliasResult(Context context, JPushMessage jPushMessage)
    {
        Logger.log(TAG, "onAliasResult: " + jPushMessage);
    }

    public void onCheckTagResult(Context context, JPushMessage jPushMessage)
    {
        Logger.log(TAG, "onCheckTagResult: " + jPushMessage);
    }

    public void onMobileNumberResult(Context context, JPushMessage jPushMessage)
    {
        Logger.log(TAG, "onMobileNumberResult: " + jPushMessage);
    }

    public void onTagResult(Context context, JPushMessage jPushMessage)
    {
        Logger.log(TAG, "onTagResult: " + jPushMessage);
    }
}
