/*
 * Inflates a fixed layout into this FrameLayout when it is built, then fills its three label and
 * value TextView pairs on each setData call.
 */
package com.drateren.newmtrader.module.margincenter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.drateren.newmtrader.R

class MarginAgreeHuanQuanViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    init {
        // Passing this as the root attaches the inflated views at once, so findViewById in setData
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.item_margin_agree_huan_quan_top, this)
    }

    fun setData(data: Any?) {
        // All six views get the same framework string, whatever data holds, and the ?. calls skip
        // any id the inflated layout lacks.
        findViewById<TextView>(R.id.tvNameLabel)?.text = resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvName)?.text = resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvCodeLabel)?.text = resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvCode)?.text = resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvShuliangLabel)?.text = resources?.getString(android.R.string.VideoView_error_button)
        findViewById<TextView>(R.id.tvShuliang)?.text = resources?.getString(android.R.string.VideoView_error_button)
    }
}
