/*
 * Stand-in for Log4a (me.pqpo:log4a): appends lines at or above its level to a file, one line each as
 * "yyyy-MM-dd HH:mm:ss.SSS L/tag: message". The library buffers through mmap so that no line is lost
 * when the process dies; here each line is written through to the file instead. The folders of the
 * path are made when missing; a file that can't be written drops its lines (reported once to logcat).
 */
package me.pqpo.librarylog4a.appender;

import android.content.Context;
import android.util.Log;

import me.pqpo.librarylog4a.Level;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileAppender implements Appender {
    private final String logFilePath;
    private final int level;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private Writer writer;
    private boolean failed;

    private FileAppender(Builder builder) {
        logFilePath = builder.logFilePath;
        level = builder.level;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    @Override
    public synchronized void append(int logLevel, String tag, String msg) {
        if (logLevel < level || failed || logFilePath == null) {
            return;
        }
        try {
            if (writer == null) {
                File file = new File(logFilePath);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
            }
            writer.write(dateFormat.format(new Date()) + " " + Level.getShortLevelName(logLevel) + "/" + tag + ": " + msg + "\n");
            writer.flush();
        } catch (IOException e) {
            failed = true;
            Log.w("Log4a", "can't write " + logFilePath + ": " + e);
        }
    }

    @Override
    public synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public synchronized void release() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    public static class Builder {
        private String logFilePath;
        private int level = Level.VERBOSE;

        public Builder(Context context) {
        }

        public Builder setLogFilePath(String logFilePath) {
            this.logFilePath = logFilePath;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public FileAppender create() {
            return new FileAppender(this);
        }
    }
}
