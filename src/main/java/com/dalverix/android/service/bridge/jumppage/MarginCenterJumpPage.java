/*
 * Navigates through ARouter to "/shell/MarginCenter2Activity" when the jump action runs, without
 * reading the URL info or checking login.
 */
package com.dalverix.android.service.bridge.jumppage;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 保证金中心
 */
public class MarginCenterJumpPage extends BaseUrlJumper {

    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        ARouter.getInstance().build("/shell/MarginCenter2Activity").navigation();
    }

    /**
     * Resolves a string resource id through the application instance's resources rather than a
     * caller-supplied context.
     */
    private String getString(int resId) {
        return GlobalBaseApp.getInstance().getResources().getString(resId);
    }
}
