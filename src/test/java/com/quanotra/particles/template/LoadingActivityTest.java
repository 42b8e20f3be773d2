/*
 * Checks the splash screen's timing against loading_time_ms. The logo and spinner show while
 * loading, the spinner goes shortly before the end, and then the home screen opens and the splash
 * finishes. Leaving and coming back must start a second timer, and only the timer from the last
 * return may open the home screen. All checks fall at offsets from the clock reading startSplash
 * takes.
 */
package com.quanotra.particles.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /**
     * Elapsed-realtime at the moment the splash was built; every idleUntil target counts from
     * here.
     */
    private long start;

    /** Runs the main looper until the given time after the splash was created. */
    private void idleUntil(long millis) {
        // Idles only for what is left up to the target, so targets stay relative to creation
        // however long earlier idles ran.
        long wait = start + millis - SystemClock.elapsedRealtime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
    }

    private ActivityController<LoadingActivity> startSplash() {
        // Read before setup so that timers started during setup count from no earlier than start.
        start = SystemClock.elapsedRealtime();
        return Robolectric.buildActivity(LoadingActivity.class).setup();
    }

    private static void assertOpenedHomeScreen(LoadingActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashPlaysItsAnimationsThenOpensHomeScreen() {
        LoadingActivity activity = startSplash().get();
        int loadingTime = activity.getResources().getInteger(R.integer.loading_time_ms);

        idleUntil(loadingTime - 600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_logo_image).getVisibility());
        // The account logo stays off to the right where its exit took it
        Transformation account = new Transformation();
        // Samples the account logo's running animation at the current animation time. A positive x
        // translation in its matrix means it sits to the right of its place.
        activity.findViewById(R.id.loading_logo_account).getAnimation()
                .getTransformation(AnimationUtils.currentAnimationTimeMillis(), account);
        float[] values = new float[9];
        account.getMatrix().getValues(values);
        assertTrue(values[Matrix.MTRANS_X] > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avi).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Back does nothing while loading
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        idleUntil(loadingTime - 100);
        assertEquals(View.GONE, activity.findViewById(R.id.avi).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        idleUntil(loadingTime + 100);
        assertOpenedHomeScreen(activity);
    }

    @Test
    public void leavingAndComingBackWaitsForTheSecondTimer() {
        ActivityController<LoadingActivity> controller = startSplash();
        LoadingActivity activity = controller.get();
        int loadingTime = activity.getResources().getInteger(R.integer.loading_time_ms);

        // Left 1 s before the end: the second timer still waits at least 2 s
        idleUntil(loadingTime - 1000);
        // Pausing and resuming the activity stands in for leaving and returning at loadingTime -
        // 1000. The second timer then ends no earlier than loadingTime + 1000, so nothing may open
        // at +900.
        controller.pause().resume();
        idleUntil(loadingTime + 900);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        idleUntil(loadingTime + 1100);
        assertOpenedHomeScreen(activity);
    }

    @Test
    public void leavingTwiceOpensTheHomeScreenOnceFromTheLastTimer() {
        ActivityController<LoadingActivity> controller = startSplash();
        LoadingActivity activity = controller.get();
        int loadingTime = activity.getResources().getInteger(R.integer.loading_time_ms);

        idleUntil(loadingTime - 1000);
        // Second return at loadingTime - 500, whose own timer ends at loadingTime + 1500.
        controller.pause().resume();
        idleUntil(loadingTime - 500);
        controller.pause().resume();
        // The second timer started on the first return would end at loadingTime + 1000
        idleUntil(loadingTime + 1100);
        assertNull(shadowOf(activity).getNextStartedActivity());

        idleUntil(loadingTime + 1600);
        assertOpenedHomeScreen(activity);
        // Idling on to loadingTime + 3000 proves no earlier timer starts the home screen a second
        // time.
        idleUntil(loadingTime + 3000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
