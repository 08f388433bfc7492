package com.dalverix.android.common.jumper.model;

import java.util.HashMap;

/**
 * One parsed in-app link: "zdgj://mainPath/sub?key=value&..." as PushURLDataParser splits it.
 */
public class URLInfoModel {
    /** The whole link as given. */
    public String url;
    /** The schema part, "zdgj://". */
    public String host;
    /** The first path segment; it names the jump page. */
    public String mainPath;
    /** The rest of the path from its first "/", or null. */
    public String subPath;
    /** The query parameters. */
    public final HashMap<String, String> params = new HashMap<>();

    /**
     * The key that the jump page was registered under (PushJumpPageReader.registerJumpPage):
     * the main path.
     */
    public String getUniqueJumpPageName() {
        return mainPath == null ? "" : mainPath;
    }

    @Override
    public String toString() {
        return "URLInfoModel{url=" + url + ", mainPath=" + mainPath + ", subPath=" + subPath + ", params=" + params + "}";
    }
}
