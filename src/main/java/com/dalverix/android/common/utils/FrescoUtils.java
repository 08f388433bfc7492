/*
 * Wraps Fresco for two jobs: loading a URL into a SimpleDraweeView, optionally decoded at a
 * reduced size, and fetching a URL's encoded bytes so they can be written to a file. Both
 * showThumb variants first call initialize, which sets Fresco up once per process with
 * downsampling on, guarded by a static flag; frescoDownloadImg does not call initialize itself.
 * frescoDownloadImg reports the written file or a failure through OnGetFrescoImgListener on the
 * activity's UI thread.
 */
package com.dalverix.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrescoUtils {
    private static boolean isInit;

    /**
     * A null or empty URL or a null view returns without touching the view, so any image already
     * shown stays. The two sizes are dp values turned into pixels by DensityUtil.dip2px and passed
     * as ResizeOptions, so decoding is scaled down toward that box. Passing the old controller
     * lets Fresco reuse it.
     */
    public static void showThumb(SimpleDraweeView mSimpleDraweeView, String url, int size_mini_width, int size_mini_height) {

        if (url == null || "".equals(url)) return;
        if (mSimpleDraweeView == null) return;

        // 配置图片初始化
        initialize(mSimpleDraweeView.getContext());

        int width = DensityUtil.dip2px(mSimpleDraweeView.getContext(), size_mini_width);
        int height = DensityUtil.dip2px(mSimpleDraweeView.getContext(), size_mini_height);

        LogUtils.e("FrescoUtils----------width = " + width + " height = " + height);

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse((url)))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(mSimpleDraweeView.getController())
                .setControllerListener(new BaseControllerListener())
                .build();
        mSimpleDraweeView.setController(controller);
    }

    /**
     * Same as the sized variant, but the image decodes at its own size.
     */
    public static void showThumb(SimpleDraweeView mSimpleDraweeView, String url) {

        if (url == null || "".equals(url)) return;
        if (mSimpleDraweeView == null) return;

        // 配置图片初始化
        initialize(mSimpleDraweeView.getContext());

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse((url)))
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(mSimpleDraweeView.getController())
                .setControllerListener(new BaseControllerListener())
                .build();
        mSimpleDraweeView.setController(controller);
    }

    /**
     * Runs Fresco.initialize only on the first call, and later calls return at once. Downsampling
     * is enabled so that the ResizeOptions set in showThumb can shrink decoding.
     */
    public static void initialize(Context context) {
        if (isInit)
            return;

        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)//缩略图的压缩设置
                .build()
        );
        isInit = true;
    }

    /**
     * An empty URL returns without calling either listener. The fetch uses the activity as its
     * caller context, and its callbacks run on a new single-thread executor that is shut down once
     * a finished result or a failure arrives.
     */
    public static void frescoDownloadImg(Activity activity, String url, String filePath, OnGetFrescoImgListener onGetFrescoImgListener) {
        if (CommonUtils.isEmpty(url))
            return;

        Uri uri = Uri.parse(url);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Fresco.getImagePipeline()
                .fetchEncodedImage(ImageRequestBuilder.newBuilderWithSource(uri).build(), activity)
                .subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    @Override
                    public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        // Intermediate progress updates are skipped, so only the final result is
                        // written.
                        if (!dataSource.isFinished()) {
                            return;
                        }
                        executor.shutdown();
                        CloseableReference<PooledByteBuffer> result = dataSource.getResult();
                        // A null final result calls neither listener. The reference is cloned
                        // before its buffer is wrapped as a stream, and both are closed after the
                        // UI callback is posted. The write itself runs on the executor thread, and
                        // the file that FileUtils returns is passed on as is.
                        if (result != null) {
                            CloseableReference<PooledByteBuffer> cloneReference = result.clone();
                            PooledByteBuffer pooledByteBuffer = cloneReference.get();
                            PooledByteBufferInputStream pooledByteBufferInputStream = new PooledByteBufferInputStream(pooledByteBuffer);

                            File file = FileUtils.writeFromInputToSD(filePath, pooledByteBufferInputStream);

                            // The Thread object serves only as a Runnable here. runOnUiThread runs
                            // it on the main thread, so the listener can touch views.
                            activity.runOnUiThread(new Thread(() -> {
                                if (onGetFrescoImgListener != null) {
                                    onGetFrescoImgListener.getFrescoImgByteSuccess(file);
                                }
                            }));
                            result.close();
                            cloneReference.close();
                        }
                    }
                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        executor.shutdown();
                        activity.runOnUiThread(new Thread(() -> {
                            if (onGetFrescoImgListener != null) {
                                onGetFrescoImgListener.getFrescoImgByteFail();
                            }
                        }));
                    }
                }, executor);
    }

    public interface OnGetFrescoImgListener {
        void getFrescoImgByteSuccess(File file);
        void getFrescoImgByteFail();
    }

}
