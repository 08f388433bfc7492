// Stands in for the accessors that kotlin-android-extensions generated from layout app_fragment_margin_standalone.xml
// (no compiler plugin here): one property per view the importing file uses, each a findViewById of that id.
package kotlinx.android.synthetic.main.app_fragment_margin_standalone

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.drateren.newmtrader.module.contractdetail.view.DisallowInterceptFrameLayout
import com.drateren.newmtrader.module.contractdetail.view.PankouHeaderViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Each read calls requireView(), which throws IllegalStateException while the fragment has no view
 * (before onCreateView returns or after onDestroyView). So these properties work only between
 * those two points. Nothing is cached, and every read searches the view tree again.
 */
val Fragment.headerView: PankouHeaderViewGroup
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.headerView)

/**
 * findViewById walks the tree depth first and returns the first view with that id, so if an
 * included layout repeats an id, the view met first wins.
 */
val Fragment.layout_contract_margin_contract_list: RecyclerView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_contract_list)

val Fragment.layout_contract_margin_list_title: LinearLayout
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_list_title)

/**
 * The generic findViewById casts to the declared type inside the getter, so a view of another
 * class under this id fails with ClassCastException when the property is read.
 */
val Fragment.layout_contract_margin_marginable_amount: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_marginable_amount)

val Fragment.layout_contract_margin_platein_latestRate: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_platein_latestRate)

val Fragment.layout_contract_margin_platein_latestRate_value: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_platein_latestRate_value)

val Fragment.layout_contract_margin_plateout_grade: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_plateout_grade)

val Fragment.layout_contract_margin_plateout_latestdeal_value: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_plateout_latestdeal_value)

val Fragment.layout_contract_margin_rate_tab_day: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_rate_tab_day)

val Fragment.layout_contract_margin_rate_tab_year: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_rate_tab_year)

val Fragment.layout_contract_margin_ratesort_tips: ImageView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_ratesort_tips)

/**
 * Because each property read repeats the tree search, a caller that touches a view many times in a
 * loop can keep it in a local.
 */
val Fragment.layout_contract_margin_rv_buymarket: RecyclerView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_rv_buymarket)

val Fragment.layout_contract_margin_rv_salemarket: RecyclerView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_rv_salemarket)

val Fragment.layout_contract_margin_shell_rate: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_contract_margin_shell_rate)

val Fragment.layout_margin_hangqing_list_holder: DisallowInterceptFrameLayout
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.layout_margin_hangqing_list_holder)

/**
 * The ids come from the app's single R class, so the lookup finds a view with that id in whatever
 * layout the fragment inflated, not only in app_fragment_margin_standalone.
 */
val Fragment.llBottom: LinearLayout
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.llBottom)

val Fragment.llContent: LinearLayout
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.llContent)

/**
 * The same name with the same Fragment receiver is declared in the app_fragment_zonghe package. A
 * file that star-imports both packages gets an ambiguity error where it uses refreshLayout, so
 * each importing file picks one.
 */
val Fragment.refreshLayout: SmartRefreshLayout
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.refreshLayout)

val Fragment.tvRongChu: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.tvRongChu)

val Fragment.tvRongRu: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.tvRongRu)
