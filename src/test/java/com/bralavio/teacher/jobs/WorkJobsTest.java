/*
 * Robolectric tests for the wrong-question book and print screens. Each test starts the server
 * through AppHost and stores a login token and user role with PrefsHelper. It then drives the
 * activities by clicking views found by id, or by the visible text of their list row, and follows
 * the Intents they start. Results started with startActivityForResult are handed back by hand
 * through receiveResult. The checks cover the screen text and toasts, the request bodies the
 * server recorded under each path, and the server's own data. That data is sometimes edited
 * mid-test to force a refusal, and the static WeChat API object is swapped for a recorder where a
 * share must be checked.
 */
package com.bralavio.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.FileKeyInfo;
import com.bralavio.teacher.Mode.Data.PCuotiData;
import com.bralavio.teacher.Mode.Data.PrintIntentData;
import com.bralavio.teacher.Mode.Data.PrintWebData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.AgreementActivity;
import com.bralavio.teacher.UI.Activity.CuoTiNewActivity;
import com.bralavio.teacher.UI.Activity.CuotiActivity;
import com.bralavio.teacher.UI.Activity.CuotiDetailActivity;
import com.bralavio.teacher.UI.Activity.PrintDetailActivity;
import com.bralavio.teacher.UI.Activity.PrintListActivity;
import com.bralavio.teacher.UI.Activity.PrintNewDetailActivity;
import com.bralavio.teacher.UI.Activity.SelectPrintCuotiActivity;
import com.bralavio.teacher.UI.Activity.SelectPrintImageActivity;
import com.bralavio.teacher.UI.Activity.SelectPrintWebActivity;
import com.bralavio.teacher.UI.Activity.TeacherClassStudentFunnelActivity;
import com.bralavio.teacher.UI.Activity.TeacherClassWrongActivity;
import com.bralavio.teacher.UI.Activity.TeacherClassWrongSelectPointActivity;
import com.bralavio.teacher.UI.Activity.TeacherCuotiSelectActivity;
import com.bralavio.teacher.UI.Activity.TestDrawActivity;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.WeixinLogActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.host.AppHost;
import standin.server.StandInServer;

/** Wrong-question books and printing (W01-W06). A tall screen, so that every row of a list is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class WorkJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHost.startServer();
        // Every test starts logged in with this token and role "2"; the expired-login test
        // overwrites the token so the screens send it to login.
        PrefsHelper.setToken("seed-token-u1");
        PrefsHelper.setUserRole("2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- helpers ----

    private static boolean until(Callable<Boolean> c) {
        // Polls c through AppHost.await for at most 8000 ms and returns the outcome instead of
        // failing. Callers decide whether to assert on it or raise their own, more detailed error.
        return AppHost.await(c, 8000);
    }

    private static boolean shows(final Activity a, final String text) {
        return until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Re-read on every poll, so text that arrives with a later reply is still found
                // before the timeout.
                return AppHost.visibleText(a).contains(text);
            }
        });
    }

    /** The view with that id inside the row of a list whose text contains rowText. */
    private static View inRow(final View root, final String rowText, final int id) {
        // A one-element array lets the anonymous Callable pass the found view back out, since the
        // inner class can only capture final locals.
        final View[] found = new View[1];
        if (until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Assigns and tests in one step. The last successful search is left in found[0],
                // which is what is returned when until reports true.
                return (found[0] = findInRow(root, rowText, id)) != null;
            }
        })) return found[0];
        // On timeout the error carries all visible text under root, so a failure shows which rows
        // were actually on screen.
        throw new AssertionError("no row with " + rowText + " in\n" + text(root));
    }

    /**
     * Returns the id view from the first row, in the order collectRows met them, whose visible
     * text contains rowText. A row that matches the text but has no view with that id is skipped,
     * and null means no row matched yet.
     */
    private static View findInRow(View root, String rowText, int id) {
        List<View> rows = new ArrayList<>();
        collectRows(root, rows);
        for (View row : rows) {
            if (text(row).contains(rowText) && row.findViewById(id) != null) return row.findViewById(id);
        }
        return null;
    }

    /**
     * Collects the laid-out children of every RecyclerView under v, depth first. The recursion
     * also walks into each row, so rows of nested RecyclerViews are included after their parent
     * row. Only children the RecyclerView has attached are seen, which is why the class runs on a
     * very tall screen.
     */
    private static void collectRows(View v, List<View> out) {
        if (v instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) v;
            for (int i = 0; i < r.getChildCount(); i++) out.add(r.getChildAt(i));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectRows(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String text(View v) {
        StringBuilder b = new StringBuilder();
        // A view that is not VISIBLE adds nothing, and neither do its children, so hidden rows and
        // hidden buttons never match a row search.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Each TextView's text ends with a newline, so texts of neighbouring views cannot run
        // together into a false match.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static Dialog dialog() {
        // Always the most recently shown dialog in the whole test, so callers use it right after
        // the click that opens the dialog they mean.
        return ShadowDialog.getLatestDialog();
    }

    private void awaitBody(final String path) {
        assertTrue("request to " + path, until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // lastBody is null until a request to that path has been recorded, so this waits
                // for the request itself, not for the screen's reaction.
                return server.lastBody(path) != null;
            }
        }));
    }

    private static boolean wrongDeleted(StandInServer s, String questionId) {
        // Looks the question up in the server's "wrongQuestions" array and returns its deleted
        // flag. An unknown id fails with the id as the message rather than returning false, so a
        // typo cannot pass as "not deleted".
        for (JsonElement e : s.data().getAsJsonArray("wrongQuestions")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("questionId").getAsString().equals(questionId)) return w.get("deleted").getAsBoolean();
        }
        throw new AssertionError(questionId);
    }

    /** WeChat's app is not here: the requests the screens hand to the SDK are kept instead. */
    private static List<BaseReq> recordWeChat() {
        // Synchronised because the screens may hand requests to the API from another thread while
        // the test reads the list.
        final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());
        // Replaces the static SSApplication.wxApi with a dynamic proxy, so every IWXAPI call made
        // by a screen lands in invoke below. The screen must be open before this runs only if it
        // reads wxApi at the moment of sharing, which is how the tests use it.
        SSApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        // Only sendReq is recorded; its single argument is the request the screen
                        // built.
                        if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                        // Every boolean method answers true and every int method 0, so the screen
                        // treats the send as accepted; all other methods get null.
                        return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
                    }
                });
        return sent;
    }

    private JsonObject addPrint(String id, String vipId, int status, String name) {
        // Appends a printing for one student to the server's "printings" array, so it must be
        // called before a screen loads the list. The status is passed through as given. In these
        // tests 3 shows as "Printed" and 1 as "Awaiting payment", as their row assertions check.
        // Both PDF paths are relative and are the same for every added print.
        JsonObject p = new JsonObject();
        p.addProperty("printingId", id);
        p.addProperty("kind", "wrong");
        p.addProperty("vipId", vipId);
        p.addProperty("fileName", name);
        p.addProperty("subject", "Math");
        p.addProperty("type", 1);
        p.addProperty("status", status);
        p.addProperty("createTime", "2024-05-20 08:00:00");
        p.addProperty("originQuestionPdfUrl", "files/pr1.pdf");
        p.addProperty("originQuestionWithAnswerPdfUrl", "files/pr1-answer.pdf");
        server.data().getAsJsonArray("printings").add(p);
        return p;
    }

    private static JsonObject print(StandInServer s, String id) {
        // Returns null once the printing is gone, which is how the tests confirm that a delete
        // reached the server.
        for (JsonElement e : s.data().getAsJsonArray("printings")) {
            if (e.getAsJsonObject().get("printingId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A knowledge point as the wrong-question lists pass it on. */
    private static ArrayList<PCuotiData.KnowHowDetailList> point(String detailId) {
        // A single knowledge point with version 1, packed in the list form the detail and picture
        // screens read from the "cuoti_detail_data" extra.
        PCuotiData.KnowHowDetailList kd = new PCuotiData.KnowHowDetailList();
        kd.setKnowHowDetailId(detailId);
        kd.setKnowledgeVersion(1);
        ArrayList<PCuotiData.KnowHowDetailList> ids = new ArrayList<>();
        ids.add(kd);
        return ids;
    }

    /** A pull on the list runs the screen's own refresh; its reply stops the spinner and keeps the rows. */
    private static void pullKeepsRows(final SwipeRefreshLayout swipe, RecyclerView list) throws Exception {
        // The row count is taken before the pull so the reply can be checked against it.
        int rows = list.getAdapter().getItemCount();
        // SwipeRefreshLayout keeps its listener in the private field mListener and has no getter,
        // so reflection reads it and onRefresh is called directly instead of simulating a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is switched on first, as a real pull would do. The wait that follows then
        // only succeeds if the screen's reply handler turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        }));
        // Runs any main-looper work left after the reply, so the adapter count is final before the
        // comparison.
        AppHost.idle();
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** Picks the preview picture of the "Two-digit by one-digit" row on the picture screen it opens. */
    private static void pickThePicture(Activity list) throws Exception {
        // The row text is only the start of the point's title, which is enough for the contains
        // match in findInRow.
        inRow(list.getWindow().getDecorView(), "Two-digit by one-digit", R.id.item_cuoti_detail_plain).performClick();
        Intent next = AppHost.nextStarted(3000);
        // follow creates the activity from the Intent that the row click started.
        SelectPrintImageActivity pick = (SelectPrintImageActivity) AppHost.follow(next);
        inRow(pick.getWindow().getDecorView(), "Preview", R.id.picture_select_button).performClick();
        AppHost.idle();
        pick.findViewById(R.id.confirm_button).performClick();
        // Robolectric does not return a finished activity's result to its caller, so the picker's
        // result code and Intent are delivered to list by hand. They are sent against the same
        // Intent that started the picker.
        shadowOf(list).receiveResult(next, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppHost.idle();
    }

    private CuoTiNewActivity openWrongBook(String vipId) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CuoTiNewActivity.class);
        // CuoTiNewActivity reads the student id from the Intent type field; the request body
        // checked in W01 carries it back as vipId.
        in.setType(vipId);
        return AppHost.launch(CuoTiNewActivity.class, in);
    }

    // ---- W01 ----

    @Test
    public void W01_wrongQuestionsByModuleThenDetailAndDelete() throws Exception {
        CuoTiNewActivity book = openWrongBook("v1");
        assertTrue(shows(book, "Numbers and operations"));
        assertTrue(shows(book, "Two-digit by one-digit multiplication"));
        // Once the list shows, the last knowledge-list request must name this student and the
        // module shown first, so the list was loaded per module.
        JsonObject asked = server.lastBody("wrongQuestionKnowledgeListV3");
        assertEquals("v1", asked.get("vipId").getAsString());
        assertEquals("Numbers and operations", asked.get("module").getAsString());

        final CuotiDetailActivity detail = openPointDetail();
        // The wrong question is found by the date text of its row; its delete icon opens a confirm
        // dialog.
        inRow(detail.getWindow().getDecorView(), "2024-05-12", R.id.delete_cuoti).performClick();
        // In this confirm dialog the view with id cancel is the one that goes ahead, as the delete
        // request that follows shows.
        dialog().findViewById(R.id.cancel).performClick();
        awaitBody("wrongQuestionDelete");
        // The delete carries the homework id of the chosen row. After the reply the detail screen
        // closes, and in the server data only wq1 is flagged deleted while wq2 is untouched.
        assertEquals("hw3", server.lastBody("wrongQuestionDelete").get("homeworkId").getAsString());
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        }));
        assertTrue(wrongDeleted(server, "wq1"));
        assertFalse(wrongDeleted(server, "wq2"));
    }

    @Test
    public void W01_rules_aFailedDeleteSaysSoAndKeepsTheQuestion() throws Exception {
        CuotiDetailActivity detail = openPointDetail();
        // Stopping the server before the click makes the delete request fail. The screen must then
        // toast the no_network string, stay open and keep the row.
        server.stop();
        inRow(detail.getWindow().getDecorView(), "2024-05-12", R.id.delete_cuoti).performClick();
        dialog().findViewById(R.id.cancel).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertFalse(detail.isFinishing());
        assertTrue(shows(detail, "2024-05-12 19:00:00 Sunday"));
    }

    /** The detail of a knowledge point, opened as the list opens it for a row of type 1. */
    private static CuotiDetailActivity openPointDetail() {
        // The point's title travels in the Intent type. Start and end times are empty, and
        // from_cuoti marks the call as coming from the wrong-question list. The method waits for
        // the first row to appear, so callers can act on it at once.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CuotiDetailActivity.class);
        in.setType("Two-digit by one-digit multiplication");
        in.putParcelableArrayListExtra("cuoti_detail_data", point("kd1"));
        in.putExtra("current_child", "v1");
        in.putExtra("start_time", "");
        in.putExtra("end_time", "");
        in.putExtra("from_cuoti", true);
        CuotiDetailActivity detail = AppHost.launch(CuotiDetailActivity.class, in);
        assertTrue(shows(detail, "2024-05-12 19:00:00 Sunday"));
        return detail;
    }

    // ---- W02 ----

    @Test
    public void W02_printPickedPicturesSwitchesToPrintList() throws Exception {
        CuoTiNewActivity book = openWrongBook("v1");
        assertTrue(shows(book, "Two-digit by one-digit multiplication"));
        inRow(book.getWindow().getDecorView(), "Two-digit by one-digit multiplication", R.id.item_cuoti_detail_plain).performClick();
        // Tapping a point row starts the picture picker; AppHost.nextStarted returns that Intent
        // so the test can follow it and later answer it.
        Intent next = AppHost.nextStarted(3000);
        assertEquals(SelectPrintImageActivity.class.getName(), next.getComponent().getClassName());
        final SelectPrintImageActivity pick = (SelectPrintImageActivity) AppHost.follow(next);
        assertTrue(shows(pick, "2024-05-12 19:00:00 Sunday"));
        inRow(pick.getWindow().getDecorView(), "Preview", R.id.picture_select_button).performClick();
        AppHost.idle();
        pick.findViewById(R.id.confirm_button).performClick();
        // Confirm finishes the picker at once with result code 7006. That code is what the book
        // receives below.
        assertTrue(pick.isFinishing());
        assertEquals(7006, shadowOf(pick).getResultCode());
        // Hands the picker's result to the book, which then shows its print buttons for the picked
        // picture.
        shadowOf(book).receiveResult(next, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppHost.idle();
        View print = book.findViewById(R.id.tv_print_without_recommend);
        // The check is on the button's parent container, which is what becomes visible once a
        // picture is picked.
        assertEquals(View.VISIBLE, ((View) print.getParent()).getVisibility());
        print.performClick();
        awaitBody("generateWrongQuestionPdf");
        JsonObject body = server.lastBody("generateWrongQuestionPdf");
        assertEquals("v1", body.get("vipId").getAsString());
        // The print without recommendation sends recommendOption 0 and the picked picture's full
        // address as the first entry of homeworkPicturePathList.
        assertEquals(0, body.get("recommendOption").getAsInt());
        assertEquals("https://img.homework-cdn.example/files/hw4.png", body.getAsJsonArray("homeworkPicturePathList").get(0).getAsString());
        assertTrue(shows(book, "Amy Chen All subjects wrong questions"));
        // After the print is created the book switches to its second tab, the print list, where
        // the new print is listed under the student's name.
        assertTrue(book.findViewById(R.id.tv_tab_two).isSelected());
    }

    @Test
    public void W02_rules_closingAndSavingReturnsTheSelection() throws Exception {
        CuoTiNewActivity book = openWrongBook("v1");
        assertTrue(shows(book, "Two-digit by one-digit multiplication"));
        inRow(book.getWindow().getDecorView(), "Two-digit by one-digit multiplication", R.id.item_cuoti_detail_plain).performClick();
        SelectPrintImageActivity pick = (SelectPrintImageActivity) AppHost.follow(AppHost.nextStarted(3000));
        inRow(pick.getWindow().getDecorView(), "Preview", R.id.picture_select_button).performClick();
        AppHost.idle();
        // Closing the picker after a pick asks whether to keep the selection. The dialog's cancel
        // id keeps it, so the result is the same 7006 that confirm returns.
        pick.findViewById(R.id.close_button).performClick();
        dialog().findViewById(R.id.cancel).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(7006, shadowOf(pick).getResultCode());
    }

    @Test
    public void W02_rules_aRefreshKeepsTheRowsAndTheSinglePrintButtonPrints() throws Exception {
        CuoTiNewActivity book = openWrongBook("v1");
        assertTrue(shows(book, "Two-digit by one-digit multiplication"));
        // A pull on the book's list must stop the spinner after the reply and leave the same
        // number of rows.
        pullKeepsRows((SwipeRefreshLayout) book.findViewById(R.id.swipe_container), (RecyclerView) book.findViewById(R.id.question_list));

        // the print list asks for wrong questions of other subjects than art: one print button
        PrintIntentData data = new PrintIntentData();
        data.setId("v1");
        data.setCuoti_time_time(2);
        data.setType("print_pdf_wrong");
        // Posted on the default EventBus, so it reaches the book only if the book is registered
        // there. The book then reloads the same point, which the next line waits for before
        // picking again.
        BaseEvent event = new BaseEvent("SET_CLEAN_DATA");
        event.setObject(data);
        EventBus.getDefault().post(event);
        assertTrue(shows(book, "Two-digit by one-digit multiplication"));
        pickThePicture(book);
        View print = book.findViewById(R.id.tv_print);
        assertEquals(View.VISIBLE, print.getVisibility());
        print.performClick();
        awaitBody("generateWrongQuestionPdf");
        JsonObject body = server.lastBody("generateWrongQuestionPdf");
        // The single print button sends printType 1 and omits recommendOption entirely, unlike the
        // two-button path in W02.
        assertEquals(1, body.get("printType").getAsInt());
        assertFalse(body.has("recommendOption"));
        assertEquals("https://img.homework-cdn.example/files/hw4.png", body.getAsJsonArray("homeworkPicturePathList").get(0).getAsString());
    }

    // ---- W03 ----

    @Test
    public void W03_printListRenameCancelDeleteOpenAndShare() throws Exception {
        // Two prints are added before the book opens: pr8 as printed and pr9 as awaiting payment.
        // The Math print renamed below is pr1, already in the server's data.
        addPrint("pr8", "v1", 3, "Amy printed sheet");
        addPrint("pr9", "v1", 1, "Amy unpaid sheet");
        final CuoTiNewActivity book = openWrongBook("v1");
        // The second tab shows the print list; the rows are looked up by their file names.
        book.findViewById(R.id.tv_tab_two).performClick();
        assertTrue(shows(book, "Amy Chen Math wrong questions"));
        final View list = book.getWindow().getDecorView();
        assertEquals("Print at home", ((TextView) inRow(list, "Amy Chen Math", R.id.print_status_tv)).getText().toString());
        assertEquals("Printed", ((TextView) inRow(list, "Amy printed sheet", R.id.print_status_tv)).getText().toString());

        // rename
        inRow(list, "Amy Chen Math", R.id.file_name_tv).performClick();
        ((TextView) dialog().findViewById(R.id.et_nickName)).setText("Amy May review");
        // Confirming the rename must change both the row on screen and the fileName of pr1 in the
        // server data.
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(shows(book, "Amy May review"));
        assertEquals("Amy May review", print(server, "pr1").get("fileName").getAsString());

        // cancel the printing of a printed sheet: it is back to ready
        inRow(list, "Amy printed sheet", R.id.cancel_printing_tv).performClick();
        // Cancelling the printed sheet sends cancelPrinting, and its status goes back to "Print at
        // home". The poll calls inRow, which waits on its own, so one poll can last that long.
        awaitBody("cancelPrinting");
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Print at home".equals(((TextView) inRow(list, "Amy printed sheet", R.id.print_status_tv)).getText().toString());
            }
        }));

        // delete, after the confirm
        inRow(list, "Amy printed sheet", R.id.delete_printing_tv).performClick();
        // The delete goes ahead through the dialog's cancel id. Its row leaves the screen and pr8
        // leaves the server data.
        dialog().findViewById(R.id.cancel).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppHost.visibleText(book).contains("Amy printed sheet");
            }
        }));
        assertEquals(null, print(server, "pr8"));

        // open the PDF, share it, delete it
        inRow(list, "Amy May review", R.id.pdf_alias_iv).performClick();
        // Tapping the PDF icon of the renamed row opens PrintNewDetailActivity. The wait on
        // pdfView being visible shows that the file was fetched and loaded.
        Intent next = AppHost.nextStarted(3000);
        assertEquals(PrintNewDetailActivity.class.getName(), next.getComponent().getClassName());
        final PrintNewDetailActivity detail = (PrintNewDetailActivity) AppHost.follow(next);
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE;
            }
        }));
        File pdf = new File(StoragePaths.printDir + "/pr11.pdf");
        // The screen stores the fetched file in printDir under the name checked here; a non-zero
        // length shows it was written.
        assertTrue(pdf.length() > 0);
        // The recorder goes in after the screen is open and just before the share click.
        List<BaseReq> sent = recordWeChat();
        detail.findViewById(R.id.share_wechat).performClick();
        // One tap sends exactly one request: a file message to a chat session. Its title is the
        // new file name and it points at the fetched file.
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Amy May review", req.message.title);
        assertEquals(pdf.getAbsolutePath(), ((WXFileObject) req.message.mediaObject).filePath);
        // Deleting from the detail screen, after the confirm, closes it and removes pr1 from the
        // server.
        detail.findViewById(R.id.delete).performClick();
        dialog().findViewById(R.id.cancel).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        }));
        assertEquals(null, print(server, "pr1"));
    }

    // ---- W04 ----

    /** Picks a date range in the class wrong-book's date popup, as the wheel would fill it. */
    private static void pickDates(final Activity select, String from, String to) {
        // after the first tab's load for the default week has come back
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Opening the popup while that first load is still running could let its reply
                // arrive after the chosen range.
                return select.findViewById(R.id.loading_layout).getVisibility() == View.GONE;
            }
        }));
        select.findViewById(R.id.select_time_lay).performClick();
        // Robolectric's application shadow gives the last PopupWindow shown. The date texts are
        // written straight into its views, and the confirm then reads them.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) pop.findViewById(R.id.start_date_text)).setText(from);
        ((TextView) pop.findViewById(R.id.end_date_text)).setText(to);
        pop.findViewById(R.id.date_confirm_text).performClick();
    }

    @Test
    public void W04_classWrongBookChooseClassPickPointsAndStudentsGenerate() throws Exception {
        // Built through an ActivityController rather than AppHost.launch, so the test can later
        // pause and resume this screen to make it load again.
        ActivityController<TeacherClassWrongActivity> ctl = Robolectric.buildActivity(TeacherClassWrongActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherClassWrongActivity.class)).setup();
        final TeacherClassWrongActivity books = ctl.get();
        assertTrue(shows(books, "Class 3-1 Math wrong questions"));
        final View root = books.getWindow().getDecorView();
        assertTrue(shows(books, "Class 3-1"));

        // another class has no prints yet, then back
        books.findViewById(R.id.id_class_switch_layout).performClick();
        // The class picker is a dialog, so its rows are searched inside the dialog's own window.
        inRow(dialog().getWindow().getDecorView(), "Class 3-2", R.id.entity_name).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return books.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE;
            }
        }));
        // The empty view comes with a list request for the other class.
        assertEquals("c2", server.lastBody("getPrintingList").get("classId").getAsString());
        books.findViewById(R.id.id_class_switch_layout).performClick();
        inRow(dialog().getWindow().getDecorView(), "Class 3-1", R.id.entity_name).performClick();
        assertTrue(shows(books, "Class 3-1 Math wrong questions"));

        // a failed print is made again, renamed, opened
        inRow(root, "Class 3-1 Math", R.id.id_tv_resubmit).performClick();
        // Resubmitting the failed print sends regeneratePrinting. The row's status colour view
        // becomes visible after the reply; inRow inside the poll finds the row again each time.
        awaitBody("regeneratePrinting");
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inRow(root, "Class 3-1 Math", R.id.id_tv_statuscolor).getVisibility() == View.VISIBLE;
            }
        }));
        inRow(root, "Class 3-1 Math", R.id.id_tv_content).performClick();
        ((TextView) dialog().findViewById(R.id.et_nickName)).setText("3-1 May");
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(shows(books, "3-1 May"));
        inRow(root, "3-1 May", R.id.id_mainlayout).performClick();
        // Tapping the row starts the PDF screen; only the Intent is checked, the screen is not
        // followed.
        Intent open = AppHost.nextStarted(3000);
        assertEquals(PrintNewDetailActivity.class.getName(), open.getComponent().getClassName());

        // a new book: dates, points, students, one student's questions
        books.findViewById(R.id.empty_add_button).performClick();
        Intent next = AppHost.nextStarted(3000);
        // The chosen class's id travels to the selection screen in the Intent type.
        assertEquals("c1", next.getType());
        final TeacherCuotiSelectActivity select = (TeacherCuotiSelectActivity) AppHost.follow(next);
        pickDates(select, "2024-05-01", "2024-05-31");
        assertTrue(shows(select, "Perimeter of rectangles"));
        assertTrue(shows(select, "Ben Li"));

        select.findViewById(R.id.revise_wrong_point).performClick();
        Intent pointsIntent = AppHost.nextStarted(3000);
        // The point picker is followed from the Intent the edit button started, and its result is
        // handed back by hand below.
        TeacherClassWrongSelectPointActivity points = (TeacherClassWrongSelectPointActivity) AppHost.follow(pointsIntent);
        inRow(points.getWindow().getDecorView(), "Perimeter of rectangles", R.id.ll_list_item1_click).performClick();
        points.findViewById(R.id.btn_selectknownledge_submit).performClick();
        shadowOf(select).receiveResult(pointsIntent, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        assertTrue("students asked again for the kept point", until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Keeping only the first point makes the selection screen ask for students again,
                // with just that detail id, in JSON form. The poll compares the array's JSON text,
                // so order and quoting must match exactly.
                return "[\"kd1\"]".equals(server.lastBody("studentList").get("detailIds").toString());
            }
        }));
        assertEquals("Math", server.lastBody("studentList").get("subject").getAsString());
        assertTrue(shows(select, "Ben Li"));

        inRow(select.getWindow().getDecorView(), "Ben Li", R.id.student_edit_icon).performClick();
        Intent funnelIntent = AppHost.nextStarted(3000);
        TeacherClassStudentFunnelActivity funnel = (TeacherClassStudentFunnelActivity) AppHost.follow(funnelIntent);
        assertTrue(shows(funnel, "17 x 6 = ?"));
        funnel.findViewById(R.id.submit_layout).performClick();
        // Submitting the student's questions finishes the funnel with code 1011, which is passed
        // on to the selection screen as is.
        assertEquals(1011, shadowOf(funnel).getResultCode());
        shadowOf(select).receiveResult(funnelIntent, 1011, shadowOf(funnel).getResultIntent());

        select.findViewById(R.id.class_wrong_add).performClick();
        awaitBody("classWrongBook/generateWrongQuestionPdf");
        // The class book is generated with the class id and two entries in list, one of which
        // holds question wq3; the selection screen then closes.
        JsonObject body = server.lastBody("classWrongBook/generateWrongQuestionPdf");
        assertEquals("c1", body.get("classId").getAsString());
        assertEquals(2, body.getAsJsonArray("list").size());
        assertTrue(body.toString().contains("\"questionId\":\"wq3\""));
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select.isFinishing();
            }
        }));
        // Pausing and resuming the class book makes it load its list again; two prints are
        // expected once the new one is there.
        ctl.pause().resume();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) books.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2;
            }
        }));

        // delete, after the confirm
        inRow(root, "3-1 May", R.id.id_tv_delete).performClick();
        // The dialog's cancel id confirms the delete; the row leaves the screen and pr2 leaves the
        // server data.
        dialog().findViewById(R.id.cancel).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppHost.visibleText(books).contains("3-1 May");
            }
        }));
        assertEquals(null, print(server, "pr2"));
    }

    // ---- W05 ----

    @Test
    public void W05_oldWrongQuestionListPrintListSelectAndPrint() throws Exception {
        // A printed print is added so the list has a sheet that can be marked complete.
        addPrint("pr8", "v1", 3, "Amy generated sheet");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CuotiActivity.class);
        in.setType("v1");
        in.putExtra("current_subject", "Math");
        // The older wrong-question screen reads the student from the Intent type and the subject
        // from current_subject. Its list request carries that subject.
        CuotiActivity cuoti = AppHost.launch(CuotiActivity.class, in);
        assertTrue(shows(cuoti, "Two-digit by one-digit multiplication"));
        assertEquals("Math", server.lastBody("wrongQuestionKnowledgeListV3").get("subject").getAsString());
        inRow(cuoti.getWindow().getDecorView(), "Two-digit by one-digit", R.id.item_cuoti_detail_plain).performClick();
        Intent detail = AppHost.nextStarted(3000);
        assertEquals(CuotiDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's Intent to the detail screen carries from_cuoti set to true and the student
        // under current_child.
        assertTrue(detail.getBooleanExtra("from_cuoti", false));
        assertEquals("v1", detail.getStringExtra("current_child"));

        cuoti.findViewById(R.id.cuoti_select_report).performClick();
        Intent listIntent = AppHost.nextStarted(3000);
        // The print list is built through a controller from the Intent the report button started,
        // so it can be resumed later.
        ActivityController<PrintListActivity> ctl = Robolectric.buildActivity(PrintListActivity.class, listIntent).setup();
        final PrintListActivity list = ctl.get();
        assertTrue(shows(list, "Amy Chen Math wrong questions"));

        list.findViewById(R.id.tv_print_pdf_error).performClick();
        Intent selectIntent = AppHost.nextStarted(3000);
        // The error-print button opens the question picker with type print_pdf_wrong.
        assertEquals("print_pdf_wrong", selectIntent.getType());
        final SelectPrintCuotiActivity select = (SelectPrintCuotiActivity) AppHost.follow(selectIntent);
        assertTrue(shows(select, "Two-digit by one-digit multiplication"));
        pullKeepsRows((SwipeRefreshLayout) select.findViewById(R.id.swipe_layout), (RecyclerView) select.findViewById(R.id.recy_echarts_error_list_new_print));
        pickThePicture(select);
        // After one picture is picked, the bottom bar counts a single wrong question, and its
        // button creates the print.
        assertTrue(shows(select, "Wrong questions: 1"));
        select.findViewById(R.id.tv_bottom_see_all_errorTopic).performClick();
        // This print is sent with printType 1 and the picked picture as the first path, and the
        // picker then closes.
        awaitBody("generateWrongQuestionPdf");
        JsonObject body = server.lastBody("generateWrongQuestionPdf");
        assertEquals(1, body.get("printType").getAsInt());
        assertEquals("https://img.homework-cdn.example/files/hw4.png", body.getAsJsonArray("homeworkPicturePathList").get(0).getAsString());
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select.isFinishing();
            }
        }));

        // back on the list, the new print shows; a generated one is marked complete
        ctl.pause().resume();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 3;
            }
        }));
        // Marking the printed sheet complete sends completePrinting with its own printing id.
        inRow(list.getWindow().getDecorView(), "Amy generated sheet", R.id.tv_complate).performClick();
        awaitBody("completePrinting");
        assertEquals("pr8", server.lastBody("completePrinting").get("printingId").getAsString());
        inRow(list.getWindow().getDecorView(), "Amy Chen Math", R.id.print_info_layout).performClick();
        Intent open = AppHost.nextStarted(3000);
        assertEquals(PrintNewDetailActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the Math row opens the PDF screen with that row's PrintWebData under
        // print_pdf_data.
        assertEquals("pr1", ((PrintWebData) open.getSerializableExtra("print_pdf_data")).getPrintingId());
    }

    private static File pdfFile(String name) throws Exception {
        // Writes a tiny file that begins with a PDF header and ends with the PDF end marker into
        // printDir. Missing folders are created and an existing file of that name is replaced.
        // try-with-resources closes the stream even when the write throws.
        File f = new File(StoragePaths.printDir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        }
        return f;
    }

    @Test
    public void W05_oldPdfScreenSharesAndDeletesAndWebBookSavesAPdf() throws Exception {
        // a saved PDF: shared to WeChat as a file, then deleted with its record
        final File f = pdfFile("w05.pdf");
        // A LitePal record keyed by the file path, with a saved time. The share title checked
        // below is built from that time.
        FileKeyInfo info = new FileKeyInfo();
        info.setLocalFileKey(f.getAbsolutePath());
        info.setTime("2024-05-20");
        info.save();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PrintDetailActivity.class);
        // The PDF screen takes the file path from the Intent type.
        in.setType(f.getAbsolutePath());
        in.putExtra("title", "");
        final PrintDetailActivity pdf = AppHost.launch(PrintDetailActivity.class, in);
        final List<BaseReq> sent = recordWeChat();
        pdf.findViewById(R.id.top_share_layout).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() == 1;
            }
        }));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(f.getAbsolutePath(), ((WXFileObject) req.message.mediaObject).filePath);
        assertEquals("Printout-2024-05-20.pdf", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The delete, confirmed through the dialog's cancel id, finishes the screen at once. It
        // removes both the file and its LitePal record, as the checks right after the click show.
        pdf.findViewById(R.id.top_delete).performClick();
        dialog().findViewById(R.id.cancel).performClick();
        assertTrue(pdf.isFinishing());
        assertFalse(f.exists());
        assertEquals(0, DataSupport.where("localFileKey = ?", f.getAbsolutePath()).find(FileKeyInfo.class).size());

        // the H5 wrong book: opened from the stand-in, its loading state set by the page, saved as a PDF into the print list
        ActivityController<PrintListActivity> old = Robolectric.buildActivity(PrintListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrintListActivity.class).setType("v1")).setup();
        Intent web = new Intent(RuntimeEnvironment.getApplication(), SelectPrintWebActivity.class);
        web.putExtra("current_child", "v1");
        web.putExtra("print_subject", "Math");
        web.putExtra("print_describe", "Amy Math");
        SelectPrintWebActivity book = AppHost.launch(SelectPrintWebActivity.class, web);
        WebView view = book.findViewById(R.id.web);
        // The web book loads the wrong-book route of the page served from the server's base
        // address.
        assertEquals(server.baseUrl() + "/index.html#/wrong-book", shadowOf(view).getLastLoadedUrl());
        // The object the screen registered for page script under the name "android" is called
        // directly, as the page would.
        SelectPrintWebActivity.JsBridge bridge = (SelectPrintWebActivity.JsBridge) shadowOf(view).getJavascriptInterface("android");
        bridge.wrongBookData("{\"initStatus\":0}");
        AppHost.idle();
        // initStatus 0 hides the loading layout; after initStatus 1 a click on that layout starts
        // the save.
        assertEquals(View.GONE, book.findViewById(R.id.loading_layout).getVisibility());
        bridge.wrongBookData("{\"initStatus\":1}");
        AppHost.idle();
        book.findViewById(R.id.loading_layout).performClick();
        // Intents started before the print list are skipped, each later one waited for up to 100
        // ms, until one for PrintListActivity is found or none comes.
        Intent next = AppHost.nextStarted(3000);
        while (next != null && !PrintListActivity.class.getName().equals(next.getComponent().getClassName())) next = AppHost.nextStarted(100);
        assertNotNull(next);
        assertEquals("v1", next.getType());
        assertTrue("the list open before is closed", old.get().isFinishing());
        // The newest record for this student holds the print kind, the text passed as
        // print_describe and the path of a non-empty saved file.
        FileKeyInfo saved = DataSupport.where("userInfo = ?", "v1").findLast(FileKeyInfo.class);
        assertEquals("print_pdf_wrong", saved.getFileKey());
        assertEquals("Amy Math", saved.getDescribe());
        assertTrue(new File(saved.getLocalFileKey()).length() > 0);
    }

    // ---- W06 ----

    @Test
    public void W06_agreementAndTestDrawOpenFromTheirIntents() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class);
        // For the PRenewActivity type the agreement screen loads the renew page under the server's
        // base address. For OtherActivity it loads no page at all, so the last loaded URL is null.
        in.setType("PRenewActivity");
        AgreementActivity renew = AppHost.launch(AgreementActivity.class, in);
        assertEquals(server.baseUrl() + "/h5/html/homeworkRenew.html",
                shadowOf((WebView) renew.findViewById(R.id.webView)).getLastLoadedUrl());
        in.setType("OtherActivity");
        AgreementActivity other = AppHost.launch(AgreementActivity.class, in);
        assertEquals(null, shadowOf((WebView) other.findViewById(R.id.webView)).getLastLoadedUrl());

        TestDrawActivity draw = AppHost.launch(TestDrawActivity.class, new Intent(RuntimeEnvironment.getApplication(), TestDrawActivity.class));
        View board = draw.findViewById(R.id.double_view);
        // The drawing board must have been laid out with a positive size; the screenshot then has
        // to write a non-empty PNG.
        assertTrue(board.getWidth() > 0 && board.getHeight() > 0);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "draw.png");
        AppHost.screenshot(draw, png);
        assertTrue(png.length() > 0);
    }

    // ---- rules, branches and error paths ----

    @Test
    public void W01_W02_dateRangeRulesAndFilter() throws Exception {
        CuoTiNewActivity book = openWrongBook("v1");
        assertTrue(shows(book, "Numbers and operations"));
        book.findViewById(R.id.date_filter_layout).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView from = pop.findViewById(R.id.beginDate), to = pop.findViewById(R.id.endDate);
        // The popup's sure button checks dates without sending anything. It rejects an empty
        // start, an end before the start, and an end after today, each with its own toast read
        // right after the click.
        from.setText("");
        pop.findViewById(R.id.sure_button).performClick();
        assertEquals("Choose a start date", ShadowToast.getTextOfLatestToast());
        from.setText("2024-05-13");
        to.setText("2024-05-12");
        pop.findViewById(R.id.sure_button).performClick();
        assertEquals("The end time is before the start time", ShadowToast.getTextOfLatestToast());
        to.setText("2999-01-01");
        pop.findViewById(R.id.sure_button).performClick();
        assertEquals("The end date cannot be after today", ShadowToast.getTextOfLatestToast());

        // a range with no wrong question of this student: the empty view
        to.setText("2024-05-20");
        // A valid range reloads the module list. Dashes in the popup text become dots in the
        // request's beginDate and endDate.
        pop.findViewById(R.id.sure_button).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf gives the element's JSON form with its quotes, and "null" while
                // the field is missing, so the poll does not fail before the new request arrives.
                return "\"2024.05.13\"".equals(String.valueOf(server.lastBody("wrongQuestionKnowModuleListV3").get("beginDate")));
            }
        }));
        final CuoTiNewActivity b = book;
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // No wrong question of this student falls in the range, so the error view is shown
                // instead of rows.
                return b.findViewById(R.id.rl_view_error).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("2024.05.20", server.lastBody("wrongQuestionKnowModuleListV3").get("endDate").getAsString());
    }

    @Test
    public void W02_questionFormRowsDeleteAndFailedPrintRestoresButtons() throws Exception {
        // a point picked as questions: its wrong questions in question form, deletable from the book
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectPrintImageActivity.class);
        in.setType("Two-digit by one-digit multiplication");
        in.putParcelableArrayListExtra("cuoti_detail_data", point("kd1"));
        in.putExtra("current_child", "v1");
        in.putExtra("cuoti_status", 2);
        in.putExtra("print_pdf", "print_pdf_art");
        // Launched directly with cuoti_status 2 and the art print kind, so the picker lists the
        // point's wrong questions as questions. The request that loads them carries type 6.
        final SelectPrintImageActivity pick = AppHost.launch(SelectPrintImageActivity.class, in);
        assertTrue(shows(pick, "23 x 4 = ?"));
        assertTrue(shows(pick, "34 x 3 = ?"));
        assertEquals(6, server.lastBody("wrongBookQuestionListV4").get("type").getAsInt());
        inRow(pick.getWindow().getDecorView(), "23 x 4", R.id.delete_button).performClick();
        // In this dialog the view with id confirm goes ahead. The delete request must arrive, the
        // row must leave the screen, and wq1 must be flagged deleted on the server.
        dialog().findViewById(R.id.confirm).performClick();
        awaitBody("wrongBookQuestionDelete");
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppHost.visibleText(pick).contains("23 x 4 = ?");
            }
        }));
        assertTrue(wrongDeleted(server, "wq1"));

        // the server refuses the print: its message shows and the print buttons come back
        CuoTiNewActivity book = openWrongBook("v2");
        assertTrue(shows(book, "Two-digit by one-digit multiplication"));
        inRow(book.getWindow().getDecorView(), "Two-digit by one-digit multiplication", R.id.item_cuoti_detail_plain).performClick();
        Intent next = AppHost.nextStarted(3000);
        SelectPrintImageActivity pics = (SelectPrintImageActivity) AppHost.follow(next);
        inRow(pics.getWindow().getDecorView(), "Preview", R.id.picture_select_button).performClick();
        AppHost.idle();
        pics.findViewById(R.id.confirm_button).performClick();
        // Result code 7006 is passed as a literal, the same code the picker returned in W02.
        shadowOf(book).receiveResult(next, 7006, shadowOf(pics).getResultIntent());
        AppHost.idle();
        // Removing the second student from the server data makes the print for this student fail
        // on the server.
        server.data().getAsJsonArray("students").remove(1);
        book.findViewById(R.id.tv_print_recommend).performClick();
        final View buttons = book.findViewById(R.id.print_art_layout);
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buttons.getVisibility() == View.VISIBLE;
            }
        }));
        // The recommended print sends recommendOption 1. After the refusal the server's message is
        // toasted, the print buttons come back and the book stays on its first tab.
        assertEquals(1, server.lastBody("generateWrongQuestionPdf").get("recommendOption").getAsInt());
        assertEquals("no students record with vipId v2", ShadowToast.getTextOfLatestToast());
        assertFalse(book.findViewById(R.id.tv_tab_two).isSelected());
    }

    @Test
    public void W03_unpaidPrintHasNoActionAndRefusalsAreShown() throws Exception {
        addPrint("pr9", "v1", 1, "Amy unpaid sheet");
        CuoTiNewActivity book = openWrongBook("v1");
        book.findViewById(R.id.tv_tab_two).performClick();
        assertTrue(shows(book, "Amy unpaid sheet"));
        View list = book.getWindow().getDecorView();
        // An unpaid print shows no options and no cancel, and tapping its PDF icon starts nothing
        // within 300 ms.
        assertEquals("Awaiting payment", ((TextView) inRow(list, "Amy unpaid", R.id.print_status_tv)).getText().toString());
        assertEquals(View.GONE, inRow(list, "Amy unpaid", R.id.print_option_layout).getVisibility());
        assertEquals(View.GONE, inRow(list, "Amy unpaid", R.id.cancel_printing_tv).getVisibility());
        inRow(list, "Amy unpaid", R.id.pdf_alias_iv).performClick();
        assertEquals(null, AppHost.nextStarted(300));

        // an empty name is refused on the screen, a blank one by the server
        inRow(list, "Amy Chen Math", R.id.file_name_tv).performClick();
        ((TextView) dialog().findViewById(R.id.et_nickName)).setText("");
        // An empty name is refused on the screen with a toast, and no rename request is sent.
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastBody("modifyPrinting"));
        ((TextView) dialog().findViewById(R.id.et_nickName)).setText("  ");
        // A name of spaces passes the screen's check and is sent; the server's refusal message
        // then comes back as a toast.
        dialog().findViewById(R.id.tv_confirm).performClick();
        awaitBody("modifyPrinting");
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Please enter a name".equals(ShadowToast.getTextOfLatestToast());
            }
        }));

        // a print already gone on the server
        server.data().getAsJsonArray("printings").remove(0);
        // With the first printing removed from the server data, deleting the Math row gets the
        // server's "No such print" reply as a toast.
        inRow(list, "Amy Chen Math", R.id.delete_printing_tv).performClick();
        dialog().findViewById(R.id.cancel).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "No such print".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    @Test
    public void W04_classAndErrorTabsSubmitThroughTheirOwnCalls() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), TeacherCuotiSelectActivity.class);
        // The class id goes in the Intent type, as the class book passes it.
        in.setType("c1");
        final TeacherCuotiSelectActivity select = AppHost.launch(TeacherCuotiSelectActivity.class, in);
        pickDates(select, "2024-05-01", "2024-05-31");
        select.findViewById(R.id.class_lay).performClick();
        assertTrue(shows(select, "Ben Li"));
        // The class tab submits all the class's students through the class generate call, here
        // with two list entries.
        select.findViewById(R.id.submit).performClick();
        awaitBody("classWrongBook/generateWrongQuestionPdf");
        assertEquals(2, server.lastBody("classWrongBook/generateWrongQuestionPdf").getAsJsonArray("list").size());
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select.isFinishing();
            }
        }));

        // The same Intent opens a second selection screen. Its dates are picked again because each
        // new screen starts on its own default range.
        final TeacherCuotiSelectActivity again = AppHost.launch(TeacherCuotiSelectActivity.class, in);
        pickDates(again, "2024-05-01", "2024-05-31");
        again.findViewById(R.id.class_error_lay).performClick();
        assertTrue(shows(again, "Amy Chen"));
        again.findViewById(R.id.SubmitSelectedText).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        }));
        // The error tab submits through the same path but sends the chosen knowledge point ids,
        // here two of them, in this order.
        assertEquals("[\"kd1\",\"kd3\"]", server.lastBody("classWrongBook/generateWrongQuestionPdf").get("detailIds").toString());
    }

    @Test
    public void W04_selectionRulesAndClasslessTeacher() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), TeacherCuotiSelectActivity.class);
        in.setType("c1");
        TeacherCuotiSelectActivity select = AppHost.launch(TeacherCuotiSelectActivity.class, in);
        pickDates(select, "2024-05-01", "2024-05-31");
        assertTrue(shows(select, "Ben Li"));
        // no knowledge point kept
        select.findViewById(R.id.revise_wrong_point).performClick();
        TeacherClassWrongSelectPointActivity points = (TeacherClassWrongSelectPointActivity) AppHost.follow(AppHost.nextStarted(3000));
        // This tap leaves no point kept, so submitting is refused with a toast and the picker
        // stays open.
        points.findViewById(R.id.ll_selectknownledge_all).performClick();
        points.findViewById(R.id.btn_selectknownledge_submit).performClick();
        assertEquals("Select at least one knowledge point", ShadowToast.getTextOfLatestToast());
        assertFalse(points.isFinishing());
        // no question kept for a student
        inRow(select.getWindow().getDecorView(), "Ben Li", R.id.student_edit_icon).performClick();
        TeacherClassStudentFunnelActivity funnel = (TeacherClassStudentFunnelActivity) AppHost.follow(AppHost.nextStarted(3000));
        assertTrue(shows(funnel, "17 x 6 = ?"));
        // This tap leaves no question kept for the student, so the funnel refuses to submit and
        // stays open.
        funnel.findViewById(R.id.select_layout).performClick();
        funnel.findViewById(R.id.submit_layout).performClick();
        assertEquals("Select at least one question", ShadowToast.getTextOfLatestToast());
        assertFalse(funnel.isFinishing());
        // no student kept
        select.findViewById(R.id.select_all_layout).performClick();
        select.findViewById(R.id.class_wrong_add).performClick();
        assertEquals("Select at least one student", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastBody("classWrongBook/generateWrongQuestionPdf"));

        // a teacher without classes
        server.data().add("classes", new JsonArray());
        // With an empty "classes" array the class book shows its no-classes text. The class switch
        // is hidden and that text cannot be clicked.
        final TeacherClassWrongActivity books = AppHost.launch(TeacherClassWrongActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherClassWrongActivity.class));
        assertTrue(shows(books, "No classes yet"));
        assertEquals(View.GONE, books.findViewById(R.id.id_class_switch_layout).getVisibility());
        assertFalse(books.findViewById(R.id.empty_text).isClickable());
    }

    @Test
    public void W01_W04_expiredLoginSendsToLogin() throws Exception {
        // With this token both screens start the login screen on their first request. The class
        // book still shows its no-classes text behind it.
        PrefsHelper.setToken("expired");
        openWrongBook("v1");
        Intent next = AppHost.nextStarted(5000);
        assertEquals(WeixinLogActivity.class.getName(), next.getComponent().getClassName());
        final TeacherClassWrongActivity books = AppHost.launch(TeacherClassWrongActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherClassWrongActivity.class));
        next = AppHost.nextStarted(5000);
        assertEquals(WeixinLogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shows(books, "No classes yet"));
    }

    @Test
    public void W05_pdfScreenWithoutWeChatAndFromThePrintFlow() throws Exception {
        File f = pdfFile("w05b.pdf");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PrintDetailActivity.class);
        in.setType(f.getAbsolutePath());
        PrintDetailActivity pdf = AppHost.launch(PrintDetailActivity.class, in);
        // No recorder is installed in this test; the share answers with a toast that WeChat is not
        // installed.
        pdf.findViewById(R.id.top_share_layout).performClick();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "WeChat is not installed".equals(ShadowToast.getTextOfLatestToast());
            }
        }));

        // opened from the print flow: share goes back to the print list, back drops the temporary file and record
        final File g = pdfFile("w05c.pdf");
        FileKeyInfo info = new FileKeyInfo();
        info.setLocalFileKey(g.getAbsolutePath());
        info.save();
        // The same Intent is reused with a new path, and the extras that mark the screen as opened
        // from the print flow.
        in.setType(g.getAbsolutePath());
        in.putExtra("print_from", "print");
        in.putExtra("current_child", "v1");
        final PrintDetailActivity flow = AppHost.launch(PrintDetailActivity.class, in);
        // In that mode the title is "Print history" and the share icon is hidden. The share button
        // instead opens the print list for the student in current_child.
        assertEquals("Print history", ((TextView) flow.findViewById(R.id.top_title)).getText().toString());
        assertEquals(View.GONE, flow.findViewById(R.id.top_share_img).getVisibility());
        flow.findViewById(R.id.top_share_layout).performClick();
        Intent next = AppHost.nextStarted(3000);
        assertEquals(PrintListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v1", next.getType());
        final PrintDetailActivity again = AppHost.launch(PrintDetailActivity.class, in);
        // Back finishes the screen at once and deletes both the file and its LitePal record.
        again.findViewById(R.id.top_back).performClick();
        assertTrue(again.isFinishing());
        assertFalse(g.exists());
        assertEquals(0, DataSupport.where("localFileKey = ?", g.getAbsolutePath()).find(FileKeyInfo.class).size());
    }
}
