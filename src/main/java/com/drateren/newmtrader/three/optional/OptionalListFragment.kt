/*
 * Shows the user's chosen contracts, read from RecentBrowseDao, in a MarketListView through
 * RecentBrowseMarketViewUtils. init finds the views and builds the helper. The helper's binding is
 * started and stopped by onShow, onHide and broadcast string events. EventBus subscribers re-run
 * the database query and push the fresh list into the helper, and they refresh the subscribe
 * banner in llSubscribe through WordUtils.
 */
package com.drateren.newmtrader.three.optional

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.business.market.MarketTpye
import com.dalverix.android.common.business.market.RecentBrowseMarketViewUtils
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.db.beandao.RecentBrowseDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.event.MyChooseEvent
import com.dalverix.android.common.utils.LogUtils
import com.dalverix.android.common.utils.WordUtils
import com.dalverix.android.common.view.MarketListView
import com.dalverix.android.me.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OptionalListFragment : BaseFragment(), View.OnClickListener {

    private val DE_BUG = true
    private var ivClose: ImageView? = null
    private var llSubscribe: LinearLayout? = null

    var marketViewUtils: RecentBrowseMarketViewUtils? = null

    companion object {
        fun newInstance(): OptionalListFragment {
            return OptionalListFragment()
        }
    }
    override fun init(view: View, savedInstanceState: Bundle?) {

        super.init(view, savedInstanceState)

        ivClose = view.findViewById<View>(R.id.iv_close) as ImageView
        llSubscribe = view.findViewById<View>(com.drateren.newmtrader.R.id.ll_subscribe) as LinearLayout

        ivClose?.setOnClickListener(this)

        initData()

    }

    private fun initData() {
        val contracts = BrowseAll()
        LogUtils.d(TAG, "initData()")
        marketViewUtils = RecentBrowseMarketViewUtils(
            context,
            view?.findViewById<MarketListView<*, *>>(com.drateren.newmtrader.R.id.marketListView),
            contracts,
            MarketTpye.ALL,
            true,
            false
        )
        marketViewUtils?.setTAG(TAG)
        marketViewUtils?.isMyChoosePage(true)
        // Binding starts at once; onHide and MY_BROWSE_INVISIBLE stop it, and onShow and
        // MY_BROWSE_VISIBLE start it again.
        marketViewUtils?.startBind()
    }

    //获取自选合约数据
    private fun BrowseAll(): List<ContractInfo>? {
        val dao = AccessDbManager.create(RecentBrowseDao::class.java)
        // If create returns no dao, the result is null, and that null goes straight into the
        // helper constructor or updateData.
        return dao?.getMyChooseContractInfoList(null, null)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNeedUpEvent(event: MyChooseEvent) {
        // The list is reloaded only for events carrying this fragment's TAG, but the subscribe
        // banner is refreshed for every MyChooseEvent, with a second database read.
        if (TAG == event.tag) {
            marketViewUtils?.updateData(BrowseAll())
        }
        WordUtils.isSubscribe(context, BrowseAll(), llSubscribe, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNeedUpEvent(event: EventBusUtil.TradeLogin?) {
        marketViewUtils?.updateData(BrowseAll())
    }


    override fun onShow() {
        super.onShow()
        if  ( marketViewUtils != null && marketViewUtils != null) {
            // Binding is restarted before the data refresh, and the banner check and updateData
            // each query the database separately.
            marketViewUtils?.startBind()
        }
        WordUtils.isSubscribe(context, BrowseAll(), llSubscribe, null)
        if  ( marketViewUtils != null && marketViewUtils != null) {
            marketViewUtils?.updateData(BrowseAll())
        }
    }

    override fun onHide() {
        super.onHide()
        if  ( marketViewUtils != null && marketViewUtils != null) {
            marketViewUtils?.stopBind()
        }
    }

    override fun layoutId(): Int {
        return com.drateren.newmtrader.R.layout.fragment_my_choose_all
    }

    fun updateClean() {
        marketViewUtils?.updateClean()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the close icon is handled; it passes llSubscribe to WordUtils.setSubscribe.
            R.id.iv_close -> WordUtils.setSubscribe(context, llSubscribe)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainThread(s: String) {
        // OPTION reloads the list, while the two MY_BROWSE strings only pause or resume binding
        // without reloading.
        if (EventBusUtil.OPTION == s) {
            marketViewUtils?.updateData(BrowseAll())
        } else if (EventBusUtil.MY_BROWSE_INVISIBLE == s) {
           marketViewUtils?.stopBind()
        } else if (EventBusUtil.MY_BROWSE_VISIBLE == s) {
            marketViewUtils?.startBind()
        }
    }
}
