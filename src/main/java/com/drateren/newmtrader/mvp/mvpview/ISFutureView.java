package com.drateren.newmtrader.mvp.mvpview;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;

import java.util.List;

/**
 * The China single-stock futures page: gets the exchanges, the commodity names of one exchange
 * and the contracts of one commodity.
 */
public interface ISFutureView extends IBaseView {

    void afterGetSFutureExList(List<String> SFutureExList);

    void afterGetSFutureCommNameList(List<String> SFutureCommNameList);

    void afterGetSFutureList(List<ContractInfo> SFutureList);
}
