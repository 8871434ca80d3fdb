package com.bralavio.teacher.Utils.log;

/**
 * Older name of Logger: its static methods (debug, info, log, error ...) are Logger's, and so are
 * those of the nested Logger.
 */
public class LogUtils extends com.bralavio.teacher.Utils.log.Logger {

    public static class Logger extends com.bralavio.teacher.Utils.log.Logger {
    }
}
