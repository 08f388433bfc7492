/*
 * A FrameLayout that inflates item_multi_cell_top into itself when it is built, then fills that
 * layout's text cells through setData. Every shorter constructor hands off to the four-argument
 * one, so inflation happens exactly once whichever constructor is used. setData looks up each of
 * eight cells by id and writes the same platform string resource into each one.
 */
package com.drateren.newmtrader.module.margincenter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.drateren.newmtrader.R

class MultiCellViewGroup : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(
                context,
                attrs,
                defStyleAttr,
                defStyleRes
            ) {
        // Inflating with this as root attaches the layout's views as children, so setData's
        // findViewById calls can find them; the shorter constructors reach here with 0 for any
        // style argument they lack.
        LayoutInflater.from(context).inflate(R.layout.item_multi_cell_top, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * Each lookup uses a safe call, so a cell id missing from the inflated layout is skipped
     * instead of throwing, and the rest are still set.
     */
    fun setData(data: Any?) {
        findViewById<TextView>(R.id.tvContractName)?.text =
            resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvDirection)?.text =
            resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvQixian)?.text =
            resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvNianlilve)?.text =
            resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvZhuangtai)?.text =
            resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvDaiTongYiHuanQuanLiang)?.text =
            resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvZuiWanHuanQuanShiJian)?.text =
            resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvDaoQiRi)?.text =
            resources?.getString(android.R.string.VideoView_error_button)
    }
}
