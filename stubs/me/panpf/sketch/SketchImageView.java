/*
 * Stand-in for Sketch (me.panpf:sketch, image view), which no reachable registry serves. displayImage
 * loads the image off the main thread from an http(s) URL, a file path or file:// URI, content://,
 * asset:// or drawable:// (a resource id), decoded no larger than the screen, and shows it; with
 * setZoomEnabled(true) a double tap zooms in and out, pinching zooms and dragging pans the zoomed image.
 */
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SketchImageView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final float MAX_SCALE = 4f;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mUri;
    private boolean mZoomEnabled;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads and shows the image at the URI; an empty URI clears the view. */
    public void displayImage(final String uri) {
        mUri = uri;
        if (uri == null || uri.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        final Context context = getContext().getApplicationContext();
        final int maxSize = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        // Each call loads the image again, with no memory or disk cache, so showing the same URI
        // twice reads and decodes it twice; Sketch caches both.
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(context, uri, maxSize);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An earlier load for this view is not cancelled: it runs to the end, and
                        // its bitmap is only dropped here when the URI has changed since. Sketch
                        // cancels the earlier request instead.
                        if (uri.equals(mUri) && bitmap != null) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(Context context, String uri, int maxSize) {
        try {
            byte[] bytes;
            if (uri.startsWith("drawable://")) {
                int resId = Integer.parseInt(uri.substring("drawable://".length()));
                return BitmapFactory.decodeResource(context.getResources(), resId);
            }
            try (InputStream in = open(context, uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (maxSize > 0 && (options.outWidth / (sample * 2) >= maxSize || options.outHeight / (sample * 2) >= maxSize)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IOException | RuntimeException e) {
            Log.w("Sketch", "can't load " + uri + ": " + e);
            return null;
        }
    }

    private static InputStream open(Context context, String uri) throws IOException {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            return connection.getInputStream();
        }
        if (uri.startsWith("asset://")) {
            return context.getAssets().open(uri.substring("asset://".length()));
        }
        if (uri.startsWith("content://") || uri.startsWith("android.resource://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            if (in == null) {
                throw new IOException("no content");
            }
            return in;
        }
        if (uri.startsWith("file://")) {
            return new FileInputStream(Uri.parse(uri).getPath());
        }
        return new FileInputStream(uri);
    }

    public boolean isZoomEnabled() {
        return mZoomEnabled;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
        if (enabled && mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Double tap jumps at once to 2x, or back to 1x from any zoom, with no
                    // animation; Sketch's zoomer animates the change.
                    zoomBy(mScale > 1.01f ? 1f / mScale : 2f, e.getX(), e.getY());
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Panning stops when the finger lifts, because no fling is handled here,
                    // unlike Sketch's zoomer, which flings the zoomed image.
                    if (mScale > 1.01f) {
                        mZoomMatrix.postTranslate(-distanceX, -distanceY);
                        applyMatrix();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return performClick();
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    performLongClick();
                }
            });
        }
        if (!enabled) {
            mScale = 1f;
            mZoomMatrix.reset();
        }
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mZoomMatrix.postScale(factor, factor, focusX, focusY);
        if (mScale <= 1.001f) {
            mZoomMatrix.reset();
        }
        applyMatrix();
    }

    /** Fits the image in the view (centred), then applies the zoom, keeping the image over the view. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (!mZoomEnabled || drawable == null || getWidth() == 0 || getHeight() == 0) {
            if (getScaleType() == ScaleType.MATRIX && !mZoomEnabled) {
                setScaleType(ScaleType.FIT_CENTER);
            }
            return;
        }
        setScaleType(ScaleType.MATRIX);
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mZoomMatrix);
        RectF shown = new RectF(src);
        m.mapRect(shown);
        float dx = 0, dy = 0;
        if (shown.width() <= getWidth()) {
            dx = (getWidth() - shown.width()) / 2 - shown.left;
        } else if (shown.left > 0) {
            dx = -shown.left;
        } else if (shown.right < getWidth()) {
            dx = getWidth() - shown.right;
        }
        if (shown.height() <= getHeight()) {
            dy = (getHeight() - shown.height()) / 2 - shown.top;
        } else if (shown.top > 0) {
            dy = -shown.top;
        } else if (shown.bottom < getHeight()) {
            dy = getHeight() - shown.bottom;
        }
        mZoomMatrix.postTranslate(dx, dy);
        m.postTranslate(dx, dy);
        setImageMatrix(m);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mZoomMatrix == null) {
            return; // called by ImageView's constructor, before this view's fields exist
        }
        mScale = 1f;
        mZoomMatrix.reset();
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mZoomMatrix != null) {
            applyMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomEnabled || mScaleDetector == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
