/*
 * Shows an option chain as three vertically locked lists: contract columns on the left and right
 * that share one adapter, and a middle market-data grid whose title row scrolls sideways in step
 * with it. setInfoList fills the contract list, builds a parallel list of request codes and one
 * placeholder quote per row, then asks a market feed for quotes on a window of rows that starts at
 * the first visible row. Each scroll that comes to rest asks again. Quotes arrive through the
 * Observer update callback, are posted to a handler, matched to a row by code and written into the
 * quote list at that row's index. startBind and stopBind attach the view to the feeds and detach
 * it, and setShow switches between the call and put presentation.
 */
package com.drateren.newmtrader.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.OptionalDialog;
import com.drateren.arouter.RouterKt;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.OptionConnectedViewLeftAdapter;
import com.drateren.newmtrader.adapter.OptionConnectedViewRightAdapter;
import com.drateren.newmtrader.customview.turbinescrolllist.SyncHorizontalScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so the feeds can push quotes into it, and handles row clicks from both
 * adapters itself.
 */
public class OptionConnectedListView extends FrameLayout implements Observer,
        OnRecyclerViewItemClickListener
{

    /**
     * Kept from the constructor and used for inflation, adapters, resources and the long-click
     * dialog.
     */
    private Context context;

    private RecyclerView rvContentLeft;
    /**
     * The middle list's layout manager decides which rows get quote requests, because all three
     * lists are kept at the same vertical position.
     */
    private RecyclerView rvContentMiddle;
    private RecyclerView rvContentRight;

    private TextView tvTitleLeft;
    private TextView tvTitleRight;
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private SyncHorizontalScrollView hsvTitleMiddle;
    private SyncHorizontalScrollView hsvContentMiddle;
    private LinearLayout llTitleMiddle;

    private ImageView ivLeft;
    private ImageView ivRight;

    /**
     * Parallel to leftContentList: index i holds the quote shown for contract i. setInfoList seeds
     * it with placeholders and the handler replaces entries in place.
     */
    private List<MarketContract> rightContentList;
    /**
     * Backs both rvContentLeft and rvContentRight through the shared leftAdapter.
     */
    private List<ContractInfo> leftContentList;

    private OptionConnectedViewRightAdapter rightAdapter;
    private OptionConnectedViewLeftAdapter leftAdapter;

    /**
     * Layout manager of rvContentMiddle, returned by the helper and kept so setReqMarketListData
     * can read the first visible position.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * Field initializers run after super(context), so getResources() is usable here. setShow
     * indexes greenTitle with the child count built from redTitle, so put_options must have at
     * least as many entries as call_options.
     */
    private String[] greenTitle = getResources().getStringArray(R.array.put_options);
    private String[] redTitle = getResources().getStringArray(R.array.call_options);

    /**
     * Reused buffer holding the contracts of the latest request window. setReqMarketListData
     * clears and refills it on every call.
     */
    private List<ContractInfo> reqMarketedList;
    //参数
    private List<String> ExCodeList;
    private MyHandler myHandler;
    //期货
    private MarketDataFeed marketDataFeed;
    /**
     * Still false while the constructor runs, because init executes before any setter. Only
     * isStockOption(boolean) changes it.
     */
    private boolean isStockOption;
    //股票
    private StockMarketDataFeed stockMarketDataFeed;
    private ImageView ivAlertLeft;
    private ImageView ivAlertRight;
    private View optionLeftLine1;
    private View optionLeftLine2;
    private View optionRightLine1;
    private View optionRightLine2;
    private View optionMiddleLine;
    private LinearLayout llTitleLeft;
    private LinearLayout llTitleRight;
    /**
     * May be null. Each bell click reads it at click time.
     */
    private AfterAlertButtonClick afterAlertButtonClick;

    public OptionConnectedListView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public OptionConnectedListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Registers the view again with the futures feed from init and, once isStockOption has fetched
     * it, the stock feed. Pair it with stopBind.
     */
    public void startBind()
    {
        if (marketDataFeed != null)
        {
            marketDataFeed.addObserver(this);
        }
        if (stockMarketDataFeed != null)
        {
            stockMarketDataFeed.addObserver(this);
        }
    }

    /**
     * Detaches from both feeds. Quote messages already queued on myHandler are still handled after
     * this.
     */
    public void stopBind()
    {
        if (marketDataFeed != null)
        {
            marketDataFeed.deleteObserver(this);
        }
        if (stockMarketDataFeed != null)
        {
            stockMarketDataFeed.deleteObserver(this);
        }
    }

    /**
     * Switches the quote source for later requests. The stock feed is fetched and subscribed only
     * on the first call, and the futures feed is left as it is. Call this before setInfoList,
     * because setInfoList sends a request at once using this flag.
     */
    public void isStockOption(boolean isStockOption)
    {
        this.isStockOption = isStockOption;
        if (stockMarketDataFeed == null)
        {
            stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
            stockMarketDataFeed.addObserver(this);
        }
    }

    private void init()
    {
        // Inflates the layout into this frame. Every findViewById below depends on the ids it
        // contains.
        View.inflate(context, R.layout.layout_option_connectedlist, this);
        rvContentLeft = (RecyclerView) findViewById(R.id.rv_content_left);
        rvContentMiddle = (RecyclerView) findViewById(R.id.rv_content_middle);
        rvContentRight = (RecyclerView) findViewById(R.id.rv_content_right);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        llRight = (LinearLayout) findViewById(R.id.ll_right);
        hsvTitleMiddle = (SyncHorizontalScrollView) findViewById(R.id.hsv_title_middle);
        hsvContentMiddle = (SyncHorizontalScrollView) findViewById(R.id.hsv_content_middle);
        llTitleMiddle = (LinearLayout) findViewById(R.id.ll_title_middle);

        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);

        ivAlertLeft = (ImageView) findViewById(R.id.iv_alert_left);
        ivAlertRight = (ImageView) findViewById(R.id.iv_alert_right);
        optionLeftLine1 = (View) findViewById(R.id.option_left_line1);
        optionLeftLine2 = (View) findViewById(R.id.option_left_line2);
        optionRightLine1 = (View) findViewById(R.id.option_right_line1);
        optionRightLine2 = (View) findViewById(R.id.option_right_line2);
        optionMiddleLine = (View) findViewById(R.id.option_middle_line);
        llTitleLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);


        ActivityUtils.setRecyclerViewVertical(context, rvContentLeft);
        linearLayoutManager = ActivityUtils.setRecyclerViewVertical4(context, rvContentMiddle);
        ActivityUtils.setRecyclerViewVertical(context, rvContentRight);

        // Each middle title column is a fixed 60dp wide and fills the height of the title row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), ViewGroup.LayoutParams
                .MATCH_PARENT);

        // The title row is first built with the call titles. setShow later replaces only the text,
        // never the number of columns.
        for (int i = 0; i < redTitle.length; i++)
        {
            TextView textView = new TextView(context);
            textView.setText(redTitle[i]);
            textView.setTextSize(14);
            textView.setTextColor(ThemeChangeUtil.getColor("market_title_text_color", false));
            textView.setGravity(Gravity.CENTER);

            llTitleMiddle.addView(textView, lp);
        }
        // Each scroll view mirrors the other, so dragging either the titles or the content moves
        // both.
        hsvTitleMiddle.setScrollView(hsvContentMiddle);
        hsvContentMiddle.setScrollView(hsvTitleMiddle);
        viewListener();

        leftContentList = new ArrayList<>();
        rightContentList = new ArrayList<>();
        reqMarketedList = new ArrayList<>();
        ExCodeList = new ArrayList<>();
        // isStockOption is still false at this point, so construction always takes the futures
        // feed branch.
        if (isStockOption)
        {
            stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        }
        else
        {
            marketDataFeed = MarketDataFeedFactory.getInstances();
        }

        // Uses the no-argument Handler constructor, so messages run on the looper of the
        // constructing thread, normally the UI thread.
        myHandler = new MyHandler(this);

        setAdapter();

        // The saved option_look_up flag, true when nothing has been saved, decides whether the
        // grid opens scrolled to its right end.
        Object lookup = SharePrefUtil.get(context, "option_look_up", true);
        if ((boolean) lookup)
        {
            // Widths are zero before the first layout, so the scroll waits for a layout pass. The
            // listener removes itself so it runs only once, and it targets an x equal to the view
            // width to reach the right end.
            hsvContentMiddle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    hsvContentMiddle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    hsvTitleMiddle.smoothScrollTo(hsvTitleMiddle.getWidth(), 0);
                    hsvContentMiddle.smoothScrollTo(hsvContentMiddle.getWidth(), 0);
                }
            });
        }
    }


    //左右两侧共用一个适配器，中间为行情适配器
    private void setAdapter()
    {
        // Both side lists use the same adapter instance and list, so one notify refreshes both.
        // Clicks from either adapter arrive here with a row index into leftContentList, which
        // works because the two content lists are parallel.
        leftAdapter = new OptionConnectedViewLeftAdapter(context, R
                .layout.item_optionview_left, leftContentList);
        leftAdapter.setOnRecyclerViewItemClickListener(this);
        rvContentLeft.setAdapter(leftAdapter);
        rvContentRight.setAdapter(leftAdapter);

        rightAdapter = new OptionConnectedViewRightAdapter(context, R.layout
                .item_optionview_right, rightContentList);
        rightAdapter.setOnRecyclerViewItemClickListener(this);
        rvContentMiddle.setAdapter(rightAdapter);
    }

    private void viewListener()
    {
        // Only a list the user is moving has a non-idle state. The other two are moved with
        // scrollBy, which leaves them idle, so their own onScrolled does not forward the motion
        // back and start a loop.
        rvContentLeft.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                {
                    rvContentMiddle.scrollBy(dx, dy);
                    rvContentRight.scrollBy(dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the dragged list settles, the visible rows have changed, so quotes are
                // requested for the new window.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    setReqMarketListData();
                }
            }
        });

        // Same forwarding as the left list, driving the left and middle lists.
        rvContentRight.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                {
                    rvContentLeft.scrollBy(dx, dy);
                    rvContentMiddle.scrollBy(dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    setReqMarketListData();
                }
            }
        });

        // Same forwarding again, driving both side lists from the middle grid.
        rvContentMiddle.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                {
                    rvContentLeft.scrollBy(dx, dy);
                    rvContentRight.scrollBy(dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    setReqMarketListData();
                }
            }
        });
    }

    /**
     * 设置看涨看跌
     *
     * @param isRightShow
     */
    public void setShow(boolean isRightShow)
    {
        // true shows the call side: call titles, with the middle columns scrolled to their right
        // end. false shows the put side, scrolled back to the start.
        if (isRightShow)
        {
            // Only one side panel is visible at a time, and the two arrow icons swap the same way.
            llLeft.setVisibility(View.GONE);
            llRight.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
            ivLeft.setVisibility(View.VISIBLE);
            // Both adapters are told which side is shown so their rows can switch along with the
            // titles.
            rightAdapter.isRenGou(true);
            leftAdapter.isRenGou(true);
            // Loops over the existing children, which init created from redTitle, and reads each
            // title array by the same index.
            int childCount = llTitleMiddle.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                TextView textView = (TextView) llTitleMiddle.getChildAt(i);
                textView.setText(redTitle[i]);
                textView.setTextColor(ThemeChangeUtil.getColor("market_title_text_color", false));
            }

            // The immediate scroll below covers a layout that is already done. This one-shot
            // listener repeats the scroll after the relayout that the visibility changes cause.
            hsvContentMiddle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    hsvContentMiddle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    hsvTitleMiddle.smoothScrollTo(hsvTitleMiddle.getWidth(), 0);
                    hsvContentMiddle.smoothScrollTo(hsvContentMiddle.getWidth(), 0);
                }
            });

            hsvTitleMiddle.smoothScrollTo(hsvTitleMiddle.getWidth(), 0);
            hsvContentMiddle.smoothScrollTo(hsvContentMiddle.getWidth(), 0);
        }
        else
        {
            llLeft.setVisibility(View.VISIBLE);
            llRight.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.GONE);
            rightAdapter.isRenGou(false);
            leftAdapter.isRenGou(false);
            int childCount = llTitleMiddle.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                TextView textView = (TextView) llTitleMiddle.getChildAt(i);
                textView.setText(greenTitle[i]);
                textView.setTextColor(ThemeChangeUtil.getColor("market_title_text_color", false));
            }

            // The put side always returns the grid and its titles to the left edge.
            hsvTitleMiddle.smoothScrollTo(0, 0);
            hsvContentMiddle.smoothScrollTo(0, 0);
        }

    }

    /**
     * 铃铛显示问题
     *
     * @param isShow true为显示，false为隐藏
     */
    public void setAlertButtonShow(Boolean isShow)
    {
        // The listeners are set again each time the bells are shown. Because the callback is
        // looked up on click, setAlertButtonClick may be called before or after this.
        if (isShow)
        {
            ivAlertLeft.setVisibility(View.VISIBLE);
            ivAlertRight.setVisibility(View.VISIBLE);

            ivAlertLeft.setOnClickListener(view ->
            {
                if (afterAlertButtonClick != null)
                    afterAlertButtonClick.onAlertButtonClick();
            });
            ivAlertRight.setOnClickListener(view ->
            {
                if (afterAlertButtonClick != null)
                    afterAlertButtonClick.onAlertButtonClick();
            });
        }
        else
        {
            // Hiding only changes visibility, and the click listeners stay attached.
            ivAlertLeft.setVisibility(View.GONE);
            ivAlertRight.setVisibility(View.GONE);
        }
    }

    public void setAlertButtonClick(AfterAlertButtonClick e)
    {
        afterAlertButtonClick = e;
    }


    /**
     * A null or empty list clears the view. In that case setReqMarketListData returns early, no
     * request is sent, and the global request lists keep their earlier content.
     */
    public void setInfoList(List<ContractInfo> contractInfos, boolean listToTop)
    {
        leftContentList.clear();
        if (contractInfos != null && !contractInfos.isEmpty())
        {
            leftContentList.addAll(contractInfos);
        }

        // Rebuilt in the same order as leftContentList so row indexes stay aligned for the
        // handler.
        ExCodeList.clear();
        for (int i = 0; i < leftContentList.size(); i++)
        {
            String sub = MarketUtils.getReqContractCode(leftContentList.get(i));
            ExCodeList.add(sub);
        }
        rightContentList.clear();
        // Each placeholder carries only the codes plus FDotNum and FLowerTick, so rows can render
        // before any quote arrives.
        for (int i = 0; i < leftContentList.size(); i++)
        {
            MarketContract m = new MarketContract();
            m.exchangeCode = leftContentList.get(i).getExchangeNo();
            m.code = leftContentList.get(i).getContractNo();
            m.FDotNum = leftContentList.get(i).getFDotNum();
            m.FLowerTick = leftContentList.get(i).getFLowerTick();
            rightContentList.add(m);
        }
        LogUtils.i("setInfoList...", "leftContentList：" + leftContentList.size() +
                "  rightContentList:" + rightContentList.size());

        if (leftAdapter != null)
        {
            leftAdapter.notifyDataSetChanged();
        }

        if (rightAdapter != null)
        {
            rightAdapter.notifyDataSetChanged();
        }
        // smoothScrollToPosition only starts an animation, so the request below still uses the
        // current window. Each list requests again when it settles.
        if (listToTop)
        {
            rvContentLeft.smoothScrollToPosition(0);
            rvContentMiddle.smoothScrollToPosition(0);
            rvContentRight.smoothScrollToPosition(0);
        }
        setReqMarketListData();
    }

    /**
     * Takes up to 21 rows starting at the middle list's first visible position. For example, with
     * 50 contracts and row 10 first, it takes rows 10 to 30, and with 15 contracts and row 3
     * first, it takes rows 3 to 14. A negative position, as before layout, starts at 0. A first
     * position past the end gives an end below start and an empty window.
     */
    private void setReqMarketListData()
    {
        if (leftContentList.isEmpty())
        {
            return;
        }
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        LogUtils.i("setReqMarketListData...", "first:" + first);
        int start = first < 0 ? 0 : first;
        int end = start + 20 > leftContentList.size() - 1 ? leftContentList.size() -
                1 : start + 20;
        LogUtils.i("setReqMarketListData...", "first:" + start + "  end:" +
                end + "  size:" + leftContentList.size());

        reqMarketedList.clear();

        for (int i = start; i <= end; i++)
        {
            reqMarketedList.add(leftContentList.get(i));
        }

        reqMarket();
    }

    /**
     * Rewrites the Global request list for the active market type, replacing whatever was there,
     * and then asks the feed to send. The doreqMarket calls receive only the interval, not the
     * codes.
     */
    private void reqMarket()
    {
        if (isStockOption)
        {
            Global.reqStockMarketMyScollList.clear();
            for (int i = 0; i < reqMarketedList.size(); i++)
            {
                ContractInfo cc = reqMarketedList.get(i);
                {
                    // Null rows and rows with an empty commodity type are skipped, so the request
                    // can hold fewer codes than the window.
                    if (cc == null || CommonUtils.isEmpty(cc.getCommodityType()))
                    {
                        continue;
                    }

                    String exCode = MarketUtils.getReqContractCode(cc);

                    Global.reqStockMarketMyScollList.add(exCode);
                }
            }
            // Nothing is sent when every row in the window was skipped.
            if (stockMarketDataFeed != null && !Global.reqStockMarketMyScollList.isEmpty())
            {
                stockMarketDataFeed
                        .doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        }
        else
        {
            Global.reqMarketMyScollList.clear();
            for (int i = 0; i < reqMarketedList.size(); i++)
            {
                ContractInfo cc = reqMarketedList.get(i);
                {
                    if (cc == null || CommonUtils.isEmpty(cc.getCommodityType()))
                    {
                        continue;
                    }
                    String exCode = MarketUtils.getReqContractCode(cc);
                    Global.reqMarketMyScollList.add(exCode);
                }
            }
            if (marketDataFeed != null && !Global.reqMarketMyScollList.isEmpty())
            {
                // Global.userNewMarket picks the request call, and the new-market path passes "+T"
                // as the type argument.
                if (Global.userNewMarket)
                {
                    marketDataFeed
                            .doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
                }
                else
                {
                    marketDataFeed
                            .doreqMarket(Global.MARKETTIMEINTERVAL);
                }
            }
        }
    }

    /**
     * Contracts whose type is DEFAUTE are not opened, and a toast is shown instead. Otherwise the
     * whole list, without null entries, and the tapped position are stored in Global before the
     * detail screen is launched with PARA_NO_LOGIN set to true.
     */
    @Override
    public void OnRvItemClickListener(int position)
    {
        if (MarketUtils.getType(leftContentList.get(position)) == MarketTpye.DEFAUTE)
        {
            ToastUtil.showShort(R.string.error_shangpinweikaifang);
            return;
        }

        Global.OUT_FUTURES = 2;
        Global.gContractInfoList.clear();
        for (int i = 0; i < leftContentList.size(); i++)
        {
            if (leftContentList.get(i) != null)
            {
                Global.gContractInfoList.add(leftContentList.get(i));
            }
        }
        Global.gContractInfoIndex = position;

        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("PARA_NO_LOGIN", true);
        RouterKt.launchActivity(this, "/shell/ContractDetail3Activity",
                map, postcard -> null);
    }

    /**
     * Applies the same DEFAUTE check as a tap, then opens the dialog for the pressed contract.
     */
    @Override
    public void OnRvItemLongClickListener(int position)
    {
        ContractInfo contract = leftContentList.get(position);
        if (MarketUtils.getType(contract) == MarketTpye.DEFAUTE)
        {
            ToastUtil.showShort(R.string.error_shangpinweikaifang);
            return;
        }

        OptionalDialog.getInstances(context, contract).show();
    }

    /**
     * Runs on whichever thread the feed notifies from. Posting the quote to myHandler ensures the
     * lists and adapter are only touched on the handler's thread. Arguments of any other type are
     * ignored.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        MarketInfo marketInfo;
        if (arg instanceof MarketInfo)
        {
            marketInfo = (MarketInfo) arg;
            if (myHandler != null)
            {
                Message msg = myHandler.obtainMessage();
                msg.what = 1;
                msg.obj = marketInfo;
                myHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Callback shared by both bell icons.
     */
    public interface AfterAlertButtonClick
    {
        void onAlertButtonClick();
    }

    /**
     * Static and holding only a weak reference, so queued quote messages do not keep a detached
     * view alive. A message that arrives after the view is gone is dropped.
     */
    public static class MyHandler extends Handler
    {
        private WeakReference<OptionConnectedListView> weakReference;

        public MyHandler(OptionConnectedListView optionConnectedListView)
        {
            weakReference = new WeakReference<>(optionConnectedListView);
        }

        @Override
        public void handleMessage(@NonNull Message msg)
        {
            if (weakReference.get() == null)
            {
                return;
            }
            OptionConnectedListView view = weakReference.get();
            if (msg.what == 1)
            {
                MarketContract marketContract = (MarketContract) msg.obj;
                if (marketContract == null)
                {
                    return;
                }
                // Looks up the row by joining the exchange code and code with a comma, so a quote
                // only matches when MarketUtils.getReqContractCode built the same text. indexOf
                // returns the first match, so a contract listed twice updates only its first row.
                int index = view.ExCodeList.indexOf(marketContract.exchangeCode + "," +
                        marketContract.code);
                if (index >= 0)
                {
                    // Live data is shown for a futures quote whose exchange is permitted, or for a
                    // stock option when STOCKOPTION permission is held and
                    // Global.isStockOptionOverMaxTerminal is false. Every other case takes the
                    // delayed branch.
                    if ((!view.isStockOption && PermissionUtils.havePermission(marketContract
                            .exchangeCode, true))
                            || (view.isStockOption && PermissionUtils.havePermission
                            ("STOCKOPTION", false) && !Global.isStockOptionOverMaxTerminal))
                    {
                        LogUtils.e("OptionConnectedListView-----1" +
                                "-----handleMessage marketInfo = " + marketContract.getExchangeCode
                                () + "_" + marketContract.getCode() + " CurrentPrice = " +
                                marketContract.getCurrPrice() + " OldClose = " +
                                marketContract.getOldClose());
                        // Copies the contract's FDotNum and FLowerTick onto the incoming record,
                        // so it carries the same values the placeholder had.
                        marketContract.FDotNum =
                                view.leftContentList.get(index).getFDotNum();
                        marketContract.FLowerTick =
                                view.leftContentList.get(index).getFLowerTick();
                        view.rightContentList.set(index, marketContract);
                    }
                    else
                    {
                        // 无行情权限时使用延时行情
                        MarketContract previousMarketData;
                        // The delayed map is keyed by exchange code and code joined with no
                        // separator, unlike ExCodeList. With no entry, a blank record holding only
                        // the codes replaces the row.
                        if (Global.contractDelayMarketMap.containsKey(marketContract
                                .exchangeCode + marketContract.code))
                        {
                            previousMarketData = Global.contractDelayMarketMap.get
                                    (marketContract
                                            .exchangeCode + marketContract.code);
                        }
                        else
                        {
                            previousMarketData = new MarketContract();
                            previousMarketData.exchangeCode = marketContract.exchangeCode;
                            previousMarketData.code = marketContract.code;
                        }
                        LogUtils.e("OptionConnectedListView-----2" +
                                "-----handleMessage marketContract = " + previousMarketData
                                .getExchangeCode() + "_" + previousMarketData.getCode() + " " +
                                "CurrentPrice = " + previousMarketData.getCurrPrice() + " " +
                                "OldClose = " + previousMarketData.getOldClose());
                        // The record taken from the map is changed in place, so the shared map
                        // entry also gains these values.
                        previousMarketData.FDotNum =
                                view.leftContentList.get(index).getFDotNum();
                        previousMarketData.FLowerTick =
                                view.leftContentList.get(index).getFLowerTick();
                        view.rightContentList.set(index, previousMarketData);
                    }
                    // Passing a payload lets the adapter's payload bind refresh just this row.
                    view.rightAdapter.notifyItemChanged(index, new Object());
                }
            }
        }
    }
}
