package com.cn.bravarel;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.time.Duration;

/**
 * Host part: Robolectric's clock makes SystemClock.sleep return at once, so the home carousel's
 * thread, which sleeps 3 s between pages, would flood the main looper. Off the main thread a sleep
 * here takes its real time, as on a device; on the main thread it still moves the fake clock.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // A real sleep here would block the looper that the test drives, so only the fake clock
        // moves.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            advanceBy(Duration.ofMillis(millis));
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Catching the interrupt cleared its flag; setting it again lets the thread still see
            // it.
            Thread.currentThread().interrupt();
        }
    }
}
