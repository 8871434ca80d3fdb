/*
 * Drives the master teacher's screens end to end under Robolectric. Each test launches a screen
 * through AppHost, clicks its views, follows the intents it starts and hands results back the way
 * the system would. A server from AppHost.startServer runs for each test, and the tests read its
 * JSON data tree and its last request body per endpoint to check what the app sent and changed.
 * Replies arrive asynchronously, so checks go through waitFor, which moves the main looper's clock
 * between polls. List contents are read by binding every adapter position afresh rather than
 * reading laid-out children.
 */
package com.bralavio.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.app.Dialog;
import com.bralavio.teacher.UI.Activity.TeacherBusinessActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseWorkDetailActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudyReportProActivity;
import com.bralavio.teacher.UI.Activity.NoServiceActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterStudentInfoSetActivity;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.WeixinLogActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterSearchStudentActivity;
import com.bralavio.teacher.UI.Activity.SettingActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterSchoolListActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterAddSchoolActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterBookManagerActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterBookSelectActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterHolidaySetActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterZoneRankActivity;
import jsc.kit.wheel.base.WheelView;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterAuditTeacherActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterCreateTeacherActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherTextActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherDetailActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterStudentDetailActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterSelectClassActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterShellDetailActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterStudentEvaluationActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterStudentEvaluationResultActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterStudentNantiActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterNantiFeedBackActivity;
import com.bralavio.teacher.zbar.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterBatchServiceActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterClassStudentInfoActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherClassBusinessActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterClassAddStudentActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterClassAddTeacherActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterClassHomeworkUploadRecordActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterClassRankActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherBusinessNewActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterStudentActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterAuditActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineTeacherInfoSetActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MTeacherSelectSchoolActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherBusinessActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherInfoActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterUserInfoActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherStatusActivity;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.host.AppHost;
import standin.server.StandInServer;

/** The Master teacher's jobs (M01-M11), run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MasterJobsTest {

    /**
     * The server for the current test: setUp replaces it before each test and tearDown stops it.
     * The student and teacher helpers search its data() tree, so it must be set before any helper
     * touches it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Started before any screen is launched, so every request the app makes during the test
        // reaches this server.
        server = AppHost.startServer();
        // These three preferences log the first user in with the role value "6". Tests that need
        // the second account call loginSecond, which overwrites all three.
        PrefsHelper.setToken("seed-token-u1");
        PrefsHelper.setUserId("u1");
        PrefsHelper.setUserRole("6");
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods whether the test passed or failed, so the server is stopped
        // even after a failed assertion.
        server.stop();
    }

    // ---- helpers ----

    private static Intent intent(Class<?> cls) {
        // Builds an explicit intent against the application context; AppHost.launch takes such an
        // intent to start a screen directly, without navigating to it.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Account 2 (Master application state as given) logged in. */
    private JsonObject loginSecond(int masterStatus) {
        // Takes the entry at index 1 of the accounts array and sets its master application status
        // before any screen asks for it. Tests keep the returned object and assert on it after the
        // app has called the server, for example M01 expecting the status to move from 0 to 2.
        JsonObject acct = server.data().getAsJsonArray("accounts").get(1).getAsJsonObject();
        acct.getAsJsonObject("master").addProperty("status", masterStatus);
        // Registers a session for the second account so the server accepts its token. Without this
        // entry, the token written to the preferences below would match no session.
        JsonObject session = new JsonObject();
        session.addProperty("token", "tok-u2");
        session.addProperty("userId", "u2");
        server.data().getAsJsonArray("sessions").add(session);
        // The client preferences are switched to match. The role is cleared so that the role
        // screen, rather than a stored role, decides where the app goes; M02 then expects "6" to
        // be stored again.
        PrefsHelper.setToken("tok-u2");
        PrefsHelper.setUserId("u2");
        PrefsHelper.setUserRole("");
        return acct;
    }

    /** Waits for the condition while the main looper runs and its clock moves (frames get drawn). */
    private static boolean waitFor(final Callable<Boolean> c) {
        // Each poll first moves the paused main looper's clock by 20 ms, which runs the posted
        // work and frames due in that window, and only then evaluates the condition. AppHost.await
        // repeats this up to its 5000 limit and yields false on timeout, so callers wrap the
        // result in assertTrue or build their own failure message.
        return AppHost.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return c.call();
        }, 5000);
    }

    /** The next screen started, of the class expected, started as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> cls) throws Exception {
        // Waits up to 5000 for the app to start a screen. It fails when no screen was started or
        // when the started screen is of another class, and the unchecked cast below holds because
        // the class name was checked first. AppHost.follow then creates the screen from that
        // intent, so its extras arrive as they would on a device.
        Intent i = AppHost.nextStarted(5000);
        assertNotNull("a screen was started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return (T) AppHost.follow(i);
    }

    /** The next screen started, started as the system would, with its lifecycle in the test's hands. */
    private static <T extends Activity> ActivityController<T> shown(Class<T> cls) {
        // Unlike next, this builds the screen with Robolectric.buildActivity(...).setup(), which
        // takes it through create, start and resume. It returns the controller so a test can pause
        // and stop the screen while a child runs, then restart and resume it to make it reload, as
        // M09 and M10 do.
        Intent i = AppHost.nextStarted(5000);
        assertNotNull("a screen was started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        AppHost.idle();
        return c;
    }

    /** Hands a finished child's result back to its parent, as the system would. */
    private static void giveBack(Activity parent, Intent started, Activity child) {
        // The child must already have called finish. Its result code and data go to the parent
        // together with the intent the parent started, which is how Robolectric matches the result
        // to the parent's request. Idling afterwards runs the parent's result handling before the
        // test moves on.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHost.idle();
    }

    private static void click(Activity a, int id) {
        // A missing view fails with its id in the message rather than with a NullPointerException.
        // After the click, AppHost.idle runs the work the click posted.
        View v = a.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        AppHost.idle();
    }

    /** Clicks a view inside a row of a list (the row itself when id is 0). */
    private static void clickRow(ViewGroup list, int row, int id) {
        // getChildAt counts only rows that are laid out, so row must index a visible row; boundRow
        // reaches rows that may be off screen.
        View v = list.getChildAt(row);
        if (id != 0) v = v.findViewById(id);
        assertNotNull("row " + row + " view " + id, v);
        v.performClick();
        AppHost.idle();
    }

    /** Waits for a toast with the text; fails with the last one shown. */
    private static void toastIs(final String text) {
        // Waits until the latest toast has exactly this text. If the wait times out, assertEquals
        // fails and reports the last toast shown instead of a bare false.
        if (!waitFor(() -> text.equals(toast()))) assertEquals(text, toast());
    }

    private static String toast() {
        // Only the most recent toast is reported, so a check passes only if no later toast has
        // replaced the expected one.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The clickable right end of a CommenToolBar (image or text). */
    private static void clickRight(Activity a, int toolbarId) {
        // The toolbar action sits either on an image button or on a text view, depending on the
        // screen. Both ids are looked up inside the bar, and the first view with a click listener
        // is clicked. Both views must exist in the bar, since hasOnClickListeners is called on
        // each one. When neither has a listener, the test fails with the error below.
        View bar = a.findViewById(toolbarId);
        for (int id : new int[]{R.id.show_right_menu_ib, R.id.right_text_view}) {
            View v = bar.findViewById(id);
            if (v.hasOnClickListeners()) {
                v.performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no right action on the toolbar");
    }

    // ---- M01 ----

    @Test
    public void M01_applyAsMasterThenSeeStatusInReview() throws Exception {
        // With status 0, the second account's master entry on the role screen leads to the
        // application form, whose submit button must be visible.
        JsonObject acct = loginSecond(0);
        RoleSelectActivity roles = AppHost.launch(RoleSelectActivity.class, intent(RoleSelectActivity.class));
        roles.doClick(roles.findViewById(R.id.layout_role_4));
        MasterTeacherInfoActivity form = next(MasterTeacherInfoActivity.class);
        assertTrue(form.findViewById(R.id.btn_recordA).getVisibility() == View.VISIBLE);

        // The name row starts a text screen for a result. The name is typed, confirmed from that
        // screen's toolbar and handed back, so the form shows it.
        click(form, R.id.teacher_name_layout);
        Intent started = AppHost.nextStarted(5000);
        LineTeacherInfoSetActivity name = (LineTeacherInfoSetActivity) AppHost.follow(started);
        ((EditText) name.findViewById(R.id.input_edit)).setText("Wang Fang");
        clickRight(name, R.id.info_set_toolbar);
        giveBack(form, started, name);

        // The campus picker loads its rows from the server, and waiting for two rows makes the
        // click land on a bound row. Row 1 is the second campus, whose id the server later records
        // as L2.
        click(form, R.id.teacher_lib_name_layout);
        started = AppHost.nextStarted(5000);
        final MTeacherSelectSchoolActivity pick = (MTeacherSelectSchoolActivity) AppHost.follow(started);
        final RecyclerView libs = pick.findViewById(R.id.mrecyclerView);
        assertTrue(waitFor(() -> libs.getChildCount() == 2));
        clickRow(libs, 1, R.id.root_item_city);
        giveBack(form, started, pick);
        assertTrue(AppHost.visibleText(form).contains("Lakeside Campus"));

        // Submitting sends the form and opens the status screen. The account object returned by
        // loginSecond must then hold status 2 and the picked campus id.
        click(form, R.id.btn_recordA);
        MasterTeacherStatusActivity status = next(MasterTeacherStatusActivity.class);
        assertTrue(AppHost.visibleText(status).contains("Wang Fang"));
        assertEquals(2, acct.getAsJsonObject("master").get("status").getAsInt());
        assertEquals("L2", acct.getAsJsonObject("master").get("libId").getAsString());
    }

    // ---- M02 ----

    @Test
    public void M02_oldHomeShowsClassesStudentsTeachersAndAudits() throws Exception {
        // Status 4 sends the role screen to the older master home instead of the form. The role
        // cleared by loginSecond is expected back as "6".
        loginSecond(4);
        RoleSelectActivity roles = AppHost.launch(RoleSelectActivity.class, intent(RoleSelectActivity.class));
        roles.doClick(roles.findViewById(R.id.layout_role_4));
        final MasterTeacherBusinessActivity home = next(MasterTeacherBusinessActivity.class);
        assertEquals("6", PrefsHelper.getUserRole());
        // The audit badge shows the number of items waiting for audit; the server's data gives 2
        // here.
        rowsWith((RecyclerView) home.findViewById(R.id.rv_class), "Class 3-2");
        assertEquals("2", ((TextView) home.findViewById(R.id.audit_badge)).getText().toString());
        assertTrue(shows(home, "Riverside Campus"));

        // The student tab loads its list. rowsWith waits for it and returns every row's text, so
        // one assertion can check that a row shows the class and a count joined by the " | "
        // marker.
        home.doClick(home.findViewById(R.id.message_tab));
        String students = rowsWith(list(home, R.id.pullLoadMoreRecyclerView), "David Zhao");
        assertTrue(students, students.contains("Class 3-2 | 3"));
        home.doClick(home.findViewById(R.id.profile_tab));
        String teachers = rowsWith(list(home, R.id.rv_master_teacher), "Zhou Min");
        // A teacher whose application still waits for audit must not appear. The check runs over
        // the rows text, which includes rows off screen.
        assertFalse("a teacher waiting for audit is not listed", teachers.contains("Qian Lei"));
        home.doClick(home.findViewById(R.id.class_tab));

        // The avatar and the switch row each only start another screen; the switch row must lead
        // back to the role screen.
        home.doClick(home.findViewById(R.id.user_avatar));
        next(MasterUserInfoActivity.class);
        home.doClick(home.findViewById(R.id.switch_layout));
        assertEquals(RoleSelectActivity.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
    }

    // ---- M03 ----

    @Test
    public void M03_newHomeShowsSubjectFiguresChartClassesAndEntries() throws Exception {
        // Keeps the first user from setUp and reaches the newer home through the hub screen's
        // master entry.
        TeacherBusinessActivity hub = AppHost.launch(TeacherBusinessActivity.class, intent(TeacherBusinessActivity.class));
        click(hub, R.id.ll_teacher_master);
        final MasterTeacherBusinessNewActivity home = next(MasterTeacherBusinessNewActivity.class);
        // one of the four students handed in each subject; one of Math's three pages is corrected
        see(home, "25.0%");
        // the submission arcs draw, though the layout gives them no text
        home.findViewById(R.id.arc_submit_progress_1).draw(new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
        // Submissions appear as handed-in over total students. Correction rates appear per subject
        // as a percentage with one decimal place; the third subject has none corrected and shows
        // 0.0%.
        assertEquals("1/4", text(home, R.id.tv_submit_sum_1));
        assertEquals("33.0%", text(home, R.id.tv_correct_percent_2));
        assertEquals("0.0%", text(home, R.id.tv_correct_percent_3));
        // The chart holds three data sets, and the first value of each is compared with a
        // tolerance of 0.01. The values 91, 88 and 86 must therefore come through from the
        // server's data unchanged.
        BarData chart = ((BarChart) home.findViewById(R.id.chart)).getData();
        assertEquals(3, chart.getDataSetCount());
        float[] right = {91f, 88f, 86f};
        for (int i = 0; i < 3; i++) assertEquals(right[i], ((BarDataSet) chart.getDataSetByIndex(i)).getValues().get(0).getY(), 0.01f);
        String classes = rowsWith((RecyclerView) home.findViewById(R.id.rv_simple_list), "Class 3-2");
        // A class row shows how many of its students handed work in. The add-class dialog below is
        // filled and confirmed through its edit_reight view.
        assertTrue(classes, classes.contains("Submitted 2 of 2"));
        assertEquals("2", text(home, R.id.tv_audit_count));

        home.doClick(home.findViewById(R.id.tv_add_class));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_content)).setText("Class 3-3");
        d.findViewById(R.id.edit_reight).performClick();
        // rowsWith waits until the reloaded list holds the new class, which shows the request went
        // through and the list was refreshed.
        rowsWith((RecyclerView) home.findViewById(R.id.rv_simple_list), "Class 3-3");

        // Each entry view is paired by index with the screen it must start, so the two arrays must
        // keep the same length and order. If no screen starts within 1000, getComponent on the
        // null intent fails the test.
        int[] entries = {R.id.layout_teacher, R.id.layout_student, R.id.layout_audit_task, R.id.iv_avatar};
        Class<?>[] screens = {MasterTeacherActivity.class, MasterStudentActivity.class, MasterAuditActivity.class, MasterUserInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.doClick(home.findViewById(entries[i]));
            assertEquals(screens[i].getName(), AppHost.nextStarted(1000).getComponent().getClassName());
        }
    }

    // ---- M04 ----

    @Test
    public void M04_createRenameAndDeleteAClass() throws Exception {
        // Launched directly with the first user. The two classes on the server fill rows 0 and 1,
        // so the class added next becomes row 2.
        MasterTeacherBusinessActivity home = AppHost.launch(MasterTeacherBusinessActivity.class, intent(MasterTeacherBusinessActivity.class));
        RecyclerView classes = list(home, R.id.rv_class);
        rowsWith(classes, "Class 3-2");
        click(home, R.id.rl_new_class);
        editDialog("Class 3-3");
        rowsWith(classes, "Class 3-3");
        // The success toast is read right after rowsWith saw the new row, so it must already be
        // showing by then.
        assertEquals("Class added", toast());

        // Row 2 is the class just added. The menu's first row opens the edit dialog filled with
        // the current name, which is checked before it is changed.
        popupRow(classes, 2, R.id.first_row_btn);
        assertEquals("Class 3-3", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).getText().toString());
        editDialog("Class 3-4");
        // The row count comes from splitting the rows text on newlines. rows ends every row with a
        // newline and split drops the trailing empty string, so three rows give three parts. A
        // rename must change a row, not add one.
        assertTrue(rowsWith(classes, "Class 3-4").split("\n").length == 3);
        // The server's third class record must carry the new name, which shows the rename was sent
        // and not only displayed.
        assertEquals("Class 3-4", server.data().getAsJsonArray("classes").get(2).getAsJsonObject().get("className").getAsString());

        // The menu's second row asks for confirmation and the dialog's right view confirms it. The
        // wait needs the renamed class gone and the remaining class still listed, so an empty list
        // while reloading does not count.
        popupRow(classes, 2, R.id.second_row_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv_right).performClick();
        assertTrue(waitFor(() -> !rows(classes).contains("Class 3-4") && rows(classes).contains("Class 3-2")));
        assertEquals(2, server.data().getAsJsonArray("classes").size());
    }

    // ---- M05 ----

    @Test
    public void M05_classDetailStudentsTeachersRecordsAndRank() throws Exception {
        MasterTeacherBusinessActivity home = AppHost.launch(MasterTeacherBusinessActivity.class, intent(MasterTeacherBusinessActivity.class));
        RecyclerView classes = list(home, R.id.rv_class);
        rowsWith(classes, "Class 3-2");
        // boundRow binds row 1 afresh, so the click works whether or not the row is laid out. The
        // detail screen must receive that class's id, c2.
        boundRow(classes, 1).findViewById(R.id.master_class_item_main).performClick();
        MasterTeacherClassBusinessActivity detail = next(MasterTeacherClassBusinessActivity.class);
        assertEquals("c2", detail.getIntent().getStringExtra("class_id"));

        // students of the class, with each subject's hand-in state
        String students = rowsWith(list(detail, R.id.pullLoadMoreRecyclerView), "David Zhao");
        // The student list is limited to the class. The joined row text lets one assertion check
        // who is listed, who is not and the upload state shown.
        assertTrue(students, students.contains("Cindy Wang") && !students.contains("Amy Chen") && students.contains("Not uploaded"));
        assertEquals("0/2", text(detail, R.id.class_student_homeworksum));
        click(detail, R.id.enter_class);
        MasterClassAddStudentActivity add = next(MasterClassAddStudentActivity.class);
        // a new student registered from here joins this class
        add.doClick(add.findViewById(R.id.relative_student_info));
        // The new-student form keeps its data in a private field named studentInfo. Reflection
        // reads it to show that this screen handed over the class id.
        Field newStudent = MasterClassStudentInfoActivity.class.getDeclaredField("studentInfo");
        newStudent.setAccessible(true);
        assertEquals("c2", ((StudentInfoData) newStudent.get(next(MasterClassStudentInfoActivity.class))).getClassId());
        // The add screen's list offers students outside the class. Picking row 0 and submitting
        // moves that student, and the server record v1 must then hold class c2.
        RecyclerView others = list(add, R.id.recycleview);
        rowsWith(others, "Amy Chen");
        boundRow(others, 0).findViewById(R.id.rl_item_entity).performClick();
        add.doClick(add.findViewById(R.id.text_submit));
        assertTrue(waitFor(add::isFinishing));
        assertEquals("c2", student("v1").get("classId").getAsString());

        click(detail, R.id.gotoUploadRecord);
        Activity records = next(MasterClassHomeworkUploadRecordActivity.class);
        // In the rows text, each visible non-empty TextView is followed by " | ". The upload
        // record row must therefore begin with the handed-in count and then the next field.
        String uploads = rowsWith(list(records, R.id.rcl_list), "2024-05-13 18:10");
        assertTrue(uploads, uploads.startsWith("1/2 | 1 | "));

        detail.doClick(detail.findViewById(R.id.master_business_view));
        Activity rank = next(MasterClassRankActivity.class);
        String ranked = rowsWith(list(rank, R.id.rcl_list), "Amy Chen");
        // Order is checked by where each name first appears in the joined rows text: a smaller
        // index means an earlier row.
        assertTrue(ranked, ranked.indexOf("Amy Chen") < ranked.indexOf("Cindy Wang") && ranked.indexOf("Cindy Wang") < ranked.indexOf("David Zhao"));

        // teachers of the class: add one, remove one
        detail.doClick(detail.findViewById(R.id.sel_data_tab));
        RecyclerView teachers = list(detail, R.id.prlv_class_teacher);
        rowsWith(teachers, "Lin Hua");
        click(detail, R.id.ll_add_teacher);
        MasterClassAddTeacherActivity addTeacher = next(MasterClassAddTeacherActivity.class);
        RecyclerView free = list(addTeacher, R.id.master_teacher_list);
        assertEquals(1, rowsWith(free, "Zhou Min").split("\n").length);
        boundRow(free, 0).findViewById(R.id.rl_item_entity).performClick();
        addTeacher.doClick(addTeacher.findViewById(R.id.tv_master_submit));
        assertTrue(waitFor(addTeacher::isFinishing));
        // classIds is compared as JSON text, so containing c2 means the teacher record now lists
        // the class.
        assertTrue(teacher("t2").getAsJsonArray("classIds").toString().contains("c2"));

        // Clicking the first teacher row asks to remove that teacher. After confirming, the list
        // must reload without them and the server's record must no longer list c2.
        boundRow(teachers, 0).findViewById(R.id.layout_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv_right).performClick();
        assertTrue(waitFor(() -> !rows(teachers).contains("Lin Hua")));
        assertFalse(teacher("t1").getAsJsonArray("classIds").toString().contains("c2"));
    }

    // ---- M06 ----

    @Test
    public void M06_studentListBatchServiceAndAddAStudentWithAvatar() throws Exception {
        // Reaches the student list from the newer home. The list must hold four rows, counted by
        // the newline split as in M04.
        MasterTeacherBusinessNewActivity home = AppHost.launch(MasterTeacherBusinessNewActivity.class, intent(MasterTeacherBusinessNewActivity.class));
        home.doClick(home.findViewById(R.id.layout_student));
        MasterStudentActivity students = next(MasterStudentActivity.class);
        String all = rowsWith(list(students, R.id.student_recyclerview), "David Zhao");
        assertEquals(4, all.split("\n").length);

        // batch service: only the student without a service is offered
        click(students, R.id.btn_header_right_text);
        MasterBatchServiceActivity batch = next(MasterBatchServiceActivity.class);
        RecyclerView offered = list(batch, R.id.student_list_view);
        assertEquals(1, rowsWith(offered, "Cindy Wang").split("\n").length);
        boundRow(offered, 0).findViewById(R.id.item_view).performClick();
        batch.doClick(batch.findViewById(R.id.submit_btn));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(2, student("v3").get("serviceType").getAsInt());

        // add a student: name, parent, phone, grade, relation, sex, school (near the device), avatar
        click(students, R.id.btn_add_student_layout);
        MasterClassStudentInfoActivity form = next(MasterClassStudentInfoActivity.class);
        // Each row starts a text screen whose type extra is 211, 212 or 213, in the same order as
        // the rows. The extra is compared as text, and a missing extra would read as 0. The value
        // is confirmed from the toolbar and handed back to the form.
        String[][] texts = {{"211", "Fay Lin"}, {"212", "Mrs Lin"}, {"213", "13900000011"}};
        int[] rows = {R.id.layoutChildName, R.id.layoutParentName, R.id.layoutPhone};
        for (int i = 0; i < rows.length; i++) {
            form.doClick(form.findViewById(rows[i]));
            Intent started = AppHost.nextStarted(1000);
            assertEquals(texts[i][0], "" + started.getIntExtra("type", 0));
            Activity set = AppHost.follow(started);
            ((EditText) set.findViewById(R.id.input_edit)).setText(texts[i][1]);
            clickRight(set, R.id.toolbar);
            giveBack(form, started, set);
        }
        // Grade, relation and sex are chosen in bottom popups. popupPick opens each one and taps
        // an entry; the registration body checked at the end must carry the matching values.
        popupPick(form, R.id.layoutGrade, R.id.tvThree);
        popupPick(form, R.id.layoutParentRelation, R.id.tvMother);
        popupPick(form, R.id.layoutSex, R.id.tvGirl);

        // The location is simulated only after the school screen exists, on that screen's location
        // manager. The schoolList request body must then carry the longitude, which shows the
        // screen sent the device position.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        form.doClick(form.findViewById(R.id.layoutSchool));
        Intent started = AppHost.nextStarted(1000);
        Activity schools = AppHost.follow(started);
        shadowOf((LocationManager) schools.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        RecyclerView near = list(schools, R.id.rv_school);
        rowsWith(near, "Lakeside Primary");
        assertEquals("120.15", server.lastBody("schoolList").get("longitude").getAsString());
        // Row 1 of the nearby schools is picked and handed back, after which the form's school
        // text must show it.
        boundRow(near, 1).findViewById(R.id.root_item).performClick();
        giveBack(form, started, schools);
        assertEquals("Lakeside Primary", text(form, R.id.tvSchool));

        // the avatar: camera photo, then the crop, then the upload to the object store
        popupPick(form, R.id.layoutAvatar, R.id.btnCamero);
        // The camera intent names the file to write through EXTRA_OUTPUT. The test does the
        // camera's part by writing a JPEG there itself.
        Intent camera = AppHost.nextStarted(1000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes where the app's file provider points ("external" is external storage)
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(shot.getPath(), shot.getPath().startsWith("/external/"));
        // "/external/" is ten characters, so substring(10) leaves the path below external storage.
        // A 640 by 480 picture at JPEG quality 90 is written there before the camera result is
        // delivered.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), shot.getPath().substring(10)))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data is what a camera returns after writing to EXTRA_OUTPUT. The form
        // then starts a crop, and its intent is checked next.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = AppHost.nextStarted(1000);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output is a file URI whose path is used directly. A 300 by 300 JPEG written
        // there is what the form finds as the cropped picture once the crop result arrives.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The one-element array lets the lambda keep the request body it saw. The upload counts as
        // done once the upload token was requested and the cropped file has been deleted.
        final JsonObject[] token = new JsonObject[1];
        assertTrue("the avatar is uploaded", waitFor(() -> (token[0] = server.lastBody("getOssfsTokenFileExt")) != null && !cropped.exists()));

        // Confirming sends the registration. Once the form finishes, the request body and the last
        // student record on the server are checked. The image path must lie under /upload/ and end
        // in .jpg, and the stored record's image URL must end with that path.
        form.doClick(form.findViewById(R.id.tvConfirm));
        assertTrue(waitFor(form::isFinishing));
        JsonObject sent = server.lastBody("registerV3");
        assertEquals("Grade 3", sent.get("grade").getAsString());
        assertEquals("Mother", sent.get("parentRole").getAsString());
        assertEquals("2", sent.get("sex").getAsString());
        String img = sent.get("imgUrl").getAsString();
        assertTrue(img, img.startsWith("/upload/") && img.endsWith(".jpg"));
        JsonArray kids = server.data().getAsJsonArray("students");
        JsonObject added = kids.get(kids.size() - 1).getAsJsonObject();
        assertTrue(added.get("imgUrl").getAsString().endsWith(img));
        assertEquals("Fay Lin", added.get("childName").getAsString());
        assertEquals("13900000011", added.get("phone").getAsString());
    }

    // ---- M07 ----

    @Test
    public void M07_studentDetailChangeClassBraceletEvaluationProblemsAndRemove() throws Exception {
        // Row 0 of the student list opens the detail of the student stored as v1 on the server.
        MasterStudentActivity students = AppHost.launch(MasterStudentActivity.class, intent(MasterStudentActivity.class));
        RecyclerView rows = list(students, R.id.student_recyclerview);
        rowsWith(rows, "Amy Chen");
        boundRow(rows, 0).findViewById(R.id.layout_student).performClick();
        MasterStudentDetailActivity detail = next(MasterStudentDetailActivity.class);
        // see waits for this text anywhere in AppHost.visibleText of the screen. The upload states
        // and the dated list rows are checked after it.
        see(detail, "3Class 3-1.13900000001");
        assertEquals("Uploaded", text(detail, R.id.tv_one_status));
        assertEquals("Not uploaded", text(detail, R.id.tv_two_status));
        rowsWith(list(detail, R.id.prl), "2024-05-13");

        // change class: the current one is ticked, another one is picked
        menu(detail, R.id.ll_changeclass);
        MasterSelectClassActivity pick = next(MasterSelectClassActivity.class);
        RecyclerView classes = list(pick, R.id.recycle_view);
        rowsWith(classes, "Class 3-2");
        boundRow(classes, 1).findViewById(R.id.select_layout).performClick();
        pick.doClick(pick.findViewById(R.id.active_submit));
        assertTrue(waitFor(pick::isFinishing));
        assertEquals("c2", student("v1").get("classId").getAsString());

        // bracelet: unbind the one bound, then bind another by scanning its QR code
        menu(detail, R.id.ll_money);
        MasterShellDetailActivity shell = next(MasterShellDetailActivity.class);
        assertEquals("Bracelet: D100", text(shell, R.id.tips_info));
        click(shell, R.id.action_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv_right).performClick();
        assertTrue(waitFor(() -> "No bracelet bound".equals(text(shell, R.id.tips_info))));
        assertEquals("", student("v1").get("derver").getAsString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(shell, R.id.action_btn);
        Intent scan = AppHost.nextStarted(1000);
        CaptureActivity capture = (CaptureActivity) AppHost.follow(scan);
        // decode receives a QR picture built by qr and must report success. The scanner's result
        // is handed back so the bracelet screen binds the scanned code.
        assertTrue(capture.decode(qr("D200")));
        giveBack(shell, scan, capture);
        assertTrue(waitFor(() -> "Bracelet: D200".equals(text(shell, R.id.tips_info))));
        assertEquals("D200", student("v1").get("derver").getAsString());

        // evaluations and their result page
        detail.doClick(detail.findViewById(R.id.ll_teacher_overall));
        Activity tests = next(MasterStudentEvaluationActivity.class);
        RecyclerView testRows = list(tests, R.id.recycler_view_evaluation);
        rowsWith(testRows, "Math unit 1 test");
        boundRow(testRows, 0).findViewById(R.id.click_test_item).performClick();
        Activity result = next(MasterStudentEvaluationResultActivity.class);
        String page = shadowOf((WebView) result.findViewById(R.id.webview_notice)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/files/pe1.html", page);

        // problems by subject, and one problem's feedback
        detail.doClick(detail.findViewById(R.id.ll_parents_bbs));
        MasterStudentNantiActivity problems = next(MasterStudentNantiActivity.class);
        // tab_3 selects one subject's problems, and the first problem row opens that problem's
        // feedback.
        problems.doClick(problems.findViewById(R.id.tab_3));
        RecyclerView problemRows = list(problems, R.id.student_nanti_list_view);
        rowsWith(problemRows, "2024-05-13 20:00:00");
        boundRow(problemRows, 0).findViewById(R.id.item_view).performClick();
        Activity feedback = next(MasterNantiFeedBackActivity.class);
        // the block is visible before the answer arrives; its text comes with the answer
        assertTrue(waitFor(() -> feedback.getString(R.string.problem_unresolvedTip).equals(text(feedback, R.id.text_unresolved))));
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.layout_unresolved).getVisibility());

        // the homework, wrong questions and study report of the student open the screens that show them
        detail.doClick(detail.findViewById(R.id.iv_job_one));
        // The homework entry passes the subject as the intent's type and the student in the
        // studentid extra. The wrong-questions entry passes the student id as the type.
        Intent work = AppHost.nextStarted(1000);
        assertEquals(HouseWorkDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("Math", work.getType());
        assertEquals("v1", work.getStringExtra("studentid"));
        detail.doClick(detail.findViewById(R.id.tv_wrong_questions));
        assertEquals("v1", AppHost.nextStarted(1000).getType());
        detail.doClick(detail.findViewById(R.id.tv_unit));
        // The study report screen receives the student's name as an extra.
        Intent report = AppHost.nextStarted(1000);
        assertEquals(OrganStudyReportProActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("Amy Chen", report.getStringExtra("studentName"));

        // edit the student's info: the form opens filled in, a change is saved
        detail.doClick(detail.findViewById(R.id.img_avatar));
        // The edit form opens filled in from the student's data, here showing the school. Picking
        // the other sex and confirming sends modifyStudentInfo for v1, and the server record's sex
        // must become 1.
        MasterClassStudentInfoActivity edit = next(MasterClassStudentInfoActivity.class);
        assertEquals("Riverside Primary", text(edit, R.id.tvSchool));
        popupPick(edit, R.id.layoutSex, R.id.tvBoy);
        edit.doClick(edit.findViewById(R.id.tvConfirm));
        assertTrue(waitFor(edit::isFinishing));
        assertEquals(1, student("v1").get("sex").getAsInt());
        assertEquals("v1", server.lastBody("modifyStudentInfo").get("vipId").getAsString());

        // remove from the class
        menu(detail, R.id.ll_delete_class);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv_right).performClick();
        assertTrue(waitFor(() -> "".equals(student("v1").get("classId").getAsString())));
        see(detail, "No class.13900000001");
    }

    @Test
    public void M07_rules_aNewClassClearsThePickNotYetSent() throws Exception {
        // The picker receives the student id v1 as the intent type and is_teacher false, so it
        // acts for a student.
        Intent toPick = intent(MasterSelectClassActivity.class).setType("v1").putExtra("is_teacher", false);
        MasterSelectClassActivity pick = AppHost.launch(MasterSelectClassActivity.class, toPick);
        RecyclerView classes = list(pick, R.id.recycle_view);
        rowsWith(classes, "Class 3-2");
        // A class is picked first, then a new class is created through the dialog. Once the list
        // holds the new class, submitting must report that nothing is selected and the student
        // must stay in c1, so creating the class cleared the earlier pick.
        boundRow(classes, 1).findViewById(R.id.select_layout).performClick();
        pick.doClick(pick.findViewById(R.id.active_create_class));
        View create = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) create.findViewById(R.id.edit_content)).setText("Class 3-3");
        create.findViewById(R.id.edit_reight).performClick();
        rowsWith(classes, "Class 3-3");
        pick.doClick(pick.findViewById(R.id.active_submit));
        // The expected toast is two string resources joined without a separator.
        assertEquals(pick.getString(R.string.no) + pick.getString(R.string.select_class_select), toast());
        assertEquals("c1", student("v1").get("classId").getAsString());
    }

    // ---- M08 ----

    @Test
    public void M08_createATeacherEditTagsAssignClassesAndDelete() throws Exception {
        // Reaches the teacher list from the newer home; it must already hold the teachers on the
        // server.
        MasterTeacherBusinessNewActivity home = AppHost.launch(MasterTeacherBusinessNewActivity.class, intent(MasterTeacherBusinessNewActivity.class));
        home.doClick(home.findViewById(R.id.layout_teacher));
        MasterTeacherActivity teachers = next(MasterTeacherActivity.class);
        RecyclerView rows = list(teachers, R.id.recycler_view);
        rowsWith(rows, "Zhou Min");

        click(teachers, R.id.add_teacher_layout);
        MasterCreateTeacherActivity create = next(MasterCreateTeacherActivity.class);
        // Each pair holds a row's view id as text and the value to enter, and Integer.parseInt
        // turns the id back into an int. The row starts a text screen whose save view finishes it
        // with the value, which is handed back to the form.
        String[][] fields = {{"" + R.id.name_import, "Sun Li"}, {"" + R.id.mobile_import, "13800000005"}};
        for (String[] f : fields) {
            create.doClick(create.findViewById(Integer.parseInt(f[0])));
            Intent started = AppHost.nextStarted(1000);
            Activity text = AppHost.follow(started);
            ((EditText) text.findViewById(R.id.et_text)).setText(f[1]);
            ((MasterTeacherTextActivity) text).doClick(text.findViewById(R.id.tv_save));
            giveBack(create, started, text);
        }
        // One subject and one teacher type are picked, since the create button refuses a teacher
        // without them, as M08_rules shows.
        create.doClick(create.findViewById(R.id.subject1));
        create.doClick(create.findViewById(R.id.typeFour));
        create.doClick(create.findViewById(R.id.bt_create));
        assertTrue("the form closes once the teacher exists", waitFor(create::isFinishing));
        // The new teacher is the fourth record, at index 3. The subject and type lists are
        // compared as JSON text.
        JsonObject made = server.data().getAsJsonArray("teachers").get(3).getAsJsonObject();
        assertEquals("Sun Li", made.get("name").getAsString());
        assertEquals("13800000005", made.get("phone").getAsString());
        assertEquals("[\"Math\"]", made.get("subjectList").toString());
        assertEquals("[\"4\"]", made.get("teacherTypeList").toString());

        // the teacher's detail: tags shown, English added, two classes assigned, one removed
        ((EditText) teachers.findViewById(R.id.search_edit)).setText("Sun");
        // Typing into the search box filters the list, and exactly one row, the new teacher, must
        // remain.
        rowsWith(rows, "Sun Li");
        assertEquals(1, rows(rows).split("\n").length);
        boundRow(rows, 0).findViewById(R.id.rl_head).performClick();
        Intent open = AppHost.nextStarted(1000);
        assertEquals(made.get("teacherId").getAsString(), open.getStringExtra("teacherId"));
        // The detail screen is built here with its own controller instead of next. The test can
        // then pause and stop it while the class picker runs and bring it back afterwards.
        ActivityController<MasterTeacherDetailActivity> shown = Robolectric.buildActivity(MasterTeacherDetailActivity.class, open).setup();
        MasterTeacherDetailActivity detail = shown.get();
        // The saved subject and type come back selected. Tapping the second subject adds it on
        // screen only; the server's subjectList changes after the screen is stopped below.
        assertTrue(waitFor(() -> detail.findViewById(R.id.master_subject_one).isSelected()));
        assertTrue(detail.findViewById(R.id.master_type_four).isSelected());
        detail.doClick(detail.findViewById(R.id.master_subject_two));

        // leaving the screen (here for the class picker) saves the tags
        detail.doClick(detail.findViewById(R.id.add_class_layout_view));
        // Pausing and stopping the detail screen sends the tags. The wait then watches the teacher
        // record fetched earlier until it lists both subjects.
        shown.pause().stop();
        assertTrue(waitFor(() -> made.get("subjectList").toString().equals("[\"Math\",\"English\"]")));
        MasterSelectClassActivity pick = next(MasterSelectClassActivity.class);
        RecyclerView classes = list(pick, R.id.recycle_view);
        rowsWith(classes, "Class 3-2");
        // Rows 0 and 1 pick both classes. After submitting, the restarted detail screen must list
        // them.
        boundRow(classes, 0).findViewById(R.id.select_layout).performClick();
        boundRow(classes, 1).findViewById(R.id.select_layout).performClick();
        pick.doClick(pick.findViewById(R.id.active_submit));
        assertTrue(waitFor(pick::isFinishing));
        shown.restart().resume();
        RecyclerView mine = detail.findViewById(R.id.master_class_recycler_view);
        rowsWith(mine, "Class 3-2");
        // Deleting class row 1 asks for confirmation. Afterwards classIds must hold only c1, and
        // the second subject added earlier must still be selected.
        boundRow(mine, 1).findViewById(R.id.delete_class_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv_right).performClick();
        assertTrue(waitFor(() -> !rows(mine).contains("Class 3-2")));
        assertEquals("[\"c1\"]", made.get("classIds").toString());
        assertTrue(detail.findViewById(R.id.master_subject_two).isSelected());

        // Deleting the teacher closes the detail screen, and the server must be back to three
        // teacher records.
        detail.doClick(detail.findViewById(R.id.delete_teacher_view));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv_right).performClick();
        assertTrue(waitFor(detail::isFinishing));
        assertEquals(3, server.data().getAsJsonArray("teachers").size());
    }

    // ---- M09 ----

    @Test
    public void M09_approveAStudentAndRejectATeacher() throws Exception {
        MasterTeacherBusinessNewActivity home = AppHost.launch(MasterTeacherBusinessNewActivity.class, intent(MasterTeacherBusinessNewActivity.class));
        home.doClick(home.findViewById(R.id.layout_audit_task));
        // The audit screen is taken with its controller, so it can be stopped while one teacher's
        // audit screen is open and resumed afterwards.
        ActivityController<MasterAuditActivity> auditScreen = shown(MasterAuditActivity.class);
        MasterAuditActivity audits = auditScreen.get();
        RecyclerView rows = list(audits, R.id.recyclerView);
        rowsWith(rows, "Eva Sun");
        // The first row's enter view approves the student. The list must empty, student v9 must
        // get the school, and no library audits may remain.
        boundRow(rows, 0).findViewById(R.id.enter).performClick();
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 0));
        assertEquals("Approved", toast());
        assertEquals("Lakeside Primary", student("v9").get("school").getAsString());
        assertEquals(0, server.data().getAsJsonArray("libAudits").size());

        // The teacher tab lists teachers waiting for audit, and the head image opens one teacher's
        // audit screen while the list screen is stopped.
        audits.findViewById(R.id.teacherTab).performClick();
        rowsWith(rows, "Qian Lei");
        boundRow(rows, 0).findViewById(R.id.headImageLayout).performClick();
        auditScreen.pause().stop();
        MasterAuditTeacherActivity one = next(MasterAuditTeacherActivity.class);
        assertEquals("13800000004", text(one, R.id.phone));
        // Cancelling and then confirming rejects the teacher, so the record's status must become
        // 3. Resuming the audit screen reloads the list, which must then be empty.
        one.doClick(one.findViewById(R.id.teacher_cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv_right).performClick();
        assertTrue(waitFor(one::isFinishing));
        assertEquals(3, teacher("t3").get("status").getAsInt());
        auditScreen.restart().resume();
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 0));
    }

    // ---- M10 ----

    @Test
    public void M10_profileSchoolsBooksHolidaysAndZoneRanking() throws Exception {
        // The avatar on the newer home opens the profile. Its toolbar action must start settings
        // with is_master set to true.
        MasterTeacherBusinessNewActivity home = AppHost.launch(MasterTeacherBusinessNewActivity.class, intent(MasterTeacherBusinessNewActivity.class));
        home.doClick(home.findViewById(R.id.iv_avatar));
        MasterUserInfoActivity me = next(MasterUserInfoActivity.class);
        see(me, "13800000001");
        clickRight(me, R.id.rl_title);
        Intent settings = AppHost.nextStarted(1000);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("is_master", false));

        // schools of the campus: add one near the device, give it a Math book, remove another
        me.doClick(me.findViewById(R.id.fl_teacher_number));
        ActivityController<MasterSchoolListActivity> schoolScreen = shown(MasterSchoolListActivity.class);
        MasterSchoolListActivity schools = schoolScreen.get();
        RecyclerView mine = schools.findViewById(R.id.school_list);
        rowsWith(mine, "Riverside Primary");
        click(schools, R.id.action_button);
        schoolScreen.pause().stop();
        Activity add = next(MasterAddSchoolActivity.class);
        // A Location with no coordinates set reads 0.0 for latitude and longitude; only its time
        // is set here. The add screen lists nearby schools after receiving it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        RecyclerView near = list(add, R.id.rv_school);
        rowsWith(near, "Hill Primary");
        // Picking row 2 adds school sc3 and opens its book manager with that id.
        boundRow(near, 2).findViewById(R.id.root_item).performClick();
        Activity books = next(MasterBookManagerActivity.class);
        assertEquals("sc3", books.getIntent().getStringExtra("schoolId"));
        RecyclerView groups = list(books, R.id.grid_view);
        rowsWith(groups, "Math");
        // Each row of the groups list holds a nested list for one subject, and firstList finds it.
        // The last item of the Math group is the add-book entry, reached through the adapter count
        // minus one.
        RecyclerView mathBooks = firstList(boundRow(groups, 1));
        boundRow(mathBooks, mathBooks.getAdapter().getItemCount() - 1).findViewById(R.id.root_item_add_book).performClick();
        Activity select = next(MasterBookSelectActivity.class);
        RecyclerView offered = list(select, R.id.book_recycler_view);
        rowsWith(offered, "Math 3A (Beijing Edition)");
        // Book row 1 is picked and saved. The new second libSchools record must hold the school
        // with that book under Math.
        boundRow(offered, 1).findViewById(R.id.root_item_school_exercise).performClick();
        click(select, R.id.save_btn);
        assertTrue(waitFor(select::isFinishing));
        JsonObject added = server.data().getAsJsonArray("libSchools").get(1).getAsJsonObject();
        assertEquals("Hill Primary", added.get("schoolName").getAsString());
        assertEquals("[\"Math 3A (Beijing Edition)\"]", added.getAsJsonObject("books").getAsJsonArray("Math").toString());

        // Resuming reloads the school list. After row 0's delete view and the dialog tap, the
        // first school must be gone and one record must remain.
        schoolScreen.restart().resume();
        rowsWith(mine, "Hill Primary");
        boundRow(mine, 0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(waitFor(() -> !rows(mine).contains("Riverside Primary")));
        assertEquals(1, server.data().getAsJsonArray("libSchools").size());

        // next year's winter holiday, from the 10th to the 20th of January
        me.doClick(me.findViewById(R.id.ll_right));
        Activity holidays = next(MasterHolidaySetActivity.class);
        // The tab switches to next year's holidays. Several fragments hold a list with the same
        // id, so shownList picks the one on screen.
        holidays.findViewById(R.id.tab_tomorrow).performClick();
        AppHost.idle();
        RecyclerView nextYear = shownList(holidays, R.id.rv_fragment_master_holiday_set);
        rowsWith(nextYear, holidays.getString(R.string.all_holiday_winter));
        boundRow(nextYear, 0).findViewById(R.id.iv_item_holiday_title_layout_icon).performClick();
        // The date popup's WheelViews are collected depth first, and the third one is used for the
        // day. Indices start at 0, so 9 selects the 10th and 19 the 20th. The end-date view is
        // tapped between the two selections.
        View dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<WheelView> wheels = new ArrayList<>();
        wheels(dates, wheels);
        wheels.get(2).setSelectedIndex(9, true);
        dates.findViewById(R.id.tv_popup_edit_date_end).performClick();
        wheels.get(2).setSelectedIndex(19, true);
        dates.findViewById(R.id.tv_popup_edit_date_save).performClick();
        // The expected year is the current calendar year plus one. The fifth vacation record, at
        // index 4, must hold the chosen start and end dates.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        assertTrue(waitFor(() -> server.lastBody("vacationSetSave") != null));
        JsonObject h5 = server.data().getAsJsonArray("vacations").get(4).getAsJsonObject();
        assertEquals(year + "-01-10", h5.get("startDate").getAsString());
        assertEquals(year + "-01-20", h5.get("endDate").getAsString());

        me.doClick(me.findViewById(R.id.rl_zone));
        Activity zone = next(MasterZoneRankActivity.class);
        // The zone ranking lists four students, and their order is checked by first index in the
        // joined rows text.
        String ranked = rowsWith(list(zone, R.id.draftrslvMain), "David Zhao");
        assertEquals(4, ranked.split("\n").length);
        assertTrue(ranked, ranked.indexOf("Amy Chen") < ranked.indexOf("Ben Li") && ranked.indexOf("Cindy Wang") < ranked.indexOf("David Zhao"));
    }

    // ---- M11 ----

    @Test
    public void M11_searchStudentsByName() throws Exception {
        // With an empty query, the result list holds all four students.
        MasterSearchStudentActivity search = AppHost.launch(MasterSearchStudentActivity.class, intent(MasterSearchStudentActivity.class));
        RecyclerView found = search.findViewById(R.id.result_list);
        assertEquals(4, rowsWith(found, "David Zhao").split("\n").length);
        ((EditText) search.findViewById(R.id.content)).setText("Ben");
        // Typing filters the results. Waiting on the adapter's item count, not the laid-out
        // children, counts rows off screen too.
        assertTrue(waitFor(() -> found.getAdapter().getItemCount() == 1));
        assertTrue(rows(found).startsWith("Ben Li"));
        boundRow(found, 0).findViewById(R.id.layout_student).performClick();
        MasterStudentDetailActivity detail = next(MasterStudentDetailActivity.class);
        see(detail, "Ben Li");

        ((EditText) search.findViewById(R.id.content)).setText("Nobody");
        // A query that matches no student empties the list and shows the empty-search toast.
        assertTrue(waitFor(() -> found.getAdapter().getItemCount() == 0));
        assertEquals(search.getString(R.string.search_empty), toast());
    }

    // ---- rules, branches and error paths ----

    @Test
    public void M01_rules_contactDialogRejectedApplicationAndFormChecks() throws Exception {
        // Status 1 makes the role screen show a dialog. The wait also needs the dialog's cancel
        // view, so another dialog does not count. Tapping that view starts the form with the
        // status and the server's service phone as extras.
        JsonObject master = loginSecond(1).getAsJsonObject("master");
        RoleSelectActivity roles = AppHost.launch(RoleSelectActivity.class, intent(RoleSelectActivity.class));
        roles.doClick(roles.findViewById(R.id.layout_role_4));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        Intent form = AppHost.nextStarted(1000);
        assertEquals(1, form.getIntExtra("teacher_status", 0));
        assertEquals(server.data().get("servicePhone").getAsString(), form.getStringExtra("teacher_phone"));

        // a rejected application shows its reason and reopens the form for editing
        master.addProperty("status", 3);
        // Setting status 3 and a reason on the same account makes the next role tap open the
        // status screen showing that reason. Its tv_stu view reopens the form, filled in with the
        // campus.
        master.addProperty("auditFailureReason", "The campus could not confirm you");
        roles.doClick(roles.findViewById(R.id.layout_role_4));
        MasterTeacherStatusActivity status = next(MasterTeacherStatusActivity.class);
        assertEquals("The campus could not confirm you", text(status, R.id.tv_reason));
        click(status, R.id.tv_stu);
        MasterTeacherInfoActivity again = next(MasterTeacherInfoActivity.class);
        see(again, "Riverside Campus");
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_recordA).getVisibility());

        // the form asks for a name, then for a campus, before it sends anything
        master.addProperty("curatorName", "");
        // With the name and campus cleared, the form is launched directly. The wait ends once the
        // last checkStatus body is a different object from the one captured before, even if the
        // contents are the same.
        master.addProperty("libId", "");
        final JsonObject asked = server.lastBody("checkStatus");
        MasterTeacherInfoActivity blank = AppHost.launch(MasterTeacherInfoActivity.class, intent(MasterTeacherInfoActivity.class).putExtra("teacher_status", 1));
        assertTrue(waitFor(() -> server.lastBody("checkStatus") != asked));
        // The condition never holds, so this call only lets the 300 limit run out. That gives the
        // form time to take its reply before the button is tapped.
        AppHost.await(() -> false, 300);
        click(blank, R.id.btn_recordA);
        assertEquals(blank.getString(R.string.Please_input_tutor), toast());
        click(blank, R.id.teacher_name_layout);
        // The name screen's result is delivered by hand, with code 211 and the name in the data
        // extra. The next submit must then ask for the campus, and no perfectInfo request may ever
        // have been sent.
        shadowOf(blank).receiveResult(AppHost.nextStarted(1000), 211, new Intent().putExtra("data", "Wang Fang"));
        click(blank, R.id.btn_recordA);
        assertEquals(blank.getString(R.string.please_enter_school_name), toast());
        assertEquals(null, server.lastBody("perfectInfo"));
    }

    @Test
    public void M02_rules_expiredLoginGoesToLogin() throws Exception {
        // A token the server does not accept sends the old home straight to the login screen with
        // the account-forbidden toast.
        PrefsHelper.setToken("expired-token");
        AppHost.launch(MasterTeacherBusinessActivity.class, intent(MasterTeacherBusinessActivity.class));
        Intent next = AppHost.nextStarted(5000);
        assertEquals(WeixinLogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cur_account_forbidden), toast());
    }

    @Test
    public void M04_rules_emptyOrTakenNameAndRefusedDelete() throws Exception {
        MasterTeacherBusinessActivity home = AppHost.launch(MasterTeacherBusinessActivity.class, intent(MasterTeacherBusinessActivity.class));
        RecyclerView classes = list(home, R.id.rv_class);
        rowsWith(classes, "Class 3-2");
        click(home, R.id.rl_new_class);
        // An empty name is refused on the device with a toast. A name already in use is refused by
        // the server, so toastIs waits for the reply, and the class count stays at 2.
        editDialog("");
        assertEquals(home.getString(R.string.class_name_null), toast());
        click(home, R.id.rl_new_class);
        editDialog("Class 3-1");
        toastIs("A class with this name already exists");
        assertEquals(2, server.data().getAsJsonArray("classes").size());

        // a class with students or teachers is not deleted: the menu stays and says why
        PopupWindow menu = popupRow(classes, 0, R.id.second_row_btn);
        // The class in row 0 has students or teachers. Choosing delete keeps the returned menu
        // showing, with its text3 reason visible.
        assertTrue(menu.isShowing());
        // a second tap on the row's menu while it shows adds no second dim layer
        ShadowWindowManagerImpl windows = Shadow.extract(home.getWindowManager());
        // The window manager's shadow lists every view added to it. The count taken before a
        // second tap on the row's menu button must not grow.
        int shown = windows.getViews().size();
        boundRow(classes, 0).findViewById(R.id.master_class_item_menu).performClick();
        assertEquals(shown, windows.getViews().size());
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.text3).getVisibility());
        // No deleteClass request reached the server at all.
        assertEquals(null, server.lastBody("deleteClass"));
    }

    @Test
    public void M06_rules_requiredFieldsPhoneAndEmptyBatch() throws Exception {
        // Confirming an empty form shows the required-fields toast and sends no registration.
        MasterClassStudentInfoActivity form = AppHost.launch(MasterClassStudentInfoActivity.class, intent(MasterClassStudentInfoActivity.class));
        form.doClick(form.findViewById(R.id.tvConfirm));
        assertEquals(form.getString(R.string.master_info_toast), toast());
        assertEquals(null, server.lastBody("registerV3"));

        // The type 213 text screen checks the phone number. Five digits are refused with a toast
        // made of two strings, and the screen stays open.
        Activity phone = AppHost.launch(MasterStudentInfoSetActivity.class, intent(MasterStudentInfoSetActivity.class).putExtra("type", 213));
        ((EditText) phone.findViewById(R.id.input_edit)).setText("12345");
        clickRight(phone, R.id.toolbar);
        assertEquals(phone.getString(R.string.phone_number) + phone.getString(R.string.is_invalid), toast());
        assertFalse(phone.isFinishing());

        // Submitting the batch with no student picked is refused before any request is made.
        MasterBatchServiceActivity batch = AppHost.launch(MasterBatchServiceActivity.class, intent(MasterBatchServiceActivity.class));
        rowsWith(list(batch, R.id.student_list_view), "Cindy Wang");
        batch.doClick(batch.findViewById(R.id.submit_btn));
        assertEquals(batch.getString(R.string.hint_select_student), toast());
        assertEquals(null, server.lastBody("addChildBackBatch"));
    }

    @Test
    public void M07_rules_noServiceTakenBraceletAndCancelledScan() throws Exception {
        // Student v3 gets service type 0 and is turned into StudentInfoData with Gson. The result
        // is passed to the detail screen as its student_data extra.
        JsonObject cindy = student("v3");
        cindy.addProperty("serviceType", 0);
        StudentInfoData data = new com.google.gson.Gson().fromJson(cindy, StudentInfoData.class);
        MasterStudentDetailActivity detail = AppHost.launch(MasterStudentDetailActivity.class,
                intent(MasterStudentDetailActivity.class).putExtra("student_data", data));
        // Without a service, the unbind hint is visible and the payment entry starts the
        // no-service screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_unbind).getVisibility());
        detail.doClick(detail.findViewById(R.id.tv_payment));
        assertEquals(NoServiceActivity.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());

        // Service type 2 is set on the same record, which is then passed to the bracelet screen as
        // childinfo.
        cindy.addProperty("serviceType", 2);
        data = new com.google.gson.Gson().fromJson(cindy, StudentInfoData.class);
        MasterShellDetailActivity shell = AppHost.launch(MasterShellDetailActivity.class,
                intent(MasterShellDetailActivity.class).putExtra("childinfo", data));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(shell, R.id.action_btn);
        Intent scan = AppHost.nextStarted(1000);
        // A cancelled scan is handed back and must not lead to a bindConch request.
        shadowOf(shell).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(null, server.lastBody("bindConch"));

        click(shell, R.id.action_btn);
        scan = AppHost.nextStarted(1000);
        CaptureActivity capture = (CaptureActivity) AppHost.follow(scan);
        // Scanning D100, a code already bound to another student, ends with the server's refusal
        // toast. Both the screen and the record must still show no bracelet.
        assertTrue(capture.decode(qr("D100")));
        giveBack(shell, scan, capture);
        toastIs("This bracelet is bound to another student");
        assertEquals("No bracelet bound", text(shell, R.id.tips_info));
        assertEquals("", cindy.get("derver").getAsString());
    }

    @Test
    public void M08_rules_createChecksTakenMobileLastTagAndMainClass() throws Exception {
        // The create button checks the name first, then for a subject, then for a type, each with
        // its own toast. The fields are set on the TextViews directly here rather than through
        // text screens.
        MasterCreateTeacherActivity create = AppHost.launch(MasterCreateTeacherActivity.class, intent(MasterCreateTeacherActivity.class));
        create.doClick(create.findViewById(R.id.bt_create));
        assertEquals(create.getString(R.string.teacher_name), toast());
        ((TextView) create.findViewById(R.id.name)).setText("Sun Li");
        ((TextView) create.findViewById(R.id.mobile)).setText("13800000003");
        create.doClick(create.findViewById(R.id.bt_create));
        assertEquals(create.getString(R.string.need_select_one_subject), toast());
        create.doClick(create.findViewById(R.id.subject1));
        create.doClick(create.findViewById(R.id.bt_create));
        assertEquals(create.getString(R.string.need_select_one_type), toast());
        create.doClick(create.findViewById(R.id.typeTwo));
        create.doClick(create.findViewById(R.id.bt_create));
        // With every field given, a mobile number already used by a teacher is refused by the
        // server, and the form stays open.
        toastIs("A teacher with this mobile number exists");
        assertFalse(create.isFinishing());

        // Teacher t2 is opened directly. Deselecting its only subject is refused and the subject
        // stays selected. Removing the class in row 0 is refused with the main_class toast, before
        // any detachTeacher request.
        MasterTeacherDetailActivity detail = AppHost.launch(MasterTeacherDetailActivity.class,
                intent(MasterTeacherDetailActivity.class).putExtra("teacherId", "t2"));
        RecyclerView classes = detail.findViewById(R.id.master_class_recycler_view);
        rowsWith(classes, "Class 3-1");
        detail.doClick(detail.findViewById(R.id.master_subject_two));
        assertEquals(detail.getString(R.string.less_be_selected_one_subject), toast());
        assertTrue(detail.findViewById(R.id.master_subject_two).isSelected());
        boundRow(classes, 0).findViewById(R.id.delete_class_view).performClick();
        assertEquals(detail.getString(R.string.main_class), toast());
        assertEquals(null, server.lastBody("detachTeacher"));
    }

    @Test
    public void M09_rules_auditRefusedByTheServerShowsWhy() throws Exception {
        MasterAuditActivity audits = AppHost.launch(MasterAuditActivity.class, intent(MasterAuditActivity.class));
        audits.findViewById(R.id.teacherTab).performClick();
        RecyclerView rows = list(audits, R.id.recyclerView);
        rowsWith(rows, "Qian Lei");
        // The teacher's status is changed on the server after the list has loaded, so the approval
        // sent by the row's enter view is refused. The refusal text shows in a dialog and the row
        // stays.
        teacher("t3").addProperty("status", 4);
        boundRow(rows, 0).findViewById(R.id.enter).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("This teacher has been audited already", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /**
     * Collects every WheelView under v depth first, parents before children, so the list follows
     * the layout's view order. The loop runs only while v is a ViewGroup.
     */
    private static void wheels(View v, List<WheelView> out) {
        if (v instanceof WheelView) out.add((WheelView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }

    /** The list with that id that is on screen (of several fragments holding one). */
    private static RecyclerView shownList(Activity a, int id) {
        // More than one fragment can hold a view with this id. collect gathers all of them, the
        // first whose isShown is true is returned, and the test fails when none is on screen.
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, found);
        for (View v : found) if (v.isShown()) return (RecyclerView) v;
        throw new AssertionError("no list " + id + " on screen");
    }

    private static void collect(View v, int id, List<View> out) {
        // A depth-first search that keeps every match, nested matches included, in layout order.
        if (v.getId() == id) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** Opens the student detail's menu and picks one of its entries. */
    private static void menu(MasterStudentDetailActivity detail, int entryId) {
        // Idling after the menu button lets the popup open, so it is the application's latest
        // popup window. The entry is then looked up in that popup's content view.
        detail.doClick(detail.findViewById(R.id.btn_menu));
        AppHost.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entryId).performClick();
        AppHost.idle();
    }

    /** A QR code picture of the text, as a bracelet's label would show it. */
    private static Bitmap qr(String text) throws Exception {
        // QRCodeWriter encodes the text into a 200 by 200 BitMatrix. It is copied pixel by pixel
        // into a bitmap the scanner can decode, black where a module is set and white elsewhere.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /** Opens a bottom popup of the screen by its row and picks one of its entries. */
    private static void popupPick(Activity a, int rowId, int entryId) {
        // Idling after the row click lets the popup open so that it is the latest popup window.
        // Idling after the entry runs what the choice posts.
        a.findViewById(rowId).performClick();
        AppHost.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entryId).performClick();
        AppHost.idle();
    }

    /**
     * A linear search by vipId over the server's student records. It returns null for an unknown
     * id, so a caller that reads a field from the result fails with a NullPointerException.
     */
    private JsonObject student(String vipId) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("students")) {
            if (e.getAsJsonObject().get("vipId").getAsString().equals(vipId)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The same linear search over teacher records by teacherId, also returning null when no record
     * matches.
     */
    private JsonObject teacher(String id) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("teachers")) {
            if (e.getAsJsonObject().get("teacherId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A list's row, bound afresh (so that a row off screen can be clicked too). */
    private static View boundRow(RecyclerView list, int row) {
        // Creates a fresh holder of the row's view type and binds that position to it, so rows off
        // screen can be reached. The view is never attached to the list, so a click relies on the
        // listeners the adapter set while binding.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(row));
        adapter.bindViewHolder(h, row);
        return h.itemView;
    }

    /** Types into the open edit dialog and confirms it. */
    private static void editDialog(String value) {
        // Uses the latest dialog shown, so the dialog must already be open; edit_reight is the
        // view that confirms it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_content)).setText(value);
        d.findViewById(R.id.edit_reight).performClick();
        AppHost.idle();
    }

    /** Opens a class row's menu and picks one of its rows. */
    private static PopupWindow popupRow(RecyclerView classes, int row, int menuRow) {
        // The menu button belongs to a freshly bound row, and the popup it opens is then the
        // application's latest popup window. The chosen row is tapped, and the popup is returned
        // so tests can check whether it still shows.
        boundRow(classes, row).findViewById(R.id.master_class_item_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(menuRow).performClick();
        AppHost.idle();
        return menu;
    }

    private static String text(Activity a, int id) {
        // Fails with a ClassCastException when the view is not a TextView, and with a
        // NullPointerException when it is missing.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the screen shows the text; fails with what it shows. */
    private static void see(final Activity a, final String text) {
        // On timeout, the error quotes the screen's whole visible text, so the failure shows what
        // was there instead.
        if (!waitFor(() -> shows(a, text))) throw new AssertionError("no \"" + text + "\" in:\n" + AppHost.visibleText(a));
    }

    /** The text of every row of a list, each row bound afresh (rows off screen too), one row a line. */
    private static String rows(RecyclerView list) {
        // Reads every adapter position, not only laid-out children, by creating and binding a
        // holder per position. Each row becomes its texts, each followed by " | ", plus a newline.
        // For example, two rows give "a | \nb | \n", and an empty adapter gives the empty string.
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            text(h.itemView, out);
            out.append('\n');
        }
        return out.toString();
    }

    private static void text(View v, StringBuilder out) {
        // A view that is not visible is skipped along with its whole subtree, so text that a row
        // hides is left out. EditText and Button are TextViews too, so their texts count.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text(((ViewGroup) v).getChildAt(i), out);
    }

    /** The list with that id, or the first list inside the view with that id. */
    private static RecyclerView list(final Activity a, final int id) {
        // The wait's result is ignored. If the view is still missing afterwards, findViewById
        // yields null, firstList returns null and the assertion fails with the id.
        waitFor(() -> a.findViewById(id) != null);
        RecyclerView found = firstList(a.findViewById(id));
        assertNotNull("list " + id, found);
        return found;
    }

    private static RecyclerView firstList(View v) {
        // Depth first, it returns the first RecyclerView found, counting v itself. It returns null
        // when there is none, including when v is null, since both instanceof checks then fail.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = firstList(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** Waits until a list's rows hold the text; returns the rows. */
    private static String rowsWith(final RecyclerView list, final String text) {
        // Rebuilds all rows on every poll. On timeout the error lists the rows that were there; on
        // success the rows are read once more, so the returned text can include changes made after
        // the match.
        if (!waitFor(() -> rows(list).contains(text))) throw new AssertionError("no \"" + text + "\" in rows:\n" + rows(list));
        return rows(list);
    }

    /**
     * A plain contains check over AppHost.visibleText that does not wait; see adds the waiting.
     */
    private static boolean shows(Activity a, String text) {
        return AppHost.visibleText(a).contains(text);
    }
}
