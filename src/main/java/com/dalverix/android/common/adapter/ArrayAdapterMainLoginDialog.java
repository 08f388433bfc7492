/*
 * Spinner adapter for the login dialog. It draws both the closed spinner and its drop-down rows
 * from one left-aligned layout with 14 sp text. Row text comes from the base ArrayAdapter through
 * getItem, so it follows the constructor list and any later add() calls.
 */
package com.dalverix.android.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalverix.android.common.R;

import java.util.List;

/**
 * describe: 登入弹框下拉adapter
 */
public class ArrayAdapterMainLoginDialog extends ArrayAdapter<String> {

  /**
   * 当前上下文
   */
  private Context mContext;
  /**
   * list适配数据
   */
  private List<String> mStringArray;

  /**
   * The textViewResourceId goes to the base class, but getView and getDropDownView inflate their
   * own layout and look up their own text id.
   */
  public ArrayAdapterMainLoginDialog(Context context, int textViewResourceId) {
    super(context, textViewResourceId);
    mContext = context;
  }

  public ArrayAdapterMainLoginDialog(Context context, int resource, int textViewResourceId) {
    super(context, resource, textViewResourceId);
    mContext = context;
  }

  /**
   * Only this constructor stores the list. getView and getDropDownView read their rows through
   * getItem, so rows added with add() after the other two constructors show as well.
   */
  public ArrayAdapterMainLoginDialog(Context context, int resource, List<String> objects) {
    super(context, resource, objects);
    mContext = context;
    mStringArray = objects;
  }

  /**
   * A recycled convertView is reused as is, so this layout must always contain the text view id
   * looked up below.
   */
  @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext)
          .inflate(R.layout.spinnerlayout_leftgravity, parent, false);
    }
    TextView textView = (TextView) convertView.findViewById(R.id.tv_spinner_item);
    textView.setText(getItem(position));
    textView.setTextSize(14);
    return convertView;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext)
          .inflate(R.layout.spinnerlayout_leftgravity, parent, false);
    }
    TextView textView = (TextView) convertView.findViewById(R.id.tv_spinner_item);
    textView.setText(getItem(position));
    textView.setTextSize(14);
    // Only the closed spinner centers its text vertically; drop-down rows keep the layout's
    // gravity.
    textView.setGravity(Gravity.CENTER_VERTICAL);
    return convertView;
  }
}
