/*
 * Opens the common web view route, passing the url param when present and a title taken from
 * customTitle in preference to title.
 */
package com.dalverix.android.common.jumper.page;

import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.utils.StringUtils;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;

/**
 * @packageName：com.dalverix.android.common.jumper.page
 * @description:跳转到通用web页面
 */

public class CommonWebJumppage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        HashMap<String,String> paramMap = urlInfoModel.params;

        Postcard postcard = ARouter.getInstance().build("/common/WebViewActivity");

        // An absent or empty url is simply not attached, and navigation still happens.
        if(StringUtils.isNotEmpty(paramMap.get("url"))){
            postcard.withString("url", paramMap.get("url"));
        }

        // Both title sources go out under the same WebActivityTitle extra, so at most one is sent,
        // and customTitle wins when both exist.
        if (StringUtils.isNotEmpty(paramMap.get("customTitle"))) {
            postcard.withString("WebActivityTitle", paramMap.get("customTitle"));
        } else if (StringUtils.isNotEmpty(paramMap.get("title"))) {
            postcard.withString("WebActivityTitle", paramMap.get("title"));
        }

        postcard.navigation();
        }
}
