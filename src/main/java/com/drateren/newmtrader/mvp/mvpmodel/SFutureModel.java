/*
 * Gives read access to domestic futures lists. Each method creates a FuturesDao through
 * AccessDbManager and returns its query result unchanged. The constructor does not keep the
 * Context.
 */
package com.drateren.newmtrader.mvp.mvpmodel;

import android.content.Context;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;

import java.util.List;

public class SFutureModel {
    public SFutureModel(Context context) {

    }

    /**
     * 获取境内交易所列表
     */
    public List<String> getSFutureExnoList(){
        // A new DAO is obtained on every call rather than being held in a field.
        FuturesDao dao = AccessDbManager.create(FuturesDao.class);
        return dao.getSFutureExList();
    }

    /**
     * 获取境内品种列表
     */
    public List<String> getSFutureCommodityNameList(String exno){
        // Returns the commodity names listed under the given exchange code.
        FuturesDao dao = AccessDbManager.create(FuturesDao.class);
        return dao.getSFutureCommodityNameList(exno);
    }

    /**
     * 获取境内合约列表
     */
    public List<ContractInfo> getSFutureList(String exno,String commname){
        // Filters contracts by both the exchange code and the commodity name.
        FuturesDao dao = AccessDbManager.create(FuturesDao.class);
        return dao.getSFutureList(exno, commname);
    }
}
