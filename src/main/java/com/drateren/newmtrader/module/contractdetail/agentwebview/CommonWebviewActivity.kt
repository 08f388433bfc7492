/*
 * Hosts a web page in an AgentWebViewFragment placed in the flWebViewHolder container, taking the
 * page URL and the first action-bar title from intent extras keyed by the fragment's constants.
 * onCreate runs initView, which attaches the fragment and starts loading, then sets the title and
 * wires the buttons. Titles reported by the fragment overwrite the action-bar title, the close
 * button finishes the activity, and both the left arrow and the hardware back key go to the
 * fragment's onBackPressed.
 */
package com.drateren.newmtrader.module.contractdetail.agentwebview

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalverix.android.common.base.BaseActivity
import com.drateren.newmtrader.R

class CommonWebviewActivity : BaseActivity() {
    private var from: String? = null
    private var fromOptionDialog = false
    /**
     * Single fragment instance. It stays null only until showTraditionBuyFragment runs, and every
     * later use checks it first.
     */
    private var tab2Fragment: AgentWebViewFragment? = null
    override fun layoutId(): Int {
        return R.layout.app_activity_common_webview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        showTraditionBuyFragment()
        initTitle()
        dealClick()
    }

    private fun initTitle() {
        val title = intent.getStringExtra(AgentWebViewFragment.KEY_TITLE)
        findViewById<TextView>(R.id.tv_actionbar_title).text = title
    }

    private fun dealClick() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(View.OnClickListener { v: View? ->
            finish()
        })
        findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener { view: View? ->
            if (tab2Fragment != null) tab2Fragment!!.onBackPressed()
        }
    }

    private fun initData() {}
    private fun showTraditionBuyFragment() {
        val ft = supportFragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putLong("clickTime", System.currentTimeMillis())

        val url = intent.getStringExtra(AgentWebViewFragment.URL_KEY)
        bundle.putString(AgentWebViewFragment.URL_KEY, url)
        // The first call creates and adds the fragment, and a repeated call only re-shows the
        // existing one; both paths then pass the current URL to loadUrl.
        if (tab2Fragment == null) {
            tab2Fragment = AgentWebViewFragment.getInstance(bundle)
            if (tab2Fragment != null) tab2Fragment!!.setOnReceiveTitleListener { title: String? ->
                findViewById<TextView>(R.id.tv_actionbar_title).text = title
            }
            if (tab2Fragment != null) ft.add(R.id.flWebViewHolder, tab2Fragment!!)
        } else {
            if (tab2Fragment != null) ft.show(tab2Fragment!!)
        }
        // Allowing state loss keeps the commit from throwing if the activity state was already
        // saved.
        ft.commitAllowingStateLoss()
        if (tab2Fragment != null) tab2Fragment!!.loadUrl(url)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // For the back key, the fragment's return value decides whether the event counts as
        // handled, and super.onKeyDown is not called. Without a fragment it returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) return if (tab2Fragment == null) false else tab2Fragment!!.onBackPressed()
        return super.onKeyDown(keyCode, event)
    }

    companion object
}
