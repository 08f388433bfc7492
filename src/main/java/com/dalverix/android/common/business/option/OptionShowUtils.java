/*
 * Keeps the option commodity selection as two copies of code, name, month and database bean: the
 * "show" copy is being displayed, and the "true" copy has been committed. The constructor restores
 * the committed strings from shared preferences and checks them against the commodity table. If
 * they do not match a row, it falls back to the first exchange number, its first name and that
 * name's first month, and both copies start equal. save commits show into true and writes the
 * strings to preferences, and readShow throws away uncommitted show changes. show(code) sets both
 * copies from one commodity row and saves.
 */
package com.dalverix.android.common.business.option;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.OptionCommodityBean;
import com.dalverix.android.common.db.beandao.OptionCommodityDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
/**
 * 期权展示的商品管理类
 */
public class OptionShowUtils {

    //当前展示的合约
    public String showName;
    public String showCode;
    public String showMonth;
    public OptionCommodityBean showBean;

    //以后应该展示的期权商品
    public String trueName;
    public String trueCode;
    public String trueMonth;
    public OptionCommodityBean trueBean;
    /**
     * Preference keys that save writes and read restores. Beans are never stored, only these
     * strings.
     */
    final String TRUE_NAME = "TRUE_NEME";
    final String TRUE_CODE = "TRUE_CODE";
    final String TRUE_MONTH = "TRUE_MONTH";

    private Context context;

    List<String> downList = new ArrayList<>();

    /**
     * The application context must be set before read, because read uses it for preferences.
     */
    public OptionShowUtils() {
        context = GlobalBaseApp.getInstance();
        read();
    }

    /**
     * Reloads the downloaded list from preferences on each call, so codes saved after construction
     * are found.
     */
    public boolean isDownloaded(String code) {
        downList = OptionUtils.getAllDownloaded();
        return downList.contains(code);
    }

    /**
     * An empty code changes nothing. Otherwise the code must have a commodity row, because the
     * bean is used without a null check. The stored code comes from the bean's exchange number,
     * not from the argument.
     */
    public void show(String code) {
        if (CommonUtils.isEmpty(code)) {
            return;
        }
        OptionCommodityBean bean
                = AccessDbManager.create(OptionCommodityDao.class).getOptionCommodityBean(code);
        showBean = bean;
        trueBean = bean;
        showCode = showBean.getExchangeNo();
        trueCode = showCode;
        showName = trueBean.getCommodityName();
        trueName = showName;
        showMonth = trueBean.getMonth();
        trueMonth = showMonth;
        save();
    }

    private void read() {
        trueCode = (String) SharePrefUtil.get(context, TRUE_CODE, "");
        trueName = (String) SharePrefUtil.get(context, TRUE_NAME, "");
        trueMonth = (String) SharePrefUtil.get(context, TRUE_MONTH, "");

        List<String> all = AccessDbManager
                .create(OptionCommodityDao.class)
                .getAllExchangeNo();
        // With no commodities stored, read returns early. The show fields stay null, and the true
        // strings keep their stored values with a null bean.
        if (all.isEmpty()) {
            return;
        }

        String tempCode = "";
        String tempName = "";
        String tempMonth = "";
        OptionCommodityBean bean = null;

        // A stored selection is kept only if some month row under the stored name has the stored
        // month.
        if (!CommonUtils.isEmpty(trueCode)) {
            tempCode = trueCode;
            tempName = trueName;
            tempMonth = trueMonth;

            List<OptionCommodityBean> monthList
                    = AccessDbManager.create(OptionCommodityDao.class).getAllOptionMonth(tempName);

            for (int i = 0; i < monthList.size(); i++) {
                if (monthList.get(i).getMonth().equals(tempMonth)) {
                    bean = monthList.get(i);
                    break;
                }
            }
            // If the stored month was not found, the selection falls back to the same default as a
            // first run.
            if (bean == null) {
                tempCode = all.get(0);
                tempName = AccessDbManager.create(OptionCommodityDao.class).getAllOptionName(tempCode).get(0);
                List<OptionCommodityBean> monthList1
                        = AccessDbManager.create(OptionCommodityDao.class).getAllOptionMonth(tempName);
                tempMonth = monthList1.get(0).getMonth();
                bean = monthList1.get(0);
            }

        } else {
            // Default selection: first exchange number, then its first commodity name, then that
            // name's first month row. This assumes each lookup returns at least one entry.
            tempCode = all.get(0);
            tempName = AccessDbManager.create(OptionCommodityDao.class).getAllOptionName(tempCode).get(0);
            List<OptionCommodityBean> monthList
                    = AccessDbManager.create(OptionCommodityDao.class).getAllOptionMonth(tempName);
            tempMonth = monthList.get(0).getMonth();
            bean = monthList.get(0);
        }

        // After read, the show and true copies are the same.
        showCode = tempCode;
        trueCode = showCode;
        showName = tempName;
        trueName = showName;
        showMonth = tempMonth;
        trueMonth = showMonth;
        showBean = bean;
        trueBean = showBean;
    }

    /**
     * Undoes uncommitted show changes by copying the committed selection back.
     */
    public void readShow() {
        showCode = trueCode;
        showName = trueName;
        showMonth = trueMonth;
        showBean = trueBean;
    }

    /**
     * The true fields are copied from show before writing, so showCode and trueCode are the same
     * value. showBean is committed in memory only.
     */
    public void save() {
        trueCode = showCode;
        trueName = showName;
        trueMonth = showMonth;
        trueBean = showBean;

        SharePrefUtil.put(context, TRUE_CODE, showCode);
        SharePrefUtil.put(context, TRUE_NAME, trueName);
        SharePrefUtil.put(context, TRUE_MONTH, trueMonth);
    }
}
