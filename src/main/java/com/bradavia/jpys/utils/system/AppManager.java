/*
 * Static registry of open activities. Callers add and remove activities themselves, and
 * finishAllActivity finishes every registered one and empties the list.
 */
package com.bradavia.jpys.utils.system;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，退出登录时全部关闭。
 */
public class AppManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivity() {
        // Looping over a copy keeps the iteration valid even if removeActivity runs while it
        // loops.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
