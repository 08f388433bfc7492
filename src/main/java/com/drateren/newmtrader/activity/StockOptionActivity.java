/*
 * Shows the option chain for HKEX underlying stocks, with the underlying's quote in a header and a
 * slide-down panel for choosing another underlying. Loading runs in a fixed order.
 * afterGetContractInfo asks StockOptionModel for expiry months. The model calls back
 * afterGetMonth, which requests the option list for the chosen month and tab. afterGetInfo then
 * fills the OptionConnectedListView. Quote pushes arrive as Handler messages and reach the header
 * through setInfoMarket. The selected underlying, tab and month are stored through SharePrefUtil
 * and restored on the next launch.
 */
package com.drateren.newmtrader.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.DelayMarketInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.db.CapitalAdjustmentBean;
import com.dalverix.android.common.businessmodel.db.StockOptionContractBean;
import com.dalverix.android.common.db.beandao.CapitalAdjustmentDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.dialog.CapitalAdjustDialog;
import com.dalverix.android.common.view.dialog.MultiLoginAlertDialog;
import com.dalverix.android.common.view.popup.AccessPopupWindow;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.me.R;
import com.google.android.material.tabs.TabLayout;
import com.drateren.newmtrader.customview.OptionConnectedListView;
import com.drateren.newmtrader.model.StockOptionModel;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;
import com.drateren.newmtrader.utils.TimeOutUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 港股期权界面
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/StockOptionActivity")
public class StockOptionActivity extends BaseActivity
        implements StockOptionModel.IStockOptionModel, View.OnClickListener {

    /**
     * Header fields for the underlying's quote; setInfoMarket fills them and clearInfoMarket
     * resets them to "--".
     */
    private TextView tvStockoptionCode;
    private TextView tvStockoptionName;
    private TextView tvStockoptionMonth;
    private AppCompatTextView tvStockoptionNewPrice;
    private TextView tvStockoptionDelay;
    private AppCompatTextView tvStockoptionFallrose;
    private AppCompatTextView tvStockoptionMaxPrice;
    private AppCompatTextView tvStockoptionMinPrice;
    private AppCompatTextView tvStockoptionFillnum;
    private AppCompatTextView tvStockoptionHoldnum;
    private TextView tvStockoptionType2;
    private TextView tvStockoptionType3;

    private TabLayout tabLayout;
    private OptionConnectedListView stockoptionListview;
    private EditText etStockoptionSearch;
    private RecyclerView rvExchangeno;
    private RecyclerView rvStock;
    private RecyclerView rvStockmonth;
    private FrameLayout flOk;
    private View vCover;
    private LinearLayout llStockoptionSearch;
    private ImageView ivClear;
    private RelativeLayout rvStockOptionClose;
    private LinearLayout llSubscribe;

    /**
     * Views kept only so bindView can route their clicks to onViewClicked; mIvClear and ivClear
     * are found by the same id.
     */
    private View mLlStockoptionBack;
    private View mTvOk;
    private View mLlStockoptionShow;
    private View mIvClear;
    private View mLlContentTop;
    private View mLlStockoptionSearch;

    /**
     * True while the search panel is shown; showOptionList and hideOptionList return early on the
     * matching state, so repeated taps don't restart an animation or reload the list.
     */
    private boolean isOpenOption;
    private CommonAdapter<String> exNoAdapter;
    private CommonAdapter<ContractInfo> stockAdapter;
    private CommonAdapter<String> stockMonthAdapter;

    /**
     * The model is created in initView with this activity's handler and this activity as its
     * callback target.
     */
    private StockOptionModel stockOptionModel;
    private List<String> exNolist;
    /**
     * Backs rvStock and is shared between two modes: browsing every HKEX option stock while the
     * panel is open, and showing search results while text is typed.
     */
    private List<ContractInfo> stockList;
    private List<String> stockMonthList;
    private List<StockOptionContractBean> stockOptionContractBeanList;
    /**
     * Expiry months from the last afterGetMonth; the month popup does not open while this is
     * empty.
     */
    private List<String> spinerMonthList;
    private View tabLeft;
    private View tabRight;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * The underlying currently shown; it can be null when no stock is found, so most methods check
     * it first.
     */
    private ContractInfo contractInfo;
    /**
     * True for tab 0 and false for tab 1; it is stored under "stockoption_look_up" and passed to
     * every list request.
     */
    private boolean isLookUp = true;
    /**
     * onRestart sets this to false so a refresh keeps the list's scroll position; afterGetInfo
     * sets it back to true once that refresh has been applied.
     */
    private boolean needListToTop = true;
    /**
     * Read once in initView and consumed by the first afterGetMonth, which then sets it to null,
     * so later month lists start at their first entry.
     */
    private String savedMonth;
    private CapitalAdjustDialog capitalAdjustDialog;
    /**
     * Set by tabSelect and cleared either after 2000 ms or by the next afterGetInfo; while it is
     * set, afterGetInfo skips the permission toast and the multi-login alert.
     */
    private boolean isClickTabLayout;
    /**
     * Index into spinerMonthList of the chosen month, highlighted in the month popup.
     */
    private int tvOptionTwoPosition;
    /**
     * Index in stockList of the highlighted row when the list has more than one entry; tv_ok uses
     * it to pick the contract.
     */
    private int searchSelectPosi;

    /**
     * 处理实时与延时行情推送
     */
    private static class StockOptionHandler extends Handler {
        /**
         * The handler holds only a weak reference, so queued quote messages do not keep a finished
         * activity in memory.
         */
        private WeakReference<StockOptionActivity> weakReference;

        StockOptionHandler(StockOptionActivity stockOptionActivity) {
            weakReference = new WeakReference<>(stockOptionActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already have been collected; the message is then dropped.
            if (weakReference.get() == null) {
                return;
            }
            StockOptionActivity stockOptionActivity = weakReference.get();
            switch (msg.what) {
                // what 0 carries a real-time quote, shown only when the user has permission for
                // the current contract.
                case 0:
                    MarketContract ref = (MarketContract) msg.obj;
                    if (!PermissionUtils.havePermission(stockOptionActivity.contractInfo)) {
                        return;
                    }
                    stockOptionActivity.setInfoMarket(ref);
                    break;
                // what 2 carries a delayed quote, used only when the user lacks real-time
                // permission, so that real-time data is not overwritten.
                case 2:
                    DelayMarketInfo delayMarketInfo = (DelayMarketInfo) msg.obj;
                    if (delayMarketInfo == null) {
                        return;
                    }
                    String exchangeCode = delayMarketInfo.getMarketInfo().getExchangeCode();
                    String contractNo = delayMarketInfo.getMarketInfo().getCode();
                    LogUtils.e("StockOptionActivity...handleMessage..." + exchangeCode + "   " + contractNo);
                    if (stockOptionActivity.contractInfo == null) {
                        return;
                    }
                    // Delayed pushes for any contract other than the one on screen are ignored.
                    if (!contractNo.equals(stockOptionActivity.contractInfo.getContractNo())) {
                        return;
                    }
                    if (!PermissionUtils.havePermission(stockOptionActivity.contractInfo)) {
                        stockOptionActivity.setInfoMarket((MarketContract) delayMarketInfo.getMarketInfo());
                    }
                    break;
            }
        }
    }

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.activity_stock_option;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindView must come first because initView uses the bound fields. viewListener runs after
        // initView, so the saved tab restored in initView does not fire tabSelect and trigger an
        // extra refresh.
        super.onCreate(savedInstanceState);
        bindView(this);
        initView();
        viewListener();
        setViewsColor();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // List binding is tied to visibility: it starts here and stops in onStop.
        stockoptionListview.startBind();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen refreshes the option list for the current tab without jumping
        // to the top.
        if (stockOptionModel != null) {
            needListToTop = false;
            stockOptionModel.getInfoList(isLookUp);
        }
        // If permission was lost while the screen was away, the stale quote is blanked.
        if (!PermissionUtils.havePermission(contractInfo)) {
            clearInfoMarket();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stockoptionListview.stopBind();
    }

    private void initView() {
        ImageView iv_close = findViewById(R.id.iv_close);
        llSubscribe = findViewById(com.drateren.newmtrader.R.id.ll_subscribe);
        iv_close.setOnClickListener(this);

        //将tablayout添加两个布局
        tabLeft = LayoutInflater.from(this).inflate(com.drateren.newmtrader.R.layout.item_option_tab, null);
        tabRight = LayoutInflater.from(this).inflate(com.drateren.newmtrader.R.layout.item_option_tab, null);
        TextView itemOptionTabName = tabLeft.findViewById(com.drateren.newmtrader.R.id.item_option_tab_name);
        itemOptionTabName.setText(getString(com.drateren.newmtrader.R.string.option_tablayout_up));
        TextView itemOptionTabName1 = tabRight.findViewById(com.drateren.newmtrader.R.id.item_option_tab_name);
        itemOptionTabName1.setText(getString(com.drateren.newmtrader.R.string.option_tablayout_down));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabLeft));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabRight));

        ActivityUtils.setRecyclerViewVertical2(this, rvExchangeno);
        ActivityUtils.setRecyclerViewVertical2(this, rvStock);
        ActivityUtils.setRecyclerViewVertical2(this, rvStockmonth);

        stockoptionListview.isStockOption(true);

        savedMonth = (String) SharePrefUtil.get(this, "stockoption_hk_month", "");
        exNolist = new ArrayList<>();
        stockList = new ArrayList<>();
        stockMonthList = new ArrayList<>();
        stockOptionContractBeanList = new ArrayList<>();
        spinerMonthList = new ArrayList<>();

        // The underlying is chosen in this order: the "info" intent extra, then the saved stock
        // number looked up with an "HKEX" prefix, then the first HKEX option stock in the
        // database.
        ContractInfo inputInfo = (ContractInfo) getIntent().getSerializableExtra("info");

        String savedStockNo = (String) SharePrefUtil.get(this, "stockoption_hk_stockno", "");
        if (inputInfo != null) {
            contractInfo = inputInfo;
        } else {
            if (!CommonUtils.isEmpty(savedStockNo)) {
                contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo("HKEX" + savedStockNo);
            } else {
                contractInfo = AccessDbManager.create(StockDao.class).getFirstStockOption("HKEX");
            }
        }
        LogUtils.i(TAG, "contractInfo:::" + contractInfo);
        // The saved tab is restored only when the contract equals the saved stock number.
        // Otherwise isLookUp keeps its default of true and that default is stored, so opening a
        // different stock starts on the first tab.
        if (contractInfo != null && contractInfo.getContractNo().equals(savedStockNo)) {
            isLookUp = (boolean) SharePrefUtil.get(this, "stockoption_look_up", true);
            if (isLookUp) {
                tabLayout.getTabAt(0).select();
            } else {
                tabLayout.getTabAt(1).select();
            }
        } else {
            SharePrefUtil.put(this, "stockoption_look_up", isLookUp);
        }
        // The handler must exist before the model, which is built with it.
        baseHandler = new StockOptionHandler(this);

        stockOptionModel = new StockOptionModel(this, baseHandler);
        stockOptionModel.setiStockOptionModel(this);
        setBaseModel(stockOptionModel);

        // The DAO may return null, so the list is copied only when present.
        List<StockOptionContractBean> list = AccessDbManager.create(StockOptionContractDao.class).getAllList();
        if (list != null) {
            stockOptionContractBeanList.addAll(list);
        }
        LogUtils.i("stockoptionactivity....", stockOptionContractBeanList.size());
        exNolist.add("HKEX");
        // The exchange column has the single entry "HKEX", always highlighted at position 0;
        // tapping it only recolours the row.
        rvExchangeno.setAdapter(exNoAdapter = new CommonAdapter<String>(this, com.drateren.newmtrader.R.layout.item_option_list, exNolist) {
            @Override
            protected void convert(ViewHolder holder, String s, int position, List<Object> list) {
                unSelectedItem(holder.getConvertView());
                holder.setText(com.dalverix.android.search.R.id.tv_name, s);
                if (position == 0) {
                    selectedItem(holder.getConvertView());
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedItem(holder.getConvertView());
                    }
                });
            }
        });

        rvStock.setAdapter(stockAdapter = new CommonAdapter<ContractInfo>(this, com.drateren.newmtrader.R.layout.item_option_list, stockList) {
            @Override
            protected void convert(ViewHolder holder, ContractInfo contractInfo, int position, List<Object> list) {
                unSelectedItem(holder.getConvertView());
                // A single remaining row, such as one chosen from search results, is always
                // highlighted; otherwise only the row at searchSelectPosi is.
                if (stockList.size() == 1 && contractInfo.getContractNo().equals(stockList.get(0).getContractNo())) {
                    selectedItem(holder.getConvertView());
                } else if (position == searchSelectPosi) {
                    selectedItem(holder.getConvertView());
                }
                holder.setText(com.dalverix.android.search.R.id.tv_name, contractInfo.getContractName());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no search text, a tap just moves the highlight. With search text,
                        // the list shrinks to the tapped contract, so tv_ok's size-1 branch picks
                        // it. For example, five matches, tap the third: the list becomes that one
                        // entry, which is highlighted and confirmed on OK.
                        if (CommonUtils.isEmpty(etStockoptionSearch.getText().toString())) {
                            searchSelectPosi = position;
                        } else {
                            stockList.clear();
                            stockList.add(contractInfo);
                        }
                        // One refresh redraws every row, which clears the old highlight and paints
                        // the new one.
                        stockAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // Month rows only recolour on tap.
        rvStockmonth.setAdapter(stockMonthAdapter = new CommonAdapter<String>(this, com.drateren.newmtrader.R.layout.item_option_list, stockMonthList) {
            @Override
            protected void convert(ViewHolder holder, String s, int i, List<Object> list) {
                unSelectedItem(holder.getConvertView());
                holder.setText(com.dalverix.android.search.R.id.tv_name, s);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedItem(holder.getConvertView());
                    }
                });
            }
        });

        // Tapping the month label opens a popup of every month, each a third of the window wide,
        // with the current one highlighted.
        tvStockoptionType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinerMonthList == null || spinerMonthList.size() == 0) {
                    return;
                }
                AccessPopupWindow popupWindow = new AccessPopupWindow(StockOptionActivity.this);
                for (int i = 0; i < spinerMonthList.size(); i++) {
                    TextView textView = new TextView(StockOptionActivity.this);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getWindowWidth(StockOptionActivity.this) / 3, LinearLayout.LayoutParams.WRAP_CONTENT));
                    textView.setText(spinerMonthList.get(i));
                    if (i == tvOptionTwoPosition) {
                        textView.setTextColor(getResources().getColor(com.drateren.newmtrader.R.color.new_text_optional));
                    } else {
                        textView.setTextColor(getResources().getColor(com.drateren.newmtrader.R.color.colorGray_333333));
                    }
                    int padding1 = DensityUtil.dp2px(StockOptionActivity.this, 10);
                    int padding2 = DensityUtil.dp2px(StockOptionActivity.this, 5);
                    textView.setPadding(padding1, padding2, padding1, padding2);
                    int finalI = i;
                    // Choosing a month records its index, shows it, requests that month's list for
                    // the current tab, and stores it so the next launch restores it.
                    textView.setOnClickListener((v1) -> {
                        tvOptionTwoPosition = finalI;
                        tvStockoptionType2.setText(spinerMonthList.get(finalI));
                        stockOptionModel.getInfoList(spinerMonthList.get(finalI), isLookUp);
                        SharePrefUtil.put(StockOptionActivity.this, "stockoption_hk_month", spinerMonthList.get(finalI));
                        popupWindow.dismiss();
                    });
                    popupWindow.addData(textView);
                }
                popupWindow.showPopupWindow(com.drateren.newmtrader.R.id.tv_stockoption_type2);
            }
        });

        stockoptionListview.setAlertButtonClick(new OptionConnectedListView.AfterAlertButtonClick() {
            @Override
            public void onAlertButtonClick() {
                // The capital-adjustment button does nothing without a current contract.
                if (contractInfo == null) {
                    return;
                }
                // The latest adjustment record for HKEX and the current contract is fetched on
                // each tap. The dialog is created once and then reused.
                CapitalAdjustmentBean adjustmentBean = AccessDbManager.create(CapitalAdjustmentDao.class).getLastCapitalData("HKEX", contractInfo.getContractNo());
                if (capitalAdjustDialog == null) {
                    capitalAdjustDialog = new CapitalAdjustDialog(StockOptionActivity.this);
                }
                capitalAdjustDialog.setContentShow(adjustmentBean);
            }
        });
        // Starts the first load for whichever contract was chosen above.
        afterGetContractInfo(contractInfo);
    }

    private void viewListener() {
        // Only a new selection reloads data; reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelect();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Gaining or losing focus on the search box empties the stock list, so typing starts from
        // an empty result instead of the full browse list.
        etStockoptionSearch.setOnFocusChangeListener((v, hasFocus) -> {
            stockList.clear();
            stockAdapter.notifyDataSetChanged();
        });
        etStockoptionSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed input decides both the clear icon and the query, so whitespace-only text
                // counts as empty.
                final String editInput = s.toString().trim();
                if (!CommonUtils.isEmpty(editInput)) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
                // Each edit starts its own 500 ms timer, which captures that edit's text. Later
                // edits do not cancel earlier timers, so each one fires in turn and rewrites
                // stockList. The last edit's query fires last and is what stays shown.
                Disposable subscribe = Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                stockList.clear();
                                if (CommonUtils.isEmpty(editInput)) {
                                    stockAdapter.notifyDataSetChanged();
                                    return;
                                }
                                // The timer result is observed on the main thread, so this DAO
                                // search also runs there.
                                List<ContractInfo> result = AccessDbManager.create(StockDao.class).getOptionStockListBySearch(editInput, "HKEX");
                                if (result != null && !result.isEmpty()) {
                                    stockList.addAll(result);
                                }
                                stockAdapter.notifyDataSetChanged();
                            }
                        });
                // The subscription is handed to the base activity through addDisposable.
                addDisposable(subscribe);
            }
        });
    }

    private void tabSelect() {
        // The flag stays up for 2000 ms, so the afterGetInfo caused by this tap shows no toast or
        // alert.
        isClickTabLayout = true;
        updateDatas(tabLayout.getSelectedTabPosition());
        TimeOutUtil.getDelayTime(2000, () -> isClickTabLayout = false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is released after the base class tears down.
        stockOptionModel.onDestroy();
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.drateren.newmtrader.R.id.ll_stockoption_back:
                // The keyboard is hidden only if the search panel was open before finishing.
                if (isOpenOption) {
                    CommonUtils.hideInputMethod(this);
                }
                finish();
                break;
            case com.drateren.newmtrader.R.id.ll_stockoption_show:
                showOrHideStockOptionDialog();
                break;
            case com.drateren.newmtrader.R.id.tv_ok:
                // OK does nothing on an empty list. With one entry it takes that entry. With
                // several it takes the highlighted index if that index is in range; otherwise the
                // current contract is kept but still reloaded.
                if (stockList.isEmpty()) {
                    return;
                }
                if (stockList.size() == 1) {
                    contractInfo = stockList.get(0);
                } else if (stockList.size() > searchSelectPosi) {
                    contractInfo = stockList.get(searchSelectPosi);
                }
                afterGetContractInfo(contractInfo);
                // Closing the panel also clears the search text and the list.
                hideOptionList();
                break;
            case com.drateren.newmtrader.R.id.iv_clear:
                etStockoptionSearch.setText("");
                ivClear.setVisibility(View.GONE);
                break;
            case com.drateren.newmtrader.R.id.ll_content_top:
                // The detail screen receives a global list holding only the current contract, with
                // index 0.
                Global.gContractInfoList.clear();
                Global.gContractInfoList.add(contractInfo);
                Global.gContractInfoIndex = 0;
                ContractDetail3Activity.Companion.IntentActivity(this, Global.gContractInfoList, Global.gContractInfoIndex);
                break;
            case com.drateren.newmtrader.R.id.ll_stockoption_search:
                // Taps on the panel background only dismiss the keyboard.
                CommonUtils.hideInputMethod(this);
                break;
            default:
                break;
        }
    }

    private void showOrHideStockOptionDialog() {
        if (isOpenOption) {
            hideOptionList();
        } else {
            showOptionList();
        }
    }

    private void showOptionList() {
        if (isOpenOption) {
            return;
        }
        // The panel needs a current contract to know which row to highlight, so it stays closed
        // without one.
        if (contractInfo == null) {
            return;
        }
        if (rvStockOptionClose != null) {
            rvStockOptionClose.setVisibility(View.INVISIBLE);
        }
        isOpenOption = true;
        llStockoptionSearch.setVisibility(View.VISIBLE);
        // The panel slides down over 300 ms, starting one panel height above its resting place.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -llStockoptionSearch.getMeasuredHeight(), 0);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                vCover.setBackgroundColor(Color.parseColor("#88000000"));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cover only becomes tappable after the slide ends, and flOk gets an empty
                // listener so taps there do not fall through to the cover.
                vCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOrHideStockOptionDialog();
                    }
                });
                flOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llStockoptionSearch.startAnimation(translateAnimation);

        List<ContractInfo> list = AccessDbManager.create(StockDao.class).getOptionStockList("HKEX");
        // If there are no HKEX option stocks, the panel still opens but the list is not reloaded.
        if (list == null || list.isEmpty()) {
            return;
        }
        stockList.clear();
        stockList.addAll(list);
        // Finds the current contract in the list, defaulting to row 0 when it is absent, then
        // highlights it and scrolls to it.
        int searchPosition = 0;
        for (int i = 0; i < stockList.size(); i++) {
            if (stockList.get(i).getContractNo().equals(contractInfo.getContractNo())) {
                searchPosition = i;
                break;
            }
        }
        searchSelectPosi = searchPosition;
        rvStock.scrollToPosition(searchPosition);
        stockAdapter.notifyDataSetChanged();
    }

    private void hideOptionList() {
        if (!isOpenOption) {
            return;
        }
        if (rvStockOptionClose != null) {
            rvStockOptionClose.setVisibility(View.VISIBLE);
        }
        // Clearing the text also fires afterTextChanged, whose timer empties stockList again 500
        // ms later.
        etStockoptionSearch.setText(null);
        stockList.clear();
        isOpenOption = false;
        // The panel slides up over 300 ms by its own measured height.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -llStockoptionSearch.getMeasuredHeight());
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                vCover.setBackgroundColor(Color.parseColor("#00000000"));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel may have been reopened before this slide ended; it is only made GONE
                // if it is still meant to be closed.
                if (!isOpenOption) {
                    llStockoptionSearch.setVisibility(View.GONE);
                }
                // Removing the listeners stops the transparent cover from catching taps once the
                // panel is gone.
                vCover.setOnClickListener(null);
                flOk.setOnClickListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llStockoptionSearch.startAnimation(translateAnimation);
        CommonUtils.hideInputMethod(this);
    }

    private void updateDatas(int position) {
        // Tab 0 means isLookUp true and any other tab means false. The choice is stored and pushed
        // to both the list view and the model.
        if (position == 0) {
            isLookUp = true;
        } else {
            isLookUp = false;
        }
        SharePrefUtil.put(this, "stockoption_look_up", isLookUp);
        stockoptionListview.setShow(isLookUp);
        stockOptionModel.getInfoList(isLookUp);
    }

    /**
     * Selected and unselected rows differ only in text colour; the divider is made transparent in
     * both.
     */
    private void selectedItem(View view) {
        TextView tvName = (TextView) view.findViewById(com.dalverix.android.search.R.id.tv_name);
        View vLine = view.findViewById(com.drateren.newmtrader.R.id.v_line);
        tvName.setTextColor(getResources().getColor(com.drateren.newmtrader.R.color.new_text_optional));
        vLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void unSelectedItem(View view) {
        TextView tvName = (TextView) view.findViewById(com.dalverix.android.search.R.id.tv_name);
        View vLine = view.findViewById(com.drateren.newmtrader.R.id.v_line);
        tvName.setTextColor(ThemeChangeUtil.getColor("colorGray_333333", true));
        vLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void afterGetContractInfo(ContractInfo contractInfo) {
        // The header is reset and the alert button hidden before the null check, so a missing
        // contract leaves blank placeholders instead of the previous stock's data.
        resetTopMarketShow();
        stockoptionListview.setAlertButtonShow(false);
        if (contractInfo == null) {
            return;
        } else {
            // The code field shows the contract's exchange number.
            tvStockoptionCode.setText(contractInfo.getExchangeNo());
            tvStockoptionName.setText(contractInfo.getContractName());
            // Starts the chain that returns in afterGetMonth and then in afterGetInfo.
            stockOptionModel.getStockOptionList(contractInfo);
            // The "delay" labels on both tabs are hidden only with STOCKOPTION permission.
            if (PermissionUtils.havePermission("STOCKOPTION", false)) {
                tabLeft.findViewById(com.drateren.newmtrader.R.id.item_option_tab_tv_delay).setVisibility(View.GONE);
                tabRight.findViewById(com.drateren.newmtrader.R.id.item_option_tab_tv_delay).setVisibility(View.GONE);
            } else {
                tabLeft.findViewById(com.drateren.newmtrader.R.id.item_option_tab_tv_delay).setVisibility(View.VISIBLE);
                tabRight.findViewById(com.drateren.newmtrader.R.id.item_option_tab_tv_delay).setVisibility(View.VISIBLE);
            }
            WordUtils.isSubscribeStock(this, llSubscribe, "STOCKOPTION", "HKEX");
            //是否显示资金调整按钮
            if (AccessDbManager.create(CapitalAdjustmentDao.class).isHaveStock(contractInfo.getExchangeNo(), contractInfo.getContractNo())) {
                stockoptionListview.setAlertButtonShow(true);
            }
            // Stored so initView can compare it on the next launch when deciding whether to
            // restore the saved tab.
            SharePrefUtil.put(this, "stockoption_hk_stockno", contractInfo.getContractNo());
        }
    }

    @Override
    public void afterGetMonth(List<String> monthList) {
        // The old months are cleared first, so an empty result also disables the month popup.
        spinerMonthList.clear();
        if (monthList == null || monthList.isEmpty()) {
            tvStockoptionMonth.setText("--");
            tvStockoptionType2.setText("");
            return;
        }
        spinerMonthList.addAll(monthList);
        int selectPostion = 0;
        // The saved month is used only if it appears in the new list, and it is consumed either
        // way. For example, if the saved month is missing, index 0 is chosen and later lists also
        // start at 0.
        if (!CommonUtils.isEmpty(savedMonth)) {
            if (spinerMonthList.contains(savedMonth)) {
                selectPostion = spinerMonthList.indexOf(savedMonth);
            }
            savedMonth = null;
        }
        tvOptionTwoPosition = selectPostion;
        tvStockoptionType2.setText(spinerMonthList.get(selectPostion));
        // Requests the option list for the chosen month; its result comes back in afterGetInfo.
        stockOptionModel.getInfoList(spinerMonthList.get(selectPostion), isLookUp);
        tvStockoptionMonth.setText(spinerMonthList.get(selectPostion));
    }

    @Override
    public void afterGetInfo(List<ContractInfo> infoList) {
        stockoptionListview.setShow(isLookUp);
        // needListToTop is applied and then set back to true, so only the one refresh after
        // onRestart keeps its scroll position.
        stockoptionListview.setInfoList(infoList, needListToTop);
        needListToTop = true;
        if (infoList == null || infoList.isEmpty()) {
            ToastUtil.showShort(getString(com.drateren.newmtrader.R.string.stockoption_alert9));
        } else {
            // The last trading date is taken from the first option. An 8-character value gets
            // dashes at 4 and then at 7, so "abcdefgh" becomes "abcd-efgh" and then "abcd-ef-gh";
            // other lengths are shown unchanged.
            String tradingDate = infoList.get(0).getLastTradingDate();
            if (tradingDate.length() == 8) {
                tradingDate = new StringBuilder(tradingDate).insert(4, "-").insert(7, "-").toString();
            }
            tvStockoptionType3.setText(tradingDate);
        }
        // Alerts are considered only when the user is logged in. A tab-triggered refresh skips
        // them and clears the flag. Otherwise a user without permission gets a toast, and a
        // permitted user may see the multi-login alert once per process.
        if (Global.isStockLogin || Global.isUnifiedLogin) {
            if (!isClickTabLayout) {
                if (!PermissionUtils.havePermission("STOCKOPTION", false)) {
                    ToastUtil.showShort(getString(com.drateren.newmtrader.R.string.stockoption_alert6));
                } else if (!Global.isStockOptionMutilLoginAlertShow) {
                    // The global flag becomes true only if a dialog was actually shown.
                    Global.isStockOptionMutilLoginAlertShow = showStockOptionMutilLoginAlert(this, StockTraderDataFeedFactory.getInstances(this));
                }
            } else {
                isClickTabLayout = false;
            }
        }
    }

    /**
     * Shows a dialog only when the global over-terminal flag is set. The message is formatted with
     * "HKEX" and the global amount. Confirm sends the market-charge request through the feed, and
     * cancel refreshes the delay labels. Returns whether the dialog was shown.
     */
    private boolean showStockOptionMutilLoginAlert(Context context, StockTraderDataFeed traderDataFeed) {
        boolean isAlertShow = false;
        if (Global.isStockOptionOverMaxTerminal) {
            String showString = context.getString(com.drateren.newmtrader.R.string.dialog_market_check4);
            showString = String.format(showString, "HKEX", Global.StockOptionOverMoney);
            new MultiLoginAlertDialog(context)
                    .setContentShow(showString,
                            context.getString(com.drateren.newmtrader.R.string.dialog_market_check5)
                            , context.getString(com.drateren.newmtrader.R.string.dialog_market_check2)
                            , context.getString(com.drateren.newmtrader.R.string.dialog_market_check3),
                            new MultiLoginAlertDialog.AfterClickDialog() {
                                @Override
                                protected void onClickConfirm() {
                                    traderDataFeed.sendStockOptionMarketCharge();
                                }

                                @Override
                                protected void onClickCancel() {
                                    afterMultiLoginClickCancel();
                                }
                            });
            isAlertShow = true;
        }
        return isAlertShow;
    }

    @Override
    public void onClick(View view) {
        // Only the close icon of the subscribe bar is handled here; other clicks go through
        // onViewClicked.
        if (view.getId() == R.id.iv_close) {
            WordUtils.setSubscribe(getApplicationContext(), llSubscribe);
        }
    }

    private void bindView(AppCompatActivity context) {
        tvStockoptionCode = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_code);
        tvStockoptionName = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_name);
        tvStockoptionMonth = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_month);
        tvStockoptionNewPrice = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_new_price);
        tvStockoptionDelay = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_delay);
        tvStockoptionFallrose = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_fallrose);
        tvStockoptionMaxPrice = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_max_price);
        tvStockoptionMinPrice = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_min_price);
        tvStockoptionFillnum = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_fillnum);
        tvStockoptionHoldnum = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_holdnum);
        tvStockoptionType2 = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_type2);
        tvStockoptionType3 = context.findViewById(com.drateren.newmtrader.R.id.tv_stockoption_type3);
        tabLayout = context.findViewById(com.drateren.newmtrader.R.id.tablayout);
        stockoptionListview = context.findViewById(com.drateren.newmtrader.R.id.stockoption_listview);
        etStockoptionSearch = context.findViewById(com.drateren.newmtrader.R.id.et_stockoption_search);
        rvExchangeno = context.findViewById(com.drateren.newmtrader.R.id.rv_exchangeno);
        rvStock = context.findViewById(com.drateren.newmtrader.R.id.rv_stock);
        rvStockmonth = context.findViewById(com.drateren.newmtrader.R.id.rv_stockmonth);
        flOk = context.findViewById(com.drateren.newmtrader.R.id.fl_ok);
        vCover = context.findViewById(com.drateren.newmtrader.R.id.v_cover);
        llStockoptionSearch = context.findViewById(com.drateren.newmtrader.R.id.ll_stockoption_search);
        ivClear = context.findViewById(com.drateren.newmtrader.R.id.iv_clear);
        rvStockOptionClose = context.findViewById(com.drateren.newmtrader.R.id.rv_stockoption_close);

        mLlStockoptionBack = context.findViewById(com.drateren.newmtrader.R.id.ll_stockoption_back);
        mTvOk = context.findViewById(com.drateren.newmtrader.R.id.tv_ok);
        mLlStockoptionShow = context.findViewById(com.drateren.newmtrader.R.id.ll_stockoption_show);
        mIvClear = context.findViewById(com.drateren.newmtrader.R.id.iv_clear);
        mLlContentTop = context.findViewById(com.drateren.newmtrader.R.id.ll_content_top);
        mLlStockoptionSearch = context.findViewById(com.drateren.newmtrader.R.id.ll_stockoption_search);

        // Every listed view forwards to onViewClicked, which dispatches by id.
        mLlStockoptionBack.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mTvOk.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mLlStockoptionShow.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mIvClear.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mLlContentTop.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mLlStockoptionSearch.setOnClickListener(view -> {
            onViewClicked(view);
        });
    }

    private void setViewsColor() {

    }

    /**
     * A null quote leaves the header unchanged.
     */
    private void setInfoMarket(MarketContract ref) {
        if (ref == null) {
            return;
        }
        tvStockoptionNewPrice.setText(ArithDecimal.getShowString(ref.currPrice));
        WordUtils.getContractName(this, ref.exchangeCode, false, tvStockoptionNewPrice, ArithDecimal.getShowString(ref.currPrice), tvStockoptionDelay);
        // Shown as the stock's fall-rise value and its rose value joined by "/".
        tvStockoptionFallrose.setText(String.format("%s/%s", ref.getStockFallrise(), ref.getStockRose()));
        tvStockoptionMaxPrice.setText(ArithDecimal.getShowString(ref.high));
        tvStockoptionMinPrice.setText(ArithDecimal.getShowString(ref.low));
        tvStockoptionFillnum.setText(ArithDecimal.changeUnit(ref.filledNum, this));
        tvStockoptionHoldnum.setText(ArithDecimal.changeUnit(ref.holdNum, this));
        // A single colour, derived from the current price, is applied to the price, change, high
        // and low fields.
        int priceColor = ref.getColorByPrice(this, ref.currPrice);
        tvStockoptionNewPrice.setTextColor(priceColor);
        tvStockoptionFallrose.setTextColor(priceColor);
        tvStockoptionMaxPrice.setTextColor(priceColor);
        tvStockoptionMinPrice.setTextColor(priceColor);
    }

    /**
     * 重置界面
     */
    public void resetTopMarketShow() {
        // Resets the identity fields as well as the quote; afterGetContractInfo relies on this
        // before loading a new contract.
        tvStockoptionCode.setText("--");
        tvStockoptionName.setText("--");
        tvStockoptionMonth.setText("--");
        tvStockoptionType3.setText("--");
        clearInfoMarket();
    }

    /**
     * 重置行情信息为空
     */
    private void clearInfoMarket() {
        tvStockoptionNewPrice.setText("--");
        // The price label is refreshed through WordUtils only when a contract exists, because it
        // needs the exchange number.
        if (contractInfo != null) {
            WordUtils.getContractName(this, contractInfo.getExchangeNo(), false, tvStockoptionNewPrice, "--", tvStockoptionDelay);
        }
        tvStockoptionFallrose.setText("--/--");
        tvStockoptionMaxPrice.setText("--");
        tvStockoptionMinPrice.setText("--");
        tvStockoptionFillnum.setText("--");
        tvStockoptionHoldnum.setText("--");
        // Colours go back to the global neutral price colour so the previous quote's colouring
        // does not linger.
        tvStockoptionNewPrice.setTextColor(Global.gMarketPriceBlack);
        tvStockoptionFallrose.setTextColor(Global.gMarketPriceBlack);
        tvStockoptionMaxPrice.setTextColor(Global.gMarketPriceBlack);
        tvStockoptionMinPrice.setTextColor(Global.gMarketPriceBlack);
    }

    public void afterMultiLoginClickCancel() {
        // Repeats afterGetContractInfo's delay-label and subscribe-bar logic, guarded against no
        // contract or no bar, so the screen reflects permission after the charge dialog is
        // cancelled.
        if (contractInfo != null && llSubscribe != null) {
            if (PermissionUtils.havePermission("STOCKOPTION", false)) {
                tabLeft.findViewById(com.drateren.newmtrader.R.id.item_option_tab_tv_delay).setVisibility(View.GONE);
                tabRight.findViewById(com.drateren.newmtrader.R.id.item_option_tab_tv_delay).setVisibility(View.GONE);
            } else {
                tabLeft.findViewById(com.drateren.newmtrader.R.id.item_option_tab_tv_delay).setVisibility(View.VISIBLE);
                tabRight.findViewById(com.drateren.newmtrader.R.id.item_option_tab_tv_delay).setVisibility(View.VISIBLE);
            }
            WordUtils.isSubscribeStock(this, llSubscribe, "STOCKOPTION", "HKEX");
        }
    }
}
