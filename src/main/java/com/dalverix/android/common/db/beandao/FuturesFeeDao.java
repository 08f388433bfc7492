/*
 * Stores and reads per-account futures fee records in a local ORMLite table, one row per account
 * and commodity. Both add methods copy fields from client fee objects into a bean whose key is the
 * account string followed by the commodity number, then insert or overwrite that row, so adding
 * the same pair again replaces the earlier values. The DAO handle is fetched once in the
 * constructor and shared by every method; if that fetch fails it stays null. Each method prints
 * and swallows database errors, so callers get null, 0 or no effect instead.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.FuturesFeeBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.drateren.beans.FuturesClientFeeInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class FuturesFeeDao extends BaseDao {
    private Dao<FuturesFeeBean, Integer> futuresDaoOpen;
    QueryBuilder builder;
    private Context context;
    private RawDataBaseHelper helper;

    /**
     * Keeps the application context, so the singleton helper does not hold on to a shorter-lived
     * context passed in by the caller.
     */
    public FuturesFeeDao(Context mcontext) {
        this.context = mcontext.getApplicationContext();
        helper = RawDataBaseHelper.getInstance(context);
        try {
            futuresDaoOpen = helper.getDao(FuturesFeeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FuturesFeeDao() {
        this(GlobalBaseApp.getInstance());
    }

    public void add(final List<FuturesClientFeeInfo> futuresList, final String account) {
        if (futuresList != null && futuresList.size() != 0) {
            try {
                // Running the loop through callBatchTasks lets ORMLite write all rows as one batch
                // instead of committing each row on its own.
                futuresDaoOpen.callBatchTasks(new Callable<Object>() {
                    public Void call() throws Exception {
                        for (int i = 0; i < futuresList.size(); i++) {
                            FuturesFeeBean bean = FuturesFeeBean.getInstence();
                            // Key example: account "A1" and commodityNo "CL" give "A1CL", so the
                            // same account and commodity always land on the same row.
                            bean.setPrimaryKey(account + futuresList.get(i).commodityNo);
                            bean.setAccount(account);
                            bean.setCommodityNo(futuresList.get(i).commodityNo);
                            bean.setbFee(futuresList.get(i).bFee);
                            bean.setdFee(futuresList.get(i).dFee);
                            bean.setCurrencyNo(futuresList.get(i).currencyNo);
                            bean.setModifyDate(futuresList.get(i).modifyDate);
                            // A failed row is only printed, and the loop goes on to write the
                            // remaining rows.
                            try {
                                futuresDaoOpen.createOrUpdate(bean);
                            } catch (SQLException e) {


                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                });
            } catch (Exception e) {


                e.printStackTrace();

            }
        }
    }

    public void add(FuturesClientFeeInfo futuresList, String account) {
        try {
            FuturesFeeBean bean = FuturesFeeBean.getInstence();
            bean.setPrimaryKey(account + futuresList.commodityNo);
            bean.setAccount(account);
            bean.setCommodityNo(futuresList.commodityNo);
            bean.setbFee(futuresList.bFee);
            bean.setdFee(futuresList.dFee);
            bean.setCurrencyNo(futuresList.currencyNo);
            bean.setModifyDate(futuresList.modifyDate);
            futuresDaoOpen.createOrUpdate(bean);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public String getMaxUpDate() {
        FuturesFeeBean bean;
        try {
            // Sorting modifyDate descending and taking the first row yields the latest
            // modification date; an empty table gives null.
            bean = futuresDaoOpen.queryBuilder().orderBy("modifyDate", false).queryForFirst();
            if (bean == null) {
                return null;
            } else
                return bean.getModifyDate();
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }

    public void delete(String account) {
        try {
            DeleteBuilder<FuturesFeeBean, Integer> deleteBuilder = futuresDaoOpen.deleteBuilder();
            // Removes every fee row stored for that account and leaves other accounts' rows
            // untouched.
            deleteBuilder.where().eq("account", account);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int delete() {
        try {
            // Counting first lets an empty table return 0 without issuing the delete; otherwise
            // the number of deleted rows is returned.
            if (futuresDaoOpen.queryBuilder().countOf() > 0)
                return futuresDaoOpen.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public FuturesFeeBean getFuturesFeeBean(String commodityNo, String account) {
        try {
            // Looks first for the account-specific row, keyed by account plus commodity number.
            FuturesFeeBean bean = futuresDaoOpen.queryBuilder().orderBy("modifyDate", true).where().eq("primaryKey", account + commodityNo).queryForFirst();
            if (bean == null) {
                // Falls back to a row keyed by the commodity number alone, with no account prefix;
                // null if neither exists.
                bean = futuresDaoOpen.queryBuilder().orderBy("modifyDate", true).where().eq("primaryKey", commodityNo).queryForFirst();
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
