/*
 * Plain JUnit test of URL choice. With no environment type, or with "pro", the production
 * constants are used even when a dev map is set. Any other type takes URLs from the dev map and
 * gives "" for a missing key.
 */
package com.brivania.core.manager;

import static org.junit.Assert.assertEquals;

import com.brivania.core.FYTestSupport;

import org.junit.Test;

import java.util.Collections;

public class FYCUrlServiceTest {

    @Test
    public void productionUnlessAnotherEnvironmentIsSet() {
        FYTestSupport.reset();
        FYCUrlService urls = FYCUrlService.getInstance();
        assertEquals("", urls.getEnvironmentType());
        assertEquals(FYCUrlService.PRO_CORE_URL, urls.coreUrl());

        urls.setEnvironmentType("pro");
        urls.setDevURLMap(Collections.singletonMap("core", "http://127.0.0.1:1/core/config"));
        assertEquals(FYCUrlService.PRO_CORE_URL, urls.coreUrl());
        assertEquals(FYCUrlService.PRO_TRACE_URL, urls.traceUrl());

        urls.setEnvironmentType("dev");
        assertEquals("http://127.0.0.1:1/core/config", urls.coreUrl());
        assertEquals("", urls.traceUrl());
    }
}
