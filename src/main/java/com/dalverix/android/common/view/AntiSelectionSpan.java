/*
 * A link movement method for TextViews: it lets LinkMovementMethod handle the touch, then clears
 * the text selection. Screens share one lazily built instance.
 */
package com.dalverix.android.common.view;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A link movement method that follows clickable spans but leaves no selection highlight behind.
 */
public class AntiSelectionSpan extends LinkMovementMethod {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AntiSelectionSpan sInstance;

    public static AntiSelectionSpan getInstance() {
        if (sInstance == null) {
            sInstance = new AntiSelectionSpan();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = super.onTouchEvent(widget, buffer, event);
        // Runs after the parent has handled the touch, so any selection it set around the touched
        // span is dropped before the view is drawn.
        Selection.removeSelection(buffer);
        return handled;
    }
}
