/*
 * Lets the user choose which entries of a trade list are shown, and in what order, for one of
 * several list categories picked by clickable headers. init wires up the header views, a two-tab
 * sub-selector and two RecyclerView adapters over showList and hideList. setListDate fills both
 * lists from TradeListSetDao for the current listType and tab. Tapping tv_edit enters edit mode,
 * which attaches drag reordering and allows entries to move between the lists; tapping it again
 * writes order and visibility back through afterFinishEdit. Switching category or sub-tab leaves
 * edit mode and reloads from the database, so unsaved moves are dropped.
 */
package com.drateren.newmtrader.fragment.kotlin

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.businessmodel.db.TradeListSetBean
import com.dalverix.android.common.db.beandao.TradeListSetDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.view.revyclerview.MyRvItemTouchHelper
import com.dalverix.android.common.view.tablayout.TabLayout
import com.drateren.newmtrader.R
import com.drateren.newmtrader.adapter.tradelistset.TradeListSetHideAdapter
import com.drateren.newmtrader.adapter.tradelistset.TradeListSetShowAdapter
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the click handler for tv_edit and as the delete and hide-item callback for the two
 * adapters; both callbacks change showList and hideList directly.
 */
class TradeListSetFragment : BaseFragment(), View.OnClickListener,
    TradeListSetShowAdapter.IDeleteClickListener, TradeListSetHideAdapter.IHideItemClickListener {

    private lateinit var tradeListSetShowAdapter: TradeListSetShowAdapter
    private lateinit var tradeListSetHideAdapter: TradeListSetHideAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * True while the show list can be dragged and hidden entries can be moved back; reset to false
     * whenever the category or sub-tab changes.
     */
    private var isEditState = false
    /**
     * Holds the argument value, which init compares with "margin" to set isMargin; in margin mode
     * setListDate replaces it with "stock_margin", so after the first load it no longer holds the
     * original argument.
     */
    private var tradeType: String? = null
    /**
     * Index of the selected category header, matching positions in rootViewList, tabTvList and
     * dotList; in margin mode only 0 to 3 exist.
     */
    private var listType: Int? = null
    private var isMargin = false
//           0：持仓         1：挂单                2：委托         3：成交
//           4：资金（非融）

    private val showList: ArrayList<TradeListSetBean> = ArrayList()
    /**
     * Neither list is ever reassigned: setListDate clears and refills them, and the delete and
     * hide callbacks move beans between them in place.
     */
    private val hideList: ArrayList<TradeListSetBean> = ArrayList()
    /**
     * The three view lists are filled in init with four entries in margin mode and five otherwise,
     * all kept in the same index order.
     */
    private var rootViewList: ArrayList<RelativeLayout> = java.util.ArrayList()
    private var tabTvList: ArrayList<TextView> = java.util.ArrayList()
    private var dotList: ArrayList<View> = java.util.ArrayList()
    /**
     * getInt returns 0 when the key is missing, so listType becomes 0 whenever arguments exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            tradeType = it.getString(ARG_PARAM1)
            listType = it.getInt(ARG_PARAM2)
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_trade_list_set
    }

    override fun init(view: View?, savedInstanceState: Bundle?) {
        // Must run before the view lists below are built, since margin mode leaves out the fifth
        // header and hides its view.
        isMargin = "margin" == tradeType

        rootViewList.add(0, requireView().findViewById(R.id.fragment_trade_list_set_room_holding))
        rootViewList.add(1, requireView().findViewById(R.id.fragment_trade_list_set_room_suspend))
        rootViewList.add(2, requireView().findViewById(R.id.fragment_trade_list_set_room_delegate))
        rootViewList.add(3, requireView().findViewById(R.id.fragment_trade_list_set_room_deal))
        if (!isMargin) {
            rootViewList.add(4, requireView().findViewById(R.id.fragment_trade_list_set_room_cash))
        } else {
            requireView().findViewById<RelativeLayout>(R.id.fragment_trade_list_set_room_cash)
                .visibility = View.GONE
        }

        tabTvList.add(0, requireView().findViewById(R.id.fragment_trade_list_set_tv_holding))
        tabTvList.add(1, requireView().findViewById(R.id.fragment_trade_list_set_tv_suspend))
        tabTvList.add(2, requireView().findViewById(R.id.fragment_trade_list_set_tv_delegate))
        tabTvList.add(3, requireView().findViewById(R.id.fragment_trade_list_set_tv_deal))
        if (!isMargin) {
            tabTvList.add(4, requireView().findViewById(R.id.fragment_trade_list_set_tv_cash))
        }


        dotList.add(0, requireView().findViewById(R.id.fragment_trade_list_set_dot_holding))
        dotList.add(1, requireView().findViewById(R.id.fragment_trade_list_set_dot_suspend))
        dotList.add(2, requireView().findViewById(R.id.fragment_trade_list_set_dot_delegate))
        dotList.add(3, requireView().findViewById(R.id.fragment_trade_list_set_dot_deal))
        if (!isMargin) {
            dotList.add(4, requireView().findViewById(R.id.fragment_trade_list_set_dot_cash))
        }

        // Tab 0 and tab 1 choose between the two type keys that setListDate uses for the category
        // that has sub-tabs.
        requireView().findViewById<TabLayout>(R.id.tablayout2)
            .addTab(requireView().findViewById<TabLayout>(R.id.tablayout2).newTab()
                .setText(getString(R.string.tradelistset_text14)))
        requireView().findViewById<TabLayout>(R.id.tablayout2)
            .addTab(requireView().findViewById<TabLayout>(R.id.tablayout2).newTab()
                .setText(getString(R.string.tradelistset_text13)))


        ActivityUtils.setRecyclerViewHorizontal3(activity,
            requireView().findViewById(R.id.rv_show), 3)
        ActivityUtils.setRecyclerViewHorizontal3(activity,
            requireView().findViewById(R.id.rv_hide), 3)
        requireView().findViewById<TextView>(R.id.tv_edit).setOnClickListener(this)

        tradeListSetShowAdapter = TradeListSetShowAdapter(requireActivity(),
            R.layout.item_tradelistset_show,
            showList)
        tradeListSetHideAdapter = TradeListSetHideAdapter(requireActivity(),
            R.layout.item_tradelistset_hide,
            hideList)

        tradeListSetShowAdapter.setIDeleteClickListener1(this)
        tradeListSetHideAdapter.setIHideItemClick(this)
        requireView().findViewById<RecyclerView>(R.id.rv_show).adapter = tradeListSetShowAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_hide).adapter = tradeListSetHideAdapter

        // Created here but attached to rv_show only while in edit mode; the show adapter is
        // registered as its move-finish listener.
        val myRvItemTouchHelper = MyRvItemTouchHelper()
        myRvItemTouchHelper.setIAfterMoveFinish(tradeListSetShowAdapter)
        itemTouchHelper = ItemTouchHelper(myRvItemTouchHelper)

        // viewListener and setListDate need the adapters and itemTouchHelper set up above, since
        // their handlers call them.
        viewListener()
        setListDate()
        setSelectedIndex()
        // The sub-tab row is visible only for the category that has two type keys: index 0 in
        // margin mode, index 3 otherwise.
        if (isMargin) {
            requireView().findViewById<TabLayout>(R.id.tablayout2).visibility =
                if (listType != 0) View.GONE else View.VISIBLE
        } else {
            requireView().findViewById<TabLayout>(R.id.tablayout2).visibility =
                if (listType != 3) View.GONE else View.VISIBLE
        }
    }

    /**
     * Marks the header at listType by showing its dot and hiding all others; both branches set the
     * same text size. If listType matches no index, every dot is hidden. Assumes dotList is at
     * least as long as tabTvList.
     */
    private fun setSelectedIndex() {
        tabTvList.forEachIndexed { index, textView ->
            if (listType != null && index == listType) {
                textView.setTextSize(14f)
                dotList[index].visibility = View.VISIBLE
            } else {
                textView.setTextSize(14f)
                dotList[index].visibility = View.GONE
            }
        }
    }

    private fun viewListener() {
        // Each header's click handler captures its own list index, so clicking the third header
        // sets listType to 2.
        rootViewList.forEachIndexed { index, relativeLayout ->
            relativeLayout.setOnClickListener { view ->
                listType = index
                // Leaving edit mode here detaches dragging without calling afterFinishEdit, so
                // changes not yet saved are discarded when setListDate reloads.
                isEditState = false
                requireView().findViewById<TextView>(R.id.tv_edit)
                    .setText(getString(R.string.tradelistset_text6))
                tradeListSetShowAdapter.setEditState(isEditState)
                itemTouchHelper.attachToRecyclerView(null)

                setListDate()
                if (isMargin) {
                    requireView().findViewById<TabLayout>(R.id.tablayout2).visibility =
                        if (index != 0) View.GONE else View.VISIBLE
                } else {
                    requireView().findViewById<TabLayout>(R.id.tablayout2).visibility =
                        if (index != 3) View.GONE else View.VISIBLE
                }
                setSelectedIndex()
            }
        }
        // Switching sub-tab resets edit mode and reloads with the same listType; setListDate reads
        // the new selectedTabPosition.
        requireView().findViewById<TabLayout>(R.id.tablayout2)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    isEditState = false
                    requireView().findViewById<TextView>(R.id.tv_edit)
                        .text = getString(R.string.tradelistset_text6)
                    tradeListSetShowAdapter.setEditState(isEditState)
                    itemTouchHelper.attachToRecyclerView(null)
                    setListDate()
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}

            })
    }

    /**
     * Builds a type key from listType and, for the sub-tabbed category, from the selected tab. It
     * then queries the DAO twice, with the third argument true for shown beans and false for
     * hidden ones. A null listType, or one with no branch, leaves type null and the queries still
     * run. If a result is null or not an ArrayList, the as? cast gives null and that list stays
     * empty.
     */
    private fun setListDate() {
        showList.clear()
        hideList.clear()
        var type: String? = null
        if (isMargin) {
            when (listType) {
                0 -> type = if (requireView().findViewById<TabLayout>(R.id.tablayout2).selectedTabPosition == 0) "fill_heji2" else "fill_mingxi2"
                1 -> type = "guadan"
                2 -> type = "weituo"
                3 -> type = "chengjiao"
            }
            // Overwrites the field on every margin load; isMargin was already fixed in init, so
            // later loads are unaffected.
            tradeType = "stock_margin"
            val showBeans = AccessDbManager.create(TradeListSetDao::class.java)
                .getListBean(tradeType, type, true, true) as? ArrayList<TradeListSetBean>
            if (showBeans != null) {
                showList.addAll(showBeans)
            }

            val hideBeans = AccessDbManager.create(TradeListSetDao::class.java)
                .getListBean(tradeType, type, false, true) as? ArrayList<TradeListSetBean>
            if (hideBeans != null) {
                hideList.addAll(hideBeans)
            }
        } else {
            when (listType) {
                0 -> type = "hold"
                1 -> type = "guadan"
                2 -> type = "weituo"
                3 -> type = if (requireView().findViewById<TabLayout>(R.id.tablayout2).selectedTabPosition == 0) "fill_heji" else "fill_mingxi"
                4 -> type = "fund"
            }
            val showBeans = AccessDbManager.create(TradeListSetDao::class.java)
                .getListBean(tradeType, type, true, true) as? ArrayList<TradeListSetBean>
            if (showBeans != null) {
                showList.addAll(showBeans)
            }

            val hideBeans = AccessDbManager.create(TradeListSetDao::class.java)
                .getListBean(tradeType, type, false, true) as? ArrayList<TradeListSetBean>
            if (hideBeans != null) {
                hideList.addAll(hideBeans)
            }
        }
        // Both adapters are refreshed together because both lists were cleared above.
        tradeListSetShowAdapter.notifyDataSetChanged()
        tradeListSetHideAdapter.notifyDataSetChanged()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_edit -> {
                // Each tap flips the mode: entering edit enables dragging on rv_show, and leaving
                // it detaches dragging and saves the current lists.
                isEditState = !isEditState
                tradeListSetShowAdapter.setEditState(isEditState)
                tradeListSetShowAdapter.notifyDataSetChanged()
                if (isEditState) {
                    requireView().findViewById<TextView>(R.id.tv_edit)
                        .setText(getString(R.string.tradelistset_text7))
                    itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.rv_show))
                } else {
                    requireView().findViewById<TextView>(R.id.tv_edit)
                        .setText(getString(R.string.tradelistset_text6))
                    itemTouchHelper.attachToRecyclerView(null)
                    afterFinishEdit()
                }
            }
        }
    }

    override fun onDeleteClick(position: Int) {
        // At least one entry must stay shown: with showList [A, B], deleting position 0 leaves [B]
        // and appends A to hideList, after which further deletes are ignored.
        if (showList.size <= 1) return
        val tradeListSetBean = showList[position]
        tradeListSetBean.isShow = false
        showList.remove(tradeListSetBean)
        hideList.add(tradeListSetBean)
        tradeListSetShowAdapter.notifyDataSetChanged()
        tradeListSetHideAdapter.notifyDataSetChanged()
    }

    override fun onHideItemClick(position: Int) {
        // Hidden entries can be restored only in edit mode, and the bean is appended to the end of
        // showList; for example, showList [B] with A restored becomes [B, A].
        if (!isEditState) return
        val tradeListSetBean = hideList[position]
        tradeListSetBean.isShow = true
        hideList.remove(tradeListSetBean)
        showList.add(tradeListSetBean)
        tradeListSetShowAdapter.notifyDataSetChanged()
        tradeListSetHideAdapter.notifyDataSetChanged()
    }

    /**
     * Rewrites sort from each list's current order, numbering shown and hidden beans separately
     * from 0: showList [C, A, B] gets sorts 0, 1, 2 and hideList [D] gets 0. Both lists are saved
     * with addOrUpdate, carrying the isShow flags set by the callbacks.
     */
    private fun afterFinishEdit() {
        for ((index, value) in showList.withIndex()) {
            value.sort = index
        }
        AccessDbManager.create(TradeListSetDao::class.java).addOrUpdate(showList)
        for ((index, value) in hideList.withIndex()) {
            value.sort = index
        }
        AccessDbManager.create(TradeListSetDao::class.java).addOrUpdate(hideList)

        if (isMargin) {
            var type: String? = null
            when (listType) {
                // The holding sub-tabs are "fill_heji2"/"fill_mingxi2", as setListDate loads them.
                // If listType is outside 0..3, type stays null.
                0 -> type = if (requireView().findViewById<TabLayout>(R.id.tablayout2).selectedTabPosition == 0) "fill_heji2" else "fill_mingxi2"
                1 -> type = "guadan"
                2 -> type = "weituo"
                3 -> type = "chengjiao"
            }
            // Posts only in margin mode, sending the type key of the edited category, which may be
            // null, to EventBus subscribers of String events.
            EventBus.getDefault().post(type)
        }
    }


    companion object {

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Bundles the trade type under ARG_PARAM1 and the initial category index under ARG_PARAM2,
         * which onCreate reads back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: Int) =
            TradeListSetFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putInt(ARG_PARAM2, param2)
                }
            }
    }
}
