/*
 * Shows a drop-down list of trade accounts in a vertical RecyclerView. Its width defaults to three
 * fifths of the window width, and its height follows the number of rows. The list field is shared
 * with the adapter, which also receives the click listener and a reference to this popup. setList
 * and deleteAccount each push the current list to the adapter and then recompute the height.
 * deleteAccount removes the account from the database first. Only if that succeeds does it drop
 * the account from the list and clear the remember-name flag for matching entries in three JSON
 * login-info lists kept in shared preferences.
 */
package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.adapter.SelTradeAccountPopAdapter;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.zhiwen.ZhiWenUtils;
import com.dalverix.android.common.businessmodel.db.TradeAccountBean;
import com.dalverix.android.common.db.beandao.TradeAccountDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.view.MyDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 选择交易帐号弹窗
 */
public class SelTradeAccountPop extends PopupWindow {

    /**
     * Holds the same list the adapter shows; setList replaces it, deleteAccount removes from it in
     * place, and setPopHeight sizes the window from its length.
     */
    private List<TradeAccountBean> tradeAccountBeanList;

    private Context context;
    private SelTradeAccountPopAdapter popAdapter;
    private SelTradeAccountPopAdapter.IAccountPopClickedListener accountPopClickedListener;
    private RecyclerView rvSearch;
    /**
     * In pixels, since it goes straight to setWidth; zero means unset and makes init pick the
     * default width.
     */
    private int popWidth;//弹窗宽度

    /**
     * Leaves popWidth at zero, so init uses the default width.
     */
    public SelTradeAccountPop(Context context, List<TradeAccountBean> tradeAccountBeanList, SelTradeAccountPopAdapter.IAccountPopClickedListener accountPopClickedListener) {
        this.context = context;
        this.tradeAccountBeanList = tradeAccountBeanList;
        this.accountPopClickedListener=accountPopClickedListener;
        init();
    }

    public SelTradeAccountPop(Context context, List<TradeAccountBean> tradeAccountBeanList, SelTradeAccountPopAdapter.IAccountPopClickedListener accountPopClickedListener,int popWidth) {
        this.context = context;
        this.tradeAccountBeanList = tradeAccountBeanList;
        this.accountPopClickedListener=accountPopClickedListener;
        this.popWidth=popWidth;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_search_orderpage, null);
        setContentView(contentView);
        // Multiplying before dividing keeps integer precision: a 1080 px wide window gives
        // 1080*3/5 = 648 px.
        if(popWidth==0){
            popWidth=DensityUtil.getWindowWidth(context)*3/5;
        }
        setWidth(popWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        // A non-focusable popup leaves keyboard focus with the window behind it, so the user can
        // keep typing there while the list shows.
        setFocusable(false);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // On older platform versions, outside touches only dismiss the popup when a background
        // drawable is set.
        setBackgroundDrawable(new BitmapDrawable());
        rvSearch = contentView.findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSearch.setHasFixedSize(true);
        rvSearch.setItemAnimator(new DefaultItemAnimator());
        rvSearch.addItemDecoration(new MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        popAdapter = new SelTradeAccountPopAdapter(context, R.layout.item_pop_seltradeaccount, tradeAccountBeanList);
        popAdapter.setAccountPopClickedListener(accountPopClickedListener);
        popAdapter.setTradeAccountPop(this);
        rvSearch.setAdapter(popAdapter);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // Runs after the adapter is attached and replaces the WRAP_CONTENT height set above with
        // one based on the row count.
        setPopHeight();
    }

    /**
     * popAdapter is assigned in init, so after construction this always refreshes both the rows
     * and the height.
     */
    public void setList(List<TradeAccountBean> tradeAccountBeanList) {
        this.tradeAccountBeanList = tradeAccountBeanList;
        if (popAdapter != null) {
            popAdapter.setDatas(tradeAccountBeanList);
            popAdapter.notifyDataSetChanged();
            setPopHeight();
        }
    }

    /**
     * Allows 40 dp per row for up to five rows, then caps at 200 dp and the list scrolls: 3
     * accounts give 120 dp, 8 give 200 dp, and an empty list gives 0. A null list leaves the
     * height unchanged.
     */
    private void setPopHeight() {
        if (tradeAccountBeanList != null) {
            if (tradeAccountBeanList.size() > 5) {
                setHeight(DensityUtil.dip2px(context, 200));
            } else {
                setHeight(DensityUtil.dip2px(context, 40 * tradeAccountBeanList.size()));
            }
            // A popup that is already showing does not pick up a new size until update() is
            // called.
            if (isShowing()) {
                update(getWidth(), getHeight());
            }
        }
    }

    /**
     * Does nothing if the list is null or the database delete returns false, so the list and
     * preferences change only after a successful delete.
     */
    public void deleteAccount(TradeAccountBean tradeAccountBean) {//删除帐号信息
        if (tradeAccountBeanList != null) {
            TradeAccountDao dao = AccessDbManager.create(TradeAccountDao.class);
            if (dao.deleteAllAccount(tradeAccountBean)) {
                // Matches on account name and removes only the first match.
                for (int i = 0; i < tradeAccountBeanList.size(); i++) {
                    TradeAccountBean tempBean = tradeAccountBeanList.get(i);
                    if (tempBean.getAccountName().equals(tradeAccountBean.getAccountName())) {
                        tradeAccountBeanList.remove(i);
                        break;
                    }
                }
                //SharePref里保存的登录信息也取消记住该帐号
                String accountName = tradeAccountBean.getAccountName();//要删除的帐号名
                // Preference entries are touched only for a non-empty name.
                if (!CommonUtils.isEmpty(accountName)) {
                    Gson gson = new Gson();
                    // Each of the three preference keys gets the same steps: read JSON, parse it,
                    // clear the flag on matching names, write it back. A missing or empty list is
                    // not rewritten.
                    String loginInfo_future_json = SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_future");
                    List<ZhiWenUtils.LoginInfo> futureLoginInfoList = gson.fromJson(loginInfo_future_json,
                            new TypeToken<List<ZhiWenUtils.LoginInfo>>(){}.getType());
                    if (futureLoginInfoList != null && !futureLoginInfoList.isEmpty()) {
                        for(ZhiWenUtils.LoginInfo loginInfo:futureLoginInfoList){
                            String userName = loginInfo.getUserName();
                            // Both sides are trimmed, so names that differ only in surrounding
                            // spaces still match.
                            if (accountName.trim().equals(userName.trim())) {
                                loginInfo.setIsRemeberName(false);
                            }
                        }
                        String loginInfoJson = gson.toJson(futureLoginInfoList);//将loginInfoList写入SharePref
                        SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_future", loginInfoJson);
                    }
                    // Same steps for the stock login list.
                    String loginInfo_stock_json = SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_stock");
                    List<ZhiWenUtils.LoginInfo> stockLoginInfoList = gson.fromJson(loginInfo_stock_json,
                            new TypeToken<List<ZhiWenUtils.LoginInfo>>(){}.getType());
                    if (stockLoginInfoList != null && !stockLoginInfoList.isEmpty()) {
                        for(ZhiWenUtils.LoginInfo loginInfo:stockLoginInfoList){
                            String userName = loginInfo.getUserName();
                            if (accountName.trim().equals(userName.trim())) {
                                loginInfo.setIsRemeberName(false);
                            }
                        }
                        String loginInfoJson = gson.toJson(stockLoginInfoList);//将loginInfoList写入SharePref
                        SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_stock", loginInfoJson);
                    }
                    // Same steps for the unified login list.
                    String loginInfo_unified_json = SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_unified");
                    List<ZhiWenUtils.LoginInfo> unifiedLoginInfoList = gson.fromJson(loginInfo_unified_json,
                            new TypeToken<List<ZhiWenUtils.LoginInfo>>() {}.getType());
                    if (unifiedLoginInfoList != null && !unifiedLoginInfoList.isEmpty()) {
                        for (ZhiWenUtils.LoginInfo loginInfo : unifiedLoginInfoList) {
                            String userName = loginInfo.getUserName();
                            if (accountName.trim().equals(userName.trim())) {
                                loginInfo.setIsRemeberName(false);
                            }
                        }
                        String loginInfoJson = gson.toJson(unifiedLoginInfoList);//将loginInfoList写入SharePref
                            SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_unified", loginInfoJson);
                    }
                }
                // Refreshes the rows and shrinks the height to fit the list after the removal.
                if (popAdapter != null) {
                    popAdapter.setDatas(tradeAccountBeanList);
                    popAdapter.notifyDataSetChanged();
                    setPopHeight();
                }
            }
        }
    }

}
