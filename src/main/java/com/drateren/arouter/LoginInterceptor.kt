/*
 * ARouter interceptor that logs each route's path and always lets navigation continue unchanged;
 * its init only logs.
 */
package com.drateren.arouter

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

class LoginInterceptor : IInterceptor {
    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        Log.d("anwen", "path---> " + postcard.path)
        callback.onContinue(postcard)
    }

    override fun init(context: Context?) {
        Log.d("anwen", "LoginInterceptor init")
    }
}
