package com.dalverix.android.common.utils;

import android.content.Context;

import com.dalverix.android.common.base.Global;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.pqpo.librarylog4a.Level;
import me.pqpo.librarylog4a.Log4a;
import me.pqpo.librarylog4a.Logger;
import me.pqpo.librarylog4a.appender.AndroidAppender;
import me.pqpo.librarylog4a.appender.FileAppender;

/**
 * Sets up Log4a: logcat plus one log file a day under the app's files, in the folder
 * Global.LOGFILEPATH names (the log upload reads that folder).
 */
public class Log4aInit {

    private static boolean done;

    private Log4aInit() {
    }

    public static synchronized void init(Context context) {
        // Without mounted storage (Global.LOGFILEPATH null) Log4a keeps its logcat logger.
        if (done || context == null || Global.LOGFILEPATH == null) {
            return;
        }
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, Global.LOGFILEPATH);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        Global.LOGFILEPATHDATE = day;
        Logger logger = new Logger.Builder()
                .addAppender(new AndroidAppender.Builder().setLevel(Level.DEBUG).create())
                .addAppender(new FileAppender.Builder(context).setLevel(Level.INFO)
                        .setLogFilePath(new File(dir, "log_" + day + ".txt").getPath()).create())
                .create();
        Log4a.setLogger(logger);
        done = true;
    }
}
