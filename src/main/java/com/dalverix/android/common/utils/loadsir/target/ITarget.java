package com.dalverix.android.common.utils.loadsir.target;

import com.dalverix.android.common.utils.loadsir.callback.Callback;
import com.dalverix.android.common.utils.loadsir.core.LoadLayout;

/**
 * A kind of thing whose content a LoadLayout can wrap: equals(target) tells whether this kind
 * takes the target, replaceView puts the LoadLayout in its place.
 */
public interface ITarget {

    boolean equals(Object target);

    LoadLayout replaceView(Object target, Callback.OnReloadListener listener);
}
