package com.obvirio.epaper.testing;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper, giving background threads (AsyncTask) real time, until done() or the timeout. */
public final class Looper {
    private Looper() {
    }

    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        android.os.Looper main = android.os.Looper.getMainLooper();
        while (System.currentTimeMillis() < end) {
            shadowOf(main).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(main).idle();
        return done.getAsBoolean();
    }
}
