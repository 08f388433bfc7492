// Stands in for the accessors that kotlin-android-extensions generated from layout item_international_fund_top_view_top.xml
// (no compiler plugin here): one property per view the importing file uses, each a findViewById of that id.
package kotlinx.android.synthetic.main.item_international_fund_top_view_top.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * These properties resolve against the view they are called on and its descendants, with no
 * caching. A view of another class under the id fails with ClassCastException inside the getter.
 */
val View.ll_account_type: LinearLayout
    get() = findViewById(com.drateren.newmtrader.R.id.ll_account_type)

val View.ll_currency_type: LinearLayout
    get() = findViewById(com.drateren.newmtrader.R.id.ll_currency_type)

val View.ll_pager_title_account: LinearLayout
    get() = findViewById(com.drateren.newmtrader.R.id.ll_pager_title_account)

val View.tv_account_type: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_account_type)

val View.tv_canuse_text: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_canuse_text)

val View.tv_canuse_title: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_canuse_title)

val View.tv_currency_type: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_currency_type)

val View.tv_float_profit_text: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_float_profit_text)

val View.tv_float_profit_title: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_float_profit_title)

val View.tv_paperfund_title: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_paperfund_title)

val View.tv_paperzijin_text: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_paperzijin_text)

val View.tv_user_type_title: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_user_type_title)

/**
 * When these are read in a list adapter's bind, the tree search runs each time a row binds;
 * keeping the found view in the row's holder avoids the repeated search.
 */
val View.tv_zongquanyi: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_zongquanyi)

val View.tv_zongquanyi_title: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_zongquanyi_title)

/**
 * Only this package declares tvDetail. The other fourteen match the item_china_fund_top_view_top
 * package in name and id, so a file that star-imports both gets an ambiguity error on those
 * fourteen but not on this one.
 */
val View.tvDetail: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tvDetail)
