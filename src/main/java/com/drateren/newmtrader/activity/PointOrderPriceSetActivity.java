/*
 * Lets the user edit the integer Global.pointOrderSubPrice and saves each valid value immediately.
 * The EditText is filled with the current value. A watcher is then attached, and on every text
 * change it parses the text. A negative value shows a toast and is ignored. Any other value is
 * written to Global and to shared preferences under "pointorder_price_sub". Theme colours are
 * applied once at creation, and the back icon closes the screen.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.drateren.newmtrader.R;

/**
 * @packageName: com.drateren.newmtrader.activity
 */
public class PointOrderPriceSetActivity extends BaseActivity {

    private ImageView ivActionbarLeft;

    private TextView tvActionbarTitle;

    private RelativeLayout rlActionbar;

    private EditText etPoint;

    private LinearLayout llPointOrderPriceSet;

    private TextView tvPointTitle;

    private TextView tvPoint;

    private View line1;

    private View line2;

    private View mIvActionbarLeft;

    @Override
    protected int layoutId() {
        return R.layout.activity_point_order_price_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come first, since initView and setViewsColor use the bound views directly.
        bindView();

        initView();

        setViewsColor();
    }

    private void initView() {
        tvActionbarTitle.setText(R.string.systemset_tab);
        ivActionbarLeft.setVisibility(View.VISIBLE);

        // The field is filled before the watcher is added, so this initial text does not trigger a
        // save.
        etPoint.setText(String.valueOf(Global.pointOrderSubPrice));

        // The watcher runs on every edit, so intermediate values are saved too. For example,
        // typing "15" into an empty field saves 1 and then 15.
        etPoint.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // What gets saved for empty or non-numeric text depends on what
                // DataCastUtil.stringToInt returns for it.
                int point = DataCastUtil.stringToInt(s.toString());

                if (point < 0) {

                    // On a negative value the typed text stays in the field, while Global and the
                    // stored preference keep their previous value.
                    ToastUtil.showShort(getString(R.string.systemset_alert1));

                    return;
                }

                // The in-memory value is updated before it is persisted, so code reading Global
                // sees the change right away.
                Global.pointOrderSubPrice = point;

                // Any code that restores this setting must read this same preference key.
                SharePrefUtil.put(PointOrderPriceSetActivity.this, "pointorder_price_sub", point);
            }
        });
    }

    private void onViewClicked() {

        finish();
    }

    private void setViewsColor() {
        // Only the root layout is null-checked; the other views are assumed to exist whenever it
        // does.
        if (llPointOrderPriceSet != null) {

            llPointOrderPriceSet.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color", true));

            rlActionbar.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color", true));

            tvActionbarTitle.setTextColor(ThemeChangeUtil.getColor("base_theme_color", true));

            tvPointTitle.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            // The edit field gets an explicit background only when the theme value is 1; other
            // themes keep the layout's background.
            if (Global.gThemeSelectValue == 1) {

                etPoint.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite2_black", false));

            }

            etPoint.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            tvPoint.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            line1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));

            line2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        }
    }

    private void bindView() {
        // The action bar ids come from the search module's R class, not this module's.
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        etPoint = (EditText) findViewById(R.id.et_point);
        llPointOrderPriceSet = (LinearLayout) findViewById(R.id.ll_point_order_price_set);
        tvPointTitle = (TextView) findViewById(R.id.tv_point_title);
        tvPoint = (TextView) findViewById(R.id.tv_point);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);

        mIvActionbarLeft.setOnClickListener(view -> onViewClicked());
    }
}
