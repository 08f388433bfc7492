/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk, vendor SDK), which no reachable registry serves: the
 * GooglePlus platform (see Platform: nothing can be shared or signed in with here).
 */
package cn.sharesdk.google;

import cn.sharesdk.framework.Platform;

public class GooglePlus extends Platform {
    public static final String NAME = "GooglePlus";

    public GooglePlus() {
        super(NAME);
    }
}
