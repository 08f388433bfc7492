/*
 * Inflates market_part_allstock into itself and lays the plates out in a three-column grid, driven
 * by the inner PlateAdapter over the plates list. Data enters through afterGetData, which replaces
 * the whole list and refreshes the adapter. exchangeNo, set through setExchangeNo, is read at tap
 * time by both navigation paths as an intent extra, so it should be set before the user can tap.
 * isDelay is called on its own with an exchange code and only toggles the delay tag. Each bound
 * cell shows the rate formatted by roseText and takes its colour from that text through
 * ColorUtil.getFallRoseColor.
 */
package com.drateren.newmtrader.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetMainTotalList;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.ColorUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.StockMarketPlateRankActivity;
import com.drateren.newmtrader.activity.StockMarketRankListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The plate board (板块榜) of a stock market page: the plates of the market overview with their
 * change, three to a row. A plate opens the rank list of its stocks; the arrow opens the full
 * plate ranking of the exchange. The delay tag shows while the exchange's quotes are delayed.
 */
public class MarketStockPlateRankView extends LinearLayout {

    private static final int COLUMNS = 3;

    private final TextView tvTitle;
    private final TextView tvDelay;
    private final View ivInto;
    private final RecyclerView rvPlate;
    /**
     * The adapter's backing list; only afterGetData changes it, and always follows the change with
     * notifyDataSetChanged.
     */
    private final List<GetMainTotalList.DataBean._$2Bean> plates = new ArrayList<>();
    private final PlateAdapter adapter = new PlateAdapter();
    /**
     * Null until setExchangeNo is called; it is read at click time, so a later set takes effect on
     * the next tap.
     */
    private String exchangeNo;

    public MarketStockPlateRankView(Context context) {
        this(context, null);
    }

    public MarketStockPlateRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.market_part_allstock, this);
        tvTitle = findViewById(R.id.tv_title);
        tvDelay = findViewById(R.id.tv_delay);
        ivInto = findViewById(R.id.iv_into);
        rvPlate = findViewById(R.id.rv_allstock);
        // The title and arrow are null-checked, but rvPlate is used directly, so the layout must
        // contain rv_allstock or the constructor throws a NullPointerException.
        if (tvTitle != null) {
            tvTitle.setText(R.string.tab1fragment_futures_plate);
        }
        rvPlate.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        // With nested scrolling off, the grid does not take part in nested scrolls with a
        // scrolling parent.
        rvPlate.setNestedScrollingEnabled(false);
        rvPlate.setAdapter(adapter);
        if (ivInto != null) {
            ivInto.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), StockMarketPlateRankActivity.class);
                intent.putExtra("exchangeNo", exchangeNo);
                ActivityUtils.navigateTo(intent);
            });
        }
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    /** Shows the plates of the overview (a null list shows none). */
    public void afterGetData(List<GetMainTotalList.DataBean._$2Bean> list) {
        // Copies the entries rather than keeping the caller's list, so later changes to the passed
        // list reach the grid only through another call.
        plates.clear();
        if (list != null) {
            plates.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public int getPlateCount() {
        return plates.size();
    }

    /** The delay tag: hidden with real-time permission for the exchange, and for Shanghai/Shenzhen when they use no delayed quotes. */
    public void isDelay(String exchangeCode) {
        if (tvDelay == null) {
            return;
        }
        // Either condition alone hides the tag; the Shanghai/Shenzhen exemption holds only while
        // AccessConfig.hsStockNotUseDelayMarket is true.
        if (PermissionUtils.havePermission(exchangeCode, false)
                || (AccessConfig.hsStockNotUseDelayMarket && ("XSEC".equals(exchangeCode) || "XSSC".equals(exchangeCode)))) {
            tvDelay.setVisibility(View.GONE);
        } else {
            tvDelay.setVisibility(View.VISIBLE);
        }
    }

    /** The change of a plate as shown: the rate × 100 with two decimals and a % sign. */
    public static String roseText(double upDownRate) {
        // Example: a rate of 0.0123 is multiplied to 1.23 and shown as "1.23%".
        return ArithDecimal.formatDouNum(ArithDecimal.mul(upDownRate, 100.0), 2) + "%";
    }

    private void openPlate(GetMainTotalList.DataBean._$2Bean bean) {
        Intent intent = new Intent(getContext(), StockMarketRankListActivity.class);
        // The exchange number travels under the key "stockType".
        intent.putExtra("stockType", exchangeNo);
        intent.putExtra("listType", "plate");
        // The plate id arrives as a string and is parsed to an int; a non-numeric id throws
        // NumberFormatException here and nothing opens.
        intent.putExtra("plateId", Integer.parseInt(bean.getPlateId()));
        intent.putExtra("plateName", bean.getPlateName());
        ActivityUtils.navigateTo(intent);
    }

    private class PlateAdapter extends RecyclerView.Adapter<PlateHolder> {
        @Override
        public PlateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are built in code, with a name line above a change line, both centred in 8 dp
            // of padding.
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = DensityUtil.dip2px(parent.getContext(), 8);
            cell.setPadding(pad, pad, pad, pad);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView name = new TextView(parent.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A single line keeps a long plate name from making its cell taller than the others in
            // the row.
            name.setSingleLine();
            TextView rose = new TextView(parent.getContext());
            rose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cell.addView(name);
            cell.addView(rose);
            return new PlateHolder(cell, name, rose);
        }

        @Override
        public void onBindViewHolder(PlateHolder holder, int position) {
            GetMainTotalList.DataBean._$2Bean bean = plates.get(position);
            holder.name.setText(bean.getPlateName());
            holder.name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            String rose = roseText(bean.getUpDownRate());
            holder.rose.setText(rose);
            // The number for the colour is read back from the shown text by cutting the trailing
            // "%", so it follows the rounded value: "-0.50%" gives -0.50.
            holder.rose.setTextColor(ColorUtil.getFallRoseColor(getContext(),
                    Double.parseDouble(rose.substring(0, rose.length() - 1))));
            // The listener is set again on each bind, so a recycled holder opens the plate it now
            // shows.
            holder.itemView.setOnClickListener(v -> openPlate(bean));
        }

        @Override
        public int getItemCount() {
            return plates.size();
        }
    }

    /**
     * Keeps both text views, so binding needs no view lookup inside the cell.
     */
    private static class PlateHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView rose;

        PlateHolder(View itemView, TextView name, TextView rose) {
            super(itemView);
            this.name = name;
            this.rose = rose;
        }
    }
}
