/*
 * One static helper that requests trade-calendar news through Retrofit and passes a successful
 * result to an HttpReqResponse listener.
 */
package com.dalverix.android.common.business.requestbean;

import com.dalverix.android.common.businessmodel.http.jsonbean.TradeCalendarBean;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;

import retrofit2.Call;

public class TradeCalendarReqHttp {

    /**
     * All paging and filter arguments are forwarded unchanged as parameters of the API call. The
     * method returns as soon as the call is enqueued.
     */
    public static void reqTradeCalendar(int type, String startDate, String endDate,
                                        int dateType, int current, int size, final HttpReqResponse<TradeCalendarBean> httpReqResponse){
        //网络请求层
        HttpAPI httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        //交易日历，宏观，请求数据
        Call<TradeCalendarBean> tradeCalendarCall = httpAPI.GET_TRADECALENDAR_NEWS(BaseUrl.HTTPHOST_TRADECALENDAR+"news/sysNews/getNewsByApp",
                type, startDate, endDate, dateType, current, size);
        // Success is forwarded only when a listener was given.
        tradeCalendarCall.enqueue(new BaseCallback<TradeCalendarBean>() {
            @Override
            public void onSuccess(TradeCalendarBean tradeCalendarBean) {
                if (httpReqResponse != null) {
                    httpReqResponse.reqSuccess(tradeCalendarBean);
                }
            }

            // On failure nothing is reported, so httpReqResponse gets no callback at all for a
            // failed request.
            @Override
            public void onFail(String data) {
            }
        });
    }

}
