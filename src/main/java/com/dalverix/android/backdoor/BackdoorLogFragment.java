/*
 * Shows a live log list for one connection channel and lets the user view, edit or reset that
 * channel's server address. The channel key comes from the arguments set by getInstance; init
 * reads it, starts the BackdoorManager polling job for it, then builds the views. Log lines arrive
 * on the main thread as MarketLogBean events, and lines for other channels are ignored. When the
 * list sits at its bottom a line is appended and scrolled to; otherwise it is held in a buffer and
 * a button appears, and the buffer is flushed by that button or by scrolling to the bottom. Edits
 * and resets write the address into shared globals and preferences, then redraw the address label.
 */
package com.dalverix.android.backdoor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.adapter.MarketMessageAdapter;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.beans.MarketLogBean;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.dalverix.android.common.view.dialog.AccessDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.dalverix.android.backdoor.BackdoorManager.LOG_FUTURE_DELAY_MARKET;
import static com.dalverix.android.backdoor.BackdoorManager.LOG_FUTURE_MARKET;
import static com.dalverix.android.backdoor.BackdoorManager.LOG_FUTURE_TRADE;
import static com.dalverix.android.backdoor.BackdoorManager.LOG_STOCK_DELAY_MARKET;
import static com.dalverix.android.backdoor.BackdoorManager.LOG_STOCK_MARKET;
import static com.dalverix.android.backdoor.BackdoorManager.LOG_STOCK_TRADE;
import static com.dalverix.android.backdoor.BackdoorManager.startLogTask;
import static com.dalverix.android.common.base.Global.*;

//****************************************** 调试模式、行情log ******************************************
public class BackdoorLogFragment extends BaseFragment {
    /**
     * Tapping this row opens the address edit dialog.
     */
    private LinearLayout editRoom;
    private TextView btnReset;
    private TextView bottombtn;
    private RecyclerView recyclerView;
    private MarketMessageAdapter messageAdapter;
    /**
     * Lines received while the list is scrolled away from its bottom. They wait here until they
     * are appended to feedList in one block, so they appear after the lines already shown and in
     * arrival order.
     */
    private List<String> marketLog;
    private TextView textIp;
    private int scrollState;  // 用来记录rv此时的scroll状态

    /**
     * Set by the text watchers in generateEditlayout. Reset to null by showEditDialog and by
     * reset.
     */
    private String ipToEdit;
    private String portToEdit;

    /**
     * Channel key from the arguments. It selects the polled queue, the events that are shown and
     * the address globals that are read and written. If no arguments were given it stays null, and
     * every comparison below falls through to the unified trade branch.
     */
    private String type;
    /**
     * Lines bound to the adapter, in arrival order. Entries are only ever added.
     */
    private List<String> feedList;

    /**
     * Stores the channel key under "logType" in the argument bundle, which init reads back.
     * Android keeps fragment arguments when it recreates the fragment.
     */
    public static BackdoorLogFragment getInstance(String type) {
        BackdoorLogFragment fragment = new BackdoorLogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("logType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // Order matters here. bindView must run before initView, which uses the bound views. type
        // must be read before startLogTask and initView, because both branch on it.
        super.init(view,savedInstanceState);

        bindView(view);
        if (getArguments() != null) {
            type = getArguments().getString("logType");
        }
        // Starts the repeating poll for this channel. Each line it finds comes back as a
        // MarketLogBean event, handled by EventBusMainThread.
        startLogTask(type);
        initView();
    }


    /**
     * Builds the label from the ip and port globals of the channel chosen by type, passing ':' as
     * the separator. Any unmatched key, including the unified trade key or null, uses the unified
     * trade globals. Called after every edit and reset so the label follows the globals.
     */
    private void refreshIpText() {
        if (TextUtils.equals(type, LOG_STOCK_MARKET)) {
            textIp.setText(StringUtils.combineString(gStockMarketIp, gStockMarketPort, ":"));
        } else if (TextUtils.equals(type, LOG_STOCK_TRADE)) {
            textIp.setText(StringUtils.combineString(gStockTraderIp, gStockTraderPort, ":"));
        } else if (TextUtils.equals(type, LOG_FUTURE_MARKET)) {
            textIp.setText(StringUtils.combineString(gMarketIp, gMarketPort, ":"));
        } else if (TextUtils.equals(type, LOG_FUTURE_TRADE)) {
            textIp.setText(StringUtils.combineString(gTraderIp, gTraderPort, ":"));
        } else if (TextUtils.equals(type, LOG_STOCK_DELAY_MARKET)) {
            textIp.setText(StringUtils.combineString(gStockDelayMarketIp, gStockDelayMarketPort, ":"));
        } else if (TextUtils.equals(type, LOG_FUTURE_DELAY_MARKET)) {
            textIp.setText(StringUtils.combineString(gDelayMarketIp, gDelayMarketPort, ":"));
        } else {
            textIp.setText(StringUtils.combineString(gUnifiedTraderIp, gUnifiedTraderPort, ":"));
        }
    }

    /**
     * Wires the click listeners and sets up the list. marketLog and feedList are created here, so
     * no line can be buffered or shown before this runs.
     */
    private void initView() {
        refreshIpText();
        editRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        //recyclerview
        MyRecyclerLinearLayoutManager manager = new MyRecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Tells RecyclerView that content changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        marketLog = new ArrayList<>();
        feedList=new ArrayList<>();

        // The adapter is given feedList itself. Later setDatas calls pass that same list back.
        messageAdapter = new MarketMessageAdapter(getActivity(), feedList);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // canScrollVertically(1) is false once the list is at its bottom. Buffered lines
                // are appended here, after the lines already shown, so arrival order is kept.
                if (!recyclerView.canScrollVertically(1)) {
                    // 滚到底部不显示告警
                    if (!marketLog.isEmpty()) {
                        feedList.addAll(marketLog);
                        marketLog.clear();
                        messageAdapter.setDatas(feedList);
                        messageAdapter.notifyItemChanged(feedList.size() - 1);
                        recyclerView.scrollToPosition(feedList.size() - 1);
                    }
                    // The jump button is hidden on reaching the bottom even when there was nothing
                    // buffered.
                    if (bottombtn.getVisibility() == View.VISIBLE) {
                        bottombtn.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Flushes the buffer and jumps to the newest line. For example, with 10 lines shown and 3
        // buffered, feedList grows to 13 and the list scrolls to position 12. The button hides
        // whether or not anything was buffered.
        bottombtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!marketLog.isEmpty()) {
                    feedList.addAll(marketLog);
                    marketLog.clear();
                    messageAdapter.setDatas(feedList);
                    messageAdapter.notifyItemChanged(feedList.size() - 1);
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(feedList.size() - 1);
                    }
                }
                bottombtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears the pending values first, so text typed in an earlier, cancelled dialog cannot be
     * applied by this one. A field that was never typed in stays null, and a field that was
     * emptied holds "". StringUtils.isNotEmpty is used in both cases to skip the field.
     */
    private void showEditDialog() {
        ipToEdit = null;
        portToEdit = null;
        AccessDialog.getInstance().build(getActivity())
                .title("编辑前置")
                .titleBold()
                .setCustomView(generateEditlayout())
                .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        // ipToEdit and portToEdit hold the text typed in this dialog. They are
                        // cleared each time a dialog opens, so an untouched field changes nothing.
                        if (TextUtils.equals(type, LOG_STOCK_MARKET)) { // 股票行情
                            // All seven branches follow this pattern. The live global is what
                            // refreshIpText shows. The temp_ global and the preference key of the
                            // same name hold the user override. The ip and the port are applied
                            // independently, so editing only one leaves the other as it was.
                            if (StringUtils.isNotEmpty(ipToEdit)) {
                                gStockMarketIp = ipToEdit;
                                temp_gStockMarketIp = ipToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gStockMarketIp", ipToEdit);
                            }
                            if (StringUtils.isNotEmpty(portToEdit)) {
                                gStockMarketPort = portToEdit;
                                temp_gStockMarketPort = portToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gStockMarketPort", portToEdit);
                            }
                        } else if (TextUtils.equals(type, LOG_STOCK_TRADE)) {// 股票交易
                            if (StringUtils.isNotEmpty(ipToEdit)) {
                                gStockTraderIp = ipToEdit;
                                temp_gStockTraderIp = ipToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gStockTraderIp", ipToEdit);
                            }
                            if (StringUtils.isNotEmpty(portToEdit)) {
                                gStockTraderPort = portToEdit;
                                temp_gStockTraderPort = portToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gStockTraderPort", portToEdit);
                            }
                        } else if (TextUtils.equals(type, LOG_FUTURE_MARKET)) {// 期货行情
                            if (StringUtils.isNotEmpty(ipToEdit)) {
                                gMarketIp = ipToEdit;
                                temp_gMarketIp = ipToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gMarketIp", ipToEdit);
                            }
                            if (StringUtils.isNotEmpty(portToEdit)) {
                                gMarketPort = portToEdit;
                                temp_gMarketPort = portToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gMarketPort", portToEdit);
                            }
                        } else if (TextUtils.equals(type, LOG_FUTURE_TRADE)) {// 期货交易
                            if (StringUtils.isNotEmpty(ipToEdit)) {
                                gTraderIp = ipToEdit;
                                temp_gTraderIp = ipToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gTraderIp", ipToEdit);
                            }
                            if (StringUtils.isNotEmpty(portToEdit)) {
                                gTraderPort = portToEdit;
                                temp_gTraderPort = portToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gTraderPort", portToEdit);
                            }
                        } else if (TextUtils.equals(type, LOG_STOCK_DELAY_MARKET)) {// 股票延时行情
                            if (StringUtils.isNotEmpty(ipToEdit)) {
                                gStockDelayMarketIp = ipToEdit;
                                temp_gStockDelayMarketIp = ipToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gStockDelayMarketIp", ipToEdit);
                            }
                            if (StringUtils.isNotEmpty(portToEdit)) {
                                gStockDelayMarketPort = portToEdit;
                                temp_gStockDelayMarketPort = portToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gStockDelayMarketPort", portToEdit);
                            }
                        } else if (TextUtils.equals(type, LOG_FUTURE_DELAY_MARKET)) {// 期货延时行情
                            if (StringUtils.isNotEmpty(ipToEdit)) {
                                gDelayMarketIp = ipToEdit;
                                temp_gDelayMarketIp = ipToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gDelayMarketIp", ipToEdit);
                            }
                            if (StringUtils.isNotEmpty(portToEdit)) {
                                gDelayMarketPort = portToEdit;
                                temp_gDelayMarketPort = portToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gDelayMarketPort", portToEdit);
                            }
                        } else {// 统一交易
                            if (StringUtils.isNotEmpty(ipToEdit)) {
                                gUnifiedTraderIp = ipToEdit;
                                temp_gUnifiedTraderIp = ipToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gUnifiedTraderIp", ipToEdit);
                            }
                            if (StringUtils.isNotEmpty(portToEdit)) {
                                gUnifiedTraderPort = portToEdit;
                                temp_gUnifiedTraderPort = portToEdit;
                                SharePrefUtil.put(getActivity(), "temp_gUnifiedTraderPort", portToEdit);
                            }
                        }

                        // Redraws the label from the globals just written.
                        refreshIpText();
                    }
                })
                .setCancelBtnListener(new AccessDialog.CancelBtnListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    /**
     * Inflates the two-field dialog body without a parent. Each field's watcher copies the field's
     * whole text into ipToEdit or portToEdit after every change, so the pending values always
     * match the current field contents.
     */
    private View generateEditlayout() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_backdoor_edit, null);
        EditText ip = view.findViewById(R.id.backdoor_ip_et);
        EditText port = view.findViewById(R.id.backdoor_port_et);

        ip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ipToEdit = s.toString();
            }
        });

        port.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                portToEdit = s.toString();
            }
        });

        return view;
    }

    /**
     * Must run before any other method touches these views. EventBusMainThread checks recyclerView
     * for null, which covers events that arrive before this has run.
     */
    private void bindView(View view) {
        textIp = view.findViewById(R.id.fragment_back_door_ip);
        recyclerView = view.findViewById(R.id.fragment_back_door_recycle);
        bottombtn = view.findViewById(R.id.fragment_back_door_bottom_btn);
        editRoom = view.findViewById(R.id.fragment_back_door_iproom);
        btnReset = view.findViewById(R.id.fragment_back_door_reset);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_back_door;
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so list and view changes need no locking. It
     * returns early for a null bean, when debug mode is off, before views are bound, or for
     * another channel's bean. Worked example at the bottom with 2 lines buffered: feedList gains
     * those 2 and then the new line, and the list scrolls to the last one. Away from the bottom:
     * the button is shown and the line is buffered, leaving the visible position untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread(MarketLogBean bean) {
        if (bean!=null && AccessConfig.isDebugOn) {
            if (recyclerView == null) {
                return;
            }
            if (TextUtils.equals(bean.type,type)) {
                // 列表不在底部时不自动滚动，先缓存日志
                boolean bool_isBottom = !recyclerView.canScrollVertically(1);
                if (bool_isBottom) {
                    // With an empty buffer only the new line is added; otherwise the buffered
                    // lines go first to keep arrival order.
                    if (marketLog.isEmpty()) {
                        feedList.add(bean.message);
                    } else {
                        feedList.addAll(marketLog);
                        marketLog.clear();
                        feedList.add(bean.message);
                    }
                    messageAdapter.setDatas(feedList);
                    messageAdapter.notifyItemChanged(feedList.size() - 1);
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(feedList.size() - 1);
                    }
                } else {
                    if (bottombtn.getVisibility() == View.GONE) {
                        bottombtn.setVisibility(View.VISIBLE);
                    }
                    marketLog.add(bean.message);
                }
            }
        }
    }

    /**
     * 将配置重置为预配置
     */
    private void reset() {
        ipToEdit = null;
        portToEdit = null;
        if (TextUtils.equals(type, LOG_STOCK_MARKET)) { // 股票行情
            gStockMarketIp = gBestIpStockMarket.split(":")[0];
            temp_gStockMarketIp = null;
            gStockMarketPort = gBestIpStockMarket.split(":")[1];
            temp_gStockMarketPort = null;
            SharePrefUtil.put(getActivity(), "temp_gStockMarketIp", "");
            SharePrefUtil.put(getActivity(), "temp_gStockMarketPort", "");
        } else if (TextUtils.equals(type, LOG_STOCK_TRADE)) {// 股票交易
            gStockTraderIp = gBestIpStockTrade.split(":")[0];
            temp_gStockTraderIp = null;
            gStockTraderPort = gBestIpStockTrade.split(":")[1];
            temp_gStockTraderPort = null;
            SharePrefUtil.put(getActivity(), "temp_gStockTraderIp", "");
            SharePrefUtil.put(getActivity(), "temp_gStockTraderPort", "");
        } else if (TextUtils.equals(type, LOG_FUTURE_MARKET)) {// 期货行情
            gMarketIp = gBestIpFutureMarket.split(":")[0];
            gMarketPort = gBestIpFutureMarket.split(":")[1];
            temp_gMarketIp = null;
            SharePrefUtil.put(getActivity(), "temp_gMarketIp", "");
            temp_gMarketPort = null;
            SharePrefUtil.put(getActivity(), "temp_gMarketPort","");
        } else if (TextUtils.equals(type, LOG_FUTURE_TRADE)) {// 期货交易
            gTraderIp = gBestIpFutureTrade.split(":")[0];
            gTraderPort = gBestIpFutureTrade.split(":")[1];
            temp_gTraderIp = null;
            temp_gTraderPort = null;
            SharePrefUtil.put(getActivity(), "temp_gTraderIp", "");
            SharePrefUtil.put(getActivity(), "temp_gTraderPort", "");
        } else if (TextUtils.equals(type, LOG_STOCK_DELAY_MARKET)) {// 股票延时行情
            gStockDelayMarketIp = gBestIpDelayStockMarket.split(":")[0];
            gStockDelayMarketPort = gBestIpDelayStockMarket.split(":")[1];
            temp_gStockDelayMarketIp = null;
            SharePrefUtil.put(getActivity(), "temp_gStockDelayMarketIp", "");
            temp_gStockDelayMarketPort = null;
            SharePrefUtil.put(getActivity(), "temp_gStockDelayMarketPort", "");
        } else if (TextUtils.equals(type, LOG_FUTURE_DELAY_MARKET)) {// 期货延时行情
            gDelayMarketIp = gBestIpDelayFutureMarket.split(":")[0];
            gDelayMarketPort = gBestIpDelayFutureMarket.split(":")[1];
            temp_gDelayMarketIp = null;
            SharePrefUtil.put(getActivity(), "temp_gDelayMarketIp", "");
            temp_gDelayMarketPort = null;
            SharePrefUtil.put(getActivity(), "temp_gDelayMarketPort","");
        } else {// 统一交易
            gUnifiedTraderIp = gBestIpSynTrade.split(":")[0];
            gUnifiedTraderPort = gBestIpSynTrade.split(":")[1];
            temp_gUnifiedTraderIp = null;
            SharePrefUtil.put(getActivity(), "temp_gUnifiedTraderIp", "");
            temp_gUnifiedTraderPort = null;
            SharePrefUtil.put(getActivity(), "temp_gUnifiedTraderPort","");
        }
        // The label now shows the preset address.
        refreshIpText();
    }
}
