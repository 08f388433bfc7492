/*
 * Picks one of three settings routes from the type parameter of the page info: common, trade or
 * news, each opening its own activity.
 */
package com.dalverix.android.me.bridge.jumppage;

import android.text.TextUtils;

import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

public class SystemSetJumpPage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel pageInfo) {
        // pageInfo and its params map must be non-null. A missing or unknown type matches no
        // branch, since TextUtils.equals treats null as unequal, so nothing opens.
        String type = pageInfo.params.get("type");
        if (TextUtils.equals("common", type)) {
            ARouter.getInstance().build("/shell/SystemSetGeneralActivity").navigation();
        } else if (TextUtils.equals("trade", type)) {
            ARouter.getInstance().build("/shell/SystemSetTradeActivity").navigation();
        } else if (TextUtils.equals("news", type)) {
            ARouter.getInstance().build("/shell/SystemSetMessageActivity").navigation();
        }
    }
}
