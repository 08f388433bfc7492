package com.dalverix.android.common.utils.loadsir.callback;

import android.content.Context;
import android.view.View;

/**
 * The state that shows the wrapped content itself.
 */
public class SuccessCallback extends Callback {

    public SuccessCallback(View view, Context context, OnReloadListener onReloadListener) {
        super(view, context, onReloadListener);
    }

    @Override
    protected int onCreateView() {
        return 0;
    }

    public void hide() {
        getRootView().setVisibility(View.INVISIBLE);
    }

    public void show() {
        getRootView().setVisibility(View.VISIBLE);
    }

    /** Shows the content under another state that keeps it visible, else hides it. */
    public void showWithCallback(boolean successVisible) {
        getRootView().setVisibility(successVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
