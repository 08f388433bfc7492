// Stands in for the accessors that kotlin-android-extensions generated from layout app_fragment_international_fund.xml
// (no compiler plugin here): one property per view the importing file uses, each a findViewById of that id.
package kotlinx.android.synthetic.main.app_fragment_international_fund

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.anwen.android.widget.magicindicator.MagicIndicator
import com.drateren.newmtrader.module.accounttab.view.InternationalFuturesTopView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.topView: InternationalFuturesTopView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.topView)

val Fragment.iv_future_nav_point: ImageView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.iv_future_nav_point)

val Fragment.refreshLayout: SmartRefreshLayout
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.refreshLayout)

val Fragment.magicIndicator: MagicIndicator
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.magicIndicator)

val Fragment.viewPager: ViewPager2
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.viewPager)
