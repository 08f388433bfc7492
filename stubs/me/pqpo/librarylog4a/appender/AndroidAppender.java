/*
 * Stand-in for Log4a (me.pqpo:log4a): writes lines at or above its level to logcat.
 */
package me.pqpo.librarylog4a.appender;

import android.util.Log;

import me.pqpo.librarylog4a.Level;

/**
 * Prints lines at or above its level to logcat; flush and release do nothing.
 */
public class AndroidAppender implements Appender {
    private final int level;

    private AndroidAppender(Builder builder) {
        level = builder.level;
    }

    @Override
    public void append(int logLevel, String tag, String msg) {
        if (logLevel >= level) {
            Log.println(logLevel, tag == null ? "Log4a" : tag, msg == null ? "null" : msg);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void release() {
    }

    public static class Builder {
        private int level = Level.VERBOSE;

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public AndroidAppender create() {
            return new AndroidAppender(this);
        }
    }
}
