/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk, vendor SDK), which no reachable registry serves: the
 * SinaWeibo platform (see Platform: nothing can be shared or signed in with here).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
