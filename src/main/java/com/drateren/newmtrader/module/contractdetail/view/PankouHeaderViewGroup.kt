/*
 * Renders the header of a contract quote page and the popup that expands it. The header shows
 * price, change and percent change colored by price direction, plus a row of badges: exchange,
 * member access, watch-group and alert states, and optional product flags. setData is the entry
 * point. It colors the price views, calls updatePankouUI to fill the numbers and updateFlag to
 * choose which badges show, then wires a tap on ll_flag_down that opens the popup. Badges exist in
 * an up row (ll_flag_up), a down row and again in spreadViewRoot, so updateFlag keeps all three in
 * step. ziXuanStatus carries the watch-group count from updateFlag's database query to its icon
 * and label choice later in the same call.
 */
package com.drateren.newmtrader.module.contractdetail.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalverix.android.common.activity.MyWebViewActivity
import com.dalverix.android.common.base.AccessConfig
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.business.remind.RemindUtils
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.beans.MarketContract
import com.dalverix.android.common.db.beandao.OptionCommodityDao
import com.dalverix.android.common.db.beandao.OptionalGroupDao
import com.dalverix.android.common.db.beandao.StockDao
import com.dalverix.android.common.db.beandao.SysDictDao
import com.dalverix.android.common.db.beandao.TurbineDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.http.BaseUrl
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.DataCastUtil
import com.dalverix.android.common.utils.DateUtils
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.PermissionUtils
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.ThemeChangeUtil
import com.dalverix.android.common.utils.ToastUtil
import com.dalverix.android.common.utils.WordUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.OptionActivity2
import com.drateren.newmtrader.activity.StockOptionActivity
import com.drateren.newmtrader.activity.Turbine2Activity
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity
import com.drateren.utils.ShapeDrawableUtil
import com.shizhefei.guide.GuideHelper

import java.io.Serializable

class PankouHeaderViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?  = null, defStyleAttr: Int  = 0, defStyleRes: Int  = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Shows spreadViewRoot as a guide page anchored to this header; every popup button calls
     * dismiss on it after acting.
     */
    private lateinit var guideHelper: GuideHelper
    /**
     * Popup content is inflated once and reused across taps, so the visibility and listeners set
     * on it persist until the next updateFlag call or tap overwrites them.
     */
    private lateinit var spreadViewRoot: View
    /**
     * Count of watch groups holding the contract, written at the start of updateFlag and read at
     * its end: 0 selects the add label, 1 the remove label, and anything above 1 the edit-group
     * label.
     */
    private var ziXuanStatus = 0

    init {
        // Inflates the header layout as this FrameLayout's child, so every plain findViewById in
        // this class searches that layout.
        LayoutInflater.from(context).inflate(R.layout.item_pankou_header_folder_details, this)

        guideHelper = GuideHelper(context as Activity)
        // Inflated through the helper but not attached here; it gets a parent only when a tap on
        // ll_flag_down adds it as a guide page.
        spreadViewRoot = guideHelper.inflate(R.layout.item_pankou_header_folder_details_spread)
    }

    /**
     * infoType picks the branch in updatePankouUI: 0 or 2 use the contract's decimals and locally
     * computed change, and any other value uses the quote's stock fields. Each call replaces the
     * ll_flag_down listener, so popup actions always use the data from the latest call.
     */
    fun setData(data: ContractInfo, mc: MarketContract?, infoType: Int) {
        // Color is applied only when mc is present; with a null mc the views keep their color
        // until updatePankouUI resets them through clearPankouUI.
        val colorByPrice = mc?.getColorByPrice(context, mc.currPrice)
        if (colorByPrice != null) {
            val color = colorByPrice
            findViewById<TextView>(R.id.tv_currprice).setTextColor(color)
            findViewById<TextView>(R.id.tv_fill).setTextColor(color)
            findViewById<TextView>(R.id.tv_rose).setTextColor(color)
        }
        // When both arguments are non-null this sets the same colors again along with the text;
        // otherwise it clears the views to dashes.
        updatePankouUI(data, mc, infoType)
        // Badge visibility is computed before any tap, so the popup already has the right entries
        // when it is first opened.
        context?.let { updateFlag(data, context) }

        findViewById<LinearLayout>(R.id.ll_flag_down).setOnClickListener {
            run {
                // A View can have only one parent, and adding one that already has a parent throws
                // IllegalStateException, so the popup is detached from the previous guide page
                // before it is added again.
                if (spreadViewRoot.parent != null) {
                    val viewGroup = spreadViewRoot.parent as ViewGroup
                    viewGroup.removeView(spreadViewRoot)
                }
                // The tip anchors spreadViewRoot to this header, centered horizontally at its
                // bottom edge.
                val pageTipData = GuideHelper.TipData(spreadViewRoot, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, this)
                guideHelper.addPage(true, pageTipData)
                guideHelper.show(false)
                // Width is set after show, stretching the popup to the window width minus 20dp
                // converted by dip2px; for example, if dip2px returns 60 on a 1080px-wide window,
                // the popup gets 1020px.
                spreadViewRoot.findViewById<View>(R.id.ll_spread).layoutParams.width = DensityUtil.getWindowWidth(context) - DensityUtil.dip2px(context, 20f)
                // This mirrors updateFlag's quan conditions. It opens the stock-option screen when
                // the contract has stock options and the feature is enabled; otherwise it opens
                // the commodity option screen keyed by the futures code found for this contractNo.
                spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_quan).setOnClickListener {  // 点击【权】
                    if (data.isHaveStockOption  && AccessConfig.stockOption) {  // 股票期权
                        val intent = Intent(spreadViewRoot.context, StockOptionActivity::class.java)
                        intent.putExtra("info", data as Serializable?)
                        ActivityUtils.navigateTo(intent)
                    } else {
                        // Same OptionCommodityDao lookup by contractNo that made ll_spread_quan
                        // visible for futures in updateFlag.
                        val optionCommodityBean = AccessDbManager.create(OptionCommodityDao::class.java).getOptionCommodityBean(data.contractNo)
                        val intent = Intent(spreadViewRoot.context, OptionActivity2::class.java)
                        intent.putExtra("OPTION", optionCommodityBean.futuresCode)
                        ActivityUtils.navigateTo(intent)
                    }
                    guideHelper.dismiss()
                }

                spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_wo).setOnClickListener {  // 点击【涡】
                    // Passes the whole contract as a Serializable extra; reachable only when
                    // updateFlag made ll_spread_wo visible.
                    val intent = Intent(spreadViewRoot.context, Turbine2Activity::class.java)
                    intent.putExtra("contractInfo", data as Serializable?)
                    ActivityUtils.navigateTo(intent)
                    guideHelper.dismiss()
                }

                spreadViewRoot.findViewById<TextView>(R.id.tv_detail2_spread_member_upgrade).setOnClickListener {  // 点击【升级会员】
                    // Opens the in-app web view on mobileGuide.html under the subscribe host,
                    // starting it directly from the popup's context rather than through
                    // ActivityUtils.
                    val intent = Intent(spreadViewRoot.context, MyWebViewActivity::class.java)
                    intent.putExtra("url", BaseUrl.HTTPHOST_SUBSCRIBE + "mobileGuide.html")
                    spreadViewRoot.context.startActivity(intent)
                    guideHelper.dismiss()
                }

                spreadViewRoot.findViewById<TextView>(R.id.tv_add_detail1_spread_zixuan).setOnClickListener {  // 点击【自选】
                    // addGroupChoose gets a callback that reruns updateFlag, so the watch-group
                    // icon and label refresh once the user finishes. The LiveData repost below
                    // runs at once, so observers of the detail screen receive the current contract
                    // again.
                    WordUtils.addGroupChoose(spreadViewRoot.context, data) { spreadViewRoot.context?.let { updateFlag(data, it) } }  // 添加至自选
                    if (spreadViewRoot.context is ContractDetail3Activity) {
                        (spreadViewRoot.context as ContractDetail3Activity).let {
                            it.viewModel.contractInfoLiveData.postValue(it.viewModel.contractInfo)
                        }
                    }
                    guideHelper.dismiss()
                }

                spreadViewRoot.findViewById<TextView>(R.id.tv_add_detail2_spread_yujing).setOnClickListener {  // 点击【预警】
                    // ASX contracts get only a toast. A main contract opens the alert for the
                    // contract returned by getMainContractInfo, with a toast when none is found.
                    // Any other contract opens its own alert.
                    if ("ASX" == data.exchangeNo) {
                        ToastUtil.showShort(spreadViewRoot.context.resources.getString(R.string.toast_asx_early_warning))
                    } else {
                        if (MarketUtils.isMainContract(data)) {
                            val dataMain = MarketUtils.getMainContractInfo(data)
                            if (dataMain == null) {
                                ToastUtil.showShort(spreadViewRoot.context.resources.getString(R.string.text_warning_alert6))
                            } else {
                                RemindUtils.showOrHide(spreadViewRoot.context, dataMain, null)
                            }
                        } else {
                            RemindUtils.showOrHide(spreadViewRoot.context, data, null)
                        }
                    }
                    guideHelper.dismiss()
                }
            }
        }
    }

    /**
     * Recomputes every badge in both header rows and in the popup. It hides all of them first and
     * then shows only those that apply, so repeated calls leave nothing stale. A null contractInfo
     * does nothing.
     */
    fun updateFlag(contractInfo: ContractInfo?, context: Context) {
        contractInfo?.let {
            // Because let is inline, this return exits updateFlag itself, stopping all work when
            // the header layout has no ll_flag_down.
            findViewById<LinearLayout>(R.id.ll_flag_down) ?: return

            // The key is exchangeNo and contractNo joined by combineString. A null or empty result
            // gives 0; a contract found in three groups gives size 3, so the edit-group label is
            // chosen below.
            AccessDbManager.create(OptionalGroupDao::class.java).selectBean(StringUtils.combineString(contractInfo.exchangeNo, contractInfo.contractNo)).also { optionalGroupBeans ->
                ziXuanStatus = if (optionalGroupBeans != null && optionalGroupBeans.size > 0) optionalGroupBeans.size else 0
            }
            // Reset step: both rows, every optional flag and tv_anpan are hidden before the
            // branches decide.
            findViewById<LinearLayout>(R.id.ll_flag_down).visibility = View.GONE
            findViewById<TextView>(R.id.tv_flag3_down_wo).visibility = View.GONE
            findViewById<TextView>(R.id.tv_flag4_down_rong).visibility = View.GONE
            findViewById<TextView>(R.id.tv_flag5_down_huo).visibility = View.GONE
            findViewById<TextView>(R.id.tv_flag6_down_quan).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_flag_up).visibility = View.GONE
            findViewById<TextView>(R.id.tv_flag3_up_wo).visibility = View.GONE
            findViewById<TextView>(R.id.tv_flag4_up_rong).visibility = View.GONE
            findViewById<TextView>(R.id.tv_flag5_up_huo).visibility = View.GONE
            findViewById<TextView>(R.id.tv_flag6_up_quan).visibility = View.GONE
            findViewById<TextView>(R.id.tv_anpan).visibility = View.GONE

            // Popup sections get the same reset before the branches below re-enable them.
            spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_exchange).visibility = View.GONE
            spreadViewRoot.findViewById<RelativeLayout>(R.id.rl_spread_member).visibility = View.GONE

            spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_wo).visibility = View.GONE
            spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_rong).visibility = View.GONE
            spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_huo).visibility = View.GONE
            spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_quan).visibility = View.GONE

            // The exchange-name map is loaded from the dictionary table and cached in Global
            // whenever it is null or empty; the market section below reads it.
            if (Global.gExchangeNameMap == null || Global.gExchangeNameMap.isEmpty()) {
                Global.gExchangeNameMap = AccessDbManager.create(SysDictDao::class.java).exchangeNameMap
            }

            var exchangeNo = contractInfo.exchangeNo
            var contractNo = contractInfo.contractNo
            // Futures always use the down row, with the raw exchangeNo as badge text on one fixed
            // background. Only the quan flag can appear, and only when OptionCommodityDao has a
            // bean for contractNo; the wo and rong flags stay hidden from the reset.
            if (MarketUtils.isFuture(contractInfo)) {  // 期货
                findViewById<LinearLayout>(R.id.ll_flag_down).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_flag1_down_exchange).text = exchangeNo
                findViewById<TextView>(R.id.tv_flag1_down_exchange).background = context.resources.getDrawable(R.drawable.bg_list_code_waipan)
                spreadViewRoot.findViewById<TextView>(R.id.tv_flag1_spread_exchange).text = exchangeNo
                spreadViewRoot.findViewById<TextView>(R.id.tv_flag1_spread_exchange).background = context.resources.getDrawable(R.drawable.bg_list_code_waipan)
                if (AccessDbManager.create(OptionCommodityDao::class.java).getOptionCommodityBean(contractNo) != null) {
                    findViewById<TextView>(R.id.tv_flag6_down_quan).visibility = View.VISIBLE
                    spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_quan).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_flag6_down_quan).visibility = View.GONE
                    spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_quan).visibility = View.GONE
                }
            } else {  // 非期货
                // darkMarket stays null unless shareDate is set and DateUtils.isEqualDate accepts
                // it; only then does the global market minute's tradeTimeScope supply the text.
                var darkMarket: String? = null
                if (null != contractInfo.shareDate && DateUtils.isEqualDate(contractInfo.shareDate)) {
                    darkMarket = Global.gStockMarketMinute!!.tradeTimeScope
                }
                // With darkMarket text, tv_anpan and the up row show, the text prefixed by
                // darkmarket_text1; otherwise the down row shows. The popup badge is labeled by
                // renderExchange in both cases.
                if (!CommonUtils.isEmpty(darkMarket)) {  // 暗盘
                    findViewById<TextView>(R.id.tv_anpan).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_anpan).text = String.format("%s%s", context.resources.getString(R.string.darkmarket_text1), darkMarket)
                    findViewById<LinearLayout>(R.id.ll_flag_up).visibility = View.VISIBLE
                    renderExchange(findViewById<TextView>(R.id.tv_flag1_up_exchange), contractNo, exchangeNo)
                } else {
                    findViewById<LinearLayout>(R.id.ll_flag_down).visibility = View.VISIBLE
                    renderExchange(findViewById<TextView>(R.id.tv_flag1_down_exchange), contractNo, exchangeNo)
                }
                renderExchange(spreadViewRoot.findViewById<TextView>(R.id.tv_flag1_spread_exchange), contractNo, exchangeNo)

                // The wo flag needs all three conditions: contractType "0", exchange HKEX and a
                // TurbineDao match. Flags in both rows are set although only one row is visible.
                if ("0" == contractInfo.contractType && "HKEX" == contractInfo.exchangeNo
                    && AccessDbManager.create(TurbineDao::class.java).judgeStockHasTurbine(contractInfo.contractNo)) {  // 涡
                    findViewById<TextView>(R.id.tv_flag3_down_wo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_flag3_up_wo).visibility = View.VISIBLE
                    spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_wo).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_flag3_down_wo).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_flag3_up_wo).visibility = View.GONE
                    spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_wo).visibility = View.GONE
                }
                // Needs NASD or HKEX and a getCanSellByKey value of exactly "1" for the combined
                // key; any other value, including null, hides the rong flag.
                if (("NASD" == contractInfo.exchangeNo || "HKEX" == contractInfo.exchangeNo)
                    && "1" == AccessDbManager.create(StockDao::class.java).getCanSellByKey(StringUtils.combineString(contractInfo.exchangeNo, contractInfo.contractNo))) {  // 融
                    findViewById<TextView>(R.id.tv_flag4_down_rong).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_flag4_up_rong).visibility = View.VISIBLE
                    spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_rong).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_flag4_down_rong).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_flag4_up_rong).visibility = View.GONE
                    spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_rong).visibility = View.GONE
                }
                // Same condition the popup's ll_spread_quan click uses to choose the stock-option
                // screen.
                if (contractInfo.isHaveStockOption && AccessConfig.stockOption) {  // 权（股票期权）
                    findViewById<TextView>(R.id.tv_flag6_down_quan).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_flag6_up_quan).visibility = View.VISIBLE
                    spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_quan).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_flag6_down_quan).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_flag6_up_quan).visibility = View.GONE
                    spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_quan).visibility = View.GONE
                }
            }

            // 市场
            if (Global.gExchangeNameMap != null && Global.gExchangeNameMap.isNotEmpty()) {
                // The English name replaces the default only when appUseUSLanguage is set and an
                // English entry exists. If no name is found, the popup's exchange row stays hidden
                // from the reset.
                var exchangeName: Any? = Global.gExchangeNameMap[exchangeNo]
                if (Global.appUseUSLanguage) {
                    val exchangeEnName: String? = Global.gExchangeEnNameMap[exchangeNo]
                    if (exchangeEnName != null) {
                        exchangeName = exchangeEnName
                    }
                }
                if (exchangeName != null) {
                    spreadViewRoot.findViewById<LinearLayout>(R.id.ll_spread_exchange).visibility = View.VISIBLE
                    spreadViewRoot.findViewById<TextView>(R.id.tv_detail1_spread_exchange).text = exchangeName.toString()
                }
            }

            // 会员
            spreadViewRoot.findViewById<RelativeLayout>(R.id.rl_spread_member).visibility = View.VISIBLE
            // For XSEC or XSSC with hsStockNotUseDelayMarket, tv_yan shows the no-access text and
            // the popup shows the hs member panel. Other exchanges get the 15-minute-delay text
            // and the regular panel. The permission block below runs afterwards and can override
            // these panel choices.
            if (AccessConfig.hsStockNotUseDelayMarket && ("XSEC" == exchangeNo || "XSSC" == exchangeNo)) {
                findViewById<TextView>(R.id.tv_yan).text = context.resources.getString(R.string.no_data_access)
                // 股大会员 - 无门槛方式
                spreadViewRoot.findViewById<LinearLayout>(R.id.ll_detail2_spread_member).visibility = View.GONE
                spreadViewRoot.findViewById<LinearLayout>(R.id.ll_detail2_spread_member_hs).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_yan).text = context.resources.getString(R.string.delay_15_minutes)
                // 股大会员
                spreadViewRoot.findViewById<LinearLayout>(R.id.ll_detail2_spread_member).visibility = View.VISIBLE
                spreadViewRoot.findViewById<LinearLayout>(R.id.ll_detail2_spread_member_hs).visibility = View.GONE
            }
            // With permission, enabled icons are used, the regular member panel is forced visible
            // over the choice above, and the upgrade link and tv_yan are hidden. Without
            // permission, the panel choice above stands and tv_yan is shown.
            if (PermissionUtils.havePermission(contractInfo)) {  // 大会员 or 股大会员
                findViewById<ImageView>(R.id.iv_flag2_up_member).setImageDrawable(ThemeChangeUtil.getDrawable("ic_huiyuan_enable", false))
                findViewById<ImageView>(R.id.iv_flag2_down_member).setImageDrawable(ThemeChangeUtil.getDrawable("ic_huiyuan_enable", false))
                // 股大会员
                spreadViewRoot.findViewById<LinearLayout>(R.id.ll_detail2_spread_member).visibility = View.VISIBLE
                spreadViewRoot.findViewById<LinearLayout>(R.id.ll_detail2_spread_member_hs).visibility = View.GONE
                spreadViewRoot.findViewById<ImageView>(R.id.iv_flag2_spread_member).setImageDrawable(ThemeChangeUtil.getDrawable("ic_huiyuan_enable", false))
                spreadViewRoot.findViewById<TextView>(R.id.tv_detail2_spread_member).text = context.resources.getString(R.string.flag_detail_member)
                spreadViewRoot.findViewById<TextView>(R.id.tv_detail2_spread_member_upgrade).visibility = View.GONE
                findViewById<TextView>(R.id.tv_yan).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_flag2_up_member).setImageDrawable(ThemeChangeUtil.getDrawable("ic_huiyuan_disable", false))
                findViewById<ImageView>(R.id.iv_flag2_down_member).setImageDrawable(ThemeChangeUtil.getDrawable("ic_huiyuan_disable", false))
                spreadViewRoot.findViewById<ImageView>(R.id.iv_flag2_spread_member).setImageDrawable(ThemeChangeUtil.getDrawable("ic_huiyuan_disable", false))
                spreadViewRoot.findViewById<TextView>(R.id.tv_detail2_spread_member).text = context.resources.getString(R.string.flag_detail_not_member)
                spreadViewRoot.findViewById<TextView>(R.id.tv_detail2_spread_member_upgrade).visibility = View.VISIBLE
                var text: String? = ""
                // A user logged into neither account gets the login prompt; otherwise the contact
                // text is used with the customer-service phone appended.
                text = if (!Global.isStockLogin && !Global.isUnifiedLogin) {
                    context.resources.getString(R.string.currently_no_data_access_login)
                } else {
                    context.resources.getString(R.string.currently_no_data_access_contact) + Global.gCustomServicePhone
                }
                // 设置指定文字的颜色
                var textClick = "登录"
                // Colors the first occurrence of the first search word, or of "login" when that
                // word is absent. For example, if "login" starts at index 10, characters 10 to 14
                // get the span, with an exclusive end at 15. If neither word is found, the plain
                // text is set.
                var startIndex = text!!.indexOf(textClick)
                if (-1 == startIndex) {
                    textClick = "login"
                    startIndex = text.indexOf(textClick)
                }
                if (-1 == startIndex) {
                    spreadViewRoot.findViewById<TextView>(R.id.tv_detail2_spread_member_hs).text = text
                } else {
                    val spannedString = SpannableStringBuilder(text)
                    // 设置指定字体颜色
                    spannedString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#3599FF")),
                        startIndex, startIndex + textClick.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spreadViewRoot.findViewById<TextView>(R.id.tv_detail2_spread_member_hs).text = spannedString
                }
                // Attached whether or not a highlight was found. It routes to the login screen
                // only while both login flags are false, and it always dismisses the guide.
                spreadViewRoot.findViewById<TextView>(R.id.tv_detail2_spread_member_hs).setOnClickListener { clickLogin ->
                    if (!Global.isStockLogin && !Global.isUnifiedLogin) {
                        ARouter.getInstance().build("/shell/TraderLoginActivity").withString("from", "twoStock").withInt("showType", 1).withInt("loginType", 0).navigation()
                    }
                    guideHelper.dismiss()
                }
                findViewById<TextView>(R.id.tv_yan).visibility = View.VISIBLE
            }

            // Icons and labels follow the ziXuanStatus set at the top of this call; it is never
            // negative, since it is either a list size or 0.
            if (0 == ziXuanStatus) {  // 添加至自选
                findViewById<ImageView>(R.id.iv_add_flag1_up_zixuan).setImageDrawable(ThemeChangeUtil.getDrawable("ic_zixuan_enable", false))
                findViewById<ImageView>(R.id.iv_add_flag1_down_zixuan).setImageDrawable(ThemeChangeUtil.getDrawable("ic_zixuan_enable", false))
                spreadViewRoot.findViewById<ImageView>(R.id.iv_add_flag1_spread_zixuan).setImageDrawable(ThemeChangeUtil.getDrawable("ic_zixuan_enable", false))
                spreadViewRoot.findViewById<TextView>(R.id.tv_add_detail1_spread_zixuan).text = context.resources.getString(R.string.text_addmychoose)
            } else if (1 == ziXuanStatus) {  // 从自选删除
                findViewById<ImageView>(R.id.iv_add_flag1_up_zixuan).setImageDrawable(ThemeChangeUtil.getDrawable("ic_zixuan_disable", false))
                findViewById<ImageView>(R.id.iv_add_flag1_down_zixuan).setImageDrawable(ThemeChangeUtil.getDrawable("ic_zixuan_disable", false))
                spreadViewRoot.findViewById<ImageView>(R.id.iv_add_flag1_spread_zixuan).setImageDrawable(ThemeChangeUtil.getDrawable("ic_zixuan_disable", false))
                spreadViewRoot.findViewById<TextView>(R.id.tv_add_detail1_spread_zixuan).text = context.resources.getString(
                    R.string.marketviewutils_removetomychoose
                )
            } else if (ziXuanStatus > 1) { // 存在于多个自选组中
                findViewById<ImageView>(R.id.iv_add_flag1_up_zixuan).setImageDrawable(ThemeChangeUtil.getDrawable("ic_zixuan_disable", false))
                findViewById<ImageView>(R.id.iv_add_flag1_down_zixuan).setImageDrawable(ThemeChangeUtil.getDrawable("ic_zixuan_disable", false))
                spreadViewRoot.findViewById<ImageView>(R.id.iv_add_flag1_spread_zixuan).setImageDrawable(ThemeChangeUtil.getDrawable("ic_zixuan_disable", false))
                spreadViewRoot.findViewById<TextView>(R.id.tv_add_detail1_spread_zixuan).text = context.resources.getString(R.string.option_edit_group)
            }

            // RemindUtils.isHave picks the modify or add wording, matching what the popup's alert
            // button then opens.
            if (RemindUtils.isHave(contractInfo)) {  // 修改预警
                findViewById<ImageView>(R.id.iv_add_flag2_up_yujing).setImageDrawable(ThemeChangeUtil.getDrawable("ic_yujing_disable", false))
                findViewById<ImageView>(R.id.iv_add_flag2_down_yujing).setImageDrawable(ThemeChangeUtil.getDrawable("ic_yujing_disable", false))
                spreadViewRoot.findViewById<ImageView>(R.id.iv_add_flag2_spread_yujing).setImageDrawable(ThemeChangeUtil.getDrawable("ic_yujing_disable", false))
                spreadViewRoot.findViewById<TextView>(R.id.tv_add_detail2_spread_yujing).text = context.resources.getString(R.string.text_modifyyujin)
            } else { // 添加预警
                findViewById<ImageView>(R.id.iv_add_flag2_up_yujing).setImageDrawable(ThemeChangeUtil.getDrawable("ic_yujing_enable", false))
                findViewById<ImageView>(R.id.iv_add_flag2_down_yujing).setImageDrawable(ThemeChangeUtil.getDrawable("ic_yujing_enable", false))
                spreadViewRoot.findViewById<ImageView>(R.id.iv_add_flag2_spread_yujing).setImageDrawable(ThemeChangeUtil.getDrawable("ic_yujing_enable", false))
                spreadViewRoot.findViewById<TextView>(R.id.tv_add_detail2_spread_yujing).text = context.resources.getString(R.string.text_addyujin)
            }
        }
    }

    /**
     * Labels a market badge from the contractNo suffix or exchangeNo. Checks run in order and the
     * first match wins, so "ABC.US" on HKEX gets the HK label, while "600000.SH" on any other
     * exchange reaches the SH case. Anything unmatched gets the fallback text on the SG
     * background. A null TextView does nothing.
     */
    private fun renderExchange(exchange: TextView?, contractNo: String, exchangeNo: String) {
        val context = exchange?.context
        context?.let {
            exchange!!.let {
                if (contractNo.endsWith(".HK") || "HKEX" == exchangeNo) {
                    exchange.text = context.getString(R.string.flag_exchange_hk)
                    exchange.background = context.resources.getDrawable(R.drawable.bg_list_code_hk)
                } else if (contractNo.endsWith(".US") || "NASD" == exchangeNo) {
                    exchange.text = context.getString(R.string.flag_exchange_us)
                    exchange.background = context.resources.getDrawable(R.drawable.bg_list_code_us)
                } else if (contractNo.endsWith(".KR")) {
                    exchange.text = context.getString(R.string.flag_exchange_kr)
                    exchange.background = context.resources.getDrawable(R.drawable.bg_list_code_kr)
                } else if (contractNo.endsWith(".SG")) {
                    exchange.text = context.getString(R.string.flag_exchange_sg)
                    exchange.background = context.resources.getDrawable(R.drawable.bg_list_code_sg)
                } else if (contractNo.endsWith(".SH")) {
                    exchange.text = context.getString(R.string.flag_exchange_sh)
                    exchange.background = context.resources.getDrawable(R.drawable.bg_list_code_sh)
                } else if (contractNo.endsWith(".SZ")) {
                    exchange.text = context.getString(R.string.flag_exchange_sz)
                    exchange.background = context.resources.getDrawable(R.drawable.bg_list_code_sz)
                } else {
                    exchange.text = "其"
                    exchange.background = context.resources.getDrawable(R.drawable.bg_list_code_sg)
                }
            }
        }
    }

    /**
     * 更新头部信息
     */
    fun updatePankouUI(contractInfo: ContractInfo?, mc: MarketContract?, infoType: Int) {
        // Both objects are required; if either is null, the three price views reset to dashes.
        if (mc != null && contractInfo != null) {
            // Decimal count passed to getShowString: fDotNum for infoType 0 or 2 and -1 for any
            // other type. For example, infoType 2 with fDotNum 2 passes 2, and infoType 1 passes
            // -1.
            val infoDecimals = if (infoType == 0 || infoType == 2) contractInfo.fDotNum else -1
            val color = mc.getColorByPrice(context, mc.currPrice)
            findViewById<TextView>(R.id.tv_currprice).text = ArithDecimal.getShowString(mc.currPrice, infoDecimals)
            findViewById<TextView>(R.id.tv_currprice).setTextColor(color)
            findViewById<TextView>(R.id.tv_fill).setTextColor(color)
            findViewById<TextView>(R.id.tv_rose).setTextColor(color)
            // Stock-style types show the quote's preformatted stockFallrise and stockRose. A "+"
            // is prepended only when the value parses above zero, so "1.25" becomes "+1.25" while
            // "0" and "-0.3" are shown unchanged.
            if (infoType != 0 && infoType != 2) {
                if (DataCastUtil.stringToDouble(mc.stockFallrise) > 0) {
                    findViewById<TextView>(R.id.tv_fill).text = String.format("+%s", mc.stockFallrise)
                    findViewById<TextView>(R.id.tv_rose).text = String.format("+%s", mc.stockRose)
                } else {
                    findViewById<TextView>(R.id.tv_fill).text = mc.stockFallrise
                    findViewById<TextView>(R.id.tv_rose).text = mc.stockRose
                }
                // 显示 停牌
                findViewById<TextView>(R.id.tvStop).visibility = if (!TextUtils.isEmpty(mc.stockSuspensionFlag) && "1" == mc.stockSuspensionFlag) View.VISIBLE else View.GONE
                // The bordered background is rebuilt on every call, whether or not tvStop is
                // visible.
                findViewById<TextView>(R.id.tvStop).background = ShapeDrawableUtil.getShapeDrawable(context, 0, Color.parseColor("#FF5919"), 4, 1f)
            } else {
                // fallrise and rose hold what their getters last worked out, at the contract's tick
                mc.FDotNum = contractInfo.fDotNum; mc.FLowerTick = contractInfo.fLowerTick; mc.getFallrise(); mc.getRose()
                // Same sign rule as the stock branch, applied to the freshly computed fallrise and
                // rose. The suspension badge is never shown for these types.
                if (DataCastUtil.stringToDouble(mc.fallrise) > 0) {
                    findViewById<TextView>(R.id.tv_fill).text = String.format("+%s", mc.fallrise)
                    findViewById<TextView>(R.id.tv_rose).text = String.format("+%s", mc.rose)
                } else {
                    findViewById<TextView>(R.id.tv_fill).text = mc.fallrise
                    findViewById<TextView>(R.id.tv_rose).text = mc.rose
                }
                // 隐藏 停牌
                findViewById<TextView>(R.id.tvStop).visibility = View.GONE
            }
        } else {
            clearPankouUI()
        }
    }

    /**
     * Placeholder state: dashes in the price, change and percent views, colored with the theme's
     * base text color so no up or down color lingers from an earlier quote.
     */
    private fun clearPankouUI() {
        val color = ThemeChangeUtil.getColor("base_text_color", true)
        findViewById<TextView>(R.id.tv_currprice).text = "--"
        findViewById<TextView>(R.id.tv_currprice).setTextColor(color)
        findViewById<TextView>(R.id.tv_fill).text = "--"
        findViewById<TextView>(R.id.tv_fill).setTextColor(color)
        findViewById<TextView>(R.id.tv_rose).text = "--"
        findViewById<TextView>(R.id.tv_rose).setTextColor(color)
    }
}
