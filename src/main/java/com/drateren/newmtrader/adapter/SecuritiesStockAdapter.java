/*
 * Binds a list of ContractInfo rows to a RecyclerView; each row has a fixed name and code column
 * and a horizontally scrollable set of quote columns. Every scroll view in osvList shares one
 * listener: the header view given to the constructor and each bound row. Scrolling any of them
 * stores the offset in scrollX and moves every member to it, and rows bound later catch up after
 * their next layout. The adapter never fills the two value maps itself, and the other columns come
 * from ContractInfo, showing "--" when empty. A payload bind only pushes the row's market info to
 * DisplayMarketUtils.
 */
package com.drateren.newmtrader.adapter;

import static com.dalverix.android.common.utils.ArithDecimal.changeToPercent;
import static com.dalverix.android.common.utils.ArithDecimal.changeToPercentZero;
import static com.dalverix.android.common.utils.ArithDecimal.changeUnit;
import static com.dalverix.android.common.utils.ArithDecimal.formatDouNum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.DisplayMarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.ListenedHorizontalScrollView;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SecuritiesStockAdapter extends RecyclerView.Adapter<SecuritiesStockAdapter.ViewHolder> {

    protected Context mContext;
    private List<ContractInfo> mDatas;
    private LayoutInflater mInflater;
    /**
     * Keyed by ContractInfo.getExchange_Contract() and read on bind for the tvNum column. The
     * getter returns this same map, so entries its caller puts in show on the next bind.
     */
    private HashMap<String, String> mKeRongQuanZongLiangMap = new HashMap<>();
    /**
     * Same key as the map above, read on bind for the tvRate column.
     */
    private HashMap<String, String> mRongRuCanKaoNianLilvMap = new HashMap<>();
    /**
     * Created on the first bind and only used to pick the colour of the price columns.
     */
    private MarketContract marketContract;
    private onItemListener itemListener;

    /**
     * Last horizontal offset reported by any grouped scroll view; rows bound later are scrolled to
     * it.
     */
    int scrollX = 0;

    public HashMap<String, String> getmKeRongQuanZongLiangMap() {
        return mKeRongQuanZongLiangMap;
    }

    public HashMap<String, String> getmRongRuCanKaoNianLilvMap() {
        return mRongRuCanKaoNianLilvMap;
    }

    public int getScrollX() {
        return scrollX;
    }

    public List<ListenedHorizontalScrollView> getOsvList() {
        return osvList;
    }

    /**
     * Resets only the stored offset; views already scrolled keep their position until they scroll
     * again or are rebound.
     */
    public void setInitSear() {
        this.scrollX = 0;
    }

    /**
     * The constructor's view plus the scroll view of each row from its bind until it is recycled.
     */
    List<ListenedHorizontalScrollView> osvList = new ArrayList<>();
    /**
     * Set on every view passed to setTouch. Each report moves all members of osvList, including
     * the one that scrolled, to x, using the source view's vertical offset.
     */
    private ListenedHorizontalScrollView.OnScrollListener listener = new ListenedHorizontalScrollView.OnScrollListener() {
        @Override
        public void onScrollChanged(ListenedHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
            scrollX = x;
            Iterator<ListenedHorizontalScrollView> it = osvList.iterator();
            while (it.hasNext()) {
                ListenedHorizontalScrollView v = it.next();
                v.scrollTo(x, scrollView.getScrollY());
            }

        }

        @Override
        public void onBottomArrived() {

        }

        @Override
        public void onScrollStateChanged(ListenedHorizontalScrollView view, int scrollState) {

        }
    };

    public void setItemListener(onItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * obsv joins the scroll group first and stays in it, since onViewRecycled removes only row
     * holders' views.
     */
    public SecuritiesStockAdapter(Context context, List<ContractInfo> datas, ListenedHorizontalScrollView obsv) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
        setTouch(obsv);
    }

    public List<ContractInfo> getDatas() {
        return mDatas;
    }

    /**
     * Returns this for chaining. No notify call is made here, so the list shows the new data only
     * after the caller notifies the adapter.
     */
    public SecuritiesStockAdapter setDatas(List<ContractInfo> datas) {
        this.mDatas = datas;
        return this;
    }

    /**
     * Adds a view to the scroll group under the shared listener. The touch listener returns false,
     * so touches are not consumed and the view still scrolls on its own.
     */
    private void setTouch(ListenedHorizontalScrollView obsv) {
        obsv.setOnScrollListener(listener);
        osvList.add(obsv);
        obsv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_securities_stock, parent, false));
        // New rows enter the group here; onViewRecycled takes them out and a later bind adds them
        // back.
        setTouch(viewHolder.scrollView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A null entry returns early, so the holder keeps whatever it showed before.
        final ContractInfo contractInfo = mDatas.get(position);
        if (contractInfo == null) return;
        String contractNo = mDatas.get(position).getContractNo();

        holder.tvName.setVisibility(View.VISIBLE);
        holder.tvName.setText(mDatas.get(position).getContractName());
        int index;
        // Only the first dot splits: "ABC.XY" shows "ABC" as code and "XY" as flag, and "A.B.C"
        // gives "A" and "B.C". Without a dot the exchange number fills the flag.
        if (contractNo.contains(".")) {
            index = contractNo.indexOf(".");
            holder.tvCode.setText(contractNo.substring(0, index));
            holder.tvFlag.setText(contractNo.substring(index + 1));
        } else {
            holder.tvCode.setText(mDatas.get(position).getContractNo());
            holder.tvFlag.setText(mDatas.get(position).getExchangeNo());
        }
        // Looked up by exchange number followed by contract number; only the value "1" shows the
        // tvFlag2 marker.
        String canSellByKey = AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
        // Shown or hidden on every bind. A holder is reused for the same position, which may hold
        // a different contract after the list changes.
        if (canSellByKey.equals("1")) {
            holder.tvFlag2.setVisibility(View.VISIBLE);
        } else {
            holder.tvFlag2.setVisibility(View.GONE);
        }
        // Market info is keyed by exchange number, contract number and the suffix "_TD".
        noMarket(holder, Global.gSecuritiesMarketMap.get(contractInfo.getExchangeNo() + contractInfo.getContractNo() + "_TD"));

        // Both clickable areas report the position captured at bind time to itemListener.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClickListener(position);
            }
        });
        holder.llTrubine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClickListener(position);
            }
        });
        if (marketContract == null) {
            marketContract = new MarketContract();
        }
        // A row recycled to the pool left the scroll group; bound again, it joins it again.
        if (!osvList.contains(holder.scrollView)) {
            osvList.add(holder.scrollView);
        }
        // At bind the row may not be laid out yet, so the scroll waits for the next global layout.
        // The listener removes itself so it runs once, and it reads scrollX at that moment rather
        // than at bind time.
        if (holder.scrollView.getScrollX() != scrollX) {
            holder.scrollView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            holder.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            holder.scrollView.scrollTo(scrollX, holder.scrollView.getScrollY());
                        }
                    });
        }

        String exchangeContract = contractInfo.getExchange_Contract();

        // With no entry for the contract the value stays null, and the empty check then decides
        // between "--" and the formatted number.
        String totalVolume = null;
        if (mKeRongQuanZongLiangMap.containsKey(exchangeContract))
            totalVolume = mKeRongQuanZongLiangMap.get(exchangeContract);
        holder.tvNum.setText(CommonUtils.isCurrPriceEmpty(totalVolume) ? "--" : formatDouNum(totalVolume, 2));

        String baoZhengJin = null;
        if (mRongRuCanKaoNianLilvMap.containsKey(exchangeContract))
            baoZhengJin = mRongRuCanKaoNianLilvMap.get(exchangeContract);
        holder.tvRate.setText(CommonUtils.isCurrPriceEmpty(baoZhengJin) ? "--" : formatDouNum(baoZhengJin, 2));

        // Each column shows "--" when CommonUtils.isCurrPriceEmpty judges its value empty.
        // Otherwise it is formatted to two decimals, as a percentage, or scaled to a unit by
        // changeUnit.
        holder.tvPrice.setText(CommonUtils.isCurrPriceEmpty(contractInfo.getCurrPrice()) ? "--" : formatDouNum(contractInfo.getCurrPrice(), 2));
        holder.tvApply.setText(CommonUtils.isCurrPriceEmpty(contractInfo.getRose()) ? "--" : changeToPercentZero(contractInfo.getRose(), 2));
        holder.tvChangeAmount.setText(CommonUtils.isCurrPriceEmpty(contractInfo.getFall()) ? "--" : formatDouNum(contractInfo.getFall(), 2));
        holder.tvVolumn.setText(CommonUtils.isCurrPriceEmpty(contractInfo.getFilledNum()) ? "--" : changeUnit(contractInfo.getFilledNum(), mContext));
        holder.tvTurnOver.setText(CommonUtils.isCurrPriceEmpty(contractInfo.getFilledFund()) ? "--" : changeUnit(contractInfo.getFilledFund(), mContext));
        holder.tvAmplitude.setText(CommonUtils.isCurrPriceEmpty(contractInfo.getZhengFu()) ? "--" : changeToPercentZero(contractInfo.getZhengFu(), 2));
        holder.tvThan.setText(CommonUtils.isCurrPriceEmpty(contractInfo.getLiangbi()) ? "--" : formatDouNum(contractInfo.getLiangbi(), 2));
        holder.tvAppoint.setText(CommonUtils.isCurrPriceEmpty(contractInfo.getWeibi()) ? "--" : changeToPercent(contractInfo.getWeibi(), 2));

        // A positive rise gives priceFlag "2" and trendFlag "1", and a negative one gives "1" and
        // "2". Zero gives "1" and "1". The resulting colour goes on price, change rate and change
        // amount only.
        String trendFlag, priceFlag;
        if (DataCastUtil.stringToDouble(contractInfo.getRose()) > 0) {
            trendFlag = "1";
            priceFlag = "2";
        } else if (DataCastUtil.stringToDouble(contractInfo.getRose()) < 0) {
            trendFlag = "2";
            priceFlag = "1";
        } else {
            trendFlag = "1";
            priceFlag = "1";
        }
        int colorByPrice = marketContract.getColorByPrice(mContext, priceFlag, trendFlag);
        holder.tvPrice.setTextColor(colorByPrice);
        holder.tvApply.setTextColor(colorByPrice);
        holder.tvChangeAmount.setTextColor(colorByPrice);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Any non-empty payload skips the texts, colours and click listeners and only refreshes
        // market info.
        if (payloads == null || payloads.isEmpty()) {
            //全量更新数据时，执行。
            onBindViewHolder(holder, position);
        } else {
            //局部刷新数据时执行
            ContractInfo contractInfo = mDatas.get(position);
            if (contractInfo == null) return;
            noMarket(holder, Global.gSecuritiesMarketMap.get(contractInfo.getExchangeNo() + contractInfo.getContractNo() + "_TD"));
        }
    }

    /**
     * Forwards non-null market info to DisplayMarketUtils; nothing in the holder is changed.
     */
    private void noMarket(ViewHolder holder, MarketInfo markinfo) {
        if (markinfo != null) {
            DisplayMarketUtils.PutDisplayMarketInfoToMap(markinfo);
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // A row in the pool, or dropped by it, no longer follows the shared scroll.
        osvList.remove(holder.scrollView);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so the pool only hands a holder back to the same
        // position, and each new position inflates its own row.
        return position;
    }


    /**
     * Caches a row's views; scrollView is the row's member of the shared scroll group.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCode, tvFlag, tvFlag2, tvName, tvNum, tvRate, tvPrice, tvApply, tvChangeAmount,
                tvVolumn, tvTurnOver, tvAmplitude, tvThan, tvAppoint;
        private LinearLayout llItem, llTrubine;
        private ListenedHorizontalScrollView scrollView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCode = itemView.findViewById(R.id.tv_code);
            tvFlag = itemView.findViewById(R.id.tv_flag);
            tvFlag2 = itemView.findViewById(R.id.tv_flag2);
            tvName = itemView.findViewById(R.id.tv_table_content_item_left);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvRate = itemView.findViewById(R.id.tv_rate);
            llItem = itemView.findViewById(R.id.ll_securities);
            llTrubine = itemView.findViewById(R.id.ll_trubine);

            scrollView = itemView.findViewById(R.id.osv_trubine);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvApply = itemView.findViewById(R.id.tv_applies);
            tvChangeAmount = itemView.findViewById(R.id.tv_change_amount);
            tvVolumn = itemView.findViewById(R.id.tv_volume);
            tvTurnOver = itemView.findViewById(R.id.tv_turnover);
            tvAmplitude = itemView.findViewById(R.id.tv_amplitude);
            tvThan = itemView.findViewById(R.id.tv_than);
            tvAppoint = itemView.findViewById(R.id.tv_appoint);
        }

    }

    /**
     * Called for taps on either clickable area of a row, with the position captured at bind.
     */
    public interface onItemListener {
        void onItemClickListener(int position);
    }
}
