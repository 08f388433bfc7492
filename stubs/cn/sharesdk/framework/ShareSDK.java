/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk, vendor SDK), which no reachable registry serves: looks up
 * a platform by its NAME (see Platform).
 */
package cn.sharesdk.framework;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates each platform on first lookup and caches it by name under a class lock; an unknown name,
 * even null, gets a plain Platform of that name.
 */
public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (GooglePlus.NAME.equals(name)) {
                platform = new GooglePlus();
            } else if (Facebook.NAME.equals(name)) {
                platform = new Facebook();
            } else {
                platform = new Platform(name);
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
