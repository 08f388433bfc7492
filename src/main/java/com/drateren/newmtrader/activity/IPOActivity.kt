/*
 * Shows an IPO web page inside an AgentWebViewFragment and connects it to native screens. initView
 * sets up the action bar and the account-opening hint, then showWebViewFragment builds the page
 * URL through getUrl, adds the fragment and registers the JavaScript handlers. onStart shows or
 * hides the hint from the Global login flags, and the OutLoginEvent subscriber sends credentials
 * into the page that is already loaded. The back arrow and the back key both go to the fragment,
 * and the page's handlers open contract details, child web pages or account opening.
 */
package com.drateren.newmtrader.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.TextView
import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.business.encrypt.DesEncrypt
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.db.beandao.SysDictDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.LogUtils
import com.dalverix.android.common.utils.ToastUtil
import com.dalverix.android.common.view.AccessLinkTextView
import com.google.gson.Gson
import com.just.agentweb.AgentWebConfig
import com.drateren.arouter.launchActivity
import com.drateren.beans.IKeepProguard
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.contractdetail.ChildWebviewActivity
import com.drateren.newmtrader.module.contractdetail.agentwebview.AgentWebViewFragment
import com.drateren.newmtrader.module.contractdetail.agentwebview.H5Util
import me.pqpo.librarylog4a.Log4a
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@Suppress("DEPRECATED_IDENTITY_EQUALS")
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/IPOActivity")
class IPOActivity : BaseActivity() {
    /**
     * Set in showWebViewFragment and null before that, so an early back press does nothing.
     */
    private var webViewFragment: AgentWebViewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_actionbar_title)?.text =
            getString(R.string.tab1fragment_futures_newstock2)
        findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener {
            // The fragment's back result is ignored here, unlike in onKeyDown.
            webViewFragment?.onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_actionbar2).setOnClickListener {
            val intent = Intent(this, NewsActivity::class.java)
            intent.putExtra("showPage", 1)
            startActivity(intent)
        }
        // 开通账户提示
        with(findViewById<AccessLinkTextView>(R.id.layout_subscribe_text)) {
            setTextColor(GlobalBaseApp.getInstance().resources.getColor(R.color.colorGray_666666))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.LEFT
        }
        val mList: MutableList<String> = mutableListOf()
        mList.add(GlobalBaseApp.getInstance().getString(R.string.subscribe_ipo_open_part1))
        mList.add("")
        // Tapping the link part opens OpenAccountActivity; the texts come from the
        // subscribe_ipo_open string resources.
        findViewById<AccessLinkTextView>(R.id.layout_subscribe_text)
            .setFormat(
                "",
                GlobalBaseApp.getInstance().getString(R.string.subscribe_ipo_open_part2)
            )
            .setLinkClickTextColor(R.color.new_text_optional).setOnLinkClickListener { _: AccessLinkTextView?, _: Int ->
                ActivityUtils.navigateTo(
                    Intent(
                        this,
                        OpenAccountActivity::class.java
                    )
                )
            }
            .buildSingleAgreement(mList)
        showWebViewFragment()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the hint is checked again after returning from login or account
        // opening. It is shown when neither login flag is set, shown with a toast when logged in
        // but stockUserAccount is empty, and hidden only when logged in with an account.
        if (!Global.isStockLogin && !Global.isUnifiedLogin) {
            findViewById<AccessLinkTextView>(R.id.layout_subscribe_text).visibility = View.VISIBLE
        } else if (CommonUtils.isEmpty(Global.stockUserAccount)) {
            ToastUtil.showShort(getString(R.string.tab1fragment_hk_remind))
            findViewById<AccessLinkTextView>(R.id.layout_subscribe_text).visibility = View.VISIBLE
        } else {
            findViewById<AccessLinkTextView>(R.id.layout_subscribe_text).visibility = View.GONE
        }
    }

    override fun layoutId(): Int {
        return R.layout.app_activity_ipo_activity
    }

    /**
     * The fragment is created and the JS handlers are registered only while webViewFragment is
     * null; a later call would show the existing fragment and load a newly built URL. The args
     * carry the URL and the current time as clickTime.
     */
    private fun showWebViewFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val args = Bundle()
        args.putLong("clickTime", System.currentTimeMillis())
        val url = getUrl()
        args.putString("url_key", url)

        if (webViewFragment == null) {
            webViewFragment = AgentWebViewFragment.getInstance(args)?.also {
                it.setOnReceiveTitleListener(object : AgentWebViewFragment.OnReceiveTitleListener {
                    override fun onReceiveTitle(title: String?) {
                        findViewById<TextView>(R.id.tv_actionbar_title)?.text = title
                    }
                })
            }?.also {
                fragmentTransaction.add(R.id.flWebViewHolder, it)
            }

            registerJs()
        } else {
            webViewFragment?.let { fragmentTransaction.show(it) }
        }

        // commitAllowingStateLoss does not throw if the activity state was already saved.
        fragmentTransaction.commitAllowingStateLoss()
        // loadUrl is skipped when getUrl returned null.
        url?.let { webViewFragment?.loadUrl(it) }
    }

    /**
     * Builds the URL from the base address, a path chosen by selection, the common parameters and
     * the login parameters. Example: with a base ending in "/" and selection 2, the path is base +
     * "mobile/newipo/wait" before the query is added.
     */
    private fun getUrl(): String? {
        var finalUrl: String? = null
        // The base address comes from the system dictionary entry new_edition_ipo_addr; an empty
        // value falls back to the built-in address and logs an error.
        var urlStr: String? =
            AccessDbManager.create(SysDictDao::class.java).getDescriptionByType(
                "new_edition_ipo_addr"
            )
        if (CommonUtils.isEmpty(urlStr)) {
            Log4a.e("IPOActivity", "IPO url is null, set to default")
            urlStr = "https://ipo.broker.example:20443/"
        }
        if (!TextUtils.isEmpty(urlStr)) {
            // urlStr is joined to "mobile" with no separator, so the base must end with a slash.
            var url = "${urlStr}mobile"

            // An explicit "selection" extra wins. Otherwise "from" decides: daishangshi gives 2,
            // yishangshi gives 3, and anything else or a missing extra gives 1. A selection
            // outside 1 to 3 leaves the path ending at "mobile".
            val selection = intent.getIntExtra("selection", when (intent.getStringExtra("from")) { "daishangshi" -> 2; "yishangshi" -> 3; else -> 1 })
            when (selection) {
                1 -> {
                    url += "/newipo/subscribe"
                }
                2 -> {
                    url += "/newipo/wait"
                }
                3 -> {
                    url += "/newipo/marketed"
                }
            }
            url = H5Util.overriderOrAddCommonParas(url, this)
            // The query always carries exchangeNo=HKEX. Login parameters follow only when either
            // login flag is set.
            url = H5Util.replaceOrAppendQueryValue(url, "exchangeNo", "HKEX")
            // Logged-in users get clientNo, the DES-encrypted password and isMemberAccount: T for
            // unified login, F for stock-only login.
            if (Global.isStockLogin || Global.isUnifiedLogin) {
                url = H5Util.replaceOrAppendQueryValue(url, "clientNo", Global.stockUserAccount)
                url = H5Util.replaceOrAppendQueryValue(
                    url, "pwd", DesEncrypt.encrypt(Global.stockUserPassWd)
                )
                url = if (Global.isUnifiedLogin) {
                    H5Util.replaceOrAppendQueryValue(url, "isMemberAccount", "T")
                } else {
                    H5Util.replaceOrAppendQueryValue(url, "isMemberAccount", "F")
                }
            } else {
                // Without a login, an authToken cookie entry is synced for the page host in place
                // of account parameters.
                AgentWebConfig.syncCookie(H5Util.getHost(url), "authToken=")
            }

            finalUrl = url
            // Only logs the host's cookies; the URL is not changed.
            CookieManager.getInstance()?.let {
                LogUtils.d("getCookie" + it.getCookie(H5Util.getHost(url)) + " url" + H5Util.getHost(url))
            }
        }
        return finalUrl
    }

    private fun registerJs() {
        // Registers the three bridge handlers the page can call. This runs only when the fragment
        // is first created.
        webViewFragment?.setRegisterJs { webView ->
            webView?.registerHandler("openFinanceDetail") { data, _ ->
                data?.let {
                    // optString returns empty strings for missing fields. The handler opens
                    // ChildWebviewActivity with the link plus common parameters, title, strCode
                    // and contractName.
                    val jsonObject = JSONObject(it.toString())
                    val url = jsonObject.optString("link")
                    val title = jsonObject.optString("title")
                    val contractName = jsonObject.optString("contractName")
                    val strCode = jsonObject.optString("strCode")
                    val intent = Intent(this@IPOActivity, ChildWebviewActivity::class.java)
                    val childUrl = H5Util.addCommonParasToUrl(url, this@IPOActivity)
                    intent.putExtra("url_key", childUrl)
                    intent.putExtra("key_title", title)
                    intent.putExtra("strCode", strCode)
                    intent.putExtra("contractName", contractName)
                    ActivityUtils.navigateTo(intent)
                }
            }
            webView?.registerHandler("marketedDetial") { data, _ ->
                data?.let {
                    // Replaces Global.gContractInfoList with one entry per list item, resolved
                    // through MarketUtils, then sets Global.gContractInfoIndex from index. toInt
                    // throws if index is missing or not numeric. Without a list the globals keep
                    // their old values, but the detail screen still opens.
                    val jsonObject = JSONObject(it.toString())
                    val index = jsonObject.optString("index")
                    val jsonArray = jsonObject.optJSONArray("list")
                    jsonArray?.let {
                        Global.gContractInfoList.clear()
                        var i = 0; val len = it.length(); while (i < len) {
                            val item = it.get(i)
                            // Gson maps each item by field name onto ContractShortInfo; keys that
                            // are absent leave those fields null.
                            val shortInfo = Gson().fromJson(
                                item.toString(),
                                ContractShortInfo::class.java
                            )
                            shortInfo?.let {
                                val contractInfo = MarketUtils.getContractInfo(
                                    shortInfo.commodityType,
                                    shortInfo.exchangeNo,
                                    shortInfo.commodityNo
                                )
                                Global.gContractInfoList.add(contractInfo)
                            }
                            i++
                        }
                        Global.gContractInfoIndex = index.toInt()
                    }

                    val para: MutableMap<String, Any> = ArrayMap<String, Any>()
                    para["PARA_NO_LOGIN"] = true
                    this@IPOActivity.launchActivity("/shell/ContractDetail3Activity", para)
                }
            }
            // The page's register action opens OpenAccountActivity and ignores the payload.
            webView?.registerHandler("ipoGoRegister") { _, _ ->
                ActivityUtils.navigateTo(Intent(this@IPOActivity, OpenAccountActivity::class.java))
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key never reaches super. It returns the fragment's onBackPressed result, or
        // false when no fragment exists.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return webViewFragment?.onBackPressed() ?: false
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread5(event: EventBusUtil.OutLoginEvent) {
        // When isType is set and either login flag is true, clientNo and the DES-encrypted
        // password are sent to the page's "login" JavaScript handler, so the loaded page gets the
        // login without a rebuilt URL.
        if (event.isType) {
            if (Global.isStockLogin || Global.isUnifiedLogin) {
                webViewFragment?.getWebView()?.run {
                    callHandler("login", "{\"clientNo\":\"${Global.stockUserAccount}\",\"pwd\":\"${DesEncrypt.encrypt(Global.stockUserPassWd)}\"}")
                }
            }
        }
    }

    fun goRenGouJiLu() {}

    /**
     * Gson target for each entry of the marketedDetial list; only these three fields are read.
     */
    data class ContractShortInfo(
        var commodityNo: String?,
        var exchangeNo: String?,
        var commodityType: String?
    ): IKeepProguard
}
