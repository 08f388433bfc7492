/*
 * Shows one margin-trading list (holding totals, holding details, pending orders, delegated orders
 * or fills), chosen by the "fieldType" argument that getInstance stores. init binds the views,
 * loads the column settings for that type, builds the header row and the settings button, and then
 * runs fetchData. fetchData sends each type to its own refresh method. Every refresh method does
 * nothing until setUserVisibleHint has marked the fragment visible. Each refresh pulls its list
 * from the StockTraderDataFeedFactory instance, switches the empty view, and creates or updates
 * the adapter. A matching EventBus String reloads the columns and refreshes the list. The
 * take-back popup shares its quantity state through instance fields.
 */
package com.drateren.newmtrader.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.proxyview.MarginProxyView;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.dalverix.android.common.view.AccessSelectorLayout;
import com.dalverix.android.common.view.KeyContentPopupWindow;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.popup.AccessPopupWindow;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.google.gson.Gson;
import com.drateren.beans.BorrowFillInfo;
import com.drateren.beans.BorrowHoldInfo;
import com.drateren.beans.BorrowOrderStatusInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.TradeListSetActivity;
import com.drateren.newmtrader.adapter.BorrowDelegateAdapter;
import com.drateren.newmtrader.adapter.BorrowFillAdapter;
import com.drateren.newmtrader.adapter.BorrowHoldDetailInfoAdapter;
import com.drateren.newmtrader.adapter.BorrowHoldInfoAdapter;
import com.drateren.newmtrader.adapter.BorrowSuspendAdapterV2;
import com.drateren.newmtrader.customview.CloudOrderHoriScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarginCenterListFragment extends BaseFragment {
    /**
     * Passed with the current type to TradeListSetDao.getListBean, both in init and when a
     * settings event arrives.
     */
    private static final String TRADE_TYPE = "stock_margin";

    /**
     * Written only by setUserVisibleHint. While it is false, every refresh method returns at once,
     * so no list loads until the fragment has been shown.
     */
    private boolean isVisible;
    /**
     * One of "fill_heji2", "fill_mingxi2", "guadan", "weituo" or "chengjiao" picks the refresh
     * method and the settings page position. Any other value, or null when no arguments were set,
     * loads no list.
     */
    private String type;
    /**
     * Column settings for this type. They drive the header cells and are handed to every adapter.
     * They are reloaded in onMainThread.
     */
    private List<TradeListSetBean> beanList;
    private List<BorrowOrderStatusInfo> delegateInfoList;
    private List<BorrowFillInfo> fillInfoList;
    private List<BorrowHoldInfo> holdTotalInfoList;
    private List<BorrowHoldInfo> holdDetailInfoList;
    private StockTraderOrder stockTraderOrder;
    private RecyclerView recyclerView;
    private View linearEmpty;
    private LinearLayout titleWrapper;
    /**
     * Created fresh in fetchData for the "guadan" type and then cleared and refilled by
     * refreshSuspendList. The suspend adapter is built on this list.
     */
    private List<BorrowOrderStatusInfo> statusInfoList;
    private CloudOrderHoriScrollView customScrollView;
    private View roomSet;
    /**
     * Used only by the pending-order list. It is rebuilt on every non-empty refresh, unlike
     * commonAdapter.
     */
    private BorrowSuspendAdapterV2 borrowSuspendAdapterV2;

    /**
     * Shared by the other four list types and created on their first non-empty load. Because one
     * instance has one fixed type, each cast in a refresh method matches the adapter subclass that
     * the same method created.
     */
    private CommonAdapter commonAdapter;
    /**
     * Take-back quantity. It is written by the minus and add buttons and by the text watcher, and
     * read by both confirm checks.
     */
    private int amountTakeBack;
    /**
     * Set to the holding's holdVol each time the take-back view is built. It is the upper bound
     * for the add button and for the final check.
     */
    private int amountTakeBackAvailable = 0;
    private KeyContentPopupWindow keyContentPopupWindow;
    /**
     * Step used by the minus and add buttons. It falls back to 100 when the lookup yields 0.
     */
    private int lotSize = 0;
    private ContractInfo contractInfo;

    /**
     * Keys are row indexes as strings ("0", "1", …). The map is rebuilt on each delegate refresh.
     */
    private ArrayMap<String,Boolean> showDelegateBtnMap=new ArrayMap<>();
    private ArrayMap<String,Boolean> showSuspendBtnMap=new ArrayMap<>();
    /**
     * Keys are the Gson JSON of each holding-detail row, so two rows with identical fields share
     * one entry.
     */
    private ArrayMap<String,Boolean> showHoldFillTotalBtnMap=new ArrayMap<>();
    @Override
    protected int layoutId() {
        return R.layout.fragment_margin_center_list;
    }


    /**
     * The type travels in the fragment arguments, where init reads it back as "fieldType".
     */
    public static MarginCenterListFragment getInstance(String fieldType) {
        MarginCenterListFragment marginCenterListFragment = new MarginCenterListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fieldType", fieldType);
        marginCenterListFragment.setArguments(bundle);
        return marginCenterListFragment;
    }


    /**
     * bindView must run before initView, which touches roomSet and titleWrapper. The type must be
     * read before the column query that filters on it. The visible check covers a
     * setUserVisibleHint(true) that arrived before the views existed, which made fetchData return
     * early.
     */
    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);
        bindView(view);
        if (getArguments() != null) {
            type = getArguments().getString("fieldType");
        }
        beanList = AccessDbManager.create(TradeListSetDao.class).getListBean(TRADE_TYPE, type, true, false);
        stockTraderOrder = new StockTraderOrder(getActivity());
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(getActivity(), null);

        initView();
        if (isVisible) {
            fetchData();
        }
    }

    /**
     * Returns until bindView has run. The vertical layout manager is applied again on each call
     * before the type dispatch.
     */
    private void fetchData() {
        if (recyclerView == null) return;
        ActivityUtils.setRecyclerViewVertical3(getActivity(), recyclerView);
        if (TextUtils.equals("fill_heji2", type)) {
            refreshHoldFillTotalList();
        } else if (TextUtils.equals("fill_mingxi2", type)) {
            refreshHoldFillDetailList();
        } else if (TextUtils.equals("guadan", type)) {
            statusInfoList = new ArrayList<>();
            refreshSuspendList();
        } else if (TextUtils.equals("weituo", type)) {
            refreshDelegateList();
        } else if (TextUtils.equals("chengjiao", type)) {
            refreshDealedList();
        }
    }

    /**
     * 成交列表刷新
     */
    public void refreshDealedList() {
        if (!isVisible) return;
        // The adapter is created on the first non-empty load; later loads only hand it new data
        // and header beans. An empty result shows the empty view and empties the adapter, if one
        // exists.
        fillInfoList = StockTraderDataFeedFactory.getInstances(getActivity()).getSecuritiesFillInfoList();
        if (!fillInfoList.isEmpty()) {
            linearEmpty.setVisibility(View.GONE);
            if (commonAdapter == null) {
                commonAdapter = new BorrowFillAdapter(getActivity(), R.layout.item_margin_center, fillInfoList, beanList);
                recyclerView.setAdapter(commonAdapter);
            } else {
                commonAdapter.setDatas(fillInfoList);
                ((BorrowFillAdapter) commonAdapter).setTradeListSetBeanList(beanList);
                commonAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty result shows the empty view and hands the empty list to any existing
            // adapter.
            linearEmpty.setVisibility(View.VISIBLE);
            if (commonAdapter != null) {
                commonAdapter.setDatas(fillInfoList);
            }
        }
    }

    /**
     * 委托列表刷新
     */
    public void refreshDelegateList() {
        if (!isVisible) return;
        delegateInfoList = StockTraderDataFeedFactory.getInstances(getActivity()).getSecuritiesWeituoInfoList();
        if (!delegateInfoList.isEmpty()) {
            linearEmpty.setVisibility(View.GONE);
            // Each refresh clears the map and rebuilds one false entry per row. For example, 3
            // orders give keys "0", "1" and "2".
            showDelegateBtnMap.clear();
            for (int i = 0; i < delegateInfoList.size(); i++) {
                showDelegateBtnMap.put(String.valueOf(i), false);
            }
            if (commonAdapter == null) {
                commonAdapter = new BorrowDelegateAdapter(getActivity(), R.layout.item_margin_center, delegateInfoList, beanList,showDelegateBtnMap,customScrollView);
                ((BorrowDelegateAdapter) commonAdapter).setCancelBtnShowListener(new BorrowDelegateAdapter.OnCancelBtnShowListener() {

                    @Override
                    public void onItemClick(BorrowOrderStatusInfo info, int position) {
                        // A tap only opens a confirmation dialog. The borrow-cancel request goes
                        // out on confirm, and only if stockTraderOrder was created in init.
                        AccessDialog.getInstance().build(getActivity()).title(getString(R.string.app_order_suspend_dialog_cancel_title))
                                .message(getString(R.string.app_order_suspend_dialog_cancel_tips))
                                .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (stockTraderOrder != null) {
                                            stockTraderOrder.sendBorrowCancel(info);
                                        }
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onMarginbtnShow(boolean showBtm) {
                    }

                });
                recyclerView.setAdapter(commonAdapter);
            } else {
                ((BorrowDelegateAdapter) commonAdapter).updateShowMap(showDelegateBtnMap);
                ((BorrowDelegateAdapter) commonAdapter).setTradeListSetBeanList(beanList);
                commonAdapter.setDatas(delegateInfoList);
                commonAdapter.notifyDataSetChanged();
            }
        } else {
            linearEmpty.setVisibility(View.VISIBLE);
            if (commonAdapter != null) {
                commonAdapter.setDatas(delegateInfoList);
            }
        }

    }

    /**
     * 挂单列表刷新
     */
    public void refreshSuspendList() {
        if (!isVisible) return;
        // Pending orders come straight from the data feed. Unlike the other types, this list is
        // copied into statusInfoList.
        List<BorrowOrderStatusInfo> guadanInfos= StockTraderDataFeedFactory.getInstances(getActivity()).getSecuritiesGuadanInfoList();
        if (guadanInfos.isEmpty()) {
            linearEmpty.setVisibility(View.VISIBLE);
            // With no pending orders, any existing adapter gets the empty list and is redrawn.
            if (borrowSuspendAdapterV2 != null) {
                borrowSuspendAdapterV2.setOrderData(guadanInfos);
                borrowSuspendAdapterV2.notifyDataSetChanged();
            }
        } else {
            linearEmpty.setVisibility(View.GONE);
            // The list object is kept and its contents replaced, so statusInfoList stays the one
            // created in fetchData.
            statusInfoList.clear();
            statusInfoList.addAll(guadanInfos);

            // A new adapter, button map and listener are built on every non-empty refresh. The map
            // keys are systemNo, and orders sharing a systemNo collapse to one entry.
            borrowSuspendAdapterV2 = new BorrowSuspendAdapterV2(getActivity(), customScrollView, statusInfoList);
            ArrayMap<String,Boolean> showBtnMap=new  ArrayMap<String,Boolean>();
            for(BorrowOrderStatusInfo info:statusInfoList){
                showBtnMap.put(info.systemNo,false);
            }
            borrowSuspendAdapterV2.setShowBtnMap(showBtnMap);
            borrowSuspendAdapterV2.setTradeSetBeans(beanList);
            borrowSuspendAdapterV2.setCancelBtnShowListener(new BorrowSuspendAdapterV2.OnCancelBtnShowListener() {
                @Override
                public void onItemClick(BorrowOrderStatusInfo info, int position) {
                    // Same confirm-then-cancel flow as the delegate list: sendBorrowCancel runs
                    // only after the dialog is confirmed.
                    AccessDialog.getInstance().build(getActivity()).title(getString(R.string.app_order_suspend_dialog_cancel_title))
                            .message(getString(R.string.app_order_suspend_dialog_cancel_tips))
                            .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                                @Override
                                public void onConfirm() {
                                    if (stockTraderOrder != null) {
                                        stockTraderOrder.sendBorrowCancel(info);
                                    }
                                }
                            })
                            .show();
                }
                @Override
                public void onMarginbtnShow(boolean showBtm) {
                }
            });
            recyclerView.setAdapter(borrowSuspendAdapterV2);
            borrowSuspendAdapterV2.notifyDataSetChanged();
        }

    }

    /**
     * 持仓明细列表刷新
     */
    public void refreshHoldFillDetailList() {
        if (!isVisible) return;
        // true asks the feed for the detailed holding rows; refreshHoldFillTotalList passes false
        // for the totals.
        holdDetailInfoList = StockTraderDataFeedFactory.getInstances(getActivity()).getSecuritiesHoldInfoList(true);
        if (!holdDetailInfoList.isEmpty()) {
            linearEmpty.setVisibility(View.GONE);
            showHoldFillTotalBtnMap.clear();
            for (int i = 0; i < holdDetailInfoList.size(); i++) {
                // The map is cleared and refilled above, and each row is serialised with its own
                // Gson to form its key.
                showHoldFillTotalBtnMap.put(new Gson().toJson(holdDetailInfoList.get(i)), false);
            }
            if (commonAdapter == null) {
                commonAdapter = new BorrowHoldDetailInfoAdapter(getActivity(), R.layout.item_margin_center, holdDetailInfoList, beanList, customScrollView);
                ((BorrowHoldDetailInfoAdapter) commonAdapter).setShowBtnMap(showHoldFillTotalBtnMap);
                ((BorrowHoldDetailInfoAdapter) commonAdapter).setTakeBackListener(new BorrowHoldDetailInfoAdapter.OnTakeBackBtnShowListener() {
                    @Override
                    public void onItemClick(BorrowHoldInfo borrowHoldInfo, int position) {
                        // direct "B" goes to MarginProxyView.sendBack and "L" to takeBack. Any
                        // other value does nothing. A null getContext(), when the fragment is
                        // detached, also does nothing.
                        if (TextUtils.equals("B", borrowHoldInfo.direct)) {
                            Context moduleContext = getContext();
                            if(moduleContext != null) {
                                MarginProxyView.Companion.sendBack(moduleContext, borrowHoldInfo);
                            }
                        } else if (TextUtils.equals("L", borrowHoldInfo.direct)) {
                            Context moduleContext = getContext();
                            if(moduleContext != null) {
                                MarginProxyView.Companion.takeBack(moduleContext, borrowHoldInfo);
                            }
                        }
                    }
                    @Override
                    public void onMarginbtnShow(boolean showBtm) {
                    }
                });
                recyclerView.setAdapter(commonAdapter);
            } else {
                // Only the data is swapped here. showHoldFillTotalBtnMap, refilled above, is the
                // same object passed to setShowBtnMap when the adapter was created.
                commonAdapter.setDatas(holdDetailInfoList);
                commonAdapter.notifyDataSetChanged();
            }
        } else {
            linearEmpty.setVisibility(View.VISIBLE);
            if (commonAdapter != null) {
                commonAdapter.setDatas(holdDetailInfoList);
            }
        }
    }

    /**
     * 持仓合计列表刷新
     */
    public void refreshHoldFillTotalList() {
        if (!isVisible) return;
        // false selects the holding totals.
        holdTotalInfoList = StockTraderDataFeedFactory.getInstances(getActivity()).getSecuritiesHoldInfoList(false);
        if (!holdTotalInfoList.isEmpty()) {
            linearEmpty.setVisibility(View.GONE);
            if (commonAdapter == null) {
                commonAdapter = new BorrowHoldInfoAdapter(getActivity(), R.layout.item_margin_center, holdTotalInfoList, beanList, customScrollView);
                recyclerView.setAdapter(commonAdapter);
            } else {
                ((BorrowHoldInfoAdapter) commonAdapter).setTradeListSetBeanList(beanList);
                commonAdapter.setDatas(holdTotalInfoList);
                commonAdapter.notifyDataSetChanged();
            }
        } else {
            linearEmpty.setVisibility(View.VISIBLE);
            if (commonAdapter != null) {
                commonAdapter.setDatas(holdTotalInfoList);
            }
        }
    }

    /**
     * Builds the header, then wires the settings button. That button opens TradeListSetActivity on
     * the margin page with secondPosi set by type: both holding types 0, guadan 1, weituo 2,
     * chengjiao 3. An unknown type starts it without secondPosi.
     */
    private void initView() {
        refreshTabs();
        roomSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TradeListSetActivity.class);
                intent.putExtra("pageType", "margin");
                if (TextUtils.equals("fill_heji2", type)) {
                    intent.putExtra("secondPosi", 0);
                } else if (TextUtils.equals("fill_mingxi2", type)) {
                    intent.putExtra("secondPosi", 0);
                } else if (TextUtils.equals("guadan", type)) {
                    intent.putExtra("secondPosi", 1);
                } else if (TextUtils.equals("weituo", type)) {
                    intent.putExtra("secondPosi", 2);
                } else if (TextUtils.equals("chengjiao", type)) {
                    intent.putExtra("secondPosi", 3);
                }
                startActivity(intent);
            }
        });

    }

    /**
     * Rebuilds the header from scratch, one cell per column setting, so it stays in order with the
     * adapters' columns. With a null beanList the current header is left as is.
     */
    private void refreshTabs() {
        if (beanList != null) {
            titleWrapper.removeAllViews();
            for (int i=0;i < beanList.size(); i++) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_margin_center_list, titleWrapper, false);
                TextView textView = (TextView) itemView.findViewById(R.id.item_margin_center_list_name);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.color_999999_FFFFFF));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setText(StringUtils.getString(getActivity(), beanList.get(i).getFieldName()));
                // Cell width is 20 dp times the field width; for example, a field width of 4 gives
                // 80 dp converted to pixels. Cell height is fixed at 40 dp.
                titleWrapper.addView(itemView, new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), (float) (20.0 * beanList.get(i).getFieldWidth())), DensityUtil.dp2px(getActivity(), 40)));
            }
        }
    }

    /**
     * The views are looked up once per init. All later methods assume these fields are set.
     */
    private void bindView(View view) {
        titleWrapper = (LinearLayout) view.findViewById(R.id.fragment_margin_center_list_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_margin_center_list_recycle);
        linearEmpty = (View) view.findViewById(R.id.fragment_margin_list_empty);
        customScrollView = (CloudOrderHoriScrollView) view.findViewById(R.id.fragment_margin_center_list_scroll);
        roomSet = view.findViewById(R.id.fragment_margin_center_list_set);
    }

    /**
     * The popup is the screen width minus 30 dp. Confirm closes it first and then checks the
     * quantity. If the quantity is above the available volume, for example 400 against 300, a
     * toast appears and no repay order is sent.
     */
    private void showTakeBackWindow(BorrowHoldInfo holdInfo) {

        final AccessPopupWindow takeBackPopupWindow = new AccessPopupWindow(getActivity(), DensityUtil.getWindowWidth(getActivity()) - DensityUtil.dp2px(getActivity(), 30));
        takeBackPopupWindow.addData(generateTakeBackView(holdInfo, new AccessPopupWindow.BtnClickCallback() {
            @Override
            public void onCancelClick() {
                takeBackPopupWindow.dismiss();
            }

            @Override
            public void onConfirmClick() {
                takeBackPopupWindow.dismiss();
                if (amountTakeBackAvailable < amountTakeBack) {
                    ToastUtil.showShort(getString(R.string.app_order_hold_dialog_takeback_amount_out_of_range));
                    return;
                }
                if (stockTraderOrder != null) {
                    stockTraderOrder.sendRepayStock(holdInfo, amountTakeBack);
                }
            }
        }));
        takeBackPopupWindow.showPopupWindow();
    }

    /**
     * Builds the take-back form for one holding. As side effects it sets lotSize, contractInfo and
     * amountTakeBackAvailable, which the button handlers and the confirm checks read later.
     */
    private View generateTakeBackView(BorrowHoldInfo holdInfo, final AccessPopupWindow.BtnClickCallback btnClickCallback) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_take_back, null);
        TextView stockName = (TextView) view.findViewById(R.id.dialog_take_back_stock_name);
        TextView amountAvailable = (TextView) view.findViewById(R.id.dialog_take_back_available_amount);
        TextView amountMinus = (TextView) view.findViewById(R.id.dialog_take_back_amount_minus);
        TextView amountAdd = (TextView) view.findViewById(R.id.dialog_take_back_amount_add);
        EditText amountEditText = (EditText) view.findViewById(R.id.dialog_take_back_amount_et_num);
        LinearLayout llEditNumRoot = (LinearLayout) view.findViewById(R.id.dialog_take_back_amount_et_root);
        // The lot size is looked up by the exchange number combined with the commodity number. The
        // same combined key finds the contract below.
        lotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), StringUtils.combineString(holdInfo.exchangeNo,holdInfo.commodityNo));
        if (lotSize == 0) {
            lotSize = 100;
        }
        this.contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(StringUtils.combineString(holdInfo.exchangeNo,holdInfo.commodityNo));
        // TYPE_NULL keeps the system keyboard away. Amounts are typed through
        // keyContentPopupWindow, and only when a contract was found.
        amountEditText.setInputType(InputType.TYPE_NULL);
        amountEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contractInfo != null) {
                    keyContentPopupWindow.setStockKeyProperty(contractInfo,1, lotSize, null, 0, 0d, getActivity().getString(R.string.app_order_hold_dialog_takeback_available_amount), amountEditText, llEditNumRoot, null,false);
                }
            }
        });
        AccessSelectorLayout cancel = (AccessSelectorLayout) view.findViewById(R.id.dialog_take_back_cancel);
        AccessSelectorLayout confirm = (AccessSelectorLayout) view.findViewById(R.id.dialog_take_back_confirm);


        amountEditText.setText("0");
        stockName.setText(holdInfo.commodityName);
        amountAvailable.setText(String.valueOf(holdInfo.holdVol));
        amountTakeBackAvailable = holdInfo.holdVol;
        // Subtracts one lot and clamps at zero. With a lot of 100: 150 becomes 50, and 50 becomes
        // 0. A value of 0 stays 0.
        amountMinus.setOnClickListener((v) -> {
            String num = amountEditText.getText().toString();
            if (StringUtils.isNotEmpty(num)) {
                int intNum = Integer.parseInt(num);
                if (intNum > 0) {
                    intNum -= lotSize;
                    if (intNum < 0) {
                        intNum = 0;
                    }
                }
                amountEditText.setText(String.valueOf(intNum));
                amountTakeBack = intNum;
            }
        });

        // Adds one lot, capped at the available volume. With holdVol 250 and a lot of 100, the
        // presses go 0, 100, 200, 250.
        amountAdd.setOnClickListener((v) -> {
            String num = amountEditText.getText().toString();
            if (StringUtils.isNotEmpty(num)) {
                int intNum = Integer.parseInt(num);
                if (intNum >= 0) {
                    intNum += lotSize;
                    if (intNum > amountTakeBackAvailable) {
                        intNum = amountTakeBackAvailable;
                    }
                }
                amountEditText.setText(String.valueOf(intNum));
                amountTakeBack = intNum;
            }
        });

        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Picks up amounts entered through the key popup. Empty text leaves amountTakeBack at
            // its last value.
            @Override
            public void afterTextChanged(Editable s) {
                String inputStr = s.toString();
                if (StringUtils.isNotEmpty(inputStr)) {
                    amountTakeBack = Integer.parseInt(inputStr);
                }
            }
        });
        cancel.setOnClickListener((v) -> {
            if (btnClickCallback != null) {
                btnClickCallback.onCancelClick();
            }
        });
        // A zero quantity is stopped here with a toast. The range check against the available
        // volume happens later in the popup's confirm callback.
        confirm.setOnClickListener((v) -> {
            if (amountTakeBack == 0) {
                ToastUtil.showShort(getActivity().getString(R.string.app_order_check_tips_empty_recall_quantity));
                return;
            }
            if (btnClickCallback != null) {
                btnClickCallback.onConfirmClick();
            }
        });
        return view;
    }


    /**
     * Acts only on a String event equal to this fragment's type, meaning that list's column
     * settings changed. It reloads the columns, rebuilds the header and calls the refresh
     * directly, so the layout manager is not set again and statusInfoList is not recreated. The
     * refresh still does nothing while the fragment is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String msgStr) {
        if (TextUtils.equals(type, msgStr)) {
            beanList = AccessDbManager.create(TradeListSetDao.class).getListBean(TRADE_TYPE, msgStr, true, false);
            refreshTabs();
            if (TextUtils.equals("fill_heji2", type)) {
                refreshHoldFillTotalList();
            } else if (TextUtils.equals("fill_mingxi2", type)) {
                refreshHoldFillDetailList();
            } else if (TextUtils.equals("guadan", type)) {
                refreshSuspendList();
            } else if (TextUtils.equals("weituo", type)) {
                refreshDelegateList();
            } else if (TextUtils.equals("chengjiao", type)) {
                refreshDealedList();
            }
        }
    }

    /**
     * Each call updates isVisible. A visible call loads data, but that load is a no-op until the
     * views are bound; init then loads instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            fetchData();
        }
    }

    /**
     * Switches a text view from centered-in-parent to left-aligned and vertically centered. The
     * text view must have RelativeLayout params, or the cast throws ClassCastException.
     */
    public static void setName(TextView textView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }


}
