/*
 * Robolectric tests for the Organ teacher's screens, run against a local HTTP server that each
 * test starts fresh and stops afterwards. A typical step launches or follows an activity through
 * AppHost, clicks views, and polls with the await helpers until text or list rows appear. It then
 * checks the JSON body that server.lastBody recorded for a named endpoint. Some tests edit
 * server.data() under a lock on the server, or through organ(), before launching, so the next
 * reply reflects the edit. Static state is replaced per test: SSApplication.wxApi by weChat(), and
 * the album rows through MediaStoreStandIn.paths. MicrophoneStandIn, registered in @Config, gives
 * every MediaRecorder.stop() a non-empty output file.
 */
package com.bralavio.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.FileKeyInfo;
import com.bralavio.teacher.Mode.Data.StudyReportData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSelectImageActivity;
import com.bralavio.teacher.UI.Activity.MainActivity;
import com.bralavio.teacher.UI.Activity.NoServiceActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganBusinessActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganHomeworkActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganMyActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganNantiListActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganNantiPuzzleActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganProblemAnswerActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganRecoQuestionActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganRegisterActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudentDetailActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudentHomeworkActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudentNantiActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudentServiceActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudyHistoryDtActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudyReportProActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.ConditionFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.MonthlyReportFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.OrganFeedbackFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.OrganProblemFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.SituationFragment;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.Activity.TextInputActivity;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.WeixinLogActivity;
import com.bralavio.teacher.zbar.CaptureActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.host.AppHost;
import standin.server.StandInServer;

/** The Organ teacher's jobs (O01-O10), run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OrganJobsTest.MicrophoneStandIn.class)
public class OrganJobsTest {

    /**
     * Created in setUp and stopped in tearDown, so each test sees the server's seed data again.
     * The tests read recorded request bodies through lastBody and edit its data() JSON while
     * holding the server's monitor.
     */
    private StandInServer server;

    /**
     * Runs before each test: server first, then the login values every screen reads from
     * PrefsHelper, then the FileProvider cache reset.
     */
    @Before
    public void setUp() {
        // A new server per test, so data edits such as removed records or a changed approveStatus
        // never carry over into the next test.
        server = AppHost.startServer();
        // The token sent with every request; O01_expiredLoginSendsTheTeacherToTheLogin overwrites
        // it with "expired-token" to get the login redirect.
        PrefsHelper.setToken("seed-token-u1");
        // With this role stored, the MainActivity launch in O01 lands on OrganBusinessActivity
        // rather than another home.
        PrefsHelper.setUserRole("3");
        // the system's FileProvider keeps the roots of the first test's storage folders; each test has new ones
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        // Stops the server from setUp; JUnit runs this even when the test body fails.
        server.stop();
    }

    /**
     * Start-up path to the home, then class switching, the problems tab, the homework tab with its
     * submitted list, and binding a student from a scan result.
     */
    @Test
    public void O01_homeShowsClassStudentsProblemsAndHomework() throws Exception {
        // MainActivity only routes; the first activity it starts within 5 s is followed and must
        // be the Organ home.
        AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        final Activity home = AppHost.follow(AppHost.nextStarted(5000));
        assertTrue(home instanceof OrganBusinessActivity);
        waitText(home, "Amy Chen");
        assertEquals("Class 3-1", ((TextView) home.findViewById(R.id.organ_business_head_class_name_txt)).getText().toString());
        // The header image URL is stored in PrefsHelper while the home loads, so it is read from
        // prefs rather than from a view.
        assertEquals("the avatar of the user status", "https://img.app.example/files/t1.png", PrefsHelper.getHeaderImageUrl());

        // class picker: the second class lists its own students
        home.findViewById(R.id.organ_business_head_class_select_btn_img).performClick();
        // The picker is the latest dialog; its first RecyclerView holds one row per class, and row
        // 1 is the second class.
        Dialog picker = ShadowDialog.getLatestDialog();
        View row = row(list(picker.getWindow().getDecorView()), 1);
        row.findViewById(R.id.entity_name).performClick();
        // The class name changes at once on click, but the student list reloads from the server,
        // hence the waitText after it.
        assertEquals("Class 3-2", ((TextView) home.findViewById(R.id.organ_business_head_class_name_txt)).getText().toString());
        waitText(home, "Cindy Wang");

        // problems tab: the class's problem pictures, 10 a page
        home.findViewById(R.id.organ_business_head_class_select_btn_img).performClick();
        // Switches back to the first class so the problems tab below shows that class's two
        // problems.
        row(list(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 0).findViewById(R.id.entity_name).performClick();
        home.findViewById(R.id.organ_business_head_problem_tab_layout).performClick();
        waitText(home, "Solved problem");
        RecyclerView problems = list(home.findViewById(R.id.nanti_recycle));
        // Two problems in the first class; row 1 is the unsolved one, whose text carries student,
        // time, state and subject.
        assertEquals(2, problems.getAdapter().getItemCount());
        has(text(row(problems, 1)), "Amy Chen", "2024-05-13 20:00:00", "Unsolved problem", "Math");
        // The page size goes to the server as a string field in the request body, checked as "10".
        assertEquals("10", server.lastBody("problemPictureList").get("pageSize").getAsString());

        // homework tab: subject tabs and the statistics of the first
        home.findViewById(R.id.organ_business_head_homework_tab_layout).performClick();
        waitText(home, "Submitted 1 of 2");
        // The submit detail entry opens the submitted-students screen for the first subject tab,
        // Chinese.
        home.findViewById(R.id.submitDetailEntry).performClick();
        Activity submitted = AppHost.follow(AppHost.nextStarted(2000));
        waitText(submitted, "Ben Li");
        JsonObject asked = server.lastBody("submittedStudentList");
        assertEquals("Chinese", asked.get("subject").getAsString());
        // When no date is chosen, the request omits datetime altogether instead of sending an
        // empty value.
        assertFalse("no date: the latest", asked.has("datetime"));

        // a scan result delivered to the home (request 12; only the my page opens the scanner) binds the student
        shadowOf(home).callOnActivityResult(12, Activity.RESULT_OK, new Intent().putExtra("intent_qrscan__info", "D100"));
        // The bind reply is shown only as a toast, so the test polls the latest toast text until
        // the server's reply arrives.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Amy Chen is bound to you".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Answering a problem from the list screen with a two-line message, one album picture uploaded
     * to OSS and one voice note, then checking the saved body and the refreshed list.
     */
    @Test
    public void O02_answerAProblemWithTextAlbumPhotoAndVoice() throws Exception {
        // Granted up front so pressing the voice button records instead of asking for the
        // microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The album holds one PNG written by picture(); MediaStoreStandIn.query returns one row
        // per entry in this array.
        MediaStoreStandIn.paths = new String[]{picture("album1.png").getPath()};
        // Registers the provider under the media store's authority, so the picker's image queries
        // reach MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Built and kept as a controller rather than through AppHost.launch, because the end of
        // the test drives pause() and resume() on the same instance.
        ActivityController<OrganNantiListActivity> lists = Robolectric.buildActivity(OrganNantiListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganNantiListActivity.class)).setup();
        final RecyclerView rows = list(lists.get().findViewById(R.id.activity_organ_nanti_list_view));
        awaitCount(rows, 2);
        has(text(row(rows, 1)), "Amy Chen", "Unsolved problem");
        // Clicking the row's image, not the whole row, is what starts OrganProblemAnswerActivity.
        row(rows, 1).findViewById(R.id.image).performClick();
        OrganProblemAnswerActivity answer = (OrganProblemAnswerActivity) AppHost.follow(AppHost.nextStarted(2000));
        waitText(answer, "34 x 3 = ?");
        ((EditText) answer.findViewById(R.id.teacher_message_edit)).setText("Multiply the ones first.\nThen the tens.");

        // a photo from the album: the add tile opens the popup, the picker uploads the chosen picture to OSS
        GridView grid = answer.findViewById(R.id.image_grid);
        // getView(0) builds the grid's first tile, the add tile; its thumbnail click shows the
        // popup with camera and album choices.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_thumbnail).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.take_select_layout).performClick();
        Intent toPicker = AppHost.nextStarted(2000);
        // The picker is told how many pictures it may return; 9 here.
        assertEquals(9, toPicker.getIntExtra("max_number", 0));
        final HouseSelectImageActivity picker = (HouseSelectImageActivity) AppHost.follow(toPicker);
        final GridView album = picker.findViewById(R.id.image_container);
        // The picker fills its grid from the media-store query asynchronously, so the test waits
        // for the single album entry to have a child view before clicking it.
        assertTrue(AppHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return album.getChildCount() == 1;
            }
        }, 5000));
        album.getChildAt(0).findViewById(R.id.image).performClick();
        // Lets the selection's posted work run before done is pressed; otherwise done could see
        // nothing selected.
        AppHost.idle();
        picker.findViewById(R.id.done_tv).performClick();
        // Moves the main looper's clock 1.6 s forward so work the picker posts with a delay after
        // done can run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue("the picker uploads and closes", AppHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        }, 10000));
        // The picker returns OSS keys, not paths, in images_data; the first key must start with
        // /upload/ and must be downloadable with fetch.
        Intent picked = shadowOf(picker).getResultIntent();
        String key = picked.getStringArrayListExtra("images_data").get(0);
        assertTrue(key, key.startsWith("/upload/"));
        assertTrue("the picture is on OSS", fetch(key).length > 0);
        // Robolectric does not deliver results between activities, so the picker's result is
        // handed to the answer screen here; the grid count then becomes 2.
        shadowOf(answer).receiveResult(toPicker, shadowOf(picker).getResultCode(), picked);
        assertEquals(2, grid.getAdapter().getCount());

        // a voice note: hold the button, speak, let go; the recording goes to OSS
        Button voice = answer.findViewById(R.id.voice_button);
        // A press at time 0 and a release at 400 ms, with a real 400 ms sleep between, so the
        // recorder runs; on release MicrophoneStandIn.stop writes bytes to the file that is then
        // uploaded.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(400);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 1, 1, 0));
        final RecyclerView voices = answer.findViewById(R.id.voice_recycler);
        awaitCount(voices, 1);

        // The title bar's right text is the send button; the screen finishes once the save reply
        // arrives.
        answer.findViewById(R.id.right_text_view).performClick();
        final Activity a = answer;
        assertTrue(AppHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        }, 5000));
        JsonObject sent = server.lastBody("saveProblemTeacherMessage");
        assertEquals("pp1", sent.get("problemPictureId").getAsString());
        // The newline must survive into the JSON body: the message is compared whole, both lines
        // included.
        assertEquals("a message of two lines arrives whole", "Multiply the ones first.\nThen the tens.", sent.get("teacherMessage").getAsString());
        // fileKeys is a JSON array holding exactly the one uploaded key, compared through its
        // serialised form.
        assertEquals("[\"" + key + "\"]", sent.get("fileKeys").toString());
        // Each voice entry is an object with a voiceKey; the first ends in .wav and must be
        // downloadable from OSS with a non-empty body.
        String voiceKey = sent.getAsJsonArray("voiceKeyList").get(0).getAsJsonObject().get("voiceKey").getAsString();
        assertTrue(voiceKey, voiceKey.endsWith(".wav") && fetch(voiceKey).length > 0);

        // back on the list, it reloads from page 1 and shows the problem solved
        lists.pause().resume();
        AppHost.idle();
        awaitCount(rows, 2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row(rows, 1)).contains("Solved problem");
            }
        });
    }

    /**
     * Class homework statistics opened as from the teacher hub: totals and rates, a knowledge row,
     * a wrong question with its pictures and popup, the submitted list, and a history date that
     * reopens the statistics for that day.
     */
    @Test
    public void O03_classHomeworkStatisticsWrongQuestionsAndHistory() throws Exception {
        Intent fromHub = new Intent(RuntimeEnvironment.getApplication(), OrganStudentHomeworkActivity.class);
        // The intent's type carries the caller's name; the screen reads it to know it was opened
        // from the hub.
        fromHub.setType("TeacherBusinessActivity");
        Activity stats = AppHost.launch(OrganStudentHomeworkActivity.class, fromHub);
        waitText(stats, "Submitted 2 of 2");
        // Class name and two percentages are all checked in the screen's visible text, each rate
        // with one decimal place.
        has(AppHost.visibleText(stats), "Class 3-1", "88.0%", "100.0%");
        RecyclerView knowledge = stats.findViewById(R.id.knowledge_recycler);
        awaitCount(knowledge, 1);
        has(text(row(knowledge, 0)), "Two-digit by one-digit multiplication");

        // a wrong question: who got it wrong, with their homework pictures
        row(list(stats.findViewById(R.id.wrong_question_recycler)), 0).findViewById(R.id.cl_contain).performClick();
        Activity detail = AppHost.follow(AppHost.nextStarted(2000));
        final GridView pictures = detail.findViewById(R.id.cuoti_pic_grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts are needed: the adapter can report an item before the GridView has
                // made its child, and getChildAt(0) below needs the child.
                return pictures.getAdapter().getCount() == 1 && pictures.getChildCount() == 1;
            }
        });
        pictures.getChildAt(0).findViewById(R.id.image).performClick();
        // The picture click shows a popup whose student name loads asynchronously, so its text is
        // polled.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(popup.getContentView()).contains("Ben Li");
            }
        });

        // who submitted
        stats.findViewById(R.id.detail_entry).performClick();
        Activity submitted = AppHost.follow(AppHost.nextStarted(2000));
        waitText(submitted, "Amy Chen");
        waitText(submitted, "Ben Li");

        // history: the class's earlier dates, each reopening the statistics of that date
        stats.findViewById(R.id.history_layout).performClick();
        Activity history = AppHost.follow(AppHost.nextStarted(2000));
        RecyclerView dates = list(history.getWindow().getDecorView());
        awaitCount(dates, 1);
        // The date row reads exactly "2024-05-13  Monday", with two spaces between the date and
        // the weekday.
        has(text(row(dates, 0)), "2024-05-13  Monday");
        row(dates, 0).findViewById(R.id.organat_homew_click).performClick();
        Intent toDay = AppHost.nextStarted(2000);
        // The chosen date travels as the intent's type; the statistics screen opened with it asks
        // the server for that date, as the last assertion shows.
        assertEquals("2024-05-13", toDay.getType());
        Activity day = AppHost.follow(toDay);
        waitText(day, "Submitted 2 of 2");
        assertEquals("2024-05-13", server.lastBody("homeworkCount").get("datetime").getAsString());
    }

    /**
     * Study report screen for student v1 across its three tabs: weekly report with chart, modules,
     * WeChat share and week history; monthly report with week scores and month history; learning
     * situation with labels, radar and semester history.
     */
    @Test
    public void O04_studyReportWeeklyMonthlyAndLearningSituation() throws Exception {
        // Replaces the WeChat API before launch; every sendReq the screens make is collected in
        // `shared`.
        List<BaseReq> shared = weChat();
        Intent fromService = new Intent(RuntimeEnvironment.getApplication(), OrganStudyReportProActivity.class);
        // The intent's type is the student's vipId; O05 shows it reaching the server as vipId.
        fromService.setType("v1");
        fromService.putExtra("studentName", "Amy Chen");
        final Activity report = AppHost.launch(OrganStudyReportProActivity.class, fromService);

        // weekly: score, accuracy chart, knowledge modules
        waitText(report, "86.5");
        LineChart accuracy = report.findViewById(R.id.chart);
        assertEquals(2, accuracy.getData().getDataSetCount());
        // Data set 0, entry 1: the accuracy chart's second point is 80.
        assertEquals(80f, accuracy.getData().getDataSetByIndex(0).getValues().get(1).getY(), 0.01f);
        awaitCount((RecyclerView) report.findViewById(R.id.rcv_module), 1);
        report.findViewById(R.id.btn_share).performClick();
        // Share first asks for confirmation; only the right button sends, and the message is an
        // image.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv_right).performClick();
        assertEquals(1, shared.size());
        assertTrue(((SendMessageToWX.Req) shared.get(0)).message.mediaObject instanceof WXImageObject);
        report.findViewById(R.id.history_icon).performClick();
        Activity weeks = AppHost.follow(AppHost.nextStarted(2000));
        RecyclerView weekRows = list(weeks.getWindow().getDecorView());
        awaitCount(weekRows, 1);
        row(weekRows, 0).findViewById(R.id.cv_item_zhoubao).performClick();
        Intent toWeek = AppHost.nextStarted(2000);
        // The week is handed on as a dotted date string in the beginTime extra.
        assertEquals("2024.05.06", toWeek.getStringExtra("beginTime"));
        Activity week = AppHost.follow(toWeek);
        waitText(week, "86.5");

        // monthly: score and charts, history of months
        report.findViewById(R.id.tab_homework).performClick();
        // Lets the tab switch's fragment transaction commit before fragmentView searches the
        // fragment manager.
        AppHost.idle();
        final View monthly = fragmentView(report, MonthlyReportFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "87".equals(((TextView) monthly.findViewById(R.id.tv_learning_score)).getText().toString());
            }
        });
        LineChart weekScores = monthly.findViewById(R.id.linechart_score);
        // One line per subject: three data sets. Data set 1's first point is 88.
        assertEquals("Chinese, Math, English", 3, weekScores.getData().getDataSetCount());
        assertEquals(88f, weekScores.getData().getDataSetByIndex(1).getValues().get(0).getY(), 0.01f);
        Intent toMonth = firstMonth(monthly);
        // The month number travels as a String extra, not an int.
        assertEquals("4", toMonth.getStringExtra("month"));
        Activity month = AppHost.follow(toMonth);
        waitText(month, "87");

        // learning situation: labels, per-subject radar, history by semester
        report.findViewById(R.id.tab_report).performClick();
        waitText(report, "Quick learner");
        View situation = fragmentView(report, SituationFragment.class);
        has(text(situation), "Math 88: steady in calculation");
        // The Math tab loads that subject's radar rows into the list below it.
        situation.findViewById(R.id.px_tab_math).performClick();
        RecyclerView radar = situation.findViewById(R.id.px_radar_list);
        awaitCount(radar, 1);
        has(text(row(radar, 0)), "Solid basics");
        situation.findViewById(R.id.reason_title).performClick();
        Activity situations = AppHost.follow(AppHost.nextStarted(2000));
        ViewPager subjects = situations.findViewById(R.id.organ_condition_history_pager);
        // The history pager opens on the subject chosen on the situation fragment: index 1, the
        // Math page.
        assertEquals("the Math page", 1, subjects.getCurrentItem());
        // The second page's fragment is taken from the pager adapter and its list is found inside
        // that fragment's view.
        RecyclerView semesters = list(((FragmentPagerAdapter) subjects.getAdapter()).getItem(1).getView());
        awaitCount(semesters, 1);
        row(semesters, 0).findViewById(R.id.chart).performClick();
        Intent toSemester = AppHost.nextStarted(2000);
        // The semester is an int extra, 1 for the first row.
        assertEquals(1, toSemester.getIntExtra("semester", 0));
        Activity semester = AppHost.follow(toSemester);
        waitText(semester, "Solid basics");
    }

    /**
     * Recommended practice opened from the weekly report: the plain PDF and the PDF with answers
     * are both fetched and saved, then the answered one is shared to WeChat as a file.
     */
    @Test
    public void O05_recommendedPracticePdfWithAndWithoutAnswersShared() throws Exception {
        List<BaseReq> shared = weChat();
        Intent fromService = new Intent(RuntimeEnvironment.getApplication(), OrganStudyReportProActivity.class);
        fromService.setType("v1");
        Activity report = AppHost.launch(OrganStudyReportProActivity.class, fromService);
        waitText(report, "86.5");
        report.findViewById(R.id.btn_practice).performClick();
        Intent toPractice = AppHost.nextStarted(2000);
        // The practice screen is told the subject of the report, Math here.
        assertEquals("Math", toPractice.getStringExtra("subject"));
        final Activity practice = AppHost.follow(toPractice);

        // The first request asks for no answers; awaitPdf("0") waits for the saved file of the
        // latest printing.
        File plain = awaitPdf("0");
        JsonObject asked = server.lastBody("fetchPrintingPdf");
        assertEquals("v1", asked.get("vipId").getAsString());
        assertEquals(0, asked.get("containAnswer").getAsInt());
        // The answer switch requests the same printing again with containAnswer 1; it is saved
        // under a different suffix, so both files stay.
        practice.findViewById(R.id.layout_answer).performClick();
        File answered = awaitPdf("1");
        // Waits for the loading state to clear so the request and files below belong to the
        // completed second fetch.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((BaseActivity) practice).isLoading();
            }
        });
        assertEquals(1, server.lastBody("fetchPrintingPdf").get("containAnswer").getAsInt());
        assertTrue("both kept on disk", plain.exists());
        // ISO-8859-1 maps each byte to one char, so the raw PDF bytes can be searched for the word
        // "answer" as text.
        assertTrue("the answers' PDF", new String(java.nio.file.Files.readAllBytes(answered.toPath()), "ISO-8859-1").contains("answer"));

        // The share panel sends the file currently shown, the answered one, so the WXFileObject
        // path must be that file.
        practice.findViewById(R.id.panel).performClick();
        assertEquals(1, shared.size());
        WXFileObject file = (WXFileObject) ((SendMessageToWX.Req) shared.get(0)).message.mediaObject;
        assertEquals(answered.getAbsolutePath(), file.filePath);
    }

    /**
     * The student service menu for v1: the report link, the student's problems, the diary link,
     * then the homework feedback and study history screens launched directly with vipId v1.
     */
    @Test
    public void O06_studentServiceMenuProblemsFeedbackAndHistory() throws Exception {
        Intent fromRow = new Intent(RuntimeEnvironment.getApplication(), OrganStudentServiceActivity.class);
        fromRow.setType("v1");
        fromRow.putExtra("studentName", "Amy Chen");
        Activity menu = AppHost.launch(OrganStudentServiceActivity.class, fromRow);
        waitText(menu, "Amy Chen");
        // The service reply changes no view, so awaitReply waits for the request and then a short
        // while for the reply before the menu is used.
        awaitReply("getChildService");
        assertEquals("v1", server.lastBody("getChildService").get("vipId").getAsString());

        // with a service: the study report opens (O04)
        menu.findViewById(R.id.layout_report).performClick();
        Intent toReport = AppHost.nextStarted(2000);
        assertEquals(OrganStudyReportProActivity.class.getName(), toReport.getComponent().getClassName());
        // The report is opened for the same student, whose vipId is the intent type.
        assertEquals("v1", toReport.getType());

        // the student's problems, read-only answers
        menu.findViewById(R.id.layout_nanti).performClick();
        Activity problems = AppHost.follow(AppHost.nextStarted(2000));
        RecyclerView rows = list(problems.findViewById(R.id.list));
        awaitCount(rows, 1);
        has(text(row(rows, 0)), "Amy Chen", "Math");
        row(rows, 0).findViewById(R.id.item_problem_main).performClick();
        Intent toAnswer = AppHost.nextStarted(2000);
        // The problem row passes its own problemPictureId to the answer screen opened from it.
        assertEquals("pp1", toAnswer.getStringExtra("problemPictureId"));

        // the diary: the homework history screen of this student
        menu.findViewById(R.id.layout_diary).performClick();
        // The diary screen also receives the vipId as the intent type.
        assertEquals("v1", AppHost.nextStarted(2000).getType());

        // from the report: homework feedback and the study history tabs
        Intent toFeedback = new Intent(RuntimeEnvironment.getApplication(), OrganHomeworkActivity.class);
        toFeedback.putExtra("vipId", "v1");
        toFeedback.putExtra("studentName", "Amy Chen");
        Activity feedback = AppHost.launch(OrganHomeworkActivity.class, toFeedback);
        RecyclerView tasks = list(feedback.findViewById(R.id.rv_feedback));
        awaitCount(tasks, 1);
        has(text(row(tasks, 0)), "Keep practising times tables.");

        Intent toHistory = new Intent(RuntimeEnvironment.getApplication(), OrganStudyHistoryDtActivity.class);
        toHistory.putExtra("vipId", "v1");
        final Activity history = AppHost.launch(OrganStudyHistoryDtActivity.class, toHistory);
        awaitCount(list(history.findViewById(R.id.zhoubao_history_list)), 1);
        // The common tab shows the monthly history list and the malfunction tab shows the semester
        // list; each click is idled so the tab's content can load.
        history.findViewById(R.id.qab_common_btn).performClick();
        AppHost.idle();
        awaitCount((RecyclerView) history.findViewById(R.id.yuebao_history_list), 1);
        history.findViewById(R.id.qab_malfunction_btn).performClick();
        AppHost.idle();
        RecyclerView semesters = history.findViewById(R.id.rv_template);
        awaitCount(semesters, 1);
        RadarChart radar = row(semesters, 0).findViewById(R.id.chart);
        // Each semester row's radar chart has two data sets.
        assertEquals(2, radar.getData().getDataSetCount());
    }

    /**
     * The my page: profile values and course tags, scanning a student's QR code to bind him, the
     * student list including the new one, settings and the avatar location link.
     */
    @Test
    public void O07_myPageScanAQrCodeToBindAndMyStudents() throws Exception {
        Activity home = AppHost.launch(OrganBusinessActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrganBusinessActivity.class));
        // Takes any intent started while the home loads, so the next nextStarted returns the one
        // from the avatar click.
        AppHost.nextStarted(100);
        home.findViewById(R.id.organ_business_head_my_avatar_img).performClick();
        Activity my = AppHost.follow(AppHost.nextStarted(2000));
        waitText(my, "13800000001");
        has(AppHost.visibleText(my), "Lin Hua", "Organ teacher", "Bright Learning Centre");
        // Course tags follow the profile: the Math tag is shown and the English tag is gone.
        assertEquals(View.VISIBLE, my.findViewById(R.id.activity_teacher_mine_tag_shuxue).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.activity_teacher_mine_tag_yingyu).getVisibility());

        // scan: the scanner reads the student's QR code and hands its text back; the server binds him
        my.findViewById(R.id.activity_teacher_mine_qrscan).performClick();
        Intent toScan = AppHost.nextStarted(2000);
        CaptureActivity scanner = (CaptureActivity) AppHost.follow(toScan);
        // decode returns true when the bitmap holds a readable code; the scanner then finishes
        // with RESULT_OK and the text in its result intent.
        assertTrue(scanner.decode(qrCode("v4")));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The result is handed to the my page, which sends the code to swipeBinding and shows the
        // server's reply as a toast.
        shadowOf(my).receiveResult(toScan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "David Zhao is bound to you".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("v4", server.lastBody("swipeBinding").get("qrCode").getAsString());

        // my students: the bound ones, David now among them
        my.findViewById(R.id.activity_teacher_mine_student).performClick();
        Activity students = AppHost.follow(AppHost.nextStarted(2000));
        RecyclerView rows = list(students.getWindow().getDecorView());
        // Four bound students after the bind; David is the fourth row, index 3.
        awaitCount(rows, 4);
        has(text(row(rows, 3)), "David Zhao");
        row(rows, 3).findViewById(R.id.content_layout).performClick();
        Intent toService = AppHost.nextStarted(2000);
        // The student row passes vipId as the intent type and the name as an extra.
        assertEquals("v4", toService.getType());
        assertEquals("David Zhao", toService.getStringExtra("studentName"));

        my.findViewById(R.id.activity_teacher_mine_setting).performClick();
        // The settings screen is opened with the action extra "3".
        assertEquals("3", AppHost.nextStarted(2000).getStringExtra("action"));
        my.findViewById(R.id.activity_teacher_mine_avatar_location).performClick();
        assertEquals(RoleSelectActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
    }

    /**
     * Editing the Organ profile: name from the text screen, organisation by search, sex and course
     * from popups, a new certificate through camera, crop and upload, then submitting and checking
     * the saved body.
     */
    @Test
    public void O08_editTheOrganisationProfileWithANewCertificateAndApply() throws Exception {
        Activity my = AppHost.launch(OrganMyActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrganMyActivity.class));
        my.findViewById(R.id.activity_teacher_mine_register).performClick();
        final Activity form = AppHost.follow(AppHost.nextStarted(2000));
        waitText(form, "Bright Learning Centre");

        // the name, typed on the text screen
        form.findViewById(R.id.nameLayout).performClick();
        Intent toName = AppHost.nextStarted(2000);
        Activity input = AppHost.follow(toName);
        ((EditText) input.findViewById(R.id.change_input)).setText("Lin Hua Wen");
        input.findViewById(R.id.confirm_text).performClick();
        // Results are not routed between activities, so each child screen's result code and intent
        // are passed back to the form by hand.
        shadowOf(form).receiveResult(toName, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("Lin Hua Wen", ((TextView) form.findViewById(R.id.nameText)).getText().toString());

        // the organisation, searched by name
        form.findViewById(R.id.organizationLayout).performClick();
        Intent toOrgans = AppHost.nextStarted(2000);
        Activity organs = AppHost.follow(toOrgans);
        RecyclerView found = list(organs.findViewById(R.id.select_organ_recyclerView));
        // Two organisations before searching; typing "Star" narrows the list to one, which is then
        // chosen.
        awaitCount(found, 2);
        ((EditText) organs.findViewById(R.id.search_edit)).setText("Star");
        awaitCount(found, 1);
        row(found, 0).findViewById(R.id.organ_name_text).performClick();
        shadowOf(form).receiveResult(toOrgans, shadowOf(organs).getResultCode(), shadowOf(organs).getResultIntent());
        assertEquals("Star Tutoring", ((TextView) form.findViewById(R.id.organizationText)).getText().toString());

        // sex and course from their popups
        form.findViewById(R.id.sexLayout).performClick();
        // maanLayout is the Male choice; the form shows "Male" and sends sex 1.
        latestPopup().findViewById(R.id.maanLayout).performClick();
        assertEquals("Male", ((TextView) form.findViewById(R.id.sexText)).getText().toString());
        form.findViewById(R.id.courseLayout).performClick();
        View courses = latestPopup();
        courses.findViewById(R.id.course2).performClick();
        courses.findViewById(R.id.doneSelCourse).performClick();
        // Courses are shown joined with "、" but sent joined with ",", as the saveInfoV2 check
        // shows.
        assertEquals("Math、Primary Chinese", ((TextView) form.findViewById(R.id.course)).getText().toString());

        // a new certificate: camera, crop, upload to OSS
        form.findViewById(R.id.certificationLayout).performClick();
        latestPopup().findViewById(R.id.openCamera).performClick();
        Intent toCamera = AppHost.nextStarted(2000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        // The camera is simulated by writing a picture to the EXTRA_OUTPUT URI the form chose; the
        // result intent itself is null.
        writePicture((Uri) toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(form).receiveResult(toCamera, Activity.RESULT_OK, null);
        Intent toCrop = AppHost.nextStarted(2000);
        assertEquals("com.android.camera.action.CROP", toCrop.getAction());
        writePicture((Uri) toCrop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The crop also writes to its EXTRA_OUTPUT; after its result the form fetches an OSS token
        // and uploads the cropped file.
        shadowOf(form).receiveResult(toCrop, Activity.RESULT_OK, new Intent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ready once the token request was made and the form is neither loading nor
                // closing; submitting earlier could send the old certificate.
                return server.lastBody("getOssfsTokenFileExt") != null && !form.isFinishing() && !((BaseActivity) form).isLoading();
            }
        });

        form.findViewById(R.id.commitBtn).performClick();
        // After submitting, the form shows the pending text built from the new name.
        waitText(form, RuntimeEnvironment.getApplication().getString(R.string.teacher_pending_name, "Lin Hua Wen"));
        JsonObject sent = server.lastBody("saveInfoV2");
        // The server's stored profile now has the new name, read back through organ().
        assertEquals("Lin Hua Wen", organ().get("name").getAsString());
        // orgId is the id of the organisation picked by the search, o2.
        assertEquals("o2", sent.get("orgId").getAsString());
        assertEquals(1, sent.get("sex").getAsInt());
        assertEquals("Math,Primary Chinese", sent.get("course").getAsString());
        String cert = sent.get("certification").getAsString();
        // The certification is sent as the new OSS key, and that key must be downloadable.
        assertTrue(cert, cert.startsWith("/upload/") && fetch(cert).length > 0);
        // The ID picture, untouched by the form, is sent as the full URL on file.
        assertEquals("https://img.app.example/files/id1.png", sent.get("idFace").getAsString());
    }

    /**
     * The student detail screen: situation labels and the Math radar, feedback that empties after
     * a server-side delete and refresh, then another student's problem answered on the puzzle
     * screen with text, knowledge points, a photo and a voice note.
     */
    @Test
    public void O09_studentDetailAndAnsweringAProblemOnThePuzzleScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent byIntent = new Intent(RuntimeEnvironment.getApplication(), OrganStudentDetailActivity.class);
        byIntent.setType("v1");
        Activity detail = AppHost.launch(OrganStudentDetailActivity.class, byIntent);

        // learning situation: labels, then the Math radar
        waitText(detail, "Quick learner");
        View situation = fragmentView(detail, ConditionFragment.class);
        // second_watch_tab is the Math tab of the condition fragment, whose radar list then loads.
        situation.findViewById(R.id.second_watch_tab).performClick();
        RecyclerView radar = situation.findViewById(R.id.radar_recyclerview);
        awaitCount(radar, 1);
        has(text(row(radar, 0)), "Solid basics");

        // homework feedback
        detail.findViewById(R.id.tv_organ_tab_work).performClick();
        AppHost.idle();
        View feedback = fragmentView(detail, OrganFeedbackFragment.class);
        awaitCount(list(feedback), 1);
        // every task is gone on the server: a refresh shows none
        synchronized (server) {
            JsonArray records = server.data().getAsJsonArray("houseRecords");
            // Walks backwards so remove(i) only shifts entries already visited: with vipIds [v1,
            // v2, v1], index 2 goes, index 1 stays, index 0 goes.
            for (int i = records.size() - 1; i >= 0; i--) {
                if ("v1".equals(records.get(i).getAsJsonObject().get("vipId").getAsString())) records.remove(i);
            }
        }
        ((PullLoadMoreRecyclerView) feedback.findViewById(R.id.rv_feedback)).refresh();
        awaitCount(list(feedback), 0);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_empty_view).getVisibility());

        // answered problems of another student: the answer, then a new one on the puzzle screen with
        // text, knowledge points, a photo and a voice note
        Intent otherStudent = new Intent(RuntimeEnvironment.getApplication(), OrganStudentDetailActivity.class);
        otherStudent.setType("v2");
        Activity detail2 = AppHost.launch(OrganStudentDetailActivity.class, otherStudent);
        detail2.findViewById(R.id.tv_organ_tab_prolem).performClick();
        AppHost.idle();
        final RecyclerView problems = list(fragmentView(detail2, OrganProblemFragment.class));
        awaitCount(problems, 1);
        // On an answered row, the image opens the answer detail and answer_btn opens the puzzle
        // screen with the problem id as type.
        row(problems, 0).findViewById(R.id.image).performClick();
        Activity before = AppHost.follow(AppHost.nextStarted(2000));
        waitText(before, "The main idea is in the first sentence.");
        has(AppHost.visibleText(before), "Reading");
        row(problems, 0).findViewById(R.id.answer_btn).performClick();
        Intent toPuzzle = AppHost.nextStarted(2000);
        assertEquals("pp2", toPuzzle.getType());
        final Activity puzzle = AppHost.follow(toPuzzle);
        ((EditText) puzzle.findViewById(R.id.et_content)).setText("Look for the sentence the others explain.");

        puzzle.findViewById(R.id.layout_add_knowledge).performClick();
        RecyclerView groups = list(puzzle.findViewById(R.id.rv_knowledge));
        // Four knowledge groups; ticking group 0 and completing puts two points in the selected
        // list.
        awaitCount(groups, 4);
        row(groups, 0).findViewById(R.id.iv_select).performClick();
        puzzle.findViewById(R.id.tv_complete).performClick();
        awaitCount((RecyclerView) puzzle.findViewById(R.id.rv_selected_knowledge), 2);

        // The popup's take-photo choice starts the camera; the picture written to EXTRA_OUTPUT
        // appears in the grid, making 2 items.
        puzzle.findViewById(R.id.layout_add_image).performClick();
        latestPopup().findViewById(R.id.btn_take_photo).performClick();
        Intent toCamera = AppHost.nextStarted(2000);
        writePicture((Uri) toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(puzzle).receiveResult(toCamera, Activity.RESULT_OK, null);
        final GridView photos = puzzle.findViewById(R.id.grid_image);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photos.getAdapter().getCount() == 2;
            }
        });

        // The add-record layout starts recording; after 400 ms the first press of tv_title_submit
        // yields the voice row, and the second press submits.
        puzzle.findViewById(R.id.layout_add_record).performClick();
        Thread.sleep(400);
        puzzle.findViewById(R.id.tv_title_submit).performClick();
        awaitCount((RecyclerView) puzzle.findViewById(R.id.rv_voice), 1);

        puzzle.findViewById(R.id.tv_title_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return puzzle.isFinishing();
            }
        });
        JsonObject sent = server.lastBody("saveAnswer");
        assertEquals("pp2", sent.get("problemId").getAsString());
        // The body holds one file key, two knowledge points and one voice key, matching what was
        // added above.
        assertEquals(1, sent.getAsJsonArray("fileKeys").size());
        assertEquals(2, sent.getAsJsonArray("knowHowList").size());
        assertEquals(1, sent.getAsJsonArray("voiceKeyList").size());

        // the answered problem's detail
        row(problems, 0).findViewById(R.id.image).performClick();
        Activity answer = AppHost.follow(AppHost.nextStarted(2000));
        waitText(answer, "Look for the sentence the others explain.");
        has(AppHost.visibleText(answer), "Lin Hua", "Two-digit by one-digit multiplication");
    }

    /**
     * Recommended questions for weak knowledge points: the HTML shown in the WebView, the analysis
     * tab, and sharing the page as a PDF file that is also recorded in LitePal.
     */
    @Test
    public void O10_recommendedQuestionsWithAnalysisSharedAsPdf() throws Exception {
        final List<BaseReq> shared = weChat();
        // One weak point parsed by Gson from JSON, mastery 0.6, passed to the screen in the list
        // extra.
        ArrayList<StudyReportData.KnowledgePointMasteryListBean> weak = new ArrayList<>();
        weak.add(new Gson().fromJson("{\"knowledgeName\":\"Two-digit by one-digit multiplication\",\"mastery\":0.6}",
                StudyReportData.KnowledgePointMasteryListBean.class));
        Intent byIntent = new Intent(RuntimeEnvironment.getApplication(), OrganRecoQuestionActivity.class);
        byIntent.putExtra("vipId", "v1");
        byIntent.putExtra("subject", "Math");
        byIntent.putExtra("list", weak);
        byIntent.putExtra("begintime", "2024.05.06");
        byIntent.putExtra("endtime", "2024.05.12");
        Activity questions = AppHost.launch(OrganRecoQuestionActivity.class, byIntent);
        final WebView page = questions.findViewById(R.id.wv_html);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page is filled with loadDataWithBaseURL, not a URL, so the test waits until
                // the shadow records that call.
                return shadowOf(page).getLastLoadDataWithBaseURL() != null;
            }
        });
        has(shadowOf(page).getLastLoadDataWithBaseURL().data, "Two-digit by one-digit multiplication", "45 x 2 = ?");
        // The weak point is sent on to the server inside knowledgePointMasteryList, by name.
        assertEquals("Two-digit by one-digit multiplication",
                server.lastBody("trainRecommendQuestionListV3").getAsJsonArray("knowledgePointMasteryList").get(0).getAsJsonObject().get("knowledgeName").getAsString());

        questions.findViewById(R.id.analysis_tab_layout).performClick();
        // The analysis tab reloads the WebView with the analysis text and the answer 90.
        has(shadowOf(page).getLastLoadDataWithBaseURL().data, "Multiply tens and ones.", "90");

        // Sharing builds the PDF first and only then calls sendReq, so the test polls the request
        // count.
        questions.findViewById(R.id.share).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shared.size() == 1;
            }
        });
        SendMessageToWX.Req req = (SendMessageToWX.Req) shared.get(0);
        File pdf = new File(((WXFileObject) req.message.mediaObject).filePath);
        // The shared path must be a real PDF: the file starts with the "%PDF-" signature.
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-"));
        // The share title carries the begin date and ends in .pdf.
        assertTrue(req.message.title, req.message.title.contains("2024.05.06") && req.message.title.endsWith(".pdf"));
        // Exactly one FileKeyInfo row with key train_question is stored locally after the share.
        assertEquals(1, DataSupport.where("fileKey = ?", "train_question").find(FileKeyInfo.class).size());
    }

    // ---- rules, branches and error paths ----

    @Test
    public void O01_startOpensRoleSelectionUntilTheOrganProfileIsApproved() throws Exception {
        // With the profile at approveStatus 2, under review, start-up goes to role selection
        // instead of the Organ home.
        organ().addProperty("approveStatus", 2);
        AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(RoleSelectActivity.class.getName(), AppHost.nextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void O01_expiredLoginSendsTheTeacherToTheLogin() throws Exception {
        // A token the server rejects makes the home send the teacher to WeixinLogActivity with the
        // forbidden-account toast.
        PrefsHelper.setToken("expired-token");
        AppHost.launch(OrganBusinessActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrganBusinessActivity.class));
        Intent next = AppHost.nextStarted(5000);
        assertEquals(WeixinLogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.cur_account_forbidden)));
    }

    @Test
    public void O04_rules_aMonthWithoutEnglishAndASingleLabel() throws Exception {
        // Removes index 2 from the first month's subject list and cuts the first situation to a
        // single label, both under the server lock.
        synchronized (server) {
            server.data().getAsJsonArray("monthlyReports").get(0).getAsJsonObject().getAsJsonArray("subjectKnowledgeInfoList").remove(2);
            JsonArray labels = new JsonArray();
            labels.add("Quick learner");
            server.data().getAsJsonArray("situations").get(0).getAsJsonObject().add("labels", labels);
        }
        Intent fromService = new Intent(RuntimeEnvironment.getApplication(), OrganStudyReportProActivity.class);
        fromService.setType("v1");
        final Activity report = AppHost.launch(OrganStudyReportProActivity.class, fromService);
        waitText(report, "86.5");
        report.findViewById(R.id.tab_homework).performClick();
        AppHost.idle();
        final View monthly = fragmentView(report, MonthlyReportFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LineChart weekScores = monthly.findViewById(R.id.linechart_score);
                // getData is null until the reply is drawn, so the check guards it; the week chart
                // still has three data sets.
                return weekScores.getData() != null && weekScores.getData().getDataSetCount() == 3;
            }
        });
        // The month history still opens and shows the score 87.
        waitText(AppHost.follow(firstMonth(monthly)), "87");

        report.findViewById(R.id.tab_report).performClick();
        // A single label still shows.
        waitText(report, "Quick learner");
    }

    @Test
    public void O04_O07_failuresShowTheServerMessage() throws Exception {
        // a QR code of no student: the scanner keeps looking at a blank frame, the server refuses an unknown code
        Activity my = AppHost.launch(OrganMyActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrganMyActivity.class));
        my.findViewById(R.id.activity_teacher_mine_qrscan).performClick();
        Intent toScan = AppHost.nextStarted(2000);
        CaptureActivity scanner = (CaptureActivity) AppHost.follow(toScan);
        // Without a camera the scanner shows the settings hint but still accepts bitmaps through
        // decode.
        assertEquals("Allow camera access in Settings", ((TextView) scanner.findViewById(R.id.scan_hint)).getText().toString());
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A 120x120 white bitmap holds no code: decode returns false and the scanner stays open.
        assertFalse(scanner.decode(blank));
        assertFalse(scanner.isFinishing());
        // Any readable code is passed on; the server rejects the unknown text, and its message is
        // the toast.
        assertTrue(scanner.decode(qrCode("no-such-card")));
        shadowOf(my).receiveResult(toScan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "This QR code belongs to no student".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // a weekly report the server has not got: the error panel and its message
        Intent fromService = new Intent(RuntimeEnvironment.getApplication(), OrganStudyReportProActivity.class);
        // Student v2 has no weekly report: the server's message is toasted and the error panel
        // shown.
        fromService.setType("v2");
        final Activity report = AppHost.launch(OrganStudyReportProActivity.class, fromService);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "No report for this period".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_error).getVisibility());
        // practice with no report opens nothing
        report.findViewById(R.id.btn_practice).performClick();
        // With no report loaded, practice starts nothing within 500 ms, so nextStarted returns
        // null.
        assertNull(AppHost.nextStarted(500));
    }

    @Test
    public void O02_O09_answersNeedContentAndTheStudentsOwnListIsReadOnly() throws Exception {
        // An answer with no message, photo or voice is refused locally with a toast, and no save
        // request reaches the server.
        Intent toAnswer = new Intent(RuntimeEnvironment.getApplication(), OrganProblemAnswerActivity.class);
        toAnswer.putExtra("problemPictureId", "pp1");
        Activity answer = AppHost.launch(OrganProblemAnswerActivity.class, toAnswer);
        waitText(answer, "34 x 3 = ?");
        answer.findViewById(R.id.right_text_view).performClick();
        assertEquals("Add a message, a photo or a voice note first", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastBody("saveProblemTeacherMessage"));

        // The same intent typed "OrganStudentNantiActivity" opens the screen read-only: the edit
        // field is disabled and the send button gone.
        Intent readOnly = new Intent(toAnswer).setType("OrganStudentNantiActivity");
        Activity view = AppHost.launch(OrganProblemAnswerActivity.class, readOnly);
        waitText(view, "No message");
        assertFalse(view.findViewById(R.id.teacher_message_edit).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.right_text_view).getVisibility());

        Intent toPuzzle = new Intent(RuntimeEnvironment.getApplication(), OrganNantiPuzzleActivity.class).setType("pp2");
        Activity puzzle = AppHost.launch(OrganNantiPuzzleActivity.class, toPuzzle);
        puzzle.findViewById(R.id.tv_title_submit).performClick();
        // The puzzle screen refuses an empty answer with a dialog instead of a toast, and sends
        // nothing.
        assertEquals("Please write the answer first", dialogMessage());
        assertEquals(null, server.lastBody("saveAnswer"));
    }

    @Test
    public void O06_aStudentWithoutServiceGetsTheNoServiceScreenForReportAndMistakes() throws Exception {
        // Student v3 has no service: the report and the mistakes entries open NoServiceActivity,
        // while the problem list still opens.
        Intent fromRow = new Intent(RuntimeEnvironment.getApplication(), OrganStudentServiceActivity.class);
        fromRow.setType("v3");
        fromRow.putExtra("studentName", "Cindy Wang");
        Activity menu = AppHost.launch(OrganStudentServiceActivity.class, fromRow);
        // The menu decides from the service reply, so clicks must wait for it.
        awaitReply("getChildService");
        menu.findViewById(R.id.layout_report).performClick();
        assertEquals(NoServiceActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
        menu.findViewById(R.id.layout_cti).performClick();
        assertEquals(NoServiceActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
        menu.findViewById(R.id.layout_nanti).performClick();
        assertEquals(OrganStudentNantiActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
    }

    /**
     * Checks in sequence, each launch reading the server's current profile: text screen
     * validation, a missing sex, a missing course, then the review and rejected states.
     */
    @Test
    public void O08_profileChecksAndTheApplicationStates() throws Exception {
        // the text screen refuses an empty value and a malformed phone number
        Intent toPhone = new Intent(RuntimeEnvironment.getApplication(), TextInputActivity.class).setType("USER_PHONE");
        Activity input = AppHost.launch(TextInputActivity.class, toPhone);
        // An empty value is refused with a dialog; "12345" fails the phone check and the screen
        // stays open.
        input.findViewById(R.id.confirm_text).performClick();
        assertEquals("Please enter the new value", dialogMessage());
        ((EditText) input.findViewById(R.id.change_input)).setText("12345");
        input.findViewById(R.id.confirm_text).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.changetext) + RuntimeEnvironment.getApplication().getString(R.string.phone), dialogMessage());
        assertFalse(input.isFinishing());

        // a form without the sex is not sent
        organ().addProperty("sex", 0);
        Activity form = AppHost.launch(OrganRegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrganRegisterActivity.class));
        waitText(form, "Bright Learning Centre");
        form.findViewById(R.id.commitBtn).performClick();
        assertEquals("Required: Sex", dialogMessage());
        assertEquals(null, server.lastBody("saveInfoV2"));

        // a profile without a course still fills the form
        organ().remove("course");
        Activity noCourse = AppHost.launch(OrganRegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrganRegisterActivity.class));
        waitText(noCourse, "13800000001");

        // under review: the pending panel, and no second application
        organ().addProperty("approveStatus", 2);
        Activity pending = AppHost.launch(OrganRegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrganRegisterActivity.class));
        waitText(pending, "Lin Hua, your application is under review");
        pending.findViewById(R.id.commitBtn).performClick();
        assertEquals("Your application is under review", dialogMessage());

        // rejected: the rejected panel, and "send again" opens the form
        organ().addProperty("approveStatus", 3);
        Activity rejected = AppHost.launch(OrganRegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrganRegisterActivity.class));
        waitText(rejected, "Lin Hua, your application was rejected");
        rejected.findViewById(R.id.sendAgain).performClick();
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.formLayout).getVisibility());
    }

    // ---- helpers ----

    private static void waitText(final Activity a, final String text) {
        // Polls the activity's visible text for up to 5 s; on failure the message includes all the
        // text that was shown.
        boolean shown = AppHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.visibleText(a).contains(text);
            }
        }, 5000);
        assertTrue("shows \"" + text + "\" in:\n" + AppHost.visibleText(a), shown);
    }

    /** The practice PDF the screen saved for the last print the server made (answers "1" or not "0"). */
    private File awaitPdf(final String answers) {
        // A one-element array so the anonymous Callable can hand the file out.
        final File[] f = new File[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String id;
                synchronized (server) {
                    // Reads the newest printing's id under the server lock; the file name is id
                    // plus the answers flag, so id p2 with "1" gives printDir/p21.pdf.
                    JsonArray prints = server.data().getAsJsonArray("printings");
                    id = prints.get(prints.size() - 1).getAsJsonObject().get("printingId").getAsString();
                }
                f[0] = new File(StoragePaths.printDir + "/" + id + answers + ".pdf");
                // A missing file has length 0, so this waits until the file exists and has
                // content.
                return f[0].length() > 0;
            }
        });
        return f[0];
    }

    /** The view of the fragment of that class shown in an activity. */
    private static View fragmentView(Activity a, Class<?> cls) {
        // Searches the framework fragment manager, not the support one; a missing fragment fails
        // with the class's simple name.
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** WeChat's app: the requests the screens hand it. */
    private static List<BaseReq> weChat() {
        // The list fills as screens call sendReq on the proxy installed into SSApplication.wxApi.
        final List<BaseReq> sent = new ArrayList<>();
        SSApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                        // Methods returning boolean answer true, int methods answer 0, and all
                        // others null, so the screens take calls such as checks for an installed
                        // app as successes.
                        return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
                    }
                });
        return sent;
    }

    /** The system's media store as the album picker reads it: the given files, newest first. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static so the test can set it before the provider instance exists; query reads it on
         * every call.
         */
        static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row per path in array order; selection and sort order are ignored.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++) {
                Object[] row = new Object[projection.length];
                for (int j = 0; j < projection.length; j++) {
                    String col = projection[j];
                    // Each projected column is filled by name: DATA gets the path, SIZE the file
                    // length, DISPLAY_NAME the file name, and any other column the row index. For
                    // one path and projection [_id, _data] the row is [0, path].
                    row[j] = MediaStore.Images.Media.DATA.equals(col) ? paths[i]
                            : MediaStore.Images.Media.SIZE.equals(col) ? new File(paths[i]).length()
                            : MediaStore.Images.Media.DISPLAY_NAME.equals(col) ? new File(paths[i]).getName() : (Object) i;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored: inserts return null.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes remove nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report 0 rows.
            return 0;
        }
    }

    /** The microphone: what the recorder writes to its file while the button is held. */
    @Implements(MediaRecorder.class)
    public static class MicrophoneStandIn extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The shadow's own stop runs first; then the output path receives a short header line
            // and 320 zero bytes, so every recording is a non-empty file. Write errors become
            // unchecked exceptions.
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes("US-ASCII"));
                out.write(new byte[320]);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A QR code holding the text, as a student's card shows it to the camera. */
    private static Bitmap qrCode(String text) throws WriterException {
        // ZXing encodes the text into a 240x240 module matrix; each pixel is black where the
        // matrix bit is set and white elsewhere.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return b;
    }

    /** Waits until the server got a call on that path, then lets its reply reach the screen (no view shows it). */
    private void awaitReply(final String path) {
        // First waits until the server has recorded a body for the path, which means the request
        // arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastBody(path) != null;
            }
        });
        // A condition that never holds, so this call serves only as a pause of up to 500 ms for
        // the reply to arrive; its result is ignored.
        AppHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, 500);
    }

    /** The seed teacher's Organ profile on the server. */
    /** Opens the history of months from the monthly report; the Intent that opens the first month. */
    private static Intent firstMonth(View monthly) throws Exception {
        // The history icon on the monthly fragment opens the month list; the first row's click
        // intent is returned unfollowed, so callers can check its extras.
        monthly.findViewById(R.id.iv_yuebao_history).performClick();
        Activity months = AppHost.follow(AppHost.nextStarted(2000));
        RecyclerView monthRows = list(months.getWindow().getDecorView());
        awaitCount(monthRows, 1);
        row(monthRows, 0).findViewById(R.id.ll_item).performClick();
        return AppHost.nextStarted(2000);
    }

    private JsonObject organ() {
        // Returns the object held inside server.data(), the first account's organ entry;
        // addProperty or remove on it change what later requests receive, which the rule tests
        // rely on.
        return server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("organ");
    }

    /** The message of the text dialog shown last. */
    private static String dialogMessage() {
        // Reads the R.id.message view of the latest dialog; each check above calls it right after
        // the click that shows the dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** The content of the popup window shown last. */
    private static View latestPopup() {
        // Fails unless the latest popup is still showing, then returns its content for clicks.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** What the camera or the crop screen does with the picture: writes it where the app asked. */
    private static void writePicture(Uri out) throws IOException {
        // a file URI, or the app's FileProvider URI under its "external" root (external storage)
        File f = "file".equals(out.getScheme()) ? new File(out.getPath())
                : new File(Environment.getExternalStorageDirectory(), out.getPath().replaceFirst("^/external/", ""));
        // A 60x60 picture saved as JPEG at quality 90.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 80, 40));
        // A FileProvider path such as /external/Pictures/c.jpg maps to Pictures/c.jpg under
        // external storage; that folder may not exist yet, so it is created first.
        f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }

    /** A small picture file, as a camera or the album would hold it. */
    private static File picture(String name) throws IOException {
        // Written into the app's external files folder, where the album picker can read it by
        // path.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** An object as stored on the stand-in's OSS. */
    private byte[] fetch(String key) throws IOException {
        // The key's leading slash is dropped: /upload/a.png is read from
        // baseUrl/teacher-files/upload/a.png. An error status makes getInputStream throw
        // IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/teacher-files/" + key.replaceFirst("^/", "")).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static void waitFor(Callable<Boolean> condition) {
        // Waits up to 5 s; a timeout fails with no message.
        assertTrue(AppHost.await(condition, 5000));
    }

    private static void awaitCount(final RecyclerView rv, final int n) {
        // Waits up to 8 s for the exact row count; a timeout reports the count seen and the count
        // wanted.
        boolean ok = AppHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() == n;
            }
        }, 8000);
        assertTrue("rows: " + rv.getAdapter().getItemCount() + ", wanted " + n, ok);
    }

    private static void has(String text, String... parts) {
        // Each part is checked on its own, and the failure message shows the whole text searched.
        for (String p : parts) assertTrue("\"" + p + "\" in:\n" + text, text.contains(p));
    }

    /** The text of the TextViews under a view, one a line. */
    private static String text(View v) {
        StringBuilder out = new StringBuilder();
        // Only VISIBLE views add text, and a non-visible group hides its whole subtree; an
        // EditText or Button also counts, being a TextView.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** The first RecyclerView under a view. */
    private static RecyclerView list(View root) {
        // Depth-first in child order, so the first RecyclerView found wins; null when there is
        // none, which row() then rejects.
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) root).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The view of one row, laid out. */
    private static View row(RecyclerView rv, int position) {
        assertNotNull("a list", rv);
        // Measured 1080 wide and at most 4000 tall, then laid out so the adapter binds holders; a
        // row below 4000 px gets no holder, and the assertion fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }
}
