/*
 * Stores and reads the stock master table through an ORMLite Dao for StockBean, whose rows carry a
 * primaryKey that add() builds with StringUtils.combineString from the exchange and stock numbers.
 * add() writes a list of server items in one batch. Key lookups return one column or a
 * ContractInfo. Most keyword searches run a prefix LIKE pass and then an inner-match pass, keeping
 * at most 20 rows. The Dao is obtained once from the shared RawDataBaseHelper in the constructor,
 * and releaseHelper ends its use. Most methods catch exceptions, print them and return null, an
 * empty value or a fixed default.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.businessmodel.db.StockBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetStockBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.dalverix.android.common.db.SqliteDBManager;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each public query builds a fresh QueryBuilder from stockDaoOpen, so calls share no query state.
 * The only mutable fields are the helper, which releaseHelper clears, and the SqliteDBManager that
 * deleteByDelflag creates when it first needs one.
 */
public class StockDao extends BaseDao {
    /**
     * Context
     */
    private Context context;
    /**
     * ORMLite Dao over StockBean with Integer as its id type. It is assigned once in the
     * constructor and stays null if getDao throws; in that case each later query fails inside its
     * try block.
     */
    private Dao<StockBean, Integer> stockDaoOpen;
    /**
     * Shared helper from RawDataBaseHelper.getInstance. releaseHelper closes it and sets this
     * field to null, while stockDaoOpen keeps its reference, so this instance should not be
     * queried after the release.
     */
    private RawDataBaseHelper helper;
    /**
     * Created lazily by deleteByDelflag on the first purge that finds flagged rows, then reused by
     * later calls on the same instance.
     */
    private SqliteDBManager manager;

    /**
     * Both the stored context and the helper lookup use the application context, so this object
     * keeps no reference to an Activity or other short-lived context passed in. A failure in
     * getDao is only printed, and the object is still built.
     */
    public StockDao(Context context) {
        this.context = context.getApplicationContext();
        helper = RawDataBaseHelper.getInstance(context.getApplicationContext());
        try {
            stockDaoOpen = helper.getDao(StockBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience form that uses the application singleton from GlobalBaseApp as the context.
     */
    public StockDao() {
        this(GlobalBaseApp.getInstance());
    }

    /**
     * 添加所有股票信息
     *
     * @param stockList
     */
    public void add(final List<GetStockBean.ScStockBean> stockList) {
        // Writes every item inside callBatchTasks, which lets ORMLite run the whole loop as one
        // batch instead of committing row by row. Each item becomes one StockBean written with
        // createOrUpdate, which updates the stored row with the same id or inserts a new one. An
        // exception outside the per-row catch, such as a null list, ends the batch and is only
        // printed.
        try {
            stockDaoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Each field is read by index from the same item. The list and its items must
                    // be non-null, or the batch stops at the first failure.
                    for (int i = 0; i < stockList.size(); i++) {
                        // String fields pass through CommonUtils.fillIfEmpty before storage, while
                        // lotSize, sellMax and sellRate are copied as they arrive.
                        StockBean instence = StockBean.getInstence();
                        // This combined value is what every key lookup below matches against the
                        // primaryKey column. deleteByDelflag rebuilds it the same way when it
                        // clears related records.
                        instence.setPrimaryKey(CommonUtils.fillIfEmpty(StringUtils.combineString(
                                stockList.get(i).getExchangeNo(),
                                stockList.get(i).getStockNo())));
                        instence.setUpdateDate(CommonUtils.fillIfEmpty(stockList
                                .get(i).getUpdateDate()));
                        instence.setRegDate(CommonUtils.fillIfEmpty(stockList
                                .get(i).getRegDate()));
                        instence.setPyName(CommonUtils.fillIfEmpty(stockList
                                .get(i).getPyName()));
                        instence.setCommodityType(CommonUtils.fillIfEmpty(stockList
                                .get(i).getCommodityType()));
                        instence.setCurrencyName(CommonUtils.fillIfEmpty(stockList
                                .get(i).getCurrencyName()));
                        instence.setCurrencyNo(CommonUtils.fillIfEmpty(stockList
                                .get(i).getCurrencyNo()));
                        instence.setExchangeNo(CommonUtils.fillIfEmpty(stockList
                                .get(i).getExchangeNo()));
                        instence.setLotSize(stockList.get(i).getLotSize());
                        instence.setMortgagePercent(CommonUtils.fillIfEmpty(stockList
                                .get(i).getMortgagePercent()));
                        instence.setStockName(CommonUtils.fillIfEmpty(stockList
                                .get(i).getStockName()));
                        instence.setStockNo(CommonUtils.fillIfEmpty(stockList
                                .get(i).getStockNo()));
                        instence.setStockType(CommonUtils.fillIfEmpty(stockList
                                .get(i).getStockType()));
                        instence.setUpperTickCode(CommonUtils.fillIfEmpty(stockList
                                .get(i).getUpperTickCode()));
                        instence.setDelFlag(CommonUtils.fillIfEmpty(stockList.get(i).
                                getDelFlag()));
                        instence.setSettleType(CommonUtils.fillIfEmpty(stockList.get(i).
                                getSettleType()));
                        instence.setCanSell(CommonUtils.fillIfEmpty(stockList.get(i).
                                getCanSell()));
                        instence.setSellMax(stockList.get(i).
                                getSellMax());
                        instence.setSellRate(stockList.get(i).
                                getSellRate());
                        instence.setStockCommodityNo(CommonUtils.fillIfEmpty(stockList.get(i).
                                getStockCommodityNo()));
                        instence.setIsStockOption(CommonUtils.fillIfEmpty(stockList.get(i).
                                getIsStockOption()));
                        instence.setShareDate(CommonUtils.fillIfEmpty(stockList.get(i).
                                getShareDate()));
                        instence.setIsPinkSheet(CommonUtils.fillIfEmpty(stockList.get(i).
                                getIsPinkSheet()));
                        // A failed write is printed and skipped, so one bad item does not stop the
                        // remaining items of the batch.
                        try {
                            stockDaoOpen.createOrUpdate(instence);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    // The callable's return value is not used by add().
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取股票最大的更新日期
     */
    public String getMaxUpDate() {
        // Sorts on updateDate in descending order and reads only the first row, so the result is
        // the highest value in the database's ordering of that column. An empty table or any
        // failure gives null.
        String maxUpDate = null;
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            builder.orderBy("updateDate", false);
            StockBean stockBean = builder.queryForFirst();
            if (stockBean == null) {
                return null;
            }
            return stockBean.getUpdateDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxUpDate;
    }

    /**
     * 获取全部股票
     */
    public List<StockBean> getStockList(String exchangeNo) {
        // Returns every row of one exchange sorted by stockNo ascending, with no row limit.
        List<StockBean> list = null;
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            builder.orderBy("stockNo", true);
            Where<StockBean, Integer> where = builder.where();
            where.eq("exchangeNo", exchangeNo);
            list = builder.query();
            // The log line reads list.size(). A failure here or in the query leads to the catch,
            // which returns null, so callers must tell null (failure) from an empty list (no
            // rows).
            LogUtils.i("tag", "全部股票" + list.size());

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;

    }

    /**
     * Clears stocks flagged with delFlag "1" together with the records that depend on them. For
     * each flagged row, the combined exchange-and-stock key is removed from MyChooseDao and
     * RemindContractDao; only then is the stock table handed to
     * SqliteDBManager.deleteOutdataFromTable. When no row carries the flag, nothing is touched,
     * not even the stock table. An error at any step is printed and ends the method, leaving the
     * earlier steps done.
     */
    public void deleteByDelflag() {
        try {
            // 删除指定delFlag的合约
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();

            Where<StockBean, Integer> where = builder.where();
            where.eq("delFlag", "1");
            List<StockBean> query = builder.query();

            if (query != null && query.size() > 0) {
                // Walks the flagged rows from last to first. The list is only read, so the
                // direction does not change which records are removed.
                for (int i = query.size() - 1; i >= 0; i--) {
                    // The key is rebuilt with StringUtils.combineString from exchangeNo and
                    // stockNo, the same way add() built primaryKey.
                    AccessDbManager.create(MyChooseDao.class).deleteByPrimary(
                            StringUtils.combineString(
                                    query.get(i).getExchangeNo(), query.get(i)
                                            .getStockNo()));
                    AccessDbManager.create(RemindContractDao.class).delete(
                            StringUtils.combineString(
                                    query.get(i).getExchangeNo(), query.get(i)
                                            .getStockNo()));
                }
                if(manager==null){
                    manager=new SqliteDBManager(context);
                }
                // Runs only after all dependent records are gone. The null second argument is
                // passed through to deleteOutdataFromTable, which decides which stock rows are
                // removed.
                manager.deleteOutdataFromTable("stock", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 根据股票编码
    public ContractInfo getContractInfoByStockNo(String key) {
        // Maps the row whose primaryKey equals key into a ContractInfo; returns null when no row
        // matches or the query fails.
        ContractInfo contractInfo = null;
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询股票编码
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", key);
            // queryForFirst returns at most one row. No ordering is set, so if several rows shared
            // a primaryKey, the database decides which one comes back.
            StockBean bean = builder.queryForFirst();
            if (bean != null) {
                contractInfo = new ContractInfo(0);
                contractInfo.setExchangeNo(bean.getExchangeNo());
                contractInfo.setContractNo(bean.getStockNo());
                contractInfo.setContractName(bean.getStockName());
                contractInfo.setCommodityType(bean.getCommodityType());
                contractInfo.setCurrencyNo(bean.getCurrencyNo());
                // The combined field joins the exchange and contract numbers with a comma; for
                // example, exchangeNo "HKEX" and stockNo "00700" give "HKEX,00700".
                contractInfo.setExchange_Contract(contractInfo.getExchangeNo()
                        + "," + contractInfo.getContractNo());
                contractInfo.setContractType(bean.getStockType());
                contractInfo.setUpperTickCode(bean.getUpperTickCode());
                contractInfo.setStockCommodityNo(bean.getStockCommodityNo());
                // Only the exact string "T" counts as having stock options; null, "F" or "t" give
                // false.
                contractInfo
                        .setHaveStockOption(bean.getIsStockOption() != null
                                && bean.getIsStockOption().equals("T"));
                contractInfo.setShareDate(bean.getShareDate());
                contractInfo.setPinkSheet(bean.getIsPinkSheet());
                // MarginAble is written only when canSell is non-null and
                // AccessConfig.securitiesLoan is on. It is then true when the trimmed value is
                // "1", so " 1 " gives true and "0" gives false. Otherwise ContractInfo keeps
                // whatever value it starts with.
                if (bean.getCanSell() != null) {
                    if (AccessConfig.securitiesLoan) {//是否显示融券卖出开关
                        contractInfo.setMarginAble(TextUtils.equals(bean.getCanSell().trim(), "1"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contractInfo;
    }

    // 根据股票编码
    public String getStockNameByPrimaryKey(String key) {
        // Returns the stockName of the row with this primaryKey. The result is null when no row
        // matches, when the stored name is null, or when the query fails.
        String stockName1 = null;
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询股票编码
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", key);
            StockBean bean = builder.queryForFirst();
            if (bean != null) {
                stockName1 = bean.getStockName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stockName1;
    }

    /**
     * 根据股票编码，获取最小浮动价位代码
     *
     * @param key
     */
    public String getUpperTickCodeByPrimaryKey(String key) {
        // Same query and result as getUpperTickCodeByKey: the row's upperTickCode, or null when
        // the key is absent or the query fails.
        String UpperTickCode = null;
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询股票编码
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", key);
            StockBean bean = builder.queryForFirst();
            if (bean != null) {
                UpperTickCode = bean.getUpperTickCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UpperTickCode;
    }

    /**
     * 获取小数点位数
     *
     * @param key
     * @param price
     */
    public int getDotNumByKeyAndCurrPrice(String key, String price) {
        // Two lookups in a row: first the key's upperTickCode from this table, then the decimal
        // count for that code and price from UpperTickDao. An unknown key yields a null code,
        // which is passed on to UpperTickDao as is. This method has no try block, so anything
        // thrown by UpperTickDao reaches the caller.
        String upperTickCode = getUpperTickCodeByPrimaryKey(key);

        return AccessDbManager.create(UpperTickDao.class).getDotNumByUpperTickCode(
                upperTickCode, price);
    }

    /**
     * 根据CurrencyNo查询出CurrencyName
     *
     * @param currencyNo
     */
    public String getCurrencyNameByCurrencyNo(String currencyNo) {
        // Returns the currencyName of the first row with this currencyNo. With no ordering set,
        // the database decides which row is chosen among several with the same currency. Null when
        // none match or the query fails.
        String currencyName = null;
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询币种编号
            Where<StockBean, Integer> where = builder.where();
            where.eq("currencyNo", currencyNo);
            StockBean bean = builder.queryForFirst();
            if (bean != null) {
                currencyName = bean.getCurrencyName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currencyName;
    }

    /**
     * 根据交易所编号得到币种名
     */
    public String getCurrencyNameByExNo(String exNo) {
        // Same pattern keyed by exchangeNo: the currency name of whichever row of that exchange
        // the database returns first, or null.
        String currencyName = null;
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询交易所编号
            Where<StockBean, Integer> where = builder.where();
            where.eq("exchangeNo", exNo);
            StockBean bean = builder.queryForFirst();
            if (bean != null) {
                currencyName = bean.getCurrencyName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currencyName;
    }

    /**
     * 根据合约 currPrice，计算出最小价位
     *
     * @param key
     * @param currPrice
     */
    public ExcComUpperTick getExcComUpperTickByStockNo(String key, double currPrice) {

        // Builds the tick data for a price in three steps. It reads the stock's upperTickCode,
        // then asks UpperTickDao for the price-from value that goes with that code and currPrice.
        // It then reads the dot count, lower tick, upper tick and product dot from UpperTickDao
        // under a key joining code and price-from. A missing stock, an empty price-from or any
        // exception gives null.
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询股票编码
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", key);
            StockBean bean = builder.queryForFirst();
            if (bean != null) {
                String fPriceFrom;
                ExcComUpperTick data = new ExcComUpperTick();
                String upperTickCode = bean.getUpperTickCode();
                fPriceFrom = AccessDbManager.create(UpperTickDao.class).getPriceFromByUpperTickCode(
                        upperTickCode, currPrice);
                data.setFPriceFrom(fPriceFrom);
                // When price-from is empty, the partly filled object is dropped and null is
                // returned before any combined key is built.
                if (CommonUtils.isEmpty(fPriceFrom))
                    return null;
                // The UpperTickDao key is plain string concatenation with no separator; for
                // example, code "T1" and price-from "0.5" give "T10.5".
                data.setFDotNum(AccessDbManager.create(UpperTickDao.class).getDotNumByPrimaryKey(
                        upperTickCode + fPriceFrom));
                data.setFLowerTick(AccessDbManager.create(UpperTickDao.class)
                        .getLowerTickByPrimaryKey(
                                upperTickCode + fPriceFrom));
                data.setFUpperTick(AccessDbManager.create(UpperTickDao.class)
                        .getUpperTickByPrimaryKey(
                                upperTickCode + fPriceFrom));
                data.setFProductDot(AccessDbManager.create(UpperTickDao.class)
                        .getProductDotByPrimaryKey(
                                upperTickCode + fPriceFrom));
                // Reached only when price-from was non-empty, so every returned object has all six
                // fields set from the same code and price-from.
                data.setFUpperTickCode(upperTickCode);
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到最小浮动价位code
     *
     * @param key
     */
    public String getUpperTickCodeByKey(String key) {
        // Runs the same query as getUpperTickCodeByPrimaryKey and returns the same value, or null
        // when the key is absent or the query fails.
        String upperTickCode = null;
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询股票编码
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", key);
            StockBean bean = builder.queryForFirst();
            if (bean != null) {
                upperTickCode = bean.getUpperTickCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upperTickCode;
    }

    /**
     * Falls back to 1 both when no row has this key and when the query fails. A stored lot size is
     * returned as is.
     */
    public int getLotSizeByKey(String key) {
        try {

            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询股票编码
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", key);
            StockBean bean = builder.queryForFirst();
            if (bean != null) {
                return bean.getLotSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns the stored mortgagePercent string, or null when the key is absent or the query
     * fails.
     */
    public String getMortgagePercentByKey(String key) {
        try {

            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询股票编码
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", key);
            StockBean bean = builder.queryForFirst();
            if (bean != null) {
                return bean.getMortgagePercent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the row's currencyNo, or null when the key is absent or the query fails.
     */
    public String getCurrencyNoByKey(String key) {
        try {

            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询股票编码
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", key);
            StockBean bean = builder.queryForFirst();
            if (bean != null) {
                return bean.getCurrencyNo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据拼音 stockname，stockno，对应的字进行查询 返回合约信息
     *
     * @param key
     */
    public List<ContractInfo> getInfoList(String key) {

        // Searches by prefix on stock name, stock number and pinyin name, tops up with inner
        // matches, and returns at most 20 ContractInfo items. SQLite's LIKE ignores ASCII case by
        // default. The key is inserted into the patterns unescaped, so % or _ in it act as
        // wildcards, and a null key becomes the text "null". Null comes back only after an
        // exception; no match gives an empty list.
        try {
            // First-pass rows are collected before second-pass ones, so prefix matches always come
            // before inner matches in the result.
            List<StockBean> stockList = new ArrayList<StockBean>();
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询多少条
            builder.orderBy("stockNo", true).limit(20L);
            // The three LIKE tests are joined by or(). Combined with stockNo order and limit 20,
            // the first pass returns the 20 lowest stock numbers among the prefix matches.
            Where<StockBean, Integer> where = builder.where();
            where.like("stockName", key + "%").or().like("stockNo", key + "%")
                    .or().like("pyName", key + "%");
            // 拼接
            List<StockBean> list2 = builder.query();
            if (list2 != null && !list2.isEmpty()) {
                stockList.addAll(list2);
            }

            // Second pass for remaining slots. The "_%" prefix makes the key match only from the
            // second character on, so this pass mostly picks up names or codes that contain the
            // key but do not start with it. These rows are appended after all prefix matches,
            // skipping rows the first pass already returned. With 13 prefix hits, queryLimit is
            // 20 - 13 = 7; the pass fetches up to 20 rows so skipped rows leave no slots empty.
            if (stockList.size() < 20) {
                long queryLimit = 20 - stockList.size();
                QueryBuilder<StockBean, Integer> builder2 = stockDaoOpen
                        .queryBuilder();
                // 设置查询多少条
                builder2.orderBy("stockNo", true).limit(queryLimit + stockList.size());
                // Same three fields as the first pass. The pattern "_%" + key + "%" needs at least
                // one character before the key; for example, key "AB" matches "XAB1" but not "AB1"
                // by this pattern.
                Where<StockBean, Integer> where2 = builder2.where();
                where2.like("stockName", "_%" + key + "%").or()
                        .like("stockNo", "_%" + key + "%").or()
                        .like("pyName", "_%" + key + "%");

                // 拼接
                List<StockBean> list3 = builder2.query();
                // Merges by exchange and stock number rather than by object, so a row already
                // taken by the prefix pass is not added again.
                if (list3 != null && !list3.isEmpty()) {
                    addMissingStocks(stockList, list3);
                }
            }

            // Both passes together can exceed 20 rows, so the cut bounds the result size.
            if (stockList.size() > 20) {
                // subList returns a view of the merged list. The view is only read afterwards, so
                // it is enough here.
                stockList = stockList.subList(0, 20);
            }

            List<ContractInfo> dataList = new ArrayList<ContractInfo>();

            for (int i = 0; i < stockList.size(); i++) {
                // Null rows are skipped rather than mapped.
                if (stockList.get(i) != null) {
                    ContractInfo data = new ContractInfo(0);
                    data.setCommodityType(stockList.get(i).getCommodityType());// 商品大类型
                    data.setExchangeNo(stockList.get(i).getExchangeNo());// 交易所号
                    data.setContractNo(stockList.get(i).getStockNo());
                    data.setContractName(stockList.get(i).getStockName());
                    data.setCurrencyNo(stockList.get(i).getCurrencyNo());
                    data.setExchange_Contract(data.getExchangeNo() + ","
                            + data.getContractNo());
                    data.setContractType(stockList.get(i).getStockType());
                    data.setUpperTickCode(stockList.get(i).getUpperTickCode());
                    data.setStockCommodityNo(stockList.get(i)
                            .getStockCommodityNo());

                    String IsStockOption = stockList.get(i).getIsStockOption();
                    data.setHaveStockOption(IsStockOption != null
                            && IsStockOption.equals("T"));
                    data.setShareDate(stockList.get(i).getShareDate());
                    data.setPinkSheet(stockList.get(i).getIsPinkSheet());
                    if (stockList.get(i).getCanSell() != null) {
                        if (AccessConfig.securitiesLoan) {//是否显示融券卖出开关
                            data.setMarginAble(TextUtils.equals(stockList.get(i).getCanSell().trim(), "1"));
                        }
                    }

                    // Items with an empty stock or exchange number are left out after mapping, so
                    // the list can hold fewer than 20 items even when 20 rows matched.
                    if (!CommonUtils.isEmpty(data.getContractNo())
                            && !CommonUtils.isEmpty(data.getExchangeNo())) {
                        dataList.add(data);
                    }
                }
            }
            return dataList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 根据拼音 stockname，stockno，对应的字进行查询 返回合约信息
     *
     * @param key
     */
    public List<ContractInfo> getInfoListBySearch(String key, String exchange,
                                                  String type) {
        // Runs the same two-pass search as getInfoList, with extra filters chosen by which of
        // exchange and type are null. With both null, no filter is added and rows sort by
        // exchange, then stock number. With both set, rows are filtered on exchangeNo and
        // stockType. With only exchange set, rows are filtered on exchangeNo; with only type set,
        // on stockType. The 20-row cut and the mapping after the branches are shared by all four
        // cases.
        try {
            List<StockBean> stockList = new ArrayList<StockBean>();
            // No filter applies here, so the sort uses exchangeNo as the leading key; for example,
            // stock "A1" on exchange "X" comes back before "A0" on "Y".
            if (exchange == null && type == null) {
                QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
                // 设置查询多少条
                builder.orderBy("exchangeNo", true).orderBy("stockNo", true).limit(20L);
                Where<StockBean, Integer> where = builder.where();
                where.like("stockName", key + "%").or().like("stockNo", key + "%")
                        .or().like("pyName", key + "%");
                // 拼接
                List<StockBean> list2 = builder.query();
                if (list2 != null && !list2.isEmpty()) {
                    stockList.addAll(list2);
                }
                // queryLimit plus the current size always equals 20, so the second pass can fetch
                // 20 rows before addMissingStocks skips the ones already present.
                if (stockList.size() < 20) {
                    long queryLimit = 20 - stockList.size();
                    QueryBuilder<StockBean, Integer> builder2 = stockDaoOpen.queryBuilder();
                    // 设置查询多少条
                    builder2.orderBy("exchangeNo", true).orderBy("stockNo", true).limit(queryLimit + stockList.size());
                    Where<StockBean, Integer> where2 = builder2.where();
                    where2.like("stockName", "_%" + key + "%").or().like("stockNo", "_%" + key + "%")
                            .or().like("pyName", "_%" + key + "%");

                    // 拼接
                    List<StockBean> list3 = builder2.query();
                    if (list3 != null && !list3.isEmpty()) {
                        addMissingStocks(stockList, list3);
                    }
                }

            } else if (exchange != null && type != null) {
                // ORMLite's and() and or() each join the clause before with the clause after. The
                // chain therefore reads as ((name OR number) OR pinyin) AND exchange AND type, so
                // the filters apply to every LIKE branch.
                QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
                // 设置查询多少条
                builder.orderBy("stockNo", true).limit(20L);
                Where<StockBean, Integer> where = builder.where();
                where.like("stockName", key + "%").or().like("stockNo", key + "%")
                        .or().like("pyName", key + "%").and().eq("exchangeNo", exchange).and()
                        .eq("stockType", type);
                // 拼接
                List<StockBean> list2 = builder.query();
                if (list2 != null && !list2.isEmpty()) {
                    stockList.addAll(list2);
                }
                if (stockList.size() < 20) {
                    // Up to 20 rows are fetched, so the rows the first pass already returned,
                    // which are skipped, leave no slots empty.
                    QueryBuilder<StockBean, Integer> builder2 = stockDaoOpen.queryBuilder();
                    // 设置查询多少条
                    builder2.orderBy("stockNo", true).limit(20L);
                    Where<StockBean, Integer> where2 = builder2.where();
                    where2.like("stockName", "_%" + key + "%").or().like("stockNo", "_%" + key + "%")
                            .or().like("pyName", "_%" + key + "%").and().eq("exchangeNo", exchange)
                            .and().eq("stockType", type);
                    // 拼接
                    List<StockBean> list3 = builder2.query();
                    if (list3 != null && !list3.isEmpty()) {
                        addMissingStocks(stockList, list3);
                    }
                }
            } else if (exchange != null) {
                // Only exchange is given: the LIKE group is filtered by exchangeNo alone and
                // sorted by stockNo.
                QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
                // 设置查询多少条
                builder.orderBy("stockNo", true).limit(20L);
                Where<StockBean, Integer> where = builder.where();
                where.like("stockName", key + "%").or().like("stockNo", key + "%")
                        .or().like("pyName", key + "%").and().eq("exchangeNo", exchange);
                // 拼接
                List<StockBean> list2 = builder.query();
                if (list2 != null && !list2.isEmpty()) {
                    stockList.addAll(list2);
                }
                if (stockList.size() < 20) {
                    // Fixed limit of 20, as in the exchange-and-type branch, so skipped repeats
                    // leave no slots empty.
                    QueryBuilder<StockBean, Integer> builder2 = stockDaoOpen.queryBuilder();
                    // 设置查询多少条
                    builder2.orderBy("stockNo", true).limit(20L);
                    Where<StockBean, Integer> where2 = builder2.where();
                    where2.like("stockName", "_%" + key + "%").or().like("stockNo", "_%" + key + "%")
                            .or().like("pyName", "_%" + key + "%").and().eq("exchangeNo", exchange);
                    // 拼接
                    List<StockBean> list3 = builder2.query();
                    if (list3 != null && !list3.isEmpty()) {
                        addMissingStocks(stockList, list3);
                    }
                }
            } else {
                // Reached only when exchange is null and type is not, since the branches above
                // handle both-null, both-set and exchange-only. The LIKE group is filtered by
                // stockType alone.
                QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
                // 设置查询多少条
                builder.orderBy("stockNo", true).limit(20L);
                Where<StockBean, Integer> where = builder.where();
                where.like("stockName", key + "%").or().like("stockNo", key + "%")
                        .or().like("pyName", key + "%").and().eq("stockType", type);
                // 拼接
                List<StockBean> list2 = builder.query();
                if (list2 != null && !list2.isEmpty()) {
                    stockList.addAll(list2);
                }
                if (stockList.size() < 20) {
                    // queryLimit plus the current size is always 20, the same row count the two
                    // branches above request.
                    long queryLimit = 20 - stockList.size();
                    QueryBuilder<StockBean, Integer> builder2 = stockDaoOpen.queryBuilder();
                    // 设置查询多少条
                    builder2.orderBy("stockNo", true).limit(queryLimit + stockList.size());
                    Where<StockBean, Integer> where2 = builder2.where();
                    where2.like("stockName", "_%" + key + "%").or().like("stockNo", "_%" + key + "%")
                            .or().like("pyName", "_%" + key + "%").and().eq("stockType", type);
                    // 拼接
                    List<StockBean> list3 = builder2.query();
                    if (list3 != null && !list3.isEmpty()) {
                        addMissingStocks(stockList, list3);
                    }
                }
            }

            // A full second pass can add up to 20 more rows, hence the cut after merging; for
            // example, 15 prefix hits plus 12 new inner hits give 27, and the last 7 are dropped.
            if (stockList.size() > 20) {
                stockList = stockList.subList(0, 20);
            }

            // Mapping and filtering match getInfoList: null rows are skipped, and items without a
            // stock or exchange number are left out.
            List<ContractInfo> dataList = new ArrayList<ContractInfo>();

            for (int i = 0; i < stockList.size(); i++) {
                if (stockList.get(i) != null) {
                    ContractInfo data = new ContractInfo(0);
                    data.setCommodityType(stockList.get(i).getCommodityType());// 商品大类型
                    data.setExchangeNo(stockList.get(i).getExchangeNo());// 交易所号
                    data.setContractNo(stockList.get(i).getStockNo());
                    data.setContractName(stockList.get(i).getStockName());
                    data.setCurrencyNo(stockList.get(i).getCurrencyNo());
                    data.setExchange_Contract(data.getExchangeNo() + ","
                            + data.getContractNo());
                    data.setContractType(stockList.get(i).getStockType());
                    data.setUpperTickCode(stockList.get(i).getUpperTickCode());
                    data.setStockCommodityNo(stockList.get(i)
                            .getStockCommodityNo());

                    String IsStockOption = stockList.get(i).getIsStockOption();
                    data.setHaveStockOption(IsStockOption != null
                            && IsStockOption.equals("T"));
                    data.setShareDate(stockList.get(i).getShareDate());
                    data.setPinkSheet(stockList.get(i).getIsPinkSheet());
                    if (stockList.get(i).getCanSell() != null) {
                        if (AccessConfig.securitiesLoan) {//是否显示融券卖出开关
                            data.setMarginAble(TextUtils.equals(stockList.get(i).getCanSell().trim(), "1"));
                        }
                    }

                    if (!CommonUtils.isEmpty(data.getContractNo())
                            && !CommonUtils.isEmpty(data.getExchangeNo())) {
                        dataList.add(data);
                    }
                }
            }
            return dataList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null only after an exception; an empty result is an empty list.
        return null;

    }

    /**
     * 根据拼音 stockname，stockno，对应的字进行查询 返回合约信息
     *
     * @param key
     */
    public List<ContractInfo> getOptionStockListBySearch(String key, String exchange) {

        // Searches only rows with isStockOption "T" on the given exchange. Prefix matches come
        // first, then inner matches, with at most 20 rows in total.
        try {
            List<StockBean> stockList = new ArrayList<StockBean>();
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询多少条
            builder.orderBy("stockNo", true).limit(20L);
            Where<StockBean, Integer> where = builder.where();
            where.like("stockName", key + "%").or().like("stockNo", key + "%")
                    .or().like("pyName", key + "%").and()
                    .eq("isStockOption", "T").and().eq("exchangeNo", exchange);
            // 拼接
            List<StockBean> list2 = builder.query();
            if (list2 != null && !list2.isEmpty()) {
                stockList.addAll(list2);
            }

            if (stockList.size() < 20) {
                // The second pass is limited to the free slots (13 prefix hits leave room for 7),
                // and its rows are appended with addAll.
                long queryLimit = 20 - stockList.size();
                QueryBuilder<StockBean, Integer> builder2 = stockDaoOpen
                        .queryBuilder();
                // 设置查询多少条
                builder2.orderBy("stockNo", true).limit(queryLimit);
                Where<StockBean, Integer> where2 = builder2.where();
                where2.like("stockName", "_%" + key + "%").or()
                        .like("stockNo", "_%" + key + "%").or()
                        .like("pyName", "_%" + key + "%").and()
                        .eq("isStockOption", "T").and()
                        .eq("exchangeNo", exchange);

                // 拼接
                List<StockBean> list3 = builder2.query();
                if (list3 != null && !list3.isEmpty()) {
                    stockList.addAll(list3);
                }
            }

            if (stockList.size() > 20) {
                stockList = stockList.subList(0, 20);
            }

            // Uses the same mapping as the other searches: null rows are skipped, and items
            // without a stock or exchange number are dropped.
            List<ContractInfo> dataList = new ArrayList<ContractInfo>();

            for (int i = 0; i < stockList.size(); i++) {
                if (stockList.get(i) != null) {
                    ContractInfo data = new ContractInfo(0);
                    data.setCommodityType(stockList.get(i).getCommodityType());// 商品大类型
                    data.setExchangeNo(stockList.get(i).getExchangeNo());// 交易所号
                    data.setContractNo(stockList.get(i).getStockNo());
                    data.setContractName(stockList.get(i).getStockName());
                    data.setCurrencyNo(stockList.get(i).getCurrencyNo());
                    data.setExchange_Contract(data.getExchangeNo() + ","
                            + data.getContractNo());
                    data.setContractType(stockList.get(i).getStockType());
                    data.setUpperTickCode(stockList.get(i).getUpperTickCode());
                    data.setStockCommodityNo(stockList.get(i)
                            .getStockCommodityNo());

                    String IsStockOption = stockList.get(i).getIsStockOption();
                    data.setHaveStockOption(IsStockOption != null
                            && IsStockOption.equals("T"));
                    data.setShareDate(stockList.get(i).getShareDate());
                    data.setPinkSheet(stockList.get(i).getIsPinkSheet());
                    if (stockList.get(i).getCanSell() != null) {
                        if (AccessConfig.securitiesLoan) {//是否显示融券卖出开关
                            data.setMarginAble(TextUtils.equals(stockList.get(i).getCanSell().trim(), "1"));
                        }
                    }

                    if (!CommonUtils.isEmpty(data.getContractNo())
                            && !CommonUtils.isEmpty(data.getExchangeNo())) {
                        dataList.add(data);
                    }
                }
            }
            return dataList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 根据exchange查询产品的是否是股票期权
     */
    public List<ContractInfo> getOptionStockList(String exchange) {

        // Lists every stock-option row of one exchange, sorted by stockNo with no row limit and
        // mapped as in the searches; returns null only after an exception.
        try {
            List<StockBean> list = stockDaoOpen.queryBuilder()
                    .orderBy("stockNo", true).where()
                    .eq("isStockOption", "T").and().eq("exchangeNo", exchange)
                    .query();

            List<ContractInfo> dataList = new ArrayList<ContractInfo>();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    ContractInfo data = new ContractInfo(0);
                    data.setCommodityType(list.get(i).getCommodityType());// 商品大类型
                    data.setExchangeNo(list.get(i).getExchangeNo());// 交易所号
                    data.setContractNo(list.get(i).getStockNo());
                    data.setContractName(list.get(i).getStockName());
                    data.setCurrencyNo(list.get(i).getCurrencyNo());
                    data.setExchange_Contract(data.getExchangeNo() + ","
                            + data.getContractNo());
                    data.setContractType(list.get(i).getStockType());
                    data.setUpperTickCode(list.get(i).getUpperTickCode());
                    data.setStockCommodityNo(list.get(i).getStockCommodityNo());

                    String IsStockOption = list.get(i).getIsStockOption();
                    data.setHaveStockOption(IsStockOption != null
                            && IsStockOption.equals("T"));
                    data.setShareDate(list.get(i).getShareDate());
                    data.setPinkSheet(list.get(i).getIsPinkSheet());
                    if (list.get(i).getCanSell() != null) {
                        if (AccessConfig.securitiesLoan) {//是否显示融券卖出开关
                            data.setMarginAble(TextUtils.equals(list.get(i).getCanSell().trim(), "1"));
                        }
                    }

                    if (!CommonUtils.isEmpty(data.getContractNo())
                            && !CommonUtils.isEmpty(data.getExchangeNo())) {
                        dataList.add(data);
                    }
                }
            }
            return dataList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 根据code 得到产品can_sell
     *
     * @param key
     */
    public String getCanSellByKey(String key) {
        // Starts from "", so a missing row, a null canSell or a failed query all return an empty
        // string rather than null.
        String canSell = "";
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置查询股票编码
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", key);
            StockBean bean = builder.queryForFirst();
            if (bean != null && bean.getCanSell() != null) {
                canSell = bean.getCanSell();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canSell;
    }

    /**
     * 根据primaryKey查询对应期权编码
     */
    public String getStockCommodityNoByKey(String key) {
        // Returns the row's stockCommodityNo, or null when the key is absent or the query fails.
        String StockCommodityNo = null;
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", key);

            StockBean stockBean = builder.queryForFirst();
            if (stockBean != null) {
                StockCommodityNo = stockBean.getStockCommodityNo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StockCommodityNo;
    }

    /**
     * 根据primaryKey 查询整个StockBean
     */
    public StockBean getStock(String primaryKey) {
        // Returns the whole row for this primaryKey, or null when none matches or the query fails.
        StockBean bean = null;
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", primaryKey);
            bean = builder.queryForFirst();
            if (bean != null) {
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除表格中所有的数据
     */
    public void delete() {
        // Empties the stock table with one raw statement. Unlike deleteByDelflag, it leaves
        // MyChooseDao and RemindContractDao records in place.
        try {
            // Runs the delete statement through executeRaw. Any failure is printed and ignored.
            stockDaoOpen.executeRaw("delete from stock");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 释放数据库助手类
     */
    public void releaseHelper() {
        // A second call finds helper null and does nothing. Only helper is cleared; stockDaoOpen
        // still refers to the Dao taken from it.
        if (helper != null) {
            // 释放数据库助手类
            OpenHelperManager.releaseHelper();
            helper.close();
            helper = null;
        }
    }

    /**
     * Appends each bean of extra whose exchange and stock numbers do not already appear in target,
     * keeping extra's order. The check runs against the growing target, so repeats inside extra
     * are also dropped: target [HKEX/1] with extra [HKEX/1, HKEX/2, HKEX/2] ends as [HKEX/1,
     * HKEX/2]. A null bean in extra never matches and is always appended. The nested scan costs
     * target size times extra size comparisons.
     */
    private static void addMissingStocks(List<StockBean> target, List<StockBean> extra) {
        for (StockBean bean : extra) {
            boolean found = false;
            for (StockBean old : target) {
                // TextUtils.equals treats two nulls as equal, so rows with null exchange and null
                // stock numbers count as the same stock.
                if (old != null && bean != null
                        && TextUtils.equals(old.getExchangeNo(), bean.getExchangeNo())
                        && TextUtils.equals(old.getStockNo(), bean.getStockNo())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                target.add(bean);
            }
        }
    }

    /**
     * 按交易所分页查询股票，排除类型为8的股票
     *
     * @param ExchangeNo 交易所编号
     */
    public List<ContractInfo> getStockByExchangeNo(String ExchangeNo,
                                                   long currentPosition, long pageSize) {
        // Pages through one exchange in stockNo order, skipping rows whose stockType equals 8.
        // currentPosition is the number of rows to skip and pageSize the page length, so 40 and 20
        // return the 41st to 60th rows.
        try {
            List<StockBean> list = stockDaoOpen.queryBuilder()
                    .orderBy("stockNo", true)
                    .offset(currentPosition)
                    .limit(pageSize)
                    .where()
                    .in("exchangeNo", ExchangeNo)
                    .and()
                    .ne("stockType",
                            8).query();
            // An empty page returns null rather than an empty list, the same value a failed query
            // returns.
            if (list == null || list.size() == 0) {
                return null;
            }

            List<ContractInfo> dataList = new ArrayList<ContractInfo>();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    ContractInfo data = new ContractInfo(0);
                    data.setCommodityType(list.get(i).getCommodityType());// 商品大类型
                    data.setExchangeNo(list.get(i).getExchangeNo());// 交易所号
                    data.setContractNo(list.get(i).getStockNo());
                    data.setContractName(list.get(i).getStockName());
                    data.setCurrencyNo(list.get(i).getCurrencyNo());
                    data.setExchange_Contract(data.getExchangeNo() + ","
                            + data.getContractNo());
                    data.setContractType(list.get(i).getStockType());
                    data.setUpperTickCode(list.get(i).getUpperTickCode());
                    data.setStockCommodityNo(list.get(i).getStockCommodityNo());
                    String IsStockOption = list.get(i).getIsStockOption();
                    data.setHaveStockOption(IsStockOption != null
                            && IsStockOption.equals("T"));
                    data.setShareDate(list.get(i).getShareDate());
                    data.setPinkSheet(list.get(i).getIsPinkSheet());
                    if (list.get(i).getCanSell() != null) {
                        if (AccessConfig.securitiesLoan) {//是否显示融券卖出开关
                            data.setMarginAble(TextUtils.equals(list.get(i).getCanSell().trim(), "1"));
                        }
                    }

                    if (!CommonUtils.isEmpty(data.getContractNo())
                            && !CommonUtils.isEmpty(data.getExchangeNo())) {
                        dataList.add(data);
                    }
                }
            }
            return dataList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the row's sellRate, or 0 when the key is absent or the query fails, so a caller
     * cannot tell a stored 0 from a missing row.
     */
    public double getSellRate(String stockKey) {
        double sellRate = 0;
        try {

            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 设置卖出key
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", stockKey);

            StockBean bean = builder.queryForFirst();
            if (bean != null) {
                return bean.getSellRate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sellRate;
    }

    /**
     * 按交易所分页查询可卖出的股票
     *
     * @param ExchangeNo 交易所编号
     */
    public List<ContractInfo> getCanSellList(String ExchangeNo,
                                             long currentPosition, long pageSize) {
        // Pages through one exchange's rows whose canSell column equals 1, in stockNo order, with
        // the same offset and limit rules as getStockByExchangeNo. Only SQLException is caught
        // here, so other runtime exceptions reach the caller. An empty page gives null.
        try {
            List<StockBean> list = stockDaoOpen.queryBuilder()
                    .orderBy("stockNo", true)
                    .offset(currentPosition)
                    .limit(pageSize)
                    .where()
                    .in("exchangeNo", ExchangeNo)
                    .and()
                    .eq("canSell",
                            1).query();
            if (list == null || list.size() == 0) {
                return null;
            }

            List<ContractInfo> dataList = new ArrayList<ContractInfo>();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    ContractInfo data = new ContractInfo(0);
                    data.setCommodityType(list.get(i).getCommodityType());// 商品大类型
                    data.setExchangeNo(list.get(i).getExchangeNo());// 交易所号
                    data.setContractNo(list.get(i).getStockNo());
                    data.setContractName(list.get(i).getStockName());
                    data.setCurrencyNo(list.get(i).getCurrencyNo());
                    data.setExchange_Contract(data.getExchangeNo() + ","
                            + data.getContractNo());
                    data.setContractType(list.get(i).getStockType());
                    data.setUpperTickCode(list.get(i).getUpperTickCode());
                    data.setStockCommodityNo(list.get(i).getStockCommodityNo());
                    String IsStockOption = list.get(i).getIsStockOption();
                    data.setHaveStockOption(IsStockOption != null
                            && IsStockOption.equals("T"));
                    data.setShareDate(list.get(i).getShareDate());
                    data.setPinkSheet(list.get(i).getIsPinkSheet());
                    if (list.get(i).getCanSell() != null) {
                        if (AccessConfig.securitiesLoan) {//是否显示融券卖出开关
                            data.setMarginAble(TextUtils.equals(list.get(i).getCanSell().trim(), "1"));
                        }
                    }

                    if (!CommonUtils.isEmpty(data.getContractNo())
                            && !CommonUtils.isEmpty(data.getExchangeNo())) {
                        dataList.add(data);
                    }
                }
            }
            return dataList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据交易所编号得到输入交易所里的一个StockOption合约名
     */
    public ContractInfo getFirstStockOption(String ExchangeNo) {
        // Picks the option-enabled stock with the lowest stockNo on the exchange and maps it as
        // getContractInfoByStockNo does; null when none exists or the query fails.
        ContractInfo contractInfo;
        StockBean bean;
        try {

            QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
            // The stockNo ordering makes queryForFirst return the lowest stock number rather than
            // whichever matching row the database yields first.
            Where<StockBean, Integer> where = builder.orderBy("stockNo", true).where();
            // 设置同时满足以下两个条件
            where.eq("exchangeNo", ExchangeNo).and().eq("isStockOption", "T");

            bean = builder.queryForFirst();
            if (bean != null) {
                contractInfo = new ContractInfo(0);
                contractInfo.setExchange_Contract(bean.getExchangeNo() + ","
                        + bean.getStockNo());
                contractInfo.setCommodityType(bean.getCommodityType());
                contractInfo.setContractName(bean.getStockName());
                contractInfo.setContractNo(bean.getStockNo());
                contractInfo.setCurrencyNo(bean.getCurrencyNo());
                contractInfo.setExchangeNo(bean.getExchangeNo());
                contractInfo.setContractType(bean.getStockType());
                contractInfo.setUpperTickCode(bean.getUpperTickCode());
                contractInfo.setStockCommodityNo(bean.getStockCommodityNo());
                contractInfo
                        .setHaveStockOption(bean.getIsStockOption() != null
                                && bean.getIsStockOption().equals("T"));
                contractInfo.setShareDate(bean.getShareDate());
                contractInfo.setPinkSheet(bean.getIsPinkSheet());
                if (bean.getCanSell() != null) {
                    if (AccessConfig.securitiesLoan) {//是否显示融券卖出开关
                        contractInfo.setMarginAble(TextUtils.equals(bean.getCanSell().trim(), "1"));
                    }
                }
                return contractInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 根据股票编码得到类型
     *
     * @param key
     */
    public String getStockTypeByKey(String key) {
        // Returns the row's stockType, or null when the key is absent or the query fails.
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
            Where<StockBean, Integer> where = builder.where();
            where.eq("primaryKey", key);
            StockBean bean = builder.queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getStockType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 根据合约编码得到基本信息,根据orderType的类型，或者exchange_Contrac类型
     *
     * @param orderContractCode 商品类型
     * @param orderType         股票类型后缀
     * @param objects           合约主键
     */
    public List<ContractInfo> getMyChooseContractInfoList(String orderContractCode,
                                                          String orderType,
                                                          Object... objects) {
        // Loads the rows whose primaryKey is among objects and maps them. A null orderContractCode
        // loads every listed key. Code "10" also requires commodityType "10" and, when orderType
        // is set, narrows the exchange by suffix: ".HK" to HKEX, ".US" to NASD, ".KR" to KRX,
        // ".SG" to SGXQ. Any other code or suffix leaves the list empty. The result is never null;
        // a failure returns what was mapped before it.
        List<ContractInfo> contractList = new ArrayList<ContractInfo>();
        try {
            List<StockBean> list = new ArrayList<StockBean>();
            if (orderContractCode == null) {
                QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
                Where<StockBean, Integer> where = builder.where();
                where.in("primaryKey", objects);
                list = builder.query();
            } else if (orderContractCode.equals("10")) {
                // With orderType null, only the commodity filter applies, so keys from every
                // exchange come back.
                if (orderType == null) {
                    QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
                    Where<StockBean, Integer> where = builder.where();
                    where.in("primaryKey", objects).and()
                            .eq("commodityType", orderContractCode);
                    list = builder.query();
                } else if (orderType.endsWith(".HK")) {
                    // endsWith checks only the suffix, so orderType "00700.HK" selects HKEX rows.
                    QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
                    Where<StockBean, Integer> where = builder.where();
                    where.in("primaryKey", objects).and()
                            .eq("commodityType", orderContractCode).and()
                            .eq("exchangeNo", "HKEX");
                    list = builder.query();
                } else if (orderType.endsWith(".US")) {
                    QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
                    Where<StockBean, Integer> where = builder.where();
                    where.in("primaryKey", objects).and()
                            .eq("commodityType", orderContractCode).and()
                            .eq("exchangeNo", "NASD");
                    list = builder.query();
                } else if (orderType.endsWith(".KR")) {
                    QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
                    Where<StockBean, Integer> where = builder.where();
                    where.in("primaryKey", objects).and()
                            .eq("commodityType", orderContractCode).and()
                            .eq("exchangeNo", "KRX");
                    list = builder.query();
                } else if (orderType.endsWith(".SG")) {
                    QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
                    Where<StockBean, Integer> where = builder.where();
                    where.in("primaryKey", objects).and()
                            .eq("commodityType", orderContractCode).and()
                            .eq("exchangeNo", "SGXQ");
                    list = builder.query();
                }
            }
            // Every row is mapped and added; there is no filter on empty stock or exchange numbers
            // here.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ContractInfo data = new ContractInfo(0);
                    data.setExchangeNo(list.get(i).getExchangeNo());
                    data.setContractNo(list.get(i).getStockNo());
                    data.setContractName(list.get(i).getStockName());
                    data.setCommodityType(list.get(i).getCommodityType());
                    data.setCurrencyNo(list.get(i).getCurrencyNo());
                    data.setExchange_Contract(data.getExchangeNo() + ","
                            + data.getContractNo());
                    data.setContractType(list.get(i).getStockType());
                    data.setUpperTickCode(list.get(i).getUpperTickCode());
                    data.setStockCommodityNo(list.get(i).getStockCommodityNo());
                    data.setHaveStockOption(list.get(i).getIsStockOption() != null
                            && list.get(i).getIsStockOption().equals("T"));
                    data.setShareDate(list.get(i).getShareDate());
                    data.setPinkSheet(list.get(i).getIsPinkSheet());
                    if (list.get(i).getCanSell() != null) {
                        if (AccessConfig.securitiesLoan) {//是否显示融券卖出开关
                            data.setMarginAble(TextUtils.equals(list.get(i).getCanSell().trim(), "1"));
                        }
                    }

                    contractList.add(data);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return contractList;
    }

    /**
     * 根据传递过来的exchangeNo以及合约信息contract——Code 根据exNo_ContractNo查询出mobile.can_sell
     *
     * @param ExcNo
     */
    public StockBean getCanSell(String ExcNo, String contractKey) {
        // Returns the whole row, not the canSell value. The result is the row of this exchange
        // with this primaryKey whose canSell equals 1, or null when there is none or a
        // SQLException occurs.
        try {
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen.queryBuilder();
            Where<StockBean, Integer> where = builder.where();
            // 设置同时满足以下三个条件
            where.in("exchangeNo", ExcNo).and().eq("primaryKey", contractKey)
                    .and().eq("canSell", 1);
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据拼音 stockname，stockno，对应的字进行查询 返回合约信息
     *
     * @param key
     */
    public List<ContractInfo> getSearCanSell(String key, String exchange) {

        // Finds sellable rows (canSell 1) on one exchange whose name or number contains the key
        // anywhere, or whose pinyin name starts with it. Results are sorted by stockNo with no row
        // limit. Only SQLException is caught here.
        try {
            List<StockBean> stockList = new ArrayList<StockBean>();
            QueryBuilder<StockBean, Integer> builder = stockDaoOpen
                    .queryBuilder();
            // 按关键字查询可卖出的股票
            builder.orderBy("stockNo", true).where()
                    .like("stockName", key + "%").or().like("stockNo", key + "%")
                    .or().like("stockName", "%" + key + "%").or()
                    .like("stockNo", "%" + key + "%").or()
                    .like("pyName", key + "%").and()
                    .eq("exchangeNo", exchange).and()
                    .eq("canSell", 1);
            // 拼接
            List<StockBean> list2 = builder.query();
            if (list2 != null && !list2.isEmpty()) {
                stockList.addAll(list2);
            }


            // Drops repeated rows with List.contains, which relies on StockBean.equals. Each
            // contains call scans the list built so far.
            List<StockBean> stockBeanlist2 = new ArrayList<StockBean>();
            for (int i = 0; i < stockList.size(); i++) {
                if (!stockBeanlist2.contains(stockList.get(i))) {
                    stockBeanlist2.add(stockList.get(i));
                }
            }

            List<ContractInfo> dataList = new ArrayList<ContractInfo>();

            for (int i = 0; i < stockBeanlist2.size(); i++) {
                if (stockBeanlist2.get(i) != null) {
                    ContractInfo data = new ContractInfo(0);
                    data.setCommodityType(stockBeanlist2.get(i).getCommodityType());// 商品大类型
                    data.setExchangeNo(stockBeanlist2.get(i).getExchangeNo());// 交易所号
                    data.setContractNo(stockBeanlist2.get(i).getStockNo());
                    data.setContractName(stockBeanlist2.get(i).getStockName());
                    data.setCurrencyNo(stockBeanlist2.get(i).getCurrencyNo());
                    data.setExchange_Contract(data.getExchangeNo() + ","
                            + data.getContractNo());
                    data.setContractType(stockBeanlist2.get(i).getStockType());
                    data.setUpperTickCode(stockBeanlist2.get(i).getUpperTickCode());
                    data.setStockCommodityNo(stockBeanlist2.get(i)
                            .getStockCommodityNo());

                    String IsStockOption = stockBeanlist2.get(i).getIsStockOption();
                    data.setHaveStockOption(IsStockOption != null
                            && IsStockOption.equals("T"));
                    data.setShareDate(stockBeanlist2.get(i).getShareDate());
                    data.setPinkSheet(stockBeanlist2.get(i).getIsPinkSheet());
                    if (stockBeanlist2.get(i).getCanSell() != null) {
                        if (AccessConfig.securitiesLoan) {//是否显示融券卖出开关
                            data.setMarginAble(TextUtils.equals(stockBeanlist2.get(i).getCanSell().trim(), "1"));
                        }
                    }

                    if (!CommonUtils.isEmpty(data.getContractNo())
                            && !CommonUtils.isEmpty(data.getExchangeNo())) {
                        dataList.add(data);
                    }
                }
            }
            // Null only after a SQLException; no matches give an empty list.
            return dataList;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;

    }

}
