/*
 * Renders one market menu entry as a clickable name label and, when the label is tapped, routes to
 * a screen chosen by the entry's type string. Types "0" to "3" open the contract list, passing a
 * bundle under the key "bundle" whose "futuresFlag" selects an exchange, plate, main-contract or
 * spread-contract listing. Type "4" opens the options screen, loading option data first if needed.
 * Type "5" opens stock futures, and type "7" opens a ranking list for the entry's code. The dialog
 * and option helper fields are created together on the first type "4" tap and then kept for the
 * adapter's lifetime.
 */
package com.drateren.newmtrader.three.optional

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

class ChildMarketRightAdapter(context: Context?, datas: MutableList<BourseBean>) :
    CommonAdapter<BourseBean>(context, R.layout.item_child_marker_right, datas) {
    /**
     * Its trueBean decides whether option data must be fetched before navigating; it stays null
     * until the first type "4" tap.
     */
    var optionShowUtils: OptionShowUtils? = null
    /**
     * Created together with optionShowUtils on first use, so the null check on this field also
     * guards the other.
     */
    var optionDialog: LoadingDialogUtils? = null

    override fun convert(holder: ViewHolder?, bean: BourseBean?, position: Int, payloads: List<Any>?) {
        // The English name is shown only when the user picked a language explicitly and it matches
        // US; in automatic mode the plain blockName is shown whatever the device locale.
        val languageType = LanguagesManager.getAppLanguage(mContext)
        if (!LanguagesManager.isAuto(mContext) && LanguagesManager.equalsLanguage(languageType, Locale.US)) {
            holder?.setText(com.dalverix.android.search.R.id.tv_name, bean?.blockEnName)
        } else {
            holder?.setText(com.dalverix.android.search.R.id.tv_name, bean?.blockName)
        }
        // The listener captures the bean bound to this row, so a tap acts on that entry. A null
        // bean, or a type with no branch here such as "6", makes the tap do nothing.
        holder?.setOnClickListener(com.dalverix.android.search.R.id.tv_name) {

            when {
                bean?.type == "0" -> {
                    val i = Intent(mContext, ContractListActivity::class.java)
                    val mBundle = Bundle()
                    // Exchange entries pass their code as "data" and add the name and a "from"
                    // origin, which the plate branch below omits.
                    mBundle.putString("commodityNo", "00")
                    mBundle.putString("futuresFlag", "exchange")
                    mBundle.putString("data", bean?.code)
                    mBundle.putString("name", bean?.blockName)
                    mBundle.putString("from", "slidemenu")
                    i.putExtra("bundle", mBundle)
                    mContext.startActivity(i)
                }

                bean?.type == "1" -> {
                    val i = Intent(mContext, ContractListActivity::class.java)
                    val mBundle = Bundle()
                    mBundle.putString("commodityNo", "00")
                    mBundle.putString("futuresFlag", "plate")
                    // Plate entries pass the block name, not the code, as "data".
                    mBundle.putString("data", bean?.blockName)
                    i.putExtra("bundle", mBundle)
                    mContext.startActivity(i)
                }

                // Main and spread contracts share startIntent and pass a localized title string as
                // "data" instead of an entry field.
                bean?.type == "2" -> {
                    startIntent(
                        "mainContract", mContext.getString(
                            R.string.tab1fragment_futures_maincontract
                        )
                    )
                }

                bean?.type == "3" -> {
                    startIntent(
                        "spreadContract", mContext.getString(
                            R.string.tab1fragment_futures_spreadcontract
                        )
                    )
                }

                bean?.type == "4" -> {
                    checkUpdateOption()
                }

                bean?.type == "5" -> {
                    ActivityUtils.navigateTo(StockFuturesActivity::class.java)
                }

                bean?.type == "7" -> {
                    afterBottomMenuClicked(bean?.code)

                }
            }

        }
    }

    /**
     * Builds the same contract-list intent as the exchange branch, but with the given flag and
     * data; commodityNo is fixed at "00" for every entry in this adapter.
     */
    private fun startIntent(futuresFlag: String, data: String) {
        val intent = Intent(mContext, ContractListActivity::class.java)
        val mBundle = Bundle()
        mBundle.putString("commodityNo", "00")
        mBundle.putString("futuresFlag", futuresFlag)
        mBundle.putString("data", data)
        intent.putExtra("bundle", mBundle)
        mBundle.putString("from", "slidemenu")
        mContext.startActivity(intent)
    }

    private fun checkUpdateOption() {
        if (optionDialog == null) {
            optionDialog = LoadingDialogUtils(mContext)
            optionShowUtils = OptionShowUtils()
        }
        //期权详情数据未加载时先请求接口数据，否则直接页面跳转
        if (optionShowUtils?.trueBean == null) {
            // The loading dialog stays up until one of the two callbacks below dismisses it.
            optionDialog?.showLoadingDialog(
                mContext.getString(R.string.option_alert1),
                mContext.getString(R.string.option_alert2)
            )
            OptionUtils.updateOptionCommodity(object : OptionUtils.OptionCommodityCall {
                override fun onSuccess() {
                    optionDialog?.disMissDialog()
                    val intent = Intent(mContext, OptionActivity2::class.java)
                    intent.putExtra("from", "slidemenu")
                    ActivityUtils.navigateTo(intent)
                }

                // On failure only the dialog closes, so the user stays on this menu and no screen
                // opens.
                override fun onFail() {
                    optionDialog?.disMissDialog()
                }
            })
        } else {
            // Uses the same target and "from" extra as the success path, so both routes open the
            // options screen the same way.
            val intent = Intent(mContext, OptionActivity2::class.java)
            intent.putExtra("from", "slidemenu")
            ActivityUtils.navigateTo(intent)
        }
    }

    /**
     * Opens the ranking list with the "zhangfu" list type and the "HKEX" origin; stockType is the
     * entry's code and may be null.
     */
    private fun afterBottomMenuClicked(stockType: String?) {
        val intent = Intent(mContext, StockMarketRankListActivity::class.java)
        intent.putExtra("listType", "zhangfu")
        intent.putExtra("from", "HKEX")
        intent.putExtra("stockType", stockType)
        mContext.startActivity(intent)
    }
}
