/*
 * Checks that each home-screen button starts its screen and that back finishes the activity.
 * assertOpens is also used by CustomiseWallpaperTest.
 */
package com.quanotra.particles.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotra.particles.template.promotion.PromoWall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() {
        // Tears down the image loader singleton so state from one test does not reach the next.
        ImageLoader.getInstance().destroy();
    }

    static void assertOpens(Activity activity, int buttonId, Class<?> screen) {
        activity.findViewById(buttonId).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so consecutive calls
        // each see only the screen their own click started.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonsOpenTheirScreensAndBackCloses() {
        MainScreen activity = Robolectric.buildActivity(MainScreen.class).setup().get();

        assertOpens(activity, R.id.imgPredefined, PredefinedWallpapers.class);
        assertOpens(activity, R.id.imgCustomize, CustomiseWallpaper.class);
        assertOpens(activity, R.id.imgMoreApps, PromoWall.class);
        assertOpens(activity, R.id.privacyPolicy, PrivacyPolicyActivity.class);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
