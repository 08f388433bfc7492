/*
 * Builds and shows the account-switch popup for the account tab. holderFragmentType must be set
 * first, because it chooses the preference key that holds the saved logins (pickType), the
 * remembered-password type (pickRemeberPasswordType), and which logged-in user counts as current
 * (pickByLoginType). onClickZhangHu parses the saved LoginInfo list and keeps only the matching
 * entries. It then appends an "other account" entry and marks the row whose name matches the shown
 * account. Each row is a TextView from createSelectItem, and picking a different row opens a
 * MainTradeLoginDialog that logs in automatically.
 */
package com.drateren.newmtrader.module.accounttab.helper

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.business.password.RemeberPasswordUtils
import com.dalverix.android.common.business.zhiwen.ZhiWenPresenter
import com.dalverix.android.common.business.zhiwen.ZhiWenUtils.LoginInfo
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.SharePrefUtil
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.ToastUtil
import com.dalverix.android.common.view.dialog.MainTradeLoginDialog
import com.dalverix.android.common.view.popup.AccessPopupWindow
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.accounttab.fragment.AccountTabFragment

class TopAccountHelper(context: Context) {

    /**
     * Used both to create views and to read resources; the activity getter returns this same
     * object.
     */
    val context: Context

    private val gson: Gson = Gson()
    private var mainTradeLoginDialog: MainTradeLoginDialog? = null
    /**
     * This value persists across popups and changes only when a row name matches or a row is
     * picked, so if nothing matches, the previous index stays highlighted.
     */
    private var currentAccountIndex = 0

    //holderFragmentType:1统一账户，2期货，3股票，4国内期货
    @JvmField var holderFragmentType = 0
    @JvmField var oldIndex = 0
    fun setHolderFragmentType(type: Int) { holderFragmentType = type }
    fun setOldIndex(index: Int) { oldIndex = index }

    init {
        this.context = context
    }

    private val activity: Context
        get() = context

    /**
     * 点击账户
     */
    fun onClickZhangHu(
        account_type: View,
        tv_account_value: TextView,
        showArchorId: Int
    ) {
        var jsonStr: String? = null
        //当前用户可能包含的所有登录类型
        jsonStr = SharePrefUtil.get(
            GlobalBaseApp.getInstance(),
            pickType()
        )
        // Gson returns null when the stored string is null or empty, so the fallback gives an
        // empty list instead.
        val listData: MutableList<LoginInfo> = gson.fromJson<MutableList<LoginInfo>>(
            jsonStr,
            object : TypeToken<MutableList<LoginInfo>>() {}.type
        ) ?: ArrayList()

        //保存当前账号
        val rightDatas = pickByLoginType(listData)
        // The toast does not stop the flow, so the popup still opens, holding only the "other
        // account" row.
        if (rightDatas == null || rightDatas.isEmpty()) {
            ToastUtil.showLong("账号获取失败")
        }

        //其它账号
        val loginInfo = LoginInfo()
        // The extra row copies the kind of the first kept account, so the login dialog opened from
        // it targets the same account type.
        if (rightDatas.isNotEmpty()) {
            loginInfo.generalType = rightDatas[0]!!.generalType
            loginInfo.accountType = rightDatas[0]!!.accountType
        }
        loginInfo.userName = context.resources.getString(R.string.app_trade_popwindow_other_account)
        rightDatas.add(loginInfo)

        //根据当前显示的账号找出默认选中账号位置
        for (i in 0..rightDatas.size - 1) {
            if (TextUtils.equals(
                    tv_account_value.getText(),
                    rightDatas[i]!!.userName
                )
            ) {
                currentAccountIndex = i
            }
        }
        // Each row's callback captures this snapshot. Clicking the already-current row only
        // dismisses the popup, while currentAccountIndex itself is updated for the next popup.
        val currentIndex: Int = currentAccountIndex
        val popupWindow = AccessPopupWindow(activity)
        for (i in 0..rightDatas.size - 1) {
            val item = createSelectItem(
                account_type,
                rightDatas[i],
                i,
                currentAccountIndex,
                object : AccessPopupWindow.ItemClickCallback {
                    override fun onPopItemClick() {
                        if (i == currentIndex) {
                            popupWindow.dismiss()
                            return
                        }
                        currentAccountIndex = i
                        val userName: String = rightDatas[i]!!.userName
                        // The remembered password is looked up by the type matching this tab and
                        // by the picked name, then handed to the dialog for autoLogin.
                        val remeberPasswordBean =
                            RemeberPasswordUtils.getRemeberPassword(
                                pickRemeberPasswordType(),
                                userName
                            )
                        mainTradeLoginDialog =
                            MainTradeLoginDialog(activity)
                                .setFromType("trade")
                                .setGeneralType(rightDatas[i]!!.generalType)
                                .setAccountType(rightDatas[i]!!.accountType)
                                .setAccountName(if (i == rightDatas.size - 1) "" else userName)
                                .setPwdBean(remeberPasswordBean)
                                .setIsFromTradeDialog(true)
                                .init()
                        if (mainTradeLoginDialog != null) {
                            mainTradeLoginDialog!!.autoLogin()
                        }
                        popupWindow.dismiss() //隐藏窗口
                    }
                })
            popupWindow.addData(item)
        }
        popupWindow.showPopupWindow(showArchorId)
    }

    /**
     * With unified login, only the combined tab uses "M" and every other tab uses "C". Without
     * unified login, the stock tab uses "S", domestic futures uses "C", and every other type uses
     * "F".
     */
    private fun pickRemeberPasswordType(): String {
        var remeber_type = "C"
        if (Global.isUnifiedLogin) {
            if (holderFragmentType == AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE) {
                remeber_type = "M"
            }
        } else {
            remeber_type = when (holderFragmentType) {
                AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK -> "S"
                AccountTabFragment.HOLDER_FRAGMENT_TYPE_CHINA_FUTURES -> "C"
                else -> "F"
            }
        }
        return remeber_type
    }

    /**
     * currentUser stays empty when the tab's matching login flag is off, and then only entries
     * flagged isRemeberName are kept. The loop also overwrites accountType on the parsed items
     * themselves.
     */
    private fun pickByLoginType(fromList: MutableList<LoginInfo>): MutableList<LoginInfo> {
        val rlt: MutableList<LoginInfo> = ArrayList()
        var currentUser = ""
        if (Global.isUnifiedLogin) {
            currentUser = if (holderFragmentType == AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE && Global.isUnifiedLogin) {
                Global.unifiedUserAccount
            } else if (holderFragmentType == AccountTabFragment.HOLDER_FRAGMENT_TYPE_CHINA_FUTURES && Global.isChinaFuturesLogin) {
                Global.cfUserAccount
            } else {
                ""
            }
        } else {
            if (holderFragmentType == AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES && Global.isLogin) {
                currentUser = Global.userAccount
            } else if (holderFragmentType == AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK && Global.isStockLogin) {
                currentUser = Global.stockUserAccount
            } else if (holderFragmentType == AccountTabFragment.HOLDER_FRAGMENT_TYPE_CHINA_FUTURES && Global.isChinaFuturesLogin) {
                currentUser = Global.cfUserAccount
            }
        }
        for (item in fromList) {
            // The combined and international-futures tabs check Global.isMoniAccount, while the
            // stock and domestic-futures tabs check isMoniAccount_stock. When the checked flag is
            // set, only simulated (emulate-offer) logins are considered; otherwise only firm-offer
            // logins are.
            if ((holderFragmentType == AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE || holderFragmentType == AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES) && Global.isMoniAccount || (holderFragmentType == AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK || holderFragmentType == AccountTabFragment.HOLDER_FRAGMENT_TYPE_CHINA_FUTURES) && Global.isMoniAccount_stock) {
                if (TextUtils.equals(
                        ZhiWenPresenter.LOGIN_TYPE_EMULATE_OFFER,
                        item.loginType
                    )
                ) {
                    // Entries with an empty user name are dropped before the label is set.
                    if (!StringUtils.isNotEmpty(item.userName)) {
                        continue
                    }
                    item.accountType = "模拟"
                    // Names are trimmed on both sides, so stray spaces do not prevent a match.
                    if (TextUtils.equals(item.userName.trim(), currentUser.trim())
                        || item.isRemeberName!!
                    ) {
                        rlt.add(item)
                    }
                }
            } else {
                if (TextUtils.equals(
                        ZhiWenPresenter.LOGIN_TYPE_FIRM_OFFER,
                        item.loginType
                    )
                ) {
                    if (!StringUtils.isNotEmpty(item.userName)) {
                        continue
                    }
                    item.accountType = "实盘"
                    if (TextUtils.equals(item.userName.trim(), currentUser.trim())
                        || item.isRemeberName!!
                    ) {
                        rlt.add(item)
                    }
                }
            }
        }
        return rlt
    }

    /**
     * The key names the preference entry whose JSON list onClickZhangHu parses. Unified login
     * reads either the unified list or the domestic-futures list. Non-unified login reads the
     * stock, domestic-futures, or international-futures list, with the last as the default.
     */
    private fun pickType(): String {
        var jsonStr = ""
        jsonStr = if (Global.isUnifiedLogin) {
            if (holderFragmentType == AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE) {
                "trade_login_info_unified"
            } else {
                "trade_login_info_cfuture"
            }
        } else {
            when (holderFragmentType) {
                AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK -> "trade_login_info_stock"
                AccountTabFragment.HOLDER_FRAGMENT_TYPE_CHINA_FUTURES -> "trade_login_info_cfuture"
                else -> "trade_login_info_future"
            }
        }
        return jsonStr
    }

    /**
     * 切换账号弹框的选项
     */
    private fun createSelectItem(
        parent: View,
        loginInfo: LoginInfo,
        index: Int,
        currentIndex: Int,
        callback: AccessPopupWindow.ItemClickCallback
    ): TextView {
        val textView = TextView(activity)
        textView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,  //宽度
            ViewGroup.LayoutParams.WRAP_CONTENT
        ) //高度
        //最小宽度与父控件一致
        textView.minWidth = parent.measuredWidth
        textView.setPadding(
            DensityUtil.dp2px(activity, 10.0f),
            DensityUtil.dp2px(activity, 5.0f),
            DensityUtil.dp2px(activity, 10.0f),
            DensityUtil.dp2px(activity, 5.0f)
        )
        textView.text = loginInfo.userName
        // Only the row at currentIndex gets the highlight colour; every other row uses the plain
        // grey.
        if (index == currentIndex) {
            textView.setTextColor(activity.resources.getColor(R.color.new_text_optional))
        } else {
            textView.setTextColor(activity.resources.getColor(R.color.colorGray_333333))
        }
        textView.setOnClickListener { view ->
            callback?.onPopItemClick()
        }
        return textView
    }
}
