package com.dalverix.android.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.InputStream;

/**
 * Takes a photo, picks one from the gallery, records a video, and crops a photo to a square, for
 * an Activity or a Fragment (whichever receives onActivityResult). The photo goes to headUri;
 * the crop to getZoomedUri(), which afterZoomPhoto shows in the ImageView.
 */
public class SelectPhotoUtil {

    public int requestCodePhoto = 1;
    public int requestCodeZoom = 2;
    public int requestCodePicture = 3;
    public int requestCodeVideo = 4;

    /** The photo taken or picked. */
    public Uri headUri;
    private Uri zoomedUri;

    private final Activity activity;
    private final Object starter;
    private ImageView imageView;

    public SelectPhotoUtil(Activity activity, Activity starter) {
        this.activity = activity;
        this.starter = starter;
    }

    public SelectPhotoUtil(Activity activity, Activity starter, ImageView imageView) {
        this(activity, starter);
        this.imageView = imageView;
    }

    public SelectPhotoUtil(Activity activity, Fragment starter) {
        this.activity = activity;
        this.starter = starter;
    }

    public SelectPhotoUtil(Activity activity, Fragment starter, ImageView imageView) {
        this(activity, starter);
        this.imageView = imageView;
    }

    private void start(Intent intent, int requestCode) {
        if (starter instanceof Fragment) {
            ((Fragment) starter).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) starter).startActivityForResult(intent, requestCode);
        }
    }

    /** A new image entry in the media store, named name plus the time. */
    private Uri newImage(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Opens the camera; the photo is written to headUri. */
    public void takephotos(String name) {
        headUri = newImage(name);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, requestCodePhoto);
    }

    /** Opens the gallery; the caller puts the picked uri in headUri. */
    public void selectFromPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, requestCodePicture);
    }

    public void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        start(intent, requestCodeVideo);
    }

    /** Crops headUri to a 300 x 300 square, written to getZoomedUri(). */
    public void startPhotoZoom(String name) {
        if (headUri == null) {
            return;
        }
        zoomedUri = newImage(name);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(headUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, zoomedUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, requestCodeZoom);
    }

    public Uri getZoomedUri() {
        return zoomedUri;
    }

    /** Shows the cropped photo in the ImageView, if one was given. */
    public void afterZoomPhoto() {
        if (imageView == null || zoomedUri == null) {
            return;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(zoomedUri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
