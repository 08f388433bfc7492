/*
 * A TextView with two optional styles read from XML attributes: fake bold applied on the paint,
 * and an underline added by wrapping the inflated text in an UnderlineSpan. Every constructor goes
 * through init, and when attrs is null neither style is applied.
 */
package com.dalverix.android.common.view

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.dalverix.android.common.R

/**
 *
 * 通用TextView
 * 功能：
 * 1、是否加粗
 * 2、是否有下划线
 *
 */
class AccessTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private var isBold: Boolean = false
    private var hasUnderLine: Boolean = false

    private fun init(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.AccessTextView)

            //是否加粗
            isBold = typedArray.getBoolean(R.styleable.AccessTextView_tv_is_bold, false)
            paint.isFakeBoldText = isBold

            //是否下划线
            hasUnderLine = typedArray.getBoolean(R.styleable.AccessTextView_tv_is_underline, false)
            if (hasUnderLine) {
                // Only the text present at inflation gets underlined. Later setText calls replace
                // it with unstyled text.
                setAccessText(text.toString())
            }

            typedArray.recycle()
        }

    }

    private fun setAccessText(text: String) {
        val content = SpannableString(text)
        val span = UnderlineSpan()
        // The span covers the whole string, from index 0 to its length, with no flags.
        content.setSpan(span, 0, text.length, 0)
        setText(content)
    }

}
