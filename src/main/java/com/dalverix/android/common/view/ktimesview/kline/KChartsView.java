/*
 * Draws a candlestick chart with moving-average lines in the upper region and one or two indicator
 * panels (CJL volume bars, MACD, KDJ, RSI, WR) below, on top of whatever GridChart paints.
 * setOHLCData stores the candle list, builds five MA series and the indicator entities, and then
 * calls setCurrentData, which clamps the visible window and works out the price and volume ranges
 * that every draw method scales by. onDraw shows a rotating loading bitmap while no data has
 * arrived; once setKlineDataLoadStatus(true) has been called it paints axis titles, candles,
 * indicators, chiChang lines and the long-press detail box, in that order. Touch handling turns
 * drags and flings into changes of mDataStartIndext, pinches into changes of mShowDataNum, long
 * presses into a crosshair, and taps on the lower panels into cycling the indicator indices kept
 * in Global. Dragging past the end of the data enters a pull state that asks a callback for more
 * candles.
 */
package com.dalverix.android.common.view.ktimesview.kline;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ChiChangLineBean;
import com.dalverix.android.common.listener.TimeKlineViewUpFlingListener;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.view.ktimesview.entity.KDJEntity;
import com.dalverix.android.common.view.ktimesview.entity.MACDEntity;
import com.dalverix.android.common.view.ktimesview.entity.MALineEntity;
import com.dalverix.android.common.view.ktimesview.entity.OHLCEntity;
import com.dalverix.android.common.view.ktimesview.entity.RSIEntity;
import com.dalverix.android.common.view.ktimesview.entity.WREntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Index 0 of the candle list is drawn at the right edge of the plot and higher indices move left,
 * so every x position below is measured leftward from getWidth() - CHART_RIGHT_GAP;
 * CHART_RIGHT_GAP, UPER_CHART_BOTTOM, LOWER_CHART_TOP and the other layout values come from
 * GridChart.
 */
public class KChartsView extends GridChart {
    //指标线颜色
    private int mYellowLineColor = 0xFFFFEA01;
    private int mWhiteLineColor = 0xFFFFFFFF;

    //十字线&详情弹框颜色
    private int mDetailCrossLineColor = 0xFFFFFFFF;
    private int mDetailBgColor = 0xFF313455;
    private int mDetailBgBorderColor = 0xFFFFFFFF;
    private int mDetailTitleColor = 0xFF808080;

    private static final int DEFAULT_MALINE_5_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_MALINE_10_COLOR = 0xFFFFEA01;
    /**
     * The MA20, MA40 and MA60 lines take these three colours in initMALineData; the MA5 and MA10
     * lines follow the theme colours mWhiteLineColor and mYellowLineColor instead.
     */
    private static final int DEFAULT_MALINE_20_COLOR = 0xFFFF00FF;
    private static final int DEFAULT_MALINE_40_COLOR = 0xFF0FC351;
    private static final int DEFAULT_MALINE_60_COLOR = 0xFF4064FF;
    private static final int DEFAULT_DETAIL_TITLE_COLOR = 0xFF808080;
    private static final int DEFAULT_DETAIL_TITLE_COLOR_LIGHT = 0xFF808080;
    /**
     * Light-theme palette, applied by setViewColor whenever Global.gThemeSelectValue is not 1.
     */
    private static final int DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT = 0xFFF3FAFF;
    private static final int DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT = 0xFFF7F7F7;
    private static final int DEFAULT_DETAIL_CROSS_LINE_COLOR_LIGHT = 0xFF2072CF;
    private static final int DEFAULT_MALINE_10_COLOR_LIGHT = 0xFFF37B11;
    private static final int DEFAULT_MALINE_5_COLOR_LIGHT = 0xFF000000;

    //指标文字颜色
    private static final int DEFAULT_INDICATOR_TITLE_COLOR = 0xFFFFEA01;
    private static final int DEFAULT_INDICATOR_YELLOW_COLOR = 0xFFFFEA01;
    private static final int DEFAULT_INDICATOR_WHITE_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_INDICATOR_MAGENTA_COLOR = 0xFFFF00FF;
    private static final int DEFAULT_K_WHITE_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR = 0x7F3599FF;
    private static final int DEFAULT_CHICANG_TEXT_COLOR = 0xFFFFFFFF;

    private static final int DEFAULT_AXIS_X_TITLE_COLOR = 0xFF8B8B8B;
    private static final int DEFAULT_AXIS_Y_TITLE_COLOR = 0xFF8B8B8B;
    /**
     * Window size set by init; pinch zooming changes it in steps, and zoomOut never lets it fall
     * below MIN_CANDLE_NUM.
     */
    private static final int DEFAULT_CANDLE_NUM = 60;  //默认显示蜡烛个数
    private static final int MIN_CANDLE_NUM = 30;      //最小显示蜡烛个数
    /**
     * Vertical travel in pixels that a single-finger release needs, with less than 50 px of
     * horizontal travel, to be reported to timeKlineViewUpFlingListener as an up or down swipe.
     */
    private static final float FLING_TOUCHED_DIST = 100f;
    /**
     * Width in pixels of the strip opened at the left when the user drags past the last candle;
     * while horizontalSpacing holds this value every candle, MA point and indicator bar is shifted
     * right by it.
     */
    private static final float LEFT_EMPTY_SPACE = 150f;
    /**
     * Indicator names indexed by Global.gKlineIndicator and Global.gKlineSecondIndicator.
     * drawIndicator picks its branch by comparing these strings, so their order and spelling
     * decide which panel is drawn for each index, and the tap-cycling runnables wrap at this
     * array's length.
     */
    private String[] mTabTitle = {"CJL", "MACD", "KDJ", "RSI", "WR"};

    /**
     * Candles in display order, index 0 at the right edge. setOHLCData stores the caller's list
     * object itself, and ViewReset clears that same object in place.
     */
    private List<OHLCEntity> mOHLCData;
    /**
     * Five MA series in the order MA5, MA10, MA20, MA40, MA60, each aligned index for index with
     * mOHLCData and holding 0 where too little history exists; setViewColor recolours the first
     * two by position.
     */
    private List<MALineEntity> MALineData;

    /**
     * Indicator results, rebuilt from the whole candle list on each setOHLCData; init seeds them
     * with null input so their getters can be called before data arrives.
     */
    MACDEntity mMACDData;
    KDJEntity mKDJData;
    RSIEntity mRSIData;
    WREntity mWRData;

    //将要显示的数据的起始位置
    private int mDataStartIndext;

    //将要显示的数据个数
    private int mShowDataNum;

    //判断触屏状态
    private static int TOUCH_MODE = 0;
    private static final int NONE = 0;//无动作
    private static final int DOWN = 1;//按下
    private static final int MOVE = 2;//移动
    private static final int ZOOM = 3;//缩放
    private static final int LONGPRESS = 4;//长按移动

    /**
     * Candle index under the crosshair, derived from the finger's x as (plot right - 2 - x) /
     * mCandleWidth + mDataStartIndext; draw code clamps it to the length of each list it reads.
     */
    private int mSelectIndext;//用于长按显示详情弹框

    /**
     * Set by a long press. While true, the detail box and crosshair are drawn and every MA and
     * indicator title shows the value at mSelectIndext instead of the value at mDataStartIndext.
     */
    private boolean showDetails = false;

    private Context mContext;


    /**
     * Recomputed by drawUpperRegion on every frame; the lower panels and the touch code read the
     * value left by the most recent frame.
     */
    private double mCandleWidth;
    /**
     * Largest volume in the visible window, from setCurrentData; CJL bars are scaled so this value
     * fills the panel height.
     */
    private double mMaxTradeVol;
    /**
     * Vertical range of the upper chart: candle lows, highs and closes in the window, widened by
     * any non-zero MA value. Both are 0 when there is no data.
     */
    private double mMaxPrice, mMinPrice;
    /**
     * Candle-only extremes of the window before MA widening; drawUpperRegion puts the high and low
     * markers on the first candle whose high-or-close and low-or-close match these exactly.
     */
    private double mMinDataPrice;
    private double mMaxDataPrice;

    /**
     * Price display settings from setKlineFDotNumAndFLowerTick: mFDotNum is the number of fraction
     * digits, and mFLowerTick with mUnit is passed to CommonUtils.getChartDisplayDoublePrice and
     * decides whether doubleFormatRoundDown truncates.
     */
    private int mFDotNum = 2;
    private double mFLowerTick = 0d;
    private double mUnit = 1d;
    private double mUpperTick = 0d;

    private int mActionBarHeight = 80;

    private int mStatusBarHeight = 0;

    /**
     * False while a finger is down outside the pull state, so setOHLCData drops incoming data
     * mid-gesture instead of moving the candles under the finger; set back to true on release,
     * cancel and when a pull starts.
     */
    private boolean mKlineAllowUpdate = true;


    /**
     * While false and the candle list is empty, onDraw draws the loading bitmap, provided the
     * animator is running.
     */
    private boolean isReceiveBaseData = false;

    /**
     * Rotation in degrees of the loading bitmap, driven either by mAnimator or by progressrunnable
     * during a pull.
     */
    private int mCurrentAngle = 0;
    private ValueAnimator mAnimator;
    private boolean mAnimRunningOnDetach = false;//脱离窗口时加载动画是否在运行


    /**
     * Parent that is told to stop intercepting touches while this view handles a gesture and is
     * released again when the gesture ends or turns vertical.
     */
    private ViewGroup viewGroup;
    private VelocityTracker mVelocityTracker = null;
    /**
     * Used only as a fling timer: computeScroll steps the window by a fixed number of candles for
     * as long as the scroller runs and never reads its position.
     */
    private Scroller mScroller;
    /**
     * Velocity of the last fling in px/s; its sign chooses the scroll direction and its size
     * chooses the step in computeScroll.
     */
    private int mInitialVelocityX = 0;

    /**
     * Gate for everything drawn after the parent's onDraw; only setKlineDataLoadStatus and
     * ViewReset change it.
     */
    private boolean misKlineDataHasLoad = false;
    /**
     * Drawing of the dashed chiChang lines needs both this flag and a non-empty
     * chiChangLineBeanList; setChiCangInfo sets them together.
     */
    private boolean mHavaChiCang = false;
    private List<ChiChangLineBean> chiChangLineBeanList = null;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set through setViewInHorizontal. When true, every touch keeps the parent from intercepting,
     * and reaching index 0 during a drag does not hand the gesture back to the parent.
     */
    private boolean horizontal;
    /**
     * When true, the detail box shows "--" in place of the volume figure.
     */
    private boolean isIndex = false;
    /**
     * NORMAL_STATE or PULL_STATE. setCurrentData enters PULL_STATE when a drag of more than 50 px
     * runs past the last candle; setHRefreshNormalMode is the only way back.
     */
    private int horizontalPullMode = NORMAL_STATE;
    private static final int NORMAL_STATE = 0;
    private static final int PULL_STATE = 1;

    /**
     * Milliseconds after which onDraw ends a pull on its own. progressStartTime is static, so all
     * instances share the pull start time.
     */
    private static final long PROGRESS_OVERTIME = 5000l;
    private static long progressStartTime = 0;

    /**
     * horizontalSpacing is the x offset added to every drawn candle, MA point and indicator item:
     * 0 normally, LEFT_EMPTY_SPACE during a pull. horizontalTempSpacing is the last drag distance,
     * which setCurrentData checks against 50 px to start a pull.
     */
    float horizontalSpacing;
    float horizontalTempSpacing;

    private HorizontalRefreshCallBack horizontalRefreshCallBack;

    private TimeKlineViewUpFlingListener timeKlineViewUpFlingListener;

    private boolean hRefreshDataState = true;

    /**
     * Switching to the non-horizontal layout while two indicator panels are shown moves the bottom
     * panel's index off 0 (CJL); setOHLCData and bottomlongpressrunnable keep the same rule, so
     * with two panels the bottom one never shows CJL.
     */
    public void setViewInHorizontal(boolean horizontal) {
        if (this.horizontal != horizontal) {
            if (!horizontal) {
                if (getShowTwoIndex()) {
                    if (Global.gKlineIndicator == 0) {
                        Global.gKlineIndicator = 1;
                    }
                }

            }
        }

        this.horizontal = horizontal;
    }

    /**
     * Called from setCurrentData once per pull, when Global.gHaveMoreKLine is true; setCurrentData
     * calls it without a null check, so it has to be registered before a pull can happen.
     */
    public interface HorizontalRefreshCallBack {
        void onPullHorizontolRefresh();
    }

    public void setHorizontalRefreshCallBack(HorizontalRefreshCallBack horizontalRefreshCallBack) {
        this.horizontalRefreshCallBack = horizontalRefreshCallBack;
    }

    /**
     * Receives onViewFling(false, true) for an upward swipe and onViewFling(false, false) for a
     * downward swipe, both detected on ACTION_UP.
     */
    public void setTimeKlineViewUpFlingListener(TimeKlineViewUpFlingListener timeKlineViewUpFlingListener) {
        this.timeKlineViewUpFlingListener = timeKlineViewUpFlingListener;
    }

    /**
     * Posted 500 ms after a press in the upper chart and cancelled by drags, pinches and release,
     * so it runs only when the finger has stayed put. Example: plot right edge 900, candle width
     * 15, window start 10, finger x 600 gives (898 - 600) / 15 + 10 = 29.87, cast to 29.
     */
    Runnable longpressrunnable = new Runnable() {
        @Override
        public void run() {
            // The pull strip owns the gesture while pulling, so no crosshair is started.
            if (horizontalPullMode == PULL_STATE) {
                return;
            }
            if (viewGroup != null) {
                viewGroup.requestDisallowInterceptTouchEvent(true);
            }
            if (refreshLayout != null) {
                refreshLayout.setEnableRefresh(false);
            }
            // Long press counts only inside the plot, 2 px in from each edge; elsewhere the view
            // just redraws.
            float rightValueX = getWidth() - CHART_RIGHT_GAP;
            if (mStartX > 2 && mStartX < rightValueX - 2) {
                TOUCH_MODE = LONGPRESS;
                showDetails = true;
                mSelectIndext = (int) ((rightValueX - 2 - mStartX) / mCandleWidth + mDataStartIndext);
                // Cleared so the next press in details mode measures its offset from the crosshair
                // as it now stands.
                offsetX = 0;
                offsetY = 0;
            }

            postInvalidate();
            // The runnable has already run; this drops any second posting of it that is still
            // queued.
            mHandler.removeCallbacks(longpressrunnable);
        }
    };

    /**
     * Posted by a short tap in the bottom panel. It steps Global.gKlineIndicator through
     * mTabTitle; at the last entry (4, WR) it wraps to 0 with one panel, but to 1 (MACD) when two
     * panels are shown.
     */
    Runnable bottomlongpressrunnable = new Runnable() {
        @Override
        public void run() {
            if (Global.gKlineIndicator < mTabTitle.length - 1) {
                Global.gKlineIndicator = Global.gKlineIndicator + 1;
            } else if (!getShowTwoIndex()) {
                Global.gKlineIndicator = 0;
            } else {
                Global.gKlineIndicator = 1;
            }
            postInvalidate();
            mHandler.removeCallbacks(bottomlongpressrunnable);
        }
    };

    /**
     * Posted by a short tap in the upper of the two indicator panels; it cycles
     * Global.gKlineSecondIndicator through all five entries, CJL included.
     */
    Runnable secondbottomlongpressrunnable = new Runnable() {
        @Override
        public void run() {
            if (Global.gKlineSecondIndicator < mTabTitle.length - 1) {
                Global.gKlineSecondIndicator = Global.gKlineSecondIndicator + 1;
            } else {
                Global.gKlineSecondIndicator = 0;
            }
            postInvalidate();
            mHandler.removeCallbacks(secondbottomlongpressrunnable);
        }
    };

    /**
     * Posted 150 ms after a frame that drew the end-of-data strip; returns to normal mode, which
     * recomputes the window with zero offset and redraws.
     */
    Runnable pullendrunnable = new Runnable() {
        @Override
        public void run() {
            setHRefreshNormalMode(true);
        }
    };


    /**
     * Created in init with the no-argument constructor, so every runnable here runs on the looper
     * of the thread that built the view.
     */
    Handler mHandler;
    /**
     * Finger distance at the last applied zoom step or at the second finger's press; each pinch
     * step is measured against it.
     */
    private float mStartDistance;//两手指初始距离

    /**
     * Every constructor stores the context and calls init, so all state is set up no matter how
     * the view is inflated.
     */
    public KChartsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public KChartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public KChartsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Resets view state to an empty chart: 60 slots, window at index 0, no details, empty candle
     * list, and indicator entities built from null.
     */
    private void init() {
        super.setShowTopTitles(true);
        chiChangLineBeanList = new ArrayList<>();
        mShowDataNum = DEFAULT_CANDLE_NUM;
        mDataStartIndext = 0;
        showDetails = false;
        mMaxPrice = 0l;
        mMinPrice = 0l;
        mOHLCData = new ArrayList<OHLCEntity>();
        // Built from null so drawIndicator can call their getters before any data; it returns
        // early when those lists are null or empty.
        mMACDData = new MACDEntity(null);
        mKDJData = new KDJEntity(null);
        mRSIData = new RSIEntity(null);
        mWRData = new WREntity(null);
        mHandler = new Handler();
        isReceiveBaseData = false;

        mScroller = new Scroller(mContext);
        // Loading bitmap decoded once here and reused by drawProgress on every frame.
        mKlineLoading = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.wait_loading);
        mMatrix = new Matrix();
        initAnimatior();
    }

    /**
     * The animator only runs once startProgressAnim is called. It sweeps 0 to 360 degrees in 4000
     * ms with a linear curve and repeats forever, 90 degrees per second, and each update stores
     * the angle and invalidates so drawProgress redraws the bitmap.
     */
    private void initAnimatior() {

        mAnimator = ValueAnimator.ofInt(0, 360);
        mAnimator.setDuration(4000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentAngle = (Integer) animation.getAnimatedValue();
                invalidate();
                LogUtils.e("sky-----KChartsView", "initAnimatior----------onAnimationUpdate mCurrentAngle = " + mCurrentAngle);
            }
        });
    }


    /**
     * Frame order: theme colours, loading or pull spinner, parent drawing, then chart content only
     * when data is loaded and Global.isInKlineFragment is set, with the chiChang lines and detail
     * box last so they sit above candles and indicators.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Runs first so every paint built later in this frame uses the current theme.
        setViewColor();

        // Spinner at the view centre only while there are no candles, no base data has been
        // reported, the K-line fragment is showing and the animator is running.
        if ((mOHLCData == null || mOHLCData.size() <= 0) && !isReceiveBaseData &&
                Global.isInKlineFragment && mAnimator.isRunning()) {
            drawProgress(canvas);
        }
        // During a pull with more data expected, each frame draws the spinner in the strip and
        // posts progressrunnable, which redraws 100 ms later; this self-sustaining loop turns the
        // bitmap 15 degrees per step, one full turn every 2.4 s. After PROGRESS_OVERTIME (5 s) the
        // pull ends on its own.
        if (PULL_STATE == horizontalPullMode) {
            if (Global.gHaveMoreKLine) {
                drawProgress(canvas);
                mHandler.postDelayed(progressrunnable, 100);
            }
            if (System.currentTimeMillis() - progressStartTime > PROGRESS_OVERTIME) {
                setHRefreshNormalMode(true);
                progressStartTime = System.currentTimeMillis();
            }
        }


        // The parent's drawing runs before the early returns, so it appears even while data is not
        // loaded.
        super.onDraw(canvas);
        if (misKlineDataHasLoad == false) {
            return;
        }
        if (!Global.isInKlineFragment) {
            return;
        }
        // Once data is drawn, the loading animation is cancelled on every frame.
        stopProgressAnim();
        drawTitles(canvas);
        drawUpperRegion(canvas);
        drawLowerRegion(canvas);


        drawChiCangLine(canvas);
        drawCandleDetails(canvas);
        // With no more data, the end-of-data strip is drawn; removing the pending runnable before
        // reposting keeps one timer that fires 150 ms after the last such frame instead of
        // stacking several.
        if (horizontalPullMode == PULL_STATE && !Global.gHaveMoreKLine) {
            drawHorizontalEmptyView(canvas);
            mHandler.removeCallbacks(pullendrunnable);
            mHandler.postDelayed(pullendrunnable, 150);
        }
    }

    /**
     * Fills a translucent grey strip LEFT_EMPTY_SPACE wide down the full height and writes a short
     * vertical label in it, four single characters or two English words when
     * Global.appUseUSLanguage is set.
     */
    private void drawHorizontalEmptyView(Canvas canvas) {
        RectF rectF = new RectF();
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setAlpha(80);
        paint.setAntiAlias(true);
        rectF.set(0, 0, LEFT_EMPTY_SPACE, getHeight());
        canvas.drawRect(rectF, paint);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DEFAULT_DETAILS_SIZE + 10);
        if (!Global.appUseUSLanguage) {
            String[] textss = {"已", "到", "最", "后"};
            // Text x is centred in the 150 px strip for one glyph of DEFAULT_DETAILS_SIZE + 10.
            // Example: height 800, size 20 gives a start y of (800 - 4 * 30 - 30) / 2 = 325, with
            // rows at 325, 365, 405 and 445 (step size + 20).
            float textstartx = (LEFT_EMPTY_SPACE - DEFAULT_DETAILS_SIZE - 10) / 2;
            for (int i = 0; i < 4; i++) {
                float textstarty = (getHeight() - 4 * (DEFAULT_DETAILS_SIZE + 10) - 30) / 2f;
                canvas.drawText(textss[i], textstartx, textstarty + i * (DEFAULT_DETAILS_SIZE + 10 + 10), textPaint);
            }
        } else {
            String[] textss = {"The", "End"};
            // The English branch keeps the four-row start height, so its two words fill the upper
            // half of the same block.
            float textstartx = (LEFT_EMPTY_SPACE - DEFAULT_DETAILS_SIZE - 10) / 2;
            for (int i = 0; i < 2; i++) {
                float textstarty = (getHeight() - 4 * (DEFAULT_DETAILS_SIZE + 10) - 30) / 2f;
                canvas.drawText(textss[i], textstartx, textstarty + i * (DEFAULT_DETAILS_SIZE + 10 + 10), textPaint);
            }
        }

    }

    /**
     * 设置正常模式
     */
    public void setHRefreshNormalMode(boolean isinvalidate) {
        // Leaves the pull state: stops the spinner loop, clears the drag distance so the next
        // setCurrentData does not re-enter the pull, and clears Global.gGettingMoreKLine. With
        // isinvalidate, the window is recomputed (offset back to 0) and redrawn.
        horizontalPullMode = NORMAL_STATE;
        mHandler.removeCallbacks(progressrunnable);
        horizontalTempSpacing = 0f;
        Global.gGettingMoreKLine = false;

        if (isinvalidate) {
            setCurrentData();
            postInvalidate();
        }
    }

    /**
     * progressrunnable steps mProgress by 15 degrees, wrapping at 360 and flipping isNext on each
     * wrap.
     */
    int mProgress = 0;
    boolean isNext = true;

    /**
     * One step of the pull spinner; onDraw reposts it every 100 ms while the pull waits for more
     * data.
     */
    Runnable progressrunnable = new Runnable() {
        @Override
        public void run() {
            mProgress += 15;
            if (mProgress >= 360) {
                mProgress = 0;
                isNext = !isNext;
            }
            mCurrentAngle = mProgress;
            postInvalidate();
        }
    };


    /**
     * For each chiChangLineBean whose open price lies inside the visible price range, draws a
     * dashed full-width line at that price with a filled label box, above the line when mBuyOrSale
     * is 1 and below it otherwise.
     */
    private void drawChiCangLine(Canvas canvas) {
        if (!mHavaChiCang) {
            return;
        }
        if (chiChangLineBeanList == null || chiChangLineBeanList.isEmpty()) {
            return;
        }
        float mLineLeftX = 1;
        float mLineRightX;
        float mLineY;

        for (ChiChangLineBean chiChangLineBean : chiChangLineBeanList
        ) {
            // Entries with mBuyOrSale of 0 get no line at all; 1 and every other value choose the
            // two label variants.
            if (chiChangLineBean.getmBuyOrSale() == 0) {
                continue;
            }
            int mBuyOrSale = chiChangLineBean.getmBuyOrSale();
            int mHoldNum = chiChangLineBean.getmHoldNum();
            float mOpenPrice = chiChangLineBean.getmOpenPrice();

            Paint paint = new Paint();
            mLineRightX = getWidth();
            String mTitleText = "";
            // Label text depends on the entry's general type; any type other than STOCK, FUTURE or
            // CFUTURE keeps an empty label but still gets its line and box.
            if (chiChangLineBean.getGeneralType() == MarketTpye.GeneralType.STOCK) {
                if (mBuyOrSale == 1) {// 1买，其余卖
                    mTitleText = mContext.getString(R.string.title_chicang_buy) + mHoldNum + mContext.getString(R.string.title_chicang_share);
                } else {
                    mTitleText = mContext.getString(R.string.title_chicang_sale) + mHoldNum + mContext.getString(R.string.title_chicang_share);
                }
            } else if (chiChangLineBean.getGeneralType() == MarketTpye.GeneralType.FUTURE) {
                if (mBuyOrSale == 1) {
                    mTitleText = mContext.getString(R.string.title_chicang_more) + mHoldNum + mContext.getString(R.string.title_chicang_size);
                } else {
                    mTitleText = mContext.getString(R.string.title_chicang_empty) + mHoldNum + mContext.getString(R.string.title_chicang_size);
                }
            } else if (chiChangLineBean.getGeneralType() == MarketTpye.GeneralType.CFUTURE) {
                if (mBuyOrSale == 1) {
                    mTitleText = mContext.getString(R.string.title_chicang_more) + mHoldNum + mContext.getString(R.string.title_chicang_size);
                } else {
                    mTitleText = mContext.getString(R.string.title_chicang_empty) + mHoldNum + mContext.getString(R.string.title_chicang_size);
                }
            }
            paint.setColor(DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(CHICANG_DASH_EFFECT);
            Path path = new Path();
            // Prices outside [mMinPrice, mMaxPrice] are skipped, so a line appears only when its
            // price is on screen. Example: range 90..110, open 105, upper height 400 gives 400 * 5
            // / 20 = 100 px below the title area.
            if (mOpenPrice >= mMinPrice && mOpenPrice <= mMaxPrice) {
                mLineY = getTopTitleHeight() + 1 + (float) (getUperChartHeight() * ((mMaxPrice - mOpenPrice) / (mMaxPrice - mMinPrice)));
                path.moveTo(mLineLeftX, mLineY);
                path.lineTo(mLineRightX - mLineLeftX, mLineY);
                canvas.drawPath(path, paint);
                // Reset drops the dash effect and stroke style so the label box that follows is
                // filled.
                paint.reset();
                paint.setColor(DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR);
                paint.setTextSize(DEFAULT_DETAILS_SIZE);
                Rect rect = new Rect();
                if (mBuyOrSale == 1) {
                    paint.getTextBounds(mTitleText, 0, mTitleText.length(), rect);
                    // Box width is the measured text width plus 20 px on each side, and the text
                    // starts 20 px in.
                    canvas.drawRect(mLineLeftX,
                            mLineY - 1 - DEFAULT_DETAILS_SIZE - 10,
                            rect.width() + 20 + 20, mLineY - 1,
                            paint);
                    paint.setAntiAlias(true);
                    paint.setColor(DEFAULT_CHICANG_TEXT_COLOR);
                    canvas.drawText(mTitleText, 20, mLineY - 8, paint);
                } else {
                    paint.getTextBounds(mTitleText, 0, mTitleText.length(), rect);
                    canvas.drawRect(mLineLeftX,
                            mLineY + 1,
                            rect.width() + 20 + 20, mLineY + 1 + rect.height() + 10,
                            paint);
                    paint.setAntiAlias(true);
                    paint.setColor(DEFAULT_CHICANG_TEXT_COLOR);
                    canvas.drawText(mTitleText, 20, mLineY + DEFAULT_DETAILS_SIZE + 1, paint);
                }
            }
        }

    }


    /**
     * Draws the crosshair, a boxed price readout at the finger's height, and the selected candle's
     * date, open, high, low, close, change, change ratio and volume; any exception is swallowed so
     * one bad frame does not stop the view.
     */
    private void drawCandleDetails(final Canvas canvas) {

        try {
            if (showDetails) {
                float mRightValueX = getWidth();

                // Box is six DEFAULT_DETAILS_SIZE wide, at the left from x 3 by default and moved
                // against the right edge when the finger is on the left half, so it never sits
                // under the finger; it spans from two axis-title rows down to 17 detail rows plus
                // 40 px.
                float mLeftBgX,
                        mTopBgY = DEFAULT_AXIS_TITLE_SIZE * 2 + 2 * 4.0f, mRightBgX, mBottomBgY = DEFAULT_DETAILS_SIZE * 17 + 2 * 20;
                mRightBgX = DEFAULT_DETAILS_SIZE * 3 * 2 + 3;
                mLeftBgX = mRightBgX - DEFAULT_DETAILS_SIZE * 3 * 2;
                if (mStartX < mRightValueX / 2) {
                    mRightBgX = mRightValueX - 4;
                    mLeftBgX = mRightBgX - DEFAULT_DETAILS_SIZE * 3 * 2;
                }
                // In landscape the box starts one axis-title row higher and is one detail row
                // shorter.
                if (getLandscape()) {
                    mTopBgY = DEFAULT_AXIS_TITLE_SIZE + 3 * 2;
                    mBottomBgY -= DEFAULT_DETAILS_SIZE;
                }
                if (mOHLCData == null || mOHLCData.size() <= 0) {
                    return;
                }
                // Clamped because the candle list may have shrunk since the crosshair was placed.
                if (mSelectIndext >= mOHLCData.size()) {
                    mSelectIndext = mOHLCData.size() - 1;
                }
                Paint paint = new Paint();
                paint.setColor(mDetailCrossLineColor);
                paint.setStrokeWidth(2);
                // The vertical crosshair is drawn in two pieces, upper chart and lower panels,
                // leaving the gap between UPER_CHART_BOTTOM and LOWER_CHART_TOP; the horizontal
                // line appears only when the finger is inside the upper chart.
                canvas.drawLine(mStartX + horizontalSpacing, mTopBgY, mStartX + horizontalSpacing, UPER_CHART_BOTTOM, paint);
                canvas.drawLine(mStartX + horizontalSpacing, getHeight() - 2, mStartX + horizontalSpacing, LOWER_CHART_TOP, paint);
                if (mStartY >= getTopTitleHeight() + 1 && mStartY <= UPER_CHART_BOTTOM) {
                    canvas.drawLine(1, mStartY, mRightValueX - 1, mStartY, paint);
                }
                paint.setColor(mDetailBgColor);
                canvas.drawRect(mLeftBgX, mTopBgY, mRightBgX,
                        mBottomBgY,
                        paint);
                Paint linePaint = new Paint();
                linePaint.setColor(mDetailBgBorderColor);
                linePaint.setStrokeWidth(2);
                canvas.drawLine(mLeftBgX, mTopBgY, mLeftBgX,
                        mBottomBgY, linePaint);
                canvas.drawLine(mLeftBgX, mTopBgY, mRightBgX,
                        mTopBgY, linePaint);
                canvas.drawLine(mRightBgX, mBottomBgY, mRightBgX,
                        mTopBgY, linePaint);
                canvas.drawLine(mRightBgX, mBottomBgY, mLeftBgX,
                        mBottomBgY, linePaint);
                Paint titlePaint = new Paint();
                titlePaint.setTextSize(DEFAULT_DETAILS_SIZE);
                titlePaint.setAntiAlias(true);
                titlePaint.setColor(mDetailCrossLineColor);

                String dateFormat = "yyyy/MM/dd";
                String detailsText = null;
                Calendar tradeDate;
                // Price at the finger height is max - range * (y - top - 1) / height. Example:
                // range 90..110, height 400, finger 100 px below the top gives 110 - 20 / 4 = 105.
                // At exactly the top edge the inner division gives infinity and the result is the
                // maximum.
                double mValueY = mMaxPrice - (mMaxPrice - mMinPrice) / ((getUperChartHeight() / (mStartY - getTopTitleHeight() - 1)));
                //计算值不在显示区间内，用最大，最小值显示，防止长按数值显示错误

                if (mValueY < mMinPrice) {
                    mValueY = mMinPrice;
                } else if (mValueY > mMaxPrice) {
                    mValueY = mMaxPrice;
                }

                // Snapped to the display grid and then formatted with the round-down rule so the
                // readout matches the axis labels.
                mValueY = CommonUtils.getChartDisplayDoublePrice(mValueY, mFLowerTick, mUnit);
                double value = mValueY;
                detailsText = doubleFormatRoundDown(mFDotNum, mFDotNum, value, mFLowerTick, mUnit);

                canvas.drawText(detailsText, mLeftBgX + DEFAULT_DETAILS_SIZE, mTopBgY + DEFAULT_DETAILS_SIZE + 2, titlePaint);

                // Global.gKlineCycle must parse as an integer; cycles above 13 show only the date,
                // others month, day and time, and for cycles above 14 the date is capped at
                // Global.tradeDay.
                String queryCycleName = Global.gKlineCycle;
                int queryCycle = Integer.parseInt(queryCycleName);
                tradeDate = mOHLCData.get(mSelectIndext).getDate();
                if (queryCycle > 13) {
                    dateFormat = "yyyy/MM/dd";
                } else {
                    dateFormat = "MM/dd-HH:mm";
                }
                //较长周期的日期不晚于当前交易日
                if (queryCycle > 14 && tradeDate.compareTo(Global.tradeDay) > 0) {
                    tradeDate = Global.tradeDay;
                }
                detailsText = DateUtils.parseCalendarToString(tradeDate, dateFormat);
                canvas.drawText(detailsText, mLeftBgX + 4, mTopBgY + DEFAULT_DETAILS_SIZE * 2 + 4, titlePaint);

                //开盘、最高、最低、收盘、涨跌、涨跌幅、成交量
                titlePaint.setColor(mDetailTitleColor);
                canvas.drawText(mContext.getString(R.string.text_kaipan), mLeftBgX + 4, mTopBgY + DEFAULT_DETAILS_SIZE * 3 + 6, titlePaint);
                // The reference close comes from the next index, the candle drawn to the left,
                // when one exists, and falls back to this candle's own close for the last index.
                double open = mOHLCData.get(mSelectIndext).getOpen();
                double closing = mOHLCData.get(mSelectIndext).getClose();
                double next_open = mOHLCData.get(mSelectIndext).getOpen();
                if (mSelectIndext < mOHLCData.size() - 1) {
                    closing = mOHLCData.get(mSelectIndext + 1).getClose();
                    next_open = mOHLCData.get(mSelectIndext + 1).getOpen();
                }
                // Every price field is coloured against the reference close: above it uses the
                // colour MarketUtils gives for a positive value, equal uses mWhiteLineColor, below
                // uses the negative colour.
                if (open > closing) {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, 1f));
                } else if (open == closing) {
                    titlePaint.setColor(mWhiteLineColor);
                } else {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, -1f));
                }
                detailsText = doubleFormat(mFDotNum, mFDotNum, CommonUtils.getChartDisplayDoublePrice(open, mFLowerTick, mUnit));
                canvas.drawText(detailsText, mLeftBgX + DEFAULT_DETAILS_SIZE, mTopBgY + DEFAULT_DETAILS_SIZE * 4 + 8, titlePaint);
                titlePaint.setColor(mDetailTitleColor);
                canvas.drawText(mContext.getString(R.string.pankou_high), mLeftBgX + 4, mTopBgY + DEFAULT_DETAILS_SIZE * 5 + 10, titlePaint);
                double high = mOHLCData.get(mSelectIndext).getHigh();
                if (high > closing) {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, 1f));
                } else if (high == closing) {
                    titlePaint.setColor(mWhiteLineColor);
                } else {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, -1f));
                }
                detailsText = doubleFormat(mFDotNum, mFDotNum, CommonUtils.getChartDisplayDoublePrice(high, mFLowerTick, mUnit));
                canvas.drawText(detailsText, mLeftBgX + DEFAULT_DETAILS_SIZE, mTopBgY + DEFAULT_DETAILS_SIZE * 6 + 12, titlePaint);
                titlePaint.setColor(mDetailTitleColor);
                canvas.drawText(mContext.getString(R.string.pankou_low), mLeftBgX + 4, mTopBgY + DEFAULT_DETAILS_SIZE * 7 + 14, titlePaint);
                double low = mOHLCData.get(mSelectIndext).getLow();
                if (closing < low) {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, 1f));
                } else if (closing == low) {
                    titlePaint.setColor(mWhiteLineColor);
                } else {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, -1f));
                }
                detailsText = doubleFormat(mFDotNum, mFDotNum, CommonUtils.getChartDisplayDoublePrice(low, mFLowerTick, mUnit));
                canvas.drawText(detailsText, mLeftBgX + DEFAULT_DETAILS_SIZE, mTopBgY + DEFAULT_DETAILS_SIZE * 8 + 16, titlePaint);
                titlePaint.setColor(mDetailTitleColor);
                canvas.drawText(mContext.getString(R.string.fenshi_shoupan), mLeftBgX + 4, mTopBgY + DEFAULT_DETAILS_SIZE * 9 + 18, titlePaint);
                double shoupan = mOHLCData.get(mSelectIndext).getClose();
                if (closing < shoupan) {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, 1f));
                } else if (closing == shoupan) {
                    titlePaint.setColor(mWhiteLineColor);
                } else {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, -1f));
                }
                detailsText = doubleFormat(mFDotNum, mFDotNum, CommonUtils.getChartDisplayDoublePrice(shoupan, mFLowerTick, mUnit));
                canvas.drawText(detailsText, mLeftBgX + DEFAULT_DETAILS_SIZE, mTopBgY + DEFAULT_DETAILS_SIZE * 10 + 20, titlePaint);
                titlePaint.setColor(mDetailTitleColor);
                canvas.drawText(mContext.getString(R.string.fenshi_zhangdiefu), mLeftBgX + 4, mTopBgY + DEFAULT_DETAILS_SIZE * 11 + 22, titlePaint);
                // Change and ratio are measured from the reference close. Example: shoupan 10.5
                // against 10 gives 0.5 and 0.05, formatted by "#.##%" as "5%"; for the last index
                // both are 0.
                double zhang = shoupan - closing;
                double zhangdiefu = (shoupan - closing) / closing;
                if (zhangdiefu > 0) {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, 1f));
                } else if (zhangdiefu == 0) {
                    titlePaint.setColor(mWhiteLineColor);
                } else {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, -1f));
                }
                detailsText = doubleFormat(mFDotNum, mFDotNum, zhang);
                canvas.drawText(detailsText, mLeftBgX + DEFAULT_DETAILS_SIZE, mTopBgY + DEFAULT_DETAILS_SIZE * 12 + 24, titlePaint);
                DecimalFormat df = new DecimalFormat("#.##%");
                detailsText = df.format(zhangdiefu);
                canvas.drawText(detailsText, mLeftBgX + DEFAULT_DETAILS_SIZE, mTopBgY + DEFAULT_DETAILS_SIZE * 13 + 26, titlePaint);
                titlePaint.setColor(mDetailTitleColor);
                canvas.drawText(mContext.getString(R.string.pankou_fillnum), mLeftBgX + 4, mTopBgY + DEFAULT_DETAILS_SIZE * 14 + 28, titlePaint);
                // Volume is coloured by the candle's own close against its own open, not against
                // the reference close.
                double fillnum = mOHLCData.get(mSelectIndext).getTradeVol();
                if (shoupan < open) {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, -1f));
                } else if (shoupan == open) {
                    titlePaint.setColor(mWhiteLineColor);
                } else {
                    titlePaint.setColor(MarketUtils.getColorByPrice(mContext, 1f));
                }
                if (isIndex) {
                    canvas.drawText("--", mLeftBgX + DEFAULT_DETAILS_SIZE, mTopBgY + DEFAULT_DETAILS_SIZE * 15 + 30, titlePaint);
                } else {
                    detailsText = new DecimalFormat("#.##").format(fillnum);
                    canvas.drawText(detailsText, mLeftBgX + DEFAULT_DETAILS_SIZE, mTopBgY + DEFAULT_DETAILS_SIZE * 15 + 30, titlePaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws five price labels up the left edge at the minimum, the three quarter points and the
     * maximum of the visible range, then up to four dates under the upper chart.
     */
    private void drawTitles(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(DEFAULT_AXIS_Y_TITLE_COLOR);
        paint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        paint.setAntiAlias(true);
        double value;
        String valueText;
        value = mMinPrice;

        // Each label value is snapped to the display grid; the minimum and maximum use normal
        // rounding and the three middle values use the round-down formatter.
        value = CommonUtils.getChartDisplayDoublePrice(value, mFLowerTick, mUnit);
        valueText = doubleFormat(mFDotNum, mFDotNum, value);
        // Empty or "NaN" text becomes "0.00" so a bad range still draws a readable label.
        valueText = getYCoordirate(valueText);
        canvas.drawText(valueText, 1, UPER_CHART_BOTTOM - 1, paint);


        value = mMinPrice + (mMaxPrice - mMinPrice) / 4;
        value = CommonUtils.getChartDisplayDoublePrice(value, mFLowerTick, mUnit);
        valueText = doubleFormatRoundDown(mFDotNum, mFDotNum, value, mFLowerTick, mUnit);
        valueText = getYCoordirate(valueText);
        // Labels step up from UPER_CHART_BOTTOM by the grid's latitude spacing, one per quarter of
        // the range.
        canvas.drawText(valueText, 1, UPER_CHART_BOTTOM - getLatitudeSpacing() - 1, paint);

        value = mMinPrice + (mMaxPrice - mMinPrice) / 4 * 2;
        value = CommonUtils.getChartDisplayDoublePrice(value, mFLowerTick, mUnit);
        valueText = doubleFormatRoundDown(mFDotNum, mFDotNum, value, mFLowerTick, mUnit);
        valueText = getYCoordirate(valueText);
        canvas.drawText(valueText, 1, UPER_CHART_BOTTOM - getLatitudeSpacing() * 2 - 1, paint);

        value = mMinPrice + (mMaxPrice - mMinPrice) / 4 * 3;
        value = CommonUtils.getChartDisplayDoublePrice(value, mFLowerTick, mUnit);
        valueText = doubleFormatRoundDown(mFDotNum, mFDotNum, value, mFLowerTick, mUnit);
        valueText = getYCoordirate(valueText);
        canvas.drawText(valueText, 1, UPER_CHART_BOTTOM - getLatitudeSpacing() * 3 - 1, paint);

        value = mMaxPrice;
        value = CommonUtils.getChartDisplayDoublePrice(value, mFLowerTick, mUnit);
        valueText = doubleFormat(mFDotNum, mFDotNum, value);
        valueText = getYCoordirate(valueText);
        // The top label sits one axis-title row higher in landscape, matching the shorter title
        // area.
        if (getLandscape()) {
            canvas.drawText(valueText, 1, 2 * DEFAULT_AXIS_TITLE_SIZE, paint);
        } else {
            canvas.drawText(valueText, 1, 3 * DEFAULT_AXIS_TITLE_SIZE, paint);
        }
        /** Time Line */
        String dateFormat;
        // Cycles up to 4 show time of day, up to 14 month and day, longer cycles year and month;
        // spaceNum widens the left shift for the longer text.
        float spaceNum = 1.25f;
        String strQueryCycle = Global.gKlineCycle;
        int queryCycle = Integer.parseInt(strQueryCycle);
        if (queryCycle <= 4) {
            dateFormat = "HH:mm";
            spaceNum = 1.25f;
        } else if (queryCycle <= 14) {
            dateFormat = "MM/dd";
            spaceNum = 1.25f;
        } else {
            dateFormat = "yyyy/MM";
            spaceNum = 1.75f;
        }
        paint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
        // Returning here still leaves the price labels already drawn.
        if (mOHLCData == null || mOHLCData.isEmpty()) return;
        try {
            // Dates at the rightmost slot, one third in, two thirds in, and the leftmost slot,
            // each only if that index exists. Example: 60 slots from index 0 label indices 0, 20,
            // 40 and 59 at the right, two-thirds, one-third and left positions.
            if (mOHLCData.size() > mDataStartIndext) {
                String time = DateUtils.parseCalendarToString(mOHLCData.get(mDataStartIndext).getDate(), dateFormat);
                canvas.drawText(time, getWidth() - 8 - spaceNum * 2 * DEFAULT_AXIS_TITLE_SIZE, UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE, paint);
            }
            if (mOHLCData.size() > mDataStartIndext + mShowDataNum / 3) {
                String time = String.valueOf(DateUtils.parseCalendarToString(mOHLCData.get(mDataStartIndext + mShowDataNum / 3).getDate(), dateFormat));
                canvas.drawText(time, getWidth() / 3f * 2 - spaceNum * DEFAULT_AXIS_TITLE_SIZE, UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE, paint);
            }
            if (mOHLCData.size() > mDataStartIndext + mShowDataNum / 3 * 2) {
                String time = String.valueOf(DateUtils.parseCalendarToString(mOHLCData.get(mDataStartIndext + mShowDataNum / 3 * 2).getDate(), dateFormat));
                canvas.drawText(time, getWidth() / 3f - spaceNum * DEFAULT_AXIS_TITLE_SIZE, UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE, paint);
            }
            if (mOHLCData.size() > mDataStartIndext + mShowDataNum - 1) {
                String time = String.valueOf(DateUtils.parseCalendarToString(mOHLCData.get(mDataStartIndext + mShowDataNum - 1).getDate(), dateFormat));
                canvas.drawText(time, 2, UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE, paint);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        /** Time Line End */
    }

    /**
     * Draws one candle per visible slot, marks the window's highest and lowest candle with an
     * arrow and price, then draws the five MA titles and MA lines; the candle width computed here
     * is what the rest of the view uses.
     */
    private void drawUpperRegion(Canvas canvas) {
        LogUtils.i("ccccccccccccccccc....000....");
        Paint candlePaint = new Paint();
        candlePaint.setColor(MarketUtils.getColorByPrice(mContext, 1f));

        candlePaint.setAntiAlias(true);
        // Global.gRedKlineShowStyle 0 fills rising candles, any other value draws them hollow;
        // falling candles are always filled.
        if (Global.gRedKlineShowStyle == 0) {
            candlePaint.setStyle(Style.FILL);
        } else {
            candlePaint.setStyle(Style.STROKE);
        }
        candlePaint.setStrokeWidth(2.5f);
        Paint candleReduceWith = new Paint();
        candleReduceWith.setColor(MarketUtils.getColorByPrice(mContext, -1f));
        candleReduceWith.setAntiAlias(true);
        candleReduceWith.setStyle(Style.FILL);
        candleReduceWith.setStrokeWidth(1.5f);
        Paint candleBalance = new Paint();
        candleBalance.setColor(mWhiteLineColor);
        candleBalance.setAntiAlias(true);
        candleBalance.setStrokeWidth(1.5f);
        Paint maxMinPaint = new Paint();
        maxMinPaint.setAntiAlias(true);
        maxMinPaint.setStrokeWidth(2f);
        maxMinPaint.setStyle(Style.FILL);
        maxMinPaint.setTextSize(24);
        float high_y, low_y, open_y, closing_y;
        int startXPosition = getWidth() - CHART_RIGHT_GAP;
        // Equals (plot right - 4) / mShowDataNum. Example: plot right 904 and 60 slots give 15 px
        // per candle.
        mCandleWidth = ((startXPosition - 4) / 10d) * 10 / mShowDataNum;
        // Pixels per price unit for the upper chart; all candle and MA y values are margin +
        // (mMaxPrice - price) * perValue + 6.
        double valueHeight = getUperChartHeight() - 2;
        double maxMinPrice = mMaxPrice - mMinPrice;
        try {
            double perValue = valueHeight / maxMinPrice;
            if (mOHLCData != null && !mOHLCData.isEmpty()) {
                boolean isMaxHigh = true;
                boolean isMinHigh = true;

                for (int i = 0; i < mShowDataNum; i++) {
                    if (mDataStartIndext + i >= mOHLCData.size()) {
                        break;
                    }
                    OHLCEntity mOHLCEntity = mOHLCData.get(mDataStartIndext + i);
                    if (mOHLCEntity == null) {
                        continue;
                    }
                    // Top margin is one axis-title row in landscape and two otherwise, matching
                    // the MA title rows above the candles.
                    int startYMargin = 0;
                    if (getLandscape()) {
                        startYMargin = DEFAULT_AXIS_TITLE_SIZE;
                    } else {
                        startYMargin = DEFAULT_AXIS_TITLE_SIZE * 2;
                    }
                    open_y = startYMargin + (float) ((mMaxPrice - mOHLCEntity.getOpen()) * perValue) + 6.0f;
                    closing_y = startYMargin + (float) ((mMaxPrice - mOHLCEntity.getClose()) * perValue) + 6.0f;
                    high_y = startYMargin + (float) ((mMaxPrice - mOHLCEntity.getHigh()) * perValue) + 6.0f;
                    low_y = startYMargin + (float) ((mMaxPrice - mOHLCEntity.getLow()) * perValue) + 6.0f;
                    // Slot i spans from right - 2 - (i + 1) * w to right - 2 - i * w; the body is
                    // inset 10% on each side and the wick sits near the slot centre. Example:
                    // right 904, w 15, i 0 gives a body from 888.5 to 899.5 and a wick at 894.
                    float candleLeftX = (float) (startXPosition - 2 - (i + 1) * mCandleWidth + mCandleWidth * 0.1f);
                    float rectCandleFirstX = candleLeftX + horizontalSpacing;
                    float candleRightX = (float) (startXPosition - 3 - i * mCandleWidth - mCandleWidth * 0.1f);
                    float rectCandleScondX = candleRightX + horizontalSpacing;
                    float lineCandleX = (float) (startXPosition - 3 - i * mCandleWidth - (mCandleWidth - 1) / 2);
                    lineCandleX += horizontalSpacing;
                    RectF upRect = new RectF(rectCandleFirstX, open_y, rectCandleScondX, closing_y);
                    RectF downRect = new RectF(rectCandleFirstX, closing_y, rectCandleScondX, open_y);
                    // open_y above closing_y on screen means the close is lower than the open;
                    // bodies thinner than 1 px are drawn as a line so a near-flat candle stays
                    // visible.
                    if (open_y < closing_y) {
                        if (closing_y - open_y < 1) {
                            canvas.drawLine(rectCandleFirstX, open_y, rectCandleScondX, open_y, candleReduceWith);
                        } else {
                            canvas.drawRect(upRect, candleReduceWith);
                        }
                        canvas.drawLine(lineCandleX, high_y, lineCandleX, low_y, candleReduceWith);
                    } else if (open_y == closing_y) {
                        canvas.drawLine(rectCandleFirstX, open_y, rectCandleScondX, open_y, candleBalance);
                        canvas.drawLine(lineCandleX, high_y, lineCandleX, low_y, candleBalance);
                    } else {
                        if (open_y - closing_y < 1) {
                            canvas.drawLine(rectCandleFirstX, open_y, rectCandleScondX, open_y, candlePaint);
                        } else {
                            canvas.drawRect(downRect, candlePaint);
                        }
                        // The wick of a rising candle is split at the body so a hollow body is not
                        // crossed by it.
                        canvas.drawLine(lineCandleX, high_y, lineCandleX, closing_y, candlePaint);
                        canvas.drawLine(lineCandleX, open_y, lineCandleX, low_y, candlePaint);
                    }
                    //最高值画图
                    double mMaxNum = 0d;
                    if (mOHLCEntity.getHigh() > mOHLCEntity.getClose()) {
                        mMaxNum = mOHLCEntity.getHigh();
                    } else {
                        mMaxNum = mOHLCEntity.getClose();
                    }
                    if (mMaxDataPrice == mMaxNum
                            && isMaxHigh) {
                        maxMinPaint.setColor(MarketUtils.getColorByPrice(mContext, 1f));
                        if (lineCandleX < startXPosition / 2) {
                            Bitmap bitmaparrow = null;
                            if (MarketUtils.isColor(mContext)) {
                                bitmaparrow = BitmapFactory.decodeResource(getResources(), R.mipmap.greenarrow);
                            } else {
                                bitmaparrow = BitmapFactory.decodeResource(getResources(), R.mipmap.redarrow);
                            }
                            canvas.drawBitmap(bitmaparrow, lineCandleX + 2, high_y + 5, maxMinPaint);
                            String maxtesx = ArithDecimal.formatDouNum(CommonUtils.getChartDisplayDoublePrice(mMaxDataPrice, mFLowerTick, mUnit), mFDotNum);
                            canvas.drawText(maxtesx, lineCandleX + 4 + bitmaparrow.getWidth() + 2, high_y + 18, maxMinPaint);
                        } else {
                            Bitmap bitmaparrow = null;
                            if (MarketUtils.isColor(mContext)) {
                                bitmaparrow = BitmapFactory.decodeResource(getResources(), R.mipmap.greenleftarrow);
                            } else {
                                bitmaparrow = BitmapFactory.decodeResource(getResources(), R.mipmap.redleftarrow);
                            }
                            canvas.drawBitmap(bitmaparrow, lineCandleX - 2 - bitmaparrow.getWidth(), high_y + 5, maxMinPaint);
                            String maxtesx = ArithDecimal.formatDouNum(CommonUtils.getChartDisplayDoublePrice(mMaxDataPrice, mFLowerTick, mUnit), mFDotNum);
                            // Text is right-aligned to end 2 px before the left-pointing arrow by
                            // measuring its width.
                            canvas.drawText(maxtesx, lineCandleX - 4 - bitmaparrow.getWidth() - maxMinPaint.measureText(ArithDecimal.formatDouNum(CommonUtils.getChartDisplayDoublePrice(mMaxDataPrice, mFLowerTick, mUnit), mFDotNum)) - 2, high_y + 18, maxMinPaint);
                        }
                        isMaxHigh = false;
                    }
                    //最低值画图
                    double mMinnum = 0d;
                    if (mOHLCEntity.getLow() < mOHLCEntity.getClose()) {
                        mMinnum = mOHLCEntity.getLow();
                    } else {
                        mMinnum = mOHLCEntity.getClose();
                    }
                    // Same rule for the low marker, using the smaller of low and close against
                    // mMinDataPrice, with the text placed at the low's height.
                    if (mMinDataPrice == mMinnum
                            && isMinHigh) {
                        maxMinPaint.setColor(MarketUtils.getColorByPrice(mContext, -1f));
                        if (lineCandleX < startXPosition / 2) {
                            Bitmap bitmaparrow = null;
                            if (MarketUtils.isColor(mContext)) {
                                bitmaparrow = BitmapFactory.decodeResource(getResources(), R.mipmap.redarrow);
                            } else {
                                bitmaparrow = BitmapFactory.decodeResource(getResources(), R.mipmap.greenarrow);
                            }
                            canvas.drawBitmap(bitmaparrow, lineCandleX + 2, low_y - 12, maxMinPaint);
                            String minnum = ArithDecimal.formatDouNum(CommonUtils.getChartDisplayDoublePrice(mMinDataPrice, mFLowerTick, mUnit), mFDotNum);
                            canvas.drawText(minnum, lineCandleX + 4 + bitmaparrow.getWidth() + 2, low_y, maxMinPaint);
                        } else {
                            Bitmap bitmaparrow = null;
                            if (MarketUtils.isColor(mContext)) {
                                bitmaparrow = BitmapFactory.decodeResource(getResources(), R.mipmap.redleftarrow);
                            } else {
                                bitmaparrow = BitmapFactory.decodeResource(getResources(), R.mipmap.greenleftarrow);
                            }
                            canvas.drawBitmap(bitmaparrow, lineCandleX - 2 - bitmaparrow.getWidth(), low_y - 12, maxMinPaint);
                            String minnum = ArithDecimal.formatDouNum(CommonUtils.getChartDisplayDoublePrice(mMinDataPrice, mFLowerTick, mUnit), mFDotNum);
                            canvas.drawText(minnum, lineCandleX - 4 - bitmaparrow.getWidth() - maxMinPaint.measureText(ArithDecimal.formatDouNum(CommonUtils.getChartDisplayDoublePrice(mMinDataPrice, mFLowerTick, mUnit), mFDotNum)) - 2, low_y, maxMinPaint);
                        }
                        isMinHigh = false;
                    }
                }
            }
            // Everything after this is the MA part; without MA data the candles stay and nothing
            // more is drawn.
            if (MALineData == null || MALineData.size() <= 0) return;
            // Title columns: a third of the width in portrait, with MA5 to MA20 on the first row
            // and MA40 and MA60 on a second row, a fifth in landscape with all five on one row.
            float maWith = startXPosition / 10f * 10 / 3;
            if (getLandscape()) {
                maWith = startXPosition / 10f * 10 / 5;
            }
            for (int i = 0; i < MALineData.size(); i++) {
                float mStartX = horizontalSpacing;
                MALineEntity mMALineEntity = MALineData.get(i);
                Paint maLinePaint = new Paint();
                maLinePaint.setColor(mMALineEntity.getLineColor());
                maLinePaint.setAntiAlias(true);
                maLinePaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
                // In details mode each title shows the MA at the selected index, clamped to that
                // series' length, or "=0.00" when the series is empty.
                if (showDetails) {
                    int detailsIndext = mSelectIndext;
                    if (mMALineEntity.getLineData() == null || mMALineEntity.getLineData().size() <= 0) {
                        if (getLandscape()) {
                            canvas.drawText(mMALineEntity.getTitle() + "=0.00", i * maWith + 2, DEFAULT_AXIS_TITLE_SIZE, maLinePaint);
                        } else if (i < 3) {
                            canvas.drawText(mMALineEntity.getTitle() + "=0.00", i * maWith + 2, DEFAULT_AXIS_TITLE_SIZE, maLinePaint);
                        } else {
                            canvas.drawText(mMALineEntity.getTitle() + "=0.00", (i - 3) * maWith + 2, DEFAULT_AXIS_TITLE_SIZE * 2 + 1, maLinePaint);
                        }
                    } else {
                        if (detailsIndext >= mMALineEntity.getLineData().size()) {
                            detailsIndext = mMALineEntity.getLineData().size() - 1;
                        }
                        if (getLandscape()) {
                            canvas.drawText(mMALineEntity.getTitle() + "=" + doubleFormatRoundDown(2, mFDotNum, CommonUtils.getChartDisplayDoublePrice(mMALineEntity.getLineData().get(detailsIndext), mFLowerTick, mUnit), mFLowerTick, mUnit), i * maWith + 2, DEFAULT_AXIS_TITLE_SIZE, maLinePaint);
                        } else if (i < 3) {
                            canvas.drawText(mMALineEntity.getTitle() + "=" + doubleFormatRoundDown(2, mFDotNum, CommonUtils.getChartDisplayDoublePrice(mMALineEntity.getLineData().get(detailsIndext), mFLowerTick, mUnit), mFLowerTick, mUnit), i * maWith + 2, DEFAULT_AXIS_TITLE_SIZE, maLinePaint);
                        } else {
                            canvas.drawText(mMALineEntity.getTitle() + "=" + doubleFormatRoundDown(2, mFDotNum, CommonUtils.getChartDisplayDoublePrice(mMALineEntity.getLineData().get(detailsIndext), mFLowerTick, mUnit), mFLowerTick, mUnit), (i - 3) * maWith + 2, DEFAULT_AXIS_TITLE_SIZE * 2 + 1, maLinePaint);
                        }
                    }
                } else {
                    // Outside details mode the title shows the value at mDataStartIndext, the
                    // rightmost visible candle.
                    float number = 0.0f;
                    if (mMALineEntity.getLineData() != null && !mMALineEntity.getLineData().isEmpty()) {
                        number = mMALineEntity.getLineData().get(mDataStartIndext);
                    }
                    if (getLandscape()) {
                        canvas.drawText(mMALineEntity.getTitle() + "=" + doubleFormatRoundDown(2, mFDotNum, CommonUtils.getChartDisplayDoublePrice(number, mFLowerTick, mUnit), mFLowerTick, mUnit), i * maWith + 2, DEFAULT_AXIS_TITLE_SIZE, maLinePaint);
                    } else if (i < 3) {
                        canvas.drawText(mMALineEntity.getTitle() + "=" + doubleFormatRoundDown(2, mFDotNum, CommonUtils.getChartDisplayDoublePrice(number, mFLowerTick, mUnit), mFLowerTick, mUnit), i * maWith + 2, DEFAULT_AXIS_TITLE_SIZE, maLinePaint);
                    } else {
                        canvas.drawText(mMALineEntity.getTitle() + "=" + doubleFormatRoundDown(2, mFDotNum, CommonUtils.getChartDisplayDoublePrice(number, mFLowerTick, mUnit), mFLowerTick, mUnit), (i - 3) * maWith + 2, DEFAULT_AXIS_TITLE_SIZE * 2 + 1, maLinePaint);
                    }
                }
                if (mMALineEntity.getLineData() == null || mMALineEntity.getLineData().isEmpty()) continue;
                maLinePaint.setStrokeWidth(2);
                float maStartY = 0.0f;
                // Points join slot centres from right to left and stop at the first zero, since
                // initMA stores 0 where too few candles remain. Example: with 100 candles the MA60
                // series is 0 from index 41, so its line ends there.
                for (int j = 0; j < mShowDataNum; j++) {
                    if (mDataStartIndext + j >= mMALineEntity.getLineData().size()) {
                        break;
                    }
                    float lineNum = mMALineEntity.getLineData().get(mDataStartIndext + j);
                    if (lineNum == 0) {
                        break;
                    }
                    // The first point only seeds the start; each later point draws a segment back
                    // to the previous one.
                    if (j != 0) {
                        float maStopX = (float) (startXPosition - 2 - (j * mCandleWidth) - (mCandleWidth * 0.5)) + horizontalSpacing;
                        if (getLandscape()) {
                            float maStartY1 = maStartY + DEFAULT_AXIS_TITLE_SIZE + 6;
                            float maStopY = (float) ((mMaxPrice - mMALineEntity.getLineData().get(mDataStartIndext + j)) * perValue) + DEFAULT_AXIS_TITLE_SIZE + 6;
                            canvas.drawLine(mStartX, maStartY1, maStopX, maStopY, maLinePaint);
                        } else {
                            float maStartY1 = maStartY + DEFAULT_AXIS_TITLE_SIZE * 2 + 6;
                            float maStopY = (float) ((mMaxPrice - mMALineEntity.getLineData().get(mDataStartIndext + j)) * perValue) + DEFAULT_AXIS_TITLE_SIZE * 2 + 6;
                            canvas.drawLine(mStartX, maStartY1, maStopX, maStopY, maLinePaint);
                        }

                    }
                    // The slot centre is right - 2 - j * w - w / 2; the stored y excludes the
                    // title margin, which is added when the next segment is drawn.
                    mStartX = (float) (startXPosition - 2 - (j * mCandleWidth) - (mCandleWidth * 0.5)) + horizontalSpacing;
                    maStartY = (float) ((mMaxPrice - mMALineEntity.getLineData().get(mDataStartIndext + j)) * perValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With two panels the second indicator is drawn in the upper panel and the main one in the
     * bottom panel starting at LOWER_CHART_BOTTOM_INDEX_TOP; each panel is one latitude spacing
     * tall and starts one axis-title row below its top edge, leaving room for the title.
     */
    private void drawLowerRegion(Canvas canvas) {
        if (getShowTwoIndex()) {
            float mTopY = LOWER_CHART_TOP + 1 + DEFAULT_AXIS_TITLE_SIZE + 1;
            float paintSpace = getLatitudeSpacing();
            drawIndicator(canvas, Global.gKlineSecondIndicator, mTopY, paintSpace);

            float mTopYIndex = LOWER_CHART_BOTTOM_INDEX_TOP + 1 + DEFAULT_AXIS_TITLE_SIZE + 1;
            float paintSpaceIndex = getLatitudeSpacing();
            drawIndicator(canvas, Global.gKlineIndicator, mTopYIndex, paintSpaceIndex);

        } else {
            float mTopY = LOWER_CHART_TOP + 1 + DEFAULT_AXIS_TITLE_SIZE + 1;
            float paintSpace = getLatitudeSpacing();
            drawIndicator(canvas, Global.gKlineIndicator, mTopY, paintSpace);
        }

    }

    /**
     * Draws the indicator named by mTabTitle[fatherIndicatorIndext] in a panel whose plot area
     * starts at mTopY and is paintSpace tall; an index outside mTabTitle throws, and the catch
     * below swallows it.
     */
    private void drawIndicator(Canvas canvas, int fatherIndicatorIndext, float mTopY, float paintSpace) {
        try {
            Paint titlePaint = new Paint();
            titlePaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE - 4);
            titlePaint.setColor(mYellowLineColor);
            titlePaint.setAntiAlias(true);
            Paint whitePaint = new Paint();
            whitePaint.setColor(mWhiteLineColor);
            whitePaint.setAntiAlias(true);
            whitePaint.setStrokeWidth(2);
            Paint yellowPaint = new Paint();
            yellowPaint.setColor(mYellowLineColor);
            yellowPaint.setAntiAlias(true);
            yellowPaint.setStrokeWidth(2);
            Paint magentaPaint = new Paint();
            magentaPaint.setColor(DEFAULT_INDICATOR_MAGENTA_COLOR);
            magentaPaint.setAntiAlias(true);
            magentaPaint.setStrokeWidth(2);

            String valueText;

            float width = getWidth() - CHART_RIGHT_GAP;

            if (mTabTitle[fatherIndicatorIndext].trim().equalsIgnoreCase("CJL")) {
                canvas.drawText("CJL", 2, mTopY - 6, titlePaint);
                Paint bgPaint = new Paint();
                bgPaint.setAntiAlias(true);

                // Bar height is volume * paintSpace / mMaxTradeVol. Example: panel 100 px, window
                // maximum 5000, volume 2500 gives a 50 px bar rising from the panel bottom.
                double unitVolume = paintSpace / mMaxTradeVol;
                if (mOHLCData == null || mOHLCData.size() <= 0) return;
                for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum; i++) {
                    if (i >= mOHLCData.size()) {
                        break;
                    }
                    OHLCEntity mOHLCEntity = mOHLCData.get(i);
                    // A null candle ends the volume drawing at that point, and the maximum label
                    // is not drawn.
                    if (mOHLCEntity == null) return;
                    if (mOHLCEntity.getClose() < mOHLCEntity.getOpen()) {
                        bgPaint.setColor(MarketUtils.getColorByPrice(mContext, -1f));
                        bgPaint.setStyle(Style.FILL);
                    } else {
                        bgPaint.setColor(MarketUtils.getColorByPrice(mContext, 1f));
                        if (Global.gRedKlineShowStyle == 0) {
                            bgPaint.setStyle(Style.FILL);
                        } else {
                            bgPaint.setStyle(Style.STROKE);
                        }
                        bgPaint.setStrokeWidth(2.5f);
                    }
                    // Bars use the same slot geometry and 10% inset as the candle bodies, so each
                    // bar sits under its candle.
                    float mLeftBgX = (float) (width - 1 - mCandleWidth * (i + 1 - mDataStartIndext) + mCandleWidth * 0.1f) + horizontalSpacing;
                    float mTopBgY = mTopY + paintSpace - (float) (unitVolume * mOHLCEntity.getTradeVol());
                    float mBottomBgY = mTopY + paintSpace;
                    float mRightBgX = (float) (width - 2 - mCandleWidth * (i - mDataStartIndext) - mCandleWidth * 0.1f) + horizontalSpacing;
                    canvas.drawRect(mLeftBgX, mTopBgY, mRightBgX, mBottomBgY, bgPaint);
                }

                titlePaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
                // Maximum volume is printed with no fraction digits at the panel's top left.
                valueText = new DecimalFormat("#").format(mMaxTradeVol);
                canvas.drawText(valueText, 2, mTopY + DEFAULT_AXIS_TITLE_SIZE - 14, titlePaint);

            } else if (mTabTitle[fatherIndicatorIndext].trim().equalsIgnoreCase("MACD")) {
                List<Double> macdData = null;
                List<Double> deaData = null;
                List<Double> difData = null;
                macdData = mMACDData.getMACD();
                deaData = mMACDData.getDEA();
                difData = mMACDData.getDIF();
                // MACD values always show at least two fraction digits, even for whole-number
                // instruments.
                int frontnumber = mFDotNum;
                if (frontnumber < 2) {
                    frontnumber = 2;
                }
                titlePaint.setColor(mYellowLineColor);
                canvas.drawText("MACD(12,26,9)", 2, mTopY - 6, titlePaint);

                titlePaint.setColor(DEFAULT_INDICATOR_MAGENTA_COLOR);
                canvas.drawText("MACD:", 3 * (width / 4) - 10, mTopY - 6, titlePaint);
                titlePaint.setColor(mYellowLineColor);
                canvas.drawText("DEA:", 2 * (width / 4) - 10, mTopY - 6, titlePaint);
                titlePaint.setColor(mWhiteLineColor);
                canvas.drawText("DIFF:", (width / 4) - 10, mTopY - 6, titlePaint);

                if (macdData == null || macdData.size() <= 0) return;
                if (deaData == null || deaData.size() <= 0) return;
                if (difData == null || difData.size() <= 0) return;

                // Range is seeded from the DEA value at the window start and widened by all three
                // series over the visible window.
                double maxMACDValue = deaData.get(mDataStartIndext);
                double minMACDValue = maxMACDValue;

                for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum; i++) {
                    if (i >= macdData.size()) {
                        break;
                    }
                    if (minMACDValue >= macdData.get(i)) {
                        minMACDValue = macdData.get(i);
                    }
                    if (minMACDValue >= deaData.get(i)) {
                        minMACDValue = deaData.get(i);
                    }
                    if (minMACDValue >= difData.get(i)) {
                        minMACDValue = difData.get(i);
                    }
                    if (maxMACDValue <= macdData.get(i)) {
                        maxMACDValue = macdData.get(i);
                    }
                    if (maxMACDValue <= deaData.get(i)) {
                        maxMACDValue = deaData.get(i);
                    }
                    if (maxMACDValue <= difData.get(i)) {
                        maxMACDValue = difData.get(i);
                    }
                }
                double MACDValueHeight = maxMACDValue - minMACDValue;

                // Pixels per MACD unit; the zero line sits at max * macdZoom below the panel top,
                // clamped to the top when every value is negative.
                double macdZoom = paintSpace / MACDValueHeight;
                if (showDetails) {
                    int detailsIndext = mSelectIndext;
                    if (detailsIndext >= macdData.size()) {
                        detailsIndext = macdData.size() - 1;
                    }
                    titlePaint.setColor(DEFAULT_INDICATOR_MAGENTA_COLOR);
                    valueText = doubleFormat(frontnumber, frontnumber, macdData.get(detailsIndext));
                    canvas.drawText(valueText, 3 * (width / 4) - 10 + (DEFAULT_AXIS_TITLE_SIZE - 4) * 3, mTopY - 6, titlePaint);
                    titlePaint.setColor(mYellowLineColor);
                    valueText = doubleFormat(frontnumber, frontnumber, deaData.get(detailsIndext));
                    canvas.drawText(valueText, 2 * (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2, mTopY - 6, titlePaint);
                    titlePaint.setColor(mWhiteLineColor);
                    valueText = doubleFormat(frontnumber, frontnumber, difData.get(detailsIndext));
                    canvas.drawText(valueText, (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2 + 4, mTopY - 6, titlePaint);
                } else {
                    titlePaint.setColor(DEFAULT_INDICATOR_MAGENTA_COLOR);
                    valueText = doubleFormat(frontnumber, frontnumber, macdData.get(mDataStartIndext));
                    canvas.drawText(valueText, 3 * (width / 4) - 10 + (DEFAULT_AXIS_TITLE_SIZE - 4) * 3, mTopY - 6, titlePaint);
                    titlePaint.setColor(mYellowLineColor);
                    valueText = doubleFormat(frontnumber, frontnumber, deaData.get(mDataStartIndext));
                    canvas.drawText(valueText, 2 * (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2, mTopY - 6, titlePaint);
                    titlePaint.setColor(mWhiteLineColor);
                    valueText = doubleFormat(frontnumber, frontnumber, difData.get(mDataStartIndext));
                    canvas.drawText(valueText, (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2 + 4, mTopY - 6, titlePaint);
                }

                Paint macdPaint = new Paint();
                macdPaint.setStrokeWidth(2);

                /** Draw the Zero Axis */
                double top = 0;
                float start_y = (float) (maxMACDValue * macdZoom) + mTopY;
                if (start_y < mTopY) {
                    start_y = mTopY;
                }

                /** Draw the Zero Axis End */
                float stopX, stopY;
                float startX = 0;
                float startDeaY = 0;
                float startDifY = 0;
                float macdX;
                float macdStartY = 0;
                float macdStopY = 0;
                float mTempCandleWidth = (float) (mCandleWidth / 2) - 2;
                for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum; i++) {
                    if (i >= macdData.size()) {
                        break;
                    }

                    // Positive bars rise from the zero line in the positive colour, negative bars
                    // hang below it in the negative colour; a bar shorter than 0.55 px becomes a
                    // flat line at zero so it stays visible. Each bar is inset by w / 2 - 2 on
                    // both sides, which leaves it 3 px wide whatever the candle width.
                    if (macdData.get(i) >= 0) {
                        macdPaint.setColor(MarketUtils.getColorByPrice(mContext, 1f));
                        macdStartY = (float) ((maxMACDValue - macdData.get(i)) * macdZoom) + mTopY;
                        if ((start_y - macdStartY) < 0.55f) {
                            macdX = (float) (width - 1 - mCandleWidth * (i + 1 - mDataStartIndext) + mTempCandleWidth) + horizontalSpacing;
                            macdStopY = start_y;
                            float macdStopX = (float) (width - 2 - mCandleWidth * (i - mDataStartIndext) - mTempCandleWidth) + horizontalSpacing;
                            canvas.drawLine(macdX, macdStopY, macdStopX, macdStopY, macdPaint);
                        } else {
                            macdX = (float) (width - 1 - mCandleWidth * (i + 1 - mDataStartIndext) + mTempCandleWidth) + horizontalSpacing;
                            macdStopY = start_y;
                            float macdStopX = (float) (width - 2 - mCandleWidth * (i - mDataStartIndext) - mTempCandleWidth) + horizontalSpacing;
                            canvas.drawRect(macdX, macdStartY, macdStopX, macdStopY, macdPaint);
                        }
                    } else {
                        macdPaint.setColor(MarketUtils.getColorByPrice(mContext, -1f));
                        macdStartY = (float) ((maxMACDValue - macdData.get(i)) * macdZoom) + mTopY;
                        if ((macdStartY - start_y) < 0.55f) {
                            macdX = (float) (width - 1 - mCandleWidth * (i + 1 - mDataStartIndext) + mTempCandleWidth) + horizontalSpacing;
                            macdStopY = start_y;
                            float macdStopX = horizontalSpacing + ((float) (width - 2 - mCandleWidth * (i - mDataStartIndext) - mTempCandleWidth));
                            canvas.drawLine(macdX, macdStopY, macdStopX, macdStopY, macdPaint);
                        } else {
                            macdX = (float) (width - 1 - mCandleWidth * (i + 1 - mDataStartIndext) + mTempCandleWidth) + horizontalSpacing;
                            macdStopY = start_y;
                            float macdStopX = (float) (width - 2 - mCandleWidth * (i - mDataStartIndext) - mTempCandleWidth) + horizontalSpacing;
                            canvas.drawRect(macdX, macdStopY, macdStopX, macdStartY, macdPaint);
                        }
                    }

                    // DEA and DIF points are placed at slot centres and joined to the previous
                    // point; the first index only seeds the start values.
                    stopX = (float) (width - 2 - mCandleWidth * (i + 1 - mDataStartIndext) + mCandleWidth * 0.5) + horizontalSpacing;
                    stopY = (float) ((maxMACDValue - deaData.get(i)) * macdZoom) + mTopY;

                    if (i != mDataStartIndext) {
                        canvas.drawLine(startX, startDeaY, stopX, stopY, yellowPaint);
                    }
                    startDeaY = stopY;

                    stopY = (float) ((maxMACDValue - difData.get(i)) * macdZoom) + mTopY;

                    if (i != mDataStartIndext) {
                        canvas.drawLine(startX, startDifY, stopX, stopY, whitePaint);
                    }

                    startX = stopX;
                    startDifY = stopY;
                }
                top = maxMACDValue;
                double bottom = minMACDValue;
                titlePaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
                valueText = new DecimalFormat("#.##").format(top);
                canvas.drawText(valueText, 2, mTopY + DEFAULT_AXIS_TITLE_SIZE - 14, titlePaint);

                valueText = new DecimalFormat("#.##").format(bottom);
                canvas.drawText(valueText, 2, mTopY + paintSpace, titlePaint);
            } else if (mTabTitle[fatherIndicatorIndext].trim().equalsIgnoreCase("KDJ")) {
                List<Double> kData = null;
                List<Double> dData = null;
                List<Double> jData = null;
                kData = mKDJData.getK();
                dData = mKDJData.getD();
                jData = mKDJData.getJ();

                titlePaint.setColor(mYellowLineColor);
                canvas.drawText("KDJ(9,3,3)", 2, mTopY - 6, titlePaint);

                titlePaint.setColor(DEFAULT_INDICATOR_MAGENTA_COLOR);
                canvas.drawText("J:", 3 * (width / 4) - 10, mTopY - 6, titlePaint);
                titlePaint.setColor(mYellowLineColor);
                canvas.drawText("D:", 2 * (width / 4) - 10, mTopY - 6, titlePaint);
                titlePaint.setColor(mWhiteLineColor);
                canvas.drawText("K:", (width / 4) - 10, mTopY - 6, titlePaint);

                if (kData == null || kData.size() <= 0) return;
                if (dData == null || dData.size() <= 0) return;
                if (jData == null || jData.size() <= 0) return;
                // The range starts at 0 on both ends, so it always includes zero. Example: values
                // from 20 to 80 are scaled over 0 to 80.
                double maxKDJValue = 0;
                double minKDJValue = 0;
                for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum; i++) {
                    if (i >= kData.size()) {
                        break;
                    }
                    if (minKDJValue >= kData.get(i)) {
                        minKDJValue = kData.get(i);
                    }
                    if (minKDJValue >= dData.get(i)) {
                        minKDJValue = dData.get(i);
                    }
                    if (minKDJValue >= jData.get(i)) {
                        minKDJValue = jData.get(i);
                    }

                    if (maxKDJValue <= kData.get(i)) {
                        maxKDJValue = kData.get(i);
                    }
                    if (maxKDJValue <= dData.get(i)) {
                        maxKDJValue = dData.get(i);
                    }
                    if (maxKDJValue <= jData.get(i)) {
                        maxKDJValue = jData.get(i);
                    }
                }
                double kdjPerValue = paintSpace / (maxKDJValue - minKDJValue);
                if (showDetails) {
                    int detailsIndext = mSelectIndext;
                    if (detailsIndext >= kData.size()) {
                        detailsIndext = kData.size() - 1;
                    }
                    titlePaint.setColor(DEFAULT_INDICATOR_MAGENTA_COLOR);
                    valueText = new DecimalFormat("#.##").format(jData.get(detailsIndext));
                    canvas.drawText(valueText, 3 * (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE, mTopY - 6, titlePaint);
                    titlePaint.setColor(mYellowLineColor);
                    valueText = new DecimalFormat("#.##").format(dData.get(detailsIndext));
                    canvas.drawText(valueText, 2 * (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE, mTopY - 6, titlePaint);
                    titlePaint.setColor(mWhiteLineColor);
                    valueText = new DecimalFormat("#.##").format(kData.get(detailsIndext));
                    canvas.drawText(valueText, (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE, mTopY - 6, titlePaint);
                } else {
                    titlePaint.setColor(DEFAULT_INDICATOR_MAGENTA_COLOR);
                    valueText = new DecimalFormat("#.##").format(jData.get(mDataStartIndext));
                    canvas.drawText(valueText, 3 * (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE, mTopY - 6, titlePaint);
                    titlePaint.setColor(mYellowLineColor);
                    valueText = new DecimalFormat("#.##").format(dData.get(mDataStartIndext));
                    canvas.drawText(valueText, 2 * (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE, mTopY - 6, titlePaint);
                    titlePaint.setColor(mWhiteLineColor);
                    valueText = new DecimalFormat("#.##").format(kData.get(mDataStartIndext));
                    canvas.drawText(valueText, (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE, mTopY - 6, titlePaint);

                }

                double top = maxKDJValue;
                double bottom = minKDJValue;

                float startX = 0;
                float startKY = 0;
                float startDY = 0;
                float startJY = 0;
                float stopX;
                float stopKY, stopDY, stopJY;
                for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum; i++) {
                    if (i >= kData.size()) {
                        break;
                    }
                    stopX = (float) (width - 2 - mCandleWidth * (i + 1 - mDataStartIndext) + mCandleWidth * 0.5) + horizontalSpacing;
                    stopKY = (float) (((top - kData.get(i)) * kdjPerValue)) + mTopY;
                    stopDY = (float) (((top - dData.get(i)) * kdjPerValue)) + mTopY;
                    stopJY = (float) (((top - jData.get(i)) * kdjPerValue)) + mTopY;

                    if (i != mDataStartIndext) {
                        canvas.drawLine(startX, startKY, stopX, stopKY, whitePaint);
                        canvas.drawLine(startX, startDY, stopX, stopDY, yellowPaint);
                        canvas.drawLine(startX, startJY, stopX, stopJY, magentaPaint);
                    }
                    startX = stopX;
                    startKY = stopKY;
                    startDY = stopDY;
                    startJY = stopJY;
                }

                titlePaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);

                valueText = new DecimalFormat("#.##").format(top);
                canvas.drawText(valueText, 2, mTopY + DEFAULT_AXIS_TITLE_SIZE - 14, titlePaint);

                valueText = new DecimalFormat("#.##").format(bottom);
                canvas.drawText(valueText, 2, mTopY + paintSpace, titlePaint);
            } else if (mTabTitle[fatherIndicatorIndext].trim().equalsIgnoreCase("RSI")) {
                List<Double> rsi1Data = null;
                List<Double> rsi2Data = null;
                List<Double> rsi3Data = null;

                rsi1Data = mRSIData.getRSI1();
                rsi2Data = mRSIData.getRSI2();
                rsi3Data = mRSIData.getRSI3();

                titlePaint.setColor(mYellowLineColor);
                canvas.drawText("RSI(6,12,24)", 2, mTopY - 6, titlePaint);

                titlePaint.setColor(DEFAULT_INDICATOR_MAGENTA_COLOR);
                canvas.drawText("RSI3:", 3 * (width / 4) - 10, mTopY - 6, titlePaint);
                titlePaint.setColor(mYellowLineColor);
                canvas.drawText("RSI2:", 2 * (width / 4) - 10, mTopY - 6, titlePaint);
                titlePaint.setColor(mWhiteLineColor);
                canvas.drawText("RSI1:", (width / 4) - 10, mTopY - 6, titlePaint);

                if (rsi1Data == null || rsi1Data.size() <= 0) return;
                if (rsi2Data == null || rsi2Data.size() <= 0) return;
                if (rsi3Data == null || rsi3Data.size() <= 0) return;
                // RSI uses a fixed 0 to 100 scale instead of the window's own range.
                double maxRSIValue = 100;
                double minRSIValue = 0;
                double rsiPerValue = paintSpace / (maxRSIValue - minRSIValue);

                if (showDetails) {
                    int detailsIndext = mSelectIndext;
                    if (detailsIndext >= rsi1Data.size()) {
                        detailsIndext = rsi1Data.size() - 1;
                    }

                    titlePaint.setColor(DEFAULT_INDICATOR_MAGENTA_COLOR);
                    // RSI2 and RSI3 values are shown only when the selected index lies inside
                    // those series.
                    if (mSelectIndext < rsi3Data.size()) {
                        valueText = new DecimalFormat("#.##").format(rsi3Data.get(detailsIndext));
                        canvas.drawText(valueText, 3 * (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2 + 4, mTopY - 6, titlePaint);
                    }

                    titlePaint.setColor(mYellowLineColor);
                    if (mSelectIndext < rsi2Data.size()) {
                        valueText = new DecimalFormat("#.##").format(rsi2Data.get(detailsIndext));
                        canvas.drawText(valueText, 2 * (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2 + 4, mTopY - 6, titlePaint);
                    }

                    titlePaint.setColor(mWhiteLineColor);
                    valueText = new DecimalFormat("#.##").format(rsi1Data.get(detailsIndext));
                    canvas.drawText(valueText, (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2 + 4, mTopY - 6, titlePaint);
                } else {
                    titlePaint.setColor(DEFAULT_INDICATOR_MAGENTA_COLOR);
                    valueText = new DecimalFormat("#.##").format(rsi3Data.get(mDataStartIndext));
                    canvas.drawText(valueText, 3 * (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2 + 4, mTopY - 6, titlePaint);
                    titlePaint.setColor(mYellowLineColor);
                    valueText = new DecimalFormat("#.##").format(rsi2Data.get(mDataStartIndext));
                    canvas.drawText(valueText, 2 * (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2 + 4, mTopY - 6, titlePaint);
                    titlePaint.setColor(mWhiteLineColor);
                    valueText = new DecimalFormat("#.##").format(rsi1Data.get(mDataStartIndext));
                    canvas.drawText(valueText, (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2 + 4, mTopY - 6, titlePaint);
                }

                double top = maxRSIValue;
                double bottom = minRSIValue;

                float startX = 0;
                float startRsi1Y = 0;
                float startRsi2Y = 0;
                float startRsi3Y = 0;

                float stopX;
                float stopRsi1Y, stopRsi2Y, stopRsi3Y;
                for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum; i++) {
                    if (i >= rsi1Data.size()) {
                        break;
                    }
                    stopX = (float) (width - 2 - mCandleWidth * (i + 1 - mDataStartIndext) + mCandleWidth * 0.5) + horizontalSpacing;
                    stopRsi1Y = (float) ((top - rsi1Data.get(i)) * rsiPerValue) + mTopY;
                    // A shorter series keeps its last y and draws no segment past its end, while
                    // RSI1 sets how far the loop goes.
                    if (i < rsi2Data.size()) {
                        stopRsi2Y = (float) ((top - rsi2Data.get(i)) * rsiPerValue) + mTopY;
                    } else {
                        stopRsi2Y = startRsi2Y;
                    }
                    if (i < rsi3Data.size()) {
                        stopRsi3Y = (float) ((top - rsi3Data.get(i)) * rsiPerValue) + mTopY;
                    } else {
                        stopRsi3Y = startRsi3Y;
                    }

                    if (i != mDataStartIndext) {
                        canvas.drawLine(startX, startRsi1Y, stopX, stopRsi1Y, whitePaint);
                        if (i < rsi2Data.size()) {
                            canvas.drawLine(startX, startRsi2Y, stopX, stopRsi2Y, yellowPaint);
                        }
                        if (i < rsi3Data.size()) {
                            canvas.drawLine(startX, startRsi3Y, stopX, stopRsi3Y, magentaPaint);
                        }
                    }

                    startX = stopX;
                    startRsi1Y = stopRsi1Y;
                    startRsi2Y = stopRsi2Y;
                    startRsi3Y = stopRsi3Y;
                }

                titlePaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);

                valueText = new DecimalFormat("#.##").format(top);
                canvas.drawText(valueText, 2, mTopY + DEFAULT_AXIS_TITLE_SIZE - 14, titlePaint);

                valueText = new DecimalFormat("#.##").format(bottom);
                canvas.drawText(valueText, 2, mTopY + paintSpace, titlePaint);
            } else if (mTabTitle[fatherIndicatorIndext].trim().equalsIgnoreCase("WR")) {
                List<Double> wrData = null;
                wrData = mWRData.getWR();

                titlePaint.setColor(mYellowLineColor);
                canvas.drawText("WR(14)", 2, mTopY - 6, titlePaint);

                titlePaint.setColor(mWhiteLineColor);
                canvas.drawText("WR:", (width / 4) - 10, mTopY - 6, titlePaint);

                if (wrData == null || wrData.size() <= 0) return;

                // WR uses a fixed 0 to 100 scale, one line and one value.
                double maxWRValue = 100;
                double minWRValue = 0;
                double wrPerValue = paintSpace / (maxWRValue - minWRValue);

                if (showDetails) {
                    int detailsIndext = mSelectIndext;
                    if (detailsIndext >= wrData.size()) {
                        detailsIndext = wrData.size() - 1;
                    }
                    titlePaint.setColor(mWhiteLineColor);
                    valueText = new DecimalFormat("#.##").format(wrData.get(detailsIndext));
                    canvas.drawText(valueText, (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2 - 10, mTopY - 6, titlePaint);
                } else {
                    titlePaint.setColor(mWhiteLineColor);
                    valueText = new DecimalFormat("#.##").format(wrData.get(mDataStartIndext));
                    canvas.drawText(valueText, (width / 4) - 10 + DEFAULT_AXIS_TITLE_SIZE * 2 - 10, mTopY - 6, titlePaint);
                }
                double top = maxWRValue;
                double bottom = minWRValue;

                float startX = 0;
                float startWRY = 0;

                float stopX;
                float stopWRY;
                for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum; i++) {
                    if (i >= wrData.size()) {
                        break;
                    }
                    stopX = (float) (width - 2 - mCandleWidth * (i + 1 - mDataStartIndext) + mCandleWidth * 0.5) + horizontalSpacing;
                    stopWRY = (float) ((top - wrData.get(i)) * wrPerValue) + mTopY;

                    if (i != mDataStartIndext) {
                        canvas.drawLine(startX, startWRY, stopX, stopWRY, whitePaint);
                    }

                    startX = stopX;
                    startWRY = stopWRY;
                }

                titlePaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);

                valueText = new DecimalFormat("#.##").format(top);
                canvas.drawText(valueText, 2, mTopY + DEFAULT_AXIS_TITLE_SIZE - 14, titlePaint);

                valueText = new DecimalFormat("#.##").format(bottom);
                canvas.drawText(valueText, 2, mTopY + paintSpace, titlePaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("sky----------KChartsView", "drawIndicator----------eeeeeeeeee");
        }

    }

    /**
     * mStartX and mStartY are the current touch anchor, moved whenever a drag or zoom step is
     * applied; offsetX and offsetY hold the crosshair-to-finger distance at a press in details
     * mode, so the crosshair moves with the finger instead of jumping under it.
     */
    private float mStartX;
    private float mStartY;
    private float offsetX;
    private float offsetY;
    private long mTouchTime;
    private long mTouchBottomTime;
    private long mTouchSecondBottomTime;

    /**
     * Set when any finger lifts during a multi-finger gesture so the following single-finger
     * release is not reported as a vertical swipe.
     */
    private boolean actionPointerUp;
    private double downX, downY, upX, upY;

    /**
     * Two or more pointers drive pinch zooming; one pointer drives drag, fling, long-press
     * crosshair, vertical swipe reports and panel taps. Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.e("sky-----1-----mKlineAllowUpdate = false" + event.getAction());

        // In the horizontal layout the parent is kept from intercepting on every event.
        if (horizontal) {
            if (viewGroup != null) {
                viewGroup.requestDisallowInterceptTouchEvent(true);
            }
        }
        if (event.getPointerCount() >= 2) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Pinching is ignored while details are shown or a pull is running.
                    if (showDetails || horizontalPullMode == PULL_STATE) {
                        return true;
                    }
                    float x1 = event.getX(0);
                    float x2 = event.getX(1);
                    float y1 = event.getY(0);
                    float y2 = event.getY(1);
                    float xd = x2 - x1;
                    float yd = y2 - y1;
                    float distance = (float) Math.sqrt(xd * xd + yd * yd);// 两指间距离
                    float tempSpacing = mStartDistance - distance;
                    // Changes under 50 px are ignored without moving mStartDistance, so slow
                    // pinches build up until one 50 px step applies.
                    if (Math.abs(tempSpacing) < 50) {
                        return true;
                    }
                    // Past 300 slots, fingers moving together can no longer add slots.
                    if (mShowDataNum > 300 && tempSpacing > 0) {
                        return true;
                    }
                    // Fingers spreading apart (negative spacing) call zoomOut, which removes slots
                    // and widens candles; fingers closing call zoomIn, which adds slots.
                    mStartDistance = distance;
                    if (horizontalPullMode != PULL_STATE) {
                        if (tempSpacing < 0) {
                            zoomOut();

                        } else {
                            zoomIn();

                        }
                    }
                    mHandler.removeCallbacks(longpressrunnable);
                    setCurrentData();
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    LogUtils.e("sky-----1-----mKlineAllowUpdate = true");
                    mKlineAllowUpdate = true;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    actionPointerUp = true;
                    break;
                // The second finger's press sets the baseline distance and blocks incoming data
                // until the gesture ends.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (viewGroup != null) {
                        viewGroup.requestDisallowInterceptTouchEvent(true);
                    }

                    if (refreshLayout != null) {
                        refreshLayout.setEnableRefresh(false);
                    }
                    float pointerDownX1 = event.getX(0);
                    float pointerDownX2 = event.getX(1);
                    float pointerDownY1 = event.getY(0);
                    float pointerDownY2 = event.getY(1);
                    float pointerDownXd = pointerDownX2 - pointerDownX1;
                    float pointerDownYd = pointerDownY2 - pointerDownY1;
                    mStartDistance = (float) Math.sqrt(pointerDownXd * pointerDownXd
                            + pointerDownYd * pointerDownYd);
                    LogUtils.e("sky-----1-----mKlineAllowUpdate = false");
                    mKlineAllowUpdate = false;
                    break;
            }
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    if (viewGroup != null) {
                        viewGroup.requestDisallowInterceptTouchEvent(true);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setEnableRefresh(false);
                    }
                    // In details mode the offset keeps the crosshair where it was and lets the new
                    // press move it relatively.
                    if (showDetails) {
                        offsetX = mStartX - event.getX();
                        offsetY = mStartY - event.getY();
                    } else {
                        offsetX = 0;
                        offsetY = 0;
                    }
                    mStartX = event.getX();
                    mStartY = event.getY();

                    downY = event.getY();
                    downX = event.getX();

                    // From idle, a press in the upper chart arms the long-press timer, and a press
                    // in a lower panel records its time for tap detection; which panel a y falls
                    // in depends on whether two panels are shown.
                    if (TOUCH_MODE == NONE) {
                        if (mStartY < UPER_CHART_BOTTOM) {
                            mHandler.postDelayed(longpressrunnable, 500);
                        }
                        if (getShowTwoIndex()) {
                            if (mStartY > LOWER_CHART_TOP &&
                                    mStartY < LOWER_CHART_BOTTOM_INDEX_TOP) {
                                mTouchSecondBottomTime = System.currentTimeMillis();
                            } else if (mStartY > LOWER_CHART_BOTTOM_INDEX_TOP) {
                                mTouchBottomTime = System.currentTimeMillis();
                            }
                        } else {
                            if (mStartY > LOWER_CHART_TOP) {
                                mTouchBottomTime = System.currentTimeMillis();
                            }
                        }
                    } else if (TOUCH_MODE == LONGPRESS && showDetails) {
                        mHandler.postDelayed(longpressrunnable, 500);
                    }
                    if (TOUCH_MODE != LONGPRESS) {
                        TOUCH_MODE = DOWN;
                    }
                    mTouchTime = System.currentTimeMillis();

                    LogUtils.e("Kxian", "sky-----2-----mKlineAllowUpdate = false" +
                            "             " + horizontalPullMode);
                    // Outside a pull, a press blocks incoming data, stops a running fling and gets
                    // a fresh or cleared velocity tracker.
                    if (horizontalPullMode != PULL_STATE) {
                        LogUtils.e("Kxian", "mKlineAllowUpdate = false ");
                        mKlineAllowUpdate = false;
                        if (!mScroller.isFinished()) {
                            mScroller.abortAnimation();
                        }
                        if (mVelocityTracker == null) {
                            mVelocityTracker = VelocityTracker.obtain();
                        } else {
                            mVelocityTracker.clear();
                        }
                        mVelocityTracker.addMovement(event);
                    }
                    break;
                }
                // A release with under 50 px of horizontal travel and over 100 px vertical is
                // reported as an up or down swipe. There is no break, so ACTION_UP also runs the
                // tap and cleanup steps below.
                case MotionEvent.ACTION_UP: {
                    if (!showDetails) {
                        upY = event.getY();
                        upX = event.getX();
                        if (timeKlineViewUpFlingListener != null && (Math.abs(downX - upX) < 50) && !actionPointerUp) {
                            if (downY - upY > FLING_TOUCHED_DIST) {
                                timeKlineViewUpFlingListener.onViewFling(false, true);
                            } else if (upY - downY > FLING_TOUCHED_DIST) {
                                timeKlineViewUpFlingListener.onViewFling(false, false);
                            }
                        }
                    }
                    actionPointerUp = false;
                }
                // A release within 300 ms of a press in a lower panel, still within the touch slop
                // of the press point, counts as a tap and cycles that panel's indicator.
                case MotionEvent.ACTION_POINTER_UP:
                    //底部指标区短按，切换指标
                    if ((System.currentTimeMillis() - mTouchBottomTime) < 300) {
                        float moveY = event.getY();
                        float moveX = event.getX();
                        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        if (Math.abs(moveX - downX) < slop && Math.abs(moveY - downY) < slop) {//表示为点击事件
                            mHandler.post(bottomlongpressrunnable);
                        }
                    }
                    if ((System.currentTimeMillis() - mTouchSecondBottomTime) < 300) {
                        float moveY = event.getY();
                        float moveX = event.getX();
                        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        if (Math.abs(moveX - downX) < slop && Math.abs(moveY - downY) < slop) {
                            mHandler.post(secondbottomlongpressrunnable);
                        }
                    }
                // Release cleanup: cancels the long-press timer and, outside long-press mode,
                // starts a fling when the horizontal speed exceeds 1000 px/s; the fling's 88888888
                // upper bound leaves its length to the velocity.
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(longpressrunnable);
                    if (mVelocityTracker != null && TOUCH_MODE != LONGPRESS) {
                        mVelocityTracker.addMovement(event);
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float xVelocity = mVelocityTracker.getXVelocity();//判断移动的方向

                        if (Math.abs(xVelocity) > 1000 && TOUCH_MODE != LONGPRESS) {

                            mInitialVelocityX = (int) xVelocity;
                            mScroller.fling((int) mStartX, 0, mInitialVelocityX, 0,
                                    0, 88888888, 0, 0);
                        }
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }

                    // A release within 300 ms of the press, or any release outside long-press
                    // mode, clears the crosshair; a slower release keeps it so the finger can come
                    // back and drag it again.
                    if (System.currentTimeMillis() - mTouchTime < 300 || TOUCH_MODE != LONGPRESS) {
                        ViewResetTouchMode();
                    }

                    LogUtils.e("sky-----2-----mKlineAllowUpdate = true");
                    mKlineAllowUpdate = true;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (mOHLCData != null && mOHLCData.size() > 0) {
                        LogUtils.e("sky-----2-----ACTION_MOVE ");
                        // A drag moves the window by whole candles once it passes both 50 px and
                        // one candle width, and the anchor then resets, dropping the remainder.
                        // Example: width 15 and a 95 px drag right moves the start up by 6, losing
                        // 5 px. A drag right shows higher indices, a drag left moves toward index
                        // 0.
                        if (TOUCH_MODE == MOVE) {
                            horizontalTempSpacing = event.getX() - mStartX;

                            if (Math.abs(horizontalTempSpacing) < 50) {
                                return true;
                            }

                            if (Math.abs(horizontalTempSpacing) < mCandleWidth + 1) {
                                return true;
                            }

                            mStartX = event.getX();
                            mStartY = event.getY();

                            int tempSubValue = (int) (Math.abs(horizontalTempSpacing) / mCandleWidth);
                            if (horizontalTempSpacing < 0) {
                                mDataStartIndext -= tempSubValue;
                                if (mDataStartIndext < 0) {
                                    mDataStartIndext = 0;
                                    // At index 0 the gesture is handed back to the parent, except
                                    // in the horizontal layout.
                                    if (!horizontal) {
                                        if (viewGroup != null) {
                                            viewGroup.requestDisallowInterceptTouchEvent(false);
                                        }
                                    }
                                }
                            } else if (horizontalTempSpacing > 0) {
                                mDataStartIndext += tempSubValue;
                            }
                            mHandler.removeCallbacks(longpressrunnable);
                            setCurrentData();
                            postInvalidate();
                        } else if (TOUCH_MODE == LONGPRESS) {
                            if (showDetails) {
                                if (event.getX() + offsetX < 1) {
                                    mStartX = 1;
                                } else if (event.getX() + offsetX > getWidth()) {
                                    mStartX = getWidth();
                                } else {
                                    mStartX = event.getX() + offsetX;
                                }
                                mStartY = event.getY() + offsetY;
                                mHandler.removeCallbacks(longpressrunnable);
                            } else {
                                mStartX = event.getX();
                                mStartY = event.getY();
                            }

                            float mRightValueX = getWidth() - CHART_RIGHT_GAP;

                            if (mStartX > 2 && mStartX < mRightValueX - 2) {
                                mSelectIndext = (int) ((mRightValueX - 2 - mStartX) / mCandleWidth + mDataStartIndext);
                            } else {
                                if (mStartX <= 2) {
                                    mSelectIndext = (int) ((mRightValueX - 2 - mStartX) / mCandleWidth + mDataStartIndext) - 1;
                                } else if (mStartX >= mRightValueX - 2) {
                                    mSelectIndext = mDataStartIndext;
                                }
                            }
                            postInvalidate();
                        } else if (TOUCH_MODE == DOWN) {
                            // Still undecided: setTouchMode picks MOVE or ZOOM once the finger has
                            // travelled 50 px.
                            setTouchMode(event);
                        }
                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(event);
                        }
                    }

                    break;
                }
            }
        }
        return true;
    }

    /**
     * While the fling runs, each frame moves the window by 10, 20 or 30 candles for speeds under
     * 6000, under 10000 and above, plus 30 when more than 200 slots are shown. Example: -7000 px/s
     * with 60 slots steps 20 toward index 0 per frame, stopping at 0.
     */
    @Override
    public void computeScroll() {

        if (mScroller.computeScrollOffset()) {

            int scrollNum = 10;
            if (Math.abs(mInitialVelocityX) < 6000) {
                scrollNum = 10;
            } else if (Math.abs(mInitialVelocityX) >= 6000 && Math.abs(mInitialVelocityX) < 10000) {
                scrollNum = 20;
            } else {
                scrollNum = 30;
            }
            if (mShowDataNum > 200) {
                scrollNum += 30;
            }

            if (mInitialVelocityX < 0) {
                mDataStartIndext -= scrollNum;
                if (mDataStartIndext < 0) {
                    mDataStartIndext = 0;
                }
            } else if (mInitialVelocityX > 0) {
                mDataStartIndext += scrollNum;
            }
            setCurrentData();
            postInvalidate();
        }

    }

    /**
     * Dash pattern of 16 px on and 4 px off, phase 1, for the chiChang lines.
     */
    private static final PathEffect CHICANG_DASH_EFFECT = new DashPathEffect(new float[]{16, 4, 16, 4}, 1);

    private Matrix mMatrix;
    private Bitmap mKlineLoading;

    /**
     * Rotates the loading bitmap about its own centre by mCurrentAngle and centres it at (75, half
     * of LOWER_CHART_TOP) during a pull, which is mid-strip since the strip is 150 px wide, or at
     * the view centre otherwise.
     */
    private void drawProgress(Canvas canvas) {
        Paint paint = new Paint();
        int centerX;
        int centerY;
        if (PULL_STATE == horizontalPullMode) {
            centerX = 75;
            centerY = (int) (LOWER_CHART_TOP / 2f);
        } else {
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
        }
        if (mKlineLoading != null) {
            mMatrix.reset();
            int pivotX = mKlineLoading.getWidth() / 2;
            int pivotY = mKlineLoading.getHeight() / 2;
            mMatrix.setTranslate(centerX - pivotX, centerY - pivotY);
            mMatrix.preRotate(mCurrentAngle, pivotX, pivotY);
            LogUtils.d("KChartView", "mCurrentAngle->=" + mCurrentAngle);
            canvas.drawBitmap(mKlineLoading, mMatrix, paint);
        }

    }


    /**
     * Clamps the window and recomputes mMinPrice, mMaxPrice, mMaxTradeVol and the candle-only
     * extremes; every change to the window or data must be followed by this before drawing. An
     * empty list leaves both prices at 0.
     */
    private void setCurrentData() {
        if (horizontalPullMode != PULL_STATE) {
            horizontalSpacing = 0;
        } else {
            horizontalSpacing = LEFT_EMPTY_SPACE;
        }
        mMinPrice = 0;
        mMaxPrice = 0;
        if (mOHLCData == null || mOHLCData.isEmpty()) return;
        try {
            // When the data is shorter than the slot count, the window starts at 0 and the left
            // slots stay empty.
            if (mShowDataNum > mOHLCData.size()) {
                mDataStartIndext = 0;
                LogUtils.d("setCurrentData", "mDataStartIndext->=" + mDataStartIndext);
                LogUtils.d("setCurrentData...444...", "mDataStartIndext->" + mDataStartIndext);
            } else if (mDataStartIndext + mShowDataNum > mOHLCData.size()) {
                if (horizontalTempSpacing > 50) {
                    if (horizontalPullMode == NORMAL_STATE) {
                        LogUtils.d("setCurrentData", "horizontalPullMode->="
                                + horizontalPullMode);
                        horizontalPullMode = PULL_STATE;
                        progressStartTime = System.currentTimeMillis();
                        if (Global.gHaveMoreKLine) {
                            horizontalRefreshCallBack.onPullHorizontolRefresh();
                            LogUtils.d("setCurrentData", "gHaveMoreKLine->=");
                        }
                        mKlineAllowUpdate = true;
                    }
                    LogUtils.d("setCurrentData", "horizontalSpacing->" + horizontalSpacing);
                    horizontalSpacing = LEFT_EMPTY_SPACE;
                }
                mDataStartIndext = mOHLCData.size() - mShowDataNum;
            }
            // Seeded from the window's first candle and widened by every candle's low, high and
            // close; volume takes only its maximum.
            mMinPrice = mOHLCData.get(mDataStartIndext).getLow();
            mMaxPrice = mOHLCData.get(mDataStartIndext).getHigh();
            mMaxTradeVol = mOHLCData.get(mDataStartIndext).getTradeVol();
            for (int i = mDataStartIndext; i < mOHLCData.size() && i < mDataStartIndext + mShowDataNum; i++) {
                OHLCEntity OHLCEntityTemp = mOHLCData.get(i);
                mMinPrice = mMinPrice < OHLCEntityTemp.getLow() ? mMinPrice : OHLCEntityTemp.getLow();
                mMaxPrice = mMaxPrice > OHLCEntityTemp.getHigh() ? mMaxPrice : OHLCEntityTemp.getHigh();
                mMinPrice = mMinPrice < OHLCEntityTemp.getClose() ? mMinPrice : OHLCEntityTemp.getClose();
                mMaxPrice = mMaxPrice > OHLCEntityTemp.getClose() ? mMaxPrice : OHLCEntityTemp.getClose();
                mMaxTradeVol = mMaxTradeVol > OHLCEntityTemp.getTradeVol() ? mMaxTradeVol : OHLCEntityTemp.getTradeVol();
                // Copied inside the loop so they hold the candle-only range before the MA pass
                // below widens mMinPrice and mMaxPrice.
                mMaxDataPrice = mMaxPrice;
                mMinDataPrice = mMinPrice;
            }

            /** Deal with the MALine's Max&Min */
            for (MALineEntity maLine : MALineData) {
                // MA values of 0 mean too little history and are skipped, so they never pull the
                // range down to zero.
                for (int i = mDataStartIndext; i < maLine.getLineData().size() && i < mDataStartIndext + mShowDataNum; i++) {
                    float maLineValue = maLine.getLineData().get(i);
                    if (maLineValue == 0.0f) {
                        continue;
                    }

                    double maLineDataTemp = maLineValue;
                    mMinPrice = mMinPrice < maLineDataTemp ? mMinPrice : maLineDataTemp;
                    mMaxPrice = mMaxPrice > maLineDataTemp ? mMaxPrice : maLineDataTemp;
                }
            }
            /** Deal with the MALine's Max&Min End */
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds slots in steps of (n / 100 + 1) * 10 below 300 and (n / 100 + 5) * 10 from 300.
     * Example: 60 becomes 70, 250 becomes 280, 300 becomes 380. The count is capped at the data
     * size but never set below MIN_CANDLE_NUM.
     */
    private void zoomIn() {
        //临界值处理
        LogUtils.i("zoom......", "zoomin");
        mShowDataNum = mShowDataNum + (mShowDataNum < 300 ? (mShowDataNum / 100 + 1) : (mShowDataNum / 100 + 5)) * 10;
        if (mOHLCData != null && mShowDataNum > mOHLCData.size()) {
            mShowDataNum = MIN_CANDLE_NUM > mOHLCData.size() ? MIN_CANDLE_NUM : mOHLCData.size();
        }
    }

    /**
     * Removes slots with the same step rule, with a floor of MIN_CANDLE_NUM. Example: 70 becomes
     * 60, 300 becomes 220, 35 becomes 30.
     */
    private void zoomOut() {
        LogUtils.i("zoom......", "zoomout");
        mShowDataNum = mShowDataNum - (mShowDataNum < 300 ? (mShowDataNum / 100 + 1) : (mShowDataNum / 100 + 5)) * 10;
        if (mShowDataNum < MIN_CANDLE_NUM) {
            mShowDataNum = MIN_CANDLE_NUM;
        }
    }

    /**
     * After 50 px of travel, mostly vertical motion becomes ZOOM, which gives the gesture back to
     * the parent (outside the horizontal layout) and re-enables pull-to-refresh; mostly horizontal
     * motion becomes MOVE. The anchor resets either way.
     */
    private void setTouchMode(MotionEvent event) {
        float xDistance = Math.abs(event.getX() - mStartX);
        float yDistance = Math.abs(event.getY() - mStartY);
        double distance = Math.sqrt((xDistance * xDistance) + (yDistance * yDistance));
        if (distance > 50) {
            if (xDistance < yDistance) {
                TOUCH_MODE = ZOOM;
                if (viewGroup != null && !horizontal) {
                    viewGroup.requestDisallowInterceptTouchEvent(false);
                }
                if (refreshLayout != null) {
                    refreshLayout.setEnableRefresh(true);
                }
            } else {
                TOUCH_MODE = MOVE;
            }
            mStartX = event.getX();
            mStartY = event.getY();
        }
    }

    /**
     * Returns a list aligned with the input in which entry i is the mean of closes i to i + day -
     * 1, and 0 where fewer than day candles remain. Example: closes 10, 11, 12, 13, 14 with day 3
     * give 11, 12, 13, 0, 0. Returns null when day is below 2 or the list is null or empty.
     */
    private List<Float> initMA(List<OHLCEntity> mOHLCEntityList, int day) {
        if (day < 2 || mOHLCEntityList == null || mOHLCEntityList.size() <= 0) {
            return null;
        } else {
            List<Float> hisOHLCDataList = new ArrayList<Float>();
            try {
                for (int i = mOHLCEntityList.size() - 1; i >= 0; i--) {
                    float ma5 = 0;
                    // Entries are computed from the last index down and collected in reverse, and
                    // the loop below turns them back into input order.
                    if (i <= (mOHLCEntityList.size() - day)) {
                        for (int s = i; s < (i + day); s++) {
                            ma5 = ma5 + (float) mOHLCEntityList.get(s).getClose();
                        }
                        ma5 = ma5 / day;
                    }
                    hisOHLCDataList.add(ma5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<Float> maDataList = new ArrayList<Float>();
            for (int i = hisOHLCDataList.size() - 1; i >= 0; i--) {
                maDataList.add(hisOHLCDataList.get(i));
            }
            return maDataList;
        }
    }

    public List<OHLCEntity> getOHLCData() {
        return mOHLCData;
    }

    /**
     * Ignored while a gesture blocks updates. Otherwise stores the caller's list, rebuilds the MA
     * and indicator data from it, keeps the bottom panel off CJL when two panels show, recomputes
     * the window and redraws; chart content still needs setKlineDataLoadStatus(true) to appear.
     */
    public void setOHLCData(List<OHLCEntity> OHLCData) {
        LogUtils.e("Kxian", "size: " + mKlineAllowUpdate);
        if (mKlineAllowUpdate == false) {
            return;
        } else {
            LogUtils.e("Kxian", "size: shuaxin");
            this.mOHLCData = OHLCData;
        }


        initMALineData(OHLCData);
        this.mMACDData = new MACDEntity(mOHLCData);
        this.mKDJData = new KDJEntity(mOHLCData);
        this.mRSIData = new RSIEntity(mOHLCData);
        this.mWRData = new WREntity(mOHLCData);

        if (getShowTwoIndex()) {
            if (Global.gKlineIndicator == 0) {
                Global.gKlineIndicator = 1;
            }
        }
        setCurrentData();
        postInvalidate();
    }

    /**
     * Builds the five MA series in a fixed order and reuses the existing list object, clearing it
     * first, so setViewColor and setCurrentData always see exactly these five.
     */
    private void initMALineData(List<OHLCEntity> OHLCData) {
        MALineEntity maLine5 = new MALineEntity();
        maLine5.setTitle("MA5");
        maLine5.setLineColor(mWhiteLineColor);
        maLine5.setLineData(initMA(OHLCData, 5));

        MALineEntity maLine10 = new MALineEntity();
        maLine10.setTitle("MA10");
        maLine10.setLineColor(mYellowLineColor);
        maLine10.setLineData(initMA(OHLCData, 10));

        MALineEntity maLine20 = new MALineEntity();
        maLine20.setTitle("MA20");
        maLine20.setLineColor(DEFAULT_MALINE_20_COLOR);
        maLine20.setLineData(initMA(OHLCData, 20));

        MALineEntity maLine40 = new MALineEntity();
        maLine40.setTitle("MA40");
        maLine40.setLineColor(DEFAULT_MALINE_40_COLOR);
        maLine40.setLineData(initMA(OHLCData, 40));

        MALineEntity maLine60 = new MALineEntity();
        maLine60.setTitle("MA60");
        maLine60.setLineColor(DEFAULT_MALINE_60_COLOR);
        maLine60.setLineData(initMA(OHLCData, 60));

        if (MALineData == null) {
            MALineData = new ArrayList<MALineEntity>();
        } else {
            MALineData.clear();
        }

        MALineData.add(maLine5);
        MALineData.add(maLine10);
        MALineData.add(maLine20);
        MALineData.add(maLine40);
        MALineData.add(maLine60);
    }

    /**
     * Stored only; the new digits and tick values take effect on the next frame.
     */
    public void setKlineFDotNumAndFLowerTick(int fdotNum, double fLowerTick, double unit, double upperTick) {
        this.mFDotNum = fdotNum;
        this.mFLowerTick = fLowerTick;
        this.mUnit = unit;
        this.mUpperTick = upperTick;
    }

    public void setActionBarHeight(int mActionBarHeight) {
        this.mActionBarHeight = mActionBarHeight;
    }

    public void setStatusBarHeight(int mStatusBarHeight) {
        this.mStatusBarHeight = 0;
    }

    /**
     * Writes the screen size fields used by GridChart for layout.
     */
    public void setScreenHeight(int screenHeight) {
        SCREEN_HEIGHT = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        SCREEN_WIDTH = screenWidth;
    }

    public void setIsReceiveBaseData(boolean isReceiveData) {
        isReceiveBaseData = isReceiveData;
    }

    /**
     * Uses the default locale's number format with no grouping and exactly the given fraction
     * digits, default half-even rounding. Example: 2 digits turn 3.14159 into "3.14".
     */
    private String doubleFormat(int minFractionDigits, int maxFractionDigits, double number) {


        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(maxFractionDigits);
        format.setMinimumFractionDigits(minFractionDigits);
        format.setGroupingUsed(false);
        return format.format(number);
    }

    private String doubleFormatRoundDown(int minFractionDigits, int maxFractionDigits,
                                         double number, double fLowerTick, double unit) {

        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(maxFractionDigits);
        format.setMinimumFractionDigits(minFractionDigits);
        format.setGroupingUsed(false);
        // Truncates only when a non-1 unit and a non-zero lower tick are set. Example: 1.239 with
        // 2 digits becomes "1.23" then, and "1.24" otherwise.
        if (unit != 1d && fLowerTick != 0d) {
            format.setRoundingMode(RoundingMode.DOWN);
        }
        String returnText = format.format(number);

        return returnText;
    }

    /**
     * CLEAR mode wipes the whole target canvas to transparent; switching the mode back afterwards
     * affects only this local paint.
     */
    public void clear(Canvas targetCanvas) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        targetCanvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Returns the view to its unloaded state; the candle list is cleared in place, which also
     * empties the list the caller passed to setOHLCData.
     */
    public void ViewReset() {
        mDataStartIndext = 0;
        isReceiveBaseData = false;
        misKlineDataHasLoad = false;
        TOUCH_MODE = NONE;
        showDetails = false;
        if (mOHLCData != null && mOHLCData.size() > 0) {
            mOHLCData.clear();
        }

    }

    /**
     * Ends long-press mode: hides the crosshair, gives touches back to the parent, re-enables
     * pull-to-refresh and redraws.
     */
    public void ViewResetTouchMode() {
        showDetails = false;
        if (viewGroup != null) {
            viewGroup.requestDisallowInterceptTouchEvent(false);
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
        }
        LogUtils.e("结束", "长按模式");
        TOUCH_MODE = NONE;
        postInvalidate();
    }

    public void setKlineDataLoadStatus(boolean status) {
        misKlineDataHasLoad = status;
    }


    /**
     * Starts the loading rotation only if it is not already started, so repeated calls do not
     * restart it.
     */
    public void startProgressAnim() {
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }

    }

    public void stopProgressAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animation only when it was running at detach, so a spinner stopped earlier
        // stays stopped.
        if (mAnimRunningOnDetach) {
            mAnimRunningOnDetach = false;
            startProgressAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Remembers whether the animation was running before cancelling it, so reattaching can
        // resume it.
        mAnimRunningOnDetach = mAnimator != null && mAnimator.isStarted();
        stopProgressAnim();
    }

    /**
     * Replaces the entries and flag that drawChiCangLine reads and redraws; this uses invalidate,
     * so it has to be called on the UI thread.
     */
    public void setChiCangInfo(boolean haveChiCangInfo, List<ChiChangLineBean> chiChangLineBeans) {
        mHavaChiCang = haveChiCangInfo;
        this.chiChangLineBeanList = chiChangLineBeans;
        if (chiChangLineBeans != null) {
            int size = chiChangLineBeans.size();
        }
        invalidate();//刷新持仓线
    }

    /**
     * Theme 1 selects the dark palette and any other value the light one; MA5 and MA10 are
     * recoloured by position when more than two MA lines exist, because they take their colour
     * from the theme.
     */
    private void setViewColor() {
        if (Global.gThemeSelectValue == 1) {
            //指标线颜色
            mYellowLineColor = 0xFFFFEA01;
            mWhiteLineColor = 0xFFFFFFFF;

            //十字线&详情弹框颜色
            mDetailCrossLineColor = 0xFFFFFFFF;
            mDetailBgColor = 0xFF313455;
            mDetailBgBorderColor = 0xFFFFFFFF;
            mDetailTitleColor = 0xFF808080;
        } else {
            //白底黑字
            mYellowLineColor = DEFAULT_MALINE_10_COLOR_LIGHT;
            mWhiteLineColor = DEFAULT_MALINE_5_COLOR_LIGHT;
            mDetailCrossLineColor = DEFAULT_DETAIL_CROSS_LINE_COLOR_LIGHT;
            mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT;
            mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT;
            mDetailTitleColor = DEFAULT_DETAIL_TITLE_COLOR;
        }
        if (MALineData != null && MALineData.size() > 2) {
            MALineData.get(0).setLineColor(mWhiteLineColor);
            MALineData.get(1).setLineColor(mYellowLineColor);
        }
    }

    public void setViewGroup(ViewGroup mGroup) {
        this.viewGroup = mGroup;
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setIsIndex(boolean isIndex) {
        this.isIndex = isIndex;
    }

    /**
     * Guards axis labels against empty text and the "NaN" a broken range can format to, showing
     * "0.00" instead.
     */
    private String getYCoordirate(String num) {
        if (CommonUtils.isEmpty(num) || num.equals("NaN")) {
            return "0.00";
        } else {
            return num;
        }

    }

}
