/*
 * Persists and filters app notifications and counts unread ones, choosing which message types to
 * include from global login state. getAllList returns notifications newest first for a category,
 * and getDataCount counts rows not yet shown for the same categories; both drop KNOW rows whose
 * tradeType is "1". getPanQianRiskWarn looks those rows up directly by confirmation type. The DAO
 * handle is created in the constructor through DatabaseHelper.getHelper and shared by every
 * method; if that fails it stays null. releaseHelper drops this object's hold on the helper
 * through OpenHelperManager.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.dalverix.android.common.utils.LogUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class NotificationDao extends BaseDao {

    private Dao<NotificationBean, Integer> notificationIntegerDao;
    private Context context;
    private DatabaseHelper helper;
    QueryBuilder builder;

    public NotificationDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            notificationIntegerDao = helper.getDao(NotificationBean.class);
            // The builder field is made once here, while the query methods below each start from a
            // fresh queryBuilder().
            builder = notificationIntegerDao.queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public NotificationDao() {
        this(GlobalBaseApp.getInstance());
    }

    public void releaseHelper() {
        // Only the first call releases; nulling the field makes repeated calls do nothing.
        if (this.helper != null) {
            OpenHelperManager.releaseHelper();
            this.helper = null;
        }
    }

    public void add(NotificationBean user) {
        try {
            // createOrUpdate inserts the bean, or overwrites the row with the same ID.
            notificationIntegerDao.createOrUpdate(user);
        } catch (SQLException e) {

            e.printStackTrace();

        }
    }

    public void update(NotificationBean user) {
        try {
            // update only changes an existing row matched by ID; a bean with no stored row is not
            // inserted.
            notificationIntegerDao.update(user);
        } catch (SQLException e) {

            e.printStackTrace();

        }
    }

    public List<NotificationBean> getAllList(String msgType) {
        try {
            List<NotificationBean> notificationBeens = null;
            // A null or empty msgType goes to the else branch and returns every notification,
            // newest first.
            if (!TextUtils.isEmpty(msgType)) {
                if (msgType.equals(Constant.SYSTEM)) {//系统消息 有登录id和没有登录id
                    // Logged out means none of the three login flags is set; only SYSTEM,
                    // FORTHWITH and STOCK_SUBSCRIBE rows are returned.
                    if (!Global.isLogin && !Global.isUnifiedLogin && !Global.isStockLogin) {//如果用户未登陆
                        notificationBeens = notificationIntegerDao.queryBuilder()
                                .orderBy("insertTime", false)
                                .where()
                                .eq("msgType", msgType)
                                .or()
                                .eq("msgType", Constant.FORTHWITH)//即时提示
                                .or()
                                .eq("msgType", Constant.STOCK_SUBSCRIBE)//已订阅
                                .query();
                    } else {//用户登陆了
                        // When logged in, KNOW and FILLED_MAIL rows are added to the system list.
                        notificationBeens = notificationIntegerDao.queryBuilder()
                                .orderBy("insertTime", false)
                                .where()
                                .eq("msgType", Constant.KNOW)//财讯
                                .or()
                                .eq("msgType", Constant.FILLED_MAIL)//成交邮件
                                .or()
                                .eq("msgType", Constant.FORTHWITH)//即时提示
                                .or()
                                .eq("msgType", Constant.STOCK_SUBSCRIBE)//已订阅
                                .or()
                                .eq("msgType", msgType)
                                .query();
                        if (notificationBeens != null) {
                            // Walking backwards lets remove(i) run without shifting elements that
                            // have not been checked yet.
                            for (int i = notificationBeens.size() - 1; i >= 0; i--) {
                                if (notificationBeens.get(i).getMsgType().equals(Constant.KNOW)
                                        && notificationBeens.get(i).getTradeType() != null
                                        && notificationBeens.get(i).getTradeType().equals("1")) {//tradeType为1的财讯不展示
                                    notificationBeens.remove(i);
                                }
                            }
                        }
                    }
                } else if (msgType.equals(Constant.PERSONAGE)) {//个人信息 有登录id和没有登录id
                    // Personal rows are read only when at least one notification account is set;
                    // otherwise the method returns null.
                    if (!TextUtils.isEmpty(Global.notificationAccount) || !TextUtils.isEmpty(Global.stockNotificationAccount)) {//登录账号
                        notificationBeens = notificationIntegerDao.queryBuilder()
                                .orderBy("insertTime", false)
                                .where()
                                .eq("msgType", msgType)
                                .and()
                                .eq("account", Global.notificationAccount)
                                .query();
                        // Runs a second query for the stock account and appends its results, so
                        // the merged list is newest first within each account but not across both.
                        List<NotificationBean> stockNotificationBeans = notificationIntegerDao.queryBuilder()
                                .orderBy("insertTime", false)
                                .where()
                                .eq("msgType", msgType)
                                .and()
                                .eq("account", Global.stockNotificationAccount)
                                .query();
                        if (stockNotificationBeans != null) {
                            notificationBeens.addAll(stockNotificationBeans);
                        }
                    }
                }
            } else {//获取全部
                notificationBeens = notificationIntegerDao.queryBuilder()
                        .orderBy("insertTime", false)
                        .query();
            }
            // Any msgType other than SYSTEM or PERSONAGE leaves the list null.
            return notificationBeens;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<NotificationBean> getAllListTime(String time) {
        try {
            // Returns rows whose insertTime is strictly less than time; a row at exactly that time
            // is excluded.
            return notificationIntegerDao.queryBuilder()
                    .where()
                    .lt("insertTime", time)
                    .query();
        } catch (SQLException e) {

            e.printStackTrace();

            return null;
        }
    }

    public List<NotificationBean> getSelectList(String msgId) {
        try {
            // msgId is not treated as unique here, so the list may hold several rows.
            return notificationIntegerDao.queryBuilder()
                    .where()
                    .eq("msgId", msgId)
                    .query();
        } catch (SQLException e) {

            e.printStackTrace();

            return null;
        }
    }

    /**
     * Counts rows whose isShow is false. Unlike getAllList, login is decided by whether the
     * notification account strings are set, not by the login flags. Returns 0 for an unrecognised
     * msgType, for PERSONAGE with no account, or on error.
     */
    public int getDataCount(String msgType) {
        try {
            List<NotificationBean> list = null;
            if (!TextUtils.isEmpty(msgType)) {
                if (msgType.equals(Constant.PERSONAGE)) {
                    if (!TextUtils.isEmpty(Global.notificationAccount) || !TextUtils.isEmpty(Global.stockNotificationAccount)) {//登录账号
                        // Personal unread count is built from two queries, the futures account
                        // first and then the stock account.
                        list = notificationIntegerDao.queryBuilder()
                                .where()
                                .eq("msgType", msgType)
                                .and()
                                .eq("isShow", false)
                                .and()
                                .eq("account", Global.notificationAccount)
                                .query();
                        List<NotificationBean> stockNotificationBeans = notificationIntegerDao.queryBuilder()
                                .where()
                                .eq("msgType", msgType)
                                .and()
                                .eq("isShow", false)
                                .and()
                                .eq("account", Global.stockNotificationAccount)
                                .query();
                        if (stockNotificationBeans != null) {
                            list.addAll(stockNotificationBeans);
                        }
                    }
                } else if (msgType.equals(Constant.SYSTEM)) {
                    if (TextUtils.isEmpty(Global.notificationAccount) && TextUtils.isEmpty(Global.stockNotificationAccount)) {//未登陆
                        list = notificationIntegerDao.queryBuilder()
                                .where()
                                .eq("msgType", msgType)
                                .or()
                                .eq("msgType", Constant.FORTHWITH)//即时提示
                                .or()
                                .eq("msgType", Constant.STOCK_SUBSCRIBE)//已订阅
                                .and()
                                .eq("isShow", false)
                                .query();
                    } else {//登陆
                        list = notificationIntegerDao.queryBuilder()
                                .where()
                                .eq("msgType", Constant.KNOW)//财讯
                                .or()
                                .eq("msgType", Constant.FILLED_MAIL)//成交邮件
                                .or()
                                .eq("msgType", msgType)
                                .or()
                                .eq("msgType", Constant.FORTHWITH)//即时提示
                                .or()
                                .eq("msgType", Constant.STOCK_SUBSCRIBE)//已订阅
                                .and()
                                .eq("isShow", false)
                                .query();
                    }
                }
            } else {
                if (TextUtils.isEmpty(Global.notificationAccount) && TextUtils.isEmpty(Global.stockNotificationAccount)) {//未登陆
                    list = notificationIntegerDao.queryBuilder()
                            .where()
                            .eq("msgType", Constant.SYSTEM)
                            .or()
                            .eq("msgType", Constant.FORTHWITH)//即时提示
                            .or()
                            .eq("msgType", Constant.STOCK_SUBSCRIBE)//已订阅
                            .and()
                            .eq("isShow", false)
                            .query();
                } else {//登陆
                    // The logged-in total also matches rows belonging to either account, whatever
                    // their type.
                    list = notificationIntegerDao.queryBuilder()
                            .where()
                            .eq("msgType", Constant.SYSTEM)
                            .or()
                            .eq("msgType", Constant.FORTHWITH)//即时提示
                            .or()
                            .eq("msgType", Constant.KNOW)//财讯
                            .or()
                            .eq("msgType", Constant.FILLED_MAIL)//成交邮件
                            .or()
                            .eq("msgType", Constant.STOCK_SUBSCRIBE)//已订阅
                            .or()
                            .eq("account", Global.notificationAccount)
                            .or()
                            .eq("account", Global.stockNotificationAccount)
                            .and()
                            .eq("isShow", false)
                            .query();
                }
            }
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    // These rows are removed before counting, walking backwards so each removal
                    // leaves the unchecked indices intact.
                    if (list.get(i).getMsgType().equals(Constant.KNOW) && list.get(i).getTradeType() != null && list.get(i).getTradeType().equals("1")) {//tradeType为1的财讯不计入未读数
                        list.remove(i);
                    }
                }
                return list.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public NotificationBean getPanQianRiskWarn(String confirmMessageType) {
        try {
            // Returns the first KNOW row with tradeType "1" and the given confirmMessageType,
            // which are the rows that the list and count methods hide; null if none exists or the
            // query fails.
            NotificationBean notificationBean = notificationIntegerDao.queryBuilder()
                    .where()
                    .eq("tradeType", "1")
                    .and()
                    .eq("msgType", Constant.KNOW)
                    .and()
                    .eq("confirmMessageType", confirmMessageType)
                    .queryForFirst();

            LogUtils.i("getPanQianRiskWarn.....111");
            return notificationBean;
        } catch (SQLException e) {

            e.printStackTrace();

        }
        return null;
    }

    public void delete(List<NotificationBean> userBean) {
        try {
            // Deletes each bean in the list by its ID.
            notificationIntegerDao.delete(userBean);
        } catch (SQLException e) {

            e.printStackTrace();

        }
    }


}
