/*
 * A FrameLayout that wraps one inflated layout. It is shown by adding it to an activity's
 * android.R.id.content frame and hidden by removing it from its parent. Clicks on descendants that
 * have ids all go to one ViewClickListener, which receives only the view id. The isShow flag is
 * set by show and hide; it is not read from the view's parent.
 */
package com.dalverix.android.common.view.floatingview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that floats over the content of whichever activity shows it: {@link #show(Activity)}
 * moves it into that activity's content frame, {@link #hide()} takes it out. Clicks on its
 * clickable children are reported by id to the {@link ViewClickListener}.
 */
public class DkFloatingView extends FrameLayout {
    private final View mView;
    private ViewClickListener mClickListener;
    private FrameLayout.LayoutParams mLayoutParams;
    private boolean isShow;

    public DkFloatingView(Context context, int layoutId) {
        super(context);
        // Inflating against this with attachToRoot false gives the root FrameLayout params from
        // its XML. addView then attaches the root.
        mView = LayoutInflater.from(context).inflate(layoutId, this, false);
        addView(mView);
    }

    public void setLayoutParam(FrameLayout.LayoutParams params) {
        mLayoutParams = params;
    }

    /** The inflated layout. */
    public View getView() {
        return mView;
    }

    public void setOnClickListener(ViewClickListener listener) {
        // Listeners are bound to the tree as it is now, so views added to the layout later get
        // none unless this is called again.
        mClickListener = listener;
        bindClicks(mView);
    }

    private void bindClicks(View view) {
        // Every descendant that has an id gets a listener, but the root gets one only if it is
        // already clickable. Setting a click listener also makes the view clickable.
        if (view.getId() != View.NO_ID && (view.isClickable() || view != mView)) {
            view.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onClick(v.getId());
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindClicks(group.getChildAt(i));
            }
        }
    }

    /** Shows the view over the activity's content. */
    public void show(Activity activity) {
        if (activity == null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        // If the view sits in some other parent, it is removed from that parent first. If it
        // already sits in this content frame it is not re-added, so layout params set since then
        // are not applied.
        if (getParent() instanceof ViewGroup && getParent() != content) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (getParent() == null) {
            content.addView(this, mLayoutParams != null ? mLayoutParams
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setVisibility(VISIBLE);
        isShow = true;
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        isShow = false;
    }

    public boolean isShow() {
        return isShow;
    }

    public interface ViewClickListener {
        void onClick(int viewId);
    }
}
