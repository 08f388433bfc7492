/*
 * Hub page with four settings rows; each row opens the matching settings activity, and the back
 * icon finishes the page. One intent extra turns the page into a pass-through that forwards to the
 * trade settings before any view is bound.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.drateren.newmtrader.R;

/**
 * 系统设置: the settings hub, one row each for the general, message, trade and account-management
 * settings. "clickType" "2" (the fingerprint-login hint of the login pages) goes straight to the
 * trade settings, where fingerprint login is switched.
 */
public class SystemSetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;

    @Override
    protected int layoutId() {
        return R.layout.activity_system_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With clickType "2" the page opens the trade settings and finishes itself, so going back
        // from the trade settings skips this hub. The early return keeps the views below from
        // being bound on a finished activity.
        if ("2".equals(getIntent().getStringExtra("clickType"))) {
            startActivity(new Intent(this, SystemSetTradeActivity.class));
            finish();
            return;
        }
        // The action-bar views use the search module's R ids, and onClick matches them against the
        // same ids.
        ivActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText(getString(R.string.system_set_title));
        // The activity itself is the single click listener for all five views, and onClick tells
        // them apart by view id.
        ivActionbarLeft.setOnClickListener(this);
        findViewById(R.id.ll_system_set_general).setOnClickListener(this);
        findViewById(R.id.ll_system_set_message).setOnClickListener(this);
        findViewById(R.id.ll_system_set_trade).setOnClickListener(this);
        findViewById(R.id.ll_system_set_account_manage).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An id matched by none of the branches does nothing.
        int id = view.getId();
        if (id == com.dalverix.android.search.R.id.iv_actionbar_left) {
            finish();
        } else if (id == R.id.ll_system_set_general) {
            startActivity(new Intent(this, SystemSetGeneralActivity.class));
        } else if (id == R.id.ll_system_set_message) {
            startActivity(new Intent(this, SystemSetMessageActivity.class));
        } else if (id == R.id.ll_system_set_trade) {
            startActivity(new Intent(this, SystemSetTradeActivity.class));
        } else if (id == R.id.ll_system_set_account_manage) {
            startActivity(new Intent(this, SystemSetAccountManageActivity.class));
        }
    }
}
