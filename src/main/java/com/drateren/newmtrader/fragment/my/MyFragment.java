/*
 * Builds a personal-area screen from three parts: a row of radio buttons, a tabbed ViewPager of
 * three child fragments, and a paged grid of four items. onViewCreated calls initView, which finds
 * every view, sets the click listeners, fills the pages, loads web addresses from SysDictDao
 * through getDao and then builds the grid. Button and grid clicks either open a web page with one
 * of those addresses, start another activity, or toggle one of two panels inside llGroup through
 * getClick. The camera permission path in initKhPermission and onRequestPermissionsResult ends in
 * intentToKh, which opens the online account page.
 */
package com.drateren.newmtrader.fragment.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.activity.MyWebViewActivity;
import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.adapter.ViewPagerAdapter;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.beans.HoldGridBean;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.fragment.InformationFragment;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.tablayout.TabLayout;
import com.dalverix.android.service.mvvm.view.fragment.ColumnFragment;
import com.dalverix.android.service.mvvm.view.fragment.TradeCalendarFragment;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.OpenAccountActivity;
import com.drateren.newmtrader.activity.live.TradeCalendarActivity;
import com.drateren.newmtrader.customview.horizontalgridpage.HorizontalGridPage;
import com.drateren.newmtrader.customview.horizontalgridpage.PageBuilder;
import com.drateren.newmtrader.customview.horizontalgridpage.PageCallBack;
import com.drateren.newmtrader.customview.horizontalgridpage.PageGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code sent by initKhPermission and matched again in onRequestPermissionsResult.
     */
    private final static int REQUECT_CODE_CAMERA = 1;

    
    private AppCompatRadioButton rbProgress, rbOpenAccount, rbOverseasCard, rbContractDeposit, rbOptionContracts, rbFuturesTools;
    private TabLayout tlView;
    private ViewPager vpView;
    private AppCompatImageView ivHelp, ivFutures;
    private LinearLayoutCompat llGroup, llHelp, llFutures;
    private HorizontalGridPage hgpPage;
    private PageGridAdapter adapter;
    /**
     * Grid items built by initGridPage and handed to the adapter. This is not the same list as the
     * local list of pages in initView.
     */
    private ArrayList<HoldGridBean> list;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        
        hgpPage = view.findViewById(R.id.hgp_page);
        rbProgress = view.findViewById(R.id.rb_progress);
        rbContractDeposit = view.findViewById(R.id.rb_contract_deposit);
        rbOptionContracts = view.findViewById(R.id.rb_option_contracts);
        rbFuturesTools = view.findViewById(R.id.rb_futures_tools);
        rbOpenAccount = view.findViewById(R.id.rb_open_account);
        rbOverseasCard = view.findViewById(R.id.rb_overseas_card);
        tlView = view.findViewById(R.id.tl_view);
        // The value 150 goes through DensityUtil.px2dp before it becomes the indicator width.
        tlView.setSelectedTabIndicatorWidth(DensityUtil.px2dp(getContext(), 150));
        vpView = view.findViewById(R.id.vp_view);
        llGroup = view.findViewById(R.id.ll_group);
        ivHelp = view.findViewById(R.id.iv_help);
        ivFutures = view.findViewById(R.id.iv_futures);
        llHelp = view.findViewById(R.id.ll_help);
        llFutures = view.findViewById(R.id.ll_futures);

        rbProgress.setOnClickListener(this);
        rbOpenAccount.setOnClickListener(this);
        rbOverseasCard.setOnClickListener(this);
        rbContractDeposit.setOnClickListener(this);
        rbOptionContracts.setOnClickListener(this);
        rbFuturesTools.setOnClickListener(this);

        // vp 初始化

        List<Fragment> list = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // Titles are added in the same order as the pages below, so title i goes with page i:
        // dynamic, column, calendar.
        titles.add(getString(R.string.my_direct_dynamic));
        titles.add(getString(R.string.my_exchange_column));
        titles.add(getString(R.string.my_calendar));

        // The argument "21" is passed on to InformationFragment unchanged.
        list.add(InformationFragment.newInstance("21"));
        list.add(ColumnFragment.newInstance());
        list.add(TradeCalendarFragment.newInstance());
        vpView.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), list, titles));

        tlView.setupWithViewPager(vpView);
        // With three pages, a limit equal to titles.size() keeps every page's fragment alive while
        // the user switches tabs.
        vpView.setOffscreenPageLimit(titles.size());
        // getDao fills the address fields here, inside view setup, so they are set before any
        // click handler below can read them.
        getDao();

        // gridPage 初始化
        gridPage();

        
    }

    /**
     * 初始化 gridPage
     */
    private void gridPage() {

        // The same builder is given to both hgpPage.init and adapter.init, so the page view and
        // its adapter share one set of grid and indicator settings.
        PageBuilder builder = new PageBuilder.Builder()
                .setGrid(1, 4)
                .setPageMargin(0)
                .setIndicatorMargins(5, 0, 5, 0)
                .setIndicatorRes(R.mipmap.ic_sliding_false, R.mipmap.ic_sliding_true)
                .setIndicatorGravity(Gravity.CENTER)
                .setSwipePercent(20)
                .setShowIndicator(true)
                .build();
        hgpPage.init(builder);

        list = new ArrayList<>();
        adapter = new PageGridAdapter(new PageCallBack() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return new GridHold(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hold_grid, viewGroup, false));
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
                
                // Items are read back from the adapter by position. They are the HoldGridBean
                // objects that initGridPage stored.
                HoldGridBean bean = (HoldGridBean) adapter.getData().get(i);
                GridHold hold = (GridHold) holder;
                hold.rbGraid.setText(bean.getText());
                Drawable image = getResources().getDrawable(bean.getImage());
                // setCompoundDrawables draws a drawable at whatever bounds it already has, so
                // without these bounds the icon above the text would have no size.
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                hold.rbGraid.setCompoundDrawables(null, image, null, null);
            }

            @Override
            public void onItemClickListener(View view, int i) {
                // Positions follow the order in initGridPage: 0 and 2 toggle the help and futures
                // panels, 1 opens TradeCalendarActivity, 3 opens the common question page. Any
                // other position does nothing.
                if (i == 0) {
                    getClick(0);
                } else if (i == 1) {
                    ActivityUtils.navigateTo(TradeCalendarActivity.class);
                } else if (i == 2) {
                    getClick(1);
                } else if (i == 3) {
                    Intent intent = new Intent(getContext(), MyWebViewActivity.class);
                    intent.putExtra("url", common_question_addr);
                    startActivity(intent);
                }

            }

            @Override
            public void onItemLongClickListener(View view, int i) {

            }
        });
        adapter.init(builder);
        hgpPage.setAdapter(adapter);

        // The items are filled only after the adapter has been attached to hgpPage.
        initGridPage();

    }

    /**
     * 创建grid
     */
    private void initGridPage() {
        // These two arrays run in parallel: index i gives the text and icon of grid item i. The
        // loop bound of 4 matches their length.
        int[] name = {R.string.my_open, R.string.my_calendar, R.string.my_contract, R.string.my_problem};
        int[] image = {R.mipmap.ic_my_open, R.mipmap.ic_my_calendar, R.mipmap.ic_my_contract, R.mipmap.ic_my_problem};
        // Clearing first means a repeated call replaces the four items instead of adding four
        // more.
        list.clear();
        for (int i = 0; i < 4; i++) {
            HoldGridBean bean = new HoldGridBean();
            bean.setText(name[i]);
            bean.setImage(image[i]);
            list.add(bean);
        }
        adapter.setData(list);
    }

    /**
     * Web addresses loaded by getDao; each field stays null until getDao runs in initView.
     */
    private String openaccount_online_addr;
    private String cash_in_out_addr;
    private String common_question_addr;
    private String bankcard_apply_addr;
    private String contract_deposit_addr;
    private String option_contract_addr;
    private String future_tools_addr;

    private String online_service_addr;
    private String openaccount_check_progress;

    private void getDao() {
        // Each key is read once per view creation and never refreshed afterwards. Some lookups
        // pass a second "COMMON" argument and some pass only the key.
        openaccount_online_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("openaccount_online_addr");
        cash_in_out_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("cash_in_out_addr", "COMMON");
        common_question_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("common_question_addr", "COMMON");
        bankcard_apply_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("bankcard_apply_addr", "COMMON");
        contract_deposit_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("contract_deposit_addr", "COMMON");
        option_contract_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("option_contract_addr", "COMMON");
        future_tools_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("future_tools_addr", "COMMON");
        online_service_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("online_service_addr");
        openaccount_check_progress = AccessDbManager.create(SysDictDao.class).getDescriptionByType("openaccount_check_progress", "COMMON");
    }

    

    @Override
    public void onClick(View v) {
        // Both intents are built on every click, and the matching case decides which one, if any,
        // is started.
        Intent intent = new Intent(getContext(), MyWebViewActivity.class);
        Intent webViewIntent = new Intent(getContext(), WebViewActivity.class);
        switch (v.getId()) {
            case R.id.rb_progress:
                // The progress page is opened without a WebActivityTitle extra.
                intent.putExtra("url", openaccount_check_progress);
                startActivity(intent);
                break;
            case R.id.rb_open_account:
                // This button opens OpenAccountActivity directly rather than a web page.
                ActivityUtils.navigateTo(new Intent(getActivity(), OpenAccountActivity.class));
                break;
            case R.id.rb_overseas_card:
                intent.putExtra("url", bankcard_apply_addr);
                // The page title is taken from the button's own label.
                intent.putExtra("WebActivityTitle", rbOverseasCard.getText().toString());
                startActivity(intent);
                break;
            case R.id.rb_contract_deposit:
                intent.putExtra("url", contract_deposit_addr);
                intent.putExtra("WebActivityTitle", getString(R.string.my_contract_future_deposit));
                startActivity(intent);
                break;
            case R.id.rb_option_contracts:
                intent.putExtra("url", option_contract_addr);
                intent.putExtra("WebActivityTitle", getString(R.string.my_option_contracts));
                startActivity(intent);
                break;
            case R.id.rb_futures_tools:
                // Only this case uses WebViewActivity instead of MyWebViewActivity, and it sets no
                // title.
                webViewIntent.putExtra("url",future_tools_addr);
                startActivity(webViewIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 合约指南、期货期权工具
     *
     * @param i 0 为合约指南，1 为期货期权工具
     */
    private void getClick(int i) {
        if (i == 0) {
            // A second tap hides the open panel. For example, tapping grid item 0 twice shows the
            // help panel and then hides it with llGroup. Tapping 0 and then 2 switches straight to
            // the futures panel.
            if (llHelp.getVisibility() == View.VISIBLE) {
                llGroup.setVisibility(View.GONE);
                llHelp.setVisibility(View.GONE);
                return;
            }
            llGroup.setVisibility(View.VISIBLE);
            ivHelp.setVisibility(View.VISIBLE);
            llHelp.setVisibility(View.VISIBLE);
            // The unused arrow becomes INVISIBLE so it keeps its space, while the other panel is
            // GONE and takes none.
            ivFutures.setVisibility(View.INVISIBLE);
            llFutures.setVisibility(View.GONE);
        } else if (i == 1) {
            // Mirrors the help case: an open futures panel is closed together with llGroup.
            if (llFutures.getVisibility() == View.VISIBLE) {
                llGroup.setVisibility(View.GONE);
                llFutures.setVisibility(View.GONE);
                return;
            }
            llGroup.setVisibility(View.VISIBLE);
            ivFutures.setVisibility(View.VISIBLE);
            llFutures.setVisibility(View.VISIBLE);
            ivHelp.setVisibility(View.INVISIBLE);
            llHelp.setVisibility(View.GONE);

        }
    }

    /**
     * 请求相机权限
     */
    private void initKhPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the request is made and the outcome arrives in
            // onRequestPermissionsResult. With the permission already granted, the page opens at
            // once.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUECT_CODE_CAMERA);
        } else {
            intentToKh();
        }
    }

    private void intentToKh() {
        Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
        // The address comes from getDao, so this expects initView to have run.
        intent.putExtra("url", openaccount_online_addr);
        intent.putExtra("WebActivityTitle", getString(R.string.tab3_fragment_open_online_account));
        ActivityUtils.navigateTo(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        if (requestCode == REQUECT_CODE_CAMERA) {
            // permissions and grantResults are matched by index, and only the CAMERA entry is
            // acted on. A grant opens the account page and a denial shows a toast.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        intentToKh();
                    } else {
                        ToastUtil.showShort(getString(R.string.openaccount_need_camera_permission));
                    }
                }
            }
        }
    }


    /**
     * Holds the single radio button of an item_hold_grid row, which onBindViewHolder fills with a
     * text and a top icon.
     */
    class GridHold extends RecyclerView.ViewHolder {
        AppCompatRadioButton rbGraid;

        public GridHold(@NonNull View itemView) {
            super(itemView);
            rbGraid = itemView.findViewById(R.id.rb_graid);
        }
    }

    @Override
    protected int layoutId() {
        // Layout resource this fragment supplies to BaseFragment through the layoutId override.
        return R.layout.fragment_my;
    }
}
