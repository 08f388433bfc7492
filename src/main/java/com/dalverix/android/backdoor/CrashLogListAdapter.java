/*
 * Binds each crash-log key as a bold row. Tapping a row starts CrashLogDetailActivity with that
 * key in "detail_title", which the detail screen uses to look up the log text.
 */
package com.dalverix.android.backdoor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.List;

public class CrashLogListAdapter extends CommonAdapter<String> {

  private Context context;

  public CrashLogListAdapter(Context context, List<String> datas) {
    super(context, R.layout.test_item_crash_log, datas);
    this.context = context;
  }

  /**
   * The click listener is set again on every bind, so a recycled row always opens the key it
   * currently shows.
   */
  @Override protected void convert(ViewHolder holder, final String s, int position,
      List<Object> payloads) {
    TextView label = (TextView)holder.getView(R.id.test_item_crash_log_label);
    label.getPaint().setFakeBoldText(true);
    label.setText(s);
    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        Intent intent = new Intent(context, CrashLogDetailActivity.class);
        intent.putExtra("detail_title",s);
        context.startActivity(intent);
      }
    });
  }
}
