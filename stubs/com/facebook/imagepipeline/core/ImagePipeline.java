/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM.
 * The pipeline in plain Java: fetches an image's bytes on a background thread from http(s), a file
 * (path or file://), content:// or android.resource://, res:///<id> or asset:///<path>, keeps recent
 * ones in a memory cache (clearCaches empties it), and decodes them with BitmapFactory, down to the
 * request's ResizeOptions when the config enables downsampling.
 */
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePipeline {
    private static final int CACHE_BYTES = 8 * 1024 * 1024;

    private final ImagePipelineConfig mConfig;
    /**
     * Only encoded bytes are cached, in memory, up to 8 MiB keyed by the URI string; there is no
     * disk cache and no decoded-bitmap cache as in Fresco, so each fetchDecodedBitmap decodes the
     * bytes again.
     */
    private final LruCache<String, byte[]> mEncodedCache = new LruCache<String, byte[]>(CACHE_BYTES) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };
    private final ExecutorService mIoExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FrescoIoBoundExecutor-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public ImagePipeline(ImagePipelineConfig config) {
        mConfig = config;
    }

    /** The image's encoded bytes. */
    public DataSource<CloseableReference<PooledByteBuffer>> fetchEncodedImage(final ImageRequest imageRequest, Object callerContext) {
        // callerContext is ignored in this stub, while Fresco passes it on to the listeners of the
        // request.
        final SimpleDataSource<CloseableReference<PooledByteBuffer>> dataSource = SimpleDataSource.create();
        mIoExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = loadBytes(imageRequest.getSourceUri());
                    dataSource.setResult(CloseableReference.<PooledByteBuffer>of(new ByteArrayPooledByteBuffer(bytes)));
                } catch (IOException | RuntimeException e) {
                    dataSource.setFailure(e);
                }
            }
        });
        return dataSource;
    }

    /** The image decoded to a Bitmap (what a SimpleDraweeView shows). */
    public DataSource<CloseableReference<Bitmap>> fetchDecodedBitmap(final ImageRequest imageRequest, Object callerContext) {
        final SimpleDataSource<CloseableReference<Bitmap>> dataSource = SimpleDataSource.create();
        mIoExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = loadBytes(imageRequest.getSourceUri());
                    Bitmap bitmap = decode(bytes, mConfig.isDownsampleEnabled() ? imageRequest.getResizeOptions() : null);
                    if (bitmap == null) {
                        throw new IOException("not an image: " + imageRequest.getSourceUri());
                    }
                    dataSource.setResult(CloseableReference.of(bitmap));
                } catch (IOException | RuntimeException e) {
                    dataSource.setFailure(e);
                }
            }
        });
        return dataSource;
    }

    /** Forgets the cached images, so the next fetch loads them again. */
    public void clearCaches() {
        // Only this memory cache is emptied here; Fresco's clearCaches also clears its disk
        // caches.
        mEncodedCache.evictAll();
    }

    private static Bitmap decode(byte[] bytes, ResizeOptions resize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (resize != null && resize.width > 0 && resize.height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= resize.width && options.outHeight / (sample * 2) >= resize.height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private byte[] loadBytes(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no uri");
        }
        String key = uri.toString();
        byte[] cached = mEncodedCache.get(key);
        if (cached != null) {
            return cached;
        }
        byte[] bytes;
        try (InputStream in = open(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        }
        mEncodedCache.put(key, bytes);
        return bytes;
    }

    private InputStream open(Uri uri) throws IOException {
        Context context = mConfig.getContext();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "http":
            case "https": {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    connection.disconnect();
                    throw new IOException("HTTP " + code + " for " + uri);
                }
                return connection.getInputStream();
            }
            case "content":
            case "android.resource": {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new IOException("no content for " + uri);
                }
                return in;
            }
            case "res": {
                String id = uri.getLastPathSegment();
                return context.getResources().openRawResource(Integer.parseInt(id));
            }
            case "asset": {
                String path = uri.getPath() == null ? "" : uri.getPath();
                return context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
            }
            case "file":
                return new FileInputStream(uri.getPath());
            case "":
                return new FileInputStream(uri.toString());
            default:
                throw new IOException("unsupported uri " + uri);
        }
    }
}
