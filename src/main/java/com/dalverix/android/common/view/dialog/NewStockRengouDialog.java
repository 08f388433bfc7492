/*
 * Shows a popup of IPO stocks whose subscription window is open right now and that are not already
 * rows in the local IPO table. Construction does all the work: initView filters the supplied list
 * by time, removes stored rows, records the rest through IpoStockDao and binds them to a
 * RecyclerView via the inner adapter; viewListener then wires the buttons. Callers finish with
 * showOrCancel, which shows the dialog only when something is left to list. The optional click
 * listener is the single completion hook, called with a null view when the dialog closes through
 * its buttons or is skipped.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.db.IpoStockBean;
import com.dalverix.android.common.db.beandao.IpoStockDao;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.view.AccessSelectorLayout;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

public class NewStockRengouDialog extends Dialog {

    private Context context;
    private TextView tvTitle;
    private TextView tvGoto;
    private TextView tvNoReminder;
    private TextView tvMsg;
    private AccessSelectorLayout layoutKnow;
    private RecyclerView rvNewStock;
    private LinearLayout llLayout;
    private LinearLayout llContent;

    private ImageView ivDismiss;

    private NewStockAdapter adapter;
    /**
     * listInit holds the caller's candidates; list is the subset actually displayed, and its size
     * alone decides whether showOrCancel shows the dialog.
     */
    private List<IpoStockBean> listInit;
    private List<IpoStockBean> list;

    /**
     * Completion hook; every call site passes a null View, so implementations must not read the
     * argument.
     */
    private View.OnClickListener mListener;

    public NewStockRengouDialog(Context context, List<IpoStockBean> listInit) {
        this(context, listInit, null);
    }

    public NewStockRengouDialog(Context context, List<IpoStockBean> listInit, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.listInit = listInit;
        this.mListener = listener;
        initView();
        viewListener();
    }

    /**
     * This constructor never sets listInit or mListener, so list ends up empty and showOrCancel
     * cancels without notifying anyone.
     */
    public NewStockRengouDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
        viewListener();
    }

    private void initView() {
        setContentView(R.layout.layout_dialog_newstock_rengou);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        ViewGroup.LayoutParams lp = llContent.getLayoutParams();
        // Sizes the card to 90% of the window width, for example 972 px on a 1080 px window; the
        // int cast drops any fraction.
        lp.width = (int) (DensityUtil.getWindowWidth(context) * 0.9);
        llContent.setLayoutParams(lp);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvNewStock = (RecyclerView) findViewById(R.id.rv_newstock);
        tvGoto = (TextView) findViewById(R.id.tv_goto);
        tvNoReminder = (TextView) findViewById(R.id.tv_noreminder);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        layoutKnow = (AccessSelectorLayout) findViewById(R.id.layout_dialog_newstock_rengou_rootview);
        ivDismiss = (ImageView) findViewById(R.id.iv_dismiss);
        ActivityUtils.setRecyclerViewVertical2(context, rvNewStock);

        list = new ArrayList<>();
        // Keeps only stocks whose start and end times strictly enclose the current moment, so a
        // stock starting or ending exactly now is dropped. The clock is read again for each item.
        if (listInit != null && listInit.size() > 0) {
            for (int i = 0; i < listInit.size(); i++) {
                long startTime = DateUtils.parseStringToLong(listInit.get(i).getStartTime());
                long endTime = DateUtils.parseStringToLong(listInit.get(i).getEndTime());
                long time = System.currentTimeMillis();
                if (startTime < time && time < endTime) {
                    list.add(listInit.get(i));
                }
            }
        }
        IpoStockDao ipoStockDao = new IpoStockDao(context);
        List<IpoStockBean> storedStocks = ipoStockDao.selectAll();
        // Removes entries that equal rows already in the IPO table, so only stocks not seen before
        // are shown and then recorded; the match relies on IpoStockBean's equals.
        if (storedStocks != null && storedStocks.size() > 0) {
            list.removeAll(storedStocks);
        }
        ipoStockDao.add(list);
        // 大于5个item，显示一半item高度
        if (list.size() > 5) {
            ViewGroup.LayoutParams layoutParams = rvNewStock.getLayoutParams();
            // Caps the visible list at five and a half 50dp rows so the cut-off row hints at
            // scrolling: if dip2px(context, 50) gives 100 px, the height is 100*5 + 100*0.5 = 550
            // px. Five or fewer items keep the layout's own height.
            layoutParams.height = (int) (DensityUtil.dip2px(context, 50) * 5 + DensityUtil.dip2px(context, 50) * 0.5);
            rvNewStock.setLayoutParams(layoutParams);
        }
        adapter = new NewStockAdapter(context, R.layout.item_adapter_dialog_newstock, list);
        rvNewStock.setAdapter(adapter);
        ipoStockDao.delete();

        // Outside touches cannot close it, so closing normally goes through the buttons that
        // notify mListener.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Call after construction. With no items it cancels instead of showing and still fires
     * mListener, so the caller's flow continues as if the dialog had been closed.
     */
    public void showOrCancel() {
        // 判断是否有新股认购
        if (list != null && list.size() > 0) {
            show();
        } else {
            cancel();
            if (mListener != null) {
                mListener.onClick(null);
            }
        }
    }

    private void viewListener() {
        tvGoto.setOnClickListener(view -> {
            // 跳转至新股页面
            ARouter.getInstance().build("/shell/IPOActivity").navigation();
            if (mListener != null) {
                mListener.onClick(null);
            }
            NewStockRengouDialog.this.dismiss();
        });

        // Persists the opt-out flag and swaps the list for a message plus an acknowledge control;
        // the dialog stays open and the hook fires only when that control is tapped.
        tvNoReminder.setOnClickListener(view -> {
            // 不再提示，保存状态
            SharePrefUtil.put(context, "show_newstock_dialog", false);
            // 隐藏
            rvNewStock.setVisibility(View.GONE);
            tvGoto.setVisibility(View.GONE);
            tvNoReminder.setVisibility(View.GONE);
            ivDismiss.setVisibility(View.GONE);
            // 显示
            tvMsg.setVisibility(View.VISIBLE);
            layoutKnow.setVisibility(View.VISIBLE);
        });

        layoutKnow.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClick(null);
            }
            NewStockRengouDialog.this.dismiss();
        });

        ivDismiss.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClick(null);
            }
            NewStockRengouDialog.this.dismiss();
        });
    }

    private class NewStockAdapter extends CommonAdapter<IpoStockBean> {
        NewStockAdapter(Context context, int layoutId, List<IpoStockBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, IpoStockBean contractInfo, int position, List<Object> payloads) {
            holder.setText(R.id.tv_name, contractInfo.getName());
            // Codes containing a dot are split at the first dot: for "12345.AB" the number view
            // shows "12345" and the flag view shows "AB". Codes without a dot hide the flag view.
            if (contractInfo.getCommodityNo().contains(".")) {
                holder.setVisible(R.id.tv_flag, true);
                int index = contractInfo.getCommodityNo().indexOf(".");
                holder.setText(R.id.tv_stockno, contractInfo.getCommodityNo().substring(0, index));
                holder.setText(R.id.tv_flag, contractInfo.getCommodityNo().substring(index + 1));
            } else {
                holder.setVisible(R.id.tv_flag, false);
                holder.setText(R.id.tv_stockno, contractInfo.getCommodityNo());
            }
            // The price range is shown as min~max followed by the currency code, each bound
            // formatted through ArithDecimal with argument 1.
            String min = ArithDecimal.formatDouNum(contractInfo.getPriceMin(), 1);
            String max = ArithDecimal.formatDouNum(contractInfo.getPriceMax(), 1);
            holder.setText(R.id.tv_price, min + "~" + max + contractInfo.getCurrencyNo());
        }
    }

}
