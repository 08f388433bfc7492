/*
 * Shows a non-cancelable dialog, 90% of the window wide, in which the user picks one of four
 * back-hand options, each a row holding a radio button. Tapping a row changes only the pending
 * index selectedBackHand and the visible check. The confirm button copies that index into
 * Global.backhand_selected and saves it in shared preferences under "backhand_selected"; cancel
 * only dismisses. Each show() re-reads Global, so a choice that was never confirmed does not carry
 * over to the next showing.
 */
package com.dalverix.android.common.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.dalverix.android.common.R
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.SharePrefUtil

class BackHandPriceSetDialog : Dialog, View.OnClickListener {

    private val activity: Activity
    private var rlDialog: LinearLayout? = null
    /**
     * Pending choice from 0 to 3, matching rows ll_backhand1 to ll_backhand4; it reaches Global
     * only when confirm is tapped.
     */
    private var selectedBackHand = 0

    constructor(activity: Activity) : super(activity) {
        this.activity = activity
        init()
    }

    constructor(activity: Activity, themeResId: Int) : super(activity, themeResId) {
        this.activity = activity
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_backhand_price_set)
        rlDialog = findViewById(R.id.backhand_price_set)
        // With both flags off, the dialog closes only through tv_cancel or tv_confirm.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.full_transparent)
        }
        // The layout must contain backhand_price_set, or the non-null assertion throws. The root
        // is widened to 90% of the window width, so a 1080 px window gives 972 px.
        var lp = rlDialog!!.layoutParams
        lp.width = (DensityUtil.getWindowWidth(activity) * 0.9).toInt()
        rlDialog!!.layoutParams = lp

        initView()
    }

    private fun initView() {

        findViewById<LinearLayout>(R.id.ll_backhand1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_backhand2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_backhand3).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_backhand4).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)

        // This class clears and sets the four radio buttons one by one, so every selection is a
        // full reset followed by one check.
        reSetRbSelect()
        selectedBackHand = Global.backhand_selected
        setRbSelect(Global.backhand_selected)

    }

    override fun show() {
        super.show()
        reSetRbSelect()
        selectedBackHand = Global.backhand_selected
        setRbSelect(Global.backhand_selected)
    }

    /**
     * An index outside 0 to 3 checks nothing, so after a reset all four buttons stay unchecked.
     */
    private fun setRbSelect(posi: Int) {
        when (posi) {
            0 -> findViewById<RadioButton>(R.id.rb_backhand1).isChecked = true
            1 -> findViewById<RadioButton>(R.id.rb_backhand2).isChecked = true
            2 -> findViewById<RadioButton>(R.id.rb_backhand3).isChecked = true
            3 -> findViewById<RadioButton>(R.id.rb_backhand4).isChecked = true
        }
    }

    private fun reSetRbSelect() {
        findViewById<RadioButton>(R.id.rb_backhand1).isChecked = false
        findViewById<RadioButton>(R.id.rb_backhand2).isChecked = false
        findViewById<RadioButton>(R.id.rb_backhand3).isChecked = false
        findViewById<RadioButton>(R.id.rb_backhand4).isChecked = false
    }

    override fun onClick(v: View?) {
        // This runs for every click, including cancel and confirm, so each row branch below starts
        // with all buttons unchecked.
        reSetRbSelect()
        when (v?.id) {
            R.id.ll_backhand1 -> {
                selectedBackHand = 0
                setRbSelect(0)

            }
            R.id.ll_backhand2 -> {
                selectedBackHand = 1
                setRbSelect(1)
            }

            R.id.ll_backhand3 -> {
                selectedBackHand = 2
                setRbSelect(2)
            }

            R.id.ll_backhand4 -> {
                selectedBackHand = 3
                setRbSelect(3)
            }
            R.id.tv_cancel -> {
                dismiss()

            }

            R.id.tv_confirm -> {

                Global.backhand_selected = selectedBackHand
                SharePrefUtil.put(activity, "backhand_selected", Global.backhand_selected)
                dismiss()

            }
        }
    }
}
