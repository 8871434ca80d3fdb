/*
 * Robolectric tests that drive the app's jobs without a screen against a local HTTP server started
 * through AppHost: push broadcasts, object-store uploads, request headers, file downloads, dated
 * log files, the update installer, storage trimming, network-loss handling and database reads. A
 * server is started before each test and stopped after it, and assertions read back what the app
 * sent through server.lastBody, server.lastHeader and server.data. Push tests build a JSON payload
 * with push and extras and deliver it through broadcast. Bus events are collected by Events, and
 * upload outcomes by Results. Work that finishes on other threads is polled with waitFor. Static
 * singletons such as RetrofitClient, OssUploader, PhotoUploadUtil and PrefsHelper are shared by
 * all tests, so a test that needs a token stores it first.
 */
package com.bralavio.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.Mode.Data.MessageData;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Mode.Data.TeacherCommentModeData;
import com.bralavio.teacher.Mode.Data.VersionInfo;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.Mode.push.JPushService;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.HouseTeacher.CameraPrewActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseListenUnitActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseTeacherCommentModeActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineBusinessActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterClassStudentInfoActivity;
import com.bralavio.teacher.UI.Activity.NoNetActivity;
import com.bralavio.teacher.UI.Activity.PrintListActivity;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.Activity.SelectPrintCuotiActivity;
import com.bralavio.teacher.UI.Activity.UpdateActivity;
import com.bralavio.teacher.Utils.DownloadUtil;
import com.bralavio.teacher.Utils.OssUploader;
import com.bralavio.teacher.Utils.PhotoUploadUtil;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.WeixinLogActivity;
import com.bralavio.teacher.api.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.host.AppHost;
import standin.server.StandInServer;

/** Jobs without a screen: start-up, push, uploads, network, logging, downloads, crash reporting (N01-N22). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Replaced in setUp before every test; its baseUrl is also where stored reads object-store
     * contents back directly over HTTP.
     */
    private StandInServer server;
    /**
     * The application Robolectric created from the manifest; N01 checks that it is the app's own
     * SSApplication.
     */
    private Application app;

    /**
     * Runs before every test, so each test talks to a server started for it alone.
     */
    @Before
    public void setUp() {
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops the server from setUp, so the next test's setUp can start its own.
        server.stop();
    }

    /** Collects the bus events posted while registered. */
    public static class Events {
        /**
         * Written by on and read by get, both synchronized on this instance, because a post may
         * come from any thread.
         */
        final List<BaseEvent> seen = new ArrayList<>();

        /**
         * With EventBus's default thread mode the subscriber runs on the posting thread, which is
         * why the method locks.
         */
        @Subscribe
        public synchronized void on(BaseEvent event) {
            seen.add(event);
        }

        /**
         * Returns the first collected event whose name matches, or null when none does; name
         * itself must not be null, since equals is called on it.
         */
        synchronized BaseEvent get(String name) {
            for (BaseEvent e : seen) {
                if (name.equals(e.getName())) return e;
            }
            return null;
        }

        boolean has(String name) {
            return get(name) != null;
        }
    }

    /**
     * Every wait in this class goes through here with the same limit of 20000 handed to
     * AppHost.await; callers assert the boolean it returns, so a condition that never holds fails
     * the test.
     */
    private static boolean waitFor(Callable<Boolean> condition) {
        return AppHost.await(condition, 20000);
    }

    // ---- start-up and crash reporting ----

    @Test
    public void N01_startUpSetsUpPushWeChatDatabaseBusAndStorage() {
        // Checks one thing per start-up job: the app singleton, the push registration id copied
        // into the XINGE_TOKEN preference, the wxApi field, bus registration, the storage root and
        // a working database.
        assertTrue(app instanceof SSApplication);
        assertTrue(SSApplication.getInstance() == app);
        String regId = JPushInterface.getRegistrationID(app);
        assertFalse(regId.isEmpty());
        assertEquals(regId, PrefsHelper.getValue("XINGE_TOKEN"));
        assertNotNull(SSApplication.wxApi);
        assertTrue(EventBus.getDefault().isRegistered(app));
        assertTrue(new File(StoragePaths.rootDir).isDirectory());
        // The count of exactly one relies on no other row carrying the id n01.
        MessageData row = new MessageData();
        row.setMessageid("n01");
        assertTrue(row.save());
        assertEquals(1, DataSupport.where("messageid = ?", "n01").find(MessageData.class).size());
    }

    @Test
    public void N22_crashReportingInstalledForTheApp() {
        // Reads back the app id the application registered with the crash reporter at start-up.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        // The handler's class name is passed as the assertion message, so a failure shows which
        // handler was installed instead.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertNotNull(handler);
        assertTrue(handler.getClass().getName(), handler.getClass().getName().startsWith("com.tencent.bugly"));
    }

    // ---- push ----

    private static String push(String title, String extras) {
        // The extras argument is spliced in unquoted, so a caller can pass a JSON object or, as
        // one test does, a bare JSON string that is not an object.
        return "{\"title\":\"" + title + "\",\"content\":\"2024-05-01 10:00\",\"extras\":" + extras + "}";
    }

    /**
     * Tests read the stored row as follows: alias becomes the row's content and the notification
     * text, tag becomes its create time, and messageId is the key that identifies repeats.
     */
    private static String extras(String alias, String messageId) {
        return "{\"alias\":\"" + alias + "\",\"tag\":\"2024-05-01 09:59\",\"messageId\":\"" + messageId + "\",\"messageType\":\"Notice\"}";
    }

    /** Sends a broadcast as the push service does: its action, the app's category, the extras. */
    private void broadcast(String action, String key, Object value) {
        // Category and package both name the app, so only the app's own receivers get the intent,
        // in the way the push service delivers it.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // Integers go in as int extras, which is how notification ids travel; any other non-null
        // value is cast to String, and a null value adds no extra at all, which N04 uses.
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        else if (value != null) intent.putExtra(key, (String) value);
        app.sendBroadcast(intent);
        // Lets queued main-thread work run, so the receiver has finished by the time the caller
        // asserts.
        AppHost.idle();
    }

    private List<Notification> notifications() {
        // Every notification posted through the shadowed NotificationManager since Robolectric
        // reset it for this test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void N03_customPushMessageSoundsNotifiesStoresAndAnnounces() {
        // Each DataSource the media player shadow is asked about is recorded, so the list size
        // counts the sounds played; MediaInfo(500, 0) gives each sound a duration of 500 ms and no
        // preparation delay.
        final List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
        Events events = new Events();
        // Unregistered in finally, so a failing broadcast does not leave the collector on the
        // default bus.
        EventBus.getDefault().register(events);
        try {
            broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
                    push("SYSTEM_MESSAGE", extras("Homework of Amy is due", "m1")));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // For one SYSTEM_MESSAGE push, the test expects one sound and one notification titled with
        // the app name, a row whose type is the title and whose status is 0, and a
        // NEW_MESSAGE_RECEIVE event on the bus.
        assertEquals(1, played.size());
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.app_name), shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Homework of Amy is due", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        MessageData row = DataSupport.where("messageid = ?", "m1").findFirst(MessageData.class);
        assertEquals("Homework of Amy is due", row.getContent());
        assertEquals("SYSTEM_MESSAGE", row.getType());
        assertEquals("2024-05-01 09:59", row.getCreateTime());
        assertEquals(0, row.getStatus());
        assertTrue(events.has("NEW_MESSAGE_RECEIVE"));
    }

    @Test
    public void N03_pushRules_sameIdKeepsStatus_correctionNoticeNotStored_badExtrasNoNotification() {
        // Duplicate rule: after a second push with id m2, there is still one row, its content is
        // replaced by "second", and the status of 1 set in between is kept.
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, push("SYSTEM_MESSAGE", extras("first", "m2")));
        MessageData read = DataSupport.where("messageid = ?", "m2").findFirst(MessageData.class);
        read.setStatus(1);
        read.save();
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, push("SYSTEM_MESSAGE", extras("second", "m2")));
        List<MessageData> rows = DataSupport.where("messageid = ?", "m2").find(MessageData.class);
        assertEquals(1, rows.size());
        assertEquals("second", rows.get(0).getContent());
        assertEquals(1, rows.get(0).getStatus());

        // A correction notice still notifies, so the count becomes 3 (two for m2 plus this one),
        // but no row with id m3 is written.
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, push("HOMEWORK_CORRECT_NOTICE", extras("corrected", "m3")));
        assertEquals(3, notifications().size());
        assertNull(DataSupport.where("messageid = ?", "m3").findFirst(MessageData.class));

        // Extras that are a JSON string instead of an object, and an empty message, each raise no
        // notification (the count stays 3) and add no SYSTEM_MESSAGE row beyond the one for m2.
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, push("SYSTEM_MESSAGE", "\"not an object\""));
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "");
        assertEquals(3, notifications().size());
        assertEquals(1, DataSupport.where("type = ?", "SYSTEM_MESSAGE").find(MessageData.class).size());
    }

    @Test
    public void N04_notificationAndRegistrationBroadcastsAreOnlyLogged() {
        // Registration and notification broadcasts are expected only to leave log lines under the
        // JpushReceiver tag; the last broadcast carries no extras at all.
        broadcast(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-42");
        broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        broadcast(JPushInterface.ACTION_REGISTRATION_ID, null, null);
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JpushReceiver")) logged.append(item.msg).append('\n');
        assertTrue(logged.toString(), logged.toString().contains("reg-42"));
        // The notification id 7 is expected after a colon in the logged text.
        assertTrue(logged.toString().contains(": 7"));
        // A broadcast without extras is caught and logged, nothing more.
        assertTrue(logged.toString().contains("e="));
        // Nothing beyond logging: no activity is started, no notification is posted, and no row
        // with a non-empty message id exists.
        assertNull("opening a notification goes nowhere", shadowOf(app).getNextStartedActivity());
        assertEquals(0, notifications().size());
        assertEquals(0, DataSupport.where("messageid != ?", "").find(MessageData.class).size());
    }

    @Test
    public void N05_aliasTagAndMobileResultsLoggedAndForwarded() throws Exception {
        // The receiver is the one the manifest declares for the push service's results.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(
                new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.getPackageName()).setPackage(app.getPackageName()), 0);
        // Exactly one receiver answers the push service's result action, and it is instantiated by
        // reflection from the class name the manifest gives.
        assertEquals(1, found.size());
        JPushMessageReceiver receiver = (JPushMessageReceiver) Class.forName(found.get(0).activityInfo.name).newInstance();
        // The push service calls these; its stand-in delivers nothing, so they are called as it would.
        JPushMessage result = new JPushMessage();
        // Each of the four result callbacks gets an empty JPushMessage; each is expected to log
        // once under its own tag and once under JPushOperatorHelper, in call order, so the alias
        // entry comes first and the mobile-number entry fourth.
        receiver.onAliasOperatorResult(app, result);
        receiver.onTagOperatorResult(app, result);
        receiver.onCheckTagOperatorResult(app, result);
        receiver.onMobileNumberOperatorResult(app, result);
        assertEquals(4, ShadowLog.getLogsForTag("MyJPushMessageReceiver").size());
        List<ShadowLog.LogItem> helper = ShadowLog.getLogsForTag("JPushOperatorHelper");
        assertEquals(4, helper.size());
        assertTrue(helper.get(0).msg.startsWith("onAliasResult"));
        assertTrue(helper.get(3).msg.startsWith("onMobileNumberResult"));
    }

    @Test
    public void N06_jpushServiceDeclaredAndStarts() throws Exception {
        // The service is declared in the manifest as not exported; once created through
        // Robolectric, it returns no binder.
        ServiceInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, JPushService.class), 0);
        assertFalse(info.exported);
        JPushService service = Robolectric.buildService(JPushService.class).create().get();
        assertNull(service.onBind(new Intent(app, JPushService.class)));
    }

    // ---- uploads ----

    /** Results handed to a ResultCallback or an OssUploader.UploadCallback, on whatever thread. */
    static class Results implements ResultCallback, OssUploader.UploadCallback {
        /**
         * Each entry is a pair of code and payload. ResultCallback supplies its own code, while
         * the upload-store callbacks are recorded as 999 for success and -111 for failure, so
         * tests compare codes the same way for both interfaces.
         */
        final List<Object[]> got = new ArrayList<>();

        @Override
        public synchronized void onResult(int error, Object obj) {
            got.add(new Object[]{error, obj});
        }

        @Override
        public synchronized void onSuccess(ApiResponse response) {
            got.add(new Object[]{999, response});
        }

        @Override
        public synchronized void onFailure(ApiResponse response) {
            got.add(new Object[]{-111, response});
        }

        /**
         * Waits until at least one result has come, then returns the earliest one; because got
         * only grows, later calls return the same entry.
         */
        Object[] first() {
            assertTrue("a result comes", waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Locks Results.this explicitly, because inside the anonymous Callable this is
                    // the Callable; this is the same monitor the synchronized callbacks use.
                    synchronized (Results.this) {
                        return !got.isEmpty();
                    }
                }
            }));
            synchronized (this) {
                return got.get(0);
            }
        }
    }

    private File picture(String name) throws Exception {
        // The bytes are text that includes the file name, so each picture's content differs and
        // the comparisons in stored can tell the pictures apart.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), ("jpeg bytes of " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The STS target the app asks the server for before an upload. */
    private OssEntity ossTarget(File file) {
        // Asks the server for an upload target for a .jpg with the token seed-token-u1, waiting
        // with blockingFirst, then parses the data field into OssEntity and sets the local file
        // the uploader reads.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"fileExt\":\".jpg\"}");
        ApiResponse answer = RetrofitClient.getInstance().getApiService().getOssToken("seed-token-u1", body).blockingFirst();
        OssEntity entity = new Gson().fromJson(answer.getData(), OssEntity.class);
        entity.setFilePath(file.getAbsolutePath());
        return entity;
    }

    private byte[] stored(String bucket, String key) throws Exception {
        // Keys begin with a slash, so the bucket teacher-files and the key /upload/a.jpg give
        // baseUrl + /teacher-files/upload/a.jpg; any status other than 200 returns null, which
        // means the object is not stored.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + bucket + key).openConnection();
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read reports the end of the stream with -1.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void N09_fileGoesToTheObjectStoreWithTheServersCredentials() throws Exception {
        File file = picture("n09.jpg");
        OssEntity entity = ossTarget(file);
        Results results = new Results();
        // Success is expected as 999 with status "success", and the store must then hold exactly
        // the file's bytes under the key the server assigned.
        OssUploader.getInstance(app).upload(entity, results);
        Object[] result = results.first();
        assertEquals(999, result[0]);
        assertEquals("success", ((ApiResponse) result[1]).getStatus());
        assertTrue(Arrays.equals(Files.readAllBytes(file.toPath()), stored(entity.getBucket(), entity.getUploadImgPath())));

        // The store cannot be reached: reported as a failure with no details.
        OssEntity gone = ossTarget(file);
        // The endpoint is moved to port 1 on the loopback address, where the test expects no
        // listener; the failure comes with a null response, and nothing is stored under the key.
        gone.setEndpoint("http://127.0.0.1:1");
        Results failed = new Results();
        OssUploader.getInstance(app).upload(gone, failed);
        assertEquals(-111, failed.first()[0]);
        assertNull(failed.first()[1]);
        assertNull(stored(gone.getBucket(), gone.getUploadImgPath()));
    }

    /**
     * Saves a record for student v1 and subject math, backed by a new picture file. reread later
     * finds the row again by the local file path, which is unique per name.
     */
    private LocalUploadPicData record(String type, String name, String keys) throws Exception {
        LocalUploadPicData data = new LocalUploadPicData();
        data.setType(type);
        data.setVipId("v1");
        data.setSubject("math");
        data.setFileLocalPath(picture(name).getAbsolutePath());
        data.setDerverFileId("id-" + name);
        data.setFilekeys(keys);
        data.setCreateTime(System.currentTimeMillis());
        assertTrue(data.save());
        return data;
    }

    private LocalUploadPicData reread(LocalUploadPicData data) {
        // Loads the row from the database again, so the upload code's writes to isUpload and
        // filekeys are seen, not the caller's in-memory object.
        return DataSupport.where("fileLocalPath = ?", data.getFileLocalPath()).findFirst(LocalUploadPicData.class);
    }

    @Test
    public void N08_eachRecordTypeIsUploadedAndRegisteredItsWay() throws Exception {
        PrefsHelper.setToken("seed-token-u1");
        // A check-in photo: to the store, then the server registers it through the store's callback.
        LocalUploadPicData checkIn = record("DENGJI", "n08-checkin.jpg", "");
        Results r1 = new Results();
        // Check-in flow: the key written back starts with /upload/, the row is marked 1, the
        // homeworkCheckIn body carries that key as checkInImg, and the server's houseRecords hold
        // the image host followed by the key.
        PhotoUploadUtil.getInstance(app).upload(checkIn, r1);
        assertEquals(999, r1.first()[0]);
        String key = reread(checkIn).getFilekeys();
        assertTrue(key.startsWith("/upload/"));
        assertEquals(1, reread(checkIn).getIsUpload());
        assertEquals(key, server.lastBody("homeworkCheckIn").get("checkInImg").getAsString());
        assertTrue(server.data().getAsJsonArray("houseRecords").toString().contains("https://img.app.example" + key));

        // A plain photo goes to the store only.
        LocalUploadPicData plain = record("NOMAL", "n08-plain.jpg", "");
        Results r2 = new Results();
        PhotoUploadUtil.getInstance(app).upload(plain, r2);
        assertEquals(999, r2.first()[0]);
        // The key written back to the plain photo's row must locate its bytes in the teacher-files
        // bucket.
        assertTrue(stored("teacher-files", reread(plain).getFilekeys()) != null);

        // A replacement whose file is already stored is registered directly, and marked uploaded.
        LocalUploadPicData replace = record("REPLACE", "n08-replace.jpg", key);
        // The replacement reuses the check-in key, which is already stored, and is saved again
        // with a new server file id of df2 and the old key it replaces; the replaceBadImg body
        // must carry df2.
        replace.setDerverFileId("df2");
        replace.setOldFileKey("/files/hw5.png");
        replace.save();
        Results r3 = new Results();
        PhotoUploadUtil.getInstance(app).upload(replace, r3);
        assertEquals(999, r3.first()[0]);
        assertEquals("df2", server.lastBody("replaceBadImg").get("derverFileId").getAsString());
        assertEquals(1, reread(replace).getIsUpload());
        assertTrue(server.data().getAsJsonArray("houseRecords").toString().contains("https://img.homework-cdn.example" + key));
    }

    @Test
    public void N08_uploadRules_offline_refusedByServer_missingImageUploadedAgain() throws Exception {
        PrefsHelper.setToken("seed-token-u1");
        // A homework photo whose stored key the server no longer has: the keys are cleared and the
        // file goes up again.
        LocalUploadPicData lost = record("HOMEWORK", "n08-lost.jpg", "/upload/lost.jpg");
        // The row points at a key the server lacks; r1 is final so the Callable can lock it, and
        // the wait is for two results rather than one.
        final Results r1 = new Results();
        PhotoUploadUtil.getInstance(app).upload(lost, r1);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (r1) {
                    return r1.got.size() == 2;
                }
            }
        }));
        // Reported refused, then uploaded again.
        assertEquals("[-111, 999]", "[" + r1.got.get(0)[0] + ", " + r1.got.get(1)[0] + "]");
        // The refusal carries the server's message text unchanged as its payload.
        assertEquals("oss图片资源不存在", r1.got.get(0)[1]);
        // After the second attempt the row holds a new /upload/ key, and that key is what
        // uploadPicture received as fileKeys.
        String key = reread(lost).getFilekeys();
        assertTrue(key, key.startsWith("/upload/"));
        assertEquals(key, server.lastBody("uploadPicture").get("fileKeys").getAsString());

        // The server refuses the registration (unknown student): failed, marked -1.
        LocalUploadPicData refused = record("HOMEWORK", "n08-refused.jpg", "");
        // The student id nobody is what the server refuses; the failure is reported as -111 and
        // the row is marked -1.
        refused.setVipId("nobody");
        refused.save();
        Results r2 = new Results();
        PhotoUploadUtil.getInstance(app).upload(refused, r2);
        assertEquals(-111, r2.first()[0]);
        assertEquals(-1, reread(refused).getIsUpload());

        // The photo's file is gone: the store cannot take it; failed, marked -1.
        LocalUploadPicData gone = record("HOMEWORK", "n08-gone.jpg", "");
        // With its file deleted, the record fails with the app's network_connect_message text, and
        // the row is again marked -1.
        new File(gone.getFileLocalPath()).delete();
        Results r4 = new Results();
        PhotoUploadUtil.getInstance(app).upload(gone, r4);
        assertEquals(-111, r4.first()[0]);
        assertEquals(app.getString(R.string.network_connect_message), r4.first()[1]);
        assertEquals(-1, reread(gone).getIsUpload());

        // Offline: nothing is sent, the row is marked failed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LocalUploadPicData offline = record("HOMEWORK", "n08-offline.jpg", "");
        Results r3 = new Results();
        PhotoUploadUtil.getInstance(app).upload(offline, r3);
        assertEquals(-111, r3.first()[0]);
        assertEquals("您的网络不给力,请重新加载", r3.first()[1]);
        assertEquals(-1, reread(offline).getIsUpload());
    }

    // ---- network ----

    @Test
    public void N15_everyCallCarriesTheDeviceHeadersAndGoesToTheSetServer() {
        // The login-info call is recorded by the server under getRoleNew; every header is compared
        // with what the device and NetworkUtils report, and version and build both carry the app's
        // version name.
        ApiResponse answer = RetrofitClient.getInstance().getApiService().getLoginInfo("seed-token-u1").blockingFirst();
        assertEquals("999", answer.getCode());
        assertEquals("2", server.lastHeader("getRoleNew", "platform"));
        String version = NetworkUtils.getAppVersionName(app);
        assertEquals(version, server.lastHeader("getRoleNew", "version"));
        assertEquals(version, server.lastHeader("getRoleNew", "build"));
        assertEquals(Build.VERSION.RELEASE, server.lastHeader("getRoleNew", "phonesys"));
        assertEquals(Build.MODEL, server.lastHeader("getRoleNew", "phonetype"));
        assertEquals(NetworkUtils.getImei(app), server.lastHeader("getRoleNew", "phoneimei"));
    }

    // ---- downloads and logging ----

    @Test
    public void N21_downloadsOnceReportsProgressAndRefusesAnErrorPage() throws Exception {
        // The progress callbacks add Integers, while onError and onSuccess add Strings, so ended
        // becomes true as soon as the last entry is a String, whichever way the download ended.
        final File target = new File(app.getCacheDir(), "n21/pr1.pdf");
        final List<Object> seen = new ArrayList<>();
        DownloadUtil.DownloadCallback callback = new DownloadUtil.DownloadCallback() {
            @Override
            public synchronized void onProgress(int progress) {
                seen.add(progress);
            }

            @Override
            public synchronized void onError(String msg) {
                seen.add("error " + msg);
            }

            @Override
            public synchronized void onSuccess(String path) {
                seen.add("done " + path);
            }
        };
        Callable<Boolean> ended = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Locks the callback object, which is the monitor its synchronized methods use
                // while adding to seen.
                synchronized (callback) {
                    return !seen.isEmpty() && seen.get(seen.size() - 1) instanceof String;
                }
            }
        };
        // First fetch: the last entry must report the absolute target path, the one before it must
        // be progress 100, and the file must begin with the PDF magic bytes.
        DownloadUtil.download("https://img.eduhost.example/files/pr1.pdf", target.getPath(), callback);
        assertTrue(waitFor(ended));
        assertEquals("done " + target.getAbsolutePath(), seen.get(seen.size() - 1));
        assertEquals(100, seen.get(seen.size() - 2));
        assertTrue(new String(Files.readAllBytes(target.toPath()), StandardCharsets.US_ASCII).startsWith("%PDF"));

        // Already there: not fetched again (this address has no such file).
        seen.clear();
        // The address has no such file, yet the only entry is done, which shows the existing
        // target short-circuits the fetch and reports no progress.
        DownloadUtil.download("https://img.eduhost.example/files/none.pdf", target.getPath(), callback);
        assertTrue(waitFor(ended));
        assertEquals(Collections.singletonList("done " + target.getAbsolutePath()), seen);

        // Not on the server: an error, and no file that would pass for it later.
        seen.clear();
        File missing = new File(app.getCacheDir(), "n21/none.pdf");
        // A new target path with a missing address: the first entry is an error, and no partial
        // file is left at the path.
        DownloadUtil.download("https://img.eduhost.example/files/none.pdf", missing.getPath(), callback);
        assertTrue(waitFor(ended));
        assertTrue(seen.toString(), seen.get(0).toString().startsWith("error"));
        assertFalse(missing.exists());
    }

    @Test
    public void N14_messagesGoInOrderToTodaysLogFileAndOldDaysAreDropped() throws Exception {
        // Marks external storage as mounted before logging, empties the log directory, then
        // creates five older one-byte day files named in the same yyyy-MM-dd.log form as today's
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(StoragePaths.logDir);
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        for (int day = 1; day <= 5; day++) Files.write(new File(dir, "2024-01-0" + day + ".log").toPath(), new byte[]{'x'});
        final File today = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log");
        final StringBuilder expected = new StringBuilder();
        // Twenty messages with tag N14; each is expected as a line made of a date-time stamp, then
        // " D/N14: line i", then CRLF.
        for (int i = 0; i < 20; i++) {
            Logger.log("N14", "line " + i);
            expected.append(" D/N14: line ").append(i).append("\r\n");
        }
        // Writing happens off the caller's thread, so the test waits until the twentieth line is
        // in today's file.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return today.exists() && new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8).contains("line 19\r\n");
            }
        }));
        // One line per message, whole and in order, each after its time.
        String text = new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8);
        // The multiline regex removes only the yyyy-MM-dd HH:mm:ss stamp at the start of each
        // line, so what remains must equal the expected lines exactly and in order.
        assertEquals(expected.toString(), text.replaceAll("(?m)^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}", ""));
        // While five files or more are there, each message drops the oldest day first.
        String[] kept = dir.list();
        Arrays.sort(kept);
        assertEquals("[2024-01-03.log, 2024-01-04.log, 2024-01-05.log, " + today.getName() + "]", Arrays.toString(kept));
    }

    // ---- login alias, update, housekeeping, receivers, bus, registry, database ----

    @Test
    public void N02_loginSendsThePushRegistrationIdAsAlias() {
        // Fills in the login form and taps login, then waits for the password-login request to
        // reach the server.
        WeixinLogActivity login = AppHost.launch(WeixinLogActivity.class, new Intent(app, WeixinLogActivity.class));
        ((EditText) login.findViewById(R.id.phone_number_input)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_input)).setText("teach123");
        login.findViewById(R.id.button_login).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastBody("appPasswordLoginNewV2") != null;
            }
        }));
        JsonObject body = server.lastBody("appPasswordLoginNewV2");
        // The alias sent must be the push registration id, which must also equal the value
        // start-up stored as XINGE_TOKEN.
        assertEquals(JPushInterface.getRegistrationID(app), body.get("alias").getAsString());
        assertEquals(PrefsHelper.getValue("XINGE_TOKEN"), body.get("alias").getAsString());
        assertEquals("ANDROID", body.get("platform").getAsString());
    }

    @Test
    public void N16_updateDownloadsThePackageAndAsksToInstallIt_orSaysItFailed() throws Exception {
        // Raising the server's version to 9.9.9 makes the check report a newer release, and the
        // parsed VersionInfo is what the update screen receives under the key "key".
        server.data().getAsJsonObject("version").addProperty("version", "9.9.9");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"type\":5}");
        // The answer as LoginRouter reads it and hands it to the update screen.
        VersionInfo info = new Gson().fromJson(RetrofitClient.getInstance().getApiService().checkVersion(body).blockingFirst().getData(), VersionInfo.class);
        final File apk = new File(UpdateActivity.downloadDir + "SST.apk");
        // Deleted first, so the installer only appears if this run downloads the package.
        apk.delete();
        // The app keeps its storage paths from its first start in this JVM; the storage is put there again.
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.rootDir).getParentFile().getParentFile().toPath());
        // The stand-in's file is no real package: the system's parser is told it reads as one.
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), parsed);
        // The install button becomes visible once the download has finished; the file must begin
        // with PK, the zip signature of an Android package.
        final UpdateActivity update = AppHost.launch(UpdateActivity.class, new Intent(app, UpdateActivity.class).putExtra("key", info));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return update.findViewById(R.id.install).getVisibility() == View.VISIBLE;
            }
        }));
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.ISO_8859_1).startsWith("PK"));
        // Installing from the app is not allowed yet: the user is sent to allow it, then back.
        Intent allow = shadowOf(update).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        assertEquals(app.getString(R.string.installpermission), ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(update).receiveResult(allow, Activity.RESULT_OK, null);
        // The next activity must be a view intent for the package MIME type, with a content URI
        // from the app's file provider and read permission granted.
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.bralavio.teacher.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A file key the server does not have makes the second screen finish with the
        // download_fail toast.
        info.setFileKey("/files/missing.apk");
        final UpdateActivity failed = AppHost.launch(UpdateActivity.class, new Intent(app, UpdateActivity.class).putExtra("key", info));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.isFinishing();
            }
        }));
        assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void N11_aStudentsCroppedAvatarIsUploadedAndShown() throws Exception {
        // The flow is: tap the avatar, choose the album in the popup, return a picked file from
        // the gallery, then answer the crop request by writing bytes to the output path the crop
        // intent names.
        PrefsHelper.setToken("seed-token-u1");
        MasterClassStudentInfoActivity info = AppHost.launch(MasterClassStudentInfoActivity.class, new Intent(app, MasterClassStudentInfoActivity.class));
        info.findViewById(R.id.layoutAvatar).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnPickFromAlbum).performClick();
        // The gallery picks a photo, then the crop writes its output where it was asked to.
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        File picked = picture("n11-picked.jpg");
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        final File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), "cropped avatar".getBytes(StandardCharsets.UTF_8));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The uploaded key lives only in the private field uploadedUrl, so it is read by
        // reflection; screen is a final copy for the Callable.
        final Field url = MasterClassStudentInfoActivity.class.getDeclaredField("uploadedUrl");
        url.setAccessible(true);
        final MasterClassStudentInfoActivity screen = info;
        // The test waits until the key is set and the cropped temporary file has been deleted.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return url.get(screen) != null && !cropped.exists();
            }
        }));
        // Runs queued main-thread work before the checks, so the dialog state read below is
        // current.
        AppHost.idle();
        String key = (String) url.get(info);
        // The store must hold the cropped bytes under that key, and the progress dialog must be
        // closed.
        assertEquals("cropped avatar", new String(stored("teacher-files", key), StandardCharsets.UTF_8));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Empties the directory, then writes one-byte files numbered from the value of from; with from
     * 1700000000000 and a count of 25, the names run from 1700000000000voice.wav to
     * 1700000000024voice.wav.
     */
    private static void touch(File dir, int count, long from) throws Exception {
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        for (int i = 0; i < count; i++) Files.write(new File(dir, (from + i) + "voice.wav").toPath(), new byte[]{1});
    }

    @Test
    public void N17_leavingTheHubKeepsTheLast20VoicesAndTheListenScreenTrimsItsCache() throws Exception {
        PrefsHelper.setToken("seed-token-u1");
        File voices = new File(StoragePaths.voiceDir);
        // Leaving the hub must keep 20 of 25 voices; the smallest name left is
        // 1700000000005voice.wav, so the five lowest-numbered files were removed.
        touch(voices, 25, 1700000000000L);
        ActivityController<RoleSelectActivity> hub =
                Robolectric.buildActivity(RoleSelectActivity.class, new Intent(app, RoleSelectActivity.class)).setup();
        AppHost.idle();
        hub.pause().stop();
        String[] left = voices.list();
        Arrays.sort(left);
        assertEquals(20, left.length);
        assertEquals("1700000000005voice.wav", left[0]);

        // The listening units screen keeps as many audio files as the server's cache number says.
        File listen = new File(StoragePaths.listenDir);
        // Six audio files are named 1voice.wav to 6voice.wav; the screen asks the server for its
        // cache number, and after the 300 ms pause and closing the screen, the file count must
        // equal the first account's cacheNum.
        touch(listen, 6, 1);
        ActivityController<HouseListenUnitActivity> units =
                Robolectric.buildActivity(HouseListenUnitActivity.class, new Intent(app, HouseListenUnitActivity.class)).setup();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastBody("library/V2/getCacheNum") != null;
            }
        }));
        Thread.sleep(300);
        units.pause().stop().destroy();
        assertEquals(server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().get("cacheNum").getAsInt(), listen.list().length);
    }

    /**
     * Sets the shadow's active network to match the broadcast, null when disconnected, so code
     * that queries ConnectivityManager agrees with the intent's extra.
     */
    private static Intent connectivity(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void N18_losingTheNetworkClosesTheSpinnerAndTheCameraPreviewSaysSo() throws Exception {
        // A server that takes the request and never answers, so the login waits.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        System.setProperty("teacher.server", "http://127.0.0.1:" + silent.getLocalPort());
        try {
            WeixinLogActivity login = AppHost.launch(WeixinLogActivity.class, new Intent(app, WeixinLogActivity.class));
            ((EditText) login.findViewById(R.id.phone_number_input)).setText("13800000001");
            ((EditText) login.findViewById(R.id.password_input)).setText("teach123");
            login.findViewById(R.id.button_login).performClick();
            AppHost.idle();
            // The spinner shown for the waiting login must survive a connected broadcast and close
            // on a disconnected one.
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            app.sendBroadcast(connectivity(true));
            AppHost.idle();
            assertTrue(spinner.isShowing());
            app.sendBroadcast(connectivity(false));
            AppHost.idle();
            assertFalse(spinner.isShowing());
        } finally {
            silent.close();
            System.setProperty("teacher.server", server.baseUrl());
        }

        // The camera preview, as the camera opens it: offline means the no-network screen, and the
        // edit screen is told the upload ended.
        app.sendBroadcast(connectivity(true));
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            AppHost.launch(CameraPrewActivity.class, new Intent(app, CameraPrewActivity.class)
                    .putExtra("uploadType", "HOMEWORK").putExtra("vipId", "v1").putExtra("subject", "math").putExtra("page_from", "edit"));
            // Drains the started-activity queue, so the only activity left afterward is the one
            // the preview starts when the network drops.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // only what the preview starts from here on
            }
            app.sendBroadcast(connectivity(false));
            AppHost.idle();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Losing the network must open the no-network screen and post UPDATE_HOUSE_EDIT with
        // callback code 0.
        assertEquals(NoNetActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, events.get("UPDATE_HOUSE_EDIT").getCallbackcode());
    }

    @Test
    public void N19_aPushedMessageLightsTheLineHomesRedDot() {
        PrefsHelper.setToken("seed-token-u1");
        // The user role is stored as "1" and the line home screen is opened directly; the dot must
        // be gone before the push arrives.
        PrefsHelper.setUserRole("1");
        LineBusinessActivity home = AppHost.launch(LineBusinessActivity.class, new Intent(app, LineBusinessActivity.class));
        View dot = home.findViewById(R.id.message_dot);
        assertEquals(View.GONE, dot.getVisibility());
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, push("SYSTEM_MESSAGE", extras("New notice", "m19")));
        // The broadcast helper idles the main thread, so the dot's visibility is read after the
        // receiver and the screen have both reacted.
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void N20_backFromThePrintListClosesTheRegisteredSelectionScreen() {
        PrefsHelper.setToken("seed-token-u1");
        // As the print list opens the selection screen, and the selection screen the print list.
        Intent select = new Intent(app, SelectPrintCuotiActivity.class).setType("v1").putExtra("print_subject", "math")
                .putExtra("start_time", "2024-05-01").putExtra("end_time", "2024-05-31").putExtra("cuoti_year", "2024")
                .putExtra("current_child", "v1").putExtra("cuoti_time_time", 2);
        // The selection screen is launched first, with the extras the print list would pass, and
        // the print list second.
        SelectPrintCuotiActivity selection = AppHost.launch(SelectPrintCuotiActivity.class, select);
        PrintListActivity list = AppHost.launch(PrintListActivity.class, new Intent(app, PrintListActivity.class).setType("v1")
                .putExtra("print_subject", "math").putExtra("cuoti_time_time", 2));
        // Only a back key-down is dispatched to the print list; both screens must then be
        // finishing.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
        assertTrue(selection.isFinishing());
    }

    private static void template(String id, String user, String text) {
        // Saves one template row with its comment id, owner, text and the current time.
        TeacherCommentModeData data = new TeacherCommentModeData();
        data.setCommentId(id);
        data.setUserId(user);
        data.setContent(text);
        data.setCreateTime(System.currentTimeMillis());
        assertTrue(data.save());
    }

    @Test
    public void N12_savedTemplatesAreReadPerTeacherFromTheDatabase() {
        // Stores the current user u1 and saves two templates for u1 and one for u2; the screen
        // must show both of u1's texts and not u2's.
        PrefsHelper.setUserId("u1");
        template("c1", "u1", "Neat handwriting");
        template("c2", "u1", "Check your sums");
        template("c3", "u2", "Someone else's");
        // Opened as the comment screen opens it, for a result.
        HouseTeacherCommentModeActivity templates = AppHost.launch(HouseTeacherCommentModeActivity.class, new Intent(app, HouseTeacherCommentModeActivity.class));
        String shown = AppHost.visibleText(templates);
        assertTrue(shown.contains("Neat handwriting") && shown.contains("Check your sums"));
        assertFalse(shown.contains("Someone else's"));
        RecyclerView rows = templates.findViewById(R.id.recycler_view);
        // Tapping the second row's offsetView must finish the screen with result code 1 and return
        // that row's text, "Check your sums", under "data".
        rows.getChildAt(1).findViewById(R.id.offsetView).performClick();
        assertTrue(templates.isFinishing());
        assertEquals(1, shadowOf(templates).getResultCode());
        assertEquals("Check your sums", shadowOf(templates).getResultIntent().getStringExtra("data"));
    }
}
