/*
 * A popup window that lists ContractInfo entries in a vertical RecyclerView through
 * OrderSearchPopAdapter. Everything is built in the constructor. The caller gets the adapter from
 * getPopAdapter to update the list. The caller can also register an OnWindowDismissListener, which
 * is called whenever the popup closes.
 */
package com.dalverix.android.common.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.adapter.OrderSearchPopAdapter;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.MyDividerItemDecoration;

import java.util.List;

public class TradeSearchPopup extends PopupWindow {
    private int popWidth;
    private List<ContractInfo> searchPopList;
    private OrderSearchPopAdapter searchPopAdapter;
    private Context context;

    public TradeSearchPopup(Context context, List<ContractInfo> infoList) {
        // The default width is three fifths of the window width minus 10 dp, in pixels. With a
        // 1080-pixel window and a density of 3, that is 1080 * 3 / 5 - 30 = 618. The integer
        // division happens after the multiplication.
        this(context, infoList, DensityUtil.getWindowWidth(context) * 3 / 5 - DensityUtil.dip2px(context, 10));
    }

    public TradeSearchPopup(Context context, List<ContractInfo> infoList, int popWidth) {
        this.context = context;
        this.searchPopList = infoList;
        initView(popWidth);
    }

    public void setOnWindowDismissListener(OnWindowDismissListener listener) {
        this.listener = listener;
    }

    private void initView(int popWidth) {

        View view = LayoutInflater.from(context).inflate(R.layout.pop_search_orderpage, null);

        this.popWidth = popWidth;
        setContentView(view);//设置内容布局
        setWidth(this.popWidth);//设置外部宽度
        // The height starts at zero, so a height has to be set before the list can be seen.
        setHeight(0);
        setTouchable(true);// 设置PopupWindow可触摸
        // The popup is not focusable, so the window underneath keeps input focus and keyboard
        // input while the list is shown.
        setFocusable(false);//设置PopupWindow不可获取焦点
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new BitmapDrawable());//设置可以让Popwindow以外可以点击

        RecyclerView rv_search = view.findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rv_search.setHasFixedSize(true);
        rv_search.setItemAnimator(new DefaultItemAnimator());
        rv_search.addItemDecoration(new MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        // The adapter is built on the list passed to the constructor and uses
        // item_popsearch_orderpage for each row.
        searchPopAdapter = new OrderSearchPopAdapter(
                context
                , R.layout.item_popsearch_orderpage
                , searchPopList
        );
        rv_search.setAdapter(searchPopAdapter);

        // The listener field is read at dismiss time, so it can be set or replaced at any point
        // before the popup closes. Without a listener, dismissal does nothing extra.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onWindowDismiss();
                }
            }
        });

    }

    /**
     * Null until setOnWindowDismissListener is called.
     */
    private OnWindowDismissListener listener;

    public interface OnWindowDismissListener {
        void onWindowDismiss();
    }

    public int getPopWidth() {
        return popWidth;
    }

    public OrderSearchPopAdapter getPopAdapter() {
        return searchPopAdapter;
    }
}
