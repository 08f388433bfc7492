/*
 * Builds a focusable popup from popup_optional_item, 90% of the window wide. initView attaches
 * click listeners to its radio buttons rb_delete, rb_zhiding, rb_jinggao, rb_group and rb_manage.
 */
package com.dalverix.android.common.view.popup

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioButton
import com.dalverix.android.common.R
import com.dalverix.android.common.utils.DensityUtil

class OptionalItemLongWindow : PopupWindow {
    /**
     * The no-argument constructor leaves the popup without content; the Context constructor
     * inflates and sizes it.
     */
    constructor() : super()
    constructor(context: Context) : this() {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.popup_optional_item, null)
        setContentView(contentView)
        width = (DensityUtil.getWindowWidth(context) * 0.9).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Because the popup is focusable and outside-touchable and has a background set, a tap
        // outside the popup closes it.
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        setBackgroundDrawable(BitmapDrawable())

        initView(contentView, context)
    }

    fun initView(
        contentView: View,
        context: Context
    ) {
        val tvDelete: RadioButton = contentView.findViewById(R.id.rb_delete)
        val tvZhiding: RadioButton = contentView.findViewById(R.id.rb_zhiding)
        val tvJinggao: RadioButton = contentView.findViewById(R.id.rb_jinggao)
        val tvGroup: RadioButton = contentView.findViewById(R.id.rb_group)
        val tvManage: RadioButton = contentView.findViewById(R.id.rb_manage)

        tvDelete.setOnClickListener {

        }
        tvGroup.setOnClickListener {

        }
        tvJinggao.setOnClickListener {

        }
        tvManage.setOnClickListener {

        }
        tvZhiding.setOnClickListener {

        }
    }

}
