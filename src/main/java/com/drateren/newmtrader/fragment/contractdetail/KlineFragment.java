/*
 * Shows a candlestick chart for one contract beside a quote panel of bid and ask price and size,
 * volume, last price and change, drawn twice in two parallel sets of views. The host passes a
 * contract through setContractInfo; onLoadData, or becoming visible again, then calls
 * afterGetContractInfo. That method hands the chart view and contract to the KLineViewUtils2
 * instance, shows the chart when the market connection allows it, and looks up a MarketContract in
 * Global maps for updateBottomUI to render. A vertical fling on the chart walks
 * Global.gContractInfoIndex around Global.gContractInfoList, wrapping at both ends, and passes the
 * new contract to the host activity. Many Global flags are read or reset here, so this fragment
 * shares state with other screens.
 */
package com.drateren.newmtrader.fragment.contractdetail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.klinetime.KLineViewUtils2;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.listener.TimeKlineViewUpFlingListener;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.ktimesview.kline.KChartsView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.ContractDetailActivity2;
import com.drateren.newmtrader.activity.ContractDetailActivity2Land;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link KlineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class KlineFragment extends BaseFragment implements TimeKlineViewUpFlingListener {
    /**
     * Bundle keys used by newInstance to store the two strings and by onCreate to read them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private KChartsView klineView;
    private ImageView ivLandview;
    private LinearLayout llBottom;
    private AppCompatTextView tvSaleprice;
    private AppCompatTextView tvSalenum;
    private AppCompatTextView tvBuyprice;
    private AppCompatTextView tvBuynum;
    private AppCompatTextView tvFillnum;
    /**
     * Looked up with the same id as ivLandview, so both fields refer to one view: the click
     * listener is set through this field, while clickability is toggled through ivLandview.
     */
    private View mIvLandview;
    private String mParam1;
    private String mParam2;
    private TextView tvBuy;
    private TextView tvSale;
    private TextView tvFillnumTitle;
    private TextView tvCurrprice;
    private TextView tvFallrose;
    private AppCompatTextView tvBuyprice2;
    private AppCompatTextView tvBuynum2;
    private TextView tvSale2;
    private AppCompatTextView tvSaleprice2;
    private AppCompatTextView tvSalenum2;
    private TextView tvBuy2;
    private AppCompatTextView tvFillnum2;
    private TextView tvFillnum2Title;
    private TextView tvCurrprice2;
    private TextView tvFallrose2;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    private View line6;
    private View line7;
    private View line8;
    /**
     * Set by setContractInfo or by a fling; while it is null afterGetContractInfo does nothing.
     */
    private ContractInfo contractInfo;
    /**
     * Taken from KLineViewUtils2.getInstance in initView and set to null in onDestroyView, which
     * is why every use outside initView checks it for null first.
     */
    private KLineViewUtils2 kLineViewUtils;
    /**
     * Quote last found for contractInfo; afterGetContractInfo resets it to null before each
     * lookup.
     */
    private MarketContract mc;
    private LinearLayout llRight;

    public KlineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment KlineFragment.
     */
    public static KlineFragment newInstance(String param1, String param2) {
        // The strings travel in the arguments Bundle rather than in fields, so they survive the
        // fragment being recreated; onCreate copies them back out.
        KlineFragment fragment = new KlineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the chart through hide(); showing again runs the full refresh path, which
        // rebinds the chart view and reloads the quote for the current contract.
        if (hidden) {
            if (kLineViewUtils != null) {
                kLineViewUtils.hide();
            }
        } else {
            afterGetContractInfo();
        }

        LogUtils.e("KlineFragment----------onHiddenChanged hidden = " + hidden);

        /**
         * 初始化
         */
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("KlineFragment----------onResume");

        /**
         * 初始化
         */
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the plain constructor instead of
        // newInstance, and the two strings then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);
        // Order matters: bindView fills klineView and the first set of text views, initView needs
        // klineView and fills the second set, and setViewsColor uses fields from both.
        bindView(view);
        initView(view);
        setViewsColor();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Initial load takes the same path as becoming visible again, so the chart and panel only
        // draw once contractInfo has been set.
        afterGetContractInfo();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_kline;
    }


    private void initView(View view) {
        tvSale2 = (TextView) view.findViewById(R.id.tv_sale2);
        tvBuy2 = (TextView) view.findViewById(R.id.tv_buy2);
        tvSale = (TextView) view.findViewById(R.id.tv_sale);
        tvBuy = (TextView) view.findViewById(R.id.tv_buy);
        tvCurrprice2 = (TextView) view.findViewById(com.dalverix.android.me.R.id.tv_currprice2);
        tvFallrose2 = (TextView) view.findViewById(R.id.tv_fallrose2);
        tvSaleprice2 = (AppCompatTextView) view.findViewById(R.id.tv_saleprice2);
        tvSalenum2 = (AppCompatTextView) view.findViewById(R.id.tv_salenum2);
        tvBuyprice2 = (AppCompatTextView) view.findViewById(R.id.tv_buyprice2);
        tvBuynum2 = (AppCompatTextView) view.findViewById(R.id.tv_buynum2);
        tvFillnum2 = (AppCompatTextView) view.findViewById(R.id.tv_fillnum2);
        tvFillnum2Title = (TextView) view.findViewById(R.id.tv_fillnum2_title);
        /***
         * k线控制类
         */
        kLineViewUtils = KLineViewUtils2.getInstance();
        kLineViewUtils.setKChartsView(klineView);
        // Flings on the chart are routed back to onViewFling on this fragment.
        klineView.setTimeKlineViewUpFlingListener(this);//设置向上滑动的监听
        // 设置是否展示两个指标的按钮
        klineView.setShowTwoIndex(false);
    }

    public void afterGetContractInfo() {
        // Returns silently until both a contract is set and initView has run, so a setContractInfo
        // call made before the view exists only stores the contract for the next refresh.
        if (contractInfo != null && kLineViewUtils != null) {
            kLineViewUtils.setKChartsView(klineView);
            kLineViewUtils.setContractInfo(contractInfo);

            // When a network flag is set, show(false) runs without checking any feed; otherwise it
            // runs only if the feed for the contract's type (futures or stock) reports connected,
            // and if that feed is down the chart is left as it was.
            if (Global.gIsNetBad || Global.gIsNetDisconnect) {
                /**
                 * 网络甚至断开
                 */
                kLineViewUtils.show(false);
            } else {
                /**
                 * 行情连接正常时才显示
                 */
                if (MarketUtils.isFuture(contractInfo)) {
                    if (ChartsDataFeedFactory.getInstances().isConnected()) {
                        kLineViewUtils.resetChartsViewTouchMode();
                        kLineViewUtils.show(false);
                    }
                } else {
                    if (StockChartsDataFeedFactory.getInstances().isConnected()) {
                        kLineViewUtils.resetChartsViewTouchMode();
                        kLineViewUtils.show(false);
                    }
                }
            }

            // Cleared first so that a failed lookup makes updateBottomUI blank the panel instead
            // of keeping the previous contract's quote.
            mc = null;
            // Without real-time permission the key is exchange number plus contract number, with
            // the contract number swapped for the main contract code when isMainContract is true;
            // for example exchange "ABC" and contract "1234" give the key "ABC1234" in
            // contractDelayMarketMap.
            if (!PermissionUtils.havePermission(contractInfo)) {
                /**
                 * 无实时行情权限，取延时行情
                 */
                String exchangeNo = contractInfo.getExchangeNo();
                String contractNo = contractInfo.getContractNo();
                if (MarketUtils.isMainContract(contractInfo)) {
                    contractNo = MarketUtils.getMainContractCode(contractInfo);
                }
                String delayKey = exchangeNo + contractNo;
                if (Global.contractDelayMarketMap.containsKey(delayKey)) {
                    mc = Global.contractDelayMarketMap.get(delayKey);
                }
            } else {
                // With permission both branches build the same key, combineString of exchange
                // number and main contract code, and read the same contractMarketMap, whatever the
                // contract type.
                if (MarketUtils.isFuture(contractInfo)) {
                    /**
                     * 期货行情
                     */
                    String tag = StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo));
                    if (Global.contractMarketMap.containsKey(tag)) {
                        mc = Global.contractMarketMap.get(tag);
                    }
                } else {
                    /**
                     * 股票行情
                     */
                    String tag = StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo));
                    if (Global.contractMarketMap.containsKey(tag)) {
                        mc = Global.contractMarketMap.get(tag);
                    }
                }
            }
            // mc may be null here, and updateBottomUI then resets the panel to placeholders.
            updateBottomUI(mc);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After hide() the field is set to null, so later calls to afterGetContractInfo or
        // onHiddenChanged skip chart work, and getkLineViewUtils returns null.
        if (kLineViewUtils != null) {
            kLineViewUtils.hide();
            kLineViewUtils = null;
        }
    }

    /**
     * In ContractDetailActivity2 it forces portrait and selects tab 0; the landscape page
     * ContractDetailActivity2Land closes, back to the page that opened it.
     */
    private void onViewClicked() {
        if (getActivity() instanceof ContractDetailActivity2Land) {
            getActivity().finish();
            return;
        }
        // Any host other than the landscape page must be ContractDetailActivity2, since the cast
        // throws ClassCastException otherwise.
        ContractDetailActivity2 activity = (ContractDetailActivity2) getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.tabSelected(0);
    }

    public void setContractInfo(ContractInfo contractInfo) {
        // The panel is blanked before the new contract is stored so the old quote never shows
        // under the new contract; the chart itself is not redrawn until afterGetContractInfo runs.
        clearBottomUI();
        this.contractInfo = contractInfo;
    }

    public void updateBottomUI(MarketContract mc) {
        // tvFallrose is null until bindView has run, so this serves as the check that the views
        // exist; clearBottomUI uses the same guard.
        if (tvFallrose == null) {
            return;
        }

        // Buy-side views take the rising-price color (1.0) and sell-side views the falling-price
        // color (-1.0), reapplied on every update in both view sets.
        colors(tvBuy, tvSale);
        colors(tvBuyprice, tvSaleprice);
        colors(tvBuynum, tvSalenum);
        colors(tvBuy2, tvSale2);
        colors(tvBuyprice2, tvSaleprice2);
        colors(tvBuynum2, tvSalenum2);

        if (mc == null) {
            clearBottomUI();
            return;
        }

        // Stocks keep scale -1 in getShowString; futures use the contract's FDotNum as the number
        // of decimals. The mc object is the one held in the Global map, so writing FDotNum and
        // FLowerTick here changes it there too.
        int scale = -1;
        if (MarketUtils.isFuture(contractInfo)) {
            scale = contractInfo.getFDotNum();
            mc.FDotNum = contractInfo.getFDotNum();
            mc.FLowerTick = contractInfo.getFLowerTick();
            tvFallrose.setText(mc.getFallrise() + "/" + mc.getRose());
            tvFallrose2.setText(mc.getFallrise() + "/" + mc.getRose());
        } else {
            tvFallrose.setText(mc.getStockFallrise() + "/" + mc.getStockRose());
            tvFallrose2.setText(mc.getStockFallrise() + "/" + mc.getStockRose());
        }
        // One color derived from the last price is applied to both the last price and the change
        // label in both view sets.
        int color = mc.getColorByPrice(getContext(), mc.currPrice);
        // Sizes and volume go through changeUnit, prices through getShowString with the scale
        // chosen above; the second set repeats the same values.
        tvBuynum.setText(ArithDecimal.changeUnit(mc.buyNumber, getContext()));
        tvBuyprice.setText(ArithDecimal.getShowString(mc.buyPrice, scale));
        tvSalenum.setText(ArithDecimal.changeUnit(mc.saleNumber, getContext()));
        tvSaleprice.setText(ArithDecimal.getShowString(mc.salePrice, scale));
        tvFillnum.setText(ArithDecimal.changeUnit(mc.filledNum, getContext()));
        tvCurrprice.setText(ArithDecimal.getShowString(mc.currPrice, scale));
        tvCurrprice.setTextColor(color);
        tvFallrose.setTextColor(color);

        tvBuynum2.setText(ArithDecimal.changeUnit(mc.buyNumber, getContext()));
        tvBuyprice2.setText(ArithDecimal.getShowString(mc.buyPrice, scale));
        tvSalenum2.setText(ArithDecimal.changeUnit(mc.saleNumber, getContext()));
        tvSaleprice2.setText(ArithDecimal.getShowString(mc.salePrice, scale));
        tvFillnum2.setText(ArithDecimal.changeUnit(mc.filledNum, getContext()));
        tvCurrprice2.setText(ArithDecimal.getShowString(mc.currPrice, scale));
        tvCurrprice2.setTextColor(color);
        tvFallrose2.setTextColor(color);
    }

    /**
     * The parameters shadow the fields of the same names, so any buy and sell pair can be passed
     * in.
     */
    private void colors(TextView tvBuy, TextView tvSale) {
        tvBuy.setTextColor(MarketUtils.getColorByPrice(getContext(), 1.0));
        tvSale.setTextColor(MarketUtils.getColorByPrice(getContext(), -1.0));
    }

    /**
     * 清空行情相关ui
     */
    private void clearBottomUI() {
        // Every value becomes "--", the change label becomes "--/--", and the colors set by
        // updateBottomUI go back to the theme's base text color.
        if (tvFallrose == null) {
            return;
        }

        tvBuynum.setText("--");
        tvBuyprice.setText("--");
        tvSalenum.setText("--");
        tvSaleprice.setText("--");
        tvFillnum.setText("--");
        tvCurrprice.setText("--");
        tvFallrose.setText("--/--");

        tvBuynum2.setText("--");
        tvBuyprice2.setText("--");
        tvSalenum2.setText("--");
        tvSaleprice2.setText("--");
        tvFillnum2.setText("--");
        tvCurrprice2.setText("--");
        tvFallrose2.setText("--/--");

        tvCurrprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvFallrose.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvCurrprice2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvFallrose2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
    }

    /**
     * Returns null before initView has run and after onDestroyView.
     */
    public KLineViewUtils2 getkLineViewUtils() {
        return kLineViewUtils;
    }

    /**
     * Returns null until bindView has run.
     */
    public ImageView getIvLandview() {
        return ivLandview;
    }

    /**
     * Acts only on flings over the candlestick view (not the time view), and only while none of
     * the three Global window flags is set.
     */
    @Override
    public void onViewFling(boolean isTimeView, boolean isUpFling) {
        /**
         * 向上滑动，切换到下一个合约
         * 向下滑动，切换到上一个合约
         */
        if (!isTimeView && !Global.isTradeCheckWindowShow && !Global.isRiskWindowShow && !Global.isOrderRiskWindowShow) {
            // With zero or one contract in the list there is nothing to switch to, so the index is
            // left untouched.
            if (Global.gContractInfoList.size() <= 1) {
                return;
            }

            Animation animationIn = null;
            Animation animationOut = null;
            // The index wraps at both ends: with three contracts, an up fling from index 2 goes to
            // 0 and a down fling from index 0 goes to 2.
            if (isUpFling) {
                //向上滑动切换K线
                if (Global.gContractInfoIndex == Global.gContractInfoList.size() - 1)
                    Global.gContractInfoIndex = 0;
                else
                    Global.gContractInfoIndex++;
                //显示下一个
                animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.kline_bottom_in);
                animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.kline_top_out);
            } else {
                //向下滑动切换K线
                if (Global.gContractInfoIndex == 0)
                    Global.gContractInfoIndex = Global.gContractInfoList.size() - 1;
                else
                    Global.gContractInfoIndex--;
                //显示上一个
                animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.kline_top_in);
                animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.kline_bottom_out);
            }
            // The index and the contractInfo field already hold the new entry before it is
            // checked, so an entry missing its contract or exchange number stops the switch with
            // both values already moved.
            contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
            if (contractInfo == null || CommonUtils.isEmpty(contractInfo.getContractNo()) || CommonUtils.isEmpty(contractInfo.getExchangeNo())) {
                return;
            }
            klineView.startAnimation(animationIn);

            LogUtils.i("onKlineFlingListener", " isUpFling:" + isUpFling + "  Global.gContractInfoList.size():" + Global.gContractInfoList.size());

            // The panel is blanked, then the contract is handed to whichever of the two host
            // activities is present; the landscape page also sets RESULT_OK, which its opener
            // receives when it finishes.
            clearBottomUI();
            if (getActivity() instanceof ContractDetailActivity2) {
                ((ContractDetailActivity2) getActivity()).setContractInfo(contractInfo);
            } else if (getActivity() instanceof ContractDetailActivity2Land) {
                ((ContractDetailActivity2Land) getActivity()).setContractInfo(contractInfo);
                getActivity().setResult(Activity.RESULT_OK);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration expected) {
        super.onConfigurationChanged(expected);
        // Both orientations make the same change, hiding the bottom row and showing the right
        // column; the null checks cover a configuration change that arrives before bindView has
        // run.
        if (expected.orientation == Configuration.ORIENTATION_PORTRAIT) { // 横屏变竖屏
            if (llBottom != null) {
                llBottom.setVisibility(View.GONE);
            }
            if (llRight != null) {
                llRight.setVisibility(View.VISIBLE);
            }
        } else { // 竖屏变横屏
            if (llBottom != null) {
                llBottom.setVisibility(View.GONE);
            }
            if (llRight != null) {
                llRight.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the main thread; the open state of the risk window is passed to the shared helper
     * below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread(EventBusUtil.RiskWindowShow riskWindowShow) {
        afterClickOrderRiskWindowShow(riskWindowShow.getIsOpen());
    }

    /**
     * The order risk window event takes the same path as the risk window event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread2(EventBusUtil.OrderRiskWindowShow orderRiskWindowShow) {
        afterClickOrderRiskWindowShow(orderRiskWindowShow.getIsOpen());
    }

    /**
     * While either window is open, the landscape button stops accepting clicks, so onViewClicked
     * cannot run; closing the window makes it clickable again.
     */
    private void afterClickOrderRiskWindowShow(boolean isOpen) {
        if (isOpen) {
            ivLandview.setClickable(false);
        } else {
            ivLandview.setClickable(true);
        }
    }

    /**
     * 按主题设置控件颜色
     */
    private void setViewsColor() {
        // Colors are applied only when the layout has the right column; titles use the secondary
        // text color, values the base text color, and the eight divider lines the theme line
        // color.
        if (llRight != null) {
            tvFillnumTitle.setTextColor(ThemeChangeUtil.getColor("base_text2_color", true));
            tvFillnum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvFillnum2Title.setTextColor(ThemeChangeUtil.getColor("base_text2_color", true));
            tvFillnum2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvCurrprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvFallrose.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvCurrprice2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvFallrose2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            line1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line6.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line7.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line8.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        }
    }

    /**
     * 绑定控件
     * @param view
     */
    private void bindView(View view) {
        // Fields that setViewsColor and the quote panel rely on are looked up here; the second set
        // of quote views is looked up in initView.
        klineView = view.findViewById(R.id.kline_view);
        ivLandview = view.findViewById(R.id.iv_landview);
        tvSaleprice = view.findViewById(R.id.tv_saleprice);
        tvSalenum = view.findViewById(R.id.tv_salenum);
        tvBuyprice = view.findViewById(R.id.tv_buyprice);
        tvBuynum = view.findViewById(R.id.tv_buynum);
        tvFillnum = view.findViewById(R.id.tv_fillnum);
        // This id comes from the R class of com.dalverix.android.me, not this app's R. Keep it in
        // step with the matching lookup in initView.
        tvCurrprice = view.findViewById(com.dalverix.android.me.R.id.tv_currprice);
        tvFallrose = view.findViewById(R.id.tv_fallrose);
        llBottom = view.findViewById(R.id.ll_bottom);
        llRight = view.findViewById(R.id.ll_right);
        tvFillnumTitle = view.findViewById(R.id.tv_fillnum_title);
        line1 = view.findViewById(R.id.kline_line1);
        line2 = view.findViewById(R.id.kline_line2);
        line3 = view.findViewById(R.id.kline_line3);
        line4 = view.findViewById(R.id.kline_line4);
        line5 = view.findViewById(R.id.kline_line5);
        line6 = view.findViewById(R.id.kline_line6);
        line7 = view.findViewById(R.id.kline_line7);
        line8 = view.findViewById(R.id.kline_line8);
        // Tapping this view calls onViewClicked, which either closes the landscape page or
        // switches the portrait page to portrait and tab 0.
        mIvLandview = view.findViewById(R.id.iv_landview);
        mIvLandview.setOnClickListener(v -> onViewClicked());
    }
}
