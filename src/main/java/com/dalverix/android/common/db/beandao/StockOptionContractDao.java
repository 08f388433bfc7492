/*
 * Keeps a local table of stock option contracts and serves lookups on it, all through the one
 * ORMLite Dao that the constructor opens. add and add2 copy each downloaded item field by field
 * into a StockOptionContractBean and call createOrUpdate, with the whole loop run through
 * callBatchTasks. deleteByDelflag prunes rows, and the query methods filter by exchange number,
 * contract number, underlying, month or option type. Results are mapped into ContractInfo,
 * ExcComUpperTick or plain strings and numbers. Failures are printed, never thrown, and reported
 * through null, -1, false or a partial result, so callers must check for these values.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.businessmodel.db.StockOptionContractBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetStockOptionContractBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.StockOptionABean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class StockOptionContractDao extends BaseDao {
    /**
     * The one Dao that every method uses. It stays null if the constructor could not get it, and
     * each later call then fails inside its own try block and returns that method's failure value.
     */
    private Dao<StockOptionContractBean, Integer> StockOptionContractDaoOpen;
    /**
     * Only the application context is kept, so an Activity handed to the constructor is not held
     * by this object.
     */
    private Context context;

    public StockOptionContractDao(Context context) {
        this.context = context.getApplicationContext();
        try {
            // Any failure from DatabaseHelper or getDao is printed and swallowed, so construction
            // always succeeds even when no Dao could be obtained.
            StockOptionContractDaoOpen = DatabaseHelper.getHelper(context.getApplicationContext()).getDao(StockOptionContractBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StockOptionContractDao() {
        // The other constructor calls getApplicationContext on the value it gets, so
        // GlobalBaseApp.getInstance() must return a non-null Context here.
        this(GlobalBaseApp.getInstance());
    }


    /**
     *  批量添加股指期权合约信息
     *
     * @param stockOptionContractBeanList
     */
    public void add(final List<GetStockOptionContractBean.ScStockOptionContractBean> stockOptionContractBeanList) {
        try {
            // callBatchTasks runs the whole loop as one ORMLite batch, with auto-commit turned off
            // around it, instead of committing each row on its own. A null list or a null element
            // throws inside call, which stops the loop. The outer catch then prints it and add
            // returns normally.
            StockOptionContractDaoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < stockOptionContractBeanList.size(); i++) {
                        // Each source item is copied onto the bean from getInstence, one setter
                        // per column, and that bean is then handed to createOrUpdate. Whether a
                        // row is inserted or updated depends on the bean's id field.
                        StockOptionContractBean instence = StockOptionContractBean.getInstence();

                        instence.setCommodityNo(stockOptionContractBeanList.get(i).getCommodityNo());
                        instence.setContractName(stockOptionContractBeanList.get(i).getContractName());
                        instence.setContractNo(stockOptionContractBeanList.get(i).getContractNo());
                        instence.setCreateBy(stockOptionContractBeanList.get(i).getCreateBy());
                        instence.setCreateDate(stockOptionContractBeanList.get(i).getCreateDate());
                        instence.setDelFlag(stockOptionContractBeanList.get(i).getDelFlag());
                        instence.setEleTradeDeadline(stockOptionContractBeanList.get(i).getEleTradeDeadline());
                        instence.setEnabled(stockOptionContractBeanList.get(i).getEnabled());
                        instence.setExpiryDate(stockOptionContractBeanList.get(i).getExpiryDate());
                        instence.setFirstNoticeDate(stockOptionContractBeanList.get(i).getFirstNoticeDate());
                        instence.setLastTradingDate(stockOptionContractBeanList.get(i).getLastTradingDate());
                        instence.setPyName(stockOptionContractBeanList.get(i).getPyName());
                        instence.setRegDate(stockOptionContractBeanList.get(i).getRegDate());
                        instence.setStrikePrice(stockOptionContractBeanList.get(i).getStrikePrice());
                        instence.setUpdateBy(stockOptionContractBeanList.get(i).getUpdateBy());
                        instence.setUpdateDate(stockOptionContractBeanList.get(i).getUpdateDate());
                        instence.setWarningNoticeDate(stockOptionContractBeanList.get(i).getWarningNoticeDate());
                        instence.setExchangeNo(stockOptionContractBeanList.get(i).getExchangeNo());

                        instence.setCommodityType(stockOptionContractBeanList.get(i).getCommodityType());
                        instence.setCurrencyNo(stockOptionContractBeanList.get(i).getCurrencyNo());
                        instence.setProductDot(stockOptionContractBeanList.get(i).getProductDot());
                        instence.setUpperTick(stockOptionContractBeanList.get(i).getUpperTick());
                        instence.setLowerTick(stockOptionContractBeanList.get(i).getLowerTick());
                        instence.setDotNum(stockOptionContractBeanList.get(i).getDotNum());
                        instence.setStrikeCommodityNo(stockOptionContractBeanList.get(i).getStrikeCommodityNo());
                        instence.setOptionType(stockOptionContractBeanList.get(i).getOptionType());
                        instence.setOptionStyle(stockOptionContractBeanList.get(i).getOptionStyle());
                        instence.setMonth(stockOptionContractBeanList.get(i).getMonth());

                        try {
                            // A java.sql.SQLException thrown by createOrUpdate for one row is
                            // caught here, so the loop goes on and later rows are still written.
                            StockOptionContractDaoOpen.createOrUpdate(instence);
                        } catch (java.sql.SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Reached when the batch as a whole fails, for example on a null list. The caller is
            // not told, so it cannot tell which rows were stored.
            e.printStackTrace();
        }
    }
    /**
     *  批量添加股指期权合约信息
     *
     * @param dataBeanList
     */
    public void add2(final List<StockOptionABean.DataBean> dataBeanList) {
        try {
            // Does the same batch copy as add but reads from StockOptionABean.DataBean items. It
            // also differs on the update date, as noted below.
            StockOptionContractDaoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        StockOptionContractBean instence = StockOptionContractBean.getInstence();

                        instence.setCommodityNo(dataBeanList.get(i).getCommodityNo());
                        instence.setContractName(dataBeanList.get(i).getContractName());
                        instence.setContractNo(dataBeanList.get(i).getContractNo());
                        instence.setCreateBy(dataBeanList.get(i).getCreateBy());
                        instence.setCreateDate(dataBeanList.get(i).getCreateDate());
                        instence.setDelFlag(dataBeanList.get(i).getDelFlag());
                        instence.setEleTradeDeadline(dataBeanList.get(i).getEleTradeDeadline());
                        instence.setEnabled(dataBeanList.get(i).getEnabled());
                        instence.setExpiryDate(dataBeanList.get(i).getExpiryDate());
                        instence.setFirstNoticeDate(dataBeanList.get(i).getFirstNoticeDate());
                        instence.setLastTradingDate(dataBeanList.get(i).getLastTradingDate());
                        instence.setPyName(dataBeanList.get(i).getPyName());
                        instence.setRegDate(dataBeanList.get(i).getRegDate());
                        instence.setStrikePrice(dataBeanList.get(i).getStrikePrice());
                        instence.setUpdateBy(dataBeanList.get(i).getUpdateBy());
                        // The update date is not copied here. Rows written by add2 store null for
                        // it, which affects what getMaxUpDate can return for them.
                        instence.setUpdateDate(null);
                        instence.setWarningNoticeDate(dataBeanList.get(i).getWarningNoticeDate());
                        instence.setExchangeNo(dataBeanList.get(i).getExchangeNo());

                        instence.setCommodityType(dataBeanList.get(i).getCommodityType());
                        instence.setCurrencyNo(dataBeanList.get(i).getCurrencyNo());
                        instence.setProductDot(dataBeanList.get(i).getProductDot());
                        instence.setUpperTick(dataBeanList.get(i).getUpperTick());
                        instence.setLowerTick(dataBeanList.get(i).getLowerTick());
                        instence.setDotNum(dataBeanList.get(i).getDotNum());
                        instence.setStrikeCommodityNo(dataBeanList.get(i).getStrikeCommodityNo());
                        instence.setOptionType(dataBeanList.get(i).getOptionType());
                        instence.setOptionStyle(dataBeanList.get(i).getOptionStyle());
                        instence.setMonth(dataBeanList.get(i).getMonth());

                        try {
                            // A java.sql.SQLException thrown by createOrUpdate for one row is
                            // caught here, so the loop goes on and later rows are still written.
                            StockOptionContractDaoOpen.createOrUpdate(instence);
                        } catch (java.sql.SQLException e) {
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
     *  获取最大的更新时间
     * @param exChangeNo
     * @param stockNo
     * @return
     */
    public String getMaxUpDate (String exChangeNo,String stockNo){
        try {
            // Sorting on updateDate descending and taking the first row gives the largest stored
            // update date among rows for this exchange and underlying. The order follows how the
            // database compares that column's stored values.
            StockOptionContractBean stockOptionContractBean = StockOptionContractDaoOpen.queryBuilder()
                    .orderBy("updateDate", false)
                    .where()
                    .eq("exchangeNo", exChangeNo)
                    .and()
                    .eq("strikeCommodityNo", stockNo)
                    .queryForFirst();
            // No matching row gives null. A row written by add2 also gives null, because its
            // update date is null, so callers cannot tell these two cases apart.
            if (stockOptionContractBean == null) {
                return null;
            } else {
                return stockOptionContractBean.getUpdateDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取数据库中所有合约信息
     * @return
     */
    public List<StockOptionContractBean> getAllList (){
        try {
            // This is an unfiltered query of the whole table. It returns null only when the query
            // throws.
            return StockOptionContractDaoOpen.queryBuilder()
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 删除标识为1或已过期的数据
     */
    public void deleteByDelflag() {
        try {
            // The current date comes back as a string and is compared by the database against the
            // stored expiryDate values. The comparison therefore follows date order only when both
            // use the same format with the same field order.
            String currentDate1 = DateUtils.getCurrentDate1();
            DeleteBuilder<StockOptionContractBean, Integer> deleteBuilder = StockOptionContractDaoOpen.deleteBuilder();
            // A row is deleted when its delFlag is the string "1" or its expiryDate is earlier
            // than today. A null expiryDate never satisfies lt in SQL, so such a row survives
            // unless its flag is "1".
            deleteBuilder.where().eq("delFlag", "1")
                    .or()
                    .lt("expiryDate",currentDate1);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  得到下拉框月份依据
     * @param exNo
     * @param stockNo
     * @return
     */
    public List<String> getMonthList(String exNo,String stockNo) {
        // Three outcomes are possible: an empty list when nothing matches, the sorted distinct
        // months when rows exist, and null only when the query throws.
        List<String> list = new ArrayList<String>();
        try {
            List<StockOptionContractBean> infos = StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("exchangeNo", exNo)
                    .and()
                    .eq("strikeCommodityNo", stockNo)
                    .query();
            if (infos == null || (infos != null && infos.size() <= 0)) {
                return list;
            }
            for (int i = 0; i < infos.size(); i++) {

                String month = infos.get(i).getMonth();
                // Each month is added once, checked with equals through contains. A null month
                // therefore appears at most once.
                if (!list.contains(month)) {
                    list.add(month);
                }
            }
            // Sorts the distinct months as text. Equal-length digit strings end up in numeric
            // order, so "2403" and "2312" become "2312", "2403".
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    // Nulls are swapped for the empty string before comparing, so a null month
                    // sorts first instead of making Collator throw.
                    if (o1 == null) {
                        o1 = "";
                    }
                    if (o2 == null) {
                        o2 = "";
                    }
                    // A new Collator for the Chinese locale is fetched on each comparison.
                    return Collator.getInstance(Locale.CHINA).compare(o1, o2);

                }
            });
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *  获取期权列表(权力和义务)
     * @param exNo
     * @param stockNo
     * @param month
     * @param isLookUp  加载行情页面的数据 权利页面还是义务页面的    true 代表权利页面
     * @return
     */
    public List<ContractInfo> getStockOptionList(String exNo,String stockNo,String month,boolean isLookUp) {
        // An empty list means no contract matched, while null means the query threw.
        List<ContractInfo> list = new ArrayList<>();
        try {
            // Rows must match exchange, underlying and month, plus option type "R" when isLookUp
            // is true and "F" when it is false. They come back in ascending strike price order,
            // which is kept in the output list.
            List<StockOptionContractBean> stockOptionContractBeanList = StockOptionContractDaoOpen.queryBuilder()
                    .orderBy("strikePrice",true)
                    .where()
                    .eq("exchangeNo", exNo)
                    .and()
                    .eq("strikeCommodityNo", stockNo)
                    .and()
                    .eq("month", month)
                    .and()
                    .eq("optionType",isLookUp?"R":"F")
                    .query();
            if (stockOptionContractBeanList != null && stockOptionContractBeanList.size() > 0) {
                for (int i = 0; i < stockOptionContractBeanList.size(); i++) {
                    // Builds a ContractInfo from the stored row. getContractInfo and
                    // getInfoListBySearch use the same mapping, so a change to it should be made
                    // in all three places.
                    ContractInfo info = new ContractInfo(0);
                    info.setCommodityType(stockOptionContractBeanList.get(i).getCommodityType());
                    info.setExchangeNo(stockOptionContractBeanList.get(i).getExchangeNo());
                    info.setContractNo(stockOptionContractBeanList.get(i).getContractNo());
                    info.setContractName(stockOptionContractBeanList.get(i).getContractName());
                    info.setCurrencyNo(stockOptionContractBeanList.get(i).getCurrencyNo());
                    // The combined key is exchange number, a comma, then contract number. For
                    // example, exchange "E1" and contract "C9" give "E1,C9", and a null part shows
                    // as "null".
                    info.setExchange_Contract(info.getExchangeNo() + "," + info.getContractNo());
                    info.setContractType(stockOptionContractBeanList.get(i).getOptionType());  //  R,F的标识
                    info.setStockCommodityNo(stockOptionContractBeanList.get(i).getCommodityNo());  //  产品代码

                    info.setSOProductDot(stockOptionContractBeanList.get(i).getProductDot());
                    info.setFUpperTick(stockOptionContractBeanList.get(i).getUpperTick());
                    info.setFLowerTick(stockOptionContractBeanList.get(i).getLowerTick());
                    info.setFDotNum(stockOptionContractBeanList.get(i).getDotNum());
                    // The strike price is stored in ContractInfo as text through String.valueOf. A
                    // value of 2.5 becomes "2.5".
                    info.setStrickPrice(String.valueOf(stockOptionContractBeanList.get(i).getStrikePrice()));  //  执行价
                    info.setLastTradingDate(stockOptionContractBeanList.get(i).getLastTradingDate());  //  最后交易日

                    list.add(info);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public StockOptionContractBean  getBean(String exchangeNo,String stockNo){
        try {
            // Looks up by exchange number and contractNo, so stockNo here must be a contract
            // number. It returns the first match, or null when there is none or the query fails.
            return StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("exchangeNo", exchangeNo)
                    .and()
                    .eq("contractNo", stockNo)
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过交易所合约获取具体期权的信息
     * @param exchangeNo  交易所号
     * @param stockNo  期权号
     * @return
     */
    public ContractInfo getContractInfo(String exchangeNo,String stockNo){
        try {
            StockOptionContractBean bean = StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("exchangeNo", exchangeNo)
                    .and()
                    .eq("contractNo",stockNo)
                    .queryForFirst();
            // Null here means either that no row matched or that the query threw.
            if (bean != null) {
                ContractInfo info = new ContractInfo(0);
                info.setCommodityType(bean.getCommodityType());
                info.setExchangeNo(bean.getExchangeNo());
                info.setContractNo(bean.getContractNo());
                info.setContractName(bean.getContractName());
                info.setCurrencyNo(bean.getCurrencyNo());
                info.setExchange_Contract(info.getExchangeNo() + "," + info.getContractNo());
                info.setContractType(bean.getOptionType());  //  R,F的标识
                info.setStockCommodityNo(bean.getCommodityNo());  //  产品代码

                info.setSOProductDot(bean.getProductDot());
                info.setFUpperTick(bean.getUpperTick());
                info.setFLowerTick(bean.getLowerTick());
                info.setFDotNum(bean.getDotNum());
                info.setStrickPrice(String.valueOf(bean.getStrikePrice()));  //  执行价
                info.setLastTradingDate(bean.getLastTradingDate());  //  最后交易日

                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     *通过检索条件得到加载行情的实体
     * @param input
     * @return
     */
    public List<ContractInfo> getInfoListBySearch(String input) {
        try {
            // Collects prefix hits first, then hits in the middle of a field, so that starts-with
            // matches are listed ahead of other matches.
            List<StockOptionContractBean> stockOptionContractBeanList = new ArrayList<>();
            // First pass: rows whose contract name, contract number or pinyin name starts with the
            // input, at most 20, sorted by exchange then contract number. Any % or _ in the input
            // acts as a LIKE wildcard. An empty input matches every row, and a null input becomes
            // the text "null".
            List<StockOptionContractBean> stockOptionContractBeanList1 = StockOptionContractDaoOpen.queryBuilder()
                    .orderBy("exchangeNo", true).orderBy("contractNo",true)
                    .limit(20L)
                    .where()
                    .like("contractName", input + "%")
                    .or()
                    .like("contractNo", input + "%")
                    .or()
                    .like("pyName", input + "%")
                    .query();

            if (stockOptionContractBeanList1 != null && !stockOptionContractBeanList1.isEmpty()) {
                stockOptionContractBeanList.addAll(stockOptionContractBeanList1);
            }

            // The second pass runs only when the first found fewer than 20 rows. With 20 prefix
            // hits it is skipped entirely.
            if (stockOptionContractBeanList.size() < 20) {
                // Up to 20 rows are fetched, because some of them may repeat prefix hits. Repeats
                // are skipped and the trim below keeps the total at 20.
                long limit = 20L;
                // Second pass, for matches not at the start. "_%" needs at least one character
                // before the input. A row that starts one column and holds the input later in
                // another comes back from both passes; it is added once.
                List<StockOptionContractBean> stockOptionContractBeanList3 = StockOptionContractDaoOpen.queryBuilder()
                        .orderBy("exchangeNo", true).orderBy("contractNo", true)
                        .limit(limit)
                        .where()
                        .like("contractName", "_%" + input + "%")
                        .or()
                        .like("contractNo", "_%" + input + "%")
                        .or()
                        .like("pyName", "_%" + input + "%")
                        .query();
                if (stockOptionContractBeanList3 != null && !stockOptionContractBeanList3.isEmpty()) {
                    // Second-pass rows are checked only against the prefix hits already in the
                    // list, which are the first prefixCount entries. A match needs both the same
                    // exchange number and the same contract number, compared with
                    // TextUtils.equals, which treats two nulls as equal.
                    int prefixCount = stockOptionContractBeanList.size();
                    for (StockOptionContractBean bean : stockOptionContractBeanList3) {
                        boolean found = false;
                        for (int i = 0; i < prefixCount && !found; i++) {
                            found = TextUtils.equals(stockOptionContractBeanList.get(i).getExchangeNo(), bean.getExchangeNo())
                                    && TextUtils.equals(stockOptionContractBeanList.get(i).getContractNo(), bean.getContractNo());
                        }
                        if (!found) {
                            stockOptionContractBeanList.add(bean);
                        }
                    }
                }
            }
            // Example of the trim: 5 prefix hits plus 20 second-pass rows, 3 of them repeats,
            // gives 22 rows, and this cuts the list to the first 20. subList keeps prefix hits
            // ahead of the rest.
            if (stockOptionContractBeanList.size() > 20) {
                stockOptionContractBeanList = stockOptionContractBeanList.subList(0, 20);
            }

            List<ContractInfo> infoList = new ArrayList<>();

            for (int i = 0; i < stockOptionContractBeanList.size(); i++) {
                // Null entries in the query results are skipped rather than mapped.
                if (stockOptionContractBeanList.get(i) != null) {
                    ContractInfo info = new ContractInfo(0);
                    info.setCommodityType(stockOptionContractBeanList.get(i).getCommodityType());
                    info.setExchangeNo(stockOptionContractBeanList.get(i).getExchangeNo());
                    info.setContractNo(stockOptionContractBeanList.get(i).getContractNo());
                    info.setContractName(stockOptionContractBeanList.get(i).getContractName());
                    info.setCurrencyNo(stockOptionContractBeanList.get(i).getCurrencyNo());
                    info.setExchange_Contract(info.getExchangeNo() + "," + info.getContractNo());
                    info.setContractType(stockOptionContractBeanList.get(i).getOptionType());
                    info.setStockCommodityNo(stockOptionContractBeanList.get(i).getCommodityNo());  //  产品代码

                    info.setSOProductDot(stockOptionContractBeanList.get(i).getProductDot());
                    info.setFUpperTick(stockOptionContractBeanList.get(i).getUpperTick());
                    info.setFLowerTick(stockOptionContractBeanList.get(i).getLowerTick());
                    info.setFDotNum(stockOptionContractBeanList.get(i).getDotNum());
                    info.setStrickPrice(String.valueOf(stockOptionContractBeanList.get(i).getStrikePrice()));
                    info.setLastTradingDate(stockOptionContractBeanList.get(i).getLastTradingDate());
                    // A row is dropped when CommonUtils.isEmpty reports its contract number or its
                    // exchange number as empty. The result can therefore hold fewer than 20
                    // entries even when 20 rows matched.
                    if (!CommonUtils.isEmpty(info.getContractNo()) && !CommonUtils.isEmpty(info.getExchangeNo())) {
                        infoList.add(info);
                    }
                }
            }
            // Returns an empty list when nothing matched, and null only when something threw.
            return infoList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过合约号查币种货号
     *
     * @param key
     */
    public String getCurrencyNoByKey(String key) {
        try {
            // Matches on contract number alone, with no exchange filter. If the same contract
            // number exists under two exchanges, whichever row the database returns first is used.
            StockOptionContractBean info = StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("contractNo", key)
                    .queryForFirst();
            if (info != null) {
                return info.getCurrencyNo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过合约号查对应的合约名称
     * @param key
     * @return
     */
    public String getStockNameByContractNo(String key) {
        try {
            // Matches on contract number alone and returns the first row's contract name, or null
            // when no row matched or the query failed.
            StockOptionContractBean info = StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("contractNo", key)
                    .queryForFirst();
            if (info != null) {
                return info.getContractName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过合约号查币种货号
     *
     * @param key
     * @return
     */
    public String getCurrencyNoByContractNo(String key) {
        try {
            // This has the same query and result as getCurrencyNoByKey.
            StockOptionContractBean info = StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("contractNo", key)
                    .queryForFirst();
            if (info != null) {
                return info.getCurrencyNo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过合约号查显示小数位
     *
     * @param key
     */
    public int getDotnumByContractNo(String key) {
        try {
            // Matches on contract number alone. The decimal place count comes from the first
            // matching row.
            StockOptionContractBean info = StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("contractNo", key)
                    .queryForFirst();
            if (info != null) {
                return info.getDotNum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 stands for both "no such contract" and "query failed". Callers must check for it
        // before using the value as a count of decimal places.
        return -1;
    }

    /**
     * 获取行情列表小数点位数等信息
     *
     * @param exchangeNo
     * @param contractNo
     * @return
     */
    public List<String> getDotList(String exchangeNo, String contractNo) {
        List<String> dotList = new ArrayList<>();
        try {
            // Looks up by exchange number plus contract number and returns four values as strings.
            StockOptionContractBean bean = StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("exchangeNo", exchangeNo)
                    .and()
                    .eq("contractNo", contractNo)
                    .queryForFirst();

            // No matching row gives null rather than an empty list, and so does a failure.
            if (bean == null) {
                return null;
            }
            String upperTick = String.valueOf(bean.getUpperTick());
            String productDot = String.valueOf(bean.getProductDot());
            String lowerTick = String.valueOf(bean.getLowerTick());
            String dotNum = String.valueOf(bean.getDotNum());
            // Callers read the list by position: index 0 is upper tick, 1 is product dot, 2 is
            // lower tick and 3 is decimal places. Changing the add order changes what each index
            // means.
            dotList.add(upperTick);
            dotList.add(productDot);
            dotList.add(lowerTick);
            dotList.add(dotNum);
            return dotList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取行情列表小数点位数等信息
     *
     * @param contractInfo 行情列表小数点所依赖的对象
     * @return
     */
    public ExcComUpperTick getExcComUpperTick(ContractInfo contractInfo) {
        try {
            // Reads the exchange and contract numbers from contractInfo. A null contractInfo
            // throws here, the catch prints it, and the method returns null.
            StockOptionContractBean bean = StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("exchangeNo", contractInfo.getExchangeNo())
                    .and()
                    .eq("contractNo", contractInfo.getContractNo())
                    .queryForFirst();
            if (bean == null) {
                return null;
            }
            // Copies the same four values as getDotList, but into named setters instead of
            // positions.
            ExcComUpperTick excComUpperTick = new ExcComUpperTick();
            excComUpperTick.setFDotNum(bean.getDotNum());
            excComUpperTick.setFLowerTick(bean.getLowerTick());
            excComUpperTick.setFProductDot(bean.getProductDot());
            excComUpperTick.setFUpperTick(bean.getUpperTick());
            return excComUpperTick;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取行情列表小数点位数等信息
     *
     * @param exchange
     * @param stockNo
     * @return
     */
    public ExcComUpperTick getExcComUpperTick(String exchange, String stockNo) {
        try {
            // Does the same lookup and copy as the ContractInfo overload, taking the two keys
            // directly.
            StockOptionContractBean bean = StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("exchangeNo", exchange)
                    .and()
                    .eq("contractNo", stockNo)
                    .queryForFirst();
            if (bean == null) {
                return null;
            }
            ExcComUpperTick excComUpperTick = new ExcComUpperTick();
            excComUpperTick.setFDotNum(bean.getDotNum());
            excComUpperTick.setFLowerTick(bean.getLowerTick());
            excComUpperTick.setFProductDot(bean.getProductDot());
            excComUpperTick.setFUpperTick(bean.getUpperTick());
            return excComUpperTick;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取期权的期权类型
     *
     * @param exchangeNo
     * @param contractNo
     * @return 期权的类型
     */
    public String getOptionsStyle(String exchangeNo, String contractNo) {
        try {
            // Looks up by exchange number plus contract number and returns that row's option
            // style. No row or a failure gives null.
            StockOptionContractBean bean = StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("exchangeNo", exchangeNo)
                    .and()
                    .eq("contractNo", contractNo)
                    .queryForFirst();

            if (bean == null) {
                return null;
            }
            return bean.getOptionStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only java.sql.SQLException is caught here, so any other exception reaches the caller. The
     * catch is written with the full name because the plain name SQLException refers to the
     * android.database class imported above.
     */
    public boolean isHaveStockOption(String exchangeNo, String contractNo){
        StockOptionContractBean bean;
        try {
            bean = StockOptionContractDaoOpen.queryBuilder()
                    .where()
                    .eq("exchangeNo", exchangeNo)
                    .and()
                    .eq("contractNo", contractNo)
                    .queryForFirst();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            // A failed query is reported as false, the same as "not stored".
            return false;
        }
        // True when at least one row has this exchange and contract number.
        return bean != null;
    }

}
