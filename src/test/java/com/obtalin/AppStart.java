package com.obtalin;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app in Robolectric from its launcher and prints each
 * screen it reaches with the texts it shows, until no further screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        if (AppDriver.server != null) {
            AppDriver.server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("Server stand-in at " + AppDriver.startServer().gateway());
        AppDriver.reset();
        Activity activity = AppDriver.launch();
        while (activity != null) {
            System.out.println("Screen: " + activity.getClass().getName());
            System.out.println("  shows: " + AppDriver.texts(activity));
            activity = AppDriver.next(activity, 5000);
        }
    }
}
