/*
 * Drives the teacher app's Line and SelfLine screens end to end under Robolectric, against a local
 * HTTP server that AppHost.startServer starts fresh for every test. Each test may first edit the
 * server's JSON through server.data(), then "logs in" by writing a token and role into PrefsHelper
 * and launches a screen through AppHost. It clicks views and waits, through AppHost.await, for
 * conditions on the screen or on the request bodies the server recorded (lastBody). Started
 * activities are caught with AppHost.nextStarted and created with AppHost.follow, and their
 * results are handed back to the caller with receiveResult. The shared server field is only valid
 * between setUp and tearDown, so every helper that reads it must run inside a test.
 */
package com.bralavio.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bralavio.teacher.Mode.Data.LoginData;
import com.bralavio.teacher.Mode.Data.WrongRemindData;
import com.bralavio.teacher.Mode.Data.ZuoyeMohuData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.LineTeacher.BindTelActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineBusinessActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineCorrectionActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineDrawActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineMessageActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineTeacherInfoActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineTeacherInfoSetActivity;
import com.bralavio.teacher.UI.Activity.MainActivity;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.Activity.SelectBankActivity;
import com.bralavio.teacher.UI.Activity.SelfLineTeacher.SelfLineBusinessActivity;
import com.bralavio.teacher.UI.Activity.SystemMessageActivity;
import com.bralavio.teacher.UI.View.DoodleView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.MessageDbUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.WeixinLogActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.host.AppHost;
import standin.server.StandInServer;

/** Jobs of the Line and SelfLine teachers (L01-L09, S01-S03), run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LineJobsTest {

    /**
     * Recreated in setUp for every test, so edits a test makes to server.data() never reach the
     * next test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Started before anything else so the first request from any launched screen finds the
        // server listening.
        server = AppHost.startServer();
        // the app keeps these in statics, which outlive one test's application
        PrefsHelper.clearPrefsKeepGuide();
        // S01 and S02 read zuoyeData after a row click, so it is cleared here as well; otherwise a
        // value left by an earlier test could satisfy those checks.
        SSApplication.loginData = null;
        SSApplication.zuoyeData = null;
    }

    @After
    public void tearDown() throws InterruptedException {
        // calls still on their way finish against the server before it stops
        AppHost.idle();
        // The first idle runs what is already queued on the main looper. The pause lets background
        // requests reach the server. The second idle runs the callbacks those requests posted
        // back, so nothing touches the server after stop.
        Thread.sleep(200);
        AppHost.idle();
        server.stop();
    }

    // ---- helpers ----

    private static Intent to(Class<?> cls) {
        // An explicit intent on the application context. Callers chain putExtra onto it or pass it
        // straight to AppHost.launch.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The seed's first account, logged in earlier as a Line teacher. */
    private static void loggedInAsLine() {
        // The value has to match a session in the server's data for requests to be accepted. Tests
        // that remove the first "sessions" entry depend on this token losing its session.
        PrefsHelper.setToken("seed-token-u1");
        // Role "1" is what routes MainActivity to the Line home in L01. selfLineHome calls this
        // and then overwrites the role with "4".
        PrefsHelper.setUserRole("1");
    }

    private static void waitFor(String what, Callable<Boolean> condition) {
        // Polls the condition for up to 8000 ms. If it never turns true, the assertion message is
        // the description, so a timeout says what was awaited.
        assertTrue(what, AppHost.await(condition, 8000));
    }

    private static void waitForText(final Activity a, final String text) {
        waitFor("shows " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A substring match on everything the screen shows, so it still passes when the
                // text is only part of a longer label.
                return AppHost.visibleText(a).contains(text);
            }
        });
    }

    private void waitForCall(final String pathEnd) {
        waitFor("calls " + pathEnd, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True as soon as any request whose path ends with pathEnd has been recorded.
                // Because the last body stays stored, it only shows a new call when that path had
                // not been called earlier in the test.
                return server.lastBody(pathEnd) != null;
            }
        });
    }

    /** Lets the main looper's clock run on (posted delays). */
    private static void idleFor(long millis) {
        // The main looper runs paused under Robolectric, so work posted with a delay only runs
        // once its clock is moved forward. This moves it by millis and runs every task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first visible TextView under root whose text equals text. */
    private static TextView textView(View root, String text) {
        // Every subtree that is not VISIBLE is skipped whole, GONE or INVISIBLE alike, so hidden
        // rows and closed panels never match.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The whole text must be equal, not just contained: "36" does not match a label reading
        // "136".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first in child order, and the first match ends the search, so with two
                // equal labels the earlier one in the tree is returned.
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null means no visible view shows exactly this text. clickInRow asserts against that; the
        // other callers use the result without checking.
        return null;
    }

    /** Scrolls a list until a row showing text is laid out. */
    private static void reveal(RecyclerView list, String text) {
        // A RecyclerView only lays out rows near the scrolled position. The loop scrolls to
        // positions 0, 1, 2 and so on, and stops when the label shows up or every adapter position
        // has been tried. With an empty adapter it does nothing.
        for (int i = 0; textView(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // scrollToPosition only asks for a layout pass, and that pass runs on the paused
            // looper, so 50 ms of looper time lets it run before the next search.
            idleFor(50);
        }
    }

    /** Clicks the view with this id in the list row that shows text. */
    private static void clickInRow(Activity a, String text, int id) {
        // Searches the whole window, dialogs excluded, for the label. The row is then found by
        // climbing upward from it.
        View row = textView(a.getWindow().getDecorView(), text);
        assertNotNull("row " + text, row);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        // The row is the nearest ancestor (or the label itself) that contains the id, so the click
        // lands on that row's own button and not on the same id in another row.
        row.findViewById(id).performClick();
    }

    private static void draw(View v, float x, float y) {
        // One short stroke: down at (x, y), then a move and an up 20 and 40 px further along both
        // axes, over 100 ms. With a drawing tool chosen, this leaves exactly one mark.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 20, y + 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 40, y + 40, 0));
    }

    /** The showing dialog that holds a view with this id, waiting for it. */
    private static Dialog dialogWith(final int id) {
        // A one-slot array, because the anonymous Callable can only write through a final
        // reference.
        final Dialog[] found = new Dialog[1];
        // The id's resource entry name goes into the failure message, so a timeout says which
        // dialog was expected.
        waitFor("a dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loop never breaks, so when several shown dialogs hold the id, the last one
                // in Robolectric's shown list wins. Closed dialogs are passed over through
                // isShowing.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static String text(Dialog d, int id) {
        // The id must name a TextView, or a subclass of it, inside that dialog.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Rows held by a list screen's PullLoadMoreRecyclerView (or any view holding a RecyclerView). */
    private static int rows(View v) {
        // The first RecyclerView in depth-first order decides the count. The count is the
        // adapter's, so it includes rows that are not laid out, and hidden views are searched as
        // well.
        if (v instanceof RecyclerView) {
            return ((RecyclerView) v).getAdapter().getItemCount();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            int n = rows(((ViewGroup) v).getChildAt(i));
            // A nested search returns -1 when it finds no list, so any other value, 0 included,
            // ends the loop.
            if (n >= 0) return n;
        }
        // -1 means no RecyclerView under v, which no row-count assertion ever equals.
        return -1;
    }

    /**
     * Reads the server's live data, so it reflects changes made by the app's requests, such as a
     * status moving from 2 to 1 after a submit.
     */
    private JsonObject page(String id) {
        for (JsonElement h : server.data().getAsJsonArray("homework")) {
            for (JsonElement p : h.getAsJsonObject().getAsJsonArray("list")) {
                // Looks in the "list" of every homework entry for a matching homeworkPictureId.
                // Null means no homework holds that page any more, which is what L05 checks after
                // a page is sent away as not homework.
                if (p.getAsJsonObject().get("homeworkPictureId").getAsString().equals(id)) return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** The Line home on the Math tab, with hw1 (pages p1, p2) open in the correction screen. */
    private LineCorrectionActivity openMathHomework() throws Exception {
        // Sequence the correction tests depend on. The home first loads its default subject, then
        // the Math tab is opened, then the Math row's item_zuoye_normal is clicked. Each wait
        // keeps the next click from running before the list it needs is there.
        loggedInAsLine();
        final LineBusinessActivity home = AppHost.launch(LineBusinessActivity.class, to(LineBusinessActivity.class));
        // This row appears in the first list, and waiting for it keeps the tab click from racing
        // the first homeworkList request.
        waitForText(home, "Ben Li - Class 3-1");
        home.findViewById(R.id.layout_shuxue).performClick();
        waitForText(home, "Amy Chen - Class 3-1");
        clickInRow(home, "Amy Chen - Class 3-1", R.id.item_zuoye_normal);
        // The row click starts an activity without creating it, so the intent is caught here and
        // created by AppHost.follow.
        Intent next = AppHost.nextStarted(5000);
        assertEquals(LineCorrectionActivity.class.getName(), next.getComponent().getClassName());
        return (LineCorrectionActivity) AppHost.follow(next);
    }

    private static DoodleView canvas(Activity c, int index) {
        // The index counts the pager's current child views in the order the pager holds them.
        return (DoodleView) ((ViewGroup) c.findViewById(R.id.correct_draw_view_pager)).getChildAt(index);
    }

    private static void waitForPhoto(final DoodleView d) {
        waitFor("the photo loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // canExport is used as the signal that the page photo has been loaded into the
                // canvas. Drawing before that would have nothing to mark.
                return d.canExport();
            }
        });
    }

    // ---- L01 ----

    @Test
    public void L01_roleOneIsRoutedToTheLineHome() throws Exception {
        loggedInAsLine();
        // MainActivity does no work on screen here; it only decides where to go from the stored
        // token and role.
        AppHost.launch(MainActivity.class, to(MainActivity.class));
        // Waits up to 5000 ms, because routing depends on a server reply.
        Intent next = AppHost.nextStarted(5000);
        assertNotNull(next);
        assertEquals(LineBusinessActivity.class.getName(), next.getComponent().getClassName());
        Activity home = AppHost.follow(next);
        waitForText(home, "Ben Li - Class 3-1");
    }

    @Test
    public void L01_lineStatusAndRoleRules() throws Exception {
        // an application still in audit opens the profile form with the audit details
        JsonObject line = server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("line");
        // An account whose "line" status is 2 counts as still under audit.
        line.addProperty("status", 2);
        loggedInAsLine();
        AppHost.launch(MainActivity.class, to(MainActivity.class));
        Intent next = AppHost.nextStarted(5000);
        assertEquals(LineTeacherInfoActivity.class.getName(), next.getComponent().getClassName());
        // The form gets the status and the registered name as extras, and the test reads both
        // straight from the intent.
        assertEquals(2, next.getIntExtra("useStatus", 0));
        assertEquals("Lin Hua", next.getStringExtra("teacherName"));
        // an expired login (401) sends the user to the login screen
        server.data().getAsJsonArray("sessions").remove(0);
        // Same token as before, but its session was just removed, so the server's reply is a 401.
        AppHost.launch(MainActivity.class, to(MainActivity.class));
        assertEquals(WeixinLogActivity.class.getName(), AppHost.nextStarted(5000).getComponent().getClassName());
        // holding roles 1 and 4 together only shows a hint
        SSApplication.loginData = new Gson().fromJson("{\"roleTypeList\":[\"1\",\"4\"]}", LoginData.class);
        // Written again so this launch has a token no matter what the 401 launch did with the
        // stored one.
        PrefsHelper.setToken("seed-token-u1");
        AppHost.launch(MainActivity.class, to(MainActivity.class));
        waitFor("hint toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.weixinlog_hint).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Half a second with nothing started shows the hint is the only outcome.
        assertNull(AppHost.nextStarted(500));
    }

    // ---- L02 ----

    @Test
    public void L02_listHomeworkWaitingForCorrection() throws Exception {
        // eleven more Math pages waiting, so that the list has a second page
        JsonArray all = server.data().getAsJsonArray("homework");
        // Eleven copies of the first homework, with ids hx0 to hx10 and their own names. With the
        // Math row already seeded that makes twelve Math rows: ten on page 1, two on page 2.
        // deepCopy keeps each copy's properties apart.
        for (int i = 0; i < 11; i++) {
            JsonObject h = all.get(0).getAsJsonObject().deepCopy();
            h.addProperty("homeworkId", "hx" + i);
            h.addProperty("childName", "Pupil " + i);
            all.add(h);
        }
        loggedInAsLine();
        final LineBusinessActivity home = AppHost.launch(LineBusinessActivity.class, to(LineBusinessActivity.class));
        // Chinese, type 0 first
        waitForText(home, "Ben Li - Class 3-1");
        // The first list request goes out without any tab click, so it shows the default subject.
        assertEquals("Chinese", server.lastBody("homeworkList").get("subject").getAsString());
        // Math: ten rows, then the next page on a pull up
        final PullLoadMoreRecyclerView list = home.findViewById(R.id.listView);
        home.findViewById(R.id.layout_shuxue).performClick();
        waitFor("ten rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 10;
            }
        });
        // Calls the same load-more that a pull up calls, so the next request asks for page 2.
        list.loadMore();
        waitFor("second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions together: the request asked for page 2, and the adapter then
                // holds 10 + 2 = 12 rows.
                return server.lastBody("homeworkList").get("pageNo").getAsInt() == 2 && rows(list) == 12;
            }
        });
        // each type tab keeps its own subject: type 1 starts on Chinese, where nothing waits
        home.findViewById(R.id.tabType1).performClick();
        waitFor("type 1 Chinese, empty", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject b = server.lastBody("homeworkList");
                return b.get("type").getAsInt() == 1 && b.get("subject").getAsString().equals("Chinese")
                        && home.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE && home.findViewById(R.id.listView).getVisibility() == View.GONE;
            }
        });
        // The layout_yingyu tab under type 1 loads the seeded row with its review-feedback label.
        home.findViewById(R.id.layout_yingyu).performClick();
        waitForText(home, "Ben Li - Class 3-1");
        assertTrue(AppHost.visibleText(home).contains("Review feedback"));
        // back on type 0 the Math list comes again
        home.findViewById(R.id.tabType0).performClick();
        // Type 0 comes back with Math still chosen and asks for page 1 again, so the count drops
        // back to 10.
        waitFor("type 0 Math", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject b = server.lastBody("homeworkList");
                return b.get("type").getAsInt() == 0 && b.get("subject").getAsString().equals("Math") && rows(list) == 10;
            }
        });
        // back twice within two seconds leaves the app
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the exit toast. Both key presses come without the clock
        // moving, so the second falls inside the two-second window and finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(str(R.string.re_exitapp), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    // ---- L03 ----

    @Test
    public void L03_goOnlineAndOffline() throws Exception {
        loggedInAsLine();
        final LineBusinessActivity home = AppHost.launch(LineBusinessActivity.class, to(LineBusinessActivity.class));
        final View onlineSwitch = home.findViewById(R.id.onlineSwitch);
        waitForText(home, "Ben Li - Class 3-1");
        // The seeded account starts offline, so the switch starts unselected.
        assertFalse(onlineSwitch.isSelected());
        onlineSwitch.performClick();
        waitFor("online", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return onlineSwitch.isSelected();
            }
        });
        // The switch only turns selected after the server has stored isOnline 1 on the account.
        assertEquals(1, server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().get("isOnline").getAsInt());
        assertTrue(SSApplication.loginFlag);
        // going offline asks first, showing the server's time
        onlineSwitch.performClick();
        // Going offline does not call the server at once. It shows a confirm dialog, and only its
        // right button goes on.
        Dialog confirm = dialogWith(R.id.confirm_msg);
        assertTrue(text(confirm, R.id.confirm_msg).contains(RuntimeEnvironment.getApplication().getString(R.string.uncorrect_time_tip)));
        // Confirming sends the request that sets isOnline back to 0.
        confirm.findViewById(R.id.confirm_tv_right).performClick();
        waitFor("offline", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !onlineSwitch.isSelected();
            }
        });
        assertEquals(0, server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().get("isOnline").getAsInt());
        // Lower-cased, with any "is " removed, so a label such as "Is offline" still compares
        // equal.
        assertEquals("offline", ((TextView) home.findViewById(R.id.onlineStatusText)).getText().toString().toLowerCase().replace("is ", ""));
    }

    // ---- L04 ----

    @Test
    public void L04_phoneClockFiveMinutesOffForcesLogout() throws Exception {
        loggedInAsLine();
        // the JVM's clock can't be set here, so the server's runs apart: the same gap seen from the phone
        server.data().addProperty("clockOffsetMinutes", -5);
        final LineBusinessActivity home = AppHost.launch(LineBusinessActivity.class, to(LineBusinessActivity.class));
        // No list appears. The gap is caught on the first responses, and a dialog with a message
        // asks the user to log in again.
        Dialog d = dialogWith(R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_gotologin), text(d, R.id.message));
        // Confirming clears the stored token, starts the login screen and finishes the home, as
        // the next three checks show.
        d.findViewById(R.id.confirm).performClick();
        assertEquals(WeixinLogActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
        assertTrue(PrefsHelper.getToken() == null || PrefsHelper.getToken().isEmpty());
        assertTrue(home.isFinishing());
    }

    @Test
    public void L04_clockWithinFourMinutesKeepsTheSession() throws Exception {
        loggedInAsLine();
        // A three-minute gap is inside the limit, so nothing should happen.
        server.data().addProperty("clockOffsetMinutes", 3);
        AppHost.launch(LineBusinessActivity.class, to(LineBusinessActivity.class));
        waitForCall("homeworkList");
        // Runs every callback still queued, so a logout dialog that was going to appear would be
        // showing by now.
        AppHost.idle();
        // Passes when no dialog with a message view is showing. Dialogs without that view, or
        // already closed, are ignored.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertTrue(d.findViewById(R.id.message) == null || !d.isShowing());
        assertEquals("seed-token-u1", PrefsHelper.getToken());
    }

    // ---- L05 ----

    /** Two fingers spread apart on the page pager. */
    private static void pinch(View v) {
        // Finger 0 goes down at (140, 150), which is where fingers() places it for half = 20 (160
        // - 20), so both events agree on its position.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 140, 150, 0));
        // The pointer index goes in the bits above ACTION_POINTER_INDEX_SHIFT, so this is finger 1
        // joining at x = 180.
        v.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
        // Five moves spread the fingers: half goes 40, 60, 80, 100, 120, so the gap grows from 40
        // px to 240 px, six times wider. That is far enough for the page to scale past 1.1.
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(fingers(t, t + 10 + 30 * i, MotionEvent.ACTION_MOVE, 20 + 20 * i));
        // Finger 1 lifts at the widest spread, and finger 0 lifts last with a plain ACTION_UP.
        v.dispatchTouchEvent(fingers(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 140, 150, 0));
    }

    private static MotionEvent fingers(long down, long at, int action, float half) {
        // Each event carries both pointers with ids 0 and 1, so the view can follow each finger
        // from event to event.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The fingers sit symmetrically around x = 160 on the line y = 150. For example, half
            // = 60 puts them at 100 and 220.
            coords[i].x = 160 + (i == 0 ? -half : half);
            coords[i].y = 150;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Two pointers, with no meta or button state, a precision of 1 on both axes, and zero for
        // device, edge flags, source and flags.
        return MotionEvent.obtain(down, at, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void L05_correctAHomeworkPhotoAndSubmit() throws Exception {
        final LineCorrectionActivity c = openMathHomework();
        final DoodleView page1 = canvas(c, 0);
        waitForPhoto(page1);
        // the page was recognised: book bk1, lesson pe1, its answers shown
        waitForText(c, "36");
        assertEquals("p1", server.lastBody("beginPictureCorrection").get("homeworkPictureId").getAsString());
        assertEquals("pe1", server.lastBody("answerList").get("periodId").getAsString());
        // Status 2 marks the page as being corrected. The submit later moves it to 1.
        assertEquals(2, page("p1").get("status").getAsInt());
        // zoom with two fingers (answer panel closed), which stops the pager from paging
        c.findViewById(R.id.current_open_result).performClick();
        pinch(c.findViewById(R.id.correct_draw_view_pager));
        // The zoom is read from the canvas's scale, so a pinch the pager took as a swipe would
        // leave it at 1.
        assertTrue("zoomed", page1.getScaleX() > 1.1f);
        c.findViewById(R.id.current_open_result).performClick();
        // rotating drops the marks made on the photo as it was
        c.findViewById(R.id.draw_tick).performClick();
        draw(page1, 60, 60);
        // canUndo becomes true with the first mark. The rotate then has to clear it, which the
        // next check shows.
        assertTrue(page1.canUndo());
        c.findViewById(R.id.draw_rotate).performClick();
        assertFalse(page1.canUndo());
        // a tick and an error frame on the photo
        c.findViewById(R.id.draw_tick).performClick();
        c.findViewById(R.id.draw_tick).performClick();
        draw(page1, 100, 100);
        c.findViewById(R.id.draw_quadrangle).performClick();
        draw(page1, 150, 150);
        // The error frame drawn with the quadrangle tool is what the submit reports as
        // hasErrorFrame 1.
        assertTrue(page1.hasErrorFrame());
        // answer 24 marked wrong
        clickInRow(c, "24", R.id.json_root_layout);
        // knowledge point: 1 right, 2 wrong
        c.findViewById(R.id.show_konwledge_layout).performClick();
        waitForText(c, "Multiplication");
        // Opens the first-level point with this label, and the idle lets its sub-items show before
        // one is clicked.
        clickInRow(c, "Multiplication", R.id.point_first_layout);
        AppHost.idle();
        textView(c.getWindow().getDecorView(), "Multiplication word problems").performClick();
        // Choosing a sub-item opens a dialog whose edit_username and edit_password fields hold the
        // right and wrong counts. edit_right confirms them.
        Dialog counts = dialogWith(R.id.edit_username);
        ((EditText) counts.findViewById(R.id.edit_username)).setText("1");
        ((EditText) counts.findViewById(R.id.edit_password)).setText("2");
        counts.findViewById(R.id.edit_right).performClick();
        // a text comment, written in LineCommentActivity
        c.findViewById(R.id.correct_zuoye_pingyu).performClick();
        // The comment screen is a separate activity. Its intent is caught so its result can be
        // routed back at 478.
        Intent commentIntent = AppHost.nextStarted(2000);
        Activity comment = AppHost.follow(commentIntent);
        ((EditText) comment.findViewById(R.id.et_comment)).setText("Check the second sum.");
        clickToolbarRight(comment);
        assertTrue(comment.isFinishing());
        // Robolectric does not pass a finished activity's result back to the one that started it,
        // so it is handed to the correction screen by hand.
        shadowOf(c).receiveResult(commentIntent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        // submit: the marked photo goes to the object store, then the correction to the server
        c.findViewById(R.id.correct_sumbit).performClick();
        // The submit path posts delayed work, so 600 ms of looper time lets it start before the
        // wait.
        idleFor(600);
        waitForCall("submitCorrectHomework");
        JsonObject corrects = server.lastBody("submitCorrectHomework").getAsJsonObject("corrects");
        assertEquals(1, server.lastBody("submitCorrectHomework").get("hasErrorFrame").getAsInt());
        assertEquals("p1", corrects.get("homeworkPictureId").getAsString());
        assertEquals("Check the second sum.", corrects.get("homeworkComment").getAsString());
        assertEquals("q1", corrects.getAsJsonArray("answerList").get(0).getAsJsonObject().get("questionId").getAsString());
        // The space of the answer marked wrong is sent with type 2.
        assertEquals(2, corrects.getAsJsonArray("answerList").get(0).getAsJsonObject().getAsJsonArray("spaces").get(0).getAsJsonObject().get("type").getAsInt());
        JsonObject detail = corrects.getAsJsonArray("knowledgeDetails").get(0).getAsJsonObject();
        assertEquals("kd2", detail.get("detailId").getAsString());
        // Both counts travel as strings, exactly as typed in the dialog: "1" and "2".
        assertEquals("1", detail.get("correctCount").getAsString());
        assertEquals("2", detail.get("wrongCount").getAsString());
        String edited = corrects.get("homeworkPictureEditPath").getAsString();
        // Paths under /upload/ are where the server's object store keeps uploaded files, and the
        // next request reads the file back from there.
        assertTrue(edited.startsWith("/upload/"));
        // the object store holds the edited photo (the page's picture at its own size, marks drawn in)
        HttpURLConnection get = (HttpURLConnection) new URL(server.baseUrl() + edited).openConnection();
        Bitmap uploaded = BitmapFactory.decodeStream(get.getInputStream());
        assertNotNull(uploaded);
        // The uploaded image must be as wide as the canvas's result bitmap, which shows the file
        // was made from that bitmap at that size.
        assertEquals(page1.getResultBitmap().getWidth(), uploaded.getWidth());
        // the page is done on the server, the screen moves on to page 2
        assertEquals(1, page("p1").get("status").getAsInt());
        // The server stores the corrected picture's address with the uploaded path at its end.
        assertTrue(page("p1").get("correctedPictureUrl").getAsString().endsWith(edited));
        waitFor("page 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The next page's beginPictureCorrection request shows the screen moved on by
                // itself.
                return "p2".equals(server.lastBody("beginPictureCorrection").get("homeworkPictureId").getAsString());
            }
        });
        // The first canvas is reset after the submit: no edits left and the zoom back to 1.
        assertFalse(page1.isEdited());
        assertEquals(1f, page1.getScaleX(), 0.01f);
    }

    private static void clickToolbarRight(Activity a) {
        // Screens put their toolbar action either on right_text_view or on show_right_menu_ib. The
        // text view is only used when it has a click listener.
        View right = a.findViewById(R.id.right_text_view);
        if (right == null || !right.hasOnClickListeners()) right = a.findViewById(R.id.show_right_menu_ib);
        right.performClick();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent toast is compared, so a later toast hides an earlier match.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void L05_pickBookUnitAndPeriodForTheAnswers() throws Exception {
        final LineCorrectionActivity c = openMathHomework();
        waitForPhoto(canvas(c, 0));
        waitForText(c, "36");
        // page 2 was not recognised
        ((ViewPager) c.findViewById(R.id.correct_draw_view_pager)).setCurrentItem(1);
        waitFor("recognition fails", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return str(R.string.recognize_fail).equals(((TextView) c.findViewById(R.id.tv_no_answer_tips)).getText().toString());
            }
        });
        // no answers before a book is picked
        c.findViewById(R.id.do_search).performClick();
        // The toast text is the please_select and book strings joined, with nothing between them.
        waitForToast(str(R.string.please_select) + str(R.string.book));
        // book, then unit, then lesson
        c.findViewById(R.id.corection_funnel).performClick();
        waitForText(c, "Math 3A Workbook");
        // The book list is asked for this homework, hw1.
        assertEquals("hw1", server.lastBody("answerFilterBooks").get("homeworkId").getAsString());
        // Each level is picked by its row's check_item_root, and every pick loads the next level,
        // so the waits keep the clicks in order.
        clickInRow(c, "Math 3A Workbook", R.id.check_item_root);
        waitForText(c, "Unit 1 Multiplication");
        clickInRow(c, "Unit 1 Multiplication", R.id.check_item_root);
        waitForText(c, "Lesson 1");
        clickInRow(c, "Lesson 1", R.id.check_item_root);
        waitForText(c, "24");
        // Choosing a lesson asks for answers with the whole chain: page, book, unit and lesson.
        JsonObject asked = server.lastBody("answerList");
        assertEquals("p2", asked.get("homeworkPictureId").getAsString());
        assertEquals("bk1", asked.get("bookId").getAsString());
        assertEquals("un1", asked.get("unitId").getAsString());
        assertEquals("pe1", asked.get("periodId").getAsString());
        // page numbers: digits separated by spaces
        ((EditText) c.findViewById(R.id.edit_input_page)).setText("3a");
        c.findViewById(R.id.do_search).performClick();
        // "3a" is refused on the spot with a message dialog, and no request is made.
        assertEquals(str(R.string.must_be_number), text(dialogWith(R.id.message), R.id.message));
        ((EditText) c.findViewById(R.id.edit_input_page)).setText("12  13");
        c.findViewById(R.id.do_search).performClick();
        waitFor("pages sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf prints the JSON array compactly, so this checks two numbers, 12
                // and 13, not strings.
                return "[12,13]".equals(String.valueOf(server.lastBody("answerList").get("pageIndexs")));
            }
        });
    }

    @Test
    public void L05_compositionCommentsNeedThreeDimensions() throws Exception {
        loggedInAsLine();
        // Holds the server's monitor while its data is changed.
        synchronized (server) {
            // Adds a "Language" type with a "Handwriting" module at level A and one comment, cc5.
            // The reopen step at the end uses it as the module not opened before.
            server.data().getAsJsonArray("compositionComments").add(new Gson().fromJson("{\"typeName\": \"Language\", \"module\": \"Handwriting\", \"type\": 1,"
                    + " \"levels\": [{\"level\": \"A\", \"compositionCommentList\": [{\"compositionCommentId\": \"cc5\", \"compositionComment\": \"Neat handwriting.\", \"selected\": 0}]}]}", JsonObject.class));
        }
        LineBusinessActivity home = AppHost.launch(LineBusinessActivity.class, to(LineBusinessActivity.class));
        waitForText(home, "Ben Li - Class 3-1");
        // The first row on the default subject, whose homework page is p3, is the one that offers
        // composition comments.
        clickInRow(home, "Ben Li - Class 3-1", R.id.item_zuoye_normal);
        Intent open = AppHost.nextStarted(5000);
        final LineCorrectionActivity c = (LineCorrectionActivity) AppHost.follow(open);
        waitForPhoto(canvas(c, 0));
        assertEquals(View.VISIBLE, c.findViewById(R.id.fl_comp).getVisibility());
        c.findViewById(R.id.fl_comp).performClick();
        Intent compIntent = AppHost.nextStarted(2000);
        // The composition screen gets the current page's id as an extra.
        assertEquals("p3", compIntent.getStringExtra("homeworkPictureId"));
        final Activity comp = AppHost.follow(compIntent);
        waitFor("two types, four modules", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait's message counts the six rows as two type rows plus four module rows.
                return rows(comp.findViewById(R.id.recyclerView)) == 6;
            }
        });
        // The module list is asked for the subject of the homework being corrected.
        assertEquals("Chinese", server.lastBody("findCompositionContentModule").get("subject").getAsString());
        String[][] picks = {{"Theme", "The theme is clear and well supported."}, {"Wording", "Vivid and precise wording."},
                {"Structure", "The paragraphs follow each other in order."}};
        RecyclerView modules = comp.findViewById(R.id.recyclerView);
        // For each module: scroll it into view, open it with ll_button, wait for its comment to
        // load, and select the comment with ll_item.
        for (int i = 0; i < picks.length; i++) {
            reveal(modules, picks[i][0]);
            clickInRow(comp, picks[i][0], R.id.ll_button);
            waitForText(comp, picks[i][1]);
            clickInRow(comp, picks[i][1], R.id.ll_item);
            // After the second pick (i == 1) only two modules have a comment, and the toolbar
            // action is refused with a dialog.
            if (i == 1) {
                // two dimensions are not enough
                clickToolbarRight(comp);
                assertEquals(str(R.string.composition_choose_text), text(dialogWith(R.id.message), R.id.message));
                assertFalse(comp.isFinishing());
            }
        }
        clickToolbarRight(comp);
        assertTrue(comp.isFinishing());
        // The chosen comments come back as a result, handed over by hand as at 478.
        shadowOf(c).receiveResult(compIntent, shadowOf(comp).getResultCode(), shadowOf(comp).getResultIntent());
        // reopened with the saved rows, a module not opened before loads its comments
        c.findViewById(R.id.fl_comp).performClick();
        Activity reopened = AppHost.follow(AppHost.nextStarted(2000));
        reveal((RecyclerView) reopened.findViewById(R.id.recyclerView), "Handwriting");
        clickInRow(reopened, "Handwriting", R.id.ll_button);
        waitForText(reopened, "Neat handwriting.");
        // Closed without a result, so the three comments chosen before are still the ones that
        // count.
        reopened.finish();
        c.findViewById(R.id.draw_tick).performClick();
        // The submit needs at least one mark on the photo, or it stops with no_label (see
        // L05_submitRules).
        draw(canvas(c, 0), 80, 80);
        c.findViewById(R.id.correct_sumbit).performClick();
        idleFor(600);
        waitForCall("submitCorrectHomework");
        JsonArray sent = server.lastBody("submitCorrectHomework").getAsJsonObject("corrects").getAsJsonArray("compositionCommentList");
        // Exactly the three chosen comments are sent, and the first is cc1.
        assertEquals(3, sent.size());
        assertEquals("cc1", sent.get(0).getAsJsonObject().get("compositionCommentId").getAsString());
        assertEquals(1, page("p3").get("status").getAsInt());
    }

    @Test
    public void L05_markBlurryChangeCourseAndDeletePicture() throws Exception {
        final LineCorrectionActivity c = openMathHomework();
        waitForPhoto(canvas(c, 0));
        // page 1 is blurry: it's closed without a correction, the screen moves to page 2
        c.findViewById(R.id.correct_mohu).performClick();
        dialogWith(R.id.confirm_tv_right).findViewById(R.id.confirm_tv_right).performClick();
        waitForCall("sendVagueImgRemind");
        assertEquals(0, server.lastBody("sendVagueImgRemind").get("type").getAsInt());
        assertEquals(1, page("p1").get("status").getAsInt());
        waitFor("page 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // correct_current_number shows the page position starting from 1, so "2" means the
                // screen moved on.
                return "2".equals(((TextView) c.findViewById(R.id.correct_current_number)).getText().toString());
            }
        });
        // page 2 is English: the same course is refused, another one moves the page away
        c.findViewById(R.id.correct_correct).performClick();
        c.findViewById(R.id.shuxue_layout).performClick();
        c.findViewById(R.id.sublect_to_correct_submit).performClick();
        waitForToast(str(R.string.please_change_subject));
        c.findViewById(R.id.yingyu_layout).performClick();
        c.findViewById(R.id.sublect_to_correct_submit).performClick();
        waitForCall("rectifyCourseName");
        // The request names the new course and the page. The server then moves the page to the
        // homework of that course.
        assertEquals("English", server.lastBody("rectifyCourseName").get("courseName").getAsString());
        assertEquals("p2", server.lastBody("rectifyCourseName").get("homeworkPictureId").getAsString());
        // The first homework entry in the server's data holds this course name after the change.
        assertEquals("English", server.data().getAsJsonArray("homework").get(0).getAsJsonObject().get("courseName").getAsString());
        waitFor("one page left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the page has moved away, the total counter shows only one page left.
                return "1".equals(((TextView) c.findViewById(R.id.correct_total_number)).getText().toString());
            }
        });
        // not homework: the last page is deleted and the screen closes
        c.findViewById(R.id.correct_feizuoye).performClick();
        dialogWith(R.id.confirm_tv_right).findViewById(R.id.confirm_tv_right).performClick();
        // The not-homework action sends the page to the server, which then drops it from its
        // homework, so page() returns null.
        waitForCall("homeworkToSmarttimePicture");
        assertEquals("p1", server.lastBody("homeworkToSmarttimePicture").get("homeworkPictureId").getAsString());
        assertNull(page("p1"));
        waitFor("closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // When no page is left, the screen finishes by itself.
                return c.isFinishing();
            }
        });
    }

    @Test
    public void L05_submitRules() throws Exception {
        final LineCorrectionActivity c = openMathHomework();
        waitForPhoto(canvas(c, 0));
        waitForText(c, "36");
        // nothing marked: nothing to send
        c.findViewById(R.id.correct_sumbit).performClick();
        idleFor(600);
        // With nothing marked, a no_label message is shown and no upload token is asked for, which
        // is what the null for getOssfsTokenFileExt shows.
        assertEquals(str(R.string.no_label), text(dialogWith(R.id.message), R.id.message));
        assertNull(server.lastBody("getOssfsTokenFileExt"));
        // an expired login on the way sends the user to the login screen
        c.findViewById(R.id.draw_tick).performClick();
        draw(canvas(c, 0), 80, 80);
        // The session is removed after the mark is drawn, so the submit's first request meets the
        // expired login.
        server.data().getAsJsonArray("sessions").remove(0);
        c.findViewById(R.id.correct_sumbit).performClick();
        idleFor(600);
        Intent next = AppHost.nextStarted(5000);
        assertEquals(WeixinLogActivity.class.getName(), next.getComponent().getClassName());
        // Nothing was submitted, and the page keeps status 2 on the server.
        assertNull(server.lastBody("submitCorrectHomework"));
        assertEquals(2, page("p1").get("status").getAsInt());
    }

    // ---- L06 ----

    /** A push message, delivered as the push service broadcasts it. */
    private static void push(String type, String text, String messageId) {
        // The push library delivers messages as this broadcast. Its category and package are set
        // to the app's own package, so only the app's receiver gets it.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(pkg).setPackage(pkg);
        // type and text are spliced into the JSON without escaping, so they must contain no quote
        // or backslash. The title carries the message type, and extras carry the text as alias
        // plus the messageId.
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"title\":\"" + type + "\",\"content\":\"2024-05-13 09:00\",\"extras\":{\"alias\":\""
                + text + "\",\"tag\":\"2024-05-13 08:59\",\"messageId\":\"" + messageId + "\",\"messageType\":\"Notice\"}}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The receiver runs on the main looper, so idling delivers the message before the next
        // push or launch.
        AppHost.idle();
    }

    @Test
    public void L06_messagesNoticesRemindersAndHistory() throws Exception {
        // Two system messages and one wrong-photo notice, so the counters read 2 and 1, and the
        // home shows the unread dot.
        push("SYSTEM_MESSAGE", "Holiday timetable", "m1");
        push("SYSTEM_MESSAGE", "New rules", "m2");
        push("ERROR_WARN_NOTICE", "Blurry photo", "p1");
        loggedInAsLine();
        LineBusinessActivity home = AppHost.launch(LineBusinessActivity.class, to(LineBusinessActivity.class));
        assertEquals(View.VISIBLE, home.findViewById(R.id.message_dot).getVisibility());
        home.findViewById(R.id.iv_message).performClick();
        Activity messages = AppHost.follow(AppHost.nextStarted(2000));
        assertEquals("2", ((TextView) messages.findViewById(R.id.system_message_count)).getText().toString());
        assertEquals("1", ((TextView) messages.findViewById(R.id.error_message_count)).getText().toString());
        // wrong-question reminders: opening them clears their badge; the list comes from the server
        messages.findViewById(R.id.line_error_message_layout).performClick();
        // The reminder list comes from the server. Its row for the seeded pupil shows a count of 1
        // through the remind_count format.
        final Activity reminders = AppHost.follow(AppHost.nextStarted(2000));
        waitForText(reminders, "Amy Chen");
        assertTrue(AppHost.visibleText(reminders).contains(String.format(str(R.string.remind_count), 1)));
        clickInRow(reminders, "Amy Chen", R.id.cl_remind);
        Intent detailIntent = AppHost.nextStarted(2000);
        // The detail screen gets the whole reminder as a serializable extra, which names page p1.
        assertEquals("p1", ((WrongRemindData) detailIntent.getSerializableExtra("remind_data")).getHomeworkPictureId());
        Activity detail = AppHost.follow(detailIntent);
        assertEquals("Zhou Min", ((TextView) detail.findViewById(R.id.checkerText)).getText().toString());
        assertEquals("Blurry photo", ((TextView) detail.findViewById(R.id.errorReasonText)).getText().toString());
        // back on the message screen only the system notices are left
        messages = AppHost.launch(LineMessageActivity.class, to(LineMessageActivity.class));
        assertEquals(View.GONE, messages.findViewById(R.id.error_message_count).getVisibility());
        messages.findViewById(R.id.line_system_message_layout).performClick();
        assertEquals(SystemMessageActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
        // Opening the system messages leaves no unread message in the message store.
        assertFalse(MessageDbUtils.hasUnreadMessages());
        // history: the days this teacher went on- and offline
        messages.findViewById(R.id.line_history_layout).performClick();
        final Activity history = AppHost.follow(AppHost.nextStarted(2000));
        waitForText(history, "2024-05-13");
        assertTrue(AppHost.visibleText(history).contains("08:02:11"));
        // The history screen asks for page 1 of the teacher's online and offline days.
        assertEquals(1, server.lastBody("loginList").get("pageNo").getAsInt());
    }

    // ---- L07 / L08 ----

    @Test
    public void L07_myInfoAndProfile() throws Exception {
        loggedInAsLine();
        LineBusinessActivity home = AppHost.launch(LineBusinessActivity.class, to(LineBusinessActivity.class));
        // The avatar opens the teacher's own info screen, whose fields come from the server's
        // account.
        home.findViewById(R.id.iv_avatar).performClick();
        final Activity mine = AppHost.follow(AppHost.nextStarted(2000));
        waitForText(mine, "Lin Hua");
        assertEquals("Riverside Primary", ((TextView) mine.findViewById(R.id.schoolTxtView)).getText().toString());
        assertEquals("92%", ((TextView) mine.findViewById(R.id.passaccuracyTxtView)).getText().toString());
        // The corrected count is the number followed by the pieces string.
        assertEquals("240" + str(R.string.pieces), ((TextView) mine.findViewById(R.id.correctTxtView)).getText().toString());
        // the profile form, with the teacher's registered details
        mine.findViewById(R.id.headLayout).performClick();
        Intent formIntent = AppHost.nextStarted(2000);
        // The info screen opens the profile form with status 4, the status L08 also uses.
        assertEquals(4, formIntent.getIntExtra("useStatus", 0));
        final Activity form = AppHost.follow(formIntent);
        waitForText(form, "City Bank");
        assertEquals("13800000001", ((TextView) form.findViewById(R.id.phone_text)).getText().toString());
        // The card number is shown in groups of four digits.
        assertEquals("6222 0000 1111 2222", ((TextView) form.findViewById(R.id.card_text)).getText().toString());
        form.findViewById(R.id.phone_layout).performClick();
        Intent phone = AppHost.nextStarted(2000);
        assertEquals(BindTelActivity.class.getName(), phone.getComponent().getClassName());
        // The phone editor is opened with type 13, the same value L08_editorRules starts it with.
        assertEquals(13, phone.getIntExtra("type", 0));
        form.findViewById(R.id.bank_layout).performClick();
        Intent bank = AppHost.nextStarted(2000);
        assertEquals(SelectBankActivity.class.getName(), bank.getComponent().getClassName());
        // The bank picker gets the current bank's image address in the intent's type field.
        assertEquals("https://img.app.example/files/bank1.png", bank.getType());
        // switching role from my info
        mine.findViewById(R.id.back_img).performClick();
        assertEquals(RoleSelectActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
    }

    /** Starts the editor the form asked for, lets act fill it in, and hands its result to the form. */
    private static Activity edit(Activity form, int row, Callable<Void> act, Activity[] editor) throws Exception {
        // The editor the form starts is caught, created, and passed to act through editor[0],
        // because act is built before the editor exists.
        form.findViewById(row).performClick();
        Intent asked = AppHost.nextStarted(2000);
        editor[0] = AppHost.follow(asked);
        act.call();
        // act has to leave the editor finishing, or no result reaches the form.
        assertTrue("editor answers", editor[0].isFinishing());
        // Passes the editor's result to the form by hand, because Robolectric does not route it
        // back itself.
        shadowOf(form).receiveResult(asked, shadowOf(editor[0]).getResultCode(), shadowOf(editor[0]).getResultIntent());
        return editor[0];
    }

    @Test
    public void L08_registrationProfileBankPhoneAndIdCard() throws Exception {
        loggedInAsLine();
        // Opens the form straight away as a registered Line teacher (status 4, role 1), without
        // going through my info.
        Intent open = to(LineTeacherInfoActivity.class).putExtra("useStatus", 4).putExtra("useRole", 1);
        final Activity form = AppHost.launch(LineTeacherInfoActivity.class, open);
        waitForText(form, "City Bank");
        final Activity[] editor = new Activity[1];
        // bank: the list marks the current bank; picking another returns it
        edit(form, R.id.bank_layout, new Callable<Void>() {
            @Override
            public Void call() {
                // The bank list loads from the server, so the wait for two rows comes before
                // scrolling and clicking.
                final RecyclerView banks = editor[0].findViewById(R.id.rv_list);
                waitFor("two banks", new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return rows(banks) == 2;
                    }
                });
                reveal(banks, "Harbour Bank");
                clickInRow(editor[0], "Harbour Bank", R.id.item_root_layout);
                return null;
            }
        }, editor);
        // The form shows the chosen bank by name, and its id, b2, is what the submit sends at the
        // end.
        assertEquals("Harbour Bank", ((TextView) form.findViewById(R.id.bank_text)).getText().toString());
        // phone: a code sent by SMS, then the number bound on the server
        edit(form, R.id.phone_layout, new Callable<Void>() {
            @Override
            public Void call() {
                ((EditText) editor[0].findViewById(R.id.et_bind_phone)).setText("13900000009");
                // The code request shows get_code_success once the server has stored a code under
                // smsCodes.
                editor[0].findViewById(R.id.tv_get_code).performClick();
                waitForToast(str(R.string.get_code_success));
                JsonArray codes = server.data().getAsJsonArray("smsCodes");
                ((EditText) editor[0].findViewById(R.id.et_verify_code)).setText(codes.get(codes.size() - 1).getAsJsonObject().get("code").getAsString());
                clickToolbarRight(editor[0]);
                // Binding goes to the server, so the editor only finishes after the reply comes
                // back.
                waitFor("bound", new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return editor[0].isFinishing();
                    }
                });
                return null;
            }
        }, editor);
        assertEquals("13900000009", ((TextView) form.findViewById(R.id.phone_text)).getText().toString());
        // ID card: checked before it is returned
        edit(form, R.id.id_card_layout, new Callable<Void>() {
            @Override
            public Void call() {
                EditText input = editor[0].findViewById(R.id.input_edit);
                input.setText("110101199001011234");
                clickToolbarRight(editor[0]);
                // The first number is refused and the editor stays open. The second, different
                // only in its last digit, is accepted.
                assertFalse(editor[0].isFinishing());
                input.setText("110101199001011237");
                clickToolbarRight(editor[0]);
                return null;
            }
        }, editor);
        // bank card: typed twice, both the same
        edit(form, R.id.card_layout, new Callable<Void>() {
            @Override
            public Void call() {
                ((EditText) editor[0].findViewById(R.id.input_edit)).setText("6222000033334444");
                ((EditText) editor[0].findViewById(R.id.confirm_edit)).setText("6222000033335555");
                clickToolbarRight(editor[0]);
                // Two different card numbers bring up a confirm dialog with card_twice_tips, and
                // the editor stays open.
                assertEquals(str(R.string.card_twice_tips), text(dialogWith(R.id.confirm_msg), R.id.confirm_msg));
                ((EditText) editor[0].findViewById(R.id.confirm_edit)).setText("6222000033334444");
                clickToolbarRight(editor[0]);
                return null;
            }
        }, editor);
        form.findViewById(R.id.submit_button).performClick();
        waitForCall("updateInfoV2");
        JsonObject sent = server.lastBody("updateInfoV2");
        // The submit sends every value edited above in one updateInfoV2 request, and the server
        // stores the bank id on the account.
        assertEquals("b2", sent.get("bankId").getAsString());
        assertEquals("13900000009", sent.get("phone").getAsString());
        assertEquals("110101199001011237", sent.get("idNum").getAsString());
        assertEquals("6222000033334444", sent.get("cardNumber").getAsString());
        assertEquals("b2", server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("line").getAsJsonObject("info").get("bankId").getAsString());
        waitFor("form closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form finishes only after the server has accepted the update.
                return form.isFinishing();
            }
        });
    }

    @Test
    public void L08_editorRules() throws Exception {
        loggedInAsLine();
        // an empty field is refused
        Activity set = AppHost.launch(LineTeacherInfoSetActivity.class,
                to(LineTeacherInfoSetActivity.class).putExtra("type", 11));
        clickToolbarRight(set);
        assertEquals(str(R.string.content_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        // a bad phone number is refused before any code is sent
        Activity bind = AppHost.launch(BindTelActivity.class,
                to(BindTelActivity.class).putExtra("type", 13));
        ((EditText) bind.findViewById(R.id.et_bind_phone)).setText("12345");
        bind.findViewById(R.id.tv_get_code).performClick();
        // The check runs before any request, so the toast is there right away, without a wait.
        assertEquals(str(R.string.tel_error), ShadowToast.getTextOfLatestToast());
        // a wrong code: the server's message, nothing bound
        ((EditText) bind.findViewById(R.id.et_bind_phone)).setText("13900000009");
        ((EditText) bind.findViewById(R.id.et_verify_code)).setText("000000");
        clickToolbarRight(bind);
        // The toast text comes from the server's error reply for the wrong code "000000".
        waitForToast("Wrong verification code");
        assertFalse(bind.isFinishing());
    }

    // ---- L09 ----

    @Test
    public void L09_drawOnAHomeworkPictureAndUpload() throws Exception {
        loggedInAsLine();
        // The draw screen gets the page p2, turned from the server's JSON into the app's data
        // class with Gson.
        ZuoyeMohuData picture = new Gson().fromJson(page("p2"), ZuoyeMohuData.class);
        final Activity draw = AppHost.launch(LineDrawActivity.class,
                to(LineDrawActivity.class).putExtra("draw_data", picture).putExtra("correction_status", 0));
        final DoodleView doodle = draw.findViewById(R.id.doodle_view);
        waitForPhoto(doodle);
        // nothing drawn yet: nothing to save
        draw.findViewById(R.id.save_button).performClick();
        // Saving with no marks only shows draw_tip.
        assertEquals(str(R.string.draw_tip), ShadowToast.getTextOfLatestToast());
        // a free line (the tool on at the start), a stamp, undo and redo
        draw(doodle, 50, 50);
        draw.findViewById(R.id.chartlet_button_one).performClick();
        draw(doodle, 120, 120);
        draw.findViewById(R.id.undo_button).performClick();
        // Undo then redo brings the stamp back, so the canvas still counts as edited.
        draw.findViewById(R.id.redo_button).performClick();
        assertTrue(doodle.isEdited());
        // leaving with marks asks first
        draw.findViewById(R.id.back_button).performClick();
        // With marks on the canvas, back asks first, and cancel keeps the screen open.
        dialogWith(R.id.cancel).findViewById(R.id.cancel).performClick();
        assertFalse(draw.isFinishing());
        // save: the picture goes to the object store and its path back to the caller
        draw.findViewById(R.id.save_button).performClick();
        waitFor("uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return draw.isFinishing();
            }
        });
        // A save returns result code 12, with the uploaded file's path in the result intent's type
        // field.
        assertEquals(12, shadowOf(draw).getResultCode());
        String path = shadowOf(draw).getResultIntent().getType();
        assertTrue(path.startsWith("/upload/"));
        HttpURLConnection get = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // The file under that path must decode as an image.
        assertNotNull(BitmapFactory.decodeStream(get.getInputStream()));
    }

    // ---- SelfLine: S01-S03, and L03/L04 on the SelfLine home ----

    private Activity selfLineHome() {
        loggedInAsLine();
        // Role "4" replaces the "1" that loggedInAsLine set. That is the role the SelfLine home is
        // used with.
        PrefsHelper.setUserRole("4");
        final Activity home = AppHost.launch(SelfLineBusinessActivity.class,
                to(SelfLineBusinessActivity.class));
        // The first row on the default list shows the class's homework has loaded.
        waitForText(home, "Ben Li - Class 3-1");
        return home;
    }

    @Test
    public void S01_selfLineClassHomeworkList() throws Exception {
        final Activity home = selfLineHome();
        assertEquals("Class 3-1", ((TextView) home.findViewById(R.id.class_name)).getText().toString());
        // The class list is asked for with type 15, and the first class, c1, is what the homework
        // list is then asked for.
        assertEquals(15, server.lastBody("classList").get("type").getAsInt());
        assertEquals("c1", server.lastBody("homeworkList").get("classId").getAsString());
        // search by name, then the Math tab with the same search
        ((EditText) home.findViewById(R.id.search_input)).setText("Amy");
        waitFor("no Chinese homework for Amy", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject b = server.lastBody("homeworkList");
                return b.has("studentName") && "Amy".equals(b.get("studentName").getAsString())
                        && home.findViewById(R.id.empty_list_layout).getVisibility() == View.VISIBLE;
            }
        });
        home.findViewById(R.id.shuxue_layout).performClick();
        waitForText(home, "Amy Chen - Class 3-1");
        // a row opens the correction screen on that homework
        clickInRow(home, "Amy Chen - Class 3-1", R.id.item_zuoye_normal);
        assertEquals(LineCorrectionActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
        // The row click stores the chosen homework in SSApplication.zuoyeData before the
        // correction screen starts.
        assertEquals("hw1", SSApplication.zuoyeData.getHomeworkId());
        // another class from the class list: nothing waits there
        home.findViewById(R.id.class_selector).performClick();
        Dialog classes = dialogWith(R.id.list_recycler_view);
        // The class list is searched inside the dialog's own recycler, because the window search
        // in textView does not look inside dialogs.
        textView(classes.findViewById(R.id.list_recycler_view), "Class 3-2").performClick();
        waitFor("class 3-2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "c2".equals(server.lastBody("homeworkList").get("classId").getAsString())
                        && home.findViewById(R.id.empty_list_layout).getVisibility() == View.VISIBLE;
            }
        });
        // The chosen class is saved in PrefsHelper and shown as the class name.
        assertEquals("c2", PrefsHelper.getCorrectTeacherClassId());
        assertEquals("Class 3-2", ((TextView) home.findViewById(R.id.class_name)).getText().toString());
    }

    @Test
    public void S01_selfLineHomeOnlineSwitchAndClock() throws Exception {
        final Activity home = selfLineHome();
        // The SelfLine home uses business_status_image as its online switch, and it works like the
        // Line home's switch in L03.
        final View onlineSwitch = home.findViewById(R.id.business_status_image);
        onlineSwitch.performClick();
        waitFor("online", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return onlineSwitch.isSelected();
            }
        });
        onlineSwitch.performClick();
        dialogWith(R.id.confirm_tv_right).findViewById(R.id.confirm_tv_right).performClick();
        waitFor("offline", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !onlineSwitch.isSelected() && server.lastBody("settingIsOnline").get("isOnline").getAsInt() == 0;
            }
        });
        // a clock five minutes off on the next visit ends the session
        server.data().addProperty("clockOffsetMinutes", 5);
        AppHost.launch(SelfLineBusinessActivity.class,
                to(SelfLineBusinessActivity.class));
        Dialog d = dialogWith(R.id.message);
        assertEquals(str(R.string.end_used), text(d, R.id.message));
        d.findViewById(R.id.confirm).performClick();
        Intent next;
        // Other activities may start before the login screen. Started intents are taken one by one
        // until the login screen or none within 2000 ms.
        do {
            next = AppHost.nextStarted(2000);
        } while (next != null && !next.getComponent().getClassName().endsWith("WeixinLogActivity"));
        assertNotNull(next);
        // The stored token is cleared, whether set to null or to an empty string.
        assertTrue(PrefsHelper.getToken() == null || PrefsHelper.getToken().isEmpty());
    }

    @Test
    public void S02_selfLineHomeworkHistory() throws Exception {
        Activity home = selfLineHome();
        home.findViewById(R.id.correction_history).performClick();
        final Activity history = AppHost.follow(AppHost.nextStarted(2000));
        // type 0 Chinese: nothing corrected yet
        waitFor("empty", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The history opens on type 0 and its default subject, where nothing has been
                // corrected, so the empty layout shows.
                return history.findViewById(R.id.my_self_homework_emptyLayout).getVisibility() == View.VISIBLE;
            }
        });
        history.findViewById(R.id.home_second_one).performClick();
        waitFor("type 1", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // home_second_one switches the history to type 1, which shows in the next request.
                return server.lastBody("homeworkHistory").get("type").getAsInt() == 1;
            }
        });
        history.findViewById(R.id.layout_math).performClick();
        waitForText(history, "Amy Chen - Class 3-1");
        JsonObject asked = server.lastBody("homeworkHistory");
        assertEquals(1, asked.get("type").getAsInt());
        assertEquals("Math", asked.get("subject").getAsString());
        // The row's correction_bt stores the homework, hw3, in SSApplication.zuoyeData, and the
        // started intent is only taken off the queue.
        clickInRow(history, "Amy Chen - Class 3-1", R.id.correction_bt);
        AppHost.nextStarted(2000);
        assertEquals("hw3", SSApplication.zuoyeData.getHomeworkId());
    }

    @Test
    public void S03_selfLineMyInfoAndStudents() throws Exception {
        Activity home = selfLineHome();
        home.findViewById(R.id.user_head_icon).performClick();
        final Activity info = AppHost.follow(AppHost.nextStarted(2000));
        waitForText(info, "Lin Hua");
        assertEquals("13800000001", ((TextView) info.findViewById(R.id.phone)).getText().toString());
        // childcount shows the number of students followed by a suffix, and the student list below
        // must hold the same number of rows, 4.
        assertEquals("4个", ((TextView) info.findViewById(R.id.childcount)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.english).getVisibility());
        info.findViewById(R.id.rootStudent).performClick();
        Intent students = AppHost.nextStarted(2000);
        Activity list = AppHost.follow(students);
        assertEquals(4, rows(list.findViewById(R.id.recyclerView)));
        assertTrue(AppHost.visibleText(list).contains("Amy Chen"));
        // The info screen is still live after the student list is followed, so its views can still
        // be clicked.
        info.findViewById(R.id.setting).performClick();
        Intent settings = AppHost.nextStarted(2000);
        // The settings screen gets action "1".
        assertEquals("1", settings.getStringExtra("action"));
        info.findViewById(R.id.switchId).performClick();
        assertEquals(RoleSelectActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
        // Switching role both starts role selection and finishes the info screen.
        assertTrue(info.isFinishing());
    }
}
