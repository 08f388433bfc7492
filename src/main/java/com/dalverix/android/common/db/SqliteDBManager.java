/*
 * Searches a local SQLite contract catalogue for up to 20 rows that match a keyword and maps them
 * to ContractInfo objects. It also purges expired or flagged rows from a named table. Both methods
 * lock on the shared open helper, open the database, and close it (and any cursor) in finally, so
 * each call opens and releases its own handle. The database and cursor live in fields rather than
 * locals, which is why every use of them is kept inside those locks.
 */
package com.dalverix.android.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;

import java.util.ArrayList;

public class SqliteDBManager {
    /**
     * Reassigned on every call and closed in finally; because it is a field shared by both
     * methods, concurrent calls depend on the synchronized blocks over openHelper.
     */
    private SQLiteDatabase database;
    private SqliteDBOpenHelper openHelper;
    private Cursor cursor;
    private String result;

    public SqliteDBManager(Context context) {
        // The helper comes from SqliteDBOpenHelper.getInstance, and both methods lock on it, so
        // only callers that receive the same helper object are serialized against each other.
        openHelper = SqliteDBOpenHelper.getInstance(context);
    }

    /**
     * @param type     合约类型
     * @param exchange 交易所代码
     * @param input    输入搜索内容，需要模糊查询
     * @title:getSearchContractInfos
     * @Description:搜索合约列表
     */
    public ArrayList<ContractInfo> getSearchContractInfos(String type, String exchange, String input) {
        // Holding the helper's lock keeps one thread's close of the database in finally from
        // cutting into another thread's query through the same helper.
        synchronized (openHelper) {
            ArrayList<ContractInfo> contractInfos = new ArrayList<>();
            try {
                String sql = "";
                String[] args = null;
                // String.valueOf turns a null input into the text "null", so a null keyword
                // searches for that literal word instead of throwing.
                String keyword = String.valueOf(input);
                database = openHelper.getReadableDatabase();
                // Futures search: a row matches when contractName or code contains the keyword, or
                // pyName starts with it. Only commodityType '00' is kept, sorted by exchange then
                // code, first 20; the same keyword fills all three placeholders.
                if ("F".equals(type)) {
                    sql = "select exchangeNo, code, contractName, currencyNo, commodityType, futuresType, dotNum, " +
                            "lowerTick, upperTick, exchangeNo2, tickPrice, upperTick2, commodityNo, strickPrice from futures " +
                            "where (contractName like '%' || ? || '%' " + "or code like '%' || ? || '%'"
                            + " or pyName like ? || '%') and commodityType = '00' order by exchangeNo, code limit 20";
                    args = new String[]{keyword, keyword, keyword};
                } else if ("S".equals(type)) {
                    sql = "select exchangeNo, stockNo, stockName, currencyNo, commodityType, stockType, upperTickCode " +
                            "from stock where (stockName like '%' || ? || '%' or stockNo like '%' || ? || '%'"
                            + " or pyName like ? || '%') and exchangeNo = ? order by stockNo limit 20";
                    // The exchange also goes through String.valueOf, so a null exchange is
                    // compared as the text "null" and matches no ordinary exchange code.
                    args = new String[]{keyword, keyword, keyword, String.valueOf(exchange)};
                } else if ("T".equals(type)) {
                    // Same three-way keyword match over stock_turbine with no exchange filter; it
                    // selects the extra columns that only the "T" branch below reads.
                    sql = "select exchangeNo, stockNo, stockName, currencyNo, commodityType, stockType, upperTickCode,"
                            + " stockCommodityNo, publisher, conversionRatio, strickPrice, callPrice, callPutFlag, maturityDate,"
                            + " lastTradingDate from stock_turbine where (stockName like '%' || ? || '%' or stockNo like '%' || ? || '%'"
                            + " or pyName like ? || '%') order by stockNo limit 20";
                    args = new String[]{keyword, keyword, keyword};
                }
                this.cursor = database.rawQuery(sql, args);
                // Columns are looked up by name, so their order in the select list does not
                // matter; each row becomes one ContractInfo(0).
                while (cursor.moveToNext()) {
                    ContractInfo contractInfo = new ContractInfo(0);
                    // Only "F" rows use the futures mapping; both "S" and "T" fall into the stock
                    // branch, which maps the columns the two stock queries share.
                    if ("F".equals(type)) {
                        contractInfo.setExchangeNo(cursor.getString(cursor.getColumnIndex("exchangeNo")));
                        contractInfo.setContractNo(cursor.getString(cursor.getColumnIndex("code")));
                        // Newlines are removed from the name; a null name throws here, and the
                        // catch below then discards the whole search.
                        contractInfo.setContractName(cursor.getString(cursor.getColumnIndex("contractName")).replace("\n", ""));
                        // The combined key is exchange and code joined by a comma, e.g. exchange
                        // "X" and code "Y1" give "X,Y1".
                        contractInfo.setExchange_Contract(cursor.getString(cursor.getColumnIndex("exchangeNo"))
                                + "," + cursor.getString(cursor.getColumnIndex("code")));
                        contractInfo.setCurrencyNo(cursor.getString(cursor.getColumnIndex("currencyNo")));
                        contractInfo.setCommodityType(cursor.getString(cursor.getColumnIndex("commodityType")));
                        contractInfo.setContractType(cursor.getString(cursor.getColumnIndex("futuresType")));
                        contractInfo.setFDotNum(cursor.getInt(cursor.getColumnIndex("dotNum")));
                        contractInfo.setFLowerTick(cursor.getDouble(cursor.getColumnIndex("lowerTick")));
                        contractInfo.setFUpperTick(cursor.getDouble(cursor.getColumnIndex("upperTick")));
                        contractInfo.setExchangeNo2(cursor.getString(cursor.getColumnIndex("exchangeNo2")));
                        contractInfo.setFTickPrice(cursor.getDouble(cursor.getColumnIndex("tickPrice")));
                        contractInfo.setFUpperTick2(cursor.getDouble(cursor.getColumnIndex("upperTick2")));
                        contractInfo.setCommodityNo(cursor.getString(cursor.getColumnIndex("commodityNo")));
                        contractInfo.setStrickPrice(cursor.getString(cursor.getColumnIndex("strickPrice")));
                        contractInfos.add(contractInfo);
                    } else {
                        //股票合约
                        contractInfo.setExchangeNo(cursor.getString(cursor.getColumnIndex("exchangeNo")));
                        contractInfo.setContractNo(cursor.getString(cursor.getColumnIndex("stockNo")));
                        contractInfo.setContractName(cursor.getString(cursor.getColumnIndex("stockName")).replace("\n", ""));
                        contractInfo.setExchange_Contract(cursor.getString(cursor.getColumnIndex("exchangeNo"))
                                + "," + cursor.getString(cursor.getColumnIndex("stockNo")));
                        contractInfo.setCurrencyNo(cursor.getString(cursor.getColumnIndex("currencyNo")));
                        contractInfo.setCommodityType(cursor.getString(cursor.getColumnIndex("commodityType")));
                        contractInfo.setContractType(cursor.getString(cursor.getColumnIndex("stockType")));
                        contractInfo.setUpperTickCode(cursor.getString(cursor.getColumnIndex("upperTickCode")));
                        // Only turbine rows read these columns, because the "S" query does not
                        // select them.
                        if ("T".equals(type)) {
                            contractInfo.setStockCommodityNo(cursor.getString(cursor.getColumnIndex("stockCommodityNo")));
                            contractInfo.setTurbinePublisher(cursor.getString(cursor.getColumnIndex("publisher")));
                            contractInfo.setConversionRatio(cursor.getDouble(cursor.getColumnIndex("conversionRatio")));
                            contractInfo.setStockStrickPrice(cursor.getDouble(cursor.getColumnIndex("strickPrice")));
                            contractInfo.setCallPrice(cursor.getDouble(cursor.getColumnIndex("callPrice")));
                            contractInfo.setCallPutFlag(cursor.getString(cursor.getColumnIndex("callPutFlag")));
                            contractInfo.setMaturityDate(cursor.getString(cursor.getColumnIndex("maturityDate")));
                            contractInfo.setLastTradingDate(cursor.getString(cursor.getColumnIndex("lastTradingDate")));
                        }
                        contractInfos.add(contractInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure during the query or the mapping drops the rows collected so far and
                // returns null, so callers must handle null as well as an empty list.
                return null;
            } finally {
                // Runs on both the normal path and the null return, closing the cursor and
                // database before the method exits.
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            // An empty list means the query ran and nothing matched.
            return contractInfos;
        }
    }

    /**
     * @title:deleteOutdataFromTable
     * @Description:删除过期数据
     */
    public void deleteOutdataFromTable(String tableName, String currDate) {
        synchronized (openHelper) {
        try {
            database = openHelper.getReadableDatabase();
            // Each table has its own expiry rule: stock_turbine uses lastTradingDate, futures and
            // options use expiryDate, and stock only drops rows with delFlag '1'. Any other table
            // name deletes nothing. Dates are compared as text, so currDate must use the stored
            // format, where text order matches date order.
            if (tableName.equals("stock_turbine")) {
                database.execSQL("delete from " + tableName + " where lastTradingDate <'" + currDate + "'" + " or delFlag = '1'");
            } else if (tableName.equals("futures") || tableName.equals("options")) {
                database.execSQL("delete from " + tableName + " where expiryDate < '" + currDate + "'" + " or delFlag = '1'");
            } else if (tableName.equals("stock")) {
                database.execSQL("delete from " + tableName + " where delFlag = '1'");
            }
        } catch (Exception e) {
            // Errors are printed and swallowed; the caller gets no signal that nothing was
            // deleted.
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        }
    }
}
