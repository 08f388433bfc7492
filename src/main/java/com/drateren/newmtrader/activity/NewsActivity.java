package com.drateren.newmtrader.activity;

import android.os.Bundle;

import com.dalverix.android.common.base.BaseActivity;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.Tab4Fragment;

/**
 * 消息中心: hosts the personal and system notice pages (Tab4Fragment). The "showPage" extra picks
 * the page (1 the system page, as a news push asks); its back arrow closes this screen.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/NewsActivity")
public class NewsActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            int showPage = getIntent().getIntExtra("showPage", -1);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_layout, Tab4Fragment.newInstance(showPage))
                    .commit();
        }
    }
}
