/*
 * Draws the grid behind a K-line chart: dashed horizontal guide lines in an upper chart, plus
 * solid separator lines that mark off a top title strip, the bottom of the upper chart and the top
 * of the lower chart. Each onDraw first picks theme colors from Global.gThemeSelectValue. It then
 * derives text sizes from the smaller of SCREEN_HEIGHT and SCREEN_WIDTH, lays out the bands from
 * the view height, and only then draws. Band edges and sizes are written to public static fields,
 * so any reader of UPER_CHART_BOTTOM, LOWER_CHART_TOP or DEFAULT_AXIS_TITLE_SIZE sees the values
 * from whichever instance drew last, or the initial defaults before any draw.
 */
package com.dalverix.android.common.view.ktimesview.kline;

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

/**
 * 表格栅格，用于K线图示的封装
 */
public class GridChart extends View {


	/**
	 * Recomputed on every onDraw, so a value given through the setter only lasts until the next
	 * draw.
	 */
	private float longitudeSpacing;
	private float latitudeSpacing;

	// 经度
	public static final int DEFAULT_LOGITUDE_NUM = 2;
	// 上表纬度
	public static final int DEFAULT_UPER_LATITUDE_NUM = 3;
	// 下表纬度
	private static int DEFAULT_LOWER_LATITUDE_NUM = 1;

	public static final int DEFAULT_BACKGROUD = Color.TRANSPARENT;// 背景

	public static final int DEFAULT_BORDER_COLOR = 0xFFE5F185;// 描边
	public static final int DEFAULT_BORDER_COLOR_LIGHT = 0xFFB4B4B4;// 描边

	private static final int DEFAULT_AXIS_COLOR = 0xFF717171;// 坐标轴颜色
	private static final int DEFAULT_AXIS_COLOR_LIGHT = 0xFFB4B4B4;// 坐标轴颜色

	private static final int DEFAULT_LONGI_LAITUDE_COLOR = 0x7FE5F185;// 经纬线
	private static final int DEFAULT_LONGI_LAITUDE_COLOR_LIGHT = 0xFFB4B4B4;// 经纬线颜色

	/**
	 * Dash pattern of 8 px drawn and 4 px skipped, starting 1 px into the pattern; used for the
	 * horizontal guide lines.
	 */
	private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(
			new float[] { 8, 4, 8, 4 }, 1);

	/**
	 * Static and shared by every instance; each onDraw overwrites these edges with values from its
	 * own view height.
	 */
	public static float UPER_CHART_BOTTOM;
	public static float LOWER_CHART_TOP;

	/**
	 * Y of the solid line that splits the lower area for a second index; set equal to
	 * LOWER_CHART_TOP when only one index is shown.
	 */
	public static float LOWER_CHART_BOTTOM_INDEX_TOP;

	private float mUperChartHeight;
	private float mLowerChartHeight;

	public static float mLowerChartIndexHeight;

	/**
	 * Overwritten on each draw by setAxisTitleTextSize and setDetailsTextSize; the axis size also
	 * feeds the band heights in onDraw.
	 */
	public static int DEFAULT_AXIS_TITLE_SIZE = 26;
	public static int DEFAULT_DETAILS_SIZE = 30;

	/**
	 * Only read here, through Math.min in onDraw, to pick a size bucket.
	 */
	public static int SCREEN_HEIGHT = 1280;

	public static int SCREEN_WIDTH = 720;

	public static int PROGRESS_RADIUS = 40;

	public static int PROGRESS_STROKE_WIDTH = 15;

	public static int CHART_RIGHT_GAP = 20;

	private int mBackGround;

	private boolean isLandscape = false;

	/**
	 * Chooses between one and two lower index areas, which changes the lower latitude count, the
	 * lower title height and whether the extra separator is drawn.
	 */
	private boolean isShowTwoIndex = true;

	// 是否显示顶部标题(即第一条水平线以上的)
	private boolean showTopTitles;
	// 顶部button标题高度
	private float topTitleHeight;

	/**
	 * 坐标轴颜色
	 */
	private int mAxisColor;

	/**
	 * 经纬线颜色
	 */
	private int mLongiLatitudeColor;

	/**
	 * 经纬线虚线处理
	 */
	private PathEffect mDashEffect;

	/**
	 * 边框线的颜色
	 */
	private int mBorderColor;

	public GridChart(Context context) {
		super(context);
		init();
	}

	public GridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Starting values only; setViewColor replaces the three colors at the start of every draw.
	 */
	private void init() {
		this.mBackGround = DEFAULT_BACKGROUD;
		this.mAxisColor = DEFAULT_AXIS_COLOR;// 坐标轴颜色
		this.mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;// 经纬线颜色

		this.mDashEffect = DEFAULT_DASH_EFFECT;
		this.mBorderColor = DEFAULT_BORDER_COLOR;
		this.showTopTitles = true;
		this.topTitleHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Runs before any Paint is built, so lines always use the colors of the current theme
		// value.
		setViewColor();

		setBackgroundColor(mBackGround);
		final int viewHeight = this.getHeight();
		final int viewWidth = this.getWidth();


		// Smaller screen side is bucketed, and anything within 100 px below 1080 is treated as
		// 1080. For example, 720 gives 1080-720=360, stays 720 and selects the middle bucket; 1000
		// gives 80 and becomes 1080.
		int screen = Math.min(SCREEN_HEIGHT, SCREEN_WIDTH);
		final int DEFALUT_PIX = 1080;
		final int peizhi = DEFALUT_PIX - screen;
		if (peizhi < 100) {
			screen = DEFALUT_PIX;
		}
		setAxisTitleTextSize(screen);
		setDetailsTextSize(screen);
		setProgressRadius(screen);
		setChartRightGap(screen);

		// Portrait reserves two text lines: with axis size 26 the strip is 2*26+4=56 px, while
		// landscape uses 26+2=28 px.
		if (this.showTopTitles) {
			if(isLandscape){
				this.topTitleHeight = DEFAULT_AXIS_TITLE_SIZE + 2;
			}else {
				this.topTitleHeight = 2*DEFAULT_AXIS_TITLE_SIZE + 4;//多行显示
			}

		} else {
			this.topTitleHeight = 0;
		}

		float showTitleLowerHeight = DEFAULT_AXIS_TITLE_SIZE + 2;
		// Writes a static, so the lower latitude count is shared with every other instance and
		// follows the last drawn one.
		if(isShowTwoIndex){
			DEFAULT_LOWER_LATITUDE_NUM = 1;
			showTitleLowerHeight = 2*DEFAULT_AXIS_TITLE_SIZE + 4;
		}else {
			DEFAULT_LOWER_LATITUDE_NUM = 0;
			showTitleLowerHeight = DEFAULT_AXIS_TITLE_SIZE + 2;
		}

		// Integer arithmetic truncates. For example, a width of 1082 gives (1082-2)/3=360 px
		// between the two vertical lines.
		longitudeSpacing = ((viewWidth - 1 - 1) / (DEFAULT_LOGITUDE_NUM + 1));
		// Height left after borders, top strip, axis text and lower titles is split into equal
		// slots. Example: height 800, portrait, two indexes, size 26 gives
		// (800-2-56-26-2-56)/6=658/6≈109.67.
		latitudeSpacing = ((viewHeight - 1 - 1 - topTitleHeight - DEFAULT_AXIS_TITLE_SIZE - 2 - showTitleLowerHeight) / (DEFAULT_UPER_LATITUDE_NUM + 2 + DEFAULT_LOWER_LATITUDE_NUM));
		// 上表截底
		UPER_CHART_BOTTOM = (topTitleHeight + 1 +
				(latitudeSpacing * (DEFAULT_UPER_LATITUDE_NUM + 1)));
		// 下表截顶
		LOWER_CHART_TOP = ((viewHeight - 1) -
				(latitudeSpacing * (DEFAULT_LOWER_LATITUDE_NUM + 1) + showTitleLowerHeight));
		// Continuing the example, 799-109.67-26-2≈661.33; UPER_CHART_BOTTOM is
		// 56+1+4*109.67≈495.67 and LOWER_CHART_TOP is 799-(2*109.67+56)≈523.67.
		LOWER_CHART_BOTTOM_INDEX_TOP = ((viewHeight - 1 - latitudeSpacing) - DEFAULT_AXIS_TITLE_SIZE - 2);
		if (!this.isShowTwoIndex){
			LOWER_CHART_BOTTOM_INDEX_TOP = LOWER_CHART_TOP;
		}

		// Upper chart spans four slots, from just under the top strip down to UPER_CHART_BOTTOM.
		mUperChartHeight = (latitudeSpacing *
				(DEFAULT_UPER_LATITUDE_NUM + 1));
		mLowerChartHeight = (viewHeight - 1 - 1 - LOWER_CHART_TOP);
		if (this.isShowTwoIndex){
			mLowerChartIndexHeight = (viewHeight - 1 - 1 - LOWER_CHART_BOTTOM_INDEX_TOP);
		}else{
			mLowerChartIndexHeight = (viewHeight - 1 - 1 - LOWER_CHART_TOP);
		}

		// Dashed guides are drawn first, then the solid separators, which paint over them where
		// they cross.
		drawLatitudes(canvas, viewHeight, viewWidth, latitudeSpacing);
		drawRegions(canvas, viewHeight, viewWidth);

	}

	private void drawBorders(Canvas canvas, int height, int width) {
	}

	/**
	 *
	 * <p>
	 * Title: drawLongitudes
	 * </p>
	 * <p>
	 * Description: 纵向的经线
	 * </p>
	 *
	 * @param canvas
	 * @param height
	 */
	private void drawLongitudes(Canvas canvas, int height, float longitudeSpacing) {
		// Builds dashed vertical lines at each longitude step, split into an upper segment and a
		// lower segment, so nothing is drawn in the gap between UPER_CHART_BOTTOM and
		// LOWER_CHART_TOP.
		Paint mLongiLatitudePaint = new Paint();
		mLongiLatitudePaint.setColor(mLongiLatitudeColor);
		mLongiLatitudePaint.setAntiAlias(true);
		mLongiLatitudePaint.setStyle(Paint.Style.STROKE);
		mLongiLatitudePaint.setStrokeWidth(1);
		mLongiLatitudePaint.setPathEffect(mDashEffect);
		Path mLongiLatitudePath = new Path();
		for (int i = 1; i <= DEFAULT_LOGITUDE_NUM; i++) {
			float x = i * longitudeSpacing + 1;
			mLongiLatitudePath.moveTo(x, topTitleHeight + 1 + 1);
			mLongiLatitudePath.lineTo(x, UPER_CHART_BOTTOM);
			mLongiLatitudePath.moveTo(x, LOWER_CHART_TOP);
			mLongiLatitudePath.lineTo(x, height - 1);
		}
		canvas.drawPath(mLongiLatitudePath, mLongiLatitudePaint);
	}

	/**
	 *
	 * <p>
	 * Title: drawLatitudes
	 * </p>
	 * <p>
	 * Description: 横向的纬线
	 * </p>
	 *
	 * @param canvas
	 * @param width
	 */
	private void drawLatitudes(Canvas canvas, int height, int width,
							   float latitudeSpacing) {
		Paint mLongiLatitudePaint = new Paint();
		mLongiLatitudePaint.setColor(mLongiLatitudeColor);
		mLongiLatitudePaint.setAntiAlias(true);
		mLongiLatitudePaint.setStyle(Paint.Style.STROKE);
		mLongiLatitudePaint.setStrokeWidth(1);
		mLongiLatitudePaint.setPathEffect(mDashEffect);
		Path mLongiLatitudePath = new Path();
		// Draws the three interior latitude lines of the upper chart, one slot apart below the top
		// strip; the fourth slot ends at UPER_CHART_BOTTOM, which drawRegions draws solid.
		for (int i = 1; i <= DEFAULT_UPER_LATITUDE_NUM; i++) {
			mLongiLatitudePath.moveTo(1, topTitleHeight + 1 + latitudeSpacing * i);
			mLongiLatitudePath.lineTo(width - 1, topTitleHeight + 1 + latitudeSpacing * i);
		}

		canvas.drawPath(mLongiLatitudePath, mLongiLatitudePaint);

	}

	/**
	 *
	 * <p>
	 * Title: drawRegions
	 * </p>
	 * <p>
	 * Description: 上表截底
	 * </p>
	 * <p>
	 * 下表截顶
	 * </p>
	 *
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawRegions(Canvas canvas, int height, int width) {
		Paint mAxisPaint = new Paint();
		mAxisPaint.setColor(mAxisColor);
		// Replaces the alpha byte of the axis color, so every theme's separators come out
		// semi-transparent.
		mAxisPaint.setAlpha(150);//设置透明度
		if (this.showTopTitles) {
			canvas.drawLine(1, topTitleHeight + 1, width - 1, topTitleHeight + 1, mAxisPaint);
		}
		// 上表截底
		canvas.drawLine(1, UPER_CHART_BOTTOM, width - 1, UPER_CHART_BOTTOM, mAxisPaint);
		// 下表截顶
		canvas.drawLine(1, LOWER_CHART_TOP, width - 1, LOWER_CHART_TOP, mAxisPaint);
		if (this.isShowTwoIndex) {
			canvas.drawLine(1, LOWER_CHART_BOTTOM_INDEX_TOP, width - 1, LOWER_CHART_BOTTOM_INDEX_TOP, mAxisPaint);
		}
	}

	public int getBackGround() {
		return this.mBackGround;
	}

	public void setBackGround(int BackGround) {
		this.mBackGround = BackGround;
	}

	public int getAxisColor() {
		return this.mAxisColor;
	}

	public void setAxisColor(int AxisColor) {
		this.mAxisColor = AxisColor;
	}

	public int getLongiLatitudeColor() {
		return this.mLongiLatitudeColor;
	}

	public void setLongiLatitudeColor(int LongiLatitudeColor) {
		this.mLongiLatitudeColor = LongiLatitudeColor;
	}

	public PathEffect getDashEffect() {
		return this.mDashEffect;
	}

	public void setDashEffect(PathEffect DashEffect) {
		this.mDashEffect = DashEffect;
	}

	public int getBorderColor() {
		return this.mBorderColor;
	}

	public void setBorderColor(int BorderColor) {
		this.mBorderColor = BorderColor;
	}

	/**
	 * onDraw recomputes both chart heights on every draw, so values set here are replaced at the
	 * next draw.
	 */
	public float getUperChartHeight() {
		return this.mUperChartHeight;
	}

	public void setUperChartHeight(float UperChartHeight) {
		this.mUperChartHeight = UperChartHeight;
	}

	public float getLowerChartHeight() {
		return this.mLowerChartHeight;
	}

	public void setLowerChartHeight(float LowerChartHeight) {
		this.mLowerChartHeight = LowerChartHeight;
	}

	/**
	 * 获取经线间的距离
	 * @return
	 */
	public float getLongitudeSpacing() {
		return longitudeSpacing;
	}

	/**
	 * 设置经线间的距离
	 * @param longitudeSpacing
	 */
	public void setLongitudeSpacing(float longitudeSpacing) {
		this.longitudeSpacing = longitudeSpacing;
	}

	/**
	 * 获取维线间的距离
	 * @return
	 */
	public float getLatitudeSpacing() {
		return latitudeSpacing;
	}

	/**
	 * 设置维线间的距离
	 * @param latitudeSpacing
	 */
	public void setLatitudeSpacing(float latitudeSpacing) {
		this.latitudeSpacing = latitudeSpacing;
	}

	public void setShowTopTitles(boolean b) {
		this.showTopTitles = b;
	}

	public boolean getShowTopTitles(){
		return showTopTitles;
	}

	/**
	 * onDraw recomputes this from showTopTitles and isLandscape, so a value set here only stands
	 * until the next draw.
	 */
	public void setTopTitleHeight(float height) {
		this.topTitleHeight = height;
	}

	public float getTopTitleHeight() {
		return topTitleHeight;
	}

	public void setLandscape(boolean landscape){
		this.isLandscape = landscape;
	}

	public boolean getLandscape(){
		return isLandscape;
	}


	public void setShowTwoIndex(boolean showTwoIndex){
		this.isShowTwoIndex = showTwoIndex;
	}

	public boolean getShowTwoIndex(){
		return isShowTwoIndex;
	}


	/**
	 * The size buckets are below 720, 720 to 1079, and 1080 or more; because of the 100 px rule in
	 * onDraw, screens from 981 to 1079 fall in the top bucket.
	 */
	private void setDetailsTextSize(int screen) {
		if(screen < 720){
			DEFAULT_DETAILS_SIZE = 22;
		}else if(screen >= 720 && screen < 1080){
			DEFAULT_DETAILS_SIZE = 28;
		}else{
			DEFAULT_DETAILS_SIZE = 38;
		}
	}

	private void setAxisTitleTextSize(int screen) {
		if(screen < 720){
			DEFAULT_AXIS_TITLE_SIZE = 20;
		}else if(screen >= 720 && screen < 1080){
			DEFAULT_AXIS_TITLE_SIZE = 26;
		}else{
			DEFAULT_AXIS_TITLE_SIZE = 30;
		}
	}

	private void setProgressRadius(int screen) {
		if(screen < 720){
			PROGRESS_RADIUS = 30;
			PROGRESS_STROKE_WIDTH = 10;
		}else if(screen >= 720 && screen < 1080){
			PROGRESS_RADIUS = 40;
			PROGRESS_STROKE_WIDTH = 15;
		}else{
			PROGRESS_RADIUS = 50;
			PROGRESS_STROKE_WIDTH = 20;
		}
	}

	private void setChartRightGap(int screen) {
		if(screen < 720){
			CHART_RIGHT_GAP = 20;
		}else if(screen >= 720 && screen < 1080){
			CHART_RIGHT_GAP = 30;
		}else{
			CHART_RIGHT_GAP = 40;
		}
	}

	/**
	 * Theme value 1 selects the plain constants; any other value selects the _LIGHT variants.
	 */
	private void setViewColor() {
		if (Global.gThemeSelectValue == 1) {
			this.mAxisColor = DEFAULT_AXIS_COLOR;// 坐标轴颜色
			this.mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;// 经纬线颜色
			this.mBorderColor = DEFAULT_BORDER_COLOR;
		} else {
			this.mAxisColor = DEFAULT_AXIS_COLOR_LIGHT;// 坐标轴颜色
			this.mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR_LIGHT;// 经纬线颜色
			this.mBorderColor = DEFAULT_BORDER_COLOR_LIGHT;
		}
	}
}
