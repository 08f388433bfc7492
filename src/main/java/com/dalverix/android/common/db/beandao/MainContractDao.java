/*
 * Stores main-contract mappings per exchange and commodity and resolves them against the futures
 * and plate tables. add writes server rows keyed by exchange plus commodity number and sets a
 * commodity type from the exchange. getMainContractList joins maincontract, futures and plate
 * through raw SQL and publishes the result into the shared Global.chosenContractList. The
 * by-primary-key lookups go through a FuturesDao obtained from AccessDbManager. The DAO handle is
 * created once in the constructor and shared by all methods; releaseHelper closes the helper, so
 * it belongs at the end of this object's use.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.MainContractBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetMainContractBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.StringUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MainContractDao extends BaseDao {

    private Dao<MainContractBean, Integer> mainContractDaoOpen;
    private Context context;
    private RawDataBaseHelper helper;
    private FuturesDao futuresDao;

    public MainContractDao(Context mcontext) {
        this.context = mcontext.getApplicationContext();
        helper = RawDataBaseHelper.getInstance(context
                .getApplicationContext());
        try {
            mainContractDaoOpen = helper.getDao(MainContractBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MainContractDao() {
        this(GlobalBaseApp.getInstance());
    }


    public void add(final List<GetMainContractBean.ScMainContractBean> mainContractList) {
        // A null or empty list returns before any batch is opened.
        if (mainContractList == null || mainContractList.size() == 0)
            return;
        try {
            // callBatchTasks lets ORMLite write the whole list as one batch rather than committing
            // each row separately.
            mainContractDaoOpen.callBatchTasks(new Callable<Object>() {
                public Void call() throws Exception {
                    for (int i = 0; i < mainContractList.size(); i++) {
                        MainContractBean mainContractBean = MainContractBean.getInstence();
                        // The key joins exchange number and commodity number, so each
                        // exchange/commodity pair keeps one row and a later download overwrites
                        // it.
                        mainContractBean.setPrimaryKey(StringUtils.combineString(mainContractList.get(i).getExchangeNo(), mainContractList.get(i).getCommodityNo()));
                        mainContractBean.setBeginTime(mainContractList.get(i).getBeginTime());
                        mainContractBean.setCommodityNo(mainContractList.get(i).getCommodityNo());
                        mainContractBean.setContractNo(mainContractList.get(i).getContractNo());
                        mainContractBean.setCreateBy(mainContractList.get(i).getCreateBy());

                        mainContractBean.setCreateDate(mainContractList.get(i).getCreateDate());
                        mainContractBean.setDelFlag(mainContractList.get(i).getDelFlag());
                        mainContractBean.setEndTime(mainContractList.get(i).getEndTime());
                        mainContractBean.setUpdateBy(mainContractList.get(i).getUpdateBy());
                        mainContractBean.setUpdateDate(mainContractList.get(i).getUpdateDate());
                        mainContractBean.setExchangeNo(mainContractList.get(i).getExchangeNo());
                        // A null exchange number throws a NullPointerException out of call(),
                        // which ends the loop early; the outer catch only prints it.
                        if (mainContractList.get(i).getExchangeNo().equals("SHFE")
                                || mainContractList.get(i).getExchangeNo().equals("DCE")
                                || mainContractList.get(i).getExchangeNo().equals("CZCE")
                                || mainContractList.get(i).getExchangeNo().equals("CFFEX")) {
                            mainContractBean.setCommodityType("01");//上期所、大商所、郑商所、中金所的主连合约类型设置为01
                        } else {
                            mainContractBean.setCommodityType("00");//除上述之外的交易所设置为00
                        }
                        try {
                            // A single failed row is printed and the loop continues with the rest.
                            mainContractDaoOpen.createOrUpdate(mainContractBean);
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
        // Returns null when the DAO could not be created in the constructor.
        if (mainContractDaoOpen == null)
            return null;
        MainContractBean mainContractBean;
        try {
            // Newest updateDate first, so the first row carries the latest update date; an empty
            // table gives null.
            mainContractBean = mainContractDaoOpen.queryBuilder()
                    .orderBy("updateDate", false).queryForFirst();
            if (mainContractBean == null) {
                return null;
            } else {
                return mainContractBean.getUpdateDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteByDelflag() {
        try {
            DeleteBuilder<MainContractBean, Integer> deleteBuilder = mainContractDaoOpen.deleteBuilder();
            // delFlag is compared as the string "1"; rows with any other flag stay.
            deleteBuilder.where().eq("delFlag", "1");
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ContractInfo> getMainContractList(String type, String key) {
        try {
            String sql = null;
            String[] args;
            // With a key, the query is additionally limited to plate rows whose plateName equals
            // the key. In both forms, main contracts of the given commodityType build the key
            // exchangeNo||contractNo, which is matched to futures.primaryKey, and only futures
            // whose exchange and commodity appear in plate with a commodityType starting with '0'
            // are kept.
            if (key != null) {
                sql = "select d.exchangeNo,d.code,d.contractName,d.dotNum,d.lowerTick,d.upperTick,d.upperTick2," +
                        "d.tickPrice,d.exchangeNo2,d.commodityType,d.currencyNo,d.futuresType,d.commodityNo," +
                        "d.isSfuture,d.commdityOrder,d.commodityName,d.contractNo from (select * from plate where plateName=? AND commodityType like '0%' ) c ," +
                        "(select d.exchangeNo,code,contractName,dotNum,lowerTick" +
                        ",upperTick,upperTick2,tickPrice,exchangeNo2,d.commodityType,currencyNo" +
                        ",futuresType,d.commodityNo,isSfuture,commdityOrder,commodityName,contractNo " +
                        "from (select * from plate where commodityType like '0%' ) c," +
                        "(SELECT * FROM futures a ,( SELECT exchangeNo||contractNo key from maincontract where commodityType= ? ) b where a.primaryKey=b.key ORDER BY a.commdityOrder,code ) d " +
                        "where c.exchangeNo=d.exchangeNo and c.commodityNo=d.commodityNo  ORDER BY d.commdityOrder,d.code) d " +
                        "where c.commodityNo=d.commodityNo and c.exchangeNo=d.exchangeNo ORDER BY d.commdityOrder,d.code";
                // Argument order follows the placeholders: plateName first, then the maincontract
                // commodityType.
                args = new String[]{key, type};
            } else {
                sql = "select d.exchangeNo,code,contractName,dotNum,lowerTick" +
                        ",upperTick,upperTick2,tickPrice,exchangeNo2,d.commodityType,currencyNo" +
                        ",futuresType,d.commodityNo,isSfuture,commdityOrder,commodityName,contractNo " +
                        "from (select * from plate where commodityType like '0%' ) c," +
                        "(SELECT * FROM futures a ," +
                        "( SELECT exchangeNo||contractNo key from maincontract where commodityType= ? ) b " +
                        "where a.primaryKey=b.key ORDER BY a.commdityOrder,code ) d " +
                        "where c.exchangeNo=d.exchangeNo " +
                        "and c.commodityNo=d.commodityNo  ORDER BY d.commdityOrder,d.code";
                args = new String[]{type};
            }
            // queryRaw returns every column as a string, which is why the values below are parsed.
            GenericRawResults<String[]> list = mainContractDaoOpen.queryRaw(sql, args);
            List<String[]> ll = list.getResults();
            List<ContractInfo> listnew = new ArrayList<>();
            List<String> contractNos = new ArrayList<>();
            ContractInfo contractInfoBean ;
            for (int i = 0; i < ll.size(); i++) {
                // Indices follow the select list: 0 exchangeNo, 1 code (stored as contract
                // number), 2 contractName, up to 14 commdityOrder; columns 15 and 16 are not read.
                contractInfoBean = new ContractInfo(0);
                contractInfoBean.setExchangeNo(ll.get(i)[0]);
                contractInfoBean.setContractNo(ll.get(i)[1]);
                contractInfoBean.setContractName(ll.get(i)[2]);
                // Example: exchangeNo "X" and code "Y1" give "XY1".
                contractInfoBean.setExchange_Contract(ll.get(i)[0] + ll.get(i)[1]);
                // These parse calls throw NumberFormatException on null or non-numeric text; only
                // SQLException is caught here, so such errors reach the caller.
                contractInfoBean.setFDotNum(Integer.parseInt(ll.get(i)[3]));
                contractInfoBean.setFLowerTick(Double.parseDouble(ll.get(i)[4]));
                contractInfoBean.setFUpperTick(Double.parseDouble(ll.get(i)[5]));
                contractInfoBean.setFUpperTick2(Double.parseDouble(ll.get(i)[6]));
                contractInfoBean.setFTickPrice(Double.parseDouble(ll.get(i)[7]));
                contractInfoBean.setExchangeNo2(ll.get(i)[8]);
                contractInfoBean.setCommodityType(ll.get(i)[9]);
                contractInfoBean.setCurrencyNo(ll.get(i)[10]);
                contractInfoBean.setContractType(ll.get(i)[11]);
                contractInfoBean.setCommodityNo(ll.get(i)[12]);
                // Only the exact string "1" marks the contract as an SFuture.
                contractInfoBean.setSFutures(  ll.get(i)[13].equals( "1" ) );
                contractInfoBean.setCommdityOrder( Integer.parseInt( ll.get(i)[14]) );
                String contractNo = contractInfoBean.getContractNo();
                // Rows come ordered by commdityOrder then code, so for a repeated contract code
                // the first row in that order is kept and later ones are skipped.
                if(!contractNos.contains( contractNo )){
                    listnew.add(contractInfoBean);
                    contractNos.add(contractNo);
                }
            }
            // Replaces the contents of the shared global list and returns that list itself, so a
            // later call also changes the list earlier callers hold. On SQLException the global
            // list is left unchanged and null is returned.
            Global.chosenContractList.clear();
            Global.chosenContractList.addAll(listnew);
            return Global.chosenContractList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getContractNoByPrimaryKey(String primaryKey) {
        try {
            MainContractBean bean = mainContractDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null)
                return null;
            // Returns the contract number only when the futures table has an unexpired contract
            // for the exchange-plus-contract key; null when either lookup finds nothing or
            // anything throws.
            if (AccessDbManager.create( FuturesDao.class)
                    .getUnexpiredContractInfoByPrimaryKey( StringUtils.combineString( bean.getExchangeNo(), bean.getContractNo() ) ) == null )
                return null;
            return bean.getContractNo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ContractInfo getContraceInfoByPrimaryKey(String primaryKey) {
        try {
            MainContractBean bean = mainContractDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null)
                return null;
            // Unlike getContractNoByPrimaryKey, this lookup does not check expiry.
            return AccessDbManager.create( FuturesDao.class)
                    .getContractInfoByPrimaryKey( StringUtils.combineString( bean.getExchangeNo(), bean.getContractNo() ) );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void delete(){
        try {
            // Raw SQL empties the whole maincontract table in one statement.
            mainContractDaoOpen.executeRaw("delete from maincontract");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void releaseHelper() {
        if (helper != null) {
            // Releases OpenHelperManager's reference and then closes the helper; setting it to
            // null turns a second call into a no-op.
            OpenHelperManager.releaseHelper();
            helper.close();
            helper = null;
        }
    }


}
