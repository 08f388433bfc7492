/*
 * Stores StockPickBean rows through an ORMLite Dao taken from the helper that
 * DatabaseHelper.getHelper returns for the application context. add saves one bean by
 * create-or-update, getBeanList reads all rows and deleteScreener removes one row. Each of them
 * catches SQLException, prints it and does not rethrow, so callers see a failure only as a skipped
 * write or a null list.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 描述：自定义选股dao类
 */

public class StockPickDao extends BaseDao {

    private Context context;
    private Dao<StockPickBean, Integer> stockPickDaoOpen;

    public StockPickDao(Context context) {
        // Only the application context is kept, so this DAO does not hold on to the shorter-lived
        // component that created it.
        this.context = context.getApplicationContext();
        try {
            this.stockPickDaoOpen = DatabaseHelper.getHelper(context.getApplicationContext()).getDao(StockPickBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public StockPickDao() {
        this(GlobalBaseApp.getInstance());
    }

    public void add(StockPickBean bean) {
        if (bean == null) {
            return;
        }
        try {
            stockPickDaoOpen.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<StockPickBean> getBeanList() {
        try {
            return stockPickDaoOpen.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after a SQLException; an empty table gives an empty list from queryForAll
        // instead.
        return null;
    }

    public void deleteScreener(StockPickBean stockPickBean) {
        try {
            stockPickDaoOpen.delete(stockPickBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
