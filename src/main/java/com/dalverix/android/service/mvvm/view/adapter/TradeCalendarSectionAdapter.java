/*
 * Renders a sectioned trade calendar list. Header rows carry a date object and show that date plus
 * an optional share icon. Normal rows carry an event object whose fields are placed according to
 * flag. The flag is fixed per adapter and selects among three item layouts: flag 1 also blanks the
 * time text, and values other than 1, 2 or 3 bind nothing. Share clicks are forwarded to the
 * owning TradeCalendarMsgFragment.
 */
package com.dalverix.android.service.mvvm.view.adapter;

import android.view.View;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.http.jsonbean.TradeCalendarBean;
import com.dalverix.android.service.mvvm.view.fragment.TradeCalendarMsgFragment;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class TradeCalendarSectionAdapter extends BaseSectionQuickAdapter<TradeCalentarSection, BaseViewHolder> {

    private int flag;
    private TradeCalendarMsgFragment tradeCalendarMsgFragment;

    public TradeCalendarSectionAdapter(int layoutResId, int sectionHeadResId, List<TradeCalentarSection> data, int flag, TradeCalendarMsgFragment tradeCalendarMsgFragment) {
        // The header layout goes to the base constructor, and the item layout is registered
        // separately.
        super(sectionHeadResId, data);
        setNormalLayout(layoutResId);
        this.flag = flag;
        this.tradeCalendarMsgFragment = tradeCalendarMsgFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, TradeCalentarSection item) {
        // Item rows must carry a Data3Bean or the cast throws; a null object leaves the row as the
        // recycled view had it.
        TradeCalendarBean.DataBean.Data2Bean.Data3Bean obj = (TradeCalendarBean.DataBean.Data2Bean.Data3Bean) item.getObject();
        if (obj == null) {
            return;
        }

        switch (flag) {
            case 1:
                helper.setText(R.id.tv_time,"");
                helper.setText(R.id.tv_content, obj.getContent());
                break;
            case 2:
                // The exchange code picks the badge look: HK gets a drawable background, US, KR,
                // SG and AU get solid colors, and any other code gets the default color.
                String code = obj.getExchangeNo().trim();
                helper.setText(R.id.atv_content, obj.getContent().trim());
                helper.setText(R.id.tv_content2, obj.getContractNo().trim());
                helper.setText(R.id.tv_flag, code);
                if ("HK".equals(code)) {
                    helper.getView(R.id.tv_flag).setBackground(getContext().getResources().getDrawable(R.drawable.bg_trade_calendar_code_hk));
                } else if ("US".equals(code)) {
                    helper.setBackgroundColor(R.id.tv_flag,getContext().getResources().getColor(R.color.colorUS));
                } else if ("KR".equals(code)) {
                    helper.setBackgroundColor(R.id.tv_flag,getContext().getResources().getColor(R.color.colorKR));
                } else if ("SG".equals(code)) {
                    helper.setBackgroundColor(R.id.tv_flag,getContext().getResources().getColor(R.color.colorSG));
                } else if ("AU".equals(code)) {
                    helper.setBackgroundColor(R.id.tv_flag,getContext().getResources().getColor(R.color.colorSG));
                } else {
                    helper.setBackgroundColor(R.id.tv_flag,getContext().getResources().getColor(R.color.colorWaipan));
                }
                break;
            case 3:
                helper.setText(R.id.tv_content, obj.getContent());
                break;
        }
    }

    @Override
    protected void convertHeader(BaseViewHolder baseViewHolder, TradeCalentarSection tradeCalentarSection) {
        TradeCalendarBean.DataBean.Data2Bean obj = (TradeCalendarBean.DataBean.Data2Bean) tradeCalentarSection.getObject();
        if(obj != null){
            baseViewHolder.setText(R.id.tv_date,obj.getDate());
        }
        if (tradeCalentarSection.isShare) {
            // Global.gCalendarDateType is written by TradeCalendarModel on each date change, so
            // the icon state follows the last selected date type at bind time.
            if (flag == 1 && Global.gCalendarDateType == 1){
                baseViewHolder.setVisible(R.id.iv_share,false);
            }else {
                baseViewHolder.setVisible(R.id.iv_share,true);
            }
        } else {
            baseViewHolder.setVisible(R.id.iv_share,false);
        }
        // The listener is attached even while the icon is hidden.
        baseViewHolder.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tradeCalendarMsgFragment.share();
                    }
                });
    }
}
