package com.dalverix.android.common.view.pickerview.listener;

import android.view.View;

/**
 * Wires the caller's own picker layout (its title and buttons) once it is inflated.
 */
public interface CustomListener {
    void customLayout(View v);
}
