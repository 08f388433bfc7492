package com.dalverix.android.common.base;

import android.view.View;

/**
 * Holds a page's view logic; initView receives the root layout that the bind view looked up.
 */
public interface IProxyView {
    void initView(View view);
}
