/*
 * Records the contracts a user has opened and returns that user's most recent ones as ContractInfo
 * objects. The add method gives each record a contract type tag and a sort number one above the
 * highest in the table, so that ordering by sortNo descending lists the newest first. Reading back
 * takes the 20 highest sortNo rows for the current user and resolves each one through the futures,
 * options, turbine, stock-option or stock DAO chosen by its commodity type and tag. When no user
 * id is set, "0" is used both for writing and for reading.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.RecentBrowseBean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RecentBrowseDao extends BaseDao {

    private Dao<RecentBrowseBean, Integer> daoOpen;
    private int maxSortNo;
    private DatabaseHelper helper;
    private FuturesDao futuresDao;
    private OptionsDao optionsDao;
    private StockDao stockDao;
    private TurbineDao turbineDao;

    private Context context;

    public RecentBrowseDao(Context context) {
        this.context = context.getApplicationContext();
        try {
            helper = DatabaseHelper.getHelper(context.getApplicationContext());
            daoOpen = helper.getDao(RecentBrowseBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public RecentBrowseDao() {
        this(GlobalBaseApp.getInstance());
    }

    /**
     * Upserts by exchange plus contract number, so opening a contract again updates its existing
     * row and moves it to the top with a new sort number.
     */
    public boolean add(ContractInfo contractInfo) {
        if (contractInfo == null) {
            return false;
        }
        // The highest sort number is taken across the whole table, not per user; an empty table
        // gives -1, so the first record gets 0.
        maxSortNo = getMaxSortNo();
        try {
            RecentBrowseBean myChooseBean = RecentBrowseBean.getInstance();
            myChooseBean.setExchangeNo(contractInfo.getExchangeNo());
            myChooseBean.setPrimaryKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            myChooseBean.setContractName(contractInfo.getContractName());
            myChooseBean.setContractNo(contractInfo.getContractNo());
            myChooseBean.setCommodityType(contractInfo.getCommodityType());
            myChooseBean.setUpdateDate(System.currentTimeMillis());
            // Builds the tag that getMyChooseContractInfoList later reads: type "00" gives "O" for
            // options and "F" otherwise; type "10" gives "T", "SO" or "S"; type "01" gives "CF";
            // any other type gives an empty tag.
            if (contractInfo.getCommodityType().equals("00")) {
                if (contractInfo.getContractType().equals("O")) {
                    myChooseBean.setContractType("O");
                } else {
                    myChooseBean.setContractType("F");
                }
            } else if (contractInfo.getCommodityType().equals("10")) {
                // The check for "1" comes before the stock-option check, so a contract whose type
                // is "1" is tagged "T" even if its number would also pass as a stock option.
                if (contractInfo.getContractType().equals("1")) {
                    myChooseBean.setContractType("T");
                } else if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                    myChooseBean.setContractType("SO");
                } else {
                    myChooseBean.setContractType("S");
                }
            } else if (contractInfo.getCommodityType().equals("01")) {
                myChooseBean.setContractType("CF");
            } else {
                myChooseBean.setContractType("");
            }

            myChooseBean.setSortNo(++maxSortNo);
            String userId = PreferenceManager.getInstance().getCurrentUserId();
            // A missing or empty user id is stored as "0", the same default the query uses, so
            // records made while no user is set can be read back.
            if(TextUtils.isEmpty(userId)){
                userId="0";
            }
            myChooseBean.setUserId(userId);
            daoOpen.createOrUpdate(myChooseBean);
            LogUtils.i("sortno:" + maxSortNo);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Stores the bean exactly as given; it is neither assigned a sort number nor given a default
     * user id.
     */
    public void add(RecentBrowseBean mychoose) {
        try {
            daoOpen.createOrUpdate(mychoose);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前用户最近浏览的合约（最多20条）
     *
     * @param contractType
     * @param stockType
     * @return
     */
    public List<ContractInfo> getMyChooseContractInfoList(String contractType, String stockType) {
        try {
            List<ContractInfo> listContract = new ArrayList<>();
            List<RecentBrowseBean> mychooseBeanList = null;
            String userId = PreferenceManager.getInstance().getCurrentUserId();
            if(TextUtils.isEmpty(userId)){
                userId="0";
            }
            // The query runs only when contractType is null; any other value leaves the list null,
            // so the method returns null.
            if (contractType == null) {
                // Newest first by sortNo, at most 20 rows, and only rows for the current user id.
                mychooseBeanList = daoOpen.queryBuilder().orderBy("sortNo", false).limit((long) 20).where().eq("userId", userId).query();
            }

            if (mychooseBeanList == null) {
                return null;
            }

            for (int i = 0; i < mychooseBeanList.size(); i++) {
                RecentBrowseBean mychoose = mychooseBeanList.get(i);
                LogUtils.i("MYCHooseDao....", mychoose.toString());
                ContractInfo contractInfo = null;
                // A "00" row tagged "F", "LX" or "S" goes to FuturesDao and one tagged "O" goes to
                // OptionsDao; any other tag gives no contract.
                if (mychoose.getCommodityType().equals("00")) {
                    if (mychoose.getContractType().equals("F") || mychoose.getContractType().equals("LX") || mychoose.getContractType().equals("S")) {
                        contractInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(StringUtils.combineString(mychoose.getExchangeNo(), mychoose.getContractNo()));
                    } else if (mychoose.getContractType().equals("O")) {
                        contractInfo = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(StringUtils.combineString(mychoose.getExchangeNo(), mychoose.getContractNo()));
                    }
                } else if (mychoose.getCommodityType().equals("10")) {
                    // Under "10", "T" goes to TurbineDao and "SO" to StockOptionContractDao; every
                    // other tag, including "S", goes to StockDao.
                    if (mychoose.getContractType().equals("T")) {
                        contractInfo = AccessDbManager.create(TurbineDao.class).getStockBeanByPrimaryKey(StringUtils.combineString(mychoose.getExchangeNo(), mychoose.getContractNo()));
                    } else if (mychoose.getContractType().equals("SO")) {
                        contractInfo = AccessDbManager.create(StockOptionContractDao.class).getContractInfo(mychoose.getExchangeNo(),mychoose.getContractNo());
                    } else {
                        contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(StringUtils.combineString(mychoose.getExchangeNo(), mychoose.getContractNo()));
                    }
                } else if (mychoose.getCommodityType().equals("01")) {
                    contractInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(StringUtils.combineString(mychoose.getExchangeNo(), mychoose.getContractNo()));
                }

                // Rows the chosen DAO cannot resolve are dropped, so the result can hold fewer
                // rows than were read.
                if (contractInfo != null) {
                    listContract.add(contractInfo);
                }
            }

            return listContract;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the sortNo of the highest row, or -1 when the table is empty or the query fails.
     */
    public int getMaxSortNo() {
        try {
            RecentBrowseBean myChooseBean = daoOpen.queryBuilder().orderBy("sortNo", false).queryForFirst();
            if (myChooseBean == null) {
                LogUtils.i("myChooseBean为空。。。");
                return -1;
            }
            LogUtils.i("最大的sortno:" + myChooseBean.getSortNo());
            return myChooseBean.getSortNo();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * Returns true whenever the delete statement runs, even if no row had that key.
     */
    public boolean deleteByPrimary(String primaryKey) {
        try {
            DeleteBuilder<RecentBrowseBean, Integer> mDelete = daoOpen.deleteBuilder();
            mDelete.where().eq("primaryKey", primaryKey);
            mDelete.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

}
