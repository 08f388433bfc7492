/*
 * Stand-in for Log4a (me.pqpo:log4a), which no reachable registry serves. Log4a.v/d/i/w/e hand each line
 * to the Logger that the app set with setLogger (its appenders write logcat and/or a file, at the level
 * asked); until one is set, lines go to logcat. release() flushes and closes the appenders.
 */
package me.pqpo.librarylog4a;

import me.pqpo.librarylog4a.appender.AndroidAppender;

public class Log4a {
    private static volatile Logger sLogger = new Logger.Builder().addAppender(new AndroidAppender.Builder().create()).create();

    public static void setLogger(Logger logger) {
        if (logger != null) {
            sLogger = logger;
        }
    }

    public static Logger getLogger() {
        return sLogger;
    }

    public static void v(String tag, String msg) {
        sLogger.println(Level.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        sLogger.println(Level.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        sLogger.println(Level.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        sLogger.println(Level.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        sLogger.println(Level.ERROR, tag, msg);
    }

    public static void flush() {
        sLogger.flush();
    }

    public static void release() {
        sLogger.release();
    }
}
