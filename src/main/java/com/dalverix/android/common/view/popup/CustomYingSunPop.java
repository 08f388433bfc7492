/*
 * Collects stop-loss and take-profit prices for one open holding and sends them as a single
 * request. The constructor binds the layout, disables the system keyboard on the five number
 * fields and routes their touches into clicks, which open a numeric keypad popup; it also dims the
 * activity until dismissal. setHoldInfo fills the contract, side, price and quantity and must run
 * before confirm, because afterClickConfirm sends nothing without a holding. Confirm builds a
 * YingSunRequestInfo from the field text, hands it to the trader data feed, then closes the popup.
 */
package com.dalverix.android.common.view.popup;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.KeyContentPopupWindow;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.YingSunRequestInfo;

import java.util.Objects;

public class
CustomYingSunPop extends PopupWindow implements View.OnClickListener, View.OnTouchListener{

    private Context context;

    private TextView confirmBtn;
    private TextView cancelBtn;

    /**
     * Read-only labels filled by setHoldInfo.
     */
    private AppCompatTextView yingsunContractTextView;
    private TextView yingsunBuySellTextView;
    private AppCompatTextView yingsunPriceTextView;

    private EditText yingsunZhiSunPriceEditText; // 止损价格输入框
    private EditText yingsunZhiSunDotEditText;
    private EditText yingsunZhiYingPriceEditText; // 止盈价格输入框
    private EditText yingsunZhiYingDotEditText;
    private EditText yingsunNumEditText; // 下单手数
    private TextView yingsunOrderTypeTextView; // 委托类型

    private TextView yingsunValidityTextView; // 委托有效期

    private TextView yingsunZhiSunMoneyTextView;
    private TextView yingsunZhiYingMoneyTextView;

    private CheckBox cbZhisunTrigger,cbZhiyingTrigger;

    private OrderStatusInfo holdInfo; // 设置止盈止损的持仓

    private KeyContentPopupWindow keyContentPopupWindow; // 价格、点数与手数的数字键盘

    public CustomYingSunPop(Context context, String title, String confirmBtnString, String cancelBtnString) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_yingsun_order, null);
        setContentView(contentView);


        View Rlayout = contentView.findViewById(R.id.dialog_edit_text_layout);
        Rlayout.setBackgroundDrawable(null);

        confirmBtn = contentView.findViewById(R.id.dialog_btn_confirm);
        cancelBtn = contentView.findViewById(R.id.dialog_btn_cancel);

        yingsunContractTextView= contentView.findViewById(R.id.dialog_text_view_yingsun_contract);
        yingsunBuySellTextView= contentView.findViewById(R.id.dialog_text_view_yingsun_buy_sell);
        yingsunPriceTextView= contentView.findViewById(R.id.dialog_text_view_price);

        yingsunZhiSunPriceEditText= contentView.findViewById(R.id.dialog_edit_text_zhisun_price);
        yingsunZhiSunDotEditText= contentView.findViewById(R.id.dialog_edit_text_zhisun_dot);
        yingsunZhiYingPriceEditText= contentView.findViewById(R.id.dialog_edit_text_zhiying_price);
        yingsunZhiYingDotEditText= contentView.findViewById(R.id.dialog_edit_text_zhiying_dot);
        yingsunNumEditText= contentView.findViewById(R.id.dialog_edit_text_yingsun_num);
        yingsunOrderTypeTextView= contentView.findViewById(R.id.dialog_text_traderordertype);
        yingsunValidityTextView= contentView.findViewById(R.id.dialog_text_tradervalidity);

        yingsunZhiSunMoneyTextView = contentView.findViewById(R.id.dialog_tv_zhisun_money);
        yingsunZhiYingMoneyTextView = contentView.findViewById(R.id.dialog_tv_zhiying_money);

        cbZhisunTrigger = contentView.findViewById(R.id.cb_zhisun_trigger);
        cbZhiyingTrigger = contentView.findViewById(R.id.cb_zhiying_trigger);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        yingsunOrderTypeTextView.setOnClickListener(this);
        yingsunValidityTextView.setOnClickListener(this);


        // TYPE_NULL stops the system keyboard from opening on focus, so these fields change only
        // through the keypad popup.
        yingsunZhiSunPriceEditText.setInputType(InputType.TYPE_NULL);
        yingsunZhiSunDotEditText.setInputType(InputType.TYPE_NULL);
        yingsunZhiYingPriceEditText.setInputType(InputType.TYPE_NULL);
        yingsunZhiYingDotEditText.setInputType(InputType.TYPE_NULL);
        yingsunNumEditText.setInputType(InputType.TYPE_NULL);


        // onTouch consumes every touch and turns the release into performClick; the click
        // listeners set below make that call reach onClick.
        yingsunZhiSunPriceEditText.setOnTouchListener(this);
        yingsunZhiSunDotEditText.setOnTouchListener(this);
        yingsunZhiYingPriceEditText.setOnTouchListener(this);
        yingsunZhiYingDotEditText.setOnTouchListener(this);
        yingsunNumEditText.setOnTouchListener(this);
        yingsunZhiSunPriceEditText.setOnClickListener(this);
        yingsunZhiSunDotEditText.setOnClickListener(this);
        yingsunZhiYingPriceEditText.setOnClickListener(this);
        yingsunZhiYingDotEditText.setOnClickListener(this);
        yingsunNumEditText.setOnClickListener(this);
        // Fetched once with a null second argument and reused for every field; the dismiss
        // listener closes it along with this popup.
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(context, null);



        // 确定按钮的传入文字判断
        if (confirmBtnString == null) {
            confirmBtn.setText(R.string.text_queding);
        } else {
            confirmBtn.setText(confirmBtnString);
        }
        // 取消按钮的传入的文字判断
        if (cancelBtnString == null) {
            cancelBtn.setText(R.string.text_quxiao);
        } else {
            cancelBtn.setText(cancelBtnString);
        }
        // 设置标题
        TextView dialogTitle = contentView.findViewById(R.id.dialog_edit_text_title);
        dialogTitle.setText(title);

        // 设置具体尺寸
        setWidth(DensityUtil.dip2px(context,280));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
//                return true;: 代表事件停止向下传递，其他控件无法收到touch事件。
//                return false: 表示事件可以继续向下传递
                return false;
            }
        });
        setOutsideTouchable(true);

        if (context instanceof Activity) {
            // Dimming to 0.5 starts at construction, not at show; the dismiss listener restores 1
            // and also closes the keypad so it does not stay on screen.
            CommonUtils.backgroundAlpha((Activity) context,0.5f);
        }
        setOnDismissListener(() -> {
            if (context instanceof Activity) {
                CommonUtils.backgroundAlpha((Activity) context,1f);
            }
            keyContentPopupWindow.dismiss();
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_btn_confirm) {
            afterClickConfirm();
        } else if (id == R.id.dialog_btn_cancel) {
            // 隐藏软键盘
            try {
                InputMethodManager inm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = ((Activity) context).getCurrentFocus();
                Objects.requireNonNull(currentFocus);
                inm.hideSoftInputFromWindow(currentFocus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        } else if (id == R.id.dialog_text_traderordertype) {
        } else if (id == R.id.dialog_text_tradervalidity) {
        } else if (v instanceof EditText) {
            // 数字键盘：价格按合约的最小变动输入，点数与手数为整数
            ContractInfo contract = holdInfo == null ? null : AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(holdInfo.exchangeNo + holdInfo.contractNo);
            // The field's hint becomes the keypad title; String.valueOf turns a null hint into the
            // text "null".
            String title = String.valueOf(((EditText) v).getHint());
            // Only the two price fields use the contract-aware keypad, and only when the contract
            // was found; the point and quantity fields, and prices with no contract, get the plain
            // keypad.
            if (contract != null && (id == R.id.dialog_edit_text_zhisun_price || id == R.id.dialog_edit_text_zhiying_price)) {
                keyContentPopupWindow.setKeyProperty(contract, title, (EditText) v, null, null, false);
            } else {
                keyContentPopupWindow.setKeyProperty(title, (EditText) v, null, null);
            }
        }
    }

    // 输入框不弹出系统软键盘，按下抬起时作为点击处理
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            v.getId();
        }
        // 必须消费事件
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // The release becomes a click, so onClick's EditText branch opens the keypad for this
            // field.
            v.performClick();
        }
        return true; // 返回true 为停止向下传递，其他控件无法收到touch事件。
              // 返回false:  事件可以继续向下传递
    }

    /**
     * The holding the stop-loss / take-profit closes: its contract, side and price are shown, its
     * quantity is the default; the order is a market order valid for the day.
     */
    public void setHoldInfo(OrderStatusInfo info) {
        // info must be non-null; it is dereferenced right away.
        holdInfo = info;
        // Any side value other than the buy constant is treated as sell.
        boolean buy = Constants.TRADE_BUYSALE_BUY.equals(info.buySale);
        // Falls back to the contract number when the name is empty.
        yingsunContractTextView.setText(CommonUtils.isEmpty(info.contractName) ? info.contractNo : info.contractName);
        yingsunBuySellTextView.setText(buy ? R.string.orderpage_buy : R.string.orderpage_sale);
        // Price and quantity come from the side-specific fields, e.g. a buy holding shows
        // buyHoldPrice and buyHoldNumber.
        yingsunPriceTextView.setText(buy ? info.buyHoldPrice : info.saleHoldPrice);
        yingsunNumEditText.setText(buy ? info.buyHoldNumber : info.saleHoldNumber);
        // These labels are fixed text; afterClickConfirm sets the request's order type and
        // permanence from its own literals, not from these views.
        yingsunOrderTypeTextView.setText(R.string.orderpage_shijia);
        yingsunValidityTextView.setText(R.string.orderpage_tradorder_validtime_today);
    }

    /** Sends the stop-loss / take-profit of the holding (YSSET001); the feed's reply is shown by the app. */
    private void afterClickConfirm(){
        // With no holding it returns without sending and leaves the popup open.
        if (holdInfo == null) {
            return;
        }
        YingSunRequestInfo request = new YingSunRequestInfo();
        request.userId = Global.userAccount;
        request.exchangeNo = holdInfo.exchangeNo;
        request.contractNo = holdInfo.contractNo;
        request.buySale = holdInfo.buySale;
        request.orderType = "2";
        // Field text is trimmed and sent as is, with no parsing or range check here; an empty
        // field goes out as an empty string.
        request.orderQuantity = yingsunNumEditText.getText().toString().trim();
        request.stopLossPrice = yingsunZhiSunPriceEditText.getText().toString().trim();
        request.stopProfitPrice = yingsunZhiYingPriceEditText.getText().toString().trim();
        request.isPermanent = "0";
        // Shared flag set to 0 before the send; this class never reads it.
        Global.gWhereSetYingSun = 0;
        TraderDataFeedFactory.getInstances(context).sendYingSunSetOrderRequestMessage(Global.userAccount, request);
        // Closing runs the dismiss listener, which restores the activity alpha and closes the
        // keypad.
        dismiss();
    }
}
