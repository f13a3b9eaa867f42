/*
 * Keeps one count for the whole process, raised by each activity start and lowered by each stop.
 * init registers the single instance with the Application, and nothing is counted before that.
 * isForground only compares the count with zero.
 */
package com.jaltatix.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jaltatix.util.Log;

/**
 * Counts the app's started activities, so the service can tell whether the app is in the
 * foreground (at least one activity started) or in the background.
 */
public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = MyActivityLifecycleCallbacks.class.getSimpleName();
    private static MyActivityLifecycleCallbacks instance;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, with a floor of zero.
     */
    private int startedActivityCount = 0;

    private MyActivityLifecycleCallbacks() {
    }

    /**
     * Creates the instance lazily. The method is synchronized, so threads calling it at the same
     * time get the same object.
     */
    public static synchronized MyActivityLifecycleCallbacks getInstance() {
        if (instance == null) {
            instance = new MyActivityLifecycleCallbacks();
        }
        return instance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Moving between two of the app's activities does not read as background: the new one starts
     * before the old one stops, so the count goes 1, 2, 1 and never reaches zero.
     */
    public boolean isForground() {
        return startedActivityCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
        Log.i(TAG, "onActivityStarted:" + activity.getClass().getSimpleName() + "," + startedActivityCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard stops the count going negative. A stop can arrive without a counted start, for
        // example for an activity started before init registered the callbacks.
        if (startedActivityCount > 0) {
            startedActivityCount--;
        }
        Log.i(TAG, "onActivityStopped:" + activity.getClass().getSimpleName() + "," + startedActivityCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
