package com.drateren.newmtrader.module.contractdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The pull-to-refresh around the F10 web pages. Those pages hold tables that scroll sideways, so
 * a gesture that starts out mostly horizontal is left to the page instead of being taken as a
 * pull.
 */
public class FixHorizontalScrollSwipeToRefresh extends SmartRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public FixHorizontalScrollSwipeToRefresh(Context context) {
        this(context, null);
    }

    public FixHorizontalScrollSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                if (isHorizontal(ev.getX() - startX, ev.getY() - startY, touchSlop)) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** A drag counts as horizontal once it passed the slop sideways and more sideways than up or down. */
    static boolean isHorizontal(float dx, float dy, int slop) {
        return Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy);
    }
}
