/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * the pipeline's settings (downsampling to the requested size).
 */
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineConfig {
    private final Context mContext;
    private final boolean mDownsampleEnabled;

    private ImagePipelineConfig(Builder builder) {
        mContext = builder.mContext;
        mDownsampleEnabled = builder.mDownsampleEnabled;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isDownsampleEnabled() {
        return mDownsampleEnabled;
    }

    /**
     * Only the context and the downsampling flag can be set in this stub; Fresco's builder offers
     * many more options.
     */
    public static class Builder {
        private final Context mContext;
        private boolean mDownsampleEnabled;

        private Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            mDownsampleEnabled = downsampleEnabled;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
