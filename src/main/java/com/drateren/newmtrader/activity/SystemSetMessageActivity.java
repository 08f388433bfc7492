/*
 * Message settings screen with a row that opens reminder-type settings and a switch for news
 * notifications. The switch writes Global.isShowNotification and persists it under
 * "systemset_notification". The "zhida" flavor hides the news row. onCreate binds views before any
 * init step reads them.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.drateren.newmtrader.R;
import com.suke.widget.SwitchButton;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 系统设置 - 消息设置
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/SystemSetMessageActivity")
public class SystemSetMessageActivity extends BaseActivity {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private LinearLayout llRemindType;//需要关注的消息
    private LinearLayout llNews;//新闻推送
    private SwitchButton sbNews;

    @Override
    protected int layoutId() {
        return R.layout.activity_system_set_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView(this);
        initCommon();
        initTitle();
        initRemindType();
        initPush();
    }

    private void initCommon() {
        if ("zhida".equals(Constant.FLAVOR_JINSHANG)) {
            llNews.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        tvActionbarTitle.setText(R.string.systemset_second_3);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //需要关注的消息
    private void initRemindType() {
        // throttleFirst lets the first click in each one-second window open RemindTypeSetActivity
        // and drops the rest, so a double tap starts only one screen. The subscription is handed
        // to addDisposable.
        addDisposable(RxView.clicks(llRemindType)
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(
                        SystemSetMessageActivity.this,
                        RemindTypeSetActivity.class))));
    }

    private void initPush() {
        // Restoring the saved state before attaching the listener keeps entering the screen from
        // rewriting the preference.
        sbNews.setChecked(Global.isShowNotification);

        sbNews.setOnCheckedChangeListener((button, ischecked) -> {
            // Global is updated first, so the value persisted below is the new one.
            if (ischecked) {
                Global.isShowNotification = true;
            } else {
                Global.isShowNotification = false;
            }

            SharePrefUtil.put(getApplicationContext(), "systemset_notification", Global.isShowNotification);
        });
    }

    /**
     * Takes the activity to search explicitly; onCreate passes this.
     */
    private void bindView(AppCompatActivity bindSource) {
        ivActionbarLeft = bindSource.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = bindSource.findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        llRemindType = bindSource.findViewById(R.id.activity_system_set_message_ll_remind_type);
        llNews = bindSource.findViewById(R.id.activity_system_set_message_ll_news);
        sbNews = bindSource.findViewById(R.id.activity_system_set_message_sb_news);
    }

}
