/*
 * Keeps a local table of option-to-futures mappings and serves the lists a picker needs:
 * exchanges, then option names within one exchange, then months for one option name. addAll
 * replaces the whole table from server beans. It works out each row's month by splitting the
 * futures code on the option commodity number. The exchange, name and month lists drop rows whose
 * delete flag is "1" and sort with a Chinese-locale Collator. Database access goes through the
 * ORMLite dao obtained in the constructor, and SQL errors are printed and turned into an empty
 * list, null or no action instead of being thrown.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.OptionCommodityBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetOptionCommodityBean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * 期权映射表
 */

public class OptionCommodityDao extends BaseDao{

    /**
     * ORMLite的核心接口
     */
    private Dao<OptionCommodityBean, Integer> optionCommodityDao;

    private DatabaseHelper helper;
    private Context context;

    public OptionCommodityDao() {
        this(GlobalBaseApp.getInstance());
    }

    public OptionCommodityDao(Context context) {
        // The application context is kept rather than the passed one, so this dao does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
        try {
            this.helper = DatabaseHelper.getHelper(context.getApplicationContext());
            // If the helper lookup or getDao throws SQLException it is only printed, leaving
            // optionCommodityDao null for every later call.
            this.optionCommodityDao = helper.getDao(OptionCommodityBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1.添加所有期权映射数据
     * @param commodityBeanList
     */
    public void addAll(final List<GetOptionCommodityBean> commodityBeanList){

        // A null or empty list returns before deleteAll, so the table keeps its old rows instead
        // of being cleared.
        if(commodityBeanList == null || commodityBeanList.size() == 0){
            return;
        }
        // Clearing first makes addAll a full replacement, so rows missing from the new list do not
        // survive.
        deleteAll();

        try {
            // callBatchTasks lets ORMLite run the whole loop of saves as one batch instead of
            // handling each row on its own.
            optionCommodityDao.callBatchTasks(new Callable<Object>() {
                public Object call() throws Exception {
                    for (int i = 0; i < commodityBeanList.size(); i++) {
                        GetOptionCommodityBean getOptionCommodityBean = commodityBeanList.get(i);
                        OptionCommodityBean optionCommodityBean = OptionCommodityBean.getInstence();
                        optionCommodityBean.setCode(getOptionCommodityBean.getCode());
                        optionCommodityBean.setCommodityName(getOptionCommodityBean.getCommodityName());
                        optionCommodityBean.setExchangeNo(getOptionCommodityBean.getExchangeNo());
                        optionCommodityBean.setFuturesCode(getOptionCommodityBean.getFuturesCode());
                        optionCommodityBean.setOptionCommodityNo(getOptionCommodityBean.getOptionCommodityNo());
                        // The month step shares this try with the save. A row whose futures code
                        // does not split into a second piece is therefore not stored, and the loop
                        // goes on to the next bean.
                        try {
                            //根据期货代码和期权编码获得当前 月份
                            optionCommodityBean.setMonth(getOptionCommodityBean.getFuturesCode().split(getOptionCommodityBean.getOptionCommodityNo())[1]);
                            optionCommodityBean.setUpdateTime(getOptionCommodityBean.getUpdateTime());
                            optionCommodityDao.createOrUpdate(optionCommodityBean);
                        } catch (Exception e) {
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
     * 2.查询所有期权映射数据
     * @return List<OptionCommodityBean>
     */
    public List<OptionCommodityBean> getAllOptionCommodity(){
        List<OptionCommodityBean> commodityBeanList = new ArrayList<OptionCommodityBean>();
        try {
            // On SQLException the empty list made above is returned, so callers never get null
            // from this method.
            commodityBeanList = optionCommodityDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  commodityBeanList;
    }

    /**
     * 3.删除所有期权映射数据
     */
    public void deleteAll(){
        try {
            // Raw SQL naming the table optionCommodity directly. It removes every row, flagged or
            // not.
            optionCommodityDao.executeRaw("delete from optionCommodity");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取删除标志，达到自动隐藏的效果
     * @return
     */
    public boolean isDell(OptionCommodityBean optionCommodityBean) {
        String delFlag = optionCommodityBean.getDelFlag();
        // Only the exact string "1" counts as deleted. Null or any other value keeps the row
        // visible.
        return delFlag!=null && delFlag.equals("1");
    }


    /**
     * 3.查询所有期权映射数据交易所信息
     * @return List<String>
     */
    public List<String> getAllExchangeNo(){
        List<OptionCommodityBean> optionCommodityBeanList = getAllOptionCommodity();
        List<String> exchangeNoList = new ArrayList<String>();
        for (int i = 0; i < optionCommodityBeanList.size(); i++) {
            OptionCommodityBean optionCommodityBean = optionCommodityBeanList.get(i);
            if(isDell(optionCommodityBean)){
                continue;
            }
            String exchangeNo = optionCommodityBean.getExchangeNo();
            // contains keeps each exchange once. It is a linear scan for every row.
            if(!exchangeNoList.contains(exchangeNo)){
                exchangeNoList.add(exchangeNo);
            }
        }
        //对交易所进行排序，按照拼音从A-Z
        Collections.sort(exchangeNoList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                if (s2 == null) {
                    s2 = "";
                }
                if (s1 == null) {
                    s1 = "";
                }
                // Nulls are compared as empty strings, so they sort first. The Chinese Collator
                // orders by locale rules rather than by raw char codes.
                return Collator.getInstance(java.util.Locale.CHINA).compare(s1, s2);
            }
        });
        return  exchangeNoList;
    }

    /**
     * 4.查询所有期权映射数据的期权名称信息
     * @return List<String>
     */
    public List<String> getAllOptionName(String exchangeNoNumber){
        List<String> optionCommodityList = new ArrayList<String>();
        try {
            // Only rows of the given exchange are read. Flagged rows are skipped and each name is
            // kept once.
            List<OptionCommodityBean> commodityBeanList = optionCommodityDao.queryBuilder().where()
                    .eq("exchangeNo",exchangeNoNumber)
                    .query();
            for (int i = 0; i < commodityBeanList.size(); i++) {
                OptionCommodityBean optionCommodityBean = commodityBeanList.get(i);
                if(isDell(optionCommodityBean)){
                    continue;
                }
                String optionName = optionCommodityBean.getCommodityName();
                if(!optionCommodityList.contains(optionName)){
                    optionCommodityList.add(optionName);
                }
            }

        } catch (SQLException e) {
            // After a query error the list stays empty, and the sort below still runs on it.
            e.printStackTrace();
        }

        //对期权进行排序，按照拼音倒序
        Collections.sort(optionCommodityList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                if (s1 == null) {
                    s1 = "";
                }
                if (s2 == null) {
                    s2 = "";
                }
                // The arguments are swapped (s2 against s1), so names come out in descending
                // collation order, the reverse of the exchange list.
                return Collator.getInstance(java.util.Locale.CHINA).compare(s2, s1);

            }
        });
        return optionCommodityList;
    }

    /**
     * 5.根据期权名称查询所有月份
     * @return List<OptionCommodityBean>
     */
    public List<OptionCommodityBean> getAllOptionMonth(String optionName){

        List<OptionCommodityBean> optionCommodityBeanList;
        try {
            // The query orders by exchangeNo. Collections.sort is stable, so rows with the same
            // month keep that exchange order after the month sort below.
            optionCommodityBeanList = optionCommodityDao.queryBuilder()
                    .orderBy("exchangeNo",true)
                    .where().eq("commodityName",optionName).query();

            //去掉带删除标志的数据
            for (int i = 0; i < optionCommodityBeanList.size(); i++) {
                if(isDell(optionCommodityBeanList.get(i))){
                    // Stepping i back after remove makes the loop check the element that shifted
                    // into position i. Without it, a flagged row right after another flagged row
                    // would be kept.
                    optionCommodityBeanList.remove(i);
                    i--;
                }
            }

            Collections.sort(optionCommodityBeanList, new Comparator<OptionCommodityBean>() {
                @Override
                public int compare(OptionCommodityBean o1, OptionCommodityBean o2) {
                    String month1 = o1.getMonth();
                    String month2 = o2.getMonth();

                    if (month2 == null) {
                        month2 = "";
                    }

                    if (month1 == null) {
                        month1 = "";
                    }

                    // Months compare as text under the Chinese Collator, with a null month treated
                    // as empty and placed first.
                    return Collator.getInstance(java.util.Locale.CHINA).compare(month1, month2);
                }
            });
            return  optionCommodityBeanList;

        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike getAllOptionCommodity, a query error yields null here, so callers have to
            // check for it.
            return null;
        }
    }


    /**
     * 根据期权名称查询月份列表，这里是给选择月份控件提供的数据源
     * @return List<String>
     */
    public List<String> getOptionMonthList(String optionName){

        List<String> monthList =new ArrayList<String>();

        List<OptionCommodityBean> optionCommodityBeanList;
        try {
            optionCommodityBeanList = optionCommodityDao.queryBuilder()
                    .orderBy("exchangeNo",true)
                    .where().eq("commodityName",optionName).query();

            for (int i = 0; i < optionCommodityBeanList.size(); i++) {
                OptionCommodityBean optionCommodityBean = optionCommodityBeanList.get(i);
                //跳过带删除标志的数据
                if(isDell(optionCommodityBean)){
                    continue;
                }

                // The month is recomputed from futuresCode and optionCommodityNo instead of read
                // from the stored month column. Only SQLException is caught below, so an exception
                // from the split reaches the caller.
                String futuresCode = optionCommodityBean.getFuturesCode();
                String optionCommodityNo = optionCommodityBean.getOptionCommodityNo();
                //根据期货代码和期权编码获得当前 月份
                String month = futuresCode.split(optionCommodityNo)[1];

                //检查集合中是否已经添加过，如果没有添加在进行操作
                if(!monthList.contains(month)){
                    monthList.add(month);
                }
            }

            Collections.sort(monthList, new Comparator<String>() {
                @Override
                public int compare(String month1, String month2) {
                    // No null guard is needed here, because split never returns null pieces.
                    return Collator.getInstance(java.util.Locale.CHINA).compare(month1, month2);
                }
            });
            return  monthList;

        } catch (SQLException e) {
            e.printStackTrace();
            // A query error yields null, not an empty list.
            return null;
        }
    }

    /**
     * 根据期货代码获取OptionCommodityBean
     * @param FuturesCode
     * @return
     */
    public OptionCommodityBean getOptionCommodityBean(String FuturesCode){
        OptionCommodityBean optionCommodityBean = null;
        try {
            // queryForFirst returns the first row with this futures code, or null when none
            // matches. The delete flag is not checked.
            optionCommodityBean = optionCommodityDao.queryBuilder().where().eq("futuresCode",FuturesCode).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return optionCommodityBean;
    }
}
