/*
 * Runs the House teacher's jobs under Robolectric the way a user, the system and the WeChat app
 * would, against an HTTP test server started afresh for every test, and checks both what the
 * screens show and what the server received or now stores. A screen opened by a tap is taken from
 * the started-intent queue and brought up with AppHost.follow, and results are handed back to the
 * caller with receiveResult, because nothing routes them between activities here. Waiting is by
 * polling with a five-second limit. The server's JSON data is shared with its answering threads,
 * so every helper that reads it locks on the server object. WeChat is replaced by a proxy that
 * records the requests the screens hand it.
 */
package com.bralavio.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bralavio.teacher.Mode.Data.FileKeyInfo;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.Mode.Data.SelectPointModeData;
import com.bralavio.teacher.Mode.Data.TeacherCommentModeData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.HouseTeacher.CameraActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.CameraPrewActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.CheckQuestionWebActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseBusinessActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseCustomActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseEditActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseEditCommentActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseEvaluationChooseActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseEvaluationCorrectActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseEvaluationResultActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseEvaluationSelectStudentActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseEvaluationViewActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseExcellentActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseExerciseActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseFeedBackActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseHistoryTaskActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseHomeworkHistoryActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseHwFeedbackActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseListenAudioActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseListenHistoryActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseListenUnitActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseMyInfoActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HousePDFActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HousePaperListActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HousePaperPdfActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseRankActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSelectSemesterActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSelectSemesterPointActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSelectStudentActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSelectVersionActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSemeterReviewDetailActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSerchStudentActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSignActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseStudentActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSpirtActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSpirtWebActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseStageEvaluationActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSyncExerciseActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSyncExerciseWebActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseTeacherCommentModeActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseWorkDetailActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseWorkPhotoActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseWorkSelectPhotoActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseXRYActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HousewrongHistoryActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.ReUploadDjPicActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.ReUploadPicActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineCorrectionActivity;
import com.bralavio.teacher.UI.Activity.NoServiceActivity;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.Activity.SettingActivity;
import com.bralavio.teacher.UI.Activity.ShowImageActivity;
import com.bralavio.teacher.UI.Activity.TeacherBusinessActivity;
import com.bralavio.teacher.UI.Activity.WebActivity;
import com.bralavio.teacher.UI.View.LoadMoreScrollListener;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.WeixinLogActivity;
import com.bralavio.teacher.service.PhotoService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.host.AppHost;
import standin.host.HostCamera;
import standin.host.HostMicrophone;
import standin.host.HostSpeaker;
import standin.server.StandInServer;

/** Jobs of the House teacher (H01-H18), each from the screen that starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HouseJobsTest {

    /**
     * Made by each setUp and stopped by each tearDown, so no test sees another test's data; the
     * data helpers below synchronize on this object.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // each test is a fresh start of the app: screens left by earlier tests leave the event bus
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        // greenrobot EventBus builds its default bus lazily once this static is null, so
        // activities from earlier tests that were never destroyed stay registered only on the old
        // bus and cannot react to this test's events.
        bus.setAccessible(true);
        bus.set(null, null);
        // The server starts before the login values are written, and before any screen exists, so
        // the first request of every test already reaches it.
        server = AppHost.startServer();
        // Every test starts logged in as user u1; H01_rejectedLoginGoesBackToTheLoginScreen
        // overwrites this token afterwards, and H07 queries saved templates by the userId set on
        // the next line.
        PrefsHelper.setToken("seed-token-u1");
        PrefsHelper.setUserId("u1");
        // H18 later expects this same role value in the roleLogout request body.
        PrefsHelper.setUserRole("2");
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next setUp never finds the previous server still
        // running.
        server.stop();
    }

    // ---- driving the screens as a user, the system and WeChat's app would ----

    private static Intent intent(Class<?> cls) {
        // An explicit intent built on the Robolectric application context, which AppHost.launch
        // uses to create the screen.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static boolean until(Callable<Boolean> c) {
        // Polls the condition for up to 5000 ms and returns false on timeout instead of throwing,
        // so a caller that needs the condition wraps the call in assertTrue, while a bare call
        // only waits.
        return AppHost.await(c, 5000);
    }

    private static boolean shows(final Activity a, final String text) {
        // A substring match against all visible text, so "1/" matches any page indicator that
        // begins with one, such as "1/3".
        return until(() -> AppHost.visibleText(a).contains(text));
    }

    /** Lets an answer that shows nothing on screen reach the app (a request the server has received). */
    private static void settle() {
        // The condition is never true, so this always waits out the whole 300 ms; the false it
        // returns is ignored, because the pause exists only to let queued responses be handled.
        AppHost.await(() -> false, 300);
    }

    private boolean received(final String pathEnd) {
        // True once the server holds a body for that path ending; the server keeps only the latest
        // body, so a request made earlier in the same test also counts.
        return until(() -> server.lastBody(pathEnd) != null);
    }

    /** The next screen started, which must be of that class, started as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> expected) throws Exception {
        // Takes the first screen started within five seconds; each further wait in the loop is two
        // seconds.
        Intent next = AppHost.nextStarted(5000);
        // Skips started screens that are neither the expected class nor in the HouseTeacher
        // package. It stops on any HouseTeacher screen, so a wrong one fails the assertEquals
        // below. When the login screen is expected, nothing is skipped.
        while (next != null && next.getComponent() != null && !expected.getName().equals(next.getComponent().getClassName())
                && !next.getComponent().getClassName().contains("HouseTeacher") && !expected.getName().contains("WeixinLog")) {
            next = AppHost.nextStarted(2000);
        }
        // A null here means no screen was started before the waits ran out.
        assertNotNull(expected.getSimpleName() + " opens", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // AppHost.follow creates the activity from the intent. The cast is unchecked, but it is
        // backed by the class-name comparison above.
        return (T) AppHost.follow(next);
    }

    /** The intent of the next screen started, which must be of that class. */
    private static Intent started(Class<?> expected) {
        // Unlike next, nothing is skipped and nothing is launched. Callers use the intent to check
        // its extras and type, or build the activity themselves through a controller so they can
        // pause and resume it.
        Intent next = AppHost.nextStarted(5000);
        assertNotNull(expected.getSimpleName() + " opens", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // The failure message names the missing view by its resource entry name rather than its
        // numeric id.
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        // Runs the work the click posted to the main looper, such as request callbacks and screen
        // starts, before the next step reads the screen.
        AppHost.idle();
    }

    /** A row of a list, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // Each call makes and binds a new holder instead of reading one the RecyclerView has laid
        // out. Row access therefore does not depend on layout or scroll position, and listeners
        // set in onBindViewHolder are attached to the returned view.
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        // Binding runs the adapter's own code, so a tap on a view of this row reaches the same
        // handlers a row on screen would.
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The first list inside a view (a screen's list wrapped in a pull-to-load view and the like). */
    private static RecyclerView list(View v) {
        // A depth-first search that returns the first RecyclerView in child order, or null when
        // the tree holds none; callers then fail on the null as soon as they use it.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static int count(RecyclerView list) {
        // Zero while the screen has not yet set an adapter, so until(count > 0) can be polled from
        // the moment a screen opens.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The text of every row of a list, rows split by "|". */
    private static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Example: rows with texts "A" and "B" give "A |B |", because text adds a space after
        // every TextView and the loop adds a bar after every row.
        for (int i = 0; i < count(list); i++) out.append(text(row(list, i))).append('|');
        return out.toString();
    }

    private static String text(View v) {
        StringBuilder out = new StringBuilder();
        // EditText and Button extend TextView, so typed input and button labels are also part of
        // the returned text.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            // Children are read in order after the group itself, so the text follows the
            // depth-first order of the view tree.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private static boolean listShows(final RecyclerView list, final String text) {
        // Rebinds every row on each poll, so rows whose data arrives late are still seen.
        return until(() -> rows(list).contains(text));
    }

    /** The bytes at a URL of the stand-in server (its OSS store and files). */
    private static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the connection's stream even if a read fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads in 8 KB chunks until read returns -1 at end of stream; the
            // ByteArrayOutputStream grows as needed.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    // the server's data is read while its threads answer the app: under its lock

    private JsonObject student(String vipId) {
        // Returns the JsonObject held inside the server's data, so later changes the server makes
        // to it show through to a test that holds it.
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray("students")) {
                // vipId is read as a string, so every student entry is expected to carry one.
                if (e.getAsJsonObject().get("vipId").getAsString().equals(vipId)) return e.getAsJsonObject();
            }
            return null;
        }
    }

    private static HouseBusinessActivity house() {
        // Opens the House home directly instead of going through the hub, as most tests do.
        return AppHost.launch(HouseBusinessActivity.class, intent(HouseBusinessActivity.class));
    }

    /** The hub, once it knows the teacher's roles (its role tiles then open the role homes). */
    private static Activity hub() {
        final Activity hub = AppHost.launch(TeacherBusinessActivity.class, intent(TeacherBusinessActivity.class));
        // Fails the test if the subscribe view is still not visible after five seconds.
        assertTrue(until(() -> hub.findViewById(R.id.tv_teacher_subscribe).getVisibility() == View.VISIBLE));
        return hub;
    }

    /** The record screen of a student, as a task row opens it (vipId in the Intent type). */
    private static HouseEditActivity record(String vipId) {
        Intent i = intent(HouseEditActivity.class);
        // The student id travels in the Intent's MIME type field rather than in an extra, the same
        // place the tests read it from other screens' intents.
        i.setType(vipId);
        HouseEditActivity edit = AppHost.launch(HouseEditActivity.class, i);
        // The record screen shows "Focus" only after its learning states have loaded; H03 meets
        // the same word in its first validation message.
        assertTrue(shows(edit, "Focus"));
        return edit;
    }

    /** A tile of a grid, made by the grid's own adapter. */
    private static View tile(GridView grid, int position) {
        ListAdapter a = grid.getAdapter();
        // A null convertView makes the adapter inflate a new view on each call, so taps go through
        // the listeners set in getView.
        return a.getView(position, null, grid);
    }

    private JsonObject todaysSubject(String vipId, String subject) {
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray("houseRecords")) {
                JsonObject rec = e.getAsJsonObject();
                // Today is formatted with the default time zone as yyyy-MM-dd, so only a record
                // dated today on this machine matches; a record of another day or another student
                // is skipped.
                if (!rec.get("vipId").getAsString().equals(vipId) || !rec.get("date").getAsString().equals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()))) continue;
                for (JsonElement sub : rec.getAsJsonArray("subjectHomeworkList")) {
                    // Returns the first subject entry of that name; null when the student has no
                    // record for today, which is why H04 and H05 check for null while polling.
                    if (sub.getAsJsonObject().get("subject").getAsString().equals(subject)) return sub.getAsJsonObject();
                }
            }
            return null;
        }
    }

    /** The text of the dialog on screen (DialogUtils' tips). */
    private static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // An empty string when no dialog has been shown or the latest one is closed, so contains
        // checks fail plainly instead of throwing; the message view is expected under
        // R.id.message.
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    /** Taps one column in every learning-state row, each row shown (bound) again as the user scrolls by. */
    private static void rate(RecyclerView states, int column) {
        // Each row is bound anew and tapped in the given column, so every learning state receives
        // the same rating.
        for (int i = 0; i < count(states); i++) row(states, i).findViewById(column).performClick();
        AppHost.idle();
        // The result is discarded; binding every row once more after the taps is the point, as it
        // is for a row shown again while scrolling.
        rows(states);
    }

    /** Rates every learning state "better", and gives each subject a finish state. */
    private static void fillRecord(HouseEditActivity edit) {
        RecyclerView states = edit.findViewById(R.id.grid_content);
        // Every learning state is rated before any subject is chosen; H03_submitIsCheckedFirst
        // shows that a missing rating is the first thing submit checks.
        rate(states, R.id.state_better_layout);
        // A subject is selected first, and the state tapped next applies to it; Chinese and the
        // third subject are skipped, and Math is given the late state.
        click(edit, R.id.chinese_content);
        click(edit, R.id.skip_state_layout);
        click(edit, R.id.math_content);
        click(edit, R.id.late_state_layout);
        click(edit, R.id.other_content);
        click(edit, R.id.skip_state_layout);
    }

    /** Starts the photo service that the House home asked for, as the system would. */
    private static void startPhotoService() {
        // Robolectric only records startService calls; this takes the oldest recorded one, so a
        // second call returns the next service, or null when there is none.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the House home starts the photo service", service);
        assertEquals(PhotoService.class.getName(), service.getComponent().getClassName());
        // The recorded service is not run on its own, so the test creates it and calls
        // onStartCommand with flags 0 and start id 1 itself.
        Robolectric.buildService(PhotoService.class, service).create().startCommand(0, 1);
    }

    /** Takes one picture with the camera screen that is opening, and confirms it on the preview. */
    private static void takePhoto() throws Exception {
        CameraActivity camera = next(CameraActivity.class);
        // HostCamera.surfaceCreated reports whether the camera screen has attached its preview to
        // the surface; capturing is pointless before it does.
        assertTrue("the camera shows its preview", HostCamera.surfaceCreated((SurfaceView) camera.findViewById(R.id.surface)));
        click(camera, R.id.capture_layout);
        CameraPrewActivity preview = next(CameraPrewActivity.class);
        // Confirming on the preview is what hands the picture back to the screen that asked for
        // it.
        click(preview, R.id.preview_capture);
    }

    /** The view of the page on show in a pager. */
    private static View page(ViewPager pager, int id) {
        // Takes the pager child at the index of the current page and looks up the id inside it.
        return pager.getChildAt(pager.getCurrentItem()).findViewById(id);
    }

    private static boolean rowsWith(final String type, final String isUpload, final int n) {
        // Waits until the LitePal table holds exactly n rows with that type and upload flag; both
        // values are compared as strings in the where clause, so 0 means waiting until none
        // remain.
        return until(() -> DataSupport.where("type = ? and isUpload = ?", type, isUpload).find(LocalUploadPicData.class).size() == n);
    }

    /** Holds a button down for a while (the microphone records meanwhile), then lets go. */
    private static void hold(View button, long millis) throws Exception {
        // The down event has event time 0 and the up event has event time millis, so the screen
        // sees a press lasting exactly millis.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A real sleep gives the recording threads real time to capture audio while the button is
        // held.
        Thread.sleep(millis);
        // The main looper is then advanced by the same time, so timers the screen posted during
        // the press, such as a minimum-length check, have fired before the release.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        button.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 0, 0, 0));
        AppHost.idle();
    }

    /** Opens the saved comments from the comment screen and picks the first (or deletes it). */
    private static Intent templates(HouseEditCommentActivity comment, boolean pick) throws Exception {
        click(comment, R.id.template_button);
        // Only the intent is taken here; the picker is brought up below so its result can be
        // handed back by hand.
        Intent opened = started(HouseTeacherCommentModeActivity.class);
        HouseTeacherCommentModeActivity modes = (HouseTeacherCommentModeActivity) AppHost.follow(opened);
        RecyclerView list = modes.findViewById(R.id.recycler_view);
        if (pick) {
            row(list, 0).findViewById(R.id.offsetView).performClick();
            // Robolectric does not pass setResult between activities, so the picker's result code
            // and data are given to the comment screen as onActivityResult would receive them.
            shadowOf(comment).receiveResult(opened, shadowOf(modes).getResultCode(), shadowOf(modes).getResultIntent());
        } else {
            row(list, 0).findViewById(R.id.btn_delete).performClick();
            // The dialog's button with the cancel id is the one that carries out the delete, as
            // H07's assertion after this call shows.
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        }
        // Returned for callers that want the intent; H07 ignores it.
        return opened;
    }

    /** WeChat's app as the screens reach it: the requests they hand it. */
    private static List<BaseReq> weChat() {
        final List<BaseReq> sent = new ArrayList<>();
        // A JDK dynamic proxy stands in for IWXAPI on the static SSApplication.wxApi, so each
        // screen that reads it after this call talks to the proxy; tests install it before opening
        // any screen.
        SSApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        // Only sendReq calls are recorded, in call order; the list is live, so it
                        // fills as the screens share.
                        if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                        // Methods returning boolean return true, methods returning int return 0,
                        // and all others return null. Checks such as whether the app is installed
                        // or a request was accepted therefore pass.
                        return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
                    }
                });
        return sent;
    }

    /** Today's record of a student (made as the record screen opens it) gets a homework picture. */
    private JsonObject givePicture(String vipId, String subject, int correctStatus) {
        // Opening the record screen makes today's record on the server; the screen is closed at
        // once, because only that record is needed.
        record(vipId).finish();
        JsonObject pic = new JsonObject();
        pic.addProperty("homeworkPictureId", "hp-" + vipId + "-" + subject);
        pic.addProperty("image", "https://img.homework-cdn.example/files/" + vipId + "-" + subject + ".png");
        pic.addProperty("correctStatus", correctStatus);
        // Only a corrected picture (correctStatus 1) gets a corrected image and a teacher comment;
        // any other status leaves both empty.
        pic.addProperty("correctedPictureUrl", correctStatus == 1 ? "https://img.homework-cdn.example/files/hw5c.png" : "");
        pic.addProperty("homeworkComment", correctStatus == 1 ? "Well done" : "");
        // The picture is added straight into the server's data, so the app sees it on its next
        // request, not on any open screen.
        todaysSubject(vipId, subject).getAsJsonArray("homeworkPictureList").add(pic);
        // Marks the whole subject corrected as well, which H09's detail screen needs in order to
        // show its comment list.
        if (correctStatus == 1) todaysSubject(vipId, subject).addProperty("correctionStatus", 1);
        return pic;
    }

    /** A student's menu as the student list opens it, once the service check has answered. */
    private HouseHistoryTaskActivity studentMenu(HouseBusinessActivity house, String name) throws Exception {
        // The right tab switches the House home from tasks to its student list.
        click(house, R.id.ll_tab_right);
        RecyclerView students = house.findViewById(R.id.recyclerView);
        assertTrue(listShows(students, name));
        int i = 0;
        while (!text(row(students, i)).contains(name)) i++;
        row(students, i).findViewById(R.id.root_layout).performClick();
        HouseHistoryTaskActivity menu = next(HouseHistoryTaskActivity.class);
        assertTrue(shows(menu, name));
        // The menu asks whether the student has an active service; settle lets that answer be
        // handled before the caller taps anything, since H12 shows the menu entries depend on it.
        assertTrue(received("getChildService"));
        settle();
        return menu;
    }

    /** Taps a choice in the popup on screen. */
    private static void popupChoice(int id) {
        // Taps inside the most recently shown popup window, whichever screen opened it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        AppHost.idle();
    }

    /** Opens a picker the screen starts for a result, taps its first row, and hands the result back. */
    private static void pickFirst(Activity from, int rowId) throws Exception {
        // Takes whatever screen is started next without checking its class, and fails only if none
        // starts within five seconds.
        Intent opened = AppHost.nextStarted(5000);
        assertNotNull(opened);
        Activity picker = AppHost.follow(opened);
        // The picker's list is found anywhere in its window, so this works whatever layout wraps
        // it.
        row(list(picker.getWindow().getDecorView()), 0).findViewById(rowId).performClick();
        // Hands the picker's result back to the screen that asked, because Robolectric does not
        // deliver it by itself.
        shadowOf(from).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.idle();
    }

    private JsonObject print(String printingId) {
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray("printings")) {
                // Returns null once the printing has been removed from the server, which H13 and
                // H14 use to check a delete.
                if (e.getAsJsonObject().get("printingId").getAsString().equals(printingId)) return e.getAsJsonObject();
            }
            return null;
        }
    }

    /** The printingId of Ben's newest semester review. */
    private String printIdOf() {
        synchronized (server) {
            JsonObject made = null;
            for (JsonElement e : server.data().getAsJsonArray("printings")) {
                JsonObject p = e.getAsJsonObject();
                // Later entries overwrite earlier ones, so the last matching semester printing in
                // array order is returned; vipId v2 is the student H14 works with.
                if ("semester".equals(p.get("kind").getAsString()) && "v2".equals(p.get("vipId").getAsString())) made = p;
            }
            return made == null ? null : made.get("printingId").getAsString();
        }
    }

    /** Waits for a list to have rows, then taps the first row's view with that id. */
    private static void tapFirst(final RecyclerView list, int id) {
        // Fails the test if the list still has no rows after five seconds.
        assertTrue(until(() -> count(list) > 0));
        row(list, 0).findViewById(id).performClick();
        AppHost.idle();
    }

    /** Shares from a PDF screen once its download is done: WeChat is handed the file, not a link. */
    private static String shareDownloaded(final Activity screen, final int shareId, final List<BaseReq> shared) {
        final String[] path = new String[1];
        // Each poll clears the record and taps share again: until the download finishes, a tap may
        // hand WeChat nothing or something other than a file, and only a file request ends the
        // wait.
        assertTrue("the PDF is downloaded and shared as a file", until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Clearing first keeps only the requests made by this poll's tap, so an earlier
                // request cannot end the wait.
                shared.clear();
                click(screen, shareId);
                // Only the first request of the tap is read; a request of another kind leaves path
                // unset and the poll goes on.
                Object media = shared.isEmpty() ? null : ((SendMessageToWX.Req) shared.get(0)).message.mediaObject;
                if (media instanceof WXFileObject) path[0] = ((WXFileObject) media).filePath;
                return path[0] != null;
            }
        }));
        // The file handed to WeChat must exist and be non-empty; File.length returns 0 for a
        // missing file, so that fails too.
        assertTrue(path[0], new java.io.File(path[0]).length() > 0);
        return path[0];
    }

    /** Taps share on a screen that first makes its PDF: WeChat is then handed that file. */
    private static String shareMade(Activity screen, int shareId, final List<BaseReq> shared) {
        // One tap is enough here, because the screen makes its PDF before sharing; any earlier
        // request is cleared first.
        shared.clear();
        click(screen, shareId);
        assertTrue("the PDF is made and shared", until(() -> !shared.isEmpty()));
        // A link instead of a file would fail here with a ClassCastException.
        String path = ((WXFileObject) ((SendMessageToWX.Req) shared.get(0)).message.mediaObject).filePath;
        assertTrue(path, new java.io.File(path).length() > 0);
        return path;
    }

    private int plays(String audioId) {
        synchronized (server) {
            int n = 0;
            // Counts every play record the server holds for that clip, so H16 can tell a second
            // play of the same clip from a first.
            for (JsonElement e : server.data().getAsJsonArray("playRecords")) {
                if (e.getAsJsonObject().get("audioId").getAsString().equals(audioId)) n++;
            }
            return n;
        }
    }

    // ---- the jobs ----

    @Test
    public void H01_H11_studentsWithoutServiceAreTurnedAway() throws Exception {
        // Every student is given the same service list before any screen opens, so no request is
        // in flight while the data changes.
        for (JsonElement e : server.data().getAsJsonArray("students")) {
            com.google.gson.JsonArray none = new com.google.gson.JsonArray();
            none.add(5);
            e.getAsJsonObject().add("zybServiceList", none);
        }
        HouseBusinessActivity house = house();
        final TextView why = house.findViewById(R.id.empty_message);
        // The home screen explains the empty state in its message view once its data has loaded.
        assertTrue(until(() -> why.getText().toString().contains("None of your students has an active service")));
        click(house, R.id.ll_tab_right);
        assertTrue(listShows((RecyclerView) house.findViewById(R.id.recyclerView), "Amy Chen"));
        // Tapping the sign-in banner shows the same reason in a dialog instead of opening the
        // sign-in screen.
        click(house, R.id.resultLayout);
        assertTrue("the banner explains instead of opening sign-in", dialogText().contains("None of your students has an active service"));
        // A short 300 ms wait: either no screen starts at all, or the one that starts is not the
        // sign-in screen.
        Intent opened = AppHost.nextStarted(300);
        assertTrue(opened == null || !opened.getComponent().getClassName().endsWith("HouseSignActivity"));

        // The sign-in screen is also opened directly, to show that the server refuses sign-in for
        // these students as well.
        HouseSignActivity sign = AppHost.launch(HouseSignActivity.class, intent(HouseSignActivity.class));
        RecyclerView toSign = sign.findViewById(R.id.recycler_view);
        assertTrue(listShows(toSign, "Amy Chen"));
        row(toSign, 0).findViewById(R.id.check_layout).performClick();
        click(sign, R.id.submit_btn);
        assertTrue(received("library/V2/sign"));
        assertTrue(until(() -> dialogText().contains("has no active service")));
        // A successful sign-in adds the key "1" to the student's signed map (H11 checks for it),
        // so its absence shows the refusal left no trace.
        assertFalse(student("v1").getAsJsonObject("signed").has("1"));
    }

    @Test
    public void H01_rejectedLoginGoesBackToTheLoginScreen() throws Exception {
        PrefsHelper.setToken("expired-token");
        // The token was replaced after setUp, so the home screen's first request is refused.
        house();
        // With the login screen expected, next skips nothing, so this login screen must be the
        // first screen started.
        next(WeixinLogActivity.class);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.cur_account_forbidden)));
    }

    @Test
    public void H01_taskListsPerClass() throws Exception {
        Activity hub = hub();
        click(hub, R.id.iv_teacher_house);
        HouseBusinessActivity house = next(HouseBusinessActivity.class);
        // The remind tab is shown first; H10 also waits for its three rows before switching tabs.
        RecyclerView tasks = house.findViewById(R.id.task_list);
        assertTrue(rows(tasks), listShows(tasks, "Ben Li"));
        assertTrue("remind row", rows(tasks).contains("Math: 1 reminded"));
        assertTrue("a row for each student of class 3-1 without a record", rows(tasks).contains("Amy Chen"));
        // Three rows in all: the reminder row and the per-student rows checked above.
        assertEquals(3, count(tasks));

        click(house, R.id.finished_tab_layout);
        assertTrue(rows(tasks), listShows(tasks, "Amy Chen"));
        // The finished tab holds one record only, the first student's.
        assertEquals(1, count(tasks));

        click(house, R.id.pending_tab_layout);
        assertTrue(rows(tasks), listShows(tasks, "David Zhao"));
        // Only the pending tab shows the button that opens student confirmation, as H02 relies on.
        assertEquals(View.VISIBLE, house.findViewById(R.id.finished_task_select_stu).getVisibility());

        click(house, R.id.remind_tab_layout);
        // Not asserted: this only waits for the remind list to load again before the search is
        // typed.
        listShows(tasks, "Ben Li");
        ((EditText) house.findViewById(R.id.edit_search)).setText("Ben");
        // Typing alone triggers the search; the list shrinks to two rows and loses the
        // non-matching student.
        assertTrue(until(() -> count(tasks) == 2 && !rows(tasks).contains("Amy")));
        // The typed text is sent as studentName in the task-list request, not filtered on the
        // device alone.
        assertEquals("Ben", server.lastBody("noFinishTaskList").get("studentName").getAsString());
    }

    @Test
    public void H02_confirmPendingStudents() throws Exception {
        HouseBusinessActivity house = house();
        click(house, R.id.pending_tab_layout);
        RecyclerView tasks = house.findViewById(R.id.task_list);
        // Only a wait, so the pending rows are loaded before the confirm screen is opened.
        listShows(tasks, "David Zhao");
        click(house, R.id.finished_task_select_stu);
        HouseSelectStudentActivity select = next(HouseSelectStudentActivity.class);
        assertTrue(shows(select, "David Zhao"));
        // The tap goes to the list view itself; the screen is then expected to show a "1"
        // somewhere in its visible text.
        click(select, R.id.activity_select_student_list);
        assertTrue(AppHost.visibleText(select), AppHost.visibleText(select).contains("1"));
        click(select, R.id.activity_select_student_confirm);
        assertTrue(until(() -> select.isFinishing()));
        // The request carries the chosen vipIds as a JSON array; v4 is the pending student.
        assertEquals("[\"v4\"]", server.lastBody("confirmStudents").get("vipIdList").toString());
        // The server marks the confirmed student directly in its students data.
        assertTrue(student("v4").get("confirmed").getAsBoolean());
    }

    @Test
    public void H03_fillInADailyRecordAndSubmit() throws Exception {
        HouseEditActivity edit = record("v2");
        assertTrue(shows(edit, "Ben Li"));
        fillRecord(edit);
        ((EditText) edit.findViewById(R.id.suggestion_input)).setText("Checked every answer today.");
        click(edit, R.id.right_text_view);
        // The message shows the dialog and toast text, so a failed check explains why the screen
        // stayed open.
        assertTrue(dialogText() + ShadowToast.getTextOfLatestToast(), until(() -> edit.isFinishing()));
        JsonObject body = server.lastBody("sumbitStudentHomework");
        // The request type must be 2, the same value H03_submitIsCheckedFirst treats as a full
        // submission.
        assertEquals(2, body.get("type").getAsInt());
        JsonObject rec = null;
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray("houseRecords")) {
                // The loop keeps the last v2 record in array order, the one made by this test's
                // record screen.
                if (e.getAsJsonObject().get("vipId").getAsString().equals("v2")) rec = e.getAsJsonObject();
            }
        }
        assertTrue(rec.get("finished").getAsBoolean());
        assertEquals("Checked every answer today.", rec.get("suggestion").getAsString());
        // After the "better" column in every row, the first learning state is stored with score 3.
        assertEquals(3, rec.getAsJsonArray("learningState").get(0).getAsJsonObject().get("score").getAsInt());
        // Math was given the late state and is stored as 3; the subject the server calls English
        // was skipped and is stored as 4.
        assertEquals(3, todaysSubject("v2", "Math").get("finishState").getAsInt());
        assertEquals(4, todaysSubject("v2", "English").get("finishState").getAsInt());
    }

    @Test
    public void H03_submitIsCheckedFirst() throws Exception {
        HouseEditActivity edit = record("v2");
        click(edit, R.id.right_text_view);
        // Submit checks first that every learning state has a rating, and sends nothing while one
        // lacks it.
        assertEquals("no rating, no request", "Focus has no rating yet", dialogText().trim());
        RecyclerView states = edit.findViewById(R.id.grid_content);
        rate(states, R.id.state_good_layout);
        click(edit, R.id.right_text_view);
        // The second check is for a written suggestion.
        assertEquals("Please write a suggestion", dialogText().trim());
        ((EditText) edit.findViewById(R.id.suggestion_input)).setText("Fine.");
        click(edit, R.id.right_text_view);
        // Then each subject's finish state is checked, Chinese first.
        assertEquals("Choose how the Chinese homework went", dialogText().trim());
        click(edit, R.id.math_content);
        click(edit, R.id.done_state_layout);
        click(edit, R.id.chinese_content);
        click(edit, R.id.skip_state_layout);
        click(edit, R.id.other_content);
        click(edit, R.id.skip_state_layout);
        click(edit, R.id.right_text_view);
        // Marking Math done without a homework photo fails last, after all other checks pass.
        assertEquals("done needs a photo", "Add a photo of the Math homework", dialogText().trim());
        JsonObject sent = server.lastBody("sumbitStudentHomework");
        // A request may already exist from opening the screen, but none may have type 2.
        assertTrue("nothing was submitted as done", sent == null || sent.get("type").getAsInt() != 2);
        assertFalse(edit.isFinishing());
    }

    @Test
    @Config(shadows = {HostCamera.CaptureSession.class, HostCamera.Frame.class})
    public void H04_takeHomeworkPhotoAndUploadIt() throws Exception {
        // HostCamera is installed before the record screen opens, so the camera screen meets it
        // when it starts.
        HostCamera.install();
        HouseEditActivity edit = record("v1");
        click(edit, R.id.math_content);
        GridView grid = edit.findViewById(R.id.homework_content);
        // The last tile of the homework grid is the add tile, reached through its own adapter.
        tile(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.ll_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        CameraActivity camera = next(CameraActivity.class);
        // The camera screen learns from this extra what the picture is for.
        assertEquals("HOMEWORK", camera.getIntent().getStringExtra("uploadType"));
        assertTrue("the camera shows its preview", HostCamera.surfaceCreated((SurfaceView) camera.findViewById(R.id.surface)));
        click(camera, R.id.capture_layout);
        CameraPrewActivity preview = next(CameraPrewActivity.class);
        click(preview, R.id.preview_capture);
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject math = todaysSubject("v1", "Math");
                // The picture appears once it is uploaded and the record is updated on the server,
                // so the test polls for it.
                return math != null && math.getAsJsonArray("homeworkPictureList").size() == 1;
            }
        }));
        JsonObject pic = todaysSubject("v1", "Math").getAsJsonArray("homeworkPictureList").get(0).getAsJsonObject();
        String key = server.lastBody("uploadPicture").get("fileKeys").getAsString();
        // The record stores the object's address, which ends with the key sent in uploadPicture.
        assertTrue(pic.get("image").getAsString().endsWith(key));
        // The key may or may not begin with a slash; exactly one is placed between the base URL
        // and the key.
        byte[] stored = fetch(server.baseUrl() + (key.startsWith("/") ? "" : "/") + key);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored object is real captured image
        // data.
        assertTrue("the object store holds a JPEG", stored.length > 2 && stored[0] == (byte) 0xFF && stored[1] == (byte) 0xD8);
        // Once uploaded, the local pending row is deleted, so the LitePal table ends empty.
        assertTrue(until(() -> DataSupport.where().find(LocalUploadPicData.class).isEmpty()));
    }

    @Test
    @Config(shadows = {HostCamera.CaptureSession.class, HostCamera.Frame.class})
    public void H05_localHomeworkPhotosChosenAndSent() throws Exception {
        HostCamera.install();
        HouseBusinessActivity house = house();
        // The House home asks for the photo service when it opens; it must be running before local
        // photos are taken.
        startPhotoService();
        click(house, R.id.work_photo);
        org.robolectric.android.controller.ActivityController<HouseWorkPhotoActivity> shown =
                Robolectric.buildActivity(HouseWorkPhotoActivity.class, started(HouseWorkPhotoActivity.class)).setup();
        final HouseWorkPhotoActivity photos = shown.get();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.layout_empty_view).getVisibility());
        click(photos, R.id.empty_add);
        takePhoto();
        // After each confirmed picture the camera opens again for the next page.
        takePhoto(); // the camera opens again for the next page
        assertTrue(until(() -> DataSupport.where("type = ?", "HOME_WORK_LOCAL").find(LocalUploadPicData.class).size() == 2));
        // A third camera screen has already been started for the next page; its intent carries the
        // local type, and the test only takes it off the queue.
        assertEquals("HOME_WORK_LOCAL", started(CameraActivity.class).getType());
        // Resuming makes the screen read the kept pictures again, now two.
        shown.pause().resume();
        GridView kept = photos.findViewById(R.id.photo_grid);
        assertEquals(2, kept.getAdapter().getCount());
        // Local homework photos stay on the device, and nothing is uploaded yet.
        assertTrue("kept on the device only", server.lastBody("uploadPicture") == null);
        tile(kept, 0).findViewById(R.id.photo_image).performClick();
        popupChoice(R.id.delete_icon);
        // The dialog's cancel-id button confirms the delete, as the assertions after it show.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(1, DataSupport.where("type = ?", "HOME_WORK_LOCAL").find(LocalUploadPicData.class).size());
        assertEquals(1, kept.getAdapter().getCount());

        HouseEditActivity edit = record("v1");
        click(edit, R.id.math_content);
        GridView grid = edit.findViewById(R.id.homework_content);
        tile(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.ll_add).performClick();
        // Choosing the album on the record screen opens the picker of local photos kept on the
        // device.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
        HouseWorkSelectPhotoActivity pick = next(HouseWorkSelectPhotoActivity.class);
        click(pick, R.id.btn_complete);
        // Completing with nothing picked leaves the picker open.
        assertFalse("nothing picked: stays", pick.isFinishing());
        GridView today = pick.findViewById(R.id.grid_preview);
        tile(today, 0).findViewById(R.id.image_select_icon).performClick();
        click(pick, R.id.btn_complete);
        assertTrue(pick.isFinishing());
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject math = todaysSubject("v1", "Math");
                return math != null && math.getAsJsonArray("homeworkPictureList").size() == 1;
            }
        }));
        // The local photo is uploaded for the student whose record asked for it.
        assertEquals("v1", server.lastBody("uploadPicture").get("vipId").getAsString());
    }

    @Test
    @Config(shadows = {HostCamera.CaptureSession.class, HostCamera.Frame.class})
    public void H06_replaceABlurryPicture() throws Exception {
        HostCamera.install();
        // Opens and closes v2's record screen so that today's record exists on the server.
        record("v2").finish();
        String blurry = "https://img.homework-cdn.example/files/ben-math-1.png";
        JsonObject pic = new JsonObject();
        pic.addProperty("homeworkPictureId", "hp-blurry");
        pic.addProperty("image", blurry);
        // The picture is stored with correctStatus 4, which makes the home screen list it in its
        // reminder row.
        pic.addProperty("correctStatus", 4);
        todaysSubject("v2", "Math").getAsJsonArray("homeworkPictureList").add(pic);

        HouseBusinessActivity house = house();
        RecyclerView tasks = house.findViewById(R.id.task_list);
        assertTrue(listShows(tasks, "Math: 1 reminded"));
        // The reminder row is expected to be first, and its record view opens the picture viewer.
        row(tasks, 0).findViewById(R.id.item_student_record).performClick();
        final ShowImageActivity pictures = next(ShowImageActivity.class);
        // The viewer shows its page counter, so the pictures have loaded.
        assertTrue(shows(pictures, "1/"));
        click(pictures, R.id.tv_show_image_price);
        takePhoto();
        // pic is the object inside the server data, so the server's replacement of its image is
        // seen here directly.
        assertTrue(until(() -> !pic.get("image").getAsString().equals(blurry) && pictures.isFinishing()));
        // The replace request names the old picture by its full address.
        assertEquals(blurry, server.lastBody("replaceBadImg").get("oldFileKey").getAsString());
        // A replaced picture starts over with correctStatus 0.
        assertEquals(0, pic.get("correctStatus").getAsInt());
    }

    @Test
    @Config(shadows = {HostCamera.CaptureSession.class, HostCamera.Frame.class})
    public void H06_retryUploadsThatFailed() throws Exception {
        HostCamera.install();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept, so the network can be put back after the offline steps.
        NetworkInfo online = cm.getActiveNetworkInfo();
        HouseEditActivity edit = record("v1");
        click(edit, R.id.math_content);
        GridView grid = edit.findViewById(R.id.homework_content);
        tile(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.ll_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        // With no active network, pictures taken from now on are kept on the device to upload
        // later.
        shadowOf(cm).setActiveNetworkInfo(null);
        takePhoto();
        // A homework photo that could not be sent waits in LitePal with isUpload "-1".
        assertTrue("the homework photo waits on the phone", rowsWith("HOMEWORK", "-1", 1));
        GridView checkIn = edit.findViewById(R.id.checkin_content);
        // The check-in grid's last tile is its add tile; its pictures are stored with the type
        // DENGJI.
        tile(checkIn, checkIn.getAdapter().getCount() - 1).findViewById(R.id.add_pic).performClick();
        takePhoto();
        assertTrue("the check-in photo waits on the phone", rowsWith("DENGJI", "-1", 1));
        shadowOf(cm).setActiveNetworkInfo(online);

        // The home screen is opened after going back online, so it finds the two waiting uploads.
        HouseBusinessActivity house = house();
        final RecyclerView tasks = house.findViewById(R.id.task_list);
        // Five rows: the three of a normal day plus one for each waiting upload.
        assertTrue(rows(tasks), until(() -> count(tasks) == 5));
        // Both rows are bound before either retry; their listeners were attached when bound, so
        // they still act after the list changes.
        View homeworkRow = row(tasks, 0), checkInRow = row(tasks, 1);
        homeworkRow.findViewById(R.id.item_student_upload).performClick();
        ReUploadPicActivity retry = next(ReUploadPicActivity.class);
        // The retry button is on the pager's current page.
        page((ViewPager) retry.findViewById(R.id.viewPager), R.id.actionText).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject math = todaysSubject("v1", "Math");
                return math.getAsJsonArray("homeworkPictureList").size() == 1;
            }
        }));
        // After a successful retry the local homework row is gone.
        assertTrue(rowsWith("HOMEWORK", "-1", 0));

        checkInRow.findViewById(R.id.item_student_upload).performClick();
        ReUploadDjPicActivity retryCheckIn = next(ReUploadDjPicActivity.class);
        // Check-in pictures are sent through homeworkCheckIn, not uploadPicture.
        page((ViewPager) retryCheckIn.findViewById(R.id.preview_pager), R.id.item_status_text).performClick();
        assertTrue(until(() -> server.lastBody("homeworkCheckIn") != null && retryCheckIn.isFinishing()));
        assertEquals("v1", server.lastBody("homeworkCheckIn").get("vipId").getAsString());
    }

    @Test
    @Config(shadows = {HostMicrophone.class})
    public void H07_commentWithVoiceClipsAndSavedTemplates() throws Exception {
        // Without this permission the comment screen would not record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        HouseEditActivity edit = record("v2");
        fillRecord(edit);
        // Submitting the record opens the comment screen instead of sending at once.
        click(edit, R.id.submit);
        final HouseEditCommentActivity comment = next(HouseEditCommentActivity.class);
        EditText input = comment.findViewById(R.id.input_comment);
        // The comment screen starts with a suggestion already written from the record.
        assertFalse("a suggestion is written from the record", input.getText().toString().trim().isEmpty());

        final RecyclerView voices = comment.findViewById(R.id.voice_list);
        // A 1.5-second hold records one clip, which the screen uploads and then lists.
        hold(comment.findViewById(R.id.voice_button), 1500);
        assertTrue("the clip is uploaded and listed", until(() -> count(voices) == 1));

        input.setText("Neat work, keep the pace.");
        click(comment, R.id.store_comment_button);
        // A saved comment is kept on the device in LitePal for user u1.
        assertEquals(1, DataSupport.where("userId = ?", "u1").find(TeacherCommentModeData.class).size());
        input.setText("");
        // Clearing the input first shows that the text comes back from the saved template.
        templates(comment, true);
        assertEquals("Neat work, keep the pace.", input.getText().toString());
        // The second pass deletes the first template instead of picking it.
        templates(comment, false);
        assertTrue("the template is deleted", DataSupport.where("userId = ?", "u1").find(TeacherCommentModeData.class).isEmpty());

        click(comment, R.id.right_text_view);
        assertTrue(until(() -> comment.isFinishing()));
        JsonObject sent = server.lastBody("sumbitStudentHomework");
        assertEquals("Neat work, keep the pace.", sent.get("suggestion").getAsString());
        // The first voice clip is read from the request by its key.
        String voiceKey = sent.getAsJsonArray("voiceKeyList").get(0).getAsJsonObject().get("voiceKey").getAsString();
        byte[] clip = fetch(server.baseUrl() + voiceKey);
        // A file starting with "#!AMR" is in the AMR audio format, so the clip was recorded and
        // stored.
        assertTrue("the recording is in the object store", new String(clip, 0, 5, "US-ASCII").equals("#!AMR"));
    }

    @Test
    public void H08_correctAStudentsHomework() throws Exception {
        // The picture is left uncorrected (status 0), so there is something to correct.
        givePicture("v1", "Math", 0);
        HouseEditActivity edit = record("v1");
        click(edit, R.id.math_content);
        // The correction button loads the homework data and then opens the correction screen,
        // which is only checked, not followed.
        click(edit, R.id.correction);
        Intent correct = AppHost.nextStarted(5000);
        assertNotNull(correct);
        assertEquals(LineCorrectionActivity.class.getName(), correct.getComponent().getClassName());
        assertEquals("v1", server.lastBody("homeworkData").get("vipId").getAsString());
        assertEquals("Math", server.lastBody("homeworkData").get("subject").getAsString());
        // The loaded homework is held in the static SSApplication.zuoyeData for that screen to
        // read, one picture and the child's name.
        assertEquals(1, SSApplication.zuoyeData.getList().size());
        assertEquals("Amy Chen", SSApplication.zuoyeData.getChildName());
    }

    @Test
    public void H09_correctionDetailAndAnswerPage() throws Exception {
        // Status 1 gives the picture a corrected image and comment, and marks the subject
        // corrected.
        givePicture("v1", "Math", 1);
        JsonObject knowledge = new JsonObject();
        knowledge.addProperty("module", "Numbers and operations");
        knowledge.add("details", new JsonArray());
        JsonArray related = new JsonArray();
        related.add(knowledge);
        // One related knowledge module with no details is added, so the knowledge list has exactly
        // one row.
        todaysSubject("v1", "Math").add("relateKnowledgeList", related);
        HouseBusinessActivity house = house();
        final RecyclerView tasks = house.findViewById(R.id.task_list);
        assertTrue(listShows(tasks, "Amy Chen"));
        int amy = 0;
        while (!text(row(tasks, amy)).contains("Amy Chen")) amy++;
        row(tasks, amy).findViewById(R.id.item_home_math).performClick();
        HouseWorkDetailActivity detail = next(HouseWorkDetailActivity.class);
        // The subject travels in the intent's type field.
        assertEquals("Math", detail.getIntent().getType());
        final RecyclerView comments = detail.findViewById(R.id.comment_list);
        assertTrue(until(() -> count(comments) == 1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_layout).getVisibility());
        assertEquals(1, count((RecyclerView) detail.findViewById(R.id.homework_list)));
        assertEquals("the related knowledge shows", 1, count((RecyclerView) detail.findViewById(R.id.konwledge_list)));
        click(detail, R.id.check_questoin_layout);
        CheckQuestionWebActivity answers = next(CheckQuestionWebActivity.class);
        // The answer page is loaded from the server's base URL in the screen's WebView.
        String url = shadowOf((android.webkit.WebView) answers.findViewById(R.id.web_yixue)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl()));
        String homeworkId = answers.getIntent().getStringExtra("homeworkId");
        // The homework id ends with the subject, here "-Math".
        assertTrue(homeworkId, homeworkId.endsWith("-Math"));
        assertTrue(url, url.endsWith("homeworkId=" + homeworkId));
    }

    @Test
    public void H10_dailyFeedbackSharedToWeChat() throws Exception {
        // Installed before the home screen opens, so every screen of this test uses the recording
        // proxy.
        List<BaseReq> shared = weChat();
        HouseBusinessActivity house = house();
        final RecyclerView reminds = house.findViewById(R.id.task_list);
        // Waiting for the remind tab's three rows makes sure the first load is done before the tab
        // changes.
        assertTrue(until(() -> count(reminds) == 3));
        click(house, R.id.finished_tab_layout);
        final RecyclerView tasks = house.findViewById(R.id.task_list);
        assertTrue(received("finishTaskList"));
        assertTrue(until(() -> count(tasks) == 1 && rows(tasks).contains("Amy Chen")));
        row(tasks, 0).findViewById(R.id.item_home_math).performClick();
        HouseHwFeedbackActivity feedback = next(HouseHwFeedbackActivity.class);
        // The feedback screen receives the record's pushId, r1, in the intent type.
        assertEquals("r1", feedback.getIntent().getType());
        assertTrue(shows(feedback, "Keep practising times tables."));
        click(feedback, R.id.btnShare);
        // The share popup's session choice sends to a single chat.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llSession).performClick();
        assertEquals(1, shared.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) shared.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // Daily feedback is shared as a web page link for the student, not as a file.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("vipId=v1"));
    }

    @Test
    public void H10_rules_feedbackOfAStudentWithTwoSubjects() throws Exception {
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray("houseRecords")) {
                JsonObject rec = e.getAsJsonObject();
                // Removes the third subject entry of record r1 before any screen opens, leaving
                // that record with two subjects.
                if (rec.has("pushId") && rec.get("pushId").getAsString().equals("r1")) rec.getAsJsonArray("subjectHomeworkList").remove(2);
            }
        }
        HouseBusinessActivity house = house();
        click(house, R.id.finished_tab_layout);
        final RecyclerView tasks = house.findViewById(R.id.task_list);
        assertTrue(until(() -> count(tasks) == 1 && rows(tasks).contains("Amy Chen")));
        row(tasks, 0).findViewById(R.id.item_home_math).performClick();
        assertTrue(shows(next(HouseHwFeedbackActivity.class), "Keep practising times tables."));
    }

    @Test
    public void H11_studentListSearchAndSignIn() throws Exception {
        HouseBusinessActivity house = house();
        click(house, R.id.ll_tab_right);
        RecyclerView students = house.findViewById(R.id.recyclerView);
        assertTrue(rows(students), listShows(students, "Cindy Wang"));
        // Three students are listed in all.
        assertEquals(3, count(students));

        click(house, R.id.searchLayout);
        HouseSerchStudentActivity search = next(HouseSerchStudentActivity.class);
        ((EditText) search.findViewById(R.id.search_input)).setText("Ben");
        final RecyclerView found = search.findViewById(R.id.student_recyclerview);
        assertTrue(until(() -> count(found) == 1 && rows(found).contains("Ben Li")));
        row(found, 0).findViewById(R.id.root_layout).performClick();
        // A search result opens the student menu with the vipId in the intent's type.
        assertEquals("v2", started(HouseHistoryTaskActivity.class).getType());
        // Closing the search screen returns to the House home for the next step.
        search.finish();

        click(house, R.id.resultLayout);
        HouseSignActivity sign = next(HouseSignActivity.class);
        RecyclerView toSign = sign.findViewById(R.id.recycler_view);
        assertTrue(listShows(toSign, "Amy Chen"));
        row(toSign, 0).findViewById(R.id.check_layout).performClick();
        click(sign, R.id.submit_btn);
        assertTrue(received("library/V2/sign"));
        // Only the checked first row, v1, is sent.
        assertEquals("[\"v1\"]", server.lastBody("library/V2/sign").get("vipIdList").toString());
        // A successful sign-in adds the key "1" to the student's signed map on the server.
        assertTrue(student("v1").getAsJsonObject("signed").has("1"));
        // The sign-in list reloads without the student just signed, and the others remain.
        assertTrue(until(() -> !rows(toSign).contains("Amy Chen") && rows(toSign).contains("Ben Li")));
    }

    @Test
    public void H11_rules_theStudentScreenSearchesByName() throws Exception {
        HouseBusinessActivity house = house();
        click(house, R.id.student_manager);
        HouseStudentActivity students = next(HouseStudentActivity.class);
        final RecyclerView list = students.findViewById(R.id.student_list);
        assertTrue(until(() -> rows(list).contains("Cindy Wang")));
        ((EditText) students.findViewById(R.id.search_query_input)).setText("Ben");
        // On this screen typing alone does not search; the button sends the search.
        click(students, R.id.search_btn);
        assertTrue(until(() -> rows(list).contains("Ben Li") && !rows(list).contains("Cindy Wang")));
    }

    @Test
    public void H12_studentMenuAndHomeworkHistory() throws Exception {
        // studentMenu also waits for the service check, so the menu knows this student has a
        // service.
        HouseHistoryTaskActivity menu = studentMenu(house(), "Amy Chen");
        assertEquals("v1", menu.getIntent().getType());
        click(menu, R.id.layout_homework_history);
        HouseHomeworkHistoryActivity history = next(HouseHomeworkHistoryActivity.class);
        RecyclerView days = list(history.findViewById(R.id.pullLoadMoreRecyclerView));
        assertTrue(listShows(days, "Keep practising times tables."));
        // scrolling past the last page asks for page 2 once, then no more until a refresh
        PullLoadMoreRecyclerView pull = history.findViewById(R.id.pullLoadMoreRecyclerView);
        // The listener is made by the test and driven directly with onScrolled, so each load-more
        // decision is made at a known moment.
        LoadMoreScrollListener scroll = new LoadMoreScrollListener(pull);
        // A downward scroll of 1 pixel is enough to ask for the next page.
        scroll.onScrolled(days, 0, 1);
        assertTrue(until(() -> !pull.isLoadMore()));
        assertEquals(2, server.lastBody("feedbackHistory").get("pageNo").getAsInt());
        scroll.onScrolled(days, 0, 1);
        // Checked at once, without waiting: after the last page, a further scroll starts no new
        // load.
        assertFalse(pull.isLoadMore());
        pull.refresh();
        // A refresh asks for page 1 again and allows loading more once more.
        assertTrue(until(() -> server.lastBody("feedbackHistory").get("pageNo").getAsInt() == 1));
        // Lets the refreshed page be handled before scrolling again.
        settle();
        scroll.onScrolled(days, 0, 1);
        // Loading is already on right after the scroll, then turns off when page 2 arrives.
        assertTrue(pull.isLoadMore());
        assertTrue(until(() -> !pull.isLoadMore()));
        row(days, 0).findViewById(R.id.history_item).performClick();
        Intent feedback = started(HouseHwFeedbackActivity.class);
        assertEquals("r1", feedback.getType());
        // The history row also passes the date of that day's record as an extra.
        assertEquals("2024-05-13", feedback.getStringExtra("date"));

        click(menu, R.id.layout_wrong_record);
        assertEquals("v1", started(HousewrongHistoryActivity.class).getType());
        click(menu, R.id.layout_custom_history);
        Intent custom = started(HouseCustomActivity.class);
        // The resources screen is told that this student has a service.
        assertTrue(custom.getBooleanExtra("student_has_service", false));
        HouseCustomActivity resources = (HouseCustomActivity) AppHost.follow(custom);
        click(resources, R.id.same_network);
        // The class of the screen opened is not checked, only that it receives the student's
        // vipId.
        assertEquals("v1", AppHost.nextStarted(2000).getStringExtra("student_vipId"));
    }

    @Test
    public void H12_studentWithoutServiceIsStopped() throws Exception {
        // v3 has no active service, and the menu learns this during studentMenu.
        HouseHistoryTaskActivity menu = studentMenu(house(), "Cindy Wang");
        click(menu, R.id.layout_wrong_record);
        // Each service-bound entry opens the no-service screen instead.
        started(NoServiceActivity.class);
        click(menu, R.id.layout_test_study);
        started(NoServiceActivity.class);
        click(menu, R.id.layout_custom_history);
        HouseCustomActivity resources = (HouseCustomActivity) AppHost.follow(started(HouseCustomActivity.class));
        click(resources, R.id.same_network);
        started(NoServiceActivity.class);
        click(resources, R.id.excellent_homework);
        // Excellent homework is not guarded: it opens for v3 as well.
        assertEquals("v3", AppHost.nextStarted(2000).getStringExtra("student_vipId"));
    }

    @Test
    public void H13_stageEvaluationFromCreateToCorrection() throws Exception {
        List<BaseReq> shared = weChat();
        HouseHistoryTaskActivity menu = studentMenu(house(), "Amy Chen");
        click(menu, R.id.layout_stage_evaluation);
        org.robolectric.android.controller.ActivityController<HouseStageEvaluationActivity> shown =
                Robolectric.buildActivity(HouseStageEvaluationActivity.class, started(HouseStageEvaluationActivity.class)).setup();
        HouseStageEvaluationActivity tests = shown.get();
        final RecyclerView list = tests.findViewById(R.id.activity_recycler_view);
        assertTrue(listShows(list, "Math unit 1 test"));

        click(tests, R.id.house_stage_evaluation_semester_select_view);
        HouseEvaluationChooseActivity choose = next(HouseEvaluationChooseActivity.class);
        // The choose screen loads its filters first; settle lets that answer be handled before the
        // confirm tap.
        assertTrue(received("getKnowledgeFilter"));
        settle();
        click(choose, R.id.tv_confirm);
        // Confirming before every choice is made shows the fill_all toast.
        assertEquals("every step is needed", choose.getString(R.string.fill_all), ShadowToast.getTextOfLatestToast());
        click(choose, R.id.rl_grade);
        popupChoice(R.id.grade_primary_three);
        click(choose, R.id.rl_subject);
        popupChoice(R.id.subject_math);
        click(choose, R.id.rl_version);
        pickFirst(choose, R.id.ll_root);
        click(choose, R.id.rl_term);
        pickFirst(choose, R.id.ll_root);
        // The units are asked for only once version and term are chosen.
        assertTrue(received("getKnowledgeUnit"));
        Intent units = null;
        // Tapping the unit row opens the picker only after the units have arrived, so the test
        // retries up to 50 times, 100 ms each.
        for (int i = 0; i < 50 && units == null; i++) {
            click(choose, R.id.rl_unit);
            units = AppHost.nextStarted(100);
        }
        assertNotNull("the units have come", units);
        Activity unitPicker = AppHost.follow(units);
        row(list(unitPicker.getWindow().getDecorView()), 0).findViewById(R.id.ll_root).performClick();
        // The picked unit is handed back to the choose screen by hand.
        shadowOf(choose).receiveResult(units, shadowOf(unitPicker).getResultCode(), shadowOf(unitPicker).getResultIntent());
        click(choose, R.id.tv_confirm);
        assertTrue(until(() -> choose.isFinishing()));
        JsonObject made = server.lastBody("generatePhaseTestFile");
        assertEquals("v1", made.get("vipId").getAsString());
        // The test is made for the unit picked, un1.
        assertEquals("un1", made.get("unitId").getAsString());

        // Resuming reloads the list, which now shows the new test.
        shown.pause().resume();
        assertTrue(listShows(list, "Unit 1 Multiplication"));
        row(list, 0).findViewById(R.id.item_name_text).performClick();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_nickName)).setText("Times tables check");
        rename.findViewById(R.id.tv_confirm).performClick();
        assertTrue(listShows(list, "Times tables check"));
        // The rename request identifies the test by its printingId, used for the server checks
        // below.
        String id = server.lastBody("reNamePhaseTestFile").get("printingId").getAsString();

        // Status 3 set on the server makes the list show the generation-failed text.
        print(id).addProperty("status", 3);
        shown.pause().resume();
        assertTrue(listShows(list, tests.getString(R.string.generate_fail_text)));
        row(list, 0).findViewById(R.id.item_regenerate_text).performClick();
        assertTrue(received("regeneratePhaseTestPrinting"));
        // Regenerating sets the printing's status to 2 on the server.
        assertEquals(2, print(id).get("status").getAsInt());

        shown.pause().resume();
        assertTrue(until(() -> !rows(list).contains(tests.getString(R.string.generate_fail_text))));
        row(list, 0).findViewById(R.id.item_print_layout).performClick();
        HouseEvaluationViewActivity view = next(HouseEvaluationViewActivity.class);
        // The PDF view turns visible only after the download finishes.
        assertTrue("the PDF is downloaded and shown", until(() -> view.findViewById(R.id.pdf_view).getVisibility() == View.VISIBLE));
        click(view, R.id.show_right_menu_ib);
        assertEquals(1, shared.size());
        // The evaluation is shared as a file, not a link.
        assertTrue(((SendMessageToWX.Req) shared.get(0)).message.mediaObject instanceof WXFileObject);

        click(view, R.id.action_btn);
        HouseEvaluationSelectStudentActivity students = next(HouseEvaluationSelectStudentActivity.class);
        final RecyclerView classes = list(students.getWindow().getDecorView());
        assertTrue(until(() -> count(classes) > 0));
        // Each class row holds its own nested student list; the first student of the first class
        // is taken.
        RecyclerView inClass = row(classes, 0).findViewById(R.id.recycler_view_student);
        assertTrue(rows(inClass).contains("Amy Chen"));
        row(inClass, 0).findViewById(R.id.student_item_root).performClick();
        HouseEvaluationCorrectActivity correct = next(HouseEvaluationCorrectActivity.class);
        android.webkit.WebView page = correct.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // The marking page is loaded from the server with the printingId and vipId in its query.
        assertTrue(url, url.startsWith(server.baseUrl()) && url.contains("printingId=" + id) && url.contains("vipId=v1"));
        // the marking page (the stand-in's) records the result and calls back into the app
        String result = "files/" + id + "-v1-result.html";
        // The result is written on the server as the marking page would record it, before the app
        // is called back.
        print(id).getAsJsonObject("results").addProperty("v1", result);
        // The WebView's JavaScript interface named "android" is called through reflection, as the
        // page's script would call it.
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        bridge.getClass().getMethod("viewResult", String.class).invoke(bridge, result);
        AppHost.idle();
        // The result screen receives the same result path that the page passed.
        assertEquals(result, started(HouseEvaluationResultActivity.class).getStringExtra("evaluation_result"));

        shown.pause().resume();
        row(list, 0).findViewById(R.id.item_text_layout).performClick();
        // The dialog's cancel-id button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(received("deletePhaseTestFile"));
        assertTrue(print(id) == null);
    }

    @Test
    @Config(shadows = {HostCamera.CaptureSession.class, HostCamera.Frame.class})
    public void H14_semesterReviewFromVersionsToAnswerPhotos() throws Exception {
        HostCamera.install();
        List<BaseReq> shared = weChat();
        HouseHistoryTaskActivity menu = studentMenu(house(), "Ben Li");
        click(menu, R.id.layout_wrong_record);
        org.robolectric.android.controller.ActivityController<HousewrongHistoryActivity> shown =
                Robolectric.buildActivity(HousewrongHistoryActivity.class, started(HousewrongHistoryActivity.class)).setup();
        HousewrongHistoryActivity history = shown.get();
        assertTrue(received("semesterReview/getPrintingList"));
        // Lets the printing list be handled before the version picker is opened.
        AppHost.idle();
        click(history, R.id.version_text);
        HouseSelectVersionActivity versions = next(HouseSelectVersionActivity.class);
        final RecyclerView subjects = versions.findViewById(R.id.activity_select_version_list);
        // One row per subject, three in all.
        assertTrue(until(() -> count(subjects) == 3));
        for (int i = 0; i < count(subjects); i++) {
            RecyclerView names = row(subjects, i).findViewById(R.id.item_select_version_list);
            // The first version of each subject is chosen.
            row(names, 0).findViewById(R.id.item_select_version_header).performClick();
        }
        click(versions, R.id.activity_select_version_confirm);
        HouseSelectSemesterActivity semesters = next(HouseSelectSemesterActivity.class);
        JsonObject saved = server.lastBody("saveSelectedKnowledgeVersion");
        // The saved versions are the first of each list: 1 for Math and 3 for English.
        assertEquals(1, saved.get("mathVersion").getAsInt());
        assertEquals(3, saved.get("englishVersion").getAsInt());
        click(semesters, R.id.math_tab_layout);
        RecyclerView terms = semesters.findViewById(R.id.recyclerView);
        int grade3 = 0;
        while (!text(row(terms, grade3)).contains("Gr3 First term")) grade3++;
        row(terms, grade3).findViewById(R.id.tvStudy).performClick();
        HouseSelectSemesterPointActivity points = next(HouseSelectSemesterPointActivity.class);
        assertTrue(received("semesterReviewRecommendQuestionList"));
        JsonObject asked = server.lastBody("semesterReviewRecommendQuestionList");
        assertEquals("Gr3", asked.get("grade").getAsString());
        // The chosen grade and term are sent as Gr3 and semester 1.
        assertEquals(1, asked.get("semester").getAsInt());
        final RecyclerView modules = points.findViewById(R.id.semester_point_list);
        assertTrue(until(() -> count(modules) > 0));
        click(points, R.id.submit);
        // Submitting with no knowledge point checked sends nothing.
        assertTrue("a point is needed first", server.lastBody("generateSemesterReviewPdf") == null);
        RecyclerView inModule = row(modules, 0).findViewById(R.id.knowledgeList);
        row(inModule, 0).findViewById(R.id.checkbox_layout).performClick();
        click(points, R.id.submit);
        assertTrue(received("generateSemesterReviewPdf"));
        // Making the review opens a new instance of the history screen.
        HousewrongHistoryActivity made = next(HousewrongHistoryActivity.class);
        RecyclerView reviews = made.findViewById(R.id.list_view);
        assertTrue(listShows(reviews, "Math semester review"));

        row(reviews, 0).findViewById(R.id.swiper_on).performClick();
        HouseSemeterReviewDetailActivity detail = next(HouseSemeterReviewDetailActivity.class);
        // The newest semester printing of v2 is the one just made.
        final String id = printIdOf();
        // The detail screen keeps the PDF in the download directory under the printingId.
        assertTrue("the PDF is kept on the phone", until(() -> new java.io.File(com.bralavio.teacher.Utils.StoragePaths.downloadDir + "/" + id + ".pdf").length() > 0));
        click(detail, R.id.btn_share);
        assertTrue(((SendMessageToWX.Req) shared.get(0)).message.mediaObject instanceof WXFileObject);

        // The summary tab lists the reviews with a select box.
        click(made, R.id.summary_text);
        final RecyclerView picks = list(made.findViewById(R.id.pull_recycler_view));
        assertTrue(listShows(picks, "Math semester review"));
        row(picks, 0).findViewById(R.id.select_layout).performClick();
        click(made, R.id.add_report);
        popupChoice(R.id.study_camera_layout);
        CameraActivity camera = next(CameraActivity.class);
        // The camera screen receives the review's questionRecommendRecordId.
        assertEquals(print(id).get("questionRecommendRecordId").getAsString(), camera.getIntent().getStringExtra("question_id"));
        assertTrue("the camera shows its preview", HostCamera.surfaceCreated((SurfaceView) camera.findViewById(R.id.surface)));
        click(camera, R.id.capture_layout);
        CameraPrewActivity preview = next(CameraPrewActivity.class);
        click(preview, R.id.preview_capture);
        assertTrue(received("uploadPicture"));
        // The uploaded answer picture is linked to the same record.
        assertEquals(print(id).get("questionRecommendRecordId").getAsString(), server.lastBody("uploadPicture").get("questionRecommendRecordId").getAsString());

        // The detail screen opened earlier is still alive, so its delete is used here.
        click(detail, R.id.btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(received("delSemesterReviewPdf"));
        assertTrue(print(id) == null);
    }

    @Test
    public void H15_studentResources() throws Exception {
        List<BaseReq> shared = weChat();
        HouseHistoryTaskActivity menu = studentMenu(house(), "Amy Chen");
        click(menu, R.id.layout_custom_history);
        HouseCustomActivity resources = (HouseCustomActivity) AppHost.follow(started(HouseCustomActivity.class));

        // excellent lessons: book, then lesson, then its PDF
        click(resources, R.id.excellent_homework);
        HouseExcellentActivity excellent = next(HouseExcellentActivity.class);
        RecyclerView levels = excellent.findViewById(R.id.house_excellent_recycler);
        assertTrue(listShows(levels, "Unit 1 Numbers"));
        // The first tap opens a book's lessons, and the second picks a lesson.
        tapFirst(levels, R.id.item_house_excellent_text);
        assertTrue(listShows(levels, "Lesson 1 Counting"));
        tapFirst(levels, R.id.item_house_excellent_text);
        click(excellent, R.id.house_excellent_pdf_one);
        HousePDFActivity lesson = next(HousePDFActivity.class);
        // The lesson's PDF is asked for by its secondUnitId.
        assertEquals("es1", server.lastBody("getBookFileInfo").get("secondUnitId").getAsString());
        // A level is chosen before sharing.
        click(lesson, R.id.lay_level_1);
        shareDownloaded(lesson, R.id.tv_wxpay, shared);

        // sprint papers and synchronous exercises: a PDF made for the student, shared as a file
        click(resources, R.id.spirt_learning);
        HouseSpirtWebActivity sprint = next(HouseSpirtWebActivity.class);
        assertTrue(received("getCustomizedSprintPaperV2"));
        // The sprint paper is made for v1.
        assertEquals("v1", server.lastBody("getCustomizedSprintPaperV2").get("vipId").getAsString());
        shareDownloaded(sprint, R.id.share_layout, shared);
        click(resources, R.id.same_network);
        HouseSyncExerciseWebActivity sync = next(HouseSyncExerciseWebActivity.class);
        assertTrue(received("getSyncExercisePdf"));
        shareDownloaded(sync, R.id.llay_right, shared);

        // past papers: book, province, city, area, year, then the paper
        click(resources, R.id.ll_change_teacher);
        HouseXRYActivity past = next(HouseXRYActivity.class);
        RecyclerView filter = past.findViewById(R.id.recycler_list);
        // The start button stays hidden until every filter is chosen.
        assertEquals(View.GONE, past.findViewById(R.id.btn_start).getVisibility());
        // Each choice loads the next level's options, so each one is waited for before the tap.
        for (String choice : new String[]{"Math 3A (People's Edition)", "Zhejiang", "Hangzhou", "Xihu", "2023"}) {
            assertTrue(choice, listShows(filter, choice));
            int i = 0;
            while (!text(row(filter, i)).contains(choice)) i++;
            row(filter, i).findViewById(R.id.item).performClick();
            AppHost.idle();
        }
        assertEquals(View.VISIBLE, past.findViewById(R.id.btn_start).getVisibility());
        click(past, R.id.btn_start);
        HousePaperListActivity papers = next(HousePaperListActivity.class);
        RecyclerView paperList = papers.findViewById(R.id.recycler_view);
        assertTrue(listShows(paperList, "2023 Xihu Math final"));
        tapFirst(paperList, R.id.ll_paper_pdf);
        HousePaperPdfActivity paper = next(HousePaperPdfActivity.class);
        shareDownloaded(paper, R.id.tv_wxpay, shared);
    }

    @Test
    @Config(shadows = {HostSpeaker.class})
    public void H16_listeningAudioUnitsPlaySpeedAndHistory() throws Exception {
        // HostSpeaker is installed before any screen, so playback and its speed can be read back.
        HostSpeaker.install();
        JsonObject review = new JsonObject();
        review.addProperty("moudleName", "Review");
        review.add("audios", new JsonArray());
        // Adds an empty "Review" module to the first unit. The key is spelled "moudleName" because
        // that is the name the app reads.
        server.data().getAsJsonArray("listenUnits").get(0).getAsJsonObject().getAsJsonArray("modules").add(review);
        Activity hub = hub();
        click(hub, R.id.rl_teacher_listenunit);
        HouseListenUnitActivity units = next(HouseListenUnitActivity.class);
        final RecyclerView unitList = list(units.findViewById(R.id.unitPullLoadView));
        assertTrue(listShows(unitList, "English 3A Unit 2"));
        ((EditText) units.findViewById(R.id.et_txt_keywords)).setText("Unit 1");
        // Typing filters the list without a button.
        assertTrue(until(() -> count(unitList) == 1 && rows(unitList).contains("English 3A Unit 1")));
        row(unitList, 0).findViewById(R.id.txt_unit_name).performClick();
        HouseListenAudioActivity audio = next(HouseListenAudioActivity.class);
        // The audio screen gets the unit id, ex1, in the intent type.
        assertEquals("ex1", audio.getIntent().getType());
        final RecyclerView groups = list(audio.findViewById(R.id.list_view));
        assertTrue(until(() -> count(groups) == 2));
        RecyclerView clips = row(groups, 0).findViewById(R.id.rv_group_list);
        assertEquals(2, count(clips));
        row(clips, 0).findViewById(R.id.ll_audio_item).performClick();
        // Each play is recorded on the server, counted here per clip.
        assertTrue(until(() -> plays("au1") == 1));
        assertEquals(View.VISIBLE, audio.findViewById(R.id.rl_below).getVisibility());
        click(audio, R.id.iv_next);
        assertTrue("next plays the second clip", until(() -> plays("au2") == 1));
        assertEquals("×1.0", ((TextView) audio.findViewById(R.id.tv_speed)).getText().toString());
        click(audio, R.id.tv_speed);
        RecyclerView speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_list);
        // The fifth speed option is ×1.5.
        row(speeds, 4).findViewById(R.id.ll_one).performClick();
        assertEquals("×1.5", ((TextView) audio.findViewById(R.id.tv_speed)).getText().toString());
        assertEquals("the clip now plays faster", 1.5f, HostSpeaker.speed(), 0.001f);
        // the empty group is passed over both ways
        click(audio, R.id.iv_next);
        // Counts reach 2 because each clip was played once before.
        assertTrue(until(() -> plays("au1") == 2));
        click(audio, R.id.iv_pre);
        assertTrue(until(() -> plays("au2") == 2));

        // The units screen is still alive, and its right button opens the play history.
        click(units, R.id.right_text_view);
        HouseListenHistoryActivity history = next(HouseListenHistoryActivity.class);
        final RecyclerView played = list(history.findViewById(R.id.pullLoadView));
        // Two history rows, one for each clip played.
        assertTrue(until(() -> count(played) == 2));
        row(played, 0).findViewById(R.id.rl_info).performClick();
        assertTrue(until(() -> history.findViewById(R.id.player_bar).getVisibility() == View.VISIBLE));
    }

    @Test
    public void H17_rankingList() throws Exception {
        Activity hub = hub();
        click(hub, R.id.rl_teacher_house_report);
        HouseRankActivity rank = next(HouseRankActivity.class);
        assertTrue(shows(rank, "Amy Chen"));
        // The first two places are shown in their own views, not in the list.
        assertEquals("Amy Chen", ((TextView) rank.findViewById(R.id.first_name_tv)).getText().toString());
        assertEquals("Ben Li", ((TextView) rank.findViewById(R.id.second_name_tv)).getText().toString());
        // Lower places are shown in the list.
        assertTrue(rows((RecyclerView) rank.findViewById(R.id.rank_recycleview)).contains("David Zhao"));
    }

    @Test
    public void H18_myInfoSettingsSwitchRoleAndLogout() throws Exception {
        HouseBusinessActivity house = house();
        click(house, R.id.house_task_user_info);
        HouseMyInfoActivity me = next(HouseMyInfoActivity.class);
        assertTrue(shows(me, "Lin Hua"));
        click(me, R.id.tv_user_agreement);
        assertEquals("about_us", started(WebActivity.class).getType());
        click(me, R.id.iv_setting);
        // Settings are opened with action "2".
        assertEquals("2", started(SettingActivity.class).getStringExtra("action"));
        click(me, R.id.lay_role_select);
        started(RoleSelectActivity.class);
        click(me, R.id.btn_logout);
        next(WeixinLogActivity.class);
        // Logout sends the role set in setUp.
        assertEquals("2", server.lastBody("roleLogout").get("roleType").getAsString());
        // The saved token is cleared on logout.
        assertTrue(PrefsHelper.getToken().isEmpty());
        assertTrue(me.isFinishing());
    }

    // ---- screens that nothing starts, opened by their intents with the extras they read ----

    @Test
    public void Orphan_houseExerciseMakesAPdfOfRecommendedQuestions() throws Exception {
        Intent open = intent(HouseExerciseActivity.class);
        // The student travels in the intent's type, the rest in extras.
        open.setType("v1");
        ArrayList<SelectPointModeData.KnowledgePointMasteryListBean> points = new ArrayList<>();
        // One knowledge point, already selected, parsed from JSON into the bean the screen reads.
        points.add(new com.google.gson.Gson().fromJson("{\"knowledgeName\":\"Two-digit by one-digit multiplication\",\"select\":true,"
                + "\"knowHowDetailList\":[{\"knowHowDetailId\":\"kd1\",\"knowledgeVersion\":\"1\"}]}", SelectPointModeData.KnowledgePointMasteryListBean.class));
        open.putExtra("house_data", points);
        open.putExtra("house_subject", "Math");
        open.putExtra("house_grade", "Gr3");
        open.putExtra("house_semester", 1);
        final HouseExerciseActivity exercise = AppHost.launch(HouseExerciseActivity.class, open);
        assertTrue(received("semesterReviewRecommendQuestionList"));
        // The content layout becomes visible once the recommended questions have arrived.
        assertTrue(until(() -> exercise.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE));
        click(exercise, R.id.generate_btn);
        assertTrue(until(() -> exercise.isFinishing()));
        // The made PDF is recorded in LitePal under the file key "xueqi_question".
        FileKeyInfo made = DataSupport.where("fileKey = ?", "xueqi_question").findFirst(FileKeyInfo.class);
        assertNotNull(made);
        // The path recorded there points to a non-empty file.
        assertTrue(new java.io.File(made.getLocalFileKey()).length() > 0);
    }

    @Test
    public void Orphan_houseFeedbackShowsADaysRecord() throws Exception {
        Intent open = intent(HouseFeedBackActivity.class);
        open.setType("r1");
        HouseFeedBackActivity feedback = AppHost.launch(HouseFeedBackActivity.class, open);
        assertTrue(shows(feedback, "Keep practising times tables."));
        // The screen asks for the record by its pushId.
        assertEquals("r1", server.lastBody("feedbackDetailV2").get("pushId").getAsString());
    }

    @Test
    public void Orphan_houseSprintPaperOfWrongQuestionsSharedAsPdf() throws Exception {
        List<BaseReq> shared = weChat();
        Intent open = intent(HouseSpirtActivity.class);
        open.putExtra("student_vipId", "v1");
        HouseSpirtActivity sprint = AppHost.launch(HouseSpirtActivity.class, open);
        // Waits until loading is done and the empty view is not shown, so questions are on screen.
        assertTrue("the wrong questions are shown", until(() -> sprint.findViewById(R.id.rl_loadin_layout).getVisibility() == View.GONE
                && sprint.findViewById(R.id.ll_empty_layout).getVisibility() != View.VISIBLE));
        shareMade(sprint, R.id.tv_share, shared);
    }

    @Test
    public void Orphan_houseSyncExercisesForASubjectSharedAsPdf() throws Exception {
        List<BaseReq> shared = weChat();
        Intent open = intent(HouseSyncExerciseActivity.class);
        open.putExtra("student_vipId", "v1");
        HouseSyncExerciseActivity sync = AppHost.launch(HouseSyncExerciseActivity.class, open);
        assertTrue(received("weeklySynchronousTrainQuestionListV2"));
        click(sync, R.id.llnSubject);
        RecyclerView options = sync.findViewById(R.id.recycler_view);
        int math = 0;
        while (!text(row(options, math)).contains("Math")) math++;
        row(options, math).findViewById(R.id.llnRoot).performClick();
        // Waits both for the request for Math and for the content to show.
        assertTrue(until(() -> "Math".equals(server.lastBody("weeklySynchronousTrainQuestionListV2").get("subject").getAsString())
                && sync.findViewById(R.id.scrollContent).getVisibility() == View.VISIBLE));
        shareMade(sync, R.id.tvExport, shared);
    }
}
