/*
 * Lays out the market menu as a list of blocks, each row showing a block name above a two-column
 * grid of that block's child entries. On every bind the row queries BourseDao by the bean's
 * blockId and hands the result to a new ChildMarketRightAdapter, which handles the taps.
 */
package com.drateren.newmtrader.three.optional

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalverix.android.common.businessmodel.db.BourseBean
import com.dalverix.android.common.db.beandao.BourseDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.language.LanguagesManager
import com.dalverix.android.common.view.rvadapter.CommonAdapter
import com.dalverix.android.common.view.rvadapter.base.ViewHolder
import com.drateren.newmtrader.R
import java.util.Locale

class MarketRightAdapter(context: Context?, datas: MutableList<BourseBean>) :
    CommonAdapter<BourseBean>(context, R.layout.item_marker_right, datas) {
    override fun convert(holder: ViewHolder?, bean: BourseBean?, position: Int, payloads: List<Any>?) {
        val languageType = LanguagesManager.getAppLanguage(mContext)
        if (!LanguagesManager.isAuto(mContext) && LanguagesManager.equalsLanguage(languageType, Locale.US)) {
            holder?.setText(com.dalverix.android.search.R.id.tv_name, bean?.blockEnName)
        } else {
            holder?.setText(com.dalverix.android.search.R.id.tv_name, bean?.blockName)
        }
        // The first row's title is hidden, so position 0 shows only its grid. Both branches set
        // visibility because recycled views keep whatever they had before.
        if (position == 0) {
            holder?.setVisible(com.dalverix.android.search.R.id.tv_name, false)
        } else {
            holder?.setVisible(com.dalverix.android.search.R.id.tv_name, true)
        }
        val rvView = holder?.getView<RecyclerView>(com.dalverix.android.me.R.id.rv_view)
        // A new layout manager and adapter are attached on each bind, replacing whatever a
        // recycled row held.
        rvView?.layoutManager = GridLayoutManager(mContext, 2)
        val adapter: ChildMarketRightAdapter
        val list: MutableList<BourseBean> = ArrayList()
        val dao = AccessDbManager.create(BourseDao::class.java)
        // A null bean passes a null blockId to the query. The rows are copied into a fresh list,
        // so the child adapter owns its data.
        list.addAll(dao.getGourpExchange(bean?.blockId))

        adapter = ChildMarketRightAdapter(mContext, list)
        rvView?.adapter = adapter
    }
}
