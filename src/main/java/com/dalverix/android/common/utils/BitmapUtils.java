/*
 * Loads an image file as a bitmap that fits inside a maximum width and height, and writes bitmaps
 * out as JPEG files. To load, it first learns the original size from a bounds-only decode, then
 * from Exif tags, then from a full decode. It then works out a target size that keeps the aspect
 * ratio and picks a sample size. It decodes at that reduced size, draws the result scaled onto a
 * new bitmap of the exact target size, and rotates it by the Exif orientation. To save, it writes
 * either to the app cache directory with a timestamped name or to DCIM/Camera with a random name,
 * followed by a media-scan broadcast.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Bitmap 工具类
 */
public class BitmapUtils {

    /**
     * Throwing here blocks instantiation even through reflection, so every member is used
     * statically.
     */
    private BitmapUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 按最大宽高缩放图片，并按 Exif 方向信息旋转
     *
     * @param context
     * @param srcPath
     * @param maxWidth
     * @param maxHeight
     * @param options
     * @return
     */
    public static Bitmap getScaledBitmap(Context context, String srcPath,
                                         float maxWidth, float maxHeight, Bitmap.Config options) {
        Bitmap bitmap;
        // 先只解析图片的宽高
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth/outHeight without allocating pixels and returns no
        // bitmap, so srcBitmap is null and the stream decode below also runs, filling the same
        // opts.
        opts.inJustDecodeBounds = true;
        Bitmap srcBitmap = BitmapFactory.decodeFile(srcPath, opts);
        // decodeFile 失败时改用 decodeStream 解析
        if (srcBitmap == null) {
            FileInputStream fi;
            try {
                fi = new FileInputStream(srcPath);
                BitmapFactory.decodeStream(fi, null, opts);
                fi.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The decoder leaves these at -1 when it cannot read the header, and only then are the
        // Exif width and length tags consulted, with a default of 1 when a tag is absent.
        int oHeight = opts.outHeight;
        int oWidth = opts.outWidth;
        if (oHeight == -1 || oWidth == -1) {
            try {
                ExifInterface oExif = new ExifInterface(srcPath);
                // get image height
                oHeight = oExif.getAttributeInt(
                        ExifInterface.TAG_IMAGE_LENGTH, 1);
                // get image width
                oWidth = oExif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH,
                        1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Values stay -1 if reading Exif threw, which forces a full decode here; a failure at this
        // point is the only early null return before scaling.
        if (oWidth <= 0 || oHeight <= 0) {
            // 宽高仍然无效时直接解码整张图片取宽高
            srcBitmap = BitmapFactory.decodeFile(srcPath);
            if (srcBitmap == null) {
                // 图片无法解析出来
                return null;
            }
            oWidth = srcBitmap.getWidth();
            oHeight = srcBitmap.getHeight();
        }

        /* 根据原始的宽高的和要缩小的大小的宽高的比例计算最后的高宽 */
        float ratio = (float) oWidth / oHeight;// 图片的真实宽高比
        float connectRatio = maxWidth / maxHeight;// 计算图片缩小压缩后的宽高比

        int scaleWidth = oWidth;
        int scaleHeight = oHeight;
        // Images already within both limits keep their original size, so nothing is ever scaled
        // up.
        if (oHeight > maxHeight || oWidth > maxWidth) {

            if (ratio < connectRatio) {
                // 图片的真实宽高比小于最终宽高比
                scaleWidth = (int) (oWidth * (maxHeight / oHeight));
                scaleHeight = (int) maxHeight;
            } else if (ratio > connectRatio) {
                // 图片的真实宽高比大于最终宽高比
                scaleWidth = (int) maxWidth;
                scaleHeight = (int) (oHeight * (maxWidth / oWidth));
            } else {
                // 图片的真实宽高比等于最终宽高比
                scaleWidth = (int) maxWidth;
                scaleHeight = (int) maxHeight;
            }

        }

        // Uses opts.outWidth/outHeight from the bounds pass; for 4000x3000 to 960x720 both rounded
        // ratios are 4, and 12,000,000/16 is under the cap of 1,382,400, so the sample size is 4.
        opts.inSampleSize = calculateInSampleSize(opts,
                scaleWidth, scaleHeight);
        // From here the decode allocates pixels, and on success opts.outWidth/outHeight are
        // overwritten with the sampled size.
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // Gives the decoder a 16 KB scratch buffer instead of letting it allocate its own.
        opts.inTempStorage = new byte[16 * 1024];
        try {
            srcBitmap = BitmapFactory.decodeFile(srcPath, opts);
            if (srcBitmap == null) {
                FileInputStream fise;
                try {
                    fise = new FileInputStream(srcPath);
                    srcBitmap = BitmapFactory.decodeStream(fise, null, opts);
                    fise.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        // The (int) casts above can yield 0 for extremely thin images or non-positive limits; that
        // case returns null instead of creating a bitmap.
        if (scaleHeight > 0 && scaleWidth > 0) {
            try {
                bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, options);
            } catch (OutOfMemoryError e) {
                bitmap = null;
                e.printStackTrace();
                return bitmap;
            }

            // 强制宽高容易地图变形
            float sWidth = scaleWidth / (float) opts.outWidth;
            float sHeight = scaleHeight / (float) opts.outHeight;
            Matrix matrix = new Matrix();
            matrix.setScale(sWidth, sHeight, 0, 0);
            Canvas canvas = new Canvas(bitmap);
            canvas.setMatrix(matrix);
            // FILTER_BITMAP_FLAG smooths pixels while the matrix scales the source down.
            canvas.drawBitmap(srcBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

            // 图片有旋转
            try {
                ExifInterface exif = new ExifInterface(srcPath);
                // Exif orientation codes 6, 3 and 8 mark images stored rotated, needing 90, 180
                // and 270 degree turns; any other value leaves matrix2 as identity.
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, 0);
                Matrix matrix2 = new Matrix();
                if (orientation == 6) {
                    matrix2.postRotate(90);
                } else if (orientation == 3) {
                    matrix2.postRotate(180);
                } else if (orientation == 8) {
                    matrix2.postRotate(270);
                }
                // With a 90 or 270 degree turn the output width and height are swapped relative to
                // the scaled bitmap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(),
                        matrix2, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Takes the smaller of the two rounded ratios so the decoded image is not much smaller than
     * requested, then increases the value until the pixel count is at most twice the requested
     * area.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // For images with a strange aspect ratio the total pixels might
        // still be too large, so keep sampling down.

        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // Example: 4000x100 requested at 100x100 gives ratios 1 and 40, so the start is 1; 400,000
        // pixels against a cap of 20,000 needs n*n above 20, so the loop stops at 5.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    public static File getFileSavedBitmap(Context context, Bitmap bmp,
                                          String picname) {
        // Returns null for a missing bitmap or context; otherwise the File is returned whether or
        // not the write below succeeded.
        if (bmp == null || context == null) {
            return null;
        }
        File appDir = getDiskCacheDir(context);
        String fileName = getFileName(picname);
        File file = new File(appDir, fileName);
        try {
            BufferedOutputStream fos = new BufferedOutputStream(
                    new FileOutputStream(file));
            // JPEG at quality 50, buffered over the file stream.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static File getDiskCacheDir(Context context) {
        // Prefers the external cache when storage is mounted or built in, else falls back to
        // internal app cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir();
        } else {
            return context.getCacheDir();
        }
    }

    private static String getFileName(String fileName) {
        long c = System.currentTimeMillis();
        // The timestamp has only second precision, so the last four digits of the millisecond
        // count are appended to tell apart files saved within the same second.
        CharSequence dateStr = DateFormat.format("yyyyMMdd_hhmmss", c);
        String reSrt = String.valueOf(c);
        reSrt = reSrt.substring(reSrt.length() - 4, reSrt.length());
        String name = fileName + "_" + dateStr + "_" + reSrt;
        return name + ".png";
    }



    /**
     * 保存图片到系统相册并通知刷新
     *
     * @param context
     * @param bm
     * @return
     */
    public static String saveBitmapToPhone(Context context, Bitmap bm) {

        // Images go under DCIM/Camera at the external storage root; the result of mkdirs is not
        // checked.
        String path = Environment.getExternalStorageDirectory().getPath();

        File dirFile = new File(path + "/DCIM/Camera/");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // A random UUID name keeps repeated saves from overwriting each other.
        String imageName = UUID.randomUUID().toString() + ".jpg";
        File file = new File(
                Environment.getExternalStorageDirectory().getPath()
                        + "/DCIM/Camera/" + imageName);

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            // 获取JPG图片的bitmap源
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();

            //通知刷新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            return "";
        }

        return file.getPath();
    }

}
