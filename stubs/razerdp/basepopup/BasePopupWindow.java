/*
 * Stand-in for BasePopup 1.x (razerdp BasePopupWindow; the served 3.x has another API), over
 * android.widget.PopupWindow. A subclass gives its view in onCreatePopupView (createPopupById inflates a
 * layout); showPopupWindow() shows it in the middle of the activity's window, showPopupWindow(anchor)
 * next to the anchor (below it, or above it when it doesn't fit below and setAutoLocatePopup is on),
 * placed by setPopupGravity. Touching outside and Back dismiss it unless turned off; onDismiss is called
 * when it goes. Only the members the app calls and overrides are here.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {
    private final Context mContext;
    private final GuardedPopupWindow mPopupWindow;
    private final View mPopupView;
    private View mAnimaView;
    private int mPopupGravity = Gravity.NO_GRAVITY;
    private boolean mAutoLocatePopup;
    private boolean mDismissWhenTouchOutside = true;
    private boolean mBackPressEnable = true;
    private OnBeforeShowCallback mOnBeforeShowCallback;
    private PopupWindow.OnDismissListener mOnDismissListener;

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupWindow(Context context, int width, int height) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new GuardedPopupWindow(mPopupView, width, height);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);
        View clickToDismiss = getClickToDismissView();
        if (clickToDismiss != null) {
            clickToDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // outside touches: blocked while setDismissWhenTouchOutside(false), else noted for the dismiss guard
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                        || (event.getAction() == MotionEvent.ACTION_DOWN && (event.getX() < 0 || event.getY() < 0
                        || event.getX() >= v.getWidth() || event.getY() >= v.getHeight()));
                if (outside) {
                    if (!mDismissWhenTouchOutside) {
                        return true;
                    }
                    mPopupWindow.dismissByOutsideTouch = true;
                }
                return false;
            }
        });
    }

    // ------------------------------------------------------------ what a subclass gives

    /** The popup's view; createPopupById inflates one from a layout. */
    public abstract View onCreatePopupView();

    /** The view the show animation runs on, or null. */
    public abstract View initAnimaView();

    /** The show animation, or null. */
    protected abstract Animation initShowAnimation();

    /** A view whose click dismisses the popup, or null. */
    public abstract View getClickToDismissView();

    protected Animation initExitAnimation() {
        return null;
    }

    // ------------------------------------------------------------ views

    public View createPopupById(int resId) {
        if (resId == 0) {
            return null;
        }
        // a parent for the layout params of the layout's root, which stays detached
        return LayoutInflater.from(mContext).inflate(resId, new FrameLayout(mContext), false);
    }

    public Context getContext() {
        return mContext;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public View findViewById(int id) {
        return mPopupView == null ? null : mPopupView.findViewById(id);
    }

    // ------------------------------------------------------------ settings

    public BasePopupWindow setPopupGravity(int popupGravity) {
        mPopupGravity = popupGravity;
        return this;
    }

    public int getPopupGravity() {
        return mPopupGravity;
    }

    public BasePopupWindow setAutoLocatePopup(boolean autoLocatePopup) {
        mAutoLocatePopup = autoLocatePopup;
        return this;
    }

    public BasePopupWindow setDismissWhenTouchOutside(boolean dismissWhenTouchOutside) {
        mDismissWhenTouchOutside = dismissWhenTouchOutside;
        return this;
    }

    public BasePopupWindow setBackPressEnable(boolean backPressEnable) {
        mBackPressEnable = backPressEnable;
        return this;
    }

    public BasePopupWindow setOnBeforeShowCallback(OnBeforeShowCallback onBeforeShowCallback) {
        mOnBeforeShowCallback = onBeforeShowCallback;
        return this;
    }

    public BasePopupWindow setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    // ------------------------------------------------------------ show / dismiss

    public void showPopupWindow() {
        showPopupWindow((View) null);
    }

    public void showPopupWindow(int anchorViewResId) {
        Activity activity = getActivity();
        showPopupWindow(activity == null ? null : activity.findViewById(anchorViewResId));
    }

    public void showPopupWindow(View anchorView) {
        if (isShowing()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mOnBeforeShowCallback != null
                && !mOnBeforeShowCallback.onBeforeShow(mPopupView, anchorView, initShowAnimation() != null)) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        if (anchorView == null) {
            mPopupWindow.showAtLocation(decor, mPopupGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : mPopupGravity, 0, 0);
        } else {
            showNextTo(anchorView, decor);
        }
        Animation animation = initShowAnimation();
        if (animation != null && mAnimaView != null) {
            mAnimaView.startAnimation(animation);
        }
        mPopupView.requestFocus();
    }

    /** Below the anchor (above when auto-locating and there is no room below), aligned by the gravity. */
    private void showNextTo(View anchor, View decor) {
        mPopupView.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth() > 0 ? decor.getWidth() : 0,
                        decor.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = mPopupWindow.getWidth() > 0 ? mPopupWindow.getWidth() : mPopupView.getMeasuredWidth();
        int popupHeight = mPopupWindow.getHeight() > 0 ? mPopupWindow.getHeight() : mPopupView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        int bottomLimit = frame.bottom > 0 ? frame.bottom : decor.getHeight();

        int horizontal = mPopupGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int x;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x = location[0] + (anchor.getWidth() - popupWidth) / 2;
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            x = location[0] + anchor.getWidth() - popupWidth;
        } else {
            x = location[0];
        }
        int y;
        if ((mPopupGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            y = location[1] - popupHeight;
        } else {
            y = location[1] + anchor.getHeight();
            if (mAutoLocatePopup && bottomLimit > 0 && y + popupHeight > bottomLimit && location[1] - popupHeight >= 0) {
                y = location[1] - popupHeight;
            }
        }
        mPopupWindow.showAtLocation(decor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mPopupWindow.dismissByApp = true;
            mPopupWindow.dismiss();
        }
    }

    /** Called when the popup has gone. */
    @Override
    public void onDismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    private Activity getActivity() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * PopupWindow dismisses itself on Back and on outside touches; this one lets those through only
     * while they are enabled, and every dismiss the app asks for.
     */
    private class GuardedPopupWindow extends PopupWindow {
        boolean dismissByApp;
        boolean dismissByOutsideTouch;

        GuardedPopupWindow(View contentView, int width, int height) {
            super(contentView, width, height, true);
        }

        @Override
        public void dismiss() {
            boolean allowed = dismissByApp
                    || (dismissByOutsideTouch ? mDismissWhenTouchOutside : mBackPressEnable);
            dismissByApp = false;
            dismissByOutsideTouch = false;
            if (allowed) {
                super.dismiss();
            }
        }
    }

    public interface OnBeforeShowCallback {
        /** @return false to not show the popup */
        boolean onBeforeShow(View popupRootView, View anchorView, boolean hasShowAnima);
    }
}
