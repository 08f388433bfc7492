/*
 * Handles stock borrow, send-back, take-back and repay-confirm orders, plus a post-login notice
 * about queued items, almost entirely from the companion object. Each entry method first checks
 * the simulated-account and login flags. It then either routes to the login or open-account pages,
 * or opens dialogs whose confirm buttons submit orders through a StockTraderOrder created for that
 * call. The send-back and take-back flows share one pattern: an entry method decides whether a
 * warning comes first, a popup hosts an amount picker that steps by the stock's lot size, and the
 * picker's callback opens a summary dialog from which the order is sent. After login,
 * alertLoginDialog builds a notification view whose scheduled jobs post queued items to a
 * MarginHandler, which appends rows through the singleton instance and the shared companion
 * counters and flags.
 */
package com.dalverix.android.common.business.proxyview

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dalverix.android.common.R
import com.dalverix.android.common.activity.WebViewActivity
import com.dalverix.android.common.base.AccessDataQueueManager
import com.dalverix.android.common.base.AccessJobManager
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.base.dialog.job.MarginExpiredDialogTask
import com.dalverix.android.common.business.encrypt.DesEncrypt
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.db.beandao.StockDao
import com.dalverix.android.common.db.beandao.SysDictDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.socketserver.trader.StockTraderOrder
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.DateUtils
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.SharePrefUtil
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.ToastUtil
import com.dalverix.android.common.utils.UpperTickUtil
import com.dalverix.android.common.view.AccessSelectorLayout
import com.dalverix.android.common.view.KeyContentPopupWindow
import com.dalverix.android.common.view.dialog.AccessDialog
import com.dalverix.android.common.view.popup.AccessPopupWindow
import com.alibaba.android.arouter.launcher.ARouter
import com.drateren.beans.BorrowHoldInfo
import com.drateren.beans.BorrowOrderStatusInfo
import com.drateren.beans.BorrowRepayConfirmInfo
import com.drateren.beans.UnifiedResponseInfoHold
import java.lang.ref.WeakReference
import java.util.Calendar

/**
 * Only showHoldInfoView and showStatusInfoView are instance members, reached through
 * MarginHandler. Every other entry point sits in the companion object and is called without an
 * instance.
 */
class MarginProxyView {

    companion object {

        /**
         * Backing field for sInstance. It is created on first read and then kept for as long as
         * the class stays loaded.
         */
        private var instance: MarginProxyView? = null

        /**
         * Running row counts for the two notification lists. Their parity picks the alternating
         * row background. Nothing in this class resets them, so a later dialog continues from the
         * parity the previous one left.
         */
        var expiredIndex = 0
        var sendbackIndex = 0
        /**
         * Written by generateNotificationView from the queue sizes and read later by the
         * see-details button to choose a destination. alertLoginDialog builds the view before
         * showing the dialog, so both flags are set before that button can be pressed.
         */
        var hasExpiredData = false
        var hasSendBackData = false

        /**
         * Lazily creates the single instance on first access. MarginHandler is given this instance
         * so that it can call the private row-building methods.
         */
        private val sInstance: MarginProxyView
            get() {
                if (instance == null) {
                    instance = MarginProxyView()
                }
                return instance as MarginProxyView
            }

        /**
         * Synchronized on the companion, so concurrent callers of get() see one instance.
         */
        @Synchronized
        fun get(): MarginProxyView {
            return sInstance
        }

        /**
         * Checks run in a fixed order: simulated stock account first, then login state, then the
         * gIsTradeBorrow flag. For example, a logged-in user with gIsTradeBorrow "1" reaches
         * alertBorrowDelegate, "2" produces only a toast, and any other value, including null,
         * shows the reminder that leads to a web page.
         */
        fun borrow(context: Context, contractInfo: ContractInfo, currprice: String) {
            // A simulated stock account always gets the open-account prompt and returns, whatever
            // the login flags say.
            if (Global.isMoniAccount_stock) {
                AccessDialog.getInstance().build(context).title(context.resources.getString(R.string.option_reminder)).message(context.resources.getString(R.string.accounts_from_moni_openaccount))
                    .setConfirmBtnListener{ ARouter.getInstance().build("/shell/OpenAccountActivity").navigation() }
                    .show()
                return
            }
            // Neither login flag is set: simulated users get the same open-account prompt, and
            // everyone else goes to the trader login page with fixed extras.
            if (!Global.isStockLogin && !Global.isUnifiedLogin) {
                if (Global.isMoniAccount) {
                    AccessDialog.getInstance().build(context).title(context.resources.getString(R.string.option_reminder)).message(context.resources.getString(R.string.accounts_from_moni_openaccount))
                        .setConfirmBtnListener{ ARouter.getInstance().build("/shell/OpenAccountActivity").navigation() }
                        .show()
                } else {
                    ARouter.getInstance()
                        .build("/shell/TraderLoginActivity")
                        .withString("from", "PersonalActivity")
                        .withInt("showType", 1)
                        .withInt("loginType", 0)
                        .navigation()
                }
            } else {
                // TextUtils.equals treats null as unequal to both literals, so an unset flag falls
                // through to the final branch.
                if (TextUtils.equals("1", Global.gIsTradeBorrow)) {
                    alertBorrowDelegate(context, contractInfo, currprice)
                } else if (TextUtils.equals("2", Global.gIsTradeBorrow)) {
                    ToastUtil.showShort(context.getString(R.string.app_trade_check_margin_in_borrowing))
                } else {
                    AccessDialog.getInstance().build(context).title(context.getString(R.string.option_reminder)).message(context.getString(R.string.app_trade_check_margin_in_no_borrow))
                            .setConfirmBtnListener {
                                // The page address is read from the system dictionary each time
                                // the button is pressed. The account and the DesEncrypt output of
                                // the stored password are appended to it as query parameters.
                                val ServerUrl = AccessDbManager.create(SysDictDao::class.java).getIpByTypeAndValue("short_permission_addr", "COMMON")
                                ARouter.getInstance()
                                        .build("/common/WebViewActivity")
                                        .withString("url", ServerUrl+"?sClientNo="+ Global.stockUserAccount+"&sPassword="+ DesEncrypt.encrypt(Global.stockUserPassWd))
                                        .navigation()
                            }.setCancelBtnListener { }.show()
                }
            }
        }
        /**
         * Runs in two stages. MarginInDialog collects the borrow inputs and returns two maps. The
         * first, ordered label-to-value, feeds the summary view. The second carries the raw fields
         * by key. Only the summary dialog's confirm button sends the order, so backing out at
         * either stage sends nothing.
         */
        private fun alertBorrowDelegate(context: Context, contractInfo: ContractInfo,
                                        currprice: String) {
            // One instance per call, captured by the nested listener, so the order goes through
            // the object created here.
            val stockTraderOrder = StockTraderOrder(context);
            MarginInDialog.getInstance().build(context).setContract(contractInfo).setCurrPrice(currprice).setBtnClickInterface { map, map1 ->
                AccessDialog.getInstance().build(context)
                        .title(context.getString(R.string.app_order_hold_dialog_borrow_confirm_title))
                        .setCustomView(alertConfirmDialog(context, map))
                        .setConfirmBtnListener {
                            // Exchange and contract come from the contract passed in. The other
                            // four fields come from the dialog's second map, and each lookup uses
                            // !!, so a missing key throws NullPointerException when the user
                            // confirms.
                            val params =  HashMap<String,String>();
                            params["exchangeNo"] = contractInfo.exchangeNo
                            params["contractNo"] = contractInfo.contractNo
                            params["day"] = map1["borrowPeriodIn"]!!
                            params["rate"] = map1["yearRate"]!!
                            params["number"] = map1["number"]!!
                            params["validateType"] = map1["marginInType"]!!
                            stockTraderOrder.sendBorrowOrder(params,"B");
                        }
                        .show()
            }.show();
        }

        /**
         * Builds the borrow summary. One row is inflated per map entry in insertion order, with
         * each label resolved through StringUtils.getString. The tips area is then made visible
         * and filled from global values, so those globals must be set before this runs.
         */
        private fun alertConfirmDialog(context: Context,map : LinkedHashMap<String, String>): View {
            val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_margin_confirm , null)
            val wrapper  = view.findViewById<LinearLayout>(R.id.dialog_margin_confirm_wrapper)
            val tipsRoom = view.findViewById<LinearLayout>(R.id.dialog_margin_confirm_tipsroom)
            tipsRoom.visibility = View.VISIBLE
            // LinkedHashMap iteration keeps the order in which the borrow dialog inserted the
            // entries, so rows appear in that order.
            for (entry in map) {
                val item: View = LayoutInflater.from(context).inflate(R.layout.layout_margin_confirm_item , null)
                val labelView = item.findViewById<TextView>(R.id.layout_margin_confirm_item_label)
                val valueView = item.findViewById<TextView>(R.id.layout_margin_confirm_item_value)
                labelView.text  = StringUtils.getString(context,entry.key)
                valueView.text  = entry.value
                wrapper.addView(item)
            }
            val tipsRoomProptionValue = view.findViewById<TextView>(R.id.dialog_margin_confirm_tipsroom_propotion_value)
            // gBorrowPlatformProportion is scaled by 100, passed to formatDouNum with 2 as its
            // second argument and suffixed with "%". For example, 0.05 reaches the formatter as
            // "5.0".
            tipsRoomProptionValue.text = StringUtils.combineString(ArithDecimal.formatDouNum((Global.gBorrowPlatformProportion *100).toString(), 2),"%")
            val tipsRoomTips = view.findViewById<TextView>(R.id.dialog_margin_confirm_tipsroom_tips)
            // combineString joins its arguments in order: the "before" text, the "after" text,
            // then gBorrowMinLimit. The limit therefore ends up after both texts, not between
            // them.
            val tips =  StringUtils.combineString(context.getString(R.string.app_trade_check_margin_dialog_percentage_tips_before),context.getString(R.string.app_trade_check_margin_dialog_percentage_tips_after),Global.gBorrowMinLimit.toString())
            tipsRoomTips.text = tips
            return view
        }


        /**
         * Opens the send-back popup directly when the hold was opened today, the current time has
         * reached the parsed expiry, or period is 0. Otherwise a reminder with highlighted tips
         * must be confirmed first, and its confirm button opens the same popup.
         */
        fun sendBack(context: Context, info: BorrowHoldInfo) {
            val modifyExipryDate = DateUtils.parseStringToLong(info.expiryDate, "yyyy-MM-dd")
            val currentTimestamp = System.currentTimeMillis()
            val todayDate = DateUtils.getCurrentDate2()
            // The three conditions are alternatives: any one of them skips the reminder. A zero
            // period skips it even when the expiry date lies ahead.
            if (info.openDate == todayDate || currentTimestamp >= modifyExipryDate || info.period == 0) {
                showSendBackWindow(context, info)
            } else {
                AccessDialog.getInstance().build(context).title(context.getString(R.string.option_reminder)).message(context.getString(R.string.app_trade_margin_dialog_sendback_tips_before))
                    .setHighLightTips(context.getString(R.string.app_trade_margin_dialog_sendback_tips_after))
                    .setConfirmBtnListener{ showSendBackWindow(context, info) }
                    .show()
            }
        }

        /**
         * The popup is as wide as the screen minus 30dp. The repayable count is read from
         * StockTraderOrder once, while the picker is built, and passed in as canRepay.
         */
        private fun showSendBackWindow(context: Context, info: BorrowHoldInfo) {
            val stockTraderOrder = StockTraderOrder(context);
            val window: AccessPopupWindow = AccessPopupWindow(
                context,
                DensityUtil.getWindowWidth(context) - DensityUtil.dp2px(context, 30f)
            )
            // The picker's confirm callback dismisses the popup before opening the summary dialog.
            // The repay order is sent only from that dialog's confirm button.
            window.addData(generateSendBackView(context, info, object : AccessPopupWindow.BtnClickCallbackv2 {
                override fun onCancelClick() {
                    window.dismiss()
                }

                override fun onConfirmClick(map: HashMap<String, String>) {
                    var totalAmount = if(map["amountTakeBackAvailable"] == null)  null else map["amountTakeBackAvailable"]?.toInt()
                    // Values return as strings in the picker's map. generateSendBackView puts the
                    // amountTakeBack key on every successful confirm, so the !! below finds a
                    // value.
                    var mTakeback = if(map["amountTakeBack"] == null)  null else map["amountTakeBack"]?.toInt()
                    window.dismiss()
                    AccessDialog.getInstance()
                        .build(context)
                        .title(context.getString(R.string.app_order_hold_dialog_sendback_confirm_title))
                        .titleBold()
                        .setCustomView(alertConfirmDialog(context, info,mTakeback!!, true))
                        .setConfirmBtnListener{ stockTraderOrder.sendRepayStock(info,mTakeback!!,"B")}
                        .show()
                }
            },stockTraderOrder.getCanRepayNum(info.commodityNo)))
            window.showPopupWindow()
        }

        /**
         * Shared summary for send-back (sendback true) and take-back (false). It has three rows:
         * name, code, and the amount under a label chosen by the flag. Unlike the borrow overload,
         * labels are used as given, and the tips row is hidden for send-back and shown for
         * take-back.
         */
        internal fun alertConfirmDialog(context: Context, info: BorrowHoldInfo,mTakeback: Int, sendback:Boolean): View {
            val map = LinkedHashMap<String, String>()
            map[context.getString(R.string.app_system_set_margin_contract_name)] = info.commodityName
            map[context.getString(R.string.app_order_margin_contract_code)] = info.commodityNo
            // The amount label is the only row that depends on the flag, so both flows share the
            // rest of the layout.
            map[if (sendback) context.getString(R.string.app_trade_margin_dialog_sendback_amount) else context.getString(R.string.app_order_hold_dialog_takeback_amount)] = mTakeback.toString()
            val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_margin_confirm , null)
            val wrapper  = view.findViewById<LinearLayout>(R.id.dialog_margin_confirm_wrapper)
            for (entry in map) {
                val item: View = LayoutInflater.from(context).inflate(R.layout.layout_margin_confirm_item , null)
                val labelView = item.findViewById<TextView>(R.id.layout_margin_confirm_item_label)
                val valueView = item.findViewById<TextView>(R.id.layout_margin_confirm_item_value)
                labelView.text  = entry.key;
                valueView.text  = entry.value
                wrapper.addView(item)
            }
            view.findViewById<TextView>(R.id.dialog_margin_confirm_tips).visibility = if (sendback) View.GONE else View.VISIBLE
            return view
        }

        /**
         * Builds the send-back amount picker. The ceiling is the smaller of canRepay and the
         * hold's canTradeVol, and it is also the starting amount. amountTakeBack is a local
         * captured by every listener. The minus and plus buttons and the text watcher update it,
         * and the confirm button validates it before handing it out as a string.
         */
        private fun generateSendBackView(
            context: Context,
            info: BorrowHoldInfo,
            btnClickCallback: AccessPopupWindow.BtnClickCallbackv2,
            canRepay: Int
        ): View {
            val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_send_back, null)
            val availableAmount = view.findViewById<TextView>(R.id.dialog_send_back_available_amount)
            val amountMinius = view.findViewById<TextView>(R.id.dialog_send_back_amount_minus)
            val amountAdd = view.findViewById<TextView>(R.id.dialog_send_back_amount_add)
            val amountText = view.findViewById<EditText>(R.id.dialog_send_back_amount_et_num)
            val amountTextRoot = view.findViewById<LinearLayout>(R.id.dialog_send_back_amount_et_root)
            // Lot size of the stock, 100 when none is configured
            var step = UpperTickUtil.getStockCountUpperTick(
                AccessDbManager.create(
                    StockDao::class.java
                ),  StringUtils.combineString(info.exchangeNo, info.commodityNo)
            )
            // A lot size of zero would make every step a no-op and the modulo check below divide
            // by zero, so zero is replaced with 100.
            if (step == 0) {
                step = 100
            }
            // This lookup can return null when the stock is missing from the local table. In that
            // case tapping the field does nothing and the amount can change only through the
            // buttons.
            val contract = AccessDbManager.create(
                StockDao::class.java
            ).getContractInfoByStockNo(
                StringUtils.combineString(
                    info.exchangeNo,
                    info.commodityNo
                )
            )
            // Input goes through the custom keypad popup instead of the system keyboard
            amountText.inputType = InputType.TYPE_NULL
            amountText.setOnClickListener { v -> if (contract != null) {
                KeyContentPopupWindow.getInstances(context, null).setStockKeyProperty(contract, 1, step.toDouble(), null, 0, 0.0, context.getString(R.string.app_trade_margin_dialog_sendback_available_amount), amountText, amountTextRoot, null, false) }
            }
            val cancel = view.findViewById<FrameLayout>(R.id.dialog_send_back_cancel)
            val confirm = view.findViewById<AccessSelectorLayout>(R.id.dialog_send_back_confirm)
            // For example, canRepay 300 and canTradeVol 500 give a ceiling and starting value of
            // 300.
            val sendbackAmount = Math.min(canRepay, info.canTradeVol)
            amountText.setText(sendbackAmount.toString())
            availableAmount.text = sendbackAmount.toString()
            val amountTakeBackAvailable = sendbackAmount
            var amountTakeBack = sendbackAmount
            // Subtracts one lot and clamps at 0. With step 100, 150 becomes 50, and 50 becomes 0.
            // Empty text is left unchanged, and an amount already at 0 stays 0.
            amountMinius.setOnClickListener {
                val amountStr = amountText.text.toString()
                if (StringUtils.isNotEmpty(amountStr)) {
                    var amount = amountStr.toInt()
                    if (amount > 0) {
                        amount -= step
                        if (amount < 0) amount = 0
                    }
                    amountText.setText(amount.toString())
                    amountTakeBack = amount
                }
            }
            // Adds one lot only when the result stays within the ceiling. With ceiling 300 and
            // step 100, 250 stays 250 because 350 exceeds 300, so values that are not lot
            // multiples cannot be stepped up to the ceiling.
            amountAdd.setOnClickListener {
                val amountStr = amountText.text.toString()
                if (StringUtils.isNotEmpty(amountStr)) {
                    var amount = amountStr.toInt()
                    if (amount >= 0 && amount + step <= amountTakeBackAvailable) amount += step
                    amountText.setText(amount.toString())
                    amountTakeBack = amount
                }
            }
            // setText from the buttons also fires this watcher, so amountTakeBack follows every
            // text change, including those the keypad popup makes. Empty text counts as 0.
            amountText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    val amountStr = s?.toString() ?: ""
                    amountTakeBack = if (StringUtils.isNotEmpty(amountStr)) amountStr.toInt() else 0
                }
            })
            cancel.setOnClickListener {
                btnClickCallback.onCancelClick()
            }
            // Checks run in this order: zero, then above the ceiling, then not a lot multiple.
            // With step 100 and ceiling 300, 0 shows the empty toast, 400 resets the text to 300
            // without calling back, 250 shows the lot toast, and 200 passes. After a reset the
            // user must press confirm again.
            confirm.setOnClickListener{
                if (amountTakeBack == 0) {
                    ToastUtil.showShort(context.getString(R.string.app_order_check_tips_empty_sendback_quantity))
                    return@setOnClickListener
                }
                // Over-ceiling input is not rejected with a message. The field is overwritten with
                // the ceiling, which the watcher then copies into amountTakeBack.
                if (amountTakeBack > amountTakeBackAvailable) {
                    amountText.setText(amountTakeBackAvailable.toString())
                    return@setOnClickListener
                }
                if (amountTakeBack % step != 0) {
                    ToastUtil.showShort(context.getString(R.string.app_order_check_tips_sendback_not_lot_number))
                    return@setOnClickListener
                }
                // Both values are passed as strings. The caller parses them back to Int.
                val map = HashMap<String, String>()
                map["amountTakeBackAvailable"] = amountTakeBackAvailable.toString()
                map["amountTakeBack"] = amountTakeBack.toString()
                btnClickCallback.onConfirmClick(map)
            }
            return view
        }

        /**
         * Uses the same account and login gate as borrow, then branches on gIsTradeLoan. "0" leads
         * to a web page, and any other value, including null, goes on to the hasMargin check.
         */
        fun lend(context: Context, contractInfo: ContractInfo, infoHold: UnifiedResponseInfoHold?, currprice: String, hasMargin: Boolean) {
            if (Global.isMoniAccount_stock) {
                AccessDialog.getInstance().build(context).title(context.resources.getString(R.string.option_reminder)).message(context.resources.getString(R.string.accounts_from_moni_openaccount))
                        .setConfirmBtnListener{ ARouter.getInstance().build("/shell/OpenAccountActivity").navigation() }
                        .show()
                return
            }
            if (!Global.isStockLogin && !Global.isUnifiedLogin) {
                if (Global.isMoniAccount) {
                    AccessDialog.getInstance().build(context).title(context.resources.getString(R.string.option_reminder)).message(context.resources.getString(R.string.accounts_from_moni_openaccount))
                            .setConfirmBtnListener{ ARouter.getInstance().build("/shell/OpenAccountActivity").navigation() }
                            .show()
                } else {
                    ARouter.getInstance()
                            .build("/shell/TraderLoginActivity")
                            .withString("from", "PersonalActivity")
                            .withInt("showType", 1)
                            .withInt("loginType", 0)
                            .navigation()
                }
            } else {
                // Only the literal "0" takes this branch. A null flag does not match and continues
                // to the margin-out path.
                if (TextUtils.equals("0", Global.gIsTradeLoan)) {
                    AccessDialog.getInstance().build(context).title(context.getString(R.string.option_reminder)).message(context.getString(R.string.app_margin_alert_no_borrow_tips))
                            .setConfirmBtnListener(context.getString(R.string.app_margin_alert_no_borrow_confirm_btn)) {
                                // The base address is read from the system dictionary. Account and
                                // encrypted password are appended only when both are non-empty, so
                                // otherwise the bare address is opened.
                                val url=AccessDbManager.create(SysDictDao::class.java)
                                    .getIpByTypeAndValue("add_stock_income_plan_addr","COMMON")
                                val sb =  StringBuilder(url)
                                val intent = Intent(GlobalBaseApp.getInstance(), WebViewActivity::class.java)
                                if (StringUtils.isNotEmpty(Global.stockUserAccount) &&
                                    StringUtils.isNotEmpty(Global.stockUserPassWd)
                                ) {
                                    sb.append("?sClientNo=")
                                    sb.append(Global.stockUserAccount)
                                    sb.append("&sPassword=")
                                    sb.append(DesEncrypt.encrypt(Global.stockUserPassWd))
                                }
                                intent.putExtra("url", sb.toString())
                                intent.putExtra(
                                    "WebActivityTitle",
                                    GlobalBaseApp.getInstance().getString(R.string.app_margin_alert_title)
                                )
                                intent.putExtra("scene_type", 1)
                                // The activity is started from the application context rather than
                                // an Activity, which requires FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                GlobalBaseApp.getInstance().startActivity(intent)
                            }.show()
                } else {
                    // If hasMargin is false, only a toast is shown. Otherwise MarginOutDialog is
                    // given the contract and then shown with the hold info, which may be null, and
                    // the current price.
                    if (!hasMargin) {
                        ToastUtil.showShort(R.string.app_order_hold_margin_out_no_marginable)
                    } else {
                        MarginOutDialog(context).apply {
                            setContractInfo(contractInfo)
                            alertMarginOutDialog(infoHold, currprice)
                        }
                    }
                }
            }
        }

        /**
         * Warns only when expiry lies ahead, period is non-zero and more than one day remains.
         * Every other case opens the take-back popup directly, and the warning's confirm button
         * opens the same popup.
         */
        fun takeBack(context: Context, info: BorrowHoldInfo) {
            val modifyExipryDate = DateUtils.parseStringToLong(info.expiryDate, "yyyy-MM-dd")
            val currentTimestamp = System.currentTimeMillis()
            val todayDate = DateUtils.getCurrentDate2()
            if (currentTimestamp < modifyExipryDate && info.period != 0) {
                // Count the days left until expiry
                var day = 0
                val currCalendar: Calendar = DateUtils.parseLongToCalendar(currentTimestamp)
                val expireCalendar: Calendar = DateUtils.parseLongToCalendar(modifyExipryDate)
                // Adds whole days until the current time is no longer before expiry, so a partial
                // day counts as a full one. With 30 hours left, day becomes 2 and the warning
                // shows. With 20 hours left, day becomes 1 and the popup opens directly.
                while (currCalendar.before(expireCalendar)) {
                    currCalendar.add(Calendar.DATE, 1)
                    day++
                }
                if (day > 1) {
                    AccessDialog.getInstance().build(context).title(context.getString(R.string.option_reminder)).titleBold()
                        .message(context.getString(R.string.app_order_hold_not_expired_tips))
                        .setConfirmBtnListener{ showTakeBackWindow(context, info) }
                        .show()
                } else {
                    showTakeBackWindow(context, info)
                }
            } else {
                showTakeBackWindow(context, info)
            }
        }

        /**
         * Mirrors showSendBackWindow without a repayable-count lookup. The order is sent through
         * the two-argument sendRepayStock overload once the summary dialog is confirmed.
         */
        private fun showTakeBackWindow(context: Context, info: BorrowHoldInfo) {
            val stockTraderOrder = StockTraderOrder(context);
            val window: AccessPopupWindow = AccessPopupWindow(
                context,
                DensityUtil.getWindowWidth(context) - DensityUtil.dp2px(context, 30f)
            )
            window.addData(generateTakeBackView(context, info, object : AccessPopupWindow.BtnClickCallbackv2 {
                override fun onCancelClick() {
                    window.dismiss()
                }

                // generateTakeBackView always puts both keys before calling back, so the !! on
                // mTakeback finds a value.
                override fun onConfirmClick(map: HashMap<String, String>) {
                    var totalAmount = if(map["amountTakeBackAvailable"] == null)  null else map["amountTakeBackAvailable"]?.toInt()
                    var mTakeback = if(map["amountTakeBack"] == null)  null else map["amountTakeBack"]?.toInt()
                    window.dismiss()
                    AccessDialog.getInstance()
                        .build(context)
                        .title(context.getString(R.string.app_order_hold_dialog_takeback_confirm_title))
                        .titleBold()
                        .setCustomView(alertConfirmDialog(context, info,mTakeback!!,false))
                        .setConfirmBtnListener{ stockTraderOrder.sendRepayStock(info,mTakeback)}
                        .show()
                }
            }))
            window.showPopupWindow()
        }

        /**
         * The same picker as send-back, with two differences. The ceiling is canTradeVol alone.
         * The callback is invoked with ?., so a null callback makes cancel and confirm do nothing.
         */
        private fun generateTakeBackView(
            context: Context,
            info: BorrowHoldInfo,
            btnClickCallback: AccessPopupWindow.BtnClickCallbackv2?
        ): View {
            val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_take_back, null)
            val availableAmount = view.findViewById<TextView>(R.id.dialog_take_back_available_amount)
            val amountMinius =
                view.findViewById<TextView>(R.id.dialog_take_back_amount_minus)
            val amountAdd = view.findViewById<TextView>(R.id.dialog_take_back_amount_add)
            val amountText = view.findViewById<EditText>(R.id.dialog_take_back_amount_et_num)
            val amountTextRoot =
                view.findViewById<LinearLayout>(R.id.dialog_take_back_amount_et_root)
            // Lot size of the stock, 100 when none is configured
            var step = UpperTickUtil.getStockCountUpperTick(
                AccessDbManager.create(
                    StockDao::class.java
                ),  StringUtils.combineString(info.exchangeNo, info.commodityNo)
            )
            // A zero lot size is replaced for the same reason as in the send-back picker:
            // otherwise stepping stalls and the modulo check divides by zero.
            if (step == 0) {
                step = 100
            }
            // If this lookup returns null, tapping the field opens no keypad, leaving only the
            // minus and plus buttons.
            val contract = AccessDbManager.create(
                StockDao::class.java
            ).getContractInfoByStockNo(
                StringUtils.combineString(
                    info.exchangeNo,
                    info.commodityNo
                )
            )
            // Input goes through the custom keypad popup instead of the system keyboard
            amountText.inputType = InputType.TYPE_NULL
            amountText.setOnClickListener { v ->
                if (contract != null) KeyContentPopupWindow.getInstances(context, null).setStockKeyProperty(
                    contract,
                    1,
                    step.toDouble(),
                    null,
                    0,
                    0.0,
                    context.getString(R.string.app_order_hold_dialog_takeback_available_amount),
                    amountText,
                    amountTextRoot,
                    null,
                    false
                )
            }
            val cancel =
                view.findViewById<AccessSelectorLayout>(R.id.dialog_take_back_cancel)
            val confirm =
                view.findViewById<AccessSelectorLayout>(R.id.dialog_take_back_confirm)
            // Both the starting amount and the ceiling come straight from canTradeVol. For
            // example, a canTradeVol of 500 starts the field at 500.
            amountText.setText(info.canTradeVol.toString())
            availableAmount.text = info.canTradeVol.toString()
            val amountTakeBackAvailable = info.canTradeVol
            var amountTakeBack = info.canTradeVol
            // Same clamping as send-back: with step 100, 150 becomes 50 and then 0. Empty text is
            // ignored.
            amountMinius.setOnClickListener {
                val amountStr = amountText.text.toString()
                if (StringUtils.isNotEmpty(amountStr)) {
                    var amount = amountStr.toInt()
                    if (amount > 0) {
                        amount -= step
                        if (amount < 0) amount = 0
                    }
                    amountText.setText(amount.toString())
                    amountTakeBack = amount
                }
            }
            // Steps up only while the result stays at or below canTradeVol.
            amountAdd.setOnClickListener {
                val amountStr = amountText.text.toString()
                if (StringUtils.isNotEmpty(amountStr)) {
                    var amount = amountStr.toInt()
                    if (amount >= 0 && amount + step <= amountTakeBackAvailable) amount += step
                    amountText.setText(amount.toString())
                    amountTakeBack = amount
                }
            }
            // Every text change, including keypad input, is mirrored into amountTakeBack, and
            // empty text becomes 0.
            amountText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    val amountStr = s?.toString() ?: ""
                    amountTakeBack = if (StringUtils.isNotEmpty(amountStr)) amountStr.toInt() else 0
                }
            })
            cancel.setOnClickListener {
                btnClickCallback?.onCancelClick()
            }
            // Here the lot check runs before the ceiling check. With step 100 and ceiling 300, 350
            // shows the lot toast, while 400 resets the field to 300 and waits for another
            // confirm.
            confirm.setOnClickListener {
                if (amountTakeBack == 0) {
                    ToastUtil.showShort(context.getString(R.string.app_order_check_tips_empty_recall_quantity))
                    return@setOnClickListener
                }
                if (amountTakeBack % step != 0) {
                    ToastUtil.showShort(context.getString(R.string.app_order_check_tips_takeback_not_lot_number))
                    return@setOnClickListener
                }
                if (amountTakeBack > amountTakeBackAvailable) {
                    amountText.setText(amountTakeBackAvailable.toString())
                    return@setOnClickListener
                }
                val map = HashMap<String, String>()
                map["amountTakeBackAvailable"] = amountTakeBackAvailable.toString()
                map["amountTakeBack"] = amountTakeBack.toString()
                btnClickCallback?.onConfirmClick(map)
            }
            return view
        }

        /**
         * canRepayNum is read once, when the dialog opens, not when confirm is pressed. If it is
         * below sendVol, a single-button notice appears and the confirmation is sent from its
         * button. Otherwise the confirmation is sent at once. For example, canRepayNum 200 with
         * sendVol "300" shows the notice.
         */
        fun agreeToSendBack(context: Context, info: BorrowRepayConfirmInfo, sendVol: String) {
            val stockTraderOrder = StockTraderOrder(context);
            val canRepayNum = stockTraderOrder.getCanRepayNum(info.commodityNo)
            AccessDialog.getInstance().build(context)
                    .title(context.getString(R.string.app_order_hold_dialog_sendback_agree_confirm_title))
                    .titleBold()
                    .setCustomView(alertSendbackConfirmDialog(context, info, sendVol))
                    .setConfirmBtnListener{
                        // Integer.parseInt throws NumberFormatException if sendVol is not an
                        // integer string, and this happens inside the confirm listener.
                        if(canRepayNum < Integer.parseInt(sendVol)) {
                            AccessDialog.getInstance().build(context)
                                    .title(context.getString(R.string.option_reminder))
                                    .titleBold()
                                    .message(context.getString(R.string.app_order_hold_dialog_sendback_agree_confirm_tips))
                                    .singleBtn()
                                    .setConfirmBtnListener{
                                        stockTraderOrder.sendRepayConfirm(info)
                                    }
                                    .show()
                        } else {
                            stockTraderOrder.sendRepayConfirm(info)
                        }
                    }.show()

        }

        /**
         * Three rows: name from the local contract table, or "--" when the lookup returns null,
         * then code, then the passed-in volume string. The tips row is left as the layout defines
         * it.
         */
        private fun alertSendbackConfirmDialog(context: Context, info: BorrowRepayConfirmInfo, sendVol: String): View {
            val contractInfo = AccessDbManager.create(StockDao::class.java).getContractInfoByStockNo(StringUtils.combineString(info.exchangeNo,info.commodityNo))
            val map = LinkedHashMap<String, String>()
            map[context.getString(R.string.app_system_set_margin_contract_name)] = contractInfo?.contractName ?: "--"
            map[context.getString(R.string.app_order_margin_contract_code)] = info.commodityNo
            map[context.getString(R.string.app_trade_margin_dialog_sendback_stock_amount)] = sendVol
            val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_margin_confirm , null)
            val wrapper  = view.findViewById<LinearLayout>(R.id.dialog_margin_confirm_wrapper)
            for (entry in map) {
                val item: View = LayoutInflater.from(context).inflate(R.layout.layout_margin_confirm_item , null)
                val labelView = item.findViewById<TextView>(R.id.layout_margin_confirm_item_label)
                val valueView = item.findViewById<TextView>(R.id.layout_margin_confirm_item_value)
                labelView.text  = entry.key;
                valueView.text  = entry.value
                wrapper.addView(item)
            }
            return view;
        }

        /**
         * Returns early unless a login flag is set and at least one of the user's two queues has
         * items. It stores today's date under a per-user key before showing. Both buttons reset
         * hasLogin, clear both queues and stop both scheduled jobs. Only see-details also
         * navigates.
         */
        fun alertLoginDialog(context: Context) {
            var config:Boolean = Global.isStockLogin || Global.isUnifiedLogin
            if (!config){
                return
            }
            // The queues are looked up by MarginExpiredDialogTask.userName here and in every later
            // step, so that name must stay the same while the dialog is open.
            if(AccessDataQueueManager.get().createHoldInfoQueue(MarginExpiredDialogTask.userName).size == 0 && AccessDataQueueManager.get().createStatusInfoQueue(MarginExpiredDialogTask.userName).size == 0){
                return
            }
            SharePrefUtil.put(
                context,
                StringUtils.combineString("loginDate", MarginExpiredDialogTask.userName),
                DateUtils.getCurrentDate2()
            )
            // The custom view is built before show. Building it sets hasExpiredData and
            // hasSendBackData, which the confirm listener reads.
            val dialogDeprecated=AccessDialog.getInstance().build(context);
            dialogDeprecated.setCustomView(generateNotificationView(context))
                    .setConfirmBtnListener(context.getString(R.string.app_margin_alert_see_details)) {
                        MarginExpiredDialogTask.hasLogin = false;
                        // Both kinds present, or neither, opens MarginCenter2Activity. Expired
                        // holds alone open MarginCenterActivity with an operation extra. Send-back
                        // records alone open MarginHuanQuanTongZhiActivity.
                        if (hasExpiredData && hasSendBackData) {
                            ARouter.getInstance().build("/shell/MarginCenter2Activity").navigation()
                        } else if (hasExpiredData && !hasSendBackData) {
                            ARouter.getInstance().build("/shell/MarginCenterActivity").withString("operation", "check_hold_detail").navigation()
                        } else if (!hasExpiredData && hasSendBackData) {
                            ARouter.getInstance().build("/shell/MarginHuanQuanTongZhiActivity").navigation()
                        } else {
                            ARouter.getInstance().build("/shell/MarginCenter2Activity").navigation()
                        }
                        // The queues are cleared after navigation, so the destination depends on
                        // the flags captured when the view was built, not on current queue sizes.
                        AccessDataQueueManager.get().createHoldInfoQueue(MarginExpiredDialogTask.userName).clear()
                        AccessDataQueueManager.get().createStatusInfoQueue(MarginExpiredDialogTask.userName).clear()
                        // The job names match those registered in generateNotificationView.
                        // Stopping them ends the posting of rows to the handler.
                        AccessJobManager.shutDownScheduled("expire_job")
                        AccessJobManager.shutDownScheduled("sendback_job")
                    }
                    .setCancelBtnListener(context.getString(R.string.shut_down)) {
                        MarginExpiredDialogTask.hasLogin = false;
                        AccessDataQueueManager.get().createHoldInfoQueue(MarginExpiredDialogTask.userName).clear()
                        AccessDataQueueManager.get().createStatusInfoQueue(MarginExpiredDialogTask.userName).clear()
                        AccessJobManager.shutDownScheduled("expire_job")
                        AccessJobManager.shutDownScheduled("sendback_job")
                    }
                    .show()
        }

        /**
         * Each section is shown only when its queue has items. With more than three items, its
         * scroll view is capped at 84dp, and otherwise it wraps its content. Rows are not added
         * here: the scheduled jobs emit items, which the handler appends one at a time.
         */
        private fun generateNotificationView(context: Context): View {
            val view: View = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_margin_after_login, null)
            val expiredRoom = view.findViewById<LinearLayout>(R.id.dialog_margin_after_login_expired_room)
            val sendbackRoom = view.findViewById<LinearLayout>(R.id.dialog_margin_after_login_sendback_room)
            val expired = view.findViewById<LinearLayout>(R.id.dialog_margin_after_login_expired_wrapper)
            val sendback = view.findViewById<LinearLayout>(R.id.dialog_margin_after_login_sendback_wrapper)
            val scrollExpired = view.findViewById<ScrollView>(R.id.dialog_margin_after_login_expired_scroll)
            val scrollSendback = view.findViewById<ScrollView>(R.id.dialog_margin_after_login_sendback_scroll)
            val expiredParams = scrollExpired.layoutParams
            val sendbackParams = scrollSendback.layoutParams
            // These companion flags are overwritten on every build, so they always describe the
            // most recently built notification view.
            hasExpiredData = AccessDataQueueManager.get().createHoldInfoQueue(MarginExpiredDialogTask.userName).size != 0
            hasSendBackData = AccessDataQueueManager.get().createStatusInfoQueue(MarginExpiredDialogTask.userName).size != 0
            // Scheduled jobs hand each queued item to the handler: 100 for expired holds, 200 for send-back orders
            val handler = MarginHandler(sInstance, expired, sendback)
            if (hasExpiredData) {
                expiredRoom.visibility = View.VISIBLE
                if (AccessDataQueueManager.get().createHoldInfoQueue(MarginExpiredDialogTask.userName).size > 3) {
                    expiredParams.height = DensityUtil.dp2px(84f)
                } else {
                    expiredParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                scrollExpired.layoutParams = expiredParams
                // Registered under the name that alertLoginDialog's buttons shut down. The
                // trailing 100 and 200 are passed through to executeScheduledJob as given.
                val expireJob = ExpireJob()
                AccessJobManager.executeScheduledJob("expire_job", expireJob, { o ->
                    val msg = Message.obtain()
                    msg.what = 100
                    msg.obj = o
                    handler.sendMessage(msg)
                }, 100, 200)
            }
            // This section is handled independently of the expired one, so both jobs can run at
            // the same time, each posting to the same handler.
            if (hasSendBackData) {
                sendbackRoom.visibility = View.VISIBLE
                if (AccessDataQueueManager.get().createStatusInfoQueue(MarginExpiredDialogTask.userName).size > 3) {
                    sendbackParams.height = DensityUtil.dp2px(84f)
                } else {
                    sendbackParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                scrollSendback.layoutParams = sendbackParams
                // Registered under the name that alertLoginDialog's buttons shut down. The
                // trailing numbers are passed as given.
                val sendBackJob = SendBackJob()
                AccessJobManager.executeScheduledJob("sendback_job", sendBackJob, { o ->
                    val msg = Message.obtain()
                    msg.what = 200
                    msg.obj = o
                    handler.sendMessage(msg)
                }, 100, 200)
            }
            return view
        }
    }

    /**
     * Uses the no-argument Handler constructor, so it binds to the creating thread's Looper. It
     * holds the proxy weakly and the two wrapper layouts strongly. Messages with any other what
     * value are ignored.
     */
    private class MarginHandler internal constructor(proxy: MarginProxyView, var wrapperExpired: LinearLayout?, var wrapperSendback: LinearLayout?) : Handler() {

        private val weakReference: WeakReference<MarginProxyView> = WeakReference(proxy)

        override fun handleMessage(msg: Message) {
            // If the proxy has been collected, the message is dropped and no row is added.
            if (weakReference.get() == null) {
                return
            }
            when (msg.what) {
                100 -> {
                    val refMarginProxyView = weakReference.get()
                    // The cast is to a nullable type, so a null obj reaches showHoldInfoView,
                    // which then adds nothing. An obj of any other type throws ClassCastException.
                    refMarginProxyView?.showHoldInfoView(wrapperExpired, msg.obj as BorrowHoldInfo?)
                }
                200 -> {
                    val refMarginProxyView1 = weakReference.get()
                    // Same pattern as case 100, but for status records going into the send-back
                    // wrapper.
                    refMarginProxyView1?.showStatusInfoView(wrapperSendback, msg.obj as BorrowOrderStatusInfo?)
                }
            }
        }

    }

    /**
     * Inflates with the application context. Direction "B" and "L" map to the two resource labels,
     * and anything else shows "--". Rows alternate backgrounds by expiredIndex parity: indexes 0,
     * 2, 4 get the first drawable and 1, 3 the second.
     */
    private fun showHoldInfoView(wrapperExpired: LinearLayout?, holdInfo: BorrowHoldInfo?) {
        if (holdInfo != null) {
            val item: View = LayoutInflater.from(GlobalBaseApp.getInstance())
                .inflate(R.layout.dialog_margin_after_login_expired, null)
            val staticName = item.findViewById<TextView>(R.id.dialog_margin_after_login_expired_name)
            val staticDirection =
                item.findViewById<TextView>(R.id.dialog_margin_after_login_expired_direct)
            val staticAmount = item.findViewById<TextView>(R.id.dialog_margin_after_login_expired_amount)
            staticName.setText(holdInfo.commodityName)
            staticAmount.setText(holdInfo.holdVol.toString())
            if (TextUtils.equals("B",holdInfo.direct)) {
                staticDirection.setText(
                    GlobalBaseApp.getInstance().getString(R.string.app_contract_detail_margin_in)
                )
            } else if (TextUtils.equals("L",holdInfo.direct)) {
                staticDirection.setText(
                    GlobalBaseApp.getInstance().getString(R.string.app_contract_detail_margin_out)
                )
            } else {
                staticDirection.setText("--")
            }
            if (expiredIndex % 2 == 0) {
                item.setBackgroundResource(R.drawable.bg_daily_margin_dialog_bg)
            } else {
                item.setBackgroundResource(R.drawable.bg_daily_margin_dialog_bg2)
            }
            // Incremented before the add, so it advances even when wrapperExpired is null and the
            // row is discarded.
            expiredIndex++

            wrapperExpired?.addView(item)
        }
    }

    /**
     * Same row scheme as showHoldInfoView for send-back records, showing name and order volume,
     * with sendbackIndex driving the background alternation. A null statusInfo adds nothing.
     */
    private fun showStatusInfoView(
        wrapperSendback: LinearLayout?,
        statusInfo: BorrowOrderStatusInfo?
    ) {
        if (statusInfo != null) {
            val item: View = LayoutInflater.from(GlobalBaseApp.getInstance())
                .inflate(R.layout.dialog_margin_after_login_sendback, null)
            val staticName =
                item.findViewById<TextView>(R.id.dialog_margin_after_login_sendback_name)
            val staticAmount =
                item.findViewById<TextView>(R.id.dialog_margin_after_login_sendback_amount)
            staticName.setText(statusInfo.commodityName)
            staticAmount.setText(statusInfo.orderVol.toString())

            if (sendbackIndex % 2 == 0) {
                item.setBackgroundResource(R.drawable.bg_daily_margin_dialog_bg)
            } else {
                item.setBackgroundResource(R.drawable.bg_daily_margin_dialog_bg2)
            }
            // Advances even when wrapperSendback is null, so the next row's background is still
            // alternated.
            sendbackIndex++
            wrapperSendback?.addView(item)
        }
    }
}
