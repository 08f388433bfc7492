/*
 * Shows a dialog with a title, a long body text and one confirm button. Each `showCaiwuDialog`
 * creates a new instance and runs the caller's `settings` block on it. It then shows the dialog
 * through the activity's or the fragment's child manager under a fixed tag.
 * `isCanceledOnTouchOutside` is read when the view is built, so it must be set inside `settings`.
 * `setData` only touches views that already exist, so it has an effect only after `show` has
 * created the view.
 */
package com.drateren.newmtrader.module.accounttab.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.dalverix.android.common.utils.DensityUtil
import com.drateren.newmtrader.R
import com.drateren.utils.ShapeDrawableUtil

import java.lang.reflect.Field

class LongTextDialog : DialogFragment() {

    /**
     * Applied in `onCreateView`; a change after the view exists has no effect.
     */
    var isCanceledOnTouchOutside: Boolean = true
    /**
     * Text of the confirm button, copied into it by `setData`.
     */
    var knowText: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.dialog_no_bg_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 无标题、透明背景的弹窗
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.decorView?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        val widthPixels = resources.displayMetrics.widthPixels // 获取屏幕宽度
        val attributes = dialog?.window?.attributes
        // The width is the screen width minus 23dp on each side; for example, a 1080px screen at
        // density 3 loses 69px per side, giving 942px.
        attributes?.width = widthPixels - DensityUtil.dp2px(context, 23f) * 2
        return inflater.inflate(R.layout.item_long_text, container)
    }

    /**
     * 通过反射设置 mDismissed / mShownByMe 后，在未添加时以 commitNowAllowingStateLoss 添加
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Sets the private `DialogFragment` flags to shown-by-this-fragment and not-dismissed. If
        // a field is missing or inaccessible, the error is printed and the add still goes ahead.
        var declaredField: Field? = null
        try {
            declaredField = DialogFragment::class.java.getDeclaredField("mDismissed")
            declaredField.setAccessible(true)
            declaredField.setBoolean(this, false)
            declaredField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            declaredField.setAccessible(true)
            declaredField.setBoolean(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            // A dialog that is already added returns here, so it is never added twice.
            if (isAdded) {
                return
            }
            // Pending transactions are flushed first; then the dialog is added at once, even after
            // state has been saved. Any exception is printed rather than thrown.
            manager.executePendingTransactions()
            manager.beginTransaction().add(this, tag).commitNowAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setData(title: String?, content: String, closeBottomClicks: () -> Unit) {
        view?.findViewById<ConstraintLayout>(R.id.clRoot)?.background =
            ShapeDrawableUtil.getShapeDrawablePx(
                Color.WHITE,
                DensityUtil.dp2px(context, 30f)
            )
        view?.findViewById<TextView>(R.id.tvConfirm)?.background =
            ShapeDrawableUtil.getShapeDrawablePx(
                Color.parseColor("#FE5919"),
                DensityUtil.dp2px(context, 4f)
            )
        view?.findViewById<TextView>(R.id.tvConfirm)
            ?.setOnClickListener {
                closeBottomClicks()
                dismissAllowingStateLoss()
            }
        // A null title leaves the title view empty.
        view?.findViewById<TextView>(R.id.tvTitle)?.text = title
        view?.findViewById<TextView>(R.id.tvConfirm)?.text = knowText
        view?.findViewById<TextView>(R.id.tvContent)?.text = content
    }

    companion object {
        /**
         * Shows through the activity's support fragment manager and returns the instance, so the
         * caller can call `setData` after it is shown.
         */
        fun showCaiwuDialog(
            fragmentActivity: FragmentActivity,
            settings: LongTextDialog.() -> Unit
        ): LongTextDialog {
            with(LongTextDialog()) {
                settings()
                val fragmentManager = fragmentActivity.supportFragmentManager
                show(fragmentManager, "show_dialog_fragment")
                return this
            }
        }

        /**
         * Same as the activity version, but shows through the fragment's child fragment manager,
         * so the dialog belongs to that fragment.
         */
        fun showCaiwuDialog(
            fragment: Fragment,
            settings: LongTextDialog.() -> Unit
        ): LongTextDialog {
            with(LongTextDialog()) {
                settings()
                val fragmentManager = fragment.childFragmentManager
                show(fragmentManager, "show_dialog_fragment")
                return this
            }
        }
    }
}
