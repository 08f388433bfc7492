/*
 * A spinner adapter that draws both the closed spinner and its drop-down rows from one
 * centered-text layout. It fills them from a string list and colors them for the current app
 * theme. Both view methods read the global theme value each time they bind, so a theme change
 * shows on rows bound afterwards.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.drateren.newmtrader.R;

import java.util.List;

public class ArrayAdapterChangeTheme extends ArrayAdapter<String> {

    private Context mContext;
    /**
     * Both view methods read this list by position, and only the list-taking constructor sets it.
     */
    private List<String> mStringArray;

    public ArrayAdapterChangeTheme(Context context, int resource) {
        super(context, resource);
        mContext = context;
    }

    public ArrayAdapterChangeTheme(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public ArrayAdapterChangeTheme(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        mContext = context;
        mStringArray = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is. Text, size and colors are all set again below, so none
        // of its previous item's text or colors remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinnerlayout_centergravity, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.tv_spinner_item);
        tv.setText(mStringArray.get(position));
        tv.setTextSize(14);

        // A theme value of 0 selects the base colors, and any other value selects the black
        // variants.
        if (Global.gThemeSelectValue == 0) {
            tv.setTextColor(mContext.getResources().getColor(R.color.base_text_color));
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.base_bg_color));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.base_text_color_black));
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.base_bg_color_black));
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinnerlayout_centergravity, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.tv_spinner_item);
        tv.setText(mStringArray.get(position));
        tv.setTextSize(14);
        // Only the closed spinner view forces centered gravity; drop-down rows keep whatever the
        // layout sets.
        tv.setGravity(Gravity.CENTER);

        if (Global.gThemeSelectValue == 0) {
            tv.setTextColor(mContext.getResources().getColor(R.color.base_text_color));
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.base_bg_color));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.base_text_color_black));
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.base_bg_color_black));
        }

        return convertView;
    }
}
