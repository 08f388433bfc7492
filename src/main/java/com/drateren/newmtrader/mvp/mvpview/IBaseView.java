package com.drateren.newmtrader.mvp.mvpview;

/**
 * The view side of a presenter: what BasePresenter holds a weak reference to.
 */
public interface IBaseView {
}
