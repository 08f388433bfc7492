/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * what to fetch (the source URI) and how large to decode it.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {
    private final Uri mSourceUri;
    private final ResizeOptions mResizeOptions;

    ImageRequest(ImageRequestBuilder builder) {
        mSourceUri = builder.getSourceUri();
        mResizeOptions = builder.getResizeOptions();
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    }

    public Uri getSourceUri() {
        return mSourceUri;
    }

    public ResizeOptions getResizeOptions() {
        return mResizeOptions;
    }

    @Override
    public String toString() {
        return "ImageRequest{uri=" + mSourceUri + ", resizeOptions=" + mResizeOptions + "}";
    }
}
