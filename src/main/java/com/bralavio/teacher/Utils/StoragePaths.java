package com.bralavio.teacher.Utils;

import android.os.Environment;

public class StoragePaths {
    /**
     * Resolved once when the class loads; every path ends in "/" so a file name can be appended
     * directly.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/exampleapp/teacher/";
    public static final String voiceDir = rootDir + "voice/";
    public static final String listenDir = rootDir + "listen/";
    // 存放日志目录
    public static String logDir = rootDir + "log/";
    public static String printDir = rootDir + "print/";
}
