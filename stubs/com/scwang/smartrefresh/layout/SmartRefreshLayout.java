/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no reachable
 * registry serves. A real ViewGroup around one content view: pulling the content down past the header's
 * height (when the content is at its top) starts a refresh and calls OnRefreshListener; pulling it up
 * past the footer's height (when the content is at its end) starts a load-more and calls
 * OnLoadmoreListener. finishRefresh / finishLoadmore end them, after the delay asked for. Only the
 * members the app calls are here.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_PULL_LOAD = 3;
    private static final int STATE_LOADING = 4;

    /** A drag moves the content by this fraction of the finger's travel. */
    private static final float DRAG_RATE = 0.5f;
    /** Without a refresh (load-more) listener a refresh (load-more) ends by itself after this long. */
    private static final int AUTO_FINISH_MS = 3000;
    /** finishRefresh()/finishLoadmore() keep the busy state shown at least this long. */
    private static final int MIN_BUSY_MS = 1000;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = false;
    private boolean manualLoadmore;
    private int state = STATE_NONE;
    private int offset;          // > 0: header pulled into view; < 0: footer pulled into view
    private long busySince;
    private Date lastRefreshTime;

    private float downY;
    private boolean dragging;
    private final int touchSlop;

    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        manualLoadmore = true;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        // as in the library: a load-more listener turns load-more on unless the app set it itself
        enableLoadmore = enableLoadmore || (!manualLoadmore && listener != null);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        enableLoadmore = enableLoadmore || (!manualLoadmore && listener != null);
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(remainingBusyTime(), true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(remainingBusyTime(), success);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING) {
                    if (success) {
                        lastRefreshTime = new Date();
                    }
                    ensureParts();
                    header.setText(success ? ClassicsHeader.REFRESH_HEADER_FINISH : ClassicsHeader.REFRESH_HEADER_FAILED);
                    reset();
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(remainingBusyTime(), true);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed) {
        return finishLoadmore(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        return finishLoadmore(remainingBusyTime(), success);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_LOADING) {
                    ensureParts();
                    footer.setText(success ? ClassicsFooter.REFRESH_FOOTER_FINISH : ClassicsFooter.REFRESH_FOOTER_FAILED);
                    reset();
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    /** Starts a refresh as if the user had pulled, on the next frame; false when it can't start now. */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != STATE_NONE) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (enableRefresh && state == STATE_NONE) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    // ---------------------------------------------------------------- states

    private int remainingBusyTime() {
        long passed = System.currentTimeMillis() - busySince;
        return (int) Math.max(0, Math.min(MIN_BUSY_MS, MIN_BUSY_MS - passed));
    }

    private void startRefresh() {
        ensureParts();
        state = STATE_REFRESHING;
        busySince = System.currentTimeMillis();
        header.setText(ClassicsHeader.REFRESH_HEADER_REFRESHING);
        setOffset(header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : header.getMinHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh(AUTO_FINISH_MS);
        }
    }

    private void startLoadmore() {
        ensureParts();
        state = STATE_LOADING;
        busySince = System.currentTimeMillis();
        footer.setText(ClassicsFooter.REFRESH_FOOTER_LOADING);
        setOffset(-(footer.getMeasuredHeight() > 0 ? footer.getMeasuredHeight() : footer.getMinHeight()));
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore(AUTO_FINISH_MS);
        }
    }

    private void reset() {
        state = STATE_NONE;
        dragging = false;
        setOffset(0);
    }

    /**
     * Moves the header, content and footer to the new offset at once and lays them out again. The
     * library animates these moves (springing back after a release, closing after a refresh or
     * load-more), while this stub has no animation and jumps straight to the new offset.
     */
    private void setOffset(int newOffset) {
        if (offset != newOffset) {
            offset = newOffset;
            requestLayout();
            invalidate();
        }
    }

    // ---------------------------------------------------------------- children

    /** The first child that is neither the header nor the footer. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ClassicsHeader) && !(child instanceof ClassicsFooter)) {
                return child;
            }
        }
        return null;
    }

    /** Finds a header and footer among the children, or adds the classic ones. */
    private void ensureParts() {
        if (header == null || header.getParent() != this) {
            header = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ClassicsHeader) {
                    header = (ClassicsHeader) getChildAt(i);
                    break;
                }
            }
            // When no ClassicsHeader (or, below, no ClassicsFooter) is among the children, this
            // stub adds a classic text one. The library instead builds its default header and
            // footer through its static default creators, which the app can replace.
            if (header == null) {
                header = new ClassicsHeader(getContext());
                addViewInLayout(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
            }
        }
        if (footer == null || footer.getParent() != this) {
            footer = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ClassicsFooter) {
                    footer = (ClassicsFooter) getChildAt(i);
                    break;
                }
            }
            if (footer == null) {
                footer = new ClassicsFooter(getContext());
                addViewInLayout(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureParts();
        int width = 0;
        int height = 0;
        View content = getContentView();
        if (content != null && content.getVisibility() != GONE) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (content != null && content.getVisibility() != GONE
                && content.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
            content.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        int wrap = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
        header.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), wrap);
        footer.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), wrap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureParts();
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        View content = getContentView();
        int contentHeight = 0;
        if (content != null && content.getVisibility() != GONE) {
            contentHeight = content.getMeasuredHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), top + contentHeight);
        }
        // the header sits just above the content and the footer just below it: outside the bounds
        // (so clipped away) until the content is pulled
        header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        footer.layout(left, top + contentHeight, left + footer.getMeasuredWidth(), top + contentHeight + footer.getMeasuredHeight());
    }

    // ---------------------------------------------------------------- touch

    /** The view the user scrolls: the content itself, or the first scrolling view inside it. */
    private View findScrollingView(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof android.webkit.WebView
                || view instanceof androidx.core.view.ScrollingView || view instanceof androidx.core.view.NestedScrollingChild) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean contentCanScroll(int direction) {
        View content = getContentView();
        View scrolling = findScrollingView(content);
        if (scrolling != null) {
            return scrolling.canScrollVertically(direction);
        }
        return content != null && content.canScrollVertically(direction);
    }

    /** Starts a drag when the finger has moved past the slop in a direction the content can't scroll. */
    private boolean maybeStartDrag(float y) {
        if (state != STATE_NONE || dragging) {
            return dragging;
        }
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && !contentCanScroll(-1)) {
            dragging = true;
            state = STATE_PULL_REFRESH;
            downY += touchSlop;
        } else if (dy < -touchSlop && enableLoadmore && !contentCanScroll(1)) {
            dragging = true;
            state = STATE_PULL_LOAD;
            downY -= touchSlop;
        }
        if (dragging && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    /**
     * Pulls start only through this touch handling. The library also takes pulls from the
     * content's nested scrolling, which this stub does not implement, so a scrolling child that
     * consumes its own touches may never start a pull here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return maybeStartDrag(ev.getY());
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return enableRefresh || enableLoadmore;
            case MotionEvent.ACTION_MOVE:
                if (!maybeStartDrag(ev.getY())) {
                    return true;
                }
                onDrag(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    onRelease(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void onDrag(float dy) {
        ensureParts();
        if (state == STATE_PULL_REFRESH) {
            int pulled = (int) Math.max(0, dy * DRAG_RATE);
            header.setText(pulled >= header.getMeasuredHeight() ? ClassicsHeader.REFRESH_HEADER_RELEASE : pullDownText());
            setOffset(pulled);
        } else if (state == STATE_PULL_LOAD) {
            int pulled = (int) Math.max(0, -dy * DRAG_RATE);
            footer.setText(pulled >= footer.getMeasuredHeight() ? ClassicsFooter.REFRESH_FOOTER_RELEASE : ClassicsFooter.REFRESH_FOOTER_PULLUP);
            setOffset(-pulled);
        }
    }

    private void onRelease(boolean up) {
        ensureParts();
        if (up && state == STATE_PULL_REFRESH && offset >= header.getMeasuredHeight()) {
            startRefresh();
        } else if (up && state == STATE_PULL_LOAD && -offset >= footer.getMeasuredHeight()) {
            startLoadmore();
        } else {
            reset();
        }
    }

    /** The pull-down text, with the time of the last successful refresh below it once there is one. */
    private String pullDownText() {
        if (lastRefreshTime == null) {
            return ClassicsHeader.REFRESH_HEADER_PULLDOWN;
        }
        String last;
        try {
            last = new SimpleDateFormat(ClassicsHeader.REFRESH_HEADER_LASTTIME, Locale.getDefault()).format(lastRefreshTime);
        } catch (IllegalArgumentException notAPattern) {
            last = ClassicsHeader.REFRESH_HEADER_LASTTIME;
        }
        return ClassicsHeader.REFRESH_HEADER_PULLDOWN + "\n" + last;
    }
}
