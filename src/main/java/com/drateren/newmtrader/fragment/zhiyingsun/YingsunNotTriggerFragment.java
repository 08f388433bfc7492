/*
 * Lists the futures account's stop-profit and stop-loss orders that are still waiting, and lets a
 * long press cancel one. It shares the trade feed's list with YingsunHasTriggerFragment, and its
 * static isNotTriggered is the rule both pages use to split that list. The fragment observes the
 * feed between onCreateView and onDestroyView. Feed tags 218 to 221 rebuild the list on the UI
 * thread. A confirmed cancel sends a delete request through the same feed.
 */
package com.drateren.newmtrader.fragment.zhiyingsun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.YingsunNotTriggerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 止盈止损 not yet triggered (status "1", in effect, or none) of the futures account. A long press offers to
 * cancel the order; the list follows the trade feed's stop-order replies and states (tags 218 to 221).
 */
public class YingsunNotTriggerFragment extends BaseFragment implements Observer, OnRecyclerViewItemClickListener {

    private RecyclerView recyclerView;
    private LinearLayout llEmpty;
    private YingsunNotTriggerAdapter adapter;
    /**
     * This is the same instance handed to the adapter, and it is refilled in place by refresh.
     */
    private final List<YingSunListResponseInfo> list = new ArrayList<>();
    private TraderDataFeed traderDataFeed;

    public static YingsunNotTriggerFragment newInstance() {
        return new YingsunNotTriggerFragment();
    }

    /** Not triggered: status "1" (or not yet known). */
    public static boolean isNotTriggered(YingSunListResponseInfo info) {
        // A null info is never counted as not triggered. A null or empty status counts as waiting.
        // For example, status "1" gives true and "3" gives false.
        return info != null && (info.status == null || info.status.isEmpty() || "1".equals(info.status));
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_yingsun_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        llEmpty = view.findViewById(R.id.ll_empty);
        ActivityUtils.setRecyclerViewVertical4(getActivity(), recyclerView);
        // The adapter gets this fragment as its row listener, so long presses come back to
        // OnRvItemLongClickListener.
        adapter = new YingsunNotTriggerAdapter(getActivity(), R.layout.item_yingsun_not_trigger, list, this);
        recyclerView.setAdapter(adapter);
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        // The fragment registers only once the adapter and llEmpty exist, because a feed tag leads
        // to refresh, which uses both.
        traderDataFeed.addObserver(this);
        refresh();
        return view;
    }

    private void refresh() {
        list.clear();
        // The feed's list holds both waiting and finished orders. Only those passing
        // isNotTriggered are copied in.
        List<YingSunListResponseInfo> all = traderDataFeed.getYingSunInfoList();
        if (all != null) {
            for (YingSunListResponseInfo info : all) {
                if (isNotTriggered(info)) {
                    list.add(info);
                }
            }
        }
        llEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof TraderTag) {
            int type = ((TraderTag) arg).mType;
            View view = getView();
            // getView is null once the view is destroyed. View.post moves the rebuild onto the UI
            // thread whatever thread notifies.
            if (view != null && type >= 218 && type <= 221) {
                view.post(this::refresh);
            }
        }
    }

    @Override
    public void OnRvItemClickListener(int position) {
    }

    @Override
    public void OnRvItemLongClickListener(int position) {
        // The position can be stale if a refresh shrank the list between the press and this call.
        if (position < 0 || position >= list.size()) {
            return;
        }
        // The entry is read now, so the order cancelled on confirm is the one pressed even if the
        // list is rebuilt while the dialog is open.
        YingSunListResponseInfo info = list.get(position);
        AccessDialog.getInstance().build(getActivity())
                .title(getString(R.string.zhiyingsun_pagetitle))
                .message(getString(R.string.yingsun_cancel_confirm))
                .setConfirmBtnListener(() -> traderDataFeed.sendYingSunDelRequestMessage(Global.userAccount, info.yingsunNo))
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer is removed with the view, since refresh writes to views that no longer
        // exist after this.
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
        }
    }
}
