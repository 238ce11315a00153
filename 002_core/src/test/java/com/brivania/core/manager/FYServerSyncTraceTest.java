/*
 * Reuses the inherited server sync tests and adds two about trace reporting: a config reply is
 * traced only when a device list stored from an earlier reply contains this device's UUID. The
 * listed case checks the fields of the first event standIn received. The unlisted case waits for a
 * second config request and then expects no event.
 */
package com.brivania.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivania.core.FYTestSupport;
import com.brivania.core.utils.FYDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;

/**
 * Runs 001's server sync tests against 002's FYServerConfigManager, plus the trace report that
 * 002 sends for every reply.
 */
public class FYServerSyncTraceTest extends FYServerSyncTest {

    @Test
    public void listedDeviceGetsTraceOfLaterRequests() throws IOException, JSONException {
        FYTestSupport.start();
        sync(FYDeviceInfo.getDeviceUUID());
        // the first reply is reported before its device list is stored
        assertTrue(standIn.traceEvents().isEmpty());

        FYServerConfigManager.getInstance().request();
        // The trace is sent asynchronously after the reply, so it is polled for rather than read
        // at once.
        FYTestSupport.waitUntil("a trace event", () -> !standIn.traceEvents().isEmpty());
        JSONObject event = new JSONObject(standIn.traceEvents().get(0));
        assertEquals("2001", event.getString("eventId"));
        assertEquals(standIn.baseUrl() + "/core/config", event.getString("desc"));
        assertEquals("3.3.52", event.getString("projectVersion"));
        JSONObject extra = event.getJSONObject("extra");
        assertTrue(extra.getString("params").contains("app_id=2002"));
        assertEquals(0, extra.getJSONObject("response").getInt("status"));
        assertEquals("200", extra.getString("netCode"));
    }

    @Test
    public void unlistedDeviceSendsNoTrace() throws IOException {
        sync("another-device");
        FYServerConfigManager.getInstance().request();
        FYTestSupport.waitUntil("the second request", () -> standIn.configRequests() == 2);
        // Gives any late trace request time to arrive, so an empty list means none was sent, not
        // just none yet.
        FYTestSupport.settle();
        assertTrue(standIn.traceEvents().isEmpty());
    }
}
