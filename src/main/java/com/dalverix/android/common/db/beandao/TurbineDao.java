/*
 * Stores and queries rows of the stock_turbine data through an ORMLite Dao for TurbineBean, which
 * it gets from the shared RawDataBaseHelper in the constructor. add writes server stock records as
 * rows keyed by exchangeNo and stockNo. The readers turn rows into ContractInfo objects or single
 * field values, filtered by primary key, underlying stockCommodityNo, publisher, call/put flag and
 * maturity date. Cleanup first removes matching MyChoose and RemindContract entries under the same
 * combined key, and then removes the rows themselves. Most methods catch SQLException, print it,
 * and return null, 0, false or an empty list.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.TurbineBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetStockBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.dalverix.android.common.db.SqliteDBManager;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method works on the single turbineDaoOpen Dao, so each needs the constructor to have
 * obtained it.
 */
public class TurbineDao extends BaseDao{
	/**
	 * Application context, used only to build the SqliteDBManager in deleteOutDateTurbine.
	 */
	private Context context;
	/**
	 * Helper instance from RawDataBaseHelper.getInstance, and the source of turbineDaoOpen.
	 */
	private RawDataBaseHelper helper;
	/**
	 * Stays null if helper.getDao throws in the constructor; the exception is only printed.
	 */
	private Dao<TurbineBean, Integer> turbineDaoOpen;
	/**
	 * Created lazily on the first delete in deleteOutDateTurbine, then reused by later calls on
	 * this instance.
	 */
	private SqliteDBManager manager;
	/**
	 * Stores the application context rather than the one passed in, for both the field and the
	 * helper lookup.
	 */
	public TurbineDao(Context context) {
		super();
		this.context = context.getApplicationContext();
		helper = RawDataBaseHelper.getInstance(context.getApplicationContext());
		try {
			// Any failure here is swallowed, so a constructed TurbineDao can still have no Dao.
			this.turbineDaoOpen = helper.getDao(TurbineBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses the application singleton as the Context, for callers that have none to hand.
	 */
	public TurbineDao() {
		this(GlobalBaseApp.getInstance());
	}

	/**
	 * Upserts one TurbineBean per stock record; a null list ends in the outer catch, and an empty
	 * list writes nothing.
	 */
	public void add(final List<GetStockBean.ScStockBean> stockList) {
		try{
			
			// callBatchTasks lets ORMLite run all the createOrUpdate calls below as one batch
			// instead of committing each row alone.
			turbineDaoOpen.callBatchTasks(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					
					for (int i = 0; i < stockList.size(); i++) {
						TurbineBean instence= TurbineBean.getInstence();
						// The primary key is the combination of exchangeNo and stockNo;
						// deleteOutDateTurbine and deleteByDelflag build the same combination to
						// find MyChoose and RemindContract rows, so the two must stay in step.
						instence.setPrimaryKey(CommonUtils.fillIfEmpty(StringUtils.combineString(stockList.get(i).getExchangeNo(),stockList.get(i).getStockNo())));
						instence.setUpdateDate(CommonUtils.fillIfEmpty(stockList.get(i).getUpdateDate()));
						instence.setRegDate(CommonUtils.fillIfEmpty(stockList.get(i).getRegDate()));
						instence.setPyName(CommonUtils.fillIfEmpty(stockList.get(i).getPyName()));
						instence.setCommodityType(CommonUtils.fillIfEmpty(stockList.get(i).getCommodityType()));
						instence.setCurrencyName(CommonUtils.fillIfEmpty(stockList.get(i).getCurrencyName()));
						instence.setCurrencyNo(CommonUtils.fillIfEmpty(stockList.get(i).getCurrencyNo()));
						instence.setExchangeNo(CommonUtils.fillIfEmpty(stockList.get(i).getExchangeNo()));
						// lotSize, sellMax, sellRate, callPrice, conversionRatio, strickPrice and
						// lastTradingDate are copied as they are, without the fillIfEmpty wrapping
						// the text fields get.
						instence.setLotSize(stockList.get(i).getLotSize());
						instence.setMortgagePercent(CommonUtils.fillIfEmpty(stockList.get(i).getMortgagePercent()));
						instence.setStockName(CommonUtils.fillIfEmpty(stockList.get(i).getStockName()));
						instence.setStockNo(CommonUtils.fillIfEmpty(stockList.get(i).getStockNo()));
						instence.setStockType(CommonUtils.fillIfEmpty(stockList.get(i).getStockType()));
						instence.setUpperTickCode(CommonUtils.fillIfEmpty(stockList.get(i).getUpperTickCode()));
						instence.setDelFlag(CommonUtils.fillIfEmpty(stockList.get(i).getDelFlag()));
						instence.setSettleType(CommonUtils.fillIfEmpty(stockList.get(i).getSettleType()));
						instence.setCanSell(CommonUtils.fillIfEmpty(stockList.get(i).getCanSell()));
						instence.setSellMax(stockList.get(i).getSellMax());
						instence.setSellRate(stockList.get(i).getSellRate());
						instence.setStockCommodityNo(CommonUtils.fillIfEmpty(stockList.get(i).getStockCommodityNo()));
						instence.setCallPrice(stockList.get(i).getCallPrice());
						instence.setCallPutFlag(CommonUtils.fillIfEmpty(stockList.get(i).getCallPutFlag()));
						instence.setConversionRatio(stockList.get(i).getConversionRatio());
						instence.setMaturityDate(CommonUtils.fillIfEmpty(stockList.get(i).getMaturityDate()));
						instence.setStrickPrice(stockList.get(i).getStrickPrice());
						instence.setLastTradingDate(stockList.get(i).getLastTradingDate());
						instence.setPublisher(CommonUtils.fillIfEmpty(stockList.get(i).getPublisher()));
						// The catch sits inside the loop, so a row that fails is printed and
						// skipped while the remaining records are still written.
						try {
							turbineDaoOpen.createOrUpdate(instence);
						} catch (java.sql.SQLException e) {
							e.printStackTrace();
						}
					}
					return null;
				}
			});
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 获取最大更新时间
	 */
	public String getMaxUpDate() {
		// Sorts by updateDate descending and takes the first row, so it returns the largest stored
		// updateDate in the column's SQL order; it returns null for an empty table, a failed query
		// or a null Dao.
		try {
			TurbineBean turbineBeanFirst = turbineDaoOpen.queryBuilder().orderBy("updateDate", false).queryForFirst();
			if(turbineBeanFirst == null)
				return null;
			return turbineBeanFirst.getUpdateDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @param stockCommodityNo
	 * @param startRow
	 * @param maxRows
	 * @return
	 * 获取正股关联的票据
	 */
	public List<ContractInfo> getListByStockCommodityNo(String stockCommodityNo, long startRow, long maxRows , int type , String publisher ,String startDate, String endDate) {
		// Returns one page of rows, ordered by stockNo, as ContractInfo. Each filter is optional:
		// stockCommodityNo when not null, publisher when not null, and maturityDate in [startDate,
		// endDate) when startDate is not empty. The type argument picks the call/put filter. For
		// example, startRow 20 and maxRows 20 give the 21st to 40th matching rows.
		try {
			List<TurbineBean> list = null ;
			// With no stockCommodityNo, rows for every underlying are eligible; the else branch
			// further down repeats the same tree with an added stockCommodityNo equality.
			if (stockCommodityNo == null) {
				// Type 0 adds no callPutFlag or callPrice condition.
				if (type == 0){
					if (publisher == null){
						// Only startDate is tested; once it is non-empty, endDate goes straight
						// into the lt bound as given.
						if (CommonUtils.isEmpty(startDate))
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}else{
						if (CommonUtils.isEmpty(startDate))
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("publisher", publisher).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("publisher", publisher).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
						// Logs the page size only on this type-0 publisher path.
						LogUtils.i("list条数。。。。。111。。。。", list.size() + "  publisher:" + publisher);
					}
				}else if (type == 1){
					// Type 1 keeps rows with callPutFlag "C" and callPrice equal to 0.0.
					if (publisher == null){
						if (CommonUtils.isEmpty(startDate))
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("callPutFlag","C").and().eq("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("callPutFlag","C").and().eq("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}else{
						if (CommonUtils.isEmpty(startDate))
						list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("publisher", publisher).and().eq("callPutFlag","C").and().eq("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("publisher", publisher).and().eq("callPutFlag","C").and().eq("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}
				}else if (type == 2){
					// Type 2 keeps rows with callPutFlag "P" and callPrice equal to 0.0.
					if (publisher == null){
						if (CommonUtils.isEmpty(startDate))
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("callPutFlag","P").and().eq("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("callPutFlag","P").and().eq("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}else{
						if (CommonUtils.isEmpty(startDate))
						list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("publisher", publisher).and().eq("callPutFlag","P").and().eq("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("publisher", publisher).and().eq("callPutFlag","P").and().eq("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}
				}else if (type == 3){
					// Type 3 keeps rows with callPutFlag "C" and callPrice not equal to 0.0.
					if (publisher == null){
						if (CommonUtils.isEmpty(startDate))
						list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("callPutFlag","C").and().ne("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("callPutFlag","C").and().ne("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}else{
						if (CommonUtils.isEmpty(startDate))
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("publisher", publisher).and().eq("callPutFlag","C").and().ne("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("publisher", publisher).and().eq("callPutFlag","C").and().ne("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}
				}else if (type == 4){
					// Type 4 keeps rows with callPutFlag "P" and callPrice not equal to 0.0; any
					// type outside 0 to 4 leaves list null.
					if (publisher == null){
						if (CommonUtils.isEmpty(startDate))
						    list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("callPutFlag","P").and().ne("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("callPutFlag","P").and().ne("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}else{
						if (CommonUtils.isEmpty(startDate))
						list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("publisher", publisher).and().eq("callPutFlag","P").and().ne("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("publisher", publisher).and().eq("callPutFlag","P").and().ne("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}
				}
			}else {
				// Same type, publisher and date tree as above, with stockCommodityNo equality
				// ANDed first in each query.
				if (type == 0){
					if (publisher == null){
						if (CommonUtils.isEmpty(startDate))
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}else{
						if (CommonUtils.isEmpty(startDate))
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("publisher", publisher).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("publisher", publisher).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}
				}else if (type == 1){
					if (publisher == null){
						if (CommonUtils.isEmpty(startDate))
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("callPutFlag","C").and().eq("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("callPutFlag","C").and().eq("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}else{
						if (CommonUtils.isEmpty(startDate))
						list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("publisher", publisher).and().eq("callPutFlag","C").and().eq("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("publisher", publisher).and().eq("callPutFlag","C").and().eq("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}
				}else if (type == 2){
					if (publisher == null){
						if (CommonUtils.isEmpty(startDate))
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("callPutFlag","P").and().eq("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("callPutFlag","P").and().eq("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}else{
						if (CommonUtils.isEmpty(startDate))
						list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("publisher", publisher).and().eq("callPutFlag","P").and().eq("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("publisher", publisher).and().eq("callPutFlag","P").and().eq("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}
				}else if (type == 3){
					if (publisher == null){
						if (CommonUtils.isEmpty(startDate))
						list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("callPutFlag","C").and().ne("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("callPutFlag","C").and().ne("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}else{
						if (CommonUtils.isEmpty(startDate))
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("publisher", publisher).and().eq("callPutFlag","C").and().ne("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("publisher", publisher).and().eq("callPutFlag","C").and().ne("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}
				}else if (type == 4){
					if (publisher == null){
						if (CommonUtils.isEmpty(startDate))
						list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("callPutFlag","P").and().ne("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("callPutFlag","P").and().ne("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}else{
						if (CommonUtils.isEmpty(startDate))
						list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("publisher", publisher).and().eq("callPutFlag","P").and().ne("callPrice", 0.0).query();
						else
							list = turbineDaoOpen.queryBuilder().orderBy("stockNo", true).offset(startRow).limit(maxRows).where().eq("stockCommodityNo", stockCommodityNo).and().eq("publisher", publisher).and().eq("callPutFlag","P").and().ne("callPrice", 0.0).and().ge("maturityDate", startDate).and().lt("maturityDate", endDate).query();
					}
				}
			}
			// list is null when type matched no branch, so this logs 0 for that case.
			LogUtils.i("TurbineDao查询出来的list条数。。。。。。。。。", list == null ? 0 : list.size());
			List<ContractInfo> infoList = new ArrayList<ContractInfo>();
			// An empty or null result skips the mapping and falls through to return null, not an
			// empty list.
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					ContractInfo info = new ContractInfo(0);
					info.setCommodityType(list.get(i).getCommodityType());
					info.setExchangeNo(list.get(i).getExchangeNo());
					info.setContractNo(list.get(i).getStockNo());
					info.setContractName(list.get(i).getStockName());
					info.setCurrencyNo(list.get(i).getCurrencyNo());
					// Builds "exchangeNo,stockNo" from the values just set; for example exchange
					// "X" and stock "123" give "X,123".
					info.setExchange_Contract(info.getExchangeNo()+","+info.getContractNo());
					info.setContractType(list.get(i).getStockType());
					info.setUpperTickCode(list.get(i).getUpperTickCode());
					info.setStockCommodityNo(list.get(i).getStockCommodityNo());
					info.setTurbinePublisher(list.get(i).getPublisher());
					info.setConversionRatio(list.get(i).getConversionRatio());
					info.setMaturityDate(list.get(i).getMaturityDate());
					info.setCallPrice(list.get(i).getCallPrice());
					info.setStockStrickPrice(list.get(i).getStrickPrice());
					info.setCallPutFlag(list.get(i).getCallPutFlag());
					info.setLastTradingDate(list.get(i).getLastTradingDate());
					// Rows lacking a stockNo or exchangeNo are dropped after paging. A page of 20
					// rows with 2 such rows therefore returns 18 entries, and the next offset must
					// still advance by maxRows.
					if (CommonUtils.isEmpty(info.getContractNo()) || CommonUtils.isEmpty(info.getExchangeNo()))
						continue;
					infoList.add(info);
				}
				// The list may be empty here if every row was dropped by the check above.
				return infoList;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached on an empty result, an unmatched type, or a SQLException.
		return null;
	}
	/**
	 * Returns the distinct publisher values, for all rows or for one stockCommodityNo. It never
	 * returns null, since both exits return the list created at the start.
	 */
	public List<String> getPublisherList(String stockCommodityNo){
		List<String> list = new ArrayList<String>();
		try {
			List<TurbineBean> pubLists = null ;
			// selectColumns fills only the publisher field of each returned bean, so other getters
			// on these beans carry no row data.
			if (stockCommodityNo == null)
				pubLists = turbineDaoOpen.queryBuilder().selectColumns("publisher").distinct().query();
			else
				pubLists = turbineDaoOpen.queryBuilder().selectColumns("publisher").distinct().where().eq("stockCommodityNo", stockCommodityNo).query();
		
			if (pubLists != null && pubLists.size() > 0) {
				for (int i = 0; i < pubLists.size(); i++) {
					// Null or empty publishers are left out, so the list can be shorter than the
					// distinct count.
					if (!CommonUtils.isEmpty(pubLists.get(i).getPublisher()))
						list.add(pubLists.get(i).getPublisher());
				}
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Empty list on no rows or on SQLException.
		return list;
	}
	/**
	 * Looks up the lot size of the row whose primaryKey equals key.
	 */
	public int getLotSizeByKey(String key){
		try {
			TurbineBean  stockBean = turbineDaoOpen.queryBuilder().where().eq("primaryKey", key).queryForFirst();
			if (stockBean != null)
				return  stockBean.getLotSize();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A missing row or a failed query also gives 0, so callers cannot tell those apart from a
		// stored lot size of 0.
		return 0;
	}
	/**
	 * Returns the upperTickCode of the row with this primaryKey, or null. It catches any
	 * Exception, so a null Dao also yields null.
	 */
	public String getUpperTickCodeByPrimaryKey(String primaryKey){
		try {
			TurbineBean  stockBean = turbineDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
			if (stockBean != null)
				return  stockBean.getUpperTickCode(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/*
	 * 通过主键获取合约信息
	 */
	public ContractInfo getContractInfoByStockNo(String primaryKey){
		
		// Maps the row with this primaryKey to a ContractInfo with the same fields
		// getListByStockCommodityNo sets; unlike that method, it does not drop rows with an empty
		// stockNo or exchangeNo.
		try {
			TurbineBean  stockBean = turbineDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
			if (stockBean != null){
				ContractInfo info = new ContractInfo(0);
				
				info.setExchangeNo(stockBean.getExchangeNo());
				info.setContractNo(stockBean.getStockNo());
				info.setContractName(stockBean.getStockName());
				info.setCommodityType(stockBean.getCommodityType());
				info.setCurrencyNo(stockBean.getCurrencyNo());
				info.setExchange_Contract(info.getExchangeNo()+","+info.getContractNo());
				info.setContractType(stockBean.getStockType());
				info.setUpperTickCode(stockBean.getUpperTickCode());
				info.setStockCommodityNo(stockBean.getStockCommodityNo());
				info.setTurbinePublisher(stockBean.getPublisher());
				info.setConversionRatio(stockBean.getConversionRatio());
				info.setMaturityDate(stockBean.getMaturityDate());
				info.setCallPrice(stockBean.getCallPrice());
				info.setStockStrickPrice(stockBean.getStrickPrice());
				info.setCallPutFlag(stockBean.getCallPutFlag());
				info.setLastTradingDate(stockBean.getLastTradingDate());
				return  info; 
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the currencyNo of the row with this primaryKey, or null when there is no row or any
	 * exception occurs.
	 */
	public String getCurrencyNoByKey(String primaryKey){
		try {
			TurbineBean  stockBean = turbineDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
			if (stockBean != null)
				return stockBean.getCurrencyNo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * @param primaryKey 合约主键
	 * @return
	 * 获取合约名称
	 */
	public String getStockNameByPrimaryKey(String primaryKey) {
		// Returns the stockName for this primaryKey, or null; only SQLException is caught here.
		try {
			TurbineBean stockBean = turbineDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
			if (stockBean != null)
				return stockBean.getStockName();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param currencyNo
	 * @return
	 * 通过币种代码获取币种名
	 */
	public String getCurrencyNameByCurrencyNo(String currencyNo) {
		// Takes the currencyName from the first row that has this currencyNo; with several rows,
		// which one is first is not fixed, since no order is given.
		try {
			TurbineBean bean = turbineDaoOpen.queryBuilder().where().eq("currencyNo", currencyNo).queryForFirst();
			if (bean != null)
				return bean.getCurrencyName();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * @param exchangeNo
	 * @return
	 * 通过交易所代码得到币种名称
	 */
	public String getCurrencyNameByExNo(String exchangeNo) {
		// Takes the currencyName of the first row found for this exchangeNo, with no ordering, or
		// returns null.
		try {
			TurbineBean bean = turbineDaoOpen.queryBuilder().where().eq("exchangeNo", exchangeNo).queryForFirst();
			if (bean != null)
				return bean.getCurrencyName();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * @param currencyNo
	 * @return
	 * 通过币种代码获取币种名
	 */
	public String getCurrencyNameByNo(String currencyNo) {
		// Runs the same query as getCurrencyNameByCurrencyNo: first row with this currencyNo,
		// returning its currencyName or null.
		try {
			TurbineBean bean = turbineDaoOpen.queryBuilder().where().eq("currencyNo", currencyNo).queryForFirst();
			if (bean != null)
				return bean.getCurrencyName();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * @param primaryKey
	 * @return
	 * 获取最小变动价位；
	 */
	public String getUpperTickCodeByKey(String primaryKey){
		// Returns the upperTickCode for this primaryKey, catching only SQLException, unlike
		// getUpperTickCodeByPrimaryKey.
		try {
			TurbineBean  stockBean = turbineDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
			if (stockBean != null)
				return  stockBean.getUpperTickCode();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * @param primaryKey
	 * @return
	 * 获取保证金比例
	 */
	public String getMortgagePercentByKey(String primaryKey){
		// Returns the stored mortgagePercent text for this primaryKey, or null.
		try {
			TurbineBean  stockBean = turbineDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
			if (stockBean != null)
				return  stockBean.getMortgagePercent();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/*
	 * 通过主键获取合约信息
	 */
	public ContractInfo getStockBeanByPrimaryKey(String primaryKey) {
		// Maps the row with this primaryKey to a ContractInfo, or returns null when there is no
		// row.
		try {
			TurbineBean stockBean = turbineDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
			if (stockBean == null)
				return null;
			ContractInfo info = new ContractInfo(0);
			// Built straight from the bean's fields rather than from the ContractInfo getters,
			// giving the same "exchangeNo,stockNo" text.
			info.setExchange_Contract(stockBean.getExchangeNo()+","+stockBean.getStockNo());
			info.setCommodityType(stockBean.getCommodityType());
			info.setContractName(stockBean.getStockName());
			info.setContractNo(stockBean.getStockNo());
			info.setCurrencyNo(stockBean.getCurrencyNo());
			info.setExchangeNo(stockBean.getExchangeNo());
			info.setContractType(stockBean.getStockType());
			info.setUpperTickCode(stockBean.getUpperTickCode());
			info.setStockCommodityNo(stockBean.getStockCommodityNo());
			info.setTurbinePublisher(stockBean.getPublisher());
			info.setConversionRatio(stockBean.getConversionRatio());
			info.setMaturityDate(stockBean.getMaturityDate());
			info.setCallPrice(stockBean.getCallPrice());
			info.setStockStrickPrice(stockBean.getStrickPrice());
			info.setCallPutFlag(stockBean.getCallPutFlag());
			info.setLastTradingDate(stockBean.getLastTradingDate());
			return info;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Search in two stages with a cap of 20. First come rows where stockName, stockNo or pyName
	 * starts with input. Then, if there are fewer than 20, rows where input appears after at least
	 * one leading character. Each stage is ordered by exchangeNo, then stockNo.
	 */
	public List<ContractInfo> getInfoListBySearch(String input){
		try{
			List<TurbineBean> like = new ArrayList<>();
			// SelectArg passes each pattern as a bound argument, not inlined SQL, though % or _
			// typed into input still act as LIKE wildcards. A null input becomes the text "null%"
			// through string concatenation.
			List<TurbineBean> prefixs = turbineDaoOpen.queryBuilder()
					.orderBy("exchangeNo", true)
					.orderBy("stockNo",true)
					.limit(20L)
					.where()
					.like("stockName", new SelectArg(input + "%"))
					.or()
					.like("stockNo", new SelectArg(input + "%"))
					.or()
					.like("pyName", new SelectArg(input + "%"))
					.query();
			if (prefixs != null && !prefixs.isEmpty()){
				like.addAll(prefixs);
			}
			// With 20 prefix hits, the contains stage is skipped entirely.
			if (like.size()< 20){
				// Up to 20 rows are fetched, because some of them may repeat prefix hits. Repeats are
				// skipped and the trim below keeps the total at 20.
				long limt = 20L;
				int prefixCount = like.size();
				// The "_%" lead requires at least one character before input in that column, so a
				// column that starts with input does not match here. A row can still come back if
				// another of its columns has input further in.
				List<TurbineBean> likes = turbineDaoOpen.queryBuilder()
						.orderBy("exchangeNo", true)
						.orderBy("stockNo",true)
						.limit(limt)
						.where()
						.like("stockName", new SelectArg("_%" + input + "%"))
						.or()
						.like("stockNo", new SelectArg("_%" + input + "%"))
						.or()
						.like("pyName", new SelectArg("_%" + input + "%"))
						.query();
				if (likes != null && !likes.isEmpty()){
					for (TurbineBean bean : likes) {
						// Only the first prefixCount entries, the prefix hits, are checked; for
						// example 15 prefix hits plus 20 contains rows, 3 of them repeats, give 32
						// before the trim.
						if (!containsContract(like, prefixCount, bean))
							like.add(bean);
					}
				}
			}
			// The second query can push the total past 20, so this trims it to 20.
			// subList returns a view of the list.
			if (like.size() > 20){
				like = like.subList(0, 20);
			}
			// Rows with an empty stockNo or exchangeNo are dropped after the trim, so the result
			// can hold fewer than 20 entries.
			List<ContractInfo> infoList = new ArrayList<ContractInfo>();
			for (int i = 0; i < like.size(); i++) {
				if (like.get(i) != null) {
					ContractInfo info = new ContractInfo(0);
					info.setCommodityType(like.get(i).getCommodityType());
					info.setExchangeNo(like.get(i).getExchangeNo());
					info.setContractNo(like.get(i).getStockNo());
					info.setContractName(like.get(i).getStockName());
					info.setCurrencyNo(like.get(i).getCurrencyNo());
					info.setExchange_Contract(info.getExchangeNo()+","+info.getContractNo());
					info.setContractType(like.get(i).getStockType());
					info.setUpperTickCode(like.get(i).getUpperTickCode());
					info.setStockCommodityNo(like.get(i).getStockCommodityNo());
					info.setTurbinePublisher(like.get(i).getPublisher());
					info.setConversionRatio(like.get(i).getConversionRatio());
					info.setMaturityDate(like.get(i).getMaturityDate());
					info.setCallPrice(like.get(i).getCallPrice());
					info.setStockStrickPrice(like.get(i).getStrickPrice());
					info.setCallPutFlag(like.get(i).getCallPutFlag());
					info.setLastTradingDate(like.get(i).getLastTradingDate());
					if (CommonUtils.isEmpty(info.getContractNo()) || CommonUtils.isEmpty(info.getExchangeNo()))
						continue;
					infoList.add(info);
				}
			}
			return infoList;
		}catch (Exception e){
			e.printStackTrace();
			// Any exception, including a null Dao, returns null rather than an empty list.
			return null;
		}
	}
	/**
	 * A row counts as present when one of the first count entries has the same exchangeNo and
	 * stockNo. TextUtils.equals treats two nulls as equal, and a null bean is never present.
	 */
	private static boolean containsContract(List<TurbineBean> list, int count, TurbineBean bean) {
		if (bean == null)
			return false;
		// count bounds the scan to the entries present before the second query, so rows just
		// appended are not compared with each other.
		for (int i = 0; i < count; i++) {
			TurbineBean other = list.get(i);
			if (other != null && TextUtils.equals(other.getExchangeNo(), bean.getExchangeNo()) && TextUtils.equals(other.getStockNo(), bean.getStockNo()))
				return true;
		}
		return false;
	}
	/*
	 * 删除到期的合约
	 */
	public void deleteOutDateTurbine(){
		// Finds rows whose lastTradingDate is before yesterday's date, or whose delFlag is "1".
		try {
			// Yesterday is formatted as yyyy-MM-dd; the lt comparison below uses this text as is,
			// so stored lastTradingDate values must compare correctly against that format.
			String yesterday = DateUtils.getCurrentDateAddDays("yyyy-MM-dd", -1);
			LogUtils.i("合约请求，deleteOutDateTurbine" +System.currentTimeMillis());
			// Runs before any removal, so the MyChoose and RemindContract cleanup sees every row
			// that qualifies.
			List<TurbineBean> outDataList = turbineDaoOpen.queryBuilder().where().lt("lastTradingDate", yesterday).or().eq("delFlag", "1").query();
			LogUtils.i("合约请求，deleteOutDateTurbine............" +outDataList.size());
			if (outDataList != null && outDataList.size() > 0){
				for (int i = 0; i < outDataList.size(); i++) {
					//如果到期的合约在MyChoose表中，删除MyChoose表对应的记录
					AccessDbManager.create(MyChooseDao.class).deleteByPrimary(StringUtils.combineString(outDataList.get(i).getExchangeNo(),outDataList.get(i).getStockNo()));
					// Removes the reminder entry under the same combined exchangeNo and stockNo
					// key as the MyChoose deletion above.
					AccessDbManager.create(RemindContractDao.class).delete(StringUtils.combineString(outDataList.get(i).getExchangeNo(),outDataList.get(i).getStockNo()));
				}
				//删除合约表的到期的合约
				if (manager == null)
					manager = new SqliteDBManager(context);
				// The table rows are removed by SqliteDBManager with yesterday's date, not through
				// the Dao, and only when the query above found at least one row.
				manager.deleteOutdataFromTable("stock_turbine",yesterday);
			}
			LogUtils.i("合约请求，deleteOutDateTurbine............" +System.currentTimeMillis());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * delflag==1 为删除，删除合约表和我的自选
	 */
	public void deleteByDelflag(){
		// Removes every row with delFlag "1", together with its MyChoose and RemindContract
		// entries.
		try {
			List<TurbineBean> list = turbineDaoOpen.queryBuilder().where().eq("delFlag", "1").query();
			if(list != null && list.size()>0){
				// Walks the list from last to first; for each row the dependent entries go first
				// and the turbine row last.
				for(int i=list.size()-1;i>=0;i--){
					AccessDbManager.create(MyChooseDao.class).deleteByPrimary(StringUtils.combineString(list.get(i).getExchangeNo(), list.get(i).getStockNo()));
					AccessDbManager.create(RemindContractDao.class).delete(StringUtils.combineString(list.get(i).getExchangeNo(), list.get(i).getStockNo()));
					// Dao.delete removes the row by its id. Nothing wraps the loop in a
					// transaction, so a SQLException partway leaves the rows already handled
					// deleted and the rest in place.
					turbineDaoOpen.delete(list.get(i));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 通过主键获取最后交易日
	 */
	public String getLastTradingDateByKey(String key){
		try {
			TurbineBean  stockBean = turbineDaoOpen.queryBuilder().where().eq("primaryKey", key).queryForFirst();
			// The stored lastTradingDate is passed through DateUtils.changeStringPattern before it
			// is returned; a missing row gives null.
			if (stockBean != null)
				return DateUtils.changeStringPattern(stockBean.getLastTradingDate());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	 /**
	  * @param stockNo
	  * @return
	  * 根据正股查询是否关联票据
	  */
	 public boolean judgeStockHasTurbine(String stockNo){
		 // True as soon as any row has stockCommodityNo equal to the given stockNo; false when
		 // there are none or the query fails.
		 try {
			 TurbineBean  stockBean = turbineDaoOpen.queryBuilder().where().eq("stockCommodityNo", stockNo).queryForFirst();
			 if (stockBean != null)
				 return true;
		 } catch (SQLException e) {
			 e.printStackTrace();
		 }
		
		return false;
	 }
	 /*
	  * 按交易所分页查询stockType为1的合约
	  */
	public List<ContractInfo> getDLCList(String exchangeNo,long startRows,long maxRows){
		// Returns one page, ordered by stockNo, of rows with stockType 1 on the given exchange,
		// mapped to a ContractInfo that carries only the identity, type, tick and underlying
		// fields.
		try {
			// in() is given a single value here, so it matches the same rows as equality on
			// exchangeNo.
			List<TurbineBean> query = turbineDaoOpen.queryBuilder()
					.orderBy("stockNo", true)
					.offset(startRows).limit(maxRows).where()
					.in("exchangeNo", exchangeNo)
					.and()
					.eq("stockType", 1)
					.query();
			// An empty result returns null, not an empty list.
			if (query != null && query.size() != 0){
				List<ContractInfo> infoList = new ArrayList<>();
				for (int i = 0; i < query.size(); i++) {
					if ( query.get(i) != null){
						ContractInfo info = new ContractInfo(0);
						info.setCommodityType(query.get(i).getCommodityType());
						info.setExchangeNo(query.get(i).getExchangeNo());
						info.setContractNo(query.get(i).getStockNo());
						info.setContractName(query.get(i).getStockName());
						info.setCurrencyNo(query.get(i).getCurrencyNo());
						info.setExchange_Contract(info.getExchangeNo()+","+info.getContractNo());
						info.setContractType(query.get(i).getStockType());
						info.setUpperTickCode(query.get(i).getUpperTickCode());
						info.setStockCommodityNo(query.get(i).getStockCommodityNo());
						// Entries without a stockNo or exchangeNo are skipped after paging, so a
						// page can hold fewer than maxRows entries.
						if (CommonUtils.isEmpty(info.getContractNo()) || CommonUtils.isEmpty(info.getExchangeNo()))
							continue;
						infoList.add(info);
					}
				}
				return infoList;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/*
	 * 获取合约类型
	 */
	public String getStockTypeByKey(String key){
		// Returns the stockType for this primaryKey, or null when there is no row or any exception
		// occurs.
		try {
			TurbineBean  stockBean = turbineDaoOpen.queryBuilder().where().eq("primaryKey", key).queryForFirst();
			if (stockBean == null)
				return null;
			return stockBean.getStockType(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
