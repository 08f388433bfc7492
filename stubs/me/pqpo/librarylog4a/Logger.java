/*
 * Stand-in for Log4a (me.pqpo:log4a): a Logger passes each line at or above its level to its appenders.
 */
package me.pqpo.librarylog4a;

import me.pqpo.librarylog4a.appender.Appender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each line whose priority is at or above the builder's level to every appender in the
 * order they were added; flush and release go to all appenders.
 */
public class Logger {
    private final int level;
    private final List<Appender> appenders;

    private Logger(Builder builder) {
        level = builder.level;
        appenders = new CopyOnWriteArrayList<>(builder.appenders);
    }

    public void println(int priority, String tag, String msg) {
        if (priority < level) {
            return;
        }
        for (Appender appender : appenders) {
            appender.append(priority, tag, msg);
        }
    }

    public void addAppender(Appender appender) {
        if (appender != null) {
            appenders.add(appender);
        }
    }

    public List<Appender> getAppenders() {
        return appenders;
    }

    public void flush() {
        for (Appender appender : appenders) {
            appender.flush();
        }
    }

    public void release() {
        for (Appender appender : appenders) {
            appender.release();
        }
    }

    public static class Builder {
        private int level = Level.VERBOSE;
        private final List<Appender> appenders = new ArrayList<>();

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder addAppender(Appender appender) {
            if (appender != null) {
                appenders.add(appender);
            }
            return this;
        }

        public Logger create() {
            return new Logger(this);
        }
    }
}
