// Stands in for the accessors that kotlin-android-extensions generated from layout app_fragment_china_fund.xml
// (no compiler plugin here): one property per view the importing file uses, each a findViewById of that id.
package kotlinx.android.synthetic.main.app_fragment_china_fund

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.anwen.android.widget.magicindicator.MagicIndicator
import com.drateren.newmtrader.module.accounttab.view.ChinaFuturesTopViewViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.topView: ChinaFuturesTopViewViewGroup
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.topView)

val Fragment.refreshLayout: SmartRefreshLayout
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.refreshLayout)

val Fragment.magicIndicator: MagicIndicator
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.magicIndicator)

val Fragment.viewPager: ViewPager2
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.viewPager)
