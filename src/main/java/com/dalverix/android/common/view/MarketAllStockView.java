/*
 * Shows a market section: a title, a delayed-data badge, a vertical list of stock contracts with a
 * column-header row, and a "more" row that opens a fuller list. The host sets the market code and
 * the list category first, because both choose the title text, and the adapter and the "more"
 * click use them. setInfoList builds the adapter on its first call and only refreshes it after
 * that. notifyItemChanged and notifyListChanged pass through to the adapter only once it exists,
 * and isDelay shows or hides the badge from the exchange permission and an access flag.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.adapter.MarketAllStockAdapter;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drateren.beans.MarketInfo;

import java.util.ArrayList;
import java.util.List;

public class MarketAllStockView extends FrameLayout {
    private Context context;
    private MarketAllStockAdapter adapter;
    /**
     * Values matched in this class are chinaConcept, zhenfu, zhangfu, hot and yishangshi; the
     * value picks the title, the header columns and the target of the "more" tap, and it is read
     * again when the header binds and when the row is tapped.
     */
    private String listType;//首页传入的类型
    /**
     * Exchange code such as KRX, HKEX, SGXQ or NASD; it is handed to the adapter when the adapter
     * is first built and to the rank-list screen.
     */
    private String stockType;//市场

    private RecyclerView rvAllstock;
    private RelativeLayout rlAllstock;
    private View line;

    private TextView tvTitle, tvDelay;
    private ImageView ivInto;


    private TextView tvTabCurrprice, tvTabCurrprice2, tvTabFall, tvTabFill, tvTabFill2, tvTabNamecode;

    /**
     * The view owns this list and refills it in place, so one instance is the one handed to the
     * adapter at creation.
     */
    private List<ContractInfo> infoList = new ArrayList<>();

    public MarketAllStockView(Context context) {
        super(context);
    }

    /**
     * Stores the context and builds the child views; Android calls this two-argument form when the
     * view is declared in a layout file.
     */
    public MarketAllStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MarketAllStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void initView() {
        // Inflates with this view as the parent so the lookups below find its own children; every
        // setter uses these fields, so this must run before any of them.
        inflate(context, R.layout.market_part_allstock, this);
        tvTitle = findViewById(R.id.tv_title);
        tvDelay = findViewById(R.id.tv_delay);
        ivInto = findViewById(R.id.iv_into);
        line = findViewById(R.id.line);
        rvAllstock = findViewById(R.id.rv_allstock);
        rlAllstock = findViewById(R.id.rl_allstock);
        ActivityUtils.setRecyclerViewVertical(context, rvAllstock);
        // With nested scrolling off, an enclosing scroll container moves the whole section instead
        // of the list scrolling inside it.
        rvAllstock.setNestedScrollingEnabled(false);
    }

    /**
     * 设置更多按钮 及点击事件
     *
     * @param stockType
     */
    public void setStockType(String stockType) {
        // Only KRX, HKEX, SGXQ and NASD set a title, and any other code leaves the current text;
        // setListType also writes tvTitle, so whichever setter runs last decides the title.
        this.stockType = stockType;
        switch (stockType) {
            case "KRX":
                tvTitle.setText(context.getString(R.string.tab1fragment_stock_kr));
                break;
            case "HKEX":
                tvTitle.setText(context.getString(R.string.tab1fragment_stock_hk));
                break;
            case "SGXQ":
                tvTitle.setText(context.getString(R.string.tab1fragment_stock_sg));
                break;
            case "NASD":
                tvTitle.setText(context.getString(R.string.tab1fragment_stock_us));
        }
        //更多按钮
        rlAllstock.setOnClickListener(view -> {
            // listType must be set before any tap because equals is called on it; yishangshi opens
            // the IPO screen at selection 3 and skips the permission check.
            if (listType.equals("yishangshi")) {
                ARouter.getInstance().build("/shell/IPOActivity").withString("from", "yishangshi").withInt("selection", 3).navigation();
            } else {
                // XSEC and XSSC are gated only when hsStockNotUseDelayMarket is on. Without the
                // permission, a user logged in neither way gets a toast and stays. A logged-in
                // user gets a toast and still opens the rank list.
                if (AccessConfig.hsStockNotUseDelayMarket && (("XSEC".equals(stockType) && !PermissionUtils.havePermission("XSEC", false))
                        || ("XSSC".equals(stockType) && !PermissionUtils.havePermission("XSSC", false)))) {
                    if (!Global.isStockLogin && !Global.isUnifiedLogin) {
                        ToastUtil.showShort(context.getString(R.string.toast_no_data_access_login));
                        return;
                    } else {
                        ToastUtil.showShort(context.getString(R.string.toast_no_data_access_contact));
                    }
                }
                // Reached unless the not-logged-in branch returned; both keys are passed so the
                // rank screen opens on the same market and category.
                ARouter.getInstance().build("/shell/StockMarketRankListActivity").withString("listType", listType).withString("stockType", stockType).navigation();
            }
        });
    }

    /**
     * 设置分类名称
     *
     * @param listType
     */
    public void setListType(String listType) {
        this.listType = listType;
        // Five keys set a title and unknown keys leave it as it was; a null argument throws
        // NullPointerException, as switching on a null String does.
        switch (listType) {
            case "chinaConcept":
                tvTitle.setText(context.getString(R.string.tab1fragment_market_listtype_conceptstock));
                break;
            case "zhenfu":
                tvTitle.setText(context.getString(R.string.tab1fragment_market_listtype_zhenfu));
                break;
            case "zhangfu":
                tvTitle.setText(context.getString(R.string.tab1fragment_market_listtype_zhangfu));
                break;
            case "hot":
                tvTitle.setText(context.getString(R.string.tab1fragment_market_listtype_hotstock));
                break;
            case "yishangshi":
                tvTitle.setText(context.getString(R.string.tab1fragment_market_listtype_newstock));
                break;
        }
    }

    /**
     * 更新列表数据
     *
     * @param infoList
     */
    public void setInfoList(List<ContractInfo> infoList) {
        // A null list is ignored and the shown rows stay, while an empty list clears them.
        if (infoList == null) return;
        this.infoList.clear();
        this.infoList.addAll(infoList);

        // The adapter is created on the first non-null call with stockType and listType as they
        // are at that moment, so both setters should run first; later calls only notify it.
        if (adapter == null) {
            adapter = new MarketAllStockAdapter(context, R.layout.item_market_part_allstock, this.infoList, stockType, listType);
            rvAllstock.setAdapter(adapter);
            // The header is added once, together with the adapter, and the notify branch never
            // adds it again.
            addHeadView();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新item数据  局部刷新
     *
     * @param position
     * @param marketInfo
     */
    public void notifyItemChanged(int position, MarketInfo marketInfo) {
        // Before the first setInfoList there is no adapter, so the update is dropped; position
        // goes to updateItemMarket unchanged.
        if (adapter != null) {
            adapter.updateItemMarket(position, marketInfo);
        }
    }

    /**
     * 更新整个list数据
     */
    public void notifyListChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置需要显示的表头
     */
    private void addHeadView() {
        if (adapter != null) {
            // A plain Object is the header's data because the labels depend only on listType,
            // which convert reads at bind time and not when the header is added.
            adapter.addHeaderView(new Object(), R.layout.allstock_tab_headview, new CommonAdapter.Convert<Object>() {
                @Override
                public void convert(ViewHolder h, Object t, int p, List<Object> payloads) {
                    // A listType outside these cases leaves the header layout's own texts and
                    // visibility untouched.
                    switch (listType) {
                        case "chinaConcept":
                        case "hot":
                            //最新价、涨跌幅
                            h.setText(R.id.tv_tab_currprice, context.getString(R.string.orderpage_zuixinjia));
                            h.getView(R.id.tv_tab_currprice2).setVisibility(View.GONE);
                            h.getView(R.id.tv_tab_fall).setVisibility(View.GONE);
                            h.setText(R.id.tv_tab_fill, context.getString(R.string.fenshi_zhangdiefu));
                            h.getView(R.id.tv_tab_fill2).setVisibility(View.GONE);
                            break;
                        case "zhenfu":
                            //最新价、振幅
                            h.setText(R.id.tv_tab_currprice, context.getString(R.string.orderpage_zuixinjia));
                            h.getView(R.id.tv_tab_currprice2).setVisibility(View.GONE);
                            h.getView(R.id.tv_tab_fall).setVisibility(View.GONE);
                            h.setText(R.id.tv_tab_fill, context.getString(R.string.tab1fragment_zhenfu));
                            h.getView(R.id.tv_tab_fill2).setVisibility(View.GONE);
                            break;
                        // zhangfu is the only case that shows tv_tab_fall, titled up/down, beside
                        // the change column; the other cases hide it.
                        case "zhangfu":
                            h.setText(R.id.tv_tab_currprice, context.getString(R.string.orderpage_zuixinjia));
                            h.getView(R.id.tv_tab_currprice2).setVisibility(View.GONE);
                            h.getView(R.id.tv_tab_fall).setVisibility(View.VISIBLE);
                            h.setText(R.id.tv_tab_fall, context.getString(R.string.title_contract_up_down));
                            h.setText(R.id.tv_tab_fill, context.getString(R.string.fenshi_zhangdiefu));
                            h.getView(R.id.tv_tab_fill2).setVisibility(View.GONE);
                            break;
                        // yishangshi is the only case that shows both secondary columns, giving
                        // four labels in all.
                        case "yishangshi":
                            //发行价（上市时）、涨跌幅 、累计涨跌幅
                            h.setText(R.id.tv_tab_currprice, context.getString(R.string.orderpage_zuixinjia));
                            h.getView(R.id.tv_tab_currprice2).setVisibility(View.VISIBLE);
                            h.setText(R.id.tv_tab_currprice2, context.getString(R.string.fenshi_zhangdiefu));
                            h.getView(R.id.tv_tab_fall).setVisibility(View.GONE);
                            h.setText(R.id.tv_tab_fill, context.getString(R.string.tab1fragment_faxingjia));
                            h.getView(R.id.tv_tab_fill2).setVisibility(View.VISIBLE);
                            h.setText(R.id.tv_tab_fill2, context.getString(R.string.tab1fragment_total_fillrose));
                            break;
                    }
                }
            });
        }
    }

    /**
     * 是否是延时数据
     *
     * @param exchangeCode
     */
    public void isDelay(String exchangeCode) {
        // Example: exchangeCode XSEC without permission and hsStockNotUseDelayMarket true hides
        // the badge; with the flag false the badge shows. With the permission, the badge is always
        // hidden.
        if (PermissionUtils.havePermission(exchangeCode, false)) {
            tvDelay.setVisibility(View.GONE);
        } else {
            if (AccessConfig.hsStockNotUseDelayMarket && ("XSEC".equals(exchangeCode) || "XSSC".equals(exchangeCode))) {
                tvDelay.setVisibility(View.GONE);
            } else {
                tvDelay.setVisibility(View.VISIBLE);
            }
        }
    }


}
