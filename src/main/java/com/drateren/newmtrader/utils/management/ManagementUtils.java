/*
 * Drives one MarketListView as either an editable watch list of ContractInfo rows or a list of
 * RemindContractBean price warnings, chosen by ManagementType at construction. inits installs the
 * content and title binders; the watch list also gets a drag handle and drag listener. updateData
 * refills contractInfoList and refreshes the view. Row actions find their row in that list by
 * position: watch-list rows can be deleted, pinned or dragged, each change written through
 * ChooseUtils or MyChooseDao and then reloaded. Warning rows open one shared dialog to modify or
 * delete, and deletion first asks the push service to drop untriggered subscriptions.
 */
package com.drateren.newmtrader.utils.management;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.tuisong.TuiSongHttpUtil;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dialog.EarlyWarningClickDialog;
import com.dalverix.android.common.view.dialog.OptionalDialog;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagementUtils<T> {

    public enum ManagementType {
        EarlyWarning,// early warning
        Optional//自选
    }

    /**
     * Rows shown by the view; updateData clears and refills it in place, and the delete, pin and
     * warning actions edit it directly, so positions from row clicks index into this list.
     */
    List<T> contractInfoList = new ArrayList<>();

    private MarketListView marketListView;
    private ManagementType type;

    Context context;

    private ManagementUtils(MarketListView marketListView, ManagementType type) {
        this.marketListView = marketListView;
        this.type = type;
        inits();
    }

    /**
     * Returns a new instance on every call rather than a shared one.
     */
    public static ManagementUtils getInstance(MarketListView marketListView, ManagementType type) {
        return new ManagementUtils(marketListView, type);
    }

    private void inits() {
        this.context = marketListView.getContext();
        // Only Optional sets a drag handle and drag listener, so warning rows cannot be reordered.
        switch (type) {
            case Optional:
                marketListView.setContentBind(new OptionalContentBind(), contractInfoList);
                marketListView.setTitleViewBind(new OptionalTitleBind());
                marketListView.setDragViewId(R.id.fl_sort);
                marketListView.setDragListener(new OptionalDragListener());
                break;
            case EarlyWarning:
                marketListView.setContentBind(new EarlyyWarningContentBind(), contractInfoList);
                marketListView.setTitleViewBind(new EarlyyWarningTitleBind());
                break;
            default:
                break;
        }
    }

    /**
     * 更新数据
     *
     * @param list
     */
    public void updateData(List<T> list) {
        // Cleared before adding, so a null or empty list leaves the view empty rather than keeping
        // old rows.
        contractInfoList.clear();
        if (list != null && !list.isEmpty()) {
            contractInfoList.addAll(list);
        }
        marketListView.notifyDataSetChanged();
    }

    /**
     * 自选 长按
     *
     * @param position
     */
    private void onItemLongClick(ContractInfo contractInfo, int position){
        OptionalDialog.getInstances(context, contractInfo).show();
    }

    /**
     * 删除某一个
     *
     * @param position
     */
    private void deleteAtPosition(int position) {
        // Global.gThemeSelectValue 0 picks dialog_style; any other value picks dialog_style_black.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, Global.gThemeSelectValue == 0 ? R.style.dialog_style : R.style.dialog_style_black);
        // Only Optional builds and shows a dialog; for EarlyWarning nothing happens.
        switch (type) {
            case Optional:
                ContractInfo contractInfo = (ContractInfo) contractInfoList.get(position);
                builder.setTitle(R.string.text_shanchuheyue).setMessage(String.format(context.getString(R.string.text_shanchuheyuemessage), contractInfo.getContractName()))
                        .setPositiveButton(R.string.text_queding, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only on confirm: removes the row at the position captured
                                // at bind time, refreshes, then deletes the stored choice through
                                // ChooseUtils.
                                contractInfoList.remove(position);
                                marketListView.notifyDataSetChanged();
                                ChooseUtils.deleteChoose(contractInfo);
                            }
                        }).setNegativeButton(R.string.text_quxiao, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                break;
            default:
                break;
        }
    }

    /**
     * 删除所有预警
     */
    public void deleteAll(){
        AccessDialog.getInstance().build(context)
                .title(context.getResources().getString(R.string.text_shanchusuoyou))
                .message(context.getResources().getString(R.string.text_shanchusuoyouyujing))
                .setConfirmBtnListener(context.getResources().getString(R.string.text_queding), () -> {
            // Runs only after the user confirms; local rows are cleared before
            // RemindUtils.deleteAll is called.
            contractInfoList.clear();
            marketListView.notifyDataSetChanged();
            RemindUtils.deleteAll("0");
        }).show();
    }

    /**
     * 移动  自选
     *
     * @param oldPosition
     * @param newPosition
     */
    private void moved(int oldPosition, int newPosition) {
        // The contract is read at newPosition, so the list must already hold it there; the pin
        // handler arranges this by moving the row first. Its exchange and contract numbers form
        // the key passed to resortBySortNo.
        ContractInfo contractInfo = (ContractInfo) contractInfoList.get(newPosition);
        AccessDbManager.create(MyChooseDao.class).resortBySortNo(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()), oldPosition, newPosition);
        //刷新
        ChooseUtils.noticeUpdate();
        // After the database reorder the list is reloaded from ChooseUtils.getAllChoose, so the
        // on-screen order matches the stored order.
        updateData((List<T>) ChooseUtils.getAllChoose());
    }

    /**
     * 请求 删除已触发的 那一个预警
     *
     * @param remindContractBean
     * @param position           在集合中的索引
     */
    private void reqDeleteTriggeredWarning(RemindContractBean remindContractBean, int position) {
        // Gathers the subscribe ID of each of the three conditions (high price, low price,
        // GuadanNum) whose trigger time is empty and whose ID is set; a bean with a high-price
        // trigger time, an untriggered low price with an ID and no GuadanNum ID yields just the
        // low-price ID.
        List<String> deleteList = new ArrayList<>();
        if (CommonUtils.isEmpty(remindContractBean.getTriggerTimePriceHeight())) {
            if (!CommonUtils.isEmpty(remindContractBean.getSubscribeIdPriceHeight())) {
                deleteList.add(remindContractBean.getSubscribeIdPriceHeight());
            }
        }
        if (CommonUtils.isEmpty(remindContractBean.getTriggerTimePriceLow())) {
            if (!CommonUtils.isEmpty(remindContractBean.getSubscribeIdPriceLow())) {
                deleteList.add(remindContractBean.getSubscribeIdPriceLow());
            }
        }
        if (CommonUtils.isEmpty(remindContractBean.getTriggerTimeGuadanNum())) {
            if (!CommonUtils.isEmpty(remindContractBean.getSubscribeIdGuadanNum())) {
                deleteList.add(remindContractBean.getSubscribeIdGuadanNum());
            }
        }
        // With nothing to unsubscribe remotely, the warning is deleted locally at once and the row
        // removed by index.
        if (deleteList.isEmpty()) {
            RemindUtils.delete(StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo()));
            contractInfoList.remove(position);
            marketListView.notifyDataSetChanged();
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < deleteList.size(); i++) {
            jsonArray.put(deleteList.get(i));
        }
        JSONObject jsonObject = new JSONObject();
        // The body is {"subscribeIds": [...]}; a JSONException is only printed and the request
        // still goes out.
        try {
            jsonObject.put("subscribeIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        TuiSongHttpUtil.deleteWarnList(requestBody, new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
                RemindUtils.delete(StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo()));
                // Removed by object rather than index, since the list may change while the request
                // is pending; on failure nothing is removed and the row stays.
                contractInfoList.remove(remindContractBean);
                marketListView.notifyDataSetChanged();
            }

            @Override
            protected void tuisongOnFail(String errMsg) {

            }
        });
    }

    /**
     * Only onMoved does work; per-step moves and view clearing are ignored, so the stored order
     * changes once per finished drag.
     */
    private class OptionalDragListener implements MarketListView.DragListener {
        @Override
        public void onMove(int fromPosition, int toPosition) {
        }

        @Override
        public void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            moved(fromPosition, toPosition);
        }
    }

    private class OptionalTitleBind implements MarketListView.TitleViewBind {
        @Override
        public View getTitleView() {
            // Inflated with no parent, so layout params on the layout root are not applied.
            return LayoutInflater.from(marketListView.getContext()).inflate(R.layout.title_optional, null);
        }
    }

    private class EarlyyWarningTitleBind implements MarketListView.TitleViewBind {
        @Override
        public View getTitleView() {
            return LayoutInflater.from(marketListView.getContext()).inflate(R.layout.title_early_warning, null);
        }
    }

    private class OptionalContentBind implements MarketListView.ContentViewBind<ContractInfo> {
        @Override
        public void onCreateViewHolder(ViewHolder holder) {

        }

        @Override
        public int getContentLayoutId() {
            return R.layout.item_optional;
        }

        @Override
        public void onViewBind(ContractInfo data, ViewHolder holder, final int position, boolean isScore) {
            // The name color is set on every bind because row views are reused.
            holder.setTextColor(com.dalverix.android.search.R.id.tv_name, marketListView.getContext().getResources().getColor(R.color.new_base_text_color));
            holder.setText(com.dalverix.android.search.R.id.tv_name, data.getContractName());
            // Both listeners capture the bound position, so they act on whatever row sits at that
            // index in contractInfoList when clicked.
            holder.getView(com.dalverix.android.me.R.id.fl_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAtPosition(position);
                }
            });
            holder.getView(R.id.fl_sticky).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the row to index 0 in memory and refreshes, then moved(position, 0)
                    // reads the contract from index 0 and stores the order; pinning row 3 shifts
                    // rows 0 to 2 down to 1 to 3.
                    contractInfoList.add(0, contractInfoList.remove(position));
                    marketListView.notifyDataSetChanged();

                    moved(position, 0);
                }
            });//置顶的点击监听
        }

    }

    /**
     * Created on the first warning-row bind and then shared by every row.
     */
    private EarlyWarningClickDialog earlyWarningClickDialog;

    private class EarlyyWarningContentBind implements MarketListView.ContentViewBind<RemindContractBean> {
        @Override
        public void onCreateViewHolder(ViewHolder holder) {

        }

        @Override
        public int getContentLayoutId() {
            return R.layout.item_earlyy_warning;
        }

        @Override
        public void onViewBind(RemindContractBean data, ViewHolder holder, final int position, boolean isScore) {
            // All three values start as "--" on every bind so a reused view never shows another
            // row's numbers; each is replaced only when CommonUtils.isCurrPriceEmpty says it is
            // not empty.
            holder.setText(R.id.tv_max, "--");
            holder.setText(R.id.tv_min, "--");
            holder.setText(R.id.tv_num, "--");
            holder.setText(com.dalverix.android.search.R.id.tv_name, data.getContractName());
            if (!CommonUtils.isCurrPriceEmpty(data.getHighPrice())) {
                holder.setText(R.id.tv_max, data.getHighPrice());
            }
            if (!CommonUtils.isCurrPriceEmpty(data.getLowPrice())) {
                holder.setText(R.id.tv_min, data.getLowPrice());
            }
            // The fixed arguments 1.0 and -1.0 give the max column the color MarketUtils returns
            // for a positive value and the min column the one for a negative value.
            holder.setTextColor(R.id.tv_max, MarketUtils.getColorByPrice(context, 1.0));
            holder.setTextColor(R.id.tv_min, MarketUtils.getColorByPrice(context, -1.0));
            if (!CommonUtils.isCurrPriceEmpty(data.getGuadanNum())) {
                holder.setText(R.id.tv_num, data.getGuadanNum());
            }
            //判断是否触发
            String triggerTime = data.getTriggerTime();
            // A row shows as triggered whenever its trigger time is not empty.
            if (CommonUtils.isEmpty(triggerTime)) {
                holder.setText(R.id.tv_triggered, context.getString(R.string.text_no));
            } else {
                holder.setText(R.id.tv_triggered, context.getString(R.string.text_yes));
            }
            if (earlyWarningClickDialog == null)
                earlyWarningClickDialog = new EarlyWarningClickDialog(context, R.style.dialog_market);
            // Because one dialog serves all rows, each click re-sets its two listeners to this
            // row's position before showing it; the row is read from contractInfoList at click
            // time and checked to be a RemindContractBean.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    earlyWarningClickDialog.getTvWarningModify().setOnClickListener(v1 -> {//修改
                        T t = contractInfoList.get(position);
                        if (t instanceof RemindContractBean) {
                            RemindUtils.showModifyEarlyWarningDialog(context, (RemindContractBean) t);
                            earlyWarningClickDialog.dismiss();
                        }
                    });
                    earlyWarningClickDialog.getTvWarningDelete().setOnClickListener(v12 -> {//删除
                        T t = contractInfoList.get(position);
                        if (t instanceof RemindContractBean) {
                            reqDeleteTriggeredWarning((RemindContractBean) t, position);
                            earlyWarningClickDialog.dismiss();
                        }
                    });
                    earlyWarningClickDialog.show();
                }
            });
        }

    }
}
