/*
 * Lists FilterBean rows from FilterDao so the user can switch each filter on or off and drag rows
 * into a new order. The activity's list is the one handed to OptionalClassifyAdapter. The
 * adapter's drag-handle callback is routed to ItemTouchHelper.startDrag. On back, if the adapter
 * has flagged a change, every row's sort field is rewritten from its current position. The list is
 * then saved and RESULT_OK is returned; otherwise the screen closes normally with no result set.
 */
package com.drateren.newmtrader.three.optional.set

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.businessmodel.db.FilterBean
import com.dalverix.android.common.db.beandao.FilterDao
import com.dalverix.android.common.listener.StartListener
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.ThemeChangeUtil
import com.dalverix.android.common.view.RecycleViewDivider
import com.drateren.newmtrader.R

class OptionalClassifyActivity : BaseActivity() {


     var adapter: OptionalClassifyAdapter? = null
     /**
      * onBackPressed takes sort order from this list's order, so it must remain the instance given
      * to the adapter.
      */
     var list: ArrayList<FilterBean> = ArrayList()
     var dao : FilterDao? = null

    override fun layoutId(): Int {
        return R.layout.activity_optional_classify;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_actionbar_title).setText(getString(R.string.option_filter_settings))

        findViewById<ImageView>(R.id.iv_actionbar_left).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        //列表
        findViewById<RecyclerView>(R.id.rv_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_view).addItemDecoration(RecycleViewDivider(
            this, LinearLayoutManager.HORIZONTAL,
            DensityUtil.dip2px(this, 0.5f), ThemeChangeUtil.getColor("base_line_color",true)
        ))
        dao = FilterDao(this)
        var listBean: List<FilterBean>? = dao!!.getListBean()
        // A null result from the dao leaves the list empty.
        if (listBean!=null){
            list.addAll(listBean)
        }

        val classifyAdapter = OptionalClassifyAdapter(this, list)
        findViewById<RecyclerView>(R.id.rv_view).adapter = classifyAdapter
        adapter = classifyAdapter
        //拖动
        val callback = RecyItemTouchHelperCallback(classifyAdapter, this)
        val mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_view))
        // Dragging starts only when the adapter reports a press on a row's drag handle; a null
        // holder is ignored.
        adapter?.setStartListener(object : StartListener {
            override fun startDragItem(viewHolder: RecyclerView.ViewHolder?) {
                if (viewHolder != null) {
                    mItemTouchHelper.startDrag(viewHolder)
                }
            }
        })
    }

    override fun onBackPressed() {

        // isOperation is set by any switch change or drag-handle press, even when nothing ends up
        // different, and that still triggers a save.
        if (adapter!=null && adapter!!.isOperation){
            // Sort values are indices: if rows end up ordered C, A, B, they are saved with sort 0,
            // 1 and 2 respectively.
            for ((i, value) in list.withIndex()) {
                value.sort = i
            }
            dao?.addOrUpdate(list);
            setResult(Activity.RESULT_OK);
            finish()
        }else{
            super.onBackPressed()
        }

    }
}
