// Stands in for the accessors that kotlin-android-extensions generated from layout app_activity_contract_detail3.xml
// (no compiler plugin here): one property per view the importing file uses, each a findViewById of that id.
package kotlinx.android.synthetic.main.app_activity_contract_detail3

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.anwen.android.widget.magicindicator.MagicIndicator
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Each property calls findViewById on every read, searching the activity's current content view;
 * nothing is cached, so each read walks the view tree again.
 */
val Activity.iv_back: ImageView
    get() = findViewById(com.drateren.newmtrader.R.id.iv_back)

/**
 * A read before setContentView, or on an activity whose layout lacks the id, gets null from the
 * lookup, and the non-null return type makes Kotlin throw NullPointerException.
 */
val Activity.iv_back2: ImageView
    get() = findViewById(com.drateren.newmtrader.R.id.iv_back2)

/**
 * The view type comes from the declared property type; if the view under this id is of another
 * class, the read throws ClassCastException.
 */
val Activity.iv_refresh: ImageView
    get() = findViewById(com.drateren.newmtrader.R.id.iv_refresh)

val Activity.iv_search: ImageView
    get() = findViewById(com.drateren.newmtrader.R.id.iv_search)

val Activity.iv_share: ImageView
    get() = findViewById(com.drateren.newmtrader.R.id.iv_share)

val Activity.iv_share2: ImageView
    get() = findViewById(com.drateren.newmtrader.R.id.iv_share2)

val Activity.ll_actionbar: LinearLayout
    get() = findViewById(com.drateren.newmtrader.R.id.ll_actionbar)

val Activity.ll_container: LinearLayout
    get() = findViewById(com.drateren.newmtrader.R.id.ll_container)

val Activity.ll_rootview: LinearLayout
    get() = findViewById(com.drateren.newmtrader.R.id.ll_rootview)

/**
 * refreshLayout, viewPager and magicIndicator are declared again with Fragment receivers in other
 * packages; the import at the call site decides which one applies.
 */
val Activity.refreshLayout: SmartRefreshLayout
    get() = findViewById(com.drateren.newmtrader.R.id.refreshLayout)

val Activity.rl_actionbar2: RelativeLayout
    get() = findViewById(com.drateren.newmtrader.R.id.rl_actionbar2)

/**
 * rl_next and rl_prev are returned as plain RelativeLayouts, so any click handling on them is set
 * up by the caller.
 */
val Activity.rl_next: RelativeLayout
    get() = findViewById(com.drateren.newmtrader.R.id.rl_next)

val Activity.rl_prev: RelativeLayout
    get() = findViewById(com.drateren.newmtrader.R.id.rl_prev)

val Activity.tv_code2: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_code2)

val Activity.tv_delay: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_delay)

val Activity.tv_ex: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_ex)

val Activity.tv_ex2: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_ex2)

val Activity.tv_kline_switch: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_kline_switch)

val Activity.tv_name: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_name)

val Activity.tv_name2: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_name2)

val Activity.tv_time_switch: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_time_switch)

/**
 * Typed as ViewPager2, not the older ViewPager, so callers use the ViewPager2 API, such as
 * registerOnPageChangeCallback.
 */
val Activity.viewPager: ViewPager2
    get() = findViewById(com.drateren.newmtrader.R.id.viewPager)

val Activity.magicIndicator: MagicIndicator
    get() = findViewById(com.drateren.newmtrader.R.id.magicIndicator)
