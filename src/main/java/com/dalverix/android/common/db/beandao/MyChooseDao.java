/*
 * Keeps a user's list of chosen contracts in an ORMLite table of MyChooseBean rows. Each row has a
 * key built from exchange and contract number, an integer sortNo for display order, and a short
 * contract-type code. The add methods turn a ContractInfo's commodity type and contract type into
 * that code; the read methods use the code to pick which other DAO rebuilds the full ContractInfo.
 * The maxSortNo field is shared by the appending add methods: it is reloaded from the table, then
 * raised once per new row so new entries go after the current last one. Drag reordering first
 * renumbers every row, then shifts the rows between the start and end positions by one, and
 * finally writes the dragged row at its target.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.MyChooseBean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class MyChooseDao extends BaseDao {
	private Context context;
	private DatabaseHelper helper;
	/**
	 * Holds rows by their Integer id, but every lookup here filters on the "primaryKey" column
	 * through a query builder. The constructor only prints a SQLException from getDao, so in that
	 * case this field stays unset.
	 */
	private Dao<MyChooseBean, Integer> myChooseDaoOpen;
	/**
	 * Reloaded by getMaxSortNo before each appending add, then pre-incremented once per new row.
	 * It is -1 for an empty table, so the first row gets 0.
	 */
	private int maxSortNo;
	private TurbineDao turbineDao;
	private OptionsDao optionsDao;

	public MyChooseDao(Context context) {
		this.context = context.getApplicationContext();
		try {
			helper = DatabaseHelper.getHelper(context
					.getApplicationContext());
			myChooseDaoOpen = helper.getDao(MyChooseBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public MyChooseDao() {
		// Uses the application singleton as the context when the caller has none.
		this(GlobalBaseApp.getInstance());
	}

	/**
	 * 将一行收藏的合约信息加入到数据库中去
	 * 
	 * @param contractInfo
	 */
	public  boolean add(ContractInfo contractInfo) {
		// Stays true unless createOrUpdate throws. A null argument returns false before anything
		// is read or written.
		boolean added = true;
		if (contractInfo == null) {
			return false;
		}
		// Appends after the current last row. For example, rows numbered 0 to 4 give 4 here, and
		// the new row gets 5.
		maxSortNo = getMaxSortNo();
		try {
			MyChooseBean bean = MyChooseBean.getInstance();
			bean.setExchangeNo(contractInfo.getExchangeNo());
			// The combined exchange and contract number is the key that isHave, deleteByPrimary
			// and setFragBeanSortNo match against.
			bean.setPrimaryKey(StringUtils.combineString(
					contractInfo.getExchangeNo(), contractInfo.getContractNo()));
			bean.setContractName(contractInfo.getContractName());
			bean.setContractNo(contractInfo.getContractNo());
			bean.setCommodityType(contractInfo.getCommodityType());
			bean.setUpdateDate(System.currentTimeMillis());
			// Maps commodity "00" to "O" for contract type "O" and to "F" otherwise. Maps "10" to
			// "T" for contract type "1", to "SO" when TradeUtil recognises the number as a stock
			// option, and to "S" otherwise. Maps "01" to "CF" and anything else to "". A null
			// commodity or contract type throws NullPointerException, which the SQLException catch
			// does not handle.
			if (contractInfo.getCommodityType().equals("00")) {
				if (contractInfo.getContractType().equals(
						"O")) {
					bean.setContractType("O");
				} else {
					bean.setContractType("F");
				}
			} else if (contractInfo.getCommodityType().equals("10")) {
				if (contractInfo.getContractType().equals(
						"1")) {
					bean.setContractType("T");
				} else {
					if(TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
						bean.setContractType("SO");
					}else {
						bean.setContractType("S");
					}
				}
			}else if(contractInfo.getCommodityType().equals("01")){//现货
				bean.setContractType("CF");
			}else{
				bean.setContractType("");
			}
			// The pre-increment also leaves the field holding the number just used.
			bean.setSortNo(++maxSortNo);
			// On a SQLException the row is not stored and the method returns false.
			myChooseDaoOpen.createOrUpdate(bean);
			LogUtils.i("sortno:" + maxSortNo);
		} catch (SQLException e) {
			added = false;
			e.printStackTrace();
		}
		return added;
	}

	/**
	 * 将myChoose直接加入数据库
	 * 
	 * @param myChoose
	 */
	public void add(MyChooseBean myChoose) {
		// Writes the bean as given, sortNo included, and errors are only printed. The reorder
		// methods use this to persist renumbered rows one at a time.
		try {
			myChooseDaoOpen.createOrUpdate(myChoose);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same type-code mapping as add(List), but writes each item's own getSortNo() instead
	 * of appending after the current maximum. The order the caller supplies is therefore stored as
	 * is.
	 */
	public int addUpdate(final List<ContractInfo> list) {
		// A one-element array lets the anonymous Callable increment a counter that the enclosing
		// method can still read after the batch.
		final int count[] = {0};
		if (list == null || list.size() == 0) {
			return count[0];
		}

		
		try {
			// ORMLite's callBatchTasks runs all the writes as one batch. The callable's return
			// value is ignored; the count is read from the array afterwards. If the batch throws,
			// the method returns however many rows had been written before the failure.
			myChooseDaoOpen.callBatchTasks(new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					for (int i = 0; i < list.size(); i++) {
						MyChooseBean bean = MyChooseBean.getInstance();
						bean.setExchangeNo(list.get(i).getExchangeNo());
						bean.setPrimaryKey(StringUtils.combineString(list.get(i)
								.getExchangeNo(), list.get(i).getContractNo()));
						bean.setContractName(list.get(i).getContractName());
						bean.setContractNo(list.get(i).getContractNo());
						bean.setCommodityType(list.get(i).getCommodityType());
						bean.setUpdateDate(System.currentTimeMillis());
						bean.setSortNo(list.get(i).getSortNo());
						if (list.get(i).getCommodityType()
								.equals("00")) {
							if (list.get(i).getContractType()
									.equals("O")) {
								bean.setContractType("O");
							} else {
								bean.setContractType("F");
							}
						} else if (list.get(i).getCommodityType()
								.equals("10")) {
							if (list.get(i).getContractType()
									.equals("1")) {
								bean.setContractType("T");
							} else {
								if(TradeUtil.isStockOptionInfo(list.get(i).getContractNo())) {
									bean.setContractType("SO");
								}else {
									bean.setContractType("S");
								}
							}
						}else if(list.get(i).getCommodityType().equals("01")){//现货
							bean.setContractType("CF");
						}else{
							bean.setContractType("");
						}
						// Catching per row means one failed write skips only that row, and the
						// count reflects only successful writes.
						try {
							myChooseDaoOpen.createOrUpdate(bean);
							count[0]++;
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					return count[0];
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	

		return count[0];
	}
	/**
	 * 将合约列表添加到数据库中去
	 * 
	 * @param list
	 */
	public int add(final List<ContractInfo> list) {
		// Appends the items in list order after the current maximum. With a maximum of 4, three
		// items get 5, 6 and 7. An empty or null list returns 0 without touching the table.
		final int count[] = {0};
		if (list == null || list.size() == 0) {
			return count[0];
		}

		// Read once, before the batch, and then pre-incremented for each row inside the callable.
		// Rows whose write fails still consume a number, which leaves gaps that resortBySortNo
		// later closes.
		maxSortNo = getMaxSortNo();
		try {
			myChooseDaoOpen.callBatchTasks(new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					for (int i = 0; i < list.size(); i++) {
						MyChooseBean bean = MyChooseBean.getInstance();
						bean.setExchangeNo(list.get(i).getExchangeNo());
						bean.setPrimaryKey(StringUtils.combineString(list.get(i)
								.getExchangeNo(), list.get(i).getContractNo()));
						bean.setContractName(list.get(i).getContractName());
						bean.setContractNo(list.get(i).getContractNo());
						bean.setCommodityType(list.get(i).getCommodityType());
						bean.setUpdateDate(System.currentTimeMillis());
						bean.setSortNo(++maxSortNo);
						if (list.get(i).getCommodityType()
								.equals("00")) {
							if (list.get(i).getContractType()
									.equals("O")) {
								bean.setContractType("O");
							} else {
								bean.setContractType("F");
							}
						} else if (list.get(i).getCommodityType()
								.equals("10")) {
							if (list.get(i).getContractType()
									.equals("1")) {
								bean.setContractType("T");
							} else {
								if(TradeUtil.isStockOptionInfo(list.get(i).getContractNo())) {
									bean.setContractType("SO");
								}else {
									bean.setContractType("S");
								}
							}
						}else if(list.get(i).getCommodityType().equals("01")){//现货
							bean.setContractType("CF");
						}else{
							bean.setContractType("");
						}
						try {
							myChooseDaoOpen.createOrUpdate(bean);
							count[0]++;
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					return count[0];
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	

		return count[0];
	}

	/**
	 * 判断数据库有没有存在这个合约
	 * 
	 * @param primaryKey
	 * @return
	 */
	public boolean isHave(String primaryKey) {
		// Returns true when at least one row has this key. A SQLException also yields false.
		MyChooseBean bean = null;
		try {
			LogUtils.i(primaryKey);
			bean = myChooseDaoOpen.queryBuilder().where()
					.eq("primaryKey", primaryKey).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bean != null ? true : false;
	}

	/**
	 * 根据商品类型和合约获取所有自选列表
	 * 
	 * @param commodityType
	 * @param stockType
	 * @return
	 */
	public List<MyChooseBean> getMyChooseList(String commodityType,
			String stockType) {
		// Returns rows in no set order. A null commodityType returns every row, and "00" or "01"
		// filter by commodity type. For "10", a null stockType returns all stock rows; otherwise
		// the suffix of stockType picks a LIKE filter on contractNo, so "700.HK" matches "%.HK".
		// An unknown commodity type or suffix returns null.
		try {
			List<MyChooseBean> result = null;
			if (commodityType == null) { // 加载全部自选
				result = myChooseDaoOpen.queryForAll();
			} else if (commodityType.equals("00")|| commodityType.equals("01")) {
				result = myChooseDaoOpen.queryBuilder().where()
						.eq("commodityType", commodityType).query();
			} else if (commodityType.equals("10")) {
				if (stockType == null) {
					result = myChooseDaoOpen.queryBuilder().where()
							.eq("commodityType", commodityType).query();
				} else if (stockType.endsWith(".HK")) {
					result = myChooseDaoOpen.queryBuilder().where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.HK").query();
				} else if (stockType.endsWith(".US")) {
					result = myChooseDaoOpen.queryBuilder().where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.US").query();
				} else if (stockType.endsWith(".KR")) {
					result = myChooseDaoOpen.queryBuilder().where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.KR").query();
				} else if (stockType.endsWith(".SG")) {
					result = myChooseDaoOpen.queryBuilder().where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.SG").query();
				} else if (stockType.endsWith(".SH")) {
					result = myChooseDaoOpen.queryBuilder().where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.SH").query();
				} else if (stockType.endsWith(".SZ")) {
					result = myChooseDaoOpen.queryBuilder().where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.SZ").query();
				}
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 根据商品类型获取自选列表
	 */
	public List<ContractInfo> getMyChooseContractInfoList(String commodityType,
			String stockType) {
		// Same filters as getMyChooseList, but sorted by ascending sortNo and converted into
		// ContractInfo objects from their source tables. Returns an empty list when no row
		// matches, and null when no filter branch applies or a query fails.
		try {
			List<MyChooseBean> result = null;
			List<ContractInfo> myChooseList = new ArrayList<ContractInfo>();
			if (commodityType == null) { // 加载全部自选
				result = myChooseDaoOpen.queryBuilder()
						.orderBy("sortNo", true).query();
			} else if (commodityType.equals("00")|| commodityType.equals("01")) {
				result = myChooseDaoOpen.queryBuilder()
						.orderBy("sortNo", true).where()
						.eq("commodityType", commodityType).query();
			} else if (commodityType.equals("10")) {
				if (stockType == null) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.eq("commodityType", commodityType).query();
				} else if (stockType.endsWith(".HK")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.HK").query();
				} else if (stockType.endsWith(".US")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.US").query();
				} else if (stockType.endsWith(".KR")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.KR").query();
				} else if (stockType.endsWith(".SG")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.SG").query();
				} else if (stockType.endsWith(".SH")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.SH").query();
				} else if (stockType.endsWith(".SZ")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.SZ").query();
				}
			}
			// Null here means no branch matched, which the method reports differently from an
			// empty result.
			if (result == null) {
				return null;
			}
			for (int i = 0; i < result.size(); i++) {
				MyChooseBean bean = result.get(i);
				LogUtils.i("MYCHooseDao....", bean.toString());
				ContractInfo contractInfo = null;
				// Dispatch on stored codes works as follows. "00" with F, LX or S goes to
				// FuturesDao, and "00" with O goes to OptionsDao. "10" with T goes to TurbineDao;
				// "10" with SO goes to StockOptionContractDao, which takes exchange and contract
				// separately; any other "10" goes to StockDao. "01" goes to FuturesDao. Any other
				// combination, such as "00" with "CF", leaves contractInfo null, and the row is
				// skipped.
				if (bean.getCommodityType().equals("00")) {
					if (bean.getContractType().equals(
							"F")
							|| bean.getContractType().equals(
									"LX")
							||bean.getContractType().equals("S")) {
						contractInfo = AccessDbManager
								.create(FuturesDao.class)
								.getContractInfoByPrimaryKey(
										StringUtils.combineString(
												bean.getExchangeNo(),
												bean.getContractNo()));
					} else if (bean.getContractType().equals(
							"O")) {
						contractInfo = AccessDbManager
								.create(OptionsDao.class)
								.getContractInfoByPrimaryKey(
										StringUtils.combineString(
												bean.getExchangeNo(),
												bean.getContractNo()));
					}
				} else if (bean.getCommodityType().equals("10")) {
					if (bean.getContractType().equals(
							"T")) {
						contractInfo = AccessDbManager
								.create(TurbineDao.class)
								.getStockBeanByPrimaryKey(
										StringUtils.combineString(
												bean.getExchangeNo(),
												bean.getContractNo()));
					} else if(bean.getContractType().equals("SO")) {
						contractInfo = AccessDbManager
							.create(StockOptionContractDao.class)
							.getContractInfo(bean.getExchangeNo(), bean.getContractNo());
					}else {
						contractInfo = AccessDbManager
								.create(StockDao.class)
								.getContractInfoByStockNo(
										StringUtils.combineString(
												bean.getExchangeNo(),
												bean.getContractNo()));
					}
				}else if(bean.getCommodityType().equals("01")){
					contractInfo = AccessDbManager
							.create(FuturesDao.class)
							.getContractInfoByPrimaryKey(
									StringUtils.combineString(
											bean.getExchangeNo(),
											bean.getContractNo()));
				}
				// Rows whose source table has no matching contract are dropped silently, so the
				// result can be shorter than the stored list.
				if (contractInfo != null) {
					myChooseList.add(contractInfo);
				}
			}
			return myChooseList;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据排序查询
	 */
	public List<ContractInfo> getMyChooseContractInfoList(String commodityType,
			String stockType, Object... params) {
		// params are the primary keys to fetch. The result follows the order of params, not
		// sortNo, and each ContractInfo carries its stored sortNo. Null params return null.
		if (params == null)
			return null;
		try {
			List<MyChooseBean> result = null;
			List<ContractInfo> myChooseList = new ArrayList<ContractInfo>();
			if (commodityType == null) { // 加载全部自选
				// Uses SQL IN on primaryKey, so keys with no stored row simply do not appear in
				// the result.
				result = myChooseDaoOpen.queryBuilder()
						.orderBy("sortNo", true).where().in("primaryKey", params).query();
			} else if (commodityType.equals("00")|| commodityType.equals("01")) {
				result = myChooseDaoOpen.queryBuilder()
						.orderBy("sortNo", true).where()
						.in("primaryKey", params).and()
						.eq("commodityType", commodityType).query();
			} else if (commodityType.equals("10")) {
				if (stockType == null) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.in("primaryKey", params)
							.and()
							.eq("commodityType", commodityType).query();
				} else if (stockType.endsWith(".HK")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.in("primaryKey", params).and()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.HK").query();
				} else if (stockType.endsWith(".US")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.in("primaryKey", params).and()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.US").query();
				} else if (stockType.endsWith(".KR")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.in("primaryKey", params).and()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.KR").query();
				} else if (stockType.endsWith(".SG")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.in("primaryKey", params).and()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.SG").query();
				} else if (stockType.endsWith(".SH")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.in("primaryKey", params).and()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.SH").query();
				} else if (stockType.endsWith(".SZ")) {
					result = myChooseDaoOpen.queryBuilder()
							.orderBy("sortNo", true).where()
							.in("primaryKey", params).and()
							.eq("commodityType", commodityType).and()
							.like("contractNo", "%.SZ").query();
				}
			}
			if (result == null) {
				return null;
			}
			/**
			 * 处理排序问题
			 */
			List<MyChooseBean> orderedBeans = new ArrayList<MyChooseBean>();
			// Orders rows by the order of the keys. For each key, the first matching row is
			// appended. For example, keys [B, A] with a query result [A(0), B(1)] give [B, A].
			// Keys with no row are skipped, and the cost is the number of keys times the number of
			// rows.
			for (int i = 0; i < params.length; i++) {
				for (int j = 0; j < result.size(); j++) {
					if (result.get(j).getPrimaryKey()
							.equals(params[i])) {
						orderedBeans.add(result.get(j));
						break;
					}
				}
			}

			for (int i = 0; i < orderedBeans.size(); i++) {
				MyChooseBean bean = orderedBeans.get(i);
				LogUtils.i("MYCHooseDao....", bean.toString());
				ContractInfo contractInfo = null;
				if (bean.getCommodityType().equals("00")) {
					if (bean.getContractType().equals(
							"F")
							|| bean.getContractType().equals(
									"LX")
							||bean.getContractType().equals("S")) {
						contractInfo = AccessDbManager
								.create(FuturesDao.class)
								.getContractInfoByPrimaryKey(
										StringUtils.combineString(
												bean.getExchangeNo(),
												bean.getContractNo()));
					} else if (bean.getContractType().equals(
							"O")) {
						contractInfo = AccessDbManager
								.create(OptionsDao.class)
								.getContractInfoByPrimaryKey(
										bean.getExchangeNo()
												+ bean.getContractNo());
					}
				} else if (bean.getCommodityType().equals("10")) {
					if (bean.getContractType().equals(
							"T")) {
						contractInfo = AccessDbManager
								.create(TurbineDao.class)
								.getStockBeanByPrimaryKey(
										StringUtils.combineString(
												bean.getExchangeNo(),
												bean.getContractNo()));
					} else if(bean.getContractType().equals("SO")) {
						contractInfo = AccessDbManager
								.create(StockOptionContractDao.class)
								.getContractInfo(bean.getExchangeNo(), bean.getContractNo());
					}else {
						contractInfo = AccessDbManager
								.create(StockDao.class)
								.getContractInfoByStockNo(
										StringUtils.combineString(
												bean.getExchangeNo(),
												bean.getContractNo()));
					}
				}else if(bean.getCommodityType().equals("01")){
					contractInfo = AccessDbManager
							.create(FuturesDao.class)
							.getContractInfoByPrimaryKey(
									StringUtils.combineString(
											bean.getExchangeNo(),
											bean.getContractNo()));
				}
				if (contractInfo != null) {
					// Copies the stored position onto the ContractInfo, so the caller sees the
					// sortNo from this table.
					contractInfo.setSortNo(bean.getSortNo());
					myChooseList.add(contractInfo);
				}
			}
			return myChooseList;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void resortBySortNo(String contractNo, int startSortNo, int endSortNo) {
		// Delegates with a null tag; the four-argument version never reads the tag.
		resortBySortNo(contractNo, startSortNo, endSortNo, null);
	}

	/**
	 * 重新编排列表的排序号，再移动被拖动的合约
	 * 
	 */
	@SuppressWarnings("unused")
	public void resortBySortNo(String contractNo, int startSortNo,
			int endSortNo, String tag) {
		// contractNo is matched against the primaryKey column in setFragBeanSortNo, so it must be
		// the combined key. Positions are indexes after renumbering. For example, with A0 B1 C2 D3
		// and D dragged from 3 to 1, B and C become 2 and 3, and D becomes 1, giving A0 D1 B2 C3.
		try {
			List<MyChooseBean> sortNoSorted = myChooseDaoOpen.queryBuilder()
					.orderBy("sortNo", true).query();
			// With no offset, renumbering makes sortNo equal to list index. Gaps such as 0, 2, 5
			// become 0, 1, 2, so startSortNo and endSortNo line up with row positions.
			final int SPACE = 0;
			/**
			 * 检查列表的位置是否正确
			 */
			if (sortNoSorted != null && sortNoSorted.size() > 0) {
				for (int i = 0; i < sortNoSorted.size(); i++) {
					MyChooseBean bean = sortNoSorted.get(i);
					bean.setSortNo(i + SPACE);
					LogUtils.e("排序：  " + bean.getContractNo() + ":"
							+ bean.getSortNo());
					add(bean);
				}
			}

			// Moving toward the top: rows in [end, start) each move down one place by taking
			// sortNo + 1, which frees the end slot.
			if (startSortNo > endSortNo) {
				List<MyChooseBean> myChooseList = myChooseDaoOpen
						.queryBuilder().where().ge("sortNo", endSortNo).and()
						.lt("sortNo", startSortNo).query();
				if (myChooseList != null && myChooseList.size() > 0) {
					for (int i = 0; i < myChooseList.size(); i++) {
						MyChooseBean bean = myChooseList.get(i);
						final int no = bean.getSortNo();
						bean.setSortNo(no + 1);
						LogUtils.i("排序：  " + bean.getContractNo() + ":"
								+ bean.getSortNo());
						add(bean);
					}
				}
			} else if (startSortNo < endSortNo) {
				// Moving toward the bottom: rows in (start, end] take sortNo - 1. For example,
				// with A0 B1 C2 D3 and A dragged from 0 to 2, B and C become 0 and 1, and A then
				// becomes 2.
				List<MyChooseBean> myChooseList = myChooseDaoOpen
						.queryBuilder().where().gt("sortNo", startSortNo).and()
						.le("sortNo", endSortNo).query();
				if (myChooseList != null && myChooseList.size() > 0) {
					for (int i = 0; i < myChooseList.size(); i++) {
						MyChooseBean bean = myChooseList.get(i);
						final int no = bean.getSortNo();
						bean.setSortNo(no - 1);
						LogUtils.i("排序：  " + bean.getContractNo() + ":"
								+ bean.getSortNo());
						add(bean);
					}
				}
			}
			// Runs last so the dragged row overrides whichever shifted row now shares its number.
			// When start equals end, only the renumbering and this write happen.
			setFragBeanSortNo(contractNo, endSortNo + SPACE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置被拖动的那个合约的位置
	 */
	public void setFragBeanSortNo(String primaryKey, int sortNo) {
		// Does nothing when no row has the key. Otherwise the row is rewritten through
		// add(MyChooseBean).
		try {
			MyChooseBean frogBean = myChooseDaoOpen.queryBuilder().where()
					.eq("primaryKey", primaryKey).queryForFirst();
			if (frogBean != null) {
				frogBean.setSortNo(sortNo);
				LogUtils.i("移动后sortNo:" + frogBean.getSortNo());
				add(frogBean);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取最大排序号
	 * 
	 */
	public int getMaxSortNo() {
		// Takes the first row in descending sortNo order. An empty table or a query error gives
		// -1, so the callers' pre-increment starts numbering at 0.
		MyChooseBean bean = null;
		try {
			bean = myChooseDaoOpen.queryBuilder()
					.orderBy("sortNo", false).queryForFirst();
			
			if (bean == null) {
				LogUtils.i("myChooseBean为空。。。");
				return -1;
			}
			
			LogUtils.i("最大的sortno:" + bean.getSortNo());
			return bean.getSortNo();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAll() {
		// Deletes rows one at a time while iterating over a query of the whole table. Errors are
		// only printed, so some rows may remain.
		try {
			Iterator<MyChooseBean> iterator = myChooseDaoOpen.queryBuilder()
					.iterator();
			while (iterator.hasNext()) {
				myChooseDaoOpen.delete(iterator.next());
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 根据主键删除数据
	 */
	public boolean deleteByPrimary(String primary) {
		// Deletes every row with this key. Returns true even when no row matched, and false only
		// on a SQLException.
		try {
			DeleteBuilder<MyChooseBean, Integer> deleteBuilder = myChooseDaoOpen.deleteBuilder();
			Where<MyChooseBean, Integer> where = deleteBuilder.where();
			where.eq("primaryKey", primary);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 根据商品类型得到所有合约
	 * @param commodityType
	 * @return
	 */
	public List<ContractInfo> getListBycommodityType(String commodityType) {
		// Looks up each source table with the stored primaryKey as is, rather than recombining
		// exchange and contract. Results come in no set order. No matching rows gives null, not an
		// empty list. Commodity types other than "00", "10" and "01" give an empty list.
		try {
			List<MyChooseBean> result = myChooseDaoOpen.queryBuilder().where().eq("commodityType", commodityType).query();
			List<ContractInfo> returnList = new ArrayList<ContractInfo>();
			
			if (result != null && result.size() > 0) {
				ContractInfo info = null;
				
				if (commodityType.equals("00")) {
					for (int i = 0; i < result.size(); i++) {
						// For "00", every row goes to FuturesDao, including rows stored with
						// contract type "O".
						info = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(result.get(i).getPrimaryKey());
						if (info != null) {
							returnList.add(info);
						}
					}
				} else if (commodityType.equals("10")) {
					for (int i = 0; i < result.size(); i++) {
						// For "10", every row goes through StockDao by stock number, whatever its
						// stored contract-type code.
						info = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(result.get(i).getPrimaryKey());
						if (info != null) {
							returnList.add(info);
						}
					}
				}
				else if (commodityType.equals("01")) { //现货
					for (int i = 0; i < result.size(); i++) {
						info = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(result.get(i).getPrimaryKey());
						if (info != null) {
							returnList.add(info);
						}
					}
				}
				
				return returnList;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
