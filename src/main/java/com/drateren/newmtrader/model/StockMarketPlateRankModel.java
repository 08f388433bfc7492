/*
 * Requests a plate ranking for one exchange and block, and forwards the outcome to the
 * AfterReqFinish listener given at construction. Success and failure each produce exactly one
 * listener call; both are skipped when the listener is null.
 */
package com.drateren.newmtrader.model;

import com.dalverix.android.common.business.requestbean.StockMarketReqHttp;
import com.dalverix.android.common.businessmodel.http.BaseModel;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.StockMarketGetPlateBean;

public class StockMarketPlateRankModel extends BaseModel {

    private AfterReqFinish afterReqFinish;

    public StockMarketPlateRankModel(AfterReqFinish afterReqFinish) {
        this.afterReqFinish = afterReqFinish;
    }


    /**
     * The exchange code and block number are passed unchanged to
     * StockMarketReqHttp.getStockMarketPlate; each call starts a separate request.
     */
    public void reqPlateList(String exNo, int blocks) {
        StockMarketReqHttp.getStockMarketPlate(exNo, blocks, new StockMarketReqHttp.AfterReqResult<StockMarketGetPlateBean>() {
            @Override
            public void reqSuccess(StockMarketGetPlateBean data) {
                if (afterReqFinish != null) {
                    afterReqFinish.onReqSuccess(data);
                }
            }

            @Override
            public void reqFail(String errMsg) {
                if (afterReqFinish != null) {
                    afterReqFinish.onReqFail(errMsg);
                }
            }
        });

    }


    /**
     * Exactly one of these methods is called per request.
     */
    public interface AfterReqFinish {
        void onReqSuccess(StockMarketGetPlateBean bean);

        void onReqFail(String errMsg);
    }

}
