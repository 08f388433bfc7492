/*
 * Opens the contract list route with one bundle built from the URL's commodityNo, futuresFlag and
 * stockType params. Each param is copied only when non-empty, and localized labels are added for
 * known flag and market values.
 */
package com.dalverix.android.common.jumper.page;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalverix.android.common.R;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.utils.StringUtils;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * @packageName：com.dalverix.android.common.jumper.page
 * @description:期货合约列表
 */

public class ContractListJumpPage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        //跳转
        String commodityNo = urlInfoModel.params.get("commodityNo");
        String futuresFlag = urlInfoModel.params.get("futuresFlag");
        String stockType = urlInfoModel.params.get("stockType");
        Bundle bundle = new Bundle();
        if(StringUtils.isNotEmpty(commodityNo)){
            bundle.putString("commodityNo",commodityNo);
        }
        if(StringUtils.isNotEmpty(futuresFlag)){
            bundle.putString("futuresFlag",futuresFlag);
            // "mainContract" and "spreadContract" each add a localized "data" label; any other
            // flag value is passed through without a label.
            if(TextUtils.equals("mainContract",futuresFlag)){
                bundle.putString("data",getContext().getResources().getString(R.string.tab1fragment_futures_maincontract));
            }else if(TextUtils.equals("spreadContract",futuresFlag)){
                bundle.putString("data",getContext().getResources().getString(R.string.tab1fragment_futures_spreadcontract));
            }
        }


	   //港美股参数stockType，指定显示哪个市场的港美股
        if(StringUtils.isNotEmpty(stockType)){
            bundle.putString("stockType",stockType);
            if(TextUtils.equals(stockType,"us_exchange")){
                bundle.putString("name",getContext().getResources().getString(R.string.tab1fragment_usstock_kerongquan));
                bundle.putString("data",getContext().getResources().getString(R.string.tab1fragment_usstock_kerongquan));
            }

        }

        // Everything goes nested under the single "bundle" extra rather than as separate extras.
        ARouter.getInstance().build("/shell/ContractListActivity").withBundle("bundle",bundle).navigation();
    }
}
