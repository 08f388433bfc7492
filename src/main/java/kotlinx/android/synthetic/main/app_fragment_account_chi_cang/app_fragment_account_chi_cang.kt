// Stands in for the accessors that kotlin-android-extensions generated from layout app_fragment_account_chi_cang.xml
// (no compiler plugin here): one property per view the importing file uses, each a findViewById of that id.
package kotlinx.android.synthetic.main.app_fragment_account_chi_cang

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

val Fragment.recyclerView: RecyclerView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.recyclerView)

val Fragment.root: View
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.root)

val Fragment.tv_title_deposit: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.tv_title_deposit)

val Fragment.tv_title_profit: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.tv_title_profit)
