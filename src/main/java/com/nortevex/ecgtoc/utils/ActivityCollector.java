package com.nortevex.ecgtoc.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open activities, added and removed by BaseActivity. The list may be walked while
 * activities are finished and removed.
 */
public class ActivityCollector {
    private static final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static List<Activity> getActivities() {
        return activities;
    }

    public static void finishActivity(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            finishActivity(activity);
        }
    }

    /**
     * Closes every screen above the oldest one still open: the home screen the others were opened
     * from (splash, login and the device guide close themselves on the way to it).
     */
    public static void backMainActivity() {
        boolean homeKept = false;
        for (Activity activity : activities) {
            if (!homeKept && !activity.isFinishing()) {
                homeKept = true;
            } else {
                finishActivity(activity);
            }
        }
    }

    /**
     * Closes all screens and ends the app's process.
     */
    public static void exit(Context context) {
        finishAll();
        Process.killProcess(Process.myPid());
    }
}
