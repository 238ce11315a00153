/*
 * Supplies device identifiers: a random UUID saved in local storage for reuse, and an id built
 * from the system's ANDROID_ID, which is an MD5-based UUID. The same ANDROID_ID therefore always
 * yields the same id.
 */
package com.brivania.core.utils;

import android.provider.Settings;

import com.brivania.core.base.FYAPP;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备信息
 */
public class FYDeviceInfo {

    //随机设备ID,生成一次后保存
    public static String getRandomDeviceId() {
        FYStorageUtils storage = new FYStorageUtils();
        String id = storage.getString("FY_RANDOM_DEVICE_ID");
        // Storage returns "" for an absent key, so the first call creates and saves the id, and
        // later calls reuse it.
        if (FYStringUtils.isEmpty(id)) {
            id = FYStringUtils.getRandomUUID();
            storage.setString("FY_RANDOM_DEVICE_ID", id);
        }
        return id;
    }

    /**
     * A name-based UUID of ANDROID_ID; the random device id when the system gives none.
     */
    public static String getDeviceUUID() {
        String androidId = Settings.Secure.getString(
                FYAPP.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (FYStringUtils.isEmpty(androidId)) {
            return getRandomDeviceId();
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
