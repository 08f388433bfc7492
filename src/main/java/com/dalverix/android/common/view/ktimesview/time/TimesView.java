/*
 * Draws an intraday chart that shows either one session or several days side by side, with a price
 * line, an average-price line, a translucent fill and volume bars, and mode is chosen by
 * Global.gTimeCycle. Market data enters through setTimesList, which copies the days, picks a
 * baseline price, measures the largest price deviation and the largest volume, computes per-day
 * minute offsets with getMinuteIntervalOffSet, and posts a redraw. onDraw turns those ranges into
 * pixel rates, draws the axis labels, and rebuilds an off-screen bitmap of the lines only when
 * hasNewData is set. It then copies that bitmap to the screen and overlays position lines and the
 * long-press crosshair panel. Touch handling enters a long-press mode after 500 ms, holds back
 * data updates while a finger is down, and reports vertical swipes. A rotating loading bitmap
 * driven by a ValueAnimator is shown until data has loaded.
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
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ChiChangLineBean;
import com.dalverix.android.common.listener.TimeKlineViewUpFlingListener;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.view.ktimesview.entity.TimesEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.beans.MarketConst;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 分时/五日分时图
 */
public class TimesView extends TimesGridChart {
    /**
     * Colors are packed ARGB ints as taken by Paint.setColor. setViewColor picks the plain
     * constants when Global.gThemeSelectValue is 1 and the _LIGHT ones otherwise.
     */
    private static final int DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR = 2134219263;
    private static final int DEFAULT_CHICANG_TEXT_COLOR = -1;
    private static final int DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR = -1;
    private static final int DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT = -526345;
    private static final int DEFAULT_DETAIL_BACKGROUND_COLOR = -13552555;
    private static final int DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT = -787713;
    private static final int DEFAULT_DETAIL_CROSS_LINE_COLOR = -1;
    private static final int DEFAULT_DETAIL_CROSS_LINE_COLOR_LIGHT = -14650673;
    private static final int DEFAULT_DETAIL_TITLE_COLOR = -8355712;
    private static final int DEFAULT_DETAIL_TITLE_COLOR_LIGHT = -8355712;
    private static final int DEFAULT_FENSHI_GARY_COLOR = -7631989;
    private static final int DEFAULT_FENSHI_WHITE_COLOR = -1;
    private static final int DEFAULT_FENSHI_WHITE_COLOR_LIGHT = -16777216;
    private static final int DEFAULT_FENSHI_WHITE_LINE_COLOR = -14650673;
    private static final int DEFAULT_FENSHI_WHITE_LINE_COLOR_LIGHT = -14650673;
    private static final int DEFAULT_FENSHI_YELLOW_COLOR = -812003;
    private static final int DEFAULT_FENSHI_YELLOW_COLOR_LIGHT = -812003;

    private Context mTimesContext;
    /**
     * Number of minute slots across the chart width. dataSpacing divides the width by it, and it
     * also caps the point loops and the per-day minute offsets. setMaxCount replaces it, so it
     * should be set before data is drawn.
     */
    private int DATA_MAX_COUNT = 420;
    /**
     * Single-session points. In the TIME cycle setTimesList fills this from the last day in the
     * incoming list, and onDraw then makes it the only entry of mDaysTimeList.
     */
    private List<TimesEntity> mTimesList;
    //五日分时数据
    private List<List<TimesEntity>> mDaysTimeList;
    /**
     * The four layout values are recomputed at the start of every onDraw from the grid's chart
     * bounds, with a 2–4 px inset so lines do not touch the border.
     */
    private float uperBottom;
    private float uperHeight;
    private float lowerBottom;
    private float lowerHeight;
    private float dataSpacing;
    /**
     * Baseline price at the vertical middle of the upper chart and the 0.00% label. It is the
     * previous close when one is known, otherwise the close of the first point.
     */
    private float initialWeightedIndex;
    /**
     * Largest absolute distance of any close or average price from the baseline. The upper chart
     * spans baseline ± this value. For example, a baseline of 10 with closes of 9.6 and 10.3 gives
     * 0.4, so the chart runs from 9.6 to 10.4.
     */
    private float uperHalfHigh;
    /**
     * Largest volume among the drawn points. It maps to the full height of the volume area and is
     * printed as the volume axis label.
     */
    private float lowerHigh;
    /**
     * Pixels per price unit: uperHeight / uperHalfHigh / 2. With uperHeight 300 and uperHalfHigh
     * 1.5 this is 100 px per unit, and it stays 0 when there is no range. lowerRate is the same
     * for volume: lowerHeight / lowerHigh.
     */
    private float uperRate;//上区rate
    private float lowerRate;//下区rate
    private boolean showDetails;//长按显示详细
    private float touchX;
    private float touchY;
    private boolean mTimesAllowUpdate = true;//true : touch事件更新数据接口, false : 停用;
    /**
     * Static, so the long-press state is shared by every TimesView instance, not held per view.
     */
    private static int TIMES_TOUCH_MODE;
    Handler mTimesHandler;
    private long mTimesTouchTime;// down时touch时间戳
    private boolean isTimesReceiveBaseData;// 是否已收到基础数据
    /**
     * Rest periods read by getMinuteIntervalOffSet: key 1 holds rest start times and key 2 the
     * matching rest end times, paired by index.
     */
    private HashMap<Integer, ArrayList<Calendar>> mDicRestTime;
    private static final int TIMES_NONE = 0;
    private static final int TIMES_LONGPRESS = 1;
    /**
     * Dash of 16 px drawn and 4 px skipped, repeated, for the position price lines.
     */
    private static final PathEffect CHICANG_DASH_EFFECT = new DashPathEffect(new float[]{16, 4, 16, 4}, 1);
    private int mTimesCurrentAngle;//加载图的旋转角度
    /**
     * Previous close used as the baseline and as the reference for the change and change-rate rows
     * in the detail panel. setOldClosePrice sets it; if it is still 0 when data arrives,
     * setTimesList fills it from the first close.
     */
    private float mOldClosePrice;//缓存昨收价

    /**
     * Formatting parameters set together by setFDotNumAndFLowerTick. mFDotNum is the fixed number
     * of decimals, and mFLowerTick and mUnit are handed to CommonUtils.getChartDisplayPrice and
     * decide whether floatFormatRoundDown truncates.
     */
    private int mFDotNum = 2;
    private double mFLowerTick = 0.0;
    private double mUnit = 1.0;
    private double mUpperTick = 0.0;
    /**
     * Session open and close times. They label the time axis, and getMinuteIntervalOffSet reads
     * timestodayFrom, so setTimesTodayFrom must be called before data arrives.
     */
    private Calendar timestodayFrom = null;
    private Calendar timestodayTo = null;

    /**
     * Loading image drawn by drawTimesProgress. mTimesMatrix is reused each frame to center it and
     * rotate it by mTimesCurrentAngle.
     */
    private Bitmap mTimesLoading;
    private Matrix mTimesMatrix;
    /**
     * Set by drawLines to the first traded point of the last day it drew.
     */
    private int mStartIndex;//第一个有成交量的点的下标

    /**
     * Last list handed to setTimesList, kept even when the update was refused during a touch, so
     * onSizeChanged can replay it.
     */
    List<List<TimesEntity>> lastDaysTimeList;


    /**
     * Spins the loading image; it is created in init but only runs after startTimesProgressAnim.
     */
    private ValueAnimator mTimesAnimator;
    /**
     * Set in onDetachedFromWindow when the animator was started, so onAttachedToWindow can restart
     * it.
     */
    private boolean mTimesAnimRunningOnDetach = false;//脱离窗口时加载动画是否在运行

    /**
     * A value above 0 shifts the first point that many slots right of the chart's left edge; -1 or
     * 0 means no shift. drawLines and drawDetails both apply it, so the drawn points and the
     * touched index stay aligned.
     */
    private int mTimesMinuteInterval = -1;// 分时线，首个数据点与开盘时间的分钟偏移；用于长按显示某个时间的点
    /**
     * Entry i holds the minute offset of day i and is rebuilt by setTimesList in the DAYS_TIME
     * cycle.
     */
    private List<Integer> mDaysTimeMinuteInterval = new ArrayList<Integer>();//五日分时每天的分钟偏移

    /**
     * Gate for drawing and touch: until setTimesDataLoadStatus(true), onDraw stops after the grid
     * and onTouchEvent ignores input.
     */
    private boolean misTimesDataHasLoad = false;
    /*坐标点颜色*/
    private int mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR;
    private int mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR;
    private int mFenShiLineColor = DEFAULT_FENSHI_WHITE_LINE_COLOR;
    private int mDetailCrossLineColor = DEFAULT_DETAIL_CROSS_LINE_COLOR;
    private int mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR;
    private int mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR;
    private int mDetailTitleColor = DEFAULT_DETAIL_TITLE_COLOR;
    /*持仓*/
    private boolean mHavaChiCang = false;//是否有持仓
    /**
     * When true, points without volume are not skipped, the average line and dot are left out, and
     * the detail panel shows "--" for volume.
     */
    private boolean isIndex = false; // 是指数展示
    /**
     * "S" makes drawTitles pass volumes above 10000 through ArithDecimal.changeUnitStock.
     */
    private String mType = "";//品种类型，"S"为股票

    /**
     * linesPaint and linesPath are reused by drawLines and reset after each day. bufferBitmap and
     * bufferCanvas hold the last rendered lines so frames without new data only copy the bitmap.
     */
    private android.graphics.Paint linesPaint = null;
    private Path linesPath = null;
    private Bitmap bufferBitmap = null;
    private Canvas bufferCanvas = null;
    /**
     * When true, the next onDraw re-renders the buffer; onDraw clears it at the end of every
     * frame, and setTimesList sets it again.
     */
    public boolean hasNewData = true;
    /*当前持仓*/
    private List<ChiChangLineBean> chiChangLineBeanList = null;

    /**
     * Height the buffer canvas was built for. A mismatch with viewHeight makes drawLines or
     * setTimesList rebuild the buffer.
     */
    protected int viewHeightOn = 0;//画布高度
    /**
     * Read on every touch event; when true the immediate parent is asked not to intercept.
     */
    private boolean isParent = false;      //为true时请求父视图不拦截触摸事件

    /**
     * Pull-to-refresh is switched off while a long press is active and switched back on by
     * timesViewResetTouchMode.
     */
    private SmartRefreshLayout refreshLayout;  //实现下拉刷新控件的实例

    /**
     * Set this before touches start; it only takes effect on the next event.
     */
    public void setParent(boolean parent) {
        isParent = parent;
    }

    private ViewGroup viewGroup; //parentView
    /**
     * Index of the day column under the finger, set by getPointAtDays and always 0 outside the
     * DAYS_TIME cycle.
     */
    private int pointAtDays = 0;  //分时当前触摸的是几天
    private TimeKlineViewUpFlingListener timeKlineViewUpFlingListener;  //实现上滑/下滑监听事件

    /**
     * The up and down positions are only compared on ACTION_UP to detect a vertical swipe.
     */
    private float upX;  // 图表View手指按下时的光标坐标与手指抬起时的光标坐标（x,y）
    private float upY;
    private float downX;
    private float downY;
    /**
     * Holds the gap between the crosshair and the finger, so a later move shifts the crosshair by
     * the finger's travel.
     */
    private float offsetX; //上次DOWN时，touchX 和 getX()的差值。
    private float offsetY;//同上，纵坐标的偏移量。
    /**
     * Vertical travel in pixels, between down and up without a long press, needed to report a
     * swipe.
     */
    private static final float FLING_TOUCHED_DIST = 200;//上下滑动超过这个距离时触发滑动回调

    public void setTimeKlineViewUpFlingListener(TimeKlineViewUpFlingListener timeKlineViewUpFlingListener) {
        this.timeKlineViewUpFlingListener = timeKlineViewUpFlingListener;
    }

    public boolean isHasNewData() {
        return hasNewData;
    }

    public void setHasNewData(boolean hasNewData) {
        this.hasNewData = hasNewData;
    }

    /**
     * Every constructor stores the context before init, because init decodes the loading bitmap
     * through it.
     */
    public TimesView(Context context) {
        super(context);
        mTimesContext = context;
        init();
    }

    public TimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTimesContext = context;
        init();
    }

    public TimesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTimesContext = context;
        init();
    }

    /**
     * Resets the layout and touch state, creates the collections, the handler bound to the current
     * thread, the paint and path, and the loading animator. It does not start the animator.
     */
    private void init() {
        mTimesList = new ArrayList<TimesEntity>();
        mDaysTimeList = new ArrayList<List<TimesEntity>>();
        chiChangLineBeanList = new ArrayList<>();

        uperBottom = 0;
        uperHeight = 0;
        lowerBottom = 0;
        lowerHeight = 0;
        dataSpacing = 0;
        initialWeightedIndex = 0;
        uperHalfHigh = 0;
        lowerHigh = 0;
        uperRate = 0;
        lowerRate = 0;
        showDetails = false;
        touchX = 0;
        touchY = 0;
        mTimesHandler = new Handler();
        isTimesReceiveBaseData = false;

        mDicRestTime = new HashMap<Integer, ArrayList<Calendar>>();

        linesPath = new Path();
        linesPaint = new Paint();

        // Decoded once and reused; drawTimesProgress checks it for null before drawing.
        mTimesLoading = BitmapFactory.decodeResource(mTimesContext.getResources(), R.mipmap.wait_loading);
        mTimesMatrix = new Matrix();
        initTimesAnimatior();
    }

    /**
     * Builds a linear 0→360 rotation taking 4000 ms and repeating forever. Each update stores the
     * angle and invalidates, so drawTimesProgress redraws the image one step further.
     */
    private void initTimesAnimatior() {
        mTimesAnimator = ValueAnimator.ofInt(0, 360);
        mTimesAnimator.setDuration(4000);
        mTimesAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mTimesAnimator.setRepeatMode(ValueAnimator.RESTART);
        mTimesAnimator.setInterpolator(new LinearInterpolator());
        mTimesAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mTimesCurrentAngle = value;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colors are re-read every frame, so a theme change shows on the next draw without other
        // calls.
        setViewColor();

        // The spinner shows only while there are no points, base data has not been received, the
        // time fragment is active and the animator is running. It is drawn before the grid.
        if ((mTimesList == null || mTimesList.size() <= 0) && !isTimesReceiveBaseData && (Global.isInTimeFragment) && (mTimesAnimator.isRunning())) {
            drawTimesProgress(canvas);
        }

        super.onDraw(canvas);

        // Until data is marked loaded, or when the time fragment is not active, only the grid and
        // possibly the spinner are drawn.
        if (!misTimesDataHasLoad) {
            return;
        }
        if (!Global.isInTimeFragment) {
            return;
        }

        if (mTimesList != null && mTimesList.size() > 0) {
            DateUtils.parseCalendarToString(mTimesList.get(mTimesList.size() - 1).getDate());
        }

        // Reaching here means data is shown, so the spinner animation is cancelled.
        stopTimesProgressAnim();

        int mFenShiWidth = getWidth();

        // One grid column per day: a width of 1000 px with 5 days gives 200 px per column, and a
        // single session gives one column across the full width.
        setLongitudeSpacing(ArithDecimal.div(mFenShiWidth, mDaysTimeList.size()));

        longitudes(canvas);

        uperBottom = UPER_CHART_BOTTOM - 2;
        uperHeight = getUperChartHeight() - 4;
        lowerBottom = getHeight() - 2;
        lowerHeight = getLowerChartHeight() - 2;
        // Width per minute slot: a width of 844 gives 840 / 420 = 2 px.
        dataSpacing = ((getWidth() - 4) * 10f / 10f) / DATA_MAX_COUNT;//点与点的间距
        uperRate = 0;
        lowerRate = 0;

        // Both rates stay 0 when the range or volume peak is 0, which avoids division by zero.
        // drawLines then draws a flat line at mid-height and the bars get zero height.
        if (uperHalfHigh > 0) {
            uperRate = uperHeight / uperHalfHigh / 2.0f;
        }
        if (lowerHigh > 0) {
            lowerRate = lowerHeight / lowerHigh;
        }

        // Labels are drawn before the DAYS_TIME spacing is divided, but they do not use
        // dataSpacing.
        drawTitles(canvas);

        if (MarketConst.DAYS_TIME.equals(Global.gTimeCycle)) {
            //五日分时 每天的点距按天数均分
            dataSpacing = dataSpacing / mDaysTimeList.size();
        } else if (MarketConst.TIME.equals(Global.gTimeCycle)) {
            // The same mTimesList object becomes the single day, so drawLines and drawDetails
            // index one list in this cycle.
            mDaysTimeList.clear();
            mDaysTimeList.add(mTimesList);
        }

        // Without new data the buffer from the previous frame is reused as it is.
        if (hasNewData) {
            drawLines(mDaysTimeList);
        }

        if (bufferBitmap != null && !bufferBitmap.isRecycled()) {
            canvas.drawBitmap(bufferBitmap, 0, 0, null);
        }

        // Position lines and the crosshair panel are drawn straight onto the screen canvas each
        // frame, so moving the crosshair never re-renders the buffer.
        drawChiCangLine(canvas);//画持仓值


        drawDetails(canvas);//触摸信息展示

        hasNewData = false;
    }

    /**
     * 画持仓数据线
     *
     * @param canvas
     */
    private void drawChiCangLine(Canvas canvas) {
        // Nothing is drawn unless setChiCangInfo enabled positions.
        if (!mHavaChiCang) {
            return;
        }
        if (chiChangLineBeanList != null && !chiChangLineBeanList.isEmpty()) {
            for (ChiChangLineBean bean : chiChangLineBeanList) {
                // A direction of 0 is skipped; 1 is long and any other non-zero value is short.
                if (bean.getmBuyOrSale() == 0) {
                    continue;
                }
                int type = bean.getmBuyOrSale();//买卖方向  1：多 ； 其他：空
                int num = bean.getmHoldNum();//手数
                float referenceindex = initialWeightedIndex;

                float price = bean.getmOpenPrice();    //开仓价格
                Paint paint = new Paint();
                float width = getWidth();
                // The visible price range matches the upper chart: baseline ± uperHalfHigh.
                float uperindx = referenceindex + uperHalfHigh; //点位上限
                float lowindex = referenceindex - uperHalfHigh; //点位下限

                //直接在本地文件取多少多少手
                String value = "";
                // The label text comes from string resources chosen by general type. Types other
                // than the three listed leave it empty, so only an empty box is drawn.
                if (bean.getGeneralType() == MarketTpye.GeneralType.STOCK) {

                    value = type == 1 ? (mTimesContext.getString(R.string.title_chicang_buy) + num    //买入
                            + mTimesContext.getString(R.string.title_chicang_share)) : (mTimesContext.getString(R.string.title_chicang_sale) //卖出
                            + num + mTimesContext.getString(R.string.title_chicang_share));//股
                } else if (bean.getGeneralType() == MarketTpye.GeneralType.FUTURE) {
                    value = type == 1 ? (mTimesContext.getString(R.string.title_chicang_more)//多头
                            + num + mTimesContext.getString(R.string.title_chicang_size))
                            : (mTimesContext.getString(R.string.title_chicang_empty) //空头
                            + num + mTimesContext.getString(R.string.title_chicang_size));//张
                } else if (bean.getGeneralType() == MarketTpye.GeneralType.CFUTURE) {// 沪深期货的持仓显示

                    value = type == 1 ? (mTimesContext.getString(R.string.title_chicang_more)//多头
                            + num + mTimesContext.getString(R.string.title_chicang_size))
                            : (mTimesContext.getString(R.string.title_chicang_empty) //空头
                            + num + mTimesContext.getString(R.string.title_chicang_size));//张
                }
                paint.setColor(DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setPathEffect(CHICANG_DASH_EFFECT);
                Path path = new Path();
                // Positions priced outside the visible range draw nothing at all.
                if (price >= lowindex && price <= uperindx) {
                    // Linear price-to-pixel mapping with the top at uperindx. Take baseline 10,
                    // half-range 1 and chart height 300: price 10.5 gives 300 × (0.5 / 2) + 1 =
                    // 76.
                    float y = getUperChartHeight() * ((uperindx - price) / (uperindx - lowindex)) + 1;
                    path.moveTo(1, y);
                    path.lineTo(width - 1, y);
                    canvas.drawPath(path, paint);
                    // The reset drops the dash effect and stroke style, so the label box below is
                    // filled instead of outlined.
                    paint.reset();
                    paint.setColor(DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR);
                    paint.setTextSize(DEFAULT_DETAILS_SIZE);
                    Rect rect = new Rect();
                    // Long labels sit in a box just above the line and the others just below it,
                    // so the box never covers the line. The box is the text width plus 40 px, and
                    // the text starts at x = 20.
                    if (type == 1) {
                        paint.getTextBounds(value, 0, value.length(), rect);
                        canvas.drawRect(1, y - 1 - DEFAULT_DETAILS_SIZE - 5 * 2, rect.width() + 20 * 2, y - 1, paint);
                        paint.setAntiAlias(true);
                        paint.setColor(DEFAULT_CHICANG_TEXT_COLOR);
                        canvas.drawText(value, 20, y - 8, paint);
                    } else {
                        paint.getTextBounds(value, 0, value.length(), rect);
                        canvas.drawRect(1, y + 1, rect.width() + 20 * 2, y + 1 + rect.height() + 5 * 2, paint);
                        paint.setAntiAlias(true);
                        paint.setColor(DEFAULT_CHICANG_TEXT_COLOR);
                        canvas.drawText(value, 20, y + 1 + DEFAULT_DETAILS_SIZE, paint);
                    }

                }

            }
        }
    }

    /**
     * Shows the long-press crosshair and an 11-row panel of price, time, last price, average,
     * change, change rate and volume for the point under touchX.
     */
    private void drawDetails(Canvas canvas) {//触摸信息展示
        if (showDetails) {
            float width = getWidth();
            // The panel sits at the left edge by default and moves to the right edge when the
            // finger is in the left half, so it does not cover the finger. It is 6 text sizes wide
            // either way.
            float detailsLeft = 3, detailsRight = DEFAULT_DETAILS_SIZE * 6 + 3;
            float detailsTop = 4;
            float detailsBottom = DEFAULT_DETAILS_SIZE + DEFAULT_DETAILS_SIZE * 10 + 40;
            if (touchX < (width / 2f)) {
                detailsRight = width - 4;
                detailsLeft = detailsRight - DEFAULT_DETAILS_SIZE - DEFAULT_DETAILS_SIZE * 5;
            }

            int daysIndex = 0;
            List<TimesEntity> timesList = new ArrayList<TimesEntity>();
            int minuteOffset = 0;//当天首个数据点的分钟偏移
            if (MarketConst.DAYS_TIME.equals(Global.gTimeCycle)) {
                if (mDaysTimeMinuteInterval != null && mDaysTimeMinuteInterval.size() > 0) {
                    // Out-of-range day indexes fall back to the last entry for both the offset and
                    // the day list.
                    minuteOffset = mDaysTimeMinuteInterval.get(pointAtDays >= mDaysTimeMinuteInterval.size() ? mDaysTimeMinuteInterval.size() - 1 : pointAtDays);
                }
                timesList = mDaysTimeList.get(pointAtDays >= mDaysTimeList.size() ? (mDaysTimeList.size() - 1) : pointAtDays); //定位到触摸的那一天
                // Index within the touched day: (touchX - 2 - day start) / dataSpacing. With
                // columns of 200 px, dataSpacing 0.4 and touchX 250 on day 1, this is (248 - 200)
                // / 0.4 = 120.
                daysIndex = (int) ((touchX - 2 - pointAtDays * getLongitudeSpacing()) / dataSpacing);

                if (minuteOffset > 0) {
                    // Subtracting the day's offset makes the index count from its first point,
                    // matching the skipX shift in drawLines. An offset of 30 turns the example
                    // above into 90.
                    daysIndex = (int) ((touchX - 2 - minuteOffset * dataSpacing - pointAtDays * getLongitudeSpacing()) / dataSpacing);
                }

            } else if (MarketConst.TIME.equals(Global.gTimeCycle)) {
                minuteOffset = mTimesMinuteInterval;
                timesList = mTimesList;
                daysIndex = (int) ((touchX - 2) / dataSpacing);

                if (minuteOffset > 0) {
                    daysIndex = (int) ((touchX - 2 - minuteOffset * dataSpacing) / dataSpacing);
                }

            }


            // Clamps the index to the list bounds; an index past the end selects the last point.
            if (daysIndex >= timesList.size()) {
                daysIndex = timesList.size() - 1;
            } else if (daysIndex <= 0) {
                daysIndex = 0;
            }

            Paint paint = new Paint();
            paint.setColor(mDetailCrossLineColor);
            paint.setStrokeWidth(2);
            // The vertical line spans both charts, and the horizontal line is drawn only while the
            // finger is inside the upper chart.
            canvas.drawLine(touchX, 2f, touchX, UPER_CHART_BOTTOM, paint);
            canvas.drawLine(touchX, lowerBottom - lowerHeight, touchX, lowerBottom, paint);
            if (touchY >= 1 && touchY <= UPER_CHART_BOTTOM) {
                canvas.drawLine(1, touchY, width - 1, touchY, paint);
            }

            paint.setColor(mDetailBgColor);
            canvas.drawRect(detailsLeft, detailsTop, detailsRight, detailsBottom, paint);
            Paint paint1 = new Paint();
            paint1.setColor(mDetailBgBorderColor);
            paint1.setStrokeWidth(2);

            canvas.drawLine(detailsLeft, detailsTop, detailsLeft, detailsBottom, paint1);
            canvas.drawLine(detailsLeft, detailsTop, detailsRight, detailsTop, paint1);
            canvas.drawLine(detailsRight, detailsBottom, detailsRight, detailsTop, paint1);
            canvas.drawLine(detailsRight, detailsBottom, detailsLeft, detailsBottom, paint1);

            Paint paint2 = new Paint();
            paint2.setTextSize(DEFAULT_DETAILS_SIZE);
            paint2.setAntiAlias(true);
            paint2.setColor(mFenShiLineColor);

            try {
                if (timesList.size() > 0 || daysIndex >= 0 || !misTimesDataHasLoad) {
                    TimesEntity fiveDaysData = timesList.get(daysIndex);
                    // 价格线和均价线的描点
                    if (daysIndex < timesList.size() - 1 && daysIndex >= getStartIndex(timesList)) {

                        paint.setStyle(Paint.Style.FILL);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setStrokeWidth(10);
                        paint.setColor(mFenShiLineColor);

                        // Same x formula as drawLines: slot × dataSpacing + 3, plus the minute
                        // offset and, below, the day column start.
                        float startX = daysIndex * dataSpacing + 3;

                        if (minuteOffset > 0) {
                            startX += minuteOffset * dataSpacing;
                        }
                        // Same y formula as drawLines. With baseline 10, half-range 1, rate 150
                        // and uperBottom 302, a close of 10.5 lands at 302 - 1.5 × 150 = 77.
                        float closeY = uperBottom - (fiveDaysData.getClose() + uperHalfHigh - initialWeightedIndex) * uperRate;
                        float avgPriceY = uperBottom - (fiveDaysData.getAvgPrice() + uperHalfHigh - initialWeightedIndex) * uperRate;

                        canvas.drawPoint(pointAtDays * getLongitudeSpacing() + startX, closeY, paint);
                        if (!isIndex) {
                            paint.setColor(mYellowLineColor);
                            canvas.drawPoint(startX + pointAtDays * getLongitudeSpacing(), avgPriceY, paint);
                        }

                    }

                    float price;
                    float upindex = initialWeightedIndex + uperHalfHigh;//分时的数据刚初始化时，这个值为0.
                    float flowindex = initialWeightedIndex - uperHalfHigh;
                    // 叉线所在位置对应的价格
                    float tempY = upindex - (upindex - flowindex) / (getUperChartHeight() / (touchY - 1));

                    if (tempY < flowindex) {
                        price = flowindex;
                    } else if (tempY > upindex) {
                        price = upindex;
                    } else {
                        price = tempY;
                    }
                    canvas.drawText(floatFormatRoundDown(mFDotNum, mFDotNum, CommonUtils.getChartDisplayPrice(price, mFLowerTick, mUnit), mFLowerTick, mUnit), DEFAULT_DETAILS_SIZE + detailsLeft,
                            DEFAULT_DETAILS_SIZE + detailsTop + 2, paint2);

                    // The second row shows the selected point's timestamp as month/day and
                    // hour:minute.
                    String dateString = DateUtils.parseCalendarToString(fiveDaysData.getDate(), "MM/dd-HH:mm");
                    canvas.drawText(dateString, detailsLeft + 4, 2 * DEFAULT_DETAILS_SIZE + detailsTop + 4, paint2);
                    paint2.setColor(mDetailTitleColor);
                    canvas.drawText(mTimesContext.getString(R.string.fenshi_price), detailsLeft + 4, 3 * DEFAULT_DETAILS_SIZE + detailsTop + 6,
                            paint2);

                    // 左面板详细数值的字体颜色
                    paint2.setColor(mWhiteLineColor);
                    canvas.drawText(floatFormat(mFDotNum, mFDotNum, CommonUtils.getChartDisplayPrice(fiveDaysData.getClose(), mFLowerTick, mUnit)),
                            DEFAULT_DETAILS_SIZE + detailsLeft,
                            DEFAULT_DETAILS_SIZE * 4 + detailsTop + 8,
                            paint2);
                    paint2.setColor(mDetailTitleColor);
                    canvas.drawText(mTimesContext.getString(R.string.fenshi_avgprice), detailsLeft + 4,
                            DEFAULT_DETAILS_SIZE * 5 + detailsTop + 10, paint2);
                    paint2.setColor(mWhiteLineColor);//成交均价
                    canvas.drawText(floatFormatRoundDown(mFDotNum, mFDotNum, CommonUtils.getChartDisplayPrice(fiveDaysData.getAvgPrice(), mFLowerTick, mUnit), mFLowerTick, mUnit), DEFAULT_DETAILS_SIZE
                            + detailsLeft, DEFAULT_DETAILS_SIZE * 6 + detailsTop + 12, paint2);
                    paint2.setColor(mDetailTitleColor);
                    canvas.drawText(mTimesContext.getString(R.string.fenshi_zhangdiefu), detailsLeft + 4,
                            DEFAULT_DETAILS_SIZE * 7 + detailsTop + 14, paint2);


                    // Change versus the previous close. A previous close of 10 and a close of 10.3
                    // give 0.3, and "#.##%" shows the rate 0.03 as "3%".
                    float zhangdie = mOldClosePrice; //前收盘价
                    float changedZhangDie = fiveDaysData.getClose() - zhangdie;
                    float changedRate = changedZhangDie / zhangdie;

                    // MarketUtils.getColorByPrice with 1 gives the rising color and with -1 the
                    // falling color. A zero change counts as rising.
                    if (changedRate >= 0) {
                        paint2.setColor(MarketUtils.getColorByPrice(mTimesContext, 1));
                    } else {
                        paint2.setColor(MarketUtils.getColorByPrice(mTimesContext, -1));
                    }

                    canvas.drawText(floatFormat(mFDotNum, mFDotNum, changedZhangDie), DEFAULT_DETAILS_SIZE + detailsLeft,
                            DEFAULT_DETAILS_SIZE * 8 + detailsTop + 16, paint2);//涨跌值
                    canvas.drawText(new DecimalFormat("#.##%").format(changedRate), DEFAULT_DETAILS_SIZE + detailsLeft,
                            DEFAULT_DETAILS_SIZE * 9 + detailsTop + 18, paint2);//涨跌幅
                    paint2.setColor(mDetailTitleColor);
                    canvas.drawText(mTimesContext.getString(R.string.pankou_fillnum), detailsLeft + 4,
                            DEFAULT_DETAILS_SIZE * 10 + detailsTop + 20, paint2);

                    float fillNum = fiveDaysData.getTradeVol();
                    float xianjia = fiveDaysData.getClose();
                    // The volume row is colored by the selected close against the previous close,
                    // not against the prior point as the bars are.
                    if (xianjia < zhangdie) {
                        paint2.setColor(MarketUtils.getColorByPrice(mTimesContext, -1));
                    } else {
                        paint2.setColor(MarketUtils.getColorByPrice(mTimesContext, 1));
                    }
                    if (isIndex) {
                        canvas.drawText("--", detailsLeft + DEFAULT_DETAILS_SIZE,
                                DEFAULT_DETAILS_SIZE * 11 + detailsTop + 22, paint2);
                    } else {
                        canvas.drawText(new DecimalFormat("#").format(fillNum), detailsLeft + DEFAULT_DETAILS_SIZE,
                                DEFAULT_DETAILS_SIZE * 11 + detailsTop + 22, paint2);
                    }

                } else {
                    // Placeholder panel with "--" values, used when the condition above fails.
                    canvas.drawText("--", DEFAULT_DETAILS_SIZE + detailsLeft,
                            DEFAULT_DETAILS_SIZE + detailsTop + 2, paint2);//详细栏最新价

                    canvas.drawText("--", DEFAULT_DETAILS_SIZE + detailsLeft,
                            DEFAULT_DETAILS_SIZE * 2 + detailsTop + 4, paint2);

                    paint2.setColor(mDetailTitleColor);

                    canvas.drawText(mTimesContext.getString(R.string.fenshi_price), detailsLeft + 4, DEFAULT_DETAILS_SIZE * 3 + detailsTop + 6, paint2);

                    canvas.drawText("--", DEFAULT_DETAILS_SIZE + detailsLeft,
                            DEFAULT_DETAILS_SIZE * 4 + detailsTop + 8, paint2);

                    paint2.setColor(mDetailTitleColor);

                    canvas.drawText(mTimesContext.getString(R.string.fenshi_avgprice), detailsLeft + 4, DEFAULT_DETAILS_SIZE * 5 + detailsTop + 10, paint2);

                    canvas.drawText("--", DEFAULT_DETAILS_SIZE
                            + detailsLeft, DEFAULT_DETAILS_SIZE * 6
                            + detailsTop + 12, paint2);

                    paint2.setColor(mDetailTitleColor);

                    canvas.drawText(mTimesContext.getString(R.string.fenshi_zhangdiefu), detailsLeft + 4, DEFAULT_DETAILS_SIZE * 7 + detailsTop + 14, paint2);

                    canvas.drawText("--",
                            DEFAULT_DETAILS_SIZE + detailsLeft,
                            DEFAULT_DETAILS_SIZE * 8 + detailsTop + 16, paint2);

                    canvas.drawText("--",
                            DEFAULT_DETAILS_SIZE + detailsLeft,
                            DEFAULT_DETAILS_SIZE * 9 + detailsTop + 18, paint2);

                    paint2.setColor(mDetailTitleColor);

                    canvas.drawText(mTimesContext.getString(R.string.pankou_fillnum), detailsLeft + 4, DEFAULT_DETAILS_SIZE * 10 + detailsTop + 20, paint2);


                    canvas.drawText("--", detailsLeft + DEFAULT_DETAILS_SIZE,
                            DEFAULT_DETAILS_SIZE * 11 + detailsTop + 22, paint2);


                }

            } catch (Exception e) {
                // Any exception while filling the panel is only logged, so the crosshair stays and
                // the panel may be partly drawn.
                Log.e("sky----------TimesView", "drawDetails > eeeeeeeeeeee3");
            }
        }
    }

    /**
     * Left labels show five prices: baseline - half, baseline - half/2, baseline, baseline +
     * half/2 and baseline + half. They sit on every second latitude line, and the top one is at
     * text height. The right labels give each offset as a percentage of the baseline: a baseline
     * of 10 with half-range 0.5 gives 9.50 / -5.00% up to 10.50 / 5.00%.
     */
    private void drawTitles(Canvas canvas) {
        float width = getWidth();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        // The lower labels use the falling color, the baseline uses mWhiteLineColor, and the upper
        // labels use the rising color.
        paint.setColor(MarketUtils.getColorByPrice(mTimesContext, -1));

        canvas.drawText(setYCoordirate(floatFormat(mFDotNum, mFDotNum, CommonUtils.getChartDisplayPrice(initialWeightedIndex - uperHalfHigh, mFLowerTick, mUnit)), true),
                2,
                uperBottom,
                paint);
        // With a zero baseline the division gives NaN, and setYCoordirate turns a "NaN" string
        // into "0.00%".
        String str1 = setYCoordirate(new DecimalFormat("0.00%").format(-uperHalfHigh / initialWeightedIndex), false);
        // Right-aligns the label roughly by assuming each character is half the text size wide,
        // with a 20 px margin.
        canvas.drawText(str1, width - 20 - str1.length() * DEFAULT_AXIS_TITLE_SIZE / 2f, uperBottom, paint);
        canvas.drawText(setYCoordirate(floatFormatRoundDown(mFDotNum, mFDotNum, CommonUtils.getChartDisplayPrice(initialWeightedIndex - uperHalfHigh * 0.5f, mFLowerTick, mUnit), mFLowerTick, mUnit), true),
                2,
                uperBottom - 2 * getLatitudeSpacing(),
                paint);
        String str3 = setYCoordirate(new DecimalFormat("0.00%").format(-uperHalfHigh * 0.5f / initialWeightedIndex), false);
        canvas.drawText(str3, width - 20 - str3.length() * DEFAULT_AXIS_TITLE_SIZE / 2f, uperBottom - 2 * getLatitudeSpacing(), paint);
        paint.setColor(mWhiteLineColor);
        canvas.drawText(
                setYCoordirate(floatFormat(mFDotNum, mFDotNum, CommonUtils.getChartDisplayPrice(initialWeightedIndex, mFLowerTick, mUnit)), true),
                2,
                uperBottom - 4 * getLatitudeSpacing(),
                paint);

        canvas.drawText("0.00%", width - 20 - DEFAULT_AXIS_TITLE_SIZE * 5 / 2f, uperBottom - 4 * getLatitudeSpacing(), paint);
        paint.setColor(MarketUtils.getColorByPrice(mTimesContext, 1));
        canvas.drawText(
                setYCoordirate(floatFormatRoundDown(mFDotNum, mFDotNum, CommonUtils.getChartDisplayPrice(initialWeightedIndex + uperHalfHigh * 0.5f, mFLowerTick, mUnit), mFLowerTick, mUnit), true),
                2,
                uperBottom - 6 * getLatitudeSpacing(),
                paint);

        String str2 = setYCoordirate(new DecimalFormat("0.00%").format(uperHalfHigh * 0.5f / initialWeightedIndex), false);
        canvas.drawText(str2, width - 20 - str2.length() * DEFAULT_AXIS_TITLE_SIZE / 2f, uperBottom - 6 * getLatitudeSpacing(), paint);
        canvas.drawText(
                setYCoordirate(floatFormat(mFDotNum, mFDotNum, CommonUtils.getChartDisplayPrice(initialWeightedIndex + uperHalfHigh, mFLowerTick, mUnit)), true),
                2, DEFAULT_AXIS_TITLE_SIZE,
                paint);

        String str = setYCoordirate(new DecimalFormat("0.00%").format(uperHalfHigh / initialWeightedIndex), false);
        canvas.drawText(str, width - 20 - str.length() * DEFAULT_AXIS_TITLE_SIZE / 2f, DEFAULT_AXIS_TITLE_SIZE, paint);

        paint.setColor(DEFAULT_FENSHI_GARY_COLOR);  //量的大小
        // Stock volumes above 10000 go through ArithDecimal.changeUnitStock; everything else is
        // printed as a whole number.
        if ("S".equals(mType) && lowerHigh > 10000) {
            canvas.drawText(ArithDecimal.changeUnitStock(new DecimalFormat("#").format(lowerHigh), mTimesContext), 2, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE, paint);
        } else {
            canvas.drawText(new DecimalFormat("#").format(lowerHigh), 2, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE, paint);//成交量值
        }
        //用于画横坐标时间
        paint.setColor(DEFAULT_FENSHI_GARY_COLOR);
        // Time-axis labels appear only after both session times have been set.
        if (timestodayFrom != null && timestodayTo != null) {
            if (MarketConst.DAYS_TIME.equals(Global.gTimeCycle)) {
                Rect bounds = new Rect();
                paint.getTextBounds("12-31", 0, 5, bounds);//拿到具体宽度
                int dayTimeSize = mDaysTimeList.size();
                for (int i = 0; i < dayTimeSize; i++) {
                    if (mDaysTimeList.get(i) == null || mDaysTimeList.get(i).isEmpty()) {
                        continue;
                    }
                    // Each day is labelled at its column start by the trade day of its first
                    // point; empty days get no label. The x position uses integer division of the
                    // width.
                    canvas.drawText(DateUtils.getMD(mDaysTimeList.get(i).get(0).getTradeDay()), (getWidth() / dayTimeSize) * i, uperBottom + DEFAULT_AXIS_TITLE_SIZE, paint);
                }
            } else if (MarketConst.TIME.equals(Global.gTimeCycle)) {
                // In the single-session cycle the open time goes at the left edge and the close
                // time near the right edge.
                canvas.drawText(DateUtils.parseCalendarToString(timestodayFrom, "HH:mm"), 2, uperBottom + DEFAULT_AXIS_TITLE_SIZE, paint);
                canvas.drawText(DateUtils.parseCalendarToString(timestodayTo, "HH:mm"), width - 2 - DEFAULT_AXIS_TITLE_SIZE * 2.5f, uperBottom + DEFAULT_AXIS_TITLE_SIZE, paint);
            }
        }


    }

    /**
     * 画价格线、均价线和成交量柱
     *
     * @param daysTimeList 每天的分时数据
     */
    private void drawLines(List<List<TimesEntity>> daysTimeList) {
        // The buffer is made only when missing or when the height changed. Its width is at least
        // SCREEN_HEIGHT - 2. When only the height changed, a new canvas is wrapped around the
        // existing bitmap.
        if (bufferBitmap == null || viewHeightOn != viewHeight) {
            // Before layout there is no size, so nothing is rendered and hasNewData is still
            // cleared by onDraw.
            if (viewHeight <= 0 || viewWidth <= 0) {
                return;
            }
            if (bufferBitmap == null) {
                bufferBitmap = Bitmap.createBitmap(viewWidth < (SCREEN_HEIGHT - 10) ? (SCREEN_HEIGHT - 2) : viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            }
            bufferCanvas = new Canvas(bufferBitmap);
            viewHeightOn = viewHeight;
        }
        // Empty input clears the buffer so stale lines disappear.
        if (daysTimeList == null || daysTimeList.isEmpty()) {

            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }
        int daySize = daysTimeList.size();
        long starttime = System.currentTimeMillis();
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // MarketUtils.isColor swaps which of the global red and green marks a falling bar.
        boolean isColor = MarketUtils.isColor(mTimesContext);
        for (int i = 0; i < daySize; i++) {
            List<TimesEntity> entities = daysTimeList.get(i);
            linesPaint.setAntiAlias(true);
            linesPaint.setStrokeWidth(2);
            // Day i starts at its grid column; the single session has only i = 0.
            float startX = i * getLongitudeSpacing();//这里有3个像素的间距，可以在起始的初始值那里配置一下
            float newOldY = 0f; //当前点的y轴
            float avgOldY = 0;//平均价的y轴
            // With no price range, both lines start and stay at the vertical middle, because newY
            // keeps the previous value.
            if (uperRate == 0) {
                newOldY = uperBottom - uperHeight / 2.0f;
                avgOldY = uperBottom - uperHeight / 2.0f;
            }
            float skipX = 0;
            int skipDay;

            // The per-day offset falls back to entry 0 when the offsets list is shorter than the
            // day list. Any cycle other than the two known ones gets -1, which means no shift.
            if (Global.gTimeCycle.equals(MarketConst.DAYS_TIME) && mDaysTimeMinuteInterval.size() > 0) {
                skipDay = mDaysTimeMinuteInterval.get(i >= mDaysTimeMinuteInterval.size() ? 0 : i);
            } else if (Global.gTimeCycle.equals(MarketConst.TIME)) {
                skipDay = mTimesMinuteInterval;
            } else {
                skipDay = -1;
            }

            if (skipDay > 0) {
                // Shifts the day's points right by the offset: 30 minutes at 2 px per slot gives
                // 60 px.
                skipX = skipDay * dataSpacing;
            }

            if (entities == null || entities.size() == 0) {
                // The first null or empty day stops drawing of that day and every later day.
                break;
            }

            int endIndex = entities.size();
            // 开头没有成交量的点先不连线，等到第一个有成交量的点再开始
            boolean awaitingFirstVolume = false;
            // When the first point has no volume (non-index), the price line starts at the first
            // point that has volume. mStartIndex records that index.
            if (entities.get(0).getTradeVol() == 0 && !isIndex) {
                awaitingFirstVolume = true;
            } else {
                mStartIndex = 0;
            }

            // For non-index symbols, trailing points without volume are dropped. If no point has
            // volume, the method returns and no later day is drawn either.
            int calculateSize = endIndex - 1;
            if (!isIndex) {//去除末尾没有成交的点
                calculateSize = -1;
                for (int j = endIndex - 1; j >= 0; j--) { //重新计算最后一个有效点
                    if (entities.get(j).getTradeVol() != 0) {
                        calculateSize = j;
                        break;
                    }
                }
                if (calculateSize == -1) {
                    return;
                }
            }

            try { // 价格线
                // The fill path starts at the chart bottom under the first slot, so closing it
                // later encloses the area between the line and the bottom.
                linesPath.moveTo(startX + skipX + 3, uperBottom); //价格线起始XY坐标
                for (int q = 0; q <= calculateSize; ++q) {
                    if (q >= DATA_MAX_COUNT) {
                        break;
                    }
                    if (entities.get(q) == null) {
                        return;
                    }

                    TimesEntity fiveDaysData = entities.get(q);
                    // For q = 0 the previous point is the point itself, so the first bar always
                    // gets the rising color.
                    TimesEntity  fiveDaysDataBefore = entities.get(q);
                    float x1 = startX + skipX + dataSpacing * q + 3;
                    if(q > 0) {
                        fiveDaysDataBefore = entities.get(q - 1);
                    }

                    float newY = newOldY;   //K线新数据的定位
                    float avgY = avgOldY;   //均价data的定位
                    if (uperRate != 0) {
                        newY = uperBottom - (fiveDaysData.getClose() + uperHalfHigh - initialWeightedIndex) * uperRate;
                        avgY = uperBottom - (fiveDaysData.getAvgPrice() + uperHalfHigh - initialWeightedIndex) * uperRate;
                    }

                    // Point 0 draws no segment. While still waiting for volume, the first traded
                    // point moves the path to the bottom, draws its vertical edge and marks a dot
                    // there.
                    if (q != 0) {
                        if (awaitingFirstVolume) {
                            if (fiveDaysData.getTradeVol() != 0) {
                                mStartIndex = q;
                                awaitingFirstVolume = false;
                                linesPath.moveTo(x1, uperBottom);
                                linesPath.lineTo(x1, newY);

                                linesPaint.setColor(mFenShiLineColor);
                                bufferCanvas.drawPoint(x1, newY, linesPaint); //划点

                            }
                        } else {
                            linesPath.lineTo(x1, newY);
                            linesPaint.setColor(mFenShiLineColor);
                            // The visible line is drawn segment by segment; the path is only used
                            // for the translucent fill.
                            bufferCanvas.drawLine(skipX + startX + dataSpacing * (q - 1) + 3, newOldY, skipX + startX + dataSpacing * q + 3, newY, linesPaint); //画线
                            if (!isIndex) {
                                linesPaint.setColor(mYellowLineColor);
                                bufferCanvas.drawLine(skipX + startX + dataSpacing * (q - 1) + 3, avgOldY, skipX + startX + dataSpacing * q + 3, avgY, linesPaint);
                            }
                        }
                    }
                    // 成交量柱
                    float snapshotAmount = fiveDaysData.getTradeVol();
                    // A bar is falling-colored when its close is below the prior point's close,
                    // and rising-colored otherwise.
                    if (fiveDaysData.getClose() < fiveDaysDataBefore.getClose()) {
                        linesPaint.setColor(isColor ? Global.gMarketPriceRed : Global.gMarketPriceGreen);
                    } else {
                        linesPaint.setColor(isColor ? Global.gMarketPriceGreen : Global.gMarketPriceRed);
                    }
                    // Bar height is volume × lowerRate. With a peak of 5000 and a volume area of
                    // 100 px the rate is 0.02, so a volume of 2500 gives a 50 px bar.
                    float y4 = lowerBottom - snapshotAmount * lowerRate;
                    bufferCanvas.drawLine(x1, lowerBottom, x1, y4, linesPaint); //画点

                    newOldY = newY;//当前点的值
                    avgOldY = avgY;//平均值的曲线
                }

                // Drops the path back to the bottom at the last drawn slot, which is capped at
                // DATA_MAX_COUNT - 1, before closing the fill.
                linesPath.lineTo(startX + skipX + 3 + dataSpacing * (calculateSize >= DATA_MAX_COUNT ? DATA_MAX_COUNT - 1
                        : calculateSize), uperBottom);
                linesPath.close();
                linesPaint.setColor(mFenShiLineColor);
                // An alpha of 20 out of 255 makes the fill faint beneath the line.
                linesPaint.setAlpha(20);
                bufferCanvas.drawPath(linesPath, linesPaint);
            } catch (Exception e) {
                Log.e("sky----------TimesView", "drawLines > eeeeeeeeeeee2");
            }
            // Reset and rewind so the next day starts with fresh paint settings and an empty path.
            linesPaint.reset();
            linesPath.rewind();

        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even before data loads, so nothing passes through to views below.
        if (!misTimesDataHasLoad) {
            return true;
        }
        if (isParent) {
            // When isParent is set, every event asks the immediate parent not to intercept.
            getParent().requestDisallowInterceptTouchEvent(true);//通知 父控件不要干扰
        }
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //被条目或listview包裹的时候，需要加下面这个代码
                if (TIMES_TOUCH_MODE == TIMES_LONGPRESS) {//已经长按了
                    if (viewGroup != null) {
                        viewGroup.requestDisallowInterceptTouchEvent(true);//通知 父控件不要干扰
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setEnableRefresh(false);
                    }
                }
                // The offset keeps the crosshair where it was, so later moves shift it by the
                // finger's travel instead of jumping to the finger. touchX and touchY both use
                // view-local coordinates.
                if (showDetails) {    //当前长按可以滑动
                    offsetX = touchX - event.getX();
                    offsetY = touchY - event.getY();
                } else { //未长按
                    offsetX = 0;
                    offsetY = 0;
                }
                touchX = event.getX();
                touchY = event.getY();
                downY = event.getY();
                downX = event.getX();
                // A long press is scheduled for 500 ms when idle or while details are already
                // showing; moving with details shown cancels it.
                if ((TIMES_TOUCH_MODE == TIMES_NONE) || showDetails) {
                    getPointAtDays();
                    mTimesHandler.postDelayed(timeslongpressrunnable, 500);   //500ms执行timeslongpressrunnable
                }
                mTimesTouchTime = System.currentTimeMillis();
                // Updates stay on hold until the finger lifts, so setTimesList only records the
                // list and the drawn data does not change under the crosshair.
                mTimesAllowUpdate = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // With details shown, x follows the finger plus the stored offset and is clamped
                // to [1, width]. y is not clamped, so the horizontal line simply hides outside the
                // upper chart.
                if (showDetails) { //开始滑动的时候取消定时器
                    if (event.getX() + offsetX < 1) {
                        touchX = 1;
                    } else if (event.getX() + offsetX > getWidth()) {
                        touchX = getWidth();
                    } else {
                        touchX = event.getX() + offsetX;
                    }
                    touchY = event.getY() + offsetY;
                    mTimesHandler.removeCallbacks(timeslongpressrunnable);
                } else {
                    touchX = event.getX();
                    touchY = event.getY();
                }
                // Once long-press mode is active, every move shows details, recomputes the touched
                // day and redraws.
                if (TIMES_TOUCH_MODE == TIMES_LONGPRESS) {
                    showDetails = true;
                    getPointAtDays();
                    postInvalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                // A swipe is reported only when no crosshair is shown. Finger travel upward of
                // over 200 px reports (true, true), and downward travel reports (true, false).
                if (!showDetails) { //判断上下滑动事件
                    upY = event.getY(); //滑动结束时候的光标位置
                    upX = event.getX();
                    if (timeKlineViewUpFlingListener != null) {
                        if (downY - upY > FLING_TOUCHED_DIST) {//实现上滑/下滑监听事件
                            timeKlineViewUpFlingListener.onViewFling(true, true);
                        } else if (upY - downY > FLING_TOUCHED_DIST) {
                            timeKlineViewUpFlingListener.onViewFling(true, false);
                        }
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // A release within 300 ms of the down event while details are shown counts as a
                // tap and leaves long-press mode.
                if ((System.currentTimeMillis() - mTimesTouchTime < 300)) { //300ms内抬起，视为单击
                    if (showDetails) {
                        timesViewResetTouchMode();
                    }
                }
                // Any release or cancel drops a pending long press and lets setTimesList apply new
                // data again.
                mTimesHandler.removeCallbacks(timeslongpressrunnable);
                mTimesAllowUpdate = true;
                break;

        }
        return true;
    }


    /**
     * Runs 500 ms after a down with no cancelling move. It switches the shared mode to long press
     * and blocks the parent and refresh. The crosshair appears only if the finger is more than 2
     * px inside either edge, with offsets zeroed so it sits under the finger.
     */
    Runnable timeslongpressrunnable = new Runnable() {
        @Override
        public void run() {
            TIMES_TOUCH_MODE = TIMES_LONGPRESS;//进入长按模式
            if (viewGroup != null) {
                viewGroup.requestDisallowInterceptTouchEvent(true);
            }
            if (refreshLayout != null) {
                refreshLayout.setEnableRefresh(false);
            }
            if ((touchX > 2)
                    && (touchX < (getWidth() - 2))) {
                showDetails = true;
                postInvalidate();
                offsetX = 0;
                offsetY = 0;
            }
            mTimesHandler.removeCallbacks(timeslongpressrunnable);
        }
    };

    /**
     * Follows the same rule as drawLines for where the price line begins: 0 for index symbols or
     * when the first point has volume, otherwise the first traded index. It returns the list size
     * when nothing traded, so drawDetails marks no dot.
     */
    private int getStartIndex(List<TimesEntity> entities) {
        if (isIndex || entities.isEmpty() || entities.get(0).getTradeVol() != 0) {
            return 0;
        }
        for (int q = 1; q < entities.size(); q++) {
            if (entities.get(q).getTradeVol() != 0) {
                return q;
            }
        }
        return entities.size();
    }

    /**
     * 判断手指所处的分时的日子（长按）
     */
    private void getPointAtDays() {
        // Maps touchX to a day column by comparing it with multiples of the column width, for up
        // to five columns. With 200 px columns, touchX 450 gives day 2. Positions past the fifth
        // column keep the previous value, and the result is capped at the last day.
        if (MarketConst.DAYS_TIME.equals(Global.gTimeCycle)) {
            if (touchX < getLongitudeSpacing() * 1) {
                pointAtDays = 0;
            } else if (getLongitudeSpacing() * 1 <= touchX && touchX < getLongitudeSpacing() * 2) {
                pointAtDays = 1;
            } else if (getLongitudeSpacing() * 2 <= touchX && touchX < getLongitudeSpacing() * 3) {
                pointAtDays = 2;
            } else if (getLongitudeSpacing() * 3 <= touchX && touchX < getLongitudeSpacing() * 4) {

                pointAtDays = 3;
            } else if (getLongitudeSpacing() * 4 <= touchX && touchX < getLongitudeSpacing() * 5) {

                pointAtDays = 4;
            }
            if (pointAtDays >= mDaysTimeList.size()) {
                pointAtDays = mDaysTimeList.size() - 1;
            }

        } else {
            pointAtDays = 0;
        }
    }

    /**
     * Centers the loading image in the view and rotates it about its own center by the animator's
     * current angle.
     */
    private void drawTimesProgress(Canvas canvas) {
        Paint paint = new Paint();
        int center_x = getWidth() / 2;
        int center_y = getHeight() / 2;
        if (mTimesLoading != null) {
            mTimesMatrix.reset();
            int x = mTimesLoading.getWidth() / 2;
            int y = mTimesLoading.getHeight() / 2;
            mTimesMatrix.setTranslate(center_x - x, center_y - y);
            mTimesMatrix.preRotate(mTimesCurrentAngle, x, y);
            canvas.drawBitmap(mTimesLoading, mTimesMatrix, paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Replays the last data so the buffer is rebuilt at the new size. The replay is skipped
        // while a finger is down.
        super.onSizeChanged(w, h, oldw, oldh);
        if (lastDaysTimeList != null) {
            setTimesList(lastDaysTimeList);
        }
    }

    /**
     * 行情服务发送来的数据
     *
     * @param daysTimeList 分时数据
     */
    public void setTimesList(List<List<TimesEntity>> daysTimeList) {
        // Recorded before the update check, so onSizeChanged always has the latest list.
        lastDaysTimeList = daysTimeList;
        if (!mTimesAllowUpdate) {
            return;
        }
        // Creates the buffer here as well as in drawLines, so it exists before the next draw once
        // the size is known.
        if ((bufferBitmap == null || viewHeightOn != viewHeight) && viewHeight > 0 && viewWidth > 0) {
            bufferBitmap = Bitmap.createBitmap(viewWidth < (SCREEN_HEIGHT - 10) ? (SCREEN_HEIGHT - 2) : viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(bufferBitmap);
            viewHeightOn = viewHeight;
        }
        // Ranges start from zero on every call and are rebuilt from the whole new data set.
        initialWeightedIndex = 0;
        uperHalfHigh = 0;
        lowerHigh = 0;
        int timesSize = 0;
        if (daysTimeList != null && daysTimeList.size() > 0) {
            try {
                hasNewData = true;
                mDaysTimeList.clear();
                mDaysTimeList.addAll(daysTimeList);
                TimesEntity fendata = null;
                // The TIME cycle shows only the last day and takes the first point of that day as
                // the reference. DAYS_TIME takes the first point of the first day.
                if (MarketConst.TIME.equals(Global.gTimeCycle)) {
                    mTimesList.clear();
                    if (mDaysTimeList.get(mDaysTimeList.size() - 1) != null) {
                        mTimesList.addAll(mDaysTimeList.get(mDaysTimeList.size() - 1));
                    }
                    if (!mTimesList.isEmpty()) {
                        fendata = mTimesList.get(0);
                    }

                } else {

                    if (MarketConst.DAYS_TIME.equals(Global.gTimeCycle)) {
                        if (!mDaysTimeList.isEmpty()) {
                            if (!mDaysTimeList.get(0).isEmpty()) {
                                fendata = mDaysTimeList.get(0).get(0);
                            }
                        }

                    }

                }

                float initialClosevlaue = fendata.getClose();
                float initialAVGvalue = fendata.getAvgPrice();
                float initialFillnumvalue = fendata.getTradeVol();
                // A known previous close wins as baseline. Otherwise the first close is used and
                // stored, so later calls keep that baseline until setOldClosePrice replaces it.
                if (mOldClosePrice > 0) {
                    initialWeightedIndex = mOldClosePrice;
                } else {
                    initialWeightedIndex = initialClosevlaue; // 没有昨收价时以第一个点的收盘价为基准点
                    mOldClosePrice = initialWeightedIndex;
                }
                // The volume peak starts at the first point's volume and only grows in the loops
                // below.
                lowerHigh = initialFillnumvalue;

                if (MarketConst.DAYS_TIME.equals(Global.gTimeCycle)) {
                    long starttime = System.currentTimeMillis();
                    mDaysTimeMinuteInterval.clear();
                    for (int i = 0; i < mDaysTimeList.size(); i++) {
                        List<TimesEntity> timesEntities = mDaysTimeList.get(i);
                        // Each day's offset is computed from its first point and clamped so that
                        // offset plus point count fits in DATA_MAX_COUNT.
                        int offsetminute = getMinuteIntervalOffSet(timesEntities.get(0), timesEntities);
                        // Offsets are rebuilt on every call and also cleared in setRestTime.
                        // Drawing reads entry i for day i.
                        mDaysTimeMinuteInterval.add(offsetminute);
                        timesSize = timesEntities.size();
                        for (int j = 0; j < timesSize; j++) {
                            if (j >= DATA_MAX_COUNT) {
                                break;
                            }
                            TimesEntity snapshot = timesEntities.get(j);
                            float newValue = snapshot.getClose();
                            float data = snapshot.getAvgPrice(); //均价
                            float fillnumValue = snapshot.getTradeVol();
                            // The half-range is the larger of each average's and each close's
                            // distance from the baseline, over every point up to DATA_MAX_COUNT
                            // per day.
                            float tmpIndex = Math.abs(data - initialWeightedIndex);
                            uperHalfHigh = (uperHalfHigh > tmpIndex ? uperHalfHigh
                                    : tmpIndex);

                            tmpIndex = Math.abs(newValue - initialWeightedIndex);
                            uperHalfHigh = (uperHalfHigh > tmpIndex ? uperHalfHigh
                                    : tmpIndex);

                            lowerHigh = (lowerHigh > fillnumValue ? lowerHigh
                                    : fillnumValue);
                        }
                    }

                } else if (MarketConst.TIME.equals(Global.gTimeCycle)) {
                    timesSize = mTimesList.size();
                    // Passing null skips the count clamp for the single session.
                    mTimesMinuteInterval = getMinuteIntervalOffSet(mTimesList.get(0), null);
                    for (int i = 0; i < timesSize; i++) {
                        if (i >= DATA_MAX_COUNT) {
                            break;
                        }
                        TimesEntity snapshot = mTimesList.get(i);
                        float newValue = snapshot.getClose();
                        float data = snapshot.getAvgPrice(); //均价
                        float fillnumValue = snapshot.getTradeVol();
                        float tmpIndex = Math.abs(data - initialWeightedIndex);
                        uperHalfHigh = (uperHalfHigh > tmpIndex ? uperHalfHigh
                                : tmpIndex);

                        tmpIndex = Math.abs(newValue - initialWeightedIndex);
                        uperHalfHigh = (uperHalfHigh > tmpIndex ? uperHalfHigh
                                : tmpIndex);

                        lowerHigh = (lowerHigh > fillnumValue ? lowerHigh
                                : fillnumValue);
                    }


                }


                // postInvalidate can be called from any thread.
                postInvalidate();
            } catch (Exception e) {
                Log.e("sky----------TimesView", "drawDetails > eeeeeeeeeeee1");
            }
        } else {
            // Null or empty input clears both lists and sets hasNewData, so the next draw clears
            // the buffer.
            mDaysTimeList.clear();
            mTimesList.clear();
            hasNewData = true;
            postInvalidate();
        }
    }

    /**
     * 计算与当天开盘时间的分钟差
     *
     * @param snapshot 当天的第一个数据点
     * @param entities 当天的分时数据，为null时不做数量修正
     * @return 计算出当前数据 与开盘时间的差是多少分钟
     */
    private int getMinuteIntervalOffSet(TimesEntity snapshot, List<TimesEntity> entities) {
        // Returns -1 when no case below applies, which drawLines and drawDetails treat as no
        // shift.
        int offsetminute = -1;
        // With a rest table, the session open is rebuilt on the point's own date from
        // timestodayFrom's time of day. A point at 10:15 with an open of 09:30 gives an open at
        // 09:30 that day.
        if (mDicRestTime != null && !mDicRestTime.isEmpty()) {
            ArrayList<Calendar> restStarts = mDicRestTime.get(1);//午休开始的时间
            ArrayList<Calendar> restStops = mDicRestTime.get(2);//午休结束的时间
            int size = restStarts.size();
            String formatTime = DateUtils.parseLongToDate(snapshot.getDate().getTimeInMillis()); //2018-03-15 16:10:00
            String formatTime1 = DateUtils.parseLongToDate(timestodayFrom.getTimeInMillis());//2018-03-14 09:31:00
            Calendar starttime = DateUtils.parseStringToCalendar(formatTime.split(" ")[0] + " " + formatTime1.split(" ")[1]);
            // A point earlier than that open belongs to a session that opened the previous day, so
            // the open moves back one day.
            if (snapshot.getDate().before(starttime)) {//修正跨天时开盘时间的日期
                starttime.add(Calendar.DATE, -1);
            }
            // An empty rest table gives plain minutes since the open. Results above 1380 minutes
            // are treated as no offset.
            if (size == 0) {
                if (snapshot.getDate().after(starttime)) {
                    offsetminute = DateUtils.getBetweenMinutes(starttime, snapshot.getDate());//一天没有午休，就展示一天的分时就可以了
                    if (offsetminute > 1380) offsetminute = -1;
                }
            } else {
                // Each rest start and end is moved to the open's date, plus one day when it would
                // fall before the open, so the comparisons below stay on one timeline.
                ArrayList<Calendar> calendarArrayRestStart = new ArrayList<>();//午休时间存放到列表里边
                ArrayList<Calendar> calendarArrayRestStop = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    /*午休开始时间*/
                    Calendar restStart = restStarts.get(i);//取出午休时间计算偏移量
                    Calendar restStop = restStops.get(i);
                    Calendar calendarStart = Calendar.getInstance();
                    Calendar calendarStop = Calendar.getInstance();

                    String startTime = DateUtils.parseLongToDate(restStart.getTimeInMillis());//换成当天的日期
                    String startTime1 = DateUtils.parseCalendarToString(starttime);//格式化到年、月、日
                    calendarStart = DateUtils.parseStringToCalendar(startTime1.split(" ")[0] + " " + startTime.split(" ")[1]);
                    if (calendarStart.before(starttime)) {
                        calendarStart.add(Calendar.DATE, 1);
                    }
                    calendarArrayRestStart.add(i, calendarStart);

                    /*午休结束时间*/
                    String stopTime = DateUtils.parseLongToDate(restStop.getTimeInMillis());//换成当天的日期
                    calendarStop = DateUtils.parseStringToCalendar(startTime1.split(" ")[0] + " " + stopTime.split(" ")[1]);
                    if (calendarStop.before(starttime)) {
                        calendarStop.add(Calendar.DATE, 1);
                    }
                    calendarArrayRestStop.add(i, calendarStop);

                }
                // Points before the first rest get minutes since the open. Later points also
                // subtract the DateUtils.getBetweenMinutes value of each rest period already
                // passed. Points inside a rest, or after the second rest without an earlier match,
                // keep -1.
                if (snapshot.getDate().getTimeInMillis() > starttime.getTimeInMillis()
                        && snapshot.getDate().getTimeInMillis() < calendarArrayRestStart.get(0).getTimeInMillis()) {//有午休的情况下，并且在第一个午休之前
                    offsetminute = DateUtils.getBetweenMinutes(starttime, snapshot.getDate());
                } else if (size == 1 && snapshot.getDate().getTimeInMillis() > calendarArrayRestStop.get(0).getTimeInMillis()) {//只有一个午休的情况
                    offsetminute = DateUtils.getBetweenMinutes(starttime, snapshot.getDate()) - (DateUtils.getBetweenMinutes(
                            calendarArrayRestStop.get(0), calendarArrayRestStart.get(0)));
                } else if (size > 1 && snapshot.getDate().getTimeInMillis() > calendarArrayRestStop.get(0).getTimeInMillis()
                        && snapshot.getDate().getTimeInMillis() < calendarArrayRestStart.get(1).getTimeInMillis()) {//有两个午休，并且点的时间在第一个午休之后，第二个午休之前
                    offsetminute = DateUtils.getBetweenMinutes(starttime, snapshot.getDate()) - (DateUtils.getBetweenMinutes(
                            calendarArrayRestStop.get(0), calendarArrayRestStart.get(0)));
                } else if (size > 1 && snapshot.getDate().getTimeInMillis() > calendarArrayRestStop.get(1).getTimeInMillis()
                        && snapshot.getDate().getTimeInMillis() < timestodayTo.getTimeInMillis()) {//有两个午休，并且点的时间在第二个午休之后
                    offsetminute = DateUtils.getBetweenMinutes(starttime, snapshot.getDate()) - (DateUtils.getBetweenMinutes(
                            calendarArrayRestStop.get(0), calendarArrayRestStart.get(0))
                            + DateUtils.getBetweenMinutes(calendarArrayRestStop.get(1), calendarArrayRestStart.get(1)));
                }


            }

        } else {
            // Without a rest table, the offset is minutes from timestodayFrom itself, with no date
            // adjustment.
            if (snapshot.getDate().after(timestodayFrom)) {
                offsetminute = DateUtils.getBetweenMinutes(timestodayFrom, snapshot.getDate());
            }
        }

        // With DATA_MAX_COUNT 420 and 300 points, an offset of 150 is cut to 120 so the last point
        // stays on the chart.
        if (entities != null) {//偏移加上数据个数不能超过最大点数
            if ((offsetminute + entities.size()) > DATA_MAX_COUNT)
                offsetminute = DATA_MAX_COUNT - entities.size();
        }

        return offsetminute;
    }

    /**
     * Sets the decimal count and the values passed to CommonUtils.getChartDisplayPrice. Call it
     * before setOldClosePrice, which uses mFLowerTick and mUnit.
     */
    public void setFDotNumAndFLowerTick(int fdotnum, double lowerTick, double unit, double UpperTick) {
        mFDotNum = fdotnum;
        mFLowerTick = lowerTick;
        mUnit = unit;
        mUpperTick = UpperTick;
    }

    /**
     * Sets the superclass SCREEN_HEIGHT field, which decides the minimum width of the line buffer.
     */
    public void setScreenHeight(int height) {
        SCREEN_HEIGHT = height;
    }

    public void setScreenWidth(int width) {
        SCREEN_WIDTH = width;
    }

    public void setMaxCount(int num) {
        DATA_MAX_COUNT = num;
    }

    public void setTimesTodayFrom(Calendar timestodayFrom) {
        this.timestodayFrom = timestodayFrom;
    }

    public void setTimesTodayTo(Calendar timestodayTo) {
        this.timestodayTo = timestodayTo;
    }

    public void setTimesIsReceiveBaseData(boolean isReceiveBaseData) {
        isTimesReceiveBaseData = isReceiveBaseData;
    }

    /**
     * Converts the price string with CommonUtils.getChartRealPrice. An empty string resets it to
     * 0, so the next setTimesList takes the first close instead.
     */
    public void setOldClosePrice(String closePrice) {
        if (!CommonUtils.isEmpty(closePrice)) {
            mOldClosePrice = CommonUtils.getChartRealPrice(DataCastUtil.stringToFloat(closePrice), mFLowerTick, mUnit);
        } else {
            mOldClosePrice = 0;
        }
    }

    /**
     * Clears the offsets of the current cycle so the next setTimesList recomputes them with the
     * new rest table.
     */
    public void setRestTime(HashMap<Integer, ArrayList<Calendar>> dicRestime) {
        mDicRestTime = dicRestime;
        if (Global.gTimeCycle.equals(MarketConst.TIME)) {
            mTimesMinuteInterval = -1;
        } else if (Global.gTimeCycle.equals(MarketConst.DAYS_TIME)) {
            mDaysTimeMinuteInterval.clear();
        }
    }

    /**
     * Uses the default-locale NumberFormat with exactly the given decimals and no grouping: 1234.5
     * with 2 digits prints as 1234.50.
     */
    private String floatFormat(int min_f_digit, int max_f_digit, float f) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(max_f_digit);
        nf.setMinimumFractionDigits(min_f_digit);
        nf.setGroupingUsed(false);
        return nf.format(f);
    }

    /**
     * Truncates instead of rounding only when the unit is not 1.0 and the lower tick is not 0.0;
     * in that case 10.129 with 2 digits prints as 10.12.
     */
    private String floatFormatRoundDown(int min_f_digit, int max_f_digit, float f, double lowertick, double Unit) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(max_f_digit);
        nf.setMinimumFractionDigits(min_f_digit);
        nf.setGroupingUsed(false);
        if (!(Unit == 1.0 || lowertick == 0.0)) {
            nf.setRoundingMode(RoundingMode.DOWN);
        }
        return nf.format(f);
    }

    private void clearCanvas(Canvas canvas) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Returns the view to its no-data state: onDraw stops after the grid, touches are ignored and
     * the spinner can show again.
     */
    public void timesViewReset() {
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
     * Leaves long-press mode for every instance, since the mode is static. It hides the crosshair
     * and gives interception and pull-to-refresh back.
     */
    public void timesViewResetTouchMode() {
        if (viewGroup != null) {
            viewGroup.requestDisallowInterceptTouchEvent(false);
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
        }
        TIMES_TOUCH_MODE = TIMES_NONE;
        showDetails = false;
        postInvalidate();
    }

    /**
     * Must be set to true before any lines, labels or touch handling take effect.
     */
    public void setTimesDataLoadStatus(boolean status) {
        misTimesDataHasLoad = status;
    }

    /**
     * isStarted prevents restarting an animator that is already running.
     */
    public void startTimesProgressAnim() {
        if (mTimesAnimator != null && !mTimesAnimator.isStarted()) {
            mTimesAnimator.start();
        }
    }

    public void stopTimesProgressAnim() {
        if (mTimesAnimator != null) {
            mTimesAnimator.cancel();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the spinner only if it was running when the view left the window.
        if (mTimesAnimRunningOnDetach) {
            mTimesAnimRunningOnDetach = false;
            startTimesProgressAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Record the state before cancelling, because cancel leaves the animator not started.
        mTimesAnimRunningOnDetach = mTimesAnimator != null && mTimesAnimator.isStarted();
        stopTimesProgressAnim();
    }

    /**
     * Stores the flag and list used by drawChiCangLine and redraws. invalidate must be called on
     * the UI thread.
     */
    public void setChiCangInfo(boolean havechicang, List<ChiChangLineBean> list) {
        mHavaChiCang = havechicang;
        chiChangLineBeanList = list;
        if (list != null) {
            int size = list.size();
        }
        invalidate();
    }

    /**
     * Theme value 1 selects the dark palette and any other value the light palette. Some pairs,
     * such as the average-line colors, are equal in both palettes.
     */
    private void setViewColor() {//设置颜色
        if (Global.gThemeSelectValue == 1) {
            //黑色主题
            mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR;//均价线
            mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR;//白色-点位-详细数值
            mDetailCrossLineColor = DEFAULT_DETAIL_CROSS_LINE_COLOR;//十字线，白色
            mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR;//touch左侧文字背景
            mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR;//touch左侧文字背景的边框
            mDetailTitleColor = DEFAULT_DETAIL_TITLE_COLOR;//touch左侧文字的标签类文字（价格，均价，涨跌，成交量等）
            mFenShiLineColor = DEFAULT_FENSHI_WHITE_LINE_COLOR;//分时价格线和touch左侧文字的数值
        } else {
            //白色主题
            mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR_LIGHT;//均价线
            mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR_LIGHT;//黑色-点位-详细数值
            mDetailCrossLineColor = DEFAULT_DETAIL_CROSS_LINE_COLOR_LIGHT;//十字线
            mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT;  //touch左侧文字背景
            mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT;//touch左侧文字背景的边框
            mDetailTitleColor = DEFAULT_DETAIL_TITLE_COLOR_LIGHT;//touch左侧文字的标签类文字（价格，均价，涨跌，成交量等）
            mFenShiLineColor = DEFAULT_FENSHI_WHITE_LINE_COLOR_LIGHT; //分时价格线和touch左侧文字的数值
        }
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setIsIndex(boolean isIndex) {
        this.isIndex = isIndex;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    /**
     * Gives fallback label text: an empty or "NaN" string becomes the previous close on the left
     * axis or "0.00%" on the right. A left value that parses to 0 is also replaced by the previous
     * close, so labels drawn before any range exists show that price.
     */
    private String setYCoordirate(String y, boolean isLeft) {
        if (CommonUtils.isEmpty(y) || y.contains("NaN")) {
            return isLeft ? String.valueOf(mOldClosePrice) : "0.00%";
        } else {
            if (isLeft && DataCastUtil.stringToDouble(y) == 0) {
                y = String.valueOf(mOldClosePrice);
            }
            return y;
        }

    }
}
