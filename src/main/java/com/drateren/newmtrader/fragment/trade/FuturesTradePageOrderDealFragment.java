/*
 * Shows the futures fill list in a RecyclerView, in either the per-fill mode or the totals mode
 * chosen by Global.isShowMingXi, with a header row built from saved column settings. onCreateView
 * runs a fixed chain: views are bound, the data feed is found and observed, titles and data are
 * loaded, then the adapter is attached. Feed notifications arrive through update, go through
 * FuturesDealHandler, and lead to a reload of chengjiaoList and an adapter refresh. In per-fill
 * mode, pull-up requests further fills in pages of 50, starting after the last filled number.
 */
package com.drateren.newmtrader.fragment.trade;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.option.OptionAUtils;
import com.dalverix.android.common.business.option.OptionUtils;
import com.dalverix.android.common.business.trade.AddViewUtil;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.TradePageRefreshEvent;
import com.dalverix.android.common.listener.OnFuturesFilledItemClickListener;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.ConnectionUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.MyDividerItemDecoration;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.FuturesTradeOrderDealAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FuturesTradePageOrderDealFragment extends BaseFragment implements Observer,
		OnRecyclerViewItemClickListener {
	private TraderDataFeed traderDataFeed;
	/**
	 * This list is only cleared and refilled, never reassigned, so it stays the same object that
	 * setAdapter handed to the adapter.
	 */
	private ArrayList<FilledResponseInfo> chengjiaoList = new ArrayList<>();

	/**
	 * Set when a page request goes out; cleared either by the next reload in loadChengjiaoList or
	 * by a 3-second timer.
	 */
	private boolean isLoadmore; // 上拉加载进行中
	private List<TradeListSetBean> tradeListSetBeanList;

	private FuturesTradeOrderDealAdapter dealAdapter;

	private RecyclerView rvDeal;
	private SmartRefreshLayout smartRefreshLayout;

	private LinearLayout llFilled;

	private LinearLayout llTitleFuturesFilled;           //成交标题

	private View v_filled_line1;
	private View v_filled_line2;

	private View mTvSwitch;
	private TextView tvSwitch;

	//成交条目点击回调
	private OnFuturesFilledItemClickListener onFuturesFilledItemClickListener;

	public void setOnFuturesFilledItemClickListener(OnFuturesFilledItemClickListener onFuturesFilledItemClickListener) {
		this.onFuturesFilledItemClickListener = onFuturesFilledItemClickListener;
	}


	public static FuturesTradePageOrderDealFragment newInstance(TraderDataFeed traderDataFeed) {
		FuturesTradePageOrderDealFragment fragment = new FuturesTradePageOrderDealFragment();
		fragment.traderDataFeed = traderDataFeed;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The order below matters: bindView fills the view fields the later steps use, and
		// initView fills tradeListSetBeanList before setAdapter passes it to the adapter.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		bindView(view);
		initView();
		initData();
		setAdapter();
		setViewsColor();
		viewListener();
		return view;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_futurestradepageorderdeal;
	}

	private void initView() {
		rvDeal.setLayoutManager(new MyRecyclerLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
		rvDeal.setHasFixedSize(true);
		rvDeal.setItemAnimator(new DefaultItemAnimator());
		rvDeal.addItemDecoration(new MyDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

		// When newInstance was given no feed, the shared instance from the factory is used, so
		// loadChengjiaoList has a source.
		if (traderDataFeed == null) {
			traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
		}
		traderDataFeed.addObserver(this);

		// baseHandler comes from BaseFragment; update posts to it, so the list is reloaded on the
		// thread that created it here.
		baseHandler = new FuturesDealHandler(this);

		if (Global.isShowMingXi) {
			tvSwitch.setText(getString(R.string.orderpage_deal_mingxi));
			smartRefreshLayout.setEnableLoadmore(true);
		} else {
			tvSwitch.setText(getString(R.string.orderpage_deal_heji));
			smartRefreshLayout.setEnableLoadmore(false);
		}

		smartRefreshLayout.setEnableRefresh(false);
		addTitleView();
	}

	/**
	 * Picks the column configuration stored for "futures" under the current mode's key, then
	 * rebuilds the header row from scratch, one title view per configured column.
	 */
	private void addTitleView() {
		String fillKey;
		if (Global.isShowMingXi) {
			fillKey = "fill_mingxi";
		} else {
			fillKey = "fill_heji";
		}
		TradeListSetDao tradeListSetDao = AccessDbManager.create(TradeListSetDao.class);
		tradeListSetBeanList = tradeListSetDao.getListBean("futures", fillKey, true, false);

		LogUtils.i("holdSetBeanList..."+tradeListSetBeanList.size());

		// Removing the old titles first keeps a mode switch from leaving the previous mode's
		// columns in the header.
		llTitleFuturesFilled.removeAllViews();
		for (int i = 0; i < tradeListSetBeanList.size(); i++) {
			TradeListSetBean tradeListSetBean = tradeListSetBeanList.get(i);
			View titleView = AddViewUtil.Companion.addTradeListTitleView(getActivity(), tradeListSetBean);
			llTitleFuturesFilled.addView(titleView);
		}
	}

	/*按照明细或合计的显示方式更新标题与列表*/
	public void updateTitleView(){
		addTitleView();
		setAdapter();
	}

	private void initData() {
		loadChengjiaoList();
		handleOptions();
	}


	/**
	 * 适配器
	 */
	private void setAdapter() {
		// The first call creates the adapter over chengjiaoList; later calls only swap in the
		// column settings, so a mode switch keeps the same adapter and list.
		if (dealAdapter == null) {
			dealAdapter = new FuturesTradeOrderDealAdapter(getActivity(), R.layout.item_futurestradeorderdeal, chengjiaoList,
					tradeListSetBeanList);
			dealAdapter.setOnRecyclerViewItemClickListener(this);
			rvDeal.setAdapter(dealAdapter);
		} else {
			dealAdapter.setTradeListSetBeanList(tradeListSetBeanList);
			if (rvDeal.getAdapter() != dealAdapter) {
				rvDeal.setAdapter(dealAdapter);
			}
		}
	}

	private void handleOptions() {
		//期权数据只检查下载一次
		if (OptionAUtils.isFilledDownLoad) {
			return;
		}
		OptionAUtils.isFilledDownLoad = true;

		//有成交时检查并下载成交中涉及的期权数据
		if (chengjiaoList == null || chengjiaoList.isEmpty()) {
			return;
		}

		// After the option data has downloaded, every list in the feed is refreshed so that fills
		// involving those options are requested again.
		OptionAUtils.checkList(this.chengjiaoList, getActivity(), new OptionUtils.DownOptionsCall() {
			@Override
			public void downloaded() {
				traderDataFeed.refreshAccountList();
				traderDataFeed.refreshFilledList();
				traderDataFeed.refreshFilledTotalList();
				traderDataFeed.refreshHoldTotalList();
				traderDataFeed.refreshOrderList();
				traderDataFeed.refreshQueueList();
			}

			@Override
			public void downFail(String reCode) {
				// The code "no1" ends the failure path with no dialog.
				if (reCode.equals("no1")) {
					return;
				}

				if (getActivity() == null) {
					return;
				}

				new AlertDialog.Builder(getActivity(), Global.gThemeSelectValue == 0 ? R.style.dialog_style : R.style.dialog_style_black)
						.setCancelable(false)
						.setTitle(getString(R.string.dialog_title_optionfailed))
						.setMessage(getString(R.string.dialog_message_reload_option))
						.setNegativeButton(getString(R.string.dialog_button_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Confirming resets the once-only flag before calling
								// handleOptions again; without the reset, the retry would return
								// at once.
								OptionAUtils.isFilledDownLoad = false;
								dialogInterface.dismiss();
								handleOptions();
							}
						}).setPositiveButton(getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).show();
			}
		});
	}

	private void viewListener() {
		rvDeal.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				// Posts false when a finger touches the list and true on release or cancel, so
				// that other subscribers can hold off page refreshes while the user is touching
				// the list. Returning false never intercepts the touch.
				switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//列表开始触摸
						EventBus.getDefault().post(new TradePageRefreshEvent(false));
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						//列表触摸结束
						EventBus.getDefault().post(new TradePageRefreshEvent(true));
						break;
				}
				return false;
			}
		});

		rvDeal.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

			}
		});

		smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				//加载更多最多3秒后结束；成交笔数非50的倍数时说明已无更多数据
				smartRefreshLayout.finishLoadmore(3000, false);

				if (traderDataFeed == null) {
					return;
				}

				if (chengjiaoList != null && chengjiaoList.size() != 0) {
					if (!ConnectionUtils.checkNet(getContext())) {
						return;
					}

					// A full page is 50 fills, so a size that is not a multiple of 50 means the
					// last page was partial. For example, 120 fills leaves 20, so loading stops
					// with a toast; 100 fills leaves 0, so 50 more are requested.
					if (ArithDecimal.remainder(chengjiaoList.size(), 50d) != 0d) {
						smartRefreshLayout.finishLoadmore(1000);
						ToastUtil.showShort(getString(R.string.order_deal_loadmore));
						return;
					}

					isLoadmore = true;
					//从最后一条成交号开始继续查询50条成交
					traderDataFeed.sendFilledSearch(Global.userAccount, "50", chengjiaoList.get(chengjiaoList.size() - 1).filledNo);
					// Clears isLoadmore after 3 seconds, so a reply that never arrives cannot
					// leave the flag stuck.
					Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Consumer<Long>() {
								@Override
								public void accept(Long aLong) throws Exception {
									isLoadmore = false;
								}
							});
				}
			}
		});
	}

	@Override
	public void update(java.util.Observable o, Object data) {
		try {
			if (data instanceof TraderTag) {
				TraderTag tag = (TraderTag) data;
				if (tag == null) {
					return;
				}
				// Only feed tags of type 206 or 211 trigger a reload; every other tag is ignored.
				switch (tag.mType) {
					case 206:
					case 211:
						if (baseHandler != null) {
							baseHandler.sendEmptyMessage(0);
						}
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindView(View bindSource) {
		rvDeal = bindSource.findViewById(R.id.rv_deal);
		smartRefreshLayout = bindSource.findViewById(R.id.smartrefreshlayout);
		tvSwitch = bindSource.findViewById(R.id.tv_switch);
		llFilled = bindSource.findViewById(R.id.ll_filled);
		llTitleFuturesFilled = bindSource.findViewById(R.id.ll_title_futures_filled);
		v_filled_line1 = bindSource.findViewById(R.id.v_filled_line1);
		v_filled_line2 = bindSource.findViewById(R.id.v_filled_line2);
		mTvSwitch = bindSource.findViewById(R.id.tv_switch);
		// tvSwitch and mTvSwitch refer to the same view, and tapping it switches between the two
		// modes.
		mTvSwitch.setOnClickListener((view) -> onViewClicked());
	}

	private void onViewClicked() {
		if (Global.isShowMingXi) {
			Global.isShowMingXi = false;
		} else {
			Global.isShowMingXi = true;
		}
		afterSwitchMingXi();
	}

	/**
	 * Clears the list, saves the new mode under "isshow_mingxi", reloads from the matching feed
	 * list, and then rebuilds the titles and adapter columns for that mode.
	 */
	private void afterSwitchMingXi() {
		chengjiaoList.clear();
		if (Global.isShowMingXi) {
			tvSwitch.setText(getString(R.string.orderpage_deal_mingxi));
			smartRefreshLayout.setEnableLoadmore(true);
			SharePrefUtil.put(getActivity(), "isshow_mingxi", true);
		} else {
			tvSwitch.setText(getString(R.string.orderpage_deal_heji));
			smartRefreshLayout.setEnableLoadmore(false);
			SharePrefUtil.put(getActivity(), "isshow_mingxi", false);
		}
		loadChengjiaoList();

		updateTitleView();
	}


	@Override
	public void OnRvItemClickListener(int position) {
		// position indexes chengjiaoList directly, so it relies on the adapter showing this list
		// in the same order.
		onFuturesFilledItemClickListener.onFilledItemClick(chengjiaoList.get(position));
	}


	@Override
	public void OnRvItemLongClickListener(int position) {
	}

	private void loadChengjiaoList() {
		if (traderDataFeed == null) {
			return;
		}
		// A reload that arrives while a page request is pending is taken as its reply: the flag is
		// cleared and the spinner is stopped as successful.
		if (isLoadmore) {
			isLoadmore = false;
			smartRefreshLayout.finishLoadmore(true);
		}
		chengjiaoList.clear();
		// Per-fill mode copies the feed's fill list; totals mode copies its total list.
		if (Global.isShowMingXi) {
			chengjiaoList.addAll(traderDataFeed.getChengjiaoInfoList());
		} else {
			chengjiaoList.addAll(traderDataFeed.getChengjiaoTotalInfoList());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the observer stops feed notifications from reaching a fragment whose views are
		// gone.
		if (traderDataFeed != null) {
			traderDataFeed.deleteObserver(this);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows that may have changed while the fragment was paused.
		if (dealAdapter != null) {
			dealAdapter.notifyDataSetChanged();
		}
	}

	private void setViewsColor() {
	}

	private static class FuturesDealHandler extends Handler {
		/**
		 * A weak reference, so queued messages do not keep a destroyed fragment in memory.
		 */
		private WeakReference<FuturesTradePageOrderDealFragment> weakReference;

		FuturesDealHandler(FuturesTradePageOrderDealFragment fragment) {
			weakReference = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (weakReference.get() == null) {
				return;
			}
			// Message 0 is the only one handled. It does nothing until the adapter exists, so an
			// early notification cannot reload into an unset view.
			switch (msg.what) {
				case 0:
					if (weakReference.get().dealAdapter != null) {
						weakReference.get().loadChengjiaoList();
						weakReference.get().dealAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventBusMainThread(EventBusUtil.CanShowChinaFuture event) {
	}
}
