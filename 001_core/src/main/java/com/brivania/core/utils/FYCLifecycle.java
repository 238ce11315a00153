/*
 * Counts activities between their start and stop callbacks to tell foreground from background. Any
 * start clears the flag, and only the count reaching zero sets it.
 */
package com.brivania.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 前后台监听: background once the last started activity stops, foreground again when one starts.
 */
public class FYCLifecycle implements Application.ActivityLifecycleCallbacks {
    private static FYCLifecycle instance;
    private int startedCount;
    private boolean background;

    public static FYCLifecycle getInstance() {
        if (instance == null) {
            instance = new FYCLifecycle();
        }
        return instance;
    }

    public boolean isIsBackground() {
        return background;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        background = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero if a stop arrives without a matching
        // start. Example: two started activities give 2; stopping one leaves 1, still foreground;
        // stopping the other reaches 0 and sets background.
        if (startedCount > 0 && --startedCount == 0) {
            background = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
