package com.drateren.arouter

import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

/**
 * The callback [launchActivity] navigates with. When the route is found, the caller's
 * [postcardHolder] gets the postcard (before the page starts, so it can add extras). A launch an
 * interceptor stopped is only logged; with [finishOnArrival] unset nothing else happens.
 */
class LoginNavigationCallback(
    private val postcardHolder: ((Postcard) -> Unit)?,
    private val finishOnArrival: Boolean
) : NavigationCallback {

    override fun onFound(postcard: Postcard) {
        postcardHolder?.invoke(postcard)
    }

    override fun onLost(postcard: Postcard) {
        Log.w("router", "no page for path " + postcard.path)
    }

    override fun onArrival(postcard: Postcard) {
        if (finishOnArrival) {
            Log.d("router", "arrived " + postcard.path)
        }
    }

    override fun onInterrupt(postcard: Postcard) {
        Log.w("router", "interrupted " + postcard.path)
    }
}
