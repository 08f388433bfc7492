/*
 * Loads the main market lists for one exchange and turns their blocks into ContractInfo rows for
 * the market screens. getMainTotalList resolves a fragment name to an exchange code, fills a
 * request entity with that code, its delay flag and a fixed list of block ids, and sends it
 * through StockMarketReqHttp. The result goes either to the matching market fragment or to the
 * MarketListCallback set by setCallback. Each get…List method then takes one block from that
 * result, looks the contracts up in the local StockDao on an IO thread, overlays server prices on
 * the stored rows and delivers the list to an IMarketView on the main thread.
 */
package com.drateren.newmtrader.model;

import android.content.Context;
import android.util.Log;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.requestbean.StockMarketReqHttp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.http.BaseModel;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetMainTotalListEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetMainTotalList;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.google.gson.Gson;
import com.drateren.newmtrader.fragment.market.markets.MarketHKStockFragment;
import com.drateren.newmtrader.fragment.market.markets.MarketKRStockFragment;
import com.drateren.newmtrader.fragment.market.markets.MarketSGStockFragment;
import com.drateren.newmtrader.fragment.market.markets.MarketUSStockFragment;
import com.drateren.newmtrader.fragment.market.markets.iview.IMarketView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketFragmentModel extends BaseModel {

    private Context context;
    /**
     * Read only by the String overload of getMainTotalList; it stays null until setCallback is
     * called, and then success results are silently dropped.
     */
    private MarketListCallback callback;

    public MarketFragmentModel(Context context) {
        this.context = context;
    }

    public void setCallback(MarketListCallback l) {
        this.callback = l;
    }


    /**
     * 根据不同板块名称，不同交易所编码拿不同的板块数
     */
    public void getMainTotalList(BaseFragment fragment) {
        // A name that getExchangeNo does not recognise yields null, and the method returns before
        // building any request.
        String exno = getExchangeNo(fragment.getFragmentName());
        if (exno == null) {
            return;
        }

        GetMainTotalListEntity entity = new GetMainTotalListEntity();
        entity.setExchangeNo(exno);
        // WordUtils.delayFlag derives the delay flag from the exchange code alone, so two names
        // that map to the same code send identical requests.
        entity.setDelayFlag(WordUtils.delayFlag(exno));
        List<Integer> blocks = getIntListByExno(exno);
        entity.setBlocks(blocks);
        // On success the result is routed by the fragment's concrete class in
        // afterGetMainTotalList; reqFail is empty, so a failed request produces no update.
        StockMarketReqHttp.getMainList(entity, new StockMarketReqHttp.AfterReqResult<GetMainTotalList>() {
            @Override
            public void reqSuccess(GetMainTotalList data) {
                afterGetMainTotalList(fragment, data);
            }

            @Override
            public void reqFail(String errMsg) {

            }
        });

    }


    /**
     * Sends the same request as the fragment overload but hands the result to the callback field
     * instead; it is the only way to reach "hu_stock" and "shen_stock", which have no fragment
     * class name in getExchangeNo.
     */
    public void getMainTotalList(String fragmentName) {
        String exno = getExchangeNo(fragmentName);
        if (exno == null) {
            return;
        }

        GetMainTotalListEntity entity = new GetMainTotalListEntity();
        entity.setExchangeNo(exno);
        entity.setDelayFlag(WordUtils.delayFlag(exno));
        List<Integer> blocks = getIntListByExno(exno);
        entity.setBlocks(blocks);
        StockMarketReqHttp.getMainList(entity, new StockMarketReqHttp.AfterReqResult<GetMainTotalList>() {
            @Override
            public void reqSuccess(GetMainTotalList data) {
                if (callback != null) {
                    callback.onListGetSuccess(data);
                }

            }

            @Override
            public void reqFail(String errMsg) {

            }
        });

    }

    /**
     * Null data is discarded. Only the HK, US, KR and SG fragment classes receive the list; any
     * other BaseFragment gets nothing even when the request succeeded.
     */
    private void afterGetMainTotalList(BaseFragment fragment, GetMainTotalList data) {
        if (data == null) {
            return;
        }
        Log.i("testcoffee", "datastr = " + new Gson().toJson(data));
        if (fragment instanceof MarketHKStockFragment) {
            ((MarketHKStockFragment) fragment).getHKMainTotalList(data);
        } else if (fragment instanceof MarketUSStockFragment) {
            ((MarketUSStockFragment) fragment).getUSMainTotalList(data);
        } else if (fragment instanceof MarketKRStockFragment) {
            ((MarketKRStockFragment) fragment).getKRMainTotalList(data);
        } else if (fragment instanceof MarketSGStockFragment) {
            ((MarketSGStockFragment) fragment).getSGMainTotalList(data);
        }

    }

    /**
     * Accepts either a short key such as "us_stock" or a fragment class name such as
     * "MarketUSStockFragment" for the same exchange. Any other name returns null, and a null
     * fragmentName throws NullPointerException because a switch on a String dereferences it.
     */
    private String getExchangeNo(String fragmentName) {
        String exno = null;
        switch (fragmentName) {
            case "hk_stock":
            case "MarketHKStockFragment":
                exno = "HKEX";
                break;
            case "us_stock":
            case "MarketUSStockFragment":
                exno = "NASD";
                break;
            case "kr_stock":
            case "MarketKRStockFragment":
                exno = "KRX";
                break;
            case "sg_stock":
            case "MarketSGStockFragment":
                exno = "SGXQ";
                break;
            case "hu_stock":
                exno = "XSSC";
                break;
            case "shen_stock":
                exno = "XSEC";
                break;
        }
        return exno;
    }


    /**
     * Returns the block ids requested for each exchange code. For example, "us_stock" resolves to
     * "NASD", which yields [2, 3, 4, 6, 7]. An unknown code gives an empty list, but the callers
     * only pass codes produced by getExchangeNo.
     */
    private List<Integer> getIntListByExno(String exno) {
        List<Integer> blocks = new ArrayList<>();
        switch (exno) {
            case "NASD":
                blocks.add(2);
                blocks.add(3);
                blocks.add(4);
                blocks.add(6);
                blocks.add(7);
                break;
            case "HKEX":
                blocks.add(1);
                blocks.add(2);
                blocks.add(3);
                blocks.add(4);
                blocks.add(5);
                blocks.add(6);
                break;
            case "XSSC":
                blocks.add(3);
                blocks.add(4);
                break;
            case "XSEC":
                blocks.add(3);
                blocks.add(4);
                break;
            case "KRX":
            case "SGXQ":
                blocks.add(2);
                blocks.add(3);
                blocks.add(4);
                blocks.add(6);
                break;
        }
        return blocks;
    }


    /**
     * Builds a list from block _$3. A ContractInfo built with 0 comes first, followed by stored
     * contract rows whose price, up/down and rate fields are overwritten with server values. The
     * view receives the result on the main thread.
     */
    public void getHKZhangfuList(final GetMainTotalList getMainTotalList, IMarketView view) {
        Observable.create((ObservableOnSubscribe<List<ContractInfo>>) e -> {
            // If getData() returns null, the resulting exception is routed by Observable.create to
            // onError, which gives the view an empty list.
            List<GetMainTotalList.DataBean._$3Bean> data = getMainTotalList.getData().get_$3();
            List<ContractInfo> listdata = new ArrayList<>();
            // A null block yields an empty list with no leading entry; a non-null block always
            // gets the leading ContractInfo(0) once it has at least one element.
            if (data == null) {
                e.onNext(listdata);
                return;
            }
            if (!data.isEmpty()) {
                listdata.add(new ContractInfo(0));
            }
            List<String> contractlist = new ArrayList<>();
            Map<String, GetMainTotalList.DataBean._$3Bean> beanMap = new HashMap<>();
            for (int i = 0; i < data.size(); i++) {
                GetMainTotalList.DataBean._$3Bean bean = data.get(i);
                if (bean == null) {
                    continue;
                }
                // The map is keyed by commodity number alone, so if two beans share a commodity
                // number the later one wins. Null beans are skipped for both the map and the key
                // list.
                beanMap.put(bean.getCommodityNo(), bean);
                contractlist.add(StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
            }


            // The per-contract keys are joined with commas and split back into an array here
            // because getMyChooseContractInfoList takes the keys as an array.
            String combineString = StringUtils.combineString(contractlist, ",");

            // The database lookup runs on the Schedulers.io thread chosen below. Rows are appended
            // in the order the DAO returns them, not in the server's order.
            List<ContractInfo> queryData = AccessDbManager.create(StockDao.class).getMyChooseContractInfoList(null, null, combineString.split(","));
            for (int i = 0; i < queryData.size(); i++) {
                ContractInfo info = queryData.get(i);
                if (info == null) {
                    continue;
                }
                // Each database row is matched back to its server bean by contract number; a row
                // with no bean in the map is dropped.
                GetMainTotalList.DataBean._$3Bean bean = beanMap.get(info.getContractNo());
                if (bean == null) {
                    continue;
                }
                // The stored ContractInfo object itself is updated with the live values before it
                // is added to the list.
                info.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                info.setFall(String.valueOf(bean.getUpDown()));
                info.setRose(String.valueOf(bean.getUpDownRate()));
                listdata.add(info);
            }
            e.onNext(listdata);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ContractInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<ContractInfo> value) {
                        // Runs on the Android main thread because of observeOn; a null view simply
                        // drops the list.
                        if (view != null) {
                            view.onListReceived(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure while building the list still yields a callback, with an
                        // empty list, so the view can clear its loading state.
                        if (view != null) {
                            view.onListReceived(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Uses the same pipeline as getHKZhangfuList but reads block _$4. It stores the bean's share
     * percent through setZhengFu instead of the up/down value.
     */
    public void getHKZhenfuList(final GetMainTotalList getMainTotalList, IMarketView view) {
        Observable.create((ObservableOnSubscribe<List<ContractInfo>>) e -> {
            List<GetMainTotalList.DataBean._$4Bean> data = getMainTotalList.getData().get_$4();
            List<ContractInfo> listdata = new ArrayList<>();
            if (data == null) {
                e.onNext(listdata);
                return;
            }

            if (!data.isEmpty()) {
                listdata.add(new ContractInfo(0));
            }
            List<String> contractlist = new ArrayList<>();
            Map<String, GetMainTotalList.DataBean._$4Bean> beanMap = new HashMap<>();

            for (int i = 0; i < data.size(); i++) {
                GetMainTotalList.DataBean._$4Bean bean = data.get(i);
                if (bean == null) {
                    continue;
                }
                beanMap.put(bean.getCommodityNo(), bean);
                contractlist.add(StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
            }

            String combineString = StringUtils.combineString(contractlist, ",");

            List<ContractInfo> queryData = AccessDbManager.create(StockDao.class).getMyChooseContractInfoList(null, null, combineString.split(","));
            for (int i = 0; i < queryData.size(); i++) {
                ContractInfo info = queryData.get(i);
                if (info == null) {
                    continue;
                }
                GetMainTotalList.DataBean._$4Bean bean = beanMap.get(info.getContractNo());
                if (bean == null) {
                    continue;
                }
                info.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                info.setZhengFu(String.valueOf(bean.getSharePercent()));
                info.setRose(String.valueOf(bean.getUpDownRate()));
                listdata.add(info);
            }

            e.onNext(listdata);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ContractInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<ContractInfo> value) {
                        if (view != null) {
                            view.onListReceived(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onListReceived(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Uses the same pipeline on block _$5, but builds a fresh ContractInfo for each match instead
     * of updating the stored row.
     */
    public void getHkNewStockList(final GetMainTotalList getMainTotalList, IMarketView view) {
        Observable.create((ObservableOnSubscribe<List<ContractInfo>>) e -> {
            List<GetMainTotalList.DataBean._$5Bean> data = getMainTotalList.getData().get_$5();
            List<ContractInfo> listdata = new ArrayList<>();
            if (data == null) {
                e.onNext(listdata);
                return;
            }
            if (!data.isEmpty()) {
                listdata.add(new ContractInfo(0));
            }
            List<String> contractlist = new ArrayList<>();
            Map<String, GetMainTotalList.DataBean._$5Bean> beanMap = new HashMap<>();

            for (int i = 0; i < data.size(); i++) {
                GetMainTotalList.DataBean._$5Bean bean = data.get(i);
                if (bean == null) {
                    continue;
                }
                beanMap.put(bean.getCommodityNo(), bean);
                contractlist.add(StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
            }
            String combineString = StringUtils.combineString(contractlist, ",");

            List<ContractInfo> queryData = AccessDbManager.create(StockDao.class).getMyChooseContractInfoList(null, null, combineString.split(","));

            for (int i = 0; i < queryData.size(); i++) {
                ContractInfo info = queryData.get(i);
                if (info == null) {
                    continue;
                }
                GetMainTotalList.DataBean._$5Bean bean = beanMap.get(info.getContractNo());
                if (bean == null) {
                    continue;
                }
                // Only the contract name comes from the database row; the contract and exchange
                // numbers, prices, issue price and total rate all come from the server bean.
                ContractInfo contractInfo = new ContractInfo(0);
                contractInfo.setContractNo(bean.getCommodityNo());
                contractInfo.setExchangeNo(bean.getExchangeNo());
                contractInfo.setContractName(info.getContractName());
                // Joins exchange and contract numbers with a comma; for example, exchange "HKEX"
                // and contract "X1" give "HKEX,X1".
                contractInfo.setExchange_Contract(contractInfo.getExchangeNo() + "," + contractInfo.getContractNo());
                // Every entry built here gets commodity type "10", whatever the stored row holds.
                contractInfo.setCommodityType("10");
                contractInfo.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                contractInfo.setRose(String.valueOf(bean.getUpDownRate()));
                contractInfo.setIssuePrice(String.valueOf(bean.getPrice()));
                contractInfo.setTotalRose(String.valueOf(bean.getTotalUpDownRate()));
                listdata.add(contractInfo);
            }
            e.onNext(listdata);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ContractInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<ContractInfo> value) {
                        if (view != null) {
                            view.onListReceived(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onListReceived(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Uses the same pipeline on block _$6, updating only the current price and up/down rate on
     * each stored row.
     */
    public void getHKHotStockList(final GetMainTotalList getMainTotalList, IMarketView view) {
        Observable.create((ObservableOnSubscribe<List<ContractInfo>>) e -> {
            List<GetMainTotalList.DataBean._$6Bean> data = getMainTotalList.getData().get_$6();
            List<ContractInfo> listdata = new ArrayList<>();
            if (data == null) {
                e.onNext(listdata);
                return;
            }

            if (!data.isEmpty()) {
                listdata.add(new ContractInfo(0));
            }
            List<String> contractlist = new ArrayList<>();
            Map<String, GetMainTotalList.DataBean._$6Bean> beanMap = new HashMap<>();

            for (int i = 0; i < data.size(); i++) {
                GetMainTotalList.DataBean._$6Bean bean = data.get(i);
                if (bean == null) {
                    continue;
                }
                beanMap.put(bean.getCommodityNo(), bean);
                contractlist.add(StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
            }
            String combineString = StringUtils.combineString(contractlist, ",");

            List<ContractInfo> queryData = AccessDbManager.create(StockDao.class).getMyChooseContractInfoList(null, null, combineString.split(","));

            for (int i = 0; i < queryData.size(); i++) {
                ContractInfo info = queryData.get(i);
                if (info == null) {
                    continue;
                }
                GetMainTotalList.DataBean._$6Bean bean = beanMap.get(info.getContractNo());
                if (bean == null) {
                    continue;
                }
                info.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                info.setRose(String.valueOf(bean.getUpDownRate()));
                listdata.add(info);
            }
            e.onNext(listdata);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ContractInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<ContractInfo> value) {
                        if (view != null) {
                            view.onListReceived(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onListReceived(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Receives the raw GetMainTotalList from the String overload of getMainTotalList, once for
     * each successful request.
     */
    public interface MarketListCallback {

        void onListGetSuccess(GetMainTotalList data);

    }

}
