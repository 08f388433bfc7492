/*
 * Holds string page names, grouped by area: app trading, shops, market lists, account and settings
 * screens, help and web pages. It also holds a static Activity slot. The class has no behavior of
 * its own.
 */
package com.dalverix.android.common.jumper.bridge;

import android.app.Activity;

/**
 * @packageName：com.dalverix.android.common.jumper
 * @description: 对于外部跳转地址的页面名表
 */

public class URLInfoImpl {


    //关于app交易
    public static final String TYPE_RISK_ASSESSMENT = "riskAssessment";//风险评测
    /**
     * Values are case-sensitive keys; any code comparing them, such as a HashMap lookup, must use
     * the exact spelling.
     */
    public static final String TYPE_PERMISSION_APPLY= "permissionApply";//权限申请
    public static final String TYPE_QUIT_APP= "quit";//退出
    public static final String TYPE_SERVICE_ONLINE= "serviceOnline";//在线客服


    //对于店铺
    public static final String TYPE_FUTURE_SHOP= "futureShop";//期货店铺
    /**
     * Shop pages split by market: futures and stocks.
     */
    public static final String TYPE_STOCK_SHOP= "stockShop";//股票店铺

    /**
     * Market and order list pages, each a separate key even where the screens are related.
     */
    public static final String TYPE_CLOUD_ORDER= "cloudOrder";//云订单
    public static final String TYPE_STOCKOPTION_LIST= "stockOptionList";//港股期权
    public static final String TYPE_STOCKFUTURE_LIST= "stockFutureList";//港股期货
    public static final String TYPE_TURBINE_LIST= "turbineList";//涡轮列表
    public static final String TYPE_SCREENER_LIST= "screenerList";//选股器列表
    public static final String TYPE_SECURITY_STOCK_LIST= "securityStockList";//界内证股票列表
    public static final String TYPE_STOCKMARKETRANKLIST_LIST= "stockMarketRankList";//股票行情排名列表
    public static final String TYPE_OPTION_LIST= "optionList";//期权列表
    public static final String TYPE_DLC_LIST= "dlcList";//DLC表
    /**
     * Unlike its neighbours this value is all lowercase, which matters for case-sensitive
     * matching.
     */
    public static final String TYPE_CONTRACT_LIST= "contractlist";//（期货）合约列表

    public static final String TYPE_MYCHOOSE_MANAGEMENT= "myChooseManage";//我的选择 管理

    /**
     * Margin, contract detail and stop-loss order pages.
     */
    public static final String TYPE_MARGIN_CENTER= "marginCenter";//保证金中心
    public static final String TYPE_CONTRACT_DETAIL= "contractDetail";//（期货）合约详情
    public static final String TYPE_CLOUD_ZHISUN= "cloudZhiSun";//止损单



    /**
     * Help centre, generic web page and about-app keys.
     */
    public static final String TYPE_COMMON_FAQ = "commonFaq";//<!-- 帮助中心 -->
    public static final String TYPE_COMMON_WEB = "commonWeb";//<!-- web页面跳转 -->
    public static final String TYPE_ABOUT_US = "aboutUs";//<!-- 关于app -->

    public static final String TYPE_CASH_TREASURE = "cashTreasure";//新的现金宝


    public static final String TYPE_SYSTEM_SET = "systemSet";//<!-- 系统设置 -->


    //更被新的模块====================================================================================
    public static final String TYPE_SYSTEM_SET_ACCOUNT_MANAGE = "systemSetAccountManage";//帐号管理 （要跳转的）
    /**
     * Later account, query and funding pages.
     */
    public static final String TYPE_NEW_STOCK= "newStock";//新股申购
    public static final String TYPE_PROGRESS_CHECK= "progressCheck";//进度查询
    public static final String TYPE_INTEGRATED_QUERY= "integratedQuery";//综合查询
    public static final String TYPE_FEEDBACK_ADVICE= "feedbackAdvice";//意见反馈（feedbackAdvice）
    public static final String TYPE_CASH_IN_AND_OUT= "cashInAndOut";//出入金
    public static final String TYPE_PASSWORD_MODIFIED= "passwordModified";//密码修改
    public static final String TYPE_PREALARM_MANAGEMENT= "preAlarmManage";//预警管理
    public static final String TYPE_OPTION_SUBSCRIBE= "optionSubscribe";//期权行情订阅
    public static final String TYPE_OPEN_ACCOUNT= "openAccount";//开立账户
    public static final String TYPE_OVERSEA_CARD= "overseaCard";//海外卡
    /**
     * Static field shared by every user of the class; nothing shown here sets or reads it.
     */
    public static Activity activity;

}
