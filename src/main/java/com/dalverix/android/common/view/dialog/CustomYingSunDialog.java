/*
 * Inflates the dialog_yingsun_order layout into a centered PopupWindow and exposes its views
 * through getters. The caller fills in prices, counts and checkboxes and attaches the button
 * handlers itself. createEditTextDialog is the only place the view fields are assigned: until it
 * has run, the getters return null and the highlight methods throw. Each later call replaces the
 * references with views from a freshly inflated layout. When the context is an Activity, its
 * window is dimmed while the popup is open and restored on dismiss, after the optional
 * DialogDismiss callback runs.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;

public class CustomYingSunDialog {
    private Context context;

    private View view;
    private TextView confirmBtn, cancelBtn;
    private AppCompatTextView yingsunContractTextView;
    private TextView yingsunBuySellTextView;
    private AppCompatTextView yingsunPriceTextView;
    private EditText yingsunZhiSunPriceEditText;
    private EditText yingsunZhiSunDotEditText;
    private EditText yingsunZhiYingPriceEditText;
    private EditText yingsunZhiYingDotEditText;
    private EditText yingsunNumEditText;
    private TextView yingsunOrderTypeTextView;
    private TextView yingsunValidityTextView, yingsunZhiSunMoneyTextView, yingsunZhiYingMoneyTextView;
    private CheckBox cbZhisunTrigger, cbZhiyingTrigger;
    private RelativeLayout validateCloseRl, validateOpenRl;
    private ImageView validateCloseArrow, validateOpenArrow;

    public void setDialogDismiss(DialogDismiss mDialogDismiss) {
        this.mDialogDismiss = mDialogDismiss;
    }

    /**
     * Called from the popup's dismiss listener. The field is read only when dismissal happens, so
     * setDialogDismiss may be called before or after createEditTextDialog.
     */
    public interface DialogDismiss {
        void onDismiss();
    }

    private DialogDismiss mDialogDismiss;

    public CustomYingSunDialog(Context context) {
        this.context = context;
    }

    public TextView getConfirmBtn() {
        return confirmBtn;
    }

    public TextView getCancelBtn() {
        return cancelBtn;
    }

    public AppCompatTextView getYingsunContractTextView() {
        return yingsunContractTextView;
    }

    public TextView getYingsunBuySellTextView() {
        return yingsunBuySellTextView;
    }

    public AppCompatTextView getYingsunPriceTextView() {
        return yingsunPriceTextView;
    }

    public EditText getYingsunZhiSunPriceEditText() {
        return yingsunZhiSunPriceEditText;
    }

    public EditText getYingsunZhiSunDotEditText() {
        return yingsunZhiSunDotEditText;
    }

    public EditText getYingsunZhiYingPriceEditText() {
        return yingsunZhiYingPriceEditText;
    }

    public EditText getYingsunZhiYingDotEditText() {
        return yingsunZhiYingDotEditText;
    }

    public EditText getYingsunNumEditText() {
        return yingsunNumEditText;
    }

    public TextView getYingsunOrderTypeTextView() {
        return yingsunOrderTypeTextView;
    }

    public TextView getYingsunValidityTextView() {
        return yingsunValidityTextView;
    }

    public RelativeLayout getValidateCloseRl() {
        return validateCloseRl;
    }

    public RelativeLayout getValidateOpenRl() {
        return validateOpenRl;
    }

    public ImageView getValidateCloseArrow() {
        return validateCloseArrow;
    }

    public ImageView getValidateOpenArrow() {
        return validateOpenArrow;
    }

    /**
     * Highlights the open-side validity row and shows only its arrow. Like setRightHighLight, it
     * sets both backgrounds and both arrows, so after either call exactly one row is highlighted
     * and one arrow is visible.
     */
    public void setLeftHighLight() {
        validateOpenRl.setBackgroundResource(R.drawable.bg_cloud_order_tab_selected);
        validateCloseRl.setBackgroundResource(R.drawable.bg_cloud_order_tab_unselected);

        validateCloseArrow.setVisibility(View.GONE);
        validateOpenArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of setLeftHighLight for the close-side row; both need createEditTextDialog to have
     * run first.
     */
    public void setRightHighLight() {
        validateCloseRl.setBackgroundResource(R.drawable.bg_cloud_order_tab_selected);
        validateOpenRl.setBackgroundResource(R.drawable.bg_cloud_order_tab_unselected);

        validateOpenArrow.setVisibility(View.GONE);
        validateCloseArrow.setVisibility(View.VISIBLE);
    }

    public TextView getYingsunZhiSunMoneyTextView() {
        return yingsunZhiSunMoneyTextView;
    }

    public TextView getYingsunZhiYingMoneyTextView() {
        return yingsunZhiYingMoneyTextView;
    }

    public CheckBox getYingsunZhiSunCheckBox() {
        return cbZhisunTrigger;
    }

    public CheckBox getYingsunZhiYingCheckBox() {
        return cbZhiyingTrigger;
    }

    private LinearLayout layout_2;

    /**
     * The window is created focusable (last constructor argument), so the EditTexts can take
     * keyboard input. titleStr is set as given, while a null confirm or cancel label falls back to
     * the default strings.
     */
    public PopupWindow createEditTextDialog(String titleStr, String confirmStr, String cancelStr, boolean touchOutside) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_yingsun_order, null);

        layout_2 = view.findViewById(R.id.dialog_edit_text_layout);
        confirmBtn =  view.findViewById(R.id.dialog_btn_confirm);
        cancelBtn =  view.findViewById(R.id.dialog_btn_cancel);
        if (!(confirmStr == null)) {
            confirmBtn.setText(confirmStr);
        } else {
            confirmBtn.setText(R.string.text_queding);
        }
        if (!(cancelStr == null)) {
            cancelBtn.setText(cancelStr);
        } else {
            cancelBtn.setText(R.string.text_quxiao);
        }
        TextView titleTv = view.findViewById(R.id.dialog_edit_text_title);
        titleTv.setText(titleStr);

        yingsunContractTextView =  view.findViewById(R.id.dialog_text_view_yingsun_contract);
        yingsunBuySellTextView =  view.findViewById(R.id.dialog_text_view_yingsun_buy_sell);
        yingsunPriceTextView =  view.findViewById(R.id.dialog_text_view_price);

        yingsunZhiSunPriceEditText = view.findViewById(R.id.dialog_edit_text_zhisun_price);
        yingsunZhiSunDotEditText = view.findViewById(R.id.dialog_edit_text_zhisun_dot);

        yingsunZhiYingPriceEditText = view.findViewById(R.id.dialog_edit_text_zhiying_price);
        yingsunZhiYingDotEditText = view.findViewById(R.id.dialog_edit_text_zhiying_dot);

        yingsunNumEditText = view.findViewById(R.id.dialog_edit_text_yingsun_num);
        yingsunOrderTypeTextView = view.findViewById(R.id.dialog_text_traderordertype);
        yingsunValidityTextView = view.findViewById(R.id.dialog_text_tradervalidity);

        validateOpenRl = view.findViewById(R.id.dialog_text_tradervalidity_open_rl);
        validateCloseRl = view.findViewById(R.id.dialog_text_tradervalidity_close_rl);
        validateOpenArrow = view.findViewById(R.id.dialog_text_tradervalidity_open_arrow);
        validateCloseArrow = view.findViewById(R.id.dialog_text_tradervalidity_close_arrow);

        yingsunZhiSunMoneyTextView = view.findViewById(R.id.dialog_tv_zhisun_money);
        yingsunZhiYingMoneyTextView = view.findViewById(R.id.dialog_tv_zhiying_money);

        cbZhisunTrigger = view.findViewById(R.id.cb_zhisun_trigger);
        cbZhiyingTrigger = view.findViewById(R.id.cb_zhiying_trigger);

        setViewsColor();

        // Width is the screen width minus 54dp. For example, if dp2px scales by a density of 3, a
        // 1080px screen gives 1080 - 162 = 918px. Height wraps the content.
        final PopupWindow mWindow = new PopupWindow(layout_2, DensityUtil.getWindowWidth(context) - DensityUtil.dp2px(context, 54.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置可触摸
        mWindow.setTouchable(true);
        // Returning false passes every touch on to the normal PopupWindow handling.
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // When touchOutside is true, outside touches dismiss the popup, which runs the dismiss listener below.
        mWindow.setOutsideTouchable(touchOutside);
        // For an Activity, its decor view supplies the window token. For any other context, the
        // popup's own content view is passed instead. Gravity.CENTER with zero offsets centers the
        // popup.
        mWindow.showAtLocation(context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : layout_2, Gravity.CENTER, 0, 0);
        if (context instanceof Activity){
            // Dims the Activity to half alpha while open; only the dismiss listener below sets it
            // back to 1.0.
            CommonUtils.backgroundAlpha((Activity) context, 0.5f);
        }
        // The caller's DialogDismiss runs first, then the Activity alpha returns to 1.0. With no
        // callback set, only the alpha is restored.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDialogDismiss != null) {
                    mDialogDismiss.onDismiss();
                }
                if (context instanceof Activity){
                    CommonUtils.backgroundAlpha((Activity) context, 1.0f);
                }
            }
        });
        // No click handlers are attached to the confirm or cancel buttons here, so the caller must
        // wire them and dismiss the returned window itself.
        return mWindow;
    }

    private void setViewsColor() {
    }

}
