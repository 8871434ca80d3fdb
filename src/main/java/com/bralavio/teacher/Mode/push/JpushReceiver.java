/*
 * Receives push SDK broadcasts and branches on the intent action. Registration ids and
 * notification events are only logged, while custom messages go through handleMessage to
 * XgMessageManager.onMessage. Any exception raised while reading the extras is caught and logged,
 * so onReceive does not throw.
 */
package com.bralavio.teacher.Mode.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.bralavio.teacher.Utils.LogUtils;

public class JpushReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try {
            // getExtras can return null; reading from it in any branch then throws, and the catch
            // below turns that into a log line.
            Bundle bundle = intent.getExtras();
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
            {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUtils.Logger.log("JpushReceiver", "[JpushReceiver] 接收Registration Id : " + regId);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                handleMessage(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                LogUtils.Logger.log("JpushReceiver", "[JpushReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the extra is absent.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                LogUtils.Logger.log("JpushReceiver", "[JpushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                LogUtils.Logger.log("JpushReceiver", "[JpushReceiver] 用户点击打开了通知");
            }
        }catch (Exception e){
            LogUtils.Logger.log("JpushReceiver","e="+e.getMessage());
        }
    }



    private void handleMessage(Context context,Bundle bundle){
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        LogUtils.Logger.log("JpushReceiver", "onTextMessage:" + message);
        JPushInterface.getRegistrationID(context);
        // Only non-empty message text is passed on; a null or empty payload stops after the log
        // line.
        if (!TextUtils.isEmpty(message)) {
            XgMessageManager.onMessage(context, message);
        }
    }

}
