/*
 * Shows a list of HKEX stocks that have already listed, together with a subscription banner. A
 * StockMarketRankListModel drives both the MarketListView and the banner. onStart and onStop bind
 * and unbind the model. onStop also records whether HKEX permission was held at the time. When the
 * fragment becomes visible again and that permission has flipped since, setUserVisibleHint
 * requests fresh data and refreshes the banner. initView applies the app language to the resources
 * before the model is created.
 */
package com.drateren.newmtrader.fragment.market.markets.ipo;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.me.R;
import com.drateren.newmtrader.model.StockMarketRankListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description:已上市
 */
public class YiShangShiFragment2 extends BaseFragment implements View.OnClickListener {

    private MarketListView mlvYishangshi;
    private LinearLayout llSubscribe;
    /**
     * 0 until the first onStop, then 1 if HKEX permission was held at that stop, or 2 if it was
     * not.
     */
    private int isPermission =0;

    private StockMarketRankListModel rankListModel;
    private List<ContractInfo> infoList;

    public static YiShangShiFragment2 newInstance() {
        return new YiShangShiFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        bindView(view);

        initView(view);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // Refreshes only on a change. For example, the fragment stops without permission (2),
            // the user gains HKEX permission, and it then becomes visible: havePermission is now
            // true, so data and banner reload.
            if (isPermission!=0){
                if (isPermission==1){
                    if (!PermissionUtils.havePermission("HKEX", false)){
                        // Both views exist only after onCreateView. llSubscribe is set in initView
                        // just before rankListModel is created, so this check also covers the
                        // model.
                        if(llSubscribe != null && mlvYishangshi != null){
                            rankListModel.reqData();
                            WordUtils.isSubscribeStock(getContext(), "HKEX", llSubscribe);
                        }
                    }
                }
                if (isPermission==2){
                    if (PermissionUtils.havePermission("HKEX", false)){
                        if(llSubscribe != null && mlvYishangshi != null){ //视图在onCreateView之后才存在
                            rankListModel.reqData();
                            WordUtils.isSubscribeStock(getContext(), "HKEX", llSubscribe);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The model is created in onCreateView, so the null check covers a start without a view.
        if (rankListModel != null){
            rankListModel.startBind();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (rankListModel != null){
            rankListModel.stopBind();
        }
        // Snapshot of the permission state, compared against the current state when the fragment
        // becomes visible again.
        if (PermissionUtils.havePermission("HKEX", false )){
            isPermission = 1;
        }else{
            isPermission =2;
        }
    }

    private void initView(View view){

        // This id comes from the me module's R class, which onClick uses as well. The other ids
        // come from the app's R class.
        ImageView iv_close =  view.findViewById(R.id.iv_close);

        llSubscribe = view.findViewById(com.drateren.newmtrader.R.id.ll_subscribe);

        iv_close.setOnClickListener(this);

        //切换语言
        Locale currentLoc = LanguagesManager.getAppLanguage(getContext());
        // Pushes the app language into the resources and the JVM default locale before the model
        // is built, so strings resolved afterwards use it.
        Resources resources1 = getResources();
        Configuration config1 = resources1.getConfiguration();
        config1.locale = currentLoc;
        Locale.setDefault(currentLoc);
        DisplayMetrics dm1 = resources1.getDisplayMetrics();
        getContext().getResources().updateConfiguration(config1, dm1);

        infoList = new ArrayList<>();

        // Must follow bindView, which sets mlvYishangshi, and the llSubscribe lookup above.
        rankListModel = new StockMarketRankListModel(getActivity(), mlvYishangshi, "HKEX", "yishangshi", llSubscribe);

        WordUtils.isSubscribeStock(getContext(), "HKEX", llSubscribe);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.fragment_hk_yishangshi;
    }

    @Override
    public void onClick(View v) {
        // The close icon hands the banner to WordUtils.setSubscribe.
        if (v.getId() == R.id.iv_close) {
            WordUtils.setSubscribe(getContext(), llSubscribe);
        }
    }

    private void bindView(View bindSource) {
        // Runs before initView, which passes this list view to the model.
        mlvYishangshi = bindSource.findViewById(com.drateren.newmtrader.R.id.mlv_yishangshi);
    }
}
