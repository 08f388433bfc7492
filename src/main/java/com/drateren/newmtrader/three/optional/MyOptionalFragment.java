/*
 * Shows the user's chosen (自选) contracts for the current group, filtered by filterId, in a
 * MarketListView driven by a MyChooseUtils instance. Every refresh goes through groupAll. On an io
 * thread, groupAll reads the group's comma-separated contract string from the database when
 * WordUtils.isAppToken is true, or from the "merged_option" preference otherwise. It then removes
 * duplicates, filters by group, keeps only contracts found in ChooseUtils.getAllChoose, and passes
 * the list to a callback on the main thread. Visibility changes, onShow and several EventBus
 * events trigger these loads, while onShow and onHide start and stop binding. Pending loads sit in
 * a CompositeDisposable that onDestroyView clears.
 */
package com.drateren.newmtrader.three.optional;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MyChooseUtils;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.ChengjiaoeChiCangLiangChangeEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.MyChooseEvent;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.dialog.ViewDialog;
import com.dalverix.android.me.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.three.optional.iview.IOptionalView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 自选界面
 */
public class MyOptionalFragment extends BaseFragment implements View.OnClickListener {

    private static final boolean DE_BUG = true;
    private static final String ARG_FILTER_ID = "filterId";

    /**
     * This holds every groupAll subscription. It is cleared in onDestroyView so that pending
     * results stop reaching views that no longer exist.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Created in initData and null before init runs, which is why most callers check it for null.
     */
    MyChooseUtils marketViewUtils;
    private ImageView ivClose;
    private LinearLayout llSubscribe;

    private MarketListView marketListView;

    /**
     * filterId is passed both to the group filter and to the long-press dialog. It is also kept in
     * the arguments bundle so it survives recreation.
     */
    private int filterId;

    /**
     * This writes only into arguments that already exist. If none were set, the id lives only in
     * the field.
     */
    public void setFilterId(int filterId) {
        this.filterId = filterId;
        Bundle args = getArguments();
        if (args != null) {
            args.putInt(ARG_FILTER_ID, filterId);
        }
    }

    public static MyOptionalFragment newInstance(int filterId) {
        MyOptionalFragment f = new MyOptionalFragment();
        // An empty bundle is set first so that setFilterId has somewhere to store the id.
        f.setArguments(new Bundle());
        f.setFilterId(filterId);
        return f;
    }

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.fragment_my_optional;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The field itself is the fallback, so a bundle without the key keeps the id assigned
            // earlier.
            filterId = getArguments().getInt(ARG_FILTER_ID, filterId);
        }
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);

        ivClose = view.findViewById(R.id.iv_close);
        llSubscribe = view.findViewById(com.drateren.newmtrader.R.id.ll_subscribe);

        // marketListView must be bound before initData passes it to MyChooseUtils.
        bindView(view);
        ivClose.setOnClickListener(this);

        initData();
    }

    public void initData() {
        LogUtils.d(TAG, "initData()");
        // The list starts empty. Contracts arrive later, through groupAll and updateData.
        marketViewUtils = new MyChooseUtils(getContext(), marketListView, new ArrayList<>(), MarketTpye.ALL, true, false);
        marketViewUtils.setTAG(TAG);
        marketViewUtils.isMyChoosePage(true);
        marketViewUtils.startBind();
        marketViewUtils.setListener(new MyChooseUtils.onItemListener() {
            @Override
            public void onItemLong(int position, View view, ContractInfo bean, List<ContractInfo> infos) {
                // The group id is read at press time, so the dialog gets whichever group is
                // current when the row is long-pressed.
                int Ogid = Global.CURRENT_OPTIONAL_GROUP_ID;

                ViewDialog.longItemOptional(getContext(), position, view, bean, infos, Ogid, filterId, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 将长按的合约移到列表首位
                        ContractInfo contractInfo = infos.remove(position);
                        infos.add(0, contractInfo);
                        marketListView.notifyDataSetChanged();

                        ChooseUtils.addChoosea(infos, TAG);
                    }
                }, new ViewDialog.MyChooseDeleteCall() {
                    @Override
                    public String tag() {
                        return TAG;
                    }

                    @Override
                    public void onDelete() {

                    }
                });
            }
        });

        groupAll(new IOptionalView() {
            @Override
            public void onListReceived(List<ContractInfo> bean) {
                // Only this first load calls updateData. The refreshes in setUserVisibleHint and
                // onShow only update llSubscribe and redraw the list.
                WordUtils.isSubscribe(getContext(), bean, llSubscribe, null);
                marketViewUtils.updateData(bean);   //绑定合约信息
                if (marketListView != null) {
                    marketListView.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // llSubscribe is null until init runs, so a visibility change that arrives before the view
        // exists does nothing.
        if (!isVisibleToUser) return; //不可见时不执行操作
        if (llSubscribe == null) return;
        groupAll(new IOptionalView() {
            @Override
            public void onListReceived(List<ContractInfo> bean) {
                WordUtils.isSubscribe(getContext(), bean, llSubscribe, null);
                if (marketListView != null) {
                    marketListView.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChengjiaoeChiCangLiangChangeEvent(ChengjiaoeChiCangLiangChangeEvent event) {
        if (marketViewUtils != null) {
            marketViewUtils.updateTitle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(MyChooseEvent event) {
        // A MyChooseEvent carrying this fragment's TAG reloads the data. Every event, matching or
        // not, also refreshes llSubscribe, so a matching event starts two loads.
        if (TAG.equals(event.tag)) {
            groupAll(new IOptionalView() {
                @Override
                public void onListReceived(List<ContractInfo> bean) {
                    marketViewUtils.updateData(bean);
                    if (marketListView != null) {
                        marketListView.notifyDataSetChanged();
                    }
                }
            });
        }

        groupAll(new IOptionalView() {
            @Override
            public void onListReceived(List<ContractInfo> list) {
                WordUtils.isSubscribe(getContext(), list, llSubscribe, null);
                if (marketListView != null) {
                    marketListView.notifyDataSetChanged();
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(EventBusUtil.TradeLogin event) {
        // marketViewUtils is used here without a null check, so this handler relies on init having
        // run before a TradeLogin event arrives.
        groupAll(new IOptionalView() {
            @Override
            public void onListReceived(List<ContractInfo> bean) {
                marketViewUtils.updateData(bean);
                if (marketListView != null) {
                    marketListView.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        Global.isInContractDetailsActivity = false;
        if (marketViewUtils != null) {
            marketViewUtils.startBind();
        }
        groupAll(new IOptionalView() {
            @Override
            public void onListReceived(List<ContractInfo> bean) {
                WordUtils.isSubscribe(getContext(), bean, llSubscribe, null);
                if (marketListView != null) {
                    marketListView.notifyDataSetChanged();
                }
            }
        });
        // This runs right after groupAll starts and before its result arrives, so it redraws with
        // the data marketViewUtils already holds.
        if (marketViewUtils != null) {
            marketViewUtils.notifyDiaplayDataSetChanged();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (marketViewUtils != null) {
            // This pairs with startBind in onShow, so binding runs only while the page is shown.
            marketViewUtils.stopBind();
        }
    }

    /**
     * 刷新行情
     */
    public void updateClean() {
        // This throws if it is called before initData has created marketViewUtils.
        marketViewUtils.updateClean();
    }

    public MyChooseUtils getMarketViewUtils() {
        return marketViewUtils;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            WordUtils.setSubscribe(getContext(),llSubscribe);
        }
    }

    /**
     * 按当前分组加载自选合约，并在主线程回调结果
     */
    private void groupAll(IOptionalView optionalView) {
        // Each call starts an independent load, so overlapping calls can finish in any order.
        // Whichever result arrives last is what the list shows.
        Observable.create((ObservableOnSubscribe<List<ContractInfo>>) emitter -> {
            // A detached fragment emits null, and the callbacks then receive null as their list.
            if (getActivity() == null) {
                emitter.onNext(null);
                emitter.onComplete();
                return;
            }
            // This assumes the host is MainActivity; any other host makes the cast throw.
            int ogId = ((MainActivity) getActivity()).getOgId();

            if (marketViewUtils != null) {
                // This runs on the io thread and sets the group and filter on marketViewUtils
                // before their data arrives.
                marketViewUtils.setGroud(ogId, filterId);
            }
            // 按分组 id 查询自选数据并转换成 ContractInfo
            if (WordUtils.isAppToken(getActivity())) {
                // 从数据库中查询
                OptionalGroupBean optionalRes = AccessDbManager.create(OptionalGroupDao.class).selectBean(ogId);
                if (null != optionalRes && null != optionalRes.getContracts()) {
                    // Duplicates are removed before the group filter runs. For example, "A,B,A"
                    // becomes "A,B".
                    List<ContractInfo> filterres = ChooseUtils.getGroupAllChoose(destroyDupicate(optionalRes.getContracts()), filterId);
                    emitter.onNext(filterContractInfoWithMyChooseBean(filterres));
                    emitter.onComplete();
                } else {
                    // This emits an empty list without onComplete. The observer's onComplete is
                    // empty, so only onNext affects the screen.
                    emitter.onNext(new ArrayList<>());
                }

            } else {
                // 从本地(SP) 中获取
                String sprecChooseRes = SharePrefUtil.get(getActivity(), "merged_option");
                if (StringUtils.isNotEmpty(sprecChooseRes)) {
                    List<ContractInfo> filterres = ChooseUtils.getGroupAllChoose(destroyDupicate(sprecChooseRes), filterId);
                    emitter.onNext(filterContractInfoWithMyChooseBean(filterres));
                    emitter.onComplete();
                } else {
                    emitter.onNext(new ArrayList<>());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ContractInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets onDestroyView cancel the load.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<ContractInfo> list) {
                        if (optionalView != null) {
                            optionalView.onListReceived(list);
                        }
                    }

                    // Errors are dropped, so a failed query leaves the shown list as it was.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 只保留在全部自选列表中存在的合约；全部自选列表为空时原样返回
     */
    private List<ContractInfo> filterContractInfoWithMyChooseBean(List<ContractInfo> contactes) {
        if (null == contactes) {
            return new ArrayList<>();
        }

        // For empty input, a new list is returned rather than the argument itself.
        if (contactes.isEmpty()) {
            return new ArrayList<>();
        }

        List<ContractInfo> els = new ArrayList<>();
        List<ContractInfo> mls = ChooseUtils.getAllChoose();

        if (mls == null || mls.isEmpty()) {
            // Here the input list itself is returned, without filtering.
            return contactes;
        }

        // Contracts are compared by combineString(exchangeNo, commodityNo), so items that differ
        // only in other fields match the same entry. The inner break adds each contract at most
        // once. The cost is the size of contactes times the size of mls comparisons.
        for (ContractInfo oldInfo : contactes) {
            for (ContractInfo myChooseBean : mls) {
                //将两个字段合并为一个字段比较
                if (TextUtils.equals(StringUtils.combineString(oldInfo.getExchangeNo(), oldInfo.getCommodityNo()),
                        StringUtils.combineString(myChooseBean.getExchangeNo(), myChooseBean.getCommodityNo()))) {
                    els.add(oldInfo);
                    break;
                }
            }
        }

        return els;
    }

    /**
     * Compares contractInfo's exchange and commodity key with the element at index + 1, but only
     * when that position is below end.
     */
    private boolean compareEnd(int end, int index, ContractInfo contractInfo, List<ContractInfo> contactes) {
        int i = index + 1;
        if (i < end) {
            if (TextUtils.equals(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getCommodityNo()), StringUtils.combineString(contactes.get(i).getExchangeNo(), contactes.get(i).getCommodityNo()))) {
                return true;
            } else {
                compareEnd(end, i, contractInfo, contactes);
            }
        }
        return false;
    }

    /**
     * Compares contractInfo's exchange and commodity key with the element at index - 1, but only
     * when that position is above begin, so begin itself is never checked.
     */
    private boolean compareFront(int begin, int index, ContractInfo contractInfo, List<ContractInfo> contactes) {
        int i = index - 1;
        if (i > begin) {
            if (TextUtils.equals(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getCommodityNo()), StringUtils.combineString(contactes.get(i).getExchangeNo(), contactes.get(i).getCommodityNo()))) {
                return true;
            } else {
                compareFront(begin, i, contractInfo, contactes);
            }
        }
        return false;
    }

    /**
     * 去除逗号分隔的合约串中的重复项
     */
    private String destroyDupicate(String allChooses) {
        // allChooses must be non-null. Without a comma it holds at most one entry, so it is
        // returned unchanged.
        if (!allChooses.contains(",")) {
            return allChooses;
        }

        String[] split = allChooses.split(",");
        // The output keeps the order that removeDuplicateItem returns. The loop rejoins the items
        // with commas and no trailing comma, so [A,B] gives "A,B".
        List<String> optionalIdArrayList = StringUtils.removeDuplicateItem(split);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < optionalIdArrayList.size(); i++) {
            stringBuilder.append(optionalIdArrayList.get(i));
            if (i < optionalIdArrayList.size() - 1) {
                stringBuilder.append(",");
            }
        }
        allChooses = stringBuilder.toString();
        return allChooses;
    }

    /**
     * 收到 my_option 事件时重新刷新自选列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String str) {
        // Only the MY_OPTION string triggers a reload, and only once marketViewUtils exists. Other
        // String events are ignored.
        if (EventBusUtil.MY_OPTION.equals(str)) {
            if (marketViewUtils != null) {
                groupAll(new IOptionalView() {
                    @Override
                    public void onListReceived(List<ContractInfo> bean) {
                        marketViewUtils.updateData(bean);
                        WordUtils.isSubscribe(getContext(), bean, llSubscribe, null);
                        if (null != marketListView) {
                            // The whole list is notified, so rows removed from the new list are
                            // dropped as well.
                            marketListView.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private void bindView(View view) {
        marketListView = view.findViewById(R.id.market_view);
    }
}
