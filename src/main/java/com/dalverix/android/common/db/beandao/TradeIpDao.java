/*
 * Keeps a table of trade and market server entries in RawDataBaseHelper's database through an
 * ORMLite Dao. add copies a server-supplied ScTradePlateBean list into TradeIpBean rows in one
 * batch. deleteByDelflag then removes rows flagged "1", and getMaxUpDate reports the newest stored
 * updateDate. Lookups filter by commodityType and by the brokerId suffix: ids ending in "-2" are
 * left out of the lists and fetched by getSpareIP, and ids ending in MONI form their own group.
 * Query errors are printed and give null, except in getCFutureTradeIPList, which gives an empty
 * list.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetTradePlateBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TradeIpDao extends BaseDao{

	private Context context;
	private RawDataBaseHelper helper;
	private Dao<TradeIpBean, Integer> tradeIpDaoOpen;
	private TradeIpBean tradeIpBean;
	private List<TradeIpBean> tradeIpBeanList;

	/**
	 * If getDao fails, the exception is printed and the Dao field stays null.
	 */
	public TradeIpDao(Context context) {
		this.context =  context.getApplicationContext();
		helper = RawDataBaseHelper.getInstance(context.getApplicationContext());
		try {
			tradeIpDaoOpen = helper.getDao(TradeIpBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TradeIpDao(){
		this(GlobalBaseApp.getInstance());
	}

	public void add(final List<GetTradePlateBean.ScTradePlateBean> tradeIpList) {
		if (tradeIpList == null || tradeIpList.size() == 0){
			return;
		}
		try {
			// callBatchTasks runs the whole copy loop as one ORMLite batch. A SQLException on one
			// row is caught inside the loop, so the remaining rows are still written.
			tradeIpDaoOpen.callBatchTasks(new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					TradeIpBean tradeIpBean;
					for (int i = 0; i < tradeIpList.size(); i++) {
						// Each stored field is copied from the server entry, including delFlag,
						// which deleteByDelflag reads later.
						tradeIpBean = TradeIpBean.getInstence();
						tradeIpBean.setBrokerId(tradeIpList.get(i).getBrokerId());
						tradeIpBean.setBrokerName(tradeIpList.get(i).getBrokerName());
						tradeIpBean.setCommodityType(tradeIpList.get(i).getCommodityType());
						tradeIpBean.setCreateBy(tradeIpList.get(i).getCreateBy());
						tradeIpBean.setCreateDate(tradeIpList.get(i).getCreateDate());
						tradeIpBean.setDelFlag(tradeIpList.get(i).getDelFlag());
						tradeIpBean.setId(tradeIpList.get(i).getId());
						tradeIpBean.setMarketIp(tradeIpList.get(i).getMarketIp());
						tradeIpBean.setMarketPort(tradeIpList.get(i).getMarketPort());
						tradeIpBean.setTradeIp(tradeIpList.get(i).getTradeIp());
						tradeIpBean.setTradePort(tradeIpList.get(i).getTradePort());
						tradeIpBean.setPlateFormId(tradeIpList.get(i).getPlateFormId());
						tradeIpBean.setSort(tradeIpList.get(i).getSort());
						tradeIpBean.setUpdateBy(tradeIpList.get(i).getUpdateBy());
						tradeIpBean.setIsShow(tradeIpList.get(i).getIsShow());
						tradeIpBean.setUpdateDate(tradeIpList.get(i).getUpdateDate());
						try {
							tradeIpDaoOpen.createOrUpdate(tradeIpBean);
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

	public String getMaxUpDate() {
		try {
			// Sorting updateDate descending and taking the first row gives the greatest updateDate
			// as the database orders that column. An empty table gives null.
			TradeIpBean bean = tradeIpDaoOpen.queryBuilder().orderBy("updateDate",false).queryForFirst();
			if (bean == null){
				return null;
			}
			return bean.getUpdateDate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public void deleteByDelflag() {
		try {
			DeleteBuilder<TradeIpBean, Integer> deleteBuilder = tradeIpDaoOpen.deleteBuilder();
			// Only rows whose delFlag is the string "1" are removed. Rows with any other value
			// stay.
			deleteBuilder.where().eq("delFlag", "1");
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<TradeIpBean> getTradeIpBeanList(String commodityType) {
		try {
			// not().like("%-2") drops brokerIds ending in "-2", such as "AB-2", while "AB" and
			// "AB-MONI" stay. Results are ordered by sort, ascending.
			return tradeIpDaoOpen.queryBuilder().orderBy("sort",true).where().eq("commodityType", commodityType).and().not().like("brokerId", "%" + "-2").query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<TradeIpBean> getTradeIpBeanListNoMoni(String commodityType) {
		try {
			// Works like getTradeIpBeanList, and also drops brokerIds that end in "-MONI".
			return tradeIpDaoOpen.queryBuilder().orderBy("sort",true).where().eq("commodityType", commodityType).and().not().like("brokerId", "%" + "-MONI").and().not().like("brokerId", "%" + "-2").query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<TradeIpBean> getTradeIpBeanListMoni(String commodityType) {
		try {
			// The pattern has no hyphen, so both "AB-MONI" and "ABMONI" match.
			return tradeIpDaoOpen.queryBuilder().orderBy("sort",true).where().eq("commodityType", commodityType).and().like("brokerId", "%" + "MONI").query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getTradeIP(String brokerId) {
		try {
			// The commodityType is fixed to "00", and the method returns the market IP, not the
			// trade IP, of the first match.
			TradeIpBean bean = tradeIpDaoOpen.queryBuilder().where().eq("commodityType", "00").and().eq("brokerId", brokerId).queryForFirst();
			if (bean != null){
				return bean.getMarketIp();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public TradeIpBean getBeanById(String id) {
		try {
			tradeIpBean = tradeIpDaoOpen.queryBuilder().where().eq("id", id).queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
			tradeIpBean = null;
		}
		return tradeIpBean;
	}

	public void delete()
	{
		try {
			// The delete statement is sent through executeRaw and removes every row in tradeip.
			tradeIpDaoOpen.executeRaw("delete from tradeip");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets helper to null, so a second call does nothing. The Dao field is left unchanged.
	 */
	public void releaseHelper()
	{
		if (helper != null)
		{
			OpenHelperManager.releaseHelper();
			helper.close();
			helper = null;
		}
	}

	/**
	 * 获取期货交易IP列表
	 */
	public List<TradeIpBean> getCFutureTradeIPList(boolean isMoni) {
		tradeIpBeanList = new ArrayList<TradeIpBean>();
		try {
			if (isMoni){
				// In LIKE, "_" matches any single character, so "%_MONI" needs at least one
				// character before MONI, as in "AB-MONI". With isMoni false, no brokerId filter
				// applies and every commodityType "01" row is returned. Because the list starts
				// out empty, a SQLException returns that empty list.
				tradeIpBeanList = tradeIpDaoOpen.queryBuilder().where().eq("commodityType", "01").and()
						.like("brokerId", "%" + "_MONI").query();
			}else {
				tradeIpBeanList = tradeIpDaoOpen.queryBuilder().where().eq("commodityType", "01").query();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tradeIpBeanList;
	}

	public TradeIpBean getTradeIpBean(String brokerName, String brokerId){
		try {
			tradeIpBean = tradeIpDaoOpen.queryBuilder().where().eq("brokerName", brokerName).and().eq("brokerId", brokerId).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			tradeIpBean = null;
		}
		return tradeIpBean;
	}

	public TradeIpBean getSpareIP(String brokerId, String commodityType) {
		try {
			// Appends "-2" to the id, so brokerId "AB" finds the row "AB-2" that the list queries
			// exclude.
			tradeIpBean = tradeIpDaoOpen.queryBuilder().where().eq("commodityType", commodityType).and().eq("brokerId", brokerId+"-2").queryForFirst();
			return tradeIpBean;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getTradeIPByBrokerIdAndCommodityType(String brokerId, String commodityType) {

		try {
			// brokerName must end with the pattern's literal suffix. The result joins the trimmed
			// trade IP and port with a colon, so " host" and "7001 " give "host:7001". A null IP
			// or port makes trim throw, and the catch turns that into null.
			TradeIpBean tradeIpBean = tradeIpDaoOpen.queryBuilder().where().eq("commodityType", commodityType).and().eq("brokerId", brokerId).and().like("brokerName", "%"+"上海").queryForFirst();
			if(tradeIpBean != null){
				return tradeIpBean.getTradeIp().trim()+":"+tradeIpBean.getTradePort().trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
