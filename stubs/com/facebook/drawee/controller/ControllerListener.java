/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * hears a controller's image request being submitted, its image being set, or the request failing.
 */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {
    void onSubmit(String id, Object callerContext);

    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    void onFailure(String id, Throwable throwable);

    void onRelease(String id);
}
