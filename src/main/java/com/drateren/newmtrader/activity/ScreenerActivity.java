/*
 * Builds and edits a stock-screening scheme held in one StockPickConditionEntity: a market, an
 * optional plate, descriptive ranges, financial choices and MA/EMA/KDJ/RSI/MACD/BOLL settings.
 * onCreate binds views, reads the new-or-edit mode, loads or creates the entity, restores the
 * market and then attaches the spinner listeners. After that, clicks, activity results and two
 * EventBus handlers all change that same entity object, which the grid adapters also hold. Each
 * change calls setIsEdited, and checkSave reads that flag on exit. Saving writes the entity as
 * Gson JSON into a StockPickBean through StockPickDao.
 */
package com.drateren.newmtrader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.businessmodel.http.entity.StockPickConditionEntity;
import com.dalverix.android.common.db.beandao.PlateDao;
import com.dalverix.android.common.db.beandao.StockPickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.RegexUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.FullyGridLayoutManager;
import com.dalverix.android.common.view.GridDividerItemDecoration;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dialog.ScreenerInputPopupDialog;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.google.gson.Gson;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.DescriptiveGridAdapter;
import com.drateren.newmtrader.adapter.FinancialGridAdapter;
import com.drateren.newmtrader.adapter.HkStockPlateGridAdapter;
import com.drateren.newmtrader.customview.ScreenerPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under an ARouter path, so it can be opened by route as well as by Intent. It receives
 * item clicks from both the descriptive grid adapter and the financial grid adapter.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/ScreenerActivity")
public class ScreenerActivity extends BaseActivity implements DescriptiveGridAdapter.DescriptiveGridItemClick, FinancialGridAdapter.FinancialGridItemClick {

    /**
     * Exchange code that picks the first market for a new scheme. setAdapter treats null as HKEX,
     * and a code outside the six it checks selects no market there.
     */
    String name;
    /**
     * True when creating a scheme and false when editing the StockPickBean passed in. It is read
     * from the "type" extra with a default of true, and most save, restore and plate-clearing
     * branches fork on it.
     */
    private boolean type;

    /**
     * The single condition object that all edits write into. The same instance is given to the
     * descriptive and financial adapters, put on intents and serialized on save, so replacing it
     * after setAdapter would leave the adapters reading the old one.
     */
    private StockPickConditionEntity stockPickConditionEntity;
    /**
     * Latest text of the scheme-name field. The watcher in generateEditView updates it after every
     * change, and the name dialog checks it on confirm.
     */
    private String nameToEdit;
    /**
     * Only set in edit mode. initData parses its condition JSON, and both save paths overwrite
     * that JSON before writing the bean back.
     */
    private StockPickBean stockPickBean;

    private Gson gson;
    /**
     * Reused list that holds the chosen plate id. onActivityResult gives this same list to the
     * entity, so clearing the entity's plate ids later also empties this list.
     */
    private List<Integer> plateIdsList;

    /**
     * Each inner list is one MA or EMA comparison row in the order [left period, right period,
     * relation code], as built by setData. Each SetTypeInScreener event clears and refills both
     * outer lists, and they are set on the entity as the same instances.
     */
    private List<List<Integer>> paramMa;
    private List<List<Integer>> paramEma;
    private List<Integer> list1;

    /**
     * Spinner index of the current market, 0 to 5. resetPlate disables plate picking for 4 and 5.
     */
    private int currentTypePosition;//当前的市场

    /**
     * technicalType keeps the report index passed to setTechnicalType. intervalType keeps the
     * value that setFinancialType maps its index to.
     */
    private int technicalType;
    private int intervalType;
    private int durationNum;

    /**
     * Full label lists loaded from string arrays in initView. Arrays.asList makes them fixed-size:
     * set works, and onActivityResult rewrites financial labels that way, but add or remove would
     * throw.
     */
    private List<String> descriptiveList;
    private DescriptiveGridAdapter descriptiveAdapter;
    private List<String> financialList;
    private FinancialGridAdapter financialAdapter;
    private List<String> technicalList;
    private HkStockPlateGridAdapter technicalAdapter;

    /**
     * What the three adapters actually display: empty while a section is collapsed, or a copy of
     * the matching full list while it is expanded. The zoom methods clear and refill these same
     * instances before notifying, so they must never be reassigned.
     */
    private List<String> zoomDescriptiveList;
    private List<String> zoomFinancialList;
    private List<String> zoomTechnicalList;

    /**
     * Set to true when the all/mine selector is at index 1. The check button passes it on as
     * "lookMyChoose".
     */
    private boolean onlyLookMyChoose;

    /**
     * Request codes that let onActivityResult tell the plate picker (0) apart from the financial
     * picker (FROM_FINANCIAL_REQUESTCODE, 1).
     */
    private final int FROM_PLATE_REQUESTCODE = 0;
    private String plate;
    private List<String> plateList;
    /**
     * Cell captured by the last descriptive click. eventBusMain and its label helpers write into
     * tvTitle and tvContent, so the range shows on whichever descriptive cell was tapped most
     * recently.
     */
    private ViewHolder viewHolder;

    private TextView tvTitle;
    private TextView tvContent;

    /**
     * Captured by the last financial click. The text of tvContent2 goes to SetFinancialActivity as
     * the current choice.
     */
    private TextView tvTitle2;
    private TextView tvContent2;

    private ScreenerPopupWindow screenerPopupWindow;
    private final int FROM_FINANCIAL_REQUESTCODE = 1;
    /**
     * Values read back from SetFinancialActivity: the chosen item and the index of the financial
     * label to rewrite.
     */
    private String chooseItem;
    private String[] financialNameParts;
    /**
     * Plate id, not a list index, looked up from the chosen plate name and converted to int.
     */
    private int platePosition;
    private int choosePsition;
    private ViewHolder holder;
    private ScreenerInputPopupDialog screenerInputPopupWindow;
    /**
     * Guards the first market restore in edit mode; see the market spinner's listener.
     */
    private boolean isFirstTime = true;
    /**
     * setIsEdited sets it on any scheme change, and nothing in this class clears it. checkSave
     * asks about saving only when it is true.
     */
    private boolean isEdited = false;
    private LinearLayout llScreener;
    private RelativeLayout rlActionbar;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private TextView tvActionbarRight;
    private NestedScrollView nsvScreener;
    private LinearLayout llTop;
    private RelativeLayout llTopLeft;
    private Spinner spStock;
    private RelativeLayout llTopMiddle;
    private TextView tvPlate;
    private RelativeLayout llTopRight;
    private Spinner spAllStock;
    private LinearLayout llDescriptive;
    private RelativeLayout rlDescriptive;
    private TextView tvDescriptive;
    private ImageView ivDescriptive;
    private View line1;
    private RecyclerView rvDescriptive;
    private LinearLayout llFinancial;
    private RelativeLayout rlFinancial;
    private TextView tvFinancial;
    private ImageView ivFinancial;
    private View line2;
    private RelativeLayout rlFinancialTitle;
    private TextView tvDay;
    private TextView tvWeek;
    private TextView tvMonth;
    private View line3;
    private RecyclerView rvFinancial;
    private LinearLayout llTechnical;
    private RelativeLayout rlTechnical;
    private TextView tvTechnical;
    private ImageView ivTechnical;
    private View line4;
    private RelativeLayout rlTechnicalTitle;
    private TextView tvNianbao;
    private TextView tvZhongbao;
    private TextView tvJibao;
    private View line5;
    private RecyclerView rvTechnical;
    private LinearLayout llCheck;
    private View line6;
    private Button btCheck;
    private TextView tvStock;
    private TextView tvAllStock;
    /**
     * These point at the same views as some typed fields above. bindView looks them up again only
     * to attach click listeners that forward to onViewClicked.
     */
    private View mRlDescriptive;
    private View mRlFinancial;
    private View mRlTechnical;
    private View mBtCheck;
    private View mTvDay;
    private View mTvWeek;
    private View mTvMonth;
    private View mTvNianbao;
    private View mTvZhongbao;
    private View mTvJibao;
    private View mLlTopLeft;
    private View mIvActionbarLeft;
    private View mTvActionbarRight;
    private View mLlTopMiddle;
    private View mLlTopRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. bindView must fill the view fields before initView configures them.
        // initData must create the entity and seed the display lists before setAdapter gives both
        // to the adapters and restores the market. The spinner listeners are attached only after
        // that restore.
        super.onCreate(savedInstanceState);
        bindView(this);
        initView();
        initData();
        setAdapter();
        viewListener();
        setViewsColor();
    }

    private void initView() {
        // A missing extra means a new scheme.
        type = getIntent().getBooleanExtra("type", true);

        gson = new Gson();
        plateIdsList = new ArrayList<>();
        paramMa = new ArrayList<>();
        paramEma = new ArrayList<>();
        // These lists are fixed-size (see the field comments). The technical labels come from the
        // technical_ist array.
        descriptiveList = Arrays.asList(getResources().getStringArray(R.array.descriptive_list));
        financialList = Arrays.asList(getResources().getStringArray(R.array.financial_list));
        technicalList = Arrays.asList(getResources().getStringArray(R.array.technical_ist));
        zoomDescriptiveList = new ArrayList<>();
        zoomFinancialList = new ArrayList<>();
        zoomTechnicalList = new ArrayList<>();

        // Each of the three grids uses three columns.
        FullyGridLayoutManager descriptiveGridLayoutManager = new FullyGridLayoutManager(this, 3);
        FullyGridLayoutManager financialGridLayoutManager = new FullyGridLayoutManager(this, 3);
        FullyGridLayoutManager technicalGridLayoutManager = new FullyGridLayoutManager(this, 3);

        rvDescriptive.setLayoutManager(descriptiveGridLayoutManager);
        rvDescriptive.setItemAnimator(new DefaultItemAnimator());
        rvDescriptive.addItemDecoration(new GridDividerItemDecoration());
        rvFinancial.setLayoutManager(financialGridLayoutManager);
        rvFinancial.setItemAnimator(new DefaultItemAnimator());
        rvFinancial.addItemDecoration(new GridDividerItemDecoration());
        rvTechnical.setLayoutManager(technicalGridLayoutManager);
        rvTechnical.setItemAnimator(new DefaultItemAnimator());
        rvTechnical.addItemDecoration(new GridDividerItemDecoration());

        // The result is OK from the start, so the caller gets RESULT_OK on whichever path finishes
        // the activity, unless it is set again later.
        setResult(Activity.RESULT_OK);

        // Each top label is capped at a third of the window minus a margin. For example, on a
        // 1080-px window where 25dp is 75px and 35dp is 105px, tvStock and tvAllStock are capped
        // at 360 - 75 = 285px and tvPlate at 360 - 105 = 255px.
        tvStock.setMaxWidth((DensityUtil.getWindowWidth(this) / 3) - DensityUtil.dp2px(this, 25));
        tvPlate.setMaxWidth((DensityUtil.getWindowWidth(this) / 3) - DensityUtil.dp2px(this, 35));
        tvAllStock.setMaxWidth((DensityUtil.getWindowWidth(this) / 3) - DensityUtil.dp2px(this, 25));
    }

    private void initData() {
        if (type) {//新建
            stockPickConditionEntity = new StockPickConditionEntity();
        } else {//编辑
            // Edit mode needs the stockPickBean extra. Its condition is the Gson JSON of a
            // StockPickConditionEntity.
            stockPickBean = (StockPickBean) this.getIntent().getSerializableExtra("stockPickBean");
            stockPickConditionEntity = gson.fromJson(stockPickBean.getCondition(), StockPickConditionEntity.class);

            // Gson returns null for null or empty JSON, so a blank saved condition opens as an
            // empty scheme.
            if (stockPickConditionEntity == null) {
                stockPickConditionEntity = new StockPickConditionEntity();
            }
        }
        // The expanded or collapsed state lives in static Global flags, so each section reopens
        // the way the user last left it. A collapsed section starts with an empty display list and
        // a down arrow.
        if (Global.isStockDescriptiveExpand) {
            zoomDescriptiveList.addAll(descriptiveList);
            ivDescriptive.setImageResource(R.mipmap.arrow_totop);
        } else {
            ivDescriptive.setImageResource(R.mipmap.arrow_tobottom);
        }
        if (Global.isStockFinancialExpand) {
            zoomFinancialList.addAll(financialList);
            ivFinancial.setImageResource(R.mipmap.arrow_totop);
        } else {
            ivFinancial.setImageResource(R.mipmap.arrow_tobottom);
        }
        if (Global.isStockTechnicalExpand) {
            zoomTechnicalList.addAll(technicalList);
            ivTechnical.setImageResource(R.mipmap.arrow_totop);
        } else {
            ivTechnical.setImageResource(R.mipmap.arrow_tobottom);
        }
        // Defaults: the day button and the annual-report button are highlighted, which gives
        // intervalType 1 and technicalType 0.
        setFinancialType(0);
        setTechnicalType(0);
    }

    private void setAdapter() {
        ArrayAdapter<String> spinnerAdapter;
        // Theme value 0 uses the light spinner layouts, and any other value uses the black ones.
        if (Global.gThemeSelectValue == 0) {
            spinnerAdapter = new ArrayAdapter<>(this, R.layout.sp_screener_add, getResources().getStringArray(R.array.stock_choose));
            spinnerAdapter.setDropDownViewResource(R.layout.sp_screener_item);
        } else {
            spinnerAdapter = new ArrayAdapter<>(this, R.layout.sp_screener_add_black, getResources().getStringArray(R.array.stock_choose));
            spinnerAdapter.setDropDownViewResource(R.layout.sp_screener_item_black);
        }
        spStock.setAdapter(spinnerAdapter);

        // setSelection only moves the spinner. marketSelect is called directly so that the label,
        // exchange list and plate display are set right away, before any listener exists. The
        // code-to-index order (HKEX 0, NASD 1, KRX 2, SGXQ 3, XSSC 4, XSEC 5) must match the
        // spinner listener and marketSelect.
        if (type) {//新建的消息
            if (name == null) {
                name = "HKEX";
            }
            if (name.equals("HKEX")) {
                spStock.setSelection(0);
                marketSelect(0);
            } else if (name.equals("NASD")) {
                spStock.setSelection(1);
                marketSelect(1);
            } else if (name.equals("KRX")) {
                spStock.setSelection(2);
                marketSelect(2);
            } else if (name.equals("SGXQ")) {
                spStock.setSelection(3);
                marketSelect(3);
            } else if (name.equals("XSSC")) {
                spStock.setSelection(4);
                marketSelect(4);
            } else if (name.equals("XSEC")) {
                spStock.setSelection(5);
                marketSelect(5);
            }

        } else {
            // Only the first saved exchange code is restored. With none saved, the spinner keeps
            // its default and marketSelect is not called here.
            if (stockPickConditionEntity.getExchangeNos() != null && stockPickConditionEntity.getExchangeNos().size() > 0) {
                if (stockPickConditionEntity.getExchangeNos().get(0).equals("HKEX")) {
                    spStock.setSelection(0);
                    marketSelect(0);
                } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("NASD")) {
                    spStock.setSelection(1);
                    marketSelect(1);
                } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("KRX")) {
                    spStock.setSelection(2);
                    marketSelect(2);
                } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("SGXQ")) {
                    spStock.setSelection(3);
                    marketSelect(3);
                } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("XSSC")) {
                    spStock.setSelection(4);
                    marketSelect(4);
                } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("XSEC")) {
                    spStock.setSelection(5);
                    marketSelect(5);
                }
            }
        }

        ArrayAdapter<String> spinner2Adapter;
        if (Global.gThemeSelectValue == 0) {
            spinner2Adapter = new ArrayAdapter<>(this, R.layout.sp_screener_add, getResources().getStringArray(R.array.stock_content_choose));
            spinner2Adapter.setDropDownViewResource(R.layout.sp_screener_item);
        } else {
            spinner2Adapter = new ArrayAdapter<>(this, R.layout.sp_screener_add_black, getResources().getStringArray(R.array.stock_content_choose));
            spinner2Adapter.setDropDownViewResource(R.layout.sp_screener_item_black);
        }
        spAllStock.setAdapter(spinner2Adapter);

        // Both grid adapters get the shared display lists and the same entity. The technical grid
        // reuses the plate grid adapter and has no click callback.
        descriptiveAdapter = new DescriptiveGridAdapter(this, R.layout.item_grid_screener, zoomDescriptiveList, stockPickConditionEntity);
        descriptiveAdapter.setDescriptiveGridItemClick(this);
        financialAdapter = new FinancialGridAdapter(this, R.layout.item_grid_screener, zoomFinancialList, stockPickConditionEntity);
        financialAdapter.setFinancialGridItemClick(this);
        technicalAdapter = new HkStockPlateGridAdapter(this, R.layout.item_grid_exchange, zoomTechnicalList);

        rvDescriptive.setAdapter(descriptiveAdapter);
        rvFinancial.setAdapter(financialAdapter);
        rvTechnical.setAdapter(technicalAdapter);
    }

    private void viewListener() {
        //市场
        spStock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the index back to one exchange code, using the same table as marketSelect.
                // The singletonList is immutable, so later code replaces it rather than changing
                // it.
                if (position == 0) {
                    stockPickConditionEntity.setExchangeNos(Collections.singletonList("HKEX"));
                } else if (position == 1) {
                    stockPickConditionEntity.setExchangeNos(Collections.singletonList("NASD"));
                } else if (position == 2) {
                    stockPickConditionEntity.setExchangeNos(Collections.singletonList("KRX"));
                } else if (position == 3) {
                    stockPickConditionEntity.setExchangeNos(Collections.singletonList("SGXQ"));
                } else if (position == 4) {
                    stockPickConditionEntity.setExchangeNos(Collections.singletonList("XSSC"));
                } else if (position == 5) {
                    stockPickConditionEntity.setExchangeNos(Collections.singletonList("XSEC"));
                }
                // In edit mode, isFirstTime stays true until this first callback (the one that
                // follows setAdapter's restore) has run. This keeps the initial selection from
                // wiping the saved plate or marking the scheme edited. Later market changes clear
                // the plate ids, because plates are looked up per market.
                if (!type && !isFirstTime) {
                    if (stockPickConditionEntity.getPlateIds() != null && stockPickConditionEntity.getPlateIds().size() > 0) {
                        stockPickConditionEntity.getPlateIds().clear();
                    }
                    setIsEdited();
                }
                // Refreshes the plate label for the market now stored in the entity.
                loadSetData();
                isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //全部股票
        spAllStock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 1 sets onlyLookMyChoose, and any other index clears it. This is the same
                // rule as allSelect.
                onlyLookMyChoose = position == 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 重置版块显示，沪股通、深股通时版块不可选
     */
    private void resetPlate() {
        // Puts back the default plate label. For index 4 and 5 (XSSC, XSEC) the plate box is
        // disabled and greyed, and other markets enable it again, so this must run after
        // currentTypePosition is updated.
        tvPlate.setText(getResources().getString(R.string.tab1fragment_futures_plate));
        if (currentTypePosition == 4 || currentTypePosition == 5) {
            llTopMiddle.setEnabled(false);
            tvPlate.setTextColor(getResources().getColor(R.color.screener_plate_disable_text_color));
        } else {
            llTopMiddle.setEnabled(true);
            tvPlate.setTextColor(getResources().getColor(R.color.new_base_text_color));
        }
    }

    /**
     * 显示选中的版块名称
     */
    private void setPlateContent(String content) {
        // Uses the highlight colour to show that a plate is chosen. resetPlate puts back the
        // normal colour.
        tvPlate.setTextColor(getResources().getColor(R.color.new_text_optional));
        tvPlate.setText(content);
    }

    /**
     * 加载本地数据
     */
    private void loadSetData() {
        // A new scheme always shows the default plate label. In edit mode the market's plate names
        // are loaded from PlateDao, so getExchangeNos() must already hold at least one code;
        // marketSelect and the spinner listener set it before calling here.
        if (type) {
            //新建
            resetPlate();
        } else {
            //编辑
            String market = null;
            if (stockPickConditionEntity.getExchangeNos().get(0).equals("HKEX")) {
                plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("hk_exchange");
                market = "HKEX";
            } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("NASD")) {
                plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("us_exchange");
                market = "NASD";
            } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("KRX")) {
                plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("krx_exchange");
                market = "KRX";
            } else if (stockPickConditionEntity.getExchangeNos().get(0).equals("SGXQ")) {
                plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("sg_exchange");
                market = "SGXQ";
            }

            // XSSC and XSEC have no plate table here, so market stays null and the label is reset.
            // When the market's plate list is null or empty, nothing changes and the label keeps
            // its current text. Otherwise the first saved plate id is turned back into a name for
            // display.
            if (market == null) {
                resetPlate();
            } else if (plateList != null && plateList.size() != 0) {
                if (stockPickConditionEntity.getPlateIds() != null && stockPickConditionEntity.getPlateIds().size() > 0) {
                    if (market != null) {
                        String plateName = AccessDbManager.create(PlateDao.class).getPlateName(market, stockPickConditionEntity.getPlateIds().get(0));
                        setPlateContent(plateName);
                    }
                } else {
                    resetPlate();
                }
            }
        }
    }

    /**
     * Single click handler for every view wired in bindView, switching on the view id. The id of
     * the action-bar back icon comes from the search module's R class.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dalverix.android.search.R.id.iv_actionbar_left:
                checkSave();
                break;
            case R.id.ll_top_left:
                //市场
                screenerPopupWindow = new ScreenerPopupWindow(this, tvStock, null, ScreenerPopupWindow.POSITION_MARKET);
                screenerPopupWindow.setStringArray(getResources().getStringArray(R.array.stock_choose));
                screenerPopupWindow.setFocusable(true);
                if (screenerPopupWindow.isShowing()) {//如果窗口存在
                    screenerPopupWindow.dismiss();//就会将窗口关闭
                } else {
                    screenerPopupWindow.showAsDropDown(llTopLeft, 0, 0);
                    CommonUtils.backgroundAlpha(this, 0.5f);
                }
                break;
            // Opening the plate picker counts as an edit even if the user backs out. The current
            // exchange code, or HKEX when none is set, tells the picker which market's plates to
            // list. Its answer comes back in onActivityResult under FROM_PLATE_REQUESTCODE.
            case R.id.ll_top_middle:
                //版块
                setIsEdited();
                Intent plateIntent = new Intent(this, SetPlateActivity.class);
                if (stockPickConditionEntity.getExchangeNos() != null && stockPickConditionEntity.getExchangeNos().size() > 0) {
                    plateIntent.putExtra("name", stockPickConditionEntity.getExchangeNos().get(0));
                } else {
                    plateIntent.putExtra("name", "HKEX");
                }
                startActivityForResult(plateIntent, FROM_PLATE_REQUESTCODE);
                break;
            case R.id.ll_top_right:
                //全部股票
                screenerPopupWindow = new ScreenerPopupWindow(this, tvAllStock, null, ScreenerPopupWindow.POSITION_ALL_OR_MINE);
                screenerPopupWindow.setStringArray(getResources().getStringArray(R.array.stock_content_choose));
                screenerPopupWindow.setFocusable(true);
                if (screenerPopupWindow.isShowing()) {//如果窗口存在
                    screenerPopupWindow.dismiss();//就会将窗口关闭
                } else {
                    screenerPopupWindow.showAsDropDown(llTopRight, 0, 0);
                    CommonUtils.backgroundAlpha(this, 0.5f);
                }
                break;
            case R.id.rl_descriptive:
                //描述性
                zoomDescriptiveGrid();
                break;
            case R.id.rl_financial:
                //财务指标
                zoomFinancialGrid();
                break;
            case R.id.rl_technical:
                //技术指标 暂不支持
                ToastUtil.showShort("暂不支持财务指标");
                break;
            case R.id.tv_day:
                //日K, 0：日线，1：周线，2：月线
                setFinancialType(0);
                break;
            case R.id.tv_week:
                //周K
                ToastUtil.showShort("暂不支持周K");
                break;
            case R.id.tv_month:
                //月K
                ToastUtil.showShort("暂不支持月K");
                break;
            // The three report buttons map straight to technicalType 0, 1 and 2.
            case R.id.tv_nianbao:
                setTechnicalType(0);
                break;
            case R.id.tv_zhongbao:
                setTechnicalType(1);
                break;
            case R.id.tv_jibao:
                setTechnicalType(2);
                break;
            // A new scheme asks for a name first, and saving happens in that dialog. An edited
            // scheme overwrites the bean's condition JSON, writes it through StockPickDao.add,
            // opens the list screen and closes this one.
            case R.id.tv_actionbar_right:
                //保存
                if (type) {
                    createEditTextAlertDialog(setStockPickConditionEntity());
                } else {
                    stockPickBean.setCondition(gson.toJson(setStockPickConditionEntity()));
                    AccessDbManager.create(StockPickDao.class).add(stockPickBean);

                    Intent intent = new Intent(this, ScreenerListActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            // Sends the current entity as the "entity" extra together with the all/mine flag.
            // Nothing is saved here.
            case R.id.bt_check:
                //查看符合条件的全部股票
                Intent intent = new Intent(this, StockPickReturnActivity.class);
                intent.putExtra("entity", setStockPickConditionEntity());
                intent.putExtra("lookMyChoose", onlyLookMyChoose);
                startActivity(intent);
                break;
        }
    }

    private View generateEditView() {
        // Builds the name-entry view for the save dialog. The hint and tips text come from
        // resources, and the watcher copies the text into nameToEdit after each change, so the
        // confirm listener can read it without holding the EditText. The field is freshly inflated
        // and empty, so the cursor is placed at 0.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_nickname_v2, null);
        EditText editText = view.findViewById(R.id.dialog_nickname_et);
        editText.setHint(getString(R.string.app_screener_dialog_edit_hint));
        String text = editText.getText().toString().trim();
        editText.setSelection(text.length());

        TextView textView = view.findViewById(R.id.dialog_nickname_tips);
        textView.setText(getString(R.string.app_screener_dialog_edit_tips));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nameToEdit = s.toString();
            }
        });
        return view;
    }

    /**
     * 描述性指标的展开与收起
     */
    private void zoomDescriptiveGrid() {
        // Toggles the static flag and rebuilds the shared display list in place: cleared when
        // collapsing, filled with every label when expanding. notifyDataSetChanged then redraws
        // the grid from that same list.
        zoomDescriptiveList.clear();
        if (Global.isStockDescriptiveExpand) {
            Global.isStockDescriptiveExpand = false;
            ivDescriptive.setImageResource(R.mipmap.arrow_tobottom);
        } else {
            Global.isStockDescriptiveExpand = true;
            ivDescriptive.setImageResource(R.mipmap.arrow_totop);
            zoomDescriptiveList.addAll(descriptiveList);
        }
        descriptiveAdapter.notifyDataSetChanged();
    }

    /**
     * 财务指标的展开与收起
     */
    private void zoomFinancialGrid() {
        zoomFinancialList.clear();
        if (Global.isStockFinancialExpand) {
            Global.isStockFinancialExpand = false;
            ivFinancial.setImageResource(R.mipmap.arrow_tobottom);
            // Unlike the descriptive section, collapsing also hides the interval row, and
            // expanding shows it again.
            rlFinancialTitle.setVisibility(View.GONE);
        } else {
            Global.isStockFinancialExpand = true;
            ivFinancial.setImageResource(R.mipmap.arrow_totop);
            rlFinancialTitle.setVisibility(View.VISIBLE);
            zoomFinancialList.addAll(financialList);
        }
        financialAdapter.notifyDataSetChanged();
    }

    /**
     * 技术指标的展开与收起
     */
    private void zoomTechnicalGrid() {
        zoomTechnicalList.clear();
        if (Global.isStockTechnicalExpand) {
            Global.isStockTechnicalExpand = false;
            ivTechnical.setImageResource(R.mipmap.arrow_tobottom);
            rlTechnicalTitle.setVisibility(View.GONE);
        } else {
            Global.isStockTechnicalExpand = true;
            ivTechnical.setImageResource(R.mipmap.arrow_totop);
            rlTechnicalTitle.setVisibility(View.VISIBLE);
            zoomTechnicalList.addAll(technicalList);
        }
        technicalAdapter.notifyDataSetChanged();
    }

    /**
     * 设置财务指标类型
     */
    private void setFinancialType(int type) {
        // Clears all three highlights, then highlights the chosen button and stores its mapped
        // intervalType: 0 gives 1, 1 gives 30 and 2 gives 1440. Any other value leaves nothing
        // highlighted and intervalType unchanged.
        resetFinancialType();
        switch (type) {
            case 0://日K
                tvDay.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", false));
                intervalType = 1;
                break;
            case 1://周K
                tvWeek.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", false));
                intervalType = 30;
                break;
            case 2://月K
                tvMonth.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", false));
                intervalType = 1440;
                break;
        }
    }

    /**
     * 重置财务指标类型
     */
    private void resetFinancialType() {
        // Gives all three buttons the plain text colour, so only the one that setFinancialType
        // colours afterwards stands out.
        tvDay.setTextColor(ThemeChangeUtil.getColor("base_text4_color", true));
        tvWeek.setTextColor(ThemeChangeUtil.getColor("base_text4_color", true));
        tvMonth.setTextColor(ThemeChangeUtil.getColor("base_text4_color", true));
    }

    /**
     * 设置技术指标类型
     */
    private void setTechnicalType(int type) {
        // Unlike setFinancialType, the index is stored before the switch, so a value outside 0 to
        // 2 is kept even though no button lights up.
        resetTechnicalType();
        technicalType = type;
        switch (type) {
            case 0://年报
                tvNianbao.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                break;
            case 1://中报
                tvZhongbao.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                break;
            case 2://季报
                tvJibao.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                break;
        }
    }

    /**
     * 重置技术指标类型
     */
    private void resetTechnicalType() {
        tvNianbao.setTextColor(ThemeChangeUtil.getColor("base_text4_color", true));
        tvZhongbao.setTextColor(ThemeChangeUtil.getColor("base_text4_color", true));
        tvJibao.setTextColor(ThemeChangeUtil.getColor("base_text4_color", true));
    }


    @Override
    public void onDescriptiveGridClick(ViewHolder holder, int position) {
        // The cell's views are saved first because eventBusMain later writes the chosen range into
        // tvTitle and tvContent. Positions 0 to 2 pick from fixed option arrays in a dropdown
        // under the cell. Positions 3 and up open ScreenerInputPopupDialog, seeded with the cell's
        // current text.
        this.viewHolder = holder;
        tvTitle = (TextView) holder.getView(R.id.tv_name_title);
        tvContent = (TextView) holder.getView(R.id.tv_name_content);

        if (position < 3) {//前三项用下拉选项选择
            screenerPopupWindow = new ScreenerPopupWindow(this, holder.itemView, holder, position);

            if (position == 0) {
                screenerPopupWindow.setStringArray(getResources().getStringArray(R.array.descriptive_content_zhenfu));
            }
            if (position == 1) {
                screenerPopupWindow.setStringArray(getResources().getStringArray(R.array.descriptive_content_zhangdiefu));
            }
            if (position == 2) {
                screenerPopupWindow.setStringArray(getResources().getStringArray(R.array.descriptive_content_weibi));
            }

            screenerPopupWindow.setFocusable(true);

            if (screenerPopupWindow.isShowing()) {//如果窗口存在
                screenerPopupWindow.dismiss();//就会将窗口关闭
            } else {
                screenerPopupWindow.showAsDropDown(holder.itemView, 0, 0);
                CommonUtils.backgroundAlpha(this, 0.5f);
            }
        } else {//其余项输入数值范围
            TextView valueTv = (TextView) holder.getView(R.id.tv_name_content);
            if (screenerInputPopupWindow != null) {
                screenerInputPopupWindow = null;
            }
            // The dialog gets the grid position, which is how eventBusMain chooses the matching
            // entity fields and label format (resetTextTwo for 3 to 5).
            screenerInputPopupWindow = new ScreenerInputPopupDialog(this, position, valueTv.getText().toString());
            screenerInputPopupWindow.show();
        }
    }

    @Override
    public void onFinancialGridClick(ViewHolder holder, String showPick, int position) {
        //请求跳转
        this.holder = holder;
        // The cell's views are kept. Its current content text goes to SetFinancialActivity as
        // chooseName, together with the item label and the grid position; the position comes back
        // in the result.
        tvTitle2 = (TextView) holder.getView(R.id.tv_name_title);
        tvContent2 = (TextView) holder.getView(R.id.tv_name_content);

        Intent intent = new Intent(this, SetFinancialActivity.class);
        intent.putExtra("name", showPick);
        intent.putExtra("position", position);
        intent.putExtra("chooseName", tvContent2.getText().toString());
        startActivityForResult(intent, FROM_FINANCIAL_REQUESTCODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a picker that is backed out of changes nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case FROM_PLATE_REQUESTCODE:
                        // The plate id is looked up from the current exchange code and the
                        // returned name, converted with DataCastUtil.stringToInt, and added to the
                        // reused plateIdsList. With a non-empty name, that list becomes the
                        // entity's plate ids. An empty or missing name resets the label and clears
                        // any saved ids instead.
                        plateIdsList.clear();
                        plate = data.getStringExtra("plate");
                        platePosition = DataCastUtil.stringToInt(AccessDbManager.create(PlateDao.class).getPlateId(stockPickConditionEntity.getExchangeNos().get(0), plate));
                        plateIdsList.add(platePosition);

                        if (plate != null && plate.length() > 0) {
                            setPlateContent(plate);
                            stockPickConditionEntity.setPlateIds(plateIdsList);
                        } else {
                            resetPlate();
                            if (stockPickConditionEntity.getPlateIds() != null && stockPickConditionEntity.getPlateIds().size() > 0) {
                                stockPickConditionEntity.getPlateIds().clear();
                            }
                        }
                        setIsEdited();
                        break;
                    case FROM_FINANCIAL_REQUESTCODE://SetFinancialActivity回传
                        // The position is -1 if the extra is absent.
                        chooseItem = data.getStringExtra("chooseItem");
                        choosePsition = data.getIntExtra("position", -1);
                        zoomFinancialList.clear();
                        // The chosen item is stored in the label itself as "base-item". For
                        // example, label "PE" with item "10~20" becomes "PE-10~20"; choosing "5~8"
                        // later splits at "-", keeps "PE" and gives "PE-5~8"; an empty choice cuts
                        // it back to "PE".
                        if (chooseItem != null && chooseItem.length() > 0) {
                            if (financialList.get(choosePsition).contains("-")) {
                                financialNameParts = financialList.get(choosePsition).split("-");
                                financialList.set(choosePsition, financialNameParts[0] + "-" + chooseItem);
                            } else {
                                financialList.set(choosePsition, financialList.get(choosePsition) + "-" + chooseItem);
                            }
                        } else {
                            if (financialList.get(choosePsition).contains("-")) {
                                financialNameParts = financialList.get(choosePsition).split("-");
                                financialList.set(choosePsition, financialNameParts[0]);
                            } else {
                                financialList.set(choosePsition, financialList.get(choosePsition));
                            }
                        }
                        // The display list is rebuilt from the updated labels and the adapter is
                        // notified.
                        zoomFinancialList.addAll(financialList);
                        financialAdapter.notifyDataSetChanged();
                        break;
                }
        }
    }

    /**
     * Receives a min/max range for descriptive positions 0 to 5 on the main thread; a null bound
     * means that side is open. Values are strings parsed with Double.parseDouble, so a non-number
     * throws NumberFormatException. Positions 0 to 2 are stored divided by 100 (5 becomes 0.05),
     * position 3 multiplied by 10000 (3 becomes 30000.0), and positions 4 and 5 as entered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusMain(EventBusUtil.SetInfoInScreener info) {
        if (stockPickConditionEntity == null) {
            stockPickConditionEntity = new StockPickConditionEntity();
        }
        // With both bounds empty, the condition's two fields are cleared and the cell goes back to
        // its unselected look.
        if (info.getMin() == null && info.getMax() == null) {
            if (info.getPosition() == 0) {
                resetTextOne(true, 0, null, null);
                stockPickConditionEntity.setMinSharePercent(null);
                stockPickConditionEntity.setMaxSharePercent(null);
            } else if (info.getPosition() == 1) {
                resetTextOne(true, 0, null, null);
                stockPickConditionEntity.setMinUpDownRate(null);
                stockPickConditionEntity.setMaxUpDownRate(null);
            } else if (info.getPosition() == 2) {
                resetTextOne(true, 0, null, null);
                stockPickConditionEntity.setMinPendingPercent(null);
                stockPickConditionEntity.setMaxPendingPercent(null);
            } else if (info.getPosition() == 3) {
                resetTextTwo(true, 0, null, null);
                stockPickConditionEntity.setMinVolumeToday(null);
                stockPickConditionEntity.setMaxVolumeToday(null);
            } else if (info.getPosition() == 4) {
                resetTextTwo(true, 0, null, null);
                stockPickConditionEntity.setMinStockPrice(null);
                stockPickConditionEntity.setMaxStockPrice(null);
            } else if (info.getPosition() == 5) {
                resetTextTwo(true, 0, null, null);
                stockPickConditionEntity.setMinPriceOfEachHand(null);
                stockPickConditionEntity.setMaxPriceOfEachHand(null);
            }
        } else if (info.getMin() == null) {
            // With only a max, the min field is cleared and the label uses format type 1.
            double max = Double.parseDouble(info.getMax());
            if (info.getPosition() == 0) {
                resetTextOne(false, 1, null, info.getMax());
                double max2 = ArithDecimal.div(max, 100);
                stockPickConditionEntity.setMinSharePercent(null);
                stockPickConditionEntity.setMaxSharePercent(max2);
            } else if (info.getPosition() == 1) {
                resetTextOne(false, 1, null, info.getMax());
                double max2 = ArithDecimal.div(max, 100);
                stockPickConditionEntity.setMinUpDownRate(null);
                stockPickConditionEntity.setMaxUpDownRate(max2);
            } else if (info.getPosition() == 2) {
                resetTextOne(false, 1, null, info.getMax());
                double max2 = ArithDecimal.div(max, 100);
                stockPickConditionEntity.setMinPendingPercent(null);
                stockPickConditionEntity.setMaxPendingPercent(max2);
            } else if (info.getPosition() == 3) {
                resetTextTwo(false, 1, null, info.getMax());
                double max2 = ArithDecimal.mul(max, 10000);
                stockPickConditionEntity.setMinVolumeToday(null);
                stockPickConditionEntity.setMaxVolumeToday(max2);
            } else if (info.getPosition() == 4) {
                resetTextTwo(false, 1, null, info.getMax());
                stockPickConditionEntity.setMinStockPrice(null);
                stockPickConditionEntity.setMaxStockPrice(max);
            } else if (info.getPosition() == 5) {
                resetTextTwo(false, 1, null, info.getMax());
                stockPickConditionEntity.setMinPriceOfEachHand(null);
                stockPickConditionEntity.setMaxPriceOfEachHand(max);
            }
        } else if (info.getMax() == null) {
            // With only a min, this mirrors the branch above, and the label uses format type 2.
            double min = Double.parseDouble(info.getMin());
            if (info.getPosition() == 0) {
                resetTextOne(false, 2, info.getMin(), null);
                double min2 = ArithDecimal.div(min, 100);
                stockPickConditionEntity.setMinSharePercent(min2);
                stockPickConditionEntity.setMaxSharePercent(null);
            } else if (info.getPosition() == 1) {
                resetTextOne(false, 2, info.getMin(), null);
                double min2 = ArithDecimal.div(min, 100);
                stockPickConditionEntity.setMinUpDownRate(min2);
                stockPickConditionEntity.setMaxUpDownRate(null);
            } else if (info.getPosition() == 2) {
                resetTextOne(false, 2, info.getMin(), null);
                double min2 = ArithDecimal.div(min, 100);
                stockPickConditionEntity.setMinPendingPercent(min2);
                stockPickConditionEntity.setMaxPendingPercent(null);
            } else if (info.getPosition() == 3) {
                double min2 = ArithDecimal.mul(min, 10000);
                resetTextTwo(false, 2, info.getMin(), null);
                stockPickConditionEntity.setMinVolumeToday(min2);
                stockPickConditionEntity.setMaxVolumeToday(null);
            } else if (info.getPosition() == 4) {
                resetTextTwo(false, 2, info.getMin(), null);
                stockPickConditionEntity.setMinStockPrice(min);
                stockPickConditionEntity.setMaxStockPrice(null);
            } else if (info.getPosition() == 5) {
                resetTextTwo(false, 2, info.getMin(), null);
                stockPickConditionEntity.setMinPriceOfEachHand(min);
                stockPickConditionEntity.setMaxPriceOfEachHand(null);
            }
        } else {
            // With both bounds, both are stored and the label shows the range. For example,
            // position 1 with min "2" and max "8" stores rates 0.02 and 0.08 and shows "2%～8%".
            double max = Double.parseDouble(info.getMax());
            double min = Double.parseDouble(info.getMin());
            if (info.getPosition() == 0) {
                resetTextOne(false, 0, info.getMin(), info.getMax());
                double min2 = ArithDecimal.div(min, 100);
                double max2 = ArithDecimal.div(max, 100);
                stockPickConditionEntity.setMinSharePercent(min2);
                stockPickConditionEntity.setMaxSharePercent(max2);
            } else if (info.getPosition() == 1) {
                resetTextOne(false, 0, info.getMin(), info.getMax());
                double min2 = ArithDecimal.div(min, 100);
                double max2 = ArithDecimal.div(max, 100);
                stockPickConditionEntity.setMinUpDownRate(min2);
                stockPickConditionEntity.setMaxUpDownRate(max2);
            } else if (info.getPosition() == 2) {
                resetTextOne(false, 0, info.getMin(), info.getMax());
                double min2 = ArithDecimal.div(min, 100);
                double max2 = ArithDecimal.div(max, 100);
                stockPickConditionEntity.setMinPendingPercent(min2);
                stockPickConditionEntity.setMaxPendingPercent(max2);
            } else if (info.getPosition() == 3) {
                resetTextTwo(false, 0, info.getMin(), info.getMax());
                double min2 = ArithDecimal.mul(min, 10000);
                double max2 = ArithDecimal.mul(max, 10000);
                stockPickConditionEntity.setMinVolumeToday(min2);
                stockPickConditionEntity.setMaxVolumeToday(max2);
            } else if (info.getPosition() == 4) {
                resetTextTwo(false, 0, info.getMin(), info.getMax());
                stockPickConditionEntity.setMinStockPrice(min);
                stockPickConditionEntity.setMaxStockPrice(max);
            } else if (info.getPosition() == 5) {
                resetTextTwo(false, 0, info.getMin(), info.getMax());
                stockPickConditionEntity.setMinPriceOfEachHand(min);
                stockPickConditionEntity.setMaxPriceOfEachHand(max);
            }
        }
        // Any result, including a clear, marks the scheme as edited.
        setIsEdited();
    }

    /**
     * Updates the cell captured by the last descriptive click. When isReset is true, the title
     * gets its plain colour back and the content is hidden. Otherwise both get the highlight
     * colour and the content shows: type 0 "min%～max%", type 1 the stockpick_text7 prefix plus max
     * and "%", type 2 the stockpick_text6 prefix plus min and "%". The parameter type shadows the
     * field.
     */
    private void resetTextOne(Boolean isReset, int type, String min, String max) {
        if (isReset) {
            tvTitle.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvContent.setVisibility(View.GONE);
            tvContent.setText("");
        } else {
            tvTitle.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", false));
            tvContent.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", false));
            tvContent.setVisibility(View.VISIBLE);
            if (type == 0) {
                tvContent.setText(min + "%～" + max + "%");
            } else if (type == 1) {
                tvContent.setText(getString(R.string.stockpick_text7) + max + "%");
            } else if (type == 2) {
                tvContent.setText(getString(R.string.stockpick_text6) + min + "%");
            }
        }
    }

    /**
     * Same as resetTextOne but without the percent sign, for positions 3 to 5. For example, type 0
     * with "10" and "20" shows "10～20".
     */
    private void resetTextTwo(Boolean isReset, int type, String min, String max) {
        if (isReset) {
            tvTitle.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvContent.setVisibility(View.GONE);
            tvContent.setText("");
        } else {
            tvTitle.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", false));
            tvContent.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", false));
            tvContent.setVisibility(View.VISIBLE);
            if (type == 0) {
                tvContent.setText(min + "～" + max);
            } else if (type == 1) {
                tvContent.setText(getString(R.string.stockpick_text7) + max);
            } else if (type == 2) {
                tvContent.setText(getString(R.string.stockpick_text6) + min);
            }
        }
    }

    /**
     * Receives indicator settings: type 0 is MA, 1 EMA, 2 KDJ, 3 RSI, 4 MACD and 5 BOLL. The
     * event's position becomes the model value, and -1 is stored as 0. For MA and EMA the
     * parameter list is cleared first and only position 3 reads the row data; the list is then set
     * on the entity even when empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusUtil.SetTypeInScreener type) {
        if (type.getType() == 0) {
            paramMa.clear();
            if (type.getPosition() != -1) {
                stockPickConditionEntity.setModel_MA(type.getPosition());
                if (type.getPosition() == 3) {
                    for (int k = 0; k < type.getData().size(); k++) {
                        // Rows with an empty left or right side are skipped, and the rest go
                        // through setData.
                        if (!(type.getData().get(k).getLeftPrice().equals("") || type.getData().get(k).getRightPrice().equals(""))) {
                            setData(true, type.getData().get(k).getLeftPrice(), type.getData().get(k).getMiddlePrice(), type.getData().get(k).getRightPrice());
                        }
                    }
                }
            } else {
                stockPickConditionEntity.setModel_MA(0);
            }
            stockPickConditionEntity.setParam_MA(paramMa);
        } else if (type.getType() == 1) {
            paramEma.clear();
            if (type.getPosition() != -1) {
                stockPickConditionEntity.setModel_EMA(type.getPosition());
                if (type.getPosition() == 3) {
                    for (int k = 0; k < type.getData().size(); k++) {
                        if (!(type.getData().get(k).getLeftPrice().equals("") || type.getData().get(k).getRightPrice().equals(""))) {
                            setData(false, type.getData().get(k).getLeftPrice(), type.getData().get(k).getMiddlePrice(), type.getData().get(k).getRightPrice());
                        }
                    }
                }
            } else {
                stockPickConditionEntity.setModel_EMA(0);
            }
            stockPickConditionEntity.setParam_EMA(paramEma);
        } else if (type.getType() == 2) {
            if (type.getPosition() != -1) {
                stockPickConditionEntity.setModel_KDJ(type.getPosition());
            } else {
                stockPickConditionEntity.setModel_KDJ(0);
            }
        } else if (type.getType() == 3) {
            if (type.getPosition() != -1) {
                stockPickConditionEntity.setModel_RSI(type.getPosition());
            } else {
                stockPickConditionEntity.setModel_RSI(0);
            }
        } else if (type.getType() == 4) {
            if (type.getPosition() != -1) {
                stockPickConditionEntity.setModel_MACD(type.getPosition());
            } else {
                stockPickConditionEntity.setModel_MACD(0);
            }
        } else if (type.getType() == 5) {
            if (type.getPosition() != -1) {
                stockPickConditionEntity.setModel_BOLL(type.getPosition());
            } else {
                stockPickConditionEntity.setModel_BOLL(0);
            }
        }
        setIsEdited();
    }

    /**
     * Converts one comparison row to integers and appends [left, right, relation] to paramMa or
     * paramEma. For example, "MA5", the stockpick_text6 string and "MA20" give [5, 20, 1]. A row
     * whose left or right name is not one of the seven known periods is dropped.
     */
    private void setData(boolean isMa, String left, String middle, String right) {
        int left2, right2;
        int middle2;
        // Names with either the MA or the EMA prefix are accepted for both lists. Unknown names
        // give 0.
        if (left.equals("MA5") || left.equals("EMA5")) {
            left2 = 5;
        } else if (left.equals("MA10") || left.equals("EMA10")) {
            left2 = 10;
        } else if (left.equals("MA20") || left.equals("EMA20")) {
            left2 = 20;
        } else if (left.equals("MA30") || left.equals("EMA30")) {
            left2 = 30;
        } else if (left.equals("MA60") || left.equals("EMA60")) {
            left2 = 60;
        } else if (left.equals("MA120") || left.equals("EMA120")) {
            left2 = 120;
        } else if (left.equals("MA250") || left.equals("EMA250")) {
            left2 = 250;
        } else {
            left2 = 0;
        }

        // The relation is matched against localized string resources: text6 gives 1, text7 gives
        // 2, text16 gives 3 and text17 gives 4. Anything else gives 0, and that row is kept, not
        // dropped.
        if (middle.equals(getString(R.string.stockpick_text6))) {
            middle2 = 1;
        } else if (middle.equals(getString(R.string.stockpick_text7))) {
            middle2 = 2;
        } else if (middle.equals(getString(R.string.stockpick_text16))) {
            middle2 = 3;
        } else if (middle.equals(getString(R.string.stockpick_text17))) {
            middle2 = 4;
        } else {
            middle2 = 0;
        }

        if (right.equals("MA5") || right.equals("EMA5")) {
            right2 = 5;
        } else if (right.equals("MA10") || right.equals("EMA10")) {
            right2 = 10;
        } else if (right.equals("MA20") || right.equals("EMA20")) {
            right2 = 20;
        } else if (right.equals("MA30") || right.equals("EMA30")) {
            right2 = 30;
        } else if (right.equals("MA60") || right.equals("EMA60")) {
            right2 = 60;
        } else if (right.equals("MA120") || right.equals("EMA120")) {
            right2 = 120;
        } else if (right.equals("MA250") || right.equals("EMA250")) {
            right2 = 250;
        } else {
            right2 = 0;
        }
        // A new inner list is made each time, so rows added earlier are not shared.
        list1 = new ArrayList<>();
        if (left2 != 0 && right2 != 0) {
            list1.add(left2);
            list1.add(right2);
            list1.add(middle2);
            if (isMa) {
                paramMa.add(list1);
            } else {
                paramEma.add(list1);
            }
        }

    }


    /**
     * Only checkSave reads this flag, to decide whether to ask about saving before leaving.
     */
    public void setIsEdited() {
        isEdited = true;
    }

    /**
     * 返回设置好的参数
     */
    private StockPickConditionEntity setStockPickConditionEntity() {
        // Returns the shared instance itself, so later edits still reach whatever holds it.
        return stockPickConditionEntity;
    }

    /**
     * 输入选股方案名称对话框
     */
    private void createEditTextAlertDialog(StockPickConditionEntity stockPickConditionEntity) {
        // Shows a name dialog built by generateEditView. On confirm the name must be non-empty,
        // pass RegexUtils.checkNuZhEg and be at most 10 characters long (length 11 is rejected); a
        // failure shows the tips toast. A valid name is saved as a new bean, and the list screen
        // opens with type true and the entity.
        AccessDialog.getInstance().build(this).title(getString(R.string.stockpick_alert8)).setCustomView(generateEditView()).setConfirmBtnListener(() -> {
            if (RegexUtils.isEmpty(nameToEdit) || !RegexUtils.checkNuZhEg(nameToEdit) || nameToEdit.length() >= 11) {
                ToastUtil.showShort(getString(R.string.app_screener_dialog_edit_tips));
            } else {
                addToStockPickBean(nameToEdit, stockPickConditionEntity);
                Intent intent = new Intent(this, ScreenerListActivity.class);
                intent.putExtra("type", true);//新建肯定是type=true
                intent.putExtra("entity", stockPickConditionEntity);
                startActivity(intent);
                finish();
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 数据库添加创建的选股方案
     */
    private void addToStockPickBean(String pickName, StockPickConditionEntity stockPickConditionEntity) {
        // Creates a new bean instead of reusing stockPickBean, sets its name and JSON condition,
        // and adds it through StockPickDao. gson is created again if it is missing.
        StockPickBean stockPickBean = new StockPickBean();
        stockPickBean.setPickname(pickName);
        if (gson == null) {
            gson = new Gson();
        }
        stockPickBean.setCondition(gson.toJson(stockPickConditionEntity));
        AccessDbManager.create(StockPickDao.class).add(stockPickBean);
    }

    /**
     * Exit path for both the back key and the action-bar back icon. An unedited scheme just
     * finishes. An edited one gets a save prompt: on a new scheme, confirm opens the name dialog,
     * which finishes only after a valid name. On an edited scheme, confirm writes the bean like
     * the save button and opens the list. Cancel finishes without saving.
     */
    private void checkSave() {
        if (type) {//新建的时候退出检查
            if (isEdited) {//有修改
                AccessDialog.getInstance().build(this)
                        .title(getString(R.string.option_reminder))
                        .message(getString(R.string.stockpick_alert1))//是否保存当前方案
                        .setConfirmBtnListener(getString(R.string.stockpick_alert2), new AccessDialog.ConfirmBtnListener() {
                            @Override
                            public void onConfirm() {
                                //保存
                                createEditTextAlertDialog(setStockPickConditionEntity());
                            }
                        })
                        .setCancelBtnListener(new AccessDialog.CancelBtnListener() {
                            @Override
                            public void onCancel() {
                                finish();
                            }
                        })
                        .show();
            } else {
                finish();
            }
        } else {//编辑的时候退出检查
            if (isEdited) {//有修改
                AccessDialog.getInstance().build(this)
                        .title(getString(R.string.option_reminder))
                        .message(getString(R.string.stockpick_alert1))//是否保存当前方案
                        .setConfirmBtnListener(getString(R.string.stockpick_alert2), new AccessDialog.ConfirmBtnListener() {
                            @Override
                            public void onConfirm() {
                                //保存
                                stockPickBean.setCondition(gson.toJson(setStockPickConditionEntity()));
                                AccessDbManager.create(StockPickDao.class).add(stockPickBean);

                                Intent intent = new Intent(getBaseActivity(), ScreenerListActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setCancelBtnListener(new AccessDialog.CancelBtnListener() {
                            @Override
                            public void onCancel() {
                                finish();
                            }
                        })
                        .show();
            } else {
                finish();
            }
        }
    }

    /**
     * Back goes through checkSave instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        checkSave();
    }

    /**
     * Applies market index 0 to 5. It records currentTypePosition for resetPlate, sets the label
     * to the market prefix plus the market name, and stores the single exchange code, then
     * refreshes the plate display through loadSetData. An index outside 0 to 5 leaves the label
     * and exchange list as they were.
     */
    public void marketSelect(int position) {
        currentTypePosition = position;
        StringBuilder stringBuffer = new StringBuilder(getString(R.string.tab1fragment_market));
        if (position == 0) {
            tvStock.setText(stringBuffer.append(getString(R.string.text_ganggu)));
            stockPickConditionEntity.setExchangeNos(Collections.singletonList("HKEX"));
        } else if (position == 1) {
            tvStock.setText(stringBuffer.append(getString(R.string.text_meigu)));
            stockPickConditionEntity.setExchangeNos(Collections.singletonList("NASD"));
        } else if (position == 2) {
            tvStock.setText(stringBuffer.append(getString(R.string.text_hangu)));
            stockPickConditionEntity.setExchangeNos(Collections.singletonList("KRX"));
        } else if (position == 3) {
            tvStock.setText(stringBuffer.append(getString(R.string.text_xingu)));
            stockPickConditionEntity.setExchangeNos(Collections.singletonList("SGXQ"));
        } else if (position == 4) {
            tvStock.setText(stringBuffer.append(getString(R.string.text_hugutong)));
            stockPickConditionEntity.setExchangeNos(Collections.singletonList("XSSC"));
        } else if (position == 5) {
            tvStock.setText(stringBuffer.append(getString(R.string.text_shengutong)));
            stockPickConditionEntity.setExchangeNos(Collections.singletonList("XSEC"));
        }

        // The first market restore while editing must keep the saved plate ids. A new scheme
        // always drops the plate ids of the previous market.
        if (type || !isFirstTime) {
            if (stockPickConditionEntity.getPlateIds() != null && stockPickConditionEntity.getPlateIds().size() > 0) {
                stockPickConditionEntity.getPlateIds().clear();
            }
            if (!type) {
                setIsEdited();
            }
        }
        loadSetData();
    }

    /**
     * Sets the all/mine label and flag. Index 1 sets onlyLookMyChoose and any other index clears
     * it, but only 0 and 1 change the label.
     */
    public void allSelect(int position) {
        if (position == 0) {
            tvAllStock.setText(R.string.stockpick_text39);
        } else if (position == 1) {
            tvAllStock.setText(R.string.stockpick_text40);
        }
        onlyLookMyChoose = position == 1;
    }

    /**
     * Looks up every view by id, some of them from the search and me modules' R classes, so the
     * layout must contain those ids. The listener on each clickable view forwards to
     * onViewClicked.
     */
    private void bindView(AppCompatActivity activity) {
        llScreener = (LinearLayout) activity.findViewById(R.id.ll_screener);
        rlActionbar = (RelativeLayout) activity.findViewById(R.id.rl_actionbar);
        ivActionbarLeft = (ImageView) activity.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) activity.findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        tvActionbarRight = (TextView) activity.findViewById(R.id.tv_actionbar_right);
        nsvScreener = (NestedScrollView) activity.findViewById(R.id.nsv_screener);
        llTop = (LinearLayout) activity.findViewById(com.dalverix.android.me.R.id.ll_top);
        llTopLeft = (RelativeLayout) activity.findViewById(R.id.ll_top_left);
        spStock = (Spinner) activity.findViewById(R.id.sp_stock);
        llTopMiddle = (RelativeLayout) activity.findViewById(R.id.ll_top_middle);
        tvPlate = (TextView) activity.findViewById(R.id.tv_plate);
        llTopRight = (RelativeLayout) activity.findViewById(R.id.ll_top_right);
        spAllStock = (Spinner) activity.findViewById(R.id.sp_all_stock);
        llDescriptive = (LinearLayout) activity.findViewById(R.id.ll_descriptive);
        rlDescriptive = (RelativeLayout) activity.findViewById(R.id.rl_descriptive);
        tvDescriptive = (TextView) activity.findViewById(R.id.tv_descriptive);
        ivDescriptive = (ImageView) activity.findViewById(R.id.iv_descriptive);
        line1 = (View) activity.findViewById(R.id.line1);
        rvDescriptive = (RecyclerView) activity.findViewById(R.id.rv_descriptive);
        llFinancial = (LinearLayout) activity.findViewById(R.id.ll_financial);
        rlFinancial = (RelativeLayout) activity.findViewById(R.id.rl_financial);
        tvFinancial = (TextView) activity.findViewById(R.id.tv_financial);
        ivFinancial = (ImageView) activity.findViewById(R.id.iv_financial);
        line2 = (View) activity.findViewById(R.id.line2);
        rlFinancialTitle = (RelativeLayout) activity.findViewById(R.id.rl_financial_title);
        tvDay = (TextView) activity.findViewById(R.id.tv_day);
        tvWeek = (TextView) activity.findViewById(R.id.tv_week);
        tvMonth = (TextView) activity.findViewById(R.id.tv_month);
        line3 = (View) activity.findViewById(R.id.line3);
        rvFinancial = (RecyclerView) activity.findViewById(R.id.rv_financial);
        llTechnical = (LinearLayout) activity.findViewById(R.id.ll_technical);
        rlTechnical = (RelativeLayout) activity.findViewById(R.id.rl_technical);
        tvTechnical = (TextView) activity.findViewById(R.id.tv_technical);
        ivTechnical = (ImageView) activity.findViewById(R.id.iv_technical);
        line4 = (View) activity.findViewById(R.id.line4);
        rlTechnicalTitle = (RelativeLayout) activity.findViewById(R.id.rl_technical_title);
        tvNianbao = (TextView) activity.findViewById(R.id.tv_nianbao);
        tvZhongbao = (TextView) activity.findViewById(R.id.tv_zhongbao);
        tvJibao = (TextView) activity.findViewById(R.id.tv_jibao);
        line5 = (View) activity.findViewById(R.id.line5);
        rvTechnical = (RecyclerView) activity.findViewById(R.id.rv_technical);
        llCheck = (LinearLayout) activity.findViewById(R.id.ll_check);
        line6 = (View) activity.findViewById(R.id.line6);
        btCheck = (Button) activity.findViewById(R.id.bt_check);
        tvStock = (TextView) activity.findViewById(com.dalverix.android.me.R.id.tv_stock);
        tvAllStock = (TextView) activity.findViewById(R.id.tv_all_stock);

        mIvActionbarLeft = activity.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mTvActionbarRight = activity.findViewById(R.id.tv_actionbar_right);

        mLlTopMiddle = activity.findViewById(R.id.ll_top_middle);

        mRlDescriptive = activity.findViewById(R.id.rl_descriptive);
        mRlFinancial = activity.findViewById(R.id.rl_financial);
        mRlTechnical = activity.findViewById(R.id.rl_technical);

        mBtCheck = activity.findViewById(R.id.bt_check);

        mTvDay = activity.findViewById(R.id.tv_day);
        mTvWeek = activity.findViewById(R.id.tv_week);
        mTvMonth = activity.findViewById(R.id.tv_month);

        mTvNianbao = activity.findViewById(R.id.tv_nianbao);
        mTvZhongbao = activity.findViewById(R.id.tv_zhongbao);
        mTvJibao = activity.findViewById(R.id.tv_jibao);

        mLlTopLeft = activity.findViewById(R.id.ll_top_left);
        mLlTopRight = activity.findViewById(R.id.ll_top_right);

        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
        mTvActionbarRight.setOnClickListener(view -> onViewClicked(view));
        mLlTopMiddle.setOnClickListener(view -> onViewClicked(view));
        mRlDescriptive.setOnClickListener(view -> onViewClicked(view));
        mRlFinancial.setOnClickListener(view -> onViewClicked(view));
        mRlTechnical.setOnClickListener(view -> onViewClicked(view));
        mBtCheck.setOnClickListener(view -> onViewClicked(view));
        mTvDay.setOnClickListener(view -> onViewClicked(view));
        mTvWeek.setOnClickListener(view -> onViewClicked(view));
        mTvMonth.setOnClickListener(view -> onViewClicked(view));
        mTvNianbao.setOnClickListener(view -> onViewClicked(view));
        mTvZhongbao.setOnClickListener(view -> onViewClicked(view));
        mTvJibao.setOnClickListener(view -> onViewClicked(view));
        mLlTopLeft.setOnClickListener(view -> onViewClicked(view));
        mLlTopRight.setOnClickListener(view -> onViewClicked(view));
    }

    private void setViewsColor() {

    }

    /**
     * bindView runs right after super.onCreate and looks up ids from this layout, so these views
     * must already be in place by then.
     */
    @Override
    protected int layoutId() {
        return R.layout.activity_screener;
    }
}
