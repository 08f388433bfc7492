/*
 * Shows a web page in a ProgressWebView inside a fragment, taking the URL from the arguments
 * bundle. getInstance stores the URL under URL_KEY. init, through initView, reads it back,
 * configures the WebView and loads it.
 */
package com.dalverix.android.service.mvvm.view.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.view.ProgressWebView
import com.dalverix.android.service.R

class GeneralWebViewFragment : BaseFragment() {

    var webView: ProgressWebView? = null
    var enableRefresh = true//判断是否刷新

    override fun layoutId(): Int {
        return R.layout.app_fragment_general_web_view
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val url = arguments?.getString(URL_KEY)
        // Looks the WebView up in the fragment's root view; the !! uses below throw if the layout
        // lacks this id.
        webView = view?.findViewById(com.dalverix.android.common.R.id.progresswebview)

        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.setSupportZoom(true)

        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.defaultTextEncodingName = "UTF-8"
        // 接受 https 和 http 开头的图片
        webSettings.blockNetworkImage = false
        // Mixed-content mode needs API 21. Compatibility mode lets an https page load some http
        // content, which goes with the blockNetworkImage setting above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Keeps pages loaded from file URLs from reading other file URLs or content of any origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false)
            webSettings.setAllowUniversalAccessFromFileURLs(false)
        }

        webView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // gClearWebCache is a one-shot flag. The first fragment to initialise after it is set
        // clears the cache, disk files included, and resets the flag so later fragments skip this.
        if (Global.gClearWebCache) {
            webView!!.clearCache(true)
            Global.gClearWebCache = false
        }

        // With no URL in the arguments, the WebView is configured but stays empty.
        if (url != null){
            webView!!.loadUrl(url)
        }
    }

    companion object {

        const val URL_KEY = "url_key"

        /**
         * Putting the URL in the arguments bundle lets it survive when the system recreates the
         * fragment.
         */
        fun getInstance(url: String): GeneralWebViewFragment {

            val fragment = GeneralWebViewFragment()
            val args = Bundle()
            args.putString(GeneralWebViewFragment.URL_KEY, url)
            fragment.arguments = args
            return fragment
        }
    }
}
