/*
 * Renders the child entries of one market block in a grid, each as a name label that opens a
 * market screen when tapped. convert picks the English or the local name, then routes the click by
 * the bean's type string. Types "0" to "3" open ContractListActivity with a bundle that describes
 * the list, "4" opens the options screen, "5" the stock futures screen and "7" a ranking list.
 * Options go through checkUpdateOption, which first loads option commodities behind a loading
 * dialog when OptionShowUtils has no trueBean yet. The dialog and OptionShowUtils are created
 * together on first use and kept for the adapter's lifetime.
 */
package com.drateren.newmtrader.adapter.three

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalverix.android.common.business.option.OptionShowUtils
import com.dalverix.android.common.business.option.OptionUtils
import com.dalverix.android.common.businessmodel.db.BourseBean
import com.dalverix.android.common.language.LanguagesManager
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.view.LoadingDialogUtils
import com.dalverix.android.common.view.rvadapter.CommonAdapter
import com.dalverix.android.common.view.rvadapter.base.ViewHolder
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.ContractListActivity
import com.drateren.newmtrader.activity.OptionActivity2
import com.drateren.newmtrader.activity.StockFuturesActivity
import com.drateren.newmtrader.activity.StockMarketRankListActivity
import java.util.Locale

class ChildMarketFuturesAdapter(context: Context?, datas: List<BourseBean?>?) :
    CommonAdapter<BourseBean>(
        context,
        R.layout.item_child_marker_futures,
        datas
    ) {
    /**
     * Both are created on the first options tap and reused by later taps on any item of this
     * adapter.
     */
    var optionDialog: LoadingDialogUtils? = null
    var optionShowUtils: OptionShowUtils? = null
    override fun convert(
        holder: ViewHolder?,
        bean: BourseBean?,
        position: Int,
        payloads: List<Any>?
    ) {
        val language = LanguagesManager.getAppLanguage(
            mContext
        )
        val isAuto = LanguagesManager.isAuto(mContext)
        // The English block name is shown only when the user picked a language explicitly and it
        // equals US English; auto language or any other choice shows blockName.
        if (!isAuto && LanguagesManager.equalsLanguage(language, Locale.US)) {
            holder?.setText(com.dalverix.android.search.R.id.tv_name, bean?.blockEnName)
        } else {
            holder?.setText(com.dalverix.android.search.R.id.tv_name, bean?.blockName)
        }
        holder?.setOnClickListener(
            com.dalverix.android.search.R.id.tv_name
        ) {
            val bundle: Bundle
            val intent: Intent
            // Types with no branch here, such as "6", make the tap do nothing.
            when (bean?.type) {
                "0" -> {
                    // Exchange list: the item code is the lookup data, and the block name is
                    // passed as "name".
                    intent = Intent(mContext, ContractListActivity::class.java)
                    bundle = Bundle()
                    bundle.putString("commodityNo", "00")
                    bundle.putString("futuresFlag", "exchange")
                    bundle.putString("data", bean?.code)
                    bundle.putString("name", bean?.blockName)
                    bundle.putString("from", "slidemenu")
                    intent.putExtra("bundle", bundle)
                    mContext.startActivity(intent)
                }
                "1" -> {
                    // Plate list: unlike type "0", the block name itself is the data, and neither
                    // "from" nor "name" is sent.
                    intent = Intent(mContext, ContractListActivity::class.java)
                    bundle = Bundle()
                    bundle.putString("commodityNo", "00")
                    bundle.putString("futuresFlag", "plate")
                    bundle.putString("data", bean?.blockName)
                    intent.putExtra("bundle", bundle)
                    mContext.startActivity(intent)
                }
                "2" -> {
                    // The main and spread contract lists send their localized title string as the
                    // data value, with futuresFlag naming the kind of list.
                    val title =
                        mContext.getString(R.string.tab1fragment_futures_maincontract)
                    startIntent("mainContract", title)
                }
                "3" -> {
                    val title2 = mContext.getString(R.string.tab1fragment_futures_spreadcontract)
                    startIntent("spreadContract", title2)
                }
                "4" -> {
                    checkUpdateOption()
                }
                "5" -> {
                    ActivityUtils.navigateTo(
                        StockFuturesActivity::class.java
                    )
                }
                "7" -> {
                    afterBottomMenuClicked(bean?.code)
                }
            }
        }
    }

    /**
     * Opens ContractListActivity for a fixed kind of list; the extras go inside one Bundle stored
     * under "bundle", with commodityNo always set to "00".
     */
    private fun startIntent(futuresFlag: String, data: String) {
        val intent = Intent(mContext, ContractListActivity::class.java)
        val bundle =
            Bundle()
        bundle.putString("commodityNo", "00")
        bundle.putString("futuresFlag", futuresFlag)
        bundle.putString("data", data)
        intent.putExtra("bundle", bundle)
        bundle.putString("from", "slidemenu")
        mContext.startActivity(intent)
    }

    private fun checkUpdateOption() {
        // Both objects are created in the same step, so optionShowUtils is non-null whenever
        // optionDialog is.
        if (optionDialog == null) {
            optionDialog = LoadingDialogUtils(
                mContext
            )
            optionShowUtils =
                OptionShowUtils()
        }
        // A null trueBean means the option commodity data is not loaded yet, so the update runs
        // first and navigation waits for it to succeed.
        if (optionShowUtils?.trueBean == null) {
            optionDialog?.showLoadingDialog(
                mContext.getString(R.string.option_alert1),
                mContext.getString(R.string.option_alert2)
            )
            OptionUtils.updateOptionCommodity(object : OptionUtils.OptionCommodityCall {
                override fun onSuccess() {
                    optionDialog?.disMissDialog()
                    val intent = Intent(
                        mContext,
                        OptionActivity2::class.java
                    )
                    intent.putExtra("from", "slidemenu")
                    ActivityUtils.navigateTo(intent)
                }

                // On failure the dialog only closes and the user stays on the current screen.
                override fun onFail() {
                    optionDialog?.disMissDialog()
                }
            })
        } else {
            val intent = Intent(
                mContext,
                OptionActivity2::class.java
            )
            intent.putExtra("from", "slidemenu")
            ActivityUtils.navigateTo(intent)
        }
    }

    /**
     * Opens the ranking list with the fixed list type "zhangfu" and source "HKEX", using the
     * tapped item's code as stockType.
     */
    private fun afterBottomMenuClicked(code: String?) {
        val intent = Intent(mContext, StockMarketRankListActivity::class.java)
        intent.putExtra("listType", "zhangfu")
        intent.putExtra("from", "HKEX")
        intent.putExtra("stockType", code)
        mContext.startActivity(intent)
    }
}
