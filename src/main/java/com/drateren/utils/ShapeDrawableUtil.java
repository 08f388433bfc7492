/*
 * Builds Android drawables and color state lists in code: GradientDrawable shapes with a fill,
 * corner radius, optional stroke, size or gradient colors, a circular bitmap drawable, and
 * StateListDrawable and ColorStateList selectors for pressed, unpressed and disabled states.
 * Methods that take a Context convert corner radii and stroke widths from dp through dpToPx using
 * the display density, and return null when the context is null. Values passed as float[] radii,
 * width, height or bitmap size are used as pixels, and the Px variants take pixels throughout
 * without needing a context.
 */
package com.drateren.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class ShapeDrawableUtil {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values; for example,
     * 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28px. A null context yields 0.
     */
    public static int dpToPx(Context context, float dp) {
        //用于将dp转化为px
        if (null == context) return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * @param solidColor  填充颜色
     * @param strokeColor 边框颜色
     * @param radius      圆角半径
     * @param strokWidth  边框宽度
     * @param width       shape宽度
     * @param height      shape高度
     */
    public static GradientDrawable getShapeDrawable(
            Context context,
            int solidColor,
            @ColorInt int strokeColor,
            int radius,
            float strokWidth,
            int width,
            int height
    ) {
        if (null == context) return null;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(solidColor);
        // The radius is converted from dp, but width and height go to setSize unconverted, so they
        // are pixels.
        shape.setCornerRadius(dpToPx(context, radius));
        int strokePx = dpToPx(context, strokWidth);
        // Thin strokes can round down to nothing; for example, 0.3dp at density 1 gives 0.3 + 0.5
        // = 0.8, which truncates to 0, so the width is forced to 1px to keep a hairline visible. A
        // width of 0 stays 0 and draws no stroke.
        if (strokWidth < 1 && strokWidth > 0 && strokePx == 0) {
            strokePx = 1;
        }
        shape.setStroke(strokePx, strokeColor);
        shape.setSize(width, height);
        return shape;
    }

    public static GradientDrawable getShapeDrawable(
            Context context,
            int solidColor,
            int radius
    ) {
        if (null == context) return null;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(solidColor);
        shape.setCornerRadius(dpToPx(context, radius));
        return shape;
    }

    /**
     * Needs no context because no dp conversion happens, and there is no radius or stroke.
     */
    public static GradientDrawable getRectangleShapeDrawable(@ColorInt int solidColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(solidColor);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        return gradientDrawable;
    }

    public static RoundedBitmapDrawable getRoundShapeDrawable(
            Context context,
            int solidColor,
            int radius
    ) {
        if (null == context) return null;
        // radius is used as the bitmap's width and height in pixels, not dp. setCircular then
        // crops the drawable to a circle within its bounds. Bitmap.createBitmap throws
        // IllegalArgumentException when radius is 0 or negative.
        Bitmap bitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(solidColor);
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedBitmapDrawable.setAntiAlias(true);
        roundedBitmapDrawable.setCircular(true);
        return roundedBitmapDrawable;
    }

    /**
     * The colors are spread evenly along the orientation, and the single corner radius is given in
     * dp.
     */
    public static GradientDrawable getMultiColorShapeDrawable(
            Context context,
            @ColorInt
            int[] colors,
            GradientDrawable.Orientation orientation,
            int radius
    ) {
        if (null == context) return null;
        // 创建一个渐变色drawable
        GradientDrawable mGradientDrawable = new GradientDrawable();
        //设置渐变色
        mGradientDrawable.setColors(colors);
        // 设置颜色渐变的方向
        mGradientDrawable.setOrientation(orientation);
        mGradientDrawable.setCornerRadius(dpToPx(context, radius));
        return mGradientDrawable;
    }

    public static GradientDrawable getShapeDrawable(
            Context context,
            int solidColor,
            @ColorInt int strokeColor,
            int radius,
            float strokWidth
    ) {
        if (null == context) return null;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(solidColor);
        shape.setCornerRadius(dpToPx(context, radius));
        int strokePx = dpToPx(context, strokWidth);
        if (strokWidth < 1 && strokWidth > 0 && strokePx == 0) {
            strokePx = 1;
        }
        shape.setStroke(strokePx, strokeColor);
        return shape;
    }

    /**
     * The radii go to setCornerRadii unconverted, so they are pixels. GradientDrawable expects
     * eight values, as x/y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners. The context is only checked for null.
     */
    public static GradientDrawable getShapeDrawable(
            Context context,
            int[] colors,
            GradientDrawable.Orientation orientation,
            float[] radius
    ) {
        if (null == context) return null;
        GradientDrawable shape = new GradientDrawable();
        shape.setColors(colors);
        shape.setOrientation(orientation);
        shape.setCornerRadii(radius);
        return shape;
    }

    public static GradientDrawable getShapeDrawable(
            Context context,
            int solidColor,
            @ColorInt int strokeColor,
            float[] radius,
            float strokWidth
    ) {
        if (null == context) return null;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(solidColor);
        // Corner radii are pixels here while the stroke width is dp, with the same 1px minimum for
        // sub-1dp strokes.
        shape.setCornerRadii(radius);
        int strokePx = dpToPx(context, strokWidth);
        if (strokWidth < 1 && strokWidth > 0 && strokePx == 0) {
            strokePx = 1;
        }
        shape.setStroke(strokePx, strokeColor);
        return shape;
    }

    /**
     * StateListDrawable uses the first entry whose states match, so pressed and not pressed
     * together cover every state. "selected" is shown while the view is pressed, not when it is in
     * the selected state.
     */
    public static Drawable getSelector(Drawable selected,
                                       Drawable unSelected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed},
                selected);
        selector.addState(new int[]{-android.R.attr.state_pressed},
                unSelected);
        return selector;
    }

    public static Drawable getSelector(Drawable selected,
                                       Drawable unSelected,
                                       Drawable disabled
    ) {
        StateListDrawable selector = new StateListDrawable();
        // The disabled entry comes first so that a disabled view shows it even though it also
        // matches not pressed. Moving it after the pressed entries would mean it is never reached.
        selector.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        selector.addState(new int[]{android.R.attr.state_pressed},
                selected);
        selector.addState(new int[]{-android.R.attr.state_pressed},
                unSelected);
        return selector;
    }

    public static ColorStateList getSelectorColor(@ColorInt int selected,
                                                  @ColorInt int unSelected,
                                                  @ColorInt int disabled) {
        // Each color is paired with the state set at the same index, and the first match wins, so
        // disabled must stay first here just as in getSelector.
        int[] colors = new int[]{disabled, selected, unSelected};
        int[][] states = new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {-android.R.attr.state_pressed}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    public static GradientDrawable getShapeDrawablePx(
            int solidColor,
            int radius
    ) {
        // The radius is applied in pixels with no density conversion.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(solidColor);
        shape.setCornerRadius(radius);
        return shape;
    }

    public static GradientDrawable getShapeDrawablePx(
            int solidColor,
            int radius,
            @ColorInt int strokeColor,
            int strokWidth
    ) {
        // The stroke width is passed to setStroke as given, in pixels.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(solidColor);
        shape.setCornerRadius(radius);

        int lineWidth = strokWidth;
        if (lineWidth < 1 && lineWidth > 0 && lineWidth == 0) {
            lineWidth = 1;
        }
        shape.setStroke(lineWidth, strokeColor);
        return shape;
    }
}
