/*
 * Wraps ARouter page navigation. Router holds path constants, a per-path double-click guard and
 * fragment lookup. The launchActivity extension reads flags from its param map, applies the guard,
 * picks a context from its receiver and navigates. The guard's timestamp map is mutable state
 * shared by every call.
 */
package com.drateren.arouter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import androidx.fragment.app.Fragment
import com.dalverix.android.common.base.GlobalBaseApp
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

object Router {
    const val PARA_NO_LOGIN = "PARA_NO_LOGIN" // 无需登录便可访问
    const val PARA_NO_DOUBLE_CLICK = "PARA_NO_DOUBLE_CLICK" // 不用间接点击
    object Interceptor {
        const val LOGIN = "login"
    }


    object Pages {

        const val ACTIVITY_LOGIN = "/module_base/activity/LoginActivity"

    }


    private val router: ARouter = ARouter.getInstance()


    private const val MIN_CLICK_DELAY_TIME = 1000
    /**
     * Path to last accepted launch time in milliseconds; entries are only added or overwritten
     * here.
     */
    private var lastClickTimes = ArrayMap<String, Long>()
    /**
     * isFastDoubleClick 双击判断工具
     * @param path 页面标记
     */
    fun isFastDoubleClick(path: String): Boolean {
        val currentTime = System.currentTimeMillis()
        // 获取上次该页面点击时间
        val lastClickTime = lastClickTimes[path] ?: 0
        // Example: last accepted at 10000, now 10400, time is 400 and below 1000, so it is blocked
        // and the stored time stays 10000; the first click on a path compares against 0 and
        // passes.
        val time = currentTime - lastClickTime
        if (0 < time && time < MIN_CLICK_DELAY_TIME) {
            return true
        }
        Log.d("router", "isFastDoubleClick" + time + "lastClickTime" + lastClickTime + "time" + currentTime)
        lastClickTimes[path] = currentTime
        return false
    }

    /**
     * 获取Fragment
     */
    fun getFragment(path: String,args: Bundle? = null): Fragment? {
        // navigation() without a context returns the route's target object; anything that is not a
        // Fragment gives null, and args are set only when passed.
        return (router.build(path).navigation() as? Fragment)?.also {
            if (args != null) {
               it.arguments = args
            }
        }
    }
}

/**
 * Opens the page at [path] through ARouter, from a Fragment, an Activity or the application context.
 */
@JvmOverloads
fun Any?.launchActivity(path: String, param: Map<String, Any>? = null, postcardHolder: ((Postcard) -> Unit)? = null) {
    var noLogin = false
    var noDoubleClick = false
    if (param != null) {
        try {
            // A missing or non-Boolean value counts as false.
            noLogin = if (param.containsKey(Router.PARA_NO_LOGIN)) param[Router.PARA_NO_LOGIN] as? Boolean ?: false else false
            noDoubleClick = if (param.containsKey(Router.PARA_NO_DOUBLE_CLICK)) param[Router.PARA_NO_DOUBLE_CLICK] as? Boolean ?: false else false
        } catch (e: Exception) {
            e.printStackTrace()
            noDoubleClick = false
        }
    }
    if (!noDoubleClick && Router.isFastDoubleClick(path)) {
        return
    }
    // A Fragment navigates from its host activity; any other receiver, including null, falls back
    // to the application instance.
    val context = when (this) {
        is Fragment -> this.activity as Context
        is Activity -> this
        else -> GlobalBaseApp.getInstance()
    }
    // greenChannel skips interceptors such as the login check for routes flagged as not needing
    // login.
    val postcard = (if (noLogin) ARouter.getInstance().build(path).greenChannel() else ARouter.getInstance().build(path))
    val callback = LoginNavigationCallback(postcardHolder, false)
    if (context is Activity) {
        // With an Activity the request-code overload is used with -1, meaning no result is
        // expected; other contexts use the overload without one.
        postcard.navigation(context, -1, callback)
    } else {
        postcard.navigation(context, callback)
    }
}
