/*
 * Shows one web page, taken from the "url_key" extra, in an AgentWebViewFragment and copies the
 * page title into the action bar. showWebViewFragment reuses a fragment already in
 * flWebViewHolder, as after recreation, or creates one, and adds it only if it is not yet added.
 * The back key walks the WebView history and finishes the activity once there is nothing to go
 * back to, while the action-bar arrow always finishes.
 */
package com.drateren.newmtrader.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import com.dalverix.android.common.base.BaseActivity
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.contractdetail.agentwebview.AgentWebViewFragment

class IpoChildActivity:BaseActivity() {
    private var webViewFragment: AgentWebViewFragment? = null

    override fun layoutId(): Int {
        return R.layout.app_activity_ipo_child
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_actionbar2).setOnClickListener {
            val intent = Intent(this@IpoChildActivity, NewsActivity::class.java)
            intent.putExtra("showPage", 1)
            startActivity(intent)
        }

        showWebViewFragment()
    }

    private fun showWebViewFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val args = Bundle()
        args.putLong("clickTime", System.currentTimeMillis())
        val url = intent.getStringExtra("url_key")
        args.putString("url_key", url)

        if (webViewFragment == null) {
            // Checking the container first avoids adding a second fragment when the system
            // restored one. The title listener is attached again either way.
            webViewFragment = (supportFragmentManager.findFragmentById(R.id.flWebViewHolder) as? AgentWebViewFragment)
                ?: AgentWebViewFragment.getInstance(args)
            webViewFragment?.setOnReceiveTitleListener(object :
                AgentWebViewFragment.OnReceiveTitleListener {
                override fun onReceiveTitle(title: String?) {
                    findViewById<TextView>(R.id.tv_actionbar_title)?.text = title
                }
            })
            webViewFragment?.let { if (!it.isAdded) fragmentTransaction.add(R.id.flWebViewHolder, it) }
        } else {
            webViewFragment?.let { fragmentTransaction.show(it) }
        }

        fragmentTransaction.commitAllowingStateLoss()
        webViewFragment?.loadUrl(url)
    }

    /**
     * Returns true only when the WebView went back. After finish, and for every other key, it
     * returns false without calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var isBackKey = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webViewFragment?.getWebView()?.canGoBack() == true) {
                webViewFragment?.getWebView()?.goBack()
                isBackKey = true
            } else {
                finish()
            }
        }
        return isBackKey
    }
}
