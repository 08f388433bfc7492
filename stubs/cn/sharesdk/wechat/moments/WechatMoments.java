/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk, vendor SDK), which no reachable registry serves: the
 * WechatMoments platform (see Platform: nothing can be shared or signed in with here).
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
