/*
 * Robolectric tests of two rules. First, AtyContainer.finishAllActivity ends every open
 * BaseActivity. Second, PhotoService, started by HouseBusinessActivity, uploads only recent
 * teacher pictures and then posts an edit event. The upload test saves LocalUploadPicData rows
 * through LitePal and posts the local-upload event on EventBus. It then waits for
 * UPDATE_HOUSE_EDIT and checks both the reread rows and the requests recorded by the server that
 * AppHost starts.
 */
package com.bralavio.teacher.Mode.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseBusinessActivity;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.service.PhotoService;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.host.AppHost;
import standin.server.StandInServer;

/** Rules of the stored models and the screen stack that logout and the upload service rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void N20_finishAllActivityClosesEveryOpenScreen() {
        // Both activities are fully set up and left open, so the check covers every open screen,
        // not only the latest.
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AtyContainer.getInstance().finishAllActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void N07_photoServiceUploadsRecentTeacherPicturesAndAnnouncesTheEdit() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A token and role "2" are set before launch; the next asserts show that
            // HouseBusinessActivity then starts PhotoService.
            PrefsHelper.setToken("seed-token-u1");
            PrefsHelper.setUserRole("2");
            AppHost.launch(HouseBusinessActivity.class, new Intent(app, HouseBusinessActivity.class));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(PhotoService.class.getName(), started.getComponent().getClassName());
            // The service is created from the very intent the activity started and is given one
            // start command.
            ServiceController<PhotoService> service = Robolectric.buildService(PhotoService.class, started).create().startCommand(0, 1);

            // Pictures are saved after the service runs: two recent teacher pictures, one three
            // days old and one student picture, all with isUpload 0.
            long now = System.currentTimeMillis();
            LocalUploadPicData first = savePicture(app, "a.jpg", "TEACHER_PIC", now - 1000);
            LocalUploadPicData second = savePicture(app, "b.jpg", "TEACHER_PIC", now);
            LocalUploadPicData old = savePicture(app, "old.jpg", "TEACHER_PIC", now - 3 * android.text.format.DateUtils.DAY_IN_MILLIS);
            LocalUploadPicData student = savePicture(app, "other.jpg", "STUDENT_PIC", now);
            // The listener is registered before the post, so an edit event sent at once is not
            // missed; it is unregistered in finally, even on failure.
            final Listener listener = new Listener();
            EventBus.getDefault().register(listener);
            try {
                // As HouseWorkSelectPhotoActivity announces its new rows.
                EventBus.getDefault().post(new BaseEvent("UPLOAD_HOUSE_PIC_LOCAL"));
                // The reply is polled for up to 30000 ms instead of being checked at once.
                assertTrue(AppHost.await(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return listener.announced != null;
                    }
                }, 30000));
            } finally {
                EventBus.getDefault().unregister(listener);
            }
            assertEquals("HOMEWORK", listener.announced.getObject());
            assertEquals("math", listener.announced.getData2());
            // Both recent teacher pictures went to the object store, one after the other, and were
            // registered for the student; the old one and the student's own were left alone.
            String firstKey = keyOf(first), secondKey = keyOf(second);
            // Both rows are reread from the database and have gone from isUpload 0 to 1.
            assertEquals(1, row(first).getIsUpload());
            assertEquals(1, row(second).getIsUpload());
            assertTrue(firstKey.startsWith("/upload/") && secondKey.startsWith("/upload/"));
            // The last uploadPicture request names only the second key, so each picture is
            // registered in its own request, the newer one last.
            assertEquals(secondKey, server.lastBody("library/V2/uploadPicture").get("fileKeys").getAsString());
            assertEquals("v1", server.lastBody("library/V2/uploadPicture").get("vipId").getAsString());
            String records = server.data().getAsJsonArray("houseRecords").toString();
            assertTrue(records.contains(firstKey) && records.contains(secondKey));
            // keyOf turns a null key into "", so these show that neither of these rows got a key.
            assertEquals("", keyOf(old));
            assertEquals("", keyOf(student));
            service.destroy();
        } finally {
            server.stop();
        }
    }

    public static class Listener {
        /**
         * volatile because the event may be delivered on a different thread from the one polling
         * in await.
         */
        volatile BaseEvent announced;

        @Subscribe
        public void onEvent(BaseEvent event) {
            if ("UPDATE_HOUSE_EDIT".equals(event.getName())) announced = event;
        }
    }

    private static LocalUploadPicData row(LocalUploadPicData saved) {
        return DataSupport.where("fileLocalPath = ?", saved.getFileLocalPath()).findFirst(LocalUploadPicData.class);
    }

    /**
     * Looks the row up by local path. A null key becomes "", so callers can compare and call
     * startsWith without a null check.
     */
    private static String keyOf(LocalUploadPicData saved) {
        String key = row(saved).getFilekeys();
        return key == null ? "" : key;
    }

    private static LocalUploadPicData savePicture(Application app, String name, String picFrom, long createTime) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // A few bytes in the cache folder give each row a real, non-empty file.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalUploadPicData data = new LocalUploadPicData();
        data.setDerverFileId(name + createTime);
        data.setType("HOMEWORK");
        data.setVipId("v1");
        data.setSubject("math");
        data.setFileLocalPath(file.getAbsolutePath());
        data.setPicFrom(picFrom);
        data.setCreateTime(createTime);
        data.setIsUpload(0);
        assertTrue(data.save());
        return data;
    }
}
