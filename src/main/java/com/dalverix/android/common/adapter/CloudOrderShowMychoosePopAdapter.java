/*
 * Lists contracts by name in a pop-up and keeps the tapped one as the only selected row. A tap
 * posts a SetCloudOrderInfo event on the default EventBus with the contract and the type given to
 * the constructor. Contracts on the Constant.CF_NY_INE exchange get a toast instead of the event.
 * Every bound holder is kept in holderSet, so a tap can clear the selection on all of them before
 * marking its own row.
 */
package com.dalverix.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * describe: 显示云交易我的选择adapter
 */
public class CloudOrderShowMychoosePopAdapter extends CommonAdapter<ContractInfo> {

  private Context context;
  private int cloudOrderType;
  /**
   * Because this is a set, rebinding a recycled holder does not add it a second time.
   */
  private Set<ViewHolder> holderSet;

  public CloudOrderShowMychoosePopAdapter(Context context, int layoutId, List<ContractInfo> datas,
      int type) {
    super(context, layoutId, datas);
    this.cloudOrderType = type;
    this.context = context;
    holderSet = new HashSet<>();
  }

  @Override protected void convert(final ViewHolder holder, final ContractInfo info, int position,
      List<Object> payloads) {
    holderSet.add(holder);
    holder.setText(R.id.tv_name, info.getContractName());
    final TextView tv_name = (TextView) holder.getView(R.id.tv_name);

    holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // getExchangeNo() must be non-null here, because equals is called on it.
        if (info.getExchangeNo().equals(Constant.CF_NY_INE)){
          ToastUtil.showShort(context.getString(R.string.conditionorder_check10));
        }else {
          EventBusUtil.SetCloudOrderInfo setCloudOrderInfo  = new EventBusUtil.SetCloudOrderInfo();
          setCloudOrderInfo.setContractInfo(info);
          setCloudOrderInfo.setCloudOrderType(cloudOrderType);
          EventBus.getDefault().post(setCloudOrderInfo);
        }
        // This runs after both branches, so a contract that only got the toast is still shown as
        // selected.
        reSetSelect();
        holder.getView(R.id.tv_name).setSelected(true);
      }
    });
  }

  private void reSetSelect() {
    Iterator<ViewHolder> iterator = holderSet.iterator();
    while (iterator.hasNext()) {
      ViewHolder next = iterator.next();
      next.getView(R.id.tv_name).setSelected(false);
    }
  }
}
