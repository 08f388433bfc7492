/*
 * Shows a borderless dialog with a title and scrollable HTML content on a white panel with rounded
 * corners. The companion helpers build the dialog, run the caller's settings lambda before showing
 * it, and add it through the activity's or the fragment's manager. show adds the fragment with a
 * synchronous commit, so its view can exist by the time setData is called. setData looks views up
 * on that view and force-unwraps the root panel, so it must run after the view has been created.
 */
package com.drateren.newmtrader.module.contractdetail

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.dalverix.android.common.utils.DensityUtil
import com.drateren.newmtrader.R
import com.drateren.utils.ShapeDrawableUtil

class CaiwuDialog: DialogFragment() {
    companion object {
        /**
         * The settings lambda runs before show, so a value such as isCanceledOnTouchOutside is
         * already set when onCreateView reads it.
         */
        fun showCaiwuDialog(
            fragmentActivity: FragmentActivity,
            settings: (CaiwuDialog) -> Unit
        ): CaiwuDialog {
            val dialog = CaiwuDialog()
            settings(dialog)
            val fm = fragmentActivity.supportFragmentManager
            dialog.show(fm, "show_dialog_fragment")
            return dialog
        }

        /**
         * Same as the activity version, but uses childFragmentManager, so the dialog's lifecycle
         * follows the given fragment.
         */
        fun showCaiwuDialog(
            fragment: Fragment,
            settings: (CaiwuDialog) -> Unit
        ): CaiwuDialog {
            val dialog = CaiwuDialog()
            settings(dialog)
            val fm = fragment.childFragmentManager
            dialog.show(fm, "show_dialog_fragment")
            return dialog
        }
    }

    // 设置是否允许点击外部取消 Dialog
    var isCanceledOnTouchOutside: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment.STYLE_NORMAL, so the theme comes from dialog_no_bg_style.
        setStyle(0, R.style.dialog_no_bg_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window changes are made here because the Dialog already exists by onCreateView, and the
        // title feature must be requested before content is set.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside)

        return inflater.inflate(R.layout.item_caiwu_folder_details, container)
    }

    /**
     * Replaces the base show without calling super, so the two private flags that super would set
     * are set by reflection. If those fields are absent, the error is printed and the add still
     * goes ahead.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.setBoolean(this, false)
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe.setBoolean(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        try {
            // The isAdded check keeps a repeated call from adding the fragment twice. Pending
            // transactions are flushed first so an earlier add counts, and the state-loss commit
            // does not throw after the host has saved its state.
            if (!isAdded) {
                // 先执行挂起的事务，再添加并立即提交
                manager.executePendingTransactions()
                manager.beginTransaction().add(this, tag).commitNowAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The color -1 is opaque white and the corner radius is 15dp converted to px; the close icon
     * dismisses without a state check.
     */
    fun setData(title: String?,content: String){
        view?.findViewById<ConstraintLayout>(com.drateren.newmtrader.R.id.clRoot)!!.background = ShapeDrawableUtil.getShapeDrawablePx(
            -1, DensityUtil.dp2px(context, 15f))

        view?.findViewById<ImageView>(R.id.ivCancel)
            ?.run {
                setOnClickListener {
                    this@CaiwuDialog.dismissAllowingStateLoss()
                }
             }

        view?.findViewById<TextView>(R.id.tvTitle)?.run {
            setText(title)
        }
        // A scrolling movement method lets long HTML content scroll inside the fixed TextView.
        view?.findViewById<TextView>(R.id.tvContent)?.movementMethod = ScrollingMovementMethod.getInstance()
        view?.findViewById<TextView>(R.id.tvContent)?.run {
            setText(Html.fromHtml(content, null, null))
        }
    }
}
