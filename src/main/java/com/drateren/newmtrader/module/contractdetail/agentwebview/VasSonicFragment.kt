package com.drateren.newmtrader.module.contractdetail.agentwebview

import android.os.Bundle

/**
 * The web page the detail pager falls back to for a tab it has no own page for. It is an
 * [AgentWebViewFragment] showing the address under [AgentWebViewFragment.URL_KEY] of its
 * arguments (an empty page when there is none); the page is loaded the usual way, with no
 * VasSonic preloading.
 */
class VasSonicFragment : AgentWebViewFragment() {
    companion object {
        fun create(bundle: Bundle?): VasSonicFragment {
            val fragment = VasSonicFragment()
            bundle?.let { fragment.arguments = it }
            return fragment
        }
    }
}
