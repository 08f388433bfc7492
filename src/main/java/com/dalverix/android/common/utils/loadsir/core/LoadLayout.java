/*
 * Keeps one Callback per class, with the success view as child 0 and at most one state view above
 * it at index 1. showCallback may be called on any thread: it makes a missing state on the calling
 * thread and does all view work on the main thread. setupSuccessLayout must run before any other
 * state is shown, since showing one reads the SuccessCallback entry to set the content's
 * visibility.
 */
package com.dalverix.android.common.utils.loadsir.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dalverix.android.common.utils.loadsir.callback.Callback;
import com.dalverix.android.common.utils.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the wrapped content (SuccessCallback) and one state view at a time on top of it. A state
 * class is made (through its no-argument constructor) the first time it is shown.
 */
public class LoadLayout extends FrameLayout {

    /**
     * Keyed by runtime class, so there is one instance per class; addCallback keeps the first and
     * ignores later ones.
     */
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Context context;
    private Callback.OnReloadListener onReloadListener;
    /**
     * Last state actually shown. It is set only for keys found in the map, so the onDetach lookup
     * finds an entry.
     */
    private Class<? extends Callback> preCallback;
    private Class<? extends Callback> curCallback;

    public LoadLayout(Context context) {
        super(context);
        this.context = context;
    }

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        this(context);
        this.onReloadListener = onReloadListener;
    }

    public void setupSuccessLayout(Callback callback) {
        addCallback(callback);
        View successView = callback.getRootView();
        successView.setVisibility(View.INVISIBLE);
        addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        curCallback = SuccessCallback.class;
    }

    public void setupCallback(Callback callback) {
        // setCallback changes and returns the same object, clearing its view so getRootView builds
        // it fresh with this layout's context and reload listener.
        Callback copy = callback.setCallback(null, context, onReloadListener);
        addCallback(copy);
    }

    public void addCallback(Callback callback) {
        if (!callbacks.containsKey(callback.getClass())) {
            callbacks.put(callback.getClass(), callback);
        }
    }

    public void showCallback(final Class<? extends Callback> status) {
        Callback made = null;
        if (!callbacks.containsKey(status)) {
            try {
                // Needs an accessible no-argument constructor; otherwise the reflective failure is
                // rethrown to the caller as IllegalArgumentException.
                made = status.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot make " + status.getName(), e);
            }
        }
        final Callback toAdd = made;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addAndShow(toAdd, status);
        } else {
            // Each off-thread call posts through a new main-thread Handler, and the state instance
            // made above travels with it.
            new Handler(Looper.getMainLooper()).post(() -> addAndShow(toAdd, status));
        }
    }

    private void addAndShow(Callback toAdd, Class<? extends Callback> status) {
        if (toAdd != null) {
            setupCallback(toAdd);
        }
        showCallbackView(status);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return curCallback;
    }

    private void showCallbackView(Class<? extends Callback> status) {
        if (preCallback != null) {
            // Showing the state already on screen does nothing: no onDetach, no onAttach, no view
            // change and no update of curCallback.
            if (preCallback == status) {
                return;
            }
            callbacks.get(preCallback).onDetach();
        }
        // Keeps the success view (child 0), drops the previous state view.
        if (getChildCount() > 1) {
            removeViewAt(1);
        }
        for (Class<? extends Callback> key : callbacks.keySet()) {
            if (key == status) {
                SuccessCallback successCallback = (SuccessCallback) callbacks.get(SuccessCallback.class);
                if (key == SuccessCallback.class) {
                    successCallback.show();
                } else {
                    successCallback.showWithCallback(callbacks.get(key).getSuccessVisible());
                    // For a state view, each call to getRootView sets the click listener again and
                    // reruns onViewCreate on the same view.
                    View rootView = callbacks.get(key).getRootView();
                    addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    callbacks.get(key).onAttach(context, rootView);
                }
                preCallback = status;
            }
        }
        curCallback = status;
    }
}
