/*
 * Confirm-button listener for an AccessDialog that keeps a ContractDetailActivity2 reference; its
 * onConfirm takes no action.
 */
package com.drateren.newmtrader.activity;

import com.dalverix.android.common.view.dialog.AccessDialog;

class ContractDetailConfirmListener implements AccessDialog.ConfirmBtnListener {
    final ContractDetailActivity2 activity;

    ContractDetailConfirmListener(ContractDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }
}
