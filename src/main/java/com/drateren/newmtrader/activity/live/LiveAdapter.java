/*
 * Binds live-record rows to a list in one of two modes chosen at construction. In collection mode
 * a row can be swiped to reveal tvSwipe, or show a checkbox in management mode. In list mode a row
 * shows the join count, join state and a time-or-status icon. Checkbox state lives in the static
 * isSelected map, keyed by row position. That map is shared by every instance and replaced by each
 * constructor. all, inverse, cancel, remove, setManagement and getSelectedItem read or write it,
 * and report the all-checked state through OnClickListener.isAll. The adapter is also the
 * SwipeListener of every row. It remembers the last opened SwipeLayout, so that opening another
 * row or calling closeItem closes it. setListener must be called before any checkbox,
 * swipe-button, all or cancel event, because those call listener without a null check.
 */
package com.drateren.newmtrader.activity.live;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.http.jsonbean.LiveRecordBean;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drateren.newmtrader.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveAdapter extends CommonAdapter<LiveRecordBean.RecordsBean> implements SwipeLayout.SwipeListener {

    /**
     * Position to checked flag. Lookups use Boolean.TRUE.equals, so a missing key counts as
     * unchecked.
     */
    public static HashMap<Integer, Boolean> isSelected;
    private boolean isCollection;
    /**
     * Only takes effect when isCollection is true. It shows the checkboxes and disables swiping.
     */
    private boolean isManagement;

    private OnClickListener listener;


    public LiveAdapter(Context context, List<LiveRecordBean.RecordsBean> datas, boolean isCollection) {
        super(context, R.layout.item_live, datas);
        this.isCollection = isCollection;
        init();
    }

    public void init() {
        // Replaces the static map, so selections held by any other LiveAdapter instance are
        // dropped as well.
        isSelected = new HashMap<>();
    }

    /**
     * 设置内部接口
     */
    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否是管理
     */
    public void setManagement(boolean management) {
        isManagement = management;
        // Entering or leaving management writes false for every current position, then rebinds all
        // rows.
        for (int i = 0; i < mDatas.size(); i++) {
            isSelected.put(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, LiveRecordBean.RecordsBean bean, int position, List<Object> payloads) {
        AppCompatCheckBox checkBox = holder.getView(R.id.cb_check);
        SwipeLayout swipeLayout = holder.getView(R.id.sl_layout);
        LinearLayout llView = holder.getView(R.id.ll_view);
        TextView tvJoinNumber = holder.getView(R.id.tv_join_number);
        TextView tvJoin = holder.getView(R.id.tv_join);
        TextView tvTime = holder.getView(R.id.tv_time);
        ImageView ivTime = holder.getView(R.id.iv_time);
        // A stored state is applied only when position is below the map size and has an entry.
        // This assumes the keys run from 0 to size-1, as setManagement and all write them.
        if (isSelected != null && isSelected.size() > 0) {
            if (position < isSelected.size()) {
                if (isSelected.get(position) != null) {
                    checkBox.setChecked(isSelected.get(position));
                    holder.itemView.setSelected(isSelected.get(position));
                }
            }
        }

        llView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any open swiped row is closed first. The item click is forwarded only if this
                // row's SwipeLayout reports Close at that moment.
                closeItem();
                if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
                    mOnItemClickListener.onItemClick(view, holder, position);
                }
            }
        });


        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inverse(position);
            }
        });

        AppCompatTextView tvSwipe = holder.getView(R.id.tv_swipe);

        // Removing before adding keeps a rebound, recycled row from registering this adapter
        // twice.
        swipeLayout.removeSwipeListener(this);
        swipeLayout.addSwipeListener(this);

        SimpleDraweeView ivBackground = holder.getView(R.id.iv_background);

        ivBackground.setImageURI(Uri.parse(bean.getCoverImgUrl()));


        if (isCollection) {
            if (isManagement) {
                checkBox.setVisibility(View.VISIBLE);
                // Swiping is turned off while checkboxes are visible, so a row can't be both
                // swiped and ticked.
                swipeLayout.setSwipeEnabled(false);
            } else {
                swipeLayout.setSwipeEnabled(true);
                checkBox.setVisibility(View.GONE);
            }
            tvSwipe.setVisibility(View.VISIBLE);
            tvJoin.setVisibility(View.GONE);
            holder.setText(com.dalverix.android.me.R.id.tv_title, bean.getTitle());
            tvJoinNumber.setVisibility(View.GONE);
        } else {

            tvSwipe.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            swipeLayout.setSwipeEnabled(false);

            // The join count, then a tab, then the live_people_signed string.
            tvJoinNumber.setText(bean.getJoinNum() + "\t" + mContext.getString(R.string.live_people_signed));

            if (bean.isJoinFlag()) {
                tvJoin.setText(mContext.getString(R.string.live_signed));
            } else {
                tvJoin.setText(mContext.getString(R.string.live_sign));
            }
            // Secret records hide the join count and join label and show the bare title. Other
            // records prefix the title with the lecturer name and a full-width colon.
            if (bean.isSecretFlag()) {
                tvJoinNumber.setVisibility(View.GONE);
                tvJoin.setVisibility(View.GONE);
                holder.setText(com.dalverix.android.me.R.id.tv_title, bean.getTitle());
            } else {
                tvJoinNumber.setVisibility(View.VISIBLE);
                tvJoin.setVisibility(View.VISIBLE);
                holder.setText(com.dalverix.android.me.R.id.tv_title, bean.getLecturerName()+"："+bean.getTitle());
            }


            // Status 0 shows the start-time text until ten minutes before the start, then the
            // ic_live icon. Status 1 always shows ic_live. Any other status shows ic_playback.
            // Each icon uses its _en variant when Global.appUseUSLanguage is set.
            if (bean.getStatus() == 0) {
                ivTime.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                if (isStartTime(bean)) {
                    ivTime.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.GONE);
                    if (Global.appUseUSLanguage){
                        ivTime.setImageResource(R.mipmap.ic_live_en);
                    }else {
                        ivTime.setImageResource(R.mipmap.ic_live);
                    }
                } else {
                    tvTime.setText(bean.getLiveStartTime());
                }

            } else if (bean.getStatus() == 1) {
                ivTime.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                if (Global.appUseUSLanguage){
                    ivTime.setImageResource(R.mipmap.ic_live_en);
                }else {
                    ivTime.setImageResource(R.mipmap.ic_live);
                }
            } else {
                ivTime.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                if (Global.appUseUSLanguage){
                    ivTime.setImageResource(R.mipmap.ic_playback_en);
                }else {
                    ivTime.setImageResource(R.mipmap.ic_playback);
                }
            }
        }

        tvSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the row's live id and position to the listener.
                listener.onClick(view, bean.getLiveId(), position);
            }
        });
    }

    /**
     * 判断当前时间是不是大于开播时间减10分钟
     *
     * @param bean LiveRecordBean.RecordsBean
     * @return boolean
     */
    private boolean isStartTime(LiveRecordBean.RecordsBean bean) {
        // Subtracts 600000 ms, which is 1000 × 60 × 10, or ten minutes. For example, if the start
        // parses to 1,000,000 ms, the threshold is 400,000, and any current time after that
        // returns true.
        long time = DateUtils.parseStringToLong(bean.getLiveStartTime()) - (1000 * 60 * 10);
        return System.currentTimeMillis() > time;
    }

    /**
     * 全选
     */
    public void all() {
        // Writes true for every current position, rebinds, and reports isAll(true).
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

        // Flips one entry, where an absent entry flips to true. It then scans keys from 0 to
        // size-1, and any entry that is not true clears isCheckBoxAll. For example, with {0:true,
        // 1:true, 2:false}, inverse(2) yields all true and reports isAll(true).
        boolean isCheckBoxAll = true;
        if (isSelected == null || isSelected.size() == 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                isSelected.put(i, false);
            }
        }

        if (Boolean.TRUE.equals(isSelected.get(position))) {
            isSelected.put(position, false);
        } else {
            isSelected.put(position, true);
        }

        for (int i = 0; i < isSelected.size(); i++) {
            if (!Boolean.TRUE.equals(isSelected.get(i))) {
                isCheckBoxAll = false;
                break;
            }
        }
        listener.isAll(isCheckBoxAll);


    }


    public void cancel() {
        // Clears every checked position within the data size, rebinds, and always reports
        // isAll(false).
        for (int i = 0; i < mDatas.size(); i++) {
            if (Boolean.TRUE.equals(isSelected.get(i))) {
                isSelected.put(i, false);
            }
        }
        notifyDataSetChanged();
        listener.isAll(false);
    }


    private SwipeLayout swipeLayout;

    @Override
    public void onStartOpen(SwipeLayout layout) {
        // When a different row starts opening, the remembered open row is closed, so at most one
        // row stays swiped open.
        if (swipeLayout != null && swipeLayout != layout) {
            swipeLayout.close();
        }
    }

    @Override
    public void onOpen(SwipeLayout layout) {
        // Remembers the row that finished opening, for onStartOpen and closeItem.
        swipeLayout = layout;
    }


    @Override
    public void onClose(SwipeLayout layout) {
        // On close, the third bottom view has its label reset to the text_shanchu string, if it is
        // a TextView.
        View surface = layout.getBottomViews().get(2);
        if (surface instanceof TextView) {
            ((TextView) surface).setText(mContext.getString(R.string.text_shanchu));
        }

    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

    }


    /**
     * 关闭打开的item
     */
    public void closeItem() {
        // Closes only the last remembered open row. If none has opened yet, nothing happens.
        if (swipeLayout != null) {
            swipeLayout.close();
        }
    }

    /**
     * 获取选中的item
     */
    public Map<Integer, String> getSelectedItem() {
        // Collects the live ids of checked positions within the current data size. For example,
        // with positions 0 and 2 checked, the result is {0: id of row 0, 2: id of row 2}. Keys
        // beyond mDatas are ignored.
        Map<Integer, String> selectedMap = new HashMap<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (Boolean.TRUE.equals(isSelected.get(i))) {
                selectedMap.put(i, mDatas.get(i).getLiveId());
            }
        }
        return selectedMap;
    }


    public void remove(int key) {
        // Only clears the checked flag for that position. It neither changes mDatas nor rebinds.
        isSelected.put(key, false);
    }

    /**
     * 内部接口，用于实现勾选事件回调
     */
    public interface OnClickListener {
        /**
         * onClick carries the swipe-button row's live id and position. isAll reports whether every
         * tracked position is checked.
         */
        void onClick(View v, String playId, int position);

        void isAll(boolean isAll);
    }


}
