/*
 * The indicator drives this view through the IPagerTitleView callbacks: onEnter and onLeave run
 * during a swipe with a fraction from 0 to 1, and onSelected and onDeselected run when a page
 * settles. Colour and scale change linearly with that fraction, the colour through blend. The
 * setters only store values, except setNormalColor, which also paints the text at once. Font
 * weight changes only after setmBoldSelectWhenScroll(true).
 */
package com.drateren.newmtrader.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title of the magic indicator that grows from {@code minScale} to full size as its page
 * comes in, fades its colour between the normal and the selected colour, and (when asked) turns
 * bold once more than half selected.
 */
public class ScaleTransitionPagerTitleView extends AppCompatTextView implements IPagerTitleView {

    /**
     * With the default 0.75, a fully left title is drawn at three quarters of its size.
     */
    private float mMinScale = 0.75f;
    private int mNormalColor;
    private int mSelectedColor;
    private boolean mBoldSelectWhenScroll;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // 10 dp of side padding converted with the display density; at density 3 this is 30 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        if (mBoldSelectWhenScroll) {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        if (mBoldSelectWhenScroll) {
            setTypeface(Typeface.DEFAULT);
        }
    }

    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(blend(mNormalColor, mSelectedColor, enterPercent));
        // Example: min 0.75 and enterPercent 0.4 give 0.75 + 0.25 × 0.4 = 0.85.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
        if (mBoldSelectWhenScroll) {
            setTypeface(enterPercent > 0.5f ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(blend(mSelectedColor, mNormalColor, leavePercent));
        // Mirrors onEnter: leavePercent 0.4 gives 1 − 0.25 × 0.4 = 0.9.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
        if (mBoldSelectWhenScroll) {
            // The title stays bold until more than half of it has left.
            setTypeface(leavePercent > 0.5f ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        }
    }

    /** The colour {@code fraction} of the way from {@code from} to {@code to}, channel by channel. */
    static int blend(int from, int to, float fraction) {
        // The alpha byte uses the unsigned shift >>> so it is not sign-extended; each channel
        // truncates toward zero, e.g. red from 0x00 to 0xFF at 0.5 gives 127.5, stored as 127.
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * fraction);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * fraction);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * fraction);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * fraction);
        // For a fraction from 0 to 1, each channel stays within 0 to 255, so the shifted bytes do
        // not overlap when combined.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        // Only the normal colour is painted at once; the selected colour shows on the next
        // callback.
        setTextColor(normalColor);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setmBoldSelectWhenScroll(boolean boldSelectWhenScroll) {
        mBoldSelectWhenScroll = boldSelectWhenScroll;
    }
}
