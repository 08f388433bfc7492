/*
 * Displays a single notice passed in the intent and marks it read. onCreate binds the views and
 * fills them from the bean. Only for an unread notice does it then save the read flag through
 * NotificationDao and post the bean on the default EventBus.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.drateren.newmtrader.R;

import org.greenrobot.eventbus.EventBus;

/**
 * One notice in full (the "msg" extra, a NotificationBean): title, time and text. Opening it marks
 * the notice read and tells the lists and badges to refresh.
 */
public class NewsDetailsActivity extends BaseActivity {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;

    @Override
    protected int layoutId() {
        return R.layout.activity_news_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        NotificationBean bean = (NotificationBean) getIntent().getSerializableExtra("msg");
        // Without the extra there is nothing to show, so the screen closes at once. The return
        // keeps the code below from using the null bean.
        if (bean == null) {
            finish();
            return;
        }
        tvActionbarTitle.setText(getString(R.string.news_details_title));
        tvTitle.setText(bean.getMsgTitle());
        tvTime.setText(bean.getInsertTime());
        tvContent.setText(bean.getMsgDetail());
        // The read flag guards both the write and the event, so reopening an already read notice
        // neither updates the database nor posts again.
        if (!bean.getIsShow()) {
            bean.setIsShow(true);
            AccessDbManager.create(NotificationDao.class).update(bean);
            EventBus.getDefault().post(bean);
        }
    }

    private void bindView() {
        // The action bar views come from another module's resource class, not this app's R.
        ivActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        tvContent = findViewById(R.id.tv_content);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarLeft.setOnClickListener(v -> finish());
    }
}
