/*
 * Lists saved crash-log keys and opens each one's detail screen through CrashLogListAdapter. All
 * keys sit in one comma-joined shared-preferences string under "crash_log_time_keys". bindView
 * must run before initView, because it finds the views and sets the list's vertical layout
 * manager.
 */
package com.dalverix.android.backdoor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CrashLogListActivity extends BaseActivity {
  private TextView emptyHint;
  private RecyclerView recyclerView;
  private ImageView ivActionbarLeft;
  private TextView tvActionbarTitle;
  private CrashLogListAdapter crashLogListAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bindView();
    initView();
  }

  private void initView() {
    ivActionbarLeft.setVisibility(View.VISIBLE);
    ivActionbarLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    tvActionbarTitle.setText("崩溃日志");
    // A missing or empty value shows the empty hint and hides the list. Any other text shows the
    // list.
    String crashLogKey = SharePrefUtil.get(this,"crash_log_time_keys");
    if (StringUtils.isNotEmpty(crashLogKey)){
      emptyHint.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      List<String> keys = new ArrayList<>();
      // String.split drops trailing empty pieces, so "a,b," gives two rows. An inner empty piece,
      // as in "a,,b", stays as a blank row. The else branch handles a single key with no comma.
      if (crashLogKey.contains(",")){
        keys.addAll(Arrays.asList(crashLogKey.split(",")));
      }else {
        keys.add(crashLogKey);
      }

      crashLogListAdapter = new CrashLogListAdapter(this, keys);
      recyclerView.setAdapter(crashLogListAdapter);
      crashLogListAdapter.notifyDataSetChanged();
    }else {
      emptyHint.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
    }
  }

  private void bindView() {

    emptyHint = (TextView) findViewById(R.id.activity_crash_log_list_empty);
    recyclerView = (RecyclerView) findViewById(R.id.activity_crash_log_list_recycle);
    ivActionbarLeft = (ImageView) findViewById(R.id.iv_actionbar_left);
    tvActionbarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
    ActivityUtils.setRecyclerViewVertical2(this,recyclerView);
  }

  @Override protected int layoutId() {
    return R.layout.activity_crash_log_list;
  }
}
