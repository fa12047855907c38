/*
 * Keeps at most one live Activity per class name in a shared static map. Registering a new screen
 * finishes an older instance of the same class, and closeAll finishes every registered screen. The
 * map is created on the first register call, so register must run before closeAll or finishAll.
 */
package com.project.app.base;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityStack {
    private static ActivityStack instance = null;

    private static ConcurrentHashMap<String, Activity> activities;

    private ActivityStack() {
        super();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void finishAll(Context context) {
        try {
            this.closeAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void closeAll() {
        // Removing entries inside the loop is allowed because the map is a ConcurrentHashMap; the
        // final clear also drops entries whose value was null.
        for (Map.Entry<String, Activity> item : activities.entrySet()) {
            Activity activity = item.getValue();
            if (activity != null) {
                ActivityStack.activities.remove(item.getKey());
                activity.finish();
            }
        }
        ActivityStack.activities.clear();
    }

    public void register(Activity activity) {
        if (activities == null) {
            activities = new ConcurrentHashMap<String, Activity>();
        }
        // The key is the simple class name cut from the default toString form, e.g.
        // "com.project.app.ui.LoginActivity@4f2a" gives "LoginActivity".
        String activityName = activity.toString();
        activityName = activityName.substring(activityName.lastIndexOf(".") + 1, activityName.indexOf("@"));
        if (activities.containsKey(activityName)) {
            Activity previous = activities.get(activityName);
            if (previous != null) {
                activities.remove(activityName);
                previous.finish();
            }
        }
        activities.put(activityName, activity);
    }
}
