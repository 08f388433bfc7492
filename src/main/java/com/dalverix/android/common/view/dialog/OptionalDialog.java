/*
 * Builds the per-contract menu: a Dialog with six buttons covering stock options, watchlist add or
 * remove, price alerts, order entry, watchlist editing and the alert list. Instances come only
 * from getInstances, which stores the contract before init because init reads it to pick the alert
 * label and bt0 visibility. show queries the watchlist group table again on each call so bt1's
 * label matches current state, then displays the dialog. Each button handler dismisses the dialog
 * and navigates or starts a flow; the order button also writes the contract into shared Global
 * fields first.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drateren.arouter.RouterKt;

import java.util.List;

/**
 * 自选菜单弹窗
 */
public class OptionalDialog {

    private ScrollView layout_2;
    private Button bt0;
    private Button bt1;
    private Button bt2;
    private Button bt3;
    private Button bt4;
    private Button bt5;

    private View btLine0;
    private View btLine1;
    private View btLine2;
    private View btLine3;
    private View btLine4;

    private Dialog dialog;
    private Context context;
    private ContractInfo contractInfo;
    private MyChooseDeleteCall chooseDeleteCall;

    public interface MyChooseDeleteCall {

        String tag();
        void onDelete();
    }

    private OptionalDialog(Context context) {
        this.context = context;
    }

    /**
     * init inflates and labels the views once per instance, so a different contract needs a new
     * instance; calling setContractInfo afterwards leaves labels chosen for the old contract.
     */
    public static OptionalDialog getInstances(Context context, ContractInfo contractInfo) {
        final OptionalDialog instances = new OptionalDialog(context);

        instances.setContractInfo(contractInfo);
        instances.init();
        return instances;
    }

    public void setContractInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
    }

    public void setChooseDeleteCall(MyChooseDeleteCall chooseDeleteCall) {
        this.chooseDeleteCall = chooseDeleteCall;
    }

    /**
     * Watchlist group rows for the contract, refilled by show and by the bt1 callback; a non-empty
     * result means the contract is already in a group.
     */
    private List<OptionalGroupBean> groupBeanList;

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_listview_menu, null);
        layout_2 = view.findViewById(R.id.scrollView);
        bt0 = (Button) view.findViewById(R.id.bt_0);
        bt1 = (Button) view.findViewById(R.id.bt_1);
        bt2 = (Button) view.findViewById(R.id.bt_2);
        bt3 = (Button) view.findViewById(R.id.bt_3);
        bt4 = (Button) view.findViewById(R.id.bt_4);
        bt5 = (Button) view.findViewById(R.id.bt_5);

        btLine0 = (View) view.findViewById(R.id.bt_line0);
        btLine1 = (View) view.findViewById(R.id.bt_line1);
        btLine2 = (View) view.findViewById(R.id.bt_line2);
        btLine3 = (View) view.findViewById(R.id.bt_line3);
        btLine4 = (View) view.findViewById(R.id.bt_line4);
        setViewsColor();

        bt0.setText(context.getString(R.string.text_stockoption));
        bt1.setText(R.string.text_tianjiadaozixuan);
        // The alert label reflects alert state at construction time only; show does not refresh
        // it.
        if (RemindUtils.isHave(contractInfo)) {
            bt2.setText(R.string.text_xiugaitixing);
        } else {
            bt2.setText(R.string.text_tianjiatixing);
        }
        bt3.setText(R.string.text_xiadan);        
        bt4.setText(R.string.text_editmychoose);
        bt5.setText(R.string.text_yujinlist);

        if (MarketUtils.isHKStock(contractInfo) && contractInfo.isHaveStockOption()) { // 港股
            bt0.setVisibility(View.GONE);
        } else {
            bt0.setVisibility(View.GONE);
        }
                     
        // The dialog uses the market style, closes on outside touch and wraps the scroll view at
        // its content size.
        Dialog localDialog = new Dialog(context, R.style.dialog_market);
        localDialog.setCanceledOnTouchOutside(true);
        localDialog.setContentView(layout_2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog = localDialog;

        //股票期权
        bt0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ARouter.getInstance().build("/shell/StockOptionActivity")
                        .withSerializable("info", contractInfo)
                        .navigation();
            }
        });
        //添加到自选
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                // The menu is dismissed before the grouping flow starts; the callback then looks
                // the contract up again and toasts according to whether it is now in a group, so
                // the message reflects the flow's outcome rather than the label shown beforehand.
                WordUtils.addGroupChoose(context,
                        contractInfo,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OptionalGroupDao optionalGroupDao = AccessDbManager.create(OptionalGroupDao.class);
                                // Rows are keyed by exchange number and contract number combined,
                                // the same key show uses.
                                groupBeanList = optionalGroupDao.selectBean(StringUtils.combineString(
                                        contractInfo.getExchangeNo(),
                                        contractInfo.getContractNo()));

                                if (groupBeanList != null && groupBeanList.size() > 0) {
                                    ToastUtil.showShort(R.string.error_yitianjiazixuan);
                                } else {
                                    ToastUtil.showShort(R.string.error_yishanchuzixuan);
                                }
                            }
                        });
            }
        });

        //添加提醒
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // ASX contracts get a toast instead of an alert editor. A main contract is first
                // resolved through MarketUtils.getMainContractInfo; if that returns null the user
                // gets a warning toast and no editor opens.
                if (contractInfo.getExchangeNo().equals("ASX")) {
                    ToastUtil.showShort(R.string.toast_asx_early_warning);
                } else {
                    if (MarketUtils.isMainContract(contractInfo)) {
                        ContractInfo mainInfo = MarketUtils.getMainContractInfo(contractInfo);
                        if (mainInfo == null) {
                            ToastUtil.showShort(context.getString(R.string.text_warning_alert6));
                        } else {
                            RemindUtils.showOrHide(context, mainInfo, null);
                        }
                    } else {
                        RemindUtils.showOrHide(context, contractInfo, null);
                    }
                }
            }
        });
        //下单
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the shared contract list with this single contract at index 0, then
                // stores it in the order field matching its general market type; types other than
                // FUTURE and STOCK leave both order fields unchanged.
                Global.gContractInfoList.clear();
                Global.gContractInfoList.add(contractInfo);
                Global.gContractInfoIndex = 0;
                switch (MarketTpye.generalType(MarketUtils.getType(contractInfo))) {
                    case FUTURE:
                        Global.gContractInfoForOrder = contractInfo;
                        break;
                    case STOCK:
                        Global.gContractInfoForOrder_stock = contractInfo;
                        break;
                    default:
                        break;
                }
                ArrayMap<String,Object> map =new ArrayMap<>();
                // The detail screen is launched with PARA_NO_LOGIN set to true and a "from" extra
                // naming this dialog; the menu is dismissed only after the launch call.
                map.put("PARA_NO_LOGIN",true);
                RouterKt.launchActivity(this, "/shell/ContractDetail3Activity",map, postcard -> {
                    postcard.withString("from", "OptionalDialog");
                    return null;
                });
                dismiss();
            }
        });
        //编辑自选
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/shell/OptionalSetActivity").navigation();
                dismiss();
            }
        });
        //预警列表
        bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/shell/ManagementActivity")
                        .withBoolean("showYuJin", true)
                        .navigation();
                dismiss();
            }
        });
    }

    /**
     * Reads the watchlist state again on every call so bt1 says remove when the contract is in any
     * group and add otherwise; bt1's handler calls the same grouping flow whichever label is
     * shown.
     */
    public void show() {
        OptionalGroupDao optionalGroupDao = AccessDbManager.create(OptionalGroupDao.class);
        groupBeanList = optionalGroupDao.selectBean(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
        //自选
        if (groupBeanList != null && groupBeanList.size() > 0) {
            bt1.setText(context.getString(R.string.marketviewutils_removetomychoose));
        } else {
            bt1.setText(context.getString(R.string.marketviewutils_addtomychoose));
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Null-safe; each of the six button handlers calls it.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void setViewsColor() {
    }

}
