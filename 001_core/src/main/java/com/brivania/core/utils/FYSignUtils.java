package com.brivania.core.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名工具类
 */
public class FYSignUtils {

    /**
     * md5 of the parameters sorted by key, written k=v and joined by '&', followed by
     * "&key=" and the app key.
     */
    public static String sign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append("&key=").append(appKey);
        return FYMD5Utils.md5(sb.toString());
    }
}
