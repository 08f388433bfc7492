/*
 * Wraps any View in a LoadLayout at the view's own position within its parent. The original view
 * becomes the success layout, so it can be shown again later. The wrapper takes the same index and
 * layout params the view had.
 */
package com.dalverix.android.common.utils.loadsir.target;

import android.view.View;
import android.view.ViewGroup;

import com.dalverix.android.common.utils.loadsir.callback.Callback;
import com.dalverix.android.common.utils.loadsir.callback.SuccessCallback;
import com.dalverix.android.common.utils.loadsir.core.LoadLayout;

public  class ViewTarget implements ITarget {

    @Override
    public boolean equals(Object target) {
        return target instanceof View;
    }

    @Override
    public LoadLayout replaceView(Object target, Callback.OnReloadListener listener) {
        View oldContent = (View) target;
        ViewGroup contentParent = (ViewGroup) oldContent.getParent();
        // A view with no parent gives a child count of 0, so the search is skipped and index stays
        // 0.
        int childCount = contentParent == null ? 0 : contentParent.getChildCount();
        int index = 0;

        // Finds the view's position among its siblings by identity. For example, with children [A,
        // target, C] the index is 1, and the LoadLayout is later inserted at 1.
        for (int i = 0; i < childCount; i++) {
            if (contentParent.getChildAt(i) == oldContent) {
                index = i;
                break;
            }
        }
        if (contentParent != null) {
            contentParent.removeView(oldContent);
        }
        ViewGroup.LayoutParams params = oldContent.getLayoutParams();
        LoadLayout loadLayout = new LoadLayout(oldContent.getContext(), listener);
        loadLayout.setupSuccessLayout(new SuccessCallback(oldContent, oldContent.getContext(), listener));
        // Without a parent the LoadLayout is returned unattached, and the caller has to place it
        // in a hierarchy.
        if (contentParent != null) {
            contentParent.addView(loadLayout, index, params);
        }
        return loadLayout;
    }
}
