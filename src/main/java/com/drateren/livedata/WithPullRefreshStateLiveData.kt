package com.drateren.livedata

import androidx.lifecycle.MutableLiveData

/**
 * LiveData of a page that can be pulled to refresh and scrolled to load more. The optional
 * loaderFactory makes, on first use, the loader that refresh and loadMore call with the request
 * parameters and whether it is a load-more; the loader posts its result into this LiveData.
 */
class WithPullRefreshStateLiveData<T>(
    private val loaderFactory: (() -> ((Map<String, Any?>, Boolean) -> Unit))? = null
) : MutableLiveData<T>() {

    private val loader: ((Map<String, Any?>, Boolean) -> Unit)? by lazy { loaderFactory?.invoke() }

    /** Whether the value being loaded was asked for by a pull-down refresh (set before Loading is posted). */
    @JvmField
    var pullToRefresh: Boolean = false

    fun setPullToRefresh(pullToRefresh: Boolean) {
        this.pullToRefresh = pullToRefresh
    }

    /** Reloads the first page. */
    fun refresh(param: Map<String, Any?> = emptyMap()) {
        loader?.invoke(param, false)
    }

    /** Loads the next page. */
    fun loadMore(param: Map<String, Any?> = emptyMap()) {
        loader?.invoke(param, true)
    }
}
