/*
 * Opens the /shell/ZhiYingSunSetActivity route through ARouter when its jump runs, passing no
 * extras and ignoring the page info.
 */
package com.dalverix.android.me.bridge.jumppage;

import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

public class CloudZhiSunJumpPage extends BaseUrlJumper {

    @Override
    public void executeAction(URLInfoModel pageInfo) {
        ARouter.getInstance().build("/shell/ZhiYingSunSetActivity").navigation();
    }
}
