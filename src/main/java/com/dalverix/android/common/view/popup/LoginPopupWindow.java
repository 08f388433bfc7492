/*
 * Shows four account tiles, each marked selected when its Global login flag is set. A tap closes
 * the window and passes that account's current login state to its listener method. The indices 0
 * to 3 tie each tile both to its flag in isLogin and to its callback in bind.
 */
package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;

import razerdp.basepopup.BasePopupWindow;

/**
 * The choice of trade account to log in to (or out of): global futures, global stocks, China
 * futures, the unified account. Each tile says whether that account is logged in and hands the
 * choice, with that state, to the screen.
 */
public class LoginPopupWindow extends BasePopupWindow {

    public interface ILoginPopupWindowClick {
        void onGlobalFuturesClick(boolean isLogin);

        void onGlobalStockClick(boolean isLogin);

        void onChinaFuturesClick(boolean isLogin);

        void onUnifiedAccountClick(boolean isLogin);
    }

    private final ILoginPopupWindowClick click;

    public LoginPopupWindow(Context context, ILoginPopupWindowClick click) {
        super(context);
        this.click = click;
        bind(R.id.tv_globalFutures, 0);
        bind(R.id.tv_globalStock, 1);
        bind(R.id.tv_chinaFutures, 2);
        bind(R.id.tv_unifiedAccount, 3);
    }

    /**
     * Maps an index to its Global login flag. Any index other than 0, 1 or 2 reads the
     * unified-account flag.
     */
    private static boolean isLogin(int which) {
        switch (which) {
            case 0:
                return Global.isLogin;
            case 1:
                return Global.isStockLogin;
            case 2:
                return Global.isChinaFuturesLogin;
            default:
                return Global.isUnifiedLogin;
        }
    }

    private void bind(int id, int which) {
        TextView tile = (TextView) findViewById(id);
        // The selected state reflects login only as of construction. It is not refreshed if a flag
        // changes while the window is open.
        tile.setSelected(isLogin(which));
        tile.setOnClickListener(v -> {
            // The window closes even when no listener was given.
            dismiss();
            if (click == null) {
                return;
            }
            // The flag is read again at tap time, so the callback gets the current state rather
            // than the one drawn on the tile.
            boolean login = isLogin(which);
            switch (which) {
                case 0:
                    click.onGlobalFuturesClick(login);
                    break;
                case 1:
                    click.onGlobalStockClick(login);
                    break;
                case 2:
                    click.onChinaFuturesClick(login);
                    break;
                default:
                    click.onUnifiedAccountClick(login);
                    break;
            }
        });
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_login);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }
}
