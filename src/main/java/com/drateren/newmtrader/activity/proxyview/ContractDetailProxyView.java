/*
 * Turns contract and quote data into what the contract detail screen shows: order-book labels and
 * rows, exchange badges, the K-line cycle caption and which of several views is visible. Quotes
 * are not fetched here but read from global maps that other code fills, keyed by exchange number
 * plus contract number. Two jobs are scheduled through AccessJobManager, one for the contract's
 * quote and one for per-period margin quotes. Each job reads those maps again every time it runs.
 * The margin job also fills in the caller's list, which startFetchMarginData prepares before the
 * job is scheduled.
 */
package com.drateren.newmtrader.activity.proxyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.DelayMarketInfo;
import com.dalverix.android.common.businessmodel.beans.MarginPeriodModel;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.beans.PankouMsgBean;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 行情详情界面的代理View，用来操作行情详情的数据和界面
 */
public class ContractDetailProxyView {

    /**
     * Used for every string and drawable lookup, so the instance must not outlive the screen whose
     * context it holds.
     */
    private Context context;
    /**
     * Maps each MarketConst cycle key to its localized caption; it is filled once in the
     * constructor, so the captions follow the locale in effect at construction time.
     */
    private HashMap<String, String> klineTextMap;

    /**
     * Builds the caption map right away, so getKlineText works as soon as the object exists.
     */
    public ContractDetailProxyView(Context context) {
        this.context = context;
        initKlineMap();
    }

    private void initKlineMap() {
        klineTextMap = new HashMap<>();
        klineTextMap.put(MarketConst.MIN01, getString(R.string.cycle_1_minute));
        klineTextMap.put(MarketConst.MIN03, getString(R.string.cycle_3_minute));
        klineTextMap.put(MarketConst.MIN05, getString(R.string.cycle_5_minute));
        klineTextMap.put(MarketConst.MIN10, getString(R.string.cycle_10_minute));
        klineTextMap.put(MarketConst.MIN15, getString(R.string.cycle_15_minute));
        klineTextMap.put(MarketConst.MIN30, getString(R.string.cycle_30_minute));
        klineTextMap.put(MarketConst.MIN60, getString(R.string.cycle_1_hour));
        klineTextMap.put(MarketConst.MIN120, getString(R.string.cycle_2_hour));
        klineTextMap.put(MarketConst.MIN180, getString(R.string.cycle_3_hour));
        klineTextMap.put(MarketConst.MIN240, getString(R.string.cycle_4_hour));
        klineTextMap.put(MarketConst.DAY, getString(R.string.cycle_1_day));
        klineTextMap.put(MarketConst.WEEK, getString(R.string.cycle_1_week));
        klineTextMap.put(MarketConst.MONTH, getString(R.string.cycle_1_month));
    }

    /**
     * 生成五档的前缀
     */
    public String generatePlateLabel(int grade, boolean isBorrow) {
        // The label is a side prefix followed by a level suffix; for example, grade 3 with
        // isBorrow false gives the margin-out prefix plus the "three" suffix.
        StringBuilder builder = new StringBuilder();
        builder.append(getString(isBorrow ? R.string.app_contract_detail_margin_in : R.string.app_contract_detail_margin_out));
        switch (grade) {
            case 1:
                builder.append(getString(R.string.app_contract_detail_plate_one_suffix));
                break;
            case 2:
                builder.append(getString(R.string.app_contract_detail_plate_two_suffix));
                break;
            case 3:
                builder.append(getString(R.string.app_contract_detail_plate_three_suffix));
                break;
            case 4:
                builder.append(getString(R.string.app_contract_detail_plate_four_suffix));
                break;
            case 5:
                builder.append(getString(R.string.app_contract_detail_plate_five_suffix));
                break;
            case 6:
                builder.append(getString(R.string.app_contract_detail_plate_six_suffix));
                break;
            case 7:
                builder.append(getString(R.string.app_contract_detail_plate_seven_suffix));
                break;
            case 8:
                builder.append(getString(R.string.app_contract_detail_plate_eight_suffix));
                break;
            case 9:
                builder.append(getString(R.string.app_contract_detail_plate_nine_suffix));
                break;
            case 10:
                builder.append(getString(R.string.app_contract_detail_plate_ten_suffix));
                break;
            // Any grade outside 1 to 10, such as 0 or 11, gets the level-one suffix, so a bad
            // grade still produces a label.
            default:
                builder.append(getString(R.string.app_contract_detail_plate_one_suffix));
                break;
        }
        return builder.toString();
    }

    /**
     * 获取已设置好边界的图片
     */
    public Drawable getDrawable(int res) {
        // The lookup goes through the context's Resources, so the drawable follows that context's
        // theme and density.
        Drawable drawable = context.getResources().getDrawable(res);
        // A new drawable's bounds are all zero and it draws nothing until they are set; this uses
        // the drawable's own minimum size, for example 24 by 24 for a 24-pixel icon.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * 获取k线显示的文字
     */
    public String getKlineText() {
        // Returns an empty string rather than null when the current cycle has no caption, so
        // callers can set the result on a text view directly.
        if (klineTextMap == null) return "";
        if (!klineTextMap.containsKey(Global.gKlineCycle)) return "";
        return klineTextMap.get(Global.gKlineCycle);
    }

    /**
     * 展示指定的界面
     */
    public void showView(List<View> list, int index) {
        // Makes exactly one view visible when index is in range; for three views and index 1,
        // views 0 and 2 become INVISIBLE and keep their layout space. An index outside the list
        // hides all of them.
        for (int i = 0; i < list.size(); i++) {
            if (index == i) {
                list.get(i).setVisibility(View.VISIBLE);
            } else {
                list.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 根据要求的格式转换成期限参数
     * _95_D
     */
    public String transformIntoPeriodParams(String period) {
        // Wraps the period as underscore, period, "_D"; for example, "95" becomes "_95_D". A null
        // period becomes "_null_D", because StringBuffer appends the text "null".
        StringBuffer stringBuffer = new StringBuffer("_");
        stringBuffer.append(period).append("_D");
        return stringBuffer.toString();
    }

    /**
     * 获取不同交易所的标志图片
     */
    public Drawable getExchangeDrawable(ContractInfo contractInfo) {
        // A missing contract falls back to the Hong Kong badge instead of returning null.
        if (contractInfo == null) {
            return context.getResources().getDrawable(R.drawable.bg_list_code_hk);
        }
        String code = contractInfo.getContractNo();
        // Checks run in order and the first match wins; each market matches on either the code
        // suffix or the exchange number, so "0700.HK" gets the HK badge whatever its exchange.
        // Unlike getDrawable, these drawables are returned without bounds set.
        if (code.endsWith(".HK") || contractInfo.getExchangeNo().equals("HKEX")) {
            return context.getResources().getDrawable(R.drawable.bg_list_code_hk);
        } else if (code.endsWith(".US") || contractInfo.getExchangeNo().equals("NASD")) {
            return context.getResources().getDrawable(R.drawable.bg_list_code_us);
        } else if (code.endsWith(".KR") || contractInfo.getExchangeNo().equals("KRX")) {
            return context.getResources().getDrawable(R.drawable.bg_list_code_kr);
        } else if (code.endsWith(".SG") || contractInfo.getExchangeNo().equals("SGXQ")) {
            return context.getResources().getDrawable(R.drawable.bg_list_code_sg);
        } else if (code.endsWith(".SH")) {
            return context.getResources().getDrawable(R.drawable.bg_list_code_sh);
        } else if (code.endsWith(".SZ")) {
            return context.getResources().getDrawable(R.drawable.bg_list_code_sz);
        } else {
            return context.getResources().getDrawable(R.drawable.bg_list_code_waipan);
        }
    }

    /**
     * 获取延时合约数据
     */
    public MarketContract getDelayedMarketContract(ContractInfo contractInfo) {
        if (null == contractInfo) {
            return null;
        }

        String exchangeNo = contractInfo.getExchangeNo();
        String contractNo = contractInfo.getContractNo();

        // A main contract is looked up under its mapped main contract code instead of its own
        // number, which gives the same key that startFetchMarketData uses.
        if (MarketUtils.isMainContract(contractInfo)) {
            contractNo = MarketUtils.getMainContractCode(contractInfo);
        }
        // Returns null both when the key is absent and when it maps to null.
        return Global.contractDelayMarketMap.containsKey(StringUtils.combineString(exchangeNo, contractNo)) ? Global.contractDelayMarketMap.get(StringUtils.combineString(exchangeNo, contractNo)) : null;
    }

    /**
     * 开启行情获取
     */
    public void startFetchMarketData(ContractInfo contractInfo, AccessJobManager.JobExecuteCallback jobExecuteCallback) {
        // The job captures contractInfo and the callback, so it keeps using the same contract
        // until it is replaced under the market timer key.
        AccessJobManager.executeScheduledJob(AccessJobManager.ACCESS_TIMER_KEY_MARKET, new AccessSingleJob() {

            @Override
            public Object call() throws Exception {
                if (contractInfo == null) return null;
                String exchangeNo;
                String contractNo;
                exchangeNo = contractInfo.getExchangeNo();
                contractNo = contractInfo.getContractNo();

                if (MarketUtils.isMainContract(contractInfo)) {
                    contractNo = MarketUtils.getMainContractCode(contractInfo);
                }

                // Without quote permission, only the delayed-quote map is consulted; with
                // permission, only the live map is. A contract is therefore never served from
                // both.
                if (!PermissionUtils.havePermission(contractInfo)) {
                    //判断当前延时行情列表中是否包含该品种
                    if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(exchangeNo, contractNo))) {
                        MarketInfo marketInfo = Global.contractDelayMarketMap.get(StringUtils.combineString(exchangeNo, contractNo));
                        // The wrapper is used only to check that a market record exists; the raw
                        // marketInfo is what gets returned.
                        DelayMarketInfo delayMarketInfo = new DelayMarketInfo(marketInfo);

                        if (null == delayMarketInfo.getMarketInfo()) {
                            return null;
                        }

                        // The delayed record is returned only when its code equals the main
                        // contract code, so a record stored under the key with any other code
                        // leads to null.
                        String mainContractCode = MarketUtils.getMainContractCode(contractInfo);
                        if (mainContractCode != null && mainContractCode.equals(marketInfo.code)) {
                            return (MarketContract) marketInfo;
                        }
                    }
                } else {
                    if (Global.contractMarketMap.containsKey(StringUtils.combineString(exchangeNo, contractNo))) {
                        return Global.contractMarketMap.get(StringUtils.combineString(exchangeNo, contractNo));
                    }
                }
                // A null result means no quote is available yet for this run; the next run reads
                // the maps again.
                return null;
            }
        }, jobExecuteCallback, 500, 500);
    }

    /**
     * 开启融资融券数据获取
     */
    public void startFetchMarginData(List<MarginPeriodModel> periodModelList, ContractInfo contractInfo, AccessJobManager.JobExecuteCallback executeCallback) {
        //设置初始值
        periodModelList.clear();
        // Prefills one model per borrow period with an empty MarketContract, at the same index as
        // its period in Global.BorrowDays. The job below fetches entries with get(i) for each
        // index of BorrowDays, so the list must be filled before the job is scheduled.
        for (int i = 0; i < Global.BorrowDays.size(); i++) {
            MarginPeriodModel model = new MarginPeriodModel();
            model.period = Global.BorrowDays.get(i);
            model.marketContract = new MarketContract();
            periodModelList.add(i, model);
        }
        // The job modifies and returns the caller's own list, so the caller sees the updates
        // through the list it passed in as well as through the result.
        AccessJobManager.executeScheduledJob(AccessJobManager.ACCESS_TIMER_KEY_MARGIN_DETAIL_MARKET, new AccessSingleJob() {

            @Override
            public Object call() throws Exception {
                if (contractInfo == null)
                    return null;
                String exchangeNo = contractInfo.getExchangeNo();
                String contractNo = contractInfo.getContractNo();
                for (int i = 0; i < Global.BorrowDays.size(); i++) {
                    MarginPeriodModel periodModel = periodModelList.get(i);
                    // Builds the margin quote key from the exchange number, the contract number
                    // and the period suffix; for example, period "95" adds "_95_D". Unlike the
                    // quote job, a main contract is not mapped to its main code here.
                    String marginContract = StringUtils.combineString(Arrays.asList(exchangeNo, contractNo, transformIntoPeriodParams(Global.BorrowDays.get(i))), "");
                    // A period with no quote keeps its previous MarketContract, either the empty
                    // prefill or the last one found.
                    if (Global.gSecuritiesMarketMap.containsKey(marginContract)) {
                        periodModel.marketContract = (MarketContract) Global.gSecuritiesMarketMap.get(marginContract);
                    }
                }
                return periodModelList;
            }
        }, executeCallback, 500, 500);
    }

    /**
     * 生成买入卖出的档位列表
     */
    public List<PankouMsgBean> createPlateList(MarketContract contract, int grade, boolean isBuy, boolean isYearTab) {
        // The row count comes from the grade: 1 or less gives one row, 2 to 5 gives five rows, and
        // above 5 gives ten. For example, grade 3 yields levels 1 to 5. The side flag picks both
        // the label prefix and the buy or sale fields.
        List<PankouMsgBean> plateList = new ArrayList<>();
        // Every price passes through getResultByYearTab with the year-tab flag, so one contract
        // gives different price text depending on that tab.
        plateList.add(new PankouMsgBean(generatePlateLabel(1, isBuy), ArithDecimal.getResultByYearTab(isBuy ? contract.buyPrice : contract.salePrice, isYearTab), isBuy ? contract.buyNumber : contract.saleNumber));
        if (grade > 1) {
            plateList.add(new PankouMsgBean(generatePlateLabel(2, isBuy), ArithDecimal.getResultByYearTab(isBuy ? contract.buyPrice2 : contract.salePrice2, isYearTab), isBuy ? contract.buyNumber2 : contract.saleNumber2));
            plateList.add(new PankouMsgBean(generatePlateLabel(3, isBuy), ArithDecimal.getResultByYearTab(isBuy ? contract.buyPrice3 : contract.salePrice3, isYearTab), isBuy ? contract.buyNumber3 : contract.saleNumber3));
            plateList.add(new PankouMsgBean(generatePlateLabel(4, isBuy), ArithDecimal.getResultByYearTab(isBuy ? contract.buyPrice4 : contract.salePrice4, isYearTab), isBuy ? contract.buyNumber4 : contract.saleNumber4));
            plateList.add(new PankouMsgBean(generatePlateLabel(5, isBuy), ArithDecimal.getResultByYearTab(isBuy ? contract.buyPrice5 : contract.salePrice5, isYearTab), isBuy ? contract.buyNumber5 : contract.saleNumber5));
        }
        if (grade > 5) {
            plateList.add(new PankouMsgBean(generatePlateLabel(6, isBuy), ArithDecimal.getResultByYearTab(isBuy ? contract.buyPrice6 : contract.salePrice6, isYearTab), isBuy ? contract.buyNumber6 : contract.saleNumber6));
            plateList.add(new PankouMsgBean(generatePlateLabel(7, isBuy), ArithDecimal.getResultByYearTab(isBuy ? contract.buyPrice7 : contract.salePrice7, isYearTab), isBuy ? contract.buyNumber7 : contract.saleNumber7));
            plateList.add(new PankouMsgBean(generatePlateLabel(8, isBuy), ArithDecimal.getResultByYearTab(isBuy ? contract.buyPrice8 : contract.salePrice8, isYearTab), isBuy ? contract.buyNumber8 : contract.saleNumber8));
            plateList.add(new PankouMsgBean(generatePlateLabel(9, isBuy), ArithDecimal.getResultByYearTab(isBuy ? contract.buyPrice9 : contract.salePrice9, isYearTab), isBuy ? contract.buyNumber9 : contract.saleNumber9));
            plateList.add(new PankouMsgBean(generatePlateLabel(10, isBuy), ArithDecimal.getResultByYearTab(isBuy ? contract.buyPrice10 : contract.salePrice10, isYearTab), isBuy ? contract.buyNumber10 : contract.saleNumber10));
        }
        return plateList;
    }

    /**
     * 获取字符串
     */
    private String getString(int res) {
        // Resolves strings through the held context, so labels follow that context's locale.
        return context.getString(res);
    }

}
