package com.dalverix.android.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.db.BourseBean;
import com.dalverix.android.common.businessmodel.db.CapitalAdjustmentBean;
import com.dalverix.android.common.businessmodel.db.FuturesBean;
import com.dalverix.android.common.businessmodel.db.FuturesFeeBean;
import com.dalverix.android.common.businessmodel.db.MainContractBean;
import com.dalverix.android.common.businessmodel.db.PlateBean;
import com.dalverix.android.common.businessmodel.db.StockBean;
import com.dalverix.android.common.businessmodel.db.StockFeeBean;
import com.dalverix.android.common.businessmodel.db.SysDictBean;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.businessmodel.db.TurbineBean;
import com.dalverix.android.common.businessmodel.db.UpperTickBean;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;

/**
 * The ORMLite helper of the reference data that ReqSqliteDataUtil downloads from the server
 * (futures, stocks, warrants, plates, main contracts, tick tables, dictionary, brokers, fees).
 * The file can be deleted (clear cache) and made again; SqliteDBOpenHelper reads the same file
 * with raw SQL.
 */
public class RawDataBaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "newmtrader_raw.db";
    static final int DATABASE_VERSION = 1;

    static final Class<?>[] TABLES = {
            FuturesBean.class, StockBean.class, TurbineBean.class, PlateBean.class, MainContractBean.class,
            UpperTickBean.class, TradeIpBean.class, SysDictBean.class, BourseBean.class,
            CapitalAdjustmentBean.class, FuturesFeeBean.class, StockFeeBean.class};

    private static RawDataBaseHelper instance;

    private RawDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** The one helper of the process, opened again if it was closed. */
    public static synchronized RawDataBaseHelper getInstance(Context context) {
        if (instance == null || !instance.isOpen()) {
            instance = new RawDataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        DatabaseHelper.createTables(connectionSource, TABLES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        DatabaseHelper.createTables(connectionSource, TABLES);
    }

    /** Makes the reference tables in a database opened by another helper (SqliteDBOpenHelper). */
    static void createTables(SQLiteDatabase database) {
        DatabaseHelper.createTables(new AndroidConnectionSource(database), TABLES);
    }

    /** Path of the database file. */
    public String getSqlPath(Context context) {
        return context.getApplicationContext().getDatabasePath(DATABASE_NAME).getPath();
    }

    /**
     * Deletes the database file and its journal. The open helper is closed first so that the next
     * getInstance opens a new file.
     */
    public static boolean deletefile(String path) {
        synchronized (RawDataBaseHelper.class) {
            if (instance != null) {
                instance.close();
            }
        }
        return SQLiteDatabase.deleteDatabase(new File(path));
    }

    /** Makes an empty database at file (with its tables) if none is there, and returns the file. */
    public File createSql(File file, Context context) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            createTables(database);
            if (database.getVersion() == 0) {
                database.setVersion(DATABASE_VERSION);
            }
        } finally {
            database.close();
        }
        return file;
    }

    /** Opens the database at file; the caller closes it. Null when the file cannot be opened. */
    public SQLiteDatabase openDatabase(File file) {
        try {
            return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void close() {
        super.close();
        synchronized (RawDataBaseHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
