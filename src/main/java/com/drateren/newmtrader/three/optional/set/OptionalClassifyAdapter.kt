/*
 * Binds FilterBean rows with a localized title, a show switch and a drag handle. It records in
 * isOperation that the user touched anything. A press on the handle is forwarded to the
 * StartListener set by the owning screen.
 */
package com.drateren.newmtrader.three.optional.set

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import com.dalverix.android.common.businessmodel.db.FilterBean
import com.dalverix.android.common.language.LanguagesManager
import com.dalverix.android.common.listener.StartListener
import com.dalverix.android.common.view.rvadapter.CommonAdapter
import com.dalverix.android.common.view.rvadapter.base.ViewHolder
import com.drateren.newmtrader.R
import java.util.Locale

class OptionalClassifyAdapter(context: Context?, datas: List<FilterBean?>?) :
    CommonAdapter<FilterBean>(
        context, R.layout.item_optional_classify, datas as MutableList<FilterBean>?
    ) {
    var isOperation = false
    var listener: StartListener? = null
    fun setStartListener(listener: StartListener) {
        this.listener = listener
    }

    override fun convert(holder: ViewHolder?, bean: FilterBean?, position: Int, payloads: List<Any>?) {

        val baseLocale = LanguagesManager.getAppLanguage(mContext)
        val isauto = LanguagesManager.isAuto(mContext)
        // The English name is used only when the language is set explicitly, not automatic, and
        // matches Locale.US; otherwise filterName is shown.
        if (isauto || !LanguagesManager.equalsLanguage(baseLocale, Locale.US)) {
            holder?.setText(com.dalverix.android.me.R.id.tv_title,bean?.filterName)
        } else {
            holder?.setText(com.dalverix.android.me.R.id.tv_title,bean?.filterNameEn)
        }

        val cb: CheckBox? = holder?.getView(R.id.sb_show)
        // The listener is removed before isChecked is set so that rebinding a recycled row neither
        // flags isOperation nor rewrites another bean.
        cb?.setOnCheckedChangeListener(null)

        //show 为 0 时隐藏开关，其他情况显示
        if (bean?.show == 0) {
            cb?.visibility = View.GONE
        } else {
            cb?.visibility = View.VISIBLE
            // The switch is checked only when show is 1; toggling writes 1 or 2, so these rows
            // never go back to the hidden value 0.
            cb?.isChecked = bean?.show == 1
        }
        cb?.setOnCheckedChangeListener { buttonView, isChecked ->
            isOperation = true
            if (isChecked) {
                if (bean != null) {
                    bean.show = 1
                }
            } else {
                if (bean != null) {
                    bean.show = 2
                }
            }
        }
        // On ACTION_DOWN the holder is handed to the listener to start a drag; returning false
        // leaves the touch unconsumed.
        holder?.setOnTouchListener(R.id.fl_drag,View.OnTouchListener { v, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    isOperation = true
                    listener?.startDragItem(holder);
                }
            }
            false
        })
    }
}
