/*
 * Keeps one shared list of activities that callers add to and remove from. getInstance creates the
 * single instance on first use, under a class-level lock, so concurrent first calls get the same
 * object.
 */
package com.cn.bravarel.application;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的 Activity，退出时逐个关闭
 */
public class ExitApplication {

    private static ExitApplication instance;

    /**
     * A LinkedList that allows duplicates; remove drops only the first matching entry.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    private ExitApplication() {
    }

    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}
