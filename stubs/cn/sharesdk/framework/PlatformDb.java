/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk, vendor SDK): what a platform keeps of the signed-in user.
 * Nobody can sign in here, so it stays empty.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserName() {
        return get("nickname");
    }

    void clear() {
        values.clear();
    }
}
