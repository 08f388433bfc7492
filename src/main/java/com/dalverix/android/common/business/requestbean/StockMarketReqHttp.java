/*
 * Static helpers that fetch stock market data without blocking and pass each result to a listener
 * supplied by the caller. Each method builds an HttpAPI service through RetrofitGenerator and
 * picks an endpoint by joining BaseUrl.httpHost_StockPick with a path constant. It then enqueues
 * the call and forwards BaseCallback's onSuccess and onFail to AfterReqResult's reqSuccess and
 * reqFail. Only the plate request builds its JSON body by hand; the others pass a request entity
 * object to the API method as it is. No state is kept between calls, and a null listener makes the
 * result be dropped.
 */
package com.dalverix.android.common.business.requestbean;

import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetMainTotalListEntity;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetPlateStockListEntity;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetScopeZhangfuListEntity;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetZhangfuListEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetMainTotalList;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetNewStockListBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetPlateStockListBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetScopeZhangfuListBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetZhangfuListBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.StockMarketGetPlateBean;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.WordUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class StockMarketReqHttp {


    /**
     * Sends exchangeNo, a delayFlag that WordUtils derives from that same exchangeNo, and the sort
     * order as the "seq" key. The method returns as soon as the call is enqueued.
     */
    public static void getStockMarketPlate(String exchangeNo, int orderBy, final AfterReqResult<StockMarketGetPlateBean> afterGetPlate) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exchangeNo", exchangeNo);
            jsonObject.put("delayFlag", WordUtils.delayFlag(exchangeNo));
            jsonObject.put("seq", orderBy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object is serialized to text and sent as a UTF-8 JSON body.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        //进行网络请求
        HttpAPI stockMarketAPI = RetrofitGenerator.generator(HttpAPI.class);
        // The full address is built here as host plus path and handed to the API method, rather
        // than depending on a fixed path in the interface.
        Call<StockMarketGetPlateBean> stockMarketGetPlateBeanCall = stockMarketAPI.stockMarketPlate(BaseUrl.httpHost_StockPick + BaseUrl.STOCKMARKET_GET_PLATE, requestBody);
        // enqueue runs the request asynchronously, so results arrive only through this callback
        // and never as a return value.
        stockMarketGetPlateBeanCall.enqueue(new BaseCallback<StockMarketGetPlateBean>() {
            @Override
            public void onSuccess(StockMarketGetPlateBean stockMarketGetPlateBean) {
                // The null check lets callers fire the request without listening; the parsed bean
                // is then discarded.
                if (afterGetPlate != null) {
                    afterGetPlate.reqSuccess(stockMarketGetPlateBean);
                }

            }

            @Override
            public void onFail(String data) {
                if (afterGetPlate != null) {
                    // The failure text is whatever String BaseCallback hands to onFail, passed on
                    // unchanged.
                    afterGetPlate.reqFail(data);
                }
            }
        });
    }

    /**
     * 大盘概况
     */
    public static void getMainList(GetMainTotalListEntity getMainTotalListEntity,final AfterReqResult<GetMainTotalList> afterReqResult){
        //获取市场大盘信息
        HttpAPI stockMarketAPI = RetrofitGenerator.generator(HttpAPI.class);
        // The entity object is passed directly, so how it is serialized is decided by the HttpAPI
        // method declaration, not here.
        Call<GetMainTotalList> getMainTotalListCall = stockMarketAPI.GET_MAIN_TOTAL_LIST_CALL(BaseUrl.httpHost_StockPick + BaseUrl.STOCKMARKET_GET_OUTLINE, getMainTotalListEntity);
        getMainTotalListCall.enqueue(new BaseCallback<GetMainTotalList>() {

            @Override
            public void onSuccess(GetMainTotalList getMainTotalList) {

                if (afterReqResult!=null){
                    afterReqResult.reqSuccess(getMainTotalList);
                }

            }

            @Override
            public void onFail(String data) {
                if (afterReqResult!=null){
                    afterReqResult.reqFail(data);
                }

            }
        });

    }

    /**
     * 涨幅榜
     */
    public static void getZhangfuList(GetZhangfuListEntity getZhangfuListEntity,final AfterReqResult<GetZhangfuListBean> afterReqResult){
        //获取涨跌幅信息
        HttpAPI stockMarketAPI = RetrofitGenerator.generator(HttpAPI.class);
        // Uses the same host as the other requests with the ZHANGFU_LIST path; the request entity
        // fields are sent as the caller filled them.
        Call<GetZhangfuListBean> getZhangfuListBeanCall = stockMarketAPI.GET_ZHANGFU_LIST_BEAN_CALL(BaseUrl.httpHost_StockPick+BaseUrl.STOCKMARKET_GET_ZHANGFU_LIST, getZhangfuListEntity);
        getZhangfuListBeanCall.enqueue(new BaseCallback<GetZhangfuListBean>() {
            @Override
            public void onSuccess(GetZhangfuListBean o) {
                if (afterReqResult!=null){
                    afterReqResult.reqSuccess(o);
                }

            }

            @Override
            public void onFail(String data) {
                if (afterReqResult!=null){
                    afterReqResult.reqFail(data);
                }

            }
        });
    }

    /**
     * 板块的涨跌幅信息
     */
    public static void getPlateStockList(GetPlateStockListEntity getPlateStockListEntity,final AfterReqResult<GetPlateStockListBean> afterReqResult){

        //获取板块的涨跌幅信息
        HttpAPI stockMarketAPI = RetrofitGenerator.generator(HttpAPI.class);
        // Same pattern as the other list requests, with the PLATESTOCK_LIST path and a
        // GetPlateStockListEntity request.
        Call<GetPlateStockListBean> getPlateStockListBeanCall = stockMarketAPI.GET_PLATE_STOCK_LIST_BEAN_CALL(BaseUrl.httpHost_StockPick+BaseUrl.STOCKMARKET_GET_PLATESTOCK_LIST, getPlateStockListEntity);
        getPlateStockListBeanCall.enqueue(new BaseCallback<GetPlateStockListBean>() {
            @Override
            public void onSuccess(GetPlateStockListBean o) {
                if (afterReqResult!=null){
                    afterReqResult.reqSuccess(o);
                }

            }

            @Override
            public void onFail(String data) {
                if (afterReqResult!=null){
                    afterReqResult.reqFail(data);
                }

            }
        });

    }



    /**
     * 获取涨跌幅subList
     */
    public static void getScopeZhangfuList(GetScopeZhangfuListEntity getScopeZhangfuListEntity,final AfterReqResult<GetScopeZhangfuListBean> afterReqResult){
        HttpAPI stockMarketAPI = RetrofitGenerator.generator(HttpAPI.class);
        // Same pattern as the other list requests, using the ZHANGFU_SCOPE_LIST path.
        Call<GetScopeZhangfuListBean> getScopeZhangfuListBeanCall = stockMarketAPI.GET_SCOPE_ZHANGFU_LIST_BEAN_CALL(BaseUrl.httpHost_StockPick+BaseUrl.STOCKMARKET_GET_ZHANGFU_SCOPE_LIST, getScopeZhangfuListEntity);
        getScopeZhangfuListBeanCall.enqueue(new BaseCallback<GetScopeZhangfuListBean>() {
            @Override
            public void onSuccess(GetScopeZhangfuListBean o) {
                if (afterReqResult!=null){
                    afterReqResult.reqSuccess(o);
                }

            }

            @Override
            public void onFail(String data) {
                if (afterReqResult!=null){
                    afterReqResult.reqFail(data);
                }

            }
        });

    }

    /**
     * 获取新股列表
     */
    public static void getNewStockList(GetScopeZhangfuListEntity getScopeZhangfuListEntity,final AfterReqResult<GetNewStockListBean> afterReqResult){
        //获取新股数据
        HttpAPI stockMarketAPI = RetrofitGenerator.generator(HttpAPI.class);
        // The request entity type is GetScopeZhangfuListEntity, the same type used by
        // getScopeZhangfuList, but the response is parsed as GetNewStockListBean from the
        // NEWSTOCK_LIST path.
        Call<GetNewStockListBean> getNewStockListBeanCall = stockMarketAPI.GET_NEW_STOCK_LIST_BEAN_CALL(BaseUrl.httpHost_StockPick+BaseUrl.STOCKMARKET_GET_NEWSTOCK_LIST, getScopeZhangfuListEntity);
        getNewStockListBeanCall.enqueue(new BaseCallback<GetNewStockListBean>() {
            @Override
            public void onSuccess(GetNewStockListBean o) {
                if (afterReqResult!=null){
                    afterReqResult.reqSuccess(o);
                }

            }

            @Override
            public void onFail(String data) {
                if (afterReqResult!=null){
                    afterReqResult.reqFail(data);
                }

            }
        });

    }

    /**
     * Listener shared by every method in this class. T is the parsed response bean, and reqFail
     * receives the failure text from BaseCallback.
     */
    public interface AfterReqResult<T> {
        void reqSuccess(T t);
        void reqFail(String error);
    }


}
