/*
 * Drives a MarketListView that shows a list of recently browsed contracts with live quote columns.
 * updateData turns the contract list into two index-aligned lists, one of quote keys and one of
 * quote slots. startBind makes this object an Observer of four quote feeds, creates the
 * main-thread handler, and requests quotes for the rows the list view reports as displayed. Feed
 * pushes go through update to MyHandler, which fills the matching slot and refreshes its row;
 * ContentViewBind then rebinds the row from that slot or from the global quote caches. Title taps
 * switch global display flags, bottom letters filter or scroll the list, and long presses open a
 * dialog that can delete a recent-browse entry; stopBind detaches everything.
 */
package com.dalverix.android.common.business.market;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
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
import com.dalverix.android.common.db.beandao.MainContractDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.PlateDao;
import com.dalverix.android.common.db.beandao.RecentBrowseDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.MyChooseEvent;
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
import com.dalverix.android.common.view.dialog.ViewDialog;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.arouter.RouterKt;
import com.drateren.beans.MarketInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * 近期浏览list 列表页的数据处理封装
 */
public class RecentBrowseMarketViewUtils implements Observer {
    /**
     * Used as the log tag and also passed as the caller tag to ChooseUtils.addChoose,
     * MyChooseDao.resortBySortNo and the delete dialog, so setTAG changes how those calls identify
     * this instance.
     */
    private String TAG = RecentBrowseMarketViewUtils.class.getSimpleName();
    private Context context;//上下文,需要传入
    private MarketListView marketListView;//listview,需要传入
    /**
     * Entry i belongs to contractInfoList entry i. For a main futures contract the key is built
     * from the main contract code, so a quote pushed under that code finds this row.
     */
    private List<String> contractCodeList = new ArrayList<>();//所有项目的key值exchangeNo+contractNo
    /**
     * Holds one slot per row, in the same order as contractCodeList. updateData sets every slot to
     * null and updateItemMarket fills them; a null slot makes the bind methods fall back to the
     * global quote caches.
     */
    private List<MarketInfo> marketInfoList = new ArrayList<>();//和contractCodeList 对应的行情数据
    /**
     * initData creates this list and hands the same instance to the list view as its content.
     * updateData and the bottom-letter handler refill it in place, so it must never be replaced by
     * another object.
     */
    private List<ContractInfo> contractInfoList;//所有项目的合约信息
    /**
     * DisplayDataBind replaces this with the subset of rows the list view reports as shown.
     * sortOutReqParameter requests quotes only for these rows, not for the whole list.
     */
    private List<ContractInfo> displayList = new ArrayList<>();//实际显示的项目
    private MarketTpye marketType;
    /**
     * True from startBind until stopBind. While false, sortOutReqParameter returns at once and
     * sends no quote request.
     */
    private boolean isBind = false;
    private boolean isOpenDrag = false;
    private boolean hasHeader = false;
    private boolean hasFooter = false;
    /**
     * Read by bindStockPickItemView to show or hide each row's check box. The new value shows only
     * after the rows are rebound.
     */
    private boolean ischeckVisible = false;//行情列表选股使用，选择框是否可见
    private MarketDataFeed marketDataFeed;
    private StockMarketDataFeed stockMarketDataFeed;
    private StockDelayMarketDataFeed stockDelayMarketDataFeed;
    private DelayMarketDataFeed delayMarketDataFeed;
    private PlateDao plateDao;
    /**
     * Set through isMyChoosePage(boolean). Combined with Global.isFastOrderMode, it makes a row
     * tap post the contract to the fast order window instead of opening the detail screen.
     */
    private boolean isMyChoosePage;//是否是自选选择页面

    /**
     * Created in startBind and set to null in stopBind. update() drops pushes while it is null, so
     * no row changes outside a bind period.
     */
    private MyHandler handler;

    /**
     * These view fields hold the views of the row bound most recently. isShowPan and setViewsColor
     * work on these fields, so each bind method must look the views up before it calls them.
     */
    private LinearLayout ll1;
    private AppCompatTextView tv1;
    private LinearLayout llCode;
    private TextView tvCode;
    private TextView tvFlag;
    private TextView tvFlag2;
    private TextView tvFlag3;
    private AppCompatTextView tv2;
    private TextView tv3;
    private AppCompatTextView tv31;
    private LinearLayout ll31;
    private TextView tv4;
    private AppCompatTextView tv21;//美股盘前盘后左侧
    private AppCompatTextView tv41;//美股盘前盘后右侧
    private TextView tvDelay;
    /**
     * Set only by the second constructor. When true, tapping a bottom letter reloads main
     * contracts for that letter instead of scrolling to a matching row.
     */
    private boolean isMain;

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    /**
     * Builds the helper and fills the list at once. No quotes are requested until startBind is
     * called.
     */
    public RecentBrowseMarketViewUtils(Context context, MarketListView marketListView,
                                       List<ContractInfo> contractInfoList, MarketTpye marketType,
                                       boolean isOpenDrag, boolean isShow) {
        this.context = context;
        this.marketListView = marketListView;
        this.marketType = marketType;
        // The field is set to false whatever is passed. As a result initData does not call
        // openDrag, and bindItemView attaches its listeners to the whole row.
        this.isOpenDrag = false;
        // initData must run before updateData. It creates contractInfoList, which updateData
        // clears, and it installs the content binder whose adapter updateData then refreshes.
        initData(isShow);
        updateData(contractInfoList);
    }

    /**
     * Same setup as the other constructor, except that isMain is stored first. isMain decides how
     * bottom-letter taps behave.
     */
    public RecentBrowseMarketViewUtils(Context context, boolean isMain, MarketListView marketListView,
                                       List<ContractInfo> contractInfoList, MarketTpye marketType,
                                       boolean isOpenDrag, boolean isShow) {
        this.isMain = isMain;
        this.context = context;
        this.marketListView = marketListView;
        this.marketType = marketType;
        this.isOpenDrag = false;
        initData(isShow);
        updateData(contractInfoList);
    }

    /**
     * Registers this object with every feed that exists, creates the handler on the calling
     * thread, marks the helper bound, then sends the first quote request.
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
        // The handler is created here, not in the constructor. Feed pushes that arrive before
        // startBind find a null handler and are ignored.
        handler = new MyHandler(this);
        isBind = true;
        // The request covers displayList, which stays empty until the list view reports its
        // displayed rows through DisplayDataBind. If it is still empty, no feed request is sent.
        sortOutReqParameter();
    }

    /**
     * Undoes startBind: removes this object from each feed, clears the handler and marks the
     * helper unbound. After this, sortOutReqParameter sends no requests until startBind runs
     * again.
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
            // Removing all callbacks and messages throws away quote updates that are already
            // queued, so none of them reach rows after unbinding.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        isBind = false;
    }

    /**
     * Copies the given contracts into the shared list, rebuilds one quote key per contract and
     * resets every quote slot to null, then refreshes the whole list. For example, three contracts
     * give three keys and three null slots. Old quotes are not carried over, because positions may
     * have changed.
     */
    public void updateData(List<ContractInfo> contractInfoList) {
        // The list is refilled rather than replaced, because the list view holds this instance.
        // The caller must pass a different list object: clear() would empty the same instance
        // before addAll copies from it. A null argument leaves the list empty.
        this.contractInfoList.clear();
        if (contractInfoList != null) {
            this.contractInfoList.addAll(contractInfoList);
        }
        //更新列表代码列表
        contractCodeList.clear();
        marketInfoList.clear();
        for (int i = 0; i < this.contractInfoList.size(); i++) {
            ContractInfo t = this.contractInfoList.get(i);
            // For futures, a main contract is keyed by its main contract code, not by its own
            // contract number. This is the code whose quotes updateItemMarket looks up.
            if (MarketUtils.isFuture(t)) {//期货需要获取主力合约
                if (MarketUtils.isMainContract(t)) {//获取主力合约
                    String mainConcractCode = MarketUtils.getMainContractCode(t);
                    String mainContract = StringUtils.combineString(t.getExchangeNo(), mainConcractCode);
                    contractCodeList.add(mainContract);
                } else {
                    contractCodeList.add(StringUtils.combineString(t.getExchangeNo(), t.getContractNo()));
                }
            } else {
                contractCodeList.add(StringUtils.combineString(t.getExchangeNo(), t.getContractNo()));
            }
            //行情list
            marketInfoList.add(null);
        }
        marketListView.notifyDataSetChanged();
    }

    /**
     * Gets the four feed instances, installs the content, display, title and bottom binders on the
     * list view, and keeps the binder objects in fields.
     */
    private void initData(boolean isShow) {
        if (contractInfoList == null) {
            contractInfoList = new ArrayList<>();
        }
        // The feed references are kept so that startBind and stopBind add and remove this observer
        // on the same objects.
        marketDataFeed = MarketDataFeedFactory.getInstances();
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        stockDelayMarketDataFeed = StockDelayMarketDataFeedFactory.getInstances();
        delayMarketDataFeed = DelayMarketDataFeedFactory.getInstances();
        //内容初始化
        marketListView.setContentBind(new ContentViewBind(0), this.contractInfoList);
        displayDataBind = new DisplayDataBind();
        marketListView.setDisplayDataBind(displayDataBind);

        if (isOpenDrag) {
            openDrag();
        }

        titleViewBind = new TitleViewBind(context);
        marketListView.setTitleViewBind(titleViewBind);
        // The bottom letter row is set up only when Global.futuresLocateList has entries and the
        // list type is neither OPTION nor NEWHK.
        if (!Global.futuresLocateList.isEmpty() && marketType != MarketTpye.OPTION && marketType != MarketTpye.NEWHK) {
            //设置底部数据列
            marketListView.setBottomDataAndBind(Global.futuresLocateList, new BottomViewBind(), isShow);
        }
    }

    //draglistitem onbind
    private void bindItemView(MarketInfo marketInfo, final ContractInfo contractInfo, final RecyclerView.ViewHolder holder, boolean isPart) {
        // Binds one recent-browse row in a fixed order. It finds the views, resets the value
        // columns and fills name, code and flag unless isPart is set. It then attaches tap
        // handlers, picks the quote to show and fills price, change and hold or volume from it.
        ll1 = holder.itemView.findViewById(R.id.ll_1);
        tv1 = holder.itemView.findViewById(R.id.tv_1);
        llCode = holder.itemView.findViewById(R.id.ll_code);
        tvCode = holder.itemView.findViewById(R.id.tv_code);
        tvFlag = holder.itemView.findViewById(R.id.tv_flag);
        tvFlag2 = holder.itemView.findViewById(R.id.tv_flag2);
        tvFlag3 = holder.itemView.findViewById(R.id.tv_flag3);
        tv2 = holder.itemView.findViewById(R.id.tv_2);
        tv2.getPaint().setFakeBoldText(true);
        tv21 = holder.itemView.findViewById(R.id.tv_21);
        tv3 = holder.itemView.findViewById(R.id.tv_3);
        tv3.getPaint().setFakeBoldText(true);//字体加粗
        tv31 = holder.itemView.findViewById(R.id.tv_31);
        ll31 = holder.itemView.findViewById(R.id.ll_31);
        tv4 = holder.itemView.findViewById(R.id.tv_4);
        tv4.getPaint().setFakeBoldText(true);//字体加粗
        tv41 = holder.itemView.findViewById(R.id.tv_41);
        tvDelay = holder.itemView.findViewById(R.id.tv_delay);

        // Each value column is reset to "--" in the base color first. A recycled row therefore
        // shows no numbers from its previous contract when no quote is found.
        tv2.setText("--");
        tv2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        tv3.setText("--");
        tv3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));//黑色字

        tv4.setText("--");
        tv4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));//黑色字

        //更新视图颜色
        setViewsColor();

        // When isPart is true, the name, code and flag views keep what they already show; only the
        // listeners and the quote columns are refreshed.
        if (!isPart) {
            // For an option list, a contract with a non-empty strike price shows that price,
            // rounded to the contract's FDotNum decimals, instead of a name. All three flags are
            // hidden.
            if (!contractInfo.getStrickPrice().equals("") && marketType == MarketTpye.OPTION) {
                tv1.setText(ArithDecimal.formatDouNum(contractInfo.getStrickPrice(), Integer.valueOf(contractInfo.getFDotNum())));
                tvFlag.setVisibility(View.GONE);
                tvFlag2.setVisibility(View.GONE);
                tvFlag3.setVisibility(View.GONE);
            } else {
                //合约代码处理
                WordUtils.getContractName(context, tv1, contractInfo);
                WordUtils.getContractCode(context, tvDelay, contractInfo);

                // The commodity type picks the code and flag layout: "00" for futures, "01" for
                // the other futures branch, and "10" for stocks. Other types keep whatever the
                // recycled views showed.
                if (contractInfo.getCommodityType().equals("00")) {//期货
                    tvFlag.setText(contractInfo.getExchangeNo());
                    tvFlag.setTextColor(context.getResources().getColor(R.color.colorWaipan));
                    tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_waipan_new));
                    tvFlag.setVisibility(View.VISIBLE);
                    tvFlag2.setVisibility(View.GONE);
                    tvFlag3.setVisibility(View.GONE);
                    String des = contractInfo.getContractNo();

                    // A contract number ending in "0000" loses those four characters only when the
                    // contract type is "LX". For example, "AB0000" with type "LX" shows as "AB".
                    if (des.endsWith("0000") && contractInfo.getContractType().equals("LX")) {
                        des = des.substring(0, des.length() - 4);
                    }

                    // Codes longer than 8 characters are split onto two lines. For example,
                    // "ABCDEFGHIJK" becomes "ABCDEFGH", a line break, then "IJK".
                    if (des != null && des.length() > 8) {
                        String str1 = des.substring(0, 8);
                        String str2 = des.substring(8);
                        des = str1 + "\n" + str2;
                    }
                    tvCode.setText(des);
                } else if (contractInfo.getCommodityType().equals("01")) {//外盘
                    String des = contractInfo.getContractNo();
                    // In this branch the trailing "0000" is removed whatever the contract type is;
                    // "XY0000" shows as "XY".
                    if (des.endsWith("0000")) {
                        des = des.substring(0, des.length() - 4);
                    }
                    tvCode.setText(des);
                    tvFlag.setText(contractInfo.getExchangeNo());
                    tvFlag.setTextColor(context.getResources().getColor(R.color.colorWaipan));
                    tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_waipan_new));
                    tvFlag2.setVisibility(View.GONE);
                    tvFlag3.setVisibility(View.GONE);
                } else if (contractInfo.getCommodityType().equals("10")) {//股票
                    String str = contractInfo.getExchangeNo();
                    String contractNo = contractInfo.getContractNo();
                    if (MarketUtils.isHKStockOption(contractInfo)) {//港股的权证,名称空间调整
                        // For a Hong Kong warrant whose code is longer than 10 characters and
                        // contains spaces, every space becomes a line break. The flag is fixed to
                        // "HK".
                        if (contractNo.length() > 10 && contractNo.contains(" ")) {//代码，名称自动换行
                            contractNo = contractNo.replace(" ", "\n");
                        }
                        tvCode.setText(contractNo);
                        tvFlag.setText("HK");
                    } else {
                        // Other stock codes must contain a dot: the part before it is the code and
                        // the part after it is the flag. For example, "00700.HK" gives code
                        // "00700" and flag "HK". With no dot, indexOf returns -1 and substring(0,
                        // -1) throws.
                        int pos = contractNo.indexOf(".");
                        tvCode.setText(contractNo.substring(0, pos));
                        tvFlag.setText(contractNo.substring(pos + 1));
                    }

                    // The exchange suffix picks the flag color and background. For HKEX and NASD,
                    // the second flag is shown only when the stock table's can-sell value for the
                    // exchange-plus-contract key is "1". An exchange not listed here keeps the
                    // flag's previous styling.
                    if (str.endsWith("HKEX")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorHK));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_hk_new));
                        String canSell = AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                        if (canSell.equals("1")) {
                            tvFlag2.setVisibility(View.VISIBLE);
                        } else {
                            tvFlag2.setVisibility(View.GONE);
                        }
                        tvFlag3.setVisibility(View.GONE);
                    } else if (str.endsWith("NASD")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorUS));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_us_new));
                        String canSell = AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                        if (canSell.equals("1")) {
                            tvFlag2.setVisibility(View.VISIBLE);
                        } else {
                            tvFlag2.setVisibility(View.GONE);
                        }
                        tvFlag3.setVisibility(View.GONE);
                    } else if (str.endsWith("KRX")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorKR));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_kr_new));
                        tvFlag2.setVisibility(View.GONE);
                        tvFlag3.setVisibility(View.GONE);
                    } else if (str.endsWith("SGXQ")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorSG));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sg_new));
                        tvFlag2.setVisibility(View.GONE);
                        tvFlag3.setVisibility(View.GONE);
                    } else if (str.endsWith("XSSC")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorSH));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sh_new));
                        tvFlag2.setVisibility(View.GONE);
                        tvFlag3.setVisibility(View.GONE);
                    } else if (str.endsWith("XSEC")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorSZ));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sz_new));
                        tvFlag2.setVisibility(View.GONE);
                        tvFlag3.setVisibility(View.GONE);
                    }
                }
            }

        }


        // With drag enabled, the listeners go on the rl_1 view, which openDrag also names as the
        // drag view. Otherwise the listeners go on the whole row.
        if (isOpenDrag) {
            holder.itemView.findViewById(R.id.rl_1).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // In fast-order mode on the my-choose page, a long press opens the detail
                    // screen. It does not when the contract type is DEFAUTE (a toast is shown
                    // instead) or when a trade-check or risk window is open.
                    if (Global.isFastOrderMode && isMyChoosePage) {//快速交易下并处于自选列表页,如果没有开放交易则无法下单
                        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                            ToastUtil.showShort(R.string.error_shangpinweikaifang);
                            return true;
                        }


                        if (Global.isTradeCheckWindowShow || Global.isRiskWindowShow || Global.isOrderRiskWindowShow) return true;

                        //转入详情
                        Global.OUT_FUTURES = 2;//清空状态
                        // The detail screen is started with the non-null contracts copied into
                        // Global.gContractInfoList and the tapped row's adapter position in
                        // Global.gContractInfoIndex. Nulls are skipped, so the index matches the
                        // copied list only if no null comes before the tapped row.
                        Global.gContractInfoList.clear();
                        for (int i = 0; i < contractInfoList.size(); i++) {
                            if (contractInfoList.get(i) != null) {
                                Global.gContractInfoList.add(contractInfoList.get(i));
                            }
                        }
                        Global.gContractInfoIndex = holder.getAdapterPosition();
                        Map<String, Object> paramMap = new ArrayMap<>();
                        paramMap.put("PARA_NO_LOGIN", true);
                        RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", paramMap, (p) -> null);
                    } else {
                        // isChoose() returns false, so this path always opens the recent-browse
                        // long-press dialog.
                        if (!isChoose()) onItemLongClick(contractInfo, v, holder.getAdapterPosition());
                    }

                    return true;
                }
            });
            holder.itemView.findViewById(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A short tap on the drag view either hands the contract to the fast order
                    // window or, for any contract type other than DEFAUTE, opens the detail
                    // screen.
                    if (Global.isFastOrderMode && isMyChoosePage) {
                        EventBus.getDefault().post(new EventBusUtil.SendInfoToFastOrderWindow(contractInfo));
                    } else {
                        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                            ToastUtil.showShort(R.string.error_shangpinweikaifang);
                            return;
                        }

                        //转入详情
                        Global.OUT_FUTURES = 2;//清空状态
                        Global.gContractInfoList.clear();
                        for (int i = 0; i < contractInfoList.size(); i++) {
                            if (contractInfoList.get(i) != null) {
                                Global.gContractInfoList.add(contractInfoList.get(i));
                            }
                        }
                        Global.gContractInfoIndex = holder.getAdapterPosition();
                        Map<String, Object> paramMap = new ArrayMap<>();
                        paramMap.put("PARA_NO_LOGIN", true);
                        RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", paramMap, (p) -> null);
                    }
                }
            });

        } else {
            // The whole-row tap first checks whether the letter list is open. If it is, the tap
            // only collapses the list back to the number list and goes no further.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (marketListView.rvMarketListText.getVisibility() == View.VISIBLE) {//字母list显示
                        // bottomMinHeight is recorded from the bottom bar's current height only
                        // the first time, while it is still 0.
                        if (marketListView.bottomMinHeight == 0) {
                            marketListView.bottomMinHeight = marketListView.llMarketListBottom.getHeight();
                        }
                        //切换字母列为数字列
                        marketListView.moveToViewBottom();
                        marketListView.moveToViewLocationText();
                        marketListView.ivTop.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_arrow_up));
                        return;
                    }
                    if (Global.isFastOrderMode && isMyChoosePage) {
                        EventBus.getDefault().post(new EventBusUtil.SendInfoToFastOrderWindow(contractInfo));
                    } else {
                        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                            ToastUtil.showShort(R.string.error_shangpinweikaifang);
                            return;
                        }

                        //转入详情
                        Global.OUT_FUTURES = 2;//清空状态
                        Global.gContractInfoList.clear();
                        for (int i = 0; i < contractInfoList.size(); i++) {
                            if (contractInfoList.get(i) != null) {
                                Global.gContractInfoList.add(contractInfoList.get(i));
                            }
                        }
                        Global.gContractInfoIndex = holder.getAdapterPosition();
                        Map<String, Object> paramMap = new ArrayMap<>();
                        paramMap.put("PARA_NO_LOGIN", true);
                        RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", paramMap, (p) -> null);
                    }
                }
            });

            // The long press uses the same fast-order rule as the drag variant above. Otherwise it
            // opens the dialog directly, without checking isChoose.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (Global.isFastOrderMode && isMyChoosePage) {//快速交易下并处于自选列表页,如果没有开放交易则无法下单
                        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                            ToastUtil.showShort(R.string.error_shangpinweikaifang);
                            return true;
                        }

                        if (Global.isTradeCheckWindowShow || Global.isRiskWindowShow || Global.isOrderRiskWindowShow) return true;
                        //转入详情
                        Global.OUT_FUTURES = 2;//清空状态
                        Global.gContractInfoList.clear();
                        for (int i = 0; i < contractInfoList.size(); i++) {
                            if (contractInfoList.get(i) != null) {
                                Global.gContractInfoList.add(contractInfoList.get(i));
                            }
                        }
                        Global.gContractInfoIndex = holder.getAdapterPosition();
                        Map<String, Object> paramMap = new ArrayMap<>();
                        paramMap.put("PARA_NO_LOGIN", true);
                        RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", paramMap, (p) -> null);
                    } else {
                        onItemLongClick(contractInfo, v, holder.getAdapterPosition());

                    }
                    return true;
                }
            });
        }


        //实时数据使用
        MarketContract marketContract = (MarketContract) marketInfo;
        // The pushed quote in this row's slot is used first. When the slot is still null, the
        // global real-time cache keyed by exchange plus contract number is used instead.
        if (marketContract == null) {
            //获取最新行情
            if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                marketContract = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            }
        }

        //如果没有港股等实时行情权限，使用延时
        String exchangeNo = contractInfo.getExchangeNo();
        String contractNo = contractInfo.getContractNo();
        // Without real-time permission, the real-time quote is thrown away and the delayed cache
        // is used. For a main contract, the main contract code forms the key. When the delayed
        // cache has no entry, the quote becomes null and the columns stay at "--".
        if (!PermissionUtils.havePermission(contractInfo)) {

            if (MarketUtils.isMainContract(contractInfo)) {//主力合约需要使用主力合约码请求
                contractNo = MarketUtils.getMainContractCode(contractInfo);
            }

            if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(exchangeNo, contractNo))) {
                marketContract = Global.contractDelayMarketMap.get(StringUtils.combineString(exchangeNo, contractNo));
            } else {
                marketContract = null;
            }
            isShowPan(false);
        }

        // The detailed market type is reduced to its general group. FUTURE and CFUTURE share one
        // branch, STOCK has its own, and OPTION only gets the coloring below.
        if (marketContract != null) {
            MarketTpye type = MarketUtils.getType(contractInfo);
            MarketTpye marketTpye = MarketTpye.valueOf(MarketTpye.generalType(type).name());
            switch (marketTpye) {
                case FUTURE:
                case CFUTURE:
                    // The contract's decimal count and lower tick are copied onto the quote object
                    // before it is formatted. When the quote came from a global cache, this
                    // changes the cached object itself.
                    marketContract.FDotNum = contractInfo.getFDotNum();
                    marketContract.FLowerTick = contractInfo.getFLowerTick();
                    // Global.isShowRose, which the title's change column switches, decides whether
                    // the percentage or the absolute change is shown.
                    if (!Global.isShowRose) {
                        tv3.setText(marketContract.getFallrise());
                    } else {
                        tv3.setText(marketContract.getRose());
                    }

                    if (!Global.isShowFilledNum) {
                        // Global.isShowFilledNum decides between hold and filled volume. An empty
                        // value shows as "--".
                        tv4.setText(CommonUtils.isCurrPriceEmpty(marketContract.holdNum) ? "--" : marketContract.holdNum);
                    } else {
                        tv4.setText(CommonUtils.isCurrPriceEmpty(marketContract.filledNum) ? "--" : marketContract.filledNum);
                    }

                    tv2.setText(ArithDecimal.getShowString(marketContract.getCurrPrice(), contractInfo.getFDotNum()));
                    isShowPan(false);
                    break;
                case STOCK://股票
                    // Pre-market and after-hours data is shown only for NASD contracts when
                    // isChoose() is true. Because isChoose() returns false, the extra views are
                    // hidden here.
                    if (contractInfo.getExchangeNo().equals("NASD") && isChoose()) {//美股.....并且是盘前盘后,处于自选板块
                        if (marketContract.type.equals("Z")) {//美股行情才需要的盘前盘后数据
                            if (marketContract.PriceType.equals("1")) {//盘前
                                if (CommonUtils.isCurrPriceEmpty(marketContract.prePrice)) {
                                    isShowPan(false);
                                } else {
                                    isShowPan(true);
                                    tv21.setText(marketContract.prePrice);
                                    tv41.setText(context.getString(R.string.mychoose_stock_content_panqian));
                                }
                            } else if (marketContract.PriceType.equals("3")) {//盘后
                                if (CommonUtils.isCurrPriceEmpty(marketContract.afterPrice)) {
                                    isShowPan(false);
                                } else {
                                    isShowPan(true);
                                    tv21.setText(marketContract.afterPrice);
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


                    // tv31 gets text only when PriceType is "1" or "3". In every other case
                    // isShowPan(false) has already hidden it.
                    if (!Global.isShowRose) {
                        tv3.setText(marketContract.getStockFallrise());
                        if (marketContract.PriceType.equals("1")) {//盘前
                            tv31.setText(marketContract.getUSStockPanFillRose(true));
                        } else if (marketContract.PriceType.equals("3")) {//盘后
                            tv31.setText(marketContract.getUSStockPanFillRose(false));
                        }
                    } else {
                        tv3.setText(marketContract.getStockRose());//涨跌幅
                        if (marketContract.PriceType.equals("1")) {//盘前
                            tv31.setText(marketContract.getUSStockPanRose(true));
                        } else if (marketContract.PriceType.equals("3")) {//盘后
                            tv31.setText(marketContract.getUSStockPanRose(false));
                        }
                    }

                    if (!Global.isShowFilledNum) {
                        // Stock hold and volume go through ArithDecimal.changeUnit with the
                        // context, unlike the raw futures values.
                        tv4.setText(ArithDecimal.changeUnit(marketContract.holdNum, context));
                    } else {
                        tv4.setText(ArithDecimal.changeUnit(marketContract.filledNum, context));
                    }

                    tv2.setText(CommonUtils.isCurrPriceEmpty(marketContract.getCurrPrice()) ? "--" : marketContract.getCurrPrice());
                    break;
                // Option rows keep "--" in the value columns; only the coloring and the
                // JianBianUtils binding below apply.
                case OPTION://期权
                    break;
            }
            // The price and the change get the same color, taken from the quote's current price.
            tv2.setTextColor(marketContract.getColorByPrice(context, marketContract.getCurrPrice()));
            tv3.setTextColor(marketContract.getColorByPrice(context, marketContract.getCurrPrice()));
            // An empty current price is passed to JianBianUtils as "0", together with the contract
            // number, for the fl_jianbian view.
            String CurrPrice = CommonUtils.isCurrPriceEmpty(marketContract.getCurrPrice()) ? "0" : marketContract.getCurrPrice();
            JianBianUtils.bind(holder.itemView.findViewById(R.id.fl_jianbian), contractInfo.getContractNo(), CurrPrice);
        } else {
            //隐藏盘前盘后视图
            isShowPan(false);
        }
    }

    public void notifyDiaplayDataSetChanged() {
        marketListView.notifyDiaplayDataSetChanged();
    }

    /**
     * Collects the selected contracts that ChooseUtils does not already hold, then adds them in
     * one ChooseUtils.addChoose call. Contracts that are already held are skipped, so they are not
     * added twice.
     */
    public void addAll() {


        List<ContractInfo> selectArr = new ArrayList<>();
        for (int i = 0; i < contractInfoList.size(); i++) {
            if (contractInfoList.get(i).isSelect() && !ChooseUtils.isInChoose(contractInfoList.get(i))) {
                selectArr.add(contractInfoList.get(i));
            }
        }
        ChooseUtils.addChoose(selectArr, TAG);
    }


    /**
     * Marks every contract selected, rebinds the shown rows so their check boxes update, and
     * reports the full count. setSelectNum must have been called first.
     */
    public void all() {

        for (int i = 0; i < contractInfoList.size(); i++) {
            contractInfoList.get(i).setSelect(true);
        }
        marketListView.notifyDiaplayDataSetChanged();

        selectNum.num(contractInfoList.size());
    }


    /**
     * Clears every selection, rebinds the shown rows and reports 0 through selectNum.
     */
    public void allClose() {


        for (int i = 0; i < contractInfoList.size(); i++) {
            contractInfoList.get(i).setSelect(false);
        }
        marketListView.notifyDiaplayDataSetChanged();

        selectNum.num(0);
    }

    /**
     * Flips the contract's selection, then recounts the whole list. For example, with 2 of 5
     * selected, checking a third reports 3.
     */
    public void inverse(ContractInfo obj) {

        if (obj.isSelect()) {
            obj.setSelect(false);
        } else {
            obj.setSelect(true);
        }

        int count = 0;
        for (int i = 0; i < contractInfoList.size(); i++) {
            if (contractInfoList.get(i).isSelect()) {
                count++;
            }
        }

        selectNum.num(count);
    }

    /**
     * Set through setSelectNum. all, allClose and inverse call it without a null check, so it must
     * be set before any of them runs.
     */
    private SelectNum selectNum;

    public interface SelectNum {
        public void num(int num);
    }

    public boolean isIscheckVisible() {
        return ischeckVisible;
    }

    public void setIscheckVisible(boolean ischeckVisible) {
        this.ischeckVisible = ischeckVisible;
    }

    //仅仅针对选股票做的
    private void bindStockPickItemView(MarketInfo marketInfo, final ContractInfo contractInfo, final RecyclerView.ViewHolder holder, boolean isPart, int position) {
        // Binds one stock-pick row: check box, name, code and exchange flag, the quote columns,
        // and the tap handlers. After the handlers, a second quote pass fills and colors the
        // columns again whatever isPart is.
        final CheckBox checkBox = holder.itemView.findViewById(R.id.cb_select);

        // The check box and the row's selected state both follow contractInfo.isSelect(), so a
        // recycled row shows its own contract's selection.
        checkBox.setChecked(contractInfo.isSelect());
        holder.itemView.setSelected(contractInfo.isSelect());

        if (this.ischeckVisible) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // A tap on the box updates the model through inverse, which also reports the new count.
        // The box's own checked state is toggled by the CheckBox itself.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inverse(contractInfo);
            }
        });


        // ll1 is not looked up here, and ll31 is. The isShowPan calls below need ll31 together
        // with tv21, tv31 and tv41.
        tv1 = holder.itemView.findViewById(R.id.tv_1);
        llCode = holder.itemView.findViewById(R.id.ll_code);
        tvCode = holder.itemView.findViewById(R.id.tv_code);
        tvFlag = holder.itemView.findViewById(R.id.tv_flag);
        tvFlag2 = holder.itemView.findViewById(R.id.tv_flag2);
        tvFlag3 = holder.itemView.findViewById(R.id.tv_flag3);
        tv2 = holder.itemView.findViewById(R.id.tv_2);
        tv3 = holder.itemView.findViewById(R.id.tv_3);
        tv4 = holder.itemView.findViewById(R.id.tv_4);
        tv21 = holder.itemView.findViewById(R.id.tv_21);
        tv31 = holder.itemView.findViewById(R.id.tv_31);
        ll31 = holder.itemView.findViewById(R.id.ll_31);
        tv41 = holder.itemView.findViewById(R.id.tv_41);
        tvDelay = holder.itemView.findViewById(R.id.tv_delay);

        tv1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvCode.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tv2.setText("--");
        tv2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tv3.setText("--");
        tv3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));//黑色字
        tv4.setText("--");
        tv4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));//黑色字

        if (!isPart) {
            // When the row is fully bound, the name may wrap to two lines and longer text ends in
            // an ellipsis.
            tv1.setMaxLines(2);
            tv1.setEllipsize(TextUtils.TruncateAt.END);
            //合约代码处理
            WordUtils.getContractName(context, tv1, contractInfo);
            WordUtils.getContractCode(context, tvDelay, contractInfo);

            // Only stocks get a code and flag in this binder. Unlike bindItemView, HKEX here
            // always hides the second flag and checks no can-sell value.
            if (contractInfo.getCommodityType().equals("10")) {//股票
                String str = contractInfo.getExchangeNo();
                String contractNo = contractInfo.getContractNo();
                if (MarketUtils.isHKStockOption(contractInfo)) {//港股的权证,名称空间调整
                    if (contractNo.length() > 10 && contractNo.contains(" ")) {//代码，名称自动换行
                        contractNo = contractNo.replace(" ", "\n");
                    }
                    tvCode.setText(contractNo);
                    tvFlag.setText("HK");
                } else {
                    int pos = contractNo.indexOf(".");
                    tvCode.setText(contractNo.substring(0, pos));
                    tvFlag.setText(contractNo.substring(pos + 1));
                }


                if (str.endsWith("HKEX")) {
                    tvFlag.setTextColor(context.getResources().getColor(R.color.colorHK));
                    tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_hk_new));
                    tvFlag2.setVisibility(View.GONE);
                    tvFlag3.setVisibility(View.GONE);
                } else if (str.endsWith("NASD")) {
                    tvFlag.setTextColor(context.getResources().getColor(R.color.colorUS));
                    tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_us_new));
                    String canSell = AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                    if (canSell.equals("1")) {
                        tvFlag2.setVisibility(View.VISIBLE);
                    } else {
                        tvFlag2.setVisibility(View.GONE);
                    }
                    tvFlag3.setVisibility(View.GONE);
                } else if (str.endsWith("KRX")) {
                    tvFlag.setTextColor(context.getResources().getColor(R.color.colorKR));
                    tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_kr_new));
                    tvFlag2.setVisibility(View.GONE);
                    tvFlag3.setVisibility(View.GONE);
                } else if (str.endsWith("SGXQ")) {
                    tvFlag.setTextColor(context.getResources().getColor(R.color.colorSG));
                    tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sg_new));
                    tvFlag2.setVisibility(View.GONE);
                    tvFlag3.setVisibility(View.GONE);
                } else if (str.endsWith("XSSC")) {
                    tvFlag.setTextColor(context.getResources().getColor(R.color.colorSH));
                    tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sh_new));
                    tvFlag2.setVisibility(View.GONE);
                    tvFlag3.setVisibility(View.GONE);
                } else if (str.endsWith("XSEC")) {
                    tvFlag.setTextColor(context.getResources().getColor(R.color.colorSZ));
                    tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sz_new));
                    tvFlag2.setVisibility(View.GONE);
                    tvFlag3.setVisibility(View.GONE);
                }
            }


            //行情显示处理
            MarketContract marketContract = (MarketContract) marketInfo;
            // Same quote order as bindItemView: the pushed slot first, then the global real-time
            // cache.
            if (marketContract == null) {
                //获取最新行情
                if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                    marketContract = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                }
            }

            //如果没有港股等实时行情权限，使用延时
            if (!PermissionUtils.havePermission(contractInfo)) {
                if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                    marketContract = Global.contractDelayMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                } else {
                    marketContract = null;
                }
                isShowPan(false);
            }

            if (marketContract != null) {
                // isStockPickReturnAct() returns false, so the pre-market and after-hours views
                // end up hidden on this path.
                if (contractInfo.getExchangeNo().equals("NASD") && isStockPickReturnAct()) {//美股.....并且是盘前盘后
                    if (marketContract.type.equals("Z")) {//美股行情才需要的盘前盘后数据
                        if (marketContract.PriceType.equals("1")) {//盘前
                            if (CommonUtils.isCurrPriceEmpty(marketContract.prePrice)) {
                                isShowPan(false);
                            } else {
                                isShowPan(true);
                                tv21.setText(marketContract.prePrice);
                                tv41.setText(context.getString(R.string.mychoose_stock_content_panqian));
                            }
                        } else if (marketContract.PriceType.equals("3")) {//盘后
                            if (CommonUtils.isCurrPriceEmpty(marketContract.afterPrice)) {
                                isShowPan(false);
                            } else {
                                isShowPan(true);
                                tv21.setText(marketContract.afterPrice);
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

                // tv31 is set only for PriceType "1" or "3". In all other cases the views were
                // hidden just above.
                if (!Global.isShowRose) {
                    tv3.setText(marketContract.getStockFallrise());
                    if (marketContract.PriceType.equals("1")) {//盘前
                        tv31.setText(marketContract.getUSStockPanFillRose(true));
                    } else if (marketContract.PriceType.equals("3")) {//盘后
                        tv31.setText(marketContract.getUSStockPanFillRose(false));
                    }
                } else {
                    tv3.setText(marketContract.getStockRose());//涨跌幅
                    if (marketContract.PriceType.equals("1")) {//盘前
                        tv31.setText(marketContract.getUSStockPanRose(true));
                    } else if (marketContract.PriceType.equals("3")) {//盘后
                        tv31.setText(marketContract.getUSStockPanRose(false));
                    }
                }
                if (!Global.isShowFilledNum) {
                    tv4.setText(ArithDecimal.changeUnit(marketContract.holdNum, context));
                } else {
                    tv4.setText(ArithDecimal.changeUnit(marketContract.filledNum, context));
                }
                tv2.setText(CommonUtils.isCurrPriceEmpty(marketContract.getCurrPrice()) ? "--" : marketContract.getCurrPrice());
            }
        }

        // A tap sends the contract to the fast order window, shows a toast for a DEFAUTE contract,
        // or opens the detail screen with the shared list and this row's index.
        holder.itemView.setOnClickListener(v -> {
            if (Global.isFastOrderMode && isMyChoosePage) {
                EventBus.getDefault().post(new EventBusUtil.SendInfoToFastOrderWindow(contractInfo));
            } else {
                if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                    ToastUtil.showShort(R.string.error_shangpinweikaifang);
                    return;
                }

                //转入详情
                Global.OUT_FUTURES = 2;//清空状态
                Global.gContractInfoList.clear();
                for (int i = 0; i < contractInfoList.size(); i++) {
                    if (contractInfoList.get(i) != null) {
                        Global.gContractInfoList.add(contractInfoList.get(i));
                    }
                }
                Global.gContractInfoIndex = holder.getAdapterPosition();
                Map<String, Object> paramMap = new ArrayMap<>();
                paramMap.put("PARA_NO_LOGIN", true);
                RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", paramMap, (p) -> null);
            }
        });

        // The long press works like bindItemView's whole-row variant and opens the dialog outside
        // fast-order mode.
        holder.itemView.setOnLongClickListener(v -> {
            if (Global.isFastOrderMode && isMyChoosePage) {//快速交易下并处于自选列表页,如果没有开放交易则无法下单
                if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                    ToastUtil.showShort(R.string.error_shangpinweikaifang);
                    return true;
                }

                if (Global.isTradeCheckWindowShow || Global.isRiskWindowShow || Global.isOrderRiskWindowShow) return true;
                //转入详情
                Global.OUT_FUTURES = 2;//清空状态
                Global.gContractInfoList.clear();
                for (int i = 0; i < contractInfoList.size(); i++) {
                    if (contractInfoList.get(i) != null) {
                        Global.gContractInfoList.add(contractInfoList.get(i));
                    }
                }
                Global.gContractInfoIndex = holder.getAdapterPosition();
                Map<String, Object> paramMap = new ArrayMap<>();
                paramMap.put("PARA_NO_LOGIN", true);
                RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", paramMap, (p) -> null);
            } else {
                onItemLongClick(contractInfo, v, holder.getAdapterPosition());

            }
            return true;
        });


        //实时数据使用
        MarketContract marketContract = (MarketContract) marketInfo;
        // This second pass runs even when isPart is true, and it is then the only quote pass. It
        // fills price, change and volume again and sets their colors, but does not touch the
        // pre-market and after-hours views.
        if (marketContract == null) {
            //获取最新行情
            if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                marketContract = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            }
        }

        //如果没有港股等实时行情权限，使用延时
        if (!PermissionUtils.havePermission(contractInfo)) {
            if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                marketContract = Global.contractDelayMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            } else {
                marketContract = null;
            }
        }

        if (marketContract != null) {
            if (!Global.isShowRose) {
                tv3.setText(marketContract.getStockFallrise());
            } else {
                tv3.setText(marketContract.getStockRose());
            }

            if (!Global.isShowFilledNum) {
                tv4.setText(ArithDecimal.changeUnit(marketContract.holdNum, context));
            } else {
                tv4.setText(ArithDecimal.changeUnit(marketContract.filledNum, context));
            }


            tv2.setText(CommonUtils.isCurrPriceEmpty(marketContract.getCurrPrice()) ? "--" : marketContract.getCurrPrice());
            tv2.setTextColor(marketContract.getColorByPrice(context, marketContract.getCurrPrice()));
            tv3.setTextColor(marketContract.getColorByPrice(context, marketContract.getCurrPrice()));
        }
    }

    /**
     * Shows or hides the four pre-market and after-hours views of the row bound last. It must only
     * be called after the current bind has looked up those views.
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
     * Runs only once ll1 has been looked up. The name and code always get the base color. The
     * three value columns are reset only when Global.gThemeSelectValue is 1, and the quote
     * coloring afterwards may still override them.
     */
    private void setViewsColor() {
        if (ll1 != null) {
            tv1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvCode.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            if (Global.gThemeSelectValue == 1) {
                tv2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
                tv3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
                tv4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            }
        }
    }

    /**
     * Builds the title row and switches the global display flags that every row bind reads.
     */
    public class TitleViewBind implements MarketListView.TitleViewBind {
        private Context context;
        private TextView title1;
        private TextView title2;
        private TextView title3;
        private TextView title4;
        private LinearLayout llTitle1;
        private ImageView ivTitle1;
        private ImageView ivTitle3shang;
        private ImageView ivTitle4shang;
        private boolean isContractCode = false;
        private View line;

        public TitleViewBind(Context context) {
            this.context = context;
        }

        @Override
        public View getTitleView() {
            // A new title view is inflated on each call, and the fields are rebound to it, so the
            // listeners and setViewsColor always act on the view returned last.
            View view = LayoutInflater.from(context).inflate(R.layout.title_choose_list, null);
            line = view.findViewById(R.id.line);
            llTitle1 = view.findViewById(R.id.ll_title1);
            title1 = view.findViewById(R.id.tv_title1);
            title2 = view.findViewById(R.id.tv_title2);
            title3 = view.findViewById(R.id.tv_title3);
            title4 = view.findViewById(R.id.tv_title4);

            ivTitle1 = view.findViewById(R.id.iv_title1);
            ivTitle3shang = view.findViewById(R.id.iv_title3_shang);
            ivTitle4shang = view.findViewById(R.id.iv_title4_shang);

            setViewsColor();
            title1.setText(R.string.option_name);
            // The change column's label follows the current Global.isShowRose, so a rebuilt title
            // matches the rows.
            title3.setText(Global.isShowRose ? R.string.stockmarket_text12 : R.string.stockmarket_text13);
            if (Global.isShowFilledNum) {
                title4.setText(R.string.title_contract_volume);
            } else {
                // Without filled volume, futures types show the position label and STOCK shows the
                // quota label. Any other general type keeps the layout's own text.
                MarketTpye marketTpye = MarketTpye.valueOf(MarketTpye.generalType(marketType).name());
                switch (marketTpye) {//仓位变化
                    case CFUTURE:
                        title4.setText(R.string.option_position);
                        break;
                    case FUTURE:
                        title4.setText(R.string.option_position);
                        break;
                    case STOCK:
                        title4.setText(R.string.title_contract_quota);
                        break;
                }
            }

            // Option lists show the strike price heading and lose the name column's tap listener.
            // Other lists get a listener that does nothing.
            if (marketType == MarketTpye.OPTION) {
                title1.setText(R.string.title_contract_strick_price);
                ((View) title1.getParent()).setOnClickListener(null);
            } else {
                //名称/代码
                ((View) title1.getParent()).setOnClickListener(v -> {
                });

            }

            title2.setText(R.string.pointorder_price);
            //涨跌/跌幅
            ((View) title3.getParent()).setOnClickListener(v -> {
                // Switches Global.isShowRose, updates the label and arrow, then rebinds the shown
                // rows so each row's change column follows the flag. The flag is global, so other
                // lists that read it change as well.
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

            //持仓/成交数
            ((View) title4.getParent()).setOnClickListener(v -> {

                // Switches Global.isShowFilledNum. When it turns off, the label is first set to
                // position and then changed to quota for STOCK.
                if (!Global.isShowFilledNum) {
                    Global.isShowFilledNum = true;
                    title4.setText(R.string.title_contract_volume);
                    ivTitle4shang.setImageResource(R.mipmap.ic_shang_false);
                } else {
                    Global.isShowFilledNum = false;
                    title4.setText(R.string.option_position);
                    ivTitle4shang.setImageResource(R.mipmap.ic_xia_false);

                    MarketTpye marketTpye = MarketTpye.valueOf(MarketTpye.generalType(marketType).name());
                    switch (marketTpye) {
                        case FUTURE:
                            title4.setText(R.string.option_position);
                            break;
                        case CFUTURE:
                            title4.setText(R.string.option_position);
                            break;
                        case STOCK:
                            title4.setText(R.string.title_contract_quota);
                            break;
                    }
                }

                marketListView.notifyDiaplayDataSetChanged();
            });

            return view;
        }

        /**
         * Does nothing until getTitleView has looked up llTitle1, because the other title views
         * are looked up in that same call.
         */
        private void setViewsColor() {
            if (llTitle1 != null) {
                line.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
                title1.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_3", true));
                title2.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_3", true));
                title3.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_3", true));
                title4.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_3", true));
            }
        }
    }

    //===============================拖拽事件开始================================================================
    private void openDrag() {
        // Tells the list view which child view starts a drag and where move events go.
        marketListView.setDragViewId(R.id.rl_1);//拖拽item是item上id为rl_1的view
        marketListView.setDragListener(new DragListener());
    }

    /**
     * 长按条目，弹出删除近期浏览等操作
     */
    private void onItemLongClick(final ContractInfo contractInfo, View view, final int position) {
        // Contracts whose type is DEFAUTE only get a toast; no dialog opens.
        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
            ToastUtil.showShort(R.string.error_shangpinweikaifang);
            return;
        }
        ViewDialog.longItemRecent(context, position, view, contractInfo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete action removes the contract from the recent-browse table by its
                // exchange-plus-contract key, reloads the table into the list, and posts an empty
                // MyChooseEvent so that other listeners can react.
                AccessDbManager.create(RecentBrowseDao.class).deleteByPrimary(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                updateData(AccessDbManager.create(RecentBrowseDao.class).getMyChooseContractInfoList(null, null));
                EventBus.getDefault().post(new MyChooseEvent(""));
            }
        }, new ViewDialog.MyChooseDeleteCall() {
            @Override
            public void onDelete() {
                // The onDelete callback removes the row and its key and slot only when isChoose()
                // is true. With isChoose() false, the lists are left as they are.
                if (isChoose()) {
                    contractCodeList.remove(position);
                    marketInfoList.remove(position);
                    marketListView.rmoeveItem(position);
                }
            }

            @Override
            public String tag() {
                return TAG;
            }
        });
    }

    /**
     * drag监听
     */
    private class DragListener implements MarketListView.DragListener {
        /**
         * Swaps the key and the slot together, so they stay aligned with the row being moved. For
         * example, with 5 slots, a move to index 5 is ignored.
         */
        @Override
        public void onMove(int start, int end) {
            if (end > marketInfoList.size() - 1) {
                return;
            }
            Collections.swap(contractCodeList, start, end);//数据交换
            Collections.swap(marketInfoList, start, end);
        }

        @Override
        public void onMoved(int start, int end) {
            // After the drop, the contract now at the end position is re-sorted in the my-choose
            // table. The global update notice is sent only when the drop lands on the last row.
            AccessDbManager.create(MyChooseDao.class).resortBySortNo(StringUtils.combineString(contractInfoList.get(end).getExchangeNo(), contractInfoList.get(end).getContractNo()), start, end, TAG);
            if (end >= contractInfoList.size() - 1) {//修改后也提交更新排序
                ChooseUtils.noticeUpdate();
            }
        }

        @Override
        public void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        }
    }
    //===============================拖拽事件结束================================================================

    /**
     * 构建需要请求的合约代码列表
     */
    public void sortOutReqParameter() {
        // Splits the displayed rows into futures and stock request lists and asks each real-time
        // feed to start requesting quotes. The delayed feeds get no request here.
        LogUtils.d(TAG, "------更新行情请求---------isBind::" + isBind);
        if (!isBind) return;
        // The two global request lists are cleared every time, so they hold only the rows
        // displayed now. Other code that shares these globals sees the same contents.
        Global.reqMarketMyScollList.clear();//期货合约列表
        Global.reqStockMarketMyScollList.clear();

        for (int i = 0; i < displayList.size(); i++) {
            ContractInfo contractInfo = displayList.get(i);
            // Null rows and rows without a commodity type are left out of both requests.
            if (contractInfo == null) continue;
            if (CommonUtils.isEmpty(contractInfo.getCommodityType())) continue;
            // Futures are requested by the code MarketUtils.getReqContractCode returns; everything
            // else by getExchange_Contract.
            if (MarketUtils.isFuture(contractInfo)) {
                String reqContractCode = MarketUtils.getReqContractCode(contractInfo);
                Global.reqMarketMyScollList.add(reqContractCode);
            } else {
                Global.reqStockMarketMyScollList.add(contractInfo.getExchange_Contract());
            }
        }

        LogUtils.d(TAG, "------更新行情请求 期货个数---------" + Global.reqMarketMyScollList.size() + " 股票个数" + Global.reqStockMarketMyScollList.size());

        if (marketDataFeed != null && !Global.reqMarketMyScollList.isEmpty()) {
            //是否是新行情风格
            if (Global.userNewMarket) {
                marketDataFeed.doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
            } else {
                marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        }

        // The stock feed is asked only when at least one stock row is displayed.
        if (stockMarketDataFeed != null && Global.reqStockMarketMyScollList.size() != 0) {
            stockMarketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
        }
    }
    //===============================构建需要请求的合约代码列表结束================================================

    /**
     * 行情推送，转交handler在主线程更新
     */
    @Override
    public void update(Observable observable, Object data) {
        // The handler field is read once into a local, so a stopBind that clears the field after
        // the null check cannot break the send. The Handler delivers on the thread where startBind
        // created it.
        MyHandler h = handler;
        // Real-time quotes go out as message 1 and delayed quotes as message 2; Integer payloads
        // are ignored.
        if (data instanceof MarketInfo) {
            if (h != null) {
                Message message = new Message();
                message.what = 1;
                message.obj = data;
                h.sendMessage(message);
            }
        } else if (!(data instanceof Integer)) {
            if (data instanceof TraderTag) {
                TraderTag traderTag = (TraderTag) data;
                if (traderTag.mType != 204) {
                    int mType = traderTag.mType;
                }
            } else if (data instanceof DelayMarketInfo && h != null) {
                Message message = new Message();
                message.what = 2;
                message.obj = data;
                h.sendMessage(message);
            }
        }
    }

    //==============================底部字母更新=================================================================
    private class BottomViewBind implements MarketListView.BottomViewBind<String> {

        @Override
        public void onViewBind(TextView textView, final String data, int position) {
            textView.setText(data);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    marketListView.setButtonIndex(position);
                    if (marketListView.rvMarketListText.getVisibility() == View.VISIBLE) {//字母list显示
                        //切换字母列为数字列
                        if (marketListView.bottomMinHeight == 0) {
                            marketListView.bottomMinHeight = marketListView.llMarketListBottom.getHeight();
                        }
                        marketListView.moveToViewBottom();
                        marketListView.moveToViewLocationText();
                        marketListView.ivTop.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_arrow_up));
                    }
                    // For main-contract lists, index 0 loads every main contract with commodity
                    // type "00" and any other index loads those matching the tapped letter. The
                    // result replaces the list and the content binder is installed again.
                    if (isMain) {//主力合约选择字母需要重新计算list
                        List<ContractInfo> list;
                        if (position == 0) {
                            list = AccessDbManager.create(MainContractDao.class).getMainContractList("00", null);
                        } else {
                            list = AccessDbManager.create(MainContractDao.class).getMainContractList("00", data);
                        }
                        //列表界面相关
                        contractInfoList.clear();
                        // The same list instance is refilled and rebound, and updateData rebuilds
                        // the code and quote lists to match it.
                        if (list != null && list.size() > 0) {
                            contractInfoList.addAll(list);
                        }
                        updateData(list);
                        //刷新内容界面列表数据数量
                        marketListView.setContentBind(new ContentViewBind(0), contractInfoList);
                    } else {
                        //遍历数据获取匹配位置
                        for (int i = 0; i < contractInfoList.size(); i++) {
                            // Scrolls to the first contract whose trimmed commodity name equals
                            // the letter text exactly. If nothing matches, the list stays where it
                            // is.
                            String name = contractInfoList.get(i).getCommodityName().trim();
                            LogUtils.i("MarketViewutils.....", "  data:" + data + "----name:" + name);
                            if (TextUtils.equals(data, name)) {
                                LogUtils.i(TAG, "bottom text position = " + i);
                                marketListView.moveToPosition(i);
                                return;
                            }
                        }
                    }
                }
            });
        }
    }

    //============================底部字母更新结束===============================================================

    static class MyHandler extends Handler {
        /**
         * The weak reference lets the helper be collected while messages are still queued;
         * handleMessage then finds null and does nothing.
         */
        private WeakReference<RecentBrowseMarketViewUtils> weakReference;

        MyHandler(RecentBrowseMarketViewUtils marketViewUtils) {
            weakReference = new WeakReference<RecentBrowseMarketViewUtils>(marketViewUtils);
        }


        @Override
        public void handleMessage(Message msg) {
            if (weakReference == null) return;
            RecentBrowseMarketViewUtils marketViewUtils = weakReference.get();
            if (marketViewUtils == null) return;
            switch (msg.what) {
                // Message 1 carries a real-time quote, which is stored into its slot. Message 2
                // carries a delayed wrapper whose inner quote only triggers a rebind of its row.
                case 1:
                    MarketInfo marketInfo = (MarketInfo) msg.obj;//最新合约行情
                    if (marketInfo == null) return;
                    marketViewUtils.updateItemMarket(marketInfo);
                    break;
                case 2:
                    DelayMarketInfo delayMarketInfo = (DelayMarketInfo) msg.obj;//延时合约行情
                    if (delayMarketInfo == null) return;
                    marketViewUtils.updateItemDelayMarket(delayMarketInfo.getMarketInfo());
                    break;
            }
        }
    }


    /**
     * 更新一条行情数据
     */
    private void updateItemMarket(MarketInfo marketInfo) {
        String exchageCode = marketInfo.getExchangeCode();
        String marketCode = marketInfo.code;
        // The key must equal the one updateData built with StringUtils.combineString; otherwise
        // indexOf returns -1 and the quote is dropped.
        String key = exchageCode + marketCode;
        int index = contractCodeList.indexOf(key);
        if (index >= 0) {
            marketInfoList.set(index, marketInfo);
            marketListView.notifyItemChanged(index);
            // lastIndexOf also updates a second row for the same key. With only one matching row,
            // both calls hit the same index and that row is refreshed twice.
            int lastIndex = contractCodeList.lastIndexOf(key);
            if (lastIndex >= 0) {
                marketInfoList.set(lastIndex, marketInfo);
                marketListView.notifyItemChanged(lastIndex);
            }
        }
    }

    /**
     * 刷新一条延时行情对应的条目
     */
    private void updateItemDelayMarket(MarketInfo marketInfo) {
        String exchageCode = marketInfo.getExchangeCode();
        String marketCode = marketInfo.code;
        String key = exchageCode + marketCode;
        // Delayed quotes are not stored in the slots. The rebind reads
        // Global.contractDelayMarketMap, so the row shows whatever that map holds at that moment.
        int index = contractCodeList.indexOf(key);
        if (index >= 0) {
            marketListView.notifyItemChanged(index);
            int lastIndex = contractCodeList.lastIndexOf(key);
            if (lastIndex >= 0) {
                marketListView.notifyItemChanged(lastIndex);
            }
        }
    }

    private DisplayDataBind displayDataBind;
    private TitleViewBind titleViewBind;

    /**
     * 显示的list数据列表更新
     */
    private class DisplayDataBind implements MarketListView.DisplayDataBind<ContractInfo> {
        @Override
        public void onDisplayDataListChanged(List<ContractInfo> displayList) {
            // The list view passes the rows now shown. Storing them and re-requesting keeps the
            // quote subscriptions limited to visible rows.
            RecentBrowseMarketViewUtils.this.displayList = displayList;
            LogUtils.d(TAG, "更新需要更新请求条目个数 " + displayList.size());
            //更新请求条目
            sortOutReqParameter();
        }
    }

    public void updateClean() {
        marketListView.notifyDataSetChanged();
    }

    //======================================内容更新===================================================
    private class ContentViewBind implements MarketListView.ContentViewBind<ContractInfo> {
        /**
         * Fixed when the binder is created: 1 selects the stock-pick layout and binder, any other
         * value the recent-browse ones.
         */
        private int viewType;
        private List<ContractInfo> list;

        ContentViewBind(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getContentLayoutId() {
            if (viewType == 1) {
                return R.layout.item_market_list_stockpick;
            }
            return R.layout.item_recent_browse_market_list;
        }

        @Override
        public void onCreateViewHolder(ViewHolder holder) {
        }

        @Override
        public void onViewBind(ContractInfo data, ViewHolder holder, int position, boolean boolTemp) {
            // Positions beyond the slot list, or null contracts, are skipped, so a bind that runs
            // before updateData has rebuilt the slots does nothing.
            if (position >= marketInfoList.size()) return;
            if (data == null) return;
            if (viewType == 1) {
                bindStockPickItemView(marketInfoList.get(position), data, holder, boolTemp, position);
            } else {
                bindItemView(marketInfoList.get(position), data, holder, boolTemp);
            }
        }

    }

    public void isMyChoosePage(boolean isMyChoosePage) {
        this.isMyChoosePage = isMyChoosePage;
    }

    public void setSelectNum(SelectNum selectNum) {
        this.selectNum = selectNum;
    }

    /**
     * Returns false, so every branch guarded by it here stays off: the NASD pre-market and
     * after-hours display, the removal of rows in onDelete, and the isChoose check before the drag
     * long-press dialog.
     */
    private boolean isChoose() {
        return false;
    }

    /**
     * Returns false, so bindStockPickItemView always hides the pre-market and after-hours views.
     */
    private boolean isStockPickReturnAct() {
        return false;
    }
}
