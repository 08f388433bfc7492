/*
 * Draws the background grid of a time-share chart: an upper and a lower region split by two solid
 * lines, dashed horizontal lines inside the upper region, and, on request, dashed vertical lines
 * through both. Each onDraw picks colors from the theme, scales the shared static text and
 * progress sizes from the screen size, derives the grid spacing and region bounds from the view's
 * current size, then draws. The bounds land both in instance fields and in public statics, so
 * other code can read where the regions sit. longitudes reads the height and spacing left by the
 * latest onDraw.
 */
package com.dalverix.android.common.view.ktimesview.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.dalverix.android.common.base.Global;
import com.drateren.beans.MarketConst;

public class TimesGridChart extends View {
    public static final int DEFAULT_BORDER_COLOR_LIGHT = 0xffb4b4b4;//灰色
    private static final int DEFAULT_LOWER_LATITUDE_NUM = 3;
    public static final int DEFAULT_LOGITUDE_NUM = 4;
    public static final int DEFAULT_UPER_LATITUDE_NUM = 7;
    public static final int DEFAULT_BORDER_COLOR = 0x7fe5f185;
    public static final int DEFAULT_BACKGROUD = Color.TRANSPARENT;

    private static final int DEFAULT_AXIS_COLOR = 0xff717171;
    private static final int DEFAULT_LONGI_LAITUDE_COLOR = 0x7fe5f185;
    /**
     * Dash pattern of 8 px on and 4 px off, started 1 px into the pattern; shared by every
     * instance unless setDashEffect replaces it.
     */
    private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[]{8, 4, 8, 4}, 1);

    private static final int DEFAULT_AXIS_COLOR_LIGHT = 0xffb4b4b4;//灰色
    private static final int DEFAULT_LONGI_LAITUDE_COLOR_LIGHT = 0xffb4b4b4;//灰色

    /**
     * Mutable statics: every onDraw of any instance rewrites these from the screen size, so all
     * readers share the last value written; the axis title size is also taken off the grid height.
     */
    public static int DEFAULT_AXIS_TITLE_SIZE = 26;
    public static int DEFAULT_DETAILS_SIZE = 30;

    /**
     * Only read here: onDraw takes the shorter of the two, so the defaults give 720.
     */
    public static int SCREEN_HEIGHT = 1280;
    public static int SCREEN_WIDTH = 720;

    /**
     * Rewritten by setProgressRadius on every draw, for other views to read.
     */
    public static int PROGRESS_RADIUS = 40;
    public static int PROGRESS_STROKE_WIDTH = 15;


    protected int viewWidth = 0;
    protected int viewHeight = 0;

    private int mBackGround;
    private int mAxisColor;
    private int mLongiLatitudeColor;
    private PathEffect mDashEffect;
    private float mUperChartHeight;
    private float mLowerChartHeight;

    /**
     * Static and set only by onDraw. drawRegions reads them, so before the first draw they are
     * 0.
     */
    public static float LOWER_CHART_TOP;
    public static float UPER_CHART_BOTTOM;
    /**
     * Per-instance copies of the two statics, read by drawLongitudes so its vertical lines stop at
     * this view's own region edges.
     */
    private float mLowerChartTop;
    private float mUperChartBottom;

    private int mBorderColor;

    /**
     * 每格长度
     */
    private float longitudeSpacing;
    /**
     * 每格宽度
     */
    private float latitudeSpacing;

    public TimesGridChart(Context context) {

        super(context);

        init();

    }


    public TimesGridChart(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();

    }

    public TimesGridChart(Context context, AttributeSet attrs, int defStyle) {


        super(context, attrs, defStyle);

        init();

    }

    private void init() {

        mBackGround = DEFAULT_BACKGROUD;
        mAxisColor = DEFAULT_AXIS_COLOR;
        mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
        mDashEffect = DEFAULT_DASH_EFFECT;
        mBorderColor = DEFAULT_BORDER_COLOR;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The theme picks the axis, grid and border colors again on every draw.
        setViewColor();
        setBackgroundColor(mBackGround);

        viewHeight = getHeight();
        viewWidth = getWidth();

        // 屏幕较短边接近1080时按1080处理
        int screenSize=Math.min(SCREEN_HEIGHT, SCREEN_WIDTH);
        // Any shorter side above 980, including ones above 1080, is treated as 1080: 1000 becomes
        // 1080 and takes the largest tier of sizes, while 720 stays 720 and takes the middle tier.
        if(1080-screenSize<100){
            screenSize=1080;
        }
        // Runs before the spacing is computed because the axis title size feeds into the grid
        // height.
        setAxisTitleTextSize(screenSize);
        setDetailsTextSize(screenSize);
        setProgressRadius(screenSize);

        int right = viewWidth;


        // Integer division splits the width into five columns with four inner lines; a 723 px view
        // gives 144.
        longitudeSpacing = right / (DEFAULT_LOGITUDE_NUM + 1);

        // Twelve rows, eight for the upper region and four for the lower, from the height less 4
        // px and the title size, again in integer math: height 640 with title 26 gives 610 / 12 =
        // 50.
        float upperChartHeight = (viewHeight-4 - DEFAULT_AXIS_TITLE_SIZE) / (DEFAULT_LOWER_LATITUDE_NUM + DEFAULT_UPER_LATITUDE_NUM + 1+1);

        latitudeSpacing = upperChartHeight;
        // With those numbers the lower region starts at 639 - 50 * 4 = 439 and the upper ends at
        // 50 * 8 + 1 = 401, so the reserved title height and the rounding remainder end up in the
        // 38 px band between them.
        LOWER_CHART_TOP = viewHeight-1 - upperChartHeight * (DEFAULT_LOWER_LATITUDE_NUM + 1);
        UPER_CHART_BOTTOM = upperChartHeight * (DEFAULT_UPER_LATITUDE_NUM + 1)+1;
        mLowerChartTop = LOWER_CHART_TOP;
        mUperChartBottom = UPER_CHART_BOTTOM;
        mUperChartHeight = upperChartHeight * (DEFAULT_UPER_LATITUDE_NUM + 1);
        // Lower region height runs to 2 px above the bottom: 640 - 2 - 439 = 199.
        mLowerChartHeight = viewHeight - 2 - LOWER_CHART_TOP;


        drawLatitudes(canvas, viewHeight, viewWidth, upperChartHeight);
        drawRegions(canvas, viewHeight, viewWidth);

    }

    /**
     * Public entry for the vertical lines, not called from onDraw; it draws only while the global
     * time cycle is DAYS_TIME and uses the height and spacing left by the latest onDraw, which are
     * 0 before the first.
     */
    public void longitudes(Canvas canvas) {


        if (MarketConst.DAYS_TIME.equals(Global.gTimeCycle)) {
            drawLongitudes(canvas, viewHeight, longitudeSpacing);
        }
    }

    private void drawLongitudes(Canvas canvas, int height, float longitudeSpacing) {

        Paint p = new Paint();
        p.setColor(mLongiLatitudeColor);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1.0f);

        p.setPathEffect(mDashEffect);

        Path path = new Path();

        for (int i = 1; i <= DEFAULT_LOGITUDE_NUM; i++) {

            // Each of the four lines is split in two, from 2 px down to the upper bottom and from
            // the lower top to the bottom edge, leaving the band between clear; a 720 px width
            // puts them at x = 145, 289, 433 and 577.
            path.moveTo(longitudeSpacing * i + 1, 2);
            path.lineTo(longitudeSpacing * i + 1, mUperChartBottom);

            path.moveTo(longitudeSpacing * i + 1, mLowerChartTop);
            path.lineTo(longitudeSpacing * i + 1, height - 1);

        }
        canvas.drawPath(path, p);
    }

    private void drawLatitudes(Canvas canvas, int height, int width, float latitudeSpacing) {

        Paint p = new Paint();
        p.setColor(mLongiLatitudeColor);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1.0f);

        p.setPathEffect(mDashEffect);

        Path path = new Path();

        for (int i = 1; i <= (DEFAULT_UPER_LATITUDE_NUM); i++) {
            // Only every second row line is drawn, at y = spacing * i + 1, so a 50 px spacing
            // gives dashed lines at 101, 201 and 301 inside the upper region.
            if (i == 2 ||i==4 ||i==6) {
                path.moveTo(1, latitudeSpacing * i + 1);
                path.lineTo(width - 1, latitudeSpacing * i + 1);
            }
        }

        for (int i = 1; i <= (DEFAULT_LOWER_LATITUDE_NUM); i++) {

        }

        canvas.drawPath(path, p);
    }

    private void drawRegions(Canvas canvas, int height, int width) {

        Paint p = new Paint();
        p.setColor(mAxisColor);
        // Replaces the alpha of the axis color with 150 of 255, whatever its own alpha was.
        p.setAlpha(150);

//        上面图表的边界
        canvas.drawLine(1, UPER_CHART_BOTTOM, width - 1, UPER_CHART_BOTTOM, p);

        // Solid line on the lower region's top edge, paired with the one above on the upper
        // region's bottom edge.
        canvas.drawLine(1, LOWER_CHART_TOP, width - 1, LOWER_CHART_TOP, p);
    }

    public int getBackGround() {
        return mBackGround;
    }

    public void setBackGround(int BackGround) {
        this.mBackGround = BackGround;
    }

    public int getAxisColor() {
        return mAxisColor;
    }

    public void setAxisColor(int AxisColor) {
        this.mAxisColor = AxisColor;
    }

    public int getLongiLatitudeColor() {
        return mLongiLatitudeColor;
    }

    public void setLongiLatitudeColor(int LongiLatitudeColor) {
        this.mLongiLatitudeColor = LongiLatitudeColor;
    }

    public PathEffect getDashEffect() {
        return mDashEffect;
    }

    public void setDashEffect(PathEffect DashEffect) {
        this.mDashEffect = DashEffect;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int BorderColor) {
        this.mBorderColor = BorderColor;
    }

    public float getUperChartHeight() {
        return mUperChartHeight;
    }

    /**
     * Like the other height and spacing setters, this value is recomputed and replaced by the next
     * onDraw.
     */
    public void setUperChartHeight(float UperChartHeight) {
        this.mUperChartHeight = UperChartHeight;
    }

    public float getLowerChartHeight() {
        return mLowerChartHeight;
    }

    public void setLowerChartHeight(float LowerChartHeight) {
        this.mLowerChartHeight = LowerChartHeight;
    }

    public float getLongitudeSpacing() {
        return longitudeSpacing;
    }

    public void setLongitudeSpacing(float longitudeSpacing) {
        this.longitudeSpacing = longitudeSpacing;
    }

    public float getLatitudeSpacing() {
        return latitudeSpacing;
    }

    public void setLatitudeSpacing(float latitudeSpacing) {
        this.latitudeSpacing = latitudeSpacing;
    }


    private void setDetailsTextSize(int sreenSize) {
        // Three tiers on the adjusted screen size: below 720, 720 to 1079, and 1080 or more;
        // onDraw never passes a value from 981 to 1079.
        if (sreenSize < 720) {
            DEFAULT_DETAILS_SIZE = 22;
        } else if (sreenSize >= 720 && sreenSize < 1080) {
            DEFAULT_DETAILS_SIZE = 28;
        } else {
            DEFAULT_DETAILS_SIZE = 38;

        }
    }

    private void setAxisTitleTextSize(int sreenSize) {
        if (sreenSize < 720) {
            DEFAULT_AXIS_TITLE_SIZE = 20;
        } else if (sreenSize >= 720 && sreenSize < 1080) {
            DEFAULT_AXIS_TITLE_SIZE = 26;
        } else {
            DEFAULT_AXIS_TITLE_SIZE = 36;

        }
    }

    /**
     * Same tiers as the text sizes, setting the radius and the stroke width together.
     */
    private void setProgressRadius(int sreenSize) {
        if (sreenSize < 720) {
            PROGRESS_RADIUS = 30;
            PROGRESS_STROKE_WIDTH = 10;
        } else if (sreenSize >= 720 && sreenSize < 1080) {
            PROGRESS_RADIUS = 40;
            PROGRESS_STROKE_WIDTH = 15;
        } else {
            PROGRESS_RADIUS = 50;
            PROGRESS_STROKE_WIDTH = 20;

        }
    }

    private void setViewColor(){
        // Theme value 1 selects the first color set; every other value selects the gray set.
        if(Global.gThemeSelectValue==1){
            mAxisColor = DEFAULT_AXIS_COLOR;
            mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
            mBorderColor = DEFAULT_BORDER_COLOR;
        }else{
            mAxisColor = DEFAULT_AXIS_COLOR_LIGHT;
            mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR_LIGHT;
            mBorderColor = DEFAULT_BORDER_COLOR_LIGHT;
        }
    }

}
