/*
 * Chooses the configuration and trace endpoints: the production constants unless an environment
 * type other than "pro" has been set, in which case a caller-supplied map of development URLs is
 * used.
 */
package com.brivania.core.manager;

import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

public class FYCUrlService {
    //正式环境地址
    public static final String PRO_CORE_URL = "https://fycore.example.com/core/config";
    public static final String PRO_TRACE_URL = "https://fycore.example.com/trace/log";

    private static FYCUrlService instance;

    /**
     * Holds the caller's map itself, not a copy, so later changes to that map show through; it is
     * read by key "core" or "trace".
     */
    private Map<String, String> devUrlMap;
    private String environmentType;

    private FYCUrlService() {
    }

    public static FYCUrlService getInstance() {
        if (instance == null) {
            instance = new FYCUrlService();
        }
        return instance;
    }

    public Map<String, String> getDevURLMap() {
        return devUrlMap;
    }

    public void setDevURLMap(Map<String, String> devURLMap) {
        this.devUrlMap = devURLMap;
    }

    public String getEnvironmentType() {
        return FYStringUtils.clearNull(environmentType);
    }

    public void setEnvironmentType(String environment) {
        this.environmentType = environment;
    }

    /**
     * With the environment type empty or "pro", the production URL; with any other type, the dev
     * URL map's "core" entry.
     */
    public String coreUrl() {
        return environmentUrl(PRO_CORE_URL, "core");
    }

    /**
     * Same rule as coreUrl, using the production trace constant or the map's "trace" entry.
     */
    public String traceUrl() {
        return environmentUrl(PRO_TRACE_URL, "trace");
    }

    private String environmentUrl(String productionUrl, String key) {
        String type = getEnvironmentType();
        if (FYStringUtils.isEmpty(type) || "pro".equals(type)) {
            return productionUrl;
        }
        // A non-production type with no map set yields an empty string, not the production URL.
        return devUrlMap == null ? "" : FYStringUtils.clearNull(devUrlMap.get(key));
    }
}
