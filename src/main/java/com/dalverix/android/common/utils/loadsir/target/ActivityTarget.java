/*
 * Wraps an Activity's current content view in a LoadLayout so that loading or state views can be
 * shown in its place. replaceView keeps the old content as the success layout and puts the wrapper
 * back where the content was.
 */
package com.dalverix.android.common.utils.loadsir.target;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalverix.android.common.utils.loadsir.callback.Callback;
import com.dalverix.android.common.utils.loadsir.callback.SuccessCallback;
import com.dalverix.android.common.utils.loadsir.core.LoadLayout;

public class ActivityTarget implements ITarget {
    @Override
    public boolean equals(Object target) {
        // Returns true for any Activity object, not only for another ActivityTarget. It reports
        // whether this target can handle the given object.
        return target instanceof Activity;
    }

    @Override
    public LoadLayout replaceView(Object target, Callback.OnReloadListener listener) {
        Activity activity = (Activity) target;
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        // Expects the content view to be set already, because the first child of
        // android.R.id.content is the view that gets wrapped.
        View oldContent = contentParent.getChildAt(0);
        contentParent.removeView(oldContent);
        ViewGroup.LayoutParams params = oldContent.getLayoutParams();
        LoadLayout loadLayout = new LoadLayout(activity, listener);
        loadLayout.setupSuccessLayout(new SuccessCallback(oldContent, activity, listener));
        // Reuses the old content's layout params at index 0, so the LoadLayout takes the same
        // place and size the content had.
        contentParent.addView(loadLayout, 0, params);
        return loadLayout;
    }
}
