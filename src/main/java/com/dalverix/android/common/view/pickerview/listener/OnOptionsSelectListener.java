package com.dalverix.android.common.view.pickerview.listener;

import android.view.View;

/**
 * The picked positions of the one to three option wheels.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
