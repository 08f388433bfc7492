/*
 * Binds one grid cell: a radio button whose label is the bean's text and whose top compound
 * drawable is the bean's image resource.
 */
package com.drateren.newmtrader.adapter.hold

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalverix.android.common.businessmodel.beans.HoldGridBean
import com.drateren.newmtrader.R

class GridHold(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var rbGraid: AppCompatRadioButton = itemView.findViewById(R.id.rb_graid)

    fun bind(context: Context, bean: HoldGridBean) {
        itemView.findViewById<AppCompatRadioButton>(R.id.rb_graid).text = bean.text

        val drawable = ContextCompat.getDrawable(context, bean.image)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; a null drawable leaves the button without a top icon.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        itemView.findViewById<AppCompatRadioButton>(R.id.rb_graid)
                .setCompoundDrawables(null, drawable, null, null)
    }
}
