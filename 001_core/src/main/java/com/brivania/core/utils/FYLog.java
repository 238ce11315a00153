/*
 * Writes debug-level log lines under the FYAPP.NAME tag.
 */
package com.brivania.core.utils;

import android.util.Log;

import com.brivania.core.base.FYAPP;

/**
 * 日志
 */
public class FYLog {

    public static void d(String msg) {
        Log.d(FYAPP.NAME, msg);
    }
}
