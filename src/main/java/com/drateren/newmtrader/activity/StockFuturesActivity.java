/*
 * Lets the user choose a stock-futures exchange and commodity name from a slide-down picker, then
 * shows the matching contracts in a market list. The flow runs through SFuturePresenter: initView
 * asks for the exchange list, and afterGetSFutureExList restores the last saved selection from
 * SharePrefUtil and requests that selection's contracts and commodity names. Each result comes
 * back through afterGetSFutureList or afterGetSFutureCommNameList. Confirming a choice persists
 * it, so the next visit opens on it. Between onStop and onStart, the isPermission field records
 * whether the selected exchange was permitted, so the exchange list is fetched again only when
 * that permission has changed.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketViewUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.me.R;
import com.drateren.newmtrader.mvp.mvppresenter.SFuturePresenter;
import com.drateren.newmtrader.mvp.mvpview.BaseMvpActivity;
import com.drateren.newmtrader.mvp.mvpview.ISFutureView;

import java.util.List;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/StockFuturesActivity")
public class StockFuturesActivity extends BaseMvpActivity<SFuturePresenter> implements ISFutureView, View.OnClickListener {

    private View mIvBack;
    private View mLlStockfutures;
    private View mTvConfirm;
    private View mIvSearch;
    private View mIvSet;
    private View mViewCover;
    private LinearLayout llStockfuturesView;
    private TextView tvStockfuturesNo;
    private TextView tvStockfuturesName;
    private ImageView ivBack;
    private TextView tvExno;
    private TextView tvCode;
    private ImageView ivOpenClose;
    private LinearLayout llStockfutures;
    private MarketListView mlvContractinfo;
    private RecyclerView rvExno;
    private RecyclerView rvFutures;
    private TextView tvConfirm;
    private FrameLayout flConfirm;
    private View viewCover;
    private LinearLayout llStockfuturesSelect;
    private ImageView ivSearch;
    private ImageView ivSet;
    private View line1Stockfutures;
    private View line2Stockfutures;
    private String selectedExno;
    private String selectedCommName;
    private List<String> sFutureCommNameList;
    private CommonAdapter<String> commNameAdapter;
    //选项列表是否打开
    private boolean listIsOpen;
    /**
     * Both animations are built lazily on first use and then reused. Their offset therefore stays
     * at the picker height measured at that time.
     */
    private TranslateAnimation openTranslate;
    private TranslateAnimation closeTranslate;


    //行情相关
    private MarketViewUtils marketViewUtils;
    //0，首次进入界面，根据产品名称判断 1，默认有权限，只有无权限时才在此处请求 2，默认无权限，只有有权限时才在此处请求
    private int isPermission = 0;
    private LinearLayout llSubscribe;

    /**
     * 复写 createPresenter 方法，关联 activity 和 presenter
     */
    @Override
    protected SFuturePresenter createPresenter() {
        return new SFuturePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before initView, because initView uses rvExno and rvFutures.
        bindView(this);
        initView();
        setViewsColor();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This restarts live market binding that onStop paused. It is null until the first
        // contract list arrives.
        if (marketViewUtils != null) {
            marketViewUtils.startBind();
        }

        // The first start skips this, because isPermission is still 0 and initView already
        // requested the exchange list. Example: the user leaves while permitted, so onStop sets 1.
        // If permission is gone on return, the exchange list is fetched again.
        if (isPermission == 0 || selectedExno == null) {
            return;
        }
        if (presenter == null) {
            return;
        }
        // A reload happens only when the permission state differs from the one recorded in onStop.
        // An unchanged state leaves the screen as it was.
        if (isPermission == 1 && !PermissionUtils.havePermission(selectedExno, true)) {
            //无权限
            presenter.getSFutureExnoList();
        } else if (isPermission == 2 && PermissionUtils.havePermission(selectedExno, true)) {
            //有权限
            presenter.getSFutureExnoList();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (marketViewUtils != null) {
            marketViewUtils.stopBind();
        }


        // With no exchange selected yet, isPermission is left unchanged, so the next onStart does
        // not reload.
        if (selectedExno == null) {
            return;
        }
        if (PermissionUtils.havePermission(selectedExno, true)) {
            //有权限
            isPermission = 1;
        } else {
            isPermission = 2;
        }

    }

    private void initView() {

        ImageView mIvClose = findViewById(R.id.iv_close);
        llSubscribe = (LinearLayout) findViewById(com.drateren.newmtrader.R.id.ll_subscribe);
        mIvClose.setOnClickListener(this);

        rvExno.setLayoutManager(new LinearLayoutManager(this));
        rvFutures.setLayoutManager(new LinearLayoutManager(this));

        // The presenter must already exist here, because this call starts the chain that ends in
        // afterGetSFutureExList.
        presenter.getSFutureExnoList();
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // While the picker is open, back closes it instead of finishing the activity.
            if (listIsOpen) {
                openSelectList();
            } else {
                finish();
            }

        } else if (id == com.drateren.newmtrader.R.id.ll_stockfutures) {
            openSelectList();

        } else if (id == com.drateren.newmtrader.R.id.tv_confirm) {
            // openSelectList toggles, and the confirm button sits inside the open picker, so this
            // call closes it. The pending selections then become the shown and requested ones.
            openSelectList();
            tvExno.setText(selectedExno);
            tvCode.setText(selectedCommName);
            WordUtils.isSubscribe(this, selectedExno, true, llSubscribe);

            // This fetches the contracts for the confirmed exchange and commodity. They arrive in
            // afterGetSFutureList.
            presenter.getSFutureInfoList(selectedExno, selectedCommName);

            // Saving the selection lets afterGetSFutureExList restore it on the next visit instead
            // of using the presenter defaults.
            SharePrefUtil.put(this, "sFutureInfo_exNo", selectedExno);
            SharePrefUtil.put(this, "sFutureInfo_commodityName", selectedCommName);

        }
    }

    /**
     * 选择列表弹出和收起
     */
    private void openSelectList() {
        // Each call flips the state, so one method serves both opening and closing.
        if (!listIsOpen) {
            //展开合约选项列表
            listIsOpen = true;
            ivOpenClose.setImageResource(com.drateren.newmtrader.R.mipmap.ic_option_open);

            llStockfuturesSelect.setVisibility(View.VISIBLE);
            if (openTranslate == null) {
                // The picker is made VISIBLE before this line, so its measured height is known.
                // The animation slides it down from that height above its resting position.
                openTranslate = new TranslateAnimation(0, 0, -llStockfuturesSelect.getMeasuredHeight(), 0);
                openTranslate.setDuration(300);
                openTranslate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The cover shows as soon as opening starts. Clicks on it go to
                        // onViewClicked, which has no branch for the cover.
                        viewCover.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            llStockfuturesSelect.startAnimation(openTranslate);
        } else {
            listIsOpen = false;
            ivOpenClose.setImageResource(com.drateren.newmtrader.R.mipmap.ic_option_close);

            if (closeTranslate == null) {
                // The picker slides up by its own measured height until it is hidden above its
                // position.
                closeTranslate = new TranslateAnimation(0, 0, 0, -llStockfuturesSelect.getMeasuredHeight());
                closeTranslate.setDuration(300);
                closeTranslate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        viewCover.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If the picker was reopened before this close animation ended, it is left
                        // visible instead of set to GONE.
                        if (!listIsOpen) {
                            llStockfuturesSelect.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            llStockfuturesSelect.startAnimation(closeTranslate);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the picker is open, any key press closes it and is consumed. Otherwise the key is
        // handled normally.
        if (listIsOpen) {
            openSelectList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void afterGetSFutureList(List<ContractInfo> SFutureList) {
        // The first contract result creates the market list binding and starts it. Later results
        // only replace its data.
        if (marketViewUtils == null) {
            marketViewUtils = new MarketViewUtils(this, mlvContractinfo, SFutureList, MarketTpye.FUTURE, false, false);
            marketViewUtils.startBind();
        } else {
            marketViewUtils.updateData(SFutureList);
        }
    }


    @Override
    public void afterGetSFutureExList(List<String> SFutureExList) {
        // A null or empty exchange list leaves the selection and both pickers untouched.
        if (SFutureExList == null || SFutureExList.isEmpty()) {
            return;
        }

        // The saved values win over the presenter's defaults. They only exist once a choice has
        // been confirmed.
        selectedExno = (String) SharePrefUtil.get(this, "sFutureInfo_exNo", presenter.getSelectedExno());
        selectedCommName = (String) SharePrefUtil.get(this, "sFutureInfo_commodityName", presenter.getDefaultString());

        // With no exchange to show, no contract or commodity requests are made, and only the
        // exchange picker is filled.
        if (!CommonUtils.isEmpty(selectedExno)) {
            tvExno.setText(selectedExno);
            tvCode.setText(selectedCommName);

            presenter.getSFutureInfoList(selectedExno, selectedCommName);
            presenter.getSFutureComNameList(selectedExno);
            WordUtils.isSubscribe(this, selectedExno, true, llSubscribe);
        }

        // A new adapter is built for every exchange-list result. Its rows compare against the
        // selectedExno field, so changing that field and calling notify moves the highlight.
        rvExno.setAdapter(new CommonAdapter<String>(this, com.drateren.newmtrader.R.layout.item_option_list, SFutureExList) {
            @Override
            protected void convert(ViewHolder holder, String string, int position, List payloads) {
                // Views are recycled, so each row is reset to the unselected look first. Without
                // this, an old highlight could stay on a row that is no longer selected.
                unSelectedItem(holder.itemView);
                if (string.equals(selectedExno)) {
                    selectedItem(holder.itemView);
                }
                holder.setText(com.dalverix.android.search.R.id.tv_name, string);

                // Picking an exchange only stages it. Nothing is shown or saved until confirm, but
                // the commodity names for the new exchange are requested right away.
                holder.getConvertView().setOnClickListener(v -> {
                    selectedExno = string;
                    notifyDataSetChanged();

                    presenter.getSFutureComNameList(selectedExno);
                    if (commNameAdapter != null) {
                        // The commodity choice goes back to the presenter's default, because the
                        // old name may not exist on the new exchange.
                        selectedCommName = presenter.getDefaultString();
                        commNameAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void afterGetSFutureCommNameList(List<String> SFutureCommNameList) {
        // The latest list is kept in a field, but the adapter below is built only once, from the
        // first list it receives.
        sFutureCommNameList = SFutureCommNameList;

        if (commNameAdapter == null) {
            commNameAdapter = new CommonAdapter<String>(this, com.drateren.newmtrader.R.layout.item_option_list, SFutureCommNameList) {
                @Override
                protected void convert(ViewHolder holder, String s, int position, List<Object> payloads) {
                    unSelectedItem(holder.itemView);
                    // The null check avoids a crash when a list entry is null. Such a row is
                    // simply never highlighted.
                    if (s != null && s.equals(selectedCommName)) {
                        selectedItem(holder.itemView);
                    }
                    holder.setText(com.dalverix.android.search.R.id.tv_name, s);

                    holder.getConvertView().setOnClickListener(v -> {
                        // Selecting a name only changes the pending choice and refreshes the
                        // highlight. It takes effect on confirm.
                        selectedCommName = s;
                        notifyDataSetChanged();
                    });

                }
            };
            rvFutures.setAdapter(commNameAdapter);
        } else {
            commNameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks a row as chosen by colouring both its label and its underline with new_text_optional.
     */
    private void selectedItem(View view) {
        TextView tvName = view.findViewById(com.dalverix.android.search.R.id.tv_name);
        View line = view.findViewById(com.drateren.newmtrader.R.id.v_line);
        tvName.setTextColor(this.getResources().getColor(com.drateren.newmtrader.R.color.new_text_optional));
        line.setBackgroundColor(this.getResources().getColor(com.drateren.newmtrader.R.color.new_text_optional));
    }

    /**
     * Restores a row's theme text colour and a transparent underline. The adapters call this
     * before possibly re-highlighting a row.
     */
    private void unSelectedItem(View view) {
        TextView tvName = view.findViewById(com.dalverix.android.search.R.id.tv_name);
        View line = view.findViewById(com.drateren.newmtrader.R.id.v_line);
        tvName.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        line.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
    }

    /**
     * 点击事件的实现
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The close icon on the subscribe panel is handled here rather than in
                // onViewClicked, because initView registers this activity itself as that icon's
                // listener.
                WordUtils.setSubscribe(getApplicationContext(), llSubscribe);
                break;

            default:
                break;

        }
    }

    /**
     * The views are looked up through the given activity. onCreate passes this, so everything
     * comes from the layout returned by layoutId.
     */
    private void bindView(AppCompatActivity bindSource) {
        llStockfuturesView = (LinearLayout) bindSource.findViewById(com.drateren.newmtrader.R.id.ll_stockfutures_view);
        tvStockfuturesNo = (TextView) bindSource.findViewById(com.drateren.newmtrader.R.id.tv_stockfutures_no);
        tvStockfuturesName = (TextView) bindSource.findViewById(com.drateren.newmtrader.R.id.tv_stockfutures_name);
        ivBack = (ImageView) bindSource.findViewById(R.id.iv_back);
        tvExno = (TextView) bindSource.findViewById(com.drateren.newmtrader.R.id.tv_exno);
        tvCode = (TextView) bindSource.findViewById(com.drateren.newmtrader.R.id.tv_code);
        ivOpenClose = (ImageView) bindSource.findViewById(com.drateren.newmtrader.R.id.iv_open_close);
        llStockfutures = (LinearLayout) bindSource.findViewById(com.drateren.newmtrader.R.id.ll_stockfutures);
        mlvContractinfo = (MarketListView) bindSource.findViewById(com.drateren.newmtrader.R.id.mlv_contractinfo);
        rvExno = (RecyclerView) bindSource.findViewById(com.drateren.newmtrader.R.id.rv_exno);
        rvFutures = (RecyclerView) bindSource.findViewById(com.drateren.newmtrader.R.id.rv_futures);
        tvConfirm = (TextView) bindSource.findViewById(com.drateren.newmtrader.R.id.tv_confirm);
        flConfirm = (FrameLayout) bindSource.findViewById(com.drateren.newmtrader.R.id.fl_confirm);
        viewCover = (View) bindSource.findViewById(com.drateren.newmtrader.R.id.view_cover);
        llStockfuturesSelect = (LinearLayout) bindSource.findViewById(com.drateren.newmtrader.R.id.ll_stockfutures_select);
        ivSearch = (ImageView) bindSource.findViewById(R.id.iv_search);
        ivSet = (ImageView) bindSource.findViewById(com.drateren.newmtrader.R.id.iv_set);
        line1Stockfutures = (View) bindSource.findViewById(com.drateren.newmtrader.R.id.line1_stockfutures);
        line2Stockfutures = (View) bindSource.findViewById(com.drateren.newmtrader.R.id.line2_stockfutures);
        mIvBack = (View) bindSource.findViewById(R.id.iv_back);
        mLlStockfutures = (View) bindSource.findViewById(com.drateren.newmtrader.R.id.ll_stockfutures);
        mTvConfirm = (View) bindSource.findViewById(com.drateren.newmtrader.R.id.tv_confirm);
        mIvSearch = (View) bindSource.findViewById(R.id.iv_search);
        mIvSet = (View) bindSource.findViewById(com.drateren.newmtrader.R.id.iv_set);
        mViewCover = (View) bindSource.findViewById(com.drateren.newmtrader.R.id.view_cover);

        // All six views share one handler that branches on view id. Only the back, header and
        // confirm ids have branches there.
        mIvBack.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mLlStockfutures.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mTvConfirm.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mIvSearch.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mIvSet.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mViewCover.setOnClickListener(view -> {
            onViewClicked(view);
        });
    }

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.activity_stock_futures;
    }

    private void setViewsColor() {
    }
}
