/*
 * Captures an activity window or a single view as a bitmap, optionally frames it with a top and a
 * bottom image, and writes bitmaps to PNG files. Captures come from a view's drawing cache, from
 * measuring and drawing a view at its unconstrained size, or from drawing a NestedScrollView's
 * full content. Framing passes the capture through BitmapUtil.mergeBitmap_TB once per supplied
 * image, which recycles its inputs, so the top and bottom bitmaps are consumed. imageBitmap ties
 * capture and framing together with two bundled images, and saveImageToGallery stores a bitmap and
 * asks the media scanner to index it.
 */
package com.dalverix.android.common.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.dalverix.android.common.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @description: 截屏
 */
public class ScreenShotUtil {
    /**
     * 截屏并保存为文件
     *
     * @param activity
     */
    public static void screenShot(Activity activity) {
        // The decor view is the root of the window, so the capture covers the whole window
        // content.
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap shotBitmap = Bitmap.createBitmap(decorView.getDrawingCache());
        if (shotBitmap != null) {
            try {
                // The millisecond timestamp in the file name keeps repeated captures from
                // overwriting each other.
                String filePath = Environment.getExternalStorageDirectory().getPath()
                        + File.separator +
                        "zdScreenShot" + System.currentTimeMillis() + ".png";
                // From API level 30 the file goes into an img folder under the app-specific
                // external files directory instead of the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    filePath = activity.getExternalFilesDir(null).getPath() + "/img" + File.separator +
                            "zdScreenShot" + System.currentTimeMillis() + ".png";
                }
                File phoneFile = new File(filePath);
                // The result of mkdirs is not checked; if the folder cannot be made, the
                // FileOutputStream below throws and the exception is caught.
                phoneFile.getParentFile().mkdirs();

                FileOutputStream fosPhone = new FileOutputStream(phoneFile);

                try {
                    shotBitmap.compress(Bitmap.CompressFormat.PNG, 100, fosPhone);
                    fosPhone.flush();
                } finally {
                    // The stream is closed even when compress or flush throws; any exception is
                    // printed below and the method returns normally.
                    fosPhone.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 截屏，并在上下拼接图片
     *
     * @param activity
     * @param topBitmap    顶部logo
     * @param bottomBitmap 底部图片
     */
    public static Bitmap screenShot(Activity activity, Bitmap topBitmap, Bitmap bottomBitmap) {
        if (activity == null) {
            return null;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap shotBitmap = Bitmap.createBitmap(decorView.getDrawingCache());
        // The copy already exists, so the cache can be released before merging.
        decorView.destroyDrawingCache();
        if (topBitmap != null) {
            // The top image goes above the screenshot, and the bottom image below the combined
            // result, each pair scaled to the wider width; every merge recycles its inputs.
            shotBitmap = BitmapUtil.mergeBitmap_TB(topBitmap, shotBitmap, true);
        }
        if (bottomBitmap != null) {
            shotBitmap = BitmapUtil.mergeBitmap_TB(shotBitmap, bottomBitmap, true);
        }
        return shotBitmap;
    }

    /**
     * WebView 等截屏
     * 进行截屏拼图
     */
    public static Bitmap viewShot(View vSrc, Bitmap topBitmap, Bitmap bottomBitmap,
                                  boolean shotNestedScrollView) {

        vSrc.setDrawingCacheEnabled(true);
        vSrc.buildDrawingCache();
        Bitmap shotBitmap = null;

        // With the flag set, the capture covers full content: all of a NestedScrollView's
        // children, or any other view at its unconstrained measured size. Without it, only the
        // view's current drawing cache is copied.
        if (shotNestedScrollView) {
            if (vSrc instanceof NestedScrollView) {
                shotBitmap = shotNestedScrollView((NestedScrollView) vSrc);
            } else {
                shotBitmap = viewShot(vSrc);
            }
        } else {
            vSrc.setDrawingCacheEnabled(true);
            vSrc.buildDrawingCache();
            shotBitmap = Bitmap.createBitmap(vSrc.getDrawingCache());
            vSrc.destroyDrawingCache();
        }
        if (topBitmap != null) {
            // These merges scale to the narrower width, unlike the activity capture. A null
            // capture from the full-content paths makes mergeBitmap_TB log and return null.
            shotBitmap = BitmapUtil.mergeBitmap_TB(topBitmap, shotBitmap, false);
        }
        if (bottomBitmap != null) {
            shotBitmap = BitmapUtil.mergeBitmap_TB(shotBitmap, bottomBitmap, false);
        }
        return shotBitmap;
    }

    /**
     * WebView 截屏
     *
     * @param vSrc
     * @return
     */
    public static Bitmap viewShot(final View vSrc) {
        if (vSrc == null) {
            return null;
        }
        Bitmap bitmap = null;
        vSrc.setDrawingCacheEnabled(true);
        vSrc.buildDrawingCache();
        int width = 0;
        int height = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs let the view report its full desired size rather than its laid-out
        // size, so the bitmap can be taller than the visible area.
        vSrc.measure(widthMeasureSpec, heightMeasureSpec);
        // A view measuring zero in either dimension yields null, since a zero-sized bitmap cannot
        // be created.
        if (vSrc.getMeasuredWidth() <= 0 || vSrc.getMeasuredHeight() <= 0) {
            return bitmap;
        }

        try {
            bitmap = Bitmap.createBitmap(vSrc.getMeasuredWidth(),
                    vSrc.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // After the first OutOfMemoryError, a garbage collection is requested and the
            // allocation retried once; a second failure returns null.
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(vSrc.getMeasuredWidth(),
                        vSrc.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1) {
                return bitmap;
            }
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, bitmap.getHeight(), paint);
        // The view draws itself onto the new bitmap starting at its origin.
        vSrc.draw(canvas);
        return bitmap;
    }

    /**
     * 截取 NestedScrollView 的完整内容，子 View 会被设置背景色
     *
     * @param scrollView
     * @return
     */
    public static Bitmap shotNestedScrollView(NestedScrollView scrollView) {
        try {
            Bitmap bitmap;
            int h = 0;
            if (scrollView == null) {
                return null;
            }
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                // Summing child heights gives the full scrolled content height rather than the
                // viewport height.
                h += scrollView.getChildAt(i).getHeight();
                // The background change stays on the children after the call, so their on-screen
                // appearance changes too.
                scrollView.getChildAt(i).setBackgroundResource(R.color.new_bg_centent2);
            }
            // Only OutOfMemoryError is caught; a zero total height or width makes createBitmap
            // throw IllegalArgumentException, which propagates.
            bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            scrollView.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError error) {
            return null;
        }


    }


    /**
     * 截图并加上顶部logo与底部图片
     **/
    public static Bitmap imageBitmap(Context context, View rlContent, boolean baseOnMaxWidth) {
        // Both framing images are decoded fresh on each call, which matters because the merge
        // steps recycle them.
        Bitmap bitmapTop = BitmapUtil.intToBitmap(context, R.mipmap.image_share_logo);
        Bitmap bitmapBottom = BitmapUtil.intToBitmap(context, R.mipmap.image_share_bottom);

        Bitmap bitmapShare = null;
        if (rlContent == null) {
            // Without a content view, context must be an Activity, or the cast throws
            // ClassCastException.
            bitmapShare = ScreenShotUtil.screenShot((Activity) context, bitmapTop,
                    bitmapBottom);
        } else {
            bitmapShare = ScreenShotUtil.viewShot(rlContent, bitmapTop,
                    bitmapBottom, baseOnMaxWidth);
        }
        return bitmapShare;
    }

    /**
     * 保存到系统图库
     */
    public static String saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/NewMtrader_zhida/screenshot"
                + File.separator + "zdScreenShot" + System.currentTimeMillis() + ".png";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = context.getExternalFilesDir(null).getPath() + "/img"
                    + File.separator + "zdScreenShot" + System.currentTimeMillis() + ".png";
        }

        File appDir = new File(path);
        if (!appDir.exists()) {
            // The parent folder is created only when the file is new, which is almost always the
            // case given the timestamped name.
            appDir.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        // 发送图片到相册
        try {
            fos = new FileOutputStream(appDir);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The ACTION_MEDIA_SCANNER_SCAN_FILE broadcast asks the media scanner to index the
            // file so gallery apps can list it.
            fos.flush();
            // 通知系统相册刷新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(appDir.getPath()))));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Failure to open or write returns null; success returns the path that was written.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * Plain holder that pairs a bitmap with a file path, with only getters and setters.
     */
    public static class BitmapBean {
        private Bitmap bitmap;
        private String filePath;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
