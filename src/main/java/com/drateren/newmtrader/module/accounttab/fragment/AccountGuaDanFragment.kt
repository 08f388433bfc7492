/*
 * Shows an account's orders as rows in a RecyclerView and lets the user modify or cancel one
 * through popups. The account kind comes from the fragment arguments. initData uses it to pick one
 * order-list LiveData from the parent AccountTabFragment.VM. setGuadanData turns each
 * OrderResponseInfo into a row, seeds per-order state, and requests quotes only when the set of
 * contracts changes. Quotes arrive through java.util.Observer on the two market feeds, reach the
 * main thread through MyHandler, and refresh only the rows of the same contract. Row buttons call
 * GuadanAdapterHelper.dealItemEvent, which loads contract data into shared fields that the modify
 * popup, the custom keypad and the confirm handler then read in turn.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.text.InputType
import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import autodispose2.AutoDispose
import autodispose2.ObservableSubscribeProxy
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.business.option.OptionAUtils
import com.dalverix.android.common.business.option.OptionUtils
import com.dalverix.android.common.business.trade.TradeUtil
import com.dalverix.android.common.businessmodel.beans.AccountChiCangModel
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick
import com.dalverix.android.common.db.beandao.FuturesDao
import com.dalverix.android.common.db.beandao.OptionsDao
import com.dalverix.android.common.db.beandao.StockDao
import com.dalverix.android.common.db.beandao.StockOptionContractDao
import com.dalverix.android.common.db.beandao.TurbineDao
import com.dalverix.android.common.db.beandao.UpperTickDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory
import com.dalverix.android.common.socketserver.trader.EnergyExchangeTraderOrder
import com.dalverix.android.common.socketserver.trader.StockTraderOrder
import com.dalverix.android.common.socketserver.trader.TraderOrder
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderFloatingProfit
import com.dalverix.android.common.tag.DialogTag
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.DataCastUtil
import com.dalverix.android.common.utils.PermissionUtils
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.ToastUtil
import com.dalverix.android.common.utils.UpperTickUtil
import com.dalverix.android.common.utils.loadsir.core.LoadService
import com.dalverix.android.common.view.KeyContentPopupWindow
import com.anwen.android.widget.magicindicator.buildins.UIUtil
import com.drateren.beans.Constants
import com.drateren.beans.MarketInfo
import com.drateren.beans.OrderResponseInfo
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
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Observer
import java.util.concurrent.TimeUnit

/**
 * Registered as a java.util.Observer only between onStart and onStop. update can be called on a
 * feed's thread, so it does nothing but post the quote to handler.
 */
class AccountGuaDanFragment : BaseFragment(), Observer {

    /**
     * Fragment-scoped model. Its mcLiveData drives row refreshes, and loadData forwards the
     * request parameters to it.
     */
    private var viewModel: VM? = null
    /**
     * Shared with the parent through MainActivity, and it supplies the order list for each account
     * kind.
     */
    private var activityViewModel: AccountTabFragment.VM? = null
    /**
     * Created once in onStart and kept across later starts, so quote messages always reach the
     * same handler.
     */
    private var handler: MyHandler? = null
    /**
     * Both feeds are taken from their factories on first start. The fragment subscribes in onStart
     * and unsubscribes in onStop, and sortOutReqParameter asks them for quotes.
     */
    private var marketDataFeed: MarketDataFeed? = null
    private var stockMarketDataFeed: StockMarketDataFeed? = null
    /**
     * Wraps the RecyclerView with loading, empty and success states. Its registration callback
     * calls loadData(true) again.
     */
    private var loadService: LoadService<Any>? = null
    /**
     * Despite the name, this is the event handler, not the adapter. It holds the shown order list,
     * the per-row expansion state and all modify and cancel logic, and every row sends its events
     * here.
     */
    private var simpleRecyclerViewAdapterHelper: GuadanAdapterHelper? = null
    /**
     * The adapter wrapper that owns the RecyclerView adapter. Rows are pushed through its setData
     * and redrawn through its adapter's notify calls.
     */
    private var mSimpleRecyclerViewAdapterHelper: SimpleRecyclerViewAdapterHelper? = null
    companion object {
        /**
         * Event codes for GuadanAdapterHelper.dealItemEvent. The other holders pass the literals 1
         * and 3, which land on ITEM_ZONGHE_FUTURE_CLICK and ITEM_CHINA_FUTURE_CLICK.
         */
        const val ITEM_BINDVIEW = 0
        const val ITEM_ZONGHE_FUTURE_CLICK = 1
        const val ITEM_ZONGHE_STOCK_CLICK = 2
        const val ITEM_CHINA_FUTURE_CLICK = 3
        const val CLICK_MODIFY = 4
        const val CLICK_TAKE_BACK = 5
    }

    override fun layoutId(): Int {
        return R.layout.app_fragment_account_gua_dan
    }

    /**
     * initView must run before initData, because it creates viewModel, the event helper and the
     * adapter wrapper that initData's observers use.
     */
    override fun init(view: View?, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        initView()
        initData()
        loadData(true)
    }

    /**
     * Each start re-adds this observer to both feeds, and onStop removes it, so quotes only flow
     * while the fragment is started. handleOptions is also tried on every start, but a global flag
     * lets it act only once.
     */
    override fun onStart() {
        super.onStart()
        if (handler == null) {
            handler = MyHandler(this)
        }
        if (marketDataFeed == null) {
            marketDataFeed = MarketDataFeedFactory.getInstances()
        }
        if (stockMarketDataFeed == null) {
            stockMarketDataFeed = StockMarketDataFeedFactory.getInstances()
        }
        marketDataFeed?.addObserver(this)
        stockMarketDataFeed?.addObserver(this)
        simpleRecyclerViewAdapterHelper?.handleOptions()
    }

    private fun initView() {
        viewModel = ViewModelProvider(this).get(VM::class.java)
        // With no item animator, the frequent notifyItemChanged calls caused by quotes redraw rows
        // in place without change animations.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setItemAnimator(null)
        // The helper has to exist before the adapter wrapper is built, because it is passed to
        // that wrapper as the event receiver for every row.
        if(simpleRecyclerViewAdapterHelper == null){
            simpleRecyclerViewAdapterHelper = GuadanAdapterHelper()
        }

        //初始化Adapter
        mSimpleRecyclerViewAdapterHelper = SimpleRecyclerViewAdapterHelper(
            this,
            requireView().findViewById<RecyclerView>(R.id.recyclerView),
            listOf(
                SimpleRecyclerViewAdapterHelper.itemViewHolder(
                    { itemView -> ZongHeGuadanViewHolder(itemView) },
                    ZongHeGuadanViewHolder.itemLayoutId,
                    ZongHeGuadanViewHolder.TypeObject::class.java
                ),
                SimpleRecyclerViewAdapterHelper.itemViewHolder(
                    { itemView -> InternationalFuturesViewHolder(itemView) },
                    InternationalFuturesViewHolder.itemLayoutId,
                    InternationalFuturesViewHolder.TypeObject::class.java
                ),
                SimpleRecyclerViewAdapterHelper.itemViewHolder(
                    { itemView -> InternationalStockViewHolder(itemView) },
                    InternationalStockViewHolder.itemLayoutId,
                    InternationalStockViewHolder.TypeObject::class.java
                ),
                SimpleRecyclerViewAdapterHelper.itemViewHolder(
                    { itemView -> ChinaStockViewHolder(itemView) },
                    ChinaStockViewHolder.itemLayoutId,
                    ChinaStockViewHolder.TypeObject::class.java
                )
            ),
            simpleRecyclerViewAdapterHelper,
            null
        )


        //初始化布局管理器
        var linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            it?.layoutManager = linearLayoutManager
        }
        // The list view is wrapped in state views, and the registered callback reloads through
        // loadData(true).
        loadService = LoadService.register(requireView().findViewById(R.id.recyclerView)) {
            loadData(true)
        }
        setData(null)
        // The title row and its divider are forced visible in every state, so the column headers
        // show even when there are no orders.
        requireView().findViewById<LinearLayout>(R.id.ll_title_unified_guadan).visibility =
            View.VISIBLE
        requireView().findViewById<View>(R.id.v_guadan_line1).visibility =
            View.VISIBLE
        // The list starts in the loading state. Either the timer below or setGuadanData moves it
        // to another state.
        if (loadService!=null){
            loadService!!.showCallback(LoadingCallback::class.java)
        }

        // Fallback for a list that never arrives. If the state is still LoadingCallback 5000 ms
        // later, the empty view is shown instead. AutoDispose, bound to this fragment's lifecycle,
        // ends the timer if the fragment goes away first, so the callback never touches a dead
        // view.
        Observable.timer(5000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .to<ObservableSubscribeProxy<Long>>(
                AutoDispose.autoDisposable<Long>(
                    AndroidLifecycleScopeProvider.from(
                        this
                    )
                )
            )
            .subscribe { aLong ->
                if (loadService?.currentCallback == LoadingCallback::class.java) {
                    loadService?.showCallback(
                        EmptyCallback::class.java
                    )
                }
            }

    }

    private fun initData() {
        // Scoped to MainActivity, so this instance is the one AccountTabFragment also sees. The
        // cast throws if the host is any other activity.
        activityViewModel = ViewModelProvider(activity as MainActivity).get(AccountTabFragment.VM::class.java)
        // Any quote pushed into mcLiveData redraws every shown row with the same exchangeCode and
        // code. For example, a contract with three orders redraws three rows.
        viewModel?.mcLiveData?.observe(this, androidx.lifecycle.Observer { t ->
            simpleRecyclerViewAdapterHelper?.guadanList?.let { list ->
                for ((index, item) in list.withIndex()) {
                    item?.let {
                        if (t != null && TextUtils.equals(it.exchangeCode, t.exchangeCode) && TextUtils.equals(
                                it.code,
                                t.code
                            )
                        ) {
                            mSimpleRecyclerViewAdapterHelper?.adapter?.notifyItemChanged(index)
                        }
                    }
                }
            }
        })

        // The account kind picks both the list LiveData and the buy/sell column title. A missing
        // or unknown value observes nothing, and the list stays in its loading or empty state.
        val state = arguments?.getInt(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY)
        // This is the default column title. Stock accounts replace it below.
        requireView().findViewById<TextView>(R.id.tvBuyOrSellTitle).setText(R.string.account_guadan_name_buy_sell)

        when (state) {
            AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE -> {
                addTitleView("unified")
                activityViewModel?.unifiedGuadanListLiveData?.observe(this, androidx.lifecycle.Observer { t -> setGuadanData(t) })
            }
            AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES -> {
                addTitleView("futures")
                activityViewModel?.internationalFuturesGuadanListLiveData?.observe(this, androidx.lifecycle.Observer { t -> setGuadanData(t) })
            }
            AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK -> {
                addTitleView("stock")
                // Stock accounts use a different buy/sell column title from the other kinds.
                requireView().findViewById<TextView>(R.id.tvBuyOrSellTitle).setText(R.string.orderpage_xml_buysale)
                activityViewModel?.internationalStockGuadanListLiveData?.observe(this, androidx.lifecycle.Observer { t -> setGuadanData(t) })
            }
            AccountTabFragment.HOLDER_FRAGMENT_TYPE_CHINA_FUTURES -> {
                // China futures observe their own list but make no addTitleView call.
                activityViewModel?.chinaFuturesGuadanListLiveData?.observe(this, androidx.lifecycle.Observer { t -> setGuadanData(t) }) }
        }
    }

    /**
     * Replaces the shown orders. Old and new lists are first compared position by position on
     * exchangeCode and code. Quote subscriptions are rebuilt only when the sizes differ or any
     * pair differs, so a refresh that changes only prices or quantities sends no new market
     * request.
     */
    private fun setGuadanData(data: List<OrderResponseInfo>?) {
        // true when the new list holds the same contracts in the same order as the shown one
        var isSame = false
        // With no previous list, or a null new list, isSame stays false.
        simpleRecyclerViewAdapterHelper?.guadanList?.let { oldList ->
            data?.let { newList ->
                if (oldList.size == newList.size) {
                    isSame = true
                    for (i in oldList.indices) {
                        val oItem = oldList.getOrNull(i)
                        val nItem = newList.getOrNull(i)
                        // A null item on either side counts as a difference.
                        if (oItem != null && nItem != null) {
                            //交易所代码或合约编号变化
                            if (!TextUtils.equals(oItem.exchangeCode, nItem.exchangeCode) || !TextUtils.equals(oItem.code, nItem.code)) {
                                isSame = false
                                break
                            }
                        } else {
                            isSame = false
                            break
                        }
                    }
                }
            }
        }
        // The helper's list is replaced before the rows are built, because quote refreshes and row
        // lookups find items by index in it.
        simpleRecyclerViewAdapterHelper?.guadanList = data
        if (data != null && data.isNotEmpty()) {
            val list: MutableList<Any> = mutableListOf()
            data?.let {
                for (item in it) {
                    // Every order is wrapped as a ZongHeGuadanViewHolder.TypeObject whatever the
                    // account kind, so all rows here bind through that holder.
                    list.add(ZongHeGuadanViewHolder.TypeObject().apply {
                        this.mItemData = item
                    })
                }
                if (!isSame) {
                    sortOutReqParameter(data)
                }
                for (i in data.indices) {
                    // Each order with a non-empty systemNo gets a false entry in showMap the first
                    // time it is seen. Existing entries keep their value across refreshes.
                    if (StringUtils.isNotEmpty(data[i].systemNo) && simpleRecyclerViewAdapterHelper?.showMap?.containsKey(
                            data[i].systemNo
                        ) == false
                    ) {
                        simpleRecyclerViewAdapterHelper?.showMap?.put(data[i].systemNo, false)
                    }
                }
            }
            // Rows are replaced as a whole. The open row survives the refresh because showItemId
            // lives in the helper, not in the views.
            mSimpleRecyclerViewAdapterHelper?.setData(list)
            requireView().findViewById<LinearLayout>(R.id.ll_title_unified_guadan).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.v_guadan_line1).visibility =
                View.VISIBLE
            if (loadService!=null){
                loadService!!.showSuccess()
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_title_unified_guadan).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.v_guadan_line1).visibility =
                View.VISIBLE
            // A null or empty list shows the empty state instead of rows.
            if (loadService!=null){
                loadService!!.showCallback(EmptyCallback::class.java)
            }
        }
    }

    private fun addTitleView(holdTYpe: String) {
    }

    private fun setData(data: AccountChiCangModel?) {
    }

    /**
     * Row for one order: name, code, side, open/close label, order price, unfilled quantity and
     * last price. It also has a button strip for modify and cancel whose visibility
     * GuadanAdapterHelper decides on each bind.
     */
    class ZongHeGuadanViewHolder : RecyclerView.ViewHolder,
        SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {
        companion object {
            val itemLayoutId = R.layout.item_account_zonghe_gua_dan
        }

        private var layoutInflater: LayoutInflater

        constructor(item: View) : super(item) {
            layoutInflater = LayoutInflater.from(item.context)
            // Each row is stretched to the full screen width.
            item.layoutParams.width = UIUtil.getScreenWidth(item.context)
        }

        /**
         * These lifecycle hooks, and the detach and recycle hooks below, only call through to the
         * interface defaults.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        override fun onDestroyListener() {
            super.onDestroyListener()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        override fun onPauseListener() {
            super.onPauseListener()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        override fun onResumeListener() {
            super.onResumeListener()
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
        }

        /**
         * Carrier object registered for this holder. setGuadanData stores one OrderResponseInfo in
         * mItemData.
         */
        class TypeObject {
            var mItemData: Any? = null
        }

        /**
         * Binds one order. It returns without touching the view unless the presenter is
         * GuadanAdapterHelper and the data is an OrderResponseInfo. Every event the row sends goes
         * to that presenter.
         */
        override fun initViewHolder(
            typeObj: Any?,
            presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?,
            position: Int,
            payloads: List<Any>?
        )
        {
            if (typeObj !is TypeObject || presenter !is GuadanAdapterHelper) {
                return
            }
            val item = typeObj.mItemData as? OrderResponseInfo?:return
            //viewHolder点击实例
            with(itemView) {
                val formatPattern: String
                // Stocks format prices with the order's own dotNum. Other contracts use the tick
                // length in Global.tickLengthhashMap keyed by exchangeCode+code, or -1 when it is
                // missing. For exchange "X" and code "A", the key is "XA".
                if(MarketUtils.isStock(item.exchangeCode,item.code,item.commodityType)){
                    formatPattern = CommonUtils.dataFormatPattern(item.dotNum,1)
                }else{
                    formatPattern = CommonUtils.dataFormatPattern(if(Global.tickLengthhashMap.get(item.exchangeCode+item.code)==null) -1 else Global.tickLengthhashMap.get(item.exchangeCode+item.code)!!,1)
                }

                // The name falls back from contractName, to the global name map under
                // exchangeCode+code, to the bare code.
                if(!CommonUtils.isEmpty(item.contractName)){
                    findViewById<TextView>(R.id.tvName).text = item.contractName
                }else{
                    if(Global.contractCHSNameMap.containsKey(item.exchangeCode+item.code)){
                        findViewById<TextView>(R.id.tvName).text = Global.contractCHSNameMap.get(item.exchangeCode+item.code)
                    }else{
                        findViewById<TextView>(R.id.tvName).text = item.code
                    }
                }

                // The id is the name just set plus the adapter position; it must match showItemId
                // for the row to stay expanded.
                val id = "${findViewById<TextView>(R.id.tvName)?.text}${position}"
                // Sends the row's button strip and id so the helper can show or hide the strip.
                // This must come after the name is set, because the id is built from the name.
                presenter.dealItemEvent(ITEM_BINDVIEW,mapOf(Pair("item_adapter_unified_suspend_btn_room",findViewById<LinearLayout>(R.id.item_adapter_unified_suspend_btn_room)),Pair("id",id)))

                //3 code
                findViewById<TextView>(R.id.tvCode).text = item.code

                //4 买卖
                if(Constants.TRADE_BUYSALE_BUY == item.buySale){
                    // Anything other than the buy constant is shown as sell. The text colors come
                    // from getColorByPrice with +1.0 and -1.0.
                    findViewById<TextView>(R.id.tvBuyOrSell).text = context.getString(R.string.orderpage_buy)
                    findViewById<TextView>(R.id.tvBuyOrSell).setTextColor(MarketUtils.getColorByPrice(context,1.0))
                }else{
                    findViewById<TextView>(R.id.tvBuyOrSell).text = context.getString(R.string.orderpage_sale)
                    findViewById<TextView>(R.id.tvBuyOrSell).setTextColor(MarketUtils.getColorByPrice(context,-1.0))
                }

                //5 开平
                if(TradeUtil.isChinaExchangeNo(item.exchangeCode)){
                    // The open/close label is only set for China exchanges. The addReduce values
                    // "1" to "4" select the four orderpage_kaiping strings.
                    if(item.addReduce == "1"){
                        findViewById<TextView>(R.id.tvKaiPing).text = context.getString(R.string.orderpage_kaiping_open)
                    }else if(item.addReduce == "2"){
                        findViewById<TextView>(R.id.tvKaiPing).text = context.getString(R.string.orderpage_kaiping_close)
                    }else if(item.addReduce == "3"){
                        findViewById<TextView>(R.id.tvKaiPing).text = context.getString(R.string.orderpage_kaiping_closetoday)
                    }else if(item.addReduce == "4"){
                        findViewById<TextView>(R.id.tvKaiPing).text = context.getString(R.string.orderpage_kaiping_closeyestoday)
                    }
                }else{
                    findViewById<TextView>(R.id.tvKaiPing).text = null
                }

                //6 委托价
                if(item.priceType == "2" || item.priceType == "4"){
                    // Price types "2" and "4" show no order price. Otherwise a non-empty
                    // orderPrice is formatted with formatPattern.
                    findViewById<TextView>(R.id.tvWeituoJia).text = null
                }else if (!CommonUtils.isEmpty(item.orderPrice)) {
                    findViewById<TextView>(R.id.tvWeituoJia).text = CommonUtils.dataFormat(formatPattern,item.orderPrice)
                }else{
                    findViewById<TextView>(R.id.tvWeituoJia).text = null
                }

                //7 挂单量
                var filledNumb = 0
                // The shown quantity is orderNumber minus filledNumber, each taken as 0 when
                // empty. Example: orderNumber "10" and filledNumber "3" show 7.
                if (!CommonUtils.isEmpty(item.filledNumber)) {
                    filledNumb = DataCastUtil.stringToInt(item.filledNumber)
                }
                var orderNumb = 0
                if (!CommonUtils.isEmpty(item.orderNumber)) {
                    orderNumb = DataCastUtil.stringToInt(item.orderNumber)
                }
                findViewById<TextView>(R.id.tvGuadanLiang).text = (orderNumb - filledNumb).toString()
                //8 最新
                if(Global.contractMarketMap.containsKey(StringUtils.combineString(item.exchangeCode,item.code))){
                    // The last price comes from the global quote map keyed by the combined
                    // exchange code and code. A missing key shows "--".
                    val marketInfo = Global.contractMarketMap[StringUtils.combineString(item.exchangeCode,item.code)]
                    if(marketInfo!=null){
                        findViewById<TextView>(R.id.tvNewPrice).text = marketInfo.currPrice
                    }
                }else{
                    findViewById<TextView>(R.id.tvNewPrice).text = "--"
                }

                // Builds the text passed to the cancel check from the labels just set. Example:
                // name ABC, price 10.5, buy side, quantity 7 gives "ABC," + price label + "10.5,"
                // + buy text + open/close text + "7" + size label + "," + the confirm-cancel text.
                var strForSearch = ""
                strForSearch = strForSearch + findViewById<TextView>(R.id.tvName).text
                strForSearch += ","
                if(!TextUtils.isEmpty(findViewById<TextView>(R.id.tvWeituoJia).text)){
                    strForSearch += context.resources.getString(R.string.text_weituojiage) + findViewById<TextView>(R.id.tvWeituoJia).text
                    strForSearch += ","
                }
                if(!TextUtils.isEmpty(findViewById<TextView>(R.id.tvBuyOrSell).text)){
                    strForSearch += findViewById<TextView>(R.id.tvBuyOrSell).text
                }
                if(!TextUtils.isEmpty(findViewById<TextView>(R.id.tvKaiPing).text)) {
                    strForSearch += findViewById<TextView>(R.id.tvKaiPing).text
                }
                strForSearch +=
                    findViewById<TextView>(R.id.tvGuadanLiang).text.toString() + context.resources.getString(R.string.title_chicang_size)
                strForSearch += ","
                strForSearch += context.resources.getString(R.string.account_guadan_sure_to_back)

                // Tapping the row body sends ITEM_ZONGHE_FUTURE_CLICK for every kind of order,
                // which toggles this row's button strip.
                findViewById<LinearLayout>(R.id.item_adapter_unified_account_suspend_wrapper).setOnClickListener {
                    presenter.dealItemEvent(ITEM_ZONGHE_FUTURE_CLICK, mapOf(Pair("id",id),Pair("item_adapter_unified_suspend_btn_room",findViewById<LinearLayout>(R.id.item_adapter_unified_suspend_btn_room))))
                }

                val tvModify = findViewById<TextView>(R.id.item_adapter_unified_suspend_btn_modified)
                val tvBack = findViewById<TextView>(R.id.item_adapter_unified_suspend_btn_take_back)
                val orderInfo = item
                // Codes ending in ".SH" or ".SZ", after trimming, get no modify button. Cancel is
                // always offered.
                if (orderInfo.code.trim().endsWith(".SH") || orderInfo.code.trim()
                        .endsWith(".SZ")
                ) {
                    tvModify.visibility = View.GONE
                } else {
                    tvModify.visibility = View.VISIBLE
                }
                // Both buttons capture this row's order. The helper stores it as selectedInfo when
                // either one is pressed.
                tvModify.setOnClickListener {
                    presenter?.dealItemEvent(CLICK_MODIFY, mapOf(Pair("data",orderInfo)))
                }
                tvBack.setOnClickListener {
                    presenter?.dealItemEvent(CLICK_TAKE_BACK, mapOf(Pair("data",orderInfo), Pair("content",strForSearch)))
                }
            }
        }

        /**
         * 修改状态
         * @param showMap
         * @param id
         * @param show
         */
        private fun refreshMap(showMap: ArrayMap<String, Boolean>?, id: String, show: Boolean) {
            // Marks id with show and every other key with false. Example: {a=true, b=false} with
            // id b and show true gives {a=false, b=true}. An id that is not already a key is not
            // added, and a null map does nothing.
            showMap?.let { t ->
                for (item in showMap.entries) {
                    val tKey = item.key
                    if (TextUtils.equals(tKey, id)) {
                        t.put(id, show)
                    } else {
                        t.put(tKey, false)
                    }
                }
            }
        }
    }

    /**
     * Holder for another item type registered in initView. It binds only a click that passes the
     * item to the presenter with the literal event code 1.
     */
    class InternationalFuturesViewHolder : RecyclerView.ViewHolder,
        SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {
        companion object {
            val itemLayoutId = R.layout.item_tab2_trade_hold
        }

        constructor(item: View) : super(item)

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        override fun onDestroyListener() {
            super.onDestroyListener()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        override fun onPauseListener() {
            super.onPauseListener()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        override fun onResumeListener() {
            super.onResumeListener()
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
        }


        class TypeObject {
            var mItemData: Any? = null
        }

        override fun initViewHolder(
            typeObj: Any?,
            presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?,
            position: Int,
            payloads: List<Any>?
        ) {
            if (typeObj !is AccountGuaDanFragment.InternationalFuturesViewHolder.TypeObject) {
                return
            }
            // mItemData is read as a String. Any other type becomes null and is sent as null.
            val item = typeObj.mItemData as? String?
            //viewHolder点击实例
            with(itemView) {
                setOnClickListener {
                    presenter?.dealItemEvent(1, mapOf(Pair("data",item)))
                }
            }
        }
    }

    /**
     * Same binding as InternationalFuturesViewHolder: a click sends code 1 with the String data.
     */
    class InternationalStockViewHolder : RecyclerView.ViewHolder,
        SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {
        companion object {
            val itemLayoutId = R.layout.item_tab2_trade_hold
        }

        constructor(item: View) : super(item)

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        override fun onDestroyListener() {
            super.onDestroyListener()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        override fun onPauseListener() {
            super.onPauseListener()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        override fun onResumeListener() {
            super.onResumeListener()
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
        }


        class TypeObject {
            var mItemData: Any? = null
        }

        override fun initViewHolder(
            typeObj: Any?,
            presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?,
            position: Int,
            payloads: List<Any>?
        ) {
            if (typeObj !is AccountGuaDanFragment.InternationalStockViewHolder.TypeObject) {
                return
            }
            val item = typeObj.mItemData as? String?
            //viewHolder点击实例
            with(itemView) {
                setOnClickListener {
                    presenter?.dealItemEvent(1, mapOf(Pair("data",item)))
                }
            }
        }
    }

    class ChinaStockViewHolder : RecyclerView.ViewHolder,
        SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {

        companion object {
            val itemLayoutId = R.layout.item_tab2_trade_hold
        }

        constructor(item: View) : super(item)

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        override fun onDestroyListener() {
            super.onDestroyListener()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        override fun onPauseListener() {
            super.onPauseListener()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        override fun onResumeListener() {
            super.onResumeListener()
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
        }

        class TypeObject {
            var mItemData: Any? = null
        }

        override fun initViewHolder(
            typeObj: Any?,
            presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?,
            position: Int,
            payloads: List<Any>?
        ) {
            if (typeObj !is AccountGuaDanFragment.ChinaStockViewHolder.TypeObject) {
                return
            }
            // Unlike the other two holders, it returns when the data is not a
            // CfHoldResponceInfo.RequestDataBean. Its click sends code 3, which is
            // ITEM_CHINA_FUTURE_CLICK.
            val item = typeObj.mItemData as? CfHoldResponceInfo.RequestDataBean? ?:return
            //viewHolder点击实例
            with(itemView) {
                setOnClickListener {
                    presenter?.dealItemEvent(3, mapOf(Pair("data",item)))
                }
            }
        }

    }


    // *****************************************ViewModel对象 start***************************************** //
    class VM : ViewModel() {
        /**
         * 持仓
         */
        val variableLiveData by lazy {
            WithPullRefreshStateLiveData<DataState<AccountChiCangModel>> {
                return@WithPullRefreshStateLiveData{ param,  isLoadMore ->
                    val data = DataState.Loading<AccountChiCangModel>()

                }
            }
        }

        fun loadData(
            param: Map<String, Any>,
            pullToRefresh: Boolean
        ) {
        }

        /**
         * 市场行情
         */
        val mcLiveData by lazy { MutableLiveData<MarketInfo>() }
    }
    // *****************************************ViewModel对象 end***************************************** //

    /********************************************** 操作 开始 *************************************************/
    inner class GuadanAdapterHelper : SimpleRecyclerViewAdapterHelper.ItemEventInterface, OnRecyclerViewItemClickListener,
        View.OnClickListener, View.OnTouchListener,
        KeyContentPopupWindow.PriceTypeClickListener {

        /**
         * The orders currently shown, in row order. Quote refreshes and the mcLiveData observer
         * find rows by their index in this list.
         */
        var guadanList: List<OrderResponseInfo>? = null
        /**
         * Set on each modify or cancel from MarketUtils.isStock. It chooses the stock or the
         * futures path in the popup, the keypad and the confirm button.
         */
        private var isStockInfo = false
        /**
         * Id (name plus adapter position) of the single row whose buttons are open, or null when
         * none is open.
         */
        private var showItemId: String? = null

        /**
         * Maps systemNo to a shown flag. setGuadanData seeds each new entry with false.
         */
        val showMap = ArrayMap<String, Boolean>()
        /**
         * Filled in init with TRADE_STATUS_YIQINGQIU and TRADE_STATUS_DAISONGCHU.
         */
        val stateList = ArrayList<String>()

        /**
         * State for the order being modified or cancelled. dealItemEvent sets selectedInfo,
         * contractInfo, selectedMarketInfo and dotNum before any popup opens. The popup, onTouch,
         * priceTypeClicked and onClick all read these same fields, so a later event overwrites an
         * earlier one.
         */
        private var selectedInfo: OrderResponseInfo? = null
        private var contractInfo: ContractInfo? = null
        private var excList: List<ExcComUpperTick>? = null
        /**
         * Views of the most recent modify popup. Each showModifyPopupWindow call reassigns them.
         */
        private var orderPrice: EditText? = null
        private var orderNum: EditText? = null
        private var orderTrigger: EditText? = null
        private var orderPriceLayout: LinearLayout? = null
        private var orderNumLayout: LinearLayout? = null
        private var orderTriggerLayout: LinearLayout? = null
        private var stockTraderOrder: StockTraderOrder? = null
        private var traderOrder: TraderOrder? = null
        private var energyExchangeTraderOrder: EnergyExchangeTraderOrder? = null
        private var popupWindow: PopupWindow? = null
        private var excComUpperTick: ExcComUpperTick? = null
        /**
         * Decimal places for price text. Futures take it from the contract's fDotNum, stocks from
         * the tick band, and it is 2 when no band is known.
         */
        private var dotNum = 0
        /**
         * Lot size passed to the stock quantity keypad. It is 1 for odd-lot orders.
         */
        private var gLotSize = 0
        /**
         * True when a priceType 7 stock order's quantity is below one lot.
         */
        private var isSuigu = false
        private var selectedMarketInfo: MarketInfo? = null
        private var keyContentPopupWindow: KeyContentPopupWindow? = null
        /**
         * Set by priceTypeClicked to a value from 1 to 4, and passed only to the stock modify
         * check.
         */
        private var orderType = 0

        /**
         * Runs when initView builds the helper, so getActivity() is the host activity. The keypad
         * is given this helper as its PriceTypeClickListener.
         */
        init {
            stateList.add(Constants.TRADE_STATUS_YIQINGQIU)
            stateList.add(Constants.TRADE_STATUS_DAISONGCHU)
            stockTraderOrder = StockTraderOrder(getActivity())
            traderOrder = TraderOrder(getActivity())
            energyExchangeTraderOrder = EnergyExchangeTraderOrder(getActivity())
            keyContentPopupWindow = KeyContentPopupWindow.getInstances(
                getActivity(),
                this
            )

        }

        /**
         * Single entry point for row events. Because let is inline, a bare return inside these
         * blocks leaves dealItemEvent itself.
         */
        override fun dealItemEvent(type: Int, data: Any?) {
            when (type) {
                // Runs on every bind. Only the row whose id equals showItemId keeps its strip
                // visible, so a recycled view never shows another row's buttons.
                ITEM_BINDVIEW -> {
                    data?.let {
                        (data as? MutableMap<*, *>)?.let {
                            val selectId = it["item_adapter_unified_suspend_btn_room"] as? View
                            val itemId = it["id"] as? String
                            if (selectId != null) {
                                if (!TextUtils.equals(showItemId, itemId)) {
                                    selectId.visibility = View.GONE
                                } else {
                                    selectId.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
                // Toggles the strip: tapping the open row closes it, and tapping another row makes
                // that row the open one. notifyDataSetChanged then rebinds every row, and
                // ITEM_BINDVIEW hides the strip of the row that was open before.
                ITEM_ZONGHE_FUTURE_CLICK -> {
                    data?.let {
                        (data as? MutableMap<*, *>)?.let {
                            val selectId = it["item_adapter_unified_suspend_btn_room"] as? View
                            val itemId = it["id"] as String
                            if(selectId != null){
                                if(TextUtils.equals(showItemId, itemId)){
                                    showItemId = null
                                    selectId.visibility = View.GONE
                                }else{
                                    showItemId = itemId
                                    selectId.visibility = View.VISIBLE
                                }
                                mSimpleRecyclerViewAdapterHelper?.adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
                CLICK_MODIFY -> {
                    data?.let{
                        (data as? MutableMap<*, *>)?.let {
                            // Does nothing unless the map holds an OrderResponseInfo under "data".
                            val info = it["data"] as? OrderResponseInfo ?:return
                            selectedInfo = info
                            isStockInfo = MarketUtils.isStock(info.exchangeCode, info.code)

                            if(isStockInfo){
                                // Stock modification needs a connected trade feed for this account
                                // kind. Otherwise it shows a toast and opens no popup.
                                if (!isConnectOn()) {
                                    ToastUtil.showShort(getActivity()?.getString(R.string.orderpage_tradorder_tradebreak))
                                    return
                                }
                                // Orders in TRADE_STATUS_DAICHEDAN are skipped without any
                                // message.
                                if (Constants.TRADE_STATUS_DAICHEDAN == selectedInfo!!.orderState) {
                                    return
                                }
                                // Stock option codes look up their contract in
                                // StockOptionContractDao. Other stocks try StockDao and then
                                // TurbineDao, both keyed by exchangeCode+code. contractInfo can
                                // still end up null, and the keypad later reports that with a
                                // toast.
                                if (TradeUtil.isStockOptionInfo(selectedInfo!!.code)) {
                                    contractInfo = AccessDbManager.create(StockOptionContractDao::class.java).getContractInfo(selectedInfo!!.exchangeCode,selectedInfo!!.code)
                                } else {
                                    contractInfo = AccessDbManager.create(StockDao::class.java).getContractInfoByStockNo(selectedInfo!!.exchangeCode + selectedInfo!!.code)
                                    if (contractInfo == null) {
                                        contractInfo = AccessDbManager.create(TurbineDao::class.java).getContractInfoByStockNo(selectedInfo!!.exchangeCode + selectedInfo!!.code)
                                    }
                                }
                                // Quote snapshot that priceTypeClicked fills prices from. It is
                                // null when no quote is cached.
                                if (Global.contractMarketMap.containsKey(selectedInfo!!.exchangeCode + selectedInfo!!.code)) {
                                    selectedMarketInfo = Global.contractMarketMap[selectedInfo!!.exchangeCode + selectedInfo!!.code]
                                } else {
                                    selectedMarketInfo = null
                                }
                                // Without permission selectedMarketInfo is cleared, so the quote buttons in
                                // priceTypeClicked fill an empty price.
                                if (!PermissionUtils.havePermission(contractInfo, false)) {
                                    selectedMarketInfo = null
                                }
                                // All the fields above must be set before this call, because the
                                // popup setup reads them.
                                clickGaidanStock()
                            }else{
                                // Futures check the same connection but have no order-state skip.
                                if (!isConnectOn()) {
                                    ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak))
                                    return
                                }
                                // Futures try FuturesDao and then OptionsDao. dotNum keeps its
                                // previous value when neither finds the contract.
                                contractInfo =
                                    AccessDbManager.create(FuturesDao::class.java).getContractInfoByPrimaryKey(selectedInfo!!.exchangeCode + selectedInfo!!.code)
                                if (contractInfo == null) {
                                    contractInfo =
                                        AccessDbManager.create(OptionsDao::class.java).getContractInfoByPrimaryKey(selectedInfo!!.exchangeCode + selectedInfo!!.code)
                                }
                                if (Global.contractMarketMap.containsKey(selectedInfo!!.exchangeCode + selectedInfo!!.code)) {
                                    selectedMarketInfo =
                                        Global.contractMarketMap.get(selectedInfo!!.exchangeCode + selectedInfo!!.code)
                                } else {
                                    selectedMarketInfo = null
                                }
                                if (contractInfo != null) {
                                    dotNum = contractInfo!!.fDotNum.toInt();
                                }
                                clickGaidanFutures()
                            }

                        }
                    }

                }
                // Cancel repeats modify's contract and quote lookups but opens no popup of its
                // own. The check call receives the order and the row's text.
                CLICK_TAKE_BACK -> {
                    data?.let {
                        (data as? MutableMap<*, *>)?.let{
                            val info = it["data"] as? OrderResponseInfo ?:return
                            val content = it["content"] as? String
                            selectedInfo = info
                            isStockInfo = MarketUtils.isStock(info.exchangeCode, info.code)
                            if(isStockInfo){
                                if (!isConnectOn()){
                                    ToastUtil.showShort(getActivity()?.getString(R.string.orderpage_tradorder_tradebreak))
                                }else{
                                    // The same silent skip as modify for TRADE_STATUS_DAICHEDAN.
                                    if (Constants.TRADE_STATUS_DAICHEDAN == selectedInfo!!.orderState) {
                                        return
                                    }
                                    if (TradeUtil.isStockOptionInfo(selectedInfo!!.code)){
                                        contractInfo = AccessDbManager.create(StockOptionContractDao::class.java).getContractInfo(selectedInfo!!.exchangeCode, selectedInfo!!.code)
                                    }else{
                                        contractInfo = AccessDbManager.create(StockDao::class.java).getContractInfoByStockNo(selectedInfo!!.exchangeCode + selectedInfo!!.code)
                                        if (contractInfo == null){
                                            contractInfo = AccessDbManager.create(TurbineDao::class.java).getContractInfoByStockNo(selectedInfo!!.exchangeCode.toString() + selectedInfo!!.code)
                                        }
                                    }
                                    if (Global.contractMarketMap.containsKey(selectedInfo!!.exchangeCode + selectedInfo!!.code)){
                                        selectedMarketInfo = Global.contractMarketMap[selectedInfo!!.exchangeCode + selectedInfo!!.code]
                                    }else{
                                        selectedMarketInfo = null
                                    }
                                    if (!PermissionUtils.havePermission(contractInfo, false)){
                                        selectedMarketInfo = null
                                    }
                                    stockTraderOrder?.cancelOrderingCheckForAccount(selectedInfo,content)
                                }
                            }else{
                                if (!isConnectOn()){
                                    ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak))
                                }else{
                                    contractInfo = AccessDbManager.create(FuturesDao::class.java).getContractInfoByPrimaryKey(selectedInfo!!.exchangeCode + selectedInfo!!.code)
                                    if (contractInfo == null){
                                        contractInfo = AccessDbManager.create(OptionsDao::class.java).getContractInfoByPrimaryKey(selectedInfo!!.exchangeCode + selectedInfo!!.code)
                                    }
                                    if (Global.contractMarketMap.containsKey(selectedInfo!!.exchangeCode + selectedInfo!!.code)){
                                        selectedMarketInfo = Global.contractMarketMap[selectedInfo!!.exchangeCode + selectedInfo!!.code]
                                    }else{
                                        selectedMarketInfo = null
                                    }
                                    if (contractInfo != null){
                                        dotNum = contractInfo!!.fDotNum.toInt()
                                    }
                                    // Energy orders cancel through energyExchangeTraderOrder,
                                    // which also receives the activity. Other futures use
                                    // traderOrder. Modify rejects energy orders in
                                    // clickGaidanFutures instead.
                                    if (TradeUtil.isEnergyInfo(selectedInfo)){
                                        energyExchangeTraderOrder?.cancelOrderingCheckForAccount(getActivity(),selectedInfo,content)
                                    }else{
                                        traderOrder?.cancelOrderingCheckForAccount(selectedInfo,content)
                                    }
                                }
                            }
                        }
                    }
                }

                ITEM_ZONGHE_STOCK_CLICK ->{
                    data?.let{
                        (data as? MutableMap<*, *>)?.let {
                            val hold = it["data"] as? UnifiedResponseInfoHold
                        }
                    }
                }

                ITEM_CHINA_FUTURE_CLICK ->{
                    data?.let{
                        (data as? MutableMap<*, *>)?.let {
                            val bean = it["data"] as? CfHoldResponceInfo.RequestDataBean
                        }
                    }
                }

            }
        }

        /**
         * Picks the trade feed from the account kind in the arguments. China futures and a missing
         * argument fall back to the unified feed. Example:
         * HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK checks the StockTraderDataFeedFactory instance.
         */
        private fun isConnectOn(): Boolean {
            val state = arguments?.getInt(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY)
            when (state) {
                AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE -> {
                    return UnifiedTraderDataFeedFactory.getInstances(getActivity()).isConnrcted
                }
                AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES -> {
                    return TraderDataFeedFactory.getInstances(getActivity()).isConnrcted
                }
                AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK -> {
                    return StockTraderDataFeedFactory.getInstances(getActivity()).isConnrcted
                }
            }
            return UnifiedTraderDataFeedFactory.getInstances(getActivity()).isConnrcted

        }

        /**
         * Opens the modify popup for a futures order and fills it from selectedInfo by priceType.
         * Type 1 edits price and quantity, 2 quantity only, 3 price, quantity and trigger, and 4
         * quantity and trigger. Energy orders get a toast instead of a popup.
         */
        private fun clickGaidanFutures() {
            if (TradeUtil.isEnergyInfo(selectedInfo)){
                ToastUtil.showShort(getString(R.string.chinaexchange_trade_check3))
                return
            }
            // This must run first, because it creates the EditTexts used below.
            showModifyPopupWindow()

            // TYPE_NULL keeps the system keyboard closed. onTouch opens the custom keypad for
            // whichever field is touched instead.
            orderPrice?.setInputType(InputType.TYPE_NULL)
            orderNum?.setInputType(InputType.TYPE_NULL)
            orderTrigger?.setInputType(InputType.TYPE_NULL)

            //点击复写
            orderPrice?.setOnTouchListener(this)
            orderNum?.setOnTouchListener(this)
            orderTrigger?.setOnTouchListener(this)

            if (orderPrice == null || orderNum == null || orderTrigger == null || orderPriceLayout == null || orderNumLayout == null || orderTriggerLayout == null) return
            if (selectedInfo == null) return
            val wType = selectedInfo!!.priceType
            // Example: priceType "3" with orderPrice "10.5", triggerPrice "10" and dotNum 2 fills
            // both prices through formatDouNum and enables both rows.
            when (wType.toInt()) {
                //限价单
                1 -> {
                    orderPrice?.setText(
                        if(CommonUtils.isEmpty(selectedInfo!!.orderPrice)) "" else ArithDecimal.formatDouNum(selectedInfo!!.orderPrice, dotNum).toString() + ""
                    )
                    orderNum?.setText(selectedInfo!!.orderNumber)
                    orderPrice?.setEnabled(true)
                    orderPriceLayout?.setEnabled(true)
                    orderTrigger?.setText(null)
                    orderTrigger?.setEnabled(false)
                    orderTriggerLayout?.setEnabled(false)
                }

                //市价单
                2 -> {
                    orderNum?.setText(selectedInfo!!.orderNumber)
                    orderTrigger?.setText(null)
                    orderTrigger?.setEnabled(false)
                    orderTriggerLayout?.setEnabled(false)
                    orderPrice?.setText(null)
                    orderPrice?.setEnabled(false)
                    orderPriceLayout?.setEnabled(false)
                }

                //条件单(触发单)
                3 -> {
                    orderPrice?.setText(
                        if(CommonUtils.isEmpty(selectedInfo!!.orderPrice)) "" else ArithDecimal.formatDouNum(selectedInfo!!.orderPrice, dotNum).toString() + ""
                    )
                    orderNum?.setText(selectedInfo!!.orderNumber)
                    orderTrigger?.setText(
                        if(CommonUtils.isEmpty(selectedInfo!!.triggerPrice)) "" else ArithDecimal.formatDouNum(selectedInfo!!.triggerPrice, dotNum).toString() + ""
                    )
                    orderTrigger?.setEnabled(true)
                    orderTriggerLayout?.setEnabled(true)
                    orderPrice?.setEnabled(true)
                    orderPriceLayout?.setEnabled(true)
                }

                //止损单
                4 -> {
                    orderNum?.setText(selectedInfo!!.orderNumber)
                    orderTrigger?.setText(
                        if(CommonUtils.isEmpty(selectedInfo!!.triggerPrice)) "" else ArithDecimal.formatDouNum(selectedInfo!!.triggerPrice, dotNum).toString() + ""
                    )
                    orderTrigger?.setEnabled(true)
                    orderTriggerLayout?.setEnabled(true)
                    orderPrice?.setText(null)
                    orderPrice?.setEnabled(false)
                    orderPriceLayout?.setEnabled(false)
                }
                else -> {}
            }
        }

        /**
         * Opens the modify popup for a stock order and fills price and quantity by priceType. It
         * then derives the tick band and decimal places from that price, and the lot size used by
         * the quantity keypad.
         */
        private fun clickGaidanStock() {
            showModifyPopupWindow()

            // Reset for each popup so an odd-lot flag from an earlier order does not carry over.
            isSuigu = false

            orderPrice?.setInputType(InputType.TYPE_NULL)
            orderNum?.setInputType(InputType.TYPE_NULL)
            orderPrice?.setOnTouchListener(this)
            orderNum?.setOnTouchListener(this)
            if (orderPrice == null || orderNum == null || orderPriceLayout == null || orderNumLayout == null) return
            if (selectedInfo == null) return
            val wType = DataCastUtil.stringToInt((selectedInfo as OrderResponseInfo).priceType)
            when (wType) {
                // Types 1, 5 and 7 edit price and quantity, and type 2 edits quantity only. The
                // first fill writes the raw double, which is rewritten once dotNum is known.
                1, 5 -> {
                    orderPrice?.setText(
                        if(CommonUtils.isEmpty(selectedInfo!!.orderPrice)) "" else "" + DataCastUtil.stringToDouble(selectedInfo!!.orderPrice)
                    )
                    orderNum?.setText(selectedInfo!!.orderNumber)
                    orderPrice?.setEnabled(true)
                    orderPriceLayout?.setEnabled(true)
                }
                2 -> {
                    orderNum?.setText(selectedInfo!!.orderNumber)
                    orderPrice?.setText(null)
                    orderPrice?.setEnabled(false)
                    orderPriceLayout?.setEnabled(false)
                }
                7 -> {
                    orderPrice?.setText(
                        if(CommonUtils.isEmpty(selectedInfo!!.orderPrice)) "" else "" + DataCastUtil.stringToDouble(selectedInfo!!.orderPrice)
                    )
                    orderNum?.setText(selectedInfo!!.orderNumber)
                    orderPrice?.setEnabled(true)
                    orderPriceLayout?.setEnabled(true)
                    // For type 7 orders whose contractType is not "1", an order smaller than one
                    // lot is odd-lot. Example: a lot of 500 with orderNumber "200" sets isSuigu
                    // true and gLotSize 1. An orderNumber of "1000" keeps gLotSize at 500.
                    if (contractInfo != null) {
                        if (contractInfo!!.contractType != "1") {
                            val dao = AccessDbManager.create(
                                StockDao::class.java
                            )
                            gLotSize = dao.getLotSizeByKey(
                                StringUtils.combineString(
                                    contractInfo!!.exchangeNo,
                                    contractInfo!!.contractNo
                                )
                            )
                            if (DataCastUtil.stringToInt(selectedInfo?.orderNumber) < gLotSize){
                                isSuigu = true
                                gLotSize = 1
                            }
                        }
                    }
                }
                else -> {}
            }

            // The price just written drives the tick band lookup. An empty field uses 0.0.
            val strValue: String?
            var lfPrice = 0.0
            strValue = orderPrice?.text?.toString()
            if (!CommonUtils.isEmpty(strValue)) {
                lfPrice = DataCastUtil.stringToDouble(orderPrice?.text?.toString())
            }
            // Stock options get their band from StockOptionContractDao. Other stocks read the band
            // list for upperTickCode from Global.excListMap, loading it from UpperTickDao on a
            // miss and caching it there, then take the entry UpperTickUtil returns for lfPrice.
            // Example: lfPrice 10.5 gives dotNum the fDotNum of the entry returned for 10.5.
            if (contractInfo != null) {
                if (TradeUtil.isStockOptionInfo(contractInfo!!.contractNo)) {
                    excComUpperTick = AccessDbManager.create(StockOptionContractDao::class.java).getExcComUpperTick(contractInfo)
                } else {
                    if (Global.excListMap.containsKey(contractInfo!!.upperTickCode)) {
                        excList = Global.excListMap[contractInfo!!.upperTickCode]
                    } else {
                        excList = AccessDbManager.create(UpperTickDao::class.java).getExcListByupperTickCode(
                                contractInfo!!.upperTickCode
                            )
                        Global.excListMap.put(contractInfo!!.upperTickCode, excList)
                    }
                    excComUpperTick = UpperTickUtil.getExcComUpperTickByList(excList, lfPrice)
                }

            } else {
                excComUpperTick = null
            }
            // With no contract or no band, dotNum falls back to 2.
            dotNum = if (excComUpperTick != null) {
                excComUpperTick!!.fDotNum.toInt()
            } else {
                2
            }

            //市价单显示为空
            if (DataCastUtil.stringToInt((selectedInfo as OrderResponseInfo).priceType) == 2) {
                // Price types other than 2 are rewritten with dotNum decimals through
                // formatDouNum.
                orderPrice?.setText(null)
            } else {
                orderPrice?.setText(
                    if (CommonUtils.isEmpty((selectedInfo as OrderResponseInfo).orderPrice)) ""
                    else ArithDecimal.formatDouNum(selectedInfo!!.orderPrice, dotNum).toString() + ""
                )
            }

            // Recomputes gLotSize. For an odd-lot type 7 order it stays 1.
            if (contractInfo != null) {
                setLotsize()
            }
        }

        /**
         * Sets gLotSize for the current contract, with every lookup keyed by
         * combineString(exchangeNo, contractNo). contractType "1" reads TurbineDao, an odd-lot
         * priceType 7 order uses 1, and everything else reads StockDao. It is called again on
         * every touch of the quantity field.
         */
        private fun setLotsize() {
            if (contractInfo == null) {
                return
            }
            //根据不同的合约代码 获取不同表中的每手股数
            if (contractInfo!!.contractType == "1") { //权证
                val dao = AccessDbManager.create(
                    TurbineDao::class.java
                )
                gLotSize = dao.getLotSizeByKey(
                    StringUtils.combineString(
                        contractInfo!!.exchangeNo,
                        contractInfo!!.contractNo
                    )
                )
            } else { // 港股、港股期权
                //碎股单，每手股数为1
                if (DataCastUtil.stringToInt((selectedInfo as OrderResponseInfo).priceType) == 7
                    && isSuigu
                ) {
                    gLotSize = 1
                } else {
                    val dao = AccessDbManager.create(
                        StockDao::class.java
                    )
                    gLotSize = dao.getLotSizeByKey(
                        StringUtils.combineString(
                            contractInfo!!.exchangeNo,
                            contractInfo!!.contractNo
                        )
                    )
                }
            }
        }

        /**
         * Inflates a new dialog_modify_order view on each call and points the helper's field
         * references at its EditTexts, replacing the views of any earlier popup.
         */
        private fun showModifyPopupWindow() {
            val view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_modify_order, null)
            val editTextContainer =
                view.findViewById<ScrollView>(R.id.dialog_edit_text_layout)
            editTextContainer.setBackgroundDrawable(null)
            val btnConfirm = view.findViewById<Button>(R.id.dialog_btn_confirm)
            val btnCancel = view.findViewById<Button>(R.id.dialog_btn_cancel)
            btnConfirm.text = getString(R.string.dialog_button_confirm)
            btnCancel.text = getString(R.string.dialog_button_cancel)
            btnConfirm.setOnClickListener(this)
            btnCancel.setOnClickListener(this)
            // Both buttons carry DialogTag(13). onClick casts every tag to DialogTag and acts only
            // on this value.
            val tag = DialogTag(13)
            btnConfirm.tag = tag
            btnCancel.tag = tag
            orderPrice = view.findViewById<EditText>(R.id.dialog_edit_text_orderprice)
            orderNum = view.findViewById<EditText>(R.id.dialog_edit_text_ordernum)
            orderTrigger = view.findViewById<EditText>(R.id.dialog_edit_text_triggerprice)
            orderPriceLayout =
                view.findViewById<LinearLayout>(R.id.dialog_edit_text_orderprice_layout)
            orderNumLayout = view.findViewById<LinearLayout>(R.id.dialog_edit_text_ordernum_layout)
            orderTriggerLayout =
                view.findViewById<LinearLayout>(R.id.dialog_edit_text_triggerprice_layout)
            // Stock orders have no trigger price, so that row is hidden for them.
            if (isStockInfo && orderTriggerLayout != null) {
                orderTriggerLayout!!.setVisibility(View.GONE)
            }
            // Focusable popup sized to its content. The interceptor returns false, so touches
            // reach the popup's views normally.
            popupWindow = PopupWindow(
                view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true
            )
            popupWindow!!.setTouchable(true)
            popupWindow!!.setTouchInterceptor { v, event -> false }
            popupWindow!!.setOutsideTouchable(true)
            // Centered, shifted 50 pixels down. The activity is dimmed to 0.5 alpha, and the
            // dismiss listener restores 1.0 for every way the popup closes, outside taps included.
            popupWindow!!.showAtLocation(view, Gravity.CENTER, 0, 50)
            CommonUtils.backgroundAlpha(getActivity(), 0.5f)
            popupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener {
                CommonUtils.backgroundAlpha(
                    getActivity(),
                    1.0f
                )
            })
        }

        /**************** OnTouch  */
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            // Only ACTION_DOWN opens a keypad. The touch is consumed with true except when the
            // keypad or the contract is missing, in which case false is returned.
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                try {
                    // Each branch marks the touched field selected and the other two not selected,
                    // then sets up the shared keypad for that field. A missing contract shows a
                    // toast and opens no keypad.
                    if (view.id == R.id.dialog_edit_text_ordernum) {
                        orderNum?.isSelected = true
                        orderPrice?.isSelected = false
                        orderTrigger?.isSelected = false
                        if (keyContentPopupWindow == null) {
                            return false
                        }
                        if (contractInfo == null) {
                            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo))
                            return false
                        }
                        if (isStockInfo) {
                            // The lot size is refreshed first, so the stock quantity keypad
                            // receives the current gLotSize: for example 500.0, or 1.0 for odd
                            // lots.
                            setLotsize()
                            keyContentPopupWindow?.setStockKeyProperty(
                                contractInfo,
                                1,
                                gLotSize.toDouble(),
                                null,
                                0,
                                0.0,
                                getString(R.string.orderpage_entrustcount),
                                orderNum,
                                orderNumLayout,
                                null,
                                false
                            )
                        } else {
                            keyContentPopupWindow?.setKeyProperty(
                                getString(R.string.orderpage_entrustcount),
                                orderNum,
                                orderNumLayout,
                                this@AccountGuaDanFragment.view?.findViewById<View>(R.id.ll_guadan)
                            )
                        }
                    } else if (view.id == R.id.dialog_edit_text_orderprice) {
                        orderNum?.isSelected = false
                        orderPrice?.isSelected = true
                        orderTrigger?.isSelected = false
                        if (keyContentPopupWindow == null) {
                            return false
                        }
                        if (contractInfo == null) {
                            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo))
                            return false
                        }
                        if (isStockInfo) {
                            // Stock price input needs the tick band set by clickGaidanStock or
                            // priceTypeClicked. Without one, a toast is shown instead.
                            if (excComUpperTick != null) {
                                keyContentPopupWindow!!
                                    .setStockKeyProperty(
                                        contractInfo,
                                        0,
                                        excComUpperTick!!.fUpperTick,
                                        excComUpperTick, if(excComUpperTick == null) 0 else excComUpperTick!!.fDotNum.toInt(),
                                        0.0,
                                        getString(R.string.orderpage_entrustprice),
                                        orderPrice, orderPriceLayout, null, true
                                    )
                            } else {
                                ToastUtil.showShort(getString(R.string.orderpage_uppertick_error))
                            }
                        } else {
                            // Futures price and trigger keypads receive the contract and the
                            // fragment's ll_guadan view.
                            keyContentPopupWindow!!.setKeyProperty(
                                contractInfo,
                                getString(R.string.orderpage_entrustprice),
                                orderPrice,
                                orderPriceLayout,
                                this@AccountGuaDanFragment.view?.findViewById<View>(R.id.ll_guadan),
                                false
                            )
                        }
                    } else if (view.id == R.id.dialog_edit_text_triggerprice) {
                        orderNum?.isSelected = false
                        orderPrice?.isSelected = false
                        orderTrigger?.isSelected = true
                        if (keyContentPopupWindow == null) {
                            return false
                        }
                        if (contractInfo == null) {
                            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo))
                            return false
                        }
                        keyContentPopupWindow?.setKeyProperty(
                            contractInfo,
                            getString(R.string.orderpage_triggerprice),
                            orderTrigger,
                            orderTriggerLayout,
                            this@AccountGuaDanFragment.view?.findViewById<View>(R.id.ll_guadan),
                            false
                        )
                    }
                } catch (e: java.lang.Exception) {
                    // Any failure while setting up the keypad is printed, and the touch is still
                    // consumed.
                    e.printStackTrace()
                }
                // performClick keeps accessibility click handling working for a touch this
                // listener consumes.
                view.performClick()
            }
            return true
        }

        /**
         * Called by the keypad. Types 0 to 2 fill the price from selectedMarketInfo after a
         * permission check and set orderType to 1, 2 or 3. Type 3 only sets orderType 4. Type 4
         * copies the keypad's tick band and its decimals.
         */
        override fun priceTypeClicked(priceType: Int) {
            when (priceType) {
                0 -> {
                    if (!PermissionUtils.havePermission(contractInfo, false)) {
                        ToastUtil.showShort(getString(R.string.orderpage_permission_error1))
                        return
                    }
                    // A buy ("1") is filled from salePrice and a sell ("2") from buyPrice. For
                    // example, with a bid of 10.1 and an ask of 10.2, a buy gets 10.2. If selectedMarketInfo is
                    // null the price is cleared.
                    if (Constants.TRADE_BUYSALE_BUY == selectedInfo?.buySale) {
                        orderPrice?.setText(
                            if (selectedMarketInfo != null) ArithDecimal.formatDouNum(
                                selectedMarketInfo!!.salePrice,
                                dotNum
                            ) else ""
                        )
                    } else if (Constants.TRADE_BUYSALE_SALE == selectedInfo?.buySale) {
                        orderPrice?.setText(
                            if (selectedMarketInfo != null) ArithDecimal.formatDouNum(
                                selectedMarketInfo!!.buyPrice,
                                dotNum
                            ) else ""
                        )
                    }
                    orderType = 1
                }
                1 -> {
                    if (!PermissionUtils.havePermission(contractInfo, false)) {
                        ToastUtil.showShort(getString(R.string.orderpage_permission_error2))
                        return
                    }
                    // The reverse of type 0: a buy gets buyPrice and a sell gets salePrice. With a
                    // bid of 10.1 and an ask of 10.2, a buy gets 10.1.
                    if (Constants.TRADE_BUYSALE_BUY == selectedInfo?.buySale) {
                        orderPrice?.setText(
                            if (selectedMarketInfo != null) ArithDecimal.formatDouNum(
                                selectedMarketInfo!!.buyPrice,
                                dotNum
                            ) else ""
                        )
                    } else if (Constants.TRADE_BUYSALE_SALE == selectedInfo?.buySale) {
                        orderPrice?.setText(
                            if (selectedMarketInfo != null) ArithDecimal.formatDouNum(
                                selectedMarketInfo!!.salePrice,
                                dotNum
                            ) else ""
                        )
                    }
                    orderType = 2
                }
                2 -> {
                    if (!PermissionUtils.havePermission(contractInfo, false)) {
                        ToastUtil.showShort(getString(R.string.orderpage_permission_error3))
                        return
                    }
                    // Both sides get the last price, currPrice. A missing quote clears the field.
                    orderPrice?.setText(
                        if (selectedMarketInfo != null) ArithDecimal.formatDouNum(
                            selectedMarketInfo!!.currPrice,
                            dotNum
                        ) else ""
                    )
                    orderType = 3
                }
                3 -> orderType = 4
                4 -> {
                    if (keyContentPopupWindow != null) {
                        excComUpperTick = keyContentPopupWindow!!.excComUpperTick
                        // The keypad may have moved to another band after a price change. dotNum
                        // follows that band, or is 2 when there is none.
                        dotNum = if (excComUpperTick == null) 2 else excComUpperTick!!.fDotNum.toInt()
                    }
                }

                else -> {}
            }
        }
        /**************** OnClick  */
        override fun onClick(view: View) {
            // Every view wired to this listener must carry a DialogTag, because the tag is cast
            // before it is checked.
            if ((view.tag as DialogTag).mType == 13) {
                if (view.id == R.id.dialog_btn_cancel) {
                    try {
                        // Cancel hides the soft keyboard when the activity has a focused view,
                        // then closes the popup. Errors are only printed.
                        val imm =
                            getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        var iBinder: IBinder? = null
                        if (getActivity()?.getCurrentFocus() != null) {
                            iBinder = getActivity()!!.getCurrentFocus()!!.applicationWindowToken
                        }
                        if (iBinder != null) {
                            imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    popupWindow?.dismiss()
                } else if (view.id == R.id.dialog_btn_confirm) {
                    // Stock modify receives the text values, lot size, odd-lot flag, orderType,
                    // band list and quote. Futures modify receives the EditTexts themselves. Both
                    // receive popupWindow.
                    if (isStockInfo) {
                        stockTraderOrder?.modityOrderCheck(
                            isSuigu,
                            contractInfo,
                            selectedInfo,
                            orderNum?.text?.toString(),
                            gLotSize,
                            orderPrice?.getText()?.toString(),
                            orderType,
                            excList,
                            selectedMarketInfo,
                            popupWindow
                        )
                    } else {
                        traderOrder?.modityOrderingCheck(
                            popupWindow,
                            selectedInfo,
                            contractInfo,
                            orderPrice,
                            orderNum,
                            orderTrigger
                        )
                    }
                }
                // The keypad is closed after either button.
                keyContentPopupWindow?.dismiss()
            }
        }
        /**************** OnItemClickListener  */
        override fun OnRvItemClickListener(position: Int) {
            // Positions past the end of the shown list are ignored.
            val shownList = guadanList?: return
            if (shownList.size <= position) {
                return
            }

        }

        override fun OnRvItemLongClickListener(position: Int) {}

        /**************** Opt  */
        fun handleOptions() {
            // Acts once while OptionAUtils.isEntrustDownLoad stays set. The flag is set before the
            // list is checked, so even an empty list counts as handled.
            if (OptionAUtils.isEntrustDownLoad) {
                return
            }
            OptionAUtils.isEntrustDownLoad = true
            val unifiedTraderDataFeed =
                UnifiedTraderDataFeedFactory.getInstances(getActivity())
            val unifiedTraderFloatingProfit: UnifiedTraderFloatingProfit? =
                unifiedTraderDataFeed.unifiedFloatingProfit
            // Uses the unified feed's futuresGuadanList whatever account kind this fragment shows.
            val list =
                if (unifiedTraderFloatingProfit == null) null else unifiedTraderFloatingProfit.futuresGuadanList
            if (list != null && list.size > 0) {
                val traderDataFeed: TraderDataFeed =
                    TraderDataFeedFactory.getInstances(getActivity())
                // checkList receives the list and a callback. On downloaded, the rows are redrawn
                // only if the futures trade feed is connected, and downFail does nothing.
                OptionAUtils.checkList(
                    list,
                    getActivity(),
                    object : OptionUtils.DownOptionsCall {
                        override fun downFail(msg: String?) {}
                        override fun downloaded() {
                            // option contracts are loaded, redraw the pending order rows
                            if (traderDataFeed.isConnrcted) {
                                mSimpleRecyclerViewAdapterHelper?.adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                )
            }
        }
    }
/********************************************** 操作 结束 *************************************************/

    /**************** Observer  */
    override fun update(o: java.util.Observable?, data: Any?) {
        // Only MarketInfo payloads are handled. Each one is posted to handler with what = 1 so the
        // row refresh runs on the handler's thread.
        if (data is MarketInfo) {
            val marketInfo = data
            if (handler != null) {
                val message = Message()
                message.what = 1
                message.obj = marketInfo
                if (handler != null) handler!!.sendMessage(message)
            }
        }
    }

    /**
     * Rebuilds the global quote request lists from the orders and asks the feeds for quotes. It is
     * skipped while Global.isInContractDetailsActivity is set, leaving those lists as they are.
     */
    private fun sortOutReqParameter(orderStatusInfoList: List<OrderResponseInfo>?) {
        if (Global.isInContractDetailsActivity) {
            return
        }
        // Both shared lists are cleared, so whatever they held before is replaced by this list's
        // contracts.
        Global.reqMarketMyScollList.clear()
        Global.reqStockMarketMyScollList.clear()
        val contractList = ArrayList<ContractInfo?>()
        if (orderStatusInfoList != null) {
            for (info in orderStatusInfoList) {
                // One entry is added per order, so two orders on one contract add its request code
                // twice. Null contracts are skipped below.
                contractList.add(MarketUtils.getContractInfo(info.commodityType, info.exchangeCode, info.code))
            }
        }
        for (i in contractList.indices) {
            val info = contractList[i]
            // Futures go into reqMarketMyScollList as request codes, and everything else into
            // reqStockMarketMyScollList as exchange_Contract. Contracts with an empty
            // commodityType are dropped.
            if (info != null && !CommonUtils.isEmpty(info.commodityType)) {
                if (MarketUtils.isFuture(info)) {
                    Global.reqMarketMyScollList.add(MarketUtils.getReqContractCode(info))
                } else {
                    Global.reqStockMarketMyScollList.add(info.exchange_Contract)
                }
            }
        }
        // A feed is only asked when its list is non-empty. Global.userNewMarket chooses
        // doreqMarketOneType with "+T" over doreqMarket.
        if (marketDataFeed != null && !Global.reqMarketMyScollList.isEmpty()) {
            if (Global.userNewMarket) {
                marketDataFeed!!.doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T")
            } else {
                marketDataFeed!!.doreqMarket(Global.MARKETTIMEINTERVAL)
            }
        }
        if (stockMarketDataFeed != null && !Global.reqStockMarketMyScollList.isEmpty()) {
            stockMarketDataFeed!!.doreqMarket(Global.MARKETTIMEINTERVAL)
        }
    }

    /**
     * Pairs with the addObserver calls in onStart, so the feeds stop calling update once the
     * fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        if (marketDataFeed != null) {
            marketDataFeed!!.deleteObserver(this)
        }
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed!!.deleteObserver(this)
        }
    }

    /**************** Handler  */
    class MyHandler(marketViewUtils: AccountGuaDanFragment): Handler() {
        /**
         * Weak reference, so queued quote messages do not keep a destroyed fragment alive.
         * Messages whose fragment was collected are dropped.
         */
        private val weakReference = WeakReference(marketViewUtils)
        /**
         * The no-argument Handler binds to the Looper of the thread that created it, which is
         * onStart's main thread, so updateItemMarket runs there.
         */
        override fun handleMessage(msg: Message) {
            if (weakReference == null) return
            val marketDetailActivity = weakReference.get() ?: return
            when (msg.what) {
                1 -> {
                    val marketInfo = msg.obj as MarketInfo
                    marketDetailActivity.updateItemMarket(marketInfo)
                }
                else -> {}
            }
        }

    }
    /**************** Handler  */

    private fun updateItemMarket(mc: MarketInfo?) {
        // Redraws only the rows whose order has the quote's exchangeCode and code. A null quote
        // redraws nothing.
        simpleRecyclerViewAdapterHelper?.guadanList?.let { list ->
            for ((index, item) in list.withIndex()) {
                item?.let {
                    if (mc != null && TextUtils.equals(it.exchangeCode, mc.exchangeCode) && TextUtils.equals(
                            it.code,
                            mc.code
                        )
                    ) {
                        mSimpleRecyclerViewAdapterHelper?.adapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**************** 数据查询、加载 及 操作  */
    private fun loadData(pullToRefresh: Boolean) {
        //接口请求参数
        val postParam = mutableMapOf<String, Any>()

        // Forwards an empty parameter map to the view model, along with the pull-to-refresh flag.
        viewModel?.loadData(postParam, pullToRefresh)
    }
    /**************** 数据查询、加载 及 操作  */
}
