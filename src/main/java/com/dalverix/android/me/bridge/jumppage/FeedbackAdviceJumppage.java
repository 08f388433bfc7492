/*
 * Opens the /shell/FeedbackActivity route only when ActivityUtils reports read and write
 * permission for the current context; otherwise it shows a short toast.
 */
package com.dalverix.android.me.bridge.jumppage;

import com.dalverix.android.common.R;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 反馈建议
 */
public class FeedbackAdviceJumppage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel pageInfo) {
        if (ActivityUtils.checkWriteReadPermission(getContext())) {
            ARouter.getInstance().build("/shell/FeedbackActivity").navigation();
        } else {
            // No permission is requested here; the user only sees the no-write-permission message.
            ToastUtil.showShort(getContext().getString(R.string.mainsetactivity_nowrite_permission));
        }
    }
}
