package com.dalverix.android.common.businessmodel.http.jsonbean;

import java.util.Map;

/**
 * Market-data subscriptions of the member: pref key to value, stored by HttpAll.
 */
public class UserSubscribeBean {
    private Map<String, String> userSubscribeInfoMap;

    public Map<String, String> getUserSubscribeInfoMap() {
        return userSubscribeInfoMap;
    }

    public void setUserSubscribeInfoMap(Map<String, String> userSubscribeInfoMap) {
        this.userSubscribeInfoMap = userSubscribeInfoMap;
    }
}
