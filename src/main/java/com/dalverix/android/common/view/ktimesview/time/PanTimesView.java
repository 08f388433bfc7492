/*
 * Draws an intraday chart from lists of TimesEntity: a price line, an average-price line, a
 * translucent filled area under the price, and per-point volume bars below, with price,
 * percentage, volume and session-time labels around them. setTimesList takes the data and derives
 * the scaling state: base price, largest price deviation, largest volume and the minute offset of
 * the first point. It then posts a redraw. onDraw turns that state into pixel geometry and draws
 * the labels. It calls drawLines to repaint the offscreen bufferBitmap only when hasNewData is
 * set, then copies the bitmap onto the canvas. Callers configure session start and end, breaks,
 * previous close, tick and unit before feeding data, and must call setTimesDataLoadStatus(true)
 * before anything is drawn. A rotating loading bitmap is shown while no data has arrived.
 */
package com.dalverix.android.common.view.ktimesview.time;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ChiChangLineBean;
import com.dalverix.android.common.listener.TimeKlineViewUpFlingListener;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.view.ktimesview.entity.TimesEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PanTimesView extends PanTimesGridChart {

	/**
	 * Series that is drawn: the last inner list handed to setTimesList.
	 */
	private List<TimesEntity> mTimesList;
	/**
	 * Holds the list passed to setTimesList; onDraw replaces its contents with mTimesList alone
	 * before drawing.
	 */
	private List<List<TimesEntity>> mDaysTimeList;
	private List<Integer> mDaysTimeMinuteInterval = new ArrayList<>();

	/**
	 * Pixel geometry recomputed on every onDraw that has data. The upper chart holds price and the
	 * lower chart holds volume.
	 */
	private float uperBottom;
	private float uperHeight;
	private float lowerBottom;
	private float lowerHeight;
	private float dataSpacing;
	/**
	 * Base price that sits at the vertical middle of the upper chart: the previous close if one
	 * was set, else the first close.
	 */
	private float initialWeightedIndex;
	/**
	 * Largest absolute distance of any close or average price from the base price. Half the upper
	 * chart height maps to this distance.
	 */
	private float uperHalfHigh;
	/**
	 * Largest trade volume among the drawn points; it maps to the full lower chart height.
	 */
	private float lowerHigh;
	/**
	 * Pixels per price unit and per volume unit. Both stay 0 when the matching maximum is 0.
	 */
	private float uperRate;
	private float lowerRate;
	private boolean showDetails;
	/**
	 * Index of the first point with nonzero volume when leading zero-volume points are skipped.
	 */
	private int mStartIndex;

	/**
	 * Number of point slots across the width. It caps how many points are scanned and drawn, and
	 * sets the spacing between points.
	 */
	private int DATA_MAX_COUNT=420;

	private Context mTimesContext;

	private ValueAnimator mTimesAnimator;

	private int mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR;
	private int mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR;
	private int mFenShiLineColor = DEFAULT_FENSHI_WHITE_LINE_COLOR;
	private int mDetailCrossLineColor = DEFAULT_DETAIL_CROSS_LINE_COLOR;
	private int mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR;
	private int mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR;
	private int mDetailTitleColor = DEFAULT_DETAIL_TITLE_COLOR;

	private int mFDotNum = 2;
	private double mFLowerTick = 0;
	private double mUnit = 1.0f;
	private double mUpperTick = 0;
	private Calendar timestodayFrom = null;
	private Calendar timestodayTo = null;

	private boolean mTimesAllowUpdate = true;

	private boolean isTimesReceiveBaseData = false;

	private int mTimesCurrentAngle = 0;

	private long mTimesTouchTime;
	private float downX, downY, upX, upY, touchX, touchY, offsetX, offsetY;

	private static final int TIMES_NONE = 0;// 默认状态
	private static final int TIMES_LONGPRESS = 1;// 长按状态
	/**
	 * Static, so the touch mode is shared by every instance of this view.
	 */
	private static int TIMES_TOUCH_MODE = TIMES_NONE;
	private static final float FLING_TOUCHED_DIST = 200.0f;// 滑动的位移

	private float mOldClosePrice = 0.0f;
	/**
	 * Minutes between session open and the first point, used to shift the series right. -1 or 0
	 * means no shift.
	 */
	private int mTimesMinuteInterval=-1;

	private Bitmap mTimesLoading;
	private Matrix mTimesMatrix;
	private boolean misTimesDataHasLoad = false;

	private boolean mHavaChiCang = false;
	private boolean isIndex = false;
	private String mType = "";

	Handler mTimesHandler;

	private Paint linesPaint = null;
	private Path linesPath = null;
	/**
	 * Offscreen bitmap holding the drawn lines and bars, so redraws without new data reuse it.
	 */
	private Bitmap bufferBitmap = null;
	private Canvas bufferCanvas = null;
	/**
	 * Set by setTimesList and cleared by onDraw after drawing. drawLines runs only while it is
	 * true.
	 */
	public boolean hasNewData = true;
	private List<ChiChangLineBean> chiChangLineBeanList = null;
    /**
     * Height the buffer bitmap was created for. A different viewHeight forces a new bitmap.
     */
    protected int viewHeightOn=0;

	private boolean isParent = false;



	public void setParent(boolean parent) {
		isParent = parent;
	}

	private TimeKlineViewUpFlingListener timeKlineViewUpFlingListener;
	public void setTimeKlineViewUpFlingListener(TimeKlineViewUpFlingListener timeKlineViewUpFlingListener) {
		this.timeKlineViewUpFlingListener = timeKlineViewUpFlingListener;
	}
	public boolean isHasNewData() {
		return hasNewData;
	}

	public void setHasNewData(boolean hasNewData) {
		this.hasNewData = hasNewData;
	}

	public PanTimesView(Context context) {
		super(context);
		mTimesContext = context;
		init();
	}

	public PanTimesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTimesContext = context;
		init();
	}

	public PanTimesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTimesContext = context;
		init();
	}

	/**
	 * Creates empty collections so later null checks mostly see empty lists. It also loads the
	 * loading bitmap and builds the spinner animator.
	 */
	private void init() {
		mTimesList = new ArrayList<TimesEntity>();
		mDaysTimeList = new ArrayList<List<TimesEntity>>();
		chiChangLineBeanList = new ArrayList<ChiChangLineBean>();
		uperBottom = 0;
		uperHeight = 0;
		lowerBottom = 0;
		lowerHeight = 0;
		dataSpacing = 0;
		initialWeightedIndex = 0.0f;
		uperHalfHigh = 0.0f;
		lowerHigh = 0.0f;
		uperRate = 0.0f;
		lowerRate = 0.0f;
		showDetails = false;
		touchX = 0.0f;
		touchY = 0.0f;
		mTimesHandler = new Handler();
		isTimesReceiveBaseData = false;
		mDicRestTime = new HashMap<Integer, ArrayList<Calendar>>();
		linesPath = new Path();
		linesPaint = new Paint();
		mTimesLoading = BitmapFactory.decodeResource(
				mTimesContext.getResources(), R.mipmap.wait_loading);
		mTimesMatrix = new Matrix();
		initTimesAnimatior();
	}

	/**
	 * One full turn every 4 seconds, repeated 3 more times, so at most four turns per start. Each
	 * frame stores the angle and invalidates so drawTimesProgress picks it up.
	 */
	private void initTimesAnimatior() {
		mTimesAnimator = ValueAnimator.ofInt(0, 360);
		mTimesAnimator.setDuration(4000);
		mTimesAnimator.setRepeatCount(3);
		mTimesAnimator.setRepeatMode(ValueAnimator.RESTART);
		mTimesAnimator.setInterpolator(new LinearInterpolator());
		mTimesAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mTimesCurrentAngle = Integer.valueOf(animation.getAnimatedValue().toString());
				PanTimesView.this.invalidate();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		setViewColor();
		// The spinner is drawn only while there is no data, base data is not flagged as received,
		// and the global time-fragment flag is set.
		if ((mTimesList == null || mTimesList.size() <= 0) && (!isTimesReceiveBaseData && Global.isInTimeFragment)) {
			if (mTimesAnimator.isRunning()) {
				drawTimesProgress(canvas);
			}
		}
		super.onDraw(canvas);
		// Series drawing needs data, the load-status flag and the global time-fragment flag.
		// Without any of them only the parent's drawing remains.
		if (mTimesList != null && mTimesList.size() > 0 ) {
			if (mDaysTimeList != null && mDaysTimeList.size() > 0) {
				if (!misTimesDataHasLoad) {
					return;
				}
				if (!Global.isInTimeFragment) {
					return;
				}
				LogUtils.e("PanTimesView----------onDraw-----1");
				stopTimesProgressAnim();
				//--------------------//横坐标长度
				uperBottom = UPER_CHART_BOTTOM - 2;
				uperHeight = getUperChartHeight() - 4;
				lowerBottom = getHeight() - 2;
				lowerHeight = getLowerChartHeight() - 2;
				// The factor 10/10 cancels, so spacing is (width - 4) / DATA_MAX_COUNT. Example:
				// width 844 and count 420 give 2 px per point.
				dataSpacing = 10f * (getWidth()-4) / 10  / DATA_MAX_COUNT;
				//--------------------//
				uperRate = 0.0f;
				lowerRate = 0.0f;
				// With uperHeight 200 and uperHalfHigh 0.5, the rate is 200 px per unit. Base +
				// 0.5 then lands at the top, the base in the middle, and base - 0.5 at the bottom.
				if (uperHalfHigh > 0.0f) {
					uperRate = uperHeight / uperHalfHigh / 2;
				}
				if (lowerHigh > 0.0f) {
					lowerRate = lowerHeight / lowerHigh;
				}

				//--------------------//画坐标系
				drawTitles(canvas);
				//--------------------//

				mDaysTimeList.clear();
				mDaysTimeList.add(mTimesList);

				// ---------------------//画线条
				if (hasNewData) {
					drawLines(mDaysTimeList);
				}
				// The bitmap is copied even when drawLines was skipped, which keeps the last drawn
				// lines on screen.
				if(bufferBitmap!=null&&!bufferBitmap.isRecycled()){
					canvas.drawBitmap(bufferBitmap, 0, 0, null);
				}
				hasNewData = false;
			}
		}
	}

	/**
	 * Draws the lowest price (base - uperHalfHigh) and its negative percentage at the bottom of
	 * the upper chart in the down colour. It draws the highest price and its positive percentage
	 * at the top in the up colour. It also draws the maximum volume and the session start and end
	 * times.
	 */
	private void drawTitles(Canvas canvas) {
		float viewWidth = getWidth();
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
		int color = MarketUtils.getColorByPrice(mTimesContext, -1);
		linePaint.setColor(color);
		// Converts the internal price to a display price with the tick and unit, then shows
		// exactly mFDotNum decimals because min and max digits are equal.
		canvas.drawText(
				floatFormat(mFDotNum, mFDotNum, CommonUtils.getChartDisplayPrice(initialWeightedIndex- uperHalfHigh, mFLowerTick, mUnit)),
				2, uperBottom, linePaint);
		float draw_cur_top_to_bottom_x = viewWidth - 20;
		// Percentage is deviation over base. Example: base 10 and half-range 0.5 give "-5.00%"
		// here and "5.00%" at the top. The x position roughly right-aligns the text by subtracting
		// half a text size per character.
		String percentStr = new DecimalFormat("0.00%")
				.format((-uperHalfHigh / initialWeightedIndex));
		canvas.drawText(
				percentStr,
				draw_cur_top_to_bottom_x- (percentStr.length() * DEFAULT_AXIS_TITLE_SIZE / 2), uperBottom,
				linePaint);

		color = MarketUtils.getColorByPrice(mTimesContext, 1);
		linePaint.setColor(color);

		canvas.drawText(
				floatFormat(mFDotNum, mFDotNum, CommonUtils.getChartDisplayPrice(initialWeightedIndex+ uperHalfHigh, mFLowerTick, mUnit)),
				2, DEFAULT_AXIS_TITLE_SIZE, linePaint);
		percentStr = new DecimalFormat("0.00%").format(uperHalfHigh / initialWeightedIndex);
		canvas.drawText(percentStr, draw_cur_top_to_bottom_x
				- (percentStr.length() * DEFAULT_AXIS_TITLE_SIZE / 2), DEFAULT_AXIS_TITLE_SIZE, linePaint);
		linePaint.setColor(DEFAULT_FENSHI_GARY_COLOR);

		// For type "S", volumes above 10000 are shortened through ArithDecimal.changeUnitStock;
		// other types print the plain integer.
		if ("S".equals(mType)&&lowerHigh>10000) {
			canvas.drawText(ArithDecimal.changeUnitStock(new DecimalFormat("#").format(lowerHigh), mTimesContext),
					2, uperBottom + 6+26, linePaint);
		} else {
			canvas.drawText(new DecimalFormat("#").format(lowerHigh),
					2, uperBottom + 6+26, linePaint);
		}


		linePaint.setColor(DEFAULT_FENSHI_GARY_COLOR);
		// Time labels appear only when both session bounds are set.
		if (timestodayFrom != null && timestodayTo != null) {
			canvas.drawText(DateUtils.parseCalendarToString(timestodayFrom,"HH:mm"), 2, lowerBottom, linePaint);
			canvas.drawText(DateUtils.parseCalendarToString(timestodayTo,"HH:mm"),
					viewWidth - 12 - (DEFAULT_AXIS_TITLE_SIZE * 2.5f) , lowerBottom, linePaint);
		}
	}

	/**
	 * 画分时线
	 *
	 * @param daysTimesList
	 */
	private void drawLines(List<List<TimesEntity>> daysTimesList) {
		// Repaints bufferBitmap from scratch for each series: a fill path and price line, an
		// average line for non-index data, and one coloured volume bar per point. It returns
		// early, leaving the buffer cleared, if a series is empty, has no nonzero volume
		// (non-index), or holds a null point.
		if (daysTimesList == null || daysTimesList.isEmpty()) {
			return;
		}
		// Creates the buffer lazily or after a height change. Its width becomes SCREEN_HEIGHT - 2
		// whenever viewWidth is below SCREEN_HEIGHT - 10. With no measured size nothing is drawn.
		if (bufferBitmap == null||viewHeightOn!=viewHeight) {
			if(viewHeight>0 && viewWidth>0){
				bufferBitmap = Bitmap.createBitmap(viewWidth<SCREEN_HEIGHT-10?SCREEN_HEIGHT-2:viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
				bufferCanvas = new Canvas(bufferBitmap);
				viewHeightOn=viewHeight;
			}else{
				return;
			}
		}
		int num = daysTimesList.size();
		// Clears the whole buffer to transparent so old lines never mix with new ones.
		bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		for (int i = 0; i < num; i++) {
			List<TimesEntity> tempList = daysTimesList.get(i);
			linesPaint.setAntiAlias(true);
			linesPaint.setStrokeWidth(2);

			float startX = i * getLongitudeSpacing();
			float priceY=0;
			float avgPriceY=0;
			// A zero rate means every price equals the base, so both lines are drawn flat at
			// mid-height.
			if (uperRate == 0.0f) {
				priceY = uperBottom - (uperHeight / 2);
				avgPriceY = uperBottom - (uperHeight / 2);
			}
            // Example: interval 30 and spacing 2 shift every point 60 px right, so a series that
            // starts mid-session sits at its own minute slot.
            float offSetTimes=0;
			if(mTimesMinuteInterval>0){
				offSetTimes=(mTimesMinuteInterval)*(dataSpacing);
			}
			if (tempList == null || tempList.size() == 0) {
				return;
			}
			int x = tempList.size();
			boolean isFirstStartPoint = true;
			// Index data, or a first point with volume, starts drawing at index 0. Otherwise the
			// leading zero-volume points are skipped until the first traded one.
			if (tempList.get(0).getTradeVol() != 0.0f || isIndex){
				isFirstStartPoint = false;
				mStartIndex = 0;
			}
			// For non-index data, x becomes the last index with nonzero volume, so trailing
			// untraded slots are not drawn. If every volume is zero, x is -1 and nothing is drawn.
			if (!isIndex) {
				for (int j = x - 1; j >= 0; j--) {
					if (tempList.get(j).getTradeVol() != 0.0f) {
						x = j;
						break;
					}
					if (j == 0) {
						x = -1;
					}
				}
				if (x == -1) {
					return;
				}
			} else {
				x -= 1;
			}
			try {
				// The fill path starts on the upper chart's bottom edge so that closing it
				// encloses the area under the price line.
				linesPath.moveTo(startX+ offSetTimes+ 3, uperBottom);
				float prevX = 0;
				float prevAvgPriceY = 0;
				float prevPriceY = 0;
				// Point j is drawn at x = startX + offset + 3 + spacing * j. Points past
				// DATA_MAX_COUNT are ignored.
				for (int j = 0; j <= x && j<DATA_MAX_COUNT;j++) {
					TimesEntity point = tempList.get(j);
					TimesEntity prevPoint = tempList.get(j);
					float mCur_top_to_bottom_x = startX+offSetTimes+ 3 + dataSpacing * j;
					if (j > 0 ) {
						prevPoint=tempList.get(j-1);
					}
					if (point == null) {
						return;
					}

					// Maps price to y by its distance from the bottom price (base - uperHalfHigh)
					// times the rate.
					if (uperRate != 0.0f) {
						priceY = uperBottom- ((point.getClose() + uperHalfHigh- initialWeightedIndex)* uperRate);
						avgPriceY = uperBottom- ((point.getAvgPrice()+ uperHalfHigh- initialWeightedIndex)* uperRate);
					}

					if (j != 0) {
						// The first traded point after skipped ones restarts the path from the
						// baseline and is drawn as a single dot. This keeps a lone point visible.
						if (isFirstStartPoint) {
							if (point.getTradeVol() != 0.0f) {
								mStartIndex = j;
								linesPath.moveTo(mCur_top_to_bottom_x,
										uperBottom);
								linesPath.lineTo(mCur_top_to_bottom_x,
										priceY);
								linesPaint.setColor(mFenShiLineColor);

								// ------------------------------------------就一个数据时
								bufferCanvas.drawPoint(mCur_top_to_bottom_x, priceY, linesPaint);
								isFirstStartPoint = false;
							}
						} else {
							// Each later point extends the fill path and draws a segment from the
							// previous point. Index data gets no average line.
							linesPath.lineTo(mCur_top_to_bottom_x, priceY);
							linesPaint.setColor(mFenShiLineColor);
							bufferCanvas.drawLine(prevX, prevPriceY,
									mCur_top_to_bottom_x, priceY, linesPaint);

							if(!isIndex){
								linesPaint.setColor(mYellowLineColor);
								bufferCanvas.drawLine(prevX, prevAvgPriceY,
										mCur_top_to_bottom_x, avgPriceY,
										linesPaint);
							}
						}
					}
					prevX = mCur_top_to_bottom_x;
					prevPriceY = priceY;
					prevAvgPriceY=avgPriceY;
					// Volume bar colour compares the close with the previous point's close; the
					// first point compares with itself and takes the up colour.
					float curVolumeBarHeight = point.getTradeVol();
					float tempPreClose=prevPoint.getClose();
					float closePrice =point.getClose();

					int color;
					if (closePrice < tempPreClose) {
						color = MarketUtils.getColorByPrice(
								mTimesContext, -1);
						linesPaint.setColor(color);
					} else {
						color = MarketUtils.getColorByPrice(
								mTimesContext, 1);
						linesPaint.setColor(color);
					}

					// Bars grow upward from one title height above the view bottom, leaving room
					// for the time labels.
					bufferCanvas.drawLine(mCur_top_to_bottom_x, lowerBottom - DEFAULT_AXIS_TITLE_SIZE,
							mCur_top_to_bottom_x, lowerBottom
									- DEFAULT_AXIS_TITLE_SIZE - curVolumeBarHeight * lowerRate,
							linesPaint);
				}
				// Returns the path to the baseline under the last drawn point, capped at slot
				// DATA_MAX_COUNT - 1, then closes it.
				linesPath.lineTo(startX + offSetTimes + 3+ dataSpacing * (x>=DATA_MAX_COUNT?DATA_MAX_COUNT-1:x),
						uperBottom);
				linesPath.close();
				linesPaint.setColor(mFenShiLineColor);
				// The paint's default fill style and alpha 20 give a faint shaded area under the
				// price line.
				linesPaint.setAlpha(20);
				bufferCanvas.drawPath(linesPath, linesPaint);
			} catch (Exception e) {
				Log.e("sky----------TimesView", "drawLines > " + "eeeeeeeeeeee2");
			}
			// Resets the shared paint and path so the next series starts with no leftover colour,
			// alpha or segments.
			linesPaint.reset();
			linesPath.rewind();
		}
	}

	private int pointAtDays=0;
	private void getPointAtDays() {
		pointAtDays=0;
	}

	/**
	 * Centres the loading bitmap in the view and rotates it about its own centre by the animator's
	 * current angle. It re-decodes the bitmap if detach recycled it.
	 */
	private void drawTimesProgress(Canvas canvas) {
		Paint paint = new Paint();
		int width = getWidth() / 2;
		int height = getHeight() / 2;
		mTimesMatrix.reset();
		if(mTimesLoading == null){
			mTimesLoading = BitmapFactory.decodeResource(
					mTimesContext.getResources(), R.mipmap.wait_loading);
		}
		int drawableWidth =  mTimesLoading.getWidth() / 2;
		int drawableHeight = mTimesLoading.getHeight() / 2;
		mTimesMatrix.setTranslate(width - drawableWidth, height
				- drawableHeight);
		mTimesMatrix.preRotate(mTimesCurrentAngle, drawableWidth,
				drawableHeight);
		canvas.drawBitmap(mTimesLoading, mTimesMatrix, paint);
	}

	/**
	 * Accepts new data only when it is non-empty and the update flag is true. It scans up to
	 * DATA_MAX_COUNT points of the last inner list for the scaling maxima, marks hasNewData and
	 * posts a redraw. postInvalidate lets this be called from a non-UI thread.
	 */
	public void setTimesList(List<List<TimesEntity>> tempTimesList) {
		if (tempTimesList != null) {
			if (tempTimesList.size() <= 0) {
				return;
			}
			if(!mTimesAllowUpdate) {
				return;
			}
			LogUtils.e("times","setTimesList Bitmap: "+viewWidth+"   --   "+viewHeight);
			// Makes the buffer ready before the first draw when the size is already known. If the
			// size is unknown, drawLines retries later.
			if(bufferBitmap==null||viewHeightOn!=viewHeight){
				if(viewHeight>0 && viewWidth>0){
					LogUtils.d("TimesView","viewWidth2->="+viewWidth);
					bufferBitmap = Bitmap.createBitmap(viewWidth<SCREEN_HEIGHT-10?SCREEN_HEIGHT-2:viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
					bufferCanvas = new Canvas(bufferBitmap);
					viewHeightOn=viewHeight;
				}

			}
			int tempTimesListSize = 0;
			// Maxima are reset so earlier data never widens the new scale.
			initialWeightedIndex = 0.0f;
			uperHalfHigh = 0.0f;
			lowerHigh = 0.0f;
			try {

				hasNewData = true;

				mDaysTimeList = tempTimesList;
				mTimesList = tempTimesList.get(tempTimesList.size()-1);
				float tempUperHalfHigh = 0f;


				float presentPrice = mTimesList.get(0).getClose();
				float tempAvgPrice = mTimesList.get(0).getAvgPrice();
				float tempCrjgData = mTimesList.get(0).getTradeVol();
				// Once a base is chosen it is kept in mOldClosePrice, so later updates scale
				// against the same price. Only setOldClosePrice changes it.
				if (mOldClosePrice > 0) {
					initialWeightedIndex = mOldClosePrice;
				} else {
					initialWeightedIndex = presentPrice;
					mOldClosePrice = presentPrice;
				}
				uperHalfHigh = 0f;
				lowerHigh = tempCrjgData;

				List<TimesEntity> tempListAfterPro =  mTimesList;
				tempTimesListSize =  mTimesList.size();
				// Passing null skips the cap against list size; this needs timestodayFrom, and in
				// some branches timestodayTo, to be set beforehand.
				mTimesMinuteInterval=getMinuteIntervalOffSet(mTimesList.get(0),null);
				for (int j = 0; j < tempTimesListSize&&j<DATA_MAX_COUNT; j++) {
					TimesEntity mPresent = tempListAfterPro.get(j);
					presentPrice = mPresent.getClose();
					tempAvgPrice = mPresent.getAvgPrice();
					tempCrjgData = mPresent.getTradeVol();
					// Keeps the running maximum of |avg - base| and |close - base|. Example: base
					// 10, closes 10.2 and 9.7, and avg 10.1 give uperHalfHigh 0.3.
					tempUperHalfHigh = Math
							.abs(tempAvgPrice - initialWeightedIndex);
					if (uperHalfHigh > tempUperHalfHigh) {
						tempUperHalfHigh = uperHalfHigh;
					}
					uperHalfHigh = tempUperHalfHigh;

					tempUperHalfHigh = Math.abs(presentPrice
							- initialWeightedIndex);
					if (uperHalfHigh > tempUperHalfHigh) {
						tempUperHalfHigh = uperHalfHigh;
					}
					uperHalfHigh = tempUperHalfHigh;
					if (lowerHigh > tempCrjgData) {
						tempCrjgData = lowerHigh;
					}
					lowerHigh = tempCrjgData;
				}
				LogUtils.i("sky----------TimesView","uperHalfHigh2222222:" + uperHalfHigh+"    tempTimesListSize:"+tempTimesListSize+"   DATA_MAX_COUNT:"+DATA_MAX_COUNT);
				postInvalidate();
			} catch (Exception e) {
				Log.e("sky----------TimesView", "drawDetails > " + "eeeeeeeeeeee1");
			}
		}
	}

	/**
	 * 计算数据点距离开盘时间的分钟偏移（扣除休市时间），无法确定时返回-1
	 */
	private int getMinuteIntervalOffSet(TimesEntity fenshiData, List<TimesEntity> lists) {
		// Reads break starts from key 1 and break ends from key 2 of mDicRestTime, then rebuilds
		// the open and each break on the data point's own trading day. Minutes from open are
		// counted with the breaks already passed removed. Example without breaks: open 09:30 and a
		// point at 10:00 give 30.
		int betweenMinutes;
		if (mDicRestTime != null && !mDicRestTime.isEmpty()) {
			ArrayList<Calendar> restStartList = mDicRestTime.get(1);
			ArrayList<Calendar> restEndList = mDicRestTime.get(2);
			int restCount = restStartList.size();
			String dataDateStr = DateUtils.parseLongToDate(fenshiData.getDate().getTimeInMillis());
			String fromDateStr = DateUtils.parseLongToDate(timestodayFrom.getTimeInMillis());
			// 数据所在交易日的开盘时间
			Calendar tradeStart = DateUtils.parseStringToCalendar(dataDateStr.split(" ")[0] + " " + fromDateStr.split(" ")[1]);
			if (fenshiData.getDate().before(tradeStart)) {
				tradeStart.add(Calendar.DATE, -1);
			}
			if (restCount != 0) {
				ArrayList<Calendar> restStarts = new ArrayList<>();
				ArrayList<Calendar> restEnds = new ArrayList<>();
				for (int i = 0; i < restCount; i++) {
					Calendar restStartTime = restStartList.get(i);
					Calendar restEndTime = restEndList.get(i);
					String restStartStr = DateUtils.parseLongToDate(restStartTime.getTimeInMillis());
					Calendar restStart = DateUtils.parseStringToCalendar(DateUtils.parseCalendarToString(tradeStart)
							.split(" ")[0] + " " + restStartStr.split(" ")[1]);
					// A break clock time earlier than the open falls after midnight, so it is
					// moved to the next day.
					if (restStart.before(tradeStart)) {
						restStart.add(Calendar.DATE, 1);
					}
					restStarts.add(i, restStart);
					String restEndStr = DateUtils.parseLongToDate(restEndTime.getTimeInMillis());
					Calendar restEnd = DateUtils.parseStringToCalendar(DateUtils.parseCalendarToString(tradeStart)
							.split(" ")[0] + " " + restEndStr.split(" ")[1]);
					if (restEnd.before(tradeStart)) {
						restEnd.add(Calendar.DATE, 1);
					}
					restEnds.add(i, restEnd);
				}
				long dataTime = fenshiData.getDate().getTimeInMillis();
				// Strict comparisons mean a point exactly at the open or at a break boundary
				// matches none of the counting branches.
				if (dataTime > tradeStart.getTimeInMillis()
						&& dataTime < restStarts.get(0).getTimeInMillis()) {
					betweenMinutes = DateUtils.getBetweenMinutes(tradeStart, fenshiData.getDate());
				} else if (restCount == 1
						&& dataTime > restEnds.get(0).getTimeInMillis()) {
					betweenMinutes = DateUtils.getBetweenMinutes(tradeStart, fenshiData.getDate())
							- DateUtils.getBetweenMinutes(restEnds.get(0), restStarts.get(0));
				} else if (restCount > 1
						&& dataTime > restEnds.get(0).getTimeInMillis()
						&& dataTime < restStarts.get(1).getTimeInMillis()) {
					betweenMinutes = DateUtils.getBetweenMinutes(tradeStart, fenshiData.getDate())
							- DateUtils.getBetweenMinutes(restEnds.get(0), restStarts.get(0));
				} else if (restCount <= 1
						|| dataTime <= restEnds.get(1).getTimeInMillis()
						|| dataTime >= timestodayTo.getTimeInMillis()) {
					// Gives -1 for points inside or on the edge of a break, at or after the
					// session end, or after a single break with nothing matching.
					betweenMinutes = -1;
				} else {
					betweenMinutes = DateUtils.getBetweenMinutes(tradeStart, fenshiData.getDate())
							- DateUtils.getBetweenMinutes(restEnds.get(0), restStarts.get(0))
							- DateUtils.getBetweenMinutes(restEnds.get(1), restStarts.get(1));
				}
			} else if (fenshiData.getDate().after(tradeStart)) {
				betweenMinutes = DateUtils.getBetweenMinutes(tradeStart, fenshiData.getDate());
			} else {
				betweenMinutes = -1;
			}
		} else if (fenshiData.getDate().after(timestodayFrom)) {
			betweenMinutes = DateUtils.getBetweenMinutes(timestodayFrom, fenshiData.getDate());
		} else {
			betweenMinutes = -1;
		}
		// The cap keeps offset plus list length within DATA_MAX_COUNT. Example: 400 points and a
		// maximum of 420 limit the offset to 20.
		if (lists != null) {
			if (lists.size() + betweenMinutes > DATA_MAX_COUNT) {
				betweenMinutes = DATA_MAX_COUNT - lists.size();
			}
		}
		return betweenMinutes;
	}


	public void setFDotNumAndFLowerTick(int fDotNum, double FLowerTick,double unit,double uperTick) {
		mFDotNum = fDotNum;
		mFLowerTick = FLowerTick;
		mUnit=unit;
		mUpperTick=uperTick;
	}

	public void setScreenHeight(int mHeight) {
		SCREEN_HEIGHT = mHeight;
	}

	public void setScreenWidth(int mWidth) {
		SCREEN_WIDTH = mWidth;
	}

	public void setMaxCount(int mCount) {
		DATA_MAX_COUNT = mCount;
	}

	public void setTimesTodayFrom(Calendar timesFrom){
		timestodayFrom = timesFrom;
	}
	public void setTimesTodayTo(Calendar timesTo){
		timestodayTo = timesTo;
	}


	public void setTimesIsReceiveBaseData(boolean needReceiveBaseData) {
		isTimesReceiveBaseData = needReceiveBaseData;
	}

	/**
	 * Converts the displayed price string into the chart's internal price using the current tick
	 * and unit, so setFDotNumAndFLowerTick should be called first. Empty input clears it, and the
	 * next setTimesList then uses the first close as base.
	 */
	public void setOldClosePrice(String mOldClosePrice) {
		if (!CommonUtils.isEmpty(mOldClosePrice)) {
			this.mOldClosePrice = CommonUtils.getChartRealPrice(DataCastUtil.stringToFloat(mOldClosePrice), mFLowerTick, mUnit);
		} else {
			this.mOldClosePrice = 0;
		}
	}


	private HashMap<Integer, ArrayList<Calendar>> mDicRestTime;
	/**
	 * Drops any stored minute offset until the next setTimesList recomputes it against the new
	 * breaks.
	 */
	public void setRestTime(HashMap<Integer,ArrayList<Calendar>> resttime){
		mDicRestTime = resttime;
		mTimesMinuteInterval=-1;
	}

	// 保留[minfDotNum, maxDotNum]位小数，如果后面小数位全为0就不显示
	private String floatFormat(int minfDotNum, int maxfDotNum, float value) {
		// Uses the default-locale number format without grouping. Example: 2 and 2 digits turn
		// 10.5 into "10.50".
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMaximumFractionDigits(maxfDotNum);
		formatter.setMinimumFractionDigits(minfDotNum);
		formatter.setGroupingUsed(false);
		return formatter.format(value);
	}

	private String floatFormatRoundDown(int minfDotNum, int maxfDotNum, float value, double lowerTick, double unit) {
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMaximumFractionDigits(maxfDotNum);
		formatter.setMinimumFractionDigits(minfDotNum);
		formatter.setGroupingUsed(false);
		if (unit != 1 && lowerTick != 0) {
			formatter.setRoundingMode(RoundingMode.DOWN);
		}
		return formatter.format(value);
	}
	//清除canvas上画的内容
	private void clearCanvas(Canvas canvas){
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}


	/**
	 * 重置
	 */
	public void timesViewReset() {
		// Also clears the load-status flag, so onDraw skips the series until
		// setTimesDataLoadStatus(true) is called again.
		isTimesReceiveBaseData = false;
		misTimesDataHasLoad = false;
		if (mTimesList != null && mTimesList.size() > 0) {
			mTimesList.clear();
		}

		if (mDaysTimeList != null && mDaysTimeList.size() > 0) {
			mDaysTimeList.clear();
		}
	}


	/**
	 * Gives touch handling back to the parent, re-enables pull-to-refresh and hides the detail
	 * view.
	 */
	public void timesViewResetTouchMode() {
		if(viewGroup!=null){
			viewGroup.requestDisallowInterceptTouchEvent(false);
		}
		if(refreshLayout!=null){
			refreshLayout.setEnableRefresh(true);
		}
		TIMES_TOUCH_MODE = TIMES_NONE;
		showDetails = false;
		this.postInvalidate();
	}


	public void setTimesDataLoadStatus(boolean status) {
		misTimesDataHasLoad = status;
	}

	/**
	 * Starts after a 2-second delay and only if not already started, so repeated calls do not
	 * restart the spin.
	 */
	public void startTimesProgressAnim(){
		if(mTimesAnimator != null && !mTimesAnimator.isStarted()){
			mTimesAnimator.setStartDelay(2000);
			mTimesAnimator.start();
		}
	}

	public void stopTimesProgressAnim(){
		if(mTimesAnimator != null){
			mTimesAnimator.cancel();
		}
	}

	/**
	 * Frees the loading bitmap. drawTimesProgress decodes it again if the view is drawn after
	 * reattaching.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if(mTimesLoading != null && !mTimesLoading.isRecycled()){
			mTimesLoading.recycle();
			mTimesLoading = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Runs after a long press: it switches to cross-cursor mode and stops the parent and the
	 * refresh layout from taking the gesture.
	 */
	Runnable timeslongpressrunnable = new Runnable() {
		public void run() {
			TIMES_TOUCH_MODE = TIMES_LONGPRESS;//改变时分图的触摸模式为长按十字光标
			if(viewGroup!=null){
				viewGroup.requestDisallowInterceptTouchEvent(true);
			}
			if(refreshLayout!=null){
				refreshLayout.setEnableRefresh(false);
			}
			// Details are shown only when the touch is more than 2 px inside either edge.
			if(touchX>2&&touchX<getWidth()-2){
				showDetails = true;
				PanTimesView.this.postInvalidate();
				offsetX=0;
				offsetY=0;
			}
			mTimesHandler.removeCallbacks(timeslongpressrunnable);
		}
	};


	public void setChiCangInfo(boolean havechicang, List<ChiChangLineBean> chiChangLineBeanList) {
		this.mHavaChiCang = havechicang;
		this.chiChangLineBeanList = chiChangLineBeanList;

	}

	//chicang
	private static final PathEffect CHICANG_DASH_EFFECT = new DashPathEffect(new float[]{ 16, 4, 16, 4 }, 1);

	private static final int DEFAULT_CHICANG_RED_COLOR = 0xffff3c3c;
	private static final int DEFAULT_CHICANG_GREEN_COLOR = 0xff00c3c2;
	private static final int DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR = 0x7F292421;
	// 十字光标部分
	private static final int DEFAULT_DETAIL_CROSS_LINE_COLOR = 0xff2072cf;
	private static final int DEFAULT_DETAIL_CROSS_LINE_COLOR_LIGHT = 0xff2072cf;
	private static final int DEFAULT_DETAIL_BACKGROUND_COLOR = 0xff292421;
	private static final int DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT = 0xfff3faff;
	private static final int DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR = 0xffffffff;
	private static final int DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT = 0xfff7f7f7;
	private static final int DEFAULT_DETAIL_TITLE_COLOR = 0xff808080;
	private static final int DEFAULT_DETAIL_TITLE_COLOR_LIGHT = 0xff808080;

	// 分时部分
	private static final int DEFAULT_FENSHI_YELLOW_COLOR = 0xfff39c1d;//黄色 itemColor = yellow;
	private static final int DEFAULT_FENSHI_YELLOW_COLOR_LIGHT = 0xfff39c1d;//黄色 itemColor = yellow;
	private static final int DEFAULT_FENSHI_WHITE_COLOR = 0xffffffff;//线
	private static final int DEFAULT_FENSHI_WHITE_COLOR_LIGHT = 0xff000000;//线
	private static final int DEFAULT_FENSHI_WHITE_LINE_COLOR = 0xff2072cf;//线
	private static final int DEFAULT_FENSHI_WHITE_LINE_COLOR_LIGHT = 0xff2072cf;//线
	private static final int DEFAULT_FENSHI_GARY_COLOR = 0xff8b8b8b;//灰色
	
	/**
	 * Runs on every onDraw. Theme value 1 selects the dark palette and any other value the light
	 * one.
	 */
	private void setViewColor(){
		if(Global.gThemeSelectValue==1){
			mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR;
			mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR;
			mDetailCrossLineColor = DEFAULT_DETAIL_CROSS_LINE_COLOR;
			mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR;
			mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR;
			mDetailTitleColor = DEFAULT_DETAIL_TITLE_COLOR;
			mFenShiLineColor = DEFAULT_FENSHI_WHITE_LINE_COLOR;
		}else{
			mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR_LIGHT;
			mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR_LIGHT;
			mDetailCrossLineColor = DEFAULT_DETAIL_CROSS_LINE_COLOR_LIGHT;
			mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT;
			mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT;
			mDetailTitleColor = DEFAULT_DETAIL_TITLE_COLOR_LIGHT;
			mFenShiLineColor = DEFAULT_FENSHI_WHITE_LINE_COLOR_LIGHT;
		}
	}

	private ViewGroup viewGroup;
	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}
	private SmartRefreshLayout refreshLayout;
	public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}

	/**
	 * Index data draws every point, including zero-volume ones, and has no average-price line.
	 */
	public void setIsIndex(boolean isIndex) {
		this.isIndex = isIndex;
	}
	public void setType(String mType) {
		this.mType = mType;
	}
}
