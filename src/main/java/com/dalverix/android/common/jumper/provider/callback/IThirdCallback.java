/*
 * Callback type that IShareService.bindAccount takes; it receives a ThirdUserBean.
 */
package com.dalverix.android.common.jumper.provider.callback;

import com.dalverix.android.common.businessmodel.beans.ThirdUserBean;

public interface IThirdCallback {
    void onGetThirdUserBean(ThirdUserBean bean);
}
