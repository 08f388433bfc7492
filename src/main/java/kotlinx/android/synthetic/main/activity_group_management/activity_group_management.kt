// Stands in for the accessors that kotlin-android-extensions generated from layout activity_group_management.xml
// (no compiler plugin here): one property per view the importing file uses, each a findViewById of that id.
package kotlinx.android.synthetic.main.activity_group_management

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

val Activity.fl_delete: FrameLayout
    get() = findViewById(com.drateren.newmtrader.R.id.fl_delete)

val Activity.iv_actionbar_left: ImageView
    get() = findViewById(com.drateren.newmtrader.R.id.iv_actionbar_left)

val Activity.iv_all: ImageView
    get() = findViewById(com.drateren.newmtrader.R.id.iv_all)

val Activity.ll_all: LinearLayout
    get() = findViewById(com.drateren.newmtrader.R.id.ll_all)

val Activity.ll_editor: LinearLayout
    get() = findViewById(com.drateren.newmtrader.R.id.ll_editor)

val Activity.rv_view: RecyclerView
    get() = findViewById(com.drateren.newmtrader.R.id.rv_view)

val Activity.tv_actionbar_title: TextView
    get() = findViewById(com.drateren.newmtrader.R.id.tv_actionbar_title)
