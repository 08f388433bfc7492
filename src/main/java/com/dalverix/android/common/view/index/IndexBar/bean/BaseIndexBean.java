package com.dalverix.android.common.view.index.IndexBar.bean;

import com.dalverix.android.common.view.index.suspension.ISuspensionInterface;
import com.dalverix.android.me.utils.CharacterParser;

import java.util.Locale;

/**
 * The base of items listed with an {@link com.dalverix.android.common.view.index.IndexBar.widget.IndexBar}:
 * the index tag they are grouped under; an item given none goes under the upper-case first letter of
 * its target's pinyin, '#' if that is not a letter.
 */
public abstract class BaseIndexBean implements ISuspensionInterface {
    private String baseIndexTag;

    /** The text whose pinyin gives the tag of an item given none. */
    public abstract String getTarget();

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    @Override
    public String getSuspensionTag() {
        if (baseIndexTag == null) {
            String pinyin = new CharacterParser().getSelling(getTarget()).toUpperCase(Locale.ROOT);
            baseIndexTag = pinyin.matches("[A-Z].*") ? pinyin.substring(0, 1) : "#";
        }
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
