/*
 * Stores option contract rows from the server and reads them back for display through an ORMLite
 * DAO over the options table. addAll first deletes every row for one underlying futures code, then
 * upserts the new list in a single batch; each row's primary key is the exchange number combined
 * with the contract code. The readers turn rows into ContractInfo objects or single fields, and
 * leave out rows whose expiry date has passed or whose delFlag is "1". Rows whose commodityNo ends
 * in "_W" are handled as weekly options and kept apart from the monthly ones. deleteOutDateFutures
 * removes expired rows here and in the watchlist and reminder tables.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.OptionsBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetFuturesBean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.dalverix.android.common.db.SqliteDBManager;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 功能：期权表操作类
 * Dao类：一个Dao类对应一个实体类，实现增删查改操作
 */
public class OptionsDao extends BaseDao {
    /**
     * Created lazily, and only by deleteOutDateFutures, which uses it for the raw expiry delete on
     * the options table.
     */
    private SqliteDBManager manager;
    /**
     * Holds the application context, which is what deleteOutDateFutures passes when it creates the
     * SqliteDBManager.
     */
    private Context context;
    private DatabaseHelper helper;
    /**
     * Typed DAO for OptionsBean that every query and write in this class goes through; it is set
     * once in the constructor.
     */
    private Dao<OptionsBean, Integer> optionsDaoOpen;

    /**
     * Uses the application context for both the stored field and the helper lookup, so the DAO
     * does not keep a shorter-lived Context such as an Activity alive. A SQLException here is only
     * printed.
     */
    public OptionsDao(Context context) {
        this.context = context.getApplicationContext();
        try {
            helper = DatabaseHelper.getHelper(context.getApplicationContext());
            optionsDaoOpen = helper.getDao(OptionsBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience constructor that takes its context from the GlobalBaseApp singleton.
     */
    public OptionsDao() {
        this(GlobalBaseApp.getInstance());
    }

    /**
     * 更新期权表
     *
     * @param futuresList
     */
    public void addAll(final List<GetFuturesBean.ScFuturesBean> futuresList) {
        // A null or empty list returns at once, so no rows are cleared when nothing new arrives.
        if (futuresList == null || futuresList.size() == 0) {
            return;
        }
        // Deletes by the futuresCode of the first element only, so the list is expected to hold
        // options of one underlying. Any row of another code in the list is still upserted below,
        // but its old rows are not cleared first.
        clearOptionByCode(futuresList.get(0).getFuturesCode());
        try {
            // callBatchTasks runs every upsert in the callable as one ORMLite batch, which on
            // SQLite avoids a separate commit per row.
            optionsDaoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < futuresList.size(); i++) {
                        OptionsBean bean = OptionsBean.getInstence();
                        // The key is built in the same combineString(exchangeNo, code) form that
                        // getContractInfoByPrimaryKey and the other key lookups query. Two items
                        // with the same exchange and code therefore collapse into one row, and the
                        // later item wins.
                        bean.setPrimaryKey(StringUtils.combineString(CommonUtils.fillIfEmpty(futuresList.get(i).getExchangeNo()), CommonUtils.fillIfEmpty(futuresList.get(i).getCode())));
                        bean.setCode(CommonUtils.fillIfEmpty(futuresList.get(i).getCode()));
                        bean.setCommodityName(CommonUtils.fillIfEmpty(futuresList.get(i).getCommodityName()));
                        bean.setCommodityNo(CommonUtils.fillIfEmpty(futuresList.get(i).getCommodityNo()));
                        bean.setCommodityType(CommonUtils.fillIfEmpty(futuresList.get(i).getCommodityType()));
                        bean.setContractName(CommonUtils.fillIfEmpty(futuresList.get(i).getContractName()));
                        bean.setContractNo(CommonUtils.fillIfEmpty(futuresList.get(i).getContractNo()));
                        bean.setCurrencyName(CommonUtils.fillIfEmpty(futuresList.get(i).getCurrencyName()));
                        bean.setCurrencyNo(CommonUtils.fillIfEmpty(futuresList.get(i).getCurrencyNo()));
                        bean.setDeposit(futuresList.get(i).getDeposit());
                        bean.setDepositPercent(futuresList.get(i).getDepositPercent());
                        bean.setDotNum(futuresList.get(i).getDotNum());
                        bean.setExchangeNo(CommonUtils.fillIfEmpty(futuresList.get(i).getExchangeNo()));
                        bean.setExchangeNo2(CommonUtils.fillIfEmpty(futuresList.get(i).getExchangeNo2()));
                        bean.setExpiryDate(CommonUtils.fillIfEmpty(futuresList.get(i).getExpiryDate()));
                        bean.setFirstNoticeDay(CommonUtils.fillIfEmpty(futuresList.get(i).getFirstNoticeDay()));
                        bean.setFuturesType(CommonUtils.fillIfEmpty(futuresList.get(i).getFuturesType()));
                        bean.setLowerTick(futuresList.get(i).getLowerTick());
                        bean.setProductDot(futuresList.get(i).getProductDot());
                        bean.setPyName(CommonUtils.fillIfEmpty(futuresList.get(i).getPyName()));
                        bean.setRegDate(CommonUtils.fillIfEmpty(futuresList.get(i).getRegDate()));
                        // The server's update date string is turned into a millisecond long by
                        // DateUtils before it is stored.
                        bean.setUpdateDate(DateUtils.parseMsecStringToLong(futuresList.get(i).getUpdateDate()));
                        bean.setUpperTick(futuresList.get(i).getUpperTick());
                        bean.setDelFlag(CommonUtils.fillIfEmpty(futuresList.get(i).getDelFlag()));
                        bean.setStrickPrice(futuresList.get(i).getStrickPrice());
                        bean.setOptionCommodityNo(CommonUtils.fillIfEmpty(futuresList.get(i).getOptionCommodityNo()));
                        bean.setOptionType(CommonUtils.fillIfEmpty(futuresList.get(i).getOptionType()));
                        bean.setFuturesCode(CommonUtils.fillIfEmpty(futuresList.get(i).getFuturesCode()));
                        bean.setUpperTick2(futuresList.get(i).getUpperTick2());
                        bean.setTickPrice(futuresList.get(i).getTickPrice());
                        bean.setLastTradeDay(futuresList.get(i).getLastTradeDay());
                        bean.setOptionStyle(futuresList.get(i).getOptionStyle());
                        // A failing row is printed and skipped, so the loop goes on and the other
                        // rows of the batch are still written.
                        try {
						/* 如果存在，更新；如果不存在则新增 */
                            optionsDaoOpen.createOrUpdate(bean);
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
     * Removes every option row whose futuresCode equals the argument, and addAll calls it before
     * reloading an underlying. Errors are printed, not thrown.
     */
    public void clearOptionByCode(String code){
        try {
            DeleteBuilder<OptionsBean, Integer> deleteBuilder=optionsDaoOpen.deleteBuilder();
            deleteBuilder.where().eq("futuresCode",code);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * StringUtils.combineString(exchangeNo, code)
     * 根据主键primaryKey得到契约数据
     *
     * @param key
     * @return
     */
    public ContractInfo getContractInfoByPrimaryKey(String key) {
        try {
            // Returns the first row with this key. Keys are exchangeNo combined with code, as
            // written by addAll.
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("primaryKey", key).queryForFirst();
            if (bean == null) {
                return null;
            }
            ContractInfo contractInfo=new ContractInfo(0);
            // The exchange/contract pair uses a comma, "exchangeNo,code", unlike the primary key,
            // which is built with StringUtils.combineString.
            contractInfo.setExchange_Contract(bean.getExchangeNo() + "," + bean.getCode());
            contractInfo.setCommodityType(bean.getCommodityType());
            contractInfo.setContractName(bean.getContractName());
            // The contract number given to callers is the row's code field, not its contractNo
            // field.
            contractInfo.setContractNo(bean.getCode());
            contractInfo.setCurrencyNo(bean.getCurrencyNo());
            contractInfo.setExchangeNo(bean.getExchangeNo());
            contractInfo.setExchangeNo2(bean.getExchangeNo2());
            contractInfo.setFDotNum(bean.getDotNum());
            contractInfo.setFLowerTick(bean.getLowerTick());
            contractInfo.setFUpperTick(bean.getUpperTick());
            // The strike price is turned into a string by concatenation, so a value of 2800.0
            // becomes "2800.0".
            contractInfo.setStrickPrice(bean.getStrickPrice() + "");
            contractInfo.setContractType(bean.getFuturesType());
            contractInfo.setFTickPrice(bean.getTickPrice());
            contractInfo.setFUpperTick2(bean.getUpperTick2());
            contractInfo.setExpiryDate(bean.getExpiryDate());
            return contractInfo;
        }catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 判断期权是否已经停牌或是过期
     * @return
     */
    private boolean isDeleted(OptionsBean bean){
        // Compares today's date and the expiry date as whole integers, so both must be digit
        // strings in the same layout. A row expires when today is strictly greater, and a row
        // expiring today is still live.
        int current= Integer.parseInt(DateUtils.getCurrentDate1());
        if(bean!=null && !CommonUtils.isEmpty(bean.getExpiryDate()) && current> Integer.parseInt(bean.getExpiryDate())){
            return true;
        }else{
            // When the date test does not remove the row, it counts as deleted only if delFlag is
            // exactly "1".
            return (bean.getDelFlag() != null && bean.getDelFlag().equals("1"));
        }
    }
    /**
     * 获取当月期权列表
     *
     * @param futuresCode
     */
    public List<ContractInfo> getOptionByMonth(String futuresCode, boolean isCall) {
        LogUtils.d("getOptionByMonth", Long.valueOf(System.currentTimeMillis()));
        List<ContractInfo> tempList = new ArrayList<>();
        try {
            // Ordering by length(code) and then code gives a numeric-looking sort for codes with a
            // common prefix, e.g. "C900" (4 characters) before "C1000" (5 characters), where a
            // plain string sort would put "C1000" first.
            List<OptionsBean> list = optionsDaoOpen.queryBuilder().orderByRaw("length(code), code").where().eq("futuresCode", futuresCode).query();
            for (int i = 0; i < list.size(); i++) {
                OptionsBean bean = list.get(i);
                // Monthly listing: skips expired or flagged rows and every weekly row, i.e. those
                // whose commodityNo ends in "_W".
                if (isDeleted(bean) || bean.getCommodityNo().endsWith("_W")) {
                    continue;
                }
                ContractInfo contractInfo=new ContractInfo(0);
                contractInfo.setExchange_Contract(bean.getExchangeNo() + "," + bean.getCode());
                contractInfo.setCommodityType(bean.getCommodityType());
                contractInfo.setContractName(bean.getContractName());
                contractInfo.setContractNo(bean.getCode());
                contractInfo.setCurrencyNo(bean.getCurrencyNo());
                contractInfo.setExchangeNo(bean.getExchangeNo());
                contractInfo.setExchangeNo2(bean.getExchangeNo2());
                contractInfo.setFDotNum(bean.getDotNum());
                contractInfo.setFLowerTick(bean.getLowerTick());
                contractInfo.setFUpperTick(bean.getUpperTick());
                contractInfo.setStrickPrice(bean.getStrickPrice() + "");
                contractInfo.setContractType(bean.getFuturesType());
                contractInfo.setFTickPrice(bean.getTickPrice());
                contractInfo.setFUpperTick2(bean.getUpperTick2());
                contractInfo.setExpiryDate(bean.getExpiryDate());

                // Calls are the rows with optionType "R" and puts are the rows with "F". Rows with
                // any other type are dropped from both lists.
                if (isCall) {
                    // 看涨期权
                    if (bean.getOptionType().equals("R")) {
                        tempList.add(contractInfo);
                    }
                } else {
                    if (bean.getOptionType().equals("F")) {
                        tempList.add(contractInfo);
                    }
                }
            }
            // Empties the shared Global.futuresLocateList after a successful listing, so any state
            // other screens keep there is reset each time options are loaded.
            Global.futuresLocateList.clear();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        LogUtils.d("getOptionByMonth", Long.valueOf(System.currentTimeMillis()));
        return tempList;
    }

    /**
     * 获取当周期权列表
     *
     * @param futuresCode
     */
    public List<ContractInfo> getOptionByWeek(boolean isNear, String futuresCode, boolean isCall, String type, String exchangeNo) {
        // Picks weekly (isNear) or non-weekly rows for one underlying and narrows them by the
        // period in type. KRX matches type inside expiryDate, and other exchanges match it as a
        // contractNo prefix. Only the query differs between the four branches; the filtering and
        // mapping below are shared.
        List<ContractInfo> tempList = new ArrayList<>();
        try {
            List<OptionsBean> list = null;
            if (isNear) {
                if (exchangeNo.equals("KRX")) {
                    // In SQL LIKE, "_" matches any one character, so "%_W" keeps commodityNo
                    // values of at least two characters that end in W. The pattern "_%"+type+"%_"
                    // needs type with at least one character on each side, e.g. type "2403"
                    // matches expiryDate "20240315".
                    list = optionsDaoOpen.queryBuilder().orderByRaw("length(code), code").where().eq("futuresCode", futuresCode)
                            .and().like("commodityNo", "%_W")
                            .and().like("expiryDate", "_%" + type + "%_")
                            .query();
                } else {
                    // Non-KRX weekly rows match when contractNo starts with type, e.g. type "X1"
                    // matches "X1 C 100".
                    list = optionsDaoOpen.queryBuilder().orderByRaw("length(code), code").where().eq("futuresCode", futuresCode)
                            .and().like("commodityNo", "%_W")
                            .and().like("contractNo", type + "%")
                            .query();
                }
            } else {
                if (exchangeNo.equals("KRX")) {

                    // Same KRX expiry match as the weekly branch, but NOT LIKE "%_W" keeps only
                    // the non-weekly rows.
                    list = optionsDaoOpen.queryBuilder().orderByRaw("length(code), code").where().eq("futuresCode", futuresCode)
                            .and().not().like("commodityNo", "%_W")
                            .and().like("expiryDate", "_%" + type + "%_")
                            .query();
                } else {
                    list = optionsDaoOpen.queryBuilder().orderByRaw("length(code), code").where().eq("futuresCode", futuresCode)
                            .and().not().like("commodityNo", "%_W")
                            .and().like("contractNo", type + "%")
                            .query();
                }
            }

            // Unlike getOptionByMonth, no commodityNo suffix check is needed here, because the
            // query has already split weekly and non-weekly rows. Only expired or flagged rows are
            // skipped.
            for (int i = 0; i < list.size(); i++) {
                OptionsBean bean = list.get(i);
                if (isDeleted(bean)) {
                    continue;
                }

                ContractInfo contractInfo=new ContractInfo(0);
                contractInfo.setExchange_Contract(bean.getExchangeNo() + "," + bean.getCode());
                contractInfo.setCommodityType(bean.getCommodityType());
                contractInfo.setContractName(bean.getContractName());
                contractInfo.setContractNo(bean.getCode());
                contractInfo.setCurrencyNo(bean.getCurrencyNo());
                contractInfo.setExchangeNo(bean.getExchangeNo());
                contractInfo.setExchangeNo2(bean.getExchangeNo2());
                contractInfo.setFDotNum(bean.getDotNum());
                contractInfo.setFLowerTick(bean.getLowerTick());
                contractInfo.setFUpperTick(bean.getUpperTick());
                contractInfo.setStrickPrice(bean.getStrickPrice() + "");
                contractInfo.setContractType(bean.getFuturesType());
                contractInfo.setFTickPrice(bean.getTickPrice());
                contractInfo.setFUpperTick2(bean.getUpperTick2());
                contractInfo.setExpiryDate(bean.getExpiryDate());
                if (isCall) {
                    if (bean.getOptionType().equals("R")) {
                        tempList.add(contractInfo);
                    }
                } else {
                    if (bean.getOptionType().equals("F")) {
                        tempList.add(contractInfo);
                    }
                }
            }
            Global.futuresLocateList.clear();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * 按月份筛选的当月月份列表
     *
     * @param futuresCode
     * @param exchangeNo
     * @return
     */
    public List<String> getMonthListByMonth(String futuresCode, String exchangeNo) {
        // Builds the distinct period labels of the non-weekly options for one underlying and
        // exchange, in contractNo order. These are the labels that getOptionByWeek can take as
        // type.
        List<String> list = new ArrayList<String>();
        try {
            List<OptionsBean> optionList = optionsDaoOpen.queryBuilder().orderBy("contractNo", true).where().eq("futuresCode", futuresCode)
                    .and().eq("exchangeNo", exchangeNo)
                    .and().not().like("commodityNo", "%_W").query();
            // Returns null when the query finds no rows at all, but an empty list when rows exist
            // and are all filtered out, or when the query throws. Callers must handle both.
            if (optionList == null || optionList.isEmpty()) {
                return null;
            }
            for (int i = 0; i < optionList.size(); i++) {
                OptionsBean bean = optionList.get(i);
                if (isDeleted(bean)) {
                    continue;
                }
                String date = null;
                // For KRX the label is characters 2 to 5 of expiryDate, e.g. "20240315" gives
                // "2403". Dates of six characters or fewer give no label.
                if (bean.getExchangeNo().equals("KRX")) {
                    String expiryDate = bean.getExpiryDate();
                    if (expiryDate != null && expiryDate.length() > 6) {
                        date = expiryDate.substring(2, 6);
                    }
                } else {
                    String contractNo = bean.getContractNo();
                    // For other exchanges the label is the contractNo text before its first space,
                    // e.g. "X1 C 100" gives "X1". A contractNo with no space is skipped entirely.
                    if (contractNo.contains(" ")) {
                        date = contractNo.substring(0, contractNo.indexOf(" "));
                    } else {
                        continue;
                    }
                }
                // A linear contains check keeps each label once, in first-seen order, which
                // follows the contractNo sort of the query.
                if (date != null && !list.contains(date)) {
                    list.add(date);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 按月份筛选的当周周列表
     *
     * @param futuresCode
     * @param exchangeNo
     * @return
     */
    public List<String> getWeekListByMonth(String futuresCode, String exchangeNo) {
        // Works like getMonthListByMonth but keeps only the weekly rows, those matching LIKE
        // "%_W". It has the same null-versus-empty behaviour and the same label rules for KRX and
        // other exchanges.
        List<String> list = new ArrayList<String>();
        try {
            List<OptionsBean> optionList = optionsDaoOpen.queryBuilder().orderBy("contractNo", true).where().eq("futuresCode", futuresCode)
                    .and().eq("exchangeNo", exchangeNo)
                    .and().like("commodityNo", "%_W").query();
            if (optionList == null || optionList.isEmpty()) {
                return null;
            }
            for (int i = 0; i < optionList.size(); i++) {
                OptionsBean bean = optionList.get(i);
                if (isDeleted(bean)) {
                    continue;
                }
                String date = null;
                if (bean.getExchangeNo().equals("KRX")) {
                    String expiryDate = bean.getExpiryDate();
                    if (expiryDate != null && expiryDate.length() > 6) {
                        date = expiryDate.substring(2, 6);
                    }
                } else {
                    String contractNo = bean.getContractNo();
                    if (contractNo.contains(" ")) {
                        date = contractNo.substring(0, contractNo.indexOf(" "));
                    } else {
                        continue;
                    }
                }
                if (date != null && !list.contains(date)) {
                    list.add(date);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 删除过期的期权 yyyyMMdd
     */
    public void deleteOutDateFutures() {
        try {
            // Yesterday as a yyyyMMdd string. Fixed-width digit strings compare in date order, so
            // lt works as a date comparison, e.g. "20240314" < "20240315".
            String yesterday = DateUtils.getCurrentDateAddDays("yyyyMMdd", -1);
            // Selects rows that expired before yesterday or that carry delFlag "1". With no added
            // grouping, ORMLite combines the two as a plain OR.
            List<OptionsBean> optionsList = optionsDaoOpen.queryBuilder().where().lt("expiryDate", yesterday).or().eq("delFlag", "1").query();
            if (optionsList != null && optionsList.size() > 0) {
                // For each stale row, the matching watchlist and reminder entries are deleted
                // first, using the same combined exchangeNo+code key the options table uses.
                for(int i=0;i<optionsList.size();i++){
                    // 删除自选表内过期期权
                    AccessDbManager.create(MyChooseDao.class).deleteByPrimary(StringUtils.combineString(optionsList.get(i).getExchangeNo(),optionsList.get(i).getCode()));
                    // 删除提醒表内过期期权
                    AccessDbManager.create(RemindContractDao.class).delete(StringUtils.combineString(optionsList.get(i).getExchangeNo(), optionsList.get(i).getCode()));
                }
                // The SqliteDBManager is created on first use and reused by later calls on this
                // DAO.
                if (manager == null) {
                    manager = new SqliteDBManager(context);
                }
                // The options table itself is cleaned by the raw manager with yesterday's date.
                // This runs only when the query above found at least one stale row.
                manager.deleteOutdataFromTable("options", yesterday);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
	}

    /**
     * Deletes the given bean by its id through ORMLite. Errors are printed.
     */
    public void deleteByDelflag(OptionsBean bean){
        try {
            optionsDaoOpen.delete(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * stringUtils.combinString(exchangeNo, contractNo)主键primaryKey
     * 根据primaryKey得到期权的currencyNo
     * @param key
     * @return
     */
    public String getCurrencyNoByPrimary(String key) {
        try {
            // Returns the currency number of the row with this key, or null when the row is
            // missing or the query throws a SQLException.
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("primaryKey", key).queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getCurrencyNo();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 根据primaryKey得到期权的commodityNo
     * @param primaryKey
     * @return
     */
    public String getOptionsCommodityNo(String primaryKey) {
        try {
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getCommodityNo();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 根据主键primaryKey  得到期权的currencyNo
     * @param key
     * @return
     */
    public String getCurrencyNoByKey(String key) {
        // Same lookup as getCurrencyNoByPrimary, but it catches any Exception, so unexpected
        // runtime errors also come back as null.
        try {
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("primaryKey", key).queryForFirst();
            if (bean == null) {
                return null;
            }

            return bean.getCurrencyNo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * 根据primaryKey得到dotNum数
     * @param primaryKey
     * @return
     */
    public int getDotNumByKey(String primaryKey) {
        try {
            // Only rows with commodityType "00" count. It returns -1 when no such row exists or
            // the query fails, so callers can tell "unknown" apart from zero decimals.
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey)
                    .and().eq("commodityType", "00").queryForFirst();
            if (bean == null) {
                return -1;
            }
            int dotNum=bean.getDotNum();

            // By default the result is the stored dotNum. When both tickPrice and upperTick2 are
            // positive, it is replaced below by the decimal places of upperTick2.
            double tick=bean.getTickPrice();//最小变动价位
            double lastTick=bean.getUpperTick2();
            // 有第二最小变动价位时，按其小数位数计算
            if(tick>0 && lastTick>0){
                String tickDouble=ArithDecimal.formatDotZero(lastTick);
                // Counts the characters after the decimal point of the formatted upperTick2, e.g.
                // "0.005": length 5, point at index 1, so 5 - 1 - 1 = 3 places.
                dotNum=tickDouble.length()-tickDouble.indexOf(".")-1;
            }
            return dotNum;
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 根据primaryKey得到合约名称
     * @param primaryKey
     * @return
     */
    public String getContractNameByKey(String primaryKey) {
        try {
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getContractName();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 根据primaryKey得到期货类型
     * @param key
     * @return
     */
    public String getFuturesType(String key) {
        try {
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("primaryKey", key).queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getFuturesType();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 根据currencyNo得到币种名称currencyName
     * @param no
     * @return
     */
    public String getCurrNameByNo(String no) {
        try {
            // Looks up by currencyNo rather than by key and returns the name on the first matching
            // row. No ordering is set, so if rows disagree, the row chosen depends on the
            // database.
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("currencyNo", no).queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getCurrencyName();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 根据主键primaryKey得到品种的货币类型名称
     * @param key
     * @return
     */
    public String getCurrencyNameByKey(String key) {
        try {
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("primaryKey", key).queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getCurrencyName();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 根据currencyNo查询货币名称
     * @param currencyNo
     * @return
     */
    public String getCurrencyNameByNo(String currencyNo) {
        try {
            // Same currencyNo lookup as getCurrNameByNo, with the same first-row rule and null on
            // a miss or a SQLException.
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("currencyNo", currencyNo).queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getCurrencyName();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 根据主键primaryKey得到价格的小数点和最小变动价位小数点
     * @param primaryKey
     * @return
     */
    public List<String> getDotList(String primaryKey) {
        // The result has four strings in a fixed order that callers read by position: upperTick,
        // productDot, lowerTick, dotNum. It is null when the key is missing or any exception
        // occurs.
        List<String> list = new ArrayList<String>();
        try {
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
            if (bean == null) {
                return null;
            }
            // The numbers are turned into text with String.valueOf, so a double field such as 0.5
            // becomes "0.5".
            String upTick = String.valueOf(bean.getUpperTick());
            String productDot = String.valueOf(bean.getProductDot());
            String lowerTick = String.valueOf(bean.getLowerTick());
            String dotNum = String.valueOf(bean.getDotNum());
            list.add(upTick);
            list.add(productDot);
            list.add(lowerTick);
            list.add(dotNum);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 根据primaryKey得到期权的行权方式
     * @param key
     * @return
     */
    public String getOptionsStyle(String key) {
        try {
            // Returns the row's optionStyle for this key. Any exception, not only SQLException,
            // gives null.
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("primaryKey", key).queryForFirst();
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
     * Holds the last search result. Each call to getSearchGlobalFuturesList replaces it, so a list
     * a caller still holds is not changed by later searches.
     */
    private ArrayList<ContractInfo> contractInfoList;
    /**
     * 模糊查询期权
     * @param inputKey
     * @return
     */
    public List<ContractInfo> getSearchGlobalFuturesList(String inputKey, boolean isTrade) {
        try {
            List<OptionsBean> list=null;
            // ORMLite combines where clauses left to right in pairs, so this reads as
            // (((contractName LIKE OR code LIKE) OR pyName LIKE) AND commodityType = '00') AND
            // futuresType <> 'LX'. Results are sorted by exchangeNo, then code, and capped at 20.
            if (isTrade) {// 排除futuresType为LX的合约
                list= optionsDaoOpen.queryBuilder().orderBy("exchangeNo", true).orderBy("code", true).limit(20L)
                        .where().like("contractName", "%" + inputKey + "%")
                        .or().like("code", "%" + inputKey + "%")
                        .or().like("pyName", inputKey + "%")
                        .and().eq("commodityType", "00")
                        .and().ne("futuresType", "LX").query();
            } else {
                // Same search without the futuresType exclusion. inputKey is placed into the LIKE
                // patterns as given, so any % or _ it contains acts as a wildcard.
                list=optionsDaoOpen.queryBuilder().orderBy("exchangeNo", true).orderBy("code", true).limit(20L)
                        .where().like("contractName", "%" + inputKey + "%")
                        .or().like("code", "%" + inputKey + "%")
                        .or().like("pyName", inputKey + "%")
                        .and().eq("commodityType", "00").query();
            }

            // The search does not check expiry or delFlag, so expired or flagged options can be
            // returned, unlike the month and week listings.
            if (list == null)
                return null;

            contractInfoList = new ArrayList<ContractInfo>();
            // Each row is mapped first and then dropped if it has an empty contract number or
            // exchange, so fewer than 20 results may come back even when the query hit its limit.
            for(int i=0;i<list.size();i++){
                ContractInfo contractInfo=new ContractInfo(0);
                contractInfo.setExchangeNo(list.get(i).getExchangeNo());
                contractInfo.setContractNo(list.get(i).getCode());
                contractInfo.setContractName(list.get(i).getContractName());
                contractInfo.setExchangeNo2(list.get(i).getExchangeNo2());
                contractInfo.setFUpperTick(list.get(i).getUpperTick());
                contractInfo.setFLowerTick(list.get(i).getLowerTick());
                contractInfo.setFDotNum(list.get(i).getDotNum());
                contractInfo.setCommodityType(list.get(i).getCommodityType());
                contractInfo.setCurrencyNo(list.get(i).getCurrencyNo());
                // The exchange/contract pair is built from the fields just set, in the same
                // "exchangeNo,code" form as the other mappers.
                contractInfo.setExchange_Contract(contractInfo.getExchangeNo() + "," + contractInfo.getContractNo());
                contractInfo.setContractType(list.get(i).getFuturesType());
                contractInfo.setCommodityNo(list.get(i).getCommodityNo());
                contractInfo.setStrickPrice(list.get(i).getStrickPrice()+"");
                //过滤掉异常合约
                if (CommonUtils.isEmpty(contractInfo.getContractNo()) || CommonUtils.isEmpty(contractInfo.getExchangeNo()))
                    continue;
                contractInfoList.add(contractInfo);
            }
            return contractInfoList;
        } catch (SQLException e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 根据主键primaryKey得到期货的到期时间
     * @param key
     * @return
     */
    public String getExpiryDateByKey(String key) {
        try {
            // Returns the raw expiry date string stored for this key, or null when the row is
            // missing or the query throws a SQLException.
            OptionsBean bean = optionsDaoOpen.queryBuilder().where().eq("primaryKey", key).queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getExpiryDate();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
