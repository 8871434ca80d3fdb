/*
 * Sets up crash reporting and push messaging for the Application passed in; the owner builds it
 * and then calls initCrashReport and initPush. Crash reporting turns uploads on only for the main
 * process, found by comparing the name read from the proc filesystem with the package name. Push
 * setup stores the current registration ID under the XINGE_TOKEN preference.
 */
package com.bralavio.teacher;

import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.bralavio.teacher.Utils.PrefsHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class AppInitializer {
    private Application application;

    public AppInitializer(Application application) {
        this.application = application;
    }

    /**
     * 获取当前进程名字
     */
    private String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds the arguments separated and ended by NUL bytes; readLine
            // returns it whole because there is no newline, and trim strips trailing NULs since
            // they are below U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String s = reader.readLine();
            if (!TextUtils.isEmpty(s)) {
                s = s.trim();
            }
            return s;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when opening or reading the file threw.
        return null;
    }

    public void initCrashReport() {
        String packageName = application.getPackageName();
        String processName = readProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        // A null name, meaning it could not be read, counts as the main process, so uploads stay
        // enabled.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    public void initPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(application);
        // The stored value is rewritten only when it differs from the current registration ID.
        if (!PrefsHelper.getValue("XINGE_TOKEN").equals(JPushInterface.getRegistrationID(application)))
            PrefsHelper.putString("XINGE_TOKEN", JPushInterface.getRegistrationID(application));
    }

}
