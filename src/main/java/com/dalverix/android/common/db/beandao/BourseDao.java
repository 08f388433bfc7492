/*
 * Reads and writes BourseBean rows through an ORMLite DAO obtained from RawDataBaseHelper. add
 * upserts a batch. The queries build a two-level listing: rows with isTitle "1" are groups sorted
 * by numeric titleIndex, and rows with isTitle "0" under a parentId are that group's exchanges,
 * sorted by numeric weight. The DAO is fetched once in the constructor and reused by every method.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.BourseBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.dalverix.android.common.db.SqliteDBManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * @ClassName: BourseDao
 * @Description:交易所准备选择的行情数据
 */
public class BourseDao extends BaseDao {
    private RawDataBaseHelper helper;
    private Dao<BourseBean, Integer> futuresDaoOpen;
    private RemindContractDao remindContractDao;
    private MyChooseDao myChooseDao;
    private Context context;
    private SqliteDBManager manager;
    private List<ContractInfo> contractInfoList;
    private SysDictDao sysDictDao;

    public BourseDao(Context context) {
        // The application context is kept instead of the caller's context, so the DAO does not
        // hold onto a short-lived one.
        this.context = context.getApplicationContext();
        helper = RawDataBaseHelper.getInstance(this.context);
        try {
            // If getDao fails the DAO stays null; every method catches Exception, so later calls
            // then print the error and return an empty list or do nothing.
            futuresDaoOpen = helper.getDao(BourseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public BourseDao() {
        this(GlobalBaseApp.getInstance());
    }

    public void add(final List<BourseBean> futuresList) {
        if (futuresList == null || futuresList.size() == 0) {
            return;
        }
        try {
            // The whole loop runs as one ORMLite batch; createOrUpdate inserts or replaces each
            // bean by its id.
            futuresDaoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < futuresList.size(); i++) {
                        try {
                            // Catching per row lets one failing bean be skipped while the rest of
                            // the list is still written.
                            futuresDaoOpen.createOrUpdate(futuresList.get(i));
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
     * @Description:获取期货交易所板块的名称
     */
    public List<BourseBean> getGourp() {
        try {
            List<BourseBean> lists = futuresDaoOpen
                    .queryBuilder()
                    .orderByRaw("CAST(titleIndex AS int)")
                    .where()
                    .eq("isTitle", "1")
                    .query();
            // Callers always receive a list, never null, whether the query is empty, returns null
            // or fails.
            if (lists == null) {
                lists = new ArrayList<BourseBean>();
            }
            return lists;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * @Description:获取期货交易所板块的名称
     */
    public List<BourseBean> getGourpMarketFutures() {
        try {
            List<BourseBean> lists = futuresDaoOpen
                    .queryBuilder()
                    .orderByRaw("CAST(titleIndex AS int)")
                    .where()
                    .eq("isTitle", "1")
                    .and()
                    .ne("type", "7")
                    .query();
            if (lists == null) {
                lists = new ArrayList<BourseBean>();
            }
            return lists;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * @title:getGourpExchange
     * @Description:获取期货交易板块对应的交易所名称
     */
    public List<BourseBean> getGourpExchange(String groupName) {
        try {
            List<BourseBean> lists = futuresDaoOpen
                    .queryBuilder()
                    .orderByRaw("CAST(weight AS int)")
                    .where()
                    .eq("isTitle", "0")
                    .and().eq("parentId", groupName)
                    .query();
            if (lists == null) {
                lists = new ArrayList<BourseBean>();
            }
            return lists;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

}
