/*
 * Lazily created singleton that collects activities as they register and finishes all of them
 * together on exit.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the registered screens so that exit can finish them all.
 */
public class ExitApplication {

    private static ExitApplication instance;
    /**
     * Holds each added activity until exit, so registering the same activity twice finishes it
     * twice.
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

    public void exit(Activity activity) {
        for (Activity item : activityList) {
            item.finish();
        }
        // Emptied so that a later exit does not finish these activities again.
        activityList.clear();
    }
}
