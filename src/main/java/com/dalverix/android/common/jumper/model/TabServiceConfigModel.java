package com.dalverix.android.common.jumper.model;

/**
 * One entry of tab_service.json (assets): a tile of the service tab.
 */
public class TabServiceConfigModel {
    public String tabType;
    /** A string resource name. */
    public String tabName;
    /** A drawable or mipmap resource name. */
    public String res;
    /** An in-app link (zdgj://...). */
    public String clickUrl;
    public boolean show = true;
}
