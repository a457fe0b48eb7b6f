package com.ly.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the example game under Robolectric (the device stand-in) and lets it run for a few
 * seconds; the log goes to stdout (-Drobolectric.logging=stdout).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    /**
     * Runs the test class as a program. The exit code is 0 only when start passes; each failure's
     * trace is printed first.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // Advances the main looper's clock by 3 s and runs the work posted within it. This takes
        // no real 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
