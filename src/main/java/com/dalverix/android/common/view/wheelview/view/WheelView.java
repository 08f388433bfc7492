/*
 * Draws the rows around the fractional index initPosition + totalScrollY / itemHeight. Only the
 * row nearest the centre uses the centre paint, and it sits between two divider lines. A drag
 * changes totalScrollY directly in onTouchEvent, clamped to the list's ends unless the wheel
 * loops. When a touch ends without a fling, snapToItem rounds to the nearest item, aligns the
 * offset to it and reports the index.
 */
package com.dalverix.android.common.view.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalverix.android.common.view.wheelview.timer.InertiaTimerTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical wheel of text items. totalScrollY is the scroll offset from the initial item in
 * pixels; the item under the centre line is the selected one. A fling runs
 * {@link InertiaTimerTask}, which moves totalScrollY and posts {@link #MSG_INVALIDATE}; when it
 * stops it posts {@link #MSG_FLING_END} and the wheel snaps to the nearest item.
 */
public class WheelView extends View {
    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_FLING_END = 2000;

    /**
     * After onDetachedFromWindow shuts this executor down, scrollBy replaces it, so flings work
     * again later.
     */
    private ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * The running fling. It is cancelled on touch down, before a new fling starts, and on every
     * snap.
     */
    private ScheduledFuture<?> mFuture;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<?> items = new ArrayList<>();
    private boolean isLoop = false;
    /**
     * A positive value scrolls toward later items; 2.5 item heights puts the wheel halfway between
     * initPosition + 2 and initPosition + 3.
     */
    private float totalScrollY;
    /**
     * The item at the centre while totalScrollY is 0. setItems and setCurrentItem reset
     * totalScrollY so that this stays true.
     */
    private int initPosition;
    private int itemsVisible = 7;
    private float lineSpacingMultiplier = 1.6f;
    /**
     * Text size in px, converted from sp by scaledDensity; for example, 18sp at scaledDensity 3
     * gives 54.
     */
    private int textSize;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private float lastY;
    private OnItemSelectedListener onItemSelectedListener;

    /**
     * Bound to the main looper, so messages posted from the executor thread run invalidate and
     * snapToItem on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_FLING_END) {
                snapToItem();
            }
        }
    };

    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
        paintIndicator.setStrokeWidth(1);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity goes to scrollBy unchanged. Returning true marks the gesture as
                // consumed, so onTouchEvent does not snap on the lift that ended the fling.
                scrollBy(velocityY);
                return true;
            }
        });
        applyPaints();
    }

    private void applyPaints() {
        paintOuterText.setColor(textColorOut);
        paintOuterText.setTextSize(textSize);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setColor(textColorCenter);
        paintCenterText.setTextSize(textSize);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintIndicator.setColor(dividerColor);
    }

    public void setItems(List<?> items) {
        this.items = items != null ? items : new ArrayList<>();
        // An initPosition past the new list's end falls back to 0.
        if (initPosition >= this.items.size()) initPosition = 0;
        totalScrollY = 0;
        invalidate();
    }

    public List<?> getItems() {
        return items;
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setTextSize(float sizeSp) {
        textSize = (int) (sizeSp * getResources().getDisplayMetrics().scaledDensity);
        applyPaints();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        applyPaints();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        applyPaints();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        applyPaints();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        // Zero and negative values are ignored.
        if (multiplier > 0) lineSpacingMultiplier = multiplier;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public float getItemHeight() {
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        // The text height from the centre paint's font metrics times the line spacing; for
        // example, ascent -40 and descent 10 give 50 * 1.6 = 80px.
        return (fm.descent - fm.ascent) * lineSpacingMultiplier;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    /** Makes this item the selected one. */
    public void setCurrentItem(int currentItem) {
        // Clamped to 0..count-1, and 0 when there are no items. Resetting totalScrollY centres the
        // item without animation, and the listener is not called.
        initPosition = Math.max(0, Math.min(currentItem, Math.max(0, getItemsCount() - 1)));
        totalScrollY = 0;
        invalidate();
    }

    /** The item under the centre line. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) return 0;
        // Rounds to the nearest item; for example, totalScrollY 130 with height 80 is 1.625, which
        // rounds to 2.
        int change = Math.round(totalScrollY / getItemHeight());
        int position = initPosition + change;
        if (isLoop) {
            // The double modulo keeps negative positions inside 0..count-1; for example, -1 with 5
            // items gives ((-1 % 5) + 5) % 5 = 4.
            position = ((position % count) + count) % count;
        } else {
            position = Math.max(0, Math.min(position, count - 1));
        }
        return position;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            // cancel(true) also interrupts the task if it is running at that moment.
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    /** Starts the inertia scroll of a fling. */
    public void scrollBy(float velocityY) {
        cancelFuture();
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        // No first delay, then 5ms between the end of one run and the start of the next.
        mFuture = mExecutor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    private void snapToItem() {
        cancelFuture();
        int position = getCurrentItem();
        // Sets the offset to an exact multiple of the item height. In loop mode this also brings a
        // wheel that went round back within one turn; for example, initPosition 0, 5 items and 7
        // heights of scroll give position 2 and an offset of 2 heights.
        totalScrollY = (position - initPosition) * getItemHeight();
        invalidate();
        if (onItemSelectedListener != null) {
            // Reported on every snap, even when the item has not changed.
            onItemSelectedListener.onItemSelected(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, so its fling result is known before the lift is
        // handled below.
        boolean consumed = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy and moves toward later items; for
                // example, from 500 to 460 adds 40px.
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += dy;
                if (!isLoop) {
                    // Without looping, the first and the last item can reach the centre but not
                    // pass it; for example, initPosition 2 with 5 items and height 80 allows
                    // -160..160.
                    float top = -initPosition * getItemHeight();
                    float bottom = (getItemsCount() - 1 - initPosition) * getItemHeight();
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                // A lift, cancel or other action that no fling consumed snaps at once. After a
                // fling, the snap waits for the end message.
                if (!consumed) {
                    snapToItem();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height fits itemsVisible rows whatever the height spec says, and the width is
        // whatever size the parent offers.
        int height = (int) (getItemHeight() * itemsVisible);
        setMeasuredDimension(width, height);
    }

    private String itemText(int index) {
        Object item = items.get(index);
        // Items implementing IPickerViewData show their own text, and others use String.valueOf,
        // so a null item shows as "null".
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float itemHeight = getItemHeight();
        float centerY = getMeasuredHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        // The divider lines bound the centre row and are drawn even when the list is empty.
        canvas.drawLine(0, top, getMeasuredWidth(), top, paintIndicator);
        canvas.drawLine(0, bottom, getMeasuredWidth(), bottom, paintIndicator);
        if (count == 0) return;
        // The fractional item index at the centre; for example, initPosition 3 with totalScrollY
        // -40 and height 80 gives 2.5.
        float exact = initPosition + totalScrollY / itemHeight;
        // Half the visible rows plus one extra on each side covers partly shown rows at the edges.
        // With 7 visible rows and exact 2.5, the loop runs from -2 to 7.
        int first = (int) Math.floor(exact) - itemsVisible / 2 - 1;
        int last = (int) Math.ceil(exact) + itemsVisible / 2 + 1;
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        // Shifts the baseline so the text is centred vertically on y.
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;
        int current = getCurrentItem();
        for (int i = first; i <= last; i++) {
            int index = i;
            if (isLoop) {
                // With looping the index wraps, so rows repeat. Without looping, rows before the
                // first item or after the last are left empty.
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + (i - exact) * itemHeight;
            // Only the row within half an item of the centre gets the centre paint, so a wrapped
            // copy of the same item elsewhere keeps the outer paint.
            Paint paint = index == current && Math.abs(i - exact) < 0.5f ? paintCenterText : paintOuterText;
            canvas.drawText(itemText(index), getMeasuredWidth() / 2f, y + baselineOffset, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
        // Stops the executor's thread on detach. A later fling makes a new executor in scrollBy.
        mExecutor.shutdownNow();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /** Items that show a text other than toString(). */
    public interface IPickerViewData {
        String getPickerViewText();
    }
}
