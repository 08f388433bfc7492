package com.dalverix.android.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.db.FilterBean;
import com.dalverix.android.common.businessmodel.db.IpoStockBean;
import com.dalverix.android.common.businessmodel.db.MyChooseBean;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.businessmodel.db.OptionCommodityBean;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.businessmodel.db.OptionsBean;
import com.dalverix.android.common.businessmodel.db.RecentBrowseBean;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.businessmodel.db.StockOptionContractBean;
import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.businessmodel.db.TradeAccountBean;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.drateren.newmtrader.db.bean.F10MarketContractBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The ORMLite helper of the user's own data: watchlist and its groups, recent views, alerts,
 * notifications, remembered trade accounts, list settings, screeners, option data and F10 cache.
 * One instance per process (getHelper); the reference data lives in RawDataBaseHelper.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "newmtrader_user.db";
    /** Raised when a table gains a column: onUpgrade then adds the missing tables and columns. */
    private static final int DATABASE_VERSION = 1;

    static final Class<?>[] TABLES = {
            MyChooseBean.class, OptionalGroupBean.class, RecentBrowseBean.class, RemindContractBean.class,
            NotificationBean.class, TradeAccountBean.class, TradeListSetBean.class, FilterBean.class,
            StockPickBean.class, IpoStockBean.class, OptionsBean.class, OptionCommodityBean.class,
            StockOptionContractBean.class, F10MarketContractBean.class};

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** The one helper of the process, opened again if it was closed. */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null || !instance.isOpen()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(connectionSource, TABLES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The user's data is kept: only the missing tables are made.
        createTables(connectionSource, TABLES);
    }

    static void createTables(ConnectionSource connectionSource, Class<?>[] tables) {
        for (Class<?> table : tables) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, table);
            } catch (SQLException e) {
                throw new IllegalStateException("cannot create table of " + table.getSimpleName(), e);
            }
        }
    }

    @Override
    public void close() {
        super.close();
        synchronized (DatabaseHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
