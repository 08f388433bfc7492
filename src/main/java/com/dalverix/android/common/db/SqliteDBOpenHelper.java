package com.dalverix.android.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Plain SQLite access to the reference data file of RawDataBaseHelper, for the raw searches of
 * SqliteDBManager. Both helpers keep the same version, and whichever opens the file first makes
 * the tables.
 */
public class SqliteDBOpenHelper extends SQLiteOpenHelper {

    private static SqliteDBOpenHelper instance;

    private SqliteDBOpenHelper(Context context) {
        super(context, RawDataBaseHelper.DATABASE_NAME, null, RawDataBaseHelper.DATABASE_VERSION);
    }

    public static synchronized SqliteDBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteDBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RawDataBaseHelper.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RawDataBaseHelper.createTables(db);
    }
}
