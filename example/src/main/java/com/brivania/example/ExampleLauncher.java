/*
 * Runs the example end to end in one JVM. main reads the manifest's meta-data, starts a
 * BackendStandIn that knows the app key, the clock offset and this device, and exports its URL as
 * system properties before running Host through JUnitCore. Robolectric then boots HostApplication,
 * which sets ANDROID_ID and starts the SDK through ExampleApplication. Host waits for the config
 * reply, prints config, clock and device state, opens ExampleActivity and taps its dialog. The
 * properties must be set before JUnitCore starts, and standIn is stopped only after Host returns.
 */
package com.brivania.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.stubs.BackendStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Runs the example app with Robolectric as its Android host, against the backend stand-in from
 * stubs/, and prints what the app reads, computes and shows. An example, not a test.
 */
public class ExampleLauncher {
    //the stand-in's clock runs this far ahead of this machine's
    static final long OFFSET_SECONDS = 3600;
    //the host device's ANDROID_ID; FYCore names the device by a name-based UUID of it
    static final String ANDROID_ID = "example-host-device";

    public static void main(String[] args) throws Exception {
        // The path is resolved against the working directory, so the launcher must start from the
        // folder that holds the manifest.
        Map<String, String> settings = readMetaData(new File("AndroidManifest.xml"));
        // Listing this id in standIn makes isReportLogIfNeed() true for the host device, as Host
        // prints.
        String deviceId = UUID.nameUUIDFromBytes(ANDROID_ID.getBytes(StandardCharsets.UTF_8)).toString();
        BackendStandIn standIn = new BackendStandIn(0,
                Collections.singletonMap(settings.get("FY_GAME_APPID"), settings.get("FY_GAME_APPKEY")),
                OFFSET_SECONDS, Collections.singletonList(deviceId));
        System.out.println("backend stand-in:  " + standIn.baseUrl() + " (offset +" + OFFSET_SECONDS + " s, device " + deviceId + ")");
        // ExampleApplication.onCreate reads these while JUnitCore runs below, so they must be set
        // first.
        System.setProperty("fycore.example.environment", "dev");
        System.setProperty("fycore.example.backend", standIn.baseUrl());

        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("example failed: " + failure.getTrace());
        }
        System.out.println("config requests the stand-in answered: " + standIn.configRequests());
        standIn.stop();
        // The exit code reflects Host's result, and System.exit also ends any threads still
        // running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static Map<String, String> readMetaData(File manifest) throws Exception {
        Map<String, String> values = new HashMap<>();
        // The default factory is not namespace-aware, so attributes are looked up by their literal
        // prefixed names such as "android:name". A missing attribute yields "", and a repeated
        // name keeps the last value.
        NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest)
                .getElementsByTagName("meta-data");
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            values.put(entry.getAttribute("android:name"), entry.getAttribute("android:value"));
        }
        return values;
    }

    /** Robolectric host glue: gives the device its ANDROID_ID, as a real device has, before the app starts. */
    public static class HostApplication extends ExampleApplication {
        @Override
        public void onCreate() {
            // Must come before super.onCreate(), because the SDK init there reads ANDROID_ID to
            // name the device.
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
            super.onCreate();
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = HostApplication.class)
    public static class Host {

        @Test
        public void run() throws InterruptedException {
            FYCoreConfigManager config = FYCoreConfigManager.getInstance();
            System.out.println("settings read:     app id " + config.FY_GAME_APPID + ", channel " + config.FY_GAME_CHANNELID
                    + ", orientation " + config.FY_GAME_ORIENTATION
                    + ", theme colour " + config.getThemeColor());

            System.out.println("backend:           environment " + FYCUrlService.getInstance().getEnvironmentType()
                    + ", " + FYCUrlService.getInstance().coreUrl());

            // the reply to the request init sent comes on a background thread: wait up to 5 s
            FYServerConfigManager server = FYServerConfigManager.getInstance();
            long local = Long.parseLong(FYTimeUtils.getTimestamp());
            // standIn's clock is 3600 s ahead, so a gap of 60 s or more means the reply has been
            // applied. For example, at local 1000 a server time of 4600 ends the loop, while one
            // within 59 s of local keeps it waiting. Idling lets main-thread callbacks run; on
            // timeout the loop just ends and the values print anyway.
            for (int i = 0; i < 500 && Long.parseLong(server.getServerTime()) - local < 60; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                local = Long.parseLong(FYTimeUtils.getTimestamp());
            }
            long serverTime = Long.parseLong(server.getServerTime());
            System.out.println("local time:        " + local + "  " + FYTimeUtils.format(local, FYTimeUtils.YYYY_MM_DD_HH_MM_SS));
            System.out.println("server time:       " + serverTime + "  " + FYTimeUtils.format(serverTime, FYTimeUtils.YYYY_MM_DD_HH_MM_SS)
                    + "  (accurate " + server.getServerAccurateTime() + ", " + (serverTime - local) + " s ahead)");
            System.out.println("device:            " + FYDeviceInfo.getDeviceUUID() + ", on the server's list: " + server.isReportLogIfNeed());
            System.out.println("startup id:        " + server.getStartUpId() + ", first boot: " + server.getFristBoot());

            // setup() runs the lifecycle through onResume; the idle then executes the dialog's
            // fragment transaction so findFragmentByTag can see it.
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("welcome");
            System.out.println("dialog title:      " + text(dialog, "title"));
            System.out.println("dialog content:    " + text(dialog, "content"));
            System.out.println("dialog buttons:    " + text(dialog, "mcancel") + " / " + text(dialog, "msure"));
            // Taps sure directly; the listener's Log.i call is kept by ShadowLog and read back
            // below.
            dialog.getDialog().findViewById(FYResUtils.getId("msure")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG)) {
                System.out.println("tapped OK, logged: " + item.msg);
            }
        }

        /**
         * Casts to TextView, so it suits only text views such as the dialog's title, content and
         * buttons.
         */
        private static String text(DialogFragment dialog, String name) {
            return ((TextView) dialog.getDialog().findViewById(FYResUtils.getId(name))).getText().toString();
        }
    }
}
