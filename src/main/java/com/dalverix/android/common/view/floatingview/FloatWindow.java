/*
 * Holds one process-wide DkFloatingView in a static field. The first build() creates it and later
 * builds return the same view. get() throws until a build has run.
 */
package com.dalverix.android.common.view.floatingview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The app's one floating window: built once with {@link #with(Context)}, then reached with
 * {@link #get()}.
 */
public class FloatWindow {
    private static DkFloatingView sFloatingView;

    private FloatWindow() {
    }

    public static Builder with(Context context) {
        // The application context is used when there is one, so the view keeps no reference to the
        // context passed in.
        return new Builder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The built window; with() must have been built first. */
    public static DkFloatingView get() {
        if (sFloatingView == null) {
            throw new IllegalStateException("FloatWindow.with(context)...build() has not run");
        }
        return sFloatingView;
    }

    public static boolean isBuilt() {
        return sFloatingView != null;
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private FrameLayout.LayoutParams layoutParams;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setLayoutParam(FrameLayout.LayoutParams params) {
            this.layoutParams = params;
            return this;
        }

        public DkFloatingView build() {
            // Only the first build uses context and layoutId. Every build still overwrites the
            // layout params, with null if setLayoutParam was not called; show then falls back to
            // full width and wrapped height.
            if (sFloatingView == null) {
                sFloatingView = new DkFloatingView(context, layoutId);
            }
            sFloatingView.setLayoutParam(layoutParams);
            return sFloatingView;
        }
    }
}
