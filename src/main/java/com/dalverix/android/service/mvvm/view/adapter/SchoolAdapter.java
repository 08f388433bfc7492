/*
 * Binds each ClassesBean into an item_school row: its intro becomes the title, its study count
 * gets a text suffix, and its avatar is loaded as a thumbnail into a SimpleDraweeView.
 */
package com.dalverix.android.service.mvvm.view.adapter;

import android.content.Context;

import com.dalverix.android.common.businessmodel.http.jsonbean.ClassesBean;
import com.dalverix.android.common.utils.FrescoUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.service.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SchoolAdapter extends CommonAdapter<ClassesBean> {

    public SchoolAdapter(Context context, List<ClassesBean> datas) {
        super(context, R.layout.item_school, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ClassesBean item, int position, List<Object> payloads) {
        holder.setText(R.id.tv_title,item.getIntro());
        // The int count is concatenated in front of the fixed suffix, so a count of 5 shows as
        // "5次学习".
        holder.setText(R.id.tv_study_times, item.getStudyTimes() + "次学习");
        FrescoUtils.showThumb((SimpleDraweeView) holder.getView(R.id.sdv_view), item.getAvatar(),60,100);
    }
}
