package com.zalrevio.common.util;

import android.app.Activity;

import java.util.List;
import java.util.Stack;

/**
 * The live activities of the app, oldest first. The application pushes each activity when it is
 * created and pops it when it is destroyed.
 */
public class MyActivityManager {
    private static final MyActivityManager INSTANCE = new MyActivityManager();

    private final Stack<Activity> activities = new Stack<>();

    private MyActivityManager() {
    }

    public static MyActivityManager getActivityManager() {
        return INSTANCE;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void pushActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.push(activity);
        }
    }

    /**
     * Removes the activity; one already removed is ignored.
     */
    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest live activity, or null when there is none.
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }
}
