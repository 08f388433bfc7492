/*
 * Hosts a single web-view fragment under a title bar whose texts come from intent extras. onCreate
 * builds the view first, which adds the fragment, fills the title and wires the clicks, and then
 * reads the URL extra into the source flag. Both the back icon and the hardware back key call the
 * fragment's onBackPressed, so the page's own history is handled before the activity acts. Page
 * titles that the fragment reports later replace the title text from the intent.
 */
package com.drateren.newmtrader.module.contractdetail

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.view.popup.ScreenShotPopup
import com.dalverix.android.search.mvvm.view.activity.SearchActivity
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.contractdetail.agentwebview.AgentWebViewFragment

class ChildWebviewActivity : BaseActivity() {
    companion object

    /**
     * Set once in showTraditionBuyFragment; all back handling returns early or does nothing while
     * it is null.
     */
    private var tab2Fragment: AgentWebViewFragment? = null
    private var from: String? = null
    /**
     * Becomes true only when the URL extra equals "OptionalDialog".
     */
    private var fromOptionDialog = false
    private var screenShotPopup: ScreenShotPopup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    override fun layoutId(): Int {
        return R.layout.app_activity_child_webview
    }

    private fun initView() {
        showTraditionBuyFragment()
        initTitle()
        dealClick()
    }

    private fun initTitle(){
        val key_title: String? = intent.getStringExtra(AgentWebViewFragment.KEY_TITLE)
        val contractName: String? = intent.getStringExtra("contractName")
        val strCode: String? = intent.getStringExtra("strCode")

        findViewById<AppCompatTextView>(R.id.tv_name_left).setText(contractName)
        findViewById<TextView>(R.id.tv_name).setText(key_title)
        findViewById<TextView>(R.id.tv_ex).setText(strCode)
    }

    private fun dealClick() {
        // The activity is not finished here; the fragment's onBackPressed decides what happens.
        findViewById<ImageView?>(R.id.iv_back).setOnClickListener(View.OnClickListener {
            if (tab2Fragment != null) {
                tab2Fragment!!.onBackPressed()
            }
        })

        // The whole container forwards its click to the back icon, so both run the same handler.
        findViewById<LinearLayout?>(R.id.ll_container).setOnClickListener(View.OnClickListener {
            findViewById<ImageView?>(R.id.iv_back).performClick()
        })

        findViewById<ImageView?>(R.id.iv_share).setOnClickListener(View.OnClickListener {
            // The popup is created on first use and anchored to the back icon.
            if (screenShotPopup == null) {
                screenShotPopup = ScreenShotPopup(this)
            }
            if (screenShotPopup != null) {
                screenShotPopup!!.showPopup(findViewById<ImageView?>(R.id.iv_back), null)
            }
        })

        findViewById<ImageView?>(R.id.iv_search).setOnClickListener(View.OnClickListener {
            ActivityUtils.navigateTo(SearchActivity::class.java)
        })
    }

    private fun initData() {
        from = intent.getStringExtra(AgentWebViewFragment.URL_KEY)
        if (from != null) {
            if (from == "OptionalDialog") {
                fromOptionDialog = true
            }
        }
    }

    /**
     * On the first call a new fragment is created with the URL and a clickTime stamp, its title
     * callback is wired to tv_name, and it is added to flWebViewHolder. On later calls the
     * existing fragment is only shown. In both cases loadUrl is called with the intent URL once
     * the commit has been scheduled.
     */
    private fun showTraditionBuyFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val extras = Bundle()
        extras.putLong("clickTime", System.currentTimeMillis())
        val stringExtra = intent.getStringExtra(AgentWebViewFragment.URL_KEY)
        extras.putString(AgentWebViewFragment.URL_KEY, stringExtra)
        if (tab2Fragment == null) {
            tab2Fragment = AgentWebViewFragment.getInstance(extras)

            tab2Fragment?.setOnReceiveTitleListener {
                findViewById<TextView?>(R.id.tv_name).setText(it)
            }

            tab2Fragment?.let { transaction.add(R.id.flWebViewHolder, it) }

        } else {
            transaction.show(tab2Fragment!!)
        }

        transaction.commitAllowingStateLoss()
        tab2Fragment?.loadUrl(stringExtra)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // For back, the fragment's result is returned: true consumes the key and keeps the
            // activity open. With no fragment, false is returned and super is not called. Other
            // keys fall through to super.onKeyDown.
            KeyEvent.KEYCODE_BACK -> return if (tab2Fragment == null) {
                false
            } else tab2Fragment!!.onBackPressed()
            else -> {}
        }
        return super.onKeyDown(keyCode, event)
    }


}
