/*
 * Base presenter that holds its view through a WeakReference, so a presenter that outlives its
 * view does not keep the view alive. onMvpAttachView stores the reference and onMvpDetachView
 * clears it. The other lifecycle hooks are empty so that subclasses override only what they need.
 */
package com.drateren.newmtrader.mvp.mvppresenter;

import android.os.Bundle;

import com.drateren.newmtrader.mvp.mvpview.IBaseView;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {
    private WeakReference<V> mvpView;
    /**
     * Dereferences the field directly, which is null before attach and after detach, so callers
     * check isViewAttached first.
     */
    protected V getView() {
        return mvpView.get();
    }
    protected boolean isViewAttached() {
        return mvpView != null && mvpView.get() != null;
    }
    /**
     * savedInstanceState is not used.
     */
    private void attachView(V view, Bundle savedInstanceState) {
        mvpView = new WeakReference<>(view);
    }
    /**
     * retainInstance is ignored, and detaching always drops the reference.
     */
    private void detachView(boolean retainInstance) {
        if (mvpView != null) {
            mvpView.clear();
            mvpView = null;
        }
    }
    @Override
    public void onMvpAttachView(V view, Bundle savedInstanceState) {
        attachView(view, savedInstanceState);
    }
    @Override
    public void onMvpDetachView(boolean retainInstance) {
        detachView(retainInstance);
    }
    @Override
    public void onMvpStart() {
    }
    @Override
    public void onMvpResume() {
    }
    @Override
    public void onMvpPause() {
    }
    @Override
    public void onMvpStop() {
    }
    @Override
    public void onMvpSaveInstanceState(Bundle outState) {
    }
    @Override
    public void onMvpDestroy() {
    }
}
