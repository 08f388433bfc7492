/*
 * Slides a LinearLayout along X, opening from 0 out to transX and closing from transX back to 0,
 * each over 10 ms so the shift looks almost instant.
 */
package com.drateren.newmtrader.utils;

import android.animation.ObjectAnimator;
import android.widget.LinearLayout;

public class AnimUtils {

    public static void openDrawerLayoutTransAnim(LinearLayout view, int transX) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0, transX);
        translationX.setDuration(10);
        translationX.start();
    }

    public static void closeDrawerLayoutTransAnim(LinearLayout view, int transX) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", transX, 0);
        translationX.setDuration(10);
        translationX.start();
    }
}
