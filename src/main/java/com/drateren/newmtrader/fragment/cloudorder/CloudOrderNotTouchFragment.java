/*
 * Shows the account's condition orders in a list. refresh takes a snapshot from the trade feed
 * through getConditionList, keeps the ones accept lets through, toggles the empty view and
 * redraws. Subclasses override only accept to show another subset from the same feed. The fragment
 * observes the feed from onCreateView to onDestroyView and refreshes on each condition-order
 * answer. The adapter passes taps and long presses back to the owner, which opens the edit page or
 * sends a delete request.
 */
package com.drateren.newmtrader.fragment.cloudorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.ConditionDelRequestInfo;
import com.drateren.beans.ConditionResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.CloudOrderAddActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 条件单 waiting for their condition (tjStatus "0"). Tapping one opens it for changing
 * (CloudOrderAddActivity, pageType 1), a long press offers to delete it. The list follows the
 * trade feed's condition-order answers (tags 336 to 339).
 */
public class CloudOrderNotTouchFragment extends BaseFragment implements Observer {

    protected RecyclerView recyclerView;
    protected LinearLayout llEmpty;
    protected CommonAdapter<ConditionResponseInfo> adapter;
    /**
     * Shared with the adapter. refresh clears and refills this same instance, so the adapter never
     * needs a new list.
     */
    protected final List<ConditionResponseInfo> list = new ArrayList<>();
    protected TraderDataFeed traderDataFeed;

    public static CloudOrderNotTouchFragment newInstance() {
        return new CloudOrderNotTouchFragment();
    }

    /** Waiting: status "0" (or not yet known). Deleted ones have "4". */
    public static boolean isNotTouched(ConditionResponseInfo info) {
        // A null info counts as not waiting, while a null or empty status counts as waiting.
        return info != null && (info.tjStatus == null || info.tjStatus.isEmpty() || "0".equals(info.tjStatus));
    }

    /**
     * The condition orders the trade feed holds (it keeps them by sequence number and has no
     * getter for them), newest sequence first.
     */
    @SuppressWarnings("unchecked")
    public static List<ConditionResponseInfo> getConditionList(TraderDataFeed feed) {
        // With no feed, or when the field cannot be read, the result is empty and the page shows
        // its empty view.
        List<ConditionResponseInfo> result = new ArrayList<>();
        if (feed == null) {
            return result;
        }
        try {
            // Reads the feed's private map by reflection, so this name must match the field
            // declared in TraderDataFeed.
            Field field = TraderDataFeed.class.getDeclaredField("conditionInfoMap");
            field.setAccessible(true);
            Map<String, ConditionResponseInfo> map = (Map<String, ConditionResponseInfo>) field.get(feed);
            if (map != null) {
                // Copies the values while holding the map's lock, so the copy is not taken in the
                // middle of a change by code that locks on the same map.
                synchronized (map) {
                    result.addAll(map.values());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sequence numbers are compared as text: by length first, then character by character,
        // with b and a swapped to get descending order. For plain digit strings this is descending
        // numeric order. Example: with a=12 and b=9, x is "9" and y is "12", and comparing the
        // lengths 1 and 2 puts 12 first. Likewise 12 comes before 11 by character comparison.
        Collections.sort(result, (a, b) -> {
            String x = String.valueOf(b.tjSequence);
            String y = String.valueOf(a.tjSequence);
            return x.length() != y.length() ? Integer.compare(x.length(), y.length()) : x.compareTo(y);
        });
        return result;
    }

    /**
     * Filter hook used by refresh; subclasses override it to show another status group.
     */
    protected boolean accept(ConditionResponseInfo info) {
        return isNotTouched(info);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_cloud_order_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        llEmpty = view.findViewById(R.id.ll_empty);
        ActivityUtils.setRecyclerViewVertical4(getActivity(), recyclerView);
        adapter = new ConditionAdapter(getActivity(), list, this);
        recyclerView.setAdapter(adapter);
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        traderDataFeed.addObserver(this);
        // The first fill comes from what the feed already holds; later changes arrive through
        // update.
        refresh();
        return view;
    }

    protected void refresh() {
        list.clear();
        for (ConditionResponseInfo info : getConditionList(traderDataFeed)) {
            if (accept(info)) {
                list.add(info);
            }
        }
        // The empty view is visible exactly when no order passes accept.
        llEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    protected void onItemClick(ConditionResponseInfo info) {
        Intent intent = new Intent(getActivity(), CloudOrderAddActivity.class);
        // pageType 1 opens CloudOrderAddActivity in change mode, with modifyInfo as the order to
        // edit.
        intent.putExtra("pageType", 1);
        intent.putExtra("modifyInfo", info);
        startActivity(intent);
    }

    protected void onItemLongClick(ConditionResponseInfo info) {
        AccessDialog.getInstance().build(getActivity())
                .title(getString(R.string.conditionorder_name))
                .message(getString(R.string.conditionorder_delete_confirm))
                .setConfirmBtnListener(() -> {
                    // The delete request carries only the order's sequence number and front id and
                    // is sent for the logged-in account. Its answer arrives as tag 339.
                    ConditionDelRequestInfo request = new ConditionDelRequestInfo();
                    request.conditionNo = info.tjSequence;
                    request.frontId = info.frontId;
                    traderDataFeed.sendDelConditionOrderInfo(request, Global.userAccount);
                })
                .show();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof TraderTag)) {
            return;
        }
        TraderTag tag = (TraderTag) arg;
        View view = getView();
        // Tags outside 336 to 339 are ignored, and nothing is done once the view is gone.
        if (view == null || tag.mType < 336 || tag.mType > 339) {
            return;
        }
        view.post(() -> {
            // Only this exact class shows the delete message. Subclasses observing the same feed
            // skip it, so one delete shows its message once rather than once per open page.
            if (tag.mType == 339 && getClass() == CloudOrderNotTouchFragment.class
                    && tag.CONDITION_ORDER_DEL_MSG != null && !tag.CONDITION_ORDER_DEL_MSG.isEmpty()) {
                ToastUtil.showShort(tag.CONDITION_ORDER_DEL_MSG);
            }
            // Every handled tag rebuilds the list from the feed, whatever the answer was.
            refresh();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
        }
    }

    /** One condition order: contract, side, condition, order price and quantity, status. */
    static class ConditionAdapter extends CommonAdapter<ConditionResponseInfo> {
        /**
         * Receives row taps so that the page decides what opening or deleting an order means.
         */
        private final CloudOrderNotTouchFragment owner;

        ConditionAdapter(Context context, List<ConditionResponseInfo> datas, CloudOrderNotTouchFragment owner) {
            super(context, R.layout.item_cloud_order, datas);
            this.owner = owner;
        }

        @Override
        protected void convert(ViewHolder holder, ConditionResponseInfo info, int position, List<Object> payloads) {
            // Falls back to the contract number when the name is null or empty.
            String name = info.contractName == null || info.contractName.isEmpty() ? info.contractNo : info.contractName;
            holder.setText(R.id.tv_name, name + " " + info.exchangeNo);
            // "1" shows sell; any other value, null included, shows buy.
            holder.setText(R.id.tv_buysale, mContext.getString("1".equals(info.tjOrderDirect) ? R.string.orderpage_sale : R.string.orderpage_buy));
            String condition;
            // Time-triggered orders, meaning method "1" or condition "2" as the time page writes
            // them, show the trigger time. All others show the comparison and the price, e.g. ">=
            // 3500".
            if ("1".equals(info.tjTriggerMethod) || "2".equals(info.tjTriggerCondition)) {
                condition = info.tjTriggerTime;
            } else {
                condition = info.tjTriggerCompare + " " + info.tjTriggerPrice;
            }
            holder.setText(R.id.tv_type, condition);
            // Order type "2" is market and shows the market-price label instead of a price.
            holder.setText(R.id.tv_price, "2".equals(info.tjOrderType) ? mContext.getString(R.string.orderpage_shijia) : info.tjOrderPrice);
            holder.setText(R.id.tv_num, info.tjOrderQuentity);
            holder.setText(R.id.tv_time, statusText(info.tjStatus));
            // Listeners are set on every bind because row views are reused for other orders. Only
            // waiting orders react, so touched and deleted rows ignore taps.
            holder.getConvertView().setOnClickListener(v -> {
                if (isNotTouched(info)) {
                    owner.onItemClick(info);
                }
            });
            holder.getConvertView().setOnLongClickListener(v -> {
                if (isNotTouched(info)) {
                    owner.onItemLongClick(info);
                }
                // Returns true for every row, so the long press is consumed and does not also
                // trigger a click.
                return true;
            });
        }

        /**
         * Status "4" reads as deleted; null, empty or "0" reads as waiting; any other value reads
         * as touched.
         */
        private String statusText(String status) {
            if ("4".equals(status)) {
                return mContext.getString(R.string.conditionorder_status_deleted);
            } else if (isNotTouchedStatus(status)) {
                return mContext.getString(R.string.conditionorder_status_waiting);
            }
            return mContext.getString(R.string.conditionorder_status_touched);
        }

        private static boolean isNotTouchedStatus(String status) {
            return status == null || status.isEmpty() || "0".equals(status);
        }
    }
}
