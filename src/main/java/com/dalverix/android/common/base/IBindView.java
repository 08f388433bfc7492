package com.dalverix.android.common.base;

import android.view.View;

/**
 * Binds the views of a page's root layout; implementations hand the root to their proxy view.
 */
public interface IBindView {
    void ensureUI(View view);
}
