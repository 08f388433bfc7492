/*
 * Shows a popup for lending out shares from a stock holding, collects the lending period, validity
 * type, quantity and annual rate, and sends a borrow order through StockTraderOrder.
 * alertMarginOutDialog checks the lendable volume, builds the view with generateMarginOutView and
 * wires the cancel and confirm callbacks. The listeners inside the view write the user's choices
 * into this object's fields (marginInput, yearRate, dayRate, dayInterest, borrowPeriodOut,
 * borrowValidateType, marginPeriod, workablePeriod), and the confirm path reads them back. When
 * Global.gNeedOrderComfirm is set, a second summary dialog built from the same fields must be
 * accepted before the order is sent. The chosen period is remembered per stock account in shared
 * preferences.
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
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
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
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.popup.AccessPopupWindow;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 保证金出借窗口
 */
public class MarginOutDialog extends BaseMargin {
    private Context mContext;
    /**
     * One keypad popup, taken from KeyContentPopupWindow.getInstances, is shared by the quantity
     * field and the rate field.
     */
    private KeyContentPopupWindow keyContentPopupWindow;
    private ContractInfo contractInfo;
    private MarketInfo marginOutMarketInfo;
    /**
     * Lending step, set in generateMarginOutView from the stock's count tick, or 100 when that
     * lookup gives 0; the +/- buttons and the confirm check both use it.
     */
    public int lotSize;
    /**
     * Price used for the daily interest; "--" or empty text turns off the interest update.
     */
    private String mCurrPrice; //现价
    /**
     * Text form of canLoanVol, or "" when nothing can be lent.
     */
    public String marginableAmount; //可借出数量

    /**
     * 出借期限
     */
    public String marginPeriod;
    /**
     * 日利率
     */
    public double dayRate;
    /**
     * 日息
     */
    public String dayInterest;
    /**
     * 出借数量
     */
    public int marginInput = 0;
    /**
     * 年利率
     */
    public double yearRate;
    /**
     * 出借期限参数
     */
    public String borrowPeriodOut = "0";

    /**
     * 期限选中对应的位置
     */
    public int currentPeriodIndex = 0;
    /**
     * 可用日期选中对应的位置
     */
    public int currentWorkAbleIndex = 0;

    /**
     * 可用期限
     */
    public String workablePeriod; //可用日期
    /**
     * 有效性，"1":当日有效 "2":长期有效
     * borrowValidateType
     */
    public String borrowValidateType = "1"; // default validTimeType

    /**
     * Created on the first send and reused by both send paths.
     */
    private StockTraderOrder stockTraderOrder;

    /**
     * Only stores the context and gets the shared keypad; the popup is built later by
     * alertMarginOutDialog.
     */
    public MarginOutDialog(Context context) {
        mContext = context;
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(context, null);
    }

    /**
     * Must be called before the user taps the quantity or rate field, because both keypads open
     * only when contractInfo is not null.
     */
    public void setContractInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
    }

    /**
     * Entry point: needs a HoldResponseInfoStock, since the holding is cast to that type and any
     * other subtype throws ClassCastException.
     */
    public void alertMarginOutDialog(UnifiedResponseInfoHold holdInfo, String currPrice) {
        mCurrPrice = currPrice;
        HoldResponseInfoStock holdResponseInfo = (HoldResponseInfoStock) holdInfo;
        // An empty current price falls back to the cached quote keyed by exchangeNo plus
        // contractNo; if no quote is cached, the empty value stays and the interest line is not
        // updated.
        if (CommonUtils.isCurrPriceEmpty(currPrice)) {
            MarketContract marketContract = Global.contractMarketMap.get(StringUtils.combineString(holdResponseInfo.exchangeNo, holdResponseInfo.contractNo));
            if (marketContract != null) {
                mCurrPrice = marketContract.currPrice;
            }
        }

        // A lendable volume of zero or less shows a toast and returns before any popup is created.
        int canLoanVol = holdResponseInfo.canLoanVol;
        if (canLoanVol > 0) {
            marginableAmount = String.valueOf(canLoanVol);
        } else {
            marginableAmount = "";
            ToastUtil.showShort(mContext.getString(R.string.app_order_hold_margin_out_no_marginable));
            return;
        }

        // Popup width is the screen width minus 30dp.
        AccessPopupWindow popupWindow = new AccessPopupWindow(mContext, DensityUtil.getWindowWidth(mContext) - DensityUtil.dp2px(mContext, 30));

        popupWindow.addData(generateMarginOutView(holdResponseInfo, new AccessPopupWindow.BtnClickCallback() {

            @Override
            public void onCancelClick() {
                // Hides the soft keyboard using the rate field's window token, then dismisses; the
                // field is looked up in the popup's content view because the callback has no
                // direct reference to it.
                InputMethodManager manager = null;
                manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                EditText editText = popupWindow.getPopupWindow().getContentView().findViewById(R.id.dialog_margin_out_year_rate_edit);
                if (manager != null && editText != null) {
                    manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                popupWindow.dismiss();
            }

            @Override
            public void onConfirmClick() {
                // Checks run in this order and only the first failure is shown: rate, quantity,
                // lot multiple, then the lendable limit. For example, with lotSize 100 an input of
                // 250 leaves 50 and is rejected.
                if (yearRate == 0) {
                    ToastUtil.showShort(mContext.getString(R.string.app_order_check_tips_empty_lending_rate));
                } else if (marginInput == 0) {
                    ToastUtil.showShort(mContext.getString(R.string.app_order_check_tips_empty_lending_quantity));
                } else if (!(marginInput % lotSize == 0)) {
                    ToastUtil.showShort(mContext.getString(R.string.app_order_check_tips_lend_not_lot_number));
                } else if (marginInput > canLoanVol) {
                    ToastUtil.showShort(mContext.getString(R.string.app_order_hold_margin_out_marginable_out_of_range));
                } else {
                    // The entry popup closes before sending or before the summary dialog opens.
                    // With gNeedOrderComfirm set, sending waits for the summary's confirm button.
                    popupWindow.dismiss();

                    //点击确定弹框确认
                    if (Global.gNeedOrderComfirm) {
                        createConfirmDialog(holdResponseInfo);
                    } else {
                        if (stockTraderOrder == null) {
                            stockTraderOrder = new StockTraderOrder(mContext);
                        }

                        // These keys and values must match the ones built in createConfirmDialog,
                        // because both paths send the same order.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("exchangeNo", holdResponseInfo.FExchangeNo);
                        params.put("contractNo", holdResponseInfo.FCommodityNo); //交易所合约编号，代码
                        params.put("day", borrowPeriodOut);
                        // The rate goes as a Java double string, so 3.5 becomes "3.5".
                        params.put("rate", String.valueOf(yearRate)); //年利率，单位%
                        params.put("number", String.valueOf(marginInput));
                        params.put("validateType", borrowValidateType); //当日有效，长期有效

                        stockTraderOrder.sendBorrowOrder(params);
                    }
                }
            }
        }));
        // The popup is shown only after the callbacks are attached through addData.
        popupWindow.showPopupWindow();
    }

    /**
     * Builds the entry view and wires every field listener to the fields of this object, so values
     * typed here are what the confirm path reads; the returned view is handed to the popup by the
     * caller.
     */
    public View generateMarginOutView(final HoldResponseInfoStock holdResponseInfo, AccessPopupWindow.BtnClickCallback btnClickCallback) {
        View marginView = LayoutInflater.from(mContext).inflate(R.layout.dialog_margin_out, null);
        TextView amountTv = (TextView) marginView.findViewById(R.id.dialog_margin_out_amount); //可出借数量
        // Shows the raw lendable volume; the quantity field is also prefilled with it further
        // down.
        amountTv.setText(String.valueOf(holdResponseInfo.canLoanVol));

        TextView title = marginView.findViewById(R.id.dialog_margin_out_title);
        title.getPaint().setFakeBoldText(true);

        final LinearLayout periodWrapper = (LinearLayout) marginView.findViewById(R.id.dialog_margin_out_period_wrapper); //出借期限
        final RelativeLayout periodRoot = (RelativeLayout) marginView.findViewById(R.id.dialog_margin_out_period_root);

        final TextView periodText = (TextView) marginView.findViewById(R.id.dialog_margin_out_period);
        final TextView tvRateTips = marginView.findViewById(R.id.dialog_margin_out_year_rate_tips);


        final View scrollHolder = marginView.findViewById(R.id.dialog_margin_out_period_scroll_holder);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollHolder.getLayoutParams();
        // More than five periods gets a fixed 140dp scroll box; otherwise the box wraps its
        // content.
        if (Global.BorrowDays.size() > 5) {
            layoutParams.height = DensityUtil.dp2px(mContext, 140);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        scrollHolder.setLayoutParams(layoutParams);

        // 缓存上次标题栏期限
        final String selectedMarginOutPeriod = getSelectedMarginOutRecord();
        // Restores the last period saved for this account by matching it against
        // Global.BorrowDays. With no match, currentPeriodIndex keeps its current value, which is 0
        // on a fresh object. BorrowDays must hold an entry at that index, or List.get throws.
        for (int i = 0; i < Global.BorrowDays.size(); i++) {
            if (TextUtils.equals(selectedMarginOutPeriod, Global.BorrowDays.get(i))) {
                currentPeriodIndex = i;
                break;
            }
        }
        marginPeriod = transform(Global.BorrowDays.get(currentPeriodIndex));
        // The raw period value is what goes in the order; marginPeriod holds the text shown. The
        // quote used for the rate tips is looked up by exchange, commodity and the period
        // parameter, so it changes with the period.
        borrowPeriodOut = Global.BorrowDays.get(currentPeriodIndex);

        //获取行情
        marginOutMarketInfo = Global.gSecuritiesMarketMap.get(StringUtils.combineString(Arrays.asList(holdResponseInfo.FExchangeNo, holdResponseInfo.FCommodityNo, transformIntoPeriodParams(Global.BorrowDays.get(currentPeriodIndex))), ""));

        periodText.setText(marginPeriod);
        // Tapping the period row toggles the list. The items are rebuilt each time it opens and
        // removed when it closes, so rows never pile up.
        periodRoot.setOnClickListener(v -> {
            if (scrollHolder.getVisibility() == View.GONE) {
                scrollHolder.setVisibility(View.VISIBLE);
                // With fewer than five periods the height is reset to 0 and then grows by 30dp per
                // item, so three periods give 90dp.
                if (Global.BorrowDays.size() < 5) {
                    layoutParams.height = 0;
                }
                for (int i = 0; i < Global.BorrowDays.size(); i++) {
                    final int pos = i;
                    // Each item captures its own pos, so a tap selects that period and not the
                    // last loop index.
                    periodWrapper.addView(createSelectItem(periodRoot, transform(Global.BorrowDays.get(pos)), i, currentPeriodIndex, new AccessPopupWindow.ItemClickCallback() {
                        @Override
                        public void onPopItemClick() {
                            periodText.setText(transform(Global.BorrowDays.get(pos)));
                            // Updates the label, the order value, the saved preference and the
                            // display text, then closes the list.
                            currentPeriodIndex = pos;
                            borrowPeriodOut = Global.BorrowDays.get(pos);

                            // Saved per account, so the next dialog for this account opens on this
                            // period.
                            recordSelectedMarginOutPeriod(borrowPeriodOut);

                            marginPeriod = transform(Global.BorrowDays.get(currentPeriodIndex));

                            // The quote is fetched again after closing, because the rate tips
                            // compare against the new period's prices.
                            periodWrapper.removeAllViews();
                            scrollHolder.setVisibility(View.GONE);

                            //重新获取行情
                            marginOutMarketInfo = Global.gSecuritiesMarketMap.get(StringUtils.combineString(Arrays.asList(holdResponseInfo.FExchangeNo,
                                    holdResponseInfo.FCommodityNo, transformIntoPeriodParams(Global.BorrowDays.get(currentPeriodIndex))), ""));
                        }
                    }));

                    if (Global.BorrowDays.size() < 5) {
                        layoutParams.height += DensityUtil.dp2px(mContext, 30);
                    }
                }
            } else {
                // A second tap on the row closes the open list.
                periodWrapper.removeAllViews();
                scrollHolder.setVisibility(View.GONE);
            }
        });

        //可用日期选择
        LinearLayout currentRoom = marginView.findViewById(R.id.dialog_margin_out_workable_date_current_room);
        // The two validity rows act as a radio pair: each click shows one check mark, hides the
        // other and sets both the shown text and the order code.
        LinearLayout foreverRoom = marginView.findViewById(R.id.dialog_margin_out_workable_date_forever_room);
        final AccessSelectorLayout currentCheckDot = marginView.findViewById(R.id.dialog_margin_out_workable_date_current_check_selector);
        final AccessSelectorLayout foreverCheckDot = marginView.findViewById(R.id.dialog_margin_out_workable_date_forever_check_selector);

        //default
        lotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), StringUtils.combineString(holdResponseInfo.FExchangeNo, holdResponseInfo.FCommodityNo));
        // A tick of 0 would break the modulo check at confirm and make the +/- buttons do nothing,
        // so it falls back to 100.
        if (lotSize == 0) {
            lotSize = 100;
        }

        // Index 0 is the current-day text and index 1 the long-term text, matching codes "1" and
        // "2".
        final String[] days = {mContext.getString(R.string.app_margin_period_workable_date_current), mContext.getString(R.string.app_margin_period_workable_date_permenent)};
        currentCheckDot.setVisibility(View.VISIBLE);
        workablePeriod = days[0];
        // Each new view resets the choice to current-day, because these fields outlive an earlier
        // dialog.
        borrowValidateType = "1";
        currentRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCheckDot.setVisibility(View.VISIBLE);
                foreverCheckDot.setVisibility(View.GONE);
                workablePeriod = days[0];
                borrowValidateType = "1";
            }
        });

        foreverRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCheckDot.setVisibility(View.GONE);
                foreverCheckDot.setVisibility(View.VISIBLE);
                workablePeriod = days[1];
                borrowValidateType = "2";
            }
        });

        // Tapping anywhere else on the dialog closes an open period list.
        marginView.setOnClickListener(view -> {
            if (scrollHolder.getVisibility() == View.VISIBLE) {
                periodWrapper.removeAllViews();
                scrollHolder.setVisibility(View.GONE);
            }
        });

        //保证金出借数量
        final EditText loanNumberEdit = marginView.findViewById(R.id.dialog_margin_out_et_num);
        // The system keyboard is kept off this field; input comes from the shared keypad opened by
        // its click listener.
        SoftKeyboardUtils.hideSystemKeyboard(loanNumberEdit);
        loanNumberEdit.setInputType(InputType.TYPE_NULL);
        final LinearLayout numberRoot = marginView.findViewById(R.id.dialog_margin_out_et_root);

        // The listener returns true for every event, so the EditText never handles touches itself.
        // ACTION_DOWN only sets the highlight flags and tints a non-empty field, and ACTION_UP
        // calls performClick so the click listener still opens the keypad.
        loanNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Global.isTradeOrderHighLight = true;
                    Global.isTradeOrderCountHighLight = true;
                    if (!CommonUtils.isEmpty(loanNumberEdit.getText().toString())) {
                        loanNumberEdit.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    return true;
                }
                return true;
            }
        });

        final TextView interest = marginView.findViewById(R.id.dialog_margin_out_interest_value);

        // Listener for the quantity field: it keeps marginInput in step with the text and
        // refreshes the daily interest after each change.
        loanNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves marginInput unchanged here; afterTextChanged then writes "0",
                // which runs this again and sets it to 0.
                String loanNumberStr = s.toString();
                if (StringUtils.isNotEmpty(loanNumberStr)) {
                    marginInput = Integer.parseInt(loanNumberStr);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Negative values become 0 with the cursor moved to the end. Setting the text runs
                // this watcher again, which then finds a valid value and stops.
                String num = s.toString();
                if (StringUtils.isNotEmpty(num)) {
                    int anInt = Integer.parseInt(num);
                    if (anInt < 0) {
                        loanNumberEdit.setText(String.valueOf(0));
                        loanNumberEdit.setSelection(loanNumberEdit.getText().length());
                    }
                } else {
                    loanNumberEdit.setText("0");
                }

                // The interest needs the current rate text, so the rate field is fetched from the
                // same view each time.
                EditText etYearRate = marginView.findViewById(R.id.dialog_margin_out_year_rate_edit);
                updateDayMarginOutHKD(interest, etYearRate);
            }
        });
        // Set after the watcher is attached so that marginInput starts at the lendable volume.
        loanNumberEdit.setText(String.valueOf(holdResponseInfo.canLoanVol));

        TextView minus = marginView.findViewById(R.id.dialog_margin_out_tv_num_minus);
        TextView add = marginView.findViewById(R.id.dialog_margin_out_tv_num_add);

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by one lot but stops at 0, so 50 minus 100 gives 0. The text is never
                // empty here because the watcher turns empty text into "0".
                int i = Integer.parseInt(loanNumberEdit.getText().toString()) - lotSize;
                if (i < 0) {
                    i = 0;
                }
                loanNumberEdit.setText(String.valueOf(i));
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound here; the lendable limit is checked only on confirm.
                int i = Integer.parseInt(loanNumberEdit.getText().toString()) + lotSize;
                loanNumberEdit.setText(String.valueOf(i));
            }
        });

        //年利率
        final EditText editText = marginView.findViewById(R.id.dialog_margin_out_year_rate_edit);
        SoftKeyboardUtils.hideSystemKeyboard(editText);
        editText.setInputType(InputType.TYPE_NULL);
        // Opens the shared keypad for the rate field, and only when contractInfo is set.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contractInfo != null) {
                    keyContentPopupWindow.setStockKeyProperty(contractInfo, 2, 0, null, 2, 0D, mContext.getString(R.string.app_order_hold_margin_out_dialog_year_rate), editText, null, null, false);
                }
            }
        });
        final TextView tvDayrate = marginView.findViewById(R.id.dialog_margin_out_rate_value);
        // Clears rate and interest left over from an earlier dialog before the rate watcher
        // starts.
        yearRate = 0;
        dayInterest = null;
        // Listener for the rate field: onTextChanged updates yearRate, the daily rate and the
        // interest, and afterTextChanged shows a tip when the rate falls outside the quote's price
        // range.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // inputLogicOfRate runs first and may change the text, so the value is read back
                // from the field, not from s.
                inputLogicOfRate(editText, s);

                String yearRateStr = editText.getText().toString();
                if (StringUtils.isNotEmpty(yearRateStr)) {
                    // Text ending in "." such as "3." is not parsed, so yearRate keeps its
                    // previous value until a digit follows.
                    if (!yearRateStr.endsWith(".")) {
                        yearRate = Double.parseDouble(yearRateStr);

                        // The daily rate is the annual rate divided by 3.65, shown to 3 places; an
                        // annual 3.65 gives 1.000.
                        dayRate = yearRate / 3.65D;
                        tvDayrate.setText(ArithDecimal.formatDouNum(Double.valueOf(dayRate), Integer.valueOf(3)));

                        updateDayMarginOutHKD(interest, editText);
                    }
                } else {
                    // Clearing the field resets the shown daily rate and interest to zero and sets
                    // yearRate to 0, so confirm then reports a missing rate.
                    editText.setHint("0.00");
                    interest.setText(new StringBuilder("0.00").append(mContext.getString(R.string.bizhong_gangbi)));
                    tvDayrate.setText("0.000");
                    yearRate = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String yearRateStr = s.toString();
                // The tip is hidden on every change and shown again only when a bound is crossed.
                // Nothing happens when the period has no quote.
                tvRateTips.setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(yearRateStr) && marginOutMarketInfo != null) {
                    // The ten sale price levels of the quote are reduced to two bounds: the result
                    // with true feeds the "higher" tip and the result with false feeds the "lower"
                    // tip.
                    String aPriceLarger = StringUtils.pickBigOrSmallOne(true,
                            marginOutMarketInfo.salePrice,
                            marginOutMarketInfo.salePrice2,
                            marginOutMarketInfo.salePrice3,
                            marginOutMarketInfo.salePrice4,
                            marginOutMarketInfo.salePrice5,
                            marginOutMarketInfo.salePrice6,
                            marginOutMarketInfo.salePrice7,
                            marginOutMarketInfo.salePrice8,
                            marginOutMarketInfo.salePrice9,
                            marginOutMarketInfo.salePrice10);
                    String bPriceSmaller = StringUtils.pickBigOrSmallOne(false,
                            marginOutMarketInfo.salePrice,
                            marginOutMarketInfo.salePrice2,
                            marginOutMarketInfo.salePrice3,
                            marginOutMarketInfo.salePrice4,
                            marginOutMarketInfo.salePrice5,
                            marginOutMarketInfo.salePrice6,
                            marginOutMarketInfo.salePrice7,
                            marginOutMarketInfo.salePrice8,
                            marginOutMarketInfo.salePrice9,
                            marginOutMarketInfo.salePrice10);

                    double inputYearRate = Double.parseDouble(yearRateStr);
                    double largerRate = 0;
                    double smallRate = 0;
                    if (StringUtils.isNotEmpty(aPriceLarger)) {
                        largerRate = Double.parseDouble(aPriceLarger);
                    }
                    if (StringUtils.isNotEmpty(bPriceSmaller)) {
                        smallRate = Double.parseDouble(bPriceSmaller);
                    }
                    // When both bounds are 0 or empty, there is no range to compare, so no tip is
                    // shown.
                    if (largerRate == 0 && smallRate == 0) {
                        return;
                    }

                    // If the rate is above the upper bound, the tip shows that bound to 2 places;
                    // if it is below the lower bound, the next block overwrites the text with the
                    // lower tip.
                    if (inputYearRate > largerRate) {
                        tvRateTips.setVisibility(View.VISIBLE);
                        StringBuilder stringBuilder = new StringBuilder(mContext.getString(R.string.app_order_hold_margin_out_dialog_year_rate_higher_tips_before));
                        stringBuilder.append(ArithDecimal.formatDouNum(aPriceLarger, Integer.valueOf(2)));
                        stringBuilder.append(mContext.getString(R.string.app_order_hold_margin_out_dialog_year_rate_higher_tips_after));
                        tvRateTips.setText(stringBuilder.toString());
                    }
                    if (inputYearRate < smallRate) {
                        tvRateTips.setVisibility(View.VISIBLE);
                        StringBuilder stringBuilder = new StringBuilder(mContext.getString(R.string.app_order_hold_margin_out_dialog_year_rate_lower_tips_before));
                        stringBuilder.append(ArithDecimal.formatDouNum(bPriceSmaller, Integer.valueOf(2)));
                        stringBuilder.append(mContext.getString(R.string.app_order_hold_margin_out_dialog_year_rate_lower_tips_after));
                        tvRateTips.setText(stringBuilder.toString());
                    }
                }
            }
        });

        // Opens the keypad for the quantity field, passing lotSize as its step; this is the click
        // that performClick triggers from the touch listener.
        loanNumberEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contractInfo != null) {
                    keyContentPopupWindow.setStockKeyProperty(contractInfo, 1, lotSize, null, 0, 0D, mContext.getString(R.string.app_order_hold_margin_out_dialog_marginout_number), loanNumberEdit, numberRoot, null, false);
                }
            }
        });

        FrameLayout cancel = marginView.findViewById(R.id.dialog_margin_out_cancel);
        AccessSelectorLayout confirm = marginView.findViewById(R.id.dialog_margin_out_confirm);

        // Both buttons only forward to the callback; the checks and dismissal happen in the
        // callback passed by alertMarginOutDialog.
        cancel.setOnClickListener(view -> {
            if (btnClickCallback != null) {
                btnClickCallback.onCancelClick();
            }
        });

        confirm.setOnClickListener(view -> {
            if (btnClickCallback != null) {
                btnClickCallback.onConfirmClick();
            }
        });

        //平台比例及提示
        TextView tvDayPercentageValue = marginView.findViewById(R.id.dialog_margin_out_day_percentage_value);
        // The proportion is shown times 100 and formatted to 2 places, so 0.5 shows "50.00%". The
        // confirm view at 593 formats the same value to 2 places.
        tvDayPercentageValue.setText(StringUtils.combineString(ArithDecimal.formatDouNum(String.valueOf(Global.gBorrowPlatformProportion * 100), Integer.valueOf(2)), "%"));
        // The tip is built from the two tip strings and Global.gBorrowMinLimit, and the summary
        // dialog builds it the same way.
        TextView tvDayPercentageTips = marginView.findViewById(R.id.dialog_margin_out_day_percentage_tips);
        tvDayPercentageTips.setText(StringUtils.combineString(mContext.getString(R.string.app_trade_check_margin_dialog_percentage_tips_before), mContext.getString(R.string.app_trade_check_margin_dialog_percentage_tips_after), String.valueOf(Global.gBorrowMinLimit)));

        return marginView;
    }


    /**
     * Daily interest equals price × quantity × annual rate (%) / 36500, rounded to 2 places for
     * display and stored unrounded in dayInterest. It does nothing while the rate text is empty or
     * the price is "--" or empty.
     */
    private void updateDayMarginOutHKD(TextView interest, EditText etYearRate) {
        //日息 = 现价 * 出借数量 * 年利率(%) / 36500
        if (StringUtils.isNotEmpty(etYearRate.getText().toString()) && !TextUtils.equals(mCurrPrice, "--") && StringUtils.isNotEmpty(mCurrPrice)) {
            // new BigDecimal throws NumberFormatException if mCurrPrice is not numeric text.
            BigDecimal bCurrPrice = new BigDecimal(mCurrPrice);
            // For example, quantity 1000 at 3.65% gives 1000 × 3.65 / 36500 = 0.1, and at price 10
            // the interest is 1.00.
            double interestRate = marginInput * yearRate / 36500D;
            // new BigDecimal(double) takes the exact binary value of the double, so dayInterest
            // may carry many digits until it is formatted.
            dayInterest = String.valueOf(bCurrPrice.multiply(new BigDecimal(interestRate)));
            interest.setText(new StringBuilder(ArithDecimal.formatDouNum(dayInterest, Integer.valueOf(2))).append(mContext.getString(R.string.bizhong_gangbi)));
        }
    }

    /**
     * The key is per stock account; with no saved value, "0" is returned and matched against the
     * period list.
     */
    private String getSelectedMarginOutRecord() {
        return (String) SharePrefUtil.get(mContext, StringUtils.combineString("period_margin_out_", Global.stockUserAccount), "0");
    }

    /**
     * Stores the raw period value under the same per-account key that getSelectedMarginOutRecord
     * reads.
     */
    private void recordSelectedMarginOutPeriod(String key) {
        SharePrefUtil.put(mContext, StringUtils.combineString("period_margin_out_", Global.stockUserAccount), key);
    }


    /**
     * create confirm dialog
     */
    private void createConfirmDialog(final HoldResponseInfoStock holdResponseInfo) {
        // Shows the summary view and sends the order only when its confirm button is pressed;
        // cancelling the summary sends nothing, and the entry popup is already closed.
        AccessDialog.getInstance().build(mContext).title(mContext.getString(R.string.app_order_hold_margin_out_confirm_dialog_title)).titleBold().setCustomView(alertLendConfirmDialog(holdResponseInfo)).setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
            @Override
            public void onConfirm() {
                if (stockTraderOrder == null) {
                    stockTraderOrder = new StockTraderOrder(mContext);
                }

                // Must stay in step with the direct-send parameters in alertMarginOutDialog.
                HashMap<String, String> params = new HashMap<>();
                params.put("exchangeNo", holdResponseInfo.FExchangeNo);
                params.put("contractNo", holdResponseInfo.FCommodityNo); //交易所合约编号，代码
                params.put("day", borrowPeriodOut);
                params.put("rate", String.valueOf(yearRate)); //年利率，单位%
                params.put("number", String.valueOf(marginInput));
                params.put("validateType", borrowValidateType); //当日有效，长期有效

                stockTraderOrder.sendBorrowOrder(params);
            }
        }).show();
    }

    /**
     * Builds the summary view from the values the entry view left in the fields, one row per
     * entry.
     */
    private View alertLendConfirmDialog(HoldResponseInfoStock holdResponseInfo) {
        View confirmDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_margin_confirm, null);
        LinearLayout itemWrapper = confirmDialogView.findViewById(R.id.dialog_margin_confirm_wrapper);
        LinearLayout tipsRoom = confirmDialogView.findViewById(R.id.dialog_margin_confirm_tipsroom);
        // The tips area is turned on for the lending summary; the layout may also serve other
        // cases.
        tipsRoom.setVisibility(View.VISIBLE); //out的时候添加提示栏

        // LinkedHashMap keeps insertion order, so rows appear in exactly this order; the keys are
        // string resource names turned into labels in the loop.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("app_system_set_margin_contract_name", holdResponseInfo.FCommodityName); //合约名称
        map.put("app_order_margin_contract_code", holdResponseInfo.contractNo); //合约代码
        map.put("app_order_hold_margin_out_dialog_period", marginPeriod); //期限
        map.put("app_order_hold_margin_out_dialog_marginout_number", String.valueOf(marginInput)); //出借数量
        map.put("app_order_hold_margin_out_dialog_workable_date", workablePeriod); //可用日期
        map.put("app_order_hold_margin_out_dialog_year_rate", ArithDecimal.formatDouNum(String.valueOf(yearRate), Integer.valueOf(2))); //年利率
        map.put("app_order_hold_margin_out_dialog_day_rate", ArithDecimal.formatDouNum(String.valueOf(dayRate), Integer.valueOf(3))); //日利率
        // A null or empty dayInterest, which happens when no rate or price was available, is shown
        // as "0.00".
        map.put("app_order_hold_margin_out_dialog_day_interest", StringUtils.isNotEmpty(dayInterest) ? ArithDecimal.formatDouNum(dayInterest, Integer.valueOf(2)) : "0.00");

        // A row layout is inflated and added for each entry.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            View itemBlock = LayoutInflater.from(mContext).inflate(R.layout.layout_margin_confirm_item, null);
            TextView itemLabel = itemBlock.findViewById(R.id.layout_margin_confirm_item_label);
            TextView itemValue = itemBlock.findViewById(R.id.layout_margin_confirm_item_value);

            itemLabel.setText(StringUtils.getString(mContext, entry.getKey()));
            itemValue.setText(entry.getValue());
            itemWrapper.addView(itemBlock);
        }

        TextView tvDayPercentageValue = confirmDialogView.findViewById(R.id.dialog_margin_confirm_tipsroom_propotion_value);
        // Same proportion and tip text as the entry view, so both dialogs show the same platform
        // figures.
        tvDayPercentageValue.setText(StringUtils.combineString(ArithDecimal.formatDouNum(String.valueOf(Global.gBorrowPlatformProportion * 100), Integer.valueOf(2)), "%"));
        TextView tvDayPercentageTips = confirmDialogView.findViewById(R.id.dialog_margin_confirm_tipsroom_tips);
        tvDayPercentageTips.setText(StringUtils.combineString(mContext.getString(R.string.app_trade_check_margin_dialog_percentage_tips_before), mContext.getString(R.string.app_trade_check_margin_dialog_percentage_tips_after), String.valueOf(Global.gBorrowMinLimit)));
        return confirmDialogView;
    }
}
