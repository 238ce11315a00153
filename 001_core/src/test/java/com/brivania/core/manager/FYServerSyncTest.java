/*
 * Tests the server config request against BackendStandIn. A good reply moves the SDK's server time
 * to a clock an hour ahead and schedules the repeat timer, while a reply for the wrong app key
 * changes nothing. The listed entries set the report flags, and the timer requests again only in
 * the foreground after a long gap.
 */
package com.brivania.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brivania.core.FYTestSupport;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.stubs.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * Server sync against the backend stand-in. The SDK starts pointed at a closed port (that first
 * request fails), then the test points it at the stand-in and requests again.
 */
@RunWith(RobolectricTestRunner.class)
public class FYServerSyncTest {
    protected BackendStandIn standIn;

    @After
    public void stopStandIn() {
        if (standIn != null) {
            standIn.stop();
        }
    }

    protected void startStandIn(String appKey, long offsetSeconds, String... devices) throws IOException {
        String appId = FYCoreConfigManager.getInstance().FY_GAME_APPID;
        // BackendStandIn is given the SDK's own app id paired with appKey, so the keys agree only
        // when appKey is test-app-key.
        standIn = new BackendStandIn(0, Collections.singletonMap(appId, appKey), offsetSeconds, Arrays.asList(devices));
        FYTestSupport.pointAt(standIn.baseUrl());
    }

    private static long serverAhead() {
        // The number of seconds the SDK's server time runs ahead of the local timestamp; about 0
        // before a sync.
        return Long.parseLong(FYServerConfigManager.getInstance().getServerTime()) - Long.parseLong(FYTimeUtils.getTimestamp());
    }

    /** Starts the SDK, then syncs with a stand-in one hour ahead that lists the given devices. */
    protected void sync(String... devices) throws IOException {
        FYTestSupport.start();
        startStandIn("test-app-key", 3600, devices);
        FYServerConfigManager.getInstance().request();
        // 3000 rather than 3600 lets the wait end as soon as calibration lands, whatever small
        // drift there is.
        FYTestSupport.waitUntil("the calibrated server time", () -> serverAhead() > 3000);
    }

    private static boolean timerScheduled() {
        // A non-zero next task time means something is queued on the main looper, which these
        // tests read as the timer.
        return !Duration.ZERO.equals(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void goodReplyCalibratesServerTimeAndStartsTimer() throws IOException {
        sync();
        long ahead = serverAhead();
        // BackendStandIn runs 3600 s ahead; five seconds either way allow for the time the request
        // takes.
        assertTrue("ahead by " + ahead, ahead >= 3595 && ahead <= 3605);
        double accurateAhead = Double.parseDouble(FYServerConfigManager.getInstance().getServerAccurateTime())
                - System.currentTimeMillis() / 1000.0;
        assertEquals(3600, accurateAhead, 5);
        assertTrue(timerScheduled());
        assertFalse(FYServerConfigManager.getInstance().isReportLogIfNeed());
    }

    @Test
    public void wrongKeyChangesNothingAndStartsNoTimer() throws IOException {
        FYTestSupport.start();
        startStandIn("another-key", 3600);
        FYServerConfigManager.getInstance().request();
        // Waits for the request to arrive, then settles so the reply is handled before the checks
        // that time and timer are untouched.
        FYTestSupport.waitUntil("the request", () -> standIn.configRequests() == 1);
        FYTestSupport.settle();
        assertTrue(Math.abs(serverAhead()) <= 1);
        assertFalse(timerScheduled());
    }

    @Test
    public void listedDeviceTurnsReportingOn() throws IOException {
        FYTestSupport.start();
        // Started first so getDeviceUUID has an Application to read ANDROID_ID from; sync starts
        // the SDK again before requesting.
        sync(FYDeviceInfo.getDeviceUUID());
        assertTrue(FYServerConfigManager.getInstance().isReportLogIfNeed());
        assertFalse(FYServerConfigManager.getInstance().isReportErrorLogIfNeed());
        assertFalse(FYServerConfigManager.getInstance().isReportPayLogIfNeed());
    }

    @Test
    public void reportOffSwitchesFollowTheList() throws IOException {
        sync("another-device", "error_report_off_android_all", "pay_report_off_android_all");
        FYServerConfigManager server = FYServerConfigManager.getInstance();
        assertFalse(server.isReportLogIfNeed());
        // The two *_report_off_android_all entries make these checks return true, while a device
        // other than this one leaves log reporting off.
        assertTrue(server.isReportErrorLogIfNeed());
        assertTrue(server.isReportPayLogIfNeed());

        // Reset so that the second sync starts from new singletons.
        FYTestSupport.reset();
        sync();
        server = FYServerConfigManager.getInstance();
        assertFalse(server.isReportLogIfNeed());
        assertFalse(server.isReportErrorLogIfNeed());
        assertFalse(server.isReportPayLogIfNeed());
    }

    /** Robolectric's clock drives the SDK's own clock here, so 31 minutes pass at once. */
    @Test
    @Config(instrumentedPackages = "com.brivania.core")
    public void timerRequestsAgainOnlyInForegroundAfterLongGap() throws IOException {
        sync();
        assertEquals(1, standIn.configRequests());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        // A minute in the foreground is too short a gap, so no second request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        FYTestSupport.settle();
        assertEquals(1, standIn.configRequests());

        activity.pause().stop();
        // Even a 31-minute gap brings no request while no activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        FYTestSupport.settle();
        assertEquals(1, standIn.configRequests());

        activity.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Back in the foreground, the next tick after the long gap sends the second request.
        FYTestSupport.waitUntil("the new request", () -> standIn.configRequests() == 2);
    }
}
