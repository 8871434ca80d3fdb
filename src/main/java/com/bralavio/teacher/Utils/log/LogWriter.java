/*
 * Appends one message to a per-day log file named yyyy-MM-dd.log under StoragePaths.LOG_DIR, as
 * UTF-8 text followed by CRLF. When run, it first checks that external storage is mounted and then
 * prunes the oldest dated file in the folder. It then creates the folder and today's file if they
 * are missing, opens the file, seeks to its end and writes. The inner comparator orders files by
 * the date parsed from their names with the extension removed, using the instance's date format.
 * Errors are printed and swallowed, so a failed write loses only that one message.
 */
package com.bralavio.teacher.Utils.log;

import android.os.Environment;

import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public class LogWriter implements Runnable {
    private static String LOG_SUFFIX = ".log";
    private RandomAccessFile writer;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private File currentFile;
    private String message;

    public LogWriter(String message) {
        this.message = message;
    }

    /**
     * 删除最早一天的日志文件
     */
    private void deleteOldestLogs() {
        // Each write removes at most one file, and only when the folder holds five or more entries
        // of any kind. For example, five files plus a new day's file gives 5, then 4 after the
        // delete, then 5 after the create.
        int maxDays=5;
        File dir = new File(StoragePaths.LOG_DIR);
        //文件夹   当前最多保存maxDays天的日志信息
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            //不少于5天时，删除最早一天的数据
            if (files != null && files.length >= maxDays) {
                Arrays.sort(files, new FileDateComparator());
                // After the sort the earliest parsed date is first; names that do not parse
                // compare as equal to everything.
                files[0].delete();
            }
        }
    }

    /**
     * Returns the name up to its last dot, or an empty string when there is no dot, because
     * substring(0, -1) throws and the exception is caught.
     */
    private String stripExtension(String filename) {
        String filenameStripped = "";
        try {
            filenameStripped = filename.substring(0, filename.lastIndexOf("."));
        } catch (Exception e) {
        }
        return filenameStripped;
    }

    /** 写本地日志 **/
    private synchronized void writeLog() throws Exception {
        String logFilePath = "";
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;
        try {
            //删除之前已有的多于maxDays天日志文件
            deleteOldestLogs();

            /**
             * 判断文件是否存在，如果不存在则创建新的日志文件
             */
            File dir = new File(StoragePaths.LOG_DIR);
            if (!dir.exists()) {
                dir.getParentFile().mkdirs();
                dir.mkdirs();
            }
            // Builds the path directly from LOG_DIR plus the date, so LOG_DIR must already end
            // with a separator for the file to land inside the folder.
            logFilePath = StoragePaths.LOG_DIR + DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd") + LOG_SUFFIX;
            currentFile = new File(logFilePath);
            if (!currentFile.exists()) {
                currentFile.getParentFile().mkdirs();
                boolean result = currentFile.createNewFile();
                // If createNewFile returns false the message is dropped without any write.
                if(!result) {
                    return;
                }
            }
            writer = new RandomAccessFile(currentFile, "rw");
            // Seeking to the current length turns the "rw" open into an append, so earlier lines
            // of the day are kept.
            writer.seek(currentFile.length());
            writer.write(message.getBytes("utf-8"));
            writer.write("\r\n".getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != writer) {
                    writer.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void run() {
        try {
            writeLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class FileDateComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            String filename1 = stripExtension(f1.getName());
            String filename2 = stripExtension(f2.getName());
            try {
                // Equal dates return 1, not 0, so the order among same-day files is not fixed.
                return dateFormat.parse(filename1).before(dateFormat.parse(filename2)) ? -1 : 1;
            } catch (ParseException e) {
            }
            // Reached when either name fails to parse, for example an empty name produced by a
            // file without a dot.
            return 0;
        }
    }
}
