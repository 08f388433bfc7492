/*
 * A FrameLayout that draws its children first and then paints its background shape behind them,
 * with a border on top. It uses a filled circle when round is set and a rounded rectangle
 * otherwise. onSizeChanged turns the padding and stroke width into two rectangles and builds the
 * fill shader from the current colors. drawChild reads those rectangles and the shader on every
 * frame, so size changes and background color changes must pass through onSizeChanged before the
 * next draw. The two setters change colors at runtime; only the background color needs the shader
 * rebuilt.
 */
package com.dalverix.android.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

import com.dalverix.android.common.utils.DensityUtil

import kotlin.properties.Delegates

class AccessSelectorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var colorBg: Int = 0
    /**
     * A value of 0 means no second color, so the fill is a solid colorBg instead of a two-color
     * gradient.
     */
    private var colorBgSecond: Int = 0
    private var mCornerRadius: Int = 0
    private var strokeWith: Int = 0
    private var strokeColor: Int = 0
    /**
     * Selects the gradient axis when a second color is set: 1 is horizontal, 2 is the top-left to
     * bottom-right diagonal, and 3 is vertical. Only these three values assign a shader in
     * onSizeChanged.
     */
    private var directionIndex: Int = 0
    private var mStrokePaint: Paint? = null
    private var mPaint: Paint? = null
    private var mPath: Path = Path()
    /**
     * The notNull delegates hold no value until initDrawAttributes or onSizeChanged assigns them,
     * and reading them earlier throws. Drawing happens after layout has called onSizeChanged.
     */
    private var mXfermode: PorterDuffXfermode by Delegates.notNull()
    private var mContentRF: RectF by Delegates.notNull()
    private var mStrokeContentRF: RectF by Delegates.notNull()
    private var mDy: Int = 0
    private var round: Boolean by Delegates.notNull()
    private var shader: LinearGradient by Delegates.notNull()

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        //获取自定义属性列表
        val a = context.obtainStyledAttributes(
            attrs,
            com.dalverix.android.common.R.styleable.AccessSelectorLayout
        )
        try { //从自定义属性列表中获取自定义属性对应的值
            mCornerRadius = a.getDimensionPixelSize(
                com.dalverix.android.common.R.styleable.AccessSelectorLayout_cornerRadius,
                DensityUtil.dp2px(context, 0f)
            )
            // The default -0x1 has every bit set, which is opaque white as an ARGB color int.
            colorBg = a.getColor(
                com.dalverix.android.common.R.styleable.AccessSelectorLayout_background_color, -0x1
            )
            colorBgSecond =
                a.getColor(com.dalverix.android.common.R.styleable.AccessSelectorLayout_background_second_color, 0)
            directionIndex =
                a.getColor(com.dalverix.android.common.R.styleable.AccessSelectorLayout_color_direction, 1)
            round =
                a.getBoolean(com.dalverix.android.common.R.styleable.AccessSelectorLayout_round, false)
            strokeColor =
                a.getColor(com.dalverix.android.common.R.styleable.AccessSelectorLayout_stroke_color, 0)
            // Defaults to 0 px, so the content rectangle then matches the stroke rectangle and the
            // border is drawn with width 0.
            strokeWith = a.getDimensionPixelSize(
                com.dalverix.android.common.R.styleable.AccessSelectorLayout_stroke_width,
                DensityUtil.dp2px(context, 0f)
            )
        } finally {
            a.recycle()
        }
    }

    init {
        initAttributes(context, attrs)
        initDrawAttributes()
        //解决部分系统开启硬件加速有的可能会导致某个位数设置不生效
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private fun initDrawAttributes() {
        mXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
        mPaint = Paint()
        mStrokePaint = Paint()
    }

    /**
     * Worked example: w=200, h=100, no padding, strokeWith=4 gives a stroke rect of (0,0,200,100)
     * and a content rect of (4,4,196,96). With direction 1, the gradient runs from colorBgSecond
     * at x=0 to colorBg at x=200.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val l = paddingLeft.toFloat()
        val t = paddingTop.toFloat()
        val r = (w - paddingRight).toFloat()
        val b = (h - paddingBottom).toFloat()
        mStrokeContentRF = RectF(l, t, r, b)
        mContentRF = RectF(
            l + strokeWith, t + strokeWith, r - strokeWith,
            b - strokeWith
        )
        if (colorBgSecond != 0) {
            when (directionIndex) {
                1 -> {
                    shader = LinearGradient(
                        l, t, r, t, colorBgSecond, colorBg,
                        Shader.TileMode.CLAMP
                    )
                }
                2 -> {
                    shader = LinearGradient(
                        l, t, r, b, colorBgSecond, colorBg,
                        Shader.TileMode.CLAMP
                    )
                }
                3 -> {
                    shader = LinearGradient(
                        l, t, l, b, colorBgSecond, colorBg,
                        Shader.TileMode.CLAMP
                    )
                }
            }
        } else {
            // Both ends get the same color, so the shader paints a solid fill and drawChild can
            // always draw through a shader.
            shader =
                LinearGradient(l, t, r, b, colorBg, colorBg, Shader.TileMode.CLAMP)
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        canvas ?: return
        drawChild(canvas) { super.dispatchDraw(it) }
    }

    private fun drawChild(canvas: Canvas, block: (canvas: Canvas) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //只包含子View内容
            canvas.saveLayer(
                0f, 0f, canvas.width.toFloat(), canvas.height
                    .toFloat(), mPaint
            )
        }
        // The children are drawn first, so the DST_OVER background that follows only fills pixels
        // the children left transparent, and it shows behind them.
        block.invoke(canvas)

        // mPath is reset after drawing so the rect and round-rect added here do not pile up across
        // frames.
        val checkPoint = mPath
        checkPoint.addRect(mContentRF, Path.Direction.CW)
        when (round) {
            true -> {
                // The circle is centered on the whole view, not the padded area, and its radius is
                // the corner radius. For example, a 100×100 view with a 50 px radius gets a circle
                // that touches all four edges.
                checkPoint.addCircle(
                    (width / 2).toFloat(),
                    (height / 2).toFloat(),
                    mCornerRadius.toFloat(), Path.Direction.CW
                )
            }
            false -> {
                checkPoint.addRoundRect(
                    mContentRF,
                    mCornerRadius.toFloat(),
                    mCornerRadius.toFloat(), Path.Direction.CW
                )
            }
        }
        checkPoint.fillType = Path.FillType.EVEN_ODD
        // Path.FillType.EVEN_ODD表示根据相交个数的奇偶来决定是否填充
        mPath = checkPoint

        // The shader is reapplied on each draw, so a shader rebuilt by onSizeChanged takes effect
        // on the next frame.
        mPaint?.xfermode = mXfermode
        mPaint?.shader = shader
        when (round) {
            true -> {
                mPaint?.let {
                    canvas.drawCircle(
                        (width / 2).toFloat(),
                        (height / 2).toFloat(),
                        mCornerRadius.toFloat(), it
                    )
                }
            }
            false -> {
                mPaint?.let {
                    //drawRoundRect 本身可以设置 光滑圆角
                    canvas.drawRoundRect(
                        mContentRF,
                        mCornerRadius.toFloat(),
                        mCornerRadius.toFloat(), it
                    )
                }
            }
        }
        // The stroke keeps the default xfermode, so the border paints over the children. It is
        // centered on the edge of mStrokeContentRF, so half of its width falls outside that
        // rectangle.
        mStrokePaint?.style = Paint.Style.STROKE
        mStrokePaint?.strokeWidth = strokeWith.toFloat()
        mStrokePaint?.color = strokeColor
        mStrokePaint?.isAntiAlias = true
        mStrokePaint?.isFakeBoldText = true
        mStrokePaint?.strokeCap = Paint.Cap.ROUND
        when (round) {
            true -> {
                mStrokePaint?.let {
                    canvas.drawCircle(
                        (width / 2).toFloat(),
                        (height / 2).toFloat(),
                        mCornerRadius.toFloat(),
                        it
                    )
                }
            }
            false -> {
                mStrokePaint?.let {
                    //drawRoundRect 本身可以设置 光滑圆角
                    canvas.drawRoundRect(
                        mStrokeContentRF,
                        mCornerRadius.toFloat(),
                        mCornerRadius.toFloat(), it
                    )
                }
            }

        }

        //绘制完成后，重置path
        mPath.reset()
        // This pops the layer saved above and composites the children together with the
        // background.
        canvas.restore()
    }

    /**
     * 设置背景颜色并重绘
     */
    fun setSelectorBgColor(bgcolor: Int) {
        // The shader captures colorBg when it is created, so calling onSizeChanged with the
        // current size rebuilds it; invalidate alone would redraw with the old color.
        this.colorBg = bgcolor; onSizeChanged(width, height, width, height); invalidate()
    }


    /**
     * 设置描边颜色并重绘
     */
    fun setSelectorStrokeColor(mStrokeColor: Int) {
        // strokeColor is copied into mStrokePaint on every draw, so invalidating is enough here.
        this.strokeColor = mStrokeColor; invalidate()
    }

}
