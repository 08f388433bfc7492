/*
 * Shows the intraday time-sharing chart for one contract, with bid, ask, fill, last price and
 * change figures in two parallel sets of views, a session strip and a bottom dialog that holds a
 * second chart. The host activity passes a ContractInfo to setContractInfo, which blanks the
 * figures. afterGetContractInfo runs from onLoadData and each time the fragment is shown again. It
 * starts the chart if the matching future or stock feed is connected, looks up the latest
 * MarketContract quote in a global map and hands it to updateBottomUI. Vertical flings on the
 * chart move a global index through the global contract list and send the chosen contract back to
 * the activity, and EventBus risk-window events control whether the orientation and dialog icons
 * accept taps.
 */
package com.drateren.newmtrader.fragment.contractdetail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.klinetime.PanTimesViewUtils2;
import com.dalverix.android.common.business.klinetime.TimesViewUtils2;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.listener.TimeKlineViewUpFlingListener;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketMinute;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.dialog.BaseDialog;
import com.dalverix.android.common.view.ktimesview.time.PanTimesView;
import com.dalverix.android.common.view.ktimesview.time.TimesView;
import com.drateren.beans.MarketConst;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.ContractDetailActivity2;
import com.drateren.newmtrader.activity.ContractDetailActivity2Land;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分时界面
 */
public class TimeFragment extends BaseFragment implements TimeKlineViewUpFlingListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TextView tvSale;
    private String mParam1;
    private String mParam2;
    /**
     * Drives the main chart. It is created in initView and set to null in onDestroyView, which is
     * why its users check it for null first.
     */
    private TimesViewUtils2 timesViewUtils;
    /**
     * Drives the chart inside panDialog. It is created only together with the dialog, so it is
     * null until initView has run.
     */
    private PanTimesViewUtils2 panTimesViewUtils2;
    private TimesView timesView;
    private ImageView ivLandview;
    private AppCompatTextView tvSaleprice;
    private AppCompatTextView tvSalenum;
    private AppCompatTextView tvBuyprice;
    private AppCompatTextView tvBuynum;
    private AppCompatTextView tvFillnum;
    private TextView tvCurrprice;
    private TextView tvFallrose;
    private LinearLayout llRight;
    private LinearLayout llBottom;
    private TextView tvBuy;
    /**
     * Shown instead of the session price and amplitude when that price is empty or "0". While it
     * is visible, tapping the dialog icon does nothing.
     */
    private AppCompatTextView tvHint;
    private AppCompatTextView tvNewprice;
    private AppCompatTextView tvAmplitude;
    private AppCompatImageView ivPan;
    private PanTimesView panTimesView;
    private TextView tvPrice;
    private TextView tvRise;
    /**
     * Bottom dialog built once in initView from dialog_pan. Its child views (panTimesView,
     * tvPrice, tvRise, tvDialogName, tvAlert, line) stay null until then.
     */
    private BaseDialog panDialog;
    private TextView tvSale2;
    private TextView tvBuy2;
    private TextView tvCurrprice2;
    private TextView tvFallrose2;
    private AppCompatTextView tvSaleprice2;
    private AppCompatTextView tvSalenum2;
    private AppCompatTextView tvBuyprice2;
    private AppCompatTextView tvBuynum2;
    private AppCompatTextView tvFillnum2;
    private TextView tvDialogName;
    private View line;
    private View vH;
    /**
     * Session strip. Its visibility is set by llJiaoyiVisibility, pan, updateBottomUI and
     * onConfigurationChanged.
     */
    private LinearLayout llJiaoyi;

    private LinearLayout llFragment;

    private AppCompatTextView tvPanName;
    private AppCompatTextView tvAlert;

    private TextView tvFillnumTitle;
    private TextView tvFillnum2Title;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    private View line6;
    private View line7;
    private View line8;
    private View line9;

    private AppCompatTextView atvDarktradeTime;

    /**
     * Contract on screen. It is set by setContractInfo or replaced by onViewFling, and the update
     * methods read it to build map keys and to choose between the future and stock branches.
     */
    private ContractInfo contractInfo;
    /**
     * Last quote found by afterGetContractInfo. It is reset before each lookup, so a key missing
     * from the map blanks the figures instead of leaving the previous contract's numbers on
     * screen.
     */
    private MarketContract mc;

    private View mIvLandview;
    private View mIvPan;

    /**
     * Gives the host the dialog chart helper; it returns null before initView.
     */
    public PanTimesViewUtils2 getPanTimesViewUtils2() {
        return panTimesViewUtils2;
    }

    /**
     * Both strings go into the arguments Bundle, so they survive the fragment being recreated;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static TimeFragment newInstance(String param1, String param2) {
        TimeFragment fragment = new TimeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hiding stops both chart helpers. Showing again reruns the full load, which restarts the
     * chart and refreshes the figures from the global quote maps.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {//如果分时隐藏的话 取消timestamp的更新
            if (timesViewUtils != null) timesViewUtils.hide();
            if (panTimesViewUtils2 != null)
                panTimesViewUtils2.hide();
            LogUtils.i("onHiddenChanged    hidden");
        } else {
            afterGetContractInfo();
            LogUtils.i("onHiddenChanged    show");
        }
        LogUtils.e("TimeFragment----------onHiddenChanged hidden = " + hidden);

        // Both globals are reset on every hide and every show, the same reset that onResume
        // performs.
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("TimeFragment----------onResume");
        // Clears the same two globals as onHiddenChanged, each time the fragment resumes.
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_time;
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);
        // Order matters. bindView fills the fields that initView needs (timesView must exist
        // before TimesViewUtils2 is built) and the fields that setViewsColor paints.
        bindView(view);
        initView(view);
        setViewsColor();
        isDelay();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        afterGetContractInfo();
    }

    /**
     * Needs both contractInfo and timesViewUtils, so it does nothing before setContractInfo or
     * after onDestroyView. The chart is reset and shown only when the feed for the contract's kind
     * is connected; otherwise the chart is left alone, but the figures are still updated below.
     */
    public void afterGetContractInfo() {

        if (contractInfo != null && timesViewUtils != null) {
            timesViewUtils.setContractInfo(contractInfo);
            if (MarketUtils.isFuture(contractInfo) && ChartsDataFeedFactory.getInstances().isConnected()) {    //期货,连接了行情
                timesViewUtils.resetTimesViewTouchMode();
                timesViewUtils.setIsFirst(true);
                timesViewUtils.show(true);
            } else if (MarketUtils.isStock(contractInfo) && StockChartsDataFeedFactory.getInstances().isConnected()) {//股票,连接了行情
                timesViewUtils.resetTimesViewTouchMode();
                timesViewUtils.setIsFirst(true);
                timesViewUtils.show(true);
            }

            //更新美股显示界面
            mc = null;
            // Without permission the delayed-quote map is used, keyed by exchange number plus
            // contract number, or plus the main contract code for main contracts. For example,
            // exchange "ABC" with contract "12" gives "ABC12". With permission the live map is
            // keyed by exchange number combined with the main contract code.
            if (!PermissionUtils.havePermission(contractInfo)) {
                String key = contractInfo.getExchangeNo() + contractInfo.getContractNo();
                if (MarketUtils.isMainContract(contractInfo)) {
                    key = contractInfo.getExchangeNo() + MarketUtils.getMainContractCode(contractInfo);
                }
                if (Global.contractDelayMarketMap.containsKey(key)) {
                    mc = Global.contractDelayMarketMap.get(key);
                }
            } else {
                String key = StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo));
                if (Global.contractMarketMap.containsKey(key)) {
                    mc = Global.contractMarketMap.get(key);
                }
            }
            // A null mc makes updateBottomUI blank every figure.
            updateBottomUI(mc);

        }
    }

    private void initView(View view) {
        tvSale = view.findViewById(R.id.tv_sale);
        tvBuy = view.findViewById(R.id.tv_buy);
        tvSale2 = view.findViewById(R.id.tv_sale2);
        tvBuy2 = view.findViewById(R.id.tv_buy2);
        tvCurrprice2 = view.findViewById(com.dalverix.android.me.R.id.tv_currprice2);
        tvFallrose2 = view.findViewById(R.id.tv_fallrose2);
        tvSaleprice2 = view.findViewById(R.id.tv_saleprice2);
        tvSalenum2 = view.findViewById(R.id.tv_salenum2);
        tvBuyprice2 = view.findViewById(R.id.tv_buyprice2);
        tvBuynum2 = view.findViewById(R.id.tv_buynum2);
        tvFillnum2 = view.findViewById(R.id.tv_fillnum2);

        // timesView must already be bound here. Registering this fragment makes onViewFling
        // receive vertical flings on the chart, and onConfigurationChanged registers it again on
        // portrait.
        timesViewUtils = new TimesViewUtils2(getActivity(), timesView, false);
        timesView.setTimeKlineViewUpFlingListener(this);
        timesView.setParent(true);

        // The null check means the dialog, its views and panTimesViewUtils2 are built only once
        // for this fragment instance, even if initView runs again.
        if (panDialog == null) {
            panDialog = new BaseDialog(getContext());
            View root = panDialog.setView(R.layout.dialog_pan);
            panDialog.setCancelable(true);
            panTimesView = root.findViewById(R.id.ptv_view);
            tvPrice = root.findViewById(R.id.tv_price);
            tvRise = root.findViewById(R.id.tv_rise);
            tvDialogName = root.findViewById(R.id.tv_dialog_name);
            tvAlert = root.findViewById(R.id.tv_alert);
            line = root.findViewById(R.id.line);

            // The dialog's colors come from the theme only here, when the dialog is built;
            // setViewsColor does not touch the dialog.
            root.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            tvDialogName.setTextColor(ThemeChangeUtil.getColor("colorBlack3", true));
            tvPrice.setTextColor(ThemeChangeUtil.getColor("colorBlack4", true));
            tvRise.setTextColor(ThemeChangeUtil.getColor("colorBlack4", true));
            tvAlert.setTextColor(ThemeChangeUtil.getColor("advice_hint", true));

            line.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));


            // The dialog's close icon only dismisses it; the dialog chart is stopped separately by
            // the hide calls in onHiddenChanged and onDestroyView.
            root.findViewById(R.id.iv_pan).setOnClickListener(view1 -> panDialog.dismiss());
            panTimesViewUtils2 = new PanTimesViewUtils2(getActivity(), panTimesView, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // removeCallHandler and hide stop the main chart's updates before the helper is dropped.
        // Nulling it turns afterGetContractInfo into a no-op until init runs again.
        if (timesViewUtils != null) {
            timesViewUtils.removeCallHandler();
            timesViewUtils.hide();
            timesViewUtils = null;
        }
        // The dialog helper and the dialog are only hidden and dismissed, not dropped, because
        // initView builds them just once.
        if (panTimesViewUtils2 != null) panTimesViewUtils2.hide();
        if (panDialog != null) panDialog.dismiss();
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            // Asks the activity for portrait and selects its first tab; the landscape page
            // ContractDetailActivity2Land closes, back to the page that opened it.
            case R.id.iv_landview:
                if (getActivity() instanceof ContractDetailActivity2Land) {
                    getActivity().finish();
                    return;
                }
                // The cast requires the host to be ContractDetailActivity2 whenever it is not the
                // landscape page.
                ContractDetailActivity2 activity = (ContractDetailActivity2) getActivity();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.tabSelected(0);
                break;
            case R.id.iv_pan:
                // No dialog while the hint is showing, that is, while the active session price is
                // empty or "0".
                if (tvHint.getVisibility() == View.VISIBLE) return;
                panDialog.show();
                // The size is set after show(). -1 and -2 are Android's MATCH_PARENT and
                // WRAP_CONTENT values, placed at the bottom.
                panDialog.setWidthHeight(-1, -2, Gravity.BOTTOM);
                // showPan acts only when isShowing is true, so it has to come after show().
                showPan();
                break;
        }
    }

    /**
     * Does nothing unless the dialog is up. On a bad or lost network the dialog chart is shown
     * without a reset. Otherwise it is reset and shown only when the feed for the contract's kind
     * is connected; if no branch matches, the chart is left as it is.
     */
    public void showPan() {
        if (panDialog.isShowing()) {
            if (Global.gIsNetBad || Global.gIsNetDisconnect) {
                panTimesViewUtils2.show(false);
            } else if (MarketUtils.isFuture(contractInfo) && ChartsDataFeedFactory.getInstances().isConnected()) {
                panTimesViewUtils2.resetTimesViewTouchMode();
                panTimesViewUtils2.setIsFirst(true);
                panTimesViewUtils2.show(false);
            } else if (MarketUtils.isStock(contractInfo) && StockChartsDataFeedFactory.getInstances().isConnected()) {
                panTimesViewUtils2.resetTimesViewTouchMode();
                panTimesViewUtils2.setIsFirst(true);
                panTimesViewUtils2.show(false);
            }
        }
    }

    //盘前盘后交易分时图
    private void panTimesView() {
        // Binds the current contract to the dialog chart and rechecks the strip. updateBottomUI
        // calls it on every quote, whether or not the quote is null.
        if (contractInfo != null && panTimesViewUtils2 != null) {
            panTimesViewUtils2.setContractInfo(contractInfo);
            panJiaoyi();
        }
    }

    public void updateBottomUI(MarketContract mc) {
        // tvBuy is bound only in initView, so a quote that arrives earlier is ignored.
        if (tvBuy == null) return;
        //正常交易 买入卖出颜色
        colors(tvBuy, tvSale);
        // Each pair gets the fixed rising color for buy and the falling color for sale,
        // independent of the quote.
        colors(tvBuyprice, tvSaleprice);
        colors(tvBuynum, tvSalenum);

        //合约和持仓
        colors(tvBuy2, tvSale2);
        colors(tvBuyprice2, tvSaleprice2);
        colors(tvBuynum2, tvSalenum2);

        // tvFallrose is bound in bindView; the figure views below are written only when it exists.
        if (tvFallrose == null) return;

        // Creates the shared minute object on first use, because checkDarkTradeTime and the
        // session branches below read it or write it.
        if (Global.gStockMarketMinute == null) Global.gStockMarketMinute = new StockMarketMinute();

        checkDarkTradeTime();
        // This runs before the null check, so the strip and the dialog chart are refreshed even
        // when there is no quote.
        panTimesView();
        if (mc == null) {
            clearBottomUI();
            return;
        }

        // Stocks pass -1 to ArithDecimal.getShowString, while futures use the contract's decimal
        // count.
        int dotNum = -1;
        //期货>>
        if (MarketUtils.isFuture(contractInfo)) {
            dotNum = contractInfo.getFDotNum();
            // The contract's FDotNum and FLowerTick are written onto the quote object before its
            // change text is read.
            mc.FDotNum = contractInfo.getFDotNum();
            mc.FLowerTick = contractInfo.getFLowerTick();
            tvFallrose.setText(String.format("%s/%s", mc.getFallrise(), mc.getRose()));
            tvFallrose2.setText(String.format("%s/%s", mc.getFallrise(), mc.getRose()));
        } else {//股票>>>>>>

            tvFallrose.setText(String.format("%s/%s", mc.getStockFallrise(), mc.getStockRose()));
            tvFallrose2.setText(String.format("%s/%s", mc.getStockFallrise(), mc.getStockRose()));
        }

        // One color, chosen from the last price, is used for both last-price views and both change
        // views.
        int color = mc.getColorByPrice(getContext(), mc.currPrice);

        //正常交易
        tvBuynum.setText(ArithDecimal.changeUnit(mc.buyNumber, getContext()));
        // Volumes go through changeUnit and prices through getShowString with dotNum; the second
        // set below gets the same values.
        tvBuyprice.setText(ArithDecimal.getShowString(mc.buyPrice, dotNum));
        tvSalenum.setText(ArithDecimal.changeUnit(mc.saleNumber, getContext()));
        tvSaleprice.setText(ArithDecimal.getShowString(mc.salePrice, dotNum));
        tvFillnum.setText(ArithDecimal.changeUnit(mc.filledNum, getContext()));
        tvCurrprice.setText(ArithDecimal.getShowString(mc.currPrice, dotNum));
        tvCurrprice.setTextColor(color);
        tvFallrose.setTextColor(color);

        //合约和持仓
        tvBuynum2.setText(ArithDecimal.changeUnit(mc.buyNumber, getContext()));
        tvBuyprice2.setText(ArithDecimal.getShowString(mc.buyPrice, dotNum));
        tvSalenum2.setText(ArithDecimal.changeUnit(mc.saleNumber, getContext()));
        tvSaleprice2.setText(ArithDecimal.getShowString(mc.salePrice, dotNum));
        tvFillnum2.setText(ArithDecimal.changeUnit(mc.filledNum, getContext()));
        tvCurrprice2.setText(ArithDecimal.getShowString(mc.currPrice, dotNum));
        tvCurrprice2.setTextColor(color);
        tvFallrose2.setTextColor(color);

        // PriceType 1=盘前交易 3=盘后交易
        if (!mc.type.equals("Z")) return;

        // Only quotes of type "Z" reach this point. If the session price is empty or "0", the hint
        // replaces price and amplitude and the dialog is closed, which matches the click guard in
        // onViewClicked. Otherwise the price is shown with dotNum decimals, colored by comparing
        // it with todayClose.
        if (mc.PriceType.equals("1")) {
            tvPanName.setText(getString(R.string.time_panqian));
            if (TextUtils.isEmpty(mc.prePrice) || mc.prePrice.equals("0")) {
                tvHint.setVisibility(View.VISIBLE);
                tvNewprice.setVisibility(View.GONE);
                tvAmplitude.setVisibility(View.GONE);

                if (panDialog != null) panDialog.dismiss();
            } else {
                tvHint.setVisibility(View.GONE);
                tvNewprice.setVisibility(View.VISIBLE);
                tvAmplitude.setVisibility(View.VISIBLE);

                tvDialogName.setText(getString(R.string.time_panqian_trade));
                tvNewprice.setText(ArithDecimal.getShowString(mc.prePrice, dotNum));
                // Fill rose and rose are separated by two tabs. true selects the values used for
                // PriceType 1, and false is used in the PriceType 3 branch.
                tvAmplitude.setText(String.format("%s" + "\t\t" + "%s", mc.getUSStockPanFillRose(true), mc.getUSStockPanRose(true)));
                int rose = mc.getColorByPrice(getActivity(), mc.prePrice, mc.todayClose);
                tvNewprice.setTextColor(rose);
                tvAmplitude.setTextColor(rose);

                // These dialog views are null only before initView has built the dialog.
                if (tvPrice != null && tvRise != null) {
                    tvPrice.setText(ArithDecimal.getShowString(mc.prePrice, dotNum));
                    tvRise.setText(String.format("%s" + "\t\t" + "%s", mc.getUSStockPanFillRose(true), mc.getUSStockPanRose(true)));
                    tvPrice.setTextColor(rose);
                    tvRise.setTextColor(rose);
                }
            }
            // The shared minute object is told which session is active, whether or not a price
            // exists.
            Global.gStockMarketMinute.setPanType(MarketConst.DISC_BEFORE);
        } else if (mc.PriceType.equals("3")) {
            tvPanName.setText(getString(R.string.time_panhou));
            if (TextUtils.isEmpty(mc.afterPrice) || mc.afterPrice.equals("0")) {
                tvHint.setVisibility(View.VISIBLE);
                tvNewprice.setVisibility(View.GONE);
                tvAmplitude.setVisibility(View.GONE);

                if (panDialog != null) panDialog.dismiss();
            } else {
                tvHint.setVisibility(View.GONE);
                tvNewprice.setVisibility(View.VISIBLE);
                tvAmplitude.setVisibility(View.VISIBLE);

                tvDialogName.setText(getString(R.string.time_panhou_trade));
                tvNewprice.setText(ArithDecimal.getShowString(mc.afterPrice, dotNum));
                tvAmplitude.setText(String.format("%s" + "\t\t" + "%s", mc.getUSStockPanFillRose(false), mc.getUSStockPanRose(false)));
                int rose = mc.getColorByPrice(getActivity(), mc.afterPrice, mc.todayClose);
                tvNewprice.setTextColor(rose);
                tvAmplitude.setTextColor(rose);

                if (tvPrice != null && tvRise != null) {
                    tvPrice.setText(ArithDecimal.getShowString(mc.afterPrice, dotNum));
                    tvRise.setText(String.format("%s" + "\t\t" + "%s", mc.getUSStockPanFillRose(false), mc.getUSStockPanRose(false)));
                    tvPrice.setTextColor(rose);
                    tvRise.setTextColor(rose);
                }
            }
            Global.gStockMarketMinute.setPanType(MarketConst.DISC_AFTER);
        } else {
            // Any other PriceType hides the strip and closes the dialog.
            llJiaoyi.setVisibility(View.GONE);
            if (panDialog != null) panDialog.dismiss();
        }
    }


    /**
     * Asks MarketUtils for the color of +1.0 and of -1.0, so the first view gets the rising color
     * and the second the falling color.
     */
    private void colors(TextView tvBuy, TextView tvSale) {
        tvBuy.setTextColor(MarketUtils.getColorByPrice(getContext(), 1.0));
        tvSale.setTextColor(MarketUtils.getColorByPrice(getContext(), -1.0));
    }


    /**
     * Returns early before bindView has run. Otherwise it writes "--" into every figure, resets
     * the main views to the theme text color and the dialog views to Global.gMarketPriceBlack,
     * then calls pan to restore the strip from the live map.
     */
    private void clearBottomUI() {
        if (tvFallrose == null) return;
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
        tvNewprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvAmplitude.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvNewprice.setText("--");
        tvAmplitude.setText("--" + "  " + "--");
        // tvPrice and tvRise belong to the dialog, so this part depends on initView having built
        // it.
        tvPrice.setTextColor(Global.gMarketPriceBlack);
        tvRise.setTextColor(Global.gMarketPriceBlack);
        tvPrice.setText("--");
        tvRise.setText("--" + "  " + "--");
        // pan builds its key from contractInfo, so a contract must be set before this runs.
        pan();
    }

    /**
     * Looks only in the live map, never the delayed one. It sets the strip, names and hint from
     * PriceType without writing any price. A missing quote or a type other than "Z" leaves the
     * views unchanged.
     */
    private void pan() {
        MarketContract mc = null;
        String key = StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo));
        if (Global.contractMarketMap.containsKey(key)) {
            mc = Global.contractMarketMap.get(key);
        }
        if (mc == null){
            return;
        }
        if (!mc.type.equals("Z")) {
            return;
        }
        if (mc.PriceType.equals("1")) {
            // Unlike updateBottomUI, this branch also makes the strip visible, and it sets the
            // dialog title in both cases.
            llJiaoyi.setVisibility(View.VISIBLE);
            tvPanName.setText(getString(R.string.time_panqian));
            tvDialogName.setText(getString(R.string.time_panqian_trade));
            if (TextUtils.isEmpty(mc.prePrice) || mc.prePrice.equals("0")) {
                tvHint.setVisibility(View.VISIBLE);
                tvNewprice.setVisibility(View.GONE);
                tvAmplitude.setVisibility(View.GONE);
            } else {
                tvHint.setVisibility(View.GONE);
                tvNewprice.setVisibility(View.VISIBLE);
                tvAmplitude.setVisibility(View.VISIBLE);
            }
            Global.gStockMarketMinute.setPanType(MarketConst.DISC_BEFORE);
        } else if (mc.PriceType.equals("3")) {
            llJiaoyi.setVisibility(View.VISIBLE);
            tvPanName.setText(getString(R.string.time_panhou));
            tvDialogName.setText(getString(R.string.time_panhou_trade));
            if (TextUtils.isEmpty(mc.afterPrice) || mc.afterPrice.equals("0")) {
                tvHint.setVisibility(View.VISIBLE);
                tvNewprice.setVisibility(View.GONE);
                tvAmplitude.setVisibility(View.GONE);
            } else {
                tvHint.setVisibility(View.GONE);
                tvNewprice.setVisibility(View.VISIBLE);
                tvAmplitude.setVisibility(View.VISIBLE);
            }
            Global.gStockMarketMinute.setPanType(MarketConst.DISC_AFTER);
        } else {
            // Same rule as in updateBottomUI: any other PriceType hides the strip and closes the
            // dialog.
            llJiaoyi.setVisibility(View.GONE);
            if (panDialog != null) panDialog.dismiss();
        }
    }

    public void setContractInfo(ContractInfo contractInfo) {
        // The new contract is stored and the old contract's numbers are then wiped. Quotes for the
        // new one arrive later through updateBottomUI.
        this.contractInfo = contractInfo;
        clearBottomUI();
    }

    public TimesViewUtils2 getTimesViewUtils() {
        return timesViewUtils;
    }

    public ImageView getIvLandview() {
        return ivLandview;
    }

    /**
     * Only flings on the main chart are handled. They are ignored while any of the three global
     * trade-check or risk windows is open, or when the global list holds at most one contract.
     */
    @Override
    public void onViewFling(boolean mIsTimeView, boolean isUpFling) {
        if (mIsTimeView) {
            if (Global.isTradeCheckWindowShow || Global.isRiskWindowShow || Global.isOrderRiskWindowShow) {
                return;
            }
            // 这里根据滑动方向切换合约
            if (Global.gContractInfoList.size() <= 1) {
                return;
            }
            Animation loadAnimation = null, animOut = null;
            // Up moves forward and down moves back, both wrapping around. With 3 contracts, index
            // 2 goes to 0 on up, and index 0 goes to 2 on down.
            if (isUpFling) {
                if (Global.gContractInfoIndex == Global.gContractInfoList.size() - 1) {
                    Global.gContractInfoIndex = 0; // 从头开始加
                } else {
                    Global.gContractInfoIndex++;
                }
                loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.kline_bottom_in);
                animOut = AnimationUtils.loadAnimation(getContext(), R.anim.kline_top_out);  // 移出的动画

            } else {
                if (Global.gContractInfoIndex == 0) {
                    Global.gContractInfoIndex = Global.gContractInfoList.size() - 1; // 从最后一个开始
                } else {
                    Global.gContractInfoIndex--;
                }
                loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.kline_top_in);
                animOut = AnimationUtils.loadAnimation(getContext(), R.anim.kline_bottom_out);  // 移出的动画

            }
            // An entry with an empty contract or exchange number stops here, before the animation,
            // blanking and activity update.
            contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
            if (contractInfo == null || CommonUtils.isEmpty(contractInfo.getContractNo()) || CommonUtils.isEmpty(contractInfo.getExchangeNo()))
                return;
            timesView.startAnimation(animOut);
            timesView.startAnimation(loadAnimation);
            LogUtils.i("onTimeFlingListener", " isUpFling:" + isUpFling + "  Global.gContractInfoList.size():" + Global.gContractInfoList.size() + "  " + contractInfo);
            // The strip is rechecked and the figures blanked before the host activity receives the
            // new contract.
            panJiaoyi();
            clearBottomUI();
            if (getActivity() instanceof ContractDetailActivity2) {
                ((ContractDetailActivity2) getActivity()).setContractInfo(contractInfo);
            } else if (getActivity() instanceof ContractDetailActivity2Land) {
                ((ContractDetailActivity2Land) getActivity()).setContractInfo(contractInfo);
                // Only the landscape page also sets RESULT_OK for the page that opened it.
                getActivity().setResult(Activity.RESULT_OK);
            }
        }

    }

    /**
     * Portrait rechecks the strip and registers the fling listener again; both orientations show
     * llRight and hide llBottom. In landscape the strip is always hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            panJiaoyi();
            if (llRight != null) llRight.setVisibility(View.VISIBLE);
            if (llBottom != null) llBottom.setVisibility(View.GONE);
            timesView.setTimeKlineViewUpFlingListener(this);
            llJiaoyiVisibility();
        } else { //合约详情  横屏 时直接隐藏此模块
            if (llRight != null) llRight.setVisibility(View.VISIBLE);
            if (llBottom != null) llBottom.setVisibility(View.GONE);
            if (llJiaoyi != null) llJiaoyi.setVisibility(View.GONE);
        }

    }

    /**
     * Non-US contracts always hide the strip. A US contract shows it only when the stock feed flag
     * is set, a live quote of type "Z" exists and PriceType is "1" or "3"; when the flag is off or
     * no such quote exists, the visibility stays as it was.
     */
    private void llJiaoyiVisibility() {
        String key = StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo));
        MarketContract mc = null;
        if (Global.contractMarketMap.containsKey(key)) {
            mc = Global.contractMarketMap.get(key);
        }
        if (!MarketUtils.getType(contractInfo).equals(MarketTpye.US)) {
            if (llJiaoyi != null) llJiaoyi.setVisibility(View.GONE);
        } else if (Global.isStockMarketDataConnect && mc != null && mc.type.equals("Z")) {
            //PriceType 1=盘前交易 3=盘后交易
            if (mc.PriceType.equals("1") || mc.PriceType.equals("3")) {
                if (llJiaoyi != null) llJiaoyi.setVisibility(View.VISIBLE);
            } else {
                if (llJiaoyi != null) llJiaoyi.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 横屏下是否显示 盘前盘后交易
     */
    public void panJiaoyi() {
        // Reads the orientation the activity requested, not the current configuration, and needs
        // the fragment to be attached to an activity.
        if (this.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (llJiaoyi != null)
                llJiaoyi.setVisibility(View.GONE);
        } else {
            llJiaoyiVisibility();
        }
    }

    /**
     * Both risk events lead to the same toggle. ThreadMode.MAIN makes EventBus deliver them on the
     * main thread, so the icons can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread(EventBusUtil.RiskWindowShow riskWindowShow) {
        afterClickOrderRiskWindowShow(riskWindowShow.getIsOpen());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread2(EventBusUtil.OrderRiskWindowShow orderRiskWindowShow) {
        afterClickOrderRiskWindowShow(orderRiskWindowShow.getIsOpen());
    }

    /**
     * 风控窗口显示时 禁止点击横竖屏切换和盘前盘后按钮
     */
    private void afterClickOrderRiskWindowShow(boolean isOpen) {
        // true disables both icons and false enables both again, so the last event received
        // decides.
        if (isOpen) {
            ivLandview.setClickable(false);
            ivPan.setClickable(false);
        } else {
            ivLandview.setClickable(true);
            ivPan.setClickable(true);

        }
    }

    /**
     * Hidden first. It becomes visible only when the contract's share date passes
     * DateUtils.isEqualDate and the shared minute object has a trade time scope; the text is the
     * darkmarket prefix followed by that scope.
     */
    private void checkDarkTradeTime() {
        atvDarktradeTime.setVisibility(View.GONE);
        if (contractInfo != null && contractInfo.getShareDate() != null && DateUtils.isEqualDate(contractInfo.getShareDate())) {
            String tradeTimeScope = Global.gStockMarketMinute.getTradeTimeScope();
            if (tradeTimeScope != null) {
                atvDarktradeTime.setVisibility(View.VISIBLE);
                atvDarktradeTime.setText(String.format("%s%s", getString(R.string.darkmarket_text1), tradeTimeScope));
            }
        }
    }

    /**
     * 设置颜色
     */
    private void setViewsColor() {
        // llFragment is used as the sign that this layout was bound; the other views painted below
        // are expected to be bound along with it.
        if (llFragment == null) {
            return;
        }
        llJiaoyi.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
        tvHint.setTextColor(ThemeChangeUtil.getColor("base_tabbar_text_color", true));
        tvFillnumTitle.setTextColor(ThemeChangeUtil.getColor("base_text2_color", true));
        tvFillnum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvFillnum2Title.setTextColor(ThemeChangeUtil.getColor("base_text2_color", true));
        tvFillnum2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvCurrprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvFallrose.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvCurrprice2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvFallrose2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        vH.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        line1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        line2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        line3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        line4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        line5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        line6.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        line7.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        line8.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        line9.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
    }

    /**
     * Looks up only the views from fragment_time and wires the two icons; the tvSale and tvBuy
     * group and the second figure set are looked up in initView.
     */
    private void bindView(View bindSource) {
        timesView = bindSource.findViewById(R.id.times_view);
        ivLandview = bindSource.findViewById(R.id.iv_landview);
        tvSaleprice = bindSource.findViewById(R.id.tv_saleprice);
        tvSalenum = bindSource.findViewById(R.id.tv_salenum);
        tvBuyprice = bindSource.findViewById(R.id.tv_buyprice);
        tvBuynum = bindSource.findViewById(R.id.tv_buynum);
        tvFillnum = bindSource.findViewById(R.id.tv_fillnum);
        // tv_currprice comes from another module's R class, as tv_currprice2 does in initView.
        tvCurrprice = bindSource.findViewById(com.dalverix.android.me.R.id.tv_currprice);
        tvFallrose = bindSource.findViewById(R.id.tv_fallrose);
        llRight = bindSource.findViewById(R.id.ll_right);
        llBottom = bindSource.findViewById(R.id.ll_bottom);
        tvHint = bindSource.findViewById(R.id.tv_hint);
        tvNewprice = bindSource.findViewById(R.id.tv_newprice);
        tvAmplitude = bindSource.findViewById(R.id.tv_amplitude);
        ivPan = bindSource.findViewById(R.id.iv_pan);
        vH = bindSource.findViewById(R.id.v_h);
        llJiaoyi = bindSource.findViewById(R.id.ll_jiaoyi);

        llFragment = bindSource.findViewById(R.id.ll_fragment);
        tvPanName = bindSource.findViewById(R.id.tv_pan_name);

        tvFillnumTitle = bindSource.findViewById(R.id.tv_fillnum_title);
        tvFillnum2Title = bindSource.findViewById(R.id.tv_fillnum2_title);
        line1 = bindSource.findViewById(R.id.time_line1);
        line2 = bindSource.findViewById(R.id.time_line2);
        line3 = bindSource.findViewById(R.id.time_line3);
        line4 = bindSource.findViewById(R.id.time_line4);
        line5 = bindSource.findViewById(R.id.time_line5);
        line6 = bindSource.findViewById(R.id.time_line6);
        line7 = bindSource.findViewById(R.id.time_line7);
        line8 = bindSource.findViewById(R.id.time_line8);
        line9 = bindSource.findViewById(R.id.time_line9);

        atvDarktradeTime = bindSource.findViewById(R.id.atv_darktrade_time);

        mIvLandview = bindSource.findViewById(R.id.iv_landview);
        mIvPan = bindSource.findViewById(R.id.iv_pan);

        // Both icons go to onViewClicked, which branches on the view id.
        mIvLandview.setOnClickListener((View view) -> onViewClicked(view));
        mIvPan.setOnClickListener((View view) -> onViewClicked(view));
    }

    private void isDelay() {
    }


}
