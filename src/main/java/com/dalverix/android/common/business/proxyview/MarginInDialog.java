/*
 * Runs a popup dialog for borrowing stock against a contract: the user picks a borrow period, a
 * market-rate or specified-rate mode, a lot-sized quantity and, in specified mode, a yearly rate.
 * From these it shows the day rate and day interest. Callers chain getInstance, build, then
 * setContract, setCurrPrice and setBtnClickInterface, and finally show, which wires the views
 * through initView. The period, mode, amount and rate listeners all write the same fields
 * (marginInYearRate, marginInDayRate, marginInDayInterest, borrowNumberInput) and re-run
 * refreshMarketInfo, calculate or calculateLimit. On confirm it checks the input and hands a
 * display map and a parameter map to the callback.
 */
package com.dalverix.android.common.business.proxyview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.SoftKeyboardUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.dalverix.android.common.view.AccessSelectorLayout;
import com.dalverix.android.common.view.KeyContentPopupWindow;
import com.dalverix.android.common.view.popup.AccessPopupWindow;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.MarketInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 融入获取利率
 */
public class MarginInDialog extends BaseMargin{
    //融入期限选择区域
    private View periodsLayout;
    //融入期限选择区域项容器
    private LinearLayout periodsWrapper;
    //融入期限显示文本
    private TextView tvPeriods;
    //融入方式选择区域
    private View typeLayout;
    //融入方式选择区域项容器
    private LinearLayout typeWrapper;
    //融入方式显示文本
    private TextView tvType;
    //融入利率
    private LinearLayout yearRateLayout;

    //融入利率日利率区域布局
    private LinearLayout dayrateLayout;
    //日利率显示
    private TextView tvdayRate;
    //日利息区域
    private LinearLayout dayInterestLayout;
    //日利息显示
    private TextView tvdayInterest;




    /**
     * Neither input opens the system keyboard (input type TYPE_NULL); both are filled through
     * keyContentPopupWindow.
     */
    private EditText rateEdit, amountEdit;
    /**
     * amountAdd and amountMinus step the amount by lotSize, and amountAvailable shows the quantity
     * computed in initBorrowNumberAvailable.
     */
    private TextView rateTips,amountAdd, amountMinus, amountAvailable;

    /**
     * Bottom texts for the platform proportion and the minimum limit, filled by initBottomTips.
     */
    private TextView tvPropotion , tvLimit;


    //上下文对象
    private Context context;
    //期限区域根视图
    private ScrollView scrollView;
    //指定融入用的视图
    private AccessSelectorLayout marginInView;
    //弹出框
    private AccessPopupWindow popupWindow;
    /**
     * Custom keypad popup, obtained once in build and shared by the amount and rate inputs.
     */
    private KeyContentPopupWindow keyContentPopupWindow;

    /**
     * Must be set before show, because initBorrowNumber and refreshMarketInfo dereference it
     * without a null check.
     */
    private ContractInfo contractInfo;
    /**
     * Created in initBorrowNumberAvailable and used only for the deposit and balance values there.
     */
    private StockTraderOrder stockTraderOrder;
    /**
     * May be null; confirm then only dismisses the popup.
     */
    private MarginInDialogInterface inDialogInterface;
    /**
     * Price string from setCurrPrice. When it is empty the available amount shows "0" and the
     * interest shows zero.
     */
    private String inputPrice;

    //当前选择的融入期限索引
    public int currentMarginInPeriodIndex = 0;
    //当前选择的融入方式索引
    public int currentMarginInTypeIndex = 0;

    //得到的利率
    public double marginInYearRate;
    //得到的日利率
    public double marginInDayRate;
    //得到的日利息
    public double marginInDayInterest;
    //选择的融入期限
    public String marginInPeriod;
    //选择的融入方式
    public String marginInType;
    //融入的数量
    public String borrowNumberInput;
    //融入期限参数
    public String borrowPeriodIn = "0";
    //融入方式，"1" 代表指定利率，"2" 代表 市价
    public String borrowOrderType = "2";

    /**
     * Quote entry for the current contract and period, replaced on every refreshMarketInfo call
     * and null when the global map has no entry for the key.
     */
    private MarketInfo marginInmarketInfo = null;

    private TextView tvTitle;
    private View tipsroom;

    private FrameLayout cancelLayout;
    private AccessSelectorLayout confirmLayout;

    /**
     * Shares per lot, used as the step for add and minus and as the divisor in the confirm check.
     */
    private int lotSize;

    /**
     * Returns a new dialog on every call, so no state carries over between dialogs.
     */
    public static MarginInDialog getInstance() {
        return new MarginInDialog();
    }

    /**
     * Inflates the layout and creates the popup at window width minus 30dp. This must run before
     * show, which uses popupWindow and marginInView.
     */
    public MarginInDialog build(Context mContext) {
        context = mContext;

        marginInView = (AccessSelectorLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_margin_in_v2, null);
        popupWindow = new AccessPopupWindow(mContext, DensityUtil.getWindowWidth(mContext) - DensityUtil.dp2px(mContext,30));
        popupWindow.addData(marginInView);
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(context, null);
        return this;
    }


    /**
     * bindView must run first because every later step reads the bound views. initBorrowNumber
     * runs before initOrderType, so the amount text already exists when initOrderType calls
     * refreshMarketInfo.
     */
    private void initView() {
        bindView();
        initTitle();

        initPeriod();
        initBorrowNumber();
        initBorrowNumberAvailable();
        initOrderType();
        initRateEdit();
        initBottomTips();
        initCancelBtn();
        initConfirmBtn();
    }

    //初始化底部text
    private void initBottomTips(){
        // Proportion is stored as a fraction and shown as a percentage, so 0.5 shows as "50.00%".
        tvPropotion.setText(StringUtils.combineString(ArithDecimal.formatDouNum(String.valueOf(Global.gBorrowPlatformProportion * 100.0), Integer.valueOf(2))  , "%"));
        // Joins the before text, the after text and Global.gBorrowMinLimit, in that order.
        tvLimit.setText(StringUtils.combineString(  context.getString(R.string.app_trade_check_margin_dialog_percentage_tips_before),context.getString(R.string.app_trade_check_margin_dialog_percentage_tips_after), String.valueOf(Global.gBorrowMinLimit)));

    }

    /**
     * 初始化控件
     */
    private void bindView() {
        //融入期限
        periodsWrapper = (LinearLayout) marginInView.findViewById(R.id.dialog_margin_in_periods_wrapper);
        typeWrapper = (LinearLayout) marginInView.findViewById(R.id.dialog_margin_in_type_wrapper);

        tvPeriods = (TextView) marginInView.findViewById(R.id.dialog_margin_in_period);
        periodsLayout = marginInView.findViewById(R.id.dialog_margin_in_period_root);
        //融入方式
        tvType = (TextView) marginInView.findViewById(R.id.dialog_margin_in_type_value);
        typeLayout = marginInView.findViewById(R.id.dialog_margin_in_type_root);
        //利率
        yearRateLayout = (LinearLayout) marginInView.findViewById(R.id.dialog_margin_in_rate_layout);
        rateEdit = (EditText) marginInView.findViewById(R.id.dialog_margin_in_rate_layout_edit);
        //融入数量
        amountEdit = (EditText) marginInView.findViewById(R.id.dialog_margin_in_et_num);
        amountAdd  = (TextView) marginInView.findViewById(R.id.dialog_margin_in_tv_num_add);
        amountMinus  = (TextView) marginInView.findViewById(R.id.dialog_margin_in_tv_num_minus);
        amountAvailable  = (TextView) marginInView.findViewById(R.id.dialog_margin_in_tv_marginablevalue);
        //融入 利率 提示文案
        rateTips = (TextView) marginInView.findViewById(R.id.dialog_margin_in_year_rate_tips);

        dayrateLayout = (LinearLayout) marginInView.findViewById(R.id.dialog_margin_in_day_rate_layout);

        // 利息
        dayInterestLayout = (LinearLayout) marginInView.findViewById(R.id.dialog_margin_in_interest_room);
        tvdayRate = (TextView) marginInView.findViewById(R.id.dialog_margin_in_day_rate_value);
        tvdayInterest = (TextView) marginInView.findViewById(R.id.dialog_margin_in_day_interest_value);

        scrollView = (ScrollView) marginInView.findViewById(R.id.dialog_margin_in_period_scroll);
        tvTitle = (TextView) marginInView.findViewById(R.id.dialog_margin_in_title);

        cancelLayout = (FrameLayout)marginInView.findViewById(R.id.dialog_margin_in_cancel);
        confirmLayout = (AccessSelectorLayout)marginInView.findViewById(R.id.dialog_margin_in_confirm);

        tvPropotion = marginInView.findViewById(R.id.dialog_margin_in_day_percentage_value);
        tvLimit = marginInView.findViewById(R.id.dialog_margin_in_day_percentage_tips);
        tipsroom = marginInView.findViewById(R.id.dialog_margin_in_year_rate_tipsroom);
    }



    /**
     * 初始化标题
     */
    private void initTitle() {
        // Bolds the title through its Paint, not through a typeface.
        tvTitle.getPaint().setFakeBoldText(true);
    }

    /**
     * 初始化融入期限选择框
     */
    private void initPeriod() {
        //设定期选择区域根视图大小
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // With more than five periods the list is capped at 140dp and scrolls; otherwise it wraps
        // its content.
        layoutParams.height = Global.BorrowDays.size() > 5 ? DensityUtil.dp2px(context, 140) : ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(layoutParams);


        //获取已记录的期限
        String period = getSelectedMarginInRecord();
        // Restores the period saved for this account. If no entry matches, the index keeps its
        // initial 0, which is the first period.
        for (int i = 0; i < Global.BorrowDays.size(); i++) {
            if (TextUtils.equals(period, Global.BorrowDays.get(i))) {
                currentMarginInPeriodIndex = i;
                break;
            }
        }
        // marginInPeriod holds the display text, while borrowPeriodIn keeps the raw value that
        // goes into the request parameters.
        marginInPeriod = transform(Global.BorrowDays.get(currentMarginInPeriodIndex));
        borrowPeriodIn = Global.BorrowDays.get(currentMarginInPeriodIndex);
        tvPeriods.setText(marginInPeriod);
        //点击选择
        periodsLayout.setOnClickListener((v)->{
            // The period and mode lists are exclusive: opening one clears and hides the other.
            if (typeWrapper.getVisibility() == View.VISIBLE) {
                typeWrapper.removeAllViews();
                typeWrapper.setVisibility(View.GONE);
            }

            // Acts as a toggle. A hidden list is rebuilt from Global.BorrowDays each time it
            // opens, and an open list is emptied and hidden.
            if (scrollView.getVisibility() == View.GONE) {
                scrollView.setVisibility(View.VISIBLE);
                for (int i = 0; i < Global.BorrowDays.size(); i++) {
                    int index = i;
                    // The current index is passed in so the item can be marked as selected; the
                    // callback captures the loop index through the final local index.
                    periodsWrapper.addView(createSelectItem(periodsLayout,
                            transform(Global.BorrowDays.get(i)),
                            i, currentMarginInPeriodIndex, () -> {
                        tvPeriods.setText(transform(Global.BorrowDays.get(index)));
                        currentMarginInPeriodIndex = index;

                        // Records the period per account, then recomputes the rate and interest
                        // for the new period, since the quote lookup key includes the period.
                        borrowPeriodIn =  Global.BorrowDays.get(index);

                        //记录融入期限
                        recordSelectedMarginInPeriod(borrowPeriodIn);
                        marginInPeriod =  transform(Global.BorrowDays.get(currentMarginInPeriodIndex));

                        // Removing the item views before hiding keeps the next open from adding a
                        // second set of items.
                        periodsWrapper.removeAllViews();
                        scrollView.setVisibility(View.GONE);
                        //刷新期数对应的具体数据
                        refreshDayRateAndInterest();
                        refreshMarketInfo(contractInfo,amountEdit.getText().toString(),inputPrice);

                    }));
                }
            } else {
                periodsWrapper.removeAllViews();
                scrollView.setVisibility(View.GONE);
            }


        });
    }

    /**
     * 初始化融入数量输入框
     */
    private void initBorrowNumber() {
        //获取每手数量
        lotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
        // A lot size of 0 from the lookup would break the modulo check on confirm, so it falls
        // back to 100.
        if(lotSize == 0){
            lotSize = 100;
        }
        // Clears the amount before the watcher is attached, so this reset runs no calculation.
        // TYPE_NULL keeps the system keyboard closed.
        amountEdit.setText("");
        SoftKeyboardUtils.hideSystemKeyboard(amountEdit);
        amountEdit.setInputType(InputType.TYPE_NULL);
        // Returning true consumes every touch, so the keypad popup, opened on ACTION_UP, is the
        // only way to edit the amount.
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down it sets the global highlight flags and tints the field when it
                // already holds text.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //改变高亮
                    Global.isTradeOrderHighLight = true;
                    Global.isTradeOrderCountHighLight = true;
                    if (!CommonUtils.isEmpty(amountEdit.getText().toString())) {
                        amountEdit.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //执行点击操作
                    v.performClick();
                    // The keypad is configured in amount mode (1) with lotSize as its step, and it
                    // writes into amountEdit.
                    if (contractInfo != null) {
                        keyContentPopupWindow.setStockKeyProperty(contractInfo,1,lotSize,null,2,0d,
                                context.getString(R.string.app_trade_check_margin_in_amount),amountEdit,null,null,false);
                    }

                }
                // Consuming the event also stops the EditText from handling the touch itself.
                return true;
            }
        });
        // onTextChanged stores non-empty text in borrowNumberInput, and afterTextChanged
        // recalculates the interest.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                if (StringUtils.isNotEmpty(value)) {
                    borrowNumberInput = value;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                //计算日利息
                String value = s.toString();
                // An empty field is reset to "0". That setText re-enters the watcher and stores
                // "0", then borrowNumberInput is cleared here afterwards, so confirm still reports
                // an empty quantity.
                if (StringUtils.isEmpty(value)) {
                    amountEdit.setText("0");
                    borrowNumberInput = "";
                    tvdayInterest.setText( "0.00"+context.getString(R.string.bizhong_gangbi));
                    return;

                }
                // The text must parse as an int; a negative value is clamped to 0 and the cursor
                // moved to the end.
                int num = Integer.parseInt(value);
                if (num < 0) {
                    amountEdit.setText(String.valueOf(0));
                    num = 0;
                    amountEdit.setSelection(amountEdit.getText().length());
                }



                // Index 0 is market mode and refreshes from the quote; specified mode recomputes
                // from the typed rate.
                if (currentMarginInTypeIndex == 0) {//市价
                    refreshMarketInfo(contractInfo, String.valueOf(num),inputPrice);
                }else {
                    calculateLimit();
                }

            }
        });
        // Steps down by one lot and stops at 0: 150 with a lot of 100 gives 50, and 50 gives 0.
        // The text change then triggers the watcher.
        amountMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty field counts as 0 for both buttons.
                String value = StringUtils.isEmpty(amountEdit.getText().toString()) ? "0" : amountEdit.getText().toString();
                int num = Integer.parseInt(value);
                num = num - lotSize;
                if (num < 0) {
                    num = 0;
                }
                amountEdit.setText(String.valueOf(num));
            }
        });
        // Steps up by one lot: 0 with a lot of 100 becomes 100.
        amountAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = StringUtils.isEmpty(amountEdit.getText().toString()) ? "0" : amountEdit.getText().toString();
                int num = Integer.parseInt(value);
                num = num + lotSize;
                amountEdit.setText(String.valueOf(num));
            }
        });

    }

    /**
     * 初始化融入数量最大可用额度
     */
    private void initBorrowNumberAvailable() {
        // Available quantity is the base balance divided by price times deposit. For example,
        // balance 10000, price 10 and deposit 2 give 10000 / 20 = 500.
        stockTraderOrder = new StockTraderOrder(context);
        double mDefaultShortSellingDeposit =  stockTraderOrder.getDefaultShortSellingDeposit();
        double hKEXBaseTodayBalance = stockTraderOrder.getHKEXBaseTodayBalance();
        // Without a price, or when price times deposit is 0, it shows "0" instead of dividing.
        if (StringUtils.isEmpty(inputPrice)) {
            amountAvailable.setText("0");
        }else {
            BigDecimal bigHKEXBaseTodayBalance = new BigDecimal(hKEXBaseTodayBalance);
            // Throws if inputPrice is not a number.
            double div =  Double.parseDouble(inputPrice)*mDefaultShortSellingDeposit;
            if (div == 0) {
                amountAvailable.setText("0");
            }else {
                BigDecimal bigDecimal = new BigDecimal(div);
                // The quotient keeps the dividend's scale with HALF_UP rounding, and intValue then
                // drops any fraction, so 500.7 shows as 500.
                BigDecimal division = bigHKEXBaseTodayBalance.divide(bigDecimal, RoundingMode.HALF_UP);

                amountAvailable.setText(String.valueOf(division.intValue()));
            }
        }



    }

    /**
     * Checks run in order: the quantity must be non-empty, the quantity must be a whole multiple
     * of a lot, and in specified mode the rate must be non-empty. The first failure shows a toast
     * and stops.
     */
    private void initConfirmBtn() {
        confirmLayout.setOnClickListener( ( v)-> {
            if (StringUtils.isEmpty(borrowNumberInput)) {
                ToastUtil.showShort(context.getString(R.string.app_order_check_tips_empty_borrowing_quantity));
                return;
            }
            // For example, 250 with a lot of 100 leaves 50 and is rejected, while 300 leaves 0 and
            // passes.
            double mod = Double.parseDouble(borrowNumberInput) % lotSize;
            if (((int) mod) != 0) {
                ToastUtil.showShort(context.getString(R.string.app_order_check_tips_borrow_not_lot_number));
                return;
            }
            if (TextUtils.equals(borrowOrderType, "1") && StringUtils.isEmpty(rateEdit.getText().toString())) {
                ToastUtil.showShort(context.getString(R.string.app_order_check_tips_empty_borrowing_rate));
                return;
            }
            // The callback receives the ordered display map first and the request parameter map
            // second.
            if (inDialogInterface != null) {
                inDialogInterface.onConfirmClick(generateCallbackMap(), generateParamMap());
            }
            // Nulling the popup after dismiss means a second click finds nothing to dismiss.
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }



    /**
     * Request parameters: raw period value, year rate, integer quantity and mode code.
     */
    private HashMap<String, String> generateParamMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("borrowPeriodIn", borrowPeriodIn);
        params.put("yearRate", String.valueOf(marginInYearRate));
        // 数量仅取小数点前的整数部分
        String formNum = borrowNumberInput.contains(".") ? borrowNumberInput.split("\\.")[0] : borrowNumberInput;
        params.put("number", formNum);
        params.put("marginInType", borrowOrderType); //"1" 代表指定利率，"2" 代表 市价
        return params;
    }

    /**
     * Keys look like string resource names and the insertion order is kept, presumably so the
     * receiver can list them in a fixed sequence.
     */
    private LinkedHashMap<String, String> generateCallbackMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("app_system_set_margin_contract_name", contractInfo.getContractName());
        map.put("app_order_margin_contract_code", contractInfo.getContractNo());
        map.put("app_trade_check_margin_in_period", marginInPeriod); //融入期限
        map.put("app_trade_check_margin_in_amount", borrowNumberInput);
        map.put("app_trade_check_margin_in_type", marginInType); // 融入方式
        // Year and day rate entries are added only in specified-rate mode, with 2 and 3 decimals.
        // The interest is always added, with 2 decimals.
        if (TextUtils.equals("1", borrowOrderType)) {//指定利率
            map.put("app_trade_check_margin_in_rate", ArithDecimal.formatDouNum(String.valueOf(marginInYearRate),2)); // 融入 年利率
            map.put("app_trade_check_margin_in_day_rate", ArithDecimal.formatDouNum(String.valueOf(marginInDayRate),3)); // 融入 日利率
        }
        map.put("app_trade_check_margin_in_day_interest", ArithDecimal.formatDouNum(String.valueOf(marginInDayInterest),2)); // 融入 融入日利息
        return map;
    }

    /**
     * 初始化取消按钮
     */
    private void initCancelBtn() {
        // Dismisses without calling the callback.
        cancelLayout.setOnClickListener( ( v) -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    /**
     * 初始化融入利率输入框
     */
    private void initRateEdit() {
        // Like the amount, the rate input uses the custom keypad instead of the system keyboard.
        SoftKeyboardUtils.hideSystemKeyboard(rateEdit);
        rateEdit.setInputType(InputType.TYPE_NULL);
        // Opens the keypad in mode 2 with a 0 step and targets rateEdit.
        rateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contractInfo != null) {
                    keyContentPopupWindow.setStockKeyProperty(contractInfo,2,0d,null, 2, 0d,
                            context.getString(R.string.app_order_hold_margin_out_dialog_year_rate),rateEdit,null,null,false);
                }

            }
        });

        // Each rate change updates the year and day rate and the interest; afterTextChanged then
        // refreshes the comparison tip.
        rateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // inputLogicOfRate may rewrite the text, so the value is read back from rateEdit
                // instead of from s.
                inputLogicOfRate(rateEdit, s);
                String value = rateEdit.getText().toString();
                if (StringUtils.isNotEmpty(value)) {
                    if (value.endsWith(".")) {//输入过程中不执行
                        return;
                    }
                    marginInYearRate = Double.parseDouble(value);
                    // The day rate is the year rate over 3.65, so 7.3 gives 2.000.
                    marginInDayRate = marginInYearRate / 3.65;
                    tvdayRate.setText(ArithDecimal.formatDouNum(marginInDayRate,3));

                    // Recomputes the interest from the amount, the price and the new year rate.
                    calculateLimit();
                } else {
                    // Clearing the rate zeroes the displays and the year rate; marginInDayRate
                    // keeps its last value.
                    rateEdit.setHint("0.00");
                    tvdayInterest.setText( "0.00"+context.getString(R.string.bizhong_gangbi));
                    tvdayRate.setText("0.000");
                    marginInYearRate = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change, so the tip matches the rate just parsed.
                refreshRateTips();
            }
        });
    }

    /**
     * 初始化融入方式选择框
     */
    private void initOrderType() {
        // Index 0 is market and index 1 is specified rate; these map to codes "2" and "1".
        String[] types = {context.getString(R.string.orderpage_shijia),context.getString(R.string.orderpage_xianjia)};
        // The mode saved for this account, default 0, so market mode is restored unless specified
        // mode was saved.
        currentMarginInTypeIndex = getSelectedMarginInOrderType();
        if (currentMarginInTypeIndex == 0) {
            borrowOrderType = "2";
        }else {
            borrowOrderType = "1";
        }

        tvType.setText(types[currentMarginInTypeIndex]);
        marginInType = types[currentMarginInTypeIndex];

        // The rate input, the day rate and the tip area appear only in specified mode.
        yearRateLayout.setVisibility(currentMarginInTypeIndex == 0 ? View.GONE : View.VISIBLE );
        dayrateLayout.setVisibility(currentMarginInTypeIndex == 0 ? View.GONE : View.VISIBLE);
        tipsroom.setVisibility(currentMarginInTypeIndex == 0 ? View.GONE : View.VISIBLE);

        //融入方式推送 刷新具体期数的 利率 和 利息
        refreshDayRateAndInterest();
        refreshMarketInfo(contractInfo,amountEdit.getText().toString(),inputPrice);

        // Toggle for the mode list, built the same way as the period list.
        typeLayout.setOnClickListener( (v)-> {

            // Closes the period list before opening the mode list.
            if (scrollView.getVisibility() == View.VISIBLE) {
                periodsWrapper.removeAllViews();
                scrollView.setVisibility(View.GONE);
            }

            if (typeWrapper.getVisibility() == View.GONE) {
                typeWrapper.setVisibility(View.VISIBLE);
                for (int i = 0; i < types.length; i++) {
                    int index = i;
                    typeWrapper.addView(createSelectItem(typeLayout, types[i], i,
                            currentMarginInTypeIndex, ()-> {
                                tvType.setText(types[index]);
                                currentMarginInTypeIndex = index;
                                // Keeps borrowOrderType in step with the index, because confirm
                                // and both maps read the code, not the index.
                                if (index == 0) {
                                    borrowOrderType = "2"; //市价
                                }else {
                                    borrowOrderType = "1"; //指定利率
                                }
                                marginInType = types[index];

                                // After the visibility change, the interest is refreshed for the
                                // new mode and the mode is saved for the account.
                                yearRateLayout.setVisibility(index == 0?View.GONE:View.VISIBLE);
                                dayrateLayout.setVisibility(currentMarginInTypeIndex == 0 ? View.GONE : View.VISIBLE );
                                tipsroom.setVisibility(currentMarginInTypeIndex == 0 ? View.GONE : View.VISIBLE);

                                typeWrapper.removeAllViews();
                                typeWrapper.setVisibility(View.GONE);


                                //融入方式推送 刷新具体期数的 利率 和 利息
                                refreshDayRateAndInterest();
                                refreshMarketInfo(contractInfo,amountEdit.getText().toString(),inputPrice);

                                //记录融入方式
                                recordMarginInOrderType(currentMarginInTypeIndex);

                            }));
                }
            }else {
                typeWrapper.removeAllViews();
                typeWrapper.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 设置合约对象
     */
    public MarginInDialog setContract(ContractInfo contractInfo) {
        // Returns this so the setters can be chained before show.
        this.contractInfo = contractInfo;
        return this;
    }

    /**
     * 当前价格入参
     */
    public MarginInDialog setCurrPrice(String currPrice) {
        // The price is read when the views are built in show and during later calculations, so
        // setting it after show affects only the later calculations.
        inputPrice = currPrice;
        return this;
    }
    /**
     * 持仓数据入参，当前不做处理
     */
    public MarginInDialog setHoldInfoStock(HoldResponseInfoStock mInfoStock) {
        // Accepts the holding and returns this without storing anything.
        return this;
    }

    /**
     * The listener is optional; see the confirm handler.
     */
    public MarginInDialog setBtnClickInterface(MarginInDialogInterface dialogInterface) {
        inDialogInterface = dialogInterface;
        return this;
    }

    /**
     * Receives the ordered display entries and the request parameters when the user confirms.
     */
    public interface MarginInDialogInterface {
        void onConfirmClick(LinkedHashMap<String, String> map, HashMap<String, String> params);
    }

    /**
     * Does nothing while the popup is already showing. The views are wired only after the popup is
     * shown, so layout params exist to resize.
     */
    public void show() {
        if (!popupWindow.isShowing()) {
            popupWindow.showPopupWindow();
            // Sets the dialog width to 90% of the window and centres it; a NullPointerException
            // anywhere in the setup is only printed.
            try {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marginInView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = (int) (DensityUtil.getWindowWidth(context) * 0.9);
                    layoutParams.gravity = Gravity.CENTER;
                    marginInView.setLayoutParams(layoutParams);
                }
                // Binds and initialises all views and listeners each time the popup opens.
                initView();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Saved period per stock account, default "0".
     */
    private String getSelectedMarginInRecord() {
        return (String) SharePrefUtil.get(context, StringUtils.combineString("period_margin_in_", Global.stockUserAccount), "0");
    }

    /**
     * Writes the raw period value under the same per-account key that the read uses.
     */
    private void recordSelectedMarginInPeriod(String period) {
        SharePrefUtil.put(context, StringUtils.combineString("period_margin_in_", Global.stockUserAccount), period);
    }


    /**
     * Saved mode index per stock account under its own key prefix, default 0.
     */
    private int getSelectedMarginInOrderType() {
        return (int) SharePrefUtil.get(context, StringUtils.combineString("order_type_by", Global.stockUserAccount), 0);
    }

    /**
     * Stores the index, not the "1" or "2" code.
     */
    private void recordMarginInOrderType(int orderType) {
        SharePrefUtil.put(context, StringUtils.combineString("order_type_by", Global.stockUserAccount), orderType);
    }

    /**
     * 计算利率日利率 ，利息
     */
    private void  refreshDayRateAndInterest(){

        // Market mode takes its values from refreshMarketInfo, so nothing is reset here.
        if (currentMarginInTypeIndex == 0) {//市价
            return;
        }

        // In specified mode, a zero or empty rate resets the day interest and day rate displays
        // only; the fields are left unchanged.
        if (marginInYearRate == 0 || StringUtils.isEmpty(rateEdit.getText().toString())) {
            tvdayInterest.setText( "0.00"+context.getString(R.string.bizhong_gangbi));
            tvdayRate.setText("0.000");
        }

    }

    /**
     * 融入利率与各档买价的最高、最低值比较提示
     */
    private void refreshRateTips(){
        // The tip starts hidden and is shown only when a comparison below fails.
        rateTips.setVisibility(View.GONE);

        if (marginInYearRate == 0) {
            return;
        }

        if (marginInmarketInfo != null) {

            // Both bounds come from the ten buy price levels; the flag selects which of the two
            // picks is returned, named buyPrice for the higher and salesPrice for the lower.
            String buyPrice = StringUtils.pickBigOrSmallOne(true, marginInmarketInfo.buyPrice , marginInmarketInfo.buyPrice2, marginInmarketInfo.buyPrice3, marginInmarketInfo.buyPrice4, marginInmarketInfo.buyPrice5, marginInmarketInfo.buyPrice6, marginInmarketInfo.buyPrice7, marginInmarketInfo.buyPrice8, marginInmarketInfo.buyPrice9, marginInmarketInfo.buyPrice10);

            String salesPrice = StringUtils.pickBigOrSmallOne(false, marginInmarketInfo.buyPrice , marginInmarketInfo.buyPrice2, marginInmarketInfo.buyPrice3, marginInmarketInfo.buyPrice4, marginInmarketInfo.buyPrice5, marginInmarketInfo.buyPrice6, marginInmarketInfo.buyPrice7, marginInmarketInfo.buyPrice8, marginInmarketInfo.buyPrice9, marginInmarketInfo.buyPrice10);

            double dbuyPrice = 0;
            if (StringUtils.isNotEmpty(buyPrice)) {
                dbuyPrice = Double.parseDouble(buyPrice);
            }
            double dsalesPrice = 0;
            if (StringUtils.isNotEmpty(salesPrice)) {
                dsalesPrice = Double.parseDouble(salesPrice);
            }
            // Without usable quotes there is nothing to compare, so the tip stays hidden.
            if (dbuyPrice ==0 && dsalesPrice == 0) {
                return;
            }

            // A rate above the upper bound shows the higher tip. If the rate is also below the
            // lower bound, the second block overwrites the text.
            if (marginInYearRate > dbuyPrice) {
                rateTips.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(context.getString(R.string.app_order_hold_margin_in_dialog_year_rate_higher_tips_before));

                stringBuilder.append(ArithDecimal.formatDouNum(buyPrice,2));

                stringBuilder.append(context.getString(R.string.app_order_hold_margin_in_dialog_year_rate_higher_tips_after));
                rateTips.setText(  stringBuilder.toString());
            }
            // A rate below the lower bound shows the lower tip with that bound at 2 decimals.
            if (marginInYearRate < dsalesPrice) {
                rateTips.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(context.getString(R.string.app_order_hold_margin_in_dialog_year_rate_lower_tips_before));

                stringBuilder.append(ArithDecimal.formatDouNum(salesPrice,2));

                stringBuilder.append(context.getString(R.string.app_order_hold_margin_in_dialog_year_rate_lower_tips_after));
                rateTips.setText(  stringBuilder.toString());
            }
        }

    }

    /**
     * 根据期数获取正确的 利率对象
     */
    private void refreshMarketInfo(ContractInfo  contractInfo , String num, String price){

       // Looks up the quote by exchange number, contract number and the selected period's
       // parameter form, so changing the period changes the entry.
       MarketInfo markInfo =   Global.gSecuritiesMarketMap.get( StringUtils.combineString ( Arrays.asList( contractInfo.getExchangeNo(), contractInfo.getContractNo(), transformIntoPeriodParams(Global.BorrowDays.get(currentMarginInPeriodIndex))),""));

        marginInmarketInfo = markInfo;

        // In market mode the year rate comes from salePrice, else productRefRate, else buyPrice.
        // If none has a value or there is no entry, the interest area is hidden.
        if (currentMarginInTypeIndex == 0) {
            //市价
            if (marginInmarketInfo != null && ! (CommonUtils.isCurrPriceEmpty(marginInmarketInfo.buyPrice) && CommonUtils.isCurrPriceEmpty(marginInmarketInfo.productRefRate) && CommonUtils.isCurrPriceEmpty(marginInmarketInfo.salePrice))) {
                // The first non-empty source wins and then feeds calculate with the given amount
                // and price.
                if ( !CommonUtils.isCurrPriceEmpty(marginInmarketInfo.salePrice) ) {
                    marginInYearRate = Double.parseDouble(marginInmarketInfo.salePrice);
                    dayInterestLayout.setVisibility(View.VISIBLE);
                    calculate(num, price); //计算
                }else if(!CommonUtils.isCurrPriceEmpty(marginInmarketInfo.productRefRate)) {
                    marginInYearRate = Double.parseDouble(marginInmarketInfo.productRefRate);
                    dayInterestLayout.setVisibility(View.VISIBLE);
                    calculate(num, price); //计算
                }else if (!CommonUtils.isCurrPriceEmpty(marginInmarketInfo.buyPrice)) {
                    marginInYearRate = Double.parseDouble(marginInmarketInfo.buyPrice);
                    dayInterestLayout.setVisibility(View.VISIBLE);
                    calculate(num, price); //计算
                } else {
                    dayInterestLayout.setVisibility(View.GONE);
                }

            }else {
                dayInterestLayout.setVisibility(View.GONE);
            }

        }else {
            //指定利率
            dayInterestLayout.setVisibility(View.VISIBLE);
            // In specified mode an empty rate zeroes all three values. A trailing "." skips the
            // parse until the number is complete.
            if (StringUtils.isEmpty( rateEdit.getText().toString())) {

                marginInDayInterest = 0; //日利息清零
                marginInDayRate = 0; //日利率清零
                marginInYearRate = 0; //年利率清零
            } else if (!rateEdit.getText().toString().endsWith(".")) {
                // Parses the typed rate, derives the day rate as in the rate watcher, and
                // recomputes the interest.
                marginInYearRate = Double.parseDouble(rateEdit.getText().toString());
                marginInDayRate = marginInYearRate / 3.65;
                calculateLimit();
            }
            refreshRateTips();
        }
    }

    /**
     *  计算利息，利率，是市价的时候
     * @param num 借入数量
     * @param price 价格
     */
    private void calculate(String num, String price) {
        // The day rate is set before the input checks, so it follows the market rate even when the
        // interest stays hidden.
        marginInDayRate = marginInYearRate / 3.65;

        // Without an amount or a price the interest area is hidden instead of showing zero.
        if (StringUtils.isEmpty(num) || StringUtils.isEmpty(price)) {
            dayInterestLayout.setVisibility(View.GONE);
            return;
        }

        BigDecimal bigPrice = new BigDecimal(price);
        // The day interest is amount times year rate over 36500, times the price. For example, 100
        // shares at rate 3.65 and price 10 give 100 × 3.65 / 36500 = 0.01, then × 10 = 0.10.
        double v = Double.parseDouble(num) * marginInYearRate / 36500.0;
        // The BigDecimal product is converted back to a double through its string form before it
        // is formatted to 2 decimals.
        marginInDayInterest = Double.parseDouble(String.valueOf(bigPrice.multiply(new BigDecimal(v))));
        tvdayInterest.setText(ArithDecimal.formatDouNum(String.valueOf(marginInDayInterest), 2) + context.getString(R.string.bizhong_gangbi));

    }

    /**
     * 计算利息，指定利率的时候
     */
    private void calculateLimit(){


        // Needs an amount, a rate and a price; otherwise it shows 0.00 with the currency text and
        // leaves marginInDayInterest unchanged.
        if (StringUtils.isEmpty(amountEdit.getText().toString()) || StringUtils.isEmpty(rateEdit.getText().toString())|| StringUtils.isEmpty(inputPrice)) {
            tvdayInterest.setText("0.00"+context.getString(R.string.bizhong_gangbi));
            return;
        }

        BigDecimal bigPrice = new BigDecimal(inputPrice);
        // Uses the same formula as calculate, but reads the amount from the field and relies on
        // the caller to have set marginInYearRate beforehand.
        double v = Double.parseDouble(amountEdit.getText().toString()) * marginInYearRate / 36500.0;
        marginInDayInterest = Double.parseDouble(String.valueOf(bigPrice.multiply(new BigDecimal(v))));
        tvdayInterest.setText(ArithDecimal.formatDouNum(String.valueOf(marginInDayInterest), 2) + context.getString(R.string.bizhong_gangbi));
    }
}
