/*
 * Reads and writes TradeAccountBean rows through an ORMLite Dao that the constructor takes from
 * DatabaseHelper and every other method uses. Writes are upserts. Queries filter by accountName,
 * commodityType and accountType, where the literal accountType "DA-MONI" separates one set of
 * accounts from the rest. Deletes go by primaryKey or by accountName. SQL errors are printed and
 * returned as null, false or an empty list.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.TradeAccountBean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TradeAccountDao extends BaseDao{

	private Context context;
	private DatabaseHelper helper;
	private Dao<TradeAccountBean, Integer> tradeAccountDaoOpen;
	/**
	 * Both single-row lookups overwrite this field and then return it, so it holds only the latest
	 * lookup result.
	 */
	private TradeAccountBean tradeAccountBean;
	private List<TradeAccountBean> tradeAccountBeanList;

	/**
	 * If getHelper or getDao throws SQLException, the trace is printed and the Dao field stays
	 * null.
	 */
	public TradeAccountDao(Context context) {
		this.context =  context.getApplicationContext();
		try {
			helper = DatabaseHelper.getHelper(context.getApplicationContext());
			tradeAccountDaoOpen = helper.getDao(TradeAccountBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public TradeAccountDao(){
		this(GlobalBaseApp.getInstance());
	}

	public void add(final TradeAccountBean bean) {
		if (bean == null){
			return;
		}
		try {
			// createOrUpdate inserts the bean, or updates the row that already holds its ORMLite
			// id.
			tradeAccountDaoOpen.createOrUpdate(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<TradeAccountBean> getAccountListByType(String commodityType, String accountType, final boolean isMoni) {
		try {
			if (isMoni){
				// With isMoni true, only rows whose accountType is exactly "DA-MONI" match; with
				// false, every other accountType matches. Grouping by accountName makes each name
				// appear once, and the groups are listed by updateDate, newest first.
				tradeAccountBeanList = tradeAccountDaoOpen.queryBuilder().orderBy("updateDate", false).groupBy("accountName").where().eq("commodityType", commodityType).and()
						.eq("accountType", "DA-MONI").query();
			}else {
				tradeAccountBeanList = tradeAccountDaoOpen.queryBuilder().orderBy("updateDate", false).groupBy("accountName").where().eq("commodityType", commodityType).and()
						.ne("accountType", "DA-MONI").query();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		if (tradeAccountBeanList == null){
			return null;
		}

		return tradeAccountBeanList;
	}

	public TradeAccountBean getBeanByAccountNo(String accountName, String commodityType) {
		try {
			// Returns the first match. When one name and commodity type exist under several
			// accountTypes, getBeanByAccountNoAndType narrows the lookup to one of them.
			tradeAccountBean = tradeAccountDaoOpen.queryBuilder().where().eq("accountName", accountName).and().eq("commodityType", commodityType).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return tradeAccountBean;
	}

	public TradeAccountBean getBeanByAccountNoAndType(String accountName,String accountType, String commodityType) {
		try {
			tradeAccountBean = tradeAccountDaoOpen.queryBuilder().where().eq("accountName", accountName).and().eq("accountType", accountType).and().eq("commodityType", commodityType).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return tradeAccountBean;
	}
	
	/**
	 * Removes only the row with this bean's primaryKey. A null bean counts as success and returns
	 * true. Any exception, not just SQLException, yields false.
	 */
	public boolean deleteAccount(TradeAccountBean accountBean) {
		if (accountBean == null){
			return true;
		}
		try {
			DeleteBuilder<TradeAccountBean, Integer> deleteBuilder = tradeAccountDaoOpen.deleteBuilder();
			deleteBuilder.where().eq("primaryKey", accountBean.getPrimaryKey());
			deleteBuilder.delete();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Unlike deleteAccount, this removes every row that shares the bean's accountName, across all
	 * commodity and account types.
	 */
	public boolean deleteAllAccount(TradeAccountBean accountBean) {
		if (accountBean == null){
			return true;
		}
		try {
			DeleteBuilder<TradeAccountBean, Integer> deleteBuilder = tradeAccountDaoOpen.deleteBuilder();
			deleteBuilder.where().eq("accountName", accountBean.getAccountName());
			deleteBuilder.delete();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns one name per accountName group. When there are no rows or the query fails, the list
	 * is empty, not null.
	 */
	public List<String> getAccountNameList() {
		List<String> accountNameList = new ArrayList<>();
		try {
			List<TradeAccountBean> accountBeanList = tradeAccountDaoOpen.queryBuilder().groupBy("accountName").query();
			if (accountBeanList != null && !accountBeanList.isEmpty()){
				for (TradeAccountBean accountBean : accountBeanList){
					accountNameList.add(accountBean.getAccountName());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return accountNameList;
	}
}
