// Stands in for the accessors that kotlin-android-extensions generated from layout item_pankou_folder_details.xml
// (no compiler plugin here): one property per view the importing file uses, each a findViewById of that id.
package kotlinx.android.synthetic.main.item_pankou_folder_details.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

val View.ivExpand: ImageView
    get() = findViewById(com.drateren.newmtrader.R.id.ivExpand)

val View.llExpand: LinearLayout
    get() = findViewById(com.drateren.newmtrader.R.id.llExpand)

val View.ll_panqianhou: LinearLayout
    get() = findViewById(com.drateren.newmtrader.R.id.ll_panqianhou)

val View.rv_infomsg: RecyclerView
    get() = findViewById(com.drateren.newmtrader.R.id.rv_infomsg)

val View.rv_pan: RelativeLayout
    get() = findViewById(com.drateren.newmtrader.R.id.rv_pan)

val View.tv_currprice_panqianhou: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_currprice_panqianhou)

val View.tv_fill_panqianhou: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_fill_panqianhou)

val View.tv_panqianhou: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_panqianhou)

val View.tv_rose_panqianhou: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_rose_panqianhou)
