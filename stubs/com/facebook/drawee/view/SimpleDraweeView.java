/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * an ImageView that shows an image from a URI (setImageURI) or a controller (setController), loaded
 * and decoded off the main thread by the ImagePipeline; it is empty until the image arrives. With an
 * aspect ratio set, its height follows its width.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private DraweeController mController;
    private float mAspectRatio;
    private final PipelineDraweeController.Target mTarget = new PipelineDraweeController.Target() {
        @Override
        public boolean isShowing(PipelineDraweeController controller) {
            return mController == controller;
        }

        @Override
        public void showBitmap(Bitmap bitmap) {
            SimpleDraweeView.super.setImageBitmap(bitmap);
        }
    };

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DraweeController getController() {
        return mController;
    }

    public void setController(DraweeController controller) {
        if (controller == mController) {
            return;
        }
        mController = controller;
        super.setImageDrawable(null);
        if (controller instanceof PipelineDraweeController) {
            ((PipelineDraweeController) controller).attach(mTarget);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(mController).build());
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString != null ? Uri.parse(uriString) : null);
    }

    /** Shows a resource instead of the controller's image. */
    @Override
    public void setImageResource(int resId) {
        mController = null;
        super.setImageResource(resId);
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    /** width / height; 0 for none. */
    public void setAspectRatio(float aspectRatio) {
        if (aspectRatio != mAspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width / mAspectRatio));
        }
    }
}
