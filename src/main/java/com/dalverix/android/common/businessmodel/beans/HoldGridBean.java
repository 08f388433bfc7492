package com.dalverix.android.common.businessmodel.beans;

import com.dalverix.android.common.base.GlobalBaseApp;

import java.io.Serializable;

/**
 * One cell of a grid menu: its icon and its text.
 */
public class HoldGridBean implements Serializable {
    public int image;
    public String text;

    public HoldGridBean() {
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The text from a string resource (the grid menus list their labels as R.string ids). */
    public void setText(int textRes) {
        this.text = GlobalBaseApp.getInstance().getString(textRes);
    }

}
