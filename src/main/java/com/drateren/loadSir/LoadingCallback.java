package com.drateren.loadSir;

import com.dalverix.android.common.utils.loadsir.callback.Callback;
import com.drateren.newmtrader.R;

/** LoadSir page state 加载中: shown while the data loads. */
public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.dialog_load;
    }
}
