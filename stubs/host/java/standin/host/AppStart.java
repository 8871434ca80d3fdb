// Host stand-in: the start command. It is not a test and not part of the app. It runs the app
// under Robolectric as the system would from the launcher (MainActivity), against the stand-in
// server, follows the screens that the app opens, and shows where the user lands: the screen's
// class, its visible text, and a PNG of it (target/start.png).
// Run: mvn -q test-compile exec:exec@start
package standin.host;

import android.app.Activity;
import android.content.Intent;

import com.bralavio.teacher.UI.Activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        new HostCrashHandler();
        Result result = new JUnitCore().run(Run.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            StandInServer server = AppHost.startServer();
            try {
                Activity screen = AppHost.launch(MainActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
                System.out.println("started: " + screen.getClass().getName());
                Activity next;
                while ((next = AppHost.follow(AppHost.nextStarted(3000))) != null) {
                    screen = next;
                    System.out.println("opened:  " + screen.getClass().getName());
                }
                File png = new File("target/start.png");
                AppHost.screenshot(screen, png);
                System.out.println("landed on: " + screen.getClass().getName());
                System.out.println("visible text:\n" + AppHost.visibleText(screen));
                System.out.println("picture: " + png.getAbsolutePath());
            } finally {
                server.stop();
            }
        }
    }
}
