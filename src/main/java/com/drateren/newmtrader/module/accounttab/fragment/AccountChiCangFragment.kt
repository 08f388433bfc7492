/*
 * Shows the account's open holdings as a list, and the kind of list depends on the holder type in
 * the fragment arguments: mixed futures and stock, international futures, international stock, or
 * China futures. On init the fragment registers six row holders with
 * SimpleRecyclerViewAdapterHelper, shows a loading page and starts a five-second fallback to the
 * empty page. It then observes one hold list on the activity-scoped AccountTabFragment.VM. Each
 * emission is wrapped into TypeObject rows and handed to the adapter helper, and the page switches
 * to success, or to empty when the list is null or empty. At bind time each holder reads decimal
 * places, names and permissions from shared lookups, and it reports taps through dealItemEvent
 * with a numeric code.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.business.option.OptionAUtils
import com.dalverix.android.common.business.option.OptionUtils
import com.dalverix.android.common.business.trade.TradeUtil
import com.dalverix.android.common.businessmodel.beans.AccountChiCangModel
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick
import com.dalverix.android.common.db.beandao.FuturesDao
import com.dalverix.android.common.db.beandao.OptionsDao
import com.dalverix.android.common.db.beandao.StockDao
import com.dalverix.android.common.db.beandao.StockOptionContractDao
import com.dalverix.android.common.db.beandao.TurbineDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.DataCastUtil
import com.dalverix.android.common.utils.PermissionUtils
import com.dalverix.android.common.utils.UpperTickUtil
import com.dalverix.android.common.utils.loadsir.callback.Callback
import com.dalverix.android.common.utils.loadsir.core.LoadService
import com.drateren.beans.Constants
import com.drateren.beans.HoldResponseInfoStock
import com.drateren.beans.OrderStatusInfo
import com.drateren.beans.UnifiedResponseInfoHold
import com.drateren.livedata.DataState
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.loadSir.EmptyCallback
import com.drateren.loadSir.LoadingCallback
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.MainActivity
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import kotlinx.android.synthetic.main.app_fragment_account_chi_cang.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AccountChiCangFragment : BaseFragment() {

    /**
     * Fragment-scoped model created in initView; loadData sends its requests through it.
     */
    private var viewModel: VM? = null
    /**
     * Model obtained from MainActivity rather than from this fragment, so its hold lists belong to
     * the activity's instance; initData fetches it and observes one of its lists.
     */
    private var activityViewModel: AccountTabFragment.VM? = null
    /**
     * Created in initView; every observer replaces the whole row list through its setData.
     */
    private var mSimpleRecyclerViewAdapterHelper: SimpleRecyclerViewAdapterHelper? = null
    /**
     * Wraps the view root and switches between the loading, empty and success pages; its reload
     * listener calls loadData(true).
     */
    private var loadService: LoadService<Any?>? = null

    override fun layoutId(): Int {
        return R.layout.app_fragment_account_chi_cang
    }

    /**
     * initView must run before initData, because the observers added in initData call loadService
     * and the adapter helper, and initView creates both.
     */
    override fun init(view: View?, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        initView()
        initData()
        loadData(true)
    }

    private fun initView() {
        // ViewModelProvider(this) scopes the model to this fragment, so it is kept across
        // configuration changes of the fragment.
        viewModel = ViewModelProvider(this).get(VM::class.java)
        // With no item animator, the full-list replacements made by setData are applied without
        // change animations.
        recyclerView.itemAnimator = null

        // Each entry pairs a holder factory and a layout with a TypeObject class; the observers in
        // initData wrap every row in one of these TypeObject classes.
        val holderTypeList = listOf(
            SimpleRecyclerViewAdapterHelper.itemViewHolder({ TopViewHolder(it) }, TopViewHolder.getItemLayoutId(), TopViewHolder.TypeObject::class.java),
            SimpleRecyclerViewAdapterHelper.itemViewHolder({ ZongHeFuturesViewHolder(it) }, ZongHeFuturesViewHolder.getItemLayoutId(), ZongHeFuturesViewHolder.TypeObject::class.java),
            SimpleRecyclerViewAdapterHelper.itemViewHolder({ ZongHeStockViewHolder(it) }, ZongHeStockViewHolder.getItemLayoutId(), ZongHeStockViewHolder.TypeObject::class.java),
            SimpleRecyclerViewAdapterHelper.itemViewHolder({ InternationalFuturesViewHolder(it) }, InternationalFuturesViewHolder.getItemLayoutId(), InternationalFuturesViewHolder.TypeObject::class.java),
            SimpleRecyclerViewAdapterHelper.itemViewHolder({ InternationalStockViewHolder(it) }, InternationalStockViewHolder.getItemLayoutId(), InternationalStockViewHolder.TypeObject::class.java),
            SimpleRecyclerViewAdapterHelper.itemViewHolder({ ChinaStockViewHolder(it) }, ChinaStockViewHolder.getItemLayoutId(), ChinaStockViewHolder.TypeObject::class.java),
        )
        // A tapped hold opens its contract's detail page, where it is traded or closed.
        val iEventInterface = ChiCangItemEventListener()
        // The helper gets this fragment, the recycler view, the holder list and the tap listener;
        // the last argument is passed as null.
        mSimpleRecyclerViewAdapterHelper = SimpleRecyclerViewAdapterHelper(
            this,
            recyclerView,
            holderTypeList,
            iEventInterface,
            null
        )
        // A vertical LinearLayoutManager stacks the header and hold rows in the order the
        // observers build them.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Tapping the loading service's retry page reruns the same request as init, with
        // pullToRefresh true.
        loadService = LoadService.register(root, Callback.OnReloadListener { loadData(true) })
        // Called with null before any data arrives, ahead of switching to the loading page.
        setData(null)
        loadService?.showCallback(LoadingCallback::class.java)
        // 5秒后仍在加载则显示空页面
        Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .to(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(this)
                )
            ).subscribe {
                // The page changes only if it is still on the loading callback, so a success or
                // empty page already set by an observer within five seconds is kept; AutoDispose
                // ends the timer with the fragment's lifecycle, so the callback does not run after
                // that.
                if (loadService?.currentCallback == LoadingCallback::class.java) {
                    loadService?.showCallback(EmptyCallback::class.java)
                }
            }
    }

    private fun initData() {
        // The cast needs the host to be MainActivity; any other host throws ClassCastException
        // here.
        activityViewModel = ViewModelProvider(activity as MainActivity).get(AccountTabFragment.VM::class.java)
        // These default column titles hold for every type except international stock, which
        // overrides both below.
        tv_title_deposit.setText(R.string.tab2fragment_tradepage_deposit)
        tv_title_profit.setText(R.string.orderpage_xml_profit)
        // When arguments is null the subject is null and no branch runs, so no list is observed
        // and only the five-second fallback can change the page.
        when (arguments?.getInt(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY)) {
            AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE -> {
                // The observer is tied to this fragment's lifecycle, so every new emission
                // rebuilds the whole list.
                activityViewModel?.unifiedholdListLiveData?.observe(this, Observer { holdList ->
                    if (holdList != null && holdList.isNotEmpty()) {
                        val futuresHoldList: MutableList<OrderStatusInfo> = ArrayList()
                        val stockHoldList: MutableList<UnifiedResponseInfoHold> = ArrayList()
                        for (info in holdList) {
                            // An infoType of "0" marks a futures hold and must be an
                            // OrderStatusInfo, or the cast throws; every other value, null
                            // included, goes to the stock group.
                            if (info.infoType == "0") {
                                futuresHoldList.add(info as OrderStatusInfo)
                            } else {
                                stockHoldList.add(info)
                            }
                        }
                        // Rows are a futures header followed by its holds, then a stock header
                        // followed by its holds. For example, two futures and one stock give five
                        // rows: header, futures, futures, header, stock.
                        val arrayList: MutableList<Any?> = ArrayList()
                        if (futuresHoldList.isNotEmpty()) {
                            val typeObj = TopViewHolder.TypeObject()
                            // The header text is the futures label followed by the count in
                            // brackets, for example the label plus "(2)" for two holds.
                            typeObj.mItemData = getString(R.string.tab1fragment_tab_futures) + "(" + futuresHoldList.size + ")"
                            arrayList.add(typeObj)
                            for (info in futuresHoldList) {
                                val typeObj2 = ZongHeFuturesViewHolder.TypeObject()
                                typeObj2.mItemData = info
                                arrayList.add(typeObj2)
                            }
                            // Only the futures group is checked for option contracts; stock holds
                            // are never passed on.
                            handleOptions(futuresHoldList)
                        }
                        // A group with no holds gets no header, so a list of stock holds alone
                        // starts directly with the stock header.
                        if (stockHoldList.isNotEmpty()) {
                            val typeObj = TopViewHolder.TypeObject()
                            typeObj.mItemData = getString(R.string.tab1fragment_tab_stock) + "(" + stockHoldList.size + ")"
                            arrayList.add(typeObj)
                            for (order in stockHoldList) {
                                val typeObj2 = ZongHeStockViewHolder.TypeObject()
                                typeObj2.mItemData = order
                                arrayList.add(typeObj2)
                            }
                        }
                        // setData replaces the previous rows completely, and showSuccess then
                        // swaps out the loading or empty page.
                        mSimpleRecyclerViewAdapterHelper?.setData(arrayList)
                        loadService?.showSuccess()
                    } else {
                        // A null or empty emission shows the empty page, even after rows were
                        // shown before.
                        loadService?.showCallback(EmptyCallback::class.java)
                    }
                })
            }
            // International futures reuse the mixed futures row holder but get no header row.
            AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES -> {
                activityViewModel?.internationalFuturesHoldListLiveData?.observe(this, Observer { list ->
                    if (list != null && list.isNotEmpty()) {
                        val holdList: MutableList<OrderStatusInfo> = ArrayList()
                        val arrayList: MutableList<Any?> = ArrayList()
                        holdList.addAll(list)
                        if (holdList.isNotEmpty()) {
                            for (info in holdList) {
                                val typeObj = ZongHeFuturesViewHolder.TypeObject()
                                typeObj.mItemData = info
                                arrayList.add(typeObj)
                            }
                            // Futures holds here also go through the option download check.
                            handleOptions(holdList)
                        }
                        mSimpleRecyclerViewAdapterHelper?.setData(arrayList)
                        loadService?.showSuccess()
                    } else {
                        loadService?.showCallback(EmptyCallback::class.java)
                    }
                })
            }
            AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK -> {
                // For this type the two column titles change to market value and holding profit
                // before the observer is added.
                tv_title_deposit.setText(R.string.tab2fragment_tradepage_market)
                tv_title_profit.setText(R.string.orderpage_xml_holdprofit)
                activityViewModel?.internationalStockChicangListLiveData?.observe(this, Observer { list ->
                    if (list != null && list.isNotEmpty()) {
                        // Stock holds are drawn by the mixed stock holder, one row each with no
                        // header.
                        val holdList: MutableList<UnifiedResponseInfoHold> = ArrayList()
                        val arrayList: MutableList<Any?> = ArrayList()
                        holdList.addAll(list)
                        if (holdList.isNotEmpty()) {
                            for (order in holdList) {
                                val typeObj = ZongHeStockViewHolder.TypeObject()
                                typeObj.mItemData = order
                                arrayList.add(typeObj)
                            }
                        }
                        mSimpleRecyclerViewAdapterHelper?.setData(arrayList)
                        loadService?.showSuccess()
                    } else {
                        loadService?.showCallback(EmptyCallback::class.java)
                    }
                })
            }
            // China futures holds are RequestDataBean items and are drawn by ChinaStockViewHolder.
            AccountTabFragment.HOLDER_FRAGMENT_TYPE_CHINA_FUTURES -> {
                activityViewModel?.chinaFuturesHoldListLiveData?.observe(this, Observer { list ->
                    if (list != null && list.isNotEmpty()) {
                        val beans: MutableList<CfHoldResponceInfo.RequestDataBean> = ArrayList()
                        beans.addAll(list)
                        val arrayList: MutableList<Any?> = ArrayList()
                        if (beans.isNotEmpty()) {
                            for (requestDataBean in beans) {
                                val typeObj = ChinaStockViewHolder.TypeObject()
                                typeObj.mItemData = requestDataBean
                                arrayList.add(typeObj)
                            }
                        }
                        mSimpleRecyclerViewAdapterHelper?.setData(arrayList)
                        loadService?.showSuccess()
                    } else {
                        loadService?.showCallback(EmptyCallback::class.java)
                    }
                })
            }
        }
    }

    /**
     * 持仓中含期权时检查并下载期权合约数据
     */
    fun handleOptions(holdList: List<OrderStatusInfo>) {
        // Returns at once for an empty list, so an empty list never sets the shared flag below.
        if (holdList.isEmpty()) {
            return
        }
        // OptionAUtils.isHoldDownLoad is state on OptionAUtils, not on this fragment. Once set,
        // later emissions and any other caller that checks it skip the download.
        if (OptionAUtils.isHoldDownLoad) {
            return
        }
        // The flag is set before checkList starts, so a second emission during the download
        // returns at the guard above; this method never clears it.
        OptionAUtils.isHoldDownLoad = true
        val traderDataFeed = TraderDataFeedFactory.getInstances(activity)
        // The whole hold list and the host activity go to checkList together with a callback
        // object.
        OptionAUtils.checkList(holdList, activity, object : OptionUtils.DownOptionsCall {
            override fun downloaded() {
            }
            override fun downFail(msg: String?) {
            }
        })
    }

    private fun loadData(pullToRefresh: Boolean) {
        // Each call sends a new empty LinkedHashMap; init and the reload listener both pass
        // pullToRefresh as true.
        viewModel?.loadData(LinkedHashMap(), pullToRefresh)
    }

    private fun setData(data: AccountChiCangModel?) {

    }

    /**
     * The view model for this fragment; its live data is created on first access through lazy, and
     * callers go through loadData.
     */
    class VM : ViewModel() {
        /**
         * The name starts with a capital letter and is used as it stands; it carries a DataState
         * of the page model with pull-to-refresh state.
         */
        val VariableLiveData: WithPullRefreshStateLiveData<DataState<AccountChiCangModel?>> by lazy {
            WithPullRefreshStateLiveData<DataState<AccountChiCangModel?>>()
        }

        fun loadData(param: Map<String, Any?>, pullToRefresh: Boolean) {
        }
    }

    /**
     * Tap event codes: the futures, stock and China rows pass the same numbers 1, 2 and 3 to
     * dealItemEvent as literals.
     */
    companion object {
        const val ITEM_ZONGHE_FUTURE_CLICK = 1 //综合期货
        const val ITEM_ZONGHE_STOCK_CLICK = 2 //综合股票
        const val ITEM_CHINA_FUTURE_CLICK = 3 //中国期货
    }

    /**
     * Group header row: it shows a label string such as the futures or stock title with its count.
     */
    class TopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {
        class TypeObject {
            var mItemData: Any? = null
        }

        override fun initViewHolder(typeObj: Any?, presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?, position: Int, payloads: List<Any>?) {
            // A non-matching object returns without touching the view, so the row keeps what it
            // showed before.
            if (typeObj !is TypeObject) {
                return
            }
            // A non-String mItemData becomes null, and setting a null text leaves the title empty.
            val data = typeObj.mItemData as? String

            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = data
            itemView.setOnClickListener {
                val map: MutableMap<String, Any?> = LinkedHashMap()
                map["data"] = data
                // A header tap sends event code 1, the same code as a futures row, with the header
                // string under the key "data".
                presenter?.dealItemEvent(1, map)
            }
        }

        companion object {
            fun getItemLayoutId(): Int {
                return R.layout.item_account_chi_cang_top
            }
        }
    }

    /**
     * Futures row, used by both the mixed list and the international futures list; it reads an
     * OrderStatusInfo.
     */
    class ZongHeFuturesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {

        class TypeObject {
            var mItemData: Any? = null
        }

        override fun initViewHolder(typeObj: Any?, presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?, position: Int, payloads: List<Any>?) {
            if (typeObj !is TypeObject) {
                return
            }

            // as? gives null for any other type, but the lookup below uses !!, so mItemData must
            // be an OrderStatusInfo or binding throws.
            val data = typeObj.mItemData as? OrderStatusInfo
            //动态取小数位
            var fDotNum = AccessDbManager.create(FuturesDao::class.java).getDotNumByKey(data!!.exchangeNo + data.contractNo)
            // The key is exchangeNo joined directly to contractNo. A miss in the futures table,
            // shown as -1, falls back to the options table with the same key.
            if (fDotNum == -1) {
                fDotNum = AccessDbManager.create(OptionsDao::class.java).getDotNumByKey(data.exchangeNo + data.contractNo)
            }
            // When both tables miss, prices show 4 decimal places.
            if (fDotNum == -1) {
                fDotNum = 4
            }
            // Name order: the hold's own contractName, then the shared Chinese-name map keyed by
            // exchange plus contract, then the bare contract number.
            if (!CommonUtils.isEmpty(data.contractName)) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = data.contractName
            } else if (Global.contractCHSNameMap.containsKey(data.exchangeNo + data.contractNo)) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = Global.contractCHSNameMap[data.exchangeNo + data.contractNo]
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = data.contractNo
            }

            // The label is the mapped currency name and a slash before the contract number, or
            // only the contract number when the currency is not in the map.
            var num = (if (Global.currencyCHSNameMap.containsKey(data.currencyNo)) Global.currencyCHSNameMap[data.currencyNo] + "/" else "") + data.contractNo
            // Spaces are removed only from labels longer than 10 characters. For example, the
            // 11-character "AB/CDE 1234" becomes "AB/CDE1234", while a 10-character label keeps
            // its space.
            if (num.length > 10 && num.contains(" ")) {
                num = num.replace(" ", "")
            }
            itemView.findViewById<TextView>(R.id.tv_number).text = num
            // The percent always shows 2 decimals followed by "%"; both texts are then coloured by
            // the sign of floatProfit.
            itemView.findViewById<AppCompatTextView>(R.id.tv_floatprofit).text = ArithDecimal.getProfitShow(data.floatProfit)
            itemView.findViewById<TextView>(R.id.tv_profitpercent).text = ArithDecimal.formatDouNum(data.profitPercent, 2) + "%"
            setFuyingColor(data.floatProfit)
            // Only the buy constant selects the buy fields; any other buySale value is drawn with
            // the sell-side margin, count, cost and tag.
            if (Constants.TRADE_BUYSALE_BUY == data.buySale) {
                itemView.findViewById<TextView>(R.id.tv_buysale).text = itemView.context.getString(R.string.orderpage_buy2)
                // The tag background is chosen by passing a fixed positive value, so buy tags take
                // the same drawable that a rising price would.
                itemView.findViewById<TextView>(R.id.tv_buysale).setBackgroundResource(
                    MarketUtils.getColorByPrice(itemView.context, 1.0, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen)
                )
                // Margin is shown with 2 decimals, while cost and current price use the decimal
                // places found above; an empty open price shows "--".
                itemView.findViewById<TextView>(R.id.tv_deposit).text = ArithDecimal.formatDouNum(data.holdMarginBuy, 2)
                itemView.findViewById<AppCompatTextView>(R.id.tv_count).text = data.buyHoldNumber
                itemView.findViewById<TextView>(R.id.tv_cost).text =
                    if (data.buyHoldOpenPrice == "") "--" else ArithDecimal.formatDouNum(data.buyHoldOpenPrice, fDotNum)
                //如果无权限,现价为"--"
                if (PermissionUtils.isStrictPermission(data.exchangeNo) && !PermissionUtils.havePermission(data.exchangeNo, true)) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = "--"
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = ArithDecimal.formatDouNum(data.currPrice, fDotNum)
                }
            } else {
                // The sell side mirrors the buy side, using the sale fields and a fixed negative
                // value for the tag drawable.
                itemView.findViewById<TextView>(R.id.tv_buysale).text = itemView.context.getString(R.string.orderpage_sale2)
                itemView.findViewById<TextView>(R.id.tv_buysale).setBackgroundResource(
                    MarketUtils.getColorByPrice(itemView.context, -1.0, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen)
                )
                itemView.findViewById<TextView>(R.id.tv_deposit).text = ArithDecimal.formatDouNum(data.holdMarginSale, 2)
                itemView.findViewById<AppCompatTextView>(R.id.tv_count).text = data.saleHoldNumber
                itemView.findViewById<TextView>(R.id.tv_cost).text = if (data.saleHoldOpenPrice == "") "--" else ArithDecimal.formatDouNum(data.saleHoldOpenPrice, fDotNum)
                // As on the buy side, current price is hidden only for an exchange marked strict
                // that the user has no permission for.
                if (PermissionUtils.isStrictPermission(data.exchangeNo) && !PermissionUtils.havePermission(data.exchangeNo, true)) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = "--"
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = ArithDecimal.formatDouNum(data.currPrice, fDotNum)
                }
            }
            // The tap listener is attached only when the view's context is a LifecycleOwner, such
            // as the hosting activity.
            if (itemView.context is LifecycleOwner) {
                itemView.setOnClickListener {
                    val map: MutableMap<String, Any?> = LinkedHashMap()
                    map["data"] = data
                    // A futures tap sends code 1 with the OrderStatusInfo under "data".
                    presenter?.dealItemEvent(1, map)
                }
            }
        }

        /**
         * Colours the profit and percent texts from the one value passed in, using MarketUtils'
         * colour for that value.
         */
        private fun setFuyingColor(fuying: Double) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_floatprofit).setTextColor(MarketUtils.getColorByPrice(itemView.context, fuying))
            itemView.findViewById<TextView>(R.id.tv_profitpercent).setTextColor(MarketUtils.getColorByPrice(itemView.context, fuying))
        }

        companion object {
            fun getItemLayoutId(): Int {
                return R.layout.item_account_chi_cang_item
            }
        }
    }

    /**
     * Stock row of the mixed and international stock lists; it draws either a stock option hold or
     * a plain stock hold.
     */
    class ZongHeStockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {

        class TypeObject {
            var mItemData: Any? = null
        }

        override fun initViewHolder(typeObj: Any?, presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?, position: Int, payloads: List<Any>?) {
            if (typeObj !is TypeObject) {
                return
            }
            val data = typeObj.mItemData as? UnifiedResponseInfoHold
            // A missing or wrongly typed item returns before any view or listener is set.
            if (data == null) {
                return
            }
            // The short-sell badge is hidden first because only the plain stock branch may show it
            // again; a recycled row could otherwise keep it.
            itemView.findViewById<TextView>(R.id.tv_maikong).visibility = View.GONE
            // The contract number decides the branch: option holds are read as OrderStatusInfo and
            // all others as HoldResponseInfoStock, and either cast throws on a different class.
            if (TradeUtil.isStockOptionInfo(data.contractNo)) {
                //期权
                val info = data as OrderStatusInfo
                //动态取小数位
                var fDotNum = AccessDbManager.create(StockOptionContractDao::class.java).getDotnumByContractNo(info.contractNo)
                // A miss in the stock option contract table, shown as -1, falls back to 4 decimal
                // places.
                if (fDotNum == -1) {
                    fDotNum = 4;
                }
                //显示合约名称
                if (!CommonUtils.isEmpty(info.contractName)) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = info.contractName
                } else if (Global.contractCHSNameMap.containsKey(info.exchangeNo + info.contractNo)) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = Global.contractCHSNameMap[info.exchangeNo + info.contractNo]
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = info.contractNo
                }
                // When both global flags allow it, the label uses a fixed currency prefix in place
                // of the currency map.
                if (Global.canShowShanghaiEnergy && !Global.isShowGlobalFutures) {
                    itemView.findViewById<TextView>(R.id.tv_number).text = "能源人民币" + "/" + info.contractNo
                } else {
                    val num = (if (Global.currencyCHSNameMap.containsKey(info.currencyNo)) Global.currencyCHSNameMap[info.currencyNo] + "/" else "") + info.contractNo
                    itemView.findViewById<TextView>(R.id.tv_number).text = num
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_floatprofit).text = CommonUtils.dataFormat("0", "" + info.floatProfit)
                itemView.findViewById<TextView>(R.id.tv_profitpercent).text = ArithDecimal.formatDouNum(info.profitPercent, 2) + "%" //收益率
                setFuyingColor(info.floatProfit)
                // For options the deposit column shows optionValue with 2 decimals.
                itemView.findViewById<TextView>(R.id.tv_deposit).text = ArithDecimal.formatDouNum(info.optionValue, 2)

                if (Constants.TRADE_BUYSALE_BUY == info.buySale) {
                    // The side tag shows only when the parsed hold count is above zero; a count of
                    // "0" or one that does not parse as a positive number hides it.
                    if (DataCastUtil.stringToInt(info.buyHoldNumber) > 0) {
                        itemView.findViewById<TextView>(R.id.tv_buysale).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_buysale).text = itemView.context.getString(R.string.orderpage_buy2)
                        itemView.findViewById<TextView>(R.id.tv_buysale).setBackgroundResource(
                            MarketUtils.getColorByPrice(itemView.context, 1.0, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen)
                        )
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_buysale).visibility = View.GONE//多单持仓量为0不显示“买”
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_count).text = info.buyHoldNumber
                    itemView.findViewById<TextView>(R.id.tv_cost).text = if (info.buyHoldOpenPrice == "") "--" else ArithDecimal.formatDouNum(info.buyHoldOpenPrice, fDotNum)
                    // Option prices need the "STOCKOPTION" permission; without it the current
                    // price shows "--".
                    if (!PermissionUtils.havePermission("STOCKOPTION", false)) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = "--"
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = ArithDecimal.formatDouNum(info.currPrice, fDotNum)
                    }
                } else {
                    // The sell side mirrors the buy side, reading the sale count, open price and
                    // tag.
                    if (DataCastUtil.stringToInt(info.saleHoldNumber) > 0) {
                        itemView.findViewById<TextView>(R.id.tv_buysale).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_buysale).text = itemView.context.getString(R.string.orderpage_sale2)
                        itemView.findViewById<TextView>(R.id.tv_buysale).setBackgroundResource(
                            MarketUtils.getColorByPrice(itemView.context, -1.0, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen)
                        )
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_buysale).visibility = View.GONE//空单持仓量为0不显示“卖”
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_count).text = info.saleHoldNumber
                    itemView.findViewById<TextView>(R.id.tv_cost).text = if (info.saleHoldOpenPrice == "") "--" else ArithDecimal.formatDouNum(info.saleHoldOpenPrice, fDotNum)
                    if (!PermissionUtils.havePermission("STOCKOPTION", false)) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = "--"
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = ArithDecimal.formatDouNum(info.currPrice, fDotNum)
                    }
                }
            } else {
                //股票
                val stockInfo = data as HoldResponseInfoStock
                // Declared outside the try and assigned inside it, so a failed lookup never
                // reaches the code that reads it.
                val tickData: ExcComUpperTick
                //显示合约名称
                if (!CommonUtils.isEmpty(stockInfo.FCommodityName)) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = stockInfo.FCommodityName
                } else if (Global.contractCHSNameMap.containsKey(stockInfo.FExchangeNo + stockInfo.FCommodityNo)) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = Global.contractCHSNameMap[stockInfo.FExchangeNo + stockInfo.FCommodityNo]
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = stockInfo.FCommodityNo
                }
                val num = (if (Global.currencyCHSNameMap.containsKey(stockInfo.currencyNo)) Global.currencyCHSNameMap[stockInfo.currencyNo] + "/" else "") + stockInfo.FCommodityNo
                itemView.findViewById<TextView>(R.id.tv_number).text = num
                //计算总的可用数量
                // Net position is total bought minus total sold. For example, FTotalBuyVol "500"
                // and FTotalSellVol "200" give 300. The value drives the side tag, the short-sell
                // badge, the profit source and the percent below.
                val allNum = DataCastUtil.stringToInt(stockInfo.FTotalBuyVol) - DataCastUtil.stringToInt(stockInfo.FTotalSellVol)
                // The net count is passed to changeUnit as a string together with the view's
                // context.
                itemView.findViewById<AppCompatTextView>(R.id.tv_count).text = ArithDecimal.changeUnit(allNum.toString(), itemView.context)
                // The tag shows only for a non-zero net position. For example, direction buy with
                // net 300 shows the buy tag, while net 0 hides it whatever the direction.
                if (stockInfo.FDirect == Constants.TRADE_BUYSALE_BUY && allNum != 0) {
                    itemView.findViewById<TextView>(R.id.tv_buysale).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_buysale).text = itemView.context.getString(R.string.orderpage_buy2)
                    itemView.findViewById<TextView>(R.id.tv_buysale).setBackgroundResource(
                        MarketUtils.getColorByPrice(itemView.context, 1.0, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen)
                    )
                } else if (stockInfo.FDirect == Constants.TRADE_BUYSALE_SALE && allNum != 0) {
                    itemView.findViewById<TextView>(R.id.tv_buysale).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_buysale).text = itemView.context.getString(R.string.orderpage_sale2)
                    itemView.findViewById<TextView>(R.id.tv_buysale).setBackgroundResource(
                        MarketUtils.getColorByPrice(itemView.context, -1.0, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen)
                    )
                } else {
                    itemView.findViewById<TextView>(R.id.tv_buysale).visibility = View.GONE
                    // The tag text is reset to "--" while hidden, so a recycled row keeps no stale
                    // side.
                    itemView.findViewById<TextView>(R.id.tv_buysale).text = "--"
                }
                //卖空维持中

                if (stockInfo.FDirect == Constants.TRADE_BUYSALE_SALE && allNum <= 0) {
                    // Shown for a sell-direction hold whose net is zero or negative. For example,
                    // 0 bought and 100 sold gives -100, so both this badge and the sell tag show.
                    itemView.findViewById<TextView>(R.id.tv_maikong).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_maikong).visibility = View.GONE
                }

                //市值
                itemView.findViewById<TextView>(R.id.tv_deposit).text = ArithDecimal.getProfitShow(stockInfo.marketValues)
                try {
                    //保留小数位
                    val commodityKey = AccessDbManager.create(StockDao::class.java).getUpperTickCodeByPrimaryKey(stockInfo.FExchangeNo + stockInfo.FCommodityNo)
                        ?: AccessDbManager.create(TurbineDao::class.java).getUpperTickCodeByPrimaryKey(stockInfo.FExchangeNo + stockInfo.FCommodityNo)
                    // The tick code comes from the stock table, or from the turbine table when
                    // that returns null. A cached exchange list in Global.excListMap takes
                    // priority, and otherwise the tick is looked up by code and current price.
                    tickData = if (Global.excListMap.containsKey(commodityKey)) {
                        UpperTickUtil.getExcComUpperTickByList(
                            Global.excListMap[commodityKey], stockInfo.currPrice
                        )
                    } else {
                        UpperTickUtil.getExcByPrice(commodityKey, stockInfo.currPrice)
                    }
                    // The tick entry's decimal places drive cost, current price and the old-close
                    // price below.
                    val fDotNum = tickData.fDotNum
                    //设置成本
                    itemView.findViewById<TextView>(R.id.tv_cost).text =
                        if (CommonUtils.isEmpty(stockInfo.FHoldPrice)) "--" else ArithDecimal.formatDouNum(stockInfo.FHoldPrice.toDouble(), fDotNum) + ""
                    //设置盈亏
                    if (allNum == 0) {
                        // With no net position the realised FFlatProfit string is shown, as "--"
                        // when empty, and coloured as 0.0 in that case; otherwise floatProfit is
                        // used.
                        itemView.findViewById<AppCompatTextView>(R.id.tv_floatprofit).text =
                            if (CommonUtils.isEmpty(stockInfo.FFlatProfit)) "--" else ArithDecimal.getProfitShow(DataCastUtil.stringToDouble(stockInfo.FFlatProfit))
                        setFuyingColor(if (CommonUtils.isEmpty(stockInfo.FFlatProfit)) 0.0 else DataCastUtil.stringToDouble(stockInfo.FFlatProfit))
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_floatprofit).text = ArithDecimal.getProfitShow(stockInfo.floatProfit)
                        setFuyingColor(stockInfo.floatProfit)
                    }
                    // Price and percent are reset to "--" first, so a hold with no current price
                    // and no old close keeps both as "--".
                    itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = "--"
                    //设置收益率
                    itemView.findViewById<TextView>(R.id.tv_profitpercent).text = "--"
                    // A current price of exactly 0.0 is treated as no price and goes to the
                    // old-close fallback.
                    if (stockInfo.currPrice != 0.0) {
                        if (!PermissionUtils.havePermission(stockInfo.FExchangeNo, false)) {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = "--"
                        } else {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = ArithDecimal.formatDouNum(stockInfo.currPrice, fDotNum) + ""
                        }
                        // A percent is computed only for an open position with a cost and a
                        // non-zero floatProfit; any other case shows "0%".
                        if (allNum != 0 && !CommonUtils.isEmpty(stockInfo.FHoldPrice) && stockInfo.floatProfit != 0.0) {
                            var profitPercent: Double? = 0.0
                            if (stockInfo.FDirect == Constants.TRADE_BUYSALE_BUY) {
                                // Buy percent is (price - cost) / cost * 100. For example, cost 10
                                // and price 12 give div(2, 10) * 100 = 20, shown as "20.00%"; a
                                // sell hold with the same numbers uses (cost - price) and shows
                                // "-20.00%".
                                profitPercent = ArithDecimal.div(((stockInfo.currPrice) - (stockInfo.FHoldPrice.toDouble())), (stockInfo.FHoldPrice.toDouble())) * 100
                            } else if (stockInfo.FDirect == Constants.TRADE_BUYSALE_SALE) {
                                profitPercent = ArithDecimal.div(stockInfo.FHoldPrice.toDouble() - stockInfo.currPrice, (stockInfo.FHoldPrice.toDouble())) * 100
                            }
                            itemView.findViewById<TextView>(R.id.tv_profitpercent).text = ArithDecimal.formatDouNum(profitPercent, 2) + "%"
                        } else {
                            itemView.findViewById<TextView>(R.id.tv_profitpercent).text = "0%"
                        }
                    } else if (Global.oldCloseMap.containsKey(stockInfo.FCommodityNo)) {
                        // The fallback map is keyed by FCommodityNo alone, not by exchange plus
                        // commodity as the name lookup is.
                        val oldClose: String? = Global.oldCloseMap[stockInfo.FCommodityNo]
                        if (!PermissionUtils.havePermission(stockInfo.FExchangeNo, false)) {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = "--"
                        } else {
                            // A null old close leaves the price at the "--" set above.
                            if (oldClose != null) {
                                itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = ArithDecimal.formatDouNum(oldClose, fDotNum) + ""
                            }
                        }
                        // Unlike the live-price branch, this one does not require a non-zero
                        // floatProfit.
                        if (allNum != 0 && !CommonUtils.isEmpty(stockInfo.FHoldPrice)) {
                            var profitPercent: Double? = 0.0
                            // An empty old close leaves profitPercent at 0.0, shown as "0.00%"; a
                            // direction that is neither buy nor sell also stays 0.0.
                            if (!CommonUtils.isEmpty(oldClose)) {
                                oldClose?.let {
                                    if (stockInfo.FDirect == Constants.TRADE_BUYSALE_BUY) {
                                        profitPercent =
                                            ArithDecimal.div((oldClose.toDouble() - stockInfo.FHoldPrice.toDouble()), stockInfo.FHoldPrice.toDouble()) * 100
                                    } else if (stockInfo.FDirect == Constants.TRADE_BUYSALE_SALE) {
                                        profitPercent =
                                            ArithDecimal.div((stockInfo.FHoldPrice.toDouble() - oldClose.toDouble()), stockInfo.FHoldPrice.toDouble()) * 100
                                    }
                                }
                            }
                            itemView.findViewById<TextView>(R.id.tv_profitpercent).text = ArithDecimal.formatDouNum(profitPercent, 2) + "%"
                        } else {
                            itemView.findViewById<TextView>(R.id.tv_profitpercent).text = "0%"
                        }
                    }

                } catch (e: IllegalStateException) {
                    // The stack trace is printed and binding carries on to the tap listener,
                    // leaving any view not yet set with its previous text.
                    e.printStackTrace()
                }
            }

            if (itemView.context is LifecycleOwner) {
                itemView.setOnClickListener {
                    val map: MutableMap<String, Any?> = LinkedHashMap()
                    map["data"] = data
                    // A stock tap sends code 2 with the hold under "data", for both option and
                    // plain stock rows.
                    presenter?.dealItemEvent(2, map)
                }
            }
        }

        /**
         * Colours the profit and percent texts by the given value; the option branch passes
         * floatProfit, and the stock branch passes whichever profit it displayed.
         */
        fun setFuyingColor(fuying: Double) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_floatprofit).setTextColor(MarketUtils.getColorByPrice(itemView.context, fuying))
            itemView.findViewById<TextView>(R.id.tv_profitpercent).setTextColor(MarketUtils.getColorByPrice(itemView.context, fuying))
        }

        companion object {
            fun getItemLayoutId(): Int {
                return R.layout.item_account_chi_cang_item
            }
        }
    }

    /**
     * Registered row type whose binding sets only a tap listener, forwarding mItemData read as a
     * String with code 1; it uses the item_tab2_trade_hold layout.
     */
    class InternationalFuturesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {

        class TypeObject {
            var mItemData: Any? = null
        }

        override fun initViewHolder(typeObj: Any?, presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?, position: Int, payloads: List<Any>?) {
            if (typeObj !is TypeObject) {
                return
            }

            // A non-String mItemData becomes null and is still sent on tap.
            val data = typeObj.mItemData as? String

            itemView.setOnClickListener {
                val map: MutableMap<String, Any?> = LinkedHashMap()
                map["data"] = data
                presenter?.dealItemEvent(1, map)
            }
        }

        companion object {
            fun getItemLayoutId(): Int {
                return R.layout.item_tab2_trade_hold
            }
        }
    }

    /**
     * Registered row type with the same binding as the international futures holder: a tap
     * forwards mItemData read as a String with code 1.
     */
    class InternationalStockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {

        class TypeObject {
            var mItemData: Any? = null
        }

        override fun initViewHolder(typeObj: Any?, presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?, position: Int, payloads: List<Any>?) {
            if (typeObj !is TypeObject) {
                return
            }

            val data = typeObj.mItemData as? String

            itemView.setOnClickListener {
                val map: MutableMap<String, Any?> = LinkedHashMap()
                map["data"] = data
                presenter?.dealItemEvent(1, map)
            }
        }

        companion object {
            fun getItemLayoutId(): Int {
                return R.layout.item_tab2_trade_hold
            }
        }
    }

    /**
     * Row for China futures holds, reading a CfHoldResponceInfo.RequestDataBean.
     */
    class ChinaStockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {

        class TypeObject {
            var mItemData: Any? = null
        }

        override fun initViewHolder(typeObj: Any?, presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?, position: Int, payloads: List<Any>?) {
            if (typeObj !is TypeObject) {
                return
            }

            val data = typeObj.mItemData as? CfHoldResponceInfo.RequestDataBean
            // A missing or wrongly typed item returns before any view or listener is set.
            if (data == null) {
                return
            }
            //动态取小数位
            var fDotNum = AccessDbManager.create(FuturesDao::class.java).getDotNumByKey(data.exchangeID + data.instrumentID)
            // The key is exchangeID joined to instrumentID; a miss in the futures table, shown as
            // -1, falls back to 4 decimal places.
            if (fDotNum == -1) {
                fDotNum = 4;
            }

            // Name order: instrumentName, then the shared Chinese-name map, then the bare
            // instrument ID.
            if (!CommonUtils.isEmpty(data.instrumentName)) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = data.instrumentName
            } else if (Global.contractCHSNameMap.containsKey(data.exchangeID + data.instrumentID)) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = Global.contractCHSNameMap[data.exchangeID + data.instrumentID]
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = data.instrumentID
            }

            // The currency prefix is the fixed text "RMB/" rather than a lookup in the currency
            // map.
            itemView.findViewById<TextView>(R.id.tv_number).text = "RMB" + "/" + data.instrumentID

            itemView.findViewById<AppCompatTextView>(R.id.tv_floatprofit).text = ArithDecimal.getProfitShow(data.floatProfit)
            // The percent always shows 2 decimals; both texts are coloured by the sign of
            // floatProfit.
            itemView.findViewById<TextView>(R.id.tv_profitpercent).text = ArithDecimal.formatDouNum(data.profitPercent, 2) + "%" //收益率
            setFuyingColor(data.floatProfit)
            // Only posiDirection 50 and 51 are handled, as buy and sell; any other value sets none
            // of the tag, margin, count, cost or price views.
            if (data.posiDirection == 50) {
                itemView.findViewById<TextView>(R.id.tv_buysale).text = itemView.context.getString(R.string.orderpage_buy2)
                itemView.findViewById<TextView>(R.id.tv_buysale).setBackgroundResource(
                    MarketUtils.getColorByPrice(itemView.context, 1.0, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen)
                )
                // Margin is formatted with the "0.00" pattern, and the position count is shown as
                // a plain integer string.
                itemView.findViewById<TextView>(R.id.tv_deposit).text = CommonUtils.dataFormat("0.00", data.useMargin.toString())
                itemView.findViewById<AppCompatTextView>(R.id.tv_count).text = data.position.toString()
                // Cost is rounded to 1 decimal place through ArithDecimal.round, while current
                // price uses the decimal places looked up above.
                itemView.findViewById<TextView>(R.id.tv_cost).text = ArithDecimal.round(data.openAveragePrice, 1).toString()
                itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = ArithDecimal.formatDouNum(data.currPrice, fDotNum)

            } else if (data.posiDirection == 51) {
                // The sell branch sets the same fields as the buy branch, changing only the tag
                // text and its drawable.
                itemView.findViewById<TextView>(R.id.tv_buysale).text = itemView.context.getString(R.string.orderpage_sale2)
                itemView.findViewById<TextView>(R.id.tv_buysale).setBackgroundResource(
                    MarketUtils.getColorByPrice(itemView.context, -1.0, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen)
                )
                itemView.findViewById<TextView>(R.id.tv_deposit).text = CommonUtils.dataFormat("0.00", data.useMargin.toString())
                itemView.findViewById<AppCompatTextView>(R.id.tv_count).text = data.position.toString()
                itemView.findViewById<TextView>(R.id.tv_cost).text = ArithDecimal.round(data.openAveragePrice, 1).toString()
                itemView.findViewById<AppCompatTextView>(R.id.tv_currprice).text = ArithDecimal.formatDouNum(data.currPrice, fDotNum)
            }

            if (itemView.context is LifecycleOwner) {
                itemView.setOnClickListener {
                    val map: MutableMap<String, Any?> = LinkedHashMap()
                    map["data"] = data
                    // A China futures tap sends code 3 with the RequestDataBean under "data".
                    presenter?.dealItemEvent(3, map)
                }
            }
        }

        /**
         * Colours the profit and percent texts by the given floatProfit through MarketUtils.
         */
        fun setFuyingColor(fuying: Double) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_floatprofit).setTextColor(MarketUtils.getColorByPrice(itemView.context, fuying))
            itemView.findViewById<TextView>(R.id.tv_profitpercent).setTextColor(MarketUtils.getColorByPrice(itemView.context, fuying))
        }

        companion object {
            fun getItemLayoutId(): Int {
                return R.layout.item_tab2_trade_hold
            }
        }
    }


}
