/*
 * A settings screen with eight labelled on/off switches. Each switch is stored as a boolean in
 * shared preferences under the key sb_zijinVisible1 through sb_zijinVisible8. onCreate binds the
 * views, attaches this activity as the listener for every switch, loads each saved value into its
 * switch, and then applies theme colours. After that, each toggle is written straight back to its
 * key through onCheckedChanged and setChecked. The action-bar back icon finishes the activity.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.drateren.newmtrader.R;
import com.suke.widget.SwitchButton;

public class ZijinVisibleActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener {

    /**
     * Eight label/switch pairs. Pair n is tied to preference key sb_zijinVisible n, both in
     * onCreate and in onCheckedChanged, so the numbering must stay aligned in both places.
     */
    private TextView tvZijin1;
    private SwitchButton sbZijin1;
    private TextView tvZijin2;
    private SwitchButton sbZijin2;
    private TextView tvZijin3;
    private SwitchButton sbZijin3;
    private TextView tvZijin4;
    private SwitchButton sbZijin4;
    private TextView tvZijin5;
    private SwitchButton sbZijin5;
    private TextView tvZijin6;
    private SwitchButton sbZijin6;
    private TextView tvZijin7;
    private SwitchButton sbZijin7;
    private TextView tvZijin8;
    private SwitchButton sbZijin8;
    private LinearLayout llZijin;
    /**
     * Nine divider views that are only recoloured, with base_line_color, in setViewsColor.
     */
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    private View line6;
    private View line7;
    private View line8;
    private View line9;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private RelativeLayout rlActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must run first because every field used below is null until it assigns them.
        bindView();
        tvActionbarTitle.setText(R.string.systemset_zijin_visible);
        ivActionbarLeft.setVisibility(View.VISIBLE);

        // Listeners are attached before the saved values are loaded. If SwitchButton raises the
        // change callback for setChecked, the callback only writes back the value that was just
        // read.
        sbZijin1.setOnCheckedChangeListener(this);
        sbZijin2.setOnCheckedChangeListener(this);
        sbZijin3.setOnCheckedChangeListener(this);
        sbZijin4.setOnCheckedChangeListener(this);
        sbZijin5.setOnCheckedChangeListener(this);
        sbZijin6.setOnCheckedChangeListener(this);
        sbZijin7.setOnCheckedChangeListener(this);
        sbZijin8.setOnCheckedChangeListener(this);
        getChecked(sbZijin1, "sb_zijinVisible1");
        getChecked(sbZijin2, "sb_zijinVisible2");
        getChecked(sbZijin3, "sb_zijinVisible3");
        getChecked(sbZijin4, "sb_zijinVisible4");
        getChecked(sbZijin5, "sb_zijinVisible5");
        getChecked(sbZijin6, "sb_zijinVisible6");
        getChecked(sbZijin7, "sb_zijinVisible7");
        getChecked(sbZijin8, "sb_zijinVisible8");
        // Theme colours are applied after binding because setViewsColor dereferences the bound
        // views.
        setViewsColor();
    }


    //***************加监听***************//
    private void onViewClicked(View view) {
        // Only the action-bar left icon is routed here. Any other view id is ignored.
        if (view.getId() == com.dalverix.android.search.R.id.iv_actionbar_left) {
            finish();
        }

    }


    @Override
    protected int layoutId() {
        // Returns the layout resource whose ids bindView looks up. Every R.id used there must
        // exist in it.
        return R.layout.activity_zijin_visible;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Maps the switch's view id to its preference key. An id not listed falls through and
        // nothing is saved.
        switch (view.getId()) {
            case R.id.sb_zijin_1:
                setChecked(isChecked, "sb_zijinVisible1");
                break;
            case R.id.sb_zijin_2:
                setChecked(isChecked, "sb_zijinVisible2");
                break;
            case R.id.sb_zijin_3:
                setChecked(isChecked, "sb_zijinVisible3");
                break;
            case R.id.sb_zijin_4:
                setChecked(isChecked, "sb_zijinVisible4");
                break;
            case R.id.sb_zijin_5:
                setChecked(isChecked, "sb_zijinVisible5");
                break;
            case R.id.sb_zijin_6:
                setChecked(isChecked, "sb_zijinVisible6");
                break;
            case R.id.sb_zijin_7:
                setChecked(isChecked, "sb_zijinVisible7");
                break;
            case R.id.sb_zijin_8:
                setChecked(isChecked, "sb_zijinVisible8");
                break;
        }
    }

    private void getChecked(SwitchButton sb, String key) {
        // Reads the stored flag with SharePrefUtil.getBoolean, so a key never written gets
        // whatever default that helper uses.
        boolean isChecked = SharePrefUtil.getBoolean(getApplicationContext(), key);
        sb.setChecked(isChecked);
    }

    private void setChecked(boolean isChecked, String key) {
        // Saves the new state immediately on every toggle. There is no separate save step on
        // leaving the screen.
        SharePrefUtil.put(getApplicationContext(), key, isChecked);
    }

    //*********************************设置主题***************************//
    private void setViewsColor() {
        // The whole recolouring depends only on llZijin being found. The action bar, labels and
        // dividers are then dereferenced without their own null checks.
        if (this.llZijin != null) {
            // The root layout and the action bar share base_bg_theme_color, and the title uses
            // base_theme_color.
            this.llZijin.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color", true));
            this.rlActionbar.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color", true));
            this.tvActionbarTitle.setTextColor(ThemeChangeUtil.getColor("base_theme_color", true));
            setTextColor(this.tvZijin1);
            setTextColor(this.tvZijin2);
            setTextColor(this.tvZijin3);
            setTextColor(this.tvZijin4);
            setTextColor(this.tvZijin5);
            setTextColor(this.tvZijin6);
            setTextColor(this.tvZijin7);
            setTextColor(this.tvZijin8);
            setLineBackgroundColor(this.line1);
            setLineBackgroundColor(this.line2);
            setLineBackgroundColor(this.line3);
            setLineBackgroundColor(this.line4);
            setLineBackgroundColor(this.line5);
            setLineBackgroundColor(this.line6);
            setLineBackgroundColor(this.line7);
            setLineBackgroundColor(this.line8);
            setLineBackgroundColor(this.line9);
        }
    }


    private void setTextColor(TextView textView) {
        // Every switch label gets the same base_text_color.
        textView.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
    }

    private void setLineBackgroundColor(View view) {
        view.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
    }

    private void bindView() {
        this.llZijin = findViewById(R.id.ll_zijin);
        this.line1 = findViewById(R.id.line1);
        this.line2 = findViewById(R.id.line2);
        this.line3 = findViewById(R.id.line3);
        this.line4 = findViewById(R.id.line4);
        this.line5 = findViewById(R.id.line5);
        this.line6 = findViewById(R.id.line6);
        this.line7 = findViewById(R.id.line7);
        this.line8 = findViewById(R.id.line8);
        this.line9 = findViewById(R.id.line9);
        // ivActionbarLeft and tvActionbarTitle are looked up by ids from the
        // com.dalverix.android.search R class, not this module's R.
        this.ivActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        this.tvActionbarTitle = findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        this.rlActionbar = findViewById(R.id.rl_actionbar);
        this.tvZijin1 = findViewById(R.id.tv_zijin_1);
        this.sbZijin1 = findViewById(R.id.sb_zijin_1);
        this.tvZijin2 = findViewById(R.id.tv_zijin_2);
        this.sbZijin2 = findViewById(R.id.sb_zijin_2);
        this.tvZijin3 = findViewById(R.id.tv_zijin_3);
        this.sbZijin3 = findViewById(R.id.sb_zijin_3);
        this.tvZijin4 = findViewById(R.id.tv_zijin_4);
        this.sbZijin4 = findViewById(R.id.sb_zijin_4);
        this.tvZijin5 = findViewById(R.id.tv_zijin_5);
        this.sbZijin5 = findViewById(R.id.sb_zijin_5);
        this.tvZijin6 = findViewById(R.id.tv_zijin_6);
        this.sbZijin6 = findViewById(R.id.sb_zijin_6);
        this.tvZijin7 = findViewById(R.id.tv_zijin_7);
        this.sbZijin7 = findViewById(R.id.sb_zijin_7);
        this.tvZijin8 = findViewById(R.id.tv_zijin_8);
        this.sbZijin8 = findViewById(R.id.sb_zijin_8);
        // The same left-icon id is bound again into mIvActionbarLeft. The click listener is
        // attached to this reference and routes to onViewClicked.
        this.mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        this.mIvActionbarLeft.setOnClickListener(view -> this.onViewClicked(view));
    }


    /**
     * Holds the action-bar left icon that carries the back-click listener.
     */
    private View mIvActionbarLeft;

}
