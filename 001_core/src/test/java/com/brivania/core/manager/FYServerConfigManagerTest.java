/*
 * Tests per-launch state in FYServerConfigManager, treating a new singleton as a new launch while
 * local storage survives. It also covers the debug flag and the server time before any sync.
 */
package com.brivania.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brivania.core.FYTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FYServerConfigManagerTest {

    @Before
    public void setUp() {
        FYTestSupport.start();
    }

    private static FYServerConfigManager relaunch() {
        // Clearing the field makes getInstance build a fresh manager, as a restarted app would,
        // while stored values stay.
        ReflectionHelpers.setStaticField(FYServerConfigManager.class, "instance", null);
        return FYServerConfigManager.getInstance();
    }

    @Test
    public void launchIdentity() {
        FYServerConfigManager server = FYServerConfigManager.getInstance();
        String id = server.getStartUpId();
        // The startup id is 32 lowercase hex characters, stays the same within one launch, and
        // changes after a relaunch.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, server.getStartUpId());
        assertNotEquals(id, relaunch().getStartUpId());

        assertEquals("1", FYServerConfigManager.getInstance().getFristBoot());
        assertEquals("1", FYServerConfigManager.getInstance().getFristBoot());
        // The first launch answers "1" on every call; storage then remembers it, so the next
        // launch gets "0".
        assertEquals("0", relaunch().getFristBoot());
    }

    @Test
    public void setDebugStoresOneOrZeroAndIgnoresEmpty() {
        FYServerConfigManager server = FYServerConfigManager.getInstance();
        FYCoreConfigManager config = FYCoreConfigManager.getInstance();
        server.setDebug("1");
        assertEquals("1", config.getDebug());
        // Empty and null leave the stored "1"; other text, such as "yes", stores "0".
        server.setDebug("");
        server.setDebug(null);
        assertEquals("1", config.getDebug());
        server.setDebug("yes");
        assertEquals("0", config.getDebug());
    }

    @Test
    public void serverTimeIsLocalBeforeAnySync() {
        FYServerConfigManager server = FYServerConfigManager.getInstance();
        long local = System.currentTimeMillis() / 1000;
        // With no sync, the server time is the local clock in seconds, within one second, and the
        // accurate form has three decimal places.
        assertTrue(Math.abs(Long.parseLong(server.getServerTime()) - local) <= 1);
        assertTrue(server.getServerAccurateTime().matches("\\d+\\.\\d{3}"));
    }
}
