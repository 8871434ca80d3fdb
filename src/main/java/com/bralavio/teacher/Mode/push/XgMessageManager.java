/*
 * Turns a raw push message string into a notification sound, a local notification and a stored
 * message record. onMessage parses the JSON into a PushPayload and reads the payload title as the
 * message type. It parses the payload's extras string a second time into PushMessageInfo. The
 * sound plays before the notification is built. saveMessage runs last, and only for types other
 * than the homework correction notice. Any exception thrown while handling is logged and
 * swallowed, so a malformed message never reaches the caller.
 */
package com.bralavio.teacher.Mode.push;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.google.gson.Gson;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.MessageData;
import com.bralavio.teacher.Utils.log.Logger;

import org.greenrobot.eventbus.EventBus;
import com.bralavio.teacher.R;
import org.litepal.crud.DataSupport;

public class XgMessageManager {

    /**
     * One shared Gson instance parses both the outer payload and the nested extras JSON.
     */
    private static Gson gson = new Gson();

    /**
     * Handles an incoming push message: plays a sound, shows a local notification
     * and stores the message unless it is a homework correction notice.
     */
    public static void onMessage(Context context, String s) {
        Logger.info("XGMsaageManager", "getMessage:" + s);
        try {
            PushPayload payload = gson.fromJson(s, PushPayload.class);
            // Gson returns null for an empty input string, so in that case nothing plays, shows or
            // is stored.
            if (payload != null) {
                playNotificationSound(context);
                PushMessageInfo info = gson.fromJson(payload.getExtras(), PushMessageInfo.class);
                String type = payload.getTitle();
                showNotification(type, info, context);
                // With the constant first, a null title does not throw; a null title counts as a
                // storable type.
                if (!"HOMEWORK_CORRECT_NOTICE".equals(type)) {
                    saveMessage(context, payload);
                }
            }
        } catch (Exception e) {
            Logger.info("XGMsaageManager", "getMessage error:" + e.getMessage());
        }
    }

    private static void playNotificationSound(final Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        MediaPlayer mMediaPlayer = new MediaPlayer();
        // Speakerphone is forced on and the ring stream is used, so the tone comes from the
        // loudspeaker.
        manager.setMode(AudioManager.MODE_NORMAL);
        manager.setSpeakerphoneOn(true);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            AssetFileDescriptor afd = context.getAssets().openFd("new_message.mp3");
            try {
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // Closing in finally releases the asset descriptor even when setDataSource fails.
                afd.close();
            }
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // On success, only this completion listener releases the player, because no reference
            // to it is kept.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });

        } catch (Exception e) {
            // If loading, preparing or starting fails, the player is released here instead, so it
            // is not left open.
            mMediaPlayer.release();
            Logger.error("XGMsaageManager", e.toString());
        }
    }

    private static void saveMessage(final Context context, PushPayload payload) {
        MessageData messageData = new MessageData();
        PushMessageInfo messageInfo = gson.fromJson(payload.getExtras(), PushMessageInfo.class);
        int status = 0;
        // Replace an already stored message with the same id, keeping its status
        MessageData storedMessage = DataSupport.where("messageid = ?", messageInfo.getMessageId()).findLast(MessageData.class);
        if (storedMessage != null) {
            status = storedMessage.getStatus();
            // Deleting every row with that id means at most one record per message id remains
            // after the save below; for example, a stored status of 1 carries over to the new row.
            DataSupport.deleteAll(MessageData.class, "messageid = ?", storedMessage.getMessageid());
        }
        // Field mapping: alias becomes content, tag becomes createTime, payload content becomes
        // time, and messageType becomes title.
        messageData.setContent(messageInfo.getAlias());
        messageData.setCreateTime(messageInfo.getTag());
        messageData.setType(payload.getTitle());
        messageData.setMessageid(messageInfo.getMessageId());
        messageData.setTime(payload.getContent());
        messageData.setTitle(messageInfo.getMessageType());
        messageData.setStatus(status);
        messageData.save();
        // The event is posted only after save, so subscribers that reload the list see the new
        // row.
        EventBus.getDefault().post(new BaseEvent("NEW_MESSAGE_RECEIVE"));
    }

    private static void showNotification(String type, PushMessageInfo info, Context context) {
        JPushLocalNotification ln = new JPushLocalNotification();
        // The title is always the app name, and the text is the alias taken from the extras.
        ln.setTitle(context.getString(R.string.app_name));
        ln.setContent(info.getAlias());
        JPushInterface.addLocalNotification(context, ln);
    }
}
