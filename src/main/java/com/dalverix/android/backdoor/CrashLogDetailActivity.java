/*
 * Shows one stored crash log. The "detail_title" extra is used as the toolbar title and also as
 * the shared-preferences key for the log text. onCreate must call bindView before initView,
 * because initView uses the views that bindView finds.
 */
package com.dalverix.android.backdoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;

public class CrashLogDetailActivity extends BaseActivity {
  private ImageView ivActionbarLeft;
  private TextView tvActionbarTitle;
  private TextView tvContent;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bindView();
    initView();
  }

  /**
   * If the extra is missing or empty, the title and content keep their layout defaults. An empty
   * stored value likewise leaves the content untouched.
   */
  private void initView() {
    ivActionbarLeft.setVisibility(View.VISIBLE);
    ivActionbarLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    Intent intent = getIntent();
    if (intent != null){
      String title = intent.getStringExtra("detail_title");
      if (StringUtils.isNotEmpty(title)){
        tvActionbarTitle.setText(title);
        String content = SharePrefUtil.get(this, title);
        if (StringUtils.isNotEmpty(content)){
          tvContent.setText(content);
        }
      }

    }
  }

  private void bindView() {
    tvContent = (TextView) findViewById(R.id.activity_crash_log_detail_content);

    ivActionbarLeft = (ImageView) findViewById(R.id.iv_actionbar_left);
    tvActionbarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
  }

  @Override protected int layoutId() {
    return R.layout.activity_crash_log_detail;
  }
}
