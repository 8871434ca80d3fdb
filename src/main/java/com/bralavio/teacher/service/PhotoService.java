/*
 * Background service that uploads locally stored teacher homework pictures in response to EventBus
 * events. When a BaseEvent named "UPLOAD_HOUSE_PIC_LOCAL" arrives, it queries LitePal for matching
 * pictures created since the start of yesterday. It uploads them strictly one after another
 * through PhotoUploadUtil, starting each upload from the previous upload's callback. After the
 * last callback it posts "UPDATE_HOUSE_EDIT". On API 26+ the service runs in the foreground with a
 * bare notification, and onDestroy starts the service again, so it tends to keep running.
 */
package com.bralavio.teacher.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.PhotoUploadUtil;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.api.ResultCallback;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * @description 照片上传服务
 */
public class PhotoService extends Service {

  /**
   * Log tag passed to every Logger call in the service and its receiver.
   */
  private String TAG = "PhotoService";
  /**
   * 判断service是否运行
   */
  public static boolean isServiceRunning(Context context, String serviceName) {
    // Only the first 40 running services are inspected, so a service beyond that count reads as
    // not running.
    ActivityManager myManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(40);
    if (runningService.size() <= 0) {
      return false;
    }
    for (int i = 0; i < runningService.size(); i++) {
      // getClassName() returns the fully qualified class name, so serviceName must be given in
      // that form, e.g. PhotoService.class.getName().
      if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * START_STICKY asks the system to recreate the service after it is killed; the intent itself is
   * ignored.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    return START_STICKY;
  }

  @Override public void onCreate() {
    super.onCreate();
    // EventBus throws if the same subscriber registers twice, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
      //Android 8.0+ 以前台服务方式启动时需调用startForeground()
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // The channel id "40" must match the id given to the builder below.
      NotificationChannel channel = new NotificationChannel("40", "App Service", NotificationManager.IMPORTANCE_DEFAULT);
      manager.createNotificationChannel(channel);
      NotificationCompat.Builder builder = new NotificationCompat.Builder(PhotoService.this, "40");
      Notification notification = builder.build();
      // restartService uses startForegroundService on API 26+, and a service started that way has
      // to call startForeground, which happens here with notification id 2.
      startForeground(2, notification);
    }
    registerNetworkReceiver();
  }

  @Override public void onDestroy() {
    super.onDestroy();

    // true also removes the foreground notification.
    stopForeground(true);
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if(receiver != null){
      unregisterReceiver(receiver);
    }
    // Every destroy immediately starts a new instance.
    restartService();
  }

  @Override @Nullable public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * 重启服务
   */
  private void restartService() {
    try{
        if (Build.VERSION.SDK_INT >= 26) {
          Intent intent = new Intent(SSApplication.getInstance(), PhotoService.class);
          startForegroundService(intent);
        }else{
          Intent intent = new Intent(SSApplication.getInstance(), PhotoService.class);
          startService(intent);
        }

    }catch (Exception e){
      Logger.info(TAG,"startMainServie error:"+e.toString());
      Intent intent  = new Intent(SSApplication.getInstance(), PhotoService.class);
      startService(intent);
    }

  }

  /**
   * Set in onCreate; onDestroy unregisters it only if non-null.
   */
  private NetBroadCastReciver receiver;
  /**
   * 注册网络监听广播
   */
  private void registerNetworkReceiver(){
    //注册广播接收器
    receiver = new NetBroadCastReciver();
    IntentFilter filter = new IntentFilter();
    // The two Wi-Fi action strings are listed literally, next to the constant for connectivity
    // changes.
    filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    filter.addAction("android.net.wifi.STATE_CHANGE");
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(receiver,filter);
  }
  /**
   * 内部类广播接收器
   */
  public class NetBroadCastReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
        NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        // The receiver only logs when connected; it does not start any upload.
        if (android.net.NetworkInfo.State.CONNECTED == netInfo.getState() || NetworkUtils.isNetworkAvailable(context)) {
          Logger.info(TAG,"有络监听--网络监听广播");
        }
      }
    }
  }

  /**
   * Uploads datas[start] and begins the next item only inside its callback. Example with 3 items:
   * 0 is uploaded, its callback starts 1, then 2; item 2's callback sees nextStart 3 equal to the
   * size and posts the event with item 2's type and subject. The error code is only logged, so a
   * failure does not stop the chain.
   */
  public void uploadPicsFrom(List<LocalUploadPicData> datas,int start){
    // An out-of-range start returns without posting the completion event.
    if(start >= datas.size()){
      return;
    }
    LocalUploadPicData picData = datas.get(start);
    // Held in a final local so the anonymous callback can read it.
    int nextStart = start + 1;
    PhotoUploadUtil.getInstance(SSApplication.getInstance()).upload(picData, new ResultCallback() {
      @Override public void onResult(int errorCode, Object obj) {
        Logger.info(TAG,"上传图片回调"+ "errorCode="+errorCode+",data="+obj + "picdata="+picData);
        if(nextStart < datas.size()){
          uploadPicsFrom(datas, nextStart);
        }else{
          BaseEvent baseEvent = new BaseEvent("UPDATE_HOUSE_EDIT");
          baseEvent.setObject(picData.getType());
          baseEvent.setData2(picData.getSubject());
          EventBus.getDefault().post(baseEvent);
        }
      }
    });

  }




  public void startUpload(List<LocalUploadPicData> datas){
    // A null or empty list does nothing, and no "UPDATE_HOUSE_EDIT" event is posted.
    if(datas != null&&datas.size() > 0){
      uploadPicsFrom(datas, 0);
    }
  }

  /**
   * Without a threadMode, EventBus calls this on the posting thread. Only events named
   * "UPLOAD_HOUSE_PIC_LOCAL" are acted on.
   */
  @Subscribe public void onUploadPics(BaseEvent event){
    Logger.info(TAG,"onUploadPics event="+event);

    if("UPLOAD_HOUSE_PIC_LOCAL".equals(event.getName())){
      // Hour, minute and second are zeroed but milliseconds are not. So at 15:30 today,
      // currentTime is today's 00:00:00 plus the current millisecond count, and startTime is
      // exactly one day earlier.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.HOUR_OF_DAY,0);
      cal.set(Calendar.SECOND,0);
      cal.set(Calendar.MINUTE,0);
      long currentTime = cal.getTimeInMillis();
      long startTime = currentTime - DateUtils.DAY_IN_MILLIS;
      try{
        // Selects HOMEWORK pictures from TEACHER_PIC whose isUpload is not "1" and whose
        // createTime is at or after startTime; all arguments are bound as strings.
        List<LocalUploadPicData> datas = DataSupport.where("type = ? and isUpload != ? and picFrom = ? and createTime >= ?","HOMEWORK","1", "TEACHER_PIC",String.valueOf(startTime)).find(LocalUploadPicData.class);
        startUpload(datas);
      }catch (Exception e){
        Logger.info(TAG,"添加本地图片异常e="+e.getMessage());
      }
    }
  }
}
