package com.dalverix.android.common.utils.loadsir.core;

import com.dalverix.android.common.utils.loadsir.callback.Callback;
import com.dalverix.android.common.utils.loadsir.callback.SuccessCallback;
import com.dalverix.android.common.utils.loadsir.target.ActivityTarget;
import com.dalverix.android.common.utils.loadsir.target.ITarget;
import com.dalverix.android.common.utils.loadsir.target.ViewTarget;

/**
 * Wraps an Activity's content or a View in a LoadLayout, then switches it between the content
 * (showSuccess) and state views (showCallback: loading, empty, ...).
 */
public class LoadService<T> {

    private static final ITarget[] TARGETS = {new ActivityTarget(), new ViewTarget()};

    private final LoadLayout loadLayout;

    LoadService(LoadLayout loadLayout) {
        this.loadLayout = loadLayout;
    }

    /** Wraps target (an Activity or a View); the content shows until a state is chosen. */
    public static <T> LoadService<T> register(Object target, Callback.OnReloadListener onReloadListener) {
        for (ITarget t : TARGETS) {
            if (t.equals(target)) {
                LoadService<T> service = new LoadService<>(t.replaceView(target, onReloadListener));
                service.showSuccess();
                return service;
            }
        }
        throw new IllegalArgumentException("no load target for " + target);
    }

    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return loadLayout.getCurrentCallback();
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }
}
