package com.dalverix.android.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities (BaseActivity pushes in onCreate and pops in onDestroy) and the
 * flag that tells a normal start (WelcomeActivity sets it) from a process the system recreated.
 */
public class AppManager {

    /** -1 until the launcher marks the start; a recreated process never passes the launcher. */
    public static final int APP_NOT_INIT = -1;

    private static volatile AppManager instance;
    private final List<Activity> activityStack = new ArrayList<>();
    private int appInit = APP_NOT_INIT;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public void setAppInit(int appInit) {
        this.appInit = appInit;
    }

    public int getAppInit() {
        return appInit;
    }

    /** False when the process was recreated without passing the launcher. */
    public boolean isNormal() {
        return appInit != APP_NOT_INIT;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /** Removes the activity from the stack (it is finishing already). */
    public synchronized void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /** Finishes and removes every activity of this class. */
    public synchronized void popActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /** The activity pushed last, or null when none is alive. */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    public synchronized boolean isContains(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every activity. */
    public synchronized void popAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /** Finishes every activity but those of this class. */
    public synchronized void popAllActivityUntillOne(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public synchronized int size() {
        return activityStack.size();
    }
}
