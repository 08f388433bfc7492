/*
 * Shows a list of items as swipeable pages, with one dot per item under them, and turns to the
 * next page every DELAY ms on the main thread when looping is on and there are at least two items.
 * setPages copies the items into datas and installs a fresh BannerAdapter. In loop mode that
 * adapter reports LOOP_FACTOR times as many pages, and realPosition maps each pager position back
 * to a data index. Page changes go from the ViewPager listener to updateIndicator. The timer is a
 * self-reposting Runnable guarded by running: start sets it, pause clears it, and setPages pauses,
 * so start has to be called again after setPages.
 */
package com.dalverix.android.service.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.service.widget.banner.holder.MZHolderCreator;
import com.dalverix.android.service.widget.banner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: a ViewPager of pages made by an {@link MZViewHolder}, a row of dots under it,
 * and, when it may loop, a timer that turns to the next page every {@link #DELAY} ms.
 * Call order as used: setIndicatorVisible, setPages, setCanLoop, start.
 */
public class MZBannerView<T> extends FrameLayout {

    public static final long DELAY = 3000L;
    /** Pages the loop adapter pretends to have per real page, so the user can swipe both ways. */
    private static final int LOOP_FACTOR = 500;

    private final ViewPager viewPager;
    private final LinearLayout indicatorContainer;
    private final List<View> dots = new ArrayList<>();
    /**
     * Bound to the main looper, so loopRunnable runs on the UI thread, where it may move the
     * ViewPager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The banner's own copy of the items: setPages refills it, so later changes to the caller's
     * list are not shown.
     */
    private final List<T> datas = new ArrayList<>();
    private MZHolderCreator holderCreator;
    private BannerAdapter adapter;
    private boolean canLoop = true;
    /**
     * Remembered so buildIndicator can apply it again after it rebuilds the dots.
     */
    private boolean indicatorVisible = true;
    /**
     * True from start until the next pause; loopRunnable returns without reposting while it is
     * false.
     */
    private boolean running;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain without reposting when paused, when no adapter is set, or when there
            // is at most one page.
            if (!running || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            // Past the last page it goes back to startPosition. With 3 items the count is 1500 and
            // the start 750, so page 1499 (item 2) is followed by page 750, which shows item 0.
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                next = adapter.startPosition();
            }
            viewPager.setCurrentItem(next, true);
            // Reposting keeps pages turning every DELAY ms until pause removes the pending run.
            handler.postDelayed(this, DELAY);
        }
    };

    public MZBannerView(@NonNull Context context) {
        this(context, null);
    }

    public MZBannerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(6);
        addView(indicatorContainer, lp);
        // Keeps the dots in step with swipes as well as timer turns, mapping the pager position to
        // a data index first.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(realPosition(position));
            }
        });
    }

    /**
     * Shows list, one page per item, each made by a holder from creator. Starts at the first item.
     */
    public void setPages(List<T> list, MZHolderCreator creator) {
        // Stops the timer first so it cannot turn a page of the old adapter; the caller has to
        // call start again afterwards.
        pause();
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        holderCreator = creator;
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        // No animation. startPosition is a multiple of the list size, so the first item shows and
        // there are pages to swipe to on both sides.
        viewPager.setCurrentItem(adapter.startPosition(), false);
        // Comes after setCurrentItem because buildIndicator highlights the dot of the current
        // page.
        buildIndicator();
    }

    public void setCanLoop(boolean canLoop) {
        if (this.canLoop == canLoop) {
            return;
        }
        this.canLoop = canLoop;
        if (adapter != null) {
            // Keeps the same item on screen across the switch. With 3 items on page 752 (item 2),
            // turning looping off gives a count of 3 and moves to page 0 + 2; turning it on again
            // moves to 750 + 2. notifyDataSetChanged comes first so that the new count applies.
            int real = realPosition(viewPager.getCurrentItem());
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(adapter.startPosition() + real, false);
        }
        // Turning looping on does not start the timer; only start does.
        if (!canLoop) {
            pause();
        }
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        indicatorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Starts turning pages; does nothing unless looping over more than one page. */
    public void start() {
        // Clears any earlier chain first, since two posted runnables would turn two pages per
        // DELAY.
        pause();
        if (canLoop && datas.size() > 1) {
            running = true;
            // The first turn waits a full DELAY.
            handler.postDelayed(loopRunnable, DELAY);
        }
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(loopRunnable);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Index in the data list of the page shown now. */
    public int getCurrentPosition() {
        return realPosition(viewPager.getCurrentItem());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn so the handler stops calling into a view that is no longer
        // attached.
        pause();
        super.onDetachedFromWindow();
    }

    private int realPosition(int position) {
        // An empty list maps to 0 instead of dividing by zero. For example, position 752 with 3
        // items gives 2.
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    private void buildIndicator() {
        // Rebuilt on each setPages so the number of dots matches the new list; an empty list
        // leaves no dots.
        indicatorContainer.removeAllViews();
        dots.clear();
        for (int i = 0; i < datas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicatorContainer.addView(dot, lp);
            dots.add(dot);
        }
        indicatorContainer.setVisibility(indicatorVisible ? View.VISIBLE : View.GONE);
        updateIndicator(getCurrentPosition());
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < dots.size(); i++) {
            // Each call gives every dot a new oval: the selected one opaque white, the rest white
            // at alpha 0x80 of 0xFF.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == selected ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            dots.get(i).setBackground(shape);
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: on density 2.75, dp(6) is 16.5 + 0.5, cut to 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        private boolean looping() {
            // Looping needs canLoop and at least two items; a single item is shown as one page
            // that cannot be swiped.
            return canLoop && datas.size() > 1;
        }

        int startPosition() {
            // The middle of the page range, and a multiple of the list size: 3 items give 3 * 250
            // = 750, which maps to item 0.
            return looping() ? datas.size() * (LOOP_FACTOR / 2) : 0;
        }

        @Override
        public int getCount() {
            // 3 looping items give 1500 pages; otherwise there is one page per item, and 0 for an
            // empty list, so no page is created.
            return looping() ? datas.size() * LOOP_FACTOR : datas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int real = realPosition(position);
            // A new holder and a new view for every page; destroyItem only removes the view and
            // nothing is reused.
            MZViewHolder<T> holder = (MZViewHolder<T>) holderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            // Binds with the data index, not the pager position, so every copy of an item across
            // the loop range shows the same data.
            holder.onBind(container.getContext(), real, datas.get(real));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every page as stale on notifyDataSetChanged, so setCanLoop gets all pages
            // rebuilt for the new count.
            return POSITION_NONE;
        }
    }
}
