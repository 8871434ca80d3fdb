package com.bralavio.teacher.Utils;

/**
 * Older logging name: LogUtils.Logger.log/error are those of Utils.log.Logger.
 */
public class LogUtils {

    public static class Logger extends com.bralavio.teacher.Utils.log.Logger {
    }
}
