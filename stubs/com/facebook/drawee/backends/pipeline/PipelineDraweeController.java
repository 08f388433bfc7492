/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * shows one ImageRequest in a view: fetches and decodes it through the ImagePipeline, then sets the
 * bitmap on the main thread if the view still shows this controller. The listener hears the request
 * being submitted and the image being set (its info is the Bitmap), or the failure.
 */
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.atomic.AtomicInteger;

public class PipelineDraweeController implements DraweeController {
    private static final AtomicInteger IDS = new AtomicInteger();

    /** Where a controller puts its image: the view. */
    public interface Target {
        boolean isShowing(PipelineDraweeController controller);

        void showBitmap(Bitmap bitmap);
    }

    private final String mId = "controller_" + IDS.incrementAndGet();
    private final ImageRequest mImageRequest;
    private final ControllerListener<Object> mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Bitmap mBitmap;
    private DataSource<CloseableReference<Bitmap>> mDataSource;

    PipelineDraweeController(ImageRequest imageRequest, ControllerListener<Object> listener) {
        mImageRequest = imageRequest;
        mListener = listener;
    }

    public ImageRequest getImageRequest() {
        return mImageRequest;
    }

    /** Starts loading for the target, or shows the image at once when it is already loaded. */
    public void attach(final Target target) {
        if (mImageRequest == null) {
            return;
        }
        if (mBitmap != null) {
            target.showBitmap(mBitmap);
            return;
        }
        if (mDataSource != null) {
            return;
        }
        if (mListener != null) {
            mListener.onSubmit(mId, null);
        }
        mDataSource = Fresco.getImagePipeline().fetchDecodedBitmap(mImageRequest, null);
        mDataSource.subscribe(new BaseDataSubscriber<CloseableReference<Bitmap>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<Bitmap>> dataSource) {
                CloseableReference<Bitmap> ref = dataSource.getResult();
                if (ref == null) {
                    return;
                }
                mBitmap = ref.get();
                ref.close();
                if (target.isShowing(PipelineDraweeController.this)) {
                    target.showBitmap(mBitmap);
                }
                if (mListener != null) {
                    mListener.onFinalImageSet(mId, mBitmap, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<Bitmap>> dataSource) {
                mDataSource = null;
                if (mListener != null) {
                    mListener.onFailure(mId, dataSource.getFailureCause());
                }
            }
        }, new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                mMainHandler.post(command);
            }
        });
    }

    @Override
    public String toString() {
        return "PipelineDraweeController{" + mId + ", " + mImageRequest + "}";
    }
}
