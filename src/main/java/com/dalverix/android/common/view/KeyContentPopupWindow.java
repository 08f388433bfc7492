/*
 * Shows a numeric keypad popup at the bottom of the screen that edits one trade-order text field
 * at a time, with a futures layout and a stock layout handled by separate click paths. A caller
 * first runs a setKeyProperty, setScreenerKeyProperty or setStockKeyProperty overload. That call
 * stores the target field wrapped in SimpleEditView, plus the step, decimal and band settings,
 * then shows the popup and sets isFutures to choose the click path. Every key press re-reads the
 * field text, derives any new text from it and the stored settings, writes it through
 * SimpleEditView, and may report to PriceTypeClickListener or KeyValueChangeListen. The static
 * highlight flags in Global are shared with the order screen: while they are set, the next digit
 * replaces the text instead of appending to it, and dismiss resets them for the next session.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.RegexUtils;
import com.dalverix.android.common.utils.UpperTickUtil;

import java.util.List;

/**
 * Instances come only from getInstances, because the constructor is private. The popup itself is
 * this object, so all keypad state lives in its fields. That state carries over between setups
 * unless an overload overwrites it, so a later setup can see values left by an earlier one.
 */
public class KeyContentPopupWindow extends PopupWindow implements View.OnClickListener {

    private View keyContentView;
    private RelativeLayout rlTitle;
    private TextView txt_title;
    private ImageView ivClose;
    private TextView num1;
    private TextView num2;
    private TextView num3;
    private TextView num4;
    private TextView num5;
    private TextView num6;
    private TextView num7;
    private TextView num8;
    private TextView num9;
    private TextView num0;
    private TextView num_;
    private ImageView num_back;
    private TextView txt_Up;
    private TextView txt_Down;
    private TextView txt_Sub;
    private FrameLayout fl_close;
    private Context context;
    // true while the futures keyboard is shown, false for the stock keyboard
    private boolean isFutures;

    /**
     * Contract used by the stock keypad for price-band lookups. In keyboardType 0 its tick code is
     * read on every numeric press, so a type-0 stock setup needs a non-null value; otherwise the
     * press ends in the catch block.
     */
    private ContractInfo contractInfo;

    /**
     * Label compared against the order-page strings to decide which listener a key press notifies.
     * It is also reused as the prefix whenever the title bar is rebuilt with the current step.
     */
    private String title = "";
    /**
     * Trimmed field text, read at the start of each press. isCheck may reset it to "" so that the
     * next appended digit replaces a lone zero or minus instead of following it.
     */
    private String txt;
    /**
     * Step for the up and down keys. Negative values select count mode in the futures keypad: -1
     * steps whole numbers and will not go below 1, while -2 also allows negatives and the minus
     * key. A zero step makes the stock arrows do nothing.
     */
    private Double FUpperTick = -1d;
    /**
     * Number of decimals allowed. isCheck refuses further digits once this many follow the point,
     * the dot key does nothing when it is 0, and stepped results are formatted to it.
     */
    private int FDotNum = 0;
    /**
     * Alternate step that getUpperTick uses near and below FTickPrice. It is ignored unless both
     * it and FTickPrice are positive.
     */
    private double FUpperTick2;
    /**
     * Divided by 10 to the power FDotNum, this gives the unit that checkIsCanInput and
     * getRealPrice compare the fractional part against. A value of 0 turns that handling off.
     */
    private double FLowerTick;
    private double FTickPrice;

    /**
     * Last values parsed by the futures keypad. price holds the price in price mode, or the latest
     * price when the text isn't numeric; Num holds the count in count mode. An empty field or a
     * lone minus sets both to 0.
     */
    private Double price = 0d;
    private Double Num = 0d;

    private SimpleEditView editText;

    private LinearLayout layout_2;
    private String contractNo = "";
    /**
     * Set through getCurrprice. The futures keypad treats null, "" and "--" here as having no
     * latest price.
     */
    private String currPrice = "0";       //当前合约的最新价
    private boolean isStockPick = false;
    private boolean canCancel = true;
    private String finaltxt;

    /**
     * Lower bound for the stock down key: a step that would land below it writes "0" instead. Any
     * non-null value of 0 or more also disables the stock minus key.
     */
    private Double minValue;
    /**
     * Stock keypad variant set by setStockKeyProperty. Type 0 reloads the price band after each
     * numeric press and reports codes 3 and 4. Other types step to multiples of FUpperTick, and
     * type 2 also blanks the arrow labels. showFuturesKeyBoardView turns 2 back into 0.
     */
    private int keyboardType;
    /**
     * Price band from the last lookup. In stock type 0 its step and decimals overwrite FUpperTick
     * and FDotNum before each key is handled.
     */
    private ExcComUpperTick excComUpperTick;

    private LinearLayout ll_priceType;
    private TextView tv_duipanjia;
    private TextView tv_paiduijia;
    private TextView tv_zuixinjia;
    private TextView tv_shijia;
    /**
     * Receives the codes listed at PriceTypeClickListener.
     */
    private PriceTypeClickListener priceTypeClickListener;
    /**
     * Controls whether the price-type row is visible each time a show method runs. In the futures
     * keypad it also gates the code-3 reports from the dot, arrow and minus keys.
     */
    private boolean isShowPriceType;

    /**
     * Only the three overloads that take this listener assign it. It therefore stays in effect for
     * later setups that don't replace it.
     */
    private KeyValueChangeListen keyValueChangeListen;

    private boolean canBack = true;

    /**
     * Inflates the keypad layout without a parent and wraps it in a popup that spans the full
     * width and is as tall as its content.
     */
    public static KeyContentPopupWindow getInstances(Context context, PriceTypeClickListener priceTypeClickListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.keycontent, null);
        return new KeyContentPopupWindow(context, contentView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, priceTypeClickListener);
    }

    /**
     * Looks up every key view and routes all of their clicks to this object's onClick, so one
     * handler serves both layouts. The slide animation style is applied once, here.
     */
    private KeyContentPopupWindow(Context context, View view, int width, int height,PriceTypeClickListener priceTypeClickListener) {
        super(view, width, height);
        this.context = context;
        this.keyContentView = view;
        this.priceTypeClickListener = priceTypeClickListener;
        rlTitle = (RelativeLayout) view.findViewById(R.id.rl_title);
        txt_title = (TextView) view.findViewById(R.id.title);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        num1 = (TextView) view.findViewById(R.id.txt_num1);
        num2 = (TextView) view.findViewById(R.id.txt_num2);
        num3 = (TextView) view.findViewById(R.id.txt_num3);
        num4 = (TextView) view.findViewById(R.id.txt_num4);
        num5 = (TextView) view.findViewById(R.id.txt_num5);
        num6 = (TextView) view.findViewById(R.id.txt_num6);
        num7 = (TextView) view.findViewById(R.id.txt_num7);
        num8 = (TextView) view.findViewById(R.id.txt_num8);
        num9 = (TextView) view.findViewById(R.id.txt_num9);
        num0 = (TextView) view.findViewById(R.id.txt_num0);
        num_ = (TextView) view.findViewById(R.id.txt_num_);
        num_back = (ImageView) view.findViewById(R.id.txt_back);
        txt_Up = (TextView) view.findViewById(R.id.txt_up);
        txt_Down = (TextView) view.findViewById(R.id.txt_down);
        txt_Sub = (TextView) view.findViewById(R.id.txt_sub);
        fl_close = (FrameLayout) view.findViewById(R.id.fl_close);


        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);
        num0.setOnClickListener(this);
        num_.setOnClickListener(this);
        num_back.setOnClickListener(this);
        txt_Up.setOnClickListener(this);
        txt_Down.setOnClickListener(this);
        txt_Sub.setOnClickListener(this);
        fl_close.setOnClickListener(this);

        ll_priceType = (LinearLayout) view.findViewById(R.id.ll_pricetype);
        tv_duipanjia = (TextView) view.findViewById(R.id.tv_duipanjia);
        tv_paiduijia = (TextView) view.findViewById(R.id.tv_paiduijia);
        tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
        tv_shijia = (TextView) view.findViewById(R.id.tv_shijia);
        tv_shijia = (TextView) view.findViewById(R.id.tv_shijia);
        tv_duipanjia.setOnClickListener(this);
        tv_paiduijia.setOnClickListener(this);
        tv_zuixinjia.setOnClickListener(this);
        tv_shijia.setOnClickListener(this);

        setViewsColor();

        setAnimationStyle(R.style.PopupAnimation);

    }

    /**
     * Dispatches to the handler chosen by the last show call. Both handlers start by reading
     * editText, so a setup method must run before the first press.
     */
    @Override
    public void onClick(View view) {
        if (isFutures) {
            clickFuturesKeyboard(view);
        } else {
            clickStockKeyboard(view);
        }
    }

    /**
     * Handles a key in the futures keypad. It first sorts the current text into empty, non-numeric
     * or numeric and parses it into price or Num depending on the mode. It then acts on the key
     * id: digits append or replace, the dot adds a point, the arrows step by one or by a tick,
     * back drops a character, and minus toggles the sign.
     */
    private void clickFuturesKeyboard(View view) {
        txt = editText.getText().toString().trim();
        // true when the input is not a number, the latest price is used instead
        boolean isNotNumber = false;
        // A lone minus counts as empty, so a sign typed before any digit doesn't reach
        // parseDouble.
        if (RegexUtils.isEmpty(txt) || txt.equals("-")) {
            price = 0d;
            Num = 0d;
        } else if (!RegexUtils.checkNuber(txt)) {
            if (currPrice != null && !currPrice.equals("") && !currPrice.equals("--"))
                price = Double.parseDouble(currPrice);
            else
                price = 0d;
            isNotNumber = true;
        } else {
            // A negative FUpperTick means count mode, so the value goes to Num and price keeps its
            // previous value.
            if (FUpperTick < 0)
                Num = Double.parseDouble(txt);
            else
                price = Double.parseDouble(txt);
        }

        int id = view.getId();
        // Closing also deselects the row that the setup call passed in as layout.
        if (id == R.id.fl_close) {
            if (layout_2 != null) {
                layout_2.setSelected(false);
            }
            dismiss();

        } else if (id == R.id.txt_num0) {
            // Because && binds tighter than ||, the three field flags are OR-ed, then AND-ed with
            // the master flag, and only then OR-ed with isNotNumber. So a highlighted field or
            // non-numeric text is replaced by the digit and loses its highlight; otherwise the
            // digit is appended.
            if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setText("0");
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            } else {
                // isCheck runs first and may clear txt, so a field showing "0" stays "0" instead
                // of becoming "00".
                if (isCheck() && !(txt.equals("-") && FUpperTick == -2)) {
                    editText.setText(txt + "0");
                }
            }
            // Each digit press reports code 3 for the entrust-price field. For the four zhiyingsun
            // fields it calls keyValueChangeListen instead.
            if (title != null && title.equals(getString(R.string.orderpage_entrustprice))) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }
            } else if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                    || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                if (this.keyValueChangeListen != null) {
                    keyValueChangeListen.valuechange();
                }
            }
        } else if (id == R.id.txt_num1) {
            if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setText("1");
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            } else {
                // Digits 0 and 1 skip checkIsCanInput, so only 2 to 9 are held to the FLowerTick
                // fractional limit.
                if (isCheck()) {
                    editText.setText(txt + "1");
                }
            }
            if (title != null && title.equals(getString(R.string.orderpage_entrustprice))) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }
            } else if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                    || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                if (this.keyValueChangeListen != null) {
                    keyValueChangeListen.valuechange();
                }
            }
        } else if (id == R.id.txt_num2) {
            if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setText("2");
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            } else {
                // The candidate finaltxt is built after isCheck may have cleared txt, so it
                // matches exactly what will be written.
                if (isCheck() && checkIsCanInput(finaltxt = txt + "2", FLowerTick, FDotNum)) {
                    editText.setText(txt + "2");
                }
            }
            if (title != null && title.equals(getString(R.string.orderpage_entrustprice))) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }
            } else if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                    || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                if (this.keyValueChangeListen != null) {
                    keyValueChangeListen.valuechange();
                }
            }
        } else if (id == R.id.txt_num3) {
            if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setText("3");
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            } else {
                if (isCheck() && checkIsCanInput(finaltxt = txt + "3", FLowerTick, FDotNum)) {
                    editText.setText(txt + "3");
                }
            }
            if (title != null && title.equals(getString(R.string.orderpage_entrustprice))) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }
            } else if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                    || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                if (this.keyValueChangeListen != null) {
                    keyValueChangeListen.valuechange();
                }
            }
        } else if (id == R.id.txt_num4) {
            if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setText("4");
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            } else {
                if (isCheck() && checkIsCanInput(finaltxt = txt + "4", FLowerTick, FDotNum)) {
                    editText.setText(txt + "4");
                }
            }
            if (title != null && title.equals(getString(R.string.orderpage_entrustprice))) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }
            } else if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                    || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                if (this.keyValueChangeListen != null) {
                    keyValueChangeListen.valuechange();
                }
            }
        } else if (id == R.id.txt_num5) {
            if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setText("5");
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            } else {
                if (isCheck() && checkIsCanInput(finaltxt = txt + "5", FLowerTick, FDotNum)) {
                    editText.setText(txt + "5");
                }
            }
            if (title != null && title.equals(getString(R.string.orderpage_entrustprice))) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }
            } else if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                    || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                if (this.keyValueChangeListen != null) {
                    keyValueChangeListen.valuechange();
                }
            }
        } else if (id == R.id.txt_num6) {
            if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setText("6");
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            } else {
                if (isCheck() && checkIsCanInput(finaltxt = txt + "6", FLowerTick, FDotNum)) {
                    editText.setText(txt + "6");
                }
            }
            if (title != null && title.equals(getString(R.string.orderpage_entrustprice))) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }
            } else if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                    || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                if (this.keyValueChangeListen != null) {
                    keyValueChangeListen.valuechange();
                }
            }
        } else if (id == R.id.txt_num7) {
            if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setText("7");
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            } else {
                if (isCheck() && checkIsCanInput(finaltxt = txt + "7", FLowerTick, FDotNum)) {
                    editText.setText(txt + "7");
                }
            }
            if (title != null && title.equals(getString(R.string.orderpage_entrustprice))) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }
            } else if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                    || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                if (this.keyValueChangeListen != null) {
                    keyValueChangeListen.valuechange();
                }
            }
        } else if (id == R.id.txt_num8) {
            if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setText("8");
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            } else {
                if (isCheck() && checkIsCanInput(finaltxt = txt + "8", FLowerTick, FDotNum)) {
                    editText.setText(txt + "8");
                }
            }
            if (title != null && title.equals(getString(R.string.orderpage_entrustprice))) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }
            } else if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                    || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                if (this.keyValueChangeListen != null) {
                    keyValueChangeListen.valuechange();
                }
            }
        } else if (id == R.id.txt_num9) {
            if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setText("9");
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            } else {
                if (isCheck() && checkIsCanInput(finaltxt = txt + "9", FLowerTick, FDotNum)) {
                    editText.setText(txt + "9");
                }
            }
            if (title != null && title.equals(getString(R.string.orderpage_entrustprice))) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }
            } else if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                    || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                if (this.keyValueChangeListen != null) {
                    keyValueChangeListen.valuechange();
                }
            }
        } else if (id == R.id.txt_num_) {
            // The dot is appended only to a non-empty number that has no point yet, and only when
            // FDotNum allows decimals. The count-only setKeyProperty overloads remove this key's
            // listener, so in those setups the branch isn't reached.
            if (!isNotNumber) {
                if (txt.length() != 0 && !txt.contains(".") && !txt.equals("-") && FDotNum > 0)
                    editText.setText(txt + ".");
                if (priceTypeClickListener != null && isShowPriceType) {
                    priceTypeClickListener.priceTypeClicked(3);
                }
            }
        } else if (id == R.id.txt_up) {
            // keyboardType is set by setStockKeyProperty, and a futures setup clears type 2 again.
            // Type 2 also blanks the arrow labels there.
            if (keyboardType == 2) {
                return;
            }
            // A highlighted field loses its highlight but keeps its text, so the arrows step from
            // the current value.
            if ((Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            }
            // In -2 count mode the value steps by one with no bound, and only the zhiyingsun text2
            // and text4 fields are notified.
            if (FUpperTick == -2) {
                editText.setText("" + (DataCastUtil.stringToInt(ArithDecimal.getCount(Num)) + 1));

                if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text2)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                    if (this.keyValueChangeListen != null) {
                        keyValueChangeListen.valuechange();
                    }
                }
            } else if (FUpperTick < 0)
                editText.setText("" + (DataCastUtil.stringToInt(ArithDecimal.getCount(Num)) + 1));
            else {
                // Price mode: getUpperTick picks the step for going up from the current text.
                double tick = getUpperTick(1);
                double newPrice;
                if (!isNotNumber) {
                    // getRealPrice adds the step while keeping the fractional part within the
                    // FLowerTick unit; when that unit doesn't apply, it adds plainly.
                    newPrice = getRealPrice(price, FLowerTick, FDotNum, tick, 1);
                    editText.setText(ArithDecimal.formatDouNum(newPrice, FDotNum));
                } else {//没有值的是拿“--”
                    // Non-numeric text is replaced by the latest price without stepping, and the
                    // step is then worked out again from that price for the title.
                    editText.setText(ArithDecimal.formatDouNum(price, FDotNum));
                    tick = getUpperTick(1);
                }
                // The title is rebuilt as the title, the keyboard_text1 string and the step in
                // parentheses, so it follows a step change around FTickPrice.
                txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1),
                        ArithDecimal.formatDotZero(tick)));
                if (priceTypeClickListener != null && isShowPriceType) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

                // Price steps notify only the zhiyingsun text1 and text3 fields, and count steps
                // only text2 and text4.
                if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text3)))) {
                    if (this.keyValueChangeListen != null) {
                        keyValueChangeListen.valuechange();
                    }
                }
            }

        } else if (id == R.id.txt_down) {
            if (keyboardType == 2) {
                return;
            }
            if ((Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            }
            if (FUpperTick == -2) {
                editText.setText("" + (DataCastUtil.stringToInt(ArithDecimal.getCount(Num)) - 1));

                if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text2)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                    if (this.keyValueChangeListen != null) {
                        keyValueChangeListen.valuechange();
                    }
                }
            } else if (FUpperTick < 0) {
                // -1 count mode never steps below 1: at 1 the down key does nothing.
                if (DataCastUtil.stringToInt(ArithDecimal.getCount(Num)) > 1) {
                    editText.setText("" + (DataCastUtil.stringToInt(ArithDecimal.getCount(Num)) - 1));
                }
            } else {
                // getUpperTick(0) already switches to FUpperTick2 at FTickPrice itself, while
                // going up switches only below it.
                double tick = getUpperTick(0);
                double newPrice;
                if (!isNotNumber) {
                    newPrice = getRealPrice(price, FLowerTick, FDotNum, tick, 0);
                    editText.setText(ArithDecimal.formatDouNum(newPrice, FDotNum));
                } else {
                    editText.setText(ArithDecimal.formatDouNum(price, FDotNum));
                    tick = getUpperTick(0);
                }
                txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1),
                        ArithDecimal.formatDotZero(tick)));
                if (priceTypeClickListener != null && isShowPriceType) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

                if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text3)))) {
                    if (this.keyValueChangeListen != null) {
                        keyValueChangeListen.valuechange();
                    }
                }
            }
        } else if (id == R.id.txt_back) {
            // With the field highlighted, back clears it completely. txt is emptied as well, so
            // the removal step below has nothing left to drop.
            if ((Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                    || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                txt = "";
                editText.setText("");
                editText.setBackGroundNull();
                Global.isTradeOrderPriceHighLight = false;
                Global.isTradeOrderTriggerPriceHighLight = false;
                Global.isTradeOrderCountHighLight = false;
            }
            // Back leaves non-numeric text alone unless the field was highlighted.
            if (!isNotNumber) {
                if (txt.length() != 0)
                    editText.setText(txt.substring(0, txt.length() - 1));
                if (title != null && title.equals(getString(R.string.orderpage_entrustprice))) {
                    if (priceTypeClickListener != null) {
                        priceTypeClickListener.priceTypeClicked(3);
                    }
                } else if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                        || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                    if (this.keyValueChangeListen != null) {
                        keyValueChangeListen.valuechange();
                    }
                }
            }
        } else if (id == R.id.txt_sub) {
            // Minus is ignored in -1 count mode but works in price mode and in -2 count mode.
            if (FUpperTick < 0 && FUpperTick != -2)
                return;
            if (!txt.equals("")) {
                if (!isNotNumber) {
                    if (txt.equals("0") || txt.contains("-")) {//当数值为0或者数值包含负号,则点击‘-’，哼负数变正数
                        // A plain "0" is left unchanged, while a negative value loses every minus
                        // sign it contains.
                        if (txt.contains("-")) {
                            editText.setText(txt.replace("-", "").trim());
                            if (priceTypeClickListener != null && isShowPriceType) {
                                priceTypeClickListener.priceTypeClicked(3);
                            }
                            if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                                    || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                                if (this.keyValueChangeListen != null) {
                                    keyValueChangeListen.valuechange();
                                }
                            }
                        }
                    } else {//当数值非负时，则‘-’加入数值
                        editText.setText("-" + txt);
                        if (priceTypeClickListener != null && isShowPriceType) {
                            priceTypeClickListener.priceTypeClicked(3);
                        }
                        if (title != null && (title.equals(getString(R.string.orderpage_zhiyingsun_text1)) || title.equals(getString(R.string.orderpage_zhiyingsun_text2))
                                || title.equals(getString(R.string.orderpage_zhiyingsun_text3)) || title.equals(getString(R.string.orderpage_zhiyingsun_text4)))) {
                            if (this.keyValueChangeListen != null) {
                                keyValueChangeListen.valuechange();
                            }
                        }
                    }
                }
            }
        } else if (id == R.id.tv_duipanjia) {
            // The four price-type buttons only report their fixed codes and leave the field text
            // to the listener.
            if (priceTypeClickListener != null) {
                priceTypeClickListener.priceTypeClicked(0);
            }
        } else if (id == R.id.tv_paiduijia) {
            if (priceTypeClickListener != null) {
                priceTypeClickListener.priceTypeClicked(1);
            }
        } else if (id == R.id.tv_zuixinjia) {
            if (priceTypeClickListener != null) {
                priceTypeClickListener.priceTypeClicked(2);
            }
        } else if (id == R.id.tv_shijia) {
            if (priceTypeClickListener != null) {
                priceTypeClickListener.priceTypeClicked(5);
            }
        }
    }

    /**
     * Handles a key in the stock keypad. The whole press runs in a try block, so a parse error or
     * a missing contract stops it and prints a stack trace. After the key itself, type 0 with
     * numeric text reloads the price band for the new value, updates step, decimals and title, and
     * reports code 4.
     */
    private void clickStockKeyboard(View view) {
        try {
            txt = editText.getText().toString().trim();
            // This local Num shadows the field, so the stock keypad never reads or writes the
            // futures fields price and Num.
            double Num = 0;

            // true when the input is not a number, the latest price is used instead
            boolean isNotNumber = false;
            if (RegexUtils.isEmpty(txt) || txt.equals("-")) {
                Num = 0;
            } else if (!RegexUtils.checkNuber(txt)) {
                isNotNumber = true;
            } else {
                Num = Double.parseDouble(txt);
            }


            // Type 0 re-applies the band from the last lookup before handling the key, so
            // FUpperTick and FDotNum match the band of the current price.
            if (keyboardType == 0) {
                if (excComUpperTick != null && isNotNumber == false) {
                    FUpperTick = excComUpperTick.getFUpperTick();
                    FDotNum = excComUpperTick.getFDotNum();
                }
            }

            int id = view.getId();
            if (id == R.id.fl_close) {
                if (layout_2 != null) {
                    layout_2.setSelected(false);
                }
                dismiss();

            } else if (id == R.id.txt_num0) {
                if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setText("0");
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                    // Clearing isNotNumber lets the band reload at the end run for the digit just
                    // written.
                    isNotNumber = false;
                } else {
                    if (isCheck()) {
                        editText.setText(txt + "0");
                    }
                }

                // Only type 0 reports code 3 after digit, dot, arrow and back edits.
                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_num1) {
                if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setText("1");
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                    isNotNumber = false;
                } else {
                    if (isCheck()) {
                        editText.setText(txt + "1");
                    }
                }


                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_num2) {
                if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setText("2");
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                    isNotNumber = false;
                } else {
                    if (isCheck()) {
                        editText.setText(txt + "2");
                    }
                }


                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_num3) {
                if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setText("3");
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                    isNotNumber = false;
                } else {
                    if (isCheck()) {
                        editText.setText(txt + "3");
                    }
                }

                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_num4) {
                if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setText("4");
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                    isNotNumber = false;
                } else {
                    if (isCheck()) {
                        editText.setText(txt + "4");
                    }
                }

                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_num5) {
                if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setText("5");
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                    isNotNumber = false;
                } else {
                    if (isCheck()) {
                        editText.setText(txt + "5");
                    }
                }

                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_num6) {
                if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setText("6");
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                    isNotNumber = false;
                } else {
                    if (isCheck()) {
                        editText.setText(txt + "6");
                    }
                }

                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_num7) {
                if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setText("7");
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                    isNotNumber = false;
                } else {
                    if (isCheck()) {
                        editText.setText(txt + "7");
                    }
                }

                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_num8) {
                if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setText("8");
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                    isNotNumber = false;
                } else {
                    if (isCheck()) {
                        editText.setText(txt + "8");
                    }
                }

                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_num9) {
                if (isNotNumber || (Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setText("9");
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                    isNotNumber = false;
                } else {
                    if (isCheck()) {
                        editText.setText(txt + "9");
                    }
                }

                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_num_) {
                if (!isNotNumber) {
                    if (txt.length() != 0 && !txt.contains(".") && !txt.equals("-") && FDotNum > 0)
                        editText.setText(txt + ".");
                    if (keyboardType == 0 && priceTypeClickListener != null) {
                        priceTypeClickListener.priceTypeClicked(3);
                    }
                }

            } else if (id == R.id.txt_up) {
                // A zero step, which setStockKeyProperty shows as the keyboard_text2 string,
                // disables both arrows.
                if (FUpperTick == 0) {
                    return;
                }
                if ((Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                }

                // With non-numeric text, the band for the latest price is loaded: option contracts
                // from StockOptionContractDao, others by tick code and price. The field then gets
                // the latest price formatted to that band's decimals instead of a stepped value.
                if (isNotNumber) {
                    // no number entered: start from the latest price
                    if (contractInfo != null) {
                        if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                            excComUpperTick = AccessDbManager.create(StockOptionContractDao.class).getExcComUpperTick(contractInfo);
                        } else {
                            excComUpperTick = UpperTickUtil.getExcByPrice(contractInfo.getUpperTickCode(), DataCastUtil.stringToDouble(currPrice));
                        }
                    }
                    if (excComUpperTick != null) {
                        FDotNum = excComUpperTick.getFDotNum();
                    }
                    editText.setText(ArithDecimal.formatDouNum(currPrice, FDotNum));
                    isNotNumber = false;
                } else {
                    double upResult;
                    // Type 0 adds the step as it is, because its band already fits the price.
                    // Other types snap to a multiple first: with step 5, 103 goes up to 105 and
                    // 105 goes up to 110.
                    if (keyboardType == 0)
                        upResult = ArithDecimal.add(Num, FUpperTick);
                    else if (Num % FUpperTick == 0)
                        upResult = ArithDecimal.add(Num, FUpperTick);
                    else
                        upResult = ArithDecimal.add(ArithDecimal.sub(Num, Num % FUpperTick), FUpperTick);
                    editText.setText(ArithDecimal.formatDouNum(upResult, FDotNum));
                }


                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_down) {
                if (FUpperTick == 0) {
                    return;
                }
                if ((Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                }
                if (isNotNumber) {
                    // no number entered: start from the latest price
                    if (contractInfo != null) {
                        if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                            excComUpperTick = AccessDbManager.create(StockOptionContractDao.class).getExcComUpperTick(contractInfo);
                        } else {
                            excComUpperTick = UpperTickUtil.getExcByPrice(contractInfo.getUpperTickCode(), DataCastUtil.stringToDouble(currPrice));
                        }
                    }
                    if (excComUpperTick != null) {
                        FDotNum = excComUpperTick.getFDotNum();
                    }
                    editText.setText(ArithDecimal.formatDouNum(currPrice, FDotNum));
                    isNotNumber = false;
                } else {
                    // Example with minValue 0 and step 5: from 3 the field becomes "0", and the
                    // method returns before the band reload and the listener call.
                    if (null != minValue && Num - FUpperTick < minValue) {
                        editText.setText("0");
                        return;
                    }
                    double downResult;
                    if (keyboardType == 0) {
                        // At the exact start of a band the step of the band below is used, so the
                        // price moves into that band by its own smaller or larger step.
                        getStockUpperTick(contractInfo.getUpperTickCode(), Num);
                        downResult = ArithDecimal.sub(Num, FUpperTick);
                    } else if (Num % FUpperTick == 0) {
                        downResult = ArithDecimal.sub(Num, FUpperTick);
                    } else {
                        // Values off the grid snap down to the multiple below instead of
                        // subtracting a full step: with step 5, 103 goes to 100.
                        downResult = ArithDecimal.sub(Num, Num % FUpperTick);
                    }
                    editText.setText(ArithDecimal.formatDouNum(downResult, FDotNum));
                }


                if (keyboardType == 0 && priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(3);
                }

            } else if (id == R.id.txt_back) {
                // Highlighted text is cleared first; the emptied txt then makes the steps below
                // write "" again.
                if ((Global.isTradeOrderPriceHighLight || Global.isTradeOrderTriggerPriceHighLight
                        || Global.isTradeOrderCountHighLight) && Global.isTradeOrderHighLight) {
                    txt = "";
                    editText.setText("");
                    editText.setBackGroundNull();
                    Global.isTradeOrderPriceHighLight = false;
                    Global.isTradeOrderTriggerPriceHighLight = false;
                    Global.isTradeOrderCountHighLight = false;
                }

                if (!isNotNumber) {
                    if (txt.length() > 0) {
                        txt = txt.substring(0, txt.length() - 1);
                    }
                    // The text is written even when nothing was removed, so an empty field is
                    // written again as empty.
                    editText.setText(txt);
                    if (keyboardType == 0 && priceTypeClickListener != null) {
                        priceTypeClickListener.priceTypeClicked(3);
                    }
                }

            } else if (id == R.id.txt_sub) {
                if (!isNotNumber) {
                    // A minimum of 0 or more rules out negative input, so the sign key does
                    // nothing.
                    if (null != minValue && minValue >= 0) {
                        return;
                    }
                    if (CommonUtils.isEmpty(txt)) {
                        return;
                    }
                    // The sign toggle assumes the minus sits at the front: it either adds one
                    // there or drops the first character.
                    if (!txt.contains("-"))
                        txt = "-" + txt;
                    else
                        txt = txt.substring(1);
                    editText.setText(txt);
                    // Unlike the digit keys, the sign key reports code 3 for every keyboard type.
                    if (priceTypeClickListener != null)
                        priceTypeClickListener.priceTypeClicked(3);
                }
            } else if (id == R.id.tv_duipanjia) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(0);
                }
            } else if (id == R.id.tv_paiduijia) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(1);
                }
            } else if (id == R.id.tv_zuixinjia) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(2);
                }
            } else if (id == R.id.tv_shijia) {
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(5);
                }
            }

            // Runs after any key above that leaves numeric text, including close and the
            // price-type buttons. An empty field makes parseDouble throw, which ends the press in
            // the catch block with the band unchanged.
            if (keyboardType == 0 && isNotNumber == false) {
                double newPrice = Double.parseDouble(editText.getText().toString().trim());
                // A band list cached in Global.excListMap under the tick code is searched by the
                // new price. Without a cached list, option contracts read their band from
                // StockOptionContractDao and others from UpperTickUtil by price.
                if (!CommonUtils.isEmpty(contractInfo.getUpperTickCode())
                        && Global.excListMap.containsKey(contractInfo.getUpperTickCode())) {
                    excComUpperTick = UpperTickUtil.getExcComUpperTickFromMap(contractInfo.getUpperTickCode(), newPrice);
                } else {
                    if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                        excComUpperTick = AccessDbManager.create(StockOptionContractDao.class).getExcComUpperTick(contractInfo);
                    } else {
                        excComUpperTick = UpperTickUtil.getExcByPrice(contractInfo.getUpperTickCode(), newPrice);
                    }
                }
                if (excComUpperTick != null) {
                    FUpperTick = excComUpperTick.getFUpperTick();
                    FDotNum = excComUpperTick.getFDotNum();
                }
                // The title shows the new step formatted to the band's decimals.
                txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1), ArithDecimal.formatDouNum(FUpperTick, FDotNum)));
                if (priceTypeClickListener != null) {
                    priceTypeClickListener.priceTypeClicked(4);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Changes FUpperTick and FDotNum only when the price equals the start of a band; any other
     * price keeps the values already set. Example with bands starting at 0 and at 10, with steps
     * 0.01 and 0.05: a price of 10 takes step 0.01 and goes down to 9.99.
     */
    private void getStockUpperTick(String stockUpperTickCode, double currPriceV) {

        List<ExcComUpperTick> excComUpperTickList = null;
        // The band list for each tick code is cached in Global.excListMap and loaded from
        // UpperTickDao on the first miss. The only caller passes contractInfo's tick code, so the
        // key checked and the key stored are the same.
        if (Global.excListMap.containsKey(stockUpperTickCode)) {
            excComUpperTickList = Global.excListMap.get(stockUpperTickCode);
        } else {
            UpperTickDao upperTickDao = AccessDbManager.create(UpperTickDao.class);
            excComUpperTickList = upperTickDao.getExcListByupperTickCode(contractInfo.getUpperTickCode());
            Global.excListMap.put(contractInfo.getUpperTickCode(), excComUpperTickList);
        }

        if (excComUpperTickList != null && excComUpperTickList.size() != 0) {
            for (int i = 0; i < excComUpperTickList.size(); i++) {
                String priceFrom = excComUpperTickList.get(i).getFPriceFrom();
                // An empty FPriceFrom counts as 0.
                double FPriceFrom = (CommonUtils.isEmpty(priceFrom) ? 0.0 : Double.parseDouble(priceFrom)) ;
                if (currPriceV == FPriceFrom) {
                    // at a band boundary the tick of the band below applies
                    if (i > 0) {
                        i = i - 1;
                        ExcComUpperTick tick = excComUpperTickList.get(i);
                        FUpperTick = tick.getFUpperTick();
                        FDotNum = tick.getFDotNum();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns false once the text already has FDotNum digits after the point. For example, with
     * FDotNum 2 the text "1.25" refuses more digits, and with FDotNum 0 so does "5.". As a side
     * effect it resets txt to "" when it is "0", "-0" or "-", so callers build txt plus the digit
     * only after calling it.
     */
    private Boolean isCheck() {
        if (txt.contains(".") && txt.length() - txt.indexOf(".") - 1 >= FDotNum) return false;
        if (txt.equals("0") || txt.equals("-0") || txt.equals("-")) txt = "";
        return true;
    }

    /**
     * Sets up the futures keypad with a caller-given step and decimals, a TextChange callback and
     * the dot key enabled, without the price-type row. A negative step selects count mode here
     * too. keyboardView, or the popup's own content view when it is null, is passed as the anchor
     * for showAtLocation.
     */
    public void setScreenerKeyProperty(String title, EditText editText, Double FUpperTick, Integer FDotNum, LinearLayout layout,
                                       View keyboardView, TextChange textChange, boolean isStockPick) {
        this.title = title;
        txt_title.setText(title);
        this.FUpperTick = FUpperTick;
        this.FDotNum = FDotNum;
        this.editText = new SimpleEditView(editText);
        this.editText.setTextChange(textChange);
        this.layout_2 = layout;
        this.isStockPick = isStockPick;
        num_.setOnClickListener(this);
        isShowPriceType = false;
        if (keyboardView == null) {
            showFuturesKeyBoardView(getContentView());
        } else {
            showFuturesKeyBoardView(keyboardView);
        }
    }

    /**
     * Count-mode setup: FUpperTick is -1, the title shows a step of 1 and the dot key has no
     * listener. The other step fields keep their earlier values.
     */
    public void setKeyProperty(String title, EditText edit, LinearLayout layout, View view) {
        this.title = title;
        txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1), "1"));
        FUpperTick = -1d;
        this.editText = new SimpleEditView(edit);
        this.layout_2 = layout;
        num_.setOnClickListener(null);
        isShowPriceType = false;
        if (view == null) {
            showFuturesKeyBoardView(getContentView());
        } else {
            showFuturesKeyBoardView(view);
        }
    }

    /**
     * Same count-mode setup, but writes go to textChange. The popup is shown with canCancel false:
     * not focusable, with no background and no outside touch, so it leaves focus with the field
     * and stays open on outside touches. canCancel goes back to true only after showing, which
     * affects later shows.
     */
    public void setKeyProperty(String title, EditText edit, LinearLayout layout, View view, TextChange textChange) {
        this.title = title;
        txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1), "1"));
        FUpperTick = -1d;
        this.editText = new SimpleEditView(edit);
        this.editText.setTextChange(textChange);
        this.layout_2 = layout;
        num_.setOnClickListener(null);
        isShowPriceType = false;
        canCancel = false;
        if (view == null) {
            showFuturesKeyBoardView(getContentView());
        } else {
            showFuturesKeyBoardView(view);
        }
        canCancel = true;
    }

    /**
     * Price-mode futures setup from separate values. The title shows the upward step from
     * getUpperTick, which reads the field and FTickPrice and FUpperTick2, so these must all be
     * assigned first, as they are here.
     */
    public void setKeyProperty(String title, Double FUpperTick, Integer FDotNum, EditText edit, LinearLayout layout,
                               View keyboardView, String contractNo, Double FLowerTick, boolean isShowPriceType,
                               Double FTickPrice, Double FUpperTick2) {
        this.FUpperTick = FUpperTick;
        this.editText = new SimpleEditView(edit);
        this.layout_2 = layout;
        num_.setOnClickListener(this);
        this.FDotNum = FDotNum;
        this.contractNo = contractNo;
        this.title = title;
        this.FLowerTick = FLowerTick;
        this.isShowPriceType = isShowPriceType;
        this.FTickPrice = FTickPrice;
        this.FUpperTick2 = FUpperTick2;
        Double tick = getUpperTick(1);
        txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1),
                ArithDecimal.formatDotZero(tick)));
        if (keyboardView == null)
            showFuturesKeyBoardView(getContentView());
        else
            showFuturesKeyBoardView(keyboardView);
    }


    /**
     * Same price-mode setup with every step value taken from contractInfo, which is kept for the
     * stock lookups. contractInfo must not be null, because it is read at once.
     */
    public void setKeyProperty(ContractInfo contractInfo, String title, EditText edit, LinearLayout layout,
                               View keyboardView, boolean isShowPriceType) {
        this.contractInfo = contractInfo;
        this.FUpperTick = contractInfo.getFUpperTick();
        this.FDotNum = contractInfo.getFDotNum();
        this.contractNo = contractInfo.getContractNo();
        this.FLowerTick = contractInfo.getFLowerTick();
        this.FTickPrice = contractInfo.getFTickPrice();
        this.FUpperTick2 = contractInfo.getFUpperTick2();
        this.editText = new SimpleEditView(edit);
        this.layout_2 = layout;
        num_.setOnClickListener(this);
        this.title = title;
        this.isShowPriceType = isShowPriceType;
        Double tick = getUpperTick(1);
        txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1),
                ArithDecimal.formatDotZero(tick)));
        if (keyboardView == null)
            showFuturesKeyBoardView(getContentView());
        else
            showFuturesKeyBoardView(keyboardView);
    }

    /**
     * Price-mode setup with a TextChange callback, shown with canCancel false as in the other
     * TextChange variants.
     */
    public void setKeyProperty(String title, Double FUpperTick, Integer FDotNum, EditText edit, LinearLayout layout,
                               View keyboardView, String contractNo, Double FLowerTick, boolean isShowPriceType,
                               TextChange textChange, Double FTickPrice, Double FUpperTick2) {
        this.FUpperTick = FUpperTick;
        this.editText = new SimpleEditView(edit);
        this.editText.setTextChange(textChange);
        this.layout_2 = layout;
        num_.setOnClickListener(this);
        this.FDotNum = FDotNum;
        this.contractNo = contractNo;
        this.title = title;
        this.FLowerTick = FLowerTick;
        this.isShowPriceType = isShowPriceType;
        this.FTickPrice = FTickPrice;
        this.FUpperTick2 = FUpperTick2;
        Double tick = getUpperTick(1);
        txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1),
                ArithDecimal.formatDotZero(tick)));
        canCancel = false;
        if (keyboardView == null)
            showFuturesKeyBoardView(getContentView());
        else
            showFuturesKeyBoardView(keyboardView);
        canCancel = true;
    }

    /**
     * Contract-based price setup with a TextChange callback, and canCancel false during the show.
     */
    public void setKeyProperty(ContractInfo contractInfo, String title, EditText edit, LinearLayout layout,
                               View keyboardView, boolean isShowPriceType, TextChange textChange) {
        this.contractInfo = contractInfo;
        this.FUpperTick = contractInfo.getFUpperTick();
        this.FDotNum = contractInfo.getFDotNum();
        this.contractNo = contractInfo.getContractNo();
        this.FLowerTick = contractInfo.getFLowerTick();
        this.FTickPrice = contractInfo.getFTickPrice();
        this.FUpperTick2 = contractInfo.getFUpperTick2();
        this.editText = new SimpleEditView(edit);
        this.editText.setTextChange(textChange);
        this.layout_2 = layout;
        num_.setOnClickListener(this);
        this.title = title;
        this.isShowPriceType = isShowPriceType;
        Double tick = getUpperTick(1);
        txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1),
                ArithDecimal.formatDotZero(tick)));
        canCancel = false;
        if (keyboardView == null)
            showFuturesKeyBoardView(getContentView());
        else
            showFuturesKeyBoardView(keyboardView);
        canCancel = true;
    }

    //direct : 1升  0降
    private Double getUpperTick(int direct) {
        // Picks the step for the next arrow press: FUpperTick normally, or FUpperTick2 below
        // FTickPrice, or at FTickPrice when going down. The price compared is the field text, or
        // the latest price when the text isn't numeric; with neither available, FUpperTick is
        // returned.
        Double tick = FUpperTick;
        String curr = editText.getText().toString().trim();
        if (!RegexUtils.checkNuber(curr)) {
            if (CommonUtils.isCurrPriceEmpty(currPrice))
                return tick;
            else
                curr = currPrice;
        }
        // Example with FTickPrice 5, FUpperTick 0.5 and FUpperTick2 0.1: at 4.9 both directions
        // use 0.1, while at 5 up uses 0.5 and down uses 0.1, so 5 goes to 5.5 or 4.9.
        if (FTickPrice > 0 && FUpperTick2 > 0) {
            if (DataCastUtil.stringToDouble(curr) < FTickPrice && direct == 1)
                tick = FUpperTick2;
            else if (DataCastUtil.stringToDouble(curr) <= FTickPrice && direct == 0)
                tick = FUpperTick2;
        }
        return tick;
    }

    /**
     * 保存最新价，为空时记为 "0"
     */
    public void getCurrprice(String currprice) {
        // Feeds the non-numeric fallbacks of both keypads and getUpperTick.
        if (!CommonUtils.isCurrPriceEmpty(currprice))
            currPrice = currprice;
        else
            currPrice = "0";

        LogUtils.i("getCurrprice......" + this.currPrice);
    }

    /**
     * Called after edits to the zhiyingsun fields in the futures keypad. It carries no value.
     */
    public interface KeyValueChangeListen {
        void valuechange();
    }

    /**
     * When set, receives every text the keypad would write, in place of the EditText being
     * written.
     */
    public static interface TextChange {
        void onTextChange(CharSequence s);
    }

    private interface EditView {
        CharSequence getText();

        void setText(CharSequence s);
    }

    /**
     * Wraps the target EditText. Reads always come from the EditText, while writes go to
     * TextChange when one is set. With a callback, the next press sees the new text only once it
     * has been put into the EditText.
     */
    public static class SimpleEditView implements EditView {
        private EditText editText;
        private TextChange textChange;

        SimpleEditView(EditText editText) {
            this.editText = editText;
        }

        void setTextChange(TextChange textChange) {
            this.textChange = textChange;
        }

        @Override
        public void setText(final CharSequence text) {
            LogUtils.d("setText()", "" + text);
            // The callback replaces the direct write; the two never both happen.
            if (textChange != null) {
                textChange.onTextChange(text);
            } else {
                editText.setText(text);
            }
        }

        @Override
        public CharSequence getText() {
            return editText.getText();
        }

        /**
         * Removes the field background to drop the highlight; nothing here restores it.
         */
        public void setBackGroundNull() {
            editText.setBackground(null);
        }
    }

    /**
     * 检测是否可以输入当前字符
     *
     * @param str             要输入的字符
     * @param lowertick       最小升降单位
     * @param dotnum          位数
     * @return true 可输入，false 不可输入
     */
    private boolean checkIsCanInput(String str, double lowertick, int dotnum) {
        boolean flag = false;
        // Example with FLowerTick 32 and FDotNum 2, where the unit is 0.32: "105.3" has fraction
        // 0.3 and passes, while "105.5" has 0.5 and fails. A unit of 1 or 0.1, or an FLowerTick of
        // 0, accepts any non-empty text; empty or unparsable text is refused.
        double smallunit = ArithDecimal.div(lowertick, Math.pow(10, dotnum));
        try {
            if (CommonUtils.isEmpty(str)) {
                return flag;
            } else if (smallunit == 1 || lowertick == 0 || smallunit == 0.1d) {
                return true;
            } else {
                double number = Double.parseDouble(str);
                // The int cast truncates toward zero, so a negative value gives a negative
                // fraction, which is below any positive unit and passes.
                double d = ArithDecimal.sub(number, (int) number);
                if (d < smallunit) {
                    return true;
                } else {
                    return flag;
                }
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 获取实际的价格
     *
     * @param price      输入框价格
     * @param lowertick  最小升降单位
     * @param dotnum     位数
     * @param uppertick  增加的升降单位
     * @param upOrdown    1-增加 0-减少
     */
    private double getRealPrice(double price, double lowertick, int dotnum, double uppertick, int upOrdown) {
        double smallunit = ArithDecimal.div(lowertick, Math.pow(10, dotnum));
        // This is the plain step used when the fractional rule doesn't apply.
        if (smallunit == 1 || lowertick == 0 || smallunit == 0.1d) {
            if (upOrdown == 1) {
                price = ArithDecimal.add(price, uppertick);
            } else if (upOrdown == 0) {
                price = ArithDecimal.sub(price, uppertick);
            }
            return price;
        }
        //计算原来的位数*最小单位再+没有缩小的位数，加上升降单位，再转换
        double real = 0d;
        // Otherwise the integer part is scaled into units of smallunit, the step is applied, and
        // the result is split back, so a fraction that reaches the unit carries into the integer.
        // With unit 0.32 and step 0.01, 105.30 gives real 33.6 + 0.30 = 33.90, then 33.91; whole
        // is 105 and the result is 105.31. From 105.31, real becomes 33.92, whole is 106 and the
        // result is 106. Going down from 106 gives back 105.31.
        double number = (int) price;
        real = ArithDecimal.add(ArithDecimal.mul(number, smallunit), ArithDecimal.sub(price, number));
        if (upOrdown == 1) {
            real = ArithDecimal.add(real, uppertick);
        } else if (upOrdown == 0) {
            real = ArithDecimal.sub(real, uppertick);
        }
        double whole = (int) ArithDecimal.div(real, smallunit);

        return ArithDecimal.add(whole, ArithDecimal.sub(real, ArithDecimal.mul(whole, smallunit)));
    }

    /**
     * Count-mode setup that also installs the zhiyingsun change listener. layout_2 keeps whatever
     * an earlier setup stored.
     */
    public void setKeyProperty(String title, EditText edit, LinearLayout layout, View view, KeyValueChangeListen keyValueChangeListen) {
        this.keyValueChangeListen = keyValueChangeListen;
        this.setKeyProperty(title, edit, view);
    }

    /**
     * Price-mode setup that also installs keyValueChangeListen.
     */
    public void setKeyProperty(String title, Double FUpperTick, Integer FDotNum, Double fLowerTick, EditText edit, View keyboardView, double FTickPrice, double FUpperTick2,
                               boolean isShowPriceType, KeyValueChangeListen keyValueChangeListen) {
        this.keyValueChangeListen = keyValueChangeListen;
        this.setKeyProperty(title, FUpperTick, FDotNum, fLowerTick, edit, keyboardView, FTickPrice, FUpperTick2, isShowPriceType);
    }

    /**
     * Count setup that picks -2 or -1 through isDot and also installs keyValueChangeListen.
     */
    public void setKeyProperty(String title, EditText edit, View keyboardView, boolean isDot, KeyValueChangeListen keyValueChangeListen) {
        this.keyValueChangeListen = keyValueChangeListen;
        this.setKeyProperty(title, edit, keyboardView, isDot);
    }

    /**
     * Count mode -1 with the plain title and the dot key off. Unlike the overloads that take a
     * layout, this neither sets layout_2 nor substitutes the content view for a null keyboardView.
     */
    public void setKeyProperty(String title, EditText edit, View keyboardView) {
        this.title = title;
        txt_title.setText(title);
        FUpperTick = -1d;
        this.editText = new SimpleEditView(edit);
        isShowPriceType = false;
        num_.setOnClickListener(null);
        showFuturesKeyBoardView(keyboardView);
    }

    /**
     * Price-mode setup without a layout row. As in the other overloads, editText is set before
     * getUpperTick reads it.
     */
    public void setKeyProperty(String title, Double FUpperTick, Integer FDotNum, Double FLowerTick, EditText edit, View keyboardView, double FTickPrice, double FUpperTick2,
                               boolean isShowPriceType) {
        this.FUpperTick = FUpperTick;
        this.editText = new SimpleEditView(edit);
        num_.setOnClickListener(this);
        this.FDotNum = FDotNum;
        this.FLowerTick = FLowerTick;
        this.FTickPrice = FTickPrice;
        this.FUpperTick2 = FUpperTick2;
        this.title = title;
        this.isShowPriceType = isShowPriceType;
        Double tick = getUpperTick(1);
        txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1),
                ArithDecimal.formatDotZero(tick)));
        showFuturesKeyBoardView(keyboardView);
    }

    /**
     * isDot true selects -2 count mode, which allows negative values through the minus key and
     * unbounded steps. false selects -1, where the down key stops at 1. In both, the dot key has
     * no listener.
     */
    public void setKeyProperty(String title, EditText edit, View keyboardView, boolean isDot) {
        this.title = title;
        txt_title.setText(title);
        if (isDot)
            FUpperTick = -2d;
        else
            FUpperTick = -1d;
        this.editText = new SimpleEditView(edit);
        isShowPriceType = false;
        num_.setOnClickListener(null);
        showFuturesKeyBoardView(keyboardView);
    }

    //Astock
    public void setStockKeyProperty(ContractInfo contractInfo, int keyboardType, double FupperTick, ExcComUpperTick excComUpperTick, int FdotNum, Double min,
                                    String title, EditText edit, LinearLayout layout, View keyboardView, boolean isShowPriceType) {
        // Stock setup: stores the band, step, decimals and minimum, builds the title and shows the
        // stock keypad. For keyboardType 1 on an option contract, the title adds a lot size:
        // SOProductDot divided by the contract's own FUpperTick and cut to an int, so 10 / 0.5
        // gives 20. A zero step shows the keyboard_text2 string instead of a step.
        this.keyboardType = keyboardType;
        this.FUpperTick = FupperTick;
        this.excComUpperTick = excComUpperTick;
        this.FDotNum = FdotNum;
        this.minValue = min;
        this.title = title;
        this.editText = new SimpleEditView(edit);
        this.layout_2 = layout;
        this.isShowPriceType = isShowPriceType;
        this.contractInfo = contractInfo;
        // Any exception while building the title is printed, and the keypad is still shown.
        try {
            String optionTip = "";
            if (keyboardType == 1 && contractInfo != null && TradeUtil.isStockOptionInfo(contractInfo.getContractNo()) ) {
                double SOProductDot = contractInfo.getSOProductDot();
                double fUpperTick = contractInfo.getFUpperTick();
                int lotSize = new Double(SOProductDot / fUpperTick).intValue();
                optionTip = "; " + String.format(getString(R.string.stockoption_lotsize_tip), lotSize);
            }
            if (FUpperTick == 0)
                txt_title.setText(String.format("%s(%s)", title, getString(R.string.orderpage_keyboard_text2)));
            else
                txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1), ArithDecimal.formatDouNum(FUpperTick, FdotNum) + optionTip));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type 2 blanks the arrow labels. Other types restore them here, and
        // showFuturesKeyBoardView restores them as well.
        if (this.keyboardType != 2) {
            txt_Down.setText("↓");
            txt_Up.setText("↑");
        } else {
            txt_Down.setText("");
            txt_Up.setText("");
        }
        if (keyboardView == null)
            showStockKeyBoardView(getContentView());
        else
            showStockKeyBoardView(keyboardView);
    }


    //Astock
    public void setStockKeyProperty(ContractInfo contractInfo, int keyboardType, double FupperTick, ExcComUpperTick excComUpperTick, int FdotNum, Double min,
                                    String title, EditText edit, LinearLayout layout, View keyboardView, boolean isShowPriceType, TextChange textChange) {
        // Same stock setup with a TextChange callback and canCancel false during the show. Unlike
        // the other variant, it leaves the arrow labels as they were.
        this.keyboardType = keyboardType;
        this.FUpperTick = FupperTick;
        this.excComUpperTick = excComUpperTick;
        this.FDotNum = FdotNum;
        this.minValue = min;
        this.title = title;
        this.editText = new SimpleEditView(edit);
        this.editText.setTextChange(textChange);
        this.layout_2 = layout;
        this.isShowPriceType = isShowPriceType;
        this.contractInfo = contractInfo;
        try {
            String optionTip = "";
            if (keyboardType == 1 && contractInfo != null && TradeUtil.isStockOptionInfo(contractInfo.getContractNo()) ) {
                double SOProductDot = contractInfo.getSOProductDot();
                double fUpperTick = contractInfo.getFUpperTick();
                int lotSize = new Double(SOProductDot / fUpperTick).intValue();
                optionTip = "; " + String.format(getString(R.string.stockoption_lotsize_tip), lotSize);
            }
            if (FUpperTick == 0)
                txt_title.setText(String.format("%s(%s)", title, getString(R.string.orderpage_keyboard_text2)));
            else
                txt_title.setText(String.format("%s(%s%s)", title, getString(R.string.orderpage_keyboard_text1), ArithDecimal.formatDouNum(FUpperTick, FdotNum) + optionTip));
        } catch (Exception e) {
            e.printStackTrace();
        }
        canCancel = false;

        if (keyboardView == null)
            showStockKeyBoardView(getContentView());
        else
            showStockKeyBoardView(keyboardView);
        canCancel = true;
    }

    /**
     * Shows the popup at the bottom centre only if it isn't already showing, and touch and focus
     * settings are applied only then, so a setup on an open popup keeps the earlier ones. With
     * canCancel true it gets an empty BitmapDrawable background, outside touch and focus, which
     * lets an outside touch dismiss it.
     */
    private void showFuturesKeyBoardView(View parentview) {
        if (!isShowing()) {

            if (canCancel) {
                this.setOutsideTouchable(true);
                this.setBackgroundDrawable(new BitmapDrawable());
                this.setFocusable(true);
            } else {
                this.setOutsideTouchable(false);
                this.setBackgroundDrawable(null);
                this.setFocusable(false);
            }

            showAtLocation(parentview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        // The price-type row's visibility is updated on every call, even when the popup was
        // already open.
        if (isShowPriceType) {
            ll_priceType.setVisibility(View.VISIBLE);
        } else {
            ll_priceType.setVisibility(View.GONE);
        }

        // A type-2 stock setup blanks the arrows and disables them; the futures keyboard uses them.
        if (keyboardType == 2) {
            keyboardType = 0;
            txt_Down.setText("↓");
            txt_Up.setText("↑");
        }

        isFutures = true;
    }

    /**
     * Uses the same show logic as the futures path, but keeps keyboardType as it was set, so type
     * 2 stays in effect, and sends presses to the stock handler.
     */
    private void showStockKeyBoardView(View parentview) {
        if (!isShowing()) {

            if (canCancel) {
                this.setOutsideTouchable(true);
                this.setBackgroundDrawable(new BitmapDrawable());
                this.setFocusable(true);
            } else {
                this.setOutsideTouchable(false);
                this.setBackgroundDrawable(null);
                this.setFocusable(false);
            }

            showAtLocation(parentview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        if (isShowPriceType) {
            ll_priceType.setVisibility(View.VISIBLE);
        } else {
            ll_priceType.setVisibility(View.GONE);
        }

        isFutures = false;
    }

    /**
     * Returns the band from the last lookup, which type-0 stock presses refresh. It is whatever
     * the last setStockKeyProperty passed until a lookup replaces it.
     */
    public ExcComUpperTick getExcComUpperTick() {
        return excComUpperTick;
    }

    /**
     * Resolves strings through the application instance instead of the stored context.
     */
    private String getString(int resId) {
        return GlobalBaseApp.getInstance().getString(resId);
    }

    /**
     * Codes: 0, 1, 2 and 5 come from the tv_duipanjia, tv_paiduijia, tv_zuixinjia and tv_shijia
     * buttons, 3 follows an edit of the field, and 4 follows a stock band reload.
     */
    public static interface PriceTypeClickListener {
        public void priceTypeClicked(int pricetype);
    }

    /**
     * When disabled, the two buttons are marked selected as well as unclickable; enabling them
     * clears the selection.
     */
    public void setPriceIsCanClicked(boolean isCan) {
        if (isCan) {
            tv_duipanjia.setClickable(true);
            tv_paiduijia.setClickable(true);
            tv_duipanjia.setSelected(false);
            tv_paiduijia.setSelected(false);
        } else {
            tv_duipanjia.setClickable(false);
            tv_paiduijia.setClickable(false);
            tv_duipanjia.setSelected(true);
            tv_paiduijia.setSelected(true);
        }
    }

    private void setViewsColor() {
    }

    public View getKeyContentView() {
        return keyContentView;
    }


    /**
     * Affects only the tv_shijia button, which reports code 5 when it is visible and clickable.
     */
    public void setShijiaShow(boolean isShow) {
        if (isShow) {
            tv_shijia.setVisibility(View.VISIBLE);
        } else {
            tv_shijia.setVisibility(View.GONE);
        }
    }

    public void setShijiaClickable(boolean isClick) {
        if (isClick) {
            tv_shijia.setClickable(true);
        } else {
            tv_shijia.setClickable(false);
        }
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    /**
     * The fl_close key also ends here. After closing, it removes the field highlight if the master
     * flag was on. It then turns the master flag off and the three per-field flags on, so no field
     * counts as highlighted until the master flag is set again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        LogUtils.e("dbg----------KeyContentPopupWindow dismiss");
        if (editText != null) {
            if (Global.isTradeOrderHighLight) {
                editText.setBackGroundNull();
            }
        }
        Global.isTradeOrderHighLight = false;
        Global.isTradeOrderPriceHighLight = true;
        Global.isTradeOrderTriggerPriceHighLight = true;
        Global.isTradeOrderCountHighLight = true;
    }

}
