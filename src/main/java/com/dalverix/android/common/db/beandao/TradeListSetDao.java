/*
 * Stores TradeListSetBean rows, keyed by tradeType and fieldType, in DatabaseHelper's database
 * through one ORMLite Dao set up by the constructor. Rows are inserted or upserted singly or in
 * batches, read back sorted by sort, and deleted either by tradeType or by tradeType, fieldType
 * and fieldName together. When rows are read for display, getListBean appends a filler entry so
 * that the widths add up to 42.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class TradeListSetDao extends BaseDao {
	private Context context;
	private DatabaseHelper helper;
	private Dao<TradeListSetBean, Integer> tradeSetListDaoOpen;

	public TradeListSetDao(Context context) {
		this.context = context.getApplicationContext();
		try {
			helper = DatabaseHelper.getHelper(context.getApplicationContext());
			tradeSetListDaoOpen = helper.getDao(TradeListSetBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public TradeListSetDao(){
		this(GlobalBaseApp.getInstance());
	}

	/**
	 * Uses plain create, so existing rows are not updated the way addOrUpdate does. A failure is
	 * caught and printed.
	 */
	public void add(final List<TradeListSetBean> list) {
		if(list==null||list.isEmpty()){
			return ;
		}
		try {
			tradeSetListDaoOpen.callBatchTasks(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					tradeSetListDaoOpen.create(list);
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量添加记录,已存在进行覆盖
	 * @param list
	 */
	public void addOrUpdate(final List<TradeListSetBean> list) {
		if(list==null||list.isEmpty()){
			return ;
		}
		try {
			tradeSetListDaoOpen.callBatchTasks(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					// A createOrUpdate failure is not caught inside the loop. It leaves call(),
					// the remaining beans are skipped, and the outer catch prints it.
					for(int i=0;i<list.size();i++){
						tradeSetListDaoOpen.createOrUpdate(list.get(i));
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加记录,已存在进行覆盖
	 * @param tradeSetListBean
	 */
	public void addOrUpdate(final TradeListSetBean tradeSetListBean) {
		if (tradeSetListBean == null) {
			return;
		}
		try {
			tradeSetListDaoOpen.createOrUpdate(tradeSetListBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When isFromSet is false and rows exist, their fieldWidth values are summed. A sum below 42
	 * appends a filler bean with the remaining width: widths 10, 12 and 8 sum to 30, which gives a
	 * filler of 12. A sum of 42 or more adds nothing.
	 */
	public List<TradeListSetBean> getListBean(String tradeType,String fieldType, boolean isShow,boolean isFromSet) {
		try {
			List<TradeListSetBean> list = tradeSetListDaoOpen.queryBuilder().orderBy("sort", true).where().eq("tradeType", tradeType).and().eq("fieldType", fieldType).and().eq("isShow", isShow).query();

			if(list!=null&&!list.isEmpty()&&!isFromSet){
				double cuntItemWidth = 0;
				for (TradeListSetBean bean :list) {
					cuntItemWidth = cuntItemWidth+bean.getFieldWidth();
				}
				// pad the row with a filler column up to the full width of 42
				if (cuntItemWidth < 42.0) {
					list.add(new TradeListSetBean(tradeType, fieldType, "", "100",
							42.0 - cuntItemWidth, true, 100));
				}
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据交易类型删除数据
	 * @param tradeType
	 */
	public void deleteDataByTradeType(String tradeType) {
		try {
			// Loads every row of the tradeType and deletes them as a collection. The sort order
			// does not affect what is removed.
			List<TradeListSetBean> list = tradeSetListDaoOpen.queryBuilder().orderBy("sort", true).where().eq("tradeType", tradeType).query();
			if(list !=null && !list.isEmpty()){
				tradeSetListDaoOpen.delete(list);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据交易类型、字段类型及字段名称删除数据
	 * @param tradeType
	 * @param fieldType
	 * @param fieldName
	 */
	public void deleteDataForNonUse(String tradeType,String fieldType,String fieldName) {
		try {
			DeleteBuilder<TradeListSetBean, Integer> deleteBuilder = tradeSetListDaoOpen.deleteBuilder();
			// All three values must match, so only the rows for one fieldName within one tradeType
			// and fieldType are removed.
			deleteBuilder.where().eq("tradeType", tradeType).and().eq("fieldType", fieldType).and().eq("fieldName",fieldName);
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
