package com.brivania.core;

import android.app.Application;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.CrashHandler;
import com.brivania.core.utils.FYCLifecycle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK as an app does, after clearing the singletons a previous test left behind. No
 * test reaches a production URL: the environment points at the given loopback base URL.
 */
public final class FYTestSupport {
    //nothing listens on the discard port, so requests fail at once
    public static final String CLOSED_LOCAL_URL = "http://127.0.0.1:9";

    private FYTestSupport() {
    }

    public static void reset() {
        for (Class<?> type : new Class<?>[]{FYAPP.class, FYCoreConfigManager.class, FYServerConfigManager.class,
                FYCUrlService.class, FYCLifecycle.class, CrashHandler.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
    }

    public static void pointAt(String baseUrl) {
        Map<String, String> urls = new HashMap<>();
        urls.put("core", baseUrl + "/core/config");
        urls.put("trace", baseUrl + "/trace/log");
        FYCUrlService.getInstance().setEnvironmentType("test");
        FYCUrlService.getInstance().setDevURLMap(urls);
    }

    public static Application start(String baseUrl) {
        reset();
        pointAt(baseUrl);
        Application application = RuntimeEnvironment.getApplication();
        FYAPP.getInstance().init(application);
        return application;
    }

    public static Application start() {
        return start(CLOSED_LOCAL_URL);
    }

    /**
     * Network replies come on a background thread and are handed to the main looper: idles it
     * until the check passes, for about four seconds at most.
     */
    public static void waitUntil(String what, BooleanSupplier check) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("timed out waiting for " + what);
    }

    //lets replies in flight arrive, for the checks that nothing happened
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
