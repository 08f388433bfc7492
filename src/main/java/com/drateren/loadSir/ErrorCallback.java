package com.drateren.loadSir;

import com.dalverix.android.common.utils.loadsir.callback.Callback;
import com.drateren.newmtrader.R;

/** LoadSir page state 加载失败: shown when loading failed; tapping it reloads. */
public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_adapter_empty;
    }
}
