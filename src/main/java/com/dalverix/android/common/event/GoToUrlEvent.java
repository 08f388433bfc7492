package com.dalverix.android.common.event;

/** Open a page: classify says which kind of target, url holds its address or parameters. */
public class GoToUrlEvent {
    private final int classify;
    private final String url;

    public GoToUrlEvent(int classify, String url) {
        this.classify = classify;
        this.url = url;
    }

    public int getClassify() { return classify; }
    public String getUrl() { return url; }
}
