/*
 * Drives a watchlist screen: it fills a MarketListView with contracts, draws each row from live or
 * delayed quotes, and keeps the quote server asked only for the rows on screen. A contract list
 * goes into updateData, which builds contractCodeList and marketInfoList in the same order as
 * contractInfoList. The list view reports its visible rows to DisplayDataBind, and
 * sortOutReqParameter turns them into the global request lists. Feed observers call update(),
 * which posts each quote to MyHandler on the main thread; the handler stores it by code and
 * refreshes the matching rows. Call startBind before quotes are wanted and stopBind when the
 * screen goes away.
 */
package com.dalverix.android.common.business.market;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.DelayMarketInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.ChengjiaoeChiCangLiangChangeEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.market.future.interfuture.DelayMarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.DelayMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.JianBianUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.arouter.RouterKt;
import com.drateren.beans.MarketInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class MyChooseUtils implements Observer {
    /**
     * Log tag; setTAG replaces it, and it is also passed to MyChooseDao.resortBySortNo and
     * ChooseUtils.addChoose.
     */
    private String TAG = MyChooseUtils.class.getSimpleName();
    /**
     * Row views found by the most recent bindItemView call; isShowPan acts on whichever row was
     * bound last.
     */
    private TextView tvFlag, tvFlag2, tvFlag3;
    private TextView tvCode;
    private AppCompatTextView tv1, tv2, tv21, tv31;
    private TextView tv3, tv4;
    private AppCompatTextView tv41;
    private TextView tvDelay;
    private LinearLayout ll31;
    /**
     * Exchange-plus-contract key for each entry of contractInfoList, at the same index, used to
     * find the row for an incoming quote.
     */
    private List<String> contractCodeList = new ArrayList<>();
    /**
     * Latest live quote for each entry of contractInfoList at the same index; null until a quote
     * for that row arrives.
     */
    private List<MarketInfo> marketInfoList = new ArrayList<>();
    /**
     * Rows the list view currently shows, as reported through DisplayDataBind; sortOutReqParameter
     * builds quote requests only from these.
     */
    private List<ContractInfo> displayList = new ArrayList<>();
    private Context context;

    /**
     * Created by initData and handed to the list view as its content, so updateData refills this
     * same instance and never swaps it out.
     */
    private List<ContractInfo> contractInfoList;
    private MarketListView marketListView;
    private onItemListener listener;
    private int ogId, filterId;

    /**
     * Exists only between startBind and stopBind; update() drops quotes while it is null.
     */
    private MyHandler handler;

    /**
     * Set by startBind and cleared by stopBind; sortOutReqParameter sends nothing while it is
     * false.
     */
    private boolean isBind = false;
    private DisplayDataBind displayDataBind;
    /**
     * Picks the title texts, whether the bottom bar is shown, and the strike-price display for
     * option rows.
     */
    private MarketTpye marketType;
    /**
     * The four feeds below come from their factories in initData; startBind and stopBind attach
     * and detach this object on each one that is non-null.
     */
    private MarketDataFeed marketDataFeed;
    private StockMarketDataFeed stockMarketDataFeed;
    private StockDelayMarketDataFeed stockDelayMarketDataFeed;
    private DelayMarketDataFeed delayMarketDataFeed;
    private boolean isOpenDrag = false;
    private TitleViewBind titleViewBind;
    private SelectNum selectNum;//选择个数
    /**
     * Set through isMyChoosePage; together with Global.isFastOrderMode it sends row taps to the
     * fast order window instead of the detail screen.
     */
    private boolean isMyChoosePage;

    /**
     * initData must run before updateData, because updateData clears and refills the
     * contractInfoList that initData creates.
     */
    public MyChooseUtils(Context context, MarketListView marketListView, List<ContractInfo> contractInfoList, MarketTpye marketType, boolean isOpenDrag, boolean isShowBottomSort) {
        this.context = context;
        this.marketListView = marketListView;
        this.marketType = marketType;
        // The isOpenDrag argument is not stored, so the flag stays false, initData skips openDrag
        // and bindItemView wires the whole row for clicks.
        this.isOpenDrag = false;
        initData(isShowBottomSort);
        updateData(contractInfoList);
    }


    public void setGroud(int ogId, int filterId) {
        this.ogId = ogId;
        this.filterId = filterId;
    }

    /**
     * The listener receives row long presses through onItemLongClick; it is called without a null
     * check, so set it before rows can be long-pressed.
     */
    public void setListener(onItemListener listener) {
        this.listener = listener;
    }

    public void setTAG(String tag) {
        this.TAG = tag;
    }

    /**
     * Attaches this object to every feed, creates the handler, then marks the object bound and
     * sends the first request for the rows already on screen.
     */
    public void startBind() {
        LogUtils.d(TAG, "startBind()");
        if (marketDataFeed != null) {
            marketDataFeed.addObserver(this);
        }
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.addObserver(this);
        }
        if (stockDelayMarketDataFeed != null) {
            stockDelayMarketDataFeed.addObserver(this);
        }
        if (delayMarketDataFeed != null) {
            delayMarketDataFeed.addObserver(this);
        }
        // Created before isBind is set, so a quote that arrives right after subscribing finds a
        // handler to post to.
        handler = new MyHandler(this);

        isBind = true;

        // Must follow isBind = true; sortOutReqParameter does nothing while the object is unbound.
        sortOutReqParameter();
    }

    /**
     * Reverses startBind. Quotes still queued on the handler are discarded, and later ones are
     * dropped because update() finds the handler null.
     */
    public void stopBind() {
        LogUtils.d(TAG, "stopBind()");
        if (marketDataFeed != null) {
            marketDataFeed.deleteObserver(this);
        }
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.deleteObserver(this);
        }
        if (stockDelayMarketDataFeed != null) {
            stockDelayMarketDataFeed.deleteObserver(this);
        }
        if (delayMarketDataFeed != null) {
            delayMarketDataFeed.deleteObserver(this);
        }
        if (handler != null) {
            // Passing null clears every pending quote message, so no row refresh runs after
            // unbinding.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);

        isBind = false;
    }

    /**
     * Replaces the shown contracts and rebuilds the two parallel lists so index i in each refers
     * to the same contract; a null argument just empties everything.
     */
    public void updateData(List<ContractInfo> contractInfoList) {
        // Copies into the existing list instead of keeping the caller's list, because the list
        // view holds this instance.
        MyChooseUtils.this.contractInfoList.clear();
        if (contractInfoList != null) {
            MyChooseUtils.this.contractInfoList.addAll(contractInfoList);
        }
        contractCodeList.clear();
        marketInfoList.clear();
        for (int i = 0; i < MyChooseUtils.this.contractInfoList.size(); i++) {
            ContractInfo contractInfo = MyChooseUtils.this.contractInfoList.get(i);
            if (MarketUtils.isFuture(contractInfo)) {
                if (MarketUtils.isMainContract(contractInfo)) {
                    // A future marked as main contract is keyed by the code from
                    // MarketUtils.getMainContractCode instead of its own contract number, so its
                    // quotes match this row.
                    contractCodeList.add(StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo)));
                } else {
                    contractCodeList.add(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                }
            } else {
                contractCodeList.add(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            }

            // One null placeholder per contract keeps marketInfoList the same length as
            // contractCodeList, so updateItemMarket can set by index.
            marketInfoList.add(null);
        }
        // Old quotes were cleared, so every row redraws and falls back to the global quote maps
        // until new quotes arrive.
        marketListView.notifyDataSetChanged();
    }

    /**
     * Creates the backing list, fetches the four feeds and registers this object's content,
     * visible-row, title and bottom-bar callbacks on the list view; needSort is passed through to
     * the bottom bar.
     */
    private void initData(boolean needSort) {
        if (contractInfoList == null) {
            contractInfoList = new ArrayList<>();
        }

        marketDataFeed = MarketDataFeedFactory.getInstances();
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        stockDelayMarketDataFeed = StockDelayMarketDataFeedFactory.getInstances();
        delayMarketDataFeed = DelayMarketDataFeedFactory.getInstances();

        // The same list object becomes the list view's content, so updateData's clear-and-fill is
        // what the view shows.
        marketListView.setContentBind(new ContentViewBind(0), contractInfoList);
        marketListView.setDisplayDataBind(displayDataBind = new DisplayDataBind());
        if (isOpenDrag) {
            openDrag();
        }
        marketListView.setTitleViewBind(titleViewBind = new TitleViewBind(context));
        // The bottom jump bar appears only when there are entries in Global.futuresLocateList and
        // the market type is neither OPTION nor NEWHK.
        if (!Global.futuresLocateList.isEmpty() && marketType != MarketTpye.OPTION && marketType != MarketTpye.NEWHK) {
            marketListView.setBottomDataAndBind(Global.futuresLocateList, new BottomViewBind(), needSort);
        }
    }

    /**
     * Labels each bottom-bar button with a commodity name; tapping it scrolls to the first
     * contract with that name.
     */
    private class BottomViewBind implements MarketListView.BottomViewBind<String> {
        @Override
        public void onViewBind(TextView textView, final String data, final int position) {
            textView.setText(data);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //要先设置选中的按钮
                    marketListView.setButtonIndex(position);
                    //正在展示一览表的情况下，滑动前要先把一览表收起来
                    if (marketListView.rvMarketListText.getVisibility() == View.VISIBLE) {
                        // The bottom bar's height is recorded only the first time, while
                        // bottomMinHeight is still 0.
                        if (marketListView.bottomMinHeight == 0) {
                            marketListView.bottomMinHeight = marketListView.llMarketListBottom.getHeight();
                        }
                        marketListView.moveToViewBottom();
                        marketListView.moveToViewLocationText();
                    }

                    // Searches from the top and stops at the first match, so with several
                    // contracts of one commodity the list jumps to the first of them.
                    for (int i = 0; i < contractInfoList.size(); i++) {
                        String name = contractInfoList.get(i).getCommodityName().trim();
                        LogUtils.i("MarketViewutils.....", "  data:" + data + "----name:" + name);
                        // Names are trimmed before the exact comparison, so a stored name with
                        // trailing spaces still matches its label.
                        if (TextUtils.equals(data, name)) {
                            LogUtils.i(TAG, "bottom text position = " + i);
                            marketListView.moveToPosition(i);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * The list view calls this when its visible rows change; the stored list then drives which
     * contracts are requested from the quote server.
     */
    private class DisplayDataBind implements MarketListView.DisplayDataBind<ContractInfo> {
        @Override
        public void onDisplayDataListChanged(List<ContractInfo> displayList) {
            MyChooseUtils.this.displayList = displayList;
            LogUtils.d(TAG, "更新需要更新请求条目个数 " + displayList.size());
            sortOutReqParameter();
        }
    }

    /**
     * Keeps the parallel lists and stored sort order in step with drag-and-drop; only set up
     * through openDrag.
     */
    private class DragListener implements MarketListView.DragListener {
        @Override
        public void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        }

        @Override
        public void onMove(int fromPosition, int toPosition) {
            // A target past the last quote slot is ignored, so the swaps below never go out of
            // range.
            if (toPosition > marketInfoList.size() - 1) return;
            // Each swap keeps a row's code and quote at the same index after it moves; for
            // example, moving 2 to 3 swaps entries 2 and 3 in both lists.
            Collections.swap(contractCodeList, fromPosition, toPosition);
            Collections.swap(marketInfoList, fromPosition, toPosition);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            // The key is built from the contract now at toPosition, and the DAO receives both
            // positions to save the new order.
            AccessDbManager.create(MyChooseDao.class).resortBySortNo(StringUtils.combineString(contractInfoList.get(toPosition).getExchangeNo(), contractInfoList.get(toPosition).getContractNo()), fromPosition, toPosition, TAG);
            // Dropping onto the last position also calls ChooseUtils.noticeUpdate.
            if (toPosition >= contractInfoList.size() - 1) {
                ChooseUtils.noticeUpdate();
            }
        }
    }

    /**
     * Runs quote updates on the thread that owns its Looper, normally the main thread where
     * startBind creates it. The weak reference lets this object be collected even while messages
     * are queued.
     */
    static class MyHandler extends Handler {
        private WeakReference<MyChooseUtils> weakReference;

        MyHandler(MyChooseUtils marketViewutils) {
            this.weakReference = new WeakReference<>(marketViewutils);
        }

        @Override
        public void handleMessage(Message msg) {
            // Both checks are needed: once the object is collected, queued messages are ignored
            // instead of touching a dead list.
            if (weakReference == null) {
                return;
            }
            MyChooseUtils object = weakReference.get();
            if (object == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    MarketInfo marketInfo = (MarketInfo) msg.obj;
                    if (marketInfo == null) return;
                    // what 1 is set by update() for a live MarketInfo; the quote is stored and its
                    // rows redrawn.
                    object.updateItemMarket(marketInfo);
                    break;
                case 2:
                    DelayMarketInfo delayMarketInfo = (DelayMarketInfo) msg.obj;
                    if (delayMarketInfo == null) return;
                    // what 2 carries a DelayMarketInfo; only the wrapped MarketInfo is used, to
                    // find and redraw the rows.
                    object.updateItemDelayMarket(delayMarketInfo.getMarketInfo());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Safe to call before the title exists only because titleViewBind is checked; its own
     * updateTitle still needs getTitleView to have run.
     */
    public void updateTitle() {
        if (titleViewBind != null) {
            titleViewBind.updateTitle();
        }
    }

    /**
     * Builds the header row. Tapping columns 3 and 4 flips Global.isShowRose and
     * Global.isShowFilledNum, app-wide flags that bindItemView reads for every row.
     */
    public class TitleViewBind implements MarketListView.TitleViewBind {
        private Context context;
        private TextView title1, title2, title3, title4;
        private ImageView ivTitle3shang;
        private ImageView ivTitle4shang;

        public TitleViewBind(Context context) {
            this.context = context;
        }

        @Override
        public View getTitleView() {
            // The title views are stored in fields here, so updateTitle only works after this
            // method has run once.
            View itemTitleView = LayoutInflater.from(context).inflate(R.layout.title_choose_list, null);
            title1 = itemTitleView.findViewById(R.id.tv_title1);
            title2 = itemTitleView.findViewById(R.id.tv_title2);
            title3 = itemTitleView.findViewById(R.id.tv_title3);
            title4 = itemTitleView.findViewById(R.id.tv_title4);
            ivTitle3shang = itemTitleView.findViewById(R.id.iv_title3_shang);
            ivTitle4shang = itemTitleView.findViewById(R.id.iv_title4_shang);
            title1.setText(R.string.option_name);
            // The header text follows the current global flag, so a header rebuilt later still
            // matches the rows.
            title3.setText(Global.isShowRose ? R.string.stockmarket_text12 : R.string.stockmarket_text13);
            if (Global.isShowFilledNum) {
                title4.setText(R.string.title_contract_volume);
            } else {
                switch (MarketTpye.generalType(marketType)) {
                    case CFUTURE:
                        title4.setText(R.string.option_position);
                        break;
                    case FUTURE:
                        title4.setText(R.string.option_position);
                        break;
                    case STOCK:
                        title4.setText(R.string.title_contract_quota);
                        break;
                    default:
                        break;
                }
            }
            // Option lists label the first column as strike price and take away its click handler;
            // other lists get a handler that does nothing.
            if (marketType == MarketTpye.OPTION) {
                title1.setText(R.string.title_contract_strick_price);
                ((View) title1.getParent()).setOnClickListener(null);
            } else {
                ((View) title1.getParent()).setOnClickListener(v -> {
                });
            }
            title2.setText(R.string.pointorder_price);
            ((View) title3.getParent()).setOnClickListener(v -> {
                // Each tap flips the flag and icon, then redraws the rows so column 3 changes
                // along with its header.
                if (!Global.isShowRose) {
                    Global.isShowRose = true;
                    title3.setText(R.string.stockmarket_text12);
                    ivTitle3shang.setImageResource(R.mipmap.ic_shang_false);
                } else {
                    Global.isShowRose = false;
                    title3.setText(R.string.stockmarket_text13);
                    ivTitle3shang.setImageResource(R.mipmap.ic_xia_false);
                }
                marketListView.notifyDiaplayDataSetChanged();
            });
            ((View) title4.getParent()).setOnClickListener(v -> {
                // Turning on shows the volume header; turning off first sets option_position and
                // then lets the switch below change it to quota for stock markets.
                if (!Global.isShowFilledNum) {
                    Global.isShowFilledNum = true;
                    title4.setText(R.string.title_contract_volume);
                    ivTitle4shang.setImageResource(R.mipmap.ic_shang_false);
                } else {
                    Global.isShowFilledNum = false;
                    title4.setText(R.string.option_position);
                    ivTitle4shang.setImageResource(R.mipmap.ic_xia_false);
                    switch (MarketTpye.generalType(marketType)) {
                        case CFUTURE:
                            title4.setText(R.string.option_position);
                            break;
                        case FUTURE:
                            title4.setText(R.string.option_position);
                            break;
                        case STOCK:
                            title4.setText(R.string.title_contract_quota);
                            break;
                        default:
                            break;
                    }
                }
                marketListView.notifyDiaplayDataSetChanged();
                // The change event tells other parts of the app that column 4 changed, since the
                // flag is global.
                EventBus.getDefault().post(new ChengjiaoeChiCangLiangChangeEvent());
            });

            return itemTitleView;
        }

        /**
         * Re-reads Global.isShowFilledNum, for when another screen changed it; with it off,
         * futures use title_contract_hold and stocks use title_contract_quota.
         */
        public void updateTitle() {
            if (Global.isShowFilledNum) {
                title4.setText(R.string.title_contract_volume);
            } else {
                switch (MarketTpye.generalType(marketType)) {
                    case CFUTURE:
                        title4.setText(R.string.title_contract_hold);
                        break;
                    case FUTURE:
                        title4.setText(R.string.title_contract_hold);
                        break;
                    case STOCK:
                        title4.setText(R.string.title_contract_quota);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Row binder for the list view; the showType argument is not used.
     */
    private class ContentViewBind implements MarketListView.ContentViewBind<ContractInfo> {

        ContentViewBind(int showType) {
        }

        @Override
        public int getContentLayoutId() {
            return R.layout.item_choose_list;
        }

        @Override
        public void onCreateViewHolder(ViewHolder holder) {
        }

        @Override
        public void onViewBind(ContractInfo data, ViewHolder holder, final int position, boolean isReverseLayout) {
            // Rows without a quote slot, or with null data, are left as they are, which guards
            // against the list view and marketInfoList being briefly out of step.
            if (position < marketInfoList.size() && data != null) {
                MarketInfo marketInfo2 = marketInfoList.get(position);
                bindItemView(marketInfo2, data, holder, isReverseLayout);
            }
        }
    }

    /**
     * Draws one row: names and flags from the contract, then prices from the best quote available
     * (cached live quote, global live map, or delayed map when permission is missing), and wires
     * its taps.
     */
    private void bindItemView(MarketInfo marketInfo, final ContractInfo contractInfo, final RecyclerView.ViewHolder holder, boolean isReverseLayout) {
        // The views go into shared fields that isShowPan reads, so these lookups must come before
        // any isShowPan call.
        tv1 = holder.itemView.findViewById(R.id.tv_1);
        tvCode = holder.itemView.findViewById(R.id.tv_code);
        tvFlag = holder.itemView.findViewById(R.id.tv_flag);
        tvFlag2 = holder.itemView.findViewById(R.id.tv_flag2);
        tvFlag3 = holder.itemView.findViewById(R.id.tv_flag3);
        tv2 = holder.itemView.findViewById(R.id.tv_2);
        tv2.getPaint().setFakeBoldText(true);
        tv21 = holder.itemView.findViewById(R.id.tv_21);
        tv3 = holder.itemView.findViewById(R.id.tv_3);
        tv3.getPaint().setFakeBoldText(true);
        tv31 = holder.itemView.findViewById(R.id.tv_31);
        ll31 = holder.itemView.findViewById(R.id.ll_31);
        tv4 = holder.itemView.findViewById(R.id.tv_4);
        tv4.getPaint().setFakeBoldText(true);
        tv41 = holder.itemView.findViewById(R.id.tv_41);
        tvDelay = holder.itemView.findViewById(R.id.tv_delay);
        // Recycled rows keep old values, so price, change and volume are reset to "--" in the base
        // color before any quote is applied.
        tv2.setText("--");
        tv2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tv3.setText("--");
        tv3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tv4.setText("--");
        tv4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        // The sell flag shows only when StockDao returns exactly "1" for this
        // exchange-plus-contract key.
        boolean canSell = AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo())).equals("1");
        if (canSell)
            tvFlag2.setVisibility(View.VISIBLE);
        else
            tvFlag2.setVisibility(View.GONE);
        // In the reversed layout only prices are updated; name, code and flag text stay as they
        // were.
        if (!isReverseLayout) {
            // An option row with a non-empty strike price shows the strike, formatted with the
            // contract's FDotNum, in place of the name, and hides the exchange flag.
            if (!contractInfo.getStrickPrice().equals("") && marketType == MarketTpye.OPTION) {
                tv1.setText(ArithDecimal.formatDouNum(contractInfo.getStrickPrice(), contractInfo.getFDotNum()));
                tvFlag.setVisibility(View.GONE);
            } else {
                WordUtils.getContractName(context, tv1, contractInfo);
                WordUtils.getContractCode(context, tvDelay, contractInfo);
                // The commodity type chooses how the code and exchange flag are drawn: "00" and
                // "01" use the exchange number as the flag, "10" takes it from the contract code.
                if (contractInfo.getCommodityType().equals("00")) {
                    tvFlag.setText(contractInfo.getExchangeNo());
                    tvFlag.setTextColor(context.getResources().getColor(R.color.colorWaipan));
                    tvFlag.setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_waipan_new));
                    tvFlag.setVisibility(View.VISIBLE);
                    String contractNo = contractInfo.getContractNo();
                    // For type "00", a trailing "0000" is dropped only when the contract type is
                    // "LX"; a code longer than 8 characters then breaks after the 8th, so
                    // "ABCDEFGHIJ" shows as "ABCDEFGH" over "IJ".
                    if (contractNo.endsWith("0000") && contractInfo.getContractType().equals("LX")) {
                        contractNo = contractNo.substring(0, contractNo.length() - 4);
                    }
                    if (contractNo != null && contractNo.length() > 8) {
                        tvCode.setText(contractNo.substring(0, 8) + "\n" + contractNo.substring(8));
                    } else {
                        tvCode.setText(contractNo);
                    }

                } else if (contractInfo.getCommodityType().equals("01")) {
                    //内盘代码 主联指数 显示真实合约代码结尾的4个0去掉
                    String contractNo = contractInfo.getContractNo();
                    // For type "01", a trailing "0000" is always removed, so "rb0000" shows as
                    // "rb".
                    if (contractNo.endsWith("0000")) {
                        contractNo = contractNo.substring(0, contractNo.length() - 4);
                    }
                    tvCode.setText(contractNo);
                    tvFlag.setText(contractInfo.getExchangeNo());
                    tvFlag.setTextColor(context.getResources().getColor(R.color.colorWaipan));
                    tvFlag.setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_waipan_new));
                } else if (contractInfo.getCommodityType().equals("10")) {
                    String displayExchangeCode = contractInfo.getExchangeNo();
                    String contractNo = contractInfo.getContractNo();
                    // Codes from MarketUtils.isHKStockOption longer than 10 characters have each
                    // space turned into a line break, and the flag is fixed to "HK".
                    if (MarketUtils.isHKStockOption(contractInfo)) {
                        if (contractNo.length() > 10 && contractNo.contains(" ")) {
                            contractNo = contractNo.replace(" ", "\n");
                        }
                        tvCode.setText(contractNo);
                        tvFlag.setText("HK");
                    } else {
                        // Other stock codes are split at the first dot: "700.HK" shows code "700"
                        // with flag "HK".
                        int index = contractNo.indexOf(".");
                        tvCode.setText(contractNo.substring(0, index));
                        tvFlag.setText(contractNo.substring(index + 1));
                    }
                    // The flag color and background are picked by the ending of the exchange
                    // number; an exchange matching none of these keeps what the recycled view
                    // already had.
                    if (displayExchangeCode.endsWith("HKEX")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorHK));
                        tvFlag.setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_hk_new));
                    } else if (displayExchangeCode.endsWith("NASD")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorUS));
                        tvFlag.setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_us_new));
                    } else if (displayExchangeCode.endsWith("KRX")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorKR));
                        tvFlag.setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_kr_new));
                    } else if (displayExchangeCode.endsWith("SGXQ")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorSG));
                        tvFlag.setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_sg_new));
                    } else if (displayExchangeCode.endsWith("XSSC")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorSH));
                        tvFlag.setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_sh_new));
                    } else if (displayExchangeCode.endsWith("XSEC")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorSZ));
                        tvFlag.setBackground(context.getResources().getDrawable(R.drawable.bg_list_code_sz_new));
                    }
                }
            }
        }

        // With drag on, taps are handled on rl_1, the same view set as the drag handle in
        // openDrag; otherwise the whole row takes them.
        if (isOpenDrag) {
            holder.itemView.findViewById(R.id.rl_1).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // In fast order mode on the watchlist page a long press opens the detail
                    // screen, unless the contract type is DEFAUTE or any of the three trade or
                    // risk windows is showing.
                    if (Global.isFastOrderMode && isMyChoosePage) {
                        //如果是疾速模式且是自选页
                        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                            ToastUtil.showShort(R.string.error_shangpinweikaifang);
                            return true;
                        }
                        if (Global.isTradeCheckWindowShow || Global.isRiskWindowShow || Global.isOrderRiskWindowShow) {
                            return true;
                        }

                        // Before opening details, the global contract list is rebuilt from the
                        // non-null entries of this list and the row's adapter position is stored
                        // as the start index.
                        Global.OUT_FUTURES = 2;
                        Global.gContractInfoList.clear();
                        for (int i = 0; i < contractInfoList.size(); i++) {
                            if (contractInfoList.get(i) != null) {
                                Global.gContractInfoList.add(contractInfoList.get(i));
                            }
                        }
                        Global.gContractInfoIndex = holder.getAdapterPosition();
                        ArrayMap<String, Object> bundle = new ArrayMap<>();
                        bundle.put("PARA_NO_LOGIN", true);
                        // Opens the contract detail screen with PARA_NO_LOGIN set to true in the
                        // bundle.
                        RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", bundle, postcard -> null);
                    } else if (!isChoose()) {
                        onItemLongClick(contractInfo, v, holder.getAdapterPosition());
                    }
                    return true;
                }
            });
            // A tap in fast order mode on the watchlist page sends the contract to the fast order
            // window; otherwise it opens the detail screen unless the type is DEFAUTE.
            holder.itemView.findViewById(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Global.isFastOrderMode && isMyChoosePage) {
                        EventBus.getDefault().post(new EventBusUtil.SendInfoToFastOrderWindow(contractInfo));
                    } else {
                        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                            ToastUtil.showShort(R.string.error_shangpinweikaifang);
                        } else {
                            Global.OUT_FUTURES = 2;
                            Global.gContractInfoList.clear();
                            for (int i = 0; i < contractInfoList.size(); i++) {
                                if (contractInfoList.get(i) != null) {
                                    Global.gContractInfoList.add(contractInfoList.get(i));
                                }
                            }
                            Global.gContractInfoIndex = holder.getAdapterPosition();
                            ArrayMap<String, Object> bundle = new ArrayMap<>();
                            bundle.put("PARA_NO_LOGIN", true);
                            RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", bundle, postcard -> null);
                        }
                    }
                }
            });
        } else {
            // Without drag, a tap first closes the overview list if it is open and stops there, so
            // that tap does not open the contract.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (marketListView.rvMarketListText.getVisibility() == View.VISIBLE) {
                        if (marketListView.bottomMinHeight == 0) {
                            marketListView.bottomMinHeight = marketListView.llMarketListBottom.getHeight();
                        }
                        marketListView.moveToViewBottom();
                        marketListView.moveToViewLocationText();
                        return;
                    }

                    if (Global.isFastOrderMode && isMyChoosePage) {
                        EventBus.getDefault().post(new EventBusUtil.SendInfoToFastOrderWindow(contractInfo));
                    } else {
                        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                            ToastUtil.showShort(R.string.error_shangpinweikaifang);
                        } else {
                            Global.OUT_FUTURES = 2;
                            Global.gContractInfoList.clear();
                            for (int i = 0; i < contractInfoList.size(); i++) {
                                if (contractInfoList.get(i) != null) {
                                    Global.gContractInfoList.add(contractInfoList.get(i));
                                }
                            }
                            Global.gContractInfoIndex = holder.getAdapterPosition();

                            ArrayMap<String, Object> bundle = new ArrayMap<>();
                            bundle.put("PARA_NO_LOGIN", true);
                            RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", bundle, postcard -> null);
                        }

                    }
                }
            });
            // Same long-press rules as the drag branch, except outside fast order mode it always
            // calls onItemLongClick.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (Global.isFastOrderMode && isMyChoosePage) {
                        //如果是疾速模式且是自选页
                        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                            ToastUtil.showShort(R.string.error_shangpinweikaifang);
                            return true;
                        }

                        if (Global.isTradeCheckWindowShow || Global.isRiskWindowShow || Global.isOrderRiskWindowShow) {
                            return true;
                        }
                        Global.OUT_FUTURES = 2;
                        Global.gContractInfoList.clear();
                        for (int i = 0; i < contractInfoList.size(); i++) {
                            if (contractInfoList.get(i) != null) {
                                Global.gContractInfoList.add(contractInfoList.get(i));
                            }
                        }
                        Global.gContractInfoIndex = holder.getAdapterPosition();
                        ArrayMap<String, Object> bundle = new ArrayMap<>();
                        bundle.put("PARA_NO_LOGIN", true);
                        RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", bundle, postcard -> null);
                    } else {
                        onItemLongClick(contractInfo, v, holder.getAdapterPosition());
                    }
                    return true;
                }
            });
        }

        // Quote precedence: the cached live quote for this row, then Global.contractMarketMap by
        // exchange-plus-contract key.
        MarketContract marketMsg = (MarketContract) marketInfo;
        if (marketMsg == null && Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {//行情服务是否存在此合约
            marketMsg = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));//实时行情
        }
        // Without permission for this contract, any live quote is thrown away and only the delayed
        // quote is used, or none at all.
        if (!PermissionUtils.havePermission(contractInfo)) {
            String excode = contractInfo.getExchangeNo();
            String contractNo = contractInfo.getContractNo();
            // Delayed quotes for main contracts are looked up by the main-contract code, matching
            // the key updateData uses.
            if (MarketUtils.isMainContract(contractInfo)) {
                contractNo = MarketUtils.getMainContractCode(contractInfo);
            }
            if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(excode, contractNo))) {//延时行情服务是否存在此合约
                marketMsg = Global.contractDelayMarketMap.get(StringUtils.combineString(excode, contractNo));
            } else {
                marketMsg = null;
            }
            // The extra price row is hidden here as well; a later branch may show it again for
            // stocks.
            isShowPan(false);
        }
        if (marketMsg != null) {
            // The type used here comes from the contract itself, not from the list's marketType.
            MarketTpye marketTpye = MarketUtils.getType(contractInfo);
            switch (MarketTpye.generalType(marketTpye)) {
                case CFUTURE:
                case FUTURE:
                    // The contract's decimal places and minimum tick are written into the quote
                    // object before its change values are formatted from it.
                    marketMsg.FDotNum = contractInfo.getFDotNum();
                    marketMsg.FLowerTick = contractInfo.getFLowerTick();
                    // Column 3 shows getRose when Global.isShowRose is set and getFallrise
                    // otherwise; column 4 shows filledNum or holdNum in the same way, and "--"
                    // when empty.
                    if (!Global.isShowRose) {
                        tv3.setText(marketMsg.getFallrise());
                    } else {
                        tv3.setText(marketMsg.getRose());
                    }
                    if (!Global.isShowFilledNum) {
                        tv4.setText(!CommonUtils.isCurrPriceEmpty(marketMsg.holdNum) ? marketMsg.holdNum : "--");
                    } else {
                        tv4.setText(!CommonUtils.isCurrPriceEmpty(marketMsg.filledNum) ? marketMsg.filledNum : "--");
                    }
                    tv2.setText(ArithDecimal.getShowString(marketMsg.getCurrPrice(), contractInfo.getFDotNum()));
                    isShowPan(false);
                    break;
                case STOCK:
                    // The extra price row is only considered for NASD stocks, and only when the
                    // quote type is "Z".
                    if (contractInfo.getExchangeNo().equals("NASD") && isChoose()) {
                        if (marketMsg.type.equals("Z")) {
                            // PriceType "1" shows prePrice with the mychoose_stock_content_panqian
                            // label; "3" shows afterPrice with mychoose_stock_content_panhou; an
                            // empty price keeps the row hidden.
                            if (marketMsg.PriceType.equals("1")) {
                                if (CommonUtils.isCurrPriceEmpty(marketMsg.prePrice)) {
                                    isShowPan(false);
                                } else {
                                    isShowPan(true);
                                    tv21.setText(marketMsg.prePrice);
                                    tv41.setText(context.getString(R.string.mychoose_stock_content_panqian));
                                }
                            } else if (marketMsg.PriceType.equals("3")) {
                                if (CommonUtils.isCurrPriceEmpty(marketMsg.afterPrice)) {
                                    isShowPan(false);
                                } else {
                                    isShowPan(true);
                                    tv21.setText(marketMsg.afterPrice);
                                    tv41.setText(context.getString(R.string.mychoose_stock_content_panhou));
                                }
                            } else {
                                isShowPan(false);
                            }
                        } else {
                            isShowPan(false);
                        }
                    } else {
                        isShowPan(false);
                    }
                    // tv31 is filled only for PriceType "1" or "3"; for other types it keeps old
                    // text but stays hidden, as isShowPan(false) ran above.
                    if (!Global.isShowRose) {
                        tv3.setText(marketMsg.getStockFallrise());
                        if (marketMsg.PriceType.equals("1")) {
                            tv31.setText(marketMsg.getUSStockPanFillRose(true));
                        } else if (marketMsg.PriceType.equals("3")) {
                            tv31.setText(marketMsg.getUSStockPanFillRose(false));
                        }
                    } else {
                        tv3.setText(marketMsg.getStockRose());
                        if (marketMsg.PriceType.equals("1")) {
                            tv31.setText(marketMsg.getUSStockPanRose(true));
                        } else if (marketMsg.PriceType.equals("3")) {
                            tv31.setText(marketMsg.getUSStockPanRose(false));
                        }
                    }
                    // Stock volume and holding pass through ArithDecimal.changeUnit instead of
                    // being shown raw.
                    if (!Global.isShowFilledNum) {
                        tv4.setText(ArithDecimal.changeUnit(marketMsg.holdNum, context));
                    } else {
                        tv4.setText(ArithDecimal.changeUnit(marketMsg.filledNum, context));
                    }
                    tv2.setText(!CommonUtils.isCurrPriceEmpty(marketMsg.getCurrPrice()) ? marketMsg.getCurrPrice() : "--");
                    break;
                default:
                    break;
            }
            // Price and change share one color from the quote's getColorByPrice for the current
            // price.
            tv2.setTextColor(marketMsg.getColorByPrice(context, marketMsg.getCurrPrice()));
            tv3.setTextColor(marketMsg.getColorByPrice(context, marketMsg.getCurrPrice()));

            //背景绚丽涨跌
            String currPrice = CommonUtils.isCurrPriceEmpty(marketMsg.getCurrPrice()) ? "0" : marketMsg.getCurrPrice();
            // The gradient background gets "0" when the current price is empty, so JianBianUtils
            // always receives a non-empty price string.
            JianBianUtils.bind(holder.itemView.findViewById(R.id.fl_jianbian), contractInfo.getContractNo(), currPrice);
        } else {
            // With no quote from any source the price cells keep the "--" set above.
            isShowPan(false);
        }
    }

    public void notifyDiaplayDataSetChanged() {
        marketListView.notifyDiaplayDataSetChanged();
    }

    /**
     * Adds every selected contract that ChooseUtils.isInChoose does not already hold to the
     * watchlist in a single addChoose call; if none qualify, an empty list is passed.
     */
    public void addAll() {
        List<ContractInfo> contractInfoList = new ArrayList<>();
        for (int i = 0; i < MyChooseUtils.this.contractInfoList.size(); i++) {
            if (MyChooseUtils.this.contractInfoList.get(i).isSelect() && !ChooseUtils.isInChoose(MyChooseUtils.this.contractInfoList.get(i))) {
                contractInfoList.add(MyChooseUtils.this.contractInfoList.get(i));
            }
        }
        ChooseUtils.addChoose(contractInfoList, TAG);
    }

    /**
     * Marks every contract as selected, redraws the rows and reports the full count; selectNum
     * must have been set, as it is called without a null check.
     */
    public void all() {
        for (int i = 0; i < contractInfoList.size(); i++) {
            contractInfoList.get(i).setSelect(true);
        }
        marketListView.notifyDiaplayDataSetChanged();
        selectNum.num(contractInfoList.size());
    }

    /**
     * Flips one contract's selection, then recounts across the whole list: with 3 selected,
     * selecting one more reports 4.
     */
    public void inverse(ContractInfo contractInfo) {
        int k = 0;
        if (contractInfo.isSelect()) {
            contractInfo.setSelect(false);
        } else {
            contractInfo.setSelect(true);
        }
        for (int i = 0; i < contractInfoList.size(); i++) {
            if (contractInfoList.get(i).isSelect()) {
                k++;
            }
        }
        selectNum.num(k);
    }

    /**
     * Shows or hides the extra price row (tv21, tv31, ll31, tv41) of the row most recently bound
     * by bindItemView.
     */
    private void isShowPan(Boolean isShow) {
        if (isShow) {
            tv21.setVisibility(View.VISIBLE);
            tv31.setVisibility(View.VISIBLE);
            ll31.setVisibility(View.VISIBLE);
            tv41.setVisibility(View.VISIBLE);
        } else {
            tv21.setVisibility(View.GONE);
            tv31.setVisibility(View.GONE);
            ll31.setVisibility(View.GONE);
            tv41.setVisibility(View.GONE);
        }
    }

    /**
     * Always true, so the NASD extra price check depends only on the exchange, and the drag-branch
     * long press reaches onItemLongClick whenever fast order mode is not in effect.
     */
    private boolean isChoose() {
        return true;
    }

    /**
     * Makes rl_1 the drag handle and routes moves to DragListener so the parallel lists and stored
     * order follow.
     */
    private void openDrag() {
        marketListView.setDragViewId(R.id.rl_1);
        marketListView.setDragListener(new DragListener());
    }


    /**
     * Rejects contracts of type DEFAUTE with a toast; otherwise hands the position, view, contract
     * and full list to the listener.
     */
    private void onItemLongClick(final ContractInfo contractInfo, View v, final int position) {
        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
            ToastUtil.showShort(R.string.error_shangpinweikaifang);
            return;
        }

        listener.onItemLong(position, v, contractInfo, MyChooseUtils.this.contractInfoList);
    }

    /**
     * Callback for long presses on rows.
     */
    public interface onItemListener {
        void onItemLong(int position, View v, ContractInfo contractInfo, List<ContractInfo> allContractInfos);
    }

    /**
     * Rebuilds Global.reqMarketMyScollList and Global.reqStockMarketMyScollList from the visible
     * rows and asks each feed to fetch them; it runs on bind and on every change of visible rows.
     */
    public void sortOutReqParameter() {
        LogUtils.d(TAG, "------更新行情请求---------isBind::" + isBind);
        // Nothing is sent while unbound or while the contract detail screen is open, so the global
        // request lists are left as that screen set them.
        if (isBind && !Global.isInContractDetailsActivity) {
            //期货
            Global.reqMarketMyScollList.clear();
            //股票
            Global.reqStockMarketMyScollList.clear();

            // The lists are global and cleared above, so after this call they hold only this
            // list's visible contracts.
            for (int i = 0; i < displayList.size(); i++) {
                ContractInfo contractInfo = displayList.get(i);
                // Null rows and rows with an empty commodity type are skipped.
                if (contractInfo != null && !CommonUtils.isEmpty(contractInfo.getCommodityType())) {

                    // Futures go into the futures request list under
                    // MarketUtils.getReqContractCode; every other contract goes into the stock
                    // list under getExchange_Contract.
                    if (MarketUtils.isFuture(contractInfo)) {
                        String reqCode = MarketUtils.getReqContractCode(contractInfo);
                        Global.reqMarketMyScollList.add(reqCode);//实时行情

                    } else {
                        //实时行情
                        Global.reqStockMarketMyScollList.add(contractInfo.getExchange_Contract());
                    }
                }
            }

            LogUtils.d(TAG, "------更新行情请求 期货个数---------" + Global.reqMarketMyScollList.size() + " 股票个数" + Global.reqStockMarketMyScollList.size());

            // A feed is asked only when its list has entries, so a list of only stocks sends no
            // futures request.
            if (marketDataFeed != null && !Global.reqMarketMyScollList.isEmpty()) {
                // Global.userNewMarket chooses doreqMarketOneType with "+T" instead of
                // doreqMarket; both take the same interval.
                if (Global.userNewMarket) {
                    marketDataFeed.doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
                } else {
                    marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
                }
            }

            // Stock requests do not depend on Global.userNewMarket.
            if (stockMarketDataFeed != null && !Global.reqStockMarketMyScollList.isEmpty()) {
                stockMarketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        }
    }

    /**
     * Called by each observed feed when it notifies. Quotes are not touched here; they are posted
     * to the handler so list updates run on the handler's thread.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof MarketInfo) {
            // The handler is read once into a local, so a stopBind that nulls the field between
            // the check and the send cannot cause a null access.
            MyHandler h = handler;
            if (h != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = arg;
                h.sendMessage(msg);
            }
        } else if (arg instanceof Integer) {
        } else if (arg instanceof TraderTag) {
            // Only type 204 is singled out, and its branch does nothing; Integer and TraderTag
            // arguments change no rows.
            TraderTag tag = (TraderTag) arg;
            switch (tag.mType) {

                case 204://切换用户

                    break;
                default:
                    break;
            }
        } else if (arg instanceof DelayMarketInfo) {
            // A delayed quote takes the same path as a live one but with what 2.
            MyHandler h = handler;
            if (h != null) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = arg;
                h.sendMessage(msg);
            }
        }
    }

    /**
     * Stores a live quote and redraws its rows; quotes with an empty current price are dropped so
     * rows keep their last shown price.
     */
    private void updateItemMarket(MarketInfo marketInfo) {
        if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
            //最新价为null或者空不刷新界面
            return;
        }
        // The key is the exchange code followed by the contract code; it only finds a row if
        // updateData built that row's key the same way.
        String code = marketInfo.getExchangeCode() + marketInfo.code;
        int index = contractCodeList.indexOf(code);
        if (index >= 0) {
            marketInfoList.set(index, marketInfo);
            marketListView.notifyItemChanged(index);
            //顺手更新整个类型的item
            int index1 = contractCodeList.lastIndexOf(code);
            // Both the first and the last matching rows are updated, so a contract listed twice
            // (say at 2 and 7) refreshes both; with one match the same row is notified twice.
            if (index1 >= 0) {
                marketInfoList.set(index1, marketInfo);
                marketListView.notifyItemChanged(index1);
            }
        }
    }


    /**
     * Redraws every row without touching the stored quotes.
     */
    public void updateClean() {
        marketListView.notifyDataSetChanged();
    }

    //懒加载记得传值进来
    public void isMyChoosePage(boolean isMyChoosePage) {
        this.isMyChoosePage = isMyChoosePage;
    }

    /**
     * Must be set before all() or inverse() is called, since both report through it without a null
     * check.
     */
    public void setSelectNum(SelectNum selectNum) {
        this.selectNum = selectNum;
    }

    /**
     * Receives the number of selected contracts after all() or inverse().
     */
    public interface SelectNum {
        void num(int k);
    }

    /**
     * Delayed quotes are not stored in marketInfoList; the rows are only redrawn, and bindItemView
     * reads the delayed value from Global.contractDelayMarketMap.
     */
    private void updateItemDelayMarket(MarketInfo marketInfo) {
        String code = marketInfo.getExchangeCode() + marketInfo.code;
        int index = contractCodeList.indexOf(code);
        if (index >= 0) {
            // As with live quotes, only the first and last matching rows are refreshed.
            marketListView.notifyItemChanged(index);
            //顺手更新整个类型的item
            int index1 = contractCodeList.lastIndexOf(code);
            if (index1 >= 0) {
                marketListView.notifyItemChanged(index1);
            }
        }
    }
}
