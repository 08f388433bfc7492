/*
 * Keeps a local dictionary of SysDictBean rows in the database behind RawDataBaseHelper and
 * answers lookups on it. Each row is found by its type, sometimes narrowed by value, and its
 * payload is read from description. add(List) copies GetSysDictBean entries into rows inside one
 * ORMLite batch, deleteByDelflag and delete remove rows, and getMaxUpDate reports the newest
 * updateDate stored. Every method shares sysDictDaoOpen; the lookups each run one query, take the
 * first match and turn a miss or any exception into a fixed default rather than throwing.
 * releaseHelper ends use of the helper by releasing it through OpenHelperManager, closing it and
 * clearing the field.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.SysDictBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetSysDictBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class SysDictDao extends BaseDao {
    private String TAG = SysDictDao.class.getSimpleName();
    private Context context;
    /**
     * Held so releaseHelper can close it; it is set once in the constructor and cleared only by
     * releaseHelper.
     */
    private RawDataBaseHelper helper;
    private Dao<SysDictBean, Integer> sysDictDaoOpen;

    public SysDictDao(Context context) {
        this.context = context.getApplicationContext();
        // The helper is obtained with the application context, so the long-lived instance keeps no
        // reference to a shorter-lived component.
        helper = RawDataBaseHelper.getInstance(context.getApplicationContext());
        try {
            // If getDao fails, the exception is printed and sysDictDaoOpen stays null.
            // getMaxUpDate tests for that, and the other methods reach their catch block and
            // return their default.
            this.sysDictDaoOpen = helper.getDao(SysDictBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SysDictDao() {
        this(GlobalBaseApp.getInstance());
    }

    public void add(final List<GetSysDictBean.SysDictBean> sysDictList) {

        try {
            // callBatchTasks runs the whole loop as one ORMLite batch. A null list throws inside
            // call; that exception escapes callBatchTasks and is caught by the outer handler.
            sysDictDaoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < sysDictList.size(); i++) {
                        SysDictBean bean = SysDictBean.getInstence();
                        // All ten fields are copied from the source bean, id included, before
                        // createOrUpdate decides between insert and update.
                        bean.setUpdateDate(sysDictList.get(i).getUpdateDate());
                        bean.setDelFlag(sysDictList.get(i).getDelFlag());
                        bean.setDescription(sysDictList.get(i).getDescription());
                        bean.setId(sysDictList.get(i).getId());
                        bean.setLabel(sysDictList.get(i).getLabel());
                        bean.setParentId(sysDictList.get(i).getParentId());
                        bean.setRemarks(sysDictList.get(i).getRemarks());
                        bean.setSort(sysDictList.get(i).getSort());
                        bean.setType(sysDictList.get(i).getType());
                        bean.setValue(sysDictList.get(i).getValue());
                        // Each row's failure is caught here, so a bad row is skipped and the rest
                        // of the list is still written.
                        try {
                            sysDictDaoOpen.createOrUpdate(bean);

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
     * Saves one prepared bean, such as one built by createSysDictBean; any exception is printed
     * and swallowed.
     */
    public void add(SysDictBean sysDictBean) {
        try {
            sysDictDaoOpen.createOrUpdate(sysDictBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 创建 SysDictBean
     */
    public SysDictBean createSysDictBean(String type, String description) {
        // Builds a bean without saving it; the caller must pass it to add(SysDictBean) to store
        // it. Only type, description and updateDate are set here.
        try {
            SysDictBean sysDictBean = SysDictBean.getInstence();
            // The pattern is fixed-width, runs from year down to seconds and uses a zero-padded
            // 24-hour HH. Compared as text, these strings therefore fall in time order; for
            // example 09:05:00 sorts before 13:00:00 on the same day.
            sysDictBean.setUpdateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
            sysDictBean.setDescription(description);
            sysDictBean.setType(type);
            return sysDictBean;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getMaxUpDate() {

        // Returns null when the DAO could not be opened, when the table is empty, or when the
        // query fails.
        if (sysDictDaoOpen == null) {
            return null;
        }
        String maxdate = null;
        try {
            // Sorting updateDate descending and taking the first row gives the largest stored
            // value without a separate MAX query.
            QueryBuilder<SysDictBean, Integer> builder = sysDictDaoOpen.queryBuilder();
            builder.orderBy("updateDate", false);//降序
            SysDictBean bean = builder.queryForFirst();
            if (bean == null) {
                return null;
            }
            maxdate = bean.getUpdateDate();

            return maxdate;
        } catch (Exception e) {
            e.printStackTrace();
            return maxdate;
        }

    }

    public void deleteByDelflag() {
        try {
            DeleteBuilder<SysDictBean, Integer> builder = sysDictDaoOpen.deleteBuilder();
            // delFlag is compared with the string "1". Rows stored by add(List) keep the delFlag
            // they arrived with, so rows marked "1" stay in the table until this runs.
            builder.where().eq("delFlag", "1");
            builder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 作为展示需要的交易所list
     */
    public List<SysDictBean> getExchangeList(boolean isChinaFutures) {
        // Reads the exchange_no rows in ascending sort order and keeps only those whose value
        // appears in the chosen Global list, preserving that order. For example, stored values A,
        // B, C with a list holding C and A give [A, C].
        List<SysDictBean> list = null;
        try {
            list = sysDictDaoOpen.queryBuilder().orderBy("sort", true).where().eq("type", "exchange_no").query();
            if (list == null) {
                return null;
            }
            List<SysDictBean> desList = new ArrayList<SysDictBean>();
            if (isChinaFutures) {
                // An empty Global list yields an empty result, not the unfiltered rows; the same
                // holds for the other branch.
                if (Global.chinaFuturesExchangeNoList.size() > 0) {
                    //只保留中国期货的品种
                    for (int i = 0; i < list.size(); i++) {
                        if (Global.chinaFuturesExchangeNoList.contains(list.get(i).getValue())) {
                            desList.add(list.get(i));
                        }
                    }
                }
            } else {
                if (Global.futuresExchangeNoList.size() > 0) {
                    //只保留期货的品种
                    for (int i = 0; i < list.size(); i++) {
                        if (Global.futuresExchangeNoList.contains(list.get(i).getValue())) {
                            desList.add(list.get(i));
                        }
                    }
                }
            }
            LogUtils.i(TAG, desList.size());
            return desList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public HashMap<String, String> getExchangeNameMap() {
        List<SysDictBean> list = null;
        try {
            // Maps value to description over all exchange_no rows. If two rows share a value, the
            // one later in sort order overwrites the earlier, so the entry with the higher sort
            // wins.
            list = sysDictDaoOpen.queryBuilder().orderBy("sort", true).where().eq("type", "exchange_no").query();
            if (list == null) {
                return null;
            }
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                SysDictBean bean = list.get(i);
                map.put(bean.getValue(), bean.getDescription());
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<String> getExchangeNameListByType(String exchangeType) {
        List<SysDictBean> list = null;
        try {
            // No ordering is applied, so the values come back in whatever order the database
            // returns them.
            list = sysDictDaoOpen.queryBuilder().where().eq("type", exchangeType).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed query and an empty result both give null; callers never receive an empty list.
        if (list != null && list.size() > 0) {
            List<String> listStr = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                listStr.add(list.get(i).getValue());
            }
            return listStr;
        } else {
            return null;
        }
    }

    public String getIpByTypeAndValue(String type, String value) {
        String description;
        try {
            description = null;
            // Among rows matching both type and value, the one with the newest updateDate wins, so
            // the result equals that of getDescriptionByType(type, value).
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().orderBy("updateDate", false).where()
                    .eq("type", type).and().eq("value", value).queryForFirst();
            if (sysDictBean == null) {
                return null;
            }
            description = sysDictBean.getDescription();
        } catch (Exception e) {
            e.printStackTrace();
            description = null;
        }
        return description;
    }


    public String getWelcomeImageTime(String type) {
        try {
            // Without an ordering, the first row the database returns is used.
            // getDescriptionByType(type) instead picks the newest updateDate for the same type.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type", type).queryForFirst();
            if (sysDictBean == null) {
                return null;
            }
            return sysDictBean.getDescription();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUudateUrl() {
        String uploadUrl = null;
        try {
            // Returns null when no apk_url row exists; the log line then prints the text null
            // because of the string concatenation.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type", "apk_url").queryForFirst();
            if (sysDictBean != null) {
                uploadUrl = sysDictBean.getDescription();
            }
            LogUtils.d("sysDictBean", "" + uploadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadUrl;
    }


    public void delete() {
        try {
            // Removes every row with raw SQL on the table sysdict, regardless of delFlag, unlike
            // deleteByDelflag.
            sysDictDaoOpen.executeRaw("delete from sysdict");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseHelper() {
        // The null check makes any later call do nothing. The shared helper is released through
        // OpenHelperManager first, then this instance is closed.
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper.close();
            helper = null;
        }
    }

    /**
     * 获取模拟账户注册地址
     */
    public String getMoniRegistreAddress() {
        // Same single-row lookup as the other type-only getters: the first
        // future_moni_register_addr row supplies the description, and a missing row leaves null.
        String uploadUrl = null;
        try {
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "future_moni_register_addr").queryForFirst();
            if (sysDictBean != null) {
                uploadUrl = sysDictBean.getDescription();
            }
            LogUtils.d("sysDictBean", "" + uploadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadUrl;

    }


    /**
     * 模拟账户找回密码的链接地址
     */
    public String getFoundMoniRegistreAddress() {
        // Reads type future_moni_account_found_addr with no value filter and no ordering; null
        // when absent or on error.
        String addr = null;
        try {
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "future_moni_account_found_addr").queryForFirst();
            if (sysDictBean != null) {
                addr = sysDictBean.getDescription();
            }
            LogUtils.d("sysDictBean", "" + addr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addr;

    }


    /**
     * 获取开户地址
     */
    public String getOpenAccountAddress() {
        String uploadUrl = null;
        try {
            //查询指定类型为online 的开户地址
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "openaccount_online_addr").queryForFirst();
            if (sysDictBean != null) {
                uploadUrl = sysDictBean.getDescription();
            }
            LogUtils.d("sysDictBean", "" + uploadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadUrl;

    }

    /**
     * 获取是否显示比特币flag
     */
    public String getIsShowBitcoinFlag() {
        // The is_show_bitcoin description is returned as raw text, not as a boolean, so callers do
        // the comparison themselves.
        String type = null;
        try {
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "is_show_bitcoin").queryForFirst();
            if (sysDictBean != null) {
                type = sysDictBean.getDescription();
            }
            LogUtils.d("sysDictBean", "" + type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;

    }

    /**
     * 获取Android 版本更新号
     */
    public int getAndroidUpdateVersion() {
        // Parses the trimmed description as an int, so " 12 " gives 12. A missing row or text that
        // CommonUtils.isEmpty rejects leaves 0, and text such as "1.2" throws
        // NumberFormatException, which the catch also turns into 0.
        String flagStr = null;
        int flag = 0;
        try {
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "base_version_no_android").queryForFirst();
            if (sysDictBean != null) {
                flagStr = sysDictBean.getDescription();
            }
            LogUtils.d("sysDictBean", "" + flagStr);
            if (!CommonUtils.isEmpty(flagStr)) {
                flag = Integer.parseInt(flagStr.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取在线交易业务地址
     *
     * @param isFutures 是否是期货
     */
    public String getOnlineBusinessUrl(boolean isFutures) {
        // The flag only selects which type key is queried; both keys are looked up in the same
        // way.
        String type = isFutures ? "future_online_business_addr" : "stock_online_business_addr";
        try {
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    type).queryForFirst();
            if (sysDictBean != null) {
                return sysDictBean.getDescription();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取期货公司的AppID和授权码
     */
    public SysDictBean getCFLoginMsg(String id) {
        try {
            // Returns the whole row rather than its description, so callers read the fields they
            // need; null on no match or on error.
            return sysDictDaoOpen.queryBuilder().where().eq("type", "ctp_appid_authcode").and().eq("value", id).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取期货公司的交易IP
     */
    public SysDictBean getCFTradeIp(String id) {
        try {
            // Like getCFLoginMsg, but for type ctp_tradeIp; the row is matched on value equal to
            // id.
            return sysDictDaoOpen.queryBuilder().where().eq("type", "ctp_tradeIp").and().eq("value", id).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取是否记录行情信息
     *
     * @return true 表示记录 ， 默认是true
     */
    public boolean getIsRecordMarketInfoFlag() {
        // Defaults to true: only a stored is_record_marketinfo row can change the result. A
        // description exactly equal to "1" gives true, while "0" or a null description gives
        // false; no row or a failed query gives true.
        boolean isRecod = true;
        try {
            String flagStr = "0";
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "is_record_marketinfo").queryForFirst();
            if (sysDictBean != null) {
                flagStr = sysDictBean.getDescription();
                LogUtils.e("getIsRecordMarketInfoFlag", "" + flagStr);
                isRecod = "1".equals(flagStr) ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRecod;
    }

    /**
     * 获取打新地址
     */
    public String getIpoBaseUrl() {
        // Reads type stock_ipo_addr with no value filter; the overload taking an id reads a
        // different type.
        try {
            String baseUrl = null;
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "stock_ipo_addr").queryForFirst();
            if (sysDictBean != null) {
                baseUrl = sysDictBean.getDescription();
                LogUtils.e("getIpoBaseUrl", "" + baseUrl);
                return baseUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getDescriptionByType(String type) {
        try {
            // Picks the newest row of this type by updateDate, so when several rows share a type
            // the most recently updated description is returned.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().orderBy("updateDate", false).where()
                    .eq("type", type).queryForFirst();
            if (sysDictBean != null) {
                return sysDictBean.getDescription();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getDescriptionByType(String type, String value) {
        try {
            // Same newest-first rule as the single-argument form, narrowed to rows whose value
            // also matches.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().orderBy("updateDate", false).where()
                    .eq("type", type).and().eq("value", value).queryForFirst();
            if (sysDictBean != null) {
                return sysDictBean.getDescription();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取现金宝地址
     */
    public String getCashTreasureBaseUrl() {
        // Ignores value and uses the first xian_jin_bao_addr row the database returns; the
        // overload taking an id matches one value.
        try {
            String matchId = null;
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "xian_jin_bao_addr").queryForFirst();
            if (sysDictBean != null) {
                matchId = sysDictBean.getDescription();
                LogUtils.e("getCashTreasureBaseUrl:  ", matchId);
                return matchId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否有期货权限 如果str =1 那么有 ,0 没权限 或者没值 false
     */
    public boolean checkFuturesPermisssion() {
        try {
            // equals is called on the description itself, so a null description raises an
            // exception that the catch turns into false. "0", any other text and a missing row
            // also give false.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "is_release_future_marketinfo").queryForFirst();
            if (sysDictBean != null) {
                String baseUrl = sysDictBean.getDescription();
                LogUtils.e("getIpoBaseUrl", "" + baseUrl);//0 没权限 1 有权限 默认为0
                return baseUrl.equals("1") ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取推送ip地址
     */
    public String getTuiSongIP() {
        try {
            // Takes the first remind_server_addr row regardless of value; getTuiSongIP(key)
            // narrows the match to one value.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "remind_server_addr").queryForFirst();
            if (sysDictBean != null) {
                LogUtils.i("getTuiSongIP", sysDictBean.getDescription());
                return sysDictBean.getDescription();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取选股ip地址
     */
    public String getStockPickIP() {
        try {
            // First stock_filter_addr row with no value filter; getStockPickIP(key) narrows it by
            // value.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "stock_filter_addr").queryForFirst();
            if (sysDictBean != null) {
                return sysDictBean.getDescription();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据value获取打新地址
     */
    public String getIpoBaseUrl(String id) {
        String flag = null;
        try {
            // Narrowed by value id, and the query reads type new_stock_ipo_addr, not the
            // stock_ipo_addr type read by getIpoBaseUrl().
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "new_stock_ipo_addr").and().eq("value", id).queryForFirst();
            if (sysDictBean != null) {
                flag = sysDictBean.getDescription();
                LogUtils.e("getIpoBaseUrl", "" + flag);
                return flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取现金宝地址 ,根据value取出来对应的description
     */
    public String getCashTreasureBaseUrl(String id) {
        try {
            String matchId = null;
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "xian_jin_bao_addr").and().eq("value", id).queryForFirst();
            if (sysDictBean != null) {
                matchId = sysDictBean.getDescription();
                LogUtils.e("getCashTreasureBaseUrl:  ", matchId);
                return matchId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取直播地址
     */
    public String getLiveUrl(String id) {
        try {
            String matchId = null;
            // getLiveUrl and getLiveIP read the same type, live_base_addr; this one also requires
            // value to equal id.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "live_base_addr").and().eq("value", id).queryForFirst();
            if (sysDictBean != null) {
                matchId = sysDictBean.getDescription();
                LogUtils.e("getLiveIP:  ", matchId);
                return matchId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取直播ip地址
     */
    public String getLiveIP() {
        try {
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "live_base_addr").queryForFirst();
            if (sysDictBean != null) {
                LogUtils.i("getLiveIP", sysDictBean.getDescription());
                return sysDictBean.getDescription();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 根据key获取推送ip地址
     */
    public String getTuiSongIP(String key) {
        try {
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "remind_server_addr").and().eq("value", key).queryForFirst();
            if (sysDictBean != null) {
                LogUtils.i("getTuiSongIP", sysDictBean.getDescription());
                return sysDictBean.getDescription();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getStockPickIP(String key) {
        try {
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "stock_filter_addr").and().eq("value", key).queryForFirst();
            if (sysDictBean != null) {
                return sysDictBean.getDescription();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取是否展示行情自选 这个flag
     *
     * @return false 表示不显示 true表示显示 默认值是false
     */
    public boolean getOpenStockMarketFlag() {
        try {
            // As in checkFuturesPermisssion, equals is called on the description, so a null
            // description ends in the catch and returns false.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "is_release_stock_marketinfo").queryForFirst();
            if (sysDictBean != null) {
                return sysDictBean.getDescription().equals("1") ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据值获取交易日历网络地址
     *
     * @return 结果
     */
    public String getTradeCalendarIP(String value) {
        try {
            // Null when no trade_calendar_addr row carries this value, or when the query fails.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "trade_calendar_addr").and().eq("value", value).queryForFirst();
            if (sysDictBean != null) {
                return sysDictBean.getDescription();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取webview 版本号
     *
     * @return 默认为0
     */
    public int getWebviewClearCache() {
        // Parsed in the same way as getAndroidUpdateVersion: trimmed integer text, with 0 when the
        // row is missing, the text is empty or the text cannot be parsed.
        String flagStr = null;
        int flag = 0;
        try {
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "web_service_version").queryForFirst();
            if (sysDictBean != null) {
                flagStr = sysDictBean.getDescription();
            }
            LogUtils.d("getWebviewClearCache", "flagStr = " + flagStr);
            if (!CommonUtils.isEmpty(flagStr)) {
                flag = Integer.parseInt(flagStr.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取检查最佳服务器的地址
     */
    public String getBestIPUrl(String key) {
        try {
            String bestIPUrl = null;
            // Matches type server_addr_url and value key; the description is returned unchanged,
            // or null on no match.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "server_addr_url").and().eq("value", key).queryForFirst();
            if (sysDictBean != null) {
                bestIPUrl = sysDictBean.getDescription();
                LogUtils.e("getBestIPUrl:  ", bestIPUrl);
                return bestIPUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取客户账号可以在线的时间
     */
    public String getMaxKeepTime(String key) {
        try {
            String maxKeepTime = null;
            // The time is returned as stored text without parsing, so the caller converts it and
            // must handle null.
            SysDictBean sysDictBean = sysDictDaoOpen.queryBuilder().where().eq("type",
                    "account_online_minutes").and().eq("value", key).queryForFirst();
            if (sysDictBean != null) {
                maxKeepTime = sysDictBean.getDescription();
                LogUtils.e("getMaxKeepTime:  ", maxKeepTime);
                return maxKeepTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
