package com.drateren.newmtrader.customview.horizontalgridpage;

import android.view.Gravity;

/**
 * The shape of a {@link HorizontalGridPage}: rows × columns of cells per page, the margin between
 * pages, and the page indicator (dot drawables, margins, gravity, shown or not). swipePercent is
 * how far (in % of a page) a drag must go before it turns the page.
 */
public class PageBuilder {

    private final int row;
    private final int column;
    private final int pageMargin;
    private final int[] indicatorMargins;
    private final int[] indicatorRes;
    private final int indicatorGravity;
    private final int swipePercent;
    private final boolean showIndicator;

    private PageBuilder(Builder b) {
        row = b.row;
        column = b.column;
        pageMargin = b.pageMargin;
        indicatorMargins = b.indicatorMargins;
        indicatorRes = b.indicatorRes;
        indicatorGravity = b.indicatorGravity;
        swipePercent = b.swipePercent;
        showIndicator = b.showIndicator;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /** Cells per page. */
    public int getPageSize() {
        return row * column;
    }

    public int getPageMargin() {
        return pageMargin;
    }

    public int[] getIndicatorMargins() {
        return indicatorMargins;
    }

    public int[] getIndicatorRes() {
        return indicatorRes;
    }

    public int getIndicatorGravity() {
        return indicatorGravity;
    }

    public int getSwipePercent() {
        return swipePercent;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public static class Builder {
        private int row = 1;
        private int column = 4;
        private int pageMargin;
        private int[] indicatorMargins = {5, 5, 5, 5};
        private int[] indicatorRes = {0, 0};
        private int indicatorGravity = Gravity.CENTER;
        private int swipePercent = 50;
        private boolean showIndicator = true;

        public Builder setGrid(int row, int column) {
            this.row = Math.max(1, row);
            this.column = Math.max(1, column);
            return this;
        }

        public Builder setPageMargin(int pageMargin) {
            this.pageMargin = pageMargin;
            return this;
        }

        public Builder setIndicatorMargins(int left, int top, int right, int bottom) {
            this.indicatorMargins = new int[]{left, top, right, bottom};
            return this;
        }

        /** The dot of the other pages and the dot of the current page. */
        public Builder setIndicatorRes(int normal, int selected) {
            this.indicatorRes = new int[]{normal, selected};
            return this;
        }

        public Builder setIndicatorGravity(int gravity) {
            this.indicatorGravity = gravity;
            return this;
        }

        public Builder setSwipePercent(int swipePercent) {
            this.swipePercent = swipePercent;
            return this;
        }

        public Builder setShowIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
            return this;
        }

        public PageBuilder build() {
            return new PageBuilder(this);
        }
    }
}
