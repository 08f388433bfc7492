/*
 * Shows a one-row list whose row holds two cards, and each card's text and background come from
 * the status strings Global.gIsTradeBorrow and Global.gIsTradeLoan. onCreate calls initView and
 * then loadData. initView creates the ViewModel, the adapter helper and the LoadService, then
 * shows the row with null data. Pull-to-refresh and LoadService reload both call loadData(true).
 * Card taps reach TopViewHolder, which calls dealItemEvent with an event code, and the activity
 * routes that code to MarginCenter2Activity. A logout event rebuilds the row, so the cards read
 * the Global values again.
 */
package com.drateren.newmtrader.module.margincenter

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.businessmodel.beans.MarginCenterAuthorityModel
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.utils.loadsir.callback.Callback
import com.dalverix.android.common.utils.loadsir.core.LoadService
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.drateren.livedata.DataState
import com.drateren.livedata.GlobalViewConfig
import com.drateren.livedata.GlobalViewConfig.setSafeClick
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.newmtrader.R
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper
import com.drateren.utils.ShapeDrawableUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MarginCenterAuthorityActivity : BaseActivity() {
    /**
     * Stays null until initView runs, and until then the ?. call in loadData does nothing.
     */
    private var viewModel: VM? = null

    private var mSimpleRecyclerViewAdapterHelper: SimpleRecyclerViewAdapterHelper? = null

    override fun layoutId(): Int {
        return R.layout.app_activity_margin_center_authority
    }

    /**
     * initView must run before loadData, because it creates the viewModel and the adapter helper
     * that loadData and setData use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        loadData(true)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_actionbar_left).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_actionbar_left).setSafeClick(this) {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_actionbar_title).text = getString(R.string.margin_center_quanxian_kaitong)

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            loadData(true)
        }
        viewModel = ViewModelProvider(this).get(VM::class.java)

        // Only one view type is registered, TypeObject bound by TopViewHolder, so setData must add
        // only TypeObject items.
        val adapterList = listOf(
            SimpleRecyclerViewAdapterHelper.itemViewHolder({ TopViewHolder(it) }, TopViewHolder.itemLayoutId, TopViewHolder.TypeObject::class.java)
        )
        // CLICK_JIHUA opens the plan and CLICK_MAIKONG opens the permission. ITEM_CLICK has no
        // branch, so a tap on the row outside the cards does nothing here.
        mSimpleRecyclerViewAdapterHelper = SimpleRecyclerViewAdapterHelper(this, findViewById<RecyclerView>(R.id.recyclerView), adapterList, object : SimpleRecyclerViewAdapterHelper.ItemEventInterface {
            override fun dealItemEvent(type: Int, data: Any?) {
                when (type) {
                    CLICK_JIHUA -> {
                        MarginCenter2Activity.kaitongJihua()
                    }
                    CLICK_MAIKONG -> {
                        MarginCenter2Activity.kaitongQuanxian()
                    }
                }
            }
        }, null)

        val mLinearLayoutManager2 = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = mLinearLayoutManager2

        // The LoadService wraps the RecyclerView, and its reload callback repeats the same
        // loadData(true) as pull-to-refresh.
        val mCallBack = LoadService.register<Any?>(findViewById<RecyclerView>(R.id.recyclerView), object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                loadData(true)
            }
        })
        //设置初始状态
        setData(null)
        // The success state is shown with the null-data row, so the cards show their Global-based
        // status before any load happens.
        mCallBack.showSuccess()
    }

    private fun loadData(pullToRefresh: Boolean) {
        viewModel?.loadData(LinkedHashMap<String, Any>(), pullToRefresh)
    }

    /**
     * Always builds a list of one item, even when data is null, so the top row is shown in every
     * case.
     */
    private fun setData(data: MarginCenterAuthorityModel?) {
        val adapterList: ArrayList<Any> = ArrayList()
        adapterList.add(TopViewHolder.TypeObject().apply { mItemData = data })
        mSimpleRecyclerViewAdapterHelper?.setData(adapterList)
    }

    /**
     * Returns false while the helper is still null, because the item count falls back to 0.
     */
    private fun hasData(): Boolean {
        return (mSimpleRecyclerViewAdapterHelper?.itemCount ?: 0) > 0
    }

    /**
     * On logout the row is rebound with null data, so both cards read the Global status strings
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread5(event: EventBusUtil.OutLoginEvent) {
        setData(null)
    }

    class VM : ViewModel() {
        /**
         * lazy creates the LiveData on first access and keeps it for the ViewModel's lifetime.
         */
        val variableLiveData: WithPullRefreshStateLiveData<DataState<MarginCenterAuthorityModel>> by lazy {
            WithPullRefreshStateLiveData<DataState<MarginCenterAuthorityModel>>()
        }

        fun loadData(param: Map<String, Any>, pullToRefresh: Boolean) {
        }
    }

    class TopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {
        class TypeObject {
            var mItemData: Any? = null
        }

        companion object {
            val itemLayoutId: Int
                get() = R.layout.item_margin_center_authority_top
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
        }

        override fun initViewHolder(typeObj: Any?, presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?, position: Int, payloads: List<Any>?) {
            // Any other item type is ignored, so a foreign object leaves the row unchanged.
            if (typeObj !is TypeObject) return
            // Only a String survives this cast. For example, setData(model) stores a
            // MarginCenterAuthorityModel, and the as? cast then gives null.
            val data = typeObj.mItemData as? String
            // Both buttons first get a default text, which the status branches below replace.
            itemView.findViewById<TextView>(R.id.tvGangGuMaiKongBtn)?.text = itemView.resources?.getString(android.R.string.VideoView_error_button)
            itemView.findViewById<TextView>(R.id.tvShouyijihuaBtn)?.text = itemView.resources?.getString(android.R.string.VideoView_error_button)
            // "0" gives a tinted rounded background and margin_center_kaitong, and "2" gives no
            // background and margin_center_yishenqing. Any other value, null included, gives
            // margin_center_yikaitong.
            if (Global.gIsTradeBorrow == "0") {
                itemView.findViewById<TextView>(R.id.tvGangGuMaiKongBtn).background = ShapeDrawableUtil.getShapeDrawable(itemView.context, Color.parseColor("#1a3599FF"), 16)
                itemView.findViewById<TextView>(R.id.tvGangGuMaiKongBtn)?.text = itemView.resources?.getString(R.string.margin_center_kaitong)
            } else if (Global.gIsTradeBorrow == "2") {
                // The background is cleared on purpose, so a reused row does not keep the tinted
                // shape from an earlier "0" binding.
                itemView.findViewById<TextView>(R.id.tvGangGuMaiKongBtn).background = null
                itemView.findViewById<TextView>(R.id.tvGangGuMaiKongBtn)?.text = itemView.resources?.getString(R.string.margin_center_yishenqing)
            } else {
                itemView.findViewById<TextView>(R.id.tvGangGuMaiKongBtn).background = null
                itemView.findViewById<TextView>(R.id.tvGangGuMaiKongBtn)?.text = itemView.resources?.getString(R.string.margin_center_yikaitong)
            }
            // The loan status follows the same three-way mapping for the second button.
            if (Global.gIsTradeLoan == "0") {
                itemView.findViewById<TextView>(R.id.tvShouyijihuaBtn).background = ShapeDrawableUtil.getShapeDrawable(itemView.context, Color.parseColor("#1a3599FF"), 16)
                itemView.findViewById<TextView>(R.id.tvShouyijihuaBtn)?.text = itemView.resources?.getString(R.string.margin_center_kaitong)
            } else if (Global.gIsTradeLoan == "2") {
                itemView.findViewById<TextView>(R.id.tvShouyijihuaBtn).background = null
                itemView.findViewById<TextView>(R.id.tvShouyijihuaBtn)?.text = itemView.resources?.getString(R.string.margin_center_yishenqing)
            } else {
                itemView.findViewById<TextView>(R.id.tvShouyijihuaBtn).background = null
                itemView.findViewById<TextView>(R.id.tvShouyijihuaBtn)?.text = itemView.resources?.getString(R.string.margin_center_yikaitong)
            }

            // setSafeClick needs a LifecycleOwner, so when the context is not one, neither card
            // gets a click listener.
            itemView.context.let { v ->
                if (v is LifecycleOwner) {
                    itemView.findViewById<CardView>(R.id.cl1).setSafeClick(v) {
                        // Each event carries a map whose "data" key holds the String from
                        // mItemData, which may be null.
                        presenter?.dealItemEvent(CLICK_MAIKONG, mutableMapOf("data" to data))
                    }
                    itemView.findViewById<CardView>(R.id.cl2).setSafeClick(v) {
                        presenter?.dealItemEvent(CLICK_JIHUA, mutableMapOf("data" to data))
                    }
                }
            }

            // The row sends ITEM_CLICK, but the activity's handler has no branch for that code.
            itemView.setOnClickListener {
                presenter?.dealItemEvent(ITEM_CLICK, mutableMapOf("data" to data))
            }
        }
    }

    /**
     * Event codes passed to dealItemEvent, which the activity's when block uses to choose the
     * action.
     */
    companion object {
        const val ITEM_CLICK = 1
        const val CLICK_JIHUA = 2
        const val CLICK_MAIKONG = 3
    }
}
