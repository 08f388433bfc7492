/*
 * Binds each ContractInfo of a search result list into a row that shows an exchange badge, the
 * contract name, a trimmed contract number and an icon for whether the contract is already in an
 * optional group. convert chooses the badge text, color and background from the commodity type and
 * the exchange number suffix. It calls isStockMarginAble, which reads a sell flag from StockDao,
 * to show or hide a second badge. Group membership is read from OptionalGroupDao on every bind,
 * together with OptionalHttpAll's local data. viewListener then attaches row clicks, which report
 * the position, and clicks on the choose area, which open group selection and redraw the icon when
 * it closes.
 */
package com.dalverix.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dalverix.android.common.R;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.mychoose.OptionalHttpAll;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.List;

/**
 * @descption 搜索
 */
public class SearchAdapter extends CommonAdapter {

    /**
     * Same list object handed to the superclass; convert and the click handlers read rows from
     * here by position instead of using the bound item argument.
     */
    private List<ContractInfo> list;
    private Context context;
    /**
     * Optional; row clicks do nothing while it is null.
     */
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    /**
     * The list is untyped and cast on read, so every element must be a ContractInfo (or null).
     */
    public SearchAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.list = datas;
        this.context = context;
    }

    //列表recyclerView的监听
    public void SetRecyclerItemOnClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Reads the row from list by position; a null element returns early and leaves the recycled
     * view showing whatever it last held.
     */
    @Override
    protected void convert(ViewHolder holder, Object o, int position, List payloads) {
        ContractInfo info = list.get(position);
        if (info == null) {
            return;
        }
        String contractNo = info.getContractNo();
        // Only a contract of type "LX" whose number ends in "0000" loses those four characters,
        // e.g. "AB0000" is shown as "AB"; all other numbers are shown unchanged.
        if (contractNo.endsWith("0000") && info.getContractType().equals("LX")) {
            contractNo = contractNo.substring(0, contractNo.length() - 4);
        }

        // Commodity type "10": the badge text comes from the contract number, the color and
        // background from the exchange suffix, and the second badge follows isStockMarginAble.
        if (list.get(position).getCommodityType().equals("10")) {
            String mContract = info.getContractNo();

            if (MarketUtils.isHKStockOption(info)) {
                holder.setText(R.id.tv_exchange, "HK");
            } else {
                // Takes the text after the first '.', e.g. "X.Y" gives "Y"; with no '.', indexOf
                // returns -1, so substring(0) keeps the whole number.
                int poistion = mContract.indexOf(".");
                String contractNoInfo = mContract.substring(poistion + 1);
                holder.setText(R.id.tv_exchange, contractNoInfo);
            }

            String exchangeNo = info.getExchangeNo();

            // Only the first matching suffix applies; an exchange that matches none keeps the
            // color and background the recycled view last had.
            if (exchangeNo.endsWith("HKEX")) {
                holder.setTextColor(R.id.tv_exchange, context.getResources().getColor(R.color.colorHK));
                holder.getView(R.id.tv_exchange).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_hk_new));
            } else if (exchangeNo.endsWith("NASD")) {
                holder.setTextColor(R.id.tv_exchange, context.getResources().getColor(R.color.colorUS));
                holder.getView(R.id.tv_exchange).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_us_new));
            } else if (exchangeNo.endsWith("KRX")) {
                holder.setTextColor(R.id.tv_exchange, context.getResources().getColor(R.color.colorKR));
                holder.getView(R.id.tv_exchange).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_kr_new));
            } else if (exchangeNo.endsWith("SGXQ")) {

                holder.setTextColor(R.id.tv_exchange, context.getResources().getColor(R.color.colorSG));
                holder.getView(R.id.tv_exchange).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_sg_new));
            } else if (exchangeNo.endsWith("XSSC")) {

                holder.setTextColor(R.id.tv_exchange, context.getResources().getColor(R.color.colorSH));
                holder.getView(R.id.tv_exchange).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_sh_new));
            } else if (exchangeNo.endsWith("XSEC")) {
                holder.setTextColor(R.id.tv_exchange, context.getResources().getColor(R.color.colorSZ));
                holder.getView(R.id.tv_exchange).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_sz_new));
            }


            if (isStockMarginAble(info)) {
                holder.getView(R.id.tv_exchange2).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_exchange2).setVisibility(View.GONE);
            }

        } else if (list.get(position).getCommodityType().equals("00")) {
            // Types "00" and "01" share one style: the exchange number as text, the colorWaipan
            // color and drawable, and no second badge.
            holder.getView(R.id.tv_exchange2).setVisibility(View.GONE);
            holder.setText(R.id.tv_exchange, list.get(position).getExchangeNo());
            holder.setTextColor(R.id.tv_exchange, context.getResources().getColor(R.color.colorWaipan));
            holder.getView(R.id.tv_exchange).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_waipan_new));
        } else if (list.get(position).getCommodityType().equals("01")) {
            holder.getView(R.id.tv_exchange2).setVisibility(View.GONE);
            holder.setText(R.id.tv_exchange, list.get(position).getExchangeNo());
            holder.setTextColor(R.id.tv_exchange, context.getResources().getColor(R.color.colorWaipan));
            holder.getView(R.id.tv_exchange).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_waipan_new));
        } else {
            holder.setText(R.id.tv_exchange, list.get(position).getExchangeNo());
            holder.getView(R.id.tv_exchange2).setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_name, list.get(position).getContractName());
        holder.setText(R.id.tv_number, contractNo);

        // The lookup key is the exchange number joined to the contract number by
        // StringUtils.combineString; the choose click rechecks with the same key after the dialog.
        List<OptionalGroupBean> optionalGroupBeans = AccessDbManager.create(OptionalGroupDao.class).selectBean(StringUtils.combineString(info.getExchangeNo(), info.getContractNo()));
        // The icon is enabled when at least one group row exists or the local VIP data holds the
        // contract; a null result counts as no rows.
        if ((optionalGroupBeans != null && optionalGroupBeans.size() > 0) || OptionalHttpAll.judgeIsLocalVipDataHasContract(info)) {
            holder.setImageResource(R.id.iv_choose, R.mipmap.icon_bottom_zx_enable);
        } else {
            holder.setImageResource(R.id.iv_choose, R.mipmap.icon_bottom_zx_disable);
        }
        // Listeners are set again on every bind because holders are recycled and the handlers
        // capture this bind's position.
        viewListener(holder, position);
    }

    /**
     * Returns true only when the exchange number ends in "HKEX" or "NASD" and StockDao returns "1"
     * for the combined exchange and contract key; any other exchange returns false with no
     * database lookup.
     */
    public static boolean isStockMarginAble(ContractInfo contractInfo) {
        String exchangeNo = contractInfo.getExchangeNo();
        if (exchangeNo.endsWith("HKEX") || exchangeNo.endsWith("NASD")) {
            StockDao stockDao = AccessDbManager.create(StockDao.class);
            String canSell = stockDao.getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            if (canSell.equals("1")) {
                return true;
            }
        }
        return false;
    }

    private void viewListener(final ViewHolder holder, final int position) {
        // Passes the position captured at bind time, so the listener gets the index as of the last
        // bind.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerViewItemClickListener != null)
                    onRecyclerViewItemClickListener.OnRvItemClickListener(position);
            }
        });

        holder.setOnClickListener(R.id.ll_choose, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContractInfo info = list.get(position);
                MarketTpye type = MarketUtils.getType(info);
                // A contract whose market type is DEFAUTE only gets a toast and never reaches
                // group selection.
                if (type == MarketTpye.DEFAUTE) {
                    ToastUtil.showShort(context.getString(R.string.searchactivity_product_noopen));
                    return;
                }
                // The cast requires that the adapter was built with an Activity context.
                CommonUtils.hideInputMethod((Activity) context);
                // When the group dialog's callback fires, the icon is redrawn from the group table
                // only, using the same key as convert.
                WordUtils.addGroupChoose(mContext, info, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<OptionalGroupBean> optionalGroupBeans = AccessDbManager.create(OptionalGroupDao.class)
                                .selectBean(StringUtils.combineString(info.getExchangeNo(), info.getContractNo()));
                        if (optionalGroupBeans != null && optionalGroupBeans.size() > 0) {
                            holder.setImageResource(R.id.iv_choose, R.mipmap.icon_bottom_zx_enable);
                        } else {
                            holder.setImageResource(R.id.iv_choose, R.mipmap.icon_bottom_zx_disable);
                        }
                    }
                });
            }
        });
    }
}
