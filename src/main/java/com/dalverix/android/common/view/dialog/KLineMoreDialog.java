/*
 * Popup listing extra K-line period choices. Tapping one writes the matching MarketConst period
 * into Global.gKlineCycle, closes the popup and reports the position and label through UpdateCall.
 * getInstances inflates the layout, sets the callback and the isH flag, then calls init, which
 * fills the list; setH must therefore come before init. show and dismiss dim and restore the host
 * Activity's background, and a custom layout manager sizes the list from its first row.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.MarketConst;

import java.util.ArrayList;
import java.util.List;

/**
 * kline 展开更多 周期
 */
public class KLineMoreDialog extends PopupWindow {
    private RecyclerView recyclerView;
    private List<String> list = new ArrayList<>();
    private UpdateCall updateCall;
    /**
     * Selects the short five-entry list instead of the ten-entry one, and changes how row
     * positions map to periods.
     */
    private boolean isH = false;

    /**
     * The given content view must contain the RecyclerView under rv_kline_more.
     */
    public KLineMoreDialog(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        recyclerView = contentView.findViewById(R.id.rv_kline_more);
        recyclerView.setLayoutManager(new MyLayoutManager(recyclerView.getContext()));
    }

    public static KLineMoreDialog getInstances(Context context, UpdateCall call, boolean isH) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kline_more, null);
        KLineMoreDialog window = new KLineMoreDialog(view);
        window.setUpdateCall(call);
        window.setH(isH);
        // init reads isH, so it runs after setH; each further call to init would append another
        // set of entries to list.
        window.init();
        return window;
    }

    public void setUpdateCall(UpdateCall updateCall) {
        this.updateCall = updateCall;
    }

    public void setH(boolean h) {
        isH = h;
    }

    private String getString(int resId) {
        return recyclerView.getContext().getString(resId);
    }

    public void init() {
        //  设置可以获取焦点
        this.setFocusable(true);
        //  设置点击外面可以消失
        this.setOutsideTouchable(true);
        // Gives the popup a background so that touches outside can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());

        if (isH) {
            list.add(getString(R.string.text_3fen));
            list.add(getString(R.string.text_10fen));
            list.add(getString(R.string.text_120fen));
            list.add(getString(R.string.text_180fen));
            list.add(getString(R.string.text_240fen));
        } else {
            list.add(getString(R.string.text_1fen));
            list.add(getString(R.string.text_3fen));
            list.add(getString(R.string.text_5fen));
            list.add(getString(R.string.text_10fen));
            list.add(getString(R.string.text_15fen));
            list.add(getString(R.string.text_30fen));
            list.add(getString(R.string.text_60fen));
            list.add(getString(R.string.text_120fen));
            list.add(getString(R.string.text_180fen));
            list.add(getString(R.string.text_240fen));
        }


        // Rows are plain labels; each row's click handler uses that row's position and text.
        recyclerView.setAdapter(new CommonAdapter<String>(recyclerView.getContext(), R.layout.item_kline_more, list) {
            @Override
            protected void convert(ViewHolder holder, String s, int position, List payloads) {

                holder.setText(R.id.tv_time, s);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Positions 0 to 4 depend on isH because the two lists differ there;
                        // positions 5 to 9 exist only in the ten-entry list. For example, position
                        // 2 gives MIN05 in the full list (text_5fen) but MIN120 in the short one
                        // (text_120fen).
                        switch (position) {
                            case 0:
                                Global.gKlineCycle = isH ? MarketConst.MIN03 : MarketConst.MIN01;
                                break;
                            case 1:
                                Global.gKlineCycle = isH ? MarketConst.MIN10 : MarketConst.MIN03;
                                break;
                            case 2:
                                Global.gKlineCycle = isH ? MarketConst.MIN120 : MarketConst.MIN05;
                                break;
                            case 3:
                                Global.gKlineCycle = isH ? MarketConst.MIN180 : MarketConst.MIN10;
                                break;
                            case 4:
                                Global.gKlineCycle = isH ? MarketConst.MIN240 : MarketConst.MIN15;
                                break;
                            case 5:
                                Global.gKlineCycle = MarketConst.MIN30;
                                break;
                            case 6:
                                Global.gKlineCycle = MarketConst.MIN60;
                                break;
                            case 7:
                                Global.gKlineCycle = MarketConst.MIN120;
                                break;
                            case 8:
                                Global.gKlineCycle = MarketConst.MIN180;
                                break;
                            case 9:
                                Global.gKlineCycle = MarketConst.MIN240;
                                break;
                            default:
                                break;
                        }

                        // Dismiss runs before the callback, so the background is already restored
                        // when the caller reacts.
                        dismiss();
                        if (updateCall != null) {
                            updateCall.neewUpdate(position, s);
                        }
                    }
                });

            }
        });


    }

    /**
     * The RecyclerView's context must be an Activity, or the cast fails. The window behind is
     * dimmed to half alpha, and the popup is anchored on the decor view, centered horizontally.
     */
    public void show() {
        if (!isShowing()) {
            Activity activity = (Activity) recyclerView.getContext();
            CommonUtils.backgroundAlpha(activity, 0.5f);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss, including one from an outside touch, restores full alpha so the dim set
        // by show does not remain.
        CommonUtils.backgroundAlpha((Activity) getContentView().getContext(), 1f);
    }

    /**
     * Dismisses only when showing, so a call on a closed popup does nothing.
     */
    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }

    public interface UpdateCall {
        /**
         * Receives the tapped row's position and label after Global.gKlineCycle has been updated.
         */
        void neewUpdate(int pos, String str);
    }

    public class MyLayoutManager extends LinearLayoutManager {
        public MyLayoutManager(Context context) {
            super(context);
        }

        /**
         * When there are rows, the list takes its width from the incoming spec and its height from
         * the first row alone. For example, a spec of 600 px with a first row measured at 48 px
         * gives 600 by 48.
         */
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // 没有条目时按默认方式测量
            if (state.getItemCount() == 0) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            } else {
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    view.measure(widthSpec, heightSpec);
                    // 使用RecyclerView的测量宽度和第一个子元素的高度
                    int widthSize = View.MeasureSpec.getSize(widthSpec);
                    int heightSize = view.getMeasuredHeight();
                    setMeasuredDimension(widthSize, heightSize);
                }
            }
        }
    }
}
