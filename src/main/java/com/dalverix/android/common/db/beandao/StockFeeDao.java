/*
 * Stores per-account stock fee records in a local table through an ORMLite DAO for StockFeeBean,
 * which the constructor gets from the shared RawDataBaseHelper. Incoming StockClientFeeInfo items
 * are copied field by field into beans keyed by account, exchangeNo and type, then inserted or
 * overwritten. Reads return the newest modifyDate or one bean by key, and deletes clear one
 * account or the whole table. On failure, each method prints the error and returns null, 0 or
 * nothing, so callers cannot tell a failure from an empty result.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.StockFeeBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.drateren.beans.StockClientFeeInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class StockFeeDao extends BaseDao {


    private Context context;
    private RawDataBaseHelper helper;
    /**
     * Stays null if getDao throws, because the constructor only prints that error.
     */
    private Dao<StockFeeBean, Integer> stockFeeDaoOpen;
    QueryBuilder builder;

    public StockFeeDao(Context context) {
        // Only the application context is kept, so this DAO does not hold on to a shorter-lived
        // context passed in by the caller.
        this.context = context.getApplicationContext();
        helper = RawDataBaseHelper.getInstance(this.context);
        try {
            stockFeeDaoOpen = helper.getDao(StockFeeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StockFeeDao() {
        this(GlobalBaseApp.getInstance());
    }

    public void add(final List<StockClientFeeInfo> stockList, final String account) {
        if (stockList == null || stockList.size() == 0) return;
        try {
            // callBatchTasks runs the whole loop as one batch, and the outer catch only handles
            // errors from the batch call itself.
            stockFeeDaoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < stockList.size(); i++) {
                        StockFeeBean instence = StockFeeBean.getInstence();
                        // The key is a plain concatenation: account A1, exchangeNo SH and type 1
                        // give A1SH1. commodityNo is not part of it, so two items that differ only
                        // in commodityNo overwrite each other through createOrUpdate.
                        instence.setPrimaryKey(account + stockList.get(i).exchangeNo + stockList.get(i).type);
                        instence.setAccount(account);
                        instence.setCommodityNo(stockList.get(i).commodityNo);
                        instence.setbFee(stockList.get(i).bFee);
                        instence.setdFee(stockList.get(i).dFee);
                        instence.setCurrencyNo(stockList.get(i).currencyNo);
                        instence.setModifyDate(stockList.get(i).modifyDate);
                        instence.setExchangeNo(stockList.get(i).exchangeNo);
                        instence.setType(stockList.get(i).type);
                        instence.setFeeWay(stockList.get(i).feeWay);
                        instence.setMatchWay(stockList.get(i).matchWay);
                        // A failing row is printed and skipped, so the remaining rows are still
                        // written.
                        try {
                            stockFeeDaoOpen.createOrUpdate(instence);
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

    /**
     * Same key rule and field copying as the list form, for one item and without batching.
     */
    public void add(StockClientFeeInfo stockList, String account) {
        try {
            StockFeeBean instence = StockFeeBean.getInstence();
            instence.setPrimaryKey(account + stockList.exchangeNo + stockList.type);
            instence.setAccount(account);
            instence.setCommodityNo(stockList.commodityNo);
            instence.setbFee(stockList.bFee);
            instence.setdFee(stockList.dFee);
            instence.setCurrencyNo(stockList.currencyNo);
            instence.setModifyDate(stockList.modifyDate);
            instence.setExchangeNo(stockList.exchangeNo);
            instence.setType(stockList.type);
            instence.setFeeWay(stockList.feeWay);
            instence.setMatchWay(stockList.matchWay);
            stockFeeDaoOpen.createOrUpdate(instence);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public String getMaxUpDate() {
        try {
            // Sorting modifyDate in descending order puts the newest row first; the result is null
            // when the table is empty or the query fails.
            StockFeeBean first = stockFeeDaoOpen.queryBuilder().orderBy("modifyDate", false).queryForFirst();
            return first == null ? null : first.getModifyDate();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void delete(String account) {
        try {
            DeleteBuilder<StockFeeBean, Integer> orderBuilder = stockFeeDaoOpen.deleteBuilder();
            Where<StockFeeBean, Integer> where = orderBuilder.where();
            where.eq("account", account);
            // Removes only the rows whose account column equals the given account.
            orderBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int delete() {
        try {
            // The count check skips the delete on an empty table; the result is the number of rows
            // removed, or 0 when the table is empty or an error occurs.
            if (stockFeeDaoOpen.queryBuilder().countOf()>0){
                return stockFeeDaoOpen.deleteBuilder().delete();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public StockFeeBean getStockFeeBean(String code, String account) {
        try {
            // code must match the exchangeNo plus type suffix of the key. With account A1 and code
            // SH1, this tries A1SH1 first, then falls back to SH1 alone.
            StockFeeBean stockFeeBean = stockFeeDaoOpen.queryBuilder().orderBy("modifyDate", true).where().eq("primaryKey", account + code).queryForFirst();
            if (stockFeeBean == null) {
                stockFeeBean = stockFeeDaoOpen.queryBuilder().orderBy("modifyDate", true).where().eq("primaryKey", code).queryForFirst();
            }
            return stockFeeBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
