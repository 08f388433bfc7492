/*
 * Opens the option screen. When the helper's trueBean is unset, it first loads option commodity
 * data behind a loading dialog and navigates only if that load succeeds. The dialog and helper are
 * created lazily and kept on this instance.
 */
package com.dalverix.android.common.jumper.page;

import com.dalverix.android.common.R;
import com.dalverix.android.common.business.option.OptionShowUtils;
import com.dalverix.android.common.business.option.OptionUtils;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.view.LoadingDialogUtils;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * @packageName：com.dalverix.android.common.jumper.page
 * @description:期权
 */

public class OptionJumpPage extends BaseUrlJumper {
    private OptionShowUtils optionShowUtils;
    private LoadingDialogUtils optionDialog;
    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        // Both objects are created together, so testing the dialog alone also covers the helper;
        // PushJumpPageReader builds a new jumper per URL, so on that path they are rebuilt each
        // time.
        if (optionDialog == null) {
            optionDialog = new LoadingDialogUtils(getContext());
            optionShowUtils = new OptionShowUtils();
        }
        if (optionShowUtils.trueBean == null) {
            optionDialog.showLoadingDialog(getContext().getResources().getString(R.string.option_alert1),
                    getContext().getResources().getString(R.string.option_alert2));
            OptionUtils.updateOptionCommodity(new OptionUtils.OptionCommodityCall() {
                @Override
                public void onSuccess() {
                    // The dialog is closed before navigating so it does not stay over the new
                    // screen.
                    optionDialog.disMissDialog();
                    ARouter.getInstance().build("/shell/OptionActivity2").navigation();
                }

                @Override
                public void onFail() {
                    // On failure only the dialog closes; no navigation happens and the user stays
                    // where they were.
                    optionDialog.disMissDialog();
                }
            });
        } else {
            ARouter.getInstance().build("/shell/OptionActivity2").navigation();
        }
    }
}
