/*
 * Turns a left swipe on a RecyclerView row into an open row with buttons drawn in the space the
 * row uncovers. During a swipe, onChildDraw builds that row's buttons once, keeps them in
 * buttonsBuffer by position, limits the row's movement to the buttons' total width and draws them.
 * onSwiped then makes those buttons the active ones and records the row in swipedPos. A touch
 * listener on the RecyclerView sends touches on the open row to a gesture detector, whose single
 * tap clicks a button; a touch elsewhere closes the row through recoverSwipedItem.
 */
package com.dalverix.android.common.view.dragrecyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.GlobalBaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swipe a row left to uncover buttons under it (subclasses add them in
 * {@link #instantiateUnderlayButton}); a tap on a button calls its listener with the row's
 * position. Only one row stays open; touching another row or scrolling closes it.
 * Attach with {@code new ItemTouchHelper(swipeHelper).attachToRecyclerView(recyclerView)}.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {
    public static final int BUTTON_WIDTH_DP = 80;

    private final RecyclerView recyclerView;
    private final int buttonWidth;
    /**
     * The open row's buttons, which are the only ones that taps are tested against.
     */
    private List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * Buttons built during the current swipe, keyed by adapter position; emptied whenever a swipe
     * completes.
     */
    private final Map<Integer, List<UnderlayButton>> buttonsBuffer = new HashMap<>();
    /**
     * Adapter position of the open row, or negative when no row is open.
     */
    private int swipedPos = -1;
    private float swipeThreshold = 0.5f;
    private final GestureDetector gestureDetector;

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The first button whose last drawn area contains the tap takes it; that area is in
            // RecyclerView coordinates, like the event.
            for (UnderlayButton button : buttons) {
                if (button.onClick(e.getX(), e.getY())) {
                    break;
                }
            }
            return true;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent e) {
            // With no open row, or with the open row's view off screen, touches pass through
            // untouched.
            if (swipedPos < 0) return false;
            RecyclerView.ViewHolder swipedViewHolder = SwipeHelper.this.recyclerView.findViewHolderForAdapterPosition(swipedPos);
            if (swipedViewHolder == null) return false;
            View swipedItem = swipedViewHolder.itemView;
            Rect rect = new Rect();
            swipedItem.getGlobalVisibleRect(rect);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The touch y is moved to screen coordinates by adding the RecyclerView's top on
            // screen, then compared with the open row's visible rectangle.
            int rawY = (int) e.getY() + location[1];
            if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP
                    || e.getAction() == MotionEvent.ACTION_MOVE) {
                if (rect.top < rawY && rect.bottom > rawY) {
                    gestureDetector.onTouchEvent(e);
                } else {
                    recoverSwipedItem();
                }
            }
            // Always false, so the RecyclerView still scrolls and handles the touch as usual.
            return false;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    public SwipeHelper(Context context, RecyclerView recyclerView) {
        // No drag directions and left swipe only.
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        // 80 dp in pixels, e.g. 220 at density 2.75.
        this.buttonWidth = (int) (BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        this.gestureDetector = new GestureDetector(context, gestureListener);
        // Replaces any touch listener the RecyclerView already had.
        this.recyclerView.setOnTouchListener(onTouchListener);
    }

    /** Adds the buttons of this row, right to left from the row's right edge. */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        // Swiping a different row closes the row that was open before.
        if (swipedPos != pos) {
            recoverSwipedItem();
        }
        swipedPos = pos;
        if (buttonsBuffer.containsKey(swipedPos)) {
            buttons = buttonsBuffer.get(swipedPos);
        } else {
            buttons.clear();
        }
        buttonsBuffer.clear();
        // Half the buttons' width as a fraction of the row width, e.g. 2 buttons of 220 px on a
        // 1080 px row give 0.5 × 440 / 1080 ≈ 0.20; getSwipeThreshold returns this value from then
        // on.
        swipeThreshold = 0.5f * buttons.size() * buttonWidth / viewHolder.itemView.getWidth();
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // A fling needs only a tenth of the default speed to count as a swipe.
        return 0.1f * defaultValue;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        // Tracked pointer speed may reach five times the default cap.
        return 5.0f * defaultValue;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAdapterPosition();
        float translationX = dX;
        View itemView = viewHolder.itemView;
        // A row without an adapter position (e.g. one being removed) is neither drawn nor moved,
        // and swipedPos goes negative, so no row counts as open.
        if (pos < 0) {
            swipedPos = pos;
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> buffer = buttonsBuffer.get(pos);
            if (buffer == null) {
                buffer = new ArrayList<>();
                instantiateUnderlayButton(viewHolder, buffer);
                buttonsBuffer.put(pos, buffer);
            }
            // The finger's offset is scaled so a full-width swipe uncovers exactly the buttons: dX
            // -1080 on a 1080 px row with 2 buttons of 220 px gives -440.
            translationX = dX * buffer.size() * buttonWidth / itemView.getWidth();
            drawButtons(c, itemView, buffer, pos, translationX);
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    /** Closes the open row, if any. */
    public synchronized void recoverSwipedItem() {
        if (swipedPos >= 0) {
            int pos = swipedPos;
            // swipedPos is cleared before notifyItemChanged so the row rebinds as closed; the
            // position is checked against the item count in case rows were removed.
            swipedPos = -1;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && pos < adapter.getItemCount()) {
                adapter.notifyItemChanged(pos);
            }
        }
    }

    private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buffer, int pos, float dX) {
        float right = itemView.getRight();
        // Each button gets an equal share of the uncovered width, laid from the row's right edge
        // leftwards, so the first button in the list is the rightmost.
        float dButtonWidth = (-1) * dX / buffer.size();
        for (UnderlayButton button : buffer) {
            float left = right - dButtonWidth;
            button.onDraw(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), pos);
            right = left;
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /** One button under a row: text (or an image when imageResId is not 0) on a colour. */
    public static class UnderlayButton {
        private final String text;
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener clickListener;
        /**
         * Position and area come from the last draw, so a click reports the row the button was
         * last drawn on; before any draw, onClick returns false.
         */
        private int pos;
        private RectF clickRegion;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.clickListener = clickListener;
        }

        public boolean onClick(float x, float y) {
            if (clickRegion != null && clickRegion.contains(x, y)) {
                clickListener.onClick(pos);
                return true;
            }
            return false;
        }

        public void onDraw(Canvas c, RectF rect, int pos) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(color);
            c.drawRect(rect, p);
            if (imageResId == 0 && text != null) {
                p.setColor(Color.WHITE);
                p.setTextSize(40);
                Rect r = new Rect();
                float cHeight = rect.height();
                float cWidth = rect.width();
                p.setTextAlign(Paint.Align.LEFT);
                p.getTextBounds(text, 0, text.length(), r);
                // Centres the text bounds in the rect: e.g. a height of 150 with bounds from -30
                // to 0 puts the baseline at 75 + 15 - 0 = 90, so the text spans 60 to 90 around
                // the middle, 75.
                float x = cWidth / 2f - r.width() / 2f - r.left;
                float y = cHeight / 2f + r.height() / 2f - r.bottom;
                c.drawText(text, rect.left + x, rect.top + y, p);
            } else if (imageResId != 0) {
                // An image is drawn at its own size, centred, in place of the text.
                Drawable d = ContextCompat.getDrawable(GlobalBaseApp.getInstance(), imageResId);
                int left = (int) rect.centerX() - d.getIntrinsicWidth() / 2, top = (int) rect.centerY() - d.getIntrinsicHeight() / 2;
                d.setBounds(left, top, left + d.getIntrinsicWidth(), top + d.getIntrinsicHeight());
                d.draw(c);
            }
            clickRegion = rect;
            this.pos = pos;
        }

        public String getText() {
            return text;
        }

        public int getImageResId() {
            return imageResId;
        }
    }
}
