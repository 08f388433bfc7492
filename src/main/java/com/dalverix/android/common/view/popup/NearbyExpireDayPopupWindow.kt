/*
 * Pops up a hint bubble, inflated from item_nearby_expire_day_certificate_download_item, near the
 * right edge of the screen just below an anchor view. The screen size is captured once at
 * construction. show(anchor) fills tvTitle with the hint text and places the window using the
 * anchor's position on screen.
 */
package com.dalverix.android.common.view.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.dalverix.android.common.R
import com.dalverix.android.common.utils.DensityUtil

class NearbyExpireDayPopupWindow(
    context: Context,
    width: Int,
    height: Int
) : PopupWindow(context) {
    /**
     * Pixel size of the default display when the popup was built; only screenWidth is used for
     * placement.
     */
    private var screenWidth = 0
    private var screenHeight = 0

    constructor(context: Context) : this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    init {
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
        setWidth(width)
        setHeight(height)
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        val view = View.inflate(context, R.layout.item_nearby_expire_day_certificate_download_item, null)
        setContentView(view)
    }

    fun show(anchor: View) {
        //获取锚点视图在屏幕上的位置
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)

        val view = contentView
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        if (tvTitle != null) {
            tvTitle.text = view.context.getString(R.string.nearby_expire_day_hint)
        }
        val xoff = DensityUtil.dip2px(anchor.context, 10f)
        // WRAP_CONTENT and MATCH_PARENT are negative, so in those cases the measured width of the
        // content is used instead.
        val popupWidth = if (width >= 0) width else {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            view.measuredWidth
        }
        // x puts the popup's right edge 10dp from the screen's right edge: at density 3 with a 400
        // px popup, 1080 - 30 - 400 = 650 px. y overlaps the anchor's bottom edge by 5dp.
        showAtLocation(anchor, Gravity.NO_GRAVITY, screenWidth - xoff - popupWidth, location[1] + anchor.height - DensityUtil.dip2px(anchor.context, 5f))
    }
}
