/*
 * Stand-in for the app's copy of MagicIndicator (an indicator of that copy, not in upstream
 * net.lucode.hackware.magicindicator): a rounded block of lineHeight behind the selected tab, spanning
 * the tab's width, that jumps to the newly selected tab instead of sliding while the pager scrolls.
 */
package com.anwen.android.widget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoScrollPagerIndicator extends View implements IPagerIndicator {
    private float mLineHeight;
    private float mYOffset;
    private float mRoundRadius;
    private int mSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PositionData> mPositionDataList = new ArrayList<>();
    private List<Integer> mColors = new ArrayList<>();
    private final RectF mRect = new RectF();

    public NoScrollPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mRoundRadius = 2 * density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositionDataList.isEmpty() || mSelected < 0 || mSelected >= mPositionDataList.size()) {
            return;
        }
        PositionData data = mPositionDataList.get(mSelected);
        if (!mColors.isEmpty()) {
            mPaint.setColor(mColors.get(mSelected % mColors.size()));
        }
        mRect.set(data.mLeft, getHeight() - mYOffset - mLineHeight, data.mRight, getHeight() - mYOffset);
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
        invalidate();
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public void setColors(Integer... colors) {
        mColors = new ArrayList<>(Arrays.asList(colors));
        invalidate();
    }
}
