// Host stand-in: the system's handler of an app's uncaught exceptions. On Android the runtime
// installs one before the app starts, and crash reporters such as Bugly hand the crash on to it;
// without one Bugly ends the process itself, which here would end the whole test JVM. On this host
// the handler reports the crash and the host goes on. Surefire installs it before the tests (the
// pom names it as a JUnit listener); AppStart installs it for the start command.
package standin.host;

import org.junit.runner.notification.RunListener;

public class HostCrashHandler extends RunListener implements Thread.UncaughtExceptionHandler {

    public HostCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        System.err.println("app crash on thread " + thread.getName() + ":");
        e.printStackTrace();
    }
}
