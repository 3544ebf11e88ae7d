/*
 * Robolectric tests that drive app startup through AppDriver. Each test first resets shared app
 * state. It then launches the splash screen and waits up to five seconds for the next activity.
 * The tests check where startup leads, and that a one-time preference flag ends up cleared.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obtalin.activity.SplashActivity;
import com.obtalin.activity.UserHandlerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void reset() {
        // Clears state left by earlier tests, so the flag and preference checks below start from
        // known values.
        AppDriver.reset();
    }

    @Test
    public void startWithoutSavedLoginReachesTheLoginChooser() throws Exception {
        Configure.getInstance().installFlag = false; // the first-run guide was seen
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashActivity);
        Activity next = AppDriver.next(splash, 5000);
        assertEquals(UserHandlerActivity.class, next.getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void legacyMigrationRunsOnceAndClearsItsFlag() throws Exception {
        // The default of true makes a missing key read as still pending, so this holds on a fresh
        // install as well as when the key is stored as true.
        assertTrue(Configure.getInstance().preferences.getBoolean("CONFIG_CACHE_DIR_UPGRADE", true));
        Activity splash = AppDriver.launch();
        AppDriver.next(splash, 5000);
        assertFalse(Configure.getInstance().preferences.getBoolean("CONFIG_CACHE_DIR_UPGRADE", true));
    }
}
