/*
 * Shows screenshots in a list, each drawn at the window width minus 40dp, with a height that keeps
 * the bitmap's aspect ratio.
 */
package com.dalverix.android.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.List;

public class ScreenShotAdapter extends CommonAdapter<Bitmap> {
    public ScreenShotAdapter(Context context, List<Bitmap> datas) {
        super(context, R.layout.screen_shot_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Bitmap bitmap, int position, List<Object> payloads) {
        ImageView imageview = holder.getView(R.id.screen_shot_item_image);
        // The cast holds only when the ImageView is the row's root, since only direct RecyclerView
        // children get RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) imageview.getLayoutParams();
        // Example: a 1080px window with 40dp at 120px leaves 960px, and a 1000x2000 bitmap gets
        // 960 * 2000 / 1000 = 1920px. Multiplying before dividing keeps the integer result exact.
        layoutParams.height = (DensityUtil.getWindowWidth(mContext) - DensityUtil.dp2px(mContext, 40.0F)) * bitmap.getHeight() / bitmap.getWidth();
        imageview.setLayoutParams(layoutParams);
        imageview.setImageBitmap(bitmap);
    }
}
