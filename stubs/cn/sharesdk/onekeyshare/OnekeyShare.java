/*
 * Stand-in for MobTech ShareSDK's one-key share panel (cn.sharesdk.onekeyshare, vendor SDK), which no
 * reachable registry serves. It collects what to share; show() reports through the callback, on the
 * main thread, that sharing (to the chosen platform, or through the panel) can't be done here.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private boolean dialogMode = true;
    private String platform;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDialogMode(boolean dialogMode) {
        this.dialogMode = dialogMode;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform target = ShareSDK.getPlatform(platform != null ? platform : "OnekeyShare");
        target.reportUnavailable(callback, Platform.ACTION_SHARE,
                "sharing \"" + (title != null ? title : url) + "\" to " + target.getName());
    }
}
