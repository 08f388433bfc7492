/*
 * Shows a web page inside a fragment through AgentWeb on a ScrollWVJBWebView, inside a
 * swipe-to-refresh layout with a LoadService overlay for the loading and error states. init builds
 * the WebView and the AgentWeb instance, which starts loading the URL from the arguments. It then
 * shows the loading overlay, registers the JS bridge handlers and syncs cookies. Page progress,
 * page finish and main-frame errors switch the overlay unless showCover is set. The page can turn
 * pull-to-refresh on or off through a bridge handler, and loadUrl and back navigation turn it back
 * on.
 */
package com.drateren.newmtrader.module.contractdetail.agentwebview

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout

import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.market.MarketTpye
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.ConnectionUtils
import com.dalverix.android.common.utils.ToastUtil
import com.dalverix.android.common.utils.loadsir.callback.Callback
import com.dalverix.android.common.utils.loadsir.core.LoadService
import com.dalverix.android.common.view.dialog.AccessDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultDownloadImpl
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.MiddlewareWebChromeBase
import com.just.agentweb.MiddlewareWebClientBase
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebListenerManager
import com.drateren.arouter.Router
import com.drateren.arouter.launchActivity
import com.drateren.loadSir.ErrorCallback
import com.drateren.loadSir.LoadingCallback
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.IPOActivity
import com.drateren.newmtrader.activity.TraderLoginActivity
import com.drateren.newmtrader.module.contractdetail.CaiwuDialog
import com.drateren.newmtrader.module.contractdetail.view.FixHorizontalScrollSwipeToRefresh
import com.drateren.newmtrader.module.contractdetail.view.ScrollWVJBWebView

import java.net.URLDecoder

import org.json.JSONObject

/**
 * Open so that subclasses can override url, getMiddlewareWebClient and getAgentWebParentId to
 * change what is loaded, how navigation is intercepted and where the WebView is placed.
 */
open class AgentWebViewFragment : BaseFragment() {
    /**
     * Read from the arguments on every access and empty when there are no arguments or no URL_KEY;
     * loadUrl writes the new URL back, so later reads return the latest one.
     */
    open val url: String
        get() = arguments?.getString(URL_KEY) ?: ""

    /**
     * Checked whenever refresh is enabled or disabled; when false, pull-to-refresh stays off
     * whatever the page asks for. It must be set before init to affect the initial state.
     */
    var enableRefresh = true
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String?) {
            super.onReceivedTitle(view, title)
            // Titles are compared by exact equality, and a match returns before the listener runs,
            // so the listener never receives any title in this list.
            val list = mutableListOf(
                "网络无连接",
                "网络无法连接",
                "网络无法打开",
                "网页无法打开",
                "Webpage not available"
            )
            for (msg in list) {
                if (msg == title) {
                    return
                }
            }
            onReceiveTitleListener?.onReceiveTitle(title)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // The loading overlay is hidden once progress passes 90 (for example at 91), and only
            // while it still shows LoadingCallback, so an error callback is not replaced; with
            // showCover set the overlay is left alone.
            if (newProgress > 90 && ! showCover) {
                if (baseLoadService?.currentCallback == LoadingCallback::class.java) {
                    baseLoadService?.showSuccess()
                }
            }
        }
    }
    protected fun getMiddlewareWebChrome(): MiddlewareWebChromeBase {
        return object : MiddlewareWebChromeBase() {}
    }

    /**
     * Both shouldOverrideUrlLoading overloads send the URL through adaptJsBridge first, so
     * bridge-scheme URLs are consumed and never reach normal navigation.
     */
    protected open fun getMiddlewareWebClient(): MiddlewareWebClientBase {
        return object : MiddlewareWebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                // A null request becomes an empty string, which never matches the bridge prefix
                // and falls through to the default handling.
                val url = request?.url?.toString() ?: ""
                if (adaptJsBridge(url)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                if (adaptJsBridge(url)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            /**
             * A second path to hiding the overlay, with the same LoadingCallback check as in
             * onProgressChanged.
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (! showCover) {
                    if (baseLoadService?.currentCallback == LoadingCallback::class.java) {
                        baseLoadService?.showSuccess()
                    }
                    ConnectionUtils.isNetworkAvailable(context)
                }
            }

            override fun onReceivedError(
                webView: WebView?,
                webResourceRequest: WebResourceRequest?,
                webResourceError: WebResourceError?
            ) {
                // Only a main-frame failure switches the overlay to ErrorCallback; failed
                // subresources such as images or scripts leave it unchanged.
                if (webResourceRequest != null && webResourceRequest.isForMainFrame && ! showCover) {
                    baseLoadService?.showCallback(ErrorCallback::class.java)
                }
            }

        }
    }

    interface OnReceiveTitleListener {
        fun onReceiveTitle(title: String?)
    }

    /**
     * Found through getAgentWebParentId in initView; it parents both the WebView and the
     * LoadService overlay.
     */
    var webViewHolder: ViewGroup? = null
    /**
     * Null until initView creates it; every bridge handler is registered on this instance.
     */
    @JvmField var webView: ScrollWVJBWebView? = null
    var mAgentWeb: AgentWeb? = null
    @JvmField var onReceiveTitleListener: OnReceiveTitleListener? = null
    /**
     * Invoked once at the end of initData with the WebView, so it must be set before init to take
     * effect.
     */
    @JvmField var registerJs: ((webView: ScrollWVJBWebView?) -> Unit)? = null
    var baseLoadService: LoadService<Any>? = null
    /**
     * When true, progress, page finish, main-frame errors and the overlay's reload listener all
     * leave the overlay as it is, so it keeps the LoadingCallback shown during init.
     */
    @JvmField var showCover = false
    fun getWebView() = webView
    fun setRegisterJs(registerJs: ((webView: ScrollWVJBWebView?) -> Unit)?) { this.registerJs = registerJs }
    fun setShowCover(showCover: Boolean) { this.showCover = showCover }
    fun setOnReceiveTitleListener(listener: OnReceiveTitleListener?) { onReceiveTitleListener = listener }
    fun setOnReceiveTitleListener(listener: (String?) -> Unit) = setOnReceiveTitleListener(object : OnReceiveTitleListener { override fun onReceiveTitle(title: String?) = listener(title) })
    /**
     * Holds the page's last canRefresh request; loadUrl and back navigation reset it to true.
     */
    private var canRefresh = true

    override fun init(view: View, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // A pull reloads the current URL and closes the indicator after a fixed 1000 ms, whether
        // or not the reload has finished.
        requireView().findViewById<FixHorizontalScrollSwipeToRefresh>(R.id.refreshLayout).setOnRefreshListener {
            mAgentWeb?.urlLoader?.reload()
            requireView().findViewById<FixHorizontalScrollSwipeToRefresh>(R.id.refreshLayout).postDelayed({
                requireView().findViewById<FixHorizontalScrollSwipeToRefresh>(R.id.refreshLayout).finishRefresh()
            }, 1000)
        }
        requireView().findViewById<FixHorizontalScrollSwipeToRefresh>(R.id.refreshLayout).setEnableLoadmore(false)
        view?.findViewById<FixHorizontalScrollSwipeToRefresh>(R.id.refreshLayout)?.setEnableRefresh(enableRefresh)

        webViewHolder = view?.findViewById(getAgentWebParentId())
        webView = ScrollWVJBWebView(context)
        // Alpha 1 out of 255 makes the background an almost invisible white.
        webView?.setBackgroundColor(Color.argb(1, 255, 255, 255))
        webView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // The refresh layout is enabled only while the reported value is 0; any other value
        // disables it, independently of setEnableRefresh.
        webView?.setOnScrollListener {
            requireView().findViewById<FixHorizontalScrollSwipeToRefresh>(R.id.refreshLayout).isEnabled = it == 0
        }

        // If the parent view is not found, mAgentWeb stays null and every later mAgentWeb?. call
        // does nothing; the settings' bindAgentWebSupport also assigns mAgentWeb while the builder
        // runs.
        mAgentWeb = webViewHolder?.let {
            AgentWeb.with(this)
                .setAgentWebParent(it, -1, LinearLayout.LayoutParams(-1, -1))
                .closeIndicator()
                .setAgentWebWebSettings(getSettings())
                .setWebChromeClient(mWebChromeClient)
                .setPermissionInterceptor { url, permissions, action -> //权限拦截
                    false
                }
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1) //参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .useMiddlewareWebChrome(getMiddlewareWebChrome())
                .useMiddlewareWebClient(getMiddlewareWebClient())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK) //打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .setWebView(webView)
                .createAgentWeb()
                .ready()
                .go(url)
        }
        mAgentWeb?.webCreator?.webParentLayout?.setBackgroundColor(Color.argb(1, 255, 255, 255))


        // The overlay wraps the same parent view; tapping it shows loading again and reloads the
        // page, but only when showCover is false.
        baseLoadService = LoadService.register(webViewHolder, Callback.OnReloadListener {
            if (!showCover) {
                baseLoadService?.showCallback(LoadingCallback::class.java)
                mAgentWeb?.urlLoader?.reload()
            }
        })
        // Loading is shown at once; onProgressChanged or onPageFinished later replaces it with
        // success.
        baseLoadService?.showCallback(LoadingCallback::class.java)
        // Runs after AgentWeb has been built, so the WebView exists when handlers are registered
        // on it.
        initData()
        addCookies()
    }
    private fun initData() {
        // Replies with a fixed JSON string and ignores the incoming data.
        webView?.registerHandler("isReady") { data, function ->
            function.callback("{\"name\":\"readyIsFinsh\"}")
        }
        // Inside IPOActivity the login flags pick a branch: with no login at all it opens login
        // with loginType 0 and from "twoStock"; with a general login but no stock login it uses
        // loginType 2; with a stock login on a moni account it shows a dialog leading to the
        // open-account route; any other state does nothing. Outside IPOActivity it always opens
        // login with loginType 0.
        webView?.registerHandler("login") { data, function ->
            val intent = Intent(BaseActivity.getBaseActivity(), TraderLoginActivity::class.java)
            if (activity is IPOActivity) {
                if (!Global.isStockLogin && !Global.isUnifiedLogin && !Global.isLogin) {
                    intent.putExtra("from", "twoStock")
                    intent.putExtra("showType", 1)
                    intent.putExtra("loginType", 0)
                    startActivity(intent)
                } else if (!Global.isStockLogin && Global.isLogin) {
                    intent.putExtra("showType", 1)
                    intent.putExtra("loginType", 2)
                    startActivity(intent)

                } else if (Global.isStockLogin && Global.isMoniAccount_stock) {
                    AccessDialog.getInstance()
                        .build(context).title(context!!.resources.getString(R.string.option_reminder))
                        .message(context!!.resources.getString(R.string.accounts_from_moni_openaccount))
                        .setConfirmBtnListener {
                            ARouter.getInstance().build("/shell/OpenAccountActivity").navigation()
                        }
                        .show()
                }
            } else {
                intent.putExtra("showType", 1)
                intent.putExtra("loginType", 0)

                startActivity(intent)
            }

        }
        webView?.registerHandler("openBrowser") { data, function ->
            data?.let {
                // Data is parsed as a JSON string; missing fields become empty strings through
                // optString, while text that is not valid JSON throws JSONException.
                val jsonObject = JSONObject(it.toString())
                val link = jsonObject.optString("link")
                val title = jsonObject.optString("title")
                val intent = Intent(context, CommonWebviewActivity::class.java)
                // The URL and title extras are added only when a context is available; the
                // navigation happens either way.
                context?.let { context ->
                    intent.putExtra(URL_KEY, H5Util.addCommonParasToUrl(link, context))
                    intent.putExtra(KEY_TITLE, title)
                }
                ActivityUtils.navigateTo(intent)
            }
        }
        // The content is URL-decoded as UTF-8 and shown as HTML; confirming calls back with null,
        // so the page learns that the dialog was dismissed.
        webView?.registerHandler("tipsProp") { data, function ->
            data?.let {
                val jsonObject = JSONObject(it.toString())
                val title = jsonObject.optString("title")
                val content = jsonObject.optString("content")
                val btnText = jsonObject.optString("btn")
                AccessDialog.getInstance()
                    .build(context).title(title)
                    .messageHtml(URLDecoder.decode(content, "UTF-8"))
                    .singleBtn(btnText)
                    .setConfirmBtnListener {
                        function.callback(null)
                    }
                    .show()
            }
        }
        webView?.registerHandler("tipsRichTextProp") { data, function ->
            data?.let {
                val jsonObject = JSONObject(it.toString())
                val title = jsonObject.optString("title")
                val content = jsonObject.optString("content")
                CaiwuDialog.showCaiwuDialog(this) { }.setData(title, URLDecoder.decode(content, "UTF-8"))
            }
        }

        webView?.registerHandler("canRefresh") { data, function ->
            data?.let {
                val jsonObject = JSONObject(it.toString())
                // optString returns "true" for both a JSON boolean true and the string "true"; any
                // other value, or a missing key, disables refresh.
                val canRefreshValue = jsonObject.optString("canRefresh")
                canRefresh = canRefreshValue == "true"
                // The page's request is stored either way but applied to the layout only when
                // enableRefresh allows refresh.
                if (enableRefresh) {
                    requireView().findViewById<FixHorizontalScrollSwipeToRefresh>(R.id.refreshLayout).setEnableRefresh(canRefresh)
                }
            }
        }

        webView?.registerHandler("toContractDetail") { data, function ->
            if (null != data) {
                val dataJo = JSONObject(data.toString())
                val commodityNo = dataJo.optString("commodityNo")
                val contractInfo: ContractInfo = MarketUtils.getContractInfo(
                    dataJo.optString("commodityType"),
                    dataJo.optString("exchangeNo"),
                    commodityNo
                )
                // A contract whose type resolves to DEFAUTE only shows a toast; nothing is opened.
                if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                    ToastUtil.showShort(R.string.error_shangpinweikaifang)
                } else {
                    // The global contract list is replaced by this single contract at index 0
                    // before the detail screen opens.
                    Global.gContractInfoList.clear()
                    Global.gContractInfoIndex = 0
                    Global.gContractInfoList.add(contractInfo)
                    val map = ArrayMap<String, Any>()
                    map[Router.PARA_NO_LOGIN] = true
                    launchActivity("/shell/ContractDetail3Activity", map) { }
                }
            }
        }

        // Runs after the built-in handlers, with the same WebView reference, which may be null.
        registerJs?.invoke(webView)
    }

    // 处理 JsBridge 通过 scheme 发来的注入与消息请求
    private fun adaptJsBridge(url: String): Boolean {
        // Every wvjbscheme URL is consumed and returns true, even when it carries neither marker;
        // the markers only choose between injecting the bridge script and flushing queued
        // messages.
        if (url.startsWith("wvjbscheme")) {
            if (url.indexOf("__BRIDGE_LOADED__") > 0) {
                webView?.injectJavascriptFile()
            } else if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
                webView?.flushMessageQueue()
            }
            return true
        }
        return false
    }

    protected fun addCookies() {
        // The URL comes from the arguments rather than from the loaded page, so after loadUrl has
        // stored a new URL the cookies go to that URL's host.
        val url: String = arguments?.getString(URL_KEY) ?: ""
        AgentWebConfig.syncCookie(H5Util.getHost(url), "zd_port=app")
        AgentWebConfig.syncCookie(H5Util.getHost(url), "zd_version=" + CommonUtils.getVersionName())
    }


    fun loadUrl(url: String) {
        // Nothing happens when the fragment has no context: the arguments are not updated and no
        // load starts. When the arguments are null, the page still loads but url keeps returning
        // empty.
        context?.let {
            arguments?.putString(URL_KEY, url)
            mAgentWeb?.urlLoader?.loadUrl(H5Util.addCommonParasToUrl(url, it))
            addCookies()
            // A new page starts with refresh allowed until it sends its own canRefresh request.
            if (! canRefresh) {
                canRefresh = true
                if (enableRefresh) {
                    requireView().findViewById<FixHorizontalScrollSwipeToRefresh>(R.id.refreshLayout)
                        .setEnableRefresh(canRefresh)
                }
            }
        }
    }

    companion object {
        /**
         * A null bundle leaves the arguments unset, so url is empty and addCookies uses the host
         * of an empty string.
         */
        fun getInstance(bundle: Bundle?): AgentWebViewFragment {
            val agentWebViewFragment = AgentWebViewFragment()
            bundle?.let {
                agentWebViewFragment.arguments = bundle
            }
            return agentWebViewFragment
        }

        const val URL_KEY = "url_key"
        const val KEY_TITLE = "key_title"
        const val FROM_TYPE = "from_type"
    }


    override fun layoutId(): Int {
        return R.layout.app_fragment_agent_web_view
    }

    override fun onResume() {
        // The WebView lifecycle is forwarded before the fragment's own super call in onResume,
        // onPause and onDestroyView.
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    fun onFragmentKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returns true only when AgentWeb consumed the key, and false when mAgentWeb is null.
        return if (mAgentWeb?.handleKeyEvent(keyCode, event) == true) {
            true
        } else {
            false
        }
    }

    override fun onDestroyView() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroyView()
    }

    fun getSettings(): IAgentWebSettings<*> {
        return object : AbsAgentWebSettings() {
            /**
             * Called while AgentWeb is being built, so mAgentWeb is set before createAgentWeb
             * returns.
             */
            override fun bindAgentWebSupport(agentWeb: AgentWeb) {
                mAgentWeb = agentWeb
            }

            /**
             * 下载链接交由系统浏览器打开
             *
             * @param webView
             * @param downloadListener
             * @return WebListenerManager
             */
            override fun setDownloader(webView: WebView, downloadListener: DownloadListener?): WebListenerManager {
                return super.setDownloader(
                    webView,
                    object : DefaultDownloadImpl(activity, webView, mAgentWeb.permissionInterceptor) {
                        // Downloads are handed to another app by viewing the URL; an empty or null
                        // URL is ignored.
                        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
                            if (!TextUtils.isEmpty(url)) {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            }
                        }
                    })
            }
        }
    }

    fun onBackPressed(): Boolean {
        // While the WebView has history it goes back, turns refresh back on and reports the event
        // as handled.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            if (!canRefresh) {
                canRefresh = true
                if (enableRefresh) {
                    requireView().findViewById<FixHorizontalScrollSwipeToRefresh>(R.id.refreshLayout).setEnableRefresh(canRefresh)
                }
            }
            return true
        }
        // With no history left, the host activity is finished and false is returned.
        activity?.finish()
        return false
    }

    /**
     * Subclasses can return a different container ID to place the WebView and the loading overlay
     * elsewhere in the layout.
     */
    protected open fun getAgentWebParentId(): Int {
        return R.id.container
    }

}
