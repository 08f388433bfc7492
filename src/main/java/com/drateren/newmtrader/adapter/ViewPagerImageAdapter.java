/*
 * Builds each of the four pages as a new center-cropped ImageView that fills the pager, and all of
 * them show the same image. When the pager drops a page, the view is removed from the container.
 * The view itself serves as the page key.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.drateren.newmtrader.R;

/**
 * The guide pages of WelcomeActivity: four full-screen images. WelcomeActivity shows its
 * "use now" button on the last page (index 3).
 */
public class ViewPagerImageAdapter extends PagerAdapter {

    public static final int PAGE_COUNT = 4;
    private final Context context;

    public ViewPagerImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the same view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Every position uses the same image resource, and the position is not used.
        imageView.setImageResource(R.mipmap.image_welcome);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view is enough because no other per-page state is kept.
        container.removeView((View) object);
    }
}
