/*
 * Shows a company finance or briefing H5 page for the contract held in ContractDetail3Activity's
 * shared view model, with a header of quote data above it. init registers a JS bridge handler that
 * opens finance detail links in ChildWebviewActivity, then initData subscribes to the view model.
 * On each contractInfo emission it switches between content and an empty cover, builds the URL
 * from a dictionary address plus a path chosen by FROM_TYPE, and reloads only when the contract
 * changes. setData redraws the header after contractInfo or mc changes, or when a RemindEvent
 * arrives.
 */
package com.drateren.newmtrader.module.contractdetail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.db.beandao.SysDictDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.RemindEvent
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.loadsir.callback.SuccessCallback
import com.just.agentweb.AgentWebConfig
import com.drateren.loadSir.EmptyCallback
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.contractdetail.agentwebview.AgentWebViewFragment
import com.drateren.newmtrader.module.contractdetail.agentwebview.H5Util
import com.drateren.newmtrader.module.contractdetail.view.PankouHeaderViewGroup
import com.drateren.newmtrader.module.contractdetail.viewholder.FolderDetailsViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class CompanyPropertyFragment :
    AgentWebViewFragment() {
    companion object {
        /**
         * Arguments are set only when a bundle is passed; with null there is no FROM_TYPE, so
         * initData appends no page path.
         */
        fun create(bundle: Bundle?): CompanyPropertyFragment {
            val fragment = CompanyPropertyFragment()
            bundle?.let { fragment.arguments = bundle }
            return fragment
        }
        /**
         * Values of the FROM_TYPE argument: TYPE_CAIWU appends mobile/finance to the base address,
         * and TYPE_JIANJIE appends mobile/briefing.
         */
        const val TYPE_CAIWU = "TYPE_CAIWU"
        const val TYPE_JIANJIE = "TYPE_JIANJIE"
    }

    private lateinit var activityViewModel: ContractDetail3Activity.VM

    private var contractInfo: ContractInfo? = null
    /**
     * Contract number of the last loaded URL, compared on each contractInfo emission so the page
     * reloads only when the number differs.
     */
    private var lastCommodityNo: String? = null

    override fun init(view: View, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        // Handler the page can call: reads link and title from the JSON payload and opens them in
        // ChildWebviewActivity along with the current contract's code and name.
        getWebView()?.registerHandler("openFinanceDetail") { data, function ->
            data?.let {
                val jsonObject = JSONObject(data.toString())
                val link = jsonObject.optString("link")
                val title = jsonObject.optString("title")
                val commodityNo = jsonObject.optString("commodityNo")
                var strCode = contractInfo?.contractNo
                strCode?.let {
                    // For LX contracts a trailing 0000 is stripped from the code, e.g. ABC0000
                    // becomes ABC; every other contract keeps its full number.
                    if (it.endsWith("0000") && contractInfo?.contractType == "LX") {
                        strCode = it.substring(0, it.length - "0000".length)
                    }
                }
                val intent = Intent(context, ChildWebviewActivity::class.java)
                // Extras are added only when the fragment has a context, but navigation is
                // attempted either way.
                context?.run {
                    intent.putExtra(
                        AgentWebViewFragment.URL_KEY,
                        H5Util.addCommonParasToUrl(link, this)
                    )
                    intent.putExtra(AgentWebViewFragment.KEY_TITLE, title)
                    intent.putExtra("strCode", strCode)
                    intent.putExtra(
                        "contractName",
                        contractInfo?.contractName
                    )
                }
                ActivityUtils.navigateTo(intent)
            }
        }
        getWebView()?.callHandler("getAppDemo", "{\"name\":\"getAppDemo\" }") {
            Log.d(TAG, "HHH")
        }
        initData()
    }

    override fun getAgentWebParentId(): Int {
        return R.id.container
    }

    override fun layoutId(): Int = R.layout.app_fragment_company_introduce

    private fun initData() {
        // The view model is scoped to the hosting activity, so the host must be a
        // ContractDetail3Activity or this cast throws.
        activityViewModel =
            ViewModelProvider(activity as ContractDetail3Activity).get(ContractDetail3Activity.VM::class.java)
        activityViewModel.contractInfoLiveData.observe(this, Observer {
            contractInfo = it
            // DEBUG WEBVIEW
            AgentWebConfig.DEBUG = true
            // Posted to the web view, so the load state switches on its message queue; the folder
            // check picks either the success callback or an empty cover with the no-data tip.
            getWebView()?.post {
                if (FolderDetailsViewHolder.hasF10MarketContractFolderInfo(contractInfo)) {
                    baseLoadService?.showCallback(SuccessCallback::class.java)
                } else {
                    setShowCover(true)
                    baseLoadService?.showCallback(EmptyCallback::class.java)
                    baseLoadService?.loadLayout?.findViewById<TextView>(R.id.emptyStateTipTv)?.text =
                        context?.getText(R.string.app_stock_no_data)
                }
            }

            val sysDictDao: SysDictDao =
                AccessDbManager.create(SysDictDao::class.java)
            // Base page address from the system dictionary; the page path is appended according to
            // the fragment type.
            var finalUrl = sysDictDao.getDescriptionByType("stock_f10_addr")
            var type = arguments?.getString(AgentWebViewFragment.FROM_TYPE)
            if (TextUtils.equals(type, CompanyPropertyFragment.TYPE_CAIWU)) {
                finalUrl += "mobile/finance"
            } else if (TextUtils.equals(type, CompanyPropertyFragment.TYPE_JIANJIE)) {
                finalUrl += "mobile/briefing"
            }
            if (!TextUtils.isEmpty(finalUrl)) {
                finalUrl = H5Util.replaceOrAppendQueryValue(
                    finalUrl,
                    "commodityNo",
                    contractInfo?.contractNo
                )
                // Repeated emissions for the same contract do not reload the page; on the first
                // emission lastCommodityNo is null, so any non-null contract number triggers a
                // load.
                if (!TextUtils.equals(lastCommodityNo, contractInfo?.contractNo)) {
                    context?.let {
                        this.loadUrl(H5Util.addCommonParasToUrl(finalUrl, it))
                    }
                }
                lastCommodityNo = contractInfo?.contractNo
            }

            setData()
        })
        // The header also redraws when mc changes, using the latest contractInfo from the view
        // model.
        activityViewModel.mcLiveData.observe(this, Observer {
            setData()
        })
    }

    private fun setData() {
        // Reads contractInfo from the view model rather than from the field, and does nothing
        // until it is set.
        val contractInfo = activityViewModel.contractInfo
        val mc = activityViewModel.mc
        if (contractInfo == null) return

        // 计算商品类型
        val marketType: Int
        // Maps commodityType to the header's market type: 00 to 0, 10 to 1, 01 to 2, and anything
        // else to 0.
        if (contractInfo.commodityType == "00") {
            marketType = 0
        } else if (contractInfo.commodityType == "10") {
            marketType = 1
        } else if (contractInfo.commodityType == "01") {
            marketType = 2
        } else {
            marketType = 0
        }

        // 设置详情页的Header的数据
        (view?.findViewById<PankouHeaderViewGroup>(R.id.headerView))!!.setData(
            contractInfo,
            mc,
            marketType
        )
    }

    /**
     * Runs on the main thread for each RemindEvent delivered by EventBus and redraws the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun needUpdate(event: RemindEvent) {
        setData()
    }
}
