// Stands in for the accessors that kotlin-android-extensions generated from layout fragment_optional.xml
// (no compiler plugin here): one property per view the importing file uses, each a findViewById of that id.
package kotlinx.android.synthetic.main.fragment_optional

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

val Fragment.iv_news: ImageView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.iv_news)

val Fragment.iv_news_count: ImageView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.iv_news_count)

val Fragment.iv_search: ImageView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.iv_search)

val Fragment.ll_top: LinearLayout
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.ll_top)

val Fragment.tv_browse: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.tv_browse)

val Fragment.tv_market: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.tv_market)

val Fragment.tv_optional: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.tv_optional)
