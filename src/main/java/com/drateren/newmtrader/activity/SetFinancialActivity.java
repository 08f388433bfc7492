/*
 * Lets the user pick one option for a screener item and, when the item index is 0 or 1, build a
 * list of price conditions. The caller passes the item index, its display name and the previous
 * choice as intent extras; initData relabels and preselects the option rows from them. One
 * priceList instance is shared by the RecyclerView adapter, the add button, the manage-screen
 * round trip and the confirm handler, so it is changed in place and never replaced. Confirming
 * posts an event with the index, the 1-based choice and the list, then returns the chosen text and
 * the index as the activity result.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.FinancialPriceInfo;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.ScreenerSetPriceAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the selection state in fields that the click handlers update, and finishes with RESULT_OK
 * only from the confirm button.
 */
public class SetFinancialActivity extends BaseActivity {
    /**
     * True only while the third option is selected for item index 0 or 1, which shows the
     * price-condition panel; on confirm it decides whether the serialized conditions replace
     * chooseItem.
     */
    private boolean isChoose;
    /**
     * Item index from the "position" extra, -1 when absent; it picks the branch in initData and
     * the behaviour of setSelected, and is sent back unchanged.
     */
    private int position;
    private String name;
    private String[] nameParts;
    /**
     * Text returned under the "chooseItem" extra; it is either a row label or the serialized price
     * conditions.
     */
    private String chooseItem;
    private String chooseName;
    /**
     * 1-based index of the selected row, -1 when nothing is selected; setSelected sets it to type
     * + 1, so tapping the third row gives 3.
     */
    private int chooseItemPosition = -1;
    /**
     * Owned by this activity and handed by reference to the adapter, so every add, clear or addAll
     * here must be followed by an adapter notify call for the list view to match.
     */
    private List<FinancialPriceInfo> priceList;
    private ScreenerSetPriceAdapter screenerSetPriceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindView runs after super.onCreate because findViewById needs the content view already
        // in place.
        super.onCreate(savedInstanceState);
        bindView(this);
        // The order of these calls matters: initView creates priceList before initData fills it,
        // and initData must finish before setAdapter hands the filled list to the adapter.
        initView();
        initData();
        setAdapter();
        viewListener();
        setViewsColor();
    }

    private void initView() {
        priceList = new ArrayList<>();
        // The "name" and "chooseName" extras must be non-null, because both are later used with
        // contains or equals without a null check.
        name = getIntent().getStringExtra("name");
        position = getIntent().getIntExtra("position", -1);
        chooseName = getIntent().getStringExtra("chooseName");
        // Only the part before the first "-" goes into the title; a name "ABC-1" gives the title
        // "ABC·" followed by the title string resource.
        if (name.contains("-")) {
            nameParts = name.split("-");
            tvActionbarTitle.setText(nameParts[0] + "·" + getString(R.string.app_screener_skill_day_title));
        } else {
            tvActionbarTitle.setText(name + "·" + getString(R.string.app_screener_skill_day_title));
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_set_financial;
    }

    private void initData() {
        // Clears every highlight and hides the price panel first, so each branch below only has to
        // mark its one selected row.
        reSetSelected();
        // Each case sets the row labels for that item and then highlights the row whose label
        // equals chooseName; any position without a case, such as the default -1, leaves the
        // labels untouched and selects nothing.
        switch (position) {
            case 0:
                tvItem1.setText(getString(R.string.app_screener_skill_multiple_arrangement));
                tvItem2.setText(getString(R.string.app_screener_skill_sort_arrangement));
                tvItem3.setText(getString(R.string.app_screener_skill_customize_label));
                // Global.isMA is shared state outside this class: index 0 sets it true and index 1
                // sets it false before any option is chosen.
                Global.isMA = true;
                if (chooseName.equals(getString(R.string.app_screener_skill_multiple_arrangement))) {
                    llItem1.setSelected(true);
                    tvItem1.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 1;
                    chooseItem = tvItem1.getText().toString();
                } else if (chooseName.equals(getString(R.string.app_screener_skill_sort_arrangement))) {
                    llItem2.setSelected(true);
                    tvItem2.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 2;
                    chooseItem = tvItem2.getText().toString();
                } else if (!chooseName.equals("")) {
                    llItem3.setSelected(true);
                    tvItem3.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 3;
                    chooseItem = tvItem3.getText().toString();
                    isChoose = true;
                    llOption.setVisibility(View.VISIBLE);
                    // chooseName is parsed in the same format the confirm button writes: entries
                    // joined by commas, each entry three space-separated parts. For example "a >
                    // b,c < d" yields two FinancialPriceInfo entries, and every entry needs at
                    // least three parts for temp[2] to exist.
                    if (chooseName.contains(",")) {
                        String[] priceTemp = chooseName.split(",");
                        for (int i = 0; i < priceTemp.length; i++) {
                            String[] temp = priceTemp[i].split(" ");
                            priceList.add(new FinancialPriceInfo(temp[0], temp[1],temp[2]));
                        }
                    } else {
                        String[] temp = chooseName.split(" ");
                        priceList.add(new FinancialPriceInfo(temp[0], temp[1],temp[2]));
                    }
                }
                break;
            case 1:
                tvItem1.setText(getString(R.string.app_screener_skill_multiple_arrangement));
                tvItem2.setText(getString(R.string.app_screener_skill_sort_arrangement));
                tvItem3.setText(getString(R.string.app_screener_skill_customize_label));
                Global.isMA = false;
                if (chooseName.equals(getString(R.string.app_screener_skill_multiple_arrangement))) {
                    llItem1.setSelected(true);
                    tvItem1.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 1;
                    chooseItem = tvItem1.getText().toString();
                } else if (chooseName.equals(getString(R.string.app_screener_skill_sort_arrangement))) {
                    llItem2.setSelected(true);
                    tvItem2.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 2;
                    chooseItem = tvItem2.getText().toString();
                } else if (!chooseName.equals("")) {
                    llItem3.setSelected(true);
                    tvItem3.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 3;
                    chooseItem = tvItem3.getText().toString();
                    isChoose = true;
                    llOption.setVisibility(View.VISIBLE);
                    if (chooseName.contains(",")) {
                        String[] priceTemp = chooseName.split(",");
                        for (int i = 0; i < priceTemp.length; i++) {
                            String[] temp = priceTemp[i].split(" ");
                            priceList.add(new FinancialPriceInfo(temp[0], temp[1],temp[2]));
                        }
                    } else {
                        String[] temp = chooseName.split(" ");
                        priceList.add(new FinancialPriceInfo(temp[0], temp[1],temp[2]));
                    }
                }
                break;
            // Indices 2 and 3 share one branch that shows rows 4 to 6 and their dividers and uses
            // six literal labels; a saved choice is matched by exact label text.
            case 2:
            case 3:
                line4.setVisibility(View.VISIBLE);
                line5.setVisibility(View.VISIBLE);
                llItem4.setVisibility(View.VISIBLE);
                llItem5.setVisibility(View.VISIBLE);
                llItem6.setVisibility(View.VISIBLE);
                tvItem1.setText("金叉");
                tvItem2.setText("死叉");
                tvItem3.setText("超买");
                tvItem4.setText("超卖");
                tvItem5.setText("顶背离");
                tvItem6.setText("底背离");
                if (chooseName.equals("金叉")) {
                    llItem1.setSelected(true);
                    tvItem1.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 1;
                    chooseItem = tvItem1.getText().toString();
                } else if (chooseName.equals("死叉")) {
                    llItem2.setSelected(true);
                    tvItem2.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 2;
                    chooseItem = tvItem2.getText().toString();
                } else if (chooseName.equals("超买")) {
                    llItem3.setSelected(true);
                    tvItem3.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 3;
                    chooseItem = tvItem3.getText().toString();
                } else if (chooseName.equals("超卖")) {
                    llItem4.setSelected(true);
                    tvItem4.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 4;
                    chooseItem = tvItem4.getText().toString();
                } else if (chooseName.equals("顶背离")) {
                    llItem5.setSelected(true);
                    tvItem5.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 5;
                    chooseItem = tvItem5.getText().toString();
                } else if (chooseName.equals("底背离")) {
                    llItem6.setSelected(true);
                    tvItem6.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 6;
                    chooseItem = tvItem6.getText().toString();
                }
                break;
            // Index 4 shows only the fourth row and divider, with four labels, so rows 5 and 6
            // keep their layout visibility.
            case 4:
                line4.setVisibility(View.VISIBLE);
                llItem4.setVisibility(View.VISIBLE);
                tvItem1.setText("金叉");
                tvItem2.setText("死叉");
                tvItem3.setText("顶背离");
                tvItem4.setText("底背离");
                if (chooseName.equals("金叉")) {
                    llItem1.setSelected(true);
                    tvItem1.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 1;
                    chooseItem = tvItem1.getText().toString();
                } else if (chooseName.equals("死叉")) {
                    llItem2.setSelected(true);
                    tvItem2.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 2;
                    chooseItem = tvItem2.getText().toString();
                } else if (chooseName.equals("顶背离")) {
                    llItem3.setSelected(true);
                    tvItem3.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 3;
                    chooseItem = tvItem3.getText().toString();
                } else if (chooseName.equals("底背离")) {
                    llItem4.setSelected(true);
                    tvItem4.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 4;
                    chooseItem = tvItem4.getText().toString();
                }
                break;
            // Index 5 uses the first three rows only and shows nothing extra.
            case 5:
                tvItem1.setText("突破下轨");
                tvItem2.setText("突破中轨");
                tvItem3.setText("突破上轨");
                if (chooseName.equals("突破下轨")) {
                    llItem1.setSelected(true);
                    tvItem1.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 1;
                    chooseItem = tvItem1.getText().toString();
                } else if (chooseName.equals("突破中轨")) {
                    llItem2.setSelected(true);
                    tvItem2.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 2;
                    chooseItem = tvItem2.getText().toString();
                } else if (chooseName.equals("突破上轨")) {
                    llItem3.setSelected(true);
                    tvItem3.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                    chooseItemPosition = 3;
                    chooseItem = tvItem3.getText().toString();
                }
                break;
        }
    }

    private void setAdapter() {
        // With no saved choice the list is reset to one default entry, so the condition panel
        // starts with a single blank row instead of an empty list.
        if (chooseName.equals("")) {
            priceList.clear();
            priceList.add(new FinancialPriceInfo());
        }
        // The adapter keeps this same list reference, which is why the rest of the class changes
        // priceList in place.
        screenerSetPriceAdapter = new ScreenerSetPriceAdapter(this, R.layout.item_set_financial, priceList);
        rvOptionContent.setLayoutManager(new LinearLayoutManager(this));
        rvOptionContent.setAdapter(screenerSetPriceAdapter);
    }

    private void viewListener() {
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button caps the list at 10 entries: at size 9 a tenth entry is added and
                // only that row is inserted in the adapter, while at size 10 a toast is shown
                // instead.
                if (priceList != null && priceList.size() < 10) {
                    priceList.add(new FinancialPriceInfo(getString(R.string.app_screener_skill_please_select), getString(R.string.app_screener_skill_greater_than),getString(R.string.app_screener_skill_please_select)));
                    if (screenerSetPriceAdapter != null){
                        screenerSetPriceAdapter.notifyItemInserted(priceList.size() - 1);
                    }
                } else {
                    ToastUtil.showShort(getString(R.string.app_screener_skill_conditions_at_most));
                }
            }
        });
    }


    /**
     * Single handler for every clickable view wired in bindView, dispatched on view id. Rows 1 to
     * 6 map to setSelected types 0 to 5.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dalverix.android.search.R.id.iv_actionbar_left:
                finish();
                break;
            case R.id.ll_item_1:
                setSelected(0);
                break;
            case R.id.ll_item_2:
                setSelected(1);
                break;
            case R.id.ll_item_3:
                setSelected(2);
                break;
            case R.id.ll_item_4:
                setSelected(3);
                break;
            case R.id.ll_item_5:
                setSelected(4);
                break;
            case R.id.ll_item_6:
                setSelected(5);
                break;
            case R.id.bt_reset:
                // Reset clears the selection and the custom-condition flag, then leaves exactly
                // one default entry in the list so the panel still has a row if the third option
                // is chosen again.
                chooseItem = "";
                chooseItemPosition = -1;
                reSetSelected();
                isChoose = false;
                priceList.clear();
                priceList.add(new FinancialPriceInfo());
                if (screenerSetPriceAdapter != null){
                    screenerSetPriceAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_manage:
                // The list is sent as a Serializable extra with request code 1, which
                // onActivityResult matches to take the edited list back.
                if (priceList != null && !priceList.isEmpty()) {
                    Intent intent = new Intent(SetFinancialActivity.this, ScreenerFinancialManageActivity.class);
                    intent.putExtra("list", (Serializable) priceList);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.tv_actionbar_right:
                // Builds the text form "left middle right", with entries joined by commas; entries
                // whose left or right part is empty are skipped.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < priceList.size(); i ++){
                    if (!priceList.get(i).getLeftPrice().equals("") && !priceList.get(i).getRightPrice().equals("")){
                        stringBuilder.append(priceList.get(i).getLeftPrice());
                        stringBuilder.append(" ");
                        stringBuilder.append(priceList.get(i).getMiddlePrice());
                        stringBuilder.append(" ");
                        stringBuilder.append(priceList.get(i).getRightPrice());
                        if (i == priceList.size() - 1){
                            stringBuilder.append("");
                        } else {
                            stringBuilder.append(",");
                        }
                    }
                }

                // A trailing comma is left whenever the last kept entry is not the last in the
                // list. For example, with entries A, B and an incomplete C, the loop builds
                // "A…,B…," and this removes the final comma. Skipped entries append nothing, so at
                // most one trailing comma can occur.
                if (stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length() - 1) == ','){
                    stringBuilder.setLength(stringBuilder.length() - 1);
                }
                // The event carries the live priceList, not a copy, together with the item index
                // and the 1-based selection.
                EventBus.getDefault().post(new EventBusUtil.SetTypeInScreener(position,chooseItemPosition,priceList));
                Intent intent = new Intent();
                // The serialized conditions become the result only when the custom option is
                // active and at least one entry was complete; otherwise chooseItem stays as it was
                // last set.
                if (isChoose && !stringBuilder.toString().equals("")){
                    chooseItem = stringBuilder.toString();
                }
                intent.putExtra("chooseItem", chooseItem);
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 重置选项
     */
    private void reSetSelected() {
        llItem1.setSelected(false);
        llItem2.setSelected(false);
        llItem3.setSelected(false);
        llItem4.setSelected(false);
        llItem5.setSelected(false);
        llItem6.setSelected(false);
        tvItem1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvItem2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvItem3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvItem4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvItem5.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvItem6.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        llOption.setVisibility(View.GONE);
    }


    /**
     * 选择
     *
     * @param type
     */
    private void setSelected(int type) {
        // Each call starts from the cleared state, which also hides the condition panel; only the
        // third row for index 0 or 1 shows it again.
        reSetSelected();
        isChoose = false;
        chooseItemPosition = type+1;
        switch (type) {
            case 0:
                llItem1.setSelected(true);
                tvItem1.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                chooseItem = tvItem1.getText().toString();
                break;
            case 1:
                llItem2.setSelected(true);
                tvItem2.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                chooseItem = tvItem2.getText().toString();
                break;
            case 2:
                llItem3.setSelected(true);
                tvItem3.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                // For index 2 or higher the third row is an ordinary label. For index 0 or 1 it
                // opens the condition panel, and chooseItem is left to the confirm handler, which
                // replaces it with the serialized conditions.
                if (position > 1) {
                    chooseItem = tvItem3.getText().toString();
                } else {
                    isChoose = true;
                    llOption.setVisibility(View.VISIBLE);
                    // If the list was emptied, for example by the manage screen returning no
                    // entries, one default entry is added so the panel is not blank.
                    if (priceList != null && priceList.size() == 0) {
                        priceList.add(new FinancialPriceInfo());
                        if (screenerSetPriceAdapter != null){
                            screenerSetPriceAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 3:
                llItem4.setSelected(true);
                tvItem4.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                // Rows 4 to 6 only record a label when the index is above 1; for index 0 or 1 they
                // update the highlight and chooseItemPosition but leave chooseItem unchanged.
                if (position > 1) {
                    chooseItem = tvItem4.getText().toString();
                }
                break;
            case 4:
                llItem5.setSelected(true);
                tvItem5.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                if (position > 1) {
                    chooseItem = tvItem5.getText().toString();
                }
                break;
            case 5:
                llItem6.setSelected(true);
                tvItem6.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
                if (position > 1) {
                    chooseItem = tvItem6.getText().toString();
                }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed manage screen leaves priceList untouched, because the method
        // returns before the clear.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The list is cleared before the returned one is copied in, so an empty or missing
                // result leaves priceList empty until setSelected or reset adds a default entry.
                priceList.clear();
                List<FinancialPriceInfo> list = (List<FinancialPriceInfo>) data.getSerializableExtra("list");
                if (list != null && !list.isEmpty()) {
                    priceList.addAll(list);
                }
                if (screenerSetPriceAdapter != null){
                    screenerSetPriceAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    private RelativeLayout rlActionbar;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private TextView tvActionbarRight;
    private NestedScrollView nsvFinancial;
    private LinearLayout llItem1;
    private TextView tvItem1;
    private View line1;
    private LinearLayout llItem2;
    private TextView tvItem2;
    private View line2;
    private LinearLayout llItem3;
    private TextView tvItem3;
    private View line3;
    private LinearLayout llItem4;
    private TextView tvItem4;
    private View line4;
    private LinearLayout llItem5;
    private TextView tvItem5;
    private View line5;
    private LinearLayout llItem6;
    private TextView tvItem6;
    private LinearLayout llOption;
    private RelativeLayout rlOption;
    private TextView tvAlert;
    private TextView tvManage;
    private LinearLayout llOptionTitle;
    private TextView tvLeftTitle;
    private TextView tvMiddleTitle;
    private TextView tvRightTitle;
    private View line6;
    private RecyclerView rvOptionContent;
    private View line7;
    private LinearLayout llAdd;
    private TextView tvAdd;
    private View line8;
    private LinearLayout llReset;
    /**
     * These fields hold the same views as the typed fields above, looked up again by the same ids
     * and used only to attach click listeners.
     */
    private View mIvActionbarLeft;
    private View mTvActionbarRight;
    private View mLlItem1;
    private View mLlItem2;
    private View mLlItem3;
    private View mLlItem4;
    private View mLlItem5;
    private View mLlItem6;
    private View mBtReset;
    private View mTvManage;


    /**
     * Looks up every view once and routes all the click targets to onViewClicked; it must run
     * before initView, which writes the title into tvActionbarTitle.
     */
    private void bindView(AppCompatActivity bindSource) {
        rlActionbar = (RelativeLayout) bindSource.findViewById(R.id.rl_actionbar);
        ivActionbarLeft = (ImageView) bindSource.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) bindSource.findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        tvActionbarRight = (TextView) bindSource.findViewById(R.id.tv_actionbar_right);
        nsvFinancial = (NestedScrollView) bindSource.findViewById(R.id.nsv_financial);
        llItem1 = (LinearLayout) bindSource.findViewById(R.id.ll_item_1);
        tvItem1 = (TextView) bindSource.findViewById(R.id.tv_item_1);
        line1 = (View) bindSource.findViewById(R.id.line1);
        llItem2 = (LinearLayout) bindSource.findViewById(R.id.ll_item_2);
        tvItem2 = (TextView) bindSource.findViewById(R.id.tv_item_2);
        line2 = (View) bindSource.findViewById(R.id.line2);
        llItem3 = (LinearLayout) bindSource.findViewById(R.id.ll_item_3);
        tvItem3 = (TextView) bindSource.findViewById(R.id.tv_item_3);
        line3 = (View) bindSource.findViewById(R.id.line3);
        llItem4 = (LinearLayout) bindSource.findViewById(R.id.ll_item_4);
        tvItem4 = (TextView) bindSource.findViewById(R.id.tv_item_4);
        line4 = (View) bindSource.findViewById(R.id.line4);
        llItem5 = (LinearLayout) bindSource.findViewById(R.id.ll_item_5);
        tvItem5 = (TextView) bindSource.findViewById(R.id.tv_item_5);
        line5 = (View) bindSource.findViewById(R.id.line5);
        llItem6 = (LinearLayout) bindSource.findViewById(R.id.ll_item_6);
        tvItem6 = (TextView) bindSource.findViewById(R.id.tv_item_6);
        llOption = (LinearLayout) bindSource.findViewById(R.id.ll_option);
        rlOption = (RelativeLayout) bindSource.findViewById(R.id.rl_option);
        tvAlert = (TextView) bindSource.findViewById(R.id.tv_alert);
        tvManage = (TextView) bindSource.findViewById(R.id.tv_manage);
        llOptionTitle = (LinearLayout) bindSource.findViewById(R.id.ll_option_title);
        tvLeftTitle = (TextView) bindSource.findViewById(R.id.tv_left_title);
        tvMiddleTitle = (TextView) bindSource.findViewById(R.id.tv_middle_title);
        tvRightTitle = (TextView) bindSource.findViewById(R.id.tv_right_title);
        line6 = (View) bindSource.findViewById(R.id.line6);
        rvOptionContent = (RecyclerView) bindSource.findViewById(R.id.rv_option_content);
        line7 = (View) bindSource.findViewById(R.id.line7);
        llAdd = (LinearLayout) bindSource.findViewById(R.id.ll_add);
        // The add button's id comes from a different module's R class than its siblings, so the
        // layout must contain a view with that id.
        tvAdd = (TextView) bindSource.findViewById(com.dalverix.android.me.R.id.tv_add);
        line8 = (View) bindSource.findViewById(R.id.line8);
        llReset = (LinearLayout) bindSource.findViewById(R.id.ll_reset);
        mIvActionbarLeft = bindSource.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mTvActionbarRight = bindSource.findViewById(R.id.tv_actionbar_right);
        mLlItem1 = bindSource.findViewById(R.id.ll_item_1);
        mLlItem2 = bindSource.findViewById(R.id.ll_item_2);
        mLlItem3 = bindSource.findViewById(R.id.ll_item_3);
        mLlItem4 = bindSource.findViewById(R.id.ll_item_4);
        mLlItem5 = bindSource.findViewById(R.id.ll_item_5);
        mLlItem6 = bindSource.findViewById(R.id.ll_item_6);
        mBtReset = bindSource.findViewById(R.id.bt_reset);
        mTvManage = bindSource.findViewById(R.id.tv_manage);

        // The add button is not wired here; viewListener gives it its own listener.
        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
        mTvActionbarRight.setOnClickListener(view -> onViewClicked(view));
        mLlItem1.setOnClickListener(view -> onViewClicked(view));
        mLlItem2.setOnClickListener(view -> onViewClicked(view));
        mLlItem3.setOnClickListener(view -> onViewClicked(view));
        mLlItem4.setOnClickListener(view -> onViewClicked(view));
        mLlItem5.setOnClickListener(view -> onViewClicked(view));
        mLlItem6.setOnClickListener(view -> onViewClicked(view));
        mBtReset.setOnClickListener(view -> onViewClicked(view));
        mTvManage.setOnClickListener(view -> onViewClicked(view));
    }

    /**
     * Called last in onCreate; its body is empty, so theme colours come only from the
     * ThemeChangeUtil calls in the selection methods.
     */
    private void setViewsColor() {
    }
}
