/*
 * Declares the app's HTTP endpoints as a Retrofit interface. RetrofitGenerator.generator builds an
 * implementation, and each method only returns a Call that sends nothing until the caller executes
 * or enqueues it. The @Url methods take a full address made of a BaseUrl host and path. The
 * annotated relative paths resolve against the base URL RetrofitGenerator held when the service
 * was created. A reply declared as String is read as plain text by the scalars converter; any
 * other reply is parsed by Gson into a BaseBean wrapper, a bare list or a service-specific bean,
 * as the server's shape requires.
 */
package com.dalverix.android.common.http;

import com.dalverix.android.common.businessmodel.db.IpoStockBean;
import com.dalverix.android.common.businessmodel.http.entity.AppQuitLoginEntity;
import com.dalverix.android.common.businessmodel.http.entity.AppRegisterEntity;
import com.dalverix.android.common.businessmodel.http.entity.BaseEntity;
import com.dalverix.android.common.businessmodel.http.entity.BestServerEntity;
import com.dalverix.android.common.businessmodel.http.entity.CapitalAdjustmentEntity;
import com.dalverix.android.common.businessmodel.http.entity.FinanceCycleEntity;
import com.dalverix.android.common.businessmodel.http.entity.FuturesEntity;
import com.dalverix.android.common.businessmodel.http.entity.GetNewStockYiShangShiEntity;
import com.dalverix.android.common.businessmodel.http.entity.GetServerMychooseEntity;
import com.dalverix.android.common.businessmodel.http.entity.MainContractEntity;
import com.dalverix.android.common.businessmodel.http.entity.MychooseSyncServerEntity;
import com.dalverix.android.common.businessmodel.http.entity.NewsLiveEntity;
import com.dalverix.android.common.businessmodel.http.entity.OptionAEntity;
import com.dalverix.android.common.businessmodel.http.entity.OptionCommodityEntity;
import com.dalverix.android.common.businessmodel.http.entity.OptionEntity;
import com.dalverix.android.common.businessmodel.http.entity.PassWordValidateEntity;
import com.dalverix.android.common.businessmodel.http.entity.PasswordEntity;
import com.dalverix.android.common.businessmodel.http.entity.PlateEntity;
import com.dalverix.android.common.businessmodel.http.entity.SecuritiesMarketEntity;
import com.dalverix.android.common.businessmodel.http.entity.ServerListEntity;
import com.dalverix.android.common.businessmodel.http.entity.StockEntity;
import com.dalverix.android.common.businessmodel.http.entity.StockOptionEntity;
import com.dalverix.android.common.businessmodel.http.entity.StockPickConditionEntity;
import com.dalverix.android.common.businessmodel.http.entity.SysDictEntity;
import com.dalverix.android.common.businessmodel.http.entity.ThirdBindEntity;
import com.dalverix.android.common.businessmodel.http.entity.TradeIpEntity;
import com.dalverix.android.common.businessmodel.http.entity.UpperTickEntity;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetMainTotalListEntity;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetPlateStockListEntity;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetScopeZhangfuListEntity;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetZhangfuListEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BannerBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.CaptchaImageBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetBaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetCapitalAdjustmentBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetFuturesBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetMainContractBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetOptionCommodityBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetPlateBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetServerMychooseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetStockBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetStockOptionContractBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetSysDictBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetTradePlateBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetUpperTickBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GroupCommodityBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.NewsCollectionBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.PersonBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.RecommendBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.SchoolBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.SecuritiesMarketBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.StockOptionABean;
import com.dalverix.android.common.businessmodel.http.jsonbean.StockPickConditionBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TradeCalendarBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetSwitchStateBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetWarnList;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongModifySwitchStateBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.UserBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.UserSubscribeBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetMainTotalList;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetNewStockListBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetPlateStockListBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetScopeZhangfuListBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetZhangfuListBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.StockMarketGetPlateBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The HTTP calls of the app. A call whose first argument is a URL goes to that full address (a
 * host from BaseUrl plus a path); the others are relative to the mobile background server that
 * RetrofitGenerator uses as base. Member-server calls that need a session carry
 * "Authorization: bearer &lt;token&gt;".
 */
public interface HttpAPI {

    // ---------------------------------------------------------------- best-IP service

    @GET
    Call<BaseBean<BestServerEntity>> requestBestServer(@Url String url);

    /**
     * Same best-IP host as requestBestServer, but the reply's data is a list of ServerListEntity
     * instead of a single BestServerEntity.
     */
    @GET
    Call<BaseBean<List<ServerListEntity>>> requestServerList(@Url String url);

    @GET("margin/financeCycle")
    Call<BaseBean<List<FinanceCycleEntity>>> requestMarginTerms();

    // ---------------------------------------------------------------- member server: account

    @FormUrlEncoded
    @POST
    Call<UserBean> refreshToken(@Url String url, @Field("grant_type") String grantType,
                                @Field("scope") String scope, @Field("refresh_token") String refreshToken);

    /** SMS-code sign-in. */
    @FormUrlEncoded
    @POST
    Call<UserBean> login(@Url String url, @Field("mobile") String mobile, @Field("scope") String scope,
                         @Field("grant_type") String grantType, @Field("auth_type") String authType,
                         @Field("code") String code, @Field("password") String password);

    /** Password sign-in; the password is AES-encrypted by the caller. */
    @FormUrlEncoded
    @POST
    Call<UserBean> passLogin(@Url String url, @Field("grant_type") String grantType, @Field("scope") String scope,
                             @Field("password") String password, @Field("username") String username);

    /** Third-party sign-in by openid; type is app_wechat, app_qq, app_weibo, app_google or app_facebook. */
    @FormUrlEncoded
    @POST
    Call<UserBean> thirdLogin(@Url String url, @Field("scope") String scope, @Field("grant_type") String grantType,
                              @Field("auth_type") String authType, @Field("password") String password,
                              @Field("username") String username);

    /**
     * The Authorization header comes before the URL here, unlike most member calls. The caller
     * passes the whole header value, including the bearer prefix.
     */
    @GET
    Call<BaseBean<UserSubscribeBean>> getUserSubscribeInfo(@Header("Authorization") String authorization, @Url String url);

    /**
     * uuid travels in the query string of a GET, with no Authorization header, so no session is
     * needed.
     */
    @GET
    Call<BaseBean<CaptchaImageBean>> getCaptchaImage(@Url String url, @Query("uuid") String uuid);

    /** type is "login" or "register"; uuid and captcha are those of the captcha image. */
    @FormUrlEncoded
    @POST
    Call<BaseBean> sendSmsCode(@Url String url, @Field("areaCode") String areaCode, @Field("phone") String phone,
                               @Field("type") String type, @Field("uuid") String uuid, @Field("captcha") String captcha);

    /**
     * The entity is serialized to a JSON body by Gson, and no Authorization header is sent.
     */
    @POST
    Call<BaseBean> register(@Url String url, @Body AppRegisterEntity entity);

    /**
     * Same shape as register: a Gson JSON body with no session header, here a
     * PassWordValidateEntity.
     */
    @POST
    Call<BaseBean> findPassword(@Url String url, @Body PassWordValidateEntity entity);

    /**
     * setPassword and changePassword take the same header and PasswordEntity body, so only the
     * path the caller supplies tells them apart.
     */
    @POST
    Call<BaseBean> setPassword(@Url String url, @Header("Authorization") String authorization, @Body PasswordEntity entity);

    /**
     * Because its signature matches setPassword, the compiler cannot catch a caller that passes
     * the wrong path to either method.
     */
    @POST
    Call<BaseBean> changePassword(@Url String url, @Header("Authorization") String authorization, @Body PasswordEntity entity);

    /**
     * A form post with a single nickname field, unlike the JSON-body calls around it.
     */
    @FormUrlEncoded
    @POST
    Call<BaseBean> modifyNickname(@Url String url, @Header("Authorization") String authorization, @Field("nickname") String nickname);

    /**
     * Has no body and no fields, so the Authorization header is the only thing that identifies the
     * session.
     */
    @POST
    Call<BaseBean> logout(@Url String url, @Header("Authorization") String authorization);

    /**
     * A GET with the session header; the reply's data is a PersonBean.
     */
    @GET
    Call<BaseBean<PersonBean>> userInfo(@Url String url, @Header("Authorization") String authorization);

    /**
     * Sends a ThirdBindEntity with no session header. bindAccount below sends the same body
     * together with one.
     */
    @POST
    Call<BaseBean> thirdBind(@Url String url, @Body ThirdBindEntity entity);

    /**
     * Same body type as thirdBind, plus the signed-in user's Authorization header.
     */
    @POST
    Call<BaseBean> bindAccount(@Url String url, @Header("Authorization") String authorization, @Body ThirdBindEntity entity);

    /**
     * The openid and state form fields identify the binding; both are sent as the caller gives
     * them.
     */
    @FormUrlEncoded
    @POST
    Call<BaseBean> unbindAccount(@Url String url, @Header("Authorization") String authorization,
                                 @Field("openid") String openid, @Field("state") String state);

    // ---------------------------------------------------------------- member server: news, school

    @POST
    Call<BaseBean> addCollectNews(@Url String url, @Header("Authorization") String authorization, @Body NewsLiveEntity entity);

    /**
     * Mirrors addCollectNews with the same header and NewsLiveEntity body; only the path differs.
     */
    @POST
    Call<BaseBean> cancelCollectNews(@Url String url, @Header("Authorization") String authorization, @Body NewsLiveEntity entity);

    /**
     * userId and newsId are query parameters and no session header is sent; the reply's data is a
     * single Boolean.
     */
    @GET
    Call<BaseBean<Boolean>> collectStatus(@Url String url, @Query("userId") String userId, @Query("newsId") String newsId);

    /**
     * Paging uses the current and size query parameters, passed as strings rather than numbers;
     * the reply's data is a NewsCollectionBean.
     */
    @GET
    Call<BaseBean<NewsCollectionBean>> collectNewsList(@Url String url, @Header("Authorization") String authorization,
                                                       @Query("current") String current, @Query("size") String size);

    /**
     * Shares NewsCollectionBean and current/size paging with collectNewsList, but sends no session
     * header and adds an nId query parameter.
     */
    @GET
    Call<BaseBean<NewsCollectionBean>> dynamicNewsList(@Url String url, @Query("nId") String nId,
                                                       @Query("current") String current, @Query("size") String size);

    /**
     * Uses the same string-based current/size paging, filtered by a type query parameter; the data
     * is a SchoolBean.
     */
    @GET
    Call<BaseBean<SchoolBean>> schoolClassesList(@Url String url, @Query("type") String type,
                                                 @Query("current") String current, @Query("size") String size);

    /**
     * Takes no parameters besides the URL; the data is a list of BannerBean.
     */
    @GET
    Call<BaseBean<List<BannerBean>>> getBannerList(@Url String url);

    /**
     * Like getBannerList, a bare GET whose data is a list of RecommendBean.
     */
    @GET
    Call<BaseBean<List<RecommendBean>>> getAllRecommendCommodity(@Url String url);

    /**
     * The ints sId and uId are sent as form fields, with no session header.
     */
    @FormUrlEncoded
    @POST
    Call<BaseBean> sectionShareTimes(@Url String url, @Field("sId") int sId, @Field("uId") int uId);

    /**
     * Same as sectionShareTimes, with cId in place of sId.
     */
    @FormUrlEncoded
    @POST
    Call<BaseBean> courseShareTimes(@Url String url, @Field("cId") int cId, @Field("uId") int uId);

    // ---------------------------------------------------------------- member server: watchlist groups

    @GET
    Call<BaseBean<List<GroupCommodityBean>>> getGroupCommodityByUid(@Url String url, @Header("Authorization") String authorization);

    /**
     * The body is a RequestBody the caller builds, sent unchanged without Gson. The reply is read
     * as a plain String by the scalars converter, not as a BaseBean.
     */
    @POST
    Call<String> updateGroupCommodity(@Url String url, @Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * Also takes a prebuilt RequestBody; Gson fills the Integer array data from a JSON array.
     */
    @POST
    Call<BaseBean<Integer[]>> addGroupCommodityList(@Url String url, @Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * Single-item counterpart of addGroupCommodityList; the data is one Integer.
     */
    @POST
    Call<BaseBean<Integer>> addGroupCommodity(@Url String url, @Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * Sends a groupId form field with the session header; the data is an Integer.
     */
    @FormUrlEncoded
    @POST
    Call<BaseBean<Integer>> deleteGroupCommodity(@Url String url, @Header("Authorization") String authorization, @Field("groupId") String groupId);

    // ---------------------------------------------------------------- mobile background server: reference data

    @POST("sysDict/list")
    Call<List<GetSysDictBean.SysDictBean>> getSysDict(@Body SysDictEntity entity);

    /**
     * Like getSysDict, the reply is parsed as a bare JSON array rather than a BaseBean wrapper,
     * and the filter travels as a Gson-serialized entity.
     */
    @POST("scFutures/list")
    Call<List<GetFuturesBean.ScFuturesBean>> getScFutures(@Body FuturesEntity entity);

    /**
     * Returns a bare list of ScStockBean for a StockEntity filter.
     */
    @POST("scStock/list")
    Call<List<GetStockBean.ScStockBean>> getScStock(@Body StockEntity entity);

    /**
     * Returns a bare list of ScPlateBean for a PlateEntity filter.
     */
    @POST("scPlate/list")
    Call<List<GetPlateBean.ScPlateBean>> getScPlate(@Body PlateEntity entity);

    /**
     * The only GET and the only call without a body among the reference calls; it parses into
     * GetBaseBean rather than a list.
     */
    @GET("blockMenu/list")
    Call<GetBaseBean> getBlockMenu();

    /**
     * Returns a bare list of ScUpperTickBean for an UpperTickEntity filter.
     */
    @POST("scUpperTick/list")
    Call<List<GetUpperTickBean.ScUpperTickBean>> getScUpperTick(@Body UpperTickEntity entity);

    /**
     * The path and entity name a trade IP, but the elements are parsed as
     * GetTradePlateBean.ScTradePlateBean.
     */
    @POST("scTradeIp/list")
    Call<List<GetTradePlateBean.ScTradePlateBean>> getScTradeIp(@Body TradeIpEntity entity);

    /**
     * Returns a bare list of ScMainContractBean for a MainContractEntity filter.
     */
    @POST("scMainContract/list")
    Call<List<GetMainContractBean.ScMainContractBean>> getScMainContract(@Body MainContractEntity entity);

    /**
     * Returns a bare list of ScCapitalAdjustmentBean for a CapitalAdjustmentEntity filter.
     */
    @POST("capitalAdjustment/list")
    Call<List<GetCapitalAdjustmentBean.ScCapitalAdjustmentBean>> getCapitalAdjustment(@Body CapitalAdjustmentEntity entity);

    /**
     * Returns a bare list of ScStockOptionContractBean for a StockOptionEntity filter.
     */
    @POST("scStockOptionContract/list")
    Call<List<GetStockOptionContractBean.ScStockOptionContractBean>> getScStockOptionContract(@Body StockOptionEntity entity);

    /**
     * The elements are GetOptionCommodityBean itself, not a nested bean class as in the calls
     * above.
     */
    @POST("option/commodity/all")
    Call<List<GetOptionCommodityBean>> getOptionAll(@Body OptionCommodityEntity entity);

    /**
     * Returns ScFuturesBean elements, the same type as getScFutures, so option contracts and
     * futures share one parsed shape.
     */
    @POST("option/contract/one")
    Call<List<GetFuturesBean.ScFuturesBean>> getOptionOne(@Body OptionEntity entity);

    /**
     * Same element type as getOptionOne, filtered by an OptionAEntity.
     */
    @POST("option/contract/byCommodity")
    Call<List<GetFuturesBean.ScFuturesBean>> getOptionA(@Body OptionAEntity entity);

    /**
     * Takes the same OptionAEntity as getOptionA, but parses the reply into
     * StockOptionABean.DataBean.
     */
    @POST("stockOption/contract/byCommodity")
    Call<List<StockOptionABean.DataBean>> getStockOptionA(@Body OptionAEntity entity);

    /**
     * Authenticates with a header named token rather than Authorization; the reply is a bare list.
     */
    @POST("mychoose/get")
    Call<List<GetServerMychooseBean.ScOptionContractBean>> getServerMychoose(@Header("token") String token, @Body GetServerMychooseEntity entity);

    /**
     * Uses the same token header; the reply is read as a plain String through the scalars
     * converter.
     */
    @POST("mychoose/sync")
    Call<String> myChooseSyncServer(@Header("token") String token, @Body MychooseSyncServerEntity entity);

    /**
     * Also uses the token header; the reply is a raw BaseBean, so its data part has no declared
     * type.
     */
    @POST("app/quitLogin")
    Call<BaseBean> appQuitLogin(@Header("token") String token, @Body AppQuitLoginEntity entity);

    /**
     * A GET with no parameters whose reply is taken as plain text, not JSON.
     */
    @GET("system/currentTime")
    Call<String> getServiceCurrTime();

    /**
     * A multipart post. phone goes in the query string, and title, createBy and content are text
     * parts that RetrofitGenerator.setMediaType(String) can build. files is a list of ready-made
     * parts, each carrying its own name and headers.
     */
    @Multipart
    @POST("feedback/upload")
    Call<BaseEntity> uploadingLog(@Query("phone") String phone, @Part("title") RequestBody title,
                                  @Part("createBy") RequestBody createBy, @Part("content") RequestBody content,
                                  @Part List<MultipartBody.Part> files);

    // ---------------------------------------------------------------- stock-pick server

    @POST
    Call<StockMarketGetPlateBean> stockMarketPlate(@Url String url, @Body RequestBody body);

    /**
     * Unlike stockMarketPlate, the body is a Gson-serialized entity; the reply is a
     * GetMainTotalList with no BaseBean wrapper.
     */
    @POST
    Call<GetMainTotalList> GET_MAIN_TOTAL_LIST_CALL(@Url String url, @Body GetMainTotalListEntity entity);

    /**
     * Sends an entity body to the stock-pick host; the reply is parsed as GetZhangfuListBean.
     */
    @POST
    Call<GetZhangfuListBean> GET_ZHANGFU_LIST_BEAN_CALL(@Url String url, @Body GetZhangfuListEntity entity);

    /**
     * Sends an entity body to the stock-pick host; the reply is parsed as GetPlateStockListBean.
     */
    @POST
    Call<GetPlateStockListBean> GET_PLATE_STOCK_LIST_BEAN_CALL(@Url String url, @Body GetPlateStockListEntity entity);

    /**
     * Sends a GetScopeZhangfuListEntity body; the reply is parsed as GetScopeZhangfuListBean.
     */
    @POST
    Call<GetScopeZhangfuListBean> GET_SCOPE_ZHANGFU_LIST_BEAN_CALL(@Url String url, @Body GetScopeZhangfuListEntity entity);

    /**
     * Reuses GetScopeZhangfuListEntity as its body, so this call and the scope list accept the
     * same request fields; only the reply type differs.
     */
    @POST
    Call<GetNewStockListBean> GET_NEW_STOCK_LIST_BEAN_CALL(@Url String url, @Body GetScopeZhangfuListEntity entity);

    /**
     * Unlike its neighbours, the reply is wrapped in BaseBean, with a list of SecuritiesMarketBean
     * as data.
     */
    @POST
    Call<BaseBean<List<SecuritiesMarketBean>>> canSellRank(@Url String url, @Body SecuritiesMarketEntity entity);

    /**
     * The screening conditions go in a StockPickConditionEntity, and the result comes back as a
     * StockPickConditionBean.
     */
    @POST
    Call<StockPickConditionBean> stockPick(@Url String url, @Body StockPickConditionEntity entity);

    // ---------------------------------------------------------------- IPO and trade calendar

    @POST
    Call<BaseBean<List<IpoStockBean>>> getIpoStock(@Url String url, @Body GetNewStockYiShangShiEntity entity);

    /**
     * Every paging and filter value is a query parameter. The three ints are sent as decimal text,
     * and startDate and endDate go exactly as the caller formats them.
     */
    @GET
    Call<TradeCalendarBean> GET_TRADECALENDAR_NEWS(@Url String url, @Query("type") int type,
                                                  @Query("startDate") String startDate, @Query("endDate") String endDate,
                                                  @Query("dateType") int dateType, @Query("current") int current,
                                                  @Query("size") int size);

    // ---------------------------------------------------------------- push / alert server

    @FormUrlEncoded
    @POST
    Call<BaseBean<String>> tuiSongSendToken(@Url String url, @Field("token") String token, @Field("phoneType") String phoneType);

    /**
     * userId and isTrigger are query strings; tuiSongPutWarnList returns the same
     * TuiSongGetWarnList type.
     */
    @GET
    Call<TuiSongGetWarnList> tuiSongGetWarnList(@Url String url, @Query("userId") String userId, @Query("isTrigger") String isTrigger);

    /**
     * Sends a caller-built RequestBody unchanged; the reply parses into the same
     * TuiSongGetWarnList as the list call.
     */
    @POST
    Call<TuiSongGetWarnList> tuiSongPutWarnList(@Url String url, @Body RequestBody body);

    /**
     * userId goes in the query string, while everything else travels in the prebuilt body.
     */
    @POST
    Call<BaseBean> tuiSongDeleteWarnList(@Url String url, @Query("userId") String userId, @Body RequestBody body);

    /**
     * Sends the userId and isTrigger form fields and nothing else.
     */
    @FormUrlEncoded
    @POST
    Call<BaseBean> tuiSongDeleteAllWarnList(@Url String url, @Field("userId") String userId, @Field("isTrigger") String isTrigger);

    /**
     * Sends userId alone, as a query parameter.
     */
    @GET
    Call<TuiSongGetSwitchStateBean> tuiSongGetSwitchState(@Url String url, @Query("userId") String userId);

    /**
     * The two booleans are sent as the form text true or false, and both are included on every
     * call, so the caller must always supply both.
     */
    @FormUrlEncoded
    @POST
    Call<TuiSongModifySwitchStateBean> tuiSongModifySwitchState(@Url String url, @Field("userId") String userId,
                                                                @Field("priceAndOrderNumlFlag") boolean priceAndOrderNumlFlag,
                                                                @Field("ipoStocksFlag") boolean ipoStocksFlag);
}
