/*
 * Binds RecommendBean items into item_recommend rows, showing the name, the code and a Fresco
 * picture loaded from commodityPicture. Each row's checkbox writes its state back into
 * bean.isCheck and swaps the picture background between the true and false shapes. Tapping the
 * ll_check wrapper toggles the checkbox.
 */
package com.drateren.newmtrader.three.optional

import android.content.Context
import android.net.Uri
import android.widget.CheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import com.dalverix.android.common.businessmodel.http.jsonbean.RecommendBean
import com.dalverix.android.common.view.rvadapter.CommonAdapter
import com.dalverix.android.common.view.rvadapter.base.ViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.drateren.newmtrader.R

class RecommendAdapter(context: Context, datas: List<RecommendBean?>) :
    CommonAdapter<RecommendBean?>(context, R.layout.item_recommend, datas as MutableList<RecommendBean?>?) {
    override fun convert(holder: ViewHolder?, bean: RecommendBean?, position: Int, payloads: List<Any>?) {
        val sdvView = holder?.getView<SimpleDraweeView>(R.id.sdv_view)
        val cbCheck = holder?.getView<CheckBox>(R.id.cb_check)
        val compat = holder?.getView<LinearLayoutCompat>(R.id.ll_check)
        holder?.setText(com.dalverix.android.search.R.id.tv_name, bean?.commodityName)
        holder?.setText(R.id.tv_code, bean?.commodityNo.toString())
        val uri = Uri.parse(bean?.commodityPicture)
        sdvView?.setImageURI(uri)
        // The old listener is cleared first; otherwise setting isChecked on a recycled row would
        // fire the previous item's listener and overwrite that bean's isCheck.
        cbCheck?.setOnCheckedChangeListener(null)
        // A null bean is shown as unchecked with the false background.
        cbCheck?.isChecked = bean != null && bean.isCheck
        sdvView?.setBackgroundResource(if (bean != null && bean.isCheck) R.drawable.shape_recommend_true else R.drawable.shape_recommend_false)
        cbCheck?.setOnCheckedChangeListener { _, isChecked ->
            bean?.isCheck = isChecked
            if (isChecked) {
                sdvView?.setBackgroundResource(R.drawable.shape_recommend_true)
            } else {
                sdvView?.setBackgroundResource(R.drawable.shape_recommend_false)
            }
        }
        // Toggling through the wrapper fires the checkbox listener above, so bean state and
        // background stay in step.
        compat?.setOnClickListener { cbCheck?.isChecked = !(cbCheck?.isChecked ?: false) }
        holder?.itemView?.setOnClickListener {
            // item clicks are consumed without action
        }
    }

}
