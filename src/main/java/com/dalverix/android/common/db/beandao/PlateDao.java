/*
 * Keeps the local table of plate rows (plate groups, plates and the exchange and commodity codes
 * each plate contains) and answers plate queries for futures and stock screens. The add method
 * upserts rows from the plate response, deleteByDelflag then removes rows marked deleted, and
 * getMaxUpDate reports the newest stored update date. Futures rows are those whose commodityType
 * starts with "0" and stock rows those starting with "1". getFuturesPlateList and
 * getStockPlateList rebuild the shared Global.chosenContractList, and getFuturesPlateList also
 * rebuilds Global.futuresLocateList, so a later call replaces what an earlier caller received.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.PlateBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetPlateBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 板块Dao
 */
public class PlateDao extends BaseDao {

    /**
     * ORMLite DAO for PlateBean; it stays null if getDao fails in the constructor, and only
     * getMaxUpDate checks for that.
     */
    private Dao<PlateBean, Integer> plateDaoOpen;
    private RawDataBaseHelper helper;
    private FuturesDao futuresDao;
    private MainContractDao mainContractDao;
    private List<PlateBean> plateBeanList;
    /**
     * Holds the commodity codes already given a locate entry during the last getFuturesPlateList
     * call; it is cleared at the start of each call.
     */
    private List<String> commodityNoList = new ArrayList<>();

    private Context context;

    /**
     * Keeps the application context rather than the caller's, so holding this DAO does not pin an
     * activity.
     */
    public PlateDao(Context context) {
        this.context = context.getApplicationContext();
        helper = RawDataBaseHelper.getInstance(context.getApplicationContext());
        try {
            plateDaoOpen = helper.getDao(PlateBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application instance as context, for callers that have no Context of their own.
     */
    public PlateDao() {
        this(GlobalBaseApp.getInstance());
    }

    /**
     * 添加组合
     *
     * @param plateList
     */
    public void add(final List<GetPlateBean.ScPlateBean> plateList) {

        try {
            // Runs the whole loop as one ORMLite batch task, so the upserts are grouped instead of
            // being committed one by one.
            plateDaoOpen.callBatchTasks(new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < plateList.size(); i++) {
                        PlateBean plateBean = PlateBean.getInstence();
                        // The key joins plate group id, plate id, exchange code and commodity
                        // code, so the same commodity in two plates gives two rows; for example
                        // "2" + "15" + "SHFE" + "CU" gives "215SHFECU".
                        plateBean.setPrimaryKey(CommonUtils.fillIfEmpty(plateList.get(i).getPlateGroupId() +
                                plateList.get(i).getPlateId() +
                                plateList.get(i).getExchangeNo() +
                                plateList.get(i).getCommodityNo()));
                        plateBean.setExchangeNo(CommonUtils.fillIfEmpty(plateList.get(i).getExchangeNo()));
                        plateBean.setCommodityNo(CommonUtils.fillIfEmpty(plateList.get(i).getCommodityNo()));
                        plateBean.setCommodityType(CommonUtils.fillIfEmpty(plateList.get(i).getCommodityType()));
                        plateBean.setGroupSortId(plateList.get(i).getGroupSortId());
                        plateBean.setPlateGroupId(CommonUtils.fillIfEmpty(plateList.get(i).getPlateGroupId()));
                        plateBean.setPlateGroupName(CommonUtils.fillIfEmpty(plateList.get(i).getPlateGroupName()));
                        plateBean.setPlateId(CommonUtils.fillIfEmpty(plateList.get(i).getPlateId()));
                        plateBean.setPlateName(CommonUtils.fillIfEmpty(plateList.get(i).getPlateName()));
                        plateBean.setSortId(plateList.get(i).getSortId());
                        plateBean.setUpdateDate(plateList.get(i).getUpdateDate());
                        // The delete flag is stored as received so that deleteByDelflag can remove
                        // flagged rows after the batch.
                        plateBean.setDelFlag(CommonUtils.fillIfEmpty(plateList.get(i).getDelFlag()));
                        // Each row's SQLException is caught here, so one failed upsert does not
                        // stop the remaining rows in the batch.
                        try {
                            plateDaoOpen.createOrUpdate(plateBean);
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
     * 获取数据库板块数据更新的最大日期
     *
     * @return
     */
    public String getMaxUpDate() {
        if (plateDaoOpen == null) {
            return null;
        }
        try {
            // Sorts by updateDate descending and takes the first row, which is the newest date
            // under the column's own ordering; an empty table or a query error gives null.
            PlateBean bean = plateDaoOpen.queryBuilder()
                    .orderBy("updateDate", false)
                    .queryForFirst();
            if (bean == null) return null;
            return bean.getUpdateDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除delFlag为"1"的数据
     */
    public void deleteByDelflag() {
        try {
            DeleteBuilder<PlateBean, Integer> deleteBuilder = plateDaoOpen.deleteBuilder();
            // Only rows whose delFlag equals exactly "1" are removed; any other value, including
            // the empty string, is kept.
            deleteBuilder.where().eq("delFlag","1");
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取期货组合
     *
     * @return
     */
    public List<String> getFuturesPlateName() {
        try {
            // Only plateName is selected and de-duplicated, so the other fields of the returned
            // beans are not filled; plates come back in ascending sortId order.
            List<PlateBean> beans = plateDaoOpen.queryBuilder()
                    .selectColumns("plateName")
                    .distinct()
                    .orderBy("sortId", true)
                    .where()
                    .like("commodityType", "0%")
                    .query();
            // An empty result gives null rather than an empty list, the same as a query error.
            if (beans != null && beans.size() > 0) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < beans.size(); i++) {
                    list.add(beans.get(i).getPlateName());
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取期货主力组合名称
     *
     * @return
     */
    public List<String> getFuturesMainContractPlateName() {
        try {
            // Joins futures plate rows to futures contracts whose exchangeNo||contractNo matches a
            // maincontract row of type "00", so a plate is listed only if at least one of its
            // commodities has such a contract; GROUP BY collapses each plate to one row.
            String querySql = "select c.plateName,c.sortId from (select * from plate where commodityType like '0%' ) c," +
                    "(SELECT commodityNo,exchangeNo,contractNo,contractName,dotNum,lowerTick,upperTick,upperTick2,tickPrice,exchangeNo2,commodityType,currencyNo,futuresType,commodityNo," +
                    "isSfuture,commdityOrder,commodityName,code " +
                    "FROM futures a ,( SELECT exchangeNo||contractNo key from maincontract where commodityType= '00' ) b " +
                    "where a.primaryKey=b.key " +
                    "ORDER BY a.commdityOrder,code ) d " +
                    "where c.exchangeNo=d.exchangeNo " +
                    "and c.commodityNo=d.commodityNo " +
                    "GROUP BY plateName " +
                    "ORDER BY c.sortId";
            GenericRawResults<String[]> results = plateDaoOpen.queryRaw(querySql);
            List<String[]> list = results.getResults();
            List<String> plateNames = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Column 0 of each raw row is plateName; the sortId column is only used for
                // ordering.
                plateNames.add(list.get(i)[0]);
            }
            return plateNames;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the exchange names for the given type through SysDictDao, then returns the distinct
     * stock plate names (commodityType starting with "1") on those exchanges in sortId order; it
     * returns null if the dictionary gives no list or the query fails, and an empty list if
     * nothing matches.
     */
    public List<String> getStockPlateNameList(String exchangeNo) {
        SysDictDao dictDao = AccessDbManager.create(SysDictDao.class);
        List<String> list = dictDao.getExchangeNameListByType(exchangeNo);
        List<PlateBean> plateBeanList;
        if (list != null) {
            try {
                plateBeanList = plateDaoOpen.queryBuilder().distinct().orderBy("sortId", true).selectColumns("plateName").where().in("exchangeNo", list.toArray(new Object[list.size()])).and().like("commodityType", "1%").query();
            } catch (SQLException e) {
                e.printStackTrace();
                plateBeanList = null;
            }
            if (plateBeanList != null) {
                List<String> plateNameList = new ArrayList<>();
                for (int i = 0; i < plateBeanList.size(); i++) {
                    plateNameList.add(plateBeanList.get(i).getPlateName());
                }
                return plateNameList;
            }
        }
        return null;
    }

    /**
     * 根据期货板块名称获取合约
     *
     * @param plateName
     * @return
     */
    public List<ContractInfo> getFuturesPlateList(String plateName) {
        try {
            // The plate name is bound to the "?" parameter; the inner select keeps futures rows
            // whose commodity and exchange pair appears under that plate, ordered by contractOrder
            // and then code.
            GenericRawResults<String[]> results = plateDaoOpen.queryRaw("select exchangeNo,code,contractName,dotNum,lowerTick,upperTick,upperTick2,tickPrice," +
                            "exchangeNo2,commodityType,currencyNo,futuresType,commodityNo,isSfuture," +
                            "contractOrder,commodityName,contractNo " +
                            "from " +
                            "(select * FROM futures a, (select commodityNo,exchangeNo from plate where plateName = ? ) b " +
                            "where a.commodityNo=b.commodityNo and a.exchangeNo=b.exchangeNo ) " +
                            "ORDER BY contractOrder,code",
                    plateName);
            List<String[]> rows = results.getResults();
            List<ContractInfo> list = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                // Raw columns are read by position in the select order: 0 exchangeNo, 1 code, 2
                // contractName, 3 to 7 numeric tick fields, through 15 commodityName.
                ContractInfo contractInfo = new ContractInfo(0);
                contractInfo.setExchangeNo(rows.get(i)[0]);
                // The contract number is taken from the code column (index 1), and the
                // exchange-contract key joins exchangeNo and that code.
                contractInfo.setContractNo(rows.get(i)[1]);
                contractInfo.setContractName(rows.get(i)[2]);
                contractInfo.setExchange_Contract(rows.get(i)[0] + rows.get(i)[1]);
                contractInfo.setFDotNum(Integer.parseInt(rows.get(i)[3]));
                contractInfo.setFLowerTick(Double.parseDouble(rows.get(i)[4]));
                contractInfo.setFUpperTick(Double.parseDouble(rows.get(i)[5]));
                contractInfo.setFUpperTick2(Double.parseDouble(rows.get(i)[6]));
                contractInfo.setFTickPrice(Double.parseDouble(rows.get(i)[7]));
                contractInfo.setExchangeNo2(rows.get(i)[8]);
                contractInfo.setCommodityType(rows.get(i)[9]);
                contractInfo.setCurrencyNo(rows.get(i)[10]);
                contractInfo.setContractType(rows.get(i)[11]);
                contractInfo.setCommodityNo(rows.get(i)[12]);
                // isSfuture maps to true only for the exact text "1".
                contractInfo.setSFutures(rows.get(i)[13].equals("1") ? true : false);
                contractInfo.setContractOrder(Integer.parseInt(rows.get(i)[14]));
                contractInfo.setCommodityName(rows.get(i)[15]);
                list.add(contractInfo);
            }
            // Both shared Global lists and the local commodity list are emptied before refilling,
            // so the result reflects only this plate.
            Global.chosenContractList.clear();
            Global.futuresLocateList.clear();
            commodityNoList.clear();
            if (list.size() > 0) {
                Global.chosenContractList.addAll(list);
                for (int i = 0; i < list.size(); i++) {
                    ContractInfo contractInfo = list.get(i);
                    String contractNo = contractInfo.getContractNo();
                    String commodity = contractInfo.getCommodityNo();
                    // Contracts whose number begins with the commodity code written twice are
                    // skipped; with commodity "CL", "CLCL01" is skipped and "CL01" is not.
                    String filter = commodity + commodity;
                    // Only the first qualifying contract per commodity adds a locate name; for two
                    // "CL" rows "CL01" and "CL02", only "CL01" adds the commodity name.
                    if (commodityNoList.contains(commodity)) continue;
                    if (contractNo.startsWith(filter)) continue;
                    if (contractNo.endsWith("0000")) continue;
                    Global.futuresLocateList.add(contractInfo.getCommodityName());
                    commodityNoList.add(commodity);
                }
            }
            // Returns the shared Global list itself, not a copy.
            return Global.chosenContractList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据主力合约获取主力合约板块下的合约
     *
     * @param plateName
     * @return
     */
    public List<ContractInfo> getMainContractInfo(String plateName, List<ContractInfo> mainContractList) {
        try {
            List<ContractInfo> contractInfoList = new ArrayList<>();
            // Loads the futures rows of the plate in commodityNo order, then for each row keeps
            // the first contract in mainContractList with the same commodity and exchange;
            // commodities without a match add nothing.
            List<PlateBean> plateBeanList = plateDaoOpen.queryBuilder().orderBy("commodityNo", true).where().eq("plateName", plateName).and().like("commodityType", "0%").query();
            if (plateBeanList == null || plateBeanList.size() == 0) {
                return null;
            }
            for (int i = 0; i < plateBeanList.size(); i++) {
                String commodityNo = plateBeanList.get(i).getCommodityNo();
                String exchangeNo = plateBeanList.get(i).getExchangeNo();
                for (int j = 0; j < mainContractList.size(); j++) {
                    ContractInfo contractInfo = mainContractList.get(j);
                    if (contractInfo != null && contractInfo.getCommodityNo().equals(commodityNo) && contractInfo.getExchangeNo().equals(exchangeNo)) {
                        contractInfoList.add(contractInfo);
                        break;
                    }
                }
            }
            // Sorts by commodity order ascending; Collections.sort is stable, so contracts with
            // equal order stay in commodityNo order.
            Collections.sort(contractInfoList, new Comparator<ContractInfo>() {
                @Override
                public int compare(ContractInfo o1, ContractInfo o2) {
                    if (o1.getCommdityOrder() > o2.getCommdityOrder()) {
                        return 1;
                    } else if (o1.getCommdityOrder() < o2.getCommdityOrder()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            for (int i = 0; i < contractInfoList.size(); i++) {
                LogUtils.e("ssss", contractInfoList.get(i).getCommdityOrder() + "----" + contractInfoList.get(i).getContractName());
            }
            return contractInfoList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据股票板块名称获取合约
     *
     * @param plateName
     * @return
     */
    public List<ContractInfo> getStockPlateList(String plateName, Object[] exchangeStr, long startRows, long maxRows) {
        try {
            // Pages through the plate's stock rows with offset and limit, one row per commodityNo,
            // restricted to the given exchanges and commodity types starting with "1".
            plateBeanList = plateDaoOpen.queryBuilder().orderBy("sortId", true).offset(startRows).limit(maxRows).groupBy("commodityNo").
                    where().eq("plateName", plateName).and().in("exchangeNo", exchangeStr).and().like("commodityType", "1%").query();
            if (plateBeanList == null || plateBeanList.size() == 0) {
                // An empty page shows a short toast and returns null without touching the Global
                // lists.
                ToastUtil.showShort(context.getString(R.string.platedao_havenostock));
                return null;
            }
            // futuresLocateList is only cleared here, so after a stock plate is loaded it stays
            // empty.
            Global.chosenContractList.clear();
            Global.futuresLocateList.clear();
            for (int i = 0; i < plateBeanList.size(); i++) {
                String exchangeId = plateBeanList.get(i).getExchangeNo();
                String commodityNo = plateBeanList.get(i).getCommodityNo();
                // Each stock is resolved through StockDao by its combined exchange and commodity
                // key; stocks it cannot find are left out of the result.
                ContractInfo info = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(StringUtils.combineString(exchangeId, commodityNo));
                if (info != null) {
                    Global.chosenContractList.add(info);
                }
            }
            return Global.chosenContractList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除板块表
     */
    public void delete() {
        try {
            // Removes every plate row at once, including rows that are not flagged deleted.
            plateDaoOpen.executeRaw("delete from plate");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check and the reset to null make a second call do nothing, so the helper is
     * released and closed only once per instance.
     */
    public void releaseHelper() {
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper.close();
            helper = null;
        }
    }

    /**
     * Returns the plate id of the first row with this exchange and plate name, of any commodity
     * type; no match or an error gives null.
     */
    public String getPlateId(String exchanegNo, String plateName) {
        try {
            PlateBean plateBean = plateDaoOpen.queryBuilder().
                    where()
                    .eq("exchangeNo", exchanegNo)
                    .and()
                    .eq("plateName",plateName)
                    .queryForFirst();
            if (plateBean == null) return null;
            return plateBean.getPlateId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches on plateId together with exchange and only among stock rows (commodityType starting
     * with "1"), returning the first plate name found or null.
     */
    public String getPlateName(String exchanegNo, int plateId) {
        try {
            PlateBean plateBean = plateDaoOpen.queryBuilder().
                    where()
                    .eq("exchangeNo", exchanegNo)
                    .and()
                    .eq("plateId",plateId)
                    .and()
                    .like("commodityType","1%")
                    .queryForFirst();
            if (plateBean == null) return null;
            return plateBean.getPlateName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
