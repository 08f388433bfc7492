package com.dalverix.android.service.widget.banner.holder;

/**
 * Gives MZBannerView a new view holder for each page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
