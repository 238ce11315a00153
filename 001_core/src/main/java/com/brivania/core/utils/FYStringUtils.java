/*
 * Small string helpers: a null-or-zero-length test, null turned into "", and a random UUID string.
 * Whitespace-only text counts as not empty.
 */
package com.brivania.core.utils;

import java.util.UUID;

/**
 * 字符串工具类
 */
public class FYStringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    //null 转为 ""
    public static String clearNull(String str) {
        return str == null ? "" : str;
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }
}
