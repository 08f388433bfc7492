/*
 * Binds the order screen's widgets by looking up each layout id in a supplied root view and
 * writing the results straight into fields of a BasePointOrderProxyView. After that, the proxy
 * initialises itself. The proxy both holds the views and works with them; this class only fills
 * it. ensureUI is the single entry point and fixes the order: every field below is assigned before
 * initView runs.
 */
package com.dalverix.android.pointorder.mvvm.viewmodel;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.IBindView;
import com.dalverix.android.pointorder.R;
import com.dalverix.android.pointorder.widget.ControlClickRecyclerView;

public class PointOrderBindView implements IBindView {

    /**
     * Receives every looked-up view; it is set only in the constructor.
     */
    private BasePointOrderProxyView proxyView;

    public PointOrderBindView(BasePointOrderProxyView proxyView) {
        this.proxyView = proxyView;
    }

    @Override
    public void ensureUI(View bindSource) {
        // The lookups come first so that initView runs on a proxy whose view fields have already
        // been assigned.
        bindView(bindSource);
        // The same root view is passed on, so the proxy can reach views beyond the ones assigned
        // here.
        proxyView.initView(bindSource);
    }

    /**
     * findViewById searches bindSource and its descendants and returns null for an id that is not
     * in that hierarchy. A layout lacking one of these ids therefore leaves the matching proxy
     * field null rather than failing here.
     */
    private void bindView(View bindSource) {
        proxyView.llRoot = bindSource.findViewById(R.id.ll_pointorder);
        proxyView.gap = bindSource.findViewById(R.id.fragment_pointorder_gap);

        // If the view under this id is not a TextView, the cast throws ClassCastException at bind
        // time. The uncast assignments elsewhere take the field's own declared type.
        proxyView.tvTotal = (TextView) bindSource.findViewById(R.id.layout_order_ll_total);
        proxyView.layoutProfit = (RelativeLayout) bindSource.findViewById(R.id.layout_order_ll_quanyi);
        proxyView.tvAvailable = (TextView) bindSource.findViewById(R.id.layout_order_ll_available);
        proxyView.tvCancelBuyorder = (TextView) bindSource.findViewById(R.id.tv_cancel_buyorder);
        proxyView.etBuynum = (EditText) bindSource.findViewById(R.id.et_buynum);
        proxyView.etSalenum = (EditText) bindSource.findViewById(R.id.et_salenum);

        proxyView.buyNumLayout = bindSource.findViewById(R.id.pointorder_list_set_buysale_buynum_layout);
        proxyView.saleNumLayout = bindSource.findViewById(R.id.pointorder_list_set_buysale_salenum_layout);
        proxyView.tvCancelSaleorder = (TextView) bindSource.findViewById(R.id.tv_cancel_saleorder);
        proxyView.tvSelectinfoBuysale = (TextView) bindSource.findViewById(R.id.tv_selectinfo_buysale);
        proxyView.tvSelectinfoNum = (TextView) bindSource.findViewById(R.id.tv_selectinfo_num);
        proxyView.tvSelectinfoPrice = (TextView) bindSource.findViewById(R.id.tv_selectinfo_price);
        proxyView.tvSelectinfoProfit = (TextView) bindSource.findViewById(R.id.tv_selectinfo_profit);
        proxyView.tvTotalBuyorder = (TextView) bindSource.findViewById(R.id.tv_total_buyorder);
        proxyView.tvTotalFivemarketBuynum = (TextView) bindSource.findViewById(R.id.tv_total_fivemarket_buynum);
        proxyView.tvTotalFivemarketSalenum = (TextView) bindSource.findViewById(R.id.tv_total_fivemarket_salenum);
        proxyView.tvTotalSaleorder = (TextView) bindSource.findViewById(R.id.tv_total_saleorder);
        proxyView.llSelectinfoShowhold = (LinearLayout) bindSource.findViewById(R.id.ll_selectinfo_showhold);
        proxyView.llSelectinfoPlacehold = (LinearLayout) bindSource.findViewById(R.id.ll_selectinfo_placehold);
        proxyView.tvShijiaBuy = (TextView) bindSource.findViewById(R.id.tv_shijia_buy);
        proxyView.tvShijiaSale = (TextView) bindSource.findViewById(R.id.tv_shijia_sale);
        // The cast is to the module's RecyclerView subclass, so the layout must declare that class
        // for this id.
        proxyView.rvPointlist = (ControlClickRecyclerView) bindSource.findViewById(R.id.rv_pointlist);

        proxyView.tvTabCurrPrice = bindSource.findViewById(R.id.tv_tab_currprice);
        proxyView.tvPricetype = bindSource.findViewById(R.id.tv_pricetype);
        proxyView.tvBuyPending = bindSource.findViewById(R.id.tv_buy_pending);
        proxyView.tvSalePending = bindSource.findViewById(R.id.tv_sale_pending);
        proxyView.llTab1 = bindSource.findViewById(R.id.ll_tab1);
        proxyView.llTab3 = bindSource.findViewById(R.id.ll_tab3);
        proxyView.tvHeji = bindSource.findViewById(R.id.tv_heji);

        proxyView.llTab5 = bindSource.findViewById(R.id.ll_tab5);
        proxyView.mTvCancelAll = bindSource.findViewById(R.id.tv_cancel_all);
        proxyView.mTvPingcangAll = bindSource.findViewById(R.id.tv_pingcang_all);
        proxyView.mIvSelectinfoLastContractinfo = bindSource.findViewById(R.id.iv_selectinfo_last_contractinfo);
        proxyView.mIvSelectinfoNext = bindSource.findViewById(R.id.iv_selectinfo_next);
        proxyView.editRoot = bindSource.findViewById(R.id.pointorder_list_search_root);
        proxyView.searchEdit = bindSource.findViewById(R.id.pointorder_list_search_et);

        // Nothing in this method depends on the order of the lookups among themselves. It only
        // matters that all of them finish before initView.
        proxyView.vShijiaBuy = bindSource.findViewById(R.id.v_shijia_buy);
        proxyView.vShijiaSale = bindSource.findViewById(R.id.v_shijia_sale);
    }

}
