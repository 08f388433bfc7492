/*
 * Hosts a vertical RecyclerView of market rows of type D, plus an optional bottom strip of type B
 * buttons that appears both as a horizontal tab row and as an expandable four-column grid. Callers
 * supply rows through setContentBind, and may then add bottom buttons, drag handles, swipe-delete
 * and a DisplayDataBind listener. After changing the row list they call notifyDataSetChanged.
 * Whenever scrolling stops or data is refreshed, computeDisplay works out a padded window of
 * visible positions and copies those items into displayList for the listener. notifyItemChanged
 * only rebinds rows inside that window while the list is not scrolling. The empty placeholder
 * waits for a 500 ms startup timer, so an initially empty list does not flash it.
 */
package com.dalverix.android.common.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.MotionEventCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.dalverix.android.common.R;
import com.dalverix.android.common.adapter.MarketButtonAdapter;
import com.dalverix.android.common.adapter.TextAdapter;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.dragrecyclerview.CallbackItemTouch;
import com.dalverix.android.common.view.dragrecyclerview.MyItemTouchHelperCallback;
import com.dalverix.android.common.view.dragrecyclerview.SwipeHelper;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements CallbackItemTouch so the drag callback built in setDragViewId can report moves back
 * into this view. D is the row item type and B is the bottom button item type.
 */
public class MarketListView<D, B> extends LinearLayout implements CallbackItemTouch {
    private String TAG = MarketListView.class.getSimpleName();
    /**
     * Gates the window log in updateDisplayList.
     */
    private boolean DE_BUG = true;

    LinearLayout llRootView;
    RecyclerView recyclerView;
    View line1;
    View line2;
    ItemTouchHelper itemTouchHelper;
    public LinearLayoutCompat llMarketList;
    public LinearLayoutCompat llMarketListBottom;
    public RecyclerView rvMarketListText;
    private RecyclerView rvTab;
    public AppCompatImageView ivTop;
    private LinearLayoutManager layoutManager;
    private GridLayoutManager gridLayoutManager;
    private CommonAdapter adapter;
    private TextAdapter textAdapter;
    private HorizontalScrollView hsvView;
    /**
     * Holds the caller's list by reference, not a copy. This view mutates it directly: null header
     * and footer entries, drag swaps and removals.
     */
    private List<D> contentDataList;
    /**
     * A single instance that is cleared and refilled on each update and handed to DisplayDataBind,
     * so listeners see it change in place.
     */
    private List<D> displayList = new ArrayList<>();
    private DisplayDataBind<D> displayDataBind;
    private BottomViewBind<B> bottomViewBind;

    /**
     * Exclusive end of the padded visible window, as used by the loop in updateDisplayList.
     */
    private int lastItemPosition;
    /**
     * Inclusive start of the padded visible window; it is never below 0.
     */
    private int firstItemPosition;
    private boolean updateDisplay = false;
    private boolean isScroll = false;
    /**
     * Number of extra rows kept on each side of the visible range, so items just off screen count
     * as displayed.
     */
    private static final int showOffset = 6;
    private List<String> sList;
    /**
     * Collapsed height of the bottom bar in pixels, captured on the first collapse click. A value
     * of 0 means it has not been captured yet.
     */
    public int bottomMinHeight = 0;
    /**
     * Selected bottom button; both the grid and the tab row are scrolled to it when they open.
     */
    private int buttonIndex = 0;
    /**
     * Height of the bottom bar measured once at its first layout; the bar animations run between
     * this and bottomMinHeight.
     */
    private int bottomHeight;
    private List<B> bottomDataList;
    private MyRecyclerLinearLayoutManager manager;
    private MarketButtonAdapter marketButtonAdapter;
    private DragListener<D> dragListener;
    /**
     * Set only by the 500 ms timer in initViews; until then empty() leaves an empty list
     * untouched.
     */
    private boolean initCheckFinished;

    public void setButtonIndex(int index) {
        this.buttonIndex = index;
    }

    private LinearLayout llEmpty;
    private ViewStub vsEmpty;
    private TextView tvEmp, tvRegain;

    //显示或隐藏空页面
    public void empty() {
        // Returns early if the layout views have not been found yet.
        if (recyclerView == null || llEmpty == null || tvRegain == null) {
            return;
        }
        // Before the startup timer fires, an empty or missing list changes nothing, so data that
        // arrives shortly after creation never shows the placeholder.
        if (contentDataList == null || contentDataList.size() <= 0) {
            if (!initCheckFinished) return;
        }

        if (contentDataList != null && contentDataList.size() > 0) {
            recyclerView.setVisibility(VISIBLE);
            llEmpty.setVisibility(GONE);
        } else {
            // The list stays visible underneath the placeholder, and the retry text is hidden.
            recyclerView.setVisibility(VISIBLE);
            llEmpty.setVisibility(VISIBLE);
            tvRegain.setVisibility(GONE);
            // The cast requires llEmpty's parent in market_list_view to be a FrameLayout. The
            // margin places the 250dp-tall area of the placeholder near the middle of the window.
            // Example at density 2 with a 2000 px window: (2000 - 500) / 2 - 100 = 650 px from the
            // bottom.
            FrameLayout.LayoutParams llEmptyParams = (FrameLayout.LayoutParams) llEmpty.getLayoutParams();
            llEmptyParams.gravity = Gravity.BOTTOM;
            llEmptyParams.bottomMargin = ((DensityUtil.getWindowHeight(getContext()) - DensityUtil.dp2px(getContext(), 250)) / 2 -
                    DensityUtil.dp2px(getContext(), 50));
            llEmpty.setLayoutParams(llEmptyParams);
        }
    }

    /**
     * This is the only declared constructor, so the view needs an AttributeSet and is normally
     * created from layout XML.
     */
    public MarketListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Inflates into this view, so every findViewById below depends on the ids in
        // market_list_view.
        inflate(getContext(), R.layout.market_list_view, this);
        llEmpty = findViewById(R.id.ll_empty);
        tvRegain = findViewById(R.id.tv_regain);
        tvEmp = findViewById(R.id.tv_emp);
        llRootView = findViewById(R.id.ll_root_market_list);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        recyclerView = (RecyclerView) findViewById(R.id.rv_market_list);
        llMarketList = (LinearLayoutCompat) findViewById(R.id.ll_market_list);
        llMarketListBottom = (LinearLayoutCompat) findViewById(R.id.ll_market_list_bottom);
        // The bottom area stays hidden until setBottomDataAndBind receives portrait data.
        llMarketList.setVisibility(GONE);
        rvMarketListText = (RecyclerView) findViewById(R.id.rv_market_list_text);
        rvTab = findViewById(R.id.rv_tab);
        // Four columns, which matches the division by 4 in getHeightY and itemWidth.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);

        rvMarketListText.setLayoutManager(gridLayoutManager);

        // textAdapter keeps this same list; initBottomButton refills it in place rather than
        // replacing the adapter.
        sList = new ArrayList<>();
        textAdapter = new TextAdapter(getContext(), sList);
        rvMarketListText.addItemDecoration(new GridDividerItemDecoration());
        rvMarketListText.setAdapter(textAdapter);
        ivTop = findViewById(R.id.iv_top);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        line1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        line2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        rvMarketListText.setBackgroundColor(ThemeChangeUtil.getColor("market_bottom_bg_color", true));
        llMarketListBottom.setBackgroundColor(ThemeChangeUtil.getColor("market_bottom_bg_color", true));
        ivTop.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.icon_arrow_up));
        ivTop.setBackground(getContext().getResources().getDrawable(R.drawable.bg_pankou_tab));
        // The cast requires the context to be a LifecycleOwner, such as an AppCompatActivity.
        // AutoDispose drops the timer when that lifecycle ends. After 500 ms the flag is set and
        // empty() is rerun, so the placeholder can now appear.
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) getContext()))).subscribe(l -> {
            initCheckFinished = true;
            empty();
        });

        // Zero durations, together with disabling change animations on the SimpleItemAnimator,
        // make frequent payload rebinds from notifyItemChanged apply instantly without crossfades.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);

        // Draws a 0.5dp divider in the theme line color between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(getContext(), 0.5f), ThemeChangeUtil.getColor("base_line_color", true)));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The window is recomputed only when scrolling stops. DRAGGING and SETTLING set
                // isScroll, which makes notifyItemChanged skip rebinds.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScroll = false;
                    computeDisplay();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScroll = true;
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isScroll = true;
                }
            }
        });
        // Created on the constructing thread and used only for the long-press timer that starts a
        // drag.
        mHandler = new Handler();
        ivTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the grid is hidden, this expands it and, once the collapsed height is
                // known, shrinks the bar to bottomMinHeight. On the very first expand
                // bottomMinHeight is still 0, so the bar keeps its size. Otherwise it records the
                // collapsed height once, closes the grid and grows the bar back to bottomHeight.
                if (rvMarketListText.getVisibility() != VISIBLE) {
                    ivTop.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.icon_arrow_down));
                    moveToViewLocation();
                    if (bottomMinHeight != 0) moveToViewBottomText();
                } else {
                    if (bottomMinHeight == 0) {
                        bottomMinHeight = llMarketListBottom.getHeight();
                    }
                    moveToViewBottom();
                    moveToViewLocationText();
                    ivTop.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.icon_arrow_up));
                }
            }
        });
        textAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // A one-shot listener: it records the bar height at first layout, then removes itself so
        // later animated heights do not overwrite bottomHeight.
        llMarketListBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomHeight = llMarketListBottom.getHeight();
                llMarketListBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 隐藏布局
     */
    public void moveToViewBottom() {
        // Shrinks the grid from its computed full height to 0 over 500 ms, then hides it and shows
        // the tab row.
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(getHeightY(), 0f);
        slideAnimator.setDuration(500);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Writes the layout height on each frame; requestLayout is what makes the new
                // height take effect.
                rvMarketListText.getLayoutParams().height = Math.round(value);
                rvMarketListText.requestLayout();
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rvMarketListText.setVisibility(GONE);
                rvTab.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        slideAnimator.start();
    }

    /**
     * 展开布局
     */
    public void moveToViewLocation() {
        // Grows the grid from 0 to getHeightY. At the start it makes the grid visible and sets the
        // tab row INVISIBLE, so the row keeps its space.
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(0f, getHeightY());
        slideAnimator.setDuration(500);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                rvMarketListText.getLayoutParams().height = Math.round(value);
                rvMarketListText.requestLayout();
                // Keeps the selected button scrolled into view while the grid grows.
                if (gridLayoutManager != null)
                    gridLayoutManager.scrollToPosition(buttonIndex);
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rvMarketListText.setVisibility(VISIBLE);
                rvTab.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        slideAnimator.start();
    }

    /**
     * 恢复默认位置
     */
    public void moveToViewBottomText() {
        LogUtils.e("testa", bottomMinHeight + "---" + bottomHeight);
        // Animates the bar from its measured height down to the recorded collapsed height. Both
        // values come from fields set earlier by the layout listener and the click handler.
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(bottomHeight, bottomMinHeight);
        slideAnimator.setDuration(500);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                llMarketListBottom.getLayoutParams().height = Math.round(value);
                llMarketListBottom.requestLayout();
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        slideAnimator.start();
    }

    /**
     * 开始位置
     */
    public void moveToViewLocationText() {
        LogUtils.e("testa", bottomMinHeight + "---" + bottomHeight);
        // Animates the bar from the collapsed height back up to the height measured at first
        // layout.
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(bottomMinHeight, bottomHeight);
        slideAnimator.setDuration(500);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                llMarketListBottom.getLayoutParams().height = Math.round(value);
                llMarketListBottom.requestLayout();
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rvTab.setVisibility(VISIBLE);
                // manager is created only in initBottomButton, so this path assumes bottom data
                // was bound first. It scrolls the tab row so the selected button sits at the
                // start.
                manager.scrollToPositionWithOffset(buttonIndex, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        slideAnimator.start();
    }

    /**
     * Returns the full grid height in pixels. It uses 41dp per row of four, rounded up, and caps
     * lists of more than 20 items at 205dp, which is five rows. Example: 10 items gives 10 / 4 + 1
     * = 3 rows, so 123dp. bottomDataList must be non-null.
     */
    private int getHeightY() {
        int height;
        if (bottomDataList.size() > 20) {
            height = DensityUtil.dip2px(getContext(), 205);
        } else {
            int count = 0;
            if ((bottomDataList.size() % 4) == 0) {
                count = bottomDataList.size() / 4;
            } else {
                count = (bottomDataList.size() / 4) + 1;
            }
            height = DensityUtil.dip2px(getContext(), count * 41);
        }
        return height;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The 200 ms delay lets the RecyclerView lay out new data or a jump before visible positions
     * are read.
     */
    private void delayComputeDisplay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                computeDisplay();
            }
        }, 200);
    }

    /**
     * 计算当前显示的元素
     */
    private void computeDisplay() {
        if (contentDataList == null) return;
        // A value of 0 is treated as showing everything up to the list size. Otherwise the end is
        // padded by showOffset, clamped to the size. Example with 50 items: last 20 has a diff of
        // 30, giving 26. Last 47 has a diff of 3, giving 50.
        int last = layoutManager.findLastVisibleItemPosition();
        if (last == 0) { //最后一个
            last = contentDataList.size();
        } else {
            int diff = contentDataList.size() - last;
            if (diff > 6) {
                last = last + showOffset;
            } else {
                last = last + diff;
            }
        }
        if (last != lastItemPosition) {
            updateDisplay = true;
            lastItemPosition = last;
        }
        // The start is padded back by showOffset and clamped at 0. Example: first 10 gives 4, and
        // first 3 gives 0.
        int first = layoutManager.findFirstVisibleItemPosition();
        if (first > showOffset) {
            first = first - showOffset;
        } else {
            first = 0;
        }
        if (first != firstItemPosition) {
            updateDisplay = true;
            firstItemPosition = first;
        }
        updateDisplayList();
    }

    private void updateDisplayList() {
        // Skips the rebuild when neither bound moved, unless notifyDataSetChanged forced
        // updateDisplay.
        if (!updateDisplay) return;
        updateDisplay = false;
        if (DE_BUG) {
            LogUtils.d(TAG, "当前显示内容 第一个" + firstItemPosition + " 最后一个" + lastItemPosition + " 偏移量" + showOffset);
        }
        displayList.clear();
        // Drops one position from the end so the trailing null footer entry added in
        // notifyDataSetChanged is not copied into displayList.
        if (adapter.isHasFooter()) {
            lastItemPosition -= 1;
        }
        // Copies the half-open range from firstItemPosition up to, but not including,
        // lastItemPosition.
        for (int i = firstItemPosition; i < lastItemPosition; i++) {
            displayList.add(contentDataList.get(i));
        }
        if (displayDataBind != null) {
            displayDataBind.onDisplayDataListChanged(displayList);
        }
    }

    /**
     * 滚动中
     */
    public boolean isScroll() {
        return isScroll;
    }

    /**
     * Both ends are inclusive here, unlike the copy loop, so the row at lastItemPosition counts as
     * displayed.
     */
    public boolean isDisplay(int position) {
        return firstItemPosition <= position && lastItemPosition >= position;
    }

    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {
        // The backing list is swapped before notifyItemMoved so the adapter's data matches the
        // moved row when it rebinds.
        Collections.swap(contentDataList, oldPosition, newPosition);
        if (dragListener != null) {
            dragListener.onMove(oldPosition, newPosition);
        }
        adapter.notifyItemMoved(oldPosition, newPosition);
    }

    @Override
    public void itemOnClear(RecyclerView recycler, RecyclerView.ViewHolder viewHolder) {
        if (dragListener != null) {
            dragListener.onClearView(recycler, viewHolder);
        }
    }

    @Override
    public void itemSwap(int oldPosition, int newPosition) {
        if (dragListener != null) {
            dragListener.onMoved(oldPosition, newPosition);
        }
    }

    private void initBottomButton() {
        // Requires a BottomViewBind; without one, the bottom views stay unpopulated.
        if (bottomViewBind == null) return;
        textAdapter.setBottomViewBind(bottomViewBind);
        sList.clear();
        // The unchecked cast copies the B items into the String list as they are, so this grid
        // expects B to hold Strings.
        sList.addAll((Collection<? extends String>) bottomDataList);
        textAdapter.notifyDataSetChanged();
        // The expand arrow appears only when there are at least four buttons, which is one full
        // grid row.
        if (bottomDataList.size() >= 4) {
            ivTop.setVisibility(VISIBLE);
        }
        // Kept in the manager field so moveToViewLocationText can scroll the tab row after the bar
        // animation ends.
        manager = new MyRecyclerLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvTab.setLayoutManager(manager);
        marketButtonAdapter = new MarketButtonAdapter(getContext(), bottomDataList);
        rvTab.setAdapter(marketButtonAdapter);
        marketButtonAdapter.setOnBind(new MarketButtonAdapter.onBind() {
            @Override
            public void viewBind(TextView tvMenuItem, String menuItem, int position) {
                // Maps each tab cell back to its typed B item by position.
                bottomViewBind.onViewBind(tvMenuItem, (B) bottomDataList.get(position), position);
            }
        });
    }

    public int itemWidth() {
        // Width of one of four columns after a 42dp allowance. Example on a 1080 px screen at
        // density 3: (1080 - 126) / 4 = 238 px.
        return (DensityUtil.getWindowWidth(getContext()) - DensityUtil.dip2px(getContext(), 42)) / 4;
    }

    public void notifyDiaplayDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until setContentBind has created the adapter. notifyItemRangeChanged rebinds
     * the rows after index so their position arguments are refreshed.
     */
    public void rmoeveItem(int index) {
        if (adapter != null) {
            contentDataList.remove(index);
            adapter.notifyItemRemoved(index);
            adapter.notifyItemRangeChanged(index, contentDataList.size());
        }
    }

    public void notifyItemChanged(int position) {
        if (adapter != null) {
            // Rows outside the padded window, or any row while scrolling, are not rebound. The
            // non-empty payload makes onViewBind receive payloads = true for a partial bind.
            if (isDisplay(position) && !isScroll()) {
                adapter.notifyItemChanged(position, new Object());
            }
        }
    }

    public void notifyDataSetChanged() {
        // Runs the placeholder check first, so it reflects the list before any null entries are
        // added.
        this.empty();
        if (adapter != null) {
            // Each call appends a null footer entry and, when a header is present, prepends a null
            // header entry. Callers therefore rebuild the list before each call. While
            // Global.isOtherLogin is set, neither is added.
            if (adapter.isHasFooter() && !Global.isOtherLogin) {
                contentDataList.add(null);
                LogUtils.i("MarketListView...notifyDataSetChanged...");
            }
            if (adapter.isHasHeader() && !Global.isOtherLogin) {
                contentDataList.add(0, null);
            }
            // The flag is consumed by one refresh and then reset.
            if (Global.isOtherLogin) {
                Global.isOtherLogin = false;
            }
            adapter.notifyDataSetChanged();
            // Forces updateDisplayList to rebuild even if the window bounds end up unchanged.
            updateDisplay = true;
            delayComputeDisplay();
        }
    }

    public void moveToPosition(int position) {
        // Puts the position at the top, then recomputes the window after the jump, since no drag
        // drives the scroll listener.
        layoutManager.scrollToPositionWithOffset(position, 0);
        delayComputeDisplay();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        // computeDisplay reads visible positions from this field, so it has to stay the
        // RecyclerView's own manager.
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setContentBind(ContentViewBind<D> contentBind, List<D> dataList) {
        // The list is stored by reference; every later mutation here acts on the caller's list.
        this.contentDataList = dataList;
        // Allows up to 50 recycled views of type 0, so many rows can be reused while scrolling.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 50);
        this.adapter = new CommonAdapter<D>(getContext(), contentBind.getContentLayoutId(), contentDataList) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                if (contentBind != null) {
                    contentBind.onCreateViewHolder(holder);
                }
                return holder;
            }

            @Override
            protected void convert(ViewHolder holder, D item, int position, List<Object> payloads) {
                if (contentBind != null) {

                    // Only when setDragViewId has run. Each bind re-arms the handle: ACTION_DOWN
                    // records the holder and schedules the drag 500 ms later, and any other action
                    // cancels it. A still press of 500 ms therefore starts a drag. Returning false
                    // leaves the touch unconsumed.
                    if (dragViewId != 0) {
                        holder.itemView.findViewById(dragViewId).setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                                    mHolder = holder;
                                    mHandler.removeCallbacks(longpressrunnable);
                                    mHandler.postDelayed(longpressrunnable, 500);
                                } else {
                                    mHandler.removeCallbacks(longpressrunnable);
                                }
                                return false;
                            }
                        });
                    }
                    // payloads is true for partial updates sent by notifyItemChanged, and false
                    // for full binds.
                    contentBind.onViewBind(item, holder, position,!payloads.isEmpty());
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    public void addHeaderView(Object obj, int layoutId, CommonAdapter.Convert convert) {
        // setContentBind must run first, since adapter is created there.
        adapter.addHeaderView(obj, layoutId, convert);
    }

    public void addFooterView(Object obj, int layoutId, CommonAdapter.Convert convert) {
        // setContentBind must run first. With a footer present, notifyDataSetChanged and
        // updateDisplayList adjust for the extra null entry.
        adapter.addFooterView(obj, layoutId, convert);
    }

    public void setTitleViewBind(TitleViewBind titleBind) {
        // Inserts the title at index 0, above everything else in the root layout.
        llRootView.addView(titleBind.getTitleView(), 0);
    }

    public void openSlideDelete() {
        // Swiping a row reveals a single delete button, which asks for confirmation before
        // anything is removed. The cast below requires the rows to be RemindContractBean items.
        SwipeHelper swipeHelper = new SwipeHelper(getContext(), recyclerView) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder,
                                                  List<UnderlayButton> underlayButtons) {
                UnderlayButton deleteButton = new UnderlayButton(
                        getContext().getString(R.string.text_shanchu),
                        0,
                        Color.parseColor("#FF3C30"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                RemindContractBean data = (RemindContractBean) contentDataList.get(pos);
                                // A theme value of 0 selects dialog_style; any other value selects
                                // dialog_style_black.
                                new AlertDialog.Builder(getContext(), Global.gThemeSelectValue == 0 ? R.style.dialog_style : R.style.dialog_style_black)
                                        .setTitle(R.string.text_shanchutixing) //设置对话框标题
                                        .setMessage(String.format(getContext().getString(R.string.text_shanchumessage), data.getContractName())) //设置显示的内容
                                        .setPositiveButton(R.string.text_queding, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // On confirmation the row is removed from the list
                                                // and the adapter. The stored reminder is deleted
                                                // under the key combined from exchange number and
                                                // contract number.
                                                contentDataList.remove(pos);
                                                adapter.notifyItemRemoved(pos);
                                                //移除同时 移除数据库数据
                                                RemindUtils.delete(StringUtils.combineString(data.getExchangeNo(), data.getContractNo()));
                                            }
                                        }).setNegativeButton(R.string.text_quxiao, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();// 显示对话框
                            }
                        });
                underlayButtons.add(deleteButton);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(swipeHelper);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private ViewHolder mHolder;
    private Handler mHandler;

    /**
     * Starts a drag on the holder recorded by the last ACTION_DOWN. itemTouchHelper must already
     * exist, which setDragViewId ensures.
     */
    Runnable longpressrunnable = new Runnable() {

        @Override
        public void run() {
            itemTouchHelper.startDrag(mHolder);
            mHandler.removeCallbacks(longpressrunnable);
        }
    };

    private int dragViewId = 0;

    /**
     * Must run before rows are bound, since convert reads dragViewId at bind time. Each call
     * attaches a fresh ItemTouchHelper whose callback reports moves back to this view.
     */
    public void setDragViewId(int dragViewId) {
        this.dragViewId = dragViewId;
        MyItemTouchHelperCallback mCallback = new MyItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(mCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void setDragListener(DragListener<D> dragListener) {
        this.dragListener = dragListener;
    }

    public void setBottomDataAndBind(List<B> dataList, BottomViewBind<B> bottomViewBind, boolean isScreenPortrait) {
        // Data and binder are stored even in landscape. The area is shown and filled only in
        // portrait with a non-empty list.
        this.bottomDataList = dataList;
        this.bottomViewBind = bottomViewBind;
        if (isScreenPortrait && bottomDataList != null && bottomDataList.size() > 0) {
            llMarketList.setVisibility(VISIBLE);
            initBottomButton();
        }
    }

    public void setDisplayDataBind(DisplayDataBind<D> displayDataBind) {
        this.displayDataBind = displayDataBind;
    }

    /**
     * Recolors the root with the current theme background and can be called again after a theme
     * change.
     */
    public void setBackGroundColor() {
        if(llRootView != null){
            llRootView.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color", true));
        }
    }

    /**
     * The row contract: supplies the row layout, a hook when each holder is created, and a bind
     * call with the partial-update flag.
     */
    public interface ContentViewBind<D> {
        int getContentLayoutId();

        void onCreateViewHolder(ViewHolder holder);
        void onViewBind(D data, ViewHolder holder, int position, boolean payloads);
    }

    public interface BottomViewBind<B> {
        void onViewBind(TextView view, B data, int position);
    }

    public interface TitleViewBind {
        View getTitleView();
    }

    /**
     * Receives the shared displayList, which is cleared and refilled on the next window change.
     */
    public interface DisplayDataBind<D> {
        void onDisplayDataListChanged(List<D> displayList);
    }

    /**
     * onMove fires on every swap during a drag. onMoved and onClearView are forwarded from
     * itemSwap and itemOnClear.
     */
    public interface DragListener<D> {
        void onMove(int oldIndex, int newIndex);

        void onMoved(int oldIndex, int newIndex);

        void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    }
}
