/*
 * Posts the screener conditions to the stock-pick address and passes the outcome to the
 * IAfterReqReturn given at construction. The call is queued with enqueue, so reqStockPick returns
 * at once and the listener is called later.
 */
package com.dalverix.android.common.http;

import com.dalverix.android.common.businessmodel.http.entity.StockPickConditionEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.StockPickConditionBean;

/**
 * Sends the stock screener's conditions to the stock-pick server and hands the reply (a
 * StockPickConditionBean) or the failure message to the screen.
 */
public class StockPickHttpReqModel {

    /**
     * reqSuccess receives the StockPickConditionBean typed as Object, so the implementer has to
     * cast it.
     */
    public interface IAfterReqReturn {
        void reqSuccess(Object result);

        void reqFail(String msg);
    }

    /**
     * This may be null. Both callbacks check it, so a model without a listener still sends the
     * request but drops the result.
     */
    private final IAfterReqReturn afterReqReturn;

    public StockPickHttpReqModel(IAfterReqReturn afterReqReturn) {
        this.afterReqReturn = afterReqReturn;
    }

    public void reqStockPick(StockPickConditionEntity entity) {
        // The full URL is passed with each call, joining httpHost_StockPick and STOCK_PICK.
        RetrofitGenerator.generator(HttpAPI.class)
                .stockPick(BaseUrl.httpHost_StockPick + BaseUrl.STOCK_PICK, entity)
                .enqueue(new BaseCallback<StockPickConditionBean>() {
                    @Override
                    public void onSuccess(StockPickConditionBean data) {
                        if (afterReqReturn != null) {
                            afterReqReturn.reqSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (afterReqReturn != null) {
                            afterReqReturn.reqFail(message);
                        }
                    }
                });
    }
}
