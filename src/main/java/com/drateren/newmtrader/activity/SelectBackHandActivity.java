/*
 * Lets the user choose one of four back-hand price options and saves the choice. Options are
 * numbered 0 to 3 and map to the ll_duipanjia, ll_guapanjia, ll_shijia and ll_zuixinjia rows. The
 * number lives in Global.backhand_selected and is also written to SharedPreferences under
 * "backhand_selected". initView highlights the stored option; a row click clears all highlights,
 * stores the new index, reports RESULT_OK and closes. setViewsColor then applies theme colours
 * through ThemeChangeUtil.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.drateren.newmtrader.R;

/**
 * 反手选择价格
 */
public class SelectBackHandActivity extends BaseActivity {
    /**
     * Row containers; each row's selected state drives its highlight.
     */
    private LinearLayout llDuipanjia;
    private LinearLayout llGuapanjia;
    private LinearLayout llShijia;
    private LinearLayout llZuixinjia;
    /**
     * Check marks, visible only beside the chosen row.
     */
    private ImageView ivDuipanjia;
    private ImageView ivGuapanjia;
    private ImageView ivShijia;
    private ImageView ivZuixinjia;

    @Override
    protected int layoutId() {
        return R.layout.activity_select_back_hand;
    }

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;

    private LinearLayout llBackhandSet;
    private View line1;
    private TextView tvDuipanjia;
    private View line2;
    private TextView tvGuapanjia;
    private View line3;
    private TextView tvShijia;
    private View line4;
    private TextView tvZuixinjia;
    private View line5;
    /**
     * Second references to the same views as the typed fields, used only to attach click
     * listeners.
     */
    private View mIvActionbarLeft;
    private View mLlDuipanjia;
    private View mLlGuapanjia;
    private View mLlShijia;
    private View mLlZuixinjia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        initView();
        setViewsColor();
    }

    private void initView() {
        // With English in use the title shrinks to 14 sp, the unit that setTextSize(float)
        // applies.
        if (Global.appUseUSLanguage){
            tvActionbarTitle.setTextSize(14);
        }
        tvActionbarTitle.setText(getString(R.string.backhand_title));
        ivActionbarLeft.setVisibility(View.VISIBLE);
        // Everything is cleared first, so a stored value outside 0 to 3 leaves no row highlighted.
        reSetSelected();
        setSelected(Global.backhand_selected);
    }

    private void onViewClicked(View view) {
        // The reset runs for every click, including the back arrow. That click matches no case, so
        // it finishes without setResult and the caller gets the default RESULT_CANCELED.
        reSetSelected();
        switch (view.getId()) {
            case R.id.ll_duipanjia:
                // Each case writes the same index to Global, which initView reads next time, and
                // to preferences, which persist it. It then highlights the row and returns
                // RESULT_OK; e.g. tapping ll_shijia stores 2.
                Global.backhand_selected = 0;
                setSelected(Global.backhand_selected);
                SharePrefUtil.put(this, "backhand_selected", 0);
                setResult(RESULT_OK);
                break;
            case R.id.ll_guapanjia:
                Global.backhand_selected = 1;
                setSelected(Global.backhand_selected);
                SharePrefUtil.put(this, "backhand_selected", 1);
                setResult(RESULT_OK);
                break;
            case R.id.ll_shijia:
                Global.backhand_selected = 2;
                setSelected(Global.backhand_selected);
                SharePrefUtil.put(this, "backhand_selected", 2);
                setResult(RESULT_OK);
                break;
            case R.id.ll_zuixinjia:
                Global.backhand_selected = 3;
                setSelected(Global.backhand_selected);
                SharePrefUtil.put(this, "backhand_selected", 3);
                setResult(RESULT_OK);
                break;
        }
        // Runs after every click, so each choice closes the screen at once.
        finish();
    }

    /**
     * Clears both the selected state and the check mark on all four rows. setSelected turns on
     * only one row, so it relies on this running first.
     */
    private void reSetSelected() {
        llDuipanjia.setSelected(false);
        llGuapanjia.setSelected(false);
        llShijia.setSelected(false);
        llZuixinjia.setSelected(false);

        ivDuipanjia.setVisibility(View.GONE);
        ivGuapanjia.setVisibility(View.GONE);
        ivShijia.setVisibility(View.GONE);
        ivZuixinjia.setVisibility(View.GONE);
    }

    private void setSelected(int index) {
        // This index-to-row mapping must match the values written in onViewClicked, or the stored
        // choice would highlight the wrong row.
        switch (index) {
            case 0:
                llDuipanjia.setSelected(true);
                ivDuipanjia.setVisibility(View.VISIBLE);
                break;
            case 1:
                llGuapanjia.setSelected(true);
                ivGuapanjia.setVisibility(View.VISIBLE);
                break;
            case 2:
                llShijia.setSelected(true);
                ivShijia.setVisibility(View.VISIBLE);
                break;
            case 3:
                llZuixinjia.setSelected(true);
                ivZuixinjia.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setViewsColor() {
        // Theme colours are applied only when the layout provides ll_backhand_set; otherwise every
        // view keeps the colours from its layout.
        if (llBackhandSet != null){
            llBackhandSet.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color",true));
            rlActionbar.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color",true));
            tvActionbarTitle.setTextColor(ThemeChangeUtil.getColor("base_theme_color",true));
            setLineBackgroundColor(line1);
            setLineBackgroundColor(line2);
            setLineBackgroundColor(line3);
            setLineBackgroundColor(line4);
            setLineBackgroundColor(line5);
            setTextColor(tvDuipanjia);
            setTextColor(tvGuapanjia);
            setTextColor(tvShijia);
            setTextColor(tvZuixinjia);
        }
    }

    /**
     * Uses the theme key "base_text_color" for all four option labels.
     */
    private void setTextColor(TextView textView){
        textView.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
    }

    private void setLineBackgroundColor(View view){
        // Uses the theme key "base_line_color" for the five divider lines.
        view.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color",true));
    }

    private void bindView() {
        ivActionbarLeft = (ImageView) findViewById(R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);

        ivDuipanjia = (ImageView) findViewById(R.id.iv_duipanjia);
        llDuipanjia = (LinearLayout) findViewById(R.id.ll_duipanjia);
        ivGuapanjia = (ImageView) findViewById(R.id.iv_guapanjia);
        llGuapanjia = (LinearLayout) findViewById(R.id.ll_guapanjia);
        ivShijia = (ImageView) findViewById(R.id.iv_shijia);
        llShijia = (LinearLayout) findViewById(R.id.ll_shijia);
        ivZuixinjia = (ImageView) findViewById(R.id.iv_zuixinjia);
        llZuixinjia = (LinearLayout) findViewById(R.id.ll_zuixinjia);
        llBackhandSet = (LinearLayout) findViewById(R.id.ll_backhand_set);
        line1 = (View) findViewById(R.id.line1);
        tvDuipanjia = (TextView) findViewById(R.id.tv_duipanjia);
        line2 = (View) findViewById(R.id.line2);
        tvGuapanjia = (TextView) findViewById(R.id.tv_guapanjia);
        line3 = (View) findViewById(R.id.line3);
        tvShijia = (TextView) findViewById(R.id.tv_shijia);
        line4 = (View) findViewById(R.id.line4);
        tvZuixinjia = (TextView) findViewById(R.id.tv_zuixinjia);
        line5 = (View) findViewById(R.id.line5);
        mIvActionbarLeft = findViewById(R.id.iv_actionbar_left);
        mLlDuipanjia = findViewById(R.id.ll_duipanjia);
        mLlGuapanjia = findViewById(R.id.ll_guapanjia);
        mLlShijia = findViewById(R.id.ll_shijia);
        mLlZuixinjia = findViewById(R.id.ll_zuixinjia);
        mIvActionbarLeft.setOnClickListener((View v) -> onViewClicked(v)
        );
        mLlDuipanjia.setOnClickListener((View v) -> onViewClicked(v)
        );
        mLlGuapanjia.setOnClickListener((View v) -> onViewClicked(v)
        );
        mLlShijia.setOnClickListener((View v) -> onViewClicked(v)
        );
        mLlZuixinjia.setOnClickListener((View v) -> onViewClicked(v)
        );
    }
}
