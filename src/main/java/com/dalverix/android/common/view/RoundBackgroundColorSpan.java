/*
 * A ReplacementSpan that draws its characters as a tag on a rounded background. getSize adds
 * padding on both sides of the text width, and draw paints the background rectangle over the full
 * line height before drawing the text.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.dalverix.android.common.utils.DensityUtil;

/**
 * Draws its text on a rounded background (a small tag after a name).
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    private final int radius;
    /**
     * Horizontal space on each side of the text, in pixels converted from 2 dp.
     */
    private final int padding;

    public RoundBackgroundColorSpan(Context context, int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = DensityUtil.dip2px(context, 2);
        this.padding = DensityUtil.dip2px(context, 2);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the text plus padding twice; 40 px of text with 6 px padding takes 52 px.
        return (int) paint.measureText(text, start, end) + padding * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the line, so its colour is restored at the end.
        int originalColor = paint.getColor();
        float width = paint.measureText(text, start, end) + padding * 2;
        paint.setColor(bgColor);
        // The background spans the full line, from top to bottom.
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
        paint.setColor(textColor);
        // Text sits on the line's baseline y, moved right by the padding.
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(originalColor);
    }
}
