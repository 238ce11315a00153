/*
 * Keeps the process-wide Application and a list of live activities, so other code can ask for the
 * application or the top activity. init must run first: it stores the Application, registers the
 * activity tracker and FYCLifecycle as lifecycle callbacks, then obtains FYServerConfigManager
 * (whose construction sends a request) and initialises CrashHandler. getApplication and
 * getTopActivity throw until init has run. ActivityTracker appends activities as they are created,
 * started or resumed and drops them when destroyed. When its list is empty, it falls back to
 * reading the framework's ActivityThread by reflection.
 */
package com.brivania.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.CrashHandler;
import com.brivania.core.utils.FYCLifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 应用管理
 */
public class FYAPP {
    /**
     * Returned by version(); FYServerConfigManager's switch device ids repeat this value as a
     * literal, so the two are not linked in code.
     */
    public static final String VERSION = "3.3.46";
    public static final String INTERNAL_VERSION = "10254";
    public static final String NAME = "FYCore";


    private static FYAPP instance;
    private ActivityTracker activityTracker = new ActivityTracker();
    private Application application;

    private FYAPP() {

    }

    public static FYAPP getInstance() {
        if (instance == null) {
            instance = new FYAPP();
        }
        return instance;
    }


    /**
     * The application field is set before FYServerConfigManager.getInstance() because that
     * constructor sends a request that reads FYCoreConfigManager, whose init calls
     * getApplication(); reversing the order makes it throw.
     */
    public void init(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application null");
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(activityTracker);
        application.registerActivityLifecycleCallbacks(FYCLifecycle.getInstance());

        FYServerConfigManager.getInstance().doInit();
        CrashHandler.getInstance().init(FYAPP.getInstance().getApplication());
    }

    /**
     * Activity 目前最顶层
     */
    public Activity getTopActivity() {
        if (instance.application == null) {
            throw new IllegalArgumentException("FYApplication not init");
        }
        return instance.activityTracker.resolveTopActivity();
    }

    /**
     * Application
     */
    public Application getApplication() {
        if (instance.application == null) {
            throw new IllegalArgumentException("FYApplication not init");
        }
        return instance.application;
    }


    public String version() {
        return VERSION;
    }

    public String name() {
        return NAME;
    }


    /**
     * Activity 生命周期回调
     */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        /**
         * Ordered from oldest to newest touch; the last element is the activity most recently
         * created, started or resumed, which need not be the one on screen because pauses and
         * stops remove nothing.
         */
        final LinkedList<Activity> activities = new LinkedList<>();

        /**
         * Moves an already tracked activity to the end unless it is already last, so each activity
         * appears once. Example: [A, B] plus A gives [B, A]; adding A again leaves [B, A].
         */
        private void addActivity(Activity activity) {
            if (activities.contains(activity)) {
                if (!activities.getLast().equals(activity)) {
                    activities.remove(activity);
                    activities.addLast(activity);
                }
            } else {
                activities.addLast(activity);
            }
        }

        // 通过反射从 ActivityThread 中取第一个未暂停的 Activity
        private Activity findCurrentActivity() {
            try {
                Class activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                Map activities = (Map) activitiesField.get(activityThread);
                if (activities == null)
                    return null;

                // The map's iteration order decides which record wins when several are unpaused.
                for (Object activityRecord : activities.values()) {
                    Class activityRecordClass = activityRecord.getClass();
                    Field pausedField = activityRecordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    if (!pausedField.getBoolean(activityRecord)) {
                        Field activityField = activityRecordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        return (Activity) activityField.get(activityRecord);
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            // Each listed reflection failure, and a loop that finds no unpaused record, end here
            // with null; other exceptions, such as a ClassCastException, propagate to the caller.
            return null;
        }

        /**
         * Prefers the tracked list and uses reflection only when the list is empty; a found
         * activity is added, so the next call is answered from the list.
         */
        Activity resolveTopActivity() {
            if (!activities.isEmpty()) {
                Activity activity = activities.getLast();
                if (activity != null) {
                    return activity;
                }
            }
            Activity activity = findCurrentActivity();
            if (activity != null) {
                addActivity(activity);
            }
            return activity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            addActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            addActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destruction is the only way entries leave the list, which keeps finished activities
            // from being returned as the top.
            activities.remove(activity);
        }
    }
}
