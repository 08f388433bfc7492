package com.dalverix.android.common.utils;

import com.drateren.ZDLogger;

import me.pqpo.librarylog4a.Log4a;

/**
 * The log of the socket traffic (used while Global.WriteLog is set): one shared instance that the
 * socket clients take as their ZDLogger and the feeds write to with a class and a method name.
 * Levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error.
 */
public class LogWriteFactory implements ZDLogger {

    private static final LogWriteFactory INSTANCE = new LogWriteFactory();

    private LogWriteFactory() {
    }

    public static LogWriteFactory getInstances() {
        return INSTANCE;
    }

    public void log(int level, String msg) {
        write(level, "socket", msg);
    }

    public void log(int level, String className, String method, String msg) {
        write(level, className, method + ": " + msg);
    }

    private static void write(int level, String tag, String msg) {
        switch (level) {
            case 1:
                Log4a.v(tag, msg);
                break;
            case 2:
                Log4a.d(tag, msg);
                break;
            case 3:
                Log4a.i(tag, msg);
                break;
            case 4:
                Log4a.w(tag, msg);
                break;
            default:
                Log4a.e(tag, msg);
                break;
        }
    }
}
