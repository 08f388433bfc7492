/*
 * Builds a chained confirm/cancel dialog around an AlertDialog whose content view is inflated from
 * a layout. Callers must call build first, because it creates the views and the dialog that every
 * other setter and show use. They then add a title, messages or a custom view and set listeners,
 * and finally call show. Button clicks notify the listeners and dismiss the dialog. A dismiss
 * listener clears the dialog reference and the three listener fields, so a dismissed instance has
 * to be built again before it can be shown.
 */
package com.dalverix.android.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.AccessSelectorLayout;
import com.dalverix.android.common.view.AccessTextView;

public class AccessDialog {

    private static AccessDialog instance;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Context context;
    private AccessSelectorLayout rootLayout;
    private LinearLayout wrapper;
    private AccessTextView title;
    private TextView cancelTv;
    private TextView confirmTv;
    private TextView highLightTips;
    private FrameLayout cancelLayout;
    private AccessSelectorLayout confirmLayout;
    private LinearLayout btnLayout;
    private LinearLayout singleBtnLayout;
    private TextView singleBtnConfirm;
    private AccessSelectorLayout singleConfirmLayout;
    private boolean mCanceledOnTouchOutside = false;
    private boolean mCancelable = false;


    /**
     * Returns a new instance on every call, so no state is shared between dialogs obtained this
     * way.
     */
    public static AccessDialog getInstance(){
        return new AccessDialog();
    }

    public AccessDialog() {

    }

    /**
     * Views are recreated on every call, but a dialog is only created while none exists. The
     * dismiss listener is attached only to a newly created dialog.
     */
    public AccessDialog build(Context mContext){
        context = mContext;
        builder = new AlertDialog.Builder(context);
        initView();
        builder.setView(rootLayout);
        if (dialog == null) {
            dialog = builder.create();
            dialog.getWindow().setBackgroundDrawableResource(R.color.full_transparent);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The reference is cleared only if it still points to this dialog. A later
                    // build that created a new dialog is then left alone if the old one's dismiss
                    // arrives afterwards.
                    if (dialog == dialogInterface) {
                        dialog = null;
                    }
                    if (confirmBtnListener != null) {
                        confirmBtnListener = null;
                    }
                    if (cancelBtnListener != null) {
                        cancelBtnListener = null;
                    }
                    if (confirmBtnCallback != null) {
                        confirmBtnCallback = null;
                    }
                }
            });
        }
        return this;
    }

    /**
     * Finds the views and wires the three click handlers; the two-button row starts visible.
     */
    private void initView() {
        rootLayout = (AccessSelectorLayout) LayoutInflater.from(context).inflate(R.layout.access_dialog_layout, null);
        title = (AccessTextView) rootLayout.findViewById(R.id.access_dialog_layout_title);
        wrapper = (LinearLayout) rootLayout.findViewById(R.id.access_dialog_layout_wrapper);
        cancelTv = (TextView) rootLayout.findViewById(R.id.access_dialog_layout_tv_cancel);
        confirmTv = (TextView) rootLayout.findViewById(R.id.access_dialog_layout_tv_confirm);
        cancelLayout = (FrameLayout) rootLayout.findViewById(R.id.access_dialog_layout_cancel);
        confirmLayout = (AccessSelectorLayout) rootLayout.findViewById(R.id.access_dialog_layout_confirm);
        btnLayout = rootLayout.findViewById(R.id.access_dialog_layout_btnlayout);
        highLightTips = (TextView) rootLayout.findViewById(R.id.access_dialog_layout_highlight_tips);
        singleBtnLayout = rootLayout.findViewById(R.id.access_dialog_layout_singlebtn_layout);
        singleBtnConfirm = rootLayout.findViewById(R.id.access_dialog_singlelayout_tv_confirm);
        singleConfirmLayout = rootLayout.findViewById(R.id.access_dialog_singlelayout_confirm);
        // The single button always calls confirmBtnListener, never confirmBtnCallback, and then
        // dismisses.
        singleConfirmLayout.setOnClickListener(v -> {
            if (null != confirmBtnListener) {
                confirmBtnListener.onConfirm();
            }
            if (null != dialog) {
                dialog.dismiss();
                dialog = null;
            }
        });
        // Cancel dismisses first and only then notifies cancelBtnListener, the reverse of the
        // confirm order.
        cancelLayout.setOnClickListener(view -> {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (null != cancelBtnListener) {
                cancelBtnListener.onCancel();
            }
        });
        // With a callback set, the dialog closes only when the callback returns true; on false it
        // stays open and the callback stays set for the next tap. Without a callback, the listener
        // runs once, is cleared and the dialog closes.
        confirmLayout.setOnClickListener(view -> {
            if (null != confirmBtnCallback) {
                if (confirmBtnCallback.onConfirm()) {
                    if (null != dialog) {
                        confirmBtnCallback = null;
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            } else {
                if (null != confirmBtnListener) {
                    confirmBtnListener.onConfirm();
                    confirmBtnListener = null;
                }
                if (null != dialog) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        showSingleBtnLayout(false);
    }

    /**
     * Exactly one of the two button rows is visible: true shows the single-button row and hides
     * the two-button row.
     */
    private void showSingleBtnLayout(boolean b){
        if (b) {
            singleBtnLayout.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.GONE);
        }else{
            singleBtnLayout.setVisibility(View.GONE);
            btnLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both cancel flags default to false and are only applied to the dialog in show, so they can
     * be set at any point before show.
     */
    public AccessDialog isCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public AccessDialog isCancelableByOutside(boolean cancelable) {
        mCanceledOnTouchOutside = cancelable;
        return this;
    }

    public AccessDialog singleBtn(){
        showSingleBtnLayout(true);
        return this;
    }

    /**
     * Needs build to have run first, because it reads dialog directly.
     */
    public AccessDialog gravity(int gravity) {
        if (dialog.getWindow() != null)
            dialog.getWindow().setGravity(gravity);
        return this;
    }

    public AccessDialog singleBtn(String btnText){
        showSingleBtnLayout(true);
        if (btnText != null) {
            singleBtnConfirm.setText(btnText);
        }
        return this;
    }

    /**
     * A null or empty title is ignored, leaving the title view as it was; otherwise the view is
     * made visible in case the layout hides it.
     */
    public AccessDialog title(String titleStr) {
        if (titleStr == null) {
            return this;
        }
        if (titleStr.length() == 0) {
            return this;
        }

        if (title.getVisibility() == View.GONE) {
            title.setVisibility(View.VISIBLE);
        }

        title.setText(titleStr);
        return this;
    }

    @Deprecated
    public AccessDialog titleBold() {
        return this;
    }

    /**
     * Defaults to centred text, 2.0 px extra line spacing and 30 dp padding on every side.
     */
    public AccessDialog message(String titleStr) {
        return message(titleStr, Gravity.CENTER);
    }

    public AccessDialog message(String titleStr, int gravity) {
        return message(titleStr, gravity, 2.0f, DensityUtil.dp2px(context, 30), DensityUtil.dp2px(context, 30), DensityUtil.dp2px(context, 30), DensityUtil.dp2px(context, 30));
    }

    /**
     * The int line spacing is widened to float and used as extra spacing in pixels; gravity and
     * padding use the same defaults as the string overload.
     */
    public AccessDialog message(SpannableStringBuilder titleStr, int lineSpacing) {
        return message(titleStr, Gravity.CENTER, lineSpacing, DensityUtil.dp2px(context, 30), DensityUtil.dp2px(context, 30), DensityUtil.dp2px(context, 30), DensityUtil.dp2px(context, 30));
    }

    /**
     * Null or empty text adds nothing. Otherwise a new TextView (gray #333333, 14 sp) is appended
     * to the wrapper, so repeated calls stack messages in call order.
     */
    public AccessDialog message(CharSequence titleStr, int gravity, float lineSpacing, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (titleStr == null) {
            return this;
        }
        if (titleStr.length() == 0) {
            return this;
        }
        TextView tv = new TextView(context);
        tv.setText(titleStr);
        tv.setLineSpacing(lineSpacing, 1.0f);
        tv.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tv.setGravity(gravity);
        wrapper.addView(tv);
        return this;
    }

    /**
     * The string is parsed as HTML with no image getter or tag handler, so images and unknown tags
     * are not rendered. The text scrolls inside its view, and padding is 30 dp on each side.
     */
    public AccessDialog messageHtml(String titleStr) {
        if (titleStr == null) {
            return this;
        }
        if (titleStr.length() == 0) {
            return this;
        }
        TextView tv = new TextView(context);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv.setText(Html.fromHtml(titleStr, null, null));
        tv.setLineSpacing(2.0f, 1.0f);
        tv.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int with = DensityUtil.dp2px(context, 30);
        tv.setPadding(with, with, with, with);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The text is left-aligned inside a wrap-content view, and that view is centred
        // horizontally in the wrapper. The wrapper's own gravity is also set to centre
        // horizontally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        wrapper.setGravity(Gravity.CENTER_HORIZONTAL);
        wrapper.addView(tv, params);
        return this;
    }

    /**
     * Removes every message added so far, so any messages should be added after this call.
     */
    public AccessDialog setCustomView(View v) {
        wrapper.removeAllViews();
        wrapper.addView(v);
        return this;
    }

    private CancelBtnListener cancelBtnListener;
    private ConfirmBtnListener confirmBtnListener;
    private ConfirmBtnCallback confirmBtnCallback;

    public AccessDialog setCancelBtnListener(CancelBtnListener cancelBtnListener) {
        this.cancelBtnListener = cancelBtnListener;
        return this;
    }

    public AccessDialog setConfirmBtnListener(ConfirmBtnListener confirmBtnListener) {
        this.confirmBtnListener = confirmBtnListener;
        return this;
    }

    /**
     * An empty or null label keeps the layout's current text, but the listener is always replaced,
     * including with null.
     */
    public AccessDialog setCancelBtnListener(String cancelStr, CancelBtnListener cancelBtnListener) {
        if (cancelStr != null && cancelStr.length() != 0) {
            cancelTv.setText(cancelStr);
        }
        this.cancelBtnListener = cancelBtnListener;
        return this;
    }

    public AccessDialog setCancelBtnText(String cancelStr){
        if (cancelStr != null && cancelStr.length() != 0) {
            cancelTv.setText(cancelStr);
        }
        return this;
    }

    public AccessDialog setConfirmBtnListener(String confirmStr, ConfirmBtnListener confirmBtnListener) {
        if (confirmStr != null && confirmStr.length() != 0) {
            confirmTv.setText(confirmStr);
        }
        this.confirmBtnListener = confirmBtnListener;
        return this;
    }

    public AccessDialog setConfirmBtnText(String confirmStr){
        if (confirmStr != null && confirmStr.length() != 0) {
            confirmTv.setText(confirmStr);
        }
        return this;
    }

    /**
     * Once set, the callback takes over the confirm button from confirmBtnListener in the
     * two-button row; the single-button row still uses the listener.
     */
    public AccessDialog setConfirmCallback(ConfirmBtnCallback confirmBtnCallback) {
        this.confirmBtnCallback = confirmBtnCallback;
        return this;
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through the context's
     * resources.
     */
    public AccessDialog setConfirmBtnBgColor(int color) {
        confirmLayout.setSelectorBgColor(context.getResources().getColor(color));
        return this;
    }

    public AccessDialog setCancelBtnBgColor(int color) {
        cancelLayout.setBackgroundColor(context.getResources().getColor(color));
        return this;
    }

    public AccessDialog setCancelBtnTextColor(int color) {
        cancelTv.setTextColor(context.getResources().getColor(color));
        return this;
    }

    public interface CancelBtnListener {

        void onCancel();
    }

    public interface ConfirmBtnListener {

        void onConfirm();
    }

    /** The older name of ConfirmBtnListener: confirmClick runs on confirm. */
    public interface confirmBtnListener extends ConfirmBtnListener {
        void confirmClick();

        @Override
        default void onConfirm() {
            confirmClick();
        }
    }

    /**
     * A null or empty tip hides the highlight view; any other text shows it.
     */
    public AccessDialog setHighLightTips(String tips) {
        if (StringUtils.isNotEmpty(tips)) {
            highLightTips.setVisibility(View.VISIBLE);
            highLightTips.setText(tips);
        } else {
            highLightTips.setVisibility(View.GONE);
        }
        return this;
    }

    public interface AccessDialogDismissListener {
        void onDismiss();
    }

    public interface ConfirmBtnCallback {
        /**
         * @return 是否关闭对话框，true 关闭，false 不关闭
         */
        boolean onConfirm();
    }

    /**
     * Needs a dialog from build that has not been dismissed yet, because dismissal sets dialog to
     * null. Calling show while the dialog is already showing does nothing.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setCancelable(mCancelable);
            dialog.show();
            //先强制设置宽度和对齐方式
            try {
                // Layout params exist only once the dialog has attached rootLayout to a parent, so
                // this runs after show. The width is set to 90% of the window width, for example
                // 972 px for a 1080 px window.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = (int) (DensityUtil.getWindowWidth(context) * 0.9);
                    layoutParams.gravity = Gravity.CENTER;
                    rootLayout.setLayoutParams(layoutParams);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
