/*
 * Shows the option chain for one underlying futures contract: a header with that contract's live
 * or delayed quote, two tabs whose choice is kept as isLookUp, three pickers (cycle type, group,
 * expiry date) and a list of option contracts. A drop-down panel with three linked lists
 * (exchange, product name, contract month) edits the show* fields of an OptionShowUtils instance.
 * Pressing OK calls save, may fetch the option list through OptionUtils when needUpdate says so,
 * rebuilds the pickers and list from the true* fields, and re-requests quotes. Both quote feeds
 * notify this activity as an Observer. update packs each quote into a Message for a
 * weak-referenced Handler, which passes it to setPrice. Observers are added in onStart and removed
 * in onStop, and the tab choice persists in shared preferences.
 */
package com.drateren.newmtrader.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.option.OptionShowUtils;
import com.dalverix.android.common.business.option.OptionUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.DelayMarketInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.db.OptionCommodityBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionCommodityDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.market.future.interfuture.DelayMarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.DelayMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.LoadingDialogUtils;
import com.dalverix.android.common.view.popup.AccessPopupWindow;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.drateren.arouter.RouterKt;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.OptionConnectedListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

/**
 * Route path the router uses to open this screen; callers may pass a selection string under the
 * OPTION extra, which initData hands to optionShowUtils.show.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/OptionActivity2")
public class OptionActivity2 extends BaseActivity implements Observer, View.OnClickListener {
    /**
     * Intent extra key read in initData; its value is applied after any first-launch default from
     * defaultSelect.
     */
    public static final String OPTION = "OPTION";
    /**
     * Shared-preference flag set to true once defaultSelect has applied its one-time default
     * exchange, so that default is forced on one launch at most.
     */
    static final String DEFAULT = "OPTION_DEFAULT";
    /**
     * Static, so every instance of this screen shares it: true when tab 0 is selected, false
     * otherwise. It is restored from the option_look_up preference in initData and written back in
     * updateDatas. OptionsDao and the list view receive it to choose which side of the chain to
     * load and show.
     */
    private static boolean isLookUp = true;
    private ImageView ivBack;
    private TextView tvOptionName;
    private TextView tvOptionCode;
    private TextView tvOptionMonth;
    private View llOptionList;
    private View llContent;
    private View optionList;
    private View vCover;
    private RecyclerView rvCode;
    private RecyclerView rvName;
    private RecyclerView rvMonth;
    private TextView tvOk;
    private LinearLayout llContentTop;
    private TextView tvOptionNewPrice;
    private TextView tvOptionFallRose;
    private TextView tvOptionMaxPriceTitle;
    private TextView tvOptionMaxPrice;
    private TextView tvOptionMinPriceTitle;
    private TextView tvOptionMinPrice;
    private TextView tvOptionFillNumTitle;
    private TextView tvOptionFillNum;
    private TextView tvOptionHoldNumTitle;
    private TextView tvOptionHoldNum;
    private OptionConnectedListView optionListview;
    private View flOk;
    private TabLayout tabLayout;
    private TextView tvOptionListExno;
    private TextView tvOptionListNo;
    private TextView tvOptionListName;
    private View OptionLine3;
    private View OptionLine4;
    private View OptionLine5;
    private View OptionLine6;
    private View OptionLine7;
    private View OptionLine8;
    private View OptionLine9;
    private LinearLayout llOptionview;
    private LinearLayout llOptionBack;
    private LinearLayout llOptionType;
    private TextView tvOptionType1;
    private TextView tvOptionType2;
    private TextView tvOptionType3;
    private RelativeLayout rvOptionClose;
    private View mTvOk;
    private View mLlOptionBack;
    private View mTvOptionName;
    private View mTvOptionCode;
    private View mTvOptionMonth;
    private View mLlOptionList;
    private View mRvOptionClose;
    /**
     * Loading dialog shown while checkUpdateOption waits for the option list; it is dismissed on
     * both success and failure.
     */
    private LoadingDialogUtils optionDialog;
    /**
     * True while the selection panel is open or sliding in. hideOptionList sets it false before
     * its animation starts, so onAnimationEnd can tell whether the panel was reopened meanwhile.
     * finish and the toggle both read it.
     */
    private boolean isOpenOption = false;
    /**
     * Backing list of codeAdapter; initData replaces it with the DAO result before the adapter is
     * built, so the adapter holds the new list.
     */
    List<String> codeList = new ArrayList<>();
    /**
     * Backing lists of nameAdapter and monthAdapter; they are cleared and refilled in place
     * because the adapters keep these same references.
     */
    List<String> nameList = new ArrayList<>();
    List<OptionCommodityBean> monthList = new ArrayList<>();
    /**
     * Option contracts shown in optionListview; updateWeekOptionView fills it for the chosen group
     * and then narrows it to one expiry date.
     */
    List<ContractInfo> infoList = new ArrayList<>();
    CommonAdapter<String> codeAdapter;
    CommonAdapter<String> nameAdapter;
    CommonAdapter<OptionCommodityBean> monthAdapter;
    /**
     * Futures contract row for the committed selection, looked up in reqMarketInfo. setPrice needs
     * it for the permission check and decimal settings, and the header click ignores taps while it
     * is null.
     */
    private ContractInfo contractInfo = null;
    private MarketDataFeed marketDataFeed; // 实时行情管理类
    private DelayMarketDataFeed delayMarketDataFeed;
    /**
     * Holds two selections: show* fields edited by the panel's lists, and true* fields that the
     * header, pickers and quote code read. save is called before the true* values are used after
     * OK and on start-up.
     */
    private OptionShowUtils optionShowUtils;
    /**
     * Created together with the activity; onDestroy sets it to null so that update stops posting
     * messages.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Permission state recorded in onStop: 0 before the first stop, 1 if the committed code had
     * permission then, 2 if it did not. onStart calls updateView only when the state has changed,
     * for example a stored 1 with no permission now.
     */
    private int isPermission = 0;
    /**
     * Labels for the first picker from R.array.option_type; optionTypeOneSelected loads monthly
     * groups for index 0 and weekly groups for index 1.
     */
    private String[] tvOptionOneArray;
    /**
     * Groups offered by the second picker, filled by optionTypeOneSelected; each entry is passed
     * as the month argument to OptionsDao.getOptionByWeek.
     */
    private List<String> weekList;
    /**
     * Distinct expiry dates of the current group, in first-seen order; updateWeekOptionView
     * rebuilds it and the third picker offers it.
     */
    private List<String> expiryDateList = new ArrayList<>();
    private TextView tvDelay;
    /**
     * Selected indexes of the three pickers. The popups use them to highlight the current entry,
     * updateDatas reuses the second when the tab changes, and updateWeekOptionView sets the third
     * from its flag.
     */
    private int tvOptionOnePosition;
    private int tvOptionTwoPosition;
    private int tvOptionThreePosition;
    private View tabLeft;
    private View tabRight;
    private LinearLayout llSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        optionDialog = new LoadingDialogUtils(this);
        // bindView must run before initData, which uses the bound views. initData must run before
        // viewListener, so that selecting the saved tab in initData does not yet trigger
        // updateDatas.
        bindView();
        initData();
        viewListener();
        rvCode.setLayoutManager(new LinearLayoutManager(OptionActivity2.this));
        rvName.setLayoutManager(new LinearLayoutManager(OptionActivity2.this));
        rvMonth.setLayoutManager(new LinearLayoutManager(OptionActivity2.this));


    }

    // 期权品种，以及合约code
    private void initData() {
        // Sets up the tabs, the feeds, the three linked selection lists and the three pickers. It
        // then applies the default or intent selection and calls checkUpdateOption, which fills
        // the pickers and the option list.
        ImageView closeImage = findViewById(R.id.iv_close);
        llSubscribe = findViewById(R.id.ll_subscribe);
        closeImage.setOnClickListener(this);
        tvDelay = findViewById(R.id.tv_delay);
        // The tab views are inflated separately and kept in fields so updateView can later toggle
        // each tab's delay badge through these references.
        tabLeft = LayoutInflater.from(this).inflate(R.layout.item_option_tab, null);
        tabRight = LayoutInflater.from(this).inflate(R.layout.item_option_tab, null);
        ((TextView) tabLeft.findViewById(R.id.item_option_tab_name)).setText(getString(R.string.option_tablayout_up));
        ((TextView) tabRight.findViewById(R.id.item_option_tab_name)).setText(getString(R.string.option_tablayout_down));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabLeft));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabRight));
        // Defaults to true when the preference is absent; the cast expects SharePrefUtil to return
        // a Boolean for this key.
        isLookUp = (boolean) SharePrefUtil.get(OptionActivity2.this, "option_look_up", true);

        // No tab listener is registered yet, so this selection only moves the tab and loads no
        // data.
        if (isLookUp) {
            TabLayout.Tab tab2 = tabLayout.getTabAt(0);
            Objects.requireNonNull(tab2).select();
        } else {
            TabLayout.Tab tab2 = tabLayout.getTabAt(1);
            Objects.requireNonNull(tab2).select();
        }
        weekList = new ArrayList<>();

        // Both feeds are obtained here, but this activity observes them only between onStart and
        // onStop.
        marketDataFeed = MarketDataFeedFactory.getInstances();
        delayMarketDataFeed = DelayMarketDataFeedFactory.getInstances();
        optionShowUtils = new OptionShowUtils();

        // Every exchange code that has option products; this assignment replaces the field's empty
        // list before codeAdapter wraps it.
        codeList = AccessDbManager.create(OptionCommodityDao.class).getAllExchangeNo();
        // -->拿到期权品种-->展示到界面
        codeAdapter = new CommonAdapter<String>(OptionActivity2.this, R.layout.item_option_list, codeList) {
            @Override
            protected void convert(ViewHolder holder, final String s, int position, List<Object> payloads) {
                unSelectedItem(holder.itemView);
                if (s.equals(optionShowUtils.showCode))
                    selectedItem(holder.itemView);
                holder.setText(R.id.tv_name, s);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking an exchange cascades. The name list is reloaded and its first
                        // entry selected, then the month list for that name is reloaded and its
                        // first entry becomes showMonth and showBean. The get(0) calls require the
                        // DAO to return at least one name and one month.
                        optionShowUtils.showCode = s;
                        codeAdapter.notifyDataSetChanged();
                        nameList.clear();
                        nameList.addAll(AccessDbManager.create(OptionCommodityDao.class).getAllOptionName(s));
                        optionShowUtils.showName = nameList.get(0);
                        nameAdapter.notifyDataSetChanged();

                        String firstName = nameList.get(0);
                        monthList.clear();
                        monthList.addAll(AccessDbManager.create(OptionCommodityDao.class).getAllOptionMonth(firstName));
                        OptionCommodityBean optionCommodityBean = monthList.get(0);
                        // The month label is whatever follows the product number in the futures
                        // code. For example, futures code ABC2406 with product number ABC splits
                        // into an empty string and 2406, giving 2406. split treats the product
                        // number as a regular expression.
                        String month = optionCommodityBean.getFuturesCode().split(optionCommodityBean.getOptionCommodityNo())[1];
                        optionShowUtils.showMonth = month;
                        optionShowUtils.showBean = optionCommodityBean;
                        monthAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        rvCode.setAdapter(codeAdapter);
        // -->选择期权品种--》拿到香港黄金
        nameAdapter = new CommonAdapter<String>(OptionActivity2.this, R.layout.item_option_list, nameList) {
            @Override
            protected void convert(ViewHolder holder, final String s, int position, List<Object> payloads) {

                unSelectedItem(holder.itemView);
                if (s.equals(optionShowUtils.showName))
                    selectedItem(holder.itemView);
                holder.setText(R.id.tv_name, s);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a product name only reloads the month list and selects its first
                        // month; showCode stays as it is.
                        optionShowUtils.showName = s;
                        nameAdapter.notifyDataSetChanged();
                        monthList.clear();
                        monthList.addAll(AccessDbManager.create(OptionCommodityDao.class).getAllOptionMonth(s));
                        OptionCommodityBean optionCommodityBean = monthList.get(0);
                        String month = optionCommodityBean.getFuturesCode().split(optionCommodityBean.getOptionCommodityNo())[1];
                        optionShowUtils.showMonth = month;
                        optionShowUtils.showBean = optionCommodityBean;
                        monthAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        // --> 选择了香港黄金 --> 对应列表的code和date
        rvName.setAdapter(nameAdapter);
        // -->选择某一个合约
        monthAdapter = new CommonAdapter<OptionCommodityBean>(OptionActivity2.this, R.layout.item_option_list, monthList) {

            @Override
            protected void convert(ViewHolder holder, final OptionCommodityBean s, int position, List<Object> payloads) {
                unSelectedItem(holder.itemView);
                // Derives the label the same way as the exchange click handler. It compares that
                // label, not the bean, with showMonth to decide the highlight.
                final String month = s.getFuturesCode().split(s.getOptionCommodityNo())[1];
                if (month.equals(optionShowUtils.showMonth))
                    selectedItem(holder.itemView);
                holder.setText(R.id.tv_name, month);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the pending selection changes here; nothing is committed until OK
                        // runs onOkClicked.
                        optionShowUtils.showMonth = month;
                        optionShowUtils.showBean = s;
                        monthAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rvMonth.setAdapter(monthAdapter);
        // --> 加载期权默认下标对应的期权按钮数据
        // 获取所有的期权下标
        tvOptionOneArray = getResources().getStringArray(R.array.option_type);
        // tvOptionOnePosition is still 0 here, so the first label is shown; checkUpdateOption
        // later sets index 0 again.
        tvOptionType1.setText(tvOptionOneArray[tvOptionOnePosition]);
        tvOptionType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a popup with one TextView per cycle type, each a third of the window
                // width, and colors the current index. Choosing an entry calls
                // optionTypeOneSelected, which reloads the group and expiry pickers.
                final AccessPopupWindow window = new AccessPopupWindow(OptionActivity2.this);
                for (int i = 0; i < tvOptionOneArray.length; i++) {
                    TextView textView = new TextView(OptionActivity2.this);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getWindowWidth(OptionActivity2.this) / 3, LinearLayout.LayoutParams.WRAP_CONTENT));
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(tvOptionOneArray[i]);
                    if (i == tvOptionOnePosition) {
                        textView.setTextColor(getResources().getColor(R.color.new_text_optional));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.colorGray_333333));
                    }
                    textView.setPadding(DensityUtil.dp2px(OptionActivity2.this, 10), DensityUtil.dp2px(OptionActivity2.this, 10), DensityUtil.dp2px(OptionActivity2.this, 10), DensityUtil.dp2px(OptionActivity2.this, 10));
                    final int finalI = i;
                    textView.setOnClickListener(v1 -> {
                        optionTypeOneSelected(finalI);
                        window.dismiss();
                    });
                    window.addData(textView);
                }
                window.showPopupWindow(R.id.tv_option_type1);
            }
        });


        // -->这里拿到默认选择的合约对应的期权
        // 这里包含了期权月、期权星期什么的
        tvOptionType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when groups exist; with none, the label shows -- and the
                // tap does nothing.
                if (weekList != null && weekList.size() != 0) {
                    final AccessPopupWindow window = new AccessPopupWindow(OptionActivity2.this);
                    for (int i = 0; i < weekList.size(); i++) {
                        TextView textView = new TextView(OptionActivity2.this);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getWindowWidth(OptionActivity2.this) / 3, LinearLayout.LayoutParams.WRAP_CONTENT));
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(weekList.get(i));
                        if (i == tvOptionTwoPosition) {
                            textView.setTextColor(getResources().getColor(R.color.new_text_optional));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.colorGray_333333));
                        }
                        textView.setPadding(DensityUtil.dp2px(OptionActivity2.this, 10), DensityUtil.dp2px(OptionActivity2.this, 10), DensityUtil.dp2px(OptionActivity2.this, 10), DensityUtil.dp2px(OptionActivity2.this, 10));
                        final int finalI = i;
                        textView.setOnClickListener(v1 -> {
                            // Choosing a group resets the expiry choice to the first date by
                            // passing flag 0.
                            tvOptionTwoPosition = finalI;
                            tvOptionType2.setText(weekList.get(finalI));
                            updateWeekOptionView(tvOptionOnePosition == 1, weekList.get(finalI), 0);
                            window.dismiss();
                        });
                        window.addData(textView);
                    }
                    window.showPopupWindow(R.id.tv_option_type2);
                }
            }
        });


        tvOptionType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expiryDateList != null && expiryDateList.size() != 0) {
                    final AccessPopupWindow window = new AccessPopupWindow(OptionActivity2.this);
                    for (int i = 0; i < expiryDateList.size(); i++) {
                        TextView textView = new TextView(OptionActivity2.this);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getWindowWidth(OptionActivity2.this) / 3, LinearLayout.LayoutParams.WRAP_CONTENT));
                        textView.setGravity(Gravity.CENTER);
                        String content = expiryDateList.get(i);
                        // Eight-character dates are shown with dashes. 12345678 becomes 1234-5678
                        // after the insert at 4, then 1234-56-78 after the insert at 7, a position
                        // that counts the first dash.
                        if (content.length() == 8) {
                            StringBuilder sb = new StringBuilder(content);
                            sb.insert(4, "-").insert(7, "-");
                            content = sb.toString();
                        }
                        textView.setText(content);
                        if (i == tvOptionThreePosition) {
                            textView.setTextColor(getResources().getColor(R.color.new_text_optional));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.colorGray_333333));
                        }
                        textView.setPadding(DensityUtil.dp2px(OptionActivity2.this, 10), DensityUtil.dp2px(OptionActivity2.this, 10), DensityUtil.dp2px(OptionActivity2.this, 10), DensityUtil.dp2px(OptionActivity2.this, 10));
                        final int finalI = i;
                        textView.setOnClickListener(v1 -> {
                            // The raw date is set first, and updateWeekOptionView then overwrites
                            // the label with the dashed form. The group is read from
                            // tvOptionTwoPosition, so only the expiry changes.
                            tvOptionType3.setText(expiryDateList.get(finalI));
                            updateWeekOptionView(tvOptionOnePosition == 1, weekList.get(tvOptionTwoPosition), finalI);
                            window.dismiss();
                        });
                        window.addData(textView);
                    }
                    window.showPopupWindow(R.id.tv_option_type3);
                }
            }
        });
        // On a first launch this may select and commit the default exchange and call
        // checkUpdateOption once. The lines below then apply the intent's selection, reload the
        // lists from showCode and showName, and commit and check again.
        defaultSelect();
        String option = getIntent().getStringExtra(OPTION);
        optionShowUtils.show(option);
        resetOptionShow();
        // Resets the header to placeholders before any quote arrives. save runs before
        // checkUpdateOption, which reads trueBean and closes the screen when it is null.
        clearPrice();
        optionShowUtils.save();
        checkUpdateOption();
    }

    private void viewListener() {
        // Tapping the quote header opens the detail screen, after filling the global contract list
        // with only this contract at index 0. Taps are ignored until reqMarketInfo has found
        // contractInfo, and a market type of DEFAUTE only shows a toast.
        llContentTop.setOnClickListener(v -> {
            if (contractInfo == null)
                return;
            if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                ToastUtil.showShort(R.string.error_shangpinweikaifang);
                return;
            }
            Global.OUT_FUTURES = 2;
            Global.gContractInfoList.clear();
            Global.gContractInfoList.add(contractInfo);
            Global.gContractInfoIndex = 0;
            Map<String, Object> map = new ArrayMap<>();
            map.put("PARA_NO_LOGIN", true);
            // The route map carries PARA_NO_LOGIN set to true, and the postcard callback adds
            // nothing.
            RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", map, postcard -> null);
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the position from the layout rather than from the tab argument; here both
                // refer to the newly selected tab.
                updateDatas(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Maps the tab position to isLookUp (0 gives true, any other value false) and persists it. It
     * then reloads the list for the current group, with the expiry reset to the first date. The
     * size check skips the reload when the group list is empty or shorter than the stored index.
     */
    private void updateDatas(int selectedTabPosition) {
        if (selectedTabPosition == 0) {
            isLookUp = true;
        } else {
            isLookUp = false;
        }
        SharePrefUtil.put(OptionActivity2.this, "option_look_up", isLookUp);
        if (weekList != null && weekList.size() > tvOptionTwoPosition) {
            updateWeekOptionView(tvOptionOnePosition == 1, weekList.get(tvOptionTwoPosition), 0);
        }
    }

    /**
     * Runs only when the one-time flag is unset and the exchange list contains the hard-coded
     * code, so later launches keep the user's own choice.
     */
    private void defaultSelect() {
        if (!SharePrefUtil.getBoolean(this, DEFAULT) && codeList.contains("KRX")) {
            selectCode("KRX");
            optionShowUtils.save();
            SharePrefUtil.put(this, DEFAULT, true);
            checkUpdateOption();
        }
    }

    /**
     * Same cascade as tapping an exchange row: selects the code, then the first name and its first
     * month, refreshing each adapter. An empty name or month result from the DAO makes get(0)
     * throw.
     */
    private void selectCode(String code) {
        optionShowUtils.showCode = code;
        codeAdapter.notifyDataSetChanged();
        nameList.clear();
        nameList.addAll(AccessDbManager.create(OptionCommodityDao.class).getAllOptionName(code));
        optionShowUtils.showName = nameList.get(0);
        nameAdapter.notifyDataSetChanged();

        String firstName = nameList.get(0);
        monthList.clear();
        monthList.addAll(AccessDbManager.create(OptionCommodityDao.class).getAllOptionMonth(firstName));
        OptionCommodityBean optionCommodityBean = monthList.get(0);
        String month = optionCommodityBean.getFuturesCode().split(optionCommodityBean.getOptionCommodityNo())[1];
        optionShowUtils.showMonth = month;
        optionShowUtils.showBean = optionCommodityBean;
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the name and month lists from the current showCode and showName without changing any
     * selection, so the highlights follow whatever optionShowUtils holds. It is used after show in
     * initData and after readShow when the panel opens.
     */
    private void resetOptionShow() {
        codeAdapter.notifyDataSetChanged();
        nameList.clear();
        nameList.addAll(AccessDbManager.create(OptionCommodityDao.class).getAllOptionName(optionShowUtils.showCode));
        nameAdapter.notifyDataSetChanged();
        monthList.clear();
        monthList.addAll(AccessDbManager.create(OptionCommodityDao.class).getAllOptionMonth(optionShowUtils.showName));
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * Both helpers set the divider line to transparent, so only the text color marks the selected
     * row.
     */
    private void selectedItem(View view) {
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        View line = view.findViewById(R.id.v_line);
        textView.setTextColor(getResources().getColor(R.color.new_text_optional));
        line.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void unSelectedItem(View view) {
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        View line = view.findViewById(R.id.v_line);
        textView.setTextColor(getResources().getColor(R.color.new_base_text_color));
        line.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Closes the panel and shows the committed code, name and month. It shows each tab's delay
     * badge only when the committed code has no permission, then updates the subscribe banner.
     */
    private void updateView() {
        hideOptionList();
        if (optionShowUtils == null)
            return;
        tvOptionCode.setText(optionShowUtils.trueCode);
        tvOptionName.setText(optionShowUtils.trueName);
        tvOptionMonth.setText(optionShowUtils.trueMonth);

        if (PermissionUtils.havePermission(optionShowUtils.trueCode, true)) {
            tabLeft.findViewById(R.id.item_option_tab_tv_delay).setVisibility(View.GONE);
            tabRight.findViewById(R.id.item_option_tab_tv_delay).setVisibility(View.GONE);
        } else {
            tabLeft.findViewById(R.id.item_option_tab_tv_delay).setVisibility(View.VISIBLE);
            tabRight.findViewById(R.id.item_option_tab_tv_delay).setVisibility(View.VISIBLE);
        }
        WordUtils.isSubscribe(this, optionShowUtils.trueCode, true, llSubscribe);
    }

    /**
     * Loads the option contracts for the committed futures contract, the tab side and the chosen
     * group, then keeps only those of one expiry date. flag indexes the distinct dates in
     * first-seen order: dates A, B, A, C give the list A, B, C, and flag 1 keeps rows whose date
     * contains B. flag must be below the number of distinct dates.
     */
    private void updateWeekOptionView(boolean isWeek, String month, int flag) {
        if (optionShowUtils == null)
            return;
        infoList.clear();
        infoList.addAll(AccessDbManager.create(OptionsDao.class).getOptionByWeek(isWeek,
                optionShowUtils.trueBean.getFuturesCode(), isLookUp, month, optionShowUtils.trueBean.getExchangeNo()));

        tvOptionThreePosition = flag;
        String date = "";
        expiryDateList.clear();
        // With no contracts, the list stays empty, date stays empty and the label becomes --.
        if (!infoList.isEmpty()) {
            expiryDateList.add(infoList.get(0).getExpiryDate());
            for (ContractInfo contractInfo : infoList) {
                if (!expiryDateList.contains(contractInfo.getExpiryDate()))
                    expiryDateList.add(contractInfo.getExpiryDate());
            }
            date = expiryDateList.get(flag);
            List<ContractInfo> contractInfos = new ArrayList<>();
            for (ContractInfo contractInfo : infoList) {
                // Matching uses contains, so a row is kept if its expiry string includes the
                // chosen date.
                if (contractInfo.getExpiryDate().contains(date)) {
                    contractInfos.add(contractInfo);
                }
            }
            infoList.clear();
            if (!contractInfos.isEmpty())
                infoList.addAll(contractInfos);
        }

        // Published globally before the list view gets its data; reqMarketInfo sets the same
        // value.
        Global.reqO2FContract = optionShowUtils.trueBean.getExchangeNo() + "," + optionShowUtils.trueBean.getFuturesCode();
        optionListview.setShow(isLookUp);
        optionListview.setInfoList(infoList, true);
        if (infoList.isEmpty()) {
            tvOptionType3.setText("--");
        } else {
            if (date.length() == 8) {
                StringBuilder sb = new StringBuilder(date);
                sb.insert(4, "-").insert(7, "-");
                date = sb.toString();
            }
            tvOptionType3.setText(date);
        }
    }

    /**
     * OK commits the panel's pending selection. checkUpdateOption then rebuilds the pickers and
     * list, and reqMarketInfo resets the header and requests its quote.
     */
    private void onOkClicked(View view) {
        optionShowUtils.save();
        checkUpdateOption();
        reqMarketInfo();
    }

    // 每次点击的时候检查是否合约需要更新期权列表
    private void checkUpdateOption() {
        // Without a committed contract nothing can be shown, so the screen shows a toast and
        // closes. Because finish is overridden, this only hides the panel if the panel is open.
        if (optionShowUtils.trueBean == null) {
            ToastUtil.showShort(getString(R.string.option_alert3));
            finish();
            return;
        }
        // When OptionUtils reports stale data for this futures code, the list is fetched first
        // behind the loading dialog, and the view is rebuilt in downloaded(). On failure, the
        // dialog closes with a toast and the pickers keep their previous content.
        if (OptionUtils.needUpdate(optionShowUtils.trueBean.getFuturesCode())) {
            optionDialog.showLoadingDialog(null, getString(R.string.text_zhengzaigengxinqiquan));
            OptionUtils.downOptionList(optionShowUtils.trueBean.getFuturesCode(), new OptionUtils.DownOptionsCall() {
                @Override
                public void downloaded() {
                    // After a download, the month list is refreshed and the first picker is forced
                    // back to index 0, as in the branch without a download.
                    optionShowUtils.isDownloaded("");
                    monthAdapter.notifyDataSetChanged();
                    updateView();
                    optionDialog.disMissDialog();
                    tvOptionType1.setText(tvOptionOneArray[0]);
                    optionTypeOneSelected(0);
                }

                @Override
                public void downFail(String msg) {
                    ToastUtil.showShort(getString(R.string.error_gengxinqiquanshibai) + msg);
                    optionDialog.disMissDialog();
                }
            });
        } else {
            updateView();
            tvOptionType1.setText(tvOptionOneArray[0]);
            optionTypeOneSelected(0);
        }
    }


    /**
     * The back row calls finish, which closes only the panel while it is open. Every header label
     * and the close area toggle the panel.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_option_back:
                finish();
                break;
            case R.id.tv_option_code:
            case R.id.tv_option_month:
            case R.id.tv_option_name:
            case R.id.rv_option_close:
            case R.id.ll_option_list:
                showOrHideOptionList();
                break;
        }
    }

    private void showOrHideOptionList() {
        if (isOpenOption) {
            hideOptionList();
        } else {
            showOptionList();
        }
    }


    /**
     * Each start adds this activity to both feeds, resumes the list view's binding and requests
     * quotes again. It then refreshes the view if permission for the committed code changed while
     * the screen was stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 需要持续连接的
        if (marketDataFeed != null) {
            marketDataFeed.addObserver(this);
        }
        if (delayMarketDataFeed != null) {
            delayMarketDataFeed.addObserver(this);
        }
        optionListview.startBind();
        reqMarketInfo();
        if (isPermission != 0) {
            if (isPermission == 1) {
                if (!PermissionUtils.havePermission(optionShowUtils.trueCode, true)) {
                    updateView();
                }
            } else if (isPermission == 2) {
                if (PermissionUtils.havePermission(optionShowUtils.trueCode, true)) {
                    updateView();
                }
            }
        }
    }

    /**
     * Mirrors onStart: leaves both feeds, stops the list view, then records the current permission
     * so the next onStart can detect a change.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (marketDataFeed != null) {
            marketDataFeed.deleteObserver(this);
        }
        if (delayMarketDataFeed != null) {
            delayMarketDataFeed.deleteObserver(this);
        }
        optionListview.stopBind();
        if (PermissionUtils.havePermission(optionShowUtils.trueCode, true)) {
            isPermission = 1;
        } else {
            isPermission = 2;
        }
    }

    /**
     * With the handler set to null, update skips posting; messages already queued still reach
     * handleMessage, which reaches the activity through a weak reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    /**
     * Back navigation and finish calls first close an open panel; only a call made while the panel
     * is closed ends the activity.
     */
    @Override
    public void finish() {
        if (isOpenOption) {
            hideOptionList();
            return;
        }
        super.finish();
    }

    /**
     * Calls readShow and reloads the lists, then slides the panel down from minus its measured
     * height over 300 ms. The close area and back icon are hidden while the panel is open. A
     * second call while open, or a call before optionShowUtils exists, does nothing.
     */
    private void showOptionList() {
        if (isOpenOption || optionShowUtils == null)
            return;
        if (rvOptionClose != null) {
            rvOptionClose.setVisibility(View.INVISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
        }
        optionShowUtils.readShow();
        resetOptionShow();
        isOpenOption = true;
        optionList.setVisibility(View.VISIBLE);
        final TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, -optionList.getMeasuredHeight(), 0);
        mHiddenAction.setDuration(300);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The cover is tinted when the slide starts, but its click listener is attached
                // only when the slide ends, so a tap during the animation does not toggle the
                // panel.
                vCover.setBackgroundColor(Color.parseColor("#88000000"));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOrHideOptionList();
                    }
                });
                // The empty listener makes flOk clickable, so taps on it are consumed there and go
                // no further.
                flOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        optionList.startAnimation(mHiddenAction);
    }

    /**
     * Reverse of showOptionList: restores the close area and back icon, slides the panel up by its
     * measured height and resets the cover color.
     */
    private void hideOptionList() {
        if (!isOpenOption)
            return;
        if (rvOptionClose != null) {
            rvOptionClose.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
        }
        isOpenOption = false;
        final TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0, -optionList.getMeasuredHeight());
        mHiddenAction.setDuration(300);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                vCover.setBackgroundColor(Color.parseColor("#00000000"));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden only if it was not reopened during the 300 ms slide, while
                // the cover and OK listeners are removed in either case.
                if (!isOpenOption) {
                    optionList.setVisibility(View.GONE);
                }
                vCover.setOnClickListener(null);
                flOk.setOnClickListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        optionList.startAnimation(mHiddenAction);
    }

    // 请求行情数据
    private void reqMarketInfo() {
        // Clears the header and publishes the committed exchange and futures code globally. It
        // looks up the futures row by the combined key into contractInfo. Then it asks the
        // real-time feed for quotes, using the single-type request or the full request according
        // to Global.userNewMarket.
        clearPrice();
        String exchangeNo = optionShowUtils.trueBean.getExchangeNo();
        String futuresCode = optionShowUtils.trueBean.getFuturesCode();
        Global.reqO2FContract = exchangeNo + "," + futuresCode;
        String key = StringUtils.combineString(exchangeNo, futuresCode);
        contractInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(key);
        if (marketDataFeed != null) {
            if (Global.userNewMarket) {
                marketDataFeed.doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
            } else {
                marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        }
    }

    /**
     * Either feed calls this. A real-time MarketInfo becomes message 1, a DelayMarketInfo becomes
     * message 2, and other types are dropped. The Handler delivers the message on the thread that
     * created it, the one that built the activity, so setPrice touches views there.
     */
    @Override
    public void update(Observable observable, Object data) {
        // 消息传值
        Message message = new Message();
        message.obj = data;

        if (data instanceof MarketInfo) {
            if (handler != null) {
                message.what = 1;
                handler.sendMessage(message);
            }
        } else if (data instanceof DelayMarketInfo) {
            if (handler != null) {
                message.what = 2;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Resets all six quote fields to placeholders in the theme's base text color; getContractName
     * also receives -- as its price, together with the delay label.
     */
    private void clearPrice() {
        tvOptionNewPrice.setText("--");
        WordUtils.getContractName(OptionActivity2.this, optionShowUtils.trueCode, true, tvOptionNewPrice, "--", tvDelay);
        tvOptionFallRose.setText("-- --");
        tvOptionMaxPrice.setText("--");
        tvOptionMinPrice.setText("--");
        tvOptionFillNum.setText("--");
        tvOptionHoldNum.setText("--");

        tvOptionNewPrice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvOptionFallRose.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvOptionMaxPrice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvOptionMinPrice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvOptionFillNum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvOptionHoldNum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
    }

    // 改变显示数字的颜色
    private void setPrice(final MarketContract info) {
        // Two cases update the header: with permission, a non-null real-time quote; without
        // permission, a null info, which makes it use the delayed quote cached in
        // Global.contractDelayMarketMap under the exchange and contract number. Any other
        // combination, or a quote with an empty current price, leaves the header unchanged.
        if (contractInfo == null)
            return;
        if (PermissionUtils.havePermission(contractInfo, true)) {
            if (info == null)
                return;
            String currentPrice = info.getCurrPrice();
            if (CommonUtils.isEmpty(currentPrice)) {
                return;
            }
            // The contract's decimal places and tick size are copied onto the quote before its
            // text and color getters are read.
            info.FDotNum = contractInfo.getFDotNum();
            info.FLowerTick = contractInfo.getFLowerTick();
            tvOptionNewPrice.setText(currentPrice);
            WordUtils.getContractName(OptionActivity2.this, optionShowUtils.trueCode, true, tvOptionNewPrice, currentPrice, tvDelay);
            tvOptionFallRose.setText(String.format("%s %s", info.getFallrise(), info.getRose()));
            tvOptionMaxPrice.setText(CommonUtils.isEmpty(info.high) ? "--" : info.high);
            tvOptionMinPrice.setText(CommonUtils.isEmpty(info.low) ? "--" : info.low);
            tvOptionFillNum.setText(CommonUtils.isEmpty(info.filledNum) ? "--" : info.filledNum);
            tvOptionHoldNum.setText(CommonUtils.isEmpty(info.holdNum) ? "--" : info.holdNum);

            // A single color from getColorByPrice, based on the current price, is applied to the
            // price fields.
            int defaultColor = info.getColorByPrice(getBaseContext(), currentPrice);
            tvOptionNewPrice.setTextColor(defaultColor);
            tvOptionFallRose.setTextColor(defaultColor);
            tvOptionMaxPrice.setTextColor(defaultColor);
            tvOptionMinPrice.setTextColor(defaultColor);
            tvOptionMaxPrice.setTextColor(defaultColor);
            tvOptionMinPrice.setTextColor(defaultColor);
        } else if (!PermissionUtils.havePermission(contractInfo, true) && info == null) {
            MarketContract marketContract = null;
            if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                marketContract = Global.contractDelayMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            }
            if (marketContract == null)
                return;
            LogUtils.e("OptionActivity2----------setPrice info = " + marketContract.getExchangeCode() + "_" + marketContract.getCode()
                    + " CurrentPrice = " + marketContract.getCurrPrice() + " OldClose = " + marketContract.getOldClose());
            String currentPrice = marketContract.getCurrPrice();
            if (CommonUtils.isEmpty(currentPrice)) {
                return;
            }

            marketContract.FDotNum = contractInfo.getFDotNum();
            marketContract.FLowerTick = contractInfo.getFLowerTick();
            tvOptionNewPrice.setText(currentPrice);
            WordUtils.getContractName(OptionActivity2.this, optionShowUtils.trueCode, true, tvOptionNewPrice, currentPrice, tvDelay);
            tvOptionFallRose.setText(String.format("%s %s", marketContract.getFallrise(), marketContract.getRose()));
            tvOptionMaxPrice.setText(CommonUtils.isEmpty(marketContract.high) ? "--" : marketContract.high);
            tvOptionMinPrice.setText(CommonUtils.isEmpty(marketContract.low) ? "--" : marketContract.low);
            tvOptionFillNum.setText(CommonUtils.isEmpty(marketContract.filledNum) ? "--" : marketContract.filledNum);
            tvOptionHoldNum.setText(CommonUtils.isEmpty(marketContract.holdNum) ? "--" : marketContract.holdNum);

            int defaultColor = marketContract.getColorByPrice(getBaseContext(), currentPrice);
            tvOptionNewPrice.setTextColor(defaultColor);
            tvOptionFallRose.setTextColor(defaultColor);
            tvOptionMaxPrice.setTextColor(defaultColor);
            tvOptionMinPrice.setTextColor(defaultColor);
            tvOptionMaxPrice.setTextColor(defaultColor);
            tvOptionMinPrice.setTextColor(defaultColor);
        }
    }

    // 这个算是弱引用的Handler写法 --》 防止内存泄露的
    private static class MyHandler extends Handler {

        /**
         * Weak, so that a queued message does not keep a finished activity reachable;
         * handleMessage returns once the reference is cleared.
         */
        private WeakReference<OptionActivity2> weakReference;

        MyHandler(OptionActivity2 optionActivity2) {
            weakReference = new WeakReference<>(optionActivity2);
        }

        /**
         * Both cases drop quotes for any code other than the committed futures code. Case 1 passes
         * the real-time quote to setPrice. Case 2 uses the message only to trigger setPrice(null),
         * which reads the delayed cache. setPrice runs only when vCover is bound.
         */
        @Override
        public void handleMessage(Message msg) {
            OptionActivity2 activity = weakReference.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case 1:// 即时行情
                    MarketContract info = (MarketContract) msg.obj;
                    if (info == null)
                        return;
                    if (activity.optionShowUtils.trueBean == null)
                        return;
                    if (!info.getCode().equals(activity.optionShowUtils.trueBean.getFuturesCode()))
                        return;
                    if (activity.vCover != null) {
                        activity.setPrice(info);
                    }
                    break;
                case 2:// 延时行情
                    DelayMarketInfo marketInfo = ((DelayMarketInfo) msg.obj);
                    if (marketInfo == null) return;
                    String exchangeCode = marketInfo.getMarketInfo().getExchangeCode();
                    String code = marketInfo.getMarketInfo().getCode();
                    LogUtils.e("OptionActivity2...handleMessage..." + exchangeCode + "   " + code);
                    if (activity.optionShowUtils.trueBean == null)
                        return;
                    if (!code.equals(activity.optionShowUtils.trueBean.getFuturesCode()))
                        return;
                    if (activity.vCover != null) {
                        activity.setPrice(null);
                    }
                    break;
            }
        }
    }

    /**
     * Only the subscribe banner's close icon is routed here; it hands the banner to
     * WordUtils.setSubscribe.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            WordUtils.setSubscribe(getApplicationContext(), llSubscribe);
        }
    }

    /**
     * Looks up every view and wires the header and panel clicks. Several views are fetched twice:
     * once into a typed field and once into an m-prefixed View that is used only for its listener.
     */
    private void bindView() {
        llOptionview = (LinearLayout) findViewById(R.id.ll_optionview);
        llOptionBack = (LinearLayout) findViewById(R.id.ll_option_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvOptionName = (TextView) findViewById(R.id.tv_option_name);
        tvOptionCode = (TextView) findViewById(R.id.tv_option_code);
        tvOptionMonth = (TextView) findViewById(R.id.tv_option_month);
        llOptionList = findViewById(R.id.ll_option_list);
        llContent = findViewById(R.id.ll_content);
        optionList = findViewById(R.id.option_list);
        vCover = findViewById(R.id.v_cover);
        rvCode = (RecyclerView) findViewById(R.id.rv_code);
        rvName = (RecyclerView) findViewById(R.id.rv_name);
        rvMonth = (RecyclerView) findViewById(R.id.rv_month);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        llContentTop = (LinearLayout) findViewById(R.id.ll_content_top);
        tvOptionNewPrice = (TextView) findViewById(R.id.tv_option_new_price);
        tvOptionFallRose = (TextView) findViewById(R.id.tv_option_fallrose);
        tvOptionMaxPriceTitle = (TextView) findViewById(R.id.tv_option_max_price_title);
        tvOptionMaxPrice = (TextView) findViewById(R.id.tv_option_max_price);
        tvOptionMinPriceTitle = (TextView) findViewById(R.id.tv_option_min_price_title);
        tvOptionMinPrice = (TextView) findViewById(R.id.tv_option_min_price);
        tvOptionFillNumTitle = (TextView) findViewById(R.id.tv_option_fillnum_title);
        tvOptionFillNum = (TextView) findViewById(R.id.tv_option_fillnum);
        tvOptionHoldNumTitle = (TextView) findViewById(R.id.tv_option_holdnum_title);
        tvOptionHoldNum = (TextView) findViewById(R.id.tv_option_holdnum);
        optionListview = (OptionConnectedListView) findViewById(R.id.option_listview);
        flOk = findViewById(R.id.fl_ok);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tvOptionListExno = (TextView) findViewById(R.id.tv_option_list_exno);
        tvOptionListNo = (TextView) findViewById(R.id.tv_option_list_no);
        tvOptionListName = (TextView) findViewById(R.id.tv_option_list_name);
        OptionLine3 = (View) findViewById(R.id.option_line3);
        OptionLine4 = (View) findViewById(R.id.option_line4);
        OptionLine5 = (View) findViewById(R.id.option_line5);
        OptionLine6 = (View) findViewById(R.id.option_line6);
        OptionLine7 = (View) findViewById(R.id.option_line7);
        OptionLine8 = (View) findViewById(R.id.option_line8);
        OptionLine9 = (View) findViewById(R.id.option_line9);
        llOptionType = (LinearLayout) findViewById(R.id.ll_option_type);
        tvOptionType1 = (TextView) findViewById(R.id.tv_option_type1);
        tvOptionType2 = (TextView) findViewById(R.id.tv_option_type2);
        tvOptionType3 = (TextView) findViewById(R.id.tv_option_type3);
        rvOptionClose = (RelativeLayout) findViewById(R.id.rv_option_close);


        // OK goes to onOkClicked; every other listener wired here goes to onViewClicked.
        mTvOk = (View) findViewById(R.id.tv_ok);
        mTvOk.setOnClickListener(view -> onOkClicked(view));
        mLlOptionBack = (View) findViewById(R.id.ll_option_back);
        mLlOptionBack.setOnClickListener(view -> onViewClicked(view));
        mTvOptionName = (View) findViewById(R.id.tv_option_name);
        mTvOptionName.setOnClickListener(view -> onViewClicked(view));
        mTvOptionCode = (View) findViewById(R.id.tv_option_code);
        mTvOptionCode.setOnClickListener(view -> onViewClicked(view));
        mTvOptionMonth = (View) findViewById(R.id.tv_option_month);
        mTvOptionMonth.setOnClickListener(view -> onViewClicked(view));
        mLlOptionList = (View) findViewById(R.id.ll_option_list);
        mLlOptionList.setOnClickListener(view -> onViewClicked(view));
        mRvOptionClose = (View) findViewById(R.id.rv_option_close);
        mRvOptionClose.setOnClickListener(view -> onViewClicked(view));
    }


    /**
     * 当前主题模式为白色时返回白色布局，否则返回黑色布局
     */
    private int getSpinnerShowLayout() {
        if (Global.gThemeSelectValue == 0) {
            return R.layout.spinnerlayout_centergravity;
        } else {
            return R.layout.spinnerlayout_centergravity_black;
        }
    }

    /**
     * Same theme rule as getSpinnerShowLayout, applied to the item layout.
     */
    private int getSpinnerItemLayout() {
        if (Global.gThemeSelectValue == 0) {
            return R.layout.sp_screener_item;
        } else {
            return R.layout.sp_screener_item_black;
        }
    }

    /**
     * Layout this screen supplies to BaseActivity; the IDs that bindView looks up come from it.
     */
    @Override
    protected int layoutId() {
        return R.layout.activity_option2;
    }


    /**
     * Sets the cycle type, loads its groups for the committed futures contract and exchange, and
     * selects the first group, which loads the list for that group's first expiry. weekList and
     * expiryDateList are cleared first. An index other than 0 or 1 leaves months null, so the
     * pickers and list are emptied and the second label shows --.
     */
    private void optionTypeOneSelected(int index) {
        List<String> months = null;
        tvOptionOnePosition = index;
        tvOptionType1.setText(tvOptionOneArray[index]);
        if (index == 0) {//月
            months = AccessDbManager.create(OptionsDao.class).getMonthListByMonth(optionShowUtils.trueBean.getFuturesCode(), optionShowUtils.trueBean.getExchangeNo());
        } else if (1 == index) {//周
            months = AccessDbManager.create(OptionsDao.class).getWeekListByMonth(optionShowUtils.trueBean.getFuturesCode(), optionShowUtils.trueBean.getExchangeNo());
        }
        weekList.clear();
        expiryDateList.clear();
        if (months != null && !months.isEmpty()) {
            weekList.addAll(months);
        } else {
            tvOptionType3.setText("--");
            infoList.clear();
            optionListview.setInfoList(infoList, true);
        }

        if (!weekList.isEmpty()) {
            tvOptionTwoPosition = 0;
            tvOptionType2.setText(weekList.get(tvOptionTwoPosition));
            // isWeek is true only for index 1, the weekly cycle.
            updateWeekOptionView(tvOptionOnePosition == 1, weekList.get(tvOptionTwoPosition), 0);
        } else {
            tvOptionType2.setText("--");
        }
    }
}
