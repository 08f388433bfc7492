package com.dalverix.android.common.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalverix.android.common.utils.PreferenceManager;

/**
 * Hosts and paths of the HTTP services. The hosts are not fixed here: WelcomeActivity,
 * ReqSqliteDataUtil and MainActivity fill them from the system dictionary (live_base_addr,
 * stock_filter_addr, remind_server_addr, trade_calendar_addr, member_buy_market_addr) and from the
 * pref sp_best_ip_key_server_address. Each host ends with "/", and the paths below are relative to
 * it.
 */
public class BaseUrl {

    /** best-IP / server-list service */
    public static String HTTP_HOST_BEST_IP = "";
    /** member, news, course and watchlist-group server (SysDict live_base_addr/COMMON) */
    public static String HTTP_HOST_LIVE = "";
    /** stock screener and stock market lists (SysDict stock_filter_addr) */
    public static String httpHost_StockPick = "";
    /** push and price-alert server (SysDict remind_server_addr) */
    public static String httpHost_TuiSong = "";
    /** trade calendar server (SysDict trade_calendar_addr/COMMON) */
    public static String HTTPHOST_TRADECALENDAR = "";
    /** market subscription pages (SysDict member_buy_market_addr) */
    public static String HTTPHOST_SUBSCRIBE = "";

    // best-IP service
    public static final String GET_BEST_SERVER = "server/getBestServer";
    public static final String GET_SERVER_LIST = "server/getServerList";

    // member server: account
    public static final String TOKEN = "auth/oauth/token";
    public static final String USER_SUBSCRIBE_INFO = "member/user/subscribeInfo";
    public static final String GET_CAPTCHAIMAGE = "member/captchaImage";
    public static final String SEND_SMS_CODE = "member/sendSmsCode";
    public static final String REGISTER = "member/register";
    public static final String FIND_PASSWORD = "member/findPassword";
    public static final String SET_PASSWORD = "member/user/setPassword";
    public static final String CHANGE_PASSWORD = "member/user/changePassword";
    public static final String MODIFY_NICKNAME = "member/user/modifyNickname";
    public static final String LOGOUT = "auth/logout";
    public static final String USER_INFO = "member/user/info";
    public static final String THIRD_BIND = "member/thirdBind";
    public static final String BOUND_ACCOUNT = "member/user/boundAccount";
    public static final String UNBOUND_ACCOUNT = "member/user/unboundAccount";

    // member server: news, courses, banners
    public static final String NEWS_ADD_COLLECT = "news/collect/add";
    public static final String NEWS_CANCEL_COLLECT = "news/collect/cancel";
    public static final String COLLECT_STATUS = "news/collect/status";
    public static final String NEWS_COLLEC_LIST = "news/collect/list";
    public static final String DYNAMIC_NEWS_LIST = "news/dynamic/list";
    public static final String SCHOOL_CLASSES_LIST = "school/classes/list";
    public static final String BANNER_LIST = "advert/banner/list";
    public static final String ALL_RECOMMEND_COMMODITY = "commodity/recommend/all";
    public static final String SECTION_SHARE_TIMES = "school/section/shareTimes";
    public static final String COURSE_SHARE_TIMES = "school/course/shareTimes";

    // member server: watchlist groups
    public static final String GROUP_COMMODITY_BY_UID = "group/commodity/getByUid";
    public static final String UPDATE_GROUP_COMMODITY_LIST = "group/commodity/updateList";
    public static final String UPDATE_GROUP_COMMODITY = "group/commodity/update";
    public static final String ADD_GROUP_COMMODITY_LIST = "group/commodity/addList";
    public static final String ADD_GROUP_COMMODITY = "group/commodity/add";
    public static final String DELETE_GROUP_COMMODITY_BY_UID_AND_GID = "group/commodity/delete";

    // stock-pick server
    public static final String STOCKMARKET_GET_PLATE = "stockmarket/getPlate";
    public static final String STOCKMARKET_GET_OUTLINE = "stockmarket/getOutline";
    public static final String STOCKMARKET_GET_ZHANGFU_LIST = "stockmarket/getZhangfuList";
    public static final String STOCKMARKET_GET_PLATESTOCK_LIST = "stockmarket/getPlateStockList";
    public static final String STOCKMARKET_GET_ZHANGFU_SCOPE_LIST = "stockmarket/getZhangfuScopeList";
    public static final String STOCKMARKET_GET_NEWSTOCK_LIST = "stockmarket/getNewStockList";
    public static final String CAN_SELL_RANK = "stockmarket/canSellRank";
    public static final String STOCK_PICK = "stockpick/pick";

    // IPO server (Constant.IpoBaseUrl)
    public static final String GET_NEWSTOCK_YISHANGSHI = "ipo/newStock/listed";

    // push / alert server
    public static final String TUISONG_SEND_TOKEN = "push/sendToken";
    public static final String TUISONG_GET_WARN_LIST = "push/warn/list";
    public static final String TUISONG_PUT_WARN_LIST = "push/warn/put";
    public static final String TUISONG_DELETE_WARN_LIST = "push/warn/delete";
    public static final String TUISONG_DELETE_ALL_WARN_LIST = "push/warn/deleteAll";
    public static final String TUISONG_GET_SWITCH_STATE = "push/switch/get";
    public static final String TUISONG_MODIFY_SWITCH_STATE = "push/switch/modify";

    // pages on the subscription host
    public static final String MOBILE_SUB_HOMEPAGE = "mobileSubHomepage.html";
    public static final String OPTION_AUTHORIZATION = "optionAuthorization.html";

    /**
     * Opens an online-service page in the app's web view. A null or empty address does nothing.
     */
    public static void kefu(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.dalverix.android.common.activity.MyWebViewActivity");
        intent.putExtra("url", url.trim());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The member's own page on the subscription host, with the app-account token.
     */
    public static String mobileSubHomepage() {
        return HTTPHOST_SUBSCRIBE + MOBILE_SUB_HOMEPAGE + "?token=" + encode(PreferenceManager.getInstance().getCurrentToken());
    }

    /**
     * Option trading authorization page for a stock account; the password arrives already
     * DES-encrypted by the caller.
     */
    public static String optionAuthorization(String userId, String userPwd, String from, String lang) {
        return HTTPHOST_SUBSCRIBE + OPTION_AUTHORIZATION
                + "?userId=" + encode(userId)
                + "&userPwd=" + encode(userPwd)
                + "&from=" + encode(from)
                + "&lang=" + encode(lang);
    }

    private static String encode(String s) {
        return s == null ? "" : Uri.encode(s);
    }
}
