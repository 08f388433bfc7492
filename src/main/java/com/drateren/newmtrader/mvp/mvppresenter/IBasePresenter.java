/*
 * BaseMvpActivity calls these from its matching callbacks: attach in onCreate before
 * super.onCreate, the others as each step occurs, and in onDestroy onMvpDestroy followed by
 * onMvpDetachView(false).
 */
package com.drateren.newmtrader.mvp.mvppresenter;

import android.os.Bundle;

import com.drateren.newmtrader.mvp.mvpview.IBaseView;

/**
 * The life cycle a BaseMvpActivity forwards to its presenter.
 */
public interface IBasePresenter<V extends IBaseView> {

    void onMvpAttachView(V view, Bundle savedInstanceState);

    void onMvpDetachView(boolean retainInstance);

    void onMvpStart();

    void onMvpResume();

    void onMvpPause();

    void onMvpStop();

    void onMvpSaveInstanceState(Bundle outState);

    void onMvpDestroy();
}
