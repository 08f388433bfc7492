/*
 * Holds a TraderDataFeed, the owning AccountChiCangFragment and the hold list behind the download.
 * Success reloads trade data from the feed; failure can loop back into fragment.handleOptions with
 * the same list.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import androidx.appcompat.app.AlertDialog

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.option.OptionAUtils
import com.dalverix.android.common.business.option.OptionUtils
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed
import com.drateren.beans.OrderStatusInfo
import com.drateren.newmtrader.R

/**
 * 期权合约下载回调：成功后刷新交易数据，失败时提示是否重新加载。
 */
internal class HandleOptionsCallback(
    private val traderDataFeed: TraderDataFeed,
    private val fragment: AccountChiCangFragment,
    private val holdList: List<OrderStatusInfo>
) : OptionUtils.DownOptionsCall {

    /**
     * Asks the feed to refresh six lists in turn: accounts, fills, fill totals, hold totals,
     * orders and queue.
     */
    override fun downloaded() {
        traderDataFeed.refreshAccountList()
        traderDataFeed.refreshFilledList()
        traderDataFeed.refreshFilledTotalList()
        traderDataFeed.refreshHoldTotalList()
        traderDataFeed.refreshOrderList()
        traderDataFeed.refreshQueueList()
    }

    override fun downFail(msg: String) {
        // A message equal to "no1" is dropped without a dialog.
        if (msg == "no1") {
            return
        }
        // Shows no dialog when the fragment has no activity; a theme value of 0 selects
        // dialog_style and any other value the black style.
        fragment.activity?.let { activity ->
            AlertDialog.Builder(
                activity, if (Global.gThemeSelectValue == 0) R.style.dialog_style else R.style.dialog_style_black
            )
                .setCancelable(false)
                .setTitle(fragment.getString(R.string.dialog_title_optionfailed))
                .setMessage(fragment.getString(R.string.dialog_message_reload_option))
                .setNegativeButton(fragment.getString(R.string.dialog_button_confirm)) { di, _ ->
                    di.dismiss()
                    // The negative button, labeled confirm, clears isHoldDownLoad and then retries
                    // with the same holdList.
                    OptionAUtils.isHoldDownLoad = false
                    fragment.handleOptions(holdList)
                }
                .setPositiveButton(fragment.getString(R.string.dialog_button_cancel)) { di, _ ->
                    di.dismiss()
                    // The positive button, labeled cancel, only clears isNeedOptionDialog and does
                    // not retry.
                    Global.isNeedOptionDialog = false
                }.show()
        }
    }
}
