/*
 * Keeps the horizontal scroll offset of every row's ListenedHorizontalScrollView in a RecyclerView
 * equal. Rows join through setTouch, which attaches the one shared listener and records the view
 * in osvList. When any row scrolls sideways, its offset is stored in scrollX and pushed to every
 * recorded row. When the list itself scrolls, all recorded rows are moved back to scrollX, so rows
 * rebound during scrolling line up again.
 */
package com.drateren.newmtrader.module.accounttab.helper

import android.annotation.SuppressLint
import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.dalverix.android.common.businessmodel.db.TradeListSetBean
import com.dalverix.android.common.view.ListenedHorizontalScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.drateren.beans.AccountResponseInfo

class TwoDirectionScrollHelper(
    context: Context,
    rvView: RecyclerView,
    horizontalScrollView: ListenedHorizontalScrollView,
    refreshLayout: SmartRefreshLayout
) {

    val context: Context

    val rvView: RecyclerView
    var horizontalScrollView: ListenedHorizontalScrollView
    val refreshLayout: SmartRefreshLayout
    /**
     * Entries are only added, never removed, so a detached row view still receives scrollTo calls.
     */
    private var osvList: MutableList<ListenedHorizontalScrollView> = ArrayList()
    private val listener: ListenedHorizontalScrollView.OnScrollListener

    /**
     * This is the last horizontal offset seen from any row, and it is reapplied on every
     * RecyclerView scroll.
     */
    private var scrollX = 0

    //holderFragmentType:1统一账户，2期货，3股票，4国内期货
    var holderFragmentType = 0
    var oldIndex = 0

    init {
        this.context = context
        this.rvView = rvView
        this.horizontalScrollView = horizontalScrollView
        this.refreshLayout = refreshLayout
        //增加滚动监听
        rvView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            //列表滚动时保持各行的横向滚动位置一致
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                for (osv in osvList) {
                    // The vertical offset passed is always 0.
                    osv.scrollTo(scrollX, 0)
                }
            }
        })
        listener =
            object : ListenedHorizontalScrollView.OnScrollListener {
                override fun onScrollStateChanged(
                    view: ListenedHorizontalScrollView,
                    scrollState: Int
                ) {
                }

                override fun onScrollChanged(
                    view: ListenedHorizontalScrollView,
                    l: Int,
                    t: Int,
                    oldl: Int,
                    oldt: Int
                ) {
                    // For example, dragging one row to l = 240 moves every recorded row to 240.
                    // View.scrollTo does nothing when the position is unchanged, so the callbacks
                    // that the other rows then fire stop after one round.
                    scrollX = l
                    for (osv in osvList) {
                        osv.scrollTo(l, view.getScrollY())
                    }
                }

                override fun onBottomArrived() {}
            }
    }

    fun setInitSear() {
        // Only the stored offset is reset; rows keep their current position until the next list
        // scroll reapplies 0.
        scrollX = 0
    }

    fun adjustWidthOfCells() {
    }

    fun generateWholeList(
        tradeListSetBeanList: List<TradeListSetBean>,
        accountResponseInfoList: List<AccountResponseInfo>?
    ) {

        for (i in 0..tradeListSetBeanList.size - 1) {
            val item = tradeListSetBeanList[i]
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setTouch(scrollView: ListenedHorizontalScrollView) {
        // This replaces any scroll listener previously set on the view, so every registered row
        // reports to the same shared one.
        scrollView.setOnScrollListener(listener)
        // Each bind registers its row again; a view already listed is not listed twice.
        if (!osvList.contains(scrollView)) osvList.add(scrollView)

        //不拦截触摸事件
        scrollView.setOnTouchListener { v, event ->
            false
        }
    }
}
