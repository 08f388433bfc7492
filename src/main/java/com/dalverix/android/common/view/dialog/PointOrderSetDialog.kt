/*
 * Shows a non-cancelable dialog, 90% of the window wide, for editing the whole-number value
 * Global.pointOrderSubPrice. The text field is prefilled with the current value, and each edit is
 * parsed into the pending pointNum. Confirm writes pointNum to Global and to shared preferences
 * under "pointorder_price_sub"; cancel dismisses without writing anything.
 */
package com.dalverix.android.common.view.dialog

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalverix.android.common.R
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.utils.DataCastUtil
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.SharePrefUtil
import com.dalverix.android.common.utils.ToastUtil

class PointOrderSetDialog : Dialog {

    private val activity: Activity
    private var rootView: ConstraintLayout? = null
    /**
     * Pending value, read from Global once when the dialog object is built. Accepted edits replace
     * it, and confirm publishes it.
     */
    private var pointNum = Global.pointOrderSubPrice

    constructor(activity: Activity) : super(activity) {
        this.activity = activity
        init()
    }

    constructor(activity: Activity, themeResId: Int) : super(activity, themeResId) {
        this.activity = activity
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_pointorder_set)
        rootView = findViewById(R.id.pointer_order_set)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.full_transparent)
        }
        // Uses the same 90%-of-window width rule; the layout must contain pointer_order_set, or
        // the non-null assertion throws.
        var lp = rootView!!.layoutParams
        lp.width = (DensityUtil.getWindowWidth(activity) * 0.9).toInt()
        rootView!!.layoutParams = lp

        initView()
    }

    private fun initView() {

        findViewById<EditText>(R.id.et_point).setText(Global.pointOrderSubPrice.toString())
        // Places the cursor after the prefilled text.
        findViewById<EditText>(R.id.et_point).setSelection(findViewById<EditText>(R.id.et_point).text.toString().trim().length);


        findViewById<EditText>(R.id.et_point).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val num = DataCastUtil.stringToInt(s.toString())
                // A negative result shows a toast and returns, so pointNum keeps the last accepted
                // value. For example, if 20 was accepted and the text then parses to -5, confirm
                // still saves 20.
                if (num < 0) {
                    ToastUtil.showShort(activity.getString(R.string.systemset_alert1))
                    return;
                }
                pointNum = num
            }
        })

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()

        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            Global.pointOrderSubPrice = pointNum
            SharePrefUtil.put(activity, "pointorder_price_sub", pointNum)
            dismiss()
        }

    }

}
