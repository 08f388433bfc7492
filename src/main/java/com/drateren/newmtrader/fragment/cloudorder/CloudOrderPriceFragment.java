/*
 * Builds a price-triggered condition order from the form and sends it through the trade feed.
 * onCreateView reads pageType, wires the side and compare toggles and the confirm button, starts
 * observing the feed and fills the form through afterGetContractInfo. submit runs buildRequest
 * and, when it gets an order back, sets waiting and sends it. update handles only the set answer
 * (338) that arrives while waiting. The time subclass overrides isTimeCondition to switch the
 * trigger field and its checks.
 */
package com.drateren.newmtrader.fragment.cloudorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ToastUtil;
import com.drateren.beans.ConditionResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.CloudOrderAddActivity;

import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

/**
 * 价格条件单: when the last price of the contract reaches (">=" or "<=") the trigger price, the
 * order (buy or sell, limit price or market when empty, quantity) is sent. pageType 0 adds one
 * for the order contract (Global.gContractInfoForOrder), 1 changes the order CloudOrderAddActivity
 * holds. The answer (tag 338) is shown and, when it worked, the page closes.
 */
public class CloudOrderPriceFragment extends BaseFragment implements Observer {

    /**
     * Two digits each: hours 00 to 23, minutes 00 to 59, then optional seconds 00 to 59. "09:30"
     * and "23:59:59" match; "9:30" and "24:00" do not.
     */
    protected static final Pattern TIME = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d(:[0-5]\\d)?");

    protected int pageType;
    /**
     * Set only in change mode. When it is non-null, buildRequest copies its sequence and local
     * numbers into the order it sends.
     */
    protected ConditionResponseInfo modifyInfo;
    protected String exchangeNo = "";
    protected String contractNo = "";
    /**
     * Both are toggled by taps and written out as direction "1"/"0" and compare "<="/">=".
     */
    protected boolean isSell;
    protected boolean isLessEqual;
    protected TextView tvName;
    protected TextView tvBuysale;
    protected TextView tvType;
    protected EditText etPrice;
    protected EditText etOrderPrice;
    protected EditText etOrderNum;
    protected Button btnConfirm;
    protected TraderDataFeed traderDataFeed;
    /**
     * True from a send until its 338 answer. It blocks further sends and makes update ignore 338
     * answers this page did not ask for.
     */
    private boolean waiting;

    public static CloudOrderPriceFragment newInstance(int pageType) {
        CloudOrderPriceFragment fragment = new CloudOrderPriceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** true on the time page: the trigger is a time of day (HH:mm or HH:mm:ss). */
    protected boolean isTimeCondition() {
        return false;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_cloud_order_add;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Missing arguments mean pageType 0, the add mode.
        pageType = getArguments() != null ? getArguments().getInt("pageType", 0) : 0;
        tvName = view.findViewById(R.id.tv_name);
        tvBuysale = view.findViewById(R.id.tv_buysale);
        tvType = view.findViewById(R.id.tv_type);
        etPrice = view.findViewById(R.id.et_price);
        etOrderPrice = view.findViewById(R.id.et_order_price);
        etOrderNum = view.findViewById(R.id.et_order_num);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        etPrice.setHint(getString(isTimeCondition() ? R.string.conditionorder_hint_time : R.string.conditionorder_check10));
        // The comparison has no use for a time trigger, so it is hidden on the time page.
        tvType.setVisibility(isTimeCondition() ? View.GONE : View.VISIBLE);
        tvBuysale.setOnClickListener(v -> {
            isSell = !isSell;
            showSide();
        });
        tvType.setOnClickListener(v -> {
            isLessEqual = !isLessEqual;
            showCompare();
        });
        btnConfirm.setOnClickListener(v -> submit());
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        traderDataFeed.addObserver(this);
        // Runs last, so the listeners and the feed are in place when the fields are filled.
        afterGetContractInfo();
        return view;
    }

    /**
     * Fills the page: the order being changed, or the order contract for a new one.
     */
    public void afterGetContractInfo() {
        // Public, so it can be called before the views exist; in that case it returns without
        // doing anything.
        if (tvName == null) {
            return;
        }
        // In change mode the order comes from the hosting CloudOrderAddActivity. Any other host
        // leaves modifyInfo as it was.
        if (pageType == 1 && getActivity() instanceof CloudOrderAddActivity) {
            modifyInfo = ((CloudOrderAddActivity) getActivity()).getModifyInfo();
        }
        if (modifyInfo != null) {
            exchangeNo = modifyInfo.exchangeNo;
            contractNo = modifyInfo.contractNo;
            isSell = "1".equals(modifyInfo.tjOrderDirect);
            // Both "<" and "<=" map to less-equal, so a stored "<" is sent back as "<=" when
            // saved.
            isLessEqual = "<".equals(modifyInfo.tjTriggerCompare) || "<=".equals(modifyInfo.tjTriggerCompare);
            etPrice.setText(isTimeCondition() ? modifyInfo.tjTriggerTime : modifyInfo.tjTriggerPrice);
            // A market order (type "2") shows an empty order price, which buildRequest turns back
            // into market.
            etOrderPrice.setText("2".equals(modifyInfo.tjOrderType) ? "" : modifyInfo.tjOrderPrice);
            etOrderNum.setText(modifyInfo.tjOrderQuentity);
            tvName.setText(TextUtils.isEmpty(modifyInfo.contractName) ? contractNo : modifyInfo.contractName);
        } else {
            // For a new order with no order contract set, contractNo stays empty and buildRequest
            // refuses to send.
            ContractInfo info = Global.gContractInfoForOrder;
            if (info != null) {
                exchangeNo = info.getExchangeNo();
                contractNo = info.getContractNo();
                tvName.setText(TextUtils.isEmpty(info.getContractName()) ? contractNo : info.getContractName());
            }
        }
        showSide();
        showCompare();
    }

    private void showSide() {
        tvBuysale.setText(getString(isSell ? R.string.orderpage_sale : R.string.orderpage_buy));
    }

    private void showCompare() {
        tvType.setText(isLessEqual ? "<=" : ">=");
    }

    /**
     * Checks the input and builds the condition order; null (with a message shown) when something
     * is missing or wrong.
     */
    ConditionResponseInfo buildRequest() {
        // Checks run in this order: contract, trigger, order price, quantity. The first failure
        // stops the build.
        String trigger = etPrice.getText().toString().trim();
        String orderPrice = etOrderPrice.getText().toString().trim();
        String num = etOrderNum.getText().toString().trim();
        if (TextUtils.isEmpty(contractNo)) {
            ToastUtil.showShort(getString(R.string.conditionorder_no_contract));
            return null;
        }
        // The time page needs a time of day that matches TIME; the price page needs a number above
        // zero.
        if (isTimeCondition() ? !TIME.matcher(trigger).matches() : !isPositiveNumber(trigger)) {
            ToastUtil.showShort(getString(isTimeCondition() ? R.string.conditionorder_hint_time : R.string.conditionorder_check10));
            return null;
        }
        // An empty order price is allowed and means a market order.
        if (!TextUtils.isEmpty(orderPrice) && !isPositiveNumber(orderPrice)) {
            ToastUtil.showShort(getString(R.string.conditionorder_bad_price));
            return null;
        }
        // Quantity must be a positive integer with no leading zero: "10" passes, while "0", "05"
        // and "1.5" fail.
        if (!num.matches("[1-9]\\d*")) {
            ToastUtil.showShort(getString(R.string.conditionorder_bad_num));
            return null;
        }
        ConditionResponseInfo info = new ConditionResponseInfo();
        if (modifyInfo != null) {
            info.tjSequence = modifyInfo.tjSequence;
            info.tjLocalNo = modifyInfo.tjLocalNo;
        } else {
            // A new order gets a fresh local number and no sequence number.
            info.tjLocalNo = String.valueOf(TradeUtil.getConditionOrderLocalNo());
        }
        info.accountNo = Global.userAccount;
        info.exchangeNo = exchangeNo;
        info.contractNo = contractNo;
        info.tjStatus = "0";
        if (isTimeCondition()) {
            info.tjTriggerMethod = "1";
            info.tjTriggerCondition = "2";
            // An HH:mm time gets ":00" appended, so the trigger is always HH:mm:ss; "09:30"
            // becomes "09:30:00".
            info.tjTriggerTime = trigger.length() == 5 ? trigger + ":00" : trigger;
        } else {
            info.tjTriggerMethod = "0";
            info.tjTriggerCondition = "1";
            info.tjTriggerCompare = isLessEqual ? "<=" : ">=";
            info.tjTriggerPrice = trigger;
        }
        info.tjOrderDirect = isSell ? "1" : "0";
        // An empty order price gives type "2" with price "0", a market order. Otherwise the type
        // is "1" with the entered price; "3500" gives type "1" and price "3500".
        info.tjOrderType = TextUtils.isEmpty(orderPrice) ? "2" : "1";
        info.tjOrderPrice = TextUtils.isEmpty(orderPrice) ? "0" : orderPrice;
        info.tjOrderQuentity = num;
        info.tjOrderValidate = "0";
        return info;
    }

    private static boolean isPositiveNumber(String s) {
        try {
            // Text that parseDouble rejects counts as not positive, and so do zero and negative
            // numbers.
            return Double.parseDouble(s) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void submit() {
        // Ignores taps while an answer is still pending.
        if (waiting) {
            return;
        }
        ConditionResponseInfo info = buildRequest();
        if (info == null) {
            return;
        }
        waiting = true;
        traderDataFeed.sendConditionOrderInfo(info, Global.userAccount);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!waiting || !(arg instanceof TraderTag) || ((TraderTag) arg).mType != 338) {
            return;
        }
        // Cleared before the view check, so an answer that arrives with no view still ends the
        // wait and allows another send.
        waiting = false;
        TraderTag tag = (TraderTag) arg;
        View view = getView();
        if (view == null) {
            return;
        }
        view.post(() -> {
            String msg = tag.CONDITION_ORDER_SET_MSG;
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showShort(msg);
            }
            // Success means the message equals one of the two localized set or updated texts. Any
            // other message is shown and the page stays open for another try.
            if (getString(R.string.condition_order_set).equals(msg) || getString(R.string.condition_order_update).equals(msg)) {
                // Asks the feed to send the condition list again before this page closes.
                traderDataFeed.sendGetConditionList(Global.userAccount);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
        }
    }
}
