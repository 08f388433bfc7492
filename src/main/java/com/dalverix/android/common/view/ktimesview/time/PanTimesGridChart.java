/*
 * Draws the frame of a price-and-volume time-share chart: two vertical edge lines, a solid line at
 * the bottom of the upper chart, and a line above a strip of time labels at the bottom. onDraw
 * applies theme colors from Global.gThemeSelectValue and sets text and progress sizes from the
 * smaller screen side. It then divides the view height into twelve equal slots, eight for the
 * upper chart and four for the lower. The resulting band edges go into public static fields that
 * every instance shares and each draw overwrites, and the axis title size also stays shared after
 * it is set.
 */
package com.dalverix.android.common.view.ktimesview.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.dalverix.android.common.base.Global;
import com.drateren.beans.MarketConst;

/**
 * 表格栅格，用于盘口图示的封装
 */
public class PanTimesGridChart extends View {

	private float longitudeSpacing;
	private float latitudeSpacing;
	/**
	 * Cached from getWidth and getHeight at each draw, so subclasses see the size used in the last
	 * layout pass.
	 */
	protected int viewWidth = 0;

	protected int viewHeight = 0;

	// 经度
	public static final int DEFAULT_LOGITUDE_NUM = 4;
	// 上表纬度
	public static final int DEFAULT_UPER_LATITUDE_NUM = 7;
	// 下表纬度
	private static final int DEFAULT_LOWER_LATITUDE_NUM = 3;

	public static final int DEFAULT_BACKGROUD = Color.TRANSPARENT;// 背景

	public static final int DEFAULT_BORDER_COLOR = 0x7FE5F185;// 描边
	public static final int DEFAULT_BORDER_COLOR_LIGHT = 0xFFB4B4B4;// 描边

	private static final int DEFAULT_AXIS_COLOR = 0xFFE5F185;// 坐标轴颜色
	private static final int DEFAULT_AXIS_COLOR_LIGHT = 0xFFB4B4B4;// 坐标轴颜色

	private static final int DEFAULT_LONGI_LAITUDE_COLOR = 0x7FE5F185;// 经纬线
	private static final int DEFAULT_LONGI_LAITUDE_COLOR_LIGHT = 0xFFB4B4B4;// 经纬线颜色

	private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[] { 8, 4, 8, 4 }, 1);

	public static float UPER_CHART_BOTTOM;
	public static float LOWER_CHART_TOP;

	private float mUperChartHeight;
	private float mLowerChartHeight;

	public static int DEFAULT_AXIS_TITLE_SIZE = 26;
	public static int DEFAULT_DETAILS_SIZE = 30;

	public static int SCREEN_HEIGHT = 1280;

	public static int SCREEN_WIDTH = 720;

	public static int PROGRESS_RADIUS = 40;

	public static int PROGRESS_STROKE_WIDTH = 15;

	private int mBackGround;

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

	public PanTimesGridChart(Context context) {
		super(context);
		init();
	}

	public PanTimesGridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PanTimesGridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.mBackGround = DEFAULT_BACKGROUD;

		this.mAxisColor = DEFAULT_AXIS_COLOR;// 坐标轴颜色

		this.mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;// 经纬线颜色

		this.mDashEffect = DEFAULT_DASH_EFFECT;
		this.mBorderColor = DEFAULT_BORDER_COLOR;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setViewColor();
		setBackgroundColor(mBackGround);
		this.viewHeight = this.getHeight();
		this.viewWidth = this.getWidth();
		int screen = Math.min(SCREEN_HEIGHT, SCREEN_WIDTH);
		setAxisTitleTextSize(screen);
		setDetailsTextSize(screen);
		setProgressRadius(screen);

		longitudeSpacing = (this.viewWidth / (DEFAULT_LOGITUDE_NUM + 1));
		// All operands are int, so this truncates. Example: height 600, axis size 22 gives
		// (600-4-22)/12=574/12=47.
		latitudeSpacing = ((this.viewHeight - 4 - DEFAULT_AXIS_TITLE_SIZE) / (DEFAULT_UPER_LATITUDE_NUM + DEFAULT_LOWER_LATITUDE_NUM + 2));
		// 上表截底
		UPER_CHART_BOTTOM = (1 +
				(latitudeSpacing * (DEFAULT_UPER_LATITUDE_NUM + 1)));
		// 下表截顶
		LOWER_CHART_TOP = ((this.viewHeight - 1) -
				(latitudeSpacing * (DEFAULT_LOWER_LATITUDE_NUM + 1)));
		mUperChartHeight = (latitudeSpacing * (DEFAULT_UPER_LATITUDE_NUM + 1));
		mLowerChartHeight = (this.viewHeight - 1 - 1 - LOWER_CHART_TOP);

		MarketConst.DAYS_TIME.equals(Global.gTimeCycle);
		drawRegions(canvas, this.viewHeight, viewWidth);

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
		mAxisPaint.setAlpha(150);//设置透明度

		// Vertical edges stop at the line above the time labels, height-2-DEFAULT_AXIS_TITLE_SIZE
		// (576 in the 600 px example), and leave the label strip open.
		canvas.drawLine(0,0,0,(height - 2) - DEFAULT_AXIS_TITLE_SIZE,
				mAxisPaint);
		canvas.drawLine(getWidth()-1,0,getWidth()-1,(height - 2) - DEFAULT_AXIS_TITLE_SIZE,
				mAxisPaint);

		// 价格及振幅分时分割线
		canvas.drawLine(1,
				UPER_CHART_BOTTOM,
				width - 1,
				UPER_CHART_BOTTOM,
				mAxisPaint);

		// 底端时间文字上分割线
		canvas.drawLine(1,
				height - 2 - DEFAULT_AXIS_TITLE_SIZE,
				width - 1,
				height - 2 - DEFAULT_AXIS_TITLE_SIZE,
				mAxisPaint);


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

	/**
	 * Size buckets are below 720, 720 to 1079, and 1080 or more, using the smaller screen side
	 * with no rounding up.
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

	/**
	 * These title sizes differ from GridChart's and are stored in this class's own static field.
	 */
	private void setAxisTitleTextSize(int screen) {
		if(screen < 720){
			DEFAULT_AXIS_TITLE_SIZE = 16;
		}else if(screen >= 720 && screen < 1080){
			DEFAULT_AXIS_TITLE_SIZE = 22;
		}else{
			DEFAULT_AXIS_TITLE_SIZE = 32;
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

	/**
	 * Theme value 1 selects the plain constants; any other value selects the _LIGHT variants. It
	 * runs each draw, so colors given through the setters are replaced.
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
