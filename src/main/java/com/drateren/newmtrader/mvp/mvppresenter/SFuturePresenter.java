/*
 * Loads domestic exchange, commodity and contract lists from SFutureModel and passes each one to
 * an ISFutureView callback. The usual order is exchanges first, which also records the first
 * exchange as selectedExno, then commodity names for a chosen exchange, then the contracts for an
 * exchange and commodity. The commodity list always gains a default entry from a string resource
 * at index 0. The view is held directly in a field rather than through the inherited weak
 * reference.
 */
package com.drateren.newmtrader.mvp.mvppresenter;

import android.content.Context;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.mvp.mvpmodel.SFutureModel;
import com.drateren.newmtrader.mvp.mvpview.ISFutureView;

import java.util.ArrayList;
import java.util.List;

public class SFuturePresenter extends BasePresenter{
    private Context context;
    private ISFutureView iSFutureView;
    private SFutureModel sFutureModel;
    /**
     * A single list instance, refilled on each commodity query and passed to the view every time.
     */
    private List<String> commNameList;
    private String selectedExno;

    public SFuturePresenter(Context context,ISFutureView iSFutureView){
        this.context = context;
        this.iSFutureView = iSFutureView;
        this.sFutureModel = new SFutureModel(context);
        commNameList = new ArrayList<>();
    }

    @Override
    public void onMvpStart() {
        super.onMvpStart();

    }

    @Override
    public void onMvpStop() {
        super.onMvpStop();
    }


    /**
     * 获取境内交易所列表
     */
    public void getSFutureExnoList(){
        if(sFutureModel == null){
            return;
        }
        List<String> sExList = sFutureModel.getSFutureExnoList();
        // A null or empty result produces no callback and leaves selectedExno unchanged.
        if(sExList == null || sExList.size() < 1){
            return;
        }
        //默认选中第一个交易所
        selectedExno = sExList.get(0);
        iSFutureView.afterGetSFutureExList(sExList);
    }
    /**
     * 获取境内品种列表
     */
    public void getSFutureComNameList(String exNo){
        if(sFutureModel == null){
            return;
        }
        List<String> sCommList = sFutureModel.getSFutureCommodityNameList(exNo);
        // Cleared in place, so a view that kept the previous list sees it replaced.
        commNameList.clear();
        if(sCommList != null){
            commNameList.addAll(sCommList);
        }
        //添加默认项 选中
        commNameList.add(0,getDefaultString());
        iSFutureView.afterGetSFutureCommNameList(commNameList);
    }


    /**
     * 获取境内合约列表
     */
    public void getSFutureInfoList(String exno,String comm){
        // The contract list is passed on as returned, including a null list.
        if(sFutureModel != null && iSFutureView != null){
            List<ContractInfo> contractList = sFutureModel.getSFutureList(exno, comm);
            iSFutureView.afterGetSFutureList(contractList);
        }
    }

    public String getDefaultString(){
        // Reads the resource through the Context given to the constructor.
        return context.getString(R.string.tab1fragment_allcontractinfo);
    }

    public String getSelectedExno(){
        return selectedExno;
    }
}
