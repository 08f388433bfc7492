/*
 * Holds the analytics event keys as string constants, grouped by screen area: news, the "me" page,
 * login type and member center. Most field names are longer than their values, which use a short
 * c_ prefix for clicks and s_ for shares (clicks_service_hotline sends "c_hotline"). Every value
 * is already lowercase with underscores, so the name normalization in
 * FirebaseAnalyticsInstance.logEvent leaves it unchanged.
 */
package com.dalverix.android.common.firebase_analytics;

public class FirebaseAnalyticsContent {

    //firebase 事件
    public static final String clicks_place_bracket_order = "c_place_bracket_order";
    public static final String clicks_service_hotline = "c_hotline";
    public static final String clicks_faq = "c_faq";
    public static final String clicks_feedback_suggestions = "c_feedback_suggestions";
    public static final String clicks_online_customer_service = "c_online_customer_service";
    public static final String clicks_place_traditional_order = "c_place_traditional_order";
    public static final String clicks_open_account_right = "c_open_account_right";
    //新闻资讯
    public static final String clicks_news_service_banner = "c_news_banner";
    /**
     * A share event, unlike the click keys around it, so its value starts with s_ rather than c_.
     */
    public static final String shares_news_service_trading_calendar = "s_news_trading_calendar";
    //me
    public static final String clicks_me_loginaccount = "c_me_loginaccount";
    public static final String clicks_me_logoutaccount = "c_me_logoutaccount";
    public static final String clicks_me_alertmanagement = "c_me_alertmanage";
    public static final String clicks_me_watchlistmanagement = "c_me_watchlistmanage";
    /**
     * The login-type keys keep the same text as name and value, with no c_ prefix.
     */
    public static final String logins_demo = "logins_demo";
    public static final String logins_live = "logins_live";

    /**
     * The member-center keys also use their field name as the value.
     */
    public static final String com_member_center_login = "com_member_center_login";
    public static final String com_member_center_regist = "com_member_center_regist";



}
