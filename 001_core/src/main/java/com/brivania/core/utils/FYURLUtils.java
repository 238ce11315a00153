/*
 * Builds a form-style query string from a map, in the map's iteration order. Each key and value is
 * URL-encoded as UTF-8, and null values are written as empty.
 */
package com.brivania.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL工具类
 */
public class FYURLUtils {

    //k=v&k2=v2, keys and values URL-encoded in UTF-8
    public static String mapToURLParamPlus(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns spaces into '+': {"a b": "x&y"} gives a+b=x%26y. An empty map
                // gives "".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(FYStringUtils.clearNull(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
