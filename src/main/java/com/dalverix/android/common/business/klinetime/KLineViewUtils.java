package com.dalverix.android.common.business.klinetime;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.view.ktimesview.kline.KChartsView;

/**
 * The K-line driver of one screen (the landscape time/K-line page): a KLineViewUtils2 bound to
 * its own view and contract for its whole life, instead of the shared instance.
 */
public class KLineViewUtils extends KLineViewUtils2 {

    public KLineViewUtils(KChartsView kChartsView, ContractInfo contractInfo) {
        super();
        setKChartsView(kChartsView);
        setContractInfo(contractInfo);
    }
}
