/*
 * Becomes the default uncaught-exception handler and keeps the handler it replaced. Each crash is
 * logged at error level under FYAPP.NAME, then passed unchanged to that earlier handler, if there
 * is one.
 */
package com.brivania.core.utils;

import android.app.Application;
import android.util.Log;

import com.brivania.core.base.FYAPP;

/**
 * 崩溃捕获: logs an uncaught exception and hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previousHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a repeat init would store this object as previousHandler, and
        // uncaughtException would then call itself without end.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(FYAPP.NAME, "uncaught exception in " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
