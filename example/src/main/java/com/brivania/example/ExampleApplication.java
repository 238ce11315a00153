package com.brivania.example;

import android.app.Application;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCUrlService;

import java.util.HashMap;
import java.util.Map;

/**
 * The example game's Application: starts FYCore once. Where the settings
 * fycore.example.environment and fycore.example.backend are given, the SDK talks to that backend
 * instead of production.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String backend = System.getProperty("fycore.example.backend");
        if (backend != null) {
            Map<String, String> urls = new HashMap<>();
            urls.put("core", backend + "/core/config");
            urls.put("trace", backend + "/trace/log");
            FYCUrlService.getInstance().setEnvironmentType(System.getProperty("fycore.example.environment", "dev"));
            FYCUrlService.getInstance().setDevURLMap(urls);
        }
        FYAPP.getInstance().init(this);
    }
}
