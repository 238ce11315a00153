/*
 * Checks FYTimeUtils' clock readers and epoch formatters with the JVM default zone fixed to UTC,
 * so formatted strings do not depend on the host machine. The assertions also pin units:
 * getTimestamp, format and formatTimePlus work in seconds, while getSystemTime, formatTimeString
 * and formatTimeStringPlus work in milliseconds.
 */
package com.brivania.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.brivania.core.FYTestSupport;
import com.brivania.core.manager.FYServerConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FYTimeUtilsTest {
    /**
     * The default zone found before setUp; tearDown puts it back so the JVM-wide setting does not
     * carry into other tests.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        FYTestSupport.start();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void timestampsAndCalendarFields() {
        long now = System.currentTimeMillis();
        // Seconds compared to now/1000, with one second of slack for a tick between the two reads.
        assertTrue(Math.abs(Long.parseLong(FYTimeUtils.getTimestamp()) - now / 1000) <= 1);
        assertTrue(Long.parseLong(FYTimeUtils.getSystemTime()) >= now);
        Calendar calendar = Calendar.getInstance();
        assertEquals(String.valueOf(calendar.get(Calendar.YEAR)), FYTimeUtils.getYear());
        // Calendar.MONTH is zero-based, so getMonth must return that same zero-based number.
        assertEquals(String.valueOf(calendar.get(Calendar.MONTH)), FYTimeUtils.getMonth());
        assertTrue(FYTimeUtils.getDate().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void formatsEpochValues() {
        // 86400 seconds is exactly one day past the epoch, and YYYY_MM_DD evidently yields eight
        // digits with no separators.
        assertEquals("19700102", FYTimeUtils.format(86400, FYTimeUtils.YYYY_MM_DD));
        assertEquals("1970-01-01 00:01:00", FYTimeUtils.formatTimeString(60000));
        // Here 1000 is milliseconds: one second shows as the final 01.
        assertEquals("19700101000001", FYTimeUtils.formatTimeStringPlus(1000, FYTimeUtils.YYYY_MM_DD_MM_SS));
        assertEquals("20231114", FYTimeUtils.formatTimePlus(1700000000, FYTimeUtils.YYYY_MM_DD));
    }

    @Test
    public void formatKeepsThePatternBelowApi26() {
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to API 25 so format runs as on a device below API 26; the finally block
        // restores the real value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            assertEquals("20231114", FYTimeUtils.format(1700000000, FYTimeUtils.YYYY_MM_DD));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void rejectedPatternFallsBackToServerTime() {
        // 'q' is not a pattern letter the formatter accepts; the result must then be the server
        // time in seconds, within one second.
        String result = FYTimeUtils.formatTimeStringPlus(1000, "qq");
        long serverTime = Long.parseLong(FYServerConfigManager.getInstance().getServerTime());
        assertTrue(result, Math.abs(Long.parseLong(result) - serverTime) <= 1);
    }
}
