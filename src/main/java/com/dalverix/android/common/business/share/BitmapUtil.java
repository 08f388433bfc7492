/*
 * Composes, converts and slices Android bitmaps for sharing images. Three merge methods draw onto
 * a copied or new canvas. One stretches a front image over a back image. The other two place
 * images side by side or top to bottom, after scaling one to a shared height or width. Each merge
 * logs and returns null when an input is null or recycled. A resource loader decodes a drawable id
 * into a bitmap, and a slicer cuts a tall bitmap into strips of fixed height.
 */
package com.dalverix.android.common.business.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.dalverix.android.common.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 绘制bitmap
 */
public class BitmapUtil {
    /**
     * Log tag used for every LogUtils message in this class.
     */
    private static String TAG = "BitmapUtil........";
    /**
     * Strip height in pixels for turnBitmapIntoPieces; every strip except the last is exactly this
     * tall.
     */
    private static final int BITMAP_CROP_HEIGHT = 800;

    /**
     * 图片合成
     */
    public static Bitmap mergeBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        // Recycled bitmaps cannot be read or drawn, so they are rejected the same way as null.
        if (backBitmap == null || backBitmap.isRecycled()
                || frontBitmap == null || frontBitmap.isRecycled()) {
            LogUtils.i(TAG, "backBitmap=" + backBitmap
                    + ";frontBitmap=" + frontBitmap);
            return null;
        }
        // Copying into a mutable ARGB_8888 bitmap leaves backBitmap untouched and gives the Canvas
        // a surface it may draw on.
        Bitmap bitmap = backBitmap.copy(Bitmap.Config.ARGB_8888 , true);
        Canvas canvas = new Canvas(bitmap);

        //frontBitmap要画的frontBitmap大小位置
        //backBitmap要画到的backBitmap的位置
        Rect dst = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
        // The whole front image is stretched to the back image's full size, so differing aspect
        // ratios distort; e.g. a 200x150 front over a 400x300 back is drawn at 2x.
        canvas.drawBitmap(frontBitmap, new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight()), dst, null);
        return bitmap;
    }

    /**
     * 图片左右合成
     *
     * @param leftBitmap    位于左侧的图片
     * @param rightBitmap   位于右侧的图片
     * @param baseMaxHeight 是否以最大高度为基准
     * @return
     */
    public static Bitmap mergeBitmap_LR(Bitmap leftBitmap, Bitmap rightBitmap,
                                        boolean baseMaxHeight) {
        if (leftBitmap == null || leftBitmap.isRecycled()
                || rightBitmap == null || rightBitmap.isRecycled()) {
            LogUtils.i(TAG, "leftBitmap=" + leftBitmap
                    + ";rightBitmap=" + rightBitmap);
            return null;
        }
        //比较高度
        int height;
        // Picks the common height: true scales the shorter image up, false scales the taller one
        // down.
        if (baseMaxHeight) {
            height = Math.max(leftBitmap.getHeight(), rightBitmap.getHeight());
        } else {
            height = Math.min(leftBitmap.getHeight(), rightBitmap.getHeight());
        }
        //高度不同者做对应缩放
        if (leftBitmap.getHeight() != height) {
            //按基准高度等比缩放
            int width = (int) (leftBitmap.getWidth() * 1.0f / leftBitmap.getHeight() * height);
            // Because height equals one input's height, at most one image needs scaling. Example:
            // left 200x100, right 300x150 and baseMaxHeight true give height 150; left becomes
            // 300x150 and the result is 600x150. The cast truncates any fractional width.
            leftBitmap = Bitmap.createScaledBitmap(leftBitmap, width, height, false);
        } else if (rightBitmap.getHeight() != height) {
            //按基准高度等比缩放
            int width = (int) (rightBitmap.getWidth() * 1.0f / rightBitmap.getHeight() * height);
            rightBitmap = Bitmap.createScaledBitmap(rightBitmap, width, height, false);
        }

        //合成后的总宽度
        int width = leftBitmap.getWidth() + rightBitmap.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect leftSrc = new Rect(0, 0,
                leftBitmap.getWidth(), leftBitmap.getHeight());
        Rect rightSrc = new Rect(0, 0,
                rightBitmap.getWidth(), rightBitmap.getHeight());

        // The right image starts where the possibly scaled left image ends, so the two meet with
        // no gap.
        Rect rightDst = new Rect(leftBitmap.getWidth(), 0,
                width, height);

        // Reusing leftSrc as the destination draws the left image unscaled at the origin.
        canvas.drawBitmap(leftBitmap, leftSrc, leftSrc, null);
        canvas.drawBitmap(rightBitmap, rightSrc, rightDst, null);
        return bitmap;
    }

    /**
     * 图片上下合成
     *
     * @param topBitmap     位于上测的图片
     * @param bottomBitmap  位于下侧图片
     * @param baseMaxWidth 是否以最大宽度为基准
     * @return
     */
    public static Bitmap mergeBitmap_TB(Bitmap topBitmap, Bitmap bottomBitmap,
                                        boolean baseMaxWidth) {
        if (topBitmap == null || topBitmap.isRecycled()
                || bottomBitmap == null || bottomBitmap.isRecycled()) {
            LogUtils.i(TAG, "topBitmap=" + topBitmap
                    + ";bottomBitmap=" + bottomBitmap);
            return null;
        }
        //比较宽度
        int width;
        // Same choice as in mergeBitmap_LR, applied to widths instead of heights.
        if (baseMaxWidth) {
            width = Math.max(topBitmap.getWidth(), bottomBitmap.getWidth());
        } else {
            width = Math.min(topBitmap.getWidth(), bottomBitmap.getWidth());
        }

        //缩放
        if (topBitmap.getWidth() != width) {
            //按基准宽度等比缩放
            int height = (int) (topBitmap.getHeight() * 1.0f / topBitmap.getWidth() * width);
            topBitmap = Bitmap.createScaledBitmap(topBitmap, width, height, false);
        } else if (bottomBitmap.getWidth() != width) {
            //按基准宽度等比缩放
            int height = (int) (bottomBitmap.getHeight() * 1.0f / bottomBitmap.getWidth() * width);
            // Example: top 720 wide, bottom 1080x600 and baseMaxWidth false give width 720; the
            // bottom becomes 720x400, so the result is 720 wide and the top height plus 400 tall.
            bottomBitmap = Bitmap.createScaledBitmap(bottomBitmap, width, height, false);
        }

        //合成后的总高度
        int height = topBitmap.getHeight() + bottomBitmap.getHeight();
        // RGB_565 has no alpha channel, so transparent pixels of either input come out opaque in
        // the result.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Rect leftSrc = new Rect(0, 0,
                topBitmap.getWidth(), topBitmap.getHeight());
        Rect rightSrc = new Rect(0, 0,
                bottomBitmap.getWidth(), bottomBitmap.getHeight());

        Rect rightDst = new Rect(0, topBitmap.getHeight(),
                width, height);

        canvas.drawBitmap(topBitmap, leftSrc, leftSrc, null);
        canvas.drawBitmap(bottomBitmap, rightSrc, rightDst, null);

        // Both inputs are recycled. When no scaling happened these are the caller's own bitmaps,
        // so callers must not use them after this call. When one was scaled, only its scaled copy
        // is recycled here.
        if (!topBitmap.isRecycled()) {
            topBitmap.recycle();
        }
        if (!bottomBitmap.isRecycled()) {
            bottomBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * 将原始的drawable图片，转换bitmap
     *
     * @param context
     * @param pic
     * @return
     */
    public static Bitmap intToBitmap(Context context, int pic) {
        //这里面要 与 Resoucce的resId对应
        Resources resources = context.getResources();
        // Resources.openRawResource throws Resources.NotFoundException for an unknown id, so pic
        // must be a valid resource id.
        InputStream inputStream = resources.openRawResource(pic);
        try {
            // The BitmapDrawable constructor decodes the stream right away, which is why the
            // stream can be closed before the bitmap is returned.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, inputStream);
            return bitmapDrawable.getBitmap();
        } finally {
            try {
                // A failed close is only logged; the decoded bitmap is still returned.
                inputStream.close();
            } catch (IOException e) {
                LogUtils.i(TAG, "close inputStream failed: " + e);
            }
        }
    }

    /**
     * 将bitmap按固定高度切成若干份
     *
     * @param bitmap
     * @return
     */
    public static List<Bitmap> turnBitmapIntoPieces(Bitmap bitmap) {
        List<Bitmap> beans = new ArrayList<>();
        // A null input yields an empty, non-null list.
        if (bitmap == null) {
            return beans;
        }
        //通过高度来切割
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int yOffset = 0;
        // Strict greater-than leaves a final remainder of 1 to 800 rows for the last strip. For
        // example, height 2000 gives strips at y 0, 800 and 1600 with heights 800, 800 and 400,
        // while height 1600 gives two strips of 800.
        while (height > BITMAP_CROP_HEIGHT) {
            //原图裁剪BITMAP_CROP_HEIGHT的高度
            Bitmap bitmapItem = Bitmap.createBitmap(bitmap, 0, yOffset, width, BITMAP_CROP_HEIGHT);
            beans.add(bitmapItem);
            height -= BITMAP_CROP_HEIGHT;
            yOffset += BITMAP_CROP_HEIGHT;
        }
        //最后一份图
        if (height > 0) {
            //原图裁剪height的高度
            Bitmap bitmapItem = Bitmap.createBitmap(bitmap, 0, yOffset, width, height);
            beans.add(bitmapItem);
        }
        return beans;
    }

}
