/*
 * Renders the top-level market blocks as expandable sections: each row shows the block name and
 * holds a three-column grid of its child exchanges. The children come from
 * BourseDao.getGourpExchange for the block's id and are shown by ChildMarketFuturesAdapter.
 * Tapping the header row toggles the grid and swaps the arrow icon.
 */
package com.drateren.newmtrader.adapter.three

import android.content.Context
import android.view.View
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

class MarketFuturesAdapter(context: Context?, datas: List<BourseBean?>?) :
    CommonAdapter<BourseBean>(
        context,
        R.layout.item_marker_futures,
        datas
    ) {
    override fun convert(
        holder: ViewHolder?,
        bean: BourseBean?,
        position: Int,
        payloads: List<Any>?
    ) {
        val language = LanguagesManager.getAppLanguage(
            mContext
        )
        val isAuto = LanguagesManager.isAuto(mContext)

        // Same rule as in ChildMarketFuturesAdapter: the English name appears only for an explicit
        // US English choice.
        if (!isAuto && LanguagesManager.equalsLanguage(language, Locale.US)) {
            holder?.setText(com.dalverix.android.search.R.id.tv_name, bean?.blockEnName)
        } else {
            holder?.setText(com.dalverix.android.search.R.id.tv_name, bean?.blockName)

        }

        // Only the first row gets the special header background; other rows clear it, because a
        // recycled row view may still carry it from position 0.
        if (position == 0) {
            holder?.setBackgroundRes(
                R.id.rl_tab,
                R.drawable.bg_market_futures_tab_first
            )
        } else {
            holder?.getView<View>(R.id.rl_tab)?.background = null
        }
        val rvView = holder?.getView<RecyclerView>(com.dalverix.android.me.R.id.rv_view)
        rvView?.layoutManager = GridLayoutManager(
            mContext, 3
        )
        val childs =
            ArrayList<BourseBean>()
        // Each bind queries the database and builds a new child adapter for this block's id.
        val bourseDao = AccessDbManager.create(BourseDao::class.java)
        childs.addAll(bourseDao.getGourpExchange(bean?.blockId))
        rvView?.adapter =
            ChildMarketFuturesAdapter(mContext, childs)
        holder?.setOnClickListener(R.id.rl_tab) {
            // A hidden grid expands and shows the up arrow; a visible one collapses and shows the
            // down arrow.
            if (rvView?.visibility == View.GONE) {
                rvView?.visibility = View.VISIBLE
                holder?.setImageResource(R.id.iv_expand, R.mipmap.arrow_totop)
            } else {
                rvView?.visibility = View.GONE
                holder?.setImageResource(R.id.iv_expand, R.mipmap.arrow_tobottom)

            }
        }
    }
}
