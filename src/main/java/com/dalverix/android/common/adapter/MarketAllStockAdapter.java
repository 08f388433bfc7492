/*
 * Binds stock rows for a market list. Each convert call splits the contract code, shows a tag from
 * the local stock table, tints the suffix badge by exchange, and fills price columns whose meaning
 * and visibility depend on listType. Holders are remembered by position in holderMap. That lets
 * updateItemMarket rewrite the price and change cells of a row still bound at that position when a
 * quote arrives. A row click copies the whole list and the clicked index into Global fields before
 * launching the contract detail route, so the detail screen gets its data through that shared
 * state.
 */
package com.dalverix.android.common.adapter;

import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.ColorUtil;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.arouter.RouterKt;
import com.drateren.beans.MarketInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 股票列表adapter
 */
public class MarketAllStockAdapter extends CommonAdapter<ContractInfo> {

    /**
     * The list given to the constructor. updateItemMarket indexes it by position, and row clicks
     * copy all of it into Global.gContractInfoList.
     */
    private List<ContractInfo> infoList;
    private String stockType;//所属股票市场类型，如HKEX、NASD、KRX、SGXQ、ASX
    private Context context;
    private String listType;//所处股票列表，"yishangshi"、"hot"、"zhangfu"、"zhenfu"、"chinaConcept"
    /**
     * The last holder bound at each adapter position. Entries are only overwritten, never removed,
     * so a stored holder may have moved to another row by the time it is read back.
     */
    private HashMap<Integer, ViewHolder> holderMap = new HashMap();

    public MarketAllStockAdapter(Context context, int layoutId, List<ContractInfo> datas, String stockType, String listType) {
        super(context, layoutId, datas);
        this.context = context;
        this.infoList = datas;
        this.stockType = stockType;
        this.listType = listType;
    }


    @Override
    protected void convert(ViewHolder holder, final ContractInfo info, final int position, List payloads) {
        setViewsColor(holder);
        holderMap.put(position, holder);
        holder.setText(R.id.tv_name, info.getContractName());

        String exchangeNo = info.getExchangeNo();
        String contractNo = info.getContractNo();
        // Example: "00700.HK" gives i = 5, so the code cell shows "00700" and the badge shows
        // "HK". No dot (i = -1) or a leading dot (i = 0) puts the whole string in the code cell
        // and hides the badge.
        int i = contractNo.indexOf(".");
        //合约代码带后缀时拆分显示
        if (i > 0) {
            holder.setText(R.id.tv_code, contractNo.substring(0, i));
            holder.getView(R.id.tv_flag).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_flag, contractNo.substring(i + 1));
        } else {
            holder.setText(R.id.tv_code, contractNo);
            holder.getView(R.id.tv_flag).setVisibility(View.GONE);
        }

        TextView tv_tag = (TextView) holder.getView(R.id.tvTag);
        tv_tag.setText(R.string.mychoose_stock_content_rong);
        // The key is the exchange number joined with the contract number, and the tag shows only
        // when the stored value is exactly "1".
        StockDao dao = AccessDbManager.create(StockDao.class);
        String canSell = dao.getCanSellByKey(StringUtils.combineString(info.getExchangeNo(), info.getContractNo()));
        //1：显示标记
        if (canSell.equals("1")) {
            tv_tag.setVisibility(View.VISIBLE);
        } else {
            tv_tag.setVisibility(View.GONE);
        }

        // An exchange number matching none of these suffixes leaves the badge colour and
        // background as the recycled holder last had them.
        if (exchangeNo.endsWith("HKEX")) {
            holder.setTextColor(R.id.tv_flag, context.getResources().getColor(R.color.colorHK));
            holder.getView(R.id.tv_flag).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_hk_new));
        } else if (exchangeNo.endsWith("NASD")) {
            holder.setTextColor(R.id.tv_flag, context.getResources().getColor(R.color.colorUS));
            holder.getView(R.id.tv_flag).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_us_new));
        } else if (exchangeNo.endsWith("KRX")) {
            holder.setTextColor(R.id.tv_flag, context.getResources().getColor(R.color.colorKR));
            holder.getView(R.id.tv_flag).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_kr_new));
        }
        else if (exchangeNo.endsWith("SGXQ")) {

            holder.setTextColor(R.id.tv_flag, context.getResources().getColor(R.color.colorSG));
            holder.getView(R.id.tv_flag).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_sg_new));
        } else if ((exchangeNo.endsWith("XSSC"))) {
            holder.setTextColor(R.id.tv_flag, context.getResources().getColor(R.color.colorSH));
            holder.getView(R.id.tv_flag).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_sh_new));
        } else if ((exchangeNo.endsWith("XSEC"))) {
            holder.setTextColor(R.id.tv_flag, context.getResources().getColor(R.color.colorSZ));
            holder.getView(R.id.tv_flag).setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_sz_new));
        }
        //沪深股票无行情权限时不显示行情
        if (AccessConfig.hsStockNotUseDelayMarket && (("XSEC".equals(exchangeNo) && !(PermissionUtils.havePermission("XSEC", false)))
                || ("XSSC".equals(exchangeNo) && !(PermissionUtils.havePermission("XSSC", false))))) {
            // The config flag gates both the XSEC and the XSSC case. Colours use the value for
            // a zero change.
            holder.setText(R.id.tv_currprice, "--");
            holder.setText(R.id.tv_fall, "--");
            holder.setText(R.id.tv_fill, "--");
            holder.setTextColor(R.id.tv_currprice, ColorUtil.getFallRoseColor(context, 0.0));
            holder.setTextColor(R.id.tv_fill, ColorUtil.getFallRoseColor(context,  0.0));
            holder.setTextColor(R.id.tv_fall, ColorUtil.getFallRoseColor(context,  0.0));
        } else {
            holder.setText(R.id.tv_currprice, CommonUtils.isCurrPriceEmpty(info.getCurrPrice()) ? "--"
                    : info.getCurrPrice());
            holder.setText(R.id.tv_fall, CommonUtils.isCurrPriceEmpty(info.getFall()) ? "--"
                    : info.getFall());
            // Picks what tv_fill holds. "yishangshi" gets the issue price, plus total and daily
            // change in the second columns. "zhenfu" gets the amplitude, and "zhangfu", "hot" and
            // "chinaConcept" get the daily change. Any other listType leaves tv_fill untouched.
            switch (listType) {
                case "yishangshi": //已上市
                    holder.setText(R.id.tv_fill, CommonUtils.isCurrPriceEmpty(info.getIssuePrice()) ? "--" : info.getIssuePrice());
                    holder.setText(R.id.tv_fill2, ArithDecimal.changeToPercent(info.getTotalRose(), 2));
                    holder.setText(R.id.tv_currprice2, ArithDecimal.changeToPercent(info.getRose(), 2));
                    break;
                case "zhenfu": //振幅
                    holder.setText(R.id.tv_fill, ArithDecimal.changeToPercent(info.getZhengFu(), 2));
                    break;
                case "zhangfu":
                    holder.setText(R.id.tv_fill, ArithDecimal.changeToPercent(info.getRose(), 2));
                    break;
                case "chinaConcept":
                case "hot":
                    holder.setText(R.id.tv_fill, ArithDecimal.changeToPercent(info.getRose(), 2));
                    break;
                default:
                    break;
            }




            // All five cells share one colour, taken from the daily change or, when that is null,
            // from the amplitude. The string is parsed by DataCastUtil.stringToDouble before
            // ColorUtil.getFallRoseColor chooses the colour.
            holder.setTextColor(R.id.tv_currprice, ColorUtil.getFallRoseColor(context,  DataCastUtil.stringToDouble(info.getRose() != null ? info.getRose() : info.getZhengFu())));
            holder.setTextColor(R.id.tv_fill, ColorUtil.getFallRoseColor(context,  DataCastUtil.stringToDouble(info.getRose() != null ? info.getRose() : info.getZhengFu())));
            holder.setTextColor(R.id.tv_fall, ColorUtil.getFallRoseColor(context,  DataCastUtil.stringToDouble(info.getRose() != null ? info.getRose() : info.getZhengFu())));

            holder.setTextColor(R.id.tv_currprice2, ColorUtil.getFallRoseColor(context,  DataCastUtil.stringToDouble(info.getRose() != null ? info.getRose() : info.getZhengFu())));
            holder.setTextColor(R.id.tv_fill2, ColorUtil.getFallRoseColor(context,  DataCastUtil.stringToDouble(info.getRose() != null ? info.getRose() : info.getZhengFu())));
        }

        //按列表类型控制各列的显示
        switch (listType) {
            // Only "yishangshi" shows both second columns, "zhangfu" shows tv_fall instead, and
            // the other known types show neither. Unknown types keep the visibility the recycled
            // holder already had.
            case "yishangshi": //已上市
                holder.getView(R.id.tv_currprice2).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_fall).setVisibility(View.GONE);
                holder.getView(R.id.tv_fill2).setVisibility(View.VISIBLE);
                break;
            case "zhenfu":
            case "chinaConcept":
            case "hot":
                holder.getView(R.id.tv_currprice2).setVisibility(View.GONE);
                holder.getView(R.id.tv_fall).setVisibility(View.GONE);
                holder.getView(R.id.tv_fill2).setVisibility(View.GONE);
                break;
            case "zhangfu":
                holder.getView(R.id.tv_currprice2).setVisibility(View.GONE);
                holder.getView(R.id.tv_fall).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_fill2).setVisibility(View.GONE);
                break;
            default:
                break;
        }


        // A new listener replaces the old one on each bind. It captures the holder, so the clicked
        // position is read at click time, not taken from the bind-time position.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketTpye type = MarketUtils.getType(info);
                // Contracts that MarketUtils classifies as DEFAUTE only show a toast and open
                // nothing.
                if (type == MarketTpye.DEFAUTE) {
                    ToastUtil.showShort(R.string.error_shangpinweikaifang);
                    return;
                } else {
                    Global.OUT_FUTURES = 2;
                    // The shared list is cleared and refilled with this adapter's full list. The
                    // index stored next to it comes from getAdapterPosition, which RecyclerView
                    // reports as -1 for a row that is no longer bound.
                    Global.gContractInfoList.clear();
                    Global.gContractInfoList.addAll(infoList);
                    int adapterPosition = holder.getAdapterPosition();
                    Global.gContractInfoIndex = adapterPosition;
                    ArrayMap<String, Object> params = new ArrayMap<>();
                    params.put("PARA_NO_LOGIN", true);
                    // The callback ignores the launch result and returns null.
                    RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", params, (call) -> {
                        return null;
                    });
                    }
            }
        });
    }

    /**
     * Applies a pushed quote to one row. It returns when no holder is currently bound at that position.
     * Only the adapter's own stockType with permission shows prices. Any other market, including
     * XSSC and XSEC lists, shows "--".
     */
    public void updateItemMarket(int position, MarketInfo marketInfo){
        // infoList.get runs before the holder check, so position must be a valid index even when
        // no holder is stored.
        ViewHolder holder = holderMap.get(position);
        ContractInfo info = infoList.get(position);
        // Comparing getAdapterPosition skips a holder that was rebound to another row since it was
        // stored, so one row's quote is not written into another.
        if (holder == null || holder.getAdapterPosition() != position) {
            return;
        }
        setViewsColor(holder);
        // Each flag needs both the adapter's stockType to equal that market code and
        // PermissionUtils to grant it, so at most one flag can be true.
        boolean hkexHave = stockType.equals("HKEX") && PermissionUtils.havePermission("HKEX", false);
        boolean nasdHave = stockType.equals("NASD") && PermissionUtils.havePermission("NASD", false);
        boolean krxHave = stockType.equals("KRX") && PermissionUtils.havePermission("KRX", false);
        boolean sgxqHave = stockType.equals("SGXQ") && PermissionUtils.havePermission("SGXQ", false);
        boolean asxHave = stockType.equals("ASX") && PermissionUtils.havePermission("ASX", false);
        if (hkexHave || nasdHave || krxHave || sgxqHave || asxHave) {
            // The cast requires quotes for these markets to arrive as MarketContract.
            MarketContract marketContract = (MarketContract) marketInfo;
            holder.setText(R.id.tv_currprice, !CommonUtils.isCurrPriceEmpty(marketContract.currPrice) ? marketContract.currPrice
                    : "--");
            // getStockRose is scaled by 100, so "0.0123" becomes 1.23 before formatting with two
            // places and the appended "%".
            holder.setText(R.id.tv_fill, ArithDecimal.formatDouNum(ArithDecimal.mul(DataCastUtil.stringToDouble(marketContract.getStockRose()), 100.0), 2) + "%");
            holder.setTextColor(R.id.tv_currprice, marketContract.getColorByPrice(context, marketContract.currPrice));
            holder.setTextColor(R.id.tv_fill, marketContract.getColorByPrice(context, marketContract.currPrice));
        } else {
            holder.setText(R.id.tv_currprice, "--");
            holder.setText(R.id.tv_fill, "--");
            holder.setTextColor(R.id.tv_currprice, ThemeChangeUtil.getColor("colorBlack3", true));
            holder.setTextColor(R.id.tv_fill, ThemeChangeUtil.getColor("colorBlack3", true));
        }

        // Asks RecyclerView to rebind this position after the direct writes above.
        notifyItemChanged(position);
    }

    private void setViewsColor(ViewHolder holder) {
    }

}
