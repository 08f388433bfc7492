/*
 * Shows the stored notifications of one type in a pull-to-refresh list and opens a detail screen
 * for a tapped entry. The type code is stored in the fragment arguments by newInstance, and data()
 * and the refresh listener both read it back. data() reloads in three places: once at setup, after
 * each pull-to-refresh, and on each NotificationBean event. Each time it refills the shared list
 * from the database and switches between the list and the empty layout.
 */
package com.drateren.newmtrader.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter;
import com.dalverix.android.me.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.drateren.newmtrader.activity.NewsDetailsActivity;
import com.drateren.newmtrader.adapter.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新闻界面
 */

public class NewsFragment extends BaseFragment {
    private RecyclerView recycleerView;
    private SmartRefreshLayout srlRefresh;
    private NewsAdapter adapter;
    /**
     * The list handed to the adapter in initView; data() clears and refills this same instance and
     * never reassigns it, so the adapter keeps pointing at the current rows.
     */
    private List<NotificationBean> list;

    private static String TYPE = "type";
    /**
     * Type codes passed to newInstance and used as the database filter in data(); PERSONAGE and
     * SYSTEM also decide which logins a refresh sends.
     */
    public static String SYSTEM = "0";
    public static String FORTHWITH = "1";
    public static String FILLED_MAIL = "D";
    public static String PERSONAGE = "P";
    public static String STOCK_SUBSCRIBE = "Y";
    public static String KNOW = "C";


    public NewsFragment() {
        // Required empty public constructor
    }


    /**
     * This factory is what puts the type code into the arguments that data() and the refresh
     * listener read back.
     */
    public static NewsFragment newInstance(String type) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindView must run before initView, because initView wires the recycler view and refresh
        // layout, and its closing data() call toggles the empty layout, all found by bindView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initView();
        return view;
    }

    private LinearLayout ivEmptyLayout;

    private void initView() {
        list = new ArrayList<>();
        ActivityUtils.setRecyclerViewVertical4(getActivity(),recycleerView);
        adapter=new NewsAdapter(getActivity(),list);
        recycleerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The tapped row's three text views are recoloured on the holder itself before the
                // detail screen opens; the NotificationBean is not changed.
                TextView tv_title = holder.itemView.findViewById(R.id.tv_title);
                TextView tv_content = holder.itemView.findViewById(com.drateren.newmtrader.R.id.tv_content);
                TextView tv_time = holder.itemView.findViewById(com.drateren.newmtrader.R.id.tv_time);
                tv_title.setTextColor(ContextCompat.getColor(getContext(), com.drateren.newmtrader.R.color.new_text_title));
                tv_content.setTextColor(ContextCompat.getColor(getContext(), com.drateren.newmtrader.R.color.new_text_title));
                tv_time.setTextColor(ContextCompat.getColor(getContext(), com.drateren.newmtrader.R.color.new_text_title));
                Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                // The whole entry at this position goes to NewsDetailsActivity under the extra key
                // "msg".
                intent.putExtra("msg",list.get(position));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        srlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Personal and system lists re-send both the notification login and the
                // stock-notification login with the accounts from Global; every other type sends
                // one login with an empty string.
                String type = getArguments().getString(TYPE);
                if (type.equals(NewsFragment.PERSONAGE) ||type.equals(NewsFragment.SYSTEM)){
                    NewsDataFeedFactory.getInstances().sendLogin(Global.notificationAccount);
                    NewsDataFeedFactory.getInstances().sendStockLogin(Global.stockNotificationAccount);
                }else {
                    NewsDataFeedFactory.getInstances().sendLogin("");
                }

                // The list is reloaded and the spinner stopped right away, without waiting for a
                // reply to the logins; rows stored later appear only on a later data() call, such
                // as from the event handler.
                data();
                refreshlayout.finishRefresh(true);
            }
        });

        srlRefresh.setEnableLoadmore(false);

        data();
    }

    /**
     * Runs on the main thread for each posted NotificationBean while this object is registered
     * with EventBus; the bean is ignored and the whole list for this fragment's type is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotificationBean(NotificationBean bean){
        data();
    }

    private void data() {
        String type = getArguments().getString(TYPE);
        // Clearing first means a null or empty query leaves no rows, and notifyDataSetChanged runs
        // in both branches so the old rows also vanish.
        list.clear();
        List<NotificationBean> allList = AccessDbManager.create(NotificationDao.class).getAllList(type);
        if (allList != null && allList.size() > 0) {
            list.addAll(allList);
            ivEmptyLayout.setVisibility(View.GONE);
            recycleerView.setVisibility(View.VISIBLE);
        } else {
            ivEmptyLayout.setVisibility(View.VISIBLE);
            recycleerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void bindView(View view) {
        recycleerView = view.findViewById(com.drateren.newmtrader.R.id.recycleerView);
        srlRefresh = view.findViewById(com.drateren.newmtrader.R.id.srl_refresh);
        ivEmptyLayout = view.findViewById(com.drateren.newmtrader.R.id.iv_empty_layout);
    }

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.fragment_news;
    }


}
