package com.dalverix.android.common.tag;

/** Tag set on a dialog's views to say which dialog and which item they belong to. */
public class DialogTag {
    public int mType;
    public Object mData;

    public DialogTag() {
    }

    public DialogTag(int type) {
        this.mType = type;
    }

    public DialogTag(int type, Object data) {
        this.mType = type;
        this.mData = data;
    }
}
