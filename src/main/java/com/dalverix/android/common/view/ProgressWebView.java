package com.dalverix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dalverix.android.common.utils.DensityUtil;

/**
 * A WebView with a thin progress bar along its top edge (the pages' WebChromeClients drive
 * {@link #progressbar}) and the title of the loaded page.
 */
public class ProgressWebView extends WebView {
    public ProgressBar progressbar;
    private String mTitle;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 3)));
        addView(progressbar);
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
