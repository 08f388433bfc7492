package com.dalverix.android.me.mvvm.model;

/**
 * One row of the personal ("me") tab, read by Gson from assets/personal_center.json.
 * tabName is a string resource name; clickUrl a zdgj:// schema; tabType marks the special rows
 * ("login", "logout", and the badge types such as "news").
 */
public class PersonalListItemModel {
    public String tabName;
    public String tabType;
    public String clickUrl;
    /** badge count, shown as "(n)" when not empty and not "0" */
    public String number;
    public boolean canClick = true;
    public boolean show = true;
    public boolean showGap;
    /** whether the row's sub-list (trade login / logout buttons) is unfolded */
    public boolean showList;
}
