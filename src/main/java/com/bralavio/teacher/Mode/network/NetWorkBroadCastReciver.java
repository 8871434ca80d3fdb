/*
 * Broadcast receiver whose onReceive takes no action, so any broadcast delivered to it is ignored.
 */
package com.bralavio.teacher.Mode.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetWorkBroadCastReciver extends BroadcastReceiver
{
    public NetWorkBroadCastReciver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
