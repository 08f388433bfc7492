package com.dalverix.android.common.jumper.model;

import java.util.List;

/**
 * market.json (assets): the buttons shown above each market list.
 */
public class MarketConfigModel {
    public MarketSingleModel future;
    public MarketSingleModel hk;
    public MarketSingleModel us;
    public MarketSingleModel kr;
    public MarketSingleModel sg;
    public MarketSingleModel sh;
    public MarketSingleModel sz;

    public static class MarketSingleModel {
        public List<MarketButtonModel> buttonList;
    }

    public static class MarketButtonModel {
        /** A string resource name. */
        public String name;
        /** A drawable or mipmap resource name. */
        public String res;
        /** An in-app link (zdgj://...). */
        public String clickUrl;
    }
}
