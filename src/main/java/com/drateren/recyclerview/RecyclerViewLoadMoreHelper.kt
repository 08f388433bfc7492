/*
 * Adds load-more paging with a footer row to a RecyclerView. The scroll listener asks
 * onAskMoreListener for the next page when scrolling stops on the last item. The caller hands the
 * result to setData, which replaces the list on a pull refresh or appends before the footer
 * otherwise. getLoadMoreDataError switches the footer to a clickable retry state, and bindView
 * draws the footer for the current state. isLoading blocks repeat requests until setData or an
 * error clears it, and pullRefreshSuccess makes the next setData be dropped while a load-more is
 * pending.
 */
package com.drateren.recyclerview

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.concurrent.Callable

class RecyclerViewLoadMoreHelper(
        var iLastPage: ILastPage?,
        var adapter: SimpleRecyclerViewAdapterHelper.SimpleAdapter?,
        var recyclerView: RecyclerView?,
        var onAskMoreListener: Callable<*>?
) {
    private var isLoading: Boolean = false
    private var mInsertedFooterData: Boolean = false  // 是否刷新View时会在List最后一项添加FooterData
    /**
     * True only after pullRefreshSuccess during a pending load; setData consumes it once.
     */
    private var ignoreWhenGetData: Boolean? = null
    var refreshFooterCallable :Callable<*>?=null
    // 为true时通过refreshFooterCallable刷新Footer，否则调用notifyDataSetChanged
    var mDiffUtilNotifyMode = false
    // 加载中/没有更多数据
    private var mFooterState = LOADING_MORE
    // 滑动加载: 没有更多数据
    var mNoDataText = "没有更多数据"

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Updated only for LinearLayoutManager; with other managers it stays 0.
        private var lastVisibleItem: Int = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            if (iLastPage == null || !iLastPage!!.isLastPage()) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 20 items and last visible index 19, 19 + 1 == 20 triggers a request;
                    // isLoading is then set even when the call was skipped.
                    if (lastVisibleItem + 1 == adapter?.getItemCount()) {
                        if (!isLoading) {
                            onAskMoreListener?.call()
                        }

                        isLoading = true
                    }
                }
            }
        }
    }

    init {
        // Removing before adding keeps the listener registered at most once.
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView?.addOnScrollListener(scrollListener)
    }

    fun bindView(info : TextView, progressBar: ProgressBar){
        // Clears any retry handler left on a recycled footer view before the state is applied.
        info.setOnClickListener(null)
        when(mFooterState) {
            LOADING_MORE -> {
                progressBar.visibility = View.VISIBLE
                info.text = "正在加载..."
            }
            NO_MORE -> {
                progressBar.visibility = View.GONE
                info.text = mNoDataText
            }
            STATE_RETRY -> {
                progressBar.visibility = View.GONE
                info.text = "点击加载更多"

                info.setOnClickListener {
                    if (onAskMoreListener != null) {
                        try {
                            // The footer switches to loading before the request is made;
                            // exceptions from either callable are only logged.
                            changeState(LOADING_MORE)
                            onAskMoreListener?.call()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    @Throws(Exception::class)
    private fun changeState(state: Int) {
        mFooterState = state
        if (mDiffUtilNotifyMode) {
            refreshFooterCallable?.call()
        }else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 设置dataList里面的数据
     */
    fun setData(dataList: MutableList<Any>, receivedItemTypeList: List<Any>, footerTypeObject: Any, pullToRefresh: Boolean) {
        // Drops the stale load-more result: it resets both flags and leaves dataList untouched.
        if (ignoreWhenGetData == true) {
            ignoreWhenGetData = false
            isLoading = false
            return
        }
        if (pullToRefresh) {
            dataList.clear()
            dataList.addAll(receivedItemTypeList)

            mInsertedFooterData = false
            // 拉取到的数据填满了1屏幕。那么文末要放一个文字 “暂无更多数据” 之类的东西
            if (iLastPage?.isItemMoreThanOneScreen(receivedItemTypeList) == true) {
                dataList.add(footerTypeObject)
                mInsertedFooterData = true
            }

            // 数据拉取成功, 但是如果一屏的数据没有填满recyclerView, 就需要把下一页的数据也加载了
            recyclerView?.apply {
                // One-shot check after the next layout: with 5 items and last visible index 4, 4
                // >= 5 - 1, so the next page is requested at once.
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                            view: View, left: Int, top: Int, right: Int, bottom: Int,
                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        view.removeOnLayoutChangeListener(this)

                        if (iLastPage?.isLastPage() != true) {
                            val layoutManager = recyclerView?.layoutManager
                            if (layoutManager is LinearLayoutManager) {
                                // 显示在屏幕内的最后一个item的位置
                                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                                // 全部Item数量
                                val itemCount = layoutManager.getItemCount()
                                val shouldLoadMoreData = lastVisibleItemPosition >= itemCount - 1
                                if (shouldLoadMoreData) {
                                    onAskMoreListener?.call()
                                }
                            }
                        }
                    }
                })
            }
        } else {
            val isLastPage = iLastPage?.isLastPage() ?: false

            // The old footer is taken off and re-added after the new items, so [a, b, F] plus [c,
            // d] becomes [a, b, c, d, F].
            val footerData: Any? = if (mInsertedFooterData && dataList.size > 0) {
                dataList.removeAt(dataList.size - 1) // 更新之前，要把旧的FooterData移除
            } else {
                null
            }
            dataList.addAll(receivedItemTypeList)

            if (footerData != null) {
                dataList.add(footerData)
            }

            // 是否为最后一页
            mFooterState = if (isLastPage) {
                NO_MORE//"没有更多数据"
            } else {
                LOADING_MORE // common_list_loading_more:  "正在加载..."
            }

            isLoading = false
        }
    }
    interface ILastPage {
        fun isLastPage(): Boolean
        fun isItemMoreThanOneScreen(receivedItemTypeList: List<Any>): Boolean
    }


    fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        if (!loadMoreEnabled) {
            // While disabled no automatic requests are made, but the retry footer can still call
            // onAskMoreListener.
            recyclerView?.removeOnScrollListener(scrollListener)
        } else {
            // Removed first, as in init, so enabling twice never registers the listener twice.
            recyclerView?.removeOnScrollListener(scrollListener)
            recyclerView?.addOnScrollListener(scrollListener)
        }
    }

    companion object {
        const val LOADING_MORE = 1
        const val NO_MORE = 2
        const val STATE_RETRY = 3 // 加载失败了, 可点击 "点击加载更多"
    }

    /**
     * 发生请求错误时, 显示"点击加载更多"
     */
    @Throws(Exception::class)
    fun getLoadMoreDataError(){
        // Clearing isLoading lets the next scroll to the end ask again; changeState may throw from
        // refreshFooterCallable.
        isLoading = false
        ignoreWhenGetData = false
        changeState(STATE_RETRY)
    }

    /**
     * 下拉刷新成功时调用, 若正在加载更多, 则忽略下一次的 setData
     */
    fun pullRefreshSuccess() {
        // Has no effect when no load-more is pending, so setData then applies normally.
        if (isLoading) {
            ignoreWhenGetData = true
        }
    }

}
