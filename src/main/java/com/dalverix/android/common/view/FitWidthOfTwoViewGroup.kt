/*
 * A View that draws two strings on one line, the left one flush left and the right one flush
 * right, each centered vertically. calcSize picks one shared text size: it starts at 12 dp and
 * steps down 1 px until both widths plus a 5 dp gap fit in measuredWidth, stopping at 6 dp. The
 * size is recomputed on every draw and whenever the text changes; colors are set separately.
 */
package com.dalverix.android.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.dalverix.android.common.utils.DensityUtil
import com.drateren.livedata.GlobalViewConfig

class FitWidthOfTwoViewGroup : View {


    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    ) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        // The 16 dp size set here is overwritten by calcSize before anything is drawn.
        leftTextPaint.isAntiAlias = true
        leftTextPaint.isDither = true
        leftTextPaint.textSize = DensityUtil.dp2px(context, 16.0f).toFloat()
        rightTextPaint.isAntiAlias = true
        rightTextPaint.isDither = true
        rightTextPaint.textSize = DensityUtil.dp2px(context, 16.0f).toFloat()
    }

    private var leftTextPaint: Paint = Paint()
    private var rightTextPaint: Paint = Paint()
    /**
     * A scratch paint used only for measuring during the size search. Only its text size is
     * changed, and the result is then copied to the two drawing paints.
     */
    private var calcTextPaint: Paint = Paint()

    private var leftText: String = ""
    private var rightText: String = ""
    private val MAX_SIZE_DP = 12f
    private val MIN_SIZE_DP = 6f
    private var interval_dp = 5f

    override fun onDraw(canvas: Canvas?) {
        calcSize()
        val leftBaseline = GlobalViewConfig.getCenterVerticalY(leftTextPaint, height / 2F, leftText)
        val rightBaseline =
            GlobalViewConfig.getCenterVerticalY(rightTextPaint, height / 2F, rightText)
        canvas?.drawText(leftText, 0f, leftBaseline, leftTextPaint)
        val rightWidth = rightTextPaint.measureText(rightText)
        // The right string starts at width minus its measured width, so its end lines up with the
        // view's right edge.
        canvas?.drawText(rightText, width - rightWidth, rightBaseline, rightTextPaint)

    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setLeftAndRightText(leftText: String, rightText: String) {
        this.leftText = leftText
        this.rightText = rightText
        calcSize()
        invalidate()
    }

    /**
     * The parameters carry color ints despite their names. Only invalidation is needed because
     * color does not change the measured widths.
     */
    fun setLeftAndRightTextColor(leftText: Int, rightText: Int) {
        leftTextPaint.color = leftText
        rightTextPaint.color = rightText
        invalidate()
    }


    //计算大小 并设置
    private fun calcSize() {
        // Worked example at density 2: the search starts at 24 px with a 10 px gap. If 24 px does
        // not fit, it tries 23, 22 and so on, and takes the first size that fits. If it reaches
        // the 12 px floor without fitting, middleTextSize keeps the floor value. With
        // measuredWidth still 0, before measurement, the result is always the floor.
        val interval = DensityUtil.dp2px(context, interval_dp)
        var iterationTextSize = DensityUtil.dp2px(context, MAX_SIZE_DP).toFloat()
        var middleTextSize = DensityUtil.dp2px(context, MIN_SIZE_DP).toFloat()
        while (true) {
            calcTextPaint.textSize = iterationTextSize.toFloat()
            val leftTextWidth = calcTextPaint.measureText(leftText)
            val rightTextWidth = calcTextPaint.measureText(rightText)
            if (leftTextWidth + rightTextWidth + interval > measuredWidth) {
                iterationTextSize--
            } else {
                middleTextSize = iterationTextSize
                break
            }
            if (iterationTextSize <= middleTextSize) {
                break
            }
        }
        leftTextPaint.textSize = middleTextSize.toFloat()
        rightTextPaint.textSize = middleTextSize.toFloat()
    }
}
