/*
 * Holds process-wide state: the WeChat API handle, login data, a name-keyed registry of activities
 * that other screens can finish, and objects passed between screens through getters and setters.
 * onCreate sets the static instance first. On Android 9 and later it then gives non-main processes
 * their own WebView data directory. Next it sets up preferences, crash reporting, push, WeChat,
 * LitePal and EventBus, and makes sure the storage root exists. registerWxApp reads getInstance(),
 * so instance must be assigned before initModules runs.
 */
package com.bralavio.teacher;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.webkit.WebView;

import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.ClassPointDetails;
import com.bralavio.teacher.Mode.Data.ClassWrongStudent;
import com.bralavio.teacher.Mode.Data.LoginData;
import com.bralavio.teacher.Mode.Data.RecommendData;
import com.bralavio.teacher.Mode.Data.SelectImageData;
import com.bralavio.teacher.Mode.Data.ZuoyeData;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.log.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class SSApplication extends MultiDexApplication {
    private static SSApplication instance;
    public static IWXAPI wxApi;
    /**
     * The login screen sets this to 1 just before sending a WeChat authorization request.
     */
    public static int authMode = 1;
    // While on, logging out from the settings screen (role "1") first shows the server time to confirm.
    public static boolean logoutTimeTipEnabled = true;
    private static String TAG = "SSApplication";
    public static ZuoyeData zuoyeData;
    public static boolean loginFlag = false;
    /**
     * Static, so each registered activity stays referenced until destroyActivity removes it; a
     * second putActivity with the same name replaces the earlier entry.
     */
    private static Map<String, Activity> activityMap = new HashMap<String, Activity>();
    private AppInitializer initializer;
    private ArrayList<SelectImageData> selectedImages;
    private List<ClassPointDetails> classPointDetails;
    private ClassWrongStudent wrongStudent;

    public static LoginData loginData;

    public static void putActivity(Activity activity, String className) {
        activityMap.put(className, activity);
    }

    public static void destroyActivity(String className) {
        Logger.log(TAG, "destoryActivity:" + className);
        try {
            // Unknown names are ignored, and any exception from finish or remove is swallowed, so
            // callers never see it.
            if (activityMap.containsKey(className)) {
                activityMap.get(className).finish();
                activityMap.remove(className);
            }
        } catch (Exception e) {
        }

    }

    public static SSApplication getInstance() {
        return instance;
    }


    public static List<RecommendData> recommendList;

    public static List<RecommendData> getRecommendList() {
        return recommendList;
    }

    /**
     * 微信开放平台的 AppID
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    // 注册微信app
    private void registerWxApp() {
        // Uses the static instance as context, so onCreate must set instance first; the true flag
        // asks the SDK to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(SSApplication.getInstance(), APP_ID, true);
        // 将应用的appId注册到微信
        wxApi.registerApp(APP_ID);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes in them can load during
        // startup.
        MultiDex.install(base);
    }

    /**
     * initializer and PrefsHelper must already be set up by onCreate, because initPush reads and
     * writes preferences.
     */
    private void initModules() {
        initializer.initCrashReport();
        initializer.initPush();
        registerWxApp();
    }

    public ClassWrongStudent getWrongStudent() {
        return wrongStudent;
    }

    public String getCurrentProcessName(Context context) {
        if (context == null) return null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the one whose pid matches this process; returns null
        // when none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public List<ClassPointDetails> getClassPointDetails() {
        return classPointDetails;
    }

    public ArrayList<SelectImageData> getSelectedImages() {
        return selectedImages;
    }

    public void setWrongStudent(ClassWrongStudent wrongStudent) {
        this.wrongStudent = wrongStudent;
    }

    public void setClassPointDetails(List<ClassPointDetails> classPointDetails) {
        this.classPointDetails = classPointDetails;
    }

    public void setSelectedImages(ArrayList<SelectImageData> selectedImages) {
        this.selectedImages = selectedImages;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public void initWebViewSuffix(Context c) {
        // Android 9.0 起，不同进程不能共用同一个 WebView 数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(c);
            String packageName = getApplicationContext().getPackageName();
            // Only non-main processes get a suffix, so the main process keeps the default WebView
            // directory; a process named pkg:remote would use pkg:remote as its suffix.
            if (!packageName.equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BaseEvent object) {
        Logger.log(TAG, "onBusEvent: object = " + object);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The suffix must be set before any WebView is created in the process, so this runs before
        // the other setup steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            initWebViewSuffix(this);
        }
        initializer = new AppInitializer(this);
        // Preferences are set up before initModules, because initPush uses PrefsHelper.
        PrefsHelper.init(this);
        MultiDex.install(this);
        initModules();
        LitePal.initialize(this);
        EventBus.getDefault().register(this);
        File rootDir = new File(StoragePaths.rootDir);
        // Creates the storage root and its parent only when the root does not exist yet.
        if (!FileTextUtils.fileExists(rootDir)) {
            rootDir.getParentFile().mkdirs();
            rootDir.mkdirs();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.log(TAG, "onTerminate: ");
        // Android calls onTerminate only in emulated environments, so on devices the EventBus
        // registration lasts as long as the process.
        EventBus.getDefault().unregister(this);
    }
}
