/*
 * Fills rows for stop-loss and stop-profit orders from YingSunListResponseInfo records. Each bind
 * first blanks all ten text views. It then writes name, side, order type, quantity, the two
 * trigger prices, their dot values, validity and status; an exception part way through is logged
 * and leaves the rest blank. Prices use a decimal pattern built from the contract's tick length in
 * Global.tickLengthhashMap. Every label resolves through getString, which returns an empty string
 * when no context was given.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.Constants;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.newmtrader.R;

import java.util.List;

public class YingsunHasTriggerAdapter extends CommonAdapter<YingSunListResponseInfo> {

    private Context context;


    /**
     * datas is a raw List, but convert receives each element as YingSunListResponseInfo, so it
     * must hold only those.
     */
    public YingsunHasTriggerAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, YingSunListResponseInfo baseModel, int position, List payloads) {
        setViewsColor(holder);
        initView(holder, baseModel);
    }

    private void initView(ViewHolder holder, YingSunListResponseInfo baseModel) {

        if (baseModel != null) {
            // The key is exchange number plus contract number; a contract missing from the map
            // gets -1, and that is what dataFormatPattern then receives.
            int tickLength = Global.tickLengthhashMap.get(baseModel.getExchangeNo() + baseModel.getContractNo()) == null ? -1 : Global.tickLengthhashMap.get(baseModel.getExchangeNo() + baseModel.getContractNo());
            String pattern = CommonUtils.dataFormatPattern(tickLength, 1);
            // Blanking first matters because views are recycled: a row that fails part way would
            // otherwise show values from an earlier record.
            for (int id : new int[]{R.id.tv_yingsun_has_trigger_content_contract, R.id.tv_yingsun_has_trigger_content_deal,
                    R.id.tv_yingsun_has_trigger_content_type, R.id.tv_yingsun_has_trigger_content_ordernum,
                    R.id.tv_yingsun_has_trigger_content_zhisun_triggerprice, R.id.tv_yingsun_has_trigger_content_zhisun_dot,
                    R.id.tv_yingsun_has_trigger_content_zhiying_triggerprice, R.id.tv_yingsun_has_trigger_content_zhiying_dot,
                    R.id.tv_yingsun_has_trigger_content_trigger_validdate, R.id.tv_yingsun_has_trigger_content_trigger_status}) {
                holder.setText(id, "");
            }
            try {
                // A null or empty name falls back to the contract number.
                if (baseModel.getContractName() != null && !CommonUtils.isEmpty(baseModel.getContractName())) {
                    holder.setText(R.id.tv_yingsun_has_trigger_content_contract, baseModel.getContractName());
                } else {
                    holder.setText(R.id.tv_yingsun_has_trigger_content_contract, baseModel.getContractNo());
                }

                // Any buySale other than the buy constant, including null, is labelled as sale.
                if (Constants.TRADE_BUYSALE_BUY.equals(baseModel.getBuySale())) {
                    holder.setText(R.id.tv_yingsun_has_trigger_content_deal, getString(R.string.orderpage_buy));
                } else {
                    holder.setText(R.id.tv_yingsun_has_trigger_content_deal, getString(R.string.orderpage_sale));
                }

                // orderType "1" selects the orderpage_xianjia label; any other value, including
                // null, selects orderpage_shijia.
                holder.setText(R.id.tv_yingsun_has_trigger_content_type, "1".equals(baseModel.orderType) ? getString(R.string.orderpage_xianjia) : getString(R.string.orderpage_shijia));

                holder.setText(R.id.tv_yingsun_has_trigger_content_ordernum, baseModel.orderQuantity);

                holder.setText(R.id.tv_yingsun_has_trigger_content_zhisun_triggerprice, CommonUtils.dataFormat(pattern, baseModel.getStopLossPrice()));
                // Dot values show only for orderType "1"; other types leave them blank.
                holder.setText(R.id.tv_yingsun_has_trigger_content_zhisun_dot, "1".equals(baseModel.orderType) ? baseModel.stopLossDot : "");

                holder.setText(R.id.tv_yingsun_has_trigger_content_zhiying_triggerprice, CommonUtils.dataFormat(pattern, baseModel.getStopProfitPrice()));
                holder.setText(R.id.tv_yingsun_has_trigger_content_zhiying_dot, "1".equals(baseModel.orderType) ? baseModel.stopProfitDot : "");

                // isPermanent "1" shows the forever validity; anything else shows the today
                // validity.
                holder.setText(R.id.tv_yingsun_has_trigger_content_trigger_validdate, "1".equals(baseModel.isPermanent) ? getString(R.string.orderpage_tradorder_validtime_forever) : getString(R.string.orderpage_tradorder_validtime_today));

                // Status "0" and "3" to "9" map in order to status1 through status8; "1", "2",
                // null and any other value fall through to status9.
                holder.setText(R.id.tv_yingsun_has_trigger_content_trigger_status, "0".equals(baseModel.getStatus()) ? getString(R.string.orderpage_zhiyingsun_status1) :
                        "3".equals(baseModel.getStatus()) ? getString(R.string.orderpage_zhiyingsun_status2) :
                                "4".equals(baseModel.getStatus()) ? getString(R.string.orderpage_zhiyingsun_status3) :
                                        "5".equals(baseModel.getStatus()) ? getString(R.string.orderpage_zhiyingsun_status4) :
                                                "6".equals(baseModel.getStatus()) ? getString(R.string.orderpage_zhiyingsun_status5) :
                                                        "7".equals(baseModel.getStatus()) ? getString(R.string.orderpage_zhiyingsun_status6) :
                                                                "8".equals(baseModel.getStatus()) ? getString(R.string.orderpage_zhiyingsun_status7) :
                                                                        "9".equals(baseModel.getStatus()) ? getString(R.string.orderpage_zhiyingsun_status8) : getString(R.string.orderpage_zhiyingsun_status9));
            } catch (Exception e) {
                // An exception stops the remaining setText calls, so later views in this row stay
                // blank.
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty; called on each bind without effect.
     */
    private void setViewsColor(ViewHolder holder) {

    }

    /**
     * Returns "" when context is null, so labels come out blank instead of throwing.
     */
    private String getString(int id) {
        if (context!=null) {
            return context.getString(id);
        }
        return "";
    }
}
