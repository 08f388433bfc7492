/*
 * Shows a 140dp-wide dropdown that lists the optional groups read through OptionalGroupDao, plus
 * an add entry. While the popup is open, the owning activity's window alpha is 0.5; the dismiss
 * listener sets it back to 1. Tapping a group dismisses the popup and passes that
 * OptionalGroupBean to the registered ItemListener. Tapping add dismisses the popup and, when
 * WordUtils reports a login, opens ViewDialog.updateGroupName.
 */
package com.dalverix.android.common.view.popup

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalverix.android.common.R
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean
import com.dalverix.android.common.db.beandao.OptionalGroupDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.WordUtils
import com.dalverix.android.common.view.dialog.ViewDialog
import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter

class GroupPopupWindow : PopupWindow {
    fun setItemListener(listener: ItemListener) {
        this.listener = listener
    }

    /**
     * Also set by setItemListener. While it is null, tapping a group only dismisses the popup.
     */
    var listener: ItemListener? = null

    /**
     * The no-argument constructor builds a popup with no content and no dimming; only the Context
     * constructor does the setup below.
     */
    constructor() : super()
    constructor(context: Context) : this() {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.popup_window_group, null)
        setContentView(contentView)
        width = DensityUtil.dp2px(context, 140f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable())
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        val lp: WindowManager.LayoutParams = (context as Activity).window.attributes
        lp.alpha = 0.5f
        context.getWindow().attributes = lp
        setOnDismissListener {
            val lp: WindowManager.LayoutParams = (context as Activity).window.attributes
            lp.alpha = 1f
            context.getWindow().attributes = lp
        }
        initView(contentView, context)
    }

    fun initView(
        contentView: View,
        context: Context
    ) {
        val rvView: RecyclerView = contentView.findViewById(R.id.rv_view)
        val tvAdd: TextView = contentView.findViewById(R.id.tv_add)
        rvView.setLayoutManager(LinearLayoutManager(context))
        // A null result from the DAO leaves the list empty instead of failing.
        val list: ArrayList<OptionalGroupBean> = ArrayList<OptionalGroupBean>()
        val storedGroups: List<OptionalGroupBean>? = AccessDbManager.create(OptionalGroupDao::class.java).getListBean()
        if (storedGroups != null) {
            list.addAll(storedGroups)
        }
        val params: ViewGroup.LayoutParams = rvView.getLayoutParams()
        // More than five groups caps the list at 175dp so it scrolls; five or fewer let it wrap
        // its content.
        if (list.size > 5) {
            params.height = DensityUtil.dp2px(context, 175f)
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        rvView.setLayoutParams(params)
        val rvAdapter: GroupAdapter = GroupAdapter(context, list)
        rvView.setAdapter(rvAdapter)
        rvAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Dismissing first restores the window alpha before the listener runs.
                // list[position] indexes the same list the adapter displays.
                dismiss()
                if (listener != null) {
                    listener!!.onGroup(list[position])
                }
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                // Returning false leaves long presses unconsumed.
                return false
            }
        })
        tvAdd.setOnClickListener {
            dismiss()
            if (WordUtils.isAppLogin(context)) {
                ViewDialog.updateGroupName(context, null, null) {
                }
            }
        }
    }

    /**
     * Callback that receives the group the user tapped.
     */
    interface ItemListener {
        fun onGroup(group: OptionalGroupBean)
    }
}
