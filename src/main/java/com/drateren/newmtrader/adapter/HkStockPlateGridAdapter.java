/*
 * Shows names as grid cells, recoloured from the theme on every bind; tapping one opens
 * ContractListActivity with a bundle under "bundle" carrying commodityNo "10", stockType
 * "hk_exchange" and the tapped name as "data".
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.search.R;
import com.drateren.newmtrader.activity.ContractListActivity;

import java.util.List;

public class HkStockPlateGridAdapter extends CommonAdapter {

	private Context mContext;
	private List<String> list;

	public HkStockPlateGridAdapter(Context context, int layoutId,
			List datas) {
		super(context, layoutId, datas);
		this.list = datas;
		this.mContext = context;
	}

	@Override
	protected void convert(ViewHolder holder, Object o, int position,
			List payloads) {
		holder.setText(R.id.tv_name,list.get(position));
		holder.setTextColor(R.id.tv_name, ThemeChangeUtil.getColor("base_text_color",true));
		viewListener(holder,position);
	}
	private void viewListener(ViewHolder holder, final int position) {
		holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The size check skips the tap when the list has shrunk below this position since
				// the cell was bound; a null list also does nothing.
				if(list != null && list.size()>=position+1){
					Intent intent = new Intent(mContext, ContractListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("commodityNo", "10");
					bundle.putString("stockType","hk_exchange");
					bundle.putString("data",list.get(position));
					intent.putExtra("bundle",bundle);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
