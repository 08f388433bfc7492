/*
 * Builds the whole view tree and dialog in the constructor from the builder's fields. The tree is
 * a vertical LinearLayout holding the optional custom layout and then one WheelView. It becomes
 * the content of a title-less Dialog pinned to the bottom at full width. setPicker fills the wheel
 * and selects builder.selectOption1, and returnData reports the wheel's current index.
 */
package com.dalverix.android.common.view.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.dalverix.android.common.view.pickerview.builder.OptionsPickerBuilder;
import com.dalverix.android.common.view.wheelview.view.WheelView;

import java.util.List;

/**
 * A bottom sheet with the caller's layout (title, buttons) above one option wheel. The caller's
 * buttons call {@link #dismiss()} and {@link #returnData()}; returnData hands the wheel's current
 * item to the select listener (it works after dismiss too).
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final WheelView wvOption1;
    private final LinearLayout contentContainer;
    private List<T> options1Items;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        contentContainer = new LinearLayout(builder.context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(builder.context.getResources().getColor(com.dalverix.android.common.R.color.new_base_bg_theme_color));
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(builder.context).inflate(builder.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (builder.customListener != null) {
                // This runs before the wheel is created, while the custom view is already attached
                // to the container.
                builder.customListener.customLayout(custom);
            }
        }
        wvOption1 = new WheelView(builder.context);
        wvOption1.setDividerColor(builder.dividerColor);
        wvOption1.setTextColorCenter(builder.textColorCenter);
        wvOption1.setTextColorOut(builder.textColorOut);
        wvOption1.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
        wvOption1.setTextSize(builder.contentTextSize);
        wvOption1.setCyclic(builder.cyclic);
        // Added after the custom layout, so the wheel sits below it.
        contentContainer.addView(wvOption1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(builder.context);
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentContainer);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and wrapped height, placed at the bottom edge of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The items of the wheel (shown by toString or IPickerViewData). */
    public void setPicker(List<T> optionsItems) {
        this.options1Items = optionsItems;
        wvOption1.setItems(optionsItems);
        // Each new item list resets the selection to the builder's option, not to the previous
        // selection.
        wvOption1.setCurrentItem(builder.selectOption1);
    }

    public void setSelectOptions(int option1) {
        wvOption1.setCurrentItem(option1);
    }

    public List<T> getOptionsItems() {
        return options1Items;
    }

    public WheelView getWheelView() {
        return wvOption1;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Hands the selected position to the listener. */
    public void returnData() {
        // Nothing is reported before setPicker or for an empty list. The second and third
        // positions are always 0, and the view passed is the container, not the clicked button.
        if (builder.optionsSelectListener != null && options1Items != null && !options1Items.isEmpty()) {
            builder.optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), 0, 0, contentContainer);
        }
    }
}
