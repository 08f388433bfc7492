package com.dalverix.android.common.jumper.bridge;

import android.app.Activity;

import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * A page that an in-app link opens. PushJumpPageReader makes one by reflection (no-arg
 * constructor) for the link's main path and calls executeAction.
 */
public abstract class BaseUrlJumper {

    public abstract void executeAction(URLInfoModel urlInfoModel);

    /**
     * The activity that dispatched the link (URLInfoImpl.activity), else the top activity.
     */
    protected Activity getContext() {
        if (URLInfoImpl.activity != null && !URLInfoImpl.activity.isFinishing()) {
            return URLInfoImpl.activity;
        }
        return AppManager.getInstance().currentActivity();
    }

    /**
     * True when a trade account (futures, stock or unified) is logged in; otherwise opens the
     * trade login page and returns false.
     */
    protected boolean checkLogin() {
        if (Global.isLogin || Global.isStockLogin || Global.isUnifiedLogin) {
            return true;
        }
        ARouter.getInstance().build("/shell/TraderLoginActivity")
                .withString("from", "PersonalActivity")
                .withInt("showType", 1)
                .withInt("loginType", 0)
                .navigation(getContext());
        return false;
    }
}
