/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * builds a controller for an image request (or a URI). An old controller for the same source is reused,
 * so a view that is given the same image again does not load it again.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest mImageRequest;
    private DraweeController mOldController;
    private ControllerListener<Object> mControllerListener;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        mImageRequest = imageRequest;
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        mImageRequest = ImageRequest.fromUri(uri);
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        mOldController = oldController;
        return this;
    }

    @SuppressWarnings("unchecked")
    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<?> controllerListener) {
        mControllerListener = (ControllerListener<Object>) controllerListener;
        return this;
    }

    public DraweeController build() {
        if (mOldController instanceof PipelineDraweeController && mControllerListener == null) {
            ImageRequest old = ((PipelineDraweeController) mOldController).getImageRequest();
            if (old != null && mImageRequest != null && old.getSourceUri().equals(mImageRequest.getSourceUri())
                    && String.valueOf(old.getResizeOptions()).equals(String.valueOf(mImageRequest.getResizeOptions()))) {
                return mOldController;
            }
        }
        return new PipelineDraweeController(mImageRequest, mControllerListener);
    }
}
