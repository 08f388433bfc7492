/*
 * Shows the stocks returned by a stock-pick query and lets the user add selected ones to their
 * watch list. The condition entity arrives in the launching intent. initData sends it through
 * StockPickHttpReqModel, and the reqSuccess and reqFail callbacks handle the reply. reqDatabase
 * maps each returned code to a ContractInfo from the local database and passes the list to
 * MarketViewUtils for display. Shared fields tie load-more, the multi-select bar and reloads on
 * return to the screen together: the page index, the select-all toggle and the permission
 * snapshot.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketViewUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.http.entity.StockPickConditionEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.StockPickConditionBean;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.StockPickHttpReqModel;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.LoadingDialogUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.me.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选股结果界面
 */
public class StockPickReturnActivity extends BaseActivity implements View.OnClickListener, StockPickHttpReqModel.IAfterReqReturn {
    private LinearLayout llStockPickReturn;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private TextView tvActionbarRight;
    private RelativeLayout rlActionbar;
    private MarketListView mlvStockpick;
    private View line1;
    private View line2;
    private TextView tvSelectall;
    private TextView tvAdd;
    private TextView tvAddmychoose;
    private LinearLayout llSelect;
    private LinearLayout llSubscribe;
    private StockPickConditionEntity stockPickConditionEntity;
    private SmartRefreshLayout srlRefresh;
    private StockPickHttpReqModel stockPickHttpReqModel;
    /**
     * Select-all toggle read by setCheck: false means the next setCheck selects everything, true
     * means it clears everything.
     */
    private boolean isAll = false;
    /**
     * Set after the first successful response so the default bottom layout is applied only once,
     * not on every loaded page.
     */
    private boolean isbottom = false;
    /**
     * Page number sent with each request, raised by load-more and lowered again when a load-more
     * request fails.
     */
    private int index = 1;
    /**
     * When true, results are filtered to codes already in the user's list, and paging starts from
     * 100 instead of 1.
     */
    private boolean onlyLookMyChoose;
    private MarketViewUtils marketViewUtils;
    private List<ContractInfo> infoList;
    private LoadingDialogUtils loadingDialogUtils;
    /**
     * handler and runnable run a delayed dismissal of the loading dialog; onDestroy removes the
     * pending runnable.
     */
    private Handler handler;
    private Runnable runnable;
    private int isPermission = 0;//0:初始值  1：有权限  2：无权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindView must run before initView, because initView uses the action bar, list and
        // add-button views that bindView looks up.
        super.onCreate(savedInstanceState);
        bindView();
        initView();
        initData();
    }

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.activity_stock_pick_return;
    }

    private void initView() {
        ImageView ivClose = findViewById(R.id.iv_close);
        llSubscribe = findViewById(com.drateren.newmtrader.R.id.ll_subscribe);
        ivClose.setOnClickListener(this);
        Intent intent = getIntent();
        // The "entity" extra must be present and hold at least one exchange number, since the
        // first entry is read here and in onStart and onStop.
        stockPickConditionEntity = (StockPickConditionEntity) intent.getSerializableExtra("entity");
        onlyLookMyChoose = getIntent().getBooleanExtra("lookMyChoose", false);
        if (onlyLookMyChoose) {
            index = 100;
        }
        // The first exchange code picks the market type given to MarketViewUtils; any code not
        // listed below leaves it null.
        MarketTpye marketTpye = null;
        if (stockPickConditionEntity.getExchangeNos().get(0).equals("HKEX")) {
            marketTpye = MarketTpye.HK;
        } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("NASD")) {
            marketTpye = MarketTpye.US;
        } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("KRX")) {
            marketTpye = MarketTpye.KR;
        } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("SGXQ")) {
            marketTpye = MarketTpye.SG;
        } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("XSSC")) {
            marketTpye = MarketTpye.SH;
        } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("XSEC")) {
            marketTpye = MarketTpye.SZ;
        }
        loadingDialogUtils = new LoadingDialogUtils(this);
        handler = new Handler();

        srlRefresh = findViewById(com.drateren.newmtrader.R.id.srl_refresh);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText(getString(com.drateren.newmtrader.R.string.stockpick_text35));
        tvAddmychoose.setVisibility(View.GONE);
        infoList = new ArrayList<>();
        marketViewUtils = new MarketViewUtils(this, mlvStockpick, infoList, marketTpye, false, false);
        marketViewUtils.setTAG(TAG);
        // Called with the current selection count: the add button is enabled only for a count
        // above zero, and its label ends with the count, e.g. "（3）" for three rows.
        marketViewUtils.setSelectNum(num -> {
            if (num > 0) {
                tvAdd.setEnabled(true);
            } else {
                tvAdd.setEnabled(false);
            }
            tvAdd.setText(getString(com.drateren.newmtrader.R.string.marketviewutils_addtomychoose) + "（" + num + "）");
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && runnable != null) {
            // Drops the pending dialog dismissal so it cannot fire after the activity is gone.
            handler.removeCallbacks(runnable);
        }
    }

    private void initData() {
        // The runnable below closes this dialog after 30 seconds if no response has closed it
        // first.
        loadingDialogUtils.showLoadingDialog(null, "正在加载数据");
        runnable = new Runnable() {
            @Override
            public void run() {
                if (loadingDialogUtils.isShowing()) {
                    loadingDialogUtils.disMissDialog();
                }
            }
        };
        handler.postDelayed(runnable, 30000L);
        stockPickHttpReqModel = new StockPickHttpReqModel(this);
        // Pull-down refresh is off; only pull-up load-more is active, and each pull asks for the
        // next page.
        srlRefresh.setEnableRefresh(false);
//上啦加载更多
        srlRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                index++;
                stockPickConditionEntity.setPageNum(index);
                stockPickHttpReqModel.reqStockPick(stockPickConditionEntity);
            }
        });
        // Resets the start page here as well as in initView, so the first request is page 100 in
        // watch-list mode and page 1 otherwise.
        if (onlyLookMyChoose) {
            index = 100;
        } else {
            index = 1;
        }
        stockPickConditionEntity.setPageNum(index);
        stockPickConditionEntity.setPageNum(index);
        // The delay flag also comes from the first exchange code, set before the first request is
        // sent.
        stockPickConditionEntity.setDelayFlag(WordUtils.delayFlag(stockPickConditionEntity.getExchangeNos().get(0)));
        stockPickHttpReqModel.reqStockPick(stockPickConditionEntity);
    }

    @Override
    public void reqSuccess(Object result) {
        // Every success closes the dialog and ends any running refresh or load-more animation
        // before the data is handled.
        loadingDialogUtils.disMissDialog();
        srlRefresh.finishRefresh();
        srlRefresh.finishLoadmore();
        // Forcing the toggle to true makes setCheck take its clear branch: selections are cleared,
        // the toggle ends false and the label goes back to stockpick_text20.
        isAll = true;
        setCheck();
        if (!isbottom) {
            isbottom = true;
            // The add-to-list entry button was hidden in initView and first becomes visible here.
            defaultLayout();
        }
        StockPickConditionBean stockPickconditionBean = (StockPickConditionBean) result;
        List<StockPickConditionBean.DataBean> beanList = stockPickconditionBean.getData();
        // An empty or missing page leaves the current list on screen unchanged.
        if (beanList == null || beanList.isEmpty()) {
            return;
        }
        reqDatabase(beanList);
    }

    @Override
    public void reqFail(String msg) {
        loadingDialogUtils.disMissDialog();
        if (srlRefresh.isLoading()) {
            // Only a failed load-more rolls the page back, e.g. index 3 returns to 2, so the next
            // pull asks for page 3 again.
            index--;
            stockPickConditionEntity.setPageNum(index);
        }
        srlRefresh.finishLoadmore();
    }

    /**
     * 请求本地数据
     *
     * @param beanList
     */
    private void reqDatabase(List<StockPickConditionBean.DataBean> beanList) {
        // Each response replaces the list contents rather than appending to them.
        infoList.clear();
        if (onlyLookMyChoose) {
            for (int i = 0; i < beanList.size(); i++) {
                StockPickConditionBean.DataBean bean = beanList.get(i);
                // In watch-list mode a code is kept only if MyChooseDao already has it and
                // StockDao returns a contract for it.
                if (AccessDbManager.create(MyChooseDao.class).isHave(StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()))) {
                    ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
                    if (contractInfo != null) {
                        infoList.add(contractInfo);
                    }
                }
            }
        } else {
            for (int i = 0; i < beanList.size(); i++) {
                StockPickConditionBean.DataBean bean = beanList.get(i);
                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(bean.getExchangeNo() + bean.getCommodityNo());
                // Codes with no matching contract in the local database are skipped.
                if (contractInfo != null) {
                    infoList.add(contractInfo);
                }
            }
        }
        // updateData is skipped when nothing matched, so the list keeps the rows it showed before.
        if (!infoList.isEmpty() && marketViewUtils != null) {
            marketViewUtils.updateData(infoList);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registered in initView comes here; the other buttons are wired to
        // onViewClicked in bindView.
        switch (v.getId()) {
            case R.id.iv_close:
                WordUtils.setSubscribe(getApplicationContext(), llSubscribe);
                break;
            default:
                break;
        }
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dalverix.android.search.R.id.iv_actionbar_left://返回
                finish();
                break;
            // Cancel leaves multi-select mode: restores the default bar, clears all selections
            // through the toggle and hides the row checkboxes.
            case com.drateren.newmtrader.R.id.tv_actionbar_right://取消
                defaultLayout();
                isAll = true;
                setCheck();
                marketViewUtils.setIscheckVisible(false);
                mlvStockpick.notifyDiaplayDataSetChanged();
                break;
            case R.id.tv_add://添加到自选
                // After addAll, the screen resets exactly as Cancel does: selections cleared,
                // default bar shown, checkboxes hidden.
                marketViewUtils.addAll();
                isAll = true;
                setCheck();
                defaultLayout();
                marketViewUtils.setIscheckVisible(false);
                mlvStockpick.notifyDiaplayDataSetChanged();
                break;
            case com.drateren.newmtrader.R.id.tv_addmychoose://添加到自选 多选状态
                // Enters multi-select mode: shows Cancel and the selection bar and reveals
                // checkboxes on every row.
                tvActionbarRight.setVisibility(View.VISIBLE);
                tvAddmychoose.setVisibility(View.GONE);
                llSelect.setVisibility(View.VISIBLE);
                marketViewUtils.setIscheckVisible(true);
                mlvStockpick.notifyDiaplayDataSetChanged();
                break;
            case com.drateren.newmtrader.R.id.tv_selectall://全选
                // Each tap flips between selecting and clearing all rows.
                setCheck();
                break;
            default:
                break;
        }
    }

    /**
     * Default state: the multi-select entry button is visible, while Cancel and the selection bar
     * are hidden.
     */
    private void defaultLayout() {
        tvActionbarRight.setVisibility(View.GONE);
        tvAddmychoose.setVisibility(View.VISIBLE);
        llSelect.setVisibility(View.GONE);
    }

    private void setCheck() {
        if (!isAll) {
            marketViewUtils.all();
            isAll = true;
            tvSelectall.setText(getString(com.drateren.newmtrader.R.string.stockpick_text21));
        } else {
            marketViewUtils.allClose();
            isAll = false;
            tvSelectall.setText(getString(com.drateren.newmtrader.R.string.stockpick_text20));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (marketViewUtils != null) {
            marketViewUtils.startBind();
        }
        // The subscription banner is checked against the first exchange each time the screen
        // starts.
        WordUtils.isSubscribeStock(this, stockPickConditionEntity.getExchangeNos().get(0), llSubscribe);
        // Reloads only when the permission for the exchange changed while the screen was stopped:
        // stopped with permission (1) and now without, or stopped without (2) and now with. The
        // initial value 0 means no reload on the first start.
        if (isPermission != 0) {
            if (isPermission == 1 && !PermissionUtils.havePermission(stockPickConditionEntity.getExchangeNos().get(0), false)) {

            } else {
                if (isPermission == 2 && PermissionUtils.havePermission(stockPickConditionEntity.getExchangeNos().get(0), false)) {

                } else {
                    return;
                }
            }
            if (stockPickHttpReqModel == null)
                return;
            // The reload uses the entity as it stands, including the current page number.
            stockPickHttpReqModel.reqStockPick(stockPickConditionEntity);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (marketViewUtils != null) {
            marketViewUtils.stopBind();
        }
        // Records the permission state at stop time so onStart can tell whether it changed
        // meanwhile.
        if (PermissionUtils.havePermission(stockPickConditionEntity.getExchangeNos().get(0), false)) {
            isPermission = 1;
        } else {
            isPermission = 2;
        }
    }

    private void bindView() {
        llStockPickReturn = (LinearLayout) findViewById(com.drateren.newmtrader.R.id.ll_stock_pick_return);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        tvActionbarRight = (TextView) findViewById(com.drateren.newmtrader.R.id.tv_actionbar_right);
        rlActionbar = findViewById(com.drateren.newmtrader.R.id.rl_actionbar);
        mlvStockpick = (MarketListView) findViewById(com.drateren.newmtrader.R.id.mlv_stockpick);

        line1 =  findViewById(com.drateren.newmtrader.R.id.stock_pick_line1);
        line2 =  findViewById(com.drateren.newmtrader.R.id.stock_pick_line2);
        tvAddmychoose = (TextView) findViewById(com.drateren.newmtrader.R.id.tv_addmychoose);
        tvSelectall = (TextView) findViewById(com.drateren.newmtrader.R.id.tv_selectall);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        llSelect = findViewById(com.drateren.newmtrader.R.id.ll_select);

        // These buttons all go through onViewClicked, which switches on the clicked view's id.
        ivActionbarLeft.setOnClickListener(view -> onViewClicked(view));
        tvActionbarRight.setOnClickListener(view -> onViewClicked(view));
        tvAddmychoose.setOnClickListener(view -> onViewClicked(view));
        tvSelectall.setOnClickListener(view -> onViewClicked(view));
        tvAdd.setOnClickListener(view -> onViewClicked(view));

    }
}
