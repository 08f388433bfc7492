// Stands in for the accessors that kotlin-android-extensions generated from layout activity_trade_list_set.xml
// (no compiler plugin here): one property per view the importing file uses, each a findViewById of that id.
package kotlinx.android.synthetic.main.activity_trade_list_set

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

val Activity.tv_actionbar_title: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_actionbar_title)

val Activity.iv_actionbar_left: ImageView
    get() = findViewById(com.drateren.newmtrader.R.id.iv_actionbar_left)

val Activity.activity_trade_list_set_top_bar: LinearLayout
    get() = findViewById(com.drateren.newmtrader.R.id.activity_trade_list_set_top_bar)

val Activity.vp_tradelistset: ViewPager
    get() = findViewById(com.drateren.newmtrader.R.id.vp_tradelistset)

val Activity.activity_trade_list_set_futures_tab: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.activity_trade_list_set_futures_tab)

val Activity.activity_trade_list_set_stock_tab: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.activity_trade_list_set_stock_tab)

val Activity.activity_trade_list_set_common_tab: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.activity_trade_list_set_common_tab)
