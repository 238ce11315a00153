package com.brivania.core.manager;

import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

/**
 * Lazily created singleton holding environment settings. The map given to setDevURLMap is stored
 * as the same reference.
 */
public class FYCUrlService {
    private static FYCUrlService instance;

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

    /**
     * A null value is passed through FYStringUtils.clearNull before returning.
     */
    public String getEnvironmentType() {
        return FYStringUtils.clearNull(environmentType);
    }

    public void setEnvironmentType(String environment) {
        this.environmentType = environment;
    }
}
