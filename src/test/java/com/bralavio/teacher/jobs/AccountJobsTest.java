/*
 * Drives the teacher app's start, login, registration, password recovery, hub, settings and
 * school-teacher audit screens under Robolectric, checking both what each screen shows and what
 * the server started by AppHost records. setUp starts a fresh server for every test, grants the
 * runtime permissions, clears the stored preferences and resets SSApplication's static login
 * state, so each test begins logged out. Tests launch a screen with AppHost, tap and type into its
 * views, and then follow the intents it starts, one at a time, through next or nextIntent.
 * Assertions read the server's JSON data (accounts, sessions, smsCodes, version) and the last
 * request body sent to each endpoint, and tests may change that data before the app reads it.
 * WeChat is faked by wrapping SSApplication.wxApi in a proxy and by delivering a SendAuth answer
 * through the SDK's own message channel.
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
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralavio.teacher.Mode.Data.LibTeacherStatusData;
import com.bralavio.teacher.Mode.Data.MessageData;
import com.bralavio.teacher.Mode.Data.VersionInfo;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.AgreementActivity;
import com.bralavio.teacher.UI.Activity.ChangePhoneActivity;
import com.bralavio.teacher.UI.Activity.DeleteUserMessageActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseBusinessActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseListenUnitActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseRankActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseStageEvaluationActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineBusinessActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineTeacherInfoSetActivity;
import com.bralavio.teacher.UI.Activity.MainActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherBusinessNewActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganNantiListActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudentHomeworkActivity;
import com.bralavio.teacher.UI.Activity.PCodeActivity;
import com.bralavio.teacher.UI.Activity.PasswordActivity;
import com.bralavio.teacher.UI.Activity.ResetPasswordActivity;
import com.bralavio.teacher.UI.Activity.RoleFailActivity;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.Activity.SchoolTeacher.STeacherSelectSchoolActivity;
import com.bralavio.teacher.UI.Activity.SchoolTeacher.SchoolTeacherInfoActivity;
import com.bralavio.teacher.UI.Activity.SchoolTeacher.SchoolTeacherStatusActivity;
import com.bralavio.teacher.UI.Activity.SchoolTeacher.TeacherSelectActivity;
import com.bralavio.teacher.UI.Activity.SelfLineTeacher.SelfLineBusinessActivity;
import com.bralavio.teacher.UI.Activity.SelfLineTeacher.SelfTeacherInfoActivity;
import com.bralavio.teacher.UI.Activity.SettingActivity;
import com.bralavio.teacher.UI.Activity.TeacherBusinessActivity;
import com.bralavio.teacher.UI.Activity.TeacherClassWrongActivity;
import com.bralavio.teacher.UI.Activity.UpdateActivity;
import com.bralavio.teacher.UI.Activity.UpdatePdActivity;
import com.bralavio.teacher.UI.Activity.WebActivity;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.WeixinLogActivity;
import com.bralavio.teacher.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.host.AppHost;
import standin.server.StandInServer;

/** Jobs A01-A21 and SC01-SC03: the start, the account, the hub, the settings, the school-teacher audit. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Phone number of the seeded account u1: A02 logs in with it as u1, and A14 waits for the
     * settings screen to show it.
     */
    private static final String PHONE = "13800000001";

    /**
     * A new server is created for each test in setUp and stopped in tearDown, so data that one
     * test changes does not carry into the next.
     */
    private StandInServer server;
    private Application app;
    /**
     * Requests the proxied WeChat API was asked to send, in call order. JUnit creates a new
     * instance for each test, so this list starts empty in every test.
     */
    private final List<BaseReq> sentToWeChat = new ArrayList<>();

    @Before
    public void setUp() {
        // The server has to be running before any activity is launched, because screens start
        // their requests as soon as they are created.
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // granted earlier on this device, so the login screen does not ask again
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tests rely on a logged-out start: A02's second test, for example, expects the token to
        // still be empty after a failed login.
        PrefsHelper.clearPrefsKeepGuide();
        // SSApplication's fields are static and tests change them (A11 waits for loginData, A16
        // sets authMode to 2), so they are reset before each test.
        SSApplication.loginData = null;
        // authMode 1 is the value the WeChat login flow expects; A03 asserts it after tapping the
        // login icon, while binding from settings uses 2.
        SSApplication.authMode = 1;
    }

    @After
    public void tearDown() {
        // Without this, the next test's setUp would start a second server while the first is still
        // running.
        server.stop();
    }

    // ---------------------------------------------------------------- start, login, hub

    @Test
    public void A01_openTheAppAndSeeTheHubLoggedOut() throws Exception {
        // Starting the launcher screen without a stored token leads to the login screen.
        start(MainActivity.class);
        Activity login = next(WeixinLogActivity.class);
        // Back is sent straight to onKeyDown; on the login screen it opens the hub instead of
        // closing the app.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity hub = next(TeacherBusinessActivity.class);
        assertEquals(s(R.string.not_login), text(hub, R.id.tv_teacher_nickname));
        // The role tiles stay visible to a user who is not logged in.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_teacher_roles_3).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_teacher_master).getVisibility());
        // While logged out, a role tile does not open its screen; the login screen is started
        // instead. nextIntent only checks the intent, it does not create that screen.
        tap(hub, R.id.rl_teacher_houseline);
        nextIntent(WeixinLogActivity.class);
    }

    @Test
    public void A02_logInWithPhoneAndPassword() throws Exception {
        // each account by its own phone and password
        for (final String[] user : new String[][]{{PHONE, "teach123", "u1", "Lin Hua"}, {"13800000002", "teach456", "u2", "Wang Fang"}}) {
            // Each entry holds the phone, the password, the expected user id and the expected
            // nickname; every pass starts a new login screen.
            Activity login = start(WeixinLogActivity.class);
            type(login, R.id.phone_number_input, user[0]);
            type(login, R.id.password_input, user[1]);
            tap(login, R.id.button_login);
            Activity hub = next(TeacherBusinessActivity.class);
            assertEquals(s(R.string.loginSuccess), ShadowToast.getTextOfLatestToast());
            // lastBody returns the most recent JSON body that the server received on the named
            // endpoint.
            JsonObject body = server.lastBody("appPasswordLoginNewV2");
            // sealed only accepts values of at least 160 characters, so an 11-digit phone or a
            // short password sent as typed would fail.
            assertTrue("phone and password go out RSA-sealed", sealed(body, "phone") && sealed(body, "password"));
            // The stored token has to match a session in the server data that belongs to this
            // user.
            assertEquals(user[2], sessionUser(PrefsHelper.getToken()));
            assertEquals(user[0], PrefsHelper.getUserMobile());
            // The nickname arrives by a later request after the hub opens, so the test polls
            // instead of reading it once.
            until(() -> user[3].equals(text(hub, R.id.tv_teacher_nickname)));
        }
    }

    @Test
    public void A02_loginChecksPhoneAndPasswordAndOffersRecoveryOnAWrongOne() throws Exception {
        Activity login = start(WeixinLogActivity.class);
        // Only seven digits: the phone check rejects the form before any request is made.
        type(login, R.id.phone_number_input, "1380000");
        type(login, R.id.password_input, "teach123");
        tap(login, R.id.button_login);
        assertEquals(s(R.string.check_number), ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_number_input, PHONE);
        // A valid phone with an empty password stops at the password check.
        type(login, R.id.password_input, "");
        tap(login, R.id.button_login);
        assertEquals(s(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        // Neither rejected form reached the server, so it has recorded no body for the login
        // endpoint.
        assertNull("no request for a bad form", server.lastBody("appPasswordLoginNewV2"));

        // a wrong password: the server says 011, the screen offers recovery
        type(login, R.id.password_input, "teach456");
        // This password belongs to the second account, not to this phone, so the server rejects
        // the pair.
        tap(login, R.id.button_login);
        // The recovery offer is a dialog; waiting for its confirm button skips any loading dialog
        // shown while the request runs.
        Dialog dialog = awaitDialog(R.id.confirm);
        assertEquals("Wrong phone number or password", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Confirming opens the code screen in forgot-password mode, which is checked through the
        // action extra.
        dialog.findViewById(R.id.confirm).performClick();
        Intent code = nextIntent(PCodeActivity.class);
        assertEquals(s(R.string.action_forgot_password), code.getStringExtra("action"));
        // A failed login leaves no token behind.
        assertTrue(PrefsHelper.getToken().isEmpty());
    }

    @Test
    public void A03_logInWithWeChat() throws Exception {
        Activity login = start(WeixinLogActivity.class);
        // Installed after the login screen is created but before the tap, so the tap goes through
        // the proxy and the request is recorded.
        weChatInstalled();
        tap(login, R.id.wechat_login_icon);
        // The first and only request sent is the SendAuth request built by the login tap.
        SendAuth.Req req = (SendAuth.Req) sentToWeChat.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals(1, SSApplication.authMode);

        // The answer repeats the request's state, as WeChat does, and carries a code that the
        // server's data ties to a known unionid.
        weChatAnswers("wx-code-1", req.state);
        next(TeacherBusinessActivity.class);
        assertEquals(s(R.string.wx_login_sucess), ShadowToast.getTextOfLatestToast());
        // The login body carries the unionid that the server resolved for this code; in this data
        // set it belongs to u2.
        assertEquals("wx-union-2", server.lastBody("appLoginNew").get("unionid").getAsString());
        assertEquals("u2", sessionUser(PrefsHelper.getToken()));
        // After a WeChat login the login screen closes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void A03_weChatMissingOrAnswerRefused() throws Exception {
        Activity login = start(WeixinLogActivity.class);
        // Without weChatInstalled the real API reports WeChat as missing, so the tap only shows a
        // toast.
        tap(login, R.id.wechat_login_icon);
        assertEquals(s(R.string.notInstallWeixin), ShadowToast.getTextOfLatestToast());

        // a code that WeChat's server does not know: the server refuses the login
        PrefsHelper.setToken("left-over");
        // A code unknown to the server: the app's login request for it is refused.
        weChatAnswers("wx-code-unknown", "wechat_sdk_ssj");
        // The refusal arrives through the app's response handling, so the test waits for the
        // toast.
        until(() -> "WeChat authorisation failed".equals(ShadowToast.getTextOfLatestToast()));
        // The leftover token set just before is cleared when the WeChat login fails.
        assertTrue(PrefsHelper.getToken().isEmpty());
    }

    @Test
    public void A04_registerWithPhoneCodeAndPassword() throws Exception {
        Activity login = start(WeixinLogActivity.class);
        // Registration starts from the same code screen as recovery and phone binding; the action
        // that opens it decides what follows.
        tap(login, R.id.to_register);
        Activity code = next(PCodeActivity.class);
        // Returns the password screen that the code screen opens once the code is accepted.
        Activity password = enterPhoneAndCode(code, "13900000009");
        // The server records an SMS type for each code request; "1" is the type for registration,
        // compared with "4" for recovery, "2" for binding and "6" for a phone change.
        assertEquals("1", lastSms().get("type").getAsString());
        type(password, R.id.password_input, "abc12345");
        type(password, R.id.confirm_password_input, "abc12345");
        // The account count is taken before finishing so that exactly one new account can be
        // checked.
        int before = server.data().getAsJsonArray("accounts").size();
        tap(password, R.id.btn_finish);
        next(TeacherBusinessActivity.class);
        assertEquals(before + 1, server.data().getAsJsonArray("accounts").size());
        // New accounts are appended, so the last record is the one just created.
        JsonObject created = last(server.data().getAsJsonArray("accounts"));
        // The new session's user is the new account, so registering also logs the user in.
        assertEquals(sessionUser(PrefsHelper.getToken()), created.get("userId").getAsString());
        assertEquals("13900000009", created.get("phone").getAsString());
        // The server's record holds the password exactly as typed on the screen.
        assertEquals("abc12345", created.get("password").getAsString());
    }

    @Test
    public void A04_codeScreenAndPasswordRules() throws Exception {
        // Launched directly with a phone-change action to check the form rules without the steps
        // that normally lead here.
        Activity code = AppHost.launch(PCodeActivity.class, new Intent(app, PCodeActivity.class)
                .putExtra("action", s(R.string.action_change_phone)));
        // Four digits fail the phone check when requesting a code.
        type(code, R.id.edt_phone, "1234");
        tap(code, R.id.tv_checkcode);
        assertEquals(s(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        type(code, R.id.edt_phone, "13900000009");
        // Submitting with no code stops on the client.
        tap(code, R.id.tv_submit);
        assertEquals(s(R.string.code_empty), ShadowToast.getTextOfLatestToast());
        // No code was requested, so any code sent here is refused by the server.
        type(code, R.id.edt_code, "000000");
        tap(code, R.id.tv_submit);
        // no code was ever sent: the server's refusal shows under the form
        until(() -> text(code, R.id.tv_error).length() > 0);
        assertEquals(View.VISIBLE, code.findViewById(R.id.tv_error).getVisibility());
        assertEquals("Wrong verification code", text(code, R.id.tv_error));

        // The password screen needs both the action and the phone in its intent.
        Activity password = AppHost.launch(PasswordActivity.class, new Intent(app, PasswordActivity.class)
                .putExtra("action", s(R.string.action_change_phone)).putExtra("phone", "13900000009"));
        // An empty password fails first.
        tap(password, R.id.btn_finish);
        assertEquals(s(R.string.password_input_hint), ShadowToast.getTextOfLatestToast());
        // Six letters are rejected by the password rule before the confirmation is checked.
        type(password, R.id.password_input, "abcdef");
        tap(password, R.id.btn_finish);
        assertEquals(s(R.string.password_input_wrong), ShadowToast.getTextOfLatestToast());
        // a confirmation that differs sends nothing
        type(password, R.id.password_input, "abc12345");
        // The confirmation differs by its last character.
        type(password, R.id.confirm_password_input, "abc12346");
        tap(password, R.id.btn_finish);
        assertEquals(s(R.string.not_match_password), ShadowToast.getTextOfLatestToast());
        // None of the rejected forms reached the registration endpoint.
        assertNull(server.lastBody("phoneRegisterV2"));
    }

    @Test
    public void A05_recoverAForgottenPassword() throws Exception {
        Activity login = start(WeixinLogActivity.class);
        // Forgot password opens the code screen in recovery mode.
        tap(login, R.id.forget_password);
        Activity code = next(PCodeActivity.class);
        // In recovery mode the accepted code leads to ResetPasswordActivity instead of the
        // password screen used for registration.
        Activity reset = enterPhoneAndCode(code, PHONE);
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        assertEquals("4", lastSms().get("type").getAsString());
        type(reset, R.id.password_input, "new12345");
        // Mismatched fields stop the reset on the client.
        type(reset, R.id.confirm_input, "new12346");
        tap(reset, R.id.complete);
        assertEquals(s(R.string.password_confirm_error), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.confirm_input, "new12345");
        tap(reset, R.id.complete);
        // A successful reset closes the screen and shows a toast asking the user to log in.
        until(reset::isFinishing);
        assertEquals("Password reset, please log in", ShadowToast.getTextOfLatestToast());
        // The new password goes out sealed, like every other password sent.
        assertTrue(sealed(server.lastBody("reset/passwordV2"), "password"));
        // The server now stores the new password for u1, the owner of PHONE.
        assertEquals("new12345", account("u1").get("password").getAsString());
    }

    @Test
    public void A06_bindAPhoneToAWeChatOnlyAccount() throws Exception {
        start(WeixinLogActivity.class);
        // A code for which the server has no phone-bound account: the app receives a token but
        // opens the code screen so the user binds a phone.
        weChatAnswers("wx-code-new", "wechat_sdk_ssj");
        Activity code = next(PCodeActivity.class);
        // The user is read before binding, to show afterwards that binding keeps the same account
        // and session.
        String user = sessionUser(PrefsHelper.getToken());
        Activity password = enterPhoneAndCode(code, "13900000010");
        assertEquals("2", lastSms().get("type").getAsString());
        type(password, R.id.password_input, "abc12345");
        type(password, R.id.confirm_password_input, "abc12345");
        tap(password, R.id.btn_finish);
        next(TeacherBusinessActivity.class);
        assertEquals(s(R.string.confirm_finish), ShadowToast.getTextOfLatestToast());
        JsonObject body = server.lastBody("phoneandpassword/bindV2");
        // Binding seals the phone, the code and the password.
        assertTrue(sealed(body, "phone") && sealed(body, "vcode") && sealed(body, "password"));
        // The session still maps to the same user after binding.
        assertEquals(user, sessionUser(PrefsHelper.getToken()));
        assertEquals("13900000010", account(user).get("phone").getAsString());
        assertEquals("abc12345", account(user).get("password").getAsString());
    }

    @Test
    public void A07_skipLoginAndBrowseTheHub() throws Exception {
        Activity login = start(WeixinLogActivity.class);
        // Skip closes the login screen and opens the hub logged out.
        tap(login, R.id.skip);
        assertTrue(login.isFinishing());
        Activity hub = next(TeacherBusinessActivity.class);
        assertEquals(s(R.string.not_login), text(hub, R.id.tv_teacher_nickname));
        // A shortcut tile that needs a login sends a logged-out user to the login screen.
        tap(hub, R.id.rl_teacher_house_report);
        nextIntent(WeixinLogActivity.class);
        // back twice within two seconds closes the app
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A single back press leaves the hub open.
        assertFalse(hub.isFinishing());
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second press straight after the first closes it.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void A08_readTheAgreementPrivacyAndHelpPages() throws Exception {
        Activity login = start(WeixinLogActivity.class);
        // Each link opens WebActivity; assertPage checks that the page URL is under the server and
        // that fetching it returns 200.
        tap(login, R.id.agreement);
        assertPage(next(WebActivity.class), "/h5/html/userAgreement.html");
        tap(login, R.id.privacy);
        assertPage(next(WebActivity.class), "/h5/html/privacyPolicy.html");
        // The hub's information links work without a login.
        Activity hub = start(TeacherBusinessActivity.class);
        tap(hub, R.id.rl_teacher_certificationintro);
        assertPage(next(WebActivity.class), "/h5/html/teacherAgreement.html");
        tap(hub, R.id.rl_teacher_certification);
        assertPage(next(WebActivity.class), "/h5/html/purchaseInfo.html");
        Activity roles = start(RoleSelectActivity.class);
        tap(roles, R.id.tv_role_case);
        assertPage(next(WebActivity.class), "/h5/html/roleGuide.html");
        tap(roles, R.id.tv_master_case);
        assertPage(next(WebActivity.class), "/h5/html/principalGuide.html");
        // Settings needs a logged-in user, so a login is seeded before it opens.
        loggedIn("2");
        Activity settings = start(SettingActivity.class);
        tap(settings, R.id.use_tips_layout);
        assertPage(next(WebActivity.class), "/h5/html/userAgreement.html");
        // The type set on the intent selects the page that AgreementActivity loads.
        Activity agreement = AppHost.launch(AgreementActivity.class, new Intent(app, AgreementActivity.class).setType("PRenewActivity"));
        assertPage(agreement, "/h5/html/homeworkRenew.html");
    }

    @Test
    public void A09_sentBackToLoginOnA401() throws Exception {
        loggedIn("2");
        // A token the server has no session for, so its requests are answered with 401.
        PrefsHelper.setToken("expired-token");
        // Opening settings sends requests with that token; the 401 sends the user back to login.
        start(SettingActivity.class);
        Intent login = nextIntent(WeixinLogActivity.class);
        // The login intent is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(s(R.string.cur_account_forbidden), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void A09_hubDropsARejectedTokenAndNoServerMeansNoNetwork() throws Exception {
        loggedIn("2");
        PrefsHelper.setToken("expired-token");
        Activity hub = start(TeacherBusinessActivity.class);
        // On the hub a rejected token is cleared and the screen shows the logged-out state,
        // without opening the login screen.
        until(() -> PrefsHelper.getToken().isEmpty());
        assertEquals(s(R.string.not_login), text(hub, R.id.tv_teacher_nickname));

        // Logs in again with the valid seeded token so that only the lost server can cause the
        // failure.
        loggedIn("2");
        // With the server stopped the request cannot connect, which the app reports as no network.
        server.stop();
        start(SettingActivity.class);
        until(() -> s(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started within 300 ms, so a lost server does not send the user to login as
        // a 401 does.
        assertNull(AppHost.nextStarted(300));
    }

    @Test
    public void A10_updateTheAppOptionalAndForced() throws Exception {
        // The version record the server returns to the app's version check; a higher version than
        // the app's makes the hub offer an update.
        JsonObject version = server.data().getAsJsonObject("version");
        version.addProperty("version", "9.9.9");
        Activity hub = start(TeacherBusinessActivity.class);
        // The right button accepts the optional update.
        Dialog dialog = awaitDialog(R.id.dialog_right);
        dialog.findViewById(R.id.dialog_right).performClick();
        Intent intent = nextIntent(UpdateActivity.class);
        // The offered version travels as a serialised VersionInfo under the "key" extra.
        assertEquals("9.9.9", ((VersionInfo) intent.getSerializableExtra("key")).getVersion());
        // Any earlier file is deleted so that the length check measures only this download.
        File apk = new File(UpdateActivity.downloadDir + "SST.apk");
        apk.delete();
        Activity update = AppHost.follow(intent);
        byte[] served;
        // Fetches the same file from the server to learn how many bytes the download must reach.
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + "/upload" + version.get("fileKey").getAsString()).openStream()) {
            served = in.readAllBytes();
        }
        // The download is complete once the saved file has the served length; after that the
        // install button appears.
        until(() -> apk.length() == served.length);
        until(() -> update.findViewById(R.id.install).getVisibility() == View.VISIBLE);

        // forced: "later" closes the app
        version.addProperty("needUpdate", "1");
        // A new hub rereads the version record, now marked as needed, and asks again.
        hub = start(TeacherBusinessActivity.class);
        dialog = awaitDialog(R.id.dialog_left);
        // In the forced dialog the left button closes the app rather than just dismissing the
        // dialog.
        dialog.findViewById(R.id.dialog_left).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void A10_sameVersionAsksNothing() throws Exception {
        start(TeacherBusinessActivity.class);
        // Waits until the version request has been sent, so the check has run.
        AppHost.await(() -> server.lastBody("teacherapp/V2/version") != null, 3000);
        // A condition that never holds turns await into a plain 300 ms wait for any dialog to
        // appear; its false result is ignored.
        AppHost.await(() -> false, 300);
        // An equal version shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // 0.10.1 is older than 1.0.0, though 101 is more than 100
        server.data().getAsJsonObject("version").addProperty("version", "0.10.1");
        // Each part of the version is compared as a number, so the lower first part decides the
        // result before the longer later part counts.
        start(TeacherBusinessActivity.class);
        AppHost.await(() -> false, 1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void A11_pickARole() throws Exception {
        // u2 with role "3" stored, so picking a role first logs the old one out on the server.
        loginAs("u2", "3");
        Activity roles = start(RoleSelectActivity.class);
        // The role screen reads loginData before a tap can be handled.
        until(() -> SSApplication.loginData != null);
        tap(roles, R.id.layout_role_2);
        nextIntent(HouseBusinessActivity.class);
        // The previous role "3" is the one logged out on the server.
        assertEquals("3", server.lastBody("roleLogout").get("roleType").getAsString());
        // The picked role is stored both locally and on the server's account.
        assertEquals("2", PrefsHelper.getUserRole());
        assertEquals("2", account("u2").get("roleType").getAsString());
    }

    @Test
    public void A11_aRoleNotHeldEndsOnRoleFail() throws Exception {
        // No role stored, so no server logout comes before the pick.
        loginAs("u2", "");
        JsonArray held = account("u2").getAsJsonArray("roleTypeList");
        // Removing "2" from the roles the account holds makes the pick of that role fail.
        held.remove(new JsonPrimitive("2"));
        Activity roles = start(RoleSelectActivity.class);
        until(() -> SSApplication.loginData != null);
        tap(roles, R.id.layout_role_2);
        // The fail screen names the role that was refused.
        Activity fail = next(RoleFailActivity.class);
        assertEquals(String.format(s(R.string.role_fail), s(R.string.class_master)), text(fail, R.id.message));
        // The stored role stays empty after a failed pick.
        assertEquals("", PrefsHelper.getUserRole());
    }

    @Test
    public void A12_openARoleHomeFromTheHubTiles() throws Exception {
        // An empty role makes the tiles choose the role themselves.
        loggedIn("");
        // Waits for the nickname, which shows that the hub has loaded the account before any tile
        // is tapped.
        Activity hub = loadedHub();
        // Each tile stores its own role locally before opening its screen: "2", then "3", then
        // "4".
        tap(hub, R.id.rl_teacher_houseline);
        nextIntent(HouseBusinessActivity.class);
        assertEquals("2", PrefsHelper.getUserRole());
        tap(hub, R.id.rl_teacher_organline);
        nextIntent(OrganNantiListActivity.class);
        assertEquals("3", PrefsHelper.getUserRole());
        tap(hub, R.id.rl_teacher_selfline);
        nextIntent(SelfLineBusinessActivity.class);
        assertEquals("4", PrefsHelper.getUserRole());
        tap(hub, R.id.ll_teacher_master);
        nextIntent(MasterTeacherBusinessNewActivity.class);
        // No tile asked the server to change the role.
        assertNull("the tiles switch role locally", server.lastBody("changeRoleNew"));
    }

    @Test
    public void A12_auditStatusStopsTheTiles() throws Exception {
        loggedIn("");
        // The account's lib record holds the audit status that the hub checks when a role tile is
        // tapped.
        JsonObject lib = account("u1").getAsJsonObject("lib");
        lib.addProperty("status", 1);
        Activity hub = loadedHub();
        tap(hub, R.id.rl_teacher_houseline);
        // Status 1 opens the info form and passes the status as teacher_status.
        assertEquals(1, nextIntent(SchoolTeacherInfoActivity.class).getIntExtra("teacher_status", 0));

        // The record is changed in place and a fresh hub is started, so the next check reads
        // status 3.
        lib.addProperty("status", 3);
        hub = loadedHub();
        tap(hub, R.id.rl_teacher_houseline);
        // Status 3 opens the status screen with the whole record as status_data.
        LibTeacherStatusData data = (LibTeacherStatusData) nextIntent(SchoolTeacherStatusActivity.class).getSerializableExtra("status_data");
        assertEquals(3, data.getStatus());
    }

    @Test
    public void A13_theHubShortcuts() throws Exception {
        loggedIn("");
        Activity hub = loadedHub();
        // Tiles and screens are parallel arrays: tile i opens screens[i].
        int[] tiles = {R.id.rl_teacher_house_report, R.id.rl_teacher_qualitymonitoring, R.id.rl_teacher_listenunit,
                R.id.rl_teacher_correct, R.id.rl_teacher_studentabnormaltopic, R.id.rl_teacher_head};
        Class<?>[] screens = {HouseRankActivity.class, HouseStageEvaluationActivity.class, HouseListenUnitActivity.class,
                OrganStudentHomeworkActivity.class, TeacherClassWrongActivity.class, SelfTeacherInfoActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Every tap starts one intent, which nextIntent consumes before the next tap, so each
            // match is checked in order.
            tap(hub, tiles[i]);
            nextIntent(screens[i]);
        }
    }

    // ---------------------------------------------------------------- settings

    @Test
    public void A14_changeThePhoneNumber() throws Exception {
        loggedIn("2");
        Activity settings = start(SettingActivity.class);
        // Waits until settings has loaded the account's phone.
        until(() -> PHONE.equals(text(settings, R.id.phone_text)));
        tap(settings, R.id.change_phone_layout);
        Activity check = next(ChangePhoneActivity.class);
        // This field takes the account's current password (u1's from A02) before the change is
        // allowed.
        type(check, R.id.phone_edittext, "teach123");
        tap(check, R.id.confirm_btn);
        Intent intent = nextIntent(PCodeActivity.class);
        // The code screen is opened in phone-change mode, which leads to the server's phone-change
        // request when the code is accepted.
        assertEquals(s(R.string.action_change_phone_login), intent.getStringExtra("action"));
        Activity code = AppHost.follow(intent);
        type(code, R.id.edt_phone, "13900000011");
        tap(code, R.id.tv_checkcode);
        // The seeded data holds no SMS codes, so a count of one means this request was stored.
        until(() -> server.data().getAsJsonArray("smsCodes").size() == 1);
        assertEquals("6", lastSms().get("type").getAsString());
        // The code is read from the server's record, just as a user would type it from the SMS.
        type(code, R.id.edt_code, lastSms().get("code").getAsString());
        tap(code, R.id.tv_submit);
        // In this mode the code screen finishes instead of opening another screen, and settings
        // shows the new phone in place.
        until(code::isFinishing);
        assertEquals("13900000011", PrefsHelper.getUserMobile());
        assertEquals("13900000011", text(settings, R.id.phone_text));
        // The new phone goes out sealed.
        assertTrue(sealed(server.lastBody("updatebind/phoneV2"), "phone"));
        assertEquals("13900000011", account("u1").get("phone").getAsString());
    }

    @Test
    public void A15_changeThePassword() throws Exception {
        loggedIn("2");
        Activity settings = start(SettingActivity.class);
        tap(settings, R.id.update_layout);
        Activity update = next(UpdatePdActivity.class);
        // Errors on this screen show in error_text, not in a toast.
        tap(update, R.id.complete);
        assertEquals(s(R.string.enter_password), text(update, R.id.error_text));
        type(update, R.id.old_password_input, "teach123");
        // "short" breaks the password rule, which gives password_illegal2.
        type(update, R.id.password_input, "short");
        tap(update, R.id.complete);
        assertEquals(s(R.string.password_illegal2), text(update, R.id.error_text));
        type(update, R.id.password_input, "new12345");
        // Confirmation differs by its last character.
        type(update, R.id.confirm_input, "new12346");
        tap(update, R.id.complete);
        assertEquals(s(R.string.password_confirm_error), text(update, R.id.error_text));
        // None of the three rejected forms reached the server.
        assertNull(server.lastBody("update/passwordV2"));

        type(update, R.id.confirm_input, "new12345");
        tap(update, R.id.complete);
        until(update::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // The old password is sealed, like the other password fields.
        assertTrue(sealed(server.lastBody("update/passwordV2"), "oldPassword"));
        assertEquals("new12345", account("u1").get("password").getAsString());
    }

    @Test
    public void A16_bindWeChatFromSettings() throws Exception {
        loggedIn("2");
        Activity settings = start(SettingActivity.class);
        // Settings is loaded once the cache count shows "3".
        until(() -> "3".equals(text(settings, R.id.listening_audio_cache_num)));
        weChatInstalled();
        tap(settings, R.id.weChat_layout);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sentToWeChat.get(0)).scope);
        // Tapping the WeChat row in settings sets authMode to 2, so the answer is treated as a
        // bind, not a login.
        assertEquals(2, SSApplication.authMode);
        weChatAnswers("wx-code-new", "wechat_sdk_ssj");
        // The server ties this code to a new unionid and saves it on u1.
        until(() -> "wx-union-9".equals(account("u1").get("unionid").getAsString()));
        // The app stores the bind state as 1 once the server accepts.
        until(() -> PrefsHelper.getIsBindWeixin() == 1);
        assertEquals(s(R.string.binding_wechat), text(settings, R.id.weChat_text));
        // Binding does not call the WeChat login endpoint.
        assertNull("bind does not log in again", server.lastBody("appLoginNew"));
    }

    @Test
    public void A16_aWeChatBoundElsewhereIsRefused() throws Exception {
        loggedIn("2");
        start(SettingActivity.class);
        // Bind mode is set directly instead of tapping the row, as only the answer's handling is
        // under test.
        SSApplication.authMode = 2;
        // This code is already tied to u2's unionid (see A03), so binding it to u1 is refused.
        weChatAnswers("wx-code-1", "wechat_sdk_ssj");
        until(() -> "This WeChat account is bound to another user".equals(ShadowToast.getTextOfLatestToast()));
        // A refused bind leaves the bind state at 2.
        assertEquals(2, PrefsHelper.getIsBindWeixin());
        // u1's unionid stays empty.
        assertEquals("", account("u1").get("unionid").getAsString());
    }

    @Test
    public void A17_pushRemindersOnAndOff() throws Exception {
        loggedIn("2");
        Activity settings = start(SettingActivity.class);
        until(() -> "3".equals(text(settings, R.id.listening_audio_cache_num)));
        // Each tap flips the reminder; the server takes the new value first and the stored flag
        // follows.
        tap(settings, R.id.remind_icon);
        until(() -> account("u1").get("isRemind").getAsInt() == 0);
        until(() -> PrefsHelper.getIsRemind() == 0);
        tap(settings, R.id.remind_icon);
        // The second tap switches the reminder back on.
        until(() -> PrefsHelper.getIsRemind() == 1);
        assertEquals(1, account("u1").get("isRemind").getAsInt());
    }

    @Test
    public void A18_listeningAudioCacheWeeks() throws Exception {
        loggedIn("2");
        Activity settings = start(SettingActivity.class);
        until(() -> "3".equals(text(settings, R.id.listening_audio_cache_num)));
        tap(settings, R.id.listening_audio_layout);
        // Tapping the row opens a popup window, which the shadow application keeps as the latest
        // one.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.cache_num_list);
        // The popup list fills asynchronously; three rows are expected.
        until(() -> list.getChildCount() == 3);
        // The second row sets the count to 2; the label changes at once and the server is updated
        // afterwards.
        list.getChildAt(1).findViewById(R.id.text_view).performClick();
        assertEquals("2", text(settings, R.id.listening_audio_cache_num));
        until(() -> account("u1").get("cacheNum").getAsInt() == 2);
    }

    @Test
    public void A19_callCustomerService() throws Exception {
        loggedIn("2");
        Activity settings = start(SettingActivity.class);
        tap(settings, R.id.service_phone_layout);
        // The service row first shows a confirmation dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_tv_right).performClick();
        // The dialer intent is read straight from the shadow application, not through AppHost.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void A20_deleteContactsAndMessages() throws Exception {
        loggedIn("2");
        // Two MessageData rows are saved through LitePal before the screen opens, so it counts
        // two.
        for (int i = 0; i < 2; i++) {
            MessageData m = new MessageData();
            m.setTitle("notice " + i);
            m.save();
        }
        Activity settings = start(SettingActivity.class);
        tap(settings, R.id.delete_message_layout);
        Activity delete = next(DeleteUserMessageActivity.class);
        assertTrue(text(delete, R.id.message_count).startsWith("2"));
        tap(delete, R.id.delete_button);
        // Deleting asks for confirmation; the right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv_right).performClick();
        // where() with no conditions finds all rows, so zero means every message was deleted.
        assertEquals(0, DataSupport.where().find(MessageData.class).size());
        assertEquals(s(R.string.no_message), text(delete, R.id.message_count));
        assertEquals(s(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void A21_logOut() throws Exception {
        loggedIn("2");
        Activity settings = start(SettingActivity.class);
        // The token is kept before logging out to check afterwards that its session is gone.
        String token = PrefsHelper.getToken();
        tap(settings, R.id.log_out_button);
        next(WeixinLogActivity.class);
        assertTrue(settings.isFinishing());
        // A missing session means the server ended it on logout.
        assertNull(sessionUser(token));
        // The stored role is cleared locally.
        assertEquals("", PrefsHelper.getUserRole());
    }

    @Test
    public void A21_lineTeacherConfirmsAgainstTheServerClock() throws Exception {
        // Role "1": logging out first asks the server for its time and then shows a confirmation
        // dialog.
        loggedIn("1");
        Activity settings = start(SettingActivity.class);
        tap(settings, R.id.log_out_button);
        Dialog dialog = awaitDialog(R.id.cancel);
        // The time request is sent before the dialog shows.
        assertNotNull(server.lastBody("getSystemTime"));
        // Cancel closes the dialog without starting any screen within 300 ms.
        dialog.findViewById(R.id.cancel).performClick();
        assertNull(AppHost.nextStarted(300));
        tap(settings, R.id.log_out_button);
        // Confirming on the second try logs out and opens the login screen.
        awaitDialog(R.id.confirm_tv_right).findViewById(R.id.confirm_tv_right).performClick();
        next(WeixinLogActivity.class);
        // The token is cleared.
        assertTrue(PrefsHelper.getToken().isEmpty());
    }

    // ---------------------------------------------------------------- school-teacher audit

    @Test
    public void SC01_fillInAndSubmitTheAuditInfo() throws Exception {
        loggedIn("");
        JsonObject u1 = account("u1");
        // Replaces u1's lib record with one of status 1, so the houseline tile opens the audit
        // form.
        u1.add("lib", StandInJson.o("status", 1));
        Activity hub = loadedHub();
        tap(hub, R.id.rl_teacher_houseline);
        Activity info = next(SchoolTeacherInfoActivity.class);
        // The form starts with the account's nickname as the teacher name.
        until(() -> "Lin Hua".equals(text(info, R.id.teacher_name_text)));

        tap(info, R.id.rl_teacher_name);
        // The name editor is started for a result; following the intent creates it on its own.
        Intent nameIntent = nextIntent(LineTeacherInfoSetActivity.class);
        Activity name = AppHost.follow(nameIntent);
        type(name, R.id.input_edit, "Chen Yu");
        // The right title button saves the name and sets the editor's result.
        name.findViewById(R.id.right_text_view).performClick();
        // The editor was not opened by the info screen, so its result is handed back to the info
        // screen by hand with the original intent.
        shadowOf(info).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());

        tap(info, R.id.rl_school);
        Intent schoolIntent = nextIntent(STeacherSelectSchoolActivity.class);
        Activity school = AppHost.follow(schoolIntent);
        // Waits for two cities and picks the second; the schools of that city then load.
        rows(school, R.id.city_recyclerView, 2).getChildAt(1).performClick();
        // Picking the only school closes the picker with its result, which is again handed back by
        // hand.
        rows(school, R.id.school_recyclerView, 1).getChildAt(0).performClick();
        assertTrue(school.isFinishing());
        shadowOf(info).receiveResult(schoolIntent, shadowOf(school).getResultCode(), shadowOf(school).getResultIntent());
        assertEquals("Hill Campus", text(info, R.id.school_name_text));

        // A first subject and a type are chosen; together with the name and school they complete
        // the form.
        tap(info, R.id.first_subject_tv);
        tap(info, R.id.right_type_tv);
        tap(info, R.id.commit_button);
        // A successful submit opens the status screen with the new record.
        LibTeacherStatusData sent = (LibTeacherStatusData) nextIntent(SchoolTeacherStatusActivity.class).getSerializableExtra("status_data");
        // The server sets status 2 after a submit.
        assertEquals(2, sent.getStatus());
        JsonObject lib = u1.getAsJsonObject("lib");
        assertEquals(2, lib.get("status").getAsInt());
        // The chosen school and type are stored with the ids from the server's data.
        assertEquals("L3", lib.get("libId").getAsString());
        assertEquals("15", lib.getAsJsonArray("typeList").get(0).getAsString());
        // The teacher name goes out sealed.
        assertTrue(sealed(server.lastBody("registerV4"), "teacherName"));
        assertEquals("Chen Yu", lib.get("teacherName").getAsString());
    }

    @Test
    public void SC01_aMissingFieldStopsTheSubmit() throws Exception {
        loggedIn("");
        account("u1").add("lib", StandInJson.o("status", 1));
        // Launched directly with status 1 to check the form's own checks.
        Activity info = AppHost.launch(SchoolTeacherInfoActivity.class,
                new Intent(app, SchoolTeacherInfoActivity.class).putExtra("teacher_status", 1));
        // the stored name is the account's; a school is missing
        until(() -> "Lin Hua".equals(text(info, R.id.teacher_name_text)));
        tap(info, R.id.commit_button);
        // The toast text is compared with a string resource given by its numeric id.
        assertEquals(s(2131690365), ShadowToast.getTextOfLatestToast());
        // A missing school stops the submit on the client.
        assertNull(server.lastBody("registerV4"));
    }

    @Test
    public void SC02_viewTheAuditStatusReEditOrLogOut() throws Exception {
        loggedIn("");
        // A status-3 record is built locally and passed in, so no server request decides what the
        // screen shows.
        LibTeacherStatusData data = new LibTeacherStatusData();
        data.setTeacherName("Lin Hua");
        data.setStatus(3);
        Activity status = AppHost.launch(SchoolTeacherStatusActivity.class,
                new Intent(app, SchoolTeacherStatusActivity.class).putExtra("status_data", data));
        // The tip text is a format string filled with the teacher name.
        assertEquals(String.format(s(2131690363), "Lin Hua"), text(status, R.id.auditing_tip_text));
        tap(status, R.id.modify_text);
        // With status 3 the modify link reopens the form with teacher_status 1.
        assertEquals(1, nextIntent(SchoolTeacherInfoActivity.class).getIntExtra("teacher_status", 0));

        // no stored role: a local logout
        status.findViewById(R.id.right_text_view).performClick();
        // The right title button logs out and opens login.
        next(WeixinLogActivity.class);
        assertTrue(PrefsHelper.getToken().isEmpty());
        // With no stored role, logout stays local and sends no role logout.
        assertNull(server.lastBody("roleLogout"));
    }

    @Test
    public void SC02_inReviewIsReadOnlyAndAStoredRoleIsLoggedOutOnTheServer() throws Exception {
        // Role "2" stored, so this logout ends that role on the server.
        loggedIn("2");
        LibTeacherStatusData data = new LibTeacherStatusData();
        data.setTeacherName("Lin Hua");
        // Status 2 is the under-review state set after a submit.
        data.setStatus(2);
        Activity status = AppHost.launch(SchoolTeacherStatusActivity.class,
                new Intent(app, SchoolTeacherStatusActivity.class).putExtra("status_data", data));
        tap(status, R.id.modify_text);
        // The form opens with teacher_status 2, as passed in.
        assertEquals(2, nextIntent(SchoolTeacherInfoActivity.class).getIntExtra("teacher_status", 0));
        // The server account is given role "2" so that the role logout can be seen to clear it.
        account("u1").addProperty("roleType", "2");
        status.findViewById(R.id.right_text_view).performClick();
        next(WeixinLogActivity.class);
        // The role logout names the stored role.
        assertEquals("2", server.lastBody("roleLogout").get("roleType").getAsString());
        // The server clears the account's role.
        assertEquals("", account("u1").get("roleType").getAsString());
    }

    @Test
    public void SC03_claimTheSchoolTeacherRole() throws Exception {
        loggedIn("");
        // Only "4" is removed; the account still holds role "1", which this screen claims.
        account("u1").getAsJsonArray("roleTypeList").remove(new JsonPrimitive("4"));
        Activity select = AppHost.launch(TeacherSelectActivity.class, new Intent(app, TeacherSelectActivity.class));
        // Next asks the server to change the role to "1" and opens that role's home.
        tap(select, R.id.btn_Next);
        nextIntent(LineBusinessActivity.class);
        assertEquals("1", server.lastBody("changeRoleNew").get("roleType").getAsString());
        // The role is stored both locally and on the server's account.
        assertEquals("1", PrefsHelper.getUserRole());
        assertEquals("1", account("u1").get("roleType").getAsString());
    }

    @Test
    public void SC03_anAccountWithoutTheRoleEndsOnRoleFail() throws Exception {
        loggedIn("");
        // Without "1" in the held roles, the claim fails.
        account("u1").getAsJsonArray("roleTypeList").remove(new JsonPrimitive("1"));
        Activity select = AppHost.launch(TeacherSelectActivity.class, new Intent(app, TeacherSelectActivity.class));
        tap(select, R.id.btn_Next);
        Activity fail = next(RoleFailActivity.class);
        // The fail message names the class-manager role.
        assertEquals(String.format(s(R.string.role_fail), s(R.string.class_manager)), text(fail, R.id.message));
        // A role not held is refused before any change request is sent.
        assertNull(server.lastBody("changeRoleNew"));
    }

    // ---------------------------------------------------------------- helpers

    /** The seeded first account, logged in with its seeded token, in the given role. */
    private void loggedIn(String role) {
        // u1 is the account whose seeded session and nickname the rest of the helpers expect.
        loginAs("u1", role);
    }

    /**
     * Sets the preferences a real login would leave, for an account that already exists in the
     * server data.
     */
    private void loginAs(String userId, String role) {
        // u1 already has the seeded token "seed-token-u1" in the server's sessions, so no session
        // is added for it.
        String token = "seed-token-u1";
        if (!"u1".equals(userId)) {
            // Other users get a new token, and a session for it is added so the server accepts
            // that token.
            token = "test-token-" + userId;
            server.data().getAsJsonArray("sessions").add(StandInJson.o("token", token, "userId", userId));
        }
        PrefsHelper.setToken(token);
        PrefsHelper.setUserId(userId);
        // The stored mobile comes from the account record, so the user id has to exist in the data
        // or account returns null.
        PrefsHelper.setUserMobile(account(userId).get("phone").getAsString());
        // The role is stored as given; an empty string means no role is chosen.
        PrefsHelper.setUserRole(role);
    }

    private TeacherBusinessActivity loadedHub() {
        // Waits for u1's nickname, so this helper only fits tests logged in as u1.
        final TeacherBusinessActivity hub = start(TeacherBusinessActivity.class);
        until(() -> "Lin Hua".equals(text(hub, R.id.tv_teacher_nickname)));
        return hub;
    }

    /** Phone, "get code", the code the server sent, submit: returns the screen that follows. */
    private Activity enterPhoneAndCode(Activity code, String phone) throws Exception {
        type(code, R.id.edt_phone, phone);
        tap(code, R.id.tv_checkcode);
        // The success toast shows that the server stored a code, which lastSms then reads back.
        until(() -> s(R.string.get_check_code_success).equals(ShadowToast.getTextOfLatestToast()));
        // The code is copied from the server's record, as a user would type it from the SMS.
        type(code, R.id.edt_code, lastSms().get("code").getAsString());
        tap(code, R.id.tv_submit);
        // Waits up to five seconds for the next screen, which depends on the action the code
        // screen was opened with.
        Intent next = AppHost.nextStarted(5000);
        assertNotNull("the code screen goes on", next);
        // The intent must name a component so that AppHost.follow can create the screen.
        assertNotNull(String.valueOf(next), next.getComponent());
        return AppHost.follow(next);
    }

    /** Makes the app see WeChat as installed; what it sends to WeChat is kept in sentToWeChat. */
    private void weChatInstalled() {
        // The API that was in place is kept so that any call other than the two faked ones still
        // reaches it.
        final IWXAPI real = SSApplication.wxApi;
        // A dynamic proxy implements IWXAPI, so no SDK class has to be subclassed.
        SSApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Reports WeChat as installed, so the app goes on to send its request.
                        if (method.getName().equals("isWXAppInstalled")) return true;
                        // Records the request instead of sending it; returns true, the value add
                        // gives, as a successful send.
                        if (method.getName().equals("sendReq")) return sentToWeChat.add((BaseReq) args[0]);
                        // Every other call is forwarded to the original API with the same
                        // arguments.
                        return method.invoke(real, args);
                    }
                });
    }

    /** WeChat's answer to SendAuth, sent to the app's WXEntryActivity the way WeChat sends it. */
    private Activity weChatAnswers(String code, String state) throws Exception {
        // ERR_OK marks the answer as an accepted authorisation; code and state are the values
        // tests choose.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        // The answer is written to a bundle in the SDK's own layout, which WXEntryActivity reads
        // back.
        resp.toBundle(bundle);
        // The SDK's message channel expects this key and value in the bundle.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The message is addressed to this app's package with the content used for responses, so
        // the SDK starts the app's WXEntryActivity.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        // send returns true only when it starts an activity for the message.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = AppHost.nextStarted(1000);
        // The started intent has to reach WXEntryActivity, which handles the answer.
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // Creating the activity runs its handling of the answer; most callers ignore the returned
        // screen.
        return AppHost.follow(intent);
    }

    private static void assertPage(Activity web, String path) {
        // The shadow WebView records the last URL that was loaded.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL must start with the server address given in the teacher.server system property
        // and end with the expected page path.
        assertTrue(url, url.startsWith(System.getProperty("teacher.server")) && url.endsWith(path));
        // The page is also fetched over HTTP to prove that the server serves it.
        try {
            assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        } catch (IOException e) {
            // A failed connection fails the test and reports the URL.
            throw new AssertionError(url, e);
        }
    }

    /** The dialog that shows the given button (not the loading one). */
    /** The list once it shows n rows (frames are drawn as time goes on). */
    private static RecyclerView rows(Activity activity, int id, int n) {
        final RecyclerView list = activity.findViewById(id);
        // Each poll advances the main looper by 20 ms so the list can lay out new rows before they
        // are counted.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() == n;
        });
        return list;
    }

    private Dialog awaitDialog(int button) {
        // All three checks skip any loading dialog: a dialog exists, it is showing, and it holds
        // the wanted button.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(button) != null);
        // Returns the dialog the wait accepted, read again as the latest one.
        return ShadowDialog.getLatestDialog();
    }

    private JsonObject account(String userId) {
        // Linear scan by userId; returns null when none matches. Tests change the returned record
        // and expect the app to see the change.
        for (JsonElement e : server.data().getAsJsonArray("accounts")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private String sessionUser(String token) {
        // Returns null when no session holds the token; A21 uses that to show logout ended the
        // session.
        for (JsonElement e : server.data().getAsJsonArray("sessions")) {
            if (token.equals(e.getAsJsonObject().get("token").getAsString())) return e.getAsJsonObject().get("userId").getAsString();
        }
        return null;
    }

    private JsonObject lastSms() {
        // The most recent code record, which holds the code, the phone and the SMS type.
        return last(server.data().getAsJsonArray("smsCodes"));
    }

    private static JsonObject last(JsonArray a) {
        // The array must not be empty; get(-1) would throw for an empty one.
        return a.get(a.size() - 1).getAsJsonObject();
    }

    private static boolean sealed(JsonObject body, String key) {
        // Treats a value of at least 160 characters as sealed; false when the body is null or
        // lacks the key. An 11-digit phone fails this.
        return body != null && body.has(key) && body.get(key).getAsString().length() >= 160;
    }

    private static <T extends Activity> T start(Class<T> cls) {
        // Every launch goes through AppHost with a plain intent for the class.
        return AppHost.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static Intent nextIntent(Class<?> expected) {
        // Waits up to five seconds; the intent is consumed, so each call checks the next started
        // screen in turn.
        Intent next = AppHost.nextStarted(5000);
        assertNotNull("opens " + expected.getSimpleName(), next);
        // Compares class names, with null when the intent has no component, and prints the intent
        // on a mismatch.
        assertEquals(String.valueOf(next), expected.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        return next;
    }

    private static Activity next(Class<?> expected) throws Exception {
        return AppHost.follow(nextIntent(expected));
    }

    private static void until(Callable<Boolean> condition) {
        // Fails after five seconds and shows the latest toast, which often explains why the app
        // stopped.
        assertTrue("waited in vain; last toast: " + ShadowToast.getTextOfLatestToast(), AppHost.await(condition, 5000));
    }

    private static void tap(Activity activity, int id) {
        // After the click, AppHost.idle runs the work that the click posted before the test
        // continues.
        activity.findViewById(id).performClick();
        AppHost.idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Fails with ClassCastException if the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Resolves app strings so assertions follow the app's resources, not copied text.
     */
    private String s(int id) {
        return app.getString(id);
    }

    /** Small JSON records for the server's data. */
    private static final class StandInJson {
        /**
         * Reads the arguments as key-value pairs: o("status", 1) gives {"status":1}. Numbers stay
         * numeric, other values become strings through String.valueOf, and an odd last key is
         * skipped because i + 1 must stay in range.
         */
        static JsonObject o(Object... kv) {
            JsonObject o = new JsonObject();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
                else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
            }
            return o;
        }
    }
}
