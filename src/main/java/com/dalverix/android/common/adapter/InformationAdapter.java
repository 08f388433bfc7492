/*
 * Shows news items with title, author, time and thumbnail. In the favourites list it adds swipe
 * rows and a manage mode with check boxes. Checked state lives in the static isSelected map, keyed
 * by row position and shared by every instance. setManagement, all, cancel, inverse and remove
 * write the map, getSelectedItem reads it back as position-to-id, and listener.isAll reports
 * whether every row is checked.
 */
package com.dalverix.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.http.jsonbean.NewsBean;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.FrescoUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe: 资讯页适配器
 */
public class InformationAdapter extends CommonAdapter<NewsBean> implements
    SwipeLayout.SwipeListener {
    //是否收藏
    private boolean isCollection=false;
    //条目点击及全选状态监听
    private OnClickListener listener;
    //是否是管理页
    private boolean isManagement;
    //判断是否选中
    public static HashMap<Integer, Boolean> isSelected;
    //当前打开的侧滑条目
    private SwipeLayout swipeLayout;

    /**
     * This replaces the static map, so constructing another adapter discards any earlier checked
     * state.
     */
    public void init() {
        isSelected = new HashMap<>();
    }

    /**
     * Entering or leaving manage mode unchecks every current row; with 5 items, keys 0 to 4 become
     * false. The list then redraws for the new mode.
     */
    public void setManagement(boolean management) {
        isManagement = management;
        for (int i = 0; i < mDatas.size(); i++) {
            isSelected.put(i, false);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public InformationAdapter(Context context, List<NewsBean> data, boolean isCollection) {
        super(context, R.layout.item_information, data);
        this.isCollection = isCollection;
        init();
    }

    @Override protected void convert(final ViewHolder holder, final NewsBean bean,
        final int position, List<Object> payloads) {
        holder.setText(R.id.tv_title, bean.getTitle());
        // The release time is split on spaces into a date part and a clock part. With no space,
        // the clock part stays "00:00". Items from today show the clock part, and older ones show
        // the date.
        String[] date = bean.getReleaseTime().trim().split(" ");
        String time1 = date[0].trim();
        String time2 = "00:00";
        if (date.length > 1) {
            time2 = date[1].trim();
        }

        holder.setText(R.id.tv_content, bean.getAuthor());
        if (DateUtils.isDateEqualToday(time1)) {
            holder.setText(R.id.tv_time, time2);
        } else {
            holder.setText(R.id.tv_time, time1);
        }
        FrescoUtils.showThumb((SimpleDraweeView) holder.getView(R.id.sdv_view),
            bean.getCoverImgUrl(), 100, 60);

        LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_view);
        final SwipeLayout slLayout = (SwipeLayout) holder.getView(R.id.sl_layout);
        final AppCompatCheckBox cbCheck = (AppCompatCheckBox) holder.getView(R.id.cb_check);
        TextView tvSwipe = (TextView) holder.getView(R.id.tv_swipe);
        // Outside the favourites list, rows never swipe. Inside it, manage mode swaps swiping for
        // the check box. The swipe text view is hidden in both cases.
        if (isCollection) {
            if (isManagement) {
                cbCheck.setVisibility(View.VISIBLE);
                slLayout.setSwipeEnabled(false);
            } else {
                slLayout.setSwipeEnabled(true);
                cbCheck.setVisibility(View.GONE);
            }
            tvSwipe.setVisibility(View.GONE);
        } else {
            slLayout.setSwipeEnabled(false);
            tvSwipe.setVisibility(View.GONE);
        }

        slLayout.removeSwipeListener(this);
        slLayout.addSwipeListener(this);

        // Positions below the map's size have their checked state restored; one missing from the
        // map (a row loaded after manage mode began) shows unchecked.
        if (isSelected != null && isSelected.size() > 0) {
            if(isSelected.size()>position){
                cbCheck.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
                holder.itemView.setSelected(Boolean.TRUE.equals(isSelected.get(position)));
            }

        }
        ll.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A tap first closes the last opened row. If this row is closed, manage mode
                // toggles its check; otherwise the tap goes to the item click listener.
                closeItem();
                if (slLayout.getOpenStatus() == SwipeLayout.Status.Close) {
                    if (isManagement) {
                        inverse(position);
                        cbCheck.setChecked(isSelected.get(position));
                    } else {
                        mOnItemClickListener.onItemClick(v, holder, position);
                    }
                }
            }
        });
        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The check box toggles itself when clicked; inverse only updates the map and
                // reports the all-checked state.
                inverse(position);
            }
        });

        tvSwipe.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listener.onClick(v, bean.getNewId() + "", position);
            }
        });
    }

    public void all() {
        for (int i = 0; i < mDatas.size(); i++) {
            isSelected.put(i, true);
        }
        notifyDataSetChanged();
        listener.isAll(true);
    }

    /**
     * 反选
     */
    public void inverse(int position) {
        if (isSelected == null || isSelected.size() == 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                isSelected.put(i, false);
            }
        }

        // A missing key counts as unchecked, so the first toggle of such a row checks it.
        if (Boolean.TRUE.equals(isSelected.get(position))) {
            isSelected.put(position, false);
        } else {
            isSelected.put(position, true);
        }
        // Scans keys 0 to size-1 and stops at the first value that is not true. For example,
        // {0:true, 1:false, 2:true} reports false after key 1.
        boolean allSelected = true;
        for (int i = 0; i < isSelected.size(); i++) {
            if (!Boolean.TRUE.equals(isSelected.get(i))) {
                allSelected = false;
                break;
            }
        }
        listener.isAll(allSelected);
    }

    /**
     * Only true entries are set false, and the map keeps all its keys.
     */
    public void cancel() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (Boolean.TRUE.equals(isSelected.get(i))) {
                isSelected.put(i, false);
            }
        }
        notifyDataSetChanged();
        listener.isAll(false);
    }

    public void closeItem() {
        if (swipeLayout != null) {
            swipeLayout.close();
        }
    }

    /**
     * 返回选中的数据
     */
    public Map<Integer, String> getSelectedItem() {
        // Keys are list positions and values are item ids as strings. Map keys past the list's end
        // are never read.
        Map<Integer, String> managementList = new HashMap<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (Boolean.TRUE.equals(isSelected.get(i))) {
                managementList.put(i, mDatas.get(i).getNewId() + "");
            }
        }
        return managementList;
    }

    /**
     * Only unchecks this position. The key stays in the map and no row is redrawn.
     */
    public void remove(int position) {
        isSelected.put(position, false);
    }

    /**
     * onClick gets the tapped row's id as a string and its position. isAll is called by all,
     * cancel and every inverse, with whether all rows are checked.
     */
    public interface OnClickListener {
        void onClick(View view, String id, int position);

        void isAll(boolean all);
    }

    /**
     * When a different row starts opening, the row recorded as open is closed first.
     */
    @Override public void onStartOpen(SwipeLayout layout) {
        if (swipeLayout != null && swipeLayout != layout) {
            swipeLayout.close();
        }
    }

    @Override public void onOpen(SwipeLayout layout) {
        swipeLayout = layout;
    }

    @Override public void onStartClose(SwipeLayout layout) {
    }

    /**
     * On close, the third bottom view, if it is a TextView, gets the text_shanchu string back.
     */
    @Override public void onClose(SwipeLayout layout) {
        View view = layout.getBottomViews().get(2);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(mContext.getString(R.string.text_shanchu));
        }

    }

    @Override public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

    }
}
