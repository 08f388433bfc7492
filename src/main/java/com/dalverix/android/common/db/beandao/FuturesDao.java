/*
 * Keeps a local ORMLite table of futures contracts and turns its rows into ContractInfo objects
 * for lists, search and single-contract lookups. add upserts server beans in one batch, keyed by
 * exchange number combined with code, and the lookup methods query that same primaryKey column.
 * The list builders getFuturesListByExchangeNo and getSpreadFuturesList clear and refill the
 * shared Global.chosenContractList and Global.futuresLocateList, along with this DAO's
 * commodityNoList; the two exchange-list methods refill other Global lists. deleteOutDateFutures
 * removes expired or flagged contracts together with their MyChooseDao and RemindContractDao
 * entries. Errors are caught and printed, and callers get null, false, -1, 0 or an empty list.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.FuturesBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetFuturesBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.dalverix.android.common.db.SqliteDBManager;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FuturesDao extends BaseDao {

    /**
     * Shared RawDataBaseHelper instance for the application context; releaseHelper closes it and
     * sets this field to null.
     */
    private RawDataBaseHelper helper;
    /**
     * ORMLite DAO that every read and write in this class goes through; it stays null if getDao
     * fails in the constructor.
     */
    private Dao<FuturesBean, Integer> futuresDaoOpen;
    /**
     * Reassigned with a new list by getSearchGlobalFuturesList and getSFutureList, so a list
     * returned earlier is not changed by a later call.
     */
    private List<ContractInfo> contractInfoList;
    private Context context;
    /**
     * Commodity numbers already given a name in Global.futuresLocateList during one list build; it
     * keeps one name per commodity and is cleared at the start of each build.
     */
    private List<String> commodityNoList = new ArrayList<>();
    /**
     * Created on first use in deleteOutDateFutures and reused after that.
     */
    private SqliteDBManager manager;

    public FuturesDao(Context context) {
        // Holding the application context instead of the caller's keeps this DAO from holding an
        // Activity alive.
        this.context = context.getApplicationContext();
        helper = RawDataBaseHelper.getInstance(this.context);
        try {
            // If this fails, the exception is only printed and futuresDaoOpen stays null.
            futuresDaoOpen = helper.getDao(FuturesBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FuturesDao() {
        // Uses the application singleton as the context for callers that have none.
        this(GlobalBaseApp.getInstance());
    }

    /**
     * Maps each server bean to a FuturesBean and inserts or updates it; a null or empty list
     * returns at once without touching the database.
     */
    public void add(final List<GetFuturesBean.ScFuturesBean> futuresList) {
        if (futuresList == null)
            return;
        if (futuresList.size() == 0) {
            return;
        }

        try {
            // Runs the whole loop as one ORMLite batch task, so the per-row writes are grouped
            // instead of being committed one at a time.
            futuresDaoOpen.callBatchTasks(new Callable<Object>() {
                                              @Override
                                              public Object call() throws Exception {
                                                  for (int i = 0; i < futuresList.size(); i++) {
                                                      FuturesBean futuresBean = FuturesBean.getInstence();
                                                      // The row key is the filled exchange number combined
                                                      // with the filled code; the lookups and the cleanup
                                                      // in deleteOutDateFutures build keys the same way.
                                                      futuresBean.setPrimaryKey(StringUtils.combineString(CommonUtils.fillIfEmpty(futuresList.get(i).getExchangeNo()),
                                                              CommonUtils.fillIfEmpty(futuresList.get(i).getCode())));
                                                      futuresBean.setCode(CommonUtils.fillIfEmpty(futuresList.get(i).getCode()));
                                                      futuresBean.setCommodityName(CommonUtils.fillIfEmpty(futuresList.get(i).getCommodityName()));
                                                      futuresBean.setCommodityNo(CommonUtils.fillIfEmpty(futuresList.get(i).getCommodityNo()));
                                                      futuresBean.setCommodityType(CommonUtils.fillIfEmpty(futuresList.get(i).getCommodityType()));
                                                      futuresBean.setContractName(CommonUtils.fillIfEmpty(futuresList.get(i).getContractName()));
                                                      futuresBean.setContractNo(CommonUtils.fillIfEmpty(futuresList.get(i).getContractNo()));
                                                      futuresBean.setCurrencyName(CommonUtils.fillIfEmpty(futuresList.get(i).getCurrencyName()));
                                                      futuresBean.setCurrencyNo(CommonUtils.fillIfEmpty(futuresList.get(i).getCurrencyNo()));
                                                      futuresBean.setDeposit(futuresList.get(i).getDeposit());
                                                      futuresBean.setDepositPercent(futuresList.get(i).getDepositPercent());
                                                      futuresBean.setDotNum(futuresList.get(i).getDotNum());
                                                      futuresBean.setExchangeNo(CommonUtils.fillIfEmpty(futuresList.get(i).getExchangeNo()));
                                                      futuresBean.setExchangeNo2(CommonUtils.fillIfEmpty(futuresList.get(i).getExchangeNo2()));
                                                      // expiryDate is taken from lastTradeDay;
                                                      // deleteOutDateFutures and
                                                      // getUnexpiredContractInfoByPrimaryKey compare
                                                      // against this field.
                                                      futuresBean.setExpiryDate(CommonUtils.fillIfEmpty(futuresList.get(i).getLastTradeDay()));
                                                      futuresBean.setFirstNoticeDay(CommonUtils.fillIfEmpty(futuresList.get(i).getFirstNoticeDay()));
                                                      futuresBean.setFuturesType(CommonUtils.fillIfEmpty(futuresList.get(i).getFuturesType()));
                                                      futuresBean.setLowerTick(futuresList.get(i).getLowerTick());
                                                      futuresBean.setProductDot(futuresList.get(i).getProductDot());
                                                      futuresBean.setPyName(CommonUtils.fillIfEmpty(futuresList.get(i).getPyName()));
                                                      futuresBean.setRegDate(CommonUtils.fillIfEmpty(futuresList.get(i).getRegDate()));
                                                      futuresBean.setUpdateDate(futuresList.get(i).getUpdateDate());
                                                      futuresBean.setUpperTick(futuresList.get(i).getUpperTick());
                                                      futuresBean.setDelFlag(CommonUtils.fillIfEmpty(futuresList.get(i).getDelFlag()));
                                                      futuresBean.setStrickPrice(futuresList.get(i).getStrickPrice());
                                                      futuresBean.setOptionCommodityNo(CommonUtils.fillIfEmpty(futuresList.get(i).getOptionCommodityNo()));
                                                      futuresBean.setOptionType(CommonUtils.fillIfEmpty(futuresList.get(i).getOptionType()));
                                                      futuresBean.setFuturesCode(CommonUtils.fillIfEmpty(futuresList.get(i).getFuturesCode()));
                                                      futuresBean.setUpperTick2(futuresList.get(i).getUpperTick2());
                                                      futuresBean.setTickPrice(futuresList.get(i).getTickPrice());
                                                      futuresBean.setLastTradeDay(futuresList.get(i).getLastTradeDay());
                                                      futuresBean.setOptionStyle(futuresList.get(i).getOptionStyle());
                                                      futuresBean.setIsSfuture(CommonUtils.fillIfEmpty(futuresList.get(i).getIsSfuture()));
                                                      // Blank or whitespace-only values are stored as 0,
                                                      // so " " trims to empty and gives "0", which becomes
                                                      // 0, while "3" becomes 3. A null value, a
                                                      // non-numeric one, or one with spaces around digits
                                                      // throws an unchecked exception. The inner
                                                      // SQLException catch does not stop it, so it leaves
                                                      // call() and the batch, the outer catch prints it,
                                                      // and the remaining rows are not written.
                                                      futuresBean.setCommdityOrder(Integer.parseInt(TextUtils.isEmpty(futuresList.get(i).getCommdityOrder().trim()) ? "0" : futuresList.get(i).getCommdityOrder()));
                                                      futuresBean.setContractOrder(Integer.parseInt(TextUtils.isEmpty(futuresList.get(i).getContractOrder().trim()) ? "0" : futuresList.get(i).getContractOrder()));
                                                      // Only logs contract names that contain "BTC" with
                                                      // their two order values; it does not change what is
                                                      // stored.
                                                      if(futuresList.get(i).getContractName() != null && futuresList.get(i).getContractName().contains("BTC")){
                                                          LogUtils.e("saa",futuresList.get(i).getContractName()+"---"+futuresList.get(i).getContractOrder() +"----"+futuresList.get(i).getCommdityOrder());
                                                      }

                                                      // A failed write for one row is printed, and the
                                                      // loop goes on to the next row.
                                                      try {
                                                          futuresDaoOpen.createOrUpdate(futuresBean);
                                                      } catch (SQLException e) {
                                                          e.printStackTrace();
                                                      }
                                                  }
                                                  return null;
                                              }
                                          }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts updateDate in descending order and takes the first row, so the result is the largest
     * stored value in the column's sort order; it returns null on an empty table or on error.
     */
    public String getMaxUpDate() {
        FuturesBean bean = null;
        try {
            bean = futuresDaoOpen.queryBuilder().orderBy("updateDate", false).queryForFirst();
            if (bean == null)
                return null;
            else
                return bean.getUpdateDate();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 通过交易所编号查找期货合约号， ‘00’代表国际期货，‘01’代表国内期货
     */
    public List<ContractInfo> getFuturesListByExchangeNo(String exchangeno, String commodityType) {
        // Builds the contract list for one exchange; "00" and "01" pick the query, any other
        // commodityType leaves the list null, and the method returns null.
        List<FuturesBean> futuresBeanList = null;
        try {
            // The shared lists are cleared before the query runs, so they stay empty if the query
            // fails or the type is not recognised.
            Global.chosenContractList.clear();
            Global.futuresLocateList.clear();
            commodityNoList.clear();
            if (commodityType.equals("00")) {
                // Bitcoin exchanges get their own rule: their coin contracts are shown only when
                // Global.gCanShowBitcoin is set or the SysDict flag is present and not "0".
                if (exchangeno.equals(Constant.BITCOIN_EXCHANGENO1) || exchangeno.equals(Constant.BITCOIN_EXCHANGENO2)) {
                    // The flag is read from SysDictDao on each call instead of being cached here.
                    String startCode = AccessDbManager.create(SysDictDao.class).getIsShowBitcoinFlag();
                    if (Global.gCanShowBitcoin || (startCode != null && !startCode.equals("0"))) {
                        /**参数为1  能看到BTC*/
                        futuresBeanList = futuresDaoOpen.queryBuilder().orderBy("contractOrder", true).orderBy("code", true).where().eq("exchangeNo", exchangeno)
                                .and().ne("futuresType", "S").and()
                                .ne("isSfuture", "1")
                                .query();
                    } else {
                        /**不能看到BTC*/
                        futuresBeanList = futuresDaoOpen.queryBuilder().orderBy("contractOrder", true).orderBy("code", true).where().eq("exchangeNo", exchangeno)
                                .and().ne("futuresType", "S").and()
                                .ne("commodityNo", Constant.BITCOIN_COMMODITYNO1).and()
                                .ne("commodityNo", Constant.BITCOIN_COMMODITYNO2).and()
                                .ne("isSfuture", "1")
                                .query();
                    }

                } else {
                    // Other international exchanges are sorted by contractOrder, then by code;
                    // rows with futuresType "S" or isSfuture "1" are left out here and listed by
                    // getSpreadFuturesList and getSFutureList instead.
                    futuresBeanList = futuresDaoOpen.queryBuilder().orderBy("contractOrder", true).orderBy("code", true).where().eq("exchangeNo", exchangeno)
                            .and().ne("futuresType", "S").and()
                            .ne("isSfuture", "1")
                            .query();
                }
            } else if (commodityType.equals("01")) {
                // Domestic contracts are sorted by code only, with no contractOrder sort and no
                // bitcoin filter.
                futuresBeanList = futuresDaoOpen.queryBuilder().orderBy("code", true).where().eq("exchangeNo", exchangeno)
                        .and().ne("futuresType", "S").and()
                        .ne("isSfuture", "1")
                        .query();
            }
            // A query with no matches gives an empty list here, so null only comes from an
            // unrecognised commodityType.
            if (futuresBeanList == null)
                return null;
            else {
                LogUtils.i("futuresDao.....", "全部满足条件的期货:" + futuresBeanList.size());
                for (int i = 0; i < futuresBeanList.size(); i++) {
                    ContractInfo ci = new ContractInfo(0);
                    ci.setExchangeNo(futuresBeanList.get(i).getExchangeNo());
                    ci.setContractNo(futuresBeanList.get(i).getCode());
                    ci.setContractName(futuresBeanList.get(i).getContractName());
                    ci.setExchange_Contract(ci.getExchangeNo() + "," + ci.getContractNo());
                    ci.setFDotNum(futuresBeanList.get(i).getDotNum());
                    ci.setFLowerTick(futuresBeanList.get(i).getLowerTick());
                    ci.setFUpperTick(futuresBeanList.get(i).getUpperTick());
                    ci.setFUpperTick2(futuresBeanList.get(i).getUpperTick2());
                    ci.setFTickPrice(futuresBeanList.get(i).getTickPrice());
                    ci.setExchangeNo2(futuresBeanList.get(i).getExchangeNo2());
                    ci.setCommodityType(futuresBeanList.get(i).getCommodityType());
                    ci.setCurrencyNo(futuresBeanList.get(i).getCurrencyNo());
                    ci.setContractType(futuresBeanList.get(i).getFuturesType());
                    ci.setCommodityNo(futuresBeanList.get(i).getCommodityNo());
                    ci.setSFutures(futuresBeanList.get(i).getIsSfuture().equals("1"));
                    ci.setContractOrder(futuresBeanList.get(i).getContractOrder());
                    ci.setCommodityName(futuresBeanList.get(i).getCommodityName());
                    // The list returned is Global.chosenContractList itself, so the next call to
                    // this method or to getSpreadFuturesList clears the list the caller is
                    // holding.
                    Global.chosenContractList.add(ci);

                    String contractNo = ci.getContractNo();
                    String commodityNo = ci.getCommodityNo();

                    // The locate list gets one commodity name per commodityNo, taken from the
                    // first contract in sort order. With commodityNo "AB", a code starting with
                    // "ABAB" or ending in "0000" is skipped and does not mark "AB" as seen, so the
                    // next qualifying "AB" contract still adds the name.
                    String cn2 = commodityNo + commodityNo;
                    if (commodityNoList.contains(commodityNo) || contractNo.startsWith(cn2) || contractNo.endsWith("0000"))
                        continue;
                    else {
                        Global.futuresLocateList.add(ci.getCommodityName());
                        commodityNoList.add(commodityNo);
                    }
                }
                return Global.chosenContractList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 获取跨式期权合约
    public List<ContractInfo> getSpreadFuturesList() {
        // Same flow as getFuturesListByExchangeNo, but it selects every futuresType "S" row from
        // all exchanges, sorted by code, and does not copy contractOrder.
        List<FuturesBean> futuresBeanList = null;
        try {
            Global.chosenContractList.clear();
            Global.futuresLocateList.clear();
            commodityNoList.clear();
            futuresBeanList = futuresDaoOpen.queryBuilder().orderBy("code", true).where().eq("futuresType", "S")
                    .query();
            if (futuresBeanList == null)
                return null;
            else {
                LogUtils.i("tag", "全部满足条件的期货:" + futuresBeanList.size());
                for (int i = 0; i < futuresBeanList.size(); i++) {
                    ContractInfo ci = new ContractInfo(0);
                    ci.setExchangeNo(futuresBeanList.get(i).getExchangeNo());
                    ci.setContractNo(futuresBeanList.get(i).getCode());
                    ci.setContractName(futuresBeanList.get(i).getContractName());
                    ci.setExchange_Contract(ci.getExchangeNo() + "," + ci.getContractNo());
                    ci.setFDotNum(futuresBeanList.get(i).getDotNum());
                    ci.setFLowerTick(futuresBeanList.get(i).getLowerTick());
                    ci.setFUpperTick(futuresBeanList.get(i).getUpperTick());
                    ci.setFUpperTick2(futuresBeanList.get(i).getUpperTick2());
                    ci.setFTickPrice(futuresBeanList.get(i).getTickPrice());
                    ci.setExchangeNo2(futuresBeanList.get(i).getExchangeNo2());
                    ci.setCommodityType(futuresBeanList.get(i).getCommodityType());
                    ci.setCurrencyNo(futuresBeanList.get(i).getCurrencyNo());
                    ci.setContractType(futuresBeanList.get(i).getFuturesType());
                    ci.setCommodityNo(futuresBeanList.get(i).getCommodityNo());
                    ci.setSFutures(futuresBeanList.get(i).getIsSfuture().equals("1"));
                    ci.setCommodityName(futuresBeanList.get(i).getCommodityName());
                    // This list is returned as well, and it is shared with
                    // getFuturesListByExchangeNo.
                    Global.chosenContractList.add(ci);
                    String contractNo = ci.getContractNo();
                    String commodityNo = ci.getCommodityNo();
                    String cn2 = commodityNo + commodityNo;
                    // Same one-name-per-commodity rule as in getFuturesListByExchangeNo.
                    if (commodityNoList.contains(commodityNo) || contractNo.startsWith(cn2)
                            || contractNo.endsWith("0000"))
                        continue;
                    else {
                        Global.futuresLocateList.add(ci.getCommodityName());
                        commodityNoList.add(commodityNo);
                    }
                }
                return Global.chosenContractList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除过期的期货
     */
    public void deleteOutDateFutures() {
        try {

            // This holds yesterday's date as yyyyMMdd. Fixed-width yyyyMMdd
            // strings compare in date order, so lt() picks contracts whose expiryDate is before
            // yesterday, plus any row with delFlag "1".
            String yesterday = DateUtils.getCurrentDateAddDays("yyyyMMdd", -1);
            // delFlag "1" rows are chosen whatever their expiry date.
            List<FuturesBean> beans = futuresDaoOpen.queryBuilder().where().lt("expiryDate", yesterday).or().eq("delFlag", "1").query();
            if (beans != null && beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    // Each matching contract is removed from the favourites and reminder tables by
                    // its exchange-plus-code key, before the futures rows themselves are deleted.
                    AccessDbManager.create(MyChooseDao.class).deleteByPrimary(StringUtils.combineString(beans.get(i).getExchangeNo(), beans.get(i).getCode()));
                    AccessDbManager.create(RemindContractDao.class).delete(StringUtils.combineString(beans.get(i).getExchangeNo(), beans.get(i).getCode()));
                }
                if (manager == null) {
                    manager = new SqliteDBManager(context);
                }
                // The futures rows are removed by SqliteDBManager using the same yesterday string;
                // this step and the cleanup above run only when the query found at least one row.
                manager.deleteOutdataFromTable("futures", yesterday);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定的期货
     */
    public void deleteByDelflag(FuturesBean futuresBean) {
        try {
            // ORMLite deletes by the bean's id field, so a bean whose id matches no row deletes
            // nothing.
            futuresDaoOpen.delete(futuresBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取国际期货所有的交易所编号
     */
    public void getExchangeNoList() {
        List<FuturesBean> list = null;
        try {
            // With selectColumns and distinct, each returned bean carries only exchangeNo, so the
            // other getters return unset values.
            list = futuresDaoOpen.queryBuilder().selectColumns("exchangeNo").distinct().where().eq("commodityType", "00")
                    .query();
            if (list == null)
                return;

            // The global list is cleared only after the query succeeds, so a failed query leaves
            // the old exchange numbers in place.
            Global.futuresExchangeNoList.clear();
            for (int i = 0; i < list.size(); i++) {
                Global.futuresExchangeNoList.add(list.get(i).getExchangeNo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取国内期货所有的交易所编号
     */
    public void getCFuturesExchangeNoList() {
        List<FuturesBean> list = null;
        try {
            // Same pattern as getExchangeNoList, but for commodityType "01" and a separate global
            // list.
            list = futuresDaoOpen.queryBuilder().selectColumns("exchangeNo").distinct().where().eq("commodityType", "01").query();
            if (list == null)
                return;
            Global.chinaFuturesExchangeNoList.clear();
            for (int i = 0; i < list.size(); i++) {
                Global.chinaFuturesExchangeNoList.add(list.get(i).getExchangeNo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据商品号获取获取合约信息
     */
    public List<ContractInfo> getContractInfoListByCommodityNo(String commodityNo, String exchangeNo) {
        List<FuturesBean> futuresBeanList = null;
        List<ContractInfo> contractInfoList = null;
        try {
            // Sorted by contractOrder, then code, for one commodity on one exchange; unlike
            // getFuturesListByExchangeNo, S-type and isSfuture rows are included.
            futuresBeanList = futuresDaoOpen.queryBuilder().orderBy("contractOrder", true).orderBy("code", true).where().eq("commodityNo", commodityNo).and().eq("exchangeNo", exchangeNo)
                    .query();

            // No matches gives null here instead of an empty list.
            if (futuresBeanList == null || futuresBeanList.size() <= 0)
                return null;
            else {
                // This local variable shadows the field of the same name, so the field is not
                // changed.
                contractInfoList = new ArrayList<ContractInfo>();
                for (int i = 0; i < futuresBeanList.size(); i++) {
                    ContractInfo info = new ContractInfo(0);
                    info.setExchangeNo(futuresBeanList.get(i).getExchangeNo());
                    info.setContractNo(futuresBeanList.get(i).getCode());
                    info.setContractName(futuresBeanList.get(i).getContractName());
                    info.setExchange_Contract(info.getExchangeNo() + "," + info.getContractNo());
                    info.setFDotNum(futuresBeanList.get(i).getDotNum());
                    info.setFLowerTick(futuresBeanList.get(i).getLowerTick());
                    info.setFUpperTick(futuresBeanList.get(i).getUpperTick());
                    info.setFUpperTick2(futuresBeanList.get(i).getUpperTick2());
                    info.setFTickPrice(futuresBeanList.get(i).getTickPrice());
                    info.setExchangeNo2(futuresBeanList.get(i).getExchangeNo2());
                    info.setCommodityType(futuresBeanList.get(i).getCommodityType());
                    info.setCurrencyNo(futuresBeanList.get(i).getCurrencyNo());
                    info.setContractType(futuresBeanList.get(i).getFuturesType());
                    info.setCommodityNo(futuresBeanList.get(i).getCommodityNo());
                    info.setSFutures(futuresBeanList.get(i).getIsSfuture().equals("1"));
                    info.setContractOrder(futuresBeanList.get(i).getContractOrder());
                    contractInfoList.add(info);
                }
                return contractInfoList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据主键查找合约名称
     */
    public String getContractNameByKey(String primaryKey) {
        FuturesBean bean = null;
        try {
            // Returns null when no row has this key or the query fails.
            bean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null) {
                return null;
            } else
                return bean.getContractName();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getContractNameByNo(String no) {
        FuturesBean bean = null;
        try {
            // Despite the method name, it returns the currency name: first for an exact currencyNo
            // match, then for the first currencyNo that starts with no.
            bean = futuresDaoOpen.queryBuilder().where().eq("currencyNo", no).queryForFirst();
            if (bean == null) {
                // Any '%' or '_' in no also acts as a LIKE wildcard in this prefix match.
                bean = futuresDaoOpen.queryBuilder().where().like("currencyNo",no+"%").queryForFirst();
            }
            if (bean == null) {
                return null;
            } else
                return bean.getCurrencyName();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过名称、合约号、拼音首字母模糊搜索期货合约
     * isTrade 为true时排除futuresType为LX的合约
     */
    public List<ContractInfo> getSearchGlobalFuturesList(String condition, boolean isTrade, String commodityType) {
        // Returns at most 20 contracts of one commodityType. Prefix matches on contractName, code
        // or pyName come first, then matches where the text appears after at least one leading
        // character, with duplicates removed by exchange and code.
        List<FuturesBean> bean = new ArrayList<FuturesBean>();
        List<FuturesBean> matches = null;
        try {
            // The trade search differs only in leaving out futuresType "LX" rows in both passes.
            if (isTrade) {
                // First pass: a pattern of condition + "%" matches values that start with the
                // text, for example "AB" matches "AB123".
                matches = futuresDaoOpen.queryBuilder().orderBy("exchangeNo",true).orderBy("code",true).limit(20L).where().like("contractName", condition + "%")
                        .or().like("code", condition + "%")
                        .or().like("pyName", condition + "%")
                        .and().eq("commodityType", commodityType)
                        .and().ne("futuresType", "LX")
                        .query();
                if (matches != null && !matches.isEmpty()) {
                    bean.addAll(matches);
                }
                // The second pass fills only the remaining slots; 13 prefix matches give need = 20
                // - 13 = 7.
                if (bean.size() < 20) {
                    long need = 20 - bean.size();
                    // The leading "_%" needs at least one character before the text, so "AB"
                    // matches "XAB1" but not "AB1", which the first pass already covers.
                    matches = futuresDaoOpen.queryBuilder().orderBy("exchangeNo",true).orderBy("code",true).limit(need).where().like("contractName", "_%" + condition + "%")
                            .or().like("code", "_%" + condition + "%")
                            .or().like("pyName", "_%" + condition + "%")
                            .and().eq("commodityType", commodityType)
                            .and().ne("futuresType", "LX")
                            .query();
                    if (matches != null && !matches.isEmpty()) {
                        // addMissing keeps the prefix matches first and appends only pairs not
                        // already present.
                        addMissing(bean, matches);
                    }
                }
            } else {
                // Non-trade search: the same two passes, with no futuresType filter.
                matches = futuresDaoOpen.queryBuilder().orderBy("exchangeNo",true).orderBy("code",true).limit(20L).where().like("contractName", condition + "%")
                        .or().like("code", condition + "%")
                        .or().like("pyName", condition + "%")
                        .and().eq("commodityType", commodityType)
                        .query();
                if (matches != null && !matches.isEmpty()) {
                    bean.addAll(matches);
                }
                if (bean.size() < 20) {
                    long need = 20 - bean.size();
                    matches = futuresDaoOpen.queryBuilder().orderBy("exchangeNo",true).orderBy("code",true).limit(need).where().like("contractName", "_%" + condition + "%")
                            .or().like("code", "_%" + condition + "%")
                            .or().like("pyName", "_%" + condition + "%")
                            .and().eq("commodityType", commodityType)
                            .query();
                    if (matches != null && !matches.isEmpty()) {
                        addMissing(bean, matches);
                    }
                }

            }


            if (bean.size() > 20) { // 截取前20个元素
                bean = bean.subList(0, 20);
            }

            // A fresh list is assigned to the field on each search, then returned.
            contractInfoList = new ArrayList<ContractInfo>();

            for (int i = 0; i < bean.size(); i++) {
                ContractInfo info = new ContractInfo(0);
                info.setExchangeNo(bean.get(i).getExchangeNo());
                info.setContractNo(bean.get(i).getCode());
                info.setContractName(bean.get(i).getContractName());
                info.setExchangeNo2(bean.get(i).getExchangeNo2());
                info.setFUpperTick(bean.get(i).getUpperTick());
                info.setFUpperTick2(bean.get(i).getUpperTick2());
                info.setFTickPrice(bean.get(i).getTickPrice());
                info.setFLowerTick(bean.get(i).getLowerTick());
                info.setFDotNum(bean.get(i).getDotNum());
                info.setCommodityType(bean.get(i).getCommodityType());
                info.setCurrencyNo(bean.get(i).getCurrencyNo());
                info.setExchange_Contract(info.getExchangeNo() + "," + info.getContractNo());
                info.setContractType(bean.get(i).getFuturesType());
                info.setCommodityNo(bean.get(i).getCommodityNo());
                info.setSFutures(bean.get(i).getIsSfuture().equals("1"));
                // Rows with an empty contract number or exchange are dropped, so fewer than 20
                // results can come back even when 20 rows matched.
                if (!CommonUtils.isEmpty(info.getContractNo()) && !CommonUtils.isEmpty(info.getExchangeNo()))
                    contractInfoList.add(info);
            }
            // An error anywhere above returns null instead of a partial list.
            return contractInfoList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Appends each found bean whose exchangeNo and code pair is not yet in target, keeping the
     * order of both lists; TextUtils.equals treats two nulls as equal.
     */
    private static void addMissing(List<FuturesBean> target, List<FuturesBean> found) {
        for (FuturesBean f : found) {
            boolean present = false;
            for (FuturesBean t : target) {
                // Scans all of target for each found bean, which is cheap at the search's 20-row
                // cap.
                if (TextUtils.equals(t.getExchangeNo(), f.getExchangeNo()) && TextUtils.equals(t.getCode(), f.getCode())) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                target.add(f);
            }
        }
    }

    /**
     * 根据主键获取数据库里的单个期货
     */
    public ContractInfo getContractInfoByPrimaryKey(String primaryKey) {
        FuturesBean bean = null;
        try {
            // Looks up one row by key; unlike the list builders, it also copies commdityOrder into
            // the result.
            bean = futuresDaoOpen.queryBuilder().orderBy("commdityOrder",true).orderBy("code", true).where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null)
                return null;
            else {
                ContractInfo info = new ContractInfo(0);
                info.setExchange_Contract(bean.getExchangeNo() + "," + bean.getCode());
                info.setCommodityType(bean.getCommodityType());
                info.setContractName(bean.getContractName());
                info.setContractNo(bean.getCode());
                info.setCurrencyNo(bean.getCurrencyNo());
                info.setExchangeNo(bean.getExchangeNo());
                info.setExchangeNo2(bean.getExchangeNo2());
                info.setFDotNum(bean.getDotNum());
                info.setFLowerTick(bean.getLowerTick());
                info.setFUpperTick(bean.getUpperTick());
                info.setFUpperTick2(bean.getUpperTick2());
                info.setFTickPrice(bean.getTickPrice());
                info.setContractType(bean.getFuturesType());
                info.setCommodityNo(bean.getCommodityNo());
                info.setSFutures(bean.getIsSfuture().equals("1"));
                // Only this lookup and getMyChooseContractInfoList fill commdityOrder on the
                // ContractInfo.
                info.setCommdityOrder(bean.getCommdityOrder());
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据主键获取数据库里的单个未到期期货
     */
    public ContractInfo getUnexpiredContractInfoByPrimaryKey(String primaryKey) {
        FuturesBean bean = null;
        try {
            // The comparison below is on strings, so it follows date order only when nowDay and
            // expiryDate use the same fixed-width format.
            String nowDay = DateUtils.getCurrentDate1();
            // gt is strict, so a contract whose expiryDate equals nowDay is treated as expired and
            // gives null.
            bean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).and().gt("expiryDate", nowDay).queryForFirst();
            if (bean == null)
                return null;
            else {
                ContractInfo info = new ContractInfo(0);
                info.setExchange_Contract(bean.getExchangeNo() + "," + bean.getCode());
                info.setCommodityType(bean.getCommodityType());
                info.setContractName(bean.getContractName());
                info.setContractNo(bean.getCode());
                info.setCurrencyNo(bean.getCurrencyNo());
                info.setExchangeNo(bean.getExchangeNo());
                info.setExchangeNo2(bean.getExchangeNo2());
                info.setFDotNum(bean.getDotNum());
                info.setFLowerTick(bean.getLowerTick());
                info.setFUpperTick(bean.getUpperTick());
                info.setFUpperTick2(bean.getUpperTick2());
                info.setFTickPrice(bean.getTickPrice());
                info.setContractType(bean.getFuturesType());
                info.setCommodityNo(bean.getCommodityNo());
                info.setSFutures(bean.getIsSfuture().equals("1"));
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断当前主键下的期货是否还在数据库里
     */
    public boolean checkIsInFutures(String primaryKey) {
        FuturesBean futuresBean = null;
        try {
            // A failed query is reported as false, the same as an absent key.
            futuresBean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey)
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return futuresBean != null? true : false;
    }

    // 获取点位列表
    public List<String> getDotList(String primaryKey) {
        // Returns four strings in a fixed order: upperTick, productDot, lowerTick, dotNum; callers
        // read them by position.
        List<String> bean = new ArrayList<String>();
        FuturesBean futuresBean = null;
        try {
            futuresBean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey)
                    .queryForFirst();
            // A missing key and a query error both give null.
            if (futuresBean == null)
                return null;
            String upperTick;
            String unproductDot;
            String lowerTick;
            String dotNum;

            // Each numeric field is turned into text with String.valueOf.
            upperTick = String.valueOf(futuresBean.getUpperTick());
            unproductDot = String.valueOf(futuresBean.getProductDot());
            lowerTick = String.valueOf(futuresBean.getLowerTick());
            dotNum = String.valueOf(futuresBean.getDotNum());
            bean.add(upperTick);
            bean.add(unproductDot);
            bean.add(lowerTick);
            bean.add(dotNum);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCurrNameByNo(String currno) {
        FuturesBean bean = null;
        try {
            // Exact currencyNo match only, without the prefix fallback used in
            // getContractNameByNo.
            bean = futuresDaoOpen.queryBuilder().where().eq("currencyNo", currno).queryForFirst();
            if (bean == null) {
                return null;
            } else {
                return bean.getCurrencyName();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getCurrencyNameByKey(String primaryKey) {
        FuturesBean bean = null;
        try {
            // Returns the currency name of the row with this key, or null.
            bean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null) {
                return null;
            } else {
                return bean.getCurrencyName();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public FuturesBean getFuturesByPrimaryKey(String primaryKey) {
        FuturesBean bean = null;
        try {
            // An error is printed and null is returned, the same as a missing row.
            bean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 根据主键获取国际期货的币种
     */
    public String getCurrencyNoByKey(String primaryKey) {
        FuturesBean bean = null;
        try {
            // Only rows with commodityType "00" match, so a domestic key gives null.
            bean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).and().eq("commodityType", "00").queryForFirst();
            if (bean == null) {
                return null;
            } else {
                return bean.getCurrencyNo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取期货品种类型
     */
    public String getFuturesType(String primaryKey) {
        FuturesBean bean = null;
        try {
            // Returns null when the key is absent or the query fails.
            bean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null) {
                return null;
            } else {
                return bean.getFuturesType();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getFuturesCommodityNo(String primaryKey) {
        FuturesBean bean = null;
        try {
            // Returns the commodity number for the key, or null.
            bean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null) {
                return null;
            } else {
                return bean.getCommodityNo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getCurrencyNoByPrimary(String primaryKey) {
        FuturesBean bean = null;
        try {
            // Same as getCurrencyNoByKey, but with no commodityType filter.
            bean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null) {
                return null;
            } else {
                return bean.getCurrencyNo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getExpiryDateByKey(String primaryKey) {
        FuturesBean bean = null;
        try {
            // Returns the stored expiryDate string, which add filled from lastTradeDay.
            bean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null) {
                return null;
            } else {
                return bean.getExpiryDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getDotNumByKey(String primaryKey) {
        FuturesBean bean = null;
        try {
            bean = futuresDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null) {
                // -1 stands for "not found" and for a failed query alike.
                return -1;
            } else {
                return bean.getDotNum();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void delete() {
        try {
            // Removes every row through raw SQL on the same futures table name used in
            // getUpdateMainEven.
            futuresDaoOpen.executeRaw("delete from futures");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 释放并关闭数据库帮助类
     */
    public void releaseHelper() {
        if (helper != null) {
            // Releases ORMLite's shared helper reference, then closes this helper.
            OpenHelperManager.releaseHelper();
            helper.close();
            // Setting the field to null makes a second call do nothing.
            helper = null;
        }
    }

    /**
     * 获取isSfuture为1的合约所在的交易所编号
     */
    public List<String> getSFutureExList() {
        List<FuturesBean> list = null;
        List<String> exchangeNoList = new ArrayList<>();
        try {
            // Distinct exchanges that have isSfuture "1" contracts, sorted by exchange number.
            list = futuresDaoOpen.queryBuilder().selectColumns("exchangeNo").distinct().orderBy("exchangeNo", true).where().eq("isSfuture", "1")
                    .query();
            // No rows gives null.
            if (list == null || list.size() == 0) {
                return null;
            }
            for (int i = 0; i < list.size(); i++) {
                exchangeNoList.add(list.get(i).getExchangeNo());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // After an SQLException the list is still returned, empty, instead of null.
        return exchangeNoList;
    }

    public List<String> getSFutureCommodityNameList(String exNo) {
        List<FuturesBean> list = null;
        List<String> commodityNameList = new ArrayList<>();
        try {
            // Distinct commodity names for the isSfuture contracts of one exchange, sorted by
            // commodityNo.
            list = futuresDaoOpen.queryBuilder().selectColumns("commodityName").distinct().orderBy("commodityNo", true).where().eq("exchangeNo", exNo).and().eq("isSfuture", 1)
                    .query();

            // No rows gives null; an SQLException returns the empty list instead.
            if (list == null || list.size() == 0) {
                return null;
            }

            for (int i = 0; i < list.size(); i++) {
                commodityNameList.add(list.get(i).getCommodityName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return commodityNameList;
    }

    public List<ContractInfo> getSFutureList(String exchangeNo, String commodityName) {
        List<FuturesBean> futuresBeanList = null;
        // The locate list is emptied here and not refilled by this method.
        Global.futuresLocateList.clear();
        try {
            // Both filters empty gives every isSfuture contract.
            if (CommonUtils.isEmpty(exchangeNo) && CommonUtils.isEmpty(commodityName)) {
                futuresBeanList = futuresDaoOpen.queryBuilder().orderBy("code", true).where().eq("isSfuture", "1").query();
            } else if (!CommonUtils.isEmpty(exchangeNo) && commodityName.equals(context.getString(R.string.tab1fragment_allcontractinfo))) {
                // 仅仅根据交易所找
                futuresBeanList = futuresDaoOpen.queryBuilder().orderBy("code", true).where().eq("isSfuture", "1").and().eq("exchangeNo", exchangeNo).query();
            } else {
                // Any other combination filters on both values. With a non-empty exchange and a
                // null commodityName, the equals call above throws, and the catch returns null.
                futuresBeanList = futuresDaoOpen.queryBuilder().orderBy("code", true).where().eq("isSfuture", "1").and().eq("exchangeNo", exchangeNo).and().eq("commodityName", commodityName)
                        .query();
            }

            // query gives an empty list when nothing matches, so null here comes only from the
            // catch.
            if (futuresBeanList == null)
                return null;
            else {
                contractInfoList = new ArrayList<ContractInfo>();
                for (int i = 0; i < futuresBeanList.size(); i++) {
                    ContractInfo info = new ContractInfo(0);
                    info.setExchangeNo(futuresBeanList.get(i).getExchangeNo());
                    info.setContractNo(futuresBeanList.get(i).getCode());
                    info.setContractName(futuresBeanList.get(i).getContractName());
                    info.setExchangeNo2(futuresBeanList.get(i).getExchangeNo2());
                    info.setFUpperTick(futuresBeanList.get(i).getUpperTick());
                    info.setFUpperTick2(futuresBeanList.get(i).getUpperTick2());
                    info.setFTickPrice(futuresBeanList.get(i).getTickPrice());
                    info.setFLowerTick(futuresBeanList.get(i).getLowerTick());
                    info.setFDotNum(futuresBeanList.get(i).getDotNum());
                    info.setCommodityType(futuresBeanList.get(i).getCommodityType());
                    info.setCurrencyNo(futuresBeanList.get(i).getCurrencyNo());
                    info.setExchange_Contract(info.getExchangeNo() + "," + info.getContractNo());
                    info.setContractType(futuresBeanList.get(i).getFuturesType());
                    info.setCommodityNo(futuresBeanList.get(i).getCommodityNo());
                    info.setSFutures(futuresBeanList.get(i).getIsSfuture().equals("1"));
                    // Same empty-key filter as the search, so rows without a contract number or
                    // exchange are left out.
                    if (!CommonUtils.isEmpty(info.getContractNo()) && !CommonUtils.isEmpty(info.getExchangeNo()))
                        contractInfoList.add(info);
                }
                return contractInfoList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 根据code获取exchangeNo
    public String getExchangeNoByCode(String code, String type) {
        FuturesBean bean = null;
        try {
            // Returns the exchange of the first row with this code and commodityType, or null.
            bean = futuresDaoOpen.queryBuilder().where().eq("code", code).and().eq("commodityType", type).queryForFirst();
            if (bean == null) {
                return null;
            } else {
                return bean.getExchangeNo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据CTP code获取合约名称和合约号，以&连接
     */
    public String getCFContractNameByCTPCode(String exchangeNo, String ctpCode) {
        FuturesBean bean = null;
        try {
            // An empty CTP code returns null before any query runs.
            if (CommonUtils.isEmpty(ctpCode)) {
                return null;
            } else {
                String strb = "";
                String stre = "";
                if (Constant.CF_CZCE.equals(exchangeNo)) {
                    // For the Constant.CF_CZCE exchange, the code is split before its last three
                    // characters: "AB123" gives strb "AB" and stre "123", and the pattern
                    // exchangeNo + "%-AB%123". A code shorter than three characters throws here,
                    // and the method returns null.
                    strb = ctpCode.substring(0, ctpCode.length() - 3);
                    stre = ctpCode.substring(ctpCode.length() - 3);
                    LogUtils.e("sky----------strb = " + strb + " stre = " + stre);
                    bean = futuresDaoOpen.queryBuilder().where().eq("commodityType", "01").and().like("primaryKey", exchangeNo + "%" + "-" + strb + "%" + stre).queryForFirst();
                } else if (Constant.CF_INE.equals(exchangeNo)) {
                    // For Constant.CF_INE, the key only has to start with exchangeNo and end with
                    // the whole CTP code, with no "-" required.
                    bean = futuresDaoOpen.queryBuilder().where().eq("commodityType", "01").and().like("primaryKey", exchangeNo + "%" + ctpCode).queryForFirst();
                } else {
                    // Other exchanges need a "-" directly before the whole CTP code at the end of
                    // the key.
                    bean = futuresDaoOpen.queryBuilder().where().eq("commodityType", "01").and().like("primaryKey", exchangeNo + "%" + "-" + ctpCode).queryForFirst();
                }

                if (bean == null) {
                    return null;
                } else {
                    // Joins name and code with "&", for example a name N and code C give "N&C".
                    return bean.getContractName() + "&" + bean.getCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getUpdateMainEven() {
        try {
            // Counts international contractNo '0000' rows whose contractOrder differs from the
            // contractOrder picked for the same commodityNo from its regular rows (not '0000', not
            // S, not isSfuture). SQLite takes the bare contractOrder from one row of each GROUP BY
            // group.
            String countSql = "select count(*) from (select * FROM futures where commodityType='00'  AND contractNo='0000') a ,(select contractOrder,* FROM futures where commodityType='00'  AND contractNo!='0000'  and futuresType!='S' and isSfuture!='1' GROUP BY commodityNo ) b where a.commodityNo=b.commodityNo and a.contractOrder!=b.contractOrder ";
            GenericRawResults<String[]> genericRawResults = futuresDaoOpen.queryRaw(countSql);
            // count(*) comes back as text in the first column of the first row and is parsed to an
            // int.
            int count = Integer.parseInt(genericRawResults.getFirstResult()[0]);

            // The UPDATE runs only when at least one '0000' row differs, so a table already in
            // step returns 0 without writing.
            if(count>0) {
                // Copies the per-commodity contractOrder onto every international '0000' row that
                // is not S or isSfuture; the return value is the number of rows updated.
                String sql = "UPDATE futures  set contractOrder=( select contractOrder FROM ( select * FROM futures where commodityType='00' AND contractNo!='0000' and futuresType!='S' and isSfuture!='1' GROUP BY commodityNo ) a where futures.commodityNo=a.commodityNo  ) " +
                        "where commodityType='00'  AND contractNo='0000'  and futuresType!='S' and isSfuture!='1'";
                return futuresDaoOpen.updateRaw(sql);
            }
            return 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据主键列表获取数据库里的期货合约信息
     */
    public List<ContractInfo> getMyChooseContractInfoList(String commodityType,String frontEndType,Object... args) {
        List<FuturesBean> futuresBeanList = null;
        List<ContractInfo> contractInfoList = new ArrayList<>();
        try {
            // A null commodityType gives no type filter, and any value other than "00" or "01"
            // leaves the list null and returns an empty list.
            if(commodityType==null) {
                // The varargs are passed as the IN values, so each element is matched against
                // primaryKey; keys not in the table are simply missing from the result.
                futuresBeanList = futuresDaoOpen.queryBuilder().where().in("primaryKey", args).query();
            }else if(commodityType.equals("00")||commodityType.equals("01")){
                futuresBeanList = futuresDaoOpen.queryBuilder().where().in("primaryKey", args).and().eq("commodityType",commodityType).query();
            }
            // Results keep the order the database returns, not the order of the keys passed in.
            if (futuresBeanList != null) {
                for (int i = 0; i < futuresBeanList.size(); i++) {
                    ContractInfo info = new ContractInfo(0);
                    FuturesBean futuresBean = futuresBeanList.get(i);
                    info.setExchange_Contract(futuresBean.getExchangeNo() + "," + futuresBean.getCode());
                    info.setCommodityType(futuresBean.getCommodityType());
                    info.setContractName(futuresBean.getContractName());
                    info.setContractNo(futuresBean.getCode());
                    info.setCurrencyNo(futuresBean.getCurrencyNo());
                    info.setExchangeNo(futuresBean.getExchangeNo());
                    info.setExchangeNo2(futuresBean.getExchangeNo2());
                    info.setFDotNum(futuresBean.getDotNum());
                    info.setFLowerTick(futuresBean.getLowerTick());
                    info.setFUpperTick(futuresBean.getUpperTick());
                    info.setFUpperTick2(futuresBean.getUpperTick2());
                    info.setFTickPrice(futuresBean.getTickPrice());
                    info.setContractType(futuresBean.getFuturesType());
                    info.setCommodityNo(futuresBean.getCommodityNo());
                    info.setSFutures(futuresBean.getIsSfuture().equals("1"));
                    info.setCommdityOrder(futuresBean.getCommdityOrder());
                    contractInfoList.add(info);
                }
            }
            // The result is never null: an error returns whatever was added before the failure.
            return contractInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contractInfoList;
    }
}
