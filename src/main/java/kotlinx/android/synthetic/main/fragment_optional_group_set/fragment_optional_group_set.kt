// Stands in for the accessors that kotlin-android-extensions generated from layout fragment_optional_group_set.xml
// (no compiler plugin here): one property per view the importing file uses, each a findViewById of that id.
package kotlinx.android.synthetic.main.fragment_optional_group_set

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.rv_view: RecyclerView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.rv_view)

val Fragment.srl_view: SmartRefreshLayout
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.srl_view)

val Fragment.tv_add: TextView
    get() = requireView().findViewById(com.drateren.newmtrader.R.id.tv_add)
