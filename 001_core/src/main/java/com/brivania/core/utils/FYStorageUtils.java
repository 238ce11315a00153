/*
 * Reads and writes strings in one private SharedPreferences file named FYAPP.NAME. FYAPP must
 * already hold an Application for the constructor to open it.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivania.core.base.FYAPP;

/**
 * 本地存储,一个 SharedPreferences 文件
 */
public class FYStorageUtils {
    private final SharedPreferences preferences;

    public FYStorageUtils() {
        preferences = FYAPP.getInstance().getApplication()
                .getSharedPreferences(FYAPP.NAME, Context.MODE_PRIVATE);
    }

    //不存在时返回 ""
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background.
        preferences.edit().putString(key, value).apply();
    }
}
