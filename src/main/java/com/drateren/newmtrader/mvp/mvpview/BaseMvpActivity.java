/*
 * The subclass builds the presenter in createPresenter, and a null result is allowed, in which
 * case no call is forwarded. Attaching runs before super.onCreate, so the presenter already holds
 * its view while the base class sets up. Each later step is forwarded after the matching super
 * call.
 */
package com.drateren.newmtrader.mvp.mvpview;

import android.os.Bundle;

import com.dalverix.android.common.base.BaseActivity;
import com.drateren.newmtrader.mvp.mvppresenter.BasePresenter;

/**
 * A BaseActivity with a presenter: made by createPresenter in onCreate, attached to this view and
 * told of each life-cycle step until it is detached in onDestroy.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements IBaseView {

    protected P presenter;

    protected abstract P createPresenter();

    /**
     * P is bounded by the raw type BasePresenter, so passing this to onMvpAttachView is an
     * unchecked call.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs once per activity instance, so a recreated activity gets a new presenter;
        // savedInstanceState is null on a first start.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.onMvpAttachView(this, savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onMvpStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onMvpResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onMvpPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onMvpStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onMvpSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is told of destruction before its view is detached, always with
            // retainInstance false.
            presenter.onMvpDestroy();
            presenter.onMvpDetachView(false);
        }
    }
}
