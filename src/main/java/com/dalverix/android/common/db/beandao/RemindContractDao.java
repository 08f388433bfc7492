/*
 * Stores price-reminder contract beans keyed by primaryKey in the local database, with add, get,
 * delete, delete-all and list-all operations. The add method upserts the bean as given, get
 * returns the first row for a key or null, and getAll returns an empty list if the query fails.
 * The DAO is obtained once in the constructor through DatabaseHelper.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RemindContractDao extends BaseDao {

    private Dao<RemindContractBean, Integer> remindContractDaoOpen;
    private DatabaseHelper helper;

    private Context context;

    public RemindContractDao(Context context) {
        this.context = context.getApplicationContext();
        try {
            helper = DatabaseHelper.getHelper(context.getApplicationContext());
            remindContractDaoOpen = helper.getDao(RemindContractBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public RemindContractDao() {
        this(GlobalBaseApp.getInstance());
    }

    /**
     * 添加
     *
     * @param remindContractBean
     */
    public void add(RemindContractBean remindContractBean) {
        // A null bean is ignored instead of being passed to createOrUpdate.
        if (remindContractBean == null) {
            return;
        }
        try {
            remindContractDaoOpen.createOrUpdate(remindContractBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null both when no row has the key and when the query fails.
     */
    public RemindContractBean get(String primaryKey) {
        RemindContractBean bean = null;
        try {
            bean = remindContractDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Returns true whenever the statement runs, even if no row matched.
     */
    public boolean delete(String primaryKey) {
        try {
            DeleteBuilder<RemindContractBean, Integer> mDelete = remindContractDaoOpen.deleteBuilder();
            mDelete.where().eq("primaryKey", primaryKey);
            mDelete.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void deleteAll() {
        try {
            // Clears every row of the remindcontract table with one raw statement.
            remindContractDaoOpen.executeRaw("delete from remindcontract");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<RemindContractBean> getAll() {
        // Starts as an empty list so that a failed query returns an empty list, not null.
        List<RemindContractBean> beans = new ArrayList<>();
        try {
            beans = remindContractDaoOpen.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return beans;
    }
}
