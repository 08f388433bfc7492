/*
 * Builds the two stock lending popups, one for lending shares out and one for borrowing them in,
 * and keeps each popup's current choices in fields that the confirm and refresh code read later.
 * For lending out, alertMarginOutDialog stores the price and checks the loanable volume. It then
 * builds the form with generateMarginOutView, and on confirm it validates the inputs and either
 * opens createConfirmDialog or sends the order at once, depending on Global.gNeedOrderComfirm. For
 * borrowing in, createMarginInView builds the form. After each period or type change,
 * refreshMarketInfo looks up market data and calculate derives the daily figures from the annual
 * rate. Both forms take their period list from Global.BorrowDays and remember the last picked
 * period per account in shared preferences.
 */
package com.dalverix.android.common.business.proxyview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.dalverix.android.common.view.dialog.BaseDialog;
import com.dalverix.android.common.view.popup.AccessPopupWindow;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * stock 借入借出 公共逻辑部分View
 */
public class StockTab2TradeProxyView {

    /**
     * Used to inflate layouts, read string and colour resources, reach shared preferences and
     * create the order sender.
     */
    private Context mContext;
    /**
     * Lend-out annual rate, parsed from the rate field in its text watcher. It is reset to 0 each
     * time the form is built, and confirm refuses to proceed while it is 0.
     */
    public double yearRate;
    /**
     * Lend-out daily figure shown under the rate, always yearRate / 3.6 at the time it is set; for
     * example 7.2 gives 2.000 when formatted to three places.
     */
    public double dayRate;
    /**
     * Step used by the lend-out plus and minus buttons and passed to the quantity keypad; looked
     * up per exchange and commodity, with 100 used when the lookup returns 0.
     */
    public int lotSize;
    /**
     * Price saved by alertMarginOutDialog; updateDayMarginOutHKD skips the interest when it is
     * empty or "--".
     */
    private String mCurrPrice;

    /**
     * Obtained once in the constructor, so the rate and quantity fields of every form built by
     * this object open the same keypad popup.
     */
    private KeyContentPopupWindow keyContentPopupWindow;
    /**
     * Both lend-out keypad click handlers do nothing while this is null, so setContractInfo must
     * run before the fields can be edited.
     */
    private ContractInfo contractInfo;

    // 借出相关
    public String marginPeriod;                                         //借出期限
    /**
     * Loanable volume as text, shown again in the confirm dialog; set to "" when the holding has
     * nothing to lend.
     */
    public String marginableAmount;                                     //可借出数量
    private String day;                                                 //天数
    /**
     * Last quantity parsed from the lend-out field. Empty text leaves the previous value in place
     * until afterTextChanged writes "0". Confirm rejects 0 and anything above canLoanVol.
     */
    public int marginInput = 0;                                         //借出数量
    /**
     * Index into Global.BorrowDays for the lend-out period. It is restored from preferences when
     * the form is built, and keeps its earlier value when no saved period matches.
     */
    public int currentPeriodIndex = 0;
    public String stockName;
    /**
     * Label of the chosen validity option, shown in the confirm dialog; always changed together
     * with borrowValidateType.
     */
    public String workablePeriod;
    public int currentWorkAbleIndex = 0;
    /**
     * Raw period value for borrowing in, exactly as stored in Global.BorrowDays and in
     * preferences.
     */
    public String borrowPeriodIn = "0";
    /**
     * Raw lend-out period sent with the order, for example "30", or "0", which transform shows as
     * the no-limit label.
     */
    public String borrowPeriodOut = "0";
    /**
     * Only the borrow-in type picker changes this: index 0 sets "2" and index 1 sets "1".
     */
    public String borrowOrderType = "2";                                //市价(借入/借出)    2    限价(借入)    1
    /**
     * Reset to "1" every time the lend-out form is built, so the validity choice is not carried
     * over from a previous popup.
     */
    public String borrowValidateType = "1";                            //当日有效    1    永久有效    2

    // 借入相关
    public int currentMarginInPeriodIndex = 0;
    /**
     * Borrow-in type index. Index 0 hides the rate inputs and takes the rate from market data;
     * index 1 shows them and uses the typed rate. createMarginInView does not reset it, so the
     * last choice carries over.
     */
    public int currentMarginInTypeIndex = 0;
    public String marginInPeriod;                                       //借入期限
    public String marginInType;                                         //借入类型
    /**
     * Market entry for the current borrow-in contract and period, set by refreshMarketInfo and
     * read by refreshRateTips for its buy-price bounds; null turns the tips off.
     */
    private MarketInfo marginInmarketInfo = null;
    public double marginInYearRate;                                      //年利率
    public double marginInDayRate;                                       //日利率
    public double marginInDayInterest;                                   //日利息
    /**
     * Kept as a field, unlike the lend-out rate field, because refreshMarketInfo reads its text
     * outside the watcher; each createMarginInView call rebinds it to the newest form.
     */
    private EditText rateEdit;
    /**
     * Borrow-in tip label. generateMarginOutView uses a local variable with the same name, so this
     * field only ever refers to the borrow-in form.
     */
    private TextView rateTips;
    /**
     * Created lazily on the first send and reused for every later lend-out order from this object.
     */
    private StockTraderOrder stockTraderOrder;
    /**
     * These borrow-in views are bound in createMarginInView; refreshDayRateAndInterest, calculate
     * and refreshMarketInfo write to them, so those must only run after a form has been built.
     */
    private TextView tvdayRate;
    private TextView tvdayInterest;
    private LinearLayout dayInterestLayout;
    /**
     * Market entry for the lend-out contract and the chosen period, used only for the rate tips;
     * it is null when the map has no entry for the key.
     */
    private MarketInfo marginOutMarketInfo;
    /**
     * Lend-out daily interest as an unformatted decimal string from updateDayMarginOutHKD; the
     * confirm dialog shows "0.00" while it is empty.
     */
    public String dayInterest;

    /**
     * Takes the keypad popup from KeyContentPopupWindow.getInstances once, so every field built
     * later shares it.
     */
    public StockTab2TradeProxyView(Context mContext) {
        this.mContext = mContext;
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(mContext, null);
    }

    /**
     * Must be called before the lend-out fields are tapped; without it the keypads never open.
     */
    public void setContractInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
    }

    //借出
    public View generateMarginOutView(final HoldResponseInfoStock infoHold, String currPrice, final AccessPopupWindow.BtnClickCallback callback) {
        // Inflates the lend-out form and wires each control to the shared fields: period dropdown,
        // validity choice, quantity field with lot steps, and annual rate with tips. Cancel and
        // confirm are only forwarded to callback, and the interest uses mCurrPrice rather than the
        // currPrice argument.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_margin_out, null);
        TextView tv_name = rootView.findViewById(R.id.dialog_margin_out_name);
        TextView tv_amount = rootView.findViewById(R.id.dialog_margin_out_amount);

        stockName = infoHold.FCommodityName;
        tv_name.setText(stockName);
        // The amount shown is canLoanVol, the same value that confirm later uses as the upper
        // limit for the quantity.
        tv_amount.setText(String.valueOf(infoHold.canLoanVol));

        final LinearLayout periodsList = rootView.findViewById(R.id.dialog_margin_out_period_wrapper);
        final RelativeLayout periodsLayout = rootView.findViewById(R.id.dialog_margin_out_period_root);
        final TextView tvPeriods = rootView.findViewById(R.id.dialog_margin_out_period);
        final TextView rateTips = rootView.findViewById(R.id.dialog_margin_out_year_rate_tips);//年利率小贴士
        final View scrollView = rootView.findViewById(R.id.dialog_margin_out_period_scroll_holder);
        // 内嵌布局中如果用 ListView - ScrollView 的方式会导致scroll没办法点击，所以手动设置scroll容器的高度 保证不大于5
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // With more than five periods the list is fixed at 140dp so it scrolls; with five or fewer
        // it wraps its rows. Seven periods, for example, give a 140dp scrolling list.
        if (Global.BorrowDays.size() > 5) {
            layoutParams.height = DensityUtil.dp2px(mContext, 140);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        scrollView.setLayoutParams(layoutParams);
        // 获取上一次缓存的 该账号的 期限号
        String currFormerPeriod = getSelectedMarginOutRecord();
        // The first period equal to the saved raw value wins. Global.BorrowDays must not be empty,
        // because the lines below read the entry at currentPeriodIndex and List.get throws on an
        // empty list.
        for (int i = 0; i < Global.BorrowDays.size(); i++) {
            if (TextUtils.equals(currFormerPeriod, Global.BorrowDays.get(i))) {
                currentPeriodIndex = i;
                break;
            }
        }
        // Two forms of the same choice are kept: marginPeriod is the display text for labels and
        // dialogs, and borrowPeriodOut is the raw value sent with the order.
        marginPeriod = transform(Global.BorrowDays.get(currentPeriodIndex));
        borrowPeriodOut = Global.BorrowDays.get(currentPeriodIndex);

        // 按交易所、合约和期限取当前期限的行情
        String combinedString = StringUtils.combineString(Arrays.asList(infoHold.FExchangeNo, infoHold.FCommodityNo, transformIntoPeriodParams(Global.BorrowDays.get(currentPeriodIndex))), "");
        // The key joins exchange number, commodity number and the period in the _<days>_D form, so
        // period "30" contributes "_30_D"; a missing entry leaves this null and turns the rate
        // tips off.
        marginOutMarketInfo = Global.gSecuritiesMarketMap.get(combinedString);

        tvPeriods.setText(marginPeriod);
        // Works as a toggle. Opening builds one row per period, so the highlight always follows
        // currentPeriodIndex; closing, or picking a row, removes the rows again.
        periodsLayout.setOnClickListener(item -> {
            if (scrollView.getVisibility() == View.GONE) {
                scrollView.setVisibility(View.VISIBLE);
                // 小于 5 条的话 按条数累加高度
                if (Global.BorrowDays.size() < 5) {
                    // With fewer than five periods the height starts from 0 and grows by 30dp per
                    // row, so three periods give 90dp. With exactly five it stays wrap-content,
                    // and with more it stays at 140dp.
                    layoutParams.height = 0;
                }
                for (int i = 0; i < Global.BorrowDays.size(); i++) {
                    final int tmp = i;
                    // The loop index is copied into tmp so each row's callback keeps its own
                    // period.
                    periodsList.addView(createSelectItem(periodsLayout, transform(Global.BorrowDays.get(tmp)), tmp, currentPeriodIndex, new AccessPopupWindow.ItemClickCallback() {
                        @Override
                        public void onPopItemClick() {
                            tvPeriods.setText(transform(Global.BorrowDays.get(tmp)));
                            currentPeriodIndex = tmp;
                            // The pick updates the label, the index and the raw value, saves the
                            // choice for this account, and closes the list.
                            borrowPeriodOut = Global.BorrowDays.get(tmp);

                            // 保存一次当前账号选定的期限 以便下次直接出来
                            recordSelectedMarginOutPeriod(borrowPeriodOut);
                            marginPeriod = transform(Global.BorrowDays.get(currentPeriodIndex));
                            periodsList.removeAllViews();
                            scrollView.setVisibility(View.GONE);
                            // 当改变期限的情况下，重新获取当前的行情
                            String combinedString = StringUtils.combineString(Arrays.asList(infoHold.FExchangeNo, infoHold.FCommodityNo, transformIntoPeriodParams(Global.BorrowDays.get(tmp))), "");
                            // The market entry is looked up again for the new period, so the next
                            // rate edit is checked against that period's prices.
                            marginOutMarketInfo = Global.gSecuritiesMarketMap.get(combinedString);
                            return;
                        }
                    }));
                    if (Global.BorrowDays.size() < 5) {
                        layoutParams.height += DensityUtil.dp2px(mContext, 30);
                    }
                }
            } else {
                periodsList.removeAllViews();
                scrollView.setVisibility(View.GONE);
            }
        });

        // The two validity rows act as a pair of radio buttons; the visible stroke marks the
        // chosen one.
        final LinearLayout workableCurrentLayout = rootView.findViewById(R.id.dialog_margin_out_workable_date_current_room);
        final LinearLayout workableForeverLayout = rootView.findViewById(R.id.dialog_margin_out_workable_date_forever_room);
        final FrameLayout workableCurrentFrameLayout = rootView.findViewById(R.id.dialog_margin_out_workable_date_current_check_fl);
        final FrameLayout workableForeverFrameLayout = rootView.findViewById(R.id.dialog_margin_out_workable_date_forever_check_fl);
        final AccessSelectorLayout workableCurrentStroke = rootView.findViewById(R.id.dialog_margin_out_workable_date_current_check_selector);
        final AccessSelectorLayout workableForeverStroke = rootView.findViewById(R.id.dialog_margin_out_workable_date_forever_check_selector);
        // 每手数量 -- 用于数量加减，未配置时默认 100
        lotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), StringUtils.combineString(infoHold.FExchangeNo, infoHold.FCommodityNo));
        if (lotSize == 0) {
            lotSize = 100;
        }

        // 有效期
        final String[] workable = {mContext.getString(R.string.app_margin_period_workable_date_current), mContext.getString(R.string.app_margin_period_workable_date_permenent)};
        // Each new form starts on the first option with type "1", whatever was chosen in an
        // earlier popup.
        workableCurrentStroke.setVisibility(View.VISIBLE);
        workablePeriod = workable[0];
        borrowValidateType = "1";
        // Each click shows its own stroke, hides the other one and sets the label and type
        // together: the first option maps to "1" and the second to "2".
        workableCurrentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workableCurrentStroke.setVisibility(View.VISIBLE);
                workableForeverStroke.setVisibility(View.GONE);
                workablePeriod = workable[0];
                borrowValidateType = "1";
            }
        });
        workableForeverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workableCurrentStroke.setVisibility(View.GONE);
                workableForeverStroke.setVisibility(View.VISIBLE);
                workablePeriod = workable[1];
                borrowValidateType = "2";
            }
        });

        // 点击空白处收起期限列表
        rootView.setOnClickListener(view -> {
            // A tap on the background only collapses the period list when it is open; otherwise it
            // does nothing.
            if (scrollView.getVisibility() == View.VISIBLE) {
                periodsList.removeAllViews();
                scrollView.setVisibility(View.GONE);
            }
        });


        // 利息
        final TextView tvDay = rootView.findViewById(R.id.dialog_margin_out_interest_value);
        // The quantity field takes input only from the shared keypad, never from the system
        // keyboard.
        final EditText loanNumberEdit = rootView.findViewById(R.id.dialog_margin_out_et_num);
        // 关闭键盘
        SoftKeyboardUtils.hideSystemKeyboard(loanNumberEdit);
        // With TYPE_NULL no system keyboard appears; text arrives through the keypad opened by
        // this field's click listener.
        loanNumberEdit.setInputType(InputType.TYPE_NULL);
        final LinearLayout numberRoot = rootView.findViewById(R.id.dialog_margin_out_et_root);
        // This listener consumes every event by returning true. It sets the global highlight flags
        // on press and tints the field only when it has text, then turns the release into
        // performClick, which opens the keypad.
        loanNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Global.isTradeOrderHighLight = true;
                    Global.isTradeOrderCountHighLight = true;
                    if (!CommonUtils.isEmpty(loanNumberEdit.getText().toString())) {
                        loanNumberEdit.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            }
        });

        // 借出数量校验
        loanNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // marginInput follows every non-empty change. Integer.parseInt throws on text that is
            // not a plain int or is outside int range, so the field must receive digits only.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String targetStr = s.toString();
                if (StringUtils.isNotEmpty(targetStr)) {
                    marginInput = Integer.parseInt(targetStr);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Negative values are set back to "0" with the cursor at the end, and empty text
                // becomes "0". Then the daily interest is recalculated with the new quantity.
                String targetStr = s.toString();
                if (StringUtils.isNotEmpty(targetStr)) {
                    int i = Integer.parseInt(targetStr);
                    if (i < 0) {
                        loanNumberEdit.setText(String.valueOf(0));
                        loanNumberEdit.setSelection(loanNumberEdit.getText().length() );
                    }
                } else {
                    // This setText runs the watcher again; the second pass sees "0", so
                    // marginInput becomes 0 and the recursion stops there.
                    loanNumberEdit.setText("0");
                }
                // The rate field is found by id here because its local variable is declared
                // further down the method.
                EditText rateEdit = rootView.findViewById(R.id.dialog_margin_out_year_rate_edit);
                updateDayMarginOutHKD(tvDay, rateEdit);
            }
        });
        // Setting the initial text fires the watcher, so marginInput starts at canLoanVol without
        // further code.
        loanNumberEdit.setText(String.valueOf(infoHold.canLoanVol));
        // 数量加减
        TextView tv_minus = rootView.findViewById(R.id.dialog_margin_out_tv_num_minus);
        final TextView tv_plus = rootView.findViewById(R.id.dialog_margin_out_tv_num_add);
        // Minus subtracts one lot and stops at zero: 250 with a lot of 100 becomes 150, and 50
        // becomes 0.
        tv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int amount = Integer.parseInt(loanNumberEdit.getText().toString());
                amount -= lotSize;
                amount = amount < 0 ? 0 : amount;
                loanNumberEdit.setText(String.valueOf(amount));
            }
        });

        // Plus adds one lot with no upper limit here; the canLoanVol limit is only checked on
        // confirm.
        tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int amount = Integer.parseInt(loanNumberEdit.getText().toString());
                amount += lotSize;
                loanNumberEdit.setText(String.valueOf(amount));
            }
        });

        // 年利率
        final EditText editText = rootView.findViewById(R.id.dialog_margin_out_year_rate_edit);
        // The rate field is also fed only by the keypad, which opens on click and only when
        // contractInfo is set.
        SoftKeyboardUtils.hideSystemKeyboard(editText);
        editText.setInputType(InputType.TYPE_NULL);
        // The rate keypad is set up with this field as its target, and the title comes from the
        // year-rate string.
        editText.setOnClickListener(view -> {
            if (contractInfo != null) {
                keyContentPopupWindow.setStockKeyProperty(contractInfo, 2, 0.0, null, 2, 0.0,
                        mContext.getString(R.string.app_order_hold_margin_out_dialog_year_rate), editText, null,
                        null, false);
            }
        });

        final TextView tv_dayrate = rootView.findViewById(R.id.dialog_margin_out_rate_value);
        // Cleared on each build so a rate left from an earlier popup cannot pass the zero check on
        // confirm.
        yearRate = 0.0;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // inputLogicOfRate may rewrite the text, so the value is read back from the field
            // rather than from s. A trailing dot such as "3." is skipped until a digit follows.
            // For example, "7.2" gives yearRate 7.2 and dayRate 2.000.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入逻辑
                inputLogicOfRate(editText, s);

                String rateStr = editText.getText().toString();
                if (StringUtils.isNotEmpty(rateStr)) {
                    if (rateStr.endsWith(".")) {
                        return;
                    }
                    yearRate = Double.parseDouble(rateStr);
                    dayRate = yearRate / 3.6;
                    tv_dayrate.setText(ArithDecimal.formatDouNum(dayRate, 3));
                    updateDayMarginOutHKD(tvDay, editText);
                } else {
                    editText.setHint("0.00");
                    tvDay.setText(new StringBuilder("0.00").append(mContext.getString(R.string.bizhong_gangbi)));
                    tv_dayrate.setText("0.000");
                    yearRate = 0.0;
                }
            }

            // The tip is hidden first, then shown again only when the rate falls outside the range
            // of the ten sale prices. With no market entry or empty text, no tip is shown.
            @Override
            public void afterTextChanged(Editable s) {
                String editStr = s.toString();
                rateTips.setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(editStr) && marginOutMarketInfo != null) {
                    // pickBigOrSmallOne picks the highest and the lowest of the ten sale-price
                    // levels; an empty result turns that bound off.
                    String highestRate = StringUtils.pickBigOrSmallOne(true, marginOutMarketInfo.salePrice, marginOutMarketInfo.salePrice2, marginOutMarketInfo.salePrice3, marginOutMarketInfo.salePrice4, marginOutMarketInfo.salePrice5, marginOutMarketInfo.salePrice6, marginOutMarketInfo.salePrice7, marginOutMarketInfo.salePrice8, marginOutMarketInfo.salePrice9, marginOutMarketInfo.salePrice10);
                    String lowestRate = StringUtils.pickBigOrSmallOne(false, marginOutMarketInfo.salePrice, marginOutMarketInfo.salePrice2, marginOutMarketInfo.salePrice3, marginOutMarketInfo.salePrice4, marginOutMarketInfo.salePrice5, marginOutMarketInfo.salePrice6, marginOutMarketInfo.salePrice7, marginOutMarketInfo.salePrice8, marginOutMarketInfo.salePrice9, marginOutMarketInfo.salePrice10);
                    double currRate = Double.parseDouble(editStr);
                    double highest = StringUtils.isNotEmpty(highestRate) ? Double.parseDouble(highestRate) : 0;
                    double lowest = StringUtils.isNotEmpty(lowestRate) ? Double.parseDouble(lowestRate) : 0;

                    // Above the highest level the higher tip names it. For example, with a top
                    // level of 5 a typed 6 shows a tip containing 5.00.
                    if (StringUtils.isNotEmpty(highestRate) && currRate > highest) {
                        rateTips.setVisibility(View.VISIBLE);
                        StringBuilder stringBuilder = new StringBuilder(mContext.getString(R.string.app_order_hold_margin_out_dialog_year_rate_higher_tips_before))
                                .append(ArithDecimal.formatDouNum(highestRate, 2))
                                .append(mContext.getString(R.string.app_order_hold_margin_out_dialog_year_rate_higher_tips_after));
                        rateTips.setText(stringBuilder.toString());
                    }
                    // With no lowest level, lowest is 0 and this branch cannot fire for the
                    // non-negative rates the field accepts.
                    if (currRate < lowest) {
                        rateTips.setVisibility(View.VISIBLE);
                        StringBuilder stringBuilder = new StringBuilder(mContext.getString(R.string.app_order_hold_margin_out_dialog_year_rate_lower_tips_before))
                                .append(ArithDecimal.formatDouNum(lowestRate, 2))
                                .append(mContext.getString(R.string.app_order_hold_margin_out_dialog_year_rate_lower_tips_after));
                        rateTips.setText(stringBuilder.toString());
                    }
                }
            }
        });

        // The quantity keypad receives lotSize and the field's container, so its stepping matches
        // the plus and minus buttons.
        loanNumberEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contractInfo != null) {
                    keyContentPopupWindow.setStockKeyProperty(contractInfo, 1, lotSize, null, 0, 0.0,
                            mContext.getString(R.string.app_order_hold_margin_out_dialog_marginout_number), loanNumberEdit, numberRoot,
                            null, false);
                }
            }
        });

        // 按钮
        AccessSelectorLayout cancelLayout = rootView.findViewById(R.id.dialog_margin_out_cancel);
        AccessSelectorLayout confirmLayout = rootView.findViewById(R.id.dialog_margin_out_confirm);
        // Neither button closes the form itself; the callback decides what happens, and a null
        // callback leaves both buttons inert.
        cancelLayout.setOnClickListener(view -> {
            if (callback != null) {
                callback.onCancelClick();
            }
        });
        confirmLayout.setOnClickListener(view -> {
            if (callback != null) {
                callback.onConfirmClick();
            }
        });
        return rootView;
    }


    /**
     * Computes daily interest as price × quantity × yearRate / 36000, so price 50, quantity 1000
     * and rate 7.2 give 10.00. It runs only when the rate text is non-empty and the price is
     * neither empty nor "--".
     */
    private void updateDayMarginOutHKD(TextView tvDay, EditText editText) {
        if (StringUtils.isNotEmpty(editText.getText().toString()) && !TextUtils.equals(mCurrPrice, "--") && StringUtils.isNotEmpty(mCurrPrice)) {
            BigDecimal bigDecimal = new BigDecimal(mCurrPrice);
            // The rate value comes from the yearRate field; the edit text only decides whether the
            // calculation runs at all.
            double pow = marginInput * yearRate / 36000;
            // new BigDecimal(double) keeps the full binary expansion, so the stored string can be
            // long; it is rounded to two places only when displayed. A non-numeric mCurrPrice
            // other than "--" makes the BigDecimal constructor throw.
            dayInterest = String.valueOf(bigDecimal.multiply(new BigDecimal(pow)));
            tvDay.setText(new StringBuilder(ArithDecimal.formatDouNum(dayInterest, 2)).append(mContext.getString(R.string.bizhong_gangbi)));
        }
    }


    // 获取上次选定的借出期限号
    private String getSelectedMarginOutRecord() {
        // The key adds the stock account to a fixed prefix, so each account keeps its own choice.
        // The default "0" matches a "0" period if the list has one.
        return (String) SharePrefUtil.get(mContext, StringUtils.combineString("period_margin_out_", Global.stockUserAccount), "0");
    }

    // 记录本次选定的借出期限号
    private void recordSelectedMarginOutPeriod(String bOut) {
        // Stores the raw period, not the display text, so the value compares directly with
        // Global.BorrowDays entries on the next build.
        SharePrefUtil.put(mContext, StringUtils.combineString("period_margin_out_", Global.stockUserAccount), bOut);
    }

    // 获取上次选定的借入期限号
    private String getSelectedMarginInRecord() {
        // Same scheme as the lend-out record under a separate prefix, so lending and borrowing
        // remember their periods independently.
        return (String) SharePrefUtil.get(mContext, StringUtils.combineString("period_margin_in_", Global.stockUserAccount), "0");
    }

    // 记录本次选定的借入期限号
    private void recordSelectedMarginInPeriod(String bOut) {
        // Called from the borrow-in period picker with the raw value of the picked period.
        SharePrefUtil.put(mContext, StringUtils.combineString("period_margin_in_", Global.stockUserAccount), bOut);
    }

    // 生成下拉选项
    private TextView createSelectItem(final View targetView, String content, int index, int currentIndex, final AccessPopupWindow.ItemClickCallback listener) {
        // Builds one dropdown row and forwards its click to listener; a null listener leaves the
        // row inert.
        TextView item = new TextView(mContext);
        // The row takes the measured width of targetView, so this only lines up once that view has
        // been laid out, which is the case when it is called from a click.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(targetView.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(params);
        item.setPadding(DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 5), DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 5));
        item.setText(content);
        // The row at currentIndex gets the highlight colour; every other row is grey.
        if (index == currentIndex) {
            item.setTextColor(mContext.getResources().getColor(R.color.new_text_optional));
        } else {
            item.setTextColor(mContext.getResources().getColor(R.color.colorGray_333333));
        }
        item.setOnClickListener(view -> {
            if (listener != null) {
                listener.onPopItemClick();
            }
        });
        return item;
    }

    /**
     * Entry point for lending out. The holding is cast to HoldResponseInfoStock, so any other
     * UnifiedResponseInfoHold type throws ClassCastException.
     */
    public void alertMarginOutDialog(UnifiedResponseInfoHold info, String currPrice) {
        mCurrPrice = currPrice;
        final HoldResponseInfoStock infoHold = (HoldResponseInfoStock) info;
        int marginAmount = infoHold.canLoanVol;
        // With canLoanVol of 0 or less no popup is built; a toast is shown and marginableAmount is
        // cleared.
        if (marginAmount > 0) {
            marginableAmount = String.valueOf(marginAmount);
            // The popup is 30dp narrower than the window.
            final AccessPopupWindow popupWindow = new AccessPopupWindow(mContext,
                    DensityUtil.getWindowWidth(mContext) - DensityUtil.dp2px(mContext, 30));
            View popView = generateMarginOutView(infoHold, currPrice, new AccessPopupWindow.BtnClickCallback() {
                @Override
                public void onCancelClick() {

                    // The soft keyboard is hidden through the rate field's window token, and only
                    // when both the service and the field are found.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    EditText etYearRate = popupWindow.getPopupWindow().getContentView().findViewById(R.id.dialog_margin_out_year_rate_edit);
                    if (null != imm && null != etYearRate) {
                        // 隐藏软键盘
                        imm.hideSoftInputFromWindow(etYearRate.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    popupWindow.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    // Checks run in a fixed order: rate not 0, quantity not 0, quantity not above
                    // canLoanVol. Any failure shows a toast and leaves the popup open; for
                    // example, 600 against a loanable 500 fails the last check.
                    if (yearRate == 0) {
                        ToastUtil.showShort(mContext.getString(R.string.app_order_check_tips_empty_lending_rate));
                        return;
                    }

                    if (marginInput == 0) {
                        ToastUtil.showShort(mContext.getString(R.string.app_order_check_tips_empty_lending_quantity));
                        return;
                    }
                    if (marginInput > marginAmount) {
                        ToastUtil.showShort(mContext.getString(R.string.app_order_hold_margin_out_marginable_out_of_range));
                        return;
                    }
                    // The popup closes before either the confirm dialog opens or the order is
                    // sent.
                    popupWindow.dismiss();

                    // When the flag is set, the order is sent only from the confirm dialog's
                    // button.
                    if (Global.gNeedOrderComfirm) {
                        createConfirmDialog(infoHold);
                    } else {
                        if (stockTraderOrder == null) {
                            stockTraderOrder = new StockTraderOrder(mContext);
                        }
                        // Sends the raw period, the rate as String.valueOf of the double (7.2
                        // becomes "7.2"), the quantity and the validity type. The same call
                        // appears in the confirm dialog.
                        stockTraderOrder.sendBorrowOrder(infoHold.FExchangeNo, infoHold.FCommodityNo, borrowPeriodOut, String.valueOf(yearRate), String.valueOf(marginInput), borrowValidateType);
                    }
                }
            });
            popupWindow.addData(popView);
            popupWindow.showPopupWindow();
        } else {
            marginableAmount = "";
            ToastUtil.showShort(mContext.getString(R.string.app_order_hold_margin_out_no_marginable));
        }
    }

    /**
     * Shows the current field values for review. Sending reads the same fields again when the
     * confirm button is tapped.
     */
    private void createConfirmDialog(final HoldResponseInfoStock infoHold) {
        final BaseDialog dialog = new BaseDialog(mContext);
        View confirmDialogView = dialog.setView(R.layout.dialog_margin_out_confirm);
        ((TextView) confirmDialogView.findViewById(R.id.access_dialog_layout_title)).setText(mContext.getString(R.string.app_order_hold_margin_out_confirm_dialog_title));
        TextView tvName = confirmDialogView.findViewById(R.id.dialog_margin_out_confirm_name);
        final TextView tvAmount = confirmDialogView.findViewById(R.id.dialog_margin_out_confirm_amount);
        final TextView tvPeriod = confirmDialogView.findViewById(R.id.dialog_margin_out_confirm_period);
        final TextView tvYearRate = confirmDialogView.findViewById(R.id.dialog_margin_out_confirm_year_rate_value);
        final TextView tvMarginAmount = confirmDialogView.findViewById(R.id.dialog_margin_out_confirm_margin_amount_value);
        final TextView tvWorkDate = confirmDialogView.findViewById(R.id.dialog_margin_out_confirm_workable_date);
        final TextView tvDayRate = confirmDialogView.findViewById(R.id.dialog_margin_out_confirm_rate_value);
        final TextView tvInterest = confirmDialogView.findViewById(R.id.dialog_margin_out_confirm_interest_value);

        // Every value shown comes from the shared fields set while the form was open, not from the
        // holding passed in, apart from the exchange and commodity used when sending.
        tvName.setText(stockName);
        tvAmount.setText(marginableAmount);
        tvPeriod.setText(marginPeriod);
        day = getDay(mContext, marginPeriod);
        tvYearRate.setText(ArithDecimal.formatDouNum(String.valueOf(yearRate), 2));
        tvMarginAmount.setText(String.valueOf(marginInput));
        tvWorkDate.setText(workablePeriod);
        tvDayRate.setText(ArithDecimal.formatDouNum(String.valueOf(dayRate), 3));
        // An empty dayInterest means the interest was never calculated, for example when the price
        // was "--", so "0.00" is shown instead.
        tvInterest.setText(StringUtils.isNotEmpty(dayInterest) ? ArithDecimal.formatDouNum(dayInterest, 2) : "0.00");

        confirmDialogView.findViewById(R.id.access_dialog_layout_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定借出
                if (stockTraderOrder == null) {
                    stockTraderOrder = new StockTraderOrder(mContext);
                }
                // The trader object is created on first use and shared with the direct-send path
                // in alertMarginOutDialog.
                stockTraderOrder.sendBorrowOrder(infoHold.FExchangeNo, infoHold.FCommodityNo, borrowPeriodOut, String.valueOf(yearRate), String.valueOf(marginInput), borrowValidateType);
                dialog.dismiss();
            }
        });
        confirmDialogView.findViewById(R.id.access_dialog_layout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // setCancelable(false) is chained before show, and the background is made transparent
        // after the dialog is shown.
        dialog.setCancelable(false).show();
        dialog.setBackgroundTransparent();
    }

    /**
     * 返回天数，无期限时为 "0天"
     */
    private static String getDay(Context context, String day) {
        // Maps the no-limit label to "0天"; any other value, including null or empty, is returned
        // unchanged.
        if (!TextUtils.isEmpty(day) && day.equals(context.getString(R.string.app_margin_period_no_limit))) {
            return "0天";
        }
        return day;
    }

    /**
     * Builds the borrow-in form. inputCount and inputPrice are captured by every callback and used
     * for the interest, so changes made after this call are not seen.
     */
    public View createMarginInView(final String inputCount, final String inputPrice, final ContractInfo contractInfo) {
        // Without a contract a blank TextView is returned, and none of the fields below are bound.
        if (contractInfo == null) {
            return new TextView(mContext);
        }
        // The three rate values are zeroed on every build, but the type and period indexes keep
        // their earlier values.
        marginInDayInterest = 0d;
        marginInDayRate = 0d;
        marginInYearRate = 0d;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_margin_in, null);
        final LinearLayout periodsList = rootView.findViewById(R.id.dialog_margin_in_periods_wrapper);
        final LinearLayout typeList = rootView.findViewById(R.id.dialog_margin_in_type_wrapper);
        final TextView tvPeriods = rootView.findViewById(R.id.dialog_margin_in_period);
        final View periodsLayout = rootView.findViewById(R.id.dialog_margin_in_period_root);
        final TextView tvType = rootView.findViewById(R.id.dialog_margin_in_type_value);
        final View typeRoot = rootView.findViewById(R.id.dialog_margin_in_type_root);
        final LinearLayout rateLayout = rootView.findViewById(R.id.dialog_margin_in_rate_layout);
        // These views are stored in fields because the refresh helpers below update them outside
        // this method.
        rateEdit = rootView.findViewById(R.id.dialog_margin_in_rate_layout_edit);
        rateTips = rootView.findViewById(R.id.dialog_margin_in_year_rate_tips);
        final LinearLayout dayRateLayout = rootView.findViewById(R.id.dialog_margin_in_day_rate_layout);
        dayInterestLayout = rootView.findViewById(R.id.dialog_margin_in_interest_room);
        tvdayRate = rootView.findViewById(R.id.dialog_margin_in_day_rate_value);
        tvdayInterest = rootView.findViewById(R.id.dialog_margin_in_day_interest_value);
        final ScrollView scrollView = rootView.findViewById(R.id.dialog_margin_in_period_scroll);
        // 内嵌布局中如果用 ListView - ScrollView 的方式会导致scroll没办法点击，所以手动设置scroll容器的高度 保证不大于5
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Same height rule as the lend-out list: more than five periods give a fixed 140dp,
        // otherwise the list wraps. Unlike the lend-out list, the height does not grow row by row
        // here.
        if (Global.BorrowDays.size() > 5) {
            layoutParams.height = DensityUtil.dp2px(mContext, 140);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        scrollView.setLayoutParams(layoutParams);
        // The saved borrow-in period is matched by its raw value; with no match the previous index
        // stays in place.
        String currFormerPeriod = getSelectedMarginInRecord();
        for (int i = 0; i < Global.BorrowDays.size(); i++) {
            if (TextUtils.equals(currFormerPeriod, Global.BorrowDays.get(i))) {
                currentMarginInPeriodIndex = i;
                break;
            }
        }
        marginInPeriod = transform(Global.BorrowDays.get(currentMarginInPeriodIndex));
        borrowPeriodIn = Global.BorrowDays.get(currentMarginInPeriodIndex);
        tvPeriods.setText(marginInPeriod);
        // 期限下拉
        periodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type list is closed first so that only one dropdown is open at a time.
                if (typeList.getVisibility() == View.VISIBLE) {
                    typeList.removeAllViews();
                    typeList.setVisibility(View.GONE);
                }
                if (scrollView.getVisibility() == View.GONE) {
                    scrollView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < Global.BorrowDays.size(); i++) {
                        final int tmp = i;
                        // A pick saves the period for this account, closes the list, then
                        // refreshes the display and looks up market data for the new period.
                        periodsList.addView(createSelectItem(periodsLayout, transform(Global.BorrowDays.get(i)), i, currentMarginInPeriodIndex, () -> {
                            tvPeriods.setText(transform(Global.BorrowDays.get(tmp)));
                            currentMarginInPeriodIndex = tmp;
                            borrowPeriodIn = Global.BorrowDays.get(tmp);

                            recordSelectedMarginInPeriod(borrowPeriodIn);
                            marginInPeriod = transform(Global.BorrowDays.get(currentMarginInPeriodIndex));
                            periodsList.removeAllViews();
                            scrollView.setVisibility(View.GONE);
                            refreshDayRateAndInterest();
                            refreshMarketInfo(contractInfo, inputCount, inputPrice);
                        }));
                    }
                } else {
                    periodsList.removeAllViews();
                    scrollView.setVisibility(View.GONE);
                }
            }
        });

        // ss[0] corresponds to borrowOrderType "2" and ss[1] to "1", matching the mapping in the
        // picker below.
        final String[] ss = {mContext.getString(R.string.orderpage_shijia), mContext.getString(R.string.orderpage_xianjia)};
        tvType.setText(ss[currentMarginInTypeIndex]);
        marginInType = ss[currentMarginInTypeIndex];
        // The rate field and day-rate row are shown only for index 1, where the user types the
        // rate.
        rateLayout.setVisibility(currentMarginInTypeIndex == 0 ? View.GONE : View.VISIBLE);
        dayRateLayout.setVisibility(currentMarginInTypeIndex == 0 ? View.GONE : View.VISIBLE);

        // On the first build the rate is 0, so for index 1 this writes zero texts;
        // refreshMarketInfo then sets the rate, or hides the interest row, based on market data.
        refreshDayRateAndInterest();
        refreshMarketInfo(contractInfo, inputCount, inputPrice);

        // Works as a toggle like the period list, and closes the period list first.
        typeRoot.setOnClickListener(view -> {
            if (scrollView.getVisibility() == View.VISIBLE) {
                periodsList.removeAllViews();
                scrollView.setVisibility(View.GONE);
            }
            if (typeList.getVisibility() == View.GONE) {
                typeList.setVisibility(View.VISIBLE);
                for (int i = 0; i < ss.length; i++) {
                    final int tmp = i;
                    typeList.addView(createSelectItem(typeRoot, ss[i], i, currentMarginInTypeIndex, () -> {
                        tvType.setText(ss[tmp]);
                        currentMarginInTypeIndex = tmp;
                        // Changing the type changes the order type sent later, and the layout
                        // visibility follows the same index.
                        if (tmp == 0) {
                            borrowOrderType = "2";
                        } else {
                            borrowOrderType = "1";
                        }
                        marginInType = ss[tmp];
                        rateLayout.setVisibility(tmp == 0 ? View.GONE : View.VISIBLE);
                        dayRateLayout.setVisibility(currentMarginInTypeIndex == 0 ? View.GONE : View.VISIBLE);
                        typeList.removeAllViews();
                        // After a type change, refreshMarketInfo resets marginInYearRate from
                        // market data or from the field, and only then does
                        // refreshDayRateAndInterest check it for zero.
                        typeList.setVisibility(View.GONE);
                        // 切换类型时 重新获取行情
                        refreshMarketInfo(contractInfo, inputCount, inputPrice);
                        // 切换类型后 重新刷新日利率和日息
                        refreshDayRateAndInterest();

                    }));
                }
            } else {
                typeList.removeAllViews();
                typeList.setVisibility(View.GONE);
            }
        });

        // 借入利率编辑
        rateEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same normalisation as the lend-out rate. The watcher can run again when
                // inputLogicOfRate rewrites the text, and the value is read back from the field.
                inputLogicOfRate(rateEdit, s);

                String rateStr = rateEdit.getText().toString();
                if (StringUtils.isNotEmpty(rateStr)) {
                    if (rateStr.endsWith(".")) {
                        return;
                    }
                    marginInYearRate = Double.parseDouble(rateStr);
                    marginInDayRate = marginInYearRate/3.6;
                    tvdayRate.setText(ArithDecimal.formatDouNum(marginInDayRate, 3));
                    // Same formula as calculate: price 20, count 1000 and rate 3.6 give 1000 × 3.6
                    // / 36000 = 0.1, then × 20 = 2.00. Missing count or price shows 0.00 instead
                    // of hiding the row.
                    if (StringUtils.isNotEmpty(inputCount) && StringUtils.isNotEmpty(inputPrice)) {
                        BigDecimal bigDecimal = new BigDecimal(inputPrice);
                        double pow = Double.parseDouble(inputCount) * marginInYearRate / 36000;
                        BigDecimal bigDecimal2 = new BigDecimal(pow);
                        marginInDayInterest = Double.parseDouble(String.valueOf(bigDecimal.multiply(bigDecimal2)));
                        tvdayInterest.setText(new StringBuilder(ArithDecimal.formatDouNum(String.valueOf(marginInDayInterest), 2)).append(mContext.getString(R.string.bizhong_gangbi)));
                    } else {
                        tvdayInterest.setText(new StringBuilder("0.00").append(mContext.getString(R.string.bizhong_gangbi)));
                    }
                } else {
                    // Clearing the field sets the rate to 0 and shows zero texts; marginInDayRate
                    // and marginInDayInterest keep their last values.
                    rateEdit.setHint("0.00");
                    tvdayInterest.setText(new StringBuilder("0.00").append(mContext.getString(R.string.bizhong_gangbi)));
                    tvdayRate.setText("0.000");
                    marginInYearRate = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tips are refreshed after every edit using the value set above.
                refreshRateTips();
            }
        });
        return rootView;
    }

    // 切换借入方式、限价、市价
    private void refreshDayRateAndInterest() {
        // Does nothing for index 0. For index 1 with rate 0 it writes zero texts; a non-zero rate
        // leaves the texts untouched.
        if (currentMarginInTypeIndex == 0) {
            return;
        }
        if (marginInYearRate == 0) {
            tvdayInterest.setText(new StringBuilder("0.00").append(mContext.getString(R.string.bizhong_gangbi)));
            tvdayRate.setText("0.000");
        }
    }

    // 刷新年利率 并更新相应日利率和利息
    private void refreshMarketInfo(ContractInfo contractInfo, String count, String price) {
        // The key is built the same way as the lend-out key, but from the contract's exchange and
        // contract numbers and the current borrow-in period.
        String combinedString = StringUtils.combineString(Arrays.asList(contractInfo.getExchangeNo(), contractInfo.getContractNo(), transformIntoPeriodParams(Global.BorrowDays.get(currentMarginInPeriodIndex))), "");
        marginInmarketInfo = Global.gSecuritiesMarketMap.get(combinedString);
        // 市价模式 -- 按卖价、参考利率、买价的顺序取年利率，均为空则不显示利息
        if (currentMarginInTypeIndex == 0) {
            // With no market entry, or all three values empty by isCurrPriceEmpty, the interest
            // row is hidden and the rate keeps its previous value.
            if (marginInmarketInfo == null || (CommonUtils.isCurrPriceEmpty(marginInmarketInfo.buyPrice) && CommonUtils.isCurrPriceEmpty(marginInmarketInfo.productRefRate) && CommonUtils.isCurrPriceEmpty(marginInmarketInfo.salePrice))) {
                dayInterestLayout.setVisibility(View.GONE);
                return;
            }
            // The first non-empty value sets the rate and calculate fills in the interest. Tips
            // are not refreshed in this mode.
            if (!CommonUtils.isCurrPriceEmpty(marginInmarketInfo.salePrice)) {
                marginInYearRate = Double.parseDouble(marginInmarketInfo.salePrice);
                dayInterestLayout.setVisibility(View.VISIBLE);
                calculate(count, price);
            } else if (!CommonUtils.isCurrPriceEmpty(marginInmarketInfo.productRefRate)) {
                marginInYearRate = Double.parseDouble(marginInmarketInfo.productRefRate);
                dayInterestLayout.setVisibility(View.VISIBLE);
                calculate(count, price);
            } else if (!CommonUtils.isCurrPriceEmpty(marginInmarketInfo.buyPrice)) {
                marginInYearRate = Double.parseDouble(marginInmarketInfo.buyPrice);
                dayInterestLayout.setVisibility(View.VISIBLE);
                calculate(count, price);
            } else {
                dayInterestLayout.setVisibility(View.GONE);
            }
        } else {
            // 限价模式 -- 根据输入情况而定
            dayInterestLayout.setVisibility(View.VISIBLE);
            // An empty field zeroes all three values. Otherwise the typed rate is used, calculate
            // runs, and the day rate is shown.
            if (StringUtils.isEmpty(rateEdit.getText().toString())) {
                marginInDayInterest = 0d;
                marginInDayRate = 0d;
                marginInYearRate = 0d;
            } else {
                marginInYearRate = Double.parseDouble(rateEdit.getText().toString());
                calculate(count, price);
                tvdayRate.setText(ArithDecimal.formatDouNum(marginInDayRate, 3));
                dayInterestLayout.setVisibility(View.VISIBLE);
            }
            refreshRateTips();
        }
    }

    /**
     * Derives the daily rate as marginInYearRate / 3.6 and the interest as price × count × rate /
     * 36000; for example, rate 5.4 gives 1.5.
     */
    private void calculate(String count, String price) {
        marginInDayRate = marginInYearRate / 3.6;

        // count is parsed with Double.parseDouble and price with new BigDecimal, so non-numeric
        // text in either throws.
        if (StringUtils.isNotEmpty(count) && StringUtils.isNotEmpty(price)) {
            BigDecimal bigDecimal = new BigDecimal(price);
            double pow = Double.parseDouble(count) * marginInYearRate / 36000;
            BigDecimal bigDecimal2 = new BigDecimal(pow);
            marginInDayInterest = Double.parseDouble(String.valueOf(bigDecimal.multiply(bigDecimal2)));
            tvdayInterest.setText(new StringBuilder(ArithDecimal.formatDouNum(String.valueOf(marginInDayInterest), 2)).append(mContext.getString(R.string.bizhong_gangbi)));
        } else {
            // Missing count or price hides the interest row but still updates marginInDayRate.
            dayInterestLayout.setVisibility(View.GONE);
        }
    }

    // 负责刷新年利率提示语
    private void refreshRateTips() {
        // Borrow-in tips are checked against the ten buy-price levels, while lend-out tips are
        // checked against the sale prices.
        rateTips.setVisibility(View.GONE);
        // Skipped while the rate is 0 or there is no market entry, which leaves the tip hidden.
        if (marginInYearRate != 0 && marginInmarketInfo != null) {
            String highestRate = StringUtils.pickBigOrSmallOne(true, marginInmarketInfo.buyPrice, marginInmarketInfo.buyPrice2, marginInmarketInfo.buyPrice3, marginInmarketInfo.buyPrice4, marginInmarketInfo.buyPrice5, marginInmarketInfo.buyPrice6, marginInmarketInfo.buyPrice7, marginInmarketInfo.buyPrice8, marginInmarketInfo.buyPrice9, marginInmarketInfo.buyPrice10);
            String lowestRate = StringUtils.pickBigOrSmallOne(false, marginInmarketInfo.buyPrice, marginInmarketInfo.buyPrice2, marginInmarketInfo.buyPrice3, marginInmarketInfo.buyPrice4, marginInmarketInfo.buyPrice5, marginInmarketInfo.buyPrice6, marginInmarketInfo.buyPrice7, marginInmarketInfo.buyPrice8, marginInmarketInfo.buyPrice9, marginInmarketInfo.buyPrice10);
            double highest = StringUtils.isNotEmpty(highestRate) ? Double.parseDouble(highestRate) : 0;
            double lowest = StringUtils.isNotEmpty(lowestRate) ? Double.parseDouble(lowestRate) : 0;

            if (StringUtils.isNotEmpty(highestRate) && marginInYearRate > highest) {
                rateTips.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder(mContext.getString(R.string.app_order_hold_margin_in_dialog_year_rate_higher_tips_before))
                        .append(ArithDecimal.formatDouNum(highestRate, 2))
                        .append(mContext.getString(R.string.app_order_hold_margin_in_dialog_year_rate_higher_tips_after));
                rateTips.setText(stringBuilder.toString());
            }
            // An empty lowest level counts as 0, so a positive rate never shows this tip in that
            // case.
            if (marginInYearRate < lowest) {
                rateTips.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder(mContext.getString(R.string.app_order_hold_margin_in_dialog_year_rate_lower_tips_before))
                        .append(ArithDecimal.formatDouNum(lowestRate, 2))
                        .append(mContext.getString(R.string.app_order_hold_margin_in_dialog_year_rate_lower_tips_after));
                rateTips.setText(stringBuilder.toString());
            }
        }
    }

    // 将期限转换为展示文本
    private String transform(String obj) {
        // "0" becomes the no-limit label, and any other value gets the unit string appended; "30"
        // becomes "30" followed by that unit.
        if (TextUtils.equals(obj, "0")) {
            return mContext.getString(R.string.app_margin_period_no_limit);
        }
        StringBuilder result = new StringBuilder(obj).append(mContext.getString(R.string.app_margin_period_unit));
        return result.toString();
    }

    /**
     * Wraps the raw period for market-map keys: "30" becomes "_30_D" and "0" becomes "_0_D".
     */
    private String transformIntoPeriodParams(String origin) {
        // StringBuffer here behaves like the StringBuilder used in transform; only the result
        // string is used.
        StringBuffer buffer = new StringBuffer("_").append(origin).append("_D");
        return buffer.toString();
    }
    /**
     * Normalises rate text in place. Each setText here runs the calling watcher again with the
     * corrected text, and the checks run one after another on the possibly shortened s.
     */
    private void inputLogicOfRate(EditText mText, CharSequence s) {
        // More than two decimals are cut to two: "3.456" becomes "3.45".
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                mText.setText(s);
                mText.setSelection(mText.getText().length());
            }
        } else if (s.length() > 8) {
            // Without a dot the text is cut to eight characters, so "123456789" becomes "12345678"
            // with the cursor at position 8.
            mText.setText(s.subSequence(0, 8));
            mText.setSelection(s.length() - 1);
        }
        // substring(0) returns the whole trimmed string, so a lone "." is replaced by "0." with
        // the cursor after the dot.
        if (s.toString().trim().substring(0).equals(".")) {
            mText.setText("0.");
            mText.setSelection(2);
        }

        // A leading zero may only be followed by a dot: "05" becomes "0", while "0.5" is kept.
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            // The early return stops any further handling once the text has been cut back to "0".
            if (!s.toString().substring(1, 2).equals(".")) {
                mText.setText(s.subSequence(0, 1));
                mText.setSelection(1);
                return;
            }
        }

    }
}
