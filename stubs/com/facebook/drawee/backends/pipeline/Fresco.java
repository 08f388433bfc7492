/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * the entry point: initialize sets up the (plain Java) ImagePipeline; newDraweeControllerBuilder makes
 * controllers for SimpleDraweeView. Using it uninitialized sets it up with the default settings.
 */
package com.facebook.drawee.backends.pipeline;

import android.app.Application;
import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {
    private static volatile ImagePipeline sImagePipeline;

    private Fresco() {
    }

    public static synchronized void initialize(Context context, ImagePipelineConfig imagePipelineConfig) {
        sImagePipeline = new ImagePipeline(imagePipelineConfig != null
                ? imagePipelineConfig : ImagePipelineConfig.newBuilder(context).build());
    }

    public static ImagePipeline getImagePipeline() {
        if (sImagePipeline == null) {
            synchronized (Fresco.class) {
                if (sImagePipeline == null) {
                    initialize(currentApplication(), null);
                }
            }
        }
        return sImagePipeline;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Fresco was not initialized", e);
        }
    }
}
