/*
 * Robolectric tests of FYAPP start-up. FYAPP must refuse use before init and refuse a null
 * Application, start the server config manager and the crash handler, and track the most recently
 * resumed activity that is not yet destroyed. It must also chain crashes to the handler installed
 * before it. Each test clears the singletons through FYTestSupport first.
 */
package com.brivania.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.util.Log;

import com.brivania.core.FYTestSupport;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FYAPPTest {
    /**
     * Captured when the test object is built, before any test installs CrashHandler.
     * restoreHandler puts this JVM-wide default back so that later tests do not inherit the crash
     * handler.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void initStartsManagersAndRejectsNull() {
        // Reset rather than start, so FYAPP has no Application yet and both calls must throw
        // IllegalArgumentException.
        FYTestSupport.reset();
        try {
            FYAPP.getInstance().getApplication();
            fail("getApplication before init");
        } catch (IllegalArgumentException expected) {
        }
        try {
            FYAPP.getInstance().init(null);
            fail("init(null)");
        } catch (IllegalArgumentException expected) {
        }

        FYTestSupport.start();
        assertNotNull(FYAPP.getInstance().getApplication());
        // Read by reflection because calling getInstance would create the manager, and the check
        // is that init already did.
        assertNotNull(ReflectionHelpers.getStaticField(FYServerConfigManager.class, "instance"));
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void topActivityIsLatestStillAlive() {
        FYTestSupport.start();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // setup resumes both activities, the second one last.
        assertSame(second.get(), FYAPP.getInstance().getTopActivity());

        // resuming the first again moves it to the top; destroying it falls back to the second
        first.pause().resume();
        assertSame(first.get(), FYAPP.getInstance().getTopActivity());
        first.pause().stop().destroy();
        assertSame(second.get(), FYAPP.getInstance().getTopActivity());
    }

    @Test
    public void lateInitFindsTheResumedActivity() {
        // The activity is resumed before FYAPP is initialised, so init itself must find it rather
        // than wait for a lifecycle callback.
        FYTestSupport.reset();
        Activity resumed = Robolectric.buildActivity(Activity.class).setup().get();
        FYTestSupport.start();
        assertSame(resumed, FYAPP.getInstance().getTopActivity());
    }

    @Test
    public void crashIsLoggedAndHandedOn() {
        final List<Throwable> handedOn = new ArrayList<>();
        // Installed before start, so CrashHandler records this recorder as its previous handler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handedOn.add(throwable);
            }
        });
        FYTestSupport.start();
        // a second init must not chain the handler to itself
        CrashHandler.getInstance().init(FYAPP.getInstance().getApplication());

        RuntimeException crash = new RuntimeException("boom");
        // Called through the default handler, as the runtime would call it. The expected result is
        // exactly one hand-on and one matching error log entry.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FYAPP.NAME)) {
            // Looks for an ERROR entry carrying this very throwable, not just any error under the
            // tag.
            logged |= item.type == Log.ERROR && item.throwable == crash;
        }
        assertTrue(logged);
    }
}
