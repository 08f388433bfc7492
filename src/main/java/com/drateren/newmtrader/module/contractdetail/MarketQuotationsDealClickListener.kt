/*
 * Forwards TimeCyclePopupWindow choices into the owning MarketQuotationsFragment. Choosing a
 * period posts a refresh flag to the shared activity view model and updates the bottom time text.
 * Toggling trade details stores the choice in Global and partially refreshes the time chart item
 * with a bundle flag.
 */
package com.drateren.newmtrader.module.contractdetail

import android.os.Bundle
import com.dalverix.android.common.base.Global
import com.drateren.newmtrader.customview.TimeCyclePopupWindow
import com.drateren.newmtrader.module.contractdetail.viewholder.TimeChartViewHolder

class MarketQuotationsDealClickListener(val fragment: MarketQuotationsFragment) :
    TimeCyclePopupWindow.OnSelectOneListener {

    override fun onSelectOne() {
        fragment.activityViewModel.timeOrKlineNeedRefreshLiveData.postValue(true)
        // 底部状态显示，需要根据用户选择的分时周期来显示
        fragment.setBottomTimeText()
    }

    override fun onJiaoyiMingxiChecked(checked: Boolean) {
        val timeChartItem = TimeChartViewHolder.TypeObject()
        val bundle = Bundle().apply {
            putBoolean(
                "key_item_time_jiaoyimingxi_check_change",
                true
            )
        }
        // The global flag is stored before the refresh so the time chart item can read the new
        // value.
        Global.gShowDealDetails = checked
        fragment.mSimpleRecyclerViewAdapterHelper?.partialRefresh(bundle, timeChartItem)
    }
}
