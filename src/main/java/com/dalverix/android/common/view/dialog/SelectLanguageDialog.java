/*
 * Builds a dialog with an optional title and three option buttons, and remembers which one was
 * chosen by text. createDialog inflates the layout and sets the view fields, so it must run before
 * selectItem or the getters. A null text, or a resource id of zero or less, hides that view.
 * selectItem(String) highlights the matching button and records its 1-based position, which
 * getSelectedItemPosi returns.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;

/**
 * 选择语言
 *
 */

public class SelectLanguageDialog {
    private TextView title;
    private Button item1, item2, item3;
    private LinearLayout llSelectLanguage;
    private Context context;
    /**
     * 1-based index of the last item chosen by text or id. It starts at 1, and selectItem(View)
     * does not change it.
     */
    private int selectedItemPosi = 1;

    public SelectLanguageDialog(Context context) {
        this.context = context;
    }

    public Dialog createDialog(int title, int item1, int item2, int item3) {
        return createDialog(getString(title), getString(item1), getString(item2), getString(item3));
    }

    /**
     * Ids of zero or less give null, which hides the matching view in createDialog.
     */
    private String getString(int id) {
        if (id > 0) {
            return context.getString(id);
        }
        return null;
    }

    public Dialog createDialog(String title, String item1, String item2, String item3) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_language, null);
        llSelectLanguage = view.findViewById(R.id.ll_select_language);
        this.title = view.findViewById(R.id.title);
        this.item1 = view.findViewById(R.id.item1);
        this.item2 = view.findViewById(R.id.item2);
        this.item3 = view.findViewById(R.id.item3);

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

        if (item3 == null)
            this.item3.setVisibility(View.GONE);
        else
            this.item3.setText(item3);

        // A wrap-content dialog in the dialog_market style; outside taps close it.
        Dialog dialog = new Dialog(context, R.style.dialog_market);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    /**
     * Greys all three buttons with #666666 and clears their selected state, then marks v selected
     * in white. v must be a TextView.
     */
    public void selectItem(View v) {

        TextView tv = (TextView) v;
        int textColor = Color.parseColor("#666666");
        int selectedColor = Color.parseColor("#ffffff");

        item1.setSelected(false);
        item2.setSelected(false);
        item3.setSelected(false);
        item1.setTextColor(textColor);
        item2.setTextColor(textColor);
        item3.setTextColor(textColor);
        tv.setSelected(true);
        tv.setTextColor(selectedColor);
    }

    /**
     * The text is compared with item1 and then with item2. Any other text, including text that
     * matches neither, selects item3 and records 3.
     */
    public void selectItem(String text) {

        if (text.equals(item1.getText().toString())) {
            selectItem(item1);
            selectedItemPosi = 1;
        } else if(text.equals(item2.getText().toString())) {
            selectItem(item2);
            selectedItemPosi = 2;
        } else {
            selectItem(item3);
            selectedItemPosi = 3;
        }

    }

    public void selectItem(int id) {
        selectItem(getString(id));
    }

    public int getSelectedItemPosi() {
        return selectedItemPosi;
    }

    public Button getItem1() {
        return item1;
    }

    public Button getItem2() {
        return item2;
    }

    public Button getItem3() {
        return item3;
    }

    public TextView getTitle() {
        return title;
    }
}
