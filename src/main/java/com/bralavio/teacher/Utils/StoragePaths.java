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
    public static final String downloadDir = rootDir + "download/";
    // Upper-case names some callers use. Generated PDFs go to the print folder, which
    // PrintListActivity.trimCache keeps to 20 files.
    public static final String LOG_DIR = logDir;
    public static final String VOICE_DIR = voiceDir;
    public static final String PRINT_DIR = printDir;
    public static final String PDF_DIR = printDir;
}
