/*
 * Checks that each editor button on the customise screen starts its screen, using MainScreenTest's
 * assertOpens. The live preview button must ask the system for the live wallpaper change screen
 * with MyWallpaper as the chosen component. It must also switch the saved type to "0", the custom
 * mode.
 */
package com.quanotra.particles.template;

import static com.quanotra.particles.template.MainScreenTest.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomiseWallpaperTest {

    @Test
    public void buttonsOpenTheEditorsAndLivePreviewAsksForTheCustomWallpaper() {
        CustomiseWallpaper activity = Robolectric.buildActivity(CustomiseWallpaper.class).setup().get();
        // The type is preset to "1", so the last assertion can only pass if the preview click
        // rewrote it.
        activity.getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();

        assertOpens(activity, R.id.imgSetBackground, ChooseBackground.class);
        assertOpens(activity, R.id.imgChooseParticles, ChooseParticles.class);
        assertOpens(activity, R.id.imgSettings, ParticleSettings.class);
        assertOpens(activity, R.id.imgMovement, ParticleMovement.class);

        activity.findViewById(R.id.imgLivePreview).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, MyWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals("0", activity.getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", null));
    }
}
