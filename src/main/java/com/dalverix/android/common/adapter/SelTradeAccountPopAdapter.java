/*
 * Lists trade accounts by name inside a SelTradeAccountPop. Tapping a row reports the account to
 * the registered listener and then dismisses the popup. Tapping the delete icon hands the account
 * to the popup's deleteAccount. The listener and the popup are both set after construction and are
 * optional; while either is null, its part of each click is skipped.
 */
package com.dalverix.android.common.adapter;

import android.content.Context;
import android.view.View;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.db.TradeAccountBean;
import com.dalverix.android.common.view.popup.SelTradeAccountPop;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.List;

public class SelTradeAccountPopAdapter extends CommonAdapter<TradeAccountBean> {
    public void setAccountPopClickedListener(IAccountPopClickedListener accountPopClickedListener) {
        this.accountPopClickedListener = accountPopClickedListener;
    }

    private IAccountPopClickedListener accountPopClickedListener;
    private SelTradeAccountPop selTradeAccountPop;

    public void setTradeAccountPop(SelTradeAccountPop selTradeAccountPop) {
        this.selTradeAccountPop = selTradeAccountPop;
    }

    public SelTradeAccountPopAdapter(Context context, int layoutId, List<TradeAccountBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, TradeAccountBean tradeAccountBean, int position, List payloads) {
        holder.setText(R.id.tv_account, tradeAccountBean.getAccountName());
        // The listener runs before dismiss, so it is called while the popup is still open.
        holder.getConvertView().setOnClickListener(view -> {
            if (accountPopClickedListener != null)
                accountPopClickedListener.onAccountPopClicked(tradeAccountBean);
            if (selTradeAccountPop != null)
                selTradeAccountPop.dismiss();
        });
        // Delete neither dismisses the popup nor notifies the listener; everything else is left to
        // deleteAccount.
        holder.getView(R.id.iv_delect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selTradeAccountPop != null)
                    selTradeAccountPop.deleteAccount(tradeAccountBean);
            }
        });
    }

    /**
     * Receives the account whose row was tapped.
     */
    public interface IAccountPopClickedListener {
        void onAccountPopClicked(TradeAccountBean tradeAccountBean);
    }
}
