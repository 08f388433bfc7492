/*
 * Shows a checkable list of option groups and keeps `mKeyList`, the `ogId` strings of the checked
 * groups, in step with the checkboxes. `convert` restores each row's checkbox from `mKeyList`.
 * Both the row click and the checkbox click then update the bean's `isSelect` and `mKeyList`
 * together. `editCallback` is told only when the list's membership really changes.
 */
package com.dalverix.android.common.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import com.dalverix.android.common.R
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean
import com.dalverix.android.common.listener.StartListener
import com.dalverix.android.common.view.rvadapter.CommonAdapter
import com.dalverix.android.common.view.rvadapter.base.ViewHolder

/**
 * 编辑自选栏adapter
 */

class EditorAdapter(context: Context, datas: List<OptionalGroupBean>?) : CommonAdapter<OptionalGroupBean>(context,
    R.layout.item_group_editor, datas) {

    /**
     * Receives the group key and either "add" or "remove"; it is called only after `mKeyList` has
     * been updated.
     */
    private var editCallback: EditCallback? = null

    var listener: StartListener? = null

    /**
     * Holds `ogId` values as strings. The click handlers add a key only when it is absent, so the
     * list holds no duplicates.
     */
    var mKeyList: ArrayList<String> = arrayListOf()

    fun setStartListener(listener: StartListener) {
        this.listener = listener
    }

    interface EditCallback {
        fun callback(key: String, type: String)
    }

    fun setEditCallback(mEditcallback: EditCallback) {
        editCallback = mEditcallback
    }

    var isOperation: Boolean = false

    /**
     * Copies the elements into the adapter's own list. Nothing is redrawn here, so rows show the
     * new keys only when they are next bound.
     */
    fun setKeyList(keyList: List<String>) {
        mKeyList.clear()
        mKeyList.addAll(keyList)
    }

    override fun convert(holder: ViewHolder?, bean: OptionalGroupBean?, position: Int, payloads: MutableList<Any>?) {
        holder?.setText(R.id.tv_title, bean?.groupName)

        val cbCheck = holder?.getView(R.id.cb_check) as CheckBox?
        cbCheck?.setOnCheckedChangeListener(null)
        // The old change listener was removed just before this. Otherwise, setting the state on a
        // recycled holder would write `isSelect` into the bean from that holder's previous
        // binding.
        cbCheck?.isChecked = mKeyList.contains("${bean?.ogId}")
        cbCheck?.setOnCheckedChangeListener { _, isChecked ->
            bean?.apply {
                this.isSelect = isChecked
            }
        }

        val root = holder?.getView(R.id.item_group_editor_root) as LinearLayout?
        root?.setOnClickListener {
            // A null bean gives the key "null", the same text the binding check builds with
            // "${bean?.ogId}".
            val key = bean?.ogId.toString()
            // Toggle the checkbox; without a checkbox the row counts as unchecked
            val check = cbCheck != null && !cbCheck.isChecked
            cbCheck?.isChecked = check
            bean?.isSelect = check
            // The callback fires only on a real change. For example, checking a row whose key is
            // already listed adds nothing and calls nothing.
            if (check) {
                if (!mKeyList.contains(key)) {
                    mKeyList.add(key)
                    editCallback?.callback(key, "add")
                }
            } else {
                if (mKeyList.contains(key)) {
                    mKeyList.remove(key)
                    editCallback?.callback(key, "remove")
                }
            }
        }
        cbCheck?.setOnClickListener {
            val key = bean?.ogId.toString()
            // The checkbox has already toggled itself before `onClick` runs, so `isChecked` is
            // already the new state and, unlike the row handler, is not inverted.
            val check = cbCheck.isChecked
            cbCheck.isChecked = check
            bean?.isSelect = check
            if (check) {
                if (!mKeyList.contains(key)) {
                    mKeyList.add(key)
                    editCallback?.callback(key, "add")
                }
            } else {
                if (mKeyList.contains(key)) {
                    mKeyList.remove(key)
                    editCallback?.callback(key, "remove")
                }
            }
        }
    }
}
