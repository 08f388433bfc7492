/*
 * Looks up the personal-list widgets in an inflated root and stores them on the proxy view, then
 * has the proxy set them up. ensureUI must run bindView before initGroupViews, because the proxy's
 * setup dereferences these fields with !! and throws if any is still null.
 */
package com.dalverix.android.me.mvvm.viewmodel

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dalverix.android.common.base.IBindView
import com.dalverix.android.me.R

class PersonalListBindView(private val proxyView: PersonalListProxyView) : IBindView {
    override fun ensureUI(root: View) {
        bindView(root)
        initGroupViews(root)
    }

    private fun initGroupViews(root: View) {
        proxyView.initView(root)
    }


    private fun bindView(root: View) {
        proxyView.ivSet = root.findViewById(R.id.fragment_personal_list_iv_set)
        proxyView.ivDarkly = root.findViewById(R.id.fragment_personal_list_iv_darkly)
        proxyView.ivNewsCount = root.findViewById(R.id.fragment_personal_list_iv_news_count)
        proxyView.ivNews = root.findViewById(R.id.fragment_personal_list_iv_news)
        proxyView.recyclerView = root.findViewById(R.id.fragment_personal_list_recycle)
    }
}
