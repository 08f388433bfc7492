/*
 * Keeps a list of Tab objects and, in the same order, their TabView children inside one horizontal
 * SlidingTabStrip. Every selection goes through selectTab, which records selectedTab, refreshes
 * each tab view's colors and selected state, scrolls the tab into view and then notifies the
 * listeners. The strip draws the indicator after its children, reading the indicator fields of the
 * layout. setupWithViewPager links a ViewPager through one listener on each side; each listener
 * does nothing when the other side already matches, so a change does not bounce back and forth.
 */
package com.dalverix.android.common.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs with an indicator under the selected one, in the manner of material's
 * TabLayout: tabs hold a text or a custom view, listeners hear selection changes, and
 * {@link #setupWithViewPager} keeps the tabs and a ViewPager in step. The indicator spans the
 * whole tab, or the text only ({@link #setIndicatorWidthWrapContent}), or a fixed width
 * ({@link #setSelectedTabIndicatorWidth}). Tabs share the width unless
 * {@link #setScrollableTabMinWidth()} makes the row scroll.
 */
public class TabLayout extends HorizontalScrollView {
    /**
     * Kept in step with the strip's children: index i holds the tab whose position is i and whose
     * view is strip child i.
     */
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * On each selection change these are called from the last one to the first.
     */
    private final List<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    private final SlidingTabStrip tabStrip;
    /**
     * Null when nothing is selected, for example after removeAllTabs or after the only tab is
     * removed.
     */
    private Tab selectedTab;
    private boolean indicatorWrapContent;
    /**
     * A fixed indicator width in px when above 0. It takes precedence over indicatorWrapContent
     * when the strip draws.
     */
    private int indicatorFixedWidth;
    private int indicatorHeight;
    private int indicatorColor = 0xFF2072CF;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF2072CF;
    private float textSizeSp = 14;
    /**
     * When true, tabs wrap their content and the row scrolls. When false, tabs share the strip's
     * width by weight.
     */
    private boolean scrollable;
    private ViewPager viewPager;
    /**
     * Created once and then re-added to each new pager.
     */
    private TabLayoutOnPageChangeListener pageChangeListener;
    /**
     * Replaced on every setupWithViewPager call because it holds the pager that it turns.
     */
    private ViewPagerOnTabSelectedListener viewPagerTabListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Fill the viewport so the strip, and the weighted tabs with it, stretch to the full width
        // even when the tabs alone would be narrower.
        setFillViewport(true);
        indicatorHeight = dp(2);
        tabStrip = new SlidingTabStrip(context);
        // super.addView inserts the strip as the single child that a HorizontalScrollView may
        // hold.
        super.addView(tabStrip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        // Converts dp to px for this display and truncates the result; for example, dp(12) at
        // density 2.0 gives 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ------------------------------------------------------------------ tabs

    public Tab newTab() {
        Tab tab = new Tab();
        // The tab gets its parent and its view here, before it is added, so addTab can check which
        // layout owns it and Tab.setText(int) can reach resources.
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) {
        // A tab is selected by default only when it is the first one added to an empty layout.
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, tabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position) {
        addTab(tab, position, tabs.isEmpty());
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        // Only tabs made by this layout's newTab are accepted, because each TabView belongs to the
        // layout that created it.
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        // position must lie in 0..size. Otherwise List.add throws IndexOutOfBoundsException before
        // the strip is changed.
        tabs.add(position, tab);
        // Every tab is renumbered because an insert in the middle shifts all later positions by
        // one.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
        // The layout params follow the current scrollable mode. setScrollableTabMinWidth updates
        // tabs that were added before the mode changed.
        tabStrip.addView(tab.view, position, tabLayoutParams());
        if (setSelected) {
            // Selection happens after the view is in the strip, so selectTab can find the child
            // and scroll to it.
            tab.select();
        }
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        LinearLayout.LayoutParams lp;
        if (scrollable) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // In fixed mode, width 0 with weight 1 splits the strip equally; for example, 3 tabs
            // in 360px get 120px each.
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return lp;
    }

    public void removeAllTabs() {
        // This does not go through selectTab, so listeners hear no onTabUnselected for the tab
        // that was selected.
        tabStrip.removeAllViews();
        for (Tab tab : tabs) {
            tab.position = Tab.INVALID_POSITION;
        }
        tabs.clear();
        selectedTab = null;
    }

    public void removeTabAt(int position) {
        Tab removed = tabs.remove(position);
        removed.position = Tab.INVALID_POSITION;
        // The strip child has the same index as the list entry, so both removals target the same
        // tab.
        tabStrip.removeViewAt(position);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
        // If the selected tab is removed, its left neighbour is selected instead, or the new first
        // tab when position 0 was removed. For example, removing the selected tab 2 of 4 selects
        // tab 1. selectedTab is cleared first, so selectTab sees a change and fires onTabSelected
        // but no onTabUnselected for the removed tab.
        if (removed == selectedTab) {
            selectedTab = null;
            if (!tabs.isEmpty()) {
                selectTab(tabs.get(Math.max(0, position - 1)));
            }
        }
    }

    public Tab getTabAt(int index) {
        // Indices out of range give null rather than throwing.
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        // Returns -1 when nothing is selected, the same value as Tab.INVALID_POSITION.
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener is kept at most once, so adding it again does nothing.
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        selectedListeners.remove(listener);
    }

    public void clearOnTabSelectedListeners() {
        selectedListeners.clear();
    }

    /** Selects the tab: listeners hear unselected/selected, or reselected for the current one. */
    public void selectTab(Tab tab) {
        Tab current = selectedTab;
        // Selecting the tab that is already selected only fires onTabReselected, without a view
        // refresh or a scroll. selectTab(null) while nothing is selected does nothing.
        if (current == tab) {
            if (current != null) {
                for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                    selectedListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        // The field must be set before the views are refreshed, because TabView.update compares
        // each tab with selectedTab to pick its colors.
        selectedTab = tab;
        updateTabViews();
        // A tab that is not in the layout (position -1) is not scrolled to.
        if (tab != null && tab.position != Tab.INVALID_POSITION) {
            scrollToTab(tab.position);
        }
        // onTabUnselected is heard before onTabSelected. Iterating from the end means a listener
        // that removes itself during its callback does not make the loop skip another listener.
        if (current != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabSelected(tab);
            }
        }
    }

    private void scrollToTab(int position) {
        View child = tabStrip.getChildAt(position);
        // Scrolls only in scrollable mode and centres the tab. For example, a tab at left 500 with
        // width 120 in a 360px view gives 500 + 60 - 180 = 380. Negative targets are clamped to 0.
        if (child != null && scrollable) {
            int target = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
            smoothScrollTo(Math.max(0, target), 0);
        }
    }

    private void updateTabViews() {
        // Refreshes every tab, not only the two whose state changed, and then invalidates the
        // strip so the indicator moves.
        for (Tab tab : tabs) {
            tab.view.update();
        }
        tabStrip.invalidate();
    }

    // ------------------------------------------------------------------ look

    public void setIndicatorWidthWrapContent(boolean wrapContent) {
        indicatorWrapContent = wrapContent;
        // A redraw is enough because the strip's dispatchDraw reads these fields each time it
        // draws.
        tabStrip.invalidate();
    }

    /** A fixed indicator width in px, centred under the tab (0: back to the tab's width). */
    public void setSelectedTabIndicatorWidth(int width) {
        indicatorFixedWidth = width;
        tabStrip.invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        tabStrip.invalidate();
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorColor = color;
        tabStrip.invalidate();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        textColor = normalColor;
        selectedTextColor = selectedColor;
        // Existing tabs are updated at once; tabs added later read these fields in their own
        // update.
        updateTabViews();
    }

    public void setTabTextSize(float sp) {
        textSizeSp = sp;
        updateTabViews();
    }

    /** Tabs keep their own width (with padding) and the row scrolls when they do not fit. */
    public void setScrollableTabMinWidth() {
        scrollable = true;
        // Without fill viewport the strip may grow wider than the view, which is what lets it
        // scroll. Existing tabs get new params here, and new tabs get them from tabLayoutParams.
        setFillViewport(false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
    }

    // ------------------------------------------------------------------ ViewPager

    /**
     * Tabs follow the pager's pages (one per page, titled by the adapter), a tab click turns the
     * page and a page turn selects the tab. Null detaches.
     */
    public void setupWithViewPager(ViewPager pager) {
        // Detaches from the previous pager first, so a repeated call, or a call with null, leaves
        // no old listener on either side.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (viewPagerTabListener != null) {
            removeOnTabSelectedListener(viewPagerTabListener);
            viewPagerTabListener = null;
        }
        viewPager = pager;
        if (pager == null) {
            return;
        }
        // The page listener is created once and then added to each new pager.
        if (pageChangeListener == null) {
            pageChangeListener = new TabLayoutOnPageChangeListener(this);
        }
        pager.addOnPageChangeListener(pageChangeListener);
        viewPagerTabListener = new ViewPagerOnTabSelectedListener(pager);
        addOnTabSelectedListener(viewPagerTabListener);
        PagerAdapter adapter = pager.getAdapter();
        // Tabs are rebuilt only when the pager already has an adapter. With no adapter, the
        // current tabs stay as they are.
        if (adapter != null) {
            removeAllTabs();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Tabs are added unselected so building the row fires no selections. The pager's
                // current page is selected afterwards, and the tab listener then finds the pager
                // already on that page.
                addTab(newTab().setText(adapter.getPageTitle(i)), false);
            }
            int current = pager.getCurrentItem();
            // Skips selection when the current item is outside the adapter's range, including an
            // empty adapter where count is 0.
            if (count > 0 && current >= 0 && current < count) {
                selectTab(getTabAt(current));
            }
        }
    }

    // ------------------------------------------------------------------ types

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: a text or a custom view. */
    public static class Tab {
        public static final int INVALID_POSITION = -1;
        private CharSequence text;
        private View customView;
        private Object tag;
        /**
         * Set by the layout when the tab is added and on each renumbering. It is INVALID_POSITION
         * before the tab is added and after it is removed.
         */
        private int position = INVALID_POSITION;
        /**
         * Package-private so that newTab can set them.
         */
        TabLayout parent;
        TabView view;

        public Tab setText(CharSequence text) {
            this.text = text;
            // view is null for a Tab built directly rather than through newTab; in that case the
            // text is only stored.
            if (view != null) view.update();
            return this;
        }

        public Tab setText(int resId) {
            // Needs the parent's resources, so the tab must come from newTab.
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            return setText(parent.getResources().getText(resId));
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setCustomView(View view) {
            this.customView = view;
            if (this.view != null) this.view.update();
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        /** The tab's own view (a LinearLayout), or null before it is added to a TabLayout. */
        public View getmView() {
            return view;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        public void select() {
            // Throws for a Tab that has no parent, which means it was not made by newTab.
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(this);
        }
    }

    /** Selects the tab of the page the pager turned to. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Held weakly: the pager keeps this listener, and a weak link does not stop the layout
         * from being collected.
         */
        private final WeakReference<TabLayout> tabLayoutRef;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            tabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = tabLayoutRef.get();
            // Skips when the tab already matches, so a tab click that turned the page does not
            // come back as a reselect. Pages past the last tab are ignored.
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position
                    && position < tabLayout.getTabCount()) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** Turns the pager to the selected tab's page. */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            // Skips when the pager is already on that page, which is the case when the selection
            // came from a page turn.
            if (viewPager.getCurrentItem() != tab.getPosition()) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }

    /** The view of one tab: its custom view, or a centred text (a LinearLayout, as Tab.getmView callers cast it). */
    class TabView extends LinearLayout {
        private final Tab tab;
        private final TextView textView;
        private View shownCustom;

        TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            // The 12dp side padding is the space scrollable tabs get around their content.
            setPadding(dp(12), 0, dp(12), 0);
            setGravity(Gravity.CENTER);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Clicks go through Tab.select, so they reach selectTab and the listeners like any
            // other selection.
            setOnClickListener(v -> tab.select());
            // The first update fills the text view with the tab's text, size and color.
            update();
        }

        TextView getTextView() {
            return textView;
        }

        /** The width of what the tab shows (text or custom view). */
        int contentWidth() {
            View content = shownCustom != null ? shownCustom : textView;
            // Uses the laid-out width, which is 0 until layout, so a wrap-content indicator has no
            // width before the first layout pass.
            return content.getWidth();
        }

        void update() {
            View custom = tab.getCustomView();
            // A new custom view is taken from any parent it has, because a view can have only one
            // parent. The previous custom view is removed when it is replaced.
            if (custom != shownCustom) {
                if (shownCustom != null) removeView(shownCustom);
                if (custom != null) {
                    if (custom.getParent() instanceof ViewGroup) {
                        ((ViewGroup) custom.getParent()).removeView(custom);
                    }
                    addView(custom, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                shownCustom = custom;
            }
            // Reads the layout's selectedTab, so selectTab must set that field before calling
            // update.
            boolean selected = tab == selectedTab;
            // With a custom view, the text view stays as a GONE child rather than being removed.
            textView.setVisibility(custom == null ? VISIBLE : GONE);
            textView.setText(tab.getText());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            textView.setTextColor(selected ? selectedTextColor : textColor);
            // The selected state is pushed to the tab and to its custom view, so state-list
            // drawables and colors inside them follow the selection.
            setSelected(selected);
            if (custom != null) custom.setSelected(selected);
        }
    }

    /** Holds the tab views and draws the indicator under the selected one. */
    private class SlidingTabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Drawing after the children puts the indicator on top of the tab views.
            super.dispatchDraw(canvas);
            int position = getSelectedTabPosition();
            // Draws no indicator when nothing is selected or when the selected position has no
            // child.
            if (position < 0 || position >= getChildCount()) return;
            View child = getChildAt(position);
            int left = child.getLeft();
            int right = child.getRight();
            int width = right - left;
            int indicatorWidth = width;
            // A fixed width takes precedence over wrap-content, and both are capped at the tab's
            // width. For example, a tab spanning 0..200 with fixed width 40 has its centre at 100,
            // so the bar runs from 80 to 120 and is indicatorHeight px high at the strip's bottom.
            if (indicatorFixedWidth > 0) {
                indicatorWidth = Math.min(width, indicatorFixedWidth);
            } else if (indicatorWrapContent && child instanceof TabView) {
                indicatorWidth = Math.min(width, ((TabView) child).contentWidth());
            }
            int center = left + width / 2;
            paint.setColor(indicatorColor);
            canvas.drawRect(center - indicatorWidth / 2f, getHeight() - indicatorHeight,
                    center + indicatorWidth / 2f, getHeight(), paint);
        }
    }
}
