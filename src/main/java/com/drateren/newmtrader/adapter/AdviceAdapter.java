/*
 * Lists log files as rows with a file name and a check box, and keeps each row's checked state by
 * position in a static map shared by all instances. Each construction replaces the map with an
 * empty one, and it is first filled with false for every index on the first toggle or selection
 * query. getSelectedItem then returns the files whose positions are marked true, in list order.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdviceAdapter extends CommonAdapter<File> {
    private Context context;
    /**
     * Keyed by row position, not by file, so a mark refers to whichever file sits at that index.
     * Because the map is static, a new adapter also resets the marks any other instance sees.
     */
    public static HashMap<Integer, Boolean> isSelected;

    public void init() {
        isSelected = new HashMap<Integer, Boolean>();
    }

    public AdviceAdapter(Context context, List<File> data) {
        super(context, R.layout.item_log_up, data);
        this.context = context;
        init();
    }

    @Override
    protected void convert(ViewHolder holder, final File bean, final int position, List<Object> payloads) {
        holder.setText(R.id.tv_filename, bean.getName());
        AppCompatCheckBox checkBox = holder.getView(R.id.cb_log_up);

        // Until the map covers this position, the check box keeps whatever state the recycled view
        // had.
        if (isSelected != null && isSelected.size() > 0 && isSelected.size() > position) {
            checkBox.setChecked(isSelected.get(position));
            holder.itemView.setSelected(isSelected.get(position));
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inverse(position);
            }
        });
    }

    public void inverse(int position) {
        // The first toggle seeds every index with false so that get(position) below has a value to
        // unbox.
        if (isSelected == null || isSelected.size() == 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                isSelected.put(i, false);
            }
        }

        if (isSelected.get(position)) {
            isSelected.put(position, false);
        } else {
            isSelected.put(position, true);
        }
    }

    /**
     * 获取日志选择List
     */
    public List<File> getSelectedItem() {

        if (isSelected == null || isSelected.size() == 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                isSelected.put(i, false);
            }
        }
        // For example, with three files and only position 1 toggled, the result holds just the
        // second file.
        List<File> list = new ArrayList<File>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (isSelected != null && isSelected.size() > 0 && isSelected.get(i)) {
                list.add(mDatas.get(i));
            }
        }
        return list;
    }

}
