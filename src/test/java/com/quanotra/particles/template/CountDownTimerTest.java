/*
 * Drives timers with a 100 ms interval on Robolectric's main looper and counts onFinish calls in
 * one field shared by every timer built here.
 */
package com.quanotra.particles.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    private int finished;

    private CountDownTimer timer(long millis) {
        return new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                finished++;
            }
        };
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pauseKeepsTheTimeLeftResumeGoesOnAndCancelStops() {
        CountDownTimer timer = timer(1000).start();
        // 400 ms run, pause leaves 600 ms, and 2000 ms while paused change nothing.
        idle(400);
        timer.pause();
        idle(2000);
        assertEquals(0, finished);

        timer.resume();
        // After resume, 550 ms still leaves 50 ms, and the next 100 ms finishes it.
        idle(550);
        assertEquals(0, finished);
        idle(100);
        assertEquals(1, finished);

        CountDownTimer cancelled = timer(500).start();
        idle(200);
        // cancel zeroes the time left, so the resume right after it must not restart, and the
        // count stays at 1.
        cancelled.cancel();
        cancelled.resume();
        idle(1000);
        assertEquals(1, finished);
    }
}
