package com.drateren.loadSir;

import com.dalverix.android.common.utils.loadsir.callback.Callback;
import com.drateren.newmtrader.R;

/** LoadSir page state 空页面: shown when a list has no data. */
public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.ui_layout_empty;
    }
}
