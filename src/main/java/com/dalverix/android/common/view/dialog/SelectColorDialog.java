/*
 * Builds a dialog with an optional title and two option buttons, and marks one button as chosen
 * using theme colors. createDialog inflates the layout and fills the view fields, so it must run
 * before selectItem or the getters; each call replaces those fields. A null text, or a resource id
 * of zero or less, hides that view. Click handling is left to the caller, who reaches the buttons
 * through getItem1 and getItem2.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.ThemeChangeUtil;

/**
 * 选择涨跌颜色
 *
 */

public class SelectColorDialog {
    private TextView title;
    private Button item1, item2;
    private LinearLayout llSelectColor;
    private Context context;

    public SelectColorDialog(Context context) {
        this.context = context;
    }

    public Dialog createDialog(int title, int item1, int item2) {
        return createDialog(getString(title), getString(item1), getString(item2));
    }

    /**
     * Ids of zero or less map to null, which createDialog treats as "hide this view".
     */
    private String getString(int id) {
        if (id > 0) {
            return context.getString(id);
        }
        return null;
    }

    public Dialog createDialog(String title, String item1, String item2) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_color, null);
        llSelectColor = view.findViewById(R.id.ll_select_color);
        this.title = view.findViewById(R.id.title);
        this.item1 = view.findViewById(R.id.item1);
        this.item2 = view.findViewById(R.id.item2);
        // The title color comes from the current theme's colorBlack entry.
        this.title.setTextColor(ThemeChangeUtil.getColor("colorBlack", true));
        if (title == null) {
            this.title.setVisibility(View.GONE);
        } else
            this.title.setText(title);

        if (item1 == null)
            this.item1.setVisibility(View.GONE);
        else
            this.item1.setText(item1);

        if (item2 == null)
            this.item2.setVisibility(View.GONE);
        else
            this.item2.setText(item2);

        // The content is wrapped to its own size inside the dialog_market style, and outside taps
        // close the dialog.
        Dialog dialog = new Dialog(context, R.style.dialog_market);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    /**
     * Resets both buttons to the theme's advice_hint color, then marks the given view selected in
     * colorWhite. v must be a TextView, which a Button is.
     */
    public void selectItem(View v) {

        TextView tv = (TextView) v;
        int textColor = ThemeChangeUtil.getColor("advice_hint", true);
        int selectedColor = ThemeChangeUtil.getColor("colorWhite", true);

        item1.setSelected(false);
        item2.setSelected(false);
        item1.setTextColor(textColor);
        item2.setTextColor(textColor);
        tv.setSelected(true);
        tv.setTextColor(selectedColor);
    }

    /**
     * Any text that does not equal item1's current text selects item2.
     */
    public void selectItem(String text) {

        if (text.equals(item1.getText().toString())) {
            selectItem(item1);
        } else {
            selectItem(item2);
        }
    }

    public void selectItem(int id) {
        selectItem(getString(id));
    }

    public Button getItem1() {
        return item1;
    }

    public Button getItem2() {
        return item2;
    }

    public TextView getTitle() {
        return title;
    }
}
