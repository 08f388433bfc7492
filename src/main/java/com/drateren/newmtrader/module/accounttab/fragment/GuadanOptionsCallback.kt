/*
 * Handles the result of an option download. On success it asks the trader feed to refresh
 * accounts, fills, fill totals, holdings, orders and queue. On failure it shows a non-cancelable
 * dialog whose buttons either retry through the adapter helper or turn off the option dialog flag.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import androidx.appcompat.app.AlertDialog

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.option.OptionAUtils
import com.dalverix.android.common.business.option.OptionUtils
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed
import com.drateren.newmtrader.R

/**
 * The fragment supplies the activity and strings for the dialog, and the helper performs the
 * retry.
 */
class GuadanOptionsCallback(val traderDataFeed: TraderDataFeed, val fragment:AccountGuaDanFragment, val helper:AccountGuaDanFragment.GuadanAdapterHelper) : OptionUtils.DownOptionsCall {

    override fun downloaded() {
        traderDataFeed.refreshAccountList()
        traderDataFeed.refreshFilledList()
        traderDataFeed.refreshFilledTotalList()
        traderDataFeed.refreshHoldTotalList()
        traderDataFeed.refreshOrderList()
        traderDataFeed.refreshQueueList()
    }

    override fun downFail(msg: String) {
        // This one sentinel message ends the call silently, with no dialog.
        if (msg == "no1")return ;
        fragment?.activity?.let {
            // Theme value 0 selects the light dialog style; any other value selects the black one.
            AlertDialog.Builder(it,
                    if (Global.gThemeSelectValue == 0)R.style.dialog_style
                    else R.style.dialog_style_black
                    )
                    .setCancelable(false)
                    .setTitle(fragment.getString(R.string.dialog_title_optionfailed))
                    .setMessage(fragment.getString(R.string.dialog_message_reload_option))
                    .setNegativeButton(fragment.getString(R.string.dialog_button_confirm)) { dialog, which ->
                        OptionAUtils.isEntrustDownLoad = false
                        // The download flag is cleared before handleOptions runs, so the retry can
                        // start a new download.
                        dialog.dismiss()
                        // 重新加载
                        helper.handleOptions()
                    }
                    .setPositiveButton(fragment.getString(R.string.dialog_button_cancel)) { dialog, which ->
                        dialog.dismiss()
                        // Declining only clears the global flag; no data is reloaded.
                        Global.isNeedOptionDialog = false
                    }
                    .show()

        }
    }

}
