/*
 * Static Android helpers for four jobs: a forced re-login flow, starting activities from the
 * application context, preset RecyclerView setups, and window and system-bar measurements. The
 * re-login flow shows a toast and calls OptionalHttpAll.mergeVipData. It then clears stored user
 * info unless a merge flag is set, posts an EventBus event and routes to the login screen. The
 * navigation-bar helpers form a chain: getNavigationBarHeightIfRoom casts to Activity,
 * getCurrentNavigationBarHeight checks visibility through isNavigationBarShown, and only then
 * reads the platform dimen. The class keeps no state.
 */
package com.dalverix.android.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.mychoose.OptionalHttpAll;
import com.dalverix.android.common.view.FullyGridLayoutManager;
import com.dalverix.android.common.view.MyDividerItemDecoration;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.dalverix.android.common.view.RecycleViewDivider;
import com.dalverix.android.common.view.revyclerview.SpaceItemDecoration;
import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

public class ActivityUtils {

    /**
     * Private so the class is only used through its static members.
     */
    private ActivityUtils() {
    }

    /**
     * Stored user info is removed only when AccessConfig.isMergeOption is false, so that flag
     * decides whether it survives the logout; the "my_option" string event reaches EventBus
     * subscribers before the login route opens.
     */
    public static void LoginOut() {
        ToastUtil.showLong(GlobalBaseApp.getInstance().getResources().getString(R.string.app_common_tip_need_login_again));
        //合并自选
            OptionalHttpAll.mergeVipData();
        if(!AccessConfig.isMergeOption){
            PreferenceManager.getInstance().removeCurrentUserInfo();
        }

        EventBus.getDefault().post("my_option");
        ARouter.getInstance().build("/me/AppLoginActivity").navigation();
    }

    /**
     * Builds an explicit intent with the application object as the package context, then relies on
     * the Intent overload to add the task flag.
     */
    public static void navigateTo(Class<? extends Activity> classs) {
        Intent intent = new Intent();
        intent.setClass(GlobalBaseApp.getInstance(), classs);
        navigateTo(intent);
    }

    /**
     * 打开新的界面
     */
    public static void navigateTo(Intent intent) {
        // setFlags replaces any flags the caller already put on the intent; FLAG_ACTIVITY_NEW_TASK
        // is needed because startActivity is called on the application context rather than on an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalBaseApp.getInstance().startActivity(intent);
    }


    /**
     * Fullest vertical preset: smooth scrollbar, auto-measure, fixed size, default animator and a
     * divider; each call adds one more ItemDecoration, so calling it twice on one view stacks two
     * dividers.
     */
    public static void setRecyclerViewVertical(Context context, RecyclerView view) {
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        view.setLayoutManager(manager);
        view.setHasFixedSize(true);
        view.setItemAnimator(new DefaultItemAnimator());
        view.addItemDecoration(new MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL));
    }

    /**
     * Lighter variant that sets neither fixed size nor an item animator, but still adds a divider
     * on every call.
     */
    public static void setRecyclerViewVerticalSimple(Context context, RecyclerView view) {
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        view.setLayoutManager(manager);
        view.addItemDecoration(new MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL));
    }

    /**
     * Same setup as setRecyclerViewVertical but adds no ItemDecoration.
     */
    public static void setRecyclerViewVerticalNoDivider(Context context, RecyclerView view) {
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        view.setLayoutManager(manager);
        view.setHasFixedSize(true);
        view.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Uses RecycleViewDivider with the bg_list_divider drawable and returns the manager so the
     * caller can query or scroll positions.
     */
    public static LinearLayoutManager setRecyclerViewVertical4(Context context, RecyclerView view) {
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        view.setLayoutManager(manager);
        view.setHasFixedSize(true);
        view.setItemAnimator(new DefaultItemAnimator());
        view.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, R.drawable.bg_list_divider));
        return manager;
    }

    /**
     * Same as setRecyclerViewVertical4 but with the custom MyRecyclerLinearLayoutManager and the
     * MyDividerItemDecoration divider, returning that manager.
     */
    public static MyRecyclerLinearLayoutManager setRecyclerViewVertical3(Context context, RecyclerView view) {
        MyRecyclerLinearLayoutManager manager = new MyRecyclerLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        view.setLayoutManager(manager);
        view.setHasFixedSize(true);
        view.setItemAnimator(new DefaultItemAnimator());
        view.addItemDecoration(new MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        return manager;
    }


    /**
     * Plain vertical list with no divider and without the smooth-scrollbar or auto-measure
     * settings.
     */
    public static void setRecyclerViewVertical2(Context context, RecyclerView view) {
        view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        view.setHasFixedSize(true);
        view.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Despite the name this sets a FullyGridLayoutManager, with lineNumber passed as its second
     * constructor argument.
     */
    public static void setRecyclerViewHorizontal(Context context, RecyclerView view, int lineNumber) {
        view.setLayoutManager(new FullyGridLayoutManager(context, lineNumber));
        view.setHasFixedSize(true);
        view.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Grid as above plus a SpaceItemDecoration built from the same lineNumber and spaceVal; each
     * call adds another decoration.
     */
    public static void setRecyclerViewHorizontal2(Context context, RecyclerView view, int lineNumber, int spaceVal) {
        view.setLayoutManager(new FullyGridLayoutManager(context, lineNumber));
        view.setHasFixedSize(true);
        view.setItemAnimator(new DefaultItemAnimator());
        view.addItemDecoration(new SpaceItemDecoration(lineNumber, spaceVal));
    }

    /**
     * Same body as setRecyclerViewHorizontal.
     */
    public static void setRecyclerViewHorizontal3(Context context, RecyclerView view, int lineNumber) {
        view.setLayoutManager(new FullyGridLayoutManager(context, lineNumber));
        view.setHasFixedSize(true);
        view.setItemAnimator(new DefaultItemAnimator());
    }

    public static boolean checkWriteReadPermission(Context context) {
        // On LOLLIPOP and below it returns true without asking; above that it is true only if
        // READ_EXTERNAL_STORAGE is granted, and no write permission is checked.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    /**
     * Looks up the platform's status_bar_height dimen by name; it returns -1 when the identifier
     * is 0 (not found), otherwise the size in pixels.
     */
    public static int getTitleHight(Context context) {
        int result = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        Log.i("hhhhhhh", result + "*******状态栏高度");
        return result;
    }

    public static void tryFullScreen(Activity activity, boolean fullScreen) {
        // The action bar is toggled only for an AppCompatActivity that has one; the window flags
        // below change for any Activity.
        if (activity instanceof AppCompatActivity) {
            ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
            if (ab != null) {
                if (fullScreen) {
                    ab.hide();
                } else {
                    ab.show();
                }
            }
        }
        setFullScreen(activity, fullScreen);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (fullScreen) {
            // OR-ing sets only the FULLSCREEN bit, and the attributes must be written back with
            // setAttributes for the change to apply.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            // NO_LIMITS lets the window lay out beyond the screen decorations while fullscreen;
            // the else branch clears it again.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // AND with the complement clears only the FULLSCREEN bit and leaves every other flag
            // as it was.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static int getNavigationBarHeightIfRoom(Context context) {
        // The cast throws ClassCastException if context is not an Activity.
        return getCurrentNavigationBarHeight((Activity) context);
    }

    public static boolean navigationGestureEnabled(Context context) {
        // Reads the brand-specific key from Settings.Global with 0 as the default when the key is
        // absent, so any nonzero value counts as enabled.
        int val = Settings.Global.getInt(context.getContentResolver(), getDeviceInfo(), 0);
        return val != 0;
    }

    public static String getDeviceInfo() {
        String brand = android.os.Build.BRAND;
        String key = "";
        // Build.BRAND is compared case-insensitively; an empty brand and any unmatched brand get
        // the same key as the first branch, and two brands share one key.
        if (TextUtils.isEmpty(brand)) return "navigationbar_is_min";

        if (brand.equalsIgnoreCase("HUAWEI")) {
            key = "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            key = "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            key = "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            key = "navigation_gesture_on";
        } else {
            key = "navigationbar_is_min";
        }
        return key;
    }

    @SuppressLint("NewApi")
    public static int getCurrentNavigationBarHeight(Activity activity) {
        // Returns 0 whenever the bar is not shown, so callers can add the result to a layout
        // offset without checking.
        if (isNavigationBarShown(activity)) {
            return getNavigationBarHeight(activity);
        } else {
            return 0;
        }
    }

    /**
     * 底部虚拟按键栏是否展示
     */
    @SuppressLint("NewApi")
    public static boolean isNavigationBarShown(Activity activity) {
        //虚拟键的view,为空或者不可见时是隐藏状态
        View view = activity.findViewById(android.R.id.navigationBarBackground);
        // A missing navigationBarBackground view counts as hidden.
        if (view == null) {
            return false;
        }
        int visible = view.getVisibility();
        // Only View.VISIBLE counts as shown.
        if (visible == View.GONE || visible == View.INVISIBLE) {
            return false;
        } else {
            return true;
        }
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // Unlike getTitleHight, a missing dimen gives 0 rather than -1.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }
}
