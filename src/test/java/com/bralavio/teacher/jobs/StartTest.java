/*
 * Robolectric tests that start a StandInServer through AppHost before each test and stop it after.
 * One test launches MainActivity with nothing set up beforehand. It checks that the next started
 * screen is WeixinLogActivity showing "Login", and that MainActivity keeps running below it. The
 * other test sends a request through the app's own RetrofitClient and compares the reply with the
 * server's data.
 */
package com.bralavio.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.Activity.MainActivity;
import com.bralavio.teacher.WeixinLogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.AppHost;
import standin.server.StandInServer;

/** The program's start, and the app's own client talking to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Started here and stopped in tearDown, so each test runs against its own server.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void A01_newUserStartsOnTheLoginWithMainActivityBelow() throws Exception {
        MainActivity main = AppHost.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits up to 5000 ms for the next Intent the launched activity starts; a null result
        // means nothing was started, and the assertion below reports that.
        Intent next = AppHost.nextStarted(5000);
        assertNotNull("the start opens a screen", next);
        assertEquals(WeixinLogActivity.class.getName(), next.getComponent().getClassName());
        Activity login = AppHost.follow(next);
        assertTrue(AppHost.visibleText(login).contains("Login"));
        // isFinishing stays false only if MainActivity did not finish itself when it handed over
        // to the login screen.
        assertFalse("MainActivity stays below the login", main.isFinishing());
    }

    @Test
    public void N15_requestAndAnswerThroughRetrofitClient() {
        // blockingFirst waits for the first reply emitted by the observable, so the test reads the
        // answer on its own thread without callbacks.
        ApiResponse answer = RetrofitClient.getInstance().getApiService().getFamousSaying().blockingFirst();
        assertEquals("999", answer.getCode());
        // The expected text is read from the first entry of the server's "sayings" array rather
        // than written out, so the check follows whatever that data holds.
        assertEquals(server.data().getAsJsonArray("sayings").get(0).getAsJsonObject().get("famousSaying").getAsString(),
                answer.getData().get("famousSaying").getAsString());
    }
}
