package com.dalverix.android.service.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the view of one banner page.
 */
public interface MZViewHolder<T> {
    /** Creates the page view; called once per page. */
    View createView(Context context);

    /** Shows data, the item at position of the banner's list, in the view made by createView. */
    void onBind(Context context, int position, T data);
}
